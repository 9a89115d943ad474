/*
 * Java face of the native instant-messaging library: constants plus native methods for page, SMS,
 * group, file-share and configuration operations. imInital loads the native libraries and starts
 * the stack, so it comes before the other native calls. Settings are read and written as strings
 * through getCfgValue and setCfgValue, keyed by a major ID (the IM_CFG_MAJOR_* values) and a minor
 * ID. SmsCtSendMsg bundles the fields of an outgoing SMS for smsCtSendMsg. Most native methods
 * return an int result code. The group and session methods identify chats either by numeric call,
 * session or chat IDs, or by string global IDs.
 */
package com.huawei.sci;

public class SciIm {
	
	/**
	 * Equals Integer.MAX_VALUE. It is the only minor-ID constant declared here; the other argument
	 * of setCfgValue and getCfgValue is a major ID.
	 */
	public static final int   IM_CFG_MINOR_BUTT                                       = 0x7FFFFFFF;

	/**
	 * Major IDs for setCfgValue and getCfgValue. Each comment gives the value's kind (uint, bool
	 * or string), but the value always travels as a String.
	 */
	public static final int   IM_CFG_MAJOR_SMS_PREFERRED_DOVER_IP                     = 0; /* uint    send sms preference  0:SMS SUP    1:IP SUP    2:user set */
	public static final int   IM_CFG_MAJOR_SMS_MODE                                   = 1; /* uint    0.IP Layer MGR, 1.SMS sending    */
	public static final int   IM_CFG_MAJOR_SMS_CT_MAX_MSG_SIZE                        = 2; /* uint    max SMS data length per time     */
	public static final int   IM_CFG_MAJOR_IM_MODE                                    = 3; /* uint    0.IP Layer MGR, 1.SMS sending    */
	public static final int   IM_CFG_MAJOR_IM_IS_SUP_QUICK_MODE                       = 4; /* bool    1.support quick mode             */
	public static final int   IM_CFG_MAJOR_IM_MAX_PAGE_MSG_SIZE                       = 5; /* uint    max page message data Length     */
	public static final int   IM_CFG_MAJOR_IM_IS_SUP_OFFLINE_SEND                     = 6; /* bool    1.offline support                */
	public static final int   IM_CFG_MAJOR_IM_GROUP_FACTORY                           = 7; /* uint    0.OMA 1.3GPP                     */
	public static final int   IM_CFG_MAJOR_IM_GROUP_IS_SUP_PERM                       = 8; /* bool    1.permanent group support        */
	public static final int   IM_CFG_MAJOR_NEED_DELIVER_NTY                           = 9; /* uint    need delivery report */
	public static final int   IM_CFG_MAJOR_NEED_DISPLAY_NTY                           = 10; /* uint    need display delivery */
	public static final int   IM_CFG_MAJOR_REFUSE_DISPLAY_NTY                         = 11; /* uint    not send display report notify */

	/**
	 * The three composing timers depend on each other. With the default local value of 120, the
	 * refresh range is (120+1)/2 = 60 (integer division) up to 119, so the default refresh of 60
	 * sits at the bottom of that range.
	 */
	public static final int   IM_CFG_MAJOR_COMPOSING_TIMEOUT_LEN                      = 12; /* uint   7 <= value ,default=120                  */
	public static final int   IM_CFG_MAJOR_COMPOSING_REFRESH_TIMEOUT_LEN              = 13; /* uint   (LocalVal+1) / 2 ~ (LocalVal-1), default=60  */
	/**
	 * For a remote refresh value of 60, this delay may range from (60-1)/2 = 29 up to 61. The
	 * default of 61 is the top of that range.
	 */
	public static final int   IM_CFG_MAJOR_COMPOSING_RECV_REFRESH_DELAY_TIME_LEN      = 14; /* uint   (RemoteVal-1)/2 ~ RemoteVal+1, default=61    */

