package com.quabera.video.monitor.utils;

import android.text.TextUtils;
import android.util.Log;

import com.jalnotor.sdk.soap.SoapClient;

public class UrlUtils {

    private static final String TAG="UrlUtils";

    /**
     * Scheme prefix, so every URL built here uses plain http.
     */
    private static final String Http_base = "http://";


    public static String getBindCameraUrl() {
        String reqUri = "";
        if(TextUtils.isEmpty(SoapClient.getEPX()))
        {
            return  reqUri;
        }

        reqUri = Http_base + SoapClient.getEPX()+"/epgx/camera/bind";
        Log.i(TAG,"getBindCameraUrl reqUri: "+reqUri);

        return reqUri;
    }

    public static String getUnBindCameraUrl() {
        String reqUri = "";
        if(TextUtils.isEmpty(SoapClient.getEPX()))
        {
            return  reqUri;
        }

        reqUri = Http_base + SoapClient.getEPX()+"/epgx/camera/unbind";
        Log.i(TAG,"getUnBindCameraUrl reqUri: "+reqUri);

        return reqUri;
    }
    public static String getSetCameraParamsUrl() {
        String reqUri = "";
        if(TextUtils.isEmpty(SoapClient.getEPX()))
        {
            return  reqUri;
        }

        reqUri = Http_base + SoapClient.getEPX()+"/epgx/camera/config";
        Log.i(TAG,"getSetCameraParamsUrl reqUri: "+reqUri);

        return reqUri;
    }

    /**
     * cameraUid is placed into the path exactly as given, with no URL encoding. Example: c1 gives
     * the path /epgx/camera/c1/users.
     */
    public static String getCameraUsersUrl(String cameraUid) {
        String reqUri = "";
        if(TextUtils.isEmpty(SoapClient.getEPX()))
        {
            return  reqUri;
        }

        reqUri = Http_base + SoapClient.getEPX()+"/epgx/camera/"+cameraUid+"/users";
        Log.i(TAG,"getCameraUsersUrl reqUri: "+reqUri);

        return reqUri;
    }

    public static String getUserBindSucUrl() {
        String reqUri = "";
        if(TextUtils.isEmpty(SoapClient.getEPX()))
        {
            return  reqUri;
        }

        reqUri = Http_base + SoapClient.getEPX()+"/epgx/camera/binding/pass";
        Log.i(TAG,"getUserBindSucUrl reqUri: "+reqUri);

        return reqUri;
    }


    /**
     * userid is appended unencoded as the last path segment.
     */
    public static String getUserBindCameraListUrl(String userid) {
        String reqUri = "";
        if(TextUtils.isEmpty(SoapClient.getEPX()))
        {
            return  reqUri;
        }

        reqUri = Http_base + SoapClient.getEPX()+"/epgx/camera/list/"+userid;
        Log.i(TAG,"getUserBindCameraListUrl reqUri: "+reqUri);

        return reqUri;
    }

    /**
     * userid is appended unencoded as the last path segment, as in the bound-list URL.
     */
    public static String getUserCurCameraUrl(String userid) {
        String reqUri = "";
        if(TextUtils.isEmpty(SoapClient.getEPX()))
        {
            return  reqUri;
        }

        reqUri = Http_base + SoapClient.getEPX()+"/epgx/camera/current/"+userid;
        Log.i(TAG,"getUserCurCameraUrl reqUri: "+reqUri);

        return reqUri;
    }

    public static String getUserSwitchCameraUrl() {
        String reqUri = "";
        if(TextUtils.isEmpty(SoapClient.getEPX()))
        {
            return  reqUri;
        }

        reqUri = Http_base + SoapClient.getEPX()+"/epgx/camera/switch";
        Log.i(TAG,"getUserCurCameraUrl reqUri: "+reqUri);

        return reqUri;
    }
    /**
     * Builds a paged query with cameraUid, pageindex and pagesize as query parameters, then adds
     * the token. Example: uid c1, page 0 and size 20 give
     * .../messages?cameraUid=c1&pageindex=0&pagesize=20&token= followed by the token. None of the
     * values is URL-encoded.
     */
    public static String getCameraNotificationListUrl(String cameraUid,int pageIndex,int pagesize) {
        String reqUri = "";
        if(TextUtils.isEmpty(SoapClient.getEPX()))
        {
            return  reqUri;
        }

        reqUri = Http_base + SoapClient.getEPX()+"/epgx/camera/messages?"
                +"cameraUid="+cameraUid+"&pageindex="+pageIndex+"&pagesize="+pagesize;
        // logged before the token is appended so the token stays out of the log
        Log.i(TAG,"getUserCurCameraUrl reqUri: "+reqUri);
        reqUri = reqUri+"&token="+SoapClient.getEpgsToken();

        return reqUri;
    }
    public static String getAddNotificationUrl() {
        String reqUri = "";
        if(TextUtils.isEmpty(SoapClient.getEPX()))
        {
            return  reqUri;
        }

        reqUri = Http_base + SoapClient.getEPX()+"/epgx/camera/messages/add";
        Log.i(TAG,"getUserCurCameraUrl reqUri: "+reqUri);

        return reqUri;
    }
    public static String getSetNotificationReadedUrl() {
        String reqUri = "";
        if(TextUtils.isEmpty(SoapClient.getEPX()))
        {
            return  reqUri;
        }

        reqUri = Http_base + SoapClient.getEPX()+"/epgx/camera/messages/beenread";
        Log.i(TAG,"getUserCurCameraUrl reqUri: "+reqUri);

        return reqUri;
    }

    public static String getDelNotificationUrl() {
        String reqUri = "";
        if(TextUtils.isEmpty(SoapClient.getEPX()))
        {
            return  reqUri;
        }

        reqUri = Http_base + SoapClient.getEPX()+"/epgx/camera/messages/delete";
        Log.i(TAG,"getUserCurCameraUrl reqUri: "+reqUri);

        return reqUri;
    }
    /**
     * Unlike the other builders, this one does not log the URL it returns.
     */
    public static String getCameraProduct() {
        String reqUri = "";
        if(TextUtils.isEmpty(SoapClient.getEPX()))
        {
            return  reqUri;
        }

        reqUri = Http_base + SoapClient.getEPX()+"/epgx/camera/productList";

        return reqUri;
    }

    public static String getShareCameraUrl() {
        String reqUri = "";
        if(TextUtils.isEmpty(SoapClient.getEPX()))
        {
            return  reqUri;
        }

        reqUri = Http_base + SoapClient.getEPX()+"/epgx/camera/share";
        Log.i(TAG,"getBindCameraUrl reqUri: "+reqUri);

        return reqUri;
    }

    public static String getRecommendCameraUrl() {
        String reqUri = "";
        if(TextUtils.isEmpty(SoapClient.getEPX()))
        {
            return  reqUri;
        }

        reqUri = Http_base + SoapClient.getEPX()+"/epgx/camera/referrer";
        Log.i(TAG,"getRecommendCameraUrl reqUri: "+reqUri);

        return reqUri;
    }

}
