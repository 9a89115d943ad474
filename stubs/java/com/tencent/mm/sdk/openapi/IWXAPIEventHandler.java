// Stand-in for com.tencent.mm.sdk.openapi.IWXAPIEventHandler (the WeChat SDK), which can't be had here.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Told the requests and answers that the WeChat app sends the app. */
public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