	public static final int   IM_CFG_MAJOR_SHARE_MAX_IMAGE_SIZE                       = 15; /* uint   32 <= value,default=5M                    */
	public static final int   IM_CFG_MAJOR_SHARE_MAX_FILE_SIZE                        = 16; /* uint   32 <= value,default=10M                   */
	public static final int   IM_CFG_MAJOR_SHARE_IS_SUP_OFFLINE                       = 17; /* bool   1.offline support                         */
	public static final int   IM_CFG_MAJOR_SHARE_IS_SUP_AT_2G                         = 18; /* bool   1.support AT 2G                           */
	public static final int   IM_CFG_MAJOR_SHARE_IS_SUP_ICON                          = 19; /* bool   1.support icon                            */
	public static final int   IM_CFG_MAJOR_USER_AGENT                                 = 20; /* string the user agent   */
	public static final int   IM_CFG_MAJOR_SILENCE                                    = 21; /* uint   0:notify, 1: silence, application set these notify */    
	public static final int   IM_CFG_MAJOR_SYS_NOTIFY_TYPE                            = 22; /* uint   0:alert, 1:sound, 2:vibarate, 3:led */
	public static final int   IM_CFG_MAJOR_CPIM_ANONYMOUS                             = 23; /* bool   default=false                             */
	public static final int   IM_CFG_MAJOR_GROUP_AUTO_ACCEPT                          = 24; /* bool   1:auto accept, default:false              */
	public static final int   IM_CFG_MAJOR_FILE_AUTO_ACCEPT                           = 25; /* bool   1:file transfer auto accept, default:false */ 
	public static final int   IM_CFG_MAJOR_GROUP_REPORT                               = 26; /* bool   1:group chat use file report              */

	public static final int   IM_CFG_MAJOR_IM_MSG_TECH                                = 27; /* uint   0:AUTO, 1:IMS, 2:GPRS                     */
	public static final int   IM_CFG_MAJOR_IM_STANDALONE_MSG                          = 28; /* bool   1:standalone msg, default: 0              */
	public static final int   IM_CFG_MAJOR_IS_SUP_IM_EXT                              = 29; /* bool   1:support im ext, default: 1              */
	public static final int   IM_CFG_MAJOR_GROUP_DEPARTED                             = 30; /* bool   1:support departed, default: 1            */
	public static final int   IM_CFG_MAJOR_IM_USE_BASE64                              = 31; /* bool   1:use base64, default: 0                  */
	public static final int   IM_CFG_MAJOR_IM_PAGE_TO_LARGE_RULE                      = 32; /* uint   0:SMS, default: 0                         */
	public static final int   IM_CFG_MAJOR_GROUP_WITH_PARTP_LIST                      = 33; /* bool   1:group text message with partp list, default: 1            */
	public static final int   IM_CFG_MAJOR_IS_SUP_FILE_RESUME                         = 34; /* bool   1.file resume support                     */

	/**
	 * Numbering jumps from 34 to 36 here, so 35 is not a defined major ID in this class.
	 */
	public static final int   IM_CFG_MAJOR_REJECT_INVITATION_WEHN_EXIT_GROUP          = 36; /*default=0,1*/
	public static final int   IM_CFG_MAJOR_GROUP_PARTP_LEAVE_IN_FULL_NTY              = 37; /*default=1,0*/
	/**
	 * String settings for file transfer over HTTP. Both default to an empty string.
	 */
	public static final int   IM_CFG_MAJOR_IM_FT_HTTP_CS_URI                          = 38; /*string.default=""*/
	public static final int   IM_CFG_MAJOR_IM_FT_HTTP_CS_USER                         = 39; /*default=""*/
	public static final int   IM_CFG_MAJOR_IM_FT_DEFAULT_MECH                         = 40; /*0:msrp, 1:http, default:0*/

