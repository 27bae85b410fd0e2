/*
 * Opens the car detail activity with own-feed channel 9 and with first-feed row 180002, then
 * recreates the activity for each kind of row to check that the article survives.
 */
package com.dorrotix.news.news.car;

import android.content.Intent;

import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.news.DetailTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class NewsCarDetailActivityTest extends DetailTestBase {

    @Test
    public void showsOwnAndSourceArticles() {
        assertOwnArticle(NewsCarDetailActivity.class, 9, "汽车");
        NewsCarDetailActivity feed = open(NewsCarDetailActivity.class, feedRow("180002"));
        assertArticle(page(feed), "180002", "汽车资讯 2：新款城市SUV上市", "易车网", "2016-09-12 09:10:00");
        assertBackCloses(feed);
    }

    @Test
    public void aRecreatedPageShowsTheSameArticle() {
        // One own-feed row and one first-feed row are tried, because the activity fetches each
        // kind differently.
        for (News2Bean row : new News2Bean[] {ownRow(9, 1), feedRow("180002")}) {
            ActivityController<NewsCarDetailActivity> page = Robolectric.buildActivity(NewsCarDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NewsCarDetailActivity.class).putExtra("news", row)).setup();
            // The first page() call makes sure the article has loaded before recreate, so the
            // second read shows what the new instance loads from the same intent extra.
            page(page.get());
            page.recreate();
            // No extra texts are passed, so only the body and the first picture for this id are
            // checked.
            assertArticle(page(page.get()), row.id);
        }
    }
}
