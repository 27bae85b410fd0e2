/*
 * An ad entry with a picture URL; AdDetailsActivity opens its Jurl under its title.
 */
package com.dorrotix.news.bean;

import java.io.Serializable;

public class RollPICBean implements Serializable {
    public String id;
    public String title;
    public String imgurl;
    public String Jurl;
    public String type;
    public String author;
    public String Stime;
}
