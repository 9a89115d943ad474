package com.huawei.rcs.contact;

import java.io.Serializable;
import java.util.List;

/**
 * One contact of a contact list: name, photo, whether it is an RCS user, its status and note.
 */
public class ContactSummary implements Serializable {
    private long contactId;
    private long photoId;
    private String displayName;
    private String sortkey;
    private boolean rcsUser;
    private int status;
    private String note;
    private List<String> domains;
    private SearchMatchInfo searchMatchInfo;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSortkey() {
        return sortkey;
    }

    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public boolean isRcsUser() {
        return rcsUser;
    }

    public void setRcsUser(boolean rcsUser) {
        this.rcsUser = rcsUser;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public SearchMatchInfo getSearchMatchInfo() {
        return searchMatchInfo;
    }

    public void setSearchMatchInfo(SearchMatchInfo searchMatchInfo) {
        this.searchMatchInfo = searchMatchInfo;
    }
}
