/*
 * Activity that receives payment results through IWXAPIEventHandler. onCreate and onNewIntent both
 * hand the current intent to an IWXAPI created with WXConstants.APP_ID, which then calls onReq or
 * onResp. onResp logs the error code, finishes the activity and, for type 5 responses, sets a
 * message in the hidden result layout for each known error code.
 */
package com.privenor.niceplay.uhd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.privenor.niceplay.uhd.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;
	private TextView mVtxtMsg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxpay_result);
		// The result layout is loaded only so that the message view can be found; its root stays
		// hidden.
		findViewById(R.id.root).setVisibility(View.GONE);
		mVtxtMsg = (TextView)findViewById(R.id.msg);
		api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Updating the stored intent keeps getIntent in step with the intent that was just
		// delivered before it is handed to the API.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "onPayFinish, errCode = " + resp.errCode);
		finish();
		// 5: pay command response
		if (resp.getType() == 5) {
			// An error code with no matching case leaves the message text unchanged.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK: mVtxtMsg.setText("支付成功！"); break;
				case BaseResp.ErrCode.ERR_USER_CANCEL: mVtxtMsg.setText("您取消了支付"); break;
				case BaseResp.ErrCode.ERR_COMM: mVtxtMsg.setText("一般错误"); break;
				case BaseResp.ErrCode.ERR_SENT_FAILED: mVtxtMsg.setText("发送失败"); break;
				case BaseResp.ErrCode.ERR_UNSUPPORT: mVtxtMsg.setText("不支持错误"); break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED: mVtxtMsg.setText("认证被否决"); break;
			}
		}
	}
}
