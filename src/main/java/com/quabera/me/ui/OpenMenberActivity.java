/*
 * Lists paid membership packages and lets a logged-in user buy one with Alipay or WeChat Pay.
 * onCreate binds the views, attaches the adapter and starts a worker thread that fetches the
 * packages. That thread posts the finished list to SWToast's handler, where updataUI swaps it in
 * and refreshes the screen. Tapping a package stores mPosSelect and opens a confirmation dialog;
 * confirming opens PayWay, whose callbacks start either a background Alipay order request or a
 * WeiXinPay request. Worker threads report back through mHandler messages that toggle the progress
 * dialog and report the Alipay result.
 */
package com.quabera.me.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.application.ActivityBase;
import com.base.application.MyApplication;
import com.base.errorprompt.SoapErrorPrompt;
import com.base.pay.PayListener;
import com.base.pay.PayWay;
import com.base.pay.PayWay.PaySelectListener;
import com.base.pay.WeiXinPay;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.base.widget.ListViewInScrollView;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClient.WXBeanResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quabera.main.ui.UpLine;
import com.quabera.main.ui.original.entity.SmpMessageBean;
import com.privenor.niceplay.uhd.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 开通会员
 *
 */
public class OpenMenberActivity extends ActivityBase implements OnClickListener {

    private static final String TAG = "OpenMenberActivity";

    @ViewInject(R.id.up_line)
    private View mVUpLine = null;

    @ViewInject(R.id.package_list)
    private ListViewInScrollView mListView = null;

    @ViewInject(R.id.package_image)
    private ImageView mImageView = null;

    @ViewInject(R.id.linear_menber)
    private LinearLayout linear_menber = null;

    /**
     * Packages shown by the adapter. It starts empty, so getCount is 0 until loading ends, and it
     * is replaced as a whole on the handler thread rather than edited in place.
     */
    private List<MediaBean> mListData = new ArrayList<MediaBean>();

    /**
     * Set by initData before the fetch thread starts and cleared only at the end of updataUI, so a
     * second initData call during a fetch starts nothing.
     */
    private boolean mGettingPackage = false;

    /**
     * Index into mListData of the last tapped package; showDialog and both pay callbacks read it.
     */
    private int mPosSelect = 0;

    /** 支付宝支付返回 */
    public static final int ALI_PAY_FLAG = 0;
    /** 载入项开始 */
    public static final int LOADING = 2;
    /** 载入项完成 */
    public static final int CLOSELOADING = 3;

    /**
     * Created lazily on the first showLoading(true) and then reused for every later show and
     * dismiss.
     */
    private DialogProgress mDialogProgress = null;

