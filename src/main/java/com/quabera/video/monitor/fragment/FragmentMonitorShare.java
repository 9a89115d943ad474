/*
 * Shows the share-settings screen and decides whether the user may open the camera sharing
 * activity. onAttach keeps the host activity as the back listener. onCreateView inflates and wires
 * the layout once, then reuses it until onDestroyView clears it. onClick either reports a back
 * press to the host or checks stored camera data before starting VideoMonitorShareActivity. That
 * check reads per-user preference entries keyed by Parameter.getUser() and also
 * SystemValue.deviceId; only a camera record that reports admin rights opens the share screen, and
 * the other outcomes show a toast.
 */
package com.quabera.video.monitor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.base.application.FragmentBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.main.ui.UpLine;
import com.quabera.video.monitor.VideoMonitorShareActivity;
import com.quabera.video.monitor.bean.CameraInfoBean;
import com.quabera.video.monitor.listenner.OnBackListenner;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.quabera.video.monitor.utils.SystemValue;
import com.privenor.niceplay.uhd.R;

public class FragmentMonitorShare extends FragmentBase implements View.OnClickListener{
	
	private static final String TAG = "FragmentMonitorShare";
	private OnBackListenner backListenner;
	
	private View mVRoot = null;
	@ViewInject(R.id.share_manager_layout)
	private RelativeLayout shareLayout = null;
	@ViewInject(R.id.up_line)
	private View mUpLine = null;
	@ViewInject(R.id.private_public_btn)
	private CheckBox priOrPubBtn = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	} 
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement OnBackListenner; otherwise this cast throws
		// ClassCastException when the fragment attaches.
		backListenner = (OnBackListenner) activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is built once per view lifetime; later calls return the same view until
		// onDestroyView resets it to null, so the next call inflates again.
		if (mVRoot == null) {
			mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video_monitor_share, null);
			// Injection must run before UpLine and setListenner, because both use the fields it
			// fills from the inflated layout.
			ViewUtils.inject(this, mVRoot);
			UpLine upLine = new UpLine(mUpLine, this);
			upLine.mTxtVText.setText(getString(R.string.share_settings));
			upLine.mImgQr.setVisibility(View.GONE);
			upLine.mImgSearch.setVisibility(View.GONE);
			setListenner();
		}
		Log.i(TAG, "onCreateView");
		return mVRoot;
	}
	
	private void setListenner(){
		shareLayout.setOnClickListener(this);
		priOrPubBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		mVRoot = null;
		Log.i(TAG, "-----------navigation destroyView");
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			if (backListenner != null) {
				backListenner.onFragmentBack(1, false);
			}
			break;
		case R.id.share_manager_layout:
			String curCameraId = PreferenceUtils.getConfig(
					getActivity(), "cur_camera_"
							+ Parameter.getUser());
			// Java groups && before ||, so a non-null SystemValue.deviceId passes this check even
			// when no current camera id is stored for the user.
			if (!"".equals(curCameraId) && curCameraId != null
					|| SystemValue.deviceId != null) {
				String curInfoStr = PreferenceUtils.getConfig(
						getActivity(), "cameraInfolist_"
								+ Parameter.getUser());
				CameraInfoBean curinfoBena=null;
				// With no stored record, a bean holding only the device id from SystemValue is
				// used for the admin check below.
				if (curInfoStr == null) {
					curinfoBena =new CameraInfoBean();
					curinfoBena.setCameraUid(SystemValue.deviceId);
				} else {
					try {
						curinfoBena = (CameraInfoBean) PreferenceUtils
								.String2SceneObject(curInfoStr);
					} catch (Exception e) {
						Log.i(TAG, "getCurCameraInfo: " + e.toString());
					}
				}
				// Reached when deserialization throws or yields null; the user is told that no
				// camera is bound.
				if(curinfoBena==null){
					SWToast.getToast().toast(R.string.not_bind_camera,false);
					return;
				}
				if(curinfoBena.isCameraAdmin()){
					Intent shareIntent = new Intent();
					shareIntent.setClass(getActivity(), VideoMonitorShareActivity.class);
					startActivity(shareIntent);					
				}else{
					SWToast.getToast().toast(R.string.not_share_permission, false);
				}
			}else{
				SWToast.getToast().toast(R.string.not_bind_camera,false);
			}
			
			break;
		}
		
	}
	
	
}
