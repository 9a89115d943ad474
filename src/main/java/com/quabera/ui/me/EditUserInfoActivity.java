/*
 * Shows the signed-in user's profile screen, with avatar, nickname and phone number, and rows for
 * changing the nickname or password and for signing out. onCreate fills the views from Parameter,
 * and onResume refreshes the nickname from MyApplication.nickName. Tapping the avatar opens the
 * album picker. onActivityResult then scales the chosen image and runs changePhoto on a new
 * thread, and handler reports the outcome and passes the image path back to the caller. Signing
 * out restores the default stored values, posts LoginOutEvent and finishes, while the server
 * logout runs in the background.
 */
package com.quabera.ui.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.application.MyApplication;
import com.base.util.ImageUtil;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.huawei.rcs.login.LoginApi;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.jalnotor.sdk.userinfo.BitmapManager;
import com.jalnotor.sdk.userinfo.EditUserInfoManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.jpush.MyReceiver;
import com.quabera.main.ui.UpLine;
import com.quabera.ui.util.SoapErrorPrompt;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vstc2.nativecaller.NativeCaller;

public class EditUserInfoActivity extends ActivityBase implements
		View.OnClickListener {
	@ViewInject(R.id.up_line)
	private View mVUpLine = null;
	private DialogProgress mDialogProgress = null;
	private boolean mIsRunThread = true;

	public static final int IMGE_REQUEST = 110;
	@ViewInject(R.id.image)
	private ImageView mImageIcon ;
	@ViewInject(R.id.tv_nick_name)
	private TextView mTvNickName;
	@ViewInject(R.id.change_pwd)
	private View mTChangePwd ;
	@ViewInject(R.id.user_is_login)
	private Button mBtnIsLogin ;
	@ViewInject(R.id.login_info)
	private TextView mTvInfo;
	@ViewInject(R.id.phone)
	private TextView mTPhoneNum ;
	@ViewInject(R.id.nick_name_view)
	private View mvNick ;
	
	private static final String TAG = "EditUserInfoActivity";
	/**
	 * Scaled copy of the picked image, set in onActivityResult before the upload thread starts and
	 * shown by handler only on UPSUCCESS.
	 */
	private Bitmap bitmap;
	private static int output_X = 480;
	private static int output_Y = 480;
	public static final int MSG_SHOW_LOADING = 10;
	public static final int MSG_HIDE_LOADING = 11;
	public static final int MSG_TOAST = 12;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.activity_edituserinfo) ;
		ViewUtils.inject(this);
		getIntentData() ;
		new UpLine(mVUpLine, this).mTxtVText.setText(getString(R.string.person)) ;
		// When the stored user name passes isMobileNO, it is shown as the phone number and the
		// change-password row stays visible. Otherwise the separately stored mobile number is
		// shown and the row is hidden.
		if(!isMobileNO(Parameter.getUser())){
			mTPhoneNum.setText(Parameter.getMobile()) ;
			mTChangePwd.setVisibility(View.GONE) ;
		}else{
			mTChangePwd.setVisibility(View.VISIBLE) ;
			mTPhoneNum.setText(Parameter.getUser()) ;
		}
		mBtnIsLogin.setOnClickListener(this);
		mImageIcon.setOnClickListener(this);
		mTvInfo.setOnClickListener(this) ;
		mvNick.setOnClickListener(this) ; ;
		mTChangePwd.setOnClickListener(this) ;
		// The user-name label keeps its layout text while the DefaultParam credentials are in
		// place, which is the state loginOut restores. Any other account shows its user name.
		if(Parameter.getUser().equals(DefaultParam.user) && Parameter.getPassword().equals(DefaultParam.password)){
		}else{
			mTvInfo.setText(Parameter.getUser()) ;
		}
		SoapErrorPrompt.init(EditUserInfoActivity.this);
		// Built once here and reused. A verticalMargin of -0.12 offsets the dialog vertically by
		// 12% of its container's height.
		mDialogProgress = DialogProgress.create(this, "", true, true, R.anim.highlight_spinner, null) ;
		mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
		WindowManager.LayoutParams params = mDialogProgress.getWindow().getAttributes();
		params.verticalMargin = (float) -0.12;
		mDialogProgress.getWindow().setAttributes(params);
	}
	
	/**
	 * Loads the avatar from the caller's USERIMAGE extra through the shared ImageLoader. With no
	 * extra, the layout's default image stays.
	 */
	private void getIntentData(){
		Intent intent = getIntent() ;
		String path = intent.getStringExtra("USERIMAGE") ;
		if(!TextUtils.isEmpty(path))
		ImageLoader.getInstance().displayImage(path, mImageIcon,MediaDisplayConfig.getVodConfig()) ;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a nickname changed while another screen was in front appears
		// on return. An empty name leaves the current text.
		if(!TextUtils.isEmpty(MyApplication.nickName)){
			mTvNickName.setText(MyApplication.nickName);
		}
	}
	public boolean isMobileNO(String mobiles) {
		 // Accepts exactly 11 digits: prefix 13x, 14x, 15x except 154, or 16x to 19x, then eight more
		 // digits. Example: "13812345678" matches, "15412345678" does not.
		 Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		 Matcher m = p.matcher(mobiles);
		 return m.matches();
		 }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image:
			// The picker's answer arrives in onActivityResult.
			ImageUtil.selPictureFromAlbum(this);
			break;
		case R.id.nick_name_view:
			startActivity(new Intent(this,ChangeNickNameActivity.class)) ;
			break ;
		case R.id.change_pwd: // 修改密码
			startActivity(new Intent(this,ChangePwdActivity.class)) ;
			break;
		case R.id.user_is_login://退出登录
			// Sign-out runs only for a non-default account. With both default credentials, the
			// button does nothing.
			if(!Parameter.getUser().equals(DefaultParam.user) || !Parameter.getPassword().equals(DefaultParam.password)){
				mTvInfo.setText(Parameter.getUser()) ;
				loginOut() ;
			}
			break;
		case R.id.left:
			finish() ;
			break ;
		default:
			break;
		}
	}
	/**
	 * Runs on the main thread and receives the upload outcome from the thread started in
	 * onActivityResult. On UPSUCCESS it shows the already scaled bitmap and, when a path was
	 * found, returns it to the caller under the imagepath extra with RESULT_OK.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPERROR:
				Toast.makeText(EditUserInfoActivity.this, "设置头像失败,请重试", Toast.LENGTH_SHORT).show();
				break;
			case UPSUCCESS:
				mImageIcon.setImageBitmap(bitmap);
				Toast.makeText(EditUserInfoActivity.this, "设置头像成功", Toast.LENGTH_SHORT).show();
				Intent intent = getIntent() ;
				intent.putExtra("imagepath", path) ;
				if(path != null)
				setResult(RESULT_OK, intent) ;
				break;
			}
		}
	};
	/**
	 * File path of the last picked image, read by the upload thread and by handler when it sets
	 * the result.
	 */
	private String path;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		// RESULT_CANCELED means the picker was closed without a choice.
		if (resultCode == RESULT_CANCELED) {
			Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
		} else {
			Uri uri = null;
			uri = imageReturnIntent.getData();
			// A result without a data Uri is dropped without any message.
			if (uri != null) {
				// ImageUtil.getPath turns the content Uri into a file path. The small bitmap is
				// decoded here for display, while changePhoto runs on a new thread so the main
				// thread is not held during the upload.
				path = ImageUtil.getPath(this, uri) ;//获取path
				bitmap = BitmapManager.getSmallBitmap(path) ;
				Thread thread = new Thread() {
					@SuppressWarnings("static-access")
					public void run() {
						boolean state = EditUserInfoManager.changePhoto(path);
						if (state) {
							handler.sendEmptyMessage(UPSUCCESS);
						} else {
							handler.sendEmptyMessage(UPERROR);
						}
					}
				};
				thread.start();
				super.onActivityResult(requestCode, resultCode, imageReturnIntent);
			}
		}
	}
	/**
	 * Message codes posted by the upload thread to handler.
	 */
	private static final int UPERROR = 0;
	private static final int UPSUCCESS = 1;
	/**
	 * Signs out locally first, then remotely. It unbinds the push registration ID and calls
	 * NativeCaller.StopPPPP with the MAC saved under cur_camera_ plus the user name, if one is
	 * stored. It then writes the DefaultParam values back for user, password and input fields,
	 * clears the auto-login and remember flags, marks the session as logged out and empties the
	 * OCS token. LoginOutEvent is posted and the screen finishes without waiting for the server
	 * logout thread.
	 */
	private void loginOut() {
		MyReceiver.relieveRegId(MyApplication.registrationID) ;
		// Captured before the reset below, because Parameter.setUser overwrites it and the
		// background logout still needs the old name.
		final String user = Parameter.getUser();
		if(!DefaultParam.user.equals(user))
		{
			String mac = PreferenceUtils.getConfig(this,"cur_camera_"+user);
			if(!"".equals(mac)&&null != mac)
			{
				NativeCaller.StopPPPP(mac);
			}
		}
		Parameter.setUser(false, DefaultParam.user);
		Parameter.setPassword(false, DefaultParam.password);
		Parameter.setUserInput(false, DefaultParam.user_input);
		Parameter.setPasswordInput(false, DefaultParam.password_input);
		Parameter.setAutoLogin(false, false);
		Parameter.setRememberPassword(false, false);
		Parameter.setIsLogin(true, false) ;
		Parameter.setMutiStbId(true, "") ;
		MyApplication.isReLogined = false;
		SoapClient.setOcsToken("") ;

		new Thread(){
			public void run() {
				LoginApi.logout();
				LoginApi.cleanUserPassword(user);
				Parameter.set("SickLogin", String.valueOf(false));
				int res = SoapClientJustLogin.logout(user, Parameter.getTerminalId()) ;
				Log.i(TAG, "Parameter.getUser() = " + user + ",Parameter.getTerminalId() = " + Parameter.getTerminalId() + ",res = "+ res);
			};
		}.start();
		EventBus.getDefault().post(new LoginOutEvent());
		EditUserInfoActivity.this.finish();
	}
	// 退出登录
	private void logout() {
		mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mIsRunThread) {
					LoginApi.logout();
					LoginApi.cleanUserPassword(Parameter.getUser());
					Parameter.set("SickLogin", String.valueOf(false));

					int res = com.jalnotor.sdk.soap.SoapClientJustLogin.logout(Parameter.getUser(), Parameter.getTerminalId());
					Log.i(TAG, "Parameter.getUser() = " + Parameter.getUser() + ",Parameter.getTerminalId() = " + Parameter.getTerminalId() + ",res = " + res);
					if (res == 200 || res == 401) {
						Message msg = Message.obtain() ;
						msg.what = MSG_TOAST ;
						msg.arg1 = Toast.LENGTH_SHORT ;
						msg.arg2 = 3 ;
						msg.obj = getString(R.string.logout_success);
						mHandler.sendMessage(msg);
					} else {
						Message msg = Message.obtain() ;
						msg.what = MSG_TOAST ;
						msg.arg1 = Toast.LENGTH_SHORT ;
						msg.obj = SoapErrorPrompt.errorLogout(res);
						mHandler.sendMessage(msg);
					}
					mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
				}
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_LOADING:
				try{
					mDialogProgress.show();
				}catch (Exception e) {
				}
				break;
			case MSG_HIDE_LOADING:
				try{
					mDialogProgress.dismiss();
				}catch (Exception e) {
				}
				break;
			case MSG_TOAST:
				if(msg.arg2 == 3)
					finish();
				SWToast.getToast().toast((String) msg.obj, msg.arg1) ;
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		mIsRunThread = false;
		super.onDestroy();
	}
}
