// Stand-in for cn.sharesdk.wechat.friends.Wechat (ShareSDK's Wechat platform), which can't be had here.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Throwable clientMissing() {
		return new WechatClientNotExistException();
	}
}
