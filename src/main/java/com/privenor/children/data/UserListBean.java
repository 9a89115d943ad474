package com.privenor.children.data;

import java.util.ArrayList;

/**
 * One page of entrants and the paging totals of the reply.
 */
public class UserListBean {

	private int pageindex;
	private int pagesize;
	private int pagecount;
	private int totalcount;
	private ArrayList<UserBean> list;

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

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public ArrayList<UserBean> getList() {
		return list;
	}

	public void setList(ArrayList<UserBean> list) {
		this.list = list;
	}
}
