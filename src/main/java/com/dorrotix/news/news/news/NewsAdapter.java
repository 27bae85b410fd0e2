/*
 * Binds NewsListBean items to list_item rows. Each row is inflated once, every block except the
 * plain news layout is hidden, and the views are cached in a ViewHolder. Each bind sets the text
 * fields and chooses between a three-picture strip and a single right-hand picture based on the
 * count of extra pictures, passing each picture value through url first.
 */
package com.dorrotix.news.news.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrotix.news.R;
import com.dorrotix.news.bean.IMG;
import com.dorrotix.news.bean.NewsListBean;
import com.dorrotix.news.utils.GsonTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of the favourites list, drawn in the news block (layout1) of list_item: three pictures
 * when the item has two extra ones, otherwise its picture on the right.
 */
public class NewsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private final LayoutInflater inflater;
    private final ArrayList<NewsListBean> newsList;
    /**
     * A shared loader instance; images load with its default display options.
     */
    private final ImageLoader imageLoader = ImageLoader.getInstance();

    public NewsAdapter(Context context, ArrayList<NewsListBean> newsList) {
        this.inflater = LayoutInflater.from(context);
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public NewsListBean getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item, parent, false);
            holder = new ViewHolder();
            // getView never shows these hidden blocks again, so recycled rows keep the same layout
            // without redoing this work on each bind.
            view.findViewById(R.id.layout2).setVisibility(View.GONE);
            view.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.large_image).setVisibility(View.GONE);
            view.findViewById(R.id.item_image_layout2).setVisibility(View.GONE);
            // the pop button and its word stand in one frame; the favourites list has no popup
            ((View) view.findViewById(R.id.popicon).getParent()).setVisibility(View.GONE);
            view.findViewById(R.id.item_abstract).setVisibility(View.GONE);
            holder.item_title = (TextView) view.findViewById(R.id.item_title);
            holder.item_source = (TextView) view.findViewById(R.id.item_source);
            holder.comment_count = (TextView) view.findViewById(R.id.comment_count);
            holder.publish_time = (TextView) view.findViewById(R.id.publish_time);
            holder.right_image = (ImageView) view.findViewById(R.id.right_image);
            holder.item_image_layout = (LinearLayout) view.findViewById(R.id.item_image_layout);
            holder.item_image_0 = (ImageView) view.findViewById(R.id.item_image_0);
            holder.item_image_1 = (ImageView) view.findViewById(R.id.item_image_1);
            holder.item_image_2 = (ImageView) view.findViewById(R.id.item_image_2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The texts are rebound on every call, so a recycled row shows this item's values.
        NewsListBean news = newsList.get(position);
        holder.item_title.setText(news.title);
        holder.item_source.setText(news.source);
        // replyCount is an int, so a missing count shows as 0 after the label.
        holder.comment_count.setText("评论  " + news.replyCount);
        holder.publish_time.setText(news.ptime);
        // Exactly two extras give three pictures: the main imgsrc plus both extras. Any other
        // count, including null, one or three, shows only the main picture on the right.
        if (news.imgextra != null && news.imgextra.size() == 2) {
            // Both branches set both visibilities, so a recycled row from the other case is
            // switched correctly.
            holder.right_image.setVisibility(View.GONE);
            holder.item_image_layout.setVisibility(View.VISIBLE);
            imageLoader.displayImage(url(news.imgsrc), holder.item_image_0);
            imageLoader.displayImage(url(news.imgextra.get(0).imgsrc), holder.item_image_1);
            imageLoader.displayImage(url(news.imgextra.get(1).imgsrc), holder.item_image_2);
        } else {
            holder.item_image_layout.setVisibility(View.GONE);
            holder.right_image.setVisibility(View.VISIBLE);
            imageLoader.displayImage(url(news.imgsrc), holder.right_image);
        }
        return view;
    }

    /** A saved picture is a URL, or for the app's own feed an {"imgsrc":...} object as JSON text. */
    private static String url(String pic) {
        // For example, {"imgsrc":"a.jpg"} becomes a.jpg, a plain a.jpg is returned unchanged, and
        // null stays null. Only a leading "{" triggers parsing, so text with whitespace before the
        // brace is returned as is.
        return pic != null && pic.startsWith("{") ? GsonTools.fromGsonToBean(pic, IMG.class).imgsrc : pic;
    }

    /**
     * Holds the nine views bound on each call, found once when the row is inflated.
     */
    static class ViewHolder {
        TextView item_title;
        TextView item_source;
        TextView comment_count;
        TextView publish_time;
        ImageView right_image;
        LinearLayout item_image_layout;
        ImageView item_image_0;
        ImageView item_image_1;
        ImageView item_image_2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
