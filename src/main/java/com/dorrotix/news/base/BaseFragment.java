package com.dorrotix.news.base;

import android.support.v4.app.Fragment;

/**
 * Subclasses must implement loadFirst. This class adds nothing else.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Loads the first page; the channel fragments call it when they become visible.
     */
    public abstract void loadFirst();
}
