/*
 * Reads a MediaBean from the launching Intent and works out a quality list, highest first. It then
 * hosts one of three download fragments, chosen by the bean's meta value. Qualities come from the
 * bean's URLs, narrowed to the current serial when there is one. A quality of 0 switches to a
 * fixed list, and no URLs at all gives the default {3, 2, 1}. An unknown meta value, or a missing
 * bean, shows an error toast and closes the activity. onDestroy removes and destroys whichever
 * fragment was created.
 */
package com.quabera.ui.download;

import android.os.Bundle;
import android.util.Log;

import com.base.application.ActivityBase;
import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.util.SWToast;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.Arrays;

public class DownloadSelectionAcitivty extends ActivityBase {
	private static final String TAG = "DownloadSelectionAcitivty";
	public static final String MEDIABEAN = "MediaBean";
	private MediaBean mMediaBean = null;
	private DetailProvider mProvider = null;
	private FragmentDownloadFilm mFragmentDownloadFilm = null;
	private FragmentDownloadGroup mFragmentDownloadGroup = null;
	private FragmentDownloadPrograms mFragmentDownloadPrograms = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate start");
		setContentView(R.layout.activity_download);
		ViewUtils.inject(this);

		mMediaBean = (MediaBean) getIntent().getExtras().getSerializable(
				MEDIABEAN);

		if (null == mMediaBean) {
			Log.e(TAG, "onCreate null == mMediaBean");
			SWToast.getToast().toast(
					getString(R.string.download_selected_media_error), false);
			finish();
			return;
		} else {

			int[] mQualityList = null;

			ArrayList<UrlBean> urlsList = mMediaBean.getUrls();
			if (urlsList != null && urlsList.size() > 0) {
				ArrayList<UrlBean> mUrlsOlnyList = new ArrayList<UrlBean>();
				// A serial of 1 or more keeps only that episode's URLs. Otherwise the same list
				// object is used without filtering.
				if (mMediaBean.getCurSerial() >= 1) {
					for (UrlBean urlBean : urlsList) {
						if (mMediaBean.getCurSerial() == urlBean.getSerial()) {
							mUrlsOlnyList.add(urlBean);
						}
					}
				} else {
					mUrlsOlnyList = urlsList;
				}

				int i = 0;
				boolean isHasAuto = false;
				// Quality 0 marks an automatic entry; finding one is enough to stop the scan.
				for (i = 0; i < mUrlsOlnyList.size(); i++) {
					if (mUrlsOlnyList.get(i).getQuality() == 0) {
						Log.i(TAG, "has auto Quality ");
						isHasAuto = true;
						break;
					}
				}

				// The fixed list ignores the actual qualities: exactly four URLs give {4, 3, 2,
				// 1}, and any other count gives {3, 2, 1}.
				if (isHasAuto) {
					if (mUrlsOlnyList.size() == 4) {
						mQualityList = new int[] { 4, 3, 2, 1 };
					} else {
						mQualityList = new int[] { 3, 2, 1 };
					}
				} else {
					mQualityList = new int[mUrlsOlnyList.size()];
					int tempQulity[] = new int[mUrlsOlnyList.size()];

					// An ascending sort followed by a reverse copy orders the list from highest to
					// lowest. For example, qualities 2, 3, 1 sort to {1, 2, 3} and become {3, 2,
					// 1}. Duplicate qualities are kept.
					for (i = 0; i < mUrlsOlnyList.size(); i++) {
						tempQulity[i] = mUrlsOlnyList.get(i).getQuality();
					}
					Arrays.sort(tempQulity);
					Log.i(TAG, "onEventMainThread mBean getCurSerial "
							+ mMediaBean.getCurSerial());
					Log.i(TAG, "onEventMainThread mBean qua "
							+ Arrays.toString(tempQulity));

					// Highest quality first
					for (i = 0; i < tempQulity.length; i++) {
						mQualityList[i] = tempQulity[tempQulity.length - 1 - i];
					}
				}

				Log.i(TAG, "onEventMainThread mQualityList "
						+ Arrays.toString(mQualityList));
			}
			// Still null when the bean has no URLs or an empty list.
			if (mQualityList == null) {
				mQualityList = new int[] { 3, 2, 1 };
			}

			mProvider = DetailManager.getInstance().getDetailProvider();
			// Meta 3 or 4 selects the group fragment, 2 the programs fragment and 1 the film
			// fragment. Each receives the same quality list and provider.
			if (mMediaBean.getMeta() == 4 || mMediaBean.getMeta() == 3) {
				if (null == mFragmentDownloadGroup) {
					mFragmentDownloadGroup = new FragmentDownloadGroup(
							mMediaBean, mProvider, DownloadSelectionAcitivty.this, mQualityList);
				}
				MainActivity.addFragment(R.id.content, mFragmentDownloadGroup,
						this);
			} else if (mMediaBean.getMeta() == 2) {
				if (null == mFragmentDownloadPrograms) {
					mFragmentDownloadPrograms = new FragmentDownloadPrograms(
							mMediaBean, mProvider,
							DownloadSelectionAcitivty.this,mQualityList);
				}
				MainActivity.addFragment(R.id.content,
						mFragmentDownloadPrograms, this);
			} else if (mMediaBean.getMeta() == 1) {
				if (null == mFragmentDownloadFilm) {
					mFragmentDownloadFilm = new FragmentDownloadFilm(mMediaBean,
							mProvider, DownloadSelectionAcitivty.this, mQualityList);
				}
				MainActivity.addFragment(R.id.content, mFragmentDownloadFilm,
						this);
			} else {
				Log.i(TAG, "meta error, can not download, getMeta = "
						+ mMediaBean.getMeta() + ",getColumnId = "
						+ mMediaBean.getColumnId() + ",getId = "
						+ mMediaBean.getId());
				SWToast.getToast().toast(
						getString(R.string.download_selected_media_error),
						false);
				finish();
				return;
			}
			Log.i(TAG, "onCreate end");
		}
	}

	@Override
	protected void onDestroy() {
		// Each created fragment is taken off R.id.content before its onDestroy runs, and the field
		// is then cleared.
		if (null != mFragmentDownloadFilm) {
			MainActivity.removeFragment(mFragmentDownloadFilm, this);
			mFragmentDownloadFilm.onDestroy();
			mFragmentDownloadFilm = null;
		}

		if (null != mFragmentDownloadGroup) {
			MainActivity.removeFragment(mFragmentDownloadGroup, this);
			mFragmentDownloadGroup.onDestroy();
			mFragmentDownloadGroup = null;
		}
		if (null != mFragmentDownloadPrograms) {
			MainActivity.removeFragment(mFragmentDownloadPrograms, this);
			mFragmentDownloadPrograms.onDestroy();
			mFragmentDownloadPrograms = null;
		}
		super.onDestroy();
	}

}
