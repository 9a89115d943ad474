/*
 * Parcelable holder for a login identity: country code, area code, short number, account name and
 * password. The public constructor sets every field to an empty string so fields start non-null.
 * writeToParcel writes the five strings in a fixed order, and the private Parcel constructor reads
 * them back in that same order, so the two lists must stay aligned.
 */
package com.huawei.rcs.login;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {

    /** 国家码 */
    public String countryCode;

    /** 区号 */
    public String areaCode;

    /** 短号 */
    public String username;

    /** 账号 */
    public String authname;

    /** 密码 */
    public String password;

    public static final android.os.Parcelable.Creator<UserInfo> CREATOR = new android.os.Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Empty strings rather than null give callers a defined starting value for every field.
     */
    public UserInfo() {
        countryCode = "";
        areaCode = "";
        username = "";
        authname = "";
        password = "";
    }

    /**
     * Reads follow the write order; a field written as null comes back as null, not as an empty
     * string.
     */
    private UserInfo(Parcel source) {
        this.countryCode = source.readString();
        this.areaCode = source.readString();
        this.username = source.readString();
        this.authname = source.readString();
        this.password = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (country, area, username, authname, password) is the contract with the Parcel
        // constructor; adding or moving a field means changing both.
        dest.writeString(this.countryCode);
        dest.writeString(this.areaCode);
        dest.writeString(this.username);
        dest.writeString(this.authname);
        dest.writeString(this.password);
    }
}
