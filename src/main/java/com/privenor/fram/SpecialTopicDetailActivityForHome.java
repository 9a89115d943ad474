/*
 * Shows one category of a column: a banner image with an underlined description above a
 * pull-to-refresh grid of media that opens the player when an item is tapped. The column arrives
 * as the "columnbean" intent extra. Each fetch runs a GetSpecialMediaTask in the background, which
 * finds the category once, loads the banner, and requests one page of media. The banner and text
 * reach the UI through the handler, and the page reaches it in onPostExecute. The mGetting flag
 * keeps pull gestures from starting a fetch while another is running.
 */
package com.privenor.fram;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.category.CategoryManager;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.param.Parameter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.quabera.ui.home.PlayerActivity;
import com.privenor.adapter.MediaListAdapter;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SpecialTopicDetailActivityForHome extends FragmentActivity{
	private static final String TAG = "SpecialTopicDetailActivity";
	private PullToRefreshGridView mPullToRefreshGridView;
	private boolean mGetting = false; // 判断是否正在获取数据
	/**
	 * Zero-based page number sent with each media request; pull-down resets it to 0 and pull-up
	 * advances it.
	 */
	private int mPageIndex = 0;
	private static final int PAGESIZE = 60;
	private ArrayList<MediaBean> mediaBeans = new ArrayList<MediaBean>();
	private MediaListAdapter mediaListAdapter;
	private ImageView specialImage;
	private TextView decriptionTv;
	private CategoryBean mCategoryBean;
	private ColumnBean columnBean;
	private int mWidth = 0;
	private int mHeight = 0;
	private int mScreenWidth = 0;
	private ImageView imageBack;
	private RelativeLayout imageLayout;
	/**
	 * Written by the background task, then read by the handler and by onDestroy on the UI thread.
	 */
	private Bitmap bitmap;
	/**
	 * Built with the activity on the UI thread, so handleMessage updates views there; the
	 * message's contents are ignored and only its arrival matters.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			specialImage.setImageBitmap(bitmap);
			decriptionTv.setText(Html.fromHtml("<u>"+mCategoryBean.getDesc()+"</u>"));
		};
	};
	@Override
	protected void onDestroy() {
		Log.i(TAG, "-----------onDestroy------");
		if (bitmap != null && !bitmap.isRecycled()) {
			// The view is cleared first so it never draws a bitmap after it is recycled.
			specialImage.setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_topic);
		Log.i(TAG, "=====oncreate=====");
		columnBean = (ColumnBean) getIntent().getSerializableExtra("columnbean");
		initView();
		getMedia();
	}
	
	private void initView() {
		setSize();
		imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
		imageBack = (ImageView) findViewById(R.id.back_left);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpecialTopicDetailActivityForHome.this.finish();
			}
		});
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.media_list_gv);
		specialImage = (ImageView) findViewById(R.id.detail_image);
		decriptionTv = (TextView) findViewById(R.id.special_description);
		// The banner keeps a 2:1 ratio, for example 1080 by 540 on a 1080-pixel-wide screen, the
		// same size the task asks the image loader for.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mScreenWidth, mScreenWidth/2);
		imageLayout.setLayoutParams(lp);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		specialImage.setLayoutParams(rlp);
		mediaListAdapter = new MediaListAdapter(this, mediaBeans, mWidth, mHeight);
		mPullToRefreshGridView.setAdapter(mediaListAdapter);
		mPullToRefreshGridView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						// The index is the position in the underlying grid and maps directly onto
						// mediaBeans.
						MediaBean mediaBean = mediaBeans.get(index);
						Intent intent = new Intent(SpecialTopicDetailActivityForHome.this, PlayerActivity.class);
						intent.putExtra("MediaBean", mediaBean);
						startActivity(intent);
					}
				});
		mPullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The page index is reset even when a fetch is already running; in that
						// case no new request starts.
						mPageIndex = 0;
						if (!mGetting) {
							getMedia();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						if (!mGetting) {
							// The page index only advances when a request actually starts, so a
							// blocked pull does not skip a page.
							mPageIndex++;
							getMedia();
						}
					}
				});
	}
	
	private void getMedia(){
		// Each call runs its task on the shared AsyncTask pool.
		new GetSpecialMediaTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void setSize() {
		int hs = getResources().getDimensionPixelSize(
				R.dimen.home_media_gdv_spacing_horizontal);
		mWidth = DisplayUtil.getScreenWidth(this);
		mScreenWidth = mWidth;
		// Fits three cells in a row after 14-pixel edges and two gaps; with width 1080 and spacing
		// 10, (1080 - 28 - 20) / 3 gives 344, and a height of 344 * 4 / 3 gives 458.
		mWidth = (mWidth - 14 - 14 - hs * 2) / 3;
		mHeight = mWidth * 4 / 3;
	}
	
    private class GetSpecialMediaTask extends AsyncTask<Void, Void, String>{
		/**
		 * The list from this fetch; it stays null when no category or no response was found.
		 */
		private ArrayList<MediaBean> mBeans;
		@Override
		protected void onPreExecute() {
			Log.i(TAG, "GetSpecialMediaTask start......");
			mGetting = true;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// The category lookup runs once and is then reused by later fetches; the id is turned
			// into a string to match the column's categoryId.
			if (mCategoryBean == null) {
				ArrayList<CategoryBean> beans = CategoryManager.get(columnBean.getId());
				if (beans != null && beans.size() > 0) {
					for(int i=0;i<beans.size();i++){
						if((""+beans.get(i).getId()).equals(columnBean.getCategoryId())){
							mCategoryBean = beans.get(i);
							break;
						}
					}
				}
			}
			
			if(mCategoryBean != null){
				ImageSize mImageSize = new ImageSize(mScreenWidth, mScreenWidth/2);
				bitmap= ImageLoader.getInstance().loadImageSync(
						mCategoryBean.getImage(), mImageSize,
						MediaDisplayConfig.getVodConfig());
				if(bitmap != null){
					// The image is set on the UI thread because this method runs in the
					// background.
					handler.sendEmptyMessage(0);
				}
				MediaListBean mediaListBean = MediaDataUtil.get(columnBean.getId(), null, mCategoryBean.getId()+"", null, null, 
						null, null, null, null, null, "sort", mPageIndex, PAGESIZE, Parameter.getLanguage());
				if(mediaListBean != null){
					mBeans = mediaListBean.getList();
					// A response with no list returns "null", which skips the mode change in
					// onPostExecute; only the refresh and the adapter are completed.
					if (mBeans==null) {
						return "null";
					}
				}
			}
			return "0";
		}
		@Override
		protected void onPostExecute(String result) {
			// The flag and views are left untouched once the activity is finishing, so mGetting
			// stays true from then on.
			if(!SpecialTopicDetailActivityForHome.this.isFinishing()){
				mGetting = false;
				mPullToRefreshGridView.onRefreshComplete();
				if ("0".equals(result)) {
					// a short page means there is nothing more to load from the end
					if (mBeans!=null && PAGESIZE > mBeans.size()) {
						mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
				// Each fetched page replaces the whole shown list instead of being appended to it.
				if (mBeans != null) {
					mediaBeans.clear();
					mediaBeans.addAll(mBeans);
					Log.i(TAG, "mediaBeans size: "+mediaBeans.size());
				}
				mediaListAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
    	
    }
    
}
