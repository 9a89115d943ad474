/*
 * Shows the signed-in user's bookmark list from a remote multiscreen service, which only has data
 * once the user is bound to a set-top box. For a real user, onCreate runs isBand, whose
 * mGetStbdiTAsk looks up the bound box id. If an id comes back it is stored and getBookmark runs
 * mBookmarksTask, which fills bookmarkList and calls refreshUI. With no id, a prompt offers a QR
 * scan; a scanned "STBID" code runs mBindTask, and a bind result of 200 or 401 also leads to
 * getBookmark. The boolean flags stop a second task of the same kind from starting while one is
 * pending, and background tasks write the shared userid field.
 */
package com.quabera.me.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.db.DBManager;
import com.base.qr.CaptureActivity;
import com.base.util.SWToast;
import com.base.util.Tools;
import com.base.widget.DialogProgress;
import com.base.widget.DialogPromptWhite;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quabera.base.multiscreen.BookmarkBean;
import com.quabera.base.multiscreen.MultiscreenUtil;
import com.quabera.data.net.ResBean;
import com.quabera.main.ui.UpLine;
import com.quabera.ui.home.PlayerActivity;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Hosts the bookmark list screen and handles its back and QR buttons through onClick.
 */
public class ActivityBookmark extends ActivityBase implements View.OnClickListener {
    public static final String TAG = "ActivityBookmark";

    /** qr request code */
    public static final int QR_REQUESTCODE_QR = 15126;

    /**
     * View holder stored in each row's tag, so a recycled row can reuse its child views without
     * calling findViewById again.
     */
    private static class HolderItem {
        private TextView title;
        private TextView serial;
        private ImageView image;
    }

    /**
     * Backing data for both the adapter and the click listener, which index it by row position;
     * the tasks change it only in onPostExecute, on the main thread.
     */
    private List<BookmarkBean> bookmarkList = new ArrayList<BookmarkBean>();
    private ListView mBookmarkListView = null;
    private View mVUpLine = null;
    private View Nodata = null;
    /**
     * Set by getBookmark and cleared in mBookmarksTask.onPostExecute, so only one bookmark fetch
     * is in flight at a time.
     */
    private boolean isGetting = false;
    private DialogProgress mDialogProgress = null;
    private DialogPromptWhite mDialogPrompt = null;
    private DisplayImageOptions mDisplayImageOptions = null;
    /**
     * Blocks repeated unbind requests from unBand.
     */
    private boolean isUnband = false;
    /**
     * Set by isBand and cleared when mGetStbdiTAsk delivers its result.
     */
    private boolean isGetBanding = false;
    /**
     * 定义历史列表item列表的监听器
     * define list item listener
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BookmarkBean bean = bookmarkList.get(position);
            // Rows whose bean has no mediaBean do nothing when clicked.
            if (bean.mediaBean != null) {
                if (DBManager.getInstance(ActivityBookmark.this).isPlay(bean.mediaBean)) {
                    DBManager.getInstance(ActivityBookmark.this).updatePlay(bean.mediaBean, bean.mediaBean.getCurSerial(), bean.time, 0);
                } else {
                    DBManager.getInstance(ActivityBookmark.this).insertPlay(bean.mediaBean, bean.mediaBean.getCurSerial(), bean.time, 0);
                }
                Intent intent = new Intent(ActivityBookmark.this, PlayerActivity.class);
                intent.putExtra("MediaBean", bean.mediaBean);
                startActivity(intent);
            }
        }
    };
    /**
     * Written by getBookmark on the main thread and by the bind and unbind tasks on their worker
     * threads; mBookmarksTask reads it.
     */
    private String userid;
    /**
     * 定义历史列表的适配器
     * define the list adapter of media info
     */
    private BaseAdapter mHistoryAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderItem holder;
            // A null convertView means a fresh row, which gets inflated and given a holder;
            // otherwise the holder saved in its tag is reused.
            if (convertView == null) {
                holder = new HolderItem();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.serial = (TextView) convertView.findViewById(R.id.serial);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (HolderItem) convertView.getTag();
            }

