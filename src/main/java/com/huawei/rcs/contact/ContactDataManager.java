/*
 * Keeps an in-memory copy of the phone-number rows from the Android contacts provider and answers
 * number, contact, favorite and photo lookups from it. The constructor loads every Phone row
 * through initPhones and registers a ContentObserver, so each later provider notification runs
 * phonesChange, which compares a fresh query with phoneInfoMap and patches phoneUriIndex and
 * contactIdIndex in place. Number lookups normalise the number with SysApi.PhoneUtils, turn it
 * into a URI key, reach ContactRecord objects through phoneUriIndex, and attach capability and
 * presence data from CapabilityApi; numbers not found fall back to recommend or stranger entries.
 * Photo methods share two weak bitmap caches keyed by contact id, where a non-positive id is
 * treated as a stranger, and updateContactPhoto2 queues provider writes that a timer applies as
 * one batch. init must run before getInstance returns anything but null.
 */
package com.huawei.rcs.contact;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCapq;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single shared instance, built only by init. The Context passed there is kept for every provider
 * query and for the favorites database. All index maps are package-visible, and the public getters
 * hand out the live maps rather than copies.
 */
@SuppressLint("ParserError")
public final class ContactDataManager {
    /* 单件实例 */
    private static ContactDataManager sInstance = null;
    
    // 联系人头像缓存，key为contactId
    private WeakHashMap<Long, Bitmap> bitmapCache = new WeakHashMap<Long, Bitmap>(50);
    // 陌生人头像缓存，key为contactId
    private WeakHashMap<Long, Bitmap> strangerBitmapCache = new WeakHashMap<Long, Bitmap>(50);
    /**
     * Written only by updateContactPhoto2, for positive contact ids. getContactPhoto and
     * getContactPhotoFromData read it after bitmapCache. It holds its bitmaps with ordinary
     * references, unlike the two WeakHashMap caches, whose entries can vanish once their Long keys
     * are no longer referenced elsewhere.
     */
    ConcurrentHashMap<Long, Bitmap> photoCache = new ConcurrentHashMap<Long, Bitmap>();
    /* 通过phone号码hash取得的<号码,PHONE_ID>Map, map里面的List为同一号码在多个旧联系人中存在时所有的PHONE_ID */
    ConcurrentHashMap<String, ArrayList<Long>> phoneUriIndex = new ConcurrentHashMap<String, ArrayList<Long>>();
    /* 通过旧的联系人ID hash取得的<Contact_id,PHONE_ID> Map, map里面的List为1个旧的联系人中所有的PHONE_ID */
    ConcurrentHashMap<Long, ArrayList<Long>> contactIdIndex = new ConcurrentHashMap<Long, ArrayList<Long>>();
    /* 通过phone的id得到ContactRecord对象 */
    ConcurrentHashMap<Long, ContactRecord> phoneInfoMap = new ConcurrentHashMap<Long, ContactRecord>();
    /**
     * Holds the same ContactRecord objects as the values of phoneInfoMap. After initPhones it is
     * in ascending sort-key order. phonesChange removes a record and appends its replacement at
     * the end, so after updates the sort-key order is no longer kept. It is a plain ArrayList, so
     * getPhoneInfoList and lookupPhonesName copy it before iterating.
     */
    List<ContactRecord> phoneInfoList = new ArrayList<ContactRecord>();
    
    // 保存,pending 的联系人号码
    List<String> pendingNumbers = new ArrayList<String>();
    /**
     * True while no batch timer is scheduled. updateContactPhoto2 sets it to false when it
     * schedules a timer, and the timer task sets it back to true in its finally block, so every
     * photo write queued during that window goes into the same batch.
     */
    Boolean timerPending = true;
    /**
     * Guarded by synchronizing on the list itself. updateContactPhoto2 adds to it and the timer
     * task drains it, so both sides must hold that lock whenever they touch the list.
     */
    ArrayList<ContentProviderOperation> pendingOperations = new ArrayList<ContentProviderOperation>();
    
    // 上下文
    Context context;
    
