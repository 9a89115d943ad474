package com.base.upload.media.model;

import java.util.List;

/**
 * The body of a delete request to the media server (sent as JSON): the user and the ids of the
 * images or videos to delete.
 */
public class UploadDelParams {
	private String userId;
	private List<Integer> pics;
	private List<Integer> videos;

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setPics(List<Integer> pics) {
		this.pics = pics;
	}
	public void setVideos(List<Integer> videos) {
		this.videos = videos;
	}
}
