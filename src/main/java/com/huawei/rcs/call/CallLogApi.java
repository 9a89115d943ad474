package com.huawei.rcs.call;

import android.content.Context;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to {@link CallLog} of Call record list and detail.<br>
 */
public class CallLogApi {
    /**
     * Call log type: all<br>
     */
    public static final int CALLLOG_TYPE_ALL = 0;
    /**
     * Audio call log type<br>
     */
    public static final int CALLLOG_TYPE_AUDIO = 1;
    /**
     * Video call log type<br>
     */
    public static final int CALLLOG_TYPE_VIDEO = 2;
    /**
     * Audio call log type: 音频会议<br>
     */
    public static final int CALLLOG_TYPE_AUDIO_MPTY = 3;
    /**
     * Video call log type: 视频会议<br>
     */
    public static final int CALLLOG_TYPE_VIDEO_MPTY = 4;
    
    /**
     * Filter values for queries; they share the numbers 0 to 3 with the call log types, so the two
     * sets must not be mixed up.
     */
    public static final int QUERY_FILTER_TYPE_ALL = 0;
    public static final int QUERY_FILTER_TYPE_ANSWERED = 1;
    public static final int QUERY_FILTER_TYPE_OUTGOING = 2;
    public static final int QUERY_FILTER_TYPE_MISSED = 3;
    
    /**
     * Delete incoming calls<br>
     */
    public static final int CALLLOG_TYPE_DELETE_INCOMING = 1;
    /**
     * Delete outgoing calls<br>
     */
    public static final int CALLLOG_TYPE_DELETE_OUTGOING = 2;
    /**
     * Delete missed calls<br>
     */
    public static final int CALLLOG_TYPE_DELETE_MISSED = 3;

    public void name() {
        
    }

    /**
     * Does nothing.<br>
     * 
     * @param context
     *            {@link Context}
     */
    public static void init(Context context) {
        
    }

    /**
     * 描述获取通话记录列表,传入显示最大条数 <br>
     * @param callLogType
     *            CALLLOG_TYPE_ALL,CALLLOG_TYPE_AUDIO
     *            ,CALLLOG_TYPE_VIDEO,CALLLOG_TYPE_AUDIO_MPTY,CALLLOG_TYPE_VIDEO_MPTY
     * @param maxCount
     * @return List<ContactCallLog>
     */
    public static List<ContactCallLog> getContactCallLogList(int callLogType,
            int maxCount) {
    	// Always returns a new list, empty when the manager finds nothing, so callers need no null
    	// check; a null list from the manager would throw here.
    	List<ContactCallLog> callLogs = new ArrayList<ContactCallLog>();
        List<CallLogEntry> callLogList = CallLogManager.getInstance()
                .getCallLogsByType(callLogType, maxCount);
        // Logged after the query, so the message appears only if the query did not throw.
        LogApi.d("V2OIP", "getContactCallLogList callLogType:" + callLogType
                + " limit:" + maxCount);
        // Each entry is converted in query order, so the result keeps the manager's ordering and
        // maxCount limit.
        if (!callLogList.isEmpty()) {
            for (CallLogEntry callLogEntry : callLogList) {
            	ContactCallLog v2oipCallLog = callLogEntry.toContactCallLog();
            	callLogs.add(v2oipCallLog);
            }
        }
        return callLogs;
    }

    /**
     * Gets call logs of the given type. <br>
     * @param callLogType
     * @param maxCount
     * @return List<CallLog>
     */
    public static List<com.huawei.rcs.call.CallLog> getCallLogList(
            int callLogType, int maxCount) {
        // Returns the manager's list directly, without copying or converting it as the
        // ContactCallLog methods do.
        return CallLogManager.getInstance().getAllCallLogs(callLogType, maxCount);
    }

    /**
     * Gets the number of the last outgoing call. <br>
     * @return String
     */
    public static String getLastOutGoingCallNumber() {
        return CallLogManager.getInstance().getLastOutgoingCall();
    }

