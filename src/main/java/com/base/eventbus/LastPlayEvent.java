/*
 * Public fields are set once by the constructor; neither the media bean nor the second count is
 * checked for null or range.
 */
package com.base.eventbus;

import com.jalnotor.sdk.media.MediaBean;

/**
 * 上一个播放的视频及播放到的秒数
 */
public class LastPlayEvent {
    public int lastSecond;
    public MediaBean lastMediaBean;
    public LastPlayEvent(MediaBean lastMediaBean,int lastSecond) {
        super();
        this.lastMediaBean = lastMediaBean;
        this.lastSecond = lastSecond;
    }
}
