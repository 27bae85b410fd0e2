/*
 * Shows the detail of one book or info item as a single-page pager. initdata reads a "collection"
 * or "news" extra from the intent, sets id, source and URL, and sends a GET for the detail. The
 * response callback parses either a "data" object or a "book" object, and the matching updataview
 * overload appends one fragment and rebinds the pager and tab strip. initdata starts the request
 * before initview looks up the views, so the callback relies on the views already being bound when
 * it runs. id, source and URL are shared with the collect button, and onDestroy cancels pending
 * requests for this activity.
 */
package com.dorrotix.news.news.book;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrotix.news.R;
import com.dorrotix.news.adapter.ItemTitlePagerAdapter;
import com.dorrotix.news.base.BaseActivity;
import com.dorrotix.news.bean.BookslListBean;
import com.dorrotix.news.bean.ColiectionBean;
import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.constant.HttpUrl;
import com.dorrotix.news.dao.ColiectionDao;
import com.dorrotix.news.news.NewsComWebFragment;
import com.dorrotix.news.news.NewsDetail2bean;
import com.dorrotix.news.plane.Airport;
import com.dorrotix.news.plane.ApRequest;
import com.dorrotix.news.plane.ApResponse;
import com.dorrotix.news.plane.IApCallback;
import com.dorrotix.news.utils.GsonTools;
import com.dorrotix.news.utils.Util;
import com.dorrotix.news.view.NoScrollViewPager;
import com.dorrotix.news.view.astuetz.PagerSlidingTabStrip;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsBooksDetailActivity extends BaseActivity {
	private ImageView back;
	private ImageView share;
	private TextView tv_title;
	private ColiectionBean collection;
	private News2Bean news;
	public PagerSlidingTabStrip psts_tabs;
	public NoScrollViewPager vp_content;
	/**
	 * Grows by one fragment per successful response; if both extras are present, two requests run
	 * and the list can hold two pages. Each updataview builds a fresh adapter over the whole list.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	private ImageView mTitleBarItemIv;

	/**
	 * Detail address that was requested; the collect button also stores it as detail_url, so
	 * reopening from favourites requests the same address.
	 */
	private String URL;
	/**
	 * Handed to every new ItemTitlePagerAdapter; it stays "" when neither extra is present.
	 */
	String source = "";
	
	private String encode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);

		initdata();
		initview();
		initevent();
	}

	private void initdata() {
		// cid is inherited from BaseActivity; 8 matches the channel number in the info URL path
		// and the "8" given to NewsComWebFragment.
		cid = 8;
		news = (News2Bean) getIntent().getSerializableExtra("news");
		collection = (ColiectionBean) getIntent().getSerializableExtra(
				"collection");
		// A collection extra supplies URL, id and source and requests the saved URL.
		if (collection != null) {
			URL = collection.detail_url;
			id = collection.id;
			source = collection.source;
			executeApRequest(newDetailReq(URL));
		}
		// A news extra overrides id and source set from a collection. When exhtype is set, the
		// info path is used: news.id 42 gives HOST + "/infor/8/42.html". Otherwise the book API
		// address is used.
		if (news != null) {
			id = news.id + "";
			source = news.source;

			if (news.exhtype != null) {
				URL = HttpUrl.HOST + "/infor/8/" + news.id + ".html";
			} else {
				URL = "http://books.example/api/v1/book//" + news.id;
			}
			executeApRequest(newDetailReq(URL));
		}

	}
	
	/**
	 * Builds, but does not send, a GET whose callback turns the response into exactly one pager
	 * page; callers pass it to executeApRequest.
	 */
	private ApRequest newDetailReq(String url) {
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		req.setUrl(url);
		req.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest request,
					ApResponse response) {
				// A non-200 status only shows a toast. onTimeout is empty, so in both cases the
				// pager stays without pages.
				if(response.getStatusCode()!=HttpURLConnection.HTTP_OK){
					Toast.makeText(NewsBooksDetailActivity.this, "网络错误", Toast.LENGTH_LONG).show();
				}else{
				try {
					JSONObject jo = new JSONObject(new String(response.getBody()));
					String code = jo.optString("code");
					String msg = jo.optString("msg");
					
					// optString returns "" for a missing key, so a reply without code or msg falls
					// to the book branch. Only code "1" together with the fixed msg text selects
					// the "data" object.
					if(code!=null && msg!=null && code.equals("1") && msg.equals("成功")){
						JSONObject data = jo.getJSONObject("data");
						NewsDetail2bean newsDetail = JSON.parseObject(data.toString(),NewsDetail2bean.class);
						updataview(newsDetail);
					}else{
						// Any reply that does not match takes this branch; if it has no "book"
						// object, getJSONObject throws and the catch below drops the response.
						JSONObject book = jo.getJSONObject("book");
						BookslListBean newsDetail = GsonTools.fromGsonToBean(book.toString(), BookslListBean.class);
						updataview(newsDetail);
					}
				} catch (Exception e) {
					// Parse failures are only printed, so no fragment is added and the screen
					// stays empty.
					e.printStackTrace();
				}
				}

			}
			@Override
			public void onTimeout(ApRequest request) {
			}
		});
		return req;
	}

	private void initview() {
		psts_tabs = (PagerSlidingTabStrip) findViewById(R.id.psts_tabs);
		vp_content = (NoScrollViewPager) findViewById(R.id.vp_content);
		tv_title = (TextView) findViewById(R.id.tv_title);
		back = (ImageView) findViewById(R.id.iv_back);
		mTitleBarItemIv = (ImageView) findViewById(R.id.title_bar_item_iv);
		share = (ImageView) findViewById(R.id.title_bar_item_share);
	}
	/**
	 * The three overloads differ only in the fragment they append. Each one resets the adapter and
	 * reattaches the tab strip so the strip sees the current page count.
	 */
	private void updataview(BookslListBean newsDetail) {
		fragmentList.add(new NewsBooksWebFragment(newsDetail, id));
		vp_content.setAdapter(new ItemTitlePagerAdapter(
				getSupportFragmentManager(), fragmentList, source));
		// Keeps up to two pages on each side alive when the list holds more than one fragment.
		vp_content.setOffscreenPageLimit(2);
		psts_tabs.setViewPager(vp_content);
	}
	private void updataview(NewsDetail2bean newsDetail) {
		fragmentList.add(new NewsComWebFragment(newsDetail, id,"8"));
		vp_content.setAdapter(new ItemTitlePagerAdapter(
				getSupportFragmentManager(), fragmentList, source));
		vp_content.setOffscreenPageLimit(2);
		psts_tabs.setViewPager(vp_content);
	}
	
	private void updataview(String url) {
		fragmentList.add(new NewsBooksWebFragment(url, id));
		vp_content.setAdapter(new ItemTitlePagerAdapter(
				getSupportFragmentManager(), fragmentList, source));
		vp_content.setOffscreenPageLimit(2);
		psts_tabs.setViewPager(vp_content);
	}

	private void initevent() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitleBarItemIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opened from favourites, the article is already collected.
				if (news == null) return;
				ColiectionBean coliection = new ColiectionBean();
				ColiectionDao coliectionDao = new ColiectionDao(
						NewsBooksDetailActivity.this);
				coliection.id = id;
				coliection.type = ColiectionBean.XIAO_SHUO;
				coliection.source = news.source;
				coliection.title = news.title;
				coliection.public_time = news.ptime;
				// Takes the first three images in order. Each slot is null when the list is too
				// short or the entry is null; for example, a two-item list fills pic1 and pic2 and
				// leaves pic3 null.
				if (news.img != null) {
					List<String> imgUrlList = news.img;
					coliection.pic1 = imgUrlList.size() < 1 || imgUrlList.get(0) == null ? null
							: imgUrlList.get(0);
					coliection.pic3 = imgUrlList.size() < 3 || imgUrlList.get(2) == null ? null
							: imgUrlList.get(2);
					coliection.pic2 = imgUrlList.size() < 2 || imgUrlList.get(1) == null ? null
							: imgUrlList.get(1);
				}
				coliection.detail_url = URL;
				// The toast appears only when savCollection returns true; a false result gives no
				// feedback.
				boolean savCollection = coliectionDao.savCollection(coliection);
				if (savCollection) {
					Util.showToast("收藏成功", NewsBooksDetailActivity.this);
				}
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
	}

	private void share() {
	}

	/**
	 * Callback from BaseActivity that shows or removes the title text; GONE also frees its layout
	 * space.
	 */
	@Override
	public void isTitleShow(boolean isShow) {
		if (isShow) {
			tv_title.setVisibility(View.VISIBLE);
		} else {
			tv_title.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and asks Airport's plane to cancel requests for this
		// activity, so late callbacks do not touch the destroyed views.
		Airport.getPlane().cancelAll(this);
	}
}
