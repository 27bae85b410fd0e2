/*
 * Opens one article from either a collection entry or a News2Bean extra and derives the detail URL
 * and id from it. It then POSTs to that URL and shows the result in a single-page pager. A
 * response with code "1" and msg 成功 is parsed from its data object into NewsDetail2bean and shown
 * by NewsComWebFragment. Any other response is read as an object keyed by the article id, parsed
 * into NewsDetailBean and shown by NewsWebFragment. The title bar holds a back button, a favourite
 * button that saves the current article through ColiectionDao, and a share button.
 */
package com.dorrotix.news.news.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.dorrotix.news.R;
import com.dorrotix.news.adapter.ItemTitlePagerAdapter;
import com.dorrotix.news.base.BaseActivity;
import com.dorrotix.news.bean.ColiectionBean;
import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.constant.HttpUrl;
import com.dorrotix.news.dao.ColiectionDao;
import com.dorrotix.news.helper.HttpHelper;
import com.dorrotix.news.news.NewsComWebFragment;
import com.dorrotix.news.news.NewsDetail2bean;
import com.dorrotix.news.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity {
	private News2Bean news;
	private ColiectionBean collection;
	private ImageView back;
	private String URL;
	private List<Fragment> fragmentList=new ArrayList<>();
	private ImageView mTitleBarItemIv;
	private ImageView share;

	/**
	 * Starts empty, so the pager adapter gets "" when neither extra carries a source.
	 */
	String source="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		initdata();
		initview();
		initevent();
	}
	
	

	private void initdata() {
		// cid, id, psts_tabs, vp_content and tv_title are not declared here, so they come from
		// BaseActivity.
		cid=1;
		collection =(ColiectionBean) getIntent().getSerializableExtra("collection");
			
		news =(News2Bean) getIntent().getSerializableExtra("news");
		if(collection!=null) {
			URL=collection.detail_url;
			id=collection.id;
            source=collection.source;

        }
		// The news extra is handled second, so when both extras are present its id, source and URL
		// win. When neither extra is present, URL stays null.
		if (news!=null){
			id=news.id;
			 source=news.source;
			 // A non-null exhtype selects the app's own host path, for example HOST + "/infor/1/"
			 // + id + ".html". Otherwise the fixed external article address is built from the id.
			 if(news.exhtype!=null){
			URL =HttpUrl.HOST + "/infor/1/"+news.id+".html";
			 }else{
				 URL ="http://c.m.163.com/nc/article/"+news.id+"/full.html";
			 }

		}
		HttpHelper.loadData(HttpRequest.HttpMethod.POST,URL,null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if (responseInfo.result!=null){
						JSONObject jo=new JSONObject(responseInfo.result);
						String code=jo.optString("code");
						String msg=jo.optString("msg");
						// optString returns an empty string, not null, for a missing key, so a
						// response without code or msg falls to the else branch.
						if(code!=null&&msg!=null&&code.equals("1")&&msg.equals("成功")){
							JSONObject data = jo.getJSONObject("data");
							NewsDetail2bean newsDetail= JSON.parseObject(data.toString(),NewsDetail2bean.class);
							updataview(newsDetail);
						}else {
							// getJSONObject throws when no key equals id; the catch below only
							// prints the trace, and no page is added.
							JSONObject data = jo.getJSONObject(id);
							NewsDetailBean newsDetail = JSON.parseObject(data.toString(), NewsDetailBean.class);
							updataview(newsDetail);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * updataview uses the pager and tabs assigned here, so the request's callback must not arrive
	 * before this method has run.
	 */
	private void initview() {
		psts_tabs =getPsts_tabs();
		vp_content=getVp_content();
		tv_title=getTv_title();
		back = (ImageView) findViewById(R.id.iv_back);
		mTitleBarItemIv = (ImageView)findViewById( R.id.title_bar_item_iv);
		share = (ImageView) findViewById(R.id.title_bar_item_share);


	}

	/**
	 * Each call appends another page and rebuilds the adapter, so a second response would add a
	 * second fragment.
	 */
	private void updataview(NewsDetailBean newsDetail) {
		fragmentList.add(new NewsWebFragment(newsDetail,id));

		// 添加进容器
		vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(), fragmentList, source));
		// Keeps up to two pages on each side of the current one alive while off screen.
		vp_content.setOffscreenPageLimit(2);
		psts_tabs.setViewPager(vp_content);
	}

	private void updataview(NewsDetail2bean newsDetail) {
		fragmentList.add(new NewsComWebFragment(newsDetail,id,"1"));

		// 添加进容器
		vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(), fragmentList, source));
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
				ColiectionDao coliectionDao = new ColiectionDao(NewsDetailActivity.this);
				coliection.id =news.id;
				coliection.type=ColiectionBean.XIN_WEN;
				coliection.source=news.source;
				coliection.title=news.title;
				// The long reply count is stored as its decimal string.
				coliection.reply_count=news.replyCount+"";
				coliection.public_time=news.ptime;
				if(news.img!=null){
					List<String> imgs = news.img;
					// Takes the first three images in order, with a null slot for any image that
					// is missing or null. A two-image list, for example, leaves pic3 null.
					coliection.pic1=imgs.size()<1||imgs.get(0)==null?null:imgs.get(0);
					coliection.pic2=imgs.size()<2||imgs.get(1)==null?null:imgs.get(1);
					coliection.pic3=imgs.size()<3||imgs.get(2)==null?null:imgs.get(2);
				}
				 coliection.detail_url=URL;
			// The toast appears only when savCollection reports success; a failed save gives no
			// feedback.
			boolean saved=	 coliectionDao.savCollection(coliection);
				if(saved){
					Util.showToast("收藏成功", NewsDetailActivity.this);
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
}
