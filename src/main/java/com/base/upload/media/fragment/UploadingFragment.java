/*
 * Shows pending image and video uploads in two lists, backed by the static
 * UploadManager.tempSelectBitmap and tempSelectVideo lists, with tab buttons to switch between
 * them. Outside edit mode, tapping a row pauses or resumes that item through the image or video
 * upload manager. In edit mode, taps toggle media ids in mImageSelects or mVideoSelects, which
 * select-all and delete then act on. While resumed, the fragment is handed to both managers as
 * their listener and refreshes adapters, the empty page and the toolbar on their callbacks.
 * currentContent decides which tab each action applies to.
 */
package com.base.upload.media.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.activity.UploadMediaActivity;
import com.base.upload.media.adapter.UploadListAdapter;
import com.base.upload.media.listenner.UploadMediaDeleteListenner;
import com.base.upload.media.listenner.UploadMediaFileListenner;
import com.base.upload.media.manager.UploadImageManager;
import com.base.upload.media.manager.UploadManager;
import com.base.upload.media.manager.UploadVideoManager;
import com.base.util.SWToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class UploadingFragment extends Fragment implements
                          View.OnClickListener,UploadMediaFileListenner,UploadMediaDeleteListenner {
	private static final String TAG = "UploadingFragment";
	/**
	 * These are the values of currentContent: IMAGE_VIEW selects the image list and its selection
	 * and edit state, and any other value selects the video one.
	 */
	private static final int IMAGE_VIEW = 0;
	private static final int VIDEO_VIEW = 1;
	
	private View rootView;
	private Button imageBtn,videoBtn;
	private Button mEditBtn,mDeleteBtn,mAllBtn;
	private FrameLayout frameLayout;
	private LinearLayout uploadNoData;
	private PullToRefreshListView imageRefreshListView;
	private ListView videoListView;
	private UploadListAdapter imageAdapter;
	private UploadListAdapter videoAdapter;
	/**
	 * This stays null when the no-argument constructor is used, and it is passed unchanged to both
	 * adapters.
	 */
	private DisplayImageOptions mDisplayConfig;
	/**
	 * Edit mode is tracked per tab, so switching tabs reapplies that tab's own toolbar state.
	 */
	private boolean isImageEditFlag,isVideoEditFlag;
			//选中图片上传list
	private List<String> mImageSelects = new ArrayList<String>();
	/**
	 * These lists hold media ids, not positions. The same list objects are passed to the adapters
	 * at construction, and this fragment clears and refills them rather than replacing them.
	 */
	private List<String> mVideoSelects = new ArrayList<String>();
	
	private View EditContent = null;
	
	/**
	 * The host must be an UploadMediaActivity, because the cast in onAttach throws otherwise;
	 * uploadFinish calls getUserSpace on it.
	 */
	private UploadMediaActivity activity;
	
	/**
	 * This is written in onSaveInstanceState and read back at the start of onCreateView.
	 */
	private int currentContent;
	
	public UploadingFragment() {

	}
	
	/**
	 * This constructor supplies the image display options; the no-argument one leaves them null.
	 */
	public UploadingFragment(DisplayImageOptions displayConfig) {
		this.mDisplayConfig = displayConfig;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (UploadMediaActivity)activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "UploadingFragment---onCreateView---");
		if (savedInstanceState != null) {
			currentContent = savedInstanceState.getInt("CurrentContent");
		}
		// Views, adapters and listeners are built only on the first inflation, and later calls
		// reuse the cached tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_uploading, null);
			initView();
			setListenner();
		}
		
		 // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    
		return rootView;
	}
	
	@Override
	public void onResume() {
		Log.i(TAG, "UploadingFragment---onResume---");
		// refreshPage reapplies currentContent, so the tab shown before the pause is restored on
		// its own data.
		refreshPage();
		// Registration happens here and is cleared in onStop, so the managers get this fragment as
		// listener only between onResume and onStop.
		UploadImageManager.getUploadImageManagerIntance().setTaskListenner(this);
		UploadVideoManager.getUploadVideoManagerIntance().setTaskListenner(this);
		super.onResume();
	}
	
	@Override
	public void onStop() {
		UploadImageManager.getUploadImageManagerIntance().setTaskListenner(null);
		UploadVideoManager.getUploadVideoManagerIntance().setTaskListenner(null);
		super.onStop();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("CurrentContent", currentContent);
	}

	private void initView() {
		imageBtn = (Button)rootView.findViewById(R.id.image_btn);
		videoBtn = (Button)rootView.findViewById(R.id.video_btn);
		//设置默认进入界面
		imageBtn.setBackgroundColor(getResources().getColor(R.color.theme_color));
		// These colors are replaced at once when initView ends with setCurrentContent, which sets
		// the tab backgrounds from drawables.
		videoBtn.setBackgroundColor(getResources().getColor(R.color.gray_2));
		
		mEditBtn = (Button)rootView.findViewById(R.id.edit_btn);
		mAllBtn = (Button)rootView.findViewById(R.id.all_btn);
		mDeleteBtn = (Button)rootView.findViewById(R.id.delete);
		
		uploadNoData = (LinearLayout)rootView.findViewById(R.id.upload_nodata);
		
		EditContent = rootView.findViewById(R.id.edit_content);
		
		frameLayout = (FrameLayout)rootView.findViewById(R.id.frame_layout);
		
		// Both lists must exist before setCurrentContent runs, because it toggles their visibility
		// through showNoDataPage.
		initImageListView();
		initVideoListView();
		
		// A freshly built view starts on the video tab.
		setCurrentContent(VIDEO_VIEW);
	}
	
	private void refreshPage() {
		if (imageAdapter != null) {			
			imageAdapterNotify();
		}
		if (videoAdapter != null) {
			videoAdapterNotify();
		}
		setCurrentContent(currentContent);
	}
	
	
	/**
	 * Toggles select-all on the current tab by comparing counts, not contents. With 3 items and 1
	 * selected, the list is refilled with all 3 ids and the button switches to its cancel text;
	 * with 3 of 3 selected, the list is emptied and the label reverts.
	 */
	private void setSelectAll() {
		if (currentContent == IMAGE_VIEW) {//image
			if(mImageSelects.size() == UploadManager.tempSelectBitmap.size()) {
				mImageSelects.clear();
				mAllBtn.setText(getString(R.string.download_selected_all));
			}else {
				mImageSelects.clear();
				for(int i=0;i<UploadManager.tempSelectBitmap.size();i++){
					UploadMediaBean uploadMdeia = UploadManager.tempSelectBitmap.get(i);
					mImageSelects.add(uploadMdeia.getMediaId());
				}
				mAllBtn.setText(getString(R.string.download_selected_all_cancal));
			}
			
			imageAdapterNotify();
		}else {
			if(mVideoSelects.size() == UploadManager.tempSelectVideo.size()) {
				mVideoSelects.clear();
				mAllBtn.setText(getString(R.string.download_selected_all));
			}else {
				mVideoSelects.clear();
				for(int i=0,size=UploadManager.tempSelectVideo.size();i<size;i++){
					mVideoSelects.add(UploadManager.tempSelectVideo.get(i).getMediaId());
				}
				mAllBtn.setText(getString(R.string.download_selected_all_cancal));
			}
			
			videoAdapterNotify();
		}
	}
	
	/**
	 * An empty selection only shows a toast. Otherwise the selected ids go to the matching manager
	 * with this fragment as delete listener; meidaDeleteFinish is its handler for the finished
	 * delete.
	 */
	private void deleteUploadMedia(boolean isImage) {
		if(isImage) {
			if(mImageSelects.size() <= 0){
				SWToast.getToast().toast(getString(R.string.delete_notice), Toast.LENGTH_LONG);
			}else {
				UploadImageManager.getUploadImageManagerIntance().deleteUploadMedia(mImageSelects,UploadingFragment.this);
			}
		}else {
			if(mVideoSelects.size() <= 0){
				SWToast.getToast().toast(getString(R.string.delete_notice), Toast.LENGTH_LONG);
			}else{
				UploadVideoManager.getUploadVideoManagerIntance().deleteUploadMedia(mVideoSelects,UploadingFragment.this);
			}
		}
	}
	
	private void initImageListView(){
		imageRefreshListView = (PullToRefreshListView)rootView.findViewById(R.id.uploaded_image_listview);
		// The transparent selector removes the default row highlight.
		imageRefreshListView.getRefreshableView().setSelector(new ColorDrawable(0));
		imageAdapter = new UploadListAdapter(getActivity(), 
				UploadManager.tempSelectBitmap, mDisplayConfig, isImageEditFlag, mImageSelects);
		imageRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.listview_dirver));
		imageRefreshListView.getRefreshableView().setDividerHeight(1);
		imageRefreshListView.setAdapter(imageAdapter);
		// Pull-to-refresh is turned off, so the widget acts as a plain list.
		imageRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	private void initVideoListView(){
		videoListView = (ListView)rootView.findViewById(R.id.uploaded_video_listview);
		videoAdapter = new UploadListAdapter(getActivity(), 
				UploadManager.tempSelectVideo, mDisplayConfig, isVideoEditFlag, mVideoSelects,videoListView);
		videoListView.setDivider(getResources().getDrawable(R.drawable.listview_dirver));
		videoListView.setDividerHeight(1);
		videoListView.setAdapter(videoAdapter);
	}
	
	private void setListenner() {
		mEditBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mAllBtn.setOnClickListener(this);
		videoBtn.setOnClickListener(this);
		imageBtn.setOnClickListener(this);
		imageRefreshListView.onRefreshComplete();
		
		//列表监听事件
		imageRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions from this list are shifted by one. Position 3 maps to index 2, and
				// position 0 gives -1, which the range check below ignores.
				int selectIndex = position - 1 ;
				Log.i(TAG, "Image onItemClick position : "+selectIndex +" " +UploadManager.tempSelectBitmap.size()
						+"mVideoSelects size: "+mImageSelects.size()+"mImageEditState: "+isVideoEditFlag);
				if(selectIndex >= 0 && selectIndex < UploadManager.tempSelectBitmap.size()) {
					UploadMediaBean bean = UploadManager.tempSelectBitmap.get(selectIndex);
					if(!isImageEditFlag){//如果不是编辑状态，单独点击改变上传状态
						List<UploadMediaBean> upMedias = new ArrayList<UploadMediaBean>();
						upMedias.add(bean);
						Log.i(TAG, "imagebean state: "+bean.getUploadState());
						// Waiting or uploading items are paused, paused or failed items are
						// restarted, and any other state is left alone.
						switch (bean.getUploadState()) {
						case UploadMediaBean.STATE_WAITING:
						case UploadMediaBean.STATE_UPLOADING:
							//暂停上传
							UploadImageManager.getUploadImageManagerIntance().pauseUplaodMedia(upMedias);
							break;
						case UploadMediaBean.STATE_PAUSING:
						case UploadMediaBean.STATE_ERROR:
							//开始上传
							UploadImageManager.getUploadImageManagerIntance().startUplaodMedia(upMedias);
							break;
						default:
							break;
						}
						Log.i(TAG, "Image update state: "+bean.getUploadState());
						
					}else {//编辑状态下
						// Tapping toggles the id in or out of the selection, and the select-all
						// label then follows whether every row is now selected.
						if(mImageSelects.contains(bean.getMediaId())){
							mImageSelects.remove(bean.getMediaId());
						}else{
							mImageSelects.add(bean.getMediaId());
						}
						if(mImageSelects.size() == UploadManager.tempSelectBitmap.size()){
							mAllBtn.setText(getString(R.string.download_selected_all_cancal));
						}else{
							mAllBtn.setText(getString(R.string.download_selected_all));
						}
					}
					imageAdapterNotify();		
				}				
			}
		});
		
		videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The plain ListView needs no offset, so the position is used directly as the
				// index.
				int selectIndex = position ;
				Log.i(TAG, "Video onItemClick position : "+selectIndex+"  "+UploadManager.tempSelectVideo.size()
						+"mVideoSelects size: "+mVideoSelects.size()+"mVideoEditState: "+isVideoEditFlag+" currentContent: "+currentContent);
				
				if(selectIndex >= 0 && selectIndex < UploadManager.tempSelectVideo.size()) {
					UploadMediaBean  bean = UploadManager.tempSelectVideo.get(selectIndex);
					if(!isVideoEditFlag){//如果不是编辑状态，单独点击改变上传状态
						List<UploadMediaBean> upMedias = new ArrayList<UploadMediaBean>();
						upMedias.add(bean);
						
						Log.i(TAG, "Video bean state: "+bean.getUploadState());
						switch (bean.getUploadState()) {
						case UploadMediaBean.STATE_WAITING:
						case UploadMediaBean.STATE_UPLOADING:
							//暂停上传
							UploadVideoManager.getUploadVideoManagerIntance().pauseUplaodMedia(upMedias);
							break;
						case UploadMediaBean.STATE_PAUSING:
						case UploadMediaBean.STATE_ERROR:
							//开始上传
							UploadVideoManager.getUploadVideoManagerIntance().startUplaodMedia(upMedias);
							break;
						default:
							break;
						}
						Log.i(TAG, "Video update state: "+bean.getUploadState());
						
					}else {//编辑状态下
						if(mVideoSelects.contains(bean.getMediaId())){
							mVideoSelects.remove(bean.getMediaId());
						}else{
							mVideoSelects.add(bean.getMediaId());
						}
						if(mVideoSelects.size() == UploadManager.tempSelectVideo.size()){
							mAllBtn.setText(getString(R.string.download_selected_all_cancal));
						}else{
							mAllBtn.setText(getString(R.string.download_selected_all));
						}
					}
					videoAdapterNotify();
				}
			}
		});
	}
	
	/**选择显示哪个page**/
	public void setCurrentContent(int loginToPage) {
		Log.i(TAG, "setCurrentContent image size: "+UploadManager.tempSelectBitmap.size() + " video size: "+UploadManager.tempSelectVideo.size());
		
		// Stores the tab, then applies that tab's edit state, button backgrounds, and either its
		// list or the empty page; any value other than IMAGE_VIEW is treated as video.
		currentContent = loginToPage;
		if (currentContent == IMAGE_VIEW) {//image
			setViewShowByEditState(isImageEditFlag);
			// uploadNoData is hidden here and then set again by showNoDataPage, based on the list
			// size.
			uploadNoData.setVisibility(View.GONE);
			imageBtn.setBackgroundResource(R.drawable.dialog_login_register_btn_on);
			videoBtn.setBackgroundResource(R.drawable.dialog_login_register_btn);
			
			//判断数据是否为空
			if(UploadManager.tempSelectBitmap.size() > 0){
				showNoDataPage(false);
			}else{
				showNoDataPage(true);
			}
		}else {
			setViewShowByEditState(isVideoEditFlag);
			uploadNoData.setVisibility(View.GONE);
			videoBtn.setBackgroundResource(R.drawable.dialog_login_register_btn_on);
			imageBtn.setBackgroundResource(R.drawable.dialog_login_register_btn);
			//判断数据是否为空
			if(UploadManager.tempSelectVideo.size() > 0){
				showNoDataPage(false);
			}else{
				showNoDataPage(true);
			}
		}
	}
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_btn:
			// The visibility of mAllBtn serves as the edit-mode flag: when it is gone, the tap
			// enters edit mode, and otherwise it leaves it.
			if (mAllBtn.getVisibility() == View.GONE) { // 不是编辑状态
				setEdit(true);
				setViewShowByEditState(true);
			} else {
				setEdit(false);
				setViewShowByEditState(false);
			}
			break;
		case R.id.all_btn:
			setSelectAll();
			break;
		case R.id.delete:
			//删除上传下的Media
			if (currentContent == IMAGE_VIEW) {
				deleteUploadMedia(true);
			}else{
				deleteUploadMedia(false);
			}
			break;
		case R.id.image_btn:
			setCurrentContent(IMAGE_VIEW);
			break;
		case R.id.video_btn:
			setCurrentContent(VIDEO_VIEW);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Changes edit mode only for the current tab and resets the select-all label; the selection
	 * list itself is not cleared here.
	 */
	public void setEdit(Boolean tag) {
		if(currentContent == IMAGE_VIEW){
			isImageEditFlag = tag;
			imageAdapter.setEditState(tag);
			imageAdapterNotify();
		}else{
			isVideoEditFlag = tag;
			videoAdapter.setEditState(tag);
			videoAdapterNotify();
		}
		mAllBtn.setText(getString(R.string.download_selected_all));
	}
	
	// ------------------------上传数据的回调--------------------------
	@Override
	public void uploadFinish(boolean isImage) {
		Log.i(TAG, "-----uploadFinish-----"+isImage);
		synchronized (this) {
			// The empty page is refreshed only when the finished kind is the tab on screen, but
			// that kind's adapter is notified either way.
			if(isImage){
				if(currentContent == IMAGE_VIEW){
					if(UploadManager.tempSelectBitmap.size() > 0){
						showNoDataPage(false);
					}else{
						showNoDataPage(true);
					}
				}
				if (imageAdapter != null) {
					imageAdapterNotify();
				}
			}else{
				if (VIDEO_VIEW == currentContent) {
					if(UploadManager.tempSelectVideo.size() > 0){
						showNoDataPage(false);
					}else{
						showNoDataPage(true);
					}
				}
				if (videoAdapter != null) {
					videoAdapterNotify();
				}
			}
			//得到服务器上数据的空间
			activity.getUserSpace();
		}
	}

	@Override
	public void uploadFileChange(UploadMediaBean mediaBean) {
		Log.i(TAG, "-----uploadFileChange-----");
		// Both adapters are refreshed, because the kind of mediaBean is not checked.
		if (imageAdapter != null) {
			imageAdapterNotify();
		}
		if (videoAdapter != null) {
			videoAdapterNotify();
		}
	}

	@Override
	public void uploadChange(UploadMediaBean mediaBean) {
		Log.i(TAG, "-----uploadChange-----");
		if (imageAdapter != null) {
			imageAdapterNotify();
		}
		if (videoAdapter != null) {
			videoAdapterNotify();
		}
	}

	@Override
	public void uploadFileFail(UploadMediaBean mediaBean, boolean isImage) {
		Log.i(TAG, "-----uploadFileFail-----");
		if(isImage){
			if (imageAdapter != null) {
				imageAdapterNotify();
			}
		}else{
			if (videoAdapter != null) {
				videoAdapterNotify();
			}
		}
	}
	
	/**
	 * Both notify helpers lock the fragment, the same monitor uploadFinish holds; Java monitors
	 * are reentrant, so calling them inside that block does not block.
	 */
	private void imageAdapterNotify() {
		synchronized (this) {
			imageAdapter.notifyDataSetChanged();
		}
	}
	
	private void videoAdapterNotify(){
		synchronized (this) {			
			videoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uploading(UploadMediaBean mediaBean) {}

	@Override
	public void start(UploadMediaBean mediaBean) {}

	@Override
	public void pause(UploadMediaBean mediaBean) {}

	@Override
	public void timeOut(UploadMediaBean mediaBean) {}

	@Override
	public void uploadFileSuccess(UploadMediaBean mediaBean, boolean isImage) {
		Log.i(TAG, "-----uploadFileSuccess-----");
		if(isImage){
			if (imageAdapter != null) {
				imageAdapterNotify();
			}
		}else{
			if (videoAdapter != null) {
				videoAdapterNotify();
			}
		}
		
	}

	@Override
	public void meidaDeleting(UploadMediaBean uploadBean, long bytesDeleted,
			long bytesTotal) {
		// 上传的媒体删除中
	}

	@Override
	public void meidaDeleteFinish(boolean isImage) {
		// 上传的媒体删除完成
		Log.i(TAG, "meidaDeleteFinish isImage: "+isImage);
		if(isImage){
			Log.i(TAG, "meidaDeleteFinish tempSelectBitmap size: "+UploadManager.tempSelectBitmap.size()+"imageSelects size: "+mImageSelects.size()+"mImageEditState: "+isImageEditFlag+" currentContent: "+currentContent);
			// When at least as many ids are selected as there are items, the whole list is
			// cleared; otherwise each selected id removes its first matching item. For example,
			// items A, B, C with selection [C, A] remove C at index 2, then A at index 0, leaving
			// [B].
			if(mImageSelects.size() >= UploadManager.tempSelectBitmap.size()){
				UploadManager.tempSelectBitmap.clear();
				mImageSelects.clear();
			}else{
				for(int i=0;i<mImageSelects.size();i++){
					for(int j=0;j<UploadManager.tempSelectBitmap.size();j++){
						if(mImageSelects.get(i).equals(UploadManager.tempSelectBitmap.get(j).getMediaId())){
							UploadManager.tempSelectBitmap.remove(j);
							break;
						}
					}
				}
				mImageSelects.clear();
			}
			// After a delete, the image tab always leaves edit mode with an empty selection; the
			// toolbar and empty page are updated only if this tab is on screen.
			isImageEditFlag = false;
			imageAdapter.setEditState(false);
			if(currentContent == IMAGE_VIEW){
				setViewShowByEditState(false);
				if(UploadManager.tempSelectBitmap.size() > 0){
					showNoDataPage(false);
				}else{
					showNoDataPage(true);
				}
			}
			imageAdapterNotify();
		}else{
			Log.i(TAG, "meidaDeleteFinish tempSelectVideo size: "+UploadManager.tempSelectVideo.size()+"mVideoSelects size: "+mVideoSelects.size()+"mVideoEditState: "+isVideoEditFlag+" currentContent: "+currentContent);
			// Applies the same pruning as the image branch, to tempSelectVideo and mVideoSelects.
			if(mVideoSelects.size() >= UploadManager.tempSelectVideo.size()){
				UploadManager.tempSelectVideo.clear();
				mVideoSelects.clear();
			}else{
				for(int i=0;i<mVideoSelects.size();i++){
					for(int j=0;j<UploadManager.tempSelectVideo.size();j++){
						if(mVideoSelects.get(i).equals(UploadManager.tempSelectVideo.get(j).getMediaId())){
							UploadManager.tempSelectVideo.remove(j);
							break;
						}
					}
				}
				mVideoSelects.clear();
			}
			isVideoEditFlag = false;
			videoAdapter.setEditState(false);
			if(VIDEO_VIEW == currentContent ){
				setViewShowByEditState(false);
				if(UploadManager.tempSelectVideo.size() > 0){
					showNoDataPage(false);
				}else{
					showNoDataPage(true);
				}
			}
			videoAdapterNotify();
		}
	}

	/**
	 * Speed updates re-render only the adapter of the reported kind.
	 */
	@Override
	public void uploadFileSpeed(UploadMediaBean mediaBean, boolean isImage) {
		if(isImage){
			if (imageAdapter != null) {
				imageAdapterNotify();
			}
		}else{
			if (videoAdapter != null) {
				videoAdapterNotify();
			}
		}
	}
	
	/**
	 * The empty page hides the toolbar, both lists and their frame; otherwise only the current
	 * tab's list is shown.
	 */
	private void showNoDataPage(boolean isShow) {
		if(isShow) {
			uploadNoData.setVisibility(View.VISIBLE);
			EditContent.setVisibility(View.GONE);
			
			imageRefreshListView.setVisibility(View.GONE);
			videoListView.setVisibility(View.GONE);
			frameLayout.setVisibility(View.GONE);
		}else{
			uploadNoData.setVisibility(View.GONE);
			EditContent.setVisibility(View.VISIBLE);
			frameLayout.setVisibility(View.VISIBLE);
			if(currentContent == IMAGE_VIEW){
				imageRefreshListView.setVisibility(View.VISIBLE);
				videoListView.setVisibility(View.GONE);
			}else {
				imageRefreshListView.setVisibility(View.GONE);
				videoListView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Leaving edit mode also forces the edit button visible, while entering it only changes its
	 * text to cancel.
	 */
	private void setViewShowByEditState(boolean isEdit){
		if(isEdit){
			mAllBtn.setVisibility(View.VISIBLE);
			mDeleteBtn.setVisibility(View.VISIBLE);
			mEditBtn.setText(getString(R.string.cancel));
		}else{
			mAllBtn.setVisibility(View.GONE);
			mDeleteBtn.setVisibility(View.GONE);
			mEditBtn.setVisibility(View.VISIBLE);
			mEditBtn.setText(getString(R.string.edit));
		}
	}

}
