/*
 * Wraps one recommended contact: an id, number, display name and read flag, plus the raw
 * PresenceInfo and ContactCapability that package code sets. Status, note and RCS membership are
 * computed from those raw objects through CapqUtil. getPresence and getCapability convert them to
 * the public Presence and Capability types on every call. Buddy requests and read-flag changes go
 * through CapabilityApi for the number.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.sci.SciCfg;

public class Recommend {
    private long id;
    private String number;
    private String displayname;
    private PresenceInfo presence;
    private ContactCapability capability;
    private boolean readFlag;

    public Recommend(long id, String number, String displayname, boolean readFlag) {
        this.id                = id;
        this.number            = number;
        this.displayname       = displayname;
        this.readFlag          = readFlag;
    }

    public long getId() {
        return this.id;
    }

    public String getDisplayname() {
        return this.displayname;
    }

    /**
     * If the stored number is a URI, its user part is returned; when SciCfg yields an empty
     * result, the raw number is returned.
     */
    public String getNumber() {
        String uri = SciCfg.getUriUserPart(this.number);
        return TextUtils.isEmpty(uri) ? this.number : uri;
    }

    public boolean isRcsUser() {
        return CapqUtil.getInstance().isRcsUser(this.capability);
    }

    public int getStatus() {
        return CapqUtil.getInstance().getStatus(this.capability, this.presence);
    }

    public String getNote() {
        return CapqUtil.getInstance().getNote(this.capability, this.presence);
    }

    public Presence getPresence() {
        return ContactConverter.toPresence(presence, this.number);
    }

    public Capability getCapability() {
        return ContactConverter.toCapability(capability);
    }

    protected void setPresence(PresenceInfo presence) {
        this.presence = presence;
    }
    
    protected void setCapability(ContactCapability capability) {
        this.capability = capability;
    }
    
    public Bitmap getPhoto() {
        return ContactDataManager.getInstance().getPhoto(this.id);
    }

    /**
     * Unlike Phone, buddy requests here are sent without checking any friend relation.
     */
    public int addBuddy(Context context) {
        return CapabilityApi.getInstance(context).addBuddy(this.number);
    }

    public int rmvBuddy(Context context) {
        return CapabilityApi.getInstance(context).rmvBuddy(this.number);
    }

    public int refuseBuddy(Context context) {
        return CapabilityApi.getInstance(context).refuseBuddy(this.number);
    }

    /**
     * The flag is changed locally first and then passed to CapabilityApi, so hasReadFlag shows the
     * new value whatever that call does.
     */
    public void setReadFlag(Context context, boolean readFlag) {
        this.readFlag = readFlag;
        CapabilityApi.getInstance(context).setReadFlag(this.number,readFlag);
    }

    public boolean hasReadFlag() {
        return this.readFlag;
    }
}
