package com.base.upload.media.model;

import java.util.List;

/**
 * One page of the user's uploaded images and how many there are in all.
 */
public class AllImageInfoModel {
	private int totalCount;
	private List<ImageInfoModel> records;

	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List<ImageInfoModel> getRecords() {
		return records;
	}
	public void setRecords(List<ImageInfoModel> records) {
		this.records = records;
	}
}
