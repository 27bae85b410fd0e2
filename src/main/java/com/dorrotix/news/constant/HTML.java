/*
 * Assembles mobile HTML pages for a news article from key/content pairs. Callers feed header
 * pieces through setHtmlHead and body pieces through setHtmlBodys, then take the whole page from
 * getHTMLForContent. Alternatively they append raw markup with setHtmlCode, optionally call
 * setScript, and take the page from getHTMLForCode. The body and code strings only grow, so one
 * instance serves one page.
 */
package com.dorrotix.news.constant;

public class HTML {

	/**
	 * Keys passed to setHtmlHead and setHtmlBodys to pick which part the content fills; they are
	 * compared with equals.
	 */
	public static String HTML_TITLE = "HTML_TITLE";
	public static String HTML_DESSCRIPT = "HTML_DESSCRIPT";

	public static String HTML_IMG = "HTML_IMG";
	public static String HTML_HTMLCONTENT = "HTML_HTMLCONTENT";
	public static String HTML_EDITORCODE = "HTML_EDITORCODE";

	public static String HTML_SOURCE = "HTML_SOURCE";
	public static String HTML_UTIME="HTML_UTIME";
	public static String HTML_LOGO = "HTML_LOGO";
	private String title;
	private String source;
	private String htmlCode;
	private String logo;
	private String uTime;
	private String htmlbody;
	/**
	 * These start as empty strings so the first append does not add the text null.
	 */
	private String htmlBodys = "";
	private String htmlCodes = "";
	private String htmlHeaders;
	private String script = "";

	public HTML() {
	}

	public String getHtmlCode() {
		return htmlCodes;
	}

	public void setHtmlCode(String htmlCode) {
		String hc = htmlCode.replaceAll("\"", "'");
		String hcc = hc.replaceAll("//p", "http://p");
		this.htmlCodes = htmlCodes + hcc;
	}

	public String getHtmlBodys() {
		return htmlBodys;
	}

	public void setHtmlHead(String key, String content) {
		if (key.equals(HTML_TITLE)) {
			this.title = content;
		} else if (key.equals(HTML_SOURCE)) {
			this.source = content;
		}else if(key.equals(HTML_LOGO)){
			this.logo=content;
		}else if(key.equals(HTML_UTIME)){
			this.uTime=content;
		}
		// The header is rebuilt from all four fields on every call, so the pieces may be set in
		// any order and the last call gives the full header.
		this.htmlHeaders = "<h2 class='title' style='text-align:center'>"
				+ title
				+ "</h2> <div class='pl-all clearfix'><div class='diylogo'><img  src='"+logo+"' /></div><p>"
				+ source + "</p> <p class='uTime'>"+uTime+"</p></div> ";
	}

	public String getHtmlHeaders() {
		return htmlHeaders;
	}

	public void setHtmlBodys(String key, String content) {
		if (key.equals(HTML_DESSCRIPT)) {
			// Each branch replaces htmlbody, and the append below adds it to htmlBodys, so pieces
			// appear in call order.
			this.htmlbody = "<div class='desscript'><p>" + content + "</p></div>";
		} else if (key.equals(HTML_IMG)) {
			// The image piece opens a div and an article that only the HTML_HTMLCONTENT piece
			// closes, so that key must follow this one for the markup to nest.
			this.htmlbody = "<div class='pic_word'><article> <img class='lazys' src='" + content
					+ "' /> ";
		} else if (key.equals(HTML_HTMLCONTENT)) {
			this.htmlbody = "</article>" + content + "</div>";
		} else if (key.equals(HTML_EDITORCODE)) {
			this.htmlbody = "<div class='editorcode' style='display:none;text-align: right;font-size: 12px;color: #999;'><p style='color: #999;'>"
					+ content + "</p></div> ";
		}
		this.htmlBodys = htmlBodys + htmlbody;
	}

	public String getHTMLForContent() {
		// The inline script sizes every img inside .content elements on load and on resize: an
		// image wider than the window gets width 100%, any other gets its natural width.
		String HTML = "<!doctype html><html><head><meta charset='utf-8'>"
				+ "<meta name='viewport' content='width=device-width,minimum-scale=1.0,maximum-scale=1.0' />"
				+ "<meta name='format-detection' content='telephone=no'/>"
				+ "<style type='text/css'> img { max-width:100%; height:auto"
				+ "}</style>"
				+ "<script src='http://code.jquery.com/jquery-1.11.1.min.js'></script>"
				+ "<script>window.onload=function(){ setimg(); };window.onresize=function(){ setimg(); };"
				+ "function setimg(){var img = new Image();var s_w = $(window).width();"
				+ "$('.content img').each(function(){img.src = $(this).attr('src');if (img.width > s_w){ $(this).width('100%');} else { $(this).width(img.width); }});}"
				+ "</script>"
				+ "</head><body style='background:#fff;'>"
				+ "<div style='height:10px;'>"
				+ getHtmlHeaders()
				+ getHtmlBodys() 
				+"</div>"
				+"<section class='content content-img'> "				
				+ "</body></html>";
		return HTML;
	}
		public String getHTMLForCode() {
			// Uses the same page shell as getHTMLForContent, but puts the script block and the
			// accumulated raw code where the header and bodies would go.
			String HTML = "<!doctype html><html><head><meta charset='utf-8'>"
					+ "<meta name='viewport' content='width=device-width,minimum-scale=1.0,maximum-scale=1.0' />"
					+ "<meta name='format-detection' content='telephone=no'/>"
					+ "<style type='text/css'> img { max-width:100%; height:auto"
					+ "}</style>"
					+ "<script src='http://code.jquery.com/jquery-1.11.1.min.js'></script>"
					+ "<script>window.onload=function(){ setimg(); };window.onresize=function(){ setimg(); };"
					+ "function setimg(){var img = new Image();var s_w = $(window).width();"
					+ "$('.content img').each(function(){img.src = $(this).attr('src');if (img.width > s_w){ $(this).width('100%');} else { $(this).width(img.width); }});}"
					+ "</script>"
					+ "</head><body style='background:#fff;'>"
					+ "<div style='height:10px;'>"
					+ script 
					+ getHtmlCode()
					+"</div>"
					+"<section class='content content-img'>"
					+ "</body></html>";
			return HTML;
		
	}
	public void setScript(){
		// Must run before getHTMLForCode to take effect, since that method reads script when it
		// builds the page. It loads jQuery and a lazy-load plugin and applies lazy loading to
		// elements with class lazys, the class the HTML_IMG piece gives its images.
		this.script="<script type='text/javascript' src='https://y2.ifengimg.com/ifengimcp/sta/20140312/jquery_1.11.js'></script>"
				+"<script src='https://cdn.bootcss.com/jquery_lazyload/1.9.7/jquery.lazyload.min.js'></script>"
				+"<script>function showlazys(){$('.lazys').show().lazyload({placeholder : 'http://d.ifengimg.com/mw_640/y0.ifengimg.com/ifengimcp/pic/20141204/4d6982e929e714889ecf_size43_w720_h436.jpg',effect : showeffect,effectspeed:500,threshold:200})}showlazys();</script>";
	}
		
}
