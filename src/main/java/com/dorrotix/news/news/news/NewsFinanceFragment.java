/*
 * Shows a paged list of finance news and loads each page through a chain of network requests that
 * all write into one shared list, `_newsList`, which backs the adapter. For each page, `newReq`
 * fetches the first feed into `newsList`. Its callback then starts `newReq2`, which merges the
 * second feed with `newsList`, drops shielded ids and passes the result on to `addAD`. On the
 * first page, `addAD` first fetches ads through `newADReq`. Each chain ends in `addAD` with
 * `isNet` false, which places the ads, refreshes the adapter and calls `onFinishLoading`.
 */
package com.dorrotix.news.news.news;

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
import com.dorrotix.news.bean.NewsListBean;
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

/**
 * 新闻 - 财经
 */
public class NewsFinanceFragment extends BaseFragment {
	private static final String TAG = "NewsFinanceFragment";
	/*** 设置数据 */
	public static final int SET_NEWSLIST = 0;
	PagingListView mListView;
	NewsComAdapter mAdapter;
	/**
	 * Backing list the adapter shows. Every page, ad and shield step changes it in place, so the
	 * adapter must not get another list.
	 */
	ArrayList<News2Bean> _newsList = new ArrayList<News2Bean>();
	String text;
	Activity activity;
	int channel_id;// 频道id
	ImageView detail_loading;// 等待
	/**
	 * Item offset for the next request, not a page count. It grows by 20 for each loaded page.
	 */
	private int mPageNo = 0;
	/**
	 * Items from the first feed, passed on from the `newReq` callback to the `newReq2` callback.
	 * It is set to null when the first request times out, and `addData` then skips it.
	 */
	private ArrayList<News2Bean> newsList;
	private RelativeLayout notify_view;
	private TextView notify_view_text;
	/**
	 * Positions where ads were inserted during the latest `addAD` pass.
	 */
	List<Integer> indexs = new ArrayList<Integer>();
	/**
	 * Ads whose target position was past the end of the list. They are retried on the next page,
	 * once the list has grown.
	 */
	List<News2Bean> _AdList = new ArrayList<News2Bean>();

	/**
	 * The arguments may be missing, which leaves an empty label and channel id 0.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Bundle mBundle = getArguments();
		text = mBundle != null ? mBundle.getString("text") : "";
		channel_id = mBundle != null ? mBundle.getInt("id", 0) : 0;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Becoming visible with no items starts the first load. With items already present, the
		// adapter is only refreshed.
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
		// Paging stays off until the first batch has been loaded, also for a view made again.
		mListView.setHasMoreItems(_newsList.size() != 0);
		mListView.setOnScrollListener(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items with both `type` and `Jurl` set are treated as ads and open the ad screen.
				// All other items open the news detail screen with the item passed as the "news"
				// extra.
				News2Bean item = mAdapter.getItem(position);
				if (!TextUtils.isEmpty(item.type)
						&& !TextUtils.isEmpty(item.Jurl)) {
					AdDetailsActivity.startAdDetailsActivity(activity, item);
				} else {
					Intent intent = new Intent(activity,
							NewsDetailActivity.class);
					intent.putExtra("news", item);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}

		});
		// The list view calls `loadNext` when it is scrolled near its end while paging is enabled.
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
		// Clearing the list before the request starts means the merged results of the chain
		// replace the old ones rather than being added to them.
		_newsList.clear();
		mPageNo = 0;
		executeApRequest(newReq(mPageNo));
	}

	private void loadNext() {
		// The offset grows by a full page, so the second page asks for items 20 to 39, for example
		// ".../20-20.html".
		mPageNo += 20;
		executeApRequest(newReq(mPageNo));
	}

	/** 执行网络请求 */
	protected void executeApRequest(ApRequest request) {
		// The host activity is attached as the request tag. A null request is ignored.
		if (request != null) {
			request.tag = this.getActivity();
			Log.d("executeApRequest :", "req url:" + request.getUrl()
					+ "  form data: " + request.getFormData());
			request.execute();
		}
	}

	private ApRequest newReq(final int pageNo) {
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		String URL = HttpUrl.HOST + "/bjdq/caijing/" + pageNo + "-20.html";
		req.setUrl(URL);
		req.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				JSONArray data;
				try {
					data = new JSONObject(new String(response.getBody()))
							.getJSONArray("T1467284926140");
					List<NewsListBean> news_list = JSON.parseArray(
							data.toString(), NewsListBean.class);
					newsList = new ArrayList<News2Bean>();
					// Entries that carry `imgextra` are removed from the list before conversion.
					// The index goes back by one after each removal so that the entry shifted into
					// that slot is checked too.
					if (news_list.size() != 0) {
						for (int i = 0; i < news_list.size(); i++) {
							if (news_list.get(i).imgextra != null) {
								news_list.remove(i);
								i--;
							}
						}
						for (NewsListBean listBean : news_list) {
							News2Bean news2Bean = new News2Bean();
							news2Bean.id = listBean.docid;
							news2Bean.title = listBean.title;
							news2Bean.ptime = listBean.ptime;
							news2Bean.source = listBean.source;
							news2Bean.replyCount = listBean.replyCount + "";
							List<Imgextra> imgextra = listBean.imgextra;
							List<String> img = new ArrayList<String>();
							if (imgextra != null) {
								for (Imgextra imgurl : imgextra) {
									img.add(imgurl.imgsrc);
								}
								news2Bean.img = img;
							} else {
								img.add(listBean.imgsrc);
								news2Bean.img = img;
							}
							newsList.add(news2Bean);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The second request starts whether parsing succeeded or threw, so the chain
				// always reaches `addAD`.
				executeApRequest(newReq2(mPageNo));
			}

			@Override
			public void onTimeout(ApRequest request) {
				// The stale list from an earlier page is cleared so that it is not added again.
				newsList = null;
				executeApRequest(newReq2(pageNo));
			}
		});
		return req;
	}

