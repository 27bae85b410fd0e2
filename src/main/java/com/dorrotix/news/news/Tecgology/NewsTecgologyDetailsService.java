/*
 * Prepares article HTML with jsoup. The first getNewsDetails parses a TecgologyBean's content,
 * puts an escaped title and date block at the start of the body, and appends the shared head
 * markup. That markup sets the viewport, caps image width and sizes images with a jQuery script.
 * The second getNewsDetails downloads a page and returns its HTML. Both are static and keep no
 * state beyond two constant strings.
 */
package com.dorrotix.news.news.Tecgology;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsTecgologyDetailsService {


    /**
     * The script resizes every image inside .content on load and on resize. An image wider than
     * the window gets 100% width, otherwise its natural width; in a 360px window an 800px image
     * becomes 100% while a 200px image stays 200px.
     */
    private static String htmlhead = "<!doctype html><html><head><meta charset='utf-8'>" +
            "<meta name='viewport' content='width=device-width,minimum-scale=1.0,maximum-scale=1.0' />" +
            "<meta name='format-detection' content='telephone=no'/>" +
            "<style type=\"text/css\"> img { max-width:100%; height:auto}</style>" +
            "<script src='https://code.jquery.com/jquery-1.11.1.min.js'></script>" +
            "<script>" +
            "window.onload=function(){ setimg(); };" +
            "window.onresize=function(){ setimg(); };" +
            "function setimg(){" +
            "var img = new Image();" +
            "var s_w = $(window).width();" +
            "$('.content img').each(function(){" +
            "img.src = $(this).attr('src');" +
            "if (img.width > s_w){ $(this).width('100%');} else { $(this).width(img.width); }" +
            "});" +
            "}" +
            "</script></head>" +
            "<body><div style='height:10px;'></div><section class='content content-img'>";


    private static String htmlHead1 = "<style type=\"text/css\"> img { max-width:100%; height:auto}</style>";

    public static String getNewsDetails(Object object, String html, String news_title, String news_date) {

        // The object must be a TecgologyBean; any other type fails the cast.
        TecgologyBean newsDetail = (TecgologyBean) object;
        String newHtml = newsDetail.content;
        // 标题与日期
        String data = "<center><h2 style='font-size:16px;'>" + escapeText(news_title) + "</h2></center>";
        data += "<p align='left' style='margin-left:10px'>"
                + "<span style='font-size:10px;'>" + escapeText(news_date) + "</span>"
                + "</p>";
        data += "<hr size='1' />";

        // Jsoup.parse always builds head and body elements, even for a bare fragment, so the
        // get(0) calls below find one.
        Document document = Jsoup.parse(newHtml);
        Elements headElements = document.getElementsByTag("head");
        Elements bodyElements = document.getElementsByTag("body");
        Element bodyElement = bodyElements.get(0);
        // Prepended, so the title block comes before the article content.
        bodyElement.prepend(data);

        Element headElement = headElements.get(0);
        headElement.append(htmlhead);

        return document.toString();
    }

    /**
     * Replaces the five HTML special characters, so "A<B" becomes "A&lt;B". Null comes back as
     * null, which the caller's string concatenation writes as the text null.
     */
    private static String escapeText(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String getNewsDetails(String url) {
        Document document = null;
        try {
            // Waits up to 9000 ms; on an IOException the trace is logged and an empty string is
            // returned.
            document = Jsoup.connect(url).timeout(9000).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return document == null ? "" : document.toString();
    }

}
