/*
 * Lists the comments for one article: a GET to the comments address built from cid and news id
 * returns JSON whose content array fastjson turns into ComnentsBean items. loadFirst empties
 * commentsList, resets the offset and sends the request. The response callback appends the items
 * to that same list, which NewsCommentAdapter displays, and tells the PagingListView whether more
 * remain. Its values come either from the two-argument constructor or, for a system-rebuilt
 * instance, from the arguments Bundle.
 */
package com.dorrotix.news.news;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrotix.news.R;
import com.dorrotix.news.adapter.NewsCommentAdapter;
import com.dorrotix.news.base.BaseFragment;
import com.dorrotix.news.bean.ComnentsBean;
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

/**
 * @des 评论内容
 */
public class NewsCommentFragment extends BaseFragment {

    private PagingListView comment_Lv;
    /**
     * Shared by the adapter and the response callback; it is cleared and refilled in place, never
     * replaced.
     */
    private List<ComnentsBean> commentsList = new ArrayList<ComnentsBean>();
    private NewsCommentAdapter newsCommentAdapter;
    /**
     * Offset into the comments, reset to 0 by loadFirst and raised by 20 in loadNext.
     */
    private int mPageNo;
    String newsId,cid;
    private String URL;

    // The system re-creates the fragment with this one; onCreateView then reads the arguments.
    public NewsCommentFragment() {
    }

    /**
     * The cid comes first, then the news id. For example, cid "7" and newsId "42" give
     * HttpUrl.NEWS_COMMENTS + "7/42". The finished URL is stored in the arguments under "URL", and
     * the cid key is "Cid" with a capital C, which onCreateView must match.
     */
    public NewsCommentFragment(String cid, String newsId) {
        this.newsId = newsId;
        this.cid = cid;
        URL = HttpUrl.NEWS_COMMENTS + cid + "/" + newsId;
        Bundle args = new Bundle();
        args.putString("Cid", cid);
        args.putString("newsId", newsId);
        args.putString("URL", URL);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null URL means the empty constructor was used, so all three values are restored from
        // the arguments.
        if (URL == null) {
            cid = getArguments().getString("Cid");
            newsId = getArguments().getString("newsId");
            URL = getArguments().getString("URL");
        }
        View view = UIUtils.inflate(R.layout.fragment_news_comment);
        comment_Lv = (PagingListView) view.findViewById(R.id.comment);
        newsCommentAdapter = new NewsCommentAdapter(commentsList);
        comment_Lv.setAdapter(newsCommentAdapter);
        // Starts with no further pages; the response handler sets the real value through
        // onFinishLoading.
        comment_Lv.setHasMoreItems(false);
        comment_Lv.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
            }
        });
        loadFirst();
        return view;
    }

    /**
     * Acts only when the hint turns false: with comments already loaded it just redraws the list,
     * otherwise it sends a new request.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            if (commentsList != null && commentsList.size() != 0) {
                // 已有数据时刷新adapter
                if (newsCommentAdapter != null) {
                    newsCommentAdapter.notifyDataSetChanged();
                }
            } else {
                // 数据为空时加载数据
                loadFirst();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void loadFirst() {
        // The list is emptied here without notifying the adapter; the view catches up when the
        // response calls onFinishLoading.
        commentsList.clear();
        mPageNo = 0;
        executeApRequest(newReq(URL));
    }

    private void loadNext() {
        mPageNo += 20;
    }

    protected void executeApRequest(ApRequest request) {

        if (request != null) {
            // The request tag is the hosting activity, not this fragment.
            request.tag = getActivity();
            Log.d("executeApRequest :", "req url:" + request.getUrl() + "  form data: " + request.getFormData());
            request.execute();
        }
    }

    private ApRequest newReq(String url) {

        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        req.setUrl(url);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                // Any status other than 200 only shows a toast, and the list stays as loadFirst
                // left it.
                if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {

                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // The body bytes are decoded with the platform default charset.
                        JSONObject json = new JSONObject(new String(response.getBody()));
                        JSONArray data = json.getJSONArray("content");
                        List<ComnentsBean> comments = JSON.parseArray(data.toString(), ComnentsBean.class);
                        // More than 20 items signals more pages: 25 items are appended with
                        // hasMore true, while exactly 20 count as the last page. Zero items end
                        // loading with null and leave the cleared list.
                        if (comments.size() == 0) {
                            comment_Lv.onFinishLoading(false, null);
                        } else if (comments.size() > 20) {
                            commentsList.addAll(comments);
                            comment_Lv.onFinishLoading(true, commentsList);
                        } else {
                            commentsList.addAll(comments);
                            comment_Lv.onFinishLoading(false, commentsList);
                        }


                    } catch (Exception e) {
                        // A parse failure is only logged; no items are added and onFinishLoading
                        // is not called.
                        e.printStackTrace();

                    }


                }
            }

            // A timeout is ignored: no toast, and loading is not ended.
            @Override
            public void onTimeout(ApRequest request) {
            }
        });

        return req;
    }
}
