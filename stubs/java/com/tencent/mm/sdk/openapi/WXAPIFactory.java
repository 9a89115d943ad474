// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (the WeChat SDK), which can't be had here.
// There is no WeChat app to pay in: a request is never sent, so an order stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** The extras of the intent in which the WeChat app answers. */
	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	public static final String EXTRA_ERRSTR = "_wxapi_baseresp_errstr";
	public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(appId);
	}

	private static class Api implements IWXAPI {
		private String mAppId;

		Api(String appId) {
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			mAppId = appId;
			return appId != null && appId.length() > 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Log.i("WXAPI", "no WeChat app: request of type " + req.getType() + " not sent, app " + mAppId);
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
				return false;
			}
			if (intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != PayReq.TYPE) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, PayResp.ErrCode.ERR_COMM);
			resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
