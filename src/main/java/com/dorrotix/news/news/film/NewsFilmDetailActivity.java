/*
 * Shows one film article opened from the list or from favourites. The intent's news or collection
 * extra decides the source: some articles are fetched as JSON from the app's host and shown in a
 * NewsComWebFragment, and others are loaded by URL in a NewsFilmWebFragment. Either way the page
 * is added to fragmentList and the pager is rebuilt. The collect button saves the current news
 * entry through ColiectionDao, together with the URL chosen here.
 */
package com.dorrotix.news.news.film;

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
import com.dorrotix.news.plane.Airport;
import com.dorrotix.news.plane.ApRequest;
import com.dorrotix.news.plane.ApResponse;
import com.dorrotix.news.plane.IApCallback;
import com.dorrotix.news.utils.Util;
import com.dorrotix.news.view.NoScrollViewPager;
import com.dorrotix.news.view.astuetz.PagerSlidingTabStrip;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsFilmDetailActivity extends BaseActivity {

	public PagerSlidingTabStrip psts_tabs;
	public NoScrollViewPager vp_content;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private TextView tv_title;
	private News2Bean news;
	private String URL;
	String source = "";
	private ImageView mTitleBarItemIv,back,share;
	private ColiectionBean collection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up before listeners are attached and before initdata, whose updataview
		// calls need vp_content and psts_tabs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		initview();
		initevent();
		initdata();
	}

	private void initdata() {
		cid=3;
		news = (News2Bean) getIntent().getSerializableExtra("news");
		collection = (ColiectionBean)getIntent().getSerializableExtra("collection");
		// From favourites, the stored detail_url decides the path: an address under the host's
		// infor path is fetched as JSON, and any other address is loaded directly.
		if(collection!=null){
			URL = collection.detail_url;
			id=collection.id;
			source=collection.source;
			if(URL.startsWith(HttpUrl.HOST + "/infor/")) executeApRequest(request(URL)); else updataview(URL, "");
		}
		// Both blocks run if both extras are present, and each adds one page.
		if(news!=null){
			id=news.id;
			source=news.source;
			// A non-null exhtype marks an article served as JSON by the host and requested by its
			// id; otherwise an external topic page built from the id is loaded in the web
			// fragment.
			if(news.exhtype!=null){
				URL = HttpUrl.HOST + "/infor/3/"+news.id+".html";
				executeApRequest(request(URL));
			}else{
				URL = "http://m.maoyan.com/topic/"+news.id+"?_v_=yes";
				updataview(URL, "");
			}
		}
	}

	private ApRequest request(String URL){
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		req.setUrl(URL);
		req.setCallback(new IApCallback() {

			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				// A non-200 status only shows a network-error toast. A 200 body is shown only when
				// code is 1 and msg matches the success text; any other body, any parse exception
				// and a timeout leave the pager empty.
				if(response.getStatusCode()!=HttpURLConnection.HTTP_OK){
					Toast.makeText(NewsFilmDetailActivity.this,"网络错误",Toast.LENGTH_LONG).show();
				}else{
					try {
						JSONObject jo=new JSONObject(new String(response.getBody()));
						String code=jo.optString("code");
						String msg = jo.optString("msg");
						if(code.equals("1")&&msg.equals("成功")){
							JSONObject data = jo.getJSONObject("data");
							NewsDetail2bean newsDetail= JSON.parseObject(data.toString(),NewsDetail2bean.class);
							updataview(newsDetail);
						}
					} catch (Exception e) {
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

	private void updataview(String URL,String type) {
		// Appends to fragmentList and gives the pager a fresh adapter over the whole list, titled
		// with source, keeping up to two neighbouring pages alive; the tab strip is bound after
		// the adapter so it reads the new pages.
		fragmentList.add(new NewsFilmWebFragment(URL,id,type));
		vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(), fragmentList,source));
		vp_content.setOffscreenPageLimit(2);
		psts_tabs.setViewPager(vp_content);
	}
	
	private void updataview(NewsDetail2bean newsDetail) {
		fragmentList.add(new NewsComWebFragment(newsDetail,id,"3"));
		vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(), fragmentList,source));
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
				// Example: with two image urls, pic1 and pic2 take them and pic3 stays null; a
				// null entry in img also gives null.
				ColiectionBean coliection = new ColiectionBean();
				ColiectionDao coliectionDao = new ColiectionDao(NewsFilmDetailActivity.this);
				coliection.id=id;
				coliection.type=ColiectionBean.DIAN_YING;
				coliection.source = news.source;
				coliection.title = news.title;
				coliection.public_time = news.ptime;
				if(news.img!=null){
					coliection.pic1 = news.img.size()<1||news.img.get(0)==null?null:news.img.get(0);
					coliection.pic2 = news.img.size()<2||news.img.get(1)==null?null:news.img.get(1);
					coliection.pic3 = news.img.size()<3||news.img.get(2)==null?null:news.img.get(2);
				}
				// Stores the URL picked in initdata, so reopening from favourites follows the same
				// JSON or direct branch.
				coliection.detail_url=URL;
				boolean savCollection = coliectionDao.savCollection(coliection);
				// When the DAO returns false, nothing is shown.
				if(savCollection){
					Util.showToast("收藏成功", NewsFilmDetailActivity.this);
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
		Airport.getPlane().cancelAll(this);
	}
}
