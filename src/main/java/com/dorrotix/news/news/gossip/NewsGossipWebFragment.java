/*
 * Shows one gossip article as an HTML page in a WebView, with an ad fragment and a comment
 * fragment placed below it inside a SlideDetailsLayout. onCreateView first takes the article and
 * id from the arguments when the constructor did not set them. It then sets up the WebView, starts
 * a background task that builds the article's HTML, and adds the two child fragments. When the
 * layout's status changes, the fragment drives the host NewsGossipDetailActivity: in the OPEN
 * status it locks paging, shows the title and hides the tab strip, and any other status reverses
 * all three.
 */
package com.dorrotix.news.news.gossip;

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

public class NewsGossipWebFragment extends Fragment implements SlideDetailsLayout.OnSlideDetailsListener{
    private ScrollView sv_goods_info;
    private SlideDetailsLayout sv_switch;
    /**
     * Found in initWebView; onPostExecute later loads the built page into it.
     */
    public  WebView wv_detail;
    private WebSettings webSettings;
    private String mHtml;
    private NewsCommentFragment newsCommentFragment;
    private ADComFragment adComFragment;
    private ArrayList<Object> fragmentList;
    private TextView title;
    private Context context;
    private LayoutInflater inflater;
    private GossipDetailBean newsDetail;
    private FragmentManager fragmentManager;
    /**
     * Null until the second constructor sets it or onCreateView reads it from the arguments, so
     * onCreateView uses it to tell which case it is in.
     */
    private String id;
    // The system re-creates the fragment with this one; onCreateView then reads the arguments.
    public NewsGossipWebFragment() {
    }

    /**
     * Takes its data through the constructor and also keeps it in the arguments, so a re-created
     * fragment shows the same article.
     */
    public NewsGossipWebFragment(GossipDetailBean newsDetail, String id) {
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
        // A fragment re-created through the empty constructor has both fields null, so they are
        // read back from the arguments that the other constructor saved.
        if (id == null) {
            newsDetail = (GossipDetailBean) getArguments().getSerializable("newsDetail");
            id = getArguments().getString("id");
        }


        this.inflater = inflater;
        context = getActivity();

        View view = inflater.inflate(R.layout.fragment_item_info_web, null);
        // initWebView both starts the HTML task and finds sv_switch, so it must run before
        // initevent, which sets the listener on sv_switch.
        initWebView(view);
        initdata();
        initevent();
        return view;
    }



    private void initWebView(View view) {

        wv_detail = (WebView)view.findViewById(R.id.wv_detail);
        WebSettings webSettings = wv_detail.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);

        wv_detail.setHapticFeedbackEnabled(false);
        // A scale of 0 leaves the starting zoom to the WebView's default.
        wv_detail.setInitialScale(0);
        wv_detail.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for URLs starting with "enlarge:" stops the WebView from loading
                // them; any other URL returns false and loads in this WebView.
                return url.startsWith("enlarge:");
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        // The task reads newsDetail on a worker thread, so newsDetail must already be set here;
        // the page appears only once onPostExecute loads the result.
        new MyAsnycTask().execute(newsDetail.contents);
        sv_switch = (SlideDetailsLayout)view.findViewById(R.id.sv_switch);
        sv_goods_info = (ScrollView)view.findViewById(R.id.sv_goods_info);
    }

    private void initevent() {
        sv_switch.setOnSlideDetailsListener(this);
    }

    private void initdata() {
        fragmentList = new ArrayList<>();


        // Both child fragments get the same "2" argument as given; only the comment fragment also
        // gets the article id.
        newsCommentFragment = new NewsCommentFragment("2", id);
        //详情中广告
        fragmentManager = getChildFragmentManager();
        adComFragment = new ADComFragment("2");
        // commitAllowingStateLoss lets these commits go through even after the state is saved, and
        // such a commit is lost if that state is later restored.
        fragmentManager.beginTransaction().replace(R.id.fl_ad, adComFragment).commitAllowingStateLoss();
        fragmentManager.beginTransaction().replace(R.id.fl_content, newsCommentFragment).commitAllowingStateLoss();
    }

    private void updateWebView(){
        wv_detail.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
    }


    /**
     * Builds the article HTML off the main thread from the contents, title and publish time, then
     * loads it into wv_detail on the main thread.
     */
    private class MyAsnycTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String mTitle = newsDetail.info.title;
            String mPtime = newsDetail.info.publish_time;
            return NewsGossipDetailsService.getNewsDetails(
                    newsDetail, newsDetail.contents, mTitle, mPtime);
        }

        @Override
        protected void onPostExecute(String result) {

            // With a null base URL, relative links in the HTML have nothing to resolve against;
            // the string is read as UTF-8 HTML.
            wv_detail.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);

        }
    }



    private class GoodsDetailWebViewClient extends WebViewClient {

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

    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {

        // The cast requires the host activity to be NewsGossipDetailActivity. Any status other
        // than OPEN takes the else branch.
        if(status==SlideDetailsLayout.Status.OPEN){
            ((NewsGossipDetailActivity) getActivity()).vp_content.setNoScroll(true);
            ((NewsGossipDetailActivity) getActivity()).isTitleShow(true);
            ((NewsGossipDetailActivity) getActivity()).psts_tabs.setVisibility(View.GONE);
        }else{
            ((NewsGossipDetailActivity) getActivity()).vp_content.setNoScroll(false);
            ((NewsGossipDetailActivity) getActivity()).isTitleShow(false);
            ((NewsGossipDetailActivity) getActivity()).psts_tabs.setVisibility(View.VISIBLE);
        }

    }


}
