/*
 * Shows an about screen with the installed version name and, when the launching intent carries an
 * upgrade bean under "UpgradeInfo", reveals an update panel showing that bean's version name.
 * Tapping the download view shows a toast and binds UpgradeService2 with an UpgradeAction. That
 * action's query string carries the terminal id, MAC, hardware and software versions from
 * Parameter. The service reference is captured in onServiceConnected and shared with onDestroy,
 * which exits and unbinds the service only if that reference was set.
 */
package com.quabera.me.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.upgrade.UpgradeAction;
import com.base.upgrade.UpgradeBean;
import com.base.upgrade.UpgradeService2;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

public class ActivityAbout extends Activity implements View.OnClickListener{
	private static final String TAG = "ActivityAbout";
	private View mVUpLine = null;
	private ServiceConnection mServiceConnection = null;
	private UpgradeService2 mUpgradeService = null;
	private UpgradeBean mUpgradeBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uhd_activity_about);
		// Null when the intent has no "UpgradeInfo" extra; the update panel then keeps the
		// visibility given by the layout.
		mUpgradeBean=(UpgradeBean)getIntent().getSerializableExtra("UpgradeInfo");
		mVUpLine = findViewById(R.id.up_line);
		if (mUpgradeBean!=null) {
			findViewById(R.id.updata_info_layout).setVisibility(View.VISIBLE);
			TextView tvVersionUp = (TextView) findViewById(R.id.tv_about_version);
			tvVersionUp.setText(mUpgradeBean.appVersionName);
		}
		findViewById(R.id.iv_download_new).setOnClickListener(this);
		UpLine upline = new UpLine(mVUpLine, this);
		upline.mTxtVText.setText(getString(R.string.about));
		TextView tvVersion = (TextView) findViewById(R.id.version);
		String info = "";
		// If the package lookup throws, info stays empty and the label falls back to the bare
		// version prefix.
		try {
			info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(info)) {
			tvVersion.setText(getString(R.string.version)+info+"@Examplesoft");
		} else {
			tvVersion.setText(getString(R.string.version));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		// After initUpgrade this case runs on into default, which only breaks.
		case R.id.iv_download_new://点击下载最新版本
	         Toast.makeText(this, "正在网络获取！！", Toast.LENGTH_SHORT).show();
			 initUpgrade();
		default:
			break;
		}
	}
	private void initUpgrade() {
		  Intent intent = new Intent(this, UpgradeService2.class);
	        // The base URL from Parameter.getUpgradeUrl() is joined directly to "id=...", so it
	        // must already end with the query separator for the parameters to parse.
	        UpgradeAction upgradeAction = new UpgradeAction(
	        		1001,
	        		Parameter.getUpgradeUrl()
					+ "id="
					+ Parameter.getTerminalId()
					+ "&mac="
					+ Parameter.getMac()
					+ "&hard_ver="
					+ Parameter.getHardVer()
					+ "&soft_ver="
					+ Parameter.getSoftVer(), false,
					false,0);
	        intent.putExtra("UpgradeAction", upgradeAction);
	        // Each click builds a new connection and overwrites mServiceConnection;
	        // BIND_AUTO_CREATE starts the service if it is not yet running.
	        mServiceConnection = new ServiceConnection() {
	            public void onServiceDisconnected(ComponentName name) {

	            }
	            public void onServiceConnected(ComponentName name, IBinder service) {
	            	// Assumes the returned binder is an UpgradeService2.UpgradeBinder; the
	            	// reference stays null until this callback arrives.
	            	mUpgradeService = ((UpgradeService2.UpgradeBinder) service).getService();
	            }
	        };
	        bindService(intent, mServiceConnection, Activity.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onDestroy() {
		// Exits and unbinds the upgrade service before the activity's own teardown.
		exitUpgradeService();
	    super.onDestroy();
	}
	
	
	 private void exitUpgradeService() {
	        try {
	            // Only a service whose connection callback has arrived is exited and unbound; a
	            // bind that never connected is left alone here.
	            if (mUpgradeService != null) {
	                mUpgradeService.exit();// 退出服务
	                unbindService(mServiceConnection);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        mUpgradeService = null;
	 }
}
