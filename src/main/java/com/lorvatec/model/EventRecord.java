package com.lorvatec.model;

/**
 * EventRecord用来保存事件相关的信息
 * 
 */
public final class EventRecord {

    // 事件名称
    private String eventName;
    // 事件内容
    private String eventContent;
    // 事件所属的页面
    private String eventOwnedPage;
    // 事件发生的时间
    private String eventHappenTime;
    
    /**
     * 获取事件名称
     * 
     * @return 事件名称
     */
    public final String getEventName() {
        // May be null when the EN key was absent.
        return eventName;
    }

    /**
     * 设置事件名称
     * 
     * @param eventName
     */
    public final void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * 获取事件内容
     * 
     * @return 事件内容
     */
    public final String getEventContent() {
        return eventContent;
    }

    /**
     * 设置事件内容
     * 
     * @param eventContent
     */
    public final void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }
    
    /**
     * 获取事件所属的页面
     * 
     * @return 事件所属的页面
     */
    public final String getEventOwnedPage() {
        // Holds the EOP value given by the caller.
        return eventOwnedPage;
    }

    /**
     * 设置事件所属页面
     *
     * @param eventOwnedPage 设置的页面
     */
    public final void setEventOwnedPage(String eventOwnedPage) {
        this.eventOwnedPage = eventOwnedPage;
    }
    
    /**
     * 获取事件发生的时间
     * 
     * @return 事件发生的时间
     */
    public final String getEventHappenTime() {
        // Holds System.currentTimeMillis() as text, set when the event is recorded.
        return eventHappenTime;
    }

    /**
     * 设置事件发生的时间
     * 
     * @param eventHappenTime
     *            事件发生的时间
     */
    public final void setEventHappenTime(String eventHappenTime) {
        this.eventHappenTime = eventHappenTime;
    }

}
