/*
 * Shows one video-on-demand column as a single scrolling page: a banner of recommended items, a
 * flow of colored category tags, and a three-column grid of media that loads page by page.
 * onCreate reads the column from the launching intent, sizes the grid cells, maps the column type
 * to a case, builds the views and starts the background fetches. Worker threads fetch categories,
 * recommendations and media pages and post the results to handler, which runs on the UI thread and
 * updates the banner, the tag flow and the grid. Pulling down clears the grid and restarts at page
 * 0, and pulling up asks for the next page. Tapping a grid item or a type 2 banner item opens
 * PlayerActivity with a MediaBean, and tapping a tag pushes a VodCategoryDetailsFragment onto the
 * back stack.
 */
package com.quabera.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.application.MyApplication;
import com.base.mediatag.MediaTag;
import com.base.util.BarUtils;
import com.base.util.DisplayUtil;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.widget.AlwaysMarqueeTextView;
import com.base.widget.DialogProgress;
import com.base.widget.GridViewInScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.category.CategoryManager;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.RcmbItemBean;
import com.jalnotor.sdk.rcmb.RcmbManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.ui.home.HomeImageViewPager;
import com.quabera.ui.home.ImageDisplayCfg;
import com.quabera.ui.home.PlayerActivity;
import com.quabera.ui.search.SearchActivity;
import com.quabera.ui.util.ClickListener;
import com.quabera.ui.util.ContentItem;
import com.quabera.ui.util.DrawableUtil;
import com.quabera.ui.util.IndicatorType;
import com.privenor.fram.FragmentVOD;
import com.privenor.fram.VodCategoryDetailsFragment;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;
import com.privenor.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Also receives the back callback from the category detail fragment, which onFragmentBack answers
 * by popping that fragment off the back stack.
 */
