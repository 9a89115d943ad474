/*
 * Extends Message with chat-specific data: send and expiry times, file and thumbnail URLs and
 * paths, MIME type, duration, display name, address, location, error text and contribution id. The
 * overridden methods read and write fields inherited from Message directly; most of the added
 * members are setters. getMsgId and getKeyId both return keyId, so changing the key id also
 * changes the message id.
 */
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

public class ChatMessage extends Message {
    /**
     * Built from Message.class, not ChatMessage.class, so the tag reads "IM_Message".
     */
    protected static final String logTag = "IM_" + Message.class.getSimpleName();

    protected long sendTime = 0L;
    protected long expireTime = 0L;
    protected int priority = 0;
    protected String errorDescription;
    protected String fileUrl;
    protected String thumbnailUrl;
    protected String mimeType;
    protected long duration;
    protected String displayName;
    protected String address;
    protected String location;
    protected String thumbnailPath;
    protected String contributionId;

    /**
     * Hands every argument to Message's constructor. The fields declared here keep their initial
     * values, so send and expiry times start at 0 and the strings at null.
     */
    public ChatMessage(long keyId, boolean isSender, PeerInfo peer, String path, String body, int type, int serviceKind) {
        super(keyId, isSender, peer, path, body, type, serviceKind);
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    protected long getMsgId() {
        // Returns keyId, the same value getKeyId gives.
        return keyId;
    }

    @Override
    public PeerInfo getPeer() {
        return peer;
    }

    @Override
    public void setPeer(PeerInfo peer) {
        this.peer = peer;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public long getKeyId() {
        return keyId;
    }

    @Override
    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    @Override
    public boolean isSender() {
        return isSender;
    }

    @Override
    public void setSender(boolean isSender) {
        this.isSender = isSender;
    }

    @Override
    public int getChatType() {
        return chatType;
    }

    @Override
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public long getDateTime() {
        return dateTime;
    }

    @Override
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setFileUrl(String value) {
        this.fileUrl = value;
    }

    @Override
    public String getContributionId() {
        return contributionId;
    }

    @Override
    public void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Takes a boxed Long that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    @Override
    public int getServiceKind() {
        return serviceKind;
    }

    @Override
    public void setServiceKind(int serviceKind) {
        this.serviceKind = serviceKind;
    }
}
