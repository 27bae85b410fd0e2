/*
 * Opens an ad's web page inside the app. Both static entry points accept either ad bean and pass
 * its Jurl and title as intent extras, and onCreate reads them back to fill the title bar and load
 * the WebView.
 */
package com.dorrotix.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorrotix.news.R;
import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.bean.RollPICBean;

/**
 * Shows an ad's page (its Jurl) in a WebView under the ad's title.
 */
public class AdDetailsActivity extends Activity {

    /** The ad block can be tapped before its ad has loaded; a null ad opens nothing. */
    public static void startAdDetailsActivity(Activity activity, News2Bean ad) {
        if (ad != null) {
            start(activity, ad.Jurl, ad.title);
        }
    }

    /**
     * This overload follows the same null rule as the News2Bean one, and both feed the same two
     * fields into start.
     */
    public static void startAdDetailsActivity(Activity activity, RollPICBean ad) {
        if (ad != null) {
            start(activity, ad.Jurl, ad.title);
        }
    }

    /**
     * The extra keys "url" and "title" must match the ones onCreate reads. A null url or title is
     * passed through as is.
     */
    private static void start(Activity activity, String url, String title) {
        Intent i = new Intent(activity, AdDetailsActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_details);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        WebView wv_ad = (WebView) findViewById(R.id.wv_ad);
        // Setting any WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        wv_ad.setWebViewClient(new WebViewClient());
        wv_ad.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
