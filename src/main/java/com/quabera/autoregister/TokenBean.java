package com.quabera.autoregister;

/**
 * The smpl portal's access token, sent back as the ACCESS_TOKEN header of later requests.
 */
public class TokenBean {
    private String access_token;
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }
}
