/*
 * Receives Android call broadcasts and forwards the phone's circuit-switched call state to
 * SciCapq.notifyCsCallState, keeping a static flag that says whether such a call is in progress.
 * Outgoing-call broadcasts report dialing; phone-state broadcasts report ringing, active or idle.
 * On off-hook, the foreground VoIP session can be put on hold. The static settings let other code
 * switch the monitoring and the hold behaviour on or off.
 */
package com.huawei.rcs.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapq;

/**
 * 外发cs呼叫广播接收者
 * 
 * 
 */
public final class CsCallStateReceiver extends BroadcastReceiver  {
    /** Whether the phone has no CS call: ringing and off-hook clear it, idle sets it. */
    private static volatile boolean csCallStateIdle = true;
    /** Whether the phone's call state is followed (a setting of CallApi). */
    private static volatile boolean monitorSysCallStatus = true;
    /** Whether a CS call puts the VoIP call on hold (a setting of CallApi). */
    private static volatile boolean csCallHoldVoip;

    public static boolean isCSCallStateIdle() {
        return csCallStateIdle;
    }

    public static void setMonitorSysCallStatus(boolean monitor) {
        monitorSysCallStatus = monitor;
    }

    public static boolean isMonitorSysCallStatus() {
        return monitorSysCallStatus;
    }

    public static void setCsCallHoldVoip(boolean hold) {
        csCallHoldVoip = hold;
    }

    public static boolean isCsCallHoldVoip() {
        return csCallHoldVoip;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        LogApi.d("ContactCsCallStateReceiver", "onReceive: action " + action);
        // With monitoring off, every broadcast is dropped after logging, so csCallStateIdle keeps
        // its last value.
        if (!monitorSysCallStatus) {
            return;
        }
        if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            LogApi.d("ContactCsCallStateReceiver", "onReceive outgoing numuber: " + number);
            // Dialing is reported only when the SIM card is ready and the number is non-empty;
            // otherwise nothing is sent.
            if (SysApi.PhoneUtils.isSimCardReady(context)) {
                if (!TextUtils.isEmpty(number)) {
                    // 3: dialing
                    SciCapq.notifyCsCallState(number, 3);
                }

            } else {
                LogApi.d("ContactCsCallStateReceiver", "SimCard is not ready");
            }
        } else {
            // Any other action is treated as a phone-state broadcast; EXTRA_STATE is compared with
            // the three TelephonyManager states, and an unknown or null state matches none of
            // them.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            
            LogApi.d("ContactCsCallStateReceiver", "onReceive: cscall state " + state + " number = " + number);
            
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                if (TextUtils.isEmpty(number)) {
                    // A ringing call with a hidden or missing number still gets a non-empty
                    // placeholder, so the alert is reported.
                    number = "invalidnumber";
                }
                
                // 2: alerting
                csCallStateIdle = false;
                SciCapq.notifyCsCallState(number, 2);
            }

            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                // no calls and idle state.
                csCallStateIdle = true;
                // Idle is reported with no number, only the state code 0.
                SciCapq.notifyCsCallState(null, 0);
            }

            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                // 1: active
                csCallStateIdle = false;
                SciCapq.notifyCsCallState(null, 1);
                // The hold happens only when csCallHoldVoip is set, a foreground VoIP session
                // exists and it says it can hold.
                CallSession voip = csCallHoldVoip ? CallApi.getForegroudCallSession() : null;
                if (voip != null && voip.isAbleToHold()) {
                    voip.hold();
                }
            }
        }
    }
}
