package com.lorvatec.model;

/**
 * NetworkRecord用来保存网络环境改变的时间和类型
 */
public final class NetworkRecord {
    
    /**
     * Holds the change time as text, as it is stored in the database.
     */
    private String changeTime;
    private String networkType;
    
    /**
     * 获取用户网络环境改变的时间
     * @return 名称为changeTime
     */
    public final String getChangeTime() {
        return changeTime;
    }
    /**
     * 设置用户网络环境改变的时间
     * @param changTime 网络环境改变的时间
     */
    public final void setChangeTime(String changTime) {
        // The value is stored as given and may be null.
        this.changeTime = changTime;
    }
    /**
     * 获取网络环境的类型
     * @return networkType
     */
    public final String getNetworkType() {
        return networkType;
    }
    /**
     * 设置网络环境的类型
     * @param networkType 网络环境的类型
     */
    public final void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

}
