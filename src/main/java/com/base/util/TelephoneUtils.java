/*
 * Reads the subscriber ID from the telephony service, logs it, and returns "" in place of a null
 * or empty value, so the result is never null.
 */
package com.base.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class TelephoneUtils {

    public static String getImsi(Context mContext) {
        TelephonyManager tm = (TelephonyManager)
                mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        Log.i("TelephoneUtils", "imsi " + imsi);
        if (TextUtils.isEmpty(imsi)) {
            imsi = "";
        }
        return imsi;
    }
}
