/*
 * Opens the books detail activity with own-feed row 1 of channel 8 and with first-feed row 170002,
 * checks both article pages, and checks that back closes the page.
 */
package com.dorrotix.news.news.book;

import com.dorrotix.news.news.DetailTestBase;

import org.junit.Test;

public class NewsBooksDetailActivityTest extends DetailTestBase {

    @Test
    public void showsOwnAndSourceArticles() {
        assertOwnArticle(NewsBooksDetailActivity.class, 8, "小说");
        NewsBooksDetailActivity feed = open(NewsBooksDetailActivity.class, feedRow("170002"));
        assertArticle(page(feed), "170002", "小说推荐 2：《山海旧事》", "林远", "2016-09-12");
        assertBackCloses(feed);
    }
}
