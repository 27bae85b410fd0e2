/*
 * Checks the first channel's list: its carousel gets three pictures with one dot each, moves on by
 * itself to the second picture with the dots following, and tapping either a carousel picture or
 * an ad row opens the ad page with the expected title and web address.
 */
package com.dorrotix.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrotix.news.R;
import com.dorrotix.news.StandInTestBase;
import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.bean.RollPICBean;
import com.dorrotix.news.news.ChannelListsTest;
import com.dorrotix.news.view.listview.PagingListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdDetailsActivityTest extends StandInTestBase {

    @Test
    public void theCarouselTurnsEveryThreeSecondsAndItsPicturesAndTheAdRowsOpenTheAdPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PagingListView list = ChannelListsTest.list(main, 0);
        ViewPager carousel = (ViewPager) list.findViewById(R.id.vp);
        LinearLayout dots = (LinearLayout) list.findViewById(R.id.ll_dots);
        // The carousel is filled after the list loads, so the count is polled.
        waitUntil("the carousel pictures", () -> carousel.getAdapter().getCount() == 3);
        assertEquals(3, dots.getChildCount());
        // waitUntil advances the main looper's clock, so the timed turn happens without real
        // waiting.
        waitUntil("the carousel to move on", () -> carousel.getCurrentItem() == 1);
        // Only the dot of the current page is enabled.
        assertTrue(dots.getChildAt(1).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());

        // The picture is picked by the title in each child's tag rather than by child index; if
        // more than one matched, the last would win.
        View picture = null;
        for (int k = 0; k < carousel.getChildCount(); k++) {
            RollPICBean bean = (RollPICBean) carousel.getChildAt(k).getTag();
            picture = bean.title.equals("周末出行指南") ? carousel.getChildAt(k) : picture;
        }
        picture.performClick();
        // nextActivity fails unless the tap started AdDetailsActivity, then launches it.
        AdDetailsActivity page = nextActivity(main, AdDetailsActivity.class);
        assertEquals("周末出行指南", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://203.0.113.10/page/carousel-2.html",
                shadowOf((WebView) page.findViewById(R.id.wv_ad)).getLastLoadedUrl());

        waitUntil("the ad row", () -> ChannelListsTest.find(list, "新闻推广 1：") > 0);
        int adRow = ChannelListsTest.find(list, "新闻推广 1：");
        // getItemAtPosition is called on the list itself, so the position counts header rows just
        // as performItemClick does.
        News2Bean ad = (News2Bean) list.getItemAtPosition(adRow);
        list.performItemClick(null, adRow, adRow);
        page = nextActivity(main, AdDetailsActivity.class);
        // The ad page loads the ad item's own address.
        assertEquals(ad.Jurl, shadowOf((WebView) page.findViewById(R.id.wv_ad)).getLastLoadedUrl());
    }
}
