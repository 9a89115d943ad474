/*
 * Converts the contact layer's records into the objects handed to RCS callers: ContactRecord or
 * ContactItem becomes Phone, ContactCapability becomes Capability, PresenceInfo becomes Presence,
 * ContactSummaryRecord becomes ContactSummary and RecommendInfo becomes Recommend. The static
 * converters share one static Context, which setContext must supply before toPhone(ContactItem,
 * Contact) looks up capabilities through CapabilityApi. Both toPhone overloads route capability
 * and presence through toCapability and toPresence. They fill the RCS type and status fields with
 * 0xFF when no capability is known. Instances also act as a plain holder of contact fields with
 * getters and setters.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提供RCS接口使用的数据对象到Hilms数据对象的转换。
 */
public class ContactConverter {
    private String uri;

    private String displayName;

    private String sortKey;

    private String photoId;

    private String searchKey;

    private String phoneticName;

    private String normalizedNumber;

    private String note;

    private String statusText;

    private String rcsUser;

    private int status;

    private String remark;

    private String photoUri;

    private String extraInfo;

    private long lastUpdateTime;

    /**
     * Starts null here, but the constructor replaces it with an empty HashMap, so getExtras on a
     * constructed object returns a map rather than null.
     */
    private HashMap<String, String> extras = null;

    /**
     * Like extras, the constructor replaces this with an empty ArrayList, so getItems never
     * returns null on a constructed object.
     */
    private List<ContactItem> items = null;

    private String givenName;

    private String familyName;

    private String middleName;

    private String street;

    private String city;

    private String region;

    private String country;

    private String company;

    private String jobTitle;

    /**
     * Read back only through getStatus2 and written only through setFavorite.
     */
    private int favorite;
    /**
     * sets context
     * 
     * @param context
     *            context
     */
    protected static void setContext(Context context) {
        // Overwrites the single static Context shared by every converter in this class; it must be
        // set before toPhone(ContactItem, Contact) passes it to CapabilityApi.getInstance.
        ContactConverter.context = context;
    }

    /**
     * 根据号码获取Phone对象
     * 
     * @param key
     *            手机号
     * @return Phone对象
     */
    protected static Phone getPhone(String key) {
        ContactRecord record;
        // Looks the number up in the shared ContactDataManager; when no record comes back, toPhone
        // returns null, so callers must handle a null Phone.
        record = ContactDataManager.getInstance().getPhoneInfoByNumber(key, true);
        return toPhone(record);
    }

    /**
     * 将ContactRecord类型转换为Phone
     * 
     * @param record
     *            源对象
     * @return 转换后的对象
     */
    protected static Phone toPhone(ContactRecord record) {
        // A null record maps to a null Phone rather than an empty one.
        if (record == null) {
            return null;
        }

        Phone phone = new Phone(record.getNumber());
        phone.setDisplayname(record.getDisplayName());

        // cap and presence may each be null; toCapability and toPresence then return null, and the
        // 0xFF lines below stand in for the missing values.
        ContactCapability cap = record.getCapability();
        PresenceInfo presence = record.getPresence();
        phone.setContactId(record.getContactId());
        phone.setCapability(toCapability(cap));
        phone.setPres(toPresence(presence, record.getNumber()));
        phone.setId(record.getRowId());
        // 0xFF marks an unknown value in the RCS type and the three status fields; for example a
        // record without capability yields RCS type 0xFF and status 0xFF, whatever its presence
        // holds.
        phone.setRCSType(cap == null ? 0xFF : cap.getRcsType());
        // Status depends on both capability and presence, so CapqUtil combines them; it is reached
        // only when cap is non-null.
        phone.setStatus(cap == null ? 0xFF : CapqUtil.getInstance().getStatus(cap, presence));
        phone.setServiceStatus(cap == null ? 0xFF : cap.getActiveStatus());
        phone.setRealStatus(cap == null ? 0xFF : cap.getRealStatus());
        phone.setPhotoid(record.getPhotoId());
        phone.setSortkey(record.getSortkey());
        phone.setType(record.getType());

        // Carries the search match data through unchanged, so a Phone built from a search result
        // keeps its match info.
        phone.setSearchMatchInfo(record.getSearchMatchInfo());

        return phone;
    }

