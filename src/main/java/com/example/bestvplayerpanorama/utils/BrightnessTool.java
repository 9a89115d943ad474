package com.example.bestvplayerpanorama.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness of the player: the system's automatic mode and the window's own level.
 */
public class BrightnessTool {

    /** Whether the system's brightness mode can be read */
    public static boolean isBrightnessSettingAvailable(ContentResolver resolver) {
        try {
            Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            return true;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public static boolean isAutoBrightness(ContentResolver resolver) {
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void startAutoBrightness(Activity activity) {
        setMode(activity, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void stopAutoBrightness(Activity activity) {
        setMode(activity, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /** Sets the window's brightness, 0 to 1 */
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }

    private static void setMode(Activity activity, int mode) {
        try {
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (SecurityException e) {
            // writing system settings needs WRITE_SETTINGS; the window's own level still applies
        }
    }
}