            BookmarkBean bean = bookmarkList.get(position);
            if (bean != null) {
                // series-type media show the current episode number
                if ((bean.mediaBean.getMeta() == 4) || (bean.mediaBean.getMeta() == 2) || (bean.mediaBean.getMeta() == 3)) {
                    holder.title.setText(Tools.parseNull(bean.mediaBean.getTitle()));
                    holder.serial.setText("第" + bean.mediaBean.getCurSerial() + "集");
                } else {
                    holder.title.setText(Tools.parseNull(bean.mediaBean.getTitle()));
                    holder.serial.setText("");
                }
                holder.title.setText(Tools.parseNull(bean.mediaBean.getTitle()));
                // Through mDisplayImageOptions, a missing or failed image URI shows
                // poster_default.
                ImageLoader.getInstance().displayImage(bean.mediaBean.getImage(), holder.image, mDisplayImageOptions);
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
            return bookmarkList.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uhd_activity_history_bookmark);
        // Images are cached in memory and on disk and stretched to the view size. RGB_565 uses 2
        // bytes per pixel instead of the 4 of ARGB_8888.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.poster_default)
                .showImageOnLoading(null)
                //加载图片时不进行重置
                .resetViewBeforeLoading(false)
                .showImageForEmptyUri(R.drawable.poster_default)
                .showImageOnFail(R.drawable.poster_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        initView();
        // DefaultParam.user marks a user who is not logged in; such a user gets only a login
        // toast, and no binding check or fetch runs.
        if (!Parameter.getUser().equals(DefaultParam.user)) {
            isBand();
        } else {
            SWToast.getToast().toast(R.string.login_notice2, Toast.LENGTH_SHORT);
        }
        Log.i(TAG, "onCreate");
    }

    /**
     * Sets up the list, the progress dialog and the bind prompt. mGetStbdiTAsk shows the prompt
     * when no box is bound, and answering yes opens the QR scanner.
     */
    private void initView() {
        mVUpLine = findViewById(R.id.up_line);
        UpLine upline = new UpLine(mVUpLine, this);
        upline.mImgQr.setVisibility(View.VISIBLE);
        upline.mTxtVText.setText(getString(R.string.uhd_me_bookmark));
        mBookmarkListView = (ListView) findViewById(R.id.list);
        Nodata = findViewById(R.id.nodata);
        findViewById(R.id.edit_content).setVisibility(View.GONE);
        mBookmarkListView.setAdapter(mHistoryAdapter);
        mBookmarkListView.setOnItemClickListener(mOnItemClickListener);
        // The progress dialog is created once and shared by the fetch and bind flows.
        if (mDialogProgress == null) {
            mDialogProgress = DialogProgress.create(this, getString(R.string.loading), true, true, 0, null);
        }
        mDialogPrompt = DialogPromptWhite.create(this, getString(R.string.notice), getString(R.string.bookmark_notice_mess), new DialogPromptWhite.DialogClickListener() {

            @Override
            public void click(boolean yes) {
                if (yes) {
                    Intent intent = new Intent(ActivityBookmark.this, CaptureActivity.class);
                    startActivityForResult(intent, QR_REQUESTCODE_QR);
                }
            }
        }, false);
    }


    /**
     * 同步个人收藏列表
     * sync personal bookmark list
     */
    private void getBookmark() {
        // If a fetch is already running, the call is ignored.
        if (!isGetting) {
            isGetting = true;
            if (!isFinishing()) {
                if (mDialogProgress != null) {
                    mDialogProgress.show();
                }
            }
            userid = Parameter.getUser();
            if (userid != null) {
                // Each call builds its own single-thread executor, so the task runs on a new
                // thread instead of AsyncTask's shared serial queue.
                new mBookmarksTask().executeOnExecutor(Executors.newSingleThreadExecutor());
            }
        }
    }

