/*
 * Shows the downloads that are not yet finished as a list with one row per DlBean, and lets the
 * user pause or start single rows or all rows, or select rows in edit mode and delete them.
 * getUnFinishMedia rebuilds mAllMediaList and mData from DownloadManager, and the adapter, click
 * handlers and delete code all read these shared lists, while mSelects holds the urlIds of
 * selected rows. mDownLoadListener is registered in onResume and removed in onStop, and its
 * callbacks redraw or reload the list. Deletion goes through DownloadManager.deleteMedia with
 * deleteListener, which shows progress, then reloads the data and leaves edit mode.
 */
package com.quabera.ui.download;

import android.annotation.SuppressLint;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.FragmentBase;
import com.base.download.DeleteListener;
import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownLoadListener;
import com.base.download.DownUtil;
import com.base.download.DownloadManager;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.media.UrlBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotDownloadFragement extends FragmentBase implements View.OnClickListener {

	private final static String TAG = "NotDownloadFragement";
	

	public NotDownloadFragement() {
	}

	/**
	 * Field initializers, including mCallBack = null, run before this body, so the assignment here
	 * is the value kept; the callback is told to refresh its parent after a delete request and
	 * after a download finishes.
	 */
	public NotDownloadFragement(CallBackListener callBackListener) {
		mCallBack = callBackListener;
	}

	private View mVRoot = null;
	private ListView mList = null;
	private TextView mPauseAllView = null;
	private TextView mStartView = null;
	/**
	 * Rows are selected by urlId, so every row whose bean has the same urlId shows as selected
	 * together.
	 */
	private List<String> mSelects = new ArrayList<String>();
	private List<DlMedia> mAllMediaList = new ArrayList<DlMedia>();
	private DisplayImageOptions mDisplayImageOptions = null;
	private LinearLayout mFinishNodataView = null;

	private Map<String, List<DlBean>> mDlBeanMaps = new HashMap<String, List<DlBean>>();
	private List<DlBean> mData = new ArrayList<DlBean>();

	/**
	 * State codes compared with bean.getState(); any value not named here falls into the final
	 * else branch of getView.
	 */
	private static final int STATE_WAITING = 0;
	private static final int STATE_DOWNLOADING = 1;
	private static final int STATE_PAUSING = 2;
	private static final int STATE_ERROR = 4;
	private static final int STATE_ANALYZE = 6;

	private CallBackListener mCallBack = null;
	/**
	 * True in edit mode: rows show their select marker and the pause/start bar is hidden, and row
	 * clicks no longer start or pause downloads.
	 */
	public boolean mFlag = false;
	private DialogProgress mDialogProgress = null;

	/**
	 * urlIds handed to the last delete request; deleteFinish removes them from mSelects and then
	 * empties this list.
	 */
	private List<String> mAlreadyDelete = new ArrayList<String>();

	private TextView mTextView1 = null;
	private TextView mTextView2 = null;

	private LinearLayout mPauseAndStartView = null;

	private ServiceConnection mServiceConnection = null;

	private long lastClickTime;
	/**
	 * Stays -1 until errorSdcardFull sets it to 2, which getView then checks for rows in error or
	 * analyze state.
	 */
	private int mErrorCode = -1;

	@ViewInject(R.id.edit_btn)
	private Button mEditBtn;
	@ViewInject(R.id.edit_content)
	private View EditContent = null;
	@ViewInject(R.id.delete)
	private Button mDeleteBtn;
	@ViewInject(R.id.all_btn)
	private Button mAllBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are inflated and injected only once, and onDestroyView nulls mVRoot so the next
		// call builds them again; inject must run before initView, which uses the injected
		// buttons.
		if (mVRoot == null) {
			mVRoot = LayoutInflater.from(getActivity()).inflate(
					R.layout.already_down_fragment, null);
			ViewUtils.inject(this, mVRoot);
			// RGB_565 uses two bytes per pixel instead of four, and the same poster placeholder
			// covers both empty URIs and failed loads.
			mDisplayImageOptions = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.drawable.poster_default)
					.showImageOnFail(R.drawable.poster_default)
					.cacheInMemory(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.cacheOnDisc(true).build();
			// initView must come first because getUnFinishMedia toggles mFinishNodataView, which
			// initView looks up.
			initView();
			initData();
		}
		return mVRoot;
	}

	private void initView() {
		// Edit & delete & all
		mEditBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mAllBtn.setOnClickListener(this);

		mList = (ListView) mVRoot.findViewById(R.id.down_complete_list);
		mFinishNodataView = (LinearLayout) mVRoot
				.findViewById(R.id.download_nodata);
		mPauseAndStartView = (LinearLayout) mVRoot
				.findViewById(R.id.download_pause_and_start);
		mTextView1 = (TextView) mVRoot.findViewById(R.id.text1);
		mTextView2 = (TextView) mVRoot.findViewById(R.id.text2);
		mTextView1.setText(getString(R.string.download_nodata3));
		mTextView2.setText(getString(R.string.download_nodata4));
		// adapter is a field initializer, so it already exists when the constructor body and this
		// method run.
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions outside mData are ignored, but the list is still redrawn below.
				if (position >= 0 && position < mData.size()) {
					DlBean bean = mData.get(position);
					if (!mFlag) {
						long systemTime = System.currentTimeMillis();
						Log.i(TAG, "systemTime : " + systemTime + " lastClickTime " + lastClickTime);
						// Downloading or waiting rows are paused, paused or failed rows are
						// started, and analyze or other states are left alone; calling the local
						// listener right away redraws the row without waiting for the manager.
						if (bean.getState() == STATE_DOWNLOADING) {
							pauseMedias(bean);
							mDownLoadListener.pause(bean);
						} else if (bean.getState() == STATE_PAUSING) {
							startMedias(bean);
							mDownLoadListener.start(bean);
						} else if (bean.getState() == STATE_ERROR) {
							startMedias(bean);
							mDownLoadListener.start(bean);
						}else if (bean.getState() == STATE_WAITING) {
							pauseMedias(bean);
							mDownLoadListener.pause(bean);
						}
					}
					// Selection is toggled on every click, in edit mode or not; when the count
					// matches the row count, for example 3 of 3, the all-button offers to cancel.
					if (mSelects.contains(bean.urlId)) {
						mSelects.remove(bean.urlId);
					} else {
						mSelects.add(bean.urlId);
					}

					if (mSelects.size() == mData.size()) {
						mAllBtn.setText(getString(R.string.download_selected_all_cancal));
					} else {
						mAllBtn.setText(getString(R.string.download_selected_all));
					}
				}
				adapter.notifyDataSetChanged();
			}

		});

		mPauseAllView = (TextView) mVRoot.findViewById(R.id.select_all_pause);
		mPauseAllView.setOnClickListener(this);

		mStartView = (TextView) mVRoot.findViewById(R.id.select_all_start);
		mStartView.setOnClickListener(this);

		// Starts outside edit mode, with the pause/start bar shown and no selection.
		setEdit(mFlag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_btn:
			// The visibility of mAllBtn is used as the edit-mode marker here; this branch and
			// deleteFinish keep it in step with mFlag through setEdit.
			if (mAllBtn.getVisibility() == View.GONE) {
				setEdit(true);
				mAllBtn.setVisibility(View.VISIBLE);
				mDeleteBtn.setVisibility(View.VISIBLE);
				mEditBtn.setText(getString(R.string.cancel));
			} else {
				setEdit(false);
				mAllBtn.setVisibility(View.GONE);
				mDeleteBtn.setVisibility(View.GONE);
				mEditBtn.setText(getString(R.string.edit));
			}
			break;
		case R.id.all_btn:
			// Compares counts only: when every row is counted as selected the selection is
			// cleared, otherwise it is rebuilt from all rows of mData.
			if (mSelects.size() == mData.size()) {
				mSelects.clear();
				adapter.notifyDataSetChanged();
				mAllBtn.setText(getString(R.string.download_selected_all));
			} else {
				mSelects.clear();
				for (int i = 0; i < mData.size(); i++) {
					mSelects.add(mData.get(i).urlId);
				}
				adapter.notifyDataSetChanged();
				mAllBtn.setText(getString(R.string.download_selected_all_cancal));
			}
			break;
		case R.id.delete:
			// With nothing selected only a toast is shown, and no dialog or delete request is
			// made.
			if (mSelects.size() <= 0) {
				SWToast.getToast().toast(getString(R.string.delete_notice), Toast.LENGTH_LONG);
				return;
			}
			
			// The dialog is created once and reused; it is only set up here and first shown when
			// deleteListener.deleting fires.
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(getActivity(), "", true, true,
						R.anim.highlight_spinner, null);
			}
			if (mDialogProgress != null && !mDialogProgress.isShowing()) {
				mDialogProgress.setBackgroundColor(Color.argb(0, 0, 0, 0));
				mDialogProgress.setText(getString(R.string.download_deleteing));
				mDialogProgress.setCanceledOnTouchOutside(false);
			}

			List<DlMedia> dlList = new ArrayList<DlMedia>();
			List<DlBean> tempList = new ArrayList<DlBean>();
			Map<String, List<DlBean>> dlBeanMaps = new HashMap<String, List<DlBean>>();
			// Collects the selected beans by urlId; each match also records its urlId in
			// mAlreadyDelete for cleanup in deleteFinish.
			for (int x = 0; x < mData.size(); x++) {
				for (int y = 0; y < mSelects.size(); y++) {
					if (mData.get(x).urlId.equals(mSelects.get(y))) {
						tempList.add(mData.get(x));
						mAlreadyDelete.add(mSelects.get(y));
					}
				}
			}

			// Finds the DlMedia owning each selected bean by mediaId, adding each media once;
			// every media id in dlBeanMaps points at the whole tempList, stored on the first match
			// only.
			for (int i = 0; i < mAllMediaList.size(); i++) {
				for (int j = 0; j < tempList.size(); j++) {
					if (mAllMediaList.get(i).id
							.equals(tempList.get(j).mediaId)) {
						DlMedia dm = mAllMediaList.get(i);
						if (!dlList.contains(dm)) {
							dlList.add(dm);
						}
						if (!dlBeanMaps.containsKey(tempList.get(j).mediaId)) {
							dlBeanMaps.put(tempList.get(j).mediaId, tempList);
						}
					}
				}
			}
			// The parent callback below runs right after the request is made, not after
			// deleteFinish.
			DownloadManager.getInstance().deleteMedia(dlList, dlBeanMaps,
					deleteListener);
			if (mCallBack != null) {
				mCallBack.onRefreshParentSpaceUI();
			}
			break;
		case R.id.select_all_pause:
			// Makes one pauseMedia call per row, each with a map holding only that bean.
			for (int i = 0; i < mData.size(); i++) {
				pauseMedias(mData.get(i));
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.select_all_start:
			for (int i = 0; i < mData.size(); i++) {
				startMedias(mData.get(i));
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * True once at least one row is selected.
	 */
	public boolean canEdit() {
		return mSelects.size() > 0;
	}

	/**
	 * Every call empties mSelects, so switching edit mode on or off drops earlier picks and resets
	 * the all-button label.
	 */
	public void setEdit(Boolean tag) {
		mFlag = tag;
		mSelects.clear();
		if (mFlag) {
			mPauseAndStartView.setVisibility(View.GONE);
		} else {
			mPauseAndStartView.setVisibility(View.VISIBLE);
		}

		mAllBtn.setText(getString(R.string.download_selected_all));
		adapter.notifyDataSetChanged();
	}

	private void initData() {
		getUnFinishMedia();
	}

	/**
	 * Old data is cleared only when the last media list was non-empty, which is also the only case
	 * where mData can hold rows; mAllMediaList is then replaced. For example, two media with 3 and
	 * 1 unfinished beans give 4 rows in media order, and media with no unfinished beans add no
	 * rows but still hide the no-data view.
	 */
	private void getUnFinishMedia() {
		if (mAllMediaList != null && mAllMediaList.size() > 0) {
			mAllMediaList.clear();
			mData.clear();
		}
		// The manager always returns a list (empty when nothing is left), never null.
		mAllMediaList = DownloadManager.getInstance().getDlMediasUnFinished();
		if (mAllMediaList != null && mAllMediaList.size() > 0) {
			mFinishNodataView.setVisibility(View.GONE);
			EditContent.setVisibility(View.VISIBLE);
			for (int i = 0; i < mAllMediaList.size(); i++) {
				DlMedia dl = mAllMediaList.get(i);
				List<DlBean> list = DownloadManager.getInstance()
						.getDlBeansUnFinished(dl);
				if (list != null && list.size() > 0) {
					mDlBeanMaps.put(dl.id, list);
					for (int j = 0; j < list.size(); j++) {
						DlBean bean = list.get(j);
						mData.add(bean);
					}
				}
			}
		} else {
			mFinishNodataView.setVisibility(View.VISIBLE);
			EditContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the child views of one row, stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	public final class ViewHolder {
		public TextView title;
		public TextView size;
		public TextView speed;
		public ImageView image;
		public View selelct;
		public View state;
		public TextView stateText;
		public LinearLayout backgroud;
		public ProgressBar progress;
	}

	/**
	 * Reads mData directly by position; the click handler also indexes mData rather than calling
	 * getItem.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.download_item, null);
				holder = new ViewHolder();

				holder.title = (TextView) convertView
						.findViewById(R.id.text_title);
				holder.size = (TextView) convertView
						.findViewById(R.id.text_size);
				holder.image = (ImageView) convertView
						.findViewById(R.id.download_image);
				holder.selelct = convertView.findViewById(R.id.select);
				holder.backgroud = (LinearLayout) convertView
						.findViewById(R.id.image_backgroud);
				holder.state = convertView.findViewById(R.id.icon_status);
				holder.stateText = (TextView) convertView
						.findViewById(R.id.text_status);
				holder.progress = (ProgressBar) convertView
						.findViewById(R.id.download_progress);
				holder.speed = (TextView) convertView
						.findViewById(R.id.text_speed);
				// Set once when the row is inflated; recycled rows keep these settings.
				holder.backgroud.setVisibility(View.VISIBLE);
				holder.progress.setVisibility(View.VISIBLE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			if (mData != null && mData.size() > 0) {
				DlBean bean = mData.get(position);
				if (mFlag) {
					holder.selelct.setVisibility(View.VISIBLE);
				} else {
					holder.selelct.setVisibility(View.GONE);
				}

				int state = bean.getState();

				// Without a network every row shows the failure text in red, whatever its state,
				// and the speed is hidden.
				if (!DownUtil.isNetworkAvailable(getActivity())) {
					Log.i(TAG, "isNetworkAvailable not");
					holder.stateText.setText("下载失败");
					holder.stateText.setTextColor(getResources().getColor(
							R.color.red));
					holder.speed.setVisibility(View.GONE);
				} else if (state == STATE_DOWNLOADING) {
					// 下载中
					holder.stateText
							.setText(getString(R.string.download_downing));
					holder.state
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.download_new_white));
					holder.speed.setVisibility(View.VISIBLE);
					holder.speed.setText(DownUtil
							.getShowContentBytes(bean.speedBytes) + "/S");
					holder.stateText.setTextColor(getResources().getColor(
							R.color.white));
				} else if (state == STATE_PAUSING) {
					// 暂停
					holder.stateText.setText(getString(R.string.download_pauseing));
					holder.state.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.weilive_pause_all));
					holder.speed.setVisibility(View.GONE);
					holder.stateText.setTextColor(getResources().getColor(
							R.color.white));

				} else if (state == STATE_WAITING) {
					// 等待中
					holder.stateText
							.setText(getString(R.string.download_waiting));
					holder.state.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.weilive_icon));
					holder.speed.setVisibility(View.GONE);
					holder.stateText.setTextColor(getResources().getColor(
							R.color.white));
				} else {
					// error code 2: storage full
					if (mErrorCode == 2) {
						holder.stateText.setText("空间不足");
						holder.stateText.setTextColor(getResources().getColor(
								R.color.red));
						holder.speed.setVisibility(View.GONE);
					} else {
						if (state == STATE_ANALYZE) {
							holder.stateText
									.setText(getString(R.string.download_downing));
							holder.state.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.download_new_white));
							holder.stateText.setTextColor(getResources()
									.getColor(R.color.white));
						} else {
							// 错误
							holder.stateText.setText("下载失败");
							holder.stateText.setTextColor(getResources()
									.getColor(R.color.red));
							holder.speed.setVisibility(View.GONE);
						}
					}
				}
				// Multiplies before dividing so integer division does not drop to 0, for example
				// 250 of 1000 bytes gives 25000 / 1000 = 25; an unknown total or downBytes above
				// totalBytes gives 0.
				int percent = 0;
				if (bean.totalBytes > 0) {
					if (bean.downBytes <= bean.totalBytes) {
						percent = (int) (bean.downBytes * 100 / bean.totalBytes);
					}
				}
				holder.progress.setProgress(percent);

				// The marker's selected state follows mSelects in and out of edit mode, but it is
				// only visible when mFlag is set.
				holder.selelct.setSelected(mSelects.contains(bean.urlId));
				;

				String fileName = "";
				for (int i = 0; i < mAllMediaList.size(); i++) {
					if (bean.mediaId.equals(mAllMediaList.get(i).id)) {
						fileName = mAllMediaList.get(i).title;
					}
				}
				ImageLoader.getInstance().displayImage(bean.image, holder.image,
						mDisplayImageOptions);
				holder.title.setText(bean.title);

				// The size text is set only when the total is known and not exceeded, for example
				// 250 B / 1000 B in DownUtil's format.
				if (bean.totalBytes != 0 && (bean.downBytes <= bean.totalBytes)) {
					holder.size.setText(DownUtil
							.getShowContentBytes(bean.downBytes)
							+ "/" + DownUtil.getShowContentBytes(bean.totalBytes));
				}

			}
			return convertView;
		}
	};

	/**
	 * Reports delete progress in the shared dialog; show() is called on each progress step, and
	 * Dialog.show() on a dialog already showing does nothing.
	 */
	private DeleteListener deleteListener = new DeleteListener() {

		@Override
		public void deleting(DlMedia dlMedia, DlBean dlBean, long bytesDeleted,
				long bytesTotal) {
			mDialogProgress.show();

			// Example: 30 of 120 bytes deleted gives 3000 / 120 = 25, shown as 25%; a zero total
			// shows 0%.
			int percent = 0;
			if (bytesTotal > 0) {
				percent = (int) (bytesDeleted * 100 / bytesTotal);
			}

			mDialogProgress.setText(percent + "%");
		}

		@Override
		public void deleteFinish() {
			mDialogProgress.dismiss();
			SWToast.getToast().toast(getString(R.string.download_complete), Toast.LENGTH_SHORT);

			// Drops each urlId sent for deletion from mSelects by matching entries by value.
			for (int i = 0; i < mAlreadyDelete.size(); i++) {
				for (int j = 0; j < mSelects.size(); j++) {
					if (mAlreadyDelete.get(i).equals(mSelects.get(j))) {
						mSelects.remove(j);
					}
				}
			}

			mAlreadyDelete.clear();
			// Reloads the list, then resets the buttons and calls setEdit(false), the same steps
			// as the cancel branch of the edit button.
			getUnFinishMedia();
			mAllBtn.setVisibility(View.GONE);
			mDeleteBtn.setVisibility(View.GONE);
			mEditBtn.setText(getString(R.string.edit));
			setEdit(false);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Receives manager events while registered between onResume and onStop: start and pause only
	 * redraw, timeOut restarts the bean, and finish and downloading reload the whole list from
	 * DownloadManager.
	 */
	private DownLoadListener mDownLoadListener = new DownLoadListener() {

		@Override
		public void analyze(final DlBean dlBean) {
		}

		@Override
		public void addDownloads(DlMedia dlMedia, List<UrlBean> downloads) {
		}

		@Override
		public void delDlBean(List<DlBean> dlBeans) {
		}

		@Override
		public void timeOut(DlBean dlBean) {
			Log.i(TAG, "timeOut");
			// A timed-out bean is handed back to startMedia so the manager starts it again.
			startMedias(dlBean);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void start(DlBean dlBean) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void pause(DlBean dlBean) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}

		@Override
		public void finish(DlBean dlBean) {
			// A finished bean is no longer returned as unfinished, so reloading drops its row; the
			// parent is told so it can refresh its own view.
			getUnFinishMedia();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (mCallBack != null) {
				mCallBack.onRefreshParentSpaceUI();
			}

		}

		@Override
		public void errorUrl(DlBean dlBean) {
			Log.i(TAG, "errorUrl");
		}

		@Override
		public void errorUnknown(DlBean dlBean) {
			Log.i(TAG, "errorUnknown");
		}

		@Override
		public void errorSdcardFull(DlBean dlBean) {
			// The value 2 is the code getView checks to show the storage-full text.
			mErrorCode = 2;
			adapter.notifyDataSetChanged();
			Log.i(TAG, "errorSdcardFull");
		}

		@Override
		public void errorNoSdcard(DlBean dlBean) {
			Log.i(TAG, "errorNoSdcard");
		}

		@Override
		public void errorNetWork(DlBean dlBean) {
			adapter.notifyDataSetChanged();
			Log.i(TAG, "errorNetWork");
		}

		@Override
		public void errorFile(DlBean dlBean) {
			Log.i(TAG, "errorFile");
		}

		@Override
		public void downloading(DlBean dlBean) {
			// Rebuilds mAllMediaList and mData on each progress event so new bytes and states are
			// shown.
			getUnFinishMedia();
			adapter.notifyDataSetChanged();
		}

	};

	@Override
	public void onResume() {
		// Data is reloaded before the listener is added, and the redraw shows it at once; onStop
		// removes the listener, so no callbacks arrive while stopped.
		initData();
		DownloadManager.getInstance().addListener(mDownLoadListener);
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onStop() {
		DownloadManager.getInstance().removeListener(mDownLoadListener);
		super.onStop();
	}

	/**
	 * Wraps one bean in the shape DownloadManager.pauseMedia takes: the matching DlMedia list and
	 * a map from mediaId to a one-element bean list; if the media is no longer in mAllMediaList,
	 * the media list is empty.
	 */
	private void pauseMedias(DlBean bean) {
		List<DlMedia> dlMedias = new ArrayList<DlMedia>();
		Map<String, List<DlBean>> dlBeans = new HashMap<String, List<DlBean>>();
		List<DlBean> dlList = new ArrayList<DlBean>();
		dlList.add(bean);
		dlBeans.put(bean.mediaId, dlList);
		for (int i = 0; i < mAllMediaList.size(); i++) {
			if (mAllMediaList.get(i).id.equals(bean.mediaId)) {
				dlMedias.add(mAllMediaList.get(i));
			}
		}
		DownloadManager.getInstance().pauseMedia(dlMedias, dlBeans);
	}

	/**
	 * Same wrapping as pauseMedias, passed to startMedia instead.
	 */
	private void startMedias(DlBean bean) {
		List<DlMedia> dlMedias = new ArrayList<DlMedia>();
		Map<String, List<DlBean>> dlBeans = new HashMap<String, List<DlBean>>();
		List<DlBean> dlList = new ArrayList<DlBean>();
		dlList.add(bean);
		dlBeans.put(bean.mediaId, dlList);
		for (int i = 0; i < mAllMediaList.size(); i++) {
			if (mAllMediaList.get(i).id.equals(bean.mediaId)) {
				dlMedias.add(mAllMediaList.get(i));
			}
		}
		DownloadManager.getInstance().startMedia(dlMedias, dlBeans);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Clearing mVRoot makes the next onCreateView inflate, inject and set up the views again.
		mVRoot = null;
		super.onDestroyView();
	}

	/**
	 * Lets outside callers reload the unfinished downloads and redraw the list in one call.
	 */
	public void freshUI() {
		getUnFinishMedia();
		adapter.notifyDataSetChanged();
	}

}
