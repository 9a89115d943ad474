/*
 * Recommends the user's current camera to another phone number. onClick checks that the number is
 * present and matches isMobileNO. It then reads the current camera id from the per-user preference
 * and runs CameraManager.recommentCarema on a new thread. The thread writes errorMsg before it
 * sends STATE_SHARE_ERROR, so the handler shows the server's message, or the default text when
 * there is no reply. A reply code of 100 counts as success.
 */
package com.quabera.video.monitor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.main.ui.UpLine;
import com.quabera.video.monitor.bean.ResponseDataBean;
import com.quabera.video.monitor.http.CameraManager;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.privenor.niceplay.uhd.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MonitorRecommendActivity extends Activity implements
        View.OnClickListener {

    private static final int STATE_SHARE_SUCCESS = 200;
    private static final int STATE_SHARE_ERROR = 400;

    @ViewInject(R.id.up_line)
    private View mUpLine = null;

    @ViewInject(R.id.et_share_phone)
    private EditText etPhone = null;

    private DialogProgress mDialogProgress = null;

    /**
     * The default text is used on first failure and put back whenever the reply is null; a failed
     * reply with a code replaces it with the server's message.
     */
    private String errorMsg = "推荐失败";
    /**
     * Both cases hide the spinner before the toast; the error case shows whatever errorMsg held
     * when the message was handled.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case STATE_SHARE_SUCCESS:
                showLoading(false);
                Toast.makeText(MonitorRecommendActivity.this, "推荐成功",
                        Toast.LENGTH_LONG).show();
                break;
            case STATE_SHARE_ERROR:
                showLoading(false);
                Toast.makeText(MonitorRecommendActivity.this, errorMsg,
                        Toast.LENGTH_LONG).show();
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_recommend);
        ViewUtils.inject(this);

        UpLine upLine = new UpLine(mUpLine, this);
        upLine.mTxtVText.setText("推荐人");
        upLine.mImgQr.setVisibility(View.GONE);
        upLine.mImgSearch.setVisibility(View.GONE);

        findViewById(R.id.btn_share_phone).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.left:
            finish();
            break;
        case R.id.btn_share_phone:
            final String phone = etPhone.getText().toString();
            if (!TextUtils.isEmpty(phone)) {
                if (isMobileNO(phone)) {
                    // The current camera is looked up under "cur_camera_" plus the user; an empty
                    // value stops the flow before the spinner or any request.
                    final String curCameraId = PreferenceUtils.getConfig(this,
                            "cur_camera_" + Parameter.getUser());
                    if (TextUtils.isEmpty(curCameraId)) {
                        Toast.makeText(this, "请先绑定摄像头", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showLoading(true);
                    new Thread() {
                        @Override
                        public void run() {
                            ResponseDataBean recommentCaremaBean = CameraManager
                                    .recommentCarema(curCameraId,
                                            Parameter.getUser(), phone);
                            if (recommentCaremaBean != null) {
                                // Only a code of exactly 100 is treated as success; any other code
                                // takes the server's message as the error text.
                                if (recommentCaremaBean.getCode() == 100L) {
                                    handle.sendEmptyMessage(STATE_SHARE_SUCCESS);
                                } else {
                                    errorMsg = recommentCaremaBean.getMessage();
                                    handle.sendEmptyMessage(STATE_SHARE_ERROR);
                                }
                            } else {
                                errorMsg = "推荐失败";
                                handle.sendEmptyMessage(STATE_SHARE_ERROR);
                            }

                        }
                    }.start();
                } else {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
            }

            break;

        default:
            break;
        }

    }

    /**
     * The number must be exactly 11 digits: 1, then a second digit from 3 to 9, then a third digit
     * (not 4 when the second is 5) and eight more digits; so 15012345678 matches, while
     * 15412345678 and 12012345678 do not.
     */
    public boolean isMobileNO(String mobiles) {
        // 判断手机号码是否正确
        String telRegex = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();

    }

    private void showLoading(boolean bv) {
        if (bv) {
            if (mDialogProgress == null) {
                mDialogProgress = DialogProgress.create(this, "", true, true,
                        R.anim.highlight_spinner, null);
                // Because the dialog can be cancelled, the user can close the spinner while the
                // request thread keeps running, and the result toast still appears later.
                mDialogProgress.setCancelable(true);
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

}
