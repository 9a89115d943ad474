/*
 * Hosts one content fragment in R.id.container, chosen from the ColumnBean passed in the launching
 * intent's extras. The choice depends on the column's id, its parent id from ColumnManager and its
 * type string, and selects a media detail, simple VOD, type-specific VOD, science or general VOD
 * fragment. The fragment references kept in fields are reused later: back presses are offered to
 * them in a fixed order until one consumes the key, and onResume/onPause forward lifecycle calls
 * and top-state flags to them. Their back callbacks finish the activity. onCategoryItemClick
 * pushes a category details fragment onto the back stack, and onFragmentBack pops it.
 */
package com.quabera.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.base.application.ActivityBase;
import com.base.application.MyApplication;
import com.base.player.BackListener;
import com.base.util.BarUtils;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.column.ColumnManager;
import com.umeng.analytics.MobclickAgent;
import com.privenor.fram.FirstCategoryDetailsFragment;
import com.privenor.fram.FragmentScience;
import com.privenor.fram.FragmentVOD;
import com.privenor.fram.FragmentVODforFM;
import com.privenor.fram.FragmentVODforZJ;
import com.privenor.fram.FragmentVodSimple;
import com.privenor.fram.VODBodyFragment;
import com.privenor.niceplay.FragmentMediaDetail;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.PlayerNeedClose;
import com.privenor.niceplay.uhd.R;

public class VodActivity extends ActivityBase implements VODBodyFragment.OnFragmentClickListenner, FirstCategoryDetailsFragment.OnCategoryFragmentBackListenner {
	private static final  String TAG="VodActivity";
	/**
	 * Extra key under which the launcher puts the serialized ColumnBean; onCreate reads it with
	 * getSerializable.
	 */
	public static final  String COLUMNBEAN="columnbean";
	private FirstCategoryDetailsFragment categoryDetailsFragment;
	/**
	 * Column being shown; its pid is overwritten in onCreate, and the same object is handed to the
	 * category details fragment in onCategoryItemClick.
	 */
	private ColumnBean             bean=null;

