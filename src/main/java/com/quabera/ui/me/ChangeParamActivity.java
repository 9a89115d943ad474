/*
 * Lets the user edit the server endpoints stored in Parameter. onResume refills the fields from
 * stored values each time the screen becomes visible. The confirm button writes the edited values;
 * the restore button writes DefaultParam values plus a fixed trs entry. Both paths first reset the
 * stored credentials and login flags to defaults, empty the OCS token and multi-STB id, and save.
 * They then point SoapClientJustLogin at the chosen OIS address, start a login on a background
 * thread, ask ColumnManager to refresh and finish. Neither path waits for the login result.
 */
package com.quabera.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.base.application.ActivityBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.column.ColumnManager;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

public class ChangeParamActivity extends ActivityBase implements View.OnClickListener{
private static final String TAG = "ChangeParamActivity";
	
	/** 顶部 **/
	@ViewInject(R.id.up_line)
	private View mVUpLine = null;
	
	@ViewInject(R.id.ois)
	private EditText mOis = null;
	@ViewInject(R.id.epgs)
	private EditText mEpgs = null;
	@ViewInject(R.id.rms)
	private EditText mRms = null;
	@ViewInject(R.id.trs)
	private EditText mTrs = null;
	@ViewInject(R.id.smpl)
	private EditText mSmpl = null;
	@ViewInject(R.id.userinfo)
	private EditText mUserinfo = null;
	@ViewInject(R.id.epg)
	private EditText mEpg = null;
	@ViewInject(R.id.pwd)
	private EditText mPwd = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_param_activity);
		ViewUtils.inject(this);
		mVUpLine = findViewById(R.id.up_line);
		new UpLine(mVUpLine, this).mTxtVText.setText("修改配置项");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read in onResume rather than onCreate, so values saved while this screen was paused show
		// up when it returns.
		String ois = Parameter.getOis();
		String epgs = Parameter.getEpgs();
		String rms = Parameter.getRms();
		String trs = Parameter.get("trs");
		String epg = Parameter.getEpg();
		String smpl = Parameter.getSmpl();
		String userinfo = Parameter.getUserInfo();
		// Only ois is guarded: an empty stored ois leaves the field unchanged. The other fields
		// are overwritten even when the stored value is empty or null, which a TextView shows as
		// empty text.
		if (!TextUtils.isEmpty(ois)) {
			mOis.setText(ois);
		}
		mEpgs.setText(epgs);
		mRms.setText(rms);
		mTrs.setText(trs);
		mEpg.setText(epg);
		mSmpl.setText(smpl);
		mUserinfo.setText(userinfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.change_parma:
			// Values are taken untrimmed and unchecked, so an empty field is stored as an empty
			// string.
			String ois = mOis.getText().toString();
			String epgs = mEpgs.getText().toString();
			String rms = mRms.getText().toString();
			String trs = mTrs.getText().toString();
			String epg = mEpg.getText().toString();
			String smpl = mSmpl.getText().toString();
			String userinfo = mUserinfo.getText().toString();
			// Credentials return to defaults and login flags are cleared before the new endpoints
			// are written, so the login below uses the default account against the new servers.
			Parameter.setUser(false, DefaultParam.user);
			Parameter.setPassword(false, DefaultParam.password);
			Parameter.setUserInput(false, DefaultParam.user_input);
			Parameter.setPasswordInput(false, DefaultParam.password_input);
			Parameter.setAutoLogin(false, false);
			Parameter.setRememberPassword(false, false);
			Parameter.setIsLogin(true, false);
			Parameter.setMutiStbId(true, "");
			SoapClient.setOcsToken("");
			Parameter.setOis(false, ois);
			SoapClientJustLogin.setOcsList(new String[] { ois });
			Parameter.setEpgs(false, epgs);
			Parameter.setRms(false, rms);
			Parameter.set("trs", trs);
			Parameter.setEpg(false, epg);
			Parameter.setSmpl(false, smpl);
			Parameter.setUserInfo(false, userinfo);
			Parameter.save();
			// Sets the list once more after save, so the login thread started next sees only the
			// entered address.
			SoapClientJustLogin.setOcsList(new String[] { ois });
			// Login arguments are read back from Parameter after save. The thread's result is not
			// awaited, so the refresh and finish below run at once.
			new Thread() {
				
				public void run() {
					SoapClientJustLogin.login(Parameter.get("user"),Parameter
							.get("password"), Parameter
							.get("terminal_id"), Parameter
							.get("terminal_type"), Parameter
							.get("mac"), Parameter
							.get("netmode"), Parameter
							.get("soft_ver"), Parameter
							.get("hard_ver"), Parameter
							.get("epg"));
				}
			}.start();
			ColumnManager.refreshByChangeEPG();
			finish();
			break;
		case R.id.recover_default:
			Parameter.setUser(false, DefaultParam.user);
			Parameter.setPassword(false, DefaultParam.password);
			Parameter.setUserInput(false, DefaultParam.user_input);
			Parameter.setPasswordInput(false, DefaultParam.password_input);
			Parameter.setAutoLogin(false, false);
			Parameter.setRememberPassword(false, false);
			Parameter.setIsLogin(true, false);
			Parameter.setMutiStbId(true, "");
			SoapClient.setOcsToken("");
			Parameter.setOis(false, DefaultParam.ois);
			Parameter.setEpgs(false, DefaultParam.epgs);
			Parameter.setRms(false, DefaultParam.rms);
			// trs has no DefaultParam entry here; a literal host and port string is stored under
			// the "trs" key.
			Parameter.set("trs", "203.0.113.10:9999");
			Parameter.setEpg(false, DefaultParam.epg);
			Parameter.setSmpl(false, DefaultParam.smplAdress);
			Parameter.setUserInfo(false, DefaultParam.user_info);
			Parameter.save();
			// On this path the OCS list is set only once, after save, to the default ois.
			SoapClientJustLogin.setOcsList(new String[] { DefaultParam.ois });
			new Thread() {
				
				public void run() {
					SoapClientJustLogin.login(Parameter.get("user"),Parameter
							.get("password"), Parameter
							.get("terminal_id"), Parameter
							.get("terminal_type"), Parameter
							.get("mac"), Parameter
							.get("netmode"), Parameter
							.get("soft_ver"), Parameter
							.get("hard_ver"), Parameter
							.get("epg"));
				}
			}.start();
			ColumnManager.refreshByChangeEPG();
			finish();
			break;
		default:
			break;
		}
	}
	
}
