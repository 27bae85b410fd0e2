/*
 * Holds an article header as public fields with nested category and author; unlike
 * GossipDetailBean.Info, ids are long and nothing is Serializable.
 */
package com.dorrotix.news.news.gossip;

public class GossipInfo {

	public long id;
	public String title;
	public String img;
	public String shareurl;
	public String txtlead;
	public Cat cat;
	public String publish_time;
	public boolean iskol;
	public Author author;
	
	public class Cat{
		public int id;
		public String name;
		public String urlroute;
	}
	
	public class Author{
		public long id;
		public String username;
		public String avator;
		public String urlroute;
	}

}
