package com.lorvatec.model;

/**
 * AppRecord类用来保存一次用户运行程序的信息，包含程序运行开始和结束的时间
 * 
 */
public final class AppRecord {

    // 程序开始运行的绝对时间
    private String startTime;
    // 程序运行结束的绝对时间
    private String endTime;

    /**
     * 获取程序运行开始的绝对时间
     * 
     * @return 程序运行开始时的绝对时间
     */
    public final String getStartTime() {
        // The start time is stored as a millisecond timestamp in text form.
        return startTime;
    }

    /**
     * 设置程序运行开始的绝对时间
     * 
     * @param startTime
     *            程序运行开始的绝对时间
     */
    public final void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * 获取程序运行结束的绝对时间
     * 
     * @return 程序运行结束时的绝对时间
     */
    public final String getEndTime() {
        // An empty string here means the run has not ended yet.
        return endTime;
    }

    /**
     * 设置程序运行结束的绝对时间
     * 
     * @param endTime
     *            程序运行结束的绝对时间
     */
    public final void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
