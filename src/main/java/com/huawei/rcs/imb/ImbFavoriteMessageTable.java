package com.huawei.rcs.imb;

import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;

/**
 * Static helpers over the Favorite_message_temp content URI: the import table that mirrors the table of the same
 * name without "_temp" while a backup is being restored.
 */
public class ImbFavoriteMessageTable
{
  public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.contentUri, "Favorite_message_temp");
}
