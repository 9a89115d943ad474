/*
 * Parcelable holder for three login flags: remembered password, auto-login and verified.
 * writeToParcel writes each flag as its own one-element boolean array, and the private Parcel
 * constructor reads them back in the same order, so the two must change together. CREATOR rebuilds
 * instances from a Parcel, and a new LoginCfg starts with every flag false.
 */
package com.huawei.rcs.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginCfg implements Parcelable {

    // 是否记住了密码
    public boolean isRememberPassword;

    // 是否支持自动登录
    public boolean isAutoLogin;

    public boolean isVerified;

    public static final android.os.Parcelable.Creator<LoginCfg> CREATOR = new android.os.Parcelable.Creator<LoginCfg>() {
        @Override
        public LoginCfg createFromParcel(Parcel source) {
            return new LoginCfg(source);
        }

        @Override
        public LoginCfg[] newArray(int size) {
            return new LoginCfg[size];
        }
    };

    public LoginCfg() {
    }

    private LoginCfg(Parcel source) {
        // One array is reused for all three reads; each value is copied out before the next read
        // overwrites arr[0].
        boolean[] arr = new boolean[1];
        source.readBooleanArray(arr);
        this.isRememberPassword = arr[0];
        source.readBooleanArray(arr);
        this.isAutoLogin = arr[0];
        source.readBooleanArray(arr);
        this.isVerified = arr[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order remember, auto-login, verified must match the read order above, or flags
        // would be restored into the wrong fields.
        boolean[] arr = new boolean[1];
        arr[0] = this.isRememberPassword;
        dest.writeBooleanArray(arr);
        arr[0] = this.isAutoLogin;
        dest.writeBooleanArray(arr);
        arr[0] = this.isVerified;
        dest.writeBooleanArray(arr);
    }
}
