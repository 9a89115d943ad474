/*
 * Runs 4000 ms after the last contact change when CAB discovery is unsupported, working through
 * the numbers queued in ContactDataManager.pendingNumbers. Each number whose Phone is an RCS user
 * gets a local EVENT_PHONEINFO_CHANGED broadcast. Capabilities are requested per number for small
 * queues, while larger queues trigger one batch discovery. The queue is cleared at the end.
 */
package com.huawei.rcs.contact;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCapq;

import java.util.TimerTask;

final class PendingNumbersTask extends TimerTask {
    private ContactChangeObserver observer;

    PendingNumbersTask(ContactChangeObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        boolean isBatch = false;
        int size = this.observer.outer.pendingNumbers.size();
        // Exactly 10 numbers still get individual capability requests; 11 or more switch to a
        // single batch RCS user discovery after the loop.
        if (size > 10) {
            isBatch = true;
        }
        for (int i = 0; i < size; i++) {
            String number = this.observer.outer.pendingNumbers.get(i);
            Phone phone = ContactApi.getPhone(number);
            if (phone != null && phone.isRcsUser()) {
                LogApi.d("Contact_ContactsManager", "sendBroadcastPhoneChangex " + number);
                Intent intent = new Intent(ContactApi.EVENT_PHONEINFO_CHANGED);
                intent.putExtra(ContactApi.PARAM_PHONE, phone);
                LocalBroadcastManager.getInstance(this.observer.outer.context).sendBroadcast(intent);
            }
            if (!isBatch) {
                CapabilityApi.getInstance(this.observer.outer.context).requestCapabilities(number);
            }
        }
        if (isBatch) {
            SciCapq.startBatRcsUserDiscovery();
        }
        this.observer.outer.pendingNumbers.clear();
    }
}
