/*
 * Plain data holder for audio QoS figures, passed in arrays to SciCall.getAudioQoS.
 */
package com.huawei.sci;

public class SciCallAudioQosInfo {
    public String codec;
    public int sendBitRate;
    public int recvBitRate;
    public int lostRatio;
    public int sendLostRatio;
    public int delay;
    public int jitter;
}
