/*
 * Playback event callbacks from stop, play, pause, end and error through buffering, start and size
 * changes; MonitorVideoPlayer implements one internally.
 */
package com.base.player;

public interface PlayerListener {
    public void onPlayerStoped();
    public void onPlayerPlaying();
    public void onPlayerPaused();
    public void onPlayerEndReached(boolean have2play);
    public void onPlayerEncounteredError();
    public void onPlayerBuffering(float bufferRate);
    public void beforeStartPlay();
    public void serialChange(int path);
    public void mediaChange();
    public void onVideoSizeChanged(int width,int  height);

}
