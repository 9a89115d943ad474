/*
 * Shows finished downloads as a list of media, each grouped with its finished download items, and
 * lets the user play or delete them. getFinishMedia reloads mAllMediaList and mDlBeanMaps from
 * DownloadManager, and both adapters draw from those fields and from the selection lists. Tapping
 * a media with several items switches to a second list of its items and notifies the callback;
 * tapping a single-item media, or an item in the second list, starts MediaPlayerActivity with a
 * MediaBean. In edit mode, taps toggle selections instead, and delete passes the chosen media or
 * items to DownloadManager.deleteMedia with deleteListener. deleteListener drives the progress
 * dialog and reloads the lists when deletion ends.
 */
package com.quabera.ui.download;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.FragmentBase;
import com.base.download.DeleteListener;
import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownUtil;
import com.base.download.DownloadManager;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quabera.me.ui.MediaPlayerActivity;
import com.privenor.niceplay.FragmentMediaDetail;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fragment that the system recreates is built through the no-argument constructor, which leaves
 * mCallBack null; every use of mCallBack therefore checks for null first.
 */
@SuppressLint("ValidFragment")
public class AlreadyDownloadFragment extends FragmentBase implements View.OnClickListener{
	@ViewInject(R.id.all_btn)
	private Button mAllBtn;
	@ViewInject(R.id.delete)
	private Button mDeleteBtn;
	@ViewInject(R.id.edit_btn)
	private Button mEditBtn;
	private View mVRoot = null;
	@ViewInject(R.id.down_complete_list)
	private ListView mMediaList = null;
	@ViewInject(R.id.download_nodata)
	private LinearLayout mFinishNodataView = null;
	
	/**
	 * Ids of the media selected in edit mode on the media list; rows are marked selected by
	 * looking their id up here.
	 */
	private List<String> mSelects = new ArrayList<String>();
	/**
	 * Replaced, not refilled, on every getFinishMedia call with the list DownloadManager returns.
	 */
	private List<DlMedia> mAllMediaList = new ArrayList<DlMedia>();
	/**
	 * While true, both lists show their select markers and row taps toggle selection instead of
	 * playing.
	 */
	private boolean mEditing = false;
	private DisplayImageOptions mDisplayImageOptions = null;
	/**
	 * Maps a media id to its finished download items; getFinishMedia only adds entries whose list
	 * is non-empty, and it clears the map before each reload.
	 */
	private Map<String, List<DlBean>> mDlBeanMaps = new HashMap<String, List<DlBean>>();//<id,beans>
	private DialogProgress mDialogProgress = null;
	/**
	 * Ids or urlIds sent for deletion; deleteFinish removes matching entries from mSelects and
	 * then clears this list.
	 */
	private List<String> mAlreadyDelete = new ArrayList<String>();
	@ViewInject(R.id.text1)
	private TextView mTextView1 = null;
	@ViewInject(R.id.text2)
	private TextView mTextView2 = null;
	
	// mTvPlayList
	private List<DlBean> mTvPlayListData = null;
	private String mTitle = null;
	private CallBackListener mCallBack = null;

	/**
	 * True while the item list of one media is shown instead of the media list; edit, select-all
	 * and delete then act on mTvPlaySelects and mTvPlayListData.
	 */
	private boolean mIsTvPlayState = false;
	/**
	 * The media last tapped; it supplies the parent fields for playback and deletion of items in
	 * the second list.
	 */
	private DlMedia mBean = null;
	
