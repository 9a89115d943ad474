/*
 * Acts as the one messaging entry point for the process, created by getInstance(Context). It
 * forwards one-to-one, mass and group text, location and file operations to a ChatManager and a
 * FileTransferManager obtained from ServiceLocator. It registers itself as their listener, so
 * their callbacks come back to the methods below. Transfers are tracked as FileTransferSession2
 * objects in a static map keyed by record id: the send paths add entries and the terminal
 * callbacks remove them. Group events go first to registered GroupEventListener objects and then
 * out as local broadcast intents, while composing-status events go to remote callbacks filtered by
 * URI. The managers exist only after the first getInstance(Context), which is why many methods
 * check them for null first.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;

import java.io.File;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Implements the four listener interfaces so that the chat and file managers it registers with in
 * initManagers call straight back into this singleton.
 */
public class Messaging implements ChatGroupListener, FileTransferListener, ChatGroupEventListener, FileChatGroupEventListener {

    public static final int MESSAGE_TYPE_TEXT = 0;
    public static final int MESSAGE_TYPE_PTT = 1;
    public static final int MESSAGE_TYPE_IMAGE = 2;
    public static final int MESSAGE_TYPE_LOCATION = 3;
    public static final int MESSAGE_TYPE_FILE = 4;
    public static final int MESSAGE_TYPE_VCARD = 5;
    public static final int MESSAGE_TYPE_VIDEO = 6;
    /**
     * Suffix for the temporary location files: the location senders name each file after the
     * current time in milliseconds plus this suffix, so a clock value of 12345 gives 12345.xml.
     */
    private static String fileExtension = ".xml";

    /**
     * Static and assigned only in initManagers, so it stays null until the first
     * getInstance(Context) call; every null check in this class guards against calls made before
     * that.
     */
    private static ChatManager imManager = null;

    private static FileTransferManager fileTransferManager = null;
    private static final List<GroupEventListener> groupListeners = new ArrayList<GroupEventListener>();

    /**
     * Live transfer sessions keyed by record id. createFileTransferSessionDetailed adds entries.
     * The completed, rejected, failed, canceled and terminated callbacks remove them, and so does
     * cancelAllGroupFileSessions. Being a ConcurrentHashMap, it can be read and changed from
     * different threads without an outside lock.
     */
    private static ConcurrentHashMap<Long, FileTransferSession2> fileTransferSessions = new ConcurrentHashMap<Long, FileTransferSession2>();
    /**
     * Remote composing-status callbacks, each registered with the peer URI as its cookie;
     * onReceiveComposingStatus compares that cookie with the sender to decide which callbacks are
     * told.
     */
    private static RemoteCallbackList<NotificationCallback> composingStatusListeners = new RemoteCallbackList<NotificationCallback>();
    /**
     * Listeners told of file starts by handleFileStarted in registration order; add does not check
     * for duplicates, so a listener registered twice is called twice.
     */
    private static final List<FileTransferListener> fileTransferListeners = new ArrayList<FileTransferListener>();

    private static boolean supDb = true; // support db storage
    /**
     * Starts true and is cleared by the first addSecretaryMessageToInbox insert, so at most one
     * such message is stored while the class stays loaded.
     */
    private static boolean secretaryMessagePending = true;

    /**
     * Lazily created singleton; getInstance() without a context returns null until
     * getInstance(Context) has run once.
     */
    private static Messaging instance;

    private Logger logger = Logger.getLogger("IM_Messaging");
    /**
     * The context given when the singleton is first created; later getInstance(Context) calls
     * don't replace it. It is used for local broadcasts, thumbnail creation and the manager setup.
     */
    private Context context;

    /**
     * Private so that the only way in is getInstance(Context). The context is stored before
     * initManagers because that method hands it to both managers and to FileMessageExt.
     */
    private Messaging(Context context) {
        logger.info("Messaging is loaded");
        this.context = context;
        initManagers();
    }

    /**
     * Synchronized so that two concurrent first calls can't each build an instance, which would
     * register two listeners with the managers and overwrite the static manager fields.
     */
    public static synchronized Messaging getInstance(Context context) {
        if (instance == null) {
            instance = new Messaging(context);
        }
        return instance;
    }

    public static Messaging getInstance() {
        return instance;
    }

    /**
     * The context is given to both managers and FileMessageExt before any init step runs. This
     * object is added as a listener to both managers before their init calls, so events they raise
     * reach the callbacks below. GroupMessageManager is set up last, after the managers.
     */
    private void initManagers() {
        imManager = ServiceLocator.getMessageManager();
        fileTransferManager = ServiceLocator.getFileManager();
        imManager.setContext(context);
        fileTransferManager.setContext(context);
        FileMessageExt.setContext(context);

        imManager.addListener(this);
        fileTransferManager.addListener(this);

        logger.info("Messaging init()");
        imManager.init();
        fileTransferManager.initStatusReporter();
        GroupMessageManager.init(context);
    }

    /**
     * Does nothing: the managers, listeners and stored sessions all stay in place after this call.
     */
    public void close() {
    }

    /**
     * These four accessors read and write the SciIm setting directly and keep no copy here, so the
     * value comes from SciIm at each call.
     */
    protected void setSendRequestDeli(boolean value) {
        SciIm.imSetSentDeli(value);
    }

    protected boolean getSendRequestDeli() {
        return SciIm.imGetSentDeli();
    }

    protected void setSendRequestDisp(boolean value) {
        SciIm.imSetSentDisp(value);
    }

    protected boolean getSendRequestDisp() {
        return SciIm.imGetSentDisp();
    }

    /**
     * Returns 0 when no chat manager is set, otherwise the id the manager gives back; a caller
     * can't tell a missing manager apart from a 0 the manager itself returns.
     */
    protected long sendTextMessageNew(String contact, String content, Intent intent) {
        logger.debug("Sending text message to: " + contact + ", Content: " + content);
        return imManager == null ? 0 : imManager.sendSingleText(contact, content, intent);
    }

    /**
     * The size is read only when the path names an existing regular file. A missing path or a
     * directory passes size 0 on to the manager. Without a chat manager, 0 is returned and nothing
     * is sent.
     */
    protected long sendFileMessageExt(String contact, String path, Intent intent) {
        LogApi.d("IM_Messaging", "sendFileMessageExt recipient : " + contact + " filePath : " + path);
        long transactionId = 0;

        if (imManager != null) {
            File file = new File(path);
            long fileSize = 0;
            if (file.isFile()) {
                fileSize = file.length();
            }
            transactionId = imManager.sendFileExt(contact, path, fileSize, intent);
        }

        return transactionId;
    }

    /**
     * This method and the reject and cancel variants below pass their arguments to the chat
     * manager unchanged and return 0 when no chat manager is set.
     */
    protected long acceptFileExt(String recipient, String path, String origFileName, Intent intent) {
        LogApi.d("IM_Messaging", "acceptFileExt recipient : " + recipient + " filePath : " + path + " fileId : "
                + origFileName);
        return imManager == null ? 0 : imManager.acceptFileExt(recipient, path, origFileName, intent);
    }

    protected long rejectFileExt(String recipient, String origFileName, Intent intent) {
        LogApi.d("IM_Messaging", "acceptFileExt recipient : " + recipient + " fileId : " + origFileName);
        return imManager == null ? 0 : imManager.rejectFileExt(recipient, origFileName, intent);
    }

    protected long cancelFileExt(String recipient, String origFileName, Intent intent) {
        LogApi.d("IM_Messaging", "cancelFileExt recipient : " + recipient + " fileId : " + origFileName);
        return imManager == null ? 0 : imManager.cancelFileExt(recipient, origFileName, intent);
    }

    protected long sendTextMessageNewExt(String contact, String content, Intent intent) {
        logger.debug("Sending text message Ext to: " + contact + ", Content: " + content);
        return imManager == null ? 0 : imManager.sendSingleTextExt(contact, content, intent);
    }

    /**
     * Does nothing without a chat manager, and there is no return value to report that case.
     */
    public void resendTextMessage(String from, String to, long messageId, int oldServiceKind) {
        if (imManager != null) {
            imManager.resendSingleTextExt(from, to, messageId, oldServiceKind);
        }
    }

    public void resendTextMessageExt(String from, String to, long messageId, int oldServiceKind) {
        if (imManager != null) {
            imManager.resendSingleText(from, to, messageId, oldServiceKind);
        }
    }

    /**
     * The recipients are joined only for the debug log, each followed by ", ", so a and b give "a,
     * b, ". The list itself goes to the manager unchanged. A null list fails at iterator() before
     * the manager check.
     */
    protected long sendMassTextMessage(long threadId, List<String> recipient, String content, Intent intent) {
        Iterator<String> it = recipient.iterator();
        StringBuffer contacts = new StringBuffer();
        while (it.hasNext()) {
            contacts = contacts.append(it.next() + ", ");
        }
        logger.debug("Sending Mass message to: " + contacts.toString() + ", Content: " + content);
        return imManager == null ? 0 : imManager.sendMassTextMsg(threadId, recipient, content, intent);
    }

    /**
     * Joins the original recipients for the log in the same way as sendMassTextMessage; returns 0
     * when no chat manager is set.
     */
    public long resendMassTextMessage(long threadId, long messageId, String recipentPhone, List<String> originalReceist,
            String textM) {
        Iterator<String> it = originalReceist.iterator();
        StringBuffer contacts = new StringBuffer();
        while (it.hasNext()) {
            contacts = contacts.append(it.next() + ", ");
        }
        logger.debug("reSend text message to chat mass: msgId=" + messageId + ",members:" + contacts.toString());
        return imManager == null ? 0 : imManager.resendMassTextMessage(threadId, messageId, recipentPhone,
                originalReceist, textM);
    }

    /**
     * Static flag shared by the whole process; within this class only getSupDb reads it.
     */
    public static void setSupDb(boolean bSup) {
        supDb = bSup;
    }

    public static boolean getSupDb() {
        return supDb;
    }

    /**
     * These capability and time helpers delegate straight to SciIm, keep no state here and don't
     * depend on the managers being set.
     */
    public boolean isSupOfflineSend() {
        return SciIm.isSupOfflineSend();
    }

    public long getMaxImageShareSize() {
        return SciIm.imShareGetMaxImageSize();
    }

    public long getMaxFileShareSize() {
        return SciIm.imShareGetMaxFileSize();
    }

