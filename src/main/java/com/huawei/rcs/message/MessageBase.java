/*
 * Base for stored messages. It keeps a message's record id, address, time, read state, retry and
 * error counters, group id, subject, body, file, thumbnail, MIME type, location and deleted flag,
 * plus the Context it was built with. The constructor is protected, so instances come from a
 * subclass or from this package. Some fields have two accessors over the same storage, such as
 * setScGroupId and setScGroupIdValue.
 */
package com.huawei.rcs.message;

import android.content.Context;

public class MessageBase {
    protected long recordId;
    protected String address;
    protected long dateTime;
    /**
     * 1 means read; setRead writes only 1 or 0.
     */
    protected int readState;
    protected int retryCount = 0;
    /**
     * errorCode starts at -1 and retryCount at 0 until set.
     */
    protected int errorCode = -1;
    protected long scGroupId;
    protected String subject;
    protected String body;
    protected String thumbnailPath;
    protected String filePath;
    protected int messageType;
    protected String mimeType;
    protected String location;
    protected boolean deleted;
    protected Context context;

    /**
     * Stores the context as given, null included. Every other field keeps its default until a
     * setter runs.
     */
    protected MessageBase(Context context) {
        this.context = context;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getAddress() {
        return address;
    }

    public long getDateTime() {
        return dateTime;
    }

    public boolean isRead() {
        // Only readState 1 counts as read; any other stored value reads as unread.
        return readState == 1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getSubject() {
        return subject;
    }

    public long getScGroupId() {
        return scGroupId;
    }

    public String getBody() {
        return body;
    }

    public int getReadState() {
        return readState;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setScGroupId(long scGroupId) {
        this.scGroupId = scGroupId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setRead(boolean read) {
        this.readState = (read ? 1 : 0);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Writes the same field as setScGroupId.
     */
    public void setScGroupIdValue(long scGroupId) {
        this.scGroupId = scGroupId;
    }

    public void setThumbnailPath(String value) {
        this.thumbnailPath = value;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * Returns the same field as getThumbnailPath.
     */
    public String getThumbnailPathValue() {
        return this.thumbnailPath;
    }

    public void setFilePath(String value) {
        this.filePath = value;
    }

    public String getFilePathValue() {
        return this.filePath;
    }

    public void setMimeType(String value) {
        this.mimeType = value;
    }

    public String getMimeTypeValue() {
        return this.mimeType;
    }

    public void setLocation(String value) {
        this.location = value;
    }

    public String getLocationValue() {
        return this.location;
    }

    public void setDeleted(boolean value) {
        this.deleted = value;
    }

    public int getMessageTypeValue() {
        return this.messageType;
    }

    public void setMessageType(int value) {
        this.messageType = value;
    }
}
