/*
 * Shows a media item's serial numbers in a grid and reports which one the user picks. The view is
 * inflated once and kept in mVRoot until onDestroyView clears it, and initView hands the current
 * medias list and mSerial to SelectionsAdapter. setSerials swaps in a new list, and when there is
 * no network it uses the serials of finished downloads for mBean instead. A grid click reaches
 * SerialListener only when it picks a serial other than the current one.
 */
package com.privenor.fram;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.base.application.FragmentBase;
import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownUtil;
import com.base.download.DownloadManager;
import com.jalnotor.sdk.media.MediaBean;
import com.privenor.adapter.SelectionsAdapter;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class SelectionsFragment extends FragmentBase {
	private static final String TAG = "SelectionsFragment";
	private GridView gvSelections;
	private View mVRoot;
	private SelectionsAdapter adapter;
	private MediaBean mBean;
	private SerialListener serialListener;
	private List<Integer> medias = null;
	/**
	 * Currently selected serial, 1 until setSerial or a click changes it; it is passed to the
	 * adapter each time it changes.
	 */
	private int mSerial = 1;
	/**
	 * Buffer that getFinishMedia clears and refills, so a list it returned earlier changes on the
	 * next offline call.
	 */
	private List<Integer> mFinshSerials = new ArrayList<>();

	public SelectionsFragment() {

	}

	public SelectionsFragment(SerialListener serialListener, MediaBean mBean) {
		this.serialListener = serialListener;
		this.mBean = mBean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating only while mVRoot is null keeps the existing grid and adapter if the view is
		// requested again; after onDestroyView everything is rebuilt.
		if (mVRoot == null) {
			mVRoot = inflater.inflate(R.layout.selections, container, false);
			initView();
		}
		return mVRoot;
	}

	public void setSerials(List<Integer> medias) {
		// Reads the context from mVRoot, so this must run between onCreateView and onDestroyView.
		if (!DownUtil.isNetworkAvailable(mVRoot.getContext())) {
			// 没有网络时
			this.medias = getFinishMedia();
		} else {
			this.medias = medias;
		}
		// Before initView there is no adapter; the list is still kept in medias and given to the
		// adapter when it is created.
		if (adapter != null) {
			adapter.notifyDataSetChanged(this.medias);
		}
	}

	private void initView() {
		gvSelections = (GridView) mVRoot.findViewById(R.id.gv_selections);
		adapter = new SelectionsAdapter(getActivity(), medias, mBean);
		adapter.setSerial(mSerial);
		gvSelections.setAdapter(adapter);
		gvSelections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Ignores clicks when there is no listener or list yet, or when the position is
				// past the end of the list.
				if (serialListener != null && medias != null && position < medias.size()) {
					int serial = medias.get(position);

					// Example: medias [1, 2, 3] and mSerial 1; tapping position 2 gives serial 3,
					// so both adapter and listener get 3, while tapping position 0 changes
					// nothing.
					if (mSerial != serial) {
						mSerial = serial;
						adapter.setSerial(mSerial);
						serialListener.clickSerial(mSerial);
					}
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

	public interface SerialListener {
		void clickSerial(int serial);
	}

	/**
	 * Moves the selection from outside; unlike a grid click, the listener is not called.
	 */
	public void setSerial(int serial) {
		mSerial = serial;
		if (adapter != null) {
			adapter.setSerial(mSerial);
		}
	}

	private List<Integer> getFinishMedia() {

		if (mFinshSerials != null) {
			mFinshSerials.clear();
		}
		// Walks every finished download and collects the finished serials of those whose id equals
		// mBean's id, so mBean must be set; the no-argument constructor leaves it null.
		List<DlMedia> list = DownloadManager
				.getInstance().getDlMediasFinished();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id.equals(mBean.getId())) {
				List<DlBean> dlbeanList = DownloadManager
						.getInstance().getDlBeansFinished(list.get(i));
				if (list.size() > 0) {
					for (int j = 0; j < dlbeanList.size(); j++) {
						mFinshSerials.add(dlbeanList.get(j).serial);
					}
				}
			}
		}
		return mFinshSerials;
	}
}
