/*
 * Screen for editing the parameters ois, epgs, epg, upgrade_url and protocol held in Parameter.
 * onCreate fills the fields from Parameter.get, sets up the protocol spinner, hides the upgrade,
 * protocol and spinner rows, and registers the activity with MyApplication; onDestroy removes it
 * again. The set button checks that the four text fields are not empty and that some value
 * changed, then writes all five values, saves them, sets RESULT_OK with the "ifSet" extra true and
 * calls onStartApkSelf. The cancel button sets RESULT_CANCELED with the extra false and finishes.
 */
package com.base.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.application.MyApplication;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;

public class SetTestParaActivity extends ActivityBase {
	private static final String TAG = "SetTestParaActivity";
	/**
	 * Extra key for the result: true after a saved change, false after cancel.
	 */
	public static final String SET = "ifSet";

	/**
	 * Spinner choices; the selected position indexes this array.
	 */
	private static String[] PROTOCOLS = new String[] { "p2p_proxy_hls", "hls",
			"p2p" };

	private Button mSetBtn = null;
	private Button mCancelBtn = null;
	private EditText mEpgView = null;
	private EditText mOisView = null;
	private EditText mEpgsView = null;
	private EditText mUpgradeView = null;
	private TextView mProtocolView = null;

	private View mVEpg = null;
	private View mVOis = null;
	private View mVEpgs = null;
	private View mVUpgrade = null;
	private View mVProtocol = null;
	private Spinner mVSpinner = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When isRecycled returns true, all view setup below is skipped.
		if (isRecycled()) {
			return;
		}
		setContentView(R.layout.set_test_para);
		setTitle("");
		mSetBtn = (Button) findViewById(R.id.addr_set);
		mCancelBtn = (Button) findViewById(R.id.addr_cancel);
		mSetBtn.setOnClickListener(mOnClickListener);
		mCancelBtn.setOnClickListener(mOnClickListener);

		mEpgView = (EditText) findViewById(R.id.epg);
		mOisView = (EditText) findViewById(R.id.ois_addr);
		mEpgsView = (EditText) findViewById(R.id.epgs_addr);
		mUpgradeView = (EditText) findViewById(R.id.upgrade_addr);
		mProtocolView = (TextView) findViewById(R.id.protocol);
		mOisView.setText(Parameter.get("ois"));
		mEpgsView.setText(Parameter.get("epgs"));
		mEpgView.setText(Parameter.get("epg"));
		mUpgradeView.setText(Parameter.get("upgrade_url"));
		mProtocolView.setText(Parameter.get("protocol"));
		mVSpinner = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, PROTOCOLS);
		mSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mVSpinner.setAdapter(mSpinnerAdapter);
		mVSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Copies the chosen protocol into mProtocolView, which is the value the
						// set button reads.
						if (pos < PROTOCOLS.length) {
							mProtocolView.setText(PROTOCOLS[pos]);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// Selects the spinner entry equal to the stored protocol, so stored "hls" selects position
		// 1; if no entry matches, no selection is made.
		String protocol = Parameter.get("protocol");
		for (int i = 0; i < PROTOCOLS.length; i++) {
			String pp = PROTOCOLS[i];
			if (pp.equals(protocol)) {
				mVSpinner.setSelection(i);
				break;
			}
		}

		mVEpg = findViewById(R.id.epg_parent);
		mVOis = findViewById(R.id.ois_addr_parent);
		mVEpgs = findViewById(R.id.epgs_addr_parent);
		mVUpgrade = findViewById(R.id.upgrade_addr_parent);
		mVProtocol = findViewById(R.id.protocol_parent);

		// Only the epg, ois and epgs rows stay visible, but the set button still reads the hidden
		// upgrade and protocol fields.
		mVEpg.setVisibility(View.VISIBLE);
		mVOis.setVisibility(View.VISIBLE);
		mVEpgs.setVisibility(View.VISIBLE);
		mVUpgrade.setVisibility(View.GONE);
		mVProtocol.setVisibility(View.GONE);
		mVSpinner.setVisibility(View.GONE);

		((MyApplication) getApplication()).addActivity(this);
		Log.i(TAG, "oncreate, ois = " + Parameter.get("ois") + ",epgs = "
				+ Parameter.get("epgs") + ",epg = " + Parameter.get("epg")
				+ ",upgrade_url = " + Parameter.get("upgrade_url")
				+ ",protocol = " + Parameter.get("protocol"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(TAG, "onSaveInstanceState");
	}

	/**
	 * Removes the activity from MyApplication, matching the addActivity call in onCreate.
	 */
	@Override
	protected void onDestroy() {
		((MyApplication) getApplication()).removeActivity(this);
		super.onDestroy();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.addr_set) {
				String ois = mOisView.getText().toString().trim();
				String epgs = mEpgsView.getText().toString().trim();
				String upgrade_url = mUpgradeView.getText().toString().trim();
				String epg = mEpgView.getText().toString().trim();
				String protocol = mProtocolView.getText().toString().trim();
				Log.i(TAG, "mOnClickListener, ois = " + ois + ",epgs = " + epgs
						+ ",epg = " + epg + ",upgrade_url = " + upgrade_url
						+ ",protocol = " + protocol);
				// protocol is not checked for empty here, since it comes from the TextView rather
				// than from typed input.
				if (TextUtils.isEmpty(epgs) || TextUtils.isEmpty(ois)
						|| TextUtils.isEmpty(upgrade_url)
						|| TextUtils.isEmpty(epg)) {
					SWToast.getToast().toast("每一项都不能为空！", Toast.LENGTH_LONG);
				} else {
					// String.equals(null) is false, so a parameter with no stored value counts as
					// changed and lets the save go ahead.
					if (epgs.equals(Parameter.get("epgs"))
							&& ois.equals(Parameter.get("ois"))
							&& epg.equals(Parameter.get("epg"))
							&& upgrade_url.equals(Parameter.get("upgrade_url"))
							&& protocol.equals(Parameter.get("protocol"))) {
						SWToast.getToast().toast("您没有修改任何参数！",
								Toast.LENGTH_LONG);
					} else {
						// All five values are written, even when only one of them changed.
						Parameter.set("epgs", epgs);
						Parameter.set("ois", ois);
						Parameter.set("epg", epg);
						Parameter.set("upgrade_url", upgrade_url);
						Parameter.set("protocol", protocol);
						Intent data = new Intent();
						data.putExtra(SET, true);
						// The OK result is set before saving and restarting, so it is in place
						// whatever onStartApkSelf does next.
						setResult(Activity.RESULT_OK, data);
						Parameter.save();
						onStartApkSelf();// 重启本身
					}
				}
			} else if (v.getId() == R.id.addr_cancel) {
				// Cancel leaves Parameter untouched and reports false through the same extra key.
				Intent data = new Intent();
				data.putExtra(SET, false);
				setResult(Activity.RESULT_CANCELED, data);
				finish();
			}
		}
	};
}
