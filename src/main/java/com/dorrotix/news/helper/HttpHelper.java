/*
 * Sends one HTTP request through xUtils, creating a new HttpUtils for each call; results arrive in
 * the given string callback.
 */
package com.dorrotix.news.helper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpHelper {

    public static void loadData(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<String> callBack) {
        new HttpUtils().send(method, url, params, callBack);
    }
}
