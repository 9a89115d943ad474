package com.huawei.rcs.message;

/**
 * Told when a row of the file transfer table changes.
 */
public interface InfoChangeListener
{
  void onInfoChanged();
}
