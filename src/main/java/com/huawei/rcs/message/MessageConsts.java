package com.huawei.rcs.message;

import android.net.Uri;

import com.huawei.rcs.message.provider.JoynMessageProvider;

/**
 * The content URIs of the joyn chat provider (JoynMessageProvider).
 */
public class MessageConsts
{
  static Uri base()
  {
    return Uri.parse("content://" + JoynMessageProvider.getAuthority());
  }

  /** Single chat messages: chat, chat/# */
  public static final class ChatContentUri
  {
    public static final Uri ALL_MESSAGE = Uri.withAppendedPath(base(), "chat");
    public static final Uri CONVERSATION_MESSAGE = Uri.withAppendedPath(base(), "conversation_message");
  }

  /** Group chats, their members and messages. */
  public static final class GroupContentUri
  {
    public static final Uri CONVERSATION = Uri.withAppendedPath(base(), "group_conversation");
    public static final Uri ALL_MESSAGE = Uri.withAppendedPath(base(), "group_all_message");
    public static final Uri CONVERSATION_MEMBER = Uri.withAppendedPath(base(), "group_conversation_member");
  }
}
