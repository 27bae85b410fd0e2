/*
 * Paged sports news list that merges two feeds and inserts ads into them. Each load first requests
 * a ClientNewspage feed and converts its items into newsList. Whether that succeeds or not, it
 * then chains a request to /inf/5/. That response appends its own content, then the first feed's
 * items, and drops shielded ids. addAD then either fetches the ad list (first page only) or
 * inserts ads at their line positions and refreshes the adapter. _newsList backs the adapter, and
 * mPageNo and mPageNo2 carry the page number and offset between loadFirst and loadNext.
 */
package com.dorrotix.news.news.sports;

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

public class NewsSportsFragment extends BaseFragment {
    private static final String TAG = "NewsFinanceFragment";
    public static final int SET_NEWSLIST = 0;
    ImageView detail_loading;
    private RelativeLayout notify_view;
    private TextView notify_view_text;

    /**
     * Items from the first feed for the load in progress; set to null on timeout, which addData
     * then skips.
     */
    private ArrayList<News2Bean>  newsList;
    /**
     * Backing list shared with the adapter; only loadFirst clears it, so each further page grows
     * it.
     */
    ArrayList<News2Bean> _newsList = new ArrayList<News2Bean>();

    String text;
    int channel_id;

    Activity activity;
    NewsComAdapter mAdapter;
    PagingListView mListView;
    /**
     * mPageNo is the page for the ClientNewspage feed, and mPageNo2 is the offset for the /inf/5/
     * feed, stepped by 20.
     */
    private int mPageNo = 1;
    private int mPageNo2 = 1;

