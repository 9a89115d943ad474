/*
 * Provides a static Android messaging API. init wires up the native IM layer, the content-provider
 * authorities, database and SMS listeners, and local broadcast receivers. After that, send, query
 * and configuration calls are handed to a Messaging instance, GroupMessageManager,
 * ConversationTable or SciIm. Shared state lives in static fields that only init assigns:
 * appContext, messaging, localBroadcastManager and initialized. Many calls dereference these, so
 * init should have returned 0 first. Results reach callers as LocalBroadcastManager intents such
 * as EVENT_DATABASE_CHANGE, EVENT_MESSAGE_INCOMING and EVENT_MESSAGE_ERROR_NOTIFY. setConfig and
 * getConfig handle a set of config keys locally and pass every other key to SciIm.
 */
package com.huawei.rcs.message;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.ContentObserver;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.huawei.rcs.ipmessage.ImSender;
import com.huawei.rcs.ipmessage.IpMessage;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.provider.JoynMessageProvider;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLoginUserInfo;
import com.huawei.sci.SciUplog;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Every field and method here is static, so the whole class acts as one process-wide instance
 * whose state is filled by init.
 */
public class MessagingApi
{
    /**
     * These major keys are the first argument of setConfig and getConfig. In setConfig, keys 20,
     * 29 and 36 and every key from 200 upwards get their own case; any other key goes straight to
     * SciIm.setCfgValue.
     */
    public static final int CONFIG_MAJOR_SMS_PREFERRED_DOVER_IP = 0;
    public static final int CONFIG_MAJOR_SMS_MODE = 1;
    public static final int CONFIG_MAJOR_SMS_CT_MAX_MSG_SIZE = 2;
    public static final int CONFIG_MAJOR_IM_MODE = 3;
    public static final int CONFIG_MAJOR_IM_IS_SUP_QUICK_MODE = 4;
    public static final int CONFIG_MAJOR_IM_MAX_PAGE_MSG_SIZE = 5;
    public static final int CONFIG_MAJOR_IM_GROUP_FACTORY = 7;
    public static final int CONFIG_MAJOR_IM_GROUP_IS_SUP_PERM = 8;
    public static final int CONFIG_MAJOR_NEED_DELIVER_NTY = 9;
    public static final int CONFIG_MAJOR_NEED_DISPLAY_NTY = 10;
    public static final int CONFIG_MAJOR_REFUSE_DISPLAY_NTY = 11;
    public static final int CONFIG_MAJOR_SHARE_MAX_IMAGE_SIZE = 15;
    public static final int CONFIG_MAJOR_SHARE_MAX_FILE_SIZE = 16;
    public static final int CONFIG_MAJOR_SHARE_IS_SUP_OFFLINE = 17;
    public static final int CONFIG_MAJOR_SHARE_IS_SUP_AT_2G = 18;
    public static final int CONFIG_MAJOR_SHARE_IS_SUP_ICON = 19;
    public static final int CONFIG_MAJOR_TYPE_USER_AGENT = 20;
    public static final int CONFIG_MAJOR_CPIM_ANONYMOUS = 23;
    public static final int CONFIG_MAJOR_GROUP_AUTO_ACCEPT = 24;
    public static final int CONFIG_MAJOR_FT_AUTO_ACCEPT = 25;
    public static final int CONFIG_MAJOR_GROUP_REPORT = 26;
    public static final int CONFIG_MAJOR_IS_SUP_IM_EXT = 29;
    public static final int CONFIG_MAJOR_GROUP_DEPARTED = 30;
    public static final int CONFIG_MAJOR_IM_USE_BASE64 = 31;
    public static final int CONFIG_MAJOR_IM_PAGE_TO_LARGE_RULE = 32;
    public static final int CONFIG_MAJOR_IS_SUP_FILE_RESUME = 34;
    public static final int CONFIG_MAJOR_REJECT_INVITATION_WHEN_EXIT_GROUP = 36;
    public static final int CONFIG_MAJOR_GROUP_PARTP_LEAVE_IN_FULL_NTY = 37;
    public static final int CONFIG_MAJOR_IM_FT_HTTP_CS_URI = 38;
    public static final int CONFIG_MAJOR_IM_FT_HTTP_CS_USER = 39;
    public static final int CONFIG_MAJOR_IM_FT_DEFAULT_MECH = 40;
    public static final int CONFIG_MAJOR_USE_SYS_SMS = 200;
    public static final int CONFIG_MAJOR_IS_AUTO_ACCEPT = 201;
    public static final int CONFIG_MAJOR_VS_AUTO_ACCEPT = 202;
    public static final int CONFIG_MAJOR_GROUP_FT_AUTO_ACCEPT = 203;
    public static final int CONFIG_MAJOR_AUTO_RESEND_POLICY = 204;
    public static final int CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE = 205;
    public static final int CONFIG_MAJOR_VCARD_FILE_ANALYSIS = 207;
    public static final int CONFIG_MAJOR_GROUP_REJOIN_WITH_RECIPIENT_LIST = 208;
    public static final int CONFIG_MAJOR_GROUP_MEMBER_ENTER_INFO_ENABLE = 209;
    public static final int CONFIG_MAJOR_SUPPORT_GROUP_LOCATION_VIA_FILETRANSFER = 210;
    public static final int CONFIG_MAJOR_SUPPORT_IM_DATA_BASE = 211;
    public static final int CONFIG_MAJOR_INSERT_MEMBER_ENTER_MSG_FOR_MANUAL_ACCEPT = 212;
    public static final int CONFIG_MAJOR_IS_SUPPORT_UNDELIVERED = 213;
    public static final int CONFIG_MAJOR_IS_SUPPORT_HTML_FILTER = 214;
    public static final int CONFIG_MAJOR_DELAY_BROADCAST_FAILURE = 215;
    public static final int CONFIG_MAJOR_ADJUST_CONTACT_URI = 216;
    public static final int CONFIG_MAJOR_IS_AUTO_ACCEPT_GROUP_VCARD = 217;
    /**
     * This equals Integer.MAX_VALUE. setConfig and getConfig never inspect a minor type; they only
     * log it or forward it to SciIm.
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 2147483647;

    /**
     * Keys for intent extras. handleReceivedSms and insertCustomMsg put the Message object under
     * PARAM_MESSAGE.
     */
    public static final String PARAM_MESSAGE_KEYID = "message_id";
    public static final String PARAM_MESSAGE = "message";
    public static final String PARAM_CONVERSION = "conversion";
    public static final String PARAM_NUMBER = "number";
    public static final String PARAM_TEXTINIMAGE = "textInImage";
    public static final String PARAM_COUNT = "count";
    public static final String PARAM_COMPOSING_STATUS = "composing_status";
    public static final String PARAM_SUBJECT = "subject";
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_PEER_INFO = "peer_info";
    public static final String PARAM_PCURI = "pc_uri";
    public static final String PARAM_REASON = "reason";
    public static final String PARAM_GROUP_ID = "group_id";

    /**
     * checkShareFileError and checkShareTimeError put MESSAGE_ERROR_NOT_SUPPORT_2G or
     * MESSAGE_ERROR_MAXSIZE under this extra key on an EVENT_MESSAGE_ERROR_NOTIFY broadcast.
     */
    public static final String PARAM_MESSAGE_ERROR_TYPE = "PARAM_MESSAGE_ERROR_TYPE";
    public static final int MESSAGE_ERROR_NOT_SUPPORT_2G = 1;
    public static final int MESSAGE_ERROR_NOT_SUPPORT_OFFLINE_MESSAGE = 3;
    public static final int MESSAGE_ERROR_NOT_SUPPORT_IN_TEMP_GROUP = 5;
    public static final int MESSAGE_ERROR_MAXSIZE = 6;

