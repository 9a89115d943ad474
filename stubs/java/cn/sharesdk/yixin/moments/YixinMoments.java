// Stand-in for cn.sharesdk.yixin.moments.YixinMoments (ShareSDK's YixinMoments platform), which can't be had here.
package cn.sharesdk.yixin.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.yixin.utils.YixinClientNotExistException;

public class YixinMoments extends Platform {
	public static final String NAME = "YixinMoments";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Throwable clientMissing() {
		return new YixinClientNotExistException();
	}
}
