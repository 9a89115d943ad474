package com.huawei.sci;

/**
 * JNI front for account provisioning (register, reset and change password, register by IMSI);
 * results come back through SciProvisionCb.
 */
public class SciProvision {
    static {
        SciSys.loadLib("sci_sys");
    }

    public static native int requestVeriyCodeForRegister(String pcUserName, String pcPassword);

    public static native int commitRegister(String pcUserName, String pcVerifyCode, String pcPassword,
        String pcVerifyType);

    public static native int stopRegister();

    public static native int requestVeriyCodeForResetPwd(String pcUserName, String pcVerifyType);

    public static native int commitResetPwd(String pcUserName, String pcNewPassword, String pcVerifyCode,
        String pcVerifyType);

    public static native int stopResetPwd();

    public static native int changePwd(String pcUserName, String pcOriPwd, String pcNewPwd, String pcPwdCheck);

    public static native int stopChangePwd();

    public static native int requestForRegisterWithImsi(String pcPwd);

    public static native int getSmResultForRegisterWithImsi(String pcCorrelateId, int iRetryCount);

    public static native int stopOperation(int iOpType);

    /**
     * Each array is an output slot and needs at least one element.
     */
    public static native int getShortMessageInfo(String[] number, int[] smCharge, String[] correlateId,
        String[] message);
}
