/*
 * Derives the feed and comment URLs from HOST once, at class initialization, so later changes to
 * HOST don't reach them.
 */
package com.dorrotix.news.constant;

public class HttpUrl {
	public static String HOST="http://203.0.113.10";
    
	public static String NEWS_ITEM = HOST+"/bjdq/xinwen/0-20.html";
	public static String NEWS_FINANCE = HOST+"/bjdq/caijing/0-20.html";
	
	public static String NEWS_COMMENTS=HOST+"/intf/";
}
