/*
 * Loads a game article's detail and either shows it as a pager page or hands its images to a
 * gallery screen. The source is either a favourite record or a news item from the intent. Each
 * picks a URL and one of two request builders, and their callbacks parse the response and add one
 * fragment to the pager through updataview. Requests on the app's own /infor/ path expect a
 * code/msg/data JSON envelope, while others expect a JSON array of game items. The title bar wires
 * up the back, favourite and share buttons, and pending requests are cancelled on destroy.
 */
package com.dorrotix.news.news.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrotix.news.R;
import com.dorrotix.news.activity.ImageShowActivity;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//游戏详情
public class NewsGameDetailActivity extends BaseActivity {
    /**
     * Detail URL of the loaded article; the favourite button stores it so that a later open from
     * favourites can route it again by its prefix.
     */
    private String URL;
    private String encode;
    public PagerSlidingTabStrip psts_tabs;
    public NoScrollViewPager vp_content;
    private List<Fragment> fragmentList = new ArrayList<>();
    private TextView tv_title;
    private ImageView back;
    private ImageView share;
    private ImageView mTitleBarItemIv;
    private News2Bean news;
    private ColiectionBean collection;
    String source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Views are looked up before listeners are attached, and data is requested last because
        // its callbacks fill vp_content.
        initview();
        initevent();
        initdata();
    }

    private void initdata() {
        cid = 10;
        // Both extras are read independently; if both are present, two requests are sent and each
        // successful one adds its own page.
        news = (News2Bean) getIntent().getSerializableExtra("news");
        collection = (ColiectionBean) getIntent().getSerializableExtra("collection");
        if (collection != null) {
            URL = collection.detail_url;
            id = collection.id;
            source = collection.source;
            // Requests are routed by prefix: HOST + "/infor/10/42.html" goes to request, which
            // expects the envelope format, while any other address goes to gameRequest, which
            // expects an array.
            executeApRequest(URL.startsWith(HttpUrl.HOST + "/infor/") ? request(URL) : gameRequest(URL));
        }

        if (news != null) {
            id = news.id;
            source = news.source;
            // A non-null exhtype marks an article served by the app's own API; otherwise the id is
            // sent as aid to the external game API.
            if (news.exhtype != null) {
                //我们自己的接口
                URL = HttpUrl.HOST + "/infor/10/" + news.id + ".html";
                executeApRequest(request(URL));
            } else {
                URL = "http://api.tuwan.com/app/?aid=" + news.id + "&appid=1";
                executeApRequest(gameRequest(URL));
            }
        }

    }

    private ApRequest gameRequest(String url) {
        HashMap<String, String> headers = new HashMap<String, String>();
        //设置请求头
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        ApRequest req = new ApRequest();
        // 设置请求的方法
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        // 设置请求的URL
        req.setUrl(url);
        // 设置请求的头信息
        req.setHeader(headers);

        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {

                // Any status other than 200 only shows a toast, and timeouts are ignored in both
                // request builders.
                if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    Toast.makeText(NewsGameDetailActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // The body must be a JSON array. It is parsed, written back to text for
                        // GsonTools to map into GameBean1 items, and only the first item is used.
                        JSONArray array = new JSONArray(new String(response.getBody()));
                        String data = array.toString();
                        GameBean1 game = GsonTools.fromJsonList(data, GameBean1.class).get(0);
                        // A showtype of "0" shows the article in a web fragment and "1" opens the
                        // gallery; any other value leaves the pager empty.
                        if (game.showtype.equals("0")) {
                            updataview(game);
                        } else if (game.showtype.equals("1")) {
                            ArrayList<GameBean1.Showitem> imgs = game.content;
                            ArrayList<String> imgsUrls = new ArrayList<>();
                            // Collects each content item's pic, in order, as the gallery's image
                            // list.
                            for (int i = 0; i < imgs.size(); i++) {
                                imgsUrls.add(imgs.get(i).pic);
                            }
                            Intent i = new Intent(NewsGameDetailActivity.this, ImageShowActivity.class);
                            i.putStringArrayListExtra("IMGS", imgsUrls);
                            startActivity(i);
                            // This screen closes so that going back from the gallery returns to
                            // the previous screen instead of an empty detail view.
                            finish();

                        }
                    } catch (Exception e) {
                        // Malformed JSON, an empty array, or a missing showtype or content all end
                        // here and leave the pager empty.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTimeout(ApRequest request) {

            }
        });

        return req;
    }

    //comm请求
    private ApRequest request(String url) {
        ApRequest req = new ApRequest();
        // 设置请求的方法
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        // 设置请求的URL
        req.setUrl(url);

        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {

                if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    Toast.makeText(NewsGameDetailActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject jo = new JSONObject(new String(response.getBody()));
                        // optString returns an empty string for missing keys, so the checks below
                        // cannot throw on absent fields. Data is parsed only when code is "1" and
                        // msg is the success text.
                        String code = jo.optString("code");
                        String msg = jo.optString("msg");
                        if (code.equals("1") && msg.equals("成功")) {
                            JSONObject data = jo.getJSONObject("data");
                            NewsDetail2bean newsDetail = JSON.parseObject(data.toString(), NewsDetail2bean.class);
                            updataview(newsDetail);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTimeout(ApRequest request) {

            }
        });

        return req;
    }

    private void initview() {
        psts_tabs = (PagerSlidingTabStrip) findViewById(R.id.psts_tabs);
        vp_content = (NoScrollViewPager) findViewById(R.id.vp_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        back = (ImageView) findViewById(R.id.iv_back);
        mTitleBarItemIv = (ImageView) findViewById(R.id.title_bar_item_iv);
        share = (ImageView) findViewById(R.id.title_bar_item_share);

    }

    /**
     * Each call appends a page and installs a fresh adapter over the whole list, then rebinds the
     * tab strip so the tabs match the pages.
     */
    private void updataview(final GameBean1 game) {
        NewsGameWebFragment newsGameWebFragment = new NewsGameWebFragment(game, id);
        fragmentList.add(newsGameWebFragment);
        vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(), fragmentList, source));
        vp_content.setOffscreenPageLimit(2);
        psts_tabs.setViewPager(vp_content);
    }

    private void updataview(final NewsDetail2bean newsDetail) {
        NewsComWebFragment newsComWebFragment = new NewsComWebFragment(newsDetail, id, "10");
        fragmentList.add(newsComWebFragment);
        vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(), fragmentList, source));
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
                ColiectionBean coliection = new ColiectionBean();
                ColiectionDao coliectionDao = new ColiectionDao(NewsGameDetailActivity.this);
                coliection.id = id;
                coliection.type = ColiectionBean.YOU_XI;
                coliection.reply_count = news.replyCount;
                coliection.source = news.source;
                coliection.title = news.title;
                coliection.public_time = news.ptime;
                if (news.img != null) {
                    // Copies up to three images and leaves a slot null when the list is shorter or
                    // the entry is null. With two images, pic1 and pic2 are set and pic3 stays
                    // null.
                    coliection.pic1 = news.img.size() < 1 || news.img.get(0) == null ? null : news.img.get(0);
                    coliection.pic2 = news.img.size() < 2 || news.img.get(1) == null ? null : news.img.get(1);
                    coliection.pic3 = news.img.size() < 3 || news.img.get(2) == null ? null : news.img.get(2);
                }
                coliection.detail_url = URL;

                boolean addSuc = coliectionDao.savCollection(coliection);
                // A toast appears only when the DAO reports success; a failed save gives no
                // feedback.
                if (addSuc) {
                    Util.showToast("收藏成功", NewsGameDetailActivity.this);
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
        // Cancels requests still pending for this activity so their callbacks do not update a
        // destroyed screen.
        Airport.getPlane().cancelAll(this);
    }

}
