// Stand-in for cn.sharesdk.yixin.utils.YixinClientNotExistException (ShareSDK), which can't be had here.
package cn.sharesdk.yixin.utils;

/** A share to Yixin found no Yixin client app on the phone. */
public class YixinClientNotExistException extends Exception {
	private static final long serialVersionUID = 1L;

	public YixinClientNotExistException() {
		super("the Yixin client is not installed");
	}
}
