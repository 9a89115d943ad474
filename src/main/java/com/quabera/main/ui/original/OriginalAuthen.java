/*
 * Decides for one media item whether isShow is raised: free or null items never raise it, while
 * priced items raise it for the default user or when the remote SOAP check fails.
 */
package com.quabera.main.ui.original;

import android.util.Log;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;

public class OriginalAuthen {
	private static final String TAG = "OriginalAuthen";
	public boolean authen(MediaBean mBean) {
		boolean isShow = false;
		if (mBean != null) {
			Log.i(TAG, "price " + mBean.getPrice());
			if (mBean.getPrice()>=1) {
				if(!DefaultParam.user.equals(Parameter.getUser())){
					SoapClient.AuthenResponse mAuthenResponse = SoapClient.authen(Parameter.getUser(), Parameter.get("terminal_id"),
							mBean.getId());
					// A null response counts as a failed check.
					if (mAuthenResponse != null && mAuthenResponse.result) {
						isShow = false;
					} else {
						isShow = true;
					}
					
				} else {
					isShow = true;
				}
			}
		}
		return isShow;
	}
}
