/*
 * Tracks whether the screen is unlocked and whether the app's process is in the foreground, and
 * passes these states to SciSys. One instance, built by startChkScreenStatus or getInstance,
 * registers for screen-off and user-present broadcasts and arms a 30-second one-shot timer. Each
 * foreground check re-arms that timer, which gives a repeating poll. The broadcasts and the polls
 * share the static lastUnlocked and lastOnForeground flags. stopChkScreenStatus unregisters the
 * receiver and cancels the timer, so a later start builds a fresh instance.
 */
package com.huawei.rcs.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenActionUtil extends BroadcastReceiver {
    private static String tag = "ScreenActionUtil";

    private static ScreenActionUtil instance = null;
    /**
     * The context is static so that the static stop method can unregister with the same context
     * that registered the receiver.
     */
    private static Context context; // receiver中用到
    private static Timer timer = null;
    private static TimerTask foregroundCheckTask = null;
    private static boolean lastOnForeground = false;
    private static boolean lastUnlocked = false;

    private ScreenActionUtil(Context context) {
        ScreenActionUtil.context = context;
        // The flags are reset so that a restarted instance reports the foreground state on its
        // first poll instead of assuming the earlier one.
        lastOnForeground = false;
        lastUnlocked = false;
        timer = new Timer(true);

        // 注册action和receiver
        SciLog.d(tag, "registerScreenLockAUnlockReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.USER_PRESENT");
        ScreenActionUtil.context.registerReceiver(this, filter);

        scheduleForegroundCheck();
    }

    public synchronized static void startChkScreenStatus(Context context) {
        SciLog.d(tag, "startChkScreenStatus instance = " + instance);
        if (instance == null) {
            instance = new ScreenActionUtil(context);
        }
    }

    public synchronized static void stopChkScreenStatus() {
        SciLog.d(tag, "stopChkScreenStatus instance = " + instance);
        if (instance != null) {
            // 注销action和receiver
            SciLog.d(tag, "unRegisterScreenLockAUnlockReceiver");
            // This uses the context stored by the constructor, not one passed later to
            // getInstance.
            context.unregisterReceiver(instance);
            stopForegroundCheck(); // 提前停止定时器
            instance = null;
        }
    }

    public synchronized static ScreenActionUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenActionUtil(context);
        }

        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_USER_PRESENT)) {// 解锁
            SciLog.d(tag, "receive unlock broadcast");

            lastUnlocked = true;
            SciSys.setScreenUnLock(true);
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {// 锁屏
            SciLog.d(tag, "receive lock broadcast");

            lastUnlocked = false;
            SciSys.setScreenUnLock(false);
        }
    }

    // 周期性检测当前应用是否在前台运行，状态变化时通知SciSys。
    public void onForegroundChk() {
        boolean bOnForeground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (null != appProcesses) {
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // The app process is matched by a name equal to the package name, and the loop
                // stops at the first match whether or not that process is in the foreground.
                if (appProcess.processName.equals(packageName)) {
                    if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == appProcess.importance) {
                        bOnForeground = true;
                    }
                    break;
                }
            }
        }

        if (bOnForeground) {
            SciLog.d(tag, "find on foreground, bLastOnForeground = " + lastOnForeground + ", bLastUnLock = " + lastUnlocked);
            if (!lastOnForeground) {
                lastOnForeground = true;
                SciSys.setAppOnForeGround(true);

                // Foreground means the user can see the app, so a missed unlock broadcast is
                // corrected here by marking the screen unlocked and telling SciSys.
                if (!lastUnlocked) {
                    lastUnlocked = true;
                    SciSys.setScreenUnLock(true);
                }
            }
        } else {
            SciLog.d(tag, "find on background, bLastOnForeground = " + lastOnForeground);
            // Only the change to background is reported; while the app stays in the background,
            // the check logs but does not call SciSys again.
            if (lastOnForeground) {
                lastOnForeground = false;
                SciSys.setAppOnForeGround(false);
            }
        }

        scheduleForegroundCheck(); // schedule the next check
    }

    public boolean getbLastOnForeground() {
        return lastOnForeground;
    }

    private synchronized void scheduleForegroundCheck() {
        // The class lock is taken because stopForegroundCheck is static synchronized and holds
        // that lock. This stops a stop call from nulling the timer between the null check and
        // schedule.
        synchronized (ScreenActionUtil.class) {
            if (timer == null) {
                return;
            }
            // The pending task is cancelled before it is replaced, so the constructor's call and a
            // check's re-arm never leave two checks queued.
            if (foregroundCheckTask != null) {
                foregroundCheckTask.cancel();
            }
            foregroundCheckTask = new TimerTask() {
                @Override
                public void run() {
                    onForegroundChk();
                }
            };
            // Does nothing once stopForegroundCheck has run, for example when a check that is
            // running calls this after a stop.
            timer.schedule(foregroundCheckTask, 30 * 1000);
        }
    }

    private synchronized static void stopForegroundCheck() {
        SciLog.d(tag, "stopOnForegroundChk");
        if (timer != null) {
            timer.cancel();
        }
        if (foregroundCheckTask != null) {
            foregroundCheckTask.cancel();
        }

        timer = null;
        foregroundCheckTask = null;
    }
}
