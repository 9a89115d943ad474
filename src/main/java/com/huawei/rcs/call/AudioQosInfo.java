/*
 * Holds one snapshot of audio quality figures for a call: delay, jitter, two loss ratios, send and
 * receive bit rates, and the codec name. Getters are public but setters are protected, so only
 * code in this package or a subclass fills in the values, and readers see whatever was last set;
 * int fields start at 0 and the codec at null until set.
 */
package com.huawei.rcs.call;

public class AudioQosInfo {
    private int delay;
    private int jitter;
    private int lostRatio;
    private int sendBitRate;
    private int recvBitRate;
    private int sendLostRatio;
    private String codec;

    public int getDelay() {
        return delay;
    }

    protected void setDelay(int delay) {
        this.delay = delay;
    }

    public int getJitter() {
        return jitter;
    }

    protected void setJitter(int jitter) {
        this.jitter = jitter;
    }

    public int getLostRatio() {
        return lostRatio;
    }

    protected void setLostRatio(int lostRatio) {
        this.lostRatio = lostRatio;
    }

    public int getSendLostRatio() {
        return sendLostRatio;
    }

    protected void setSendLostRatio(int sendLostRatio) {
        this.sendLostRatio = sendLostRatio;
    }

    public int getSendBitRate() {
        return sendBitRate;
    }

    protected void setSendBitRate(int sendBitRate) {
        this.sendBitRate = sendBitRate;
    }

    public int getRecvBitRate() {
        return recvBitRate;
    }

    protected void setRecvBitRate(int recvBitRate) {
        this.recvBitRate = recvBitRate;
    }

    public String getCodec() {
        return codec;
    }

    protected void setCodec(String codec) {
        this.codec = codec;
    }
}
