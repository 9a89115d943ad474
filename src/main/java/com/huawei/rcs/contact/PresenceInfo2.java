/*
 * Serializable presence record for one buddy. Its public fields are filled from either a presence
 * notification or a database row, both provided by SciCapqCb. Both update methods overwrite the
 * same identity and profile fields and reset lastUpdate to 0. Only the database path also copies
 * the auto-discovery flag and both etags. toSummary copies a fixed subset into a PresenceInfo.
 */
package com.huawei.rcs.contact;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCapqCb;

import java.io.Serializable;
import java.util.HashMap;

public final class PresenceInfo2 implements Serializable {
    public HashMap<String, Object> attributes = new HashMap();
    public int autoDiscoveryFlag = 0;
    public boolean autoDiscovered = false;
    /**
     * Fields start as empty strings and keep those values until an update copies in whatever the
     * callback struct holds.
     */
    public String etag = "";
    public String md5 = "";
    public String hdEtag = "";
    public String buddyKey = "";
    public String buddyUri = "";
    /**
     * The group name starts as "rcs" until an update overwrites it.
     */
    public String groupName = "rcs";
    public String iconPath = "";
    public String hdIconPath = "";
    public String nickName = "";
    public String localNickName = "";
    public String homePage = "";
    public String socialNetwork = "";
    public String selfNote = "";
    public int friendRelation = 0;
    public int deviceType = 0;
    public long lastUpdate = 0;
    public boolean read = false;
    public long peerUserType = 0;
    public boolean blocked = false;
    public int status = 0;
    public boolean supportsNab = false;

    /**
     * A null buddyInfo is logged and ignored, leaving every field unchanged. This path never
     * touches etag, hdEtag or autoDiscoveryFlag, so values from an earlier updateByDb survive.
     */
    public final void updateByNotify(String buddyKey, SciCapqCb.BUDDY_PRES_NTY_INFO buddyInfo) {
        if (buddyInfo == null) {
            LogApi.d("Contact_PresAllInfo", "updataPresByNty buddyInfo is null.");
            return;
        }
        this.buddyKey = buddyKey;
        this.buddyUri = buddyInfo.pcBuddyURI;
        this.friendRelation = buddyInfo.iFriendRelation;
        this.deviceType = buddyInfo.iDeviceType;
        this.groupName = buddyInfo.pcGrpName;
        this.iconPath = buddyInfo.pcIconPath;
        this.md5 = buddyInfo.pcMD5;
        this.hdIconPath = buddyInfo.pcHDIconPath;
        this.nickName = buddyInfo.pcNickName;
        this.localNickName = buddyInfo.pcLocalNickName;
        this.homePage = buddyInfo.pcHomePage;
        this.socialNetwork = buddyInfo.pcSocialNetwork;
        this.selfNote = buddyInfo.pcSelfNote;
        this.lastUpdate = 0;
    }

    /**
     * A null buddyInfo is logged and ignored. Otherwise this copies everything updateByNotify
     * copies, plus autoDiscoveryFlag, etag and hdEtag, and resets lastUpdate to 0.
     */
    public final void updateByDb(String buddyKey, SciCapqCb.BUDDY_PRES_DB_INFO buddyInfo) {
        if (buddyInfo == null) {
            LogApi.d("Contact_PresAllInfo", "updataPresByDb buddyInfo is null.");
            return;
        }
        this.buddyKey = buddyKey;
        this.buddyUri = buddyInfo.pcBuddyURI;
        this.autoDiscoveryFlag = buddyInfo.iAutoDiscoveryFlag;
        this.friendRelation = buddyInfo.iFriendRelation;
        this.deviceType = buddyInfo.iDeviceType;
        this.groupName = buddyInfo.pcGrpName;
        this.iconPath = buddyInfo.pcIconPath;
        this.etag = buddyInfo.pcEtag;
        this.md5 = buddyInfo.pcMD5;
        this.hdIconPath = buddyInfo.pcHDIconPath;
        this.hdEtag = buddyInfo.pcHDEtag;
        this.nickName = buddyInfo.pcNickName;
        this.localNickName = buddyInfo.pcLocalNickName;
        this.homePage = buddyInfo.pcHomePage;
        this.socialNetwork = buddyInfo.pcSocialNetwork;
        this.selfNote = buddyInfo.pcSelfNote;
        this.lastUpdate = 0;
    }

    /**
     * Returns null for null input. The mapping is fixed: friendRelation to friend relation,
     * deviceType to presence level, groupName to note, nickName to FT status, localNickName to
     * video status, homePage to IM status, socialNetwork to social status, selfNote to default
     * status. No other field is copied.
     */
    public static PresenceInfo toSummary(PresenceInfo2 src) {
        if (src == null) {
            return null;
        }
        PresenceInfo simpler = new PresenceInfo();
        simpler.setFriendRelation(src.friendRelation);
        simpler.setPresenceLevel(src.deviceType);
        simpler.setNote(src.groupName);
        simpler.setFtStatus(src.nickName);
        simpler.setVideoStatus(src.localNickName);
        simpler.setImStatus(src.homePage);
        simpler.setSocialStatus(src.socialNetwork);
        simpler.setDefaultStatus(src.selfNote);
        return simpler;
    }
}
