/*
 * Records app session times. onAppOpen saves the start time in preferences and inserts a row with
 * an empty end time. onAppClose reads that saved time back and updates the row with the same start
 * time. Each write runs on a new thread, and nothing orders the two threads; an update that
 * reaches the database before its insert matches no row. The start time is the only link between
 * the calls, so onAppClose relies on a start time stored by an earlier onAppOpen.
 */
package com.lorvatec.model;

import android.content.Context;

import com.lorvatec.compression.PrefsStore;

/**
 * AppMonitor用来记录程序运行开始和结束的时间
 * @see AppRecord
 */
public final class AppMonitor {
    
    //创建出该对象的上下文参数
    Context context = null;
    //该类全局唯一的对象
    private static AppMonitor instance = null;
    //用来记录上次程序开始时间的变量
    private long lastSessionTime = 0;
    private long openTime;
    private int count;
    private String tag;
    private PageRecord pageRecord;
    
    /**
     * 构造方法用来创建AppMonitor对象
     * @param context 上下文句柄
     */
    private AppMonitor(Context context) {
        // The Context from the first getInstance call is kept for the process lifetime and handed
        // to StatisticsDao by the tasks.
        this.context = context;
    }
    /**
     * 获取AppMonitor对象
     * @param context 上下文句柄
     * @return AppMonitor类对象
     */
    public synchronized static AppMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new AppMonitor(context);
        }
        return instance;
    }
    
    /**
     * 将创建好的AppRecord类对象插入到数据库中
     * @param appRecord 创建好的AppRecord类对象
     */
    private void insertRecord(AppRecord appRecord) {
        // Starts one thread per record; nothing waits for it or sees its failure.
        Thread thread = new Thread(new InsertAppTask(this, appRecord));
        thread.start();
    }
      
    /**
     * 更新数据库中一条表示程序运行开始时间的信息加上结束时间
     * @param appRecord 创建好的AppRecord类对象
     */
    private void updateRecord(AppRecord appRecord) {
        Thread thread = new Thread(new UpdateAppTask(this, appRecord));
        thread.start();
    }
    
    /**
     * 程序开始运行时调用，插入用户程序开始运行的时间
     */
    public final void onAppOpen() {
        long startTime = System.currentTimeMillis();
        // Saved before the insert starts, so a later onAppClose can rebuild the row's key even
        // after a process restart.
        PrefsStore.setFirstStartTime(context, startTime);
        AppRecord appRecord = new AppRecord();
        // Epoch milliseconds as text, for example 1700000000000 becomes "1700000000000". The
        // update matches on this exact string.
        appRecord.setStartTime(startTime+"");
        appRecord.setEndTime("");
        Thread thread = new Thread(new InsertAppTask(this, appRecord));
        thread.start();
    }
      
    /**
     * 程序运行结束时调用，更新数据库中用户程序开始运行的时间加上结束时间
     */
    public final void onAppClose() {
        // If no start time was stored, the key comes from whatever PrefsStore returns and may
        // match no row.
        lastSessionTime = PrefsStore.getFirstStartTime(context);
        AppRecord appRecord = new AppRecord();
        appRecord.setStartTime(lastSessionTime+"");
        appRecord.setEndTime(System.currentTimeMillis()+"");
        Thread thread = new Thread(new UpdateAppTask(this, appRecord));
        thread.start();
    }
    
}
