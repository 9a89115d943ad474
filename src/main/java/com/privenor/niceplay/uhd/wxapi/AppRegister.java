/*
 * Broadcast receiver that, on any received intent, creates an IWXAPI through WXAPIFactory and
 * registers the app under WXConstants.APP_ID.
 */
package com.privenor.niceplay.uhd.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		api.registerApp(WXConstants.APP_ID);
	}
}
