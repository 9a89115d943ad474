/*
 * Shows one column's media as a paged, pull-to-refresh list in which a single shared VideoPlayer
 * is moved into the row the user taps, with a filter drop-down, a quality popup and hand-off of
 * the playing video to a bound set-top box. initData runs a worker thread that fetches one page of
 * 12 list entries, loads each entry's detail into mediaTemp, then posts a message. The main-thread
 * handler appends mediaTemp to medias, advances page and refreshes the adapter. playItemPosition,
 * where -100 means nothing plays, is shared by the adapter, scroll listener, click listeners and
 * player listener. It is mirrored with the playing row's holder into OriginalActivity, which must
 * be the host activity because several paths cast to it. setColumnBean must run before a load
 * reads mColumnBean, otherwise the load ends with the "no more data" message.
 */
package com.quabera.main.ui.original;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.config.ConfigData;
import com.base.config.ConfigUtilManager;
import com.base.player.PlayerListener;
import com.base.player.VideoClickCallBack;
import com.base.player.VideoPlayer;
import com.base.player.VideoPlayerMedia;
import com.base.player.ctrl.BottomCtrl;
import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.base.sharesdk.ShareUrl;
import com.base.util.NetWorkUtil;
import com.base.util.SWToast;
import com.base.widget.DialogProgress;
import com.base.widget.QualityPopup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.base.multiscreen.MtHandler;
import com.quabera.base.multiscreen.MultiscreenUtil;
import com.quabera.data.home.ConnBean;
import com.quabera.main.ui.DialogShare;
import com.quabera.main.ui.MultiScreenConstant;
import com.quabera.me.ui.PhoneControl;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;
import com.privenor.view.goodview.GoodView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Registered as the filter listener through the DropMenuAdapter built in initFilterDropDownView;
 * onFilterDone only closes the menu, so a filter choice does not change the query.
 */
public class FragmentOriginal extends FragmentBase implements OnFilterDoneListener{
    private static String TAG = "FragmentOriginal";

    private DropDownMenu dropDownMenu;

    private DialogProgress mDialogProgress = null;
    private RelativeLayout mVRoot = null;

    private PullToRefreshListView lv;
    private OriginalListAdapter originalListAdapter;
    public VideoPlayer mVideoPlayerMedia;

    private ColumnBean mColumnBean;
    /**
     * Rows shown by OriginalListAdapter; appended only by the handler on MSG_SHOW_MEDIA and
     * cleared on pull-down before page is reset.
     */
    ArrayList<MediaBean> medias = new ArrayList<MediaBean>();
    /**
     * One page of detail beans, cleared and filled on the initData worker thread and then copied
     * into medias by the handler.
     */
    ArrayList<MediaBean> mediaTemp = new ArrayList<MediaBean>();

    private MediaListBean mediaListBean;
    private GoodView mGoodView;

    private String apn;
    private ArrayList<ConnBean> connInfoList = new ArrayList<ConnBean>();
    private MediaBean playMediaBean;
    /**
     * Container handed to VideoPlayer at construction; onConfigurationChanged shows it in
     * landscape and hides it in portrait.
     */
    public View fullView;
    /**
     * Adapter index of the row that holds the player; -100 is the "nothing playing" sentinel that
     * every reset writes back.
     */
    public int playItemPosition = -100;

    private static final int MSG_SHOW_MEDIA = 1;
    /**
     * Zero-based page passed to MediaDataUtil.get; only MSG_SHOW_MEDIA advances it, so a failed or
     * empty load asks for the same page again, and pull-down resets it to 0.
     */
    private int page = 0;
    /**
     * Display width captured once, used to size rows at 16:9, for example 1080 * 9 / 16 = 607
     * after integer division.
     */
    private int mWidthWindow;

    /**
     * Negative codes keep these results apart from MSG_SHOW_MEDIA in the same switch.
     */
    protected static final int MSG_SHOW_MEDIA_NONE = -1;
    protected static final int MSG_SHOW_MEDIA_ERROR = -2;