	/**
	 * These fragment fields stay null unless onCreate's branch creates them; the null checks in
	 * onKeyDown, onResume and onPause decide which fragments receive calls.
	 */
	private FragmentVOD            mFragmentVod = null;
	private FragmentScience        mFragmentScience = null;
	private FragmentMediaDetail    mFragmentMediaDetail = null;
	private FragmentVodSimple      mFragmentVodSimple = null;
	private FragmentVODforFM fmVoDforFM;  // Radio
	private FragmentVODforZJ fmVoDforzj;
	private FragmentManager fragmentManager;
	/**
	 * Shared by every add or replace in this class; each use begins a new transaction before
	 * assigning it.
	 */
	private FragmentTransaction fragmentTransaction;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uhd_mediaplayer_activity);
		BarUtils.setColorNoTranslucent(this, getResources().getColor(R.color.uhd_maincolor));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		Intent intent         = getIntent();
		Bundle transferBundle = intent.getExtras();
		// 第一次进来
		bean = (ColumnBean) transferBundle.getSerializable(COLUMNBEAN);
		// Without a bean no fragment is created, so the container stays empty and the key and
		// lifecycle forwarding below finds every field null.
		if (null == bean) {
			return;
		}
		// The parent id is recomputed from ColumnManager by id, replacing whatever pid the
		// serialized bean carried.
		bean.setPid(ColumnManager.getPid(bean.getId()));

		Log.v(TAG, "id:"+bean.getId());

		// A column whose own id is 1 or whose parent id is 1 opens the media detail page; all
		// others get a list-style fragment. Example: id 15 with parent 3 reaches the id-15 check,
		// so it gets FragmentVodSimple even if its type is "H".
		if (ColumnManager.getPid(bean.getId())!= 1 &&  bean.getId() != 1) {
			if (bean.getId() == 15) {
				if (null != bean) {
					mFragmentVodSimple = new FragmentVodSimple(bean, new FragmentVodSimple.OnBackLisener() {
						@Override
						public void OnBackClicked() {
							finish();
						}
					});
					// This branch adds its fragment through MainActivity's helper rather than a
					// local transaction, so the fragmentManager field is not set here.
					MainActivity.addFragment(R.id.container, mFragmentVodSimple, this);
				}
			}
			else if ("H".equals(bean.getType())){//FM点播
				Log.i(TAG,"H type");
				// The anonymous back listener finishes the activity when the fragment reports a
				// back click.
				fmVoDforFM = new FragmentVODforFM(bean,new FragmentVODforFM.OnBackLisener() {
					@Override
					public void OnBackClicked() {
						finish();
					}
				});
	            fragmentManager = getSupportFragmentManager();
	            fragmentTransaction = fragmentManager.beginTransaction();
	            fragmentTransaction.add(R.id.container,fmVoDforFM);
	            fragmentTransaction.commit();
	        }
			else if ("I".equals(bean.getType())){
				Log.i(TAG,"I type");
				fmVoDforzj = new FragmentVODforZJ(bean,new FragmentVODforZJ.OnBackLisener() {
					@Override
					public void OnBackClicked() {
						finish();
					}
				});
	            fragmentManager = getSupportFragmentManager();
	            fragmentTransaction = fragmentManager.beginTransaction();
	            fragmentTransaction.add(R.id.container,fmVoDforzj);
	            fragmentTransaction.commit();

	        }
			else {
				// For types other than "H" and "I", id 29 gets FragmentScience and every other id
				// gets FragmentVOD; both share mOnBackLisener.
				if (bean.getId() == 29) {
					mFragmentScience = new FragmentScience(bean,mOnBackLisener);
	                fragmentManager = getSupportFragmentManager();
	                fragmentTransaction = fragmentManager.beginTransaction();
	                fragmentTransaction.add(R.id.container,mFragmentScience);
	                fragmentTransaction.commit();
				}
				else {
					Log.i(TAG,"initFragmentVOD type");
					initFragmentVOD(bean);
				}
			}
		} else {
			// mPlayerNeedClose lets the detail fragment ask the activity to remove it and close;
			// reachEnd and back both finish.
			mFragmentMediaDetail = new FragmentMediaDetail(mPlayerNeedClose, bean, new BackListener() {
				@Override
				public void reachEnd() {
					finish();
				}

				@Override
				public void back() {
					finish();
				}
			});

			MainActivity.addFragment(R.id.container, mFragmentMediaDetail, this);
		}



		Log.i(TAG,"onCreate, end");
	}

	/**
	 * The parameter is the same bean that onCreate stored in the field.
	 */
	private void initFragmentVOD(ColumnBean bean) {
            mFragmentVod = new FragmentVOD(bean,mOnBackLisener);
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.container,mFragmentVod);
            fragmentTransaction.commit();
	}

	/**
	 * 回调事件
	 */
	private PlayerNeedClose mPlayerNeedClose = new PlayerNeedClose() {
		@Override
		public void close(FragmentMediaDetail fragmentMediaDetail) {
			if (mFragmentMediaDetail != null) {
				MainActivity.removeFragment(mFragmentMediaDetail, VodActivity.this);
				mFragmentMediaDetail = null;
				finish();
			}
		}
	};

	/**
	 * Shared by FragmentVOD, FragmentScience and every FirstCategoryDetailsFragment, so a back
	 * click in any of them finishes the whole activity rather than popping the back stack.
	 */
	private FragmentVOD.OnBackLisener mOnBackLisener = new FragmentVOD.OnBackLisener() {
		@Override
		public void OnBackClicked() {
			finish();
		}
	};

	/**
	 * Lets a back key press be handled once. Auto-repeated KEYCODE_BACK downs that arrive before
	 * the matching key up are consumed unhandled, and onKeyUp re-arms the flag.
	 */
	private boolean keyUp = true;
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		keyUp = true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		Log.i(TAG,"onKeyDown, "+keyCode);

		// Only the back key gets special handling; every other key, and a back key that no
		// fragment consumed, goes to super.onKeyDown.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (keyUp) {
					keyUp = false;

					// Fragments are offered the key in the order detail, simple, VOD, science,
					// radio. The first one that returns true consumes it; fmVoDforzj is not asked.
					if (mFragmentMediaDetail != null) {
						ret = mFragmentMediaDetail.onKeyDown(keyCode);
						if (ret) return true;
					}

					if (mFragmentVodSimple != null) {
						ret = mFragmentVodSimple.onKeyDown(keyCode);
						if (ret) return true;
					}

					if (mFragmentVod != null) {
						ret = mFragmentVod.onKeyDown(keyCode);
						if (ret) return true;
					}

					if (mFragmentScience != null) {
						ret = mFragmentScience.onKeyDown(keyCode);
						if (ret) return true;
					}
					if (fmVoDforFM!= null){
						ret = fmVoDforFM.onKeyDown(keyCode);
						if (ret) return true;
					}

				}
				else {
					// Repeat back downs are swallowed so a held key does not trigger repeated
					// handling.
					return true;
				}
		}

		return super.onKeyDown(keyCode, event);
	}




	/**
	 * Fragment hooks run before super.onResume. The detail, VOD and science fragments are also
	 * marked as top; the simple and radio fragments get only onResume.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);

		if (mFragmentMediaDetail!=null) {
			mFragmentMediaDetail.setIsTop(true);
			mFragmentMediaDetail.onResume();
		}

		if (mFragmentVod!=null) {
			mFragmentVod.setIsTop(true);
			mFragmentVod.onResume();
		}

		if (mFragmentScience!=null) {
			mFragmentScience.setIsTop(true);
			mFragmentScience.onResume();
		}

		if (mFragmentVodSimple!=null) {
			mFragmentVodSimple.onResume();
		}

		if (fmVoDforFM != null){
			fmVoDforFM.onResume();
		}
		super.onResume();
	}

	/**
	 * Only the detail fragment has its top flag cleared on pause; the others get only onPause.
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);

		if (mFragmentMediaDetail!=null) {
			mFragmentMediaDetail.setIsTop(false);
			mFragmentMediaDetail.onPause();
		}

		if (mFragmentVod!=null) {
			mFragmentVod.onPause();
		}

		if (mFragmentScience!=null) {
			mFragmentScience.onPause();
		}

		if (mFragmentVodSimple!=null) {
			mFragmentVodSimple.onPause();
		}
		if (fmVoDforFM!= null){
			fmVoDforFM.onPause();
		}
		super.onPause();
	}
	/**
	 * Builds a details fragment from the clicked category, this activity's column bean, the shared
	 * back listener and the case value. It replaces the container and records the replacement on
	 * the back stack, so popping restores the previous fragment.
	 */
	@Override
	public void onCategoryItemClick(CategoryBean category, MyApplication.CaseEnum caseEnum) {
		if (null != categoryDetailsFragment) {
			categoryDetailsFragment = null;
		}

		categoryDetailsFragment = new FirstCategoryDetailsFragment(category, bean, mOnBackLisener,caseEnum);
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.container, categoryDetailsFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();


	}
	/**
	 * Undoes the replace recorded by onCategoryItemClick, using the manager that onCreate stored
	 * in the field.
	 */
	@Override
	public void onFragmentBack() {
		fragmentManager.popBackStack();
	}
}
