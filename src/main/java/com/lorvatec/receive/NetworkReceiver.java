package com.lorvatec.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorvatec.db.StatisticsDao;
import com.lorvatec.model.NetworkRecord;

/**
 * Records each change of the network connection (time and type) in the NetworkInfo table.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        NetworkRecord record = new NetworkRecord();
        record.setChangeTime(System.currentTimeMillis() + "");
        record.setNetworkType(info == null || !info.isConnected() ? "NONE" : info.getTypeName());
        StatisticsDao.getInstance(context).insertNetworkInfo(record);
    }
}
