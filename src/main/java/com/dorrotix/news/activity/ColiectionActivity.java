/*
 * Lists the user's saved articles from the local collection store and opens each one in the detail
 * screen for its category. loadFirst reads every ColiectionBean through ColiectionDao into
 * coliections and builds one matching NewsListBean per entry in newsList, the form the shared
 * NewsAdapter draws. The two lists stay aligned by index, which lets the click handler find the
 * tapped row's ColiectionBean by position. The chosen bean goes to the detail activity as the
 * collection extra; no network request is made.
 */
package com.dorrotix.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrotix.news.R;
import com.dorrotix.news.base.BaseActivity;
import com.dorrotix.news.bean.ColiectionBean;
import com.dorrotix.news.bean.NewsListBean;
import com.dorrotix.news.dao.ColiectionDao;
import com.dorrotix.news.news.Tecgology.NewsTecgologyDetailActivity;
import com.dorrotix.news.news.book.NewsBooksDetailActivity;
import com.dorrotix.news.news.car.NewsCarDetailActivity;
import com.dorrotix.news.news.film.NewsFilmDetailActivity;
import com.dorrotix.news.news.game.NewsGameDetailActivity;
import com.dorrotix.news.news.gossip.NewsGossipDetailActivity;
import com.dorrotix.news.news.military.NewsMilitaryDetailActivity;
import com.dorrotix.news.news.news.Imgextra;
import com.dorrotix.news.news.news.NewsAdapter;
import com.dorrotix.news.news.news.NewsDetailActivity;
import com.dorrotix.news.news.sports.NewsSportsDetailActivity;
import com.dorrotix.news.view.listview.PagingListView;

import java.util.ArrayList;
import java.util.List;

public class ColiectionActivity extends BaseActivity {
    Activity activity;
    NewsAdapter mAdapter;
    PagingListView mListView;
    ImageView detail_loading;
    int channel_id;
    /**
     * Entries in the order the DAO returns them, parallel to newsList; null until loadFirst runs
     * at the end of onCreate, and reassigned on each call.
     */
    private List<ColiectionBean> coliections;
    private RelativeLayout notify_view;
    private TextView notify_view_text;

    /**
     * Display rows for NewsAdapter, which holds this same list, so loadFirst clears and refills it
     * in place instead of replacing it.
     */
    ArrayList<NewsListBean> newsList = new ArrayList<NewsListBean>();

    String text = "";
    private int mPageNo = 0;
    public static final int SET_NEWSLIST = 0;

    /**
     * Launches this screen from the given activity with no extras.
     */
    public static void startColiectionActivity(Activity ac) {
        Intent i = new Intent(ac, ColiectionActivity.class);
        ac.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        activity = this;
        mListView = (PagingListView) findViewById(R.id.mListView);
        TextView item_textview = (TextView) findViewById(R.id.item_textview);
        detail_loading = (ImageView) findViewById(R.id.detail_loading);
        notify_view = (RelativeLayout) findViewById(R.id.notify_view);
        notify_view_text = (TextView) findViewById(R.id.notify_view_text);
        item_textview.setText(text);

        mAdapter = new NewsAdapter(this, newsList);
        mListView.setAdapter(mAdapter);
        // Paging is switched off and nothing in this screen switches it back on; loadFirst puts
        // every saved entry in at once.
        mListView.setHasMoreItems(false);
        mListView.setOnScrollListener(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes coliections directly, relying on loadFirst having added exactly
                // one row per collection in the same order.
                ColiectionBean item = coliections.get(position);
                // Chooses the detail screen by stored category; XIN_WEN and CAI_JING both open
                // NewsDetailActivity, and a type matching no branch does nothing on tap. Each
                // branch passes the whole ColiectionBean under the collection key, then sets the
                // slide animation, which must follow startActivity to apply to that transition.
                if(item.type.equals(ColiectionBean.XIN_WEN)){
                    Intent intent = new Intent(activity, NewsDetailActivity.class);
                    intent.putExtra("collection", item);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else if(item.type.equals(ColiectionBean.KE_JI)){
                    Intent intent = new Intent(activity, NewsTecgologyDetailActivity.class);
                    intent.putExtra("collection", item);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }else if(item.type.equals(ColiectionBean.BA_GUA)){
                    Intent intent = new Intent(activity, NewsGossipDetailActivity.class);
                    intent.putExtra("collection", item);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else if(item.type.equals(ColiectionBean.DIAN_YING)){
                    Intent intent = new Intent(activity, NewsFilmDetailActivity.class);
                    intent.putExtra("collection", item);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else if(item.type.equals(ColiectionBean.JUN_SHI)){
                    Intent intent = new Intent(activity, NewsMilitaryDetailActivity.class);
                    intent.putExtra("collection", item);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else if(item.type.equals(ColiectionBean.TI_YU)){
                    Intent intent = new Intent(activity, NewsSportsDetailActivity.class);
                    intent.putExtra("collection", item);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else if(item.type.equals(ColiectionBean.CAI_JING)){
                    Intent intent = new Intent(activity, NewsDetailActivity.class);
                    intent.putExtra("collection", item);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else if(item.type.equals(ColiectionBean.XIAO_SHUO)){
                    Intent intent = new Intent(activity, NewsBooksDetailActivity.class);
                    intent.putExtra("collection", item);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                } else if(item.type.equals(ColiectionBean.QI_CHE)){
                    Intent intent = new Intent(activity, NewsCarDetailActivity.class);
                    intent.putExtra("collection", item);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else if(item.type.equals(ColiectionBean.YOU_XI)){
                    Intent intent = new Intent(activity, NewsGameDetailActivity.class);
                    intent.putExtra("collection", item);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

            }
        });


        mListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                loadNext();
            }
        });

        loadFirst();
    }

    /**
     * 首次加载
     */
    private void loadFirst() {

        // Clearing first keeps a repeat call from duplicating rows.
        newsList.clear();
        // A fresh DAO reads the current saved set each time this runs.
        ColiectionDao col = new ColiectionDao(this);
        coliections = col.getColiections();
        for(ColiectionBean coliectionBean : coliections){
            NewsListBean news = new NewsListBean();
            news.title = coliectionBean.title;
            // A null source is skipped, leaving the field at NewsListBean's own default.
            if(coliectionBean.source != null){
                news.source = coliectionBean.source;
            }
            // Only an all-digit count is parsed: 42 becomes 42, while an empty string, 1.2k or -3
            // leave replyCount untouched. A digit run beyond int range, such as 3000000000, still
            // matches and parseInt throws NumberFormatException.
            if(coliectionBean.reply_count != null && coliectionBean.reply_count.matches("\\d+")){
                news.replyCount = Integer.parseInt(coliectionBean.reply_count);
            }
            // Date and main image are copied as they are, nulls included.
            news.ptime = coliectionBean.public_time;
            news.imgsrc = coliectionBean.pic1;
            // Extra images are attached only when both pic2 and pic3 exist, as a two-element list;
            // with either missing, imgextra stays unset and only imgsrc carries a picture.
            if(coliectionBean.pic2 != null && coliectionBean.pic3 != null){
                List<Imgextra> imgs = new ArrayList<Imgextra>();
                Imgextra im1 = new Imgextra();
                im1.imgsrc = coliectionBean.pic2;
                Imgextra im2 = new Imgextra();
                im2.imgsrc = coliectionBean.pic3;
                imgs.add(im1);
                imgs.add(im2);
                news.imgextra = imgs;
            }
            newsList.add(news);
        }
        // Redraws the list once, after the whole rebuild.
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 加载下一页
     */
    private void loadNext() {
        mPageNo = mPageNo + 20;
    }
}
