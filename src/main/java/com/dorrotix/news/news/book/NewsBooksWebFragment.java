/*
 * Shows one book article in a WebView, with ads and comments below it, inside a layout that slides
 * between the article and its details. onCreateView first restores newsDetail, url and id from the
 * arguments if needed. initWebView then configures the WebView and starts MyAsnycTask, which
 * builds or fetches the HTML off the main thread and loads it when done. initdata places
 * ADComFragment and NewsCommentFragment as child fragments. initevent registers the slide
 * listener, which relies on initWebView having already found sv_switch.
 */
package com.dorrotix.news.news.book;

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
import com.dorrotix.news.bean.BookslListBean;
import com.dorrotix.news.news.ADComFragment;
import com.dorrotix.news.news.NewsCommentFragment;
import com.dorrotix.news.utils.DateTools;
import com.dorrotix.news.view.SlideDetailsLayout;

import java.util.ArrayList;

public class NewsBooksWebFragment extends Fragment implements SlideDetailsLayout.OnSlideDetailsListener{
	
	public WebView wv_detail;
	
	/**
	 * When non-null, the article HTML is built from this bean; when null, the page at url is
	 * fetched instead.
	 */
	private BookslListBean newsDetail;
	
	private String mHtml;
	
	private Context context;
	private LayoutInflater inflater;
	private SlideDetailsLayout sv_switch;
	private ScrollView sv_goods_info;
	private WebSettings webSettings;
	private NewsCommentFragment newsCommentFragment;
	private ADComFragment adComFragment;
	private FragmentManager fragmentManager;
	private TextView title;
	private ArrayList<Object> fragmentList;

	private String id;
	private String url;
	

	// The system re-creates the fragment with this one; onCreateView then reads the arguments.
	public NewsBooksWebFragment() {
	}

	/**
	 * Keeps the values in fields for immediate use and also in the arguments bundle, so a
	 * re-created instance can restore them in onCreateView.
	 */
	public NewsBooksWebFragment(BookslListBean newsDetail,String id) {
		super();
		this.newsDetail = newsDetail;
		this.id=id;
		Bundle args = new Bundle();
		args.putSerializable("newsDetail", newsDetail);
		args.putString("id", id);
		setArguments(args);
	}
	
	public NewsBooksWebFragment(String url,String id) {
		super();
		this.url = url;
		this.id=id;
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("id", id);
		setArguments(args);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Both argument constructors assign id, so a null id means the fields were never set
		// directly and must come from the arguments. After the url constructor, newsDetail comes
		// back null and the task fetches url.
		if (id == null) {
			newsDetail = (BookslListBean) getArguments().getSerializable("newsDetail");
			url = getArguments().getString("url");
			id = getArguments().getString("id");
		}
		this.inflater = inflater;
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_item_info_web, null);
		// initWebView must run before initevent, because it assigns sv_switch, which initevent
		// registers the listener on.
		initWebView(view);
		initdata();
		initevent();
		return view;
	}

	private void initWebView(View view) {
		wv_detail = (WebView) view.findViewById(R.id.wv_detail);
		WebSettings webSettings = wv_detail.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 支持js
		webSettings.setJavaScriptEnabled(true);// 允许运行js
		webSettings.setBuiltInZoomControls(false);// 设置是否显示android自带的缩放按钮
		webSettings.setLightTouchEnabled(true);// 激活屏幕触摸焦点状态
		webSettings.setSupportZoom(false);// 不支持缩放
		webSettings.setUseWideViewPort(true);// 支持viewport
		wv_detail.setHapticFeedbackEnabled(false);// 设置屏幕无触摸反馈震动
		// A scale of 0 leaves the initial zoom to the WebView's default, which here depends on the
		// wide viewport enabled above.
		wv_detail.setInitialScale(0);
			
		wv_detail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links with the enlarge: scheme are consumed and the WebView does not navigate;
				// any other URL returns false and loads inside the same WebView.
				if (url.startsWith("enlarge:")) {// 如果是以该预定义类型开头，拦截过来
										
					return true;
				}
				return false;
			}

			 

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
		// Starts only after wv_detail is assigned, since onPostExecute writes into it.
		new MyAsnycTask().execute();
		sv_switch = (SlideDetailsLayout)view.findViewById(R.id.sv_switch);
		sv_goods_info = (ScrollView)view.findViewById(R.id.sv_goods_info);
		
	}

	private void initevent() {
		sv_switch.setOnSlideDetailsListener(this);
		
	}

	private void initdata() {
		 
		fragmentList = new ArrayList<Object>();
		
		
		// The comment fragment gets the article id so it lists comments for this article; both
		// children share the same "8" argument.
		newsCommentFragment = new NewsCommentFragment("8",id);
		fragmentManager = getChildFragmentManager();
		adComFragment = new ADComFragment("8");
		// commitAllowingStateLoss does not throw if the host state was already saved, but then the
		// replacement can be lost when the fragment is restored.
		fragmentManager.beginTransaction().replace(R.id.fl_ad,adComFragment).commitAllowingStateLoss();
		fragmentManager.beginTransaction().replace(R.id.fl_content, newsCommentFragment).commitAllowingStateLoss();
	}
	
	private void updateWebView() {
		wv_detail.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
		
	}

	
	private class GoodsDetailWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webSettings.setBlockNetworkImage(false);// 解决图片不显示
		}
	}

	/**
	 * doInBackground does the HTML building or network fetch off the UI thread; onPostExecute runs
	 * on the UI thread and is the only place the page content is loaded.
	 */
	private class MyAsnycTask extends AsyncTask<String,String,String>{
		private String data="";
		@Override
		protected String doInBackground(String... params) {
			if(newsDetail==null){
				data= NewsBooksDetailsService.getNewsDetails(url);
			}else{
				// createDate is divided by 1000 before being turned into a string for the date
				// formatter. For example, 1500000000000 becomes "1500000000" if it is an integral
				// type.
				data= NewsBooksDetailsService.getNewsDetails(newsDetail, null, newsDetail.name, DateTools.getStrTime_ymd(newsDetail.createDate/1000+""));
			}
			 
			return data;
		}
		@Override
		protected void onPostExecute(String result) {
			// With a null base URL, relative links and images in the HTML have no site to resolve
			// against.
			wv_detail.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
		}
	}

	/**
	 * On OPEN the host pager stops swiping, the title shows and the tabs hide; any other status
	 * reverses all three. The host must be a NewsBooksDetailActivity, or the cast throws
	 * ClassCastException.
	 */
	@Override
	public void onStatucChanged(SlideDetailsLayout.Status status) {
		if (status == SlideDetailsLayout.Status.OPEN) {
			 ((NewsBooksDetailActivity)getActivity()).vp_content.setNoScroll(true);
			 ((NewsBooksDetailActivity)getActivity()).isTitleShow(true);
			 ((NewsBooksDetailActivity)getActivity()).psts_tabs.setVisibility(View.GONE);
		}else{
			 ((NewsBooksDetailActivity)getActivity()).vp_content.setNoScroll(false);
			 ((NewsBooksDetailActivity)getActivity()).isTitleShow(false);
			 ((NewsBooksDetailActivity)getActivity()).psts_tabs.setVisibility(View.VISIBLE);
		}
	}
	
}
