package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * One phone number of a contact's details (a phone row of the address book) with the capability
 * and presence values read for it.
 */
public class ContactItem implements Serializable {
    private String number;
    private int type;
    private long contactId;
    private long rawContactId;
    private long dataId;
    private int rcsType;
    private int activeStatus;
    private int realStatus;
    private boolean supportsNab;

    public ContactItem(String number, int type) {
        this.number = number;
        this.type = type;
    }

    /** The phone's data row id. */
    public long getId() {
        return dataId;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public long getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public int getRcsType() {
        return rcsType;
    }

    public void setRcsType(int rcsType) {
        this.rcsType = rcsType;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public int getRealStatus() {
        return realStatus;
    }

    public void setRealStatus(int realStatus) {
        this.realStatus = realStatus;
    }

    public boolean isSupportsNab() {
        return supportsNab;
    }

    public void setSupportsNab(boolean supportsNab) {
        this.supportsNab = supportsNab;
    }
}
