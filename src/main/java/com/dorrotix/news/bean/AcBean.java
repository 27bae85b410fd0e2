/*
 * One activity entry; img is a picture URL, or a JSON array of ads.
 */
package com.dorrotix.news.bean;

public class AcBean {
    public String id;
    public String title;
    public String img;
    public String Stime;
    public String author;
    public String Jurl;
    public String type;
}
