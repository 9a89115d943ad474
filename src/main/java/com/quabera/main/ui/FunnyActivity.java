/*
 * Shows a column's videos as a pull-to-refresh list in which each row has its own inline player. A
 * background thread fetches pages of six items, swaps each for its detail bean and checks whether
 * it is a favourite in the database. It then posts the page to the main-thread handler, which
 * appends to the parallel lists medias and connInfoList and refreshes the adapter. Playback is
 * driven by the flags firstplay and playIndex: getView starts only the row at playIndex while
 * firstplay is set, then clears the flag. Taps, pulls and the mobile-data prompt change these
 * flags and rebind the list, and lifecycle callbacks stop or destroy every player the adapter
 * created.
 */
package com.quabera.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.application.MyApplication;
import com.base.db.DBManager;
import com.base.player.PlayerListener;
import com.base.player.VideoPlayer;
import com.base.player.ctrl.BottomCtrl;
import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.base.sharesdk.ShareUrl;
import com.base.util.BarUtils;
import com.base.util.NetWorkUtil;
import com.base.util.SWToast;
import com.base.widget.DialogProgress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.data.home.ConnBean;
import com.quabera.ui.search.SearchActivity;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;
import com.privenor.view.DialogPromptEPG;
import com.privenor.view.DialogPromptEPG.DialogClickListener;

import java.util.ArrayList;

public class FunnyActivity extends ActivityBase implements OnClickListener {
	private static String TAG = "FunnyActivity";
	/**
	 * Shared by all instances and bumped in each onCreate, so mTagPlay takes the running count of
	 * creations; for example, the third instance created in the process gets 3.
	 */
	private static int TAG_PLAY = 0;
	private int mTagPlay = 0;// 视频窗口标识

	private PullToRefreshListView lv;
	private FunnyAdapter funnyAdapter;
	private ColumnBean mColumnBean;
	/**
	 * Parallel to connInfoList: index i of both belongs to the same row, and getView reads both at
	 * its position, so they must always grow and clear together.
	 */
	ArrayList<MediaBean> medias = new ArrayList<MediaBean>();
	private static final int MSG_SHOW_MEDIA = 1;
	private int mPageIndex = 0;
	private DialogProgress mDialogProgress = null;

	private int mWidthSmall = 0;
	private int mHeightSmall = 0;

	private DialogShare mDialogShare = null;
	/**
	 * Adapter position of the row to start; it is only acted on while firstplay is set.
	 */
	private int playIndex = 0;
	private boolean firstplay = true;// 是否自动播放
	private boolean removeAllPlayer = false;

	/**
	 * Holds every VideoPlayer the adapter creates, one per inflated row view, so pulls and
	 * lifecycle callbacks can stop or destroy them all.
	 */
	private ArrayList<VideoPlayer> videoPlayers = new ArrayList<VideoPlayer>();
	private ArrayList<ConnBean> connInfoList = new ArrayList<ConnBean>();

	private DialogPromptEPG dialogPromptEPG;// 3G是否自动播放弹出框
	private String apn;// 当前网络状态
	private boolean isAutoPlay = false;// 切换3G/4G网络是否自动播放

