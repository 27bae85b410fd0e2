/*
 * Shows one channel as a paged list that mixes two feeds with ads. Each page runs a chain of
 * requests: the gossip list (newReq) is parsed into newsList, then the news feed (newReq2) is
 * fetched, and both are appended to _newsList, the list the adapter draws. Ads are then inserted
 * at their stated positions, fetched by newADReq on the first page and reused from leftovers on
 * later pages. Scrolling to the end calls loadNext, which advances both page counters.
 */
package com.dorrotix.news.news.gossip;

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

public class GossipFragment extends BaseFragment {
	private static final String TAG = "NewsFinanceFragment";
	public final static int SET_NEWSLIST = 0;
	Activity activity;
	ImageView detail_loading;
	NewsComAdapter mAdapter;
	PagingListView mListView;

	private RelativeLayout notify_view;
	private TextView notify_view_text;

	/**
	 * Backing list handed to NewsComAdapter; every loader appends to it and ads are inserted into
	 * it in place.
	 */
	ArrayList<News2Bean> _newsList = new ArrayList<News2Bean>();
	
	/**
	 * Gossip items of the page in flight, passed from the newReq callback to the newReq2 callback;
	 * set to null after a gossip timeout so addData skips it.
	 */
	private ArrayList<News2Bean> newsList;

	ArrayList<News2Bean> ad_list = new ArrayList<News2Bean>();

	// 频道名称
	String text;
	// 频道id
	int channel_id;
	/**
	 * Gossip page number, 1 on the first load; addAD fetches ads only while it is 1.
	 */
	private int mPageNo = 0;
	
	/**
	 * Item offset for the news feed, stepping by 20 to match the 20-item page size in its URL;
	 * page 3 reads offset 40.
	 */
	private int mPageNo2 = 0;

	List<Integer> indexs = new ArrayList<Integer>();
	/**
	 * Ads whose position lay beyond the list end, kept for the next page.
	 */
	List<News2Bean> _AdList = new ArrayList<News2Bean>();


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

	// ViewPage切换调用
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// Already loaded data is only redrawn; an empty list starts the first page.
			if (_newsList != null && _newsList.size() != 0) {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				loadFirst();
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

		TextView item_textview = (TextView) view
				.findViewById(R.id.item_textview);

		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);

		notify_view = (RelativeLayout) view.findViewById(R.id.notify_view);
		notify_view_text = (TextView) view.findViewById(R.id.notify_view_text);

		item_textview.setText(text);

		mAdapter = new NewsComAdapter(activity, _newsList);

