package com.base.player.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.base.application.MyApplication;
import com.base.util.NetWorkUtil;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;

public class UrlUtil {
	public static String checkUrlToken(String rawUrl) {
		
		// 将URL中的token替换为当前token
		if(!TextUtils.isEmpty(rawUrl)){			
			String targetKey = "token";
			// Under p2p_proxy_hls only URLs containing ".m3u8?sid=" are rewritten, and the key
			// becomes ois_token.
			if("p2p_proxy_hls".equalsIgnoreCase(Parameter.getProtocol())){				
				if (rawUrl.contains(".m3u8?sid=")) {
					targetKey = "ois_token";
				} else {
					return rawUrl;
				}
				
			} else if ("hls".equalsIgnoreCase(Parameter.getProtocol())) {				
				// Under hls and p2p_proxy_http, URLs without their protocol's marker are returned
				// unchanged; any other protocol goes straight to replacing "token".
				if (!rawUrl.contains("?protocal=hls&user=")) {
					return rawUrl;
				} 
				
			} else if ("p2p_proxy_http".equalsIgnoreCase(Parameter.getProtocol())) {			
				if (!rawUrl.contains("/play.ts?cid=")) {
					return rawUrl;
				} 
			
			}
			
			rawUrl = checkUrlToken(rawUrl, targetKey);	
		}
		
		return rawUrl;
	}
	
	
	public static String checkUrlToken(String rawUrl, String targetKey) {		
		// Nothing changes unless the key text appears in the URL and a current token exists.
		if (!TextUtils.isEmpty(rawUrl) && rawUrl.contains(targetKey)) {				
			String value = SoapClient.getOcsToken();
			if (!TextUtils.isEmpty(value)) {
				// Example: "a?x=1&token=old&y=2" becomes "a?x=1&y=2&token=NEW", because each
				// "&key=value" segment is removed and the fresh pair is appended at the end.
				rawUrl = rawUrl.replaceAll("&" + targetKey + "=[^&]*", "");
				rawUrl = rawUrl + ("&" + targetKey + "=" + value);
			}
		}
		return rawUrl;
	}
	
	
	public static String mopUrl2RealUrl(
			MediaBean mediaBean, 
			UrlBean urlBean, 
			EPGBean epgBean, 
			int seconds, 
			boolean justForDlna,
			Context context,
			int serial) 
	{
		return mopUrl2RealUrl(mediaBean, urlBean, epgBean, seconds, null, justForDlna, context,serial);
	}
	
