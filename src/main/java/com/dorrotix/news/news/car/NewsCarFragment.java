/*
 * Shows the car news channel as a paging list whose rows come from a chain of requests. For each
 * page, newReq fetches car items, then newReq2 fetches a general feed plus a shield list of ids to
 * hide. On the first page only, newADReq then fetches ads. Both sets of rows are appended to
 * _newsList, the list the adapter shows, and addAD inserts ads at their line positions before
 * refreshing the list. mPageNo and mPageNo2 always move together, so the car page number and the
 * feed offset stay in step.
 */
package com.dorrotix.news.news.car;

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
import com.dorrotix.news.view.listview.PagingListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCarFragment extends BaseFragment {

    public static final int SET_NEWSLIST = 0;
    private static final String TAG = "NewsFinanceFragment";

    PagingListView mListView;
    ImageView detail_loading;
    NewsComAdapter mAdapter;
    Activity activity;
    String text;
    int channel_id;
    /**
     * Holds the converted car rows from the latest car request until newReq2's callback adds them
     * to _newsList.
     */
    private ArrayList<News2Bean> newsList;
    /**
     * The adapter's backing list; every request callback appends to or inserts into it, so changes
     * show after notifyDataSetChanged.
     */
    ArrayList<News2Bean> _newsList = new ArrayList<>();
    /**
     * Car endpoint page number, starting at 1.
     */
    private int mPageNo = 0;
    /**
     * Feed offset, in steps of 20.
     */
    private int mPageNo2 = 0;
    /**
     * Positions in _newsList where ads were inserted during the current addAD call.
     */
    List<Integer> indexs = new ArrayList<>();
    /**
     * Ads whose line was beyond the list's end, kept so a later page can place them.
     */
    List<News2Bean> _AdList = new ArrayList<>();
    private RelativeLayout notify_view;
    private TextView notify_view_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments the header text is empty and the channel id is 0.
        text = bundle != null ? bundle.getString("text") : "";
        channel_id = bundle != null ? bundle.getInt("id", 0) : 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//fragment显示时调用
        // The first time the fragment becomes visible with no rows it loads page 1; after that it
        // only refreshes. If this runs before onCreateView, loadFirst still fills _newsList, and
        // the adapter built there shows it.
        if (isVisibleToUser) {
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
        // Inflated with no parent; the returned view is attached by the fragment host.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout
                .fragmen_finance, null);
        mListView = (PagingListView) view.findViewById(R.id.mListView);
        TextView item_textview = (TextView) view.findViewById(R.id.item_textview);
        detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
        notify_view = (RelativeLayout) view.findViewById(R.id.notify_view);
        notify_view_text = (TextView) view.findViewById(R.id.notify_view_text);
        item_textview.setText(text);
        // The adapter wraps _newsList itself rather than a copy, so rows added later need only a
        // notify.
        mAdapter = new NewsComAdapter(activity, _newsList);
        mListView.setAdapter(mAdapter);
        // Paging starts off until the first load; a view made again over loaded rows pages on.
        // onFinishLoading in addAD updates this after each load.
        mListView.setHasMoreItems(_newsList.size() != 0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News2Bean item = mAdapter.getItem(position);
                // A row with both type and Jurl set opens as an ad; every other row opens the car
                // detail screen with the item passed as "news".
                if (!TextUtils.isEmpty(item.type) && !TextUtils.isEmpty(item.Jurl)) {
                    AdDetailsActivity.startAdDetailsActivity(activity, item);
                } else {
                    Intent intent = new Intent(activity, NewsCarDetailActivity.class);
                    intent.putExtra("news", mAdapter.getItem(position));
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
        return view;
    }

    @Override
    public void loadFirst() {
        _newsList.clear();
        // Page 1 goes with offset 0; each loadNext adds 1 and 20, so page 2 uses offset 20 and
        // page 3 uses offset 40.
        mPageNo = 1;
        mPageNo2 = 0;
        executeApRequest(newReq(mPageNo, mPageNo2));
    }

    private void loadNext() {
        mPageNo++;
        mPageNo2 += 20;
        executeApRequest(newReq(mPageNo, mPageNo2));
    }

    /**
     * The parameter named mPageNo2 hides the field; the callbacks capture this value and pass it
     * on as the feed offset.
     */
    private ApRequest newReq(final int pageNo, final int mPageNo2) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        String URL = HttpUrl.HOST + "/qichepage=" + pageNo;
        req.setUrl(URL);
        req.setCallback(new IApCallback() {

            @Override
            public void onTimeout(ApRequest request) {
                // Setting this to null makes addData skip the car rows, so only feed rows are
                // added for this page.
                newsList = null;
                executeApRequest(newReq2(mPageNo2));
            }

            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                try {
                    JSONObject jo = new JSONObject(new String(response.getBody()));
                    JSONObject data = jo.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    List<CarListBean> news_list = JSON.parseArray(list.toString(), CarListBean.class);

                    newsList = new ArrayList<>();
                    if (news_list.size() != 0) {
                        for (CarListBean listBean : news_list) {
                            News2Bean news2Bean = new News2Bean();
                            // Numeric id and comment count become strings with + "".
                            news2Bean.id = listBean.newsId + "";
                            news2Bean.title = listBean.title;
                            news2Bean.ptime = listBean.publishTime;
                            news2Bean.source = listBean.src;
                            news2Bean.replyCount = listBean.commentCount + "";
                            List<String> img = new ArrayList<>();
                            // Each car row carries a one-image list made from its cover picture.
                            img.add(listBean.picCover);
                            news2Bean.img = img;

                            newsList.add(news2Bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after both a successful parse and a JSONException, so the feed request
                // always follows.
                executeApRequest(newReq2(mPageNo2));
            }
        });
        return req;
    }

    private ApRequest newReq2(final int pageNo) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        // For offset 20 the path is "/inf/9/20-20.html", i.e. 20 rows starting at 20.
        String URL = HttpUrl.HOST + "/inf/9/" + pageNo + "-20.html";
        req.setUrl(URL);
        req.setCallback(new IApCallback() {

            @Override
            public void onTimeout(ApRequest request) {
                // On timeout the news rows are skipped; the first request's rows are added and the
                // ads placed as after a failed parse.
                addData(newsList);
                // pageNo is the feed offset, so it is 0 only on the first page; that case fetches
                // ads, and later pages place leftover ads.
                addAD(_newsList, _AdList, pageNo == 0);
            }

            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                try {
                    JSONObject jo = new JSONObject(new String(response.getBody()));
                    JSONArray data = jo.getJSONArray("content");
                    JSONArray _shieldList = jo.getJSONArray("shield");
                    List<Shield> shieldList = JSON.parseArray(_shieldList.toString(), Shield.class);
                    List<News2Bean> list = JSON.parseArray(data.toString(), News2Bean.class);
                    // Feed rows are added before the car rows of the same page.
                    addData(list);
                    addData(newsList);
                    // Shielded ids are removed once this page's rows are added, from this page and
                    // earlier ones.
                    shield(shieldList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the car rows are still added, with no shielding.
                    addData(newsList);
                }
                addAD(_newsList, _AdList, pageNo == 0);
            }
        });
        return req;
    }

    /**
     * Called with 9; the response's content array replaces any leftover ads.
     */
    private ApRequest newADReq(final int cid) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        String URL = HttpUrl.HOST + "/ads/" + cid + ".html";
        req.setUrl(URL);
        req.setCallback(new IApCallback() {

            @Override
            public void onTimeout(ApRequest request) {
                // On timeout or bad JSON the leftover ads from earlier pages are placed instead.
                addAD(_newsList, _AdList, false);
            }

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
        });
        return req;
    }

    /**
     * Drops shown rows whose id matches a shielded id; the row after each removal is not checked.
     */
    public void shield(List<Shield> list) {
        // Compares every shielded id against every row of _newsList, not just the current page.
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < _newsList.size(); j++) {
                if (_newsList.get(j).id.equals(list.get(i).id)) {
                    _newsList.remove(j);
                }
            }
        }
    }

    /**
     * Null lists are ignored, so a timed-out first request adds nothing here.
     */
    public synchronized void addData(List<News2Bean> newsList) {
        // The method is synchronized so concurrent appends from callbacks do not interleave inside
        // addAll.
        if (newsList != null) {
            _newsList.addAll(newsList);
        }
    }

    /**
     * 添加广告数据并通知adapter、listView
     */
    public void addAD(List<News2Bean> newsList, List<News2Bean> AdList, boolean isNet) {
        // isNet true only asks the server for ads; the placement below then runs from newADReq's
        // callback with isNet false.
        if (!isNet) {
            // Copied because AdList may be _AdList itself, which the clear below would otherwise
            // empty before the loop reads it.
            AdList = new ArrayList<>(AdList);
            indexs.clear();
            _AdList.clear();
            for (News2Bean news2Bean : AdList) {
                // line must hold a decimal integer; any other text throws NumberFormatException
                // out of this method.
                int index = Integer.parseInt(news2Bean.line);
                if (newsList.size() > index) {
                    newsList.add(index, news2Bean);
                    indexs.add(index);
                }
            }
            for (int i = 0; i < indexs.size(); i++) {
                // Placed ads are removed from the copy, so only ads that found no slot are carried
                // in _AdList.
                AdList.remove(newsList.get(indexs.get(i)));
            }
            _AdList.addAll(AdList);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                // Ends the footer loading state and leaves paging enabled; with no adapter (view
                // destroyed) both are skipped.
                mListView.onFinishLoading(true, null);
            }
        } else {
            executeApRequest(newADReq(9));
        }
    }

    protected void executeApRequest(ApRequest request) {
        if (request != null) {
            // The hosting activity is attached to each request as its tag.
            request.tag = getActivity();
            Log.d("executeApRequest :", "req url:" + request.getUrl() + "  form data: " + request.getFormData());

            request.execute();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onDestroyView", "channel_id = " + channel_id);
        // Dropping the adapter lets setUserVisibleHint and addAD tell that no view exists.
        mAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "channel_id = " + channel_id);
    }
}
