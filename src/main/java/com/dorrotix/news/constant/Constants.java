/*
 * Holds shared string codes and the integer marks 0 to 4 that tag news items by kind.
 */
package com.dorrotix.news.constant;

public class Constants {
	public static final String NEWS_CONTENT_TYPE = "1";
	public final static int mark_recom = 0;
	public final static int mark_hot = 1;
	public final static int mark_frist = 2;
	public final static int mark_exclusive = 3;
	public final static int mark_favor = 4;

	public final static String EXHTYPE="1";
}
