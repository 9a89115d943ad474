/*
 * Reads a file from the app's assets into one string through the application context that SWToast
 * supplies, decoding it as UTF-8 and joining its lines with the line breaks dropped. On any
 * failure, such as a missing asset, it prints the stack trace and returns null, and it always
 * closes the stream.
 */
package com.quabera.data.net;

import com.base.util.SWToast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil {
    public static String getString(String srcFile){
    	String strResult = null;
    	InputStream  is = null;
		try {
        	is = SWToast.getToast().getAppContext().getAssets().open(srcFile);
            BufferedReader br=new BufferedReader(new InputStreamReader(is,"utf-8"));            
            StringBuffer sbResult = new StringBuffer();
            while (true) { 
        	   String data = br.readLine();
        	   if (data == null) break;
        	   sbResult.append(data);
            }

			strResult = sbResult.toString();
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (is != null) {
    			try {
    				is.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}
		
		return strResult;
    }
}
