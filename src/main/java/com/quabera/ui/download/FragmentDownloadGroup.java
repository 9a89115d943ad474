/*
 * Shows an episode grid for a series so the user can pick several serial numbers and one quality,
 * then queue them together through DownloadManager. Serials that DownloadManager already holds for
 * this media go into mListDownloading and cannot be picked, while picked serials build up in
 * mListSerialsToAdd. checkBtn restyles the confirm and select-all footer after each change.
 * mQuality starts from the global setting and is replaced whenever the quality popup closes. When
 * the provider has no serials yet, getDetail fetches the media on a background thread and hands
 * the parsed provider to the adapter on the handler's thread.
 */
package com.quabera.ui.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

@SuppressLint({ "UseSparseArrays", "InflateParams", "ValidFragment" })
public class FragmentDownloadGroup extends FragmentBase implements
		View.OnClickListener {
	private View mVRoot = null;
	private MediaBean mBean = null;
	private Context mContext = null;
	@ViewInject(R.id.dl_header)
	private RelativeLayout mVTop;
	@ViewInject(R.id.dl_grid)
	private GridView mGridView;
	@ViewInject(R.id.dl_header_image)
	private ImageView mImageChcheManager;
	@ViewInject(R.id.dl_header_text)
	private TextView mTvChcheManager;
	@ViewInject(R.id.dl_header_arrow)
	private ImageView mImageArrow;
	@ViewInject(R.id.dl_header_definition)
	private TextView mTvDefinition;
	@ViewInject(R.id.dl_header_delete)
	private ImageView mImageDelete;
	@ViewInject(R.id.dl_footer_all)
	private TextView mTvAll;
	@ViewInject(R.id.dl_footer_ok)
	private TextView mTvOk;
	private GroupAdapter mAdapter = null;
	// Serials selected but not yet queued; taps and select-all add only serials that are not in
	// mListDownloading.
	private List<Integer> mListSerialsToAdd = new ArrayList<Integer>();
	// Distinct serials that DownloadManager already holds for this media, rebuilt by
	// getListDownloading.
	private List<Integer> mListDownloading = new ArrayList<Integer>();
	// Quality code applied to every selected serial at confirm time; it is overwritten from the
	// global setting in onCreateView and from the popup when it is dismissed.
	private int mQuality = 3;
	private QualityPopup mQualityPopup = null;
	
	private int[] mQualityList;

	private DetailProvider mProvider = new DetailProvider();
	private boolean mIsDetailed = false;
	private DialogProgress mDialogProgress = null;

	public FragmentDownloadGroup() {

	}

	// A null provider keeps the empty default, and a null quality list falls back to three codes
	// that are offered in the popup.
	public FragmentDownloadGroup(MediaBean media, DetailProvider provider,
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
		// The view is inflated only once; later calls return the same root without rebuilding the
		// listeners, popup or adapter.
		if (mVRoot == null) {
			mVRoot = inflater.inflate(R.layout.download_programs_grid, null);
			ViewUtils.inject(this, mVRoot);

			mImageChcheManager.setOnClickListener(this);
			mTvChcheManager.setOnClickListener(this);
			mImageArrow.setOnClickListener(this);
			mTvDefinition.setOnClickListener(this);
			mImageDelete.setOnClickListener(this);
			mTvAll.setOnClickListener(this);
			mTvOk.setOnClickListener(this);

			mQuality = Parameter.getQuality();
			mTvDefinition.setText(QualityPopup.getStringByQuality(mQuality));

			// The popup is offset below the header by the header's height and sized to the shorter
			// screen edge, so it fits in either orientation.
			int height = (int) mVRoot.getResources().getDimension(
					R.dimen.download_header_height);
			int width = Math.min(mVRoot.getResources().getDisplayMetrics().widthPixels,	
					mVRoot.getResources().getDisplayMetrics().heightPixels);
			mQualityPopup = new QualityPopup(mVTop, Gravity.RIGHT | Gravity.TOP,
					0, height, width);
			mQualityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mQuality = mQualityPopup.getQuality();
					mTvDefinition.setText(QualityPopup
							.getStringByQuality(mQuality));
					mImageArrow.setImageResource(R.drawable.homesetting_icon_down);
				}
			});
			mQualityPopup.setQualitys(mQualityList, mQuality);
			mAdapter = new GroupAdapter(mContext, mBean);
			mGridView.setAdapter(mAdapter);
			getListDownloading();
			checkBtn();

			// Density converts 50dp to pixels with rounding, so a density of 2.0 gives 100 px.
			// Columns take a fifth of the shorter edge, and vertical spacing is that width minus
			// the pixels: on a 1080 px edge, columns are 216 px and spacing is 116 px.
			float dimensionPixelSize  = mContext.getResources()  
                    .getDisplayMetrics().density;
			int horSpacing = (int) (50f * dimensionPixelSize  + 0.5f);
			int verSpacing = width / 5 - horSpacing;
			mGridView.setColumnWidth(width / 5);
			mGridView.setNumColumns(5);
			mGridView.setVerticalSpacing(verSpacing);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The grid position indexes mProvider.serialList, and a tap toggles that
					// serial in or out of the selection.
					int serial = mProvider.serialList.get(position);
					if (!mListDownloading.contains(serial)) {
						if (mListSerialsToAdd.contains(serial)) {
							// The cast to Integer makes remove(Object) drop the value, not the
							// element at that index.
							mListSerialsToAdd.remove((Integer) serial);
						} else {
							mListSerialsToAdd.add(serial);
						}
						mAdapter.setSelected(mListSerialsToAdd);
						checkBtn();
					} else {
						SWToast.getToast().toast(
								mContext.getResources().getString(
										R.string.download_selected_downloaded),
								false);
					}
				}
			});
			mAdapter.setDownloading(mListDownloading);
			mAdapter.setProvider(mProvider);
			// No serials are known yet, so the detail fetch fills the provider.
			if (mProvider.serialList.size() == 0) {
				getDetail();
			}
		}
		return mVRoot;
	}

	// Creates the dialog lazily on first show and reuses it after that; hiding before any show
	// does nothing.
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

	// Shows the spinner, then fetches the full media on a new thread. A non-null result replaces
	// mBean and is parsed into mProvider on SWToast's handler thread before the adapter receives
	// it. The spinner shows even when a fetch is already running, but no second thread starts.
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
							SWToast.getToast().getHandler()
									.post(new Runnable() {
										@Override
										public void run() {
											DetailUtil.parseProvider(mProvider, mBean.getUrls(), 0, 1);
											mAdapter.setProvider(mProvider);
										}
									});
						} else {
							SWToast.getToast().toast(
									R.string.weilive_detail_fail, true);
						}
						showLoading(false);
						mIsDetailed = false;
					}
				}
			}).start();
		}
	}

	// Confirm is disabled and greyed when nothing is selected; otherwise its label puts the count
	// between two strings, so three picks give the before text, then 3, then the after text.
	private void checkBtn() {
		if (mVRoot != null) {
			if (mListSerialsToAdd.size() == 0) {
				mTvOk.setClickable(false);
				mTvOk.setText(mContext.getResources().getString(
						R.string.download_confirm_download));
				mTvOk.setTextColor(mContext.getResources().getColor(
						R.color.download_title_unfocuse));
			} else {
				mTvOk.setClickable(true);
				mTvOk.setTextColor(mContext.getResources().getColor(
						R.color.text_color));
				mTvOk.setText(mContext.getResources().getString(
						R.string.download_confirm_download_before)
						+ mListSerialsToAdd.size()
						+ mContext
								.getResources()
								.getString(
										R.string.download_confirm_download_after));
			}
			// Every serial that is not already downloading is selected, so select-all turns into
			// cancel-all: with 10 serials and 4 downloading, 6 picks reach this branch.
			if (mListSerialsToAdd.size() > 0
					&& mProvider.serialList.size() == mListSerialsToAdd.size()
							+ mListDownloading.size()) {
				mTvAll.setText(getResources().getString(
						R.string.download_selected_all_cancal));
				mTvAll.setTextColor(mContext.getResources()
						.getColor(R.color.text_color));
			} else {
				mTvAll.setText(getResources().getString(
						R.string.download_selected_all));
				// Greyed when every serial is already downloading, since select-all then has
				// nothing to add.
				if (mProvider.serialList.size() == mListDownloading.size()) {
					mTvAll.setTextColor(mContext.getResources().getColor(
							R.color.download_title_unfocuse));
				} else {
					mTvAll.setTextColor(mContext.getResources().getColor(
							R.color.text_color));
				}
			}
		}
	}

	@Override
	public void onResume() {
		// Refreshes the downloading set and footer on each resume and gives the adapter the
		// current provider and downloading list.
		if (!isDetached()) {
			getListDownloading();
			checkBtn();
			if (mAdapter != null) {
				mAdapter.setProvider(mProvider);
				mAdapter.setDownloading(mListDownloading);
			}
			super.onResume();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dl_footer_all: {
			// Uses the same all-selected test as checkBtn, so the button clears the selection when
			// its label reads cancel, and otherwise adds every serial that is neither downloading
			// nor picked.
			if (mListSerialsToAdd.size() > 0
					&& mProvider.serialList.size() == mListSerialsToAdd.size()
							+ mListDownloading.size()) {
				mListSerialsToAdd.clear();
			} else {
				for (Integer serial : mProvider.serialList) {
					if (!mListDownloading.contains(serial)) {
						if (!mListSerialsToAdd.contains(serial)) {
							mListSerialsToAdd.add(serial);
						}
					}
				}
			}
			mAdapter.setSelected(mListSerialsToAdd);
			checkBtn();
			break;
		}
		case R.id.dl_footer_ok: {
			if (mListSerialsToAdd.size() > 0) {
				List<UrlBean> listUrls = new ArrayList<UrlBean>();
				for (int i = 0; i < mListSerialsToAdd.size(); i++) {
					// Serials with no URL for mQuality are dropped; if none remain, nothing is
					// queued and the screen stays open with its selection kept.
					UrlBean urlBean = DetailUtil.getUrlBean(mProvider, mListSerialsToAdd.get(i), mQuality);
					if (urlBean != null) {
						listUrls.add(urlBean);
					}
				}
				if (listUrls != null && listUrls.size() > 0) {
					DownloadManager.getInstance().downloadMedia(mBean,
							listUrls);
					// The downloading set is re-read after queueing and the selection is cleared
					// before the screen closes.
					getListDownloading();
					mListSerialsToAdd.clear();
					mAdapter.setSelected(mListSerialsToAdd);
					mAdapter.setDownloading(mListDownloading);
					checkBtn();
					getActivity().finish();
				}
			}
			break;
		}
		case R.id.dl_header_image: {
			getActivity().finish();
			break;
		}
		case R.id.dl_header_text: {
			Intent intent = new Intent(getActivity(), ActivityDownload.class);
			startActivity(intent);
			break;
		}
		case R.id.dl_header_definition:
		// Either header control toggles the popup; on dismiss, its listener also resets the arrow
		// and takes the chosen quality.
		case R.id.dl_header_arrow: {
			if (mQualityPopup.isShowing()) {
				mImageArrow.setImageResource(R.drawable.homesetting_icon_down);
				mQualityPopup.dismiss();
			} else {
				mQualityPopup.show();
				mImageArrow.setImageResource(R.drawable.homesetting_icon_up);
			}
			break;
		}
		// The delete icon only closes the screen.
		case R.id.dl_header_delete: {
			getActivity().finish();
			break;
		}
		default:
			break;
		}
	}

	// Clears and rebuilds the list from DownloadManager, keeping each serial once even when
	// several entries share it; a null or empty result leaves the list empty.
	private void getListDownloading() {
		mListDownloading.clear();
		List<DlBean> downloadings = DownloadManager.getInstance().getDlBeans(
				new DlMedia(mBean));
		if (downloadings != null && !downloadings.isEmpty()) {
			for (DlBean dl : downloadings) {
				if (!mListDownloading.contains(dl.serial)) {
					mListDownloading.add(dl.serial);
				}
			}
		}
	}
}
