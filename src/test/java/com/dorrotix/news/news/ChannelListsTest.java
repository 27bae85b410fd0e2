/*
 * Robolectric tests of the ten channel lists in MainActivity's pager. Each tab's list must merge
 * an outside feed with the own-server feed and place ads at fixed positions. Scrolling to the end
 * must load a next page, and each row must open the right detail or ad screen. Further tests cover
 * an empty feed page, a shielded id, a reply that arrives after the list's view is gone, malformed
 * replies, and the carousel timer stopping with its view. TABS drives the per-tab checks, and
 * list, find, count, row and form read each list the way its adapter draws it.
 */
package com.dorrotix.news.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;

import com.dorrotix.news.R;
import com.dorrotix.news.StandInTestBase;
import com.dorrotix.news.activity.AdDetailsActivity;
import com.dorrotix.news.activity.MainActivity;
import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.news.Tecgology.NewsTecgologyDetailActivity;
import com.dorrotix.news.news.book.NewsBooksDetailActivity;
import com.dorrotix.news.news.car.NewsCarDetailActivity;
import com.dorrotix.news.news.film.NewsFilmDetailActivity;
import com.dorrotix.news.news.game.NewsGameDetailActivity;
import com.dorrotix.news.news.gossip.NewsGossipDetailActivity;
import com.dorrotix.news.news.military.NewsMilitaryDetailActivity;
import com.dorrotix.news.news.news.NewsDetailActivity;
import com.dorrotix.news.news.sports.NewsSportsDetailActivity;
import com.dorrotix.news.view.listview.PagingListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class ChannelListsTest extends StandInTestBase {

    /**
     * Collects the failure of each tab instead of stopping at the first one, so a single run
     * reports every tab that breaks.
     */
    @Rule
    public ErrorCollector errors = new ErrorCollector();

    /** Tab order of MainActivity: detail screen, first-feed title, own-server title, ad title. */
    private static final Object[][] TABS = {
            {NewsDetailActivity.class, "新闻要闻", "新闻快讯", "新闻推广"},
            {NewsDetailActivity.class, "财经观察", "财经快讯", "新闻推广"},
            {NewsTecgologyDetailActivity.class, "科技前沿", "科技快讯", "科技推广"},
            {NewsGossipDetailActivity.class, "娱乐八卦", "八卦快讯", "八卦推广"},
            {NewsFilmDetailActivity.class, "电影速递", "电影快讯", "电影推广"},
            {NewsMilitaryDetailActivity.class, "军事视点", "军事快讯", "军事推广"},
            {NewsSportsDetailActivity.class, "体育快报", "体育快讯", "新闻推广"},
            {NewsBooksDetailActivity.class, "小说推荐", "小说快讯", "小说推广"},
            {NewsCarDetailActivity.class, "汽车资讯", "汽车快讯", "汽车推广"},
            {NewsGameDetailActivity.class, "游戏动态", "游戏快讯", "游戏推广"},
    };

    /** The list of tab i, once the pager has created its page. */
    public static PagingListView list(MainActivity main, int i) {
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(i);
        // Selecting the tab first lets the pager create that page. The wait then requires the
        // adapter's fragment for that position to have a view before the list inside it is
        // returned.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter();
        waitUntil("page " + i, () -> pages.getItem(i).getView() != null);
        return (PagingListView) pages.getItem(i).getView().findViewById(R.id.mListView);
    }

    /** List position of the first row whose title starts with the text, or -1. */
    public static int find(PagingListView list, String title) {
        // Positions cover the whole list, headers and footer included, and rows that are not
        // News2Bean are skipped. Titles match by prefix, so "科技前沿 1：" finds row 1 of that feed but
        // not row 10, whose title goes on with "0" instead of "：".
        for (int p = 0; p < list.getCount(); p++) {
            Object row = list.getItemAtPosition(p);
            if (row instanceof News2Bean && ((News2Bean) row).title.startsWith(title)) {
                return p;
            }
        }
        return -1;
    }

    @Test
    public void everyTabListsBothFeedsWithItsAdsPagesOnAndOpensItsRows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < TABS.length; i++) {
            // A copy of i is needed because the lambda can only capture effectively final locals.
            int t = i;
            String name = "tab " + i + " (" + TABS[i][1] + "): ";
            errors.checkSucceeds(() -> {
                checkTab(main, list(main, t), TABS[t], name);
                return null;
            });
        }
        // Once the loop has visited all ten tabs, tab 2 must still hold its first feed rows when
        // it is shown again.
        errors.checkSucceeds(() -> {
            PagingListView again = list(main, 2);
            assertTrue("tab 2 shown again keeps its rows", find(again, "科技前沿 1：") >= 0);
            return null;
        });
    }

    private void checkTab(MainActivity main, PagingListView list, Object[] tab, String name) {
        String feed = (String) tab[1], own = (String) tab[2], ad = (String) tab[3];
        // Data rows are addressed from the first position after the headers, so top + p is data
        // row p.
        int top = list.getHeaderViewsCount();
        // The first page counts as ready only when the outside feed's row 1 and the own feed's row
        // 20 are both present and the first ad sits at data row 2.
        waitUntil(name + "both feeds", () -> find(list, feed + " 1：") >= 0 && find(list, own + " 20：") >= 0
                && find(list, ad) == top + 2);
        // Counted before paging, so the next page can be shown to add outside-feed rows.
        int feedRows = count(list, feed);

        // Selecting the second-to-last position reaches the end of the list. The next page must
        // then bring own row 21 and more outside rows, while the first ad stays at data row 2.
        list.setSelection(list.getCount() - 2);
        waitUntil(name + "the next page", () -> find(list, own + " 21：") >= 0 && count(list, feed) > feedRows
                && find(list, ad) == top + 2);
        assertEquals(name + "the four ads of the first page and the one held back for this page, each once", 5, count(list, ad));

        // own-server rows hold 1, 2, 3 pictures in turn; the ads sit at their lines 2, 5, 8, 11 by type 2, 3, 4, 5
        String[] forms = {"right", "two", "large", "three", null, "right", null, null, "two", null, null, "three"};
        // Null entries are left unchecked, so only data rows 0, 1, 2, 3, 5, 8 and 11 are compared.
        for (int p = 0; p < forms.length; p++) {
            if (forms[p] != null) {
                assertEquals(name + "pictures of row " + p, forms[p], form(row(list, top + p)));
            }
        }
        News2Bean first = (News2Bean) list.getItemAtPosition(top);
        // An own row must draw exactly its title and four fixed texts in this order, and an ad row
        // its title and three fixed texts.
        assertEquals(name, List.of(first.title, "本站编辑部", "评论  2", "2016-09-12 10:40:00", "更多"), texts(row(list, top)));
        News2Bean adRow = (News2Bean) list.getItemAtPosition(top + 2);
        assertEquals(name, List.of(adRow.title, "广告", "推广", "2016-09-12 10:40:00"), texts(row(list, top + 2)));
        int f = find(list, feed + " 1：");
        News2Bean feedRow = (News2Bean) list.getItemAtPosition(f);
        // Outside-feed rows are checked more loosely. Their texts need only include the title and
        // the source, and the picture must sit in the right slot.
        assertTrue(name + texts(row(list, f)), texts(row(list, f)).containsAll(List.of(feedRow.title, feedRow.source)));
        assertEquals(name, "right", form(row(list, f)));

        // performItemClick with a null view still calls the list's click listener. The detail
        // intent must carry the clicked row as the serializable news extra, and the ad intent must
        // carry the row's Jurl as url.
        list.performItemClick(null, f, f);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(name, ((Class<?>) tab[0]).getName(), detail.getComponent().getClassName());
        assertEquals(name, feedRow.id, ((News2Bean) detail.getSerializableExtra("news")).id);
        list.performItemClick(null, top + 2, top + 2);
        Intent adScreen = shadowOf(main).getNextStartedActivity();
        assertEquals(name, AdDetailsActivity.class.getName(), adScreen.getComponent().getClassName());
        assertEquals(name, adRow.Jurl, adScreen.getStringExtra("url"));
    }

    @Test
    public void anEmptyFirstFeedPageListsTheOwnFeedOnce() {
        // The first page of tab 1's outside feed is answered with an empty list, so only the own
        // feed and its ads remain.
        server.answer("203.0.113.10/bjdq/caijing/0-20.html", "{\"T1467284926140\":[]}");
        PagingListView list = list(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
        waitUntil("the own feed with its ads", () -> find(list, "新闻推广 4：") >= 0);
        // Waits about a second so that any reply still on its way lands before counting. A page
        // listed twice would then show as two copies of own row 20.
        settle();
        assertEquals(1, count(list, "财经快讯 20："));
        assertEquals(4, count(list, "新闻推广"));
    }

    @Test
    public void aShieldedIdOfTheSamePageIsHidden() {
        // This own-feed page, which tab 7's list reads, gets two rows and a shield list that names
        // the second. Only the first row may be listed.
        server.answer("203.0.113.10/inf/8/0-20.html", "{\"content\":[" + own("7001") + "," + own("7002")
                + "],\"shield\":[{\"id\":\"7002\"}]}");
        PagingListView list = list(Robolectric.buildActivity(MainActivity.class).setup().get(), 7);
        waitUntil("the page with its ads", () -> find(list, "小说推广 4：") >= 0);
        assertTrue(find(list, "own 7001") >= 0);
        assertEquals(-1, find(list, "own 7002"));
    }

    @Test
    public void aReplyAfterTheViewIsGoneIsShownByTheNextViewWhichPagesOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListAdapter rows = list(main, 8).getAdapter();
        // Detaching the page's fragment drops its view, so the replies still running arrive while
        // there is no list to draw into.
        android.app.Fragment host = main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":8");
        main.getFragmentManager().beginTransaction().detach(host).commitNow();
        // 20 own rows, 10 car rows and the footer, then the 4 ads
        waitUntil("the ads placed while the view is gone", () -> rows.getCount() == 35);
        // Reattaching builds a new list view. The rows loaded meanwhile must appear there with the
        // ad still at data row 2, and paging must work from the new view.
        main.getFragmentManager().beginTransaction().attach(host).commitNow();
        PagingListView list = list(main, 8);
        assertTrue(find(list, "汽车资讯 1：") >= 0);
        assertEquals(list.getHeaderViewsCount() + 2, find(list, "汽车推广"));
        list.setSelection(list.getCount() - 2);
        waitUntil("car's next page in the new view", () -> find(list, "汽车快讯 21：") >= 0);
    }

    @Test
    public void aMalformedAdReplyOrGameListingStillShowsThePageAndPagesOn() {
        // The ad reply for this path and the game listing are both an empty object, and neither
        // may stop the rows from showing or the list from paging.
        server.answer("203.0.113.10/ads/1.html", "{}");
        server.answer("203.0.113.10/bjdq/youxi/start10.html", "{}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PagingListView finance = list(main, 1);
        waitUntil("finance rows without ads", () -> find(finance, "财经观察 1：") >= 0);
        finance.setSelection(finance.getCount() - 2);
        waitUntil("finance's next page", () -> find(finance, "财经快讯 21：") >= 0);
        PagingListView game = list(main, 9);
        waitUntil("game's own feed and ads", () -> find(game, "游戏快讯 20：") >= 0 && find(game, "游戏推广 1：") == 2);
    }

    @Test
    public void theCarouselTimerStopsWithTheNewsView() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list(main, 0);
        // Counted after the first page is showing, so this count already includes the carousel's
        // timer thread.
        long before = timers();
        android.app.Fragment host = main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":0");
        // Three detach and attach cycles each rebuild the view. After the final detach no view is
        // left, and the wait requires the thread count to fall below the count taken while the
        // first view was showing.
        for (int k = 0; k < 3; k++) {
            main.getFragmentManager().beginTransaction().detach(host).commitNow();
            main.getFragmentManager().beginTransaction().attach(host).commitNow();
        }
        main.getFragmentManager().beginTransaction().detach(host).commitNow();
        waitUntil("no carousel timer left running", () -> timers() < before);
    }

    /** Threads of scheduled executors, the carousel timers among them. */
    private static long timers() {
        // Counts every live thread whose stack mentions ScheduledThreadPoolExecutor, so unrelated
        // scheduled executors count too. That is why only a drop is compared, never an exact
        // number.
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.toString(stack).contains("ScheduledThreadPoolExecutor")).count();
    }

    /** An own-server row with this id, titled "own {id}". */
    private static String own(String id) {
        // Builds one JSON row with exhtype 1 and a single picture. Its title starts with "own "
        // and the id, so find can tell 7001 from 7002.
        return "{\"id\":\"" + id + "\",\"title\":\"own " + id + "\",\"source\":\"s\",\"ptime\":\"2016-09-12 10:40:00\","
                + "\"exhtype\":\"1\",\"img\":[{\"imgsrc\":\"http://203.0.113.10/img/" + id + ".png\"}]}";
    }

    /** Lets replies still on their way arrive. */
    private static void settle() {
        // Reuses waitUntil with a clock condition, so the wait lasts about one second.
        long until = System.currentTimeMillis() + 1000;
        waitUntil("late replies", () -> System.currentTimeMillis() > until);
    }

    private static int count(PagingListView list, String title) {
        // Uses the same prefix match as find but counts every matching row, for example the five
        // ads that are each expected once over two pages.
        int n = 0;
        for (int p = 0; p < list.getCount(); p++) {
            Object row = list.getItemAtPosition(p);
            n += row instanceof News2Bean && ((News2Bean) row).title.startsWith(title) ? 1 : 0;
        }
        return n;
    }

    /** The row as the list draws it. */
    private static View row(PagingListView list, int position) {
        // Asks the adapter for a new view without a recycled one. The result shows how this
        // position is drawn even when it is off screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Which picture slot a drawn row shows. */
    private static String form(View row) {
        // A visible layout1 selects the first set of slot ids, and otherwise the second set is
        // read. A row showing only its first slot gives "right", while two visible slots give a
        // joined name such as "right+two", which no single expected name matches.
        boolean news = row.findViewById(R.id.layout1).getVisibility() == View.VISIBLE;
        int[] slots = news ? new int[]{R.id.right_image, R.id.item_image_layout2, R.id.item_image_layout, R.id.large_image}
                : new int[]{R.id.right_image1, R.id.item_image_layout21, R.id.item_image_layout1, R.id.large_image1};
        String[] names = {"right", "two", "three", "large"};
        String shown = null;
        for (int k = 0; k < slots.length; k++) {
            if (row.findViewById(slots[k]).getVisibility() == View.VISIBLE) {
                shown = shown == null ? names[k] : shown + "+" + names[k];
            }
        }
        return shown;
    }
}
