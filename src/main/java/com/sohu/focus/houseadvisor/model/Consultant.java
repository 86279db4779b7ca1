/*
 * Serializable consultant profile read from JSON: identity, score and rank, the bound building and
 * group, two phones, the city, the company and a card image, with isAuthenticated as the review
 * state. It has only getters and setters. Jackson names each property from its accessor, so JSON
 * keys must match the field names exactly, for example phone400 and isAuthenticated. A missing key
 * leaves a number at 0 and a string at null.
 */
package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The consultant's profile; isAuthenticated: 0 waiting, 1 passed, 2 failed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Consultant implements Serializable {
	/**
	 * The fixed id keeps serialized profiles readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private long uid;
	private String name;
	private String picUrl;
	private int totalScore;
	private int rank;
	private String buildName;
	private String phone;
	private String phone400;
	/**
	 * groupId is an int here, while BuildMode, ScoreMode and LoginBean carry it as a long.
	 */
	private int groupId;
	private int isAuthenticated;
	private long cityId;
	private String cityName;
	private String company;
	private String cardUrl;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone400() {
		return phone400;
	}

	public void setPhone400(String phone400) {
		this.phone400 = phone400;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getIsAuthenticated() {
		return isAuthenticated;
	}

	public void setIsAuthenticated(int isAuthenticated) {
		this.isAuthenticated = isAuthenticated;
	}

	public long getCityId() {
		return cityId;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCardUrl() {
		return cardUrl;
	}

	public void setCardUrl(String cardUrl) {
		this.cardUrl = cardUrl;
	}
}
