/*
 * Callbacks for staged live-data loading: the column list, each column's media, all media, each
 * media's program guide, and guide completion.
 */
package com.base.player.live;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;

import java.util.List;

public interface LiveListener {

	void columnDone(List<ColumnBean> list);

	void columnMediaDone(int columnId, List<MediaBean> list);

	void allMediaDone(List<MediaBean> list);

	void allEpgDone();
	
	void mediaEpgDone(String mediaId, List<EPGBean> list);

}
