/*
 * Shows an incoming call for the session whose id comes in the launch intent, and lets the user
 * answer with audio or video, hang up, or toggle the speakerphone. onCreate loads the session,
 * fills the view, then registers a local receiver for call status broadcasts, which onDestroy
 * unregisters. A background task reads contacts from the call-log database and swaps the raw peer
 * number for a stored name when one matches. On status 0 for this session a zero-length call-log
 * entry is written and the screen closes; on status 4 the contact is handed to the audio or video
 * call screen.
 */
package com.quabera.ui.homesick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class CallInActivity extends ActivityBase implements View.OnClickListener {

	@ViewInject(R.id.name)
	private TextView mTvName = null;

	@ViewInject(R.id.state)
	private TextView mTvState = null;

	@ViewInject(R.id.lin_callin_audio)
	private LinearLayout mLinCallAudio = null;

	@ViewInject(R.id.text_callin_audio)
	private TextView mTvCallAudio = null;

	@ViewInject(R.id.image_callin_audio)
	private ImageView mImageCallAudio = null;

	@ViewInject(R.id.lin_callin_video)
	private LinearLayout mLinCallVideo = null;

	@ViewInject(R.id.text_callin_video)
	private TextView mTvCallVideo = null;

	@ViewInject(R.id.image_callin_video)
	private ImageView mImageCallVideo = null;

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
	 * Resolved from the intent in getExtras; when it is null, initView finishes the activity and
	 * the receiver ignores every broadcast.
	 */
	private CallSession mCallSession = null;

	private List<ContactBean> mListContactBean = new ArrayList<ContactBean>();

	/**
	 * Only ContactTask sets its id and name, so a status broadcast that arrives before the task
	 * completes logs or forwards a bean this class has not filled.
	 */
	private ContactBean mContactBean = new ContactBean();

	private String mNumber = "";

	/**
	 * Stops a second ContactTask from starting while one is pending; only onPostExecute clears it,
	 * and only while the activity is not finishing.
	 */
	private boolean isRunning = false;

	private BroadcastReceiver callStatusChangedReceive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");
			// Broadcasts for any other session are dropped, so several calls can share the one
			// status action.
			if (mCallSession != null && mCallSession.equals(session)) {
				int mStatus = intent.getIntExtra("new_status", 0);
				switch (mStatus) {
				case 0:
					CallLogBean mCallLogBean = new CallLogBean();
					mCallLogBean.setId(mContactBean.getId());
					mCallLogBean.setDuration(0);
					// The log entry takes the session's occur date with a duration of 0 and type
					// 3, where CallOutActivity writes type 2 for the same status.
					mCallLogBean.setUtc(session.getOccurDate());
					mCallLogBean.setName(mContactBean.getName());
					mCallLogBean.setType(3);
					CallLogDBManager.getInstance(CallInActivity.this)
							.insertCallLog(mCallLogBean);
					finish();
					break;
				case 4:
					Intent intent2 = new Intent();
					// Session type 0 opens the audio screen; any other type opens the video
					// screen.
					if (session.getType() == 0) {
						intent2.setClass(CallInActivity.this,
								CallAudioActivity.class);
					} else {
						intent2.setClass(CallInActivity.this,
								CallVideoActivity.class);
					}
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("ContactBean", mContactBean);
					// The call screen gets 1 here, where CallOutActivity passes 2.
					mBundle.putInt("IsCallIn", 1);
					intent2.putExtras(mBundle);
					startActivity(intent2);
					finish();
					break;
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_activity_callin);
		ViewUtils.inject(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must run before initView, which reads mCallSession and finishes the activity when it is
		// null.
		this.getExtras();
		this.initView();
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(
						callStatusChangedReceive,
						new IntentFilter(
								"com.huawei.rcs.call.STATUS_CHANGED"));
	}

	private void getExtras() {
		Intent intent = getIntent();
		long sessionId = intent
				.getLongExtra("session_id", 0xff);
		mCallSession = CallApi.getCallSessionById(sessionId);
	}

	private void initView() {
		if (mCallSession == null) {
			this.finish();
		} else {
			// Only type 1 counts as video, and only then is the video answer button shown;
			// INVISIBLE keeps its layout space.
			boolean isVideo = mCallSession.getType() == 1 ? true : false;
			mNumber = mCallSession.getPeer().getNumber();
			// Spaces are stripped so the number can equal a stored contact id in ContactTask, e.g.
			// "12 34 56" becomes "123456".
			mNumber = mNumber.replaceAll(" ", "");
			this.getListContact();
			mTvState.setText(isVideo ? R.string.callin_video
					: R.string.callin_audio);
			mLinCallVideo.setVisibility(isVideo ? LinearLayout.VISIBLE
					: LinearLayout.INVISIBLE);
			mLinCallVideo.setOnClickListener(this);
			mLinCallAudio.setOnClickListener(this);
			mLinHandUp.setOnClickListener(this);
			mLinHandFree.setOnClickListener(this);
			AudioManager audioManamger = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
			boolean spekon = audioManamger.isSpeakerphoneOn();
			// Forces the speaker on when the call screen opens; because spekon is false inside
			// this branch, the argument is always true, and the label below then offers to cancel
			// hands-free.
			if (!spekon) {
				audioManamger.setSpeakerphoneOn(spekon ? false : true);
			}
			mTvHandFree.setText(R.string.cancel_hand_free);
			mImageHandFree.setImageResource(R.drawable.handfree_cancel);
		}
	}

	public void getListContact() {
		if (!isRunning) {
			isRunning = true;
			// Each call makes a new single-thread executor, so the task never waits behind other
			// AsyncTasks.
			new ContactTask().executeOnExecutor(Executors.newSingleThreadExecutor());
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
		case R.id.lin_callin_audio:
			// Accepting does not leave this screen; the receiver switches screens when status 4
			// arrives.
			mCallSession.accept(0);
			break;
		case R.id.lin_callin_video:
			mCallSession.accept(1);
			break;
		case R.id.lin_hand_up:
			mCallSession.terminate();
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

		default:
			break;
		}
	}

	private class ContactTask extends AsyncTask<Void, Integer, List<ContactBean>> {

		@Override
		protected List<ContactBean> doInBackground(Void... params) {
			return CallLogDBManager.getInstance(CallInActivity.this)
					.getContactBean();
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
					if (mContactBean.getName() == null
							|| "".equals(mContactBean.getName())) {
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
