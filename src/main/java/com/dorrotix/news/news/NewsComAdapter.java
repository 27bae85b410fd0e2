/*
 * Binds a list of News2Bean items to list rows and offers a small popup for each row. getView
 * reuses rows through ViewHolder and picks one of two sub-layouts: layout1 for items with no type,
 * and layout2 for items whose type is a code string. Inside each sub-layout, the number of
 * pictures or the type code decides which image area is shown, and the others are hidden. One
 * PopupWindow is created in the constructor and shared by all rows. Each row's popicon opens it at
 * the icon's screen position through popAction and showPop.
 */
package com.dorrotix.news.news;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dorrotix.news.R;
import com.dorrotix.news.bean.IMG;
import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.utils.GsonTools;
import com.dorrotix.news.utils.Options;
import com.dorrotix.news.utils.PrefAnt;
import com.dorrotix.news.view.listview.PagingBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsComAdapter extends PagingBaseAdapter<String> implements
		AbsListView.OnScrollListener {
	Activity activity;
	LayoutInflater inflater = null;
	/**
	 * The same list object the caller passed in; the adapter keeps no copy of its own.
	 */
	ArrayList<News2Bean> newsList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display options taken from Options and passed to every layout1 image load. The layout2 loads
	 * call the loader without them.
	 */
	DisplayImageOptions options;
	/**
	 * A single popup shared by all rows, built once in initPopWindow.
	 */
	private PopupWindow popupWindow;
	private ImageView btn_pop_close;
	public boolean isCityChannel = false;
	public boolean isfirst = true;

	public NewsComAdapter(Activity activity, ArrayList<News2Bean> newsList) {
		super();
		this.activity = activity;
		this.newsList = newsList;
		this.inflater = LayoutInflater.from(activity);
		options = Options.getListOptions();
		initPopWindow();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public News2Bean getItem(int position) {
		// Returns null for a null or empty list. Otherwise position must lie within the list, or
		// get throws.
		return (newsList == null || newsList.size() == 0) ? null : newsList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read from newsList directly, so the list must be non-null here. Because
		// getCount returns 0 for a null list, no row is requested in that case.
		News2Bean news = newsList.get(position);
		View view = convertView;
		ViewHolder mHolder;
		// A fresh row inflates list_item once and caches every child lookup in a ViewHolder stored
		// as the view's tag. Recycled rows reuse those references.
		if (view == null) {
			view = inflater.inflate(R.layout.list_item, null);
			mHolder = new ViewHolder();
			// 外层布局
			mHolder.comment_layout = (RelativeLayout) view
					.findViewById(R.id.comment_layout);
			// 第一类新闻
			mHolder.layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
			mHolder.item_title = (TextView) view.findViewById(R.id.item_title);
			mHolder.item_source = (TextView) view
					.findViewById(R.id.item_source);
			mHolder.list_item_local = (TextView) view.findViewById(R.id.list_item_local);
			mHolder.comment_count = (TextView) view
					.findViewById(R.id.comment_count);
			mHolder.publish_time = (TextView) view
					.findViewById(R.id.publish_time);
			mHolder.item_abstract = (TextView) view
					.findViewById(R.id.item_abstract);
			mHolder.alt_mark = (ImageView) view.findViewById(R.id.alt_mark);
			mHolder.right_image = (ImageView) view
					.findViewById(R.id.right_image);
			mHolder.item_image_layout2 = (LinearLayout) view
					.findViewById(R.id.item_image_layout2);
			mHolder.item_image_00 = (ImageView) view
					.findViewById(R.id.item_image_00);
			mHolder.item_image_11 = (ImageView) view
					.findViewById(R.id.item_image_11);
			mHolder.item_image_layout = (LinearLayout) view
					.findViewById(R.id.item_image_layout);
			mHolder.item_image_0 = (ImageView) view
					.findViewById(R.id.item_image_0);
			mHolder.item_image_1 = (ImageView) view
					.findViewById(R.id.item_image_1);
			mHolder.item_image_2 = (ImageView) view
					.findViewById(R.id.item_image_2);
			mHolder.large_image = (ImageView) view
					.findViewById(R.id.large_image);
			mHolder.popicon = (ImageView) view
					.findViewById(R.id.popicon);
			mHolder.comment_content = (TextView) view
					.findViewById(R.id.comment_content);
			mHolder.right_padding_view = view
					.findViewById(R.id.right_padding_view);
			mHolder.item_time = (TextView) view.findViewById(R.id.item_time);
			
			// 第二类新闻
			mHolder.layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
			mHolder.item_title1 = (TextView) view
					.findViewById(R.id.item_title1);
			mHolder.item_source1 = (TextView) view
					.findViewById(R.id.item_source1);
			mHolder.list_item_local1 = (TextView) view.findViewById(R.id.list_item_local1);
			mHolder.alt_mark1 = (ImageView) view.findViewById(R.id.alt_mark1);
			mHolder.right_image1 = (ImageView) view
					.findViewById(R.id.right_image1);
			mHolder.item_image_layout21 = (LinearLayout) view
					.findViewById(R.id.item_image_layout21);
			mHolder.item_image_001 = (ImageView) view
					.findViewById(R.id.item_image_001);
			mHolder.item_image_111 = (ImageView) view
					.findViewById(R.id.item_image_111);
			mHolder.item_image_layout1 = (LinearLayout) view
					.findViewById(R.id.item_image_layout1);
			mHolder.item_image_01 = (ImageView) view
					.findViewById(R.id.item_image_01);
			mHolder.item_image_11a = (ImageView) view
					.findViewById(R.id.item_image_11a);
			mHolder.item_image_21 = (ImageView) view
					.findViewById(R.id.item_image_21);
			mHolder.large_image1 = (ImageView) view
					.findViewById(R.id.large_image1);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// A null type marks a regular news item shown in layout1. Any non-null type is shown in
		// layout2.
		if (news.type == null) {
			mHolder.layout1.setVisibility(View.VISIBLE);
			mHolder.layout2.setVisibility(View.GONE);
			mHolder.item_title.setText(news.title);
			mHolder.item_source.setText(news.source);
			// A null replyCount is shown as 0, so the text becomes the label, two spaces and 0.
			mHolder.comment_count.setText("评论  "+(news.replyCount==null?"0":news.replyCount));
			mHolder.publish_time.setText(news.ptime);
			mHolder.popicon.setVisibility(View.VISIBLE);
			mHolder.comment_count.setVisibility(View.VISIBLE);
			mHolder.right_padding_view.setVisibility(View.VISIBLE);
			// Two image formats exist. With exhtype set, each element is JSON text holding an
			// imgsrc; without it, each element is a URL used as it is.
			List<String> imgs = news.img;
			if (news.exhtype != null && imgs != null) {
				// imgs.toString() gives [e1, e2], which parses as a JSON array only when each
				// element is JSON text.
				JSONArray ja = JSONArray.parseArray(imgs.toString());
				ArrayList<IMG> imgList = GsonTools.fromJsonList(ja.toString(),IMG.class);
				// Three pictures fill the three-image row and two fill the two-image row. Any
				// other count, including one or none, uses the right image. Every branch sets all
				// four image views, so a recycled row keeps no image area from its previous item.
				if (imgList != null && imgList.size() == 3 ) {
					mHolder.large_image.setVisibility(View.GONE);
					mHolder.right_image.setVisibility(View.GONE);
					mHolder.item_image_layout.setVisibility(View.VISIBLE);
					mHolder.item_image_layout2.setVisibility(View.GONE);
					imageLoader.displayImage(imgList.get(0).imgsrc,
							mHolder.item_image_0, options);
					imageLoader.displayImage(imgList.get(1).imgsrc,
							mHolder.item_image_1, options);
					imageLoader.displayImage(imgList.get(2).imgsrc,
							mHolder.item_image_2, options);
				} else if (imgList != null && imgList.size() == 2  ) {
					mHolder.item_image_layout.setVisibility(View.GONE);
					mHolder.item_image_layout2.setVisibility(View.VISIBLE);
					mHolder.large_image.setVisibility(View.GONE);
					mHolder.right_image.setVisibility(View.GONE);
					imageLoader.displayImage(imgList.get(0).imgsrc,
							mHolder.item_image_00, options);
					imageLoader.displayImage(imgList.get(1).imgsrc,
							mHolder.item_image_11, options);
				}else {
					mHolder.item_image_layout.setVisibility(View.GONE);
					mHolder.item_image_layout2.setVisibility(View.GONE);
					mHolder.large_image.setVisibility(View.GONE);
					mHolder.right_image.setVisibility(View.VISIBLE);
					// With no picture, the loader is called with a null URI for the right image.
					imageLoader.displayImage(imgList == null || imgList.isEmpty() ? null : imgList.get(0).imgsrc,
							mHolder.right_image, options);
				}
			} else {
				// Same choice by count as above, but each element is passed to the loader as a URL
				// without parsing.
				if (imgs != null && imgs.size() == 3  ) {
					mHolder.large_image.setVisibility(View.GONE);
					mHolder.right_image.setVisibility(View.GONE);
					mHolder.item_image_layout.setVisibility(View.VISIBLE);
					mHolder.item_image_layout2.setVisibility(View.GONE);
					imageLoader.displayImage(imgs.get(0),
							mHolder.item_image_0, options);
					imageLoader.displayImage(imgs.get(1),
							mHolder.item_image_1, options);
					imageLoader.displayImage(imgs.get(2),
							mHolder.item_image_2, options);
				} else if (imgs != null && imgs.size() == 2  ) {
					mHolder.item_image_layout.setVisibility(View.GONE);
					mHolder.item_image_layout2.setVisibility(View.VISIBLE);
					mHolder.large_image.setVisibility(View.GONE);
					mHolder.right_image.setVisibility(View.GONE);
					imageLoader.displayImage(imgs.get(0),
							mHolder.item_image_00, options);
					imageLoader.displayImage(imgs.get(1),
							mHolder.item_image_11, options);
				} else {
					mHolder.item_image_layout.setVisibility(View.GONE);
					mHolder.item_image_layout2.setVisibility(View.GONE);
					mHolder.large_image.setVisibility(View.GONE);
					mHolder.right_image.setVisibility(View.VISIBLE);
					imageLoader.displayImage(imgs == null || imgs.isEmpty() ? null : imgs.get(0),
							mHolder.right_image, options);
				}
			}
			if(!PrefAnt.getInstance(activity).getListMode()){
  			 	mHolder.item_abstract.setVisibility(View.GONE);
  		    }
			// A new listener is created on each bind and carries the current position, because a
			// recycled row may now show a different item.
			mHolder.popicon.setOnClickListener(new popAction(position));
		} else {
			mHolder.layout2.setVisibility(View.VISIBLE);
			mHolder.layout1.setVisibility(View.GONE);
			// Appending an empty string turns a null field into the text null.
			mHolder.item_title1.setText(news.title + "");
			mHolder.item_source1.setText(news.author + "");
			mHolder.item_time.setText(news.Stime+ "");
			List<String> imgs = news.img;
			// img must be non-null here, because toString is called on it without a check.
			JSONArray ja = JSONArray.parseArray(imgs.toString());
			ArrayList<IMG> imgList = GsonTools.fromJsonList(ja.toString(),
					IMG.class);
			// Type codes choose the image area: 2 shows the large image from the first picture, 4
			// the two-image row, 5 the three-image row and 3 the right image. Each needs at least
			// that many pictures, and any other type changes no image view.
			if (news.type.equals("2")) {
				mHolder.item_image_layout21.setVisibility(View.GONE);
				mHolder.right_image1.setVisibility(View.GONE);
				mHolder.item_image_layout1.setVisibility(View.GONE);
				mHolder.large_image1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imgList.get(0).imgsrc,
						mHolder.large_image1);
			} else if (news.type.equals("4")) {
				mHolder.item_image_layout21.setVisibility(View.VISIBLE);// 中间2个
				mHolder.right_image1.setVisibility(View.GONE);// 右图
				mHolder.item_image_layout1.setVisibility(View.GONE);
				mHolder.large_image1.setVisibility(View.GONE);// 大图
				ImageLoader.getInstance().displayImage(imgList.get(0).imgsrc,
						mHolder.item_image_001);
				ImageLoader.getInstance().displayImage(imgList.get(1).imgsrc,
						mHolder.item_image_111);
			} else if (news.type.equals("5")) {
				mHolder.item_image_layout1.setVisibility(View.VISIBLE);
				mHolder.right_image1.setVisibility(View.GONE);
				mHolder.item_image_layout21.setVisibility(View.GONE);
				mHolder.large_image1.setVisibility(View.GONE);// 大
				ImageLoader.getInstance().displayImage(imgList.get(0).imgsrc,
						mHolder.item_image_01);
				ImageLoader.getInstance().displayImage(imgList.get(1).imgsrc,
						mHolder.item_image_11a);
				ImageLoader.getInstance().displayImage(imgList.get(2).imgsrc,
						mHolder.item_image_21);
			} else if (news.type.equals("3")) {
				mHolder.right_image1.setVisibility(View.VISIBLE);// 右图
				mHolder.item_image_layout1.setVisibility(View.GONE);
				mHolder.item_image_layout21.setVisibility(View.GONE);
				mHolder.large_image1.setVisibility(View.GONE);// 大
				ImageLoader.getInstance().displayImage(imgList.get(0).imgsrc,
						mHolder.right_image1);
			}
		}

		return view;
	}

	/**
	 * Built once from list_item_pop at wrap-content size. The close button reference is kept so
	 * that showPop can attach its listener.
	 */
	private void initPopWindow() {

		View popView = inflater.inflate(R.layout.list_item_pop, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		btn_pop_close = (ImageView) popView.findViewById(R.id.btn_pop_close);
	}

	/**
	 * x and y are screen coordinates. With NO_GRAVITY they place the popup's top-left corner.
	 */
	public void showPop(View parent, int x, int y, int position) {
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		// Focusable and outside-touch changes made after the popup is shown take effect only once
		// update() runs, which is why it comes last.
		popupWindow.setFocusable(true);
		// 点击外面的控件也可以使得PopUpWindow dimiss
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// The close listener is replaced on every show and dismisses the shared popup.
		btn_pop_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	public void setCityChannel(boolean iscity) {
		this.isCityChannel = iscity;
	}

	/**
	 * Holds the views of both sub-layouts. The lookups grouped under layout2 in getView belong to
	 * the second kind of row, and the rest to the first.
	 */
	static class ViewHolder {
		RelativeLayout comment_layout;
		TextView item_source;
		ImageView alt_mark;
		// 用来控制图片宽度的
		View right_padding_view;
		ImageView right_image;
		LinearLayout item_image_layout2;
		ImageView item_image_00;
		ImageView item_image_11;
		ImageView large_image;
		ImageView popicon;
		TextView comment_content;
		TextView comment_count;
		TextView item_title;
		TextView list_item_local;
		TextView publish_time;
		LinearLayout item_image_layout;
		ImageView item_image_0;
		ImageView item_image_1;
		ImageView item_image_2;
		TextView item_abstract;
		LinearLayout item_layout;
		TextView item_time;
		RelativeLayout layout1;
		RelativeLayout layout2;
		TextView list_item_local1;
		ImageView right_image1;
		LinearLayout item_image_layout21;
		ImageView item_image_001;
		ImageView item_image_111;
		LinearLayout item_image_layout1;
		ImageView item_image_01;
		ImageView item_image_11a;
		ImageView item_image_21;
		ImageView large_image1;
		TextView item_title1;
		TextView item_source1;
		ImageView alt_mark1;
		TextView publish_time1;
	}

	/**
	 * Click listener for a row's popicon, created on each bind with that row's position.
	 */
	public class popAction implements View.OnClickListener {
		int position;

		public popAction(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// getLocationOnScreen fills x and then y. An icon at 600,820 opens the popup with its
			// top-left corner at 600,820.
			int[] location = new int[2];  
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPop(v, x, y, position);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
