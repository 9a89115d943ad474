package com.huawei.sci;

/**
 * The account of a login as the stack takes it.
 */
public class SciLoginUserInfo {
    public String countryCode;
    public String areaCode;
    public String userName;
    public String authName;
    public String passWord;
}
