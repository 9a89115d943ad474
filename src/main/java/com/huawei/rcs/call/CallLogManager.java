/*
 * Reads, inserts, groups, marks read and deletes call log rows through Android content providers.
 * At construction it picks either the platform call log or the RCS call log provider as the shared
 * callLogUri. A separate rich call log table links call log row ids (calls_id) to extended call
 * types. Most readers load that table with getRichCallLogTypes and let its type override the row's
 * TYPE column. Inserts with a type above 3 store the type minus 3 in the call log and the full
 * type in the rich table. Readers use the sip_uri fill helpers or the plain ones, depending on
 * _CallApi.getIsUseSysCallLog().
 */
package com.huawei.rcs.call;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.call.provider.CallLogConsts;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Singleton. Most public methods catch provider exceptions, log them and return an empty or
 * partial result. The trailing update in getCallLogDetailByNumber and all of getLastOutgoingCall
 * run outside any try, so their exceptions reach the caller.
 */
public final class CallLogManager
{
 /**
  * Stays null until init runs, so getInstance returns null before that.
  */
 static private CallLogManager instance = null;

 /**
  * Application context held for the manager's lifetime and used for every ContentResolver call.
  */
 private Context context = null;
 /**
  * Static, so every caller shares it. It is set by the constructor and replaced by
  * updateCallLogUri.
  */
 static private Uri callLogUri = null;

 /**
  * Synchronized so that racing first calls create a single instance. Later calls are ignored, and
  * their context is never used.
  */
 static synchronized public void init( Context context )
 {
  if( instance == null )
  {
   instance = new CallLogManager( context );
  }
 }

 /**
  * Not synchronized and does no lazy creation. Callers must run init first or they get null.
  */
 static public CallLogManager getInstance()
 {
  return instance;
 }

 /**
  * Chooses the call log URI once, based on whether the platform call log class can be loaded.
  */
 private CallLogManager( Context context )
 {
  this.context = context;

  try
  {
   // Class.forName throws when the platform class is absent, which sends control to the fallback
   // branch below.
   Class.forName( "android.provider.CallLog$Calls" );

   // the system call log is available, so use it
   callLogUri = android.provider.CallLog.Calls.CONTENT_URI;
  }
  catch( Exception e )
  {
   // no system call log, fall back to the RCS call log provider
   callLogUri = CallLogConsts.Calls.CONTENT_URI;
   // Stores UseSysCallLog=no through CallApi's custom config when the platform class is missing.
   CallApi.setCustomCfg("UseSysCallLog", "no");
   LogApi.e( "V2OIP","CallLogs system calllog no found: " + e.getMessage() );
  }
 }

 /**
  * Re-derives the static URI from the _CallApi flag. Readers pick their fill helper from that same
  * flag at call time, so the URI and the helper agree only after this runs following a flag
  * change.
  */
 static synchronized protected void updateCallLogUri()
 {
  if( _CallApi.getIsUseSysCallLog() )
  {
   callLogUri = android.provider.CallLog.Calls.CONTENT_URI;
  }
  else
  {
   callLogUri = CallLogConsts.Calls.CONTENT_URI;
  }
 }

 /**
  * Runs three deletes in order: the rich table, then callLogUri, then the RCS provider. If
  * callLogUri already points at the RCS provider, the third delete hits that same table a second
  * time.
  */
 public final void deleteAllCallLogs()
 {
  try
  {
   // Delete rich callLogs, then all system callLogs
   int richRowsDelete = context.getContentResolver().delete(
     RichCallLogs.contentUri, null, null );
   // A null selection removes every row behind the URI.
   int rowsDelete = context.getContentResolver().delete(
     callLogUri, null, null );
   LogApi.d( "V2OIP","CallLogs deleteAllCallLogs SysCalllog:"
     + rowsDelete );
   // Delete RCS callLogs
   rowsDelete = context.getContentResolver().delete(
     CallLogConsts.Calls.CONTENT_URI, null, null );
   LogApi.d( "V2OIP","CallLogs deleteAllCallLogs RichCallLog:"
     + richRowsDelete + " RCSLog:" + rowsDelete );
  }
  catch( Exception e )
  {
   LogApi.e( "V2OIP","CallLogs deleteAllCalllogs: " + e.getMessage() );
  }
 }

 /**
  * The argument is matched against _id in the call log and against calls_id in the rich table, so
  * it must be a call log row id, whatever its name says.
  */
 public final void deleteCallLog( String phoneNumber )
 {
  try
  {
   this.context.getContentResolver().delete(
     callLogUri, "_id=?", new String[]
     {
      phoneNumber
     } );
   // Removes the rich row that points at the same call log id, so no orphan type override remains.
   this.context.getContentResolver().delete(
     RichCallLogs.contentUri, "calls_id=?", new String[]
     {
      phoneNumber
     } );
  }
  catch( Exception e )
  {
   LogApi.e( "V2OIP","CallLogs deleteCalllog" + e.getMessage() );
  }
 }

