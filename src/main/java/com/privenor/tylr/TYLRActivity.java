/*
 * Hosts a three-tab screen whose tabs (main, search, des) are child fragments swapped inside one
 * container, driven by a bottom grid. onCreate reads the column bean from the intent, falling back
 * to a built-in default, and must set it before initBottoms and the first fragment, because both
 * read its type or id. Tab fragments are created lazily on first selection and kept in fields, and
 * mFragmentCur tracks the visible one. Switching hides rather than removes the old fragment, and
 * the slide direction follows whether the new tab index is higher or lower.
 */
package com.privenor.tylr;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.base.application.FragmentBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.GridViewInScrollView;
import com.jalnotor.sdk.column.ColumnBean;
import com.quabera.ui.home.ImgTextItem;
import com.privenor.children.ImgTextChildAdapter;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class TYLRActivity extends ActivityBase implements View.OnClickListener {
	private ColumnBean bean;
	private FragmentBase mFragmentCur = null;
	private FragmentEventMain mChildMain = null;
	private FragmentEventSearch mChildSearch = null;
	private FragmentEventDes mChildDes = null;
	@ViewInject(R.id.home_bottom)
	private GridViewInScrollView mGridViewInScrollView = null;
	@ViewInject(R.id.up_line)
	private RelativeLayout topLayout = null; 
	@ViewInject(R.id.left)
	private ImageView leftView = null;
	@ViewInject(R.id.text)
	private TextView titleView = null;
	public static final int HOME_INDEX_MAIN = 0;
	public static final int HOME_INDEX_SEARCH = 1;
	public static final int HOME_INDEX_DES = 2;
	public static final int[][] BOTTOMS = {
		{R.string.child_main, R.drawable.selector_fhj_bottom_main},
		{R.string.child_search, R.drawable.selector_fhj_bottom_search},
		{R.string.child_des, R.drawable.selector_fhj_bottom_des}
	};
	private List<ImgTextItem> mListBottoms = null;
	private ImgTextChildAdapter mImgTextAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uhd_tylr_activity);
		ViewUtils.inject(this);
		try {
			// A missing extras bundle raises an exception here, and a missing key yields null, so
			// both cases reach the catch and get the default bean.
			bean = (ColumnBean) getIntent().getExtras().getSerializable(
					"columnbean");
			if (bean == null) {
				throw new IllegalStateException("columnbean extra missing");
			}
		} catch (Exception ex) {
			// Fallback column with a fixed title, id 8 and type "JA", so later code can always
			// call bean's getters.
			bean = new ColumnBean();
			bean.setTitle("天翼丽人");
			bean.setId(8);
			bean.setType("JA");
		}
		// Must follow bean setup, since the adapter is built from bean.getType().
		initBottoms();
		mChildMain = new FragmentEventMain(bean.getId(), bean.getType());
		setCurFragment(mChildMain, true);
		if(bean != null){
			titleView.setText(bean.getTitle());
			Log.i(TAG, "bean is not null");
		}else{
			titleView.setText("天翼丽人");
		}
		leftView.setOnClickListener(this);
		topLayout.setBackgroundColor(getResources().getColor(R.color.tylr_bg_title));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards resume to the visible child, matching the manual onPause it gets when hidden.
		if (mFragmentCur != null) {
			mFragmentCur.onResume();
		}
	}

	private void initBottoms() {
		List<ImgTextItem> list = new ArrayList<ImgTextItem>();
		for (int i = 0; i < BOTTOMS.length; i++) {
			list.add(new ImgTextItem(BOTTOMS[i][0], BOTTOMS[i][1]));
		}
		mListBottoms = list;
		// One column per tab entry keeps all three tabs in a single row.
		mGridViewInScrollView.setNumColumns(BOTTOMS.length);
		mImgTextAdapter = new ImgTextChildAdapter(bean.getType());
		mGridViewInScrollView.setAdapter(mImgTextAdapter);
		mImgTextAdapter.setData(mListBottoms);
		mGridViewInScrollView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping the already-selected tab does nothing.
						if (mImgTextAdapter.getCurPos() != position) {
							// Going from tab 0 to tab 2 gives true (slide in from the right), and
							// going from 2 back to 0 gives false (slide in from the left).
							boolean l2r = true;
							if (mImgTextAdapter.getCurPos() < position) {
								l2r = true;
							} else {
								l2r = false;
							}
							// The adapter's current position is updated before the switch, so
							// later taps compare against the new tab.
							mImgTextAdapter.setCurPos(position);
							switch (position) {
							case HOME_INDEX_MAIN:
								if (mChildMain == null) {
									mChildMain = new FragmentEventMain(bean.getId(), bean.getType());
								}
								setCurFragment(mChildMain, l2r);
								break;
							case HOME_INDEX_SEARCH:
								if (mChildSearch == null) {
									mChildSearch = new FragmentEventSearch(bean.getId(), bean.getType());
								}
								setCurFragment(mChildSearch, l2r);
								break;
							case HOME_INDEX_DES:
								if (mChildDes == null) {
									mChildDes = new FragmentEventDes(bean.getId(), bean.getType());
								}
								setCurFragment(mChildDes, l2r);
								break;
							}
						}
					}
				});
	}

	synchronized private void setCurFragment(FragmentBase mFragment,
			boolean left2right) {
		// A null fragment, or the one already shown, leaves the screen unchanged.
		if (mFragment != null && mFragmentCur != mFragment) {
			FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			if (left2right) {
				mFragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else {
				mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
			// The old fragment is paused and hidden, not removed, so its state survives until it
			// is shown again.
			if (mFragmentCur != null) {
				mFragmentCur.onPause();
				mFragmentTransaction.hide(mFragmentCur);
			}
			mFragmentCur = mFragment;
			// A fragment already in the manager is just shown, and a new one is added to the
			// container. commitAllowingStateLoss lets the switch commit even after state has been
			// saved.
			if(mFragment.isAdded()){
				mFragmentTransaction
				.show(mFragment).commitAllowingStateLoss();
			}else{
				mFragmentTransaction
				.add(R.id.container, mFragment).commitAllowingStateLoss();
			}

		}
	}

	private static final String TAG = "TYLRActivity";
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// The top-left icon closes the activity.
			case R.id.left:
				this.finish();
				break;
		}
		
	}
}
