/*
 * Loads a paged technology news list into a PagingListView and opens either a detail screen or an
 * ad screen on tap. Each page is a chain of requests. The keji request turns TechnologyListBean
 * items into News2Bean and parks them in newsList. The inf request then appends its own content
 * plus those items to _newsList and removes shielded ids. Finally addAD inserts ads. On the first
 * page addAD fetches the ad list first; later pages only place ads left over in _AdList. Paging
 * state lives in mPageNo (the last keji item's addtime) and mPageNo2 (the inf offset, stepping by
 * 20).
 */
package com.dorrotix.news.news.Tecgology;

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
import com.dorrotix.news.bean.TechnologyListBean;
import com.dorrotix.news.constant.HttpUrl;
import com.dorrotix.news.news.NewsComAdapter;
import com.dorrotix.news.news.Shield;
import com.dorrotix.news.plane.ApRequest;
import com.dorrotix.news.plane.ApResponse;
import com.dorrotix.news.plane.IApCallback;
import com.dorrotix.news.utils.DateTools;
import com.dorrotix.news.view.listview.PagingListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsTecgologyFragment extends BaseFragment {

    public static final int SET_NEWSLIST = 0;
    private static final String TAG = "NewsTecgologyFragment";
    Activity activity;
    int channel_id;
    ImageView detail_loading;
    NewsComAdapter mAdapter;
    PagingListView mListView;
    private ArrayList<News2Bean> newsList;
    private RelativeLayout notify_view;
    private TextView notify_view_text;
    String text;
    ArrayList<News2Bean> _newsList = new ArrayList<>();
    /**
     * Keji page key: "0" for the first page, later the trimmed addtime of the last item of the
     * previous keji response.
     */
    private String mPageNo = "0";
    /**
     * Offset into the inf feed: 0, then 20, 40 and so on, one step per loadNext.
     */
    private int mPageNo2 = 0;
    /**
     * Positions where the latest addAD call inserted ads, used to drop those ads from its working
     * copy.
     */
    List<Integer> indexs = new ArrayList<>();
    /**
     * Ads that could not be placed because the list was too short; later pages try them again.
     */
    List<News2Bean> _AdList = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        Bundle arg = getArguments();
        // Arguments are read before super.onCreate; without arguments the header text is empty and
        // the channel is 0.
        this.text = arg != null ? arg.getString("text") : "";
        this.channel_id = arg != null ? arg.getInt("id", 0) : 0;
        super.onCreate(savedInstanceState);
    }

    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * On becoming visible, an empty list triggers a fresh first-page load; otherwise the adapter
     * only redraws. This can run before onCreateView, while mAdapter is still null.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (this._newsList == null || this._newsList.size() == 0) {
                loadFirst();
            } else if (this.mAdapter != null) {
                this.mAdapter.notifyDataSetChanged();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragmen_finance, null);
        this.mListView = (PagingListView) view.findViewById(R.id.mListView);
        TextView item_textview = (TextView) view.findViewById(R.id.item_textview);
        this.detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
        this.notify_view = (RelativeLayout) view.findViewById(R.id.notify_view);
        this.notify_view_text = (TextView) view.findViewById(R.id.notify_view_text);
        item_textview.setText(this.text);
        // The adapter wraps _newsList itself, so items added by addData or addAD appear once
        // notifyDataSetChanged is called.
        this.mAdapter = new NewsComAdapter(this.activity, this._newsList);
        this.mListView.setAdapter(this.mAdapter);
        // With no items yet, paging stays off until addAD ends a load.
        this.mListView.setHasMoreItems(this._newsList.size() != 0);
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                News2Bean item = mAdapter.getItem(position);
                // Items missing either type or Jurl count as news and open the detail activity;
                // only items with both open the ad screen.
                if (TextUtils.isEmpty(item.type) || TextUtils.isEmpty(item.Jurl)) {
                    Intent intent = new Intent(activity, NewsTecgologyDetailActivity.class);
                    intent.putExtra("news", mAdapter.getItem(position));
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    return;
                }
                AdDetailsActivity.startAdDetailsActivity(activity, item);
            }
        });
        this.mListView.setPagingableListener(new PagingListView.Pagingable() {
            public void onLoadMoreItems() {
                loadNext();
            }
        });
        return view;
    }

    /**
     * Clears the list and both page keys, so the chain restarts at keji "0" and inf offset 0.
     */
    public void loadFirst() {
        this._newsList.clear();
        this.mPageNo = "0";
        this.mPageNo2 = 0;
        executeApRequest(newReq(this.mPageNo, this.mPageNo2));
    }

    private void loadNext() {
        // Only the inf offset advances here; mPageNo was already moved on by the previous keji
        // response.
        this.mPageNo2 += 20;
        executeApRequest(newReq(this.mPageNo, this.mPageNo2));
    }

    /**
     * The mPageNo2 parameter shadows the field and is handed unchanged to newReq2 once this
     * request ends.
     */
    private ApRequest newReq(final String pageNo, final int mPageNo2) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        String URL = HttpUrl.HOST + "/bjdq/keji/" + pageNo + ".html";
        req.setUrl(URL);
        req.setCallback(new IApCallback() {
            public void onTimeout(ApRequest request) {
                // On timeout newsList is cleared, so the inf step adds no keji items for this
                // page.
                newsList = null;
                executeApRequest(newReq2(mPageNo2));
            }

            public void onResponse(ApRequest request, ApResponse res) {
                try {
                    // A JSON parse error is only logged. The inf request below still runs, and
                    // newsList keeps what it held before.
                    JSONArray data = new JSONArray(new String(res.getBody()));
                    List<TechnologyListBean> news_list = JSON.parseArray(data.toString(), TechnologyListBean.class);
                    newsList = new ArrayList<>();
                    if (news_list.size() != 0) {
                        for (TechnologyListBean listBean : news_list) {
                            News2Bean news2Bean = new News2Bean();
                            news2Bean.id = listBean.id;
                            news2Bean.title = listBean.title;
                            news2Bean.ptime = DateTools.getStrTime_ymd(listBean.addtime);
                            news2Bean.source = listBean.sitename;
                            news2Bean.replyCount = "";
                            List<String> img = new ArrayList<>();
                            // Each converted item carries exactly one image, src_img.
                            img.add(listBean.src_img);
                            news2Bean.img = img;
                            newsList.add(news2Bean);
                        }
                        // The next keji page is keyed by this page's last addtime; an empty page
                        // leaves mPageNo unchanged.
                        mPageNo = news_list.get(news_list.size() - 1).addtime.trim();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs once after every keji response, even an empty page or a failed parse.
                // newsList then holds this page's items, or after a failed parse the previous ones.
                executeApRequest(newReq2(mPageNo2));
            }
        });
        return req;
    }

    /**
     * pageNo is the inf offset; 0 marks the first page, which makes addAD fetch ads from the
     * network.
     */
    private ApRequest newReq2(final int pageNo) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        // For example, offset 20 requests "/inf/7/20-20.html".
        String URL = HttpUrl.HOST + "/inf/7/" + pageNo + "-20.html";
        req.setUrl(URL);
        req.setCallback(new IApCallback() {
            public void onTimeout(ApRequest request) {
                // On timeout the inf feed is skipped; the keji items are added and the ads placed
                // as after a failed parse.
                addData(newsList);
                addAD(_newsList, _AdList, pageNo == 0);
            }

            public void onResponse(ApRequest request, ApResponse res) {
                try {
                    JSONObject jo = new JSONObject(new String(res.getBody()));
                    JSONArray data = jo.getJSONArray("content");
                    List<Shield> shieldList = JSON.parseArray(jo.getJSONArray("shield").toString(), Shield.class);
                    // Inf content goes in before the keji items, so on each page the keji items
                    // follow the inf ones.
                    addData(JSON.parseArray(data.toString(), News2Bean.class));
                    addData(newsList);
                    // Shielded ids are removed after this page's content is appended, so this
                    // page and earlier ones are filtered.
                    shield(shieldList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failed inf parse still adds this page's keji items.
                    addData(newsList);
                }
                addAD(_newsList, _AdList, pageNo == 0);
            }
        });
        return req;
    }

    /**
     * cid picks the ads endpoint; the only call shown passes 7.
     */
    private ApRequest newADReq(int cid) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        String URL = HttpUrl.HOST + "/ads/" + cid + ".html";
        req.setUrl(URL);
        req.setCallback(new IApCallback() {
            public void onTimeout(ApRequest request) {
                // On timeout only the leftover ads already in _AdList are placed.
                addAD(_newsList, _AdList, false);
            }

            public void onResponse(ApRequest request, ApResponse res) {
                try {
                    addAD(_newsList, JSON.parseArray(new JSONObject(new String(res.getBody())).getJSONArray("content").toString(), News2Bean.class), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    addAD(_newsList, _AdList, false);
                }
            }
        });
        return req;
    }

    /**
     * For each shield entry, scans _newsList and removes the items whose id equals that entry's
     * id.
     */
    public void shield(List<Shield> list) {
        for (int i = 0; i < list.size(); i++) {
            int j = 0;
            while (j < this._newsList.size()) {
                if (this._newsList.get(j).id.equals(list.get(i).id)) {
                    this._newsList.remove(j);
                }
                j++;
            }
        }
    }

    /**
     * Null lists are ignored, which is how a timed-out keji step adds nothing.
     */
    public synchronized void addData(List<News2Bean> newsList) {
        if (newsList != null) {
            this._newsList.addAll(newsList);
        }
    }

    /**
     * With isNet true, the ad list is fetched first and the ads callback calls back here with
     * false. With isNet false, each ad whose line index fits the list is inserted at that index.
     */
    public void addAD(List<News2Bean> newsList, List<News2Bean> AdList, boolean isNet) {
        if (isNet) {
            executeApRequest(newADReq(7));
            return;
        }
        // Works on a copy, so clearing _AdList below cannot empty the list being iterated.
        AdList = new ArrayList<>(AdList);
        this.indexs.clear();
        this._AdList.clear();
        for (News2Bean news2Bean : AdList) {
            // line is the insertion position. For example, an ad with line "5" goes in at index 5
            // only if the list already holds more than 5 items; otherwise it stays in AdList for a
            // later page.
            int index = Integer.parseInt(news2Bean.line);
            if (newsList.size() > index) {
                newsList.add(index, news2Bean);
                this.indexs.add(index);
            }
        }
        for (int i = 0; i < this.indexs.size(); i++) {
            // Removes the ad now placed at that index; this holds while ads come in ascending line order.
            AdList.remove(newsList.get(this.indexs.get(i)));
        }
        // Whatever AdList still holds is kept in _AdList. AdList is a copy taken before _AdList
        // is cleared, so when it came from _AdList itself, the unplaced ads are kept.
        this._AdList.addAll(AdList);
        // mAdapter is null after onDestroyView, so results arriving then update only the data.
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
            // Ends the pending paging load on mListView and allows further loads.
            this.mListView.onFinishLoading(true, null);
        }
    }

    protected void executeApRequest(ApRequest request) {
        if (request != null) {
            // Each request is tagged with the host activity before it runs.
            request.tag = getActivity();
            Log.d("executeApRequest :", "req url:" + request.getUrl() + "  form data: " + request.getFormData());
            request.execute();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onDestroyView", "channel_id = " + this.channel_id);
        // _newsList survives here, so the next onCreateView builds a new adapter over the items
        // already loaded.
        this.mAdapter = null;
    }

    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "channel_id = " + this.channel_id);
    }
}