    public ContactConverter() {
        // Both collections are created here so getItems and getExtras return live containers that
        // callers fill in place.
        items = new ArrayList<ContactItem>();
        extras = new HashMap<String, String>();
    }

    /**
     * 联系详情的权集的私有用途
     * 
     * @param phone
     *            phone
     * @param serItem
     *            serItem
     * @return Phone
     */
    protected static Phone toPhone(ContactItem phone, Contact serItem) {
        // Only phone is null-checked; serItem is dereferenced below, so callers must pass a
        // non-null Contact.
        if (phone == null) {
            return null;
        }
        Phone item = new Phone(phone.getNumber());

        // Capabilities and presence are looked up by the form returned from getOnlyUri, not by the
        // raw number, so the same key is needed for both maps below.
        String onlyNumber = SysApi.PhoneUtils.getOnlyUri(phone.getNumber());
        // Reads the capability map through the static context; when the key has no entry the
        // result is null, which flows into the 0xFF fallbacks below.
        ContactCapability cap = CapabilityApi.getInstance(context).getCapabilities().get(onlyNumber);
        // The presence map entry is passed through PresenceInfo2.toSummary to get a PresenceInfo
        // before toPresence converts it.
        PresenceInfo presence = PresenceInfo2.toSummary(
                CapabilityApi.getInstance(context).getPres().get(onlyNumber));
        item.setCapability(toCapability(cap));
        item.setPres(toPresence(presence, phone.getNumber()));
        item.setRCSType(cap == null ? 0xFF : cap.getRcsType());
        item.setStatus(cap == null ? 0xFF : CapqUtil.getInstance().getStatus(cap, presence));
        item.setServiceStatus(cap == null ? 0xFF : cap.getActiveStatus());
        item.setRealStatus(cap == null ? 0xFF : cap.getRealStatus());
        // Display name, photo and sort key come from the owning Contact, while id, contact id and
        // type come from the item itself.
        item.setDisplayname(serItem.getDisplayName());
        item.setContactId(phone.getContactId());
        item.setId(phone.getId());
        item.setPhotoid(serItem.getPhotoId());
        item.setSortkey(serItem.getSortkey());
        item.setType(phone.getType());
        return item;
    }

    /** context */
    private static Context context;

    /**
     * 获取最后一次更新时间
     * 
     * @return lastUpdateTime 时间戳
     */
    public final long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * 设置最后一次更新时间的属性值。
     * 
     * @param lastUpdateTime
     *            时间戳
     */
    public final void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * 获取标准化号码。
     * 
     * @return normalizedNumber 标准化号码。
     */
    public final String getNormalizedNumber() {
        return normalizedNumber;
    }

    /**
     * 设置标准化号码。
     * 
     * @param normalizedNumber
     *            标准化号码 。
     */
    public final void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    /**
     * 联系详情的权集的私有用途
     * 
     * @param cap
     *            cap
     * @return capabilities
     */
    protected static Capability toCapability(ContactCapability cap) {
        // A null capability converts to null, which toPhone then stores as the Phone's capability.
        if (cap == null) {
            return null;
        }

        // Only the support flags and the check time are copied; number, URI, statuses and RCS type
        // are not set on Capability and reach Phone through its own setters in toPhone.
        Capability capabilities = new Capability();
        capabilities.setIsSuptAc(cap.isSupportsAc());
        capabilities.setIsSuptCs(cap.isSupportsCs());
        capabilities.setIsSuptDp(cap.isSupportsDp());
        capabilities.setIsSuptFt(cap.isSupportsFt());
        capabilities.setIsSuptIm(cap.isSupportsIm());
        capabilities.setIsSuptIs(cap.isSupportsIs());
        capabilities.setIsSuptLs(cap.isSupportsLs());
        capabilities.setIsSuptMt(cap.isSupportsMt());
        capabilities.setIsSuptNab(cap.isSupportsNab());
        capabilities.setIsSuptPs(cap.isSupportsPs());
        capabilities.setIsSuptSms(cap.isSupportsSms());
        capabilities.setIsSuptSp(cap.isSupportsSp());
        capabilities.setIsSuptVc(cap.isSupportsVc());
        capabilities.setVsSuptVs(cap.isSupportsVs());
        capabilities.setIsSuptFtViaHttp(cap.isSupportsFtViaHttp());
        capabilities.setLastCheckTime(cap.getLastCheckTime());
        capabilities.setIsSuptBarCycle(cap.isSupportsBarCycle());
        return capabilities;
    }

