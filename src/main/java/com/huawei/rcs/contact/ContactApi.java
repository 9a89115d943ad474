/*
 * Static entry point for the contact and capability features of an RCS client. init must run
 * first: it stores the application context in a static field, hands manifest provider authorities
 * to three content providers, initializes the data and capability singletons, and registers a
 * phone-call receiver. Most lookups then go to ContactDataManager or CapabilityApi and are turned
 * into Phone, Contact, ContactSummary or Recommend objects by ContactConverter. Configuration,
 * call state and the services number go through SciCapq, favorites through FavoriteDbManager, and
 * vCard export through SciVcard.
 */
package com.huawei.rcs.contact;

import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciVcard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactApi {
    /**
     * BUDDY_DISCOVER_* values are the settings used with the CONFIG_MAJOR_BUDDY_DISCOVER_* config
     * keys declared below.
     */
    public static final int BUDDY_DISCOVER_MODE_VALUE_AUTO = 2;
    public static final int BUDDY_DISCOVER_MODE_VALUE_CFG = 1;
    public static final int BUDDY_DISCOVER_MODE_VALUE_MANUAL = 0;
    public static final int BUDDY_DISCOVER_TYPE_VALUE_CAB = 2;
    public static final int BUDDY_DISCOVER_TYPE_VALUE_MESSAGE = 1;
    public static final int BUDDY_DISCOVER_TYPE_VALUE_NONE = 3;
    public static final int BUDDY_DISCOVER_TYPE_VALUE_OPTION = 0;
    public static final int BUDDY_DISCOVER_USER_SET_VALUE_AUTO = 1;
    public static final int BUDDY_DISCOVER_USER_SET_VALUE_MANUAL = 0;
    /**
     * CONFIG_MAJOR_* constants are the majorType keys accepted by setConfig and getConfig, and
     * CONFIG_MINOR_* are the minorType values passed with them.
     */
    public static final int CONFIG_MAJOR_AGENT_PROXY_IP = 8;
    public static final int CONFIG_MAJOR_AGENT_PROXY_PORT = 9;
    public static final int CONFIG_MAJOR_BATCH_QUERY_SECOND = 22;
    public static final int CONFIG_MAJOR_BUDDY_DISCOVER_MESSAGE = 4;
    public static final int CONFIG_MAJOR_BUDDY_DISCOVER_MODE = 1;
    public static final int CONFIG_MAJOR_BUDDY_DISCOVER_TYPE = 3;
    public static final int CONFIG_MAJOR_BUDDY_DISCOVER_USER_SET = 2;
    public static final int CONFIG_MAJOR_FT_ON_2G = 11;
    public static final int CONFIG_MAJOR_GROUP_SERVER_IP = 6;
    public static final int CONFIG_MAJOR_GROUP_SERVER_PORT = 7;
    public static final int CONFIG_MAJOR_OPTION_EXPIRES = 14;
    public static final int CONFIG_MAJOR_OPTION_POLLING_PERIOD = 13;
    public static final int CONFIG_MAJOR_OPTION_QUERY_PERIOD = 12;
    public static final int CONFIG_MAJOR_PRES_POLLING_PERIOD = 10;
    public static final int CONFIG_MAJOR_QUERY_TIMES_PER_SECOND = 17;
    public static final int CONFIG_MAJOR_REFRESH_OFFLINE_IF_DISCED = 23;
    public static final int CONFIG_MAJOR_RVK_DURATION = 15;
    public static final int CONFIG_MAJOR_SEND_OPTIONS_ONCALL = 21;
    public static final int CONFIG_MAJOR_SERVICES_NUMBER = 0;
    public static final int CONFIG_MAJOR_SUPPORT_ACTIVE_STATUS = 18;
    public static final int CONFIG_MAJOR_SUPPORT_BARCYCLE = 20;
    public static final int CONFIG_MAJOR_SUPPORT_PRV_ACTIVE_STATUS = 19;
    public static final int CONFIG_MAJOR_XCAP_ROOT = 16;
    public static final int CONFIG_MAJOR_XCAP_TYPE = 5;
    public static final int CONFIG_MINOR_BACKUP_ADDR = 1;
    public static final int CONFIG_MINOR_MAIN_ADDR = 0;
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 2147483647;
    /**
     * Call states for setCsCallState; only OFFHOOK (1) gets the extra peer-number check and
     * pre-notification there.
     */
    public static final int CS_CALL_STATE_IDLE = 0;
    public static final int CS_CALL_STATE_OFFHOOK = 1;
    public static final String EVENT_CONTACT_OPERATE_RESULT = "com.huawei.rcs.contact.CONTACT_OPERATE_RESULT";
    public static final String EVENT_GET_PHOTO_RESULT = "com.huawei.rcs.contact.EVENT_GET_PHOTO_RESULT";
    public static final String EVENT_MYINFO_CHANGED = "com.huawei.rcs.capability.MYINFO_CHANGED";
    public static final String EVENT_PHONEINFO_CHANGED = "com.huawei.rcs.contact.PHONEINFO_CHANGED";
    public static final String EVENT_RECV_ADD_BUDDY_REQ = "com.huawei.rcs.contact.RECV_ADD_BUDDY_REQ";
    public static final String EVENT_RECV_PRESENCE_RULES_RESULT = "com.huawei.rcs.contact.RECV_PRESENCE_RULES_RESULT";
    public static final String EVENT_REFRESH_OFFLINE = "com.huawei.rcs.contact.REFRESH_OFFLINE";
    public static final String EVENT_UPDATE_MYINFO_RESULT = "com.huawei.rcs.contact.UPDATE_MYINFO_RESULT";
    /**
     * Filter values that getContactSummaryList, searchContact and searchPhone test as the literals
     * 1, 2 and 3; any other value yields an empty result.
     */
    public static final int LIST_FILTER_ALL = 1;
    public static final int LIST_FILTER_ONLINE = 3;
    public static final int LIST_FILTER_RCS = 2;
    public static final int OPERATE_NOT_RCSUSER = 2;
    public static final int OPERATE_SUCCESS = 0;
    public static final int OPERATE_TIMEOUT = 1;
    public static final int OPERATE_UNKNOWN = 3;
    public static final String PARAM_BUDDY_URI = "PARAM_BUDDY_URI";
    public static final String PARAM_MYINFO_TYPE = "PARAM_MYINFO_TYPE";
    public static final String PARAM_OPERATE_STATCODE = "operate_statcode";
    public static final String PARAM_OPERATE_TYPE = "CONTACT_OPERATE_TYPE";
    public static final String PARAM_PHONE = "phone";
    public static final String PARAM_PHOTO_PATH = "PARAM_PHOTO_PATH";
    public static final String PARA_COOKIE = "PARA_COOKIE";
    public static final String PRESENCE_RULES_BUFFID = "PRESENCE_RULES_BUFFID";
    public static final String PRESENCE_RULES_OPER_TYPE = "PRESENCE_RULES_OPER_TYPE";
    public static final String PRESENCE_RULES_STAT_CODE = "PRESENCE_RULES_STAT_CODE";
    public static final int STATECODE_INVALID = 255;
    public static final int STATECODE_NOT_FOUND = 1;
    public static final int STATECODE_OK = 0;
    /**
     * getContactSummaryList keeps statuses up to STAT_OFFLINE (4) and reports every higher status,
     * for example STAT_MEETING (5), as STAT_UNKNOW (255).
     */
    public static final int STAT_AWAY = 2;
    public static final int STAT_BUSY = 1;
    public static final int STAT_CALLING = 3;
    public static final int STAT_MEETING = 5;
    public static final int STAT_NO_DISTURBING = 6;
    public static final int STAT_OFFLINE = 4;
    public static final int STAT_ONLINE = 0;
    public static final int STAT_REPAST = 7;
    public static final int STAT_UNKNOW = 255;
    public static final String TYPE_ADD_BUDDY = "add_buddy";
    public static final String TYPE_REFUSE_BUDDY = "refuse_buddy";
    public static final String TYPE_RMV_BUDDY = "rmv_buddy";
    public static final int USER_TYPE_NOT_RCS = 255;
    public static final int USER_TYPE_RCS = 0;
    public static final int USER_TYPE_RCS_E = 1;
    public static final int XCAP_TYPE_VALUE_HTTP = 0;
    public static final int XCAP_TYPE_VALUE_HTTPS = 1;
    public static final int XCAP_TYPE_VALUE_SVN = 2;
    /**
     * Set only by init and read by nearly every method, so calling them before init fails on a
     * null context.
     */
    private static Context appContext;
    private static CsCallStateReceiver callStateReceiver;
    /**
     * Appended to the millisecond timestamp that makeVcard uses as the file name.
     */
    private static String vcardSuffix = ".vcf";

    /**
     * Order matters: provider authorities are set before the data managers start, and the receiver
     * is registered last, once the objects it may reach exist.
     */
    public static void init(Context context) {
        ContactApi.appContext = context;
        try {
            // Hand the authorities declared in the manifest to the providers
            ProviderInfo[] providers = ContactApi.appContext.getPackageManager().getPackageInfo(ContactApi.appContext.getApplicationContext().getPackageName(), 8).providers;
            if(providers != null) {
                int count = providers.length;
                int index;
                for(index = 0; index < count; ++index) {
                    ProviderInfo info = providers[index];
                    // Class names are matched case-insensitively; a provider not listed in the
                    // manifest keeps whatever authority it already had.
                    if("com.huawei.rcs.contact.CapabilityProvider".equalsIgnoreCase(info.name)) {
                        CapabilityProvider.setAuth(info.authority);
                    }
                    else if("com.huawei.rcs.contact.CABContactProvider".equalsIgnoreCase(info.name)) {
                        CABContactProvider.setAuth(info.authority);
                    }
                    else if(ContactProvider.class.getName().equalsIgnoreCase(info.name)) {
                        ContactProvider.setAuth(info.authority);
                    }
                }
            }
        }
        catch(PackageManager.NameNotFoundException e) {
            // A lookup failure is only logged, and the rest of init still runs.
            LogApi.e("Contact_ContactApi", "setProviderAuth Exception " + e);
        }

        ContactDataManager.init(context);
        CapqUtil.createInstance(context);
        CapabilityApi.createInstance(context);
        ContactConverter.setContext(context);
        ContactApi.callStateReceiver = new CsCallStateReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver hears both outgoing-call starts and phone-state changes through one filter.
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        filter.addAction("android.intent.action.PHONE_STATE");
        ContactApi.appContext.registerReceiver(ContactApi.callStateReceiver, filter);
    }

    /**
     * Writes the value to CapabilityApi and then to SciCapq, and returns only the SciCapq status
     * code.
     */
    public static int setConfig(int majorType, int minorType, String value) {
        String tag = "Contact_ContactApi";
        SciLog.logApi(tag, "setConfig majorType:" + majorType + " minorType:" + minorType + " value:" + value);
        CapabilityApi.setSAConfig(majorType, minorType, value);
        return SciCapq.setCfgValue(majorType, minorType, value);
    }

    /**
     * Reads back from SciCapq alone, not from CapabilityApi.
     */
    public static String getConfig(int majorType, int minorType) {
        return SciCapq.getCfgValue(majorType, minorType);
    }

    /**
     * Builds a new MyInfo holding only a Presence. Four fields of the capability record are stored
     * under presence keys 2, 1, 0 and 3, paired as shown.
     */
    public static MyInfo getMyInfo() {
        CapabilityApi capabilityApi = CapabilityApi.getInstance(ContactApi.appContext);
        ContactExtInfo record = capabilityApi.getMyInfo();
        MyInfo info = new MyInfo();
        Presence presence = new Presence();
        presence.setPresToHashMap(2, record.getDomain());
        presence.setPresToHashMap(1, record.getServiceId());
        presence.setPresToHashMap(0, record.getRegion());
        presence.setPresToHashMap(3, record.getToken());
        info.setMyPresence(presence);
        return info;
    }

    /**
     * Photo paths are stored in the "IconPath" preferences under the URI normalized by
     * SciCfg.getOnlyUri. So "tel" and "sip" forms of one user share an entry if getOnlyUri maps
     * them alike.
     */
    public static Bitmap getUserPhoto(String uriOrPhone) {
        String prefsName = "IconPath";
        String onlyUri = SciCfg.getOnlyUri(uriOrPhone);
        String path = ContactApi.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(onlyUri, null);
        // Returns null when no entry exists, when the stored path is empty, or when the file has
        // since been removed. Only an existing file is decoded.
        return ((path == null) || (path.length() == 0) || !new File(path).exists()) ? null : SysApi.BitmapUtils.createBitMap(ContactApi.appContext, path);
    }

    public static Phone getPhone(String uri) {
        return ContactConverter.getPhone(uri);
    }

    public static Phone constructPhone(ContactItem entry, Contact contact) {
        return ContactConverter.toPhone(entry, contact);
    }

    /**
     * Each record from ContactDataManager becomes one Phone; a null record list gives an empty
     * list rather than null.
     */
    public static List<Phone> getPhoneList(String phone) {
        List<Phone> phones = new ArrayList<>();
        List<ContactRecord> records = ContactDataManager.getInstance().getPhoneList(phone);
        if(records != null) {
            for(ContactRecord record : records) {
                phones.add(ContactConverter.toPhone(record));
            }
        }

        return phones;
    }

    /**
     * Builds a Contact from the detail object. Each setter below receives the getter paired with
     * it on the same line, so readers of Contact, makeVcard among them, see these values under the
     * setter names used here.
     */
    public static Contact getContact(long contactId) {
        ContactConverter details = ContactDataManager.getInstance().getContactDetails(contactId);
        Contact contact = new Contact();
        contact.setId(contactId);
        contact.setFirstName(details.getDisplayName());
        contact.setMiddleName(details.getPhotoId());
        contact.setLastName(details.getSortKey());
        contact.setDisplayName(details.getUri());
        contact.setCity(details.getSearchKey());
        contact.setCountry(details.getNote());
        contact.setEmails(details.getExtras());
        contact.setOrganise(details.getRemark());
        contact.setOrganise_title(details.getExtraInfo());
        contact.setRemarks(details.getPhotoUri());
        contact.setSortkey(details.getStatusText());
        contact.setStarred(details.getStatus2());
        contact.setState(details.getPhoneticName());
        contact.setStreet(details.getNormalizedNumber());
        // A non-empty value that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException out of this method.
        if(!TextUtils.isEmpty(details.getRcsUser())) {
            contact.setPhotoId(Integer.parseInt(details.getRcsUser()));
        }

        List<ContactItem> entries = details.getItems();
        List<Phone> phones = new ArrayList<>();
        // Every detail item becomes one Phone linked back to this contact.
        for(ContactItem entry : entries) {
            phones.add(ContactApi.constructPhone(entry, contact));
        }

        contact.setPhones(phones);
        return contact;
    }

    /**
     * Finds the number's record. If it belongs to a stored contact (id > 0), the full contact is
     * loaded; otherwise a minimal contact is built. Returns null when no record matches or the
     * conversion yields null.
     */
    public static Contact getContact(String phone) {
        Contact contact = null;
        ContactRecord record = ContactDataManager.getInstance().getPhoneInfoByNumber(phone, true);
        if(record != null) {
            if(record.getContactId() > 0) {
                contact = ContactApi.getContact(record.getContactId());
            }
            else {
                Phone converted = ContactConverter.toPhone(record);
                if(converted != null) {
                    contact = new Contact();
                    // Here the id is the record's non-positive contact id, and the only fields set
                    // are the display name and a one-element phone list.
                    contact.setId(record.getContactId());
                    contact.setDisplayName(converted.getDisplayname());
                    List<Phone> phones = new ArrayList<>();
                    phones.add(converted);
                    contact.setPhones(phones);
                }
            }
        }

        return contact;
    }

    /**
     * Walks the system contacts in sort-key order and attaches buddy state to each. The list
     * filter is applied as rows are read, so the result keeps the sort order.
     */
    public static List<ContactSummary> getContactSummaryList(int listFilter) {
        long startTime = System.currentTimeMillis();
        List<ContactSummary> summaries = new ArrayList<>();
        Cursor cursor = null;
        // Time spent fetching buddy info, reported in the log
        long presenceTime = 0;
        try {
            cursor = ContactApi.appContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] {"_id", "photo_id", "has_phone_number", "display_name", "sort_key"}, null, null, "sort_key asc");
            if((cursor != null) && (cursor.moveToFirst())) {
                int idIndex = cursor.getColumnIndex("_id");
                int photoIdIndex = cursor.getColumnIndex("photo_id");
                int displayNameIndex = cursor.getColumnIndex("display_name");
                int sortKeyIndex = cursor.getColumnIndex("sort_key");
                int hasPhoneIndex = cursor.getColumnIndex("has_phone_number");
                do {
                    ContactSummary summary = new ContactSummary();
                    Long contactId = cursor.getLong(idIndex);
                    String displayName = cursor.getString(displayNameIndex);
                    String sortKey = cursor.getString(sortKeyIndex);
                    // Normalizes has_phone_number to 1 or 0; any stored value other than 1 counts
                    // as no phone.
                    int hasPhone = 1 == cursor.getInt(hasPhoneIndex) ? 1 : 0;

                    summary.setContactId(contactId);
                    summary.setPhotoId(cursor.getLong(photoIdIndex));
                    // Null or empty names and sort keys become "" so summaries never carry null
                    // text.
                    if(TextUtils.isEmpty(displayName)) {
                        displayName = "";
                    }

                    summary.setDisplayName(displayName);
                    if(TextUtils.isEmpty(sortKey)) {
                        sortKey = "";
                    }

                    summary.setSortkey(sortKey);
                    long lookupStart = System.currentTimeMillis();
                    CapqUtil.BuddyInfo buddyInfo;
                    // Contacts without a phone number skip the per-contact lookup and get the
                    // shared invalid buddy info.
                    if(hasPhone != 0) {
                        buddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                    }
                    else {
                        buddyInfo = CapqUtil.getInstance().getInvalidBuddyInfo();
                    }

                    presenceTime += System.currentTimeMillis() - lookupStart;
                    summary.setDomains(buddyInfo.getDomains());
                    summary.setRcsUser(buddyInfo.isRcsUser());
                    summary.setNote(buddyInfo.getNote());
                    // Example: status 2 is kept as 2, while status 6 is stored as 255.
                    if(buddyInfo.getStatus() <= 4) {
                        summary.setStatus(buddyInfo.getStatus());
                    }
                    else {
                        summary.setStatus(255);
                    }

                    // Filter 1 keeps all rows, 2 keeps RCS users, and 3 keeps RCS users whose
                    // status is 0 (online).
                    if(1 == listFilter) {
                        summaries.add(summary);
                    }
                    else if(2 == listFilter) {
                        if(summary.isRcsUser()) {
                            summaries.add(summary);
                        }
                    }
                    else if((3 == listFilter) && (summary.isRcsUser()) && (summary.getStatus() == 0)) {
                        summaries.add(summary);
                    }
                } while(cursor.moveToNext());
            }
        }
        catch(Exception e) {
            LogApi.e("Contact_ContactApi", "getContactSummaryList Exception " + e);
        }
        finally {
            // Closed in finally so an exception during the walk does not leak the cursor.
            if(cursor != null) {
                cursor.close();
            }
        }

        LogApi.d("ContactApi", "getContactSummaryList spent: " + (System.currentTimeMillis() - startTime) + ", prest_time : " + presenceTime);
        return summaries;
    }

    /**
     * Deletes the system contact whose id is appended to the Contacts URI, e.g. ".../contacts/42",
     * and returns the number of rows removed.
     */
    public static int deleteContact(long contactId) {
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + contactId);
        return ContactApi.appContext.getContentResolver().delete(uri, null, null);
    }

    /**
     * Surrounding spaces are trimmed from the keyword, and a null keyword is passed on unchanged.
     * The filter picks which ContactDataManager search runs; an unknown filter gives an empty
     * list.
     */
    public static List<ContactSummary> searchContact(String keyword, int listFilter) {
        if(keyword != null) {
            keyword = keyword.trim();
        }

        List<ContactSummary> summaries = new ArrayList<>();
        List<ContactSummaryRecord> items = null;
        if(listFilter == 1) {
            items = ContactDataManager.getInstance().searchContacts(keyword);
        }
        else if(2 == listFilter) {
            items = ContactDataManager.getInstance().getRcsContacts(keyword);
        }
        else if(3 == listFilter) {
            items = ContactDataManager.getInstance().getRcsContactsWithoutDomain(keyword);
        }

        if(items != null) {
            for(ContactSummaryRecord item : items) {
                summaries.add(ContactConverter.toContactSummary(item));
            }
        }

        return summaries;
    }

    /**
     * needToServerQuery chooses a ContactSearcher query over a local ContactDataManager search. Either
     * must return a non-null list, because it is iterated and then cleared.
     */
    public static List<Phone> searchPhone(String query, int listFilter, boolean needToServerQuery) {
        List<ContactRecord> records;
        List<Phone> phones = new ArrayList<>();
        if(needToServerQuery) {
            records = new ContactSearcher(ContactApi.appContext).searchByText(query);
        }
        else {
            records = ContactDataManager.getInstance().searchPhone(query);
        }

        // The same three filter values as getContactSummaryList are applied to each record's own
        // RCS flag and status, without a buddy-info lookup.
        for(ContactRecord record : records) {
            if(1 == listFilter) {
                phones.add(ContactConverter.toPhone(record));
                continue;
            }

            if(2 == listFilter) {
                if(record.isRcsUser()) {
                    phones.add(ContactConverter.toPhone(record));
                }

                continue;
            }

            if((3 == listFilter) && record.isRcsUser() && (record.getStatus() == 0)) {
                phones.add(ContactConverter.toPhone(record));
            }
        }

        // The source list is emptied after conversion; only the new Phone list is returned.
        records.clear();
        return phones;
    }

    /**
     * orderType is passed straight to ContactDataManager, whose list must be non-null because it
     * is iterated directly.
     */
    public static List<ContactSummary> getFavoriteContactList(int orderType) {
        List<ContactSummary> summaries = new ArrayList<>();
        for(ContactSummaryRecord item : ContactDataManager.getInstance().getFavoriteContacts(orderType)) {
            summaries.add(ContactConverter.toContactSummary(item));
        }

        return summaries;
    }

    public static int getFavoriteContactCount() {
        // The getInstance result is discarded; the count comes from the static getFavoriteCount.
        ContactDataManager.getInstance();
        return ContactDataManager.getFavoriteCount();
    }

    /**
     * Adds one favorite row holding only the contact id and returns the URI from
     * FavoriteDbManager.insert.
     */
    public static Uri addFavoriteContact(long contactId) {
        ContentValues values = new ContentValues();
        values.put("ContactId", contactId);
        return FavoriteDbManager.insert(FavoriteDbManager.CONTENT_URI, values);
    }

    public static int deleteFavoriteContact(long contactId) {
        ContentValues values = new ContentValues();
        values.put("ContactId", contactId);
        // The row is chosen by the ContactId=? selection with the id as its argument; the returned
        // count is the number of rows removed.
        return FavoriteDbManager.delete(FavoriteDbManager.CONTENT_URI, "ContactId=?", new String[]{Long.toString(contactId)});
    }

    public static boolean isFavoriteContact(long contactId) {
        Cursor cursor = null;
        try {
            // Reads every favorite row and compares ids in Java, so the cost grows with the size
            // of the favorites table.
            cursor = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, null, null, null, null);
            if((cursor != null) && (cursor.moveToFirst())) {
                do {
                    if(cursor.getLong(cursor.getColumnIndex("ContactId")) == contactId) {
                        // Returning from inside try still runs the finally block, so the cursor is
                        // closed on a match too.
                        return true;
                    }
                } while(cursor.moveToNext());
            }
        }
        catch(Exception e) {
            LogApi.e("Contact_ContactApi", "isFavoriteContact Exception " + e);
            // A query or column failure is reported as "not a favorite".
            return false;
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    public static String getServicesNumber() {
        String[] number = new String[1];
        // The number comes back through the one-element array. It is returned only when SciCapq
        // reports status 0, and null otherwise.
        return SciCapq.getServicesNumber(number) == 0 ? number[0] : null;
    }

    public static List<Phone> getWhoCanSeeMeList() {
        List<Phone> phones = new ArrayList<>();
        // Each record CapabilityApi returns becomes a Phone; that list must be non-null because it
        // is iterated directly.
        for(ContactRecord record : CapabilityApi.getInstance(ContactApi.appContext).getWhoCanSeeMeList()) {
            phones.add(ContactConverter.toPhone(record));
        }

        return phones;
    }

    public static List<Recommend> getRecommendList() {
        List<Recommend> recommends = new ArrayList<>();
        List<RecommendInfo> records = CapabilityApi.getInstance(ContactApi.appContext).getRecommendList();
        // A null list from CapabilityApi gives an empty list.
        if(records != null) {
            for(RecommendInfo record : records) {
                recommends.add(ContactConverter.toRecommend(record));
            }
        }

        return recommends;
    }

    public static void refreshContactPhoto(long contactId) {
        // Only removes the cached photo through ContactDataManager; nothing is fetched here.
        ContactDataManager.getInstance().removePhoto(contactId);
    }

    public static boolean isSupportCabDiscovery() {
        return SciCapq.supportCabDiscovery();
    }

    public static boolean isPresenceEnable() {
        // Passes 0L to CapabilityApi.getDispControl and returns its result unchanged.
        return CapabilityApi.getInstance(ContactApi.appContext).getDispControl(0L);
    }

    public static HashMap<String, String> lookupPhonesName(List<String> list) {
        return ContactDataManager.getInstance().lookupPhonesName(list);
    }

    /**
     * Writes the contact as a vCard file and returns its path. Returns null when contactId is not
     * positive or external storage is not mounted.
     */
    public static String makeVcard(long contactId) {
        String path = null;
        if(contactId <= 0) {
            LogApi.d("Contact_ContactApi", "makeVcard contactId:" + contactId + ", return null");
        }
        else if(Environment.getExternalStorageState().equals("mounted")) {
            Contact contact = ContactApi.getContact(contactId);
            if(contact != null) {
                HashMap phoneLists = ContactApi.groupPhonesByType(contact);
                // SciVcard.create puts the new vCard handle into this one-element array; every
                // later call uses vcard[0] until delete frees it.
                long[] vcard = new long[] {0};
                SciVcard.create(vcard);
                String firstName = contact.getFirstName();
                if(!TextUtils.isEmpty(firstName)) {
                    // The second setInfo argument groups the fields as used here: 0 for first,
                    // middle and family name, 1 for the display name, 2 for phone numbers.
                    SciVcard.setInfo(vcard[0], 0, "FIRSTNAME", firstName);
                }

                String middleName = contact.getMiddleName();
                if(!TextUtils.isEmpty(middleName)) {
                    SciVcard.setInfo(vcard[0], 0, "MIDDLENAME", middleName);
                }

                String lastName = contact.getLastName();
                if(!TextUtils.isEmpty(lastName)) {
                    SciVcard.setInfo(vcard[0], 0, "FAMILYNAME", lastName);
                }

                String displayName = contact.getDisplayName();
                if(!TextUtils.isEmpty(displayName)) {
                    SciVcard.setInfo(vcard[0], 1, "FAMILYNAME", displayName);
                }

                List mobileList;
                List homeList;
                List workList;
                // groupPhonesByType always fills all three keys, so each list is found even when
                // it is empty.
                if(phoneLists.size() > 0) {
                    workList = (List) phoneLists.get("WorkList");
                    homeList = (List) phoneLists.get("HomeList");
                    mobileList = (List) phoneLists.get("MobileList");
                }
                else {
                    mobileList = null;
                    homeList = null;
                    workList = null;
                }

                int index;
                // Numbers are written in order: all home, then all cell, then all work. Within
                // each group the contact's phone order is kept.
                if(homeList != null && homeList.size() > 0) {
                    for(index = 0; index < homeList.size(); ++index) {
                        SciVcard.setInfo(vcard[0], 2, "HOME", (String) homeList.get(index));
                    }
                }

                if(mobileList != null && mobileList.size() > 0) {
                    for(index = 0; index < mobileList.size(); ++index) {
                        SciVcard.setInfo(vcard[0], 2, "CELL", (String) mobileList.get(index));
                    }
                }

                if(workList != null && workList.size() > 0) {
                    for(index = 0; index < workList.size(); ++index) {
                        SciVcard.setInfo(vcard[0], 2, "WORK", (String) workList.get(index));
                    }
                }

                // The file name is the current time in milliseconds plus ".vcf", under a sentVcard
                // folder. Two calls in the same millisecond produce the same path.
                String fileName = System.currentTimeMillis() + vcardSuffix;
                path = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentVcard/" + fileName;
                File file = new File(path);

                if(!file.exists()) {
                    // mkdirs returns false both on failure and when the folder already exists, so
                    // this only logs and saving goes ahead.
                    if(!file.getParentFile().mkdirs()) {
                        LogApi.i("ContactApi", "makeVcard mkdirs");
                    }
                }

                // The saveFile result is not checked, so the path is returned whenever this branch
                // runs. The handle is freed right after saving.
                SciVcard.saveFile(vcard[0], path);
                SciVcard.delete(vcard[0]);
            }
        }

        return path;
    }

    /**
     * Returns 1 when an off-hook state has no peer number or the first notification fails.
     * Otherwise returns SciCapq's status for the requested state.
     */
    public static int setCsCallState(String peerNumber, int iState) {
        String outgoingFailMessage = "setCsCallState set outgoing fail";
        String tag = "Contact_ContactApi";
        LogApi.d(tag, "setCsCallState iState = " + iState);
        if(iState == 1) {
            if(peerNumber == null) {
                LogApi.d(tag, "setCsCallState no peer num in offhook state");
                return 1;
            }

            // For off-hook (1), state 3 is sent for the peer before state 1; if that first call
            // fails, state 1 is never sent.
            if(SciCapq.notifyCsCallState(peerNumber, 3) != 0) {
                LogApi.d(tag, outgoingFailMessage);
                return 1;
            }
        }

        return SciCapq.notifyCsCallState(peerNumber, iState);
    }

    public static int getPhotoFromServer(long contactId, String peerUri) {
        // An empty or null peer URI returns 1 without contacting CapabilityApi; otherwise
        // CapabilityApi's result is returned as-is.
        if(TextUtils.isEmpty(peerUri)) {
            LogApi.e("Contact_ContactApi", "getPhotoFromServer peeruri is empty");
            return 1;
        }

        LogApi.d("Contact_ContactApi", "getPhotoFromServer peerUri : " + peerUri);
        return CapabilityApi.getInstance(ContactApi.appContext).getPhotoFromServer(contactId, peerUri);
    }

    @SuppressWarnings(value = {"unchecked"})
    private static HashMap groupPhonesByType(Contact contact) {
        HashMap lists = new HashMap();
        int slotCount = 3;
        String[] lastNumbers = new String[slotCount];
        List workList = new ArrayList();
        List homeList = new ArrayList();
        List mobileList = new ArrayList();
        int index;
        for(index = 0; index < contact.getPhones().size(); ++index) {
            Phone phone = contact.getPhones().get(index);
            // Type 1 is home and type 3 is work. Every other type, including unknown ones, falls
            // to the mobile list.
            switch(phone.getType()) {
                case 1: {
                    if(!TextUtils.isEmpty(phone.getNumber())) {
                        lastNumbers[0] = phone.getNumber();
                        homeList.add(phone.getNumber());
                    }
                    break;
                }
                case 3: {
                    if(!TextUtils.isEmpty(phone.getNumber())) {
                        lastNumbers[2] = phone.getNumber();
                        workList.add(phone.getNumber());
                    }
                    break;
                }
                default: {
                    if(!TextUtils.isEmpty(phone.getNumber())) {
                        lastNumbers[1] = phone.getNumber();
                        mobileList.add(phone.getNumber());
                    }
                }
            }
        }

        // All three keys are always put, even for empty lists, which makeVcard relies on when it
        // reads them.
        lists.put("HomeList", homeList);
        lists.put("WorkList", workList);
        lists.put("MobileList", mobileList);
        return lists;
    }
}
