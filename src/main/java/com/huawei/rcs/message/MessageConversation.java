package com.huawei.rcs.message;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciShare;

import java.util.ArrayList;
import java.util.List;

/**
 * MessageConversation
 */
public class MessageConversation extends Conversation
{
    public static final String PARAM_SEND_TEXT_IP_PAGE_MESSAGE = "isIpMessage";
    public static final String PARAM_SEND_TEXT_PAGE_MODE = "isPageMode";
    public static final String PARAM_SEND_TEXT_REPLY_TO = "replyTo";
    public static final String PARAM_SEND_TEXT_REPLY_TO_CONTRIBUTION_ID = "replyToContributionId";
    public static final String PARAM_SEND_TEXT_SAVE_DB = "isSaveDB";
    public static final String PARAM_SEND_TEXT_SEND_MODE = "textSendMode";
    public static final int TEXT_SEND_MODE_FORCE_SMS = 3;
    public static final int TEXT_SEND_MODE_OFFLINE_SMS = 2;

    /**
     * The content uri.
     */
    private static Uri messageContentUri = SmsTable.Sms.CONTENT_URI;

    /**
     * instance an empty MessageConversation
     */
    protected MessageConversation()
    {
    }

    /**
     * getMessageContentUri
     * @return Uri
     */
    public static Uri getMessageContentUri()
    {
        return messageContentUri;
    }

    /**
     * setMessageContentUri
     * @param uri Uri
     */
    public static void setMessageContentUri(Uri uri)
    {
        messageContentUri = uri;
    }

    // single number
    /**
     * instance a one number Conversation
     * @param number String
     * @param last Message
     * @param totalCount int
     * @param unreadCount int
     * @param threadId long
     */
    protected MessageConversation(String number, Message last, int totalCount,
            int unreadCount, long threadId)
    {
        setNumbers(number);
        this.lastMsg = last;
        this.messageCount = totalCount;
        this.unreadMessageCount = unreadCount;
        this.threadId = threadId;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder(50);

        str.append("MessageConversation")
                .append(" thread:").append(threadId)
                .append(",number:").append(number)
                .append(",msgCount:").append(messageCount)
                .append(",unReadCount:").append(getUnreadMessageCount())
                .append(",body:").append(lastMsg == null ? "null" : lastMsg.getBody());
        
        return str.toString();
    }

    /** the peer name*/
    private String peerName;

    /**
     * getPeerName
     * @return name
     */
    public String getPeerName()
    {
        return peerName;
    }

    /**
     * setPeerName
     * @param peerName
     */
    protected void setPeerName(String peerName)
    {
        this.peerName = peerName;
    }

    /**
     * read operate
     */
    @Override
    public void read()
    {
        GroupMessageManager.markAllSysMessageStatusAsRead(null, number);

        // Unread reports can only be gathered once a thread exists; without a thread only system
        // messages are marked read.
        if(threadId > 0)
        {
            List<FileTransferInfo> listUnreadIM = GroupMessageManager.gatherUnreadFromSmsExt(
                    threadId);
            
            if (Messaging.getInstance()!=null)
            {
                for(FileTransferInfo unreadInfo : listUnreadIM)
                {
                    String strPeerNumber = unreadInfo.getFileName();
                    // don't mark the message which had a report to sender
                    if(!unreadInfo.isReportSent() && (unreadInfo.getDirection() == 1) 
                            && !"rcs.ptt".equals(strPeerNumber)
                            && !"rcs.video".equals(strPeerNumber)
                            && !"rcs.file".equals(strPeerNumber)){
                        // only cloud message need send read report
                        boolean isNeedSendRead = false;
                        // A read report is requested only for cloud messages that are not ipsms;
                        // the rest still get a display indicator, with the read flag off.
                        if (!"rcs.ipsms".equals(strPeerNumber)
                                && unreadInfo.isCloudMessage()) {
                            isNeedSendRead = true;
                        }
                        Messaging.getInstance().sendDisplayIndicator(
                                number, unreadInfo.getMessageId(), isNeedSendRead);
                    }
                }
                // The unread count is reset only when Messaging is available; otherwise it keeps
                // its value even though system messages were marked read.
                setUnreadMessageCount(0);
                listUnreadIM.clear();
            }
        }
    }

    /**
     * if draft == null
     *      remove draft from db
     * else
     *      save draft to db
     * @param draft String
     */
    @Override
    public boolean saveDraft(String draft)
    {
        // A null draft means delete; an empty string is still saved as a draft.
        if (draft != null)
        {
            SciLog.logApi("IMMessageConversation", new Object[] { "saveDraft" });
            return GroupMessageManager.saveDraft(null, draft, MessageUtil.getUriUserPart(number));
        }
        SciLog.logApi("IMMessageConversation", new Object[] { "saveDraft remove" });
        return removeDraft();
    }

    /**
     * get draft
     * @return return null if not exist
     */
    @Override
    public String getDraft()
    {
        TextMessage textMessage =
               GroupMessageManager.getDraftByThreadId(MessageUtil.getUriUserPart(number));
        if (null != textMessage)
        {
            // lastActiveTime stores the draft's key id, and removeDraft depends on it; a draft
            // must be loaded through getDraft before it can be removed.
            lastActiveTime = textMessage.getKeyId();
            return textMessage.getBody();
        }
        return null;
    }

    /**
     * delete draft
     * @return false if not exist
     */
    @Override
    public boolean removeDraft()
    {
        boolean res = false;
        // With no draft key id (0 or less) nothing is deleted and false is returned.
        if (lastActiveTime > 0)
        {
            SciLog.logApi("IMMessageConversation", new Object[] { "removeDraft" });
            res = GroupMessageManager.deleteDraft(lastActiveTime);
        }
        return res;
    }

    /**
     * delete all message
     * @return delete count, 0 if nothing was deleted
     */
    @Override
    public int removeAllMessage()
    {
        // With no thread there is nothing to delete, so 0 is returned and no database call is
        // made.
        if (threadId <= 0)
        {
            return 0;
        }
        // Single-chat rows are deleted first, then the conversation row; the return value counts
        // only conversation rows.
        GroupMessageManager.getInstance().deleteSingleChatConversationByThreadId(threadId);
        SciLog.logApi("IMMessageConversation", new Object[] { "removeAllMessage" });
        return ConversationTable.deleteConversation(null, threadId);
    }

