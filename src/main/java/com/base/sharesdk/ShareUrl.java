/*
 * Builds share links as plain strings. The media links point to a portal play page and carry
 * mediaId, columnId and meta from a MediaBean, with an optional type. The UGC links point to a
 * second page, fix meta at 2, add phoneId from Parameter.getUser() and take an optional
 * columnType. The live link uses the host from Parameter.getEpgs(). Values are appended as they
 * are, with no URL encoding.
 */
package com.base.sharesdk;

import android.text.TextUtils;

import com.base.util.SWToast;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.children.data.UserBean;
import com.privenor.niceplay.uhd.R;

public class ShareUrl {
	/** 自媒体的分享类型 */
	public static final int TYPE_FM = 1;

	/**
	 * 获取媒资地址
	 * 
	 * @param MediaBean         mediaBean : 媒资
	 * @return String : 对应的媒资url
	 */
	public static String getShareUrlMedia(MediaBean mediaBean) {
		// A null bean yields null; ShareUtil.ShowShare then treats that as an empty url and shows
		// the failure toast.
		if (mediaBean == null) {
			return null;
        }
		StringBuilder sb_url = new StringBuilder();
		// With id 42, columnId 7 and meta 1 this ends "?mediaId=42&columnId=7&meta=1". A getter
		// that returns null is appended as the text "null".
		sb_url.append("http://epg.tvportal.example/portal/#/vodPlay?")
		.append("mediaId=").append(mediaBean.getId())
		.append("&columnId=").append(mediaBean.getColumnId())
		.append("&meta=").append(mediaBean.getMeta());
		return sb_url.toString();
	}

	/**
	 * 获取媒资地址
	 * @param MediaBean         mediaBean : 媒资
	 * @param int               type      : 类型
	 * @return String : 对应的媒资url
	 */
	public static String getShareUrlMedia(MediaBean mediaBean, int type) {
		if (mediaBean == null) {
			return null;
        }
        StringBuilder sb_url = new StringBuilder();
		// Same link as the one-argument version with "&type=" added at the end.
		sb_url.append("http://epg.tvportal.example/portal/#/vodPlay?")
		.append("mediaId=").append(mediaBean.getId())
		.append("&columnId=").append(mediaBean.getColumnId())
		.append("&meta=").append(mediaBean.getMeta())
		.append("&type=").append(type);
		return sb_url.toString();
	}

	/**
	 * 获取点赞、评论、用户信息的分享地址；海报、标题和播放地址直接获取媒资播放地址://直接传递id
	 * 
	 * @param UserBean          user : 用户
	 * @return String : 对应的媒资url
	 */
	public static String getShareUrlForUGC(UserBean user) {
		if (user == null) {
			return null;
		}
		StringBuilder sb_url = new StringBuilder();
		// Takes the ids from the user's media; meta is always 2, and phoneId is read from
		// Parameter.getUser() each time the method is called.
		sb_url.append("http://itv.tvportal.example:8083/uic/sinkiang/babyShare/#/main?")
		.append("mediaId=").append(user.getMediaId())
		.append("&columnId=").append(user.getColumnId())
		.append("&meta=2")
		.append("&phoneId=").append(Parameter.getUser());
		return sb_url.toString();
	}

	/**
	 * 获取点赞、评论、用户信息的分享地址；海报、标题和播放地址直接获取媒资播放地址://直接传递id
	 * 
	 * @param UserBean          user : 用户
	 * @param String            columnType : 栏目类型,例如WeiLive、BabyShow(宝贝秀)
	 * @return String : 对应的媒资url
	 */
	public static String getShareUrlForUGC(UserBean user, String columnType) {
		if (user == null) {
			return null;
		}
		StringBuilder sb_url = new StringBuilder();
		// columnType goes between columnId and meta; a null columnType appears as
		// "columnType=null".
		sb_url.append("http://itv.tvportal.example:8083/uic/sinkiang/babyShare/#/main?")
		.append("mediaId=").append(user.getMediaId())
		.append("&columnId=").append(user.getColumnId())
		.append("&columnType=").append(columnType)
		.append("&meta=2")
		.append("&phoneId=").append(Parameter.getUser());
		return sb_url.toString();
	}

	/**
	 * 获取点赞、评论、用户信息的分享地址；海报、标题和播放地址直接获取媒资播放地址://直接传递id
	 * 
	 * @param MediaBean         mediaBean : 媒资
	 * @return String : 对应的媒资url
	 */
	public static String getShareUrlForUGC(MediaBean mediaBean) {
		if (mediaBean == null) {
			return null;
		}
		StringBuilder sb_url = new StringBuilder();
		// Same layout as the UserBean version, but mediaId comes from the bean's own id.
		sb_url.append("http://itv.tvportal.example:8083/uic/sinkiang/babyShare/#/main?")
		.append("mediaId=").append(mediaBean.getId())
		.append("&columnId=").append(mediaBean.getColumnId())
		.append("&meta=2")
		.append("&phoneId=").append(Parameter.getUser());
		return sb_url.toString();
	}

	/**
	 * 获取点赞、评论、用户信息的分享地址；海报、标题和播放地址直接获取媒资播放地址://直接传递id
	 * 
	 * @param MediaBean         mediaBean : 媒资
	 * @param String            columnType : 栏目类型,例如WeiLive、BabyShow(宝贝秀)
	 * @return String : 对应的媒资url
	 */
	public static String getShareUrlForUGC(MediaBean mediaBean, String columnType) {
		if (mediaBean == null) {
			return null;
		}
		StringBuilder sb_url = new StringBuilder();
		sb_url.append("http://itv.tvportal.example:8083/uic/sinkiang/babyShare/#/main?")
		.append("mediaId=").append(mediaBean.getId())
		.append("&columnId=").append(mediaBean.getColumnId())
		.append("&columnType=").append(columnType)
		.append("&meta=2")
		.append("&phoneId=").append(Parameter.getUser());
		return sb_url.toString();
	}

	/**
	 * 获取直播节目分享链接
	 * 
	 * @param String _id :媒资id
	 * @return String 返回地址
	 */
	public static String getShareUrlWeiLive(String _id) {
		String url = null;
		// An empty id shows the failure toast and returns null. Otherwise id "abc" produces a link
		// ending "share.html?id=abc" on the host from Parameter.getEpgs().
		if (TextUtils.isEmpty(_id)) {
			SWToast.getToast().toast(R.string.share_fail_null, true);
		} else {
			url = "http://" + Parameter.getEpgs() + "/html5/page/vod/share.html?id=" + _id;
		}
		return url;
	}

}
