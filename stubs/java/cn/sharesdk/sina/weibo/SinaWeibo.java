// Stand-in for cn.sharesdk.sina.weibo.SinaWeibo (ShareSDK's Weibo platform), which can't be had here.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Throwable clientMissing() {
		return new IllegalStateException("the Weibo client is not installed");
	}
}
