/*
 * Helpers for file transfer: a progress percentage, the last segment of a path, and a MIME type
 * guessed from a file name's extension.
 */
package com.huawei.rcs.utils;

public class FileTransUtils {
	public static final String CONTENT_TYPE_IMAGE = "image/*";
	public static final String CONTENT_TYPE_AUDIO = "audio/*";
	public static final String CONTENT_TYPE_VIDEO = "video/*";
	public static final String CONTENT_TYPE_TEXT = "text/*";
	public static final String CONTENT_TYPE_OTHER = "*/*";

	/**
	 * Truncating integer percentage, so 1 of 3 bytes gives 33; a fileSize of zero or less gives 0.
	 */
	public static long getFileProgress(long progress, long fileSize) {
		long percent = 0;
		if (fileSize > 0) {
			percent = (100 * progress) / fileSize;
		}
		return percent;
	}

	public static String getFileName(String srcPath) {
		String fileName = "unknown";
		if (srcPath != null) {
			// Keeps the last "/"-separated piece; "a/b/c.jpg" gives "c.jpg", and because split
			// drops trailing empty pieces, "a/b/" gives "b".
			String[] filePath = srcPath.split("\\/");
			fileName = filePath[filePath.length - 1];
		}
		return fileName;
	}

	public static String getFileType(String fileName) {
		String fileType = CONTENT_TYPE_OTHER;

		if (fileName == null) {
			return fileType;
		}

		fileName = fileName.toLowerCase();
		String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
		String audioExt = "mp3|wma|wmv|wav|ogg|amr";
		// Checks run in order and a later match overrides an earlier one; each test is a substring
		// search in the "|"-joined list, so "mp4" matches only the video list.
		if (audioExt.contains(ext)) {
			fileType = CONTENT_TYPE_AUDIO;
		}

		String textExt = "txt|xml|java|html|htm|sh|log|h|c|cpp";
		if (textExt.contains(ext)) {
			fileType =  CONTENT_TYPE_TEXT;
		}

		if (fileName.endsWith(".pdf")) {
			fileType = "application/pdf";
		}

		if (fileName.endsWith(".zip")) {
			fileType = "application/zip";
		}

		String imageExt = "png|jpg|jpeg|bmp|gif";
		if (imageExt.contains(ext)) {
			fileType = CONTENT_TYPE_IMAGE;
		}

		String videoExt = "3gp|avi|mp4|mpeg|asf";
		if (videoExt.contains(ext)) {
			fileType = CONTENT_TYPE_VIDEO;
		}

		if (fileName.endsWith(".doc")) {
			fileType = "application/msword";
		}

		String pptExt = "ppt|pps";
		if (pptExt.contains(ext)) {
			fileType =  "application/vnd.ms-powerpoint";
		}
		return fileType;
	}

}
