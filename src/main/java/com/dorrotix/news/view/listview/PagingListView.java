package com.dorrotix.news.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A ListView that asks its Pagingable for the next page when the last row comes into view.
 * The callers add the new rows to their adapter themselves; onFinishLoading only ends the
 * loading state and refreshes the list.
 */
public class PagingListView extends ListView {

    public interface Pagingable {
        void onLoadMoreItems();
    }

    /**
     * Set when a page is asked for and cleared only by onFinishLoading; until then no further page
     * is asked for.
     */
    private boolean isLoading;
    private boolean hasMoreItems;
    private Pagingable pagingableListener;
    private OnScrollListener onScrollListener;
    private TextView loadingView;

    public PagingListView(Context context) {
        super(context);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        isLoading = false;
        loadingView = new TextView(getContext());
        loadingView.setText("加载中...");
        loadingView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        loadingView.setPadding(pad, pad, pad, pad);
        // The text sits in a wrapper so that hiding it leaves no empty row. The footer is not
        // selectable, so a tap on it never reaches onItemClick with a position past the data.
        FrameLayout footer = new FrameLayout(getContext());
        footer.addView(loadingView);
        // The footer is added before any adapter is set. It makes the ListView wrap its adapter in
        // a HeaderViewListAdapter, which onFinishLoading unwraps.
        addFooterView(footer, null, false);
        // The footer stays hidden until a caller says more pages exist.
        setHasMoreItems(false);
        // This listener is installed on super, so the override below cannot replace it.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // A list with no rows yet (only its header and footer) is waiting for its first
                // page, so it does not ask for the next one.
                if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                        && firstVisibleItem + visibleItemCount >= totalItemCount
                        && hasMoreItems && !isLoading && pagingableListener != null) {
                    // Counts include the header and footer: one of each plus 20 rows gives 22, so
                    // the load starts once the footer row shows. isLoading is set before the call,
                    // so scroll events fired meanwhile do not ask again.
                    isLoading = true;
                    pagingableListener.onLoadMoreItems();
                }
            }
        });
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        // The text is GONE inside its wrapper, so the footer row collapses when no page follows.
        loadingView.setVisibility(hasMoreItems ? VISIBLE : GONE);
    }

    /** Ends a page load. The new rows are already in the adapter's list; this only refreshes it. */
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        isLoading = false;
        setHasMoreItems(hasMoreItems);
        ListAdapter adapter = getAdapter();
        // Only a BaseAdapter, held directly or inside the header wrapper, is refreshed; any other
        // adapter is left as it is.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /** Keeps the paging listener installed and passes every scroll event on to the caller's. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }
}
