/*
 * Shows one game detail page: HTML is fetched in the background and loaded into a WebView, with an
 * ad fragment and a comment fragment held in a SlideDetailsLayout. The HTML comes from game.html5
 * when a game was given, and otherwise from the url. When the layout slides open, the host
 * NewsGameDetailActivity stops pager swiping, shows its title and hides its tabs; when it closes,
 * these are undone. Both constructors also store their values in the arguments, so a re-created
 * instance can read them back.
 */
package com.dorrotix.news.news.game;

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

public class NewsGameWebFragment extends Fragment implements SlideDetailsLayout.OnSlideDetailsListener {

    private TextView title;

    private SlideDetailsLayout sv_switch;
    private ScrollView sv_goods_info;
    public WebView wv_detail;
    private WebSettings webSettings;
    private Context context;
    private LayoutInflater inflater;
    private String url;
    private GameBean1 game;
    private NewsCommentFragment newsCommentFragment;
    private ArrayList<Object> fragmentList;
    private FragmentManager fragmentManager;
    private ADComFragment adComFragment;
    private String id;

    // The system re-creates the fragment with this one; onCreateView then reads the arguments.
    public NewsGameWebFragment() {
    }

    /**
     * Starts the page from a plain URL; game stays null.
     */
    public NewsGameWebFragment(String url, String id) {
        this.url = url;
        this.id = id;
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("id", id);
        setArguments(args);
    }

    /**
     * Starts the page from a game's html5 address.
     */
    public NewsGameWebFragment(GameBean1 game, String id) {
        this.game = game;
        this.id = id;
        Bundle args = new Bundle();
        args.putSerializable("game", game);
        args.putString("id", id);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // id is set only by the two constructors with parameters, so null means the fields must
        // come from the arguments.
        if (id == null) {
            url = getArguments().getString("url");
            game = (GameBean1) getArguments().getSerializable("game");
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

        WebSettings settings = wv_detail.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLightTouchEnabled(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);

        wv_detail.setHapticFeedbackEnabled(false);
        // A scale of 0 leaves the initial zoom to the WebView's default.
        wv_detail.setInitialScale(0);
        wv_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading "enlarge:" URLs; every other URL
                // loads inside the WebView.
                return url.startsWith("enlarge:");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        if (game == null) {
            new MyAsnycTask().execute(url);
        } else {
            new MyAsnycTask().execute(game.html5);
        }

        sv_switch = (SlideDetailsLayout) rootView.findViewById(R.id.sv_switch);
        sv_goods_info = (ScrollView) rootView.findViewById(R.id.sv_goods_info);
    }

    private void initevent() {
        sv_switch.setOnSlideDetailsListener(this);
    }

    private void initdata() {
        fragmentList = new ArrayList<>();

        newsCommentFragment = new NewsCommentFragment("10", id);

        fragmentManager = getChildFragmentManager();

        adComFragment = new ADComFragment("10");
        // commitAllowingStateLoss lets these commits run even after the state has been saved, at
        // the cost of losing them on restore.
        fragmentManager.beginTransaction().replace(R.id.fl_ad, adComFragment).commitAllowingStateLoss();
        fragmentManager.beginTransaction().replace(R.id.fl_content, newsCommentFragment).commitAllowingStateLoss();
    }

    /**
     * 更新WebView
     *
     * @param mHtml
     */
    private void updateWebView(String mHtml) {
        wv_detail.loadDataWithBaseURL(mHtml, null, "text/html", "utf-8", null);
    }

    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {
        if (status == SlideDetailsLayout.Status.OPEN) {
            ((NewsGameDetailActivity) getActivity()).vp_content.setNoScroll(true);
            ((NewsGameDetailActivity) getActivity()).isTitleShow(true);
            ((NewsGameDetailActivity) getActivity()).psts_tabs.setVisibility(View.GONE);

        } else {
            ((NewsGameDetailActivity) getActivity()).vp_content.setNoScroll(false);
            ((NewsGameDetailActivity) getActivity()).isTitleShow(false);
            ((NewsGameDetailActivity) getActivity()).psts_tabs.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Fetches the page text off the main thread through NewsGameDetailsService. onPostExecute then
     * loads the result into the WebView on the main thread as HTML with no base URL.
     */
    private class MyAsnycTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return NewsGameDetailsService.getNewsDetails(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            wv_detail.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
        }
    }

}
