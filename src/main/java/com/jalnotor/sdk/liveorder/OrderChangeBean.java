package com.jalnotor.sdk.liveorder;

/**
 * Posted on the EventBus when the list of live orders changed.
 */
public class OrderChangeBean {
}
