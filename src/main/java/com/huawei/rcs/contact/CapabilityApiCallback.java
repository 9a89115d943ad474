/*
 * Serves as the SciCapqCb.Callback that the capability and presence engine calls to read and write
 * peer capabilities, buddy presence and the user's own information, and to report results. Every
 * method works on the one CapabilityApi given at construction: it reads or updates that object's
 * in-memory maps (capabilities, pres, recommends, strangers, idToOnlyUri) keyed by the only-URI
 * from SysApi.PhoneUtils.getOnlyUri, and it writes rows through CapabilityProvider or the content
 * resolver. Most changes end in a local broadcast. Batch reads and buddy writes are handed to
 * threads or CapabilityApi.executor, so those callbacks return before the work is done. Each int
 * result is 0 for success and 1 for a rejected or failed request.
 */
package com.huawei.rcs.contact;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCapqCb;
import com.huawei.sci.SciCfg;

import java.io.File;

/**
 * 功能能力回调
 */
final class CapabilityApiCallback implements SciCapqCb.Callback {

    /**
     * 所属的 CapabilityApi
     */
    final CapabilityApi api;

    /**
     * 功能能力回调
     * 
     * @param api
     *            所属的 CapabilityApi
     * @see CapabilityApiCallback
     */
    CapabilityApiCallback(CapabilityApi api) {
        // Every callback reads and changes the caches on this object, so one instance should be
        // registered per CapabilityApi.
        this.api = api;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqDbClear() {
        // Wipes all cached capability, presence, recommend and stranger data and the matching
        // provider tables, so the next reads start from an empty store.
        LogApi.d("Contact_CapabilityApi", "sciCapqDbClear enter.");
        api.pres.clear();
        api.capabilities.clear();
        api.recommends.clear();
        api.strangers.clear();
        api.idToOnlyUri.clear();
        // Resets the temporary id counter with -11, the value from which later RecommendInfo ids
        // are handed out downward in sciCapqCbNtyPeerUserInfo.
        CapabilityApi.resetTempId(api, -11L);

        // Queued provider writes are dropped along with the caches, and canScheduleUpdate is set
        // back to true so a new update can be scheduled.
        api.pendingOperations.clear();
        api.canScheduleUpdate = true;
        // initMyInfo runs before the my-info table is cleared, which gives the user's own record
        // fresh in-memory defaults.
        api.initMyInfo();
        CapabilityProvider.clearTable(CapabilityProvider.CONTENT_MYINFO_URI);
        CapabilityProvider.clearTable(CapabilityProvider.CONTENT_CAPABILITY_URI);
        CapabilityProvider.clearTable(CapabilityProvider.CONTENT_PRESENCE_URI);
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqDbReadCapInfo(final long dwCookie, final String pcUri, final SciCapqCb.CAP_INFO[] stCapInfo) {
        // Lookups use the only-URI, so two URI spellings that getOnlyUri reduces to the same key
        // share one capability entry.
        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
        // A null, empty or blank only-URI is refused with 1 before any lookup.
        if (null == pcOnlyUri || pcOnlyUri.trim().equals("")) {
            return 1;
        }
        ContactCapability capInfo = api.capabilities.get(pcOnlyUri);
        // 没有找到capInfo，返回失败
        if (null == capInfo) {
            LogApi.d("Contact_CapabilityApi", "sciCapqDbReadCapInfo no capability, return failed " + "pcUri = " + pcUri
                    + ", pcOnlyUri = " + pcOnlyUri);
            return 1;
        }
        // 找到capInfo，返回成功，并将值赋值

        stCapInfo[0].iRCSType = capInfo.getRcsType();
        stCapInfo[0].iActiveStatus = capInfo.getActiveStatus();
        // toSciCap turns the cached ContactCapability into the engine's capability structure. The
        // flags logged below are read back from that structure.
        stCapInfo[0].stCap = CapabilityApi.toSciCap(api, capInfo);
        stCapInfo[0].iLastCheckTime = capInfo.getLastCheckTime();

        StringBuilder builder = new StringBuilder();
        builder.append("sciCapqDbReadCapInfo : pcUri [").append(pcUri).append("] iRCSType [").append(stCapInfo[0].iRCSType)
                .append("] iActiveStatus [").append(stCapInfo[0].iActiveStatus).append("] iLastCheckTime [")
                .append(stCapInfo[0].iLastCheckTime).append("] bIsSuptIm [").append(stCapInfo[0].stCap.bIsSuptIm)
                .append("] bIsSuptFt [").append(stCapInfo[0].stCap.bIsSuptFt).append("] bIsSuptIs [")
                .append(stCapInfo[0].stCap.bIsSuptIs).append("] bIsSuptVs [").append(stCapInfo[0].stCap.bIsSuptVs)
                .append("] bIsSuptFTvHTTP [").append(stCapInfo[0].stCap.bIsSuptFTvHTTP).append("] bIsSuptBarCycle [")
                .append(stCapInfo[0].stCap.bIsSuptBarCycle).append("]");
        LogApi.d("Contact_CapabilityApi", builder.toString());
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqDbWriteCapInfo(long dwCookie, String pcUri, SciCapqCb.CAP_INFO stCapInfo) {
        // The full record is logged first, so even a write that is refused below still leaves a
        // trace of what the engine sent.
        StringBuilder builder = new StringBuilder();
        builder.append("sciCapqDbWriteCapInfo : pcUri [").append(pcUri).append("] iRCSType [").append(stCapInfo.iRCSType)
                .append("] iActiveStatus [").append(stCapInfo.iActiveStatus).append("] iLastCheckTime [")
                .append(stCapInfo.iLastCheckTime).append("] bIsSuptIm [").append(stCapInfo.stCap.bIsSuptIm)
                .append("] bIsSuptFt [").append(stCapInfo.stCap.bIsSuptFt).append("] bIsSuptFTvHTTP [")
                .append(stCapInfo.stCap.bIsSuptFTvHTTP).append("] bIsSuptIs [").append(stCapInfo.stCap.bIsSuptIs)
                .append("] bIsSuptVs [").append(stCapInfo.stCap.bIsSuptVs).append("]] bIsSuptBarCycle [")
                .append(stCapInfo.stCap.bIsSuptBarCycle).append("]");
        LogApi.d("Contact_CapabilityApi", builder.toString());
        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
        // TextUtils.isEmpty lets a blank-but-non-empty only-URI through here, unlike the trim
        // check used in the read callbacks.
        if (TextUtils.isEmpty(pcOnlyUri)) {
            LogApi.e("Contact_CapabilityApi", "sciCapqDbWriteCapInfo : pcOnlyUri == null, error");
            return 1;
        }

        // The in-memory cache is updated before the provider row is built. If getCapabilityValuesByCapInfo returns
        // null the method returns 1, yet the cache keeps the new value.
        ContactCapability capability = api.capabilities.get(pcOnlyUri);
        if (null == capability) {
            capability = new ContactCapability();
        }
        // updateFromCapInfo merges the new data into the existing entry when one is cached, which
        // keeps any fields it does not overwrite.
        capability.updateFromCapInfo(pcOnlyUri, pcUri, stCapInfo);
        api.capabilities.put(pcOnlyUri, capability);

        ContentValues values = CapabilityApi.getCapabilityValuesByCapInfo(api, pcOnlyUri, pcUri, stCapInfo);
        if (null == values) {
            LogApi.e("Contact_CapabilityApi", "sciCapqDbWriteCapInfo : values == null, error");
            return 1;
        }
        // The provider write is queued through queueDbOperation rather than inserted here, so 0
        // means the row was queued, not that it has been stored.
        CapabilityApi.queueDbOperation(api, CapabilityProvider.CONTENT_CAPABILITY_URI, values);
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqDbReadAllContactInfo() {
        // The batch read runs on a new ContactInfoBatchThread. This returns 0 at once, and the
        // thread handle is kept on api, replacing any earlier one.
        api.contactInfoThread = api.new ContactInfoBatchThread();
        api.contactInfoThread.start();
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqDbReadAllBuddyInfo() {
        // Same pattern as the contact read: the batch buddy read runs on a new
        // BuddyInfoBatchThread stored in api.buddyInfoThread, and 0 is returned before it
        // finishes.
        api.buddyInfoThread = api.new BuddyInfoBatchThread();
        api.buddyInfoThread.start();
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqDbReadBuddyInfo(final SciCapqCb.BUDDY_PRES_DB_INFO[] stBuddyInfo) {
        // The URI to look up comes from the first element of the array, and the answer is written
        // back into that same element.
        String pcBuddyUri = stBuddyInfo[0].pcBuddyURI;
        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcBuddyUri);
        if (null == pcOnlyUri || pcOnlyUri.trim().equals("")) {
            return 1;
        }
        // A presence entry is required. Without one the call returns 1 even when a capability
        // entry exists for the URI.
        PresenceInfo2 buddyInfo = api.pres.get(pcOnlyUri);
        // 没有找到buddyInfo，返回失败
        if (null == buddyInfo) {
            LogApi.d("Contact_CapabilityApi", "sciCapqDbReadBuddyInfo pcUri = " + pcBuddyUri + " not find in db, "
                    + "pcOnlyUri = " + pcOnlyUri);
            return 1;
        }

        // 找到buddyInfo，返回成功，并将值赋值
        ContactCapability capInfo = api.capabilities.get(pcOnlyUri);
        // A peer can have presence without a capability entry. In that case the defaults are RCS
        // type 255, active status 4 and a last check time of 0, and toSciCap is called with
        // null.
        stBuddyInfo[0].iRCSType = capInfo == null ? CapabilityApi.USER_TYPE_NOT_RCS : capInfo.getRcsType();
        // Friend relation, auto-discovery flag, device type and group name come from the cached
        // presence entry, while RCS type and active status come from the capability entry.
        stBuddyInfo[0].iFriendRelation = buddyInfo.friendRelation;
        stBuddyInfo[0].iAutoDiscoveryFlag = buddyInfo.autoDiscoveryFlag;
        stBuddyInfo[0].iActiveStatus = capInfo == null ? CapabilityApi.STAT_OFFLINE : capInfo.getActiveStatus();
        stBuddyInfo[0].iDeviceType = buddyInfo.deviceType;
        stBuddyInfo[0].pcGrpName = buddyInfo.groupName;

        stBuddyInfo[0].pcNickName = buddyInfo.nickName;
        stBuddyInfo[0].pcLocalNickName = buddyInfo.localNickName;
        stBuddyInfo[0].pcHomePage = buddyInfo.homePage;
        stBuddyInfo[0].pcSocialNetwork = buddyInfo.socialNetwork;
        stBuddyInfo[0].pcSelfNote = buddyInfo.selfNote;

        stBuddyInfo[0].pcIconPath = buddyInfo.iconPath;
        stBuddyInfo[0].pcEtag = buddyInfo.etag;
        stBuddyInfo[0].pcMD5 = buddyInfo.md5;
        stBuddyInfo[0].pcHDIconPath = buddyInfo.hdIconPath;
        stBuddyInfo[0].pcHDEtag = buddyInfo.hdEtag;
        // stCap is filled even when capInfo is null, because toSciCap is passed that null.
        stBuddyInfo[0].stCap = CapabilityApi.toSciCap(api, capInfo);
        stBuddyInfo[0].iLastCheckTime = capInfo == null ? 0L : capInfo.getLastCheckTime();

        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqDbWriteBuddyInfo(final SciCapqCb.BUDDY_PRES_DB_INFO[] stBuddyInfo) {
        // The array is handed to a BuddyInfoWriteTask on the shared executor. The return value 0
        // only means the task was submitted, and any failure inside the task is not reported back
        // here.
        BuddyInfoWriteTask task = new BuddyInfoWriteTask(this, stBuddyInfo);
        CapabilityApi.executor.execute(task);
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqDbWriteMyInfo(final String pcMyURI, final SciCapqCb.MY_PRES_DB_INFO stMyInfo) {
        LogApi.d("Contact_CapabilityApi", "sciCapqDbWriteMyInfo enter.");
        // The incoming record is logged through logMyPresDbInfo before it is turned into provider
        // values.
        CapabilityApi.logMyPresDbInfo(api, "sciCapqDbWriteMyInfo", stMyInfo);
        // If getMyInfoValues yields null, nothing is stored and the icon path is not saved either.
        ContentValues values = CapabilityApi.getMyInfoValues(api, stMyInfo);
        if (null == values) {
            return 1;
        }
        // The row is inserted directly on the calling thread, unlike peer capability writes, which
        // are queued.
        api.context.getContentResolver().insert(CapabilityProvider.CONTENT_MYINFO_URI, values);
        // A non-empty icon path is also saved in the "IconPath" preferences under the only-URI of
        // the current login name. For example, a pcIconPath of "me.png" is stored as the app path
        // followed by /files/me.png.
        if (null != stMyInfo.pcIconPath && stMyInfo.pcIconPath.length() != 0) {
            String pcLocalIconPath = FileUtils.getAppPath(api.context) + File.separator + "files" + File.separator
                    + stMyInfo.pcIconPath;
            String pcOnlyUri = SciCfg.getOnlyUri(LoginApi.getCurUserName());
            SharedPreferences sharedPreferences = api.context.getSharedPreferences("IconPath", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(pcOnlyUri, pcLocalIconPath);
            // commit writes the preference synchronously, so the path is on disk before this
            // callback returns.
            editor.commit();
        }
        return 0;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("resource")
    @Override
    public final int sciCapqDbReadMyInfo(final String pcMyURI, final SciCapqCb.MY_PRES_DB_INFO[] stMyInfo) {
        LogApi.d("Contact_CapabilityApi", "sciCapqDbReadMyInfo begin.");
        // A null out element is refused with 1, because every later step writes into stMyInfo[0].
        if (stMyInfo[0] == null) {
            LogApi.d("Contact_CapabilityApi", "sciCapqDbReadMyInfo stMyInfo is null.");
            return 1;
        }

        // myInfo is created on demand, because its version is read below as the default active
        // status.
        if (null == api.myInfo) {
            api.initMyInfo();
        }

        stMyInfo[0].pcMyURI = api.myUri;
        /* CHECKSTYLE:OFF */
        stMyInfo[0].pcIconPath = null;
        stMyInfo[0].pcEtag = null;
        stMyInfo[0].pcHDIconPath = null;
        stMyInfo[0].pcHDEtag = null;
        stMyInfo[0].pcNickName = null;
        stMyInfo[0].pcHomePage = null;
        stMyInfo[0].pcSocialNetwork = null;
        stMyInfo[0].pcSelfNote = null;

        // This default is kept only when the provider has no row. A row's status column overwrites
        // it below.
        stMyInfo[0].iActiveStatus = api.myInfo.getVersion();

        Cursor cursor = null;
        try {
            cursor = api.context.getContentResolver().query(CapabilityProvider.CONTENT_MYINFO_URI, null, null, null, null);
            if (null != cursor) {
                // Only the first row of the my-info table is read. Any further rows are ignored.
                if (cursor.moveToFirst()) {
                    int pcIconPath = cursor.getColumnIndex("iconPath");
                    int pcETag = cursor.getColumnIndex("iconEtag");
                    int pcHDIconPath = cursor.getColumnIndex("HDIconPath");
                    int pcHDETag = cursor.getColumnIndex("HDIconEtag");
                    int pcNickName = cursor.getColumnIndex("nickName");
                    int pcHomePage = cursor.getColumnIndex("homePage");
                    int pcSocialNetwork = cursor.getColumnIndex("socialNetwork");
                    int pcSelfNote = cursor.getColumnIndex("note");
                    int status = cursor.getColumnIndex("status");

                    stMyInfo[0].pcIconPath = cursor.getString(pcIconPath);
                    stMyInfo[0].pcEtag = cursor.getString(pcETag);
                    stMyInfo[0].pcHDIconPath = cursor.getString(pcHDIconPath);
                    stMyInfo[0].pcHDEtag = cursor.getString(pcHDETag);
                    stMyInfo[0].pcNickName = cursor.getString(pcNickName);
                    stMyInfo[0].pcHomePage = cursor.getString(pcHomePage);
                    stMyInfo[0].pcSocialNetwork = cursor.getString(pcSocialNetwork);
                    stMyInfo[0].pcSelfNote = cursor.getString(pcSelfNote);

                    stMyInfo[0].iActiveStatus = cursor.getInt(status);
                }
            }
        } catch (Exception e) {
            LogApi.e("Contact_CapabilityApi", "sciCapqDbReadMyInfo Exception " + e);
        } finally {
            // The cursor is closed in finally on both the normal path and the exception path.
            if (null != cursor) {
                cursor.close();
            }
        }
        /* CHECKSTYLE:ON */
        CapabilityApi.logMyPresDbInfo(api, "sciCapqDbReadMyInfo end", stMyInfo[0]);
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqDbRefreshOffline() {
        LogApi.d("Contact_CapabilityApi", "sciCapqDbRefreshOffline enter.");
        // Marks peers offline in the capability provider table only. The in-memory capability map
        // is updated separately by sciCapqCbNtyRefreshOffline.
        CapabilityProvider.refreshOffline(CapabilityProvider.CONTENT_CAPABILITY_URI);
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqCbNtyClear() {
        LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyClear enter.");
        // Clearing on notification is delegated entirely to CapabilityApi.onNtyClear. This
        // callback only logs and returns 0.
        CapabilityApi.onNtyClear(api);
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqCbNtyPeerCapInfo(final long dwCookie, final String pcUri, final SciCapqCb.CAP_INFO stCapInfo) {
        // The cookie is only logged. It does not affect how the update is applied.
        LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyPeerCapInfo cookie = " + dwCookie + " pcUri = " + pcUri);
        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
        if (null == pcOnlyUri || pcOnlyUri.trim().equals("")) {
            return 1;
        }

        // The notified capability goes into the in-memory map only. Unlike sciCapqDbWriteCapInfo,
        // nothing is queued for the provider here.
        ContactCapability capInfo = api.capabilities.get(pcOnlyUri);
        if (null == capInfo) {
            capInfo = new ContactCapability();
        }
        capInfo.updateFromCapInfo(pcOnlyUri, pcUri, stCapInfo);
        api.capabilities.put(pcOnlyUri, capInfo);

        // If getPhoneIdsByUri finds the only-URI, the change is reported through sendPhoneChangeBroadcast. Otherwise
        // it is broadcast as a stranger change.
        if (null != CapabilityApi.getPhoneIdsByUri(api, pcOnlyUri)) {
            CapabilityApi.sendPhoneChangeBroadcast(api, pcUri);
        } else {
            api.sendStrangerChangeBroadcast(pcUri);
        }

        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqCbBatFinishNty() {
        // Only logged. The end of a batch triggers no cache change or broadcast.
        LogApi.d("Contact_CapabilityApi", "sciCapqCbBatFinishNty enter.");
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqCbNtyGetPhotoResult(final long dwCookie, final long dwStateCode, final String pcPeerUri,
            final String pcFilePath) {
        LogApi.i("Contact_CapabilityApi", "sciCapqCbNtyGetPhotoResult " + " dwCookie : " + dwCookie + " dwStateCode : "
                + dwStateCode + " pcPeerUri : " + pcPeerUri + " pcFilePath : " + pcFilePath);
        // The state code and file path are passed on unchanged, so listeners decide whether the
        // photo download succeeded.
        CapabilityApi.sendPhotoResultBroadcast(api, dwCookie, dwStateCode, pcPeerUri, pcFilePath);
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqCbNtyBuddyInfo(final SciCapqCb.BUDDY_PRES_NTY_INFO[] stBuddyInfo) {
        // Like the buddy write, the notification is processed by a BuddyInfoNotifyTask on the
        // shared executor, and 0 is returned as soon as it is queued.
        BuddyInfoNotifyTask task = new BuddyInfoNotifyTask(this, stBuddyInfo);
        CapabilityApi.executor.execute(task);
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqCbNtyMyInfo(final SciCapqCb.MY_PRES_NTY_INFO stMyInfo) {
        // myInfo is created if needed before its setters are called, otherwise the first
        // notification would throw NullPointerException.
        if (null == api.myInfo) {
            api.initMyInfo();
        }
        // The five notified values are copied into myInfo field for field as written here: nick
        // name to service id, home page to domain, social network to token, self note to region
        // and active status to version.
        api.myInfo.setServiceId(stMyInfo.pcNickName);
        api.myInfo.setDomain(stMyInfo.pcHomePage);
        api.myInfo.setToken(stMyInfo.pcSocialNetwork);
        api.myInfo.setRegion(stMyInfo.pcSelfNote);
        api.myInfo.setVersion(stMyInfo.iActiveStatus);
        // updateMyIcon reports whether the icon changed, and that flag is passed to
        // sendBroadcastMyInfo so listeners can tell an icon update from a text-only one.
        boolean update = api.updateMyIcon(stMyInfo.pcIconPath);
        CapabilityApi.sendBroadcastMyInfo(api, update, false);
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean sciCapqCbFindIfInContact(final String pcUri, final String[] strNumber) {
        boolean bFind = false;
        LogApi.d("Contact_CapabilityApi", "sciCapqCbFindIfInContact begin pcUri = " + pcUri);
        // A null or blank URI returns false without querying the contacts provider, and strNumber
        // is left untouched.
        if (pcUri == null || pcUri.trim().equals("")) {
            return bFind;
        }
        Cursor cursor = null;
        try {
            // Every phone row in the device contacts is scanned with no selection, so the cost
            // grows with the size of the address book.
            cursor = api.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                do {
                    String number = cursor.getString(columnNumber);
                    // Each stored number is normalised with phoneNumFomat before compareUri, so
                    // the formatted number, not the raw one, is compared and returned.
                    number = SysApi.PhoneUtils.phoneNumFomat(number);
                    if (SysApi.PhoneUtils.compareUri(pcUri, number)) {
                        bFind = true;
                        // The first matching number is written to strNumber[0] and the loop stops.
                        // Later rows that would also match are never seen.
                        strNumber[0] = number;
                        StringBuilder builder = new StringBuilder();
                        builder.append("sciCapqCbFindIfInContact:pcUri[").append(pcUri).append("] is in contact");
                        builder.append(", strNumber is ").append(number);
                        LogApi.d("Contact_CapabilityApi", builder.toString());
                        bFind = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogApi.e("Contact_CapabilityApi", "sciCapqCbFindIfInContact Exception " + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return bFind;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqCbPresOperRst(final long dwCookie, final long dwType, final String pcUri, final String pcGrpName,
            final long dwStatCode) {
        long dwNewType;

        StringBuilder builder = new StringBuilder();
        // The group name goes through encryptText before it is logged, while the URI is logged as
        // received.
        builder.append("sciCapqCbPresOperRst:dwCookie:").append(dwCookie).append(" dwType:").append(dwType)
                .append(" pcUri:").append(pcUri).append(" pcGrpName:").append(CapabilityApi.encryptText(api, pcGrpName))
                .append(" dwStatCode: ").append(dwStatCode);
        LogApi.d("Contact_CapabilityApi", builder.toString());

        // Engine operation types are mapped to the codes sent in the broadcasts. For example, type
        // 12 becomes 2 and is reported as a my-info result, while type 6 becomes 7 and is reported
        // as a contact operation result.
        switch ((int) dwType) {
        case 4:
            dwNewType = 10L;
            break;
        case 6:
            dwNewType = 7L;
            break;
        case 7:
            dwNewType = 11L;
            break;

        case 11:
            dwNewType = 1L;
            break;
        case 12:
            dwNewType = 2L;
            break;
        case 13:
            dwNewType = 3L;
            break;
        case 14:
            dwNewType = 0L;
            break;
        case 15:
            dwNewType = 4L;
            break;
        case 16:
            dwNewType = 5L;
            break;
        // An unmapped type is only logged and returns 1, and no broadcast is sent.
        default:
            LogApi.d("Contact_CapabilityApi", "sciCapqCbPresOperRst: unknown type");
            return 1;
        }

        LogApi.d("Contact_CapabilityApi", "sciCapqCbPresOperRst: dwNewType = " + dwNewType);
        // 0 到 5 为个人信息设置结果，其余为联系人操作结果
        if (dwNewType >= 0L && dwNewType <= 5L) {
            Intent broadcastIntent = new Intent(ContactApi.EVENT_UPDATE_MYINFO_RESULT);
            broadcastIntent.putExtra(ContactApi.PARAM_MYINFO_TYPE, dwNewType);
            broadcastIntent.putExtra(ContactApi.PARAM_OPERATE_STATCODE, dwStatCode);
            LocalBroadcastManager.getInstance(api.context).sendBroadcast(broadcastIntent);
        } else {
            // Contact results carry the URI as converted by toUriUser, while my-info results carry
            // no URI.
            String uri = CapabilityApi.toUriUser(api, pcUri);
            Intent broadcastIntent = new Intent(ContactApi.EVENT_CONTACT_OPERATE_RESULT);
            broadcastIntent.putExtra(ContactApi.PARAM_OPERATE_TYPE, dwNewType);
            broadcastIntent.putExtra(ContactApi.PARAM_BUDDY_URI, uri);
            broadcastIntent.putExtra(ContactApi.PARAM_OPERATE_STATCODE, dwStatCode);
            LocalBroadcastManager.getInstance(api.context).sendBroadcast(broadcastIntent);
        }

        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqCbRcvAddBuddyReq(final String pcUri, final String pcNickName) {
        // Both URI and nick name are passed through encryptText before they reach the log.
        LogApi.d("Contact_CapabilityApi", "sciCapqCbRcvAddBuddyReq pcUri = " + CapabilityApi.encryptText(api, pcUri)
                + " pcNickName = " + CapabilityApi.encryptText(api, pcNickName));
        CapabilityApi.toUriUser(api, pcUri);
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqCbPresenceRulesOperRst(final long dwCookie, final int iNtyType, final long dwStatCode,
            final long aBufId) {
        long lNewType;

        StringBuilder builder = new StringBuilder();
        builder.append("sciCapqCbPresenceRulesOperRst:dwCookie:").append(dwCookie).append(" iNtyType:").append(iNtyType)
                .append(" dwStatCode:").append(dwStatCode).append(" aBufId:").append(aBufId);
        LogApi.d("Contact_CapabilityApi", builder.toString());
        // Only types 18, 19 and 20 are accepted, and each is forwarded with the same value. Any
        // other type returns 1 without a broadcast.
        switch (iNtyType) {
        case 18:
            lNewType = 18L;
            break;
        case 19:
            lNewType = 19L;
            break;
        case 20:
            lNewType = 20L;
            break;
        default:
            LogApi.d("Contact_CapabilityApi", "sciCapqCbPresenceRulesOperRst: unknown type");
            return 1;
        }

        LogApi.d("Contact_CapabilityApi", "sciCapqCbPresenceRulesOperRst: dwNewType = " + lNewType);
        Intent broadcastIntent = new Intent(ContactApi.EVENT_RECV_PRESENCE_RULES_RESULT);
        broadcastIntent.putExtra(ContactApi.PRESENCE_RULES_OPER_TYPE, lNewType);
        broadcastIntent.putExtra(ContactApi.PRESENCE_RULES_STAT_CODE, dwStatCode);
        // The cookie and buffer id are forwarded so listeners can match this result with the
        // request that caused it.
        broadcastIntent.putExtra(ContactApi.PARA_COOKIE, dwCookie);
        broadcastIntent.putExtra(ContactApi.PRESENCE_RULES_BUFFID, aBufId);
        LocalBroadcastManager.getInstance(api.context).sendBroadcast(broadcastIntent);

        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqDbWriteUserInfo(long dwCookie, String pcUri, SciCapqCb.USER_INFO stUserInfo,
            SciCapqCb.CAP_INFO stCapInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append("sciCapqDbWriteUserInfo begin iUserType [ ");
        builder.append(stUserInfo.iUserType);
        builder.append(" ] pcNickName [ ");
        // Only the nick name is passed through encryptText. The related numbers are logged as
        // received.
        builder.append(CapabilityApi.encryptText(api, stUserInfo.pcNickName));
        builder.append(" ] pcRelNumber1 [ ");
        builder.append(stUserInfo.pcRelNumber1);
        builder.append(" ] pcRelNumber2 [ ");
        builder.append(stUserInfo.pcRelNumber2).append(" ]");
        LogApi.d("Contact_CapabilityApi", builder.toString());

        // The builder is emptied and reused for the second log line, so the two records stay
        // separate.
        builder.setLength(0);
        builder.append("sciCapqDbWriteUserInfo pcUri [").append(pcUri).append("] iRCSType [").append(stCapInfo.iRCSType)
                .append("] iActiveStatus [").append(stCapInfo.iActiveStatus).append("] iLastCheckTime [")
                .append(stCapInfo.iLastCheckTime).append("] bIsSuptIm [").append(stCapInfo.stCap.bIsSuptIm)
                .append("] bIsSuptFt [").append(stCapInfo.stCap.bIsSuptFt).append("] bIsSuptFTvHTTP [")
                .append(stCapInfo.stCap.bIsSuptFTvHTTP).append("] bIsSuptIs [").append(stCapInfo.stCap.bIsSuptIs)
                .append("] bIsSuptVs [").append(stCapInfo.stCap.bIsSuptVs).append("] bIsSuptBarCycle [")
                .append(stCapInfo.stCap.bIsSuptBarCycle).append("]");
        LogApi.d("Contact_CapabilityApi", builder.toString());
        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);

        if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
            return 1;
        }

        // The capability entry is merged into the cache before the provider insert, so the cache
        // holds the new data even if that insert fails.
        ContactCapability capInfo = api.capabilities.get(pcOnlyUri);
        if (null == capInfo) {
            capInfo = new ContactCapability();
        }
        capInfo.updateFromCapInfo(pcOnlyUri, pcUri, stCapInfo);
        api.capabilities.put(pcOnlyUri, capInfo);
        ContentValues capvalues = CapabilityApi.getCapabilityValuesByCapInfo(api, pcOnlyUri, pcUri, stCapInfo);
        if (null == capvalues) {
            return 1;
        }
        try {
            // The capability row is inserted synchronously here rather than queued. An exception
            // is logged and does not stop the presence update that follows.
            api.context.getContentResolver().insert(CapabilityProvider.CONTENT_CAPABILITY_URI, capvalues);
        } catch (Exception e) {
            LogApi.e("Contact_CapabilityApi", "sciCapqDbWriteUserInfo  CONTENT_CAPABILITY_URI Exception " + e);
        }

        PresenceInfo2 buddyInfo = api.pres.get(pcOnlyUri);
        if (buddyInfo != null) {

            // An existing presence entry with peerUserType 0 is left as it is, and the method
            // returns 0 after the capability write has already happened.
            if (buddyInfo.peerUserType != 0) {
                buddyInfo.peerUserType = stUserInfo.iUserType;
                buddyInfo.nickName = stUserInfo.pcNickName;
            } else {
                return 0;
            }

        } else {
            buddyInfo = new PresenceInfo2();
            buddyInfo.peerUserType = stUserInfo.iUserType;
            buddyInfo.nickName = stUserInfo.pcNickName;
            // A new presence entry starts unblocked. An existing one keeps its blocked flag.
            buddyInfo.blocked = false;
        }
        // Friend relation is reset to 0 and the key and URI refreshed on every entry that reaches
        // this point, new or existing.
        buddyInfo.friendRelation = 0;
        buddyInfo.buddyKey = pcOnlyUri;
        buddyInfo.buddyUri = pcUri;
        api.pres.put(pcOnlyUri, buddyInfo);

        ContentValues presvalues = CapabilityApi.presToValues(api, pcOnlyUri, buddyInfo);
        // A null from presToValues is not treated as failure. The cache has already been updated,
        // and 0 is returned without a provider write.
        if (null == presvalues) {
            return 0;
        }

        try {
            api.context.getContentResolver().insert(CapabilityProvider.CONTENT_PRESENCE_URI, presvalues);
        } catch (Exception e) {
            LogApi.e("Contact_CapabilityApi", "sciCapqDbWriteUserInfo  CONTENT_PRESENCE_URI Exception " + e);
        }

        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqCbNtyPeerUserInfo(long dwCookie, String pcUri, SciCapqCb.USER_INFO stUserInfo,
            SciCapqCb.CAP_INFO stCapInfo) {
        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcUri);
        LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyPeerUserInfo pcOnlyUri:" + pcOnlyUri);
        if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
            return 1;
        }

        // This follows the same cache merge as sciCapqDbWriteUserInfo but writes nothing to the
        // providers, and the broadcasts below decide what listeners refresh.
        ContactCapability capInfo = api.capabilities.get(pcOnlyUri);
        if (null == capInfo) {
            capInfo = new ContactCapability();
        }
        capInfo.updateFromCapInfo(pcOnlyUri, pcUri, stCapInfo);
        api.capabilities.put(pcOnlyUri, capInfo);

        PresenceInfo2 buddyInfo = api.pres.get(pcOnlyUri);
        if (buddyInfo != null) {

            // As in sciCapqDbWriteUserInfo, an existing entry whose peerUserType is 0 keeps its
            // data, and the call ends with 0 and no broadcast.
            if (buddyInfo.peerUserType != 0) {
                buddyInfo.peerUserType = stUserInfo.iUserType;
                buddyInfo.nickName = stUserInfo.pcNickName;
            } else {
                return 0;
            }

        } else {
            buddyInfo = new PresenceInfo2();
            buddyInfo.peerUserType = stUserInfo.iUserType;
            buddyInfo.nickName = stUserInfo.pcNickName;
            buddyInfo.blocked = false;
        }
        buddyInfo.friendRelation = 0;
        buddyInfo.buddyKey = pcOnlyUri;
        buddyInfo.buddyUri = pcUri;

        api.pres.put(pcOnlyUri, buddyInfo);

        // Peers that are neither PEER_USER_TYPE_ACTIVE nor PEER_USER_TYPE_DOUBLE are handled as
        // recommends and strangers, and the other types go to the phone change broadcast.
        if ((SciCapqCb.PEER_USER_TYPE_ACTIVE != stUserInfo.iUserType) && (SciCapqCb.PEER_USER_TYPE_DOUBLE != stUserInfo.iUserType)) {
            // A notification about the user's own URI, matched exactly against api.myUri, only
            // triggers a stranger broadcast and never creates a recommend.
            if (null != pcUri && pcUri.equals(api.myUri)) {
                api.sendStrangerChangeBroadcast(pcUri);
                return 0;
            }
            String uri = CapabilityApi.toUriUser(api, pcUri);
            String nickName = buddyInfo.nickName;
            // An empty or blank nick name falls back to the URI returned by toUriUser, so a
            // recommend is never shown without a name.
            if (nickName == null || nickName.trim().equals("")) {
                nickName = uri;
            }
            RecommendInfo recommend = api.recommends.get(pcOnlyUri);
            if (recommend == null) {
                // The post-decrement gives this recommend the current counter value and leaves the
                // next one lower. For example, if the counter stands at -11, this recommend gets
                // -11 and the next gets -12. The id is also mapped back to the only-URI in
                // idToOnlyUri.
                long tmpId = api.nextTempId--;
                recommend = new RecommendInfo(tmpId, pcOnlyUri, uri, nickName, buddyInfo.blocked);
                api.idToOnlyUri.put(tmpId, pcOnlyUri);
            } else {
                // An existing recommend keeps its id and only has its display name refreshed.
                recommend.setDisplayName(nickName);
            }
            api.recommends.put(pcOnlyUri, recommend);

            // Both the recommend and the stranger broadcasts are sent for the same URI, so views
            // of either list can refresh.
            api.sendRecommendChangeBroadcast(pcUri);
            api.sendStrangerChangeBroadcast(pcUri);
        } else {
            CapabilityApi.sendPhoneChangeBroadcast(api, pcUri);
        }

        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int sciCapqCbNtyRefreshOffline() {
        LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyRefreshOffline enter.");
        int refreshCount = 0;
        // Only the in-memory capability map is walked. The provider rows are handled by
        // sciCapqDbRefreshOffline.
        for (String key : api.capabilities.keySet()) {
            ContactCapability capInfo = api.capabilities.get(key);
            // Entries whose RCS type is USER_TYPE_NOT_RCS are skipped. Every other entry has both
            // its real status and its active status set to STAT_OFFLINE, and refreshCount counts
            // those entries.
            if (capInfo.getRcsType() != CapabilityApi.USER_TYPE_NOT_RCS) {
                capInfo.setRealStatus(CapabilityApi.STAT_OFFLINE);
                capInfo.setActiveStatus(CapabilityApi.STAT_OFFLINE);
                refreshCount++;
            }
        }
        LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyRefreshOffline refreshCount is " + refreshCount);
        // One broadcast is sent after the loop, even when refreshCount is 0.
        CapabilityApi.sendRefreshOfflineBroadcast(api);
        return 0;
    }

}
