/*
 * Lets the user change their nickname. The field is prefilled from the app-wide nickname. A
 * confirm click checks the trimmed text and sends it to the user-info service on a background
 * thread. The result returns to the main thread through the handler as message 100 for success or
 * 400 for any other outcome. On success the value is stored in MyApplication and ChildSharePerfer
 * and the screen closes. The worker thread and the handler share the nickName and
 * changeNickNameBean fields, so the handler reads whatever the latest request stored.
 */
package com.quabera.ui.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.application.MyApplication;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.userinfo.ChangeNickNameBean;
import com.jalnotor.sdk.userinfo.EditUserInfoManager;
import com.quabera.main.ui.UpLine;
import com.privenor.children.manager.ChildSharePerfer;
import com.privenor.niceplay.uhd.R;

public class ChangeNickNameActivity extends ActivityBase implements View.OnClickListener {
	/** 顶部 **/
	@ViewInject(R.id.up_line)
	private View mVUpLine = null;
	@ViewInject(R.id.nick_name)
	private EditText mNickName = null;
	@ViewInject(R.id.search_include_image)
	private ImageView clearImg = null;
	@ViewInject(R.id.change_nick_name)
	private Button btnConfirm = null;
	/**
	 * Response of the last change request; written on the worker thread and read by the handler to
	 * choose the failure message.
	 */
	private ChangeNickNameBean changeNickNameBean;
	
	/**
	 * Trimmed text from the last confirm click; the handler stores this exact value on success.
	 */
	private String nickName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_nick_name_activity);
		ViewUtils.inject(this);
		mVUpLine = findViewById(R.id.up_line);
		new UpLine(mVUpLine, this).mTxtVText.setText("设置昵称");
		clearImg.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		
		ChildSharePerfer.getNickName();
		// Prefill only when a nickname is known; otherwise the field keeps its layout text.
		if(!TextUtils.isEmpty(MyApplication.nickName)){
			mNickName.setText(MyApplication.nickName);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_include_image:
			mNickName.setText("");
			break;
		case R.id.change_nick_name:
			// Trimming makes input of only spaces count as empty, e.g. "   " becomes "" and is
			// rejected below.
			nickName = mNickName.getText().toString().trim();
			if (TextUtils.isEmpty(nickName)) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			new Thread() {

				@Override
				public void run() {
					// Only a non-null response with code 100 counts as success; a null response or
					// any other code is reported as 400.
					changeNickNameBean = EditUserInfoManager.changeNickName(Parameter.getUser(), nickName);
					if (null != changeNickNameBean && changeNickNameBean.getCode() == 100) {
						handler.sendEmptyMessage(100);
					} else {
						handler.sendEmptyMessage(400);
					}
				}

			}.start();
			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				MyApplication.nickName = nickName;
				ChildSharePerfer.setNickName(nickName);
				Toast.makeText(ChangeNickNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 400:
				// Code -9 with a non-empty message gets the prohibited-content toast; every other
				// failure, including a null response, gets the generic failure toast.
				if(null != changeNickNameBean && !TextUtils.isEmpty(changeNickNameBean.getMsg()) && changeNickNameBean.getCode() == -9){
					Toast.makeText(ChangeNickNameActivity.this, "您的昵称包含违规内容，请重新修改。", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ChangeNickNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		}
	};
	
}
