/*
 * Shows a technology article. initdata takes either a favourites entry or a news item from the
 * intent, works out the detail address and sends a GET. The reply is parsed as NewsDetail2bean
 * when its code and msg signal success, otherwise as a TecgologyBean, and the matching web
 * fragment is added to the pager that the tab strip follows. The title-bar icon saves the opened
 * news item to favourites through ColiectionDao, and isTitleShow lets the page fragment show or
 * hide the title. Requests carry this activity as their tag, and onDestroy passes the activity to
 * cancelAll.
 */
package com.dorrotix.news.news.Tecgology;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NewsTecgologyDetailActivity extends BaseActivity {
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    public PagerSlidingTabStrip psts_tabs;
    public NoScrollViewPager vp_content;
    String source = "";
    private TextView tv_title;
    private ImageView mTitleBarItemIv;
    private ColiectionBean collection;
    private News2Bean news;
    private ImageView back,share;
    private String URL;
    private String encode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        //接收传递过来的Id值
        initdata();
        initview();
        initevent();
    }

    private void initdata() {
        // cid and id are not declared here, so they are inherited fields. cid is fixed at 7, the
        // same value that appears in the detail URL and is passed as "7" to NewsComWebFragment.
        cid = 7;
        news = (News2Bean) getIntent().getSerializableExtra("news");
        collection = (ColiectionBean) this.getIntent().getSerializableExtra("collection");
        // Opened from favourites, the stored detail_url is reused as is, which is why the
        // favourite saved below records URL.
        if (collection != null) {
            URL = collection.detail_url;
            id = collection.id;
            source = collection.source;
            this.executeApRequest(newDetailReq(URL));
        }
        // The two branches are independent: if both extras are present, the news values overwrite
        // id, source and URL, and two requests go out, each reply adding its own page.
        if (news != null) {
            id = news.id;
            source = news.source;
            // For example, a non-null exhtype and id "42" give HttpUrl.HOST + "/infor/7/42.html";
            // with a null exhtype the id is appended to the fixed API address instead.
            if (news.exhtype != null)
                URL = HttpUrl.HOST + "/infor/7/" + news.id + ".html";
            else
                URL = "http://news.example/Api/Index/get_news/app/2/id/" + news.id;
            this.executeApRequest(newDetailReq(URL));
        }
    }

    @Override
    protected void executeApRequest(final ApRequest request) {
        if (request != null) {
            // The tag is this activity, the same object onDestroy hands to cancelAll.
            request.tag = this;
            Log.d("executeApRequest :","req url:"+request.getUrl()+"  form data: "+request.getFormData());
            request.execute();
        }
    }

    private ApRequest newDetailReq(String url) {

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        req.setHeader(headers);
        req.setUrl(url);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                // Any status other than 200 only shows a toast and adds no page.
                if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {

                    Toast.makeText(NewsTecgologyDetailActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject jo = new JSONObject(new String(response.getBody()));
                        // optString returns an empty string for a missing key, so a reply without
                        // code or msg goes to the TecgologyBean branch.
                        String code = jo.optString("code");
                        String msg = jo.optString("msg");
                        // Success needs code "1" and the exact success message; then only the
                        // nested data object is parsed.
                        if (code != null && msg != null && code.equals("1") && msg.equals("成功")) {
                            JSONObject data = jo.getJSONObject("data");

                            NewsDetail2bean newsDetail = JSON.parseObject(data.toString(), NewsDetail2bean.class);
                            updataview(newsDetail);
                        } else {
                            // Any other reply is parsed whole, from the top-level object, with
                            // Gson.
                            TecgologyBean tecgology = GsonTools.fromGsonToBean(jo.toString(), TecgologyBean.class);
                            updataview(tecgology);
                        }


                    } catch (Exception e) {
                        // Parse errors are only logged, so no page appears.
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
     * Each call appends to fragmentList and installs a new adapter over the whole list, so earlier
     * pages stay. An offscreen limit of 2 keeps up to two pages on each side of the current one
     * alive.
     */
    private void updataview(TecgologyBean newsDetail) {
        fragmentList.add(new NewsTecgologyWebFragment(newsDetail, id));
        vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(), fragmentList, source));
        vp_content.setOffscreenPageLimit(2);
        psts_tabs.setViewPager(vp_content);
    }

    private void updataview(NewsDetail2bean newsDetail) {
        // The third argument is the cid as a string, matching the 7 set in initdata.
        fragmentList.add(new NewsComWebFragment(newsDetail, id, "7"));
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
                // The entry is built from the news extra plus the id and URL worked out in
                // initdata.
                ColiectionBean coliection = new ColiectionBean();
                ColiectionDao coliectionDao = new ColiectionDao(NewsTecgologyDetailActivity.this);
                coliection.id = id;
                coliection.type = ColiectionBean.KE_JI;
                coliection.source = news.source;
                coliection.title = news.title;
                coliection.public_time = news.ptime;
                if (news.img != null) {
                    List<String> imgUrlList = news.img;
                    // Up to three image addresses are copied, and a missing or null entry gives
                    // null. For example, a two-element list fills pic1 and pic2 and leaves pic3
                    // null.
                    coliection.pic1 = (imgUrlList.size() < 1 || imgUrlList.get(0) == null) ? null : imgUrlList.get(0);
                    coliection.pic2 = (imgUrlList.size() < 2 || imgUrlList.get(1) == null) ? null : imgUrlList.get(1);
                    coliection.pic3 = (imgUrlList.size() < 3 || imgUrlList.get(2) == null) ? null : imgUrlList.get(2);
                }
                // Storing URL lets the favourites branch of initdata request the same address
                // later.
                coliection.detail_url = URL;
                boolean saved = coliectionDao.savCollection(coliection);
                // A toast appears only when savCollection reports success; a failed save is
                // silent.
                if (saved)
                    Util.showToast("收藏成功", NewsTecgologyDetailActivity.this);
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
     * Called by NewsComWebFragment when its slide layout changes state; only the title text view
     * is toggled here.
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
        // Passes this activity, the tag set on each request in executeApRequest, so the requests
        // it started can be cancelled once the screen is gone.
        Airport.getPlane().cancelAll(this);
    }
}
