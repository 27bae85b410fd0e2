/*
 * Inflates the picture-and-text news layout through UIUtils and holds its image and message views
 * in fields.
 */
package com.dorrotix.news.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrotix.news.R;
import com.dorrotix.news.utils.UIUtils;

@SuppressLint("NewApi")
//图文新闻模块
public class ImageFragment extends Fragment {

	private TextView news_msg;
	private ImageView news_pic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// The inflater and parent passed in are not used here.
		View view = UIUtils.inflate(R.layout.fragment_image_news);

		news_pic = (ImageView) view.findViewById(R.id.im_news_pic);
		news_msg = (TextView) view.findViewById(R.id.tv_news_msg);

		return view;
	}
}
