/*
 * Shows the camera's current firmware version next to the newest one the firmware server knows
 * about, and lets the user start an upgrade. On create it registers with BridgeService and sends a
 * get_status.cgi request to the camera through NativeCaller. The answer comes back through
 * CallBack_UpdateFirmware, which starts UpgradeFirmWareTask to fetch the server's version record
 * over HTTP. The task stores that record in mVersionBean, fills in the two version labels and
 * shows the upgrade row only when the versions differ. onClick then reads mVersionBean and mDid,
 * so a click is only meaningful after the callback and the task have run.
 */
package com.quabera.video.monitor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.base.util.JsonUtils;
import com.base.util.UtilHttp;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.video.monitor.bean.CameraUpgradeVersionBean;
import com.quabera.video.monitor.service.BridgeService;
import com.quabera.video.monitor.utils.SystemValue;
import com.privenor.niceplay.uhd.R;

import java.util.concurrent.Executors;

import vstc2.nativecaller.NativeCaller;

public class CameraUpgradeActivity extends ActivityBase implements BridgeService.Firmware,
        View.OnClickListener {

    private static final String TAG = "CameraUpgradeActivity";

    /**
     * Device id taken from the firmware callback, not from SystemValue, and later used as the
     * target of the native upgrade call.
     */
    private String mDid;

    @ViewInject(R.id.upgrade_camera_layout)
    private RelativeLayout upgradeCameraLayout = null;
    @ViewInject(R.id.view_upgrade_camera_layout)
    private View viewUpgradeCameraLayout = null;
    @ViewInject(R.id.tv_cur_version)
    private TextView tvCurVersion = null;
    @ViewInject(R.id.new_version)
    private TextView tvNewVersion = null;

    /**
     * Set only in onPostExecute when parsing succeeds; onClick takes the download server and file
     * from it.
     */
    private CameraUpgradeVersionBean mVersionBean;

    private DialogProgress mDialogProgress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_upgrade);
        ViewUtils.inject(this);

        // Registration comes before initData so the callback triggered by the status request
        // reaches this activity.
        BridgeService.setFirmware(this);
        initData();
        initListener();
    }

    private void initListener() {
        upgradeCameraLayout.setOnClickListener(this);
    }

    /**
     * The spinner shown here stays up until CallBack_UpdateFirmware hides it for an empty version
     * or the task hides it when it finishes.
     */
    private void initData() {
        showLoading(true);
        // The admin login and password are placed in the query string twice, once as
        // loginuse/loginpas and once as user/pwd.
        String msg = "get_status.cgi?loginuse=admin&loginpas="
                + SystemValue.devicePass + "&user=admin&pwd="
                + SystemValue.devicePass;
        // the request carries the device password, so it is not logged
        Log.v(TAG, "initData : get_status.cgi");

        NativeCaller.TransferMessage(SystemValue.deviceId, msg, 1);
    }

    @Override
    public void CallBack_UpdateFirmware(String did, final String sysver,
            String appver, String oemid) {
        Log.i(TAG, "update sysver: " + sysver);
        // A null or empty version hides the spinner and returns, so the labels and the upgrade row
        // are left untouched.
        if (sysver == null || "".equals(sysver)) {
            Log.i(TAG, "update sysver is null");
            showLoading(false);
            return;
        }
        mDid = did;
        // Every callback starts a new task on a newly created five-thread pool.
        new UpgradeFirmWareTask(sysver, did)
                .executeOnExecutor(Executors.newFixedThreadPool(5));

    }

    /**
     * Runs the HTTP lookup off the main thread and applies the result on the main thread; it keeps
     * its own copy of sysver for the later comparison.
     */
    private class UpgradeFirmWareTask extends
            AsyncTask<Void, Void, CameraUpgradeVersionBean> {
        private String sysver;
        private String did;

        public UpgradeFirmWareTask(String sysver, String did) {
            this.sysver = sysver;
            this.did = did;

        }

        @Override
        protected CameraUpgradeVersionBean doInBackground(Void... params) {
            String result = UtilHttp.executeGet("http://" + Parameter.get("firmware") + "/firmware/"
                    + sysver + "/cn", null);
            Log.i(TAG, "upgradeVersion task result: " + result);
            // Whatever JsonUtils returns, including null, goes to onPostExecute, which only logs a
            // null result.
            CameraUpgradeVersionBean versionBean = JsonUtils.fromJson(result,
                    CameraUpgradeVersionBean.class);
            return versionBean;
        }

        @Override
        protected void onPostExecute(CameraUpgradeVersionBean versionBean) {
            if (versionBean != null) {
                mVersionBean = versionBean;
                String ser = null;
                String ser_file = null;
                String serverVersionName = versionBean.getName();
                // The comparison ignores case and checks only for equality, so any difference,
                // even an older server version, shows the upgrade row.
                if (sysver.equalsIgnoreCase(serverVersionName)) {
                    upgradeCameraLayout.setVisibility(View.GONE);
                    viewUpgradeCameraLayout.setVisibility(View.GONE);
                } else {
                    upgradeCameraLayout.setVisibility(View.VISIBLE);
                    viewUpgradeCameraLayout.setVisibility(View.VISIBLE);
                    ser = versionBean.getDownload_server();
                    ser_file = versionBean.getDownload_file();
                    Log.i(TAG, "server: " + sysver + " ser_file: " + ser_file);
                }
                // Concatenating with "" turns a null version name into the visible text "null"
                // rather than throwing.
                tvCurVersion.setText("" + sysver);
                tvNewVersion.setText("" + serverVersionName);
            } else {
                Log.i(TAG, "versionBean is null ");
            }
            showLoading(false);
            super.onPostExecute(versionBean);
        }
    }

    /**
     * The dialog is built once and reused on later calls; a hide request before it exists does
     * nothing.
     */
    private void showLoading(boolean bv) {
        if (bv) {
            if (mDialogProgress == null) {
                mDialogProgress = DialogProgress.create(this, "", true, true,
                        R.anim.highlight_spinner, null);
                mDialogProgress
                        .setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
                WindowManager.LayoutParams lp = mDialogProgress.getWindow()
                        .getAttributes();
                lp.verticalMargin = -0.12f;
                mDialogProgress.getWindow().setAttributes(lp);
            }
            mDialogProgress.show();
        } else {
            if (mDialogProgress != null) {
                mDialogProgress.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.upgrade_camera_layout:
            String ser = mVersionBean.getDownload_server();
            String ser_file = mVersionBean.getDownload_file();
            // Server and file come from the last stored version record, not from values captured
            // when the row was shown.
            setDownLoadAndUpgradeCGI(ser, ser_file, mDid);
            showDialog();
            break;
        default:
            break;
        }
    }

    /**
     * Only NativeCaller.UpgradeFirmware receives the server and file; the auto_download_file.cgi
     * string is built for the log line alone.
     */
    private void setDownLoadAndUpgradeCGI(String server, String file,
            String did) {
        StringBuilder sb = new StringBuilder();
        sb.append("auto_download_file.cgi?");
        sb.append("server=");
        sb.append(server);
        sb.append("&file=");
        sb.append(file);
        sb.append("&");
        String msg = sb.toString();
        NativeCaller.UpgradeFirmware(did, server, file, 0);
        Log.i(TAG, "setDownLoadAndUpgradeCGI msg: " + msg + " did: " + did);
    }

    private void showDialog() {
        // The dialog only informs the user; its confirm listener is empty, so pressing it just
        // closes the dialog.
        Dialog alertDialog = new AlertDialog.Builder(this, 5)
                .setTitle(getString(R.string.upgrade_title))
                .setMessage(getString(R.string.upgrade_tips))
                .setIcon(null)
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        }).create();
        alertDialog.show();
    }

}
