package com.base.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.base.encrypt.Md5Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The progress type carries pairs: either an event code with a dummy 0, or total and downloaded
 * kilobytes; the result is always null.
 */
public class UpgradeDownLoad extends AsyncTask<String, Integer, String> {

    private static final String TAG = "UpgradeDownLoad";
    /**
     * Event codes are negative so the switch in onProgressUpdate can tell them apart from kilobyte
     * totals, which fall to the default branch.
     */
    private static final int EXCEPTION_URL = -1;
    private static final int EXCEPTION_TIMEOUT = -2;
    private static final int EXCEPTION_FILE = -3;
    private static final int EXCEPTION_NO_SDCARD = -4;
    private static final int EXCEPTION_NETWORK = -5;
    private static final int EXCEPTION_UNKNOWN = -6;
    private static final int LISTENER_CANCELLED = -7;
    private static final int LISTENER_START = -10;
    private static final int LISTENER_MD5_ING = -11;
    private static final int LISTENER_MD5_SUCCESS = -12;
    private static final int LISTENER_MD5_FAIL = -13;
    private static final int LISTENER_FINISH = -14;

    private UpgradeBean mUpgradeBean = null;
    private DownLoadListener mListener;
    private SharedPreferences mReference;
    /**
     * Cleared at the start of a run and set again in onPostExecute and onCancelled; volatile
     * because the worker-thread loops and the UI-thread controls both read and write these flags.
     */
    private volatile boolean mIsOver = true;
    private volatile boolean mIsPause = false;

    private Context mContext = null;
    private String mAppSaveDir = null;
    /**
     * System packages always go to this fixed directory; only app packages depend on the context's
     * external cache directory.
     */
    private String mSystemSaveDir = "/cache/update/";

