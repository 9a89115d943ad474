package com.quabera.base.multiscreen;

/**
 * Told by MtHandler what the set-top box reports while it plays what the phone sent to it: the
 * play state and time of the content, and the status code of each control request.
 */
public interface MtListener {
	void stateChange(String contentid, int oldState, int newState);

	void timeCHanged(int totalTime, int time);

	void infoGetError(int statusCode);

	void playResponse(int statusCode);

	void pauseResponse(int statusCode);

	void seekResponse(int statusCode);

	void stopResponse(int statusCode);
}