    public boolean isSupOfflineShare() {
        return SciIm.imShareIsSupOffline();
    }

    public boolean isSupShareAt2G() {
        return SciIm.imShareIsSupAt2G();
    }

    public String UTCToLocalTime(long utc) {
        return SciIm.UTCToLocalTime(utc);
    }

    public long UTCToLocalTimeSec(long utc) {
        return SciIm.UTCToLocalTimeSec(utc);
    }

    public long convertGMTToUTC(String time) {
        return SciIm.convertGMTToUTC(time);
    }

    /**
     * Returns null for a null list, an empty list or a missing chat manager. Otherwise it returns
     * what the manager returns, which may itself be null and is then logged as an error.
     */
    protected MassConversation initiateMassChat(List<String> listReceivers) {
        if (listReceivers == null) {
            return null;
        }

        if (listReceivers.size() < 1) {
            return null;
        }

        Iterator<String> it = listReceivers.iterator();
        StringBuffer contacts = new StringBuffer();
        while (it.hasNext()) {
            contacts = contacts.append(it.next() + ", ");
        }
        logger.debug("Initiate mass chat. members: " + contacts.toString());

        if (imManager == null) {
            return null;
        }

        MassConversation m = imManager.initiateMassChat(listReceivers);
        if (m != null) {
            logger.debug("Initiate mass chat. threadId: " + m.threadId);
        } else {
            logger.error("Initiate a null mass chat.");
        }

        return m;
    }

    /**
     * Nothing is sent when the chat manager is missing or remoteParty is null, and neither case is
     * reported to the caller.
     */
    protected void sendDisplayIndicator(String remoteParty, long messageId, boolean displayed) {
        logger.debug("Sending display indicator for received message, ID = " + messageId);

        if (imManager == null) {
            return;
        }

        if (remoteParty != null) {
            imManager.sendDisplayIndicator(remoteParty, messageId, displayed);
        }
    }

    /**
     * Always returns 0, whether or not the manager exists, so the result carries no status; the
     * group variant below does the same.
     */
    public int sendComposingStatus(String pcUri) {
        if (imManager != null) {
            imManager.sendComposingStatus(pcUri);
        }
        return 0;
    }

    public int sendGroupComposingStatus(String groupId) {
        if (imManager != null) {
            imManager.sendGroupComposingStatus(groupId);
        }
        return 0;
    }

    /**
     * The pcUri becomes the callback's cookie, which onReceiveComposingStatus later compares with
     * the sender's URI; a null listener is ignored.
     */
    public void addComposingStatusEventListener(String pcUri, NotificationCallback listener) {
        if (listener != null) {
            composingStatusListeners.register(listener, pcUri);
        }
    }

    public void removeComposingStatusEventListener(NotificationCallback listener) {
        if (listener != null) {
            composingStatusListeners.unregister(listener);
        }
    }

    /**
     * Returns null for a null or empty participant list or a missing chat manager. Member URIs are
     * joined only for logging. Each participant is turned into a ChatMemberInfo holding its URI
     * and display name before the manager creates the group, and the group name the manager
     * returns is passed back unchanged.
     */
    protected String initiateGroupChat(String subject, List<GroupMember> participants) {
        if (participants == null) {
            return null;
        }

        if (participants.size() < 1) {
            return null;
        }

        Iterator<GroupMember> it = participants.iterator();
        StringBuffer contacts = new StringBuffer();
        while (it.hasNext()) {
            contacts = contacts.append(it.next().getUri() + ", ");
        }
        logger.debug("Initiate group chat session. Participant: " + contacts.toString());

        if (imManager == null) {
            return null;
        }

        List<ChatMemberInfo> chatMembers = toGroupMembers(participants);
        String group = imManager.initiateGroupChat(subject, chatMembers);
        logger.debug("Initiate group chat. group name: " + group + " subject:" + subject);

        return group;
    }

    /**
     * Returns null without a chat manager; otherwise the manager resolves the given name or id.
     */
    public String retrieveGroupChat(String uriOrId) {
        logger.debug("Retrieve group chat session: groupName = " + uriOrId);
        return imManager == null ? null : imManager.retrieveGroupChatByName(uriOrId);
    }

    /**
     * Registration and removal only change the list that handleFileStarted walks. remove deletes
     * one occurrence, so a listener added twice needs two removals.
     */
    public void registerFileTransferListener(FileTransferListener listener) {
        fileTransferListeners.add(listener);
    }

    public void removeFileTransferListener(FileTransferListener listener) {
        if (fileTransferListeners.contains(listener)) {
            fileTransferListeners.remove(listener);
        }
    }

    /**
     * Group listeners are called from the group callbacks below before their local broadcasts are
     * sent.
     */
    public void registerGroupListener(GroupEventListener listener) {
        groupListeners.add(listener);
    }

    public void removeGroupListener(GroupEventListener listener) {
        if (groupListeners.contains(listener)) {
            groupListeners.remove(listener);
        }
    }

    /**
     * Marks the group in both managers: the chat manager stores it as its pending group URI and
     * the file manager as its filter URI. Each manager is skipped when null. removeActiveGroup
     * undoes both, given the same id.
     */
    protected void registerActiveGroup(String groupId) {
        logger.debug("registerActiveGroup: groupName = " + groupId);
        if (imManager != null) {
            imManager.setPendingGroupUri(groupId);
        }

        if (fileTransferManager != null) {
            fileTransferManager.setFilterUri(groupId);
        }
    }

    protected void removeActiveGroup(String groupId) {
        logger.debug("removeActiveGroup: groupName = " + groupId);
        if (imManager != null) {
            imManager.clearPendingGroupUri(groupId);
        }

        if (fileTransferManager != null) {
            fileTransferManager.resetFilterUri(groupId);
        }
    }

    /**
     * True only when a chat manager exists and knows the name as a global group id; leaveGroup,
     * exitGroup and clearGroupChatHistory use the same test before cancelling file sessions.
     */
    public boolean isPremanentGroup(String groupName) {
        return imManager == null ? false : imManager.hasGlobalGroupId(groupName);
    }

    /**
     * Returns quietly when no chat manager is set; the arguments are passed to the manager as
     * given.
     */
    public void updateGroupSubject(final String groupId, final String newSubject) {
        logger.debug("Update group: groupName = " + groupId + " subject = " + newSubject);

        if (imManager == null) {
            return;
        }

        imManager.modifyGroupChairMan(groupId, newSubject);
    }

    public void modifyGroupSubject(final String groupId, final String newSubject) {
        logger.debug("modify group: groupName = " + groupId + " subject = " + newSubject);
        if (imManager == null) {
            return;
        }
        logger.debug("modify group: use modify[new]");
        imManager.modifyGroupSubject(groupId, newSubject);
    }

    /**
     * Returns quietly when no chat manager is set; otherwise the new display name goes to the
     * manager unchanged.
     */
    public void modifyGroupMyDispName(final String groupId, final String displayName) {
        if (imManager == null) {
            return;
        }
        imManager.modifyGroupMyDispName(groupId, displayName);
    }

    /**
     * For groups known by a global id, the group's file sessions are reset, with the reset flag
     * true, and dropped from the session map before the manager deletes the group.
     */
    protected void leaveGroup(String groupId) {
        logger.debug("Leave group: groupName = " + groupId);
        if (imManager == null) {
            return;
        }
        if (imManager.hasGlobalGroupId(groupId)) {
            cancelAllGroupFileSessions(groupId, true);
        }

        imManager.deleteGroupChat(groupId);
    }

    /**
     * An empty id is only logged and the call still goes to the manager when one exists. The last
     * argument true is what sets this apart from exitGroup, which passes false.
     */
    protected void dismissGroup(String groupId, boolean local) {
        if (TextUtils.isEmpty(groupId)) {
            LogApi.d("TAG", "dismissGroup groupName is null");
        }
        logger.debug("Dismiss group: groupName = " + groupId);
        if (imManager == null) {
            return;
        }
        imManager.exitGroupChat(groupId, local, true);
    }

