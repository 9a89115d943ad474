package com.quabera.video.monitor;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.quabera.main.ui.UpLine;
import com.quabera.video.monitor.service.BridgeService;
import com.quabera.video.monitor.utils.SystemValue;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

/**
 * 摄像机 WiFi 连接设置 (the camera's WiFi connection) of the current camera. It lists the networks
 * that the camera sees (PPPPGetSystemParams 2, answered by CallBack_WifiScanResult once a network)
 * and shows the one it is on (PPPPGetSystemParams 1, CallBack_WifiParams). A network picked from
 * the list, with its password where it has security, is sent to the camera (set_wifi.cgi), which
 * is then asked again for its network.
 */
public class WifiConSettingActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, BridgeService.WifiInterface {

	private static final int PARAMS_WIFI = 1;
	private static final int PARAMS_WIFI_SCAN = 2;
	/** the camera's security of a network: 0 none, 1 WEP, 2 WPA, 3 WPA2 */
	private static final String[] SECURITY = { "无", "WEP", "WPA", "WPA2" };

	@ViewInject(R.id.up_line)
	private View mUpLine = null;
	@ViewInject(R.id.wifi_listview)
	private ListView listView = null;
	@ViewInject(R.id.wifi_tv_name)
	private TextView tvName = null;
	@ViewInject(R.id.wifi_tv_prompt)
	private TextView tvPrompt = null;
	@ViewInject(R.id.wifi_safe_view)
	private View safeView = null;
	@ViewInject(R.id.wifi_tv_safe)
	private TextView tvSafe = null;
	@ViewInject(R.id.wifi_sigalview)
	private View sigalView = null;
	@ViewInject(R.id.wifi_tv_sigal)
	private TextView tvSigal = null;
	@ViewInject(R.id.wifi_pwd_view)
	private View pwdView = null;
	@ViewInject(R.id.wifi_edit_pwd)
	private EditText editPwd = null;
	@ViewInject(R.id.wifi_cbox_show_pwd)
	private CheckBox showPwd = null;

	private static class Network {
		String ssid;
		int security;
		int signal;
	}

	private final List<Network> networks = new ArrayList<Network>();
	/** the networks of the scan that is coming in */
	private final List<Network> scanned = new ArrayList<Network>();
	private final WifiAdapter adapter = new WifiAdapter();
	private Network chosen;
	/** the network sent to the camera, until the camera reports it */
	private String sent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_con_set);
		ViewUtils.inject(this);

		UpLine upLine = new UpLine(mUpLine, this);
		upLine.mTxtVText.setText(R.string.setting_wifi);
		upLine.mImgQr.setVisibility(View.GONE);
		upLine.mImgSearch.setVisibility(View.GONE);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.wifi_img_drop).setOnClickListener(this);
		findViewById(R.id.wifi_ok).setOnClickListener(this);
		showPwd.setOnCheckedChangeListener(this);

		BridgeService.setWifiInterface(this);
		NativeCaller.PPPPGetSystemParams(SystemValue.deviceId, PARAMS_WIFI);
		NativeCaller.PPPPGetSystemParams(SystemValue.deviceId, PARAMS_WIFI_SCAN);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.wifi_img_drop:
			listView.setVisibility(listView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.wifi_ok:
			if (chosen == null) {
				SWToast.getToast().toast("请选择网络", false);
				return;
			}
			String pwd = editPwd.getText().toString();
			if (chosen.security != 0 && TextUtils.isEmpty(pwd)) {
				SWToast.getToast().toast("请输入WiFi密码", false);
				return;
			}
			String msg = "set_wifi.cgi?loginuse=" + SystemValue.deviceName + "&loginpas=" + SystemValue.devicePass
					+ "&ssid=" + Uri.encode(chosen.ssid) + "&key=" + Uri.encode(chosen.security != 0 ? pwd : "")
					+ "&authtype=" + chosen.security;
			sent = chosen.ssid;
			NativeCaller.TransferMessage(SystemValue.deviceId, msg, 1);
			NativeCaller.PPPPGetSystemParams(SystemValue.deviceId, PARAMS_WIFI);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		chosen = networks.get(position);
		tvName.setText(chosen.ssid);
		tvSafe.setText(SECURITY[chosen.security]);
		tvSigal.setText(chosen.signal + "%");
		safeView.setVisibility(View.VISIBLE);
		sigalView.setVisibility(View.VISIBLE);
		pwdView.setVisibility(chosen.security != 0 ? View.VISIBLE : View.GONE);
		editPwd.setText("");
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		editPwd.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		editPwd.setSelection(editPwd.getText().length());
	}

	@Override
	public void callBackWifiParams(String did, final String ssid, int authtype) {
		if (!TextUtils.equals(did, SystemValue.deviceId)) {
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				tvPrompt.setText("摄像机当前网络：" + ssid);
				if (ssid.equals(sent)) {
					sent = null;
					SWToast.getToast().toast("摄像机已连接" + ssid, false);
				}
			}
		});
	}

	@Override
	public void callBackWifiScanResult(String did, String ssid, int security, int signal, boolean last) {
		if (!TextUtils.equals(did, SystemValue.deviceId)) {
			return;
		}
		Network n = new Network();
		n.ssid = ssid;
		n.security = security;
		n.signal = signal;
		final List<Network> list;
		synchronized (scanned) {
			scanned.add(n);
			if (!last) {
				return;
			}
			list = new ArrayList<Network>(scanned);
			scanned.clear();
		}
		runOnUiThread(new Runnable() {
			public void run() {
				networks.clear();
				networks.addAll(list);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private class WifiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return networks.size();
		}

		@Override
		public Object getItem(int position) {
			return networks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(WifiConSettingActivity.this).inflate(
						R.layout.settingwifi_list_item, parent, false);
			}
			Network n = networks.get(position);
			((TextView) convertView.findViewById(R.id.ssid)).setText(n.ssid);
			((TextView) convertView.findViewById(R.id.wifi_scan_listitem_tv_safe)).setText(SECURITY[n.security]);
			((TextView) convertView.findViewById(R.id.wifi_scan_listitem_tv_signal_strong)).setText(n.signal + "%");
			return convertView;
		}
	}
}
