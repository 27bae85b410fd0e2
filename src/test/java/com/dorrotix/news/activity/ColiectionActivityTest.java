/*
 * Collects two articles for each of nine channels through their detail activities, then checks the
 * favourites screen. collectEveryChannel builds each detail activity with an article in its
 * intent, taps the star and expects exactly one new toast with the given text. The first test
 * opens favourites from the main menu and checks each row's title, source, time and visible
 * pictures; the second taps each favourite, waits for its article to load, taps the star again,
 * and checks that the favourites count is unchanged.
 */
package com.dorrotix.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.dorrotix.news.R;
import com.dorrotix.news.StandInTestBase;
import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.constant.HttpUrl;
import com.dorrotix.news.news.Tecgology.NewsTecgologyDetailActivity;
import com.dorrotix.news.news.book.NewsBooksDetailActivity;
import com.dorrotix.news.news.car.NewsCarDetailActivity;
import com.dorrotix.news.news.film.NewsFilmDetailActivity;
import com.dorrotix.news.news.game.NewsGameDetailActivity;
import com.dorrotix.news.news.gossip.NewsGossipDetailActivity;
import com.dorrotix.news.news.military.NewsMilitaryDetailActivity;
import com.dorrotix.news.news.news.NewsDetailActivity;
import com.dorrotix.news.news.sports.NewsSportsDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColiectionActivityTest extends StandInTestBase {

    /** Each channel's detail activity, its channel id, and its first first-feed row (id, title, source, replyCount). */
    private static final Object[][] CHANNELS = {
            {NewsDetailActivity.class, 1, "100001", "新闻要闻 1：城市新区建设稳步推进", "网易新闻", "3"},
            {NewsGossipDetailActivity.class, 2, "130001", "娱乐八卦 1：新剧开机众星云集", "橘子娱乐", "3"},
            {NewsFilmDetailActivity.class, 3, "140001", "电影速递 1：暑期档新片前瞻", "猫眼影评", ""},
            {NewsMilitaryDetailActivity.class, 4, "150001", "军事视点 1：海上联合演习落幕", "军事频道", ""},
            {NewsSportsDetailActivity.class, 5, "160001", "体育快报 1：联赛第1轮战报", "凤凰体育", "3"},
            {NewsTecgologyDetailActivity.class, 7, "120001", "科技前沿 1：新一代手机芯片亮相", "科技日报", ""},
            {NewsBooksDetailActivity.class, 8, "170001", "小说推荐 1：《山海旧事》", "书城", "10"},
            {NewsCarDetailActivity.class, 9, "180001", "汽车资讯 1：新款城市SUV上市", "易车网", "3"},
            {NewsGameDetailActivity.class, 10, "190001", "游戏动态 1：新版本今日开服", "兔玩网", ""},
    };

    /** Collects, on each channel's detail page, a three-picture own-feed row and a one-picture first-feed row. */
    private static List<News2Bean> collectEveryChannel() throws Exception {
        // Entries are added in channel order, the own-feed row before the hand-built one, so index
        // i belongs to CHANNELS[i / 2]; the second test depends on that.
        List<News2Bean> saved = new ArrayList<>();
        for (Object[] c : CHANNELS) {
            News2Bean first = new News2Bean();
            first.id = (String) c[2];
            first.title = (String) c[3];
            first.source = (String) c[4];
            first.replyCount = (String) c[5];
            // A fixed time that each favourites row must show as text.
            first.ptime = "2016-09-12 10:40";
            first.img = Collections.singletonList(HttpUrl.HOST + "/img/first-" + first.id + ".png");
            first.url = HttpUrl.HOST + "/page/sports-" + first.id + ".html";
            // Each channel's own-feed row is collected first, then the hand-built row.
            for (News2Bean news : new News2Bean[]{ownFeedRow((int) c[1]), first}) {
                @SuppressWarnings("unchecked") Class<? extends Activity> type = (Class<? extends Activity>) c[0];
                // setup() runs the activity through creation, start and resume, so its title bar
                // is ready to tap.
                Activity detail = Robolectric.buildActivity(type,
                        new Intent(RuntimeEnvironment.getApplication(), type).putExtra("news", news)).setup().get();
                // Counting toasts before and after proves the tap showed exactly one, not merely
                // that an earlier toast exists.
                int toasts = ShadowToast.shownToastCount();
                detail.findViewById(R.id.title_bar_item_iv).performClick();
                // The activity's simple name labels a failure.
                assertEquals(type.getSimpleName(), toasts + 1, ShadowToast.shownToastCount());
                assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
                saved.add(news);
            }
        }
        return saved;
    }

    /** The third row of the channel's own feed, parsed as its list fragment does (three {"imgsrc":..} pictures). */
    private static News2Bean ownFeedRow(int cid) throws Exception {
        try (InputStream in = new URL(HttpUrl.HOST + "/inf/" + cid + "/0-20.html").openStream()) {
            // Only the content array is handed to the JSON parser, which maps each element onto a
            // News2Bean.
            String content = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("content").toString();
            // Index 2 is the third row; a page with fewer than three rows makes get throw.
            return JSON.parseArray(content, News2Bean.class).get(2);
        }
    }

    @Test
    public void collectedArticlesOfEveryChannelAreListedWithTitleSourceTimeAndPictures() throws Exception {
        // Eighteen entries: two for each of the nine channels.
        List<News2Bean> saved = collectEveryChannel();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu is opened before its collect entry is tapped.
        main.findViewById(R.id.tv_menu).performClick();
        main.findViewById(R.id.tv_collect).performClick();
        ColiectionActivity favourites = nextActivity(main, ColiectionActivity.class);

        // Every collected entry shows as its own row, 18 in all.
        assertEquals(saved.size(), favourites.mAdapter.getCount());
        for (int i = 0; i < saved.size(); i++) {
            News2Bean news = saved.get(i);
            View row = favourites.mAdapter.getView(i, null, favourites.mListView);
            List<String> texts = texts(row);
            // The row's texts are the assertion message, so a failure shows what was found.
            assertTrue(texts.toString(), texts.containsAll(List.of(news.title, news.source, news.ptime)));
            // The label in this string must not appear on any favourites row.
            assertFalse(texts.toString(), texts.contains("更多"));
            for (int id : new int[]{R.id.right_image, R.id.item_image_0, R.id.item_image_1, R.id.item_image_2}) {
                ImageView picture = (ImageView) row.findViewById(id);
                // A picture is waited for only when both it and its parent are visible, so the
                // layout not used for this entry is skipped.
                if (picture.getVisibility() == View.VISIBLE
                        && ((View) picture.getParent()).getVisibility() == View.VISIBLE) {
                    // The picture loads later; a null drawable after 20 seconds fails the test.
                    waitUntil("a picture of " + news.title, () -> picture.getDrawable() != null);
                }
            }
        }
    }

    @Test
    public void tappingAFavouriteReopensItsArticleWhoseStarKeepsItCollectedOnce() throws Exception {
        List<News2Bean> saved = collectEveryChannel();
        // Built directly, without going through the main menu.
        ColiectionActivity favourites = Robolectric.buildActivity(ColiectionActivity.class).setup().get();

        for (int i = 0; i < saved.size(); i++) {
            String title = saved.get(i).title;
            favourites.mListView.performItemClick(null, i, i);
            // CHANNELS[i / 2] is the right activity class because entries were saved two per
            // channel in channel order; i = 5 gives CHANNELS[2].
            Activity detail = nextActivity(favourites, (Class<? extends Activity>) CHANNELS[i / 2][0]);
            // The article counts as loaded once its title appears in the last HTML given to the
            // page's WebView.
            waitUntil("the article " + title, () -> {
                // Found by walking the whole window, so no view id is needed; null until the
                // WebView exists.
                WebView web = webView(detail.getWindow().getDecorView());
                ShadowWebView.LoadDataWithBaseURL page = web == null ? null : shadowOf(web).getLastLoadDataWithBaseURL();
                return page != null && page.data.contains(title);
            });
            // Tapping the star on an article that is already collected must not add a second copy,
            // which the final count checks.
            detail.findViewById(R.id.title_bar_item_iv).performClick();
        }
        ColiectionActivity again = Robolectric.buildActivity(ColiectionActivity.class).setup().get();
        // A count equal to the saved list proves the repeated taps kept each favourite once.
        assertEquals(saved.size(), again.mAdapter.getCount());
    }

    /**
     * Depth-first search that returns the first WebView found, or null when the tree has none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
