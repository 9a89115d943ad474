package com.quabera.video.monitor.utils;

import android.os.Environment;
import android.util.Log;

import com.quabera.video.monitor.MonitorPlayActivity;
import com.quabera.video.monitor.listenner.VideoRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

//本地录像: 把收到的视频帧写进 uhd/video 下的文件, 录完记入数据库
public class CustomVideoRecord implements VideoRecorder {

	private static final String TAG = "CustomVideoRecord";

	private final MonitorPlayActivity activity;
	private final String did;
	private FileOutputStream out = null;
	private File file = null;

	public CustomVideoRecord(MonitorPlayActivity activity, String did) {
		this.activity = activity;
		this.did = did;
		activity.setVideoRecord(this);
	}

	/** type 1: H.264 frames, type 2: JPEG frames. */
	public synchronized void startRecordVideo(int type) {
		if (out != null) {
			return;
		}
		File div = new File(Environment.getExternalStorageDirectory(), "uhd/video");
		if (!div.exists()) {
			div.mkdirs();
		}
		String strDate = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date());
		file = new File(div, strDate + "_" + did + (type == 2 ? ".mjpeg" : ".h264"));
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			Log.e(TAG, "startRecordVideo exception: " + e.toString());
			out = null;
			file = null;
		}
	}

	public synchronized void stopRecordVideo() {
		if (out == null) {
			return;
		}
		try {
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "stopRecordVideo exception: " + e.toString());
		}
		out = null;
		try {
			DatabaseUtil db = DatabaseUtil.getDatabaseUtilInstance(activity).open();
			db.addVideoOrPic(did, file.getAbsolutePath(), DatabaseUtil.TYPE_VIDEO,
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			db.close();
		} catch (Exception e) {
			Log.e(TAG, "save record exception: " + e.toString());
		}
		file = null;
	}

	@Override
	public synchronized void VideoRecordData(int dataType, byte[] data, int length, int width, int height) {
		if (out == null || data == null || length <= 0) {
			return;
		}
		try {
			out.write(data, 0, Math.min(length, data.length));
		} catch (IOException e) {
			Log.e(TAG, "VideoRecordData exception: " + e.toString());
		}
	}
}
