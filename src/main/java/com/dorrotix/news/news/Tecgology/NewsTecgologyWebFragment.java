/*
 * Shows a technology article as HTML in a WebView inside a SlideDetailsLayout, with an ad fragment
 * and a comment fragment below it. It also keeps the host activity's pager and tabs in step with
 * the slide state. onCreateView restores the bean and id from the arguments when needed. It then
 * calls initWebView, which configures the WebView and starts MyAsnycTask to build the HTML off the
 * main thread, then initdata to place the child fragments, then initevent to register the slide
 * listener. The host must be NewsTecgologyDetailActivity, because the slide callback casts to it.
 */
package com.dorrotix.news.news.Tecgology;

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

public class NewsTecgologyWebFragment extends Fragment implements SlideDetailsLayout.OnSlideDetailsListener{
    private String id;
    private WebSettings webSettings;
    private String mHtml;
    public WebView wv_detail;
    private LayoutInflater inflater;

    private SlideDetailsLayout sv_switch;//控制上下切换控件
    private ScrollView sv_goods_info;


    private ArrayList<Object> fragmentList;
    private FragmentManager fragmentManager;
    private Context context;
    private NewsCommentFragment newsCommentFragment;
    private ADComFragment adComFragment;
    private TextView title;
    private TecgologyBean newsDetail;
    // The system re-creates the fragment with this one; onCreateView then reads the arguments.
    public NewsTecgologyWebFragment() {
    }

    /**
     * Also keeps the bean and id in the arguments, so a fragment re-created by the framework after
     * a restore shows the same article.
     */
    public NewsTecgologyWebFragment(TecgologyBean newsDetail, String id) {
        this.newsDetail = newsDetail;
        this.id=id;
        Bundle args = new Bundle();
        args.putSerializable("newsDetail", newsDetail);
        args.putString("id", id);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null id means the no-argument constructor was used, so both values come from the
        // arguments saved by the other constructor.
        if (id == null) {
            newsDetail = (TecgologyBean) getArguments().getSerializable("newsDetail");
            id = getArguments().getString("id");
        }
        this.inflater = inflater;
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_item_info_web, null);

        initWebView(view);
        initdata();
        initevent();
        return view;
    }

    private void initWebView(View view) {



        wv_detail = (WebView) view.findViewById(R.id.wv_detail);


        WebSettings webSettings = wv_detail.getSettings();

        webSettings.setDefaultTextEncodingName("UTF-8");
        // JavaScript is enabled for the loaded article HTML.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        wv_detail.setHapticFeedbackEnabled(false);
        // A scale of 0 leaves the initial zoom to the WebView's default.
        wv_detail.setInitialScale(0);
        wv_detail.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Swallow "enlarge:" links; every other URL loads in the WebView
                return url.startsWith("enlarge:");
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // The task is started before sv_switch is looked up, but onPostExecute touches only
        // wv_detail.
        new MyAsnycTask().execute();

        sv_switch = (SlideDetailsLayout) view.findViewById(R.id.sv_switch);
        sv_goods_info = (ScrollView) view.findViewById(R.id.sv_goods_info);
    }


    private void initevent() {
        sv_switch.setOnSlideDetailsListener(this);
    }

    private void initdata() {
        fragmentList = new ArrayList<>();
        // The comment fragment gets "7" and the article id; the ad fragment below gets the same
        // "7".
        newsCommentFragment = new NewsCommentFragment("7",id);
        fragmentManager= getChildFragmentManager();
        adComFragment=new ADComFragment("7");
        // commitAllowingStateLoss lets these commits go through even after the state has been
        // saved, but such a commit can be lost on restore.
        fragmentManager.beginTransaction().replace(R.id.fl_ad, adComFragment).commitAllowingStateLoss();
        fragmentManager.beginTransaction().replace(R.id.fl_content, newsCommentFragment).commitAllowingStateLoss();
    }



    private class GoodsDetailWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webSettings.setBlockNetworkImage(false);//同步显示图片
        }
    }


    /**
     * 将 mHtml 加载到 WebView 中
     */
    private void updateWebView() {
        wv_detail.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
    }

    /**
     * 详情页状态的回调
     */
    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {
        // OPEN locks the host's pager, shows its title and hides the tabs; any other status undoes
        // all three.
        if (status == SlideDetailsLayout.Status.OPEN) {
            ((NewsTecgologyDetailActivity)getActivity()).vp_content.setNoScroll(true);
            ((NewsTecgologyDetailActivity)getActivity()).isTitleShow(true);

            ((NewsTecgologyDetailActivity)getActivity()).psts_tabs.setVisibility(View.GONE);
        } else {
            ((NewsTecgologyDetailActivity)getActivity()).vp_content.setNoScroll(false);
            ((NewsTecgologyDetailActivity)getActivity()).isTitleShow(false);

            ((NewsTecgologyDetailActivity)getActivity()).psts_tabs.setVisibility(View.VISIBLE);
        }
    }

    private class MyAsnycTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread, passing null as the second argument plus the bean's
            // title and addtime; newsDetail must not be null here.
            return NewsTecgologyDetailsService.getNewsDetails(newsDetail,null, newsDetail.title, newsDetail.addtime);
        }

        @Override
        protected void onPostExecute(String result) {

            // With a null base URL, relative links in the result have no page address to resolve
            // against.
            wv_detail.loadDataWithBaseURL(null,
                    result, "text/html", "utf-8", null);
        }
    }



}
