/*
 * Stores saved news items in the coliection SQLite table through SQLHelper. savCollection inserts
 * one row, findByTitle checks whether a title is saved, clearColiection deletes by title and
 * getColiections reads every row back into beans. The title serves as the key for checking and
 * removal.
 */
package com.dorrotix.news.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrotix.news.bean.ColiectionBean;
import com.dorrotix.news.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;

public class ColiectionDao {
	public static final String TABLE_NAME = "coliection";
	public static final String NEWS_ID = "news_id";
	public static final String NEWS_TYPE = "type";
	public static final String NEWS_SOURCE = "source";
	public static final String NEWS_TITLE = "title";
	public static final String NEWS_REPLYCOUNT = "reply_count";
	public static final String NEWS_PUBLIC_TIME = "public_time";
	public static final String NEWS_DETAIL_URL = "detail_url";
	public static final String NEWS_PIC_1 = "pic1";
	public static final String NEWS_PIC_2 = "pic2";
	public static final String NEWS_PIC_3 = "pic3";

	private SQLHelper helper;
	/**
	 * Selects only the title column, because callers need nothing beyond the count of matching
	 * rows.
	 */
	public static String SELECT_BY_TITLE = "select " + NEWS_TITLE + " from "
			+ TABLE_NAME + " where " + NEWS_TITLE + "=?";

	public ColiectionDao(Context context) {

		// Every method opens its database through this one helper.
		helper = SQLHelper.getInstance(context);
	}

	/**
	 * 插入一条新闻在数据库中
	 * 
	 * @param coliection
	 *            new ColiectionBean()
	 * @return boolean true,插入成功
	 */
	public boolean savCollection(ColiectionBean coliection) {
		// Stays false unless insert returns a row id; any exception thrown while opening or
		// inserting is caught below and also yields false.
		boolean flag = false;

		try {
			SQLiteDatabase database = helper.getWritableDatabase();
			// 建立ContentValues对象
			ContentValues values = new ContentValues();
			// 建立键值
			values.put(NEWS_ID, coliection.id);
			values.put(NEWS_TYPE, coliection.type);
			values.put(NEWS_SOURCE, coliection.source);
			values.put(NEWS_TITLE, coliection.title);
			values.put(NEWS_REPLYCOUNT, coliection.reply_count);
			values.put(NEWS_PUBLIC_TIME, coliection.public_time);
			values.put(NEWS_DETAIL_URL, coliection.detail_url);
			values.put(NEWS_PIC_1, coliection.pic1);
			// pic2 and pic3 are put only when present, so a single-picture item leaves those
			// columns to the table's default.
			if (null != coliection.pic2) {
				values.put(NEWS_PIC_2, coliection.pic2);
			}
			if (null != coliection.pic3) {
				values.put(NEWS_PIC_3, coliection.pic3);
			}

			// 插入这条数据
			long row = database
					.insert(TABLE_NAME, null, values);


			// SQLiteDatabase.insert returns -1 on failure instead of throwing, so this check
			// covers errors the catch does not.
			if (row != -1) {
				flag = true;
			} else {
				flag = false;
			}

		} catch (Exception e) {

		}
		return flag;
	}

	public void clearColiection(String title) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes every row with this exact title, not just one.
			db.delete(TABLE_NAME, NEWS_TITLE + "=?", new String[] { title });
			db.close();
		}
	}

	public boolean findByTitle(String title) {
		boolean flag = false;
		// Returns false without querying if the database is not open.
		SQLiteDatabase db = helper.getWritableDatabase();
		/**
		 * public Cursor rawQuery (String sql, String[] selectionArgs)
		 * Runs the provided SQL and returns a Cursor over the result set.
		 * 
		 */
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(SELECT_BY_TITLE, new String[] { title });

			int c = cursor.getCount();
			// 恰好一条记录时视为已收藏
					if(c==1){
						flag=true;
					}else{
						flag=false;
					}

			cursor.close();
		}

		return flag;

	}

	/**
	 * 获取所有收藏
	 * 
	 * @return List<ColiectionBean>
	 */
	public List<ColiectionBean> getColiections() {
		List<ColiectionBean> cos = new ArrayList<ColiectionBean>();
		SQLiteDatabase db = helper.getWritableDatabase();

		if (db.isOpen()) {
			// Reads every column of every row, in the order SQLite returns them, with no sorting.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);

			while (cursor.moveToNext()) {
				ColiectionBean co = new ColiectionBean();
				// Columns are looked up by name, so the table's column order does not matter;
				// getString yields null for pic2 or pic3 when they were never set.
				String type = cursor.getString(cursor.getColumnIndex(NEWS_TYPE));
				String id = cursor.getString(cursor.getColumnIndex(NEWS_ID));
				String source = cursor.getString(cursor
						.getColumnIndex(NEWS_SOURCE));
				String title = cursor
						.getString(cursor.getColumnIndex(NEWS_TITLE));
				String reply_count = cursor.getString(cursor
						.getColumnIndex(NEWS_REPLYCOUNT));
				String public_time = cursor.getString(cursor
								.getColumnIndex(NEWS_PUBLIC_TIME));
				String pic1 = cursor.getString(cursor.getColumnIndex(NEWS_PIC_1));
				String pic2 = cursor.getString(cursor.getColumnIndex(NEWS_PIC_2));
				String pic3 = cursor.getString(cursor.getColumnIndex(NEWS_PIC_3));

				String detail_url =cursor.getString(cursor.getColumnIndex(NEWS_DETAIL_URL)) ;
				co.type = type;
				co.id = id;
				co.source = source;
				co.title = title;
				co.reply_count = reply_count;
				co.public_time = public_time;
				co.pic1 = pic1;
				co.pic2 = pic2;
				co.pic3 = pic3;
				co.detail_url = detail_url;
				cos.add(co);
			}
			cursor.close();
		}
		// An unopened database yields an empty list, never null.
		return cos;

	}

}
