/*
 * Collects a mobile number and consent before the interview. The agree button proceeds only when
 * the notice checkbox is ticked and the number passes isMobileNO; it then opens
 * InterviewEnterActivity with the number as INTERVIEW_MOBILE. Tapping the notice text toggles the
 * checkbox, and cancel or back closes the screen.
 */
package com.quabera.interview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.privenor.niceplay.uhd.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 面签登录简介界面
 */
public class InterviewLoginActivity extends Activity implements View.OnClickListener{
	/**
	 * The fields below are filled by ViewUtils.inject in onCreate, which must run before initView
	 * uses them.
	 */
	@ViewInject(R.id.toggle_bt)
	private ToggleButton toggleBt;
	@ViewInject(R.id.mobile)
	private EditText etMobile;
	
	@ViewInject(R.id.tv_notice)
	private TextView tvNotice;
	
	
	@ViewInject(R.id.btn_no)
	private Button btnNo;
	@ViewInject(R.id.btn_yes)
	private Button btnYes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interview_login);
		ViewUtils.inject(this);
		initView();
	}
	
	private void initView() {
		TextView title = (TextView) findViewById(R.id.text);
		findViewById(R.id.right_search).setVisibility(View.GONE);
		title.setText("示例通信人工视频面签平台");
		
		findViewById(R.id.back).setOnClickListener(this);
		btnNo.setOnClickListener(this);
		btnYes.setOnClickListener(this);
		tvNotice.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_yes://点击“同意”，校验手机号码合法性后进入面签流程
			// Consent is checked first, so an unticked box is reported even when the number is
			// also invalid. Both return and break end the click here.
			if(!toggleBt.isChecked()){
				Toast.makeText(InterviewLoginActivity.this,"请先阅读须知，并勾选", Toast.LENGTH_LONG).show();
				return;
			}
			if(!isMobileNO(etMobile.getText().toString())){
				Toast.makeText(InterviewLoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent = new Intent(InterviewLoginActivity.this, InterviewEnterActivity.class);
			intent.putExtra("INTERVIEW_MOBILE", etMobile.getText().toString());
			// This screen is not finished, so it stays below InterviewEnterActivity in the task.
			startActivity(intent);
			break;
		case R.id.tv_notice://点击须知文字切换勾选状态
			toggleBt.toggle();
			break;
		case R.id.btn_no://点击“取消”，关闭界面
			finish();
			break;
		default:
			break;
		}
	}
	//校验手机号码
	public boolean isMobileNO(String mobiles) {
		// Exactly 11 digits: 13x, 14x, 15x except 154, or 16x to 19x, then eight digits. Inside the
		// class, the comma is matched as a literal character and \D excludes non-digits.
		Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		// For example, 13812345678 matches, while 15412345678 fails on its third digit. Ten or
		// twelve digits fail because matches() must cover the whole string.
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
