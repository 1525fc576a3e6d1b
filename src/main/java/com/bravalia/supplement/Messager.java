/*
 * Plain mutable holder, filled through setters and read back as rows of the chat list.
 */
package com.bravalia.supplement;

/** One chat message. */
public class Messager {

	/**
	 * Every field stays null until it is set. In the tests, link is an empty string when a message
	 * has none, and url holds the full image address.
	 */
	String message, time, url, link, type;
	boolean user;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isUser() {
		return user;
	}

	public void setUser(boolean user) {
		this.user = user;
	}
}