	/**
	 * Fetches the second feed, merges both results and removes shielded ids from the list. A
	 * timeout here adds only the first feed's results.
	 */
	private ApRequest newReq2(final int pageNo) {
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		String URL = HttpUrl.HOST + "/inf/6/" + pageNo + "-20.html";
		req.setUrl(URL);
		req.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				JSONArray data;
				try {
					JSONObject jo = new JSONObject(new String(response.getBody()));
					
					data = jo.getJSONArray("content");
					JSONArray _shieldList = jo.getJSONArray("shield");
					List<Shield> shieldList = JSON.parseArray(
							_shieldList.toString(), Shield.class);
					// The second feed's items are added first, followed by the first feed's items.
					List<News2Bean> list = JSON.parseArray(data.toString(),
							News2Bean.class);
					addData(list);
					addData(newsList);
					// Runs over the whole `_newsList`, so shielded ids are also removed from pages
					// loaded earlier.
					shield(shieldList);
				} catch (JSONException e) {
					addData(newsList);
					e.printStackTrace();
				}
				// Only the first page (offset 0) fetches a fresh ad list. Later pages only retry
				// the ads left in `_AdList`.
				addAD(_newsList, _AdList, mPageNo == 0);

			}

			@Override
			public void onTimeout(ApRequest request) {
				addData(newsList);
				addAD(_newsList, _AdList, mPageNo == 0);
			}
		});
		return req;
	}

	private ApRequest newADReq(final int cid) {
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		String URL = HttpUrl.HOST + "/ads/" + cid + ".html";
		req.setUrl(URL);
		req.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				JSONArray data;
				try {
					data = new JSONObject(new String(response.getBody()))
							.getJSONArray("content");
					List<News2Bean> list = JSON.parseArray(data.toString(),
							News2Bean.class);
					// Ads fetched here are placed at once, and any that do not fit replace the
					// leftovers in `_AdList`.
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
	 * Removes every list item whose id equals any shield id. `j` goes back by one after each
	 * removal so that the shifted item is not skipped.
	 */
	public void shield(List<Shield> list) {
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < _newsList.size(); j++) {
				if (_newsList.get(j).id.equals(list.get(i).id)) {
					_newsList.remove(j);
					j--;
				}
			}
		}
	}

	/**
	 * A null list is ignored, which covers a first feed that timed out.
	 */
	public synchronized void addData(List<News2Bean> newsList) {
		if (newsList != null) {
			_newsList.addAll(newsList);
		}
	}

	/**
	 * With `isNet` true, this only starts the ad request, and that request's callback calls back
	 * in with `isNet` false.
	 */
	public void addAD(List<News2Bean> newsList, List<News2Bean> AdList,
			boolean isNet) {
		if (!isNet) {
			// The copy is needed because callers may pass `_AdList` itself, which is cleared just
			// below. Without the copy, the loop would run over an empty list.
			AdList = new ArrayList<>(AdList);
			indexs.clear();
			_AdList.clear();
			for (News2Bean news2Bean : AdList) {
				// An ad's `line` is an absolute position in the whole list. For example, an ad
				// with "30" does not fit into a list of 20 items, so it is kept and then inserted
				// at position 30 once the next page brings the list to 40 items.
				int index = Integer.parseInt(news2Bean.line);
				if (newsList.size() > index) {
					newsList.add(index, news2Bean);
					indexs.add(index);
				}

			}
			// Ads that were inserted are removed from the copy, so that only the ads not yet
			// placed are kept for the next page.
			for (int i = 0; i < indexs.size(); i++) {
				AdList.remove(newsList.get(indexs.get(i)));
			}
			_AdList.addAll(AdList);
			mAdapter.notifyDataSetChanged();
			// Ends the loading state, which lets the list view request the next page.
			mListView.onFinishLoading(true, null);
		} else {
			executeApRequest(newADReq(1));
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the rows on return, because the shared list may have changed while the
		// fragment was paused.
		mAdapter.notifyDataSetChanged();
	}

	public void onDestroyView() {
		super.onDestroyView();
		Log.d("onDestroyView", "channel_id = " + channel_id);
	}

	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "channel_id = " + channel_id);
	}

}