    /**
     * Field initialisers run before this body, so contactObserver already exists when it is
     * registered below. Its Handler is created with no arguments, which binds it to the Looper of
     * the calling thread; init must therefore be called on a thread that has a Looper.
     */
    private ContactDataManager(Context context) {
        this.context = context;
        FavoriteDbManager.init(context);
        initPhones();
        // Registered only after the first full load, so the first notification diffs against a
        // filled phoneInfoMap. With notifyForDescendants set to false, only notifications sent for
        // this exact URI trigger a refresh.
        context.getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                false, contactObserver);
    }
    
    /* 服务初始化 */
    public synchronized static void init(Context context) {
        // The method is synchronized, so concurrent first calls still create only one instance.
        // Later calls do nothing, even when they pass a different Context.
        if (sInstance == null) {
            sInstance = new ContactDataManager(context);
        }
    }
    
    /* 获取单个类实例 */
    public static ContactDataManager getInstance() {
        // Returns null until init has run. Callers that use the result straight away will fail if
        // init has not been called first.
        return sInstance;
    }
    
    /**
     * onChange is delivered through the Handler's Looper, so phonesChange runs on the thread that
     * built the instance, not on the thread of the provider.
     */
    private ContentObserver contactObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            LogApi.i("Contact_ContactsManager", "onChange:surfalce!");
            // selfChange is ignored, so every notification, including changes made by this app,
            // re-queries all phone rows.
            phonesChange();
        }
    };

    /* 初始化phonesInfo */
    private void initPhones() {
        // Every structure is cleared before loading, so this is a full rebuild. If the query or a
        // row throws, the error is only logged and the maps keep whatever rows were added before
        // the failure.
        Cursor cursor = null;
        try {
            // bitmapCache is cleared with the indexes, but strangerBitmapCache and photoCache are
            // left as they are.
            phoneInfoList.clear();
            phoneInfoMap.clear();
            phoneUriIndex.clear();
            contactIdIndex.clear();
            bitmapCache.clear();
            ContentResolver resolver = context.getContentResolver();
            // The rows are ordered by SORT_KEY_PRIMARY ascending, which gives phoneInfoList its
            // initial order and decides which phone id comes first in each phoneUriIndex list.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                        ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY}, null, null,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");
            
            if (null != cursor) {
                // An empty provider skips the loop and leaves every structure empty, which the
                // lookup methods treat as no contacts.
                if (cursor.moveToFirst()) {
                    int idIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                    int contactIdColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                    int rawContactIdIndex =
                            cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
                    int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int typeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int sortKeyIndex =
                            cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
                    int photoIndexId = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);
                    do {
                        long id = cursor.getLong(idIndex);
                        long contactId = cursor.getLong(contactIdColumn);
                        long rawContactId = cursor.getLong(rawContactIdIndex);
                        String number = cursor.getString(phoneIndex);
                        String displayName = cursor.getString(nameIndex);
                        int type = cursor.getInt(typeIndex);
                        String sortKey = cursor.getString(sortKeyIndex);
                        
                        long photoId = cursor.getLong(photoIndexId);
                        // The number is normalised before it is stored, and getPhoneInfoByNumber
                        // and getPhoneList apply the same phoneNumFomat and getOnlyUri steps, so
                        // index keys and lookup keys are built the same way.
                        number = SysApi.PhoneUtils.phoneNumFomat(number);
                        ContactRecord phone =
                                new ContactRecord(id, contactId, rawContactId,
                                        number, displayName, type, sortKey, photoId);
                        
                        // 清空多余的数据
                        phone.clearSecondaryKey(null);
                        // phonesChange makes the same two calls on each record it builds, so
                        // records from either path are stored in the same state.
                        phone.clearPrimaryKey(null);
                        
                        // Every row goes into the list and the map, even a row whose number is
                        // blank; those rows are left out of both indexes below, so they cannot be
                        // found by number or by contact id.
                        phoneInfoList.add(phone);
                        phoneInfoMap.put(id, phone);
                        
                        // A number that is null, empty or only spaces is not indexed.
                        if (null != number && !number.trim().equals("")) {
                            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
                            // Phone ids that share a URI key are grouped in one list. For example,
                            // if two contacts both store the same number, with phone ids 7 and 3,
                            // the list holds them in cursor order, so [7, 3] when contact 7 sorts
                            // first.
                            ArrayList<Long> phoneIds = phoneUriIndex.get(pcOnlyUri);
                            if (null == phoneIds) {
                                phoneIds = new ArrayList<Long>();
                            }
                            phoneIds.add(id);
                            phoneUriIndex.put(pcOnlyUri, phoneIds);
                            
                            ArrayList<Long> phoneIds2 = contactIdIndex.get(contactId);
                            if (null == phoneIds2) {
                                phoneIds2 = new ArrayList<Long>();
                            }
                            phoneIds2.add(id);
                            // Each contactIdIndex list is sorted again after every insert, so it
                            // stays in ascending phone id order. For example, adding 12 to [15]
                            // gives [12, 15].
                            if (phoneIds2.size() > 1) {
                                Collections.sort(phoneIds2);
                            }
                            contactIdIndex.put(contactId, phoneIds2);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            LogApi.e("Contact_ContactsManager", "initPhones Exception " + ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }
    
    /**
     * Package-level static entry point, so other classes can force the same refresh that the
     * observer runs.
     */
    static void phonesChange(ContactDataManager manager) {
        manager.phonesChange();
    }

    /* 联系人号码变化时刷新phonesInfo及各索引 */
    private void phonesChange() {
        // Records every phone id seen in this query. Only the presence of a key matters, since the
        // value equals the key. The removal pass at the end uses it to find cached phones that are
        // gone.
        HashMap<Long, Long> currentIds = new HashMap<Long, Long>();
        // May be null, and every use below checks for that first.
        CapabilityApi capabilityApi = CapabilityApi.getInstance(context);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                    new String[] {Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE,
                        Phone.RAW_CONTACT_ID, Phone.PHOTO_ID, Phone.SORT_KEY_PRIMARY}, null, null,
                    Phone.SORT_KEY_PRIMARY + " asc");
            // When the query returns no rows, currentIds stays empty, and the removal pass after
            // the try block drops every cached phone.
            if (null != cursor && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(Phone._ID);
                int contactIdColumn = cursor.getColumnIndex(Phone.CONTACT_ID);
                int rawContactIdIndex = cursor.getColumnIndex(Phone.RAW_CONTACT_ID);
                int phoneIndex = cursor.getColumnIndex(Phone.NUMBER);
                int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                int typeIndex = cursor.getColumnIndex(Phone.TYPE);
                int sortKeyIndex = cursor.getColumnIndex(Phone.SORT_KEY_PRIMARY);
                int photoIndexId = cursor.getColumnIndex(Phone.PHOTO_ID);
                do {
                    long id = cursor.getLong(idIndex);
                    long contactId = cursor.getLong(contactIdColumn);
                    long rawContactId = cursor.getLong(rawContactIdIndex);
                    String number = SysApi.PhoneUtils.phoneNumFomat(cursor.getString(phoneIndex));
                    String displayName = cursor.getString(nameIndex);
                    int type = cursor.getInt(typeIndex);
                    String sortKey = cursor.getString(sortKeyIndex);
                    long photoId = cursor.getLong(photoIndexId);
                    LogApi.d("Contact_ContactsManager",
                            "phonesChange contactId is " + contactId + ", newNumber is " + number);
                    
                    // The record is rebuilt for every row, even an unchanged one, so changes to
                    // name, type, sort key or photo id are picked up. Only a change of number
                    // touches the indexes.
                    ContactRecord oldPhone = phoneInfoMap.get(id);
                    String oldNumber;
                    if (null != oldPhone) {
                        oldNumber = oldPhone.getNumber();
                        phoneInfoList.remove(oldPhone);
                    } else {
                        oldNumber = null;
                    }
                    // The new record replaces the old one under the same phone id, so callers that
                    // still hold the old object keep its stale values.
                    ContactRecord phone =
                            new ContactRecord(id, contactId, rawContactId,
                                    number, displayName, type, sortKey, photoId);
                    phone.clearSecondaryKey(null);
                    phone.clearPrimaryKey(null);
                    phoneInfoList.add(phone);
                    phoneInfoMap.put(id, phone);
                    currentIds.put(id, id);
                    
                    // 号码有变化时更新索引
                    if (null == oldNumber || null == number || !oldNumber.equals(number)) {
                        // Dropping the cached bitmap makes the next getPhoto call load the photo
                        // again for this contact.
                        removePhoto(contactId);
                        String newUri;
                        if (null != number && !number.trim().equals("")) {
                            newUri = SysApi.PhoneUtils.getOnlyUri(number);
                            // Checked before this id is added to phoneUriIndex, so "no list" means
                            // no other phone already had this URI. A number with a known URI but
                            // no capability entry is also collected.
                            if (null != capabilityApi && (null == phoneUriIndex.get(newUri)
                                    || null == capabilityApi.getCapabilities().get(newUri))) {
                                pendingNumbers.add(number);
                            }
                            ArrayList<Long> phoneIds = phoneUriIndex.get(newUri);
                            if (null == phoneIds) {
                                phoneIds = new ArrayList<Long>();
                            }
                            phoneIds.add(id);
                            phoneUriIndex.put(newUri, phoneIds);
                        } else {
                            newUri = null;
                        }
                        
                        String oldUri;
                        // The id is removed from the list of the old URI. A list left empty is
                        // removed from the map, so the shown code never leaves an empty list in
                        // phoneUriIndex.
                        if (null != oldNumber && !oldNumber.trim().equals("")) {
                            oldUri = SysApi.PhoneUtils.getOnlyUri(oldNumber);
                            ArrayList<Long> phoneIds = phoneUriIndex.get(oldUri);
                            if (null != phoneIds) {
                                int size = phoneIds.size();
                                for (int i = 0; i < size; i++) {
                                    if (phoneIds.get(i).longValue() == id) {
                                        phoneIds.remove(i);
                                        break;
                                    }
                                }
                                if (phoneIds.size() == 0) {
                                    phoneUriIndex.remove(oldUri);
                                }
                            }
                        } else {
                            oldUri = null;
                        }
                        
                        // Both calls are made even when newUri or oldUri is null, which happens
                        // for a blank number or a row seen for the first time.
                        if (null != capabilityApi) {
                            capabilityApi.rmvRecommend(newUri);
                            capabilityApi.addRecommend(oldUri);
                        }
                        
                        // The id is removed before it is added again, so a row processed twice
                        // under the same contact id does not appear twice in the list. The lists
                        // of other contact ids are not searched here.
                        ArrayList<Long> phoneIds2 = contactIdIndex.get(contactId);
                        if (null != phoneIds2) {
                            int size = phoneIds2.size();
                            for (int i = 0; i < size; i++) {
                                if (phoneIds2.get(i).longValue() == id) {
                                    phoneIds2.remove(i);
                                    break;
                                }
                            }
                        }
                        // If the contact had no list yet, a new one is created, so the id below
                        // always has a list to go into.
                        if (null == phoneIds2) {
                            phoneIds2 = new ArrayList<Long>();
                        }
                        phoneIds2.add(id);
                        if (phoneIds2.size() > 1) {
                            Collections.sort(phoneIds2);
                        }
                        contactIdIndex.put(contactId, phoneIds2);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            LogApi.e("Contact_ContactsManager", "phonesChange Exception " + ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        
        // 删除已不存在的号码
        for (Map.Entry<Long, ContactRecord> entry : phoneInfoMap.entrySet()) {
            // Iterating a ConcurrentHashMap while removing from it does not throw
            // ConcurrentModificationException, so stale entries can be removed inside this loop.
            long phoneId = entry.getKey().longValue();
            if (null == currentIds.get(phoneId)) {
                ContactRecord boPhone = entry.getValue();
                if (null == boPhone) {
                    LogApi.d("Contact_ContactsManager", "phonesChange boPhone is null");
                    continue;
                }
                long contactId = boPhone.getContactId();
                String number = boPhone.getNumber();
                phoneInfoList.remove(boPhone);
                phoneInfoMap.remove(phoneId);
                removePhoto(contactId);
                if (null != number && !number.trim().equals("")) {
                    String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
                    ArrayList<Long> phoneIds = phoneUriIndex.get(pcOnlyUri);
                    if (null != phoneIds) {
                        int size = phoneIds.size();
                        for (int i = 0; i < size; i++) {
                            if (phoneIds.get(i).longValue() == phoneId) {
                                phoneIds.remove(i);
                                break;
                            }
                        }
                        // Only when the last phone with this URI is gone are the key and its
                        // pending number dropped. addRecommend below runs for any removed
                        // non-blank number, even if other phones still share the URI.
                        if (phoneIds.size() == 0) {
                            phoneUriIndex.remove(pcOnlyUri);
                            pendingNumbers.remove(number);
                        }
                    }
                    if (null != capabilityApi) {
                        capabilityApi.addRecommend(pcOnlyUri);
                    }
                }
                // When the list for the contact becomes empty, the contact id is removed, so a
                // deleted contact does not leave a key in contactIdIndex.
                ArrayList<Long> phoneIds2 = contactIdIndex.get(contactId);
                if (null != phoneIds2) {
                    int size = phoneIds2.size();
                    for (int i = 0; i < size; i++) {
                        if (phoneIds2.get(i).longValue() == phoneId) {
                            phoneIds2.remove(i);
                            break;
                        }
                    }
                    if (phoneIds2.size() == 0) {
                        contactIdIndex.remove(contactId);
                    }
                }
            }
        }
        // currentIds is a local, so clearing it affects nothing outside this call.
        currentIds.clear();
    }
    
    /**
     * The live map is returned, so callers see later refreshes, and any change they make also
     * changes the shared state.
     */
    public final ConcurrentHashMap<Long, ContactRecord> getPhoneInfoMap() {
        return phoneInfoMap;
    }
    
    /**
     * Live map; lists under each key are the same ArrayList objects that phonesChange edits.
     */
    public final ConcurrentHashMap<String, ArrayList<Long>> getPhoneUriIndex() {
        return phoneUriIndex;
    }
    
    /**
     * Live map whose lists are kept in ascending phone id order.
     */
    public final ConcurrentHashMap<Long, ArrayList<Long>> getContactIdIndex() {
        return contactIdIndex;
    }
    
    /* 清除陌生人头像缓存 */
    public final void clearStrangerPhotoCache() {
        // Forces getPhoto to rebuild each stranger bitmap from presence data on its next request.
        strangerBitmapCache.clear();
    }
    
    /* 得到BO的phones */
    public final List<ContactRecord> getPhoneInfoList() {
        // A copy of the list, so the caller can iterate while phonesChange edits the original. The
        // ContactRecord objects inside are still shared with phoneInfoMap.
        return new ArrayList<ContactRecord>(phoneInfoList);
    }
    
    /* 得到所有的联系人 */
    private List<ContactSummaryRecord> getAllContactList() {
        // Builds one summary for every aggregate contact, including contacts without a number,
        // ordered by sort key. A query failure is logged and returns the rows gathered so far,
        // possibly none.
        Cursor cursor = null;
        // Never returns null. With no contacts, or when the query fails at once, the list is
        // empty.
        List<ContactSummaryRecord> allNumberContacts = new ArrayList<ContactSummaryRecord>();
        try {
            ContentResolver cr = context.getContentResolver();
            
            cursor =
                    cr.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.PHOTO_ID,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER,
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.SORT_KEY_PRIMARY}, null, null,
                            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");
            
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    int photoIndex = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
                    int displayNameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    int sortKey = cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);
                    int hasPhoneNumber =
                            cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                    do {
                        ContactSummaryRecord newContactItem = new ContactSummaryRecord();
                        Long contactId = cursor.getLong(idIndex);
                        newContactItem.setId(contactId);
                        newContactItem.setPhotoId(cursor.getLong(photoIndex));
                        
                        String displayName = cursor.getString(displayNameIndex);
                        // A null name or sort key is stored as an empty string, so sorting and
                        // display code never get null from these two fields.
                        if (TextUtils.isEmpty(displayName)) {
                            displayName = "";
                        }
                        newContactItem.setDisplayName(displayName);
                        String strKey = cursor.getString(sortKey);
                        if (TextUtils.isEmpty(strKey)) {
                            strKey = "";
                        }
                        newContactItem.setPhoneticName(strKey);
                        CapqUtil.BuddyInfo buddyInfo;
                        // Only contacts whose HAS_PHONE_NUMBER is 1 are looked up in CapqUtil.
                        // Others get the invalid buddy info, so their RCS flag, status and note
                        // come from that placeholder.
                        if (1 == cursor.getInt(hasPhoneNumber)) {
                            buddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                        } else {
                            buddyInfo = CapqUtil.getInstance().getInvalidBuddyInfo();
                        }

                        newContactItem.setRcsUser(buddyInfo.isRcsUser());
                        newContactItem.setStatus(buddyInfo.getStatus());
                        newContactItem.setNote(buddyInfo.getNote());
                        buddyInfo.getDomains();
                        // 返回最终的phones:每次都存放新的联系人信息
                        allNumberContacts.add(newContactItem);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            LogApi.e("Contact_ContactsManager", "getAllContactList Exception " + ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // The order follows the cursor, that is ascending sort key.
        return allNumberContacts;
    }
    
    /**
     * Preference key. It reads true until the first favorites seed has run, and the shown code
     * then sets it to false.
     */
    private static final String IS_NEED_INIT_FAVORITES = "IS_NEED_INIT_FAVORITES";
    
    /**
     * getFavoriteContacts seeds the favorites table from starred contacts only once, then reads
     * every favorites row. maxNum limits only the seed. A favorite whose contact is gone is
     * deleted from the table instead of being returned.
     */
    public final List<ContactSummaryRecord> getFavoriteContacts(int maxNum) {
        Cursor cursor1 = null;
        List<ContactSummaryRecord> allFavoriteContacts = new ArrayList<ContactSummaryRecord>();
        // 第一次查询，获取星标联系人ID并插入到Favorite表中
        SharedPreferences contactPreference = context.getSharedPreferences(SysApi.SETTING_CONFIG,
                Context.MODE_PRIVATE);
        // The default is true, so on a fresh install the first call copies starred contacts into
        // the favorites table.
        if (contactPreference.getBoolean(IS_NEED_INIT_FAVORITES, true)) {
            try {
                ContentResolver cr = context.getContentResolver();
                cursor1 = cr.query(ContactsContract.Contacts.CONTENT_URI, null, "starred=?",
                        new String[] {"1"}, "display_name COLLATE LOCALIZED ASC");
                
                // 查询联系人数据
                if (null != cursor1) {
                    if (cursor1.moveToFirst()) {
                        // The count is checked after each insert, so at least one row is inserted
                        // whenever a starred contact exists. For example, maxNum 3 with 5 starred
                        // contacts inserts 3, and maxNum 0 still inserts 1.
                        int count = 0;
                        do {
                            long id = cursor1.getLong(cursor1.getColumnIndex(Contacts._ID));
                            ContentValues values = new ContentValues();
                            values.put("ContactId", id);
                            FavoriteDbManager.insert(FavoriteDbManager.CONTENT_URI,
                                    values);
                            count = count + 1;
                            if (count >= maxNum) {
                                break;
                            }
                        } while (cursor1.moveToNext());
                    }
                }
                
            } catch (Exception ex) {
                LogApi.e("Contact_ContactsManager", "initFavoriteContact Exception " + ex);
            } finally {
                if (null != cursor1) {
                    cursor1.close();
                }
            }
            // The flag is written even when the query above failed, so the seed is never tried
            // again on later calls.
            contactPreference.edit().putBoolean(IS_NEED_INIT_FAVORITES, false).commit();
        }
        // cursor1 was closed in the finally above and is reset here, so the second finally closes
        // only the favorites cursor opened below.
        cursor1 = null;
        // 直接查询插入的
        try {
            ContentResolver cr = context.getContentResolver();
            // Every favorites row is read and none is filtered out, so the result can be longer
            // than maxNum.
            cursor1 = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, null, null, null, null);
            if (null != cursor1) {
                if (cursor1.moveToFirst()) {
                    do {
                        // One provider query is made per favorite. The result keeps the order of
                        // the favorites table, not the sort-key order.
                        Long contactId = cursor1.getLong(cursor1.getColumnIndex("ContactId"));
                        Cursor cursor2 = null;
                        try {
                            // 根据ID查询联系人信息
                            String[] mSelectionArgs;
                            mSelectionArgs = new String[] {Long.toString(contactId)};
                            // Each favorite is looked up on its own, so a failure for one favorite
                            // is logged by the inner catch and the loop goes on.
                            cursor2 = cr.query(Contacts.CONTENT_URI, null, "_id=?", mSelectionArgs,
                                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");
                            // 查询联系人数据
                            if (null != cursor2 && 0 < cursor2.getCount()) {
                                cursor2.moveToFirst();
                                ContactSummaryRecord contactItem = new ContactSummaryRecord();
                                contactItem.setId(contactId);
                                contactItem.setPhotoId(cursor2.getLong(cursor2
                                        .getColumnIndex(Contacts.PHOTO_ID)));
                                String displayName =
                                        cursor2.getString(cursor2
                                                .getColumnIndex(Contacts.DISPLAY_NAME));
                                
                                // HAS_PHONE_NUMBER decides whether CapqUtil is asked for real
                                // buddy info or the invalid placeholder, the same rule as in
                                // getAllContactList.
                                boolean hasPhoneNumber =
                                        (1 == cursor2.getInt(cursor2
                                                .getColumnIndex(Contacts.HAS_PHONE_NUMBER)));
                                if (TextUtils.isEmpty(displayName)) {
                                    displayName = "";
                                }
                                contactItem.setDisplayName(displayName);
                                String strKey =
                                        cursor2.getString(cursor2
                                                .getColumnIndex(Contacts.SORT_KEY_PRIMARY));
                                if (!TextUtils.isEmpty(strKey)) {
                                    contactItem.setPhoneticName(strKey);
                                } else {
                                    contactItem.setPhoneticName("");
                                }
                                CapqUtil.BuddyInfo buddyInfo;
                                if (hasPhoneNumber) {
                                    buddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                                } else {
                                    buddyInfo = CapqUtil.getInstance().getInvalidBuddyInfo();
                                }
                                contactItem.setRcsUser(buddyInfo.isRcsUser());
                                contactItem.setStatus(buddyInfo.getStatus());
                                contactItem.setNote(buddyInfo.getNote());
                                // 返回最终的phones:每次都存放新的联系人信息
                                allFavoriteContacts.add(contactItem);
                            } else {
                                // 在联系人数据库中删除
                                FavoriteDbManager.delete(FavoriteDbManager.CONTENT_URI,
                                        "ContactId" + "=?", new String[] {Long
                                        .toString(contactId)});
                                LogApi.d("Contact_ContactsManager",
                                        "HRCS , getAllFavoriteContactList delete contactId = "
                                                + Long.toString(contactId));
                            }
                        } catch (Exception ex) {
                            LogApi.e("Contact_ContactsManager", "getAllFavoriteContactList Exception1 " + ex);
                        } finally {
                            if (null != cursor2) {
                                cursor2.close();
                            }
                        }
                    } while (cursor1.moveToNext());
                }
            }
        } catch (Exception ex) {
            LogApi.e("Contact_ContactsManager", "getAllFavoriteContactList Exception2 " + ex);
        } finally {
            if (null != cursor1) {
                cursor1.close();
            }
        }
        return allFavoriteContacts;
    }
    
    /* 根据号码得到BO的Phone */
    public final ContactRecord getPhoneInfoByNumber(String number, boolean showStranger) {
        // Returns null for a null or blank number, or when no record can be found. Indexed hits
        // return the shared record from phoneInfoMap, not a copy.
        ContactRecord bo = null;
        if (null != number && !number.trim().equals("")) {
            String rawNumber = number;
            // rawNumber keeps the input as given for the exact-text provider query below. The
            // formatted form is used for the URI key.
            number = SysApi.PhoneUtils.phoneNumFomat(number);
            
            // 先从普通的联系人中取
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
            // A blank URI key skips every lookup and only logs.
            if (null != pcOnlyUri && !pcOnlyUri.trim().equals("")) {
                LogApi.i("Contact_ContactsManager", "getPhoneInfoByNumber pcOnlyUri : "
                        + pcOnlyUri + ", number: " + number);
                // The index is tried first, and the provider is queried only when the URI key has
                // no list.
                ArrayList<Long> phoneIds = phoneUriIndex.get(pcOnlyUri);
                if (null != phoneIds) {
                    // The first id in the list wins. It is the first phone added under this URI,
                    // in initPhones sort-key order or in the order phonesChange added it.
                    long phoneId = phoneIds.get(0);
                    bo = phoneInfoMap.get(phoneId);
                    if (null == bo) {
                        LogApi.d("Contact_ContactsManager",
                                "getPhoneInfoByNumber from uriHash failed, number = " + number
                                        + ", pcOnlyUri = " + pcOnlyUri);
                        // If the index has an id that the map lacks, null is returned at once,
                        // without the stranger fallback below.
                        return bo;
                    }
                } else {
                    // Only reached when the URI key is not indexed, for example when the stored
                    // number normalises differently.
                    Cursor cursorTmp = null;
                    try {
                        // Phone.NUMBER is stored in the data1 column. The match is exact text
                        // against the raw input, so formatting differences such as spaces stop a
                        // match.
                        String sql = "data1 = ?";
                        cursorTmp =
                                context.getContentResolver().query(
                                        Phone.CONTENT_URI,
                                        new String[] {Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME,
                                            Phone.NUMBER, Phone.TYPE, Phone.RAW_CONTACT_ID,
                                            Phone.PHOTO_ID, Phone.SORT_KEY_PRIMARY}, sql,
                                        new String[] {rawNumber},
                                        ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
                                                + " asc");
                        if (null != cursorTmp) {
                            // Only the first matching row is used. The record built from it is not
                            // added to phoneInfoMap or to any index.
                            if (cursorTmp.moveToFirst()) {
                                int idIndex = cursorTmp.getColumnIndex(Phone._ID);
                                int contactIdColumn = cursorTmp.getColumnIndex(Phone.CONTACT_ID);
                                
                                int rawContactIdIndex = cursorTmp.getColumnIndex(Phone.RAW_CONTACT_ID);
                                int nameIndex = cursorTmp.getColumnIndex(Phone.DISPLAY_NAME);
                                int phoneIndex = cursorTmp.getColumnIndex(Phone.NUMBER);
                                int typeIndex = cursorTmp.getColumnIndex(Phone.TYPE);
                                int sortKeyIndex = cursorTmp.getColumnIndex(Phone.SORT_KEY_PRIMARY);
                                int photoIndexId = cursorTmp.getColumnIndex(Phone.PHOTO_ID);
                                // The same column layout as in initPhones, so the returned record
                                // has the same fields as an indexed one.
                                long id = cursorTmp.getLong(idIndex);
                                long contactId = cursorTmp.getLong(contactIdColumn);
                                long rawContactId = cursorTmp.getLong(rawContactIdIndex);
                                String name = cursorTmp.getString(nameIndex);
                                String sPhone = cursorTmp.getString(phoneIndex);
                                sPhone = SysApi.PhoneUtils.phoneNumFomat(sPhone);
                                int type = cursorTmp.getInt(typeIndex);
                                String sortKey = cursorTmp.getString(sortKeyIndex);
                                
                                long photoId = cursorTmp.getLong(photoIndexId);
                                // This record skips the clearSecondaryKey and clearPrimaryKey
                                // calls that indexed records receive.
                                bo =
                                        new ContactRecord(id, contactId, rawContactId, sPhone,
                                                name, type, sortKey, photoId);
                            } 
                        } 
                    } catch (Exception ex) {
                        LogApi.e("Contact_ContactsManager", "getPhoneInfoByNumber Exception " + ex);
                    } finally {
                        if (null != cursorTmp) {
                            cursorTmp.close();
                        }
                    }
                    
                }
                
                // 如果是联系人，则赋值capa信息，并返回
                if (null != bo) {
                    // 设置capability 信息
                    ContactCapability capTmp =
                            CapabilityApi.getInstance(context).getCapabilities().get(pcOnlyUri);
                    
                    // For an indexed hit these setters write onto the shared record in
                    // phoneInfoMap, so later readers see this capability and presence too.
                    PresenceInfo presInfo =
                            PresenceInfo2.toSummary(CapabilityApi
                                    .getInstance(context).getPres()
                                    .get(pcOnlyUri));
                    bo.setCapability(capTmp);
                    bo.setPresence(presInfo);
                } else {
                    // Reached when neither the index nor the provider query gave a record. The
                    // number is already formatted here.
                    bo = getStrangerInfoByNumber(number, true);
                }
            } else {
                LogApi.d("Contact_ContactsManager",
                        "getPhoneInfoByNumber number is null, number = " + number
                                + ", pcOnlyUri = " + pcOnlyUri);
            }
        }
        
        return bo;
    }
    
    // 根据号码返回联系人信息
    private ContactRecord getStrangerInfoByNumber(String number, boolean showStranger) {
        // Looks in the recommend map first. Otherwise it registers the number as a stranger and
        // reads the stranger map. Both paths then get capability and presence. It returns null
        // only for a blank number or a missing stranger entry.
        ContactRecord bo = null;
        if (null != number && !number.trim().equals("")) {
            // 格式化号码
            number = SysApi.PhoneUtils.phoneNumFomat(number);
            
            // 先在推荐列表中取
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
            PresenceInfo presInfo = null;
            // The URI key is built from the formatted number, so it matches the keys used by
            // getPhoneInfoByNumber and getPhoneList.
            RecommendInfo recommendInfo =
                    CapabilityApi.getInstance(context).getRecommends().get(pcOnlyUri);
            // A number missing from the recommend map is passed to addStranger, and the stranger
            // map is read right after.
            if (null == recommendInfo) {
                // 如果是陌生人，向capa中加入
                CapabilityApi.getInstance(context).addStranger(number);
                // 取陌生人
                bo = CapabilityApi.getInstance(context).getStranger().get(pcOnlyUri);
                if (null == bo) {
                    LogApi.d("Contact_ContactsManager",
                            "getStrangeInfoByNumber boPhone is null, number = " + number
                                    + ", pcOnlyUri = " + pcOnlyUri);
                    return bo;
                }
            } else {
                // A fresh record is built from the recommend entry. showStranger acts only on this
                // path, where false blanks the display name.
                bo = RecommendInfo.toContactRecord(recommendInfo);
                if (!showStranger) {
                    bo.setDisplayName("");
                }
            }
            
            // 设置capability 信息
            ContactCapability capTmp =
                    CapabilityApi.getInstance(context).getCapabilities().get(pcOnlyUri);
            // The stranger path uses the same capability and presence lookups as
            // getPhoneInfoByNumber, so callers get the same fields filled either way.
            presInfo =
                    PresenceInfo2.toSummary(CapabilityApi.getInstance(context).getPres()
                            .get(pcOnlyUri));
            
            // On the stranger path this writes onto the object taken from CapabilityApi's stranger
            // map.
            bo.setCapability(capTmp);
            bo.setPresence(presInfo);
        }
        return bo;
        
    }
    
    /* 根据号码得到phonesList的电话信息的list */
    public final List<ContactRecord> getPhoneList(String number) {
        // Returns null for a null or blank number or a blank URI key. Otherwise it returns a list,
        // which can be empty when neither the index nor the stranger path finds anything.
        List<ContactRecord> phones = null;
        if (null != number && !number.trim().equals("")) {
            // The list is created only after the null check, which is why a null input gives null
            // rather than an empty list.
            phones = new ArrayList<ContactRecord>();
            number = SysApi.PhoneUtils.phoneNumFomat(number);
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
            if (null != pcOnlyUri && !pcOnlyUri.trim().equals("")) {
                ArrayList<Long> phoneIds = phoneUriIndex.get(pcOnlyUri);
                if (null != phoneIds) {
                    // The capability and presence objects are fetched once and set on every record
                    // for this URI, so all of them share the same two objects.
                    ContactCapability cap =
                            CapabilityApi.getInstance(context).getCapabilities().get(pcOnlyUri);
                    PresenceInfo presence =
                            PresenceInfo2.toSummary(CapabilityApi
                                    .getInstance(context).getPres()
                                    .get(pcOnlyUri));
                    // Every phone with this URI is returned. For example, if two contacts store
                    // the same number, both records come back.
                    int size = phoneIds.size();
                    for (int i = 0; i < size; i++) {
                        long phoneId = phoneIds.get(i);
                        ContactRecord bo = phoneInfoMap.get(phoneId);
                        if (null != bo) {
                            bo.setCapability(cap);
                            bo.setPresence(presence);
                            LogApi.d("Contact_ContactsManager", "getPhoneList contactId = "
                                    + bo.getContactId() + ", name = " + bo.getDisplayName());
                            phones.add(bo);
                        }
                    }
                }
                
                // 如果未查到，则在recommend 中查找
                if (phones.size() == 0) {
                    // The stranger fallback runs only when no indexed record was found.
                    ContactRecord phoneTmp = getStrangerInfoByNumber(number, true);
                    
                    if (null != phoneTmp) {
                        phones.add(phoneTmp);
                    }
                }
            } else {
                LogApi.d("Contact_ContactsManager", "getPhoneList pcOnlyUri is null, number = "
                        + number);
                // Set to null again, so a number whose URI key is blank gives null and not an
                // empty list.
                phones = null;
            }
        }
        return phones;
    }
    
    /* 根据号码列表得到对应的展现信息 */
    public final HashMap<String, String> lookupPhonesName(List<String> numberList) {
        // Numbers with no match are simply absent from the map. Duplicate input numbers share one
        // key.
        HashMap<String, String> ret = new HashMap<String, String>();
        // Works on a copy, so phonesChange can edit phoneInfoList while this loop runs.
        List<ContactRecord> phones = new ArrayList<ContactRecord>(phoneInfoList);
        for (String number : numberList) {
            try {
                // A linear scan, so the cost grows with the number of inputs times the number of
                // cached phones. The first match in list order wins.
                for (ContactRecord bo : phones) {
                    // compareUri decides the match, not string equality, so differently formatted
                    // forms of one number can match.
                    if (SysApi.PhoneUtils.compareUri(number, bo.getNumber())) {
                        ret.put(number, bo.getDisplayName());
                        break;
                    }
                }
            } catch (Exception e) {
                LogApi.e("Contact_ContactsManager", "lookupPhonesName Exception " + e);
            }
        }
        // Clearing the local copy does not affect phoneInfoList, and the records themselves are
        // untouched.
        phones.clear();
        return ret;
    }
    
    /**
     * getContactDetails makes two queries: the aggregate contact row for its display name, then
     * every Data row of the contact, handled by MIME type. addPhones then adds the phone items.
     * The lastUpdateTime field of ContactConverter carries the contact id, and addPhones reads it
     * back from there.
     */
    public final ContactConverter getContactDetails(long contactId) {
        Cursor cursor = null;
        // 先查询联系人显示名称
        Cursor in_cursor = null;
        // The converter is always returned, even when both queries fail; its fields are then left
        // unset.
        ContactConverter result = new ContactConverter();
        // The contact id is put in lastUpdateTime before any query, because addPhones reads it
        // from there and skips ids of zero or less.
        result.setLastUpdateTime(contactId);
        String strName = null;
        
        try {
            // The id is a long, so adding it to the selection text gives a plain number
            // comparison.
            String selection = Contacts._ID + " = " + contactId;
            in_cursor =
                    context.getContentResolver().query(Contacts.CONTENT_URI,
                            new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY},
                            selection, null,
                            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");
            if (null != in_cursor) {
                if (in_cursor.moveToFirst()) {
                    // strName stays null when the contact row is missing or the query fails. Every
                    // StructuredName row then fails the name check below.
                    strName = in_cursor.getString(in_cursor.getColumnIndex(Contacts.DISPLAY_NAME));
                    
                    if (TextUtils.isEmpty(strName)) {
                        strName = "";
                    }
                    
                }
            }
        } catch (Exception ex) {
            LogApi.e("Contact_ContactsManager", "getContactDetails Exception " + ex);
        } finally {
            if (null != in_cursor) {
                in_cursor.close();
            }
        }
        // Set before the data query, so the display name is filled even if the second query fails.
        result.setDisplayName(strName);
        
        try {
            // All MIME types of the contact are read in one query. The sort by CONTACT_ID gives no
            // order between rows of the same contact.
            String selection = Data.CONTACT_ID + "=?";
            cursor =
                    context.getContentResolver().query(Data.CONTENT_URI, null, selection,
                            new String[] {"" + contactId}, Data.CONTACT_ID);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    do {
                        // isFavorite scans the whole favorites table each time it is called here,
                        // once per data row. The result depends only on contactId.
                        result.setFavorite(isFavorite(contactId));
                        String contentType =
                                cursor.getString(cursor.getColumnIndex(Data.MIMETYPE));
                        
                        // A StructuredName row is used only when its display name equals the
                        // aggregate name from the first query, so with several raw contacts only a
                        // matching one supplies the name parts.
                        if (StructuredName.CONTENT_ITEM_TYPE.equals(contentType)) {
                            // 判断姓名获取当前电话联系人姓名信息
                            String name =
                                    cursor.getString(cursor.getColumnIndex(StructuredName.DISPLAY_NAME));
                            
                            // 只获取当前联系人的电话规范信息
                            if (null == strName || !strName.equals(name)) {
                                continue;
                            }
                            String sortKey =
                                    cursor.getString(cursor.getColumnIndex(StructuredName.SORT_KEY_PRIMARY));
                            String firstname =
                                    cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME));
                            String lastname =
                                    cursor.getString(cursor.getColumnIndex(StructuredName.FAMILY_NAME));
                            String middlename =
                                    cursor.getString(cursor.getColumnIndex(StructuredName.MIDDLE_NAME));
                            if (TextUtils.isEmpty(sortKey)) {
                                sortKey = "";
                            }
                            result.setSortKey(sortKey);
                            result.setGivenName(firstname);
                            result.setFamilyName(lastname);
                            result.setMiddleName(middlename);
                        } else if (Email.CONTENT_ITEM_TYPE.equals(contentType)) {
                            // 获取Email信息
                            String email =
                                    cursor.getString(cursor.getColumnIndex(Email.DATA));
                            String type =
                                    cursor.getString(cursor.getColumnIndex(Email.TYPE));
                            // Emails are stored in extras keyed by their type string, so two
                            // emails with the same type keep only the later row.
                            result.getExtras().put(type, email);
                        } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(contentType)) {
                            // Each postal row overwrites the previous one, so the last postal row
                            // read is the one kept.
                            result.setStreet(cursor
                                    .getString(cursor.getColumnIndex(StructuredPostal.STREET)));
                            result.setCity(cursor.getString(cursor
                                    .getColumnIndex(StructuredPostal.CITY)));
                            result.setRegion(cursor.getString(cursor
                                    .getColumnIndex(StructuredPostal.REGION)));
                            cursor.getString(cursor.getColumnIndex(StructuredPostal.POSTCODE));
                            result.setCountry(cursor.getString(cursor
                                    .getColumnIndex(StructuredPostal.COUNTRY)));
                        } else if (Organization.CONTENT_ITEM_TYPE.equals(contentType)) {
                            // 获取组织信息
                            result.setCompany(cursor.getString(cursor
                                    .getColumnIndex(Organization.COMPANY)));
                            result.setJobTitle(cursor.getString(cursor
                                    .getColumnIndex(Organization.TITLE)));
                        } else if (Note.CONTENT_ITEM_TYPE.equals(contentType)) {
                            // As with addresses, a later note row replaces an earlier one.
                            result.setNote(cursor
                                    .getString(cursor.getColumnIndex(Note.NOTE)));
                        } else if (Photo.CONTENT_ITEM_TYPE.equals(contentType)) {
                            // 获取头像
                            result.setPhotoId(cursor
                                    .getString(cursor.getColumnIndex(Photo.PHOTO_ID)));
                        }
                        
                    } while (cursor.moveToNext());
                }
            }
            // 添加关心的号码表
            addPhones(result);
        } catch (Exception ex) {
            LogApi.e("Contact_ContactsManager", "getContactDetails Exception2 " + ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }
    
    private void addPhones(ContactConverter boContact) {
        // A null converter or a contact id of zero or less ends here without a query.
        if (null == boContact || boContact.getLastUpdateTime() <= 0) {
            LogApi.d("Contact_ContactsManager",
                    "HRCS , addPhones boContact is null or contact id is invalid.");
            return;
        }
        Cursor pCursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // Every phone row of the contact is read with all columns. The contact id comes from
            // lastUpdateTime.
            pCursor =
                    resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                                    + boContact.getLastUpdateTime(), null, null);
            if (null != pCursor) {
                if (pCursor.moveToFirst()) {
                    int typeIndex =
                            pCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int NumIndex =
                            pCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int rawContactIdIndex =
                            pCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
                    int dataIdIndex =
                            pCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                    do {
                        String strNumber = pCursor.getString(NumIndex);
                        // Rows with an empty number are logged and skipped, so they add no item.
                        if (TextUtils.isEmpty(strNumber)) {
                            LogApi.d("Contact_ContactsManager",
                                    "HRCS , addPhones  strNumber is null, CONTACT_ID = "
                                            + boContact.getLastUpdateTime());
                        } else {
                            long dataId = pCursor.getLong(dataIdIndex);
                            // Formatted before the URI key is built, so the capability and
                            // presence keys match those used elsewhere in this class.
                            strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
                            
                            ContactItem item =
                                    new ContactItem(strNumber, pCursor.getInt(typeIndex));
                            item.setContactId(boContact.getLastUpdateTime());
                            item.setRawContactId(pCursor.getLong(rawContactIdIndex));
                            item.setDataId(dataId);
                            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
                            // 设置capability 信息
                            ContactCapability capTmp =
                                    CapabilityApi.getInstance(context).getCapabilities()
                                            .get(pcOnlyUri);
                            // When no capability or presence entry exists, the item keeps the
                            // defaults set by its constructor.
                            if (null != capTmp) {
                                item.setRcsType(capTmp.getRcsType());
                                item.setActiveStatus(capTmp.getActiveStatus());
                            }
                            
                            PresenceInfo2 presTmp =
                                    CapabilityApi.getInstance(context).getPres().get(pcOnlyUri);
                            if (null != presTmp) {
                                item.setRealStatus(presTmp.status);
                                item.setSupportsNab(presTmp.supportsNab);
                            }
                            
                            boContact.getItems().add(item);
                        }
                    } while (pCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogApi.e("Contact_ContactsManager", "addPhones Exception " + e);
        } finally {
            if (null != pCursor) {
                pCursor.close();
            }
        }
    }
    
    /* 根据contactid得到头像 */
    private Bitmap getContactPhoto(long contactId) {
        // The check order is bitmapCache, then photoCache, then the provider. A cached null holds
        // the key but gives no bitmap, so the code goes on to load again.
        if (bitmapCache.containsKey(contactId)) {
            Bitmap cacheBitmap = bitmapCache.get(contactId);
            // A recycled bitmap cannot be drawn, so it is removed and the photo is loaded again.
            if (null != cacheBitmap)
            {
                if (!cacheBitmap.isRecycled()) {
                    return cacheBitmap;
                }
                bitmapCache.remove(contactId);
            }
        }
        // photoCache holds bitmaps that updateContactPhoto2 set, and they are returned without
        // decoding.
        Bitmap bitmap = photoCache.get(contactId);
        if (bitmap == null) {
            Uri person =
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            InputStream input =
                    ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), person);
            BitmapFactory.Options options = null;
            // A contact without a photo caches null in the else branch, and getPhoto returns null.
            if (input != null) {
                try {
                    options = new BitmapFactory.Options();
                    // The first pass reads only the image size without allocating pixels. It uses
                    // up the stream, so a second stream is opened for the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(input, null, options);
                    try {
                        input.close();
                    } catch (IOException ie) {
                        LogApi.e("Contact_ContactsManager", "getContactPhoto Exception " + ie);
                    }
                    input =
                            ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), person);
                    options.inJustDecodeBounds = false;
                    // The sample size comes from SysApi using the measured bounds and a 90 by 90
                    // target, so large photos are decoded smaller.
                    options.inSampleSize =
                            SysApi.BitmapUtils.calculateInSampleSize(options, 90, 90);
                    bitmap = BitmapFactory.decodeStream(input, null, options);
                } catch (OutOfMemoryError e1) {
                    LogApi.e("Contact_ContactsManager", "getContactPhoto Exception2 " + e1);
                } catch (Exception e2) {
                    LogApi.e("Contact_ContactsManager", "getContactPhoto Exception3 " + e2);
                    
                } finally {
                    if (null != input) {
                        try {
                            input.close();
                        } catch (IOException e3) {
                            LogApi.e("Contact_ContactsManager", "getContactPhoto Exception4 " + e3);
                        }
                    }
                }
                // The decoded bitmap, or null after a failure, goes into bitmapCache.
                bitmapCache.put(contactId, bitmap);
            } else {
                bitmapCache.put(contactId, null);
            }
        }
        return bitmap;
    }
    
    public final Bitmap getPhoto(long contactId) {
        // Positive ids go to contact photos. Zero and negative ids are treated as strangers, the
        // same split used by removePhoto and updateContactPhoto2.
        Bitmap bitmap = null;
        if (contactId > 0) {
            bitmap = getContactPhoto(contactId);
        } else {
            // A stranger id missing from the cache leaves bitmap null and falls through to the
            // presence lookup below.
            if (strangerBitmapCache.containsKey(contactId)) {
                bitmap = strangerBitmapCache.get(contactId);
            }
            // A recycled cached bitmap is treated as missing and built again.
            if (null == bitmap || bitmap.isRecycled()) {
                bitmap = null;
                // The stranger id is mapped back to its URI key through CapabilityApi. A blank key
                // means there is nothing to load.
                String pcOnlyUri =
                        CapabilityApi.getInstance(context).getStrangerId().get(contactId);
                if (null == pcOnlyUri || pcOnlyUri.trim().equals("")) {
                    LogApi.d("Contact_ContactsManager", "getStrangerPhoto strNumber is null, contactId = "
                            + contactId);
                } else {
                    PresenceInfo2 presInfo =
                            CapabilityApi.getInstance(context).getPres().get(pcOnlyUri);
                    if (null == presInfo) {
                        LogApi.d("Contact_ContactsManager", "getStrangerPhoto presInfo is null, pcOnlyUri = "
                                + pcOnlyUri + ", contactId = " + contactId);
                    } else {
                        LogApi.d("Contact_ContactsManager", "getStrangerPhoto contactId = " + contactId
                                + " pcOnlyUri " + pcOnlyUri + " strIconPath = " + presInfo.iconPath + ".");
                        // A photo is loaded only when the presence status equals 2 and the icon
                        // path is not blank. Any other status returns null.
                        if (2 != presInfo.status) {
                            // 状态不为2时不取头像
                        } else if (null != presInfo.iconPath && !presInfo.iconPath.trim().equals("")) {
                            // updateContactPhoto2 decodes the icon file and, for this non-positive
                            // id, only stores it in strangerBitmapCache.
                            int iRet = updateContactPhoto2(contactId, presInfo.iconPath);
                            if (0 == iRet) {
                                // updateContactPhoto2 returns just a code, so the bitmap is read
                                // back from the cache it filled.
                                bitmap = strangerBitmapCache.get(contactId);
                            } else {
                                // 清除该号码的头像路径
                                CapabilityApi.getInstance(context).clearBuddyIcon(pcOnlyUri);
                                // Before this log, a failed decode clears the stored icon path, so
                                // later calls stop trying that file.
                                LogApi.d("Contact_ContactsManager",
                                        "getStrangerPhoto update photo failed, contactId = " + contactId
                                                + " pcOnlyUri = " + pcOnlyUri);
                            }
                        }
                    }
                }
            }
        }
        LogApi.d("Contact_ContactsManager", "getPhoto contactId = " + contactId + " bitmap = "
                + bitmap);
        return bitmap;
    }
    
    /* 根据photoId从Data表读取头像 */
    protected final Bitmap getContactPhotoFromData(long contactId, long photoId) {
        // The same cache checks as getContactPhoto. A bitmap decoded here is not put into any
        // cache.
        if (bitmapCache.containsKey(contactId)) {
            Bitmap cachBitmap = bitmapCache.get(contactId);
            if (null != cachBitmap)
            {
                if (!cachBitmap.isRecycled()) {
                    return cachBitmap;
                }
                bitmapCache.remove(contactId);
            }
        }
        // photoCache is tried before the provider, as in getContactPhoto.
        Bitmap bitmap = photoCache.get(contactId);
        if (bitmap == null) {
            // A photo id of zero or less means no photo row, so null is returned without a query.
            if (photoId <= 0) {
                return null;
            }
            Uri photoUri =
                    ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
            Cursor cursor = null;
            try {
                // Reads only the PHOTO blob of the Data row whose id is photoId.
                cursor =
                        context.getContentResolver()
                                .query(photoUri, new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO},
                                        null,
                                        null, null);
                // A fresh cursor sits before the first row, so moveToNext moves to the first row.
                if (cursor != null && cursor.moveToNext()) {
                    byte[] data = cursor.getBlob(0);
                    if (data != null) {
                        // Decoded at full size, with no sampling, unlike getContactPhoto.
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                }
            } catch (Exception ex) {
                LogApi.e("Contact_ContactsManager", "getContactPhoto Exception " + ex);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return bitmap;
    }
    
    // 根据头像文件更新联系人头像，成功返回0
    public final int updateContactPhoto2(long contactId, String strPhotoPath) {
        // Returns 0 on success and 1 otherwise. A null or blank path returns 1 with nothing
        // cached.
        if (null == strPhotoPath || strPhotoPath.trim().equals("")) {
            LogApi.d("Contact_ContactsManager", "updateContactPhoto(" + contactId
                    + ") newPhotoDir is null");
            return 1;
        }
        LogApi.d("Contact_ContactsManager", "updateContactPhoto:contactId = " + contactId
                + " newPhotoDir = " + strPhotoPath);
        String fileName = "";
        Bitmap bm = null;
        // Only the part after the last slash is kept. "/sdcard/a/b.png" gives "b.png". A path
        // whose only slash is at index 0, such as "/b.png", is kept whole.
        if (strPhotoPath.lastIndexOf("/") > 0) {
            fileName = strPhotoPath.substring(strPhotoPath.lastIndexOf("/") + 1);
        } else {
            fileName = strPhotoPath;
        }
        
        WeakHashMap<Long, Bitmap> tmpCache;
        // Picks the cache by the sign of the id, as getPhoto does. The positive branch below
        // writes bitmapCache directly.
        if (contactId > 0) {
            tmpCache = bitmapCache;
        } else {
            tmpCache = strangerBitmapCache;
        }
        FileInputStream fis = null;
        // The file is looked up under the app path plus "/files/". For example, "b.png" becomes
        // "<app path>/files/b.png", and "/b.png" becomes "<app path>/files//b.png".
        fileName = FileUtils.getAppPath(context) + "/files/" + fileName;
        LogApi.d("Contact_ContactsManager", "updateContactPhoto:filename:" + fileName);
        // Stays 1 unless a bitmap is decoded and the code reaches the success lines.
        int iRet = 1;
        try {
            
            BitmapFactory.Options opt = new BitmapFactory.Options();
            
            // The first decode reads only the bounds. A missing file gives no size and does not
            // throw; the FileInputStream below then throws FileNotFoundException, which is caught.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, opt);
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = SysApi.BitmapUtils.calculateInSampleSize(opt, 90, 90);
            // The file is opened again for the sampled decode, with the sample size worked out
            // from the bounds pass.
            fis = new FileInputStream(fileName);
            bm = BitmapFactory.decodeStream(fis, null, opt);
            LogApi.d("Contact_ContactsManager", "updateContactPhoto decodeStream bitmap:" + bm);
        } catch (OutOfMemoryError e1) {
            LogApi.e("Contact_ContactsManager", "updateContactPhoto OutOfMemoryError Exception "
                    + e1.getMessage());
        } catch (FileNotFoundException e) {
            LogApi.e("Contact_ContactsManager", "updateContactPhoto FileNotFoundException Exception "
                    + e.getMessage());
        } catch (IOException e) {
            LogApi.e("Contact_ContactsManager", "updateContactPhoto IOException Exception "
                    + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    LogApi.e("Contact_ContactsManager",
                            "updateContactPhoto Exception " + e.getMessage());
                }
            }
        }
        
        // A failed decode leaves iRet at 1 and changes no cache.
        if (null == bm) {
            LogApi.d("Contact_ContactsManager", "updateContactPhone contactPhotoCache failed:"
                    + contactId);
        } else {
            // Contacts with a positive id also get the photo written to the provider. Strangers
            // get the cache entry only.
            if (contactId > 0) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Encoded as PNG, which is lossless, so the quality argument of 100 has no
                    // effect on the data.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] data = baos.toByteArray();
                    final ContentValues values = new ContentValues();
                    values.put(Photo.PHOTO, data);
                    Cursor cursor = null;
                    try {
                        // One row per phone of the contact, giving each raw contact id and its
                        // current photo id. A contact with no phone rows queues nothing and starts
                        // no timer, but still gets cached and returns 0.
                        cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                                new String[] {Phone.RAW_CONTACT_ID, Phone.PHOTO_ID},
                                Phone.CONTACT_ID + "=" + contactId, null, null);
                        if (null != cursor) {
                            if (cursor.moveToFirst()) {
                                int photoIdIndex = cursor.getColumnIndex(Phone.PHOTO_ID);
                                int rawContactIdIndex = cursor.getColumnIndex(Phone.RAW_CONTACT_ID);
                                // Remembers the raw contacts that already have an insert queued
                                // during this call.
                                HashMap<Long, Long> insertedRawIds = new HashMap<Long, Long>();
                                do {
                                    long photoId = cursor.getLong(photoIdIndex);
                                    // A positive PHOTO_ID means the raw contact already has a
                                    // photo data row, so that row is updated in place. Otherwise a
                                    // new Photo row is inserted for the raw contact. The query
                                    // returns one cursor row per phone row, so a contact with
                                    // several numbers queues one update per number but only one
                                    // insert per raw contact.
                                    if (photoId > 0) {
                                        Uri dataUri =
                                                ContentUris.withAppendedId(Data.CONTENT_URI, photoId);
                                        synchronized (pendingOperations) {
                                            pendingOperations.add(ContentProviderOperation
                                                    .newUpdate(dataUri).withValues(values).build());
                                        }
                                    } else {
                                        long rawContactId = cursor.getLong(rawContactIdIndex);
                                        // put returns the earlier value, so a second phone row of
                                        // the same raw contact gets a non-null value and is
                                        // skipped.
                                        if (null != insertedRawIds.put(rawContactId, rawContactId)) {
                                            continue;
                                        }
                                        // The insert needs MIMETYPE and RAW_CONTACT_ID as well as
                                        // the photo bytes. These are put into a copy of the
                                        // shared ContentValues, made for this row only.
                                        ContentValues insertValues = new ContentValues(values);
                                        // The MIME type marks the inserted row as a photo row for
                                        // the provider, and the raw contact id attaches it to the
                                        // contact.
                                        insertValues.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                                        insertValues.put(Data.RAW_CONTACT_ID, rawContactId);
                                        synchronized (pendingOperations) {
                                            pendingOperations.add(ContentProviderOperation
                                                    .newInsert(Data.CONTENT_URI)
                                                    .withValues(insertValues).build());
                                        }
                                    }
                                } while (cursor.moveToNext());
                                
                                // 延迟批量提交头像更新
                                if (timerPending) {
                                    // Only the first write in a window schedules a timer. Later
                                    // writes before it fires just join pendingOperations.
                                    timerPending = false;
                                    // Each scheduled batch gets its own Timer, which runs the task
                                    // on that Timer's thread.
                                    Timer timer = new Timer();
                                    TimerTask task = new TimerTask() {
                                        public void run() {
                                            
                                            // The queue is copied and cleared under the lock, so
                                            // writes queued while the batch runs go to the next
                                            // timer.
                                            ArrayList<ContentProviderOperation> pendingOperations2 =
                                                    new ArrayList<ContentProviderOperation>();
                                            
                                            synchronized (pendingOperations) {
                                                pendingOperations2.addAll(pendingOperations);
                                                pendingOperations.clear();
                                            }
                                            
                                            // A failed batch is only logged. Its operations were
                                            // already taken off the queue and are not queued
                                            // again.
                                            try {
                                                // Instruct Contacts
                                                // application to
                                                // display all
                                                // contacts
                                                ContentResolver resolver = context.getContentResolver();
                                                ContentValues values = new ContentValues();
                                                // Turns on UNGROUPED_VISIBLE in the provider
                                                // settings before applying the batch, with no
                                                // selection, so every settings row is updated.
                                                values.put(ContactsContract.Settings.UNGROUPED_VISIBLE, true);
                                                resolver.update(ContactsContract.Settings.CONTENT_URI, values, null, null);
                                                
                                                // Apply
                                                // operations
                                                resolver.applyBatch(ContactsContract.AUTHORITY, pendingOperations2);
                                            } catch (Exception e) {
                                                LogApi.e("Contact_ContactsManager",
                                                        "apply pendingOperations failed.");
                                            } finally {
                                                // Reset in finally, so the next photo write can
                                                // schedule a timer whether or not the batch
                                                // succeeded.
                                                timerPending = true;
                                            }
                                        }
                                    };
                                    // The delay is 10000 milliseconds, so provider writes land
                                    // about ten seconds after the first update in a window.
                                    timer.schedule(task, 10000);
                                }
                                
                            }
                        }
                    } catch (Exception ex) {
                        LogApi.e("Contact_ContactsManager", "updateContactPhoto Exception5 " + ex);
                    } finally {
                        if (null != cursor) {
                            cursor.close();
                        }
                        // The caches are filled in finally, even if the query failed, so getPhoto
                        // returns the new bitmap before the provider write lands.
                        bitmapCache.put(contactId, bm);
                        photoCache.put(contactId, bm);
                    }
                } catch (Exception e) {
                    LogApi.e("Contact_ContactsManager", "updateContactPhoto Exception6 " + e);
                    return 1;
                }
                
            } else {
                
                // Non-positive ids are only cached in strangerBitmapCache and are never written to
                // the provider.
                tmpCache.put(contactId, bm);
            }
            LogApi.d("Contact_ContactsManager", "updateContactPhoto success:contactId:" + contactId
                    + " newPhotoDir:" + strPhotoPath + " Bitmap:" + bm);
            // Success covers both branches once a bitmap was decoded, even if the provider writes
            // fail later in the timer.
            iRet = 0;
        }
        return iRet;
    }
    
    /**
     * 得到收藏联系人数量
     */
    public static int getFavoriteCount() {
        // Static, but FavoriteDbManager is initialised by the constructor, so init should have run
        // first. Any failure gives 0.
        Cursor in_cursor = null;
        int count = 0;
        try {
            // The count(0) projection makes the database return the row count in one column, read
            // below as column 0.
            in_cursor = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI,
                    new String[] {"count(0)"}, null, null, null);
            if (null != in_cursor) {
                if (in_cursor.moveToFirst()) {
                    count = in_cursor.getInt(0);
                }
            }
        } catch (Exception ex) {
            LogApi.e("Contact_ContactsManager", "getFavoriteCount Exception " + ex);
        } finally {
            if (null != in_cursor) {
                in_cursor.close();
            }
        }
        return count;
    }
    
    /** 搜索phone */
    public final List<ContactRecord> searchPhone(String keyword) {
        
        // Only non-null search results are returned, each with capability and presence set on the
        // record itself.
        List<ContactRecord> phones = new ArrayList<ContactRecord>();
        ContactSearcher searcher = new ContactSearcher(context);
        // A new searcher is made for each call, and the records it returns get the capability and
        // presence fields.
        List<ContactRecord> searchs = searcher.searchByText(keyword);
        
        for (ContactRecord phone : searchs) {
            
            // A null entry is logged and skipped, so the result can be shorter than the search
            // output.
            if (null == phone) {
                LogApi.e("Contact_ContactsManager", "searchPhone phone is null tag one");
            } else {
                String number = phone.getNumber();
                String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
                
                // 设置capability 信息
                ContactCapability capTmp =
                        CapabilityApi.getInstance(context).getCapabilities().get(pcOnlyUri);
                PresenceInfo presInfo =
                        PresenceInfo2.toSummary(CapabilityApi.getInstance(context).getPres()
                                .get(pcOnlyUri));
                
                // Set on the record the searcher returned, the same way getPhoneInfoByNumber
                // decorates indexed records.
                phone.setCapability(capTmp);
                phone.setPresence(presInfo);
                
                // 返回最终的phones,每次都存放新的联系人信息
                phones.add(phone);
            }
        }
        
        return phones;
    }
    
    /* 得到关键字搜索列表内容 */
    public final List<ContactSummaryRecord> getRcsContacts(String keyword) {
        // A blank keyword searches every contact through searchContacts, so this returns every RCS
        // contact.
        List<ContactSummaryRecord> ret = searchContacts(keyword);
        List<ContactSummaryRecord> rcsList = new ArrayList<ContactSummaryRecord>();
        
        // Keeps the search order and drops entries whose isRcsUser is false.
        for (int i = 0; i < ret.size(); ++i) {
            if (ret.get(i).isRcsUser()) {
                rcsList.add(ret.get(i));
            }
        }
        
        return rcsList;
    }
    
    public final List<ContactSummaryRecord> getRcsContactsWithoutDomain(String keyword) {
        List<ContactSummaryRecord> ret = searchContacts(keyword);
        List<ContactSummaryRecord> rcsList = new ArrayList<ContactSummaryRecord>();
        
        for (int i = 0; i < ret.size(); ++i) {
            // Besides the RCS flag, only entries whose status equals 0 are kept.
            if (ret.get(i).isRcsUser() && ret.get(i).getStatus() == 0) {
                rcsList.add(ret.get(i));
            }
        }
        
        return rcsList;
    }
    
    public final List<ContactSummaryRecord> searchContacts(String keyword) {
        // A null or blank keyword returns the full contact list from getAllContactList, instead of
        // an empty search.
        if (null == keyword || keyword.trim().equals("")) {
            return getAllContactList();
        }
        // A non-blank keyword goes to the incremental search of a new ContactSearcher.
        ContactSearcher searcher = new ContactSearcher(context);
        return searcher.searchIncremental(keyword);
    }
    
    // ----------------------other func
    private static int isFavorite(long contactId) {
        // Returns 1 when contactId is found in the favorites table, else 0. A query failure also
        // gives 0.
        Cursor cursor = null;
        int iRet = 0;
        try {
            cursor = FavoriteDbManager
                    .query(FavoriteDbManager.CONTENT_URI, null, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    do {
                        long id =
                                cursor.getLong(cursor
                                        .getColumnIndex("ContactId"));
                        // The scan goes on after a match. Duplicate favorite rows still give 1.
                        if (id == contactId) {
                            iRet = 1;
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            LogApi.e("Contact_ContactsManager", "isStarred Exception " + ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return iRet;
    }
    
    // 获取服务号码
    public static String getServiceNumber() {
        // SciCapq fills the one-element array through its output parameter.
        String[] tmp = new String[1];
        int ret = SciCapq.getServicesNumber(tmp);
        
        // A return code of 0 means the array was filled. Any other code gives null.
        if (0 == ret) {
            return tmp[0];
        } else {
            return null;
        }
    }
    
    public final void removePhoto(long contactId) {
        // Picks the cache by the sign of the id, as getPhoto does. photoCache is not touched, so
        // getContactPhoto can still return a bitmap set by updateContactPhoto2.
        if (contactId > 0) {
            bitmapCache.remove(contactId);
        } else {
            strangerBitmapCache.remove(contactId);
        }
    }
    
}
