package com.huawei.rcs.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.huawei.rcs.RCSApplication;
import com.huawei.sci.SciImCb;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules that messaging rests on: received texts, the HTML filter and the 2G limit on files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class MessagingRulesTest {

    private static Message lastOf(String number) {
        long threadId = GroupMessageManager.getInstance().getThreadId(number);
        List<Message> messages = GroupMessageManager.getMessageList2(threadId, 1, -1L, 10, false);
        return messages.get(messages.size() - 1);
    }

    @Test
    public void storesReceivedTextsAndFiltersHtmlOnlyWhenAsked() {
        assertEquals(0, MessagingApi.init(RuntimeEnvironment.getApplication()));
        String peer = "+8613800000041";
        SciImCb.imCbRecvMsg("g-1", "20261214", null, peer, "<b>hi</b>".getBytes(), null, null, null, null, true, 0);
        Message first = lastOf(peer);
        assertFalse(first.isSender());
        assertEquals("<b>hi</b>", first.getBody());

        MessagingApi.setConfig(MessagingApi.CONFIG_MAJOR_IS_SUPPORT_HTML_FILTER, MessagingApi.CONFIG_MINOR_TYPE_DEFAULT, "1");
        SciImCb.imCbRecvMsg("g-2", "20261214", null, peer, "<i>yo</i>".getBytes(), null, null, null, null, true, 0);
        assertEquals("yo", lastOf(peer).getBody());
    }

    /** The stack's session reports: an invitation names the peer of its messages, a conference invitation deletes its address's thread. */
    @Test
    public void sessionReportsNameThePeerAndDeleteTheThread() {
        assertEquals(0, MessagingApi.init(RuntimeEnvironment.getApplication()));
        String peer = "+8613800000044";
        SciImCb.imCbRecvMsg("g-3", "20261214", null, peer, "hi".getBytes(), null, null, null, null, true, 0);
        SciImCb.imCbSingleInvite(1, peer, "Grandma");
        assertEquals("Grandma", GroupMessageManager.getPeerNameByUri(peer));
        SciImCb.imCbRecvConfInvite(peer.getBytes());
        assertEquals(0, MessagingApi.getConversation(peer).getMessageList(10).size());
    }

    @Test
    public void refusesFilesOver2G() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, MessagingApi.init(app));
        File voice = new File(app.getCacheDir(), "v.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[] {1, 2});
        }
        // Robolectric's network is a mobile one of no known generation, which counts as 2G.
        MessageConversation conversation = MessagingApi.getConversation("+8613800000043");
        assertNull(conversation.sendVoice(voice.getPath(), 2));
        assertEquals(0, conversation.getMessageList(10).size());
    }
}
