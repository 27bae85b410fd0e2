/*
 * A list entry whose five fields are all Strings.
 */
package com.dorrotix.news.bean;

public class TechnologyListBean {
    public String id;
    public String title;
    public String addtime;
    public String sitename;
    public String src_img;
}
