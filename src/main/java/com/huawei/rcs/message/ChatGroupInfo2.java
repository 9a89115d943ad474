/*
 * Holds one chat group's record as plain mutable fields: its record, thread and scGroupId ids,
 * display text such as name, subject and avatar data, the latest message and sender, and integer
 * counters. Setters store values without checks. The class has no synchronization, so an instance
 * shared between threads needs outside locking. Identity rests on recordId, threadId and the name
 * compared ignoring case.
 */
package com.huawei.rcs.message;

public class ChatGroupInfo2 {
    /**
     * threadId and recordId are values that equals compares and hashCode uses. Changing either
     * after the object is in a HashSet, or used as a HashMap key, leaves it filed under its old
     * hash.
     */
    private long threadId;
    private long recordId;
    private long scGroupId;
    private String name;
    private long lastMessageTime;
    private String nickname;
    private String lastMessage;
    private String creator;
    private String avatarPath;
    private String description;
    private String icon;
    private String avatarUrl;
    private String thumbnail;
    private String lastSender;
    private String subject;
    /**
     * type, flags, status, memberCount and version are stored as given; the class attaches no
     * range or meaning to them.
     */
    private int type;
    private int flags;
    private int messageCount;
    private int status;
    private int memberCount;
    private int retryCount;
    private int unreadCount;
    private int version;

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

    public long getScGroupId() {
        return scGroupId;
    }

    public void setScGroupId(long scGroupId) {
        this.scGroupId = scGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * Also changes what getGlobalGroupId returns, since both use the same field.
     */
    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getCreator() {
        return this.creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getAvatarPath() {
        return this.avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getDescription() {
        return this.description;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setLastSender(String lastSender) {
        this.lastSender = lastSender;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getLastSender() {
        return lastSender;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getSubject() {
        return subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Lists only the ids, name and counters. Subject, description and lastMessage stay out of
        // the text.
        StringBuilder builder = new StringBuilder();
        builder.append("ChatGroupInfo: recordId=").append(recordId);
        builder.append("; threadId=").append(threadId);
        builder.append("; scGroupId=").append(scGroupId);
        builder.append("; name=").append(name);
        builder.append("; type=").append(type);
        builder.append("; status=").append(status);
        builder.append("; unReadCount=").append(unreadCount);
        builder.append("; memberCount=").append(memberCount);
        builder.append("; retrytimes =").append(retryCount);
        return builder.toString();
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false. An instance of a subclass
        // can still compare equal.
        if (!(object instanceof ChatGroupInfo2)) {
            return false;
        }
        ChatGroupInfo2 other = (ChatGroupInfo2)object;
        // Two null names count as equal; a null name on only one side gives false.
        return (this.recordId == other.getRecordId())
                && (this.threadId == other.getThreadId())
                && (this.name == null ? other.getName() == null : this.name.equalsIgnoreCase(other.getName()));
    }

    /**
     * Hashes recordId and threadId, which equals compares exactly, so equal objects share a hash
     * bucket.
     */
    @Override
    public int hashCode() {
        // Folds each 64-bit id into 32 bits by xoring its high half onto its low half. recordId 5
        // and threadId 7 give 5, then 31 * 5 + 7 = 162; recordId 1L << 32 folds to 1.
        int result = (int) (recordId ^ (recordId >>> 32));
        result = 31 * result + (int) (threadId ^ (threadId >>> 32));
        return result;
    }

    /**
     * The global group id: ChatGroupDao stores the lastMessage field in the global_group_id
     * column, so this reads that field.
     */
    public String getGlobalGroupId() {
        return lastMessage;
    }
}