    /**
     * Reused across taps; each showDialog call inflates fresh content into it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ViewUtils.inject so the @ViewInject ids can be found in
        // it.
        setContentView(R.layout.activity_open_menber);

        ViewUtils.inject(this);

        // initView attaches the adapter before initData starts the fetch, so the list is ready
        // when data arrives.
        initView();
        initData();
    }

    /**
     * Builds the confirmation text from the selected package. Price is shown as price/100 with two
     * decimals: 1990 gives 1990%100 = 90 ≥ 10, so "19.90"; 1205 gives 5, which takes the ".0"
     * branch, so "12.05".
     */
    private void showDialog() {

        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).create();
        }

        View dialogView = LinearLayout.inflate(this, R.layout.dialog_open_menber, null);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        dialog.show();

        lp.height = LayoutParams.WRAP_CONTENT;
        lp.width = LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // Setting the content view on the window replaces the AlertDialog's own layout with
        // dialogView.
        window.setContentView(dialogView);

        Button confirmBtn = (Button) dialogView.findViewById(R.id.confirm_btn);
        TextView sugContentTv = (TextView) dialogView.findViewById(R.id.remind_content);

        int price = mListData.get(mPosSelect).getPrice();
        String priceTV;
        if (price % 100 >= 10) {
            priceTV = price / 100 + "." + price % 100;
        } else {
            priceTV = price / 100 + ".0" + price % 100;
        }

        MediaBean mediaBean = mListData.get(mPosSelect);
        // Packages whose id contains "Original_Study" get the study wording; any other id, or an
        // empty id, gets the general text.
        if (mediaBean != null && !TextUtils.isEmpty(mediaBean.getId()) && mediaBean.getId().contains("Original_Study")) {
            sugContentTv.setText(getString(R.string.open_menber_content_study, priceTV, mListData.get(mPosSelect).getTitle()));
        } else {
            sugContentTv.setText(getString(R.string.open_menber_content, priceTV, mListData.get(mPosSelect).getTitle()));
        }

        // The dialog is dismissed first, then PayWay opens for the same selected bean and reports
        // the chosen method to mSelectListener.
        confirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                PayWay.create(OpenMenberActivity.this,
                        mSelectListener,
                        mListData.get(mPosSelect)
                ).show();

            }
        });

    }

    private void initView() {
        // Sets the header text; the list click is the only path into the purchase flow.
        new UpLine(mVUpLine, this).mTxtVText.setText(getString(R.string.open_membership));
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The position is stored and the dialog shown only when
                // MyApplication.isLoginNot2Start returns true; otherwise the tap does nothing
                // here.
                if (MyApplication.isLoginNot2Start(OpenMenberActivity.this)) {
                    mPosSelect = position;

                    showDialog();
                }
            }
        });
    }

    /**
     * Shows or hides the shared progress dialog. On first show it is built with a spinner and
     * rounded background, and a vertical margin of -0.12 shifts it upward. Any exception while
     * building, showing or dismissing is swallowed.
     */
    private void showLoading(boolean isShow) {
        try {
            if (isShow) {
                if (mDialogProgress == null) {
                    mDialogProgress = DialogProgress.create(OpenMenberActivity.this, "", true, true, R.anim.highlight_spinner, null);
                    mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
                    LayoutParams lp = mDialogProgress.getWindow().getAttributes();
                    lp.verticalMargin = -0.12f;
                    mDialogProgress.getWindow().setAttributes(lp);
                }

                mDialogProgress.show();
            } else {
                if (mDialogProgress != null)
                    mDialogProgress.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles the WeChat Pay request result: it hides the progress dialog, then shows a generic
     * failure toast on a null response or a status-based error toast when the status is not 200 or
     * the bean is missing. A valid response shows nothing here.
     */
    private PayListener mPayListener = new PayListener() {

        @Override
        public void weixin(WXBeanResponse res) {
            showLoading(false);
            if (res == null || res.statusCode != HttpURLConnection.HTTP_OK
                    || res.bean == null) {
                if (res == null)
                    SWToast.getToast().toast(R.string.wxpay_fail, true);
                else
                    SWToast.getToast().toast(
                            SoapErrorPrompt.WxPayError(res.statusCode),
                            true);
            }

        }
    };

    /**
     * Reacts to the method picked in PayWay. Both branches check mPosSelect against the list size
     * and only log when it is out of range.
     */
    private PaySelectListener mSelectListener = new PaySelectListener() {

        @Override
        public void zhifubao() {

            showLoading(true);

            if (mPosSelect < mListData.size()) {
                MediaBean mediaBean = mListData.get(mPosSelect);
                // Product type 1 is passed through to the Alipay order request.
                loadAliPayBuyData(mediaBean.getId(), 1);
            } else {
                Log.e(TAG, "zhifubao, error pos = " + mPosSelect + ", size = " + mListData.size());
            }


        }

        @Override
        public void weixin() {
            if (mPosSelect < mListData.size()) {
                showLoading(true);
                // Loading is shown before the request; mPayListener.weixin hides it again.
                WeiXinPay wx3 = new WeiXinPay(OpenMenberActivity.this);
                wx3.WXPay(mListData.get(mPosSelect),
                        "", mPayListener);
            } else {
                Log.e(TAG, "weixin, error pos = " + mPosSelect + ", size = " + mListData.size());
            }
        }
    };

    /**
     * Public entry; the first attempt is always allowed one retry.
     */
    public void loadAliPayBuyData(final String packageId, final int proType) {
        loadAliPayBuyData(packageId, proType, true);
    }

    /**
     * Requests an Alipay order on a new thread. Code 100 hands the result to startAliPay on that
     * same thread. Codes -3 and -4 retry once through a recursive call with retry false, which
     * starts another thread. Any other code, or a -3/-4 on the retry, is logged and toasted: a
     * first -3 retries silently, while a second -3 toasts the server message.
     */
    private void loadAliPayBuyData(final String packageId, final int proType, final boolean retry) {
        showLoading(true);
        new Thread() {
            @Override
            public void run() {
                SmpMessageBean messageBean = SoapClient.ZFBPayBuy(
                        Parameter.getUser(),
                        packageId, -1L,
                        false, proType
                );

                // The loading dialog is closed before any branch is taken; the retry path reopens
                // it with LOADING.
                mHandler.sendEmptyMessage(CLOSELOADING);
                if (messageBean != null) {
                    int code = messageBean.getCode();
                    if (code == 100) {
                        startAliPay(messageBean);
                    } else if ((code == -3 || code == -4) && retry) {
                        // token error or timeout: retry once
                        mHandler.sendEmptyMessage(LOADING);
                        loadAliPayBuyData(packageId, proType, false);
                    } else {
                        Log.e(TAG, "loadAliPayBuyData() error:code=" + messageBean.getCode() + ";message=" + messageBean.getMessage());
                    }

                    if (code != 100
                            && ((code != -3
                            && code != -4) || !retry)) {
                        SWToast.getToast().toast(messageBean.getMessage(), true);
                    }
                } else {
                    SWToast.getToast().toast("未知错误", true);
                }
            }
        }.start();
    }

    /**
     * Runs on the worker thread from loadAliPayBuyData, because PayTask.payV2 blocks until the
     * Alipay flow finishes. The result map is sent to mHandler as ALI_PAY_FLAG so it is handled on
     * the handler's thread.
     */
    public void startAliPay(final SmpMessageBean messageBean) {

        // Missing order data ends here with a failure toast and no call to the SDK.
        if (messageBean == null || TextUtils.isEmpty(messageBean.getData())) {
            SWToast.getToast().toast("支付失败", true);
            return;

        } else {
            final PayTask alipay = new PayTask(OpenMenberActivity.this);
            Map<String, String> payResult = alipay.payV2(messageBean.getData(), true);
            Log.i(TAG, "startAliPay() payResult=" + payResult.toString());
            Message msg = new Message();
            msg.what = ALI_PAY_FLAG;
            msg.obj = payResult;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created without a Looper argument, so it runs on the thread that creates the activity. It
     * receives the Alipay result and the loading show/hide requests from worker threads.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            @SuppressWarnings("rawtypes")
            Map payResult;
            switch (msg.what) {

                case ALI_PAY_FLAG:// 支付宝返回
                    payResult = (Map) msg.obj;
                    if (payResult == null)
                        return;
                    String resultStatus = "";
                    String result = "";
                    String memo = "";

                    // Pulls resultStatus, result and memo out of the map; absent keys stay "".
                    // Only status "9000" gives a success toast, and every other status is only
                    // logged.
                    Set keySet = payResult.keySet();
                    Iterator it = keySet.iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        if (TextUtils.equals(key, "resultStatus")) {
                            resultStatus = (String) payResult.get(key);

                        } else if (TextUtils.equals(key, "result")) {
                            result = (String) payResult.get(key);
                        } else if (TextUtils.equals(key, "memo")) {
                            memo = (String) payResult.get(key);
                        }
                    }
                    Log.i(TAG, "aliPayResult:resultStatus=" + resultStatus + ";memo="
                            + memo + ";result=" + result);
                    if (resultStatus.equals("9000"))
                        SWToast.getToast().toast("支付成功", true);
                    break;
                case CLOSELOADING:
                    showLoading(false);
                    break;
                case LOADING:
                    showLoading(true);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fetches the package list on a worker thread. Items with price 0 or less are dropped, and
     * each remaining item is replaced by its MediaManager.detail result. The loop checks mRunning
     * after each detail call and returns without posting anything once it is false.
     */
    private Runnable getPackage = new Runnable() {

        @Override
        public void run() {
            MediaListBean medialList = MediaDataUtil.get(99, "-1",
                    (String) null, null, null, null, null, null,
                    null, null, null, 0, 0, Parameter.get("language"));
            if (mRunning && medialList != null
                    && medialList.getList() != null) {

                List<MediaBean> listTemp = new ArrayList<MediaBean>();
                for (MediaBean media : medialList.getList()) {
                    if (media.getPrice() > 0) {
                        listTemp.add(media);
                    }
                }

                final List<MediaBean> listNEW = new ArrayList<MediaBean>();
                for (int i = 0; i < listTemp.size(); i++) {
                    int columnId = listTemp.get(i).getColumnId();
                    String mediaId = listTemp.get(i).getId();
                    MediaBean mb = MediaManager.detail(columnId, mediaId, 0, 0,
                            null, Parameter.get("language"));
                    if (!mRunning) {
                        return;
                    }

                    // Items whose detail lookup returns null are skipped, so the final list can be
                    // shorter than listTemp.
                    if (mb != null) {// 必要数据项是否为空
                        listNEW.add(mb);
                    }

                }

                // The list is replaced in one step and not modified in place, on the handler's
                // thread just before updataUI calls notifyDataSetChanged.
                // The UI update is posted to SWToast's handler so view changes happen there and
                // not on this worker thread.
                SWToast.getToast().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mListData = listNEW;
                        updataUI.run();
                    }
                });
            }
        }
    };

    /**
     * Renders each package row from mListData by position, using the ViewHolder stored as the
     * row's tag so recycled rows skip the findViewById calls. getItem and getItemId return fixed
     * values, so clicks use only the position.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(OpenMenberActivity.this)
                        .inflate(R.layout.item_package_list_new, null);
                holder = new ViewHolder();

                holder.title = (TextView) convertView
                        .findViewById(R.id.package_title);
                holder.price = (TextView) convertView
                        .findViewById(R.id.package_price);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Guards against binding when the list is empty.
            if (mListData != null && mListData.size() > 0) {
                holder.title.setText(mListData.get(position).getTitle()
                        .toString());

                // Same price formatting as showDialog, with a "¥" prefix and "元" suffix: 990
                // becomes "¥9.90元".
                int price = mListData.get(position).getPrice();
                if (price % 100 >= 10) {
                    holder.price.setText("¥" + price / 100 + "."
                            + price % 100 + "元");
                } else {
                    holder.price.setText("¥" + price / 100 + ".0"
                            + price % 100 + "元");
                }
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }
    };

    /**
     * Runs on the handler thread after mListData is replaced. The banner uses the first package
     * that has a non-empty image, else thumbnail, else poster, in that order; if none has any, a
     * built-in drawable is shown. It then shows the member layout, allows a new fetch and
     * refreshes the list.
     */
    private Runnable updataUI = new Runnable() {

        @Override
        public void run() {

            boolean hasPoster = false;
            for (int i = 0; i < mListData.size(); i++) {
                String poster = mListData.get(i).getImage();
                if (TextUtils.isEmpty(poster)) {
                    poster = mListData.get(i).getThumbnail();
                }
                if (TextUtils.isEmpty(poster)) {
                    poster = mListData.get(i).getPoster();
                }
                if (!TextUtils.isEmpty(poster)) {
                    mImageView.setVisibility(android.view.View.VISIBLE);
                    hasPoster = true;
                    ImageLoader.getInstance().displayImage(poster, mImageView,
                            new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.image_bg)
                                    .resetViewBeforeLoading(true)
                                    .showImageForEmptyUri(R.drawable.poster_default)
                                    .showImageOnFail(R.drawable.poster_default)
                                    .cacheInMemory(true).cacheOnDisc(true)
                                    .considerExifParams(true)
                                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .considerExifParams(true).build());
                    // Stops at the first usable image so later packages cannot override the
                    // banner.
                    break;
                }
            }

            if (!hasPoster) {
                mImageView.setVisibility(android.view.View.VISIBLE);
                mImageView.setImageDrawable(getResources().getDrawable(R.drawable.huiyuan));
            }

            linear_menber.setVisibility(android.view.View.VISIBLE);
            mGettingPackage = false;
            adapter.notifyDataSetChanged();
        }

    };

    /**
     * Starts the fetch only if none is in progress.
     */
    private void initData() {
        if (!mGettingPackage) {
            mGettingPackage = true;
            new Thread(getPackage).start();
        }

    }

    /**
     * Only the view with id R.id.left is handled, and it closes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Holds a row's title and price views so a recycled row can be rebound without looking them up
     * again.
     */
    public final class ViewHolder {
        public TextView title;
        public TextView price;
    }

}
