/*
 * Holds a contact's presence: a friend relation value and a map of item values keyed by the TYPE_*
 * item codes. Package code fills the map with setPresToHashMap for text items and with
 * setPresPhotoToHashMap for photo items, which stores a URI rather than image data. getItemBitmap
 * uses that URI to find the PresenceInfo2 entry held by CapabilityApi, then decodes its icon file
 * from the app's files directory at reduced size.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.FileUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

public class Presence implements Serializable {
    public static final int PRESENCE_RULES_LST_URI = 0; 
    public static final int PRESENCE_RULES_LST_ACT_PRIVILEDGE = 1;

    public static final int  EN_STATUS_TYPE_ONLINE    = 0;
    public static final int  EN_STATUS_TYPE_BUSY      = 1;
    public static final int  EN_STATUS_TYPE_AWAY      = 2;
    public static final int  EN_STATUS_TYPE_CALLING   = 3;
    public static final int  EN_STATUS_TYPE_OFFLINE   = 4;
    public static final int  EN_STATUS_TYPE_MEETING   = 5;
    public static final int  EN_STATUS_TYPE_NO_DISTURBING = 6;
    public static final int  EN_STATUS_TYPE_REPAST    = 7;

    public static final int  EN_CAPQ_PRES_NORMAL      = 0;
    public static final int  EN_CAPQ_PRES_PENDING     = 1;
    public static final int  EN_CAPQ_PRES_ACTIVE      = 2;
    public static final int  EN_CAPQ_PRES_WAITING     = 3;
    public static final int  EN_CAPQ_PRES_DELING      = 4;
    public static final int  EN_CAPQ_PRES_BLOCK       = 5;
    public static final int  EN_CAPQ_PRES_BUFF        = 255;

    public static final int  TYPE_NOTE                = 0;
    public static final int  TYPE_NICKNAME            = 1;
    public static final int  TYPE_HOMEPAGE            = 2;
    public static final int  TYPE_SNS_ACCESS_INFO     = 3;
    public static final int  TYPE_STATUS              = 4;
    public static final int  TYPE_PHOTO               = 5;
    public static final int  TYPE_NOTENAME            = 7;
    public static final int  TYPE_ADD_BUDDY           = 10;
    public static final int  TYPE_RMV_BUDDY           = 11;
    public static final int  TYPE_GET_PRE_RULES       = 18;
    public static final int  TYPE_MOD_PRE_RULES       = 19;
    public static final int  TYPE_DEL_PRE_RULES       = 20;

    private int    friendRelation;
    /**
     * Values are Strings put in by the two setters; for photo items the String is a URI used as a
     * lookup key, not a file path.
     */
    private HashMap<Integer, Object> items;

    public Presence() {
        this.items = new HashMap<Integer, Object>();
    }

    protected void setFriendRelation(int friendRelation) {
        this.friendRelation = friendRelation;
    }

    public int getFriendRelation() {
        return this.friendRelation;
    }

    /**
     * The stored value is cast to String; an absent item gives null.
     */
    public String getItemString(int item) {
        return (String)this.items.get(item);
    }

    /**
     * Returns null when no URI is stored for the item or when CapabilityApi has no entry for it;
     * otherwise it returns what loadPhotoByPath decodes, which can also be null.
     */
    public Bitmap getItemBitmap(int item, Context context) {
        final String uri = (String)this.items.get(item);
        if (null == uri) {
            return null;
        }
        
        PresenceInfo2 presInfo = CapabilityApi.getInstance(context).getPres().get(uri);
        if (null == presInfo) {
            return null;
        }
        return  loadPhotoByPath(context, presInfo.iconPath);
    }

    private static Bitmap loadPhotoByPath(Context context, String filename) {
        if (filename == null || filename.trim().equals(""))
            return null;
        
        // Only the last path segment is kept and resolved under the app's files directory, so
        // "/data/x/icon.png" becomes <appPath>/files/icon.png; a slash only at index 0 is left in
        // place.
        if(filename.lastIndexOf("/") > 0) {
            filename = filename.substring(filename.lastIndexOf("/") + 1);
        }
        String newFilename = FileUtils.getAppPath(context) + "/files/" + filename;
        LogApi.d("Contact_Presence", "getPhotoByPath filename:" + filename + ", newFilename:" + newFilename);
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bmp = null;
        FileInputStream fileStream = null;
        try {
            // The first pass decodes bounds only, to fill in the image size; the sample size is
            // then chosen for a 90 by 90 target before the full decode, which limits the memory
            // used.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(newFilename, opts);
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = SysApi.BitmapUtils.calculateInSampleSize(opts, 90, 90);

            fileStream = new FileInputStream(newFilename);
            bmp = BitmapFactory.decodeStream(fileStream, null, opts);
            LogApi.d("Contact_Presence", "getPhotoByPath bitmap " + bmp);
        } catch (OutOfMemoryError e) {
            LogApi.e("Contact_Presence", "getPhotoByPath OutOfMemoryError Exception " + e.getMessage());
        } catch (FileNotFoundException e) {
            LogApi.e("Contact_Presence", "getPhotoByPath FileNotFoundException Exception " + e.getMessage());
        } catch (IOException e) {
            LogApi.e("Contact_Presence", "getPhotoByPath IOException Exception " + e.getMessage());
        }finally{
            // Once the stream is opened it is closed on every path; a failure to close is only
            // logged.
            try {
                if(fileStream != null){
                    fileStream.close();
                }
            } catch (Exception e) {
                LogApi.e("Contact_Presence", "getPhotoByPath Exception " + e.getMessage());
            }
        }
        return bmp;
    }

    protected int setPresToHashMap(Integer key, String value) {
        this.items.put(key, value);

        return 0;
    }
    
    protected int setPresPhotoToHashMap(Integer key, String value) {
        // Spaces and hyphens are removed before the value is reduced to its URI form; the result
        // is the key that getItemBitmap later looks up in CapabilityApi's presence map.
        final String uri = SysApi.PhoneUtils.getOnlyUri(value.replaceAll(" ", "").replaceAll("-", ""));
        this.items.put(key, uri);

        return 0;
    }
}
