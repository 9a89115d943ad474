package com.quabera.autoregister;

/**
 * The account the smpl portal registered for this device; its user id and password log in.
 */
public class UserInfoBean {
    private String userId;
    private String password;

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }
}
