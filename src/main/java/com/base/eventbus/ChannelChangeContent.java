/*
 * Event carrying one channel number, set by the constructor and changeable later through the
 * setter.
 */
package com.base.eventbus;

/**
 * Description: 频道改变
 */
public class ChannelChangeContent {
    
    private int channelNumber;
    
    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public ChannelChangeContent(int channelNumber) {
        this.channelNumber = channelNumber;
    }
}
