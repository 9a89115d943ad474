/*
 * Shows a centred popup with share targets inflated from a layout whose views are bound by
 * ViewUtils.inject. A caller builds it with a parent view, may hide targets through the setVisible
 * methods, and then calls show with the content. show stores the content in fields, and onClick
 * later passes those fields to ShareUtilCustom.ShowShare for WeChat friends or Moments. Every
 * visibility change runs checkLeft so that the first visible target has no left margin.
 */
package com.base.sharesdk;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

public class SharePopup extends PopupWindow implements android.view.View.OnClickListener {
	/** 依附的界面 */
	public View mViewShowParent = null;
	/** QQ好友分享 */
	@ViewInject(R.id.share_to_qq)
	private View mViewQQ = null;
	/** QQ空间分享 */
	@ViewInject(R.id.share_to_qq_zone)
	private View mViewQQZone = null;
	/** 微信好友分享 */
	@ViewInject(R.id.share_to_weixin)
	private View mViewWeiXin = null;
	/** 朋友圈分享 */
	@ViewInject(R.id.share_to_friend)
	private View mViewFriend = null;
    /**内容简介*/
    private String mDesc = null;
    /**链接地址*/
    private String mUrl = null;
    /**媒资或者频道等海报地址*/
    private String mImgUrl = null;
    /**标题*/
    private String mTitle = null;

	public SharePopup(View viewShowParent) {
		// Inflated with no parent root and sized to wrap its content.
		super(LayoutInflater.from(viewShowParent.getContext()).inflate(R.layout.weilive_share, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.mViewShowParent = viewShowParent;
		// Must run before the setOnClickListener calls below, because the annotated fields stay
		// null until injection fills them.
		ViewUtils.inject(this, getContentView());

		setFocusable(true);
		// PopupWindow needs a background for outside touches to dismiss it, which
		// setOutsideTouchable relies on.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);

		mViewQQ.setOnClickListener(this);
		mViewQQZone.setOnClickListener(this);
		mViewWeiXin.setOnClickListener(this);
		mViewFriend.setOnClickListener(this);
	}

	/** 设置分享到朋友圈是否显示 */
	public void setVisibleFriend(boolean visible) {
		mViewFriend.setVisibility(visible ? View.VISIBLE : View.GONE);
		checkLeft();
	}

	/**设置分享到微信朋友是否显示*/
	public void setVisibleWeiXin(boolean visible) {
		mViewWeiXin.setVisibility(visible ? View.VISIBLE : View.GONE);
		checkLeft();
	}

	/**设置分享到QQ朋友是否显示*/
	public void setVisibleQQ(boolean visible) {
		mViewQQ.setVisibility(visible ? View.VISIBLE : View.GONE);
		checkLeft();
	}

	/**设置分享到QQ空间是否显示*/
	public void setVisibleQQZone(boolean visible) {
		mViewQQZone.setVisibility(visible ? View.VISIBLE : View.GONE);
		checkLeft();
	}

	/**验证左间距*/
	private void checkLeft() {
		// Finds the first visible target in the order QQ, QQ zone, WeChat, Moments and sets its
		// left margin to 0. If QQ is visible nothing changes. The cast assumes the targets sit in
		// a LinearLayout.
		if (mViewQQ.getVisibility() == View.GONE) {
			if (mViewQQZone.getVisibility() == View.GONE) {
				if (mViewWeiXin.getVisibility() == View.GONE) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mViewFriend.getLayoutParams();
					lp.leftMargin = 0;
					mViewFriend.setLayoutParams(lp);
				} else { // 微信好友
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mViewWeiXin.getLayoutParams();
					lp.leftMargin = 0;
					mViewWeiXin.setLayoutParams(lp);
				}
			} else { // qq空间
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mViewQQZone.getLayoutParams();
				lp.leftMargin = 0;
				mViewQQZone.setLayoutParams(lp);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Platform platform = null;
		// Only the WeChat and Moments ids choose a platform; a click on any other target only
		// dismisses the popup.
		switch (v.getId()) {
		case R.id.share_to_weixin: // 微信好友
			platform = ShareSDK.getPlatform(Wechat.NAME);
			break;
		case R.id.share_to_friend: // 微信朋友圈
			platform = ShareSDK.getPlatform(WechatMoments.NAME);
			break;
		}
		if (platform != null) {
			ShareUtilCustom.ShowShare(mViewShowParent.getContext(), mDesc, mUrl, mImgUrl, mTitle, platform);
		}
		// Runs for every click, whether or not a share was started.
		dismiss();
	}

    /**
     * 显示分享
     * @param desc ：媒资描述
     * @param url ：地址
     * @param imgUrl ：海报地址
     * @param title ：媒资标题
     */
	public void show(String desc, String url, String imgUrl, String title) {
		// An empty url shows a toast and returns without showing the popup or replacing content
		// stored earlier.
		if (TextUtils.isEmpty(url)) {
			SWToast.getToast().toast(R.string.share_fail_null, true);
			return;
		}
		if (TextUtils.isEmpty(title)) {
			// A blank title or description falls back to the generic share string.
			title = getContentView().getResources().getString(R.string.share);
		}
		if (TextUtils.isEmpty(desc)) {
			desc = getContentView().getResources().getString(R.string.share);
		}
		this.mDesc = desc;
		this.mUrl = url;
		this.mImgUrl = imgUrl;
		this.mTitle = title;
		// Centred in the parent's window; update() then applies the popup's current settings.
		showAtLocation(mViewShowParent, Gravity.CENTER, 0, 0);
        update();
	}

	public void hide() {
		dismiss();
	}
}
