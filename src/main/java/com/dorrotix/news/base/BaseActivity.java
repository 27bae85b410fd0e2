package com.dorrotix.news.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dorrotix.news.R;
import com.dorrotix.news.plane.ApRequest;
import com.dorrotix.news.view.NoScrollViewPager;
import com.dorrotix.news.view.astuetz.PagerSlidingTabStrip;

/**
 * Base of the detail activities. The getters look the views up each time, because most
 * subclasses declare their own fields with the same names and never set these.
 */
public class BaseActivity extends FragmentActivity {
    protected int cid;
    protected String id;
    protected PagerSlidingTabStrip psts_tabs;
    protected NoScrollViewPager vp_content;
    protected TextView tv_title;

    public NoScrollViewPager getVp_content() {
        return (NoScrollViewPager) findViewById(R.id.vp_content);
    }

    public PagerSlidingTabStrip getPsts_tabs() {
        return (PagerSlidingTabStrip) findViewById(R.id.psts_tabs);
    }

    public TextView getTv_title() {
        return (TextView) findViewById(R.id.tv_title);
    }

    public void isTitleShow(boolean show) {
        getTv_title().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The tag is set before execute, since the request may start running as soon as execute is
     * called.
     */
    protected void executeApRequest(ApRequest request) {
        request.tag = this;
        request.execute();
    }
}