    /**
     * 获取中文关键字。
     * 
     * @return searchKey 中文关键字。
     */
    public final String getSearchKey() {
        return searchKey;
    }

    /**
     * 设置中文关键字。
     * 
     * @param searchKey
     *            中文关键字 。
     */
    public final void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * 获取名字中字母的sortKey。
     * 
     * @return phoneticName 名字中字母的sortKey。
     */
    public final String getPhoneticName() {
        return phoneticName;
    }

    /**
     * 设置名字中字母的sortKey。
     * 
     * @param phoneticName
     *            名字中字母的sortKey 。
     */
    public final void setPhoneticName(String phoneticName) {
        this.phoneticName = phoneticName;
    }

    /**
     * 获取noteKey。
     * 
     * @return noteKey 提示。
     */
    public final String getNote() {
        return note;
    }

    /**
     * 设置noteKey。
     * 
     * @param note
     *            提示。
     */
    public final void setNote(String note) {
        this.note = note;
    }

    /**
     * 联系详情的权集的私有用途
     * 
     * @param pres
     *            pres
     * @param number
     *            number
     * @return Presence对象
     */
    protected static Presence toPresence(PresenceInfo pres, String number) {
        // No presence yields null rather than an empty Presence.
        if (pres == null) {
            return null;
        }

        Presence presence = new Presence();
        // Each status string is stored under a fixed integer key in Presence's map; code reading
        // Presence must use the same keys, so they cannot change on one side alone.
        presence.setPresToHashMap(2, pres.getImStatus());
        presence.setPresToHashMap(1, pres.getFtStatus());
        presence.setPresToHashMap(7, pres.getVideoStatus());
        presence.setPresToHashMap(0, pres.getDefaultStatus());
        presence.setPresToHashMap(3, pres.getSocialStatus());
        presence.setFriendRelation(pres.getFriendRelation());
        // The photo entry is keyed by the contact number, not by a status string from pres.
        presence.setPresPhotoToHashMap(5, number);

        return presence;
    }

    /**
     * 获取uri。
     * 
     * @return uri uri。
     */
    public final String getUri() {
        return uri;
    }

    /**
     * 设置uri。
     * 
     * @param uri
     *            uri。
     */
    public final void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * 获取显示名。
     * 
     * @return displayName 显示名。
     */
    public final String getDisplayName() {
        return displayName;
    }

    /**
     * 设置显示名。
     * 
     * @param displayName
     *            显示名
     */
    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * contact summary to hilms contact summary
     * 
     * @param record
     *            ContactSummaryRecord
     * @return ContactSummary
     */
    protected static ContactSummary toContactSummary(ContactSummaryRecord record) {
        if (record == null) {
            return null;
        }
        // A null or empty display name or phonetic name becomes an empty string, so the summary
        // never carries null in these two fields.
        ContactSummary summary = new ContactSummary();
        summary.setContactId(record.getId());
        summary.setPhotoId(record.getPhotoId());
        summary.setDisplayName(TextUtils.isEmpty(record.getDisplayName()) ? "" : record.getDisplayName());
        summary.setSortkey(TextUtils.isEmpty(record.getPhoneticName()) ? "" : record.getPhoneticName());
        summary.setRcsUser(record.isRcsUser());
        summary.setNote(record.getNote());
        // Statuses up to 4 pass through and anything larger collapses to 0xFF, the same unknown
        // marker toPhone uses: status 3 stays 3, status 9 becomes 0xFF. Only the upper bound is
        // checked, so negative values also pass through.
        if (record.getStatus() <= 4) {
            summary.setStatus(record.getStatus());
        } else {
            summary.setStatus(0xFF);
        }
        summary.setSearchMatchInfo(record.getMatchInfo());
        return summary;
    }

