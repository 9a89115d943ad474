/*
 * A plain holder for the string values of one joint request: phone, device, password, SMS code,
 * invite code, application identifier and AES key and vector. It has no logic. Every field is
 * public and also has a getter and setter, so callers can read or write it either way. No value is
 * parsed, checked or copied.
 */
package com.huawei.rcs.system;

/**
 * APP joint information.
 */
public class SysJointInfo
{
    /** Param A. */
    public String Param_A;

    /** Phone NUM. */
    public String Phone;

    /** Device Fix. */
    public String Fix;

    /** User PWD setting. */
    public String Param_B;

    /** 分支由业务传入. */
    public String Param_SRC;

    /** 随机数. */
    public String Nonce;

    /** SMS. */
    public String SmsCode;

    /** password length. */
    public String PasswdLen;

    /** password. */
    public String Passwd;

    /** 邀请码. */
    public String InviteCode;

    /** 邀请码个数. */
    public String InviteCodeLen;

    /** 平台由业务传入. */
    public String Param_C;

    /** 合作伙伴标识. */
    public String AppID;

    /** AES密钥. */
    public String AesKey;

    /** AES向量. */
    public String AesIv;

    /**
     * Leaves every field null, so the caller must fill the fields through setters or direct
     * assignment.
     */
    public SysJointInfo()
    {
        super();
    }

    /**
     * The parameters follow the order in which the fields are declared. Passing two same-typed
     * strings in swapped order compiles but stores them in the wrong fields.
     */
    public SysJointInfo(String Param_A, String Phone, String Fix,
        String Param_B, String Param_SRC, String Nonce, String SmsCode,
        String PasswdLen, String Passwd, String InviteCode,
        String InviteCodeLen, String Param_C, String AppID, String AesKey,
        String AesIv)
    {
        super();
        // Each argument is stored as given, so null and empty strings are kept, and lengths and
        // counts such as PasswdLen and InviteCodeLen stay as unparsed text.
        this.Param_A = Param_A;
        this.Phone = Phone;
        this.Fix = Fix;
        this.Param_B = Param_B;
        this.Param_SRC = Param_SRC;
        this.Nonce = Nonce;
        this.SmsCode = SmsCode;
        this.PasswdLen = PasswdLen;
        this.Passwd = Passwd;
        this.InviteCode = InviteCode;
        this.InviteCodeLen = InviteCodeLen;
        this.Param_C = Param_C;
        this.AppID = AppID;
        this.AesKey = AesKey;
        this.AesIv = AesIv;
    }

    /**
     * Getters return the field as stored. A direct write to the public field is seen by the next
     * get.
     */
    public String getParam_A()
    {
        return Param_A;
    }

    public String getPhone()
    {
        return Phone;
    }

    public String getFix()
    {
        return Fix;
    }

    public String getParam_B()
    {
        return Param_B;
    }

    public String getParam_SRC()
    {
        return Param_SRC;
    }

    public String getNonce()
    {
        return Nonce;
    }

    public String getSmsCode()
    {
        return SmsCode;
    }

    public String getPasswdLen()
    {
        return PasswdLen;
    }

    public String getPasswd()
    {
        return Passwd;
    }

    public String getInviteCode()
    {
        return InviteCode;
    }

    public String getInviteCodeLen()
    {
        return InviteCodeLen;
    }

    public String getParam_C()
    {
        return Param_C;
    }

    public String getAppID()
    {
        return AppID;
    }

    public String getAesKey()
    {
        return AesKey;
    }

    public String getAesIv()
    {
        return AesIv;
    }

    /**
     * Setters overwrite the field with no check, so passing null clears it.
     */
    public void setParam_A(String Param_A)
    {
        this.Param_A = Param_A;
    }

    public void setPhone(String Phone)
    {
        this.Phone = Phone;
    }

    public void setFix(String Fix)
    {
        this.Fix = Fix;
    }

    public void setParam_B(String Param_B)
    {
        this.Param_B = Param_B;
    }

    public void setParam_SRC(String Param_SRC)
    {
        this.Param_SRC = Param_SRC;
    }

    /**
     * Writes the Nonce field. Unlike the other setters, its name does not follow the field name,
     * so a search for setNonce will not find it.
     */
    public void setParam_Nonce(String Nonce)
    {
        this.Nonce = Nonce;
    }

    public void setSmsCode(String SmsCode)
    {
        this.SmsCode = SmsCode;
    }

    public void setPasswdLen(String PasswdLen)
    {
        this.PasswdLen = PasswdLen;
    }

    public void setPasswd(String Passwd)
    {
        this.Passwd = Passwd;
    }

    public void setInviteCode(String InviteCode)
    {
        this.InviteCode = InviteCode;
    }

    public void setInviteCodeLen(String InviteCodeLen)
    {
        this.InviteCodeLen = InviteCodeLen;
    }

    public void setParam_C(String Param_C)
    {
        this.Param_C = Param_C;
    }

    public void setAppID(String AppID)
    {
        this.AppID = AppID;
    }

    public void setAesKey(String AesKey)
    {
        this.AesKey = AesKey;
    }

    public void setAesIv(String AesIv)
    {
        this.AesIv = AesIv;
    }
}
