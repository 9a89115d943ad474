/*
 * Keeps a per-user SQLite store of cameras and of their media, alarm logs, first pictures and
 * present entries, reached through one shared instance. Callers get the instance from
 * getDatabaseUtilInstance and then call open(). open() reads the user from Parameter, names the
 * database file after that user and opens it writable through the inner DatabaseHelper. Every data
 * method then works on mDb. When the user in Parameter changes, the next getDatabaseUtilInstance
 * call closes the old instance and returns a fresh one that has not been opened. Rows in the other
 * tables are tied to a camera only by the did text, and deleteCamera(String) clears all five
 * tables for one did.
 */
package com.quabera.video.monitor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.jalnotor.sdk.param.Parameter;
import com.quabera.video.monitor.bean.CaremaBean;
import com.quabera.video.monitor.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil {

    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_DID = "did";
    public static final String KEY_USER = "user";
    public static final String KEY_PWD = "pwd";
    public static final String KEY_IS_SHOW = "show";
    public static final String KEY_ALARMLOG_CONTENT = "content";
    public static final String KEY_CREATETIME = "createtime";
    public static final String KEY_FILEPATH = "filepath";
    public static final String KEY_TYPE = "type";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_PICTURE = "picture";
    public static final String KEY_POSITION = "position";
    private static final String TAG = "DatabaseUtil";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_TABLE = "cameralist"; // camera table
    private static final String DATABASW_VIDEOPICTURE_TABLE = "cameravidpic";  // video and picture table
    private static final String DATABASE_ALARMLOG_TABLE = "alarmlog"; //alarm log table
    private static final String DATABASE_FIRSTPIC_TABLE = "firstpic"; //first picture table
    private static final String DATABASE_PRESENT_TABLE="present";//present table
    /**
     * Only pwd and show may be null. SQLite fills id, and show is read back as true only when it
     * holds 1.
     */
    private static final String CREATE_CAREMA_TABLE =
            "create table " + DATABASE_TABLE + " (id integer primary key autoincrement, "
                    + KEY_NAME + " text not null, " + KEY_DID + " text not null, " + KEY_USER + " text not null,"
                    + KEY_PWD + " text," + KEY_IS_SHOW+" integer);";
    /**
     * createtime is stored as text, so sorting and date lookups on it compare strings, not times.
     */
    private static final String CREATE_VIDEO_PICTURE_TABLE =
            "create table " + DATABASW_VIDEOPICTURE_TABLE + "(id integer primary key autoincrement, "
                    + KEY_DID + " text not null, " + KEY_FILEPATH + " text not null, " + KEY_CREATETIME
                    + " text not null, " + KEY_TYPE + " text not null" + ");";

    private static final String CREATE_ALARMLOG_TABLE =
            "create table " + DATABASE_ALARMLOG_TABLE + "(id integer primary key autoincrement, "
                    + KEY_DID + " text not null, " + KEY_ALARMLOG_CONTENT + " text not null, " + KEY_CREATETIME
                    + " text not null" + ");";


    private static final String CREATE_FIRSTPIC_TABLE =
            "create table " + DATABASE_FIRSTPIC_TABLE + "(id integer primary key autoincrement,"
                    + KEY_DID + " text not null, " + KEY_FILEPATH + " text not null)";
    /**
     * Nothing here makes did and position unique. createPresent can add a second row for the same
     * pair, and updatePresent then changes all of them.
     */
    private static final String CREATE_PRESENT_TABLE =
            "create table " + DATABASE_PRESENT_TABLE + "(id integer primary key autoincrement,"
                    + KEY_DID + " text not null, " + KEY_POSITION + " text not null, "+ KEY_FILEPATH + " text not null)";

    /**
     * Fallback user name used whenever Parameter has no user value. In that case it also becomes
     * part of the database file name.
     */
    private static final String USER_NAME="dffaauulltt";
    /**
     * User the open database belongs to. It stays USER_NAME until open() reads Parameter, and
     * getDatabaseUtilInstance compares the current user against it.
     */
    private String mUser = USER_NAME;
    private static DatabaseUtil mInstance;

    /**
     * Static and rewritten by open() before DatabaseHelper is built, because the helper's
     * constructor reads it. The initial value is replaced on the first open().
     */
    private static String DATABASE_NAME = "p2p_camera";

    /**
     * Set only by open(). Every data method uses it, so calling one before open() throws
     * NullPointerException.
     */
    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;
    private final Context mCtx;
    /**
     * Lock held only while the instance is swapped for a new user. The null check and the user
     * comparison before it run without the lock.
     */
    private static Object syncObj=new Object();

    private DatabaseUtil(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Returns the shared instance, creating it on first use. On later calls it reads the current
     * user, with empty becoming USER_NAME, and compares it with the user recorded by the last
     * open(). If they differ, it closes the old instance and builds a new one. Example: the
     * instance was opened for user a and Parameter now gives b, so the old helper is closed and a
     * new instance is returned. The returned object is never opened here, so callers still call
     * open().
     */
    public static DatabaseUtil getDatabaseUtilInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DatabaseUtil(ctx);
        } else {
            String user = Parameter.get("user");
            if (TextUtils.isEmpty(user)) {
                user = USER_NAME;
            }
            if (!user.equals(mInstance.getUser())) {
                synchronized (syncObj) {
                    // Closes the old user's helper before the reference is dropped. This needs
                    // open() to have run on that instance, since mDbHelper is set only there.
                    mInstance.close();
                    mInstance = null;
                    mInstance = new DatabaseUtil(ctx);
                }
            }
        }
        return mInstance;
    }

    public String getUser(){return mUser;}

    /**
     * Reads the user, derives the file name from it and opens the database, creating every table
     * the first time that file is opened. Example: user cam1 gives dbs_cam1_p2p_camera, and an
     * empty user gives dbs_ plus USER_NAME plus _p2p_camera. Each user therefore gets a separate
     * file with its own cameras and media. Returns this so the call can be chained.
     */
    public DatabaseUtil open() throws SQLException {
        mUser = Parameter.get("user");
        if (TextUtils.isEmpty(mUser)) {
            mUser = USER_NAME;
        }
        DATABASE_NAME = "dbs_" + mUser + "_p2p_camera";
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper and the database it opened. Only a new open() makes the object usable
     * again, since that builds a new helper.
     */
    public void close() {
        mDbHelper.close();
    }

    // doubles single quotes so a value can be placed inside a quoted SQL literal; null stays null
    private static String escapeQuote(String value) {
        // Example: a did of ab'c becomes ab''c, so the literal 'ab''c' matches the stored value
        // ab'c.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Adds a camera keyed by did, or rewrites it when that did is already stored. It returns -1
     * for a null or empty did and -1000 when the did already existed. Otherwise it returns the row
     * id from insert, which is -1 if the insert fails. Example: adding did X twice returns a row
     * id the first time. The second time it returns -1000, with name, user, pwd and show replaced.
     */
    public long addCamera(String name, String did, String user, String pwd, int isShow) {
        long l;
        if (did == null || "".equals(did)) {
            l = -1;
        } else {
            String sql = "select * from " + DATABASE_TABLE + " where " + KEY_DID + "='" + escapeQuote(did) + "'";
            Cursor mCursor = mDb.rawQuery(sql, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                l = -1000;
                // Old and new did are the same here, so only the other columns change.
                updateCamera(did, name, did, user, pwd, isShow);
            } else {
                ContentValues initialValues = new ContentValues();
                initialValues.put(KEY_NAME, name);
                initialValues.put(KEY_DID, did);
                initialValues.put(KEY_USER, user);
                initialValues.put(KEY_PWD, pwd);
                initialValues.put(KEY_IS_SHOW, isShow);
                l = mDb.insert(DATABASE_TABLE, null, initialValues);
            }
        }

        return l;
    }

    /**
     * Deletes by primary key only. Media, alarm, firstpic and present rows for that camera stay in
     * place.
     */
    public boolean deleteCamera(long rowId) {
        return mDb.delete(DATABASE_TABLE, KEY_ID + "=" + rowId, null) > 0;
    }

    /**
     * Touches the camera table only, matching did against the number given. The other tables keep
     * their rows.
     */
    public boolean deleteCameraByDid(long deviceId) {
        return mDb.delete(DATABASE_TABLE, KEY_DID + "=" + deviceId, null)>0;
    }
    /**
     * Removes every row for this did from the four dependent tables first, then the camera row.
     * The result reflects only the camera delete, so it is false when no camera row matched, even
     * if media rows were removed.
     */
    public boolean deleteCamera(String did) {
        // delete media records which belong to specific did
        mDb.delete(DATABASE_FIRSTPIC_TABLE, KEY_DID + "='" + escapeQuote(did) + "'", null);
        mDb.delete(DATABASW_VIDEOPICTURE_TABLE, KEY_DID + "='" + escapeQuote(did) + "'", null);
        mDb.delete(DATABASE_ALARMLOG_TABLE, KEY_DID + "='" + escapeQuote(did) + "'", null);
        mDb.delete(DATABASE_PRESENT_TABLE,KEY_DID+"='"+escapeQuote(did)+"'",null);

        return mDb.delete(DATABASE_TABLE, KEY_DID + "='" + escapeQuote(did) + "'", null) > 0;
    }

    /**
     * Maps every camera row to a CaremaBean in the order SQLite returns them. It returns null, not
     * an empty list, when the table is empty, so callers have to check for null.
     */
    public List<CaremaBean> fetchAllCameras() {
        Cursor mCursor = mDb.query(DATABASE_TABLE, new String[]{KEY_ID, KEY_NAME, KEY_DID, KEY_USER, KEY_PWD, KEY_IS_SHOW},
                null, null, null, null, null);

        List<CaremaBean> caremaBeans = null;

        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                caremaBeans = new ArrayList<>();
                mCursor.moveToFirst();
                do {
                    CaremaBean bean = new CaremaBean();
                    bean.setId(mCursor.getInt(mCursor.getColumnIndex(KEY_ID)));
                    bean.setCaremaName(mCursor.getString(mCursor.getColumnIndex(KEY_NAME)));
                    bean.setCaremaId(mCursor.getString(mCursor.getColumnIndex(KEY_DID)));
                    bean.setCaremaUser(mCursor.getString(mCursor.getColumnIndex(KEY_USER)));
                    bean.setCaremaPwd(mCursor.getString(mCursor.getColumnIndex(KEY_PWD)));
                    int isShow=mCursor.getInt(mCursor.getColumnIndex(KEY_IS_SHOW));
                    // Any stored value other than 1 gives false.
                    bean.setShow((isShow==1)?true:false);
                    caremaBeans.add(bean);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        return caremaBeans;
    }

    /**
     * Distinct query for one did. It returns null when no row matches, and more than one bean only
     * when the same did was stored more than once.
     */
    public List<CaremaBean> fetchCamera(String did) throws SQLException {
        Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[]{KEY_ID, KEY_NAME, KEY_DID, KEY_USER, KEY_PWD, KEY_IS_SHOW},
                KEY_DID + "='" + escapeQuote(did) + "'", null, null, null, null, null);

        List<CaremaBean> caremaBeans = null;
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                caremaBeans = new ArrayList<>();
                mCursor.moveToFirst();
                do {
                    CaremaBean bean = new CaremaBean();
                    bean.setId(mCursor.getInt(mCursor.getColumnIndex(KEY_ID)));
                    bean.setCaremaName(mCursor.getString(mCursor.getColumnIndex(KEY_NAME)));
                    bean.setCaremaId(mCursor.getString(mCursor.getColumnIndex(KEY_DID)));
                    bean.setCaremaUser(mCursor.getString(mCursor.getColumnIndex(KEY_USER)));
                    bean.setCaremaPwd(mCursor.getString(mCursor.getColumnIndex(KEY_PWD)));
                    bean.setShow(mCursor.getInt(mCursor.getColumnIndex(KEY_IS_SHOW))==1);

                    caremaBeans.add(bean);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        return caremaBeans;
    }

    /**
     * Filters on the show column, so 1 gives shown cameras and 0 hidden ones. Rows whose show is
     * null match neither. Returns null when nothing matches.
     */
    public List<CaremaBean> getCameraByShown(int shown) throws SQLException {
        Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[]{KEY_ID, KEY_NAME, KEY_DID, KEY_USER, KEY_PWD, KEY_IS_SHOW},
                KEY_IS_SHOW + "=" + shown, null, null, null, null, null);

        List<CaremaBean> caremaBeans = null;
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                caremaBeans = new ArrayList<>();
                mCursor.moveToFirst();
                do {
                    CaremaBean bean = new CaremaBean();
                    bean.setId(mCursor.getInt(mCursor.getColumnIndex(KEY_ID)));
                    bean.setCaremaName(mCursor.getString(mCursor.getColumnIndex(KEY_NAME)));
                    bean.setCaremaId(mCursor.getString(mCursor.getColumnIndex(KEY_DID)));
                    bean.setCaremaUser(mCursor.getString(mCursor.getColumnIndex(KEY_USER)));
                    bean.setCaremaPwd(mCursor.getString(mCursor.getColumnIndex(KEY_PWD)));
                    bean.setShow(mCursor.getInt(mCursor.getColumnIndex(KEY_IS_SHOW))==1);

                    caremaBeans.add(bean);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        return caremaBeans;
    }

    /**
     * Rewrites every column of the rows whose did equals oldDID, so a camera can get a new did
     * here. Rows in the media, alarm, firstpic and present tables still carry oldDID afterwards.
     * Returns true when at least one row changed.
     */
    public boolean updateCamera(String oldDID, String name, String did, String user, String pwd, int isShown) {
        ContentValues args = new ContentValues();
        args.put(KEY_NAME, name);
        args.put(KEY_DID, did);
        args.put(KEY_USER, user);
        args.put(KEY_PWD, pwd);
        args.put(KEY_IS_SHOW, isShown);

        return mDb.update(DATABASE_TABLE, args, KEY_DID + "='" + escapeQuote(oldDID) + "'", null) > 0;
    }

    /**
     * Changes only user and pwd for the given did. Name, did and show stay as stored.
     */
    public boolean updateCameraUser(String did, String username, String pwd){
        ContentValues values=new ContentValues();
        values.put(KEY_USER,username);
        values.put(KEY_PWD,pwd);
        return mDb.update(DATABASE_TABLE, values, KEY_DID + "='" + escapeQuote(did) + "'", null) > 0;
    }




  /*--------------------------present------------------------*/
  public long createPresent(String did, String position, String filepath) {
      // Inserts without checking for an existing did and position pair. Returns the new row id, or
      // -1 if the insert fails.
      ContentValues initialValues = new ContentValues();
      initialValues.put(KEY_DID, did);
      initialValues.put(KEY_POSITION, position);
      initialValues.put(KEY_FILEPATH, filepath);

      return mDb.insert(DATABASE_PRESENT_TABLE, null, initialValues);
  }

  /**
   * Returns an open cursor holding only the filepath column, limited to one did and one position.
   * The caller reads it and must close it.
   */
  public Cursor queryAllPresent(String did,String position) {
      String sql = "select filepath from " + DATABASE_PRESENT_TABLE + " where "
              +  " " + KEY_POSITION + "='" + escapeQuote(position) + "' and " + KEY_DID + "='" + escapeQuote(did) + "'";
      return mDb.rawQuery(sql, null);
  }

  /**
   * did and position are written back with the same values they are matched on, so in effect only
   * filepath changes. Returns true when at least one row changed.
   */
  public boolean updatePresent(String did,String position,String path){
      ContentValues values=new ContentValues();
      values.put(KEY_DID,did);
      values.put(KEY_POSITION,position);
      values.put(KEY_FILEPATH,path);
      return mDb.update(DATABASE_PRESENT_TABLE,values,KEY_POSITION+"='"+escapeQuote(position)+"' and "+KEY_DID + "='" + escapeQuote(did) + "'",null)>0;
  }



  public boolean deleteOnePresent(String did,String position){
      // Bound arguments leave the quoting to SQLite. Returns true when at least one row was
      // removed.
      return mDb.delete(DATABASE_PRESENT_TABLE,KEY_DID+"=? and "+KEY_POSITION+"=?",new String[]{did,position})>0;
  }

  public boolean deletePresent(String did){
      return mDb.delete(DATABASE_PRESENT_TABLE,KEY_DID+"=?",new String[]{did})>0;
  }


    /*video and picture*/

    public long addVideoOrPic(String did, String filepath, String type, String createtime) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DID, did);
        initialValues.put(KEY_FILEPATH, filepath);
        initialValues.put(KEY_TYPE, type);
        initialValues.put(KEY_CREATETIME, createtime);
        return mDb.insert(DATABASW_VIDEOPICTURE_TABLE, null, initialValues);
    }

    /**
     * Video rows of one did, sorted by filepath in descending text order. Returns null when there
     * are none.
     */
    public List<MediaBean> queryAllVideo(String did) {
        String sql = "select * from " + DATABASW_VIDEOPICTURE_TABLE + " where "
                + " " + KEY_TYPE + "='" + TYPE_VIDEO + "' and " + KEY_DID + "='" + escapeQuote(did) + "' order by "
                + KEY_FILEPATH + " desc";
        Cursor mCursor = mDb.rawQuery(sql, null);

        List<MediaBean> mediaBeans = null;

        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mediaBeans = new ArrayList<>();
                mCursor.moveToFirst();
                do {
                    MediaBean bean = new MediaBean();
                    bean.setId(mCursor.getInt(mCursor.getColumnIndex(KEY_ID)));
                    bean.setFilePath(mCursor.getString(mCursor.getColumnIndex(KEY_FILEPATH)));
                    bean.setCaremaId(mCursor.getString(mCursor.getColumnIndex(KEY_DID)));
                    bean.setMediaType(mCursor.getString(mCursor.getColumnIndex(KEY_TYPE)));
                    bean.setCreateTime(mCursor.getString(mCursor.getColumnIndex(KEY_CREATETIME)));
                    mediaBeans.add(bean);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        return mediaBeans;
    }

    /**
     * Same mapping as queryAllVideo, applied to picture rows. There is no ORDER BY, so the rows
     * come in whatever order SQLite returns them.
     */
    public List<MediaBean> queryAllPicture(String did) {
        String sql = "select * from " + DATABASW_VIDEOPICTURE_TABLE + " where "
                + " " + KEY_TYPE + "='" + TYPE_PICTURE + "' and " + KEY_DID + "='" + escapeQuote(did) + "'";
        Log.d("tag", "queryAllPictrue sql:" + sql);
        Cursor mCursor = mDb.rawQuery(sql, null);

        List<MediaBean> mediaBeans = null;

        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mediaBeans = new ArrayList<>();
                mCursor.moveToFirst();
                do {
                    MediaBean bean = new MediaBean();
                    bean.setId(mCursor.getInt(mCursor.getColumnIndex(KEY_ID)));
                    bean.setFilePath(mCursor.getString(mCursor.getColumnIndex(KEY_FILEPATH)));
                    bean.setCaremaId(mCursor.getString(mCursor.getColumnIndex(KEY_DID)));
                    bean.setMediaType(mCursor.getString(mCursor.getColumnIndex(KEY_TYPE)));
                    bean.setCreateTime(mCursor.getString(mCursor.getColumnIndex(KEY_CREATETIME)));
                    mediaBeans.add(bean);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        return mediaBeans;
    }

    /**
     * Matches createtime exactly as text, so date has to be written the same way it was stored. A
     * prefix or a different format finds nothing. Each bean's type comes from the argument, not
     * from the column.
     */
    public List<MediaBean> queryVideoOrPictureByDate(String did, String date, String type) {
        String sql = "select * from " + DATABASW_VIDEOPICTURE_TABLE + " where "
                + " " + KEY_TYPE + "='" + escapeQuote(type) + "' and " + KEY_DID + "='" + escapeQuote(did) + "' and "
                + KEY_CREATETIME + "='" + escapeQuote(date) + "'";
        Cursor mCursor = mDb.rawQuery(sql, null);

        List<MediaBean> mediaBeans = null;

        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mediaBeans = new ArrayList<>();
                mCursor.moveToFirst();
                do {
                    MediaBean bean = new MediaBean();
                    bean.setId(mCursor.getInt(mCursor.getColumnIndex(KEY_ID)));
                    bean.setFilePath(mCursor.getString(mCursor.getColumnIndex(KEY_FILEPATH)));
                    bean.setCaremaId(mCursor.getString(mCursor.getColumnIndex(KEY_DID)));
                    bean.setMediaType(type);
                    bean.setCreateTime(mCursor.getString(mCursor.getColumnIndex(KEY_CREATETIME)));
                    mediaBeans.add(bean);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        return mediaBeans;
    }

    /**
     * Removes the rows matching all three values. Only database rows are deleted here; the file on
     * disk is left alone.
     */
    public boolean deleteVideoOrPicture(String did, String filePath, String type) {
        return mDb.delete(DATABASW_VIDEOPICTURE_TABLE, KEY_DID + "=? and " + KEY_FILEPATH + "=? and " + KEY_TYPE + "=?", new String[]{did, filePath, type}) > 0;
    }

    /**
     * Removes every row of one type for the did.
     */
    public boolean deleteAllVideoOrPicture(String did, String type) {
        return mDb.delete(DATABASW_VIDEOPICTURE_TABLE, KEY_DID + "=? and " + KEY_TYPE + "=?", new String[]{did, type}) > 0;
    }

    /**
     * Removes both videos and pictures of the did, whatever their type.
     */
    public boolean deldteAllVideoPicture(String did) {
        return mDb.delete(DATABASW_VIDEOPICTURE_TABLE, KEY_DID + "=?", new String[]{did}) > 0;
    }

    /*--------------------alarmlog-----------------------*/

    public long insertAlarmLogToDB(String did, String content, String createTime) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DID, did);
        initialValues.put(KEY_ALARMLOG_CONTENT, content);
        initialValues.put(KEY_CREATETIME, createTime);

        // Unlike the other inserts, insertOrThrow throws SQLException on failure instead of
        // returning -1. One such failure is a null content or createTime hitting the not-null
        // columns.
        return mDb.insertOrThrow(DATABASE_ALARMLOG_TABLE, null, initialValues);
    }

    /**
     * Sorted newest first by the text order of createtime. The caller reads the returned cursor
     * and must close it.
     */
    public Cursor queryAllAlarmLog(String did) {
        String sql = "select * from " + DATABASE_ALARMLOG_TABLE + " where "
                + KEY_DID + "='" + escapeQuote(did) + "' order by " + KEY_CREATETIME + " desc";
        return mDb.rawQuery(sql, null);
    }

    public boolean delAlarmLog(String did, String createtime) {
        // Deletes every log of the did with that exact createtime, so two logs sharing a time are
        // removed together.
        return mDb.delete(DATABASE_ALARMLOG_TABLE, KEY_DID + "=? and " + KEY_CREATETIME + "=?", new String[]{did, createtime}) > 0;
    }

    /*--------------------- firstpic -------------------- */

    public boolean addFirstpic(String did, String filepath) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DID, did);
        initialValues.put(KEY_FILEPATH, filepath);

        // True when insert returns a positive row id, false when it returns -1.
        return mDb.insert(DATABASE_FIRSTPIC_TABLE, null, initialValues) > 0;
    }

    /**
     * Returns every firstpic row for the did, which can be several because addFirstpic never
     * replaces. The caller must close the cursor.
     */
    public Cursor queryFirstpic(String did) {
        String sql = "select * "
                + " from " + DATABASE_FIRSTPIC_TABLE + " where " + KEY_DID + "='" + escapeQuote(did) + "'";

        return mDb.rawQuery(sql, null);
    }

    public boolean delFirstpic(String did, String filePath) {
        return mDb.delete(DATABASE_FIRSTPIC_TABLE, KEY_DID + "=? and " + KEY_FILEPATH + "=? ",
                new String[]{did, filePath}) > 0;
    }

    /**
     * Opens the file named by DATABASE_NAME at construction time, so each open() for a different
     * user points it at a different file.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file does not exist yet and creates all five tables, so a
         * new user's file starts empty.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i(TAG, "Creating carema: " + CREATE_CAREMA_TABLE);
            Log.i(TAG, "Creating Video_Picture_Table: " + CREATE_VIDEO_PICTURE_TABLE);
            Log.i(TAG, "Creating alarmlog_table: " + CREATE_ALARMLOG_TABLE);
            Log.i(TAG, "Creating Firstpic_table" + CREATE_FIRSTPIC_TABLE);

            db.execSQL(CREATE_CAREMA_TABLE);
            db.execSQL(CREATE_VIDEO_PICTURE_TABLE);
            db.execSQL(CREATE_ALARMLOG_TABLE);
            db.execSQL(CREATE_FIRSTPIC_TABLE);
            db.execSQL(CREATE_PRESENT_TABLE);

            Log.i(TAG, "Creating db table success! ");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
        }
    }
}
