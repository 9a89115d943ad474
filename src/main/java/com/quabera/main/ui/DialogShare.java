/*
 * A centered dialog that shares a link to one of five social platforms. create() inflates the
 * layout and wires each platform button to a listener. Each listener looks up its ShareSDK
 * platform, passes the stored content fields to ShareUtilCustom.ShowShare, and then dismisses the
 * dialog. show(desc, url, imgUrl, title) is the only method that fills those fields before the
 * dialog is displayed. The listeners read the fields at click time, so each share uses the values
 * from the latest such call.
 */
package com.quabera.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;
import cn.sharesdk.yixin.moments.YixinMoments;

import com.base.sharesdk.ShareUtilCustom;
import com.base.util.SWToast;
import com.privenor.niceplay.uhd.R;

public class DialogShare extends Dialog {
	
	View mShareToWechat = null;
	View mShareToWechatMoment = null;
	View mShareToWebo = null;
	View mCancel = null;
	/**
	 * Overwritten by each platform click with the platform looked up for that button. It may be
	 * null when the lookup fails.
	 */
	Platform platform = null;
	/**
	 * The four share fields start null and are set only by the four-argument show(). A plain
	 * show() call leaves them at their previous values.
	 */
	private String mDesc = null;
    private String mUrl = null;
    private String mImgUrl = null;
    private String mTitle = null;
	private  Context context = null;
    
	/**
	 * Both constructors are private, so instances come only from create(), which attaches the
	 * listeners and layout.
	 */
	private DialogShare(Context context, int theme) {
		super(context, theme);
	}
	
	private DialogShare(Context context) {
	    this(context, R.style.checknetwork_dialog);
	}
	/**
	 * <p>
	 * <strong> 创建此Dialog.</strong>
	 * </p>
	 * @param context
	 * @return
	 */
	public static DialogShare create(Context context){
		final DialogShare dialog = new DialogShare(context,R.style.checknetwork_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.uhd_share_dialog, null);
		// The context is kept here because the listeners pass it to ShowShare when a button is
		// clicked.
		dialog.context = context;
        view.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // If the lookup returns null, nothing is shared, but the dialog is still
                // dismissed, so the user gets no feedback. The other four platform listeners
                // follow the same pattern.
                dialog.platform = ShareSDK.getPlatform(Wechat.NAME);
                if(null != dialog.platform){
                    ShareUtilCustom.ShowShare(dialog.context, dialog.mDesc, dialog.mUrl, dialog.mImgUrl, dialog.mTitle, dialog.platform);
                }
                dialog.dismiss();
            }
        });
		view.findViewById(R.id.wechat_moment).setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		        dialog.platform = ShareSDK.getPlatform(WechatMoments.NAME);
                if(null != dialog.platform){
                    ShareUtilCustom.ShowShare(dialog.context, dialog.mDesc, dialog.mUrl, dialog.mImgUrl, dialog.mTitle, dialog.platform);
                }
		        dialog.dismiss();
		    }
		});
		view.findViewById(R.id.webo).setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		        dialog.platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                if(null != dialog.platform){
                    ShareUtilCustom.ShowShare(dialog.context, dialog.mDesc, dialog.mUrl, dialog.mImgUrl, dialog.mTitle, dialog.platform);
                }
		        dialog.dismiss();
		    }
		});
		view.findViewById(R.id.yixin).setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		        dialog.platform = ShareSDK.getPlatform(Yixin.NAME);
                if(null != dialog.platform){
                    ShareUtilCustom.ShowShare(dialog.context, dialog.mDesc, dialog.mUrl, dialog.mImgUrl, dialog.mTitle, dialog.platform);
                }
		        dialog.dismiss();
		    }
		});
		view.findViewById(R.id.yixin_moment).setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		        dialog.platform = ShareSDK.getPlatform(YixinMoments.NAME);
                if(null != dialog.platform){
                    ShareUtilCustom.ShowShare(dialog.context, dialog.mDesc, dialog.mUrl, dialog.mImgUrl, dialog.mTitle, dialog.platform);
                }
		        dialog.dismiss();
		    }
		});
		// Cancel only dismisses the dialog. The stored fields stay set for the next show.
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		        dialog.dismiss();
		    }
		});
		// The gravity must be applied through onWindowAttributesChanged
		// before setContentView.
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(layoutParams);

        // Runs after the gravity update, which keeps the order required by the comment above.
        dialog.setContentView(view);
        return dialog;
	}
	
	public void show(String desc, String url, String imgUrl, String title){
	    // An empty or null url is rejected. It shows a failure toast and returns without updating
	    // the fields or displaying the dialog.
	    if(TextUtils.isEmpty(url)){
	        SWToast.getToast().toast(R.string.share_fail_null,true);
	        return;
	    }
	    if(TextUtils.isEmpty(title)){
	        // A missing title falls back to the generic share string from the app resources. A
	        // missing desc gets the same string below, so both can read identically.
	        title = SWToast.getToast().getAppContext().getResources().getString(R.string.share);
    	}
	    if(TextUtils.isEmpty(desc)){
	        desc = SWToast.getToast().getAppContext().getResources().getString(R.string.share);
    	}
    	mDesc = desc;
    	mUrl = url;
    	// imgUrl has no default and no check, so it reaches ShowShare as given, including null or
    	// empty.
    	mImgUrl = imgUrl;
    	mTitle = title;
        // Runs after the fields are assigned, so any click in the shown dialog reads this call's
        // values.
        show();
    }
	

}
