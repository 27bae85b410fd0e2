/*
 * Serializable ad record whose public fields fastjson fills by name from server JSON.
 */
package com.dorrotix.news.activity;

import java.io.Serializable;

public class AcAdBean  implements Serializable{
    public String Jurl;
    public String Stime;
    public String author;
    public String id;
    public String imgurl;
    public String title;
    public String type;
}
