/*
 * Fills the medias_container area of a media detail layout with one child fragment or a pair of
 * them, chosen in onCreateView. The choice rests on the MediaBean's meta value and isFromZJ flag
 * or, when there is no bean, on the column id. The live layout puts FragmentLive and a new
 * FragmentProgramme in the same container, and switchFragment toggles which of the two is visible.
 * The programme fragment asks for removal through mFragmentListsner, which replays a back key
 * here. Pause, resume and back keys are forwarded to the live children. The
 * setFragmentVODDetailsBody overloads pass new media or episode data to the VOD child and can ask
 * the parent FragmentMediaDetail to refresh its tab.
 */
package com.privenor.niceplay;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.application.FragmentBase;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.privenor.fram.FragmentListsner;
import com.privenor.fram.FragmentLive;
import com.privenor.fram.FragmentProgramme;
import com.privenor.fram.FragmentVODDetailsBody;
import com.privenor.fram.ZJFragmentLive;
import com.privenor.niceplay.uhd.R;

public class FragmentMediaDetailBottom extends FragmentBase implements View.OnClickListener {

	private static final String TAG = "FragmentMediaDetailBottom";
	/**
	 * Cached root view. Children are built only while it is null, and onDestroyView clears it so
	 * the next onCreateView inflates the layout and rebuilds.
	 */
	private View mVRoot = null;
	private MediaBean mBean = null;
	private ColumnBean mColumnBean = null;
	public FragmentLive mFragmentLive = null;
	public FragmentVODDetailsBody mFragmentVODDetailsBody = null;
	public ZJFragmentLive zjLive = null;
	/**
	 * The three setPlayData values, which reach FragmentVODDetailsBody only at its creation;
	 * mLocalCurSerial stays -1 unless the five-argument constructor sets it.
	 */
	private int mSerial = 1;
	private int mLastSecond = 0;
	private int mShiYiSecond = 0;
	private int mLocalCurSerial = -1;
	/**
	 * Copied into each child as that child is created, so setmIsSendDetail has to be called before
	 * onCreateView to take effect.
	 */
	private boolean mIsSendDetail = true;
	private FragmentProgramme mFragmentProgramme;
	private FragmentMediaDetail mFragmentMediaDetail;
	/**
	 * The only two values switchFragment acts on; any other value does nothing.
	 */
	public static final int STATE_FRAG_LIVE = 1;
	public static final int STATE_FRAG_PROG = 2;
	private int mTagPlay;

	public FragmentMediaDetailBottom() {
		super();
	}

	/**
	 * Only stores references; no child exists until onCreateView, which passes tagPlay and
	 * localCurSerial on to the child it builds.
	 */
	public FragmentMediaDetailBottom(FragmentMediaDetail mFragmentMediaDetail, ColumnBean mColumnBean, MediaBean mBean,int tagPlay, int localCurSerial) {
		super();
		this.mFragmentMediaDetail=mFragmentMediaDetail;
		this.mColumnBean = mColumnBean;
		this.mBean = mBean;
		this.mTagPlay = tagPlay;
		this.mLocalCurSerial = localCurSerial;
	}


	/**
	 * Leaves the column null and mTagPlay at 0, so with a null bean this instance adds no child
	 * fragment.
	 */
	public FragmentMediaDetailBottom(FragmentMediaDetail fragmentMediaDetail, MediaBean bean) {
		this.mFragmentMediaDetail = fragmentMediaDetail;
		this.mBean = bean;
	}

	public void setmIsSendDetail(boolean mIsSendDetail) {
		this.mIsSendDetail = mIsSendDetail;
	}

	/**
	 * Must run before onCreateView, and the values are applied only when mIsSendDetail is true at
	 * that point.
	 */
	public void setPlayData(int shiyi, int lastSecond, int serial) {
		mShiYiSecond = shiyi;
		mLastSecond = lastSecond;
		mSerial = serial;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mVRoot == null) {
			mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.media_detail_bottom, null);

