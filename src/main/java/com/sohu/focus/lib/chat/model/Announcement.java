/*
 * Jackson-mapped announcement record holding an id, title, content, optional picture URL and time.
 * Unknown JSON fields are skipped, and the class implements Serializable so instances can pass
 * through Java serialization.
 */
package com.sohu.focus.lib.chat.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 公告（ChatAgent.getAnnouncements）；picUrl 可为空
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Announcement implements Serializable {
	/**
	 * The fixed version 1 means serialized copies are read back without version checks, so field
	 * changes must stay compatible with stored data.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private String content;
	private String picUrl;
	private long time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
