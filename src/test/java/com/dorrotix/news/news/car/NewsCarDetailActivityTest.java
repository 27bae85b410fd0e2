package com.dorrotix.news.news.car;

import com.dorrotix.news.news.DetailTestBase;

import org.junit.Test;

public class NewsCarDetailActivityTest extends DetailTestBase {

    @Test
    public void showsOwnAndSourceArticles() {
        assertOwnArticle(NewsCarDetailActivity.class, 9, "汽车");
        NewsCarDetailActivity feed = open(NewsCarDetailActivity.class, feedRow("180002"));
        assertArticle(page(feed), "180002", "汽车资讯 2：新款城市SUV上市", "易车网", "2016-09-12 09:10:00");
        assertBackCloses(feed);
    }
}
