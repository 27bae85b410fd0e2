/*
 * Checks the sports detail activity with own-feed channel 5 and with first-feed rows that carry
 * their page URL, including a page without the recommend area and comment count, and checks that
 * NewsSportDetailsService gives an empty string for a failed fetch.
 */
package com.dorrotix.news.news.sports;

import static org.junit.Assert.assertEquals;

import com.dorrotix.news.bean.News2Bean;
import com.dorrotix.news.news.DetailTestBase;

import org.junit.Test;

public class NewsSportsDetailActivityTest extends DetailTestBase {

    @Test
    public void showsOwnAndSourceArticles() {
        assertOwnArticle(NewsSportsDetailActivity.class, 5, "体育");
        News2Bean row = feedRow("160002");
        // The sports first-feed row must carry its own page URL in url, so the test points it at a
        // page the server knows.
        row.url = "http://203.0.113.10/page/sports-160002.html";
        NewsSportsDetailActivity feed = open(NewsSportsDetailActivity.class, row);
        assertArticle(page(feed), "160002", "体育快报 2：联赛第2轮战报");
        assertBackCloses(feed);
    }

    @Test
    public void showsAPageWithoutRecommendAreaOrCommentCount() {
        // Row 160005 points to a page that lacks the recommend area and the comment count, and its
        // full article must still be shown.
        News2Bean row = feedRow("160005");
        row.url = "http://203.0.113.10/page/sports-160005.html";
        assertArticle(page(open(NewsSportsDetailActivity.class, row)), "160005", "体育快报 5：联赛第5轮战报");
    }

    @Test
    public void failedFetchGivesAnEmptyPage() {
        assertEquals("", NewsSportDetailsService.getNewsDetails(GONE, ""));
    }
}
