/*
 * Serializable data holder for one game detail item, which NewsGameDetailActivity fills from the
 * first element of a JSON array response.
 */
package com.dorrotix.news.news.game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameBean1 implements Serializable {
    public String zangs;
    public String litpic;
    public String title;
    public String typechild;
    public String aid;
    public String typename;
    public String pubdate;
    public String timestamp;
    public String type;
    public Infochild infochild;
    /**
     * The detail screen turns the pic values of content into a gallery when showtype is "1";
     * showitem is a separate list with the same item type.
     */
    public ArrayList<Showitem> content;
    public List<Showitem> showitem;
    public String color;
    public String pictotal;
    public String showtype;
    public String timer;
    public String murl;
    public String toutiao;
    public String source;
    public String url;
    public String html5;
    public String click;
    public String description;
    public String comment;
    public String longtitle;
    public String writer;
    public String banner;
    /**
     * Related items reuse GameBean, whose nested classes are separate types from the ones declared
     * here.
     */
    public ArrayList<GameBean> relevant;


    public class Infochild implements Serializable {
        public String shoot;
        public String cn;
        public String feature;
        public String later;
        public String facial;
        public String role;
    }


    public class Showitem implements Serializable {
        public Info info;
        public String pic;
        public String text;
    }

    public class Info implements Serializable {
        public String width;
        public int height;

    }


}