		mListView.setAdapter(mAdapter);
		mListView.setHasMoreItems(_newsList.size() != 0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				News2Bean item = mAdapter.getItem(position);
				// 带类型和跳转地址的条目为广告
				if(TextUtils.isEmpty(item.type) || TextUtils.isEmpty(item.Jurl)){
					// The item goes to the detail screen as the "news" extra, which
					// NewsGossipDetailActivity reads in initdata.
					Intent intent = new Intent(activity,
							NewsGossipDetailActivity.class);
					intent.putExtra("news", item);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}else{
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
		// Resets both counters so the first page reads gossip page 1 and news offset 0.
		_newsList.clear();
		mPageNo = 1;
		mPageNo2 = 0;
		executeApRequest(newReq(mPageNo));
	}

	private void loadNext() {
		mPageNo++;
		mPageNo2 += 20;
		executeApRequest(newReq(mPageNo));
	}

	// 请求八卦列表
	private ApRequest newReq(int pageNo) {
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		String URL = HttpUrl.HOST+"/list/channelpage="+pageNo;
		req.setUrl(URL);
		req.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				
				try {
					JSONObject jo = new JSONObject(new String(response.getBody()));
					// Expects data.list in the body; a missing key throws JSONException, caught
					// below.
					JSONObject obj = jo.getJSONObject("data");
					JSONArray list = obj.getJSONArray("list");
					List<GossipListBean> news_list = JSON.parseArray(list.toString(),
							GossipListBean.class);
					newsList  = new ArrayList<News2Bean>();
					for (GossipListBean gossipListBean : news_list) {
						News2Bean news2Bean = new News2Bean();
						// Gossip entries become News2Bean for the shared adapter: the numeric id
						// and reply count become strings, the author's name becomes the source and
						// the single pic becomes a one-image list.
						news2Bean.id = gossipListBean.id+"";
						news2Bean.title = gossipListBean.title;
						news2Bean.ptime = gossipListBean.publish_time;
						news2Bean.source = gossipListBean.author.name;
						news2Bean.replyCount = gossipListBean.replynum+"";
						List<String> img = new ArrayList<String>();
						img.add(gossipListBean.pic);
						news2Bean.img = img;
						newsList.add(news2Bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The news request is sent after the gossip parse whether or not it succeeded, so
				// a bad gossip page still loads news.
				executeApRequest(newReq2(mPageNo2));
			}

			@Override
			public void onTimeout(ApRequest request) {
				newsList = null;
				executeApRequest(newReq2(mPageNo2));
			}

		});

		return req;
	}
	
	// 请求新闻
	private ApRequest newReq2(int pageNo) {
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		String URL = HttpUrl.HOST+"/inf/2/"+pageNo+"-20.html";
		req.setUrl(URL);
		req.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest request, ApResponse response) {

				try {
					JSONObject jo = new JSONObject(new String(response.getBody()));
					JSONArray data = jo.getJSONArray("content");
					JSONArray _shieldList = jo.getJSONArray("shield");
					List<Shield> shieldList = JSON.parseArray(
							_shieldList.toString(), Shield.class);

					List<News2Bean> list = JSON.parseArray(data.toString(),
							News2Bean.class);
					// News feed items come before this page's gossip items.
					addData(list);
					addData(newsList);
					// This runs after the current page is added, so it filters items from this
					// page and earlier ones.
					shield(shieldList);
				} catch (JSONException e) {
					// On a parse failure only the gossip items of this page are kept.
					addData(newsList);
					e.printStackTrace();
				}

				// mPageNo == 1 sends the first page through the ad request; later pages place
				// leftover ads directly.
				addAD(_newsList, _AdList, mPageNo == 1);
			}

			@Override
			public void onTimeout(ApRequest request) {
				addData(newsList);
				addAD(_newsList, _AdList, mPageNo == 1);
			}

		});

		return req;
	}

	private ApRequest newADReq(int cid) {
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		String URL = HttpUrl.HOST+ "/ads/" +cid+ ".html";
		req.setUrl(URL);
		req.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest request, ApResponse response) {

				try {
					JSONObject jo = new JSONObject(new String(response.getBody()));
					JSONArray ad = jo.getJSONArray("content");
					List<News2Bean> list = JSON.parseArray(ad.toString(),
							News2Bean.class);
					// Passing false makes addAD insert these ads instead of fetching again.
					addAD(_newsList, list, false);
				} catch (JSONException e) {
					e.printStackTrace();
					// A failed ad response reuses leftover ads so the list is still refreshed.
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
	 * Removes list items whose id matches an id in the shield list, comparing strings with equals.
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
	
	public synchronized void addData(List<News2Bean> newsList) {
		if (newsList == null) {
			return;
		}
		this._newsList.addAll(newsList);
	}

	public void addAD(List<News2Bean> newsList, List<News2Bean> AdList,
                      boolean isNet) {

		if (!isNet) {
			// A copy is taken because callers may pass _AdList itself, which is cleared on the
			// next lines.
			AdList = new ArrayList<>(AdList);
			indexs.clear();
			_AdList.clear();

			for (News2Bean news2Bean : AdList) {
				int index = Integer.parseInt(news2Bean.line);
				if(newsList.size() > index){
					newsList.add(index, news2Bean);
					indexs.add(index);
				}
			}

			// Drops the placed ads from the copy, leaving only unplaced ones to carry over in
			// _AdList.
			for (int i = 0; i < indexs.size(); i++)
				AdList.remove(newsList.get(indexs.get(i)));

			_AdList.addAll(AdList);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
				mListView.onFinishLoading(true, null);
			}
		} else {
			executeApRequest(newADReq(2));
		}

	}


	protected void executeApRequest(ApRequest request) {
		if (request != null) {
			request.tag = getActivity();
			Log.d("executeApRequest :", "req url:" + request.getUrl()
					+ "  form data: " + request.getFormData());
			request.execute();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("onDestroyView", "channel_id = " + channel_id);
		// setUserVisibleHint and addAD check for a null adapter once the view is gone.
		mAdapter = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "channel_id = " + channel_id);
	}

}
