/*
 * Holds the shared image-loading options for posters and classifies media by their meta code.
 * init() must run first and builds all five DisplayImageOptions; until then every getter returns
 * null. getConfig uses isLive to choose between the live and on-demand options, and setMediaInfo
 * fills an info TextView with an EPG time range, an episode count or a score, depending on the
 * same meta codes.
 */
package com.privenor.niceplay;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.base.player.live.LiveUtils;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;

public class MediaDisplayConfig {
	/**
	 * Formats EPG start and end times as hours and minutes for the live time range.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	private static DisplayImageOptions mDisplayConfigVod = null;
	private static DisplayImageOptions mDisplayConfigLive = null;
	private static DisplayImageOptions mDisplayConfigLiveDetailSmall = null;
	private static DisplayImageOptions mDisplayConfigLiveCurOld = null;
	private static DisplayImageOptions mDisplayConfigLiveCurNew = null;
	
	public static void init() {
	    // The builder keeps only the last value set, so the later IN_SAMPLE_INT scale type
	    // replaces EXACTLY_STRETCHED; RGB_565 uses 2 bytes per pixel rather than 4.
	    mDisplayConfigVod = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.poster_default)
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(R.drawable.poster_default)
		.showImageOnFail(R.drawable.poster_default)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	    
	    // Live posters use the live_curepg drawable while loading, for an empty URI and on
	    // failure, and are cached in memory and on disc.
	    mDisplayConfigLive = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.live_curepg)
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(R.drawable.live_curepg)
		.showImageOnFail(R.drawable.live_curepg)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .build();
	    
	    // No placeholder drawables are set, so the view is cleared before loading and stays empty
	    // if loading fails.
	    mDisplayConfigLiveDetailSmall = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .build();
	    
	    // The second showImageOnLoading call clears any loading image; with
	    // resetViewBeforeLoading(false) the old bitmap stays visible until the new one arrives,
	    // and nothing is cached on disc.
	    mDisplayConfigLiveCurOld = new DisplayImageOptions.Builder()
        .showImageOnLoading(0)
        .showImageOnLoading(null)
		.resetViewBeforeLoading(false)
		.showImageForEmptyUri(R.drawable.live_curepg)
		.showImageOnFail(R.drawable.live_curepg)
        .cacheInMemory(true)
        .cacheOnDisc(false)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .build();
	    
	    // Same as the old-frame options but with no fallback drawable for an empty URI or a
	    // failure.
	    mDisplayConfigLiveCurNew = new DisplayImageOptions.Builder()
        .showImageOnLoading(0)
        .showImageOnLoading(null)
		.resetViewBeforeLoading(false)
        .cacheInMemory(true)
        .cacheOnDisc(false)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .build();
	}
	
	public static DisplayImageOptions getVodConfig() {
		return mDisplayConfigVod;
	}
	
	public static DisplayImageOptions getLiveConfig() {
		return mDisplayConfigLive;
	}
	
	public static DisplayImageOptions getLiveCurConfigOld() {
		return mDisplayConfigLiveCurOld;
	}
	
	public static DisplayImageOptions getLiveCurConfigNew() {
		return mDisplayConfigLiveCurNew;
	}
	
	public static DisplayImageOptions getLiveDetailSmallConfig() {
		return mDisplayConfigLiveDetailSmall;
	}
	
	/**
	 * For example, meta 5 is live and gets the live options, while meta 3 gets the on-demand
	 * options.
	 */
	public static DisplayImageOptions getConfig(MediaBean mediaBean) {
		if (isLive(mediaBean)) {
			return getLiveConfig();
		} else {
			return getVodConfig();
		}
	}
	
	/**
	 * Null media or any meta outside 0, 5, 7 and 8 counts as not live.
	 */
	public static boolean isLive(MediaBean mediaBean) {
		if (mediaBean != null) {
			// meta types handled as live media
			switch (mediaBean.getMeta()) {
			case 0:
			case 5:
			case 7:
			case 8:
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Narrower than isLive: meta 8 is live but not a live channel, so it returns false here.
	 */
	public static boolean isLiveChannel(MediaBean mediaBean) {
		if (mediaBean != null) {
			// meta types handled as live channels
			switch (mediaBean.getMeta()) {
			case 0:
			case 5:
			case 7:
				return true;
			}
		}

		return false;
	}
	
	public static void setMediaInfo(MediaBean mediaBean, TextView infoTxtV) {
		// Meta values not listed in any case leave the text view's text and colour unchanged.
		switch (mediaBean.getMeta()) {
		case 0:
		case 5:
		case 7:
		{
			// live: show the time range of the current EPG entry
			String time = "";
			if (mediaBean != null) {
				// The current EPG entry is looked up by media id; with no entry the text is set to
				// an empty string.
				EPGBean epg = LiveUtils.getCurEpgBean(mediaBean.getId());
				if (epg!=null) {
					time = sdf.format(epg.getUtcMs())+"-"+ sdf.format(epg.getEndUtcMs());
				}
			}
			infoTxtV.setText(time);
			infoTxtV.setTextColor(infoTxtV.getResources().getColor(R.color.home_media_info));
		} break;
		case 2:
			// For example, total 40 and current 12 shows the update-to string with 12; total 40
			// and current 40 shows the update-all string with 40.
			if (mediaBean.getTotalSerial() > mediaBean.getCurSerial()) {
				infoTxtV.setText(infoTxtV.getResources().getString(R.string.home_drama_update_to, mediaBean.getCurSerial()));
			} else {
				infoTxtV.setText(infoTxtV.getResources().getString(R.string.home_drama_update_all, mediaBean.getTotalSerial()));
			}
			infoTxtV.setTextColor(infoTxtV.getResources().getColor(R.color.home_media_info));
			break;
		case 1:
		case 3:
		case 6:
			// The score is stored in tenths, so 87 is shown as "8.7".
			infoTxtV.setText(mediaBean.getScore() / 10 + "." + mediaBean.getScore() % 10);
			infoTxtV.setTextColor(infoTxtV.getResources().getColor(R.color.score_color));
			break;
		case 4:
			infoTxtV.setText(infoTxtV.getResources().getString(R.string.home_variety_update, mediaBean.getCurSerial()));
			infoTxtV.setTextColor(infoTxtV.getResources().getColor(R.color.home_media_info));
			break;
		}
	}
}
