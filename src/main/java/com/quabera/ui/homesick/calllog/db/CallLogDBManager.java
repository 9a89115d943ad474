/*
 * Stores call-log entries and two tables of contact entries, one of contacts and one of non-friend
 * contacts, in a SQLite database file of the current user, through one shared instance.
 * getInstance derives the file name from the user and reopens the database when the user changes.
 * init also trims each table to its newest MAX_SIZE rows. Every query, write and trim runs while
 * holding the static syncObj lock. Each insert, and each contact update, stamps a save_time column
 * that orders every list query newest first and decides what trimming removes.
 */
package com.quabera.ui.homesick.calllog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jalnotor.sdk.param.Parameter;
import com.quabera.ui.homesick.CallLogBean;
import com.quabera.ui.homesick.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come only from getInstance, which keeps one in the static mInstance. The constructor
 * opens the database writable immediately.
 */
public class CallLogDBManager 
{
	private static final String TAG = "CallLogDBManager"; 
	
	/**
	 * Fallback user whenever the parameter store gives no user, so all such sessions share one
	 * database file.
	 */
	private static final String USER_NAME = "userdefault";
	/**
	 * The single live manager. It is set only inside getInstance, which replaces it when the user
	 * changes.
	 */
	private static CallLogDBManager mInstance = null;
	
	/**
	 * Suffix of every per-user database file name; the constructor puts the user in front of it.
	 */
	private static final String DB_NAME_BASE 		= "contact_calllog.db";
	/**
	 * Schema version passed to CallLogDBHelper on every open.
	 */
	private static int 			DB_VERSION 			= 1;
	
	/**
	 * All three tables carry the save_time column, and the two contact tables use the same contact
	 * column names.
	 */
	public  static final String TB_NAME_CALLLOG		= "calllog";
	public  static final String TB_NAME_CONTACTBEAN	= "contactbean";
	public  static final String TB_NAME_CONTACTBEAN_NOTFRIEND	= "contactbean_notfriend";
	
    /**
     * CALLLOGBEAN_NAME and CONTACTBEAN_NAME are both the column text name, but they live in
     * different tables.
     */
    public static String CALLLOGBEAN_ID 		= "calllogid";
    public static String CALLLOGBEAN_NAME 		= "name";
    public static String CALLLOGBEAN_UTC 		= "utc";
    public static String CALLLOGBEAN_DURATION 	= "duration";
    public static String CALLLOGBEAN_TYPE 		= "type";

    public static String CONTACTBEAN_ID 		= "contactid";
    public static String CONTACTBEAN_NAME 		= "name";
    public static String CONTACTBEAN_ISFRIEND 	= "isfriend";
    
    /**
     * Insert time in milliseconds. List queries sort on it in descending order and DeleteOldDB
     * cuts on it.
     */
    public static String CALLLOGBEAN_SAVE_TIME 	= "save_time";
    
    /**
     * Row limit per table, applied only when init calls DeleteOldDB, so inserts made between init
     * calls can grow a table past it.
     */
    public static final int MAX_SIZE			= 200;
    
    /**
     * One lock for all instances. It is held around every query, write and trim here and around
     * the user switch in getInstance, and getSyncObj hands it out.
     */
    public static Object syncObj 		= new Object();
    
	/**
	 * Writable handle opened once in the constructor; getSQL returns this same object and nothing
	 * here reopens it after close.
	 */
	private SQLiteDatabase 	mSQL;
    private CallLogDBHelper dbh;
    private String 			mUser = USER_NAME;
    private String 			DB_NAME = DB_NAME_BASE;
    
    /**
     * Per-table change stamps in milliseconds. They are set at construction and reset after every
     * insert, update or delete call with a non-null argument, even when the database call threw,
     * because the assignment comes after the catch.
     */
    private long 			mUtcMsCallLog = 0;
    private long 			mUtcMsContactBean = 0;
    private long 			mUtcMsContactBeanNotFriend = 0;
    
