package com.dorrotix.news.plane;

import java.util.Map;

/**
 * 网络请求
 */
public interface IApRequest {

    /**
     * 设置路径
     *
     * @param url
     */
    void setUrl(String url);

    /**
     * 设置方法
     *
     * @param method GET 、POST、PUT、DELETE... 等
     */
    void setMethod(ApRequest.HTTP_METHOD method);

    /**
     * 设置请求头
     */
    void setHeader(Map<String, String> header);

    /**
     * 设置 回调
     *
     * @param callback
     */
    void setCallback(IApCallback callback);

    /**
     * 设置请求的参数
     * @param queryStringParameters
     */
     void setQueryStringParameters(String queryStringParameters);

    /**
     * 设置 请求的表单 POST 参数
     * @param formData
     */
    void setFormData(Map<String, String> formData);

    /**
     * 执行 请求
     */
    void execute();
}
