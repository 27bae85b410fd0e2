/*
 * Shows a single ad inside a fragment. onCreateView resolves the ad id, binds the views of
 * layout_ad, then sends a GET request for that id. The request's callback parses the first ad in
 * the JSON reply into adBean and hands it to updataView, which picks one of three image layouts by
 * picture count. The item click opens AdDetailsActivity with adBean. initview runs before
 * initdata, so every view is bound before the request is sent.
 */
package com.dorrotix.news.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dorrotix.news.R;
import com.dorrotix.news.activity.AdDetailsActivity;
import com.dorrotix.news.bean.IMG;
import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.constant.HttpUrl;
import com.dorrotix.news.plane.ApRequest;
import com.dorrotix.news.plane.ApResponse;
import com.dorrotix.news.plane.IApCallback;
import com.dorrotix.news.utils.GsonTools;
import com.dorrotix.news.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ADComFragment extends Fragment {
	// widgets
	private LinearLayout item_layout;
	private TextView item_title;
	private TextView item_source;
	private TextView item_time;
	private TextView list_item_local;
	private ImageView alt_mark;
	private ImageView right_image;
	private LinearLayout item_image_layout2;
	private ImageView item_image_00;
	private ImageView item_image_11;
	private LinearLayout item_image_layout;
	private ImageView item_image_0;
	private ImageView item_image_1;
	private ImageView item_image_2;
	private ImageView large_image;
	/**
	 * Ad id appended to the request URL. It is filled by the argument constructor or, after
	 * re-creation, from the arguments in onCreateView.
	 */
	private String id;
	private TextView publish_time;
	/**
	 * Set only by the response callback, so it holds null until a reply has been parsed.
	 */
	private News2Bean adBean;
	
	// The system re-creates the fragment with this one; onCreateView then reads the arguments.
	public ADComFragment() {
	}

	/**
	 * The ad id is kept in this field and in the fragment's arguments.
	 */
	public ADComFragment(String id) {
		this.id = id;
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}
	/**
	 * Assigned in onCreateView before initview runs, because every lookup there searches inside
	 * it.
	 */
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-argument constructor leaves id null, so the value comes from the Bundle that the
		// other constructor stored.
		if (id == null) {
			id = getArguments().getString("id");
		}
		rootView = UIUtils.inflate(R.layout.layout_ad);
		initview();
		initdata();
		// adBean is read when the click happens, not when the listener is set. The click therefore
		// passes the latest parsed ad, or null before any reply.
		item_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AdDetailsActivity.startAdDetailsActivity(getActivity(), adBean);
			}
		});
		
		return rootView;
	}


	private void initdata() {
		executeApRequest(newReq(id));
	}
	
	private void initview() {
		item_layout = (LinearLayout) rootView.findViewById(R.id.item_layout);
		item_title = (TextView) rootView.findViewById(R.id.item_title);
		item_source = (TextView) rootView.findViewById(R.id.item_source);
		item_time = (TextView) rootView.findViewById(R.id.item_time);
		list_item_local  = (TextView) rootView.findViewById(R.id.list_item_local);
		alt_mark = (ImageView) rootView.findViewById(R.id.alt_mark);
		right_image = (ImageView) rootView.findViewById(R.id.right_image);
		item_image_layout2 = (LinearLayout) rootView.findViewById(R.id.item_image_layout2);
		item_image_00 = (ImageView) rootView.findViewById(R.id.item_image_00);
		item_image_11 = (ImageView) rootView.findViewById(R.id.item_image_11);
		item_image_layout = (LinearLayout) rootView.findViewById(R.id.item_image_layout);
		item_image_0 = (ImageView) rootView.findViewById(R.id.item_image_0);
		item_image_1 = (ImageView) rootView.findViewById(R.id.item_image_1);
		item_image_2 = (ImageView) rootView.findViewById(R.id.item_image_2);
		large_image = (ImageView) rootView.findViewById(R.id.large_image);		
	}
	
	/**
	 * Fills title, author and Stime, then chooses the image layout. One image with type "3" shows
	 * the right image, two images fill the two-image row, and three fill the three-image row. Each
	 * branch hides the other areas; any other count or type leaves the inflated visibility as it
	 * is.
	 */
	protected void updataView(News2Bean adBean){
			item_title.setText(adBean.title);
			item_source.setText(adBean.author);
			item_time.setText(adBean.Stime);
			List<String> imgs = adBean.img;
		// imgs.toString() gives text like [e1, e2], so this parse works only when each element is
		// itself JSON text. GsonTools then maps each entry to an IMG whose imgsrc is the picture
		// URL.
		JSONArray ja = JSONArray.parseArray(imgs.toString());
		ArrayList<IMG> imgList =GsonTools.fromJsonList(ja.toString(),IMG.class);
		if (imgList.size() >= 0) {
			if (imgList.size() == 1&&adBean.type.equals("3")) {
				right_image.setVisibility(View.VISIBLE); //右图
				item_image_layout.setVisibility(View.GONE);
				item_image_layout2.setVisibility(View.GONE);// 中间2个
				large_image.setVisibility(View.GONE);//大
				ImageLoader.getInstance().displayImage(imgList.get(0).imgsrc, right_image);
			} else if(imgList.size() == 2){
				item_image_layout2.setVisibility(View.VISIBLE);// 中间2个
				right_image.setVisibility(View.GONE);//右图
				item_image_layout.setVisibility(View.GONE);
				large_image.setVisibility(View.GONE);//大
				ImageLoader.getInstance().displayImage(imgList.get(0).imgsrc, item_image_00);
				ImageLoader.getInstance().displayImage(imgList.get(1).imgsrc, item_image_11);
			}else if (imgList.size() == 3){
				item_image_layout.setVisibility(View.VISIBLE);// 中间3个
				right_image.setVisibility(View.GONE);//右图
				item_image_layout2.setVisibility(View.GONE);
				large_image.setVisibility(View.GONE);//大
				ImageLoader.getInstance().displayImage(imgList.get(0).imgsrc, item_image_0);
				ImageLoader.getInstance().displayImage(imgList.get(1).imgsrc, item_image_1);
				ImageLoader.getInstance().displayImage(imgList.get(2).imgsrc, item_image_2);
			}
		}
		
	}

	/**
	 * 启动请求
	 * 
	 * @param request
	 */
	protected void executeApRequest(ApRequest request) {
		// A null request is skipped. Otherwise the activity is stored as the request's tag before
		// the request runs.
		if (request != null) {
			request.tag = getActivity();
			Log.d("executeApRequest :", "req url:" + request.getUrl()
					+ "  form data: " + request.getFormData());
			request.execute();
		}
	}

	private ApRequest newReq(String id) {
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		// For id "12" the URL is HttpUrl.HOST followed by /ads/a12.html.
		req.setUrl(HttpUrl.HOST+"/ads/a"+id+".html");
		req.setCallback(new IApCallback() {
			
			@Override
			public void onTimeout(ApRequest request) {
				
			}
			
			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				// Any status other than 200 shows a toast and leaves the views as inflated.
				if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_LONG).show();
					
				} else {
					try {
						// The body bytes are decoded with the platform default charset. The reply
						// must hold a content array of ad objects.
						JSONObject obj = new JSONObject(new String(response.getBody()));
						org.json.JSONArray data = obj.getJSONArray("content");
						List<News2Bean> list = JSON.parseArray(data.toString(), News2Bean.class);
						// Only the first ad is used. An empty content array throws here and, like
						// a JSON error, is caught below, so the views keep their inflated state.
						adBean = list.get(0);
						if (adBean != null) {
							updataView(adBean);
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			}
		});

		return req;
	}
}
