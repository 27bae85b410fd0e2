/*
 * Builds image display options for list pictures: one placeholder drawable covers loading, empty
 * URIs and failures, and memory and disk caching are both on.
 */
package com.dorrotix.news.utils;

import com.dorrotix.news.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Options {

    public static DisplayImageOptions getListOptions() {
        // A new options object is built on every call.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_holder_listpage)
                .showImageForEmptyUri(R.drawable.image_holder_listpage)
                .showImageOnFail(R.drawable.image_holder_listpage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
