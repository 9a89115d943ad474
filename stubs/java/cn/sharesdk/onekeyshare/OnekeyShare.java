// Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK's one-key share panel), which can't
// be had here. show() offers the share to the platforms the panel lists: there are none here (no
// platform's client app is reachable), so the callback is told the share was cancelled.
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.content.Context;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/** Collects what is shared, then shows the panel. */
public class OnekeyShare implements PlatformActionListener {

	private final Platform.ShareParams mParams = new Platform.ShareParams();
	private PlatformActionListener mCallback;
	private PlatformListFakeActivity.OnShareButtonClickListener mShareButtonListener;
	private OnekeyShareTheme mTheme = OnekeyShareTheme.CLASSIC;
	private boolean mSilent;
	private boolean mSSODisabled;

	public void disableSSOWhenAuthorize() { mSSODisabled = true; }
	public void setTitle(String title) { mParams.setTitle(title); }
	public void setTitleUrl(String url) { mParams.setTitleUrl(url); }
	public void setText(String text) { mParams.setText(text); }
	public void setUrl(String url) { mParams.setUrl(url); }
	public void setSite(String site) { mParams.setSite(site); }
	public void setSiteUrl(String url) { mParams.setSiteUrl(url); }
	public void setImageUrl(String url) { mParams.setImageUrl(url); }
	public void setImagePath(String path) { mParams.setImagePath(path); }
	public void setSilent(boolean silent) { mSilent = silent; }
	public void setTheme(OnekeyShareTheme theme) { mTheme = theme; }
	public void setCallback(PlatformActionListener callback) { mCallback = callback; }

	public void setOnShareButtonClickListener(PlatformListFakeActivity.OnShareButtonClickListener listener) {
		mShareButtonListener = listener;
	}

	/** What the panel shares. */
	public Platform.ShareParams getShareParams() {
		return mParams;
	}

	public void show(Context context) {
		if (mCallback != null) {
			mCallback.onCancel(null, Platform.ACTION_SHARE);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}
}
