/*
 * Shows one article, opened either with a list item ("news" extra) or a saved favourite
 * ("collection" extra). onCreate reads the extras into URL, id and source and sends the detail
 * request, then binds views and click handlers. The response decides which web fragment the pager
 * gets: a code/msg success envelope is parsed as NewsDetail2bean, anything else as
 * GossipDetailBean. The favourite button saves the opened list item, with its URL, through
 * ColiectionDao.
 */
package com.dorrotix.news.news.gossip;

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

public class NewsGossipDetailActivity extends BaseActivity {
	
  public PagerSlidingTabStrip psts_tabs;
	public NoScrollViewPager vp_content;
	private TextView tv_title;
	private ImageView back;
	private  News2Bean news;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private String URL;
	private ImageView mTitleBarItemIv;
	private ColiectionBean collection;	
	private String encode;
	private ImageView share;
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
		// cid and id are inherited from BaseActivity; id is kept as a string.
		cid = 2;
		news = (News2Bean) getIntent().getSerializableExtra("news");
		collection = (ColiectionBean)getIntent().getSerializableExtra("collection");
		// A favourite supplies the saved URL directly.
		if (collection !=null) {
			URL = collection.detail_url;
			id = collection.id;
			source = collection.source;
		}
		// A list item, if present, overrides the favourite values.
		if (news!=null) {
			// Items with exhtype load from the app host; others load from the external article
			// endpoint keyed by the same id.
			if(news.exhtype!= null){
				URL = HttpUrl.HOST + "/infor/2/"+news.id+".html";
			}else{
				URL = "http://api.app.happyjuzi.com/article/detail?accesstoken=YOUR_ACCESS_TOKEN&id="+news.id+"&pf=android&uid=YOUR_UID&ver=3.2";		
			}
			source = news.source;
			id = news.id+"";
		}
		// With neither extra, URL stays null and is still passed to the request.
		executeApRequest(newDetailReq(URL));
	}
	
	@Override
	protected void executeApRequest(ApRequest request) {
		if (request != null) {
			// Tags the request with this activity, the key onDestroy hands to cancelAll.
			request.tag = this;
			Log.d("executeApRequest :", "req url:" + request.getUrl()
					+ "  form data: " + request.getFormData());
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
				// Any status other than 200 only shows a toast; nothing is parsed.
				if(response.getStatusCode() != HttpURLConnection.HTTP_OK){
					Toast.makeText(NewsGossipDetailActivity.this, "网络错误", Toast.LENGTH_LONG).show();
				}else{
					try {
						
						JSONObject jo = new JSONObject(new String(response.getBody()));
						// optString returns an empty string for a missing key, so a body without
						// code or msg takes the GossipDetailBean branch.
						String code = jo.optString("code");
						String msg = jo.optString("msg");
	      if (code != null && msg != null && code.equals("1") && msg.equals("成功")) {
							JSONObject data = jo.getJSONObject("data");
							NewsDetail2bean newsDetail =  JSON.parseObject(data.toString(), NewsDetail2bean.class);
							updataview(newsDetail);
						}else{
							 JSONObject data = jo.getJSONObject("data");
							 GossipDetailBean newsDetail = GsonTools.fromGsonToBean(data.toString(), GossipDetailBean.class);
							updataview(newsDetail);
						}
					} catch (Exception e) {
						// Any parse or view failure is only printed, leaving the pager empty.
						e.printStackTrace();
					}
				}
			}
			
			// A timeout leaves the screen without content and shows no message.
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
	
	private void updataview(GossipDetailBean newsDetail) {
		// Each call appends one fragment to fragmentList, installs a new adapter over the whole
		// list, then re-links the tab strip to the pager.
		fragmentList.add(new NewsGossipWebFragment(newsDetail, id));
		vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(),fragmentList,source));
		vp_content.setOffscreenPageLimit(2);
		psts_tabs.setViewPager(vp_content);
	}
	
	private void updataview(NewsDetail2bean newsDetail) {
		fragmentList.add(new NewsComWebFragment(newsDetail,id,"2"));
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
			public void onClick(View v) {
				// Opened from favourites, the article is already collected.
				if (news == null) return;
				ColiectionBean coliection = new ColiectionBean();
				ColiectionDao coliectionDao = new ColiectionDao( NewsGossipDetailActivity.this);
				coliection.id = id;
				coliection.type = ColiectionBean.BA_GUA;
				coliection.source = news.source;
				coliection.reply_count = news.replyCount;
				coliection.title = news.title;
				coliection.public_time = news.ptime;
				// Up to three images are kept; with one image pic2 and pic3 stay null.
				if (news.img != null){
					List<String> imgUrlList = news.img;
					coliection.pic1 = imgUrlList.size() > 0 ? imgUrlList.get(0) : null;
					coliection.pic2 = imgUrlList.size() > 1 ? imgUrlList.get(1) : null;
					coliection.pic3 = imgUrlList.size() > 2 ? imgUrlList.get(2) : null;
				}
				// Storing URL lets initdata reload the same page when reopened from favourites.
				coliection.detail_url = URL;
				boolean savCollection = coliectionDao.savCollection(coliection);
				// A false result from savCollection shows nothing.
				if (savCollection) {
					Util.showToast("收藏成功", NewsGossipDetailActivity.this);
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
	public void isTitleShow(boolean isShow){
		// Hiding uses GONE, so the title also frees its layout space.
		if (isShow) {
			tv_title.setVisibility(View.VISIBLE);
		} else {
			tv_title.setVisibility(View.GONE);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests carrying this activity as tag, the tag set in executeApRequest.
		Airport.getPlane().cancelAll(this);
	}
}
