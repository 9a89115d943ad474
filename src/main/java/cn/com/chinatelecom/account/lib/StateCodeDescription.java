/*
 * Writes a numeric result code and a message into a JSON object under "result" and "msg". The
 * message comes from the caller or, when none is given, from a fixed code table. The table covers
 * HTTP status codes plus the SDK's own negative and 7xxx codes; any other code gets a default text
 * saying the status code is undefined. WebViewActivity uses it to build its -7002 cancel result.
 */
package cn.com.chinatelecom.account.lib;

import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回码
 */
public class StateCodeDescription {
	
	/**
	 * Log tag used when writing to the JSON object fails.
	 */
	private static final String tag = StateCodeDescription.class.getSimpleName();

	/**
	 * Matches the -7999 case in getCodeDescription, whose text says the service returned nothing.
	 */
	public static final int RESPONSE_ERR = -7999;

	public static JSONObject setResultCodeAndMsg(JSONObject object, int resultCode) {
		// A null message means the text always comes from the table.
		return setResultCodeAndMsg(object, resultCode, null);
	}
	
	public static JSONObject setResultCodeAndMsg(JSONObject object,
			int resultCode, String message) {
		// A null object is returned as null, with nothing written.
		if(object != null ) {
			try {
				object.put("result", resultCode);
				// Both null and "" count as empty, so (obj, 404, "") stores the table text for 404
				// rather than an empty msg.
				if(TextUtils.isEmpty(message)) {
					object.put("msg", getCodeDescription(resultCode));
				}else {
					object.put("msg", message);
				}
				
			} catch (JSONException e) {
				// The error is only logged; the object is still returned with whatever keys were
				// already written.
				Logger.e(tag,	"setResultCodeAndMsg", e);
			}
		}
		
		
		return object;
	
	}
	
	public static String getCodeDescription(int resultCode) {
		// This default is kept for any code without a case, e.g. 200 or 306, which have no entry.
		String result = "状态码未定义";
		switch (resultCode) {
			// HTTP status codes, each mapped to a Chinese reason text.
			case 100:
				result = "收到请求的第一部分，正在等待其余部分。" ;
				break ;
			case 101:
				result = "服务器已确认并准备切换协议。" ;
				break ;
			case 201:
				result = "已创建。" ;
				break ;
			case 202:
				result = "服务器已接受请求，但尚未处理。" ;
				break ;
			case 203:
				result = "服务器已成功处理了请求，但返回的信息可能来自另一来源。" ;
				break ;
			case 204:
				result = "服务器成功处理了请求，但没有返回任何内容。" ;
				break ;
			case 205:
				result = "重置内容。" ;
				break ;
			case 206:
				result = "服务器成功处理了部分 GET请求。" ;
				break ;
			case 300:
				result = "多种选择。" ;
				break ;
			case 301:
				result = "永久移动。" ;
				break ;
			case 302:
				result = "临时移动。" ;
				break ;
			case 303:
				result = "查看其他位置。" ;
				break ;
			case 304:
				result = "未修改。" ;
				break ;
			case 305:
				result = "使用代理。" ;
				break ;
			case 307:
				result = "临时重定向。" ;
				break ;
			case 400:
				result = "错误请求。" ;
				break ;
			case 401:
				result = "未授权。" ;
				break ;
			case 403:
				result = "禁止。" ;
				break ;
			case 404:
				result = "未找到。" ;
				break ;
			case 405:
				result = "方法禁用。" ;
				break ;
			case 406:
				result = "不接受。" ;
				break ;
			case 407:
				result = "需要代理授权。" ;
				break ;
			case 408:
				result = "请求超时。" ;
				break ;
			case 409:
				result = "冲突。" ;
				break ;
			case 410:
				result = "已删除。" ;
				break ;
			case 411:
				result = "需要有效长度。" ;
				break ;
			case 412:
				result = "未满足前提条件。" ;
				break ;
			case 413:
				result = "请求实体过大。" ;
				break ;
			case 414:
				result = "请求的 URI过长。" ;
				break ;
			case 415:
				result = "不支持的媒体类型。" ;
				break ;
			case 416:
				result = "请求范围不符合要求。" ;
				break ;
			case 417:
				result = "未满足期望值。" ;
				break ;
			case 500:
				result = "服务器内部错误。" ;
				break ;
			case 501:
				result = "尚未实施。" ;
				break ;
			case 502:
				result = "错误网关。" ;
				break ;
			case 503:
				result = "服务不可用。" ;
				break ;
			case 504:
				result = "网关超时。" ;
				break ;
			case 505:
				result = "HTTP版本不受支持。" ;
				break ;
				
			// SDK-side error codes from -7999 to -7994; -7999 equals RESPONSE_ERR.
			case -7999:
				result = "服务无返回";
				break ;
			case -7998:
				result = "参数错误";
				break ;
			case -7997:
				result = "应用不存在";
				break ;
			case -7996:
				result = "IMSI判断运营商类型失败";
				break ;
			case -7995:
				result = "IMSI获取失败";
				break ;
			case -7994:
				result = "发送短信失败";
				break ;
				
			// Codes 7000 to 7006 describe user events such as returned user info, the chosen
			// third-party login, changed info or password, and Wi-Fi state.
			case 7000:
				result = "返回登录后的用户信息" ;
				break ;
			case 7001:
				result = "您将使用微信授权登录" ;
				break ;
			case 7002:
				result = "您将使用QQ授权登录" ;
				break ;
			case 7003:
				result = "您将使用微博授权登录" ;
				break ;
			case 7004:
				result = "用户信息已修改。" ;
				break ;
			case 7005:
				result = "用户修改密码，请重新登录。" ;
				break ;
			case 7006:
				result = "WIFI网络状态" ;
				break ;
			// WebViewActivity uses -7002 for a user closing the page, and its JavaScript bridge
			// reacts to -7003 by starting a login task.
			case -7001:
				result = "用户注销退出天翼帐号";
				break;
			case -7002:
				result = "用户关闭";
				break;
			case -7003:
				result = "[XX]需要登录";
				break;
				
			case -7004:
				result = "accessToken为空";
				break;
			case -7005:
				result = "登录认证失败";
				break;
				
			// WebViewActivity's bridge shows the msg of a -5000 result as a toast instead of
			// passing the result to the listener.
			case -5001:
				result = "用户关闭我的页面";
				break;
			case -5000:
				result = "由平台定义内容，客户端直接在当前Toast输出";
				break;
				
			default:
				break ;
		}
		
		return result;
	}


}
