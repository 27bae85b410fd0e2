/*
 * One book entry, Serializable so it can travel in intents or bundles; only createDate is numeric.
 */
package com.dorrotix.news.bean;

import java.io.Serializable;

public class BookslListBean implements Serializable {
    public String id;
    public String name;
    public String source;
    public String searchCount;
    public String coverUrl;
    public String author;
    public String summary;
    public long createDate;
}
