/*
 * Shows a paged military news list whose loads run as a chain of requests. newReq fetches a list
 * keyed by the last lasttime seen (mPageNo), and newReq2 fetches 20 feed items at offset mPageNo2.
 * addAD then inserts ads, and on the first page it fetches them first through newADReq. Each step
 * starts the next from its callback, including on timeout and JSONException, so every load ends in
 * addAD, which refreshes the adapter while the view exists. loadFirst clears _newsList and resets
 * both cursors, and loadNext moves the offset on by 20; loading starts when the page becomes
 * visible with an empty list.
 */
package com.dorrotix.news.news.military;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.dorrotix.news.bean.News2Bean;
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

public class NewsMilaratyFragment extends Fragment{
	
	private static final String TAG = "NewsFinanceFragment";
	PagingListView mListView;
	NewsComAdapter mAdapter;
	Activity activity;
	ImageView detail_loading;
	int channel_id;
	String text;
    ArrayList<News2Bean> _newsList = new ArrayList<News2Bean>();

    private RelativeLayout notify_view;
    /**
     * Items converted from the lasttime response, held until the feed step appends them after its
     * own items; set to null on timeout so nothing from that step is added.
     */
    private ArrayList<News2Bean> newsList;
    private TextView notify_view_text;
    /**
     * Cursor for the lasttime URL: "0" for the first page, then the trimmed lasttime of the last
     * entry of the previous response.
     */
    private String  mPageNo  = "0";
    /**
     * Offset into the feed, stepped by 20 to match the page size fixed in newReq2's URL.
     */
    private int   mPageNo2 = 0;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments both fields fall back to defaults, and text is still set on
		// item_textview later.
		Bundle args = getArguments();
		text = args!=null?args.getString("text"):"";
		channel_id = args!=null?args.getInt("id", 0):0;

		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override 
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		// An empty list starts the first load, and otherwise the adapter is only redrawn. If this
		// comes before onCreateView, loading still fills _newsList, which the adapter created
		// later wraps.
		if(isVisibleToUser){
            if(_newsList==null || _newsList.size()==0){
           		loadFirst();
           	}else if(mAdapter!=null){	
           		mAdapter.notifyDataSetChanged();
           	}
           
        }
		
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragmen_finance, null);
		mListView = (PagingListView) view.findViewById(R.id.mListView);
		TextView item_textview = (TextView) view.findViewById(R.id.item_textview);

		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		
		notify_view = (RelativeLayout) view.findViewById(R.id.notify_view);
		notify_view_text = (TextView) view.findViewById(R.id.notify_view_text);
		
		item_textview.setText(text);
		
		// The adapter wraps _newsList itself, so every change the request chain makes to that list
		// shows after notifyDataSetChanged; the adapter is also the list's scroll listener.
		mAdapter = new NewsComAdapter(activity,_newsList);
		mListView.setAdapter(mAdapter);
        mListView.setHasMoreItems(true);
        mListView.setOnScrollListener(mAdapter);
	
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				News2Bean item = mAdapter.getItem(position);

                // An item with both type and Jurl opens AdDetailsActivity; any other item opens
                // NewsMilitaryDetailActivity with the whole News2Bean as the "news" extra, which
                // that activity reads.
                if (!TextUtils.isEmpty(item.type) && !TextUtils.isEmpty(item.Jurl)) {
                    AdDetailsActivity.startAdDetailsActivity(activity, item);
                } else {
                    Intent intent = new Intent(activity,NewsMilitaryDetailActivity.class);
                    intent.putExtra("news", mAdapter.getItem(position));
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }

			}
		});
		
		mListView.setPagingableListener(new PagingListView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				// Called by PagingListView when more items are wanted; it asks for the next 20
				// feed items.
				loadNext();
			}
		});
		
		return view;
	}
	
	

    private void loadFirst(){
    	// Clearing the list and resetting both cursors starts a fresh chain at the first page.
    	_newsList.clear();
    	mPageNo="0";
    	mPageNo2=0;
    	executeApRequest(newReq(mPageNo, mPageNo2));
    }

    private void loadNext(){
    	// Only the feed offset moves here, and mPageNo keeps whatever the last lasttime response
    	// set. Example: after loadFirst, the first loadNext asks for offset 20 and the next one
    	// for 40.
    	mPageNo2+=20;
    	executeApRequest(newReq(mPageNo, mPageNo2));
    }


     private ApRequest newReq(final String pageNo, final int mPageNo2){
    	 
    	 ApRequest req = new ApRequest();
    	 req.setMethod(ApRequest.HTTP_METHOD.GET);
    	 // Example: pageNo "0" gives HOST + "/bjdq/junshi/lasttime0.html"; later pages put the
    	 // saved lasttime string in place of the 0.
    	 String URL  = HttpUrl.HOST+"/bjdq/junshi/lasttime"+pageNo+".html";

    	 req.setUrl(URL);
    	 req.setCallback(new IApCallback() {
					
					@Override
					public void onTimeout(ApRequest request) {
						// On timeout the lasttime items are dropped and the chain moves on to the
						// feed.
						newsList = null;
						executeApRequest(newReq2(mPageNo2));
					}

					@Override
					public void onResponse(ApRequest request, ApResponse response) {

						try {
							//获取JSONArray
							JSONArray lists = new JSONObject(new String(response.getBody()))
							.getJSONObject("data").getJSONArray("lists");
							//转换成对象
							List<MilitarayListBean> news_list = JSON.parseArray(lists.toString(), MilitarayListBean.class);
							//new出list
							newsList = new ArrayList<>();
							
							// An empty list leaves mPageNo unchanged and goes straight to the
							// feed. On a JSON error newsList keeps its earlier value, and the feed request
							// still runs below.
							if(news_list.size() != 0){

								for (MilitarayListBean listBean : news_list) {
									News2Bean news2Bean = new News2Bean();
									news2Bean.id = listBean.newsid;
									news2Bean.title = listBean.title;
									news2Bean.ptime = DateTools.getStrTime_ymd(listBean.lasttime);
									news2Bean.source = listBean.catename;
									// Each converted item gets an empty reply count and a
									// one-element image list holding img_large.
									news2Bean.replyCount = "";
									List<String>img = new ArrayList<>();
									img.add(listBean.img_large);
									news2Bean.img = img;
									newsList.add(news2Bean);
								}
								// The last entry's lasttime becomes the cursor for the next
								// lasttime page; trim removes surrounding spaces before it goes
								// into the URL.
								String lasttime = news_list.get(news_list.size()-1).lasttime.trim();
								mPageNo = lasttime;
							}else{
								executeApRequest(newReq2(mPageNo2));
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The mPageNo2 captured when this request was built is passed on, so the
						// feed offset matches the one loadFirst or loadNext set.
						executeApRequest(newReq2(mPageNo2));

					}
				});
    	 return req;

     }

    private ApRequest newReq2(final int pageNo){
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        // Example: offset 40 gives HOST + "/inf/4/40-20.html", a page of 20 items.
        String URL  = HttpUrl.HOST+"/inf/4/"+pageNo+"-20.html";

        req.setUrl(URL);
        req.setCallback(new IApCallback() {

            @Override
            public void onTimeout(ApRequest request) {
                // On feed timeout only the lasttime items are added, and then ads follow as on
                // success.
                addData(newsList);
                addAD(_newsList,_AdList,pageNo == 0);
            }

            @Override
            public void onResponse(ApRequest request, ApResponse response) {

                //获取JSONArray
                //转换成对象
                try {
                    JSONObject jo = new JSONObject(new String(response.getBody()));
                    JSONArray data = jo.getJSONArray("content");
                    // If the body, "content" or "shield" is missing, the catch below adds only the
                    // lasttime items.
                    JSONArray _shieldList = jo.getJSONArray("shield");

                    List<Shield> shieldList = JSON.parseArray(_shieldList.toString(), Shield.class);

                    final List<News2Bean> list = JSON.parseArray(data.toString(),
                            News2Bean.class);
                    addData(list);
                    // Feed items are added before the converted lasttime items from newReq.
                    addData(newsList);
                    // Shield ids are removed once this page's items are added, from this page and
                    // earlier ones.
                    shield(shieldList);
                }catch (JSONException e){
                    e.printStackTrace();
                    addData(newsList);

                }
                // At offset 0 a new ad list is fetched; at other offsets the ads kept from the
                // last fetch are inserted.
                addAD(_newsList,_AdList,pageNo == 0);
            }
        });
        return req;

    }
    private ApRequest newADReq(final int cid){
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        String URL  = HttpUrl.HOST+"/ads/"+cid+".html";

        req.setUrl(URL);
        req.setCallback(new IApCallback() {

            @Override
            public void onTimeout(ApRequest request) {
                // On ad timeout the ads kept in _AdList from earlier are used again.
                addAD(_newsList,_AdList,false);
            }

            @Override
            public void onResponse(ApRequest request, ApResponse response) {

                //获取JSONArray
                //转换成对象
                try {
                    JSONObject jo = new JSONObject(new String(response.getBody()));
                    JSONArray data = jo.getJSONArray("content");

                    final List<News2Bean> list = JSON.parseArray(data.toString(),
                            News2Bean.class);

                    // isNet is false here, so addAD inserts these ads instead of fetching again.
                    addAD(_newsList,list,false);
                }catch (JSONException e){
                    e.printStackTrace();
                    addAD(_newsList,_AdList,false);
                }
            }
        });
        return req;

    }
    /**
     * Compares each shield id with every item of _newsList and removes matching items in place.
     */
    public void shield(List<Shield> list){
        for (int i = 0; i< list.size(); i++){
            for (int j =0; j< _newsList.size(); j++){
                if(_newsList.get(j).id.equals(list.get(i).id)){
                    _newsList.remove(j);
                }
            }
        }
    }
    /**
     * Synchronized on the fragment; a null list, such as newsList after a timeout, adds nothing.
     */
    public synchronized  void addData(List<News2Bean> newsList){
        if(newsList!= null){

            _newsList.addAll(newsList);
        }
    }

    /**
     * Positions where ads were inserted on the current addAD run, cleared at its start.
     */
    List<Integer> indexs =new ArrayList<Integer>();
    /**
     * Ads not placed because the list was too short; an addAD call with isNet false starts from
     * these unless it is given a freshly fetched list.
     */
    List<News2Bean>_AdList =new ArrayList<>();
    /**
     * Inserts each ad at the position given by its line field, but only when the list is longer
     * than that position, and finishes the load. Leftover ads are kept in _AdList for later pages.
     * With isNet true it fetches ads for cid 4 first and returns here through that callback.
     */
    public void addAD(List<News2Bean> newsList,List<News2Bean> AdList,boolean isNet){
        if(!isNet) {
            // Copying first matters because AdList may be _AdList itself, which is cleared two
            // lines below.
            AdList = new ArrayList<>(AdList);
            indexs.clear();
            _AdList.clear();
            for (News2Bean news2Bean : AdList) {
                // Example: an ad with line "5" in a list of 12 items goes to position 5 and shifts
                // the items from 5 on down by one; in a list of 5 items it is not placed and stays
                // in AdList for later.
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


            _AdList.addAll(AdList);
            // mAdapter is null once onDestroyView has run, so a late response changes only the
            // data and does not touch the gone view.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                mListView.onFinishLoading(true, null);
            }
        }else{
            // The ads come back through newADReq's callback, which calls addAD again with isNet
            // false.
            executeApRequest(newADReq(4));
        }
    }

		
		public static final int SET_NEWSLIST = 0;

		
		protected void executeApRequest(ApRequest request) {
			if (request != null) {
				request.tag = getActivity();
				Log.d("executeApRequest :", "req url:"+request.getUrl()+"  form data: "+request.getFormData());
				request.execute();
			}
		}
		
		
		
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("onDestroyView","channel_id = "+channel_id);
		// Clearing mAdapter makes addAD skip the refresh when a request finishes after the view is
		// gone, and makes setUserVisibleHint skip notifyDataSetChanged.
		mAdapter = null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "channel_id = "+channel_id);
	}

	
}
