/*
 * Opens the film detail activity with own-feed channel 3 and with first-feed row 140002, whose
 * page must show the source and time as one text, and checks that a 404 fetch through
 * NewsFilmDetailsService gives an empty string.
 */
package com.dorrotix.news.news.film;

import static org.junit.Assert.assertEquals;

import com.dorrotix.news.news.DetailTestBase;

import org.junit.Test;

public class NewsFilmDetailActivityTest extends DetailTestBase {

    @Test
    public void showsOwnAndSourceArticles() {
        assertOwnArticle(NewsFilmDetailActivity.class, 3, "电影");
        NewsFilmDetailActivity feed = open(NewsFilmDetailActivity.class, feedRow("140002"));
        assertArticle(page(feed), "140002", "电影速递 2：暑期档新片前瞻", "猫眼影评 2016-09-12 09:10:00");
        assertBackCloses(feed);
    }

    @Test
    public void failedFetchGivesAnEmptyPage() {
        assertEquals("", NewsFilmDetailsService.getNewsDetails(GONE, ""));
    }
}
