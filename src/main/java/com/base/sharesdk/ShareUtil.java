/*
 * Opens the OnekeyShare platform picker for a piece of content. The MediaBean overload takes the
 * description, image and title from the bean, builds the url through ShareUrl.getShareUrlMedia,
 * and passes them to the string overload. The string overload checks the url, fills in defaults,
 * shortens the text, configures OnekeyShare and shows it with the application context, which it
 * also keeps in the static mContext.
 */
package com.base.sharesdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;

import com.base.util.SWToast;
import com.jalnotor.sdk.media.MediaBean;
import com.privenor.niceplay.uhd.R;

import java.util.HashMap;
import java.util.List;

/**
 * 分享工具类
 * 
 */
@SuppressLint("NewApi")
public class ShareUtil {
	private static final String TAG = "ShareUtil";
	public static Context mContext = null;

	/**
	 * 分享功能
	 * 
	 * @param MediaBean             mediaBean : 媒资
	 * @param Context               context : 应用上下文
	 */
	public static void ShowShare(Context context, MediaBean mediaBean) {
		if (mediaBean != null) {
			// A null bean is only logged; no toast is shown.
			ShowShare(context, mediaBean.getDescription(), ShareUrl.getShareUrlMedia(mediaBean), mediaBean.getImage(), mediaBean.getTitle());
		} else {
			Log.e(TAG, "mediaBean == null");
		}
	}

	/**
	 * 分享功能
	 * 
	 * @param String                desc : 自定义字符串
	 * @param String                url : 连接
	 * @param String                img_url : 海报图标
	 * @param String                title : 标题
	 * @param Context               context : 应用上下文
	 */
	public static void ShowShare(Context context, String desc, String url, String img_url, String title) {
		// Stops before any state is touched, so mContext keeps its earlier value.
		if (TextUtils.isEmpty(url)) {
			Log.e(TAG, "url = " + url + ", title = " + title);
			SWToast.getToast().toast(R.string.share_fail_null, Toast.LENGTH_SHORT);
			return;
		}
		mContext = context.getApplicationContext();
		final OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		if (TextUtils.isEmpty(title)) {
			title = context.getString(R.string.share);
		}
		if (TextUtils.isEmpty(desc)) {
			desc = context.getString(R.string.share);
		}

		// 分享文本最多50个字符
		if (desc.length() > 50) {
			desc = desc.substring(0, 50);
		}
		// 标题
		oks.setTitle(title);
		// 标题链接
		oks.setTitleUrl(url);
		// 分享文本
		oks.setText(desc);

		// The listener is empty, so a share-button click adds no behaviour of its own.
		oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {
			@Override
			public void onClick(View view, List<Object> shareList) {
			}
		});

		// Each callback hands the event back to the same OnekeyShare instance.
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(final Platform platform, final int action, final Throwable t) {
				oks.onError(platform, action, t);
			}

			@Override
			public void onComplete(final Platform platform, final int action, final HashMap<String, Object> res) {
				oks.onComplete(platform, action, res);
			}

			@Override
			public void onCancel(final Platform platform, final int action) {
				oks.onCancel(platform, action);
			}
		});
		oks.setUrl(url);
		oks.setSilent(true);
		oks.setSite(context.getString(com.baiiu.filter.R.string.app_name));
		oks.setSiteUrl(url);
		oks.setTheme(OnekeyShareTheme.CLASSIC);

		// 分享内容
		if (!TextUtils.isEmpty(img_url)) {
			// A value starting with "http" is sent as an image URL. A value starting with "/" and
			// shorter than 1000 characters is sent as a local file path. Any other value sends no
			// image.
			if (img_url.startsWith("http")) {
				oks.setImageUrl(img_url);
			} else if (img_url.startsWith("/")) {
				if (img_url.length() < 1000) {
					oks.setImagePath(img_url);
				}
			}
		}
		Log.i(TAG, "content = " + desc + ", title = " + title + ", url = " + url + ", imgUrl = " + img_url);

		// Shown with the application context stored above, not the caller's context.
		oks.show(mContext);
	}
}
