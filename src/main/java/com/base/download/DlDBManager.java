/*
 * Keeps download and upload records in one SQLite file through a single shared instance. Downloads
 * use a "medias" table with one row per media, plus one table per media, named by that media's
 * idMd5, with one row per url entry. Uploads use two tables, upload_image and upload_video, which
 * have the same columns. getInstance opens the database and then runs init, which writes every
 * unfinished entry back in the waiting state. The syncObj lock guards most reads and writes.
 * mUtcMsMedia and mUtcMsMedias record when the media list, or one media's entries, last changed,
 * so callers can poll them.
 */
package com.base.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.base.upload.db.UploadMediaBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DlDBManager {
	private static final String TAG = "DlDBManager";

	private static DlDBManager mInstance;
	private static int DB_VERSION = 3;
	private static final String DB_NAME_BASE = "dldb2.db";
	/**
	 * The constructor replaces this with "dbs__dldb2.db", which is the file name DlDBHelper
	 * actually gets.
	 */
	private String DB_NAME = DB_NAME_BASE;
	/**
	 * This is one writable connection, opened in the constructor and shared by every method here.
	 */
	private SQLiteDatabase mSQL;
	private DlDBHelper dbh;
	public static final String TB_NAME_MEDIA = "medias";

	public static final String TB_UPLOAD_IMAGE = "upload_image";
	public static final String TB_UPLOAD_VIDEO = "upload_video";

	/**
	 * COLUMN_ID/COLUMN_URLID are both "id" and COLUMN_ID_MD5/COLUMN_URLID_Md5 are both "idMd5", so
	 * the media table and the per-media tables use the same names for their key columns.
	 */
	public static String COLUMN_ID = "id";
	public static String COLUMN_ID_MD5 = "idMd5";
	public static String COLUMN_COLUMN_ID = "column_id";
	public static String COLUMN_META = "meta";
	public static String COLUMN_IMAGE = "image";
	public static String COLUMN_TITLE = "title";
	public static String COLUMN_SAVE_TIME = "save_time";
	public static String COLUMN_SERIAL = "serial";

	public static String COLUMN_DOWN_BYTES = "down_bytes";
	public static String COLUMN_TOTAL_BYTES = "total_bytes";
	public static String COLUMN_QUALITY = "quality";
	public static String COLUMN_STATE = "state";

	public static String COLUMN_MEDIA_ID = "mediaId";
	public static String COLUMN_MEDIA_ID_MD5 = "mediaIdMd5";
	public static String COLUMN_URLID = "id";
	public static String COLUMN_URLID_Md5 = "idMd5";
	public static String COLUMN_SAVE_PATH = "save_path";

	public static String COLUMN_ENCRYPT = "encrypt";
	public static String COLUMN_ENCRYPT_LENGTH = "encryptLength";
	public static String COLUMN_PLAYID = "playId";

	/**
	 * The lock is static and guards mSQL. Java monitors are reentrant, so the nested locking here
	 * does not block: updateDlBean calls getDlBeansUnFinished, and updateUploadVideoMedia calls
	 * updateUploadMedia, while already holding it.
	 */
	private static Object syncObj = new Object();

	/**
	 * Set at construction, on a new media row, on delDlMedia and delDlBean, and when a finished
	 * entry leaves its media with no unfinished entries.
	 */
	private long mUtcMsMedia = 0;
	/**
	 * Maps a media's idMd5 to the time its entries were last inserted, finished or deleted.
	 */
	private Map<String, Long> mUtcMsMedias = new HashMap<String, Long>();

	public long getUtcMsMedia() {
		return mUtcMsMedia;
	}

	/**
	 * An idMd5 with no recorded change gives 0. The containsKey check keeps a null Long from being
	 * unboxed.
	 */
	public long getUtcMsMedis(String idMd5) {
		if (mUtcMsMedias.containsKey(idMd5)) {
			return mUtcMsMedias.get(idMd5);
		}
		return 0;
	}

	/**
	 * The instance is created lazily and only once. The context matters only on the first call,
	 * and init runs once, right after construction.
	 */
	public static DlDBManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DlDBManager(context);
			mInstance.init();
		}
		return mInstance;
	}

	private DlDBManager(Context c) {
		DB_NAME = "dbs__" + DB_NAME_BASE;
		dbh = new DlDBHelper(c, DB_NAME, null, DB_VERSION);
		mSQL = dbh.getWritableDatabase();
		mUtcMsMedia = System.currentTimeMillis();
	}

	/**
	 * getDlBeansFromDB already calls setWating on unfinished beans as it reads them. The
	 * updateDlBean call then writes that state back, so entries left in progress come back as
	 * waiting in the table too.
	 */
	private void init() {
		List<DlMedia> mMedias = getDlMedias();
		if (mMedias != null && mMedias.size() > 0) {
			for (DlMedia mMedia : mMedias) {
				List<DlBean> mBeans = getDlBeansUnFinished(mMedia);
				if (mBeans.size() > 0) {
					for (DlBean mBean : mBeans) {
						mBean.setWating();
						updateDlBean(mBean);
					}
				}
			}
		}
	}

	private boolean isMediaExist(DlMedia dlMedia) {
		boolean ret = false;
		// The idMd5 value is placed between single quotes inside the SQL text itself, not bound as
		// an argument.
		String sql = "select " + COLUMN_ID_MD5 + " from " + TB_NAME_MEDIA + " where " + COLUMN_ID_MD5 + "='" + dlMedia.idMd5 + "'";
		Cursor cursor;
		synchronized (syncObj) {
			cursor = mSQL.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					ret = true;
				}
				cursor.close();
			}
		}
		return ret;
	}

	private void insertMedia(DlMedia dlMedia) {
		// An existing row with the same idMd5 is kept as it is, including its save time.
		// mUtcMsMedia is bumped only when a new row goes in.
		if (!isMediaExist(dlMedia)) {
			try {
				String tbName = TB_NAME_MEDIA;

				synchronized (syncObj) {
					ContentValues cv = new ContentValues();
					cv.put(COLUMN_ID, dlMedia.id);
					cv.put(COLUMN_ID_MD5, dlMedia.idMd5);
					cv.put(COLUMN_COLUMN_ID, dlMedia.columnId);
					cv.put(COLUMN_IMAGE, dlMedia.image);
					cv.put(COLUMN_TITLE, dlMedia.title);
					cv.put(COLUMN_META, dlMedia.meta);
					cv.put(COLUMN_SAVE_TIME, dlMedia.utcmsSavetime);
					mSQL.insert(tbName, null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mUtcMsMedia = System.currentTimeMillis();
		}
	}

	private void createMediaTable(DlMedia dlMedia) {
		// The table is named by the media's idMd5. Every entry query, update and delete below uses
		// dlMedia.idMd5 or dlBean.mediaIdMd5 as its table name.
		DlDBHelper.createTableUrl(mSQL, dlMedia.idMd5);
	}

	/**
	 * Does nothing for a null media or a null or empty url list. Otherwise it adds the media row
	 * and its table first, because the entry inserts below need that table to exist.
	 */
	public void insertMedia(MediaBean mediaBean, List<UrlBean> urlBeans) {
		if (mediaBean == null) {
			return;
		}
		if (urlBeans == null || urlBeans.size() == 0) {
			return;
		}

		DlMedia dlMedia = new DlMedia(mediaBean);

		insertMedia(dlMedia);
		createMediaTable(dlMedia);
		synchronized (syncObj) {

			for (UrlBean urlBean : urlBeans) {
				// Null url entries are skipped. An exception on one insert is printed and the loop
				// goes on to the next entry.
				if (urlBean == null) {
					continue;
				}
				// 数据加保存到DB
				DlBean dlBean = new DlBean(mediaBean, urlBean);
				try {
					ContentValues cv = new ContentValues();
					cv.put(COLUMN_URLID, dlBean.urlId);
					cv.put(COLUMN_MEDIA_ID, dlBean.mediaId);
					cv.put(COLUMN_URLID_Md5, dlBean.urlIdMd5);
					cv.put(COLUMN_MEDIA_ID_MD5, dlBean.mediaIdMd5);
					cv.put(COLUMN_QUALITY, dlBean.quality);
					cv.put(COLUMN_STATE, dlBean.getState());
					cv.put(COLUMN_SERIAL, dlBean.serial);
					cv.put(COLUMN_IMAGE, dlBean.image);
					cv.put(COLUMN_SAVE_PATH, dlBean.savePath);
					cv.put(COLUMN_TITLE, dlBean.title);
					cv.put(COLUMN_SAVE_TIME, dlBean.utcmsSavetime);
					// SQLite stores the flag as 1 or 0, and getDlBeansFromDB turns it back into a
					// boolean with == 1.
					cv.put(COLUMN_ENCRYPT, dlBean.encrypt ? 1 : 0);
					cv.put(COLUMN_ENCRYPT_LENGTH, dlBean.encryptLength);
					cv.put(COLUMN_PLAYID, dlBean.playId);
					cv.put(COLUMN_DOWN_BYTES, dlBean.downBytes);
					cv.put(COLUMN_TOTAL_BYTES, dlBean.totalBytes);
					mSQL.insert(dlMedia.idMd5, null, cv);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		// Set even if some entry inserts failed.
		mUtcMsMedias.put(dlMedia.idMd5, System.currentTimeMillis());

	}

	/**
	 * Columns are looked up by name, so the query must return every column read here, such as
	 * "select *". No rows gives an empty list, never null.
	 */
	private List<DlMedia> getDlMediasFromDB(String sql) {
		List<DlMedia> mBeans = new ArrayList<DlMedia>();
		Cursor cursor;
		synchronized (syncObj) {
			cursor = mSQL.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						DlMedia dlMedia = new DlMedia(cursor.getString(cursor.getColumnIndex(COLUMN_ID)), cursor.getString(cursor.getColumnIndex(COLUMN_ID_MD5)),
								cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)), cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)),
								cursor.getInt(cursor.getColumnIndex(COLUMN_COLUMN_ID)), cursor.getInt(cursor.getColumnIndex(COLUMN_META)),
								cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME)));
						mBeans.add(dlMedia);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return mBeans;
	}

	/**
	 * Every bean whose isFinish is false gets setWating before it is returned, whatever state its
	 * row held.
	 */
	private List<DlBean> getDlBeansFromDB(String sql) {
		List<DlBean> mBeans = new ArrayList<DlBean>();
		Cursor cursor;
		synchronized (syncObj) {
			cursor = mSQL.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						DlBean dlBean = new DlBean(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_ID)), cursor.getString(cursor.getColumnIndex(COLUMN_URLID)),
								cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_ID_MD5)), cursor.getString(cursor.getColumnIndex(COLUMN_URLID_Md5)),
								cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)), cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)),
								cursor.getString(cursor.getColumnIndex(COLUMN_SAVE_PATH)), cursor.getInt(cursor.getColumnIndex(COLUMN_QUALITY)),
								cursor.getInt(cursor.getColumnIndex(COLUMN_SERIAL)), cursor.getLong(cursor.getColumnIndex(COLUMN_DOWN_BYTES)),
								cursor.getLong(cursor.getColumnIndex(COLUMN_TOTAL_BYTES)), cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)),
								cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME)), cursor.getInt(cursor.getColumnIndex(COLUMN_ENCRYPT)) == 1,
								cursor.getInt(cursor.getColumnIndex(COLUMN_ENCRYPT_LENGTH)), cursor.getString(cursor.getColumnIndex(COLUMN_PLAYID)));
						if (!dlBean.isFinish()) {
							dlBean.setWating();
						}
						mBeans.add(dlBean);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return mBeans;
	}

	/**
	 * 获得某打包下所有番列表
	 * 
	 * @return
	 */
	public List<DlBean> getDlBeans(DlMedia dlMedia) {
		List<DlBean> mBeans = null;
		// A null media gives an empty list, without a query.
		if (dlMedia == null) {
			mBeans = new ArrayList<DlBean>();
		} else {
			String sql = "select * from " + dlMedia.idMd5 + " order by " + COLUMN_SERIAL + " asc";
			mBeans = getDlBeansFromDB(sql);
		}
		return mBeans;
	}

	/**
	 * 获得某打包下所有有下载的番列表
	 * 
	 * @return
	 */
	public List<DlBean> getDlBeansFinished(DlMedia dlMedia) {
		List<DlBean> mBeans = null;
		if (dlMedia == null) {
			mBeans = new ArrayList<DlBean>();
		} else {
			// Finished means total_bytes > 0 and down_bytes = total_bytes. For example, 500/500 is
			// finished, while 0/0 is not.
			String sql = "select * from " + dlMedia.idMd5 + " where " + COLUMN_TOTAL_BYTES + ">0 and " + COLUMN_DOWN_BYTES + "=" + COLUMN_TOTAL_BYTES + " order by "
					+ COLUMN_SERIAL + " asc";
			mBeans = getDlBeansFromDB(sql);
		}
		return mBeans;
	}

	/**
	 * 获得某打包下所有未下载好的番列表
	 * 
	 * @return
	 */
	public List<DlBean> getDlBeansUnFinished(DlMedia dlMedia) {
		List<DlBean> mBeans = null;
		if (dlMedia == null) {
			mBeans = new ArrayList<DlBean>();
		} else {
			// The two conditions cover every row with down_bytes ≤ total_bytes. For example, total
			// 1000 with down 400 is unfinished, and 0/0 is also unfinished because total is 0. A
			// row with down_bytes > total_bytes matches neither this query nor the finished one.
			String sql = "select * from " + dlMedia.idMd5 + " where " + COLUMN_TOTAL_BYTES + "=0 or " + COLUMN_DOWN_BYTES + "<" + COLUMN_TOTAL_BYTES + " order by " + COLUMN_SERIAL
					+ " asc";
			mBeans = getDlBeansFromDB(sql);
		}
		return mBeans;
	}

	/**
	 * 获得所有打包号列表
	 * 
	 * @return
	 */
	public List<DlMedia> getDlMedias() {
		// Newest save_time first.
		String sql = "select * from " + TB_NAME_MEDIA + " order by " + COLUMN_SAVE_TIME + " desc";
		return getDlMediasFromDB(sql);
	}

	/**
	 * 获得所有已下载好的打包号列表
	 * 
	 * @return
	 */
	public List<DlMedia> getDlMediasFinished() {
		List<DlMedia> retMedias = new ArrayList<DlMedia>();
		List<DlMedia> dlMedias = getDlMedias();

		// Runs one query per media. A media counts as soon as it has one finished entry, so it can
		// also appear in getDlMediasUnFinished. A media with no entries appears in neither list.
		if (dlMedias != null && dlMedias.size() > 0) {
			for (DlMedia dlMedia : dlMedias) {

				List<DlBean> mBeans = getDlBeansFinished(dlMedia);
				if (mBeans.size() > 0) {
					retMedias.add(dlMedia);
				}
			}
		}

		return retMedias;
	}

	/**
	 * 获得所有未下载好的打包号列表
	 * 
	 * @return
	 */
	public List<DlMedia> getDlMediasUnFinished() {
		List<DlMedia> retMedias = new ArrayList<DlMedia>();
		List<DlMedia> dlMedias = getDlMedias();

		if (dlMedias != null && dlMedias.size() > 0) {
			for (DlMedia dlMedia : dlMedias) {

				List<DlBean> mBeans = getDlBeansUnFinished(dlMedia);
				if (mBeans.size() > 0) {
					retMedias.add(dlMedia);
				}
			}
		}

		return retMedias;
	}

	/**
	 * Takes no lock itself. Its only caller, updateDlBean, holds syncObj around it.
	 */
	private boolean isBeanExist(DlBean dlBean) {
		boolean ret = false;
		String sql = "select " + COLUMN_URLID_Md5 + " from " + dlBean.mediaIdMd5 + " where " + COLUMN_URLID_Md5 + "='" + dlBean.urlIdMd5 + "'";
		Cursor cursor = mSQL.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				ret = true;
			}
			cursor.close();
		}
		return ret;
	}

	/**
	 * 下载中的数据只做更新操作，不进行插入操作 同时只负责更新一定的字段，不负责更新所有字段
	 */
	public void updateDlBean(DlBean dlBean) {
		if (dlBean == null) {
			return;
		}
		synchronized (syncObj) {
			// If the row is absent, nothing is written, so a progress update for a deleted entry
			// does not create it again. Only the five columns below change, and title, serial and
			// quality stay as inserted.
			if (isBeanExist(dlBean)) {

				try {
					ContentValues cv = new ContentValues();
					cv.put(COLUMN_DOWN_BYTES, dlBean.downBytes);
					cv.put(COLUMN_TOTAL_BYTES, dlBean.totalBytes);
					cv.put(COLUMN_SAVE_PATH, dlBean.savePath);
					cv.put(COLUMN_PLAYID, dlBean.playId);
					cv.put(COLUMN_STATE, dlBean.getState());
					String[] arg = { "" + dlBean.urlIdMd5 };
					mSQL.update(dlBean.mediaIdMd5, cv, COLUMN_URLID_Md5 + " = ?", arg);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// getDlBeansUnFinished uses only the idMd5 of the DlMedia built here, as its table
				// name. mUtcMsMedia is bumped only when this finish leaves that media with zero
				// unfinished entries.
				if (dlBean.isFinish()) {
					mUtcMsMedias.put(dlBean.mediaIdMd5, System.currentTimeMillis());
					List<DlBean> mBeans = getDlBeansUnFinished(new DlMedia(dlBean.mediaId, dlBean.mediaIdMd5, "", "", 0, 0, 0));
					if (mBeans.size() == 0) {
						mUtcMsMedia = System.currentTimeMillis();
					}
				}

			}
		}
	}

	/**
	 * 删除某打包全部内容
	 * 
	 * @param dlMedia
	 */
	public void delDlMedia(DlMedia dlMedia) {
		if (dlMedia == null) {
			return;
		}
		try {

			synchronized (syncObj) {
				// Only the row in the media table is deleted here. The table named by idMd5 and
				// mUtcMsMedias are not touched.
				mSQL.delete(TB_NAME_MEDIA, COLUMN_ID_MD5 + "='" + dlMedia.idMd5 + "'", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mUtcMsMedia = System.currentTimeMillis();
	}

	/**
	 * 删除某打包下一集内容
	 * 
	 * @param dlBean
	 */
	public void delDlBean(DlBean dlBean) {
		if (dlBean == null) {
			return;
		}
		try {
			synchronized (syncObj) {
				// The row is matched on urlIdMd5 inside the media's own table. Both timestamps
				// below are bumped even if nothing matched or the delete threw.
				mSQL.delete(dlBean.mediaIdMd5, COLUMN_URLID_Md5 + "='" + dlBean.urlIdMd5 + "'", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mUtcMsMedias.put(dlBean.mediaIdMd5, System.currentTimeMillis());
		mUtcMsMedia = System.currentTimeMillis();
	}

	private boolean isUploadMediaExist(UploadMediaBean upMedia, String tbName) {
		boolean ret = false;
		// Unlike the download side, the upload tables are keyed by mediaIdMd5, and the column
		// names are written as literals.
		String sql = "select mediaIdMd5 from " + tbName + " where mediaIdMd5='" + upMedia.getIdMd5() + "'";
		Cursor cursor;
		synchronized (syncObj) {
			cursor = mSQL.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					ret = true;
				}
				cursor.close();
			}
		}
		return ret;
	}

	private void insertMedia(UploadMediaBean upMedia, String tbName) {
		// Inserts only when no row with this idMd5 exists in tbName. Errors are logged, not
		// thrown.
		if (!isUploadMediaExist(upMedia, tbName)) {
			try {
				synchronized (syncObj) {
					ContentValues cv = new ContentValues();
					cv.put("mediaIdMd5", upMedia.getIdMd5());
					cv.put("mediaId", upMedia.getMediaId());
					cv.put("upload_bytes", upMedia.getUploadSize());
					cv.put("total_bytes", upMedia.getTotalSize());
					cv.put("thumbnail_path", upMedia.getThumbnailPath());
					cv.put("media_path", upMedia.getMediaPath());
					cv.put("title", upMedia.getMeidaTitle());
					cv.put("upload_state", upMedia.getUploadState());
					cv.put("save_time", upMedia.getSaveTime());
					mSQL.insert(tbName, null, cv);
				}
			} catch (Exception e) {
				Log.i(TAG, "upload media one insert exception: " + e.toString());
			}

		}
	}

	/**
	 * Deletes by mediaId, not mediaIdMd5, and removes every row with that id. A null id does
	 * nothing.
	 */
	private void delUploadMeida(String mediaId, String tbName) {
		if (mediaId != null) {
			try {
				synchronized (syncObj) {
					mSQL.delete(tbName, "mediaId = ?", new String[] { mediaId });
				}
			} catch (Exception e) {
				Log.i(TAG, "upload media delete exception: " + e.toString());
			}
		}
	}

	private void updateUploadMedia(UploadMediaBean upBean, String tbName) {
		if (upBean == null) {
			return;
		}
		synchronized (syncObj) {
			if (isUploadMediaExist(upBean, tbName)) {
				try {
					ContentValues cv = new ContentValues();
					// upload_bytes is always reset to 0, whatever the bean's upload size is. Only
					// total_bytes and upload_state come from the bean.
					cv.put("upload_bytes", 0);
					cv.put("total_bytes", upBean.getTotalSize());
					cv.put("upload_state", upBean.getUploadState());
					String[] arg = { "" + upBean.getIdMd5() };
					mSQL.update(tbName, cv, "mediaIdMd5 = ?", arg);
				} catch (Exception e) {
					Log.i(TAG, "upload media update exception: " + e.toString());
				}
			}
		}
	}

	/**
	 * Reads the same nine columns that insertMediaBySql writes. No rows gives an empty list.
	 */
	private List<UploadMediaBean> getUploadBeansFromDB(String sql) {
		List<UploadMediaBean> mBeans = new ArrayList<UploadMediaBean>();
		Cursor cursor;
		synchronized (syncObj) {
			cursor = mSQL.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						UploadMediaBean upMediaBena = new UploadMediaBean();
						upMediaBena.setIdMd5(cursor.getString(cursor.getColumnIndex("mediaIdMd5")));
						upMediaBena.setMediaId(cursor.getString(cursor.getColumnIndex("mediaId")));
						upMediaBena.setUploadSize(cursor.getLong(cursor.getColumnIndex("upload_bytes")));
						upMediaBena.setTotalSize(cursor.getLong(cursor.getColumnIndex("total_bytes")));
						upMediaBena.setThumbnailPath(cursor.getString(cursor.getColumnIndex("thumbnail_path")));
						upMediaBena.setMediaPath(cursor.getString(cursor.getColumnIndex("media_path")));
						upMediaBena.setMeidaTitle(cursor.getString(cursor.getColumnIndex("title")));
						upMediaBena.setUploadState(cursor.getInt(cursor.getColumnIndex("upload_state")));
						upMediaBena.setSaveTime(cursor.getLong(cursor.getColumnIndex("save_time")));
						mBeans.add(upMediaBena);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}

		return mBeans;
	}

	/**
	 * Inserts the whole list with one compiled statement inside one transaction. There is no
	 * existence check, unlike insertMedia. A null or empty list returns false and touches nothing.
	 */
	private boolean insertMediaBySql(List<UploadMediaBean> mediaBeans, String tbName) {
		boolean bOK = false;
		if (mediaBeans == null || mediaBeans.size() <= 0) {
			return bOK;
		}
		try {
			String sql = "insert into " + tbName
					+ "(mediaIdMd5,mediaId,upload_bytes,total_bytes,thumbnail_path,media_path,title,upload_state,save_time) values(?,?,?,?,?,?,?,?,?)";
			SQLiteStatement stat = mSQL.compileStatement(sql);
			mSQL.beginTransaction();

			for (UploadMediaBean mediaBean : mediaBeans) {
				stat.bindString(1, mediaBean.getIdMd5());
				stat.bindString(2, mediaBean.getMediaId());
				stat.bindLong(3, mediaBean.getUploadSize());
				stat.bindLong(4, mediaBean.getTotalSize());
				// Null paths and titles are bound as "", because SQLiteStatement.bindString throws
				// on null. A null idMd5 or mediaId therefore throws, which the catch block logs.
				stat.bindString(5, mediaBean.getThumbnailPath() == null ? "" : mediaBean.getThumbnailPath());
				stat.bindString(6, mediaBean.getMediaPath() == null ? "" : mediaBean.getMediaPath());
				stat.bindString(7, mediaBean.getMeidaTitle() == null ? "" : mediaBean.getMeidaTitle());
				stat.bindLong(8, (mediaBean.getUploadState()));
				stat.bindLong(9, mediaBean.getSaveTime());
				// Returning here skips setTransactionSuccessful, so the finally block's
				// endTransaction rolls back every row inserted so far.
				if (stat.executeInsert() < 0) {
					return bOK;
				}
			}

			mSQL.setTransactionSuccessful();

			Log.i(TAG, "upload media insertMediaBySql ok");
			bOK = true;

		} catch (Exception e) {
			Log.i(TAG, "upload media insert exception: " + e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (mSQL != null) {
					mSQL.endTransaction();
				}
			} catch (Exception e) {
				Log.i(TAG, "insertMediaBySql close Exception" + e.toString());
			}
		}

		return bOK;
	}

	/**
	 * The boolean result of insertMediaBySql is dropped, so callers cannot tell whether the batch
	 * was committed.
	 */
	public void insertUploadImageMedias(List<UploadMediaBean> upMedia) {
		insertMediaBySql(upMedia, TB_UPLOAD_IMAGE);
	}

	public void insertUploadVideoMedias(List<UploadMediaBean> upMedia) {
		insertMediaBySql(upMedia, TB_UPLOAD_VIDEO);
	}

	public void insertUploadImageMedia(UploadMediaBean upMedia) {
		insertMedia(upMedia, TB_UPLOAD_IMAGE);
	}

	public void insertUploadVideoMedia(UploadMediaBean upMedia) {
		insertMedia(upMedia, TB_UPLOAD_VIDEO);
	}

	public void deleteUploadImageMedia(String mediaId) {
		delUploadMeida(mediaId, TB_UPLOAD_IMAGE);
	}

	public void deleteUploadVideoMedia(String mediaId) {
		delUploadMeida(mediaId, TB_UPLOAD_VIDEO);
	}

	public void updateUploadImageMedia(UploadMediaBean upMedia) {
		updateUploadMedia(upMedia, TB_UPLOAD_IMAGE);
	}

	public void updateUploadVideoMedia(UploadMediaBean upMedia) {
		// The outer lock is reentered by updateUploadMedia, which locks syncObj again.
		synchronized (syncObj) {
			updateUploadMedia(upMedia, TB_UPLOAD_VIDEO);
		}
	}

	/**
	 * 获取image表中的所有内容，按照时间由新到老排序
	 * 
	 * @return
	 */
	public List<UploadMediaBean> getImageUploadBeans() {
		// COLUMN_SAVE_TIME is "save_time", the same column name the upload tables use.
		String sql = "select * from " + TB_UPLOAD_IMAGE + " order by " + COLUMN_SAVE_TIME + " desc";
		return getUploadBeansFromDB(sql);
	}

	/**
	 * 获取video表中的所有内容，按照时间由新到老排序
	 * 
	 * @return
	 */
	public List<UploadMediaBean> getVideoUploadBeans() {
		String sql = "select * from " + TB_UPLOAD_VIDEO + " order by " + COLUMN_SAVE_TIME + " desc";
		return getUploadBeansFromDB(sql);
	}

	/**
	 * mInstance stays set, so a later getInstance returns this same instance with its closed
	 * connection. Any exception from closing is ignored.
	 */
	public void close() {
		try {
			if (mInstance != null) {
				mSQL.close();
				dbh.close();
			}
		} catch (Exception e) {
		}
	}

}