    public static final int PARAM_PARTP_INFO_TYPE_ROLE=1;
    public static final int PARAM_PARTP_INFO_TYPE_DISPNAME=2;
    public static final String PARAM_TYPE_PARTP_INFO="param_type_partp_info";

    public static final int ERROR_SYSTEM_SMS = -1;
    public static final int ERROR_COPING_SMS = -2;
    public static final int ERROR_COPY_FAIL = -3;

    /**
     * setMessageContent picks which GroupMessageManager body setter receives the URL by comparing
     * its type argument with these five values.
     */
    public static final int PARAM_MESSAGE_CONTENT_TYPE_FILE=1;
    public static final int PARAM_MESSAGE_CONTENT_TYPE_IMAGE=2;
    public static final int PARAM_MESSAGE_CONTENT_TYPE_PTT=3;
    public static final int PARAM_MESSAGE_CONTENT_TYPE_VCARD=4;
    public static final int PARAM_MESSAGE_CONTENT_TYPE_VIDEO=5;

    public static final int PARAM_GROUP_END_REASON_DEFAULT = 1;//聊天组结束原因：普通结束退出
    public static final int PARAM_GROUP_END_REASON_DISMISSED = 2;//聊天组结束原因：作为群主主动解散了群聊
    public static final int PARAM_GROUP_END_REASON_KICKED = 3;//聊天组结束原因：作为被群主T了出去
    public static final int PARAM_GROUP_END_NOT_ALLOW_REJOIN = 4;//聊天组结束原因：不允许重新加入


    /**
     * handleReceivedSms broadcasts this locally, carrying the newest stored SMS for the sender's
     * number.
     */
    public static final String EVENT_MESSAGE_INCOMING = "com.huawei.rcs.message.EVENT_MESSAGE_INCOMING";

    public static final String EVENT_COMPOSING = "com.huawei.rcs.message.COMPOSING";

    //Event: message database changes
    public static final String EVENT_DATABASE_CHANGE = "com.huawei.rcs.message.EVENT_DATABASE_CHANGE";

    //Event: Message error
    public static final String EVENT_MESSAGE_ERROR_NOTIFY = "EVENT_MESSAGE_ERROR_NOTIFY";
    //Event: Message status change
    public static final String EVENT_MESSAGE_STATUS_CHANGED = "com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED";
    //Event:Message progress change
    public static final String EVENT_MESSAGE_PROGRESS_CHANGED = "com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED";
    //Event:Group information change
    public static final String EVENT_GROUP_SUBJECT_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE";
    //Event: Group subject notification
    public static final String EVENT_GROUP_SUBJECT_MODIFY_RESULT = "com.huawei.rcs.message.EVENT_GROUP_SUBJECT_MODIFY_RESULT";
    //Event:Group Participants change
    public static final String EVENT_GROUP_MEMBER_ADD_RESULT = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_ADD_RESULT";
    public static final String EVENT_GROUP_MEMBER_REMOVE_RESULT = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_REMOVE_RESULT";
    //Event:Group Deleted
    public static final String EVENT_GROUP_DELETED = "com.huawei.rcs.message.EVENT_GROUP_DELETED";
    public static final String EVENT_GROUP_CANCELED = "com.huawei.rcs.message.EVENT_GROUP_CANCELED";
    public static final String EVENT_GROUP_INVITE = "com.huawei.rcs.message.EVENT_GROUP_INVITE";
    public static final String EVENT_MEETING_INVITE_INCOMING = "com.huawei.rcs.message.MEETING_INVITE_INCOMING";
    public static final String EVENT_GROUP_MEMBER_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE";
    public static final String EVENT_GROUP_PARTP_INFO_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_PARTP_INFO_CHANGE";
    public static final String EVENT_GROUP_CREATE = "com.huawei.rcs.message.EVENT_GROUP_CREATE";

    public static final String EVENT_INSERT_CUSTOM_MESSAGE = "com.huawei.rcs.message.EVENT_INSERT_CUSTOM_MESSAGE";

    public static final String EVENT_MESSAGE_GROUP_CONVERSATION_CONTACT_CHANGED_NOTIFY = "com.huawei.rcs.message.EVENT_MESSAGE_GROUUP_CONVERSATION_CONTACT_CHANGED_NOTIFY";//message群聊会话名字改变

    public static final String EVENT_SESSION_RELEASED = "com.huawei.rcs.message.EVENT_SESSION_RELEASED";

    public static final String EVENT_VOICE_MESSAGE_PLAY_STATUS_CHANGED = "com.huawei.rcs.message.EVENT_VOICE_PLAY";

    /**
     * Assigned only in init and used for every local broadcast and package lookup.
     * broadcastDbChanged checks it for null, so before init database changes are not broadcast.
     */
    static Context appContext  = null;

    /**
     * Becomes true only at the end of a successful init. A failed init leaves it false, so a later
     * init call starts over; sendText returns null while it is false.
     */
    private static boolean initialized = false;
    /**
     * Records that init registered loginStatusReceiver. The IS_SUP_IM_EXT branch of setConfig
     * reads it so it does not register a second time.
     */
    private static boolean statusReceiverRegistered = false;

    private static Messaging messaging = null;
    private static LocalBroadcastManager localBroadcastManager = null;

    /**
     * Reacts to login status broadcasts. For new_status 1, 2 or 3 it opens the message database
     * for the current user's URI user part; it skips this when no user name is available.
     */
    private static BroadcastReceiver loginStatusReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String curUserName = MessagingApi.getCurrentUserUri();
            // A missing extra yields -1, which matches none of the accepted values, so no database
            // is opened.
            int newStatus = intent.getIntExtra("new_status", -1);

