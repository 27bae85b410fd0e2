/*
 * Shows a paged list of AcBean items loaded over HTTP, with one ad row spliced into it. onCreate
 * binds a PagingListView to an AcAdapter backed by acList. loadFirst then sends the first page
 * request and, one second later from a separate thread, the ad request. Each page response appends
 * its parsed content array to acList, and the list's load-more callback calls loadNext for the
 * next offset. Both handlers change the shared acList and then refresh the adapter and list
 * through runOnUiThread.
 */
package com.dorrotix.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrotix.news.R;
import com.dorrotix.news.adapter.AcAdapter;
import com.dorrotix.news.bean.AcBean;
import com.dorrotix.news.constant.HttpUrl;
import com.dorrotix.news.plane.ApRequest;
import com.dorrotix.news.plane.ApResponse;
import com.dorrotix.news.plane.IApCallback;
import com.dorrotix.news.utils.UIUtils;
import com.dorrotix.news.view.listview.PagingListView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcActivity extends Activity {

    private ImageView back;
    private AcAdapter mAdapter;
    private PagingListView mListView;
    private AcActivity activity;
    private RelativeLayout notify_view;
    private TextView notify_view_text;
    private ImageView detail_loading;
    private String text = "";
    /**
     * Shared backing list for mAdapter; page responses append to it and the ad response inserts
     * into it, each followed by notifyDataSetChanged.
     */
    private List<AcBean> acList = new ArrayList<AcBean>();
    /**
     * Item offset for the next request rather than a page number: 0, 20, 40 and so on.
     */
    private int mPageNo = 0;

    /**
     * Launches this screen from the given activity with no extras.
     */
    public static void startAcActivity(Activity ac) {
        Intent i = new Intent(ac, AcActivity.class);
        ac.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_layout);
        activity = this;
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mListView = (PagingListView) findViewById(R.id.mListView);
        TextView item_textview = (TextView) findViewById(R.id.item_textview);
        detail_loading = (ImageView) findViewById(R.id.detail_loading);
        notify_view = (RelativeLayout) findViewById(R.id.notify_view);
        notify_view_text = (TextView) findViewById(R.id.notify_view_text);
        item_textview.setText(text);

        mAdapter = new AcAdapter(this, acList);
        mListView.setAdapter(mAdapter);
        // Paging starts switched off; later state comes from the onFinishLoading calls in the
        // response handlers.
        mListView.setHasMoreItems(false);
        mListView.setOnScrollListener(mAdapter);

        UIUtils.inflate(R.layout.ac_ad_layout);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        //设置加载更多监听器
        mListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                loadNext();
            }
        });

        loadFirst();
    }

    private ApRequest newReq() {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        // The offset and a fixed page size of 20 go into the path, e.g. mPageNo 40 gives
        // HOST/intf/40-20.html; mPageNo is read at the moment the request is built.
        final String url = HttpUrl.HOST + "/intf/" + mPageNo + "-20.html";
        req.setUrl(url);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {


                // A non-200 status only shows a toast; acList and the list's loading state stay
                // unchanged.
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {

                    //解析数据
                    try {

                        JSONObject obj = new JSONObject(new String(response.getBody()));
                        // The body must be a JSON object with a content array, whose elements
                        // fastjson binds to AcBean; a missing field or malformed body lands in the
                        // catch.
                        JSONArray data = obj.getJSONArray("content");
                        List<AcBean> list = JSON.parseArray(data.toString(),AcBean.class);
                        acList.addAll(list);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                //数据加载
                                mAdapter.notifyDataSetChanged();
                                mListView.onFinishLoading(true, acList);
                            }
                        });

                    } catch (Exception e) {
                        // Reports a failed load with no new items.
                        mListView.onFinishLoading(false, null);
                    }

                } else {
                    Toast.makeText(AcActivity.this, "网络错误",Toast.LENGTH_LONG).show();
                }
            }

            // Timeouts are ignored, so the list gets no onFinishLoading call for that request.
            @Override
            public void onTimeout(ApRequest request) {

            }
        });

        return req;
    }

    private ApRequest newADReq() {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        final String url = HttpUrl.HOST + "/ads/acty.html";
        req.setUrl(url);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {


                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {

                    //解析数据
                    try {

                        JSONObject obj = new JSONObject(new String(response.getBody()));
                        JSONArray data = obj.getJSONArray("content");
                            AcBean acBean = new AcBean();
                            // The ad bean's img holds the whole content array serialized back to a
                            // JSON string, not one element of it.
                            acBean.img = data.toString();
                        // Inserts the ad as the fourth row. If acList has fewer than three items
                        // when this runs, add(3, ...) throws IndexOutOfBoundsException, the empty
                        // catch absorbs it and no ad appears.
                        acList.add(3,acBean);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                //数据加载
                                mAdapter.notifyDataSetChanged();
                                mListView.onFinishLoading(true, acList);
                            }
                        });

                    } catch (Exception e) {

                    }

                } else {
                    Toast.makeText(AcActivity.this, "网络错误",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTimeout(ApRequest request) {

            }
        });

        return req;
    }

    /**
     * Tags the request with this activity and logs its URL and form data before sending; a null
     * request is skipped.
     */
    protected void executeApRequest(ApRequest request) {
        if (request != null) {
            request.tag = this;
            Log.d("executeApRequest :", "req url:" + request.getUrl() + "  form data: " + request.getFormData());
            request.execute();
        }
    }

    /**
     * 首次加载
     */
    private void loadFirst() {
        executeApRequest(newReq());
        // The one-second delay gives the first page time to fill acList before the ad's index-3
        // insert; nothing enforces that order, so a first page slower than the delay loses the ad.
        new Thread(){
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    executeApRequest(newADReq());
                }catch (InterruptedException e){

                }
            }
        }.start();

    }

    /**
     * 加载下一页
     */
    private void loadNext() {
        // Raised before newReq reads it, e.g. 0 becomes 20 on the first load-more.
        mPageNo = mPageNo + 20;
        executeApRequest(newReq());
    }
}
