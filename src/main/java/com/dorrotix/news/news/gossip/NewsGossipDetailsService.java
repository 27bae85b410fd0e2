/*
 * Builds article HTML for display. The object overload fills image placeholders from a
 * GossipDetailBean, prepends an escaped title and date header and adds a viewport, image style and
 * resizing script to the head. The url overload fetches a page and returns its HTML.
 */
package com.dorrotix.news.news.gossip;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsGossipDetailsService {
	
	/**
	 * The script sizes each .content img to full width when its natural width exceeds the window,
	 * else to its natural width, on load and resize; it relies on the linked jQuery.
	 */
	private static String htmlhead = "<!doctype html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width,minimum-scale=1.0,maximum-scale=1.0' /><meta name='format-detection' content='telephone=no'/><style type=\"text/css\"> img { max-width:100%; height:auto}</style><script src='http://code.jquery.com/jquery-1.11.1.min.js'></script><script>window.onload=function(){ setimg(); };window.onresize=function(){ setimg(); };function setimg(){var img = new Image();var s_w = $(window).width();$('.content img').each(function(){img.src = $(this).attr('src');if (img.width > s_w){ $(this).width('100%');} else { $(this).width(img.width); }});}</script></head><body><div style='height:10px;'></div><section class='content content-img'>";
	private static String htmlHead1 = "<style type=\"text/css\"> img { max-width:100%; height:auto}</style>";
	
	public static String getNewsDetails (Object object,String html,String news_title,String news_date){
		GossipDetailBean newsDetail = (GossipDetailBean) object;
		  ArrayList<GossipDetailBean.Img> imgs = newsDetail.resources.IMG;
		  
		  // 把图片占位注释替换成img标签
		  for (int i = 0; i < imgs.size(); i++) {
		   // For i = 0 the marker <!--IMG#0--> becomes an img tag with the escaped src of the
		   // first image.
		   html = html.replace("<!--IMG#"+i+"-->", "<img src='"+escapeHtml(imgs.get(i).src)+"'>");
		  }
		  String data = "<center><h2 style='font-size:16px;'>"+escapeHtml(news_title)+"</h2></center>";
		  data += "<p align='left' style='margin-left:10px'><span style='font-size:10px;'>"+escapeHtml(news_date)+"</span>"+"</p>";
		  data += "<hr size='1' />";
		  
		  // Jsoup.parse always creates head and body elements, so the get(0) calls below find them
		  // even for a bare fragment.
		  Document document = Jsoup.parse(html);
		  Elements heads = document.getElementsByTag("head");
		  Element body = document.getElementsByTag("body").get(0);
		  body.prepend(data);
		  Element head = heads.get(0);
		  head.append(htmlhead);
		  
		return document.toString();
	}
	
	/**
	 * Escaping the single quote matters because src sits in a single-quoted attribute; Tom's <b>
	 * becomes Tom&#39;s &lt;b&gt;.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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
	
	public static String getNewsDetails (String url){
		 Document document = null;
		try {
			// Blocking fetch with a 9000 ms timeout; any IOException yields an empty string.
			document = Jsoup.connect(url).timeout(9000).get();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return document == null ? "" : document.toString();
	}

}
