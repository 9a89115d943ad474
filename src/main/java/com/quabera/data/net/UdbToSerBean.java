package com.quabera.data.net;

/**
 * Holds a server reply made of a message, a numeric code, a success flag and a nested TData
 * payload; all use reference types, so each stays null until set.
 */
public class UdbToSerBean {

	private String message;
	private TData data;
	private Integer code;
	private Boolean success;

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setData(TData data) {
		this.data = data;
	}
	
	public TData getData() {
		return data;
	}
	
	public void setCode(Integer code) {
		this.code = code;
	}

	public Integer getCode() {
		return code;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public Boolean getSuccess() {
		return success;
	}

	/**
	 * Nested payload holding a user id, a third-party id and a password as strings, each null
	 * until set.
	 */
	public static class TData {

		private String userId;
		private String thirdpartyId;
		private String password;
		
		public void setUserId(String userId){ this.userId=userId; }
		public String getUserId(){ return userId; }

		public void setThirdpartyId(String thirdpartyId){ this.thirdpartyId=thirdpartyId; }
		public String getThirdpartyId(){ return thirdpartyId; }

		public void setPassword(String password){ this.password=password; }
		public String getPassword(){ return password; }
	}
}
