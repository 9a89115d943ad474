package com.base.player;

import android.view.View;
import android.widget.AbsSeekBar;

/**
 * Clicks and seek bar touches of the player controls, passed to the player and from it to its
 * owner.
 */
public interface VideoClickCallBack {
    public void seekTo(AbsSeekBar seekBar, int second);
    public void seekToStopTouch(AbsSeekBar seekBar, int second);
    public void seekbarStartTouch(AbsSeekBar seekBar);
    public void seekbarStopTouch(AbsSeekBar seekBar);
    public void clickUndefine(View view);
    public void clickPlayPause();
    public void clickDlna();
    public void clickBack();
    public void clickFullScreen();
    public void requestFocus(VideoPlayerMedia videoPlayer);
    public void muti2FullScreen(VideoPlayerMedia videoPlayer);
    public void clickLock(boolean lock);
    public void clickPlaySound(boolean isPlaySound);
}
