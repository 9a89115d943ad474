package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * 表示联系人的某个状态值。<br>
 * 
 * 
 */
public final class PresenceInfo implements Serializable {

    /**
     * 与UE之间的关系。
     */
    private int friendRelation;

    /**
     * presence等级。
     */
    private int presenceLevel;

    /**
     * 用户自定状态消息。
     */
    private String note;

    /**
     * 文件传输能力。
     */
    private String ftStatus;

    /**
     * 可视通讯能力。
     */
    private String videoStatus;

    /**
     * 消息能力。
     */
    private String imStatus;

    /**
     * 聊天状态。
     */
    private String socialStatus;

    /**
     * 创建一个默认的PresenceInfo。
     * 
     * 
     */
    public PresenceInfo() {
    }

    /**
     * @param friendRelation
     *            the friendRelation to set
     */
    public void setFriendRelation(int friendRelation) {
        this.friendRelation = friendRelation;
    }

    /**
     * @return the friendRelation
     */
    public int getFriendRelation() {
        return friendRelation;
    }

    /**
     * @param presenceLevel
     *            the presenceLevel to set
     */
    public void setPresenceLevel(int presenceLevel) {
        this.presenceLevel = presenceLevel;
    }

    /**
     * @param note
     *            the note to set
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * @param ftStatus
     *            the ftStatus to set
     */
    public void setFtStatus(String ftStatus) {
        this.ftStatus = ftStatus;
    }

    /**
     * 获取文件传输能力。
     * 
     * @return ftStatus 文件传输能力。
     */
    public String getFtStatus() {
        return ftStatus;
    }

    /**
     * @param videoStatus
     *            the videoStatus to set
     */
    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    /**
     * 获取可视通讯能力。
     * 
     * @return videoStatus 可视通讯能力。
     */
    public String getVideoStatus() {
        return videoStatus;
    }

    /**
     * @param imStatus
     *            the imStatus to set
     */
    public void setImStatus(String imStatus) {
        this.imStatus = imStatus;
    }

    /**
     * 获取即时通讯能力。
     * 
     * @return imStatus 即时通讯能力。
     */
    public String getImStatus() {
        return imStatus;
    }

    /**
     * @param socialStatus
     *            the socialStatus to set
     */
    public void setSocialStatus(String socialStatus) {
        this.socialStatus = socialStatus;
    }

    /**
     * 获取聊天状态。
     * 
     * @return socialStatus 聊天状态。
     */
    public String getSocialStatus() {
        return socialStatus;
    }

    /** default 状态 */
    private String defaultStatus;

    /**
     * 获取状态。
     * 
     * @return defaultStatus 状态
     */
    public String getDefaultStatus() {
        return defaultStatus;
    }

    /**
     * 设置defaultStatus 状态。
     * 
     * @param defaultStatus
     *            默认状态。
     */
    public void setDefaultStatus(String defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

    /**
     * 返回PresenceInfo的拷贝
     * 
     * @param pres
     *            原实例
     * @return 拷贝实例
     */
    public static PresenceInfo copy(PresenceInfo pres) {
        // Null in gives null out so setters can clear presence by passing null.
        if (pres == null) {
            return null;
        }

        // Field-by-field copy; a new field must also be copied here. Strings are shared, which is
        // fine since they are immutable.
        PresenceInfo neo = new PresenceInfo();
        neo.friendRelation = pres.friendRelation;
        neo.presenceLevel = pres.presenceLevel;
        neo.note = pres.note;
        neo.ftStatus = pres.ftStatus;
        neo.videoStatus = pres.videoStatus;
        neo.imStatus = pres.imStatus;
        neo.socialStatus = pres.socialStatus;
        neo.defaultStatus = pres.defaultStatus;
        return neo;
    }
}
