/*
 * Mutable holder for configuration values, each exposed through a plain getter and setter with no
 * validation or conversion. Most entries are text and stay null until set, while the upload
 * limits, two flags and video_stream_size begin with defaults at construction. toString gathers
 * most fields into one line for logging.
 */
package com.base.config;

public class ConfigData {

    /**
     * Every string field here starts as null; a caller that formats, parses or compares one before
     * its setter has run must handle null.
     */
    private String about;
    private String advise;
    /**
     * Stored as the raw string; any version comparison is left to the caller.
     */
    private String android_version;
    private String cart;
    private String cart_url;
    private String check;
    private String feedback;
    private String flow;
    private String flow_url;
    private String function;
    private String function_url;
    private String loginremind_dx_auto;
    private String loginremind_dx_auto_title;
    private String loginremind_dx_get;
    private String loginremind_no_dx;
    private String loginremind_no_dx_title;
    private String loginremind_no_regis_title;
    private String membership;
    private String message_center;
    private String multiscreen;
    /**
     * Held as text rather than a number, so a caller needing the delay must parse it, and parsing
     * throws while it is still null.
     */
    private String notify_delay_time;
    private String notify_no_wifi;
    private String notify_no_wifi_title;
    private String open_menber_content;
    private String quality_auto_live;
    private String quality_auto_vod;
    private String referrer;
    private String remote;
    private String share;
    private String share_content;
    private String subscrib;
    private String uploadmedia;
    private String wifiToMobileContent;

    /**
     * Defaults stand until a setter overrides them: imageSize 10, videoSize 100, imageNum 15,
     * videoNum 5. The setters accept any int, including zero or negatives, so range checks fall to
     * whoever reads these.
     */
    private int imageSize = 10;
    private int videoSize = 100;
    private int imageNum = 15;
    private int videoNum = 5;
    /**
     * A fresh instance reports isShowWifiToMobile true and isForbidSignUpForUGC false until
     * configuration changes them.
     */
    private boolean isShowWifiToMobile = true;
    private boolean isForbidSignUpForUGC = false;

    /**
     * The getter shares the field's is-prefixed name, so bean introspection sees the property as
     * forbidSignUpForUGC.
     */
    public boolean isForbidSignUpForUGC() {
        return isForbidSignUpForUGC;
    }

    public void setForbidSignUpForUGC(boolean isForbidSignUpForUGC) {
        this.isForbidSignUpForUGC = isForbidSignUpForUGC;
    }

    public String getWifiToMobileContent() {
        return wifiToMobileContent;
    }

    /**
     * The parameter name differs from the field, but the value is stored exactly as given, with no
     * trimming or null check.
     */
    public void setWifiToMobileContent(String wifiToMobile) {
        wifiToMobileContent = wifiToMobile;
    }

    public boolean isShowWifiToMobile() {
        return isShowWifiToMobile;
    }

