/*
 * Signs a user in through a third-party login page and calls account query endpoints for the host
 * app. getInstance builds one shared instance, whose constructor derives four 32-character keys
 * from the device IMEI. tokenKey protects the login token kept in system settings, and userInfoKey
 * reads back the stored login info. eSurfingLogin opens AuthorizeActivity, saves the returned
 * token and user identity, and then strips the token from what it returns; eSurfingLoginOut clears
 * that token again. Every query posts through NetAccessRequest with the app id and secret read
 * from context2.
 */
package cn.com.chinatelecom.account.lib.third;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.ApiUrls;
import cn.com.chinatelecom.account.lib.Auth;
import cn.com.chinatelecom.account.lib.AuthorizeActivity;
import cn.com.chinatelecom.account.lib.MessageWaiter;
import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.cache.CacheHelper;
import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方账号服务开放
 *
 */
public class AccountAuthorize extends Auth {

    private static final String TAG = AccountAuthorize.class.getSimpleName();
    private static final String LOGIN_PATH = ApiUrls.httpsOpenUrl("api/clientSuit/wapLogin4third.do");// 第三方登录
    private static final String USER_INFO_PATH = ApiUrls.httpsOpenUrl("api/oauth2/account/getUserInfo.do");// 获取用户信息
    private static final String FULL_USER_INFO_PATH = ApiUrls.httpsOpenUrl("api/oauth2/account/getFullUserInfo.do");// 获取用户详细信息
    private static final String USER_COIN_PATH = ApiUrls.httpsOpenUrl("api/oauth2/llb/getUserCoin.do");// 获取蜜豆账户
    /**
     * The one shared instance. It is created by the first successful getInstance call and reset to
     * null when the SDK name check fails.
     */
    private static AccountAuthorize sInstance = null;
    private String tokenKey = "";// 登录tokenKey
    private String sessionKey = "";
    private String signKey = "";
    private String userInfoKey = "";// 保存基本登录信息的key
    /**
     * Used for settings access, device ids and app credentials. getInstance replaces it on every
     * later call, but the keys stay those derived from the first context.
     */
    private Context context2;// 上下文

    protected AccountAuthorize(Context context) {
        super();
        this.context2 = context;
        final String imei = DeviceInfoUtil.getIMEI(context);
        // Each key is a fixed prefix, the IMEI and a fixed suffix, and only the first 32
        // characters are kept when the result is longer. A 15-digit IMEI gives 10 + 15 + 22 = 47
        // characters, so the key is the prefix, the IMEI and the first 7 suffix characters.
        tokenKey = "le4rJ3jU34" + imei + "fIJ4D5IbF3DvJ3v9DF4D3d";
        if (tokenKey.length() != 32)
            tokenKey = tokenKey.substring(0, 32);
        sessionKey = "L8hIl39JI3" + imei + "ljl393j8lL3940jfl3k4j3";
        if (sessionKey.length() != 32)
            sessionKey = sessionKey.substring(0, 32);
        signKey = "JK83qljoi2" + imei + "keax301MDL2v80ASg2n7cc";
        if (signKey.length() != 32)
            signKey = signKey.substring(0, 32);
        userInfoKey = "Userinfoi2" + imei + "keax301MDL2v80ASg2n7cc";
        if (userInfoKey.length() != 32)
            userInfoKey = userInfoKey.substring(0, 32);
        refreshParams(context);
    }

    /**
     * 获取应用的authorize管理实例
     */
    public static synchronized AccountAuthorize getInstance(Activity context) {
        // The app id and secret must both be set. Otherwise a toast is shown and null is returned,
        // and any existing instance is left untouched.
        if (TextUtils.isEmpty(getAppId(context)) || TextUtils.isEmpty(getAppSecret(context))) {
            Logger.showToast(context, "初始化有误,请重新初始化!");
            return null;
        }
        if (sInstance == null) {
            sInstance = new AccountAuthorize(context);
            // An instance built while the SDK name is not SDK_THIRD is thrown away, so the next
            // call builds it again.
            if (sInstance.sdkName != EnumSdkName.SDK_THIRD) {
                Logger.showToast(context, "初始化EnumSdkName错误，请重新初始化!");
                sInstance = null;
            }
        } else {
            sInstance.context2 = context;
        }
        return sInstance;
    }

    /**
     * 从系统文件获取登录Token
     */
    private String loadToken() {
        // The settings entry name comes from the same decryptXXTea call used in saveToken and
        // eSurfingLoginOut, so all three address one entry. An empty entry is returned unchanged,
        // so after logout this yields an empty string without any decryption.
        String token = Settings.System.getString(context2.getContentResolver(), MULUtils.decryptXXTea("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F", "cn.com.chinatelecom.account"));
        if (!TextUtils.isEmpty(token)) {
            return MULUtils.decryptDESede(token, tokenKey);
        } else
            return token;
    }

