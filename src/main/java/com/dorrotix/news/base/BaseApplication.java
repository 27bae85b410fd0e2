/*
 * Sets up process-wide singletons once at start-up, before any activity runs: the request layer,
 * the UI helpers and the image loader.
 */
package com.dorrotix.news.base;

import android.app.Application;

import com.dorrotix.news.plane.Airport;
import com.dorrotix.news.plane.VolleyPlane;
import com.dorrotix.news.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Airport.init(this);
        Airport.setPlane(new VolleyPlane(this));
        UIUtils.init(this);
        // ImageLoader must be initialised here, before any adapter or activity calls displayImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
