/*
 * Opens NewsDetailActivity with own-feed channel 6 and with first-feed row 100002, checks each
 * article page and the back button, and checks that NewsDetailsService gives an empty string when
 * the page fails with 404.
 */
package com.dorrotix.news.news.news;

import static org.junit.Assert.assertEquals;

import com.dorrotix.news.news.DetailTestBase;

import org.junit.Test;

public class NewsDetailActivityTest extends DetailTestBase {

    @Test
    public void showsOwnAndSourceArticles() {
        assertOwnArticle(NewsDetailActivity.class, 6, "财经");
        NewsDetailActivity feed = open(NewsDetailActivity.class, feedRow("100002"));
        assertArticle(page(feed), "100002", "新闻要闻 2：城市新区建设稳步推进", "2016-09-12 09:10:00");
        assertBackCloses(feed);
    }

    @Test
    public void failedFetchGivesAnEmptyPage() {
        assertEquals("", NewsDetailsService.getNewsDetails(GONE));
    }
}
