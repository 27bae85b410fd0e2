package com.dorrotix.news.news.game;

import com.dorrotix.news.constant.HTML;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class NewsGameDetailsService {

	/**
	 * Fetches the game's html5 page with a 9000 ms timeout and wraps the children of its body. On
	 * IOException the empty page is returned.
	 */
	public static String getNewsDetails(String url) {
		HTML hm = new HTML();
		try {
			// A timeout surfaces as an IOException, which the catch below handles.
			Document document = Jsoup.connect(url).timeout(9000).get();
			// Only the body's child elements are kept; the head is dropped.
			Elements element = document.body().children();
			hm.setHtmlCode(element.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hm.getHTMLForCode();
	}
}
