package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for reading and writing messages, drafts and file transfers through the content
 * resolver; methods that use the static resolver field need it set before they are called.
 */
public class GroupMessageManager {
    static Context context;
    static ContentResolver resolver;
    private static String storedText = null;
    private static Logger logger = Logger.getLogger(GroupMessageManager.TAG);
    static boolean initialized = false;

    public static class Draft{
        public String value;
        public boolean enabled;
    }

    /**
     * Always returns a record; it stays unfilled when no row matches the id or the query throws.
     */
    public static SmsRecord getMessageEntry(Context context, long _message_id) {
        final ContentResolver contentResolver = context.getContentResolver();
        SmsRecord record  = new SmsRecord(context);
        logger.debug("getMessageEntryByMessageId " +
                "message ID: " + _message_id);
        // The id is a long, so quoting it into the selection cannot change the clause.
        String whereClause = "_id='" + _message_id + "'";
        String queryColumn[] = { "*" };
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(SmsTable.Sms.CONTENT_URI, queryColumn, whereClause, null, null);
            if (cursor != null && cursor.moveToFirst()){
                  fillSmsRecordFromCursor(context, record, cursor);
               }
            } catch (Exception ex) {
                logger.error("getMessageEntryByMessageId", ex);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        return record;
    }

    /**
     * Logs how many rows were removed; a count of 0 is not treated as an error.
     */
    private static void deleteFileTransfer(long _message_id, int _service_type) {
        int num = FileTransferTable.deleteFileByMsgId(resolver, _message_id, _service_type);
        logger.debug("Delete file transfer entry: message Id = " + _message_id + ", number of rows = " + num);
    }
       
    /* Draft related */

    public static boolean addDraft(Context context, String _body, String _thread_id, long _conversation_id) {
        // Stamped with the current wall-clock time; a null Uri means the insert failed and is
        // reported as false.
        Uri uri = SmsTable.Sms.Draft.addMessage(resolver, _thread_id, _body, null, System.currentTimeMillis(), _conversation_id);
        return uri != null;
    }
    
    /**
     * The conversation id comes from the thread id before the draft is stored, so the draft is
     * linked to that conversation.
     */
    protected static boolean saveDraft(Context context, String _body, String _thread_id) {
        long _conversation_id = getInstance().getThreadId(_thread_id);
        return addDraft(context, _body, _thread_id, _conversation_id);    
    }
    
