package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A building a consultant can bind to; sort holds the initial letter the list is grouped by.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildMode implements Serializable {
	private static final long serialVersionUID = 1L;

	private long groupId;
	private String buildName;
	private String sort;

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
