package com.base.upload.media.model;

import java.util.List;

/**
 * One page of the user's uploaded videos and how many there are in all.
 */
public class AllVideoInfoModel {
	private int totalCount;
	private List<VideoInfoModel> records;

	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List<VideoInfoModel> getRecords() {
		return records;
	}
	public void setRecords(List<VideoInfoModel> records) {
		this.records = records;
	}
}
