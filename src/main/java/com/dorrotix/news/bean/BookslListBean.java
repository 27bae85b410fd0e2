package com.dorrotix.news.bean;

public class BookslListBean {
    public String id;
    public String name;
    public String source;
    public String searchCount;
    public String coverUrl;
    public String author;
    public String summary;
    public long createDate;
}
