/*
 * Lets the user type or speak a search query and shows the results in fragments inside
 * R.id.content. On start it adds a home search fragment. Every submitted query goes through one
 * handler message, whether it comes from the keyboard action, the search/cancel button or the last
 * voice segment. That message saves the query with DBManager, hides the soft keyboard and adds a
 * new result fragment. Back with a result page open is offered to that fragment first; otherwise
 * the activity finishes.
 */
package com.quabera.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.base.db.DBManager;
import com.base.util.BarUtils;
import com.base.util.JsonParser;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.uhd.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends ActivityBase implements View.OnClickListener {
	private static final String TAG = "SearchActivity";
	@ViewInject(R.id.search_include_text)
	private TextView mTextCancel;

	@ViewInject(R.id.search_include_edit)
	public static EditText mEditSearch;

	@ViewInject(R.id.search_include_image)
	private ImageView mImageSearch;

	@ViewInject(R.id.search_include_sound)
	private LinearLayout desLayout;

	@ViewInject(R.id.voice_on_keyboard)
	private LinearLayout voiceOnKeyBoardLayout;
	
	@ViewInject(R.id.search_sound)
	private ImageView mSoundSearch;

	private View mVRoot = null;
	private LayoutInflater mInflater = null;
	/**
	 * The only message code the handler acts on; any other what value is ignored.
	 */
	private static final int ADDHISTORY = 1;
	/**
	 * Null whenever no result page is shown; onKeyDown and onResume test it to decide where back
	 * and resume go.
	 */
	private FragmentResultSearch mFragmentResultSearch = null;
	private FragmentHomeSearch mFragmentHomeSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = this.getLayoutInflater();
		if (mVRoot == null) {
			mVRoot = mInflater.inflate(R.layout.search_activity, null);
		}
		setContentView(R.layout.search_activity);
		BarUtils.setColorNoTranslucent(this, getResources().getColor(R.color.uhd_maincolor));
		ViewUtils.inject(this);
		initHome();
		mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isEnter = false;
				// Handles both the IME send action and a hardware Enter key-down; Enter key-up and
				// other actions fall through and return false, so the system can still handle
				// them.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					String contents = mEditSearch.getText().toString().trim();
					// Blank input such as "   " trims to length 0 and only shows a toast, yet the
					// event is still reported as consumed.
					if (contents.length() == 0) {
						SWToast.getToast().toast(getString(R.string.search_result_null_media), true);

					} else {
						// sendMessage queues the query, so the save and the fragment switch run
						// after this callback returns.
						Message msg = new Message();
						msg.what = ADDHISTORY;
						msg.obj = contents;
						handler.sendMessage(msg);
					}
					isEnter = true;
				}
				return isEnter;
			}
		});
		mImageSearch.setOnClickListener(this);
		mTextCancel.setOnClickListener(this);
		mSoundSearch.setOnClickListener(this);
		voiceOnKeyBoardLayout.setOnClickListener(this);
		topVoice = voiceOnKeyBoardLayout.getTop();
		// Attached before the intent's key is applied below, so a prefilled query also shows the
		// clear icon and the search label.
		mEditSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-blank text turns the cancel button into a search button; INVISIBLE hides the
				// clear icon but keeps its layout space.
				if (mEditSearch.getText().toString().trim().length() != 0) {
					mImageSearch.setVisibility(View.VISIBLE);
					mTextCancel.setText(getResources().getString(R.string.search_home_search));
				} else {
					mImageSearch.setVisibility(View.INVISIBLE);
					mTextCancel.setText(getResources().getString(R.string.cancel));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The optional "key" extra prefills the query but does not submit it.
		String keyEdit = getIntent().getStringExtra("key");
		if (!TextUtils.isEmpty(keyEdit)) {
			mEditSearch.setText(keyEdit);
		}
		mEditSearch.requestFocus();
		// The keyboard is forced visible on entry; the handler switches it to hidden once a query
		// is submitted.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		initSoftInputListener();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case ADDHISTORY:
				String key = (String) msg.obj;
				DBManager.getInstance(SearchActivity.this).saveSearch(key);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// Each submission builds a new result fragment for the new key and drops the
				// reference to the previous one.
				mFragmentResultSearch = null;
				mFragmentResultSearch = new FragmentResultSearch(key);
				// The column id comes from the launching intent's "SERACH_COLUMNID" extra, 0 when
				// absent, the same as for the home fragment.
				mFragmentResultSearch.setSearchColumnId(getIntent().getIntExtra("SERACH_COLUMNID", 0));
				MainActivity.addFragment(R.id.content, mFragmentResultSearch, SearchActivity.this);
				break;
			default:
				break;
			}
		};
	};

	private int topVoice;

	private void initSoftInputListener() {
		final View root = findViewById(R.id.root);
		// Runs on every layout pass of the root view, including those caused by the keyboard
		// opening or closing.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int height = wm.getDefaultDisplay().getHeight();
				voiceOnKeyBoardLayout.setVisibility(View.VISIBLE);
				// The voice bar stays visible only while more than 200 px lie between its bottom
				// and the display height; e.g. display 1920 and bottom 1200 leave 720, so it
				// shows, while bottom 1800 leaves 120 and hides it.
				if ((height - voiceOnKeyBoardLayout.getBottom()) > 200) {
					voiceOnKeyBoardLayout.setVisibility(View.VISIBLE);
				} else {
					voiceOnKeyBoardLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private void initHome() {
		// Created once per activity instance and reused if initHome runs again.
		if (mFragmentHomeSearch == null) {
			mFragmentHomeSearch = new FragmentHomeSearch();
			mFragmentHomeSearch.setSearchColumnId(getIntent().getIntExtra("SERACH_COLUMNID", 0));
		}
		MainActivity.addFragment(R.id.content, mFragmentHomeSearch, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_include_image:
			mEditSearch.setText("");
			break;
		// The keyboard voice bar and the search-bar microphone open the same dialog.
		case R.id.voice_on_keyboard:				
		case R.id.search_sound:
			showSoundDialog();
			break;
		case R.id.search_include_text: {
			// Raw length separates an untouched field (finish, acting as cancel) from
			// whitespace-only text: "  " has length 2 but trims to 0, so it gets a toast and is
			// cleared, which through the watcher turns the button back into cancel.
			if (mEditSearch.getText().toString().length() != 0) {
				if (mEditSearch.getText().toString().trim().length() != 0) {
					Message msg = new Message();
					msg.what = ADDHISTORY;
					msg.obj = mEditSearch.getText().toString().trim();
					handler.sendMessage(msg);
				} else {
					SWToast.getToast().toast(getString(R.string.search_result_null_media), true);
					mEditSearch.setText("");
				}
			} else {
				finish();
			}
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Takes only a key code. Back with a result page goes to that fragment first; if it returns
	 * false the page is removed and false is returned. Without a result page the activity
	 * finishes. Any other key returns false untouched.
	 */
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown");
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mFragmentResultSearch != null) {
				ret = mFragmentResultSearch.onKeyDown(keyCode);
				if (!ret) {
					MainActivity.removeFragment(mFragmentResultSearch, this);
					mFragmentResultSearch = null;
				} else {
					ret = true;
				}
			} else {
				finish();
			}
			break;
		}
		return ret;
	}

	@Override
	protected void onResume() {
		// The result fragment is resumed before the activity's own super.onResume.
		if (mFragmentResultSearch != null) {
			mFragmentResultSearch.onResume();
		}
		super.onResume();
	}

	private RecognizerDialog mIatDialog;
	/**
	 * LinkedHashMap keeps arrival order, so segments concatenate in the order received; a repeated
	 * sn replaces its earlier text in place.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	/**
	 * Set by onResult before printResult runs, because printResult reads it to decide whether to
	 * submit.
	 */
	private boolean mIatLast = false;

	private void showSoundDialog() {
		/** 语音识别参数设置 */
		if (mIatDialog == null) {
			// Created lazily on first use and then reused.
			mIatDialog = new RecognizerDialog(this, null);
		}

		// Parameters and the listener are reapplied on every show, not only when the dialog is
		// first created.
		mIatDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		mIatDialog.setParameter(SpeechConstant.ACCENT, "mandarin");
		mIatDialog.setParameter(SpeechConstant.ASR_PTT, "0");
		mIatDialog.setListener(mRecognizerDialogListener);
		// Cleared before showing, so segments from an utterance that never reached its last result
		// are dropped.
		mIatResults.clear();
		mIatDialog.show();
	}

	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		// Partial results are collected; the sentence is submitted only on the last one.
		public void onResult(RecognizerResult results, boolean isLast) {
			mIatLast = isLast;
			printResult(results);
		}

		public void onError(SpeechError error) {
			Log.i(TAG, "onError :" + error.getPlainDescription(true));
		}

	};

	private void printResult(RecognizerResult results) {
		// The text comes from JsonParser while sn is read from the same JSON; a parse failure
		// leaves sn null, which the map accepts as a key, and a missing field gives "".
		String text = JsonParser.parseIatResult(results.getResultString());
		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "sn : " + sn);
		Log.i(TAG, "text : " + text);
		mIatResults.put(sn, text);
		if (!mIatLast) {
			return;
		}
		// Example: sn "1" -> "play", then sn "2" -> "music" with isLast true, gives "playmusic",
		// which fills the field, moves the cursor to its end and is submitted.
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			Log.i(TAG, "key : " + key);
			resultBuffer.append(mIatResults.get(key));
		}
		Log.i(TAG, "printResult : " + resultBuffer.toString());
		// An empty combined result submits nothing, but the map is still cleared below.
		if (!TextUtils.isEmpty(resultBuffer.toString())) {
			mEditSearch.setText(resultBuffer.toString());
			mEditSearch.setSelection(resultBuffer.length());
			Message msg = new Message();
			msg.what = ADDHISTORY;
			msg.obj = mEditSearch.getText().toString().trim();
			handler.sendMessage(msg);
		}
		// Cleared after the last segment, so segments are never carried over between utterances.
		mIatResults.clear();
	}
}