			if (mBean != null) {
				// Meta values other than 0, 5 and 7 get the VOD details body; 0, 5 and 7 get a
				// live layout. For example, meta 3 shows FragmentVODDetailsBody, and meta 5 with
				// isFromZJ set shows ZJFragmentLive.
				if (mBean.getMeta() != 0 && mBean.getMeta() != 5 
						&& mBean.getMeta() != 7) {
					if (mFragmentVODDetailsBody == null) {
						mFragmentVODDetailsBody = new FragmentVODDetailsBody(mOnMediaBeanChangedListener, mBean, mTagPlay,
								mLocalCurSerial);
						if (mIsSendDetail) {
							mFragmentVODDetailsBody.setPlayData(mShiYiSecond, mLastSecond, mSerial);
						}
						mFragmentVODDetailsBody.setmIsSendDetail(mIsSendDetail);
					}
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					// commitAllowingStateLoss lets the replace go through even after the host's
					// state has been saved.
					transaction.replace(R.id.medias_container, mFragmentVODDetailsBody).commitAllowingStateLoss();
				} else {
					if(mBean.isFromZJ()){
						if(zjLive == null){
							zjLive = new ZJFragmentLive(mFragmentMediaDetail, mBean, mTagPlay);
						}
						FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
						transaction.replace(R.id.medias_container, zjLive).commitAllowingStateLoss();
					}else{

						if (mFragmentLive == null) {
							mFragmentLive = new FragmentLive(this, mFragmentMediaDetail,mColumnBean, mTagPlay);
							mFragmentLive.setmIsSendDetail(mIsSendDetail);
							mFragmentLive.setMediaBean(mBean);
						}
						FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
						// Each rebuild removes the old programme fragment and adds a new one,
						// while the live fragment is reused and only added when it is not already
						// attached, so it never appears twice.
						if (mFragmentProgramme != null) {
							transaction.remove(mFragmentProgramme);
						}
						mFragmentProgramme = new FragmentProgramme(this,mColumnBean,mTagPlay,mFragmentListsner,mBean);
						transaction.add(R.id.medias_container, mFragmentProgramme);
						if (!mFragmentLive.isAdded()) {
							transaction.add(R.id.medias_container, mFragmentLive);
						}
						// The programme list starts visible and the live fragment hidden;
						// switchFragment flips this.
						transaction.show(mFragmentProgramme);
						transaction.hide(mFragmentLive);
						transaction.commit();
					}
				}
			}else{

				// Without a bean, only a column with id 1 or pid 1 builds the live pair; any other
				// column leaves the container empty.
				if (mColumnBean != null&&(mColumnBean.getId()==1||mColumnBean.getPid()==1)) {
					
					if (mFragmentLive == null) {
						mFragmentLive = new FragmentLive(this, mFragmentMediaDetail,mColumnBean, mTagPlay);
						mFragmentLive.setmIsSendDetail(mIsSendDetail);
					}
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					if (mFragmentProgramme != null) {
						transaction.remove(mFragmentProgramme);
					}
					mFragmentProgramme = new FragmentProgramme(this,mColumnBean,mTagPlay,mFragmentListsner,mBean);
					transaction.add(R.id.medias_container, mFragmentProgramme);
					if (!mFragmentLive.isAdded()) {
						transaction.add(R.id.medias_container, mFragmentLive);
					}
					transaction.show(mFragmentProgramme);
					transaction.hide(mFragmentLive);
					transaction.commit();
				}
			
			}
		}
		return mVRoot;
	}


	/**
	 * Call this only after onCreateView has built the live pair, since both children are used
	 * directly.
	 */
	public void switchFragment(int state) {
		if (state == STATE_FRAG_LIVE) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.hide(mFragmentProgramme);
			transaction.show(mFragmentLive);
			transaction.commit();
		} else if (state == STATE_FRAG_PROG) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.show(mFragmentProgramme);
			transaction.hide(mFragmentLive);
			transaction.commit();
		}
	}

	/**
	 * Lets FragmentProgramme request a back press, which then runs through onKeyDown like a real
	 * key.
	 */
	private FragmentListsner mFragmentListsner = new FragmentListsner() {

		@Override
		public void remove() {
			onKeyDown(KeyEvent.KEYCODE_BACK);
		}
	};

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		this.mVRoot = null;
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
		// The live child gets pause from here, and resume from onResume below.
		if (mFragmentLive != null) {
			mFragmentLive.onPause();
		}
	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown");
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Both children always receive the back key, because each call runs before the results
			// are combined, and the press counts as handled if either returns true. With only the
			// VOD or ZJ child present, back is never handled here, and other keys always return
			// false.
			if(mFragmentProgramme!=null && mFragmentLive!=null){
				boolean result2 = mFragmentProgramme.onKeyDown(keyCode);
				boolean result3 = mFragmentLive.onKeyDown(keyCode);
				if(result2||result3){
					result = true;
				}else{
					result = false;
				}
			}else{
				result = false;
			}
			break;
		}
		return result;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		if (mFragmentLive != null) {
			mFragmentLive.onResume();
		}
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
	public void onClick(View v) {

	}

	/**
	 * Has no effect until the VOD body exists, which happens only for beans whose meta is not 0, 5
	 * or 7.
	 */
	public void setFragmentVODDetailsBody(MediaBean bean) {
		if (mFragmentVODDetailsBody != null) {
			mFragmentVODDetailsBody.setMediaBean(bean);
		}
	}

	/**
	 * Unlike the one-argument form, this also refreshes the parent's tab, even when no VOD body
	 * exists.
	 */
	public void setFragmentVODDetailsBody(MediaBean bean, boolean isSendDetail) {
		if (mFragmentVODDetailsBody != null) {
			mFragmentVODDetailsBody.setMediaBean(bean, isSendDetail);
		}
		if (mFragmentMediaDetail != null) {
			mFragmentMediaDetail.refreshTab(bean);
		}
	}

	/**
	 * Forwards a menu and episode selection to the VOD body, if there is one.
	 */
	public void setFragmentVODDetailsBody(int menu, int serial) {
		if (mFragmentVODDetailsBody != null) {
			mFragmentVODDetailsBody.setSerial(menu, serial);
		}

	}

	/**
	 * The VOD body reports a new bean here; only non-null beans refresh the parent's tab, and that
	 * requires mFragmentMediaDetail to be set.
	 */
	private FragmentVODDetailsBody.OnMediaBeanChangedListener mOnMediaBeanChangedListener = new FragmentVODDetailsBody.OnMediaBeanChangedListener() {

		@Override
		public void OnMediaBeanChanged(MediaBean bean) {
			if (bean != null) {
				mFragmentMediaDetail.refreshTab(bean);
			}
		}
	};

}
