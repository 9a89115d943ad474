/*
 * Runs a recorded video interview session: onCreate reads the detail, room and mobile extras,
 * initLive prepares audio and a WlRecord, and tryStart waits on a worker thread for an OCS token
 * before asking the server to start through SoapClient.miniStart. When the server accepts, the
 * recorder gets an upload URL and starts, and its uploadStart callback notifies
 * InterviewDatasManager and starts a ten-minute countdown. Push events arriving through EventBus
 * then drive progress messages, success or rejection, each ending in exit or successExit. Those
 * two methods restore audio, stop the session on the server and destroy the recorder. Server calls
 * run on new threads, and results return to the UI through runOnUiThread.
 */
package com.quabera.interview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.SWToast;
import com.base.widget.DialogPromptWhite;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.wlsdk.Size;
import com.jalnotor.wlsdk.VideoListener;
import com.jalnotor.wlsdk.WlRecord;
import com.jalnotor.wlsdk.WlUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quabera.interview.data.InterviewDatasManager;
import com.quabera.interview.data.ResponseRoonBean;
import com.quabera.jpush.PushExtraBean;
import com.quabera.jpush.PushMsgBean;
import com.quabera.me.ui.WebViewActivity;
import com.privenor.niceplay.uhd.AgainInterviewActivity;
import com.privenor.niceplay.uhd.R;
import com.privenor.view.snaker.SnackBar;
import com.privenor.view.timer.CountdownView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener for the title, retry and exit views and as the countdown-end
 * listener; the hasrepot flag, declared at the end of the class, records that the success path has
 * already run.
 */
public class InterviewActivity extends Activity implements View.OnClickListener, CountdownView.OnCountdownEndListener {

	private static final String TAG = "WeiLiveActivity";
	public final static String CAMERA_FRONT = "camerafront";

	private static final boolean PORTRAIT = true;
	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHT = 480;
	private static final int VIDEO_BITRATE = 700000;

	/**
	 * Opened lazily by openCamera and set back to null by closeCamera, so null means no camera is
	 * held.
	 */
	private Camera mCamera = null;
	private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	private SoapClient.MiniMyDetailResponse mMiniMyDetail = null;
	/**
	 * Passed to WlRecord as its camera choice.
	 */
	private boolean mCameraFront = true;
	private WlRecord mWlRecord = null;

	/**
	 * Keeps the token-polling loop in tryStart running; initLive clears it on unsupported devices.
	 */
	protected boolean mRunning = true;

	/**
	 * Time of the last buffer warning or of the last low-buffer reading; bufferChange uses it to
	 * space warnings at least five seconds apart.
	 */
	private long mUtcNotice = 0;
	/**
	 * Set only when miniStart returns status 200.
	 */
	private boolean mCreatedSuccess = false;

	/**
	 * Set when the server answers 200 or 406; exit and successExit send miniStop only when it is
	 * non-null.
	 */
	private SoapClient.MiniStartResponse mResStart = null;

	/**
	 * Failure dialog built in tryStart; while it is showing, onBackPressed ignores the back key.
	 */
	private DialogPromptWhite mDialogFail = null;

	private boolean mUploading = false;
	/**
	 * Time of the last back press. It starts at zero, so the first press always shows only the
	 * hint toast.
	 */
	private long mKeyBackUtcMs = 0;

	@ViewInject(R.id.launch_live_surface)
	private SurfaceView mSurface;
	@ViewInject(R.id.llt_infos)
	private LinearLayout lltInfosLayout;
	@ViewInject(R.id.sv)
	private ScrollView sv;
	@ViewInject(R.id.tv_timer)
	private TextView tvTimer;
	@ViewInject(R.id.tv_again)
	private TextView tvAgain;

	private SnackBar.Builder mBuilder;
	private SnackBar mSnackBar;

	/**
	 * Room bean from the intent; the noticeServer methods do nothing unless it is present with
	 * code 100.
	 */
	private ResponseRoonBean mRoomBean;
	
	private String mobile;