	/**
	 * Per-message outcome codes, from the send result through delivery to display.
	 */
	public static final int   STATUS_SEND_OK                                          = 0;
	public static final int	  STATUS_SEND_FAILED                                      = 1;
	public static final int   STATUS_DELIVER_OK                                       = 2;
	public static final int   STATUS_DELIVER_FAILED                                   = 3;
	public static final int   STATUS_DISPLAY_OK                                       = 4;

	public static final int   SESS_REJECT_NO_REASON                                   = 0;
	public static final int   SESS_REJECT_SESS_END                                    = 1;
	
	public static final int CHAT_TYPE_SINGLE=0;
	public static final int CHAT_TYPE_GROUP =1;
	
	public static final int  SHARE_IMAGE                                    =0;/**<  share image */
	public static final int	 SHARE_FILE                                     =1;/**<  share file */
	public static final int	 SHARE_PTT                                      =2;/**<  share ptt */
	
	/**
	 * Send-side share states. The same numbers are reused for the receive-side and accept/reject
	 * states below, so a code only makes sense once the share's direction is known.
	 */
	public static final int SHARE_STATUS_CANCEL=          0; 		/**< Sharing canceled by user */
	public static final int SHARE_STATUS_SENDING=          1; 		/**< Sharing being sent */
	public static final int SHARE_STATUS_SEND_OK=          2; 		/**< Succeed in sending an image */
	public static final int SHARE_SEND_FAIL=          3;
	
	/**
	 * 1, 2 and 3 repeat SENDING, SEND_OK and SEND_FAIL from the sending side.
	 */
	public static final int SHARE_STATUS_RECEIVING=          1; 		/**< The image is being received. */
	public static final int SHARE_STATUS_RECV_OK=          2; 		/**< Succeed in receiving an image */
	public static final int SHARE_RECV_FAIL=          3;
       
    /**
     * ACCEPTED has the same value (0) as SHARE_STATUS_CANCEL, and REJECTED (4) is the only share
     * value not shared with another constant.
     */
    public static final int SHARE_STATUS_ACCEPTED=          0; 		/**< User accepted at the receiving end */
    public static final int SHARE_STATUS_REJECTED=          4; 		/**< User rejected at the receiving end */
	
	/**
	 * Message routing modes. Each comment shows the first and fallback transport, e.g. AUTO tries
	 * IP, then page mode, then SMS.
	 */
	public static final int MODE_AUTO =          0; /**< Auto mode: IP-->PAGE MODE-->SMS */
	public static final int MODE_PAGE =          1; /**< Page mode: IP-->PAGE */
	public static final int MODE_SMS  =          2; /**< SMS mode: IP-->SMS */
	public static final int MODE_IP_SMS_TLI  = 	 3; /**< IP SMS TLI mode: IP-->SMS TLI */
	public static final int MODE_SESS         =  4; /**< Force IP mode: IP-->IP */
	public static final int MODE_FORCE_SMS    =  5; /**< Force SMS mode: SMS-->SMS */
	public static final int MODE_OFFLINE_SMS  =  6; /**< OffLine SMS store mode: SMS-->SS-SMS */
	public static final int MODE_OFF_STORE   =   7; /**<  Offline Store mode: STORE-->STORE */
	public static final int MODE_FORCE_SESS   =  8; /**< Force SESS mode: SESS-->SESS */
	public static final int MODE_MASS         =  9; /**< Force MASS mode: MASS-->MASS */
    
    /**
     * Loads hw_media, im and sci_im in that order, then starts the native stack. The native
     * methods of this class are looked up in those libraries on first call, so calling one before
     * the library is loaded fails with UnsatisfiedLinkError. Each call loads the three libraries
     * again and calls imInit again.
     */
    public static int imInital()
    {        
        SciSys.loadLib("hw_media");
        SciSys.loadLib("im");
        SciSys.loadLib("sci_im");
        return imInit();   
    }
    
    /**
     * Private, so imInital is the only way in. That guarantees the libraries are loaded first.
     */
    private native static int imInit();

