/*
 * Service built on RCSService that logs each start request and leaves the start handling and
 * return value to the parent class.
 */
package com.quabera.ui.homesick;

import android.content.Intent;
import android.util.Log;

import com.huawei.rcs.RCSService;

public class BAMService extends RCSService {

    public static final String SERVICE_NAME = "com.quabera.ui.homesick.RCSService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("BAMService","onStartCommand");
       return super.onStartCommand(intent, flags, startId);
    }

}
