/*
 * Plain holder of a call's video quality figures, such as loss, jitter, bit rates, resolutions,
 * frame rates, delay and codec name, with no logic.
 */
package com.huawei.sci;

public class SciCallVideoQosInfo {
	public int lostRatio;
	public int jitter;
	public int sendBitRate;
	public int recvBitRate;
	public int recvResWidth;
	public int recvResHeight;
	public int sendResWidth;
	public int sendResHeight;
	public int recvFramRate;
	public int sendFramRate;
	public int sendLostRatio;
	public int delay;
	public String codec;
}
