/*
 * Sends ApRequest objects with the Volley library. The constructor creates a request queue and
 * stores it in a static field, so each new instance replaces the queue used by all instances.
 * execute turns an ApRequest into a Volley Request whose overrides read headers and form fields
 * back from the ApRequest. Both its success and error paths end in the request's IApCallback with
 * a freshly built ApResponse.
 */
package com.dorrotix.news.plane;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class VolleyPlane implements IPlane {
    private Context mContext;
    public static RequestQueue mRequestQueue;

    public VolleyPlane(Context context) {
        mContext = context;
        init(mContext);
    }

    public void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public void execute(ApRequest alRequest) {
        mRequestQueue.add(parseApRequest(alRequest));
    }

    @Override
    public void cancel(ApRequest alRequest) {

    }

    @Override
    public void cancelAll(Object tag) {
        // Matches on the Volley request tag, which parseApRequest sets from ApRequest.tag.
        mRequestQueue.cancelAll(tag);
    }


    private Request<?> parseApRequest(final ApRequest alRequest) {
        // HEAD, OPTIONS and TRACE are sent as GET
        int method = Request.Method.GET;
        switch (alRequest.getMethod()) {
            case GET:
                method = Request.Method.GET;
                break;
            case POST:
                method = Request.Method.POST;
                break;
            case PUT:
                method = Request.Method.PUT;
                break;
            case DELETE:
                method = Request.Method.DELETE;
                break;
            case PATCH:
                method = Request.Method.PATCH;
                break;
        }
        // A null query string leaves the URL unchanged. Otherwise the string is appended as given,
        // after '&' if the URL already has a '?' and after '?' if not. For example, "/a?x=1" with
        // "y=2" gives "/a?x=1&y=2", and "/a" with "y=2" gives "/a?y=2".
        String url = alRequest.getQueryStringParameters() == null ? alRequest.getUrl()
                : alRequest.getUrl() + (alRequest.getUrl().contains("?") ? "&" : "?") + alRequest.getQueryStringParameters();
        Request<NetworkResponse> req = new Request<NetworkResponse>(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error status still carries its response; a timeout or lost connection has none.
                if (error.networkResponse != null) {
                    // Error statuses arrive here through onResponse, not onTimeout, so callbacks
                    // must check getStatusCode themselves. Neither branch checks the callback for
                    // null, so every request needs one set before execute.
                    alRequest.getCallback().onResponse(alRequest, parseVolleyResponse(error.networkResponse));
                } else {
                    alRequest.getCallback().onTimeout(alRequest);
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A non-null header map replaces Volley's default headers entirely instead of
                // being merged with them.
                return alRequest.getHeader() == null ? super.getHeaders() : alRequest.getHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form map is handed to Volley as given; Volley encodes it as the body of
                // requests that send one.
                return  alRequest.getFormData() == null ?  super.getParams() : alRequest.getFormData();
            }

            @Override
            protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
                // Passes the raw NetworkResponse through unparsed, while HttpHeaderParser derives
                // a cache entry from its headers.
                return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(NetworkResponse response) {
                // Volley delivers this on its response thread, which by default is Android's main
                // thread.
                alRequest.getCallback().onResponse(alRequest, parseVolleyResponse(response));
            }
        };
        req.setTag(alRequest.tag);
        // 5000 ms initial timeout, with Volley's default retry count and backoff multiplier; the
        // error listener runs only once retries are exhausted.
        req.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return req;
    }


    private ApResponse parseVolleyResponse(NetworkResponse networkResponse) {

        ApResponse response = new ApResponse();
        response.setStatusCode(networkResponse.statusCode);
        response.setHeader(networkResponse.headers);
        response.setBody(networkResponse.data);
        return response;
    }
}
