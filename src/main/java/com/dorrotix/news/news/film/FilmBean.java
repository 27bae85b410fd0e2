/*
 * Holds one entry of the film feed's data array, filled by fastjson by field name in FilmFragment,
 * which copies contentId, title, the user's nickName and each image url into a News2Bean; the
 * remaining fields only mirror the feed.
 */
package com.dorrotix.news.news.film;

import java.io.Serializable;
import java.util.List;

public class FilmBean implements Serializable{
    
    
	public List<Images> images;
	public int contentId, contentType, commentCount;
	public String title, url;
	public User user;
	

	public class Images implements Serializable {
		public String url;
		public int width, height, authorId;
		public Integer id;
		public int viewCount, targetType, sizeType;
	}

	public class User implements Serializable{
		public int uid, userLevel, juryLevel, roleType, vipType, avatarType, gender, visitorCount, userNextLevel,
				currentExp, totalExp, topicCount;
		public long registerTime, birthday, id;
		public City city;
		public String interest, username, avatarurl, title, vipInfo, nickName, signature, nextTitle, marriage, age,
				maoyanAge, authInfo, occupation;
		
		
		public class City implements Serializable{
			public String nm, deleted, py;
			public int id;
		}
	}
}
