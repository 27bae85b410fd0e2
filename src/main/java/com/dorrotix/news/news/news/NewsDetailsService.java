/*
 * Builds the HTML shown for an article in one of two ways. The first takes markup plus a
 * NewsDetailBean and swaps image placeholders for escaped img tags. It puts an escaped title and
 * date block at the top of the body and appends the shared head markup. The second downloads a
 * page with jsoup and appends the same head markup to it.
 */
package com.dorrotix.news.news.news;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 网易新闻详情页 html代码拼接初始
 */
public class NewsDetailsService {

	//html头设置
	private static String htmlhead="<!doctype html>"+
		"<html><head><meta charset='utf-8'><meta name='viewport' "+
		"content='width=device-width,minimum-scale=1.0,maximum-scale=1.0' /><meta name='format-detection' content='telephone=no'/>"+
		"<style type=\"text/css\"> img { max-width:100%; height:auto}</style>"+
		"<script src='http://code.jquery.com/jquery-1.11.1.min.js'></script>"+
		"<script>window.onload=function(){ setimg(); };"+
		"window.onresize=function(){ setimg(); };"+
		"function setimg(){var img = new Image();var s_w = $(window).width();$('.content img').each(function(){img.src = $(this).attr('src');if (img.width > s_w)"+
		"{ $(this).width('100%');} else{ $(this).width(img.width); }});}</script></head>"+
		"<body><div style='height:10px;'></div><section class='content content-img'>";
	
	private static String htmlHead1="<style type=\"text/css\"> img { max-width:100%; height:auto}</style>";

	/**
	 * 新闻类型详情 html代码拼接
	 */
public static String getNewsDetails(Object object,String html, String news_title, String news_date){
	// The cast throws ClassCastException for anything other than a NewsDetailBean.
	NewsDetailBean newsDetail = (NewsDetailBean) object;
	ArrayList<NewsDetailBean.Img>imgs=newsDetail.img;
		for(int i=0;i<imgs.size();i++){
			// A null src becomes an empty attribute. Otherwise the value is HTML-escaped so that a
			// quote cannot end the src attribute early.
			String src = imgs.get(i).src == null ? "" : TextUtils.htmlEncode(imgs.get(i).src);
			if(TextUtils.isEmpty(imgs.get(i).alt)){
			// String.replace swaps every occurrence, so a ref such as <!--IMG#0--> that appears
			// twice yields two img tags.
			html= html.replace(imgs.get(i).ref, "<img src='"+src+"'>");
			}else {
				html= html.replace(imgs.get(i).ref, "<img src='"+src+"'> <p>"+TextUtils.htmlEncode(imgs.get(i).alt)+"</p>");
			}
		}
		String data = "";
		// escapeText turns a null title or date into the literal text "null" instead of throwing.
		data = data+ "<center><h2 style='font-size:16px;'>" + escapeText(news_title)
				+ "</h2></center>";
		data = data + "<p align='left' style='margin-left:10px'>"
				+ "<span style='font-size:10px;'>" + escapeText(news_date)
				+ "</span>" + "</p>";
		data = data + "<hr size='1' />";
		
		// jsoup always builds a head and a body, even when it parses a bare fragment, so get(0)
		// finds both.
		Document document= Jsoup.parse(html);
		//获取文档头
		Elements heads = document.getElementsByTag("head");
		//获取html正文 通过标签
		Element body = document.getElementsByTag("body").get(0);
		
		// prepend places the title block ahead of all existing body content.
		body.prepend(data);
		
		//写入头文档
		heads.get(0).append(htmlhead);
		return document.toString();
}
	
	
/**
 * Returns the text "null" for null input; any other text is HTML-escaped.
 */
private static String escapeText(String text){
	return text == null ? "null" : TextUtils.htmlEncode(text);
}

public static String getNewsDetails(String url){
	//区域新闻类型 网址访问拼接
	Document document = null;
	try{
		document = Jsoup.connect(url).timeout(9000).get();
		//获取文档头
		Element element = document.getElementsByTag("head").get(0);
		// The shared head markup caps image width and adds a script that, on load and resize, sets
		// each content image to 100% when its natural width exceeds the window and to its natural
		// width otherwise.
		element.append(htmlhead);
		
		
	}catch(IOException e){
		e.printStackTrace();
	}
	// A failed fetch leaves document null and yields an empty string.
	return document == null ? "" : document.toString();
	
}
	
}
