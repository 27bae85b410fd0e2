/*
 * One entry of the lasttime JSON list; NewsMilaratyFragment copies its newsid, title, lasttime,
 * catename and img_large into News2Bean items.
 */
package com.dorrotix.news.news.military;

import java.io.Serializable;
import java.util.List;

public class MilitarayListBean implements Serializable{

	public String catename;//来源
	public String lasttime;//更新时间
	public String title;//标题
	public String newsid;//id
	public String img_large;//封面图
	public List<String> pics;
	public String gmdate;
	public String flag;
	
	
}
