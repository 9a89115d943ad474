/*
 * Shows an upgrade prompt as a dialog over an activity with no title bar. The title and message
 * come from the UPGRADE_TITLE and UPGRADE_MSG intent extras. Confirming dismisses the dialog,
 * sends a broadcast limited to this app's package and finishes the activity. Cancelling, the back
 * key or a dialog cancel only dismiss and finish, so no broadcast goes out.
 */
package com.base.upgrade;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.privenor.niceplay.uhd.R;

public class ActivityUpgrade extends ActivityBase {
	private static final String TAG = "ActivityUpgrade";

	private Dialog mDialog = null;

	public static final String UPGRADE_TITLE = "upgrade_title";
	public static final String UPGRADE_MSG = "upgrade_msg";

	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate, savedInstanceState"
				+ (null == savedInstanceState ? " == null" : " != null"));
		// Android requires window features to be requested before any content view is set, so this
		// comes before the base class runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState,false,false);
		// The dialog is built and shown only when isRecycled() is false; otherwise the activity
		// shows nothing of its own.
		if (!isRecycled()) {
			mDialog = new Dialog(this, R.style.upgrade_prompt_dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.upgrade_prompt_dialog, null);
			// The main layout is later sized to 80% of screen width, multiplying before dividing:
			// a 1920-pixel-wide display gives 1920 * 8 / 10 = 1536.
			LinearLayout v_main = (LinearLayout) view
					.findViewById(R.id.dialog_main);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView msg = (TextView) view.findViewById(R.id.msg);
			title.setText(getIntent().getStringExtra(UPGRADE_TITLE));
			// 提示信息
			msg.setText(getIntent().getStringExtra(UPGRADE_MSG));
			// 设置对话框大小
			v_main.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels * 8 / 10;
			TextView vYes = (TextView) view.findViewById(R.id.btn_yes);
			TextView vNo = (TextView) view.findViewById(R.id.btn_no);

			vYes.setText(R.string.upgrade_confirm);
			vNo.setText(R.string.upgrade_cancel);

			vYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Any error from dismiss is swallowed, so the broadcast and finish still
						// run.
						mDialog.dismiss();
					} catch (Exception e) {
					}
					Intent intent = new Intent("com.huaxia.news.upgrade.download.sure.action");
					// setPackage confines delivery to receivers inside this app's own package.
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
					finish();
				}
			});
			vNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						mDialog.dismiss();
					} catch (Exception e) {
					}
					finish();
				}
			});

			mDialog.setContentView(view);
			// Cancelable lets the back key cancel the dialog, while taps outside it are ignored.
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			// The cancel listener closes the activity too, so a cancelled dialog never leaves an
			// empty activity behind.
			mDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					finish();
				}
			});
		}
	}

	/**
	 * Back dismisses the dialog, finishes and reports the key as handled; all other keys go to the
	 * base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isPress = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		} else {
			isPress = super.onKeyDown(keyCode, event);
		}
		return isPress;
	}
}