    /* (non-Javadoc)
     * @see com.huawei.rcs.message.Conversation#sendText(java.lang.String)
     */
    @Override
    public TextMessage sendText(String text)
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "sendText threadId:" + threadId });
        return sendText(text, null);
    }
    /**
     * send message async
     *
     * @param text String
     */
    public TextMessage sendTextExt(String text) {
        SciLog.logApi("IMMessageConversation",
                new Object[] { "sendTextExt"
                + " threadId:" + threadId });
        return sendTextExt(text, null);
    }

    /*
    * creat msg
    * @param type int
    * @param intent Intent
    */
  public TextMessage creatMessage(int type, Intent intent) {

      long msgId = 0;
      TextMessage newMsg = null;

      // A message is only created for type 1 with serviceKind 2 in the intent; any other
      // combination returns null without touching the database.
      if (null == intent) {
          SciLog.logApi("IMMessageConversation",
                  new Object[] {"creatMessage intent null"});
          return null;
      } else if (1 != type) {
          SciLog.logApi("IMMessageConversation",
                  new Object[] {"creatMessage type is not 1"});
          return null;
      } else {
          int serviceKind = intent.getIntExtra("serviceKind", 0);
          if (2 != serviceKind) {
              SciLog.logApi("IMMessageConversation",
                      new Object[] {"creatMessage serviceKind is not 2"});
              return null;
          } else {
              // This local threadId shadows the field; the field is updated afterwards by
              // loadMessage.
              long threadId =
                      GroupMessageManager.getInstance().getThreadId(number);
              SciLog.logApi("IMMessageConversation",
                      new Object[]{"addOutgoingTextMessage type:" + type
                              + " numbers:" + number
                              + " serviceKind:" + serviceKind});
              // The outgoing record is stored under content type "rcs.im" with an empty body and
              // no timestamp (-1); the text is sent later by sendMessage.
              msgId =GroupMessageManager.getInstance().addOutgoingMessage(
                      threadId,
                      number,
                      null,
                      null,
                      "rcs.im",
                      null,
                      null,
                      null,
                      -1,
                      serviceKind);
              SciLog.logApi("IMMessageConversation",
                      new Object[]{"addOutgoingTextMessage msgid:" + msgId});

              newMsg = (TextMessage) loadMessage(msgId);
              if (null != newMsg) {
                  // The message id is set again on the loaded message, along with the service kind
                  // read from the intent.
                  newMsg.setMessageId(msgId);
                  newMsg.setServiceKind(serviceKind);
                  SciLog.logApi("IMMessageConversation",
                          new Object[]{"setMessageId messageId:"
                          + newMsg.getMessageId()
                          + " serviceKind:" + newMsg.getServiceKind()});
              }
          } 
      }

      return newMsg;
  }
