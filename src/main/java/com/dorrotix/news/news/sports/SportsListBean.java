/*
 * Holds a single sports list entry with the same fields as SportsBean.Item, but as a top-level
 * class. It and its nested Link, Style and Subscribe classes all implement Serializable. Because
 * those nested classes are inner classes, each also refers back to its entry, so the whole object
 * graph goes through Java serialization together.
 */
package com.dorrotix.news.news.sports;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯列表实体类
 */
public class SportsListBean implements Serializable{

    public String comments;
    public String commentsall;
    public String commentsUrl;
    public String type;
    public String showType;
    public String online;
    public Link link;
    public String reftype;
    public Style style;
    public String id;
    public String title;
    public String thumbnail;
    public String source;
    public String updateTime;
    public boolean hasSlide;
    public Subscribe subscribe;
    public String documentId;

    public class Link implements Serializable{
        public String weburl;
        public String type;
        public String url;
    }

    public class Style implements Serializable{
        public List<String> images;
        public String type;
        public String slideCount;
    }

    public class Subscribe implements Serializable{
        public String cateid;
        public String type;
        public String description;
        public String catename;
        public String logo;
    }

}
