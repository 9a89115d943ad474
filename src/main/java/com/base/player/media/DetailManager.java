/*
 * Keeps one shared DetailProvider in a process-wide singleton. It saves and loads DetailProvider
 * objects through Tools as cache files named by id under CACHE_DIR_FULL plus savePath.
 */
package com.base.player.media;

import android.text.TextUtils;

import com.base.application.MyApplication;
import com.base.util.Tools;

public class DetailManager {

	public static final String savePath = "/detailprovier";

	private static DetailManager instance = new DetailManager();

	private DetailProvider mProvider = null;

	public static DetailManager getInstance() {
		return instance;
	}

	public DetailProvider getDetailProvider() {
		return mProvider;
	}

	public void setDetailProvider(DetailProvider provider) {
		mProvider = provider;
	}

	public static void saveDetailProvierToFile(String id, DetailProvider detailProvier) {
		// An empty or null id skips the save entirely.
		if (!TextUtils.isEmpty(id)) {
			Tools.save(detailProvier, MyApplication.CACHE_DIR_FULL + savePath + "/" + id);
		}
	}

	public static DetailProvider readDetailProvierFromFile(String id) {
		// An empty id returns null; a failed read or cast is printed and also yields null.
		if (!TextUtils.isEmpty(id)) {
			try {

				return (DetailProvider) Tools.read(MyApplication.CACHE_DIR_FULL + savePath + "/" + id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
