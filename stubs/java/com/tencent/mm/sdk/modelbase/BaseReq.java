// Stand-in for com.tencent.mm.sdk.modelbase.BaseReq (the WeChat SDK), which can't be had here.
package com.tencent.mm.sdk.modelbase;

/** A request to the WeChat app. */
public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
