/*
 * Lets the user pick episodes of one media item and queue them for download at a chosen quality.
 * onCreateView builds the view once: it injects the layout, wires the clicks, sets up the quality
 * popup and a five-column grid backed by ProgramsAdapter, and fetches the detail on a background
 * thread when the provider has no serials yet. Two serial lists drive the screen.
 * mListSerialsToAdd holds the user's pending picks, and mListDownloading mirrors what
 * DownloadManager already holds for mBean. After each change the adapter gets the lists again and
 * checkBtn updates the footer. Confirming turns each pick into a UrlBean, hands the batch to
 * DownloadManager and finishes the activity.
 */
package com.quabera.ui.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
public class FragmentDownloadPrograms extends FragmentBase implements
		View.OnClickListener {
	private static final String TAG = "FragmentDownloadPrograms";

	// Root view kept for the fragment's life; while it is non-null, onCreateView skips setup and
	// returns it, and the background fetch and checkBtn use it as a liveness check.
	private View mVRoot = null;

	@ViewInject(R.id.dl_header)
	private RelativeLayout mVTop;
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

	@ViewInject(R.id.dl_grid)
	private GridView mGridView;

	@ViewInject(R.id.dl_footer_all)
	private TextView mTvAll;
	@ViewInject(R.id.dl_footer_ok)
	private TextView mTvOk;

	private MediaBean mBean = null;
	private Context mContext = null;
	private ProgramsAdapter mAdapter = null;

	// Serials ticked but not yet queued; item clicks on a serial already in mListDownloading never
	// add it here.
	private List<Integer> mListSerialsToAdd = new ArrayList<Integer>();
	// Serials DownloadManager already has for mBean; getListDownloading rebuilds this same list
	// object in place.
	private List<Integer> mListDownloading = new ArrayList<Integer>();

	// Replaced by Parameter.getQuality() in onCreateView and afterwards by the popup's choice when
	// it closes.
	private int mQuality = 3;
	private QualityPopup mQualityPopup = null;

	private DetailProvider mProvider = new DetailProvider();

	// Set while a detail fetch thread is running, so a second getDetail call starts no new thread.
	private boolean mIsDetailed = false;

	private int[] mQualityList;

	private DialogProgress mDialogProgress = null;

	/**
	 * Because Android will automatically instantiate this class when rebuilding
	 * the Fragment, there must be a nonparametric constructor.
	 */
	public FragmentDownloadPrograms() {
	}

	public FragmentDownloadPrograms(MediaBean bean, DetailProvider provider,
			Context context, int[] quality) {
		mBean = bean;
		// A null provider keeps the empty default, so onCreateView fetches the detail itself.
		if (provider != null) {
			mProvider = provider;
		}
		mContext = context;
		// Without a list the popup offers the levels 3, 2, 1 in that order.
		if (quality == null) {
			mQualityList = new int[] { 3, 2, 1 };
		} else {
			mQualityList = quality;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView, start");

		// Setup runs only on the first call; later calls reuse the retained view, so picks and
		// listeners survive.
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

			// 计算dp to px
			int heightPx = (int) mVRoot.getResources().getDimension(
					R.dimen.download_header_height);
			// The shorter display side sizes the grid in either orientation, e.g. a 1080x1920
			// screen gives 1080.
			int screenWidth = Math.min(mVRoot.getResources()
					.getDisplayMetrics().widthPixels, mVRoot.getResources()
					.getDisplayMetrics().heightPixels);

			mQualityPopup = new QualityPopup(mVTop, Gravity.TOP | Gravity.RIGHT,
					0, heightPx, screenWidth);
			mQualityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// The chosen quality is read only when the popup closes, and the arrow is
					// turned back down.
					mQuality = mQualityPopup.getQuality();
					mTvDefinition
							.setText(QualityPopup.getStringByQuality(mQuality));
					mImageArrow.setImageResource(R.drawable.homesetting_icon_down);
				}
			});
			mQualityPopup.setQualitys(mQualityList, mQuality);

			mAdapter = new ProgramsAdapter(mContext, mBean);

			mGridView.setAdapter(mAdapter);

			// The downloading list must be filled before checkBtn, which compares its size against
			// the serial count.
			getListDownloading();
			checkBtn();

			float scale = mContext.getResources().getDisplayMetrics().density;
			// The picture height is 50dp in pixels, rounded. With density 3 and a 1080 px screen
			// it comes to 150, the column width is 216, and rows sit 216 - 150 = 66 px apart.
			int picHeight = (int) (50 * scale + 0.5f);
			int vSpace = screenWidth / 5 - picHeight;
			mGridView.setColumnWidth(screenWidth / 5);
			mGridView.setNumColumns(5);
			mGridView.setVerticalSpacing(vSpace);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView,
						View view, int position, long id) {
					// The grid position maps to a serial through the provider's serialList, and a
					// tap toggles that serial in the pending picks.
					int serial = mProvider.serialList.get(position);
					if (!mListDownloading.contains(serial)) {
						if (mListSerialsToAdd.contains(serial)) {
							// The cast makes this remove the value rather than the element at that
							// index.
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

			// An empty serial list means there is nothing to show yet, so the detail is fetched
			// here.
			if (mProvider != null && mProvider.serialList != null
					&& mProvider.serialList.size() == 0) {
				getDetail();
			}
		}

		Log.i(TAG, "onCreateView, end");
		return mVRoot;
	}

	// The dialog is created on first use and reused; hiding before it exists does nothing.
	private void showLoading(boolean show) {
		if (show) {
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

	// Shows the loading dialog, then fetches up to 200 entries of detail for mBean. It parses the
	// URLs into mProvider through a Runnable posted on SWToast's handler and refreshes the adapter
	// there.
	private void getDetail() {
		showLoading(true);

		if (!mIsDetailed) {
			mIsDetailed = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					final MediaBean bean = MediaManager.detail(
							mBean.getColumnId(), mBean.getId(), 0, 200, null,
							Parameter.getLanguage());

					// Once mVRoot is gone, nothing is applied and mIsDetailed is left as it is.
					if (mVRoot != null) {
						if (bean != null) {
							mBean = bean;
							SWToast.getToast().getHandler().post(new Runnable() {
								@Override
								public void run() {
									DetailUtil.parseProvider(mProvider,
											mBean.getUrls(), 0, 1);
									mAdapter.setProvider(mProvider);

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


	/**
	 * Check button is available
	 */
	private void checkBtn() {
		// The OK button is unclickable with the plain label when nothing is picked. Otherwise its
		// label is the before-text, the count and the after-text, e.g. the count 3 for three
		// picks.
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
						+ mContext.getResources().getString(
								R.string.download_confirm_download_after));
			}

			// The All label switches to its cancel text when picks plus downloads cover every
			// serial, e.g. 10 serials with 4 downloading and 6 picked. When every serial is
			// already downloading, All is greyed out.
			if (mListSerialsToAdd.size() > 0
					&& mProvider.serialList.size() == mListSerialsToAdd.size()
							+ mListDownloading.size()) {
				mTvAll.setText(getResources().getString(
						R.string.download_selected_all_cancal));
				mTvAll.setTextColor(mContext.getResources().getColor(
						R.color.text_color));
			} else {
				mTvAll.setText(getResources().getString(
						R.string.download_selected_all));

				if (mProvider != null && mListDownloading != null) {
					if (mProvider.serialList != null
							&& mProvider.serialList.size() == mListDownloading
									.size()) {
						mTvAll.setTextColor(mContext.getResources().getColor(
								R.color.download_title_unfocuse));
					} else {
						mTvAll.setTextColor(mContext.getResources().getColor(
								R.color.text_color));
					}
				} else {
					mTvAll.setTextColor(mContext.getResources().getColor(
							R.color.text_color));
				}
			}
		}
	}

	@Override
	public void onResume() {
		// Each time the fragment resumes, the downloading list is reloaded from DownloadManager
		// and pushed to the adapter along with the provider.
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
		Intent intent = null;
		switch (v.getId()) {
		case R.id.dl_footer_all:
			if (mProvider != null) {
				// Uses the same full-coverage test as checkBtn. When it holds, the picks are
				// cleared; otherwise each serial that is neither downloading nor picked is added,
				// so no serial appears twice.
				if (mListSerialsToAdd.size() > 0
						&& mProvider.serialList.size() == mListSerialsToAdd
								.size() + mListDownloading.size()) {
					mListSerialsToAdd.clear();
				} else {
					for (int serial : mProvider.serialList) {
						if (!mListDownloading.contains(serial)
								&& !mListSerialsToAdd.contains(serial)) {
							mListSerialsToAdd.add(serial);
						}
					}
				}
			}

			mAdapter.setSelected(mListSerialsToAdd);
			checkBtn();
			break;
		case R.id.dl_footer_ok:
			if (mListSerialsToAdd.size() > 0) {
				List<UrlBean> list = new ArrayList<UrlBean>();
				// Each pick is resolved at mQuality, and serials with no matching UrlBean are
				// skipped. If none resolve, nothing is queued and the screen stays open.
				for (int i = 0; i < mListSerialsToAdd.size(); i++) {
					UrlBean urlBean = DetailUtil.getUrlBean(mProvider,
							mListSerialsToAdd.get(i), mQuality);
					if (urlBean != null) {
						list.add(urlBean);
					}
				}
				if (list != null && list.size() > 0) {
					DownloadManager.getInstance().downloadMedia(mBean, list);

					// Reloading before clearing the picks lets the adapter show the newly queued
					// serials as downloading.
					getListDownloading();

					mListSerialsToAdd.clear();

					mAdapter.setSelected(mListSerialsToAdd);
					mAdapter.setDownloading(mListDownloading);
					checkBtn();
					getActivity().finish();
				}
			}
			break;
		case R.id.dl_header_image:
			getActivity().finish();
			break;
		case R.id.dl_header_text:
			intent = new Intent(getActivity(), ActivityDownload.class);
			startActivity(intent);
			break;
		case R.id.dl_header_definition:
		// The label and the arrow both toggle the popup, and the arrow icon tracks whether it is
		// open.
		case R.id.dl_header_arrow: {
			if (mQualityPopup.isShowing()) {
				mImageArrow.setImageResource(R.drawable.homesetting_icon_down);
				mQualityPopup.dismiss();
			} else {
				mQualityPopup.show();
				mImageArrow.setImageResource(R.drawable.homesetting_icon_up);
			}
		}
			break;
		case R.id.dl_header_delete:
			getActivity().finish();
			break;
		}
	}

	// Clears and refills the existing list, so the object handed to the adapter through
	// setDownloading stays current. A serial that appears in several DlBeans is added once.
	private void getListDownloading() {
		mListDownloading.clear();
		DlMedia dlMedia = new DlMedia(mBean);
		List<DlBean> list = DownloadManager.getInstance().getDlBeans(dlMedia);
		if (list != null && !list.isEmpty()) {
			for (DlBean dlBean : list) {
				if (!mListDownloading.contains(dlBean.serial)) {
					mListDownloading.add(dlBean.serial);
				}
			}
		}
	}
}
