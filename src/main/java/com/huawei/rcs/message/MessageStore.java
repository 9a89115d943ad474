/*
 * Declares the storage operations the messaging code calls: finding and deleting threads;
 * inserting text, file, location, MMS, system, chat and group messages; updating their state,
 * dates, bodies and read flags; and creating groups and changing members. It defines no behavior
 * of its own. Several names are overloaded, with a long-keyed form and a string-keyed form that
 * takes global message ids, so argument types decide which method a call reaches.
 */
package com.huawei.rcs.message;

public abstract interface MessageStore {
    public abstract long findThreadIdByAddress(String address);

    public abstract void updateStatusByRcsId(int status, String rcsId);

    /**
     * The seven-argument overload further down takes numeric group and session ids first; this
     * form starts with an int type.
     */
    public abstract void insertChatGroup(int type, String groupUri, String subject, String owner, String body, long date);

    public abstract void deleteThread(long threadId);

    public abstract void updateThreadType(long threadId, int type);

    public abstract void insertPendingMessage(long threadId, long msgId, long dateTime);

    public abstract void updateMessageState(long threadId, long msgId, long dateTime, int state);

    /**
     * Overloaded by the string-keyed insertFileMessage further down. Calls with (long, long, long,
     * long, String, String) resolve here.
     */
    public abstract void insertFileMessage(long threadId, long msgId, long fileSize, long dateTime, String filePath, String mimeType);

    /**
     * Resolved against the six-argument overload further down by argument count.
     */
    public abstract void insertLocationMessage(long threadId, long msgId, String address, long dateTime);

    public abstract void insertTextMessage(long threadId, long msgId, String address, String body);

    public abstract void insertMmsMessage(long threadId, long msgId, String address, String subject, String filePath, String mimeType, String location);

    public abstract void updateGroupRole(long threadId, String rcsId, int role);

    public abstract void updateNickname(long threadId, String rcsId, String nickname);

    public abstract void insertSystemMessage(long threadId, String address, String subject, String body);

    /**
     * insertChatMessageFull adds mimeType, and insertChatMessageWithType adds mimeType and an int
     * type. Otherwise the three take the same arguments in the same order.
     */
    public abstract void insertChatMessage(long threadId, String address, String subject, String body, String groupUri, String contributionId);

    public abstract void insertChatMessageFull(long threadId, String address, String subject, String body, String groupUri, String contributionId, String mimeType);

    public abstract void insertChatMessageWithType(long threadId, String address, String subject, String body, String groupUri, String contributionId, String mimeType, int type);

    public abstract void setReadFlag(long threadId, boolean read);

    public abstract void createChatGroup(String groupUri, String groupName, String subject, String owner, String thumbnail, boolean memberChange);

    /**
     * Shares createChatGroup's first five arguments, then takes disposition, type, unreadCount,
     * status, lastSender, lastMessage, nickname, description, saveToMessage, version and
     * memberCount, in that order.
     */
    public abstract void createChatGroupWithOptions(String groupUri, String groupName, String subject, String owner, String thumbnail, boolean disposition, int type, int unreadCount, int status, String lastSender, String lastMessage, String nickname, String description, boolean saveToMessage, int version, int memberCount);

    public abstract void createGroupThread(String address, String subject, String body, boolean read, String groupUri, String groupName, String thumbnail, String lastSender, long date, String protocol, int threadType);

    public abstract void updateThreadSettings(String recipient, boolean displayNickname, int alertDurationValue, long alertEndTime);

    public abstract boolean hasMessage(long messageId, String messagePart);

    public abstract long getThreadIdByGroupId(String groupUri);

    public abstract void markThreadRead(long threadId);

    /**
     * These operations find a message by msgId together with scGroupId rather than by thread.
     */
    public abstract void deleteMessage(long msgId, long scGroupId, long dateTime);

    public abstract void updateMessageDate(long msgId, long scGroupId, String fromAddress, long dateTime);

    public abstract void updateMessageBody(long msgId, long scGroupId, String fromAddress, String body);

    public abstract void updateMessageFull(long msgId, long scGroupId, String fromAddress, String subject, String filePath, String mimeType, String location);

    /**
     * Unlike the other methods, the thread id here is a String.
     */
    public abstract boolean isMessageExists(long msgId, String threadId);

    public abstract void markMessageFailed(long msgId);

    public abstract void updateGroupMessage(long msgId, long scGroupId, String groupUri, String subject);

    public abstract void updateSubject(long groupId, String subject);

    public abstract void deleteThreadByAddress(String address);

    /**
     * status is a String here, while updateStatusByRcsId and updateMessageState take an int.
     */
    public abstract void updateMessageStatus(long msgId, String status);
    /**
     * A file message received in a single chat: the conversation, the peer, the chat URI, whether it
     * is shown, its global id and time, the instance id, the file name, size, id and status.
     */
    public abstract void insertFileMessage(String convId, String peerUri, String chatUri, boolean needDisp, String globalMsgId, String globalMsgTime, String instanceId, String fileName, long fileSize, String fileId, int fileStatus);
    /** A location message received in a single chat. */
    public abstract void insertLocationMessage(String globalMsgId, String contUri, String peerUri, String body, String dateTime, boolean needDisp);
    /** The native stack made a group: its group id, session, global id, chat URI and ids. */
    public abstract void insertChatGroup(long groupId, long sessId, String globalGrpId, String chatUri, String convId, String contId, String replyToContId);
    /** The peer started or stopped typing. */
    public abstract void updateComposingState(String uri, boolean composing, int state, long refresh);
    /** The server no longer knows a group the user is in. */
    public abstract void notifyGroupNotFound(long sessId, long partpLstId, String uri, String chatUri);
    /** The stack reported the message of this global id delivered, failed or displayed (NoticeCallback's marks). */
    public abstract void markMessage(String globalMsgId, int mark);
}
