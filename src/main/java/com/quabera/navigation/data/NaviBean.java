package com.quabera.navigation.data;

import com.jalnotor.sdk.column.ColumnBean;

import java.util.List;

/**
 * One group of the first-level navigation: its id and title and the columns under it.
 */
public class NaviBean {
	public int id;
	public String title;
	public List<ColumnBean> columnList;
}
