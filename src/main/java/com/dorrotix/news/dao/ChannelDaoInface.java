/*
 * Declares cache operations over channel items: list and view reads that return string maps, plus
 * add, update, delete and clearing the feed table.
 */
package com.dorrotix.news.dao;

import android.content.ContentValues;

import com.dorrotix.news.bean.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	List<Map<String, String>> listCache(String pid,String[] aimgkey);

	Map<String, String> viewCache(String aid,String[] aimgkey);

	boolean addCache(ChannelItem item);

	boolean updateCache(ContentValues args, String whereClause, String[] whereArgs);

	boolean deleteCache(String whereClause, String[] whereArgs);

	void clearFeedTable();
}
