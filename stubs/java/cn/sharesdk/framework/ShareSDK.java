// Stand-in for cn.sharesdk.framework.ShareSDK (the share service's entry), which can't be had
// here: it hands out the platforms the app names, one instance each.
package cn.sharesdk.framework;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;
import cn.sharesdk.yixin.moments.YixinMoments;

public class ShareSDK {

	private static final HashMap<String, Platform> sPlatforms = new HashMap<String, Platform>();

	/** The platform of the name, null for one that is not registered. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = sPlatforms.get(name);
		if (platform == null) {
			if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments();
			} else if (Yixin.NAME.equals(name)) {
				platform = new Yixin();
			} else if (YixinMoments.NAME.equals(name)) {
				platform = new YixinMoments();
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else {
				return null;
			}
			sPlatforms.put(name, platform);
		}
		return platform;
	}
}
