/*
 * Holds the detail of one sports article in two public parts: a Body with text metadata, tags,
 * slide images and recommended items, and a Meta block of identifiers. There is no behaviour, and
 * unlike the list beans none of these classes is Serializable. Every field stays null until
 * something assigns it.
 */
package com.dorrotix.news.news.sports;

import java.util.ArrayList;

/**
 * 资讯详细内容
 */
public class SportsDetailBean {
    public Body body;
    public Meta meta;

    public class Body {
        public String praise;
        public String title;
        public String author;
        public String shareurl;
        public ArrayList<String> itags;
        public String source;
        public String commentsUrl;
        public String documentId;
        public String wwwurl;
        public String updateTime;
        public String editTime;
        public ArrayList<Slides> slides;
        public ArrayList<Recommend> recommend;
        public String editorcode;
    }

    public class Slides {
        public String image;
        public String title;
        public String description;
    }

    public class Recommend {
        public String thumbnail;
        public String type;
        public String title;
        public String links;
        public String id;
    }

    public class Meta {
        public String o;
        public String type;
        public String documentId;
        public String id;
    }

}
