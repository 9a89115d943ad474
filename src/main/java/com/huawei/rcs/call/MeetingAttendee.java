package com.huawei.rcs.call;

import java.io.Serializable;

/**
 * ClassName: MeetingAttendee 
 * Function: 会议与会者类
 */
public class MeetingAttendee implements Serializable {
    /**
     * Attendee record used in meeting parameters. Every field may be null, since the no-argument
     * constructor sets none of them.
     */
    private String name;							// 与会者姓名
    private String number;						// 与会者号码
    private String smsNumber;					// 与会者号码，短信服务、聊天功能、网络广播会议必选
    private String email;						// 与会者email,终端无需使用
    private String accountId;					// 与会者账号,终端无需使用（写和服务器同步暂时没用）
    private String pinCode;						// 与会者pin码, 终端无需使用
    private int role;								// 与会者角色
    /**
     * The left and right numbers are set only through their setters; no constructor sets them.
     */
    private String leftNumber;
    private String rightNumber;
    /**
     * 构造函数
     */
    public MeetingAttendee() {
    	
    }
    
    /**
     * 构造函数
     * @param name									与会者名称
     * @param number								与会者号码
     * @param smsNumber							与会者号码，短信服务、聊天功能、网络广播会议必选
     * @param email									与会者email,终端无需使用
     * @param accountId							与会者账号,终端无需使用（写和服务器同步暂时没用）
     * @param role									与会者角色
     */
    public MeetingAttendee(String name, String number, String smsNumber,
        String email, String accountId, int role) {
        // The public constructor leaves pinCode null. Only the protected constructor and
        // setPinCode within the package can set it.
        this.name = name;
        this.number = number;
        this.smsNumber = smsNumber;
        this.email = email;
        this.accountId = accountId;
        this.role = role;
    }
    
    /**
     * 构造函数
     * @param name					与会者名称
     * @param number				与会者号码
     * @param smsNumber			与会者号码，短信服务、聊天功能、网络广播会议必选
     * @param email					与会者email,终端无需使用
     * @param accountId			与会者账号,终端无需使用（写和服务器同步暂时没用）
     * @param pinCode				与会者pin码, 终端无需使用
     * @param role					与会者角色
     */
     protected MeetingAttendee(String name, String number, String smsNumber,
            String email, String accountId,
            String pinCode, int role) {
            // Same as the public constructor but also stores the pin code. It is protected, so
            // only this package or subclasses can set a pin on creation.
            this.name = name;
            this.number = number;
            this.smsNumber = smsNumber;
            this.email = email;
            this.accountId = accountId;
            this.pinCode = pinCode;
            this.role = role;
        }
     
    /**
     * getName:获取与会者名称. <br/>
     *	 
     * @return String：与会者名称
     */
    public String getName() {
        return name;
    }

    
    /**
     * setName:设置与会者名称. <br/>
     *
     * @param name：与会者名称
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * getNumber:获取与会者号码. <br/>
     *
     * @return String：与会者号码
     */
    public String getNumber() {
        return number;
    }

    
    /**
     * setNumber:设置与会者号码. <br/>
     *
     * @param number：与会者号码
     */
    public void setNumber(String number) {
        this.number = number;
    }
    
    /**
     * 获取与会者左眼号码
     * @return leftNumber：与会者左眼号码
     */
    public String getLeftNumber()
    {
    	return leftNumber;
    }
    
    /**
     * 设置与会者左眼号码
     * @param leftNumber：与会者左眼号码
     */
    public void setLeftNumber(String leftNumber)
    {
    	this.leftNumber = leftNumber;
    }
    
    /**
     * 获取与会者右眼号码
     * @return rightNumber：与会者右眼号码
     */
    public String getRightNumber()
    {
    	return rightNumber;
    }
    
    /**
     * 设置与会者右眼号码
     * @param rightNumber：与会者右眼号码
     */
    public void setRightNumber(String rightNumber)
    {
    	this.rightNumber = rightNumber;
    }

    /**
     * getSmsNumber:获取与会者短信号码. <br/>
     *
     * @return String：与会者短信号码
     */
    public String getSmsNumber() {
        return smsNumber;
    }

    
    /**
     * setSmsNumber:设置与会者短信号码. <br/>
     *
     * @param smsNumber：与会者短信号码
     */
    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    
    /**
     * getEmail:获取与会者email. <br/>
     *
     * @return String：与会者邮箱
     */
    public String getEmail() {
        return email;
    }

    /**
     * setEmail:设置与会者email. <br/>
     *
     * @param email：与会者邮箱
     */
    public void setEmail(String email) {
        this.email = email;
    }

    
    /**
     * getAccountId:获取与会者账号. <br/>
     *
     * @return String：与会者账号
     */
    public String getAccountId() {
        return accountId;
    }

    
    /**
     * setAccountId:设置与会者账号. <br/>
     *
     * @param accountId：与会者账号
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * getPinCode:获取与会者pin码. <br/>
     *
     * @return String:与会者pin码
     */
    public String getPinCode() {
        return pinCode;
    }

    
    /**
     * setPinCode:设置与会者pin码. <br/>
     *
     * @param pinCode：与会者pin码
     */
    protected void setPinCode(String pinCode) {
        // Protected, so outside code can read the pin code but cannot change it.
        this.pinCode = pinCode;
    }

    
    /**
     * getRole:获取与会者角色. <br/>
     *
     * @return int：与会者角色
     */
    public int getRole() {
        return role;
    }

    
    /**
     * setRole:设置与会者角色. <br/>
     *
     * @param role：与会者角色
     */
    public void setRole(int role) {
        // No check is made on the role value; any int is stored.
        this.role = role;
    }
}
