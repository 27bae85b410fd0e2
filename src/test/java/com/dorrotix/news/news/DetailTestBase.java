package com.dorrotix.news.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dorrotix.news.R;
import com.dorrotix.news.StandInTestBase;
import com.dorrotix.news.bean.News2Bean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Opens a detail activity with a list row, as the channel lists do, and reads the article page it shows. */
public abstract class DetailTestBase extends StandInTestBase {

    /** A page the stand-in does not have: fetching it fails (404). */
    protected static final String GONE = "http://203.0.113.10/page/gone.html";

    /** Row n of the server's own feed /inf/{infCid} as the list holds it: exhtype set, pictures as JSON text. */
    protected static News2Bean ownRow(int infCid, int n) {
        // The id follows the server's numbering for /inf rows; for example infCid 7 and n 1 give
        // "507001". An id the server did not generate gets a generic article back, and
        // assertArticle then fails on the title.
        News2Bean row = feedRow(String.valueOf(500000 + infCid * 1000 + n));
        row.source = "本站编辑部";
        // exhtype "1" is what tells an own-feed row from a first-feed row, whose exhtype stays
        // null.
        row.exhtype = "1";
        // Each picture is a JSON string, not a URL, and its file name carries the row id.
        row.img = Arrays.asList("{\"imgsrc\":\"http://203.0.113.10/img/inf-" + row.id + "-0.png\"}");
        return row;
    }

    /** A row of a channel's first feed (exhtype null). */
    protected static News2Bean feedRow(String id) {
        News2Bean row = new News2Bean();
        row.id = id;
        return row;
    }

    protected static <T extends Activity> T open(Class<T> type, News2Bean row) {
        // The row travels under the extra "news", so renaming that key breaks every detail test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("news", row);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the article page in the activity's WebView and returns its HTML. */
    protected static String page(Activity activity) {
        // The article arrives some time after setup(), so this polls. Only HTML given through
        // loadDataWithBaseURL is seen.
        waitUntil("the article page", () -> {
            WebView web = (WebView) activity.findViewById(R.id.wv_detail);
            return web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null;
        });
        // Only the last load counts, so a later reload replaces what is read here.
        return shadowOf((WebView) activity.findViewById(R.id.wv_detail)).getLastLoadDataWithBaseURL().data;
    }

    /** The page shows the texts, the body and the article's first picture in place of its placeholder. */
    protected static void assertArticle(String html, String id, String... texts) {
        for (String text : texts) {
            assertTrue(text + " in " + html, html.contains(text));
        }
        // Every generated article body holds this sentence, and its first picture is named after
        // the row id.
        assertTrue(html.contains("参与者普遍表示满意") && html.contains("/img/detail-" + id + "-0.png"));
        // A leftover placeholder means a picture was never put in its place.
        assertFalse(html.contains("<!--IMG#"));
    }

    /** Opens row 1 of the own feed /inf/{infCid} and checks its article (title, source, time, body, picture). */
    protected static void assertOwnArticle(Class<? extends Activity> type, int infCid, String channel) {
        News2Bean row = ownRow(infCid, 1);
        // Row 1 carries the newest time.
        assertArticle(page(open(type, row)), row.id, channel + "快讯 1：本站编辑精选", "本站编辑部", "2016-09-12 10:40:00");
    }

    protected static void assertBackCloses(Activity activity) {
        activity.findViewById(R.id.iv_back).performClick();
        // Back must finish the activity, not just leave it open behind another screen.
        assertTrue(activity.isFinishing());
    }
}
