/*
 * Opens the technology detail activity with own-feed row 1 of channel 7 and with first-feed row
 * 120002, checks each article page and the back button, and checks that
 * NewsTecgologyDetailsService gives an empty string for a page that fails with 404.
 */
package com.dorrotix.news.news.Tecgology;

import static org.junit.Assert.assertEquals;

import com.dorrotix.news.news.DetailTestBase;

import org.junit.Test;

public class NewsTecgologyDetailActivityTest extends DetailTestBase {

    @Test
    public void showsOwnAndSourceArticles() {
        assertOwnArticle(NewsTecgologyDetailActivity.class, 7, "科技");
        NewsTecgologyDetailActivity feed = open(NewsTecgologyDetailActivity.class, feedRow("120002"));
        assertArticle(page(feed), "120002", "科技前沿 2：新一代手机芯片亮相", "2016-09-12 09:10:00");
        assertBackCloses(feed);
    }

    @Test
    public void failedFetchGivesAnEmptyPage() {
        assertEquals("", NewsTecgologyDetailsService.getNewsDetails(GONE));
    }
}
