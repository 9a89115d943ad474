package com.huawei.rcs.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.sci.SciShareCb;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A group is created, gains and loses members, and sends and lists its messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class GroupMessageManagerTest {

    @Test
    public void createsAGroupChangesItsMembersAndSendsToIt() {
        assertEquals(0, MessagingApi.init(RuntimeEnvironment.getApplication()));
        String groupId = GroupConversation.createGroup("family",
                Arrays.asList(new PeerInfo("Mum", "+8613800000011"), new PeerInfo("Dad", "+8613800000012")));
        assertNotNull(groupId);
        GroupConversation group = GroupConversation.getConversationByGroupId(groupId);
        assertEquals("family", group.getTopic());
        assertEquals(2, group.getMembers().size());
        group.addMembersByNumList(Arrays.asList("+8613800000013"));
        assertTrue(group.getMembers().contains("+8613800000013"));
        group.removeMembersByNumList(Arrays.asList("+8613800000011"));
        assertEquals(2, group.getMembers().size());

        TextMessage sent = group.sendText("dinner at six");
        assertEquals("dinner at six", sent.getContent());
        List<Message> listed = GroupConversation.getConversationByGroupId(groupId).getMessageList(10);
        assertEquals(1, listed.size());
        assertEquals("dinner at six", listed.get(0).getBody());
    }

    /** A file offered by a group just left is refused, not stored in it. */
    @Test
    public void refusesAFileFromAGroupJustLeft() {
        assertEquals(0, MessagingApi.init(RuntimeEnvironment.getApplication()));
        String groupId = GroupConversation.createGroup("trip", Arrays.asList(new PeerInfo("Mum", "+8613800000011")));
        // the global id the stack gives it (the native stand-in gives none)
        ChatGroupDao.updateGlobalGroupId(GroupMessageManager.resolver, GroupMessageDao.getThreadIdByGroupId(null, groupId), "grp-1", "grp-1");
        GroupConversation.getConversationByGroupId(groupId).exit(false);
        SciShareCb.shareCbSetRecvGrpFile(5, "Mum", "+8613800000011", "+8613800000011", "a.jpg", 10,
                "m-1", null, "t-1", "grp-1", null, null, 0, 0, 0, null, 0, 0, null, null, null, null);
        assertEquals(0, GroupConversation.getConversationByGroupId(groupId).getMessageList(10).size());
    }

    /** A location stored as failed keeps latitude before longitude, as a sent one does. */
    @Test
    public void storesAFailedLocationAsItIsSent() {
        assertEquals(0, MessagingApi.init(RuntimeEnvironment.getApplication()));
        String groupId = GroupConversation.createGroup("walk", Arrays.asList(new PeerInfo("Mum", "+8613800000011")));
        LocationMessage failed = GroupConversation.getConversationByGroupId(groupId).sendLocationAsFailed(39.9, 116.4, null, null);
        assertTrue(failed.getBody(), failed.getBody().startsWith("http://maps.google.com/?q=39.9,116.4&"));
    }
}
