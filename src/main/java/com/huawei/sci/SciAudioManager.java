/*
 * Snapshots and reapplies device audio routing through the platform AudioManager, keeping two
 * independent static snapshots: one for the system's settings and one for the SDK's own. Each save
 * method reads speakerphone, Bluetooth A2DP and microphone-mute state into its snapshot, and the
 * matching restore writes speakerphone and A2DP back. A caller is expected to save before
 * restoring, since a restore applies whatever the snapshot currently holds. Every method returns
 * quietly on a null context, except clearSdkCfg, which never uses it.
 */
package com.huawei.sci;

import android.content.Context;
import android.media.AudioManager;

public class SciAudioManager {
    private static final String TAG = "SCI";
    /**
     * Shared by all callers, so a second saveSysCfg overwrites the first snapshot.
     */
    private static AudioInfo sysAudioInfo = new AudioInfo();
    private static AudioInfo sdkAudioInfo = new AudioInfo();

    /**
     * Fields start as false and 0, so restoring before any save turns speakerphone and A2DP off.
     */
    static class AudioInfo {
        boolean isSpeakerphoneOn = false;
        boolean isBluetoothA2dpOn = false;
        boolean isMicrophoneMute = false;
        int streamVolume = 0;

        @Override
        public String toString() {
            return "AudioInfo [ isBluetoothA2dpOn=" + isBluetoothA2dpOn
                    + " isMicrophoneMute=" + isMicrophoneMute
                    + " streamVolume=" + streamVolume + "]";
        }
    }

    public static void saveSysCfg(Context context) {
        if(context == null)
            return;

        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        sysAudioInfo.isSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        sysAudioInfo.isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
        sysAudioInfo.isMicrophoneMute = audioManager.isMicrophoneMute();
        // Only mute is flagged here; it is recorded but never reapplied by restoreSysCfg.
        if(sysAudioInfo.isMicrophoneMute)
            SciLog.d(TAG,"###_RTo Care,"+" Get System Microphone state is Mute.");
        
        SciLog.d(TAG,"SciAudioManager.saveSysCfg[" + sysAudioInfo.toString() + "]");
    }
    public static void restoreSysCfg(Context context) {
        SciLog.d(TAG,"SciAudioManager.restoreSysCfg()");

        if(context == null)
            return;
        
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if(sysAudioInfo == null)
            return;
        
        // Speakerphone is set before A2DP; mute and streamVolume are not written back.
        audioManager.setSpeakerphoneOn(sysAudioInfo.isSpeakerphoneOn);
        audioManager.setBluetoothA2dpOn(sysAudioInfo.isBluetoothA2dpOn);
        SciLog.d(TAG,"SciAudioManager.restoreSysCfg[" + sysAudioInfo.toString() + "]");
    }


    /**
     * Resets the SDK snapshot to its defaults, so a later restoreSdkCfg turns speakerphone and
     * A2DP off.
     */
    public static void clearSdkCfg(Context context) {
        if(sdkAudioInfo != null) {
            sdkAudioInfo.isBluetoothA2dpOn = false;
            sdkAudioInfo.isMicrophoneMute = false;
            sdkAudioInfo.isSpeakerphoneOn = false;
            sdkAudioInfo.streamVolume = 0;
        }
    }
    /**
     * Same reads as saveSysCfg but into the SDK snapshot, leaving the system snapshot untouched.
     */
    public static void saveSdkCfg(Context context) {
        if(context == null)
            return;

        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        sdkAudioInfo.isSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        sdkAudioInfo.isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
        sdkAudioInfo.isMicrophoneMute = audioManager.isMicrophoneMute();
        SciLog.d(TAG,"SciAudioManager.saveSdkConfig[" + sdkAudioInfo.toString() + "]");
    }
    public static void restoreSdkCfg(Context context) {
        SciLog.d(TAG,"SciAudioManager.restoreSdkConfig()");

        if(context == null)
            return;

        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if(sdkAudioInfo == null)
            return;
        
        audioManager.setSpeakerphoneOn(sdkAudioInfo.isSpeakerphoneOn);
        audioManager.setBluetoothA2dpOn(sdkAudioInfo.isBluetoothA2dpOn);
        SciLog.d(TAG,"SciAudioManager.restoreSdkCfg[" + sdkAudioInfo.toString() + "]");
    }


}
