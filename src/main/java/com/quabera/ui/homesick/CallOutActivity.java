/*
 * Places an outgoing audio or video call to the contact passed in the launch intent and shows a
 * dialing screen with mute, speakerphone, hang-up and a video/audio switch. onCreate reads the
 * extras, wires the buttons, starts the call through CallApi and registers a local receiver for
 * call status broadcasts, which onDestroy unregisters. When the contact carries no name, a
 * background task looks it up by number in the call-log database. For this session, status 0
 * writes a zero-duration log entry of type 2 and closes the screen; status 4 forwards the contact
 * to the audio or video call screen.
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
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class CallOutActivity extends ActivityBase implements View.OnClickListener {

	private static final String TAG = "CallOutActivity";

	@ViewInject(R.id.number)
	private TextView mTvNumber = null;

	@ViewInject(R.id.lin_switch_tv)
	private LinearLayout mLinSwitchTv = null;

	@ViewInject(R.id.text_switch_tv)
	private TextView mTvSwitchTv = null;

	@ViewInject(R.id.image_switch_tv)
	private ImageView mImageSwitchTv = null;

	@ViewInject(R.id.lin_mute)
	private LinearLayout mLinMute = null;

	@ViewInject(R.id.text_mute)
	private TextView mTvMute = null;

	@ViewInject(R.id.image_mute)
	private ImageView mImageMute = null;

	@ViewInject(R.id.lin_hand_up)
	private LinearLayout mLinHandUp = null;

	@ViewInject(R.id.text_hand_up)
	private TextView mTvHandUp = null;

	@ViewInject(R.id.image_hand_up)
	private ImageView mImageHandUp = null;

	@ViewInject(R.id.lin_hand_free)
	private LinearLayout mLinHandFree = null;

	@ViewInject(R.id.text_hand_free)
	private TextView mTvHandFree = null;

	@ViewInject(R.id.image_hand_free)
	private ImageView mImageHandFree = null;

	/**
	 * Set from the IsVideo extra and read by initCall to choose between initiateVideoCall and
	 * initiateAudioCall; the switch button later flips it, but by then the call has been placed.
	 */
	private boolean isVideoCall = true;

	private CallSession mCallSession = null;

	/**
	 * The screen keeps the mute state itself, starting unmuted, and each tap on the mute button
	 * flips it.
	 */
	private boolean isMute = false;

	/**
	 * Replaced in getExtras by the intent's ContactBean; when that is null the activity shows a
	 * toast and finishes.
	 */
	private ContactBean mContactBean = new ContactBean();
	
	private List<ContactBean> mListContactBean = new ArrayList<ContactBean>();
	
	private String mNumber = "";
	
	private boolean isRunning = false;

	private BroadcastReceiver callStatusChangedReceive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");
			// initCall assigns mCallSession before the receiver is registered, so the session is
			// set here; broadcasts for other sessions are dropped.
			if (mCallSession.equals(session)) {
				int mStatus = intent.getIntExtra("new_status", 0);
				switch (mStatus) {
				case 0:
					CallLogBean mCallLogBean = new CallLogBean();
					mCallLogBean.setId(mContactBean.getId());
					mCallLogBean.setDuration(0);
					mCallLogBean.setUtc(session.getOccurDate());
					mCallLogBean.setName(mContactBean.getName());
					// Type 2 here, where CallInActivity writes 3 for the same status.
					mCallLogBean.setType(2);
					CallLogDBManager.getInstance(CallOutActivity.this)
							.insertCallLog(mCallLogBean);
					finish();
					break;

				case 4:
					Intent intent2 = new Intent();
					if (session.getType() == 0) {
						intent2.setClass(CallOutActivity.this,
								CallAudioActivity.class);
					} else {
						intent2.setClass(CallOutActivity.this,
								CallVideoActivity.class);
					}
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("ContactBean", mContactBean);
					// The call screen gets 2 here, where CallInActivity passes 1.
					mBundle.putInt("IsCallIn", 2);
					intent2.putExtras(mBundle);
					startActivity(intent2);
					finish();
					break;
				}
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_activity_callout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ViewUtils.inject(this);
		// The order matters. getExtras sets mNumber and isVideoCall, and initCall reads both.
		// getExtras may also call finish, and then no call is placed.
		getExtras();
		if (isFinishing()) {
			return;
		}
		// initView and initCall run only once getExtras has produced a contact and the number.
		initView();
		initCall();
		AudioManager audioManamger = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		boolean spekon = audioManamger.isSpeakerphoneOn();
		if (!spekon) {
			audioManamger.setSpeakerphoneOn(spekon ? false : true);
		}
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(
						callStatusChangedReceive,
						new IntentFilter(
								"com.huawei.rcs.call.STATUS_CHANGED"));
	}

	private void initView() {
		mLinHandFree.setOnClickListener(this);
		mLinHandUp.setOnClickListener(this);
		mLinMute.setOnClickListener(this);
		mLinSwitchTv.setOnClickListener(this);
		AudioManager audioManamger = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		boolean spekon = audioManamger.isSpeakerphoneOn();
		if (!spekon) {
			audioManamger.setSpeakerphoneOn(spekon ? false : true);
		}
		// The label offers to cancel hands-free because the speaker has just been forced on.
		mTvHandFree.setText(R.string.cancel_hand_free);
		mImageHandFree.setImageResource(R.drawable.handfree_cancel);
	}

	private void getExtras() {
		Intent intent = getIntent();
		mContactBean = (ContactBean) intent.getExtras().getSerializable(
				"ContactBean");
		// The extra is read as a serialized Boolean and unboxed into the primitive field.
		isVideoCall = (Boolean) intent.getExtras().getSerializable("IsVideo");
		if (mContactBean != null) {
			mNumber = mContactBean.getId();
			mNumber = mNumber.replaceAll(" ", "");
			// A contact that already has a name is shown at once and no lookup runs; otherwise
			// ContactTask fills the label later.
			if (mContactBean.getName() != null && !"".equals(mContactBean.getName())) {
				mTvNumber.setText(mContactBean.getName());
			} else {
				// Views are injected before getExtras runs, which is needed because this method
				// writes mTvNumber.
				getListContact();
			}
		} else {
			SWToast.getToast()
					.toast(getString(R.string.input_number_null), true);
			finish();
		}
	}
	
	public void getListContact() {
		if (!isRunning) {
			isRunning = true;
			new ContactTask().executeOnExecutor(Executors.newSingleThreadExecutor());
		}
	}
	
	private void initCall() {
		if (isVideoCall) {
			mCallSession = CallApi.initiateVideoCall(mNumber);
		} else {
			mCallSession = CallApi.initiateAudioCall(mNumber);
		}
		// A non-zero error code shows a toast and closes the screen 3000 ms later; during that
		// delay the session stays assigned, so button taps still reach it.
		if (mCallSession.getErrCode() != 0) {
			SWToast.getToast().toast(
					getString(R.string.initiate_call_faild), true);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 3000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callStatusChangedReceive);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_switch_tv:
			// Only the flag and the button's label change here, and no CallApi call is made; the
			// label offers the mode to switch to next.
			isVideoCall = isVideoCall ? false : true;
			if (isVideoCall) {
				mTvSwitchTv.setText(R.string.switch_audio);
				mImageSwitchTv.setImageResource(R.drawable.callin_audio);
			} else {
				mTvSwitchTv.setText(R.string.switch_video);
				mImageSwitchTv.setImageResource(R.drawable.switch_video);
			}
			break;
		case R.id.lin_mute:
			isMute = isMute ? false : true;
			// mute or unMute follows the flag after it is flipped, and the label then offers the
			// opposite action.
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
		case R.id.lin_hand_free:
			AudioManager audioManamger = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
			boolean spekon = audioManamger.isSpeakerphoneOn();
			// Sets the speaker to the opposite of its current state; the next line flips the local
			// copy so the label describes the state just set.
			audioManamger.setSpeakerphoneOn(spekon ? false : true);
			spekon = spekon ? false : true;
			if (spekon) {
				mTvHandFree.setText(R.string.cancel_hand_free);
				mImageHandFree.setImageResource(R.drawable.handfree_cancel);
			} else {
				mTvHandFree.setText(R.string.hand_free);
				mImageHandFree.setImageResource(R.drawable.handfree);
			}
			break;
		case R.id.lin_hand_up:
			// The screen is not closed here; the receiver closes it if a status 0 broadcast
			// follows.
			mCallSession.terminate();
			break;

		default:
			break;
		}
	}

	private class ContactTask extends AsyncTask<Void, Integer, List<ContactBean>> {
		
		@Override
		protected List<ContactBean> doInBackground(Void... params) {
			return CallLogDBManager.getInstance(CallOutActivity.this).getContactBean();
		}
		
		@Override
		protected void onPostExecute(List<ContactBean> mList) {
			// A result arriving after finish is dropped, and isRunning then stays true.
			if (!isFinishing()) {
				isRunning = false;
				super.onPostExecute(mList);
				if (mList != null) {
					mListContactBean = mList;
					for (ContactBean mBean : mListContactBean) {
						// The first contact whose id exactly equals the space-stripped number
						// wins.
						if (mBean.getId().equals(mNumber)) {
							mContactBean.setId(mBean.getId());
							mContactBean.setName(mBean.getName());
							break;
						}
					}
					// With no match or an empty name, the number becomes both id and name, so the
					// log entry and the forwarded bean still carry it.
					if (mContactBean.getName() == null || "".equals(mContactBean.getName())) {
						mContactBean.setName(mNumber);
						mContactBean.setId(mNumber);
						mTvNumber.setText(mNumber);
					} else {
						mTvNumber.setText(mContactBean.getName());
					}
					
				}
			}
		}

	}

	/**
	 * Key repeats deliver many back-key downs; this flag lets only the first one end the call
	 * until the key is released.
	 */
	private boolean keyUp = true;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		keyUp = true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// The back key is always consumed, since result stays true even when a repeat is ignored.
		case KeyEvent.KEYCODE_BACK:
			if (keyUp) {
				keyUp = false;
				mCallSession.terminate();
				finish();
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