	private Dialog dialogError;
	private Dialog dialogSuccess;
	/**
	 * Handler on the main thread with an empty handleMessage; showInfoSnackBar uses it to post the
	 * scroll so it runs after the new row is added.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interview);
		// Keeps the display on for the whole recording.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mMiniMyDetail = (SoapClient.MiniMyDetailResponse) getIntent()
				.getSerializableExtra("minidetailres");
		mRoomBean = (ResponseRoonBean) getIntent().getSerializableExtra("ROOM_BEAN");
		mobile = getIntent().getStringExtra("INTERVIEW_MOBILE");
		// Without the detail extra the session cannot start, so the activity closes before any
		// view injection or recorder setup.
		if (mMiniMyDetail == null) {
			SWToast.getToast().toast(R.string.weilive_record_param_fail, true);
			finish();
		} else {
			// Injection must come first, because initView and initListener read the @ViewInject
			// fields.
			ViewUtils.inject(this);
			initView();
			initListener();
			initLive();
		}

	}

	private void initLive() {
		AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		am.setMicrophoneMute(false);
		// Puts audio into call mode with the microphone on; exit and successExit set the mode back
		// to MODE_NORMAL.
		am.setMode(AudioManager.MODE_IN_CALL);
		List<Size> sizes = WlUtil.getSupportedSizes(false);
		int width = VIDEO_WIDTH;
		int height = VIDEO_HEIGHT;
		if (sizes != null && sizes.size() > 0) {
			for (Size size : sizes) {
				if (size.width == width && size.height == height) {
					break;
				}
			}
		}
		// On an unsupported device the polling flag is cleared and the room server is told to stop
		// before finish, so no recorder is ever created.
		if (!WlUtil.isMobileSupport()) {
			mRunning = false;
			SWToast.getToast().toast(R.string.weilive_create_fail_android_version_to_old, true);
			noticeServerStop();
			finish();
		} else {
			// The recorder reports size, upload start and buffer level back through
			// mVideoListener.
			mWlRecord = new WlRecord(mVideoListener, mSurface, false, mCameraFront, true, width,
					height, VIDEO_BITRATE);
			mRunning = true;
			tryStart();
		}
	}

	private void tryStart() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Polls every 10 ms until SoapClient reports a non-empty OCS token; the loop also
				// ends as soon as mRunning becomes false.
				while (mRunning) {
					if (TextUtils.isEmpty(SoapClient.getOcsToken())) {
						try {
							Thread.sleep(10);
						} catch (Exception e) {
						}
					} else {
						break;
					}
				}

				// Blocking network call kept off the main thread; its result is handled on the UI
				// thread below.
				final SoapClient.MiniStartResponse resStart = SoapClient.miniStart(
						Parameter.get("user"), mMiniMyDetail.id, 2);
				InterviewActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Status 200 stores the response and sets the upload URL before
						// StartRecord. If exit has already destroyed the recorder, the session is
						// closed instead, without finishing the activity.
						if (resStart != null && resStart.statusCode == 200) {
							mResStart = resStart;
							if (mWlRecord == null) {
								exit(false);
								return;
							}
							Log.i(TAG, "soap startSuccess");
							mCreatedSuccess = true;
							mWlRecord.setUploadUrl(WlUtil.getUploadUrl(mResStart));
							StartRecord();
						} else if (resStart != null && resStart.statusCode == 402) {
							SWToast.getToast().toast(R.string.weilive_start_fail_no_rights, true);
							mDialogFail = DialogPromptWhite
									.create(InterviewActivity.this, "", InterviewActivity.this
											.getString(R.string.weilive_start_fail_no_rights),
											new DialogPromptWhite.DialogClickListener() {

												@Override
												public void click(boolean yes) {
													exit(true);
												}
											}, true);
						} else if (resStart != null && resStart.statusCode == 406) {
							mResStart = resStart;
							SWToast.getToast().toast(R.string.weilive_startlive_living, true);
							noticeServerStop();
							finish();
						} else {
							SWToast.getToast().toast(
									R.string.weilive_send_livestream_connect_server_fail, true);
							mDialogFail = DialogPromptWhite.create(InterviewActivity.this, "启动面签失败！",
									"连接服务器失败，无法上传面签视频！",
									new DialogPromptWhite.DialogClickListener() {

										@Override
										public void click(boolean yes) {
											exit(true);
										}
									}, true);
						}

						// Only the 402 and failure branches create a dialog. It is made
						// non-cancelable, so its button, which calls exit(true), is the only way
						// out.
						if (mDialogFail != null) {
							mDialogFail.setCancelable(false);
						}
						if (mDialogFail != null) {
							mDialogFail.setCanceledOnTouchOutside(false);
						}
						if (mDialogFail != null) {
							mDialogFail.show();
						}
					}
				});
			}
		}).start();
	}

	private void StartRecord() {
		mWlRecord.start();
	}

	private void StopRecord() {
		// Two presses within 2000 ms end the session. For example, a press at 10000 ms stores the
		// time and shows the hint; a second press at 11500 ms is 1500 ms later and calls
		// exit(true), while one at 12500 ms would only store a new time.
		if (System.currentTimeMillis() - mKeyBackUtcMs > 2000) {
			mKeyBackUtcMs = System.currentTimeMillis();
			SWToast.getToast().toast("再按一次结束面签", Toast.LENGTH_SHORT);
		} else {
			exit(true);
		}
	}

	/**
	 * Tears down the session: restores normal audio, sends miniStop on a worker thread once a
	 * start response exists, destroys the recorder and nulls it so later calls skip it, then tells
	 * the room server to stop. Pass false when a dialog must show next, so the activity stays
	 * open.
	 */
	private void exit(boolean isFinish) {
		AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		am.setMicrophoneMute(false);
		am.setMode(AudioManager.MODE_NORMAL);
		if (mResStart != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					SoapClient.miniStop(Parameter.get("user"), mResStart.wlId, 2, mobile, mMiniMyDetail.mediaId);
				}
			}).start();
		}
		if (mWlRecord != null) {
			mWlRecord.destroy();
			mWlRecord = null;
		}
		noticeServerStop();
		if (isFinish) {
			finish();
		}
	}

	protected void initTimer() {
		CountdownView mCvCountdownViewTest1 = (CountdownView) findViewById(R.id.cv_countdownViewTest5);
		mCvCountdownViewTest1.setTag("test1");
		// 10 * 60000 ms gives a ten-minute limit (600000 ms), after which onEnd fires.
		long time1 = (long) 10 * 60000 + 0000;
		mCvCountdownViewTest1.setOnCountdownEndListener(this);
		mCvCountdownViewTest1.start(time1);
	}

	private void successExit(boolean isFinish) {
		// Same teardown as exit, but it reports success to the room server, and the hasrepot flag
		// set at the end makes it run at most once.
		if(!hasrepot){
		AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		am.setMicrophoneMute(false);
		am.setMode(AudioManager.MODE_NORMAL);
		if (mResStart != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					SoapClient.miniStop(Parameter.get("user"), mResStart.wlId, 2, mobile, mMiniMyDetail.mediaId);
				}
			}).start();
		}
		if (mWlRecord != null) {
			mWlRecord.destroy();
			mWlRecord = null;
		}
		noticeServerSuccessStop();
		if (isFinish) {
			finish();
		}
		hasrepot = true;
		}
	}

	/**
	 * 面签站配合完成
	 */
	protected void noticeServerSuccessStop() {
		// Sends status 2 for this room on a background thread.
		if(mRoomBean != null && mRoomBean.getCode() == 100){
			new Thread(){
				@Override
				public void run() {
					InterviewDatasManager.noticeReady(mRoomBean.getData().getId(), "", 2,"", "");
				}
			}.start();
		}
	}
	/**
	 * 面签站通知服务器
	 */
	protected void noticeServerStop() {
		// Sends status 0 for this room on a background thread.
		if(mRoomBean != null && mRoomBean.getCode() == 100){
			new Thread(){
				@Override
				public void run() {
					InterviewDatasManager.noticeReady(mRoomBean.getData().getId(), "", 0,"", "");
				}
			}.start();
		}
	}

	/**
	 * 面签站通知服务器
	 */
	protected void noticeServerStart() {
		// Sends status 1 with the media id, terminal id and current OCS token; uploadStart calls
		// it once video upload begins.
		if(mRoomBean != null && mRoomBean.getCode() == 100){
			new Thread() {
				@Override
				public void run() {
					InterviewDatasManager.noticeReady(mRoomBean.getData().getId(),
							mMiniMyDetail.mediaId, 1, Parameter.getTerminalId(), SoapClient.getOcsToken());
				}
			}.start();
		}
	}

	private void initListener() {
		// Both the timer view and the exit button route through onClick.
		tvTimer.setOnClickListener(this);
		findViewById(R.id.btn_exit_interview).setOnClickListener(this);
	}

	private void initView() {
		TextView titleView = (TextView) findViewById(R.id.text);
		findViewById(R.id.right_search).setVisibility(View.GONE);
		titleView.setText("星河通讯人工视频面签平台");
		findViewById(R.id.back).setOnClickListener(this);
		tvAgain.setOnClickListener(this);
	}

	private VideoListener mVideoListener = new VideoListener() {

		@Override
		public void videoSize(int width, int height) {
			Log.i(TAG, "videoSize:width" + width + " --  height" + height);
			// Waits for the next layout pass so the surface has a real width, then makes it
			// square, width by width. The listener removes itself, so each videoSize call resizes
			// once; the reported size is only logged.
			ViewTreeObserver vto = mSurface.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mSurface.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int width = mSurface.getWidth();
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
					mSurface.setLayoutParams(layoutParams);
				}

			});

		}

		@Override
		public void uploadStart() {
			SWToast.getToast().toast("开始面签", true);
			// The room server is notified and the countdown starts only once upload has begun, not
			// when recording is requested.
			noticeServerStart();
			initTimer();
		}

		@Override
		public void bufferChange(int percent) {

			Log.i(TAG, "bufferChange percent:" + percent);
			// Warns at most every five seconds while the buffer is above 70 percent, and readings
			// below 40 reset the clock. For example, after a reading of 30 at 0 s, readings of 80
			// stay silent until one arrives more than 5 s later; values from 40 to 70 change
			// nothing.
			if (percent > 70) {
				if (System.currentTimeMillis() - mUtcNotice > 5 * 1000) {
					SWToast.getToast().toast(R.string.weilive_network_block, true);
					mUtcNotice = System.currentTimeMillis();
				}
			} else if (percent < 40) {
				mUtcNotice = System.currentTimeMillis();
			}
		}
	};

	/**
	 * Ties the camera to the surface lifetime: openCamera on creation and closeCamera on
	 * destruction.
	 */
	private class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			openCamera();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			closeCamera();
		}

	}

	private void openCamera() {
		Log.i(TAG, "openCamera");
		// Does nothing while a camera is already held.
		if (mCamera == null) {
			Camera.Parameters parameters;
			try {
				mCamera = Camera.open(mCameraId);
				parameters = mCamera.getParameters();
				parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "请开启摄像头权限", Toast.LENGTH_SHORT).show();
				noticeServerStop();
				finish();
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.parse("package:com.privenor.niceplay.uhd"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return;
			}
			parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

			// Prefers continuous video focus, else the first supported mode; a null list leaves
			// focus unchanged.
			List<String> FocusModes = parameters.getSupportedFocusModes();
			if (FocusModes != null && FocusModes
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			} else if (FocusModes != null && FocusModes.size() > 0) {
				parameters.setFocusMode(FocusModes.get(0));
			}
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes != null && sizes.size() > 0) {
				// Both values start at 16, so the test width*16 == height*16 accepts only square
				// sizes. For example, 480x480 matches and ends the loop, while 640x480 gives 10240
				// versus 7680 and is skipped; with no square size, the first listed size is used.
				int targetRatio = 16;
				int targetHeight = 16;
				int targetWidth = 0;
				for (int j = 0; j < sizes.size(); j++) {
					Camera.Size size = sizes.get(j);
					if (size.width * targetHeight == size.height * targetRatio) {
						targetWidth = size.width;
						targetHeight = size.height;
						break;
					}
				}
				if (targetWidth == 0) {
					targetWidth = sizes.get(0).width;
					targetHeight = sizes.get(0).height;
				}
				Log.i(TAG, "setPreviewSize, w =" + targetWidth + ", height = " + targetHeight);
				parameters.setPreviewSize(targetWidth, targetHeight);
			}
			// Changes made on Parameters take effect only through setParameters, so this call must
			// follow all the setters above.
			mCamera.setParameters(parameters);

			try {
				// A failed setPreviewDisplay is only logged, and preview still starts.
				mCamera.setPreviewDisplay(mSurface.getHolder());
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCamera.startPreview();
			// Rotates the on-screen preview by 90 degrees.
			mCamera.setDisplayOrientation(90);
		}
	}

	private void closeCamera() {
		Log.i(TAG, "closeCamera");
		// Errors from stopping or releasing are logged, and the field is cleared either way so
		// openCamera can open the camera again.
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.release();
			} catch (Exception e) {
				Log.e(TAG, "e : " + e.toString());
			}
			mCamera = null;
		}
	}

	@Override
	public void onClick(View v) {
		// The back arrow and the exit button both go through onBackPressed, so both need the
		// double press; tv_again opens AgainInterviewActivity without closing this one.
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.tv_again:
			startActivity(new Intent(this, AgainInterviewActivity.class));
			break;
		case R.id.btn_exit_interview:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onResume() {
		// The check avoids registering twice when the activity resumes more than once before
		// onStop.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		super.onResume();
	}

	// 拒绝或者验证
	public void onEventMainThread(PushMsgBean pushMsgBean) {
		// Only pushes with content type "20" and an extra bean are handled, and statuses other
		// than -1, 0, 1 and 2 do nothing.
		if (pushMsgBean != null && pushMsgBean.getExtraBean() != null) {
			if ("20".equals(pushMsgBean.getContent_type())) {
				PushExtraBean extraBean = pushMsgBean.getExtraBean();
				int status = extraBean.getStatus();
				switch (status) {
				case -1:
					// 主动请求:拒绝
					exit(false);
					// exit(false) keeps the activity alive so the full-screen error dialog can
					// show; its buttons finish it later.
					showInterViewErrorDialog();
					break;
				case 0:
					// 动作验证成功
					SimpleDateFormat sdS = new SimpleDateFormat("hh:mm:ss");
					showInfoSnackBar(sdS.format(new Date(System.currentTimeMillis())) + ":  " + "该动作验证成功，等待执行下一步操作");
					break;
				case 1:
					// 主动请求:结束验证
					successExit(false);
					// successExit(false) has already reported success and left the activity open
					// for this dialog.
					showInterViewSuccessDialog();
					break;
				case 2:
					// 显示推送的消息内容
					SimpleDateFormat sd = new SimpleDateFormat("hh:mm:ss");
					showInfoSnackBar(sd.format(new Date(System.currentTimeMillis())) + ":  " + pushMsgBean.getMsg_content());
					
					break;
				}
			}
		}
	}

	private void showInterViewErrorDialog() {
		dialogError = new AlertDialog.Builder(this, R.style.dialog_full).create();
		View fullView = LayoutInflater.from(this).inflate(R.layout.interview_dialog_error, null);
		TextView tv = (TextView) fullView.findViewById(R.id.tv_msg_error);
		// LinkMovementMethod is needed for the ClickableSpans to receive taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableStringBuilder spannable = new SpannableStringBuilder(
				"您本次人工面签失败，请联系在线客服或拨打55555号客服查询");
		// The span offsets are character indices into the literal above, end exclusive, so any
		// change to the text means moving both ranges.
		spannable.setSpan(new OnlineServiceClick(), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new CallServiceClick(), 18, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spannable);
		fullView.findViewById(R.id.btn_again_interview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitInterview();
			}
		});
		fullView.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitInterview();
			}
		});
		// Non-cancelable, so back cannot dismiss it; both buttons go to exitInterview.
		dialogError.setCancelable(false);
		dialogError.show();
		// The content view is set after show(), replacing the default AlertDialog body with the
		// inflated view, and the window is then stretched to full screen.
		dialogError.getWindow().setContentView(fullView);
		dialogError.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	private void showInterViewSuccessDialog() {
		dialogSuccess = new AlertDialog.Builder(this, R.style.dialog_full).create();
		View fullView = LayoutInflater.from(this).inflate(R.layout.interview_dialog_success, null);
		TextView tv = (TextView) fullView.findViewById(R.id.tv_service);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableStringBuilder spannable = new SpannableStringBuilder(
				"若30分钟内未激活，请联系在线客服或拨打55555号客服查询");
		// Same span ranges as the error dialog, applied to a different literal.
		spannable.setSpan(new OnlineServiceClick(), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new CallServiceClick(), 18, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spannable);
		fullView.findViewById(R.id.btn_yes).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitInterview();
					}
				});
		fullView.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitInterview();
			}
		});
		dialogSuccess.setCancelable(false);
		dialogSuccess.show();
		dialogSuccess.getWindow().setContentView(fullView);
		dialogSuccess.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Dismisses whichever result dialog exists before finishing, so no dialog window outlives the
	 * activity.
	 */
	protected void exitInterview() {
		if (dialogSuccess != null) {
			dialogSuccess.dismiss();
		}
		if (dialogError != null) {
			dialogError.dismiss();
		}
		finish();
	}

	private void showInfoSnackBar(String msg) {
		// The previous last row turns black, so only the newest message stays red.
		if (lltInfosLayout.getChildCount() > 0) {
			View childAt = lltInfosLayout.getChildAt(lltInfosLayout.getChildCount() - 1);
			TextView lastTv = (TextView) childAt.findViewById(R.id.tv_info_msg);
			if (lastTv != null) {
				lastTv.setTextColor(getResources().getColor(R.color.black));
			}
		}
		View itemInfo = View.inflate(this, R.layout.item_interview_info, null);
		TextView tvMsg = (TextView) itemInfo.findViewById(R.id.tv_info_msg);
		tvMsg.setText(msg);
		tvMsg.setTextColor(getResources().getColor(R.color.red));
		lltInfosLayout.addView(itemInfo);
		// The scroll is posted so it runs after the new row is laid out; an immediate scroll would
		// stop short of it.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 滚动到底
				sv.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		// The builder is made once with an 8000 duration, an "OK" action and the INFO style; later
		// calls change only its message.
		if (mBuilder == null) {
			mBuilder = new SnackBar.Builder(this)
					.withMessage(msg)
					.withDuration((short) 8000);
			mBuilder = mBuilder.withActionMessage("OK");
			mBuilder = mBuilder.withStyle(SnackBar.Style.INFO);
		} else {
			mBuilder.withMessage(msg);
		}
		mSnackBar = mBuilder.show();

	}

	@Override
	public void onStop() {
		// Pairs with the registration in onResume, so push events are handled only while the
		// activity is visible.
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onBackPressed() {

		// While the start-failure dialog is up, back does nothing; otherwise the double-press
		// check applies.
		if (mDialogFail != null && mDialogFail.isShowing()) {

		} else {
			StopRecord();
		}
	}

	@Override
	public void onEnd(CountdownView cv) {
		// A countdown that ends after the success path has run is ignored; otherwise the session
		// is torn down and shown as failed.
		if (hasrepot) {
			return;
		}
		Toast.makeText(this, "验证超时", Toast.LENGTH_SHORT).show();
		exit(false);
		showInterViewErrorDialog();
	}

	public class OnlineServiceClick extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			// Opens WebViewActivity with a title, a menu item number, a page address and a header
			// flag.
			Intent intent = new Intent(InterviewActivity.this, WebViewActivity.class);
			intent.putExtra("name", "在线客服");
			intent.putExtra("me_item", 10);
			intent.putExtra("LoadUrl", "http://im.service.example/cw/?cf=1&cid=8010&mid=761");
			intent.putExtra("NoHeader", false);
			startActivity(intent);

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the span in a fixed blue with an underline, the same as CallServiceClick.
			ds.setColor(Color.parseColor("#ff00A9FF"));
			ds.setUnderlineText(true);
		}
	}

	public class CallServiceClick extends ClickableSpan {
		@Override
		public void onClick(final View widget) {
			try {
				// 用intent启动拨打电话
				Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:55555"));
				intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentCall);
			} catch (Exception e) {
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#ff00A9FF"));
			ds.setUnderlineText(true); // 是否展示下划线
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Set by successExit after its one run; blocks a repeat success teardown and a later timeout
	 * failure in onEnd.
	 */
	private boolean hasrepot = false;
}
