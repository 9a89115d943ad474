package com.jalnotor.sdk.media;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a media list, with the total count the server reports.
 */
public class MediaListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int total;
	private int pageindex;
	private int pagesize;
	private int pagecount;
	private ArrayList<MediaBean> list = new ArrayList<MediaBean>();

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPageindex() {
		return pageindex;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}

	public ArrayList<MediaBean> getList() {
		return list;
	}

	public void setList(ArrayList<MediaBean> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "MediaListBean[" + "total=" + total + ", " + "pageindex=" + pageindex + ", " + "pagesize=" + pagesize + ", " + "pagecount=" + pagecount + "]";
	}
}
