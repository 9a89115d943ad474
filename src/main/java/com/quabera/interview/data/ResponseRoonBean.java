/*
 * Holds the room-assignment reply parsed by Gson, with the assignment itself in TData. It is
 * Serializable so InterviewEnterActivity can pass it as an Intent extra. The activity treats code
 * 100 as success and uses TData's id for the ready notice.
 */
package com.quabera.interview.data;

import java.io.Serializable;

/**获取房间返回对象***/
public class ResponseRoonBean implements Serializable{
	private String message;
	private TData data;
	private Integer code;
	private Boolean success;
	public void setMessage(String value) {
		this.message = value;
	}
	public String getMessage() {
		return this.message;
	}
	public void setData(TData value) {
		this.data = value;
	}
	public TData getData() {
		return this.data;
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
	 * TData is a non-static inner class, so each instance is tied to an enclosing
	 * ResponseRoonBean. That enclosing bean is also Serializable and is written along with it.
	 */
	public class TData implements Serializable{
		private Integer id;
		private String opId;
		private String room_id;
		public void setId(Integer value) {
			this.id = value;
		}
		public Integer getId() {
			return this.id;
		}
		public void setOpId(String value) {
			this.opId = value;
		}
		public String getOpId() {
			return this.opId;
		}
		public void setRoom_id(String value) {
			this.room_id = value;
		}
		public String getRoom_id() {
			return this.room_id;
		}
		
	}

}
