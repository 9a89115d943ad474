/*
 * Builds the download picker shown inside a popup for one media item, picking its layout from the
 * bean's meta value. Meta 1 gets a three-row quality list where a tap queues the whole film at
 * once; meta 2 gets a four-column episode grid; meta 3 or 4 gets an episode list. In the episode
 * layouts, taps toggle serial numbers in a pending selection, and the footer buttons select all or
 * confirm. Confirm turns each pending serial into a UrlBean at the current quality and hands the
 * beans to DownloadManager. getListDownloading rereads the serials already queued and keeps them
 * apart from the pending ones, and checkBtn redraws the footer after every change.
 */
package com.quabera.ui.download;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownloadManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.QualityPopup;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DownloadView {
    private static final String TAG = "DownloadView";
    /**
     * Root inflated from activity_download. initView creates it once and getView returns it.
     * checkBtn only acts once it is non-null.
     */
    private View mVRoot = null;
    private Context mContext = null;
    /**
     * Media being offered. Its getMeta value picks the layout, and setData compares its id to
     * decide whether to reset state.
     */
    private MediaBean mBean = null;

    /** 背景popupWindow **/
    private PopupWindow mPopupWindow = null;
    /**
     * Anchor for the quality popup, which is placed at its top right, offset down by the header
     * height.
     */
    private View mViewParent = null;
    /** 显示布局 **/
    private View mContenView = null;

    /**
     * Only the adapter matching the meta value is created, so the others stay null and shared code
     * checks each one before use.
     */
    private GroupAdapter mGroupAdapter = null;
    private ProgramsAdapter mProgramsAdapter = null;
    /** 电影 **/
    private FilmAdapter mFilmAdapter = null;
    /** 电影是否被加入下载列表中 **/
    private boolean mDownloadAdded = false;

    private GridView mGridView;
    private ListView mListView;

    /** 数据 **/
    private DetailProvider mProvider = null;
    /** 已下载或正在下载的剧集列表 **/
    private List<Integer> mListDownloading = new ArrayList<Integer>();
    /** 用户选择的待下载剧集列表 **/
    private List<Integer> mListSerialsToAdd = new ArrayList<Integer>();

    /**
     * Filled by ViewUtils.inject in initView from the root layout; the chosen content view is
     * added to it.
     */
    @ViewInject(R.id.content)
    private LinearLayout mLinearLayout;

    // 清晰度
    private QualityPopup mQualityPopup = null;
    private TextView mTvDefinition;
    /**
     * Quality code passed to DetailUtil.getUrlBean on confirm. The constructor replaces the
     * default with Parameter.getQuality, and the popup's choice replaces it again when the popup
     * closes.
     */
    private int mQuality = 3;
    /**
     * Qualities offered by the popup, as given to the constructor.
     */
    private int[] mQualityList;

    /**
     * These header and footer views are found only in the episode layouts. For meta 1 they stay
     * null, which turns checkBtn into a no-op.
     */
    private TextView mTvAll;
    private TextView mTvOk;
    private ImageView mImageArrow;

    /**
     * The fields are assigned before initView because it reads mBean, mViewParent, mQuality and
     * mQualityList while building the views.
     */
    public DownloadView(Context context, MediaBean bean, PopupWindow window, View viewParent, int[] qualitylist) {
        mContext = context;
        mBean = bean;
        mPopupWindow = window;
        mViewParent = viewParent;
        mProvider = new DetailProvider();
        mQuality = Parameter.getQuality();
        mQualityList = qualitylist;
        initView();
    }

    /**
     * Swaps in new detail data and forwards it to whichever adapters exist. A null provider is
     * ignored and the current one is kept.
     */
    public void setProvider(DetailProvider provider) {
        if (provider != null) {
            mProvider = provider;
            if (mGroupAdapter != null) {
                mGroupAdapter.setProvider(mProvider);
            }
            if (mProgramsAdapter != null) {
                mProgramsAdapter.setProvider(mProvider);
            }
            if (mFilmAdapter != null) {
                mFilmAdapter.setProvider(mProvider);
            }
        }
    }

    /**
     * The null check on mVRoot means inflation and wiring happen only once. After the meta switch,
     * the method reloads the queued serials and redraws the footer.
     */
    private void initView() {
        if (mVRoot == null) {
            mVRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_download, null);
            ViewUtils.inject(this, mVRoot);
            // Both dimensions are read as pixel sizes: the header height becomes the popup's
            // vertical offset and the list width becomes its width.
            int headerHeight = (int) mVRoot.getResources().getDimension(R.dimen.download_header_height);
            int popupWidth = (int) mVRoot.getResources().getDimension(R.dimen.download_listview_width);
            mQualityPopup = new QualityPopup(mViewParent, Gravity.RIGHT | Gravity.TOP, 0, headerHeight, popupWidth);
            // However the quality popup closes, its chosen quality becomes mQuality, so later
            // confirms download at that quality; the arrow is also turned back down.
            mQualityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mQuality = mQualityPopup.getQuality();
                    mTvDefinition.setText(QualityPopup.getStringByQuality(mQuality));
                    mImageArrow.setImageResource(R.drawable.homesetting_icon_down);
                }
            });
            Log.i(TAG, "mQualityList : " + Arrays.toString(mQualityList));
            Log.i(TAG, "mQuality : " + mQuality);
            mQualityPopup.setQualitys(mQualityList, mQuality);
            switch (mBean.getMeta()) {
                case 1:
                    mContenView = LayoutInflater.from(mContext).inflate(R.layout.download_popup_list, null);
                    mContenView.findViewById(R.id.dl_header_image_popup).setVisibility(View.GONE);
                    mContenView.findViewById(R.id.dl_header_text_popup).setVisibility(View.GONE);
                    mListView = (ListView) mContenView.findViewById(R.id.dl_popup_list);
                    // Labels go from best to lowest, so row 0 is quality 3, row 1 is quality 2 and
                    // row 2 is quality 1.
                    mList.add(mContext.getResources().getString(R.string.quality_3));
                    mList.add(mContext.getResources().getString(R.string.quality_2));
                    mList.add(mContext.getResources().getString(R.string.quality_1));
                    int qualityPos = 0;
                    // Maps the stored quality to its row under that ordering: quality 1 gives row
                    // 2, 2 gives row 1, and 3 gives row 0. Any other value leaves row 0
                    // highlighted.
                    switch (Parameter.getQuality()) {
                        case 1:
                            qualityPos = 2;
                            break;
                        case 2:
                            qualityPos = 1;
                            break;
                        case 3:
                            qualityPos = 0;
                            break;
                        default:
                            break;
                    }
                    mFilmAdapter = new FilmAdapter(mList, mContext, mDownloadAdded, qualityPos);
                    mListView.setAdapter(mFilmAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            // While no URLs are loaded, the tap only shows a toast and the popup
                            // stays open.
                            if (mProvider.urlBeanList.size() == 0) {
                                SWToast.getToast().toast(R.string.download_getting_detail, false);
                            } else {
                                // A film is queued at most once. The flag is set before the
                                // download starts, so a second tap only shows a toast.
                                if (mDownloadAdded == false) {
                                    mDownloadAdded = true;
                                    // 列表位置对应的清晰度
                                    int selected;
                                    // Inverse of the row mapping above: row 0 gives quality 3, row
                                    // 1 gives 2, and row 2 gives 1.
                                    switch (position) {
                                        case 0:
                                            selected = 3;
                                            break;
                                        case 1:
                                            selected = 2;
                                            break;
                                        case 2:
                                            selected = 1;
                                            break;
                                        default:
                                            selected = 3;
                                            break;
                                    }
                                    mFilmAdapter.setQualityPos(position);
                                    mFilmAdapter.setSelected(mDownloadAdded);
                                    List<UrlBean> list = new ArrayList<UrlBean>();
                                    // Keeps only the first URL whose quality equals the chosen
                                    // one.
                                    for (int i = 0; i < mProvider.urlBeanList.size(); i++) {
                                        if (selected == mProvider.urlBeanList.get(i).getQuality()) {
                                            list.add(mProvider.urlBeanList.get(i));
                                            break;
                                        }
                                    }
                                    
                                    // If no URL has the chosen quality, the first URL is used so
                                    // the download still starts. For example, choosing quality 1
                                    // when only a quality 3 URL exists queues that quality 3 URL.
                                    if(list.size() == 0){
                                      list.add(mProvider.urlBeanList.get(0));  
                                    }
                                    DownloadManager.getInstance().downloadMedia(mBean, list);
                                } else {
                                    SWToast.getToast().toast(R.string.download_selected_downloaded, false);
                                }
                                // Reached after either a download or the toast, so the popup
                                // closes in both cases.
                                mPopupWindow.dismiss();
                            }
                        }
                    });
                    break;
                case 3:
                case 4:
                    // Episode list layout: the header's image, text and delete views are hidden,
                    // leaving the quality selector. The four clickable views all share
                    // mClickListener.
                    mContenView = LayoutInflater.from(mContext).inflate(R.layout.download_group, null);
                    mContenView.findViewById(R.id.dl_header_image).setVisibility(View.GONE);
                    mContenView.findViewById(R.id.dl_header_text).setVisibility(View.GONE);
                    mContenView.findViewById(R.id.dl_header_delete).setVisibility(View.GONE);
                    mImageArrow = (ImageView) mContenView.findViewById(R.id.dl_header_arrow);
                    mTvDefinition = (TextView) mContenView.findViewById(R.id.dl_header_definition);
                    mTvDefinition.setText(QualityPopup.getStringByQuality(mQuality));
                    mTvAll = (TextView) mContenView.findViewById(R.id.dl_footer_all);
                    mTvOk = (TextView) mContenView.findViewById(R.id.dl_footer_ok);
                    mImageArrow.setOnClickListener(mClickListener);
                    mTvDefinition.setOnClickListener(mClickListener);
                    mTvAll.setOnClickListener(mClickListener);
                    mTvOk.setOnClickListener(mClickListener);
                    // Draws the footer for an empty selection before any row is tapped.
                    checkBtn();
                    mListView = (ListView) mContenView.findViewById(R.id.dl_group_list);
                    mGroupAdapter = new GroupAdapter(mContext, mBean);
                    mListView.setAdapter(mGroupAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The row's serial is read from serialList, as GroupAdapter does.
                            int serial = mProvider.serialList.get(position);
                            // A serial that is already queued can't be selected; tapping it only
                            // shows a toast.
                            if (!mListDownloading.contains(serial)) {
                                // Otherwise the tap toggles the serial, so a second tap on the
                                // same row removes it from the pending list.
                                if (mListSerialsToAdd.contains(serial)) {
                                    // An iterator is used because List.remove(int) would remove by
                                    // index rather than by value. It also drops every copy of the
                                    // serial.
                                    Iterator<Integer> iterator = mListSerialsToAdd.iterator();
                                    while (iterator.hasNext()) {
                                        Integer data = iterator.next();
                                        if (serial == (data.intValue())) {
                                            iterator.remove();
                                        }
                                    }
                                } else {
                                    mListSerialsToAdd.add(serial);
                                }
                                // After each toggle the adapter gets the pending list and the
                                // footer count is redrawn.
                                mGroupAdapter.setSelected(mListSerialsToAdd);
                                checkBtn();
                            } else {
                                SWToast.getToast().toast(
                                        mContext.getResources().getString(R.string.download_selected_downloaded),
                                        false);
                            }
                        }
                    });
                    // Hands the list over before it is filled. getListDownloading later clears and
                    // refills this same list object rather than replacing it.
                    mGroupAdapter.setDownloading(mListDownloading);
                    mGroupAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Grid layout for meta 2, with the same header and footer wiring as the list
                    // layout.
                    mContenView = LayoutInflater.from(mContext).inflate(R.layout.download_programs_grid, null);
                    mContenView.findViewById(R.id.dl_header_image).setVisibility(View.GONE);
                    mContenView.findViewById(R.id.dl_header_text).setVisibility(View.GONE);
                    mContenView.findViewById(R.id.dl_header_delete).setVisibility(View.GONE);
                    mImageArrow = (ImageView) mContenView.findViewById(R.id.dl_header_arrow);
                    mTvDefinition = (TextView) mContenView.findViewById(R.id.dl_header_definition);
                    mTvDefinition.setText(QualityPopup.getStringByQuality(mQuality));
                    mTvAll = (TextView) mContenView.findViewById(R.id.dl_footer_all);
                    mTvOk = (TextView) mContenView.findViewById(R.id.dl_footer_ok);
                    mImageArrow.setOnClickListener(mClickListener);
                    mTvDefinition.setOnClickListener(mClickListener);
                    mTvAll.setOnClickListener(mClickListener);
                    mTvOk.setOnClickListener(mClickListener);
                    checkBtn();
                    mGridView = (GridView) mContenView.findViewById(R.id.dl_grid);
                    mProgramsAdapter = new ProgramsAdapter(mContext, mBean);
                    mGridView.setAdapter(mProgramsAdapter);
                    // Column width is 50dp converted to pixels with rounding. At density 2.0 that
                    // is 50 × 2 + 0.5 = 100.5, truncated to 100.
                    mGridView.setNumColumns(4);
                    final float scale = mContext.getResources().getDisplayMetrics().density;
                    int width = (int) (50 * scale + 0.5f);
                    mGridView.setColumnWidth(width);
                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Same toggle as the list layout: the tapped cell's serial is read
                            // from serialList at the cell position.
                            int serial = mProvider.serialList.get(position);
                            if (!mListDownloading.contains(serial)) {
                                if (mListSerialsToAdd.contains(serial)) {
                                    Iterator<Integer> iterator = mListSerialsToAdd.iterator();
                                    while (iterator.hasNext()) {
                                        Integer data = iterator.next();
                                        if (serial == (data.intValue())) {
                                            iterator.remove();
                                        }
                                    }
                                } else {
                                    mListSerialsToAdd.add(serial);
                                }
                                mProgramsAdapter.setSelected(mListSerialsToAdd);
                                checkBtn();
                            } else {
                                SWToast.getToast().toast(
                                        mContext.getResources().getString(R.string.download_selected_downloaded),
                                        false);
                            }
                        }
                    });
                    mProgramsAdapter.setDownloading(mListDownloading);
                    mProgramsAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            // Runs after every branch, so mListDownloading and mDownloadAdded reflect
            // DownloadManager for this bean.
            getListDownloading();
        }
        // Stays null for a meta value outside 1 to 4, in which case nothing is added.
        if (mContenView != null) {
            mLinearLayout.addView(mContenView);
        }
        // Redraws the footer now that the queued serials are known, since the calls inside the
        // switch ran with an empty downloading list.
        checkBtn();
    }

    /**
     * Returns the root, which already holds the content chosen in initView.
     */
    public View getView() {
        return mVRoot;
    }

    /**
     * Quality labels for the film rows. As a field initializer it exists before the constructor
     * body runs initView, which fills it.
     */
    private List<String> mList = new ArrayList<String>();

    /** 按钮监听器 **/
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dl_footer_all: {
                    // Select all toggles. If the pending and queued serials together cover every
                    // serial, the pending list is cleared; otherwise each serial that is neither
                    // queued nor pending is added. With 10 serials and 3 queued, having 7 pending
                    // clears the list, while having 5 pending adds the other 2.
                    if (mListSerialsToAdd.size() > 0 && mProvider.serialList.size() == mListSerialsToAdd.size() + mListDownloading.size()) {
                        mListSerialsToAdd.clear();
                    } else {
                        for (Integer serial : mProvider.serialList) {
                            if (!mListDownloading.contains(serial) && !mListSerialsToAdd.contains(serial)) {
                                mListSerialsToAdd.add(serial);
                            }
                        }
                    }
                    // Both adapters are checked because only the one for the current layout
                    // exists.
                    if (mProgramsAdapter != null) {
                        mProgramsAdapter.setSelected(mListSerialsToAdd);
                    }
                    if (mGroupAdapter != null) {
                        mGroupAdapter.setSelected(mListSerialsToAdd);
                    }
                    checkBtn();
                    break;
                }
                case R.id.dl_footer_ok: {
                    if (mListSerialsToAdd.size() > 0) {
                        List<UrlBean> listBeans = new ArrayList<UrlBean>();
                        for (int i = 0; i < mListSerialsToAdd.size(); i++) {
                            // Each pending serial is resolved to a URL at mQuality, and serials
                            // with no match are skipped.
                            UrlBean bean = DetailUtil.getUrlBean(mProvider, mListSerialsToAdd.get(i), mQuality);
                            if (bean != null) {
                                listBeans.add(bean);
                            }
                        }
                        // The download starts and the selection clears only if at least one URL
                        // resolved; otherwise the pending selection stays as it was.
                        if (!(listBeans == null || listBeans.size() <= 0)) {
                            DownloadManager.getInstance().downloadMedia(mBean, listBeans);
                            // Rereads the queued serials so the ones just submitted now count as
                            // downloading and can't be picked again.
                            getListDownloading();
                            mListSerialsToAdd.clear();
                            if (mProgramsAdapter != null) {
                                mProgramsAdapter.setSelected(mListSerialsToAdd);
                                mProgramsAdapter.setDownloading(mListDownloading);
                            }
                            if (mGroupAdapter != null) {
                                mGroupAdapter.setSelected(mListSerialsToAdd);
                                mGroupAdapter.setDownloading(mListDownloading);
                            }
                            checkBtn();
                        }
                    }
                    break;
                }
                case R.id.dl_header_arrow:
                case R.id.dl_header_definition: {
                    // The arrow and the definition label both toggle the quality popup, with the
                    // arrow pointing up while it is open. Closing also runs the dismiss listener
                    // set in initView.
                    if (mQualityPopup.isShowing()) {
                        mImageArrow.setImageResource(R.drawable.homesetting_icon_down);
                        mQualityPopup.dismiss();
                    } else {
                        mQualityPopup.show();
                        mImageArrow.setImageResource(R.drawable.homesetting_icon_up);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Redraws the footer from the two serial lists. It has no effect until an episode layout has
     * set mTvOk and mTvAll.
     */
    private void checkBtn() {
        if (mVRoot != null && mTvOk != null && mTvAll != null) {
            // With nothing pending, the confirm button is disabled and greyed. Otherwise its label
            // puts the count between two strings, so 3 pending gives the before-text, then 3, then
            // the after-text.
            if (mListSerialsToAdd.size() == 0) {
                mTvOk.setClickable(false);
                mTvOk.setText(mContext.getResources().getString(R.string.download_confirm_download));
                mTvOk.setTextColor(mContext.getResources().getColor(R.color.download_title_unfocuse));
            } else {
                mTvOk.setClickable(true);
                mTvOk.setTextColor(mContext.getResources().getColor(R.color.text_color));
                mTvOk.setText(mContext.getResources().getString(R.string.download_confirm_download_before)
                        + mListSerialsToAdd.size()
                        + mContext.getResources().getString(R.string.download_confirm_download_after));
            }
            // Uses the same coverage test as the select-all handler, so the label offers
            // cancelling exactly when a tap would clear the selection.
            if (mListSerialsToAdd.size() > 0
                    && mProvider.serialList.size() == mListSerialsToAdd.size() + mListDownloading.size()) {
                mTvAll.setText(mTvAll.getResources().getString(R.string.download_selected_all_cancal));
                mTvAll.setTextColor(mContext.getResources().getColor(R.color.text_color));
            } else {
                mTvAll.setText(mTvAll.getResources().getString(R.string.download_selected_all));
                // Greyed when every serial is already queued, leaving nothing to select.
                if (mProvider.serialList.size() == mListDownloading.size()) {
                    mTvAll.setTextColor(mContext.getResources().getColor(R.color.download_title_unfocuse));
                } else {
                    mTvAll.setTextColor(mContext.getResources().getColor(R.color.text_color));
                }
            }
        }
    }

    /** 切换媒体数据 **/
    public void setData(MediaBean bean) {
        // Only a non-null bean with a different id changes anything: the queued serials are reread
        // and the pending selection is dropped. The views built in initView are kept and are not
        // rebuilt for the new bean.
        if (bean != null) {
            if (mBean == null || !mBean.getId().equals(bean.getId())) {
                mBean = bean;
                getListDownloading();
                mListSerialsToAdd.clear();
                // Pushes the new state into the adapter that the new bean's meta value names, if
                // that adapter was created.
                switch (mBean.getMeta()) {
                    case 1:
                        if (mFilmAdapter != null) {
                            mFilmAdapter.setSelected(mDownloadAdded);
                        }
                        break;
                    case 3:
                    case 4:
                        if (mGroupAdapter != null) {
                            mGroupAdapter.setDownloading(mListDownloading);
                        }
                        checkBtn();
                        break;
                    case 2:
                        if (mProgramsAdapter != null) {
                            mProgramsAdapter.setDownloading(mListDownloading);
                        }
                        checkBtn();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /** 获取已下载正在下载列表 **/
    private void getListDownloading() {
        // Starts from nothing queued and rebuilds from DownloadManager's entries for this media.
        // Any entry marks the film as added, and each serial is recorded once even if several
        // entries share it.
        mDownloadAdded = false;
        mListDownloading.clear();
        List<DlBean> listItems = DownloadManager.getInstance().getDlBeans(new DlMedia(mBean));
        if (listItems != null && !listItems.isEmpty()) {
            mDownloadAdded = true;
            for (DlBean dlBean : listItems) {
                // 去除重复数据
                if (!mListDownloading.contains(dlBean.serial)) {
                    mListDownloading.add(dlBean.serial);
                }
            }
        }
    }
}
