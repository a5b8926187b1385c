/*
 * Holds a sale id, a count and a time string, set either through the full constructor or through
 * setters after the empty one. toString prints all three.
 */
package com.cb.bean;

public class ShoppingItem {
	private int sailId;
	private int count;
	private String time;

	public int getSailId() {
		return sailId;
	}

	public void setSailId(int sailId) {
		this.sailId = sailId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Nothing is checked, so a negative count or a null time is stored as given.
	 */
	public ShoppingItem(int sailId, int count, String time) {
		this.sailId = sailId;
		this.count = count;
		this.time = time;
	}

	public ShoppingItem() {
	}

	@Override
	public String toString() {
		return "ShoppingItem{" +
				"sailId=" + sailId +
				", count=" + count +
				", time='" + time + '\'' +
				'}';
	}
}
