// Stand-in for com.tencent.mm.sdk.modelpay.PayResp (the WeChat SDK), which can't be had here.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** The WeChat app's answer to a PayReq. */
public class PayResp extends BaseResp {
	public String prepayId;

	@Override
	public int getType() {
		return PayReq.TYPE;
	}
}
