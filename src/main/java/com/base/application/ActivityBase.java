/*
 * Shared base for the app's FragmentActivity screens. On creation it registers itself with the
 * MyApplication activity list, and finish() removes it again before closing with a slide
 * animation. When the system recreates an activity from saved state, onCreate does not restore it
 * but hands off to onStartApkSelf, which relaunches the package's launcher activity after calling
 * the application's exit(). Lifecycle hooks forward resume and pause to JPush and, once the app
 * leaves the foreground, pause the LiveCutUtil pages. mRunning tracks whether the instance is
 * still live for subclasses.
 */
package com.base.application;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.jpush.android.api.JPushInterface;

import com.base.player.liveCut.LiveCutUtil;
import com.base.util.AppUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.privenor.niceplay.uhd.R;

import java.io.File;
import java.util.List;

public class ActivityBase extends FragmentActivity {
    private static final String TAG = "ActivityBase";

    GestureDetector mGestureDetector;

    /**
     * Set only by onStartApkSelf and read through isRecycled, so subclasses can tell that this
     * instance is being torn down for a relaunch and skip their normal setup.
     */
    private boolean mRecyled = false;
    private boolean mNeedBackGesture = false;
    private boolean mRenderStatusBar = false;
    private boolean mRenderNavigation = false;
    private int mDefaulutRenderColor = 0xffdd0000;

    /**
     * Starts true and is cleared by finish() and by onDestroy(); subclasses can check it before
     * touching views from late callbacks.
     */
    protected boolean mRunning = true;

    /**
     * Variant of onCreate that also records the status-bar and navigation flags before
     * initSystemBar runs and configures the image loader; the one-argument onCreate does neither.
     */
    protected void onCreate(Bundle savedInstanceState, boolean renderStatusBar,
                            boolean renderNavigation) {
        super.onCreate(savedInstanceState);

        mRenderNavigation = renderNavigation;
        mRenderStatusBar = renderStatusBar;
        initSystemBar();

        initImageLoader(this);
        // A non-null bundle means the system is recreating this activity from saved state, so the
        // whole app is restarted from its launcher activity instead of restoring this screen.
        if (savedInstanceState != null) {
            onStartApkSelf();
        }
        initGestureDetector();

        ((MyApplication) getApplication()).addActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSystemBar();

        // Same restore-triggers-restart rule as the three-argument overload.
        if (savedInstanceState != null) {
            onStartApkSelf();
        }
        initGestureDetector();

        ((MyApplication) getApplication()).addActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Checked on every stop: the live-cut pages are paused only once the whole app is in the
        // background, so moving between this app's own activities leaves them running.
        if (!AppUtil.isAppOnForeground(this)) {
            LiveCutUtil.pauseHomePage();
            LiveCutUtil.pauseLivePage();
        }
    }

    @Override
    protected void onDestroy() {
        mRunning = false;

        super.onDestroy();
    }

    @TargetApi(19)
    private void initSystemBar() {
    }

    @Override
    public void finish() {
        // Cleared before deregistering, so callbacks that arrive while the activity is closing
        // already see it as not running.
        mRunning = false;

        ((MyApplication) getApplication()).removeActivity(this);

        super.finish();

        // Placed after super.finish() so the slide transition applies to this closing.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void initGestureDetector() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown while dispatching is swallowed and the event is reported as not
        // handled (false), so a failing child view cannot crash the activity through a touch.
        boolean bDispathced = false;
        try {
            bDispathced = super.dispatchTouchEvent(ev);
        } catch (Exception e) {

        }
        return bDispathced;
    }


    public void setNeedBackGesture(boolean bNeed) {
        mNeedBackGesture = bNeed;
    }

    /**
     * Relaunches the app: it asks PackageManager for MAIN/LAUNCHER activities limited to this
     * package, takes the first match, calls the application's exit(), starts that activity and
     * finishes this one. If no launcher activity is found it only logs a warning, and this
     * activity carries on with mRecyled already true.
     */
    protected void onStartApkSelf() {
        Log.e(TAG, "onStartApkSelf()!!!");
        mRecyled = true;
        PackageManager pg = this.getPackageManager();
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(getPackageName());
        List<ResolveInfo> apps = pg.queryIntentActivities(resolveIntent, 0);
        ResolveInfo ri = null;
        if (apps != null && apps.size() > 0) {
            // With several launcher entries in the package, the first one in the returned list is
            // used.
            ri = apps.get(0);
        }
        if (ri != null) {
            String packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            ((MyApplication) getApplication()).exit();
            startActivity(intent);
            finish();
        } else {
            Log.w(TAG, "onStartApkSelf, ri == null");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            // 以免崩溃
            outState = new Bundle();
        }
        super.onSaveInstanceState(outState);
    }

    public boolean isRecycled() {
        return mRecyled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause below so the push SDK sees each resume and pause of
        // every subclass without the subclass calling it.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @TargetApi(19)
    public void changeTitlebarToRed() {
    }

    @TargetApi(19)
    public void changeTitlebarToTranslute() {
    }

    /**
     * Called from the three-argument onCreate each time such an activity is created; Universal
     * Image Loader keeps its first configuration and ignores later init calls until destroy() is
     * called.
     */
    public void initImageLoader(Context context) {
        // Prefers the external cache directory and falls back to the internal one when
        // getExternalCacheDir returns null, such as when external storage is unavailable.
        File cacheDir = getExternalCacheDir() == null ? getCacheDir() : getExternalCacheDir();
        // Decoded images in memory are capped at 480x800, held in weak references so the garbage
        // collector can reclaim them, and kept at one size per URI; loads run first-in-first-out
        // on 4 threads at priority 3, and disk files are named by the MD5 of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheExtraOptions(480, 800).threadPoolSize(4)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(new File(cacheDir.getAbsolutePath())))
                .writeDebugLogs().build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
}
