/*
 * Fills a horizontal scrolling row with one text tab per page of a ViewPager, labelled with the
 * adapter's page titles. setViewPager needs the pager to have its adapter already; it rebuilds the
 * tabs, wires taps to setCurrentItem, and installs a page-change listener so that a page selected
 * by swipe or tap recolours the tabs and scrolls its tab toward the centre.
 */
package com.dorrotix.news.view.astuetz;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tab labels, one per page of a ViewPager (the page titles). Tapping a tab
 * shows its page; the selected page's tab is drawn in the accent colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int COLOR_SELECTED = 0xFFD43D3D;
    private static final int COLOR_NORMAL = 0xFF333333;

    /**
     * Sole child of the scroll view; its children are exactly the tab TextViews, which select
     * relies on when it casts them.
     */
    private final LinearLayout tabsContainer;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager pager) {
        // Clearing first lets the strip be bound again without doubling the tabs.
        tabsContainer.removeAllViews();
        // 12 dp of side padding in pixels, for example 36 at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setTextSize(16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // setOnPageChangeListener holds a single listener, so this replaces any the pager already
        // had.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Colours the tab of the page already shown, since the listener only hears about later
        // selections.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // getChildAt gives null for a position past the last tab, and the check skips the scroll
        // then.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: a tab at left 500 and 120 wide in a 400-wide strip gives 500 − 140
            // = 360, and the scroll view clamps targets past either end.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
