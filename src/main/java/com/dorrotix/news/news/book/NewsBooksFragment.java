/*
 * Shows a paged list for one channel that mixes book recommendations, info items and ads. Each
 * load chains three requests. newReq fetches a page of books into the newsList field. newReq2 then
 * always fetches 20 info items, appends them and the books to _newsList, and drops shielded ids.
 * addAD finally inserts ads at their "line" positions, fetching them over the network only for
 * offset 0. _newsList is the list the adapter shows and is changed in place. loadFirst and
 * loadNext advance mPageNo and mPageNo2 together: 1/0, then 2/20, then 3/40.
 */
package com.dorrotix.news.news.book;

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
import com.dorrotix.news.bean.BookslListBean;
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

public class NewsBooksFragment extends BaseFragment {
	private static final String TAG = "NewsFinanceFragment";
	Activity activity;
	PagingListView mListView;
	ImageView detail_loading;
	private RelativeLayout notify_view;
	private TextView notify_view_text;
	NewsComAdapter mAdapter;
	String text;
	int channel_id;

	/**
	 * The same list instance the adapter was built with, so addData, shield and addAD are all
	 * visible after notifyDataSetChanged.
	 */
	ArrayList<News2Bean> _newsList = new ArrayList<News2Bean>();
	/**
	 * Page number for the book request, starting at 1.
	 */
	private int mPageNo = 1;
	/**
	 * Offset for the info request, starting at 0 and stepping by 20; 0 also marks the first page
	 * for ad fetching.
	 */
	private int mPageNo2 = 0;
	/**
	 * Positions where the last addAD call inserted an ad.
	 */
	List<Integer> indexs = new ArrayList<Integer>();
	/**
	 * Ads whose line position was beyond the list size, kept for the next page.
	 */
	List<News2Bean> _AdList = new ArrayList<News2Bean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Without arguments the header text is "" and channel_id is 0.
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
		// Loads only when the list is empty on becoming visible; later visits just refresh an
		// existing adapter.
		if (isVisibleToUser) {
			if (_newsList == null || _newsList.size() == 0) {
				loadFirst();
			} else {
				if(mAdapter!=null){
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Hand-off from the newReq callback to the newReq2 callback. It is null after a book timeout
	 * and keeps the previous page if parsing throws.
	 */
	private ArrayList<News2Bean> newsList;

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
		// Paging stays off until the list has items.
		mListView.setHasMoreItems(_newsList.size() != 0);

		mListView.setOnScrollListener(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				News2Bean item = mAdapter.getItem(position);
				// An item with both type and Jurl non-empty opens the ad detail screen instead of
				// the book detail.
				if(!TextUtils.isEmpty(item.type)&&!TextUtils.isEmpty(item.Jurl)){
					AdDetailsActivity.startAdDetailsActivity(activity, item);
					return;
				}
				Intent intent = new Intent(activity, NewsBooksDetailActivity.class);
				intent.putExtra("news", mAdapter.getItem(position));
				startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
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

	/**
	 * Clears the shown list before requesting, so the first page replaces the old content.
	 */
	@Override
	public void loadFirst() {
		_newsList.clear();
		mPageNo = 1;
		mPageNo2 = 0;
			executeApRequest(newReq(mPageNo, mPageNo2));
	}

	private void loadNext() {
		mPageNo ++;
		// After loadFirst, the first call gives page 2 and offset 20; the next gives page 3 and
		// offset 40.
		mPageNo2 = mPageNo2 + 20;
		executeApRequest(newReq(mPageNo, mPageNo2));
	}
	private ApRequest newReq(final int pageNo,final int mPageNo2){
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		String URL = HttpUrl.HOST+"/recommendpage="+pageNo;
		req.setUrl(URL);
		req.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest request,
					ApResponse response) {

				try {
					JSONObject jo = new JSONObject(new String(response.getBody()));
					JSONArray data = jo.getJSONArray("books");
					List<BookslListBean> news_list = JSON.parseArray(data.toString(), BookslListBean.class);
					newsList = new ArrayList<News2Bean>();
					if(news_list.size()!=0){
						for(BookslListBean listBean :news_list){
							News2Bean news2Bean = new News2Bean();
							news2Bean.id = listBean.id+"";
							news2Bean.title = listBean.name;
							// createDate is divided by 1000 to get seconds as a string; for
							// example, 1500000000000 becomes "1500000000" before formatting.
							news2Bean.ptime = DateTools.getStrTime_ymd(listBean.createDate/1000L+"");
							news2Bean.source = listBean.source;
							news2Bean.replyCount = listBean.searchCount;
							List<String> img = new ArrayList<String>();
							// One-image list holding the cover URL, which may be null.
							img.add(listBean.coverUrl);
							news2Bean.img = img;
							newsList.add(news2Bean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
				// Runs once, even after an empty page or a JSON error; then newsList may hold the
				// previous page or null.
				executeApRequest(newReq2(mPageNo2));
			}

			@Override
			public void onTimeout(ApRequest request) {
				// Clears the hand-off so the info callback appends no books for this page.
				newsList = null;
				executeApRequest(newReq2(mPageNo2));
			}
		});
		return req;
	}
	/**
	 * Fetches 20 info items from offset pageNo, appends the info items before the book items, then
	 * removes shielded ids.
	 */
	private ApRequest newReq2(final int pageNo) {

			ApRequest req = new ApRequest();
			req.setMethod(ApRequest.HTTP_METHOD.GET);
			String URL = HttpUrl.HOST + "/inf/8/" + pageNo + "-20.html";
			req.setUrl(URL);
			req.setCallback(new IApCallback() {
				@Override
				public void onResponse(ApRequest request,
						ApResponse response) {

					try {
						JSONObject jo = new JSONObject(new String(response.getBody()));
						JSONArray data = jo.getJSONArray("content");
						JSONArray _shieldList = jo.getJSONArray("shield");
						List<Shield> shieldList = JSON.parseArray(_shieldList.toString(), Shield.class);
						List<News2Bean> list = JSON.parseArray(data.toString(), News2Bean.class);

						// Info items go first, then books. Shielding then runs over the whole
						// list, including earlier pages.
						addData(list);
						addData(newsList);
						shield(shieldList);

					} catch (JSONException e) {
						// A malformed info reply still appends the books; on this path the shield
						// list is not applied.
						addData(newsList);
						e.printStackTrace();

					}

					// Only offset 0 fetches ads from the network; later pages place the ads left
					// over in _AdList.
					addAD(_newsList,_AdList,pageNo==0);
				}

				@Override
				public void onTimeout(ApRequest request) {
					addData(newsList);
					addAD(_newsList,_AdList,pageNo==0);
				}
			});
			return req;
	}
	private ApRequest newADReq(int cid){

			ApRequest req = new ApRequest();
			req.setMethod(ApRequest.HTTP_METHOD.GET);
			String URL = HttpUrl.HOST + "/ads/" + cid + ".html";
			req.setUrl(URL);
			req.setCallback(new IApCallback() {
				@Override
				public void onResponse(ApRequest request,
						ApResponse response) {

							try {
								JSONObject jo = new JSONObject(new String(response.getBody()));
								JSONArray data = jo.getJSONArray("content");
								List<News2Bean> list = JSON.parseArray(data.toString(), News2Bean.class);
								// Places the freshly fetched ads. A parse error or timeout falls
								// back to the leftover ads.
								addAD(_newsList,list,false);

							} catch (JSONException e) {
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
	 * Compares each shield id against every item id with equals; an item whose id is null throws.
	 */
	public void shield(List<Shield> list){
		for(int i =0;i<list.size();i++){
			for (int j= 0 ;j<_newsList.size();j++){
				if(_newsList.get(j).id.equals(list.get(i).id)){
					_newsList.remove(j);
				}
			}
		}


	}
	/**
	 * Synchronized so appends from callbacks do not interleave; a null list is ignored.
	 */
	public synchronized void addData(List<News2Bean> newsList) {
		if (null != newsList) {
			_newsList.addAll(newsList);
		}
	}
	// Inserts ads at their "line" positions; when isNet is true the ads are fetched first.
	public void addAD(List<News2Bean> newsList,List<News2Bean> AdList,boolean isNet){
            if(!isNet) {
				// Copies first because AdList may be _AdList itself, which is cleared next;
				// without the copy the pending ads would be lost.
				AdList = new ArrayList<>(AdList);
				indexs.clear();
				_AdList.clear();
				for(News2Bean news2Bean : AdList){
					// line must parse as an int or this throws. An ad goes in only when its index
					// is below the current size: with 25 items, line "5" inserts at 5 and line
					// "30" stays pending.
					int index = Integer.parseInt(news2Bean.line);
					if(newsList.size()>index){
						newsList.add(index, news2Bean);
						indexs.add(index);
					}
				}
				// Matches each inserted ad by looking it up at its recorded index.
				for (int i = 0; i < indexs.size(); i++) {

					// Removes the ad now placed at that index; ads whose slot did not yet exist
					// are kept in _AdList for the next page.
					AdList.remove(newsList.get(indexs.get(i)));

				}
				// Whatever was not placed waits for the next addAD call.
				_AdList.addAll(AdList);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					// notifyDataSetChanged and onFinishLoading only run while a view and adapter
					// exist.
					mListView.onFinishLoading(true, null);
				}
			}else {
				// Ads come from channel 8; the response re-enters addAD with isNet false.
				executeApRequest(newADReq(8));
			}

	}
	/**
	 * Tags each request with the host activity before executing it. A null request is ignored.
	 */
	protected void executeApRequest(ApRequest request) {
		if (request != null) {
			request.tag = getActivity();
			Log.d("executeApRequest :", "req url:" + request.getUrl()
					+ "  form data: " + request.getFormData());
			request.execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("onDestroyView", "channel_id = " + channel_id);
		// mAdapter is cleared with the view; addAD checks for it, onResume runs only with a view.
		this.mAdapter = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "channel_id = " + channel_id);
	}

	public static final int SET_NEWSLIST = 0;

}
