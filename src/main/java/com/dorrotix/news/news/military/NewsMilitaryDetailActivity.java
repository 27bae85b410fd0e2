/*
 * Opens one military article, either from a list item (the "news" extra) or from a saved favourite
 * (the "collection" extra). Depending on the data, it either shows a page URL directly in a
 * NewsmilitaryWebFragment, or first fetches article JSON and shows it in a NewsComWebFragment.
 * When that JSON does not signal success, it falls back to the share URL in the response. The
 * chosen fragment goes into the ViewPager linked to the tab strip, and the title bar offers back,
 * save-to-favourites and share.
 */
package com.dorrotix.news.news.military;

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
import com.dorrotix.news.bean.ColiectionBean;
import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.constant.HttpUrl;
import com.dorrotix.news.dao.ColiectionDao;
import com.dorrotix.news.news.NewsComWebFragment;
import com.dorrotix.news.news.NewsDetail2bean;
import com.dorrotix.news.news.sports.SportsDetailBean;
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

public class NewsMilitaryDetailActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView back;
	/**
	 * Each updataview call appends one fragment and sets a new adapter over the whole list.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	String source = "";
	
	private ImageView mTitleBarItemIv;
	private ImageView share;
	private News2Bean news;
	private ColiectionBean collection;
	private String encode;
	private String URL;
	public PagerSlidingTabStrip  psts_tabs;
	public NoScrollViewPager vp_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news_detail);
		// initview must come first because initevent and initdata use the views it finds.
		initview();
		initevent();
		initdata();
	}



	private void initdata() {
		// cid and id are inherited fields, filled here before any fragment is built.
		cid=4;
		news = (News2Bean) getIntent().getSerializableExtra("news");
		collection = (ColiectionBean) getIntent().getSerializableExtra("collection");
		// If both extras are present, each branch adds its own fragment to the pager.
		if (collection != null){
			URL = collection.detail_url;
			id = collection.id;
			source = collection.source;
			// Saved URLs under HOST + "/infor/" are fetched as article JSON; any other saved URL
			// is shown directly as a web page.
			if (URL.startsWith(HttpUrl.HOST + "/infor/")) executeApRequest(request(URL)); else updataview(URL);
		}
		if (news != null){
			id = news.id+"";
			source = news.source;
			// A non-null exhtype selects the JSON endpoint for this id; otherwise the article's
			// web page is opened by id.
			if(news.exhtype != null){
				URL = HttpUrl.HOST + "/infor/4/"+ news.id + ".html";
				executeApRequest(request(URL));
			}else {
				URL = "http://wap.chinaiiss.com/touch/h5/"+news.id;
				updataview(URL);
			}
		}
	}
	
	private ApRequest request(String url) {
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		req.setUrl(url);
		req.setCallback(new IApCallback() {

			@Override
			public void onResponse(ApRequest request, ApResponse response) {

				// A non-200 status only shows a long toast, and a timeout does nothing, so in both
				// cases no fragment is added.
				if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
					Toast.makeText(NewsMilitaryDetailActivity.this, "网络错误", Toast.LENGTH_LONG).show();



				} else {
					try {

						JSONObject jo = new JSONObject(new String(response.getBody()));
						String code = jo.optString("code");
						String msg = jo.optString("msg");
						// Success needs code "1" and that exact msg string, and then data becomes
						// a NewsDetail2bean. Any other reply is read as a SportsDetailBean, and
						// its body.shareurl is shown as a web page.
						if (code!=null&&msg!=null&&code.equals("1")&&msg.equals("成功")){

							JSONObject data = jo.getJSONObject("data");
							NewsDetail2bean newsDetail = JSON.parseObject(data.toString(),NewsDetail2bean.class);
							updataview(newsDetail);
						} else {
							SportsDetailBean sportsDetail = GsonTools.fromGsonToBean(jo.toString(), SportsDetailBean.class);
							updataview(sportsDetail.body.shareurl);
						}




					} catch (Exception e) {
						// Any exception from parsing or building the view is only printed.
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
		psts_tabs=(PagerSlidingTabStrip)findViewById(R.id.psts_tabs);
		vp_content=(NoScrollViewPager) findViewById(R.id.vp_content);

		tv_title = (TextView) findViewById(R.id.tv_title);
		back = (ImageView) findViewById(R.id.iv_back);
		mTitleBarItemIv = (ImageView) findViewById(R.id.title_bar_item_iv);
		share = (ImageView) findViewById(R.id.title_bar_item_share);
	}

	private void updataview(String URL) {

		fragmentList.add(new NewsmilitaryWebFragment(URL, id));

		vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(), fragmentList, source));
		// Keeps up to two pages on each side of the current one alive.
		vp_content.setOffscreenPageLimit(2);
		// 1.设置ViewPager关联到PagerSlidingTabStrip
		psts_tabs.setViewPager(vp_content);
	}

	private void updataview(NewsDetail2bean newsDetail) {
		fragmentList.add(new NewsComWebFragment(newsDetail, id,"4"));

		vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(), fragmentList, source));
		vp_content.setOffscreenPageLimit(2);
		// 1.设置ViewPager关联到PagerSlidingTabStrip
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
				// The id, source, title, time, up to three images and the shown URL are stored.
				// pic1 to pic3 take the first three entries of img, so with two images pic3 stays
				// null.
				ColiectionBean coliection = new ColiectionBean();
				ColiectionDao coliectionDao = new ColiectionDao(NewsMilitaryDetailActivity.this);

				coliection.id = id;
				coliection.type = ColiectionBean.JUN_SHI;
				coliection.source = news.source;
				coliection.title = news.title;
				coliection.public_time = news.ptime;
				if(news.img!=null){
					List<String> imgUrlList = news.img;
					coliection.pic1 = imgUrlList.size()>0?imgUrlList.get(0):null;
					coliection.pic2 = imgUrlList.size()>1?imgUrlList.get(1):null;
					coliection.pic3 = imgUrlList.size()>2?imgUrlList.get(2):null;
				}
				coliection.detail_url = URL;
				boolean savCollection = coliectionDao.savCollection(coliection);
				// A toast shows only when savCollection returns true; a false result shows
				// nothing.
				if(savCollection)

					Util.showToast("收藏成功", NewsMilitaryDetailActivity.this);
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
		// tv_title is shown when isShow is true, and otherwise it is hidden without taking space.
		if(isShow){
			tv_title.setVisibility(View.VISIBLE);
		}else{
			tv_title.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Airport.getPlane().cancelAll(NewsMilitaryDetailActivity.this);// 取消请求
	}
}
