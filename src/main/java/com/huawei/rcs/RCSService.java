package com.huawei.rcs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the process of the RCS SDK running in the background, so that the login stays up and
 * incoming calls and messages arrive; the SDK itself is started by RCSApplication.
 */
public class RCSService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
