/*
 * Shows a paged list of film news built from two feeds plus inserted ads. Each page starts with a
 * film-feed request (newReq), whose entries are converted to News2Bean. Its callback always chains
 * a second-feed request (newReq2), which appends that feed and then the converted film entries,
 * drops shielded ids, and finally places ads, fetching them over the network only on the first
 * page. The shared _newsList backs the adapter, and newsList carries the film entries from the
 * first callback to the second, so the two requests must run in that order.
 */
package com.dorrotix.news.news.film;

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

public class FilmFragment extends BaseFragment{
	private static final String TAG = "NewsFinanceFragment";
	/** 分页查询列表 */
	PagingListView mListView;
	NewsComAdapter mAdapter;
	public static final int SET_NEWSLIST = 0;
	ImageView detail_loading;
	private RelativeLayout notify_view;
	private TextView notify_view_text;
	ArrayList<News2Bean> _newsList = new ArrayList<News2Bean>();

	/**
	 * Offset sent to the film feed; loadFirst sets it to 1 and each later page raises it by one.
	 */
	private int mPageNo = 0;
	

	/**
	 * Start of the second feed's page, in steps of 20 to match the page size of 20 in its URL; 0
	 * marks the first page.
	 */
	private int mPageNo2 = 0;

	String text;
	int channel_id;

	Activity activity;

	/**
	 * Film entries converted by the last newReq response and read by the newReq2 callback; null
	 * after a timeout, so addData skips it.
	 */
	private ArrayList<News2Bean> newsList;
	
	/**
	 * Positions where the last addAD call inserted ads.
	 */
	List<Integer> indexs = new ArrayList<Integer>();
	
