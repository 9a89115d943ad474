/*
 * Binds upload queue entries to list rows, showing each entry's state text and icon, speed,
 * progress bar, byte counts and a selection marker for edit mode. The first constructor loads
 * previews from local file paths through ImageLoader. The second switches to video mode, creates
 * an ImageFetcher with its memory cache and registers the adapter as the list's scroll listener.
 * In video mode getView shows only a cached bitmap or a placeholder, and loadBitmaps fetches
 * missing ones for the visible rows: once when rows first appear, then each time scrolling stops.
 * Rows are tagged with the media path so that loadBitmaps can find them.
 */
package com.base.upload.media.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.download.DownUtil;
import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.imageutil.ImageCache;
import com.base.upload.media.imageutil.ImageFetcher;
import com.base.upload.media.imageutil.ImageWorker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.uhd.R;

import java.util.List;

public class UploadListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private static final String TAG = "UploadListAdapter";
	private List<UploadMediaBean> mediaItems;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions mDisplayImageOptions = null;
	private List<String> selectMediaIds;
	private boolean isEditState;
	
	/**
	 * Set only by the second constructor; it decides which preview path getView takes.
	 */
	private boolean isVideo;
	private ListView videoList;
	private ImageCache imageCache;// 内存缓存工具类
	private ImageWorker imageWorker;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	/**
	 * Cleared after the first load, so onScroll fetches the initial visible rows only once.
	 */
	private boolean isFirstEnter = true; 
	
	public UploadListAdapter(Context context,
			List<UploadMediaBean> mediaInfos,
			DisplayImageOptions mDisplayImageOptions,boolean isEditState,List<String> selectMediaIds) {
		inflater = LayoutInflater.from(context);
		this.mDisplayImageOptions = mDisplayImageOptions;
		this.mediaItems = mediaInfos;
		this.context = context;
		this.isEditState=isEditState;
		this.selectMediaIds=selectMediaIds;
	}

	
	
	/**
	 * The list passed in must be the one this adapter is attached to, because the adapter becomes
	 * its scroll listener and later searches its rows by tag.
	 */
	public UploadListAdapter(Context context,
			List<UploadMediaBean> mediaInfos,
			DisplayImageOptions mDisplayImageOptions,boolean isEditState,List<String> selectMediaIds,ListView listview) {
		inflater = LayoutInflater.from(context);
		this.mDisplayImageOptions = mDisplayImageOptions;
		this.mediaItems = mediaInfos;
		this.context = context;
		this.isEditState=isEditState;
		this.selectMediaIds=selectMediaIds;
		
		isVideo =true;
		// The cache is taken from the worker, so isHitCache and setImageViewByCache read the same
		// memory cache that the worker fills.
		imageWorker = new ImageFetcher(context, 100, 100, true);
		imageWorker.setLoadingImage(R.drawable.poster_default);
		imageCache = imageWorker.getImageCache();
		videoList = listview;
		videoList.setOnScrollListener(this);
	}
	
	
	@Override
	public int getCount() {
		return mediaItems !=null? mediaItems.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mediaItems !=null? mediaItems.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public void setEditState(boolean isEdit){
		isEditState=isEdit;
	}
	public void setSelectMediaIds(List<String> selectMediaIds){
		this.selectMediaIds=selectMediaIds;
	}
	//holder内部类
	public final class ViewHolder {
		public TextView title;
		public TextView size;
		public ImageView image;
		public LinearLayout backgroud;
		public ProgressBar progress;
		public TextView speed;
		public View state;
		public TextView stateText;
		public View selelct;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.upload_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.text_title);
			holder.size = (TextView) convertView.findViewById(R.id.text_size);
			holder.image = (ImageView) convertView.findViewById(R.id.upload_image);
			holder.selelct = convertView.findViewById(R.id.select);
			
			holder.backgroud = (LinearLayout) convertView.findViewById(R.id.image_backgroud);
			holder.state = convertView.findViewById(R.id.icon_status);
			holder.stateText = (TextView) convertView.findViewById(R.id.text_status);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.download_progress);
			holder.speed = (TextView) convertView.findViewById(R.id.text_speed);
			holder.speed.setVisibility(View.VISIBLE);
			holder.backgroud.setVisibility(View.VISIBLE);
			holder.progress.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The marker follows the edit flag on every bind, so a change made through setEditState
		// shows on rows bound afterwards.
		if (isEditState) {
			holder.selelct.setVisibility(View.VISIBLE);
		}else {
			holder.selelct.setVisibility(View.GONE);
		}
		
		if (mediaItems !=null&&mediaItems.size()>0&&position<mediaItems.size()) {
			final UploadMediaBean bean = mediaItems.get(position);
			int state = bean.getUploadState();
			if (state == UploadMediaBean.STATE_UPLOADING) {
				holder.stateText.setText(context.getString(R.string.upload_uploading));
				holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.upload_state_icon));
				holder.speed.setVisibility(View.VISIBLE);
				// A negative speed is shown as zero before formatting, with "/S" appended.
				long speed = bean.getUploadSpeed() < 0 ? 0 : bean.getUploadSpeed();
				holder.speed.setText(DownUtil.getShowContentBytes(speed) + "/S");
				holder.stateText.setTextColor(context.getResources().getColor(R.color.white));
				
				//开始上传
			} else if (state == UploadMediaBean.STATE_PAUSING) {
				holder.stateText.setText(context.getString(R.string.upload_pauseing));
				holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.weilive_pause_all));
				holder.speed.setVisibility(View.GONE);
				holder.stateText.setTextColor(context.getResources().getColor(R.color.white));
			}else if(state == UploadMediaBean.STATE_WAITING){
				holder.stateText.setText(context.getString(R.string.upload_waiting));
				holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.weilive_icon));
				holder.speed.setVisibility(View.GONE);
				holder.stateText.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				// Any state other than uploading, pausing or waiting lands here. It is shown in
				// red with the stored error text, or with a fixed failure message when that text
				// is null or empty.
				String errInfo = bean.getErrorInfo();
				Log.i(TAG, "errInfo : " + errInfo);
				if(TextUtils.isEmpty(errInfo)){
					holder.stateText.setText("上传失败");
				}else{
					holder.stateText.setText(errInfo);
				}
				holder.stateText.setTextColor(context.getResources().getColor(R.color.red));
				holder.speed.setVisibility(View.GONE);
			}
			
			int progress = 0;
			long total = bean.getTotalSize();
			long cur = bean.getUploadSize();
			// Progress stays zero when the total is not positive or the uploaded count exceeds it.
			// The product is computed in long arithmetic, so 512 of 2048 bytes gives 51200 / 2048
			// = 25.
			if(total > 0 && cur <= total){
				progress = (int)(cur * 100 / total);
			}

			holder.progress.setProgress(progress);
			
			// selectMediaIds must not be null here, since contains is called on it for every bound
			// row.
			holder.selelct.setSelected(selectMediaIds.contains(bean.getMediaId()));
			
			if(isVideo){
				String path = bean.getMediaPath();
				// The tag must be the same string that loadBitmaps looks up with findViewWithTag.
				// On a cache miss the placeholder stays until loadBitmaps hands this path to the
				// worker.
				holder.image.setTag(path);
				setImageViewByCache(holder.image, path);
			}else {
				// Falls back to the media file itself when no thumbnail path is stored; either one
				// is loaded as a local file URI.
				String path = bean.getThumbnailPath();
				if(TextUtils.isEmpty(path)){
					path = bean.getMediaPath();
				}
				ImageLoader.getInstance().displayImage("file://"+path,holder.image);
			}
			
			holder.title.setText(""+bean.getMeidaTitle());
			if(bean.getTotalSize() != 0 && bean.getUploadSize() <= bean.getTotalSize()){
				holder.size.setText(DownUtil.getShowContentBytes(bean.getUploadSize())+"/"+DownUtil.getShowContentBytes(bean.getTotalSize()));
			}
			
		}
		return convertView;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// 如果是第一次进入页面，开始加载视图
		if (isFirstEnter && visibleItemCount > 0) {
			loadBitmaps(firstVisibleItem, visibleItemCount,videoList);
			isFirstEnter = false;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fetches happen only at rest, using the range recorded by the last onScroll.
		if (scrollState == SCROLL_STATE_IDLE) {
			loadBitmaps(mFirstVisibleItem, mVisibleItemCount,videoList);
		}

	}
	
	/**
	 * Walks the positions from first to first plus count minus one, finds each row by its media
	 * path tag and hands uncached paths to the worker. Rows already in the memory cache were drawn
	 * by getView and are skipped. Positions must lie within the adapter's list, since getItem
	 * indexes it directly.
	 */
	public void loadBitmaps(int firstVisibleItem, int visibleItemCount,ListView listview) {
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				UploadMediaBean  media = (UploadMediaBean) getItem(i);  
				String mediaUrl = media.getMediaPath();		
				// Gives null when no row currently carries this path, for example after the view
				// was rebound to another entry, and that position is then skipped.
				ImageView imageView = (ImageView) listview.findViewWithTag(mediaUrl);
				Log.i("ProductListAdapter", "loadBitmaps " + imageView);
				if(imageView != null && !isHitCache(mediaUrl)){
					imageWorker.loadImage(mediaUrl, imageView);
				}
		}
	}
	
	/**
	 * Checks only the memory cache; with no cache, as under the first constructor, it reports a
	 * miss.
	 */
	private boolean isHitCache(String url) {
		boolean hitCache = false;
		if (imageCache != null) {
			Bitmap memBitmap = imageCache.getBitmapFromMemCache(url);
			if(memBitmap != null){
				hitCache = true;
			}
		}
		return hitCache;
	}
	
	/**
	 * Sets the cached bitmap or the placeholder and returns whether the cache held it; with no
	 * cache the view is left untouched and false is returned.
	 */
	public boolean setImageViewByCache(ImageView imageview, String url) {
		boolean hitCache = false;
		if (imageCache != null) {
			Bitmap memBitmap = imageCache.getBitmapFromMemCache(url);
			if (memBitmap != null) {
				imageview.setImageBitmap(memBitmap);
				Log.i("ProductListAdapter", "memBitmap: " + url);
				hitCache = true;
			} else {
				imageview.setImageResource(R.drawable.poster_default);
				Log.i("ProductListAdapter", "setImageViewByCache " + url);
			}
		}
		return hitCache;
	}
		
}
