/*
 * Shows an article's body in a WebView above a slide-out area that holds an ad fragment and a
 * comment fragment. When the view is created it restores url, id and type from its arguments if
 * needed, sets up the WebView, and starts a background fetch whose HTML is loaded into the
 * WebView. It then attaches the two child fragments and listens to the slide layout. Opening or
 * closing that layout reaches into the host NewsFilmDetailActivity to lock or unlock pager
 * swiping, show or hide the title and toggle the tab strip, so only that activity can host this
 * fragment.
 */
package com.dorrotix.news.news.film;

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

//图文详情
public class NewsFilmWebFragment extends Fragment implements SlideDetailsLayout.OnSlideDetailsListener {
    private Context context;
    private LayoutInflater inflater;
    private SlideDetailsLayout sv_switch;
    private ScrollView sv_goods_info;
    private WebSettings webSettings;
    private ArrayList<Object> fragmentList;
    private ADComFragment adComFragment;
    private NewsCommentFragment newsCommentFragment;
    public WebView wv_detail;
    private String mHtml;
    private String url;
    private TextView title;
    private FragmentManager fragmentManager;
    private String id;
    private String type;

    // The system re-creates the fragment with this one; onCreateView then reads the arguments.
    public NewsFilmWebFragment() {
    }

    /**
     * The values go both into fields and into the argument bundle. The system re-creates the
     * fragment through the no-argument constructor, which loses the fields, but the arguments
     * survive.
     */
    public NewsFilmWebFragment(String url, String id, String type) {
        this.url = url;
        this.id = id;
        this.type = type;
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("id", id);
        args.putString("type", type);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null id means the fields were never set, so all three values are read back from the
        // bundle written by the three-argument constructor.
        if (id == null) {
            url = getArguments().getString("url");
            id = getArguments().getString("id");
            type = getArguments().getString("type");
        }
        this.inflater = inflater;
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_item_info_web, null);
        // Order matters: initWebView looks up sv_switch, which initevent then uses, and the fetch
        // starts before the child fragments are attached.
        initWebView(rootView);
        initdata();
        initevent();
        return rootView;
    }

    private void initWebView(View rootView) {
        wv_detail = (WebView) rootView.findViewById(R.id.wv_detail);

        WebSettings webSettings = wv_detail.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setBuiltInZoomControls(false); //不显示放大缩小按钮
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(false); //不支持缩放
        webSettings.setUseWideViewPort(true); //支持viewport

        wv_detail.setHapticFeedbackEnabled(false);
        // A scale of 0 leaves the WebView's default initial scale in effect.
        wv_detail.setInitialScale(0);

        wv_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with the enlarge: scheme are consumed here and never loaded; every other
                // URL is left for the WebView to load itself.
                if (url.startsWith("enlarge:")) {
                    return true;
                } else return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        if (type.equals("1")) {
            new MyAsnycTask().execute(url, "");
        } else {
            new MyAsnycTask().execute(url);
        }

        sv_switch = (SlideDetailsLayout) rootView.findViewById(R.id.sv_switch);
        sv_goods_info = (ScrollView) rootView.findViewById(R.id.sv_goods_info);
    }


    private void initevent() {
        sv_switch.setOnSlideDetailsListener(this);
    }


    private void initdata() {
        fragmentList = new ArrayList<>();
        newsCommentFragment = new NewsCommentFragment("3", id);
        fragmentManager = getChildFragmentManager();
        adComFragment = new ADComFragment("3");
        // commitAllowingStateLoss lets these transactions go through even after the fragment's
        // state has been saved; the two children fill the fl_ad and fl_content containers.
        fragmentManager.beginTransaction().replace(R.id.fl_ad, adComFragment).commitAllowingStateLoss();
        fragmentManager.beginTransaction().replace(R.id.fl_content, newsCommentFragment).commitAllowingStateLoss();
    }

    private void updateWebView() {
        wv_detail.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
    }

    /**
     * This alternative client refuses every navigation and, once a page finishes, turns network
     * image loading back on through the webSettings field.
     */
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


    /**
     * A status of OPEN locks the host's pager, shows its title and hides its tabs; any other
     * status restores all three.
     */
    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {
        if (status == SlideDetailsLayout.Status.OPEN) {
            ((NewsFilmDetailActivity) getActivity()).vp_content.setNoScroll(true);
            ((NewsFilmDetailActivity) getActivity()).isTitleShow(true);
            ((NewsFilmDetailActivity) getActivity()).psts_tabs.setVisibility(View.GONE);
        } else {
            ((NewsFilmDetailActivity) getActivity()).vp_content.setNoScroll(false);
            ((NewsFilmDetailActivity) getActivity()).isTitleShow(false);
            ((NewsFilmDetailActivity) getActivity()).psts_tabs.setVisibility(View.VISIBLE);

        }
    }

    private class MyAsnycTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Runs off the main thread and fetches the article HTML for the fragment's url field.
            return NewsFilmDetailsService.getNewsDetails(url);
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so it may touch the WebView. With a null base URL the page
            // is treated as about:blank, so relative links in the HTML have no host to resolve
            // against.
            wv_detail.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);

        }
    }


}
