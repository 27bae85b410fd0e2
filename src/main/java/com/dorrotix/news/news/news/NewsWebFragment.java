/*
 * Shows one news article as generated HTML in a WebView on the upper part of a SlideDetailsLayout,
 * with an ad fragment and a comment fragment as children. The HTML is built on an AsyncTask from
 * the detail bean and loaded when the task finishes. Opening or closing the slide locks or unlocks
 * the host activity's pager, toggles its title and hides or shows its tabs. The detail bean and id
 * come from the constructor or, after recreation, from the arguments.
 */
package com.dorrotix.news.news.news;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrotix.news.R;
import com.dorrotix.news.base.BaseActivity;
import com.dorrotix.news.news.ADComFragment;
import com.dorrotix.news.news.NewsCommentFragment;
import com.dorrotix.news.view.SlideDetailsLayout;

import java.util.ArrayList;

public class NewsWebFragment extends Fragment implements SlideDetailsLayout.OnSlideDetailsListener {
    private Context context;
    private LayoutInflater inflater;
    public WebView wv_detail;
    private WebSettings webSettings;
    private SlideDetailsLayout sv_switch;
    private TextView title;
    private ScrollView sv_goods_info;
    private String id;
    private NewsDetailBean newsDetail;
    // The system re-creates the fragment with this one; onCreateView then reads the arguments.
    public NewsWebFragment() {
    }

    /**
     * The detail bean and id arrive through the constructor and are also kept in the arguments,
     * so they survive when the system recreates the fragment.
     */
    public NewsWebFragment(NewsDetailBean newsDetail, String id) {
        this.newsDetail = newsDetail;
        this.id = id;
        Bundle args = new Bundle();
        args.putSerializable("newsDetail", newsDetail);
        args.putString("id", id);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null id means the no-argument constructor ran, so both values are restored from the
        // arguments saved by the other constructor.
        if (id == null) {
            newsDetail = (NewsDetailBean) getArguments().getSerializable("newsDetail");
            id = getArguments().getString("id");
        }
        this.inflater = inflater;
        context=getActivity();
        View view=inflater.inflate(R.layout.fragment_item_info_web, null);
        initWebView(view);
        initdata();
        initevent();
        return view;
    }

    private void initWebView(View view) {
        wv_detail = (WebView) view.findViewById(R.id.wv_detail);
        WebSettings webSettings = wv_detail.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // JavaScript on, zoom off and a wide viewport let the generated page size itself to the
        // screen width; an initial scale of 0 leaves the starting zoom to the WebView default.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        wv_detail.setHapticFeedbackEnabled(false);
        wv_detail.setInitialScale(0);
        wv_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "enlarge:" links are consumed here so the WebView doesn't try to navigate to
                // them; every other URL is loaded by the WebView itself.
                return url.startsWith("enlarge:");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // The passed body string is ignored; doInBackground reads every field it needs from
        // newsDetail.
        new MyAsnycTask().execute(newsDetail.body);
        sv_switch= (SlideDetailsLayout)view.findViewById(R.id.sv_switch);
        sv_goods_info=(ScrollView)view.findViewById(R.id.sv_goods_info);
    }

    private void initevent() {

        sv_switch.setOnSlideDetailsListener(this);
    }

    private ArrayList<Object> fragmentList;
    private FragmentManager fragmentManager;
    private ADComFragment adComFragment;
    private NewsCommentFragment newsCommentFragment;
    private void initdata() {
        fragmentList= new ArrayList<Object>();
        // Both child fragments are given the channel "1"; the comment fragment also gets the
        // article id.
        newsCommentFragment = new NewsCommentFragment("1", id);
        fragmentManager = getChildFragmentManager();
        adComFragment =new ADComFragment("1");
        // commitAllowingStateLoss doesn't throw if the activity has already saved its state, at
        // the cost of losing the transaction on restore.
        fragmentManager.beginTransaction()
                .replace(R.id.fl_ad, adComFragment).commitAllowingStateLoss();
        fragmentManager.beginTransaction()
                .replace(R.id.fl_content, newsCommentFragment)
                .commitAllowingStateLoss();

    }

    private String mHtml;
    private void updateWebView() {
        wv_detail.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
    }


    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {
        // The host must be a BaseActivity or the casts throw. While open, the outer pager can't
        // swipe, so swipes go to the details; closing restores swiping and the tabs.
        if (status == SlideDetailsLayout.Status.OPEN) {
            ((BaseActivity)getActivity()).getVp_content().setNoScroll(true);
            ((BaseActivity)getActivity()).isTitleShow(true);
            ((BaseActivity)getActivity()).getPsts_tabs().setVisibility(View.GONE);
        } else {
            ((BaseActivity)getActivity()).getVp_content().setNoScroll(false);
            ((BaseActivity)getActivity()).isTitleShow(false);
            ((BaseActivity)getActivity()).getPsts_tabs().setVisibility(View.VISIBLE);
        }
    }

    private  class GoodsDetailWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webSettings.setBlockNetworkImage(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }

    private class MyAsnycTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread and returns the full HTML for the article from its body,
            // title and publish time.
            return NewsDetailsService.getNewsDetails(newsDetail, newsDetail.body, newsDetail.title, newsDetail.ptime);
        }

        @Override
        protected void onPostExecute(String s) {
            // With a null base URL, relative links in the generated HTML have no base to resolve
            // against.
            wv_detail.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
        }
    }
}
