/*
 * A search screen fragment that inflates a detail layout once, wires its top bar through UpLine1
 * with the second right button hidden, and schedules search() to run 500 ms after the view is
 * first built. The inflated root is cached in mVRoot and reused by later onCreateView calls until
 * onDestroyView clears it. The remaining lifecycle overrides log the event and then delegate to
 * FragmentBase.
 */
package com.privenor.niceplay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.application.FragmentBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

public class FragmentSearch extends FragmentBase implements View.OnClickListener{
	private static final String TAG = "FragmentSearch";
	private View mVRoot = null;
	@ViewInject(R.id.up_line)
	private View mVUpLine1 = null;
	
	/**
	 * Set only by the one-argument constructor; stays null when the no-argument constructor is
	 * used.
	 */
	private String mSearchKey = null;
	
	public FragmentSearch() {
	}
	
	public FragmentSearch(String searchKey) {
		mSearchKey = searchKey;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only while mVRoot is null, so injection, top-bar setup and the delayed
		// search happen once per view lifetime rather than on every onCreateView call.
		if(mVRoot == null) {
			mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.media_detail, null);
        	ViewUtils.inject(this, mVRoot);
        	// The fragment itself becomes the click listener for the right buttons and title text
        	// of the top bar.
        	UpLine1 upline = new UpLine1(mVUpLine1, this);
        	upline.mImgVRight2.setVisibility(View.GONE);
        	// The search is posted on the handler obtained from SWToast instead of running inline,
        	// so it starts 500 ms after the view is returned.
        	SWToast.getToast().getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					search();
				}
			}, 500);
        }
		return mVRoot;
	}
	
	private void search() {
		
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		// Clearing the cached root makes the next onCreateView inflate and inject a fresh view.
		mVRoot = null;
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}
	
	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}
	
	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}
	
	@Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		super.onDetach();
	}
	
	@Override
	public void onAttach(Activity activity) {
		Log.i(TAG, "onAttach");
		super.onAttach(activity);
	}
	
	@Override
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown");
		// Always returns false, whatever the key code.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
