/*
 * Holds a technology article's fields as public strings and is Serializable, so
 * NewsTecgologyWebFragment can pass it through a Bundle.
 */
package com.dorrotix.news.news.Tecgology;

import java.io.Serializable;

public class TecgologyBean implements Serializable {
    public String id;
    public  String title;
    public String addtime;
    public  String summary;
    public  String type_id;
    public String sitename;
    public String src_img;
    public String share_link;

    public String content;

    public String  link;

}
