package cn.com.chinatelecom.account.lib;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.com.chinatelecom.account.lib.bean.EnumDoWhat;
import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewActivity$JSKitOnClient {
	
	final WebViewActivity activity;

	WebViewActivity$JSKitOnClient(WebViewActivity activity){
		this.activity = activity;
	}

        @JavascriptInterface
        public String getClassName(){
            return "JSKitOnClient";
        }

        @JavascriptInterface
        public void methodWithJsonPara(String jsonData) {
            try{
                JSONObject responseObject = new JSONObject(jsonData) ;
                if(-5000 == responseObject.optInt("result")) {
                	if(!TextUtils.isEmpty(responseObject.optString("msg"))) {
                		Logger.showToast(WebViewActivity.instance, responseObject.optString("msg"));
                	}
                } else {
                	if(activity.doWhat == EnumDoWhat.myPageIndex){
                        if(responseObject.optInt("result") == -7003 )  {
                        	Thread thread = new Thread(new AuthLoginTask(this));
                            thread.start();
                        } else if(responseObject.optInt("result") != -7002){
                        	activity.callBack(jsonData);
                        }	
                	} else {
                		if(responseObject.optInt("result") == -7002){
                            myPageColse(jsonData);
                        } else {
                        	activity.callBack(jsonData);
                        }	
                	}
                }
            } catch(JSONException e){
            	Logger.w(activity.simpleName, "JSKitOnClient JSONException",e);
                e.printStackTrace();
            }
        }

        /**
         * 我的页面:用户点击关闭按钮时
         */
        @JavascriptInterface
        public void myPageColse(String jsonData){
        	activity.callBackAndFinish(jsonData) ;
        }

        /**
         * H5登录完成：去掉userToken后回调结果并关闭页面
         */
        @JavascriptInterface
        public void logined(String jsonData){
        	JSONObject responseObject = MULUtils.decryptResponseData(jsonData, activity.appSecret);
        	if (responseObject != null) {
        		responseObject.remove("userToken");
        	}
        	activity.notifyCallback(responseObject);
        	WebViewActivity.getInstance().finish();
        }

        /**
         * H5退出登录：回调结果并关闭页面
         */
        @JavascriptInterface
        public void loginOut(String jsonData){
        	activity.callBack(jsonData);
        	WebViewActivity.getInstance().finish();
        }
    }
