/*
 * Robolectric tests of the panel below a news article, built on DetailTestBase's open, ownRow and
 * page helpers. One checks the car article's comment list and ad block, and that tapping the ad
 * opens AdDetailsActivity with its web page. The other drags the slide view up and down. An upward
 * drag must show the title and stop the content pager from taking touches, and a downward drag
 * must undo both.
 */
package com.dorrotix.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorrotix.news.R;
import com.dorrotix.news.activity.AdDetailsActivity;
import com.dorrotix.news.adapter.NewsCommentAdapter;
import com.dorrotix.news.news.car.NewsCarDetailActivity;
import com.dorrotix.news.news.news.NewsDetailActivity;
import com.dorrotix.news.view.NoScrollViewPager;

import org.junit.Test;

import java.util.Arrays;

public class ArticlePanelTest extends DetailTestBase {

    @Test
    public void adBlockAndCommentsBelowTheArticle() {
        NewsCarDetailActivity car = open(NewsCarDetailActivity.class, ownRow(9, 1));
        page(car);
        ListView list = (ListView) car.findViewById(R.id.comment);
        waitUntil("the comments", () -> texts(list).size() >= 3);
        // The comment adapter behind the header wrapper must hold exactly three comments. The
        // first three drawn texts must be the first comment's name, body and time.
        assertEquals(3, ((NewsCommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCount());
        assertEquals(Arrays.asList("老王", "学到了，谢谢分享。", "2016-09-12 10:40:00"), texts(list).subList(0, 3));

        ImageView picture = (ImageView) car.findViewById(R.id.right_image);
        waitUntil("the ad picture", () -> picture.getDrawable() != null);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // Tapping the ad block must open the ad screen, which shows the ad's text and loads its
        // page into wv_ad.
        car.findViewById(R.id.item_layout).performClick();
        AdDetailsActivity ad = nextActivity(car, AdDetailsActivity.class);
        assertTrue(texts(ad.getWindow().getDecorView()).contains("汽车频道合作推广"));
        assertEquals("http://203.0.113.10/page/a9.html", shadowOf((WebView) ad.findViewById(R.id.wv_ad)).getLastLoadedUrl());
    }

    @Test
    public void slidingUpShowsTheTitleAndLocksThePager() {
        NewsDetailActivity detail = open(NewsDetailActivity.class, ownRow(1, 1));
        page(detail);
        View slide = detail.findViewById(R.id.sv_switch);
        NoScrollViewPager pager = (NoScrollViewPager) detail.findViewById(R.id.vp_content);
        View title = detail.findViewById(R.id.tv_title);
        drag(slide, 300, 50);
        assertEquals(View.VISIBLE, title.getVisibility());
        // A locked pager returns false from onTouchEvent for a down event, and an unlocked one
        // returns true.
        assertFalse(pager.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100)));
        drag(slide, 50, 300);
        assertEquals(View.GONE, title.getVisibility());
        assertTrue(pager.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100)));
    }

    /**
     * Sends down, a move to the midpoint, a move to the end and up, all at a fixed x. For fromY
     * 300 and toY 50 this is a 250 pixel upward drag with a move at 175.
     */
    private static void drag(View view, int fromY, int toY) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fromY));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, (fromY + toY) / 2));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toY));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toY));
    }

    /**
     * The down time and the event time are both now, x is fixed at 100 and the meta state is 0.
     */
    private static MotionEvent event(int action, int y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
    }
}
