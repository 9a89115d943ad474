/*
 * Holds the TV helper actions: syncing contacts and binding a box. Binding needs a logged-in user
 * and opens a bottom sheet dialog that offers a QR scan, manual entry or cancel. This fragment is
 * the click listener for both its own buttons and the dialog buttons. A successful scan whose text
 * starts with "TvClient" passes the rest of the text as the phone to InputAccountActivity with
 * type "1"; manual entry uses type "2".
 */
package com.quabera.ui.homesick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.qr.CaptureActivity;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;

public class FragmentTV extends FragmentBase implements View.OnClickListener {

	public static final String TAG = "FragmentTV";
  public View mVRoot = null;
	/**
	 * Request code used to pick out scan results in onActivityResult.
	 */
	public static final int QR_REQUESTCODE_QR = 15134;
	@ViewInject(R.id.sync_contacts)
	private Button mSyncContactView = null;
	@ViewInject(R.id.bindbox)
	private Button mBindBoxView = null;
	
	/**
	 * Created on the first bind click and reused for later clicks.
	 */
	private AlertDialog mDialog = null;

  public FragmentTV() {
    super();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if(null == mVRoot) {
      mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tv_helper, null);
      ViewUtils.inject(this, mVRoot);
      initView();
    }
    return mVRoot;
  }
  
  private void initView() {
  	((TextView)mVRoot.findViewById(R.id.text)).setText(R.string.tv_helper);
  	// The shared header's back button is hidden on this screen.
  	mVRoot.findViewById(R.id.left).setVisibility(View.GONE);
  	mSyncContactView.setOnClickListener(this);
    mBindBoxView.setOnClickListener(this);
  }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sync_contacts:
			startActivity(new Intent(getActivity(), SyncContactsActivity.class));
			break;
		case R.id.bindbox:
			// If the current user is still the default value, a login-required toast is shown and
			// no dialog opens.
			if(DefaultParam.user.equals(Parameter.getUser())) {
				SWToast.getToast().toast(R.string.login_request, true);
				return;
			}
			if (mDialog == null) {
				mDialog = new AlertDialog.Builder(getActivity()).create();
			}
			
			// The dialog is shown before its content is set; the layout is set again on every
			// click, so the buttons are looked up fresh and bound to this listener each time.
			mDialog.show();
			Window window =  mDialog.getWindow();
			window.setContentView(R.layout.bind_box_dialog);
			Button sweepBtn = (Button) mDialog.findViewById(R.id.sweep);
			Button manualInputBtn = (Button) mDialog.findViewById(R.id.manual_input);
			Button cancleBtn = (Button) mDialog.findViewById(R.id.cancel);
			sweepBtn.setOnClickListener(this);
			manualInputBtn.setOnClickListener(this);
			cancleBtn.setOnClickListener(this);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.mystyle);
			WindowManager m = window.getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams p = window.getAttributes();
			// The sheet covers 40% of the display height, so a screen 1920 pixels tall gives a
			// height of 768.
			p.height = (int) (d.getHeight() * 0.4);
			p.width = d.getWidth();
			window.setAttributes(p);
			break;
		case R.id.sweep:
			if(mDialog !=null)
			{
				mDialog.dismiss();
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				// The scan result comes back through onActivityResult under QR_REQUESTCODE_QR.
				startActivityForResult(intent, QR_REQUESTCODE_QR);
			}
			break;
		case R.id.manual_input:
			if(mDialog != null)
			{
				mDialog.dismiss();
			}
			
			// Type "2" marks manual entry, and no phone extra is sent.
			Intent intent = new Intent();
			intent.putExtra("type", "2");
			intent.setClass(getActivity(), InputAccountActivity.class);
			startActivity(intent);
				
			break;
		case R.id.cancel:
			if(mDialog != null){
				mDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Only successful results for the scan request are read; every other result goes
	        // straight to super.
	        if (Activity.RESULT_OK == resultCode && requestCode == QR_REQUESTCODE_QR) {
	            String qrStr = data.getStringExtra("QrString");
	          		Log.i(TAG, "qrStr" + qrStr);
	            switch (requestCode) {
	            case QR_REQUESTCODE_QR:
	                if (qrStr.startsWith("TvClient")) {
	                	Intent intent = new Intent();
	    				intent.putExtra("type", "1");
	    				// substring(9) drops "TvClient" (8 characters) plus one more character, so
	    				// "TvClient:12345" gives "12345".
	    				intent.putExtra("phone", qrStr.substring(9));
	    				intent.setClass(getActivity(), InputAccountActivity.class);
	    				startActivity(intent);
	    				 Log.i(TAG, "qrStr" + qrStr.substring(9));
	                }
	                break;
	            default:
	                break;
	            }
	        }
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    
}
