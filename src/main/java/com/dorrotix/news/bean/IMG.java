/*
 * Target for NewsAdapter.url, which parses {"imgsrc":...} text into it.
 */
package com.dorrotix.news.bean;

public class IMG {
    public String imgsrc;
}
