package com.huawei.rcs.call;

/**
 * The quality of a call's video: delay, jitter, loss, bit and frame rates, resolutions and codec.
 */
public class VideoQosInfo {
    private int delay;
    private int jitter;
    private int lostRatio;
    private int sendLostRatio;
    private int recvBitRate;
    private int sendBitRate;
    private int recvFramRate;
    private int sendFramRate;
    private int sendResWidth;
    private int sendResHeight;
    private int recvResWidth;
    private int recvResHeight;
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

    public int getRecvBitRate() {
        return recvBitRate;
    }

    protected void setRecvBitRate(int recvBitRate) {
        this.recvBitRate = recvBitRate;
    }

    public int getSendBitRate() {
        return sendBitRate;
    }

    protected void setSendBitRate(int sendBitRate) {
        this.sendBitRate = sendBitRate;
    }

    public int getRecvFramRate() {
        return recvFramRate;
    }

    protected void setRecvFramRate(int recvFramRate) {
        this.recvFramRate = recvFramRate;
    }

    public int getSendFramRate() {
        return sendFramRate;
    }

    protected void setSendFramRate(int sendFramRate) {
        this.sendFramRate = sendFramRate;
    }

    public int getSendResWidth() {
        return sendResWidth;
    }

    protected void setSendResWidth(int sendResWidth) {
        this.sendResWidth = sendResWidth;
    }

    public int getSendResHeight() {
        return sendResHeight;
    }

    protected void setSendResHeight(int sendResHeight) {
        this.sendResHeight = sendResHeight;
    }

    public int getRecvResWidth() {
        return recvResWidth;
    }

    protected void setRecvResWidth(int recvResWidth) {
        this.recvResWidth = recvResWidth;
    }

    public int getRecvResHeight() {
        return recvResHeight;
    }

    protected void setRecvResHeight(int recvResHeight) {
        this.recvResHeight = recvResHeight;
    }

    public String getCodec() {
        return codec;
    }

    protected void setCodec(String codec) {
        this.codec = codec;
    }
}
