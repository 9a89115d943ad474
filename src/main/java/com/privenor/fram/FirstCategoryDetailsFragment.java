/*
 * Shows the media items of one category as a pull-to-refresh grid, or as a list when the case is
 * CaseD, and opens a player when an item is tapped. onCreateView builds the views once, keeps them
 * in mVRoot, and starts a fetch each time it runs. getMedia asks for one page of PAGESIZE items on
 * a background thread, updates mPageIndex and mPageCount, and posts the result to the handler. The
 * handler adds the page to the shared medias list that both adapters read, then refreshes
 * whichever widget is shown. Pull down goes back to the first page, and pull up asks for the next
 * page until mPageIndex reaches mPageCount. Items of column 13 pass a device check and a MediaTask
 * detail lookup before a panorama player starts, and every other item goes to PlayerActivity as an
 * extra.
 */
package com.privenor.fram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.mediatag.MediaTag;
import com.base.player.media.UrlUtil;
import com.base.util.DisplayUtil;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.lanvezo.app.panorama.VideoViewPanorama;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.quabera.main.ui.UpLine;
import com.quabera.ui.home.PlayerActivity;
import com.privenor.adapter.Case4CategoryListAdapter;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 文件描述：首页一级分类详情界面
 */
public class FirstCategoryDetailsFragment extends FragmentBase implements
        View.OnClickListener {

    private static final String TAG = "FirstCategoryDetailsFragment";

    /**
     * Number of items asked for per request, passed as pageSize in getMedia.
     */
    private static final int PAGESIZE = 60;
    /**
     * GridView
     */
    private GridView gvCategory;
    /**
     * ListView
     */
    private ListView lvGategory;
    /**
     * 加载对话框
     */
    private DialogProgress mDialogProgress = null;
    /**
     * VODBodyAdapter
     */
    private VODBodyAdapter adapter;
    /**
     * medias
     */
    private ArrayList<MediaBean> medias = new ArrayList<MediaBean>();
    /**
     * PullToRefreshGridView
     */
    private PullToRefreshGridView mPullToRefreshGridView;
    /**
     * PullToRefreshListView
     */
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * ImageButton
     */
    private ImageButton backBtn;
    /**
     * TextView
     */
    private TextView categoryTitle;
    /**
     * mPageIndex
     */
    private int mPageIndex= 0;
    /**
     * mPageCount
     */
    private int mPageCount = 1;
    /**
     * mWidth
     */
    private int mWidth = 0;
    /**
     * mHeight
     */
    private int mHeight = 0;
    /**
     * CategoryBean
     */
    private CategoryBean categoryBean;
    /**
     * LinearLayout
     */
    private LinearLayout gvLayout;
    /**
     * Container of the list; it is shown only in CaseD, where gvLayout is hidden, and the reverse
     * holds in the other cases.
     */
    private LinearLayout lvLayout;
    /**
     * vod列表专用 colmunId
     */
    private int colmunId;
    /**
     * Item last tapped; MediaTask reads its column id and id on the background thread, so it must
     * be set before the task starts.
     */
    private MediaBean mediaBean = null;

    /**
     * Source of colmunId and of the title in the top bar; the constructor dereferences it, so it
     * must not be null.
     */
    private ColumnBean columnBean;

    /**
     * Called from onClick when the view with id left is clicked.
     */
    private FragmentVOD.OnBackLisener mOnBackLisener;
    /**
     * Host activity, cast in onAttach; the back button set up in initView calls it.
     */
    private OnCategoryFragmentBackListenner backListenner;
    /**
     * Chooses the list (CaseD) or the grid, and for CaseB also the grid cell size in setSize.
     */
    private MyApplication.CaseEnum currentCase;
    /**
     * True while a MediaTask runs; it is set in onPreExecute and cleared in onPostExecute, so
     * jumpMediaDetails starts at most one detail lookup at a time.
     */
    private boolean mGettingMedias = false;
    /**
     * 顶部
     */
    @ViewInject(R.id.up_line)
    private View mVUpLine1 = null;

    /**
     * Root view, inflated once; later onCreateView calls return it again, and the fetch thread and
     * the handler check it before touching views.
     */
    private View mVRoot;

    /**
     * List adapter used in CaseD; it reads the same medias list as adapter.
     */
    private Case4CategoryListAdapter case4adapter;

    /**
     * Pixel sizes read in setSize: the outer margin and the gap between the two columns of the
     * special grid.
     */
    private int caseMargin,spacing;

    /**
     * 是否正在拉取数据
     */
    private boolean mGetting = false;

    /**
     * True only when the category id is 8611; it selects a two-column grid with its own padding
     * and cell size.
     */
    private boolean isSpecialStyle;

    /**
     * UiHandler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "getMedia done, handler start");
            // The handler runs on the UI thread and fills medias from the fetched page; views are
            // touched only once the root view exists.
            MediaListBean mediaListBean = (MediaListBean) msg.obj;
            // A null page leaves medias as it was, yet the code below still hides the dialog and
            // ends the refresh animation.
            if (mediaListBean != null && mediaListBean.getList() != null) {
                // A zero-based page index of 0 means the first page arrived and replaces the list.
                if (mediaListBean.getPageindex() == 0) {
                    medias.clear();
                }
                // Later pages are appended, so earlier items keep their positions while the user
                // scrolls.
                medias.addAll(mediaListBean.getList());
            }
            if (mVRoot != null) {
                loading(false);
                // Only the widget that initView built for this case exists, so this branch must
                // match the one taken there.
                if (currentCase == MyApplication.CaseEnum.CaseD){
                    mPullToRefreshListView.onRefreshComplete();
                    // An empty list after the update shows a failure toast, whether the page had
                    // no items or no page came back.
                    if (medias.size() == 0) {
                        SWToast.getToast().toast(R.string.vod_get_fail, true);
                    } else {
                        case4adapter.notifyDataSetChanged();
                    }
                    // mPageIndex was already moved to the next page by the fetch thread; e.g. with
                    // pagecount 3, after page index 2 it is 3, so pull-up is turned off and only
                    // pull-down stays.
                    if (mPageIndex >= mPageCount) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }else{
                    mPullToRefreshGridView.onRefreshComplete();
                    if (medias.size() == 0) {
                        SWToast.getToast().toast(R.string.vod_get_fail, true);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Same paging rule as in the list branch.
                    if (mPageIndex >= mPageCount) {
                        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }

            }
            Log.i(TAG, "getMedia done, handler end");
        }
    };

    // 这些机型不允许观看VR节目
    private static final String[] STRINGS_MODEL = { "HUAWEI NXT-CL00", "HUAWEI MT7-TL10" };

    /**
     * With this constructor categoryBean and columnBean stay null, while onCreateView reads both.
     */
    public FirstCategoryDetailsFragment() {

    }

    /**
     * Keeps the category to list and its column; colmunId is copied from columnBean here and sent
     * with every page request, and isSpecialStyle is fixed once from the category id.
     */
    public FirstCategoryDetailsFragment(CategoryBean categoryBean, ColumnBean columnBean,
                                        FragmentVOD.OnBackLisener mOnBackLisener, MyApplication.CaseEnum caseEnum) {
        super();
        this.categoryBean = categoryBean;
        this.colmunId = columnBean.getId();
        this.columnBean = columnBean;
        this.mOnBackLisener = mOnBackLisener;
        this.currentCase = caseEnum;
        isSpecialStyle = isSpecialStyleCategory(categoryBean);
        Log.i(TAG, "isSpecialStyle "+ isSpecialStyle);
    }

    /**
     * Returns true only for a non-null category whose id is 8611; a null category gives false.
     */
    private boolean isSpecialStyleCategory(CategoryBean categoryBean){
        if (categoryBean != null){
            int categoryId = categoryBean.getId();
            Log.i(TAG, "categoryId "+ categoryId);
            if (8611 == categoryId){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host activity does not implement
        // OnCategoryFragmentBackListenner.
        backListenner = (OnCategoryFragmentBackListenner) activity;
        super.onAttach(activity);
    }

    /**
     * Sets mRunning from FragmentBase, builds the views on the first call only, then fetches with
     * the loading dialog; mPageIndex is not reset here, so a later call asks for whatever page
     * comes next.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRunning = true;
        Log.i(TAG, "FirstCategoryDetailsFragment onCreateView, start");
        if (mVRoot == null) {
            View v = LayoutInflater
                    .from(getActivity())
                    .inflate(
                            R.layout.first_category_details,
                            null);
            // Injection fills mVUpLine1 from its ViewInject id, which UpLine needs on the next
            // line.
            ViewUtils.inject(this, v);
            UpLine upLine1 = new UpLine(mVUpLine1, this);
            upLine1.mTxtVText.setText(columnBean.getTitle());
            upLine1.mImgQr.setVisibility(View.GONE);
            upLine1.mImgSearch.setVisibility(View.GONE);

            // setSize must run before initView, because initGridview reads caseMargin and spacing
            // for the grid padding and gap.
            setSize(currentCase);
            initView(v);

            mVRoot = v;
        }
        // 获取VOD列表对应数据
        getMedia(categoryBean.getId(), true);
        return mVRoot;
    }

    /**
     * 功能描述：初始化gridview
     */
    private void initGridview(View v, MyApplication.CaseEnum currentCase) {
        mPullToRefreshGridView = (PullToRefreshGridView) v
                .findViewById(R.id.category_refresh_gv);
        // Grid and list adapters both hold the medias list, so filling it in the handler and
        // notifying is enough to update either.
        adapter = new VODBodyAdapter(
                getActivity(), medias);
        gvCategory = mPullToRefreshGridView
                .getRefreshableView();
        // Special style: two columns, top padding reduced by the category_gv_num dimension, and a
        // horizontal gap equal to spacing.
        if(isSpecialStyle) {
            gvCategory.setNumColumns(2);
            int num = getResources()
                    .getDimensionPixelSize(R.dimen.category_gv_num);

            gvLayout.setPadding(caseMargin, caseMargin - num, caseMargin, 0);
            gvCategory.setHorizontalSpacing(spacing);
        }else{
            gvCategory.setNumColumns(3);
        }
        // Image loading goes on during touch scrolling and pauses only during a fling, as the two
        // flags set.
        gvCategory.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true));
        gvCategory.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mPullToRefreshGridView.onRefreshComplete();
        // Pulling stays off until the first page arrives; the handler then sets PULL_FROM_START or
        // BOTH.
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);

    }

    /**
     * 功能描述：初始化listview
     */
    private void initListview(View v) {
        mPullToRefreshListView = (PullToRefreshListView) v
                .findViewById(R.id.category_refresh_lv);
        case4adapter = new Case4CategoryListAdapter(
                getActivity(),medias);
        lvGategory = mPullToRefreshListView
                .getRefreshableView();
        lvGategory.setDivider(getResources().getDrawable(
                R.drawable.listview_dirver));
        lvGategory.setDividerHeight(1);
        lvGategory.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true));
        lvGategory.setAdapter(case4adapter);
        case4adapter.notifyDataSetChanged();
        mPullToRefreshListView.onRefreshComplete();
        // As with the grid, pulling stays off until the handler picks a mode.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

    }

    /**
     * 功能描述：设置listview监听事件
     */
    private void setListviewListenner() {
        // Pull down starts again from page 0, and the handler clears medias when page 0 comes
        // back.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新
                mPageIndex = 0;
                mPageCount = 1;
                // If a fetch is already running no new one starts; that fetch's result, when it
                // reaches the handler, stops the indicator.
                if (!mGetting)
                    getMedia(categoryBean.getId(), false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!mGetting) {

                    // Another page exists only while mPageIndex is below mPageCount; otherwise
                    // pull-up is switched off and the indicator stopped here, since no fetch will
                    // end it.
                    if (mPageIndex < mPageCount){
                        if (!mGetting)
                            getMedia(categoryBean.getId(), false);
                    }else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mPullToRefreshListView.onRefreshComplete();
                    }

                }
            }
        });

        lvGategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (case4adapter != null) {
                    // The list position is shifted by one against the adapter index, unlike the
                    // grid, which uses position as it is.
                    mediaBean = case4adapter.getItem(position-1);
                     jumpMediaDetails(mediaBean);
                } else {
                    Log.i(TAG, "adapter = null");
                }
            }
        });
    }

    /**
     * 功能描述：设置gridview监听事件
     */
    private void setGridViewListenner() {
        mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                //刷新
                mPageIndex = 0;
                mPageCount = 1;
                if (!mGetting)
                    getMedia(categoryBean.getId(), false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (!mGetting) {

                    if (mPageIndex < mPageCount){
                        if (!mGetting)
                            getMedia(categoryBean.getId(), false);
                    }else {
                        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mPullToRefreshGridView.onRefreshComplete();
                    }

                }
            }
        });

        gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (adapter != null) {
                    // Grid positions are used directly as adapter indexes.
                    mediaBean = adapter.getItem(position);
                     jumpMediaDetails(mediaBean);
                } else {
                    Log.i(TAG, "adapter = null");
                }
            }
        });
    }

    /**
     * 功能描述：节目跳转
     * @param mediaBean
     */
    private void jumpMediaDetails(MediaBean mediaBean){
        // Items of column 13 take the VR path, which checks the device and fetches details first;
        // all others open PlayerActivity with the item as an extra.
        if (mediaBean.getColumnId() == 13) {
            // Set to true when the device model is in STRINGS_MODEL; such devices are refused
            // below.
            boolean isEnable = false;
            for (String string : STRINGS_MODEL) {
                if(string.equals(Build.MODEL)) {
                    isEnable = true;
                    break;
                }
            }

            // The screen must reach 1080 pixels in both width and height and 360 dpi on both axes;
            // e.g. a 1080x1920 screen at 320 xdpi is refused with a toast.
            DisplayMetrics dm  = getResources().getDisplayMetrics();
            Log.i(TAG, "dm.heightPixels = " + dm.heightPixels + ",dm.widthPixels = " + dm.widthPixels + ",dm.xdpi = " + dm.xdpi + ",dm.ydpi =" + dm.ydpi + "," + android.os.Build.MODEL);

            // vr
            if (isEnable || dm.heightPixels < 1080
                    || dm.widthPixels < 1080 || dm.xdpi < 360 || dm.ydpi < 360) {
                SWToast.getToast().toast("您的手机配置过低, 无法观看VR节目", false);
                return;
            }

            // A tap while a lookup runs starts nothing; the running task reads the mediaBean
            // field, which this tap has already replaced. Each task gets its own new single-thread
            // executor.
            if(!mGettingMedias) {
                new MediaTask().executeOnExecutor(Executors.newSingleThreadExecutor(),"");
            }

        } else {
            // mVRoot supplies the context for the intent; it is set in onCreateView before any
            // item can be tapped.
            Intent i = new Intent(mVRoot.getContext(), PlayerActivity.class);
            i.putExtra("MediaBean", mediaBean);
            startActivity(i);
        }
    }

    /**
     * 功能描述：初始化界面基础控件
     */
    private void initView(View v) {
        // Shows the category title; the top bar built in onCreateView shows the column title.
        categoryTitle = (TextView) v.findViewById(R.id.category_details_title);
        categoryTitle.setText(categoryBean.getTitle());

        backBtn = (ImageButton) v.findViewById(R.id.category_details_back);
        gvLayout = (LinearLayout) v.findViewById(R.id.ll_vod_body);
        lvLayout = (LinearLayout) v.findViewById(R.id.lv_category_layout);
        // The back button reports to the host activity, not to mOnBackLisener.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListenner != null)
                    backListenner.onFragmentBack();
            }
        });

        // Only the widget for the current case is built and given listeners; the other one stays
        // null and its layout is hidden.
        if (currentCase == MyApplication.CaseEnum.CaseD){
            initListview(v);
            setListviewListenner();
            gvLayout.setVisibility(View.GONE);
            lvLayout.setVisibility(View.VISIBLE);
        }else{
            initGridview(v, currentCase);
            setGridViewListenner();
            lvLayout.setVisibility(View.GONE);
            gvLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 功能描述：加载框
     * @param start
     */
    private void loading(boolean start) {

        // The dialog is created once and reused; hiding it when it was never created does nothing.
        if (start) {
            if (mDialogProgress == null) {

                mDialogProgress = DialogProgress.create(getActivity(),
                        "", true, true, R.anim.highlight_spinner, null);

                mDialogProgress
                        .setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
                mDialogProgress.setText(R.string.logining);
            }
            mDialogProgress.show();
        } else {
            if (mDialogProgress != null) {
                mDialogProgress.dismiss();
            }
        }
    }

    /**
     * 功能描述：设置当前case规格
     */
    public void setSize(MyApplication.CaseEnum currentCase) {
        // hs is used only in the CaseB branch.
        int hs = getResources().getDimensionPixelSize(
                R.dimen.home_media_gdv_spacing_horizontal);

        caseMargin = getResources()
                .getDimensionPixelSize(R.dimen.me_list_arrow);
        spacing = getResources()
                .getDimensionPixelSize(R.dimen.search_bg_radius);

        // The cell width starts as the screen width and is narrowed below to the width of one
        // column.
        mWidth = DisplayUtil.getScreenWidth(getActivity());
        // Two columns: e.g. screen 1080, caseMargin 30 and spacing 20 give (1080 - 60 - 20) / 2 =
        // 500 wide and 500 * 3 / 4 = 375 high.
        if (isSpecialStyle) {
            mWidth = (mWidth - caseMargin * 2 - spacing) / 2;
            mHeight = mWidth * 3 / 4;
        } else {

            // CaseB uses three columns after fixed 7-pixel margins and two hs gaps; e.g. screen
            // 1080 and hs 10 give (1080 - 14 - 14 - 20) / 3 = 344 wide and 344 * 3 / 2 = 516 high.
            // In other cases mWidth stays the full screen width and mHeight is not changed.
            if (MyApplication.CaseEnum.CaseB == currentCase) {
                mWidth = (mWidth - 7 * 2 - 7 * 2 - hs * 2) / 3;
                mHeight = mWidth * 3 / 2;
            }
        }

    }

    /**
     * 功能描述：获取视频列表
     * @param categoryId
     * @param isLoading
     */
    private void getMedia(final int categoryId, boolean isLoading) {
        // The dialog is shown even when a fetch is already running and no new one starts; that
        // fetch's handler call hides it.
        if (isLoading) {
            loading(true);
        }
        // mGetting is the only guard against overlapping fetches; it is set here on the UI thread
        // and cleared on the worker thread.
        if (!mGetting) {
            Log.i(TAG, "getMedia, categoryId = " + categoryId);
            mGetting = true;
            // The page index is read before the thread starts, so a pull-down reset after this
            // point does not change this request.
            final int pageIndex = mPageIndex;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only column, category id, order, page and page size are given; every other
                    // filter is passed as null.
                    int column = colmunId, pageSize = PAGESIZE;
                    String album = null, area = null, category = categoryId
                            + "", duration = null, format = null, genre = null, rating = null, uic = null, year = null, order = "sort";
                    // Runs on the new thread, off the UI thread.
                    MediaListBean mediaListBean = MediaDataUtil.get(column,
                            album, category, area, duration, format, genre,
                            rating, uic, year, order, pageIndex, pageSize,
                            Parameter.getLanguage());
                    if (mediaListBean != null) {
                        // The server's page index is zero-based, so after a successful fetch
                        // mPageIndex is the next page to request.
                        mPageIndex = mediaListBean.getPageindex() + 1;
                        mPageCount = mediaListBean.getPagecount();
                    }
                    // Cleared before the message is posted, so when the handler runs this fetch
                    // has already ended.
                    mGetting = false;
                    // The result reaches the UI thread only through the handler; with no root view
                    // it is dropped.
                    if (mVRoot != null) {
                        handler.obtainMessage(0, mediaListBean).sendToTarget();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the view with id left is handled.
        switch (v.getId()) {
            case R.id.left:
                mOnBackLisener.OnBackClicked();
                break;
        }

    }

    /**
     * Grid adapter over the same medias list object, so items the handler adds show after
     * notifyDataSetChanged.
     */
    class VODBodyAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<MediaBean> mMedias;

        public VODBodyAdapter(Context context, ArrayList<MediaBean> medias) {
            this.context = context;
            this.mMedias = medias;
        }

        @Override
        public int getCount() {
            return mMedias.size();
        }

        @Override
        public MediaBean getItem(int position) {
            return mMedias.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            HolderView hv = null;
            // Rows are inflated once and reused through the HolderView tag; the cell sizes from
            // setSize are applied only when a row is first inflated.
            if (convertView == null) {
                hv = new HolderView();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_vod_body, null);
                hv.imageParent = (RelativeLayout) convertView
                        .findViewById(R.id.image_parent);
                hv.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
                hv.imageTag = (ImageView) convertView
                        .findViewById(R.id.image_tag);
                hv.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                hv.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        mWidth, mHeight);
                hv.imageParent.setLayoutParams(params);
                LinearLayout.LayoutParams pp1 = new LinearLayout.LayoutParams(
                        mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                hv.tvTitle.setLayoutParams(pp1);
                // The count view is always hidden in this grid.
                hv.tvNum.setVisibility(View.GONE);
                convertView.setTag(hv);
            } else {
                hv = (HolderView) convertView.getTag();
            }
            // A tag badge is shown only when the item's tag has an entry in MediaTag.Tags.
            if (MediaTag.Tags.containsKey(medias.get(position).getTag())) {
                hv.imageTag.setImageResource(MediaTag.Tags.get(mMedias
                        .get(position).getTag()));
                hv.imageTag.setVisibility(View.VISIBLE);
            } else {
                hv.imageTag.setVisibility(View.GONE);
            }
            if (position < medias.size()) {
                hv.tvTitle.setText(mMedias.get(position).getTitle());
                ImageLoader.getInstance().displayImage(
                        mMedias.get(position).getImage(), hv.ivImg,
                        MediaDisplayConfig.getVodConfig());// VOD列表
            }
            Log.i(TAG, "getView, pos = " + position);
            return convertView;
        }

        /**
         * Keeps the row's views so a reused row needs no findViewById.
         */
        class HolderView {
            RelativeLayout imageParent;
            ImageView ivImg;
            ImageView imageTag;
            TextView tvTitle;
            TextView tvNum;
        }
    }

    /**
     * 功能描述：获取节目详情并播放VR节目
     */
    private class MediaTask extends AsyncTask<String, Integer, MediaBean> {

        public MediaTask() {

        }

        @Override
        protected void onPreExecute() {
            // Shows the dialog and blocks further lookups before the background step starts.
            loading(true);
            mGettingMedias = true;
            super.onPreExecute();
        }

        @Override
        protected MediaBean doInBackground(String... params) {
            // Fetches the full details of the tapped item by its column id and id; the returned
            // bean carries the play URLs.
            MediaBean temp = MediaManager.detail(mediaBean.getColumnId(), mediaBean.getId(),
                    0, 0, null, Parameter.getLanguage());

            return temp;
        }

        @Override
        protected void onPostExecute(MediaBean result) {
            // If the fragment has been detached while the detail request ran, only the fetch state
            // is reset, so no activity is started without a host.
            mGettingMedias = false;
            loading(false);
            if (!isAdded()) {
                return;
            }

            super.onPostExecute(result);
            // A null result is only logged; the dialog was already dismissed above.
            if (result == null) {
                Log.e(TAG, " urlBean == null");
                return;
            } else if (result.getUrls() == null || result.getUrls().size() == 0) {
                SWToast.getToast().toast(R.string.payer_url_none, true);
            } else {
                UrlBean urlBean = result.getUrls().get(0);
                if (urlBean != null) {
                    if(urlBean.getUrl().startsWith("mop://")){
                        String url = UrlUtil.mopUrl2RealUrl(result, urlBean, null, 0, false, null, -1);
                        if (TextUtils.isEmpty(url)) {
                             Log.e(TAG, " url == null");
                            return;
                        }else{
                            Log.i(TAG,"url = "+url);
                            // The panorama player reads its address from the static
                            // VideoViewPanorama.videoUrl, so it is set before the activity starts.
                            VideoViewPanorama.videoUrl = url;
                            startActivity(new Intent(getActivity(), com.example.bestvplayerpanorama.PlayerActivity.class));
                        }

                    }
                } else {
                    Log.e(TAG, " urlBean == null");
                }

            }


        }

    }


    /**
     * Fragment监听器
     */
    public interface OnCategoryFragmentBackListenner{
        /**
         * Called by the back button set up in initView; the host activity must implement it, see
         * onAttach.
         */
        public void onFragmentBack();
    }
}
