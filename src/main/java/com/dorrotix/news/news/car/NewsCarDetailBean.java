/*
 * Serializable model of a structured car article: ids, title, source and times, related car series
 * with model details, share data with forums, and the ordered content blocks.
 */
package com.dorrotix.news.news.car;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsCarDetailBean implements Serializable {

	public long newsId;
	public long newstype;
	public String title;
	public String src;
	public String publishTime;
	public long subsnewsid;
	public String lastModify;
	public ArrayList<CarserialData> carserialData;
	public ShareData shareData;
	
	/**
	 * NewsCarDetailsService renders these blocks in list order and expects the list to be
	 * non-null.
	 */
	public ArrayList<CarContent> content;
	public class ShareData implements Serializable{
		public ArrayList<Forums> forums;
		public String newsImg;
		public long newsId;
		public String newsLink;
		public String newsTitle;
		public String src;
	}
	public class Forums implements Serializable{
		public String name;
		public long id;
	}
	public class CarserialData implements Serializable{
		public CarModel carModel;
		public long serialid;
		public String coverurl;
		public String price;
		public String name;
	}
	/**
	 * The capitalised field names matter, because Gson maps JSON keys to fields by exact name by
	 * default.
	 */
	public class CarModel implements Serializable{
		public long CarId;
		public String Name;
		public long CarPV;
		public long Year;
		public String SaleState;
		public long SupportType;
		public boolean IsTax;
		public boolean IsSupport;
	}
	public class Style implements Serializable{
		public long posStart;
		public long posEnd;
		public String color;
		public String link;
		public long width;
		public long height;
		public Object fontStyle;
	}
}
