/*
 * Flat serializable record of one car news list entry, with the same fields as CarBean.CarList but
 * no enclosing instance.
 */
package com.dorrotix.news.news.car;

import java.io.Serializable;

public class CarListBean implements Serializable{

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
