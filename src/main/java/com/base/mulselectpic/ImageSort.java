package com.base.mulselectpic;

import java.util.Comparator;

/**
 * 按照时间来排序
 */

public class ImageSort implements Comparator<ImageSort> {
	//路径
	public String path;
	//最后一次更新日期
	public long lastModified;
	
	/**
	 * Sorts newest first; equal timestamps are reported as a tie.
	 */
	@Override
	public int compare(ImageSort file1, ImageSort file2) {
		if (file1.lastModified > file2.lastModified) {
			return -1;
		} else if (file1.lastModified < file2.lastModified) {
			return 1;
		} else {
			return 0;
		}
	}

}
