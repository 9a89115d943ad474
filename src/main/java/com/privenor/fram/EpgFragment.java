/*
 * Lists a channel's programme guide and acts on a tapped entry by comparing its times with the
 * clock from SoapClient.getOcsUtcMs(). An entry that ended more than TIME_OFFSET ago is posted as
 * a catch-up play request. An entry that has started plays the channel's live media. A future
 * entry toggles a reservation stored through LiveOrderUtil. Play requests go out on the EventBus
 * as a BusContent with action 1 and the tag passed to setData. setData may be called before or
 * after the view exists, because initView builds the adapter from whatever it has stored.
 */
package com.privenor.fram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.application.FragmentBase;
import com.base.eventbus.BusContent;
import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.liveorder.LiveOrderData;
import com.jalnotor.sdk.liveorder.LiveOrderUtil;
import com.jalnotor.sdk.liveorder.OrderChangeBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.privenor.adapter.ProgrammeAdapter;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class EpgFragment extends FragmentBase {
	private static final String TAG = "EpgFragment";

	private View mVRoot = null;
	// 节目单
	private ListView lvEpg;
	public ProgrammeAdapter programmeAdapter;
	private ArrayList<EPGBean> epgs;
	private MediaBean mMediaBean;
	/**
	 * Copied into BusContent.tag on every play request this fragment posts.
	 */
	private int mTagPlay;
	// 回调对象实例
	private FragmentListsner mFragmentListsner = null;

	/**
	 * One minute in milliseconds of grace after a programme's end during which it still counts as
	 * live. For an end of 20:00:00, a tap at 20:00:30 plays live, while one at 20:01:01 starts
	 * catch-up.
	 */
	public static final int TIME_OFFSET = 60 * 1000;

	public EpgFragment() {
	}

	/**
	 * The listener's remove() is called when a catch-up entry is chosen.
	 */
	public EpgFragment(FragmentListsner fragmentListsner) {

		mFragmentListsner = fragmentListsner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mVRoot == null) {
			mVRoot = inflater.inflate(R.layout.epg, container, false);
			initView();
		}
		return mVRoot;
	}

	private void initView() {

		lvEpg = (ListView) mVRoot.findViewById(R.id.lv_epg);

		// The adapter receives the list and media stored so far; later setData calls hand it new
		// data through notifyDataSetChanged(epgs, bean).
		programmeAdapter = new ProgrammeAdapter(getActivity(), epgs, mMediaBean);
		lvEpg.setAdapter(programmeAdapter);
		lvEpg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Taps on positions beyond the current list are ignored.
				if (epgs != null && pos < epgs.size()) {
					if (SoapClient.getOcsUtcMs() > epgs.get(pos).getEndUtcMs()
							+ TIME_OFFSET) {// 回看
						postEventBus(epgs.get(pos));
						mFragmentListsner.remove();
						programmeAdapter.setSelectedPosition(pos);

					} else if (SoapClient.getOcsUtcMs() >= epgs.get(pos)
							.getUtcMs()) {// 直播

						// A live entry plays the channel media itself, not the tapped guide entry.
						postEventBus(mMediaBean);
						programmeAdapter.setSelectedPosition(pos);

					} else {// 预约
						// A reservation needs the channel's identity, so without a media bean the
						// tap does nothing.
						if (mMediaBean != null) {

							LiveOrderData data = new LiveOrderData();
							data.setId(mMediaBean.getId());
							data.setColumnId(mMediaBean.getColumnId());
							data.setMeta(mMediaBean.getMeta());
							data.setMediaName(mMediaBean.getTitle());
							data.setEpgBeanStartUtc(epgs.get(pos).getUtcMs());
							data.setEpgBeanTitle(epgs.get(pos).getTitle());
							data.setImageUrl(mMediaBean.getImage());
							startOrder(data);
							programmeAdapter.notifyDataSetChanged();
						}
					}

				}
			}
		});
		programmeAdapter.notifyDataSetChanged();
	}

	/**
	 * Toggles a reservation. It loads the saved list, finds a matching entry by equals, and makes
	 * sure an id is recorded for this channel and start time. It then removes the match or appends
	 * the new entry, saves the list and announces the change.
	 */
	protected void startOrder(LiveOrderData mData) {
		ArrayList<LiveOrderData> lists = (ArrayList<LiveOrderData>) LiveOrderUtil
				.getList(getActivity());
		if (lists == null) {
			lists = new ArrayList<LiveOrderData>();
		}

		int postion = 0;
		boolean isOrder = false;
		if (lists != null && lists.size() > 0) {

			// The first entry equal to mData marks the reservation as existing, and its index is
			// kept for removal.
			for (int i = 0; i < lists.size(); i++) {
				if (lists.get(i).equals(mData)) {
					postion = i;
					isOrder = true;
					break;

				}
			}

		}

		// -1 means no number is bound to this id and start time yet. The stored counter is then
		// incremented, saved and bound to the key, so a counter of 7 yields epgId 8 and the
		// counter becomes 8.
		int epgId = LiveOrderUtil.getEpgID(getActivity(),
				mData.getId() + mData.getEpgBeanStartUtc());
		if (epgId == -1) {
			int order = LiveOrderUtil.getOrderId(getActivity());
			epgId = order + 1;
			LiveOrderUtil.saveOrderId(getActivity(), epgId);

			LiveOrderUtil.saveEpgID(getActivity(),
					mData.getId() + mData.getEpgBeanStartUtc(), epgId);
		}
		Log.i("test", "epgID " + epgId);
		// 反注册
		if (isOrder) {
			lists.remove(postion);
		} else {
			// 注册
			lists.add(mData);
		}
		LiveOrderUtil.saveList(getActivity(), lists);
		// Posted only after the list is saved, telling subscribers that reservations changed.
		EventBus.getDefault().post(new OrderChangeBean());
	}

	/**
	 * Catch-up request carrying both the chosen guide entry and the channel media; unlike the live
	 * variant, it sets no DetailProvider.
	 */
	public void postEventBus(EPGBean epgBean) {
		BusContent busContent = new BusContent();
		busContent.intent = new Intent().putExtra("epgbean", epgBean)
				.putExtra("mediabean", mMediaBean);
		busContent.action = 1;
		busContent.tag = mTagPlay;
		EventBus.getDefault().post(busContent);
	}

	public void postEventBus(MediaBean mediaBean) {
		if (mediaBean != null) {
			// Before posting, the media's URLs are parsed into a new DetailProvider and installed
			// on the DetailManager singleton. A null bean posts nothing.
			DetailProvider mDetailProvider = new DetailProvider();
			// 绑定播放数据
			DetailUtil.parseProvider(mDetailProvider, mediaBean.getUrls(), 0,
					1);
			// 设置媒体数据MediaProvoder
			DetailManager.getInstance().setDetailProvider(mDetailProvider);

			BusContent busContent = new BusContent();
			busContent.intent = new Intent().putExtra("mediabean", mediaBean);
			busContent.action = 1;
			busContent.tag = mTagPlay;
			EventBus.getDefault().post(busContent);
		}
	}

	public void setData(ArrayList<EPGBean> epgs, MediaBean mediaBean,
			int tagPlay) {

		// A null list is replaced by an empty one, so the adapter and the click handler get a list
		// once setData has run.
		this.epgs = (epgs == null) ? new ArrayList<EPGBean>() : epgs;
		this.mMediaBean = mediaBean;
		this.mTagPlay = tagPlay;
		// The adapter is null until initView runs; it then picks up the stored fields itself.
		if (programmeAdapter != null) {
			programmeAdapter.notifyDataSetChanged(this.epgs, mediaBean);
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		// Clearing the root makes the next onCreateView inflate again and run initView, which
		// builds a new adapter and click listener.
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
		return false;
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
}
