package com.dorrotix.news.plane;

public interface IApCallback {

    public void onResponse(ApRequest request, ApResponse response);
    /**
     * Declared here, but VolleyPlane never invokes it.
     */
    public void onTimeout(ApRequest request);
}