	public AlreadyDownloadFragment(){}
	public AlreadyDownloadFragment(CallBackListener callBack) {
		mCallBack = callBack;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated, injected and wired only once and reused on later calls until
		// onDestroyView clears it.
		if(mVRoot == null){
			mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.already_down_fragment, null);
			ViewUtils.inject(this, mVRoot);
			// Posters decode as RGB_565, fall back to poster_default when the URI is empty or
			// loading fails, and are cached in memory and on disc.
			mDisplayImageOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageForEmptyUri(R.drawable.poster_default)
			.showImageOnFail(R.drawable.poster_default)
			.cacheInMemory(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.cacheOnDisc(true).build();
			initView();
			initData();
		}
		return mVRoot;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up downloads that finished while the fragment was
		// hidden.
		initData();
	}
	private void initView(){
		mEditBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mAllBtn.setOnClickListener(this);
		mTextView1.setText(getString(R.string.download_nodata1));
		mTextView2.setText(getString(R.string.download_nodata2));
		mMediaList.setAdapter(mediaAdapter);
		mMediaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(position>=0 && position < mAllMediaList.size()){
					mBean = mAllMediaList.get(position);
					mTvPlaySelects.clear();
					// mDlBeanMaps only holds media whose finished item list is non-empty, so the
					// size checks below see at least one item for media that have finished items.
					mTvPlayListData = mDlBeanMaps.get(mBean.id);
					mTitle = mBean.title;
					
					// Outside edit mode, a media with 3 items opens the item list and one with
					// exactly 1 item plays at once; in edit mode neither branch runs and the tap
					// only toggles selection below.
					if(mTvPlayListData.size()>1 && !mEditing){
						
						mIsTvPlayState = true;
						mTvPlayList.setVisibility(View.VISIBLE);
						mMediaList.setVisibility(View.GONE);
						mTvPlayList.setAdapter(mediaDetailAdapter);
						if(mCallBack != null){
							mCallBack.onRefreshParentUI(mTitle,true);
						}
					}else if(mTvPlayListData.size()==1 && !mEditing){
						DlBean bean = mTvPlayListData.get(0);
						MediaBean beans = new MediaBean();
						beans.setId(mBean.id);
						beans.setImage(mBean.image);
						beans.setTitle(mBean.title);
						beans.setColumnId(mBean.columnId);
						beans.setMeta(mBean.meta);
						// The item's serial tells the player which downloaded part of the media to
						// play.
						beans.setCurLocalSerial(bean.serial);
						
						Log.i("AlreadyDownloadFragment", "bean.serial2 : " + bean.serial);
						
						Intent intent = new Intent(getActivity(),MediaPlayerActivity.class);
						Bundle bundle  = new Bundle();
						bundle.putSerializable("mediabean", beans);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					if(mEditing){
						if(mSelects.contains(mBean.id)){
							mSelects.remove(mBean.id);
						}
						else {					
							mSelects.add(mBean.id);
						}
					}
					// The select-all button label flips to its cancel form once every media is
					// selected, for example 4 of 4.
					if(mSelects.size() == mAllMediaList.size()){
						mAllBtn.setText(getString(R.string.download_selected_all_cancal));
					}else{
						mAllBtn.setText(getString(R.string.download_selected_all));
					}
					mediaAdapter.notifyDataSetChanged();
				}
			}
		});
		
		mTvPlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(position>=0 && position < mTvPlayListData.size()){
					DlBean bean = mTvPlayListData.get(position);
					if(mEditing){
						// Items are selected by urlId rather than by media id, because all items
						// in this list share mBean's id.
						if(mTvPlaySelects.contains(bean.urlId)){
							mTvPlaySelects.remove(bean.urlId);
						}
						else {
							mTvPlaySelects.add(bean.urlId);
						}
					}else{
						//播放
						MediaBean beans = new MediaBean();
						beans.setId(mBean.id);
						beans.setImage(mBean.image);
						beans.setTitle(mBean.title);
						beans.setColumnId(mBean.columnId);
						beans.setMeta(mBean.meta);
						beans.setCurLocalSerial(bean.serial);
						
						Log.i("AlreadyDownloadFragment", "bean.serial : " + bean.serial);
						
						Intent intent = new Intent(getActivity(),MediaPlayerActivity.class);
						Bundle bundle  = new Bundle();
						bundle.putSerializable("mediabean", beans);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					
					// Same label rule as the media list, counted against the items of the open
					// media.
					if(mTvPlaySelects.size() == mTvPlayListData.size()){
						mAllBtn.setText(getString(R.string.download_selected_all_cancal));
					}else{
						mAllBtn.setText(getString(R.string.download_selected_all));
					}
					mediaDetailAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_btn:
			// The select-all button's visibility serves as the edit-mode flag: hidden means not
			// editing, so this click enters edit mode.
			if(mAllBtn.getVisibility() == View.GONE){
				setEdit(true);
				mAllBtn.setVisibility(View.VISIBLE);
				mDeleteBtn.setVisibility(View.VISIBLE);
				mEditBtn.setText(getString(R.string.cancel));
				
			}else{
				setEdit(false);
				mAllBtn.setVisibility(View.GONE);
				mDeleteBtn.setVisibility(View.GONE);
				mEditBtn.setText(getString(R.string.edit));
			}
			// Item selections are dropped both when entering and when leaving edit mode.
			if(mIsTvPlayState){
				mTvPlaySelects.clear();
			}
			break;
			
		case R.id.all_btn:
			// Select-all toggles: if every entry is already selected it clears them all, otherwise
			// it selects every entry.
			if(mIsTvPlayState){
				if(mTvPlaySelects.size() == mTvPlayListData.size()){
					mTvPlaySelects.clear();
					mediaDetailAdapter.notifyDataSetChanged();
					mAllBtn.setText(getString(R.string.download_selected_all));
				}else{
					mTvPlaySelects.clear();
					for (int i = 0; i < mTvPlayListData.size(); i++) {
						mTvPlaySelects.add(mTvPlayListData.get(i).urlId);
					}
					mediaDetailAdapter.notifyDataSetChanged();
					mAllBtn.setText(getString(R.string.download_selected_all_cancal));
				}
			}else{
				if(mSelects.size() == mAllMediaList.size()){
					mSelects.clear();
					mediaAdapter.notifyDataSetChanged();
					mAllBtn.setText(getString(R.string.download_selected_all));
				}else{
					mSelects.clear();
					for (int i = 0; i < mAllMediaList.size(); i++) {
						mSelects.add(mAllMediaList.get(i).id);
					}
					mediaAdapter.notifyDataSetChanged();
					mAllBtn.setText(getString(R.string.download_selected_all_cancal));
				}
				
			}
			break;
			
		case R.id.delete:
			// The progress dialog is created once and reused; here it is only configured, and
			// deleteListener.deleting shows it.
			if(mDialogProgress == null){
				mDialogProgress = DialogProgress.create(getActivity(), "", true, true, R.anim.highlight_spinner,null);
			}
			if(mDialogProgress!=null && !mDialogProgress.isShowing()){
				mDialogProgress.setBackgroundColor(Color.argb(0, 0, 0, 0));
				mDialogProgress.setText(getString(R.string.download_deleteing));
				mDialogProgress.setCanceledOnTouchOutside(false);
			}
			
			if(mIsTvPlayState){
				// With nothing selected, only a notice is shown and no delete request is made.
				if(mTvPlaySelects.size() <=0){
					SWToast.getToast().toast(getString(R.string.delete_notice),Toast.LENGTH_LONG);
					mDialogProgress.dismiss();
				}
				else{
					// Deletion inside one media sends a one-element media list and a map from
					// mBean.id to only the chosen items.
					List<DlMedia> dlList = new ArrayList<DlMedia>();
					List<DlBean> dlbeanlist = new ArrayList<DlBean>();
					dlList.add(mBean);
					
					// Each item whose urlId is selected is added to the request and recorded in
					// mAlreadyDelete.
					for (int i = 0; i < mTvPlayListData.size(); i++) {
						for (int j = 0; j < mTvPlaySelects.size(); j++) {
							if(mTvPlayListData.get(i).urlId.equals(mTvPlaySelects.get(j))){
								mAlreadyDelete.add(mTvPlaySelects.get(j));
								DlBean dl = mTvPlayListData.get(i);
								dlbeanlist.add(dl);
							}
						}
					}
					Map<String, List<DlBean>> mdlBeanMaps = new HashMap<String, List<DlBean>>();
					mdlBeanMaps.put(mBean.id, dlbeanlist);
					DownloadManager.getInstance().deleteMedia(dlList, mdlBeanMaps,deleteListener);
				}
			}else{
				if(mSelects.size() <=0){
					SWToast.getToast().toast(getString(R.string.delete_notice),Toast.LENGTH_LONG);
					mDialogProgress.dismiss();
				}
				else{
					List<DlMedia> dlList = new ArrayList<DlMedia>();
					Map<String,List<DlBean>> dlBeanMaps = new HashMap<String, List<DlBean>>();
					
					// Deletion from the media list maps each selected media id to that media's
					// full finished item list from mDlBeanMaps.
					for (int i = 0; i < mAllMediaList.size(); i++) {
						for (int j = 0; j < mSelects.size(); j++) {
							if(mAllMediaList.get(i).id.equals(mSelects.get(j))){
								mAlreadyDelete.add(mSelects.get(j));
								DlMedia dm = mAllMediaList.get(i);
								dlList.add(dm);
								dlBeanMaps.put(mSelects.get(j), mDlBeanMaps.get(mSelects.get(j)));
							}
						}
					}
					DownloadManager.getInstance().deleteMedia(dlList, dlBeanMaps,deleteListener);
				}
			}
			break;
		}
	}
	
	/**
	 * Switching edit mode also clears media selections and reloads, then refreshes whichever list
	 * is visible.
	 */
	public void setEdit(boolean edit){
		mEditing = edit;
		mSelects.clear();
		getFinishMedia();
		if(mIsTvPlayState){
			mediaDetailAdapter.notifyDataSetChanged();
		}else{
			mediaAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Reloads and shows the media list without resetting mIsTvPlayState or edit mode.
	 */
	public void freshUI(){
		getFinishMedia();
		mMediaList.setVisibility(View.VISIBLE);
		mTvPlayList.setVisibility(View.GONE);
		mMediaList.setAdapter(mediaAdapter);
	}
	/**
	 * Leaves the item list: exits edit mode, hides the edit buttons, clears state and shows the
	 * media list again.
	 */
	public void TvPlayFinish(){
		setEdit(false);
		mAllBtn.setVisibility(View.GONE);
		mDeleteBtn.setVisibility(View.GONE);
		mEditBtn.setText(getString(R.string.edit));
		
		mIsTvPlayState = false;
		mSelects.clear();
		getFinishMedia();
		mMediaList.setVisibility(View.VISIBLE);
		mTvPlayList.setVisibility(View.GONE);
		mMediaList.setAdapter(mediaAdapter);
	}

	private void initData(){
		getFinishMedia();
	}

	/**
	 * Each media row shows its title, poster, the summed size of its finished items and, for more
	 * than one item, an item count.
	 */
	private BaseAdapter mediaAdapter = new BaseAdapter() {
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if( null == convertView) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.download_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.text_title);
				holder.size = (TextView) convertView.findViewById(R.id.text_size);
				holder.image = (ImageView) convertView.findViewById(R.id.download_image);
				holder.selelct = convertView.findViewById(R.id.select);
				holder.total = (TextView) convertView.findViewById(R.id.text_speed);
				holder.root = (LinearLayout) convertView.findViewById(R.id.download_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(mAllMediaList != null && mAllMediaList.size()>0){
				DlMedia bean = mAllMediaList.get(position);
				if(mEditing){
					holder.selelct.setVisibility(View.VISIBLE);
				}
				else
					holder.selelct.setVisibility(View.GONE);
				holder.selelct.setSelected(mSelects.contains(bean.id));
				holder.title.setText(bean.title);
				List<DlBean> dl = mDlBeanMaps.get(bean.id);
				// The count label appears only when a media has two or more finished items.
				if(dl.size()>1){
					holder.total.setVisibility(View.VISIBLE);
					holder.total.setText("含有"+dl.size()+"个视频");
				}else{
					holder.total.setVisibility(View.GONE);
				}
				// Sizes are summed over all finished items, e.g. 100 MB + 50 MB gives 150 MB, then
				// formatted by DownUtil.getShowContentBytes.
				long total = 0;
				for (int i = 0; i < dl.size(); i++) {
					total += dl.get(i).totalBytes;
				}
				ImageLoader.getInstance().displayImage(bean.image, holder.image,mDisplayImageOptions);
				holder.size.setText((DownUtil.getShowContentBytes(total)));
			}
			return convertView;
		}
		
		// Ids and items are not provided; the click handlers index mAllMediaList and
		// mTvPlayListData directly by position.
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			return mAllMediaList.size();
		}
	};
	/**
	 * Rows for the items of the open media; the total view is not looked up because these rows
	 * never show a count.
	 */
	private BaseAdapter mediaDetailAdapter = new BaseAdapter() {
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if( null == convertView) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.download_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.text_title);
				holder.size = (TextView) convertView.findViewById(R.id.text_size);
				holder.image = (ImageView) convertView.findViewById(R.id.download_image);
				holder.selelct = convertView.findViewById(R.id.select);
				holder.root = (LinearLayout) convertView.findViewById(R.id.download_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(mTvPlayListData !=null && mTvPlayListData.size()>0){
				DlBean bean = mTvPlayListData.get(position);
				if(mEditing){
					holder.selelct.setVisibility(View.VISIBLE);
				}
				else
					holder.selelct.setVisibility(View.GONE);
				holder.selelct.setSelected(mTvPlaySelects.contains(bean.urlId));
				holder.title.setText(bean.title);
				holder.size.setText((DownUtil.getShowContentBytes(bean.totalBytes)));
				ImageLoader.getInstance().displayImage(bean.image, holder.image,mDisplayImageOptions);
			}
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			// Row count follows mTvPlayListData, which the click handler and deleteFinish replace.
			return mTvPlayListData.size();
		}
	};
	
	private DeleteListener deleteListener = new DeleteListener(){
		
		@Override
		public void deleting(DlMedia dlMedia,DlBean dlBean,long bytesDeleted, long bytesTotal) {
			mDialogProgress.show();
			// The percentage multiplies before dividing to keep integer precision, e.g. 30 of 120
			// bytes gives 3000/120 = 25, shown as "25%"; a zero total stays at 0%.
			int bytes = 0;
			if(bytesTotal>0){
				bytes = (int) ((bytesDeleted*100)/bytesTotal);
			}			
			mDialogProgress.setText(bytes+"%");
		}

		@Override
		public void deleteFinish() {						
			mDialogProgress.dismiss();
			SWToast.getToast().toast(getString(R.string.download_complete),Toast.LENGTH_SHORT);
			// Entries that were just deleted are taken out of mSelects so they no longer count as
			// selected.
			for (int i = 0; i < mAlreadyDelete.size(); i++) {
				for (int j = 0; j < mSelects.size(); j++) {
					if(mAlreadyDelete.get(i).equals(mSelects.get(j))){
						mSelects.remove(j);
					}
				}
			}
			mAlreadyDelete.clear();
			getFinishMedia();
			mAllBtn.setVisibility(View.GONE);
			mDeleteBtn.setVisibility(View.GONE);
			mEditBtn.setText(getString(R.string.edit));
			// setEdit(false) also clears mSelects and reloads the data.
			setEdit(false);
			if(mIsTvPlayState){
				getFinishMedia();
				// If every item of the open media was deleted, the reload leaves no map entry for
				// it, so an empty list is used and the adapter's getCount still works.
				mTvPlayListData = mDlBeanMaps.get(mBean.id);
				if(mTvPlayListData == null){
					mTvPlayListData = new ArrayList<DlBean>();
				}
				mediaDetailAdapter.notifyDataSetChanged();
			}else{
				getFinishMedia();
				mediaAdapter.notifyDataSetChanged();
			}
			// Lets the parent refresh its storage display after files are removed.
			if(mCallBack != null)
				mCallBack.onRefreshParentSpaceUI();
		}
	};
	
	/**
	 * Rebuilds mAllMediaList and mDlBeanMaps from DownloadManager and switches between the list
	 * and the no-data view. With no finished media, it hides the edit controls and tells the
	 * callback to restore the mycash title with false.
	 */
	private void getFinishMedia(){				
		mDlBeanMaps.clear();
		mAllMediaList = DownloadManager.getInstance().getDlMediasFinished();		
		if(mAllMediaList != null && mAllMediaList.size()>0){
			if(mFinishNodataView!=null)
				mFinishNodataView.setVisibility(View.GONE);
			EditContent.setVisibility(View.VISIBLE);
			for (int i = 0; i < mAllMediaList.size(); i++) {
				DlMedia dl = mAllMediaList.get(i);
				List<DlBean>  list = DownloadManager.getInstance().getDlBeansFinished(dl);
				// Media without finished items get no map entry, so code reading the map by id
				// finds nothing for them.
				if(list!=null&&list.size()>0)
					mDlBeanMaps.put(dl.id, list);
			}
		}else{
			if(mFinishNodataView!=null)
				mFinishNodataView.setVisibility(View.VISIBLE);
			EditContent.setVisibility(View.GONE);
			if(mCallBack != null)
				mCallBack.onRefreshParentUI(getString(R.string.mycash),false);
		}
		if(mediaAdapter != null)
			mediaAdapter.notifyDataSetChanged();
	}
	@Override
	public void onDestroyView() {
		// Clearing the root makes the next onCreateView inflate and inject a fresh view instead of
		// reusing a detached one.
		mVRoot = null;
		super.onDestroyView();
	}
	@ViewInject(R.id.edit_content)
	private View EditContent = null;
	@ViewInject(R.id.down_complete_tvplay_list)
	private ListView mTvPlayList = null;
	private List<String> mTvPlaySelects = new ArrayList<String>();
	private FragmentMediaDetail mFragmentMediaDetail = null;
	/**
	 * Holds a row's child views in the row's tag so recycled rows skip findViewById; total is only
	 * filled by mediaAdapter.
	 */
	public final class ViewHolder {
		public TextView	title;
		public TextView	size;
		public ImageView image;
		public View selelct;
        public TextView total;
        public LinearLayout root;
	}
}
