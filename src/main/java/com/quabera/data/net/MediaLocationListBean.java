/*
 * Wraps a list of MediaLocationBean entries, which is null until setList is called and is stored
 * and returned as the same list object.
 */
package com.quabera.data.net;

import java.util.List;

public class MediaLocationListBean {
	private List<MediaLocationBean> list;

	public List<MediaLocationBean> getList() {
		return list;
	}

	public void setList(List<MediaLocationBean> list) {
		this.list = list;
	}
	
	
}
