// Stand-in for com.alipay.sdk.app.PayTask (Alipay's payment SDK), which can't be had here.
// Billing answers unpaid: every payment comes back as cancelled ("6001"), nothing is paid.
package com.alipay.sdk.app;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;

/** Pays an order that the server signed, in Alipay's payment screens. */
public class PayTask {

	public static final String RESULT_UNPAID = "6001";

	private final Activity mActivity;

	public PayTask(Activity activity) {
		mActivity = activity;
	}

	/** The result of paying the order: resultStatus, result and memo. */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", RESULT_UNPAID);
		result.put("result", "");
		result.put("memo", "not paid");
		return result;
	}
}
