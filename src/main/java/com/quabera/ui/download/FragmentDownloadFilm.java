/*
 * Shows a single-title download popup that lists the quality options and, on a tap, queues one
 * download of the media at the chosen quality through the shared DownloadManager. onCreateView
 * builds the list once and marks the title as added if DownloadManager already holds entries for
 * it. When the provider has no URLs yet, it fetches detail on a background thread, and the parsed
 * result is put into the provider on SWToast's handler thread so later taps can pick a URL.
 * onResume re-reads the added state, and a tap made before any URLs exist only shows a toast and
 * retries the fetch.
 */
package com.quabera.ui.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownloadManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.base.widget.QualityPopup;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.me.ui.ActivityDownload;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单剧集下载界面
 * 
 */
public class FragmentDownloadFilm extends FragmentBase implements
		View.OnClickListener {
	
	private static final String TAG = "FragmentDownloadFilm";
	private View mVRoot = null;
	private MediaBean mBean = null;
	private Context mContext = null;
	@ViewInject(R.id.dl_header_image_popup)
	private ImageView mImageChcheManager;
	@ViewInject(R.id.dl_header_text_popup)
	private TextView mTvChcheManager;
	@ViewInject(R.id.dl_popup_list)
	private ListView mListView;
	private List<String> mList = new ArrayList<String>();
	/**
	 * True once DownloadManager holds entries for this media or a tap here has queued one; while
	 * it is true, taps only show a toast and close the screen.
	 */
	private boolean mDownloadAdded = false;
	private FilmAdapter mAdapter = null;
	private DetailProvider mProvider = new DetailProvider();
	/**
	 * Stops a second detail thread from starting while one is running; it is set before the thread
	 * starts and cleared when that thread finishes.
	 */
	private boolean mIsDetailed = false;
	private DialogProgress mDialogProgress = null;
	
    /**
     * Quality codes shown as rows, in row order, so a row's position indexes this array.
     */
    private int[] mQualityList;

	public FragmentDownloadFilm() {

	}
	
	/**
	 * Media and quality codes arrive here rather than as arguments, so an instance the system
	 * recreates through the no-arg constructor has a null mBean, which onCreateView handles. A
	 * null provider keeps the empty default, and a null list falls back to three codes.
	 */
	public FragmentDownloadFilm(MediaBean media, DetailProvider provider,
			Context context, int[] qualityList) {
		mBean = media;
		if (provider != null) {
			mProvider = provider;
		}
		mContext = context;
		if (qualityList == null){
    		this.mQualityList = new int[] { 3, 2, 1 };
    	}else{
    		this.mQualityList = qualityList;	
    	}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mBean == null) {
			// Recreated by the system without its media, so there is nothing to show.
			getActivity().finish();
			return null;
		}
		// The view is inflated only once, and later calls return the same root, so listeners and
		// the adapter are not rebuilt.
		if (mVRoot == null) {
			mVRoot = inflater.inflate(R.layout.download_popup_list, null);
			ViewUtils.inject(this, mVRoot);
			mImageChcheManager.setOnClickListener(this);
			mTvChcheManager.setOnClickListener(this);
			List<DlBean> listDl = DownloadManager.getInstance().getDlBeans(
					new DlMedia(mBean));
			if (listDl != null && !listDl.isEmpty()) {
				mDownloadAdded = true;
			}
			// Position of the row whose code equals the global quality setting, which stays 0 if
			// none match: a setting of 4 against {3, 2, 1} highlights row 0.
			int currentChoise = 0;
			for (int i = 0; i < mQualityList.length; i++) {
				mList.add(mContext.getResources().getString(
						QualityPopup.getStringByQuality(mQualityList[i])));
				if (Parameter.getQuality() == mQualityList[i]) {
					currentChoise = i;
				}
			}
			Log.i(TAG,  "qualityPos : " + currentChoise);
			mAdapter = new FilmAdapter(mList, mContext, mDownloadAdded,
					currentChoise);
			mListView.setAdapter(mAdapter);

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// No URLs have been parsed yet, so nothing can be queued; the fetch restarts
					// only if none is already running.
					if (mProvider.urlBeanList.size() == 0) {
						SWToast.getToast().toast(
								getString(R.string.download_getting_detail),
								false);
						if (!mIsDetailed){
							getDetail();
						}
					} else {
						if (!mDownloadAdded) { // 未添加过
							mDownloadAdded = true;
							int quality = 0;
							// Quality stays 0 when the position is outside the code list.
							if (position < mQualityList.length){
								quality = mQualityList[position];  
							}
							Log.i(TAG,  "selected : " + quality + " position : " + position);
							mAdapter.setQualityPos(position);
							mAdapter.setSelected(mDownloadAdded);  
							List<UrlBean> urls = new ArrayList<UrlBean>();
							// Takes the first URL whose quality equals the chosen code and
							// otherwise falls back to the first URL of any quality, so a download
							// is queued whenever the list is non-empty.
							for (int i = 0; i < mProvider.urlBeanList.size(); i++) {
								if (quality == mProvider.urlBeanList.get(i)
										.getQuality()) {
									urls.add(mProvider.urlBeanList.get(i));
									break;
								}
							}
							if (urls.size() == 0) {
								urls.add(mProvider.urlBeanList.get(0));
							}
							DownloadManager.getInstance().downloadMedia(mBean,
									urls);
						} else {
							SWToast.getToast().toast(
									getString(R.string.download_selected_downloaded),
									false);
						}
						// The activity closes both after queueing and after the already-downloaded
						// toast.
						getActivity().finish();
					}
				}
			});
			if (mProvider.urlBeanList.size() == 0) {
				getDetail();
			}
		}
		return mVRoot;
	}

	/**
	 * Creates the dialog lazily on first show and reuses it after that; hiding before any show
	 * does nothing.
	 */
	private void showLoading(boolean isShow) {
		if (isShow) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(getActivity(), "",
						true, true, R.anim.highlight_spinner, null);
				mDialogProgress
						.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText("");
			}
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null) {
				mDialogProgress.dismiss();
			}
		}
	}

	@Override
	public void onResume() {
		if (mBean == null) {
			super.onResume();
			return;
		}
		if (!isDetached()) {
			List<DlBean> listDl = DownloadManager.getInstance().getDlBeans(
					new DlMedia(mBean));
			// Recomputed on every resume so the flag follows DownloadManager's current entries for
			// this media, and it is cleared if they are gone.
			if (listDl != null && !listDl.isEmpty()) {
				mDownloadAdded = true;
			} else {
				mDownloadAdded = false;
			}
			mAdapter.setSelected(mDownloadAdded);
			super.onResume();
		}
	}

	/**
	 * Shows the spinner, then fetches the full media on a new thread. A non-null result replaces
	 * mBean and is parsed into mProvider by a runnable posted to SWToast's handler, which then
	 * refreshes the adapter. The spinner is shown even when a fetch is already running, but no
	 * second thread starts.
	 */
	private void getDetail() {
		showLoading(true);
		if (!mIsDetailed){
			mIsDetailed = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					MediaBean media = MediaManager.detail(mBean.getColumnId(),
							mBean.getId(), 0, 200, null, Parameter.getLanguage());
					if (mVRoot != null){
						if (media != null) {
							mBean = media;
							SWToast.getToast().getHandler().post(new Runnable() {
								@Override
								public void run() {
									DetailUtil.parseProvider(mProvider, mBean.getUrls(), 0, 1);
									mAdapter.notifyDataSetChanged();
								}
							});
						} else {
							SWToast.getToast().toast(R.string.weilive_detail_fail, true);
						}
						showLoading(false);
						mIsDetailed = false;
					}
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		// The header image closes the screen, and the header text opens ActivityDownload.
		switch (v.getId()) {
		case R.id.dl_header_image_popup:
		{
			getActivity().finish();
			break;
		}
		case R.id.dl_header_text_popup:
		{
			Intent intent = new Intent(getActivity(), ActivityDownload.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
}
