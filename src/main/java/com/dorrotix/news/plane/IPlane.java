package com.dorrotix.news.plane;

/**
 * 网络接口
 **/
public interface IPlane {


    /**
     * 开启 网络请求
     * @param alRequest
     */
    void execute(ApRequest alRequest);

    /**
     * 取消 某个请求
     * @param alRequest
     */
     void cancel(ApRequest alRequest);

    /**
     * 取消 标记为 tag 了的请求
     * @param tag
     */
     void cancelAll(Object tag);
}
