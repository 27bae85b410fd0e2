/*
 * Shows one car news article in a WebView inside a SlideDetailsLayout, with an ad fragment and a
 * comment fragment placed below it. The article HTML is built off the main thread by
 * NewsCarDetailsService, from a NewsCarDetailBean when one was given or else from a URL. Sliding
 * the details panel open or closed toggles paging, the title and the tabs of the host
 * NewsCarDetailActivity.
 */
package com.dorrotix.news.news.car;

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
import com.dorrotix.news.news.ADComFragment;
import com.dorrotix.news.news.NewsCommentFragment;
import com.dorrotix.news.view.SlideDetailsLayout;

import java.util.ArrayList;

public class NewsCarWebFragment extends Fragment implements SlideDetailsLayout.OnSlideDetailsListener {
    private Context context;
    public WebView wv_detail;
    private ScrollView sv_goods_info;
    private String id;
    private NewsCarDetailBean newsDetail;

    private FragmentManager fragmentManager;

    private String mHtml;
    private String url;
    private SlideDetailsLayout sv_switch;
    private NewsCommentFragment newsCommentFragment;
    private ADComFragment adComFragment;
    private LayoutInflater inflater;
    private ArrayList<Object> fragmentList;
    private WebSettings webSettings;
    private TextView title;

    // The system re-creates the fragment with this one; onCreateView then reads the arguments.
    public NewsCarWebFragment() {
    }

    /**
     * Both constructors also put their values into the arguments bundle, so a re-created instance
     * can restore them in onCreateView.
     */
    public NewsCarWebFragment(String url, String id) {
        super();
        this.url = url;
        this.id = id;
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("id", id);
        setArguments(args);
    }

    public NewsCarWebFragment(NewsCarDetailBean newsDetail, String id) {
        super();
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
        // id is null only when the fragment was built with the no-argument constructor, so the
        // fields are refilled from the arguments.
        if (id == null) {
            url = getArguments().getString("url");
            newsDetail = (NewsCarDetailBean) getArguments().getSerializable("newsDetail");
            id = getArguments().getString("id");
        }
        this.inflater = inflater;
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_item_info_web, null);
        initWebView(rootView);
        initdata();
        initevent();
        return rootView;
    }

    private void initWebView(View rootView) {
        wv_detail = (WebView) rootView.findViewById(R.id.wv_detail);
        WebSettings wvSettings = wv_detail.getSettings();
        wvSettings.setDefaultTextEncodingName("UTF-8");
        // JavaScript is on and zooming is off; setInitialScale(0) leaves the initial scale to the
        // WebView's default.
        wvSettings.setJavaScriptEnabled(true);
        wvSettings.setBuiltInZoomControls(false);
        wvSettings.setLightTouchEnabled(true);
        wvSettings.setSupportZoom(false);
        wvSettings.setUseWideViewPort(true);
        wv_detail.setHapticFeedbackEnabled(false);
        wv_detail.setInitialScale(0);

        wv_detail.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true swallows "enlarge:" links; every other URL loads inside this
                // WebView.
                return url.startsWith("enlarge:");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        // Starts the background load; its result is written into wv_detail, which is assigned
        // above, before this call.
        new MyAsnycTask().execute();


        sv_switch = (SlideDetailsLayout) rootView.findViewById(R.id.sv_switch);
        sv_goods_info = (ScrollView) rootView.findViewById(R.id.sv_goods_info);
    }

    private void initevent() {
        sv_switch.setOnSlideDetailsListener(this);
    }

    private void initdata() {
        fragmentList = new ArrayList<>();

        // Comments are requested for channel "9" and this article's id.
        newsCommentFragment = new NewsCommentFragment("9", id);

        //设置Fragment
        fragmentManager = getChildFragmentManager();
        //广告
        adComFragment = new ADComFragment("9");
        // commitAllowingStateLoss lets the transaction run even after state is saved; such a
        // change is then not restored.
        fragmentManager.beginTransaction().replace(R.id.fl_ad, adComFragment).commitAllowingStateLoss();

        //评论
        fragmentManager.beginTransaction().replace(R.id.fl_content, newsCommentFragment).commitAllowingStateLoss();
    }

    private void updateWebView() {
        // Loads mHtml as a page with no base URL, so relative links in it do not resolve against
        // any site.
        wv_detail.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
    }

    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {
        // When open, the host pager stops swiping, the title shows and the tabs hide; any other
        // status reverses all three. The casts require the host to be NewsCarDetailActivity.
        if (status == SlideDetailsLayout.Status.OPEN) {
            ((NewsCarDetailActivity) getActivity()).vp_content.setNoScroll(true);
            ((NewsCarDetailActivity) getActivity()).isTitleShow(true);
            ((NewsCarDetailActivity) getActivity()).psts_tabs.setVisibility(View.GONE);
        } else {
            ((NewsCarDetailActivity) getActivity()).vp_content.setNoScroll(false);
            ((NewsCarDetailActivity) getActivity()).isTitleShow(false);
            ((NewsCarDetailActivity) getActivity()).psts_tabs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels every navigation, and switches network image loading back on once a page finishes.
     */
    private class GoodsDetailWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webSettings.setBlockNetworkImage(false);
        }
    }


    /**
     * 异步获取数据渲染
     */
    private class MyAsnycTask extends AsyncTask<String, String, String> {

        /**
         * Starts empty, so the task returns "" if neither branch assigns it.
         */
        private String data = "";

        @Override
        protected String doInBackground(String... params) {
            // A bean gives the service the bean plus its title and publish time; without one, only
            // url is used.
            if (newsDetail != null) {
                data = NewsCarDetailsService.getNewsDetails(newsDetail, null, newsDetail.title, newsDetail
                        .publishTime);
            } else {
                data = NewsCarDetailsService.getNewsDetails(url);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread and shows the returned HTML with no base URL.
            wv_detail.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
        }
    }

}
