/*
 * Adapts a list of activity entries to two row layouts, chosen per item. Ordinary entries use a
 * ViewHolder row with picture, title, author and time. The ad row instead parses its JSON and
 * builds one picture per ad on every bind.
 */
package com.dorrotix.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrotix.news.R;
import com.dorrotix.news.activity.AcAdBean;
import com.dorrotix.news.bean.AcBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the activities list. AcActivity inserts one synthetic AcBean whose img holds the JSON
 * array of the activity ads (it starts with "["); that row shows the ads' pictures side by side.
 */
public class AcAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * These view type ids must stay 0 and 1, below getViewTypeCount, for ListView's recycler to
     * accept them.
     */
    private static final int TYPE_AC = 0;
    private static final int TYPE_AD = 1;

    private final LayoutInflater inflater;
    private final List<AcBean> acList;

    public AcAdapter(Context context, List<AcBean> acList) {
        this.inflater = LayoutInflater.from(context);
        this.acList = acList;
    }

    @Override
    public int getCount() {
        return acList.size();
    }

    @Override
    public AcBean getItem(int position) {
        return acList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        String img = acList.get(position).img;
        // Only a non-null img starting with "[" marks the ad row. A null img or an ordinary URL
        // gives TYPE_AC.
        return img != null && img.startsWith("[") ? TYPE_AD : TYPE_AC;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AcBean bean = acList.get(position);
        if (getItemViewType(position) == TYPE_AD) {
            // ListView recycles views per type, so any convertView here is an ad layout.
            View view = convertView != null ? convertView : inflater.inflate(R.layout.ac_ad_layout, parent, false);
            LinearLayout ll_ac_ads = (LinearLayout) view.findViewById(R.id.ll_ac_ads);
            // Clears pictures left from a previous bind before adding the current ads.
            ll_ac_ads.removeAllViews();
            // Converts 80 dp to pixels: at density 2.0 this gives 160 px.
            int height = (int) (80 * parent.getResources().getDisplayMetrics().density);
            for (AcAdBean ad : JSON.parseArray(bean.img, AcAdBean.class)) {
                ImageView iv = new ImageView(parent.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Width 0 with weight 1 gives every ad an equal share of the row, so three ads
                // each take a third.
                ll_ac_ads.addView(iv, new LinearLayout.LayoutParams(0, height, 1));
                ImageLoader.getInstance().displayImage(ad.imgurl, iv);
            }
            return view;
        }
        // For ordinary rows, the views are looked up once per inflation and kept in the row's tag.
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_ac, parent, false);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_author = (TextView) view.findViewById(R.id.tv_author);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_title.setText(bean.title);
        holder.tv_author.setText(bean.author);
        holder.tv_time.setText(bean.Stime);
        // For ordinary rows, img is a single picture URL, loaded with the image loader's default
        // options.
        ImageLoader.getInstance().displayImage(bean.img, holder.iv_img);
        return view;
    }

    static class ViewHolder {
        ImageView iv_img;
        TextView tv_title;
        TextView tv_author;
        TextView tv_time;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
