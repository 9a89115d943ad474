package com.jalnotor.sdk.soap;

import java.io.Serializable;

/**
 * One subscription of a user to a product package, in force from start_utcMs to end_utcMs.
 */
public class SubscribeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user;
	private String service_id;
	private String title;
	private int price;
	private long start_utcMs;
	private long end_utcMs;
	private String orderId;
	private boolean paid;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public long getStart_utcMs() {
		return start_utcMs;
	}

	public void setStart_utcMs(long start_utcMs) {
		this.start_utcMs = start_utcMs;
	}

	public long getEnd_utcMs() {
		return end_utcMs;
	}

	public void setEnd_utcMs(long end_utcMs) {
		this.end_utcMs = end_utcMs;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void setStart_utcSecond(long second) {
		this.start_utcMs = second * 1000;
	}

	public void setEnd_utcSecond(long second) {
		this.end_utcMs = second * 1000;
	}

	@Override
	public String toString() {
		return "SubscribeBean[" + "user=" + user + ", " + "service_id=" + service_id + ", " + "title=" + title + ", " + "price=" + price + "]";
	}
}
