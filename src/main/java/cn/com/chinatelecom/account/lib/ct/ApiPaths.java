/*
 * Holds the absolute endpoint URLs the SDK calls, each built from a relative path by one of the
 * UrlBuilder helpers chosen per group: sdkWapUrl for SDK web pages, apiUrl for JSON service calls,
 * oauthUrl for the OAuth callback and wapUrl for the register and password pages. The fields are
 * computed once when the class is first initialised. Because they come from method calls they are
 * not compile-time constants, so callers read them at run time rather than having them inlined.
 */
package cn.com.chinatelecom.account.lib.ct;

import cn.com.chinatelecom.account.lib.UrlBuilder;

public class ApiPaths {
    public final static String wapIndex = UrlBuilder.sdkWapUrl("sdk/wap/index.do");
    public final static String wapAccountCheck = UrlBuilder.sdkWapUrl("sdk/wap/accountCheck.do");  //天翼账号检测
    public final static String wapSecurityCenter = UrlBuilder.sdkWapUrl("sdk/wap/securityCenter.do");  //安全中心
    public final static String wapAccountInfo = UrlBuilder.sdkWapUrl("sdk/wap/accountInfo.do");  //天翼账号信息
    public final static String wapDiscover = UrlBuilder.sdkWapUrl("sdk/wap/discover.do");  //发现
    public final static String wapAbout = UrlBuilder.sdkWapUrl("sdk/wap/about.do");  //关于
    public final static String sdkAccountLogin = UrlBuilder.apiUrl("api/clientSuit/sdkAccountLogin.do");
    public final static String sdkAutoLogin = UrlBuilder.apiUrl("api/clientSuit/sdkAutoLogin.do");
    public final static String sdkLogin = UrlBuilder.apiUrl("api/clientSuit/sdkLogin.do");
    /**
     * clientAutoLogin and autoLogin further down are built from the same path, so the two fields
     * hold equal strings.
     */
    public final static String clientAutoLogin = UrlBuilder.apiUrl("api/clientSuit/autoLogin.do");
    public final static String wapLogin4ct = UrlBuilder.apiUrl("api/clientSuit/wapLogin4ct.do");
    /**
     * Only this entry uses oauthUrl and ends in .jsp rather than .do.
     */
    public final static String oauthLoginCallback = UrlBuilder.oauthUrl("api/oauthLoginSuitCallBack.jsp");
    public final static String wapRegister = UrlBuilder.wapUrl("wap/register.do");
    public final static String wapFindPwd = UrlBuilder.wapUrl("wap/findPwd.do");
    /**
     * SmsLoginHelper first posts to oneKeyLoginCmd to obtain the gateway number and command text,
     * then polls oneKeyLogin with that text to fetch the login result.
     */
    public final static String oneKeyLoginCmd = UrlBuilder.apiUrl("api/oneKeyLogin/getLoginCmd.do");
    public final static String oneKeyLogin = UrlBuilder.apiUrl("api/oneKeyLogin/login.do");
    public final static String userToken = UrlBuilder.apiUrl("api/clientSuit/getUserToken.do");
    public final static String userInfo = UrlBuilder.apiUrl("api/account/getUserInfo.do");
    /**
     * ctPackage and ctBalance sit under api/account together with userInfo, not under
     * api/clientSuit.
     */
    public final static String ctPackage = UrlBuilder.apiUrl("api/account/queryCTPackage.do");
    public final static String ctBalance = UrlBuilder.apiUrl("api/account/queryCTUserCurrentBalance.do");
    public final static String weChatTokenVerify = UrlBuilder.apiUrl("api/clientSuit/weChatTokenVerify.do");
    public final static String weChatCodeVerify = UrlBuilder.apiUrl("api/clientSuit/weChatCodeVerify.do");
    public final static String qqTokenVerify = UrlBuilder.apiUrl("api/clientSuit/qqTokenVerify.do");
    public final static String weiboTokenVerify = UrlBuilder.apiUrl("api/clientSuit/weiBoTokenVerify.do");
    public final static String unifyLessLoginSafe = UrlBuilder.apiUrl("api/account/unifyLessLoginSafe.do");
    public final static String queryMdnByImsi = UrlBuilder.apiUrl("api/clientSuit/queryMDNByIMSI.do");
    public final static String dynamicNo = UrlBuilder.apiUrl("api/clientSuit/getDynamicNo.do");
    public final static String passwordDynamic = UrlBuilder.apiUrl("api/clientSuit/getPasswordDynamic.do");
    public final static String verify189Pwd = UrlBuilder.apiUrl("api/clientSuit/verify189Pwd.do");
    public final static String querySimAppId = UrlBuilder.apiUrl("api/clientSuit/querySimAppId.do");


    /**
     * The entries from here on are all built with apiUrl under api/clientSuit.
     */
    public final static String autoLogin = UrlBuilder.apiUrl("api/clientSuit/autoLogin.do");
    public final static String gatewayConfig = UrlBuilder.apiUrl("api/clientSuit/getGatewayConfig.do");
    public final static String wholeNetWorkGateway = UrlBuilder.apiUrl("api/clientSuit/wholeNetWorkGateway.do");
    public final static String logon = UrlBuilder.apiUrl("api/clientSuit/logon.do");
    public final static String dynamicLogin = UrlBuilder.apiUrl("api/clientSuit/dynamicLogin.do");
    public final static String querySwitchStatus = UrlBuilder.apiUrl("api/clientSuit/querySwitchStatus.do");
    public final static String setUserSwitchStatus = UrlBuilder.apiUrl("api/clientSuit/setUserSwitchStatus.do");
    public final static String allUserDeviceInfo = UrlBuilder.apiUrl("api/clientSuit/getAllUserDeviceInfo.do");
    public final static String delAllUserDeviceInfo = UrlBuilder.apiUrl("api/clientSuit/delAllUserDeviceInfo.do");
    public final static String delUserDeviceInfo = UrlBuilder.apiUrl("api/clientSuit/delUserDeviceInfo.do");
    public final static String secondAuthDynamicLogin = UrlBuilder.apiUrl("api/clientSuit/secondAuthDynamicLogin.do");

}
