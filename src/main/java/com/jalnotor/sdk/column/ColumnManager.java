package com.jalnotor.sdk.column;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 栏目管理器：栏目树保存在缓存目录（每个 EPGS 模板与语言一份），启动时先读文件，再从 EPGS 更新。
 */
public class ColumnManager {
	private static final String TAG = "ColumnManager";

	private static String cacheDir = null;
	private static String language = "";
	private static ArrayList<ColumnBean> columns = new ArrayList<ColumnBean>();

	/** Reads the saved columns, then refreshes them from the EPGS on a thread of its own. */
	public static void init(String dir, String lang) {
		cacheDir = dir;
		language = lang;
		String saved = read(file());
		if (saved != null) {
			columns = ColumnDataUtil.parseJsonToList(saved);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		}, "column-init").start();
	}

	private static File file() {
		if (cacheDir == null) {
			return null;
		}
		String epg = com.jalnotor.sdk.param.Parameter.get("epg");
		return new File(cacheDir, "columns_" + epg + "_" + language + ".json");
	}

	/** Loads the columns from the EPGS and saves them; false when the EPGS can't be had. */
	public static synchronized boolean refresh() {
		ArrayList<ColumnBean> list = ColumnDataUtil.get(language);
		if (list == null || list.isEmpty()) {
			return false;
		}
		columns = list;
		write(file(), ColumnDataUtil.toJson(list));
		return true;
	}

	/** After the EPGS or EPG template changed: drops the columns and loads those of the new one. */
	public static void refreshByChangeEPG() {
		columns = new ArrayList<ColumnBean>();
		String saved = read(file());
		if (saved != null) {
			columns = ColumnDataUtil.parseJsonToList(saved);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		}, "column-refresh").start();
	}

	/** The children of a column, in their sort order; loads the columns first when none are held. */
	public static ArrayList<ColumnBean> getByPid(int pid) {
		if (columns.isEmpty()) {
			refresh();
		}
		ArrayList<ColumnBean> list = new ArrayList<ColumnBean>();
		for (ColumnBean cb : columns) {
			if (cb.getPid() == pid) {
				int i = 0;
				while (i < list.size() && list.get(i).getSort() <= cb.getSort()) {
					i++;
				}
				list.add(i, cb);
			}
		}
		return list;
	}

	/** The parent of a column, -1 when the column is not known. */
	public static int getPid(int id) {
		if (columns.isEmpty()) {
			refresh();
		}
		for (ColumnBean cb : columns) {
			if (cb.getId() == id) {
				return cb.getPid();
			}
		}
		return -1;
	}

	private static String read(File f) {
		if (f == null || !f.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			byte[] b = new byte[(int) f.length()];
			int n = 0;
			while (n < b.length) {
				int r = in.read(b, n, b.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			in.close();
			return new String(b, 0, n, "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "read " + f + ": " + e);
			return null;
		}
	}

	private static void write(File f, String text) {
		if (f == null) {
			return;
		}
		try {
			// written beside it and renamed, so a reader never sees half a file
			File tmp = new File(f.getPath() + ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			out.write(text.getBytes("UTF-8"));
			out.close();
			if (!tmp.renameTo(f)) {
				Log.e(TAG, "write " + f + ": rename failed");
			}
		} catch (Exception e) {
			Log.e(TAG, "write " + f + ": " + e);
		}
	}
}
