/*
 * Shows a three-page swipeable guide, one image fragment per page, each given one AcAdBean.
 * onCreate requests the ad list from the server. The response handler parses it into list, pads it
 * and only then attaches the pager adapter, so getItem never runs before list is set.
 */
package com.dorrotix.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrotix.news.R;
import com.dorrotix.news.constant.HttpUrl;
import com.dorrotix.news.fragment.ImageFragment1;
import com.dorrotix.news.fragment.ImageFragment2;
import com.dorrotix.news.fragment.ImageFragment3;
import com.dorrotix.news.plane.ApRequest;
import com.dorrotix.news.plane.ApResponse;
import com.dorrotix.news.plane.IApCallback;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuardeActivity extends FragmentActivity {

    private ViewPager viewPager;
    private MyFragmentAdapter fragmentAdapter;
    /**
     * Null until the ad response is parsed; holds at least three entries once the adapter exists.
     */
    private List<AcAdBean> list;

    /**
     * Packs the ad list into the pic extra and finishes the calling Welcome screen, so back
     * navigation from the guide does not return to it.
     */
    public static void startGuardeActivity(Welcome welcome,ArrayList<AcAdBean> list){
        Intent i = new Intent(welcome, GuardeActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("pic", list);
        i.putExtras(b);
        welcome.startActivity(i);
        welcome.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gurade);

        viewPager = (ViewPager)findViewById(R.id.view_pager);
        executeApRequest(newReq(""));
    }

    /**
     * Fixed pages: getCount is 3 and position i shows list element i in the fragment class for
     * that page.
     */
    private class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions outside 0 to 2 would return null; getCount keeps the pager from asking for
            // them.
            switch (position) {
                case 0:
                    fragment = new ImageFragment1(list.get(0));					break;
                case 1:
                    fragment = new ImageFragment2(list.get(1));
                    break;
                case 2:
                    fragment = new ImageFragment3(list.get(2));
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Tags, logs and sends the request; a null request is skipped.
     */
    protected void executeApRequest(ApRequest request) {
        if (request != null) {
            request.tag = this;
            Log.d("executeApRequest :", "req url:" + request.getUrl() + "  form data: " + request.getFormData());
            request.execute();
        }
    }

    private ApRequest newReq(String id) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        final String url = HttpUrl.HOST + "/ads/welad.html";
        req.setUrl(url);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    //解析数据
                    try {
                        JSONObject obj = new JSONObject(new String(response.getBody()));
                        JSONArray data = obj.getJSONArray("content");
                        // fastjson maps each content element to an AcAdBean by field name; beyond
                        // three ads, the extras stay in list but no page shows them.
                        list = JSON.parseArray(data.toString(), AcAdBean.class);
                        // The guide always has three pages; missing ads leave a page blank.
                        while (list.size() < 3) list.add(new AcAdBean());
                        // Attaching the adapter only after padding keeps getItem's list.get(0) to
                        // list.get(2) in range.
                        fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(fragmentAdapter);
                    } catch (Exception e) {
                        // A parse failure leaves the pager without an adapter, so no page appears.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(GuardeActivity.this, "网络错误",Toast.LENGTH_LONG).show();
                }
            }

            // A timeout is ignored, also leaving the pager empty.
            @Override
            public void onTimeout(ApRequest request) {

            }
        });

        return req;
    }
}
