/*
 * Each screen is reached through nextActivity once the previous screen hands over, and each step
 * waits on a view condition because pictures and rows arrive asynchronously; rows whose type is
 * set print author and Stime instead of source and ptime.
 */
package com.dorrotix.news.standin;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.dorrotix.news.R;
import com.dorrotix.news.StandInTestBase;
import com.dorrotix.news.activity.GuardeActivity;
import com.dorrotix.news.activity.MainActivity;
import com.dorrotix.news.activity.Welcome;
import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.view.listview.PagingListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The run command (see README): starts the stand-in server, launches the app from its launcher in Robolectric and goes
 * through the start-up as a user does, printing what each screen shows, up to the main screen.
 */
public class RunApp extends StandInTestBase {

    @Test
    public void run() {
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        ImageView ad = (ImageView) welcome.findViewById(R.id.img);
        waitUntil("the start-up ad", () -> ad.getDrawable() != null);
        System.out.println("[Welcome] start-up ad shown, fading in");

        GuardeActivity guide = nextActivity(welcome, GuardeActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.view_pager);
        waitUntil("the guide pages", () -> pages.getAdapter() != null);
        System.out.println("[Guide] " + pages.getAdapter().getCount() + " pages of start-up pictures");
        pages.setCurrentItem(2);
        waitUntil("the start button", () -> guide.findViewById(R.id.start) != null);
        System.out.println("[Guide] page 3: button " + texts(guide.findViewById(R.id.start)) + " tapped");
        guide.findViewById(R.id.start).performClick();

        MainActivity main = nextActivity(guide, MainActivity.class);
        System.out.println("[Main] tabs: " + texts(main.findViewById(R.id.psts_tabs)));
        waitUntil("the news rows", () -> {
            PagingListView list = (PagingListView) main.findViewById(R.id.mListView);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 3;
        });
        ListAdapter rows = ((PagingListView) main.findViewById(R.id.mListView)).getAdapter();
        System.out.println("[Main] news tab, first rows:");
        for (int i = 0, shown = 0; i < rows.getCount() && shown < 8; i++) {
            if (rows.getItem(i) instanceof News2Bean) {
                News2Bean row = (News2Bean) rows.getItem(i);
                System.out.println("  " + (row.type == null ? "" : "[广告] ") + row.title + " | " + (row.type == null ? row.source : row.author)
                        + " | " + (row.type == null ? row.ptime : row.Stime));
                shown++;
            }
        }
    }
}
