/*
 * Stores and reads file-transfer records through a content provider, using static helpers that
 * take a ContentResolver or Context from the caller. Writes come in two forms: a long argument
 * list packed into a FileTransferInfo and turned into ContentValues by addFileTransferEntryValues,
 * or a caller-chosen column subset mapped by getContentValues. Reads return a raw Cursor, which
 * the caller must close, or go through fillFromCursor into a FileTransferInfo. Single-row calls
 * address a row by appending its record id to CONTENT_URI, while bulk calls filter on message,
 * thread or global ids together with chat type. Status writes leave rows that are already failed
 * or completed untouched.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;

/**
 * Use to process the content provider of the file transfer.
 */
public class FileTransferTable {
	
	/**
	 * Tag is "IM_" plus the simple class name, giving "IM_FileTransferTable". It is shared by all
	 * the static helpers.
	 */
	private static Logger logger = Logger.getLogger("IM_" + FileTransferTable.class.getSimpleName());
	
	/**
	 * Define the column name of the file transfer database
	 */
	public static final String ID = "_id";
	public static final String PEER_URI = "peer_uri";
	public static final String MSG_ID = "msg_id";
	public static final String THREAD_ID = "thread_id";
	public static final String TYPE = "type";
	public static final String REPLY_TO = "reply_to";
	public static final String CHAT_TYPE = "chat_type";
	
	public static final String FILE_NAME = "file_name";
	public static final String FILE_SIZE = "file_size";
	public static final String FILE_TYPE = "file_type";
	/**
	 * The constant is named FILE_CONTENT, but the column it names is "file_path". Insert and
	 * fillFromCursor store and read FileTransferInfo's file path here.
	 */
	public static final String FILE_CONTENT = "file_path";
	/**
	 * Holds FileTransferInfo's file duration. It is stored as an int.
	 */
	public static final String DURATION = "file_duration";
	public static final String FILE_HASH = "file_hash";
	public static final String FILE_ID = "file_id";
	public static final String COMPRESS_PATH = "compress_path";
	
	public static final String TRANSFER_ID = "transfer_id";
	public static final String TRANSFER_STATUS = "transfer_status";
	public static final String TRANSFER_PROGRESS = "transfer_progress";
	
	public static final String PEER_NAME = "peer_name";
	public static final String SERVICE_KIND = "service_kind";
	public static final String GLOBAL_TRANS_ID = "global_trans_id";
	public static final String GLOBAL_DATE = "global_date";
	public static final String GLOBAL_MSG_ID = "global_msg_id";
	public static final String FILE_DOWNLOAD_URL = "file_download_url";
	public static final String TRANSFER_TYPE = "transfer_type";
	public static final String FILE_VALIDITY = "file_validity";
	public static final String CONTRIBUTION_ID = "contribution_id";
	public static final String REPLY_TO_CONTRIBUTION_ID = "reply_to_contribution_id";
	public static final String NEED_DISPLAY = "need_display";

