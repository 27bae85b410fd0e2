/*
 * Turns a book detail into an HTML page string. The book name, author and cover URL are
 * HTML-escaped into head fields. The summary is filtered through Jsoup's basic whitelist into the
 * body, and the date is passed as given. The assembled markup is then re-parsed by Jsoup and
 * serialized. The String overload returns its input unchanged.
 */
package com.dorrotix.news.news.book;

import com.dorrotix.news.bean.BookslListBean;
import com.dorrotix.news.constant.HTML;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;

public class NewsBooksDetailsService {

	
	/**
	 * object must be a BookslListBean or the cast throws; content and news_title are not used.
	 */
	public static String getNewsDetails(Object object,String content, String news_title,
			String news_date) {
		BookslListBean newsDetail = (BookslListBean)object;

		HTML htmll = new HTML();
		htmll.setHtmlHead(HTML.HTML_TITLE, escapeText(newsDetail.name));
		htmll.setHtmlHead(HTML.HTML_SOURCE, escapeText(newsDetail.author));
		htmll.setHtmlHead(HTML.HTML_LOGO, escapeText(newsDetail.coverUrl));
		// A null summary stays null rather than going through Jsoup.clean, which would not accept
		// it.
		htmll.setHtmlBodys(HTML.HTML_DESSCRIPT, newsDetail.summary == null ? null
				: Jsoup.clean(newsDetail.summary, Whitelist.basic()));
		htmll.setHtmlHead(HTML.HTML_UTIME,news_date);
		// Re-parsing makes Jsoup wrap the content in a complete html/head/body document before it
		// is serialized.
		Document document = Jsoup.parse(htmll.getHTMLForContent());
		return document.toString();
	
	}
	public static String getNewsDetails(String content) {
		
		return content;
	}

	/**
	 * Escapes the five HTML-special characters and passes null through; for example a&b<c becomes
	 * a&amp;b&lt;c.
	 */
	private static String escapeText(String value) {
		if (value == null) {
			return null;
		}
		// Starts at the input length; each escaped character adds extra characters, and the
		// builder grows as needed.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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
