/*
 * Binds a list of comment beans to item_comment rows. Recycled views are reused through a
 * ViewHolder, and each avatar is loaded through Universal Image Loader.
 */
package com.dorrotix.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrotix.news.R;
import com.dorrotix.news.bean.ComnentsBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The comments under an article: avatar, user name, text and time.
 */
public class NewsCommentAdapter extends BaseAdapter {

    /**
     * Held by reference, so getCount follows any changes the caller makes to the list.
     */
    private final List<ComnentsBean> comments;

    public NewsCommentAdapter(List<ComnentsBean> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public ComnentsBean getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created only when a row is inflated. Recycled rows carry it in their tag,
        // so findViewById runs once per row view.
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
            holder = new ViewHolder();
            holder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            holder.tv_username = (TextView) view.findViewById(R.id.tv_username);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every field is rebound on each call, so a recycled row never keeps the previous
        // comment's text.
        ComnentsBean comment = comments.get(position);
        holder.tv_username.setText(comment.username);
        holder.tv_content.setText(comment.content);
        holder.tv_time.setText(comment.Stime);
        // The avatar URL comes from img, and a null URL is handed to the loader as is.
        ImageLoader.getInstance().displayImage(comment.img, holder.iv_avatar);
        return view;
    }

    static class ViewHolder {
        ImageView iv_avatar;
        TextView tv_username;
        TextView tv_content;
        TextView tv_time;
    }
}