    /**
     * Resolves the user, builds the file name and opens the database. Example: user u1 gives
     * dbs__u1__contact_calllog.db, and an empty user gives dbs__userdefault__contact_calllog.db,
     * so each user's rows stay in a separate file.
     */
    private CallLogDBManager(Context context)
    {
    	mUser = Parameter.getUser();
    	if (TextUtils.isEmpty(mUser))
    	{
    		mUser = USER_NAME;
    	}
    	
    	DB_NAME = "dbs__" + mUser + "__" + DB_NAME_BASE;
    	
        dbh = new CallLogDBHelper(context, DB_NAME, null, DB_VERSION);
        
        mSQL = dbh.getWritableDatabase();
        
        mUtcMsCallLog = System.currentTimeMillis();
        mUtcMsContactBean = System.currentTimeMillis();
        mUtcMsContactBeanNotFriend = System.currentTimeMillis();
    }
    
    public SQLiteDatabase getSQL()
    {
    	return mSQL;
    }
    
    /**
     * Returns the static lock that every database access in this class synchronizes on.
     */
    public Object getSyncObj()
    {
    	return syncObj;
    }
    
    public String getUser()
    {
    	return mUser;
    }
    
    public long getUtcMsCallLog()
    {
    	return mUtcMsCallLog;
    }
    
    public long getUtcMsContactBean()
    {
    	return mUtcMsContactBean;
    }
    
    public long getUtcMsContactBeanNotFriend()
    {
    	return mUtcMsContactBeanNotFriend;
    }
    
    /**
     * Gets or switches the instance for the current user, then cuts each of the three tables down
     * to its newest MAX_SIZE rows. This is the only place where trimming happens.
     */
    public static void init(Context context)
    {
    	Log.i(TAG, "CallLogDBManager init");
    	
		mInstance = getInstance(context);
		
		mInstance.DeleteOldDB(TB_NAME_CALLLOG, MAX_SIZE);
		mInstance.DeleteOldDB(TB_NAME_CONTACTBEAN, MAX_SIZE);
		mInstance.DeleteOldDB(TB_NAME_CONTACTBEAN_NOTFRIEND, MAX_SIZE);
    }
    
    /**
     * Creates the instance lazily. Later calls compare the user from Parameter.get("user") with
     * the instance's user, and on a mismatch they close the old database and open the new user's
     * file. A null or empty user counts as userdefault, so switching from an empty user to
     * userdefault does not reopen.
     */
    public static CallLogDBManager getInstance(Context context)
    {
    	if (null == mInstance)
    	{
    		mInstance = new CallLogDBManager(context);
    	}
    	else
    	{
    		String newUser = Parameter.get("user");
    		if (TextUtils.isEmpty(newUser))
    		{
    			newUser = USER_NAME;
    		}
    		
    		if (!newUser.equals(mInstance.getUser()))
    		{
    			// Holding syncObj makes the close wait for any query or write that is still
    			// running on the old instance.
    			synchronized (syncObj)
    			{
	    			mInstance.close();
	    			mInstance = null;
					
					mInstance = new CallLogDBManager(context);
    			}
    		}
    	}
    	
    	return mInstance;
    }
    
