/*
 * Shows a paged list that merges game items with general feed items, then places ads at fixed
 * positions. Each page is a chain of requests: the game request converts its items into newsList,
 * always goes on to the feed request, and that one appends feed items, then game items, then
 * applies the shield list. The first page then fetches ads, and addAD inserts them and refreshes
 * the list. _newsList backs the adapter. newsList passes game items between callbacks. _AdList
 * keeps ads that did not fit yet, so they can be placed on a later page.
 */
package com.dorrotix.news.news.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrotix.news.R;
import com.dorrotix.news.activity.AdDetailsActivity;
import com.dorrotix.news.base.BaseFragment;
import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.constant.HttpUrl;
import com.dorrotix.news.news.NewsComAdapter;
import com.dorrotix.news.news.Shield;
import com.dorrotix.news.plane.ApRequest;
import com.dorrotix.news.plane.ApResponse;
import com.dorrotix.news.plane.IApCallback;
import com.dorrotix.news.utils.GsonTools;
import com.dorrotix.news.view.listview.PagingListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads its first page when it becomes visible with an empty list, and its next page when the
 * paging list asks for more.
 */
public class NewsGameFragment extends BaseFragment {

    public static final int SET_NEWSLIST = 0;

    private static final String TAG = "NewsFinanceFragment";
    /**
     * The label shown in item_textview, read from the "text" argument; it is empty without
     * arguments.
     */
    String text;
    /**
     * Used only in log output.
     */
    int channel_id;

    PagingListView mListView;
    NewsComAdapter mAdapter;
    //网络获取的数据
    ArrayList<News2Bean> _newsList = new ArrayList<News2Bean>();
    /**
     * Game items of the current page, waiting for the feed request; null means that request failed
     * or timed out, and addData then skips it.
     */
    private ArrayList<News2Bean> newsList;
    private RelativeLayout notify_view;
    private TextView notify_view_text;

    ImageView detail_loading;
    Activity activity;

    /**
     * Game page counter: 10 for the first page, then 20, 30 and so on, built into the
     * start<N>.html URL.
     */
    private int mPageNo = 0;
    /**
     * Feed offset: 0, 20, 40 and so on, so each page asks for the next 20 feed items.
     */
    private int mPageNo2 = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        text = args != null ? args.getString("text") : "";
        channel_id = args != null ? args.getInt("id", 0) : 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // A fragment that already has data only redraws, which avoids loading and appending
            // the same page twice.
            if (_newsList == null || _newsList.size() == 0) {
                loadFirst();
            } else {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragmen_finance, null);
        mListView = (PagingListView) view.findViewById(R.id.mListView);
        TextView item_textview = (TextView) view.findViewById(R.id.item_textview);
        detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
        notify_view = (RelativeLayout) view.findViewById(R.id.notify_view);
        notify_view_text = (TextView) view.findViewById(R.id.notify_view_text);
        item_textview.setText(text);
        // The adapter wraps _newsList itself, so every later change to that list shows up after
        // notifyDataSetChanged.
        mAdapter = new NewsComAdapter(activity, _newsList);

