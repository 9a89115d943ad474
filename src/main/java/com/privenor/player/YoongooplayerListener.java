/*
 * Callbacks a player reports through: stop, position, buffering, playing, paused, end, error and
 * video size.
 */
package com.privenor.player;

public interface YoongooplayerListener {
	public void onPlayerStoped();
public void onPlayerPositionChanged();
public void onPlayerBuffering(float buffering);
public void onPlayerPlaying();
public void onPlayerPaused();
public void onPlayerEndReached();
public void onPlayerEncounteredError();
public void onVideoSizeChanged(int width,int height);
}