 /**
  * Walks every call log row and compares the getOnlyUri form of each stored number with that of
  * the argument. Each match deletes all rows whose stored NUMBER has that exact spelling, plus the
  * rich rows for the same contact_number. The scan stops after two matching spellings or at the
  * end of the rows.
  */
 public final void deleteCallLogsByContact( String caPhoneNumber )
 {
  Cursor cursor = null;
  int deletedCount = 0;
  String phoneNumber = caPhoneNumber;

  try
  {
   // Get the cursor of callLogs
   cursor = this.context.getContentResolver().query( callLogUri,
     null, null, null, android.provider.CallLog.Calls.DEFAULT_SORT_ORDER );

   // Get phoneNumber's callLogs
   if( cursor != null )
   {
    if( cursor.moveToFirst() )
    {
     do
     {
      // Raw stored number. It is used for the comparison and then for the exact-match deletes.
      String number = cursor.getString( cursor
        .getColumnIndexOrThrow( android.provider.CallLog.Calls.NUMBER ) );

      String phoneOnlyNumber = SysApi.PhoneUtils.getOnlyUri( number );
      // Recomputed on every pass from the same argument, so the result is always the same.
      phoneNumber = SysApi.PhoneUtils.getOnlyUri( caPhoneNumber );
      if( phoneOnlyNumber.equals( phoneNumber ) )
      {
        // Deleting by the raw spelling removes every row with that spelling, including rows
        // further down the cursor, in one call.
        int rowsDelete = this.context.getContentResolver().delete(
          callLogUri, android.provider.CallLog.Calls.NUMBER + "=?",
          new String[]
          {
            number
          } );
       // The old cursor is a snapshot and does not reflect the deletion, so the table is queried
       // again. The new cursor is placed one row before the old position, so the moveToNext below
       // lands on the row that slid into the deleted row's slot. Example: a match at position 4
       // that removes one row gives moveToPosition(3), then next gives 4, which is the former row
       // 5.
       if( rowsDelete != 0 )
       {
        // Re-query after the deletion and resume near the previous position
        int lastCursorPosition = cursor.getPosition();
        cursor.close();
        cursor = this.context
          .getContentResolver()
          .query( callLogUri, null, null, null,
            android.provider.CallLog.Calls.DEFAULT_SORT_ORDER );
        if( cursor != null )
        {
         // With lastCursorPosition 0 this moves to -1, before the first row, so the following
         // moveToNext reads the new row 0.
         cursor.moveToPosition( lastCursorPosition - 1 );
         LogApi.d( "V2OIP", "Call CallLogs deleteAllCalllogByContact new cursor is not null." );
        }

        LogApi.d( "V2OIP",
              "Call CallLogs deleteAllCalllogByContact lastCursorPosition:"
              + lastCursorPosition);
       }
       // The rich table is keyed by contact_number, so rich rows are removed by the same raw
       // spelling as the call log rows.
       this.context.getContentResolver().delete(
         RichCallLogs.contentUri, "contact_number=?",
         new String[]
         {
           number
         } );
       // Counts matching spellings, not deleted rows.
       deletedCount++;
      }
      // Exits when the re-query gave null, when no row is left, or once two spellings have
      // matched. Example: if both "X" and another spelling of X match, the loop ends after the
      // second even if rows remain.
      if ((cursor == null) || (!(cursor.moveToNext() && (deletedCount < 2)))) {
        break;
       }
      } while( true );
     }
    }
   }
   catch (Exception e)
   {
    LogApi.e( "V2OIP","Call CallLogs deleteAllCalllogByContact: deleteAllCalllogByContact get Exception"
      + e.getMessage() );
   }
   finally 
   {
    // Closes whichever cursor is current, including one opened by a re-query.
    if (cursor != null)
    {
     cursor.close();
    }
   }
  }

 /**
  * Deletes the rows for one number and one basic direction from both tables. An empty or null
  * number does nothing.
  */
 public final void deleteCallLogByNumberAndType(String phoneNumber, int type)
  {
   if( !TextUtils.isEmpty( phoneNumber ) )
   {
    String systemCallType="1";
    String richCallType="4";

    // Maps each basic type to its rich counterpart, which is 3 higher: 1 to 4, 2 to 5, 3 to 6. Any
    // other type returns without deleting anything.
    switch (type)
    {
     case 1 :
      systemCallType="1";
      richCallType="4";
      break;
     case 2 :
      systemCallType="2";
      richCallType="5";
      break;
     case 3 :
      systemCallType="3";
      richCallType="6";
      break;
     default :
      return;
    }
    // Only the switch constants are concatenated into the SQL text. The number itself is bound as
    // a selection argument.
    String whereClause = android.provider.CallLog.Calls.NUMBER + "=?" + " and "
      + android.provider.CallLog.Calls.TYPE + " = " + systemCallType;
    // Rich table columns: contact_number holds the number and type holds the rich type.
    String richWhereClause = "contact_number" + "=?" + " and "
      + "type" + " = " + richCallType;


    LogApi.d("V2OIP","CallLogs deleteCalllogByNumberAndType systemWhere:"+whereClause
       +" rcsWhere:"+richWhereClause);

    try
    {
     // Both deletes sit in one try, so if the first one throws, the rich delete is skipped.
     this.context.getContentResolver().delete(callLogUri,
       whereClause, new String[]
       {
         phoneNumber
       } );
     this.context.getContentResolver().delete(
       RichCallLogs.contentUri, richWhereClause,
       new String[]
       {
         phoneNumber
       } );
    }
    catch ( Exception e )
    {
     LogApi.e("V2OIP","CallLogs deleteCalllogByNumberAndType" + e.getMessage());
    }
   }
  }

 // get all callLogs
 public final List<CallLog> getAllCallLogs(int type, int limit)
 {
  Cursor cursor = null;
  List<CallLog> retList = new ArrayList<CallLog>();
  String whereClause = null;
  if ( type != 0){
    // TYPE is compared with a quoted string literal, for example TYPE = '2'.
    whereClause = android.provider.CallLog.Calls.TYPE + " = '" + String.valueOf(type) + "'";
  }

  // The query call has no limit parameter, so LIMIT is appended to the sort order. Example: limit
  // 20 gives DEFAULT_SORT_ORDER followed by " LIMIT 20".
  String limitaDefSortOrder = " LIMIT " + limit;
  if (limit <= 0) {
    limitaDefSortOrder = "";
  }

  String sortOrder = android.provider.CallLog.Calls.DEFAULT_SORT_ORDER + limitaDefSortOrder;

  try
  {
   // get the cursor of the callLogs
   cursor = this.context.getContentResolver().query( callLogUri,
     null, whereClause, null, sortOrder );
   // Only the RCS provider path reads the sip_uri column, so the helper must match the provider
   // behind callLogUri.
   if( _CallApi.getIsUseSysCallLog() )
   {
    fillAllCallLogs( retList, cursor );
   }
   else
   {
    fillAllCallLogsWithSip( retList, cursor );
   }
  }
  catch( Exception e )
  {
   LogApi.e( "V2OIP","Call CallLogs getAllCallLogsList: getAllCallLogs get Exception"
     + e.getMessage() );
  }
  finally
  {
   if (cursor != null)
   {
    cursor.close();
   }
  }

  // If an exception occurred partway through, the list keeps the entries added before it.
  return retList;
 } // getAllCallLogs

