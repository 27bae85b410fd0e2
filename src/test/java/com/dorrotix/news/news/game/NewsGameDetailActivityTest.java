/*
 * Checks the game detail activity: own-feed and first-feed rows show their article, while row
 * 190003 hands off to ImageShowActivity, which finishes the game page, receives the picture URLs
 * in its IMGS extra and shows them in a pager.
 */
package com.dorrotix.news.news.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dorrotix.news.R;
import com.dorrotix.news.activity.ImageShowActivity;
import com.dorrotix.news.news.DetailTestBase;

import org.junit.Test;

public class NewsGameDetailActivityTest extends DetailTestBase {

    @Test
    public void showsOwnAndSourceArticles() {
        assertOwnArticle(NewsGameDetailActivity.class, 10, "游戏");
        NewsGameDetailActivity feed = open(NewsGameDetailActivity.class, feedRow("190002"));
        assertArticle(page(feed), "190002", "游戏动态 2：新版本今日开服");
        assertBackCloses(feed);
    }

    @Test
    public void pictureSetOpensTheGallery() {
        NewsGameDetailActivity game = open(NewsGameDetailActivity.class, feedRow("190003"));
        // This row opens the gallery instead of an article page; nextActivity takes the
        // ImageShowActivity that the game page started.
        ImageShowActivity gallery = nextActivity(game, ImageShowActivity.class);
        assertTrue(game.isFinishing());
        // Index 1 is the second picture, so its URL ends in -1.png.
        assertEquals("http://203.0.113.10/img/detail-190003-1.png", gallery.getIntent().getStringArrayListExtra("IMGS").get(1));
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.vp_images);
        // The pager holds one page per URL in IMGS, which is two for this row.
        assertEquals(2, pager.getAdapter().getCount());
        // The pictures load asynchronously, so the test waits until the first page of the pager
        // has a drawable.
        waitUntil("the first picture", () -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
    }
}
