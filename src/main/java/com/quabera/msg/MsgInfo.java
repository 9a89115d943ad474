/*
 * Serializable record of one message, created either empty or from a push payload. Its fields feed
 * the list adapter, the notification builder and the per-user lists that MsgUtil stores as
 * serialized strings.
 */
package com.quabera.msg;

import com.jalnotor.sdk.media.MediaBean;
import com.quabera.jpush.PushExtraBean;
import com.quabera.jpush.PushMsgBean;

import java.io.Serializable;

public class MsgInfo implements Serializable {
	/**
	 * Stored lists are Java-serialized MsgInfo objects. If the class changes incompatibly, old
	 * stored strings fail to decode and MsgUtil.getMSGList returns null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Set from the per-user counter in MsgUtil.saveMSGPush. The adapter compares it with the
	 * selected ids.
	 */
	private String idx;
	private String title;
	/**
	 * Code string such as "1", "2", "3", "5" or "6" that chooses the tap target in
	 * MsgNotification.
	 */
	private String types;
	private String content;
	private String url;
	/**
	 * Holds a remark string that MsgNotification parses through Tools for a column title, type and
	 * category id.
	 */
	private String mId;
	private int columnid;
	private boolean isRead;
	private long utc;
	/**
	 * These fields are not transient, so they are written into the stored list along with the
	 * message.
	 */
	private MediaBean mediaBean;
	private PushMsgBean pushMsgBean;
	private String image;
	private boolean isJpush;
	
	/**
	 * Both constructors create an empty MediaBean, so getMediaBean is non-null unless
	 * setMediaBean(null) is called. The adapter and the type-3 notification branch rely on that.
	 */
	public MsgInfo() {
		mediaBean = new MediaBean();
		pushMsgBean = new PushMsgBean();
	}
	
	/**
	 * pushMsgBean must be non-null. A null extra bean is caught during the column-id parse but
	 * then fails when the URL is read.
	 */
	public MsgInfo(PushMsgBean pushMsgBean) {
		mediaBean = new MediaBean();
		this.pushMsgBean = pushMsgBean;
		PushExtraBean extraBean = pushMsgBean.getExtraBean();
		// A missing or non-numeric column id, such as "abc", leaves columnid at 0.
		try {
			columnid = Integer.parseInt(extraBean.getColumnId());
		} catch (Exception e) {
		}
		title = pushMsgBean.getTitle();
		types = pushMsgBean.getContent_type();
		content = pushMsgBean.getMsg_content();
		url = extraBean.getUrl();
		image = extraBean.getImageUrl();
		// Only this constructor marks a message as push-derived.
		isJpush = true;
	}
	
	public boolean isJpush() {
		return isJpush;
	}

	public void setJpush(boolean isJpush) {
		this.isJpush = isJpush;
	}

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public boolean isRead() {
		return isRead;
	}
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	public String getIdx() {
		return idx;
	}
	public void setIdx(String idx) {
		this.idx = idx;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTypes() {
		return types;
	}
	public void setTypes(String types) {
		this.types = types;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public int getColumnid() {
		return columnid;
	}
	public void setColumnid(int columnid) {
		this.columnid = columnid;
	}
	public long getUtc() {
		return utc;
	}
	public void setUtc(long utc) {
		this.utc = utc;
	}
	public MediaBean getMediaBean() {
		return mediaBean;
	}
	public void setMediaBean(MediaBean mediaBean) {
		this.mediaBean = mediaBean;
	}
	public PushMsgBean getPushMsgBean() {
		return pushMsgBean;
	}
	public void setPushMsgBean(PushMsgBean pushMsgBean) {
		this.pushMsgBean = pushMsgBean;
	}
	@Override
	public String toString() {
		// Leaves out image and isJpush.
		return "MsgInfo [idx=" + idx + ", columnid=" + columnid + ", title="
				+ title + ", types=" + types + ", content=" + content
				+ ", url=" + url + ", mId=" + mId + ", isRead=" + isRead
				+ ", utc=" + utc + ", mediaBean=" + mediaBean
				+ ", pushMsgBean=" + pushMsgBean + "]";
	}
}