	public static final String TABLE = "file_share";
	/**
	 * Base URI for every call in this class, made by appending "filetransfer" to the provider's
	 * URI. Row URIs add the record id as one more segment, for example record 42 becomes
	 * CONTENT_URI/42.
	 */
	public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.contentUri, "filetransfer");

	/**
	 * Projects every column. fillFromCursor depends on this, because it looks up each column with
	 * getColumnIndexOrThrow.
	 */
	static final String[] allColumns = {"*"};

	/**
	 * Numeric file kinds. The file_type column itself is written from FileTransferInfo's String
	 * file type in this class.
	 */
	public static final int FILE_TYPE_IMAGE = 0;
	public static final int FILE_TYPE_PTT = 1;
	public static final int FILE_TYPE_GENERIC = 2;
	public static final int FILE_TYPE_VIDEO = 3;
	/**
	 * Values of the type column. updateFileReadyStatusAsFailed matches on TYPE_OUTGOING.
	 */
	public static final int TYPE_INCOMING = 1;
	public static final int TYPE_OUTGOING = 2;
	/**
	 * Values of the chat_type column, which most filters here combine with an id. The status
	 * getters can only select SINGLE or GROUP, and addFileTransferEntry's delete-before-insert
	 * applies only to SINGLE.
	 */
	public static final int CHAT_TYPE_SINGLE = 1;
	public static final int CHAT_TYPE_GROUP = 2;
	public static final int CHAT_TYPE_MASS = 3;
	public static final int CHAT_TYPE_CUSTOM = 4;
	public static final int CHAT_TYPE_FAVORITE = 5;

	/**
	 * Define the status of transferring.
	 */
	public static final int STATUS_READY = 0;
	public static final int STATUS_ACCEPTED = 1;
	public static final int STATUS_TRANSFERRING = 2;
	public static final int STATUS_COMPLETED = 3;
	public static final int STATUS_CANCELED = 4;
	public static final int STATUS_REJECTED = 5;
	public static final int STATUS_TERMINATED = 6;
	/**
	 * FAILED and COMPLETED are the two statuses that the status update methods refuse to
	 * overwrite. FAILED is also the fallback value that both status getters return.
	 */
	public static final int STATUS_FAILED = 7;
	public static final int STATUS_DELIVERED = 8;
	public static final int STATUS_DISPLAYED = 9;
	public static final int STATUS_SEND_LAST = 10;
	public static final int STATUS_UNDELIVERED = 11;

	/**
	 * Query by RecordId.
	 */
	public static Cursor queryByRecordId(ContentResolver resolver, long fileRecordId) {
		// A record id of -1 means "no record" and returns null without a query. Other negative ids
		// still reach the provider, so callers must handle a null cursor.
		if (fileRecordId == -1) {
			return null;
		}
		// The record id goes into the URI path, not a selection. Record 42 becomes CONTENT_URI/42
		// with no where clause.
		Uri fileRowUri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(fileRecordId));
		return resolver.query(fileRowUri, allColumns, null, null, null);
	}
	
	/**
	 * Returns a cursor with one COUNT(*) column. The caller reads column 0 after moveToFirst and
	 * must close the cursor.
	 */
	public static Cursor queryFileRecordCount(
            ContentResolver contentResolver) {
        Cursor cursor = null;
        String[] columns = { "COUNT(*)" };
        cursor = contentResolver.query(CONTENT_URI, columns,
                null, null, null);
        return cursor;
    }

	/**
	 * Query by messageId.
	 */
	public static Cursor queryByMessageId(ContentResolver resolver, long attachedMessageId, int chatType) {
		StringBuilder sb = new StringBuilder();
		// Both numbers are written inline as quoted literals, for example msg_id='15' and
		// chat_type='1'. All matching rows are returned, in the provider's default order.
		sb.append(MSG_ID + "=" + "'").append(attachedMessageId).append("' and ").
		append(CHAT_TYPE).append("=").append("'").append(chatType).append("'");
		
		return resolver.query(CONTENT_URI, allColumns, sb.toString(), null, null);
	}
	
	/**
	 * Binds both values as selection arguments, with chatType turned into text by concatenation (2
	 * becomes "2"). getFileTransferInfoByGlobalTransferid is its caller.
	 */
	private static Cursor queryByGlobalTransIdAndChatType(ContentResolver resolver, String globalTransId, int chatType) {
	    return resolver.query(CONTENT_URI, allColumns, GLOBAL_TRANS_ID + "= ? and " + CHAT_TYPE + "= ?", 
	            new String[]{globalTransId, chatType + ""}, null);
	}

	/**
	 * Query by transfer id.
	 */
	public static Cursor queryByTransferId(ContentResolver resolver, long transferId) {
		StringBuilder sb = new StringBuilder();
		sb.append(TRANSFER_ID + "=" + "'").append(transferId).append("'");
		// Sorts by _id descending, so when several rows share a transfer id, the most recently
		// inserted one comes first.
		return resolver.query(CONTENT_URI, allColumns, sb.toString(), null, ID + " DESC");
	}

	/**
	 * Query by global msg trans id.
	 */
	public static Cursor queryByGlobalTransId(ContentResolver resolver, String globalTransId) {
		StringBuilder sb = new StringBuilder();
		// The id is a bound argument. Because String.valueOf turns a null String into "null", a
		// null id matches that literal text, not SQL NULL.
		sb.append(GLOBAL_TRANS_ID + "=?");
		Cursor cursor = resolver.query(CONTENT_URI, allColumns, sb.toString(),
				new String[]{String.valueOf(globalTransId)}, null);
		return cursor;
	}

	/**
	 * Query by messageId.
	 * 
	 * @param msgId
	 * @param chatType
	 */
	public static Cursor queryByMsgId(ContentResolver resolver, String msgId, int chatType) {
		StringBuilder sb = new StringBuilder();
		// The message id is bound as an argument, while the chat type is written inline as a
		// quoted literal.
		sb.append(MSG_ID + "=?").append(" and ")
				.append(CHAT_TYPE).append("=")
				.append("'").append(chatType).append("'");
		Cursor cursor = resolver.query(CONTENT_URI, allColumns, sb.toString(),
				new String[]{String.valueOf(msgId)}, null);
		return cursor;
	}

	/**
	 * Query by GlobalMsgId.
	 * 
	 * @param resolver
	 * @param globalMsgId
	 * @param chatType
	 */
	public static Cursor queryByGlobalMsgId(ContentResolver resolver, String globalMsgId, int chatType) {
		StringBuilder sb = new StringBuilder();
		// Same pattern as queryByMsgId, with global_msg_id as the bound column.
		sb.append(GLOBAL_MSG_ID + "=?").append(" and ").append(CHAT_TYPE)
				.append("=").append("'").append(chatType).append("'");
		Cursor cursor = resolver.query(CONTENT_URI, allColumns, sb.toString(),
				new String[]{String.valueOf(globalMsgId)}, null);
		return cursor;
	}

	/**
	 * Update GlobalMsgId by RecordId.
	 * 
	 * @param resolver
	 * @param fileRecordId
	 * @param msgId
	 * @param chatType
	 * @return the number of updated rows
	 */
	public static int updateGlobalMsgIdByRecordId(ContentResolver resolver, long fileRecordId, String msgId, int chatType) {
		StringBuilder sb = new StringBuilder();
		// Matches on both _id and chat type. A row with the right id but a different chat type is
		// left alone, and the method returns 0.
		sb.append(FileTransferTable.ID + "=" + "'").append(fileRecordId).append("' and ").append(CHAT_TYPE).append("=").append("'").append(chatType).append("'");
		ContentValues mFileTransferContentValues = new ContentValues(1);
		mFileTransferContentValues.put(FileTransferTable.GLOBAL_MSG_ID, msgId);
		return resolver.update(FileTransferTable.CONTENT_URI, mFileTransferContentValues, sb.toString(), null);
	}

	/**
	 * Add a file transfer entry.
	 */
	public static Uri addFileTransferEntry(ContentResolver resolver, long messageId, long threadId, int type,
			String fileName, String compressPath, String fileType, long fileSize,
			String filePath, int duration, long transferId,int transferStatus, String peerName,
			String peerUri, String globalMsgId, String globalDate, String globalTransId,
			int chatType, String fileDownloadUrl, long fileValidity, int transferType,
			String contributionId, String replyToContId, String replyTo, String fileHash, boolean needDisplay, String fileId, int serviceKind) {
		
		// For single chats with a positive message id, rows already stored for that message are
		// deleted first, so adding again replaces the entry rather than duplicating it. Other chat
		// types, or ids of 0 or below, skip the delete and can gain extra rows.
		if(messageId > 0 && chatType == CHAT_TYPE_SINGLE) {
			int count = resolver.delete(CONTENT_URI, MSG_ID + " = ? And " + CHAT_TYPE + " = ?",  new String[]{messageId + "", chatType + ""});
			logger.debug("addFileTransferEntry() delete first when add , msgId: " + messageId + ",count:" + count + ",threadId:" + threadId + ",chattype:" + chatType);
		}
		// Packing the arguments into a FileTransferInfo lets this path share
		// addFileTransferEntryValues with callers that already hold an info object.
		FileTransferInfo info = new FileTransferInfo();
		info.setPeerUri(peerUri);
		info.setMsgId(messageId);
		info.setThreadId(threadId);
		info.setType(type);
		info.setFileName(fileName);
		info.setCompressPath(compressPath);
		info.setFileType(fileType);
		info.setFileSize(fileSize);
		info.setFilePath(filePath);
		info.setFileDuration(duration);
		info.setTransferId(transferId);
		info.setTransferStatus(transferStatus);
		info.setPeerName(peerName);
		info.setGlobalMsgId(globalMsgId);
		info.setGlobalTransId(globalTransId);
		info.setGlobalDate(globalDate);
		info.setChatType(chatType);
		info.setFileDownloadUrl(fileDownloadUrl);
		info.setFileValidity(fileValidity);
		info.setTransferType(transferType);
		info.setContributionId(contributionId);
		info.setReplyToContributionId(replyToContId);
		info.setReplyTo(replyTo);
		info.setFileHash(fileHash);
		info.setNeedDisplay(needDisplay);
		info.setFileId(fileId);
		info.setServiceKind(serviceKind);
		
		ContentValues values = addFileTransferEntryValues(info);
		// Returns the URI that ContentResolver.insert gives back for the new row. Its last segment
		// is the record id that the other update and query methods take.
		Uri result = resolver.insert(CONTENT_URI, values);

		logger.debug("addFileTransferEntry() msgid:" + messageId + ", threadId:" + threadId + ", transferId:" + transferId
				+ ", file:" + fileName + ", uri:" + result + ", contributionId:" + contributionId
				+ ", replyToContId:" + replyToContId + ", replyTo:" + replyTo + " fileHash:" + fileHash + " serviceKind:"+serviceKind
				+" duration:" + duration);
		return result;
	}
	
	/**
	 * Returns null for a null info. Numeric fields and need_display and service_kind are always
	 * written. Most text fields are written only when non-null, and file_path and file_id only
	 * when non-empty, so absent text leaves the column to the table's defaults.
	 */
	public static ContentValues addFileTransferEntryValues(FileTransferInfo info) {
		if(info == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		// The peer URI is normalized by GroupMessageManager.normalizeAddress before storage. It is
		// put only when the normalized value is non-null.
		String pUri = GroupMessageManager.normalizeAddress(info.getPeerUri());
		// Message and thread ids are stored as decimal strings, for example 15 becomes "15". The
		// remaining numbers are stored as boxed values.
		values.put(MSG_ID, String.valueOf(info.getMsgId()));
		values.put(THREAD_ID, String.valueOf(info.getThreadId()));
		values.put(TYPE, Integer.valueOf(info.getType()));
		values.put(FILE_SIZE, Long.valueOf(info.getFileSize()));
		values.put(DURATION, Integer.valueOf(info.getFileDuration()));
		values.put(TRANSFER_ID, Long.valueOf(info.getTransferId()));
		values.put(TRANSFER_STATUS, Integer.valueOf(info.getTransferStatus()));
		values.put(CHAT_TYPE, Integer.valueOf(info.getChatType()));
		values.put(FILE_VALIDITY, Long.valueOf(info.getFileValidity()));
		values.put(TRANSFER_TYPE, Integer.valueOf(info.getTransferType()));

		if (info.getFileName() != null)
			values.put(FILE_NAME, info.getFileName());
		if (info.getCompressPath() != null)
			values.put(COMPRESS_PATH, info.getCompressPath());
		if (info.getFileHash() != null) {
			values.put(FILE_HASH, info.getFileHash());
		}
		if (!TextUtils.isEmpty(info.getFileId())) {
			values.put(FILE_ID, info.getFileId());
		}
		if (info.getFileType() != null) {
			values.put(FILE_TYPE, info.getFileType());
		}
		if (info.getPeerName() != null)
			values.put(PEER_NAME, info.getPeerName());
		if (pUri != null)
			values.put(PEER_URI, pUri);
		if (!TextUtils.isEmpty(info.getFilePath())) {
			values.put(FILE_CONTENT, info.getFilePath());
		}
		if (info.getGlobalMsgId() != null)
			values.put(GLOBAL_MSG_ID, info.getGlobalMsgId());
		if (info.getGlobalDate() != null)
			values.put(GLOBAL_DATE, info.getGlobalDate());
		if (info.getGlobalTransId() != null)
			values.put(GLOBAL_TRANS_ID, info.getGlobalTransId());
		if (info.getFileDownloadUrl() != null) {
			values.put(FILE_DOWNLOAD_URL, info.getFileDownloadUrl());
		}
		if (info.getContributionId() != null) {
			values.put(CONTRIBUTION_ID, info.getContributionId());
		}
		if (info.getReplyToContributionId() != null) {
			values.put(REPLY_TO_CONTRIBUTION_ID, info.getReplyToContributionId());
		}
		if (info.getReplyTo() != null) {
			values.put(REPLY_TO, info.getReplyTo());
		}

		// The boolean is stored as 1 or 0. fillFromCursor turns only 1 back into true.
		values.put(NEED_DISPLAY, info.isNeedDisplay() == true?1:0);
		
		values.put(SERVICE_KIND, info.getServiceKind());
		
		return values;
	}

	/**
	 * Inserts only the listed columns, mapped by getContentValues. A null entry or a null column
	 * array gives null values, so nothing is inserted and the method returns null.
	 */
	public static Uri addFileTransferEntry(ContentResolver resolver, FileTransferInfo entry, String[] columns) {
		Uri result = null;
		ContentValues req = FileTransferTable.getContentValues(entry, columns);
		if (req != null) {
			result = resolver.insert(CONTENT_URI, req);
		}
		return result;
	}

	/**
	 * Update file transfer.
	 */
	public static int updateFileTransfer(ContentResolver resolver, FileTransferInfo entry, String[] columns) {

		// A null entry or null columns yields null here, so no update runs and the method returns
		// 0.
		ContentValues req = FileTransferTable.getContentValues(entry, columns);

		int count = 0;
		if (req != null) {

			// The row is chosen by the entry's record id in the URI, even if the column list also
			// includes _id.
			String fileRowId = String.valueOf(entry.getRecordId());

			Uri fileRowUri = Uri.withAppendedPath(CONTENT_URI, fileRowId);

			count = resolver.update(fileRowUri, req, null, null);
		}
		return count;
	}

	/**
	 * The method fills the ContentValues object with a FileTransfer object.
	 * 
	 * @param item
	 * @param columns
	 * @return ContentValues
	 */
	public static ContentValues getContentValues(FileTransferInfo item, String[] columns) {
		// Walks the requested names and maps each one to the matching FileTransferInfo getter.
		// Names not listed in the chain are skipped silently, including file_hash, need_display,
		// service_kind, reply_to and the contribution ids, so none of these can be written through
		// this path. A repeated name simply writes the same value again.
		ContentValues values = null;
		if ((item == null) || (columns == null)) {
			return values;
		}

		values = new ContentValues();
		
		for (String col : columns) {
			if (col.equals(FileTransferTable.ID)) {
				values.put(col, item.getRecordId());
			} else if (col.equals(FileTransferTable.MSG_ID)) {
				values.put(col, item.getMsgId());
			} else if (col.equals(FileTransferTable.THREAD_ID)) {
				values.put(col, item.getThreadId());
			} else if (col.equals(FileTransferTable.TYPE)) {
				values.put(col, item.getType());
			} else if (col.equals(FileTransferTable.CHAT_TYPE)) {
				values.put(col, item.getChatType());
			} else if (col.equals(FileTransferTable.FILE_NAME)) {
				values.put(col, item.getFileName());
			} else if (col.equals(FileTransferTable.FILE_SIZE)) {
				values.put(col, item.getFileSize());
			} else if (col.equals(FileTransferTable.FILE_TYPE)) {
				values.put(col, item.getFileType());
			} else if (col.equals(FileTransferTable.FILE_CONTENT)) {
				// Unlike the guarded columns below, a null file path, name, type, peer name or
				// peer URI is put as null, which clears that column on update.
				values.put(col, item.getFilePath());
			}  else if (col.equals(FileTransferTable.COMPRESS_PATH)) {
				// A null compress path leaves the column out of the values. An update through this
				// path therefore keeps the stored path instead of clearing it.
				if (item.getCompressPath() != null) {
					values.put(col, item.getCompressPath());
				}
			}  else if (col.equals(FileTransferTable.DURATION)) {
				values.put(col, item.getFileDuration());
			} else if (col.equals(FileTransferTable.TRANSFER_ID)) {
				values.put(col, item.getTransferId());
			} else if (col.equals(FileTransferTable.GLOBAL_TRANS_ID)) {
				if (item.getGlobalTransId() != null) {
					values.put(col, item.getGlobalTransId());
				}
			} else if (col.equals(FileTransferTable.GLOBAL_MSG_ID)) {
				if (item.getGlobalMsgId() != null) {
					values.put(col, item.getGlobalMsgId());
				}
			} else if (col.equals(FileTransferTable.GLOBAL_DATE)) {
				if (item.getGlobalDate() != null) {
					values.put(col, item.getGlobalDate());
				}
			} else if (col.equals(FileTransferTable.TRANSFER_STATUS)) {
				values.put(col, item.getTransferStatus());
			} else if (col.equals(FileTransferTable.TRANSFER_PROGRESS)) {
				values.put(col, item.getTransferProgress());
			} else if (col.equals(FileTransferTable.PEER_NAME)) {
				values.put(col, item.getPeerName());
			} else if (col.equals(FileTransferTable.PEER_URI)) {
				values.put(col, item.getPeerUri());
			} else if (col.equals(FileTransferTable.FILE_DOWNLOAD_URL)) {
				if (item.getFileDownloadUrl() != null) {
					values.put(col, item.getFileDownloadUrl());
				}
			} else if (col.equals(FileTransferTable.FILE_VALIDITY)) {
				values.put(col, item.getFileValidity());
			} else if (col.equals(FileTransferTable.TRANSFER_TYPE)) {
				values.put(col, item.getTransferType());
			}
		}

		return values;
	}

	/**
	 * Update transfer id.
	 */
	public static int updateTransferId(ContentResolver resolver, long fileRecordId, long transferId) {
		// Only -1 is treated as "no record" and returns 0 without a provider call. Other values go
		// straight into the row URI.
		if (fileRecordId == -1) {
			return 0;
		}

		Uri fileRowUri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(fileRecordId));
		ContentValues values = new ContentValues(1);
		values.put(TRANSFER_ID, transferId);

		return resolver.update(fileRowUri, values, null, null);
	}

	/**
	 * Update transfer status.
	 */
	public static int updateTransferStatus(ContentResolver resolver, long fileRecordId, int transferStatus) {
		int count = 0;
		
		// Any negative id is skipped here and returns 0. This is wider than the -1 check used by
		// queryByRecordId and updateTransferId.
		if (fileRecordId >= 0) {
			try {
				Uri fileRowUri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(fileRecordId));
				ContentValues values = new ContentValues(1);
				values.put(TRANSFER_STATUS, transferStatus);

				// Produces "transfer_status not in(7,3)", so once a row has reached failed or
				// completed, later calls update nothing. For example, a row at 3 asked to move to
				// 8 returns a count of 0.
				final String sCurrentUpdateWhere = TRANSFER_STATUS + " not in(" + "" + STATUS_FAILED + "," + STATUS_COMPLETED + ")";

				// A provider exception is logged, the count stays 0, and the debug log below still
				// records the attempt.
				count = resolver.update(fileRowUri, values, sCurrentUpdateWhere, null);

			} catch (Exception e) {
				logger.error("updateTransferStatus() e = " + e);
			}
			logger.debug("updateTransferStatus() recordId:" + fileRecordId + ",transferStatus:" + transferStatus
                + ",count:" + count);
		}

		return count;
	}

	public static int updateTransferStatusAndProgress(ContentResolver resolver, long fileRecordId, 
			int transferStatus, long transferProgress, long fileSize) {
		int count = 0;

		if (fileRecordId >= 0) {
			try {
				Uri fileRowUri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(fileRecordId));
				ContentValues values = new ContentValues(3);

				values.put(TRANSFER_STATUS, transferStatus);
				// Progress and size are written only when positive, so passing 0 keeps the stored
				// values. The status is always written.
				if(transferProgress > 0){
					values.put(TRANSFER_PROGRESS, transferProgress);
				}
				if(fileSize > 0){
					values.put(FILE_SIZE, fileSize);
				}
				// Same terminal-status guard as updateTransferStatus. Progress and size are not
				// written either when the row is already failed or completed.
				final String sCurrentUpdateWhere = TRANSFER_STATUS
						+ " not in(" + "" + STATUS_FAILED + "," + STATUS_COMPLETED
						+ ")";

				count = resolver.update(fileRowUri, values,
						sCurrentUpdateWhere, null);

			} catch (Exception e) {
				logger.error("updateTransferStatusAndProgress() e = " + e);
			}
			logger.debug("updateTransferStatusAndProgress() recordId:" + 
		        fileRecordId + ",transferStatus:" + transferStatus + ",count:" + count);
		}

		return count;
	}


	/**
	 * Update transfer full filename.
	 */
	public static int updateTransferFullFilename(ContentResolver resolver, long fileRecordId, String fullFilename) {
		// There is no id check here, so a -1 id is still sent to the provider as CONTENT_URI/-1.
		Uri fileRowUri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(fileRecordId));
		ContentValues values = new ContentValues(1);
		values.put(FILE_NAME, fullFilename);

		return resolver.update(fileRowUri, values, null, null);
	}
	
	/**
	 * Update transfer file message id and file content.
	 */
	public static int updateFileMsgIdAndFileContent(ContentResolver resolver,
			long fileId, long newMsgId, String fileContent, int chartType) {
		// fileId is used as the record id in the row URI. The message id is always overwritten,
		// but the file path only when fileContent is non-empty.
		Uri fileRowUri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(fileId));
		ContentValues values = new ContentValues(1);
		values.put(MSG_ID, newMsgId);
		if(!TextUtils.isEmpty(fileContent)) {
			values.put(FILE_CONTENT, fileContent);
		}
		
		int count = resolver.update(fileRowUri, values, null, null);
		logger.debug("updateFileMsgIdAndFileContent() update, recordId:" + fileId + 
		    ", msgId:" + newMsgId + ", count:" + count + ",fileContent:" + fileContent);
		return count;
	}
	
	/**
	 * Update transfer compressed filename.
	 */
	public static int updateTransferCompressedFilename(ContentResolver resolver, long fileRecordId, String mCompressedFilename) {
		Uri fileRowUri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(fileRecordId));
		ContentValues values = new ContentValues(1);
		// A null name is still put, so it sets compress_path to null on the row.
		values.put(COMPRESS_PATH, mCompressedFilename);

		return resolver.update(fileRowUri, values, null, null);
	}
	
	public static int updateCompressedFilenameByMsgId(ContentResolver resolver, long msgId, String mCompressedFilename, int chatType) {
		StringBuilder sb = new StringBuilder();
		// Updates every row with this message id and chat type, not just one, and returns how many
		// changed.
		sb.append(MSG_ID + "=" + "'").append(msgId).append("' and ").append(CHAT_TYPE).append("=").append("'").append(chatType).append("'");

		ContentValues values = new ContentValues(1);
		values.put(COMPRESS_PATH, mCompressedFilename);

		return resolver.update(CONTENT_URI, values, sb.toString(), null);
	}

	/**
	 * Delete the file by message id.
	 */
	public static int deleteFileByMsgId(ContentResolver resolver, long attachedMessageId, int chatType) {
		StringBuilder sb = new StringBuilder();
		// Removes every row for the message and chat type, and returns the number deleted.
		sb.append(MSG_ID + "=" + "'").append(attachedMessageId).append("' and ").append(CHAT_TYPE).append("=").append("'").append(chatType).append("'");
		return resolver.delete(CONTENT_URI, sb.toString(), null);
	}

	/**
	 * Delete the file by recordid
	 */
	public static int deleteFileByRecordId(ContentResolver resolver, long recordId) {
		StringBuilder sb = new StringBuilder();
		// Deletes by an _id selection on the base URI rather than through a row URI.
		sb.append(ID + "=" + "'").append(recordId).append("'");
		return resolver.delete(CONTENT_URI, sb.toString(), null);
	}

	public static int deleteByThreadId(ContentResolver resolver, long threadId, int chatType) {
		StringBuilder sb = new StringBuilder();
		// Clears every file row of one conversation for the given chat type.
		sb.append(THREAD_ID + "=" + "'").append(threadId).append("' and ").append(CHAT_TYPE).append("=").append("'").append(chatType).append("'");
		return resolver.delete(CONTENT_URI, sb.toString(), null);
	}
	
	protected static Cursor getFilesByThreadId(ContentResolver resolver, long threadId, int chatType) {
        // Uses the same filter as deleteByThreadId with all columns. The caller owns and closes
        // the cursor.
        String where = THREAD_ID + "=" + "'" + threadId + "' and " + CHAT_TYPE + "=" + "'" + chatType+"'";
        return resolver.query(CONTENT_URI, new String[] { "*" }, where, null, null);
    }

	/**
	 * Get FileTransferInfo in cursor by record ID.
	 */
	public static Cursor getFileTransferInfoInCursorByRecordId(Context context, long recordId) {
		// Thin wrapper over queryByRecordId, so -1 gives null and the caller must close the
		// cursor.
		return FileTransferTable.queryByRecordId(context.getContentResolver(), recordId);
	}
	
	public static ArrayList<String> getAllFilePathInConversation(ContentResolver resolver, long threadId, int chatType) {
		
		// The cursor is owned here and is always closed in the finally block.
		Cursor cursor = FileTransferTable.getFilesByThreadId(resolver, threadId, chatType);
		
		ArrayList<String> filePathList = new ArrayList<String>();
		
		String transPath = null;
		String filePath = null;
		int recordId = -1;
		int msgId = -1;
		
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Each row adds two entries in this order: compress_path, then file_name (not
					// the file_path column). The list is twice the row count, and either entry may
					// be null.
					transPath = cursor.getString(cursor.getColumnIndex(COMPRESS_PATH));
					filePath = cursor.getString(cursor.getColumnIndex(FILE_NAME));
					
					// The id values are read as ints only for the debug log.
					recordId = cursor.getInt(cursor.getColumnIndex(ID));
					msgId = cursor.getInt(cursor.getColumnIndex(MSG_ID));
					logger.debug("getAllFilePathInConversation recordId = " + recordId + " msgId = "
							+ msgId + " comprPath = " + transPath + " filePath = " + filePath);
					
					filePathList.add(transPath);
					filePathList.add(filePath);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Any exception is logged, and whatever paths were collected before it are returned.
			logger.error("getCompressFilePathByMessageIdFromExtDB", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return filePathList;
	}

	/**
	 * Get FileTransferInfo by record ID.
	 */
	public static FileTransferInfo getFileTransferInfoByRecordId(Context context, long recordId) {
		// The result stays null when the id is -1, no row matches, or the query or filling throws.
		FileTransferInfo info = null;
		Cursor cursor = null;
		ContentResolver resolver = context.getContentResolver();

		try {
			cursor = FileTransferTable.queryByRecordId(resolver, recordId);
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first row is used. The info is built with the context before
				// fillFromCursor copies the columns in.
				info = new FileTransferInfo(context);
				FileTransferTable.fillFromCursor(context, info, cursor);
			}
		} catch (Exception e) {
			logger.error("getFileTransferInfoByRecordId", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * Get FileTransferInfo in cursor by attached message ID.
	 */
	public static Cursor getFileTransferInfoInCursorByAttachedMessageId(Context context, long attachedMessageId, int chatType) {
		// Returns the raw cursor from queryByMessageId. The caller must close it.
		Cursor cursor = null;

		ContentResolver resolver = context.getContentResolver();
		cursor = FileTransferTable.queryByMessageId(resolver, attachedMessageId, chatType);
		return cursor;
	}

	/**
	 * Get FileTransferInfo by message ID.
	 */
	public static FileTransferInfo getFileTransferInfoByAttachedMessageId(Context context, long attachedMessageId, int chatType) {
		FileTransferInfo info = null;
		Cursor cursor = null;
		ContentResolver resolver = context.getContentResolver();
		try {
			// Several rows may match a message id and chat type. Only the first in the provider's
			// order is turned into an info.
			cursor = FileTransferTable.queryByMessageId(resolver, attachedMessageId, chatType);
			if (cursor != null && cursor.moveToFirst()) {
				info = new FileTransferInfo(context);
				FileTransferTable.fillFromCursor(context, info, cursor);
			}
		} catch (Exception e) {
			logger.error("getFileTransferInfoByRecordId", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}
	
	/**
	 * Get FileTransferInfo by global transfer id and chat type.
	 */
	public static FileTransferInfo getFileTransferInfoByGlobalTransferid(
			Context context, String globalTransId, int chatType) {
		FileTransferInfo info = null;
		Cursor cursor = null;
		ContentResolver resolver = context.getContentResolver();
		try {
			// Matches on global transfer id and chat type together. Only the first matching row is
			// used.
			cursor = FileTransferTable.queryByGlobalTransIdAndChatType(resolver, globalTransId, chatType);
			if (cursor != null && cursor.moveToFirst()) {
				info = new FileTransferInfo(context);
				FileTransferTable.fillFromCursor(context, info, cursor);
			}
		} catch (Exception e) {
			logger.error("getFileTransferInfoByRecordId", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * Copies columns by getColumnIndexOrThrow, so a cursor missing any of them throws
	 * IllegalArgumentException, which the callers catch and log. Global message id, global date,
	 * file id, reply_to and the contribution ids are not read back into the item.
	 */
	private static void fillFromCursor(Context context, FileTransferInfo item, Cursor cursor) {
		if (item != null && cursor != null) {
			
			item.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
			item.setMsgId(cursor.getLong(cursor.getColumnIndexOrThrow(MSG_ID)));
			item.setThreadId(cursor.getLong(cursor.getColumnIndexOrThrow(THREAD_ID)));
			item.setType(cursor.getInt(cursor.getColumnIndexOrThrow(TYPE)));
			item.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(FILE_NAME)));
			item.setCompressPath(cursor.getString(cursor.getColumnIndexOrThrow(COMPRESS_PATH)));
			item.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(FILE_SIZE)));
			item.setFileType(cursor.getString(cursor.getColumnIndexOrThrow(FILE_TYPE)));
			item.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(FILE_CONTENT)));
			item.setFileDuration(cursor.getInt(cursor.getColumnIndexOrThrow(DURATION)));
			item.setTransferId(cursor.getLong(cursor.getColumnIndexOrThrow(TRANSFER_ID)));
			item.setGlobalTransId(cursor.getString(cursor.getColumnIndexOrThrow(GLOBAL_TRANS_ID)));
			item.setTransferStatus(cursor.getInt(cursor.getColumnIndexOrThrow(TRANSFER_STATUS)));
			item.setTransferProgress(cursor.getLong(cursor.getColumnIndexOrThrow(TRANSFER_PROGRESS)));
			item.setPeerName(cursor.getString(cursor.getColumnIndexOrThrow(PEER_NAME)));
			item.setPeerUri(cursor.getString(cursor.getColumnIndexOrThrow(PEER_URI)));
			item.setChatType(cursor.getInt(cursor.getColumnIndexOrThrow(CHAT_TYPE)));
			item.setFileDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow(FILE_DOWNLOAD_URL)));
			item.setFileValidity(cursor.getLong(cursor.getColumnIndexOrThrow(FILE_VALIDITY)));
			item.setTransferType(cursor.getInt(cursor.getColumnIndexOrThrow(TRANSFER_TYPE)));
			item.setFileHash(cursor.getString(cursor.getColumnIndexOrThrow(FILE_HASH)));
			// Only a stored 1 becomes true. A 0 or any other value reads as false.
			item.setNeedDisplay(cursor.getInt(cursor.getColumnIndexOrThrow(NEED_DISPLAY)) == 1 ? true : false);
			item.setServiceKind(cursor.getInt(cursor.getColumnIndexOrThrow(SERVICE_KIND)));
		}
	}

	/**
	 * The only instance method here. With a null listener nothing is registered. new Handler()
	 * binds to the calling thread's Looper, so this must be called on a thread that has one.
	 * Passing true for descendants means changes to row URIs such as CONTENT_URI/42 also trigger
	 * the callback.
	 */
	public void registerInfoObserver(ContentResolver resolver, final InfoChangeListener listener) {

		if (listener != null) {
			resolver.registerContentObserver(CONTENT_URI, true, new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					super.onChange(selfChange);
					// The listener is told only that something changed under the URI, not which
					// row.
					listener.onInfoChanged();
				}
			});
			Log.i("FileTransferEntry", "Register Info Observer.");
		}
	}
	
	/**
	 * get FileTransferStatus by MsgId.
	 */
	public static int getFileTransferStatusByMsgId(
			ContentResolver contentResolver, long msgId, boolean isGroupChat) {
		// The boolean selects CHAT_TYPE_GROUP (2) when true and CHAT_TYPE_SINGLE (1) otherwise.
		// Other chat types cannot be looked up here.
		StringBuilder sb = new StringBuilder();
		sb.append(MSG_ID + "=" + "'").append(msgId).append("' and ")
				.append(CHAT_TYPE).append("=")
				.append("'").append(isGroupChat ? CHAT_TYPE_GROUP : CHAT_TYPE_SINGLE).append("'");

		Cursor cursor = contentResolver.query(CONTENT_URI,
              new String[] { TRANSFER_STATUS }, sb.toString(), null, null);
		// STATUS_FAILED is returned when the cursor is null, no row matches, or reading throws.
		int transferStatus = STATUS_FAILED;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					// Column 0 is transfer_status, the only projected column. If several rows
					// match, the first one wins.
					transferStatus = cursor.getInt(0);
				}
			} catch (Exception e) {
				Log.e("FileTransferEntry", "getFileTransferStatusByMsgId catch exception" + e.getMessage());
			} finally {
				cursor.close();
			}
		}
		return transferStatus;
	}

	/**
	 * get FileTransferStatus by GlobalTransId.
	 */
	public static int getFileTransferStatusByGlobalTransId(
			ContentResolver contentResolver, String fromid, boolean isGroupChat) {
		
		// Stays STATUS_FAILED unless a matching row is read.
		int transferStatus = STATUS_FAILED ;

		StringBuilder sb = new StringBuilder();
		// fromid is bound as an argument. As in queryByGlobalTransId, a null value becomes the
		// text "null".
		sb.append(FileTransferTable.GLOBAL_TRANS_ID + "=?")
				.append(" and ").append(FileTransferTable.CHAT_TYPE)
				.append("=").append("'")
				.append(isGroupChat ? CHAT_TYPE_GROUP : CHAT_TYPE_SINGLE)
				.append("'");

		Cursor c = contentResolver.query(
				FileTransferTable.CONTENT_URI,
				new String[] { FileTransferTable.TRANSFER_STATUS },
				sb.toString(), new String[] { String.valueOf(fromid) }, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					transferStatus = c.getInt(0);
				}
			} catch (Exception e) {
				// keep the failed status
			} finally {
				c.close();
			}
		}
		return transferStatus;
    }
	
	/**
	 * Marks rows as failed when they are outgoing and still ready, or when they are transferring
	 * in either direction. For example, an incoming row at 0 is kept, while an incoming row at 2
	 * becomes 7. Returns the number of rows changed.
	 */
	public static int updateFileReadyStatusAsFailed(ContentResolver contentResolver) {
        final String sFileUpdateWhere = "(" + TRANSFER_STATUS + "='" + STATUS_READY + "'" 
        		+ " and "+ FileTransferTable.TYPE +"='" + FileTransferTable.TYPE_OUTGOING + "'" +")"
                + " or " + TRANSFER_STATUS + "='" + STATUS_TRANSFERRING + "'";
        ContentValues values = new ContentValues(1);
        values.put(TRANSFER_STATUS, STATUS_FAILED);
        int updateNum = contentResolver.update(FileTransferTable.CONTENT_URI,
                values, sFileUpdateWhere, null);
        
        return updateNum;
    }
	
}
