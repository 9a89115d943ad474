/*
 * Service that listens for connectivity-change broadcasts and shows a toast when connectivity is
 * lost or comes back while the app is in the foreground. mLastConnected holds the last state seen,
 * so a toast appears only on a change of state, not on every broadcast. The receiver is registered
 * in onCreate and unregistered in onDestroy. It is meant to be started rather than bound, since
 * onBind returns null.
 */
package com.base.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.privenor.niceplay.uhd.R;

public class NetWatchService extends Service {
    private static final String TAG = "NetWatchService";
    /**
     * Starts true, so a first broadcast saying "connected" shows no toast, while a first broadcast
     * saying "no connectivity" does.
     */
    private boolean mLastConnected = true;
    private ActivityManager mActivityManager = null;
    /**
     * Every broadcast updates mLastConnected, even when no toast is shown. For example, a loss in
     * the background sets false silently, and a later recovery in the foreground then shows the
     * "yes" toast.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without EXTRA_NO_CONNECTIVITY defaults to false and so counts as
            // connected.
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                if (mLastConnected
                        && AppUtil.isAppOnForeground(NetWatchService.this)) {
                    Toast.makeText(NetWatchService.this,
                            R.string.network_watch_no, Toast.LENGTH_LONG).show();
                }
                Log.i(TAG, "network change, no connectivity");
                mLastConnected = false;
            } else {
                if (!mLastConnected
                        && AppUtil.isAppOnForeground(NetWatchService.this)) {
                    Toast.makeText(NetWatchService.this,
                            R.string.network_watch_yes, Toast.LENGTH_LONG)
                            .show();
                }
                Log.i(TAG, "network change, has connectivity");
                mLastConnected = true;
            }
        }
    };

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        try {
            // If registration fails, the exception is only printed, and the service runs on
            // without getting any network updates.
            registerReceiver(mReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, such as after a failed registration in onCreate; the empty catch
            // swallows it.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
