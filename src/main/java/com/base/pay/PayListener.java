/*
 * Callback that receives the SoapClient reply, possibly null, after a WeChat app payment is
 * requested.
 */
package com.base.pay;

import com.jalnotor.sdk.soap.SoapClient;

public interface PayListener {
	/**
	 * 微信APP支付时候的回调
	 */
	void weixin(SoapClient.WXBeanResponse respose);
}