        //把适配器传递过去
        mListView.setAdapter(mAdapter);
        // When the view is re-created over existing data, paging is enabled at once; otherwise it
        // waits for the first load.
        mListView.setHasMoreItems(_newsList.size() != 0);
        mListView.setOnScrollListener(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News2Bean item = mAdapter.getItem(position);
                // Items without a type or a Jurl open the game detail screen; the others are
                // treated as ads.
                if (TextUtils.isEmpty(item.type) || TextUtils.isEmpty(item.Jurl)) {
                    //进入游戏详情页面
                    Intent intent = new Intent(activity, NewsGameDetailActivity.class);
                    intent.putExtra("news", mAdapter.getItem(position));
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    AdDetailsActivity.startAdDetailsActivity(activity, item);
                }

            }
        });

        mListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                loadNext();
            }

        });

        return view;
    }

    @Override
    public void loadFirst() {
        // Clears earlier data before the first page is requested again.
        _newsList.clear();
        mPageNo = 10;

        mPageNo2 = 0;
        executeApRequest(newReq(mPageNo, mPageNo2));
    }

    private void loadNext() {
        // Both counters advance before the request is built, so the second page asks for
        // start20.html and offset 20.
        mPageNo += 10;

        mPageNo2 += 20;
        executeApRequest(newReq(mPageNo, mPageNo2));
    }

    /**
     * The feed offset is passed in, so the callback uses the value from the moment the request was
     * made.
     */
    private ApRequest newReq(final int pageNo, final int mPageNo2) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        String URL = HttpUrl.HOST + "/bjdq/youxi/start" + pageNo + ".html";
        req.setUrl(URL);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                try {
                    JSONObject jo = new JSONObject(new String(response.getBody()));
                    JSONObject jodata = jo.getJSONObject("data");
                    // Throws JSONException when "list" is absent, so such a response adds no game
                    // items; the catch still requests the general feed.
                    jodata.getJSONArray("list");

                    GameBean gameBean = GsonTools.fromGsonToBean(jodata.toString(), GameBean.class);
                    List<GameBean.Indexpic> news_list = gameBean.list;
                    newsList = new ArrayList<News2Bean>();
                    // An empty game page adds no game items; the general feed is requested below.
                    if (news_list.size() != 0) {
                        for (GameBean.Indexpic listBean : news_list) {
                            News2Bean news2Bean = new News2Bean();
                            news2Bean.id = listBean.aid;
                            news2Bean.title = listBean.title;
                            news2Bean.ptime = listBean.pubdate;
                            news2Bean.source = listBean.source;
                            news2Bean.replyCount = "";

                            List<GameBean.Showitem> imgUrlList = listBean.showitem;
                            List<String> img = new ArrayList<String>();
                            // Uses every showitem picture when the list exists; otherwise the
                            // single litpic.
                            if (imgUrlList != null) {
                                for (GameBean.Showitem item : imgUrlList) {
                                    img.add(item.pic);
                                }
                                news2Bean.img = img;
                            } else {
                                img.add(listBean.litpic);
                                news2Bean.img = img;
                            }

                            newsList.add(news2Bean);
                        }
                    }
                    // Runs after every outcome, success, parse error or timeout, so each page
                    // always reaches the feed request and then addAD.
                    executeApRequest(newReq2(mPageNo2));
                } catch (JSONException e) {
                    e.printStackTrace();
                    newsList = null;
                    executeApRequest(newReq2(mPageNo2));
                }

            }

            @Override
            public void onTimeout(ApRequest request) {
                newsList = null;
                executeApRequest(newReq2(mPageNo2));
            }

        });

        return req;
    }

    private ApRequest newReq2(final int pageNo) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        String URL = HttpUrl.HOST + "/inf/10/" + pageNo + "-20.html";
        req.setUrl(URL);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                try {
                    JSONObject jo = new JSONObject(new String(response.getBody()));
                    JSONArray data = jo.getJSONArray("content");
                    JSONArray _shieldList = jo.getJSONArray("shield");
                    //屏蔽的
                    List<Shield> shieldList = JSON.parseArray(_shieldList.toString(), Shield.class);
                    //接口数据
                    List<News2Bean> list = JSON.parseArray(data.toString(), News2Bean.class);
                    // Within a page, feed items come first and this page's game items follow.
                    addData(list);
                    addData(newsList);
                    // Shielding runs after this response's items are added, so it removes items of
                    // this page and of earlier pages.
                    shield(shieldList);
                } catch (JSONException e) {
                    // A bad feed response still adds the game items, and nothing is shielded.
                    addData(newsList);
                    e.printStackTrace();
                }


                // Only the first page (offset 0) fetches ads over the network; later pages place
                // the ads that are left in _AdList.
                addAD(_newsList, _AdList, pageNo == 0);
            }

            @Override
            public void onTimeout(ApRequest request) {
                addData(newsList);
                addAD(_newsList, _AdList, pageNo == 0);
            }

        });

        return req;
    }

    /**
     * Fetches the ad list for the given id; when that fails or times out, it falls back to the ads
     * left in _AdList.
     */
    private ApRequest newADReq(final int cid) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        String URL = HttpUrl.HOST + "/ads/" + cid + ".html";
        req.setUrl(URL);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                try {
                    JSONObject jo = new JSONObject(new String(response.getBody()));
                    JSONArray data = jo.getJSONArray("content");
                    List<News2Bean> list = JSON.parseArray(data.toString(), News2Bean.class);
                    addAD(_newsList, list, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    addAD(_newsList, _AdList, false);
                }


            }

            @Override
            public void onTimeout(ApRequest request) {
                addAD(_newsList, _AdList, false);
            }

        });

        return req;
    }

    /**
     * Removes list entries whose id equals a shielded id, comparing each shield entry with the
     * whole list.
     */
    public void shield(List<Shield> list) {
        for (int i = 0; i < list.size(); i++) {

            for (int j = 0; j < _newsList.size(); j++) {
                if (_newsList.get(j).id.equals(list.get(i).id)) {
                    _newsList.remove(j);
                }
            }
        }
    }

    /**
     * Null input is ignored.
     */
    public synchronized void addData(List<News2Bean> newsList) {
        if (newsList != null) {
            _newsList.addAll(newsList);
        }
    }

    /**
     * Positions where ads were inserted during the last call to addAD.
     */
    List<Integer> indexs = new ArrayList<Integer>();
    /**
     * Ads from the last call that had no room yet.
     */
    List<News2Bean> _AdList = new ArrayList<News2Bean>();

    /**
     * When isNet is false, each ad is inserted at the index in its line field, counted from the
     * top of the whole list, and only when the list is longer than that index. For example, with
     * 20 items, line "5" puts the ad at position 5, while line "30" keeps it for a later page. A
     * line that is not a number makes parseInt throw NumberFormatException.
     */
    public void addAD(List<News2Bean> newsList, List<News2Bean> AdList, boolean isNet) {
        if (!isNet) {
            // The copy is needed because AdList may be _AdList itself, which is cleared on the
            // next lines.
            AdList = new ArrayList<>(AdList);
            indexs.clear();
            _AdList.clear();
            for (News2Bean news2Bean : AdList) {
                int index = Integer.parseInt(news2Bean.line);
                if (newsList.size() > index) {
                    newsList.add(index, news2Bean);
                    indexs.add(index);
                }
            }

            for (int i = 0; i < indexs.size(); i++) {
                // Removes the ad now placed at that index; this holds while ads come in ascending line order.
                AdList.remove(newsList.get(indexs.get(i)));
            }
            // After placed ads are removed, what is left is kept for the next page.
            _AdList.addAll(AdList);

            // Also ends the paging list's loading state.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                mListView.onFinishLoading(true, null);
            }
        } else {
            // The ad response calls addAD again with isNet false.
            executeApRequest(newADReq(10));
        }
    }

    protected void executeApRequest(ApRequest request) {
        if (request != null) {
            // Tags the request with the host activity; a null request is ignored.
            request.tag = getActivity();
            Log.d("executeApRequest :", "req url:" + request.getUrl() + "  form data: " + request.getFormData());
            request.execute();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onDestroyView", "channel_id = " + channel_id);
        // Requests still in flight may reach addAD after this; it skips the null adapter.
        mAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "channel_id = " + channel_id);
    }

}
