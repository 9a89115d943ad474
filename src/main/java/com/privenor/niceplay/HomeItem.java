/*
 * Holds one column, its media list and a line count that defaults to 3.
 */
package com.privenor.niceplay;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;

import java.util.List;

public class HomeItem {
	public ColumnBean columnBean = null;
	public List<MediaBean> medias = null;
	
	public int linesNum = 3;
}
