/*
 * Static helpers that post a runnable to run on a view's next animation frame and report the
 * device's API level.
 */
package com.base.mulselectpic.tools;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 针对SDK16的下的处理方式
 *
 */
@TargetApi(16)
public class SDK16 { 
	
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    } 
    
	/**
	 * 获取当前系统的api版本
	 */
	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
}
