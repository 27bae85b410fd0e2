/*
 * Detail screen for one sports article, opened from the favourites list with a collection bean or
 * from the news list with a news bean in the intent. initdata picks the path from the URL. URLs
 * under the host's /infor/ path are fetched through the request framework and parsed as JSON;
 * other URLs go straight to a web page fragment. Each updataview adds one fragment to the pager
 * list and rebuilds the adapter, with source as the tab text. The title-bar button saves the
 * article to favourites, and onDestroy cancels the outstanding requests for this activity through
 * Airport.
 */
package com.dorrotix.news.news.sports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrotix.news.R;
import com.dorrotix.news.adapter.ItemTitlePagerAdapter;
import com.dorrotix.news.base.BaseActivity;
import com.dorrotix.news.bean.ColiectionBean;
import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.constant.HttpUrl;
import com.dorrotix.news.dao.ColiectionDao;
import com.dorrotix.news.news.NewsComWebFragment;
import com.dorrotix.news.news.NewsDetail2bean;
import com.dorrotix.news.plane.Airport;
import com.dorrotix.news.plane.ApRequest;
import com.dorrotix.news.plane.ApResponse;
import com.dorrotix.news.plane.IApCallback;
import com.dorrotix.news.utils.GsonTools;
import com.dorrotix.news.utils.Util;
import com.dorrotix.news.view.NoScrollViewPager;
import com.dorrotix.news.view.astuetz.PagerSlidingTabStrip;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsSportsDetailActivity extends BaseActivity {

    public PagerSlidingTabStrip psts_tabs;
    public NoScrollViewPager vp_content;
    private List<Fragment> fragmentList = new ArrayList<>();
    private String  URL;
    private ImageView back;
    private TextView tv_title;
    /**
     * Set only when launched from the news list; it stays null when opened from favourites, and
     * the collect button then does nothing.
     */
    private News2Bean news;

    private ImageView mTitleBarItemIv;
    private ColiectionBean collection;
    private ImageView share;

    private String encode;
    /**
     * Passed to the pager adapter as the tab text; it stays empty when neither intent extra is
     * present.
     */
    String source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        initview();
        initevent();
        initdata();

    }


    private void initdata() {
        // cid and id are not declared here, so they come from the base class; 5 matches the
        // channel number in the /infor/5/ URLs.
        cid = 5;
        collection = (ColiectionBean) getIntent().getSerializableExtra("collection");
        news= (News2Bean) getIntent().getSerializableExtra("news");

        // If both extras were present, both blocks would run and the pager would get two pages.
        if(collection != null){
            URL = collection.detail_url;
            id = collection.id;
            source = collection.source;
            // For example, HOST + "/infor/5/123.html" goes through the JSON request, while any
            // other saved URL is loaded directly as a web page.
            if (URL.startsWith(HttpUrl.HOST + "/infor/")) executeApRequest(sportRequest(URL)); else updataview(URL);
        }

        if(news != null){
            id = news.id;
            source = news.source;
            // A non-null exhtype makes the article load through the JSON detail endpoint built
            // from its id; otherwise its own url is shown as a web page.
            if(news.exhtype != null){
                URL = HttpUrl.HOST + "/infor/5/"+ news.id +".html";
                executeApRequest(sportRequest(URL));

            }else{
                URL = news.url;
                updataview(URL);
            }
        }


    }

    private ApRequest sportRequest(String url) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        req.setUrl(url);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {


                // On any status but 200 a toast is shown and no page is added, so the pager stays
                // empty.
                if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    Toast.makeText(NewsSportsDetailActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    try {
                       JSONObject jo = new JSONObject(new String(response.getBody()));

                        String code = jo.optString("code");
                        String msg = jo.optString("msg");

                        // Only code "1" with msg "成功" yields the structured detail; any other
                        // reply is read as a SportsDetailBean, and only its body.shareurl is
                        // shown, as a web page.
                        if(code != null && msg != null&& code.equals("1") && msg.equals("成功")){

                            JSONObject data = jo.getJSONObject("data");
                            NewsDetail2bean newsDetail =  JSON.parseObject(data.toString(),NewsDetail2bean.class);

                            updataview(newsDetail);
                        }else {
                            SportsDetailBean sportsDetailBean =    GsonTools.fromGsonToBean(jo.toString(), SportsDetailBean.class);
                            updataview(sportsDetailBean.body.shareurl);
                        }

                    } catch (Exception e) {
                        // Parse errors are only logged, leaving the screen without content.
                        e.printStackTrace();
                    }
                }

            }

            // A timeout adds no page and shows no message.
            @Override
            public void onTimeout(ApRequest request) {

            }
        });
        return req;
    }


    private void initview() {
        psts_tabs = ((PagerSlidingTabStrip)findViewById(R.id.psts_tabs));
        vp_content = (NoScrollViewPager) findViewById(R.id.vp_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        back = (ImageView) findViewById(R.id.iv_back);
        mTitleBarItemIv = (ImageView) findViewById(R.id.title_bar_item_iv);
        share = (ImageView) findViewById(R.id.title_bar_item_share);


    }
    /**
     * Appends to fragmentList rather than replacing it, then builds a fresh adapter over the whole
     * list; the offscreen limit of 2 keeps up to two pages on each side alive.
     */
    private void updataview( String URL) {

        fragmentList.add(new NewsSportsWebFragment(URL, id));
        vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(), fragmentList,source));
        vp_content.setOffscreenPageLimit(2);
        psts_tabs.setViewPager(vp_content);

    }
    /**
     * The parsed detail object goes to NewsComWebFragment with channel string "5", instead of a
     * URL.
     */
    private void updataview(NewsDetail2bean newsDetail) {
        fragmentList.add(new NewsComWebFragment(newsDetail, id, "5"));
        vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(), fragmentList,source));
        vp_content.setOffscreenPageLimit(2);
        psts_tabs.setViewPager(vp_content);

    }
    private void initevent() {

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        mTitleBarItemIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opened from favourites, the article is already collected.
                if (news == null) return;
                // Copies id, the TI_YU type and the list item's fields; pic1 to pic3 take the
                // first three images in order, so an item with two images leaves pic3 null.
                ColiectionBean coliection = new ColiectionBean();
                ColiectionDao coliectionDao = new ColiectionDao(NewsSportsDetailActivity.this);
                coliection.id = id;
                coliection.type = ColiectionBean.TI_YU;
                coliection.source = news.source;
                coliection.title = news.title;
                coliection.public_time = news.ptime;

                if(news.img != null){
                    coliection.pic1  = news.img.size() > 0 ? news.img.get(0) : null;
                    coliection.pic2  = news.img.size() > 1 ? news.img.get(1) : null;
                    coliection.pic3  = news.img.size() > 2 ? news.img.get(2) : null;
                }
                // Stores the URL that was actually loaded, so reopening from favourites takes the
                // same JSON or web path in initdata.
                coliection.detail_url = URL;
                boolean saved = coliectionDao.savCollection(coliection);

                // No message is shown when savCollection returns false.
                if(saved){
                    Util.showToast("收藏成功",NewsSportsDetailActivity.this);
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 share();
            }
        });

    }
    private void share() {
    }


    /**
     * NewsSportsWebFragment calls this when its slide layout opens or closes.
     */
    @Override
    public void isTitleShow(boolean isShow) {
        if (isShow) {
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Airport.getPlane().cancelAll(this);

    }
}