    public UpgradeDownLoad(Context context, UpgradeBean upgradeBean, DownLoadListener listener) {
        mContext = context;
        mReference = mContext.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
        mUpgradeBean = upgradeBean;
        mListener = listener;
        mIsPause = false;
        // getExternalCacheDir returns null when external storage is unavailable; mAppSaveDir then
        // stays null and doInBackground stops with EXCEPTION_NO_SDCARD, for system packages as
        // well.
        if (mContext.getExternalCacheDir() != null) {
            mAppSaveDir = mContext.getExternalCacheDir().getAbsolutePath() + "/upgrade/";
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        if (mAppSaveDir == null) {
            publishProgress(EXCEPTION_NO_SDCARD, 0);
            return null;
        }

        mIsOver = false;
        try {
            // A null or empty url, or one with any other scheme, is reported as EXCEPTION_URL.
            if (!TextUtils.isEmpty(mUpgradeBean.url) && (mUpgradeBean.url.startsWith("http://") || mUpgradeBean.url.startsWith("https://") || mUpgradeBean.url.startsWith("file://"))) {
                File fullFile = new File(getFilePath(false));
                if (fullFile.exists()) {
                    // The stored versioncode belongs to whichever download last started (default
                    // -1 if none), so a finished file left by a different version is discarded.
                    if (mUpgradeBean.appVersionCode != mReference.getInt("versioncode", -1)) {
                        Log.i(TAG, "mUpgradeBean.appVersionCode = " + mUpgradeBean.appVersionCode + ", mReference.versioncode = " + mReference.getInt("versioncode", -1));
                        fullFile.delete();
                    }
                }

                if (fullFile.exists()) {
                    Log.i(TAG, "downloaded ever");
                    publishProgress(LISTENER_MD5_ING, 0);
                    // A finished file that already matches the expected md5 is reused: full
                    // progress, then finish, then success are reported without any transfer.
                    if (Md5Util.validateMD5(getFilePath(false), mUpgradeBean.md5)) {
                        Log.i(TAG, "downloaded ever, it is the same with the new version");
                        int totalKB = (int) (fullFile.length() / 1024);
                        publishProgress(totalKB, totalKB);
                        publishProgress(LISTENER_FINISH, 0);
                        publishProgress(LISTENER_MD5_SUCCESS, 0);
                        return null;
                    } else {
                        // A finished file with the wrong checksum is dropped and the code falls
                        // through to a fresh or resumed download.
                        fullFile.delete();
                    }
                }

                File downFile = new File(getFilePath(true));
                if (downFile.exists()) {
                    Log.i(TAG, "unfinished download");
                    // A partial file is kept only if the md5 recorded when it was started matches
                    // the new one; an empty default never matches a real md5.
                    if (!mReference.getString("md5", "").equals(mUpgradeBean.md5)) {
                        Log.i(TAG, "unfinished download, but there is a newer version");
                        downFile.delete();
                    }
                }

                // resume 1 MB before the end of the partial file
                long pos = 0;
                if (downFile.exists()) {
                    // For example, a 5,500,000-byte partial file resumes at 5,500,000 − 1,048,576
                    // = 4,451,424, and the tail is fetched again; a partial file under 1 MB
                    // restarts at 0.
                    pos = downFile.length() - 1024 * 1024;
                    if (pos < 0) {
                        pos = 0;
                    }
                }

                publishProgress(LISTENER_START, 0);

                Log.i(TAG, "start download, pos = " + pos);
                // Recorded before the transfer so that a later run can tell whether a leftover
                // ".tmp" or finished file belongs to this package; commit writes synchronously on
                // the worker thread.
                mReference.edit().putString("md5", mUpgradeBean.md5).commit();
                mReference.edit().putInt("versioncode", mUpgradeBean.appVersionCode).commit();

                boolean result = false;
                if (mUpgradeBean.url.startsWith("http://") || mUpgradeBean.url.startsWith("https://")) {
                    result = httpDownload(pos);
                } else if (mUpgradeBean.url.startsWith("file://")) {
                    result = uDiskDownload(pos);
                }

                // The helpers publish their own error or cancel events, if any; nothing further is
                // reported here when result is false.
                if (result) {
                    Log.i(TAG, "download finish");
                    publishProgress(LISTENER_FINISH, 0);
                    publishProgress(LISTENER_MD5_ING, 0);
                    if (Md5Util.validateMD5(getFilePath(false), mUpgradeBean.md5)) {
                        publishProgress(LISTENER_MD5_SUCCESS, 0);
                    } else {
                        // fullFile points at the final path, which the helper filled by renaming
                        // the ".tmp" file.
                        fullFile.delete();
                        publishProgress(LISTENER_MD5_FAIL, 0);
                    }
                }
            } else {
                publishProgress(EXCEPTION_URL, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Marks the run as over so that resume() is allowed to call execute again.
        mIsOver = true;
        mIsPause = false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mListener != null) {
            // Holds either an event code or the total size in KB; only the default branch reads
            // values[1] as the downloaded KB.
            int totalKB = values[0];
            switch (totalKB) {
                case EXCEPTION_URL:
                    Log.i(TAG, "urlError, url = " + mUpgradeBean.url);
                    mListener.errorUrl(mUpgradeBean.url);
                    break;

                case EXCEPTION_TIMEOUT:
                    Log.i(TAG, "timeout");
                    mListener.timeOut();
                    break;

                case EXCEPTION_FILE:
                    Log.i(TAG, "error file");
                    mListener.errorFile();
                    break;

                case EXCEPTION_NO_SDCARD:
                    Log.i(TAG, "error, no sacrd");
                    mListener.errorNoSdcard();
                    break;

                case EXCEPTION_NETWORK:
                    Log.i(TAG, "error network");
                    mListener.errorNetwork();
                    break;

                case EXCEPTION_UNKNOWN:
                    Log.i(TAG, "error unknown");
                    mListener.errorUnknown();
                    break;

                case LISTENER_START:
                    Log.i(TAG, "start");
                    mListener.start();
                    break;

                case LISTENER_MD5_ING:
                    Log.i(TAG, "md5 checking");
                    mListener.md5Checking();
                    break;

                case LISTENER_MD5_SUCCESS:
                    Log.i(TAG, "md5 check success");
                    mListener.md5CheckSuccess(mUpgradeBean, getFilePath(false));
                    break;

                case LISTENER_MD5_FAIL:
                    Log.i(TAG, "md5 check fail");
                    mListener.md5CheckFail();
                    break;

                case LISTENER_CANCELLED:
                    Log.i(TAG, "canceled");
                    mListener.cancel();
                    break;

                case LISTENER_FINISH:
                    Log.i(TAG, "finish");
                    mListener.finish(mUpgradeBean, getFilePath(false));
                    break;

                default:
                    int downKB = values[1];
                    Log.i(TAG, "downLoading, totalKB = " + totalKB + ", downKB = " + downKB);
                    // Progress updates that arrive while paused are logged but not passed to the
                    // listener.
                    if (!mIsPause) {
                        mListener.downLoading(totalKB, downKB);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Runs on the UI thread in place of onPostExecute once the task has been cancelled, and
        // resets the same flags.
        if (mListener != null) {
            Log.i(TAG, "onCancelled");
            mListener.cancel();
        }
        super.onCancelled();
        mIsOver = true;
        mIsPause = false;
    }

    public boolean isPause() {
        return mIsPause;
    }

    public void pause() {
        Log.i(TAG, "pause");
        // Pausing only has an effect during a run; the copy loops then sleep 100 ms per check and
        // read nothing until the flag clears.
        if (!mIsOver) {
            mIsPause = true;
        }
    }

    public void resume() {
        Log.i(TAG, "resume");
        mIsPause = false;
        // Clearing the flag lets a running loop continue; when no run is active, execute starts a
        // new one, and any exception it throws is printed and swallowed.
        if (mIsOver) {
            try {
                execute(mUpgradeBean.url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isOver() {
        return mIsOver;
    }

    /**
     * cancel(true) sets the cancelled state that both copy loops poll and interrupts the worker;
     * the loops then delete the ".tmp" file.
     */
    public void cancel() {
        Log.i(TAG, "cancel");
        if (!isCancelled()) {
            mIsPause = false;
            cancel(true);
        }
    }

    /**
     * Returns true only after the whole body has been written and the ".tmp" file renamed; on
     * every false path an event has already been published.
     */
    private boolean httpDownload(long pos) {
        InputStream inputStream = null;
        RandomAccessFile oSavedFile = null;
        try {
            URL getUrl = new URL(mUpgradeBean.url);
            String file = getUrl.getFile();
            // Only the path is encoded, and "%2F" is then turned back into "/" so separators
            // survive; for example, "/files/my app.apk" becomes "/files/my+app.apk".
            String newFile = URLEncoder.encode(file, "UTF-8");
            String newUrl = mUpgradeBean.url.replaceFirst(file, newFile);
            newUrl = newUrl.replaceAll("%2F", "/");

            getUrl = new URL(newUrl);
            HttpURLConnection httpConnection = (HttpURLConnection) getUrl.openConnection();
            httpConnection.setConnectTimeout(60000);
            httpConnection.setReadTimeout(60000);
            httpConnection.setDoInput(true);
            httpConnection.setUseCaches(false);
            if (pos > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + pos + "-");
            }
            httpConnection.connect();
            // A server that ignores the range sends the whole file: it is written from the start.
            if (pos > 0 && httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                pos = 0;
            }

            // getContentLength is -1 when the size is unknown; with a 206 reply it is the
            // remaining byte count. For example, pos 4,451,424 plus 3,000,000 gives totalBit
            // 7,451,424.
            long length = httpConnection.getContentLength();
            long totalBit = length + pos;
            inputStream = httpConnection.getInputStream();
            File update = new File(getFilePath(true));

            if (!update.exists()) {
                // The save directory is created only when the ".tmp" file is missing, so a resumed
                // download skips this step.
                File fileDir = new File(mUpgradeBean.isApp ? mAppSaveDir : mSystemSaveDir);
                if (!fileDir.exists()) {
                    fileDir = new File(mUpgradeBean.isApp ? mAppSaveDir : mSystemSaveDir);
                    fileDir.mkdirs();
                }
                update.createNewFile();
            }

            oSavedFile = new RandomAccessFile(getFilePath(true), "rw");
            // Writing starts at pos, so resumed bytes overwrite the re-fetched last megabyte in
            // place.
            oSavedFile.seek(pos);

            byte[] b = new byte[1024 * 1024];
            int nRead = 0;

            long time = System.currentTimeMillis();
            long downBit = 0;
            while (!isCancelled()) {
                if (!mIsPause) {
                    if ((nRead = inputStream.read(b, 0, 1024 * 1024)) > 0) {
                        oSavedFile.write(b, 0, nRead);
                        long tmp = System.currentTimeMillis();
                        // Progress is throttled to once per 1.5 s and is based on the file length,
                        // which includes bytes from earlier runs; the 10 ms sleep spaces out the
                        // reads.
                        if (tmp - time > 1500) {
                            time = System.currentTimeMillis();
                            downBit = oSavedFile.length();
                            publishProgress((int) (totalBit / 1024), (int) (downBit / 1024));
                        }
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                        }
                    } else {
                        break;
                    }
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }
            }
            downBit = oSavedFile.length();
            // When the server gives no length, whatever was written counts as complete, so the
            // size check below passes.
            if (length < 0) {
                totalBit = downBit;
            }
            inputStream.close();
            oSavedFile.close();

            if (isCancelled()) {
                Log.i(TAG, "httpDownload, canceled!");
                publishProgress(LISTENER_CANCELLED, 0);
                try {
                    File downFile = new File(getFilePath(true));
                    downFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            // A short file means the stream ended early; connectivity decides whether it is
            // reported as a network error or an unknown error.
            if (downBit != totalBit) {
                publishProgress(isNetWorkConnected() ? EXCEPTION_UNKNOWN : EXCEPTION_NETWORK, 0);
                return false;
            }

            publishProgress((int) (totalBit / 1024), (int) (downBit / 1024));
            try {
                File downFile = new File(getFilePath(true));
                File fullFile = new File(getFilePath(false));
                if (fullFile.exists()) {
                    fullFile.delete();
                }
                // The rename result is not checked; chmod 644 gives the owner read-write access
                // and everyone else read access to the final file.
                downFile.renameTo(fullFile);
                try {
                    Runtime.getRuntime().exec("chmod 644 " + fullFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e1) {
            publishProgress(EXCEPTION_URL, 0);
            e1.printStackTrace();
            return false;
        } catch (SocketTimeoutException e2) {
            publishProgress(EXCEPTION_TIMEOUT, 0);
            e2.printStackTrace();
            return false;
        } catch (FileNotFoundException e3) {
            publishProgress(EXCEPTION_FILE, 0);
            e3.printStackTrace();
            return false;
        } catch (Exception e4) {
            e4.printStackTrace();
            // Any other exception whose class name or message contains "timeout" counts as a
            // timeout; the rest are sorted into network or unknown errors by current connectivity.
            if (!e4.getClass().getSimpleName().toLowerCase().contains("timeout")
                    && (e4.getMessage() == null || !e4.getMessage().toLowerCase().contains("timeout"))) {
                if (!isNetWorkConnected()) {
                    publishProgress(EXCEPTION_NETWORK, 0);
                } else {
                    publishProgress(EXCEPTION_UNKNOWN, 0);
                }
            } else {
                publishProgress(EXCEPTION_TIMEOUT, 0);
            }
            return false;
        } finally {
            // The stream may already have been closed on the normal path; a second close is
            // harmless, and its errors are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return true;
    }

    private boolean uDiskDownload(long pos) {
        RandomAccessFile input = null;
        RandomAccessFile output = null;
        try {
            input = new RandomAccessFile(mUpgradeBean.url.substring("file://".length()), "r");

            File update = new File(getFilePath(true));
            if (!update.exists()) {
                File fileDir = new File(mUpgradeBean.isApp ? mAppSaveDir : mSystemSaveDir);
                if (!fileDir.exists()) {
                    fileDir = new File(mUpgradeBean.isApp ? mAppSaveDir : mSystemSaveDir);
                    fileDir.mkdirs();
                }
                update.createNewFile();
            }

            output = new RandomAccessFile(getFilePath(true), "rw");
            // Both files seek to the same offset, so the 1 MB back-off in doInBackground applies
            // to the source and the copy alike.
            input.seek(pos);
            output.seek(pos);

            byte[] b = new byte[1024 * 1024];
            int nRead = 0;

            // totalBit is the full source size; downBit starts at pos and becomes the output
            // length after each chunk, and progress is published for every chunk without
            // throttling.
            long totalBit = input.length();
            long downBit = pos;
            while (!isCancelled()) {
                if (!mIsPause) {
                    if ((nRead = input.read(b)) > 0) {
                        output.write(b, 0, nRead);
                        downBit = output.length();
                        publishProgress((int) (totalBit / 1024), (int) (downBit / 1024));
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                        }
                    } else {
                        break;
                    }
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }
            }

            if (isCancelled()) {
                Log.i(TAG, "httpDownload, canceled!");
                publishProgress(LISTENER_CANCELLED, 0);
                try {
                    File downFile = new File(getFilePath(true));
                    downFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            // On a size mismatch this returns false without publishing an event.
            if (downBit != totalBit) {
                return false;
            }

            publishProgress((int) (totalBit / 1024), (int) (downBit / 1024));
            try {
                File downFile = new File(getFilePath(true));
                File fullFile = new File(getFilePath(false));
                if (fullFile.exists()) {
                    fullFile.delete();
                }
                downFile.renameTo(fullFile);
                try {
                    Runtime.getRuntime().exec("chmod 644 " + fullFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            publishProgress(EXCEPTION_FILE, 0);
            return false;
        } catch (IOException e2) {
            e2.printStackTrace();
            publishProgress(EXCEPTION_FILE, 0);
            return false;
        } catch (Exception e3) {
            e3.printStackTrace();
            publishProgress(EXCEPTION_UNKNOWN, 0);
            return false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Uses the app cache directory for app packages and /cache/update/ for system packages.
     */
    private String getFilePath(boolean temp) {
        return (mUpgradeBean.isApp ? mAppSaveDir : mSystemSaveDir) + getFileName(temp);
    }

    private String getFileName(boolean temp) {
        // App packages are named upgrade_app.apk, or upgrade_app.apk.tmp while downloading; system
        // packages are upgrade_system.zip.tmp while downloading and update.zip once finished.
        if (temp || mUpgradeBean.isApp) {
            return (mUpgradeBean.isApp ? "upgrade_app.apk" : "upgrade_system.zip") + (temp ? ".tmp" : "");
        } else {
            return "update.zip";
        }
    }

    /**
     * Returns true only when an active network exists and reports itself as connected; a missing
     * service or any exception gives false.
     */
    private boolean isNetWorkConnected() {
        boolean netConnected = false;
        try {
            ConnectivityManager mConnMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnMgr != null) {
                NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo(); // 获取活动网络连接信息
                if (aActiveInfo != null && aActiveInfo.isConnected()) {
                    netConnected = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netConnected;
    }
}
