package com.lorvatec.model;

import android.content.Context;

import java.util.Map;

/**
 * EventManager类，用来记录应用程序中的事件信息
 * @see EventRecord
 */
public final class EventManager {
    
    //创建该对象的上下文
    Context context = null;
    /**
     * The insert task reads this field of the manager passed to it when it runs. Each
     * recordEvent call passes a separate manager holding its own record.
     */
    EventRecord eventRecord = null;
    //本地保存的唯一类对象
    private static EventManager instance = null;
    
    /**
     * 构造方法，创建EventManager
     * @param context 上下文句柄
     */
    private EventManager(Context context) {
        this.context = context;
    }
    
    /**
     * 获取EventManager类对象
     * @param context 上下文句柄
     * @return 本地保存的唯一类对象
     */
    public synchronized static EventManager getInstance(Context context) {
        if (instance == null) {
            instance = new EventManager(context);
        }
        return instance;
    }
    
    /**
     * 记录事件信息
     * @param eventInfo 事件信息
     */
    public final void recordEvent(Map eventInfo) {
        // An empty map records nothing. A null map throws.
        if(eventInfo.size()!=0)
        {
            eventRecord = new EventRecord();
            // Values are cast to String, so a value of another type throws ClassCastException
            // before any thread starts.
            eventRecord.setEventName((String) eventInfo.get("EN"));
            eventRecord.setEventContent((String) eventInfo.get("EC"));
            eventRecord.setEventOwnedPage((String) eventInfo.get("EOP"));
            // The happen time is the record time, not a value supplied by the caller.
            eventRecord.setEventHappenTime(System.currentTimeMillis()+"");
            EventManager snapshot = new EventManager(context);
            snapshot.eventRecord = eventRecord;
            Thread thread = new Thread(new EventInsertTask(snapshot));
            thread.start();
        }
    }
    
}
