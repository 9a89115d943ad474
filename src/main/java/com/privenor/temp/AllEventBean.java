package com.privenor.temp;

import java.io.Serializable;
import java.util.List;

/**
 * A page of events, as /epgx/activity/list gives it (read with Gson, so the fields carry the reply's
 * names).
 */
public class AllEventBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ListBean> list;

	public List<ListBean> getList() {
		return list;
	}

	public void setList(List<ListBean> list) {
		this.list = list;
	}

	/** An event: its template id, the column it stands in, its text, image and dates, and for type 3
	 * the address of its sign-up page (signupSupport 1: opened in the browser). */
	public static class ListBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private int id;
		private int columnID;
		private String columnType;
		private String categoryId;
		private String name;
		private String description;
		private String imageUrl;
		private int type;
		private String signupUrl;
		private int signupSupport;
		private long startUtc;
		private long endUtc;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getColumnID() {
			return columnID;
		}

		public void setColumnID(int columnID) {
			this.columnID = columnID;
		}

		public String getColumnType() {
			return columnType;
		}

		public void setColumnType(String columnType) {
			this.columnType = columnType;
		}

		public String getCategoryId() {
			return categoryId;
		}

		public void setCategoryId(String categoryId) {
			this.categoryId = categoryId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getSignupUrl() {
			return signupUrl;
		}

		public void setSignupUrl(String signupUrl) {
			this.signupUrl = signupUrl;
		}

		public int getSignupSupport() {
			return signupSupport;
		}

		public void setSignupSupport(int signupSupport) {
			this.signupSupport = signupSupport;
		}

		public long getStartUtc() {
			return startUtc;
		}

		public void setStartUtc(long startUtc) {
			this.startUtc = startUtc;
		}

		public long getEndUtc() {
			return endUtc;
		}

		public void setEndUtc(long endUtc) {
			this.endUtc = endUtc;
		}
	}
}
