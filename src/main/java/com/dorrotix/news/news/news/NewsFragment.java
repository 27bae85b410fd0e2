/*
 * Shows one news channel as a paging list, with an auto-rotating image carousel in the list
 * header. Each page comes from a chain of requests. The first feed's callback converts its items
 * and then requests the second feed at the same offset. The second feed's callback merges both
 * feeds, removes shielded ids and passes the list to addAD, which fetches ads on the first page
 * before inserting them at their stated rows. The fields newsList, _newsList, _AdList and mPageNo
 * carry data between these callbacks, so the chain relies on one page loading at a time.
 */
package com.dorrotix.news.news.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrotix.news.R;
import com.dorrotix.news.activity.AdDetailsActivity;
import com.dorrotix.news.base.BaseFragment;
import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.bean.NewsListBean;
import com.dorrotix.news.bean.RollPICBean;
import com.dorrotix.news.constant.HttpUrl;
import com.dorrotix.news.news.NewsComAdapter;
import com.dorrotix.news.news.Shield;
import com.dorrotix.news.plane.ApRequest;
import com.dorrotix.news.plane.ApResponse;
import com.dorrotix.news.plane.IApCallback;
import com.dorrotix.news.utils.GsonTools;
import com.dorrotix.news.utils.UIUtils;
import com.dorrotix.news.view.listview.PagingListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment {
    private static final String TAG = "NewsFinanceFragment";
    /**
     * Message code the carousel task sends to the handler; handleMessage ignores the code and
     * always moves the pager to currPage.
     */
    public static final int SET_NEWSLIST = 0;
    PagingListView mListView;
    ImageView detail_loading;
    String text;
    /**
     * Backing list of the adapter: every page is appended here, ads are inserted into it, and
     * loadFirst clears it.
     */
    ArrayList<News2Bean> _newsList = new ArrayList<>();
    ArrayList<News2Bean> ad_list = new ArrayList<>();
    NewsComAdapter mAdapter;

    private ViewPager viewPager;//轮播图
    private LinearLayout ll_dots;//viewpager提示点
    private ArrayList<ImageView> imageSource;//存放imageview的集合
    private ArrayList<RollPICBean> imagelist;//轮播图的数据
    private MyPagerAdapter myPagerAdapter;//viewpager的适配器
    private ScheduledExecutorService executor;
    private RelativeLayout notify_view;
    private TextView notify_view_text;

    /**
     * Items converted from the first feed for the page in progress, read later by the second
     * feed's callback; set to null on timeout so addData skips it.
     */
    private ArrayList<News2Bean> newsList;

    /**
     * Item offset of the current page, stepped by 20; it goes into both feed URLs, and a value of
     * 0 makes addAD fetch fresh ads.
     */
    private int mPageNo = 0;
    private boolean isLoadNext;
    private int currPage = 0;//当前viewpager显示的图片的下标
    private int oldPage = 0;//老的view

    int channel_id;

    Activity activity;

    public NewsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the fragment gets an empty title and channel 0.
        text = args != null ? args.getString("text") : "";
        channel_id = args != null ? args.getInt("id", 0) : 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            // The first time the fragment becomes visible, or whenever its list is empty, a full
            // load starts; otherwise the existing rows are only redrawn.
            if (_newsList == null || _newsList.size() == 0) {
                this.loadFirst();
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
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragmen_finance, null);
        mListView = (PagingListView) view.findViewById(R.id.mListView);
        TextView item_textview = (TextView) view.findViewById(R.id.item_textview);
        detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
        notify_view = (RelativeLayout) view.findViewById(R.id.notify_view);
        notify_view_text = (TextView) view.findViewById(R.id.notify_view_text);

        // The carousel is added as a list header, which shifts every news row down by one
        // position.
        View header = UIUtils.inflate(R.layout.layout_lubotu);
        viewPager = (ViewPager) header.findViewById(R.id.vp);
        ll_dots = (LinearLayout) header.findViewById(R.id.ll_dots);

        mListView.addHeaderView(header);
        //初始化广告数据
        init();

        item_textview.setText(text);
        mAdapter = new NewsComAdapter(activity, _newsList);
        mListView.setAdapter(mAdapter);
        // Paging stays off until the first load finishes. It is toggled through onFinishLoading in addAD.
        mListView.setHasMoreItems(_newsList.size() != 0);
        mListView.setOnScrollListener(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the carousel header, so the row index is position - 1.
                News2Bean item = mAdapter.getItem(position - 1);
                // Rows with both a type and a Jurl are ads and open the ad screen; other rows open
                // the article detail with the bean as an extra.
                if (!TextUtils.isEmpty(item.type) && !TextUtils.isEmpty(item.Jurl)) {
                    AdDetailsActivity.startAdDetailsActivity(activity, item);
                } else {
                    Intent intent = new Intent(activity, NewsDetailActivity.class);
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
        return view;
    }

    public void loadFirst() {
        // Clearing first matters because each page is appended to _newsList rather than replacing
        // it.
        _newsList.clear();
        mPageNo = 0;
        executeApRequest(newReq(mPageNo));
    }

    private void loadNext() {
        // Offsets run 0, 20, 40, …, matching the offset-count pattern of the feed URLs.
        mPageNo = mPageNo + 20;
        executeApRequest(newReq(mPageNo));
    }

    protected void executeApRequest(ApRequest request) {
        if (request != null) {
            request.tag = getActivity();
            Log.d("executeApRequest :", "req url:" + request.getUrl() + "  form data: " + request.getFormData());
            request.execute();
        }
    }

    private ApRequest newReq(final int pageNo) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        // For example, mPageNo 40 gives HOST + "/bjdq/xinwen/40-20.html", which asks for 20 items
        // from offset 40.
        String URL = HttpUrl.HOST + "/bjdq/xinwen/" + pageNo + "-20.html";
        req.setUrl(URL);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest req, ApResponse rsp) {
                try {
                    JSONObject jo = new JSONObject(new String(rsp.getBody()));
                    // The items sit under a fixed key of the response object; if the key is
                    // missing, a JSONException is thrown and caught below.
                    JSONArray data = jo.getJSONArray("T1467284926140");
                    List<NewsListBean> news_list = JSON.parseArray(data.toString(), NewsListBean.class);
                    newsList = new ArrayList<>();
                    if (news_list.size() != 0) {
                        for (int i = 0; i < news_list.size(); i++) {
                            if (news_list.get(i).imgextra != null) {
                                news_list.remove(i);
                            }
                        }
                        for (NewsListBean listBean : news_list) {
                            News2Bean news2Bean = new News2Bean();
                            news2Bean.id = listBean.docid;
                            news2Bean.title = listBean.title;
                            news2Bean.ptime = listBean.ptime;
                            news2Bean.source = listBean.source;
                            // replyCount is turned into text by string concatenation.
                            news2Bean.replyCount = listBean.replyCount + "";
                            List<Imgextra> imgextra = listBean.imgextra;
                            List<String> img = new ArrayList<>();
                            // An item with extra images lists every imgsrc of them; otherwise its
                            // single imgsrc becomes a one-element list.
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
                // Whether the first feed parses or not, or is empty, the second feed for the current
                // page offset is requested once. Its callback merges both lists and then places the
                // ads.
                executeApRequest(newReq2(mPageNo));
            }

            @Override
            public void onTimeout(ApRequest req) {
                // A null newsList tells addData to skip the first feed, so the second feed's items
                // alone make up the page.
                newsList = null;
                executeApRequest(newReq2(mPageNo));
            }
        });
        return req;
    }

    private ApRequest newReq2(final int pageNo) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        String URL = HttpUrl.HOST + "/inf/1/" + pageNo + "-20.html";
        req.setUrl(URL);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest req, ApResponse rsp) {

                try {
                    JSONObject jo = new JSONObject(new String(rsp.getBody()));
                    JSONArray data = jo.getJSONArray("content");
                    // Both "content" and "shield" must be present; if either is missing, the catch
                    // branch adds only the first feed's items.
                    JSONArray _shieldList = jo.getJSONArray("shield");

                    List<Shield> shieldList = JSON.parseArray(_shieldList.toString(), Shield.class);
                    List<News2Bean> list = JSON.parseArray(data.toString(), News2Bean.class);
                    // Second-feed items go in ahead of first-feed items, so within a page they
                    // come first.
                    addData(list);
                    addData(newsList);
                    // Shielding runs after this page's items are merged, so it removes shielded
                    // entries of this page and of earlier loads.
                    shield(shieldList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    addData(newsList);
                }
                // On the first page (mPageNo 0), isNet is true and addAD only requests the ad
                // list; later pages insert leftover ads directly.
                addAD(_newsList, _AdList, mPageNo == 0);
            }

            @Override
            public void onTimeout(ApRequest req) {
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
            public void onResponse(ApRequest req, ApResponse rsp) {
                try {
                    JSONObject jo = new JSONObject(new String(rsp.getBody()));
                    JSONArray data = jo.getJSONArray("content");
                    List<News2Bean> list = JSON.parseArray(data.toString(), News2Bean.class);
                    // The fresh ad list goes back into addAD with isNet false, which does the
                    // insertion and ends the loading state.
                    addAD(_newsList, list, false);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the ad response can't be parsed or times out, the ads left over in
                    // _AdList are used instead.
                    addAD(_newsList, _AdList, false);
                }

            }

            @Override
            public void onTimeout(ApRequest req) {
                addAD(_newsList, _AdList, false);
            }
        });
        return req;
    }

    public void shield(List<Shield> list) {
        // Each shield entry is compared by id against every row of the whole accumulated list.
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < _newsList.size(); j++) {
                if (_newsList.get(j).id.equals(list.get(i).id)) {
                    _newsList.remove(j);
                }
            }
        }
    }

    /**
     * Appends a page's items; a null list, as after a first-feed timeout, is ignored.
     */
    public synchronized void addData(List<News2Bean> newsList) {
        if (newsList != null) {
            _newsList.addAll(newsList);
        }

    }

    /**
     * Positions where ads were inserted during the current addAD call.
     */
    List<Integer> indexs = new ArrayList<>();
    /**
     * Ads whose row was beyond the list on an earlier call; they are tried again after each later
     * page.
     */
    List<News2Bean> _AdList = new ArrayList<>();

    /**
     * With isNet false, each ad goes in at the row given by its line field, if the list is already
     * longer than that row. For example, with 40 news items, ads at lines "3" and "50" give one
     * insert at index 3 (size becomes 41), and the "50" ad stays in _AdList until a later page
     * makes the list longer than 50. With isNet true, nothing is inserted here; the ad request's
     * callback calls back in.
     */
    public void addAD(List<News2Bean> newsList, List<News2Bean> AdList, boolean isNet) {
        if (!isNet) {
            // Copying is needed because callers often pass _AdList itself, which the clear below
            // would otherwise empty before the loop reads it.
            AdList = new ArrayList<>(AdList);
            indexs.clear();
            _AdList.clear();
            for (News2Bean news2Bean : AdList) {
                // line must be a decimal integer string, or parseInt throws NumberFormatException,
                // which is not caught here.
                int index = Integer.parseInt(news2Bean.line);
                if (newsList.size() > index) {
                    newsList.add(index, news2Bean);
                    indexs.add(index);
                }
            }
            for (int i = 0; i < indexs.size(); i++) {
                // The entry now found at each recorded index is removed from the copy, so the copy
                // keeps only ads that were not inserted.
                AdList.remove(newsList.get(indexs.get(i)));
            }
            _AdList.addAll(AdList);
            mAdapter.notifyDataSetChanged();
            // Ends the paging footer state and lets PagingListView ask for the next page again.
            mListView.onFinishLoading(true, null);

        } else {
            executeApRequest(newADReq(1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows when the fragment comes back, for example after returning from a detail
        // screen.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onDestroyView", "channel_id = " + channel_id);
        // Stops the carousel timer created in init; each new view creates a new executor through
        // init.
        executor.shutdown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "channel_id = " + channel_id);
    }

    //初始化轮播图数据
    private void init() {
        // Fresh lists per view; the clears on new empty lists have no effect.
        imageSource = new ArrayList<ImageView>();
        imagelist = new ArrayList<RollPICBean>();
        imageSource.clear();
        imagelist.clear();
        //请求轮播图数据
        executeApRequest(newRollPICReq());
        myPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
        //添加页面监听器，用于监听页面的变化情况,更新页面下的点的情况
        MyPageChangeListener listener = new MyPageChangeListener();
        viewPager.setOnPageChangeListener(listener);
        // onDestroyView shuts the executor down. Until then it fires every 3 seconds after the
        // first delay of 3 seconds.
        executor = Executors.newSingleThreadScheduledExecutor();
        ViewPagerTask task = new ViewPagerTask();
        //每3秒通知一次切换图片
        executor.scheduleAtFixedRate(task, 3, 3, TimeUnit.SECONDS);
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            //设置对应的点的高亮
            ll_dots.getChildAt(position).setEnabled(true);
            // Dims the dot of the previous page; oldPage starts at 0, which matches dot 0 being
            // enabled when the dots are built.
            ll_dots.getChildAt(oldPage).setEnabled(false);
            //保存老的点的位置
            oldPage = position;
            currPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class MyPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // Page count follows the image views built in initImageResource, not the raw bean
            // list.
            return imageSource.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 从指定的容器中移除一个内容(View)
         *
         * @param container 当做容器,ViewPager
         * @param position  要移除的View的位置
         * @param object    要移除的View
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are reused from imageSource, so a removed view can be added again later by
            // instantiateItem.
            container.removeView(imageSource.get(position));
        }

        /**
         * 创建一个指定位置上的内容,在创建出来以后,一定要添加到容器中
         *
         * @param container 就是当做容器,ViewPager
         * @param position  创建的View在ViewPager中的位置
         * @return 返回创建出来的View, 会在isViewFromObject方法中,传递一个View过来
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //将一个View添加到container中去
            container.addView(imageSource.get(position));
            //设置直接显示图片
            return imageSource.get(position);
        }
    }

    private class ViewPagerTask implements Runnable {

        @Override
        public void run() {
            //图片未加载时跳过，避免任务因异常而终止
            if (imageSource.size() == 0) {
                return;
            }
            // Wraps around: with 3 images, currPage 2 becomes 0.
            currPage = (currPage + 1) % imageSource.size();
            // The timer runs on the executor thread, so the page change is posted to the handler
            // instead of touching the ViewPager directly.
            handler.sendEmptyMessage(SET_NEWSLIST);
        }
    }


    /**
     * The Handler binds to the looper of the thread that builds the fragment, so setCurrentItem
     * runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //设置当前新的item
            viewPager.setCurrentItem(currPage);
        }
    };

    /**
     * 请求轮播图数据
     */
    private ApRequest newRollPICReq() {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        String URL = HttpUrl.HOST + "/ads/rolad.html";
        req.setUrl(URL);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest req, ApResponse rsp) {

                JSONArray data;
                try {
                    JSONObject jo = new JSONObject(new String(rsp.getBody()));
                    data = jo.getJSONArray("content");
                    ArrayList<RollPICBean> imgs = GsonTools.fromJsonList(data.toString(),
                            RollPICBean.class);
                    // Images are added only when the array has entries; an empty or timed-out
                    // response leaves the carousel blank.
                    if (data.length() > 0) {
                        imagelist.addAll(imgs);
                        if (imagelist != null) {
                            initImageResource();
                            myPagerAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeout(ApRequest req) {

            }
        });
        return req;
    }

    public void initImageResource() {
        for (int i = 0; i < imagelist.size(); i++) {
            // Builds one page view and one indicator dot for each bean, keeping imageSource and
            // the dots of ll_dots index-aligned for onPageSelected.
            ImageView imageview = new ImageView(activity);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.image_holder_listpage)
                    .showImageOnFail(R.drawable.image_holder_listpage)
                    .showImageForEmptyUri(R.drawable.image_holder_listpage)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(100))
                    .build();
            RollPICBean rollPICBean = imagelist.get(i);
            // The bean rides on the view tag so the click listener can read it back without
            // capturing the loop variable.
            imageview.setTag(rollPICBean);
            ImageLoader.getInstance().displayImage(rollPICBean.imgurl, imageview, options);
            //添加到装imageview的容器中
            imageSource.add(imageview);
            ImageView viewPoint = new ImageView(activity);
            viewPoint.setBackgroundResource(R.drawable.select_yes_no);
            // Only the first dot starts enabled, matching the initial page 0.
            if (i == 0) {
                viewPoint.setEnabled(true);
            } else {
                viewPoint.setEnabled(false);
            }
            //给viewpoint设置左边距,单位是像素px
            //第一个参数：宽的布局参数
            //第二个参数:高的布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Spaces the dots 20 pixels apart.
            params.leftMargin = 20;
            // 添加到装point的容器中
            ll_dots.addView(viewPoint, params);
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A carousel tap opens the ad screen for the bean stored on the tapped view.
                    RollPICBean rollPICBean = (RollPICBean) v.getTag();
                    AdDetailsActivity.startAdDetailsActivity(activity, rollPICBean);
                }
            });
        }
    }
}
