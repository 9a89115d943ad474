// Stand-in for cn.sharesdk.yixin.friends.Yixin (ShareSDK's Yixin platform), which can't be had here.
package cn.sharesdk.yixin.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.yixin.utils.YixinClientNotExistException;

public class Yixin extends Platform {
	public static final String NAME = "Yixin";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Throwable clientMissing() {
		return new YixinClientNotExistException();
	}
}