            if (newStatus == 1 || newStatus == 3 || newStatus == 2)
            {
                if (curUserName != null && !curUserName.trim().equals(""))
                {
                    MessageProvider.openDatabase(context, curUserName);
                }
            }
        }
    };

    /**
     * Handles EVENT_DB_CHANGED_GROUP_INFO_INSERT. It creates a local group entry for the announced
     * chat URI and subject, unless a conversation with that chat URI already exists, in which case
     * it only logs and returns.
     */
    private static BroadcastReceiver pubGroupInfoInsertReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, final Intent intent)
        {
            // The timestamp is taken before any database work, so the new entry is dated at the
            // moment the broadcast arrived.
            long date = System.currentTimeMillis();

            String chatUri = intent.getStringExtra("PARAM_PUBGROUP_GROUP_ID");
            String subject = intent.getStringExtra("PARAM_PUBGROUP_GROUP_NAME");

            // The generated group name is passed to addOutgoingGroupEntry below. The later
            // updateGroupEntry call is what attaches the chat URI from the intent.
            String groupName = GroupMessageManager.getInstance().generateGroupName();

            LogApi.i("IM_MessagingApi", "mPubGroupInfoInsertReceiver chat_uri : " + chatUri + " subject : " + subject);

            GroupConversation groupConversation = GroupConversation.getConversationByUri(chatUri);
            // This guards against duplicates: a second insert broadcast for the same chat URI
            // finds the first conversation and stops here.
            if (groupConversation != null)
            {
                LogApi.i("IM_MessagingApi", "mPubGroupInfoInsertReceiver has found a GroupConversation with the same chatUri");
                return;
            }

            // The value returned here is used as the thread id for every later step in this
            // receiver.
            long threadId = GroupMessageManager.getInstance().addOutgoingGroupEntry(0, groupName, subject, date, null, null, null, 1);

            // The group id and chat URI are written only when deleteGroupEntries reports true;
            // otherwise the entry stays as it was added, without the chat URI.
            if (GroupMessageManager.getInstance().deleteGroupEntries(threadId, threadId))
            {
                // A fresh global group id comes from SciIm for each insert, so two inserts with
                // different chat URIs never share a group id from this path.
                String groupId = SciIm.imGenerateGlobalGrpId();
                GroupMessageManager.getInstance().updateGroupEntry(threadId, groupId, chatUri);
                GroupMessageManager.getInstance().hasChatGroupStatusOne(threadId);
                GroupMessageManager.getInstance().addClearMarkTextGroupMessage(threadId, System.currentTimeMillis());

                // The earlier lookup returned null. Only after updateGroupEntry has stored chatUri
                // can a conversation be found by it and hidden from the conversation list.
                groupConversation = GroupConversation.getConversationByUri(chatUri);
                if (groupConversation != null)
                {
                    groupConversation.hideFromConversationList();
                }
            }
        }
    };
    /**
     * Handles EVENT_DB_CHANGED_GROUP_INFO_UPDATE. It renames only groups that already have a
     * conversation for the chat URI; unknown URIs are ignored.
     */
    private static BroadcastReceiver pubGroupInfoUpdateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, final Intent intent)
        {
            String chatUri = intent.getStringExtra("PARAM_PUBGROUP_GROUP_ID");
            String subject = intent.getStringExtra("PARAM_PUBGROUP_GROUP_NAME");

            GroupConversation groupConversation = GroupConversation.getConversationByUri(chatUri);
            if (groupConversation == null)
            {
                return;
            }

            // The thread id is looked up by passing the chat URI as the group name, with a null
            // ContentResolver argument. The new subject is then written to that thread.
            long threadId = GroupMessageDao.getThreadIdByGroupName((ContentResolver) null, chatUri);
            GroupMessageManager.getInstance().updateGroupSubject(threadId, subject);
        }
    };

    /**
     * Reports the message as not cancelled, so its status decides the result.
     */
    protected static void ananlysis(Message message)
    {
        ananlysis(message, false);
    }

    /**
     * Loads the message by id and chat type before reporting it. A failed lookup returns null,
     * which the three-argument form only logs.
     */
    protected static void ananlysis(long msgId, int chatType)
    {
        ananlysis(GroupMessageManager.getInstance().queryMessageByMessageId(msgId, chatType), false);
    }

    // Reports the send result of an outgoing message to the usage statistics
    protected static void ananlysis(Message message, boolean isCancel)
    {
        if (message == null)
        {
            LogApi.d("IM_MessagingApi", "ananlysis msg is null");
            return;
        }

        LogApi.d("IM_MessagingApi", "ananlysis isSend:" + message.isSender() + ",type:" + message.getType()
                + ", status:" + message.getStatus() + ", isGroup:" + (message.getChatType() == 2));

        // Only outgoing messages are reported; incoming ones are logged above and then dropped.
        if (message.isSender())
        {
            // Chat type 2, shown as isGroup in the log line above, selects the group keys. Each
            // result is logged twice: under the normal key, and under the AutoTest key with the
            // last argument set to true.
            String rateKey = message.getChatType() == 2 ? "SA_Group_SendSuccessRate" : "SA_Single_SendSuccessRate";
            String autoTestRateKey = message.getChatType() == 2 ? "SA_Group_SendSuccessRate_AutoTest"
                    : "SA_Single_SendSuccessRate_AutoTest";

            String category;
            // Picks the category from the message type. Type 1 is split on whether the TextMessage
            // has an empty latitude parameter. A type 1 message that is not a TextMessage, or any
            // type not listed, gives a null category, and that null is still passed to logStatic.
            switch (message.getType())
            {
            case 1:
                if (message instanceof TextMessage)
                {
                    category = TextUtils.isEmpty(((TextMessage) message).getTextParam("latitude")) ? "Ca_ITe"
                            : "Ca_IMGeoLocation";
                }
                else
                {
                    category = null;
                }
                break;
            case 3:
                category = "Ca_ILo";
                break;
            case 4:
                category = "Ca_IFi";
                break;
            case 5:
                category = "Ca_IPi";
                break;
            case 6:
                category = "Ca_IPT";
                break;
            case 7:
                category = "Ca_IVi";
                break;
            case 8:
                category = "Ca_IVC";
                break;
            case 17:
                category = "Ca_IMIPMessage";
                break;
            default:
                category = null;
                break;
            }

            // Cancel takes precedence over status. Status 64 is a failure whose label depends on
            // connectivity, and any other status counts as success. For example, status 64 while
            // the active network reports not available gives Send_NoNet.
            String result;
            if (isCancel)
            {
                result = "Send_Cancel";
            }
            else if (message.getStatus() == 64)
            {
                ConnectivityManager connectivityManager = (ConnectivityManager) appContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null)
                {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // When there is no active network, getActiveNetworkInfo gives null, so this
                    // falls to Send_Failed rather than Send_NoNet; only a non-null but unavailable
                    // network yields Send_NoNet.
                    if (networkInfo != null && !networkInfo.isAvailable())
                    {
                        result = "Send_NoNet";
                    }
                    else
                    {
                        result = "Send_Failed";
                    }
                }
                else
                {
                    result = "Send_Failed";
                }
            }
            else
            {
                result = "Send_Success";
            }

            SciUplog.logStatic(category, result, rateKey, false);
            SciUplog.logStatic(category, result, autoTestRateKey, true);
        }
    }

    /**
     * Looks up the file message by its transfer record id and reports it. isCancel passes through,
     * so a cancelled transfer is reported as Send_Cancel whatever its status.
     */
    protected static void ananlysis(long recordId, boolean isCancel)
    {
        ananlysis(GroupMessageManager.getInstance().getFileMessageByRecordId(recordId), isCancel);
    }

    /**
     * Returns -1 if LoginApi is not initialised, if SciIm.imInital returns nonzero, or if no
     * Messaging instance is obtained. It returns 0 on success, and also on any repeated call after
     * success, without doing anything more.
     */
    public static int init(Context ctx)
    {
        if (!initialized)
        {
            if (!LoginApi.isInit())
            {
                LogApi.e("IM_MessagingApi", "init LoginApi is not init!");
                return -1;
            }

            if (0 != SciIm.imInital())
            {
                LogApi.e("IM_MessagingApi", "SciIm.imInital failed!");
                return -1;
            }

            // appContext has to be set here, before initProviderAuthorities, which reads the
            // package manager through it, and before PrefsHelper is used by the background
            // cleanup.
            appContext = ctx;

            PrefsHelper.init(appContext, "MessageApi");
            com.huawei.rcs.pubgroup.PubGroupTable.init(appContext);
            initProviderAuthorities();

            // The SMS config is reloaded before registerSmsReceiver, which decides from
            // SmsTable.useSysSms whether to listen for system SMS at all.
            SmsTable.reloadConfig();
            registerDbObserver(ctx);
            registerSmsReceiver(ctx);

            messaging = Messaging.getInstance(ctx);
            localBroadcastManager = LocalBroadcastManager.getInstance(ctx);

            ImSender.init(ctx);

            // Cleanup is submitted to a background executor, so init returns without waiting for
            // it to finish.
            cleanupMessagesOnInit();

            // This check comes after ImSender.init and the cleanup submission. A -1 here therefore
            // leaves those steps done while initialized stays false.
            if (messaging == null)
            {
                LogApi.e("IM_MessagingApi", "init get messagingInstance failed!");
                return -1;
            }
            localBroadcastManager
                    .registerReceiver(pubGroupInfoInsertReceiver, new IntentFilter("EVENT_DB_CHANGED_GROUP_INFO_INSERT"));
            localBroadcastManager
                    .registerReceiver(pubGroupInfoUpdateReceiver, new IntentFilter("EVENT_DB_CHANGED_GROUP_INFO_UPDATE"));

            // loginStatusReceiver is registered here only when the database is not shared.
            // setConfig can register it later for IS_SUP_IM_EXT.
            if (!SysApi.isDbShare())
            {
                statusReceiverRegistered = true;
                localBroadcastManager.registerReceiver(loginStatusReceiver, new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
            }

            // initialized is set before ChatManager.init runs, so code reached from
            // ChatManager.init already sees the API as initialised.
            initialized = true;

            ChatManager.init(ctx);
        }

        return 0;
    }

    /**
     * Passes msgType through unchanged as the second argument of
     * GroupMessageManager.deleteMessage2 and returns its result code.
     */
    public static int deleteMessageByMsgId(long msgId, int msgType)
    {
        LogApi.d("IM_MessagingApi", "deleteMessageByMsgId() messageId:" + msgId + " chatType:" + msgType);

        return GroupMessageManager.deleteMessage2(msgId, msgType);
    }

    /**
     * Returns null for ids of zero or below and for message types not listed. Types 0 to 3 are
     * read as ordinary messages; types 4 to 8 and 25 are read as file messages. For example, id 12
     * with type 5 calls queryFileMessageByMessageId(12, chatType).
     */
    public static Message getMessageByMsgId(long msgId, int chatType, int msgType)
    {
        LogApi.d("IM_MessagingApi", "getMessageByMsgId() messageId:" + msgId + " chatType:" + chatType + " msgType:"
                + msgType);

        Message msg = null;

        if (msgId > 0)
        {
            switch (msgType)
            {
            case 0:
            case 1:
            case 2:
            case 3:
                msg = GroupMessageManager.getInstance().queryMessageByMessageId(msgId, chatType);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 25:
                msg = GroupMessageManager.getInstance().queryFileMessageByMessageId(msgId, chatType);
                break;
            default:
                break;
            }
        }

        return msg;
    }

    /**
     * Returns null when there is no current user or the name is blank. Otherwise it turns the name
     * into a URI and keeps only that URI's user part, which is the form used to open the database.
     */
    private static String getCurrentUserUri()
    {
        String loginUri = null;

        SciLoginUserInfo ui = SciCfg.getCurUserInfo();

        if (ui == null || ui.userName == null || ui.userName.trim().equals(""))
        {
            LogApi.d("IM_MessagingApi", "getCurUserName scUserInfo is null");
            return loginUri;
        }

        loginUri = SciCfg.adjustNumberToUriX(ui.userName);
        loginUri = SciCfg.getUriUserPart(loginUri);

        return loginUri;
    }

    public static int copySMSToRCS()
    {
        return GroupMessageManager.copySmsToRcs();
    }

    /**
     * Package-private switch. While it is false, content changes still reach the observer but no
     * EVENT_DATABASE_CHANGE is broadcast.
     */
    static boolean dbChangeBroadcastEnabled = true;
    /**
     * The Handler is created when the class loads, so onChange runs on the Looper of the thread
     * that first loads MessagingApi.
     */
    private static ContentObserver dbContentObserver = new ContentObserver(new Handler())
    {
        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            broadcastDbChanged();
        }
    };

    /**
     * Unregisters first so that repeated calls, from init and from setConfig with USE_SYS_SMS,
     * leave exactly one registration. It observes both content URIs including their descendants.
     */
    private static void registerDbObserver(Context context)
    {
        if (context != null)
        {
            context.getContentResolver().unregisterContentObserver(dbContentObserver);
            context.getContentResolver().registerContentObserver(MessageConversation.getMessageContentUri(), true,
                    dbContentObserver);
            context.getContentResolver().registerContentObserver(GroupConversation.MESSAGE_CONTENT_URI, true,
                    dbContentObserver);
        }
    }

    /**
     * Does nothing before init has set appContext, or while dbChangeBroadcastEnabled is false.
     */
    protected static void broadcastDbChanged()
    {
        if (dbChangeBroadcastEnabled && appContext != null)
        {
            Intent intent = new Intent(EVENT_DATABASE_CHANGE);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }

    // ---------------------------------------------sms&rcs------------------------------------//

    private static BroadcastReceiver smsReceiver = null;

    /**
     * Listens only when system SMS use is configured. The maximum priority places this receiver
     * first among ordered receivers of SMS_RECEIVED.
     */
    private static void registerSmsReceiver(Context context)
    {
        if (SmsTable.useSysSms)
        {
            IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            intentFilter.setPriority(Integer.MAX_VALUE);
            smsReceiver = new BroadcastReceiver()
            {

                @Override
                public void onReceive(Context context, Intent intent)
                {

                    // If system SMS use was switched off after registration, the first SMS that
                    // arrives afterwards makes the receiver unregister itself, using appContext.
                    // That is the same context init registered it with.
                    if (!SmsTable.useSysSms)
                    {
                        appContext.unregisterReceiver(smsReceiver);
                        return;
                    }

                    Bundle bundle = intent.getExtras();
                    if (bundle == null)
                    {
                        return;
                    }

                    // The pdus extra holds an array of raw PDU byte arrays; an intent without it
                    // is ignored.
                    Object objs = bundle.get("pdus");
                    if (objs == null)
                    {
                        return;
                    }

                    LogApi.d("IM_MessagingApi", "smsBroadcastReceiver onReceive");

                    // 将接到的内容转换为短信
                    Object[] messageObjs = (Object[]) objs;
                    // Only the first PDU is parsed, and only for its originating address. The
                    // message body is not read here.
                    if (messageObjs.length > 0)
                    {
                        SmsMessage message = SmsMessage.createFromPdu((byte[]) messageObjs[0]);
                        String smsNumber = message.getOriginatingAddress();
                        LogApi.d("IM_MessagingApi", "smsBroadcastReceiver onReceive have sms and number:" + smsNumber);
                        // The number is handed to smsHandler with what code 1 and a 1000 ms delay.
                        // The handler then reads the newest stored SMS for that number instead of
                        // using the PDU.
                        smsHandler.sendMessageDelayed(smsHandler.obtainMessage(1, smsNumber), 1000);
                    }
                }
            };

            context.registerReceiver(smsReceiver, intentFilter);
        }
    }

    /**
     * Only what code 1, posted by the SMS receiver, is handled; any other code is ignored.
     */
    private static Handler smsHandler = new Handler()
    {

        @Override
        public void handleMessage(android.os.Message msg)
        {

            switch (msg.what)
            {
            case 1:

                handleReceivedSms(msg);

                break;

            default:
                break;

            }

        }

    };

    /**
     * Looks up the newest stored SMS for the number in msg.obj and broadcasts it as
     * EVENT_MESSAGE_INCOMING. A null number or a failed lookup sends nothing.
     */
    private static void handleReceivedSms(android.os.Message msg)
    {
        LogApi.d("IM_MessagingApi", "receiveSms number:" + msg.obj);
        if (msg.obj != null)
        {
            Message sms = TextMessage.getLastestSms((String) msg.obj);
            if (sms != null)
            {
                Intent intent = new Intent(EVENT_MESSAGE_INCOMING);
                intent.putExtra(PARAM_MESSAGE, sms);
                LogApi.d("IM_MessagingApi", "broadcastIncomingMessage msgId:" + sms.getKeyId());
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }
        }
    }

    // --------------------------------------------------------------------------------------//

    private static void initProviderAuthorities()
    {
        // Reads this package's provider entries from the package manager. Entries whose class name
        // matches MessageProvider or JoynMessageProvider, ignoring case, hand their manifest
        // authority to that provider. A missing package is only logged, and the authorities stay
        // as they were.
        try
        {
            PackageInfo pi = appContext.getPackageManager().getPackageInfo(
                    appContext.getApplicationContext().getPackageName(), PackageManager.GET_PROVIDERS);
            ProviderInfo[] providerInfos = pi.providers;
            if (providerInfos != null)
            {
                for (ProviderInfo provider : providerInfos)
                {
                    if (MessageProvider.class.getName().equalsIgnoreCase(provider.name))
                    {
                        MessageProvider.setAuthority(provider.authority);
                    }
                    else if (JoynMessageProvider.class.getName().equalsIgnoreCase(provider.name))
                    {
                        JoynMessageProvider.setAuthority(provider.authority);
                    }
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LogApi.e("IM_MessagingApi", "getPackageInfo name not found exception:" + e.getMessage());
        }
    }

    /**
     * Returns null until init has run.
     */
    protected static Context getContext()
    {
        return appContext;
    }

    /**
     * Returns null before init. Otherwise it sends the text (number first, then content), reads
     * the stored row back with chat type 1, and returns null when that row is not a TextMessage.
     */
    public static TextMessage sendText(String messageContent, String number)
    {
        if (!initialized)
        {
            return null;
        }

        long msgId = messaging.sendTextMessageNew(number, messageContent, null);
        Message msg = GroupMessageManager.getInstance().queryMessageByMessageId(msgId, 1);
        return (msg instanceof TextMessage) ? (TextMessage) msg : null;
    }

    /**
     * Empty or null messages are ignored. Messaging is fetched through appContext rather than the
     * static field.
     */
    public static void setWelcomeMessage(String message, String contact)
    {
        if (!TextUtils.isEmpty(message))
        {
            Messaging.getInstance(appContext).addSecretaryMessageToInbox(message, contact);
        }
    }

    /**
     * Copies every field of the IpMessage into a SciIm.SmsCtSendMsg. The global message time
     * becomes the scheduled delivery time and the receipt-done time becomes the valid end time.
     * The result code comes from ImSender.
     */
    public static int sendIPMessage(String macAddress, String dataBatchNum, IpMessage ipmessage)
    {
        SciIm.SmsCtSendMsg smsCtSendmsg = new SciIm.SmsCtSendMsg();
        smsCtSendmsg.setarray(ipmessage.getByteArray());
        smsCtSendmsg.setDataCoding(ipmessage.getMsgDataCoding());
        smsCtSendmsg.setLongMsgId(ipmessage.getLongMsgId());
        smsCtSendmsg.setLongMsgSeq(ipmessage.getLongMsgSeq());
        smsCtSendmsg.setLongMsgSum(ipmessage.getLongMsgSum());
        smsCtSendmsg.setMsgClass(ipmessage.getMsgClass());
        smsCtSendmsg.setMsgLen(ipmessage.getMsgLen());
        smsCtSendmsg.setPriority(ipmessage.getPriotity());
        smsCtSendmsg.setRequestDeliverReport(ipmessage.getbRequestDeliverReport());
        smsCtSendmsg.setScheduleDeliverTime(ipmessage.getGlobalMsgTime());
        smsCtSendmsg.setSmsMsg(ipmessage.getSmsMsg());
        smsCtSendmsg.setValidEndTime(ipmessage.getReceiptDoneTime());
        return ImSender.sendIpMessage(macAddress, dataBatchNum, smsCtSendmsg);
    }

    public static int getMaxMsgLen()
    {
        return ImSender.getMaxMsgLen();
    }

    /**
     * When login says numbers carry a country code, the code is added to the number before the
     * composing status is sent.
     */
    public static void sendComposing(String number)
    {
        if (LoginApi.getIsSuptTelNumberWithCountryCode())
        {
            number = CountryCodeUtil.addCountryCodeToNumber(number);
        }
        messaging.sendComposingStatus(number);
    }

    /**
     * The message body is a map query link whose query ends in latitude, a comma, then longitude;
     * latitude 1.5 and longitude 2.5 give 1.5,2.5. It returns null for an empty destination or
     * when the stored row is not a LocationMessage.
     */
    public static LocationMessage sendLocation(String destPhoneNumber, double longitude, double latitude)
    {
        if (TextUtils.isEmpty(destPhoneNumber))
        {
            return null;
        }

        StringBuilder sb = new StringBuilder("http://maps.google.com/?q=");
        sb.append(latitude).append(",").append(longitude);

        long msgId = messaging.sendLocationMessage(destPhoneNumber, sb.toString(), null);
        Message msg = GroupMessageManager.getInstance().queryMessageByMessageId(msgId, 1);
        return (msg instanceof LocationMessage) ? (LocationMessage) msg : null;
    }

    /**
     * The transfer session id doubles as the file record id for the lookup. The returned
     * ImageMessage is stamped with the current local time. A RemoteException from getSessionId
     * ends in null.
     */
    public static ImageMessage sendImage(String phoneNumber, String picturePath)
    {
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(picturePath))
        {
            return null;
        }

        FileTransferSession session = messaging.transferImageFile(phoneNumber, picturePath, -1, null, 0, null);

        if (session != null)
        {
            try
            {
                FileMessage fMsg = GroupMessageManager.getInstance().getFileMessageByRecordId(session.getSessionId());
                ImageMessage imgMsg = (fMsg instanceof ImageMessage) ? (ImageMessage) fMsg : null;

                if (imgMsg != null)
                {
                    imgMsg.setLocalDateTime(System.currentTimeMillis());
                }

                return imgMsg;
            }
            catch (RemoteException e)
            {}
        }

        return null;
    }


    /**
     * The local variable shadows the static messaging field and uses the no-argument getInstance.
     * Flags are 0. A RemoteException inside the lookup is caught and turned into null.
     */
    public static FileMessage sendFile(String path,String contact) throws RemoteException
    {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(contact))
        {
            return null;
        }

        int flags = 0;
        FileTransferSession session;

        Messaging messaging = Messaging.getInstance();
        if (null != messaging)
        {
            session = messaging.transferFile(contact, path, -1, null, flags, -1);
            if (session != null)
            {
                try
                {
                    FileMessage fileMessage = GroupMessageManager.getInstance().getFileMessageByRecordId(
                            session.getSessionId());

                    if (fileMessage != null)
                    {
                        fileMessage.setLocalDateTime(System.currentTimeMillis());
                    }

                    return fileMessage;
                }
                catch (RemoteException e)
                {}
            }
        }

        return null;
    }

    /**
     * Updates an existing custom thread for the number. Otherwise it inserts a new record and
     * writes the returned id back as its own thread id. The boolean result of that update or
     * write-back is returned.
     */
    public static boolean insertCustomConversation(String number, String content)
    {
        boolean flag = false;

        long date = System.currentTimeMillis();
        long threadId = GroupMessageManager.getInstance().queryCustomThreadId(number);

        if (threadId != -1)
        {
            flag = GroupMessageManager.getInstance().updateCustomEntry(threadId, number, content, date);
        }
        else
        {
            threadId = GroupMessageManager.getInstance().insertFileRecord(0, number, content, date);
            flag = GroupMessageManager.getInstance().updateCustomEntryThreadId(threadId, threadId);
        }

        return flag;
    }

    public static MessageConversation getConversation(String phoneNumber)
    {
        return ConversationTable.getConversation2(appContext, phoneNumber);
    }

    /**
     * Always returns 0; the setting is kept only by the Messaging instance.
     */
    public static int setRequestDeliveryStatus(boolean enabled)
    {
        messaging.setSendRequestDeli(enabled);
        return 0;
    }

    public static int setRequestDisplayStatus(boolean enabled)
    {
        messaging.setSendRequestDisp(enabled);
        return 0;
    }

    /**
     * Stored in preferences under key_send_request_display_notify rather than in Messaging;
     * getAllowSendDisplayStatus reads it back with default true.
     */
    public static int setAllowSendDisplayStatus(boolean enabled)
    {
        PrefsHelper.putBoolean("key_send_request_display_notify", enabled);
        return 0;
    }

    public static boolean getRequestDeliveryStatus()
    {
        return messaging.getSendRequestDeli();
    }

    public static boolean getRequestDisplayStatus()
    {
        return messaging.getSendRequestDisp();
    }

    public static boolean getAllowSendDisplayStatus()
    {
        return PrefsHelper.getBoolean("key_send_request_display_notify", true);

    }

    /**
     * Starts at offset 0.
     */
    public static List<Message> getMessageList(String phoneNumber, int limit)
    {
        return getMessageList(phoneNumber, limit, 0);
    }

    public static List<Message> getMessageList(String phoneNumber, int limit, int offset)
    {
        return GroupMessageManager.getAllMessages(appContext, phoneNumber, limit, offset);
    }

    public static List<MessageConversation> getConversationList()
    {
        return getConversationList(0);
    }

    /**
     * Negative limits are clamped to 0, which is also what the no-argument overload passes; for
     * example, -5 becomes 0.
     */
    public static List<MessageConversation> getConversationList(int limit)
    {
        LogApi.d("IM_MessagingApi", "getConversationList() limit:" + limit);

        int lim = (limit > 0) ? limit : 0;

        return ConversationTable.queryMessageConversations(appContext, lim);
    }

    public static List<Conversation> getAllConversations()
    {
        return getConversations(0);
    }

    /**
     * Clamps the limit the same way, so any value at or below 0 reaches ConversationTable as 0.
     */
    public static List<Conversation> getConversations(int limit)
    {
        int lim = (limit > 0) ? limit : 0;

        return ConversationTable.getMessageConversationList2(lim);
    }

    public static List<Conversation> getGroupListInContact()
    {
        return ConversationTable.getConversationList(0);
    }

    /**
     * GroupMessageManager takes the arguments in a different order, with the keyword last.
     */
    public static List<Conversation> searchConversations(String keyword, List<Conversation> conversations,
            HashMap<String, String> nameDict)
    {
        return GroupMessageManager.searchConversations(conversations, nameDict, keyword);
    }

    /**
     * Sets FileTransferManager's add-after-completed flag to false.
     */
    public static void openTolistUncompletedMessage()
    {
        FileTransferManager.setAddAfterCompleted(false);
    }

    /**
     * Uses Messaging.getInstance() rather than the static field, unlike the two queries below.
     */
    public static boolean isSupShareAt2G()
    {
        return Messaging.getInstance().isSupShareAt2G();
    }

    public static boolean isSupOfflineShare()
    {
        return messaging.isSupOfflineShare();
    }

    public static boolean isSupOfflineSend()
    {
        return messaging.isSupOfflineSend();
    }

    /**
     * Returns null for empty input. Otherwise the GMT string is converted to UTC seconds, then to
     * local seconds, then multiplied by 1000L so the Date gets milliseconds in long arithmetic;
     * local seconds of 1000 give Date(1000000).
     */
    protected static Date getGlobalTime(String globalTime)
    {
        if (TextUtils.isEmpty(globalTime))
        {
            return null;
        }

        long utcTimeSeconds = SciIm.convertGMTToUTC(globalTime);
        long localTimeMillis = (SciIm.UTCToLocalTimeSec(utcTimeSeconds)) * 1000L;

        return new Date(localTimeMillis);
    }

    protected static void sendDisplayNotification(String to, long msgId)
    {
        messaging.sendDisplayIndicator(to, msgId, true);
    }

    /**
     * Returns true after broadcasting an error and false when sharing may go ahead. A missing or
     * unreadable file keeps fileSize at 0 and so always gets MESSAGE_ERROR_MAXSIZE.
     */
    protected static boolean checkShareFileError(String shareFile, boolean isImage, boolean isGroup)
    {
        long dmSize;
        long fileSize = 0;
        boolean ret = false;

        if (!TextUtils.isEmpty(shareFile))
        {
            File file = new File(shareFile);
            if (file.isFile() && file.canRead())
            {
                fileSize = file.length();
            }
        }

        int networkType = SysApi.NetUtils.getNetworkType(appContext);

        if (isImage)
        {
            // The limit is compared with the file size in whole KiB, so the limit is read as KiB;
            // a value of 0 or below disables the upper bound.
            dmSize = messaging.getMaxImageShareSize();
        }
        else
        {
            dmSize = messaging.getMaxFileShareSize();
        }

        LogApi.d("IM_MessagingApi", "checkShareFileError() file:" + shareFile
                + ",dmSize:" + dmSize + ",filesize:" + fileSize);

        Intent intent = new Intent(EVENT_MESSAGE_ERROR_NOTIFY);

        // network type 3 is 2G
        if (!isGroup && networkType == 3 && !messaging.isSupShareAt2G())
        {
            intent.putExtra(PARAM_MESSAGE_ERROR_TYPE, MESSAGE_ERROR_NOT_SUPPORT_2G);
            localBroadcastManager.sendBroadcast(intent);

            ret = true;
        }
        else if (fileSize <= 0 || dmSize > 0 && fileSize / 1024 >= dmSize)
        {
            intent.putExtra(PARAM_MESSAGE_ERROR_TYPE, MESSAGE_ERROR_MAXSIZE);
            localBroadcastManager.sendBroadcast(intent);

            ret = true;
        }

        return ret;
    }

    /**
     * Sends no broadcast. It returns true for a path that is not a readable file, or for a size of
     * 0 or at least 10240 bytes. A null or empty path returns false.
     */
    protected static boolean checkPreviewFileSizeError(String shareFile)
    {
        long fileSize = 0;
        boolean ret = false;

        if (!TextUtils.isEmpty(shareFile))
        {
            File file = new File(shareFile);
            if (file.isFile() && file.canRead())
            {
                fileSize = file.length();
                LogApi.d("IM_MessagingApi", "checkPreviewFileSize() file:" + shareFile + ",filesize:" + fileSize);

                if (fileSize == 0 || fileSize >= 10 * 1024)
                {
                    ret = true;
                }
            }
            else
            {
                ret = true;
            }
        }

        return ret;
    }

    protected static boolean checkShareFileError(String shareFile, boolean isGroup)
    {
        return checkShareFileError(shareFile, false, isGroup);
    }

    protected static boolean checkShareImageError(String shareImage, boolean isGroup)
    {
        return checkShareFileError(shareImage, true, isGroup);
    }

    /**
     * Compares the video duration in seconds with the SciIm limit, where a limit of 0 disables the
     * check. With a limit of 60, a 61-second video fails. A video whose duration cannot be read
     * counts as 0 seconds and so always passes.
     */
    protected static boolean checkShareTimeError(String shareFile)
    {
        int dmTime;

        int ret = getVideoDuration(shareFile);
        dmTime = (int) SciIm.imShareGetMaxTimeVideoShare();

        LogApi.d("IM_MessagingApi", "checkShareTimeError dmDuration:" + dmTime + ", duration:" + ret);

        Intent intent = new Intent(EVENT_MESSAGE_ERROR_NOTIFY);
        if (dmTime != 0 && ret > dmTime)
        {
            intent.putExtra(PARAM_MESSAGE_ERROR_TYPE, MESSAGE_ERROR_MAXSIZE);
            localBroadcastManager.sendBroadcast(intent);

            return true;
        }

        return false;
    }

    protected static boolean checGroupkShareFileError(String shareFile, boolean isGroup)
    {
        return checkShareFileError(shareFile, isGroup);
    }

    // ---------------------------------------------------------------------------------------//
    private static void cleanupMessagesOnInit()
    {
        // The rcs_uninstalled preference defaults to true, so only the first run after the data is
        // created takes the first branch: it clears the flag and marks media messages as IM. Every
        // later init marks all sending messages as failed instead. Exceptions from either step are
        // logged, not rethrown.
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                boolean rcs_uninstalled = PrefsHelper.getBoolean("rcs_uninstalled", true);

                if (rcs_uninstalled)
                {
                    PrefsHelper.putBoolean("rcs_uninstalled", false);
                }
                else
                {
                    GroupMessageManager.hasAnyGroupMessage();

                    try
                    {
                        GroupMessageManager.markAllSendingMessageAsFailed();
                    }
                    catch (Exception e)
                    {
                        LogApi.d("IM_MessagingApi", "initMessage markAllSendingMessageStatusAsFailed error:", e);
                    }
                }

                if (rcs_uninstalled)
                {
                    try
                    {
                        GroupMessageManager.markAllMediaMessageAsIm();
                    }
                    catch (Exception e)
                    {
                        LogApi.d("IM_MessagingApi", "initMessage markAllMediaMessageTypeAsIm error:", e);
                    }
                }

            }
        };

        // A new single-thread executor is created on each call, and the task runs there, off the
        // caller's thread.
        Executors.newSingleThreadExecutor().submit(r);
    }

    /**
     * A null value returns 1 without logging. For keys handled here, ret stays 0 unless the branch
     * stores a SciCfg or SciIm result, which only the user-agent, reject-invitation and default
     * branches do. A missing Messaging instance silently skips the change and still returns 0.
     */
    public static int setConfig(int major_type, int minor_type, String value)
    {
        if (value == null)
        {
            return 1;
        }

        int ret = 0;

        SciLog.logApi("IM_MessagingApi", "setConfig majorType:" + major_type + " minorType:" + minor_type + " value:"
                + value);

        switch (major_type)
        {
        case CONFIG_MAJOR_TYPE_USER_AGENT:
            ret = SciCfg.setUserAgent(value);
            break;
        case CONFIG_MAJOR_IS_SUP_IM_EXT:
            Messaging m = Messaging.getInstance();
            if (m != null)
            {
                // Only the exact string 1 enables a flag here and in the branches below; any other
                // string, including true, disables it.
                m.setIsSuptPrvImExt("1".equals(value));
                SciIm.setCfgValue(major_type, minor_type, value);
                // Registers loginStatusReceiver when the extension is enabled and init did not
                // register it because the database is shared.
                if ("1".equals(value) && !statusReceiverRegistered )
                {
                    localBroadcastManager.registerReceiver(loginStatusReceiver, new IntentFilter(
                            "com.huawei.rcs.login.STATUS_CHANGED"));
                }
            }
            break;
        // Sets the local flag when a Messaging instance exists, and always forwards the value to
        // SciIm, whose result is returned.
        case CONFIG_MAJOR_REJECT_INVITATION_WHEN_EXIT_GROUP:
                Messaging messaging = Messaging.getInstance();
                if (messaging != null)
                    messaging.setIsNeedToRejectInvitationWhenExitGroup("1".equals(value));
            ret = SciIm.setCfgValue(major_type, minor_type, value);
            break;
        // Only 1 or 0 are accepted; anything else is ignored and returns 0. An accepted value is
        // persisted, SmsTable reloads it, and the database observers are registered again.
        case CONFIG_MAJOR_USE_SYS_SMS:
            if (!TextUtils.isEmpty(value))
            {
                if (value.equals("1") || value.equals("0"))
                {
                    PrefsHelper.putBoolean(
                            "TYPE_USE_SYS_SMS", value.equals("1"));
                    SmsTable.reloadConfig();
                    registerDbObserver(appContext);
                }
            }
            break;
        case CONFIG_MAJOR_IS_AUTO_ACCEPT:
            Messaging m2 = Messaging.getInstance();
            if (m2 != null)
            {
                m2.setImageShareAutoAccept("1".equals(value));
            }
            break;
        case CONFIG_MAJOR_VS_AUTO_ACCEPT:
            Messaging m3 = Messaging.getInstance();
            if (m3 != null)
            {
                m3.setVideoShareAutoAccept("1".equals(value));
            }
            break;
        case CONFIG_MAJOR_GROUP_FT_AUTO_ACCEPT:
            Messaging m4 = Messaging.getInstance();
            if (m4 != null)
            {
                m4.setGroupFileAutoAccept("1".equals(value));
            }
            break;
        case CONFIG_MAJOR_AUTO_RESEND_POLICY:
            Messaging m5 = Messaging.getInstance();
            if (m5 != null)
            {
                m5.setSupAutoResend("1".equals(value));
            }
            break;
        case CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE:
            Messaging m6 = Messaging.getInstance();
            if (m6 != null)
            {
                m6.setIdleExitGrpSendBye("1".equals(value));
            }
            break;
        case CONFIG_MAJOR_VCARD_FILE_ANALYSIS:
            Messaging m7 = Messaging.getInstance();
            if (m7 != null)
            {
                m7.setVcardIsNotToAnalysis("1".equals(value));
            }
            break;
        // Besides the local flag, the value is forwarded to SciIm under major key 33, with the
        // caller's minor type.
        case CONFIG_MAJOR_GROUP_REJOIN_WITH_RECIPIENT_LIST:
            Messaging m8 = Messaging.getInstance();
            if (m8 != null)
            {
                m8.setGroupRejoinWithRecipientList("1".equals(value));
                SciIm.setCfgValue(33, minor_type,
                        value);
            }
            break;
        case CONFIG_MAJOR_GROUP_MEMBER_ENTER_INFO_ENABLE:
            Messaging m9 = Messaging.getInstance();
            if (m9 != null)
            {
                m9.setMemberEnterInfoEnable("1".equals(value));
            }
            break;
        case CONFIG_MAJOR_SUPPORT_GROUP_LOCATION_VIA_FILETRANSFER:
            Messaging m10 = Messaging.getInstance();
            if (m10 != null)
            {
                m10.setIsSupGroupLocationViaFt("1".equals(value));
            }
            break;
        // This is a static setter on Messaging, so it applies even when no Messaging instance
        // exists.
        case CONFIG_MAJOR_SUPPORT_IM_DATA_BASE:
            Messaging.setSupDb("1".equals(value));
            break;
        case CONFIG_MAJOR_INSERT_MEMBER_ENTER_MSG_FOR_MANUAL_ACCEPT:
            Messaging m11 = Messaging.getInstance();
            if (m11 != null)
            {
                m11.setInsertMemberEnterMsgForManualAccept("1".equals(value));
            }
            break;
        case CONFIG_MAJOR_IS_SUPPORT_UNDELIVERED:
            Messaging m12 = Messaging.getInstance();
            if (m12 != null)
            {
                // The same value also switches FileTransferManager's failure reporting.
                m12.setImIsSupportUndelivered("1".equals(value));
                FileTransferManager.setFailureReportEnabled("1".equals(value));
            }
            break;
        case CONFIG_MAJOR_IS_SUPPORT_HTML_FILTER:
            Messaging m13 = Messaging.getInstance();
            if (m13 != null)
            {
                m13.setIsSuptHtmlFilter("1".equals(value));
            }
            break;
        case CONFIG_MAJOR_DELAY_BROADCAST_FAILURE:
            Messaging m15 = Messaging.getInstance();
            if (m15 != null)
            {
                m15.setSupBroadFailure("1".equals(value));
            }
            break;
        case CONFIG_MAJOR_ADJUST_CONTACT_URI:
            Messaging m16 = Messaging.getInstance();
            if (m16 != null)
            {
                m16.setIsNeedToAdjustUri("1".equals(value));
            }
            break;
        case CONFIG_MAJOR_IS_AUTO_ACCEPT_GROUP_VCARD:
            FileTransferManager.setAutoAcceptGroupVcard("1".equals(value));
            break;
        default:
            ret = SciIm.setCfgValue(major_type, minor_type, value);
        }
        return ret;
    }

    /**
     * Only the listed keys are answered locally; every other key, including locally set ones such
     * as 207 to 217, is read from SciIm. The listed keys return null when no Messaging instance
     * exists. Values pass through String.valueOf, so a boolean getter gives true or false rather
     * than the 1 or 0 that setConfig parses.
     */
    public static String getConfig(int major_type, int minor_type)
    {
        String ret = null;

        switch (major_type)
        {
        case CONFIG_MAJOR_USE_SYS_SMS:
            ret = String.valueOf(SmsTable.getUseSysSms());
            break;
        case CONFIG_MAJOR_IS_AUTO_ACCEPT:
            Messaging m1 = Messaging.getInstance();
            if (m1 != null)
            {
                ret = String.valueOf(m1.getImageShareAutoAccept());
            }
            break;
        case CONFIG_MAJOR_VS_AUTO_ACCEPT:
            Messaging m2 = Messaging.getInstance();
            if (m2 != null)
            {
                ret = String.valueOf(m2.getVideoShareAutoAccept());
            }
            break;
        case CONFIG_MAJOR_GROUP_FT_AUTO_ACCEPT:
            Messaging m3 = Messaging.getInstance();
            if (m3 != null)
            {
                ret = String.valueOf(m3.getGroupFileAutoAccept());
            }
            break;
        case CONFIG_MAJOR_AUTO_RESEND_POLICY:
            Messaging m4 = Messaging.getInstance();
            if (m4 != null)
            {
                ret = String.valueOf(m4.getSupAutoResend());
            }
            break;
        case CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE:
            Messaging m5 = Messaging.getInstance();
            if (m5 != null)
            {
                ret = String.valueOf(m5.getIdleExitGrpSendBye());
            }
            break;
        case CONFIG_MAJOR_SUPPORT_GROUP_LOCATION_VIA_FILETRANSFER:
            Messaging m6 = Messaging.getInstance();
            if (m6 != null)
            {
                ret = String.valueOf(m6.getIsSupGroupLocationViaFt());
            }
            break;
        default:
            ret = SciIm.getCfgValue(major_type, minor_type);
        }
        return ret;
    }

    /**
     * Returns 0 after enabling the filter for the type, or 1 when no Messaging instance exists.
     */
    public static int setMsgTypeFilter(int type)
    {
        Messaging m1 = Messaging.getInstance();
        if (m1 != null)
        {
            m1.setMsgTypeFilter(type, true);
            return 0;
        }
        return 1;
    }

    /**
     * The invitation is identified by its message id string and handled by the Messaging instance;
     * groupInviteReject below works the same way.
     */
    public static void groupInviteAccept(String msgId)
    {
        messaging.groupInviteAccept(msgId);
    }

    public static void groupInviteReject(String msgId)
    {
        messaging.groupInviteReject(msgId);
    }

    public static long getWarnImageShareSize()
    {
        return SciIm.imShareGetWarnImageSize();
    }

    public static long getWarnFileShareSize()
    {
        return SciIm.imShareGetWarnFileSize();
    }

    // ---------------------------------------------------------------------------------//
    protected static int getVideoDuration(String path)
    {
        // Returns the duration in whole seconds, using integer division of the millisecond
        // metadata, so 61500 gives 61. It returns 0 when the source cannot be opened or the value
        // does not parse.
        int duration = 0;

        try
        {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);

            String s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            try
            {
                duration = Integer.parseInt(s) / 1000;
            }
            catch (Exception ex)
            {
                LogApi.e("IM_MessagingApi", "getVideoDuration parseInt exception");
            }
        }
        catch (Exception e)
        {
            LogApi.e("IM_MessagingApi", "getVideoDuration file:" + path + ", error:" + e.getMessage());
        }

        LogApi.d("IM_MessagingApi", "getVideoDuration file:" + path + ", duration:" + duration);

        return duration;
    }

    //--------------------------------------------------------------------------------------------

    public static void insertCustomMsg(Context context, String phoneNumber, String scAddress, String msg, boolean bRead, long sentTime)
    {
        // Inserts an inbox SMS with status 0, then a matching extension row, then broadcasts
        // EVENT_INSERT_CUSTOM_MESSAGE with the stored message. If the insert returns null, nothing
        // else happens.
        Uri inbox = SmsTable.Sms.Inbox.CONTENT_URI;

        ContentValues values = new ContentValues();
        values.put("read", bRead);
        values.put("address", phoneNumber);
        values.put("date", sentTime);
        values.put("service_center", scAddress);
        values.put("body", msg);
        values.put("status", Integer.valueOf(0));

        Uri uri =  context.getContentResolver().insert(inbox, values);

        if (uri != null)
        {
            long threadId = GroupMessageManager.getConversationIdByAddress(phoneNumber);
            // The new SMS id is read from the last path segment of the returned URI; a non-numeric
            // segment would make parseLong throw.
            long msgId = Long.parseLong(uri.getLastPathSegment());
            LogApi.d("IM_MessagingApi", "insertCustomMsg msgId:" + msgId + ", threadId:" + threadId);

            // Links the new SMS id to the conversation thread found for the phone number,
            // repeating the service centre and address in the extension table.
            SmsExtTable.insert(context.getContentResolver(), msgId, threadId, true, 0, null, null, scAddress, phoneNumber, null, null, null, false, 0, null, 0);
            LogApi.d("IM_MessagingApi", "insertCustomMsg broadcast ");
            Message message = getMessageById(msgId);
            Intent intent = new Intent(EVENT_INSERT_CUSTOM_MESSAGE);
            intent.putExtra(PARAM_MESSAGE, message);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }

    /**
     * Always queries with chat type 1.
     */
    private static Message getMessageById(long messageId)
    {
       return GroupMessageManager.getInstance().queryMessageByMessageId(messageId, 1);
    }

    //--------------------------------------------------------------------------------------------
    public static List<ChatMessage> getAllFavoriteMessageList()
    {
       // Chat type -1 is passed to request file transfers across all chat types as the favourites
       // list.
       LogApi.d("IM_MessagingApi", "getAllFavoriteMessageList enter");
        return GroupMessageManager.getFileTransfersByChatType(-1);
    }

    /**
     * Returns GroupMessageManager's result after deleting every message of the given thread.
     */
    public static int deleteFavoriteMessage(long threadId)
    {
        return GroupMessageManager.deleteMessagesByThreadId(threadId);
    }

    /**
     * Routes the URL to the body setter for the content type. Types other than the five
     * PARAM_MESSAGE_CONTENT_TYPE values are ignored.
     */
    public static void setMessageContent(int type, String url)
    {
        if (type == PARAM_MESSAGE_CONTENT_TYPE_FILE)
        {
            GroupMessageManager.setFileBody(url);
        }
        else if (type == PARAM_MESSAGE_CONTENT_TYPE_IMAGE)
        {
            GroupMessageManager.setImageBody(url);
        }
        else if (type == PARAM_MESSAGE_CONTENT_TYPE_PTT)
        {
            GroupMessageManager.setVoiceBody(url);
        }
        else if (type == PARAM_MESSAGE_CONTENT_TYPE_VCARD)
        {
            GroupMessageManager.setVcardBody(url);
        }
        else if (type == PARAM_MESSAGE_CONTENT_TYPE_VIDEO)
        {
            GroupMessageManager.setVideoBody(url);
        }
    }
}
