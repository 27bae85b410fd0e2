/*
 * Carries a finished HTTP response as a status code, headers and raw body bytes. VolleyPlane fills
 * it through the setters, and callbacks read it through the getters, which return the stored
 * references.
 */
package com.dorrotix.news.plane;

import java.util.Map;

/**
 * 响应 对象
 */
public class ApResponse implements IApResponse {

    private int mStatusCode;
    private byte[] mBody;
    private Map<String, String> mHeader;

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public Map<String, String> getHeader() {
        return mHeader;
    }

    @Override
    public byte[] getBody() {
        return mBody;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }

    public void setBody(byte[] body) {
        mBody = body;
    }
}
