/*
 * Serializable holder for a car news list: a focus count plus entries carrying ids, counts,
 * titles, cover picture and time strings.
 */
package com.dorrotix.news.news.car;

import java.io.Serializable;
import java.util.ArrayList;

public class CarBean implements Serializable{
	public int focusNum;
	
	public ArrayList<CarList> list;
	
	/**
	 * As a non-static inner class, CarList holds a reference to its enclosing CarBean, which is
	 * serialized along with it.
	 */
	public class CarList implements Serializable{
	 public int commentCount;
	 
	 public String dataVersion;
	 
	 public  String filePath;
	 
	 public  String lastModify;
	 
	 public String news;
	 
	 public int newsId;
	 
	 public String picCover;
	 
	 public String publishTime;
	 
	 public String src;
	 
	 public String title;
	 
	 public int type;
	 
	 public int viewCount;
	}
}