    /**
     * Always adds a new row, even when a row with the same id exists; saveCallLog is the path that
     * checks first. A null bean is ignored and leaves the stamp unchanged. Database errors are
     * printed and swallowed.
     */
    public void insertCallLog(CallLogBean calllog)
    {
    	if (null != calllog)
    	{
    		try
    		{
		    	synchronized (syncObj)
		    	{
			    	ContentValues cv = new ContentValues();
			    	cv.put(CALLLOGBEAN_ID, calllog.getId());
			    	cv.put(CALLLOGBEAN_NAME, calllog.getName());
			    	cv.put(CALLLOGBEAN_UTC, calllog.getUtc());
			    	cv.put(CALLLOGBEAN_DURATION, calllog.getDuration());
			    	cv.put(CALLLOGBEAN_TYPE, calllog.getType());
			    	
			    	// Taken from the clock rather than from the bean, so list order and trimming
			    	// follow when the entry was saved, not the call's utc.
			    	cv.put(CALLLOGBEAN_SAVE_TIME, System.currentTimeMillis());
			    	
			    	mSQL.insert(TB_NAME_CALLLOG, null, cv);
		    	}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		mUtcMsCallLog = System.currentTimeMillis();
    	}
    }
    
    /**
     * Same pattern as insertCallLog for the contact table: there is no duplicate check, and
     * save_time is set to now.
     */
    public void insertContactBean(ContactBean bean)
    {
    	if (null != bean)
    	{
    		try
    		{
		    	synchronized (syncObj)
		    	{
			    	ContentValues cv = new ContentValues();
			    	cv.put(CONTACTBEAN_ID, bean.getId());
			    	cv.put(CONTACTBEAN_NAME, bean.getName());
			    	cv.put(CONTACTBEAN_ISFRIEND, bean.getIsFriend());
			    	
			    	cv.put(CALLLOGBEAN_SAVE_TIME, System.currentTimeMillis());
			    	
			    	mSQL.insert(TB_NAME_CONTACTBEAN, null, cv);
		    	}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		mUtcMsContactBean = System.currentTimeMillis();
    	}
    }
    
    /**
     * Same as insertContactBean, but the row goes to the non-friend table, which has the same
     * columns.
     */
    public void insertContactBeanNotFriend(ContactBean bean)
    {
    	if (null != bean)
    	{
    		try
    		{
		    	synchronized (syncObj)
		    	{
			    	ContentValues cv = new ContentValues();
			    	cv.put(CONTACTBEAN_ID, bean.getId());
			    	cv.put(CONTACTBEAN_NAME, bean.getName());
			    	cv.put(CONTACTBEAN_ISFRIEND, bean.getIsFriend());
			    	
			    	cv.put(CALLLOGBEAN_SAVE_TIME, System.currentTimeMillis());
			    	
			    	mSQL.insert(TB_NAME_CONTACTBEAN_NOTFRIEND, null, cv);
		    	}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		mUtcMsContactBeanNotFriend = System.currentTimeMillis();
    	}
    }
    
    /**
     * Only the name column changes and save_time keeps its old value, so an updated call log keeps
     * its place in the newest-first order and in trimming. Every row with this id is updated.
     */
    public void updateCallLog(CallLogBean calllog)
    {
    	if (null != calllog)
    	{
    		try
    		{
		    	synchronized (syncObj)
		    	{
			    	ContentValues cv = new ContentValues();
			    	cv.put(CALLLOGBEAN_NAME, calllog.getName());
			    	
			    	// The id is matched as text; a null id becomes the literal string null through
			    	// the concatenation.
			    	String[] whereArgs = {"" + calllog.getId()};
			    	mSQL.update(TB_NAME_CALLLOG, cv, CALLLOGBEAN_ID+" = ?", whereArgs);
		    	}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		mUtcMsCallLog = System.currentTimeMillis();
    	}
    }
    
    /**
     * Rewrites the name and friend flag and refreshes save_time, so the contact moves to the front
     * of the newest-first lists and is the last to be trimmed. Every row with this id is changed.
     */
    public void updateContactBean(ContactBean bean)
    {
    	if (null != bean)
    	{
    		try
    		{
		    	synchronized (syncObj)
		    	{
			    	ContentValues cv = new ContentValues();
			    	cv.put(CONTACTBEAN_NAME, bean.getName());
			    	cv.put(CONTACTBEAN_ISFRIEND, bean.getIsFriend());
			    	
			    	cv.put(CALLLOGBEAN_SAVE_TIME, System.currentTimeMillis());
			    	
			    	String[] whereArgs = {"" + bean.getId()};
			    	mSQL.update(TB_NAME_CONTACTBEAN, cv, CONTACTBEAN_ID+" = ?", whereArgs);
		    	}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		mUtcMsContactBean = System.currentTimeMillis();
    	}
    }
    
    /**
     * Same as updateContactBean, applied to the non-friend table.
     */
    public void updateContactBeanNotFriend(ContactBean bean)
    {
    	if (null != bean)
    	{
    		try
    		{
		    	synchronized (syncObj)
		    	{
			    	ContentValues cv = new ContentValues();
			    	cv.put(CONTACTBEAN_NAME, bean.getName());
			    	cv.put(CONTACTBEAN_ISFRIEND, bean.getIsFriend());
			    	
			    	cv.put(CALLLOGBEAN_SAVE_TIME, System.currentTimeMillis());
			    	
			    	String[] whereArgs = {"" + bean.getId()};
			    	mSQL.update(TB_NAME_CONTACTBEAN_NOTFRIEND, cv, CONTACTBEAN_ID+" = ?", whereArgs);
		    	}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		mUtcMsContactBeanNotFriend = System.currentTimeMillis();
    	}
    }
    
    /**
     * Removes every row whose id matches, not just one; direct inserts can leave several such
     * rows.
     */
    public void deleteCallLog(CallLogBean calllog)
    {
    	if (null != calllog)
    	{
    		try
    		{
		    	synchronized (syncObj)
		    	{
		    		String where = CALLLOGBEAN_ID + " = ?";
		    		String[] whereArgs = {"" + calllog.getId()};
		    		
		    		mSQL.delete(TB_NAME_CALLLOG, where, whereArgs);
		    	}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		mUtcMsCallLog = System.currentTimeMillis();
    	}
    }
    
    /**
     * Deletes all contact rows with this id; a null bean does nothing.
     */
    public void deleteContactBean(ContactBean bean)
    {
    	if (null != bean)
    	{
    		try
    		{
		    	synchronized (syncObj)
		    	{
		    		String where = CONTACTBEAN_ID + " = ?";
		    		String[] whereArgs = {"" + bean.getId()};
		    		
		    		mSQL.delete(TB_NAME_CONTACTBEAN, where, whereArgs);
		    	}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		mUtcMsContactBean = System.currentTimeMillis();
    	}
    }
    
    /**
     * Deletes all non-friend rows with this id; a null bean does nothing.
     */
    public void deleteContactBeanNotFriend(ContactBean bean)
    {
    	if (null != bean)
    	{
    		try
    		{
		    	synchronized (syncObj)
		    	{
		    		String where = CONTACTBEAN_ID + " = ?";
		    		String[] whereArgs = {"" + bean.getId()};
		    		
		    		mSQL.delete(TB_NAME_CONTACTBEAN_NOTFRIEND, where, whereArgs);
		    	}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		mUtcMsContactBeanNotFriend = System.currentTimeMillis();
    	}
    }
    
    /**
     * The bean only gates the call. A null argument does nothing, and any other argument clears
     * the whole table whatever its id.
     */
    public void deleteAllCallLog(CallLogBean calllog)
    {
    	if (null != calllog)
    	{
    		try
    		{
		    	synchronized (syncObj)
		    	{
		    		mSQL.delete(TB_NAME_CALLLOG, null, null);
		    	}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		mUtcMsCallLog = System.currentTimeMillis();
    	}
    }
    
    /**
     * Clears the whole contact table when given any non-null bean.
     */
    public void deleteAllContactBean(ContactBean bean)
    {
    	if (null != bean)
    	{
    		try
    		{
		    	synchronized (syncObj)
		    	{
		    		mSQL.delete(TB_NAME_CONTACTBEAN, null, null);
		    	}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		mUtcMsContactBean = System.currentTimeMillis();
    	}
    }
    
    /**
     * Clears the whole non-friend table when given any non-null bean.
     */
    public void deleteAllContactBeanNotFriend(ContactBean bean)
    {
    	if (null != bean)
    	{
    		try
    		{
		    	synchronized (syncObj)
		    	{
		    		mSQL.delete(TB_NAME_CONTACTBEAN_NOTFRIEND, null, null);
		    	}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		mUtcMsContactBeanNotFriend = System.currentTimeMillis();
    	}
    }
    
    /**
     * Reports whether any row has the bean's id. A failing query leaves the cursor null and
     * returns false, the same answer as no match.
     */
    public boolean isCallLog(CallLogBean calllog)
    {
    	if (null == calllog)
    	{
    		return false;
    	}
    	
    	boolean bRet = false;
    	
		String sql = "select " + CALLLOGBEAN_ID + " from " + TB_NAME_CALLLOG + " where " + CALLLOGBEAN_ID + 
				" = ?";
		String[] selectionArgs = {"" + calllog.getId()};
		
    	synchronized (syncObj)
    	{
			Cursor cursor = null;
			try
			{
				cursor = mSQL.rawQuery(sql, selectionArgs);
			}
			catch(Exception e){}
			
			if (null != cursor)
			{
				if(cursor.moveToFirst())
				{
					bRet = true;
				}
				cursor.close();
			}
    	}
		
		return bRet;
    }
    
    /**
     * Existence check by id on the contact table; query errors read as false.
     */
    public boolean isContactBean(ContactBean contactBean)
    {
    	if (null == contactBean)
    	{
    		return false;
    	}
    	
    	boolean bRet = false;
    	
		String sql = "select " + CONTACTBEAN_ID + " from " + TB_NAME_CONTACTBEAN + " where " + CONTACTBEAN_ID + 
				" = ?";
		String[] selectionArgs = {"" + contactBean.getId()};
		
    	synchronized (syncObj)
    	{
			Cursor cursor = null;
			try
			{
				cursor = mSQL.rawQuery(sql, selectionArgs);
			}
			catch(Exception e){}
			
			if (null != cursor)
			{
				if(cursor.moveToFirst())
				{
					bRet = true;
				}
				cursor.close();
			}
    	}
		
		return bRet;
    }
    
    /**
     * Existence check by id on the non-friend table; query errors read as false.
     */
    public boolean isContactBeanNotFriend(ContactBean contactBean)
    {
    	if (null == contactBean)
    	{
    		return false;
    	}
    	
    	boolean bRet = false;
    	
		String sql = "select " + CONTACTBEAN_ID + " from " + TB_NAME_CONTACTBEAN_NOTFRIEND + " where " + CONTACTBEAN_ID + 
				" = ?";
		String[] selectionArgs = {"" + contactBean.getId()};
		
    	synchronized (syncObj)
    	{
			Cursor cursor = null;
			try
			{
				cursor = mSQL.rawQuery(sql, selectionArgs);
			}
			catch(Exception e){}
			
			if (null != cursor)
			{
				if(cursor.moveToFirst())
				{
					bRet = true;
				}
				cursor.close();
			}
    	}
		
		return bRet;
    }
    
    /**
     * Upsert by id. An existing row goes through updateCallLog, which changes only the name;
     * otherwise a full row is inserted with a fresh save_time.
     */
    public void saveCallLog(CallLogBean calllog)
    {
    	if (null == calllog)
    	{
    		return;
    	}
    	
    	if (isCallLog(calllog))
		{
    		updateCallLog(calllog);
		}
		else
		{
			insertCallLog(calllog);
		}
    }
    
    /**
     * Upsert for contacts; both branches end with save_time set to the current time.
     */
    public void saveContactBean(ContactBean bean)
    {
    	if (null == bean)
    	{
    		return;
    	}
    	
    	if (isContactBean(bean))
		{
    		updateContactBean(bean);
		}
		else
		{
			insertContactBean(bean);
		}
    }
    
    /**
     * Upsert for the non-friend table, using its own existence check.
     */
    public void saveContactBeanNotFriend(ContactBean bean)
    {
    	if (null == bean)
    	{
    		return;
    	}
    	
    	if (isContactBeanNotFriend(bean))
		{
    		updateContactBeanNotFriend(bean);
		}
		else
		{
			insertContactBeanNotFriend(bean);
		}
    }
    
    /**
     * Returns every call-log row with this id, newest save first. A missing id or a failed query
     * gives an empty list, not null. save_time is not copied into the beans.
     */
    public List<CallLogBean> getCallLogBean(String id)
    {
		List<CallLogBean> listRet = new ArrayList<CallLogBean>();
		
		String sql = "select * from " + TB_NAME_CALLLOG + " where " + CALLLOGBEAN_ID + 
				" = ? order by " + CALLLOGBEAN_SAVE_TIME + " desc";
		String[] selectionArgs = {"" + id};
		
		synchronized (syncObj)
		{
			Cursor cursor = null;
			try
			{
				cursor = mSQL.rawQuery(sql, selectionArgs);
			}
			catch(Exception e){}
			
			if (null != cursor)
			{
				// Skips reading when there are no rows; the cursor is still closed below.
				if (cursor.getCount() > 0)
				{
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
					{
				    	CallLogBean bean = new CallLogBean();
				    	bean.setId(cursor.getString(cursor.getColumnIndex(CALLLOGBEAN_ID)));
				    	bean.setName(cursor.getString(cursor.getColumnIndex(CALLLOGBEAN_NAME)));
				    	bean.setUtc(cursor.getLong(cursor.getColumnIndex(CALLLOGBEAN_UTC)));
				    	bean.setDuration(cursor.getInt(cursor.getColumnIndex(CALLLOGBEAN_DURATION)));
				    	bean.setType(cursor.getInt(cursor.getColumnIndex(CALLLOGBEAN_TYPE)));
				    	
				    	listRet.add(bean);
					}
				}
				cursor.close();
			}
			
			return listRet;
		}
    }
    
    /**
     * Looks up contact rows by id and wraps each ContactBean in a CallLogDBBean through its
     * mContactBean field, newest save first. A failed query gives an empty list.
     */
    public List<CallLogDBBean> getContactBean(String contactId)
    {
    	List<CallLogDBBean> listRet = new ArrayList<CallLogDBBean>();
		
		String sql = "select * from " + TB_NAME_CONTACTBEAN + " where " + CONTACTBEAN_ID + 
				" = ? order by " + CALLLOGBEAN_SAVE_TIME + " desc";
		String[] selectionArgs = {"" + contactId};
		
		synchronized (syncObj)
		{
			Cursor cursor = null;
			try
			{
				cursor = mSQL.rawQuery(sql, selectionArgs);
			}
			catch(Exception e){}
			
			if (null != cursor)
			{
				if (cursor.getCount() > 0)
				{
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
					{
						CallLogDBBean callLogDBBean = new CallLogDBBean();
						
						ContactBean bean = new ContactBean();
						bean.setId(cursor.getString(cursor.getColumnIndex(CONTACTBEAN_ID)));
						bean.setName(cursor.getString(cursor.getColumnIndex(CONTACTBEAN_NAME)));
						bean.setIsFriend(cursor.getInt(cursor.getColumnIndex(CONTACTBEAN_ISFRIEND)));
						
						callLogDBBean.mContactBean = bean;
				    	
				    	listRet.add(callLogDBBean);
					}
				}
				cursor.close();
			}
			
			return listRet;
		}
    }
    
    /**
     * Same lookup as getContactBean(String), run on the non-friend table.
     */
    public List<CallLogDBBean> getContactBeanNotFriend(String contactId)
    {
    	List<CallLogDBBean> listRet = new ArrayList<CallLogDBBean>();
		
		String sql = "select * from " + TB_NAME_CONTACTBEAN_NOTFRIEND + " where " + CONTACTBEAN_ID + 
				" = ? order by " + CALLLOGBEAN_SAVE_TIME + " desc";
		String[] selectionArgs = {"" + contactId};
		
		synchronized (syncObj)
		{
			Cursor cursor = null;
			try
			{
				cursor = mSQL.rawQuery(sql, selectionArgs);
			}
			catch(Exception e){}
			
			if (null != cursor)
			{
				if (cursor.getCount() > 0)
				{
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
					{
				    	CallLogDBBean callLogDBBean = new CallLogDBBean();
						
						ContactBean bean = new ContactBean();
						bean.setId(cursor.getString(cursor.getColumnIndex(CONTACTBEAN_ID)));
						bean.setName(cursor.getString(cursor.getColumnIndex(CONTACTBEAN_NAME)));
						bean.setIsFriend(cursor.getInt(cursor.getColumnIndex(CONTACTBEAN_ISFRIEND)));
						
						callLogDBBean.mContactBean = bean;
				    	
				    	listRet.add(callLogDBBean);
					}
				}
				cursor.close();
			}
			
			return listRet;
		}
    }
    
    /**
     * Lists the whole call-log table newest save first. It holds what the last trim kept plus any
     * rows inserted since then.
     */
    public List<CallLogBean> getCallLog()
    {
		List<CallLogBean> listRet = new ArrayList<CallLogBean>();
		
		String sql = "select * from " + TB_NAME_CALLLOG + " order by " + CALLLOGBEAN_SAVE_TIME + " desc";
		
		synchronized (syncObj)
		{
			Cursor cursor = null;
			try
			{
				cursor = mSQL.rawQuery(sql, null);
			}
			catch(Exception e){}
			
			if (null != cursor)
			{
				if (cursor.getCount() > 0)
				{
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
					{
				    	CallLogBean bean = new CallLogBean();
				    	bean.setId(cursor.getString(cursor.getColumnIndex(CALLLOGBEAN_ID)));
				    	bean.setName(cursor.getString(cursor.getColumnIndex(CALLLOGBEAN_NAME)));
				    	bean.setUtc(cursor.getLong(cursor.getColumnIndex(CALLLOGBEAN_UTC)));
				    	bean.setDuration(cursor.getInt(cursor.getColumnIndex(CALLLOGBEAN_DURATION)));
				    	bean.setType(cursor.getInt(cursor.getColumnIndex(CALLLOGBEAN_TYPE)));
				    	
				    	listRet.add(bean);
					}
				}
				cursor.close();
			}
			
			return listRet;
		}
    }
    
    /**
     * Lists every contact, newest save first; contacts refreshed by updateContactBean come first.
     */
    public List<ContactBean> getContactBean()
    {
    	List<ContactBean> listRet = new ArrayList<ContactBean>();
		
		String sql = "select * from " + TB_NAME_CONTACTBEAN + " order by " + CALLLOGBEAN_SAVE_TIME + " desc";
		
		synchronized (syncObj)
		{
			Cursor cursor = null;
			try
			{
				cursor = mSQL.rawQuery(sql, null);
			}
			catch(Exception e){}
			
			if (null != cursor)
			{
				if (cursor.getCount() > 0)
				{
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
					{
						ContactBean bean = new ContactBean();
						bean.setId(cursor.getString(cursor.getColumnIndex(CONTACTBEAN_ID)));
						bean.setName(cursor.getString(cursor.getColumnIndex(CONTACTBEAN_NAME)));
						bean.setIsFriend(cursor.getInt(cursor.getColumnIndex(CONTACTBEAN_ISFRIEND)));
						
				    	listRet.add(bean);
					}
				}
				cursor.close();
			}
			
			return listRet;
		}
    }
    
    /**
     * Lists every non-friend contact, newest save first.
     */
    public List<ContactBean> getContactBeanNotFriend()
    {
    	List<ContactBean> listRet = new ArrayList<ContactBean>();
		
		String sql = "select * from " + TB_NAME_CONTACTBEAN_NOTFRIEND + " order by " + CALLLOGBEAN_SAVE_TIME + " desc";
		
		synchronized (syncObj)
		{
			Cursor cursor = null;
			try
			{
				cursor = mSQL.rawQuery(sql, null);
			}
			catch(Exception e){}
			
			if (null != cursor)
			{
				if (cursor.getCount() > 0)
				{
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
					{
						ContactBean bean = new ContactBean();
						bean.setId(cursor.getString(cursor.getColumnIndex(CONTACTBEAN_ID)));
						bean.setName(cursor.getString(cursor.getColumnIndex(CONTACTBEAN_NAME)));
						bean.setIsFriend(cursor.getInt(cursor.getColumnIndex(CONTACTBEAN_ISFRIEND)));
						
				    	listRet.add(bean);
					}
				}
				cursor.close();
			}
			
			return listRet;
		}
    }
    
    // Keeps only the newest maxSize rows of the table, by save time.
    private void DeleteOldDB(String tbName, int maxSize)
    {
    	// A zero or negative limit means no trimming rather than deleting everything.
    	if (maxSize <= 0)
    	{
    		return;
    	}
    	
    	if (null == tbName)
    	{
    		Log.w(TAG, "DeleteOldDB, invalid tbName = " + tbName);
    		return;
    	}
    	
    	synchronized (syncObj)
    	{
	    	Cursor cursor = null;
	    	try 
	    	{
	    		// Rows are read newest first, so the row at index maxSize - 1 is the oldest one kept.
	    		String sql = "SELECT " + CALLLOGBEAN_SAVE_TIME + " FROM " + tbName + " ORDER BY " + CALLLOGBEAN_SAVE_TIME + " DESC";
		        cursor = getSQL().rawQuery(sql, null);
		        if (null != cursor)
		        {
		        	Log.i(TAG, "DeleteOldDB, tbName = " + tbName + ", count = " + cursor.getCount());
		        	
		        	// Example: with 250 rows and maxSize 200, position 199 holds the 200th newest
		        	// save_time, and rows strictly older than it are deleted, which leaves 200.
		        	// Rows that share the cutoff time all survive, so more than 200 can remain.
		        	// With 200 rows or fewer nothing is deleted.
		        	if (cursor.getCount() > maxSize)
		        	{
		        		cursor.moveToPosition(maxSize - 1);
		        		long savetime = cursor.getLong(cursor.getColumnIndex(CALLLOGBEAN_SAVE_TIME));
		        		try
		        		{
		        			// The cutoff is a long written directly into the clause, so no bound
		        			// arguments are passed.
		        			mSQL.delete(tbName, CALLLOGBEAN_SAVE_TIME + " < " + savetime, null);
		        		}
		        		catch(Exception e)
		        		{
		        			e.printStackTrace();
		        		}
		        	}
		        }
	        } 
	    	catch (Exception e) 
	    	{
	            e.printStackTrace();
	        } 
	    	finally 
	    	{
	            // Runs in finally so the cursor is released even when reading the cutoff or the
	            // delete threw.
	            try 
	            {
	                if (null != cursor && !cursor.isClosed())
	                {
	                    cursor.close();
	                }
	            } 
	            catch (Exception e) 
	            {
	            }
	        }
    	}
    }
    
    /**
     * Closes the database handle and its helper while a static instance exists, and swallows any
     * error. It does not reset mInstance; only getInstance replaces it.
     */
    public void close()
    {
        try
        {
            if (mInstance != null)
            {
                getSQL().close();
                dbh.close();
            }
        }
        catch (Exception ex)
        {
        }
    }
}