    public native static  int imDestroy();

    /**
     * The body length is passed separately from pcContentBody as iBodyLen. The three period values
     * are plain longs with no unit given here.
     */
    public native static  int imSendMsgSMS(
    	        long lCallId, String pcChannelId, String pcContentHead,
    	        String pcContentBody,int iBodyLen, long dwDelyDelPeroid, long duAbseValidPeriod,
    	        long duRleltValidPeriod,String pcScheduleDeliverTime, String pcValidEndTime,  String pcMsgType, String pcExtra);
    
    /**
     * Plain holder for one outgoing SMS, passed as a whole to smsCtSendMsg. Every field is also
     * public, so the getters and setters just read and write the same fields. The long-message ID,
     * sum and sequence fields are separate ints with no check between them.
     */
    public static class  SmsCtSendMsg {
		public int getPriority() {
			return iPriority;
		}
		public void setPriority(int iPriority) {
			this.iPriority = iPriority;
		}
		public boolean getRequestDeliverReport() {
			return bRequestDeliverReport;
		}
		public void setRequestDeliverReport(boolean bRequestDeliverReport) {
			this.bRequestDeliverReport = bRequestDeliverReport;
		}
		public String getScheduleDeliverTime() {
			return pcScheduleDeliverTime;
		}
		public void setScheduleDeliverTime(String pcScheduleDeliverTime) {
			this.pcScheduleDeliverTime = pcScheduleDeliverTime;
		}	
		public String getValidEndTime() {
			return pcValidEndTime;
		} 
		public void setValidEndTime(String pcValidEndTime) {
			this.pcValidEndTime = pcValidEndTime;
		}
		public String getDataCoding() {
			return pcDataCoding;
		}
		public void setDataCoding(String pcDataCoding) {
			this.pcDataCoding = pcDataCoding;
		}
		/**
		 * The getter is spelled getsmsMsg, not getSmsMsg, so it does not pair with setSmsMsg by
		 * bean naming.
		 */
		public String getsmsMsg() {
			return pcSmsMsg;
		}
		public void setSmsMsg(String pcSmsMsg) {
			this.pcSmsMsg = pcSmsMsg;
		}
		public int getMsgClass() {
			return iMsgClass;
		}
		public void setMsgClass(int iMsgClass) {
			this.iMsgClass = iMsgClass;
		}
		public int getLongMsgId() {
			return iLongMsgId;
		}
		public void setLongMsgId(int iLongMsgId) {
			this.iLongMsgId = iLongMsgId;
		}
		public int getLongMsgSum() {
			return iLongMsgSum;
		}
		public void setLongMsgSum(int iLongMsgSum) {
			this.iLongMsgSum = iLongMsgSum;
		}
		public int getLongMsgSeq() {
			return iLongMsgSeq;
		}
		public void setLongMsgSeq(int iLongMsgSeq) {
			this.iLongMsgSeq = iLongMsgSeq;
		}
		public int getMsgLen() {
			return iMsgLen;
		}
		public void setMsgLen(int iMsgLen) {
			this.iMsgLen = iMsgLen;
		}
		/**
		 * Returns the stored array itself, not a copy. Changes made through the returned reference
		 * show up in this holder.
		 */
		public byte[] getarray(){
    		return array;
    	}
    	public void setarray(byte[] array){
    		this.array = array;
    	}
		/**
		 * Public and settable directly. setarray stores the caller's array by reference, and
		 * nothing ties iMsgLen to the array's length.
		 */
		public  byte[] array;
		public int iMsgClass;
		public boolean bRequestDeliverReport;
		public int iPriority;
		public String pcScheduleDeliverTime;
		public String pcValidEndTime;
		public int iLongMsgId;
		public int iLongMsgSum;
		public int iLongMsgSeq;
		public int iMsgLen;
		public String pcDataCoding;
		public String pcSmsMsg;
		}
    
