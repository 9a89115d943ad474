/*
 * Builds the home screen as a pull-to-refresh column of views made from recommendation groups
 * (RcmbBean): grid rows, a top image pager, channel grids and a notice flipper. Taps on their
 * items open column screens, players or web pages. Data arrives in stages. showData first draws a
 * list stored in SharedPreferences, then uses the in-memory copy from RcmbManager, while
 * MediaNewTask fetches fresh data in the background with up to 80 attempts. mediaDone rebuilds all
 * views on the main-thread handler from SWToast, so background tasks may call it; they share
 * mList, mRefresh, mCount and the flags mGettingMedias and mMediaDone. The screen also shows a
 * last-played banner from the play-history database, a hot search keyword and a flow-reminder
 * image, whose timed hiding is coordinated through MyApplication.isTimer.
 */
package com.quabera.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.db.DBBean;
import com.base.db.DBManager;
import com.base.eventbus.LastPlayEvent;
import com.base.observer.MessageObServer;
import com.base.player.liveCut.LiveCutListener;
import com.base.player.liveCut.LiveCutUtil;
import com.base.player.media.UrlUtil;
import com.base.subjectImpl.MessageSubjectImpl;
import com.base.util.SWToast;
import com.base.util.SharedPreUtils;
import com.base.util.Tools;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.base.widget.FlowGetDialog;
import com.base.widget.HorizontalListView;
import com.base.widget.HorizontalListViewAdapter;
import com.lanvezo.app.panorama.VideoViewPanorama;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.RcmbBean;
import com.jalnotor.sdk.rcmb.RcmbDataUtil;
import com.jalnotor.sdk.rcmb.RcmbItemBean;
import com.jalnotor.sdk.rcmb.RcmbManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quabera.me.ui.MediaPlayerActivity;
import com.quabera.me.ui.WebViewActivityForTianYuan;
import com.quabera.ui.search.SearchActivity;
import com.quabera.ui.search.SearchHotkeysBean;
import com.quabera.ui.search.SearchUtil;
import com.quabera.ui.util.ClickListener;
import com.quabera.ui.util.ContentItem;
import com.quabera.ui.util.ImageTextGrid;
import com.quabera.ui.util.IndicatorType;
import com.quabera.ui.weilive.ActivityWeilive;
import com.umeng.analytics.MobclickAgent;
import com.privenor.fram.FragmentMultiscreen;
import com.privenor.niceplay.ColumnJumpUtil;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.UpLine1;
import com.privenor.niceplay.uhd.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 主页面
 *
 * @see com.base.application.FragmentBase
 */
public class FragmentHome extends FragmentBase implements View.OnClickListener, MessageObServer {

    public static final String CACHE_COLUMN = "/uhdhomedata/column.json";

    public static final String CACHE_HOME = "/uhdhomedata/home1.json";

    // log tag
    private static final String TAG = "FragmentHome";

    /**
     * home 标记
     */
    public static final String HOME = "home";

    //进入多屏直播标识符
    public static final String MULTISCREEN_SELECT_FROM_HOME = "multisreen_select_from_home";

    public static Object mSyncObject = new Object();

    /**
     * Device model names compared with Build.MODEL before a column 13 item plays; a match refuses
     * playback, just as a low-resolution screen does.
     */
    private static final String[] STRINGS_MODEL = { "HUAWEI NXT-CL00", "HUAWEI MT7-TL10" };

    /**
     * Root view, inflated once in onCreateView and returned again on later calls, so views and
     * listeners are set up only the first time. mediaDone and columnDone do nothing while it is
     * null.
     */
    private RelativeLayout mVRoot = null;
    // pull to fresh
    //刷新视图
    @ViewInject(R.id.pfs)
    private PullToRefreshScrollView mPullRefreshScrollView;
    //显示视图
    @ViewInject(R.id.pfs_content)
    private LinearLayout mVlnPullRefresh;
    @ViewInject(R.id.up_line)
    private View mVUpLine1 = null;
    // column listview
    @ViewInject(R.id.column_listview)
    private HorizontalListView mColumnListView = null;
    // to arrange column
    @ViewInject(R.id.coulmn_navigation)
    private ImageView mImageNavigation = null;
    // container to hold mColumnListView and mImageNavigation
    @ViewInject(R.id.column_parent)
    private View mVColumnParent = null;

    //流量提示图片
    @ViewInject(R.id.flow_remind_iv)
    private ImageView flowRemindIV = null;
    //用于预加载推荐图片的容器
    @ViewInject(R.id.image_load_layout)
    private RelativeLayout imageLayout;

    //多屏热点视图
    @ViewInject(R.id.multiscreen_llt)
    private LinearLayout multiscreenLayout;

    //热点视图
    @ViewInject(R.id.search_in_home_layout)
    private LinearLayout searchLayout;

    private FragmentMultiscreen mFragmentMultiscreen;

    /**
     * HomeSwitch interface is used to switch home fragment
     */
    private HomeSwitch mHomeSwitch = null;

    /**
     * media request in progress
     */
    private boolean mGettingMedias = false;

    /**
     * rcmb data
     */
    private List<RcmbBean> mList = new ArrayList<RcmbBean>();
    /**
     * 对应的节目列表
     */
    private ArrayList<ColumnBean> mColumnBeanList = new ArrayList<ColumnBean>();

    /**
     * Adapter of the horizontal column bar. Position 0 holds the fixed label that columnDone
     * inserts first, so adapter position p maps to mColumnBeanList index p - 1.
     */
    private HorizontalListViewAdapter mColumnAdapter = null;

    //不同栏目选择
    private int mColumnIndex = -1;

    /**
     * colors of icon to show
     */
    private int mColors[] = null;
    /**
     * last chosen color index, used to avoid the same color twice in a row
     */
    private int mRandom = -1;

    /**
     * media thread done
     */
    private boolean mMediaDone = false;

    /**
     * progress
     */
    private DialogProgress mDialogProgress = null;


    /**
     * call getDetail
     */
    private boolean mGettingDetail = false;


    /**
     * Last media bean built by processRcmbItemBean2 for a column 13 item. DetailTask reads its
     * column id and id, so it must be set before getMediaDetail starts that task.
     */
    private MediaBean mMediaBean = null;

    /**
     * home top pager
     */
    private HomeImageViewPager imageViewPager = null;
    /**
     * 直播分类
     */
    private List<ImageTextGrid> mLives = new ArrayList<ImageTextGrid>();
    /**
     * 请求重试次数
     */
    private int mCount = 0;

    /**
     * fresh label
     */
    private boolean mRefresh = false;

    /**
     * Image addresses that DownImageBackgroundTask collects in doInBackground and loads in
     * onPostExecute; each run appends to this field.
     */
    private List<String> urls = new ArrayList<String>();
    /**
     * Addresses whose load completed or failed. Its size, compared with the number of addresses
     * requested, decides when the page is redrawn from memory.
     */
    private List<String> finishUrls = new ArrayList<String>();

    //最后一个播放媒体
    private MediaBean mLastMediaBean = null;
    //上次播放的时间
    private long lastSecond;
    //最后一次播放视图
    @ViewInject(R.id.llt_last_play)
    private LinearLayout mLastPlayLayout;
    //最后一次播放的名称
    @ViewInject(R.id.tv_last_play_name)
    private TextView mLastPlayName;
    //最后一次播放的时间
    @ViewInject(R.id.tv_last_play_time)
    private TextView mLastPlayTime;
    //搜索的关键字
    private String key;
    //历史播放记录列表
    private List<DBBean> playhistory = new ArrayList<DBBean>();



    // listener
    private ClickListener mClickListener = new ClickListener() {

        // Handles a group's "more" link. It sends an analytics event with the group's name and id,
        // then opens the group's column through processRcmbBean. A parentPosition past the end of
        // mList is ignored.
        @Override
        public void onMoreClick(int parentPosition) {
            if (mList != null && parentPosition < mList.size()) {
                RcmbBean rcmbBean = mList.get(parentPosition);
                if (rcmbBean != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("name", rcmbBean.getName());
                    map.put("id", rcmbBean.getId() + "");
                    MobclickAgent.onEvent(getActivity(), "click", map);
                    processRcmbBean(getActivity(), rcmbBean, mHomeSwitch);
                }
            }
        }

        // Looks up the group by parentPosition in mList and hands the item index to
        // processRcmbItemBean, which checks that index against the group's items.
        @Override
        public void onItemClick(int position, int parentPosition) {

            if (mList != null && parentPosition < mList.size()) {
                RcmbBean RcmbBean1 = mList.get(parentPosition);
                processRcmbItemBean(getActivity(), RcmbBean1, position, mHomeSwitch);
            }
        }

        @Override
        public void onClick(int id) {

        }

        @Override
        public void onPagerChanger(int index) {

        }
    };

    /**
     * Registered with LiveCutUtil in onResume when live grids exist, and removed in onDestroyView.
     * On a change it passes the old and new image objects to every live grid held in mLives.
     */
    private LiveCutListener mLiveCutListener = new LiveCutListener() {
        @Override
        public void urlsChange(JSONObject imgOld, JSONObject imgNew) {
            synchronized (mLives) {
                for (ImageTextGrid item : mLives) {
                    item.setLiveCurImage(imgOld, imgNew);
                }
            }
        }

        @Override
        public void urlsNoChange(JSONObject imgOld, JSONObject imgNew) {
        }

        @Override
        public void urlsError(JSONObject imgOld, JSONObject imgNew) {

        }
    };