    /**
     * 获取sortkeyKey。
     * 
     * @return sortkeyKey 。
     */
    public final String getSortKey() {
        return sortKey;
    }

    /**
     * 设置sortkeyKey。
     * 
     * @param sortKey
     *            sortkey。
     */
    public final void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * 获取照片。
     * 
     * @return getPhotoId 照片id。
     */
    public final String getPhotoId() {
        return photoId;
    }

    /**
     * 设置照片
     * 
     * @param photoId
     *            照片。
     */
    public final void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    /**
     * recommend info
     * 
     * @param info
     *            RecommendInfo
     * @return Recommend
     */
    protected static Recommend toRecommend(RecommendInfo info) {
        // info must be non-null, since it is dereferenced at once; its capability and presence are
        // handed over as they are, not converted through toCapability or toPresence.
        Recommend rec = new Recommend(info.getRecommendId(), info.getDisplayName(), info.getSortkey(), info.isRcsFlag());
        rec.setCapability(info.getCapability());
        rec.setPresence(info.getPresence());
        return rec;
    }

    /**
     * 获取EXTRA内容。
     * 
     * @return extras EXTRA。
     */
    public final HashMap<String, String> getExtras() {
        // Returns the map itself, so changes by the caller alter this converter's extras.
        return extras;
    }

    /**
     * list item
     * 
     * @return List<ContactItem>
     */
    public final List<ContactItem> getItems() {
        // Returns the list itself; callers add or remove ContactItem entries directly on this
        // converter.
        return items;
    }

    /**
     * 获取是否rcs
     * 
     * @return RCSUser RCS扩展信息。
     */
    public final String getRcsUser() {
        return rcsUser;
    }

    /**
     * 设置是否rcs
     * 
     * @param traceInfo
     *            RCS扩展信息
     */
    public final void setRcsUser(String traceInfo) {
        // The argument, named traceInfo, is stored as rcsUser unchanged.
        rcsUser = traceInfo;
    }

    /**
     * 获取在线状态文本
     * 
     * @return statusText 在线状态。
     */
    public final String getStatusText() {
        return statusText;
    }

    /**
     * 设置在线状态文本
     * 
     * @param status
     *            在线状态。
     */
    public final void setStatusText(String status) {
        statusText = status;
    }

    /**
     * 获取在线状态
     * 
     * @return status 在线状态。
     */
    public final int getStatus() {
        return status;
    }

    /**
     * 设置rcsStatus
     * 
     * @param status
     *            rcsstatus
     */
    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * 获取昵称;
     * 
     * @return remark 昵称。
     */
    public final String getRemark() {
        return remark;
    }

    /**
     * 设置昵称;
     * 
     * @param remark
     *            昵称。
     */
    public final void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 获取照片的URI
     * 
     * @return photoUri 照片的URI。
     */
    public final String getPhotoUri() {
        return photoUri;
    }

    /**
     * 设置photoUri;
     * 
     * @param photoUri
     *            照片的URI。
     */
    public final void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    /**
     * 返回 extraInfo。
     * 
     * @return extraInfo extra信息。
     */
    public final String getExtraInfo() {
        return extraInfo;
    }

    /**
     * 设置extraInfo。
     * 
     * @param extraInfo
     *            extra信息。
     */
    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public final void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public final void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public final void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public final void setStreet(String street) {
        this.street = street;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setCompany(String company) {
        this.company = company;
    }

    public final void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /** The contact's second status: whether it is a favourite (starred). */
    public final int getStatus2() {
        return favorite;
    }

    public final void setFavorite(int favorite) {
        this.favorite = favorite;
    }
}
