/*
 * Sends queued contact-photo ContentProviderOperations to the contacts provider in one applyBatch
 * call, after clearing the manager's photo cache.
 */
package com.huawei.rcs.contact;

import android.content.ContentProviderOperation;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.TimerTask;

final class PhotoBatchTask extends TimerTask {
    private ContactDataManager manager;

    PhotoBatchTask(ContactDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            this.manager.photoCache.clear();
            ArrayList<ContentProviderOperation> copy;
            synchronized (this.manager.pendingOperations) {
                // The queue is copied and emptied under its own lock, so producers can keep
                // queueing while the batch runs outside the lock.
                copy = (ArrayList) this.manager.pendingOperations.clone();
                this.manager.pendingOperations.clear();
            }
            this.manager.context.getContentResolver().applyBatch("com.android.contacts", copy);
            copy.clear();
            LogApi.d("Contact_ContactsManager", "writeContactPhoto applyBatch update contact photo");
        } catch (Exception e) {
            LogApi.e("Contact_ContactsManager", "writeContactPhoto applyBatch update contact photo exception " + e);
        }
        // Reached whether or not the batch succeeded, because the catch only logs.
        this.manager.timerPending = true;
    }
}
