/*
 * Holds the ready-notice reply, which Gson fills from JSON keys matching the field names. The
 * boxed types leave absent keys null, so getCode or getSuccess may return null.
 */
package com.quabera.interview.data;

/**
 * {"code":0,
 * "message":null,
 * "success":true}
 */
public class ResponseReadBean {

	private String message;
	private Integer code;
	private Boolean success;
	public void setMessage(String value) {
		this.message = value;
	}
	public String getMessage() {
		return this.message;
	}
	public void setCode(Integer value) {
		this.code = value;
	}
	public Integer getCode() {
		return this.code;
	}
	public void setSuccess(Boolean value) {
		this.success = value;
	}
	public Boolean getSuccess() {
		return this.success;
	}
}
