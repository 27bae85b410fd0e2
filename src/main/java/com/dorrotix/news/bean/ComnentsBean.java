/*
 * One comment as NewsCommentAdapter shows it: avatar img, user name, text and time.
 */
package com.dorrotix.news.bean;

public class ComnentsBean {
    public String id;
    public String username;
    public String img;
    public String content;
    public String Stime;
}
