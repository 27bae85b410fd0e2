/*
 * Maps an article detail JSON object, which NewsDetailActivity parses with fastjson when the
 * response lacks the success envelope. The field names match the JSON keys they are filled from.
 * Nested lists hold related links, inline images, topic entries and videos. NewsDetailsService
 * reads the img list to turn image placeholders in article markup into img tags.
 */
package com.dorrotix.news.news.news;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsDetailBean implements Serializable {

    public String docid;
    public String title;
    public ArrayList<String> votes;
    public String ptime;
    public String source;
    public String digest;
    public String ec;
    /**
     * The reply count is a long here; callers turn it into a string before storing it.
     */
    public long replyCount;
    public String replyBoard;
    public String dkeys;
    public long threadVote;
    public long threadAgainst;
    public String tid;
    public String body;
    public boolean hasNext;
    public boolean picnews;
    public String shareLink;
    public String template;
    public String voicecomment;
    public ArrayList<String> topiclist;
    public ArrayList<String> ydbaike;

    public ArrayList<Relative_sys> relative_sys;
    /**
     * Each entry's ref is a placeholder in the article markup. NewsDetailsService replaces every
     * occurrence of it with an img tag for src.
     */
    public ArrayList<Img> img;

    public ArrayList<Video> video;

    public ArrayList<String> boboList;
    public ArrayList<Topiclist_news> topiclist_news;

    public ArrayList<String> users;


    /**
     * All four nested types are non-static inner classes, so Java serialization of one of their
     * instances also writes the enclosing NewsDetailBean.
     */
    public class Relative_sys implements Serializable {
        /**
         * source : 体育大生活资讯
         * from : 网易
         * href : 16/0801/10/BSHJ11RO00051SMU.html#first
         * docID : BSHJ11RO00051SMU
         * imgsrc : http://img3.cache.netease.com/newsapp/list_dot.png
         * id : BSHJ11RO00051SMU
         * type : urs
         * title : 体育大生活警告：爸爸们，玩球注意安全啊！
         * ptime : 2016-08-01 10:56:34
         */

        public String source;
        public String from;
        public String href;
        public String docID;
        public String imgsrc;
        public String id;
        public String type;
        public String title;
        public String ptime;
    }

    /**
     * A non-empty alt makes NewsDetailsService add it as an escaped caption paragraph after the
     * image.
     */
    public class Img implements Serializable {
        /**
         * src : http://cms-bucket.nosdn.127.net/33ff3170323240a4b02c5bbfec8a9eb920161111140736.jpeg
         * ref : <!--IMG#0-->
         * alt :
         * pixel : 550*457
         * imgsum : 0
         */

        public String src;
        public String ref;
        public String alt;
        public String pixel;
        /**
         * Held as an int, unlike the string-typed count fields in the other nested types.
         */
        public int imgsum;
        public String photosetID;
    }

    public class Topiclist_news implements Serializable {
        /**
         * tid : T1347416091016
         * ename : ag
         * cid : C2399
         * tname : AG脑残配资骗局
         * alias : 氩气
         * subnum : 0
         * hasCover : false
         */

        public String tid;
        public String ename;
        public String cid;
        public String tname;
        public String alias;
        /**
         * Held as a String even though it carries a count.
         */
        public String subnum;
        public boolean hasCover;
    }

    /**
     * size and the URL fields are all strings; an empty value, such as url_m3u8, comes through as
     * an empty string.
     */
    public class Video implements Serializable {
        /**
         * vid : VOMOO5I8R
         * size : 18511
         * url_mp4 : http://vimg1.ws.126.net/image/vcloud/limg/3/W/EQMCAMJ5CWJEUOMPHOF3EQMCAMJ5CW3W/707-3-SHD.png
         * ref : <!--VIDEO#0-->
         * cover : http://vimg1.ws.126.net/image/vcloud/limg/3/W/EQMCAMJ5CWJEUOMPHOF3EQMCAMJ5CW3W/707-3-SHS.png
         * appurl : nc_video_default
         * url_m3u8 :
         * alt : 唐巴尔：只要看过比赛就知道戈贝尔吞下口香糖按照规则应该违体犯规
         * m3u8_url :
         * commentid : VOMOO5I8R:VOMOO5I8R
         * videosource : 法国体育广播
         * broadcast : 法国体育广播播出
         * commentboard :
         * mp4Hd_url :
         * m3u8Hd_url :
         * topicid : VOMOO5I8R:VOMOO5I8R
         */

        public String vid;
        public String size;
        public String url_mp4;
        public String ref;
        public String cover;
        public String appurl;
        public String url_m3u8;
        public String alt;
        public String m3u8_url;
        public String commentid;
        public String videosource;
        public String broadcast;
        public String commentboard;
        public String mp4Hd_url;
        public String m3u8Hd_url;
        public String topicid;
    }

}
