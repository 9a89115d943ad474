/*
 * Keeps recommendation groups in a static map keyed by column id, filled by a background load and
 * read by the static getters. init() starts one thread that calls RcmbDataUtil.getMap() until it
 * returns a map, installs that map as the cache, hands group 0 to the registered listener if one
 * is set, and then ends. get() falls back to RcmbDataUtil.get() on a cache miss,
 * getRcmbItemBeanList() filters the items of group 0 by column id, and setNewList() puts or
 * replaces one entry.
 */
package com.jalnotor.sdk.rcmb;

import android.util.Log;

import com.base.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐图管理器
 * 
 */
public class RcmbManager {

    private static final String TAG = "RcmbManager";
    private static HashMap<Integer, ArrayList<RcmbBean>> mRcmbMap = new HashMap<Integer, ArrayList<RcmbBean>>();
    private static boolean mInited = false;

    private static boolean hasLoopRequestData = true; // 初始化及时更新 被改变说明是有效的
    private static int sleep_time = 5000; // 请求间隔时间
    /**
     * Static, so the last listener set through any instance gets the callback; if none is set when
     * the load succeeds, no callback is made.
     */
    private static OnDataGetListenner listenner;

    public void setDataGetListenner(OnDataGetListenner dataGetListenner) {
        listenner = dataGetListenner;
    }

    public static interface OnDataGetListenner {
        public void dataCallBack(ArrayList<RcmbBean> list);
    }

    private static int requestNum = 0;

    private static final int REQUEST_MAX = 50;

    /**
     * 推荐图管理器初始化
     */
    public static boolean init() {
        Log.i("RcmbManager_get", "rcmb manager init- -------    " + System.currentTimeMillis());
        // Later calls return at once, so only the first call starts a loader thread.
        if (mInited) {
            return true;
        }

        mInited = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // Reset on each pass, so every pass makes a fresh getMap() request.
                    HashMap<Integer, ArrayList<RcmbBean>> rcmbMap = null;

                    if (hasLoopRequestData || rcmbMap == null) {
                        rcmbMap = RcmbDataUtil.getMap();

                        if (requestNum > REQUEST_MAX) {
                            sleep_time = 5000;
                        }

                        if (rcmbMap == null) {
                            requestNum++;
                        }
                    }

                    Log.i("RcmbManager_get", "rcmbMap not null--- ------- " + rcmbMap + "   "
                            + System.currentTimeMillis());

                    if (rcmbMap != null) {
                        mRcmbMap = rcmbMap;
                        Log.i("RcmbManager_get", "listenner.null---" + listenner + " ------- "
                                + System.currentTimeMillis());
                        if (listenner != null) {
                            hasLoopRequestData = true;
                            Log.i("RcmbManager_get", "listenner.dataCallBack---" + System.currentTimeMillis());
                            listenner.dataCallBack(mRcmbMap.get(0));
                        } else {
                            hasLoopRequestData = false;
                        }

                        // The loop ends after the first successful load; after that the cache
                        // changes only through setNewList.
                        break;
                    } else {
                        if (hasLoopRequestData && rcmbMap != null) {
                            sleep_time = 5000;
                        } else {
                            // Reached only when getMap() returned null, since rcmbMap is null
                            // here, so failed loads are retried every 100 ms.
                            sleep_time = 100;
                        }
                    }

                    try {
                        Thread.sleep(sleep_time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();

        return true;
    }

    /**
     * 根据栏目ID从缓存中获取推荐图
     */
    public static ArrayList<RcmbBean> get(int columnId) {
        // On a miss the RcmbDataUtil.get() result is returned but not stored in mRcmbMap, so each
        // miss fetches again.
        ArrayList<RcmbBean> rcmbList = mRcmbMap.get(columnId);
        Log.i(TAG, "mRcmbMap :" + mRcmbMap);
        for (Map.Entry<Integer, ArrayList<RcmbBean>> entry : mRcmbMap.entrySet()) {
            Log.i(TAG, "entry getKey " + entry.getKey() + " and :entrygetValue " + entry.getValue());
        }

        if (rcmbList == null) {
            rcmbList = RcmbDataUtil.get(columnId);
        }
        return rcmbList;
    }

    /**
     * 获取已整理好的推荐ItemList(id=0)
     * 
     * @param columnId
     *            要获取数据的栏目的id
     * @return List<RcmbItemBean>, 匹配的推荐项，不会为null
     */
    public static ArrayList<RcmbItemBean> getRcmbItemBeanList(String columnId) {
        // Starts empty and is always returned, so the caller gets an empty list rather than null
        // when group 0 is missing or nothing matches.
        ArrayList<RcmbItemBean> rcmbList = new ArrayList<RcmbItemBean>();
        // Group 0 goes through get(), so if it is not cached it is fetched from RcmbDataUtil.
        ArrayList<RcmbBean> list = get(0);
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                RcmbBean rcmbBean = list.get(i);
                // Only column-style groups (style 4) are searched; an item matches when the value
                // Tools.getContainsValue returns for the columnid key of its remark equals
                // columnId as a string.
                if (RcmbBean.RCMB_STYLE_COLUMN == rcmbBean.getStyle()) {
                    List<RcmbItemBean> beanList = rcmbBean.getRcmbItems();
                    for (RcmbItemBean bean : beanList) {
                        String columnID = Tools.getContainsValue(bean.getRemark(), "columnid");
                        Log.i(TAG, "getRcmbItemBeanList beanremark: " + bean.getRemark());
                        Log.i(TAG, "getRcmbItemBeanList columnID: " + columnID);
                        if (columnId.equals(columnID)) {
                            rcmbList.add(bean);
                        }
                    }
                }
            }
        }
        return rcmbList;
    }

    /**
     * Reads the cache only and never fetches, so it returns null until the map holds that id.
     */
    public static ArrayList<RcmbBean> getMemoryRcmbData(int columnId) {
        ArrayList<RcmbBean> rcmbList = mRcmbMap.get(columnId);
        Log.i(TAG, "get memory data " + rcmbList);
        return rcmbList;
    }

    /**
     * 设置缓存数据
     * 
     * @param id
     * @param data
     */
    public static void setNewList(int id, ArrayList<RcmbBean> data) {
        // Null data is ignored and any existing entry kept; otherwise the entry for id is
        // replaced.
        if (data != null) {
            mRcmbMap.put(id, data);
        }
    }

}
