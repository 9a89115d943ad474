/*
 * Holds one media file's upload details, progress and state, and carries them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order and types, because a Parcel keeps no field names. uploadState is a plain int
 * taking one of six constants, read through the is-methods and changed through the matching
 * set-methods. errorInfo and mainImg are not written to the Parcel, so a bean rebuilt from one has
 * errorInfo null and mainImg 1.
 */
package com.base.upload.db;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadMediaBean implements Parcelable {

	/**
	 * Values held in uploadState. A new bean starts as STATE_WAITING (0).
	 */
	public static final int STATE_WAITING = 0;
	public static final int STATE_UPLOADING = 1;
	public static final int STATE_PAUSING = 2;
	public static final int STATE_DELETING = 3;
	public static final int STATE_ERROR = 4;
	public static final int STATE_FINISH = 5;
	/** md5前缀 */
	public static final String MD5_PRIFIX = "";
	
	/** 文件对应的md5值 */
	private String idMd5;
	/** 文件唯一id */
	private String mediaId;
	/** 缩略图路径 */
	private String thumbnailPath;
	/** 文件所在路径 */
	private String mediaPath;
	/** 文件名称 */
	private String meidaTitle;
	/** 文件总大小 */
	private long totalSize;
	/** 文件时长 */
	private long mediaTime;
	/** 文件已经上传的大小 */
	private long uploadSize;
	/** 文件类型 */
	private String mediaType;
	/** 文件的上传进度 */
	private int uploadProgress;
	/** 上传速度 */
	private long uploadSpeed;
	/** 上传状态 */
	private int uploadState = STATE_WAITING;
	/** 存储时间 */
	private long saveTime;
	/** 是否为主图 */
	public int mainImg = 1;
	/** 错误信息 */
	private String errorInfo;

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public UploadMediaBean() {
	}

	/**
	 * Reads the thirteen values in exactly the order writeToParcel wrote them, strings, then longs
	 * and ints as written. If one read is moved or changes type, every later field gets the wrong
	 * bytes.
	 */
	public UploadMediaBean(Parcel source) {
		this.idMd5 = source.readString();
		this.mediaId = source.readString();
		this.thumbnailPath = source.readString();
		this.mediaPath = source.readString();
		this.meidaTitle = source.readString();
		this.totalSize = source.readLong();
		this.mediaTime = source.readLong();
		this.uploadSize = source.readLong();
		this.mediaType = source.readString();
		this.uploadProgress = source.readInt();
		this.uploadSpeed = source.readLong();
		this.uploadState = source.readInt();
		this.saveTime = source.readLong();
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable requires this static field, which rebuilds beans and arrays of beans from a
	 * Parcel.
	 */
	public static final Creator<UploadMediaBean> CREATOR = new Creator<UploadMediaBean>() {

		@Override
		public UploadMediaBean[] newArray(int size) {
			return new UploadMediaBean[size];
		}

		@Override
		public UploadMediaBean createFromParcel(Parcel source) {
			return new UploadMediaBean(source);
		}
	};

	public String getIdMd5() {
		return idMd5;
	}

	public long getMediaTime() {
		return mediaTime;
	}

	public void setMediaTime(long mediaTime) {
		this.mediaTime = mediaTime;
	}

	public void setIdMd5(String idMd5) {
		this.idMd5 = idMd5;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public String getMeidaTitle() {
		return meidaTitle;
	}

	public void setMeidaTitle(String meidaTitle) {
		this.meidaTitle = meidaTitle;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getUploadSize() {
		return uploadSize;
	}

	public void setUploadSize(long uploadSize) {
		this.uploadSize = uploadSize;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public int getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(int uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	public long getUploadSpeed() {
		return uploadSpeed;
	}

	public void setUploadSpeed(long uploadSpeed) {
		this.uploadSpeed = uploadSpeed;
	}

	public int getUploadState() {
		return uploadState;
	}

	/**
	 * Accepts any int without a range check. A value outside 0 to 5 makes every is-check return
	 * false.
	 */
	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	/**
	 * Each is-check compares uploadState with one constant, so at most one of them is true at a
	 * time.
	 */
	public boolean isWating() {
		return this.uploadState == STATE_WAITING;
	}

	public boolean isPausing() {
		return this.uploadState == STATE_PAUSING;
	}

	public boolean isUploading() {
		return this.uploadState == STATE_UPLOADING;
	}
	
	public boolean isError() {
		return this.uploadState == STATE_ERROR;
	}
	
	public boolean isFinish(){
		return this.uploadState == STATE_FINISH;
	}
	
	public boolean isDeleting(){
		return this.uploadState == STATE_DELETING;
	}
	
	/**
	 * These setters overwrite the state without looking at the current one, so any change is
	 * allowed, for example from STATE_FINISH straight back to STATE_WAITING.
	 */
	public void setWating(){
		this.uploadState = STATE_WAITING;
	}
	
	public void setPausing(){
		this.uploadState = STATE_PAUSING;
	}
	
	public void setDeleting(){
		this.uploadState = STATE_DELETING;
	}
	
	public void setUploading() {
		this.uploadState = STATE_UPLOADING;
	}
	
	public void setError() {
		this.uploadState = STATE_ERROR;
	}
	
	public void setFinish() {
		this.uploadState = STATE_FINISH;
	}

	/**
	 * Writes thirteen fields, and the Parcel constructor must read them back in this order.
	 * errorInfo and mainImg are left out.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.idMd5);
		dest.writeString(this.mediaId);
		dest.writeString(this.thumbnailPath);
		dest.writeString(this.mediaPath);
		dest.writeString(this.meidaTitle);
		dest.writeLong(this.totalSize);
		dest.writeLong(this.mediaTime);
		dest.writeLong(this.uploadSize);
		dest.writeString(this.mediaType);
		dest.writeInt(this.uploadProgress);
		dest.writeLong(this.uploadSpeed);
		dest.writeInt(this.uploadState);
		dest.writeLong(this.saveTime);
	}

	/**
	 * Includes errorInfo but not mainImg. The text is built only from the fields and has no other
	 * use here.
	 */
	@Override
	public String toString() {
		return "UploadMediaBean [idMd5=" + idMd5 + ", mediaId=" + mediaId + ", thumbnailPath=" + thumbnailPath
				+ ", mediaPath=" + mediaPath + ", meidaTitle=" + meidaTitle + ", totalSize=" + totalSize
				+ ", mediaTime=" + mediaTime + ", uploadSize=" + uploadSize + ", mediaType=" + mediaType
				+ ", uploadProgress=" + uploadProgress + ", uploadSpeed=" + uploadSpeed + ", uploadState="
				+ uploadState + ", saveTime=" + saveTime + ", errorInfo=" + errorInfo + "]";
	}

}
