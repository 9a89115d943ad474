/*
 * Runnable that logs the start and end times of one AppRecord and inserts it into ApplicationInfo.
 * The monitor supplies only the Context. The record is fixed at construction, so each task writes
 * exactly the record it was given.
 */
package com.lorvatec.model;

import com.lorvatec.compression.Logger2;
import com.lorvatec.db.StatisticsDao;

final class InsertAppTask implements Runnable {

    private final AppRecord appRecord;
    private AppMonitor manager;

    /**
     * 构造方法，用来创建InsertAppTask对象
     * 
     */
    InsertAppTask(AppMonitor aManager, AppRecord ai) {
        this.manager = aManager;
        appRecord = ai;
    }

    /**
     * 将记录了程序开始时间的该条记录插入到数据库中
     */
    @Override
    public final void run() {
        Logger2.logError("LogTag",
                "AST:" + appRecord.getStartTime() + "AET:" + appRecord.getEndTime());
        StatisticsDao.getInstance(manager.context).insertAppInfo(appRecord);
    }
}
