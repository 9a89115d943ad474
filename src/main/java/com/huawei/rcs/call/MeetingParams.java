package com.huawei.rcs.call;

import java.io.Serializable;
import java.util.List;

/**
 * ClassName: MeetingParams 
 * Function: 会议参数设置
 */
public class MeetingParams implements Serializable {
	
	
	/**
	 * Values for switchMode: 0 is the default, which the no-argument constructor also sets.
	 */
	public final static int MEETING_PARAM_SWITCH_MODE_CHANGEOVERVOICE = 0; 
	public final static int MEETING_PARAM_SWITCH_MODE_FIXATION = 1; 
	
	/**
	 * subject:会议主题
	 * **/
	private String subject = null;
	/**
	 * moid:会议号
	 * **/
	private String meetingId = null;
	/**
	 * startTime:会议起始时间
	 * **/
	private String startTime = null;
	/**
	 * timeZone:日历时区
	 * **/
	private int timeZone = 0;
	/**
	 * length:会议时长
	 * **/
	private long length = 0;
	/**
	 * size:最大依次参加人数
	 * **/
	private int size = 0;
	/**
	 * mediaType:媒体类型
	 * **/
	private int mediaType = 0;
	/**
	 * encryptMode:加密设置
	 * **/
	private int encryptMode = 0;
	/**
	 * state:会议状态
	 * **/
	private int state;
	/**
	 * language:语言
	 * **/
	private String language = null;
	/**
	 * 是否自动邀请记录，true表示是，false表示不是   //NA 默认false
	 * **/
	private boolean autoInvite = false;
	/**
	 * 是否允许录制。true表示允许，false表示不允许//NA 默认为false
	 * **/
	private boolean allowRecord = false;
	/**
	 * 是否按周期会议，true表示允许，false表示不允许 // NA 默认为false 
	 * **/
	private boolean cycleType = false;
	/**
	 * 周期会议名称         // NA 默认为null 
	 * **/
	private String scheduleName = null;
	/**
	 * 与会者列表
	 * **/
	private List<MeetingAttendee> attendeeList;
	
	/**
	 * 自动延长
	 */
	private boolean autoProlong = false;
	/**
	 * 自动录制
	 */
	private boolean autoRecord = false;
	/**
	 *  等主席参与
	 */
	private boolean waitChairman = false;
	/**
	 * 账户类型
	 */
	private String userType = null;
	
	/**
	 * Set only by the full constructor or its setter. The shorter constructor leaves it false, so
	 * multi-stream stays off unless asked for.
	 */
	private boolean multiStream = false;

	/**
	 * 分屏方式
	 */
	private int imageType = 0;

	/**
	 * 切换模式
	 */
	private int switchMode = 0;
	
	public int getImageType() {
		return imageType;
	}


	public void setImageType(int imageType) {

			this.imageType = imageType;
	}


	public int getSwitchMode() {
		return switchMode;
	}
	
	public void setSwitchMode(int switchMode) {
		this.switchMode = switchMode;
	}


	public boolean isMultiStream() {
		return multiStream;
	}


	public void setMultiStream(boolean multiStream) {
		this.multiStream = multiStream;
	}


	/**
	 * 会议尺寸
	 * **/
	public static final int MEETING_PARAM_IMAGE_TYPE_SINGLE = 0;
	/**
	 * imageType values go from 0 (single) to 9. Setters do not check the range.
	 */
	public static final int MEETING_PARAM_IMAGE_TYPE_TWO = 1;
	public static final int MEETING_PARAM_IMAGE_TYPE_THREE = 2;
	public static final int MEETING_PARAM_IMAGE_TYPE_FOUR = 3;
	public static final int MEETING_PARAM_IMAGE_TYPE_SIX = 4;
	public static final int MEETING_PARAM_IMAGE_TYPE_EIGHT = 5;
	public static final int MEETING_PARAM_IMAGE_TYPE_NIGHT = 6;
	public static final int MEETING_PARAM_IMAGE_TYPE_THIRTEENR = 7;
	public static final int MEETING_PARAM_IMAGE_TYPE_THIRTEENM = 8;
	public static final int MEETING_PARAM_IMAGE_TYPE_SIXTEEN = 9;
	


	public boolean isAutoProlong() {
		return autoProlong;
	}


	public void setAutoProlong(boolean autoProlong) {
		this.autoProlong = autoProlong;
	}


	public boolean isAutoRecord() {
		return autoRecord;
	}


	public void setAutoRecord(boolean autoRecord) {
		this.autoRecord = autoRecord;
	}


	public boolean isWaitChairman() {
		return waitChairman;
	}


	public void setWaitChairman(boolean waitChairman) {
		this.waitChairman = waitChairman;
	}


	/**
	 * Returns a fixed number, but the class declares no serialVersionUID field, so Java
	 * serialization does not use this value.
	 */
	public static long getSerialversionuid() {
		return 46527746506469302L;
	}


