/*
 * Public entry point of the SDK, created lazily as a singleton. It stores the app key and channel
 * in shared static fields. Each recording or upload call goes to the matching manager singleton
 * along with the caller's Context. initLorvatec must run before uploads, because
 * DeviceInfoCollector.buildParams reads those two fields and sends empty AK and AC when either is
 * empty. A single NetworkReceiver is held here, so the object that registerReceiver installs is
 * the same one later passed to unregisterReceiver.
 */
package com.lorvatec.agent;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lorvatec.compression.Constants;
import com.lorvatec.compression.Logger2;
import com.lorvatec.model.AppMonitor;
import com.lorvatec.model.EventManager;
import com.lorvatec.model.InfoReporter;
import com.lorvatec.model.PageManager;
import com.lorvatec.receive.NetworkReceiver;

import java.util.Map;

/**
 * MonitoringAgent用提供用户使用SDK时调用的接口
 * 
 */
public class MonitoringAgent {

    private static MonitoringAgent instance = null;
    /**
     * One receiver per agent, and the agent is a singleton, so register and unregister always use
     * the same object. Android throws IllegalArgumentException when unregistering a receiver that
     * is not registered with that Context.
     */
    private NetworkReceiver networkReceiver = new NetworkReceiver();

    /**
     * 外界接口，调用此方法获取MonitoringAgent实例
     * 
     * @return MonitoringAgent实例
     */
    public synchronized static MonitoringAgent getInstance() {
        // Synchronized, so concurrent first calls still create only one agent.
        if (instance == null) {
            instance = new MonitoringAgent();
        }
        return instance;
    }

    /**
     * 初始化SDK，保存appKey和渠道
     * 
     * @param appKey
     *            分配给应用的key
     * @param channel
     *            APP的渠道名称
     */
    public void initLorvatec(String appKey, String channel) {
        // Both values are static, so they apply to the whole process and a later call overwrites
        // them.
        Constants.appKeyValue = appKey;
        Constants.channel = channel;
    }

    /**
     * 上传数据接口
     * 
     * @param context
     *            程序上下文参数
     * @param userID
     *            用户id
     */
    public void upload(Context context, String userID) {
        InfoReporter.getInstance(context, userID).startUpload();
    }

    /**
     * 记录页面信息
     * 
     * @param context
     *            上下文句柄
     * @param pageInfo
     *            页面信息
     */
    public void pageInfo(Context context, Map pageInfo) {
        PageManager.getInstance(context).recordPage(pageInfo);
    }

    /**
     * 记录事件信息
     * 
     * @param context
     *            上下文句柄
     * @param eventInfo
     *            事件信息
     */
    public void eventInfo(Context context, Map eventInfo) {
        EventManager.getInstance(context).recordEvent(eventInfo);
    }

    /**
     * 注册网络变化广播接收器
     * 
     * @param context
     *            上下文句柄
     */
    public void registerReceiver(Context context) {
        Logger2.logDebug("LogTag", "----------注册成功----------");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver hears only connectivity changes and stays registered with this Context
        // until unregisterReceiver is called with the same Context.
        context.registerReceiver(networkReceiver, filter);
    }

    /**
     * 注销广播接收器
     * 
     * @param context
     *            上下文句柄
     */
    public void unregisterReceiver(Context context) {
        Logger2.logDebug("LogTag", "----------注册成功----------");
        context.unregisterReceiver(networkReceiver);
    }

    /**
     * 记录程序运行结束的时间
     * 
     * @param context
     *            上下文句柄
     */
    public void appCloseTime(Context context) {
        // Closing pairs with the start time saved by appOpenTime; AppMonitor matches the two by
        // that start time.
        AppMonitor.getInstance(context).onAppClose();
    }

    /**
     * 记录程序运行开始的时间
     * 
     * @param context
     *            上下文句柄
     */
    public void appOpenTime(Context context) {
        AppMonitor.getInstance(context).onAppOpen();
    }

}
