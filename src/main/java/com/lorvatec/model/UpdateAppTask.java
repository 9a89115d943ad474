/*
 * Runnable that logs one AppRecord and updates the ApplicationInfo row whose start time equals the
 * record's, writing in its end time. The monitor supplies only the Context, and the record is
 * fixed at construction.
 */
package com.lorvatec.model;

import com.lorvatec.compression.Logger2;
import com.lorvatec.db.StatisticsDao;

final class UpdateAppTask implements Runnable {
    
    private final AppRecord appRecord;
    private AppMonitor manager;

    /**
     * 构造方法，用来创建UpdateAppTask对象
     * 
     */
    UpdateAppTask(AppMonitor aManager,AppRecord ai) {
        this.manager = aManager;
        appRecord = ai;
    }

    /**
     * 按程序开始时间更新数据库中对应的记录，写入结束时间
     */
    @Override
    public final void run() {
        Logger2.logError("LogTag", "AST:" + appRecord.getStartTime() + "AET:" + appRecord.getEndTime());
        StatisticsDao.getInstance(manager.context).updateAppInfo(appRecord);
    }
    
}
