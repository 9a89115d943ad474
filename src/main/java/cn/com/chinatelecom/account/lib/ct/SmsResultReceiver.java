/*
 * Turns SMS broadcasts into the owning SmsLoginHelper's flags, using the broadcast's result code
 * and action.
 */
package cn.com.chinatelecom.account.lib.ct;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsResultReceiver extends BroadcastReceiver {

    final SmsLoginHelper owner;

    SmsResultReceiver(SmsLoginHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // With RESULT_OK, SEND_SMS_SUCCESS sets smsSendOk, and any other action, such as the
        // delivery report, sets smsReplyReceived. With any other code, DELIVER_SMS_SUCCESS clears
        // smsSendOk and any other action clears smsReplyReceived.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                if ("SEND_SMS_SUCCESS".equals(action)) {
                    owner.smsSendOk = true;
                } else {
                    owner.smsReplyReceived = true;
                }
                break;

            default:
                if ("DELIVER_SMS_SUCCESS".equals(action)) {
                    owner.smsSendOk = false;
                } else {
                    owner.smsReplyReceived = false;
                }

                break;
        }
    }

}
