/*
 * Shows the current user's uploaded images and videos in two pull-to-refresh grids, only one
 * visible at a time, and lets the user select items and delete them on the server. GetMediaTask
 * loads one page of one media type in the background and merges it into mediaImageInfos or
 * mediaVideoInfos on the UI thread, clearing the list first when the page is 1. Tapping a cell
 * toggles the model's selected flag and adds or removes its numeric id in imageDelIds or
 * videoDelIds. The delete/cancel bar shows only while the visible tab has selected ids.
 * DeleteMediaInfo posts those ids, broadcasts a change intent, and on success clears the ids and
 * starts a reload of that type.
 */
package com.base.upload.media.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.upload.media.adapter.MediaGridViewAdapter;
import com.base.upload.media.manager.UploadManager;
import com.base.upload.media.model.AllImageInfoModel;
import com.base.upload.media.model.AllVideoInfoModel;
import com.base.upload.media.model.ImageInfoModel;
import com.base.upload.media.model.UploadDelParams;
import com.base.upload.media.model.VideoInfoModel;
import com.base.widget.DialogProgress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnotor.sdk.param.Parameter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class AlreadUploadFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "AlreadUploadFragment";
	private View rootView;
	private Button deleteBtn, cancelBtn;
	private RelativeLayout oprationLayout;
	private List<ImageInfoModel> mediaImageInfos = new ArrayList<ImageInfoModel>();
	private List<VideoInfoModel> mediaVideoInfos = new ArrayList<VideoInfoModel>();
	private MediaGridViewAdapter imageAdapter, videoAdapter;
	private Button videoBtn, imageBtn;
	private PullToRefreshGridView imageRefreshGridView, videoRefreshGridView;
	/**
	 * True from a GetMediaTask's onPreExecute until its onPostExecute for that type; the pull
	 * listeners check it so a second load of the same type is not started while one runs.
	 */
	private boolean mImageGetting, mVideoGetting;
	/**
	 * 0 selects the image grid and 1 the video grid; it is saved and restored under the
	 * "CurrentContent" key.
	 */
	private int currentContent;
	private LinearLayout uploadNoData;
	/**
	 * 1-based page numbers sent to the server, where page 1 makes GetMediaTask replace the list
	 * instead of appending. They are public and read when a task starts, so a value set before
	 * startTask is the page that gets loaded.
	 */
	public  int mImagePageIndex = 1;
	public  int mVideoPageIndex = 1;
	/**
	 * Records requested per page; a reply with fewer records than this is taken as the last page,
	 * and pull-up loading is switched off.
	 */
	private int pageSize = 60;
	private View view;
	/**
	 * Server ids of the selected items, parsed from the models' string ids; DeleteMediaInfo sends
	 * the list for the visible type.
	 */
	private List<Integer> imageDelIds = new ArrayList<Integer>();
	private List<Integer> videoDelIds = new ArrayList<Integer>();
	/**
	 * Created on the first loading(true) and then reused for every later show and dismiss.
	 */
	private DialogProgress mDialogProgress = null;
	private DisplayImageOptions mDisplayConfig;
	
	public AlreadUploadFragment(){
		super();
	}
	
	/**
	 * Keeps the image display options passed to both grid adapters; with the no-argument
	 * constructor they stay null.
	 */
	public AlreadUploadFragment(DisplayImageOptions displayConfig){
		mDisplayConfig = displayConfig;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On the first inflation, initView calls setCurrentContent(1) after this line, which
		// replaces the restored value.
		if (null != savedInstanceState) {
			currentContent = savedInstanceState.getInt("CurrentContent");
		}
		// The inflated view is cached so grids, adapters, loaded lists and selections survive view
		// recreation; initView and setListenner therefore run only once.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_alread_upload, null);
			initView();
			setListenner();
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the tab index is saved; lists, page indices and selections are not.
		outState.putInt("CurrentContent", currentContent);
	}

	/**
	 * Binds the views, builds both grids, shows the video tab, opens the progress dialog and
	 * starts one load for each type. Each task's onPostExecute calls loading(false), so the dialog
	 * closes when the first of the two loads finishes.
	 */
	private void initView() {
		deleteBtn = (Button) rootView.findViewById(R.id.delete_btn);
		cancelBtn = (Button) rootView.findViewById(R.id.cancel_btn);
		oprationLayout = (RelativeLayout) rootView.findViewById(R.id.delete_content);
		imageBtn = (Button) rootView.findViewById(R.id.image_btn);
		videoBtn = (Button) rootView.findViewById(R.id.video_btn);
		imageBtn.setBackgroundColor(getResources().getColor(R.color.theme_color));
		videoBtn.setBackgroundColor(getResources().getColor(R.color.gray_2));
		uploadNoData = (LinearLayout) rootView.findViewById(R.id.upload_nodata);
		view = rootView.findViewById(R.id.no_icon);
		initImageGridView();
		initVideoGridView();
		setCurrentContent(1);
		loading(true);
		exectureTask(true);
		exectureTask(false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Reloads both types at their current page indices; unlike the pull listeners it does not
	 * check the Getting flags.
	 */
	public void startTask() {
		exectureTask(false);
		exectureTask(true);
	}
	
	/**
	 * true loads images and false loads videos. THREAD_POOL_EXECUTOR lets the two requests run in
	 * parallel instead of queuing on AsyncTask's serial default executor.
	 */
	private void exectureTask(boolean mediaType) {
		GetMediaTask imageTask = new GetMediaTask(mediaType);
		imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initImageGridView() {
		imageRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.uploaded_image_gridview);
		// The adapter is given the same list instance that GetMediaTask clears and fills, so
		// clear, addAll and notifyDataSetChanged are how the grid updates; the field has to keep
		// that instance.
		imageAdapter = new MediaGridViewAdapter(getActivity(), mediaImageInfos, null, true,mDisplayConfig);
		imageRefreshGridView.getRefreshableView().setAdapter(imageAdapter);
		// Both grids share uploadNoData as their empty view; setCurrentContent and GetMediaTask
		// switch its visibility and its icon to match the visible tab.
		imageRefreshGridView.setEmptyView(uploadNoData);
	}

	private void initVideoGridView() {
		videoRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.uploaded_video_gridview);
		videoAdapter = new MediaGridViewAdapter(getActivity(), null, mediaVideoInfos, false,mDisplayConfig);
		videoRefreshGridView.getRefreshableView().setAdapter(videoAdapter);
		videoRefreshGridView.setEmptyView(uploadNoData);
	}

	private void setListenner() {
		videoBtn.setOnClickListener(this);
		imageBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// Pulls on the image grid always start an image load; whether the image or the video page
		// index is reset or advanced depends on currentContent.
		imageRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				if (0 == currentContent) {
					mImagePageIndex = 1;
				} else {
					mVideoPageIndex = 1;
				}
				if (!mImageGetting) {
					GetMediaTask imageTask = new GetMediaTask(true);
					imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				if (!mImageGetting) {
					if (0 == currentContent) {
						// The index moves only when no image load is running, so repeated pulls
						// during a load do not skip pages; for example, 1 becomes 2 and the task
						// appends page 2.
						++mImagePageIndex;
					} else {
						++mVideoPageIndex;
					}
					GetMediaTask imageTask = new GetMediaTask(true);
					imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
		// Clears any refresh indicator and starts in pull-down-only mode; GetMediaTask switches to
		// BOTH once a full page arrives.
		imageRefreshGridView.onRefreshComplete();
		imageRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 点击切换选中状态（删除模式）
		imageRefreshGridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					if (mediaImageInfos != null) {
						// position indexes mediaImageInfos directly because the adapter is backed
						// by that list.
						ImageInfoModel ii = mediaImageInfos.get(position);
						Log.i(TAG, "onItemClick= " + position + " " + ii.isSelected());
						if (ii.isSelected()){
							ii.setSelected(false);
							// Boxing to Integer makes remove(Object) delete the value. remove(int)
							// would treat it as an index, so an id of 57 would drop the 58th
							// entry. A non-numeric id throws NumberFormatException from parseInt.
							Integer picId = Integer.parseInt(ii.getPicId());
							Log.i(TAG, picId + "  isContains:" + imageDelIds.contains(picId));
							if (imageDelIds.contains(picId)) {
								imageDelIds.remove(picId);
							}
						} else {
							Log.i(TAG, "onItemClick= " + position + " to set true");
							ii.setSelected(true);
							// Added without a duplicate check; the selected flag keeps repeated
							// taps from adding the same id twice.
							imageDelIds.add(Integer.parseInt(ii.getPicId()));
						}
						Log.i(TAG, "adapter notify ");
						imageAdapter.notifyDataSetChanged();
						// Changes the bar only while the image tab is current.
						isShowOprationLayout(true);
					}
			}
		});
		
		videoRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				if (0 == currentContent) {
					mImagePageIndex = 1;
				} else {
					mVideoPageIndex = 1;
				}
				if (!mVideoGetting) {
					GetMediaTask vt = new GetMediaTask(false);
					vt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				if (!mVideoGetting) {
					if (0 == currentContent) {
						++mImagePageIndex;
					} else {
						++mVideoPageIndex;
					}
					GetMediaTask vt = new GetMediaTask(false);
					vt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
		videoRefreshGridView.onRefreshComplete();
		videoRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		videoRefreshGridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Log.i(TAG, "mediaVideoInfos= " + position);
					if (mediaVideoInfos != null) {
						VideoInfoModel vi = mediaVideoInfos.get(position);
						if (vi.isSelected()){
							vi.setSelected(false);
							// Same boxing as in the image grid, so the id value is removed and not
							// a position.
							Integer videoId = Integer.parseInt(vi.getVedioId());
							if (videoDelIds.contains(videoId)) {
								videoDelIds.remove(videoId);
							}
						} else {
							vi.setSelected(true);
							videoDelIds.add(Integer.parseInt(vi.getVedioId()));
						}
						videoAdapter.notifyDataSetChanged();
						// Changes the bar only while the video tab is current.
						isShowOprationLayout(false);
					}
			}
		});

	}
	
	
	/**
	 * Shows the bar when the given type has selected ids and hides it when it has none, but only
	 * if that type's tab is current; otherwise the bar is left as it is.
	 */
	private void isShowOprationLayout(boolean isImage){
		if(isImage){
			if(0 == currentContent){
				if (imageDelIds.size() > 0) {
					oprationLayout.setVisibility(View.VISIBLE);
				} else {
					oprationLayout.setVisibility(View.GONE);
				}
			}
		}else{
			if(1 == currentContent){
				if (videoDelIds.size() > 0) {
					oprationLayout.setVisibility(View.VISIBLE);
				} else {
					oprationLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	public void initData(boolean onLoging){
	}
	
	/**
	 * Switches tabs. It refreshes that tab's adapter, sets the bar from its selection count, swaps
	 * grid visibility and button backgrounds, and points the shared empty view at the visible grid
	 * with the matching icon when its list is empty.
	 */
	public void setCurrentContent(int position) {
		currentContent = position;
		if (0 == position) {
			// 设置image
			imageAdapter.notifyDataSetChanged();
			if (imageDelIds.size() > 0) {
				oprationLayout.setVisibility(View.VISIBLE);
			} else {
				oprationLayout.setVisibility(View.GONE);
			}
			imageRefreshGridView.setVisibility(View.VISIBLE);
			if (mediaImageInfos.size() == 0) {
				uploadNoData.setVisibility(View.VISIBLE);
				imageRefreshGridView.setEmptyView(uploadNoData);
				view.setBackgroundResource(R.drawable.up_image);
			} else {
				uploadNoData.setVisibility(View.GONE);
			}
			videoRefreshGridView.setVisibility(View.GONE);
			imageBtn.setBackgroundResource(R.drawable.dialog_login_register_btn_on);
			videoBtn.setBackgroundResource(R.drawable.dialog_login_register_btn);
		} else {
			videoAdapter.notifyDataSetChanged();
			if (videoDelIds.size() > 0) {
				oprationLayout.setVisibility(View.VISIBLE);
			} else {
				oprationLayout.setVisibility(View.GONE);
			}
			imageRefreshGridView.setVisibility(View.GONE);
			videoRefreshGridView.setVisibility(View.VISIBLE);
			if (mediaVideoInfos.size() == 0) {
				videoRefreshGridView.setEmptyView(uploadNoData);
				view.setBackgroundResource(R.drawable.up_vedio);
			}
			videoBtn.setBackgroundResource(R.drawable.dialog_login_register_btn_on);
			imageBtn.setBackgroundResource(R.drawable.dialog_login_register_btn);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Cancel clears the flags and ids only for the visible tab; the other tab's selection is
		// kept.
		case R.id.cancel_btn:
			if (0 == currentContent) {
				setMediaInfoUnSelected(true);			
				imageDelIds.clear();
				imageAdapter.notifyDataSetChanged();
				isShowOprationLayout(true);
			} else {
				setMediaInfoUnSelected(false);
				videoDelIds.clear();
				videoAdapter.notifyDataSetChanged();
				isShowOprationLayout(false);
			}
			break;
		// Delete does nothing when the visible tab has no selected ids.
		case R.id.delete_btn:
			if (0 == currentContent) {
				if (imageDelIds.size() > 0) {
					DeleteMediaInfo deleteMediaInfo = new DeleteMediaInfo(true);
					deleteMediaInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				if (videoDelIds.size() > 0) {
					DeleteMediaInfo deleteMediaInfo = new DeleteMediaInfo(false);
					deleteMediaInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			break;
		case R.id.image_btn:
			setCurrentContent(0);
			break;
		case R.id.video_btn:
			setCurrentContent(1);
			break;
		}
	}
	
	private void setMediaInfoUnSelected(boolean isImage) {
		if (isImage) {
			for (int i = 0; i < mediaImageInfos.size(); i++) {
				ImageInfoModel imageModel = mediaImageInfos.get(i);
				imageModel.setSelected(false);
			}
		} else {
			for (int i = 0; i < mediaVideoInfos.size(); i++) {
				VideoInfoModel videoModel = mediaVideoInfos.get(i);
				videoModel.setSelected(false);
			}
		}
	}
	
	/**
	 * Deletes the selected ids of one type on the server, then refreshes that type. The dialog
	 * opened in onPreExecute is closed in onPostExecute.
	 */
	private class DeleteMediaInfo extends  AsyncTask<Void, Void, String> {
		
		private boolean isImage;
		/**
		 * Written on the worker thread in doInBackground and read in onPostExecute; AsyncTask
		 * makes the write visible to the UI thread.
		 */
		private boolean isDelOk;
		
		public DeleteMediaInfo(boolean isimage) {
			isImage = isimage;
		}
		
		@Override
		protected void onPreExecute() {
			loading(true);
			if (isImage) {
				
			}
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String userId = Parameter.getUser();
			UploadDelParams uploadDelParam = new UploadDelParams();
			uploadDelParam.setUserId(userId);
			if (isImage) {
				uploadDelParam.setPics(imageDelIds);
				// The endpoint is UploadManager.UPLOAD_IP plus a fixed path, and images and videos
				// use different paths.
				String reqImageUrl = UploadManager.UPLOAD_IP + "mss/index.php/Multimedia/Pic/delPics";
				isDelOk = UploadManager.delUserUploadMedia(userId, uploadDelParam, reqImageUrl);
			} else {
				uploadDelParam.setVideos(videoDelIds);
				String reqVideoUrl = UploadManager.UPLOAD_IP + "mss/index.php/Multimedia/Vedio/delVideos";
				isDelOk = UploadManager.delUserUploadMedia(userId, uploadDelParam, reqVideoUrl);
			}
			// Always "0"; the outcome of the request is carried by isDelOk.
			return "0";
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "result: " + mediaVideoInfos);
			loading(false);
			// The broadcast is sent whether or not the delete succeeded, and before the isAdded
			// check, as long as an Activity is attached.
			Intent intent = new Intent("com.privenor.updateload.change");
			if (getActivity() != null) {
				getActivity().sendBroadcast(intent);
			}
			// A detached fragment skips the UI updates and the reload below.
			if (!AlreadUploadFragment.this.isAdded()) {
				return;
			}
			if (isImage) {
				if (null != result && "0".equals(result) && isDelOk) {
					
					imageDelIds.clear();
						isShowOprationLayout(true);
						// Reloads at that type's current page index: page 1 replaces the list, and
						// a higher page appends to it.
						exectureTask(true);
				}
			} else {
				if (null != result && "0".equals(result) && isDelOk) {
					videoDelIds.clear();
						isShowOprationLayout(false);
						exectureTask(false);
				}
			}
			
			super.onPostExecute(result);
		}
		
	}

	/**
	 * Loads one page of one media type. pageIndex is copied on the UI thread in onPreExecute, so a
	 * later pull that changes the shared index does not affect this request.
	 */
	private class GetMediaTask extends AsyncTask<Void, Void, String> {
		private List<ImageInfoModel> imageInfos;
		private List<VideoInfoModel> videoInfos;
		private boolean isImage;
		private int pageIndex;
		public GetMediaTask(boolean isimage) {
			isImage = isimage;
		}
		
		@Override
		protected void onPreExecute() {
			if (isImage) {
				AlreadUploadFragment.this.mImageGetting = true;
				pageIndex = mImagePageIndex;
			} else {
				AlreadUploadFragment.this.mVideoGetting = true;
				pageIndex = mVideoPageIndex;
			}
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String userId = Parameter.getUser();
			if (isImage) {
				// A null reply leaves imageInfos null; onPostExecute then merges nothing and sets
				// the mode to BOTH, because the size check needs a non-null list.
				AllImageInfoModel imageInfoModels = UploadManager.getUserImageInfos(userId, pageIndex, pageSize);
				if (null != imageInfoModels) {
					imageInfos = imageInfoModels.getRecords();
				}
			} else {
				AllVideoInfoModel videoInfoModels = UploadManager.getUserVideoInfos(userId, pageIndex, pageSize);
				if (null != videoInfoModels) {
					videoInfos = videoInfoModels.getRecords();
				}
			}
			return "0";
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (isImage) {
				// Merging happens before the isAdded check. For example, page 1 with 60 records
				// replaces the list with 60 items, and page 2 with 12 records then makes it 72.
				if (null != imageInfos) {
					if (1 == pageIndex) {
						AlreadUploadFragment.this.mediaImageInfos.clear();
					}
					AlreadUploadFragment.this.mediaImageInfos.addAll(imageInfos);
				}
			} else if (null != videoInfos) {
				if (1 == pageIndex) {
					AlreadUploadFragment.this.mediaVideoInfos.clear();
				}
				AlreadUploadFragment.this.mediaVideoInfos.addAll(videoInfos);
			}
			// Views are touched after this point, so a detached fragment stops here.
			if (!AlreadUploadFragment.this.isAdded()) {
				return;
			}
			loading(false);
				if (isImage) {
					Log.i(TAG, "result: " + mediaImageInfos);
					if (0 == AlreadUploadFragment.this.currentContent) {
						imageRefreshGridView.setVisibility(View.VISIBLE);
						if (mediaImageInfos == null || mediaImageInfos.size() == 0) {
							uploadNoData.setVisibility(View.VISIBLE);
							imageRefreshGridView.setEmptyView(uploadNoData);
							view.setBackgroundResource(R.drawable.up_image);
						} else {
							uploadNoData.setVisibility(View.GONE);
							imageRefreshGridView.setEmptyView(null);
							Log.i(TAG, "result: " + mediaImageInfos.size());
						}
					}
					Log.i(TAG, "result: " + result);
					AlreadUploadFragment.this.mImageGetting = false;
					imageRefreshGridView.onRefreshComplete();
					if ("0".equals(result)) {
						// Fewer than pageSize records marks the last page: 12 of 60 leaves
						// pull-down only, while exactly 60 enables pull-up for the next page.
						if (imageInfos != null	&& pageSize > imageInfos.size()) {
								imageRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							imageRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						// After a page-1 load the list has been replaced, so the old selected ids
						// are cleared and the bar is updated.
						if (1 == mImagePageIndex) {
							imageDelIds.clear();
							isShowOprationLayout(isImage);
						}
						if (0 == currentContent) {
							imageAdapter.notifyDataSetChanged();
						}
					}
				} else {
					if (1 == AlreadUploadFragment.this.currentContent) {
						videoRefreshGridView.setVisibility(View.VISIBLE);
						if (mediaVideoInfos == null || mediaVideoInfos.size() == 0) {
							uploadNoData.setVisibility(View.VISIBLE);
							videoRefreshGridView.setEmptyView(uploadNoData);
							view.setBackgroundResource(R.drawable.up_vedio);
						} else {
							uploadNoData.setVisibility(View.GONE);
							Log.i(TAG, "result: " + mediaImageInfos.size());
						}
					}
					mVideoGetting = false;
					videoRefreshGridView.onRefreshComplete();
					if ("0".equals(result)) {
						if (videoInfos != null && pageSize > videoInfos.size()) {
							videoRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							videoRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						if (1 == mVideoPageIndex) {
							videoDelIds.clear();
							// isImage is false here, so the bar is checked for the video tab.
							isShowOprationLayout(isImage);
						}
						if (1 == currentContent) {
							videoAdapter.notifyDataSetChanged();
						}
						Log.i(TAG, "refresh adapter: " + mediaVideoInfos.size());
					}
				}
			super.onPostExecute(result);
			}
	}
	
	/**
	 * Builds the dialog once on first use and reuses it; dismiss is skipped when the dialog was
	 * never created.
	 */
	private void loading(boolean onloading) {
		if (onloading) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(getActivity(), "", true,
						true, R.anim.highlight_spinner, null);
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText(R.string.logining);
			}
			mDialogProgress.show();
		} else if (mDialogProgress != null) {
			mDialogProgress.dismiss();
		}
	}

}
