package com.sohu.focus.houseadvisor.model;

/**
 * One phone number of a phone-book contact.
 */
public class Contact {
	private String name;
	private String phone;

	public Contact(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
