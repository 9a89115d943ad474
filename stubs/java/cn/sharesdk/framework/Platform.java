// Stand-in for cn.sharesdk.framework.Platform (ShareSDK's share platform: WeChat, Weibo ...),
// which can't be had here. No platform's client app is reachable, so every share ends in
// onError with the platform's "client not installed" error.
package cn.sharesdk.framework;

import java.util.HashMap;

/** One platform that content is shared to. */
public abstract class Platform {

	public static final int ACTION_SHARE = 9;
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	/** What is shared: text, title, image and links. */
	public static class ShareParams {
		private final HashMap<String, Object> mParams = new HashMap<String, Object>();

		public void setText(String text) { mParams.put("text", text); }
		public String getText() { return (String) mParams.get("text"); }
		public void setTitle(String title) { mParams.put("title", title); }
		public String getTitle() { return (String) mParams.get("title"); }
		public void setTitleUrl(String url) { mParams.put("titleUrl", url); }
		public String getTitleUrl() { return (String) mParams.get("titleUrl"); }
		public void setImageUrl(String url) { mParams.put("imageUrl", url); }
		public String getImageUrl() { return (String) mParams.get("imageUrl"); }
		public void setImagePath(String path) { mParams.put("imagePath", path); }
		public String getImagePath() { return (String) mParams.get("imagePath"); }
		public void setUrl(String url) { mParams.put("url", url); }
		public String getUrl() { return (String) mParams.get("url"); }
		public void setSite(String site) { mParams.put("site", site); }
		public String getSite() { return (String) mParams.get("site"); }
		public void setSiteUrl(String url) { mParams.put("siteUrl", url); }
		public String getSiteUrl() { return (String) mParams.get("siteUrl"); }
		public void setShareType(int type) { mParams.put("shareType", type); }
		public int getShareType() { Integer t = (Integer) mParams.get("shareType"); return t == null ? 0 : t; }
	}

	private PlatformActionListener mListener;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public PlatformActionListener getPlatformActionListener() {
		return mListener;
	}

	/** The error a share to this platform ends in when its client app is not there. */
	protected abstract Throwable clientMissing();

	/** Hands the share to the platform's client app: there is none here, so the listener gets the error. */
	public void share(ShareParams params) {
		if (mListener != null) {
			mListener.onError(this, ACTION_SHARE, clientMissing());
		}
	}
}
