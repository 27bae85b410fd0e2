/*
 * One entry of the gossip list response, parsed by fastjson in GossipFragment.newReq, which copies
 * id, title, publish_time, author.name, replynum and pic into a News2Bean.
 */
package com.dorrotix.news.news.gossip;

import java.io.Serializable;

public class GossipListBean implements Serializable {
	public int id;
	public String title;
	public Author author;
	public int icontype;
	public String urlroute;
	public String pic;
	public int replynum;
	public int display;

	public Cat cat;
	public int flag;
	public String publish_time;
	public int readnum;
	public int type;

	public class Author implements Serializable{

		public String name;

	}

	public class Cat  implements Serializable{
		public String icon;
		public String txtlead;
		public String urlroute;
		public String name;

	}

}
