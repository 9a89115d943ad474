/*
 * Serializable holder for one upgrade descriptor: download url and md5, whether it targets the app
 * or the system, per-language messages, app package and version, and the system match values that
 * CheckNeed tests. Every field is public and mutable. Defaults are empty strings, zero or fixed
 * booleans, so an unfilled bean carries no nulls. getMessageByLanguage picks the message for the
 * current language.
 */
package com.base.upgrade;

import android.text.TextUtils;

import com.jalnotor.sdk.param.Parameter;

import java.io.Serializable;

public class UpgradeBean implements Serializable {
    /**
     * Keeping this value lets serialized beans be read back after compatible field changes;
     * changing it makes older serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = 2179560047608991043L;

    /**
     * True sends CheckNeed down the app-version path; false uses the system filters.
     */
    public boolean isApp = true;

    public String url = "";

    public String md5 = "";

    public boolean isupgrade = false;

    public boolean interactive = true;

    public String msg = "";
    public String msg_zh = "";
    public String msg_zhhk = "";
    public String msg_en = "";
    public String msg_vie = "";
    public String msg_fil = "";
    public String msg_ko = "";
    public String msg_th = "";
    public String msg_ind = "";

    //app
    public String appPackageName = "";

    public String appVersionName = "";

    /**
     * CheckNeed requires this to be strictly greater than the installed version code, so the
     * default 0 never beats an installed code of 0 or more.
     */
    public int appVersionCode = 0;

    //系统
    public String systemHardware = "";

    public String systemProject = "";

    /**
     * The serial and MAC bounds are compared as text, ignoring case. With empty bounds, any
     * non-empty device value fails: it is at least "" but also above "".
     */
    public String systemSerialStart = "";

    public String systemSerialEnd = "";

    public String systemMacStart = "";

    public String systemMacEnd = "";

    public String systemVersion = "";

    public String systemChipType = "";

    public boolean systemBackup = false;

    @Override
    public String toString() {
        // The interactive flag is printed under the label "mode".
        return "isApp: " + isApp + ", url: " + url + ", md5: " + md5 + ", isupgrade: " + isupgrade + ", mode: " + interactive + ", msg: " + msg + ", msg_zh: " + msg_zh + ", msg_zhhk: " + msg_zhhk + ", msg_en: "
                + msg_en + ", msg_ko: " + msg_ko + ", msg_vie: " + msg_vie + ", msg_th: " + msg_th + ", msg_ind: "+msg_ind+ ", msg_fil: " + msg_fil + ", packageName: " + appPackageName + ", versionCode: " + appVersionCode + ", versionName: "
                + appVersionName + ", systemVersion: " + systemVersion + ", systemChipType: " + systemChipType + ", systemBackup: " + systemBackup + ", hardware: " + systemHardware + ", project: " + systemProject
                + ", serialStart: " + systemSerialStart + ", serialEnd: " + systemSerialEnd + ", macStart: " + systemMacStart + ", macEnd: " + systemMacEnd;
    }


    /**
     * 根据当前语言获取信息内容，没有对应语言的内容时用默认的msg
     *
     * @return 信息内容
     */
    public String getMessageByLanguage() {
        // Uses exact, case-sensitive matches on the language code. An unknown language, a null
        // language or an empty message for the matched language all fall back to msg. For example,
        // "zh_hk" with msg_zhhk empty returns msg.
        String msgCur = null;
        String language = Parameter.get("language");
        if (null != language) {
            if (language.equals(MopLanguage.EPG_LAG_ZH)) {
                msgCur = msg_zh;
            } else if (language.equals(MopLanguage.EPG_LAG_ZHHK)) {
                msgCur = msg_zhhk;
            } else if (language.equals(MopLanguage.EPG_LAG_EN)) {
                msgCur = msg_en;
            } else if(language.equals(MopLanguage.EPG_LAG_IND)){
                msgCur = msg_ind;
            } else if (language.equals(MopLanguage.EPG_LAG_KO)) {
                msgCur = msg_ko;
            } else if (language.equals(MopLanguage.EPG_LAG_FIL)) {
                msgCur = msg_fil;
            } else if (language.equals(MopLanguage.EPG_LAG_TH)) {
                msgCur = msg_th;
            } else if (language.equals(MopLanguage.EPG_LAG_VIE)) {
                msgCur = msg_vie;

            }
        }
        if (TextUtils.isEmpty(msgCur)) {
            msgCur = msg;
        }
        return msgCur;
    }

}
