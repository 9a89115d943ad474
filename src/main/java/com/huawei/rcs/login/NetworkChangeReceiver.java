/*
 * Broadcast receiver that, on each connectivity change, reports the network state to
 * SysApi.NetUtils as either netConnect(context, true) or notifyNetDisconnect(context). When
 * Ethernet is in use, a lost Ethernet link reports a disconnect whatever the active network says;
 * otherwise the result follows whether Android's active network exists and is available. A missing
 * active network counts as unavailable.
 */
package com.huawei.rcs.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String logTag = NetworkChangeReceiver.class.getName();

    /*
     * 当网络变化时会触发此函数，通知协议栈网络变化情况
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // May be null when no network is active; every branch below treats null like an
        // unavailable network.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // In Ethernet mode the link check comes first, so the active-network state is consulted
        // only once Ethernet is connected.
        if (SysApi.NetUtils.isUseEthernet()) {
            if (!SysApi.NetUtils.isEtherNetConnected(context)) {
                SciLog.d(logTag, "Ethernet network connection change to unavailable");
                SysApi.NetUtils.notifyNetDisconnect(context);
            } else {
                // Ethernet connected but active network missing or unavailable is still reported
                // as a disconnect.
                if (info != null && info.isAvailable()) {
                    SciLog.d(logTag, "network connection change to available");
                    SysApi.NetUtils.netConnect(context, true);
                } else {
                    SciLog.d(logTag, "network connection change to unavailable");
                    SysApi.NetUtils.notifyNetDisconnect(context);
                }
            }
        } else if (info != null && info.isAvailable()) {
            SciLog.d(logTag, "network connection change to available");
            SysApi.NetUtils.netConnect(context, true);
        } else {
            SciLog.d(logTag, "network connection change to unavailable");
            SysApi.NetUtils.notifyNetDisconnect(context);
        }
    }
}
