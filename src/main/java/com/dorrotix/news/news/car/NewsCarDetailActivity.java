/*
 * Screen for one car news article. onCreate reads either a News2Bean or a saved ColiectionBean
 * from the intent, works out the detail URL and sends a GET through ApRequest. The JSON reply is
 * parsed into one of two beans. The matching page fragment (NewsComWebFragment or
 * NewsCarWebFragment) is then added to a pager with a tab strip. The title bar offers back,
 * collect and share. vp_content, psts_tabs and isTitleShow are what the child fragments use to
 * lock the pager and toggle the title. onDestroy cancels any requests this activity still has
 * pending.
 */
package com.dorrotix.news.news.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrotix.news.R;
import com.dorrotix.news.adapter.ItemTitlePagerAdapter;
import com.dorrotix.news.base.BaseActivity;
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

public class NewsCarDetailActivity extends BaseActivity {

	private TextView tv_title;

	private ImageView back;

	/**
	 * Public so page fragments can switch swiping off while their details panel is open.
	 */
	public NoScrollViewPager vp_content;

	public PagerSlidingTabStrip psts_tabs;

	private List<Fragment> fragmentList = new ArrayList<Fragment>();

    private News2Bean news;

    private String URL;

	private ImageView mTitleBarItemIv,share;

	private ColiectionBean collection;
	
	String source = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		initdata();
		initview();
		initevent();
	}

	private void initdata() {
		// cid and id are not declared here, so they come from BaseActivity; 9 matches the
		// "/infor/9/" path and the "9" passed to NewsComWebFragment.
		cid = 9;
		news = (News2Bean) getIntent().getSerializableExtra("news");
		collection = (ColiectionBean) getIntent().getSerializableExtra("collection");
		// If the intent carries both extras, both blocks run, and each sends its own request and
		// adds its own page.
		if(collection!=null){
			URL = collection.detail_url;
			id = collection.id;
			source = collection.source;
			executeApRequest(newDetailReq(URL));
		}
		if (news != null) {
			id =news.id+"";
			source = news.source;
			// A non-null exhtype picks the host's HTML page; for id 123 that is HttpUrl.HOST +
			// "/infor/9/123.html". Otherwise the structured-news API URL is used.
			if(news.exhtype != null){
				URL = HttpUrl.HOST + "/infor/9/"+news.id+".html";
			}else{
				URL = "http://api.ycapp.yiche.com/appnews/GetStructNews?newsId="+news.id+"&ts=20160912095737&plat=2&theme=0&version=7.5";
			}

			executeApRequest(newDetailReq(URL));
		}
	}
	/**
	 * 执行ApRequest
	 */
	@Override
	protected void executeApRequest(ApRequest request) {
		if (request != null) {
			// The tag ties the request to this activity, matching the cancelAll(this) call in
			// onDestroy.
			request.tag = this;
			Log.d("executeApRequest :", "req url:" + request.getUrl() + "  form data: " + request.getFormData());
			request.execute();
		}
	}
	private ApRequest newDetailReq(String url) {
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		req.setUrl(url);
		req.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				// Any status other than 200 shows a network error toast and adds no page.
				if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
					Toast.makeText(NewsCarDetailActivity.this,"网络错误", Toast.LENGTH_LONG).show();
					return;
				}
				try {
					JSONObject jo = new JSONObject(new String(response.getBody()));
					String code = jo.optString("code");
					String msg = jo.optString("msg");
					// optString returns an empty string for missing keys, so only code "1" with
					// the exact success message selects the fastjson NewsDetail2bean path.
					if(code != null && msg != null && code.equals("1") && msg.equals("成功")){
						JSONObject data = jo.getJSONObject("data");
						NewsDetail2bean newsDetail = JSON.parseObject(data.toString(),NewsDetail2bean.class);
						updataview(newsDetail);
					}else{
						JSONObject data = jo.getJSONObject("data");
						// getJSONArray throws if data has no content array; the catch below
						// swallows it, so no page is added.
						data.getJSONArray("content");
						NewsCarDetailBean newsDetail = GsonTools.fromGsonToBean(data.toString(), NewsCarDetailBean.class);
						updataview(newsDetail);
					}
				
				} catch (Exception e) {
					e.printStackTrace();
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
	 * Each call appends to fragmentList and sets a new adapter over the whole list. An offscreen
	 * limit of 2 keeps up to two pages on each side alive.
	 */
	private void updataview(NewsCarDetailBean newsDetail) {
		fragmentList.add(new NewsCarWebFragment(newsDetail, id));
		vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(),fragmentList,source));
		vp_content.setOffscreenPageLimit(2);
		psts_tabs.setViewPager(vp_content);
	}

	private void updataview(NewsDetail2bean newsDetail) {
		fragmentList.add(new NewsComWebFragment(newsDetail, id, "9"));
		vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(),fragmentList,source));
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
			public void onClick(View view) {
				// Opened from favourites, the article is already collected.
				if (news == null) return;
				// A new DAO is created per click; the record uses the article id and QI_CHE type,
				// and detail_url is the URL this screen loaded.
				ColiectionBean coliection = new ColiectionBean();
				ColiectionDao coliectionDao = new ColiectionDao(NewsCarDetailActivity.this);
				coliection.id = id;
				coliection.type = ColiectionBean.QI_CHE;
				coliection.source = news.source;
				coliection.title = news.title;
				coliection.reply_count = news.replyCount+"";
				coliection.public_time = news.ptime;
				if (news.img!=null) {
					List<String> imgUrlList = news.img;
					// The first three images fill pic1 to pic3, and a slot stays null when the
					// list is shorter or the entry is null. With two images, pic3 is null.
					coliection.pic1 = imgUrlList.size() < 1 || imgUrlList.get(0) == null ? null : imgUrlList.get(0);
					coliection.pic2 = imgUrlList.size() < 2 || imgUrlList.get(1) == null ? null : imgUrlList.get(1);
					coliection.pic3 = imgUrlList.size() < 3 || imgUrlList.get(2) == null ? null : imgUrlList.get(2);
				}
				coliection.detail_url = URL;
				// A toast is shown only when the save returns true; a false result gives no
				// feedback.
				boolean savCollection = coliectionDao.savCollection(coliection);
				if(savCollection){
					Util.showToast("收藏成功", NewsCarDetailActivity.this);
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
		// Drops pending requests tagged with this activity, so their callbacks do not run against
		// a destroyed screen.
		Airport.getPlane().cancelAll(this);
	}
}
