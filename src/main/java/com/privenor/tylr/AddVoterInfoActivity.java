/*
 * Collects name, phone, region, street, unit and a toggle flag, validates them and saves them on a
 * background thread. Region and street come from VoterLoadActivity via startActivityForResult, and
 * the street picker opens only after a region is chosen. Saving runs checkReasonable, whose worker
 * thread reports through handler. On success the new record's id goes back to the caller as the
 * VOTERID extra with RESULT_OK.
 */
package com.privenor.tylr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.base.application.ActivityBase;
import com.base.widget.DialogProgress;
import com.google.gson.Gson;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.data.home.AddVoterInfoBean;
import com.privenor.children.data.RegionListBean;
import com.privenor.niceplay.uhd.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddVoterInfoActivity extends ActivityBase implements View.OnClickListener {
	
	public static final int REQUEST = 12;
	
	/**
	 * Request codes that onActivityResult uses to tell the region pick from the street pick.
	 */
	public static final int LOAD_REAQUESR = 1;
	public static final int STREET_REAQUESR = 2;

	private static final int STATE_ERROR = 404;
	private static final int STATE_SUCCESS = 200;
	
	private TextView tv_load;
	private TextView tv_street;
	private TextView right_save;
	
	private ToggleButton toggle;

	private DialogProgress mDialogProgress = null;
	
	private EditText et_name;
	private EditText et_number;
	private EditText et_danwei;
	
	/**
	 * Chosen region and street; a save needs both to be non-null with a non-empty code.
	 */
	private RegionListBean.Data loadData;
	private RegionListBean.Data streetData;
	
	private AddVoterInfoBean infoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_voter_info);
		
		initView();
		initData();
	}

	private void initView() {
		
		et_name = (EditText) findViewById(R.id.et_name);
		et_number = (EditText) findViewById(R.id.et_number);
		et_danwei = (EditText) findViewById(R.id.et_danwei);
		tv_load = (TextView) findViewById(R.id.tv_load);
		tv_street = (TextView) findViewById(R.id.tv_street);
		
		toggle = (ToggleButton) findViewById(R.id.toggle);
		
		right_save = (TextView) findViewById(R.id.right_save);
		
		findViewById(R.id.back).setOnClickListener(this);
		
		tv_load.setOnClickListener(this);
		tv_street.setOnClickListener(this);
		right_save.setOnClickListener(this);
		
	}

	private void initData() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_load:
			
			Intent loadInten = new Intent(this, VoterLoadActivity.class);
			startActivityForResult(loadInten, LOAD_REAQUESR);
			break;
		case R.id.tv_street:
			
			// The street list depends on the region, so the region's code goes in the code extra;
			// without a region only a toast is shown.
			if (loadData != null) {
				Intent streetInten = new Intent(this, VoterLoadActivity.class);
				streetInten.putExtra("code", loadData.getCode());
				startActivityForResult(streetInten, STREET_REAQUESR);
			} else {
				Toast.makeText(this, "请先填写地区", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.back:
			finish();
			break;
		case R.id.right_save:
			checkReasonable();
			break;
		}
	}
	
	/**
	 * Stops at the first failed check with a toast and false, in this order: name, name format,
	 * phone, region, street, unit. When all checks pass it shows the dialog, starts the save
	 * thread and returns true before any reply arrives.
	 */
	private boolean checkReasonable() {
		final String name = et_name.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!chineseNameTest(name)) {
			Toast.makeText(this, "请输入2-5个汉字", Toast.LENGTH_SHORT).show();
			return false;
		}
		final String number = et_number.getText().toString();
		if (!isMobile(number) && !isPhone(number)) {
			Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (loadData == null || TextUtils.isEmpty(loadData.getCode())) {
			Toast.makeText(this, "请选择地区！", Toast.LENGTH_SHORT).show();
			return false;
		}	
		
		if (streetData == null || TextUtils.isEmpty(streetData.getCode())) {
			Toast.makeText(this, "请选择街道！", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		final String work =	 et_danwei.getText().toString();
		if (TextUtils.isEmpty(work)) {
			Toast.makeText(this, "请输入所属单位", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// Read on the UI thread and sent as 1 when checked, 0 otherwise.
		final boolean checked = toggle.isChecked();
		
		loading(true);
		new Thread() {
			@Override
			public void run() {
				// An empty or null reply, or a code other than 100, ends in STATE_ERROR; infoBean
				// is kept in a field so handler can read the new id.
				String loadVoterInfos = SignUpUtil.voterInfoSave(Parameter.getUser(), checked ? 1 : 0, name, number, loadData.getCode(), streetData.getCode(), work);
				if (!TextUtils.isEmpty(loadVoterInfos)) {
					Gson gson = new Gson();
					infoBean = gson.fromJson(loadVoterInfos, AddVoterInfoBean.class);
					if (infoBean.getCode() == 100) {
						handler.sendEmptyMessage(STATE_SUCCESS);
					} else {
						handler.sendEmptyMessage(STATE_ERROR);
					}
				} else {
					handler.sendEmptyMessage(STATE_ERROR);
				}
			}
		}.start();
		
		return true;
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there
	 * and may update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On STATE_ERROR the progress dialog is dismissed and a failure message is shown.
			switch (msg.what) {
			case STATE_ERROR:
				loading(false);
				Toast.makeText(AddVoterInfoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				break;
			case STATE_SUCCESS:
				Toast.makeText(AddVoterInfoActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				loading(false);
				
				Intent intent = getIntent();
				intent.putExtra("VOTERID", infoBean.getData().getId());
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		};
	};
	
	/**
	 * Both pickers return a RegionListBean.Data under LOADNAME; any result other than RESULT_OK
	 * changes nothing, and the label updates only for a non-null bean.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LOAD_REAQUESR) {
			 if (resultCode == RESULT_OK) {
				loadData = (RegionListBean.Data) data.getSerializableExtra("LOADNAME");
				if (loadData != null) {
					tv_load.setText(loadData.getName());
				}
			}
		} else if (requestCode == STREET_REAQUESR) {
			if (resultCode == RESULT_OK) {
				streetData = (RegionListBean.Data) data.getSerializableExtra("LOADNAME");
				if (streetData != null) {
					tv_street.setText(streetData.getName());
				}
			}
		}
		
	}
	
	/**
	 * Builds the dialog on first show and reuses it; hiding before it exists does nothing, and
	 * exceptions from the dialog calls are caught here.
	 */
	private void loading(boolean show) {
		try {
			if (show) {
				if (mDialogProgress == null) {
					mDialogProgress = DialogProgress.create(this, "", true, true,
							R.anim.highlight_spinner, null);
					mDialogProgress
							.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
					mDialogProgress.setCanceledOnTouchOutside(false);
					mDialogProgress.setText(R.string.logining);
				}
				mDialogProgress.show();
			} else if (mDialogProgress != null) {
				mDialogProgress.dismiss();
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 验证手机号
	 */
	private boolean isMobile(String str) {
		// Needs exactly 11 characters: 1, one character from the bracketed set, then nine digits,
		// e.g. 13812345678.
		Pattern pattern = Pattern
				.compile("^[1][3,4,5,7,8][0-9]{9}$");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	/**
	 * 验证固定电话
	 */
	private boolean isPhone(String str) {
		Pattern pattern = null;
		Pattern pattern1 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$");
		Pattern pattern2 = Pattern
				.compile("^[0][0-9]{2,3}-[0-9]{5,10}$");
		boolean isMatch = true;
		// More than nine characters must be 0, two or three digits, a dash and five to ten digits,
		// e.g. 010-12345678; otherwise six to nine digits not starting with 0, e.g. 12345678.
		if (str.length() > 9)
			pattern = pattern2;
		else
			pattern = pattern1;
		Matcher matcher = pattern.matcher(str);
		isMatch = matcher.matches();
		return isMatch;
	}
	
	private boolean chineseNameTest(String str) {
		// Two to five characters, all in U+4E00 to U+9FA5; matches checks the whole string.
		String chinese = "[\u4e00-\u9fa5]{2,5}";
		return str.matches(chinese);
	}
	

}
