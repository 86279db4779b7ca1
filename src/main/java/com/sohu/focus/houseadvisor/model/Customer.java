/*
 * Serializable customer record, mapped from JSON and carried between the local book and the
 * server. It holds contact details, a price range and a floor preference, plus flags for origin,
 * deletion and sync. Every field is an int or a String, so a missing JSON key leaves 0 or null;
 * for example, a customer with no sex key reads as 0, which is neither of the 1/2 codes.
 */
package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A customer of the local book (table customer); localId is its _id, sex 1 男 2 女, loveFloor 0..4
 * (不限/低楼层/中楼层/高楼层/中高层), isDeleted 1 = soft-deleted, localSyncStatus 1 = in the phone book.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * localId is independent of id: it is set only through setLocalId or a localId JSON key.
	 */
	private int localId;
	private int id;
	private int uid;
	private int isFromOnline;
	private String name;
	private String phone;
	private int sex;
	private String residence;
	private String householdRegistration;
	/**
	 * Both bounds are stored as given; nothing here keeps priceMin at or below priceMax.
	 */
	private int priceMin;
	private int priceMax;
	private int loveFloor;
	private String remark;
	private int isDeleted;
	private int localSyncStatus;

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getIsFromOnline() {
		return isFromOnline;
	}

	public void setIsFromOnline(int isFromOnline) {
		this.isFromOnline = isFromOnline;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getResidence() {
		return residence;
	}

	public void setResidence(String residence) {
		this.residence = residence;
	}

	public String getHouseholdRegistration() {
		return householdRegistration;
	}

	public void setHouseholdRegistration(String householdRegistration) {
		this.householdRegistration = householdRegistration;
	}

	public int getPriceMin() {
		return priceMin;
	}

	public void setPriceMin(int priceMin) {
		this.priceMin = priceMin;
	}

	public int getPriceMax() {
		return priceMax;
	}

	public void setPriceMax(int priceMax) {
		this.priceMax = priceMax;
	}

	public int getLoveFloor() {
		return loveFloor;
	}

	public void setLoveFloor(int loveFloor) {
		this.loveFloor = loveFloor;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	public int getLocalSyncStatus() {
		return localSyncStatus;
	}

	public void setLocalSyncStatus(int localSyncStatus) {
		this.localSyncStatus = localSyncStatus;
	}
}
