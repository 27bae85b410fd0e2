/*
 * One saved favourite. Every field is a String, so counts and times are kept as text, and the
 * class is Serializable so it can be passed between screens.
 */
package com.dorrotix.news.bean;

import java.io.Serializable;

/**
 * One saved item; the type constants are the values stored in the "type" column.
 */
public class ColiectionBean implements Serializable {
    public static final String XIN_WEN = "xinwen";
    public static final String CAI_JING = "caijing";
    public static final String KE_JI = "keji";
    public static final String BA_GUA = "bagua";
    public static final String DIAN_YING = "dianying";
    public static final String JUN_SHI = "junshi";
    public static final String TI_YU = "tiyu";
    public static final String XIAO_SHUO = "xiaoshuo";
    public static final String QI_CHE = "qiche";
    public static final String YOU_XI = "youxi";

    /**
     * reply_count and public_time are strings, so any sorting or arithmetic on them needs parsing
     * first.
     */
    public String id;
    public String type;
    public String source;
    public String title;
    public String reply_count;
    public String public_time;
    public String detail_url;
    public String pic1;
    public String pic2;
    public String pic3;
}
