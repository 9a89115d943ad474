/*
 * Single-method callback for transfer updates: an int, two longs and an object.
 */
package com.huawei.rcs.message;

public abstract interface TransferListener
{
  public abstract void onTransferUpdate(int paramInt1, long paramLong1, long paramLong2, Object paramObject);
}
