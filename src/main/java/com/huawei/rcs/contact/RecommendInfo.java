package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * 表示推荐。
 * 
 * 
 */
public final class RecommendInfo implements Serializable {

    /**
     * 推荐ID
     */
    private long recommendId;

    /**
     * 电话号码（包含国家码）。
     */
    private String phoneNumber;

    /**
     * 显示名
     */
    private String displayName;

    /**
     * 拼音
     */
    private String sortkey;

    /**
     * 是否为RCS联系人
     */
    private boolean rcsFlag;

    /**
     * 用户业务能力
     */
    private ContactCapability capability;

    /**
     * 用户业务状态
     */
    private PresenceInfo presence;

    /**
     * 构造函数
     * 
     * @param recommendId
     *            推荐Id
     * @param phoneNumber
     *            电话号码
     * @param displayName
     *            显示名
     * @param sortkey
     *            中文
     * @param rcsFlag
     *            rcs标识
     */
    public RecommendInfo(long recommendId, String phoneNumber, String displayName, String sortkey, boolean rcsFlag) {
        this.recommendId = recommendId;
        this.phoneNumber = phoneNumber;
        this.displayName = displayName;
        this.sortkey = sortkey;
        this.rcsFlag = rcsFlag;
        this.capability = null;
        this.presence = null;

    }

    /**
     * 获取推荐Id
     * 
     * @return long 推荐Id
     */
    public long getRecommendId() {
        return recommendId;
    }

    /**
     * 获取电话号码。
     * 
     * @return 电话号码
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 获取显示名。
     * 
     * @return 显示名。
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 获取拼音。
     * 
     * @return 拼音。
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSortkey() {
        return sortkey;
    }

    /**
     * 设置拼音
     * 
     * @param sortkey
     *            拼音
     */
    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    /**
     * 获取rcs标识
     * 
     * @return rcs标识。
     */
    public boolean isRcsFlag() {
        return rcsFlag;
    }

    /**
     * 设置rcs标识
     * 
     * @param rcsFlag
     *            rcs标识
     */
    public void setRcsFlag(boolean rcsFlag) {
        this.rcsFlag = rcsFlag;
    }

    public ContactCapability getCapability() {
        return this.capability;
    }

    public PresenceInfo getPresence() {
        return this.presence;
    }

    /**
     * 设置联系人能力
     * 
     * @param capability
     *            联系人能力
     */
    public void setCapability(ContactCapability capability) {
        // Copies on set, so the recommendation holds its own instance; the getters return that
        // instance directly.
        this.capability = ContactCapability.copy(capability);
    }

    /**
     * 设置联系人状态
     * 
     * @param presence
     *            联系人状态
     */
    public void setPresence(PresenceInfo presence) {
        // Copies on set; null clears the presence.
        this.presence = PresenceInfo.copy(presence);
    }

    /**
     * recommend to contact record
     * 
     * @param rec
     *            RecommendInfo
     * @return ContactRecord
     */
    public static ContactRecord toContactRecord(RecommendInfo rec) {
        if (rec == null) {
            return null;
        }

        // Arguments are passed positionally to ContactRecord(rowId, contactId, phoneId, number,
        // displayName, type, sortky, photoId): recommendId fills all three ids, phoneNumber lands
        // in number, displayName in displayName, 0 in type, sortkey in the sort key and 1 in photoId.
        // rcsFlag is not used.
        ContactRecord cr = new ContactRecord(rec.recommendId, rec.recommendId, rec.recommendId, rec.phoneNumber,
                rec.displayName, 0, rec.sortkey, 1);
        return cr;
    }
}
