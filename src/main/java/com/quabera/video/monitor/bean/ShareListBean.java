/*
 * Holds a result made of a list of TData entries, a message, a code and a success flag. code and
 * success are boxed types, so they stay null when never set, and unboxing them then throws a
 * NullPointerException.
 */
package com.quabera.video.monitor.bean;

import java.util.List;

public class ShareListBean {
	private List<TData> data;

	private String message;

	private Integer code;

	private Boolean success;

	public void setData(List<TData> value) {
		this.data = value;
	}

	public List<TData> getData() {
		return this.data;
	}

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

	/**
	 * Static nested, so entries can be created without a ShareListBean instance; bindState is a
	 * boxed Integer and may be null.
	 */
	public static class TData {
		/**
		* 设备 UID
		*/
		private String cameraUid;

		/**
		* 用户 ID
		*/
		private String userId;

		/**
		* 用户名称
		*/
		private String userName;

		/**
		* 绑定状态
		*/
		private Integer bindState;

		/**
		* 设备 UID
		*/
		public void setCameraUid(String value) {
			this.cameraUid = value;
		}

		public String getCameraUid() {
			return this.cameraUid;
		}

		/**
		* 用户 ID
		*/
		public void setUserId(String value) {
			this.userId = value;
		}

		public String getUserId() {
			return this.userId;
		}

		/**
		* 用户名称
		*/
		public void setUserName(String value) {
			this.userName = value;
		}

		public String getUserName() {
			return this.userName;
		}

		/**
		* 绑定状态
		*/
		public void setBindState(Integer value) {
			this.bindState = value;
		}

		public Integer getBindState() {
			return this.bindState;
		}

	}
}
