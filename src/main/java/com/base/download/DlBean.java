/*
 * Describes one downloadable stream of a media item, its storage path and its progress, as a
 * serializable value. It is built either from SDK media and URL beans, deriving hashed ids and a
 * save path, or from already-stored column values passed in one by one. Download state is a single
 * int read and written through paired query and set methods, with getState exposing the raw code.
 */
package com.base.download;

import com.base.encrypt.Md5Util;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;

import java.io.Serializable;

public class DlBean implements Serializable {
	private static final long serialVersionUID = 7974185550816730193L;
	/**
	 * Put in front of each MD5 hash to form mediaIdMd5 and urlIdMd5.
	 */
	public static final String MD5_PRIFIX = "m";
	public String mediaIdMd5 = null;
	public String urlIdMd5 = null;
	public String mediaId = null;
	public String urlId = null;
	public String image = null;
	public String title = null;
	public String savePath = null;
	public int quality = 0;
	public int serial = 0;
	public long downBytes = 0;
	public long totalBytes = 0;
	public long speedBytes = 0;
	public long utcmsSavetime = 0;
	/**
	 * New beans start as waiting; setAnalyze has no matching query method, so only getState
	 * reveals that code.
	 */
	private int state = STATE_WAITING;
	public boolean encrypt = true;
	/**
	 * Default of 1024 * 1024 = 1048576 bytes.
	 */
	public int encryptLength = 1024 * 1024;
	public String playId = "";

	/**
	 * These numeric codes are what the storing constructor accepts and getState returns, so stored
	 * values must use the same numbers.
	 */
	private static final int STATE_WAITING = 0;
	private static final int STATE_PAUSING = 2;
	private static final int STATE_DOWNLOADING = 1;
	private static final int STATE_ERROR = 4;
	private static final int STATE_FINISH = 5;
	private static final int STATE_DELETING = 3;
	private static final int STATE_ANALYZE = 6;

	public DlBean(MediaBean bean, UrlBean subBean) {
		// With a null argument every field keeps its default, including a null savePath.
		if (subBean == null || bean == null)
			return;
		mediaId = bean.getId();
		urlId = subBean.getUrl().substring("mop://".length());
		mediaIdMd5 = DlBean.MD5_PRIFIX + Md5Util.stringMD5(mediaId);
		urlIdMd5 = DlBean.MD5_PRIFIX + Md5Util.stringMD5(urlId);
		// Meta 2 takes the title from the URL bean, anything else from the media.
		if (bean.getMeta() == 2) {
			title = subBean.getTitle();
		} else {
			title = bean.getTitle();
		}
		image = bean.getThumbnail();
		quality = subBean.getQuality();
		serial = subBean.getSerial();
		// Called after ids, quality and serial are set, since this bean is handed to DownUtil.
		savePath = DownUtil.getSavePath(this, true);
		utcmsSavetime = System.currentTimeMillis();
	}

	/**
	 * Restores a bean from stored values without hashing or computing a path.
	 */
	public DlBean(String mediaid, String urlid, String mediamd5, String urlmd5,
			String title, String image, String savepath, int quality,
			int serial, long downbytes, long totalbytes, int state,
			long utcmssavetime, boolean encrypt, int encryptLength, String playId) {
		mediaId = mediaid;
		urlId = urlid;
		mediaIdMd5 = mediamd5;
		urlIdMd5 = urlmd5;
		this.title = title;
		this.image = image;
		savePath = savepath;
		this.quality = quality;
		this.serial = serial;
		downBytes = downbytes;
		totalBytes = totalbytes;
		this.state = state;
		utcmsSavetime = utcmssavetime;
		this.encrypt = encrypt;
		this.encryptLength = encryptLength;
		this.playId = playId;
	}

	public boolean isWating() {
		return state == STATE_WAITING;
	}

	public boolean isPausing() {
		return state == STATE_PAUSING;
	}

	public boolean isDownloading() {
		return state == STATE_DOWNLOADING;
	}

	public boolean isError() {
		return state == STATE_ERROR;
	}

	public boolean isFinish() {
		return state == STATE_FINISH;
	}

	public boolean isDeleting() {
		return state == STATE_DELETING;
	}

	public void setWating() {
		state = STATE_WAITING;
	}

	public void setPausing() {
		state = STATE_PAUSING;
	}

	public void setDeleting() {
		state = STATE_DELETING;
	}

	public void setDownloading() {
		state = STATE_DOWNLOADING;
	}

	public void setError() {
		state = STATE_ERROR;
	}

	public void setFinish() {
		state = STATE_FINISH;
	}

	public void setAnalyze() {
		state = STATE_ANALYZE;
	}

	public int getState() {
		return state;
	}
}
