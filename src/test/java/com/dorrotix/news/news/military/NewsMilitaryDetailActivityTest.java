/*
 * Opens the military detail activity with own-feed channel 4 and with first-feed row 150002, whose
 * page must show the source and time as one text, and checks that a failed fetch through
 * NewsMilitatayDetailsService gives an empty string.
 */
package com.dorrotix.news.news.military;

import static org.junit.Assert.assertEquals;

import com.dorrotix.news.news.DetailTestBase;

import org.junit.Test;

public class NewsMilitaryDetailActivityTest extends DetailTestBase {

    @Test
    public void showsOwnAndSourceArticles() {
        assertOwnArticle(NewsMilitaryDetailActivity.class, 4, "军事");
        NewsMilitaryDetailActivity feed = open(NewsMilitaryDetailActivity.class, feedRow("150002"));
        assertArticle(page(feed), "150002", "军事视点 2：海上联合演习落幕", "军事频道 2016-09-12 09:10:00");
        assertBackCloses(feed);
    }

    @Test
    public void failedFetchGivesAnEmptyPage() {
        assertEquals("", NewsMilitatayDetailsService.getNewsDetails(GONE, ""));
    }
}
