/*
 * Downloads a sports article page with Jsoup and turns it into HTML ready for display. The
 * one-argument getNewsDetails picks a content block by class. A "container" block is kept after
 * loading, recommendation and comment elements are stripped from the page. Failing that, a "main"
 * block has its article images pointed at their "original" attribute and is wrapped with the HTML
 * helper's script. With neither block, the whole page is returned as is. The two-argument overload
 * returns the raw page, or an empty string when the fetch fails.
 */
package com.dorrotix.news.news.sports;

import android.text.TextUtils;

import com.dorrotix.news.constant.HTML;

import java.io.IOException;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 *
 *   新闻详细服务类
 */
public class NewsSportDetailsService {

    /**
     * 体育详细页面
     */
    public static String  getNewsDetails(String url){
        // The helper collects the chosen fragment; on an IOException nothing is set before
        // getHTMLForCode is read at the end.
        HTML html  = new HTML();
        try {
            // Jsoup applies the nine-second timeout to both connecting and reading.
            Document doc = Jsoup.connect(url)
                    .timeout(9000)
                    .get();

            Elements content1 = doc.getElementsByClass("container");
            Elements content2 = doc.getElementsByClass("main");
            // Elements.toString of an empty selection is an empty string, so these checks test
            // whether any element carries the class at all.
            if(TextUtils.isEmpty(content1.toString())){
                if(TextUtils.isEmpty(content2.toString())){
                    return doc.toString();

                }else {
                    Elements articles = content2.select("article");
                    for(Element article : articles){
                        Elements imgs = article.select("img");
                        // Elements.attr reads the value from the first img that has the attribute,
                        // and the next line writes that one value to every img in the article.
                        String temp = imgs.attr("original");
                        imgs.attr("src",temp);

                    }

                    html.setHtmlCode( content2.toString());
                    html.setScript();
                }

            }else {
                // These removals act on the whole document, but they still change the output
                // because content1 holds nodes of the same tree.
                Elements removeJs = doc.getElementsByClass("loadings");
                removeJs.remove();
                Elements recommends = doc.getElementsByClass("add150127");
                recommends.remove();

                Elements comments = doc.getElementsByClass("hotcomment");
                comments.remove();

                // getElementById returns null when no element has the id, hence the checks.
                Element recommend_area = doc.getElementById("recommend_area");
                if (recommend_area != null) recommend_area.remove();

                Element comment = doc.getElementById("comment_count");
                if (comment != null) comment.remove();

                html.setHtmlCode(content1.toString());

            }



        } catch (IOException e) {
            e.printStackTrace();
        }

        return html.getHTMLForCode();
    }

    /**
     * The type argument is not read; only the fetch result decides the return value.
     */
    public static String  getNewsDetails(String url,String type){
        Document doc = null;
        try {
            doc = Jsoup.connect(url)
                    .timeout(9000)
                    .get();


        } catch (IOException e) {
            e.printStackTrace();
        }

        return doc == null ? "" : doc.toString();
    }



}