    public void setShowWifiToMobile(boolean isShowWifiToMobile) {
        this.isShowWifiToMobile = isShowWifiToMobile;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getOpen_menber_content() {
        return open_menber_content;
    }

    public void setOpen_menber_content(String open_menber_content) {
        this.open_menber_content = open_menber_content;
    }

    /**
     * Pairs with function_url below; the two are set independently, so one may be present while
     * the other is still null.
     */
    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getFunction_url() {
        return function_url;
    }

    public void setFunction_url(String function_url) {
        this.function_url = function_url;
    }

    /**
     * Returns whatever int was last stored; with no setter call, 10 comes back.
     */
    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    /**
     * Returns whatever int was last stored; with no setter call, 15 comes back.
     */
    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    /**
     * The loginremind entries are independent strings; setting one leaves the matching title field
     * untouched, so each text and title pair must be set separately.
     */
    public String getLoginremind_dx_auto() {
        return loginremind_dx_auto;
    }

    public void setLoginremind_dx_auto(String loginremind_dx_auto) {
        this.loginremind_dx_auto = loginremind_dx_auto;
    }

    public String getLoginremind_dx_get() {
        return loginremind_dx_get;
    }

    public void setLoginremind_dx_get(String loginremind_dx_get) {
        this.loginremind_dx_get = loginremind_dx_get;
    }

    public String getLoginremind_no_dx() {
        return loginremind_no_dx;
    }

    public void setLoginremind_no_dx(String loginremind_no_dx) {
        this.loginremind_no_dx = loginremind_no_dx;
    }

    public String getLoginremind_no_regis_title() {
        return loginremind_no_regis_title;
    }

    public void setLoginremind_no_regis_title(String loginremind_no_regis_title) {
        this.loginremind_no_regis_title = loginremind_no_regis_title;
    }

    public String getLoginremind_dx_auto_title() {
        return loginremind_dx_auto_title;
    }

    public void setLoginremind_dx_auto_title(String loginremind_dx_auto_title) {
        this.loginremind_dx_auto_title = loginremind_dx_auto_title;
    }

    public String getLoginremind_no_dx_title() {
        return loginremind_no_dx_title;
    }

    public void setLoginremind_no_dx_title(String loginremind_no_dx_title) {
        this.loginremind_no_dx_title = loginremind_no_dx_title;
    }

    /**
     * Title companion to notify_no_wifi; like the other text fields it is null until set.
     */
    public String getNotify_no_wifi_title() {
        return notify_no_wifi_title;
    }

    public void setNotify_no_wifi_title(String notify_no_wifi_title) {
        this.notify_no_wifi_title = notify_no_wifi_title;
    }

    public String getMembership() {
        return membership;
    }

    public void setMembership(String membership) {
        this.membership = membership;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getCart() {
        return cart;
    }

    public void setCart(String cart) {
        this.cart = cart;
    }

    public String getSubscrib() {
        return subscrib;
    }

    public void setSubscrib(String subscrib) {
        this.subscrib = subscrib;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getMultiscreen() {
        return multiscreen;
    }

    public void setMultiscreen(String multiscreen) {
        this.multiscreen = multiscreen;
    }

    public String getRemote() {
        return remote;
    }

    public void setRemote(String remote) {
        this.remote = remote;
    }

    public String getUploadmedia() {
        return uploadmedia;
    }

    public void setUploadmedia(String uploadmedia) {
        this.uploadmedia = uploadmedia;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getAdvise() {
        return advise;
    }

    public void setAdvise(String advise) {
        this.advise = advise;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    /**
     * Paired with quality_auto_live; neither has a default, so each must be set on its own before
     * use.
     */
    public String getQuality_auto_vod() {
        return quality_auto_vod;
    }

    public void setQuality_auto_vod(String quality_auto_vod) {
        this.quality_auto_vod = quality_auto_vod;
    }

    public String getQuality_auto_live() {
        return quality_auto_live;
    }

    public void setQuality_auto_live(String quality_auto_live) {
        this.quality_auto_live = quality_auto_live;
    }

    /**
     * URL fields are stored unchecked; nothing here verifies the format on set or on read.
     */
    public String getFlow_url() {
        return flow_url;
    }

    public void setFlow_url(String flow_url) {
        this.flow_url = flow_url;
    }

    public String getCart_url() {
        return cart_url;
    }

    public void setCart_url(String cart_url) {
        this.cart_url = cart_url;
    }

    public String getAndroid_version() {
        return android_version;
    }

    public void setAndroid_version(String android_version) {
        this.android_version = android_version;
    }

    public String getNotify_no_wifi() {
        return notify_no_wifi;
    }

    public void setNotify_no_wifi(String notify_no_wifi) {
        this.notify_no_wifi = notify_no_wifi;
    }

    /**
     * Returns the raw text; a stored "30", for example, must be parsed by the caller to get the
     * number 30.
     */
    public String getNotify_delay_time() {
        return notify_delay_time;
    }

    public void setNotify_delay_time(String notify_delay_time) {
        this.notify_delay_time = notify_delay_time;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getMessage_center() {
        return message_center;
    }

    public void setMessage_center(String message_center) {
        this.message_center = message_center;
    }

    /**
     * Returns "512" on a fresh instance, because the field initializer below runs during
     * construction even though it is declared after the accessors.
     */
    public String getVideo_stream_size() {
        return video_stream_size;
    }

    /**
     * Accepts any string, including null, which replaces the "512" default.
     */
    public void setVideo_stream_size(String video_stream_size) {
        this.video_stream_size = video_stream_size;
    }

    /**
     * Its position after the accessors does not matter: field initializers run in textual order
     * during construction, before any accessor can be called.
     */
    private String video_stream_size = "512";

    /**
     * Builds one line by concatenating fields; null strings print as the word null, and
     * wifiToMobileContent, isShowWifiToMobile and isForbidSignUpForUGC are left out, so they never
     * appear in this output.
     */
    @Override
    public String toString() {
        return "ConfigData [loginremind_dx_auto=" + loginremind_dx_auto + ", loginremind_dx_get=" + loginremind_dx_get + ", loginremind_no_dx="
                + loginremind_no_dx + ", notify_no_wifi=" + notify_no_wifi + ", loginremind_no_regis_title=" + loginremind_no_regis_title
                + ", loginremind_dx_auto_title=" + loginremind_dx_auto_title + ", loginremind_no_dx_title=" + loginremind_no_dx_title
                + ", notify_no_wifi_title=" + notify_no_wifi_title + ", notify_delay_time=" + notify_delay_time + ", membership=" + membership
                + ", flow=" + flow + ", cart=" + cart + ", subscrib=" + subscrib + ", feedback=" + feedback + ", check=" + check + ", multiscreen="
                + multiscreen + ", remote=" + remote + ", uploadmedia=" + uploadmedia + ", share=" + share + ", advise=" + advise + ", about=" + about
                + ", referrer=" + referrer + ", quality_auto_vod=" + quality_auto_vod + ", quality_auto_live=" + quality_auto_live + ", flow_url="
                + flow_url + ", cart_url=" + cart_url + ", android_version=" + android_version + ", imageSize=" + imageSize + ", videoSize="
                + videoSize + ", imageNum=" + imageNum + ", videoNum=" + videoNum + ", function=" + function + ", function_url=" + function_url
                + ", open_menber_content=" + open_menber_content + ", share_content=" + share_content + ", message_center=" + message_center
                + ", video_stream_size= " + video_stream_size + "]";
    }

}
