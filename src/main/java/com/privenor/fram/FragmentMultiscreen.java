/*
 * Lets the user pick several live channels from a list and sends the picks as one multi-play
 * request. Channel data comes from LiveUtils.getMedias; if that list is empty, a progress dialog
 * shows until allMediaDone delivers the data. Rows are toggled through the adapter, and the
 * confirm button appears with an animation only while more than one row is selected. Confirm posts
 * the selected ids on the EventBus, asks the owner to remove this overlay, and sends a broadcast.
 * If the activity was opened for this picker from home and it detaches without a confirm, the
 * activity is finished.
 */
package com.privenor.fram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.base.application.FragmentBase;
import com.base.eventbus.BusContent;
import com.base.player.live.LiveListener;
import com.base.player.live.LiveUtils;
import com.base.player.liveCut.LiveCutListener;
import com.base.player.liveCut.LiveCutUtil;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.privenor.adapter.MultiscreenAdapter;
import com.privenor.niceplay.FragmentMediaDetail;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentMultiscreen extends FragmentBase {
	private final static String TAG = "MultiscreenFragment";
	private MultiscreenAdapter mMultiscreenAdapter;
	private ListView lvMultiscreen;
	private View mVRoot = null;
	private View mVBack = null;
	private Button mBtnConfirm = null;
	/**
	 * Loaded once in onCreateView and replayed each time the confirm button goes from hidden to
	 * shown.
	 */
	private Animation animation = null;
	/**
	 * Created on the first loading(true) and reused after that; dismissed but never released here.
	 */
	private DialogProgress mDialogProgress = null;
	private FragmentListsner mFragmentListsner = null;

	/**
	 * Registered after initView, so the adapter exists when cut URL changes arrive and are passed
	 * to notifyCutImage.
	 */
	private LiveCutListener mLiveCutListener = new LiveCutListener() {

		@Override
		public void urlsChange(JSONObject oldJsonObject, JSONObject newJsonObject) {
			mMultiscreenAdapter.notifyCutImage(oldJsonObject, newJsonObject);
		}

		@Override
		public void urlsError(JSONObject oldJsonObject, JSONObject newJsonObject) {

		}

		@Override
		public void urlsNoChange(JSONObject oldJsonObject, JSONObject newJsonObject) {

		}

	};
	/**
	 * Set only by confirm and read in onDetach, to tell a finished pick apart from backing out.
	 */
	private boolean isSendPlay;

	private void loading(boolean isLoading) {
		if (isLoading) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(getActivity(), "", true, true, R.anim.highlight_spinner, null);
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText(R.string.logining);
			}
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null) {
				mDialogProgress.dismiss();
			}
		}
	}

	/**
	 * Of all these callbacks, only allMediaDone acts: it closes the spinner and loads the full
	 * channel list.
	 */
	private LiveListener mLiveListener = new LiveListener() {

		@Override
		public void mediaEpgDone(String id, List<EPGBean> epgBeans) {
		}

		@Override
		public void columnMediaDone(int colomnId, List<MediaBean> values) {
		}

		@Override
		public void columnDone(List<ColumnBean> columnBeans) {
		}

		@Override
		public void allMediaDone(List<MediaBean> mediabeans) {
			loading(false);
			mMultiscreenAdapter.notifyDataSetChanged(LiveUtils.getMedias());
		}

		@Override
		public void allEpgDone() {
		}

	};
	private FragmentMediaDetail mFragmentMediaDetail;
	private int mTagPlay;

	public FragmentMultiscreen() {
	}

	/**
	 * The listener is what lets confirm close this overlay through its owner; the no-arg
	 * constructor leaves it null, so confirm closes nothing.
	 */
	public FragmentMultiscreen(FragmentMediaDetail fragmentMediaDetail, int tagPlay, FragmentListsner fragmentListsner) {
		this.mFragmentMediaDetail = fragmentMediaDetail;
		this.mTagPlay = tagPlay;
		this.mFragmentListsner = fragmentListsner;
	};

	/**
	 * An empty list shows the spinner and waits for allMediaDone; otherwise the adapter is filled
	 * at once.
	 */
	private void getLivesAll() {
		ArrayList<MediaBean> list = LiveUtils.getMedias();
		if (list.size() == 0) {
			loading(true);
		} else {
			loading(false);
			mMultiscreenAdapter.notifyDataSetChanged(list);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mVRoot == null) {
			mVRoot = inflater.inflate(R.layout.multiscreen, container, false);
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_enter_translate);
			initView();
			// Listeners are added before getLivesAll, so a load that ends after the empty check
			// still reaches the adapter; current cut images are applied first.
			LiveUtils.setListener(mLiveListener);
			LiveCutUtil.addListener(mLiveCutListener);
			mMultiscreenAdapter.notifyCutImage(LiveCutUtil.getLiveCutsOld(), LiveCutUtil.getLiveCutsNew());
			getLivesAll();
		}
		return mVRoot;
	}

	private void initView() {
		mBtnConfirm = (Button) mVRoot.findViewById(R.id.confirm);
		mVBack = mVRoot.findViewById(R.id.back);
		mBtnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 100 with isMuit set marks a multi-channel request; the ids go under
				// "mediabeanidlist" together with mTagPlay.
				BusContent busContent = new BusContent(100);
				busContent.tag = mTagPlay;
				busContent.isMuit = true;
				busContent.intent = new Intent().putExtra("mediabeanidlist", mMultiscreenAdapter.getSelelctedIdList());
				EventBus.getDefault().post(busContent);
				if (mFragmentListsner != null) {
					mFragmentListsner.remove();
				}
				getActivity().sendBroadcast(new Intent("com.privenor.muti"));
				isSendPlay = true;
			}
		});
		mVBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.removeFragment(FragmentMultiscreen.this, getActivity());

			}
		});
		lvMultiscreen = (ListView) mVRoot.findViewById(R.id.lv_multiscreen);
		mMultiscreenAdapter = new MultiscreenAdapter(getActivity());
		mMultiscreenAdapter.setSelectedPosition(0);
		lvMultiscreen.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		lvMultiscreen.setAdapter(mMultiscreenAdapter);
		lvMultiscreen.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mMultiscreenAdapter.setSelectedPosition(position);
				// With two rows picked the button shows, animating only if it was hidden; with one
				// or none it is hidden and its animation cleared.
				if (mMultiscreenAdapter.getSelelctedCount() > 1) {
					if (mBtnConfirm.getVisibility() == View.GONE) {
						mBtnConfirm.setVisibility(View.VISIBLE);
						mBtnConfirm.startAnimation(animation);
					}
				} else {
					mBtnConfirm.setVisibility(View.GONE);
					mBtnConfirm.clearAnimation();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		// Both the live listener and the live-cut listener added in onCreateView are removed here.
		LiveUtils.removeListener(mLiveListener);
		LiveCutUtil.removeListener(mLiveCutListener);
		// Cleared so a later onCreateView inflates and registers again.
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
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown");
		// Always false, which makes FragmentLive remove this overlay on back.
		return false;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		// Rows are redrawn on return only while the detail fragment reports that it is on top.
		if (mFragmentMediaDetail != null && mFragmentMediaDetail.isTop() && mMultiscreenAdapter != null) {
			mMultiscreenAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		// When opened from home, detaching without a confirm, for example via back, finishes the
		// whole activity; after a confirm the activity stays.
		Intent intent = getActivity().getIntent();
		boolean isMultisreenFromHome = intent.getBooleanExtra("multisreen_select_from_home", false);
		if(isMultisreenFromHome){
			if(!isSendPlay){
				getActivity().finish();				
			}
		}
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		Log.i(TAG, "onAttach");
		super.onAttach(activity);
	}
}
