/*
 * Plain mutable holder of one article's title, text, url and icon strings; each field has a getter
 * and a setter, with no checks, so any of them may stay null.
 */
package com.just.po;

// 图文消息中的一篇文章
public class Articles {

	private String title;
	private String text;
	private String url;
	private String icon;

	public String getIcon() {
		return icon;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
