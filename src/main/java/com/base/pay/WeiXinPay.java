/*
 * Requests a WeChat app payment order for a media item through SoapClient, hands the reply to a
 * listener, and then launches the payment. WXPay stores the item and listener in fields and runs
 * wxPayTask on a fresh single-thread executor. The task's background step calls
 * SoapClient.WXPayBuy, and its completion step on the main thread builds and sends a PayReq.
 */
package com.base.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClient.WXBeanResponse;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.Executors;

public class WeiXinPay {

	private static final String TAG = "WeiXinPay";
	private Context mContext;
	private IWXAPI api;
	private MediaBean mBean;
	private PayListener mPayListener = null;

	public WeiXinPay(Context context) {
		mContext = context;
	}

	public void WXPay(MediaBean bean, String cameraid, PayListener payListener) {
		mBean = bean;
		mPayListener = payListener;
		wxPayTask pt = new wxPayTask(cameraid);
		// The empty string argument is never read; doInBackground uses only the camera id given to
		// the task's constructor.
		pt.executeOnExecutor(Executors.newSingleThreadExecutor(), "");
	}

	/**
	 * 微信支付的异步任务
	 */
	private class wxPayTask extends AsyncTask<String, Integer, WXBeanResponse> {
		private String caremaid;

		private wxPayTask(String caremaid) {
			this.caremaid = caremaid;
		}

		@Override
		protected WXBeanResponse doInBackground(String... params) {
			WXBeanResponse response = null;
			// With no item set, the task returns null, and that null still reaches the listener.
			if (null == mBean) {
				Log.e(TAG, "null == mBean");
			} else {
				Log.i(TAG, "wxPayTask cameraId: " + caremaid );
				// A null or empty camera id falls back to the user from Parameter as the first
				// argument of WXPayBuy.
				if(caremaid == null || "".equals(caremaid))
					response = SoapClient.WXPayBuy(Parameter.getUser(),
							mBean.getId(), false, mBean.getDescription());
				else
					response = SoapClient.WXPayBuy(caremaid, mBean.getId(),
							false, mBean.getDescription());
			}
			return response;
		}

		@Override
		protected void onPostExecute(WXBeanResponse result) {
			// The listener receives the result first, including null or a non-200 status.
			mPayListener.weixin(result);
			// The payment request is sent only for a 200 status that carries order details, and
			// the API is registered under the returned app id before sending.
			if (null != result && result.statusCode == 200
					&& result.bean != null) {
				PayReq req = new PayReq();
				api = WXAPIFactory.createWXAPI(mContext, result.bean.getAppId());
				req.appId = result.bean.getAppId();
				req.partnerId = result.bean.getMchId();
				req.prepayId = result.bean.getPrepayId();
				req.nonceStr = result.bean.getNonceStr();
				req.timeStamp = result.bean.getTimeStamp();
				req.packageValue = result.bean.getPackageValue();
				req.sign = result.bean.getSign();

				api.registerApp(req.appId);
				api.sendReq(req);
			}
			super.onPostExecute(result);
		}

	}
}
