/*
 * Shows a column's home screen: a banner of recommended items, three totals, and two two-column
 * grids (newest and ranking), with one grid visible at a time and two buttons to switch between
 * them. getUserbean fetches data on a background thread, one fetch at a time, and posts the
 * results to mHandler. mHandler fills the list for each tab, refreshes its adapter and sets the
 * pull-to-refresh mode. Each tab keeps its own next-page index and page count: pulling down resets
 * them and refetches the first page along with the totals and banner, while pulling up asks for
 * the next page while one remains. The root view is inflated once and reused; onDestroyView resets
 * the tab and the paging state.
 */
package com.privenor.tylr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.rcmb.RcmbItemBean;
import com.jalnotor.sdk.rcmb.RcmbManager;
import com.quabera.ui.home.HomeImageViewPager;
import com.quabera.ui.home.ImageDisplayCfg;
import com.quabera.ui.home.PlayerActivity;
import com.quabera.ui.util.ClickListener;
import com.quabera.ui.util.ContentItem;
import com.quabera.ui.util.IndicatorType;
import com.privenor.children.ChildHomeAdapter;
import com.base.widget.GridViewInScrollView;
import com.privenor.children.data.TotalBean;
import com.privenor.children.data.UserBean;
import com.privenor.children.data.UserListBean;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 儿童首页
 */
public class FragmentEventMain extends FragmentBase implements View.OnClickListener {
    private static final String TAG = "FragmentChildMain";

    private LinearLayout mVRoot = null;
    private HomeImageViewPager imageViewPager = null;
    private int currentType = 0; // 0为最新 1排行

    /**
     * The two tab codes. They are also passed to UserInfoManager as the list type and carried in a
     * message's arg1, so the handler knows which list a response belongs to.
     */
    private static final int TYPE_NEW = 0;
    private static final int TYPE_TOP = 1;
    /**
     * Number of users asked for per page request, for both tabs.
     */
    private static final int PAGESIZE = 30;
    @ViewInject(R.id.pfs)
    private PullToRefreshScrollView pullScroll;
    @ViewInject(R.id.parentlayout)
    private LinearLayout parentLayout;
    @ViewInject(R.id.child_main_top_banner)
    private LinearLayout topBanner;
    @ViewInject(R.id.child_main_gv_new)
    private GridViewInScrollView gvBodyNew;
    @ViewInject(R.id.child_main_gv_top)
    private GridViewInScrollView gvBodyTop;
    @ViewInject(R.id.child_btn_new)
    private Button btnForNew;
    @ViewInject(R.id.child_btn_ranking)
    private Button btnForRanking;
    @ViewInject(R.id.child_main_count)
    private LinearLayout countLayout;
    @ViewInject(R.id.btn_bg_view)
    private LinearLayout btnLayout;
    @ViewInject(R.id.shuxian1)
    private View shuxian1;
    @ViewInject(R.id.shuxian2)
    private View shuxian2;
    @ViewInject(R.id.child_tv_1_count)
    private TextView tvUserSum;
    @ViewInject(R.id.child_tv_2_count)
    private TextView tvVotedsSum;
    @ViewInject(R.id.child_tv_3_count)
    private TextView tvVisitsSum;
    /**
     * Wraps the tylr_btn_line view; setBtnColor passes it the column type and which button is
     * selected.
     */
    private BtnSelectView btnSelectView;

    // 這個用於分頁
    private int mPageIndex_type_new = 1; // 最新分頁
    /**
     * Page count from the last newest-list response. It starts at 2 so that, before any response,
     * the index (1) is within the count and a pull-up may fetch.
     */
    private int mPageCount_type_new = 2;

    private int mPageIndex_type_top = 1; // 排行分頁
    private int mPageCount_type_top = 2;

