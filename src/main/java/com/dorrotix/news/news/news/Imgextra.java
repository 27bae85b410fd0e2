/*
 * A plain holder for one image source string.
 */
package com.dorrotix.news.news.news;

public class Imgextra {
    public String imgsrc;
}
