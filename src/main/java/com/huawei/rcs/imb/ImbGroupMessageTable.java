package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.GroupMessage;
import com.huawei.rcs.message.GroupMessageDao;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * Static helpers over the chatgroupmessage_temp content URI: the import table that mirrors the table of the same
 * name without "_temp" while a backup is being restored.
 */
public class ImbGroupMessageTable
{
  public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.contentUri, "chatgroupmessage_temp");

  public static Uri addGroupMessageEntry(ContentResolver resolver, GroupMessage message)
  {
    ContentValues values = GroupMessageDao.buildMessageValues(2, message.getThreadId(), message.getMessageTypeValue(),
        message.getAddress(), message.getDateTime(), message.isRead() ? 1 : 0, message.getStatus(), message.getBody(),
        message.getGlobalMsgId(), message.getErrorCode(), message.getMetaData(), message.getGlobalDate(), 0,
        message.getContributionId(), message.getReplyToContributionId(), message.getReplyTo(),
        message.getReferredByUri(), message.getFlags(), 0);
    return resolver.insert(CONTENT_URI, values);
  }
}
