/*
 * Shows live channels as two linked lists: columns on one side and a flat channel list on the
 * other, both filled from LiveUtils and refreshed through a LiveListener that is registered only
 * while the view exists. The lists stay in step: tapping a column scrolls the channel list to that
 * column's first row, and scrolling the channel list by hand moves the column highlight. Choosing
 * a channel, or the first load of data, goes through postEventBus, which sets the DetailManager
 * provider and posts the channel on the default EventBus. The multiscreen button lays a
 * FragmentMultiscreen over the container, and back keys go to that overlay first. LiveCutUtil is
 * resumed and paused along with the page, and its URL changes are passed to the channel adapter.
 */
package com.privenor.fram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.base.application.FragmentBase;
import com.base.eventbus.BusContent;
import com.base.eventbus.ChannelChangeContent;
import com.base.player.live.LiveListener;
import com.base.player.live.LiveUtils;
import com.base.player.liveCut.LiveCutListener;
import com.base.player.liveCut.LiveCutUtil;
import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.privenor.adapter.LiveColumnAdapter;
import com.privenor.adapter.LiveMediaAdapter;
import com.privenor.niceplay.FragmentMediaDetail;
import com.privenor.niceplay.FragmentMediaDetailBottom;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentLive extends FragmentBase implements OnClickListener {

	private static final String TAG = "FragmentLive";
	private LinearLayout btnProgramme;
	private LinearLayout btnMultiscreen;
	private LinearLayout btnRefresh;

	/**
	 * Cached root view: onCreateView inflates and wires everything only while this is null, and
	 * onDestroyView clears it so a new view is built from scratch.
	 */
	private View mVRoot = null;
	/**
	 * 分类listview
	 */
	private ListView lvLiveColumn;
	/**
	 * 频道列表listview
	 */
	private ListView lvLiveMedias;
	private LiveColumnAdapter liveColumnAdapter;
	private LiveMediaAdapter liveMediaAdapter;
	private ArrayList<ColumnBean> mColumnBeans = new ArrayList<ColumnBean>();
	private ArrayList<MediaBean> mMediaBeans = new ArrayList<MediaBean>();
	/**
	 * Channels grouped by column id; its index order is treated as column position by
	 * getColumnSize and by the scroll listener.
	 */
	private SparseArray<List<MediaBean>> mapMediaBeans = new SparseArray<List<MediaBean>>();
	private FragmentMediaDetailBottom fragmentMediaDetailBottom = null;
	/**
	 * When false, the next mediasDone skips posting and only sets this back to true, so
	 * setmIsSendDetail(false) holds back exactly one post.
	 */
	private boolean mIsSendDetail = true;
	/**
	 * Only urlsChange does anything: it hands the old and new URL objects to the channel adapter.
	 */
	private LiveCutListener mLiveCutListener = new LiveCutListener() {

		@Override
		public void urlsChange(JSONObject oldUrls, JSONObject newUrls) {
			if (liveMediaAdapter != null) {
				liveMediaAdapter.notifyDataSetChanged(oldUrls, newUrls);
			}
		}

		@Override
		public void urlsError(JSONObject oldUrls, JSONObject newUrls) {

		}

		@Override
		public void urlsNoChange(JSONObject oldUrls, JSONObject newUrls) {
		}

	};
	/**
	 * Registered in onCreateView only after initView has built both adapters, which these
	 * callbacks use without null checks; removed in onDestroyView.
	 */
	private LiveListener mLiveListener = new LiveListener() {

		@Override
		public void mediaEpgDone(String id, List<EPGBean> epgBeans) {
			liveMediaAdapter.notifyDataSetChanged();
		}

		@Override
		public void columnMediaDone(int colomnId, List<MediaBean> values) {
			// The lists are replaced with fresh references from LiveUtils and handed to the
			// adapter built in initView. The selection search in mediasDone uses these new lists.
			mapMediaBeans = LiveUtils.getMediasWithColumnId();
			mMediaBeans = LiveUtils.getMedias();
			liveMediaAdapter.notifyDataSetChanged(mMediaBeans);
			// Re-runs the selection against the new list, so a remembered channel is found again
			// by id and posted.
			mediasDone();
		}

		@Override
		public void columnDone(List<ColumnBean> columnBeans) {
			mColumnBeans = LiveUtils.getColumns();
			liveColumnAdapter.notifyDataSetChanged(mColumnBeans);
		}

		@Override
		public void allMediaDone(List<MediaBean> mediabeans) {
			// Unlike columnMediaDone, this does not call mediasDone, so nothing is posted and the
			// selection is not moved.
			mapMediaBeans = LiveUtils.getMediasWithColumnId();
			mMediaBeans = LiveUtils.getMedias();
			liveMediaAdapter.notifyDataSetChanged(mMediaBeans);
		}

		@Override
		public void allEpgDone() {
			liveMediaAdapter.notifyDataSetChanged();
		}

	};
	/**
	 * Handed to FragmentMultiscreen; remove() replays a back key, so closing the overlay goes
	 * through the same path as the back button.
	 */
	private FragmentListsner mFragmentListsner = new FragmentListsner() {

		@Override
		public void remove() {
			onKeyDown(KeyEvent.KEYCODE_BACK);
		}
	};
	private ColumnBean mColumnBean = null;
	/**
	 * Current channel. It is preset by a constructor or setMediaBean, or else filled by
	 * mediasDone, and replaced on each tap.
	 */
	private MediaBean mMediaBean = null;
	private FragmentMediaDetail mFragmentMediaDetail;
	/**
	 * Copied into the tag of every BusContent this fragment posts, and passed on to
	 * FragmentMultiscreen.
	 */
	private int mTagPlay;
	private FragmentMultiscreen mFragmentMultiscreen;

	public FragmentLive() {
	}

	/**
	 * Only this constructor sets fragmentMediaDetailBottom, which the programme button and the tab
	 * switch in initView need.
	 */
	public FragmentLive(FragmentMediaDetailBottom fragmentMediaDetailBottom, FragmentMediaDetail fragmentMediaDetail, ColumnBean columnBean, int tagPlay) {
		this.fragmentMediaDetailBottom = fragmentMediaDetailBottom;
		this.mColumnBean = columnBean;
		this.mTagPlay = tagPlay;
		this.mFragmentMediaDetail = fragmentMediaDetail;
	}
	
	public FragmentLive(FragmentMediaDetail fragmentMediaDetail, ColumnBean columnBean, int tagPlay) {
		this.mColumnBean = columnBean;
		this.mTagPlay = tagPlay;
		this.mFragmentMediaDetail = fragmentMediaDetail;
	}

	/**
	 * A preset channel makes mediasDone keep that channel selected instead of the first one.
	 */
	public FragmentLive(ColumnBean columnBean, FragmentMediaDetail fragmentMediaDetail, MediaBean mediaBean, int tagPlay) {
		this.mColumnBean = columnBean;
		this.mFragmentMediaDetail = fragmentMediaDetail;
		this.mMediaBean = mediaBean;
		this.mTagPlay = tagPlay;
	}

	/**
	 * Does nothing on an empty or null list. Otherwise it posts the chosen channel unless posting
	 * is held back, then highlights and scrolls to it. With no channel set, the first one is used.
	 * If the list holds a channel with id "x" at index 3, the list's own object at index 3 is
	 * posted, and the list is highlighted and scrolled to row 3. An id not in the list is still
	 * posted, but nothing is highlighted.
	 */
	private void mediasDone() {
		if (mMediaBeans != null && mMediaBeans.size() > 0) {
			if (mIsSendDetail) {
				if (mMediaBean == null) {
					mMediaBean = mMediaBeans.get(0);
				} else {
					// There is no break here, so if ids repeat, the last match wins.
					for (int i = 0; i < mMediaBeans.size(); i++) {
						if (mMediaBean.getId().equals(mMediaBeans.get(i).getId())) {
							mMediaBean = mMediaBeans.get(i);
						}
					}
				}
				postEventBus(mMediaBean);
			} else {
				mIsSendDetail = true;
			}

			for (int i = 0; i < mMediaBeans.size(); i++) {
				if (mMediaBean.getId()
						.equals(mMediaBeans.get(i).getId())) {
					liveMediaAdapter.setSelectedMediaId(mMediaBean
							.getId());
					lvLiveMedias.setSelection(i);
					break;

				}
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		LiveCutUtil.resumeLivePage();
		super.onCreate(savedInstanceState);
	}

	public void setmIsSendDetail(boolean isSendDetail) {
		this.mIsSendDetail = isSendDetail;
	}

	public void setMediaBean(MediaBean mediaBean) {
		this.mMediaBean = mediaBean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mVRoot == null) {
			mVRoot = LayoutInflater.from(getActivity()).inflate(
					R.layout.live, null);
			// Data is taken before initView because the adapters are built around these list
			// objects.
			mColumnBeans = LiveUtils.getColumns();
			mMediaBeans = LiveUtils.getMedias();
			mapMediaBeans = LiveUtils.getMediasWithColumnId();
			initView();
			// Listeners are added only after initView. The current cut URLs are then applied, and
			// mediasDone posts the first channel.
			LiveUtils.setListener(mLiveListener);
			LiveCutUtil.addListener(mLiveCutListener);
			liveMediaAdapter.notifyDataSetChanged(LiveCutUtil.getLiveCutsOld(), LiveCutUtil.getLiveCutsNew());
			mediasDone();

		}
		return mVRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Intent intent = getActivity().getIntent();
		// A true extra opens the multiscreen picker at once by simulating its click;
		// btnMultiscreen is already set, because onCreateView ran first.
		boolean isMultisreenFromHome = intent.getBooleanExtra("multisreen_select_from_home", false);
		if(isMultisreenFromHome){
			onClick(btnMultiscreen);
		}
	}

	/**
	 * Returns the flat-list index of the first channel in a column by adding up the sizes of the
	 * groups before it. With groups of 5, 3 and 4 channels, position 2 gives 5 + 3 = 8. The result
	 * is only right if mMediaBeans is ordered group by group in mapMediaBeans key order.
	 */
	private int getColumnSize(int position) {
		int size = 0;
		if (mapMediaBeans != null) {
			int key;
			for (int i = 0; i < position; i++) {
				key = mapMediaBeans.keyAt(i);
				List<MediaBean> beans = mapMediaBeans.get(key);
				if (beans != null) {
					size += beans.size();
				}
			}
		}
		return size;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		btnProgramme = (LinearLayout) mVRoot.findViewById(R.id.btn_programme);
		btnMultiscreen = (LinearLayout) mVRoot.findViewById(R.id.btn_multiscreen);
		btnRefresh = (LinearLayout) mVRoot.findViewById(R.id.btn_refresh);
		btnProgramme.setOnClickListener(this);
		btnMultiscreen.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		lvLiveColumn = (ListView) mVRoot.findViewById(R.id.lv_live_column);
		lvLiveMedias = (ListView) mVRoot.findViewById(R.id.lv_medias);

		liveColumnAdapter = new LiveColumnAdapter(getActivity(), mColumnBeans);
		lvLiveColumn.setAdapter(liveColumnAdapter);
		// The first column starts highlighted.
		liveColumnAdapter.setSelectedPosition(0);
		liveMediaAdapter = new LiveMediaAdapter(getActivity(), mMediaBeans);
		lvLiveMedias.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		lvLiveMedias.setAdapter(liveMediaAdapter);
		if (mMediaBeans.size() > 0) {

			// The first channel starts highlighted; mediasDone may move this to a preset channel.
			liveMediaAdapter.setSelectedMediaId(mMediaBeans.get(0).getId());
		}
		liveMediaAdapter.notifyDataSetInvalidated();
		lvLiveColumn.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores rows beyond the number of channel groups, and taps on the column that is
				// already selected.
				if (position < mapMediaBeans.size() && position != liveColumnAdapter.getSelectedPosition()) {
					liveColumnAdapter.setSelectedPosition(position);
					int selectPosition = getColumnSize(position);
					lvLiveMedias.setSelection(selectPosition);

				}
			}
		});
		// Keeps the selected column in step with the channels scrolled into view
		lvLiveMedias.setOnScrollListener(new OnScrollListener() {

			// True only during a touch scroll or a fling, so jumps made by setSelection while the
			// list is idle do not move the column highlight.
			private boolean flag = false;
			private int firstVisibleItemLast = 0;

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					flag = false;
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					flag = true;
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					flag = true;
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, final int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (flag) {
					boolean isDown = false;
					if (firstVisibleItem != firstVisibleItemLast) {
						// Scrolling down uses the last visible row, otherwise the first. For
						// example, first = 10 with 6 visible while moving down reads row 15.
						isDown = firstVisibleItem > firstVisibleItemLast;
						firstVisibleItemLast = firstVisibleItem;
						// Stays 0, so the first column is highlighted, when the row index is out
						// of range or its column id is not a key in mapMediaBeans.
						int currentLIst = 0;
						if (firstVisibleItem >= 0 && firstVisibleItem < mMediaBeans.size()) {
							MediaBean mediaBean = mMediaBeans.get(firstVisibleItem);
							if (isDown && firstVisibleItem + visibleItemCount - 1 < mMediaBeans.size()) {
								mediaBean = mMediaBeans.get(firstVisibleItem + visibleItemCount - 1);
							}

							for (int i = 0; i < mapMediaBeans.size(); i++) {
								if (mapMediaBeans.keyAt(i) == mediaBean.getColumnId()) {
									currentLIst = i;
									break;
								}

							}
						}
						liveColumnAdapter.setSelectedPosition(currentLIst);
					}
				}
			}
		});
		lvLiveMedias.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps past the end of the data, such as on a footer, are ignored.
				if (position < mMediaBeans.size()) {
					mMediaBean = mMediaBeans.get(position);
					liveMediaAdapter.setSelectedMediaId(mMediaBean.getId());
					postEventBus(mMediaBean);
				}
			}
		});

		liveMediaAdapter.notifyDataSetChanged(mMediaBeans);

		// Opening with a column bean switches the bottom detail area to tab 1 as soon as the view
		// is built, when fragmentMediaDetailBottom was set (only the first constructor sets it).
		if (mColumnBean != null && fragmentMediaDetailBottom != null) {
			fragmentMediaDetailBottom.switchFragment(1);
		}
	}

	/**
	 * Builds a DetailProvider from the channel's URLs and stores it in DetailManager before any
	 * event is sent. It then posts two events in order: a BusContent with action 1, the channel
	 * under "mediabean" and mTagPlay, followed by a ChannelChangeContent carrying the channel
	 * number.
	 */
	public void postEventBus(MediaBean mediaBean) {
		DetailProvider provider = new DetailProvider();
		DetailUtil.parseProvider(provider, mediaBean.getUrls(), 0, 1);
		DetailManager.getInstance().setDetailProvider(provider);
		BusContent content = new BusContent();
		content.intent = new Intent().putExtra("mediabean", mediaBean);
		content.action = 1;
		content.tag = mTagPlay;
		EventBus.getDefault().post(content);
		EventBus.getDefault().post(new ChannelChangeContent(mediaBean.getChannelNumber()));
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		// Stops live-cut updates and drops both listeners, so no callbacks reach this dead view's
		// adapters.
		LiveCutUtil.pauseLivePage();
		LiveUtils.removeListener(mLiveListener);
		LiveCutUtil.removeListener(mLiveCutListener);
		mVRoot = null;
		super.onDestroyView();

	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		// Paired with the resumeLivePage calls in onCreate and onResume.
		LiveCutUtil.pauseLivePage();
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}

	/**
	 * Handles only back. Because FragmentMultiscreen.onKeyDown always returns false, an open
	 * overlay is removed here and true is returned. With no overlay this returns false, leaving
	 * the key to the caller.
	 */
	@Override
	public boolean onKeyDown(int keyCode) {
		boolean isActionDown = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mFragmentMultiscreen != null) {
				isActionDown = mFragmentMultiscreen.onKeyDown(keyCode);
				if (!isActionDown) {
					MainActivity.removeFragment(mFragmentMultiscreen, getActivity());
					mFragmentMultiscreen = null;
					isActionDown = true;
				}
			}

			break;

		default:
			break;
		}
		return isActionDown;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		LiveCutUtil.resumeLivePage();
		super.onResume();
		// Rows are redrawn on return only while the detail fragment reports that it is on top.
		if (liveMediaAdapter != null && mFragmentMediaDetail != null
				&& mFragmentMediaDetail.isTop()) {
			liveMediaAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		Log.i(TAG, "onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_programme:
			if (fragmentMediaDetailBottom != null) {
				fragmentMediaDetailBottom.switchFragment(2);
			}
			break;
		case R.id.btn_multiscreen:
			// The overlay is built once and then added again on each click; the player's bottom
			// controls are hidden while it shows.
			if (mFragmentMultiscreen == null) {
				mFragmentMultiscreen = new FragmentMultiscreen(mFragmentMediaDetail, mTagPlay, mFragmentListsner);
			}
			MainActivity.addFragment(R.id.container, mFragmentMultiscreen, getActivity());
			if (mFragmentMediaDetail != null) {
				mFragmentMediaDetail.SetPlayerBottomCtrl(false);
			}
			break;
		case R.id.btn_refresh:
			// This case falls through to default, which only breaks.
			LiveCutUtil.refreshLivePage();
		default:
			break;
		}
	}

}
