// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (the WeChat SDK), which can't be had here.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** The app's link to the WeChat app. */
public interface IWXAPI {
	boolean registerApp(String appId);

	/** Sends the request to the WeChat app; false if it could not be sent. */
	boolean sendReq(BaseReq req);

	/** Hands an answer that the WeChat app sent in the intent to the handler; false if the intent holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
