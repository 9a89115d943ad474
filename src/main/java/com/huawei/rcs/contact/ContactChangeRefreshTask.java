/*
 * Runs 1800 ms after the last contact change seen by the observer and tells
 * ContactDataManager.phonesChange to rebuild for the observer's manager.
 */
package com.huawei.rcs.contact;

import java.util.TimerTask;

final class ContactChangeRefreshTask extends TimerTask {
    private ContactChangeObserver observer;

    ContactChangeRefreshTask(ContactChangeObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        ContactDataManager.phonesChange(this.observer.outer);
    }
}
