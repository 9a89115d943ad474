/*
 * Shares content straight to one given Platform, without a picker; SharePopup.onClick calls it. It
 * checks the url, fills in a default title and text, and builds a notification builder and manager
 * on the first call, kept in static fields. It then fills ShareParams as a webpage share and
 * registers a listener. On an error the listener shows a toast chosen by getShareException; on a
 * cancel it shows a notification and clears it after two seconds; on completion it does nothing.
 */
package com.base.sharesdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.yixin.utils.YixinClientNotExistException;

import com.base.util.SWToast;
import com.privenor.niceplay.uhd.R;

import java.util.HashMap;

/**
 * 分享工具类：自定义分享
 * 
 */
public class ShareUtilCustom {
	private static final String TAG = "ShareUtilCustom";
	public static Context mContext = null;
	/**
	 * Created on the first call and reused afterwards; the notification manager is set at the same
	 * time, so both are non-null from then on.
	 */
	private static NotificationCompat.Builder mBuilder = null;
	private static NotificationManager mNotificationManager = null;

	/**
	 * 分享功能
	 * 
	 * @param String                desc : 自定义字符串
	 * @param String                url : 连接
	 * @param String                img_url : 海报图标
	 * @param String                title : 标题
	 * @param Context               context : 应用上下文
	 */
    public static void ShowShare(Context context, String desc, String url, String img_url, String title,
            Platform platform) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url = " + url + ", title = " + title);
            SWToast.getToast().toast(R.string.share_fail_null, Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.share);
        }
        if (TextUtils.isEmpty(desc)) {
            desc = context.getString(R.string.share);
        }

        mContext = context.getApplicationContext();
        if (mBuilder == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(mContext);
            // Because the builder is reused, the setWhen timestamp stays the time of the first
            // share.
            mBuilder.setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSmallIcon(R.drawable.upgrade_icon_small).setAutoCancel(true)
                    .setOnlyAlertOnce(true).setTicker("");
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(desc);
        sp.setTitle(title);
        // Same image rules as ShareUtil, but the description is not shortened here.
        if (!TextUtils.isEmpty(img_url)) {
            if (img_url.startsWith("http")) {
                sp.setImageUrl(img_url);
            } else if (img_url.startsWith("/")) {
                if (img_url.length() < 1000) {
                    sp.setImagePath(img_url);
                }
            }
        }
        // The url is used as the title link, the page link and the site link.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        sp.setSite(context.getString(com.baiiu.filter.R.string.app_name));
        sp.setSiteUrl(url);
        // Set on every call, which replaces any listener already on this platform instance.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                // For example, a WechatClientNotExistException selects the no-WeChat-client
                // message.
                int msg = getShareException(t);
                SWToast.getToast().toast(msg, Toast.LENGTH_SHORT);
                Log.i(TAG, t.toString());
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // The notification content shows the app name and the cancel text.
                RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                        R.layout.weilive_notification);
                rv.setTextViewText(R.id.title, mContext.getString(com.baiiu.filter.R.string.app_name));
                rv.setTextViewText(R.id.text, mContext.getString(R.string.ssdk_oks_cancel));
                rv.setImageViewResource(R.id.icon, R.drawable.upgrade_icon_big);
                mBuilder.setContent(rv);
                Notification notification = mBuilder.build();
                // The assignment replaces all flags that build() set.
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                mNotificationManager.notify(123, notification);
                // After 2000 ms on SWToast's handler, cancelAll removes every notification this
                // app has shown, not just this one.
                SWToast.getToast().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNotificationManager.cancelAll();
                    }
                }, 2000);
            }
        });
        // Results arrive later in the listener registered above.
        platform.share(sp);
    }

    /**
     * 根据exception，得到对应的提示文字资源id
     * 
     * @param t Throwable.
     * @return 提示文字资源id
     */
    private static int getShareException(Throwable t) {
        // Null or any other exception type keeps the generic failure message.
        int tipInt = R.string.share_fail_error;
        if (t != null) {
            if (t instanceof WechatClientNotExistException) {
                tipInt = R.string.share_fail_no_wechat_client;
            } else if (t instanceof YixinClientNotExistException) {
                tipInt = R.string.share_fail_no_yixin_client;
            }
        }
        return tipInt;
    }
}
