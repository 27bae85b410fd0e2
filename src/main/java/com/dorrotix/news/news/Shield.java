/*
 * Serializable holder carrying one public string id.
 */
package com.dorrotix.news.news;

import java.io.Serializable;

public class Shield implements Serializable{
    /*
    * 频道ID
    * */
    public String id;
}
