package com.huawei.rcs.contact;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapqCb;

/**
 * Takes the buddy infos of sciCapqCbNtyBuddyInfo: each buddy's presence and capability caches are
 * updated from the notification, then the change goes to the contact, recommend or stranger
 * listeners.
 */
final class BuddyInfoNotifyTask implements Runnable {
    private final CapabilityApiCallback callback;

    private final SciCapqCb.BUDDY_PRES_NTY_INFO[] buddyInfos;

    BuddyInfoNotifyTask(CapabilityApiCallback callback, SciCapqCb.BUDDY_PRES_NTY_INFO[] buddyInfos) {
        this.callback = callback;
        this.buddyInfos = buddyInfos;
    }

    @Override
    public final void run() {
        CapabilityApi api = callback.api;
        for (SciCapqCb.BUDDY_PRES_NTY_INFO buddyInfo : buddyInfos) {
            if (buddyInfo == null) {
                continue;
            }
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(buddyInfo.pcBuddyURI);
            if (null == pcOnlyUri || pcOnlyUri.trim().equals("")) {
                continue;
            }
            PresenceInfo2 presInfo = api.pres.get(pcOnlyUri);
            if (presInfo == null) {
                presInfo = new PresenceInfo2();
            }
            String oldIconMd5 = presInfo.md5;
            presInfo.updateByNotify(pcOnlyUri, buddyInfo);
            api.pres.put(pcOnlyUri, presInfo);

            ContactCapability capInfo = api.capabilities.get(pcOnlyUri);
            if (capInfo == null) {
                capInfo = new ContactCapability();
            }
            capInfo.updateFromPresInfo(pcOnlyUri, buddyInfo);
            api.capabilities.put(pcOnlyUri, capInfo);
            CapabilityApi.sendBuddyInfo(api, pcOnlyUri, oldIconMd5, buddyInfo.iRCSType, presInfo);
        }
    }
}
