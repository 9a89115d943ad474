package com.huawei.rcs.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.huawei.rcs.RCSApplication;
import com.huawei.sci.SciImCb;
import com.huawei.sci.SciShareCb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Messaging sends each kind of message, lists and opens its conversation, reads them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class MessagingApiTest {

    private static final String PEER = "+8613800000001";

    private static String file(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[] {1, 2, 3, 4});
        }
        return f.getPath();
    }

    /** Wi-Fi connected: files may be shared (over 2G only when the stack allows it). */
    static void useWifi(Application app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void sendsEveryKindOfMessageAndReadsThemBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        useWifi(app);
        assertEquals(0, MessagingApi.init(app));

        TextMessage text = MessagingApi.sendText("hello", PEER);
        assertEquals("hello", text.getContent());
        assertTrue(text.isSender());
        ImageMessage image = MessagingApi.sendImage(PEER, file("a.jpg"));
        assertNotNull(image);
        FileMessage doc = MessagingApi.sendFile(file("b.pdf"), PEER);
        assertNotNull(doc);
        LocationMessage location = MessagingApi.sendLocation(PEER, 116.4, 39.9);
        assertNotNull(location);

        MessageConversation conversation = MessagingApi.getConversation(PEER);
        VoiceMessage voice = conversation.sendVoice(file("c.amr"), 3);
        assertNotNull(voice);

        MessageConversation listed = null;
        for (MessageConversation c : MessagingApi.getConversationList()) {
            if (PEER.equals(c.getNumber())) {
                listed = c;
            }
        }
        List<Message> messages = listed.getMessageList(10);
        assertEquals(5, messages.size());
    }

    /** The stack's reports mark a sent text delivered, then displayed; a location it failed to deliver is sent again. */
    @Test
    public void marksSentMessagesAsTheStackReportsAndResendsAFailedOne() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, MessagingApi.init(app));
        String peer = "+8613800000003";
        TextMessage text = MessagingApi.sendText("hello", peer);
        LocationMessage location = MessagingApi.sendLocation(peer, 116.4, 39.9);
        // the global ids the stack gave them (the native stand-in gives none)
        SmsExtTable.updateGlobalMsgId(app.getContentResolver(), text.getMsgId(), "g-text");
        SmsExtTable.updateGlobalMsgId(app.getContentResolver(), location.getMsgId(), "g-location");

        SciImCb.imCbSetDeliverOk(peer, "g-text");
        assertEquals(8, smsStatus(text));
        SciImCb.imCbSetDisplayOk(peer, "g-text");
        assertEquals(0, smsStatus(text));

        SciImCb.imCbSetDeliverFailed("g-location");
        assertEquals(64, smsStatus(location));
        location.reSend(app);
        assertEquals(32, smsStatus(location));
        assertEquals(2, MessagingApi.getConversation(peer).getMessageList(10).size());
    }

    /** A location stored as failed keeps latitude before longitude, as a sent one does. */
    @Test
    public void storesAFailedLocationAsItIsSent() {
        assertEquals(0, MessagingApi.init(RuntimeEnvironment.getApplication()));
        LocationMessage failed = MessagingApi.getConversation("+8613800000004").sendLocationAsFailed(39.9, 116.4, null, null);
        assertTrue(failed.getBody(), failed.getBody().contains("http://maps.google.com/?q=39.9,116.4&"));
    }

    /** A file the stack failed to send is sent again from the path its message keeps, and the stack's report of the new transfer marks it sent. */
    @Test
    public void resendsAFailedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        useWifi(app);
        assertEquals(0, MessagingApi.init(app));
        FileMessage doc = MessagingApi.sendFile(file("d.pdf"), "+8613800000004");
        SciShareCb.shareCbSetSendFailed(12, GroupMessageManager.queryFileRecordIdByMsgId(String.valueOf(doc.getMsgId()), 1), 500);

        // found as TextMessage.reSend finds a message's file
        FileMessage failed = GroupMessageManager.getInstance().queryFileMessageByMessageId(doc.getMsgId(), 1);
        assertEquals(64, failed.getStatus());
        failed.reSend(app);
        assertEquals(32, GroupMessageManager.getInstance().queryFileMessageByMessageId(doc.getMsgId(), 1).getStatus());
        SciShareCb.shareCbSetSendOk(13, GroupMessageManager.queryFileRecordIdByMsgId(String.valueOf(doc.getMsgId()), 1));
        assertEquals(16, smsStatus(doc)); // sent, as markOutgoingMessageAsSent stores it
    }

    /** A queued one-to-one location sent again reaches the chat sender with the service kind it was sent with. */
    @Test
    public void resendsAQueuedLocationWithItsServiceKind() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, MessagingApi.init(app));
        Intent intent = new Intent().putExtra(Conversation.PARAM_SERVICE_KIND, Conversation.SERVICE_KIND_PUBLIC_LOCATION_MSG);
        LocationMessage location = MessagingApi.getConversation("+8613800000005").sendLocation(39.9, 116.4, null, null, intent);
        SmsExtTable.updateGlobalMsgId(app.getContentResolver(), location.getMsgId(), "g-queued-location");

        final FileTransferInfo[] handed = new FileTransferInfo[1];
        ServiceLocator.getConversationManager().setContext(app);
        ServiceLocator.getConversationManager().setChatSender((code, a, b, entry) -> handed[0] = (FileTransferInfo) entry);
        try {
            assertTrue(MessageRetryManager.resendLocationByChatType(
                    new MessageRetryManager.MessageRetryEntity("g-queued-location", 0, 3, 1, 0)));
        } finally {
            ServiceLocator.getConversationManager().setChatSender(null);
        }
        assertEquals(Conversation.SERVICE_KIND_PUBLIC_LOCATION_MSG, handed[0].getServiceKind());
    }

    /** A microphone that another app holds: the recorder cannot start. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("microphone busy");
        }
    }

    /** A voice clip whose recorder does not start is not reported as recording. */
    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aVoiceRecordingTheMicrophoneRefusesIsNotStarted() {
        assertEquals(0, MessagingApi.init(RuntimeEnvironment.getApplication()));
        MessageConversation conversation = MessagingApi.getConversation(PEER);
        assertNull(conversation.startRecordVoice());
        assertEquals(-1, conversation.getVoiceRecordVolume());
    }

    private static int smsStatus(Message message) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.withAppendedPath(SmsTable.Sms.uri, String.valueOf(message.getMsgId())), new String[] {"status"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    @Test
    public void providersServeTheStoredRows() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, MessagingApi.init(app));
        MessagingApi.sendText("hi there", "+8613800000002");
        ContentResolver cr = app.getContentResolver();

        Uri groups = Uri.parse("content://com.huawei.rcs.messaging/chatgroup");
        ContentValues values = new ContentValues();
        values.put("thread_id", 7);
        values.put("subject", "family");
        assertNotNull(cr.insert(groups, values));
        values.put("subject", "home");
        assertEquals(1, cr.update(groups, values, "thread_id=7", null));
        try (Cursor c = cr.query(groups, new String[] {"subject"}, "thread_id=?", new String[] {"7"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("home", c.getString(0));
        }
        assertEquals(1, cr.delete(groups, "thread_id=?", new String[] {"7"}));

        // The joyn provider reads the chat (sms joined to its extension row) and takes no writes.
        Uri chat = Uri.parse("content://org.gsma.joyn.chat/chat");
        try (Cursor c = cr.query(chat, null, "sms.address=?", new String[] {"+8613800000002"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("hi there", c.getString(c.getColumnIndex("body")));
        }
        assertNull(cr.insert(chat, new ContentValues()));
    }
}