    /**
     * Sends a filled SmsCtSendMsg from sendId to recvId. smsCtGetMaxMsgLen reports the native
     * limit the caller can check the length against first.
     */
    public native static  int smsCtSendMsg(String sendId,String recvId,SmsCtSendMsg msg);
    public native static  int smsCtGetMaxMsgLen();

    public native static  int imReadMsg(String msgId,String sendId,String recvId,String messageToken,String contenttype,String extra);
    
    /**
     * The message length is given as its own argument alongside the message ID and content type.
     */
    public native static  int imSendMsg(long lCallId, String msgId, String contenttype, int msgLen);
    public native static  int subConfList();
    /**
     * Send variant with many string headers and a chatType. chatType takes CHAT_TYPE_SINGLE (0) or
     * CHAT_TYPE_GROUP (1).
     */
    public native static  int imSendMsgG(long lCallId,String msgId,String extra,String contenttype,int msgLen,String contribution,String subject,
			String conversation, String messageToken,int chatType);
	   
	public native static String imGenerateGlobalMsgId();
	public native static String imGenerateGlobalMsgIdExt();
	
	/**
	 * Getter/setter pairs for three native flags: sending delivery reports, sending display
	 * reports, and refusing display reports. Each setter returns an int result code.
	 */
	public native static boolean imGetSentDeli();
	public native static boolean imGetRefuseSentDisp();
	public native static int imSetSentDeli(boolean flag);
	public native static boolean imGetSentDisp();
	public native static int imSetSentDisp(boolean flag);
	public native static int imSetRefuseSentDisp(boolean flag);
	
    public native static  int imSendLocPos(long lCallId,String msgId,String contenttype);
	   
	public native static int imSendCompStatus(String msgId);
	public native static int imSendGroupCompStatus(String chatId, boolean flag);
	public native static int imSendLocPosG(long lCallId,String msgId,String msg,String contribution,int chatType);
	public native static int imSendMassMsg(long lCallId,String msgId,String msg,String subject,int isRaw,long lTimestamp,String msgHead1,String msgHead2,String msgHead3,String msgHead4,int chatType);
	public native static int imSendGrpMsg(long lCallId, long dwPartLst, String msgHead);
	
	/**
	 * Read-only native queries for share limits and support flags. Sizes and the video-share time
	 * come back as longs.
	 */
	public native static boolean imShareIsAutoAccept(); 
	public native static long imShareGetMaxImageSize();
	public native static long imShareGetWarnImageSize();
	public native static long imShareGetMaxFileSize();
	public native static long imShareGetWarnFileSize();
	public native static long imShareGetMaxTimeVideoShare();
	public native static boolean imShareIsSupAt2G();
	public native static boolean imShareIsSupOffline();
	/**
	 * Time helpers. convertGMTToUTC turns a GMT string into a long. UTCToLocalTime gives a string,
	 * and UTCToLocalTimeSec gives a long for the same input.
	 */
	public native static long  convertGMTToUTC(String GMTTime);
	public native static String UTCToLocalTime(long utc);
	public native static long UTCToLocalTimeSec(long utc);
	
