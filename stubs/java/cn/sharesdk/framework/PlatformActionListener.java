// Stand-in for cn.sharesdk.framework.PlatformActionListener (ShareSDK), which can't be had here.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Told how an action on a platform ended. */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