	/**
	 * Sets every field to its default explicitly. state is not assigned and stays 0, and
	 * attendeeList stays null, so callers must check for null.
	 */
	public MeetingParams() {
		this.subject = null;
		this.startTime =  null;
		this.timeZone = 0;
		this.length = 0;
		this.size = 0;
		this.mediaType = 0;
		this.encryptMode = 0;

		this.language = null;
		this.attendeeList =  null;
		this.autoInvite = false;
		this.allowRecord = false;
		this.cycleType = false;
		this.meetingId = null;
		this.scheduleName = null;
		
		this.autoProlong = false;
		this.autoRecord = false;
		this.waitChairman = false;
		this.userType = null;
		this.multiStream = false;
		
		imageType = 0;
		switchMode = 0;
	}
	
	/**
	 *
	 * @param subject						会议主题
	 * @param startTime					会议起始时间
	 * @param timeZone					日历时区
	 * @param length						会议时长 $(用小时来表示(0.25的整数倍)，eg 0.25,0.5,1之类的)
	 * @param size							最大依次参加人数
	 * @param mediaType				媒体类型(0-audio,1-video,2-datasharing,bit标识)
	 * @param encryptMode			0:不加密, 1:密码加密, 2:强制AES加密
	 * @param language					如 "zh|en|fr",用|来分割
	 * @param userType					账户类型
	 * @param attendeeList			与会者列表
	 * @param autoProlong			自动延长
	 * @param autoInvite				是否自动邀请记录，true表示是，false表示不是   //NA 默认false
	 * @param allowRecord			是否允许录制。true表示允许，false表示不允许
	 * @param autoRecord			自动录制
	 * @param waitChairman			等主席参与
	 * @param cycleType					是否按周期会议，true表示允许，false表示不允许
	 */
	public MeetingParams(String subject, String startTime,
			int timeZone, long length, int size, int mediaType,
			int encryptMode,String language,String userType, 
			List<MeetingAttendee> attendeeList, 
			boolean autoProlong, boolean autoInvite,
			boolean allowRecord, boolean autoRecord, boolean waitChairman, boolean cycleType) {
		// Leaves multiStream, imageType and switchMode at their defaults of false, 0 and 0.
		// meetingId and scheduleName stay null.
		this.subject = subject;
		this.startTime = startTime;
		this.timeZone = timeZone;
		// length is a long, so fractional hours such as 0.25 from the doc above cannot be stored
		// as is. The unit is whatever the caller and server agree on.
		this.length = length;
		this.size = size;
		this.mediaType = mediaType;
		this.encryptMode = encryptMode;
		this.language = language;
		// The list is stored by reference, not copied, so later changes by the caller show up
		// here.
		this.attendeeList = attendeeList;
		this.autoInvite = autoInvite;
		this.allowRecord = allowRecord;
		this.autoProlong = autoProlong;
		this.autoRecord = autoRecord;
		this.waitChairman = waitChairman;
		this.cycleType = cycleType;
		this.userType = userType;
	}
	
	
	/**
	 * MeetingParams:构造函数. <br/>
	 *
	 * @param subject								会议主题
	 * @param startTime							会议起始时间
	 * @param timeZone							日历时区
	 * @param length								会议时长 $(用小时来表示(0.25的整数倍)，eg 0.25,0.5,1之类的)
	 * @param size									最大依次参加人数
	 * @param mediaType						媒体类型(0-audio,1-video,2-datasharing,bit标识)
	 * @param encryptMode					0:不加密, 1:密码加密, 2:强制AES加密
	 * @param language							如 "zh|en|fr",用|来分割
	 * @param userType							账户类型
	 * @param attendeeList					与会者列表
	 * @param autoProlong					自动延长
	 * @param autoInvite						是否自动邀请记录，true表示是，false表示不是   //NA 默认false
	 * @param allowRecord					是否允许录制。true表示允许，false表示不允许
	 * @param autoRecord					自动录制
	 * @param waitChairman					等主席参与
	 * @param cycleType							是否按周期会议，true表示允许，false表示不允许
	 * @param multiStream					是否支持多流
	 * @param imageType						分屏方式
	 * @param switchMode					切换模式
	 */
	public MeetingParams(String subject, String startTime,
	    int timeZone, long length, int size, int mediaType,
	    int encryptMode,String language,String userType, 
	    List<MeetingAttendee> attendeeList, 
	    boolean autoProlong, boolean autoInvite,
	    boolean allowRecord, boolean autoRecord, boolean waitChairman, boolean cycleType,
	    boolean multiStream, int imageType, int switchMode) {
		this.subject = subject;
		this.startTime = startTime;
		this.timeZone = timeZone;
		this.length = length;
		this.size = size;
		this.mediaType = mediaType;
		this.encryptMode = encryptMode;
		this.language = language;
		this.attendeeList = attendeeList;
		this.autoInvite = autoInvite;
		this.allowRecord = allowRecord;
		this.autoProlong = autoProlong;
		this.autoRecord = autoRecord;
		this.waitChairman = waitChairman;
		this.cycleType = cycleType;
		this.userType = userType;
		
		// The only constructor that sets the multi-stream and layout fields; the rest matches the
		// shorter constructor.
		this.multiStream = multiStream;
		this.imageType = imageType;
		this.switchMode = switchMode;
	}
	
