package com.dorrotix.news.plane;

public interface IApCallback {

    public void onResponse(ApRequest request, ApResponse response);
    /**
     * VolleyPlane calls it when a request fails with no response, as on a timeout.
     */
    public void onTimeout(ApRequest request);
}
