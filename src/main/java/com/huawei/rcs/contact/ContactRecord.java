package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * 表示联系人，交换层的联系人实体。<br>
 * 
 * 
 */
public final class ContactRecord implements Serializable {

    /**
     * 是否被选中。
     */
    private boolean selected;

    /**
     * 联系人ID
     */
    private long rowId;

    /**
     * 联系人name ID
     */
    private long contactId;

    /**
     * 电话号码（包含国家码）。
     */
    private String number;

    /**
     * 显示名
     */
    private String displayName;

    /**
     * 号码的原始类型，包括home、mobile等。
     */
    private int type;

    /**
     * 拼音
     */
    private String sortkey;

    /**
     * 全拼
     */
    private String fullLetter;

    /**
     * 简拼
     */
    private String shortLetter;

    /**
     * 头像ID
     */
    private long photoId;

    /**
     * 用户业务能力
     */
    private ContactCapability capability;

    /**
     * 用户业务状态
     */
    private PresenceInfo presence;

    /**
     * 搜索令牌关键词
     */
    private SearchMatchInfo searchMatchInfo;

    /**
     * 联系人关键字
     */
    private String primaryKey;

    /**
     * 头像关键字
     */
    private String secondaryKey;

    /**
     * 构造函数
     * 
     * @param rowId
     *            联系人Id
     * @param contactId
     *            联系人NameId
     * @param phoneId
     *            联系人电话Id（未使用）
     * @param number
     *            电话号码
     * @param displayName
     *            显示名
     * @param type
     *            类型
     * @param sortky
     *            中文
     * @param photoId
     *            头像Id
     */
    public ContactRecord(long rowId, long contactId, long phoneId, String number, String displayName, int type,
            String sortky, long photoId) {
        this.rowId = rowId;
        this.contactId = contactId;
        this.number = number;
        this.displayName = displayName;
        this.type = type;
        // A null sort key is stored as "" so the letter parsing below and getSortkey never see
        // null.
        this.sortkey = (sortky == null) ? "" : sortky;
        this.photoId = photoId;
        this.capability = null;
        this.presence = null;
        // Full and short letters are computed once here from the sort key and display name;
        // setDisplayName later does not recompute them.
        this.fullLetter = SortkeyUtils.parseFullLetter(this.sortkey, displayName);
        this.shortLetter = SortkeyUtils.parseShortLetter(this.sortkey, displayName);
        this.selected = false;
    }

    /**
     * 获取rowId
     * 
     * @return long RowId
     */
    public long getRowId() {
        return rowId;
    }

    /**
     * 设置selected
     * 
     * @param selected
     *            是否选中
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 当前联系人是否被选中
     * 
     * @return true表示当前联系人被选中
     */
    public boolean isSelected() {
        return this.selected;
    }

    /**
     * 获取联系人Id
     * 
     * @return contactId 联系人Id
     */
    public long getContactId() {
        return contactId;
    }

    /**
     * 获取电话号码
     * 
     * @return number 电话号码
     */
    public String getNumber() {
        return number;
    }

    /**
     * 获取显示名
     * 
     * @return displayname 显示名
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 设置联系人显示名称
     * 
     * @param displayName
     *            联系人显示名称
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * 获取类型。
     * 
     * @return type 值
     */
    public int getType() {
        return type;
    }

    /**
     * 获取sortkey 中文 全拼
     * 
     * @return sortkey
     */
    public String getSortkey() {
        return sortkey;
    }

    /**
     * 获取头像Id
     * 
     * @return 头像Id
     */
    public long getPhotoId() {
        return photoId;
    }

    /**
     * 清除搜索令牌关键词
     */
    public void clearSearchMatchInfo() {
        this.searchMatchInfo = null;
    }

    /**
     * getSearchMatchInfo
     * 
     * @return 搜索令牌关键词
     */
    protected SearchMatchInfo getSearchMatchInfo() {
        return this.searchMatchInfo;
    }

    /**
     * setSearchMatchInfo
     * 
     * @param searchMatchInfo
     *            搜索令牌关键词
     */
    public void setSearchMatchInfo(SearchMatchInfo searchMatchInfo) {
        this.searchMatchInfo = searchMatchInfo;
    }

    /**
     * 获取全拼
     * 
     * @return 全拼
     */
    public String getFullLetter() {
        return fullLetter;
    }

    /**
     * 获取简拼
     * 
     * @return 简拼
     */
    public String getShortLetter() {
        return shortLetter;
    }

    /**
     * 是否RCS用户
     * 
     * @return true表示RCS用户
     */
    public boolean isRcsUser() {
        // Both answers come from CapqUtil and depend on capability and presence, which stay null
        // until their setters are called.
        return CapqUtil.getInstance().isRcsUser(capability);
    }

    /**
     * 获取联系人状态
     * 
     * @return 状态
     */
    public int getStatus() {
        return CapqUtil.getInstance().getStatus(capability, presence);
    }

    /**
     * 获取联系人能力
     * 
     * @return 联系人能力
     */
    public ContactCapability getCapability() {
        return capability;
    }

    /**
     * 获取联系人状态
     * 
     * @return 联系人状态
     */
    public PresenceInfo getPresence() {
        return presence;
    }

    /**
     * 获取联系人关键字
     * 
     * @return 联系人关键字
     */
    public String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * 获取联系人头像关键字
     * 
     * @return 头像关键字
     */
    public String getSecondaryKey() {
        return secondaryKey;
    }

    /**
     * 清除头像关键字
     * 
     * @param key
     *            关键字
     */
    public void clearSecondaryKey(String key) {
        // The key argument is ignored; the field is cleared unconditionally.
        this.secondaryKey = null;
    }

    /**
     * 清除联系人关键字
     * 
     * @param key
     *            关键字
     */
    public void clearPrimaryKey(String key) {
        // The key argument is ignored; the field is cleared unconditionally.
        this.primaryKey = null;
    }

    /**
     * 设置联系人能力
     * 
     * @param capqb
     *            联系人能力
     */
    public void setCapability(ContactCapability capqb) {
        // Stores a copy, so later changes to the caller's object do not reach this record; null
        // clears the capability.
        this.capability = ContactCapability.copy(capqb);
    }

    /**
     * 设置联系人状态
     * 
     * @param pres
     *            联系人状态
     */
    public void setPresence(PresenceInfo pres) {
        // Stores a copy so the caller's instance stays independent; null clears the presence.
        this.presence = PresenceInfo.copy(pres);
    }
}