    /**
     * Returns the first row of type 3 in the conversation as a draft, or null when there is none
     * or the query fails.
     */
    protected static TextMessage getDraftByConversationId(long _conversation_id) {
        TextMessage draft = null;
        
        final ContentResolver contentResolver = resolver;
        String[] projection = new String[] { "*" };
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(_conversation_id));
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, "type='3'", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                String address = cursor.getString(cursor.getColumnIndex("address"));                
                PeerInfo peerInfo = new PeerInfo(address);
                draft = new TextMessage(id, true, peerInfo, "", "", body, 1);
                // Each draft is marked with status 2 and its conversation id, because the row's
                // own conversation is not read from the cursor.
                draft.setStatus(2);
                draft.setConversationId(_conversation_id);
                logger.debug(" getDraftByConversationId body = " + body);    
            }
        } catch (Exception ex) {
            logger.error("getDraftByConversationId", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return draft;
    }
    
    protected static TextMessage getDraftByThreadId(String _thread_id) {
        long _conversation_id = getConversationIdByAddress(_thread_id);
        return getDraftByConversationId(_conversation_id);
    }
    
    /**
     * True only if at least one row was deleted.
     */
    public static boolean deleteDraft(long _conversation_id) {
        int num = SmsTable.Sms.Draft.deleteMessageById(resolver, _conversation_id);
        return num > 0;        
    }
    
    /**
     * Maps a service string to its stored type; null, the empty string and any unknown service all
     * give 0.
     */
    protected static int getTypeFromService(String service) {
        int type = 0;
        if (service != null) {
            if (service.equals("rcs.im")) {
                type = 1;
            } else if (service.equals("rcs.im.force_sms")) {
                type = 20; 
            } else if (service.equals("rcs.im.offline_sms")) {
                type = 19;
            } else if (service.equals("rcs.im.offline_store")) {
                type = 18;
            } else if (service.equals("")) {
                type = 0;
            } else if (service.equals("rcs.file")) {
                type = 4;
            } else if (service.equals("rcs.image")) {
                type = 5;
            } else if (service.equals("rcs.ipsms")) {
                type = 17;
            } else if (service.equals("rcs.sysim")) {
                type = 2;
            } else if (service.equals("rcs.location")) {
                type = 3;
            } else if (service.equals("rcs.ptt")) {
                type = 6;
            } else if (service.equals("rcs.video")) {
                type = 7;
            } else if (service.equals("rcs.vcard")) {
                type = 8;
            } else if (service.equals("rcs.file_ext")) {
                type = 25;
            } else if (service.equals("rcs.enterprise_bulletin")) {
                type = 26;
            }
        }
        return type;    
    }

    /**
     * Inverse of getTypeFromService; unknown types give "". Type 25 ("rcs.file_ext") has no case,
     * so it maps to "" and does not round-trip.
     */
    protected static String getServiceByType(int type){
        String service="";
        switch (type) {
                case 1:
                    service= "rcs.im";
                    break;
                case 20: 
                    service= "rcs.im.force_sms";
                    break;
                case 19:
                    service= "rcs.im.offline_sms";
                    break;
                case 18:
                    service= "rcs.im.offline_store";
                    break;
                case 0:
                    service= "";
                    break;
                case 4:
                    service= "rcs.file";
                    break;
                case 5:
                    service= "rcs.image";
                    break;
                case 17:
                    service= "rcs.ipsms";
                    break;
                case 2:
                    service= "rcs.sysim";
                    break;
                case 3:
                    service= "rcs.location";
                    break;
                case 6:
                    service= "rcs.ptt";
                    break;
                case 7:
                    service= "rcs.video";
                    break;
                case 8:
                    service= "rcs.vcard";
                    break;
                case 26:
                    service= "rcs.enterprise_bulletin";
                    break;
                default:
                    break;
                }
        return service;
    }

    // Returns { message type, direction flag (1 = outgoing) } for the given stored type.
    protected static int[] getTypeFlags(int type) {
        int messageType = 5;
        int subType;
        switch (type) {
            case 1:
                subType = 0;
                messageType = 1;
                break;
            case 3:
                subType = 1;
                messageType = -1;
                break;
            case 4:
                subType = 1;
                messageType = 1;
                break;
            case 30:
                messageType = 16;
                subType = 0;
                break;
            case 50:
                messageType = 11;
                subType = 0;
                break;
            case 51:
                messageType = 12;
                subType = 0;
                break;
            case 52:
                messageType = 13;
                subType = 0;
                break;
            case 53:
                messageType = 21;
                subType = 0;
                break;
            case 60:
                messageType = 14;
                subType = 0;
                break;
            case 61:
                messageType = 15;
                subType = 0;
                break;
            case 63:
                messageType = 23;
                subType = 0;
                break;
            case 64:
                messageType = 24;
                subType = 0;
                break;
            case 65:
                messageType = 27;
                subType = 0;
                break;
            case 100:
                messageType = 4;
                subType = 1;
                break;
            case 101:
                messageType = 4;
                subType = 0;
                break;
            case 102:
                subType = 1;
                break;
            case 103:
                subType = 0;
                break;
            case 104:
                messageType = 6;
                subType = 1;
                break;
            case 105:
                messageType = 6;
                subType = 0;
                break;
            case 106:
                messageType = 8;
                subType = 1;
                break;
            case 107:
                messageType = 8;
                subType = 0;
                break;
            case 108:
                subType = 1;
                messageType = 3;
                break;
            case 109:
                subType = 0;
                messageType = 3;
                break;
            case 110:
                messageType = 7;
                subType = 1;
                break;
            case 111:
                messageType = 7;
                subType = 0;
                break;
            default:
                messageType = 10;
                subType = 0;
                break;

        }
        return new int[] { messageType, subType };    
    }
    
    /**
     * Status codes 1, 2, 10 and a sent message with status 0 keep 32; unknown codes give 2. Status
     * 3 depends on direction, for example 16 when sent and 4 when received.
     */
    private static int getStatusFlags(int status, boolean isSend) {
        int result = 32;
        switch(status) {
            case 0:
                if (!isSend) {
                    result = 2;                    
                }
                break;
            case 1:
            case 2:
            case 10:
                break;
            case 3:
                result = isSend?16:4;
                break;
            case 4:
            case 5:
            case 6:
            case 7:    
                result = 64;
                break;
            case 8:
                result = 8;
                break;
            case 9:
                result = 0;
                break;
            default:
                 result = 2;   
                 break;                           
        }     
        return result;
    }
    
    /**
     * Types 0 and 5 give 32 and type 1 keeps 16. Other unlisted types give 2 when subType is 3,
     * otherwise 4 when received and 16 when sent.
     */
    protected static int getFlagsForType(int type, boolean isSend, int subType) {
        int result = 16;
        switch (type) {
            case 0:
            case 5:
                result = 32;
                break;
            case 1:
                break;
            case 2:
                result = 8;
                break;
            case 3:
                result = 0;
                break;
            case 4:
                result = 64;
                break;
            case 6:
                result = 4;
                break;
            default:
                if (subType == 3) {
                    result = 2;
                    break;
                }
                if (!isSend) {
                    result = 4;
                }
                break;                    
        }     
        return result; 
    }
    
    /**
     * Mime types 3 and 4 override the given flags; any other mime type returns them unchanged.
     */
    protected static int getAdjustedFlags(int mimeType, int flags) {
        int msgFlags;
        switch (mimeType) {
            case 3:
                msgFlags = 2;
                break;
            case 4:
                msgFlags = 32;
                break;
            default:
                msgFlags = flags;
                break;
        }
        return msgFlags;
    }
    
    /**
     * Appends at most one message built from the cursor's current row and returns true only if it
     * did; rows whose service_center does not match the requested mimeType are skipped.
     */
    private static boolean addMessageFromCursor(List<Message> msgList, Cursor cursor, String mimeType){
        Message message = null;
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        final String service_center = cursor.getString(cursor.getColumnIndex("service_center"));
        boolean ret =false;
        boolean bIsSmsService = false;
        // Any service_center without the "rcs." prefix counts as plain SMS; a null service_center
        // throws here, and callers only catch that around the whole loop.
        if (!service_center.startsWith("rcs.")) {
            bIsSmsService = true;
        }
        LogApi.i("RCS", "bIsSmsService = " + bIsSmsService +" msgService = " + service_center);
        // An empty mimeType selects SMS rows; "rcs.im" and "rcs.location" need service_center to
        // equal the mimeType exactly, so "rcs.im.force_sms" rows are not returned as IM.
        if ("".equals(mimeType)) {
            if (bIsSmsService) {
                // Stored type 1 is the only value read as received; every other type is treated as
                // sent.
                boolean isSend = cursor.getLong(cursor.getColumnIndex("type")) != 1L;
                message = new TextMessage(id, isSend, new PeerInfo(cursor.getString(cursor.getColumnIndex("address"))), 
                   getInstance().getGlobalMsgId2(id), "", getTypeFromService(service_center), 1);
            message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            ((TextMessage)message).setContent(cursor.getString(cursor.getColumnIndex("body")));
            ((TextMessage)message).setBody(cursor.getString(cursor.getColumnIndex("body")));
            message.setGlobalMsgTime(cursor);
            msgList.add(message);
            ret = true;
            LogApi.i("RCS", " SMS BODY = " + cursor.getString(cursor.getColumnIndex("body")));
        }
            
        }else if("rcs.im".equals(mimeType)){
            if (mimeType.equals(service_center)) {
            boolean isSend = cursor.getLong(cursor.getColumnIndex("type")) != 1L;
            message = new TextMessage(id, isSend, new PeerInfo(cursor.getString(cursor.getColumnIndex("address"))), 
               getInstance().getGlobalMsgId2(id), "", getTypeFromService(service_center), 1);
            message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            ((TextMessage)message).setContent(cursor.getString(cursor.getColumnIndex("body")));
            ((TextMessage)message).setBody(cursor.getString(cursor.getColumnIndex("body")));
            message.setGlobalMsgTime(cursor);
            msgList.add(message);
            ret = true;
            LogApi.i("RCS", " IM BODY = " + cursor.getString(cursor.getColumnIndex("body")));
            }
        }else if (mimeType.equals("rcs.location")){
            if (mimeType.equals(service_center)) {
                boolean isSend = cursor.getLong(cursor.getColumnIndex("type")) != 1L;
                message = new LocationMessage(id, isSend, new PeerInfo(cursor.getString(cursor.getColumnIndex("address"))), 
                   getInstance().getGlobalMsgId2(id), "", getTypeFromService(service_center), 1);
            message.setBody(cursor.getString(cursor.getColumnIndex("body")));
            message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            message.setGlobalMsgTime(cursor);
            msgList.add(message);
            ret = true;
            }
        }
        return ret;
   }
   
   
   /**
    * Same contract as getSmsMessages, but filters on file_type and orders by global_date.
    */
   private static List<Message> getFileMessages(Context context, String address, int mimeType, int loadType) {
       List<Message> temp = new ArrayList<Message>();;
       String whereClause = "thread_id='" + getConversationIdByAddress(address) + "'" + " and " + "file_type='" + getServiceByType(mimeType) + "'";
       // Unlike the SMS query, no LIMIT is added, so a positive loadType only reverses the walk
       // and all matching rows are returned.
       String orderClause = (loadType < 1)? "global_date" + " ASC" : "global_date" + " DESC";
       logger.debug("getFileMessage orderby = " + orderClause);
       Cursor cursor = null;
       try {
           ContentResolver contentResolver = context.getContentResolver();
           String[] queryColumn = { "*" };
           cursor = contentResolver.query(FileTransferTable.CONTENT_URI, queryColumn, whereClause, null, orderClause);
           if (cursor == null) {
               return null;
           }
           int rows_count = cursor.getCount();
           logger.debug("getFileMessage rows_count = " + rows_count +" limited = " + loadType);
           if (rows_count > 0) {
               if (loadType > 0) {
                   // The loop stops as soon as a move fails, so it never reads past either end of
                   // the cursor.
                   boolean re = cursor.moveToLast();
                   for (int i = 0; re && i < rows_count; i++) {
                       Message message = buildMessageFromCursor(cursor);
                       temp.add(message);
                       re = cursor.moveToPrevious();
                   }   
               }else { 
                 if (cursor.moveToFirst()) {
                    for (int i = 0; i < rows_count; i++) {
                        Message tmp = buildMessageFromCursor(cursor); 
                        temp.add(tmp);
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }
               }
           }
       } catch (Exception ex) {
           logger.error("getAllMessage", ex);
       } finally {
           if (null != cursor) {
               cursor.close();
           }
       }
      
       return temp;
   }
   
   /**
    * Returns the conversation's rows for one service oldest first; a null result means the query
    * returned no cursor, while an empty list means no rows or a failure part way.
    */
   private static List<Message> getSmsMessages(Context context, String address, int mimeType, int loadType) {
       ArrayList<Message> temp = new ArrayList<Message>();;
       String whereClause = "thread_id='" + getConversationIdByAddress(address) + "'" + " and " + "service_center='" + getServiceByType(mimeType) + "'";
       // A positive loadType keeps only that many newest rows by sorting DESC with a LIMIT;
       // walking the cursor backwards then yields them oldest first. Zero or negative loads all
       // rows ascending.
       String orderClause = (loadType < 1)? "date" + " ASC" : "date" + " DESC LIMIT "+loadType;
       Cursor cursor = null;
       try {
           ContentResolver contentResolver = context.getContentResolver();
           String[] queryColumn = { "*" };
           cursor = contentResolver.query(SmsTable.Sms.CONTENT_URI, queryColumn, whereClause, null, orderClause);
           if (cursor == null) {
               return null;
           }
           int rows_count = cursor.getCount();
           if (rows_count > 0) {
               if (loadType > 0) {
                     // The move results are ignored here, so the loop relies on getCount matching
                     // the rows that can be visited.
                     cursor.moveToLast();
                   for (int i = 0; i < rows_count; i++) {
                       addMessageFromCursor(temp, cursor, getServiceByType(mimeType));
                       cursor.moveToPrevious();
                   }   
               }else { 
                 cursor.moveToFirst();
                    for (int i = 0; i < rows_count; i++) {
                        addMessageFromCursor(temp, cursor, getServiceByType(mimeType));
                        cursor.moveToNext();
                          
                }
               }
           }
       } catch (Exception ex) {
           logger.error("getAllMessage", ex);
       } finally {
           if (null != cursor) {
               cursor.close();
           }
       }
      
       return temp;
   } 

    /**
     * Fills the message body and both timestamps from the group-message row with the given id; a
     * missing row or a null message leaves the message unchanged.
     */
    private static void loadMassLocationBody(Message _message, long _global_id, boolean is_send) {
        String queryColumns[] = { "*" };
        String condition = "_id" + "=" + _global_id;
        Cursor cursor = null;
        try {
            cursor = resolver.query(GroupMessageDao.groupMessageUri, queryColumns, condition,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int bodyIndex = cursor.getColumnIndex("body");
                final int dateIndex = cursor.getColumnIndex("date");
                String body = cursor.getString(bodyIndex);
                long time = cursor.getLong(dateIndex);
                if (null != _message) {
                    _message.setBody(body);
                    _message.setDateTime(time);
                    _message.setLocalDateTime(time);
                }
            }
        } catch (Exception ex) {
            logger.error("loadMassLocationTextMessage", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Reads from the outbox when is_send is true and from the inbox otherwise, so the wrong
     * direction finds no row and changes nothing.
     */
    private static void loadSingleLocationBody(Message _message, long _global_id, boolean is_send) {
        String queryColumn[] = { "*" };

        String whereClause = "_id" + "=" + _global_id;
        Cursor cursor = null;
        try {
            cursor = resolver.query(is_send ? SmsTable.Sms.Outbox.CONTENT_URI : SmsTable.Sms.Inbox.CONTENT_URI, queryColumn,
                    whereClause, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int bodyIndex = cursor.getColumnIndex("body");
                final int dateIndex = cursor.getColumnIndex("date");
                String body = cursor.getString(bodyIndex);
                long time = cursor.getLong(dateIndex);
                if (null != _message) {
                    _message.setBody(body);
                    logger.debug(" loadSingleLocationTextMessage message body:" + body);
                    _message.setDateTime(time);
                    _message.setLocalDateTime(time);
                }                
            }
        } catch (Exception ex) {
            logger.error("loadSingleLocationTextMessage", ex);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

}
