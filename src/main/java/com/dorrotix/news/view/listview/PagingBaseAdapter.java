package com.dorrotix.news.view.listview;

import android.widget.BaseAdapter;

/**
 * Base of the adapters shown in a PagingListView. Subclasses keep their own rows and implement
 * getCount, getItem, getItemId and getView themselves (getItem may narrow its return type).
 */
public abstract class PagingBaseAdapter<T> extends BaseAdapter {

    /**
     * Holds no state; the rows and views come wholly from subclasses.
     */
    public PagingBaseAdapter() {
    }
}