    /**
     * Gets call logs of a number. <br>
     * @param phoneNumber
     * @return List<CallLog>
     */
    public static List<com.huawei.rcs.call.CallLog> getCallLogListByNumber(
            String phoneNumber) {
    	// Converts each detail row to a CallLog; the result is a fresh list even when there are no
    	// rows.
    	List<CallLog> callLogs = new ArrayList<CallLog>();
        List<CallLogDetail> callLogList = CallLogManager.getInstance()
                .getCallLogDetailByNumber(phoneNumber);
        if (!callLogList.isEmpty()) {
            for (CallLogDetail callLogDetail : callLogList) {
            	CallLog v2oipCallLog = callLogDetail.toCallLog();
            	callLogs.add(v2oipCallLog);
            }
        }
        return callLogs;
    }

    /**
     * Gets call logs, combining missed calls, up to a limit. <br>
     * @param maxCount
     * @return List<CallLog>
     */
    public static List<com.huawei.rcs.call.CallLog>
            getCallLogsCombineMissedWithLimit(int maxCount) {
        // Limit is passed straight through; how missed calls are combined is decided by the
        // manager.
        return CallLogManager.getInstance().getAllCallLogsList(maxCount);
    }

    /**
     * Removes all call logs of a number. <br>
     * @param phoneNumber
     */
    public static void removeAllByNumber(String phoneNumber) {
        CallLogManager.getInstance().deleteCallLogsByContact(phoneNumber);
    }

    /**
     * Removes all call logs. <br>
     */
    public static void removeAll() {
        CallLogManager.getInstance().deleteAllCallLogs();
    }

    /**
     * Removes call logs of a number and type. <br>
     * @param phoneNumber
     * @param type
     */
    public static void removeCalllogsByNumberAndType(String phoneNumber,
            int type) {
        // The type is meant to be one of the CALLLOG_TYPE_DELETE values for incoming, outgoing or
        // missed calls.
        CallLogManager.getInstance().deleteCallLogByNumberAndType(phoneNumber,
                type);
    }

    /**
     * get CallLogid form database<br>
     * @param type
     * @return calllogidlist
     */
    public static List<String> getCallLogIdListByType(int type) {
        return CallLogManager.getInstance().getCallLogIdsByType(type);
    }

    /**
     * Clears the unread state of missed call records. <br>
     */
    public static void removeUnreadMissCallRecords() {
        // Only marks logs as read; no rows are deleted despite the method name.
        CallLogManager.getInstance().markAllCallLogsRead();
    }

    /**
     * Clears the unread state of missed call records of a number. <br>
     * @param phoneNumber
     */
    public static void removeUnreadMissCallRecordsByNumber(String phoneNumber) {
        // Same as removeUnreadMissCallRecords but limited to one number; no rows are deleted.
        CallLogManager.getInstance().markCallLogsReadByNumber(phoneNumber);
    }
    
    /**
     * Insert call logs. <br>
     * @param number phone number
     * @param alias display name
     * @param contactId contact Id
     * @param duration call duration
     * @param callType call type
     * @param time call time
     * @return {@link Uri} uri of the row added
     */
    public static Uri insertCustom(String number, String alias,
    		String contactId, int duration, int callType, long time, String mdn) {
    	// The mdn argument, which the doc comment leaves out, is forwarded unchanged along with
    	// the others; the returned Uri comes from the manager's insert.
    	return CallLogManager.getInstance().insertCustomCallLog(number, alias,
    			contactId, duration, callType, time, mdn);
    }

    /**
     * To get AllContact CallLog list. <br>
     * @param callLogType
     * @param maxCount
     * @return List<ContactCallLog>
     */
    public static List<ContactCallLog> getAllContactCallLogList(int callLogType,
            int maxCount) {
    	// Same conversion as getContactCallLogList but backed by getAllCallLogsByType, which is a
    	// separate manager query.
    	List<ContactCallLog> callLogs = new ArrayList<ContactCallLog>();
        List<CallLogEntry> callLogList = CallLogManager.getInstance()
                .getAllCallLogsByType(callLogType, maxCount);
        LogApi.d("V2OIP", "getAllContactCallLogList callLogType:" + callLogType
                + " limit:" + maxCount);
        if (!callLogList.isEmpty()) {
            for (CallLogEntry callLogEntry : callLogList) {
            	ContactCallLog v2oipCallLog = callLogEntry.toContactCallLog();
            	callLogs.add(v2oipCallLog);
            }
        }
        return callLogs;
    }
}
