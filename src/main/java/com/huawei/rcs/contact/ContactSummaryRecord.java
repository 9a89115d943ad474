/*
 * Result row for incremental search, holding contact id, name, photo id, phonetic name and the
 * SearchMatchInfo used for highlighting. ContactSearcher fills the phonetic name from the record's
 * sort key at construction. It sets the RCS user flag, presence status and note afterwards from
 * CapqUtil buddy info; rows from phone-book-only contacts keep the defaults.
 */
package com.huawei.rcs.contact;

import java.util.HashMap;

public final class ContactSummaryRecord {
    private SearchMatchInfo matchInfo;
    private long id = 0;
    private String displayName = null;
    /**
     * A photo id of -1 is the default when no constructor value is given.
     */
    private long photoId = -1;
    private String phoneticName = null;
    private boolean rcsUser = false;
    /**
     * A status of 255 is the starting value from both constructors until setStatus runs.
     */
    private int status = 255;
    private String note = null;

    /**
     * Leaves every field at its declared default: id 0, no name, photo -1, not an RCS user, status
     * 255.
     */
    public ContactSummaryRecord() {
        new HashMap<>();
    }

    public ContactSummaryRecord(long id, String displayName, long photoId, String phoneticName) {
        this.id = id;
        this.displayName = displayName;
        this.photoId = photoId;
        this.phoneticName = phoneticName;
        this.rcsUser = false;
        this.status = 255;
        this.note = null;
        new HashMap<>();
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final long getPhotoId() {
        return this.photoId;
    }

    public final void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public final String getPhoneticName() {
        return this.phoneticName;
    }

    public final void setPhoneticName(String phoneticName) {
        this.phoneticName = phoneticName;
    }

    public final boolean isRcsUser() {
        return this.rcsUser;
    }

    public final void setRcsUser(boolean rcsUser) {
        this.rcsUser = rcsUser;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getNote() {
        return this.note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    /**
     * Protected on a final class, so in practice only code in this package, such as
     * ContactSearcher, can read the highlight info.
     */
    protected final SearchMatchInfo getMatchInfo() {
        return this.matchInfo;
    }

    public final void setMatchInfo(SearchMatchInfo matchInfo) {
        this.matchInfo = matchInfo;
    }
}