	protected static final int MSG_SHOW_MEDIA_NONE = -1;
	protected static final int MSG_SHOW_MEDIA_ERROR = -2;
	/**
	 * Next page index to request; it is incremented for each page delivered and reset to 0 by
	 * pull-down.
	 */
	private int page = 0;
	/**
	 * Built with the no-argument constructor during field setup, so it is bound to the thread
	 * constructing the activity, and the loader thread routes all UI work through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SHOW_MEDIA:
				// msg.obj is the two-element array built by the loader: [0] holds the page's media
				// beans and [1] their favourite flags, in the same order.
				medias.addAll((ArrayList<MediaBean>) ((Object[]) msg.obj)[0]);
				connInfoList.addAll((ArrayList<ConnBean>) ((Object[]) msg.obj)[1]);
				loading(false);
				lv.onRefreshComplete();
				page++;
				// If the page added nothing, there is nothing new to show. The failure
				// toast appears and the adapter is not notified.
				if (medias.size() == 0) {
					SWToast.getToast().toast(R.string.vod_get_fail, true);
					return;
				}
				funnyAdapter.notifyDataSetChanged();
				for (int i = 0; i < medias.size(); i++) {
					Log.v(TAG, "!!!" + medias.get(i).getTitle());
				}
				break;
			// Both failure cases only close the spinner and the refresh indicator; the lists and
			// page stay as they were, so a later pull asks for the same page again.
			case MSG_SHOW_MEDIA_ERROR:
				loading(false);
				lv.onRefreshComplete();
				Toast.makeText(FunnyActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case MSG_SHOW_MEDIA_NONE:
				loading(false);
				lv.onRefreshComplete();
				Toast.makeText(FunnyActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_funny);
		BarUtils.setColorNoTranslucent(this, getResources().getColor(R.color.uhd_maincolor));
		TAG_PLAY++;
		mTagPlay = TAG_PLAY;
		Intent intent = getIntent();
		// getExtras() must be non-null here or this throws; a missing "columnbean" entry leaves
		// mColumnBean null, and then initData starts no load.
		mColumnBean = (ColumnBean) intent.getExtras().getSerializable("columnbean");
		// initView must run first, because the result handler uses lv and funnyAdapter, which are
		// set there.
		initView();
		initData();
	}

	private void initData() {
		loading(true);
		if (mColumnBean != null) {
			// Network and database work runs on a plain thread that touches no views and reports
			// only through handler messages.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						apn = NetWorkUtil.getAPN(getApplicationContext());
						int cId=0;
						// Passes "time", the current page index and a page size of 6, so a pull-up
						// after two delivered pages asks for page 2.
						MediaListBean mediaListBean = MediaDataUtil.get(mColumnBean.getId(), null, cId + "",
								null, null, null, null, null, null, null, "time", page, 6,
								Parameter.getLanguage());
						// Each list item is swapped for its full detail bean and paired with its
						// favourite flag; the page is handed to the UI thread, which adds it to
						// medias and connInfoList.
						if (mediaListBean != null && mediaListBean.getList().size() > 0) {
							ArrayList<MediaBean> pageMedias = new ArrayList<MediaBean>();
							ArrayList<ConnBean> pageConns = new ArrayList<ConnBean>();
							for (int i = 0; i < mediaListBean.getList().size(); i++) {
								MediaBean mediaBean = mediaListBean.getList().get(i);
								// The detail result replaces the list bean, so the row uses the
								// detail's urls, page count and thumbnail; this makes one detail
								// call per item.
								mediaBean = MediaManager.detail(mediaBean.getColumnId(),
										mediaBean.getId(), 0, 0, null, Parameter.getLanguage());
								boolean isconn = DBManager.getInstance(FunnyActivity.this).isFavorite(mediaBean);
								ConnBean connBean = new ConnBean();
								connBean.isconn = isconn;
								pageConns.add(connBean);
								pageMedias.add(mediaBean);
							}
							Message msg = handler.obtainMessage(MSG_SHOW_MEDIA, new Object[] {pageMedias, pageConns});
							handler.sendMessage(msg);
						} else if (mediaListBean == null || mediaListBean.getList().size() == 0) {
							Message msg = handler.obtainMessage(MSG_SHOW_MEDIA_NONE);
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = handler.obtainMessage(MSG_SHOW_MEDIA_ERROR);
						handler.sendMessage(msg);
					}

				}
			}).start();
		}
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.right_search).setOnClickListener(this);
		lv = (PullToRefreshListView) findViewById(R.id.lv_media);
		TextView tv_topTitle = (TextView) findViewById(R.id.text);
		if (mColumnBean != null) {
			tv_topTitle.setText(mColumnBean.getTitle());
		}
		// BOTH enables pull-down, which reloads from page 0, and pull-up, which appends the next
		// page.
		lv.setMode(Mode.BOTH);
		lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stopping every player and clearing firstplay means a reload never autostarts a
				// row.
				for (int i = 0; i < videoPlayers.size(); i++) {
					videoPlayers.get(i).onStop();
				}
				firstplay = false;
				// Clearing both lists and notifying before the reload keeps them the same length
				// and stops getView from binding stale rows while the first page loads.
				medias.clear();
				connInfoList.clear();
				funnyAdapter.notifyDataSetChanged();
				page = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				for (int i = 0; i < videoPlayers.size(); i++) {
					videoPlayers.get(i).onStop();
				}
				firstplay = false;
				// The lists and page are kept, so the next page is appended after the existing
				// rows.
				initData();
			}
		});
		ListView lv2 = lv.getRefreshableView();

		// The header is added to the inner ListView before the adapter is set, so getView
		// positions count from the first media item, not the header.
		View pearInfo = LayoutInflater.from(this).inflate(R.layout.item_funny_header, null);
		lv2.addHeaderView(pearInfo);
		funnyAdapter = new FunnyAdapter();
		lv.setAdapter(funnyAdapter);

		int w = 0;

		// 取屏幕短边作为小窗口宽度
		if (getResources().getDisplayMetrics().heightPixels < getResources().getDisplayMetrics().widthPixels) {
			w = getResources().getDisplayMetrics().heightPixels;
		} else {
			w = getResources().getDisplayMetrics().widthPixels;
		}

		mWidthSmall = w;
		// The height keeps a 16:9 frame using integer division; for example, a 1080×1920 screen
		// gives a width of 1080 and a height of 1080*9/16 = 607.
		mHeightSmall = mWidthSmall * 9 / 16;

		Log.v("lx", mWidthSmall + "=====" + mHeightSmall);
		createDialog();
	}

	private void createDialog() {
		// Built once here and shown by getView when the autoplay row is bound off Wi-Fi.
		dialogPromptEPG = DialogPromptEPG.create(FunnyActivity.this, "提示",
				"你当前处于非wifi环境下,继续播放将产会生手机流量,确定继续播放？", new DialogClickListener() {

					@Override
					public void click(boolean flag) {
						// Confirm sets isAutoPlay and rebinds with firstplay and playIndex
						// unchanged, so getView now starts that row and skips the prompt from then
						// on. Cancel clears firstplay, so later rebinds neither prompt nor
						// autostart.
						if (flag) {
							isAutoPlay = true;
							funnyAdapter.notifyDataSetChanged();
						} else {
							firstplay = false;
							dialogPromptEPG.dismiss();
						}
					}
				}, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_search:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Binds medias to rows, reading connInfoList at the same position for the favourite icon.
	 */
	class FunnyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (medias == null) ? 0 : medias.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean; the bean itself is read from medias.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			FunnyClickListener onClickListener;
			final HolderView holderView;
			final MediaBean mediaBean = medias.get(position);
			// Only a freshly inflated row is sized to the small frame and gets a new player.
			// Recycled rows reuse the player in their HolderView, so videoPlayers grows with
			// inflated row views, not with items.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = LayoutInflater.from(FunnyActivity.this).inflate(R.layout.item_funny, null);
				
