/*
 * Returns the quality options for a channel, taking them from a static in-memory map when present
 * and otherwise fetching them through QualityDataUtil and caching a non-empty result. Callers get
 * a shallow copy of the cached list, so changing that list leaves the cache alone, though the
 * QualityBean objects are shared.
 */
package com.jalnotor.sdk.quality;

import android.util.Log;

import com.jalnotor.sdk.soap.SoapClient;

import java.util.ArrayList;
import java.util.HashMap;

public class QualityManager {

    private static final String TAG = "QualityManager";
    private static HashMap<String, ArrayList<QualityBean>> map = new HashMap<String, ArrayList<QualityBean>>();

    public static ArrayList<QualityBean> get(String channelId) {
        ArrayList<QualityBean> qualityList = null;
        // The composed key, which uses the part of the EPG string before the first colon, is only
        // logged; the map itself is keyed by the raw channelId.
        String key = "quality_" + SoapClient.getEpgs().split(":")[0] + "_" + channelId;
        Log.i(TAG, "Get quality, key =" + key);
        if (map.get(channelId) != null && map.get(channelId).size() > 0) {
            qualityList = map.get(channelId);
            Log.i(TAG, "Get quality, hit on memory cache!!!");
            return (ArrayList<QualityBean>) qualityList.clone();
        } else {
            qualityList = QualityDataUtil.get(channelId);
            if (qualityList != null && qualityList.size() > 0) {
                map.put(channelId, qualityList);
                Log.i(TAG, "Get quality, get from server success!!!");
                return (ArrayList<QualityBean>) qualityList.clone();
            }
        }
        // A null or empty fetch result is not cached, so the next call for that channel fetches
        // again.
        return null;
    }

}
