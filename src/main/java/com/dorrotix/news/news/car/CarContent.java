/*
 * Serializable model of one block of a structured car article: its text, a type code, styled
 * ranges within the text, and optional table data.
 */
package com.dorrotix.news.news.car;

import java.io.Serializable;
import java.util.ArrayList;

public class CarContent implements Serializable{
	public String content;
	public ArrayList<Style> style;
	public TableData tableData;
	/**
	 * NewsCarDetailsService renders type 1 as text and type 2 as an image, and skips any other
	 * value.
	 */
	public long type;
	public class Style implements Serializable{
		/**
		 * posStart and posEnd mark the range of content that this style applies to.
		 */
		public long posStart;
		public long posEnd;
		public String color;
		public String link;
		public long width;
		public long height;
		public ArrayList<Object> fontStyle;
	}
	public class TableData implements Serializable{
	   public ArrayList<Format> format;
	   public int cols;
	   public int rows;
	   public ArrayList<Format> gridList;
	   /**
	    * Table cells are stored as rows of cells, each cell holding its own text and type.
	    */
	   public ArrayList<ArrayList<TableContent>> content;
	}
	public class TableContent implements Serializable{
		public String content;
		public ArrayList<Object> style;
		public int type;
	}
	public class Format implements Serializable{
		public int row;
		public int col;
		/**
		 * rowspan and colspan give how many rows and columns a merged cell covers, starting at row
		 * and col.
		 */
		public int rowspan;
		public int colspan;
		public String background;
		public ArrayList<TableContent> content;
	}
}
