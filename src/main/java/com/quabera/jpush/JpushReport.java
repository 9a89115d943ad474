package com.quabera.jpush;

/**
 * The body of the smpl push report: which user the device's push registration id belongs to.
 */
public class JpushReport {
	private String userId;
	private String regId;

	public JpushReport(String userId, String regId) {
		this.userId = userId;
		this.regId = regId;
	}
}
