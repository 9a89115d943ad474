/*
 * Renames one camera and passes the new name to the server and to the rest of the app. The camera
 * comes in as a CameraInfoBean intent extra. On confirm, the trimmed name is written into that
 * bean, which is converted to a CameraParamsBean and sent through CameraManager.updateCameraInfo
 * on a plain thread. The thread reports back through the handler with 100 for a non-null reply and
 * 400 for null. On success the handler saves the bean to preferences, but only when it is the
 * current device, and always posts an EventChangeCameraName. nickName and cameraInfoBean are
 * written in onClick and read later on both the worker thread and the handler.
 */
package com.quabera.video.monitor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.application.MyApplication;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.main.ui.UpLine;
import com.quabera.video.monitor.bean.CameraInfoBean;
import com.quabera.video.monitor.bean.CameraParamsBean;
import com.quabera.video.monitor.bean.EventChangeCameraName;
import com.quabera.video.monitor.http.CameraManager;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.quabera.video.monitor.utils.SystemValue;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class ChangeCameraNameActivity extends Activity implements
        View.OnClickListener {

    private static final String TAG = "ChangeCameraNameActivity";
    @ViewInject(R.id.up_line)
    private View mVUpLine = null;

    @ViewInject(R.id.nick_name)
    private EditText mNickName = null;
    @ViewInject(R.id.search_include_image)
    private ImageView clearImg = null;

    @ViewInject(R.id.change_nick_name)
    private Button btnConfirm = null;

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and can touch the UI; it always hides the spinner before acting on the result code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showLoading(false);
            switch (msg.what) {
            case 100:
                Toast.makeText(ChangeCameraNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                // The stored camera info is refreshed only when the edited camera is the one held
                // in SystemValue.deviceId; both branches post the same rename event.
                if (!TextUtils.isEmpty(SystemValue.deviceId)
                        && SystemValue.deviceId.equals(cameraInfoBean
                                .getCameraUid())) {
                    String cameraInfoStr = null;
                    try {
                        // If serialization throws, cameraInfoStr stays null, so nothing is saved,
                        // but the event below is still posted.
                        cameraInfoStr = PreferenceUtils
                                .SceneObject2String(cameraInfoBean);
                    } catch (IOException e) {
                        Log.i(TAG,
                                "SceneObject2String exception: " + e.toString());
                    }
                    if (cameraInfoStr != null) {
                        // The preference key is scoped per user, so each account keeps its own
                        // saved camera info.
                        PreferenceUtils.saveConfig(MyApplication.getInstance(),
                                "cameraInfolist_" + Parameter.getUser(),
                                cameraInfoStr);
                    }

                    EventBus.getDefault()
                            .post(new EventChangeCameraName(cameraInfoBean
                                    .getCameraUid(), nickName));
                } else {
                    EventBus.getDefault()
                            .post(new EventChangeCameraName(cameraInfoBean
                                    .getCameraUid(), nickName));
                }

                break;
            case 400:
                Toast.makeText(ChangeCameraNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
        }
    };

    /**
     * Set on each confirm click and read later by the handler when it builds the rename event.
     */
    private String nickName;

    /**
     * Read from the intent once in onCreate; onClick changes its title before the request, and the
     * title stays changed even if the request fails.
     */
    private CameraInfoBean cameraInfoBean;

    private DialogProgress mDialogProgress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_camera_name);
        ViewUtils.inject(this);
        // This looks the view up again by the same id that injection already filled.
        mVUpLine = findViewById(R.id.up_line);
        UpLine upLine = new UpLine(mVUpLine, this);
        upLine.mTxtVText.setText("设置摄像机昵称");
        clearImg.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        cameraInfoBean = (CameraInfoBean) getIntent().getSerializableExtra(
                "CAMERAINFO");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_include_image:
            mNickName.setText("");
            break;
        case R.id.change_nick_name:
            // The name is trimmed first, so a name made only of spaces counts as empty and is
            // rejected before any request is sent.
            nickName = mNickName.getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            cameraInfoBean.setTitle(nickName);

            showLoading(true);
            new Thread() {
                @Override
                public void run() {
                    // The conversion runs on the worker thread and reads the bean whose title was
                    // just updated on the main thread.
                    CameraParamsBean bean = parserCameraBean(cameraInfoBean);
                    CameraParamsBean curBean = CameraManager
                            .updateCameraInfo(bean);
                    if (curBean != null) {
                        handler.sendEmptyMessage(100);
                    } else {
                        handler.sendEmptyMessage(400);
                    }
                }
            }.start();

            break;
        case R.id.left:
            finish();
            break;
        default:
            break;
        }
    }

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

    /**
     * Returns null for a null input; otherwise each boolean flag becomes 1 or 0 (alert on gives
     * alertSwitch 1, night vision off gives nightVision 0), and title, volume, uid and quality are
     * copied as they are.
     */
    private CameraParamsBean parserCameraBean(CameraInfoBean infoBean) {
        CameraParamsBean bean = null;
        if (infoBean == null) {
            Log.i(TAG, "parserCameraBean  infoBean is null");
            return bean;
        }
        bean = new CameraParamsBean();
        if (infoBean.isAlertSwitch()) {
            bean.setAlertSwitch(1);
        } else {
            bean.setAlertSwitch(0);
        }

        if (infoBean.isAudioSwitch()) {
            bean.setAudioSwitch(1);
        } else {
            bean.setAudioSwitch(0);
        }

        if (infoBean.isCloudRecordSwitch()) {
            bean.setCloudRecordSwitch(1);
        } else {
            bean.setCloudRecordSwitch(0);
        }

        if (infoBean.isExposureMode()) {
            bean.setExposureMode(1);
        } else {
            bean.setExposureMode(0);
        }

        if (infoBean.isLightSwitch()) {
            bean.setLightSwitch(1);
        } else {
            bean.setLightSwitch(0);
        }
        if (infoBean.isNightVision()) {
            bean.setNightVision(1);
        } else {
            bean.setNightVision(0);
        }

        if (infoBean.isRotateSwitch()) {
            bean.setRotateSwitch(1);
        } else {
            bean.setRotateSwitch(0);
        }

        bean.setTitle(infoBean.getTitle());
        bean.setVolume(infoBean.getVolume());
        bean.setCameraUid(infoBean.getCameraUid());
        bean.setQuality(infoBean.getQuality());
        return bean;

    }

}
