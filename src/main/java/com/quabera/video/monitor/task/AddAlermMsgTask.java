/*
 * Sends one notification bean to CameraManager.addNotification on a background thread as a
 * fire-and-forget call; no result or callback comes back to the caller.
 */
package com.quabera.video.monitor.task;

import android.os.AsyncTask;

import com.quabera.video.monitor.bean.NotificationBean;
import com.quabera.video.monitor.http.CameraManager;

public class AddAlermMsgTask extends AsyncTask<Void, String, String> {
    private NotificationBean bean;

    public AddAlermMsgTask(NotificationBean bean) {
        this.bean = bean;
    }

    @Override
    protected String doInBackground(Void... params) {
        CameraManager.addNotification(bean);
        return null;
    }
}
