package com.huawei.rcs.message;

/**
 * Receives the changes of the user's groups from Messaging.
 */
public interface GroupEventListener
{
  void onGroupDeleted(String groupId, String body);

  void onGroupMemberAdded(String groupName, String contact, boolean status);

  void onGroupMemberDeleted(String groupName, String contact, boolean status);

  void onGroupMemberUpdate(String groupId);
}