    /**
     * Groups are walked by count plus index. getGroupByIndex returns a numeric group handle as a
     * long.
     */
    public native static int getGroupCount();
    public native static long getGroupByIndex(int iIndex);
    /**
     * The member count is passed separately from ptptList. The extended form adds factory,
     * sub-factory, port, chairman-invite and MSISDN strings.
     */
    public native static int imCreateGroupX(long callId,String subject,long dwMemberNum,String groupFactory, String pcSubFactory,String portTel,String inviteChairMan,String msisdn,long[] ptptList);
    public native static int imCreateGroup(long callId,String subject,long dwMemberNum,long[] ptptList);
    /**
     * Dismisses a group by its string global ID. imDismissGroup below does the same by numeric
     * chat ID.
     */
    public native static int imDismissGroupByGlobalId(String globalId, String sender, String uri, String imdn);
    public native static int imExitGroupX(String globalId, String sender, String uri, String imdn);
    /**
     * Reject and accept for group invitations carry both a call ID and a session ID. The reject
     * also carries a reason code.
     */
    public native static int groupInviteReject(long callId,long sessId,String subject,long reason, String referToUri); 
    public native static int groupInviteAccept(long callId,long sessId,String subject,String referToUri);
    public native static int imInviteDecline(long  callId,String subject, String referToUri);	
    public native static int imInviteAccept(long  callId,String subject, String referToUri); 
    public native static int imModifySubject(long chatId,String subject);
    public native static int imModifyDispName(long chatId,String dispName);
    /**
     * The X variants take a numeric participant ID. imAddMember and imRemoveMember below take a
     * URI string instead.
     */
    public native static int imAddMemberX(long chatId,long ptptId);
    public native static int imRemoveMemberX(long chatId,long ptptId);
    public native static int imTransferChairmanRight(long chatId,String newChairManUri);
    public native static int imDismissGroup(long chatId,String sender);
    /**
     * Recreates a group from a chat ID with a new subject, factory ID, port and participant list.
     */
    public native static int imReCreatePubGroup(long chatId,String subject,String factoryId,String portTel,long[] ptptList);
    public native static int imExitGroup(long chatId,String sender);
    /**
     * Unlike the other chat operations, imChatLeave and imClearRecord take the chat ID as a
     * String.
     */
    public native static int imChatLeave(String chatId);
    public native static String getGlobalMsgIdBySessId(long sessId);
    public native static int imAddMember(long chatId,String uri);
    public native static int imRemoveMember(long chatId,String uri);
    public native static int imDeleteGroup(long chatId,String pcFactoryId);
    public native static int imClearRecord(String lchatId);
    /**
     * Two participant-list IDs per group, from the C and S getters. Both return longs that can be
     * given as a dwPartLst argument.
     */
    public native static long imGetPartpLstIdC(long groupId);
    public native static long imGetPartpLstIdS(long groupId);
    

    /**
     * Group sends take a session ID plus a participant-list ID, such as those from
     * imGetPartpLstIdC or imGetPartpLstIdS. The Ext form adds a conversation string.
     */
    public native static int imSendGrpMsgG(long sessId,long dwPartLst,String msgHead, String subject,int iMsgLen);
    public native static int imSendGrpMsgExt(long sessId,long dwPartLst,String msgHead, String subject,String conversation,int iMsgLen);
    /**
     * Location fields, including the message length and file size, are all passed as strings.
     */
    public native static int imSendRcsLoc(long sessId,String msgId,String msgLen,String position,String label,String streetAddress,String locationImageUrl,String fileName,String fileContentSize,String fileContentType,String conversationId);	
    /**
     * Sends a file message. The length is an int, and the file is named by both a local path and a
     * global name and ID.
     */
    public native static int imSendFileMsgExt(String localFile,String globalFileName,long callId,String globalFileId,String url,String contenttype,int length,long chatId);
    /**
     * dwMajorId takes one of the IM_CFG_MAJOR_* values. The value is always a String, so bool and
     * uint settings must be given in text form.
     */
    public native static int setCfgValue(int dwMajorId, int dwMinorId, String pcValue);
    public native static String getCfgValue(int dwMajorId, int dwMinorId);
    public native static int setIMBackUpFlag(boolean bFlag);
    public native static boolean getIMBackUpFlag();
    public native static boolean isSupOfflineSend();
    /**
     * Returns the session start mode as an int. This class defines no constants for its values.
     */
    public native static int getImSessionStartMode();
    public native static String imGenerateGlobalGrpId();
    /**
     * Group location send identified by session and sender IDs. All recipients are packed into the
     * single recIds string.
     */
    public static native int imSendGrpRcsLoc(long sessId, long senderId, String recIds, String contentType, String contenttransfer, String body, String messageToken);
}
