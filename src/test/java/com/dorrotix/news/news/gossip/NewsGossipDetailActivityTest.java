/*
 * Opens the gossip detail activity with own-feed channel 2 and with first-feed row 130002, checks
 * each page and the back button, and checks that NewsGossipDetailsService gives an empty string
 * for a failed fetch.
 */
package com.dorrotix.news.news.gossip;

import static org.junit.Assert.assertEquals;

import com.dorrotix.news.news.DetailTestBase;

import org.junit.Test;

public class NewsGossipDetailActivityTest extends DetailTestBase {

    @Test
    public void showsOwnAndSourceArticles() {
        assertOwnArticle(NewsGossipDetailActivity.class, 2, "八卦");
        NewsGossipDetailActivity feed = open(NewsGossipDetailActivity.class, feedRow("130002"));
        assertArticle(page(feed), "130002", "娱乐八卦 2：新剧开机众星云集", "2016-09-12 09:10:00");
        assertBackCloses(feed);
    }

    @Test
    public void failedFetchGivesAnEmptyPage() {
        assertEquals("", NewsGossipDetailsService.getNewsDetails(GONE));
    }
}