	/**
	 * 
	 * @param mediaBean
	 * @param urlBean
	 * @param epgBean
	 * @param seconds
	 * @param specificProtocol ： 如果需要强制指定协议，比如强制serviceType等，可传入指定协议
	 * @param justForDlna ： 为true时，调用此接口实际为请求DLNA接口而返回URL
	 * @return
	 */
	public static String mopUrl2RealUrl(
			MediaBean mediaBean, 
			UrlBean urlBean, 
			EPGBean epgBean, 
			int seconds, 
			String specificProtocol, 
			boolean justForDlna,
			Context context,
			int serial) 
	{

		// With no protocol passed in, the configured "protocol" parameter is used.
		if(specificProtocol == null){
			specificProtocol = Parameter.get("protocol");
		}
		
		if (mediaBean == null || urlBean == null || urlBean.getUrl() == null) {
			return null;
		}

		String url = urlBean.getUrl();

		if (url.startsWith("mop://")) {
			String ois = SoapClient.getOcs();
			String newUrl = "";
			String urlSuffix = ".m3u8";
			String cid = url.substring(6);
			// Quality setting 0 replaces the cid with the media id.
			if(Parameter.getQuality()==0){
				cid=mediaBean.getId();
			}
			// A cid starting with "M" or "m" gets the ".ts" suffix; any other cid keeps ".m3u8".
			if(cid.charAt(0)=='M'||cid.charAt(0)=='m'){
				urlSuffix=".ts";
			}
			String token = SoapClient.getOcsToken();
			
			// DLNA 下代理协议改用 hls
			if(justForDlna && ("p2p_proxy_http".equals(specificProtocol) || "p2p_proxy_hls".equals(specificProtocol))){
				specificProtocol = "hls";
			} 

			String ip = "";
			if(justForDlna){
				ip = NetWorkUtil.getIP(context);
			}

			if (ip != null && ip.isEmpty()) {
			}

			if (specificProtocol.equalsIgnoreCase("p2p")) {

				// Meta 7 uses the cid as sid; other media use the media id.
				if (7 == mediaBean.getMeta()) {

					newUrl = "p2p://" + cid + "?user=" + Parameter.get("user") + 
							"&tid=" + Parameter.get("terminal_id") + 
							"&sid=" + cid + 
							"&type=" + Parameter.get("terminal_type") + 
							"&token=" + token + 
							"&ois=" + ois.split(":")[0] + 
							"&port=5000" + 
							"";

				} else {

					newUrl = "p2p://" + cid + "?user=" + Parameter.get("user") + 
							"&tid=" + Parameter.get("terminal_id") + 
							"&sid=" + mediaBean.getId() + 
							"&type=" + Parameter.get("terminal_type") + 
							"&token=" + token + 
							"&ois=" + ois.split(":")[0] + 
							"&port=5000" + 
							"";
				}

			} else if (specificProtocol.equalsIgnoreCase("hls")) {

				// Meta 5 and 6 use the media id as both path and sid, meta 7 uses the cid for
				// both, and any other meta uses the cid path with the media id as sid plus the
				// serial.
				if (6 == mediaBean.getMeta() || 5 == mediaBean.getMeta()) {

					// Replacing "5001" turns "host:5001" into "host:5000/", so the id becomes the
					// path.
					newUrl = "http://" + ois.replace("5001", "5000/") + mediaBean.getId() + urlSuffix + 
							"?protocal=hls" + 
							"&user=" + Parameter.get("user") + 
							"&tid=" + Parameter.get("terminal_id") + 
							"&sid=" + mediaBean.getId() + 
							"&type=" + Parameter.get("terminal_type") + 
							"&token=" + token + 
							"";

				} else if (7 == mediaBean.getMeta()) {

					newUrl = "http://" + ois.replace("5001", "5000/") + cid + urlSuffix + 
							"?protocal=hls" + 
							"&user=" + Parameter.get("user") + 
							"&tid=" + Parameter.get("terminal_id") + 
							"&sid=" + cid + 
							"&type=" + Parameter.get("terminal_type") + 
							"&token=" + token + 
							"";

				} else {
					newUrl = "http://" + ois.replace("5001", "5000/") + cid + urlSuffix + 
							"?protocal=hls" + 
							"&user=" + Parameter.get("user") + 
							"&tid=" + Parameter.get("terminal_id") + 
							"&sid=" + mediaBean.getId() + 
							"&type=" + Parameter.get("terminal_type") + 
							"&serial=" + serial +
							"&token=" + token + 
							"";
				}

			} else if (specificProtocol.equalsIgnoreCase("http")) {

				// http 直接返回，不追加 playseek 和 ct
				return "http://" + ois.replace("5001", "5000/") + cid + ".ts" + 
						"?protocal=http" + 
						"&user=" + Parameter.get("user") + 
						"&tid=" + Parameter.get("terminal_id") + 
						"&sid=" + mediaBean.getId() + 
						"&type=" + Parameter.get("terminal_type") + 
						"&token=" + token + 
						"";

			} else if (specificProtocol.equalsIgnoreCase("p2p_proxy_http")) {

				// p2p_proxy_http

			}

			// playseek补充
			if (epgBean != null) {

				// EPG times are in ms and become a seconds range, for example 3600000 and 7200000
				// give "&playseek=3600-7200".
				newUrl += ("&playseek=" + (epgBean.getUtcMs() / 1000) + "-" + (epgBean.getEndUtcMs() / 1000));

			} else if (seconds > 0) {

				// Without an EPG entry, a positive offset is sent as a single seconds value.
				newUrl += ("&playseek=" + seconds);
			}
			newUrl+="&ct=" + NetWorkUtil.getCurrentNetType(MyApplication.mContext);
			// The token is masked with "***" before logging.
			Log.v("urlutil", "---ret"+(TextUtils.isEmpty(token) ? newUrl : newUrl.replace(token, "***")));
			return newUrl;
		} else {
			return urlBean.getUrl();
		}

	}
	
	
}
