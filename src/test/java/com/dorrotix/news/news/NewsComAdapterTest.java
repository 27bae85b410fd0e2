/*
 * Checks the news-list row adapter in two ways: through a live MainActivity whose channel list is
 * filled asynchronously, and by calling getView directly on hand-made rows that have no pictures.
 * The first test clicks a drawn row's pop icon and then the popup's close button; the second
 * builds every mix of exhtype and picture-less img value and checks the title and right picture of
 * each drawn row.
 */
package com.dorrotix.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.dorrotix.news.R;
import com.dorrotix.news.StandInTestBase;
import com.dorrotix.news.activity.MainActivity;
import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.view.listview.PagingListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class NewsComAdapterTest extends StandInTestBase {

    @Test
    public void aRowsPopIconOpensThePopupAndItsCloseButtonClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PagingListView list = ChannelListsTest.list(main, 1);
        // A one-slot array lets the waiting lambda, which may only capture effectively final
        // locals, hand back the icon it found.
        View[] icon = new View[1];
        // Rows appear only after the list's feed arrives, so the test polls until some child shows
        // a pop icon.
        waitUntil("a drawn news row", () -> {
            for (int k = 0; k < list.getChildCount() && icon[0] == null; k++) {
                View v = list.getChildAt(k).findViewById(R.id.popicon);
                // A row whose pop icon is absent or hidden leaves the slot null, so the search
                // moves on to the next child.
                icon[0] = v != null && v.isShown() ? v : null;
            }
            return icon[0] != null;
        });
        icon[0].performClick();
        // Robolectric records the latest PopupWindow shown in the app, which is how the test
        // reaches the popup that the click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_pop_close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void rowsWithoutPicturesDrawTheirTitleBesideAnEmptyPicture() {
        ArrayList<News2Bean> rows = new ArrayList<>();
        // Two exhtype values times two picture-less img values (null and empty) give four rows;
        // for example, exhtype "1" with an empty list gives the title "无图 1 []".
        for (String exhtype : Arrays.asList(null, "1")) {
            for (ArrayList<String> img : Arrays.asList(null, new ArrayList<String>())) {
                News2Bean row = new News2Bean();
                row.title = "无图 " + exhtype + " " + img;
                row.exhtype = exhtype;
                row.img = img;
                rows.add(row);
            }
        }
        NewsComAdapter adapter = new NewsComAdapter(Robolectric.buildActivity(MainActivity.class).setup().get(), rows);
        for (int i = 0; i < rows.size(); i++) {
            View row = adapter.getView(i, null, null);
            // The title must still be the first text of the row, and right_image must stay visible
            // even though there is no picture to show in it.
            assertEquals(rows.get(i).title, texts(row).get(0));
            assertEquals(View.VISIBLE, row.findViewById(R.id.right_image).getVisibility());
        }
    }
}
