/*
 * A feed item, Serializable. AdDetailsActivity opens its Jurl under its title, and img holds a
 * list of strings.
 */
package com.dorrotix.news.bean;

import java.io.Serializable;
import java.util.List;

public class News2Bean implements Serializable {
    public String id;
    public String title;
    public String ptime;
    public String source;
    public String replyCount;
    public String type;
    public String Jurl;
    public String line;
    public String exhtype;
    public String author;
    public String Stime;
    public String url;
    public List<String> img;
}
