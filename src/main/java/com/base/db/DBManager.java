/*
 * Keeps four kinds of per-user history in SQLite: playback progress, search keywords, live
 * favorites and on-demand favorites. A single shared DBManager opens a database file whose name
 * comes from the "user" parameter, and getInstance reopens it when that parameter changes. Rows
 * are found by KEY_ID, which holds "m" plus the MD5 of the media id or keyword, so insert, update,
 * delete and exists checks all locate a row from the id alone. Every database call runs inside the
 * static syncObj lock, and every write resets that table's change time for callers to compare.
 * init trims each table to its MAX_SIZE newest rows.
 */
package com.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.base.encrypt.Md5Util;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private static final String TAG = "DBManager";

	/**
	 * 数据库版本
	 */
	private static int DB_VERSION = 1;

	/**
	 * 默认用户名/数据库文件名
	 */
	private static final String USER_NAME = "dffaauulltt";
	/**
	 * The constructor builds the real file name from the user, so user "u1" gives
	 * "dbs__u1__dbb.db" and each user gets a separate database.
	 */
	private static final String DB_NAME_BASE = "dbb.db";

	/**
	 * DBManager实例对象
	 */
	private static DBManager mInstance = null;

	/**
	 * 数据库对象
	 */
	private SQLiteDatabase mSQL;

	/**
	 * 数据库帮助对象
	 */
	private DBHelper dbh;

	/**
	 * 用户
	 */
	private String mUser = USER_NAME;

	/**
	 * 数据库名称
	 */
	private String DB_NAME = DB_NAME_BASE;

	/**
	 * 最大存储量
	 */
	public static final int MAX_SIZE = 100;

	/**
	 * 各个表名
	 */
	public static final String TB_NAME_PLAY = "play";
	/**
	 * These names are pasted straight into SQL text and into DeleteOldDB, so they must stay plain
	 * identifiers.
	 */
	public static final String TB_NAME_SEARCH = "search";
	public static final String TB_NAME_FAVORITE_LIVE = "favorite_live";
	public static final String TB_NAME_FAVORITE_VOD = "favorite_vod";

	/**
	 * MD5前缀
	 */
	public static final String MD5_PRIFIX = "m";

	/**
	 * 各个表字段
	 */
	public static String KEY_ID = "id";
	/**
	 * media_id keeps the raw id so the list readers can rebuild a MediaBean, while lookups,
	 * updates and deletes go through the hashed KEY_ID column instead.
	 */
	public static String COLUMN_ID = "media_id";
	public static String COLUMN_COLUMN_ID = "column_id";
	public static String COLUMN_IMAGE = "image";
	/**
	 * Every insert fills this column from getImage(), so it holds the same value as the image
	 * column.
	 */
	public static String COLUMN_THUMNAIL = "thumnail";
	public static String COLUMN_TITLE = "title";
	public static String COLUMN_SAVE_TIME = "save_time";
	public static String COLUMN_LAST_POS = "last_pos";
	public static String COLUMN_DURATION = "duration";
	public static String COLUMN_SERIAL_NUM = "serial_num";
	public static String COLUMN_MEDIA_META = "meta";
	/**
	 * Used only by the search table, which stores the typed keyword here next to its hashed id.
	 */
	public static String COLUMN_KEY = "key";

	/**
	 * 同步锁对象
	 */
	private static Object syncObj = new Object();

	/**
	 * 各表最后一次数据改变时间
	 */
	private long mUtcMsPlay = 0;
	/**
	 * Each change time starts at construction and is reset after every write to its table, even
	 * when the write threw and was swallowed, so a newer value than a caller's copy means the
	 * table may have changed.
	 */
	private long mUtcMsSearch = 0;
	private long mUtcMsFavoriteLive = 0;
	private long mUtcMsFavoriteVod = 0;

	/**
	 * getInstance compares this against the current "user" parameter to decide whether the open
	 * database still belongs to the right user.
	 */
	public String getUser() { return mUser; }
	public long getUtcMsPlay() { return mUtcMsPlay; }
	public long getUtcMsSearch() { return mUtcMsSearch; }
	public long getUtcMsFavoriteLive() { return mUtcMsFavoriteLive; }
	public long getUtcMsFavoriteVod() { return mUtcMsFavoriteVod; }

	/**
	 * DBManager构造方法
	 *
	 * 创建数据库/初始化最后一次刷新时间
	 */
	private DBManager(Context context) {

		// An empty or absent user parameter falls back to the fixed default name, so there is
		// always a database file to open.
		mUser = Parameter.get("user");
		if (TextUtils.isEmpty(mUser))
			mUser = USER_NAME;
		DB_NAME = "dbs__" + mUser + "__" + DB_NAME_BASE;
		dbh = new DBHelper(context, DB_NAME, null, DB_VERSION);
		// The writable database is opened once here and kept until close(); all later methods use
		// this one handle.
		mSQL = dbh.getWritableDatabase();

		// init
		mUtcMsPlay = System.currentTimeMillis();
		// Stamping all four tables at creation makes any times cached from a previous user's
		// database look older.
		mUtcMsSearch = System.currentTimeMillis();
		mUtcMsFavoriteLive = System.currentTimeMillis();
		mUtcMsFavoriteVod = System.currentTimeMillis();
	}

	/**
	 * 初始化DBManager
	 *
	 * 创建数据库/初始化最后一次刷新时间
	 */
	public static void init(Context context) {
		Log.i(TAG, "DBManager init");
		// Creates the instance or reuses it, switching databases if the user changed, before
		// trimming.
		mInstance = DBManager.getInstance(context);
        // do delete older data
        mInstance.DeleteOldDB(TB_NAME_FAVORITE_LIVE, MAX_SIZE);
        // Trimming happens only here, not on each insert, so a table can grow past MAX_SIZE
        // between calls to init.
        mInstance.DeleteOldDB(TB_NAME_FAVORITE_VOD, MAX_SIZE);
        mInstance.DeleteOldDB(TB_NAME_PLAY, MAX_SIZE);
        mInstance.DeleteOldDB(TB_NAME_SEARCH, MAX_SIZE);
	}

	/**
	 * 获取DBManager实例对象
	 *
	 * @return DBManager实例对象
	 */
	public static DBManager getInstance(Context context) {
		// The first call creates the instance; later calls check whether the user parameter now
		// names a different user.
		if (mInstance == null) {
			mInstance = new DBManager(context);
		} else {
			String user = Parameter.get("user");
			if (TextUtils.isEmpty(user)) {
				user = USER_NAME;
			}
			// On a user change the old database and helper are closed and a new instance opens the
			// new user's file with fresh change times.
			if (!user.equals(mInstance.getUser())) {
				synchronized (syncObj) {
					mInstance.close();
					mInstance = null;
					mInstance = new DBManager(context);
				}
			}
		}
		return mInstance;
	}

    /**
     * 数据库操作 - DeleteOldDB
     *
     * 删除旧数据，仅留下前足够的数据
     */
    private void DeleteOldDB(String tbName, int nshrink) {
        // A zero or negative limit means no trimming at all.
        if (nshrink <= 0)
            return;

        if (null == tbName) {
            Log.w(TAG, "DeleteOldDB, invalid tbName = " + tbName);
            return;
        }
        synchronized (syncObj) {
            Cursor cursor = null;
            try {
                // Save times are read newest first, so the cursor position equals rank by recency.
                final String SQL = "SELECT " + COLUMN_SAVE_TIME + " FROM " + tbName + " ORDER BY " + COLUMN_SAVE_TIME + " DESC";
                cursor = mSQL.rawQuery(SQL, null);
                if (null == cursor)
                	return;
                Log.i(TAG, "DeleteOldDB, tbName = " + tbName + ", count = " + cursor.getCount());
                // Tables already at or under the limit are left untouched.
                if (cursor.getCount() <= nshrink)
                    return;

                // select position
                cursor.moveToPosition(nshrink - 1);
                // With nshrink 100 and 150 rows, the cursor sits on index 99, the 100th newest
                // time T, and rows older than T are deleted. Rows sharing T are all kept, so ties
                // can leave slightly more than 100.
                long oldest_savetime = cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME));
                try {
                	// A failed delete is logged here and the cursor is still closed by the finally
                	// block below.
                	mSQL.delete(tbName, COLUMN_SAVE_TIME + " < " + oldest_savetime, null);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            } catch (Exception e) {
				e.printStackTrace();
			} finally {
                // The finally block runs on every path, including the early returns above, so the
                // cursor is always released.
                try {
					if (cursor != null && !cursor.isClosed())
						cursor.close();
				} catch (Exception e) {
				}
            }
        }
    }

	/**
	 * 判断是否为直播
	 *
	 * @param mb 视频对象
	 * @return 是则返回true, 否则返回false
	 */
	private static boolean isLive(MediaBean mb) {
		// Meta values 0, 5 and 7 are treated as live; every other value is not. This choice picks
		// between the two favorite tables.
		if (null != mb)
		switch (mb.getMeta()) {
		// 直播类型的meta值
	    case 0:
	    case 5:
		case 7:
			return true;
	    default:
	    	return false;
	    }
		// Reached only when mb is null, so a null bean counts as not live.
		return false;
	}

	/**
	 * 数据库操作 - 插入收藏记录
	 *
	 * @param mediaBean 收藏对象
	 */
	public void insertFavorite(MediaBean mediaBean) {
		if (mediaBean != null) {
			boolean islive = isLive(mediaBean);
			try {
				// Insert, delete and isFavorite all pick the table the same way, so a favorite is
				// found only while its meta still maps to the same side.
				String tbName = (islive ? TB_NAME_FAVORITE_LIVE : TB_NAME_FAVORITE_VOD);
				synchronized (syncObj) {
					ContentValues cv = new ContentValues();
					// The same "m" + MD5(id) formula is used by every update, delete and exists
					// check, so it must not change without migrating stored rows.
					cv.put(KEY_ID, MD5_PRIFIX + Md5Util.stringMD5(mediaBean.getId()));
					cv.put(COLUMN_ID, mediaBean.getId());
					cv.put(COLUMN_COLUMN_ID, mediaBean.getColumnId());
					cv.put(COLUMN_IMAGE, mediaBean.getImage());
					cv.put(COLUMN_THUMNAIL, mediaBean.getImage());
					cv.put(COLUMN_TITLE, mediaBean.getTitle());
					// save_time drives both newest-first ordering in the lists and the cutoff in
					// DeleteOldDB.
					cv.put(COLUMN_SAVE_TIME, System.currentTimeMillis());
					cv.put(COLUMN_MEDIA_META, mediaBean.getMeta());
					// No existence check is made here. SQLiteDatabase.insert reports failures such
					// as a constraint conflict by returning -1 instead of throwing, and that
					// result is ignored.
					mSQL.insert(tbName, null, cv);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// change utc
			if (isLive(mediaBean))
				mUtcMsFavoriteLive = System.currentTimeMillis();
			else
				mUtcMsFavoriteVod = System.currentTimeMillis();
		}
	}

	/**
	 * 数据库操作 - 插入播放记录
	 *
	 * @param mb 播放对象
	 * @param serial 序号
	 * @param curpos 当前播放位置
	 * @param duration 播放总时长
	 */
	public void insertPlay(MediaBean mb, int serial, int curpos, int duration) {
		// Stores a full playback row: the media fields plus serial number, position and duration.
		// savePlay calls it only when isPlay finds no row.
		if (mb != null) {
			try {
				String tbName = TB_NAME_PLAY;
				synchronized (syncObj) {
					ContentValues cv = new ContentValues();
					cv.put(KEY_ID, MD5_PRIFIX + Md5Util.stringMD5(mb.getId()));
					cv.put(COLUMN_ID, mb.getId());
					cv.put(COLUMN_COLUMN_ID, mb.getColumnId());
					cv.put(COLUMN_IMAGE, mb.getImage());
					cv.put(COLUMN_THUMNAIL, mb.getImage());
					cv.put(COLUMN_TITLE, mb.getTitle());
					cv.put(COLUMN_SAVE_TIME, System.currentTimeMillis());
					cv.put(COLUMN_MEDIA_META, mb.getMeta());
					// Duration, last position and serial are stored as the int values passed in,
					// with no range check.
					cv.put(COLUMN_DURATION, duration);
					cv.put(COLUMN_LAST_POS, curpos);
					cv.put(COLUMN_SERIAL_NUM, serial);
					mSQL.insert(tbName, null, cv);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// change utc
			mUtcMsPlay = System.currentTimeMillis();
		}
	}

	/**
	 * 数据库操作 - 插入搜索记录
	 *
	 * @param key 搜索关键词
	 */
	public void insertSearch(String key) {
		// Rejects null, empty and all-space keywords. replaceAll removes only the space character,
		// so a key like "  " is dropped but one made only of tabs is stored.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(key.replaceAll(" ", ""))) {
			try {
				String tbName = TB_NAME_SEARCH;
				synchronized (syncObj) {
					ContentValues cv = new ContentValues();
					// The keyword is hashed exactly as given, so "abc" and "abc " become separate
					// rows.
					cv.put(KEY_ID, MD5_PRIFIX + Md5Util.stringMD5(key));
					cv.put(COLUMN_KEY, key);
					cv.put(COLUMN_SAVE_TIME, System.currentTimeMillis());
					mSQL.insert(tbName, null, cv);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// change utc
			mUtcMsSearch = System.currentTimeMillis();
		}
	}

	/**
	 * 数据库操作 - 更新播放记录
	 *
	 * @param mb 播放对象
	 * @param curpos 当前播放位置
	 * @param duration 播放总时长
	 */
	public void updatePlay(MediaBean mb, int serial, int curpos, int duration) {
		// Only progress fields and save_time change; title, image and meta keep the values from
		// the first insert. If no row matches the hashed id, nothing is written.
		if (mb != null) {
			try {
				String tbName = TB_NAME_PLAY;
				synchronized (syncObj) {
					ContentValues cv = new ContentValues();
					cv.put(COLUMN_LAST_POS, curpos);
					cv.put(COLUMN_DURATION, duration);
					cv.put(COLUMN_SERIAL_NUM, serial);
					cv.put(COLUMN_SAVE_TIME, System.currentTimeMillis()); // 更新时间
					// The hashed id is bound as a parameter. The update affects every row with
					// that KEY_ID.
					mSQL.update(tbName, cv, KEY_ID + " = ?", new String[]{MD5_PRIFIX + Md5Util.stringMD5(mb.getId())});
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// change utc
			mUtcMsPlay = System.currentTimeMillis();
		}
	}

	/**
	 * 数据库操作 - 更新搜索记录
	 *
	 * @param key 搜索关键词
	 */
	public void updateSearch(String key) {
		// Only save_time is refreshed, which moves an existing keyword to the top of
		// getSearchList.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(key.replaceAll(" ", ""))) {
			try {
				String tbName = TB_NAME_SEARCH;
				synchronized (syncObj) {
					ContentValues cv = new ContentValues();
					cv.put(COLUMN_SAVE_TIME, System.currentTimeMillis());
					mSQL.update(tbName, cv, KEY_ID + " = ?", new String[]{MD5_PRIFIX + Md5Util.stringMD5(key)});
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// change utc
			mUtcMsSearch = System.currentTimeMillis();
		}
	}

	/**
	 * 数据库操作 - 删除收藏记录
	 *
	 * @param mediaBean 收藏对象
	 */
	public void deleteFavorite(MediaBean mediaBean) {
		if (mediaBean != null) {
			boolean islive = isLive(mediaBean);
			try {
				String tbName = (islive ? TB_NAME_FAVORITE_LIVE : TB_NAME_FAVORITE_VOD);
				synchronized (syncObj) {
					// Deletes by hashed id in the table chosen by isLive, then the matching change
					// time is reset.
					mSQL.delete(tbName, KEY_ID + "='" + MD5_PRIFIX + Md5Util.stringMD5(mediaBean.getId()) + "'", null);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// change utc
			if (isLive(mediaBean))
				mUtcMsFavoriteLive = System.currentTimeMillis();
			else
				mUtcMsFavoriteVod = System.currentTimeMillis();
		}
	}

	/**
	 * 数据库操作 - 删除播放记录
	 *
	 * @param mediaBean 播放对象
	 */
	public void deletePlay(MediaBean mediaBean) {
		if (mediaBean != null) {
			try {
				String tbName = TB_NAME_PLAY;
				synchronized (syncObj) {
					// Removes the playback row for this media id. The play change time is reset
					// whether or not a row existed.
					mSQL.delete(tbName, KEY_ID + "='" + MD5_PRIFIX + Md5Util.stringMD5(mediaBean.getId()) + "'", null);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// change utc
			mUtcMsPlay = System.currentTimeMillis();
		}
	}

	/**
	 * 数据库操作 - 删除搜索记录
	 *
	 * @param key 搜索关键词
	 */
	public void deleteSearch(String key) {
		// Only emptiness is checked here, unlike insertSearch, so an all-space key still runs a
		// delete, which normally matches nothing.
		if (!TextUtils.isEmpty(key)) {
			try {
				String tbName = TB_NAME_SEARCH;
				synchronized (syncObj) {
					mSQL.delete(tbName, KEY_ID + "='" + MD5_PRIFIX + Md5Util.stringMD5(key) + "'", null);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// change utc
			mUtcMsSearch = System.currentTimeMillis();
		}
	}

	/**
	 * 数据库操作 - 删除全部直播收藏记录
	 */
	public void deleteAllFavoriteLive() {
		try {
			String tbName = TB_NAME_FAVORITE_LIVE;
			synchronized (syncObj) {
				// A null where clause makes SQLiteDatabase.delete remove every row in the table.
				mSQL.delete(tbName, null, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// change utc
		mUtcMsFavoriteLive = System.currentTimeMillis();
	}

	/**
	 * 数据库操作 - 删除全部点播收藏记录
	 */
	public void deleteAllFavoriteVod() {
		try {
			String tbName = TB_NAME_FAVORITE_VOD;
			synchronized (syncObj) {
				// Clears all on-demand favorites; the VOD change time is reset afterwards even if
				// the delete threw.
				mSQL.delete(tbName, null, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// change utc
		mUtcMsFavoriteVod = System.currentTimeMillis();
	}

	/**
	 * 数据库操作 - 删除全部播放记录
	 */
	public void deleteAllPlay() {
		try {
			String tbName = TB_NAME_PLAY;
			synchronized (syncObj) {
				// Clears all playback rows; the play change time is reset afterwards.
				mSQL.delete(tbName, null, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// change utc
		mUtcMsPlay = System.currentTimeMillis();
	}

	/**
	 * 数据库操作 - 删除全部搜索记录
	 */
	public void deleteAllSearch() {
		try {
			String tbName = TB_NAME_SEARCH;
			synchronized (syncObj) {
				// Clears all search keywords; the search change time is reset afterwards.
				mSQL.delete(tbName, null, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// change utc
		mUtcMsSearch = System.currentTimeMillis();
	}

	/**
	 * 数据库操作 - 查看收藏记录是否存在
	 *
	 * @param mediaBean 收藏对象
	 * @return 否则返回false, 是则返回true
	 */
	public boolean isFavorite(MediaBean mediaBean) {
		if (mediaBean == null)
			return false;
		boolean islive = isLive(mediaBean);
		String tbName = (islive ? TB_NAME_FAVORITE_LIVE : TB_NAME_FAVORITE_VOD);
		boolean blResult = false;
		// The hashed id goes into the SQL text in quotes; MD5_PRIFIX plus the hash is what the row
		// holds in KEY_ID.
		String sql = "select " + KEY_ID + " from " + tbName + " where " + KEY_ID + "='" + MD5_PRIFIX + Md5Util.stringMD5(mediaBean.getId()) + "'";
		synchronized (syncObj) {
			Cursor cursor = null;
			try {
				// A failed query leaves cursor null, and the method then answers false.
				cursor = mSQL.rawQuery(sql, null);
			} catch (Exception ex) {}
			if (null != cursor) {
				// moveToFirst returns true only if the query returned at least one row, which is
				// the whole existence test.
				if (cursor.moveToFirst()) {
					blResult = true;
				}
				cursor.close();
			}
		}
		return blResult;
	}

	/**
	 * 数据库操作 - 查看播放记录是否存在
	 *
	 * @param mediaBean 播放对象
	 * @return 否则返回false, 是则返回true
	 */
	public boolean isPlay(MediaBean mediaBean) {
		if (mediaBean == null)
			return false;
		String tbName = TB_NAME_PLAY;
		boolean blResult = false;
		// Same existence test as isFavorite, but always against the play table.
		String sql = "select " + KEY_ID + " from " + tbName + " where " + KEY_ID + "='" + MD5_PRIFIX + Md5Util.stringMD5(mediaBean.getId()) + "'";
		synchronized (syncObj) {
			Cursor cursor = null;
			try {
				cursor = mSQL.rawQuery(sql, null);
			} catch (Exception ex) {}
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					blResult = true;
				}
				cursor.close();
			}
		}
		return blResult;
	}

	/**
	 * 数据库操作 - 查看搜索记录是否存在
	 *
	 * @param key 搜索关键词
	 * @return 否则返回false, 是则返回true
	 */
	public boolean isSearch(String key) {
		if (TextUtils.isEmpty(key))
			return false;
		String tbName = TB_NAME_SEARCH;
		boolean blResult = false;
		// Looks up the keyword by its hash, so the match is exact, including case and spaces.
		String sql = "select " + KEY_ID + " from " + tbName + " where " + KEY_ID + "='" + MD5_PRIFIX + Md5Util.stringMD5(key) + "'";
		synchronized (syncObj) {
			Cursor cursor = null;
			try {
				cursor = mSQL.rawQuery(sql, null);
			} catch (Exception ex) {}
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					blResult = true;
				}
				cursor.close();
			}
		}
		return blResult;
	}

	/**
	 * 数据库操作 - 保存播放记录
	 *
	 * @param mb 播放对象
	 * @param curpos 当前播放位置
	 * @param duration 播放总时长
	 */
	public void savePlay(MediaBean mb, int serial, int curpos, int duration) {
		if (mb == null)
			return;
		// Upsert by hashed id: an existing row gets new progress and save time, and a new id gets
		// a full row.
		if (isPlay(mb))
			updatePlay(mb, serial, curpos, duration);
		else
			insertPlay(mb, serial, curpos, duration);
	}

	/**
	 * 数据库操作 - 保存搜索记录
	 *
	 * @param key 搜索关键词
	 */
	public void saveSearch(String key) {
		// Only null and empty keys stop here. All-space keys go on to isSearch, find nothing, and
		// are then dropped inside insertSearch.
		if (TextUtils.isEmpty(key))
			return;
		if (isSearch(key))
			updateSearch(key);
		else
			insertSearch(key);
	}

	/**
	 * 数据库操作 - 获取直播收藏记录列表
	 *
	 * @return 直播收藏列表
	 */
	public List<DBBean> getFavoriteLiveList() {
		List<DBBean> retList = new ArrayList<>();
		String tbName = TB_NAME_FAVORITE_LIVE;
		// Rows come back newest first. The returned list is empty, never null, when the table is
		// empty or the query fails.
		String sql = "select * from " + tbName + " order by " + COLUMN_SAVE_TIME + " desc";
		synchronized (syncObj) {
			Cursor cursor = null;
			try {
				cursor = mSQL.rawQuery(sql, null);
			} catch (Exception ex) {}
			if (null != cursor) {
				if (cursor.getCount() > 0) {
					// The getCount guard is needed because the do-while reads the first row before
					// it tests for more.
					cursor.moveToFirst();
					do {
						MediaBean bean = new MediaBean();
						bean.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
						bean.setColumnId(cursor.getInt(cursor.getColumnIndex(COLUMN_COLUMN_ID)));
						bean.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
						bean.setThumbnail(cursor.getString(cursor.getColumnIndex(COLUMN_THUMNAIL)));
						bean.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
						bean.setMeta(cursor.getInt(cursor.getColumnIndex(COLUMN_MEDIA_META)));
						DBBean dbb = new DBBean();
						// Favorite entries fill only the save time and media fields; serial,
						// curpos and duration keep DBBean's defaults.
						dbb.utcmsSavetime = cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME));
						dbb.mediaBean = bean;
						retList.add(dbb);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return retList;
	}

	/**
	 * 数据库操作 - 获取点播收藏记录列表
	 *
	 * @return 点播收藏列表
	 */
	public List<DBBean> getFavoriteVodList() {
		List<DBBean> retList = new ArrayList<>();
		String tbName = TB_NAME_FAVORITE_VOD;
		String sql = "select * from " + tbName + " order by " + COLUMN_SAVE_TIME + " desc";
		synchronized (syncObj) {
			Cursor cursor = null;
			try {
				cursor = mSQL.rawQuery(sql, null);
			} catch (Exception ex) {}
			if (null != cursor) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						MediaBean bean = new MediaBean();
						bean.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
						bean.setColumnId(cursor.getInt(cursor.getColumnIndex(COLUMN_COLUMN_ID)));
						bean.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
						bean.setThumbnail(cursor.getString(cursor.getColumnIndex(COLUMN_THUMNAIL)));
						bean.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
						bean.setMeta(cursor.getInt(cursor.getColumnIndex(COLUMN_MEDIA_META)));
						DBBean dbb = new DBBean();
						dbb.utcmsSavetime = cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME));
						dbb.mediaBean = bean;
						retList.add(dbb);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return retList;
	}

	/**
	 * 数据库操作 - 获取播放记录列表
	 *
	 * @return 播放列表，不为null
	 */
	public List<DBBean> getPlayList() {
		List<DBBean> retList = new ArrayList<>();
		String tbName = TB_NAME_PLAY;
		String sql = "select * from " + tbName + " order by " + COLUMN_SAVE_TIME + " desc";
		synchronized (syncObj) {
			Cursor cursor = null;
			try {
				cursor = mSQL.rawQuery(sql, null);
			} catch (Exception ex) {}
			if (null != cursor) {
			// Any error while reading rows is swallowed, and the method returns the rows gathered
			// before it.
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						MediaBean bean = new MediaBean();
						bean.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
						bean.setColumnId(cursor.getInt(cursor.getColumnIndex(COLUMN_COLUMN_ID)));
						bean.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
						bean.setThumbnail(cursor.getString(cursor.getColumnIndex(COLUMN_THUMNAIL)));
						bean.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
						bean.setMeta(cursor.getInt(cursor.getColumnIndex(COLUMN_MEDIA_META)));
						DBBean dbb = new DBBean();
						dbb.mediaBean = bean;
						// Unlike the favorite lists, play entries also carry serial, last position
						// and duration from the stored columns.
						dbb.serial = cursor.getInt(cursor.getColumnIndex(COLUMN_SERIAL_NUM));
						dbb.curpos = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_POS));
						dbb.duration = cursor.getInt(cursor.getColumnIndex(COLUMN_DURATION));
						dbb.utcmsSavetime = cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME));
						retList.add(dbb);
					} while (cursor.moveToNext());
				}
				cursor.close();
			} catch (Exception ex) {}
			}
		}
		return retList;
	}

	/**
	 * 数据库操作 - 获取搜索记录列表
	 *
	 * @return 搜索列表，不为null
	 */
	public List<String> getSearchList() {
		List<String> retList = new ArrayList<>();
		String tbName = TB_NAME_SEARCH;
		String sql = "select * from " + tbName + " order by " + COLUMN_SAVE_TIME + " desc";
		synchronized (syncObj) {
			Cursor cursor = null;
			try {
				cursor = mSQL.rawQuery(sql, null);
			} catch (Exception ex) {}
			if (null != cursor) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						// Only the raw keyword strings are returned, newest first; save times are
						// not exposed.
						retList.add(cursor.getString(cursor.getColumnIndex(COLUMN_KEY)));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return retList;
	}

	/**
	 * 数据库操作 - 获取播放记录对象
	 *
	 * @param mb 播放对象
	 * @return 播放记录对象, 不存在时为null
	 */
	public DBBean getPlayDB(MediaBean mb) {
	    // Returns null for a null bean, an empty id, a failed query or no matching row.
	    if ((null != mb) && !TextUtils.isEmpty(mb.getId())) {
    		String tbName = TB_NAME_PLAY;
    		String sql = "select * from " + tbName + " where " + KEY_ID + "='" + MD5_PRIFIX + Md5Util.stringMD5(mb.getId()) + "'";
    		synchronized (syncObj) {
    			Cursor cursor = null;
    			try {
    				cursor = mSQL.rawQuery(sql, null);
    			} catch (Exception ex) {}
    			if (null != cursor) {
    				DBBean dbb = null;
    				// return data
    				if (cursor.getCount() > 0) {
    					// Only the first matching row is read.
    					cursor.moveToFirst();
    					MediaBean bean = new MediaBean();
    					bean.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
    					bean.setColumnId(cursor.getInt(cursor.getColumnIndex(COLUMN_COLUMN_ID)));
    					bean.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
    					bean.setThumbnail(cursor.getString(cursor.getColumnIndex(COLUMN_THUMNAIL)));
    					bean.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
    					bean.setMeta(cursor.getInt(cursor.getColumnIndex(COLUMN_MEDIA_META)));
    					dbb = new DBBean();
    					dbb.mediaBean = bean;
    					dbb.serial = cursor.getInt(cursor.getColumnIndex(COLUMN_SERIAL_NUM));
    					dbb.curpos = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_POS));
    					dbb.duration = cursor.getInt(cursor.getColumnIndex(COLUMN_DURATION));
    					dbb.utcmsSavetime = cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME));
    				}
    				cursor.close();
    				// A null dbb here means the query ran but found no row for this id.
    				return dbb;
    			}
    		}
	    }
		return null;
	}

	/**
	 * 数据库操作 - 关闭
	 */
	public void close() {
		try {
			if (null != mInstance) {
				// Closes the database handle and then the helper. Any exception is swallowed, so
				// callers get no signal that closing failed.
				mSQL.close();
				dbh.close();
			}
		} catch (Exception ex) {}
	}
}
