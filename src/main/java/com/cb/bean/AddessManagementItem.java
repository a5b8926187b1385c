/*
 * Plain holder for a name, a phone number and an address. Implementing Serializable lets it be put
 * into an Intent extra, and its fields are all Strings, which serialize without extra work.
 */
package com.cb.bean;

import java.io.Serializable;

/**
 * Saved address sent with the broadcast to AddressManagementActivity.
 */
public class AddessManagementItem implements Serializable {
	private String name;
	private String phoneNumber;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
