package cn.com.welvinor.vvtracker.dao;

/**
 * One play event of a video: the action ("play" or "end"), the video's id and length, the time
 * played, the pause count, the heart beat time and a custom value.
 */
public class VideoPlayInfo {
	private String action;
	private String videoID;
	private long videoLength;
	private long playTime;
	private int pauseCount;
	private long heartTime;
	private String customVal;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getVideoID() {
		return videoID;
	}

	public void setVideoID(String videoID) {
		this.videoID = videoID;
	}

	public long getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(long videoLength) {
		this.videoLength = videoLength;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public int getPauseCount() {
		return pauseCount;
	}

	public void setPauseCount(int pauseCount) {
		this.pauseCount = pauseCount;
	}

	public long getHeartTime() {
		return heartTime;
	}

	public void setHeartTime(long heartTime) {
		this.heartTime = heartTime;
	}

	public String getCustomVal() {
		return customVal;
	}

	public void setCustomVal(String customVal) {
		this.customVal = customVal;
	}
}
