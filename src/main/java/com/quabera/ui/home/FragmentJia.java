/*
 * Shows a registration screen with a single button. Pressing it shows a progress dialog and calls
 * SoapClientJustLogin.xJReg on a new thread with the current user and token. The reply's status
 * code is posted to a Handler, which dismisses the dialog. For 200 or 402 it opens
 * HomeSickActivity and switches the hosting MainActivity to its home tab; other codes end with a
 * toast or nothing.
 */
package com.quabera.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.base.application.FragmentBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.quabera.main.ui.UpLine;
import com.quabera.ui.homesick.HomeSickActivity;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.uhd.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentJia extends FragmentBase {
	
	protected static final String TAG = "FragmentJia";
	
	private View mVroot=null;
	@ViewInject(R.id.up_line)
	private View mUpLine=null;
	
	@ViewInject(R.id.btn_regis_onepass)
	private Button regBtn=null;
    /**
     * Status codes the worker thread forwards unchanged as msg.what; -1 is used when xJReg returns
     * null.
     */
    private final static int SUCCESS = 200;
    private final static int ERROR = 400;
    private final static int REGED = 402;
    private final static int UDBREGED=404;
    /**
     * Built without a Looper argument, so it delivers on the looper of the thread that constructs
     * the fragment; the worker thread only posts codes here, and all dialog and navigation work
     * happens in handleMessage.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	// getActivity() is cast to MainActivity, so this fragment must only be hosted by
        	// MainActivity; a reply arriving after detach gives null here and is dropped.
        	MainActivity acti=(MainActivity) getActivity();
        	if (acti == null) {
        		loading(false);
        		return;
        	}
            switch (msg.what) {
            // The dialog is dismissed before navigating; isReXJ is set before switchTo so the home
            // tab sees it when it is switched to.
            case SUCCESS:
                loading(false);
                startActivity(new Intent(acti, HomeSickActivity.class));
                acti.isReXJ = true;
                acti.switchTo(MainActivity.HOME_INDEX_HOME);
                break;
            case ERROR:
            	Toast.makeText(getActivity(), "注册想家失败", Toast.LENGTH_SHORT).show();
                loading(false);
                break;
            // 402 leads to the same navigation as 200, except that the dialog is dismissed last.
            case REGED:
                startActivity(new Intent(acti, HomeSickActivity.class));
                acti.isReXJ = true;
                acti.switchTo(MainActivity.HOME_INDEX_HOME);
                loading(false);
                break;
            case UDBREGED:
            	Toast.makeText(getActivity(),"失败", Toast.LENGTH_SHORT).show();
                loading(false);
                break;
            case -1:
            	Toast.makeText(getActivity(),"失败", Toast.LENGTH_SHORT).show();
                loading(false);
                break;
            // Any other status code only closes the dialog, with no message.
            default:
                loading(false);
                break;
            }
        }
    };
    
    private DialogProgress mDialogProgress = null;
    private boolean isRunning = false;

	/**
	 * Shows the dialog on true and dismisses it on false; any exception from creating, showing or
	 * dismissing it is swallowed, so a call while the window is gone does not propagate.
	 */
	private void loading(boolean loading) {
		try {
			if (loading) {
				// The dialog is built on the first show only and kept in the field, so later
				// presses reuse the same instance.
				if (mDialogProgress == null) {
					mDialogProgress = DialogProgress.create(getActivity(), "",
							true, true, R.anim.highlight_spinner, null);
					mDialogProgress
							.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
					mDialogProgress.setCanceledOnTouchOutside(false);
					mDialogProgress.setText(R.string.logining);
				}
				mDialogProgress.show();
			} else {
				// A dismiss before any show does nothing because the field is still null.
				if (mDialogProgress != null) {
					mDialogProgress.dismiss();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		// Inflation and listener wiring happen once; later onCreateView calls return the same
		// cached root.
		if(mVroot==null) {	
			mVroot=LayoutInflater.from(getActivity()).inflate(R.layout.uhd_xiangjia_com,null);
			// mUpLine and regBtn are used right below, so injection has to run first.
			ViewUtils.inject(this, mVroot);
            UpLine upline = new UpLine(mUpLine, null);
            upline.mTxtVText.setText("想家");
			regBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shown on the UI thread before the thread starts; only the handler or the
					// catch below closes it.
					loading(true);
					try {
						new Thread() {
							public void run() {
								isRunning = true;
								Log.v(TAG,"User:"+Parameter.getUser());
								// A blocking network call, so it runs off the UI thread; a status
								// code outside the handled cases falls to the handler's default
								// branch.
								SoapClient.SoapResponse resp =SoapClientJustLogin.xJReg(Parameter.getUser(), SoapClientJustLogin.getOcsToken());  
								if(resp!=null){
		            				handler.sendEmptyMessage(resp.statusCode);
								}else{
									handler.sendEmptyMessage(-1);
								}
								Log.e(TAG, "xj_reg:"+(resp!=null ? resp.statusCode : -1));
							}
						}.start();
	
					} catch (Exception e) {
						e.printStackTrace();
						loading(false);
					}
				}
			});
		}	
		return mVroot;
	}

	/**
	 * Matches 11-digit numbers starting 13x, 14x, 15x (except 154) or 16x to 19x; for example
	 * "13812345678" passes and "15412345678" fails.
	 */
	public boolean isMobileNO(String mobiles) {
		// The pattern is compiled again on every call.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}
