/*
 * Holds the local user's own profile operations: text items, the photo and the presence status are
 * sent to the CapabilityApi instance obtained for the given Context, and its return code is handed
 * back. updateStatus turns a Presence status constant into its string form and reuses updateItem.
 * removeItem also reuses updateItem, with an empty value. The cached Presence is set only through
 * the protected setter.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.rcs.log.LogApi;

public class MyInfo {
    public static final int UPDATE_ITEM_SUCCESS = 0;
    public static final int UPDATE_ITEM_FAIL_UNKNOWN = 1;
    public static final int UPDATE_ITEM_FAIL_VALUE_LENGTH_OVER_MAX = 2;
    public static final int UPDATE_ITEM_FAIL_PHOTO_OVER_MAX = 3;

    private Presence presence;

    public int updateItem(Context context, long type, String value) {
        return CapabilityApi.getInstance(context).uploadMyInfo(type, value);
    }

    public int updateItem(Context context, long type, Bitmap value) {
        return CapabilityApi.getInstance(context).uploadMyIcon(value);
    }

    /**
     * Clearing an item is an upload of an empty string for that type, so its result codes are
     * those of updateItem.
     */
    public int removeItem(Context context, long type) {
        return updateItem(context, type, "");
    }

    public Presence getMyPresence() {
        return presence;
    }

    protected void setMyPresence(Presence presence) {
        this.presence = presence;
    }

    public Bitmap getPhoto(Context context) {
        return CapabilityApi.getInstance(context).getMyIcon();
    }

    public int updateStatus(Context context, int statusType) {
        LogApi.i("Contact_MyInfo", "updateStatus statusType : " + statusType);
        String capability = null;
        // Each status constant maps to its own value as a decimal string, for example
        // EN_STATUS_TYPE_BUSY (1) becomes "1"; any other value leaves capability null.
        switch (statusType) {
            case Presence.EN_STATUS_TYPE_ONLINE:
                capability = "0";
                break;
            case Presence.EN_STATUS_TYPE_BUSY:
                capability = "1";
                break;
            case Presence.EN_STATUS_TYPE_AWAY:
                capability = "2";
                break;
            case Presence.EN_STATUS_TYPE_CALLING:
                capability = "3";
                break;
            case Presence.EN_STATUS_TYPE_OFFLINE:
                capability = "4";
                break;
            case Presence.EN_STATUS_TYPE_MEETING:
                capability = "5";
                break;
            case Presence.EN_STATUS_TYPE_NO_DISTURBING:
                capability = "6";
                break;
            case Presence.EN_STATUS_TYPE_REPAST:
                capability = "7";
                break;
            default:
                break;
        }

        // Unknown status types are rejected before any upload and return UPDATE_ITEM_FAIL_UNKNOWN.
        if (null == capability) {
            LogApi.e("Contact_MyInfo", "updateStatus statusType is invalid, statusType : " + statusType);
            return UPDATE_ITEM_FAIL_UNKNOWN;
        }

        // item type 4 is the status item
        return updateItem(context, 4L, capability);
    }
}
