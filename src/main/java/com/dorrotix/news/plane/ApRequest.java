/*
 * Collects the settings of one HTTP request through setters: method, URL, query string, form
 * fields, headers, callback and a tag. On execute it passes itself to the IPlane held by Airport,
 * which reads the same values back through the getters. Nothing is validated or copied here, and
 * the maps are kept by reference. The method defaults to GET and every other field starts null.
 */
package com.dorrotix.news.plane;

import java.util.Map;

/**
 * 请求
 */
public class ApRequest implements IApRequest {
    /**
     * 请求方法 ， 默认为 GET
     */
    protected HTTP_METHOD mMethod = HTTP_METHOD.GET;

    /**
     * 请求地址
     */
    protected String mUrl;

    /**
     * POST 请求 表单的 KV 参数
     */
    protected Map<String, String> mFormData;

    /**
     * GET 请求的参数
     */
    protected String mQueryStringParameters;

    /**
     * 请求的回调
     */
    protected IApCallback mCallback;


    /**
     * 请求中标记数据
     */
    public Object tag;

    /**
     * 请求头部
     */
    protected Map<String, String> mHeader;

    /**
     * HTTP请求方法
     */
    public enum HTTP_METHOD {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD,
        OPTIONS,
        TRACE,
        PATCH
    }


    @Override
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public void setMethod(HTTP_METHOD method) {
        mMethod = method;
    }

    @Override
    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }

    public void setCallback(IApCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setQueryStringParameters(String queryStringParameters) {
        mQueryStringParameters = queryStringParameters;
    }

    @Override
    public void setFormData(Map<String, String> formData) {
        mFormData = formData;
    }

    public String getUrl() {
        return mUrl;
    }

    public HTTP_METHOD getMethod() {
        return mMethod;
    }

    public Map<String, String> getHeader() {
        return mHeader;
    }

    public IApCallback getCallback() {
        return mCallback;
    }

    public String getQueryStringParameters() {
        return mQueryStringParameters;
    }

    public Map<String, String> getFormData(){
        return  mFormData;
    }

    @Override
    public void execute() {
        // Airport.init and Airport.setPlane must both have run first. Otherwise getPlane yields
        // null and this call throws a NullPointerException.
        Airport.getPlane().execute(this);
    }

}
