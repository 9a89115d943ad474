/*
 * Holds one chat member row: record id, thread id, RCS URI, nickname, role and status. Equality
 * and hashing use only the URI, ignoring case. A set of members therefore keeps one entry per
 * address, whatever its thread or role.
 */
package com.huawei.rcs.message;

import android.content.Context;

public class ChatMemberInfo {
    private Context context;
    private long recordId;
    private long threadId;
    private String rcsUri;
    private String nickname;
    private int role;
    private int status;

    /**
     * Leaves every field at its default: ids and ints 0, strings and context null.
     */
    public ChatMemberInfo() {
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getThreadId() {
        return this.threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getRcsUri() {
        return this.rcsUri;
    }

    public void setRcsUri(String rcsUri) {
        this.rcsUri = rcsUri;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Role and context are left out of the text.
        StringBuilder builder = new StringBuilder();
        builder.append("ChatMemberInfo: recordId=").append(this.recordId);
        builder.append("; threadId=").append(this.threadId);
        builder.append("; nickname=").append(this.nickname);
        builder.append("; rcsUri=").append(this.rcsUri);
        builder.append("; status=").append(this.status);
        return builder.toString();
    }

    public ChatMemberInfo(Context context, long recordId, long threadId, String rcsUri, String nickname, int role, int status) {
        this.context = context;
        this.recordId = recordId;
        this.threadId = threadId;
        this.rcsUri = rcsUri;
        this.nickname = nickname;
        this.role = role;
        this.status = status;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this){
            return true;
        }
        if (!(object instanceof ChatMemberInfo)){
            return false;
        }
        // Only rcsUri is compared, so members of different threads with the same URI are equal.
        ChatMemberInfo other = (ChatMemberInfo)object;
        // A null rcsUri equals only another null rcsUri.
        if (this.rcsUri == null) {
            return other.getRcsUri() == null;
        }
        return this.rcsUri.equalsIgnoreCase(other.getRcsUri());
    }

    /**
     * Hash of the URI ignoring case, so members that compare equal hash alike.
     */
    @Override
    public int hashCode() {
        // A null URI hashes to 0, matching equals, where two null URIs are equal.
        int hash = 0;
        if (this.rcsUri != null) {
            for (int i = 0; i < this.rcsUri.length(); i++) {
                // Upper- then lower-casing each char mirrors how String.equalsIgnoreCase matches
                // characters, so URIs equal under it hash the same. "Ab" gives 31 * 97 + 98 =
                // 3105, and so does "aB".
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(this.rcsUri.charAt(i)));
            }
        }
        return hash;
    }
}