public class Vod2Activity extends ActivityBase implements View.OnClickListener,
VodCategoryDetailsFragment.OnCategoryFragmentBackListenner {

    private static String TAG = "Vod2Activity";
    /**
     * The column being shown. Its id keys every fetch, its title fills the header and its type
     * selects currentCase.
     */
    private ColumnBean mColumnBean;
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * The media grid sits inside the scroll view, and the pulling is handled by
     * pullToRefreshScrollView, not by the grid.
     */
    private GridViewInScrollView mPullToRefreshGridView;

    private VODBodyAdapter adapter;

    /**
     * Holds flowLayout, and reflushCubeColumn rebuilds it each time category data arrives.
     */
    private ViewGroup fltcube;

    /**********************************************************
     * Measure gridvew item size
     *********************************************************/
    private int mWidth = 0;
    /**
     * Cell size in pixels set by setDefaultSize. It stays 0 until that runs, so it must run before
     * the adapter inflates any cell.
     */
    private int mHeight = 0;

    /**
     * Categories for the tag flow. The getCubeData thread replaces the contents before it posts
     * MSG_SHOW_CATEGORY, and addHotItemView reads them on the UI thread.
     */
    private ArrayList<CategoryBean> datas = new ArrayList<>();

    /**
     * The next page to request. Pull-down sets it back to 0, and only the MSG_SHOW_MEDIA branch of
     * handler moves it forward.
     */
    private int mPageIndex = 0;
    /**
     * Created the first time loading(true) runs and reused by every later call.
     */
    private DialogProgress mDialogProgress = null;
    private static final String[] STRINGS_MODEL = {"HUAWEI NXT-CL00", "HUAWEI MT7-TL10"};

    /**
     * Backing list of the grid adapter, holding the pages in the order they were accepted.
     */
    ArrayList<MediaBean> medias = new ArrayList<>();
    private LinearLayout topBanner;
    /**
     * Rebuilt by innitTopbanner each time a non-empty recommendation list arrives.
     */
    private HomeImageViewPager imageViewPager = null;

    /**
     * Its arg1 carries the page number the result belongs to, so handler can drop late results.
     */
    private static final int MSG_SHOW_MEDIA = 1;
    protected static final int MSG_SHOW_MEDIA_NONE = -1;//没有更多数据
    protected static final int MSG_SHOW_MEDIA_ERROR = -2;//获取数据失败

    private static final int SHOW_HAS_DATA = 2;//有数据
    private ArrayList<RcmbItemBean> rcmbItemBeanList = new ArrayList<>();//推荐位数据
    /**
     * Tells handler to rebuild the tag flow from datas.
     */
    private static final int MSG_SHOW_CATEGORY = 3;
    private FlowLayout flowLayout;
    /**
     * Set once in onCreate and handed to each category detail fragment.
     */
    private MyApplication.CaseEnum currentCase;
    private FragmentManager fragmentManager;
    VodCategoryDetailsFragment categoryDetailsFragment;
    private FragmentTransaction fragmentTransaction;

    /**
     * Makes only the first accepted page scroll the view back to the top.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod2);
        BarUtils.setColorNoTranslucent(this, getResources().getColor(R.color.uhd_maincolor));
        Intent intent = getIntent();
        // The launching intent must carry a ColumnBean under the key columnbean, since every later
        // step reads mColumnBean.
        mColumnBean = (ColumnBean) intent.getExtras().getSerializable("columnbean");

        // Runs before initView so that the adapter created there sizes its cells with the real
        // width and not with 0.
        setDefaultSize();
        setCurrentCase(mColumnBean.getType());

        // The views and the adapter have to exist first, because the fetches that initData starts
        // report through handler into them.
        initView();
        initData();
        initListener();
    }

    /**
     * Clears fltcube before adding flowLayout again, because a view can have only one parent and
     * adding it a second time without removing it would throw.
     */
    private void reflushCubeColumn() {
        fltcube.removeAllViews();
        addHotItemView(flowLayout);
        fltcube.addView(flowLayout);
    }

    private void initView() {
        topBanner = (LinearLayout) findViewById(R.id.child_main_top_banner);
        fragmentManager = getSupportFragmentManager();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.right_search).setOnClickListener(this);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pfs);
        // Both pull directions start enabled. MSG_SHOW_MEDIA_NONE later narrows this to pull-down
        // only.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The list is cleared and the page reset before getMediaData runs, so the new
                // thread captures page 0. The categories are fetched again as well.
                medias.clear();
                mPageIndex = 0;
                getMediaData();

                getCubeData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for page mPageIndex, which handler already moved past the last page it
                // accepted.
                getMediaData();
            }
        });
        mPullToRefreshGridView = (GridViewInScrollView) findViewById(R.id.newest_gridview);

        TextView titleView = (TextView) findViewById(R.id.text);
        titleView.setText(mColumnBean.getTitle());

        fltcube = (ViewGroup) findViewById(R.id.flt_cube);
        flowLayout = new FlowLayout(this);
        // Three density-independent pixels turned into pixels. For example, density 2 gives 6 px.
        flowLayout.setVerticalSpacing((int) (getResources().getDisplayMetrics().density * 3));
        flowLayout.setHorizontalSpacing((int) (getResources().getDisplayMetrics().density * 3));
        // The adapter reads medias directly, so a change to medias appears once
        // notifyDataSetChanged is called.
        adapter = new VODBodyAdapter(this);
        mPullToRefreshGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts two separate threads, so the category and media results can arrive in either order.
     */
    private void initData() {
        getCubeData();
        getMediaData();
    }

    /**
     * Turns rcmbItemBeanList into ContentItems made of title, image1, an empty string, image2 and
     * value. It builds a new pager only when that list is non-empty, and otherwise leaves the
     * existing banner in place.
     */
    private void innitTopbanner() {
        List<ContentItem> data = new ArrayList<>();
        for (int i = 0; i < rcmbItemBeanList.size(); i++) {
            RcmbItemBean itemBean = rcmbItemBeanList.get(i);

            ContentItem contentItem = new ContentItem(itemBean.getTitle(),
                    itemBean.getImage1(), "", itemBean.getImage2(),
                    itemBean.getValue());
            data.add(contentItem);
        }
        if (data.size() > 0) {
            imageViewPager = new HomeImageViewPager(this, mClickListener,
                    ImageDisplayCfg.get());
            imageViewPager.mVRoot.setBackgroundColor(0);
            imageViewPager.setMoreLeftBold(true);
            imageViewPager.setTextColorMoreLeft(getResources().getColor(
                    R.color.home_column));
            imageViewPager.setTextColorMoreRight(getResources().getColor(
                    R.color.home_column));
            imageViewPager.setTextColorItem(Color.WHITE);
            imageViewPager
                    .setIndicatorBackgroundResource(R.drawable.selector_login_btn);
            imageViewPager.setIndicatorRadiusDp(4f, 4f, 4f, 4f);
            // The ARGB value 0xff00a9ff is an opaque blue. The expression 0xaaffffff & 0xaaffffff
            // equals 0xaaffffff, a white with alpha 0xaa, which is partly transparent.
            imageViewPager.setIndicatorColors(0xff00a9ff, 0xff00a9ff,
                    0xaaffffff & 0xaaffffff, 0xaaffffff & 0xaaffffff);
            imageViewPager.setIndicatorType(IndicatorType.graph);
            // The banner image takes the shorter screen side as its width and half of it as its
            // height. For example, a 1080×1920 screen gives 1080×540.
            int min = Math.min(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            imageViewPager.setImageSize(min, min / 2);
            imageViewPager.setIndicatorBackgroundResource(R.drawable.transparent);
            imageViewPager.setData(0, data, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Removing the old views first makes a second delivery replace the banner instead of
            // stacking another one below it.
            topBanner.removeAllViews();
            topBanner.addView(imageViewPager.getViewRoot(), lp);

            pullToRefreshScrollView.getRefreshableView().fullScroll(
                    ScrollView.FOCUS_UP);
        }

    }

    /**
     * Only type 2 items do anything. They become a MediaBean that opens in PlayerActivity, and
     * every other type is ignored.
     */
    public void processRcmbItemBean2(Activity activity,
                                     RcmbItemBean rcmbItemBean) {
        if (activity == null || rcmbItemBean == null) {
            return;
        }
        Log.i(TAG, "rcmbItemBean.getType() : " + rcmbItemBean.getType());
        switch (rcmbItemBean.getType()) {
            case 2:
                MediaBean mediaBean2 = new MediaBean();
                mediaBean2.setId(rcmbItemBean.getValue());
                mediaBean2.setImage(rcmbItemBean.getImage1());
                mediaBean2.setPoster(rcmbItemBean.getImage2());
                mediaBean2.setTitle(rcmbItemBean.getTitle());
                // Defaults used when the remark is missing or cannot be parsed.
                int columnidInt2 = 2;
                int metaInt2 = 1;
                // remark has the form "columnid=<int>&meta=<int>"
                String columnidMeta = rcmbItemBean.getRemark();
                Log.i(TAG, "columnidMeta = " + columnidMeta);
                try {
                    if (columnidMeta != null) {
                        // The parts are read by position and not by key, so the first part becomes
                        // the column id and the second the meta. For example, "columnid=7&meta=3"
                        // gives column 7 and meta 3.
                        String[] split = columnidMeta.split("&");
                        if (split != null && split.length > 1) {
                            String columnid = split[0];
                            String meta = split[1];
                            if (columnid != null && meta != null) {
                                String[] columnStr = columnid.split("=");
                                String[] metaStr = meta.split("=");
                                if (columnStr != null && columnStr.length > 1
                                        && metaStr != null
                                        && metaStr.length > 1) {
                                    String columnString = columnStr[1];
                                    String metaString = metaStr[1];
                                    if (columnString != null && metaString != null) {
                                        // If the column part parses but the meta part does not,
                                        // the NumberFormatException is caught after columnidInt2
                                        // has already changed. For example, "columnid=7&meta=x"
                                        // gives column 7 with meta still 1.
                                        columnidInt2 = Integer
                                                .parseInt(columnString);
                                        metaInt2 = Integer.parseInt(metaString);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaBean2.setColumnId(columnidInt2);
                mediaBean2.setMeta(metaInt2);
                Intent intent3 = new Intent(activity, PlayerActivity.class);
                intent3.putExtra("MediaBean", mediaBean2);
                activity.startActivity(intent3);

                break;
            default:
                break;
        }

    }

    /**
     * Loads the categories of this column on a new thread. A null result posts nothing, and an
     * exception posts the same error message that the media fetch uses.
     */
    private void getCubeData() {
        new Thread() {
            public void run() {
                try {
                    ArrayList<CategoryBean> categories = CategoryManager.get(mColumnBean.getId());
                    if (categories != null) {

                        datas.clear();
                        datas.addAll(categories);
                        handler.sendEmptyMessage(MSG_SHOW_CATEGORY);
                    }
                } catch (Exception e) {
                    Message msg = handler.obtainMessage(MSG_SHOW_MEDIA_ERROR);
                    handler.sendMessage(msg);
                }
            }

            ;
        }.start();
    }

    /**
     * Every call shows the progress dialog and starts a new thread. Each thread first fetches the
     * recommendation banner again and then fetches page mPageIndex of 21 items for this column.
     * The results come back to the UI thread through handler messages. Only the UI thread writes
     * to medias, when the handler receives a page, and the adapter reads it there too.
     */
    private void getMediaData() {
        loading(true);
        // The page is captured on the UI thread before the thread starts, so the result is tagged
        // with the page that was actually requested. handler drops it if a pull-down has reset
        // mPageIndex in the meantime.
        final int page = mPageIndex;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ArrayList<RcmbItemBean> list = RcmbManager
                            .getRcmbItemBeanList(mColumnBean.getId() + "");
                    Log.v("SHOW_HAS_DATA", "====" + list.size());
                    if (list != null && list.size() > 0) {
                        Message message = Message.obtain();
                        message.what = SHOW_HAS_DATA;
                        message.obj = list;
                        handler.sendMessage(message);
                    }

                    // Requests up to 21 items of the captured page, sorted by "sort", in the
                    // current language.
                    MediaListBean mbean = MediaDataUtil.get(mColumnBean.getId(), null,
                            0 + "",
                            null, null, null, null, null, null,
                            null, "sort", page, 21, Parameter.getLanguage());

                    // A null result or an empty list is reported as no more data.
                    if (mbean != null && mbean.getList().size() > 0) {
                        // The what, arg1, arg2, obj form of obtainMessage places the page number
                        // in arg1 and the list in obj.
                        Message msg = handler.obtainMessage(MSG_SHOW_MEDIA, page, 0, mbean.getList());
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler
                                .obtainMessage(MSG_SHOW_MEDIA_NONE);
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = handler.obtainMessage(MSG_SHOW_MEDIA_ERROR);
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * A grid tap passes the MediaBean at the tapped position to PlayerActivity under the key
     * MediaBean, the same key used for banner items.
     */
    private void initListener() {
        mPullToRefreshGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                                            View view, int position, long id) {
                        if (adapter != null) {
                            Intent intent = new Intent(Vod2Activity.this,
                                    PlayerActivity.class);
                            intent.putExtra("MediaBean", adapter.getItem(position));
                            startActivity(intent);
                        }

                    }
                });

    }

    /**
     * Back closes the activity, and the search icon opens SearchActivity on top of it.
     */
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
        }

    }

    /**
     * Builds one colored, clickable TextView for each category whose trimmed title is not empty.
     * The test uses the trimmed title, but the text shows the untrimmed one.
     */
    private void addHotItemView(FlowLayout gdvSearchHot) {
        if (datas != null) {
            gdvSearchHot.removeAllViews();
            for (int i = 0; i < datas.size(); i++) {
                if (!TextUtils.isEmpty(datas.get(i).getTitle().trim())) {
                    final CategoryBean categoryBean = datas.get(i);
                    TextView textView = new TextView(this);
                    textView.setText(datas.get(i).getTitle());
                    textView.setTextColor(Color.WHITE);
                    // Five density-independent pixels of padding on every side, converted to
                    // pixels.
                    int padding = (int) (5 * getResources().getDisplayMetrics().density);
                    textView.setPadding(padding, padding,
                            padding, padding);
                    textView.setGravity(Gravity.CENTER);
                    Random random = new Random();
                    // random
                    int tx = random.nextInt(205) + 20;
                    int ty = random.nextInt(205) + 20;
                    int tz = random.nextInt(205) + 20;
                    int nextInt = Color.argb(255, tx, ty, tz);
                    Drawable drawable = DrawableUtil.getShapeDrawable(nextInt,
                            (int) (getResources().getDisplayMetrics().density * 6));
                    // Clearing the 0x55 bits of the alpha byte turns 0xFF into 0xAA. The second
                    // drawable is therefore the same color at alpha 170 of 255, and both use a 6
                    // dp corner radius.
                    Drawable drawable2 = DrawableUtil.getShapeDrawable(nextInt
                                    & ~(0x55000000),
                            (int) (getResources().getDisplayMetrics().density * 6));
                    StateListDrawable stateListDrawable = DrawableUtil
                            .getStateListDrawable(drawable, drawable2);
                    textView.setBackgroundDrawable(stateListDrawable);

                    // The category is kept on the view and read back in the click handler, so the
                    // listener does not depend on the loop index.
                    textView.setTag(categoryBean);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CategoryBean categoryBean = (CategoryBean) v
                                    .getTag();
                            if (categoryDetailsFragment != null) {
                                categoryDetailsFragment = null;
                            }
                            // Each tap creates a new fragment that replaces the contents of
                            // second_menu_container. The fragment is put on the back stack so that
                            // onFragmentBack or the system back key can pop it.
                            VodCategoryDetailsFragment detailsFragment = new VodCategoryDetailsFragment(categoryBean,
                                    mColumnBean, mOnBackLisener, currentCase);
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.second_menu_container, detailsFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    });
                    gdvSearchHot.addView(textView);
                }
            }
        }
    }

    /**
     * Uses the holder pattern, where a HolderView stored in the view's tag lets a recycled cell
     * skip its lookups.
     */
    class VODBodyAdapter extends BaseAdapter {

        private Context context;

        public VODBodyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return medias.size();
        }

        @Override
        public MediaBean getItem(int position) {
            return medias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_vod_body2, null);
                holderView.imageParent = (RelativeLayout) convertView
                        .findViewById(R.id.image_parent);
                holderView.ivImg = (ImageView) convertView
                        .findViewById(R.id.iv_img);
                holderView.imageTag = (ImageView) convertView
                        .findViewById(R.id.image_tag);
                holderView.tvTitle = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holderView.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
                // Cell sizes are set only when a cell is inflated. A recycled cell keeps the sizes
                // it got then.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(mWidth, mHeight);
                holderView.imageParent.setLayoutParams(ll);
                LinearLayout.LayoutParams pp1 = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                holderView.tvTitle.setLayoutParams(pp1);
                holderView.tvNum.setVisibility(View.GONE);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            // set title tag
            if (MediaTag.Tags.containsKey(medias.get(position).getTag())) {
                holderView.imageTag.setImageResource(MediaTag.Tags.get(
                        medias.get(position).getTag()).intValue());
                holderView.imageTag.setVisibility(View.VISIBLE);
            } else {
                holderView.imageTag.setVisibility(View.GONE);
            }
            if (position < medias.size()) {
                holderView.tvTitle.setText(medias.get(position).getTitle());
                // The image loads asynchronously into the recycled ImageView with the VOD display
                // configuration.
                ImageLoader.getInstance().displayImage(medias.get(position).getImage(), holderView.ivImg,
                        MediaDisplayConfig.getVodConfig());
            }
            return convertView;
        }

        class HolderItem {
            @ViewInject(R.id.title)
            private AlwaysMarqueeTextView title;
        }

        class HolderView {
            ImageView ivImg;
            TextView tvTitle;
            TextView tvNum;
            RelativeLayout imageParent;
            ImageView imageTag;
        }
    }

    /**
     * Only onItemClick acts. It treats position as an index into rcmbItemBeanList and ignores any
     * position out of range.
     */
    private ClickListener mClickListener = new ClickListener() {

        @Override
        public void onPagerChanger(int index) {
        }

        @Override
        public void onMoreClick(int parentPosition) {
        }

        @Override
        public void onItemClick(int position, int pageIndex) {
            if (rcmbItemBeanList == null) {
                return;
            }
            if (position < rcmbItemBeanList.size()) {
                RcmbItemBean rcmbItemBean = rcmbItemBeanList.get(position);
                processRcmbItemBean2(Vod2Activity.this, rcmbItemBean);
            }
        }

        @Override
        public void onClick(int id) {
        }
    };

    /**
     * Shows or hides the single progress dialog. Any exception from creating, showing or
     * dismissing it is ignored.
     */
    private void loading(boolean isLoading) {
        try {
            if (isLoading) {
                if (mDialogProgress == null) {
                    mDialogProgress = DialogProgress.create(this, "", true,
                            true, R.anim.highlight_spinner, null);
                    mDialogProgress
                            .setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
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
            return;
        }
    }

    /**
     * Built as a field with no looper argument, so it is bound to the thread that constructs the
     * activity, the UI thread. All view and medias updates happen here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Ends the refresh, hides the dialog, shows a toast and switches to pull-down
                // only, so no further pull-up can request more pages.
                case MSG_SHOW_MEDIA_NONE:
                    pullToRefreshScrollView.onRefreshComplete();
                    loading(false);
                    Toast.makeText(Vod2Activity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    break;
                // Ends the refresh the same way but keeps the current pull mode, so the user can
                // try again in either direction.
                case MSG_SHOW_MEDIA_ERROR:
                    pullToRefreshScrollView.onRefreshComplete();
                    loading(false);
                    Toast.makeText(Vod2Activity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SHOW_CATEGORY:
                    reflushCubeColumn();
                    break;
                case MSG_SHOW_MEDIA:
                    // Drops a page that no longer matches mPageIndex. For example, a page 3 result
                    // that arrives after a pull-down has reset mPageIndex to 0 is discarded.
                    if (msg.arg1 != mPageIndex) {
                        break;
                    }
                    medias.addAll((List<MediaBean>) msg.obj);
                    loading(false);
                    pullToRefreshScrollView.onRefreshComplete();
                    if (medias.size() == 0) {
                        SWToast.getToast().toast(R.string.vod_get_fail, true);
                        return;
                    }
                    adapter.notifyDataSetChanged();


                    if (isFirst) {
                        isFirst = false;
                        pullToRefreshScrollView.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
                    }

                    // The page counter moves forward only after a page actually arrives, so each
                    // successful load-more step raises mPageIndex by one.
                    mPageIndex++;


                    break;
                // getMediaData sends this on every call, including load-more, so the banner is
                // rebuilt on each page fetch that returns recommendations.
                case SHOW_HAS_DATA:

                    ArrayList<RcmbItemBean> data = (ArrayList<RcmbItemBean>) msg.obj;
                    if (data != null && data.size() > 0) {
                        rcmbItemBeanList = data;
                        innitTopbanner();
                    }

                    Log.v("SHOW_HAS_DATA", "====" + data.size());
                    break;
            }
        }
    };

    private MediaBean mediaBean = null;

    /**
     * Each cell gets a third of the screen width after subtracting 14 px twice and the spacing
     * twice, and its height is 3/2 of its width. For example, a 1080 px screen with a spacing of
     * 10 gives (1080 - 28 - 20) / 3 = 344 wide and 516 high, using integer division.
     */
    public void setDefaultSize() {
        int hs = getResources().getDimensionPixelSize(
                R.dimen.home_media_gdv_spacing_horizontal);
        mWidth = DisplayUtil.getScreenWidth(this);
        mWidth = (mWidth - 14 - 14 - hs * 2) / 3;
        mHeight = mWidth * 3 / 2;
    }

    /**
     * Given to each category detail fragment, and its back click closes the whole activity, not
     * just the fragment.
     */
    private FragmentVOD.OnBackLisener mOnBackLisener = new FragmentVOD.OnBackLisener() {

        @Override
        public void OnBackClicked() {
            finish();
        }
    };

    /**
     * Maps A to E, ignoring case, to the matching case. Any other value, including null, falls
     * back to CaseA.
     */
    private void setCurrentCase(String columnType) {
        Log.i("TYPE", "columnType " + columnType);
        if ("A".equalsIgnoreCase(columnType)) {
            currentCase = MyApplication.CaseEnum.CaseA;
        } else if ("B".equalsIgnoreCase(columnType)) {
            currentCase = MyApplication.CaseEnum.CaseB;
        } else if ("C".equalsIgnoreCase(columnType)) {
            currentCase = MyApplication.CaseEnum.CaseC;
        } else if ("D".equalsIgnoreCase(columnType)) {
            currentCase = MyApplication.CaseEnum.CaseD;
        } else if ("E".equalsIgnoreCase(columnType)) {
            currentCase = MyApplication.CaseEnum.CaseE;
        } else {
            currentCase = MyApplication.CaseEnum.CaseA;
        }
    }

    /**
     * Pops the top entry of the back stack, which is the detail fragment that the last tag tap
     * added.
     */
    @Override
    public void onFragmentBack() {
        fragmentManager.popBackStack();
    }
}
