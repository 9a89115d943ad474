/*
 * Holds the int codes shared by the player classes: event codes, player types and display modes.
 * The display modes choose a branch in SoftPlayer.changeSurfaceSize, where any other value keeps
 * the display size just as FILL does.
 */
package com.privenor.player;

public class MediaPlayerParams {

	/**
	 * Values 1 to 5 match MediaPlayerManager's private command codes.
	 */
	public static final int MEDIASTARTPLAY = 0x01;
	public static final int MEDIAPLAY = 0x02;
	public static final int MEDIAPAUSE = 0x03;
	public static final int MEDIASEEK = 0x04;
	public static final int MEDIASTOP = 0x05;
	public static final int MEDIASIZECHANGED = 0x06;
	
	/**
	 * android自带播放器
	 */
	public static final int DEFAULTPLAYERTYPE = 0;
	/**
	 * vlc播放器软解
	 */
	public static final int SOFTPLAYERTYPE = 1;
	
	/**
	 * 按视频最适合分辨率显示
	 */
	public static final int DISPLAYMODE_BEST_FIT = 0;
	/**
	 * 拉伸视频填满窗口
	 */
	public static final int DISPLAYMODE_FILL = 1;
	/**
	 * 按视频宽度等比例缩放
	 */
	public static final int DISPLAYMODE_FIT_HORIZONTAL = 2;
	/**
	 * 按视频高度度等比例缩放
	 */
	public static final int DISPLAYMODE_FIT_VERTICAL = 3;
	/**
	 * 按16:9比例居中
	 */
	public static final int DISPLAYMODE_16_9 = 4;
	/**
	 * 按4:3比例居中
	 */
	public static final int DISPLAYMODE_4_3 = 5;
	/**
	 *显示原始视频
	 */
	public static final int DISPLAYMODE_ORIGINAL = 6;
}
