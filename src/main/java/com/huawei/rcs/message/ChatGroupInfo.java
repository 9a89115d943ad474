/*
 * Holds one single-chat conversation record as plain mutable fields, which SingleChatTable fills
 * from database rows and turns back into ContentValues. Identity rests only on recordId and
 * threadId: equals and hashCode read just these two. An instance's hash therefore stays stable
 * while its subject, status, URIs or date change.
 */
package com.huawei.rcs.message;

public class ChatGroupInfo {

    private long threadId;

    /**
     * Row id of the record. SingleChatTable fills it from the _id column on reads, but
     * toContentValues never writes it.
     */
    private long recordId;

    private long date;

    private String subject;

    private String chatUri;

    private String conversationId;

    private String uri;

    private String number;

    private int status;

    private int unreadCount;

    public ChatGroupInfo() {
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getChatUri() {
        return chatUri;
    }

    public void setChatUri(String chatUri) {
        this.chatUri = chatUri;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Prints only the two identity fields, status and unread count, leaving out subject, URIs and
     * number.
     */
    @Override
    public String toString() {
        return "ChatGroupInfo: recordId=" + recordId + "; threadId=" + threadId + "; status=" + status
                + "; unReadCount=" + unreadCount;
    }

    /**
     * Two records are equal when they share recordId and threadId; subject, status, URIs and date
     * are ignored. A subclass instance also passes the instanceof test.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ChatGroupInfo)) {
            return false;
        }
        ChatGroupInfo tmp = (ChatGroupInfo) obj;
        if ((recordId == tmp.getRecordId()) && (threadId == tmp.getThreadId())) {
            return true;
        }
        return false;
    }

    /**
     * Folds each long into 32 bits by XOR of its high and low halves, then combines them: recordId
     * 1 and threadId 2 give 31 * 1 + 2 = 33.
     */
    @Override
    public int hashCode() {
        // consistent with equals: based on recordId and threadId
        return 31 * (int) (recordId ^ (recordId >>> 32)) + (int) (threadId ^ (threadId >>> 32));
    }
}
