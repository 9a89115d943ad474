package com.huawei.rcs.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapq;

/**
 * 外发cs呼叫广播接收者
 * 
 * 
 */
public final class CsCallStateReceiver extends BroadcastReceiver  {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        LogApi.d("ContactCsCallStateReceiver", "onReceive: action " + action);
        // getAction is dereferenced directly, so an intent without an action throws here.
        if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            LogApi.d("ContactCsCallStateReceiver", "onReceive outgoing numuber: " + number);
            // Outgoing calls are only reported when the SIM is ready and the dialed number is
            // non-empty.
            if (SysApi.PhoneUtils.isSimCardReady(context)) {
                if (!TextUtils.isEmpty(number)) {
                    // 3: dialing
                    SciCapq.notifyCsCallState(number, 3);
                }

            } else {
                LogApi.d("ContactCsCallStateReceiver", "SimCard is not ready");
            }
        } else {
            // Any other action is treated as a phone-state change and read through
            // TelephonyManager extras.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            
            LogApi.d("ContactCsCallStateReceiver", "onReceive: cscall state " + state + " number = " + number);
            
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                if (TextUtils.isEmpty(number)) {
                    // Ringing is still reported when the number is withheld, with a fixed
                    // placeholder so the native call gets a non-empty string.
                    number = "invalidnumber";
                }
                
                // 2: alerting
                SciCapq.notifyCsCallState(number, 2);
            }

            // Idle and off-hook states carry no number; null is passed for them.
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                // no calls and idle state.
                SciCapq.notifyCsCallState(null, 0);
            }

            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                // 1: active
                SciCapq.notifyCsCallState(null, 1);
            }
        }
    }
}
