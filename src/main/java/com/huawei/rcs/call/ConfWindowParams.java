/*
 * Carries the SurfaceView that shows a remote video stream, together with the long stream label of
 * that stream; both can be replaced after construction.
 */
package com.huawei.rcs.call;

import android.view.SurfaceView;

import java.io.Serializable;

/**
 * ClassName: ConfWindowParams
 * Description: 会议 HME模式 视频窗口参数实体类
 */
public class ConfWindowParams implements Serializable
{
    private SurfaceView remoteVideoView;
    /**
     * The constructor and the setter store this value without any range check.
     */
    private long strmLabel;
    
    public SurfaceView getRemoteVideoView()
    {
        return remoteVideoView;
    }

    public void setRemoteVideoView(SurfaceView remoteVideoView)
    {
        this.remoteVideoView = remoteVideoView;
    }

    public long getStrmLabel()
    {
        return strmLabel;
    }

    public void setStrmLabel(long strmLabel)
    {
        this.strmLabel = strmLabel;
    }

    public ConfWindowParams(SurfaceView remoteVideoView, long strmLabel)
    {
        this.remoteVideoView = remoteVideoView;
        this.strmLabel = strmLabel;
    }
}
