package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

import java.util.List;

/**
 * Receives the participant changes of a group that files are shared in.
 */
public interface FileChatGroupEventListener
{
  void onFileChatGroupPartpInfoChange(String groupId, int type, List<PeerInfo> peerInfos);
}