 /**
  * Returns entries grouped by number, up to limit groups. A limit of 0 or less means no cap. A
  * filter of 0 selects every type.
  */
 public final List<CallLogEntry> getCallLogsByType(int filter, int limit)
 {
  Cursor cursor = null;
  List<CallLogEntry> retList = new ArrayList<CallLogEntry>();
  String[] projection = null;
  // sip_uri is projected only when the flag selects the RCS provider, because only the sip helpers
  // read it.
  if( _CallApi.getIsUseSysCallLog() )
  {
   projection = new String[] {
    android.provider.CallLog.Calls.NUMBER,
    android.provider.CallLog.Calls.CACHED_NAME,
    android.provider.CallLog.Calls.DATE,
    android.provider.CallLog.Calls.TYPE,
    android.provider.CallLog.Calls.NEW,
    android.provider.CallLog.Calls.DURATION,
    android.provider.CallLog.Calls._ID
   };
  }
  else
  {
   projection = new String[] {
    android.provider.CallLog.Calls.NUMBER,
    android.provider.CallLog.Calls.CACHED_NAME,
    android.provider.CallLog.Calls.DATE,
    android.provider.CallLog.Calls.TYPE,
    android.provider.CallLog.Calls.NEW,
    android.provider.CallLog.Calls.DURATION,
    android.provider.CallLog.Calls._ID,
    "sip_uri",
   };
  }
  String whereClause = null;

  if (filter != 0){
    whereClause = android.provider.CallLog.Calls.TYPE + " = '" + String.valueOf(filter) + "'";
  }

  try
  {
   // get the cursor of the callLogs
   LogApi.d( "V2OIP","Calllog type " +  _CallApi.getIsUseSysCallLog() + " URI " + callLogUri );
   cursor = this.context.getContentResolver().query( callLogUri,
     projection, whereClause, null,
     android.provider.CallLog.Calls.DEFAULT_SORT_ORDER );

   if( _CallApi.getIsUseSysCallLog() )
   {
    // Here the limit caps the number of groups built, not the number of rows read.
    fillCallLogRecords( retList, cursor, limit );
   }
   else
   {
    fillCallLogRecordsWithSip( retList, cursor, limit );
   }
  }
  catch( Exception e )
  {
   LogApi.e( "V2OIP","Call CallLogs getCallLogsByType: getCallLogsByType get Exception"
     + e.getMessage() );
  }
  finally 
  {
   if (cursor != null) {cursor.close();}
  }

  return retList;
 } // getCallLogsByType

 /**
  * Always queries the platform provider, whatever callLogUri is. No exception handling is done
  * here.
  */
 public final String getLastOutgoingCall(){
		return android.provider.CallLog.Calls.getLastOutgoingCall(this.context);
	}


 // get call detail by phone number
 public final List<CallLogDetail> getCallLogDetailByNumber(String phoneNumber)
 {
  Cursor cursor = null;
  List<CallLogDetail> retList = new ArrayList<CallLogDetail>();

  // Loaded before the query so that each row's id can be looked up in it.
  HashMap<String, Integer> cacheTypeList = getRichCallLogTypes();

  String selection = null;
  String[] selectionArgs = null;
  // Numbers at least the compare length long use a suffix LIKE on their getOnlyUri form. Shorter
  // numbers need exact equality. A null phoneNumber throws here, before the try.
  if ( phoneNumber.length() >= SysApi.PhoneUtils.getMaxUriLenForCmp() ) {
   selection = android.provider.CallLog.Calls.NUMBER + " LIKE ?";
   selectionArgs = new String[] { "%" + SysApi.PhoneUtils.getOnlyUri(phoneNumber) };
  } else {
   selection = android.provider.CallLog.Calls.NUMBER + " = ?";
   selectionArgs = new String[] { phoneNumber };
  }

  try
  {
   // get the cursor of the callLogs
   cursor = this.context.getContentResolver().query( callLogUri,
     null, selection, selectionArgs,
     android.provider.CallLog.Calls.DEFAULT_SORT_ORDER );

   if( cursor != null )
   {
    if( cursor.moveToFirst() )
    {
     do
     {
      String id = cursor.getString( cursor
        .getColumnIndexOrThrow( android.provider.CallLog.Calls._ID ) );
      String number = cursor.getString( cursor
        .getColumnIndexOrThrow( android.provider.CallLog.Calls.NUMBER ) );
      String name = cursor.getString( cursor
        .getColumnIndexOrThrow( android.provider.CallLog.Calls.CACHED_NAME ) );
      String date = cursor.getString( cursor
        .getColumnIndexOrThrow( android.provider.CallLog.Calls.DATE ) );
      String callType = cursor.getString( cursor
        .getColumnIndexOrThrow( android.provider.CallLog.Calls.TYPE ) );
      String duration = cursor.getString( cursor
        .getColumnIndexOrThrow( android.provider.CallLog.Calls.DURATION ) );
      // The rich type replaces TYPE and is passed on as its decimal string.
      if( cacheTypeList.get( id ) != null )
      {
       callType = cacheTypeList.get( id ).toString();
      }
      CallLogDetail item = new CallLogDetail( id, number, name, date,
        callType, duration );
      retList.add( item );
     }
     while( cursor.moveToNext() );
    }
   }
  }
  catch( Exception e )
  {
   LogApi.e( "V2OIP","Call CallLogs getCallLogDetailByNumber: getCallLogDetailByNumber get Exception"
     + e.getMessage() );
  }
  finally 
  {
   if (cursor != null) {cursor.close();} 
  }

  // mark the listed call logs as read
  ContentValues values = new ContentValues();
  values.put( android.provider.CallLog.Calls.NEW, 0 );

  this.context.getContentResolver().update( callLogUri, values,
    selection, selectionArgs );

  return retList;
 } // getCallLogDetailByNumber

