/*
 * Shows one news article as a page: a background AsyncTask turns the NewsDetail2bean into HTML and
 * loads it into a WebView, while two child fragments fill the comment slot and the ad slot below
 * it. onCreateView restores the article, id and cid from the arguments when needed, then runs
 * initWebView (which starts the task), initdata (child fragments) and initevent (slide listener)
 * in that order. The listener is registered on sv_switch, which initWebView looks up first. When
 * the slide layout opens or closes, the hosting BaseActivity is told to lock or unlock its pager,
 * show or hide its title, and hide or show its tabs.
 */
package com.dorrotix.news.news;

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
import com.dorrotix.news.view.SlideDetailsLayout;

import java.util.ArrayList;

/**
 * 新闻详情界面
 */
public class NewsComWebFragment extends Fragment implements SlideDetailsLayout.OnSlideDetailsListener {
    private String id;
    private String cid;
    private TextView title;
    public WebView wv_detail;
    private WebSettings webSettings;
    // 上拉详情布局
    private SlideDetailsLayout sv_switch;

    /**
     * Article data, set either by the three-argument constructor or read back from the arguments
     * in onCreateView.
     */
    private NewsDetail2bean newsDetail;
    private NewsCommentFragment newsCommentFragment;
    private ADComFragment adComFragment;
    private FragmentManager fragmentManager;
    private String mHtml;
    private ArrayList<Object> fragmentList;
    private ScrollView sv_goods_info;
    private Context context;
    private LayoutInflater inflater;

    // The system re-creates the fragment with this one; onCreateView then reads the arguments.
    public NewsComWebFragment() {
    }

    /**
     * Keeps the values in fields for immediate use and also copies them into the arguments Bundle,
     * so an instance rebuilt by the system through the empty constructor can read them back;
     * putSerializable accepts the bean because NewsDetail2bean is Serializable.
     */
    public NewsComWebFragment(NewsDetail2bean newsDetail, String id, String cid) {
        this.newsDetail = newsDetail;
        this.id = id;
        this.cid = cid;
        Bundle args = new Bundle();
        args.putSerializable("newsDetail", newsDetail);
        args.putString("id", id);
        args.putString("cid", cid);
        setArguments(args);
    }

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // A null id means the fields were not set by the three-argument constructor, so they are
        // read back from the arguments; the article must be present there, since initWebView
        // dereferences it.
        if (id == null) {
            newsDetail = (NewsDetail2bean) getArguments().getSerializable("newsDetail");
            id = getArguments().getString("id");
            cid = getArguments().getString("cid");
        }

        this.inflater = inflater;
        this.context = getActivity();

        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container; the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_item_info_web, null);
        initWebView(rootView);
        initdata();
        initevent();

        return rootView;
    }

    /**
     * 初始化WebView
     *
     * @param rootView
     */
    private void initWebView(View rootView) {
        wv_detail = (WebView) rootView.findViewById(R.id.wv_detail);
        //获取webview配置
        WebSettings webSettings = wv_detail.getSettings();

        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置webview支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //去掉缩放按钮
        webSettings.setBuiltInZoomControls(false);
        //设置触摸焦点的形状 长按图片时会生成阴影进行遮罩，如果不需要，将其设置为false
        webSettings.setLightTouchEnabled(true);
        //设置不支持缩放
        webSettings.setSupportZoom(false);
        // Makes the WebView use the width given by a page's viewport meta tag instead of its
        // default viewport.
        webSettings.setUseWideViewPort(true);

        wv_detail.setHapticFeedbackEnabled(false);
        // Zero leaves the initial scale to the WebView's default behaviour under the settings
        // above.
        wv_detail.setInitialScale(0);

        //设置WebViewClient
        wv_detail.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拦截"enlarge:"链接，其余链接在当前WebView中加载
                if (url.startsWith("enlarge:")) {
                    // Returning true marks the URL as handled, so an enlarge: link is not loaded
                    // and nothing further happens.
                    return true;
                }
                return false;
            }

            //webview加载完后执行
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // The body passed here is not read, because doInBackground uses the newsDetail field
        // directly, so that field must be set before this line. The HTML reaches the WebView later
        // in onPostExecute, on the UI thread, possibly after onCreateView has returned.
        new MyAsnycTask().execute(newsDetail.body);
        // Looked up here because initevent, which runs afterwards, registers the slide listener on
        // it.
        sv_switch = (SlideDetailsLayout) rootView.findViewById(R.id.sv_switch);
        sv_goods_info = (ScrollView) rootView.findViewById(R.id.sv_goods_info);
    }


    private void initevent() {
        sv_switch.setOnSlideDetailsListener(this);
    }

    /**
     * Each child fragment gets its own transaction: comments go into fl_content and ads into
     * fl_ad, and replace drops whatever fragment held that slot before. commitAllowingStateLoss
     * commits even after state has been saved, at the cost that such a change may not survive a
     * restore.
     */
    private void initdata() {
        fragmentList = new ArrayList<>();
        // The argument order is cid then id, matching NewsCommentFragment's constructor.
        newsCommentFragment = new NewsCommentFragment(cid, id);
        fragmentManager = getChildFragmentManager();
        adComFragment = new ADComFragment(cid);

        fragmentManager.beginTransaction()
                .replace(R.id.fl_content, newsCommentFragment).commitAllowingStateLoss();
        fragmentManager.beginTransaction()
                .replace(R.id.fl_ad, adComFragment).commitAllowingStateLoss();
    }


    //更新WebView信息
    private void updateWebView() {
        wv_detail.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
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

    /**
     * Requires the host activity to be a BaseActivity, or the cast fails. OPEN stops the pager
     * from swiping, shows the title and hides the tab strip; any other status reverses all three.
     */
    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {
        if (status == SlideDetailsLayout.Status.OPEN) {
            ((BaseActivity) getActivity()).getVp_content().setNoScroll(true);
            ((BaseActivity) getActivity()).isTitleShow(true);
            ((BaseActivity) getActivity()).getPsts_tabs().setVisibility(View.GONE);
        } else {
            ((BaseActivity) getActivity()).getVp_content().setNoScroll(false);
            ((BaseActivity) getActivity()).isTitleShow(false);
            ((BaseActivity) getActivity()).getPsts_tabs().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the HTML off the UI thread and hands it to onPostExecute on the UI thread; each
     * initWebView call starts a fresh task.
     */
    private class MyAsnycTask extends AsyncTask<String, String, String> {
        /**
         * 后台线程中生成新闻详情的HTML。
         *
         * @param params 新闻正文（未使用）
         * @return 生成的HTML
         */
        @Override
        protected String doInBackground(String... params) {
            NewsComDetailsService comService = new NewsComDetailsService();
            // The four header values are set first, then getNewsDetails builds the page from the
            // whole bean.
            comService.setHtmlHead(NewsComDetailsService.HTML_SOURCE, newsDetail.source);
            comService.setHtmlHead(NewsComDetailsService.HTML_TITLE, newsDetail.title);
            comService.setHtmlHead(NewsComDetailsService.HTML_UTIME, newsDetail.ptime);
            comService.setHtmlHead(NewsComDetailsService.HTML_EDITORCODE, newsDetail.author);
            return comService.getNewsDetails(newsDetail);
        }

        /**
         * 在UI线程中把生成的HTML加载到WebView。
         *
         * @param result doInBackground()的返回值
         */
        @Override
        protected void onPostExecute(String result) {
            //在这里显示结果
            wv_detail.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
        }
    }
}
