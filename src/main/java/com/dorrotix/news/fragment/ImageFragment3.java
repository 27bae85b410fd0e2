/*
 * Shows an AcAdBean's image with a visible start label; tapping the label opens MainActivity and
 * finishes the host activity. As with the other image fragments, the bean is stored in the
 * arguments so a system-rebuilt instance reads it back in onCreateView.
 */
package com.dorrotix.news.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrotix.news.R;
import com.dorrotix.news.activity.AcAdBean;
import com.dorrotix.news.activity.MainActivity;
import com.dorrotix.news.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("NewApi")
public class ImageFragment3 extends Fragment implements View.OnClickListener{
	private TextView start;
	private AcAdBean acAdBean;

	// The system re-creates the fragment with this one; onCreateView then reads the arguments.
	public ImageFragment3(){
	}

	public ImageFragment3(AcAdBean acAdBean){
		this.acAdBean=acAdBean;
		Bundle args = new Bundle();
		args.putSerializable("acAdBean", acAdBean);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		if (acAdBean == null) {
			acAdBean = (AcAdBean) getArguments().getSerializable("acAdBean");
		}
		View view = UIUtils.inflate(R.layout.fragment_guard3);
		ImageView im = (ImageView) view.findViewById(R.id.im);
		ImageLoader.getInstance().displayImage(acAdBean.imgurl, im);
		start = (TextView) view.findViewById(R.id.start);
		// The start label is made visible in code, whatever the layout sets.
		start.setVisibility(View.VISIBLE);
		start.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Finishing the host after starting MainActivity removes it from the back stack, so Back
		// from the main screen does not return here.
		startActivity(new Intent(getActivity(), MainActivity.class));
		getActivity().finish();
	}
}
