/*
 * Produces the HTML string shown for a car article, in one of two ways. It can assemble the page
 * from a NewsCarDetailBean using the HTML template, or fetch a page by URL with jsoup. In both
 * cases the result is a jsoup Document turned back into a string.
 */
package com.dorrotix.news.news.car;

import com.dorrotix.news.constant.HTML;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class NewsCarDetailsService {

	public static String getNewsDetails(Object object, String html, String news_title, String news_date) {
		
		// The object must be a NewsCarDetailBean, or the cast throws ClassCastException.
		NewsCarDetailBean newsDetail = (NewsCarDetailBean) object; 

		HTML htmll = new HTML();

		// Header values are escaped so that markup characters in titles or sources show as text.
		htmll.setHtmlHead(HTML.HTML_TITLE, escapeHtml(newsDetail.title));

		htmll.setHtmlHead(HTML.HTML_SOURCE, escapeHtml(newsDetail.src));

		htmll.setHtmlHead(HTML.HTML_UTIME, escapeHtml(newsDetail.publishTime));

		// A null content list would throw a NullPointerException in the loop below.
		ArrayList<CarContent> content = newsDetail.content;

		/**
		 * 解析内容
		 */
		for (int i = 0; i < content.size(); i++) {
			CarContent carContent = content.get(i);
			if (carContent.type == 2) {
				htmll.setHtmlBodys(HTML.HTML_IMG, escapeHtml(carContent.content));
			}else if(carContent.type == 1){
				htmll.setHtmlBodys(HTML.HTML_DESSCRIPT, escapeHtml(carContent.content));
			}
		}

		
		// Parsing and re-serialising with jsoup turns the template output into a complete,
		// normalised HTML document.
		Document document = Jsoup.parse(htmll.getHTMLForContent());	
		
		return document.toString();
	}

	public static String getNewsDetails(String url) {
		
		Document document = null;
		try {
			// Waits up to 9000 ms; on an IOException the document stays null and an empty string
			// is returned.
			document = Jsoup.connect(url)
			        .timeout(9000)
			        .get();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// 加载失败时返回空内容
		return document == null ? "" : document.toString();
	}

	/**
	 * Null passes through as null. Only the characters &, <, >, " and ' are replaced, so a<b & "c"
	 * becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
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

	 
}
