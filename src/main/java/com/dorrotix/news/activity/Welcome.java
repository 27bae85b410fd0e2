/*
 * Splash screen that fetches a welcome ad and then moves on to GuardeActivity. onCreate inflates
 * the layout and immediately requests the ad JSON. Every outcome calls updateView: a non-200
 * status, a timeout, a parse error or success. updateView fades the whole view from 0.3 to 1.0
 * opacity over 2000 ms and calls redirectTo when the fade ends. On success the first ad's image is
 * loaded into img, and the parsed ad list is passed on.
 */
package com.dorrotix.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrotix.news.R;
import com.dorrotix.news.constant.HttpUrl;
import com.dorrotix.news.plane.ApRequest;
import com.dorrotix.news.plane.ApResponse;
import com.dorrotix.news.plane.IApCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Welcome extends Activity {

	private AlphaAnimation start_anima;
	private ImageView img;
	/**
	 * The list starts empty, so if no ads are parsed redirectTo hands an empty list onward.
	 */
	private List<AcAdBean> list = new ArrayList<AcAdBean>();
	View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated by hand so the root view can be kept and animated in updateView.
		view = View.inflate(this, R.layout.welcome, null);
		img = (ImageView)view.findViewById(R.id.img);
		setContentView(view);
		initData();
	}
	
	/** 设置广告页面数据 */
	private void initData() {
		executeApRequest(newReq(""));
	}
	
	/** 播放渐显动画，结束后跳转至新的页面 */
	private void updateView() {
		// The animation starts at 0.3 opacity, so the page is dimly visible at once rather than
		// fully transparent.
		start_anima = new AlphaAnimation(0.3f, 1.0f);
		start_anima.setDuration(2000);
		view.startAnimation(start_anima);
		start_anima.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				redirectTo();
			}
		});
	}
	
	
	protected void executeApRequest(ApRequest request) {
		if (request != null) {
			request.tag = this;
			// Logs the URL and form data before sending, for debugging.
			Log.d("executeApRequest :", "req url:" + request.getUrl()+"  form data: "+request.getFormData());
			
			request.execute();
		}
	}

	private ApRequest newReq(String id) {
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		req.setUrl(HttpUrl.HOST+"/ads/welad.html");
		
		req.setCallback(new IApCallback() {
			
			@Override
			public void onTimeout(ApRequest request) {
				updateView();
			}
			
			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
					Toast.makeText(Welcome.this, "网络错误", Toast.LENGTH_LONG).show();
					updateView();
				} else {
					try {
						String result = new String(response.getBody());
						
						JSONObject json = new JSONObject(result);
						JSONArray jsonArr = json.getJSONArray("content");
						// The "content" array is re-serialized and parsed with fastjson into
						// AcAdBean objects. A missing key throws and falls to the catch below.
						list = JSON.parseArray(jsonArr.toString(), AcAdBean.class);
						// Only the first ad is shown. An empty array throws here, but list has
						// already been replaced by the empty parse result.
						AcAdBean adbean= list.get(0);
						ImageLoader.getInstance().displayImage(adbean.imgurl, img);
						updateView();
					} catch (Exception e) {
						e.printStackTrace();
						// Without an ad the start-up page still fades in and moves on.
						updateView();
					}
				}
			}
		});
		return req;
	}
	
	/** 跳转至新的页面 */
	private void redirectTo(){
		// Copies into a fresh ArrayList, so GuardeActivity gets an ArrayList whatever List type
		// fastjson returned.
		ArrayList<AcAdBean> _list = new ArrayList<AcAdBean>();
		_list.addAll(list);
		GuardeActivity.startGuardeActivity(this, _list);
	}

}
