package com.huawei.rcs;

import android.app.Application;
import android.content.Context;

import com.huawei.rcs.login.LoginApi;
import com.huawei.usp.UspSys;
import com.huawei.uspos.android.UspOsAndroid;

import java.io.File;

/**
 * The application of an app built on the RCS SDK: it starts the stack (UspSys with the Android
 * host, which loads the native libraries) and the login module, before the app's own onCreate
 * work, and stands as the SDK's context through getInstance.
 */
public class RCSApplication extends Application {
    private static RCSApplication instance = null;

    /**
     * Null until the application is attached, or when the app's application is another class.
     */
    public static RCSApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String workPath = getFilesDir().getAbsolutePath();
        UspSys.initial(workPath, workPath + File.separator + "log", new UspOsAndroid(this));
        LoginApi.init(this);
    }
}