    /**
     * 保存Token值
     *
     * @param token Token值
     */
    private boolean saveToken(String token) {
        return CacheHelper.saveOrUpdateSystemPutString(context2, MULUtils.decryptXXTea("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F", "cn.com.chinatelecom.account"), MULUtils.encryptDESede(token, tokenKey));
    }

    /**
     * 保存信息
     *
     * @param json 登录信息
     */
    private void saveLoginInfo(JSONObject json) {
        // Only a reply whose result is 0 is stored. A missing result defaults to -1 and is
        // ignored.
        if (json != null && json.optInt("result", -1) == 0) {
            saveBriefUserInfo(context2, json.optString("userName"), json.optString("userId"), json.optString("openId"));
            saveToken(json.optString("userToken"));
        }
    }

    /**
     * 第三方授权登录
     *
     * @param screenChoise      屏幕方向选择
     * @param hideTop           是否隐藏顶部
     * @param accountSwitchable 是否允许切换账号
     * @param showThirdLogin    要显示的第三方登录方式，为空时传空串
     * @param pageStyle         页面风格，为空时使用default
     * @param showSmsLogin      是否显示短信登录
     * @return 登录结果信息
     */
    public JSONObject eSurfingLogin(final int screenChoise, final boolean hideTop, final boolean accountSwitchable, final String showThirdLogin, final String pageStyle, final boolean showSmsLogin) {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("screenChoise", screenChoise);
        reqMap.put("timeStamp", System.currentTimeMillis());
        reqMap.put("isTryInput", "true");
        reqMap.put("hideTop", hideTop);
        reqMap.put("accountSwitchable", accountSwitchable);
        reqMap.put("showThirdLogin", TextUtils.isEmpty(showThirdLogin) ? "" : showThirdLogin);
        reqMap.put("pageStyle", TextUtils.isEmpty(pageStyle) ? "default" : pageStyle);
        reqMap.put("showSmsLogin", showSmsLogin);
        // Sends the token saved by an earlier login, or the empty string once eSurfingLoginOut has
        // cleared it.
        reqMap.put("userToken", loadToken());
        reqMap.put("imsi", DeviceInfoUtil.getIMSI(context2));
        MessageWaiter waiter = new MessageWaiter();
        // The waiter's messenger is handed to AuthorizeActivity, and the JSONObject in the reply
        // message's obj becomes the result.
        AuthorizeActivity.start(context2, LOGIN_PATH, clientParams, reqMap, waiter.getMessenger());
        Message message = waiter.waitForReply();
        JSONObject result = (JSONObject) message.obj;
        // Saving must come before userToken is removed, because saveLoginInfo reads the token from
        // this same object. Callers never see the token.
        saveLoginInfo(result);
        result.remove("userToken");
        return result;
    }

    /**
     * 获取账户状态信息
     */
    public JSONObject queryUserInfo(final String token) {
        // Wraps the caller's token with toAccessTokenMap and posts it. The full-info and coin
        // queries differ only in endpoint.
        return requestPost(USER_INFO_PATH, toAccessTokenMap(token));
    }

    /**
     * 获取用户详细信息
     */
    public JSONObject queryUserFullInfo(final String token) {
        return requestPost(FULL_USER_INFO_PATH, toAccessTokenMap(token));
    }

    /**
     * 获取蜜豆账户
     */
    public JSONObject queryUserCoin(final String token) {
        return requestPost(USER_COIN_PATH, toAccessTokenMap(token));
    }

    /**
     * 清除应用中的第三方账号信息
     */
    public boolean eSurfingLoginOut(String userId) {
        String sysToken = CacheHelper.getSystemString(context2, MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0", "cn.com.chinatelecom.account"));
        String loginInfo = MULUtils.decryptDESede(sysToken, userInfoKey);
        try {
            JSONObject json = new JSONObject(loginInfo);
            // The id may match either the stored userId or openId; on a match the token entry is
            // overwritten with "". A non-matching id, or any failure such as unparsable stored
            // info, returns false.
            if (userId.equals(json.optString("userId")) || userId.equals(json.optString("openId"))) {
                CacheHelper.saveOrUpdateSystemPutString(context2, MULUtils.decryptXXTea("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F", "cn.com.chinatelecom.account"), "");
                return true;
            }
        } catch (Exception e) {
            Logger.w(TAG, "eSurfingLoginOut throw Exception:", e);
        }
        return false;
    }

    public JSONObject requestPost(String url, Map<String, Object> params) {
        return requestPost(url, null, params);
    }

    public JSONObject requestPost(String url, Map<String, String> oauthHeader, Map<String, Object> params) {
        // Every request uses protocol version "v1.1" and takes the app id and secret from the
        // current context2.
        return NetAccessRequest.requestThirdPost("v1.1", getAppId(context2), getAppSecret(context2), url, oauthHeader, params);
    }

}
