/*
 * Pager page that shows one sports article as HTML in a WebView, with an ad fragment and a comment
 * fragment inside a SlideDetailsLayout. MyAsnycTask fetches the page off the main thread through
 * NewsSportDetailsService and loads the result as data with no base URL. When the slide layout
 * opens, the fragment tells NewsSportsDetailActivity to lock paging, show its title and hide the
 * tabs; when it closes, this is reversed. The fragment must therefore be hosted by that activity.
 */
package com.dorrotix.news.news.sports;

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

public class NewsSportsWebFragment extends Fragment implements SlideDetailsLayout.OnSlideDetailsListener{

    public WebView wv_detail;
    private ArrayList<Object> fragmentList;
    private Context context;

    private NewsCommentFragment newsCommentFragment;
    private WebSettings webSettings;
    private LayoutInflater inflater;
    private FragmentManager fragmentManager;
    private ADComFragment adComFragment;
    private TextView title;
    private SlideDetailsLayout sv_switch;
    private ScrollView sv_goods_info;
    private String mHtml;

    private String  url ;
    private String id;



    // The system re-creates the fragment with this one; onCreateView then reads the arguments.
    public NewsSportsWebFragment(){
    }

    /**
     * The values are also stored as arguments, so a copy re-created through the empty constructor
     * can recover them.
     */
    public NewsSportsWebFragment(String url,String id){
      this.url = url;
      this.id = id;
      Bundle args = new Bundle();
      args.putString("url", url);
      args.putString("id", id);
      setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null id means the system re-created the fragment, so both values are read back from
        // the arguments.
        if (id == null) {
            url = getArguments().getString("url");
            id = getArguments().getString("id");
        }
        this.inflater = inflater;
        this.context = getActivity();
        View  rootView = inflater.inflate(R.layout.fragment_item_info_web,null);
        initWebView(rootView);
        initdata();
        initevent();
        return rootView;
    }

    private void initWebView(View rootView) {
        wv_detail = (WebView) rootView.findViewById(R.id.wv_detail);

        WebSettings webSettings  = wv_detail.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        wv_detail.setHapticFeedbackEnabled(false);
        // An initial scale of 0 leaves the starting zoom to the WebView default, alongside the
        // wide viewport.
        wv_detail.setInitialScale(0);

        wv_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with the enlarge: scheme are consumed so the WebView does not navigate;
                // every other link loads inside the WebView.
                if (url.startsWith("enlarge:")) {
                    return true;
                }
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // The task reads the url field when it runs in the background, not the value passed to
        // execute.
        new MyAsnycTask().execute(url);

        sv_switch = (SlideDetailsLayout) rootView.findViewById(R.id.sv_switch);
        sv_goods_info = (ScrollView) rootView.findViewById(R.id.sv_goods_info);

    }

    private void initevent() {

        sv_switch.setOnSlideDetailsListener(this);
    }

    private void initdata() {
        fragmentList = new ArrayList<>();
        // The comment and ad child fragments both get channel "5"; commitAllowingStateLoss lets
        // the commits go through even after the state has been saved.
        newsCommentFragment = new NewsCommentFragment("5",id);
        fragmentManager = getChildFragmentManager();

        adComFragment = new ADComFragment("5");
        fragmentManager.beginTransaction().replace(R.id.fl_ad,adComFragment).commitAllowingStateLoss();

        fragmentManager
                .beginTransaction()
                .replace(R.id.fl_content, newsCommentFragment)

                .commitAllowingStateLoss();


    }




    private void updateWebView() {
        wv_detail.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
    }


    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {
        // The casts need NewsSportsDetailActivity as host; any other activity would throw
        // ClassCastException.
        if(status == SlideDetailsLayout.Status.OPEN){
            ((NewsSportsDetailActivity)getActivity()).vp_content.setNoScroll(true);
            ((NewsSportsDetailActivity)getActivity()).isTitleShow(true);
            ((NewsSportsDetailActivity)getActivity()).psts_tabs.setVisibility(View.GONE);
        }else {
            ((NewsSportsDetailActivity)getActivity()).vp_content.setNoScroll(false);
            ((NewsSportsDetailActivity)getActivity()).isTitleShow(false);
            ((NewsSportsDetailActivity)getActivity()).psts_tabs.setVisibility(View.VISIBLE);
        }
    }



    /**
     *  异步加载详情页面
     */

    private class MyAsnycTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread because Jsoup's connect blocks for up to nine seconds.
            return NewsSportDetailsService.getNewsDetails(url);
        }

        @Override
        protected void onPostExecute(String data) {

            // The page is loaded with a null base URL, so relative links in it cannot resolve
            // against the article's site.
            wv_detail.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
    }
}
