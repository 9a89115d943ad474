/*
 * Callback contract for chat events: groups being created, deleted, renamed or recreated,
 * invitations and member changes, incoming text, group and location messages, typing state and
 * missed calls. It holds no state and fixes no call order. Each event arrives through one method
 * whose arguments carry its data.
 */
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

import java.util.List;

public interface ChatGroupListener {
    void onChatGroupCreated(String groupUri, String subject);

    void onChatGroupDeleted(String groupUri, String subject, boolean isLeave, int cause);

    void onChatGroupSubjectChange(String groupUri, String newSubject);

    void onChatGroupSubjectModifyStat(String groupUri, boolean success);

    void onReceiveIncomingMessage(long threadId, long msgId, String fromAddress, String subject, String text, String extra1, String extra2);

    void onReceiveIncomingGroupMessage(long threadId, long msgId, String fromAddress, String subject, String groupUri, String text, String extra1, long scGroupId);

    /**
     * Parameter order differs from onReceiveIncomingGroupMessage: scGroupId comes second and msgId
     * last, so the two longs must be passed in this order.
     */
    void onReceiveIncomingGroupLocationMessage(long threadId, long scGroupId, String fromAddress, String subject, String groupUri, String text, String geoLoc, long msgId);

    public void onChatGroupInvited(String recipient, String name);

    public void onChatGroupMemberAdded(String address, String nickname, boolean operative);

    public void onChatGroupMemberDeleted(String groupUri, String address, boolean accepted);

    void onChatGroupMemberUpdate(String groupUri, long status);

    void onChatGroupPartpInfoChange(String groupUri, int status, List<PeerInfo> peers);

    void onReceiveComposingStatus(String groupUri, boolean composing);

    void onReceiveLocationMessage(long threadId, long msgId, String fromAddress, String body, String groupUri, String subject);

    void onChatGroupReCreatedError(String oldGroupUri, String newGroupUri);

    void onReceiveMissCall(int slotId, String address, String callType, String body, String rcsId, long time);
}
