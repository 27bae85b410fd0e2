/*
 * Shows one article in a WebView, with an ad slot and a comment list placed below it as child
 * fragments. onCreateView wires the views and starts MyAsnycTask, which downloads the article
 * markup through NewsMilitatayDetailsService off the main thread and loads it into the WebView.
 * Sliding the SlideDetailsLayout open or closed drives the hosting NewsMilitaryDetailActivity:
 * paging is locked, the title is shown and the tabs are hidden while it is open. The url and id
 * fields, restored from the arguments when the system re-creates the fragment, feed both the
 * download and the comment fragment.
 */
package com.dorrotix.news.news.military;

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

public class NewsmilitaryWebFragment extends Fragment implements SlideDetailsLayout.OnSlideDetailsListener {
      private Context context;
      private WebSettings webSettings;
      /**
       * Public, so code outside the fragment can reach the WebView directly.
       */
      public WebView wv_detail;
      private ScrollView sv_goods_info;
      private SlideDetailsLayout sv_switch;
      private String url;
      private String id;
      private ArrayList<Object>fragmentList;
   
      private ADComFragment adComFragment;
      private FragmentManager fragmentManager;
      private LayoutInflater inflater;
      private NewsCommentFragment newsCommentFragment;
    
      private String mHtml;
      private TextView title;

      
    // The system re-creates the fragment with this one; onCreateView then reads the arguments.
    public NewsmilitaryWebFragment() {
  	}

    /**
     * The arguments Bundle keeps url and id, so an instance re-created through the empty
     * constructor can still recover them.
     */
    public NewsmilitaryWebFragment(String url, String id) {
  		super();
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
          // A null id means the fragment came through the empty constructor, so both values are
          // read back from the arguments Bundle.
          if (id == null) {
              url = getArguments().getString("url");
              id = getArguments().getString("id");
          }
          this.inflater=inflater;
          context=getActivity();
          // Inflated with a null root, so the layout's own root layout parameters are not applied
          // against a parent here.
          View inflate = inflater.inflate(R.layout.fragment_item_info_web, null);
          // initWebView has to run first: it starts the download and assigns sv_switch, and
          // initevent sets a listener on sv_switch.
          initWebView(inflate);
          initdata();
          initevent();
          return  inflate;
      }
        private void initWebView(View inflate) {
          wv_detail=(WebView)inflate.findViewById(R.id.wv_detail);
          final WebSettings webSettings = wv_detail.getSettings();
          webSettings.setDefaultTextEncodingName("UTF-8");
          webSettings.setJavaScriptEnabled(true);
          webSettings.setBuiltInZoomControls(false);
          webSettings.setLightTouchEnabled(true);
          webSettings.setSupportZoom(false);
          webSettings.setUseWideViewPort(true);
  		wv_detail.setHapticFeedbackEnabled(false);
  		// A scale of 0 leaves the WebView on its default initial zoom.
  		wv_detail.setInitialScale(0);
  		wv_detail.setWebViewClient(new WebViewClient() {

  			@Override
  			public boolean shouldOverrideUrlLoading(WebView view, String url) {
  				// Links with the enlarge: scheme are consumed here and never navigated; every
  				// other URL is left to the WebView to load.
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
  		// The download starts before the surrounding layout views are looked up, so the network
  		// fetch and the view setup overlap.
  		new MyAsnycTask().execute(url);
          sv_switch = (SlideDetailsLayout) inflate.findViewById(R.id.sv_switch);
          sv_goods_info = (ScrollView) inflate.findViewById(R.id.sv_goods_info);
      }
     private  void initevent() {
         sv_switch.setOnSlideDetailsListener(this);
      }
         private  void initdata() {

         		fragmentList = new ArrayList<Object>();
         		    // The comment fragment gets the article id, so it must be built after
         		    // onCreateView has restored id.
         		    newsCommentFragment = new NewsCommentFragment("4",id);
         		fragmentManager = getChildFragmentManager();
         		 adComFragment = new ADComFragment("4");
         		// commitAllowingStateLoss lets the commit go through even after the state has been
         		// saved, at the price of losing this transaction if the state is later restored.
         		fragmentManager.beginTransaction().replace(R.id.fl_ad, adComFragment).commitAllowingStateLoss();
         		fragmentManager.beginTransaction().replace(R.id.fl_content, newsCommentFragment).commitAllowingStateLoss();
         }
     
       /**
        * Reloads mHtml with no base URL, the same way the async result is shown.
        */
       private void updateWebView() {
         	wv_detail.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
   	}
   	
   	
   	/**
   	 * 监听网页图片加载
   	 */
   	private  class GoodsDetailWebViewClient extends WebViewClient {

   		// 网页阻止 拦截URL加载 和使用
   		@Override
   		public boolean shouldOverrideUrlLoading(WebView view, String url) {
   			// Returning true consumes every navigation request, so no link opened in this client
   			// leaves the current page.
   			return true;
   		}

   		// 网页加载完成 打开图片加载
   		@Override
   		public void onPageFinished(WebView view, String url) {
   			super.onPageFinished(view, url);
   			webSettings.setBlockNetworkImage(false);
   		}
   	}
   	
   	
       /**
   	 * 侧滑状态切换回调
   	 */
   	@Override
   	public void onStatucChanged(SlideDetailsLayout.Status status) {
   		// Each branch casts the host to NewsMilitaryDetailActivity, so the fragment can only be
   		// hosted by that activity. OPEN locks the pager, shows the title and hides the tabs, and
   		// any other status reverses all three.
   		if (status == SlideDetailsLayout.Status.OPEN) {
   			 ((NewsMilitaryDetailActivity)getActivity()).vp_content.setNoScroll(true);
   			 ((NewsMilitaryDetailActivity)getActivity()).isTitleShow(true);
   			 ((NewsMilitaryDetailActivity)getActivity()).psts_tabs.setVisibility(View.GONE);

   		} else {
   			 ((NewsMilitaryDetailActivity)getActivity()).vp_content.setNoScroll(false);
   			 ((NewsMilitaryDetailActivity)getActivity()).isTitleShow(false);
   			 ((NewsMilitaryDetailActivity)getActivity()).psts_tabs.setVisibility(View.VISIBLE);
   		}

   	}

   	
   	/**
   	 * 异步加载
   	 */
   	private  class MyAsnycTask extends AsyncTask<String, String, String> {

   		/**
   		 * Reads the fragment's url field rather than params; execute is called with that same
   		 * value.
   		 */
   		@Override
   		protected String doInBackground(String... params) {
   			// 访问网络 获取新闻详情html代码
   			return NewsMilitatayDetailsService.getNewsDetails(url);
   		}

   		@Override
   		protected void onPostExecute(String s) {
   			// With a null base URL, relative links in the fetched markup have no source page to
   			// resolve against.
   			wv_detail.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
   
   		}
   	}

}