    /**
     * indexs records where ads were inserted in the current pass; _AdList keeps ads whose position
     * lay beyond the list, for later pages.
     */
    List<Integer> indexs = new ArrayList<>();
    List<News2Bean> _AdList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle b = getArguments();
        // Missing arguments give an empty title and channel 0.
        text = ( b != null ? b.getString("text") : "");
        channel_id =  ( b != null ? b.getInt("id",0) : 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity){
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {




        // The first time the page becomes visible with no items a full load starts; later visits
        // only refresh the adapter.
        if(isVisibleToUser){


            if(_newsList == null || _newsList.size()==0){
                loadFirst();
            }else {

                if(mAdapter != null)
                    mAdapter.notifyDataSetChanged();

            }

        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragmen_finance, null);

        mListView = (PagingListView) view.findViewById(R.id.mListView);
        TextView item_textview = (TextView) view.findViewById(R.id.item_textview);
        detail_loading = (ImageView) view.findViewById(R.id.detail_loading);

        notify_view = (RelativeLayout) view.findViewById(R.id.notify_view);
        notify_view_text = (TextView) view.findViewById(R.id.notify_view_text);


        item_textview.setText(text);
        mAdapter =  new NewsComAdapter(activity,_newsList);
        mListView.setAdapter(mAdapter);
        // Paging is enabled from the start only if items already exist, for example when the view
        // is rebuilt after a load.
        mListView.setHasMoreItems(_newsList.size() != 0);
        mListView.setOnScrollListener(mAdapter);



        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News2Bean item =  mAdapter.getItem(position);

                // Items with both type and Jurl are ads and open the ad screen; others open the
                // detail screen, which reads the bean from the "news" extra.
                if(!TextUtils.isEmpty(item.type) && !TextUtils.isEmpty(item.Jurl)){
                    AdDetailsActivity.startAdDetailsActivity(activity,item);
                }else {
                    Intent intent = new Intent(
                            activity,
                            NewsSportsDetailActivity.class);

                    intent.putExtra("news", item);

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
        return view ;

    }



    @Override
    public void loadFirst() {
        // Page 1 for the first feed and offset 0 for the second; offset 0 is what later marks the
        // first page in addAD.
        _newsList.clear();
        mPageNo = 1;
        mPageNo2 = 0;
        executeApRequest(newReq(mPageNo,mPageNo2));
    }

    private void loadNext() {
        // After loadFirst, the first loadNext sends page 2 with offset 20, the next page 3 with
        // offset 40.
        mPageNo++;
        mPageNo2 = mPageNo2 + 20;
        executeApRequest(newReq(mPageNo,mPageNo2));
    }
    private ApRequest newReq(int pageNo,int mPageNo2) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        // Only pageNo is used in this URL; the callback passes the mPageNo2 parameter on to
        // newReq2.
        String URL = HttpUrl.HOST + "/ClientNewspage=" + pageNo;
        req.setUrl(URL);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                try {
                    JSONArray js = new JSONArray(new String(response.getBody()));
                    // The items are read from the "item" array of the last object in the returned
                    // array.
                    JSONArray data = js.getJSONObject(js.length()-1).getJSONArray("item");

                    List<SportsListBean>  news_list  =  JSON.parseArray(data.toString(), SportsListBean.class);

                    newsList = new ArrayList<>();

                    if(news_list.size() != 0 ){

                        for (SportsListBean listBean : news_list) {
                            News2Bean news2Bean = new News2Bean();

                            news2Bean.url = listBean.link.weburl;
                            news2Bean.title = listBean.title;
                            news2Bean.id = listBean.id;
                            news2Bean.ptime = listBean.updateTime;
                            news2Bean.source = listBean.source;
                            news2Bean.replyCount = listBean.comments;
                            // A style with a non-empty image list supplies the images; no style
                            // gives a one-element list holding the thumbnail; a style with no
                            // images leaves img unset.
                            if (listBean.style != null) {
                                if (listBean.style.images.size() != 0) {
                                    news2Bean.img = listBean.style.images;
                                }

                            } else {
                                List<String> img = new ArrayList<String>();
                                img.add(listBean.thumbnail);
                                news2Bean.img = img;
                            }
                            newsList.add(news2Bean);

                        }
                    }
                } catch (JSONException e) {
                    // Loading is marked finished and failed, yet the second request below still
                    // runs.
                    mListView.onFinishLoading(false, null);
                    e.printStackTrace();
                }
                // The second feed is always requested, so its items land in the list ahead of this
                // feed's items.
                executeApRequest(newReq2(mPageNo2));
            }

            @Override
            public void onTimeout(ApRequest request) {
                // Null tells addData to skip the first feed, while the second feed is still
                // fetched.
                newsList = null;
                executeApRequest(newReq2(mPageNo2));
            }
        });
        return req;
    }
    private ApRequest newReq2(int pageNo) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        String URL = HttpUrl.HOST + "/inf/5/" + pageNo + "-20.html" ;
        req.setUrl(URL);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {

                try {
                    JSONObject jo = new JSONObject(new String(response.getBody()));
                    // A missing "content" or "shield" key throws JSONException, and then only the
                    // first feed's items are added.
                    JSONArray data = jo.getJSONArray("content");

                    JSONArray _shieldList =  jo.getJSONArray("shield");

                    List<Shield> shieldList = JSON.parseArray(_shieldList.toString(),Shield.class);

                    List<News2Bean> list = JSON.parseArray(data.toString(), News2Bean.class);
                    addData(list);
                    addData(newsList);
                    // Shield ids are matched against the whole _newsList, earlier pages included.
                    shield(shieldList);

                }catch (JSONException e) {
                    addData(newsList);
                    e.printStackTrace();
                }

                // pageNo is 0 only for a load started by loadFirst, so only that load fetches the
                // ad list; later pages reuse the ads left in _AdList.
                addAD(_newsList, _AdList,pageNo==0);
            }

            @Override
            public void onTimeout(ApRequest request) {
                addData(newsList);
                addAD(_newsList, _AdList,pageNo==0);
            }
        });
        return req;
    }
    private ApRequest newADReq(int cid) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        String URL = HttpUrl.HOST + "/ads/" + cid + ".html";
        req.setUrl(URL);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {

                try {
                    JSONObject js = new JSONObject(new String(response.getBody()));
                    JSONArray data = js.getJSONArray("content");
                    List<News2Bean> list = JSON.parseArray(data.toString(), News2Bean.class);

                    // Fetched ads go in with isNet false, so they are inserted right away; on
                    // failure or timeout the leftover ads are used instead.
                    addAD(_newsList,list,false);

                }catch (JSONException e) {
                    e.printStackTrace();
                    addAD(_newsList,_AdList,false);
                }





            }

            @Override
            public void onTimeout(ApRequest request) {
                addAD(_newsList,_AdList,false);
            }
        });
        return req;
    }

    /**
     * Removes every loaded item whose id equals one of the shield ids.
     */
    public void shield(List<Shield> list){

        for(int i=0 ; i < list.size() ; i++ ){
            for(int j =0 ; j<_newsList.size() ;j++){
                if(_newsList.get(j).id.equals(list.get(i).id)){
                    _newsList.remove(j);
                }
            }
        }


    }

    /**
     * A null list, which stands for a failed or timed-out first feed, adds nothing.
     */
    public synchronized void addData(List<News2Bean> newsList) {

        if(newsList != null){
            _newsList.addAll(newsList);

        }
    }

    /**
     * With isNet true, nothing is inserted yet; the ad list is fetched and inserted in its
     * callback.
     */
    public void addAD(List<News2Bean> newsList, List<News2Bean> AdList,boolean isNet){
        if(!isNet){
            // The copy matters because callers may pass _AdList itself, which is cleared just
            // below.
            AdList = new ArrayList<>(AdList);

            indexs.clear();
            _AdList.clear();

            for(News2Bean item : AdList) {
                // line gives the ad's position as text. With ads at "3" and "8" on a 10-item list,
                // the first goes in at 3 and the second at 8 of the now 11-item list, while an ad
                // at "15" is kept for later.
                int index = Integer.parseInt(item.line);
                if(newsList.size() >index){

                    newsList.add(index, item);
                    indexs.add(index);
                }
            }
            // Inserted ads are looked up at their recorded positions and removed from the copy, so
            // only the ads not yet placed remain.
            for(int i =0 ; i <indexs.size() ; i++ ){
                AdList.remove(newsList.get(indexs.get(i)));
            }
            _AdList.addAll(AdList);


            if(mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                // Runs only while the view exists, since onDestroyView nulls mAdapter.
                mListView.onFinishLoading(true, null);
            }
        }else {
            executeApRequest(newADReq(1));
        }
    }


    protected void executeApRequest(ApRequest request) {
        if (request != null) {
            // Requests are tagged with the hosting activity, not with this fragment.
            request.tag = getActivity();
            Log.d("executeApRequest :", "req url:" + request.getUrl() + "  form data: " + request.getFormData());
            request.execute();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onDestroyView", "channel_id = "+ channel_id);
        // With no adapter, setUserVisibleHint and addAD skip the refresh until the view is created
        // again.
        mAdapter = null;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "channel_id = "+ channel_id);
    }

}
