// Stand-in for cn.sharesdk.wechat.moments.WechatMoments (ShareSDK's WechatMoments platform), which can't be had here.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Throwable clientMissing() {
		return new WechatClientNotExistException();
	}
}
