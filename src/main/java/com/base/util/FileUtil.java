package com.base.util;

import java.io.File;

public class FileUtil {

	/** Deletes what the folder holds (the folder stays); a file is deleted itself. */
	public static void deleteFiles(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					if (child.isDirectory()) {
						deleteFiles(child.getPath());
					}
					child.delete();
				}
			}
		} else {
			file.delete();
		}
	}

	/** The size in bytes of the files under the folder, or of the file. */
	public static long dirSize(String path) {
		if (path == null) {
			return 0;
		}
		File file = new File(path);
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += dirSize(child.getPath());
			}
		}
		return size;
	}
}
