/*
 * Runs the screen for an ongoing audio call bound to the call library's foreground session.
 * onCreate looks up that session and leaves at once if there is none. Otherwise it builds the
 * video-invitation dialog, reads the contact and call direction from the intent, registers four
 * local broadcast receivers and starts a one-second timer that shows elapsed call time. Buttons
 * toggle mute and speakerphone, request a switch to video or hang up. The receivers react only to
 * events for this session: an incoming video request opens the dialog, a completed switch hands
 * over to the video screen, and the end of the call writes a call-log row and closes. onDestroy
 * removes the receivers and stops the timer.
 */
package com.quabera.ui.homesick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogPromptWhite;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class CallAudioActivity extends ActivityBase implements View.OnClickListener {

	/** 联系人姓名 */
	@ViewInject(R.id.name)
	private TextView mTvName = null;

	/** 通话时间 */
	@ViewInject(R.id.time)
	private TextView mTvTime = null;

	/** 切换视屏 */
	@ViewInject(R.id.lin_switch_tv)
	private LinearLayout mLinSwitchTv = null;
	@ViewInject(R.id.text_switch_tv)
	private TextView mTvSwitchTv = null;
	@ViewInject(R.id.image_switch_tv)
	private ImageView mImageSwitchTv = null;
	/** 静音 */
	@ViewInject(R.id.lin_mute)
	private LinearLayout mLinMute = null;
	@ViewInject(R.id.text_mute)
	private TextView mTvMute = null;
	@ViewInject(R.id.image_mute)
	private ImageView mImageMute = null;
	/** 挂断 */
	@ViewInject(R.id.lin_hand_up)
	private LinearLayout mLinHandUp = null;
	@ViewInject(R.id.text_hand_up)
	private TextView mTvHandUp = null;
	@ViewInject(R.id.image_hand_up)
	private ImageView mImageHandUp = null;
	/** 免提--取消免提 */
	@ViewInject(R.id.lin_hand_free)
	private LinearLayout mLinHandFree = null;
	@ViewInject(R.id.text_hand_free)
	private TextView mTvHandFree = null;
	@ViewInject(R.id.image_hand_free)
	private ImageView mImageHandFree = null;

	/** CallSession */
	private CallSession mCallSession = null;
	/** 是否静音 */
	private boolean isMute = false;
	/** 呼叫方向：1 为打出，2 或 3 为打入，默认 -2 */
	private int callIn2out = -2;

	private Handler handler = new Handler();
	/**
	 * Holds the full contact list once ContactTask returns, and is read only during that lookup.
	 */
	private List<ContactBean> mListContactBean = new ArrayList<ContactBean>();
	private ContactBean mContactBean = new ContactBean();
	/**
	 * Number of the other party, taken from the passed bean's id; it is used to find the contact
	 * and as a fallback display name.
	 */
	private String mNumber = "";
	private DialogPromptWhite mDialogPromptWhite = null;
	/** 是否在更新数据 */
	private boolean isRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.demo_activity_callaudio);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mCallSession = CallApi.getForegroudCallSession();
		if (mCallSession == null) {
			LogApi.d("V2OIP", "CallAudioActivity onCreate: no call is talking any more.");
			// Finishing here happens before ViewUtils.inject, so the views are never bound, and
			// all code that touches them stays in the else branch.
			finish();
		} else {
			ViewUtils.inject(this);
			mDialogPromptWhite = DialogPromptWhite.create(this,
					getString(R.string.add_video_invitation),
					getString(R.string.is_receive_video_invitation),
					new DialogPromptWhite.DialogClickListener() {
						@Override
						public void click(boolean bNeutralClicked) {
							// A neutral-button result means the user chose receive, which accepts
							// the peer's request to add video; any other choice rejects it.
							if (bNeutralClicked) { // true yes
								mCallSession.acceptAddVideo();
							} else {
								mCallSession.rejectAddVideo();
							}
						}
					}, false);
			mDialogPromptWhite.setYesBtnText(getString(R.string.receive));
			mDialogPromptWhite.setNoBtnText(getString(R.string.reject));
			Intent intent = getIntent();

			// 1:打出 2或者3：打入
			mContactBean = (ContactBean) intent.getExtras().getSerializable("ContactBean");
			callIn2out = intent.getExtras().getInt("IsCallIn");
			if (mContactBean != null) {
				mNumber = mContactBean.getId();
				if (mContactBean.getName() == null || "".equals(mContactBean.getName())) {
					// With no stored name, the name label stays blank until ContactTask looks the
					// number up among saved contacts.
					getListContact();
				} else {
					mTvName.setText(mContactBean.getName());
				}

			}
			// Views are wired before the receivers and the timer start, since both of those update
			// these views.
			initView();
			registerReceivers();
			startCallTimeTask();
		}
	}

	/**
	 * 获取联系人信息
	 */
	public void getListContact() {
		if(!isRunning){
			isRunning = true;
			// isRunning stops lookups from overlapping and is reset in onPostExecute.
			new ContactTask().executeOnExecutor(Executors.newSingleThreadExecutor());
		}
	}

	/**
	 * 初始化 控件信息
	 *
	 */
	private void initView() {
		mLinHandFree.setOnClickListener(this);
		mLinHandUp.setOnClickListener(this);
		mLinMute.setOnClickListener(this);
		mLinSwitchTv.setOnClickListener(this);
		AudioManager audioManamger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Labels follow the current speakerphone state, which can already be on when the screen
		// opens.
		boolean speakerState = audioManamger.isSpeakerphoneOn();

		if (speakerState) {
			mTvHandFree.setText(R.string.cancel_hand_free);
			mImageHandFree.setImageResource(R.drawable.handfree_cancel);
		} else {
			mTvHandFree.setText(R.string.hand_free);
			mImageHandFree.setImageResource(R.drawable.handfree);
		}

	}

	private Timer timer;

	private void stopCallTimeTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Elapsed call seconds. It is incremented on the timer thread and read inside the runnable
	 * posted to the handler.
	 */
	private int callTime;

	private void startCallTimeTask() {
		timer = new Timer();
		// Starts from the time already spent in the call, so reopening the screen does not reset
		// the clock. Example: a call that began 65,000 ms ago starts at 65 and shows 66 after the
		// first tick.
		callTime = (int) ((System.currentTimeMillis() - mCallSession.getOccurDate()) / 1000);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				callTime++;
				// TimerTask runs off the main thread, so the text update is posted through the
				// handler, which was created on the main thread along with the activity.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mTvTime.setText(SysApi.PhoneUtils.getCallDurationTime(callTime));
					}
				});
			}
		}, 1000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 静音
			case R.id.lin_mute:
				// This local flag follows the mute state and starts false, so the first tap mutes.
				isMute = !isMute;
				if (isMute) {
					mCallSession.mute();
					mTvMute.setText(R.string.cancel_mute);
					mImageMute.setImageResource(R.drawable.mute_cancel);

				} else {
					mCallSession.unMute();
					mTvMute.setText(R.string.mute);
					mImageMute.setImageResource(R.drawable.mute);
				}
				break;
			// 取消免提
			case R.id.lin_hand_free:
				AudioManager audioManamger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				boolean speakerState = true;
				// 判断当前是否开启了免提
				if (!audioManamger.isSpeakerphoneOn()) {
					speakerState = true;
				} else {
					speakerState = false;
				}
				audioManamger.setSpeakerphoneOn(speakerState);

				if (speakerState) {
					mTvHandFree.setText(R.string.cancel_hand_free);
					mImageHandFree.setImageResource(R.drawable.handfree_cancel);
				} else {
					mTvHandFree.setText(R.string.hand_free);
					mImageHandFree.setImageResource(R.drawable.handfree);
				}
				break;
			// 切换视屏
			case R.id.lin_switch_tv:
				// Nothing happens when the session cannot add video. Otherwise the user is told to
				// wait, and the answer is handled by the type-changed and rejected receivers.
				if (mCallSession.isAbleToAddVideo()) {
					mCallSession.addVideo();
					SWToast.getToast().toast(R.string.invitation_send_wait_receive, true);
				}
				break;
			// 挂断
			case R.id.lin_hand_up:
				// Hanging up does not close the screen here; it closes only when
				// callStatusChangedReceiver sees status 0 for this session.
				mCallSession.terminate();
				break;

			default:
				break;
		}
	}

	private BroadcastReceiver callTypeChangeInvitationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			// Broadcasts are filtered by session equality, so events for other calls are ignored.
			if (mCallSession.equals(session)) {
				mDialogPromptWhite.show();
			}
		}
	};

	private BroadcastReceiver callTypeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			if (mCallSession.equals(session)) {
				int newType = intent.getIntExtra("new_type", -1);
				// 1：已切换为视频通话
				if (newType == 1) {
					Intent newIntent = new Intent(CallAudioActivity.this, CallVideoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ContactBean", mContactBean);
					bundle.putInt("IsCallIn", callIn2out);
					newIntent.putExtras(bundle);
					startActivity(newIntent);
					finish();
				}
			}
		}
	};

	private BroadcastReceiver callTypeChangeRejectedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			if (mCallSession.equals(session)) {
				SWToast.getToast().toast(getString(R.string.your_invitation_reject), true);
			}
		}
	};

	private BroadcastReceiver callStatusChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			if (mCallSession.equals(session)) {
				int newStatus = intent.getIntExtra("new_status", 0);
				switch (newStatus) {
					// 0：通话结束，记录通话
					case 0:
						CallLogBean callLogBean = new CallLogBean();
						callLogBean.setId(mContactBean != null ? mContactBean.getId() : mNumber); // 设置 id
						// Maps direction to log type: 1 (outgoing) and any other value, including
						// the default -2, are logged as type 1, while 2 and 3 (incoming) are
						// logged as type 2.
						switch (callIn2out) {
							case 1:
								callLogBean.setType(1); // 设置 拨打
								break;
							case 2:
								callLogBean.setType(2); // 设置 接听
								break;
							case 3:
								callLogBean.setType(2); // 设置 接听
								break;
							default:
								callLogBean.setType(1); // 设置 拨打
						}
						// Duration and start time come from the session carried in the broadcast,
						// not from the on-screen timer.
						callLogBean.setDuration(session.getDuration());
						callLogBean.setUtc(session.getOccurDate());
						// The name may still be null or empty if ContactTask has not finished;
						// mNumber is used only when mContactBean itself is null.
						callLogBean.setName(mContactBean != null ? mContactBean.getName() : mNumber);
						CallLogDBManager.getInstance(CallAudioActivity.this).insertCallLog(
								callLogBean);
						finish();
						break;

					default:
						break;
				}
			}
		}
	};

	private void registerReceivers() {
		// Receivers are registered on the application context's local manager, and
		// unRegisterReceivers must use that same manager and the same receiver objects.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
				callTypeChangeInvitationReceiver,
				new IntentFilter("com.huawei.rcs.call.TYPE_CHANGE_INVITATION"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
				callTypeChangedReceiver,
				new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
				callTypeChangeRejectedReceiver,
				new IntentFilter("com.huawei.rcs.call.TYPE_CHANGE_REJECTED"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
				callStatusChangedReceiver,
				new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
	}

	private void unRegisterReceivers() {
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
				callTypeChangeInvitationReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
				callTypeChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
				callTypeChangeRejectedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
				callStatusChangedReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceivers();
		// If onCreate left early, the timer was never created, and stopCallTimeTask skips the null
		// timer.
		stopCallTimeTask();
	}

	/**
	 * Set to false on the first Back key-down and back to true on any key-up, so holding Back ends
	 * the call only once.
	 */
	private boolean keyUp = true;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		keyUp = true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isSuccess = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (keyUp) {
					keyUp = false;
					mCallSession.terminate();
					finish();
				}
				break;

			default:
				// Only Back is consumed here, and all other keys keep their default handling.
				isSuccess = super.onKeyDown(keyCode, event);
				break;
		}
		return isSuccess;
	}

	private class ContactTask extends AsyncTask<Void, Integer, List<ContactBean>> {
		@Override
		protected List<ContactBean> doInBackground(Void... params) {
			return CallLogDBManager.getInstance(CallAudioActivity.this).getContactBean();
		}

		@Override
		protected void onPostExecute(List<ContactBean> result) {
			// Once the activity is finishing, the result is dropped and isRunning stays true.
			if (!isFinishing()) {
				isRunning = false;
				super.onPostExecute(result);
				if (result != null) {
					mListContactBean = result;
					// The first contact whose id equals mNumber wins, and its id and name are
					// copied into mContactBean.
					for (ContactBean bean : mListContactBean) {
						if (bean.getId().equals(mNumber)) {
							mContactBean.setId(bean.getId());
							mContactBean.setName(bean.getName());
							break;
						}
					}
					// When no contact matches, or the match has an empty name, the number itself
					// becomes both the name and the id.
					if (mContactBean.getName() == null || "".equals(mContactBean.getName())) {
						mContactBean.setName(mNumber);
						mContactBean.setId(mNumber);
						mTvName.setText(mNumber);
					} else {
						mTvName.setText(mContactBean.getName());
					}
				}
			}
		}
	}
}
