package com.huawei.rcs.contact;

/**
 * Holds the authority under which the manifest declares this provider; ContactApi.init hands it
 * over. Nothing in the app reads or writes through it.
 */
public final class CABContactProvider {
    private static String authority;

    private CABContactProvider() {
    }

    public static void setAuth(String auth) {
        authority = auth;
    }

    public static String getAuth() {
        return authority;
    }
}