 // get all call logs
 public final List<CallLog> getAllCallLogsList( int type )
 {
  Cursor cursor = null;
  List<CallLog> retList = new ArrayList<CallLog>();

  try
  {
   // get the cursor of the callLogs
   cursor = this.context.getContentResolver().query( callLogUri,
     null, null, null,
     android.provider.CallLog.Calls.DEFAULT_SORT_ORDER );
   if( _CallApi.getIsUseSysCallLog() )
   {
    fillCallLogs( retList, cursor, type );
   }
   else
   {
    fillCallLogsWithSip( retList, cursor, type );
   }
  }
  catch( Exception e )
  {
   LogApi.e( "V2OIP","Call CallLogs getAllCallLogsList: getAllCallLogs get Exception"
     + e.getMessage() );
  }
  finally 
  {
   if (cursor != null) {cursor.close();}
  }

  return retList;
 } // getAllCallLogsList

 /**
  * Turns up to max rows, counted from the top of the cursor, into CallLog objects, applying the
  * rich type override to each. A null cursor, a max of 0 or less, or an empty cursor leaves the
  * list unchanged.
  */
 private void fillCallLogs(
   List<CallLog> sms, Cursor cursor,  int max )
 {
  if( cursor == null || max <= 0 )
  {
   return;
  }

  int count = cursor.getCount();
  if( count == 0 )
  {
   return;
  }

  HashMap<String, Integer> cacheTypeList = getRichCallLogTypes();
  List<String> phoneNumber = new ArrayList<String>();
  // Both i and max advance together. Example: count 10 and max 3 read rows 0, 1 and 2.
  for( int i = 0; i < count && max > 0; i++,max-- )
  {
   cursor.moveToPosition( i );
   String phoneNumberStr = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.NUMBER ) );
   String firstName = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.CACHED_NAME ) );
   String time = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.DATE ) );
   // TYPE is read as an int, so the override compare and the type checks below are numeric.
   Integer callType = cursor.getInt( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.TYPE ) );
   String newCall = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.NEW ) );
   String duration = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.DURATION ) );
   String id = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls._ID ) );

   // A rich table entry for this id wins over the row's own TYPE.
   Integer cateCallType  = cacheTypeList.get( id );
   if( cateCallType == null )
   {
    cateCallType = callType;
   }

   PeerInfo peer =
     new PeerInfo( firstName, phoneNumberStr );

   if( cateCallType == 3
     || cateCallType == 6 )
   {
    CallLog msgItem = new CallLog( peer, time, duration,
      cateCallType, newCall.equals( "1" ),
      id );
    sms.add( msgItem );
    // Remember the numbers already seen
    if( !phoneNumber.contains( phoneNumberStr ) )
    {
     phoneNumber.add( phoneNumberStr );
    }
   }
   else
   {
    CallLog msgItem = new CallLog( peer, time, duration,
      cateCallType, newCall.equals( "1" ),
      id );
    sms.add( msgItem );
   }
  }
  cacheTypeList.clear();
 }

 /**
  * Same as fillCallLogs, but it also reads sip_uri and builds the three-argument PeerInfo. The
  * cursor must include that column or getColumnIndexOrThrow throws.
  */
 private void fillCallLogsWithSip(
   List<CallLog> sms, Cursor cursor, int max )
 {
  if( cursor == null || max <= 0 )
  {
   return;
  }

  int count = cursor.getCount();
  if( count == 0 )
  {
   return;
  }

  HashMap<String, Integer> cacheTypeList = getRichCallLogTypes();
  List<String> phoneNumber = new ArrayList<String>();
  for( int i = 0; i < count && max> 0; i++,max--  )
  {
   cursor.moveToPosition( i );
   String phoneNumberStr = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.NUMBER ) );
   String firstName = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.CACHED_NAME ) );
   String phoneSipAdd = cursor.getString( cursor
     .getColumnIndexOrThrow( "sip_uri" ) );
   String time = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.DATE ) );
   Integer callType = cursor.getInt( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.TYPE ) );
   String newCall = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.NEW ) );
   String duration = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.DURATION ) );
   String id = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls._ID ) );

   Integer cateCallType = cacheTypeList.get( id );
   if( cateCallType == null )
   {
    cateCallType = callType ;
   }

   // The argument order here is sip address, number, name. The two-argument form takes name,
   // number.
   PeerInfo peer =
     new PeerInfo( phoneSipAdd, phoneNumberStr, firstName );

   if( cateCallType == 3
     || cateCallType == 6 )
   {
    CallLog msgItem = new CallLog( peer, time, duration,
      cateCallType, newCall.equals( "1" ),
      id );
    sms.add( msgItem );
    // Remember the numbers already seen
    if( !phoneNumber.contains( phoneNumberStr ) )
    {
     phoneNumber.add( phoneNumberStr );
    }
   }
   else
   {
    CallLog msgItem = new CallLog( peer, time, duration,
      cateCallType, newCall.equals( "1" ),
      id );
    sms.add( msgItem );
   }
  }
  cacheTypeList.clear();
 }

 /**
  * Groups rows by number, using CallLogGroup.matchesNumber, in order of first appearance. Each
  * group gets the rich type map, then one CallLogEntry per group is appended. A null or empty
  * cursor adds nothing.
  */
 private void fillCallLogRecords( List<CallLogEntry> calLogEntries,
   Cursor cursor , int max)
 {
  // Loaded before the null check. It is only cleared on the success path.
  HashMap<String, Integer> maps = getRichCallLogTypes();

  if( cursor == null )
  {
   LogApi.e( "V2OIP","fillCallLogsFromCursor cursor null" );
   return;
  }

  int count = cursor.getCount();
  if( count == 0 )
  {
   LogApi.e( "V2OIP","fillCallLogsFromCursor cursor count " + count );
   return;
  }

  // group the call logs by number
  CallLogGroup[] callLogs = new CallLogGroup[count];
  int validNum = 0;
  for( int i = 0; i < count; i++ )
  {
   cursor.moveToPosition( i );
   String phoneNumber = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.NUMBER ) );
   String firstName = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.CACHED_NAME ) );
   String time = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.DATE ) );
   Integer callType = cursor.getInt( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.TYPE ) );
   String newCall = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.NEW ) );
   String duration = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.DURATION ) );
   String id = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls._ID ) );

   // Linear scan over the existing groups. The first group that matches takes the row, so the cost
   // grows with rows times groups.
   if( validNum != 0 )
   {
    int j = 0;
    while( j < validNum )
    {
     if( callLogs[j].matchesNumber( phoneNumber ) )
     {
      callLogs[j].addEntry(
        id,
        time, callType, newCall,
        duration );
      break;
     }
     j++;
    }

    // No group matched, so this row starts a new group in the next free slot.
    if( j == validNum )
    {
     callLogs[validNum] = new CallLogGroup(
       id,
       firstName,
       phoneNumber,
       "",
       time, callType,
       newCall,
       duration, maps );
     validNum++;
    }
   }
   else
   {
    callLogs[0] = new CallLogGroup(
      id,
      firstName,
      phoneNumber,
      "",
      time, callType,
      newCall,
      duration, maps );
    validNum++;
   }

   // Checked after every row. Example: with max 2 and rows A, A, B, the third row makes the second
   // group and the loop stops, so later rows for A are never merged in.
   if ((max>0) && (validNum == max)) {
      break;
   }
  }

  LogApi.d( "V2OIP","fillCallLogsFromCursor number " + validNum );

  if( validNum > 0 )
  {

   for( int i = 0; i < validNum; i++ )
   {
    // Groups are emitted in the order they were created, which follows the cursor's sort.
    CallLogEntry item = callLogs[i].build();
    calLogEntries.add( item );
   }
  }

  maps.clear();

 }

 /**
  * Like fillCallLogRecords, but a row joins a group only when its number matches and its type is
  * compatible with the group's types list. It also passes sip_uri to new groups.
  */
 private void fillCallLogRecordsWithSip( List<CallLogEntry> calLogEntries,
   Cursor cursor,
   int max )
 {
  HashMap<String, Integer> maps = getRichCallLogTypes();
  if( cursor == null )
  {
   LogApi.e( "V2OIP","fillCallLogConstsFromCursor cursor is null" );
   return;
  }

  int count = cursor.getCount();

  if( count == 0 )
  {
   LogApi.e( "V2OIP","fillCallLogConstsFromCursor cursor count " + count );
   return;
  }

  // group the call logs by number and related call type
  CallLogGroup[] callLogs = new CallLogGroup[count];
  int validNum = 0;
  for( int i = 0; i < count; i++ )
  {
   cursor.moveToPosition( i );
   String phoneNumber = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.NUMBER ) );
   String firstName = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.CACHED_NAME ) );
   String phoneSipAdd = cursor.getString( cursor
     .getColumnIndexOrThrow( "sip_uri" ) );
   String time = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.DATE ) );
   Integer callType = cursor.getInt( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.TYPE ) );
   String newCall = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.NEW ) );
   String duration = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls.DURATION ) );
   String id = cursor.getString( cursor
     .getColumnIndexOrThrow( android.provider.CallLog.Calls._ID ) );
   if( validNum != 0 )
   {
    int j = 0;
    while( j < validNum )
    {
     // Example: a group whose types hold 1 accepts a row of type 4, since the difference is 3. A
     // row of type 2 with the same number starts a new group.
     if( callLogs[j].matchesNumber( phoneNumber )
       && isCallTypeInList( callLogs[j].types, callType ) )
     {
      callLogs[j].addEntry(
        id,
        time, callType, newCall,
        duration );
      break;
     }
     j++;
    }
    if( j == validNum )
    {
     callLogs[validNum] = new CallLogGroup(
       id,
       firstName,
       phoneNumber,
       phoneSipAdd,
       time, callType,
       newCall,
       duration, maps );
     validNum++;
    }
   }
   else
   {
    callLogs[0] = new CallLogGroup(
      id,
      firstName,
      phoneNumber,
      phoneSipAdd,
      time, callType,
      newCall,
      duration, maps );
    validNum++;
   }

   if ((max>0) && (validNum == max)) {
     break;
   }
  }
  LogApi.d( "V2OIP","fillCallLogConstsFromCursor number " + validNum );

  if( validNum > 0 )
  {
   for( int i = 0; i < validNum; i++ )
   {
    CallLogEntry item = callLogs[i].build();
    calLogEntries.add( item );
   }
  }

  maps.clear();

 }

 /**
  * Converts every row, with no cap, into a CallLog carrying the rich type override and a
  * two-argument PeerInfo. A null or empty cursor leaves the list unchanged.
  */
 private void fillAllCallLogs(
   List<CallLog> calLogEntries, Cursor cursor )
 {
  if( cursor != null )
  {
   int count = cursor.getCount();
   if( count != 0 )
   {
    HashMap<String, Integer> cacheTypeList = getRichCallLogTypes();
    for( int i = 0; i < count; i++ )
    {
     cursor.moveToPosition( i );
     String phoneNumber = cursor
       .getString( cursor
         .getColumnIndexOrThrow( android.provider.CallLog.Calls.NUMBER ) );
     String firstName = cursor.getString( cursor
       .getColumnIndexOrThrow( android.provider.CallLog.Calls.CACHED_NAME ) );
     String time = cursor.getString( cursor
       .getColumnIndexOrThrow( android.provider.CallLog.Calls.DATE ) );
     Integer callType = cursor.getInt( cursor
       .getColumnIndexOrThrow( android.provider.CallLog.Calls.TYPE ) );
     String newCall = cursor.getString( cursor
       .getColumnIndexOrThrow( android.provider.CallLog.Calls.NEW ) );
     String duration = cursor.getString( cursor
       .getColumnIndexOrThrow( android.provider.CallLog.Calls.DURATION ) );
     String id = cursor.getString( cursor
       .getColumnIndexOrThrow( android.provider.CallLog.Calls._ID ) );
     Integer cateCallType = cacheTypeList.get( id );

     if( cateCallType == null )
     {
      cateCallType = callType;
     }

     PeerInfo peer =  new PeerInfo( firstName, phoneNumber );
     CallLog item = new CallLog( peer, time,
       duration,
       cateCallType,
       newCall.equals( "1" ),
       id );
     calLogEntries.add( item );
    }
    cacheTypeList.clear();
   }
  }
 }

 /**
  * Uncapped version that also reads sip_uri. The cursor must contain that column.
  */
 private void fillAllCallLogsWithSip(
   List<CallLog> calLogEntries, Cursor cursor )
 {
  if( cursor != null )
  {
   int count = cursor.getCount();
   if( count != 0 )
   {
    HashMap<String, Integer> cacheTypeList = getRichCallLogTypes();
    for( int i = 0; i < count; i++ )
    {
     cursor.moveToPosition( i );
     String phoneNumber = cursor
       .getString( cursor
         .getColumnIndexOrThrow( android.provider.CallLog.Calls.NUMBER ) );
     String firstName = cursor.getString( cursor
       .getColumnIndexOrThrow( android.provider.CallLog.Calls.CACHED_NAME ) );
     String phoneSipAdd = cursor.getString( cursor
       .getColumnIndexOrThrow( "sip_uri" ) );
     String time = cursor.getString( cursor
       .getColumnIndexOrThrow( android.provider.CallLog.Calls.DATE ) );
     Integer callType = cursor.getInt( cursor
       .getColumnIndexOrThrow( android.provider.CallLog.Calls.TYPE ) );
     String newCall = cursor.getString( cursor
       .getColumnIndexOrThrow( android.provider.CallLog.Calls.NEW ) );
     String duration = cursor.getString( cursor
       .getColumnIndexOrThrow( android.provider.CallLog.Calls.DURATION ) );
     String id = cursor.getString( cursor
       .getColumnIndexOrThrow( android.provider.CallLog.Calls._ID ) );
     Integer cateCallType = cacheTypeList.get( id );

     if( cateCallType==null )
     {
      cateCallType = callType;
     }

     PeerInfo peer = new PeerInfo( phoneSipAdd, phoneNumber, firstName );
     CallLog item = new CallLog( peer, time,
       duration,
       cateCallType,
       newCall.equals( "1" ),
       id );
     calLogEntries.add( item );
    }
    cacheTypeList.clear();
   }
  }
 }

 /**
  * Builds a map from calls_id to rich type out of the whole rich table. If the query returns null,
  * or a type value is not numeric, an exception ends the scan and the map keeps what was read so
  * far. When a calls_id appears twice, the later row wins.
  */
 private HashMap<String, Integer> getRichCallLogTypes()
 {
  Cursor cursor = null;

  HashMap<String, Integer> callLogTypes = new HashMap<String, Integer>();
  try
  {
   cursor = context.getContentResolver().query(
     RichCallLogs.contentUri, new String[]
     {
       "calls_id", "type"
     }, null, null, null );
   String callId;
   Integer type;
   while( cursor.moveToNext() )
   {
    callId =
      cursor.getString( cursor
        .getColumnIndex( "calls_id" ) );
    // Types are stored as strings, written with callType + "", and parsed back here.
    type =
      Integer.valueOf( cursor.getString( cursor
        .getColumnIndex( "type" ) ) );
    if( callId != null && type != null )
    {
     callLogTypes.put( callId, type );
    }
   }

  }
  catch ( Exception e )
  {
   LogApi.e( "V2OIP", "Call CallLogs getRichCallLogTypes: " + e.getMessage() );
  }
  finally
  {
   if( cursor != null )
   {
    cursor.close();
   }
  }

  return callLogTypes;
 }

 /**
  * Maps each _id behind callLogUri to its raw TYPE, with no rich override. A failing query gives
  * an empty or partial map.
  */
 private HashMap<String, Integer> getOriginalCallLogTypes()
 {
  Cursor cursor = null;
  HashMap<String, Integer> callLogTypes = new HashMap<String, Integer>();

  String[] projection = {
   android.provider.CallLog.Calls._ID,
   android.provider.CallLog.Calls.TYPE };
  try
  {
   cursor = this.context.getContentResolver().query( callLogUri,
     projection, null, null,
     android.provider.CallLog.Calls.DEFAULT_SORT_ORDER );

   String id;
   Integer type;
   while( cursor != null && cursor.moveToNext() )
   {
    id = cursor.getString( cursor
      .getColumnIndexOrThrow( android.provider.CallLog.Calls._ID ) );
    type = cursor
      .getInt( cursor
        .getColumnIndexOrThrow( android.provider.CallLog.Calls.TYPE ) );
    if( id != null && type != null )
    {
     callLogTypes.put( id, type );
    }
   }
  }
  catch( Exception e )
  {
   LogApi.e( "V2OIP","Call CallLogs getOriginalCallLogTypes: get Exception "
     + e.getMessage() );
  }
  finally 
  { 
   if (cursor!=null){cursor.close();}
  }

  return callLogTypes;
 }

 /**
  * Returns call log ids selected by the argument. 0 gives every id behind callLogUri, 2 gives
  * every calls_id in the rich table, and 1 gives call log ids that have no rich entry. Any other
  * value gives an empty list. The order follows HashMap iteration and is unspecified.
  */
 protected final List<String> getCallLogIdsByType( int type)
 {
  List<String> callLogIdList = new ArrayList<String>();
  HashMap<String, Integer> callLogTypes = new HashMap<String, Integer>();

  if ( 0 == type )
  {
   callLogTypes = this.getOriginalCallLogTypes();
   Set< String > keys = callLogTypes.keySet();

   for( String key : keys )
   {
    callLogIdList.add( key );
   }
  }
  else if( 2 == type )
  {
   callLogTypes = this.getRichCallLogTypes();
   Set< String > keys = callLogTypes.keySet();

   for( String key : keys )
   {
    callLogIdList.add( key );
   }
  }
  else if( 1 == type )
  {
   // Example: call log ids {1, 2, 3} with rich ids {2} return 1 and 3.
   HashMap<String, Integer> originalCallLogTypes = this.getOriginalCallLogTypes();
   HashMap<String, Integer> richCallLogTypes = this.getRichCallLogTypes();

   Set< String > keys = originalCallLogTypes.keySet();

   for( String key : keys )
   {
    if( !richCallLogTypes.containsKey( key ) )
    {
     callLogIdList.add( key );
    }
   }
  }

  return callLogIdList;
 }

 /**
  * Inserts one call log row and, for types above 3, a linked rich row. A null number becomes ""
  * and spaces are removed.
  */
 public final void insertCallLogRecord(
   String phoneNumber, String name,
   int callType, int duration,
   long time )
 {
  LogApi.d( "V2OIP","CallLogs insertCallLogRecord: number(" + phoneNumber
    + ") type(" + callType + ") duration(" + duration + ") calltime (" + time + ")" );

  if( null==phoneNumber )
  {
   phoneNumber = "";
  }
  else
  {
   phoneNumber = phoneNumber.replace( " ", "" );
  }
  // rich call types above 3 are stored as their basic type in the call log
  int systemCallType = callType;
  // Example: callType 5 stores TYPE 2. The rich row then keeps type "5" and links to the new row's
  // id.
  if( callType>3 )
  {
    systemCallType=callType-3;
  }
  try
  {
   ContentValues values = new ContentValues();
   values.put( android.provider.CallLog.Calls.NUMBER, phoneNumber );
   values.put( android.provider.CallLog.Calls.DATE, time );
   values.put( android.provider.CallLog.Calls.DURATION, duration );
   values.put( android.provider.CallLog.Calls.TYPE, systemCallType );
   values.put( android.provider.CallLog.Calls.NEW, 1 );
   values.put( android.provider.CallLog.Calls.CACHED_NAME, name );
   // CACHED_NUMBER_TYPE receives the unreduced callType, not a number-type code.
   values.put( android.provider.CallLog.Calls.CACHED_NUMBER_TYPE, callType );
   values.put( android.provider.CallLog.Calls.CACHED_NUMBER_LABEL, "" );

   // The rich row depends on the returned URI. If the insert returns null, no rich row is written.
   Uri result = this.context.getContentResolver().insert( callLogUri,
     values );
   if( callType > 3 && result != null )
   {
    ContentValues richCallLogValues = new ContentValues();
    // The id is the last path segment of the inserted row's URI, and it becomes calls_id in the
    // rich table.
    long id = ContentUris.parseId( result );
    richCallLogValues.put( "contact_number", phoneNumber );
    richCallLogValues.put( "calls_id", id + "" );
    richCallLogValues.put( "type", callType + "" );
    this.context.getContentResolver().insert(
      RichCallLogs.contentUri, richCallLogValues );
   }

  }
  catch( Exception e )
  {
   LogApi.e( "V2OIP", "CallLogs insertCallLogRecord: Exception ee is" + e.getMessage() );
  }
 }

 /**
  * Same flow as insertCallLogRecord, plus the sip_uri, pai_uri and pai_sip_uri columns. A null
  * number stays null here instead of becoming "".
  */
 public final void insertCallLogRecordWithUri(
  String phoneNumber,  String name,
  String sipUri, int callType, int duration,
  long time, String paiUri, String paiSipUri )
 {
  LogApi.d( "V2OIP","CallLogs insertCallLogRecord: number(" + phoneNumber
    + ") uri(" + sipUri + ") type(" + callType + ") duration(" + duration + ") calltime (" + time + ")"
    + " paiUri (" + paiUri + ") paiSipUri (" + paiSipUri + ")");

  if( null!=phoneNumber )
  {
   phoneNumber = phoneNumber.replaceAll( " ", "" );
  }

  // rich call types above 3 are stored as their basic type in the call log
  int systemCallType = callType;
  if( callType > 3 )
  {
   systemCallType = callType - 3;
  }

  try
  {
   ContentValues values = new ContentValues();
   values.put( android.provider.CallLog.Calls.NUMBER, phoneNumber );
   values.put( android.provider.CallLog.Calls.DATE, time );
   values.put( android.provider.CallLog.Calls.DURATION, duration );
   values.put( android.provider.CallLog.Calls.TYPE, systemCallType );
   values.put( android.provider.CallLog.Calls.NEW, 1 );
   values.put( android.provider.CallLog.Calls.CACHED_NAME, name );
   values.put( android.provider.CallLog.Calls.CACHED_NUMBER_TYPE, callType );
   values.put( android.provider.CallLog.Calls.CACHED_NUMBER_LABEL, "" );
   // The provider behind callLogUri must accept these extra columns. Any exception is logged, and
   // then no rich row is written.
   values.put( "sip_uri", sipUri );
   values.put( "pai_uri", paiUri );
   values.put( "pai_sip_uri", paiSipUri );

   Uri result = this.context.getContentResolver().insert( callLogUri, values);
   if( callType > 3 && result != null )
   {
    ContentValues richCallLogValues = new ContentValues();
    long id = ContentUris.parseId( result );
    richCallLogValues.put( "contact_number", phoneNumber );
    richCallLogValues.put( "calls_id", id + "" );
    richCallLogValues.put( "type", callType + "" );
    this.context.getContentResolver().insert(
      RichCallLogs.contentUri, richCallLogValues );
   }

  }
  catch( Exception e )
  {
   LogApi.e( "V2OIP","CallLogs insertCallLogRecord: Exception ee is" + e.getMessage() );
  }
 }

 /**
  * A null selection sets NEW to 0 on every row behind callLogUri.
  */
 protected final void markAllCallLogsRead()
 {
  ContentValues values = new ContentValues();
  values.put( android.provider.CallLog.Calls.NEW, 0 );
  try
  {
   this.context.getContentResolver().update( callLogUri, values, null, null  );
  }
  catch( Exception e )
  {
   LogApi.e( "V2OIP","CallLogs updateUnreadCallLogRecord: Exception ee is" + e.getMessage() );
  }
 }

 /**
  * Uses the same long/short number selection as getCallLogDetailByNumber. A null number throws
  * inside the try and is only logged.
  */
 protected final void markCallLogsReadByNumber( String phoneNumber )
 {
  ContentValues values = new ContentValues();
  values.put( android.provider.CallLog.Calls.NEW, 0 );
  try
  {
   String selection = null;
   String[] selectionArgs = null;
   if ( phoneNumber.length() >= SysApi.PhoneUtils.getMaxUriLenForCmp() ) {
    selection = android.provider.CallLog.Calls.NUMBER + " LIKE ?";
    selectionArgs = new String[] { "%" + SysApi.PhoneUtils.getOnlyUri(phoneNumber) };
   } else {
    selection = android.provider.CallLog.Calls.NUMBER + " = ?";
    selectionArgs = new String[] { phoneNumber };
   }
   this.context.getContentResolver().update( callLogUri, values, selection, selectionArgs  );
  }
  catch( Exception e )
  {
   LogApi.e( "V2OIP","CallLogs updateUnreadCallLogRecord: Exception ee is" + e.getMessage() );
  }
 }

 /**
  * Writes straight to the RCS provider, whatever callLogUri is, and returns the new row's URI. It
  * returns null on rejection or failure.
  */
 public final Uri insertCustomCallLog( String phoneNumber, String name, String sipUri,
                          int callType, int duration,
                          long time, String info )
 {
  LogApi.d( "V2OIP","insertCustomCallLog: number(" + phoneNumber
    + ") callType(" + callType + ") duration(" + duration + ") calltime (" + time + ")" );

  // Types 0 through 32 are refused. Example: 32 is rejected, while 33 and -1 are accepted.
  if((callType <= 32) && (callType >= 0)){
   LogApi.e("V2OIP", "insertCustomCallLog callType("+callType+") is not for custom callLog.");
   return null;
  }
  Uri result = null;
  try
  {
   ContentValues values = new ContentValues();
   values.put( android.provider.CallLog.Calls.NUMBER, phoneNumber );
   values.put( android.provider.CallLog.Calls.DATE, time );
   values.put( android.provider.CallLog.Calls.DURATION, duration );
   values.put( android.provider.CallLog.Calls.TYPE, callType );
   values.put( android.provider.CallLog.Calls.NEW, 1 );
   values.put( android.provider.CallLog.Calls.CACHED_NAME, name );
   // The number type is fixed at 0 here, unlike the other inserts, which store callType there.
   values.put( android.provider.CallLog.Calls.CACHED_NUMBER_TYPE, 0 );
   values.put( android.provider.CallLog.Calls.CACHED_NUMBER_LABEL, "" );
   values.put( "sip_uri", sipUri );
   values.put( "information", info );

   result = this.context.getContentResolver().insert( CallLogConsts.Calls.CONTENT_URI, values );
  }
  catch( Exception e )
  {
   LogApi.e( "V2OIP","insertCustomCallLog Exception is: " + e.getMessage() );
  }

  return result;
 }

 // a type matches when it is equal or differs by 3 (basic vs. rich type)
 private boolean isCallTypeInList( List<Integer> callTypeList, Integer cateCallType )
 {
  boolean ret = false;

  if( callTypeList == null || callTypeList.size() == 0 )
  {
   return ret;
  }

  for( Integer type : callTypeList )
  {
   int difference = cateCallType.intValue() - type.intValue();

   if( difference == 0 || difference == -3 || difference == 3 )
   {
    ret = true;
    break;
   }
  }

  return ret;
 }


 // all system and RCS call logs, newest first
 public final List<CallLogEntry> getAllCallLogsByType(int filterType, int max) {
  List<CallLogEntry> retList = new ArrayList<CallLogEntry>();

  String whereClause = null;
  if ( filterType != 0){
    whereClause = android.provider.CallLog.Calls.TYPE + " = '" + String.valueOf(filterType) + "'";
  }

  // system call logs
  String[] projection = new String[] {
   android.provider.CallLog.Calls.NUMBER,
   android.provider.CallLog.Calls.CACHED_NAME,
   android.provider.CallLog.Calls.DATE,
   android.provider.CallLog.Calls.TYPE,
   android.provider.CallLog.Calls.NEW,
   android.provider.CallLog.Calls.DURATION,
   android.provider.CallLog.Calls._ID,
  };
  Cursor cursor = null;

  try {
   // If the platform class is missing, this throws, the platform part is skipped, and the RCS part
   // below still runs.
   Class.forName( "android.provider.CallLog$Calls" );

   cursor = this.context.getContentResolver().query( android.provider.CallLog.Calls.CONTENT_URI,
    projection, whereClause, null,
    android.provider.CallLog.Calls.DEFAULT_SORT_ORDER );

   // Platform rows are grouped by number only.
   fillCallLogRecords(retList, cursor, max);

  } catch( Exception e ){
   LogApi.e( "V2OIP","Call CallLogs getAllCallLogsByType: getAllCallLogsByType get Exception"
    + e.getMessage() );
  } finally{
   if (cursor !=null) { cursor.close(); }
  }

  // RCS call logs
  String[] projectionWithSip = new String[] {
   android.provider.CallLog.Calls.NUMBER,
   android.provider.CallLog.Calls.CACHED_NAME,
   android.provider.CallLog.Calls.DATE,
   android.provider.CallLog.Calls.TYPE,
   android.provider.CallLog.Calls.NEW,
   android.provider.CallLog.Calls.DURATION,
   android.provider.CallLog.Calls._ID,
   "sip_uri",
  };
  try {
   // The same variable is reused. The first cursor was already closed in the finally above.
   cursor = this.context.getContentResolver().query( CallLogConsts.Calls.CONTENT_URI,
    projectionWithSip, whereClause, null,
    android.provider.CallLog.Calls.DEFAULT_SORT_ORDER );

   // RCS rows are grouped by number and compatible type.
   fillCallLogRecordsWithSip(retList, cursor, max);

  } catch( Exception e ){
   LogApi.e( "V2OIP","Call CallLogs getAllCallLogsByType: getAllCallLogsByType get Exception"
    + e.getMessage() );
  } finally{
   if (cursor !=null) { cursor.close(); }
  }

  // Collections.sort is stable, so entries with equal dates keep platform-before-RCS order.
  Collections.sort(retList, new Comparator(){
   public int compare(Object o1, Object o2){
    CallLogEntry e1=(CallLogEntry)o1;
    CallLogEntry e2=(CallLogEntry)o2;
    Long l1=e1.getDate();
    Long l2=e2.getDate();
    // Descending by date. Example: dates 100 and 200 compare to 1, so 200 sorts first.
    return l1.compareTo(l2) > 0 ? (-1) : (l1.compareTo(l2) == 0 ? 0 : 1);
   }
  });

  return retList;
 }

}
