/*
 * Hosts the player screen: onCreate reads the MediaBean and an optional resume position from the
 * launching Intent, builds a FragmentMediaDetail from them and adds it into the container view.
 * The fragment gets mPlayerNeedClose, whose close callback removes the fragment and finishes this
 * activity.
 */
package com.quabera.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.base.application.ActivityBase;
import com.jalnotor.sdk.media.MediaBean;
import com.privenor.niceplay.FragmentMediaDetail;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.PlayerNeedClose;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

/**
 * 播放类
 */
public class MediaPlayerActivity extends ActivityBase
{
	private static final String TAG = "MediaPlayerActivity";
	private MediaBean bean;
	private FragmentMediaDetail mFragmentMediaDetail = null;
	/**
	 * Extra key under which both collect fragments put the MediaBean.
	 */
	public static final String MEDIABEAN = "mediabean";
	public static final String LASTSECOND = "lastSec";
	private PlayerNeedClose mPlayerNeedClose = new PlayerNeedClose()
	{
		@Override
		public void close(FragmentMediaDetail fragmentMediaDetail)
		{
			// Only the first close removes the fragment and finishes; later calls find the field
			// null and do nothing.
			if (mFragmentMediaDetail != null)
			{
				MainActivity.removeFragment(mFragmentMediaDetail,
						MediaPlayerActivity.this);
				mFragmentMediaDetail = null;
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uhd_mediaplayer_activity);
		// Keeps the screen on while this window is visible during playback.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = getIntent();
		bean = (MediaBean) intent.getExtras().getSerializable(MEDIABEAN);
		// The resume position defaults to 0 when absent and is narrowed to int for the fragment
		// constructor.
		long mLastSec = intent.getLongExtra(LASTSECOND, 0);
		mFragmentMediaDetail = new FragmentMediaDetail(mPlayerNeedClose, bean,
				0, (int) mLastSec, 0);
		mFragmentMediaDetail.setmIsSendDetail(true);
		MainActivity.addFragment(R.id.container, mFragmentMediaDetail, this);
		Log.i(TAG, "onCreate, end");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mFragmentMediaDetail.setIsTop(true);

	}

	@Override
	protected void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
