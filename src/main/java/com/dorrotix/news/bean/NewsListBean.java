/*
 * One news row; NewsAdapter shows three pictures only when imgextra has exactly two entries.
 */
package com.dorrotix.news.bean;

import com.dorrotix.news.news.news.Imgextra;

import java.util.List;

public class NewsListBean {
    public String docid;
    public String title;
    public String ptime;
    public String source;
    public String imgsrc;
    public int replyCount;
    public List<Imgextra> imgextra;
}