				FrameLayout flt_stop_ctrl = (FrameLayout) convertView.findViewById(R.id.flt_stop_ctrl);
				LayoutParams flt_stop_ctrl_params = flt_stop_ctrl.getLayoutParams();
				flt_stop_ctrl_params.width = mWidthSmall;
				flt_stop_ctrl_params.height = mHeightSmall;
				flt_stop_ctrl.setLayoutParams(flt_stop_ctrl_params);
				holderView.fltStop = flt_stop_ctrl;
				
				LayoutParams params = convertView.findViewById(R.id.container).getLayoutParams();
				params.width = mWidthSmall;
				params.height = mHeightSmall;
				convertView.findViewById(R.id.container).setLayoutParams(params);
				FrameLayout playerLayout = (FrameLayout) convertView.findViewById(R.id.fragment_player);
				LayoutParams params2 = playerLayout.getLayoutParams();
				params2.width = mWidthSmall;
				params2.height = mHeightSmall;
				playerLayout.setLayoutParams(params2);

				// The player is set up as an inline small-screen view with no gestures and no
				// full-screen or play/pause buttons; the row's own overlays take their place.
				VideoPlayer mVideoPlayerMedia = new VideoPlayer(FunnyActivity.this, false, true);
				mVideoPlayerMedia.setSmallScreenSize(mWidthSmall, mHeightSmall);
				mVideoPlayerMedia.setDisplayMode(0);
				mVideoPlayerMedia.setState(VideoPlayer.STATE_NORMAL);
				mVideoPlayerMedia.showLoadingFirst(true);
				mVideoPlayerMedia.setGestureEnable(false);
				BottomCtrl bottomCtrl = mVideoPlayerMedia.getmBottomCtrl();
				bottomCtrl.setNeedFullImg(false);
				bottomCtrl.getmImgVFullScreen().setVisibility(View.GONE);// 进入全屏的按钮
				bottomCtrl.getmImgVPlayPause().setVisibility(View.GONE);// 播放按钮
				holderView.playerLayout = playerLayout;
				holderView.videoPlayer = mVideoPlayerMedia;
				holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_vod_title);
				holderView.iv_bg = (ImageView) convertView.findViewById(R.id.iv_vod_bg);
				holderView.iv_share = (ImageView) convertView.findViewById(R.id.share1);
				holderView.iv_conn = (ImageView) convertView.findViewById(R.id.collection1);

				holderView.iv_ctrl = (ImageView) convertView.findViewById(R.id.iv_ctrl);
				holderView.ctrl_layout = convertView.findViewById(R.id.iv_ctrl_layout);

				holderView.iv_stop = (ImageView) convertView.findViewById(R.id.iv_stop);
				holderView.iv_continue = (ImageView) convertView.findViewById(R.id.iv_continue);
				convertView.setTag(holderView);
				videoPlayers.add(mVideoPlayerMedia);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			// Detaching the player root first means only the row bound to play hosts a player
			// view.
			holderView.playerLayout.removeAllViews();
			// Example: with playIndex 0 and firstplay true on Wi-Fi, binding row 0 attaches and
			// starts its player and clears firstplay, so row 1 then takes the else branch and is
			// stopped.
			if (firstplay && playIndex == position) {

				Log.v("lx", NetWorkUtil.getAPN(getApplicationContext()) + "===" + "NetWorkUtil.getAPN(getApplicationContext())");
				// Off Wi-Fi without earlier consent, the prompt is shown instead and firstplay
				// stays set, so the row starts once the user confirms.
				if (!isAutoPlay && !"WIFI".equals(NetWorkUtil.getAPN(getApplicationContext()))) {
					dialogPromptEPG.show();
				} else {
					holderView.playerLayout.addView(holderView.videoPlayer.mVRoot);
					DetailProvider provider = new DetailProvider();
					DetailUtil.parseProvider(provider, mediaBean.getUrls(), 0, mediaBean.getPagecount());
					// The provider is placed in the DetailManager singleton before startPlay, and
					// each row that starts replaces it.
					DetailManager.getInstance().setDetailProvider(provider);
					holderView.ctrl_layout.setVisibility(View.INVISIBLE);
					holderView.videoPlayer.setMediaBean(mediaBean);
					holderView.videoPlayer.startPlay(true);
					firstplay = false;
				}
			} else {
				holderView.ctrl_layout.setVisibility(View.VISIBLE);
				holderView.videoPlayer.stop();
			}

			holderView.iv_continue.setVisibility(View.GONE);
			holderView.iv_stop.setVisibility(View.GONE);
			holderView.tv_name.setText(mediaBean.getTitle());
			ImageLoader.getInstance().displayImage(mediaBean.getThumbnail(), holderView.iv_bg,
					MediaDisplayConfig.getVodConfig());

			// This relies on connInfoList having an entry for every position in medias.
			boolean isconn = connInfoList.get(position).isconn;
			if (isconn) {
				holderView.iv_conn.setImageResource(R.drawable.uhd_player_cellect);
			} else {
				holderView.iv_conn.setImageResource(R.drawable.uhd_player_cellect_fm);
			}

			// A fresh listener on each bind captures this position and holder, so clicks act on
			// the item the recycled row currently shows.
			onClickListener = new FunnyClickListener(mediaBean, position, holderView);
			holderView.ctrl_layout.setOnClickListener(onClickListener);
			holderView.fltStop.setOnClickListener(onClickListener);
			
			holderView.iv_stop.setOnClickListener(onClickListener);
			holderView.iv_continue.setOnClickListener(onClickListener);
			
			// The end-of-playback callback is also rebound on each bind, pointing at this row's
			// holder.
			holderView.videoPlayer.setPlayerListenerOutSide(new MyPlayerListener(holderView));

			holderView.iv_share.setOnClickListener(onClickListener);
			holderView.iv_conn.setOnClickListener(onClickListener);
			if (removeAllPlayer) {
				holderView.videoPlayer.stop();
				holderView.videoPlayer.cleanScreen(true);
				holderView.videoPlayer.onDestroy();
			}
			return convertView;
		}
	}

	/**
	 * Handles every clickable view of one row; the view id selects the action.
	 */
	public class FunnyClickListener implements OnClickListener {
		MediaBean mediaBean;
		int position;
		HolderView holderView;

		public FunnyClickListener(MediaBean mediaBean, int position, HolderView holderView) {
			this.mediaBean = mediaBean;
			this.position = position;
			this.holderView = holderView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_ctrl_layout:
				// 播放、停止
				Log.v("lx", "----position" + position);
				// Toggles firstplay rather than setting it. If it was false, the tapped row starts
				// on rebind; if it was true (for example, with the prompt pending), it becomes
				// false and every row is stopped.
				playIndex = position;
				firstplay = !firstplay;
				funnyAdapter.notifyDataSetChanged();
				break;
			case R.id.share1:
				// 分享
				mDialogShare = DialogShare.create(FunnyActivity.this);
				// For UGC playback the share link comes from the UGC helper, which also receives
				// the column type for any column other than "J"; other media use the media link.
				if (MyApplication.isPlayingUGC) {
					if ("J".equals(MyApplication.columnType)) {
						mDialogShare.show(mediaBean.getDescription(), ShareUrl.getShareUrlForUGC(mediaBean), mediaBean.getThumbnail(),
								mediaBean.getTitle());
					} else {
						mDialogShare.show(mediaBean.getDescription(), ShareUrl.getShareUrlForUGC(mediaBean, MyApplication.columnType),
								mediaBean.getThumbnail(), mediaBean.getTitle());
					}
				} else {
					mDialogShare.show(mediaBean.getDescription(), ShareUrl.getShareUrlMedia(mediaBean), mediaBean.getThumbnail(),
							mediaBean.getTitle());
				}
				Log.v("lx", "mediaBean.getDescription()" + mediaBean.getDescription());
				break;

			case R.id.collection1:
				ImageView tempImageView = (ImageView) v;
				// 收藏
				if (DBManager.getInstance(FunnyActivity.this).isFavorite(mediaBean)) {
					DBManager.getInstance(FunnyActivity.this).deleteFavorite(mediaBean);
					SWToast.getToast().toast(getString(R.string.discollect),
							Toast.LENGTH_SHORT);
					tempImageView.setImageResource(R.drawable.uhd_player_cellect_fm);
					connInfoList.get(position).isconn = false;
				} else {
					DBManager.getInstance(FunnyActivity.this).insertFavorite(mediaBean);
					SWToast.getToast().toast(getString(R.string.collect_success),
							Toast.LENGTH_SHORT);
					tempImageView.setImageResource(R.drawable.uhd_player_cellect);
					connInfoList.get(position).isconn = true;
				}
				break;
				
			case R.id.flt_stop_ctrl:
				holderView.videoPlayer.showTouchView(true);
				// Looked up inside the tapped frame, so iv_stop must be a descendant of
				// flt_stop_ctrl.
				final View iv_stop = v.findViewById(R.id.iv_stop);
				int vis = iv_stop.getVisibility();
				int conVis = holderView.iv_continue.getVisibility();
				// While paused, with continue visible, the stop button stays hidden. Otherwise
				// each tap toggles it, and showing it schedules an auto-hide 3000 ms later on the
				// main handler.
				if(conVis == View.GONE){
					if(vis == View.VISIBLE){
						iv_stop.setVisibility(View.GONE);
						holderView.videoPlayer.showTouchView(false);
					} else {
						iv_stop.setVisibility(View.VISIBLE);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								iv_stop.setVisibility(View.GONE);
								holderView.videoPlayer.showTouchView(false);
							}
						},3000);
					}
				} else {
					iv_stop.setVisibility(View.GONE);
				}
				break;
			case R.id.iv_stop:
				// 停止
				holderView.iv_stop.setVisibility(View.GONE);
				holderView.iv_continue.setVisibility(View.VISIBLE);
				holderView.videoPlayer.onPause();
				break;
			case R.id.iv_continue:
				// 继续
				holderView.iv_continue.setVisibility(View.GONE);
				holderView.videoPlayer.onResume();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Per-row view cache stored as the row view's tag; its player is created once, together with
	 * the holder.
	 */
	class HolderView {
		VideoPlayer videoPlayer;
		TextView tv_name;
		ImageView iv_bg;
		ImageView iv_share;
		ImageView iv_conn;

		ImageView iv_ctrl;
		View ctrl_layout;
		ImageView iv_stop;
		ImageView iv_continue;
		FrameLayout playerLayout;
		
		FrameLayout fltStop;
	}

	@Override
	protected void onStart() {
		// Rebinding on start reruns getView, which restarts the playIndex row only if firstplay is
		// still set.
		funnyAdapter.notifyDataSetChanged();
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stops every row player but keeps them; onDestroy releases them and empties the list.
		for (int i = 0; i < videoPlayers.size(); i++) {
			videoPlayers.get(i).onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		for (int i = 0; i < videoPlayers.size(); i++) {
			videoPlayers.get(i).onDestroy();
		}
		videoPlayers.clear();
		super.onDestroy();
	}

	/**
	 * One progress dialog is created lazily and reused for every load; exceptions from creating,
	 * showing or dismissing it are swallowed.
	 */
	private void loading(boolean flag) {
		try {
			if (flag) {
				if (mDialogProgress == null) {
					mDialogProgress = DialogProgress.create(this, "", true, true, R.anim.highlight_spinner, null);
					mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
					mDialogProgress.setCanceledOnTouchOutside(false);
					mDialogProgress.setText(R.string.logining);
				}
				mDialogProgress.show();
			} else {
				if (mDialogProgress != null) {
					mDialogProgress.dismiss();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Handles only the end of playback, showing the row's control layout again so a tap can
	 * restart the item; the other callbacks do nothing.
	 */
	public class MyPlayerListener implements PlayerListener {
		private HolderView mHolderView;

		public MyPlayerListener(HolderView holderView) {
			mHolderView = holderView;
		}

		@Override
		public void beforeStartPlay() {
		}

		@Override
		public void onPlayerBuffering(float buffing) {
		}

		@Override
		public void onPlayerPlaying() {
		}

		@Override
		public void onPlayerStoped() {
		}

		@Override
		public void onPlayerEncounteredError() {
		}

		@Override
		public void onPlayerEndReached(boolean have2play) {
			mHolderView.ctrl_layout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPlayerPaused() {
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
		}

		@Override
		public void serialChange(int serialIndex) {
		}

		@Override
		public void mediaChange() {
		}

	}
	
}
