/*
 * Serializable tree of public-field holders that mirrors an article detail payload. info carries
 * the header (title, image, share link, lead, category, publish time, author), footer carries
 * tags, attitudes and recommendations, resources carries the image list, and contents is a plain
 * string. NewsGossipDetailActivity fills it from the response's data object with GsonTools, and
 * NewsGossipDetailsService reads resources.IMG to put images into the body.
 */
package com.dorrotix.news.news.gossip;

import java.io.Serializable;
import java.util.ArrayList;

public class GossipDetailBean implements Serializable {

	public  Info info;
	public  Footer footer;
	public  Resources resources;
	public  String contents;
	
	
	public class Info implements Serializable {
		public  int id;
		public  String title;
		public  String img;
		public  String shareurl;
		public  String txtlead;

		/**
		 * Info.cat uses Catt while Recommend.cat uses Cat; the two shapes have different fields.
		 */
		public  Catt cat;
		public  String publish_time;
		public  boolean iskol;
		public  Author author;
	}

	public class Catt implements Serializable {
		public  int id;
		public  String name;
		public  String urlroute;
	}

	public class Author implements Serializable{
		public  int id;
		public  String username;
		public  String avator;
		public  String urlroute;

	}

	public class Footer implements Serializable {
		public  ArrayList<Tags> tags;
		public  ArrayList<Attitude> attitude ;
		public  ArrayList<Recommend> recommend;
	}

	public class Tags implements Serializable{
		public  int id;
		public  int type;
		public  String name;
		public String img;
		public String urlroute;
	}

	public class Attitude implements Serializable{
		public  int id;
		public  String name;
		public  String pic;
		public  String pic2;
		public  String pic3;

	}

	public class Recommend implements Serializable {
		public  int id;
		public  int display;
		public  int icontype;
		public  String title;
		public  int replynum;
		public  int readnum;

		public  Cat cat;
		public  String pic;
		public  String urlroute;

	}

	public class Cat implements Serializable {
		public  String name;
		public  String icon;

	}

	public class Resources implements Serializable {
		/**
		 * Entry i fills the <!--IMG#i--> placeholder in NewsGossipDetailsService.getNewsDetails.
		 */
		public  ArrayList<Img> IMG;

	}

	public class Img implements Serializable {
		public  int width;
		public  int height;
		public  String src;
		public  String thumb;
	}

}