    /**
     * Receives the results of the initData worker thread; every branch hides the loading dialog
     * and ends the pull-to-refresh animation so the list can be pulled again.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SHOW_MEDIA:
                    showLoading(false);
                    // page advances even when mediaTemp is empty, so the next pull-up asks for the
                    // following page rather than retrying this one.
                    page++;

                    // mediaTemp can be empty here although the list call returned entries, when
                    // every detail lookup came back null.
                    if (mediaTemp != null && mediaTemp.size()>0) {
                        medias.addAll(mediaTemp);
                        originalListAdapter.notifyDataSetChanged();
                    } else {
                        SWToast.getToast().toast(R.string.vod_get_fail, true);
                    }
                    lv.onRefreshComplete();

                    break;

                case MSG_SHOW_MEDIA_NONE:
                    showLoading(false);
                    lv.onRefreshComplete();
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();

                    break;
                case MSG_SHOW_MEDIA_ERROR:
                    showLoading(false);
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    lv.onRefreshComplete();

                    break;
            }
        };
    };
    private DialogShare mDialogShare = null;
    /**
     * Set before a server lookup thread starts and cleared at its end, so muti returns early while
     * a lookup is in flight.
     */
    private boolean mMultiServerGetting = false;
    private DialogProgress mDialogProgressMulti = null;
    /**
     * Copied from the current UrlBean in muti and read later by the runnable posted after the
     * server lookup.
     */
    private String HDcontentid;
    private String SDcontentid;
    /**
     * Quality codes listed in the popup, highest first; getQuality rebuilds it from the current
     * media's URLs, with 0 as the last entry when auto bitrate is allowed.
     */
    private int[] mQualityList = {3, 2, 1};
    /**
     * Selected quality code, initialised from the stored parameter and written back through
     * Parameter.setQuality when changed or clamped.
     */
    private int mQuality = Parameter.getQuality();
    /**
     * Last playback second of 5 or more seen at a quality switch; reused when the player reports
     * an earlier position.
     */
    private int mLastSecond = 0;
    /**
     * Created on first use in showQualityPopWnd and reused for every later showing.
     */
    private PopupWindow mPopQuality = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view outlives view recreation, so it is inflated and initialised only once; on
        // later calls it is detached from its old parent, because a view already attached to a
        // parent cannot be added to another.
        if (mVRoot == null) {
            mVRoot = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.frag_original, null);
            ViewUtils.inject(this, mVRoot);
            initView();
            // Starts loading the first page right after the views and adapter exist.
            initData();
        } else {
            ViewGroup parent = (ViewGroup) mVRoot.getParent();
            if (parent != null) {
                parent.removeView(mVRoot);
            }
        }

        return mVRoot;
    }

    private void initView() {
        // The drop-down is set up first, and fullView is looked up before initVideoPlayer because
        // the player is built on it.
        initFilterDropDownView();

        mWidthWindow = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        lv = (PullToRefreshListView) mVRoot.findViewById(R.id.mFilterContentView);
        fullView = mVRoot.findViewById(R.id.flt_full1);
        // BOTH enables pull-down, which reloads from page 0, and pull-up, which loads the next
        // page.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resets playback first: the player view is detached from its row so a recycled
                // row does not keep it, then the list is emptied and reloaded from page 0.
                playItemPosition = -100;
                mVideoPlayerMedia.stop();
                mVideoPlayerMedia.showTouchView(false);
                removeVideoParent();
                medias.clear();
                originalListAdapter.notifyDataSetChanged();
                page = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up reuses the current page value, which the handler advanced after the last
                // successful load.
                initData();
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (playItemPosition!=-100) {
                    // Worked example: with firstVisibleItem 5 and lastItem 8, playing positions 4
                    // through 8 keep playing, while 3 or 9 stop the player and clear the playing
                    // row.
                    int lastItem = lv.getRefreshableView().getLastVisiblePosition();

                    // stop playback once the playing item scrolls out of view
                    if(playItemPosition<firstVisibleItem -1 || playItemPosition > lastItem){
                            playItemPosition = -100;
                            mVideoPlayerMedia.stop();
                            mVideoPlayerMedia.showTouchView(false);
                            removeVideoParent();
                            originalListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        lv.setFocusableInTouchMode(false);

        // The adapter is attached before initVideoPlayer and before any data arrives; getCount
        // returns 0 until the first page is appended.
        originalListAdapter = new OriginalListAdapter();
        lv.setAdapter(originalListAdapter);
        initVideoPlayer();
        mGoodView = new GoodView(getActivity());

        // The fixed tab indicator stays hidden here and in both orientation branches of
        // onConfigurationChanged.
        if (dropDownMenu != null) {
            dropDownMenu.fixedTabIndicator.setVisibility(View.GONE);
        }

    }

    /**
     * Builds two filter panels in the same order as titleList: a single list of levels and a
     * two-level list whose map keys are groups and whose values are their sub-items, one key
     * holding an empty list.
     */
    private void initFilterDropDownView() {
        dropDownMenu = (DropDownMenu)mVRoot.findViewById(R.id.dropDownMenu);
        final String[] titleList = {"数学", "筛选"};
        final DropMenuAdapter dropMenuAdapter = new DropMenuAdapter(getActivity(), titleList,this);

        final ArrayList<View> views = new ArrayList<>();



        final ArrayList<String> strings = new ArrayList<>();
        strings.add("大学");
        strings.add("初中");
        strings.add("高中");
        views.add(dropMenuAdapter.createSingleListView(strings));

        final HashMap<String, List<String>> stringListHashMap = new HashMap<>();
        final ArrayList<String> strings1 = new ArrayList<>();
        strings1.add("高一");
        strings1.add("高二");
        strings1.add("高三");
        final ArrayList<String> strings2 = new ArrayList<>();
        strings2.add("初一");
        strings2.add("初二");
        strings2.add("初三");

        stringListHashMap.put("高中", strings1);
        stringListHashMap.put("初中", strings2);
        stringListHashMap.put("全部", new ArrayList<String>());


        views.add(dropMenuAdapter.createDoubleListView(stringListHashMap));

        dropMenuAdapter.setViews(views);

        dropDownMenu.setMenuAdapter(dropMenuAdapter);
    }

    /**
     * Must be called before initData's worker reads mColumnBean; a null column produces
     * MSG_SHOW_MEDIA_NONE instead of a request.
     */
    public void setColumnBean(ColumnBean columnBean) {
        this.mColumnBean = columnBean;
    }

    private void initVideoPlayer() {
        // One player instance serves every row; StartClickListener moves its root view between
        // rows instead of creating new players.
        mVideoPlayerMedia = new VideoPlayer(fullView, getActivity(), false, true);
        mVideoPlayerMedia.setDisplayMode(0);
        mVideoPlayerMedia.setState(VideoPlayer.STATE_NORMAL);
        mVideoPlayerMedia.showLoadingFirst(true);
        mVideoPlayerMedia.setGestureEnable(true);
        mVideoPlayerMedia.setCtrlModeOriginal();
        BottomCtrl bottomCtrl = mVideoPlayerMedia.getmBottomCtrl();
        bottomCtrl.setNeedFullImg(true);
        // Control clicks go to the callback class below, and playback events go to
        // MyPlayerListener.
        mVideoPlayerMedia.setVideoClickCallBackOutSide(new OriginalVideoClickCallBackOutSide());
        mVideoPlayerMedia.setPlayerListener(new MyPlayerListener());
    }

    /**
     * Receives the player's control clicks; only full screen, back and the quality and screen
     * buttons in clickUndefine do anything, and every other callback is empty.
     */
    public class OriginalVideoClickCallBackOutSide implements VideoClickCallBack{

        @Override
        public void clickLock(boolean state) {
        }

        @Override
        public void clickFullScreen() {
            // Scrolls the inner ListView to the activity's playing position plus one, then forces
            // landscape and hides the status bar; the portrait and landscape layout changes are
            // made in onConfigurationChanged.
            OriginalActivity activity = (OriginalActivity)FragmentOriginal.this.getActivity();
            lv.requestFocusFromTouch();
            lv.getRefreshableView().setSelection(activity.playItemPosition+1);

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            FragmentOriginal.this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public void clickBack() {
            // Reverses clickFullScreen by forcing portrait and clearing the fullscreen flag.
            FragmentOriginal.this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            FragmentOriginal.this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public void clickDlna() {

        }

        @Override
        public void clickPlayPause(){

        }

        @Override
        public void requestFocus(VideoPlayerMedia view) {


        }

        @Override
        public void seekTo(AbsSeekBar absSeekBar, int second) {

        }

        @Override
        public void seekToStopTouch(AbsSeekBar seekBar, int second) {

        }

        @Override
        public void seekbarStartTouch(AbsSeekBar invoker) {

        }

        @Override
        public void seekbarStopTouch(AbsSeekBar invoker) {

        }

        @Override
        public void clickPlaySound(boolean mute) {

        }

        /**
         * Dispatches on the clicked control's id; ids other than quality and screen are ignored.
         */
        @Override
        public void clickUndefine(View v) {
            switch (v.getId()) {
                case R.id.player_ctrl_top_quality:
                    if (!MyApplication.isDownLoad) {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        // The popup goes at the button's screen x and 40 dp up from the bottom,
                        // converted to pixels with rounding, for example density 3 gives 40 * 3 +
                        // 0.5 = 120.5, truncated to 120.
                        showQualityPopWnd(location[0], (int) (40 * v.getResources().getDisplayMetrics().density + 0.5f));

                        // The popup dismisses itself after 3 seconds if it is still showing, run
                        // on SWToast's handler.
                        SWToast.getToast().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPopQuality.isShowing()) {
                                    mPopQuality.dismiss();
                                }
                            }
                        }, 3 * 1000);
                    }
                    break;

                case R.id.player_ctrl_top_screen:
                    if (mVideoPlayerMedia != null) {
                        // Passing the player's own bean means muti's title check always matches
                        // for this button.
                        muti(mVideoPlayerMedia.getMediaBean());
                    }
                    break;
            }
        }

        @Override
        public void muti2FullScreen(VideoPlayerMedia videoPlayerMediaBase) {

        }
    }

    private void showQualityPopWnd(int x, int y) {
        // mQualityList is rebuilt before the adapter is refreshed, so the row count matches the
        // current media's URLs.
        getQuality();
        // The window and its item listener are built once; the listener reads mQualityList and
        // mQuality at click time, so it follows later rebuilds.
        if (mPopQuality == null) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.player_quality, null);
            mPopQuality = new PopupWindow(v, getResources().getDimensionPixelSize(R.dimen.player_quality_popup_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopQuality.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
            mPopQuality.setOutsideTouchable(true);

            ListView mListView = (ListView) v.findViewById(R.id.listview);
            mListView.setAdapter(mQualityAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Quality changes are refused while multiscreen playback is active, and the
                    // popup stays open in that case.
                    if (!MultiScreenConstant.IsMulting) {
                        // Tapping the quality already selected only dismisses the popup.
                        if (mQuality != mQualityList[position]) {
                            VideoPlayer player = mVideoPlayerMedia;
                            if (player != null) {
                                mQuality = mQualityList[position];
                                Log.i(TAG, "mQuality : " + mQuality);
                                Parameter.setQuality(true, mQuality);
                                mQualityAdapter.notifyDataSetChanged();
                                // Positions under 5 seconds are replaced by mLastSecond: at 2 s
                                // with mLastSecond 95 playback restarts at 95, while at 40 s
                                // mLastSecond becomes 40 and playback restarts at 40.
                                int cur = player.getCurSecond();
                                if (cur < 5)
                                    cur = mLastSecond;
                                else
                                    mLastSecond = cur;

                                player.setSurfaceViewShow(true);
                                // Restarts the same serial at the new quality from the chosen
                                // second, then refreshes the player's quality display.
                                player.startPlay(cur, player.getSerial(), mQuality, true);
                                player.refreshQuality();
                            } else {
                                SWToast.getToast().toast(getString(R.string.quality_fail), true);
                            }
                        }
                        mPopQuality.dismiss();
                    } else {
                        SWToast.getToast().toast(R.string.multicreen_mode, Toast.LENGTH_SHORT);
                    }
                }
            });
        }
        mQualityAdapter.notifyDataSetChanged();
        // Gravity BOTTOM | LEFT makes y an offset up from the bottom of the window rather than
        // down from the top.
        mPopQuality.showAtLocation(mVRoot, Gravity.BOTTOM | Gravity.LEFT, x, y);
    }


    /**
     * Rebuilds mQualityList from the playing media's URL qualities in descending order, appending
     * 0 for auto when allowed, and clamps mQuality into that range; it does nothing when no player
     * or bean exists.
     */
    private void getQuality() {
        if (mVideoPlayerMedia != null && mVideoPlayerMedia.getMediaBean() != null) {
            boolean isCanAutoVod = true;
            ConfigData configdata = ConfigUtilManager.getInstance().getConfigDate();
            if (configdata != null) {
                // Without config data auto bitrate stays allowed; otherwise it needs the config
                // value "true" in any letter case.
                isCanAutoVod = "true".equalsIgnoreCase(configdata.getQuality_auto_vod()) ? true : false;
            }

            MediaBean mBean = mVideoPlayerMedia.getMediaBean();
            ArrayList<UrlBean> urlsList = mBean.getUrls();
            if (urlsList != null && urlsList.size() > 0) {
                ArrayList<UrlBean> urlsOlnyList = new ArrayList<UrlBean>();
                // urlsOlnyList now refers to the same list as urlsList, so the loops read the
                // bean's own URL list.
                urlsOlnyList = urlsList;
                // Auto needs both the config flag and a non-zero meta value; it adds one slot at
                // the end that stays 0.
                if (isCanAutoVod && mBean.getMeta() != 0) {
                    mQualityList = new int[urlsOlnyList.size() + 1];
                    mQualityList[mQualityList.length - 1] = 0;// 自动码率
                } else {
                    mQualityList = new int[urlsOlnyList.size()];
                }
                int qua[] = new int[urlsOlnyList.size()];
                for (int i = 0; i < urlsOlnyList.size(); i ++) {
                    qua[i] = urlsOlnyList.get(i).getQuality();
                }

                // Example: URL qualities 1, 3, 2 with auto allowed sort to [1, 2, 3] and are
                // copied in reverse into [3, 2, 1, 0].
                Arrays.sort(qua);
                Log.i(TAG, "onEventMainThread mBean qua " + Arrays.toString(qua));
                for (int j = 0; j < qua.length; j ++) {
                    mQualityList[j] = qua[qua.length - 1 - j];
                }

                Log.i(TAG, "onEventMainThread mQualityList " + Arrays.toString(mQualityList));

                // Only the bounds are checked: mQuality 4 with list [3, 2, 1] becomes 3, while 2
                // with list [3, 1] is kept although not listed; with an auto slot any mQuality
                // from 0 passes the lower bound.
                if (mQuality > mQualityList[0] || mQuality < mQualityList[mQualityList.length - 1]) {
                    mQuality = mQualityList[0];
                    Parameter.setQuality(false, mQuality);
                }
            }

            if (mQualityList == null) {
                if (isCanAutoVod && mBean.getMeta() != 0)
                    mQualityList = new int[] {3, 2, 1, 0};
                else
                    mQualityList = new int[] {3, 2, 1};
            }
        }
    }

    /**
     * Cached views of one quality row: the label and the separator below it.
     */
    private class HolderQuality {
        private TextView title = null;
        private View space = null;
    }
    /**
     * One row per entry of mQualityList; the selected code is drawn in the theme colour and the
     * others in white, and getItem returns only the position.
     */
    private BaseAdapter mQualityAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            HolderQuality holder;
            if (v == null) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.player_quality_item, null);
                holder = new HolderQuality();
                holder.space = v.findViewById(R.id.space);
                holder.title = (TextView) v.findViewById(R.id.quality);
                v.setTag(holder);
            } else {
                holder = (HolderQuality) v.getTag();
            }
            // Guards against a position beyond a list that getQuality shortened after the row
            // count was taken.
            if (position < mQualityList.length) {
                holder.title.setText(QualityPopup.getStringByQuality(mQualityList[position]));
                if (mQuality == mQualityList[position]) {
                    holder.title.setTextColor(getResources().getColor(R.color.theme_color));
                } else {
                    holder.title.setTextColor(getResources().getColor(R.color.white));
                }
            }
            // The last row hides its separator so no line appears below the final entry.
            if (position == mQualityList.length - 1) {
                holder.space.setVisibility(View.GONE);
            } else {
                holder.space.setVisibility(View.VISIBLE);
            }
            return v;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return mQualityList.length;
        }
    };

    /**
     * Applies the layout for the new orientation to the playing row, the host's tabs and pager,
     * the fullView container and the player's bottom controls, then unmutes the player.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        OriginalActivity activity = (OriginalActivity) getActivity();
        BottomCtrl bottomCtrl = mVideoPlayerMedia.getmBottomCtrl();
        bottomCtrl.setNeedFullImg(true);
        lv.getChildAt(activity.playItemPosition);
        if(mVideoPlayerMedia != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 切换为竖屏
                activity.showTabAndHeader();
                // Portrait restores the playing row to window width at 16:9, matching the height
                // getView gives the other rows.
                if (activity.playItemHolderView != null && activity.playItemHolderView.container != null) {
                    activity.playItemHolderView.container.setLayoutParams(new LinearLayout.LayoutParams(
                            mWidthWindow, mWidthWindow * 9 / 16));
                }
                // The activity's pager may page again in portrait; landscape turns paging off.
                activity.vpVODContent.setNoScroll(false);
                fullView.setVisibility(View.GONE);
                bottomCtrl.getmImgVPlayPause().setVisibility(View.GONE);
                if (dropDownMenu != null) {
                    dropDownMenu.fixedTabIndicator.setVisibility(View.GONE);
                }
                if (bottomCtrl.mTxtVCur != null) {
                    float density = getActivity().getResources().getDisplayMetrics().density;

                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // The current-time label gets 12 dp left and 6 dp right margins in portrait,
                    // for example 24 px and 12 px at density 2, against 2 dp on the left in
                    // landscape.
                    layoutParams2.setMargins((int) (12 * density), 0, (int) (6 * density), 0);
                    bottomCtrl.mTxtVCur.setLayoutParams(layoutParams2);
                }
            } else {// 切换为横屏
                activity.hideTabAndHeader();
                if (activity.playItemHolderView != null && activity.playItemHolderView.container != null) {
                    // In landscape the playing row spans the full width and the display height
                    // plus 3 pixels.
                    activity.playItemHolderView.container.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, activity.getWindowManager().getDefaultDisplay().getHeight()+3));
                }
                activity.vpVODContent.setNoScroll(true);
                fullView.setVisibility(View.VISIBLE);
                bottomCtrl.getmImgVPlayPause().setVisibility(View.VISIBLE);
                if(bottomCtrl.mTxtVCur != null ){
                    float density = getActivity().getResources().getDisplayMetrics().density;

                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams2.setMargins((int) (2 * density), 0, (int) (6 * density), 0);
                    bottomCtrl.mTxtVCur.setLayoutParams(layoutParams2);
                }
                if (dropDownMenu != null) {
                    dropDownMenu.fixedTabIndicator.setVisibility(View.GONE);
                }
            }
            if (mVideoPlayerMedia != null) {
                mVideoPlayerMedia.setPlayerMute(false);
            }
        }
    }

    /**
     * Shows the loading dialog and fetches one page on a new thread; the outcome always returns as
     * exactly one handler message: media, none or error.
     */
    private void initData() {
        showLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mColumnBean == null) {
                        Message msg = handler.obtainMessage(MSG_SHOW_MEDIA_NONE);
                        handler.sendMessage(msg);
                    } else {
                        apn = NetWorkUtil.getAPN(getActivity()
                                .getApplicationContext());
                        // Asks for the column's pid and category, sorted by "sort", at the current
                        // page with 12 items per page, in the stored language.
                        mediaListBean = MediaDataUtil.get(mColumnBean.getPid(), null,  mColumnBean.getCategoryId() , null, null,
                                null, null, null, null,
                                null, "sort", page, 12, Parameter.getLanguage());

                        if (mediaListBean != null
                                && mediaListBean.getList().size() > 0) {
                            // Cleared only when a non-empty list arrived; the other paths leave it
                            // as it was, and the handler reads it only after MSG_SHOW_MEDIA.
                            mediaTemp.clear();
                            // Each entry is expanded with its own sequential MediaManager.detail
                            // call on this thread, so a full page of 12 costs 13 network requests.
                            for (int i = 0; i < mediaListBean.getList().size(); i++) {

                                MediaBean mediaBean = mediaListBean.getList()
                                        .get(i);
                                MediaBean detail 
                                = MediaManager.detail(
                                        mediaBean.getColumnId(),
                                        mediaBean.getId(), 0, 0
                                        , null, Parameter.getLanguage());

                                // Entries whose detail comes back null are dropped, so a page can
                                // show fewer rows than the list returned.
                                if(detail!=null){
                                    mediaTemp.add(detail);
                                }

                            }

                            Message msg = handler.obtainMessage(MSG_SHOW_MEDIA);
                            handler.sendMessage(msg);

                        } else if (mediaListBean == null
                                || mediaListBean.getList().size() == 0) {
                            Message msg = handler.obtainMessage(MSG_SHOW_MEDIA_NONE);
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Message msg = handler.obtainMessage(MSG_SHOW_MEDIA_ERROR);
                    handler.sendMessage(msg);
                }

            }
        }).start();
    }

    /**
     * Stops playback and detaches the player's root view from whichever row frame holds it; this
     * must happen before the view is added to another row.
     */
    private void removeVideoParent() {
        if (mVideoPlayerMedia != null) {
            mVideoPlayerMedia.stop();
            @SuppressWarnings("deprecation")
            ViewGroup videoParent = (ViewGroup) mVideoPlayerMedia.mVRoot.getParent();
            if (videoParent != null) {
                videoParent.removeView(mVideoPlayerMedia.mVRoot);
            }
        }

    }

    /**
     * Attached to each row's play button; it captures the position, holder and bean of the row as
     * they were when getView bound it.
     */
    public class StartClickListener implements View.OnClickListener {
        private int position = 0;
        private HolderView holderView;
        private MediaBean mediaBean;

        public StartClickListener(int position, HolderView holderView,
                                  MediaBean mediaBean) {
            this.position = position;
            this.holderView = holderView;
            this.mediaBean = mediaBean;
        }

        @Override
        public void onClick(View v) {
            removeVideoParent();
            // The row frame is emptied before the player view is added, so only the player remains
            // inside it.
            holderView.playerLayout.removeAllViews();
            holderView.playerLayout.addView(mVideoPlayerMedia.mVRoot);
            // Builds a DetailProvider from the bean's URLs starting at serial 0 with its page
            // count and installs it in the DetailManager singleton before the player gets the bean
            // and starts.
            DetailProvider provider = new DetailProvider();
            DetailUtil.parseProvider(provider,
                    mediaBean.getUrls(), 0, mediaBean.getPagecount());
            DetailManager.getInstance().setDetailProvider(provider);
            // The row's controls and title hide while the player covers the row.
            holderView.ctrl_layout.setVisibility(View.INVISIBLE);
            holderView.tv_name.setVisibility(View.GONE);
            mVideoPlayerMedia.setMediaBean(mediaBean);
            mVideoPlayerMedia.startPlay(true);
            // The position and holder go to both the fragment and the activity; the player
            // listener and orientation code read the activity's copies.
            playItemPosition = position;
            playItemHolderView = holderView;
            OriginalActivity activity = (OriginalActivity) getActivity();
            activity.playItemPosition = position;
            activity.playItemHolderView = holderView;

            playMediaBean = mediaBean;
            // Rebinding hides the overlays on the new playing row and restores them on the row
            // that played before.
            originalListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Binds medias to rows using HolderView, recreating each row's click listeners on every bind.
     */
    public class OriginalListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return medias == null ? 0 : medias.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            HolderView holderView;
            // New rows are inflated and their child views cached in a HolderView tag; recycled
            // rows reuse the cached lookups.
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_original, null);
                holderView.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_vod_title);

                holderView.iv_bg = (ImageView) convertView
                        .findViewById(R.id.iv_vod_bg);

                holderView.iv_share = (ImageView) convertView
                        .findViewById(R.id.share1);
                holderView.iv_conn = (ImageView) convertView
                        .findViewById(R.id.collection1);

                holderView.iv_ctrl = (ImageView) convertView
                        .findViewById(R.id.iv_ctrl);

                holderView.ctrl_layout = convertView
                        .findViewById(R.id.iv_ctrl_layout);

                holderView.iv_stop = (ImageView) convertView
                        .findViewById(R.id.iv_stop);
                holderView.iv_continue = (ImageView) convertView
                        .findViewById(R.id.iv_continue);
                holderView.iv_good = (ImageView) convertView
                        .findViewById(R.id.iv_good);
                holderView.playerLayout = (FrameLayout) convertView
                        .findViewById(R.id.fragment_player);
                holderView.fltStop = (FrameLayout) convertView
                        .findViewById(R.id.flt_stop_ctrl);

                holderView.container = convertView
                        .findViewById(R.id.container);

                holderView.tv_vod_from = (TextView) convertView
                        .findViewById(R.id.tv_vod_from);
                holderView.tv_vod_time = (TextView) convertView
                        .findViewById(R.id.tv_vod_time);
                holderView.tv_vod_playcount = (TextView) convertView
                        .findViewById(R.id.tv_vod_playcount);

                holderView.tvLikeNum = (TextView) convertView
                        .findViewById(R.id.tv_like_num);


                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }

            //set height
            if(getResources().getConfiguration().orientation!= Configuration.ORIENTATION_LANDSCAPE){
            // Landscape leaves each row's layout params as they are; onConfigurationChanged sizes
            // the playing row itself.
            holderView.container.setLayoutParams(new LinearLayout.LayoutParams(mWidthWindow, mWidthWindow * 9 / 16));
            }

            final MediaBean mediaBean = medias.get(position);
            holderView.tv_name.setText(mediaBean.getTitle());

            // A row without a provider keeps its space because the label is made invisible, not
            // gone.
            if (!TextUtils.isEmpty(mediaBean.getProvider())) {
                holderView.tv_vod_from.setText("来源:"+mediaBean.getProvider());
            }else {
                holderView.tv_vod_from.setVisibility(View.INVISIBLE);
            }

            if (mediaBean.getLikeCount()>0) {
                holderView.tvLikeNum.setText(mediaBean.getLikeCount()+"");
            }else {
                holderView.tvLikeNum.setText("");
            }
            if (mediaBean.getTimeLen() <= 0) {
                holderView.tv_vod_time.setText("");
            }else {
                try {
                    SimpleDateFormat hms;
                    // getTimeLen is read as milliseconds: 754000 shows as 12:34 and 3723000 as
                    // 01:02:03, formatted in GMT so no zone offset shifts the hours; from 24 hours
                    // up the HH field wraps.
                    if (mediaBean.getTimeLen()<1000*60*60) {
                        hms = new SimpleDateFormat("mm:ss");
                    }else {
                        hms= new SimpleDateFormat("HH:mm:ss");
                    }

                    hms.setTimeZone(TimeZone.getTimeZone("GMT"));

                    Date tTime = new Date(mediaBean.getTimeLen());
                    String totalTime = hms.format(tTime);
                    holderView.tv_vod_time.setText(totalTime);
                } catch (Exception e) {
                }

            }

            if (mediaBean.getPlayCount() <= 0) {
                holderView.tv_vod_playcount.setText("");
            }else {
                holderView.tv_vod_playcount.setText(mediaBean.getPlayCount()+"次播放");
            }
            // Poster loading errors, such as a missing poster string, are ignored and leave the
            // image as it was.
            try {
                ImageLoader.getInstance().displayImage(
                        mediaBean.getPoster().trim(), holderView.iv_bg,
                        MediaDisplayConfig.getVodConfig());
            } catch (Exception e) {
            }
            // New listeners are created on every bind so that a recycled row acts on its current
            // position and bean.
            holderView.iv_ctrl.setOnClickListener(new StartClickListener(
                    position, holderView, mediaBean));

            OriginalCtrlClickListener originalCtrlClickListener = new OriginalCtrlClickListener(
                    position, holderView, mediaBean);
            holderView.fltStop.setOnClickListener(originalCtrlClickListener);
            holderView.iv_stop.setOnClickListener(originalCtrlClickListener);
            holderView.iv_share.setOnClickListener(originalCtrlClickListener);
            holderView.iv_conn.setOnClickListener(originalCtrlClickListener);
            holderView.iv_continue.setOnClickListener(originalCtrlClickListener);

            // The playing row hides its title, time, play count and controls; every other row
            // shows them, and its tap area is made visible again.
            if (playItemPosition == position) {
                holderView.ctrl_layout.setVisibility(View.GONE);
                holderView.tv_name.setVisibility(View.GONE);
                holderView.tv_vod_playcount.setVisibility(View.GONE);
                holderView.tv_vod_time.setVisibility(View.GONE);
            }else {
                holderView.fltStop.setVisibility(View.VISIBLE);
                holderView.ctrl_layout.setVisibility(View.VISIBLE);
                holderView.tv_name.setVisibility(View.VISIBLE);
                holderView.tv_vod_playcount.setVisibility(View.VISIBLE);
                holderView.tv_vod_time.setVisibility(View.VISIBLE);
            }

            // Stop and continue buttons start hidden on every bind; only taps on the playing row's
            // tap area reveal them.
            holderView.iv_stop.setVisibility(View.GONE);
            holderView.iv_continue.setVisibility(View.GONE);

            if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                holderView.tv_name.setVisibility(View.GONE);
            }

            // The like button is always hidden here, so its click handler only runs if another
            // path makes it visible.
            holderView.iv_good.setVisibility(View.GONE);
            if(mediaBean.isLike){
                holderView.iv_good.setImageResource(R.drawable.good_on);
            }else{
                holderView.iv_good.setImageResource(R.drawable.good);
            }

            holderView.iv_good.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The like state changes only in memory on the bean, with a floating "+1" or
                    // "-1" shown over the button.
                    mediaBean.isLike= !mediaBean.isLike;

                    if(mediaBean.isLike){
                        ((ImageView)v).setImageResource(R.drawable.good_on);
                        mGoodView.setTextInfo("+1", Color.parseColor("#00A9FF"), 14);
                        mGoodView.show(v);

                    }else{
                        ((ImageView)v).setImageResource(R.drawable.good);

                        mGoodView.setTextInfo("-1", Color.parseColor("#999999"), 14);
                        mGoodView.show(v);

                    }
                }
            });

            return convertView;
        }

    }

    /**
     * One instance serves the tap area, stop, continue, share and screen views of a row and
     * dispatches on the clicked view's id.
     */
    public class OriginalCtrlClickListener implements View.OnClickListener {
        private int position = 0;
        private HolderView holderView;
        private MediaBean mediaBean;

        public OriginalCtrlClickListener(int position, HolderView holderView,
                                         MediaBean mediaBean) {
            this.position = position;
            this.holderView = holderView;
            this.mediaBean = mediaBean;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share1:
                    mDialogShare = DialogShare.create(getActivity());
                    mDialogShare.show(mediaBean.getDescription(),
                            ShareUrl.getShareUrlMedia(mediaBean), 
                            mediaBean.getThumbnail(), 
                            mediaBean.getTitle());
                    break;

                case R.id.collection1:
                    // Hands this row's bean to muti, which refuses unless the player is playing
                    // media with the same title.
                    muti(mediaBean);
                    break;

                case R.id.flt_stop_ctrl:// 点击整个播放区域
                    // Tap, stop and continue act only on the row that holds the player.
                    if (mVideoPlayerMedia == null
                            || position != playItemPosition) {
                        return;
                    }

                    // Cancels every pending callback and message on the shared handler, including
                    // the auto-hide runnable from an earlier tap.
                    handler.removeCallbacksAndMessages(null);

                    boolean isPlaying = mVideoPlayerMedia.isPlaying();
                    if (isPlaying) {
                        // While playing, a tap with either button showing hides the overlay;
                        // otherwise the overlay appears with the stop button and hides itself
                        // after 3 seconds.
                        if (holderView.iv_stop.getVisibility() == View.VISIBLE

                                || holderView.iv_continue.getVisibility() == View.VISIBLE) {

                            holderView.iv_stop.setVisibility(View.GONE);
                            holderView.iv_continue.setVisibility(View.GONE);

                            mVideoPlayerMedia.showTouchView(false);

                            holderView.tv_name.setVisibility(View.GONE);
                            break;

                        }
                        mVideoPlayerMedia.showTouchView(true);
                        mVideoPlayerMedia.setCtrlModeOriginal();

                        holderView.iv_stop.setVisibility(View.VISIBLE);
                        holderView.iv_continue.setVisibility(View.GONE);

                        holderView.tv_name.setVisibility(View.VISIBLE);

                        handler.postDelayed(new Runnable() {
                            public void run() {
                                holderView.iv_stop.setVisibility(View.GONE);
                                holderView.iv_continue.setVisibility(View.GONE);
                                mVideoPlayerMedia.showTouchView(false);
                                holderView.tv_name.setVisibility(View.GONE);
                            }
                        }, 3000);

                    } else {
                        // When paused, a tap shows the continue button and the title with no
                        // timeout.
                        holderView.iv_stop.setVisibility(View.GONE);
                        holderView.iv_continue.setVisibility(View.VISIBLE);

                        holderView.tv_name.setVisibility(View.VISIBLE);

                    }

                    // In landscape the title stays hidden whichever branch ran.
                    if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                        holderView.tv_name.setVisibility(View.GONE);
                    }

                    break;
                case R.id.iv_stop:// 暂停播放
                    if (mVideoPlayerMedia == null
                            || position != playItemPosition) {
                        return;
                    }
                    holderView.iv_stop.setVisibility(View.GONE);
                    holderView.iv_continue.setVisibility(View.VISIBLE);
                    // Pauses and cancels the pending auto-hide, so the continue button stays until
                    // tapped.
                    mVideoPlayerMedia.pause();
                    handler.removeCallbacksAndMessages(null);

                    holderView.tv_name.setVisibility(View.VISIBLE);

                    if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                        holderView.tv_name.setVisibility(View.GONE);
                    }

                    mVideoPlayerMedia.showTouchView(false);

                    break;
                case R.id.iv_continue:// 继续播放
                    if (mVideoPlayerMedia == null
                            || position != playItemPosition) {
                        return;
                    }

                    holderView.iv_stop.setVisibility(View.GONE);
                    holderView.iv_continue.setVisibility(View.GONE);

                    // Resumes by calling the player's onPause and then onResume; the overlay and
                    // title are hidden straight away.
                    mVideoPlayerMedia.onPause();
                    mVideoPlayerMedia.onResume();

                    holderView.tv_name.setVisibility(View.GONE);
                    mVideoPlayerMedia.showTouchView(false);

                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Hands the current video to the bound set-top box: checks a box id, an idle lookup, a player
     * showing its first frame, a matching title and an SD content id, then starts playback there
     * and opens PhoneControl with isFromPlay set when startPlay reports success.
     */
    public void muti(MediaBean needMediaBean) {
        if(TextUtils.isEmpty(Parameter.getMultiStbId())){
            SWToast.getToast().toast("请先绑定机顶盒！", true);
        }else{

            if (mMultiServerGetting) {
                return;
            }
            VideoPlayer curplayer = mVideoPlayerMedia;

            if (curplayer == null) {
                return;
            }
            // The position is read before the checks and passed to the box, so playback there
            // begins at the same second.
            int seekSecond = curplayer.getCurSecond();
            if (curplayer.isFirstFrameOk() == false) {
                SWToast.getToast().toast(R.string.multi_error_need_playing, true);
                MultiScreenConstant.InMutiMode = false;
                return;
            }
            // MtHandler receives the current position and duration before any content ids are
            // known.
            MtHandler.getIntance().setCur(curplayer.getCurSecond());
            MtHandler.getIntance().setDur(curplayer.getDurationSecond());
            MediaBean mediaBean = curplayer.getMediaBean();
            UrlBean urlbean = curplayer.getUrlBean();
            // A different title means the requested media is not the one playing, so the hand-off
            // is refused.
            if (mediaBean != null && needMediaBean != null
                    && !mediaBean.getTitle().equals(needMediaBean.getTitle())) {
                SWToast.getToast().toast(R.string.multi_error_need_playing, true);
                return;
            }

            if (mediaBean == null || urlbean == null) {
                return;
            }
            HDcontentid = urlbean.getHdId();
            SDcontentid = urlbean.getSdId();
            // An SD content id is required; an HD id alone is not enough.
            if (TextUtils.isEmpty(SDcontentid)) {
                SWToast.getToast().toast(R.string.multi_error_not_support, true);
                MultiScreenConstant.InMutiMode = false;
                return;
            }
            // Without a known server address the lookup runs on a new thread behind a progress
            // dialog; with one, playback starts at once.
            if (TextUtils.isEmpty(MultiscreenUtil.ip)) {
                if (mDialogProgressMulti == null) {
                    mDialogProgressMulti = DialogProgress.create(getActivity(), "", false, true, 0, null);
                }
                mDialogProgressMulti.show();
                mMultiServerGetting = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // MultiscreenUtil.ip is read back after this call to tell whether the
                        // lookup found a server.
                        MultiscreenUtil.GetServer(Parameter.getUser(), Parameter.getMultiStbId());
                        // The result is handled only while the fragment still has its root view.
                        if (mVRoot != null) {
                            if (mDialogProgressMulti != null) {
                                mDialogProgressMulti.dismiss();
                            }
                            if (TextUtils.isEmpty(MultiscreenUtil.ip)) {
                                SWToast.getToast().toast(R.string.screen_fail_get_server, true);
                            } else {
                                // The start and the new activity are posted through SWToast's
                                // handler instead of running on this worker thread.
                                SWToast.getToast().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MtHandler.getIntance().init(MultiscreenUtil.ip, MultiscreenUtil.port, Parameter.getUser());
                                        if (MtHandler.getIntance().startPlay(HDcontentid,
                                                SDcontentid, seekSecond)) {
                                            Intent intent = new Intent(getActivity(),
                                                    PhoneControl.class);
                                            intent.putExtra("isFromPlay", true);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }
                        // Cleared after both outcomes of the lookup so a later tap can try again.
                        mMultiServerGetting = false;
                    }
                }).start();
            } else {
                MtHandler.getIntance().init(MultiscreenUtil.ip, MultiscreenUtil.port, Parameter.getUser());
                if (MtHandler.getIntance().startPlay(HDcontentid, SDcontentid,
                        seekSecond)) {
                    Intent intent = new Intent(getActivity(), PhoneControl.class);
                    intent.putExtra("isFromPlay", true);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Creates the loading dialog once and reuses it; hiding does nothing if it was never created.
     */
    private void showLoading(boolean show) {
        if (show) {

                if (mDialogProgress == null) {
                    mDialogProgress = DialogProgress.create(getActivity(), "", true, true, R.anim.highlight_spinner, null);

                    mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
                    WindowManager.LayoutParams lp = mDialogProgress.getWindow().getAttributes();
                    // verticalMargin is a fraction of the window height, so the dialog is offset
                    // by -0.12 of it.
                    lp.verticalMargin = -0.12f;
                    mDialogProgress.getWindow().setAttributes(lp);
                }
                mDialogProgress.show();


        } else {
            if (mDialogProgress != null) {

                    mDialogProgress.dismiss();

            }
        }
    }

    /**
     * Cached child views of one list row; StartClickListener and OriginalActivity keep a reference
     * to the playing row's holder.
     */
    class HolderView {
        TextView tv_name;
        ImageView iv_bg;

        ImageView iv_ctrl;
        View ctrl_layout;
        ImageView iv_share;
        ImageView iv_conn;
        ImageView iv_stop;
        ImageView iv_continue;
        ImageView iv_good;

        FrameLayout playerLayout;
        FrameLayout fltStop;
        View container;

        TextView tv_vod_time;
        TextView tv_vod_from;
        TextView tvLikeNum;

        TextView tv_vod_playcount;
        View tr;

    }

    /**
     * Holder of the row that holds the player, set in StartClickListener; the player listener uses
     * the activity's copy instead.
     */
    public HolderView playItemHolderView;

    @Override
    public void onResume() {
        // When a row was playing on return, the screen is forced to portrait, the top control's
        // back view is clicked to leave full screen, and the player resumes.
        if (mVideoPlayerMedia != null && playItemPosition != -100) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mVideoPlayerMedia.getmTopCtrl().mVBack.callOnClick();
            mVideoPlayerMedia.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses the player and rebinds rows so the playing row's overlay matches the paused
        // state.
        if (mVideoPlayerMedia != null) {
            mVideoPlayerMedia.onPause();
            mVideoPlayerMedia.pause();
            if (originalListAdapter != null) {
                originalListAdapter.notifyDataSetChanged();
            }
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the shared player before the fragment is destroyed.
        if (mVideoPlayerMedia != null) {
            mVideoPlayerMedia.stop();
        }

        super.onDestroy();
    }

    /**
     * Reacts to playback events: toggles the playing row's tap area around startup, mirrors
     * buffering progress, and resets the playing row when playback ends.
     */
    public class MyPlayerListener implements PlayerListener {

        @Override
        public void onPlayerEncounteredError() {

        }

        @Override
        public void onPlayerStoped() {
        }

        @Override
        public void onPlayerPlaying() {
        	// beforeStartPlay hides the playing row's tap area and this shows it again, so in
        	// portrait it exists only once playback runs.
        	if(FragmentOriginal.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
        	OriginalActivity activity = (OriginalActivity) getActivity();
            activity.playItemHolderView.fltStop.setVisibility(View.VISIBLE);
        	}

        }

        @Override
        public void onPlayerBuffering(float percent) {
            // Below 100 percent the buffering indicator shows the value; at 100 it is dismissed.
            if (percent < 100f) {
                mVideoPlayerMedia.mLoadingCtrl2.setProgress(percent);
                mVideoPlayerMedia.mLoadingCtrl2.show();
            } else {
                mVideoPlayerMedia.mLoadingCtrl2.dismiss();
            }


        }

        @Override
        public void onPlayerEndReached(boolean hasMoreRelative) {
            // Clearing both copies of the position and rebinding restores the finished row's
            // poster and controls; in landscape the back view is clicked to leave full screen.
            playItemPosition = -100;
            OriginalActivity activity = (OriginalActivity) getActivity();
            activity.playItemPosition = -100;
            originalListAdapter.notifyDataSetChanged();
            if (FragmentOriginal.this.getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mVideoPlayerMedia.getmTopCtrl().mVBack.callOnClick();
            }
        }

        @Override
        public void onPlayerPaused() {

        }

        @Override
        public void beforeStartPlay() {
        	// Reads the activity's holder, which StartClickListener sets before it calls
        	// startPlay.
        	if(FragmentOriginal.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
        		 OriginalActivity activity = (OriginalActivity) getActivity();
				 activity.playItemHolderView.fltStop.setVisibility(View.GONE);
        	}
        }

		@Override
		public void mediaChange() {
			
		}

		@Override
		public void serialChange(int serial) {
			
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
			
		}
    }

    /**
     * Only closes the menu; the position, title and value of the choice are not used.
     */
    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        dropDownMenu.close();

    }
}