    /**
     * The host activity must implement HomeSwitch; otherwise the cast throws ClassCastException
     * when the fragment attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mHomeSwitch = (HomeSwitch) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        // The shared image loader is set up before any view work, because later steps load
        // pictures through ImageLoader.getInstance().displayImage.
        MyApplication application = (MyApplication) getActivity().getApplication();
        //初始化图片加载器
        MyApplication.initImageLoader(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are built only on the first call. Later calls return the same root with its views
        // and state, and skip every setup step below, including the observer attach.
        if (mVRoot == null) {
            mVRoot = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.uhd_home_home, null);
            // ViewUtils.inject fills the @ViewInject fields from mVRoot. Every field used below
            // depends on this running first.
            ViewUtils.inject(this, mVRoot);

            //设置历史最近的操作
            mVRoot.findViewById(R.id.tv_last_play_cancle).setOnClickListener(this);
            //得到历史播放记录
            getHistory();
            mLastPlayLayout.setOnClickListener(this);
            // Icon colors read from resources; getRandom picks one of them for each grid row drawn
            // in mediaDone.
            mColors = getActivity().getResources().getIntArray(R.array.column_color);

            new UpLine1(mVUpLine1, this);

            // hidden until the columns are loaded
            mVColumnParent.setVisibility(View.GONE);

            //设置流量提示图片的位置
            setFlowRemindImageView();

            // The adapter takes the item layout, its text view id, two background drawables and
            // two text colors; each pair passed here holds the same value twice.
            mColumnAdapter = new HorizontalListViewAdapter(getActivity(),
                    R.layout.horizontal_column_item,
                    R.id.horizontal_column_item_text,
                    R.drawable.column_bg_focus,
                    R.drawable.column_bg_focus,
                    getResources().getColor(R.color.text_color),
                    getResources().getColor(R.color.text_color));


            mColumnListView.setAdapter(mColumnAdapter);

            mColumnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the fixed first label, which has no ColumnBean, so a tap on it
                    // does nothing. Other positions map to position - 1; a tap on position 3, for
                    // example, opens mColumnBeanList.get(2).
                    if (0 != position) {
                        ColumnBean columnBean = null;
                        // Any exception from get is swallowed, so an index past the list leaves
                        // columnBean null and the tap is ignored.
                        try {
                            columnBean = mColumnBeanList.get(position - 1);
                        } catch (Exception e) {

                        }
                        if (null != columnBean) {
                            Log.i(TAG, "mColumnListView, onItemClick, position = " + position + ", mColumnIndex = " + mColumnIndex);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("name", columnBean.getTitle());
                            map.put("id", columnBean.getId() + "");
                            MobclickAgent.onEvent(getActivity(), "click", map);
                            ColumnJumpUtil.startColumnActivity(getActivity(), columnBean, mHomeSwitch);

                            // The selection styling is redrawn only when the tapped position
                            // differs from the stored one.
                            if (mColumnIndex != position) {
                                mColumnIndex = position;
                                mColumnAdapter.setSelected(view, mColumnIndex);
                                mColumnAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
            mImageNavigation.setOnClickListener(this);

            searchLayout.setOnClickListener(this);
            multiscreenLayout.setOnClickListener(this);

            mPullRefreshScrollView.onRefreshComplete();
            mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // mRefresh makes MediaNewTask fetch through RcmbDataUtil instead of
                    // RcmbManager. The hot keyword is requested again with the data.
                    mRefresh = true;
                    getMediasNew();
                    getHotSearchKey();
                }
            });

            // The loading dialog stays up until mediaDone or columnDone hides it, or until
            // MediaNewTask fails. Creating it here also makes sure mDialogProgress exists before
            // getMediaDetail uses it directly.
            showLoading(true);
            getHotSearchKey();
            // mCount is the attempt counter shared by MediaNewTask runs; resetting it gives the
            // first fetch its full 80 attempts.
            mCount = 0;
            showData();

            mPullRefreshScrollView.scrollTo(0, 0);

            // Registers this fragment for notifyEpgChange, which reloads the data; onDestroyView
            // detaches it.
            MessageSubjectImpl.getMessageSubjectImplInstance().attach(this);

        }

        return mVRoot;
    }

    /**
     * 向后台获取热搜关键字并显示在搜索框中
     */
    private void getHotSearchKey() {
        // The hot-keyword request runs on its own thread, and the text update is posted back to
        // the main thread through SWToast's handler.
        new Thread() {
            @Override
            public void run() {
                // hot keys
                key = null;
                // key was reset to null first, so a failed request leaves the search box text
                // unchanged. The loop keeps the name of the last entry whose id is 1; for ids [3,
                // 1, 5], key becomes the second entry's name.
                SearchHotkeysBean[] hotkeysBeans = SearchUtil.getSearchHot();
                if (hotkeysBeans != null) {
                    for (int i = 0; i < hotkeysBeans.length; i++) {
                        if (hotkeysBeans[i].getId() == 1) {
                            key = hotkeysBeans[i].getName();
                        }
                    }

                    // Falls back to the first entry when no entry has id 1, or when that entry's
                    // name is empty.
                    if (hotkeysBeans.length > 0 && TextUtils.isEmpty(key)) {
                        key = hotkeysBeans[0].getName();
                    }
                }

                SWToast.getToast().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        TextView tv = (TextView) searchLayout.findViewById(R.id.search_include_edit);
                        // An empty key leaves the box's existing text in place.
                        if (!TextUtils.isEmpty(key)) {
                            tv.setText(key);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 从数据库得到历史数据
     */
    private void getHistory() {
        // mTask reads the play history on a new single-thread executor and calls showLast from
        // onPostExecute on the main thread.
        mTask mTask = new mTask();
        mTask.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * 显示上次播放多媒体的时间
     */
    public void showLast() {
        // Walks the history in order and shows the banner for the first entry with a nonzero
        // position and a meta other than 0 or 5. If any entry visited matches the title and
        // seconds saved under lst_vodinf_idandtime, the walk stops at once and no banner is shown.
        if (playhistory != null && playhistory.size() > 0) {
            for (int i = 0; i < playhistory.size(); i++) {
                mLastMediaBean = playhistory.get(i).mediaBean;
                lastSecond = playhistory.get(i).curpos;

                String lastVODIDAndTime = SharedPreUtils.getSaveLastVOD(getActivity(), "lst_vodinf_idandtime", null);
                if (!TextUtils.isEmpty(lastVODIDAndTime)) {
                    try {
                        // The saved value has the form title,seconds, for example "Movie,125". A
                        // value without a comma makes split[1] throw, and the catch treats that as
                        // no match.
                        String[] split = lastVODIDAndTime.split(",");
                        if (mLastMediaBean.getTitle().equals(split[0])
                                && split[1].equals("" + lastSecond)) {
                            return;
                        }
                    } catch (Exception e) {

                    }
                }

                // Entries with no saved position, or with meta 0 or 5, are passed over for the
                // next one.
                if (lastSecond == 0 || mLastMediaBean.getMeta() == 0 || mLastMediaBean.getMeta() == 5) {
                    continue;
                }

                //上次播放的名称
                mLastPlayLayout.setVisibility(View.VISIBLE);
                mLastPlayName.setText("" + mLastMediaBean.getTitle());
                //上次播放的时间
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                // The GMT zone keeps the local offset from shifting the Date built from seconds *
                // 1000, so it prints as elapsed time: 3725 seconds shows 01:02:05. A day or more
                // wraps, since HH stops at 23.
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date tTime = new Date(lastSecond * 1000);
                String totalTime = formatter.format(tTime);
                mLastPlayTime.setText("( " + totalTime + " )");

                // After 7 seconds the banner hides and title,seconds is saved, so the same entry
                // at the same position stops the walk next time.
                SWToast.getToast().getHandler().postDelayed(new Runnable() {
                    public void run() {
                        mLastPlayLayout.setVisibility(View.GONE);
                        String key = mLastMediaBean.getTitle() + "," + lastSecond;
                        SharedPreUtils.saveLastVODIDAndTime(getActivity(), "lst_vodinf_idandtime", key);
                    }

                }, 7000);
                // Only the first qualifying entry is shown.
                break;
            }
        }
    }

    /**
     * 检查是否是最新的播放视频
     */
    private void checkIsHaveLastVodInfo() {
        if (SharedPreUtils.isHaveLastVOD(getActivity(), "is_have_vod2_1_8")) {
            String saveLastVOD = SharedPreUtils.getSaveLastVOD(getActivity(), "last_vod_info2_1_8", null);
            Log.v("checkIsHaveLastVodInfo", saveLastVOD);
            if (!TextUtils.isEmpty(saveLastVOD)) {
                Gson gson = new Gson();
                LastPlayEvent fromJson = gson.fromJson(saveLastVOD, LastPlayEvent.class);

                if (fromJson != null) {
                    mLastMediaBean = fromJson.lastMediaBean;

                    if (mLastMediaBean.getMeta() == 0 || mLastMediaBean.getMeta() == 5) {
                        mLastPlayLayout.setVisibility(View.GONE);
                        return;
                    }

                    lastSecond = fromJson.lastSecond;
                    mLastPlayLayout.setVisibility(View.VISIBLE);

                    mLastPlayName.setText("" + mLastMediaBean.getTitle());

                    //上次播放的时间
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date tTime = new Date(lastSecond * 1000);
                    String totalTime = formatter.format(tTime);
                    mLastPlayTime.setText("( " + totalTime + " )");
                }
            } else {
                mLastPlayLayout.setVisibility(View.GONE);
            }
        } else {
            mLastPlayLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 设置流量提示图片的位置
     */
    private void setFlowRemindImageView() {

        // w is the shorter screen side, so the result is the same in either orientation. The top
        // margin is w / 2, the height given to the top pager in mediaDone, minus the image height
        // plus an offset. With w 1080, height 120 and offset 20, the margin is 540 - 120 + 20 =
        // 440.
        int w = Math.min(mVRoot.getResources().getDisplayMetrics().widthPixels, mVRoot.getResources().getDisplayMetrics().heightPixels);
        RelativeLayout.LayoutParams reParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int myHeight = getResources().getDimensionPixelSize(R.dimen.home_flow_remind_hight);
        int topSpacing = getResources().getDimensionPixelSize(R.dimen.home_flow_remind_hight_margin_top);
        int leftSpacing = getResources().getDimensionPixelSize(R.dimen.special_category_padding);
        reParams.setMargins(leftSpacing, w / 2 - myHeight + topSpacing, leftSpacing, 0);
        flowRemindIV.setLayoutParams(reParams);
        flowRemindIV.setOnClickListener(this);
    }

    /**
     * 显示提示
     *
     * @param isShow true:显示 false:不显示
     */
    public void showFlowRemindView(boolean isShow) {
        // Returns quietly while the injected view is still null.
        if (flowRemindIV != null) {
            if (isShow) {
                flowRemindIV.setVisibility(View.VISIBLE);
            } else {
                flowRemindIV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示加载进度条
     *
     * @param show true:显示 false:不显示
     */
    private void showLoading(boolean show) {
        if (show) {
            // The dialog is created once and reused. verticalMargin is a fraction of the window
            // height, here -0.12.
            if (mDialogProgress == null) {
                mDialogProgress = DialogProgress.create(getActivity(), "", true, true, R.anim.highlight_spinner, null);
                mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
                WindowManager.LayoutParams lp = mDialogProgress.getWindow().getAttributes();
                lp.verticalMargin = -0.12f;
                mDialogProgress.getWindow().setAttributes(lp);
            }
            mDialogProgress.show();
        } else {
            // Dismisses only a dialog that was created earlier.
            if (mDialogProgress != null) {
                mDialogProgress.dismiss();
            }
        }
    }

    /**
     * show column
     */
    private void columnDone() {
        // Posting runs the update on a later main-thread turn; its caller, mediaDone, is already
        // inside its own posted runnable, so the bar updates after the page rebuild.
        if (mVRoot != null) {
            SWToast.getToast().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showLoading(false);
                    // With no columns from group 100 the whole bar stays hidden.
                    if (mColumnBeanList.size() == 0) {
                        mVColumnParent.setVisibility(View.GONE);
                        Log.w(TAG, "mColumnBeanList.size() == 0");

                    } else {

                        // show parent
                        mVColumnParent.setVisibility(View.VISIBLE);
                        // set data

                        ArrayList<String> list = new ArrayList<String>();
                        for (ColumnBean bean : mColumnBeanList) {
                            list.add(bean.getTitle());
                        }
                        // The fixed label is inserted at index 0 after the titles are added, which
                        // is why item taps subtract one.
                        list.add(0, "推荐");


                        mColumnAdapter.setList(list);
                        mColumnAdapter.setSelected(mColumnListView.getChildAt(0), mColumnIndex);
                        mColumnAdapter.notifyDataSetChanged();

                    }
                }
            });
        }
    }

    /**
     * 处理推荐媒体
     */
    public static void processRcmbBean(Activity activity, RcmbBean rcmbBean, HomeSwitch homeSwitch) {

        // Opens the column behind a group's "more" link. Only groups with a positive id, a
        // non-empty item list and a non-null first item do anything. That item's remark supplies
        // the column id, slider flag and type. Groups with id 0 or less only log when homeSwitch
        // is null.
        if (activity == null || rcmbBean == null) {
            return;
        }

        if (rcmbBean.getId() > 0) {
            if (rcmbBean.getRcmbItems() != null && rcmbBean.getRcmbItems().size() > 0
                    && rcmbBean.getRcmbItems().get(0) != null) {
                String columnidMeta = rcmbBean.getRcmbItems().get(0).getRemark();
                String columnid = null;
                int columnidInt = 2;//category_video，直播id
                // Takes the value of the first key=value pair, and only when the remark has at
                // least two "&" parts. "columnid=7&meta=1" gives 7, while "columnid=7" alone keeps
                // the default 2, as does a value that is not a number, since its exception is
                // caught.
                if (columnidMeta != null) {
                    try {
                        //解析出id值，转成为int值

                        String[] split = columnidMeta.split("&");
                        if (split != null && split.length > 1) {
                            columnid = split[0];

                            if (columnid != null) {
                                split = columnid.split("=");

                                if (split != null && split.length > 1) {
                                    columnid = split[1];
                                    if (columnid != null) {
                                        columnidInt = Integer.parseInt(columnid);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ColumnBean bean = new ColumnBean();
                // The slider flag comes from the same first-item remark, with false when it is
                // missing.
                boolean slider = checkIsHaveSlider(rcmbBean.getRcmbItems().get(0).getRemark(), false);
                bean.isSlider = slider;
                Log.v("FragmentHome", "rcmbBean.getId():" + rcmbBean.getId());
                String columnType = Tools.getColumnType(columnidMeta);
                bean.setType(columnType);
                bean.setId(columnidInt);

                // Type "I" replaces the parsed id with 21, the same type and id the multiscreen
                // button in onClick uses.
                if (columnType.equals("I")) {
                    bean.setType("I");
                    bean.setId(21);
                }

                bean.setTitle(rcmbBean.getName());
                // homeSwitch is passed as null here, while item taps pass mHomeSwitch.
                ColumnJumpUtil.startColumnActivity(activity, bean, null);
            }
        } else {
            if (homeSwitch == null) {
                Log.e(TAG, "null == homeSwitch");
            }
        }
    }

    /**
     * Returns quietly for a null activity, group or item list, or a position at or past the end of
     * the items.
     */
    public void processRcmbItemBean(Activity activity, RcmbBean rcmbBean, int position, HomeSwitch homeSwitch) {

        if (activity == null || rcmbBean == null || rcmbBean.getRcmbItems() == null
                || position >= rcmbBean.getRcmbItems().size()) {
            return;
        } else {
            RcmbItemBean rcmbItemBean = rcmbBean.getRcmbItems().get(position);
            processRcmbItemBean2(activity, rcmbItemBean);
        }
    }

    /**
     * Dispatches on the item type: 1 opens a column (with special ids 77, 66 and 88), 2 plays a
     * media item, 4 opens the remark as a web page, and any other type does nothing.
     */
    public void processRcmbItemBean2(Activity activity, RcmbItemBean rcmbItemBean) {
        if (activity != null && rcmbItemBean != null) {
            switch (rcmbItemBean.getType()) {

                case 1://column
                    ColumnBean columnBean = new ColumnBean();
                    // A missing or non-numeric value leaves the id the ColumnBean was created
                    // with, and the switch below then goes by that id.
                    String id = rcmbItemBean.getValue();
                    if (id != null) {
                        try {
                            columnBean.setId(Integer.parseInt(id));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    switch (columnBean.getId()) {
                        // Stores the URL parsed from the remark in MyApplication.url before
                        // switching the host, so the value is already in place when the switch
                        // happens.
                        case 77: {//interface requestion
                            String remark = rcmbItemBean.getRemark();
                            String url = Tools.getHttpUrl(remark);
                            MyApplication.url = url;
                            Log.i("FragmentHome", "url " + url);
                            mHomeSwitch.switchTo(MainActivity.HOME_INDEX_EVENT);
                            break;
                        }
                        case 66://当前热播视频
                            // Id 66 only switches the host activity; nothing from the item is
                            // passed along.
                            mHomeSwitch.switchTo(MainActivity.HOME_INDEX_DIAL);
                            break;
                        case 88:
                            Intent intent = new Intent(getActivity(), ActivityWeilive.class);
                            startActivity(intent);

                            break;
                        // Any other id builds a full ColumnBean from the remark: title, raw
                        // remark, type and category id. The mould id stays 0 when it is missing or
                        // not a number.
                        default: {
                            columnBean.setTitle(rcmbItemBean.getTitle());
                            String remark = rcmbItemBean.getRemark();
                            columnBean.remark2 = remark;
                            String columnType = Tools.getColumnType(remark);
                            String categoryid = Tools.getCategoryid(remark);
                            columnBean.setType(columnType);
                            Log.i("FragmentHome", "categoryid " + categoryid);
                            columnBean.setCategoryId(categoryid);
                            //&mouldId=4
                            String mouldIdStr = Tools.getMouldId(remark);
                            int mouldId = 0;// default mouldId
                            if (!TextUtils.isEmpty(mouldIdStr)) {
                                try {
                                    mouldId = Integer.parseInt(mouldIdStr);
                                } catch (Exception e) {
                                }
                            }
                            columnBean.mouldId = mouldId;
                            ColumnJumpUtil.startColumnActivity(activity, columnBean, mHomeSwitch);
                            break;
                        }
                    }
                    break;
                // Builds a MediaBean from the item's value, images and title. The remark keys
                // columnid, meta and zjcode then replace the defaults 2, 1 and none.
                case 2://media
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.setId(rcmbItemBean.getValue());
                    mediaBean.setImage(rcmbItemBean.getImage1());
                    mediaBean.setPoster(rcmbItemBean.getImage2());
                    mediaBean.setTitle(rcmbItemBean.getTitle());
                    //remark 形如 columnid=...&meta=...&zjcode=...
                    String columnidMeta = rcmbItemBean.getRemark();
                    int columnidInt = 2;//category_video，直播id
                    int metaInt = 1;
                    String zjCode = null;
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    if (columnidMeta != null) {
                        try {
                            //以"&"分隔各项, 每项以"="分隔键和值

                            String[] split = columnidMeta.split("&");
                            // Needs two or more "&" parts, each holding "=" with a value. A part
                            // without one throws, as does a missing columnid or meta, and the
                            // catch keeps whatever was parsed before the failure.
                            // "columnid=13&meta=1" gives column 13, meta 1 and no zjcode.
                            if (split != null && split.length > 1) {
                                for (int i = 0; i < split.length; i++) {
                                    String[] string = split[i].split("=");
                                    hashMap.put(string[0], string[1]);
                                }

                                columnidInt = Integer.parseInt(hashMap.get("columnid"));
                                metaInt = Integer.parseInt(hashMap.get("meta"));
                                zjCode = hashMap.get("zjcode");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    mediaBean.setColumnId(columnidInt);
                    mediaBean.setMeta(metaInt);
                    // A non-empty zjcode sets the media code and calls setFromZJ(true).
                    if (!TextUtils.isEmpty(zjCode)) {
                        mediaBean.setCode(zjCode);
                        mediaBean.setFromZJ(true);
                    }
                    // Kept in a field because DetailTask needs the bean after this method returns.
                    mMediaBean = mediaBean;
                    //判断是否vr节目columnId=13
                    if (mediaBean.getColumnId() == 13) {

                        // Playback is refused when the model is in STRINGS_MODEL, when either
                        // screen side is under 1080 pixels, or when either dpi axis is under 360.
                        // A 1080x1920 screen at 400 dpi passes.
                        boolean isEnable = false;
                        for (String string : STRINGS_MODEL) {
                            if (string.equals(Build.MODEL)) {
                                isEnable = true;
                                continue;
                            }
                        }

                        DisplayMetrics dm = mVRoot.getResources().getDisplayMetrics();
                        Log.i(TAG, "dm.heightPixels = " + dm.heightPixels + ",dm.widthPixels = " + dm.widthPixels
                                + ",dm.xdpi = " + dm.xdpi + ",dm.ydpi =" + dm.ydpi + "," + Build.MODEL);

                        if (isEnable || dm.heightPixels < 1080 || dm.widthPixels < 1080 || dm.xdpi < 360 || dm.ydpi < 360) {
                            SWToast.getToast().toast("您的手机配置过低, 无法观看VR节目", false);
                            return;
                        }

                        // Column 13 items that pass go through getMediaDetail and return here, so
                        // the normal player intent below is not sent.
                        getMediaDetail();
                        return;
                    }

                    // All other media open PlayerActivity, with the bean under the "MediaBean"
                    // extra.
                    Intent intent_h = new Intent(activity, PlayerActivity.class);
                    intent_h.putExtra("MediaBean", mediaBean);
                    activity.startActivity(intent_h);
                    break;
                case 4://h5
                    // Type 4 uses the remark as the page address and the title as the "name"
                    // extra; an empty remark does nothing.
                    String url_h = rcmbItemBean.getRemark();
                    if (TextUtils.isEmpty(url_h)) {
                        return;
                    }

                    Intent intent_tianyuan = new Intent(getActivity(), WebViewActivityForTianYuan.class);
                    intent_tianyuan.putExtra("name", rcmbItemBean.getTitle());
                    intent_tianyuan.putExtra("LoadUrl", url_h);
                    startActivity(intent_tianyuan);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * get program detail
     */
    private void getMediaDetail() {
        // mGettingDetail blocks a second request until DetailTask's onPostExecute clears it.
        // mDialogProgress is used without a null check, so showLoading(true) from onCreateView
        // must have created it.
        if (mGettingDetail == false) {
            mDialogProgress.show();
            mGettingDetail = true;
            new DetailTask().executeOnExecutor(Executors.newSingleThreadExecutor(), "");
        }
    }


    //获取媒体资源
    public void getMediasNew() {
        // Shows cached data at once, first the memory copy and then the SharedPreferences copy if
        // memory has none, and starts one network fetch with mRefresh set. mGettingMedias keeps
        // repeated calls, such as pull-to-refresh during an EPG notice, from starting a second
        // task.
        mList = RcmbManager.getMemoryRcmbData(0);
        Log.i("RcmbManager_get", "memory RCMB_HOME: " + System.currentTimeMillis() + "mList  " + mList);
        if (null == mList) {
            mList = getEPGSList();
        }

        if (null != mList) {
            mediaDone();
        }
        if (!mGettingMedias) {
            mRefresh = true;
            mGettingMedias = true;
            new MediaNewTask(true).executeOnExecutor(Executors.newSingleThreadExecutor(), "");
        }
    }

    /**
     * Startup has three paths. With disk and memory copies, it draws the disk copy and preloads
     * the memory copy's images, redrawing when they finish. With only a disk copy, it draws it and
     * fetches with MediaNewTask(false), which preloads the result's images. With no disk copy, it
     * draws the memory copy if any and fetches with MediaNewTask(true), which redraws directly.
     */
    public void showData() {
        //1.从保存的本地数据中获取数据
        mList = getEPGSList();
        if (null != mList) {
            Log.i(TAG, "has disk data ");
            mediaDone();

            List<RcmbBean> mMerList = RcmbManager.getMemoryRcmbData(0);
            if (null != mMerList) {
                Log.i(TAG, "has merory data is not null to down page ");
                DownImageAndrefreshDataToPage(mMerList);
            } else {
                Log.i(TAG, "has merory data is null ");
                new MediaNewTask(false).executeOnExecutor(Executors.newSingleThreadExecutor(), "");
            }

        } else {
            Log.i(TAG, "has disk data is null ");
            mList = RcmbManager.getMemoryRcmbData(0);
            if (null != mList) {
                mediaDone();
            } else {
                Log.i(TAG, "disk data is null and merory is null");
            }
            new MediaNewTask(true).executeOnExecutor(Executors.newSingleThreadExecutor(), "");
        }
    }

    //预加载推荐图片, 加载完成后刷新推荐页面
    private void DownImageAndrefreshDataToPage(List<RcmbBean> mHomeList) {
        // A null list is logged and ignored.
        if (null == mHomeList) {
            Log.i(TAG, "refreshMemoryDataToPage list is Null");
            return;
        }
        // Only URL gathering runs in the background; the loads themselves start in onPostExecute
        // on the main thread.
        DownImageBackgroundTask downImageBackgroundTask = new DownImageBackgroundTask(mHomeList);
        downImageBackgroundTask.executeOnExecutor(Executors.newFixedThreadPool(5));
    }

    /**
     * Redraws only once a fetch has finished. MediaNewTask sets mMediaDone before calling this, so
     * the check passes from there.
     */
    private void checkDataDone() {
        if (mMediaDone) {
            mediaDone();
        }
    }

    /**
     * 数据加载完成
     */
    private void mediaDone() {
        //switch ui
        if (mVRoot == null|| null==mList) {
            return;
        }
        // Rebuilds the whole page on the main thread from mList: it clears the live grids, pauses
        // live updates, removes every child of the content layout, then adds views group by group
        // by style. mList is read when the runnable runs, not when it was posted, so the latest
        // assignment from any task is what gets drawn.
        SWToast.getToast().getHandler().post(new Runnable() {
            @Override
            public void run() {
                //重建推荐页面
                mLives.clear();
                LiveCutUtil.pauseHomePage();

                showLoading(false);
                mVlnPullRefresh.removeAllViews();
                // Checked again because mList can be reassigned between posting and running.
                if (mList == null) {
                    return;
                }
                for (int i = 0; i < mList.size(); i++) {

                    //得到所有的数据信息
                    RcmbBean rcmbBean = mList.get(i);

                    // Groups with no items are skipped, whatever their style.
                    if (rcmbBean != null && rcmbBean.getRcmbItems() != null && rcmbBean.getRcmbItems().size() > 0) {
                        List<ContentItem> data = new ArrayList<ContentItem>();
                        for (RcmbItemBean item : rcmbBean.getRcmbItems()) {
                            //图片的标题和图片
                            ContentItem contentItem = new ContentItem(item.getTitle(), item.getImage1(), item.getSubtitle(), item.getImage2(), item.getValue());
                            data.add(contentItem);
                        }
                        // Style 1 gives grid rows (or the column bar for id 100), 2 the top pager,
                        // 5 the channel grid and 6 the notice flipper; other styles draw nothing.
                        switch (rcmbBean.getStyle()) {
                            case 1:
                                switch (rcmbBean.getId()) {
                                    // Group 100 is not drawn; its items become the column bar
                                    // entries. An item with a null value is left out, while a
                                    // value that is not a number still adds the bean with its
                                    // default id. An empty result keeps the previous column list.
                                    case 100:

                                        List<RcmbItemBean> rcmbItems = rcmbBean.getRcmbItems();

                                        ArrayList<ColumnBean> tempColumnBeans = new ArrayList<ColumnBean>();
                                        for (RcmbItemBean rcmbItem : rcmbItems) {
                                            boolean isSlider = false;
                                            isSlider = checkIsHaveSlider(rcmbItem.getRemark(), isSlider);

                                            ColumnBean columnBean = new ColumnBean();
                                            if (rcmbItem != null) {
                                                columnBean.liveIsFromRecommend = false;
                                                columnBean.isSlider = isSlider;
                                                String id = rcmbItem.getValue();

                                                String remark = rcmbItem.getRemark();

                                                String columnType = Tools.getColumnType(remark);

                                                //&mouldId=4
                                                String mouldIdStr = Tools.getMouldId(remark);
                                                int mouldId = 0;// default mouldId
                                                if (!TextUtils.isEmpty(mouldIdStr)) {
                                                    try {
                                                        mouldId = Integer.parseInt(mouldIdStr);
                                                    } catch (Exception e) {
                                                    }
                                                }
                                                columnBean.remark2 = rcmbItem.getRemark();
                                                columnBean.mouldId = mouldId;

                                                columnBean.setType(columnType);
                                                if (id != null) {
                                                    try {
                                                        columnBean.setId(Integer.parseInt(id));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    columnBean.setTitle(rcmbItem.getTitle());
                                                    tempColumnBeans.add(columnBean);
                                                }
                                            }
                                        }

                                        if (tempColumnBeans != null && tempColumnBeans.size() > 0) {
                                            mColumnBeanList.clear();
                                            mColumnBeanList.addAll(tempColumnBeans);
                                        }

                                        // The bar is refreshed, and continue skips the row layout
                                        // for this group.
                                        columnDone();
                                        continue;
                                }
                                // Style 1 groups with ids 90 to 99, inclusive, are not drawn.
                                if (90 <= rcmbBean.getId() && rcmbBean.getId() <= 99) {
                                    continue;
                                }
                                if (rcmbBean.getRcmbItems() == null || rcmbBean.getRcmbItems().size() <= 0) {
                                    continue;
                                }
                                List<RcmbItemBean> mLists = rcmbBean.getRcmbItems();
                                int maxLine = 0;
                                for (RcmbItemBean bean : mLists) {
                                    if (bean.line > maxLine) {
                                        maxLine = bean.line;
                                    }
                                }
                                int ints[] = new int[maxLine + 1];

                                for (int k = 0; k < mLists.size(); k++) {
                                    RcmbItemBean bean = mLists.get(k);
                                    //统计每一行的条目数
                                    for (int ki = 0; ki < ints.length; ki++) {
                                        if (bean.line == ki) {
                                            ints[ki] += 1;
                                        }
                                    }
                                    if (bean.meta == 5 || bean.meta == 0) {

                                    } else if (bean.meta == 7) {

                                    }
                                }
                                //例如ints[0]=2,ints[1]=3,ints[2]=1, 则各行依次取条目01,234,5

                                for (int j = 0; j < ints.length; j++) {
                                    Log.v(TAG, "***ints" + ints[j]);
                                }
                                // Items are taken from data in list order, not by their line
                                // field, so the group's items must be sorted by line for each row
                                // to get its own items.
                                int number = 0;//每次地增值，记录着data的大小索引
                                String nameString = null;
                                int offset = 0;//偏移量
                                for (int j = 0; j < ints.length; j++) {
                                    boolean hasLive = false;

                                    // Line numbers with no items produce no row.
                                    if (ints[j] == 0) {
                                        continue;
                                    }
                                    List<ContentItem> data0 = new ArrayList<ContentItem>();
                                    for (int k = 0; k < ints[j]; k++) {
                                        // The bound check stops a row from reading past data when
                                        // counts and items differ.
                                        if (number + k < data.size()) {
                                            data0.add(data.get(number + k));
                                        }
                                    }
                                    number += data0.size();//已分配的条目总数
                                    // Walks the current row's items from offset up to number, the
                                    // end of the row; with ints = {2,3,1} the second row scans
                                    // ii from 2 while ii < 5.
                                    for (int ii = offset; ii < number; ii++) {
                                        RcmbItemBean bean = rcmbBean.getRcmbItems().get(ii);
                                        // A row counts as live if any of its items has meta 0, 5
                                        // or 7; live grids go into mLives for image updates.
                                        if (bean.meta == 5 || bean.meta == 0 || bean.meta == 7) {
                                            hasLive = true;
                                        }
                                    }
                                    Log.v(TAG, "number:" + number + "   offset:" + offset);

                                    // ww is the shorter screen side, so rows keep their portrait
                                    // widths in landscape.
                                    int ww = Math.min(mVRoot.getResources().getDisplayMetrics().widthPixels, mVRoot.getResources().getDisplayMetrics().heightPixels);
                                    int numColumns = ints[j];
                                    //设置每个视图的长度
                                    int leftMargin = (int) (6f * mVRoot.getResources().getDisplayMetrics().density + 0.5f);
                                    int rightMargin = leftMargin;
                                    // Dp values become pixels by multiplying by density, adding
                                    // 0.5 and truncating, which rounds to the nearest pixel. At
                                    // density 3, 8 dp is 24 px and 6 dp is 18 px.
                                    int horizontalSpacing = (int) (8f * mVRoot.getResources().getDisplayMetrics().density + 0.5f);
                                    int verticalSpacing = (int) (8f * mVRoot.getResources().getDisplayMetrics().density + 0.5f);
                                    // The row width, less the gaps and both margins, is split
                                    // evenly. With ww 1080, density 3 and 3 columns: (1080 - 2 *
                                    // 24 - 18 - 18) / 3 = 332 px.
                                    int itemImgWidth = (ww - (numColumns - 1) * horizontalSpacing - leftMargin - rightMargin) / numColumns;
                                    int itemImgHeight = 0;


                                    // 更新比例
                                    switch (numColumns) {
                                        // The height ratio depends only on the column count; 332
                                        // px wide in 3 columns gives 332 * 566 / 381 = 493 px.
                                        case 1:
                                            itemImgHeight = itemImgWidth * 621 / 1242;
                                            break;
                                        case 2:
                                            itemImgHeight = itemImgWidth * 389 / 582;
                                            break;
                                        case 3:
                                            itemImgHeight = itemImgWidth * 566 / 381;
                                            break;
                                        default:
                                            if (numColumns > 3) {
                                                itemImgHeight = itemImgWidth * 566 / 381;
                                            }
                                            break;
                                    }

                                    //创建每个视图的对象
                                    ImageTextGrid imageTextGrid = new ImageTextGrid(MyApplication.mContext, mClickListener,
                                            ImageDisplayCfg.get(), numColumns,
                                            offset, itemImgWidth, itemImgHeight,
                                            horizontalSpacing, verticalSpacing, hasLive);
                                    if (hasLive) {
                                        mLives.add(imageTextGrid);
                                    }

                                    imageTextGrid.mVRoot.setBackgroundColor(Color.TRANSPARENT);
                                    imageTextGrid.setDividerVisible(false);
                                    // Each row gets a color different from the previous row's
                                    // through getRandom.
                                    imageTextGrid.setLeftIconBackgroundColor(mColors[getRandom()]);
                                    String name = rcmbBean.getName();
                                    // i is the group's index in mList, which is the index
                                    // mClickListener uses to resolve parentPosition.
                                    imageTextGrid.setData(i, data0, new ContentItem(name, ""), hasLive);
                                    // The "more" link shows only for positive ids, the same rule
                                    // under which processRcmbBean acts.
                                    imageTextGrid.setMoreRightVisible(rcmbBean.getId() > 0);

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.leftMargin = leftMargin;
                                    params.rightMargin = rightMargin;
                                    params.topMargin = (int) (8f * mVRoot.getResources().getDisplayMetrics().density + 0.5f);
                                    mVlnPullRefresh.addView(imageTextGrid.getViewRoot(), params);

                                    // Later rows of a group hide their title and line when the
                                    // name matches the previous row, so a multi-row group shows
                                    // one header.
                                    if (name != null && name.equals(nameString)) {
                                        imageTextGrid.mVMoreLine.setVisibility(View.GONE);
                                        imageTextGrid.mVTxtMoreLeft.setVisibility(View.GONE);
                                    }
                                    nameString = name;
                                    // The next row's scan starts where this row's items end.
                                    offset = number;
                                }

                                break;
                            // The pager takes every item of the group. Any exception while
                            // building it is swallowed, and the pager is simply left out. The
                            // field is replaced on each rebuild, and onResume resumes the latest
                            // one.
                            case 2:	// top pager

                                try {
                                    imageViewPager = new HomeImageViewPager(getActivity(), mClickListener, ImageDisplayCfg.get());
                                    imageViewPager.mVRoot.setBackgroundColor(Color.TRANSPARENT);
                                    imageViewPager.setMoreLeftBold(true);
                                    imageViewPager.setTextColorMoreLeft(getResources().getColor(R.color.home_column));
                                    imageViewPager.setTextColorMoreRight(getResources().getColor(R.color.home_column));
                                    imageViewPager.setTextColorItem(0xffffffff);
                                    imageViewPager.setIndicatorBackgroundResource(R.drawable.selector_login_btn);
                                    imageViewPager.setIndicatorRadiusDp(4f, 4f, 4f, 4f);
                                    imageViewPager.setIndicatorColors(0xff00a9ff, 0xff00a9ff, 0xaaffffff, 0xaaffffff);
                                    imageViewPager.setIndicatorType(IndicatorType.graph);
                                    // The pager images are w by w / 2 on the shorter screen side,
                                    // for example 1080 by 540.
                                    int w = Math.min(mVRoot.getResources().getDisplayMetrics().widthPixels, mVRoot.getResources().getDisplayMetrics().heightPixels);

                                    imageViewPager.setImageSize(w, w / 2);
                                    // This call replaces the indicator background set a few lines
                                    // above.
                                    imageViewPager.setIndicatorBackgroundResource(R.drawable.transparent);
                                    imageViewPager.setData(i, data, null);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    mVlnPullRefresh.addView(imageViewPager.getViewRoot(), params);
                                } catch (Exception e) {
                                }
                                break;
                            // Uses the same row logic as style 1, but every row counts as live,
                            // images are 30 px narrower and half height, and the text is centered
                            // under a fixed right label. Ids 100 and 90 to 99 get no special
                            // handling here.
                            case 5:
                                Log.v("lxxx", "====" + rcmbBean.getName());
                                //区分频道

                                if (rcmbBean.getRcmbItems() == null || rcmbBean.getRcmbItems().size() <= 0) {
                                    continue;
                                }
                                // This local mList hides the field for the rest of the case and
                                // holds only this group's items.
                                List<RcmbItemBean> mList = rcmbBean.getRcmbItems();
                                int maxLine_2 = 0;//最大行号
                                for (RcmbItemBean bean : mList) {
                                    if (bean.line > maxLine_2) {
                                        maxLine_2 = bean.line;
                                    }
                                }
                                int ints_2[] = new int[maxLine_2 + 1];

                                for (int k = 0; k < mList.size(); k++) {
                                    RcmbItemBean bean = mList.get(k);
                                    //统计每一行的条目数
                                    for (int ki = 0; ki < ints_2.length; ki++) {
                                        if (bean.line == ki) {
                                            ints_2[ki] += 1;
                                        }
                                    }
                                    if (bean.meta == 5 || bean.meta == 0) {

                                    } else if (bean.meta == 7) {

                                    }
                                }

                                int number_2 = 0;//每次地增值，记录着data的大小索引
                                String nameString_2 = null;
                                int offset_2 = 0;//偏移量
                                for (int j = 0; j < ints_2.length; j++) {
                                    boolean hasLive = true;

                                    if (ints_2[j] == 0) {
                                        continue;
                                    }

                                    List<ContentItem> data0 = new ArrayList<ContentItem>();
                                    for (int k = 0; k < ints_2[j]; k++) {
                                        if (number_2 + k < data.size()) {
                                            data0.add(data.get(number_2 + k));
                                        }
                                    }
                                    number_2 += data0.size();//已分配的条目总数
                                    // Uses offset_2 as the start and the row count as the bound;
                                    // hasLive already starts true here, so this loop cannot change
                                    // the outcome for style 5 rows.
                                    for (int ii = offset_2; ii < ints_2[j]; ii++) {
                                        RcmbItemBean bean = rcmbBean.getRcmbItems().get(ii);
                                        if (bean.meta == 5 || bean.meta == 0 || bean.meta == 7) {
                                            hasLive = true;
                                        }
                                    }

                                    int ww = Math.min(mVRoot.getResources().getDisplayMetrics().widthPixels, mVRoot.getResources().getDisplayMetrics().heightPixels);
                                    int numColumns = ints_2[j];//编排显示列数
                                    //设置每个视图的长度
                                    int leftMargin = (int) (6f * mVRoot.getResources().getDisplayMetrics().density + 0.5f);
                                    int rightMargin = leftMargin;
                                    int horizontalSpacing = (int) (8f * mVRoot.getResources().getDisplayMetrics().density + 0.5f);
                                    int verticalSpacing = (int) (8f * mVRoot.getResources().getDisplayMetrics().density + 0.5f);

                                    // With ww 1080, density 3 and 2 columns: (1080 - 24 - 36) / 2
                                    // - 30 = 480 wide, 480 * 389 / 582 = 320 high, and the grid
                                    // receives 160.
                                    int itemImgWidth = (ww - (numColumns - 1) * horizontalSpacing - leftMargin - rightMargin) / numColumns - 30;
                                    int itemImgHeight = 0;
                                    // 更新比例
                                    switch (numColumns) {
                                        case 1:
                                            itemImgHeight = itemImgWidth * 621 / 1242;
                                            break;
                                        case 2:
                                            itemImgHeight = itemImgWidth * 389 / 582;
                                            break;
                                        case 3:
                                            itemImgHeight = itemImgWidth * 566 / 381;
                                            break;

                                        default:
                                            //三列以上使用与三列相同的比例
                                            if (numColumns > 3) {
                                                itemImgHeight = itemImgWidth * 566 / 381;
                                            }

                                            break;
                                    }

                                    //创建每个视图的对象
                                    ImageTextGrid imageTextGrid = new ImageTextGrid(MyApplication.mContext, mClickListener,
                                            ImageDisplayCfg.get(), numColumns,
                                            offset_2, itemImgWidth, itemImgHeight / 2,
                                            horizontalSpacing, verticalSpacing, hasLive);
                                    if (hasLive) {
                                        mLives.add(imageTextGrid);
                                    }

                                    imageTextGrid.mVRoot.setBackgroundColor(Color.TRANSPARENT);
                                    imageTextGrid.setDividerVisible(false);
                                    imageTextGrid.setLeftIconBackgroundColor(mColors[getRandom()]);
                                    String name = rcmbBean.getName();
                                    imageTextGrid.setData(i, data0, new ContentItem(name, ""), hasLive);
                                    imageTextGrid.setMoreRightVisible(rcmbBean.getId() > 0);

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.leftMargin = leftMargin;
                                    params.rightMargin = rightMargin;
                                    params.topMargin = (int) (8f * mVRoot.getResources().getDisplayMetrics().density + 0.5f);

                                    imageTextGrid.setTextCenter();//文字中心显示
                                    imageTextGrid.setImageScaleType(ImageView.ScaleType.FIT_CENTER);//图片自适应
                                    imageTextGrid.mVTxtMoreRightIcon.setVisibility(View.GONE);
                                    imageTextGrid.mVTxtMoreRight.setText("所有频道");
                                    // The label and icon changes are made before the grid is added
                                    // to the layout.
                                    mVlnPullRefresh.addView(imageTextGrid.getViewRoot(), params);

                                    if (name != null && name.equals(nameString_2)) {
                                        imageTextGrid.mVMoreLine.setVisibility(View.GONE);
                                        imageTextGrid.mVTxtMoreLeft.setVisibility(View.GONE);
                                    }
                                    nameString_2 = name;
                                    offset_2 = number_2;
                                }

                                break;
                            // The notice flipper shows two items per page and flips every 5
                            // seconds. 5 items give the pages (0,1), (2,3) and (4); the second
                            // slot of the last page is hidden.
                            case 6:
                                //公告轮播
                                List<RcmbItemBean> rcmbItems = rcmbBean.getRcmbItems();
                                ViewFlipper mViewFlipper = new ViewFlipper(getActivity());
                                mViewFlipper.setAutoStart(true);
                                mViewFlipper.setInAnimation(getActivity(), R.anim.anim_marquee_in);
                                mViewFlipper.setOutAnimation(getActivity(), R.anim.anim_marquee_out);
                                mViewFlipper.setFlipInterval(5000);

                                for (int j = 0; j < rcmbItems.size(); j += 2) {
                                    View itemNoticeView = View.inflate(getActivity(), R.layout.home_noticelayout, null);

                                    TextView name1 = (TextView) itemNoticeView.findViewById(R.id.item_notice_name_1);
                                    name1.setText(rcmbItems.get(j).getTitle());

                                    ImageView imageLeft1 = (ImageView) itemNoticeView.findViewById(R.id.image1_1);
                                    ImageView imageRight1 = (ImageView) itemNoticeView.findViewById(R.id.image2_1);
                                    // Each notice item must carry both image addresses, since they
                                    // are trimmed before loading.
                                    ImageLoader.getInstance().displayImage(rcmbItems.get(j).getImage1().trim(), imageLeft1, MediaDisplayConfig.getVodConfig());
                                    ImageLoader.getInstance().displayImage(rcmbItems.get(j).getImage2().trim(), imageRight1, MediaDisplayConfig.getVodConfig());

                                    // The listener keeps the item's index, so a tap goes through
                                    // processRcmbItemBean just like a grid tap.
                                    itemNoticeView.findViewById(R.id.item_notice_1).setOnClickListener(new NoticeClickListener(j, rcmbBean));

                                    if (j + 1 < rcmbItems.size()) {
                                        TextView name2 = (TextView) itemNoticeView.findViewById(R.id.item_notice_name_2);
                                        name2.setText(rcmbItems.get(j + 1).getTitle());

                                        itemNoticeView.findViewById(R.id.item_notice_2).setOnClickListener(new NoticeClickListener(j + 1, rcmbBean));

                                        ImageView imageLeft2 = (ImageView) itemNoticeView.findViewById(R.id.image1_2);
                                        ImageView imageRight2 = (ImageView) itemNoticeView.findViewById(R.id.image2_2);
                                        ImageLoader.getInstance().displayImage(rcmbItems.get(j + 1).getImage1().trim(), imageLeft2, MediaDisplayConfig.getVodConfig());
                                        ImageLoader.getInstance().displayImage(rcmbItems.get(j + 1).getImage2().trim(), imageRight2, MediaDisplayConfig.getVodConfig());
                                    } else {
                                        itemNoticeView.findViewById(R.id.item_notice_2).setVisibility(View.GONE);
                                    }

                                    mViewFlipper.addView(itemNoticeView);
                                }

                                //添加分隔线和轮播视图
                                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // A 1 px line with 5 dp top and side margins separates the flipper
                                // from the content above.
                                View line = new View(getActivity());
                                line.setBackgroundResource(R.color.gray_tr);
                                LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                paramsLine.topMargin = (int) (5f
                                        * getResources().getDisplayMetrics().density + 0.5f);
                                paramsLine.leftMargin = (int) (5f
                                        * getResources().getDisplayMetrics().density + 0.5f);
                                paramsLine.rightMargin = (int) (5f
                                        * getResources().getDisplayMetrics().density + 0.5f);
                                params1.topMargin = (int) (5f
                                        * getResources().getDisplayMetrics().density + 0.5f);
                                mVlnPullRefresh.addView(line, paramsLine);
                                mVlnPullRefresh.addView(mViewFlipper, params1);
                                break;

                            default:
                                break;
                        }

                    }
                }

            }
        });
    }

    /***
     * 判断是否有滑动页面标记
     *
     * @param remark 要判断的字符串
     * @param slider 未找到 slider 标记时返回的默认值
     * @return remark 中 slider 的值, 没有则为 slider
     */
    private static boolean checkIsHaveSlider(String remark, boolean slider) {
        // Parses the remark as key=value pairs split on "&" and returns the slider value, or the
        // given default when the key is missing. "columnid=5&slider=true" returns true, and any
        // value other than "true", in any case, returns false. A part without "=" throws, and the
        // catch keeps the default.
        if (!TextUtils.isEmpty(remark)) {
            try {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                String[] split = remark.split("&");
                if (split != null && split.length > 0) {
                    for (int i = 0; i < split.length; i++) {
                        String[] split2;
                        split2 = split[i].split("=");
                        hashMap.put(split2[0].trim(), split2[1].trim());
                    }

                    String value = hashMap.get("slider");
                    if (!TextUtils.isEmpty(value)) {
                        slider = Boolean.parseBoolean(value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return slider;
    }

    /**
     * called when this fragment is hidden or show<br>
     * updating is needed when turn to this fragment<br>
     * notice: when use pure show or hide, this method is called.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.i(TAG, "onHiddenChanged is " + hidden);

        if (!this.isHidden()) {
            // A user other than the default makes the host show its dialog; the cast assumes the
            // host is MainActivity.
            if (!DefaultParam.user.equals(Parameter.getUser())) {
                Log.i(TAG, "onHiddenChanged is " + hidden + " to call Main showDialog");
                MainActivity activity = (MainActivity) getActivity();
                activity.showDialog(false);
            }

            // The reminder shows only after a re-login when getIsLocal is "0", and the flag is
            // cleared so it shows once per re-login.
            boolean needRemind = "0".equals(Parameter.getIsLocal());
            if (MyApplication.isReLogined && needRemind) {
                showFlowRemindView(true);
                MyApplication.isReLogined = false;
            }

            // MyApplication.isTimer keeps a second hide timer from being queued while one is
            // pending. The flag is cleared when the timer hides the image after DIALOG_HIDE_TIME
            // milliseconds.
            if (flowRemindIV.getVisibility() == View.VISIBLE
                    && MyApplication.isTimer == false) {
                MyApplication.isTimer = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        showFlowRemindView(false);
                        MyApplication.isTimer = false;
                    }
                }, MainActivity.DIALOG_HIDE_TIME);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_in_home_layout:
                Intent intentSearch = new Intent(getActivity(), SearchActivity.class);
                // key may be null when no hot keyword was fetched.
                intentSearch.putExtra("key", key);
                startActivity(intentSearch);
                break;
            case R.id.multiscreen_llt:
                // The multiscreen button opens column 21 of type "I", the same target that
                // processRcmbBean forces for type "I".
                ColumnBean zjbean = new ColumnBean();
                zjbean.setTitle("追剧");
                zjbean.setType("I");
                zjbean.setId(21);
                ColumnJumpUtil.startColumnActivity(getActivity(), zjbean, null);
                break;
            case R.id.coulmn_navigation:
                getActivity().startActivity(new Intent(getActivity(), NavActivity.class));
                break;
            case R.id.flow_remind_iv:

                boolean isLocal = "0".equals(Parameter.getIsLocal());
                FlowGetDialog flowDialog = new FlowGetDialog(getActivity(), isLocal);
                // Opening the flow dialog also hides the reminder image.
                flowDialog.showDialog(1);
                showFlowRemindView(false);
                break;
            case R.id.llt_last_play:
                mLastPlayLayout.setVisibility(View.GONE);
                go2PlayActivity();
                break;
            case R.id.tv_last_play_cancle:
                // Saves title,seconds in the form showLast compares, so this entry at this
                // position is not offered again.
                String key = mLastMediaBean.getTitle() + "," + lastSecond;
                SharedPreUtils.saveLastVODIDAndTime(getActivity(), "lst_vodinf_idandtime", key);
                mLastPlayLayout.setVisibility(View.GONE);
                break;
            case R.id.right_2:
                SWToast.getToast().toast("Coming Soon...", true);
                break;
        }
    }

    //跳转播放界面方法
    private void go2PlayActivity() {
        // Starts the player with the bean under "mediabean" and the resume position in seconds
        // under "lastSec".
        if (mLastMediaBean != null && lastSecond >= 0) {
            Intent intent1 = new Intent(getActivity(), MediaPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mediabean", mLastMediaBean);
            intent1.putExtras(bundle);
            intent1.putExtra("lastSec", lastSecond);
            getActivity().startActivity(intent1);
        }
    }

    /**
     * Draws indexes until one differs from the previous pick, unless there is only one color. With
     * 4 colors and a previous pick of 2, a draw of 2 is repeated until 0, 1 or 3 comes up.
     */
    private int getRandom() {
        Random random = new Random();
        int r = -1;
        do {
            r = random.nextInt(mColors.length);
        } while (mColors.length != 1 && mRandom == r);
        mRandom = r;
        return mRandom;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "=======onResume-======");
        MobclickAgent.onPageStart(getResources().getString(R.string.statistics_home_page));
        //开启直播
        if (mLives.size() > 0) {
            LiveCutUtil.addListener(mLiveCutListener);
        }
        //开启首页的viewPager
        if (imageViewPager != null) {
            imageViewPager.onResume();
        }

        // The same user check as onHiddenChanged, since a plain resume does not call that method.
        if (!DefaultParam.user.equals(Parameter.getUser())) {
            Log.i(TAG, "onResume to call Main showDialog");
            MainActivity activity = (MainActivity) getActivity();
            activity.showDialog(false);
        }

        boolean needRemind = "0".equals(Parameter.getIsLocal());
        if (MyApplication.isReLogined && needRemind) {
            showFlowRemindView(true);
            MyApplication.isReLogined = false;
        }

        if (flowRemindIV.getVisibility() == View.VISIBLE
                && MyApplication.isTimer == false) {
            // Unlike onHiddenChanged, the timer here starts only while the host reports this
            // fragment as current.
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null && activity.isFragmentHome()) {
                MyApplication.isTimer = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        showFlowRemindView(false);
                        MyApplication.isTimer = false;
                    }
                }, MainActivity.DIALOG_HIDE_TIME);
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        MobclickAgent.onPageEnd(getResources().getString(R.string.statistics_home_page));
        //暂停直播
        if (mLives.size() > 0) {
            // Live updates are paused only when live grids exist.
            LiveCutUtil.pauseHomePage();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        // Detaches the observer and the live listener; the root view stays in mVRoot for the next
        // onCreateView.
        MessageSubjectImpl.getMessageSubjectImplInstance().remove(this);

        LiveCutUtil.removeListener(mLiveCutListener);
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // Returns false for every key, leaving handling to the caller.
        switch (keyCode) {
            default:
                return false;
        }
    }

    public void saveEPGSList(List EPGSList) {
        // Runs only while attached, since getActivity() supplies the preferences. Every element
        // must be Serializable; otherwise writeObject throws an IOException that is caught here,
        // the editor commits with no change, and the old value remains.
        if (isAdded()) {
            SharedPreferences mPrefs = getActivity().getSharedPreferences(
                    "epgs_list", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mPrefs.edit();
            try {
                ed.putString("EPGSList", SceneList2String(EPGSList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            ed.commit();
        }
    }

    public List getEPGSList() {
        // Returns null when nothing is stored or decoding fails; callers treat null as having no
        // disk copy. It does not check isAdded, so the fragment must be attached.
        List EPGSList = null;
        SharedPreferences mPrefs = getActivity().getSharedPreferences(
                "epgs_list", Context.MODE_PRIVATE);
        String list = mPrefs.getString("EPGSList", "");

        if (!"".equals(list)) {
            try {
                EPGSList = String2SceneList(list);
            } catch (Exception e) {
                // nothing
            }

        }
        return EPGSList;
    }

    /**
     * 将列表序列化并编码为 Base64 字符串
     */
    public static String SceneList2String(List SceneList) throws IOException {
        // 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // 然后将得到的字符数据装载到ObjectOutputStream
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                byteArrayOutputStream);
        // writeObject 方法负责写入特定类的对象的状态，以便相应的
        // readObject 方法可以还原它
        objectOutputStream.writeObject(SceneList);
        // 最后，用Base64.encode将字节文件转换成Base64编码保存在String中
        String SceneListString = new String(Base64.encode(byteArrayOutputStream
                .toByteArray(), Base64.DEFAULT));
        // 关闭objectOutputStream
        objectOutputStream.close();
        // The result is Base64 text with the line breaks that Base64.DEFAULT inserts;
        // String2SceneList reverses both steps.
        return SceneListString;
    }

    /**
     * 将 Base64 字符串解码并反序列化为列表
     */
    public static List String2SceneList(String SceneListString)
            throws StreamCorruptedException, IOException,
            ClassNotFoundException {
        // Base64 text is ASCII, so the default charset of getBytes gives the same bytes.
        byte[] mobileBytes = Base64.decode(SceneListString.getBytes(),
                Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                mobileBytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        // The cast is unchecked; the elements come back as whatever classes were written.
        List SceneList = (List) objectInputStream.readObject();
        objectInputStream.close();
        return SceneList;
    }

    /**
     * 读取历史播放记录
     */
    private class mTask extends AsyncTask<Void, Integer, List<DBBean>> {
        @Override
        protected List<DBBean> doInBackground(Void... params) {
            // Reads the play history from DBManager off the main thread, using the application
            // context from SWToast.
            DBManager manager = DBManager.getInstance(SWToast.getToast()
                    .getAppContext());
            return manager.getPlayList();
        }

        @Override
        protected void onPostExecute(List<DBBean> result) {
            // A null result leaves playhistory and the banner as they were.
            if (result != null) {
                playhistory.clear();
                for (int i = 0; i < result.size(); i++) {
                    // Entries titled "广告" are dropped before showLast picks one.
                    if (!"广告".equals(result.get(i).mediaBean.getTitle())) {
                        playhistory.add(result.get(i));
                    }
                }
                showLast();
                super.onPostExecute(result);
            }
        }
    }

    /**
     * GetMedia task
     */
    private class MediaNewTask extends AsyncTask<String, Integer, List<RcmbBean>> {

        /**
         * True redraws straight from the result through checkDataDone; false preloads the result's
         * images first.
         */
        private boolean isMediaDone = true;

        public MediaNewTask(boolean isMediaDone) {
            this.isMediaDone = isMediaDone;
        }

        @Override
        protected List<RcmbBean> doInBackground(String... params) {

            List<RcmbBean> recommendList = null;

            // Up to 80 attempts, 100 ms apart. mCount is a field shared by all running tasks, so
            // tasks running together draw from the same 80.
            while (mCount < 80) {
                mCount++;
                //notice: once sucess enough
                if (mRefresh) {
                    recommendList = RcmbDataUtil.get(0);
                } else {
                    recommendList = RcmbManager.get(0);
                }
                // Saves whatever mList holds at this moment; the result is assigned only in
                // onPostExecute, so the disk copy reflects the run before.
                saveEPGSList(mList);
                Log.i("zjc", "zjc");
                if (recommendList != null) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return recommendList;
        }

        @Override
        protected void onPostExecute(List<RcmbBean> result) {

            // mGettingMedias and mCount are reset on success and failure alike, so the next
            // request starts fresh.
            mGettingMedias = false;

            mCount = 0;

            if (result != null) {
                mPullRefreshScrollView.onRefreshComplete();
                mMediaDone = true;
                mRefresh = false;
                // mList takes the result before the redraw or the preload, which both read it.
                mList = result;
                if (isMediaDone) {
                    checkDataDone();
                } else {
                    DownImageAndrefreshDataToPage(mList);
                }

            } else {
                // On failure the pull spinner and loading dialog stop, and the current page stays.
                mPullRefreshScrollView.onRefreshComplete();
                mGettingMedias = false;
                mMediaDone = true;
                mRefresh = false;
                showLoading(false);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Task to call get detail
     */
    private class DetailTask extends AsyncTask<String, Integer, MediaBean> {

        @Override
        protected MediaBean doInBackground(String... params) {
            // Uses mMediaBean, set by processRcmbItemBean2 just before getMediaDetail.
            return MediaManager.detail(mMediaBean.getColumnId(), mMediaBean.getId(), 0, 0, null, Parameter
                    .getLanguage());
        }

        @Override
        protected void onPostExecute(MediaBean urlBean) {
            super.onPostExecute(urlBean);
            mGettingDetail = false;
            // The flag and dialog are reset before the result is checked, so every outcome ends
            // the request.
            mDialogProgress.dismiss();
            if (urlBean == null) {
                Log.e(TAG, " urlBean == null");
            } else if (urlBean.getUrls() == null || urlBean.getUrls().size() == 0) {
                SWToast.getToast().toast(R.string.payer_url_none, true);
            } else {
                UrlBean ub = urlBean.getUrls().get(0);
                if (ub != null) {
                    if (ub.getUrl().startsWith("mop://")) {
                        String url = UrlUtil.mopUrl2RealUrl(urlBean, ub, null, 0, false, null, -1);
                        if (TextUtils.isEmpty(url)) {
                            Log.e(TAG, " url == null");
                        } else {
                            Log.i(TAG, "url = " + url);
                            VideoViewPanorama.videoUrl = url;
                            //to panroma player activity
                            if (isAdded()) {
                                startActivity(new Intent(getActivity(), com.example.bestvplayerpanorama.PlayerActivity.class));
                            }
                        }
                    }
                } else {
                    Log.e(TAG, " urlBean == null");
                }
            }
        }
    }

    @Override
    public void notifyEpgChange(String epgStr) {
        // EPG change notices reload through getMediasNew, whose flag stops overlapping fetches.
        Log.i(TAG, "-----------EpgChange epg str: " + epgStr);
        getMediasNew();
    }

    class DownImageBackgroundTask extends AsyncTask<Void, Void, Void> {
        private List<RcmbBean> rcmbBeans;

        public DownImageBackgroundTask(List<RcmbBean> rcmbBeans) {
            this.rcmbBeans = rcmbBeans;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // rcmbImage caps the style 1 images added across all groups at 20. Style 2 and style 5
            // images are added without a cap.
            int rcmbImage = 0;
            for (int i = 0; i < rcmbBeans.size(); i++) {
                RcmbBean rcmbBean = rcmbBeans.get(i);
                if (rcmbBean != null && rcmbBean.getRcmbItems() != null && rcmbBean.getRcmbItems().size() > 0) {
                    List<ContentItem> data = new ArrayList<ContentItem>();
                    for (RcmbItemBean item : rcmbBean.getRcmbItems()) {
                        ContentItem contentItem = new ContentItem(item.getTitle(), item.getImage1(),
                                "", item.getImage2(), item.getValue());
                        switch (rcmbBean.getStyle()) {
                            // A style 5 item adds its image and then falls through to the style 1
                            // rules, which may add the same image again under the cap.
                            case 5://channel

                                urls.add(contentItem.imgUrl);
                                // falls through to the media image selection
                            case 1://Media
                                switch (rcmbBean.getId()) {
                                    case 100:
                                        break;
                                    default:
                                        if (90 <= rcmbBean.getId() && rcmbBean.getId() <= 99) {
                                            break;
                                        }
                                        if (rcmbImage < 20) {
                                            urls.add(contentItem.imgUrl);
                                            rcmbImage++;
                                        }
                                        break;
                                }
                                break;
                            case 2://Carousel

                                urls.add(contentItem.imgUrl);
                                break;
                            default:
                                break;
                        }

                    }

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // size is fixed before the loop. The page is redrawn once the finished count comes
            // within 1 of it: with 10 addresses, at 9 and again at 10, each time also starting
            // MediaNewTask(true). With no addresses nothing fires.
            final int size = urls.size();
            for (int i = 0; i < urls.size(); i++) {

                // Each address gets an ImageView added to imageLayout as the loader's target; the
                // view is removed again on completion or failure.
                final ImageView showImage = new ImageView(MyApplication.mContext);
                showImage.setTag("image" + i);
                imageLayout.addView(showImage);
                Log.i("DownImageBackgroundTask", "Urls: " + urls.size() + " url" + urls.get(i));
                ImageLoader.getInstance().displayImage(urls.get(i), showImage, ImageDisplayCfg.get(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // A failed load counts as finished, so failures do not hold back the
                        // redraw.
                        finishUrls.add(s);
                        try {
                            imageLayout.removeView(view);
                        } catch (Exception e) {
                            Log.i("DownImageBackgroundTask", "Exception " + e.toString());
                        }

                        if ((size - finishUrls.size()) < 2) {
                            // 加载数据到首页
                            mList = RcmbManager.getMemoryRcmbData(0);
                            if (null != mList) {
                                mediaDone();
                                //补充请求的次数
                                Log.i("DownImageBackgroundTask", "onLoadingFailed to request new data");
                                new MediaNewTask(true).executeOnExecutor(Executors.newSingleThreadExecutor(), "");
                            }
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        finishUrls.add(s);
                        Log.i("DownImageBackgroundTask", "onLoadingComplete finishUrls " + finishUrls.size() + "  " + s);
                        try {
                            imageLayout.removeView(view);
                        } catch (Exception e) {
                            Log.i("DownImageBackgroundTask complete", "Exception " + e.toString());
                        }


                        if ((size - finishUrls.size()) < 2) {

                            mList = RcmbManager.getMemoryRcmbData(0);
                            if (null != mList) {
                                mediaDone();
                                Log.i("DownImageBackgroundTask", "onLoadingComplete to request new data");
                                new MediaNewTask(true).executeOnExecutor(Executors.newSingleThreadExecutor(), "");
                            }
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        Log.i("DownImageBackgroundTask", "onLoadingCancelled " + s);
                    }
                });
                // Runs on the main thread, pausing it 30 ms between requests.
                SystemClock.sleep(30);

            }
            Log.i("DownImageBackgroundTask", "finishUrls: " + finishUrls.size());
            super.onPostExecute(result);

        }
    }

    /**
     * 信息点击栏目
     */
    public class NoticeClickListener implements View.OnClickListener {
        private RcmbBean mRcmbBean;
        private int position;

        public NoticeClickListener(int position, RcmbBean rcmbBean) {
            this.mRcmbBean = rcmbBean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // getRcmbItems() must not be null, since it is read for the bound check before
            // processRcmbItemBean checks it again.
            if (mRcmbBean == null || position >= mRcmbBean.getRcmbItems().size()) {
                return;
            }
            processRcmbItemBean(getActivity(), mRcmbBean, position, mHomeSwitch);
        }

    }

}
