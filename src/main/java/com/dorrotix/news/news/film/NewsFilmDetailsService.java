/*
 * Downloads film article pages with jsoup, each call blocking for up to 9 seconds, so callers must
 * run it off the main thread. The one-argument getNewsDetails keeps only the elements with the
 * classes title, card and content, passed in that order to an HTML builder; the two-argument form
 * returns the whole page markup.
 */
package com.dorrotix.news.news.film;

import com.dorrotix.news.constant.HTML;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class NewsFilmDetailsService {

	public static String getNewsDetails(String url) {
		HTML hm = new HTML();
		try {
			Document document = Jsoup.connect(url).timeout(9000).get();
			Elements titles = document.getElementsByClass("title");
			hm.setHtmlCode(titles.toString());
			Elements cards = document.getElementsByClass("card");
			hm.setHtmlCode(cards.toString());
			Elements contents = document.getElementsByClass("content");
			hm.setHtmlCode(contents.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After an IOException, the builder returns only the parts added before the failure.
		return hm.getHTMLForCode();
	}
	
	public static String getNewsDetails(String url,String type) {
		Document document = null;
		try {
			document = Jsoup.connect(url).timeout(9000).get();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An empty string stands for a failed download.
		return document == null ? "" : document.toString();
	}
}
