package com.privenor.children.manager;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.manager.UploadManager;
import com.jalnotor.sdk.soap.SoapClient;

import java.util.HashMap;

/**
 * Shared base for child image and video uploads: upload server address, endpoint paths and a size
 * limit.
 */
public class ChildUploadManager extends UploadManager{
	
	public static HashMap<String, UploadMediaBean> vedioBeanMap = new HashMap<String, UploadMediaBean>();
	public static HashMap<String, UploadMediaBean> imageBeanMap = new HashMap<String, UploadMediaBean>();
	/** 默认文件最大100M */
	public static int MAX_VIDEO_SIZE = 100 * 1024 * 1024;
	public static final String IMG_UPLOADURL_CHILD = "/uis/index.php/Sinkiang/Activity/babyActivityUploadPic";
	public static final String VIDEO_UPLOADURL_CHILD = "/uis/index.php/Sinkiang/Activity/babyActivityUploadVideo";
	public static String getFileUpserver() {
		return "http://" + SoapClient.getFILES();
	}
}
