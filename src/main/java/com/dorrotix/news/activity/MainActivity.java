/*
 * Builds the home screen. Ten channel fragments are created in a fixed order, each is given a tab
 * title and a channel id from two parallel arrays, and all are served to a ViewPager whose tab
 * strip reads its titles from the same array. One button shows or hides a menu panel, and the
 * panel's entries start the login, favourites and activities screens, closing the panel first
 * where noted.
 */
package com.dorrotix.news.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrotix.news.R;
import com.dorrotix.news.news.Tecgology.NewsTecgologyFragment;
import com.dorrotix.news.news.book.NewsBooksFragment;
import com.dorrotix.news.news.car.NewsCarFragment;
import com.dorrotix.news.news.film.FilmFragment;
import com.dorrotix.news.news.game.NewsGameFragment;
import com.dorrotix.news.news.gossip.GossipFragment;
import com.dorrotix.news.news.military.NewsMilaratyFragment;
import com.dorrotix.news.news.news.NewsFinanceFragment;
import com.dorrotix.news.news.news.NewsFragment;
import com.dorrotix.news.news.sports.NewsSportsFragment;
import com.dorrotix.news.view.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: tabs over the ten channel lists, and a menu panel with login, favourites and
 * activities.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * NAMES, CHANNELS and the fragment list are matched by index, so all three must keep the same
     * order and length. NAMES also supplies the tab titles.
     */
    private static final String[] NAMES = {"新闻", "财经", "科技", "八卦", "电影", "军事", "体育", "小说", "汽车", "游戏"};
    /**
     * These are the channel ids passed to each fragment, and they are not in tab order: the second
     * tab (index 1) gets id 6.
     */
    private static final int[] CHANNELS = {1, 6, 7, 2, 3, 4, 5, 8, 9, 10};

    private LinearLayout ll_menu;
    /**
     * Filled once in onCreate; the pager adapter reads it by position.
     */
    private final List<Fragment> fragmentList = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fragmentList.add(new NewsFragment());
        fragmentList.add(new NewsFinanceFragment());
        fragmentList.add(new NewsTecgologyFragment());
        fragmentList.add(new GossipFragment());
        fragmentList.add(new FilmFragment());
        fragmentList.add(new NewsMilaratyFragment());
        fragmentList.add(new NewsSportsFragment());
        fragmentList.add(new NewsBooksFragment());
        fragmentList.add(new NewsCarFragment());
        fragmentList.add(new NewsGameFragment());
        // Arguments are set before the adapter hands the fragments to the fragment manager,
        // because a fragment's arguments cannot be replaced once it is added and its state saved.
        // With more than ten fragments, NAMES[i] would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fragmentList.size(); i++) {
            Bundle args = new Bundle();
            args.putString("text", NAMES[i]);
            args.putInt("id", CHANNELS[i]);
            fragmentList.get(i).setArguments(args);
        }

        ViewPager vp_main = (ViewPager) findViewById(R.id.vp_main);
        vp_main.setAdapter(new ChannelPagerAdapter(getSupportFragmentManager()));
        ((PagerSlidingTabStrip) findViewById(R.id.psts_tabs)).setViewPager(vp_main);

        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        findViewById(R.id.tv_menu).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_collect).setOnClickListener(this);
        findViewById(R.id.tv_activity).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu:
                // Toggles the panel: a visible panel becomes GONE, and any other state (GONE or
                // INVISIBLE) becomes VISIBLE.
                ll_menu.setVisibility(ll_menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_login:
                // Closes the menu itself through showSlideContent().
                LoginActivity.startLoginActivity(this);
                break;
            case R.id.tv_collect:
                // The panel is hidden before the next screen starts, so it is already closed when
                // the user comes back.
                showSlideContent();
                ColiectionActivity.startColiectionActivity(this);
                break;
            case R.id.tv_activity:
                showSlideContent();
                AcActivity.startAcActivity(this);
                break;
        }
    }

    /** Closes the menu panel, showing the channel lists again. */
    void showSlideContent() {
        ll_menu.setVisibility(View.GONE);
    }

    /**
     * Serves the prebuilt fragments by position. FragmentPagerAdapter keeps each fragment in the
     * fragment manager once it is created, so getItem is not called again for a page already made.
     */
    private class ChannelPagerAdapter extends FragmentPagerAdapter {

        ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return NAMES[position];
        }
    }
}