    /**
     * For groups with a global id, open file sessions are reset and dropped first. When local is
     * true, the conversation's file paths are read on the calling thread. They are then deleted on
     * a new single-thread executor, so the caller doesn't wait on file I/O. The exit request goes
     * to the manager without waiting for those deletions.
     */
    protected void exitGroup(final String groupId, boolean local, final long id) {
        logger.debug("exit group: groupName = " + groupId);
        if (imManager == null) {
            return;
        }
        if (imManager.hasGlobalGroupId(groupId)) {
            cancelAllGroupFileSessions(groupId, true);
            if (local) {
                final ArrayList<String> needDeleteFiles = FileTransferTable.getAllFilePathInConversation(
                        GroupMessageManager.resolver, id, 2);
                Executors.newSingleThreadExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        for (String filePath : needDeleteFiles) {
                            SysApi.FileUtils.deleteFile(filePath);
                        }
                    }
                });
            }
        }
        imManager.exitGroupChat(groupId, local, false);
    }

    /**
     * Removal is by thread id alone; no file sessions are touched here, unlike leaveGroup and
     * exitGroup.
     */
    public void deleteGroup(long threadId) {
        logger.debug("delete group: threadId = " + threadId);
        if (imManager == null) {
            return;
        }
        imManager.removeGroupChat(threadId);
    }

    /**
     * Sessions are reset with the reset flag true before the manager clears the thread's history,
     * and only for groups known by a global id.
     */
    protected void clearGroupChatHistory(String groupId, long threadId) {
        logger.debug("clearGroupChatHistory: groupName = " + groupId);
        if (imManager == null) {
            return;
        }
        LogApi.d("TAG", "clearGroupChatHistory isPremanentGroup = " + imManager.hasGlobalGroupId(groupId));
        if (imManager.hasGlobalGroupId(groupId)) {
            cancelAllGroupFileSessions(groupId, true);
        }
        imManager.clearGroupChatHistory2(threadId);
    }

    /**
     * The group text senders below return 0 when no chat manager is set, otherwise the id from the
     * manager.
     */
    public long sendGroupTextMessage(String gropId, String text, Intent intent) {
        logger.debug("Send text message to chat group: groupName = " + gropId);
        return imManager == null ? 0 : imManager.sendGroupLocation(gropId, text, intent);
    }

    public long sendGroupTextMessageExt(String gropId, String text, String conversationId, Intent intent) {
        logger.debug("Send text message Ext to chat group: groupName = " + gropId);
        return imManager == null ? 0 : imManager.sendGroupTextExt(gropId, text, conversationId, intent);
    }

    /**
     * Stores the text through the manager's system-text path instead of a normal send; returns 0
     * without a chat manager.
     */
    public long sendGroupTextMessageAsFail(String gropId, String text) {
        logger.debug("Fail Send text message to chat group: groupName = " + gropId);
        return imManager == null ? 0 : imManager.sendGroupSystemText(gropId, text);
    }

    public long resendGroupTextMessage(String groupId, long rowId, String body) {
        logger.debug("reSend text message to chat group: groupName = " + groupId + ", msgId=" + rowId);
        return imManager == null ? 0 : imManager.resendGroupTextMessage(groupId, rowId, body);
    }

    public long resendGroupTextMessageExt(String groupId, long rowId, String body) {
        logger.debug("reSend text message to chat group: groupName = " + groupId + ", msgId=" + rowId);
        return imManager == null ? 0 : imManager.resendGroupTextMessageBasic(groupId, rowId, body);
    }

    /**
     * Passes rowId through to the manager unchanged; returns 0 without a chat manager.
     */
    public long sendGroupLocationMessage(String groupId, String locationText, long rowId) {
        logger.debug("Send Location message to chat group: groupName = " + groupId + ", locationInfo = " + locationText);
        return imManager == null ? 0 : imManager.sendGroupLocationMessage(groupId, locationText, rowId);
    }

    /**
     * Stores the location through the manager without sending it; returns 0 without a chat
     * manager.
     */
    public long sendGroupLocationMessageAsFail(String groupId, String locationText) {
        logger.debug("Fail Send Location message to chat group: groupName = " + groupId + ", locationInfo = "
                + locationText);
        return imManager == null ? 0 : imManager.storeGroupLocationMessage(groupId, locationText);
    }

    /**
     * Checks run in this order: null group id or list, then an empty list, then a missing manager.
     * Because the count is logged before the empty check, an empty list still produces a log line.
     * Members are converted with toGroupMembers before the add.
     */
    protected void addParticipants(String groupId, List<GroupMember> participants) {
        if (groupId == null || participants == null) {
            return;
        }

        logger.debug("Add participants: groupName = " + groupId + ", count = " + participants.size());
        if (participants.size() < 1) {
            return;
        }

        if (imManager == null) {
            return;
        }
        List<ChatMemberInfo> chatMembers = toGroupMembers(participants);
        imManager.addGroupChatMember(groupId, chatMembers);
    }

    /**
     * Same checks and order as addParticipants, including the log line for an empty list.
     */
    public void removeParticipants(String groupId, List<GroupMember> participants) {
        if (groupId == null || participants == null) {
            return;
        }
        logger.debug("Remove participants: groupName = " + groupId + ", count = " + participants.size());

        if (participants.size() < 1) {
            return;
        }

        if (imManager == null) {
            return;
        }
        List<ChatMemberInfo> chatMembers = toGroupMembers(participants);
        imManager.removeGroupChatMember(groupId, chatMembers);
    }

    /**
     * Needs a non-empty group id and a non-null member; only the member's URI and display name
     * reach the manager.
     */
    public void transferChairRight(String groupId, GroupMember chairMan) {
        if (TextUtils.isEmpty(groupId) || chairMan == null) {
            LogApi.d("TAG", "transferChairRight groupName or participant is null");
            return;
        }
        logger.debug("Transfer chairman right to participant: groupName = " + groupId + ", participant = "
                + chairMan.getUri());

        if (imManager == null) {
            return;
        }

        ChatMemberInfo member = toGroupMember(chairMan);
        imManager.transferGroupRight(groupId, member);
    }

    /**
     * Builds a new path under the sentLocation folder named after the current time, for example
     * 12345.xml, and generates a fresh global group id for the session. mkdirs also returns false
     * when the folder already exists, so the info log by itself doesn't mean failure. The session
     * is stored with file type 5, session type 3 and no remote party.
     */
    public FileTransferSession transferMassLocaionFile(long threadId, List<String> recipient, String locationText) {
        if (imManager == null) {
            return null;
        }
        String groupId = SciIm.imGenerateGlobalGrpId();
        String path = System.currentTimeMillis() + fileExtension;
        String filePath = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentLocation/" + path;
        File file = new File(filePath);
        if (!file.exists() && !file.getParentFile().mkdirs()) {
            LogApi.i("transferMassFile", "make locaion mkdirs");
        }
        FileTransferSession2 session = null;
        // One-element array used as an out parameter: the manager writes the new message id into
        // index 0, and that value becomes the session's message id.
        long[] rowId = new long[] { 0 };
        long recordId = fileTransferManager.transferMassLocation(threadId, recipient, locationText, filePath,
                5, 0, 0, rowId, null, groupId, null);
        session = createFileTransferSessionDetailed(recordId, null, filePath, 5, rowId[0],
                3, false, null, false, groupId, null);
        return session;
    }

    /**
     * setWaitGroupFileMessage picks one of three routes. If it returns true and rowId is positive,
     * the stored row is reset for transfer. If it returns true and rowId is 0 or less, a new
     * location transfer starts. If it returns false, the transfer is sent now, or the method
     * returns null when location over file transfer is off. The returned boolean is stored on the
     * session for resendAllGroupFiles.
     */
    public FileTransferSession transferGroupLocationFile(String groupName, String locationText, long rowId,
            int support_file) {
        LogApi.d("IM_Messaging", "transferGroupLocationFile mImManager:" + imManager + ", groupName:" + groupName
                + ", locationText:" + locationText + ", fileDbId:" + rowId);
        long fileTransactionId = 0;

        if (imManager == null || fileTransferManager == null) {
            return null;
        }

        long[] chatLongMsgId = new long[] { 0 };
        String groupId = SciIm.imGenerateGlobalGrpId();
        String path = System.currentTimeMillis() + fileExtension;
        String filePath = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentLocation/" + path;
        File file = new File(filePath);
        if (!file.exists() && !file.getParentFile().mkdirs()) {
            LogApi.i("transferMassFile", "make locaion mkdirs");
        }
        boolean result = imManager.setWaitGroupFileMessage(groupName, filePath);
        if (result) {
            if (rowId > 0) {
                fileTransactionId = fileTransferManager.resetTransferGroupFileToDb(groupName, rowId, chatLongMsgId,
                        5);
            } else {
                fileTransactionId = fileTransferManager.transferGroupLocationNew(groupName, filePath,
                        5, 0, chatLongMsgId, null, groupId, null, null, locationText);
            }
        } else {
            // getInstance() is this same singleton, so this reads the file manager's setting;
            // false ends the method with null and no session is stored.
            if (!getInstance().getIsSupGroupLocationViaFt()) {
                LogApi.d("IM_Messaging",
                        "transferGroupLocationFile the group chat is activity,"
                                + " use MSRP to send location");
                return null;
            }
            fileTransactionId = fileTransferManager.transferGroupLocation(groupName, filePath, 5,
                    0, rowId, chatLongMsgId, null, groupId, null, locationText, support_file);
        }
        // Session type 2 marks this as a group session, so it keeps its waiting flag and preview,
        // and resendAllGroupFiles and cancelAllGroupFileSessions can find it.
        return createFileTransferSessionDetailed(fileTransactionId, groupName, filePath, 5,
                chatLongMsgId[0], 2, result, null, false, groupId, null);
    }

    /**
     * A missing thumbnail is generated from the image before the manager check, so the compressed
     * file is made even when the method then returns null. The thumbnail reaches the manager, but
     * the session doesn't keep it, because only type 2 sessions store a preview.
     */
    public FileTransferSession transferMassImageFile(long threadId, List<String> recipient, String filePath,
            long rowId, String thumbnail) {
        if (TextUtils.isEmpty(thumbnail)) {
            thumbnail = SysApi.BitmapUtils.createBitMapCompressFile(context, filePath);
        }
        if (imManager == null) {
            return null;
        }
        String groupId = SciIm.imGenerateGlobalGrpId();
        long[] chatLongMsgId = new long[] { 0 };
        long recordId = fileTransferManager.transferMassFile(threadId, recipient, filePath,
                0, 0, rowId, chatLongMsgId, thumbnail, groupId, null);
        return createFileTransferSessionDetailed(recordId, null, filePath, 0,
                chatLongMsgId[0], 3, false, thumbnail, false, groupId, null);
    }

    /**
     * Sends with file type 1 and the duration as subtype. Both managers must be present, otherwise
     * null is returned and nothing is stored.
     */
    public FileTransferSession transferMassPttFile(long threadId, List<String> recipient, String filePath,
            int duration, long rowId) {
        logger.debug("transferMassPttFile:  file = " + filePath + " fileDbId = " + rowId);
        if (imManager == null) {
            return null;
        }

        if (fileTransferManager == null) {
            return null;
        }
        String groupId = SciIm.imGenerateGlobalGrpId();
        long[] chatLongMsgId = new long[] { 0 };
        long recordId = fileTransferManager.transferMassFile(threadId, recipient, filePath,
                1, duration, rowId, chatLongMsgId, null, groupId, null);
        return createFileTransferSessionDetailed(recordId, null, filePath, 1,
                chatLongMsgId[0], 3, false, null, false, groupId, null);
    }

    /**
     * The thumbnail goes to the manager, but the session is created without one; file type 2 and
     * session type 3.
     */
    public FileTransferSession transferMassVcardFile(long threadId, List<String> recipient, String filePath,
            long rowId, String thumbnail) {
        logger.debug("transferMassVcardFile:  file = " + filePath + " fileDbId = " + rowId);
        if (imManager == null) {
            return null;
        }

        if (fileTransferManager == null) {
            return null;
        }
        String groupId = SciIm.imGenerateGlobalGrpId();
        long[] chatLongMsgId = new long[] { 0 };
        long recordId = fileTransferManager.transferMassFile(threadId, recipient, filePath,
                2, 0, rowId, chatLongMsgId, thumbnail, groupId, null);
        return createFileTransferSessionDetailed(recordId, null, filePath, 2,
                chatLongMsgId[0], 3, false, null, false, groupId, null);
    }

    /**
     * Needs a non-empty path. getVideoImageAndDuration2 returns an array whose index 1 is cast to
     * Integer as the duration and whose index 0 becomes the preview only when the caller gave
     * none. File type 4 is used, with the duration as subtype.
     */
    public FileTransferSession transferMassVideoFile(long threadId, List<String> recipient, String filePath,
            long rowId, String previewImage) {
        logger.debug("transferMassVideoFile video file: " + filePath + " fileDbId = " + rowId + ", previewImage: "
                + previewImage);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Object[] imageInfo = FileTransferManager.getVideoImageAndDuration2(MessagingApi.appContext, filePath);
        int duration = (Integer) imageInfo[1];

        String preview;
        if (TextUtils.isEmpty(previewImage)) {
            preview = (String) imageInfo[0];
        } else {
            preview = previewImage;
        }

        String groupId = SciIm.imGenerateGlobalGrpId();
        long[] chatLongMsgId = new long[] { 0 };
        logger.debug("transferMassVideoFile duration = " + duration + ",file:" + filePath + ",previewImage:" + preview);
        long recordId = fileTransferManager.transferMassFile(threadId, recipient, filePath,
                4, duration, rowId, chatLongMsgId, preview, groupId, null);
        return createFileTransferSessionDetailed(recordId, null, filePath, 4,
                chatLongMsgId[0], 3, false, null, false, groupId, null);
    }

    /**
     * File type 3 is sent with the caller's msgType as subtype. The thumbnail is passed both to
     * the manager and to the session, but a type 3 session doesn't keep it.
     */
    protected FileTransferSession transferMassFile(long threadId, List<String> recipient, String filePath,
            long rowId, String thumbnail, int msgType) {
        LogApi.d("IM_Messaging", "transferMassFile mImManager:" + imManager + ", file:" + filePath);
        if (imManager == null) {
            return null;
        }

        if (fileTransferManager == null) {
            return null;
        }
        String groupId = SciIm.imGenerateGlobalGrpId();
        long[] chatLongMsgId = new long[] { 0 };
        long recordId = fileTransferManager.transferMassFile(threadId, recipient, filePath,
                3, msgType, rowId, chatLongMsgId, thumbnail, groupId, null);
        return createFileTransferSessionDetailed(recordId, null, filePath, 3, chatLongMsgId[0],
                3, false, thumbnail, false, groupId, null);
    }

    /**
     * Each single-chat sender here and below returns a type 1 session. Its message id is rowId
     * when rowId is positive, otherwise the id the manager wrote into chatLongMsgId[0]. For
     * example, rowId 42 gives 42, and rowId 0 with a written 17 gives 17.
     */
    public FileTransferSession transferFile(String contact, String filePath, long rowId, String additional, int msgType,
            int oldServiceKind) {
        logger.debug("Transfer generic file to " + contact + ", file: " + filePath);
        if (imManager == null) {
            return null;
        }

        long[] chatLongMsgId = new long[] { 0 };
        long recordId = fileTransferManager.transferRcsFile(contact, filePath, chatLongMsgId, rowId, additional,
                msgType, oldServiceKind);

        return createFileTransferSession2(recordId, contact, filePath, 3, rowId > 0 ? rowId
                : chatLongMsgId[0]);
    }

    /**
     * Passes the location text itself where the other senders pass a file path, and stores it as
     * the session's path with file type 5.
     */
    public FileTransferSession retransferLocationFile(String contact, String locationText, long rowId,
            String additional, int msgType, int oldServiceKind) {
        logger.debug("retransferLocationFile to " + contact + ", file: " + locationText);
        if (imManager == null) {
            return null;
        }
        long[] chatLongMsgId = new long[] { 0 };
        long recordId = fileTransferManager.transferLocation(contact, locationText, chatLongMsgId, rowId, additional,
                msgType, oldServiceKind);

        return createFileTransferSession2(recordId, contact, locationText, 5, rowId > 0 ? rowId
                : chatLongMsgId[0]);
    }

    /**
     * userdata is used directly as the session's message id; no out array is filled here, and the
     * previewPath goes only to the manager.
     */
    public FileTransferSession transferFileExt(String recipient, String filePath, long userdata, String previewPath) {
        LogApi.i("IM_Messaging", "transferFileExt recipient : " + recipient + " filePath : " + filePath
                + " msgId : " + userdata + " fileId : " + previewPath);

        if (imManager == null) {
            return null;
        }

        long recordId = fileTransferManager
                .transferFileDefault(recipient, filePath, userdata, previewPath);
        return createFileTransferSession2(recordId, recipient, filePath, 3, userdata);
    }

    /**
     * Uses the same time-based file name and folder handling as the mass location sender, but the
     * session keeps the contact as its remote party, with file type 5.
     */
    public FileTransferSession transferLocationFile(String contact, String locationText, long rowId, int oldServiceKind) {
        logger.debug("transferLocationFile to " + contact);

        if (imManager == null) {
            return null;
        }
        String path = System.currentTimeMillis() + fileExtension;
        String filePath = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentLocation/" + path;
        File file = new File(filePath);
        if (!file.exists() && !file.getParentFile().mkdirs()) {
            LogApi.i("transferLocationFile", "make locaion mkdirs");
        }
        long[] chatLongMsgId = new long[] { 0 };
        long recordId = fileTransferManager.transferLocationFile2(contact, locationText, filePath,
                chatLongMsgId, rowId, oldServiceKind);

        return createFileTransferSession2(recordId, contact, filePath, 5, rowId > 0 ? rowId
                : chatLongMsgId[0]);
    }

    /**
     * File type 2; the thumbnail goes only to the manager, not into the type 1 session.
     */
    public FileTransferSession transferVcardFile(String contact, String filePath, long rowId, String thumbnail) {
        logger.debug("Transfer vcard file to " + contact + ", file: " + filePath);

        if (imManager == null) {
            return null;
        }
        long[] chatLongMsgId = new long[] { 0 };
        long recordId = fileTransferManager.transferVcardFile2(contact, filePath, chatLongMsgId, rowId, thumbnail);

        return createFileTransferSession2(recordId, contact, filePath, 2, rowId > 0 ? rowId
                : chatLongMsgId[0]);
    }

    /**
     * File type 0; ftImageSubType and additional go only to the manager.
     */
    public FileTransferSession transferImageFile(String contact, String filePath, long rowId,
            String thumbnail, int ftImageSubType, String additional) {
        logger.debug("Transfer image to " + contact + ", file: " + filePath + " msgId = " + rowId + ", previewImage: "
                + thumbnail);

        if (imManager == null) {
            return null;
        }

        long[] chatLongMsgId = new long[] { 0 };
        long recordId = fileTransferManager.transferImageFile2(contact, filePath, chatLongMsgId, rowId, thumbnail,
                ftImageSubType, additional);

        return createFileTransferSession2(recordId, contact, filePath, 0, rowId > 0 ? rowId
                : chatLongMsgId[0]);
    }

    /**
     * File type 4; the duration comes from the caller here, unlike the mass and group video
     * senders, which read it from the file.
     */
    public FileTransferSession transferVideoFile(String contact, String filePath, long rowId, String thumbnail,
            int duration) {
        logger.debug("transferVideoFile to " + contact + ", file: " + filePath + " msgId = " + rowId + ", previewImage: " + thumbnail);

        if (imManager == null) {
            return null;
        }

        long[] chatLongMsgId = new long[] { 0 };
        long recordId = fileTransferManager.transferVideoFile2(contact, filePath, chatLongMsgId, rowId, thumbnail,
                duration);

        return createFileTransferSession2(recordId, contact, filePath, 4, rowId > 0 ? rowId
                : chatLongMsgId[0]);
    }

    /**
     * The duration is narrowed from long to int for the manager, so values above Integer.MAX_VALUE
     * wrap around; file type 1.
     */
    public FileTransferSession transferPttFile(String contact, String filePath, long duration, long rowId,
            int oldSrvKind) {

        logger.debug("Transfer ptt to " + contact + ", file: " + filePath + " msgId = " + rowId);

        if (imManager == null) {
            return null;
        }

        long[] chatLongMsgId = new long[] { 0 };
        long recordId = fileTransferManager.transferPttFile2(contact, filePath, chatLongMsgId, (int) duration, rowId,
                oldSrvKind);

        return createFileTransferSession2(recordId, contact, filePath, 1, rowId > 0 ? rowId
                : chatLongMsgId[0]);
    }

    /**
     * Wrapper for single-chat sessions: session type 1, with no group flags, preview, global group
     * id or file ext id.
     */
    private FileTransferSession2 createFileTransferSession2(long recordId, String remoteParty, String localPath,
            int fileType, long messageId) {
        return createFileTransferSessionDetailed(recordId, remoteParty, localPath, fileType, messageId,
                1, false, null, false, null, null);
    }

    /**
     * Builds a session and stores it under recordId. The record id also becomes the file db id,
     * which is why cancelAllGroupFileSessions can remove map entries using each session's file db
     * id. The session type, waiting flag and preview are applied only for group sessions.
     */
    private FileTransferSession2 createFileTransferSessionDetailed(long recordId, String remoteParty,
            String localPath, int fileType, long messageId, int type, boolean bGroupInMsg, String previewImage,
            boolean bGroupInSession, String extId, String fileExtId) {
        FileTransferSession2 fileSession = new FileTransferSession2(recordId, this);
        fileSession.setFileDbId(recordId);
        fileSession.setRemoteParty(remoteParty);
        fileSession.setFilePath(localPath);
        fileSession.setMessageId(messageId);
        fileSession.setRecordId(recordId);
        fileSession.setFileType(fileType);
        fileSession.setGroupInSession(bGroupInSession);
        fileSession.setGlobalGroupId(extId);
        fileSession.setFileExtId(fileExtId);
        // only group sessions keep their type, waiting state and preview image
        if (2 == type) {
            fileSession.setSessionType(type);
            fileSession.setGroupInMsg(bGroupInMsg);
            fileSession.setPreviewImage(previewImage);
        }

        logger.debug("createFileTransferSession() recipient:" + remoteParty + ", messageId: " + messageId
                + " recordId:" + recordId + "file:" + localPath);
        // put replaces any session already stored under the same record id, so when two calls
        // yield one id only the later session stays reachable.
        fileTransferSessions.put(recordId, fileSession);
        return fileSession;
    }

    /**
     * rowId is narrowed to int for the manager. Returns 0 without a file manager, and no session
     * is stored.
     */
    public long transferShareFileAsFailed(String contact, String filePath, long rowId, int msgType, String thumbnail) {
        logger.debug("transferShareFileAsFailed contact = " + contact + ", file: " + filePath + ",previewImage:"
                + thumbnail);

        if (fileTransferManager == null) {
            return 0;
        }
        long transactionId = fileTransferManager.transferShareFileAsFailed(contact, filePath, (int) rowId, msgType,
                thumbnail);

        return transactionId;
    }

    /**
     * A missing thumbnail is generated from the image before any manager check; then the group
     * path runs with file type 0 and subtype 0.
     */
    public FileTransferSession transferGroupImageFile(String groupId, String filePath, long rowId, String thumbnail) {
        logger.debug("Transfer image to " + groupId + ", file: " + filePath + " fileDbId = " + rowId
                + ", previewImage: " + thumbnail);

        if (TextUtils.isEmpty(thumbnail)) {
            thumbnail = SysApi.BitmapUtils.createBitMapCompressFile(context, filePath);
        }
        return createGroupFileTransferSession(groupId, filePath,
                0, 0, rowId, thumbnail);
    }

    /**
     * Group voice file: file type 1 with the duration as subtype and no preview.
     */
    public FileTransferSession transferGroupPttFile(String groupId, String filePath, int duration, long rowId) {
        logger.debug("Transfer ptt to " + groupId + ", file: " + filePath + " fileDbId = " + rowId);
        logger.debug("sa_SendGroupPtt: goupName = " + groupId + " file = " + filePath + " fileDbId = " + rowId);
        return createGroupFileTransferSession(groupId, filePath,
                1, duration, rowId, null);
    }

    /**
     * Group vcard: file type 2 with subtype 0; the thumbnail is stored on the group session as its
     * preview.
     */
    public FileTransferSession transferGroupVcardFile(String groupId, String filePath, long rowId, String thumbnail) {
        logger.debug("Transfer vcard to " + groupId + ", file: " + filePath + " fileDbId = " + rowId);

        return createGroupFileTransferSession(groupId, filePath,
                2, 0, rowId, thumbnail);
    }

    /**
     * Needs a non-empty path. The duration always comes from the file. The preview extracted from
     * the file is used only when the caller gives none.
     */
    public FileTransferSession transferGroupVideoFile(String groupId, String filePath, long rowId, String previewImage) {
        logger.debug("Transfer video to " + groupId + ", file: " + filePath + " fileDbId = " + rowId + ", previewImage: " + previewImage);

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Object[] imageInfo = FileTransferManager.getVideoImageAndDuration2(MessagingApi.appContext, filePath);
        int duration = (Integer) imageInfo[1];
        String thumbnail;

        if (TextUtils.isEmpty(previewImage)) {
            thumbnail = (String) imageInfo[0];
        } else {
            thumbnail = previewImage;
        }

        logger.debug("transferGroupVideoFile() duration = " + duration + ",file:" + filePath + ",previewImage:" + thumbnail);

        return createGroupFileTransferSession(groupId, filePath,
                4, duration, rowId, thumbnail);
    }

    /**
     * Generic group file: file type 3 with the caller's msgType as subtype.
     */
    public FileTransferSession transferGroupFile(String groupId, String filePath, long rowId, String thumbnail, int msgType) {
        logger.debug("Transfer file to " + groupId + ", file: " + filePath + " fileDbId = " + rowId);

        return createGroupFileTransferSession(groupId, filePath,
                3, msgType, rowId, thumbnail);
    }

    /**
     * Resends a group location using the location text as the path, with file type 5.
     */
    public FileTransferSession retransferGroupLocationFile(String groupId, String locationText, long rowId,
            String thumbnail, int msgType) {
        logger.debug("retransferGroupLocationFile to " + groupId + ", file: " + locationText + " fileDbId = " + rowId);

        return createGroupFileTransferSession(groupId, locationText,
                5, msgType, rowId, thumbnail);
    }

    /**
     * Uses the same three routes as transferGroupLocationFile, without the location fallback
     * check. If setWaitGroupFileMessage returns true, a positive rowId resets the stored row and
     * otherwise a new transfer is set up. If it returns false, the transfer starts at once with
     * the given rowId. The flag is stored on the session, so that a later group create or invite
     * with a non-empty body makes resendAllGroupFiles send it.
     */
    private FileTransferSession createGroupFileTransferSession(String groupId, String filePath, int msgType,
            int msgSubType, long rowId, String previewImage) {

        LogApi.d("IM_Messaging", "transferGroupFile mImManager:" + imManager + ", groupName:" + groupId
                + ", file:" + filePath);

        if (imManager == null) {
            return null;
        }

        if (fileTransferManager == null) {
            return null;
        }
        FileTransferSession2 group_session = null;
        long[] chatLongMsgId = new long[] { 0 };
        // A fresh global group id for each transfer, stored on the session so that a later resend
        // from resendAllGroupFiles reuses it.
        String globalGroupId = SciIm.imGenerateGlobalGrpId();
        boolean result = imManager.setWaitGroupFileMessage(groupId, filePath);
        long recordId;
        if (result) {
            if (rowId > 0) {
                recordId = fileTransferManager.resetTransferGroupFileToDb(groupId, rowId, chatLongMsgId, msgType);
            } else {
                recordId = fileTransferManager.transferGroupFileNew(groupId, filePath, msgType, msgSubType, chatLongMsgId, previewImage, globalGroupId, null, null);
            }
        } else {
            recordId = fileTransferManager.transferGroupFile(groupId, filePath, msgType, msgSubType, rowId,
                    chatLongMsgId, previewImage, globalGroupId, null);
        }
        group_session = createFileTransferSessionDetailed(recordId, groupId, filePath, msgType, chatLongMsgId[0],
                2, result, previewImage, false, globalGroupId, null);
        return group_session;
    }

    /**
     * The failure recorders below go through transferGroupFileAuto and return its transaction id,
     * or 0 without a file manager. No session is created. The image variant first builds a
     * compressed thumbnail from the file.
     */
    public long transferGroupImageFileAsFail(String groupId, String filePath) {
        return recordGroupFileTransferFailure(groupId, filePath, 0, 0,
                SysApi.BitmapUtils.createBitMapCompressFile(context, filePath));
    }

    public long transferGroupPttFileAsFail(String groupId, String filePath, int duration) {
        return failGroupFileTransfer(groupId, filePath, 1, duration);
    }

    /**
     * Reads the duration from the video file the same way transferGroupVideoFile does, then
     * records the failure with file type 4.
     */
    public long transferGroupVideoFileAsFail(String groupId, String filePath) {
        Object[] imageInfo = FileTransferManager.getVideoImageAndDuration2(MessagingApi.appContext, filePath);
        int duration = (Integer) imageInfo[1];
        return failGroupFileTransfer(groupId, filePath, 4, duration);
    }

    public long transferGroupVcardFileAsFail(String groupId, String filePath, String thumbnail) {
        return recordGroupFileTransferFailure(groupId, filePath, 2, 0,
                thumbnail);
    }

    public long transferGroupFileAsFail(String groupId, String filePath, String thumbnail) {
        return recordGroupFileTransferFailure(groupId, filePath, 3, 0, thumbnail);
    }

    private long failGroupFileTransfer(String groupId, String filePath, int msgType, int msgSubType) {
        return recordGroupFileTransferFailure(groupId, filePath, msgType, msgSubType, null);
    }

    /**
     * msgId is filled by the manager and only logged; the caller gets just the transaction id.
     */
    private long recordGroupFileTransferFailure(String groupId, String filePath, int msgType, int msgSubType, String thumbnail) {
        long transactionId = 0;
        if (fileTransferManager != null) {
            long[] msgId = new long[] { 0 };
            transactionId = fileTransferManager.transferGroupFileAuto(groupId, filePath, msgType, msgSubType, msgId, thumbnail);
            logger.debug("Transfer fail file to " + groupId + ", messageId: " + msgId[0] + " recordId = "
                    + transactionId);
        }
        return transactionId;
    }

    /**
     * Returns null for an unknown id, including a session already removed by a terminal callback
     * or by cancelAllGroupFileSessions.
     */
    public FileTransferSession getFileTransferSession(long recordId) {
        FileTransferSession session = null;

        if (fileTransferSessions.containsKey(recordId)) {
            session = fileTransferSessions.get(recordId);
        }

        return session;
    }

    /**
     * Collects the binder of every stored session, skipping nulls. Any exception during the walk
     * is rethrown as MessageRemoteException carrying only the message text, so the original stack
     * trace is not kept.
     */
    public List<IBinder> getFileTransferSessions() throws RemoteException {
        List<IBinder> sessionIds = null;

        try {
            Collection<FileTransferSession2> sessionList = fileTransferSessions.values();
            sessionIds = new ArrayList<IBinder>(sessionList.size());
            for (FileTransferSession2 item : sessionList) {
                if (item != null) {
                    sessionIds.add(item.asBinder());
                }
            }
        } catch (Exception e) {
            throw new MessageRemoteException(e.getMessage());
        }

        return sessionIds;
    }

    /**
     * Runs after a group is created or an invitation arrives with a non-empty body. Looks for
     * group sessions (type 2) that are still flagged as waiting, have a positive file db id and
     * belong to this group. For each, it clears the flag so the file isn't sent twice, then sends
     * it again with the stored path, type, preview, global id and file ext id. The new record id
     * is only logged, and the map entry keeps its old key.
     */
    private void resendAllGroupFiles(String groupId) {
        if (fileTransferManager == null) {
            return;
        }
        if (groupId == null) {
            return;
        }
        long rowId = 0;
        long fileDbId = 0;
        // Shared by every resend in the loop; each call overwrites index 0, and the value is not
        // read afterwards.
        long[] chatLongMsgId = new long[] { 0 };
        try {
            for (FileTransferSession2 item : fileTransferSessions.values()) {
                if (item != null && 2 == item.getSessionType()) {
                    if (item.isGroupInMsg()) {
                        fileDbId = item.getFileDbId();
                        if ((0 < fileDbId) && groupId.equals(item.getRemoteParty())) {
                            item.setGroupInMsg(false);
                            rowId = fileTransferManager.transferGroupFile(groupId, item.getFilePath(),
                                    item.getFileType(), 0, fileDbId, chatLongMsgId, item.getPreviewImage(),
                                    item.getGlobalGroupId(), item.getFileExtId());
                            logger.debug("reSendAllGroupFile groupName=" + groupId + " fileDbId = " + fileDbId
                                    + " recordId = " + rowId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.debug("reSendAllGroupFile Error groupName = " + groupId);
        }
    }

    /**
     * For every group session of this group with a positive file db id, the manager is asked to
     * reset its state, needReset is passed on, and the id is collected. Entries are removed from
     * the map only after the scan. Since key and file db id are the same record id, removing by
     * file db id drops exactly those sessions.
     */
    private void cancelAllGroupFileSessions(String groupId, boolean needReset) {

        // Cancel all group file transfer sessions
        if (fileTransferManager == null) {
            return;
        }
        if (groupId == null) {
            return;
        }
        long fileDbId = 0;
        List<Long> removeIds = new ArrayList<Long>();
        logger.debug("cancelAllGroupFileSession groupName=" + groupId + " mFtSessions.size = "
                + fileTransferSessions.size());
        try {
            AbstractMap<Long, FileTransferSession2> fileTransList = fileTransferSessions;
            for (Long key : fileTransList.keySet()) {
                FileTransferSession2 item = fileTransList.get(key);
                if (item != null && 2 == item.getSessionType()) {
                    fileDbId = item.getFileDbId();
                    logger.debug("cancelAllGroupFileSession fileDbId=" + fileDbId + " getFileName = "
                            + item.getFilePath() + " msgId = " + item.getMessageId());
                    if ((0 < fileDbId) && groupId.equals(item.getRemoteParty())) {
                        removeIds.add(fileDbId);
                        fileTransferManager.resetFileTransferState(groupId, fileDbId, item.getFileType(),
                                item.getMessageId(), needReset);
                        logger.debug("cancelAllGroupFileSession groupName=" + groupId + " fileDbId=" + fileDbId
                                + " msgId = " + item.getMessageId());
                    }
                }
            }
        } catch (Exception e) {
            logger.error("cancelAllGroupFileSession Error groupName=" + groupId);
        }
        Iterator<Long> iDbiterator = removeIds.iterator();
        while (iDbiterator.hasNext()) {
            fileTransferSessions.remove(iDbiterator.next());
        }
        removeIds.clear();
    }

    @Override
    public void onReceiveIncomingMessage(long messageId, long threadId, String sender, String senderName,
            String subject, String body, String custom) {
        // A message that came in one to one is told to the app as a received SMS is.
        Intent intent = new Intent(MessagingApi.EVENT_MESSAGE_INCOMING);
        // The message is read back from storage by messageId and attached to a local broadcast,
        // which reaches only receivers in this process.
        intent.putExtra(MessagingApi.PARAM_MESSAGE, GroupMessageManager.getInstance().queryMessageByMessageId(messageId, 1));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onReceiveComposingStatus(String pcUri, boolean isTyping) {
        logger.info("Receive composing status from " + pcUri);
        int N = composingStatusListeners.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                String cookie = (String) composingStatusListeners.getBroadcastCookie(i);
                logger.info("Receive composing status 1 contact " + cookie);
                if (SysApi.PhoneUtils.compareUri(pcUri, cookie)) {
                    logger.info("Receive composing status 2 contact " + cookie);
                    if (composingStatusListeners.getBroadcastItem(i) != null) {
                        composingStatusListeners.getBroadcastItem(i).onStateChanged(cookie, isTyping);
                    }
                }
            } catch (RemoteException e) {
                logger.error("Can't notify listener", e);
            }
        }
        composingStatusListeners.finishBroadcast();
    }

    /**
     * Empty: group messages reported here lead to no broadcast and no listener call from this
     * class.
     */
    @Override
    public void onReceiveIncomingGroupMessage(long messageId, long threadId, String sender, String senderName,
            String subject, String body, String custom, long serviceKind) {

    }

    /**
     * A non-empty body first triggers resendAllGroupFiles for this group's waiting files; an empty
     * body skips that. A create event with status true is broadcast in both cases.
     */
    @Override
    public void onChatGroupCreated(String groupId, String body) {

        if (!TextUtils.isEmpty(body)) {
            resendAllGroupFiles(groupId);
        }
        broadcastGroupCreated(groupId, true);
    }

    /**
     * Handled exactly like onChatGroupCreated: a non-empty body resends waiting files, then a
     * create event with status true is broadcast.
     */
    @Override
    public void onChatGroupInvited(String groupId, String body) {

        if (!TextUtils.isEmpty(body)) {
            resendAllGroupFiles(groupId);
        }
        broadcastGroupCreated(groupId, true);
    }

    /**
     * Group listeners are told first, on the calling thread, and then a local broadcast carries
     * the status (the isCreate flag), the group id and the reason.
     */
    @Override
    public void onChatGroupDeleted(String groupId, String body, boolean isCreate, int resion) {
        for (GroupEventListener item : groupListeners) {
            item.onGroupDeleted(groupId, body);
        }
        SciLog.logNty("IM_Messaging", "broadcast EVENT_GROUP_DELETED groupName : " + groupId + " state : " + isCreate
                + " reason : " + resion);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_DELETED");
        intent.putExtra("status", isCreate);
        intent.putExtra("group_id", groupId);
        intent.putExtra("reason", resion);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Listeners are told first, then broadcastGroupMemberChange sends the stored member count.
     */
    @Override
    public void onChatGroupMemberUpdate(String groupId, long threadId) {
        for (GroupEventListener item : groupListeners) {
            item.onGroupMemberUpdate(groupId);
        }
        logger.debug("onChatGroupMemberUpdate: groupName = " + groupId);
        broadcastGroupMemberChange(groupId, threadId);
    }

    /**
     * Passes the peer list as a Serializable extra, so the list given must be serializable for the
     * intent to carry it.
     */
    @Override
    public void onChatGroupPartpInfoChange(String groupId, int type, List<PeerInfo> peerInfos) {
        logger.debug("onChatGroupPartpInfoChange: groupName = " + groupId + " partpInfoType = " + type);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_PARTP_INFO_CHANGE");
        intent.putExtra("group_id", groupId);
        intent.putExtra("param_type_partp_info", type);
        intent.putExtra("peer_info", (Serializable) peerInfos);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends the new subject as given; no state is kept here.
     */
    @Override
    public void onChatGroupSubjectChange(String groupId, String newSubject) {
        logger.debug("broadcastGroupSubjectChange: groupId = " + groupId + "new subject = " + newSubject);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE");
        intent.putExtra("group_id", groupId);
        intent.putExtra("subject", newSubject);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Reports only the result flag of a subject change together with the group id.
     */
    @Override
    public void onChatGroupSubjectModifyStat(String groupId, boolean state) {
        logger.debug("broadcastGroupSubjectModifyStat: groupId = " + groupId + "modify result = " + state);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_MODIFY_RESULT");
        intent.putExtra("group_id", groupId);
        intent.putExtra("status", state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Listeners are told first, then a member-add result broadcast carries the status and the
     * member URI.
     */
    @Override
    public void onChatGroupMemberAdded(String groupName, String pcContact, boolean status) {
        for (GroupEventListener item : groupListeners) {
            item.onGroupMemberAdded(groupName, pcContact, status);
        }
        broadcastGroupMemberAdded(groupName, status, pcContact);

    }

    /**
     * Same order as onChatGroupMemberAdded, but sends the member-remove result.
     */
    @Override
    public void onChatGroupMemberDeleted(String groupName, String pcContact, boolean status) {
        for (GroupEventListener item : groupListeners) {
            item.onGroupMemberDeleted(groupName, pcContact, status);
        }
        broadcastGroupMemberRemoved(groupName, status, pcContact);
    }

    private void broadcastGroupMemberAdded(String groupId, boolean status, String pcUri) {
        logger.debug("broadcast GroupMemberAdd: groupId = " + groupId + " status = " + status);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_ADD_RESULT");
        intent.putExtra("status", status);
        intent.putExtra("group_id", groupId);
        intent.putExtra("pc_uri", pcUri);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void broadcastGroupMemberRemoved(String groupId, boolean status, String pcUri) {
        logger.debug("broadcast GroupMemberChangeRemove: groupId = " + groupId + " status = " + status);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_REMOVE_RESULT");
        intent.putExtra("status", status);
        intent.putExtra("group_id", groupId);
        intent.putExtra("pc_uri", pcUri);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The member count is read from storage for the group. When threadId is positive, the stored
     * message with that id is attached, and its body is read only for the debug log. A threadId of
     * 0 or less sends the count without a message.
     */
    private void broadcastGroupMemberChange(String groupId, long threadId) {
        int memberCount = GroupMessageDao.getGroupMemberCount((Context) null, groupId);
        logger.debug("broadcast GroupMemberChange: groupId = " + groupId + " memberCount = " + memberCount + "msgId:"
                + threadId);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE");
        intent.putExtra("count", memberCount);
        intent.putExtra("group_id", groupId);
        if (0 < threadId) {
            Message message = GroupMessageManager.getInstance().queryMessageByMessageId(threadId, 2);
            intent.putExtra("message", message);

            String body = message.getBody();
            logger.debug("broadcast GroupMemberChange: body = " + body);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Status true comes from the create and invite callbacks, and false from
     * onChatGroupReCreatedError.
     */
    private void broadcastGroupCreated(String groupId, boolean status) {
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_CREATE");
        intent.putExtra("status", status);
        intent.putExtra("group_id", groupId);
        SciLog.logNty("IM_Messaging", "broadcast EVENT_GROUP_CREATE groupId " + groupId + " status = " + status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The intent has no extras, so receivers learn only that some change happened.
     */
    protected void broadCastMessageGroupConversationContactChangedEvent() {
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_GROUUP_CONVERSATION_CONTACT_CHANGED_NOTIFY");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A non-null, non-empty result resets and drops the group's file sessions with needReset
     * false. A create event with status false is broadcast whatever the result.
     */
    @Override
    public void onChatGroupReCreatedError(String id, String result) {
        if (result != null && !"".equals(result)) {
            cancelAllGroupFileSessions(id, false);
        }
        broadcastGroupCreated(id, false);
    }

    /**
     * A null member gives null; only the URI and display name are copied.
     */
    private ChatMemberInfo toGroupMember(GroupMember member) {
        ChatMemberInfo chatMemberInfo = null;
        if (member == null) {
            return chatMemberInfo;
        }
        chatMemberInfo = new ChatMemberInfo();
        chatMemberInfo.setRcsUri(member.getUri());
        chatMemberInfo.setNickname(member.getDisplayName());
        return chatMemberInfo;
    }

    /**
     * A null list gives null and an empty list gives an empty list; a null element fails on
     * getUri.
     */
    private List<ChatMemberInfo> toGroupMembers(List<GroupMember> groupMembers) {
        List<ChatMemberInfo> chatMemberInfos = null;
        if (groupMembers == null) {
            return chatMemberInfos;
        }
        chatMemberInfos = new ArrayList<ChatMemberInfo>();
        for (GroupMember member : groupMembers) {
            ChatMemberInfo chatMemberInfo = new ChatMemberInfo();
            chatMemberInfo.setRcsUri(member.getUri());
            chatMemberInfo.setNickname(member.getDisplayName());
            chatMemberInfos.add(chatMemberInfo);
        }
        return chatMemberInfos;
    }

    /**
     * Throws a plain Exception when the file manager is missing, so callers such as
     * onReceiveIncomingGroupTransfer must catch it; sessionId is the record id.
     */
    @Override
    public void acceptFileTransferSession(long sessionId) throws Exception {
        logger.debug("Accept file transfer session: sessionId = " + sessionId);

        if (fileTransferManager == null) {
            throw new Exception("File Transfer Manager is NOT ready.");
        }

        fileTransferManager.acceptFileByRecordId(sessionId);
    }

    /**
     * Maps reason 0 to 0 and reason 1 to 1; any other reason, for example 7, becomes 3 before the
     * manager rejects the record.
     */
    @Override
    public void rejectFileTransferSession(long sessionId, int reason) throws Exception {
        logger.debug("Reject file transfer session: sessionId = " + sessionId);

        if (fileTransferManager == null) {
            throw new Exception("File Transfer Manager is NOT ready.");
        }

        int typse = 3;
        switch (reason) {
            case 0:
                typse = 0;
                break;
            case 1:
                typse = 1;
                break;
            default:
                break;
        }

        fileTransferManager.rejectFileSessionByRecord(sessionId, typse);
    }

    /**
     * Throws the same plain Exception as accept when no file manager exists; otherwise cancels by
     * record id.
     */
    @Override
    public void cancelFileTransferSession(long sessionId) throws Exception {
        logger.debug("Accept file transfer session: sessionId = " + sessionId);

        if (fileTransferManager == null) {
            throw new Exception("File Transfer Manager is NOT ready.");
        }

        fileTransferManager.cancelFileTransferSession2(sessionId);
    }

    /**
     * Returns early without a file manager; otherwise hands off to handleIncomingFileTransfer with
     * file type 0.
     */
    public void onReceiveIncomingImageFileTransfer(long recordId, long messageId, long threadId, String remoteParty,
            String localPath, int sizeLimit, String thumbnail) {
        if (fileTransferManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
            return;
        }
        handleIncomingFileTransfer(recordId, messageId, threadId, remoteParty, localPath, sizeLimit, thumbnail,
                0);
    }

    /**
     * Hands the duration to handleIncomingFileTransfer in its size slot, with file type 1.
     */
    public void onReceiveIncomingPttFileTransfer(long recordId, long messageId, long threadId, String remoteParty,
            String localPath, int duration, int sizeLimit, String thumbnail) {
        if (fileTransferManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
            return;
        }
        handleIncomingFileTransfer(recordId, messageId, threadId, remoteParty, localPath, duration, thumbnail,
                1);
    }

    /**
     * Passes the caller's type through as the file type.
     */
    public void onReceiveIncomingFileTransfer(long recordId, long messageId, long threadId, int type,
            String remoteParty, String localPath, int sizeLimit, String thumbnail) {
        if (fileTransferManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
            return;
        }
        handleIncomingFileTransfer(recordId, messageId, threadId, remoteParty, localPath, sizeLimit, thumbnail,
                type);
    }

    /**
     * Sends the same local event and extras as onChatGroupPartpInfoChange, so receivers can't tell
     * which path raised it.
     */
    @Override
    public void onFileChatGroupPartpInfoChange(String groupId, int type, List<PeerInfo> peerInfos) {
        logger.debug("onFileChatGroupPartpInfoChange: groupName = " + groupId + " partpInfoType = " + type);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_PARTP_INFO_CHANGE");
        intent.putExtra("group_id", groupId);
        intent.putExtra("param_type_partp_info", type);
        intent.putExtra("peer_info", (Serializable) peerInfos);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Has an empty body, so the one-to-one incoming-transfer callbacks that reach it create no
     * session and send no notice.
     */
    private void handleIncomingFileTransfer(long recordId, long messageId, long threadId, String remoteParty,
            String localPath, int sizeLimit, String thumbnail, int type) {
    }

    /**
     * Creates a group session (type 2, group-in-session true, no global id) only for a record id
     * not already tracked, so a repeated callback doesn't replace it. When no thumbnail came with
     * the offer, the transfer is accepted at once. A failed accept is logged and the session stays
     * in the map.
     */
    @Override
    public void onReceiveIncomingGroupTransfer(long recordId, long messageId, String groupId, String localPath,
            int sizeLimit, String thumbnail) {

        if (fileTransferManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
            return;
        }

        if (!fileTransferSessions.containsKey(recordId)) {
            createFileTransferSessionDetailed(recordId, groupId, localPath, sizeLimit, messageId,
                    2, false, thumbnail, true, null, null);

            if (TextUtils.isEmpty(thumbnail)) {
                try {
                    acceptFileTransferSession(recordId);
                } catch (Exception e) {
                    LogApi.e("accept file transfer session exception:", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onReceiveIncomingGroupLocationMessage(long messageId, long threadId, String subject, String sender,
            String from, String fromFriendlyName, String body, long serviceKind) {

    }

    /**
     * Only logs; no broadcast or listener call follows.
     */
    @Override
    public void onReceiveLocationMessage(long messageId, long threadId, String sender, String senderName,
            String body, String custom) {
        logger.info("broadcast Receive location message from " + sender);
    }

    /**
     * Accepted and progress events leave the session in the map; ids that aren't tracked are
     * ignored.
     */
    @Override
    public void onFileTransferAccepted(long recordId) {
        if (fileTransferSessions.containsKey(recordId)) {
            fileTransferSessions.get(recordId).notifyAccepted();
        }
    }

    @Override
    public void onUpdateFileTransferProgress(long recordId, int direction, int progress) {
        if (fileTransferSessions.containsKey(recordId)) {
            fileTransferSessions.get(recordId).notifyProgress(direction, progress);
        }
    }

    /**
     * The terminal events here and below remove the session before notifying it, so
     * getFileTransferSession returns null for that id afterwards.
     */
    @Override
    public void onFileTransferCompleted(long recordId) {
        logger.debug("onFileTransferCompleted recordId = " + recordId);
        if (fileTransferSessions.containsKey(recordId)) {
            fileTransferSessions.remove(recordId).notifyCompleted();
        }
    }

    @Override
    public void onFileTransferRejected(long recordId) {
        if (fileTransferSessions.containsKey(recordId)) {
            fileTransferSessions.remove(recordId).notifyRejected();
        }
    }

    @Override
    public void onFileTransferFailed(long recordId) {
        if (fileTransferSessions.containsKey(recordId)) {
            fileTransferSessions.remove(recordId).notifyFailed();
        }
    }

    @Override
    public void onFileTransferCanceled(long recordId) {
        if (fileTransferSessions.containsKey(recordId)) {
            fileTransferSessions.remove(recordId).notifyCanceled();
        }
    }

    public void onFileTransferTerminated(long recordId) {
        if (fileTransferSessions.containsKey(recordId)) {
            fileTransferSessions.remove(recordId).notifyTerminated();
        }
    }

    /**
     * Needs a caller. The time is now unless a positive timestamp came; that value is converted
     * with UTCToLocalTimeSec and multiplied by 1000, so a result of 5 gives 5000 ms. Both URIs are
     * cut to their user part. Unlike the group events, this uses context.sendBroadcast, a system
     * broadcast that receivers outside this process can also get.
     */
    @Override
    public void onReceiveMissCall(int type, String body, String custom, String pcCaller, String pcCallee,
            long timestampMillis) {
        if (pcCaller == null || "".equals(pcCaller)) {
            logger.error("onReceiveMissCall pcCaller is null.");
            return;
        }
        long timestamp = System.currentTimeMillis();
        if (timestampMillis > 0) {
            timestamp = UTCToLocalTimeSec(timestampMillis) * 1000;
        }

        logger.info("broadcast Receive miss call from " + pcCaller + " at time(" + (new Date(timestamp)));
        pcCaller = MessageUtil.getUriUserPart(pcCaller);
        pcCallee = MessageUtil.getUriUserPart(pcCallee);
        Intent intent = new Intent("com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED");
        intent.putExtra("caller", pcCaller);
        intent.putExtra("callee", pcCallee);
        intent.putExtra("timesec", timestamp);
        context.sendBroadcast(intent);
    }

    /**
     * Returns 0 without a chat manager; the location text goes to the manager unchanged.
     */
    public long sendLocationMessage(String contact, String location, Intent intent) {
        logger.debug("sending Location to: " + contact + ", locationInfo: " + location);
        return imManager == null ? 0 : imManager.sendLocation(contact, location, intent);
    }

    /**
     * When the text does not start with the map URL prefix, everything before the prefix is cut
     * off. For example, "Home " followed by the prefix and "1,2" becomes the prefix and "1,2". The
     * trimmed text is what gets resent.
     */
    public long reSendLocationMessage(String contact, String location, long rowId, int oldServiceKind) {
        logger.debug("sending Location to: " + contact + ", locationInfo: " + location + ", serviceKind: "
                + oldServiceKind);
        String reSendlocation = location;
        if (!location.startsWith("http://maps.google.com/?q=")) {
            reSendlocation = location.substring(location.indexOf("http://maps.google.com/?q="));
        }
        logger.debug("resending Location to: " + contact + ", locationInfo: " + location + ", content = "
                + reSendlocation);
        return imManager == null ? 0 : imManager.resendLocation(contact, reSendlocation, rowId, oldServiceKind);
    }

    /**
     * Stores an outgoing message with a freshly generated message id and group id in the contact's
     * thread, then marks it failed at once and returns its row id; nothing is sent.
     */
    public long addOutgoingAndMarkStatusAsFailure(String contact, String msg) {
        String msgId = SciIm.imGenerateGlobalMsgId();
        String globalGrpId = SciIm.imGenerateGlobalGrpId();
        long threadId = GroupMessageManager.getInstance().getThreadId(contact);
        long rowId = GroupMessageManager.getInstance().addOutgoingMessage(threadId, contact, msg, msgId, "rcs.im",
                globalGrpId, null, null, -1, 0);
        GroupMessageManager.getInstance().markOutgoingMessageAsFailed(rowId);
        return rowId;
    }

    /**
     * Inserts at most once while the class stays loaded: the flag is cleared after the first
     * insert whatever it returns, and every later call returns -1 without writing.
     */
    public long addSecretaryMessageToInbox(String contact, String content) {
        logger.debug("addSecretaryMessageToInbox recipient = " + contact);
        long rowId = -1;
        if (!secretaryMessagePending) {
            return rowId;
        }

        long threadId = GroupMessageManager.getInstance().getThreadId(contact);
        logger.debug("addSecretaryMessageToInbox thread_id = " + threadId);
        rowId = GroupMessageManager.getInstance().addMessageWithDefaultBody(threadId, contact, content, "", "",
                "rcs.sysim", null, null, null, false, 0, null);
        secretaryMessagePending = false;
        return rowId;
    }

    /**
     * Prefixes the body with [Location], stores it in the contact's thread, marks it failed at
     * once and returns the row id; nothing is sent.
     */
    public long addLocationAndMarkStatusAsFailure(String contact, String location) {
        logger.debug("addLocationAndMarkStatusAsFailure Location to: " + contact + ", locationInfo: " + location);
        String messageId = SciIm.imGenerateGlobalMsgId();
        String globalGrpId = SciIm.imGenerateGlobalGrpId();
        long threadId = GroupMessageManager.getInstance().getThreadId(contact);
        String body = "[Location]" + location;
        long rowId = GroupMessageManager.getInstance().addLocationMessage(threadId, contact, body, messageId,
                globalGrpId, null, null, 0);
        GroupMessageManager.getInstance().markOutgoingMessageAsFailed(rowId);
        return rowId;
    }

    /**
     * Called back by the file manager and passed on to every listener registered through
     * registerFileTransferListener, in order.
     */
    @Override
    public void handleFileStarted(final long recordId) {
        logger.debug("handleFileStarted messageId: " + recordId);
        for (FileTransferListener listener : fileTransferListeners) {
            listener.handleFileStarted(recordId);
        }
    }

    /**
     * Hands off to handleIncomingFileTransfer with the duration in its size slot and file type 4.
     */
    public void onReceiveIncomingVideoFileTransfer(long recordId, long messageId, long threadId, String remoteParty,
            String localPath, int duration, String thumbnail) {
        if (fileTransferManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
            return;
        }
        handleIncomingFileTransfer(recordId, messageId, threadId, remoteParty, localPath, duration, thumbnail,
                4);
    }

    /**
     * These three address a transfer by message id and service kind rather than by record id, and
     * don't touch the session map.
     */
    public void acceptFileTransfer(long messageId, int serviceKind) {
        fileTransferManager.acceptFileByMsgId(messageId, serviceKind);
    }

    public void rejectFileTransfer(long messageId, int serviceKind) {
        fileTransferManager.rejectFileByMsgId(messageId, serviceKind);
    }

    public void cancelFileTransferSession(long messageId, int serviceKind) {
        fileTransferManager.cancelFileTransferByMsgId(messageId, serviceKind);
    }

    /**
     * Static, so it can be called before getInstance; the preview path is passed to
     * FileTransferManager.
     */
    public static void setDefaultVideoImage(String videoImagePath) {
        FileTransferManager.setFallbackPreviewImage(videoImagePath);
    }

    public void singleInviteAccept(String id) {
        logger.debug(" send singleInviteAccept to: " + id);
        if (imManager != null) {
            imManager.acceptSingleInvite(id);
        }
    }

    public void singleInviteDecline(String id) {
        logger.debug(" send singleInviteDecline to: " + id);
        if (imManager != null) {
            imManager.declineSingleInvite(id);
        }
    }

    /**
     * Goes straight to SciIm and does not depend on the chat manager being set.
     */
    public void singleChatLeave(String id) {
        logger.debug(" send singleChatLeave to: " + id);
        SciIm.imChatLeave(id);
    }

    public void groupInviteAccept(String id) {
        logger.debug(" send groupInviteAccept to: " + id);
        if (imManager != null) {
            imManager.acceptGroupInvite(id);
        }
    }

    /**
     * Always passes reject type 0 to the manager.
     */
    public void groupInviteReject(String id) {
        logger.debug(" send groupInviteReject to: " + id);
        if (imManager != null) {
            int returnType = 0;
            imManager.rejectGroupInvite(id, returnType);
        }
    }

    /**
     * The file manager getters below return false when that manager is missing, and the matching
     * setters then do nothing.
     */
    public boolean getImageShareAutoAccept() {
        return fileTransferManager == null ? false : fileTransferManager.getImageShareAutoAccept();
    }

    public boolean getVideoShareAutoAccept() {
        return fileTransferManager == null ? false : fileTransferManager.getVideoShareAutoAccept();
    }

    public boolean getIsSupGroupLocationViaFt() {
        return fileTransferManager == null ? false : fileTransferManager.getSupGroupLocationViaFt();
    }

    public void setImageShareAutoAccept(boolean bAccept) {
        if (fileTransferManager != null) {
            fileTransferManager.setImageShareAutoAccept(bAccept);
        }
    }

    public void setIsSupGroupLocationViaFt(boolean bAccept) {
        if (fileTransferManager != null) {
            fileTransferManager.setSupGroupLocationViaFt(bAccept);
        }
    }

    public void setVideoShareAutoAccept(boolean bAccept) {
        if (fileTransferManager != null) {
            fileTransferManager.setVideoShareAutoAccept(bAccept);
        }
    }

    public boolean getGroupFileAutoAccept() {

        return fileTransferManager == null ? false : fileTransferManager.getGroupFileAutoAccept();
    }

    public void setGroupFileAutoAccept(boolean bAccept) {
        if (fileTransferManager != null) {
            fileTransferManager.setGroupFileAutoAccept(bAccept);
        }
    }

    /**
     * Retry settings live in MessageRetryManager and don't depend on this instance's managers.
     */
    public void setSupAutoResend(boolean value) {
        MessageRetryManager.setSupAutoResend(value);
    }

    public boolean getSupAutoResend() {
        return MessageRetryManager.getSupAutoResend();
    }

    public void setSupBroadFailure(boolean value) {
        MessageRetryManager.setSupBroadFailure(value);
    }

    public boolean getSupBroadFailure() {
        return MessageRetryManager.getSupBroadFailure();
    }

    /**
     * Defaults to true when no chat manager exists, unlike the false defaults of the file manager
     * getters.
     */
    public boolean getIdleExitGrpSendBye() {
        return imManager == null ? true : imManager.getIdleExitGrpSendBye();
    }

    public void setIdleExitGrpSendBye(boolean value) {
        if (imManager != null) {
            imManager.setIdleExitGrpSendBye(value);
        }
    }

    public void setGroupRejoinWithRecipientList(boolean value) {
        if (imManager != null) {
            imManager.setAutoRejoinWithRecipients(value);
        }
    }

    public void setMemberEnterInfoEnable(boolean value) {
        if (imManager != null) {
            imManager.setMemberEnterInfoEnable(value);
        }
    }

    /**
     * The check is on the chat manager, but the value goes to the file manager's vcard analysis
     * setting.
     */
    public void setVcardIsNotToAnalysis(boolean value) {
        if (imManager != null) {
            fileTransferManager.setVcardAnalysisDisabled(value);
        }
    }

    /**
     * Defaults to true when no chat manager exists; the setter below does nothing in that case.
     */
    public boolean getIsSuptPrvImExt() {
        return imManager == null ? true : imManager.getSuptPrvImExt();
    }

    public void setIsSuptPrvImExt(boolean value) {
        if (imManager != null) {
            imManager.setSuptPrvImExt(value);
        }
    }

    /**
     * Passes the value to the chat manager's group invite auto-join setting.
     */
    public void setInsertMemberEnterMsgForManualAccept(boolean value) {
        if (imManager != null) {
            imManager.setGroupInviteAutoJoin(value);
        }
    }

    /**
     * Passes the value to the chat manager's offline store setting.
     */
    public void setImIsSupportUndelivered(boolean value) {
        if (imManager != null) {
            imManager.setOfflineStoreEnabled(value);
        }
    }

    /**
     * Reads the chat manager's service flag for the given type code directly.
     */
    public boolean getMsgTypeFilter(int type) {
        return imManager.getServiceFlag(type);
    }

    public void setMsgTypeFilter(int type, boolean value) {
        imManager.setServiceFlag(type, value);
    }

    /**
     * Maps to the chat manager's SMS fallback setting, which getIsSuptHtmlFilter reads back, with
     * false when no manager exists.
     */
    public void setIsSuptHtmlFilter(boolean value) {
        if (imManager != null) {
            imManager.setSmsFallback(value);
        }
    }

    public boolean getIsSuptHtmlFilter() {
        return imManager == null ? false : imManager.getSmsFallback();
    }

    /**
     * Maps to the chat manager's group rejoin setting, read back by getIsNeedToAdjustUri.
     */
    public void setIsNeedToAdjustUri(boolean value) {
        if (imManager != null) {
            imManager.setGroupRejoin(value);
        }
    }

    public boolean getIsNeedToAdjustUri() {
        return imManager == null ? false : imManager.getGroupRejoin();
    }

    /**
     * Maps to the chat manager's group invite notify setting, read back by the getter below, with
     * false when no manager exists.
     */
    public void setIsNeedToRejectInvitationWhenExitGroup(boolean value) {
        if (imManager != null) {
            imManager.setGroupInviteNotify(value);
        }
    }

    public boolean getIsNeedToRejectInvitationWhenExitGroup() {
        return imManager == null ? false : imManager.getGroupInviteNotify();
    }
}
