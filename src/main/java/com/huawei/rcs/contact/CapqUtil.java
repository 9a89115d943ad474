package com.huawei.rcs.contact;

import android.content.Context;

import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers what a contact is (RCS user, status, note) from the capabilities and presence that
 * CapabilityApi keeps, per phone number or per address-book contact.
 */
public final class CapqUtil {
    private static CapqUtil instance;

    private final Context context;

    private final BuddyInfo invalidBuddyInfo = new BuddyInfo();

    private CapqUtil(Context context) {
        this.context = context;
    }

    public static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new CapqUtil(context);
        }
    }

    public static CapqUtil getInstance() {
        return instance;
    }

    /** An RCS user is one whose capability names any user type other than USER_TYPE_NOT_RCS. */
    public boolean isRcsUser(ContactCapability capability) {
        return capability != null && capability.getRcsType() != CapabilityApi.USER_TYPE_NOT_RCS;
    }

    /** STAT_BUFF for a non-RCS user; offline while the service is offline; else the real status. */
    public int getStatus(ContactCapability capability, PresenceInfo presence) {
        if (!isRcsUser(capability)) {
            return CapabilityApi.STAT_BUFF;
        }
        if (capability.getActiveStatus() == CapabilityApi.STAT_OFFLINE) {
            return CapabilityApi.STAT_OFFLINE;
        }
        return capability.getRealStatus();
    }

    /** The buddy's own note; none for a non-RCS user. */
    public String getNote(ContactCapability capability, PresenceInfo presence) {
        if (!isRcsUser(capability) || presence == null) {
            return null;
        }
        return presence.getDefaultStatus();
    }

    public BuddyInfo getInvalidBuddyInfo() {
        return invalidBuddyInfo;
    }

    /**
     * Joins the phones of one contact: an RCS user if any of them is, the best (lowest) status and
     * the note of that phone, and the URIs of its RCS phones.
     */
    public BuddyInfo getBuddyInfo(long contactId) {
        ContactDataManager manager = ContactDataManager.getInstance();
        List<Long> phoneIds = manager.getContactIdIndex().get(contactId);
        if (phoneIds == null) {
            return invalidBuddyInfo;
        }
        CapabilityApi api = CapabilityApi.getInstance(context);
        BuddyInfo info = new BuddyInfo();
        for (Long phoneId : phoneIds) {
            ContactRecord record = manager.getPhoneInfoMap().get(phoneId);
            if (record == null) {
                continue;
            }
            String onlyUri = SysApi.PhoneUtils.getOnlyUri(record.getNumber());
            ContactCapability capability = api.getCapabilities().get(onlyUri);
            if (!isRcsUser(capability)) {
                continue;
            }
            PresenceInfo presence = PresenceInfo2.toSummary(api.getPres().get(onlyUri));
            int status = getStatus(capability, presence);
            if (!info.rcsUser || status < info.status) {
                info.status = status;
                info.note = getNote(capability, presence);
            }
            info.rcsUser = true;
            info.domains.add(capability.getUri());
        }
        return info;
    }

    public static final class BuddyInfo {
        private boolean rcsUser = false;
        private int status = CapabilityApi.STAT_BUFF;
        private String note;
        private final List<String> domains = new ArrayList<String>();

        public boolean isRcsUser() {
            return rcsUser;
        }

        public int getStatus() {
            return status;
        }

        public String getNote() {
            return note;
        }

        public List<String> getDomains() {
            return domains;
        }
    }
}
