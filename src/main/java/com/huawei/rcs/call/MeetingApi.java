/*
 * Thin static front for starting conference calls, delegating each to _CallApi and returning the
 * CallSession it gives back. Two static fields hold a conference id and password for a two-step
 * flow: setConferenceInfo stores them, then initiateAudioCall or initiateVideoCall uses them once
 * and clears them. The instant-conference methods reject a null MeetingParams before delegating,
 * and the multi-stream join builds a native parameter buffer for _CallApi.
 */
package com.huawei.rcs.call;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciXBuffer;

/**
 * ClassName: MeetingApi
 * Description: 会议相关接口
 */
public class MeetingApi extends CallApi
{
	/**
	 * Shared static state read by both initiate methods; null until setConferenceInfo runs, and
	 * reset to null after each initiate call that gets past the empty check.
	 */
	private static String conferenceId = null;
	private static String conferencePassword = null;
	
	
    /**
     * quickJoinAudioConf:发起快速语音入会呼叫
     * 
     * @param peerNumber
     *            对方号码，可以为会议号码、用户账户、手机号码和邮箱
     * @param confId
     *            会议号
     * @param confPwd
     *            会议密码
     * @return CallSession 会话实例
     */
    public static CallSession quickJoinAudioConf(String peerNumber, String confId, String confPwd)
    {
        return _CallApi.quickJoinAudioConf(peerNumber, confId, confPwd);
    }

    /**
     * quickJoinVideoConf:发起快速视频入会呼叫
     * 
     * @param peerNumber
     *            对方号码，可以为会议号码、用户账户、手机号码和邮箱
     * @param confId
     *            会议号
     * @param confPwd
     *            会议密码
     * @return CallSession 会话实例
     */
    public static CallSession quickJoinVideoConf(String peerNumber, String confId, String confPwd)
    {
        // Passes 0L as the parameter buffer, the same slot that quickJoinMultiStreamVideoConf
        // fills with a created buffer.
        return _CallApi.quickJoinVideoConf(peerNumber, confId, confPwd, 0L);
    }

    /**
     * callAudioConf:发起普通语音入会呼叫
     * 
     * @param peerNumber
     *            对方号码，可以为会议号码、用户账户、手机号码和邮箱
     * @param confId
     *            会议号
     * @param confPwd
     *            会议密码
     * @return CallSession 会话实例
     */
    public static CallSession callAudioConf(String peerNumber, String confId, String confPwd)
    {
        return _CallApi.callAudioConf(peerNumber, confId, confPwd);
    }

    /**
     * callVideoConf:发起普通视频入会呼叫
     * 
     * @param peerNumber
     *            对方号码，可以为会议号码、用户账户、手机号码和邮箱
     * @param confId
     *            会议号
     * @param confPwd
     *            会议密码
     * @return CallSession 会话实例
     */
    public static CallSession callVideoConf(String peerNumber, String confId, String confPwd)
    {
        return _CallApi.callVideoConf(peerNumber, confId, confPwd);
    }
	
	/**
	 * The values are only stored here; nothing checks them until an initiate method reads them,
	 * and a second call replaces the first pair.
	 */
	public static void setConferenceInfo(String confId, String confPwd)
	{
		conferenceId = confId;
		conferencePassword = confPwd;
	}
	
    public static CallSession initiateAudioCall(String peerNumber)
    {
    	CallSession call = null;
		// TextUtils.isEmpty rejects both null and empty strings, so a missing id or password
		// returns null without calling _CallApi and leaves the stored values as they were.
		if (TextUtils.isEmpty(conferenceId) || TextUtils.isEmpty(conferencePassword))
		{
			LogApi.e("V2OIP", "MeetingApi initiateAudioCall conferencId or conferencePdw is empty");
			return null;
		}

		call = quickJoinAudioConf(peerNumber, conferenceId, conferencePassword);
		
		// Cleared after the join call returns, even when it returned null, so each
		// setConferenceInfo covers one call; a second initiate without new info fails the empty
		// check.
		conferenceId = null;
		conferencePassword = null;
		
    	return call;
    }
    
    public static CallSession initiateVideoCall(String peerNumber)
    {
    	CallSession call = null;
    	if (TextUtils.isEmpty(conferenceId) || TextUtils.isEmpty(conferencePassword))
		{
			LogApi.e("V2OIP", "MeetingApi initiateAudioCall conferencId or conferencePdw is empty");
			return null;
		}

		call = quickJoinVideoConf(peerNumber, conferenceId, conferencePassword);
		
		// Same one-shot clearing as the audio path; both initiate methods share these fields, so
		// either one uses up info set for the other.
		conferenceId = null;
		conferencePassword = null;
		
    	return call;
    }
    
    /**
     * 发起会议
     * 
     * @param peerNumber
     *            对端号码
     * @param meetingParams
     *            参数
     */
    public static CallSession callAudioInstantConf(String peerNumber,
            MeetingParams meetingParams)
    {
    	// Only meetingParams is checked; peerNumber goes to _CallApi unchecked.
    	if (meetingParams == null)
		{
			LogApi.e("MeetingApi", "MeetingApi callAudioInstantConf meetingParams is null.");
			return null;
		}
    	
    	return _CallApi.callAudioInstantConf(peerNumber, meetingParams);
    }

    /**
     * 发起会议
     * 
     * @param peerNumber
     *            对端号码
     * @param meetingParams
     *            参数
     */
    public static CallSession callVideoInstantConf(String peerNumber,
            MeetingParams meetingParams)
    {
        if (meetingParams == null)
		{
			LogApi.e("MeetingApi", "MeetingApi callVideoInstantConf meetingParams is null.");
			return null;
		}
        
        return _CallApi.callVideoInstantConf(peerNumber, meetingParams);
    }
    
    /**
     * 多流快速视频入会
     * 
     * @param number
     *            号码或者账号（username@domain）
     * @param confId
     *            会议号码
     * @param confPwd
     *            会议密码
     * @param meetingParams
     *            会议参数
     * @return CallSession 会话实例
     */
    public static CallSession quickJoinMultiStreamVideoConf(String number,
            String confId,
            String confPwd,
            MeetingParams meetingParams)
    {
        LogApi.d("MeetingApi", "CallApi quickJoinMultiStreamVideoConf number is " + number);
        long paramBuf = SciXBuffer.XBufCreate("scheduleMeeting");
        // XBufCreate reports failure as 0; the method then logs and returns null without placing a
        // call.
        if (0 == paramBuf)
        {
            LogApi.e("MeetingApi",
                    "MeetingManageApi scheduleMeeting SciXBuffer.XBufCreate failed!");
            return null;
        }
        // 是否支持多流
        SciXBuffer.XBufAddUInt(paramBuf, 9, 1);

        return _CallApi.quickJoinVideoConf(number, confId, confPwd, paramBuf);
    }
    
}
