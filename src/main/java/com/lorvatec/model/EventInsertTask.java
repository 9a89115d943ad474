/*
 * Runnable that logs the fields of the event record held by the given EventManager and then
 * inserts it into EventInfo. It reads the record when run executes, not when the task is built.
 */
package com.lorvatec.model;

import com.lorvatec.compression.Logger2;
import com.lorvatec.db.StatisticsDao;

final class EventInsertTask implements Runnable {
    
    private EventManager manager;

    EventInsertTask(EventManager aManager) {
        manager = aManager;
    }
    
    @Override
    public final void run() {
        Logger2.logError("LogTag", manager.eventRecord.getEventContent()+"---"+manager.eventRecord.getEventHappenTime()+"---"+manager.eventRecord.getEventName()+"---"+manager.eventRecord.getEventOwnedPage());
        StatisticsDao.getInstance(manager.context).insertEventInfo(manager.eventRecord);
    }

}