	/**
	 * getMeetingId:获取会议号. <br/>
	 *
	 * @return String：会议号
	 */
    public String getMeetingId() {
        return meetingId;
    }

    /**
     * setMeetingId:设置会议号. <br/>
     *
     * @param meetingId：会议号
     */
    protected void setMeetingId(String meetingId) {
        // meetingId is never set by a constructor. Only package code can fill it, for example from
        // a server reply.
        this.meetingId = meetingId;
    }

    /**
     * getSubject:获取会议主题. <br/><br/>
     *
     * @return  String：会议主题
     */
    public String getSubject() {
        return subject;
    }

    /**
     * setSubject:设置会议主题. <br/><br/>
     *
     * @param subject：会议主题
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }
    
    /**
     * @return String：语言 如 "zh|en|fr",用|来分割
     */
    public String getLanguage() {
        return language;
    }
    
    /**
     * @param language：语言 如 "zh|en|fr",用|来分割
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * getStartTime:获取会议起始时间. <br/><br/>
     *
     * @return  String：会议起始时间
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * setStartTime:设置会议起始时间. <br/><br/>
     *
     * @param startTime：会议起始时间
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * getLength:获取会议时长. <br/><br/>
     *
     * @return  long：会议时长
     */
    public long getLength() {
        return length;
    }

    /**
     * setLength:设置会议时长. <br/><br/>
     *
     * @param length：会议时长
     */
    public void setLength(long length) {
        this.length = length;
    }

    /**
     * getTimeZone:获取日历时区. <br/><br/>
     *
     * @return  int：日历时区
     */
    public int getTimeZone() {
        return timeZone;
    }

    /**
     * setTimeZone:设置日历时区. <br/><br/>
     *
     * @param timeZone：日历时区
     */
    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * getSize:得到最大可以参加人数. <br/><br/>
     *
     * @return int：最大可以参加人数
     */
    public int getSize() {
        return size;
    }

    /**
     * setSize:设置最大可以参加人数. <br/><br/>
     *
     * @param size：最大可以参加人数
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * getMediaType:获取服务类型. <br/><br/>
     *
     * @return int：服务类型
     */
    public int getMediaType() {
        return mediaType;
    }

    /**
     * setMediaType:设置服务类型. <br/><br/>
     *
     * @param mediaType
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * getEncryptMode:获取加密设置. <br/><br/>
     *
     * @return int：加密设置
     */
    public int getEncryptMode() {
        return encryptMode;
    }

    /**
     * setEncryptMode:设置加密设置. <br/><br/>
     *
     * @param encryptMode：设置加密设置
     */
    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }
    
    /**
     * getState:获取会议状态. <br/><br/>
     *
     * @return int：会议状态
     */
    public int getState() {
        return state;
    }

    /**
     * setState:设置会议状态. <br/><br/>
     *
     * @param state：会议状态
     */
    protected void setState(int state) {
        // Protected, and no constructor sets state, so it stays 0 until package code updates it.
        this.state = state;
    }
    
    /**
     * @return 是否按周期会议
     */
    public boolean isCycleType() {
		return cycleType;
	}

    /**
     * @param cycleType:是否按周期会议，true表示允许，false表示不允许
     */
	protected void setCycleType(boolean cycleType) {
		// Protected, unlike the other flag setters, so outside code can set cycleType only through
		// a constructor.
		this.cycleType = cycleType;
	}

	/**
	 * @return 是否自动邀请记录
	 */
    public boolean isAutoInvite() {
		return autoInvite;
	}

    /**
     * @param autoInvite：是否自动邀请记录，true表示是，false表示不是 
     */
	public void setAutoInvite(boolean autoInvite) {
		this.autoInvite = autoInvite;
	}

	/**
	 * @return 否允许录制。true表示允许，false表示不允许
	 */
	public boolean isAllowRecord() {
		return allowRecord;
	}

	/**
	 * @param allowRecord：否允许录制。true表示允许，false表示不允许
	 */
	public void setAllowRecord(boolean allowRecord) {
		this.allowRecord = allowRecord;
	}
	
	/**
	 * @return周期会议名称
	 */
	public String getScheduleName() {
		return scheduleName;
	}
	
	/**
	 * @param scheduleName：周期会议名称
	 */
	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}
	
	/**
	 * @return与会者列表
	 */
    public List<MeetingAttendee> getAttendeeList() {
        return attendeeList;
    }

    /**
     * @param attendeeList:与会者列表
     */
    public void setAttendeeList(List<MeetingAttendee> attendeeList) {
        // Stores the caller's list directly; null is accepted and kept.
        this.attendeeList = attendeeList;
    }
    
    /**
     * @return账户类型
     */
    public String getUserType() {
		return userType;
	}
    
    /**
     * @param userType:账户类型
     */
	public void setUserType(String userType) {
		this.userType = userType;
	}

}
