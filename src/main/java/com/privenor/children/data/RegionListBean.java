package com.privenor.children.data;

import java.io.Serializable;
import java.util.List;

/**
 * The regions under a parent region, as /epgx/activity/vote/region/list gives them (read with Gson).
 */
public class RegionListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/** A region: its code and its name. */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;

		private String code;
		private String name;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