    /**
     * These two lists are the adapters' own backing lists. The handler only clears and appends to
     * them and never reassigns them, so notifyDataSetChanged shows the new contents.
     */
    private ArrayList<UserBean> userList_new = new ArrayList<UserBean>();
    private ArrayList<UserBean> userList_top = new ArrayList<UserBean>();
    /**
     * Replaced as a whole by each non-empty banner response; the banner click listener indexes
     * into it.
     */
    private ArrayList<RcmbItemBean> rcmbItemBeanList = new ArrayList<RcmbItemBean>();
    private ChildHomeAdapter homeAdapterNew;
    private ChildHomeAdapter homeAdapterTop;
    /**
     * Allows only one background fetch at a time. It is set before the thread starts and cleared
     * when its request is over, whether or not data came back, so a failed request does not block
     * later pulls.
     */
    private boolean mGetting = false;
    /**
     * Written by the fetch thread just before SHOW_HAS_TOTAL is posted, then read by
     * refrushTotalUI on the handler's thread.
     */
    private TotalBean mTotal;
    private int columnID;// 栏目id
    private String columnType;// 栏目type

    /**
     * Takes the column id and type that every request, detail screen and color choice uses. An
     * instance made through the no-arg constructor keeps columnID 0 and a null columnType, so
     * setColor and setBtnColor match no column type.
     */
    @SuppressLint("ValidFragment")
    public FragmentEventMain(int columnID, String columnType) {
        this.columnID = columnID;
        this.columnType = columnType;
    }

    public FragmentEventMain() {}

