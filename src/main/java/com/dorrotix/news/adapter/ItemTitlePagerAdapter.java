/*
 * Serves a fixed list of fragments to a ViewPager by index and reports one title string for all
 * tabs.
 */
package com.dorrotix.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a detail screen; every tab carries the same title (the article's source).
 */
public class ItemTitlePagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final String title;

    /**
     * The list is kept by reference, so changes the caller makes to it later change getCount and
     * the pages served.
     */
    public ItemTitlePagerAdapter(FragmentManager fm, List<Fragment> fragments, String title) {
        super(fm);
        this.fragments = fragments;
        this.title = title;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title;
    }
}
