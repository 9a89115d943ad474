/*
 * Shows one category's media in a three-column pull-to-refresh grid under a header image and an
 * underlined description, and opens the player when a cell is tapped. onCreate reads the category
 * and column id from the intent, then initView sizes and wires the views, and GetSpecialMediaTask
 * loads the header bitmap and one page of media off the UI thread. The bitmap reaches its view
 * through the handler, and the page is merged into the shared mediaBeans list in onPostExecute.
 * For column 29 the activity also fetches banner JSON over HTTP, converts it to RcmbItemBean items
 * and builds a pager whose taps go to processRcmbItemBean2. mGetting and mPageIndex coordinate
 * paging between refresh gestures and the task.
 */
package com.privenor.fram;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.BarUtils;
import com.base.util.DisplayUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.RcmbItemBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.quabera.main.ui.WebBannerActivity;
import com.quabera.ui.home.HomeImageViewPager;
import com.quabera.ui.home.ImageDisplayCfg;
import com.quabera.ui.home.PlayerActivity;
import com.quabera.ui.util.ClickListener;
import com.quabera.ui.util.ContentItem;
import com.quabera.ui.util.IndicatorType;
import com.privenor.adapter.MediaListAdapter;
import com.privenor.fram.kpbean.KpBannerBean;
import com.privenor.fram.kpbean.KpBannerItemBean;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class SpecialTopicDetailActivity extends FragmentActivity {
    private static final String TAG = "SpecialTopicDetailActivity";
    private PullToRefreshGridView mPullToRefreshGridView;
    private GridView gvCategory;
    private CategoryBean categoryBean;
    private MediaListAdapter mediaListAdapter;
    /**
     * Set in the task's onPreExecute and cleared in onPostExecute; the refresh listeners start no
     * new load while it is true.
     */
    private boolean mGetting = false;
    /**
     * Zero-based page passed to MediaDataUtil.get; page 0 replaces the grid contents, higher pages
     * are appended.
     */
    private int mPageIndex = 0;
    /**
     * Also used to detect the last page: a page shorter than this disables pull-up loading.
     */
    private static final int PAGESIZE = 60;
    /**
     * Same list instance the adapter draws from; it is changed only in onPostExecute on the UI
     * thread, and the grid click reads it by position.
     */
    private ArrayList<MediaBean> mediaBeans = new ArrayList<MediaBean>();
    private int colmunId;
    private int caseMargin;
    private int spacing;
    /**
     * mWidth and mHeight are the grid cell size and mScreenWidth the full screen width, all set by
     * setSize, which must run before any view is sized.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private int mScreenWidth = 0;
    private ImageView specialImage;
    private TextView decriptionTv;
    /**
     * Written by the background task, shown through handler message 1 and recycled in onDestroy.
     */
    private Bitmap bitmap;
    private ImageView imageBack;
    private RelativeLayout imageLayout;
    //banner
    protected static final int SHOW_BANNER_DATA = 11;
    private RelativeLayout rltBanner;
    private HomeImageViewPager imageViewPager = null;
    /**
     * Replaced by the handler when banner data arrives; the pager click listener indexes into it.
     */
    private ArrayList<RcmbItemBean> rcmbItemBeanList = new ArrayList<RcmbItemBean>();

    /**
     * Clears the ImageView before recycling so the view never draws a recycled bitmap.
     */
    protected void onDestroy() {
        Log.i(TAG, "-----------onDestroy------");
        if (bitmap != null && !bitmap.isRecycled()) {
            specialImage.setImageBitmap(null);
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    };
    
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on the UI thread; this lets the background task and the HTTP callback update views
     * through it. Message 1 shows the loaded header bitmap.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                specialImage.setImageBitmap(bitmap);
                break;
            case SHOW_BANNER_DATA:
                ArrayList<RcmbItemBean> tempRcmbItemBeanList = (ArrayList<RcmbItemBean>) msg.obj;
                if (tempRcmbItemBeanList != null && tempRcmbItemBeanList.size() > 0) {
                    // The list is replaced only when it is non-empty, so an empty result keeps the
                    // current banner.
                    rcmbItemBeanList = tempRcmbItemBeanList;
                    innitTopbanner();
                }
                Log.v("SHOW_HAS_DATA", "====" + tempRcmbItemBeanList.size());
                break;
            }
        }
    };
    /**
     * Only item clicks act; the position is bounds-checked because the list may have been replaced
     * since the pager was built.
     */
    private ClickListener mClickListener = new ClickListener() {
        @Override
        public void onPagerChanger(int index) {}

        @Override
        public void onMoreClick(int parentPosition) {}

        @Override
        public void onItemClick(int position, int parentPosition) {
            if(rcmbItemBeanList != null && position < rcmbItemBeanList.size()){
                processRcmbItemBean2(SpecialTopicDetailActivity.this, rcmbItemBeanList.get(position));
            }
        }

        @Override
        public void onClick(int id) {}
    };

    /**
     * The order matters: the intent extras must be read before initView, which dereferences
     * categoryBean and checks colmunId, and getMedia must run after the adapter exists. colmunId
     * defaults to 0 when the extra is absent.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_topic);
        Log.i(TAG, "=====oncreate=====");
        categoryBean = (CategoryBean) getIntent().getSerializableExtra("CategoryBean");
        colmunId = getIntent().getIntExtra("colmunId", 0);
        initView();
        getMedia();
    }

    private void initView() {
        // Must come first: the layout params and the adapter below use mScreenWidth, mWidth and
        // mHeight.
        setSize();
        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        imageBack = (ImageView) findViewById(R.id.back_left);
        imageBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rltBanner = (RelativeLayout) findViewById(R.id.rlt_banner);

        mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.media_list_gv);
        gvCategory = mPullToRefreshGridView.getRefreshableView();
        specialImage = (ImageView) findViewById(R.id.detail_image);
        decriptionTv = (TextView) findViewById(R.id.special_description);
        // The header box is screen width by half of it, e.g. 1080 gives 1080x540, matching the
        // ImageSize requested in doInBackground.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mScreenWidth, mScreenWidth/2);
        imageLayout.setLayoutParams(lp);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
                RelativeLayout.LayoutParams.MATCH_PARENT);
        specialImage.setLayoutParams(rlp);
        // The description is wrapped in u tags so Html.fromHtml renders it underlined.
        decriptionTv.setText(Html.fromHtml("<u>"+categoryBean.getDesc()+"</u>"));
        mediaListAdapter = new MediaListAdapter(this, mediaBeans, mWidth, mHeight);
        mPullToRefreshGridView.setAdapter(mediaListAdapter);
        mPullToRefreshGridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The index goes straight into mediaBeans because that list is the adapter's data.
                MediaBean mediaBean = mediaBeans.get(index);
                Intent intent = new Intent(SpecialTopicDetailActivity.this, PlayerActivity.class);
                intent.putExtra("MediaBean", mediaBean);
                startActivity(intent);
            }
        });
        mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The page is reset even while a load is running, so the next load started will
                // fetch page 0.
                mPageIndex = 0;
                if (!mGetting) {
                    getMedia();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The page advances only when no load is running, so a pull-up during a load does
                // not skip a page.
                if (!mGetting) {
                    mPageIndex++;
                    getMedia();
                }
            }
        });
        
        // The divider is hidden by default and shown again only for column 29 when a title is
        // present.
        View up_line = findViewById(R.id.up_line);
        up_line.setVisibility(View.GONE);
        // Column 29 shows a title bar and a banner instead of the default header
        if (colmunId == 29) {
            BarUtils.setColorNoTranslucent(this, getResources().getColor(R.color.uhd_maincolor));
            
            // Hides the default header and back button and shows the banner container instead.
            findViewById(R.id.rlt_lead).setVisibility(View.GONE);
            imageBack.setVisibility(View.GONE);
            rltBanner.setVisibility(View.VISIBLE);
            if (categoryBean != null && !TextUtils.isEmpty(categoryBean.getTitle())) {
                TextView titleTv = (TextView) findViewById(R.id.text);
                titleTv.setText(categoryBean.getTitle());
                
                up_line.setVisibility(View.VISIBLE);

                findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            // The banner is requested whether or not a title was set.
            getBannerData();
        }
    }

    /**
     * Builds a GET URL from the SoapClient host, the "epg" parameter, the category id, the column
     * id and the token, then sends it with HttpUtils. Every exception is swallowed and onFailure
     * does nothing, so on any error nothing is posted and rltBanner keeps whatever it already
     * holds.
     */
    private void getBannerData() {
        try{
            String url1 = "http://" + SoapClient.getEpgs() + "/epgs/" + Parameter.get("epg") + "/" 
                    + "category/scroll?categoryid="+categoryBean.getId()+"&columnid="+colmunId+"&token="+SoapClient.getEpgsToken();
            Log.v(TAG,"-科普轮播图："+url1);
            HttpUtils http1 = new HttpUtils();
            http1.send(HttpRequest.HttpMethod.GET,
                    url1,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {}
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {}
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try{
                                Log.v(TAG,"---onsuccess banner: "+" "+responseInfo.result);
                                Gson gson = new Gson();
                                // The item list arrives as a JSON string inside the outer JSON, so
                                // it is parsed a second time into KpBannerItemBean objects.
                                KpBannerBean kpBannerBean = gson.fromJson(responseInfo.result, KpBannerBean.class);
                                String imageList = kpBannerBean.getImageListJson();
                                KpBannerItemBean[] kpBannerItemBeans = gson.fromJson(imageList, KpBannerItemBean[].class);
                                ArrayList<RcmbItemBean> rcmbItemBeanList = new ArrayList<RcmbItemBean>();
                                for(int i = 0; i < kpBannerItemBeans.length; i++){
                                    KpBannerItemBean kpBannerItemBean = kpBannerItemBeans[i];
                                    int type;
                                    // Type id "1" maps to 2, "2" maps to 4 and any other value to
                                    // 3; processRcmbItemBean2 later compares this number with the
                                    // RcmbItemBean type constants.
                                    if("1".equals(kpBannerItemBean.getTypeId())){
                                        type = 2;//内部区
                                    }else if("2".equals(kpBannerItemBean.getTypeId())){
                                        type = 4;//外部链接
                                    }else{
                                        type = 3;
                                    }
                                    // The title is left empty, so banner items carry no caption.
                                    String title = "";
                                    String value = kpBannerItemBean.getExtend();
                                    String image1 = kpBannerItemBean.getContent();
                                    // Both images use the same content value.
                                    String image2 = kpBannerItemBean.getContent();
                                    // remark format: columnid=<id>&meta=<meta>&mediaId=<mediaId>
                                    String remark = "columnid="+kpBannerItemBean.getColumnId()+"&meta="+kpBannerItemBean.getMetaId()+"&mediaId="+kpBannerItemBean.getExtend();
                                    // For example column 5, meta 3 and extend 77 give the remark
                                    // "columnid=5&meta=3&mediaId=77", which processRcmbItemBean2
                                    // splits back apart.
                                    RcmbItemBean rcmbItemBean = new RcmbItemBean(type, title, value, image1, image2,remark);
                                    rcmbItemBeanList.add(rcmbItemBean);
                                }
                                // Only a non-empty list is posted, so an empty response never
                                // clears an existing banner.
                                if(rcmbItemBeanList != null && rcmbItemBeanList.size() > 0){
                                    Message msg = Message.obtain();
                                    msg.what = SHOW_BANNER_DATA;
                                    msg.obj = rcmbItemBeanList;
                                    handler.sendMessage(msg);
                                }
                            }catch(Exception e){
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {}
                    });
        }catch(Exception e){}
    }
    
    /**
     * Each call creates a new task on the shared thread pool; the mGetting guard lives in the
     * refresh listeners, not here, so the onCreate call always starts a load.
     */
    private void getMedia() {
        new GetSpecialMediaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Converts each RcmbItemBean to a ContentItem of title, image1, an empty string, image2 and
     * value, then builds and styles a HomeImageViewPager. Nothing is built when the list is empty.
     */
    private void innitTopbanner(){
        List<ContentItem> data = new ArrayList<ContentItem>();
        for(int i = 0; i < rcmbItemBeanList.size(); i++){
            RcmbItemBean rcmbItemBean = rcmbItemBeanList.get(i);
            ContentItem contentItem = new ContentItem(rcmbItemBean.getTitle(), rcmbItemBean.getImage1(), "", rcmbItemBean.getImage2(), rcmbItemBean.getValue());
            data.add(contentItem);
        }
        if(data.size() > 0){
            imageViewPager = new HomeImageViewPager(this, mClickListener, ImageDisplayCfg.get());
            imageViewPager.mVRoot.setBackgroundColor(0x00000000);
            imageViewPager.setMoreLeftBold(true);
            imageViewPager.setTextColorMoreLeft(getResources().getColor(R.color.home_column));
            imageViewPager.setTextColorMoreRight(getResources().getColor(R.color.home_column));
            imageViewPager.setTextColorItem(0xFFFFFFFF);
            imageViewPager.setIndicatorBackgroundResource(R.drawable.selector_login_btn);
            imageViewPager.setIndicatorRadiusDp(4, 4, 4, 4);
            imageViewPager.setIndicatorColors(0xFF00A9FF, 0xFF00A9FF, 0xAAFFFFFF, 0xAAFFFFFF);
            imageViewPager.setIndicatorType(IndicatorType.graph);
            // The shorter screen side is used so the banner size does not depend on orientation,
            // e.g. a 1080x1920 screen gives a 1080x540 image.
            int w = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            imageViewPager.setImageSize(w, w/2);
            imageViewPager.setIndicatorBackgroundResource(R.drawable.transparent);
            imageViewPager.setData(0, data, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Existing children are removed first, so a second banner result replaces the pager
            // instead of stacking another one.
            rltBanner.removeAllViews();
            rltBanner.addView(imageViewPager.getViewRoot(), params);
        }
    }
    
    /**
     * mBeans carries the page fetched in doInBackground to onPostExecute; each task instance
     * starts with it null.
     */
    private class GetSpecialMediaTask extends AsyncTask<Void, Void, String> {
        private ArrayList<MediaBean> mBeans;

        protected void onPreExecute() {
            Log.i(TAG, "GetSpecialMediaTask start......");
            mGetting = true;
            super.onPreExecute();
        }

        protected void onPostExecute(String result) {
            // When the activity is finishing no views are touched and mGetting stays set.
            if (!isFinishing()) {
                mGetting = false;
                // "0" marks a completed fetch. "null" means the service returned a list object
                // with no list, and then the data, the refresh state and the mode are all left
                // unchanged.
                if ("0".equals(result)) {
                    if (mBeans != null) {
                        // Page 0 replaces the contents, so a pull-down refresh does not duplicate
                        // items; later pages are appended.
                        if (mPageIndex == 0) {
                            mediaBeans.clear();
                        }
                        mediaBeans.addAll(mBeans);
                        Log.i(TAG, "mediaBeans size: " + mediaBeans.size());
                    }
                    mPullToRefreshGridView.onRefreshComplete();
                    // A short page ends paging, e.g. 45 items (fewer than 60) leave only
                    // pull-down, while a full 60 enables both directions. A null mBeans also
                    // leaves both enabled.
                    if (mBeans != null && PAGESIZE > mBeans.size()) {
                        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
                // Runs even when the fetch did not complete, as long as the activity is not
                // finishing.
                mediaListAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }

        /**
         * Runs on a worker thread. loadImageSync blocks until the header image is loaded, and the
         * header is reloaded on every page load. The view update is posted as message 1 instead of
         * being done here. When MediaDataUtil.get returns null the task still reports "0" with
         * mBeans null, so nothing is merged.
         */
        protected String doInBackground(Void... params) {
            ImageSize mImageSize = new ImageSize(mScreenWidth, mScreenWidth / 2);
            bitmap = ImageLoader.getInstance().loadImageSync(categoryBean.getImage(), mImageSize, MediaDisplayConfig.getVodConfig());
            if (bitmap != null) {
                handler.sendEmptyMessage(1);
            }
            // Fetches the page of the category sorted by "sort", reading mPageIndex at the moment
            // the task runs, so a change made after execute is still seen here.
            MediaListBean mediaListBean = MediaDataUtil.get(colmunId, null, "" + categoryBean.getId(), null, null, null,
                    null, null, null, null, "sort", mPageIndex, PAGESIZE, Parameter.getLanguage());
            if (mediaListBean != null) {
                mBeans = mediaListBean.getList();
                if (mBeans == null) {
                    return "null";
                }
                Log.i(TAG, "mBeans size: " + mBeans.size());
            }
            return "0";
        }
    }

    /**
     * Opens the target of a banner item. Media items start PlayerActivity with a MediaBean built
     * from the item and its parsed remark, web items open WebBannerActivity with the item's value
     * as URL, and any other type or a null argument does nothing.
     */
    public void processRcmbItemBean2(Activity activity, RcmbItemBean rcmbItemBean) {
        if (activity == null || rcmbItemBean == null) {
            return;
        }
        Log.i(TAG, "rcmbItemBean.getType() : " + rcmbItemBean.getType());
        switch (rcmbItemBean.getType()) {
        case RcmbItemBean.RCMBITEM_TYPE_MEDIA://内部区
            MediaBean mediaBean = new MediaBean();
            mediaBean.setId(rcmbItemBean.getValue());
            mediaBean.setImage(rcmbItemBean.getImage1());
            mediaBean.setPoster(rcmbItemBean.getImage2());
            mediaBean.setTitle(rcmbItemBean.getTitle());
            String columnidMeta = rcmbItemBean.getRemark();
            Log.i(TAG, "columnidMeta = " + columnidMeta);
            // remark format: columnid=<id>&meta=<meta>&mediaId=<mediaId>
            int columnidInt = 2;
            int metaInt = 1;
            if (columnidMeta != null) {
                try {
                    // For example "columnid=5&meta=3&mediaId=77" splits into three parts; their
                    // "=" halves yield columnidInt 5 and metaInt 3. Any exception stops parsing
                    // and keeps the values assigned so far.
                    String[] split = columnidMeta.split("&");
                    if (split != null && split.length > 1) {
                        String columnid = split[0];
                        String meta = split[1];
                        String mediaId = split[2];
                        if (columnid != null && meta != null) {
                            String[] columnidsplit = columnid.split("=");
                            String[] metasplit = meta.split("=");
                            if (columnidsplit != null && columnidsplit.length > 1 &&
                                    metasplit != null && metasplit.length > 1) {
                                String columnidString = columnidsplit[1];
                                String metaas = metasplit[1];
                                if (columnidString != null && metaas != null) {
                                    columnidInt = Integer.parseInt(columnidString);
                                    metaInt = Integer.parseInt(metaas);
                                }
                            }
                            
                        }

                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
            mediaBean.setColumnId(columnidInt);
            // Column 1 always gets meta 0, whatever the remark says.
            if (columnidInt == 1) {
                mediaBean.setMeta(0);
            } else {
                mediaBean.setMeta(metaInt);
            }
            Intent intent = new Intent(activity, PlayerActivity.class);
            intent.putExtra("MediaBean", mediaBean);
            activity.startActivity(intent);
            break;
        case RcmbItemBean.RCMBITEM_TYPE_WEB://外部区
            Intent intent1 = new Intent(activity, WebBannerActivity.class);
            // For web items the value is the item's extend field from the banner JSON, used here
            // as the page URL.
            intent1.putExtra("web_url", rcmbItemBean.getValue());
            activity.startActivity(intent1);
            break;
        default:
            break;
        }
    }
    
    /**
     * Derives the cell size for a three-column grid from the screen width and the horizontal
     * spacing dimension. For example a width of 1080 with hs 10 gives (1080 - 14 - 14 - 20) / 3 =
     * 344 px wide and 344 * 4 / 3 = 458 px high, with integer division at each step. The full
     * width is saved in mScreenWidth before mWidth is overwritten.
     */
    public void setSize(){
        int hs = getResources().getDimensionPixelSize(R.dimen.home_media_gdv_spacing_horizontal);
        caseMargin = getResources().getDimensionPixelSize(R.dimen.meida_list_left_padding);
        spacing = getResources().getDimensionPixelSize(R.dimen.meida_list_spacing);
        mWidth = DisplayUtil.getScreenWidth(this);
        mScreenWidth = mWidth;
        mWidth = (mWidth - 14 - 14 - 2*hs)/3;
        mHeight = mWidth * 4 / 3;
    }
}
