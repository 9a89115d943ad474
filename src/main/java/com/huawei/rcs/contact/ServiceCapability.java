/*
 * Holds a set of service support flags and a timestamp string and carries them across process
 * boundaries as a Parcelable. writeToParcel writes each flag as 1 or 0, then the timestamp and
 * finally bitFlag. The Parcel constructor reads them back in exactly that order, so the two must
 * be changed together. CREATOR builds instances from a Parcel through that constructor.
 */
package com.huawei.rcs.contact;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 表示联系人的某个能力值。<br>
 * 
 * 
 */
public final class ServiceCapability  implements Parcelable {

    /**
     * 是否支持图片共享功能。<br>
     * true表示支持图片共享功能 false表示不支持图片共享功能
     */
    private boolean imageShare = false;

    /**
     * 是否支持视频共享功能。<br>
     * true表示支持视频共享功能 false表示不支持视频共享功能
     */
    private boolean videoShare = false;

    /**
     * 是否支持即时消息功能。<br>
     * true表示支持即时消息功能 false表示不支持即时消息功能
     */
    private boolean im = false;

    /**
     * 是否支持文件传输功能。<br>
     * true表示支持文件传输功能 false表示不支持文件传输功能
     */
    private boolean ft = false;

    /**
     * 是否支持直接判别其他用户的功能。<br>
     * true表示直接判别其他用户的功能 false表示不直接判别其他用户的功能
     */
    private boolean bitFlag = false;

    /**
     * 是否支持联系人搜索功能。<br>
     * true表示支持联系人搜索功能 false表示不支持联系人搜索功能
     */
    private boolean presenceDiscovery = false;

    /**
     * 是否支持共享地理位置的功能。<br>
     * true表示支持共享地理位置的功能 false表示不支持共享地理位置的功能
     */
    private boolean socialPresence = false;

    /**
     * 是否订阅地理位置的功能。<br>
     * true表示订阅地理位置的功能 false表示不订阅地理位置的功能
     */
    private boolean sharedLocation = false;
    
    /**
     * 是否支持推送
     */
    
    private boolean pushSupport=false;
    
    /**
     * 是否geo
     */
    private boolean geoSupport=false;

    /**
     * 是否支持互通的cs_call功能
     */
    private boolean callSupport=false;
    
    /**
     * 是否单独支持sms功能
     */
    private boolean msgSupport=false;
    
    /**
     * 是否支持VOICE话音消息功能
     */
    private boolean voiceSupport=false;
    
    /**
     * 是否支持发送PICTURE ,VIDEO,VOICE,FILE功能
     */
    private boolean fileSupport=false;
    
    /**
     * 是否支持如VCF，VCC文件功能
     */
    private boolean extraSupport=false;

    /**
     * 时间戳。
     */
    private String timestamp;

    /**
     * 构造函数
     */
    public ServiceCapability() {
        // Resets every flag to false, matching their initializers; timestamp is left null.
        imageShare = false;
        videoShare = false;
        im = false;
        ft = false;
        bitFlag = false;
        presenceDiscovery = false;
        socialPresence = false;
        sharedLocation = false;
        
        pushSupport=false;
        geoSupport=false;        
        callSupport=false;        
        msgSupport=false;
        voiceSupport=false;
        fileSupport=false;
        extraSupport=false;
    }

    /**
     * 实现Parcelable接口的构造函数
     * 
     * @param in
     *            Parcel
     */
    public ServiceCapability(Parcel in) {
        // Any int read as nonzero becomes true, so only 0 counts as no support.
        imageShare = in.readInt() != 0;
        videoShare = in.readInt() != 0;
        im = in.readInt() != 0;
        ft = in.readInt() != 0;
        presenceDiscovery = in.readInt() != 0;
        socialPresence = in.readInt() != 0;
        sharedLocation = in.readInt() != 0;
        
        pushSupport = in.readInt() != 0;
        geoSupport = in.readInt() != 0;
        callSupport = in.readInt() != 0;
        msgSupport = in.readInt() != 0;
        voiceSupport = in.readInt() != 0;
        fileSupport = in.readInt() != 0;
        extraSupport = in.readInt() != 0;
        
        // timestamp and bitFlag are read after all other flags, mirroring their position in
        // writeToParcel; reading either one earlier would shift every later value.
        timestamp = in.readString();
        bitFlag = in.readInt() != 0;
        
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints and a string are written, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel target, int flag) {
        // Booleans are written as 1 or 0, matching the nonzero test on read.
        target.writeInt(imageShare ? 1 : 0);
        target.writeInt(videoShare ? 1 : 0);
        target.writeInt(im ? 1 : 0);
        target.writeInt(ft ? 1 : 0);
        target.writeInt(presenceDiscovery ? 1 : 0);
        target.writeInt(socialPresence ? 1 : 0);
        target.writeInt(sharedLocation ? 1 : 0);
        
        target.writeInt(pushSupport ? 1 : 0);
        target.writeInt(geoSupport ? 1 : 0);
        target.writeInt(callSupport ? 1 : 0);
        target.writeInt(msgSupport ? 1 : 0);
        target.writeInt(voiceSupport ? 1 : 0);
        target.writeInt(fileSupport ? 1 : 0);
        target.writeInt(extraSupport ? 1 : 0);
        
        
        // Parcel writes a null timestamp as a null string, and readString returns it as null.
        target.writeString(timestamp);
        target.writeInt(bitFlag ? 1 : 0);
    }

    public static final Parcelable.Creator<ServiceCapability> CREATOR = new Parcelable.Creator<ServiceCapability>() {
        public ServiceCapability createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so the read order is defined there.
            return new ServiceCapability(in);
        }

        public ServiceCapability[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new ServiceCapability[size];
        }
    };

    /**
     * convet to print
     * 
     * @return String 6个布尔类型和一个时间戳
     */
    public String toString() {
        // Only the two share flags, FT, IM, the two presence flags and the timestamp are printed;
        // the other flags and bitFlag are left out. A new instance prints each of these as false
        // and Timestamp=null.
        return "Image_share=" + imageShare + ", Video_share=" + videoShare + ", FT=" + ft + ", IM=" + im
                + ", Presence_discovery=" + presenceDiscovery + ", Social_presence=" + socialPresence + ", Timestamp="
                + timestamp;
    }
}
