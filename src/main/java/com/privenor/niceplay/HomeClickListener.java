/*
 * Callback for a click on either a single media item or a whole column.
 */
package com.privenor.niceplay;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;

public interface HomeClickListener{
	public void clickMedia(MediaBean mediaBean);
	public void clickColumn(ColumnBean column);
}
