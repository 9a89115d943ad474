package com.huawei.rcs.contact;

import android.content.ContentValues;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapqCb;

/**
 * Writes the buddy infos that the engine hands to sciCapqDbWriteBuddyInfo: each buddy's presence
 * goes into the presence cache, its presence and capability rows are queued for the provider, and
 * the change is passed on as for a notification.
 */
final class BuddyInfoWriteTask implements Runnable {
    private final CapabilityApiCallback callback;

    private final SciCapqCb.BUDDY_PRES_DB_INFO[] buddyInfos;

    BuddyInfoWriteTask(CapabilityApiCallback callback, SciCapqCb.BUDDY_PRES_DB_INFO[] buddyInfos) {
        this.callback = callback;
        this.buddyInfos = buddyInfos;
    }

    @Override
    public final void run() {
        CapabilityApi api = callback.api;
        for (SciCapqCb.BUDDY_PRES_DB_INFO buddyInfo : buddyInfos) {
            if (buddyInfo == null) {
                continue;
            }
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(buddyInfo.pcBuddyURI);
            if (null == pcOnlyUri || pcOnlyUri.trim().equals("")) {
                continue;
            }
            CapabilityApi.logBuddyPresDbInfo(api, "sciCapqDbWriteBuddyInfo", buddyInfo);
            PresenceInfo2 presInfo = api.pres.get(pcOnlyUri);
            if (presInfo == null) {
                presInfo = new PresenceInfo2();
            }
            String oldIconMd5 = presInfo.md5;
            presInfo.updateByDb(pcOnlyUri, buddyInfo);
            api.pres.put(pcOnlyUri, presInfo);

            ContactCapability capInfo = api.capabilities.get(pcOnlyUri);
            if (capInfo != null) {
                capInfo.setActiveStatus(buddyInfo.iActiveStatus);
                capInfo.setRcsType(buddyInfo.iRCSType);
                capInfo.setLastCheckTime(buddyInfo.iLastCheckTime);
            }

            ContentValues presValues = CapabilityApi.presToValues(api, pcOnlyUri, presInfo);
            if (presValues != null) {
                CapabilityApi.queueDbOperation(api, CapabilityProvider.CONTENT_PRESENCE_URI, presValues);
            }
            ContentValues capValues = CapabilityApi.getCapabilityValuesByPres(api, pcOnlyUri, buddyInfo);
            if (capValues != null) {
                CapabilityApi.queueDbOperation(api, CapabilityProvider.CONTENT_CAPABILITY_URI, capValues);
            }
            CapabilityApi.sendBuddyInfo(api, pcOnlyUri, oldIconMd5, buddyInfo.iRCSType, presInfo);
        }
    }
}
