/*
 * Serializable holder for one article's detail, filled by fastjson from the response data object
 * and passed between fragments inside a Bundle.
 */
package com.dorrotix.news.news;

import java.io.Serializable;
import java.util.List;

public class NewsDetail2bean implements Serializable {
    public String id;
    public String author;
    public String colid;
    public String source;
    public String ptime;
    public String exhtype;
    public String title;
    public int imgsum;
    public String body;
    public List<Img> img;
    public List<Video> video;


    /**
     * Non-static inner class, so serializing an item also serializes its enclosing bean.
     */
    public class Video implements Serializable{
        public String alt;
        public String ref;
        public String vdsrc;
    }

    public class Img implements Serializable{
        public String alt;
        public String imgsrc;
        public String ref;
    }
}
