/*
 * Holds one page of a sports feed in public fields with no behaviour: paging counters and an
 * expiry value at the top, and a list of Item entries, each with its own link, style and subscribe
 * objects. Item and its nested classes are inner, non-static classes, so each instance is tied to
 * an enclosing one.
 */
package com.dorrotix.news.news.sports;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯列表实体类
 */
public class SportsBean implements Serializable{

    public String TY43;
    public int totalPage;
    public int currentPage;
    public int expiredTime;
    public String list;
    /**
     * Stays null until assigned, since no field here has an initializer.
     */
    public List<Item> item;

    public class Item implements Serializable {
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

        public class Link {
            public String weburl;
            public String type;
            public String url;
        }

        public class Style {
            public List<String> images;
            public String type;
            public String slideCount;
        }

        public class Subscribe {
            public String cateid;
            public String type;
            public String description;
            public String catename;
            public String logo;
        }

    }
}