/**
     * send message async
     * @param text String
     */
    public boolean sendMessage(String text, Intent intent) {

        long msgId = 0;

        Messaging messaging = Messaging.getInstance();
        if (messaging == null) {
            return false;
        }

        if (null == intent) {
            SciLog.logApi("IMMessageConversation",
                    new Object[] {"sendMessage intent null"});
            return false;
        } else {
            int serviceKind = intent.getIntExtra("serviceKind", 0);
            if (2 != serviceKind) {
                SciLog.logApi("IMMessageConversation",
                        new Object[] {"sendMessage serviceKind is not 2"});
                return false;
            } else {
                // The intent must carry the messageId returned by creatMessage; if it is missing,
                // -1 is used and cannot match a real id.
                msgId = intent.getLongExtra("messageId", -1);
                SciLog.logApi("IMMessageConversation",
                        new Object[] {"creatMessage msgid:" + msgId});
                long sendTextMessageNewMsgid = messaging.sendTextMessageNew(number, text, intent);
                SciLog.logApi("IMMessageConversation",
                        new Object[] {"send single Cloud Message msgid:"
                        + sendTextMessageNewMsgid });
                // Success means the send reused the pre-created record: the returned id must equal
                // the id in the intent.
                if (msgId == sendTextMessageNewMsgid) {
                    return true;
                } else {
                    return false;
                }
            }
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.rcs.message.Conversation#sendText(java.lang.String, android.content.Intent)
     */
    @Override
    public TextMessage sendText(String text, Intent intent)
    {
        if (intent != null)
        {
            SciLog.logApi("IMMessageConversation", new Object[]{"sendText intent"});

        }

        Messaging messaging = Messaging.getInstance();
        if (messaging == null)
        {
            return null;
        }

        // A non-null result means the text is really a location payload, which is sent differently
        // from plain text.
        String newText = getTextLocationJson(text, intent);
        int batchMode = 0;
        int location_type = 0;
        if (intent != null)
        {
            batchMode = intent.getIntExtra("serviceKind", 0);
            location_type = intent.getIntExtra(
                    "location_type", 0);
        }
        if (newText != null)
        {
            // Location text sent under service kind 1 goes out as kind 7, and this changed kind is
            // also stored on the returned message.
            if (batchMode == 1)
            {
                // location text sent in service kind 1 goes out as kind 7
                batchMode = 7;
            }
            int cloudMode = SciShare.getImMode();
            // If the IM mode is 0, or the intent asks for location_type 1, the location is sent as
            // a file transfer instead of a text message.
            if (cloudMode == 0 || location_type == 1)
            {
                // if cloud not auth, translate to png
                FileTransferSession session = messaging.transferLocationFile(number, newText, -1,
                        batchMode);
                // The file-transfer path returns a record used only for display; its message id is
                // not set.
                return (TextMessage) getMessageByFileRecordId(session);
            }
            else
            {
                // if cloud auth
                text = newText;
            }
        }

        long msgId = messaging.sendTextMessageNew(number, text, intent);
        TextMessage txtMsg = (TextMessage) loadMessage(msgId);
        if (txtMsg != null)
        {
            // The service kind is stored after loading, because the database record may not hold
            // it.
            txtMsg.setServiceKind(batchMode);
        }
        return txtMsg;
    }

    /**
     * send message async
     *
     * @param text String
     * @param intent Intent
     */
    public TextMessage sendTextExt(String text, Intent intent) {
        if (intent != null) {
            SciLog.logApi("IMMessageConversation",
                    new Object[] { "sendTextExt intent" });

        }

        Messaging messaging = Messaging.getInstance();
        if (messaging == null) {
            return null;
        }

        String newText = getTextLocationJson(text, intent);
        // Unlike sendText, this variant ignores location_type and always sends location file
        // transfers with service kind 0.
        if (newText != null) {
            // if cloud not auth, translate to png
            if (SciShare.getImMode() == 0) {
                FileTransferSession session = messaging.transferLocationFile(number, newText,
                        -1, 0);
                return (TextMessage) getMessageByFileRecordId(session);
            } else {
                // if cloud auth
                text = newText;
            }
        }

        long msgId = messaging.sendTextMessageNewExt(number, text, intent);
        return (TextMessage) loadMessage(msgId);
    }

    /**
     * send FileMessage
     * operate in notifyMessage() call back
     * @param filePath String, should be exist
     * @param intent Intent
     */
    public FileMessageExt sendFileMsgExt(String filePath, Intent intent) {
        if (intent != null) {
            LogApi.d("IMMessageConversation", "sendFileMsgExt intent");
        }

        // A path error stops the send before Messaging is even checked.
        if (MessagingApi.checkShareFileError(filePath, false)) {
            LogApi.e("IMMessageConversation",
                    "sendFileMsgExt filePath is error");
            return null;
        }

        Messaging messaging = Messaging.getInstance();
        if (messaging == null) {
            return null;
        }

        long msgId = messaging.sendFileMessageExt(number, filePath, intent);
        // The returned object gets its file name and size from the stored body, not from filePath.
        return getFileMsgExtAndSetThreadIdByMsgId(msgId);
    }

    /**
     * Sending SMS text to the number of this conversation
     * 
     * @param text
     *            text to send
     */
    public TextMessage sendSMS(String text) {
        SciLog.logApi("IMMessageConversation", new Object[] { "sendSMS" });

        SmsManager smsManager = SmsManager.getDefault();
        // Long text is split into parts, and each part gets its own sent-status PendingIntent.
        ArrayList<String> smsBases = smsManager.divideMessage(text);
        ArrayList<PendingIntent> pendingIntents = createSentPendingIntents(
                MessagingApi.getContext(), smsBases);

        // A send failure is only logged; the message is still written to the Sent box below, so it
        // appears as sent either way.
        try {
            smsManager.sendMultipartTextMessage(number, null, smsBases,
                    pendingIntents, null);
        } catch (Exception ex) {
            SciLog.logApi("IMMessageConversation", new Object[] { "sendSMS error"
                    + ex.getMessage() });
        }

        Uri uri = SmsTable.Sms.addMessageToUri(MessagingApi.getContext(),
                SmsTable.Sms.Sent.CONTENT_URI, number, text, null, null, true, false);

        long msgId = -1;
        try {
            // The new row id is the last path segment of the inserted URI; if that fails, -1 is
            // passed to loadMessage.
            msgId = Long.parseLong(uri.getLastPathSegment());
        } catch (Exception e) {
            SciLog.logApi("IMMessageConversation", new Object[] { "sendSMS error"
                    + e.getMessage() });

        }

        return (TextMessage) loadMessage(msgId);
    }

    /**
     * Creates the standard {@link PendingIntent}s necessary to notify the
     * Messaging app when an SMS is successfully sent
     * 
     * @param context
     * @param smsBases parts of the message
     * @return pendingIntents, one per part
     */
    private ArrayList<PendingIntent> createSentPendingIntents(Context context,
            ArrayList<String> smsBases) {
        ArrayList<PendingIntent> pendingIntents = new ArrayList<PendingIntent>();
        for (int i = 0; i < smsBases.size(); i++) {
            // All intents use request code 0 with the same action, so the system may hand back the
            // same PendingIntent for every part.
            pendingIntents.add(PendingIntent.getBroadcast(context, 0,
                    new Intent("SENT.SMS.STATUS"),
                    PendingIntent.FLAG_ONE_SHOT));
        }
        return pendingIntents;
    }

    /**
     * sendLocation
     * @param latitude default
     * @param longitude default
     * @param title default
     * @param subTitle default
     */
    @Override
    public LocationMessage sendLocation(double latitude, double longitude,
            String title, String subTitle)
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "sendLocation" });
        return sendLocation(latitude, longitude, title, subTitle, null);
    }

    /**
     * sendLocation
     * @param latitude double
     * @param longitude double
     * @param title String, optional
     * @param subTitle String, optional
     * @param intent Intent
     * @return Locationmessage
     */
    @Override
    public LocationMessage sendLocation(double latitude, double longitude,
            String title, String subTitle, Intent intent)
    {
        if (intent != null)
        {
            SciLog.logApi("IMMessageConversation",
                    new Object[] { "sendLocation with intent" });
        }

        LocationMessage LocationMsg = null;
        // Without a peer number nothing is sent and null is returned.
        if (!TextUtils.isEmpty(number))
        {
            Messaging messaging = Messaging.getInstance();
            if (messaging != null)
            {
                // format: http://maps.google.com/?q=latitude,longitude&version=1.0[&title=title][&subTitle=subTitle]
                // example: http://maps.google.com/?q=29.122,119.456&version=1.0[&title=hello][&subTitle=world]
                StringBuilder sd = new StringBuilder();
                sd.append("http://maps.google.com/?q=");
                sd.append(latitude);
                sd.append(",");
                sd.append(longitude);
                sd.append("&version=1.0");
                if (!TextUtils.isEmpty(title))
                {
                    sd.append("&title=");
                    sd.append(title);
                }
                if (!TextUtils.isEmpty(subTitle))
                {
                    sd.append("&subTitle=");
                    sd.append(subTitle);
                }
                long messageId =
                        messaging.sendLocationMessage(number, sd.toString(),
                                intent);
                LocationMsg = (LocationMessage) loadMessage(messageId);
                if (LocationMsg != null) {
                    int serviceKind = 0;
                    // The service kind comes from the intent extra and defaults to 0 when there is
                    // no intent.
                    if (null != intent) {
                        serviceKind = intent.getIntExtra("serviceKind", 0);
                    }
                    LocationMsg.setServiceKind(serviceKind);
                }
            }
        }
        return LocationMsg;
    }

    /**
     * sendImage(compress image)
     * operate in notifyMessage() call back
     * @param fileName String, should be exist
     * @return ImageMessage, if null send fail
     */
    @Override
    public ImageMessage sendImage(String fileName)
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "sendImage imageFile:" + fileName });
        return sendImage(fileName, null, null);
    }

    /**
     * sendImage
     * operate in notifyMessage() call back
     * @param fileName String, should be exist
     * @param pictureName String
     * @return ImageMessage, if null send fail
     */
    @Override
    public ImageMessage sendImage(String fileName, String pictureName)
    {
        if (pictureName != null) {
            SciLog.logApi("IMMessageConversation", new Object[] {
                "sendImage imageFile:" + fileName + " previewImage:" + pictureName });
        }
        return sendImage(fileName, pictureName, null);
    }

    /**
     * send Image
     * operate in notifyMessage() call back
     * @param fileName String
     * @param pictureName String, optional
     * @param intent Intent
     * @return ImageMessage, if null send fail
     */
    @Override
    public ImageMessage sendImage(String fileName, String pictureName,
            Intent intent)
    {
        int messagesServiceKind = 0;
        String messagesTextInImage = null;
        if (intent != null)
        {
            messagesTextInImage = intent
                    .getStringExtra("textInImage");
            // textInImage is limited to 512 characters (counted by String.length, not by bytes);
            // anything longer fails the send before any file check.
            if (null != messagesTextInImage
                    && 512 < messagesTextInImage
                            .length()) {
                SciLog.logApi(
                        "IMMessageConversation",
                        new Object[] { " error, The size of textInImage exceed 512 bytes" });
                return null;
            }

            SciLog.logApi("IMMessageConversation", new Object[] { "sendImage with intent, imageFile:"
                    + fileName + " previewImage:" + pictureName + "." });
            messagesServiceKind = intent.getIntExtra("serviceKind", 0);
        }

        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        Messaging messaging = Messaging.getInstance();
        if (messaging == null) {
            return null;
        }

        // Both the image and the optional preview must pass their checks before the transfer
        // starts.
        if (!MessagingApi.checkShareImageError(fileName, false)
                && !MessagingApi.checkPreviewFileSizeError(pictureName)) {
            SciLog.logQoePrint("ImageShare_sendstart");
            long msgId = messageIdOf(messaging.transferImageFile(number, fileName, -1,
                    pictureName, messagesServiceKind, messagesTextInImage));
            return (ImageMessage) loadMessage(msgId);
        }
        return null;
    }

    /**
     * shareImage(Orignal image)
     * operate in notifyMessage() call back
     * @param fileName String, should be exist
     * @return ImageMessage, if null send fail
     */
    @Override
    public ImageMessage shareImage(String fileName) {
        SciLog.logApi("IMMessageConversation", new Object[] { "shareImage, imageFile:" + fileName });

        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        Messaging messaging = Messaging.getInstance();
        if (messaging == null) {
            return null;
        }

        if (!MessagingApi.checkShareImageError(fileName, false)) {
            // The original, uncompressed image is shared with service kind 4 and no preview or
            // text.
            long msgId = messageIdOf(messaging.transferImageFile(number, fileName, -1,
                    null, 4, null));
            return (ImageMessage) loadMessage(msgId);
        }
        return null;
    }

    /**
     * send voice
     * operate in notifyMessage() call back
     * @param fileName String, should be exist
     * @param time int
     * @return VoiceMessage, if null send fail
     */
    @Override
    public VoiceMessage sendVoice(String fileName, int time)
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "sendVoice voiceFile:"
                + fileName + " duration:" + time });
        return sendVoice(fileName, time, null);
    }

    /**
     * send voice
     * operate in notifyMessage() call back
     * @param fileName String, should be exist
     * @param time int
     * @param intent Intent
     * @return VoiceMessage, if null send fail
     */
    @Override
    public VoiceMessage sendVoice(String fileName, int time, Intent intent)
    {
        int messagesServiceKind = 0;
        if (intent != null)
        {
            SciLog.logApi("IMMessageConversation", new Object[] {
                    "sendVoice with intent, voiceFile:" + fileName + " duration:" + time });
            messagesServiceKind = intent.getIntExtra(
                    "serviceKind", 0);
        }

        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(fileName))
        {
            Messaging messaging = Messaging.getInstance();
            if (messaging != null)
            {
                if (!MessagingApi.checkShareFileError(fileName, false))
                {
                    // The duration is passed on unchanged, and -1 is passed as the transfer's
                    // extra argument, as in the other send calls.
                    long msgId = messageIdOf(messaging.transferPttFile(number, fileName,
                            time, -1, messagesServiceKind));
                    return (VoiceMessage) loadMessage(msgId);
                }
            }
        }
        return null;
    }

    /**
     * send vcard
     * operate in notifyMessage() call back
     * @param fileName String, should be exist
     * @return VcardMessage, if null send fail
     */
    @Override
    public VcardMessage sendVcard(String fileName)
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "sendVcard vcardFile:" + fileName });
        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(fileName))
        {
            Messaging messaging = Messaging.getInstance();
            if (messaging != null)
            {
                if (!MessagingApi.checkShareFileError(fileName, false))
                {
                    long msgId = messageIdOf(messaging.transferVcardFile(number, fileName,
                            -1, null));
                    return (VcardMessage) loadMessage(msgId);
                }
            }
        }
        return null;
    }

    /**
     * send send alone file, may be PDF or text
     * operate in notifyMessage() call back
     * @param fileName String, should be exist
     * @return FileMessage, if null send fail
     */
    @Override
    public FileMessage sendFile(String fileName)
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "sendFile file:" + fileName });
        return sendFile(fileName, null, null);
    }
    
    /**
     * delete this Conversation from db
     */
    @Override
    public void remove()
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "remove" });
        // Without a thread there is nothing stored, so remove does nothing.
        if (threadId > 0)
        {
            removeAllMessage();
            // The thread id is dropped from ConversationIds only after its messages are deleted.
            ConversationIds.removeTop(getExtType(), threadId);
        }
    }

    /**
     * load a message and remember its thread id
     * @param msgId long
     * @return messgae
     */
    /** The message id of a started transfer, or -1 when it did not start. */
    private static long messageIdOf(FileTransferSession session)
    {
        return session == null ? -1 : ((FileTransferSession2) session).getMessageId();
    }

    private Message loadMessage(long msgId)
    {
        // Every successful load updates this conversation's threadId, which is how a new
        // conversation learns its thread after the first send.
        Message msg = GroupMessageManager.getInstance().queryMessageByMessageId(msgId,
                                                1);

        if (msg != null)
        {
            threadId = msg.getConversationId();
        }
        return msg;
    }

    /**
     * get FileMessageExt from msgId and remember its thread id
     * @param msgId long
     * @return fileMessage
     */
    private FileMessageExt getFileMsgExtAndSetThreadIdByMsgId(long msgId)
    {
        Message msg = GroupMessageManager.getInstance().queryMessageByMessageId(msgId,
                1);
        if (null == msg)
        {
            LogApi.e("IMMessageConversation",
                    "getFileMsgExtAndSetThreadIdByMsgId msg is null");
            return null;
        }

        // The thread id is set before the body is parsed, so it changes even if parsing fails and
        // null is returned.
        threadId = msg.getConversationId();

        // get fileSize and fileName form msg body
        // fileSize and fileName are saved together in body of message
        // the format is "fileName size:12345"
        String fileId = GroupMessageManager.getInstance().queryFileId(msgId);

        int status = GroupMessageManager.getInstance().queryFileStatus(msgId);

        String fileName = null;
        long length = 0;
        String body = GroupMessageManager.getBody(msgId);
        if (!TextUtils.isEmpty(body))
        {
            String fileSizeName = " size:";
            int fileSizeNameLen = fileSizeName.length();

            // The body holds "name size:length". For "a.pdf size:12345" the file name is "a.pdf"
            // and the length is 12345; the first " size:" found is used as the split point.
            int fileSizeNameIdx = body.indexOf(fileSizeName);
            if (-1 == fileSizeNameIdx)
            {
                LogApi.e("IMMessageConversation",
                        "getFileMsgExtAndSetThreadIdByMsgId body is error");
                return null;
            }
            else
            {
                fileName = body.substring(0, fileSizeNameIdx);
                if (TextUtils.isEmpty(fileName))
                {
                    LogApi.e("IMMessageConversation",
                            "getFileMsgExtAndSetThreadIdByMsgId fileName is empty");
                    return null;
                }

                String strFileSize = body.substring(fileSizeNameIdx
                        + fileSizeNameLen);
                if (TextUtils.isEmpty(strFileSize))
                {
                    LogApi.e("IMMessageConversation",
                            "getFileMsgExtAndSetThreadIdByMsgId strFileSize is empty");
                    return null;
                }
                try
                {
                    length = Long.parseLong(strFileSize);
                }
                catch (NumberFormatException e)
                {
                    LogApi.e("IMMessageConversation",
                            "getFileMsgExtAndSetThreadIdByMsgId parseLong");
                    return null;
                }
            }
        }
        else
        {
            // An empty body is not treated as failure: the message is still returned with a null
            // file name and a length of 0.
            LogApi.e("IMMessageConversation",
                    "getFileMsgExtAndSetThreadIdByMsgId body is empty");
        }

        FileMessageExt fileMsg = new FileMessageExt(msg, fileName, length, 
                        fileId, status);
        // The timer task is started only on the instance-path result; getFileMsgExtFromMsgId does
        // not start one.
        fileMsg.setFileTimerTask();
        
        return fileMsg;
    }

    /**
     * get FileMessageExt from DB, should not be call in UI thread get
     * FileMessageExt form message. it is must, because filenamepart of object
     * is not saved in db separately, it is include in field body of msg
     * @param msgId long
     * @return FileMessageExt
     */
    protected static FileMessageExt getFileMsgExtFromMsgId(long msgId)
    {
        Message msg = GroupMessageManager.getInstance().queryMessageByMessageId(msgId,
                1);
        if (null == msg)
        {
            LogApi.e("IMMessageConversation",
                    "getFileMsgExtFromMsgId msg is null");
            return null;
        }
        else
        {

            // get fileSize and fileName form msg body
            // fileSize and fileName are saved together in body of message
            // the format is "fileName size:12345"
            String fileId = GroupMessageManager.getInstance().queryFileId(msgId);

            int status = GroupMessageManager.getInstance().queryFileStatus(msgId);

            String fileName = null;
            long length = 0;
            String body = GroupMessageManager.getBody(msgId);
            if (!TextUtils.isEmpty(body))
            {
                String fileSizeName = " size:";
                int fileSizeNameLen = fileSizeName.length();

                // Same "name size:length" parsing as getFileMsgExtAndSetThreadIdByMsgId, but this
                // does not touch any conversation thread id.
                int fileSizeNameIdx = body.indexOf(fileSizeName);
                if (-1 == fileSizeNameIdx)
                {
                    LogApi.e("IMMessageConversation",
                            "getFileMsgExtFromMsgId body is error");
                    return null;
                }
                else
                {
                    fileName = body.substring(0, fileSizeNameIdx);
                    if (TextUtils.isEmpty(fileName))
                    {
                        LogApi.e("IMMessageConversation",
                                "getFileMsgExtFromMsgId fileName is empty");
                        return null;
                    }

                    String strFileSize = body.substring(fileSizeNameIdx
                            + fileSizeNameLen);
                    if (TextUtils.isEmpty(strFileSize))
                    {
                        LogApi.e("IMMessageConversation",
                                "getFileMsgExtFromMsgId strFileSize is empty");
                        return null;
                    }
                    try
                    {
                        length = Long.parseLong(strFileSize);
                    }
                    catch (NumberFormatException e)
                    {
                        LogApi.e("IMMessageConversation",
                                "getFileMsgExtFromMsgId parseLong");
                        return null;
                    }
                }
            }
            else
            {
                LogApi.e("IMMessageConversation",
                        "getFileMsgExtFromMsgId body is empty");
            }

            return new FileMessageExt(msg, fileName, length, fileId, status);
        }
    }

    /**
     * get FileMessageExt from DB
     * @param msgId long
     * @param bOutgoing boolean
     * @param peer PeerInfo
     * @param threadId2 String
     * @param strBody String
     * @param timeStamp int
     * @param type int
     * @return fileMessage
     */
    protected static FileMessageExt getFileMsgExt(long msgId, boolean bOutgoing,
            PeerInfo peer, String threadId2, String strBody, int timeStamp,
            int type)
    {

        String fileId = GroupMessageManager.getInstance().queryFileId(msgId);

        int status = GroupMessageManager.getInstance().queryFileStatus(msgId);

        String body = GroupMessageManager.getBody(msgId);
        // Here the parsing is delegated to FileMessageExt, and the passed strBody is not used.
        String fileName = FileMessageExt.getFilePathFromBody(body);
        long length = FileMessageExt.getFileSizeFromBody(body);
   
        return new FileMessageExt(msgId,
                bOutgoing,
                peer,
                threadId2,
                null,
                timeStamp,
                type,
                fileName,
                length,
                fileId,
                status);
    }

    /**
     * get message by the session's record id
     * @param session FileTransferSession
     * @return message
     */
    private Message getMessageAndSetThreadId(FileTransferSession session)
    {
        if (null != session)
        {
            long id;
            try
            {
                id = session.getSessionId();
            }
            catch (RemoteException e)
            {
                LogApi.e("IMMessageConversation",
                        "getMessageAndSetThreadId getSessionID error");
                return null;
            }
            // The session id is used as a file record id.
            return getMessageAndSetLocalTime(id);
        }
        else
        {
            return null;
        }
    }

    /**
     * get file message by record id and remember its thread id
     * @param recordId long
     * @return message
     */
    private Message getMessageAndSetLocalTime(long recordId)
    {
        Message msg = GroupMessageManager.getInstance().getFileMessageByRecordId(recordId);

        if (msg != null)
        {
            // The local time is stamped with the current clock, not a stored time.
            msg.setLocalDateTime(System.currentTimeMillis());
            threadId = msg.getConversationId();
        }
        return msg;
    }

    /**
     * get File message
     * @param session FileTransferSession
     * @return message
     * NOTE: only use to display on UI, because msgId filed not be set 
     */
    private Message getMessageByFileRecordId(FileTransferSession session)
    {
        if (null != session)
        {
            long id;
            try
            {
                id = session.getSessionId();
            }
            catch (RemoteException e)
            {
                LogApi.e("IMMessageConversation",
                        "getMessgeByFileRecordId getSessionID error");
                return null;
            }
            Message msg =
                    GroupMessageManager.getInstance().getFileMessageAsTextMessage(id);

            if (msg != null)
            {
                msg.setLocalDateTime(System.currentTimeMillis());
                this.threadId = msg.getConversationId();
            }
            return msg;
        }
        else
        {
            return null;
        }
    }

    /**
     * sendVideo
     * operate in notifyMessage() call back
     * @param fileName String, should be exist
     * @return VideoMessage, if null send fail
     */
    @Override
    public VideoMessage sendVideo(String fileName)
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "sendVideo videoFile:" + fileName });
        return sendVideo(fileName, null, null);
    }

    /**
     * sendVideo
     * operate in notifyMessage() call back
     * @param fileName String, should be exist
     * @param pictureName String, may be null
     * @return VideoMessage, if null send fail
     */
    @Override
    public VideoMessage sendVideo(String fileName, String pictureName)
    {
        if (pictureName != null) {
            SciLog.logApi("IMMessageConversation", new Object[] {
                "sendVideo videoFile:" + fileName + " previewImage:" + pictureName });
        }
        return sendVideo(fileName, pictureName, null);
    }

    /**
     * send video
     * operate in notifyMessage() call back
     * @param fileName String
     * @param pictureName String
     * @param intent Intent
     * @return VideoMessage, if null send fail
     */
    @Override
    public VideoMessage sendVideo(String fileName, String pictureName,
            Intent intent)
    {
        int messagesServiceKind = 0;
        if (intent != null)
        {
            SciLog.logApi("IMMessageConversation", new Object[] {
                "sendVideo with intent, videoFile:" + fileName + " previewImage:" + pictureName });
            messagesServiceKind = intent.getIntExtra(
                    "serviceKind", 0);
        }

        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(fileName))
        {
            Messaging messaging = Messaging.getInstance();
            if (messaging != null)
            {
                // Video must pass the file, duration and preview-size checks before the transfer
                // starts.
                if (!MessagingApi.checkShareFileError(fileName, false)
                && !MessagingApi.checkShareTimeError(fileName)
                && !MessagingApi.checkPreviewFileSizeError(pictureName))
                {
                    long msgId = messageIdOf(messaging.transferVideoFile(number, fileName,
                            -1, pictureName, messagesServiceKind));
                    return (VideoMessage) loadMessage(msgId);
                }
            }
        }
        return null;
    }

    /**
     * create a voice message, but only failed, not really send voice message
     * Only display a fail message
     * @param fileName String, may not exist
     * @param time long 
     * @return VoiceMessage, if null send fail
     */
    @Override
    public VoiceMessage sendVoiceAsFailed(String fileName, long time)
    {
        SciLog.logApi("IMMessageConversation", new Object[] {
            "sendVoiceAsFailed voiceFile:" + fileName + " duration:" + time });
        if (!TextUtils.isEmpty(number))
        {
            Messaging messaging = Messaging.getInstance();
            if (messaging != null)
            {
                // Type codes used for failed placeholders here: 4 file, 5 image, 6 voice, 7 video,
                // 8 vcard.
                long transFiles = messaging.transferShareFileAsFailed(
                        number,
                        fileName,
                        time,
                        6,
                        null);

                return (VoiceMessage) getMessageAndSetLocalTime(transFiles);
            }
        }

        return null;
    }

    /**
     * create a video message, but only failed, not really send video message
     * Only display a fail message
     * @param fileName String, may not exist
     * @return VideoMessage, if null send fail
     */
    @Override
    public VideoMessage sendVideoAsFailed(String fileName)
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "sendVideoAsFailed videoFile:"
                + fileName });
        if (!TextUtils.isEmpty(number))
        {
            Messaging messaging = Messaging.getInstance();
            if (messaging != null)
            {
                // info[0] is the preview path and info[1] the duration; the duration is unboxed
                // without a null check.
                Object[] info = FileTransferManager.getVideoImageAndDuration2(MessagingApi.appContext, fileName);
                String pictureName = (String) info[0];
                Integer time = (Integer) info[1];
                long transFiles = messaging.transferShareFileAsFailed(
                        number,
                        fileName,
                        time.intValue(),
                        7,
                        pictureName);
                return (VideoMessage) getMessageAndSetLocalTime(transFiles);
            }
        }
        return null;
    }

    /**
     * create a FileMessage message, but only failed, not really send FileMessage message
     * Only display a fail message
     * @param fileName String, may not exist
     * @return FileMessage, if null send fail
     */
    @Override
    public FileMessage sendFileAsFailed(String fileName)
    {
        SciLog.logApi("IMMessageConversation", new Object[] {"sendFileAsFailed file:" + fileName });
        return sendFileAsFailed(fileName, null);
    }

    /**
     * create a vcardMessage message, but only failed, not really send vcardMessage message
     * Only display a fail message
     * @param fileName String, may not exist
     * @return VcardMessage, if null send fail
     */
    @Override
    public VcardMessage sendVcardAsFailed(String fileName)
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "sendVcardAsFailed vcardFile:"
                + fileName });
        Messaging messaging = Messaging.getInstance();
        if (messaging != null)
        {
            // The true flag is passed to the file check in every failed-placeholder path, and
            // false in real sends.
            if (!MessagingApi.checkShareFileError(fileName, true)) {
                long transFiles =
                                messaging.transferShareFileAsFailed(
                                number,
                                fileName,
                                0,
                                8,
                                null);
                return (VcardMessage) getMessageAndSetLocalTime(transFiles);
            }
        }

        return null;
    }

    /**
     * create a sendImage message, but only failed, not really send ImageMessage message
     * Only display a fail message
     * @param fileName String, need exist
     * @return ImageMessage, if null send fail
     */
    @Override
    public ImageMessage sendImageAsFailed(String fileName)
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "sendImageAsFailed imageFile:"
                + fileName });
        Messaging messaging = Messaging.getInstance();
        if (messaging != null)
        {
            if (!MessagingApi.checkShareImageError(fileName, true)) {
                // The compressed copy made here serves as the placeholder's preview picture.
                String pictureName = SysApi.BitmapUtils.createBitMapCompressFile(
                        MessagingApi.appContext, fileName);
                long transFiles = messaging.transferShareFileAsFailed(
                        number,
                        fileName,
                        0,
                        5,
                        pictureName);
                return (ImageMessage) getMessageAndSetLocalTime(transFiles);
            }
        }

        return null;
    }

    /**
     * create a text message, but only failed, not really send text message
     * Only display a fail message
     * @param text String
     * @return TextMessage, if null send fail
     */
    @Override
    public TextMessage sendTextAsFailed(String text)
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "sendTextAsFailed" });
        if (!TextUtils.isEmpty(number))
        {
            Messaging messaging = Messaging.getInstance();
            if (messaging != null)
            {
                long msgId = messaging.addOutgoingAndMarkStatusAsFailure(number, text);
                return (TextMessage) loadMessage(msgId);
            }
        }

        return null;
    }

    /**
     * create a addDumyLocation message, but only failed, not really send Location message
     * Only display a fail message
     * @param latitude Default
     * @param longitude default
     * @param title default
     * @param subTitle default
     * @return LocationMessage, if null send fail
     */
    @Override
    public LocationMessage sendLocationAsFailed(double latitude,
            double longitude, String title, String subTitle)
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "sendLocationAsFailed" });
        if (!TextUtils.isEmpty(number))
        {
            Messaging messaging = Messaging.getInstance();
            if (messaging != null)
            {
                // Same format as sendLocation: latitude before longitude.
                StringBuilder sd = new StringBuilder();
                sd.append("http://maps.google.com/?q=");
                sd.append(latitude);
                sd.append(",");
                sd.append(longitude);
                sd.append("&version=1.0");
                if (!TextUtils.isEmpty(title))
                {
                    sd.append("&title=");
                    sd.append(title);
                }
                if (!TextUtils.isEmpty(subTitle))
                {
                    sd.append("&subTitle=");
                    sd.append(subTitle);
                }
                long messageId = messaging.addLocationAndMarkStatusAsFailure(number,
                        sd.toString());
                return (LocationMessage) loadMessage(messageId);
            }
        }
        return null;
    }

    /**
     * get MessageConversation instance form db
     * @param number String
     * @return MessageConversation
     */
    public static MessageConversation getConversationByNumber(String number)
    {
        MessageConversation conver =
                ConversationTable.getConversation2(MessagingApi.appContext,
                        number);
        // The fetched conversation's draft field is set to the peer number itself; if no thread
        // exists yet, a receiver is registered so the thread id is learned from the first matching
        // incoming message.
        conver.draft = number;
        // no thread yet
        if (conver.getKeyId() <= 0)
        {
            // register local broadcast
            conver.registerReceiveMsg();
        }
        return conver;
    }

    /**
     * registerReceiveMsg
     */
    void registerReceiveMsg()
    {
        // A receiver is only needed while the thread id is unknown; once it is positive there is
        // nothing left to learn, so none is registered.
        if (threadId <= 0)
        {

            LogApi.d("IMMessageConversation", "registerReceiveMsg" + " threadId:"
                    + threadId);

            IntentFilter filter = new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
            BroadcastReceiver mMsgReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    LogApi.d("IMMessageConversation", "mMsgReceiver" + " threadId:"
                            + threadId);
                    // The thread id may have been set by an outgoing send after registration; the
                    // receiver then just removes itself without reading the message.
                    if (MessageConversation.this.threadId > 0)
                    {
                        LocalBroadcastManager.getInstance(
                                MessagingApi.appContext).unregisterReceiver(this);
                    }
                    else
                    {
                        Message msg = (Message) intent.getSerializableExtra("message");
                        if (msg == null)
                        {
                            LogApi.d("IMMessageConversation", "mMsgReceiver message is null");
                        }
                        else if (msg.getChatType() == 2)
                        {
                            LogApi.d("IMMessageConversation", "mMsgReceiver message is group");
                        }
                        else
                        {
                            LogApi.d("IMMessageConversation", "mMsgReceiver msg number:"
                                    + msg.getPeer().getNumber());

                            // Peer numbers are compared as URIs, not as plain strings, so
                            // differently formatted forms of the same number still match.
                            if (SysApi.PhoneUtils.compareUri(
                                    MessageConversation.this.number, msg
                                            .getPeer().getNumber()))
                            {
                                // The first matching message supplies the thread id, and the
                                // receiver unregisters itself so it fires at most once per learned
                                // thread.
                                MessageConversation.this.threadId =
                                        msg.getConversationId();
                                LocalBroadcastManager.getInstance(
                                        MessagingApi.appContext).unregisterReceiver(this);
                                LogApi.d("IMMessageConversation", "mMsgReceiver threadId:"
                                        + MessageConversation.this.threadId);
                            }
                        }
                    }
                }
            };
            LocalBroadcastManager.getInstance(MessagingApi.appContext).registerReceiver(mMsgReceiver,
                    filter);
        }
    }

    /**
     * sendComposing
     */
    public void sendComposing()
    {
        Messaging messaging = Messaging.getInstance();
        if (messaging != null)
        {
            messaging.sendComposingStatus(getNumber());
        }
    }

    /**
     * accept
     */
    public void accept()
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "accept" });
        Messaging messaging = Messaging.getInstance();
        if (messaging != null)
        {
            messaging.singleInviteAccept(getNumber());
        }
    }

    /**
     * decline
     */
    public void decline()
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "decline" });
        Messaging messaging = Messaging.getInstance();
        if (messaging != null)
        {
            messaging.singleInviteDecline(getNumber());
        }
    }

    /**
     * sendBye
     */
    public void sendBye()
    {
        SciLog.logApi("IMMessageConversation", new Object[] { "sendBye" });
        Messaging messaging = Messaging.getInstance();
        if (messaging != null)
        {
            messaging.singleChatLeave(getNumber());
        }
    }
    
    /**
     * to get the duration of the video file
     * @param filePath String
     * @return duration
     */ 
    @SuppressLint("NewApi")
    protected int getVideoDuration(String filePath) {
        int duration = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            int duration_time = Integer.parseInt(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // The metadata duration is in milliseconds and is floored to whole seconds, e.g. 61500
            // becomes 61; any error yields 0.
            duration = duration_time / 1000;
        } catch (Exception e) {
            LogApi.e("IMMessageConversation",
                    "getVideoDuration() SDK_INT:" + Build.VERSION.SDK_INT + ", file:" + filePath + ", error:" + e.getMessage());
        }
        LogApi.d("IMMessageConversation", "getVideoDuration() duration:",
                duration);
        return duration;
    }

    /**
     * sendFile
     * operate in notifyMessage() call back
     * @param fileName String, should be exist
     * @param pictureName String may be null
     * @return FileMessage, if null send fail
     */
    @Override
    public FileMessage sendFile(String fileName, String pictureName)
    {
        if (pictureName != null)
        {
            SciLog.logApi("IMMessageConversation", new Object[] { 
                "sendFile file:" + fileName + " previewImage:" + pictureName });
        }
        
        return sendFile(fileName, pictureName, null);
    }


    /**
     * send simple size file and param, may be PDF or text
     * operate in notifyMessage() call back
     * @param fileName String,should be exist
     * @param pictureName String, optional
     * @param intent Intent
     * @return FileMessage, if null send fail
     */
    @Override
    public FileMessage sendFile(String fileName, String pictureName,
            Intent intent)
    {
        int messagesServiceKind = 0 ;
        int duration = -1; 
        if (intent != null)
        {
            messagesServiceKind = intent.getIntExtra("serviceKind",
                    0);
            duration = intent.getIntExtra("fileDuration", -1);
            SciLog.logApi("IMMessageConversation", new Object[] {
                    "sendFile with intent, file:" + fileName + " previewImage:" + pictureName + " duration:" + duration});
        }
        // A missing or negative fileDuration is sent as 0.
        if(duration <= -1) duration = 0;
        Messaging messaging = Messaging.getInstance();
        if (messaging != null && !TextUtils.isEmpty(number))
        {
            if (!MessagingApi.checkShareFileError(fileName, false)
            && !MessagingApi.checkPreviewFileSizeError(pictureName))
            {
                SciLog.logQoePrint("FileTransfer_sendStart");
                long msgId = messageIdOf(messaging.transferFile(
                            number,
                            fileName,
                            -1,
                            pictureName,
                            messagesServiceKind, duration));
                return (FileMessage) loadMessage(msgId);
            }
        }
        return null;
    }

    /**
     * create a sendFile message, but only failed, not really send FileMessage message
     * Only display a fail message
     * @param fileName String, need exist
     * @param pictureName String, maybe null 
     * @return FileMessage, if null send fail
     */
    @Override
    public FileMessage sendFileAsFailed(String fileName, String pictureName)
    {
        if (pictureName != null) {
            SciLog.logApi("IMMessageConversation", new Object[] {
                "sendFileAsFailed file:" + fileName + " previewImage:" + pictureName });
        }

        Messaging messaging = Messaging.getInstance();
        if (messaging != null)
        {
            if (!MessagingApi.checkShareFileError(fileName, true)
                    && !MessagingApi.checkPreviewFileSizeError(pictureName)) {

                long transFiles = messaging.transferShareFileAsFailed(
                        number,
                        fileName,
                        0,
                        4,
                        pictureName);

                return (FileMessage) getMessageAndSetLocalTime(transFiles);
            }
        }

        return null;
    }

}
