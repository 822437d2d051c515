package com.drarivel.newsinfo;

/**
 * One further-reading news item of an article page (WebViewFragment fills it from the JSON list).
 */
public class NewsInfo {
	/**
	 * Public fields set straight from the JSON list; only newsid has no getter.
	 */
	public String content;
	public String discribe;
	public String imgurl;
	public String newsid;
	public String source;
	public String time;
	public String title;

	public String getContent() {
		return content;
	}

	public String getDiscribe() {
		return discribe;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getSource() {
		return source;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}
}
