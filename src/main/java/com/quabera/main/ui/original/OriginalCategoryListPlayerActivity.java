/*
 * Shows a category's lessons as a numbered list under an embedded video player, and plays the
 * lesson the user picks. onCreate reads the CategoryBean from the intent and builds the player and
 * the list. initData then fetches the category's media and each item's detail on a worker thread
 * and hands the result to the main-thread handler, which fills medias and refreshes the adapter.
 * Row taps and the start button both go through checkIsNeedOrder, which either shows the order
 * dialog or calls startplay. startplay sets playingIndex, which drives row highlighting and
 * whether onPause/onResume touch the player. Player callbacks handle orientation switches, the
 * quality popup and casting through muti.
 */
package com.quabera.main.ui.original;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.base.config.ConfigData;
import com.base.config.ConfigUtilManager;
import com.base.player.VideoClickCallBack;
import com.base.player.VideoPlayer;
import com.base.player.VideoPlayerMedia;
import com.base.player.ctrl.BottomCtrl;
import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.base.sharesdk.ShareUrl;
import com.base.util.SWToast;
import com.base.widget.DialogProgress;
import com.base.widget.DialogPromptWhite;
import com.base.widget.DialogPromptWhite.DialogClickListener;
import com.base.widget.QualityPopup;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.base.multiscreen.MtHandler;
import com.quabera.base.multiscreen.MultiscreenUtil;
import com.quabera.main.ui.DialogShare;
import com.quabera.main.ui.MultiScreenConstant;
import com.quabera.me.ui.PhoneControl;
import com.quabera.ui.me.LoginActivity;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;
import com.privenor.temp.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class OriginalCategoryListPlayerActivity extends Activity implements OnClickListener {

    @ViewInject(R.id.fragment_player)
    public FrameLayout playerLayout;
    @ViewInject(R.id.container)
    public FrameLayout container;
    @ViewInject(R.id.uhd_vod_upline)
    public View titleView;
    /**
     * Found by R.id.flt_full1 and passed to the VideoPlayer constructor; made visible in landscape
     * and hidden in portrait.
     */
    public View fullview;
    /**
     * The page's only player. initVideoPlayer adds its mVRoot to playerLayout, and its current
     * MediaBean is what the share, casting and quality code read.
     */
    public VideoPlayer mVideoPlayerMedia;
    @ViewInject(R.id.tv_vod_from)
    public TextView tvCount;
    @ViewInject(R.id.iv_vod_bg)
    public ImageView vodBg;
    @ViewInject(R.id.iv_ctrl_layout)
    public FrameLayout startPlayLayout;
    @ViewInject(R.id.iv_ctrl)
    public ImageView ivStart;


    @ViewInject(R.id.iv_click)
    public View ivClick;

    /**
     * Written and read only on the worker thread in initData; the UI reads medias instead.
     */
    private MediaListBean mediaListBean;
    private CategoryBean categoryBean;
    private PullToRefreshListView lv;
    private MyAdapter myAdapter;
    /**
     * Rows shown by MyAdapter, filled on the main thread from mediaTemp when MSG_SHOW_MEDIA
     * arrives. An index here is the position passed to startplay and kept as playingIndex.
     */
    ArrayList<MediaBean> medias = new ArrayList<>();
    /**
     * Details collected by the worker thread. The list is cleared at the start of a non-empty
     * fetch, then appended to medias by the handler.
     */
    ArrayList<MediaBean> mediaTemp = new ArrayList<>();

    private static final String TAG = "OriginalCategoryListPlayerActivity";

    /**
     * Message codes the initData worker sends to handler: -2 when any call throws, -1 when the
     * list is missing or empty, 1 (MSG_SHOW_MEDIA) when details are collected.
     */
    protected static final int MSG_SHOW_MEDIA_ERROR = -2;
    protected static final int MSG_SHOW_MEDIA_NONE = -1;

    private static final int MSG_SHOW_MEDIA = 1;
    private DialogProgress mDialogProgress = null;
    private ColorUtils colorUtils;
    /**
     * The first loaded lesson. It is the target of the start overlay button, and sharing falls
     * back to it when the player has no media yet.
     */
    private MediaBean firstMediaBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_original_category_list_player);
        // Must follow setContentView so the @ViewInject fields can be resolved from the inflated
        // layout.
        ViewUtils.inject(this);
        // Read before initView and initData because the title and the media request both depend on
        // it; if the extra is absent, no title is set and nothing is loaded.
        categoryBean = (CategoryBean) getIntent().getSerializableExtra("categoryBean");


        initView();
        initData();
    }


    /**
     * Builds the player first, then the header, the lesson list and its click handling, sizes the
     * player container, and prepares the order dialog.
     */
    private void initView() {
        colorUtils = new ColorUtils();
        initVideoPlayer();
        TextView titleView = (TextView) findViewById(R.id.text);
        findViewById(R.id.right_search).setVisibility(View.GONE);
        if (categoryBean != null && !TextUtils.isEmpty(categoryBean.getTitle())) {
            titleView.setText(categoryBean.getTitle());
        }
        findViewById(R.id.back).setOnClickListener(this);
        lv = (PullToRefreshListView) findViewById(R.id.mFilterContentView);
        myAdapter = new MyAdapter();
        lv.setAdapter(myAdapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list reports positions one higher than the medias index
                // (position 1 is the first lesson), so one is subtracted before the lookup and
                // before the value becomes playingIndex.
                MediaBean mediaBean = medias.get(position - 1);
                if (mediaBean != null) {
                    checkIsNeedOrder(position - 1, mediaBean);
                }

            }
        });
        findViewById(R.id.share1).setOnClickListener(this);
        findViewById(R.id.collection1).setOnClickListener(this);
        ivClick.setOnClickListener(this);
        // Keeps the player area at 16:9 of the screen width; e.g. a width of 1080 gives 1080 * 9 /
        // 16 = 607, since integer division drops the .5.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        container.setLayoutParams(new LinearLayout.LayoutParams(width, width * 9 / 16));

        // Built once here and reused by every priced-item check in checkIsNeedOrder.
        initAuthDialog();
    }

    private DialogPromptWhite mDialogPromptAuthenWhite = null;
    /**
     * On "yes", a user equal to DefaultParam.user is sent to LoginActivity and any other user to
     * StudyOrderActivity; on "no" nothing happens.
     */
    private void initAuthDialog(){
        mDialogPromptAuthenWhite = DialogPromptWhite.create(this,
                getResources().getString(R.string.notice),
                getResources().getString(R.string.authen_notice_original),
                new DialogClickListener() {
                    @Override
                    public void click(boolean yes) {
                        if (yes) {
                            if (DefaultParam.user.equals(Parameter.getUser())) {
                                Intent intentLogin = new Intent(OriginalCategoryListPlayerActivity.this, LoginActivity.class);
								startActivity(intentLogin);
                    } else {
                        Intent intent = new Intent(OriginalCategoryListPlayerActivity.this, StudyOrderActivity.class);
								startActivity(intent);
							}
                        }
                    }
                }, false);
    }

    /**
     * Items priced 0 or less start at once on the caller's thread. For priced items,
     * OriginalAuthen.authen runs on a new thread, and its result is posted back through handler so
     * all UI work happens on the main thread: true shows the order dialog, false starts playback.
     */
    private void checkIsNeedOrder(final int position, final MediaBean mediaBean) {
        if (mediaBean.getPrice() > 0) {
            new Thread(){
                @Override
                public void run() {
                    OriginalAuthen originalAuthen = new OriginalAuthen();
                    boolean authen = originalAuthen.authen(mediaBean);

                    if(authen){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mDialogPromptAuthenWhite != null) {
                                    mDialogPromptAuthenWhite.show();
                                }
                            }
                        });
                    }else{
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startplay(position, mediaBean);
                            }
                        });
                    }
                }
            }.start();
        } else {
            startplay(position, mediaBean);
        }
    }

    /**
     * Does nothing when the media or the player is null. Otherwise it builds a DetailProvider from
     * the media's URL list, starting at index 0 with its page count, and installs it in the
     * DetailManager singleton before the player is given the media and started. Afterwards the
     * start overlay is hidden, the index is stored, and the list is redrawn to move the highlight.
     */
    private void startplay(int position, MediaBean mediaBean) {
        if(mediaBean != null && mVideoPlayerMedia != null){
            DetailProvider provider = new DetailProvider();
            DetailUtil.parseProvider(provider, mediaBean.getUrls(), 0, mediaBean.getPagecount());
            DetailManager.getInstance().setDetailProvider(provider);

            mVideoPlayerMedia.setMediaBean(mediaBean);
            mVideoPlayerMedia.startPlay(true);
            startPlayLayout.setVisibility(View.GONE);
            playingIndex = position;
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Renders medias rows. getItem and getItemId return placeholders; the row click listener reads
     * medias directly instead.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return medias == null ? 0 : medias.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            HolderView holderView;
            // Standard view-holder reuse: the four TextViews are looked up once per inflated row
            // and cached in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(OriginalCategoryListPlayerActivity.this).inflate(R.layout.item_original_category_list, null);
                holderView = new HolderView();
                holderView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holderView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holderView.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
                holderView.tv_isfree = (TextView) convertView.findViewById(R.id.tv_isfree);

                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            MediaBean mediaBean = medias.get(position);
            holderView.tv_title.setText(mediaBean.getTitle());
            // The shown number is 1-based, so position 0 displays "1".
            holderView.tv_index.setText(""+(position+1));

            // The playing row gets the main color for its title and time, and a filled badge
            // behind its number; every other row is reset to the default colors, because recycled
            // views keep the last styling.
            if (position == playingIndex) {
                holderView.tv_title.setTextColor(getResources().getColor(R.color.uhd_maincolor));
                holderView.tv_time.setTextColor(getResources().getColor(R.color.uhd_maincolor));
                colorUtils.setBackgroundWithCorner2(holderView.tv_index, "#ff00A9FF");
                holderView.tv_index.setTextColor(getResources().getColor(R.color.white));
            } else {
                holderView.tv_title.setTextColor(getResources().getColor(R.color.black_2));
                holderView.tv_time.setTextColor(getResources().getColor(R.color.black_2));
                holderView.tv_index.setTextColor(getResources().getColor(R.color.black_2));
                colorUtils.setBackgroundWithCorner2(holderView.tv_index, "#EAEBED");
            }
            // The free label shows only for items priced 0 or less. INVISIBLE keeps its space, so
            // rows stay aligned.
            if (mediaBean.getPrice() > 0) {
                holderView.tv_isfree.setVisibility(View.INVISIBLE);
            } else {
                holderView.tv_isfree.setVisibility(View.VISIBLE);
                holderView.tv_isfree.setTextColor(getResources().getColor(R.color.black_2));
                colorUtils.setBackgroundWithCorner2(holderView.tv_isfree, "#EBECEE");
            }

            if (mediaBean.getTimeLen() > 0) {
                try {
                    // The length is treated as milliseconds and reduced to whole minutes, e.g.
                    // 150000 / 1000 / 60 = 2. Any length under 60000 shows 0 minutes.
                    int timeLen = mediaBean.getTimeLen() / 1000 / 60;
                    holderView.tv_time.setVisibility(View.VISIBLE);
                    // Label reads "total N minutes".
                    holderView.tv_time.setText("共" + timeLen + "分钟");
                } catch (Exception e) {
                    holderView.tv_time.setVisibility(View.INVISIBLE);
                }
            } else {
                holderView.tv_time.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    class HolderView {
        TextView tv_title;
        TextView tv_time;
        TextView tv_index;
        TextView tv_isfree;
    }

    /**
     * Runs only when a category was passed in; otherwise no loading dialog is shown and the list
     * stays empty. On a worker thread, it requests the category's list by id in the current
     * language, then fetches each item's detail one by one. Null details are dropped, so medias
     * can end up shorter than the list. Any exception becomes MSG_SHOW_MEDIA_ERROR.
     */
    private void initData() {

        if (categoryBean != null) {
            showLoading(true);
            new Thread() {
                @Override
                public void run() {
                    try {
                        mediaListBean = MediaDataUtil.get(31, null, categoryBean.getId() + "", null, null, null, null, null, null, null, "time", 0, 1000
                                ,Parameter.getLanguage() );
                        if (mediaListBean != null && mediaListBean.getList().size() > 0) {
                            mediaTemp.clear();
							for(int i = 0;i < mediaListBean.getList().size();i++){
								MediaBean mediaBean = mediaListBean.getList().get(i);
							    MediaBean detail = MediaManager.detail(mediaBean.getColumnId(), mediaBean.getId(), 0, 0, null, Parameter.getLanguage());
							    if(detail != null){
								    mediaTemp.add(detail);
								}
							}
                            Message msg = handler.obtainMessage(MSG_SHOW_MEDIA);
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
            }.start();
        }


    }

    private void initVideoPlayer() {
        fullview = findViewById(R.id.flt_full1);
        // Built on fullview with the two flags as given. Display mode, gesture support, the
        // original-content control mode and the full-screen image on the bottom bar are set before
        // the player's root view is added to the layout.
        mVideoPlayerMedia = new VideoPlayer(fullview,this,false,true);

        mVideoPlayerMedia.setDisplayMode(0);
        mVideoPlayerMedia.setState(VideoPlayer.STATE_NORMAL);
        mVideoPlayerMedia.showLoadingFirst(true);
        mVideoPlayerMedia.setGestureEnable(true);
        mVideoPlayerMedia.setCtrlModeOriginal();
        BottomCtrl bottomCtrl = mVideoPlayerMedia.getmBottomCtrl();
        bottomCtrl.setNeedFullImg(true);
        // Routes the player's back, full-screen, quality and cast buttons to this activity; see
        // OriginalVideoClickCallBackOutSide.
        mVideoPlayerMedia.setVideoClickCallBackOutSide(new OriginalVideoClickCallBackOutSide());

        playerLayout.addView(mVideoPlayerMedia.mVRoot);
    }

    /**
     * Created during field initialisation on the main thread, so its messages and posted runnables
     * run on the main thread, where the views can be touched.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case MSG_SHOW_MEDIA_ERROR:
                    showLoading(false);
                    Toast.makeText(OriginalCategoryListPlayerActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SHOW_MEDIA_NONE:
                    showLoading(false);
                    Toast.makeText(OriginalCategoryListPlayerActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SHOW_MEDIA:
                    showLoading(false);
                    // An empty mediaTemp with MSG_SHOW_MEDIA means every detail call returned
                    // null; that case shows the load-failed toast.
                    if (mediaTemp != null && mediaTemp.size() > 0) {
                        // Appends rather than replaces; initData is only called from onCreate, so
                        // this runs once per activity.
                        medias.addAll(mediaTemp);
                        if (medias.size() > 0) {
                            firstMediaBean = medias.get(0);
                            try {
                                // A null poster throws on trim; the exception is swallowed so the
                                // list and count still appear.
                                ImageLoader.getInstance().displayImage(firstMediaBean.getPoster().trim(),vodBg, MediaDisplayConfig.getVodConfig());
                            } catch (Exception e) {
                            }
                            // The start button is wired only once data exists; until then tapping
                            // it does nothing.
                            ivStart.setOnClickListener(OriginalCategoryListPlayerActivity.this);
                            // Label reads "N lessons in total".
                            tvCount.setText("共"+medias.size()+"节课");
                        }
                        myAdapter.notifyDataSetChanged();
                    } else {
                        SWToast.getToast().toast(R.string.vod_get_fail, true);
                    }
                    break;
                default:
                    break;
            }

        }

        ;
    };

    /**
     * 横竖屏切换时分别设置不同的布局
     *
     * @param newConfig 新的配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait restores the header, hides fullview and returns to 16:9. Landscape hides the
        // header and gives the container the full display height plus 3 pixels. The player is
        // unmuted after either switch.
        if (mVideoPlayerMedia != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                showTabAndHeader();
                int width = getWindowManager().getDefaultDisplay().getWidth();
                container.setLayoutParams(new LinearLayout.LayoutParams(width, width * 9 / 16));
            } else {
                hideTabAndHeader();
                container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getWindowManager().getDefaultDisplay().getHeight() + 3));
            }
            if (mVideoPlayerMedia != null) {
                mVideoPlayerMedia.setPlayerMute(false);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    private void hideTabAndHeader() {
        titleView.setVisibility(View.GONE);
        fullview.setVisibility(View.VISIBLE);
    }

    private void showTabAndHeader() {
        titleView.setVisibility(View.VISIBLE);
        fullview.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.iv_click:
                if (mVideoPlayerMedia != null) {
                    mVideoPlayerMedia.showTouchView(true);
                }
                break;
            case R.id.iv_ctrl:
                // Plays the first lesson as index 0, going through the same price check as a row
                // tap.
                if(firstMediaBean != null){
                    checkIsNeedOrder(0,firstMediaBean);
                }
                break;
            case R.id.share1: {
                // Shares the player's current media if there is one, otherwise the first lesson;
                // with neither, nothing happens.
                MediaBean mediaBeanShare = mVideoPlayerMedia.getMediaBean();
                if (mediaBeanShare != null) {
                    DialogShare mDialogShare = DialogShare.create(this);
                    mDialogShare.show(mediaBeanShare.getDescription(), ShareUrl.getShareUrlMedia(mediaBeanShare), mediaBeanShare.getThumbnail(), mediaBeanShare.getTitle());
                } else if(firstMediaBean != null){
                    DialogShare mDialogShare = DialogShare.create(this);
                    mDialogShare.show(firstMediaBean.getDescription(), ShareUrl.getShareUrlMedia(firstMediaBean), firstMediaBean.getThumbnail(), firstMediaBean.getTitle());
                }
                break;
            }
            case R.id.collection1:
                // Starts casting with whatever the player holds, which may be null; muti handles a
                // null request.
                MediaBean mediaBeanMuti = mVideoPlayerMedia.getMediaBean();
                muti(mediaBeanMuti);
                break;
            default:
                break;
        }

    }

    /**
     * True while a server lookup thread is running, so repeated taps don't start a second lookup;
     * it is set on the main thread and cleared at the end of the worker.
     */
    private boolean mMultiServerGetting = false;
    private DialogProgress mDialogProgressMulti = null;

    /**
     * Held in fields so the runnable posted after the server lookup can read the ids taken from
     * the player's UrlBean.
     */
    private String HDcontentid;
    private String SDcontentid;

    /**
     * Casts the current playback to the bound set-top box. It needs a bound box id, no lookup in
     * progress, a player that has shown its first frame, and a requested media whose title matches
     * the playing one, plus a non-empty SD content id. If no server address is cached, it looks
     * one up on a worker thread first; then MtHandler starts remote playback at the phone's
     * current second and, on success, PhoneControl opens.
     */
    public void muti(final MediaBean needMediaBean) {
        if (TextUtils.isEmpty(Parameter.getMultiStbId())) {
            SWToast.getToast().toast("请先绑定机顶盒！", true);
        } else if (!mMultiServerGetting) {
            final VideoPlayer curplayer = mVideoPlayerMedia;

            if (curplayer != null) {
                // Taken now so the box resumes where the phone was when casting was requested.
                final int seekSecond = curplayer.getCurSecond();
                if (!curplayer.isFirstFrameOk()) {
                    SWToast.getToast().toast(R.string.multi_error_need_playing, true);
                    MultiScreenConstant.InMutiMode = false;
                } else {
                    MtHandler.getIntance().setCur(curplayer.getCurSecond());
                    MtHandler.getIntance().setDur(curplayer.getDurationSecond());
                    MediaBean mediaBean = curplayer.getMediaBean();
                    UrlBean urlbean = curplayer.getUrlBean();
                    // Refuses when the requested media differs by title from what is playing, e.g.
                    // a collection tap for another lesson.
                    if (mediaBean != null && needMediaBean != null &&
                            !mediaBean.getTitle().equals(needMediaBean.getTitle())) {
                        SWToast.getToast().toast(R.string.multi_error_need_playing, true);
                    } else if (mediaBean != null && urlbean != null) {
                        HDcontentid = urlbean.getHdId();
                        SDcontentid = urlbean.getSdId();
                        // Both ids are kept, but only an empty SD id blocks casting.
                        if (TextUtils.isEmpty(SDcontentid)) {// 不可以多屏互动
                            SWToast.getToast().toast(R.string.multi_error_not_support, true);
                            MultiScreenConstant.InMutiMode = false;
                        } else if (TextUtils.isEmpty(MultiscreenUtil.ip)) {
                            if (mDialogProgressMulti == null) {
                                mDialogProgressMulti = DialogProgress.create(this, "", false, true, 0, null);
                            }
                            mDialogProgressMulti.show();

                            mMultiServerGetting = true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    MultiscreenUtil.GetServer(Parameter.getUser(), Parameter.getMultiStbId());

                                    if (mDialogProgressMulti != null) {
                                        mDialogProgressMulti.dismiss();
                                    }

                                    if (TextUtils.isEmpty(MultiscreenUtil.ip)) {//无法获取服务器时不允许多屏互动
                                        SWToast.getToast().toast(R.string.screen_fail_get_server, true);
                                    } else {
                                        // Posted to the toast helper's handler so MtHandler setup
                                        // and startActivity run on that handler's thread rather
                                        // than the worker.
                                        SWToast.getToast().getHandler().post(new Runnable() {

                                            @Override
                                            public void run() {
                                                MtHandler.getIntance().init(MultiscreenUtil.ip, MultiscreenUtil.port, Parameter.getUser());
                                                if (MtHandler.getIntance().startPlay(HDcontentid, SDcontentid, seekSecond)) {
                                                    Intent intent = new Intent(OriginalCategoryListPlayerActivity.this, PhoneControl.class);
                                                    intent.putExtra("isFromPlay", true);
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                    }
                                    // Cleared whether or not a server was found, so a later tap
                                    // can retry.
                                    mMultiServerGetting = false;
                                }
                            }).start();
                        } else {
                            // 直接调投屏服务器
                            MtHandler.getIntance().init(MultiscreenUtil.ip, MultiscreenUtil.port, Parameter.getUser());
                            // PhoneControl opens only when the box accepted the play request;
                            // isFromPlay tells it the cast came from a player.
                            if (MtHandler.getIntance().startPlay(HDcontentid, SDcontentid, seekSecond)) {
                                Intent intent = new Intent(OriginalCategoryListPlayerActivity.this, PhoneControl.class);
                                intent.putExtra("isFromPlay", true);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the spinner dialog once and reuses it. Hiding before it was ever created is a no-op.
     */
    private void showLoading(boolean show) {
        if (show) {
            if (mDialogProgress == null) {
                mDialogProgress = DialogProgress.create(this, "", true, true, R.anim.highlight_spinner, null);
                mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
                WindowManager.LayoutParams lp = mDialogProgress.getWindow().getAttributes();
                // verticalMargin is a fraction of the screen height, so -0.12 offsets the dialog
                // vertically by 12% of it.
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

    @Override
    public void onResume() {
        // playingIndex of -1 means no lesson was ever started, so the player is left untouched.
        if (mVideoPlayerMedia != null && playingIndex != -1) {
            mVideoPlayerMedia.onResume();
        }
        super.onResume();
    }

    /**
     * Index into medias of the lesson last started; -1 until startplay runs. It drives row
     * highlighting and lifecycle forwarding.
     */
    private int playingIndex = -1;

    @Override
    public void onPause() {
        if (mVideoPlayerMedia != null && playingIndex != -1) {
            // Both calls are made: the player's lifecycle hook and an explicit pause of playback.
            mVideoPlayerMedia.onPause();
            mVideoPlayerMedia.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {

        if (mVideoPlayerMedia != null) {
            // Stopped regardless of playingIndex, so a player set up but never started is still
            // released.
            mVideoPlayerMedia.stop();
        }
        super.onDestroy();
    }

    /**
     * Qualities offered in the popup, highest first. getQuality replaces this with the current
     * media's own values each time the popup opens.
     */
    private int[] mQualityList = new int[]{3, 2, 1};
    /**
     * Last playback second at or above 5 seen during a quality switch; it is reused when a switch
     * happens near the start.
     */
    private int mLastSecond = 0;
    /**
     * Selected quality, read from Parameter when the activity is constructed and written back when
     * the user picks or getQuality clamps it.
     */
    private int mQuality = Parameter.getQuality();
    private PopupWindow mPopQuality = null;


    /**
     * Receives the player's control clicks. Only back, full screen, quality and cast do anything
     * here; the remaining callbacks are left empty.
     */
    public class OriginalVideoClickCallBackOutSide implements VideoClickCallBack {

        @Override
        public void clickBack() {
            // Requesting portrait triggers onConfigurationChanged, which restores the header and
            // the 16:9 size.
            OriginalCategoryListPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public void clickFullScreen() {
            OriginalCategoryListPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public void clickUndefine(View v) {
            switch (v.getId()) {
                case R.id.player_ctrl_top_quality:
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);

                    // Converts 40dp to pixels with rounding, e.g. density 3 gives 120.5, truncated
                    // to 120; this becomes the bottom offset because the popup is anchored with
                    // BOTTOM|LEFT gravity.
                    showQualityPopWnd(location[0], (int) (40 * v.getResources().getDisplayMetrics().density + 0.5f));
                    // 延时自动关闭 自定义的选择窗口
                    SWToast.getToast().getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // mPopQuality is non-null here because showQualityPopWnd just created
                            // or reused it; the popup closes on its own 3000 ms after opening.
                            if (mPopQuality.isShowing()) {
                                mPopQuality.dismiss();
                            }
                        }
                    }, 3000);
                    break;
                case R.id.player_ctrl_top_screen:
                    // Casting from the player's top bar uses the player's own media, so the title
                    // check in muti always matches.
                    if (mVideoPlayerMedia != null && mVideoPlayerMedia.getMediaBean() != null) {
                        muti(mVideoPlayerMedia.getMediaBean());
                    }
                    break;
            }

        }


        @Override
        public void clickLock(boolean locked) {

        }

        @Override
        public void clickDlna() {

        }

        @Override
        public void clickPlayPause() {

        }

        @Override
        public void seekTo(AbsSeekBar AbsSeekBar, int pos) {

        }

        @Override
        public void seekToStopTouch(AbsSeekBar AbsSeekBar, int pos) {

        }

        @Override
        public void seekbarStopTouch(AbsSeekBar AbsSeekBar) {

        }

        @Override
        public void seekbarStartTouch(AbsSeekBar AbsSeekBar) {

        }

        @Override
        public void requestFocus(VideoPlayerMedia vPlayer) {

        }

        @Override
        public void muti2FullScreen(VideoPlayerMedia vPlayer) {

        }

        @Override
        public void clickPlaySound(boolean isMute) {
        }

    }

    /**
     * Rebuilds mQualityList for the current media, then creates the popup on first use only; later
     * calls reuse it and just refresh the adapter. A background drawable is set so that
     * setOutsideTouchable lets taps outside the popup close it.
     */
    private void showQualityPopWnd(int x, int y) {
        getQuality();
        if (mPopQuality == null) {
            View v = LayoutInflater.from(OriginalCategoryListPlayerActivity.this).inflate(R.layout.player_quality, null);
            mPopQuality = new PopupWindow(v, getResources().getDimensionPixelSize(R.dimen.player_quality_popup_width), LayoutParams.WRAP_CONTENT, true);
            mPopQuality.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopQuality.setOutsideTouchable(true);
            ListView mListView = (ListView) v.findViewById(R.id.listview);
            mListView.setAdapter(mQualityAdapter);
            mListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Quality changes are refused while casting is active, and the popup stays
                    // open in that case.
                    if (!MultiScreenConstant.IsMulting) {
                        if (mQuality != mQualityList[position]) {
                            VideoPlayer player = mVideoPlayerMedia;
                            if (player != null) {

                                // 当前秒数小于5时按照上次记录的秒数播放
                                mQuality = mQualityList[position];
                                Log.i(TAG, "mQuality : " + mQuality);
                                Parameter.setQuality(true, mQuality);
                                mQualityAdapter.notifyDataSetChanged();
                                // Positions under 5 seconds are treated as a fresh start: e.g. cur
                                // 3 with mLastSecond 120 restarts at 120, while cur 200 is
                                // remembered and used as is.
                                int cur = player.getCurSecond();
                                if (cur < 5) {
                                    cur = mLastSecond;
                                } else {
                                    mLastSecond = cur;
                                }
                                player.setSurfaceViewShow(true);
                                // Restarts the same serial at the chosen position with the new
                                // quality, then refreshes the player's quality display.
                                player.startPlay(cur, player.getSerial(), mQuality, true);
                                player.refreshQuality();
                            } else {
                                SWToast.getToast().toast(getString(R.string.quality_fail), true);
                            }
                        }
                        // Closes after any choice, including picking the quality already in use.
                        mPopQuality.dismiss();
                    } else {
                        SWToast.getToast().toast(R.string.multicreen_mode, Toast.LENGTH_SHORT);
                    }
                }

            });
        }
        mQualityAdapter.notifyDataSetChanged();
        mPopQuality.showAtLocation((View) findViewById(R.id.rootview), Gravity.BOTTOM | Gravity.LEFT, x, y);
    }

    private BaseAdapter mQualityAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderQuality holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OriginalCategoryListPlayerActivity.this).inflate(R.layout.player_quality_item, null);
                holder = new HolderQuality();
                holder.space = convertView.findViewById(R.id.space);
                holder.title = (TextView) convertView.findViewById(R.id.quality);
                convertView.setTag(holder);
            } else {
                holder = (HolderQuality) convertView.getTag();
            }
            // Rows beyond the list are left unchanged; the selected quality's row uses the theme
            // color.
            if (position < mQualityList.length) {
                holder.title.setText(QualityPopup.getStringByQuality(mQualityList[position]));
                if (mQuality == mQualityList[position]) {
                    holder.title.setTextColor(getResources().getColor(R.color.theme_color));
                } else {
                    holder.title.setTextColor(getResources().getColor(R.color.white));
                }
            }
            // The last row hides its separator, so no divider trails the list.
            if (position == mQualityList.length - 1) {
                holder.space.setVisibility(View.GONE);
            } else {
                holder.space.setVisibility(View.VISIBLE);
            }
            return convertView;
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


    private class HolderQuality {
        private TextView title = null;
        private View space = null;
    }


    /**
     * Does nothing without a player media. Its URL qualities are sorted and written into
     * mQualityList highest first: e.g. [1, 3, 2] becomes [3, 2, 1]. When original quality is
     * allowed and the media's meta is non-zero, one extra trailing 0 slot is added, giving [3, 2,
     * 1, 0]. A stored quality outside first..last is reset to the highest, e.g. 4 with [3, 2, 1]
     * becomes 3.
     */
    private void getQuality() {
        if (mVideoPlayerMedia != null && mVideoPlayerMedia.getMediaBean() != null) {
            ConfigData configdata = ConfigUtilManager.getInstance().getConfigDate();
            boolean isCanAutoVod = true;
            // Without config data, original quality is allowed by default; with config data, only
            // a "true" value (any case) allows it.
            if (configdata != null)
                isCanAutoVod = "true".equalsIgnoreCase(configdata.getQuality_auto_vod());

            MediaBean mBean = mVideoPlayerMedia.getMediaBean();
            ArrayList<UrlBean> urlsList = mBean.getUrls();

            if (urlsList != null && urlsList.size() > 0) {
                ArrayList<UrlBean> urlsOlnyList = new ArrayList<UrlBean>();
                urlsOlnyList = urlsList;
                // 内容包含原画则添加原画选项
                if (isCanAutoVod && mBean.getMeta() != 0) {
                    mQualityList = new int[urlsOlnyList.size() + 1];
                    mQualityList[mQualityList.length - 1] = 0;
                } else {
                    mQualityList = new int[urlsOlnyList.size()];
                }
                int[] qua = new int[urlsOlnyList.size()];
                for (int i = 0; i < urlsOlnyList.size(); i++) {
                    qua[i] = urlsOlnyList.get(i).getQuality();
                }
                Arrays.sort(qua);
                Log.i(TAG, "onEventMainThread mBean qua " + Arrays.toString(qua));
                for (int j = 0; j < qua.length; j++) {
                    mQualityList[j] = qua[qua.length - 1 - j];
                }
                Log.i(TAG, "onEventMainThread mQualityList " + Arrays.toString(mQualityList));
                // Compares against the first (highest) and last (lowest) entries; with a trailing
                // 0 slot, the lower bound becomes 0.
                if (mQuality > mQualityList[0] || mQuality < mQualityList[mQualityList.length - 1]) {
                    mQuality = mQualityList[0];
                    // Saved with false, unlike the user's own pick in the popup, which passes
                    // true.
                    Parameter.setQuality(false, mQuality);
                }
            }
            if (mQualityList == null) {
                // 内容包含原画则添加原画选项
                if (isCanAutoVod && mBean.getMeta() != 0) {
                    mQualityList = new int[]{3, 2, 1, 0};
                } else {
                    mQualityList = new int[]{3, 2, 1};
                }
            }
        }
    }

    /**
     * Back in landscape returns to portrait and fires the player's top back button, so it behaves
     * like a full-screen back; the event is consumed. In portrait, back falls through to the
     * default handling, which closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 横屏时按返回键先回到竖屏，处理同点播全屏返回
        if (keyCode == KeyEvent.KEYCODE_BACK && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (mVideoPlayerMedia != null) {
                mVideoPlayerMedia.getmTopCtrl().mVBack.callOnClick();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