    /**
     * On a successful result, mUnbindTask clears the list and shows the empty view.
     */
    public void unBand() {
        if (!isUnband) {
            isUnband = true;
            new mUnbindTask().executeOnExecutor(Executors.newSingleThreadExecutor());
        }
    }

    /**
     * [sync bookmark after check banding]
     */
    private void isBand() {
        // Starts the first step of loading: fetching the bound box id. Bookmarks are fetched only
        // after it returns.
        if (!isGetBanding) {
            isGetBanding = true;
            new mGetStbdiTAsk().executeOnExecutor(Executors.newSingleThreadExecutor());
        }
    }

    /**
     * An empty list hides the ListView and shows the no-data view. notifyDataSetChanged is called
     * only when there are entries.
     */
    private void refreshUI() {
        if (bookmarkList.size() > 0) {
            mHistoryAdapter.notifyDataSetChanged();
            mBookmarkListView.setVisibility(View.VISIBLE);
            Nodata.setVisibility(View.GONE);
        } else {
            mBookmarkListView.setVisibility(View.GONE);
            Nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Only an OK result for the scan request is handled, and then data is expected to carry
        // "QrString".
        if (RESULT_OK == resultCode && requestCode == QR_REQUESTCODE_QR) {
            String qrStr = data.getStringExtra("QrString");
            switch (requestCode) {
                case ActivityBookmark.QR_REQUESTCODE_QR:
                    // A valid code must start with "STBID". substring(6) drops those five letters
                    // plus one more character, e.g. "STBID-42" yields box id "42".
                    if (!TextUtils.isEmpty(qrStr) && qrStr.startsWith("STBID")) {
                        if (!isFinishing()) {
                            if (mDialogProgress != null) {
                                mDialogProgress.show();
                            }
                        }
                        new mBindTask().executeOnExecutor(Executors.newSingleThreadExecutor(), qrStr.substring(6));
                        // Returning here skips super.onActivityResult for a handled scan.
                        return;
                    } else {
                        // A malformed or empty scan shows a format error, then falls through to
                        // super.onActivityResult.
                        SWToast.getToast().toast(R.string.qr_error_format, true);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.qr:
                // Scanning needs a logged-in user; the default user gets a login request toast.
                if (DefaultParam.user.equals(Parameter.getUser())) {
                    SWToast.getToast().toast(R.string.login_request, true);
                } else {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intent, QR_REQUESTCODE_QR);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses both dialogs before the window goes away, so neither is left attached to a
        // destroyed activity.
        if (mDialogProgress != null) {
            mDialogProgress.dismiss();
        }
        if (mDialogPrompt != null) {
            mDialogPrompt.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 同步个人收藏列表任务
     * sync bookmark list task
     */
    private class mBookmarksTask extends AsyncTask<Void, Integer, List<BookmarkBean>> {

        @Override
        protected List<BookmarkBean> doInBackground(Void... params) {
            return MultiscreenUtil.getBookmarks(userid);
        }

        @Override
        protected void onPostExecute(List<BookmarkBean> result) {
            // If the activity is finishing, nothing is touched, and isGetting stays set.
            if (!isFinishing()) {
                isGetting = false;
                if (mDialogProgress != null) {
                    mDialogProgress.dismiss();
                }
                // Old entries are cleared before the new ones are added, so a second fetch does
                // not duplicate rows. A null result empties the list.
                if (result != null) {
                    /** we should clear previous data **/
                    bookmarkList.clear();
                    bookmarkList.addAll(result);
                } else {
                    bookmarkList.clear();
                }
                refreshUI();
            }
            super.onPostExecute(result);
        }

    }


    /**
     * 同步绑定信息任务
     * bind device task
     */
    private class mBindTask extends AsyncTask<String, Integer, ResBean> {
        /**
         * The id is kept here so onPostExecute can store it after the bind succeeds.
         */
        private String stbid2Bind = null;

        @Override
        protected ResBean doInBackground(String... params) {
            stbid2Bind = params[0];
            userid = Parameter.getUser();
            return MultiscreenUtil.banding(userid, stbid2Bind);
        }

        @Override
        protected void onPostExecute(ResBean result) {
            if (!isFinishing()) {
                if (result != null) {
                    // Status 200 (newly bound) and 401 (already bound) both store the id and fetch
                    // bookmarks. Status 402 and any other code, or a null result, only show a
                    // failure toast.
                    switch (result.statusCode) {
                        case 200://Banding sucess
                            SWToast.getToast().toast(getString(R.string.band_sucess), Toast.LENGTH_SHORT);
                            Parameter.setMutiStbId(true, stbid2Bind);
                            getBookmark();
                            break;
                        case 401://Were banded
                            SWToast.getToast().toast(getString(R.string.banded), Toast.LENGTH_SHORT);
                            Parameter.setMutiStbId(true, stbid2Bind);
                            getBookmark();
                            break;
                        case 402://banding fail
                            SWToast.getToast().toast(getString(R.string.band_fail), Toast.LENGTH_SHORT);
                            break;
                        default:
                            SWToast.getToast().toast(getString(R.string.band_fail), Toast.LENGTH_SHORT);
                            break;
                    }
                } else {
                    SWToast.getToast().toast(getString(R.string.band_fail), Toast.LENGTH_SHORT);
                }
                // The progress dialog is dismissed after the status switch, once the result has
                // been handled.
                if (mDialogProgress != null) {
                    mDialogProgress.dismiss();
                }
            }
            super.onPostExecute(result);
        }
    }


    /**
     * unbind device task
     */
    private class mUnbindTask extends AsyncTask<Void, Integer, ResBean> {

        @Override
        protected ResBean doInBackground(Void... params) {
            userid = Parameter.getUser();
            return MultiscreenUtil.unbanding(userid, Parameter.getMultiStbId());
        }


        @Override
        protected void onPostExecute(ResBean result) {
            if (!isFinishing()) {
                if (result != null) {
                    switch (result.statusCode) {
                        case 200://unbind sucess: 200
                            SWToast.getToast().toast(getString(R.string.unband_sucess), Toast.LENGTH_SHORT);
                            // On status 200 the stored box id is replaced with an empty string.
                            Parameter.setMutiStbId(true, "");
                            break;
                        case 401://Devie not banded: 401
                            SWToast.getToast().toast(getString(R.string.unbanded), Toast.LENGTH_SHORT);
                            break;
                        case 402://unband fail: 402
                            SWToast.getToast().toast(getString(R.string.unband_fail), Toast.LENGTH_SHORT);
                            break;
                        default:
                            SWToast.getToast().toast(getString(R.string.unband_fail), Toast.LENGTH_SHORT);
                            break;
                    }
                } else {
                    SWToast.getToast().toast(getString(R.string.unband_fail), Toast.LENGTH_SHORT);
                }
                // The list is cleared based on result.success, which is a separate check from the
                // statusCode switch above.
                if (result != null && result.success) {
                    bookmarkList.clear();
                    refreshUI();
                }
            }
            super.onPostExecute(result);
        }
    }


    /**
     * 绑定需要分两步进行，首先获取绑定信息，根据绑定id后决定是否有收藏
     * sync bind info
     */
    private class mGetStbdiTAsk extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {
            return MultiscreenUtil.getStbid(Parameter.getUser());
        }


        @Override
        protected void onPostExecute(String result) {
            if (!isFinishing()) {
                isGetBanding = false;
                // A non-empty id is saved before getBookmark runs, so later bind-dependent calls
                // can read it from Parameter. A null or empty id opens the prompt that offers a QR
                // scan.
                if (result != null && !TextUtils.isEmpty(result)) {
                    Parameter.setMutiStbId(true, result);
                    getBookmark();
                } else {
                    if (!isFinishing()) {
                        if (mDialogPrompt != null) {
                            mDialogPrompt.show();
                        }
                    }
                }
            }
            super.onPostExecute(result);
        }


    }


}
