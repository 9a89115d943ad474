/*
 * Runnable that logs the page record held by the given PageManager and inserts it into PageInfo.
 * It reads manager.pageRecord when run executes, so the manager passed in should hold only this
 * task's record.
 */
package com.lorvatec.model;

import com.lorvatec.compression.Logger2;
import com.lorvatec.db.StatisticsDao;

final class PageInsertTask implements Runnable {
    
    private PageManager manager;

    PageInsertTask(PageManager aManager) {
        manager = aManager;
    }
    
    @Override
    public final void run() {
        Logger2.logError("LogTag", manager.pageRecord.getContentTag()+"--"+manager.pageRecord.getFromPage()+"--"+manager.pageRecord.getPageEndTime()+"--"+manager.pageRecord.getPageName()+"--"+manager.pageRecord.getPageStartTime()+"--"+manager.pageRecord.getToPage());
        StatisticsDao.getInstance(manager.context).insertPageInfo(manager.pageRecord);
    }
}
