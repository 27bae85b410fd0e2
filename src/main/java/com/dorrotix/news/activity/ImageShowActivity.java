/*
 * Pages through a list of image URLs passed in the "IMGS" extra. It builds one ImageView per page
 * the pager asks for and loads it through Universal Image Loader, and the back button finishes the
 * screen.
 */
package com.dorrotix.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrotix.news.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A picture set (a game article shown as pictures): one page per image URL in the "IMGS" extra.
 */
public class ImageShowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        // The list is final so the anonymous adapter can read it. A missing extra leaves it null.
        final ArrayList<String> imgs = getIntent().getStringArrayListExtra("IMGS");
        ViewPager vp_images = (ViewPager) findViewById(R.id.vp_images);
        vp_images.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero pages, so instantiateItem is never asked for an index.
                return imgs == null ? 0 : imgs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, which is what instantiateItem
                // returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are not reused: each call creates a fresh view and adds it to the
                // container before the image starts loading into it.
                ImageView iv = new ImageView(container.getContext());
                container.addView(iv);
                ImageLoader.getInstance().displayImage(imgs.get(position), iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view the pager dropped, so pages that go off screen do not pile up
                // in the container.
                container.removeView((View) object);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
