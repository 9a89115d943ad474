/*
 * Static helpers for the upload flow: a platform version check, a probe of camera preview sizes,
 * building the upload URL from a server start response, and posting a cover image over HTTP. The
 * methods share no state. On failure they log and return what they have, often an empty list or
 * null, rather than throwing.
 */
package com.jalnotor.wlsdk;

import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapBase;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.util.HttpHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class WlUtil { 
	private static final String TAG = "WlUtil";
	
	public static boolean isMobileSupport(){
		boolean bRet = false;
		// True on API level 16 (JELLY_BEAN) and above.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			bRet = true;
		}
		
		Log.i(TAG, "isMobileSupport = " + bRet);
		
		return bRet;
	}
	
	public static List<Size> getSupportedSizes(boolean cameraFront){
		List<Size> supports = new ArrayList<Size>();
		
		// Opens the front or back camera just long enough to copy its preview sizes into plain
		// Size objects. If opening or querying throws, the returned list holds whatever was added
		// before the failure.
		try {
			Camera camera = Camera.open(cameraFront? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if((sizes != null) && (sizes.size() > 0)) {
				for(int i = 0; i < sizes.size(); i ++) {
					supports.add(new Size(sizes.get(i).width, sizes.get(i).height));
				}
			}
			camera.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return supports;
	}
	
	public static String getUploadUrl(SoapClient.MiniStartResponse res){
		String url = null;
		
		if(res != null){
			Log.i(TAG, "getUploadUrl, wlid = " + res.wlId + ", cdsip = " + res.cdsIP + ", cdsport = " + res.cdsPort + ", protocol = " + DefaultParam.MINI_PROTOCOL);
			
			if(SoapBase.MiniProtocol.HTTP.getValue() ==  DefaultParam.MINI_PROTOCOL.getValue()){
				url = "http://" + res.cdsIP + ":" + res.cdsPort + "/" + res.wlId + "?uid=" + Parameter.getUser() + "&timestamp=" + res.timeStamp;
			}
			else if(SoapBase.MiniProtocol.P2p.getValue() ==  DefaultParam.MINI_PROTOCOL.getValue()){
				url = "p2p://" + res.cdsIP + ":" + res.cdsPort + "/" + res.wlId + "?uid=" + Parameter.getUser() + "&timestamp=" + res.timeStamp;
			}
			else if(SoapBase.MiniProtocol.RTMP.getValue() ==  DefaultParam.MINI_PROTOCOL.getValue()){
				url = "rtmp://" + res.cdsIP + ":" + res.cdsPort + "/" + res.wlId + "?uid=" + Parameter.getUser() + "&timestamp=" + res.timeStamp;
			}
			else{
				Log.e(TAG, "getUploadUrl, error ,protocol = " + DefaultParam.MINI_PROTOCOL.getValue());
			}
		}
		else{
			Log.e(TAG, "getUploadUrl, error ,res = null");
		}
		
		return url;
	}
	
	public static SoapClient.SoapResponse uploadCoverImage(String url, String filePath){
		SoapClient.SoapResponse res = null;
		HttpHelper hp = new HttpHelper(30000);
		
		try {
			Log.i(TAG, "uploadCoverImage() url = " + url + ", filePath = " + filePath);
			hp.connect();
			// Sends the file under the part name image with the type image/jpg.
			HttpResponse response = hp.doPostFile(url, null, filePath, "image", "image/jpg");
			
			// The response object is created only after the POST returns. An exception during
			// connect or post therefore yields null, while a non-200 status yields a response with
			// statusCode set and body left unset.
			res = new SoapClient.SoapResponse();
			res.statusCode = response.getStatusLine().getStatusCode();

			Log.i(TAG, "uploadCoverImage() StatusCode = " + res.statusCode);

			if (res.statusCode == HttpStatus.SC_OK) {
				HttpEntity ht = response.getEntity();

				InputStream is = ht.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data = null;
				// readLine drops line breaks, so a multi-line body is joined into one string with
				// no separators.
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				is.close();

				res.body = sbResult.toString();
				Log.i(TAG, "uploadCoverImage() jsonResult = " + res.body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Runs on every path. A failure here is only printed, so it does not change the
			// returned result.
			try {
				hp.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return res;
	}
}
