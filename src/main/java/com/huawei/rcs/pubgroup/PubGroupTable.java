package com.huawei.rcs.pubgroup;

import android.content.Context;
import android.database.Cursor;

import com.huawei.rcs.message.ChatGroupDao;

/**
 * The public groups the user has joined: a public group is stored as a chat group whose chat URI
 * is the group's id.
 */
public class PubGroupTable
{
  private static PubGroupTable instance;
  private static Context context;

  public static synchronized PubGroupTable getInstance()
  {
    if (instance == null)
    {
      instance = new PubGroupTable();
    }
    return instance;
  }

  public static void init(Context ctx)
  {
    context = ctx.getApplicationContext();
  }

  /** Whether a chat group with this chat URI is stored. */
  public boolean isGroupExist(String chatUri)
  {
    if (context == null || chatUri == null)
    {
      return false;
    }
    Cursor cursor = ChatGroupDao.queryByChatUri(context.getContentResolver(), chatUri);
    try
    {
      return cursor != null && cursor.moveToFirst();
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }
  }
}