    /**
     * Builds the view only when mVRoot is null. Later calls return the same root, keeping the
     * lists, adapters and banner, and start no fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mVRoot == null) {
            // The layout is inflated without a parent, and the fields marked @ViewInject are bound
            // from it before initView uses them.
            mVRoot = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.uhd_tylr_main, null);
            ViewUtils.inject(this, mVRoot);
            View v = mVRoot.findViewById(R.id.tylr_btn_line);
            btnSelectView = new BtnSelectView(v);
            initView();
            // 首次进来，请求最新数据
            getUserbean(true);
            // Puts focus on the banner and scrolls to the top, so the screen opens at its start
            // rather than at a focused grid item.
            topBanner.requestFocus();
            pullScroll.scrollTo(0, 0);
            setColor();
        }
        return mVRoot;
    }

    /**
     * Applies the background colors for the three known column types; any other type keeps the
     * layout's colors. It runs after initView, so for a known type setBtnColor(true) replaces the
     * white and main-color button text that initView set.
     */
    private void setColor() {
        if ("JA".equals(columnType)) {
            parentLayout.setBackgroundColor(getResources().getColor(R.color.tylr_bg_grid));
            countLayout.setBackgroundColor(getResources().getColor(R.color.tylr_bg_count));
            btnLayout.setBackgroundColor(getResources().getColor(R.color.tylr_bg_btn));
            shuxian1.setBackgroundColor(getResources().getColor(R.color.tylr_bg_grid));
            shuxian2.setBackgroundColor(getResources().getColor(R.color.tylr_bg_grid));
            setBtnColor(true);
        } else if ("JB".equals(columnType)) {
            parentLayout.setBackgroundColor(getResources().getColor(R.color.fhj_bg_grid));
            countLayout.setBackgroundColor(getResources().getColor(R.color.fhj_bg_count));
            btnLayout.setBackgroundColor(getResources().getColor(R.color.fhj_bg_btn));
            shuxian1.setBackgroundColor(getResources().getColor(R.color.fhj_bg_grid));
            shuxian2.setBackgroundColor(getResources().getColor(R.color.fhj_bg_grid));
            setBtnColor(true);
        }
        // This is a separate if rather than an else-if, but the three strings are distinct, so at
        // most one branch runs.
        if ("JC".equals(columnType)) {
            parentLayout.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_grid));
            countLayout.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_count));
            btnLayout.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_btn));
            shuxian1.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_grid));
            shuxian2.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_grid));
            setBtnColor(true);
        }
    }

    /**
     * Colors the two tab buttons' text for the column type: the selected side gets that column's
     * select color and the other side its unselect color. An unknown type leaves the text colors
     * unchanged.
     */
    private void setBtnColor(boolean isLeftSelect) {
        if ("JA".equals(columnType)) {
            if (isLeftSelect) {
                btnForNew.setTextColor(getResources().getColor(R.color.tylr_home_btn_select));
                btnForRanking.setTextColor(getResources().getColor(R.color.tylr_home_btn_unselect));
            } else {
                btnForNew.setTextColor(getResources().getColor(R.color.tylr_home_btn_unselect));
                btnForRanking.setTextColor(getResources().getColor(R.color.tylr_home_btn_select));
            }
        } else if ("JB".equals(columnType)) {
            if (isLeftSelect) {
                btnForNew.setTextColor(getResources().getColor(R.color.fhj_home_btn_select));
                btnForRanking.setTextColor(getResources().getColor(R.color.fhj_home_btn_unselect));
            } else {
                btnForNew.setTextColor(getResources().getColor(R.color.fhj_home_btn_unselect));
                btnForRanking.setTextColor(getResources().getColor(R.color.fhj_home_btn_select));
            }
        } else if ("JC".equals(columnType)) {
            if (isLeftSelect) {
                btnForNew.setTextColor(getResources().getColor(R.color.tyshow_home_btn_select));
                btnForRanking.setTextColor(getResources().getColor(R.color.tyshow_home_btn_unselect));
            } else {
                btnForNew.setTextColor(getResources().getColor(R.color.tyshow_home_btn_unselect));
                btnForRanking.setTextColor(getResources().getColor(R.color.tyshow_home_btn_select));
            }
        }
        // Runs for every column type, including an unknown one, so the button line view is always
        // told which side is selected.
        btnSelectView.setColor(columnType, isLeftSelect, getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root view is kept for the next onCreateView, so the tab is put back to the newest
        // list and both lists restart from the values set by pull-down (index 1, count 2). The
        // next response for each list then replaces it instead of appending to it.
        currentType = 0;
        mPageIndex_type_new = 1;
        mPageCount_type_new = 2;
        mPageIndex_type_top = 1;
        mPageCount_type_top = 2;
        showNewestTab();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Each grid is bound to its own adapter and list. The ranking grid starts hidden, matching
        // currentType 0.
        gvBodyNew.setNumColumns(2);
        gvBodyTop.setNumColumns(2);
        homeAdapterNew = new ChildHomeAdapter(getActivity(), userList_new, columnType);
        homeAdapterTop = new ChildHomeAdapter(getActivity(), userList_top, columnType);
        gvBodyNew.setAdapter(homeAdapterNew);
        gvBodyTop.setAdapter(homeAdapterTop);
        gvBodyTop.setVisibility(View.GONE);
        gvBodyNew.setVisibility(View.VISIBLE);
        gvBodyNew.setFocusable(false);

        btnForNew.setOnClickListener(this);
        btnForRanking.setOnClickListener(this);

        // Default text colors and selection for the newest tab; for known column types setColor,
        // called after this, replaces the colors.
        btnForNew.setTextColor(getResources().getColor(R.color.white));
        btnForRanking.setTextColor(getResources().getColor(R.color.uhd_maincolor));
        btnForNew.setSelected(true);

        // Both grid listeners check the index against their own list before reading it, then open
        // the detail screen with the tapped user and this column's id and type.
        gvBodyNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (userList_new != null && userList_new.size() > index) {
                    UserBean bean = userList_new.get(index);
                    Intent intent = new Intent(getActivity(), TYLRDetailActivity.class);
                    intent.putExtra("user_bean", bean);
                    intent.putExtra("columnID", columnID);
                    intent.putExtra("columnType", columnType);
                    startActivity(intent);
                }
            }
        });
        gvBodyTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (userList_top != null && userList_top.size() > index) {
                    UserBean bean = userList_top.get(index);
                    Intent intent = new Intent(getActivity(), TYLRDetailActivity.class);
                    intent.putExtra("user_bean", bean);
                    intent.putExtra("columnID", columnID);
                    intent.putExtra("columnType", columnType);
                    startActivity(intent);
                }

            }
        });
        initPullView();
    }

    /**
     * Pulling is disabled at first; the handler sets the mode to BOTH or PULL_FROM_START once the
     * first page result for a tab arrives.
     */
    private void initPullView() {
        pullScroll.onRefreshComplete();
        pullScroll.setMode(PullToRefreshBase.Mode.DISABLED);
        pullScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down resets paging only for the visible tab. With index 1 and count 2, the
                // response is stored as the first page, which replaces the list rather than
                // appending.
                if (currentType == TYPE_NEW) {
                    mPageIndex_type_new = 1;
                    mPageCount_type_new = 2;
                } else {
                    mPageIndex_type_top = 1;
                    mPageCount_type_top = 2;
                }
                if (!mGetting) {
                    getUserbean(true);
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                if (!mGetting) {
                    if (currentType == TYPE_NEW) {
                        // 最新的加载
                        Log.i(TAG, "mPageIndex_type_new :" + mPageIndex_type_new);
                        Log.i(TAG, "mPageCount_type_new :" + mPageCount_type_new);
                        // A pull-up fetches only while the next page index is within the page
                        // count. Example: pagecount 3 and index 4 means all pages are loaded, so
                        // pulling up is limited to pull-down and the spinner is dismissed.
                        if (mPageIndex_type_new <= mPageCount_type_new) {
                            if (!mGetting)
                                getUserbean(false);
                        } else {
                            pullScroll
                                    .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            pullScroll.onRefreshComplete();
                        }
                    } else {
                        // 排行的加载
                        if (mPageIndex_type_top <= mPageCount_type_top) {
                            if (!mGetting)
                                getUserbean(false);
                        } else {
                            pullScroll
                                    .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            pullScroll.onRefreshComplete();
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取数据,isGetTotal 是否获取数量，应该只刷新列表时需要的新的，加载更多什么的不需要
     */
    private void getUserbean(final boolean isGetTotal) {
        // A call made while a fetch is in flight does nothing. Tab clicks rely on the handler's
        // catch-up fetch in that case, and pulls check mGetting themselves.
        if (!mGetting) {
            mGetting = true;
            // currentType is read once, when the request is made. The response is stored under
            // that type, and the handler receives it in arg1, even if the tab has been switched
            // meanwhile.
            final int type = currentType;
            new Thread() {
                @Override
                public void run() {
                    // Only a first-page request (initial load or pull-down) refetches the totals
                    // and the banner. They are fetched one after another on this thread, before
                    // the user list.
                    if (isGetTotal) {
                        // The totals are delivered as SHOW_HAS_TOTAL only when
                        // non-null, so refrushTotalUI never sees a null mTotal from this path.
                        TotalBean total = UserInfoManager.getTotalBean(
                                FragmentEventMain.this.columnID,
                                FragmentEventMain.this.columnType);
                        if (total != null) {
                            mTotal = total;
                            mHandler.sendEmptyMessage(SHOW_HAS_TOTAL);
                        }
                        // The column id is passed to the banner request as a string.
                        ArrayList<RcmbItemBean> list = RcmbManager.getRcmbItemBeanList(columnID + "");
                        Log.v("dev", columnID + "----");
                        if (list != null && list.size() > 0) {
                            Message msg = Message.obtain();
                            // Empty or null banner lists are not posted, so
                            // the current banner stays as it is.
                            msg.what = SHOW_HAS_DATA;
                            msg.obj = list;
                            mHandler.sendMessage(msg);
                        }
                    }
                    // If the request throws, listBean stays null: the paging fields keep their
                    // values and a null list is posted.
                    UserListBean listBean = null;
                    try {
                        if (type == TYPE_NEW) {
                            listBean = UserInfoManager.getUserListBean(
                                    FragmentEventMain.this.columnID,
                                    FragmentEventMain.this.columnType, type,
                                    mPageIndex_type_new, PAGESIZE);
                        } else {
                            listBean = UserInfoManager.getUserListBean(
                                    FragmentEventMain.this.columnID,
                                    FragmentEventMain.this.columnType, type,
                                    mPageIndex_type_top, PAGESIZE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listBean != null) {
                        if (type == TYPE_NEW) {
                            // The next index to request is the page the server answered plus one.
                            // Example: a reply with pageindex 1 and pagecount 3 leaves index 2 and
                            // count 3, which the handler reads as the first page.
                            mPageIndex_type_new = listBean.getPageindex() + 1;
                            mPageCount_type_new = listBean.getPagecount();
                        }
                        if (type == TYPE_TOP) {
                            mPageIndex_type_top = listBean.getPageindex() + 1;
                            mPageCount_type_top = listBean.getPagecount();
                        }
                    }
                    // Cleared before the result is posted, so the handler can fetch the tab shown
                    // meanwhile.
                    mGetting = false;
                    // Results are posted only while the root view exists. An empty list or a
                    // failed request is still posted, so the pull-to-refresh state gets reset.
                    if (mVRoot != null) {
                        Message msg = Message.obtain();
                        msg.what = SHOW_HAS_USERBEAN;
                        msg.arg1 = type;
                        msg.obj = listBean != null ? listBean.getList() : null;
                        mHandler.sendMessage(msg);
                    }
                }
            }.start();
        }
    }

    /**
     * Message codes: a page of users for the tab in arg1, a non-empty banner list, and fresh
     * totals in mTotal.
     */
    private static final int SHOW_HAS_USERBEAN = 0;
    private static final int SHOW_HAS_DATA = 1;
    private static final int SHOW_HAS_TOTAL = 2;
    /**
     * Created with the no-arg Handler constructor, so messages run on the looper of the thread
     * that constructed this fragment; the fetch thread hands all view updates to it.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_HAS_USERBEAN:
                    ArrayList<UserBean> listUser = (ArrayList<UserBean>) msg.obj;
                    if (msg.arg1 == TYPE_NEW) {
                        pullScroll.onRefreshComplete();
                        if (listUser != null) {
                            // Index 2 means the page just loaded was page 1, so the list is
                            // replaced; any higher index appends. A null list (failed request)
                            // leaves the list as it was, but still completes the refresh and sets
                            // the mode.
                            if (mPageIndex_type_new == 2) {
                                Log.i(TAG, "getMedia done, handler start mPageIndex");
                                userList_new.clear();
                                userList_new.addAll(listUser);
                            } else {
                                userList_new.addAll(listUser);
                            }
                        }
                        // The adapter is not notified when the list is still empty after this
                        // response.
                        if (userList_new.size() != 0) {
                            homeAdapterNew.notifyDataSetChanged();
                        }
                        // Once the next index passes the page count, only pull-down stays enabled.
                        // Example: index 4 and count 3 gives PULL_FROM_START, while index 3 and
                        // count 3 gives BOTH.
                        if (mPageIndex_type_new > mPageCount_type_new) {
                            pullScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullScroll.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {// 排行的用户
                        pullScroll.onRefreshComplete();
                        if (listUser != null) {
                            if (mPageIndex_type_top == 2) {
                                Log.i(TAG, "getMedia done, handler start mPageIndex");
                                userList_top.clear();
                                userList_top.addAll(listUser);
                            } else {
                                userList_top.addAll(listUser);
                            }
                        }
                        if (userList_top.size() != 0) {
                            homeAdapterTop.notifyDataSetChanged();
                        }
                        if (mPageIndex_type_top > mPageCount_type_top) {
                            pullScroll
                                    .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullScroll.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                    // A tab switched to while this page was loading had its own fetch dropped, so
                    // its still empty list is fetched now.
                    if (msg.arg1 != currentType && (currentType == TYPE_NEW ? userList_new : userList_top).size() == 0) {
                        getUserbean(false);
                    }
                    break;
                case SHOW_HAS_DATA:
                    ArrayList<RcmbItemBean> list = (ArrayList<RcmbItemBean>) msg.obj;
                    // An empty or null banner list leaves the current banner and rcmbItemBeanList
                    // as they are.
                    if (list != null && list.size() > 0) {
                        rcmbItemBeanList = list;
                        innitTopbanner();
                    }
                    break;
                case SHOW_HAS_TOTAL:
                    refrushTotalUI();
                    break;
            }
        }
    };


    /**
     * Only item taps do anything here. The first position is used as an index into the banner list
     * and is bounded by its size, and the second argument is ignored.
     */
    private ClickListener mClickListener = new ClickListener() {

        @Override
        public void onPagerChanger(int position) {}

        @Override
        public void onMoreClick(int position) {}

        @Override
        public void onItemClick(int position, int postion2) {
            if (rcmbItemBeanList != null
                    && position < rcmbItemBeanList.size()
                    ) {
                processRcmbItemBean2(getActivity(), rcmbItemBeanList.get(position));
            }
        }

        @Override
        public void onClick(int position) {}
    };

    private void innitTopbanner() {
        List<ContentItem> data = new ArrayList<ContentItem>();
        // Turns each banner bean into a ContentItem built from its title, two images and value,
        // with an empty string in the third slot, keeping the beans' order.
        int l = rcmbItemBeanList.size();

        for (int i = 0; i < l; i++) {
            RcmbItemBean bean = rcmbItemBeanList.get(i);
            ContentItem item = new ContentItem(bean.getTitle(),
                    bean.getImage1(), "", bean.getImage2(), bean.getValue());
            data.add(item);
        }
        // Builds the pager only while the fragment is attached and there is at least one item,
        // because it needs the activity and its resources.
        if (isAdded() && getActivity() != null && data != null
                && data.size() > 0) {
            // A new pager is made on each banner response. removeAllViews below means topBanner
            // only ever holds the latest one.
            imageViewPager = new HomeImageViewPager(getActivity(),
                    mClickListener, ImageDisplayCfg.get());
            imageViewPager.mVRoot.setBackgroundColor(0);
            imageViewPager.setMoreLeftBold(true);
            imageViewPager.setTextColorMoreLeft(getResources().getColor(
                    R.color.home_column));
            imageViewPager.setTextColorMoreRight(getResources().getColor(
                    R.color.home_column));
            imageViewPager.setTextColorItem(Color.WHITE);
            imageViewPager.setIndicatorBackgroundResource(R.drawable.selector_login_btn);
            imageViewPager.setIndicatorRadiusDp(4, 4, 4, 4);
            // 设置幻灯片中小点的颜色
            imageViewPager.setIndicatorColors(0xFF00a9ff, 0xFF00a9ff,
                    0xAAFFFFFF, 0xAAFFFFFF);
            // 设置幻灯片中原点类型
            imageViewPager.setIndicatorType(IndicatorType.graph);
            // The smaller screen side is used, so the banner has the same size in either
            // orientation. Example: 1920×1080 gives a 1080×540 slide.
            int w = Math.min(
                    mVRoot.getResources().getDisplayMetrics().widthPixels,
                    mVRoot.getResources().getDisplayMetrics().heightPixels);
            // 设置幻灯片的长宽
            imageViewPager.setImageSize(w, w / 2);
            // 设置幻灯片下面的背景色
            imageViewPager.setIndicatorBackgroundResource(R.drawable.transparent);
            imageViewPager.setData(0, data, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topBanner.removeAllViews();
            topBanner.addView(imageViewPager.getViewRoot(), params);
        }

    }

    /**
     * Acts only on media-type banner items: it builds a MediaBean from the item and opens the
     * player. Other types, or a null activity or item, do nothing.
     */
    public void processRcmbItemBean2(Activity activity,
                                     RcmbItemBean rcmbItemBean) {
        if (activity != null && rcmbItemBean != null) {
            Log.i(TAG, "rcmbItemBean.getType() : " + rcmbItemBean.getType());
            switch (rcmbItemBean.getType()) {
                case RcmbItemBean.RCMBITEM_TYPE_MEDIA: {
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.setId(rcmbItemBean.getValue());
                    mediaBean.setImage(rcmbItemBean.getImage1());
                    mediaBean.setPoster(rcmbItemBean.getImage2());
                    mediaBean.setTitle(rcmbItemBean.getTitle());

                    // The remark is read as "key=value&key=value": the first value becomes the
                    // column id and the second the meta. Keys are not checked, and segments after
                    // the second are ignored.
                    String columnidMeta = rcmbItemBean.getRemark();
                    Log.i(TAG, "columnidMeta = " + columnidMeta);

                    // These defaults are used when the remark is null, has fewer than two segments
                    // or a segment without "=", or when the first number fails to parse.
                    int columnidInt = 2;
                    int metaInt = 1;
                    if (columnidMeta != null) {
                        try {
                            // Example: "columnid=15&meta=3" gives 15 and 3. With
                            // "columnid=15&meta=x", the column id is already set to 15 when the
                            // meta parse throws, so the meta stays 1.
                            String[] split = columnidMeta
                                    .split("&");
                            if (split != null && split.length > 1) {
                                String columnid = split[0];
                                String meta = split[1];
                                if (columnid != null && meta != null) {
                                    String[] columnStr = columnid.split("=");
                                    String[] metaStr = meta.split("=");
                                    if (columnStr != null
                                            && columnStr.length > 1
                                            && metaStr != null
                                            && metaStr.length > 1) {
                                        String columnString = columnStr[1];
                                        String metaString = metaStr[1];
                                        if (columnString != null
                                                && metaString != null) {
                                            // Each parse can throw NumberFormatException; the
                                            // catch below keeps whatever values were already set.
                                            columnidInt = Integer
                                                    .parseInt(columnString);
                                            metaInt = Integer
                                                    .parseInt(metaString);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mediaBean.setColumnId(columnidInt);
                    mediaBean.setMeta(metaInt);
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("MediaBean", mediaBean);
                    activity.startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Shows the three totals as decimal text; it is only reached through SHOW_HAS_TOTAL, which is
     * posted after mTotal got a non-null value.
     */
    private void refrushTotalUI () {
        tvUserSum.setText ("" + mTotal.getUserSum());
        tvVotedsSum.setText ("" + mTotal.getVotedsSum());
        tvVisitsSum.setText ("" + mTotal.getVisitsSum());
    }

    /** Shows the newest list's tab as selected. */
    private void showNewestTab() {
        setBtnColor(true);
        btnForNew.setSelected(true);
        btnForRanking.setSelected(false);
        gvBodyTop.setVisibility(View.GONE);
        gvBodyNew.setVisibility(View.VISIBLE);
    }

    /**
     * Switching tabs fetches only when that tab's list is empty; otherwise the list already loaded
     * is shown again without a request. The new currentType also decides what the next pull acts
     * on.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.child_btn_new:
                currentType = TYPE_NEW;
                // If a fetch for the other tab is in flight, this call is dropped, and the handler
                // fetches this list once that result arrives.
                if (userList_new.size() == 0) {
                    getUserbean(false);
                }
                showNewestTab();
                break;
            case R.id.child_btn_ranking:
                currentType = TYPE_TOP;
                // Same as for the newest tab: an empty ranking list is fetched now, or by the
                // handler after an in-flight fetch ends.
                if (userList_top.size() == 0) {
                    getUserbean(false);
                }
                setBtnColor(false);
                btnForNew.setSelected(false);
                btnForRanking.setSelected(true);
                gvBodyTop.setVisibility(View.VISIBLE);
                gvBodyNew.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
