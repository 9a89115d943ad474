/*
 * Hosts FragmentLogin in the R.id.container view. showHome trims the static fragment list back to
 * its first entry. Back presses go to the login fragment once per press before the activity
 * handles them itself.
 */
package com.quabera.ui.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.base.application.ActivityBase;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class RegisterLoginActivity extends ActivityBase {
	 public static final int LOGIN = 0x001;
	 public static final int REGISTER = 0x002;//注册登录
	 public static final String FLAG = "log_or_register";//表示登陆或者注册

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_login);
		// One FragmentLogin per activity instance, placed into the container through
		// MainActivity.addFragment.
		if (mFragmentLogin == null) {
		mFragmentLogin = new FragmentLogin(this);
		}
		MainActivity.addFragment(R.id.container, mFragmentLogin, this);
	}
	
	/**
	 * Removes entries at index 1 while more than two are left, then removes the next index-1 entry
	 * with a slide animation. For a list A,B,C,D the loop removes B and then C, and the final step
	 * removes D, leaving only A. Fragments that are not added stay in the list.
	 */
	public synchronized void showHome() {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();      
        int size = mFragmentList.size() - 1;
        for (int i = 0; i < size; i++) {
            if (mFragmentList.size() > 2) {
                Fragment fragment = mFragmentList.get(1);
                if (fragment.isAdded()) {
                    mFragmentList.remove(fragment);
                    mTransaction.remove(fragment);
                }
            }
        }
        mTransaction.commitAllowingStateLoss();   
       if (mFragmentList.size() > 1) {
           Fragment fragment = mFragmentList.get(1);
           if (fragment.isAdded()) {
               mFragmentList.remove(fragment);
               mTransaction.setCustomAnimations(  
                       R.anim.slide_in_right,  
                       R.anim.slide_out_left); 
               mTransaction.remove(fragment);
               mTransaction.commitAllowingStateLoss();  
           }
       }
    }
       
    	/**
    	 * Static, so it is shared by every instance of this activity and outlives each one.
    	 */
    	private static List<Fragment> mFragmentList = new ArrayList<Fragment>();//管理Fragment
    	private FragmentLogin mFragmentLogin = null;
    	/**
    	 * Cleared on the first back key-down and set again on key-up, so holding Back is handled
    	 * only once.
    	 */
    	private boolean keyUp = true;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		keyUp = true;
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (keyUp) {
				keyUp = false;
					
			if (mFragmentLogin != null) {
				// If the login fragment reports the key as handled, the activity does not process
				// it further.
				boolean ret = mFragmentLogin.onKeyDown(keyCode);
				if (ret) {
					return true;
				}
			}
				
		}else {
			// Repeat key-downs while Back is still held are consumed here.
			return true;
		}
			
		}
		return super.onKeyDown(keyCode, event);
		
	}


}