	/**
	 * Ads that did not fit into the list yet; later pages try to place them again.
	 */
	List<News2Bean> _AdList = new ArrayList<News2Bean>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments, the header text is empty and channel_id is 0.
		Bundle arguments = getArguments();
		text = arguments != null ? arguments.getString("text") : "";
		channel_id = arguments != null ? arguments.getInt("id", 0) : 0;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loads only when the tab becomes visible with an empty list; afterwards it just redraws
		// the existing rows.
		if (isVisibleToUser) {
			if (_newsList == null || _newsList.size() == 0) {
				loadFirst();
			}
			else if (this.mAdapter != null) {
				this.mAdapter.notifyDataSetChanged();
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
		// The adapter shares _newsList itself, so addData, shield and addAD change what it shows
		// and only need notifyDataSetChanged afterwards.
		mAdapter = new NewsComAdapter(activity, _newsList);
		mListView.setAdapter(mAdapter);
		mListView.setHasMoreItems(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				News2Bean item = mAdapter.getItem(position);
				// An entry with both type and Jurl set is an ad and opens the ad screen; every
				// other entry opens the film detail with the whole News2Bean as the news extra.
				if (!(TextUtils.isEmpty(item.type)) && !(TextUtils.isEmpty(item.Jurl))) {
					AdDetailsActivity.startAdDetailsActivity(activity, item);
				} else {
					Intent intent = new Intent(activity,NewsFilmDetailActivity.class);
					intent.putExtra("news", mAdapter.getItem(position));
					startActivity(intent);
					activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});
		// The list calls back when scrolled to its end, which requests the next page.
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
		// Clears before requesting, so a reload starts from an empty list; the new page is
		// appended when the callbacks arrive.
		this._newsList.clear();
		mPageNo = 1;
		mPageNo2 = 0;

		executeApRequest(newReq(mPageNo, mPageNo2));

	}

	private void loadNext() {

		// Example: after loadFirst has set (1, 0), the first call requests (2, 20) and the next
		// one (3, 40).
		mPageNo++;
		mPageNo2 += 20;
		executeApRequest(newReq(mPageNo, mPageNo2));

	}

	/**
	 * This page's list is appended, followed by newsList from the first feed, and then shield ids
	 * are removed from all collected entries. On a JSON error or a timeout only newsList is added.
	 * pageNo is 0 only for the first page's request, which is what triggers the ad fetch.
	 */
	private ApRequest newReq2(final int pageNo) {
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		String URL = HttpUrl.HOST + "/inf/3/" + pageNo + "-20.html";
		req.setUrl(URL);
		req.setCallback(new IApCallback() {

			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				try {
					JSONObject jo = new JSONObject(new String(response.getBody()));
					JSONArray data = jo.getJSONArray("content");
					JSONArray _shieldList = jo.getJSONArray("shield");
					List<Shield> shieldList = JSON.parseArray(_shieldList.toString(), Shield.class);
					List<News2Bean> list = JSON.parseArray(data.toString(), News2Bean.class);
					addData(list);
					addData(newsList);
					shield(shieldList);
				} catch (JSONException e) {
					addData(newsList);
					e.printStackTrace();
				}
				// the first page fetches the ads from the network, later pages reuse the leftover ones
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
	 * The second parameter shadows the field and is captured as final, so the chained second-feed
	 * request uses this page's offset even if loadNext runs in the meantime.
	 */
	private ApRequest newReq(final int pageNo, final int mPageNo2) {
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		String URL = HttpUrl.HOST + "/contentsjsonoffset=" + pageNo;
		req.setUrl(URL);
		req.setCallback(new IApCallback() {

			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				try {
					JSONObject jo = new JSONObject(new String(response.getBody()));
					JSONArray list = jo.getJSONArray("data");

					List<FilmBean> news_list = JSON.parseArray(list.toString(), FilmBean.class);
					// A fresh list for each response; each FilmBean becomes a News2Bean with empty
					// ptime and replyCount and its image urls in feed order.
					newsList = new ArrayList<News2Bean>();

					if (news_list.size() != 0) {
						for (FilmBean listBean : news_list) {
							News2Bean news2Bean = new News2Bean();
							news2Bean.id = listBean.contentId+"";
							news2Bean.title = listBean.title;
							news2Bean.ptime = "";
							news2Bean.source = listBean.user.nickName;
							news2Bean.replyCount = "";
							List<FilmBean.Images> imagesList = listBean.images;
							List<String> img = new ArrayList<String>();
							for (FilmBean.Images image : imagesList) {
								img.add(image.url);
							}
							news2Bean.img = img;
							newsList.add(news2Bean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs once after every response, including an empty page or a parse failure,
				// so the second feed is always requested.
				executeApRequest(newReq2(mPageNo2));
			}

			@Override
			public void onTimeout(ApRequest request) {
				// Null rather than empty, so addData in the newReq2 callback adds no film entries
				// for this page.
				newsList = null;
				executeApRequest(newReq2(mPageNo2));
			}
		});
		return req;
	}

	/**
	 * Fetches the ad list for channel cid. On success the fetched ads are placed directly; on a
	 * parse error or a timeout the stored leftovers are placed instead. isNet is false in each
	 * case, so no further ad request follows.
	 */
	private ApRequest newADReq(int cid) {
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
					addAD(_newsList, list,false);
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

	public void shield(List<Shield> list) {
		// Compares every shield id with every entry's id using equals and removes the matches from
		// the shared list.
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < _newsList.size(); j++) {
				if (_newsList.get(j).id.equals(list.get(i).id)) {
					_newsList.remove(j);
				}
			}
		}
	}

	/**
	 * Appends in call order; null input is ignored, as happens after a film-feed timeout.
	 */
	public synchronized void addData(List<News2Bean> newsList) {
		if (newsList != null) {
			_newsList.addAll(newsList);
		}
	}
	
	public void addAD(List<News2Bean> newsList,List<News2Bean> AdList,boolean isNet){
		if(!isNet){
			// Works on a copy because AdList may be _AdList itself, which is cleared two lines
			// below; without the copy, the loop would iterate an emptied list.
			AdList = new ArrayList<>(AdList);
			indexs.clear();
			_AdList.clear();
			for(News2Bean news2Bean:AdList){
				int index = Integer.parseInt(news2Bean.line);
				if(newsList.size()>index){
					newsList.add(index,news2Bean);
					indexs.add(index);
				}
			}
			for (int i = 0; i < indexs.size(); i++) {
				// Removes each inserted ad from the copy by looking it up at its recorded
				// position, leaving only the ads that were not placed.
				AdList.remove(newsList.get(indexs.get(i)));
			}
			_AdList.addAll(AdList);
			// The adapter is null after onDestroyView, so the list is redrawn and its loading
			// finished only while the view exists.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
				mListView.onFinishLoading(true, null);
			}
		}else{
			// First page: only start the ad request here; its callback calls addAD again with
			// isNet false to place the ads.
			executeApRequest(newADReq(3));
		}
	}

	protected void executeApRequest(ApRequest request) {
		if (request != null) {
			// Tags each request with the host activity.
			request.tag = getActivity();
			Log.d("executeApRequest :", "req url:" + request.getUrl() + "  form data: " + request.getFormData());
			request.execute();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("onDestroyView", "channel_id = " + channel_id);
		// Once the view is gone, setUserVisibleHint and addAD see a null adapter and skip the refresh.
		mAdapter = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "channel_id = " + channel_id);
	}

}
