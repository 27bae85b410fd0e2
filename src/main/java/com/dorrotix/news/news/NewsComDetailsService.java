/*
 * Builds the HTML page for a news article. setHtmlHead stores one metadata field per call and
 * rebuilds the escaped header fragment from all fields each time. getNewsDetails swaps image
 * placeholders in the body for img tags, parses the result with Jsoup, prepends that header to the
 * body and appends the fixed head markup. The fields must be set before getNewsDetails, since it
 * uses the header as it was last built.
 */
package com.dorrotix.news.news;

import android.text.TextUtils;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 新闻详情Service类
 * 
 */
public class NewsComDetailsService {
	
	

	private String htmlHeaders = "";
	public static String HTML_TITLE = "HTML_TITLE";
	public static String HTML_SOURCE = "HTML_SOURCE";
	public static String HTML_UTIME = "HTML_UTIME";
	public static String HTML_LOGO = "HTML_LOGO";
	public static String HTML_EDITORCODE = "HTML_EDITORCODE";
	/**
	 * Head markup appended by getNewsDetails: a mobile viewport, images capped at full width, and
	 * a script. On load and on resize, the script sets each image under the content class to 100%
	 * when it is wider than the window, and to its natural width otherwise.
	 */
	private String htmlhead = "<!doctype html>"
			+ "<html>"
			+ "<head>"
			+ "<meta charset='utf-8'>"
			+ "<meta name='viewport' content='width=device-width,minimum-scale=1.0,maximum-scale=1.0' />"
			+ "<meta name='format-detection' content='telephone=no'/>"
			+ "<style type=\"text/css\"> img { max-width:100%; height:auto}</style>"
			+ "<script src='https://code.jquery.com/jquery-1.11.1.min.js'></script>"
			+ "<script>window.onload=function(){ setimg(); };window.onresize=function(){ setimg(); };function setimg(){var img = new Image();var s_w = $(window).width();$('.content img').each(function()"
			+ "{img.src = $(this).attr('src');if (img.width > s_w){ $(this).width('100%');} else { $(this).width(img.width); }});}</script>"
			+ "</head>" + "<body>"+"<div style='height:10px;'></div>"
			+ "<section class='content content-img'>";

	private String title;
	private String source;
	private String uTime;
	private String logo;
	private String author;
 

	public void setHtmlHead(String key, String content) {
		// equals is called on key, so a null key throws. An unknown key changes no field, but the
		// header is still rebuilt.
		if (key.equals(HTML_TITLE)) {
			this.title = content;
		} else if (key.equals(HTML_SOURCE)) {
			this.source = content;
		}else if (key.equals(HTML_LOGO)) {
			this.logo = content;
		} else if (key.equals(HTML_UTIME)) {
			this.uTime = content;
		} else if (key.equals(HTML_EDITORCODE)) {
			this.author = content;
		}
		// Fields not yet set pass through escapeHtml and appear as the text null.
		htmlHeaders = "<h2 class='title' style='text-align:center'>" + escapeHtml(this.title)
				+ "</h2>"+" "
				+ "<div class='pl-all clearfix'><div class='diylogo'><img  src='"+escapeHtml(logo)+"' /></div><p>"
				+ escapeHtml(source) + "</p>"
				+" "
				+ "<p class='uTime'>" + escapeHtml(uTime) + "</p></div>"+" "
				+ "<div class='editorcode' style='display:none;text-align: right;font-size: 12px;color: #999;'><p style='color: #999;'>" + escapeHtml(author)
				+ "</p></div>"+" ";
	}

	/**
	 * Both quote kinds are escaped because values land inside single-quoted attributes as well as
	 * in text. For example, a<b'c becomes a&lt;b&#39;c.
	 */
	private static String escapeHtml(String value) {
		String text = String.valueOf(value);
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

	public String getHtmlHeaders() {
		return htmlHeaders;
	}

	/** 将新闻正文及图片解析成网页 */
	public  String getNewsDetails(NewsDetail2bean newsDetail) {
		List<NewsDetail2bean.Img> imgs = newsDetail.img;
		String newHtml = newsDetail.body;

		// imgs must be non-null. Each ref is replaced wherever it appears in the body. For
		// example, body x R y with ref R and imgsrc u becomes x <img src='u'> y, followed by a p
		// element with the alt text when alt is not empty.
		int len = imgs.size();
		for (int i = 0; i < len; ++i) {
			if (TextUtils.isEmpty(imgs.get(i).alt)) {
				newHtml = newHtml.replace(
						imgs.get(i).ref,
						"<img src='" + escapeHtml(imgs.get(i).imgsrc)
								+ "'" + ">");
			} else {
				newHtml = newHtml.replace(imgs.get(i).ref, "<img src='"
						+ escapeHtml(imgs.get(i).imgsrc) + "'" + ">" + "<p>"
						+ escapeHtml(imgs.get(i).alt) + "</p>");
			}
		}
		// Jsoup.parse builds head and body elements even for a fragment, so get(0) finds both.
		Document document = Jsoup.parse(newHtml);
		Elements head_Elements = document.getElementsByTag("head");
		Elements body_Elements = document.getElementsByTag("body");
		Element body = body_Elements.get(0);
		body.prepend(getHtmlHeaders());
		Element head = head_Elements.get(0);
		head.append(htmlhead);
		return document.toString();
	}

}
