/*
 * Debounces change notifications for the contact data owned by ContactDataManager. Each onChange
 * cancels any waiting refresh task and schedules a new ContactChangeRefreshTask 1800 ms later on a
 * shared Timer, so a burst of changes triggers a single refresh. When CAB discovery is not
 * supported, it also reschedules a PendingNumbersTask 4000 ms later; otherwise it drops the queued
 * numbers.
 */
package com.huawei.rcs.contact;

import android.database.ContentObserver;
import android.os.Handler;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCapq;

import java.util.Timer;
import java.util.TimerTask;

final class ContactChangeObserver extends ContentObserver {
    final ContactDataManager outer;
    private TimerTask pendingDbTask;
    private TimerTask pendingTask;
    /**
     * The Timer is a daemon, so its tasks never keep the process alive. Both task kinds run one at
     * a time on this Timer's single thread.
     */
    private Timer timer = new Timer(true);

    ContactChangeObserver(ContactDataManager outer, Handler handler) {
        super(handler);
        this.outer = outer;
    }

    @Override
    public final void onChange(boolean selfChange) {
        LogApi.d("Contact_ContactsManager", "onChange enter");
        super.onChange(selfChange);
        if (this.pendingTask != null) {
            this.pendingTask.cancel();
        }
        this.pendingTask = new ContactChangeRefreshTask(this);
        this.timer.schedule(this.pendingTask, 1800);
        if (SciCapq.supportCabDiscovery()) {
            this.outer.pendingNumbers.clear();
            return;
        }
        if (this.pendingDbTask != null) {
            this.pendingDbTask.cancel();
        }
        this.pendingDbTask = new PendingNumbersTask(this);
        this.timer.schedule(this.pendingDbTask, 4000);
    }
}
