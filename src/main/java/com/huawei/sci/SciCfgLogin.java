package com.huawei.sci;

/**
 * Login settings as the stack takes them; each flag is 1 for yes and 0 for no.
 */
public class SciCfgLogin {
    public int remPass;
    public int autoLogin;
    public int verified;
}
