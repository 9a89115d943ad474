// Stand-in for cn.sharesdk.wechat.utils.WechatClientNotExistException (ShareSDK), which can't be had here.
package cn.sharesdk.wechat.utils;

/** A share to Wechat found no Wechat client app on the phone. */
public class WechatClientNotExistException extends Exception {
	private static final long serialVersionUID = 1L;

	public WechatClientNotExistException() {
		super("the Wechat client is not installed");
	}
}
