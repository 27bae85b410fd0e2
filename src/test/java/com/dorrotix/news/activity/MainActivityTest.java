/*
 * Robolectric test of the main screen. It checks the ten tab titles in order and waits for the
 * list to hold more than 20 rows. It then checks the title at position 1. Last, it opens the menu
 * once for each entry and checks which activity that entry starts and that the menu is hidden
 * again.
 */
package com.dorrotix.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;

import com.dorrotix.news.R;
import com.dorrotix.news.StandInTestBase;
import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.view.listview.PagingListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends StandInTestBase {

    @Test
    public void showsTheTenTabsTheNewsRowsAndTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("新闻", "财经", "科技", "八卦", "电影", "军事", "体育", "小说", "汽车", "游戏"),
                texts(main.findViewById(R.id.psts_tabs)));
        // The list is read inside the condition because its view and rows appear only after setup
        // returns.
        waitUntil("the news rows", () -> {
            PagingListView list = (PagingListView) main.findViewById(R.id.mListView);
            return list != null && list.getAdapter().getCount() > 20;
        });
        ListAdapter rows = ((PagingListView) main.findViewById(R.id.mListView)).getAdapter();
        assertEquals("新闻快讯 1：本站编辑精选", ((News2Bean) rows.getItem(1)).title);

        View menu = main.findViewById(R.id.ll_menu);
        Class<?>[] opened = {LoginActivity.class, ColiectionActivity.class, AcActivity.class};
        int[] entries = {R.id.tv_login, R.id.tv_collect, R.id.tv_activity};
        // The two arrays pair each menu entry with the activity it must start, by index. The menu
        // is reopened every round because choosing an entry hides it.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(R.id.tv_menu).performClick();
            assertEquals(View.VISIBLE, menu.getVisibility());
            main.findViewById(entries[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(menu.getVisibility() != View.VISIBLE);
        }
    }
}
