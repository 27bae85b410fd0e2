/*
 * Fetches a web page with jsoup using a nine-second timeout. The one-argument form returns only
 * the elements with class black_top, passed through HTML. The two-argument form ignores type and
 * returns the whole document's markup, or an empty string when the fetch fails.
 */
package com.dorrotix.news.news.military;

import com.dorrotix.news.constant.HTML;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 获取网页 相关操作
 */
public class NewsMilitatayDetailsService {

	public static String getNewsDetails(String url){
		HTML hm=new HTML();
		try {
			Elements element = Jsoup.connect(url).timeout(9000).get().getElementsByClass("black_top");
			hm.setHtmlCode(element.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hm.getHTMLForCode();
	}
	
	
	/**
	 * 获取整个页面的html代码
	 */
	public static String getNewsDetails(String url,String type){

		Document document = null;
		try{
		document = Jsoup.connect(url).timeout(9000).get();
		
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return document == null ? "" : document.toString();
	}
	
}
