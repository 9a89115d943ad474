/*
 * Holds language names, short language codes and value codes as string constants, plus three
 * shared static lists. UpgradeBean.getMessageByLanguage matches the "language" parameter against
 * the EPG_LAG_* codes to choose a message field.
 */
package com.base.upgrade;

import java.util.ArrayList;

public class MopLanguage {

    public static final String EPG_EN = "english";

    public static final String EPG_CN = "chinese";

    public static final String EPG_PLI = "philippine";

    public static final String EPG_VIE = "vietnam";

    public static final String EPG_IND = "indonesia";

    public static final String EPG_THA = "thailand";

    public static final String EPG_KR = "korean";

    /**
     * Codes are matched with equals, so case and the exact form count: "zh_hk" matches
     * EPG_LAG_ZHHK but "zh_HK" does not.
     */
    public static final String EPG_LAG_EN = "en";

    public static final String EPG_LAG_ZH = "zh";

    public static final String EPG_LAG_ZHHK = "zh_hk";

    public static final String EPG_LAG_FIL = "fil";

    public static final String EPG_LAG_VIE = "vie";

    public static final String EPG_LAG_IND = "ind";

    public static final String EPG_LAG_TH = "th";

    public static final String EPG_LAG_KO = "ko";

    public static final String VALUES_PLI = "ph";

    public static final String VALUES_VIE = "vi";

    public static final String VALUES_IND = "in";

    public static final String VALUES_THA = "th";

    /**
     * These lists are static and mutable, start empty and are shared by all users of the class.
     */
    public static ArrayList<String> mListEpgLanguage = new ArrayList<String>();

    public static ArrayList<String> mListEpg = new ArrayList<String>();

    public static ArrayList<String> mListLanguage = new ArrayList<String>();

}
