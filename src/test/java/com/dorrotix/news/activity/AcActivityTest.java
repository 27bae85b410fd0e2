/*
 * Checks that the activities list loads a first page with an ad row at position 3, fetches a
 * further page when scrolled to its end, and closes on back.
 */
package com.dorrotix.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.dorrotix.news.R;
import com.dorrotix.news.StandInTestBase;
import com.dorrotix.news.bean.AcBean;
import com.dorrotix.news.view.listview.PagingListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AcActivityTest extends StandInTestBase {

    @Test
    public void listsActivitiesWithTheAdAtRowThreeThenTheNextPage() {
        AcActivity ac = Robolectric.buildActivity(AcActivity.class).setup().get();
        PagingListView list = (PagingListView) ac.findViewById(R.id.mListView);
        // Rows are read from the wrapped adapter so that header and footer views do not shift
        // positions.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil("the first page and the activity ad",
                () -> rows.getCount() == 21 && ((AcBean) rows.getItem(3)).img.startsWith("["));
        assertEquals("线下活动 1：读者见面会", ((AcBean) rows.getItem(0)).title);
        View adRow = rows.getView(3, null, list);
        assertEquals(2, ((LinearLayout) adRow.findViewById(R.id.ll_ac_ads)).getChildCount());
        assertTrue(texts(rows.getView(4, null, list)).contains("线下活动 4：读者见面会"));

        // Selecting the last row brings it into view, which sets off the list's request for the
        // next page.
        list.setSelection(rows.getCount() - 1);
        // The next page adds six rows, from 21 to 27, and its first title lands at index 21.
        waitUntil("the next page", () -> rows.getCount() == 27);
        assertEquals("线下活动 21：读者见面会", ((AcBean) rows.getItem(21)).title);

        ac.findViewById(R.id.iv_back).performClick();
        // The back image finishes the activity rather than starting another.
        assertTrue(ac.isFinishing());
    }
}
