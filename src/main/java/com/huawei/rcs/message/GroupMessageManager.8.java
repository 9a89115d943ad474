package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * @brief: 消息管理.<br>
 **/
public class GroupMessageManager {

	private static final String TAG = "IM_" + GroupMessageManager.class.getSimpleName();
	private static Logger logger = Logger.getLogger(TAG);

	static boolean initialized = false;

	static ContentResolver resolver;

	static Context context;

	public static class Draft {
		public boolean enabled;
		public String value;
	}

	private static Message buildMessageFromCursor(Cursor c) {
		int fileType = getTypeFromService(c.getString(c.getColumnIndexOrThrow("file_type")));
		long msgId = c.getLong(c.getColumnIndexOrThrow("msg_id"));
		long type = c.getLong(c.getColumnIndexOrThrow("type"));
		int transferStatus = c.getInt(c.getColumnIndexOrThrow("transfer_status"));
		int filesize = c.getInt(c.getColumnIndexOrThrow("file_size"));

		int fileCurSize = c.getInt(c.getColumnIndexOrThrow("transfer_progress"));
		long fileValidity = c.getLong(c.getColumnIndexOrThrow("file_validity"));
		String date = c.getString(c.getColumnIndexOrThrow("global_date"));
		String globalMsgId = c.getString(c.getColumnIndexOrThrow("global_msg_id"));
		int chatType = c.getInt(c.getColumnIndexOrThrow("chat_type"));

		String transferName = c.getString(c.getColumnIndexOrThrow("file_name"));
		String compressPath = c.getString(c.getColumnIndexOrThrow("compress_path"));
		int duration = c.getInt(c.getColumnIndexOrThrow("file_duration"));
		// type为1表示接收的消息
		boolean sent = true;
		// Only type 1 is treated as received; every other type counts as sent.
		if (type == 1L) {
			sent = false;
		}
		long threadId = c.getLong(c.getColumnIndexOrThrow("thread_id"));
		int status = getStatusFlags(transferStatus, sent);

		String peerName = c.getString(c.getColumnIndexOrThrow("peer_name"));
		String peerUri = c.getString(c.getColumnIndexOrThrow("peer_uri"));
		PeerInfo peerInfo = new PeerInfo(peerUri);
		peerInfo.setName(peerName);
		String tid = c.getString(c.getColumnIndexOrThrow("file_id"));
		int serviceKind = c.getInt(c.getColumnIndexOrThrow("service_kind"));

		// Prefers the contact URI resolved from peerUri, falling back to the raw peer URI.
		String contactUri = ChatManager.getContactUri(peerUri);
		if (contactUri == null) {
			peerInfo.setUri(peerUri);
		} else {
			peerInfo.setUri(contactUri);
		}
		FileMessage msg = null;
		String contributionId = c.getString(c.getColumnIndexOrThrow("contribution_id"));
		String replyToContributionId = c
				.getString(c.getColumnIndexOrThrow("reply_to_contribution_id"));
		String replyTo = c.getString(c.getColumnIndexOrThrow("reply_to"));
		// File types 5 to 8 map to image, voice, video and vcard messages; any other value becomes
		// a plain FileMessage with type 4.
		switch (fileType) {
		case 5:
			msg = new ImageMessage(msgId, sent, peerInfo, globalMsgId, date, transferName, chatType);

			break;
		case 6:
			msg = new VoiceMessage(msgId, sent, peerInfo, globalMsgId, date, chatType);

			break;
		case 7:
			msg = new VideoMessage(msgId, sent, peerInfo, globalMsgId, date, transferName, chatType);

			break;
		case 8:
			msg = new VcardMessage(msgId, sent, peerInfo, globalMsgId, date, chatType);
			VcardMessage vcarMessage = (VcardMessage) msg;
			// getColumnIndex, unlike the other reads, returns -1 rather than throwing when
			// file_path is missing.
			vcarMessage.setvCardJsonData(c.getString(c.getColumnIndex("file_path")));
			break;
		default:
			logger.debug("fillFileMessageListByCursor in case : " + fileType);
			// The tid-carrying constructor is used only when getIsSuptPrvImExt reports support.
			if (Messaging.getInstance().getIsSuptPrvImExt()) {
				msg = new FileMessage(msgId, sent, peerInfo, globalMsgId, date, 4, chatType, tid);
			} else {
				msg = new FileMessage(msgId, sent, peerInfo, globalMsgId, date, 4, chatType);
			}
			break;
		}

		msg.setConversationId(threadId);
		msg.setFileName(transferName);
		msg.setDuration(duration);
		msg.setPreViewfile(compressPath);
		msg.setFileTotalSize(filesize);
		msg.setFileValidity(fileValidity);
		msg.setFileCurSize(fileCurSize);
		msg.setFileStatus(status);
		// The same combined flags feed both the file status and the message status.
		msg.setStatus(status);
		msg.setServiceKind(serviceKind);
		msg.setContributionId(contributionId);
		msg.setReplyToContributionId(replyToContributionId);
		msg.setReplyTo(replyTo);
		return msg;
	}

	/**
	 * 获取会话的消息记录.
	 * limit为0或负数时填充所有；正数时从最新记录倒序填充limit条.
	 * 查询游标为空时返回null.
	 */
	static protected List<Message> getAllMessages(Context context, String address, int chatType,
			int limit) {
		List<Message> messages = new ArrayList<Message>();
		// File chat types 4 and 5 and type 3 are served by their own queries and return before the
		// conversation query.
		if (5 == chatType || 4 == chatType) {
			messages = getFileMessages(context, address, chatType, limit);
			return messages;
		} else if (3 == chatType) {
			messages = getSmsMessages(context, address, chatType, limit);
			return messages;
		}
		// A non-positive limit reads every row oldest first; a positive limit sorts newest first
		// and then walks the cursor from its last row, so rows are still added in ascending date
		// order.
		String sort = "date" + (limit < 1 ? " ASC" : " DESC");

		long threadId = getConversationIdByAddress(address);
		Cursor c1 = null;
		try {
			String[] projection = new String[] { "*" };

			c1 = context
					.getContentResolver()
					.query(Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI,
							String.valueOf(threadId)), projection,
							"type!='3'",
							null, sort);

			// A null cursor returns null rather than an empty list, so callers must handle both.
			if (c1 == null) {
				return null;
			}

			int cnt = c1.getCount();
			if (cnt > 0) {
				if (limit <= 0) {
					c1.moveToFirst();
					switch (chatType) {
					case 0:
					case 1:
					case 2:
					case 3:
						for (int i = 0; i < cnt; i++) {
							addMessageFromCursor(messages, c1, getServiceByType(chatType));
							c1.moveToNext();
						}
						break;
					default:
						break;
					}
				} else {
					// Walks backwards from the end and stops after limit rows that
					// addMessageFromCursor accepted; rejected rows do not count toward the limit.
					c1.moveToLast();
					int validCount = 0;
					switch (chatType) {
					case 0:
					case 1:
					case 2:
					case 3:
						for (int i = 0; i < cnt; i++) {
							if (addMessageFromCursor(messages, c1, getServiceByType(chatType))) {
								validCount++;
								if (validCount >= limit) {
									break;
								}
							}
							c1.moveToPrevious();
						}
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			logger.error("getAllMessage", e);
		} finally {
			if (c1 != null) {
				c1.close();
			}
		}

		logger.debug("getAllMessage " +
				" size = " + messages.size());

		return messages;
	}

	static protected int getFileTransferStatus(String tid, boolean type) {
		return FileTransferTable.getFileTransferStatusByGlobalTransId(resolver, tid, type);

	}

	public FileTransferEntry getFileTransferEntryByAttachedMessageId(String imdnId) {
		FileTransferEntry entry = null;
		Cursor cur = null;
		try {
			cur = FileTransferTable.queryByGlobalTransId(resolver, imdnId);
			if (cur != null && cur.moveToFirst()) {
				entry = new FileTransferEntry();
				populateFileTransferEntry(cur, entry);
			}
		} catch (Exception e) {
			logger.error("getFileTransferEntryByAttachedMessageId", e);

		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return entry;
	}

	public FileTransferEntry getFileTransferEntryByRecordId(long recordId, int chatType) {
		FileTransferEntry entry = null;
		// Values are concatenated into the where clause as quoted literals, not bound as
		// arguments.
		String where = "msg_id='" + recordId + "' and chat_type='" + chatType + "'";
		Cursor cur = null;
		try {
			cur = resolver.query(FileTransferTable.CONTENT_URI, FileTransferTable.PROJECTION, where, null,
					null);
			if (cur != null && cur.moveToFirst()) {
				entry = new FileTransferEntry();
				populateFileTransferEntry(cur, entry);
			}
		} catch (Exception e) {
			logger.error("getFileTransferEntryByRecordId", e);

		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return entry;
	}

	protected static List<Message> searchGroupMessages(long threadId, String expression,
			ArrayList<String> phoneNumbers, Message msg, int count) {
		long time = System.currentTimeMillis();

		StringBuilder selection = new StringBuilder(100);
		List<String> args = new ArrayList<String>();

		selection.append("thread_id").append("= ? AND ");
		args.add("" + threadId);
		selection.append("type").append(" in(?,?)");
		args.add("1");
		args.add("4");
		if (msg != null) {
			selection.append(" AND ").append("_id").append("< ?");
			args.add("" + msg.getKeyId());
		}

		// Alias for length(address), computed as an extra projection column so the selection can
		// refer to it by name.
		final String LENGTH_COLUMN = "strLeng";
		appendSearchCondition(selection, expression, phoneNumbers, LENGTH_COLUMN, args);

		String[] projection = new String[GroupMessageDao.ALL_COLUMNS.length + 1];
		System.arraycopy(GroupMessageDao.ALL_COLUMNS, 0, projection, 0,
				GroupMessageDao.ALL_COLUMNS.length);
		// The last projection slot holds the computed length column that appendSearchCondition
		// refers to.
		projection[projection.length - 1] = "length(address) as "
				+ LENGTH_COLUMN;
		Cursor cursor = resolver.query(GroupMessageDao.groupMessageUri, projection,
				selection.toString(), args.toArray(new String[args.size()]), "_id DESC limit "
						+ count);
		List<Message> result = new ArrayList<Message>(count);
		fillGroupMessageList(result, cursor, true);
		// The cursor is closed here with no null check or finally block, so a null result from
		// query or an exception while filling is not guarded.
		cursor.close();

		LogApi.d(TAG, "searchGroupMessages result size:" + result.size() + ",useTime:"
				+ (System.currentTimeMillis() - time));
		return result;
	}

	// 按消息内容或号码后7位追加搜索条件
	private static void appendSearchCondition(StringBuilder selection, String expression, ArrayList<String> phoneNumbers, final String LENGTH_COLUMN, List<String> args) {
		List<String> _7digits = new ArrayList<String>();
		List<String> _7digitsPlaceholder = new ArrayList<String>();
		List<String> _not7Digits = new ArrayList<String>();
		List<String> _not7DigitsPlaceholder = new ArrayList<String>();
		if (phoneNumbers != null) {
			for (String s : phoneNumbers) {
				// Empty or null numbers are dropped, so a list holding only such entries adds no
				// condition at all.
				if (!TextUtils.isEmpty(s)) {
					int length = s.length();
					if (length >= 7) {
						// Only the last seven digits are kept, which ignores country or area
						// prefixes when matching.
						_7digits.add(s.substring(length - 7));
						_7digitsPlaceholder.add("?");
					} else {
						_not7Digits.add(s);
						_not7DigitsPlaceholder.add("?");
					}
				}
			}
		}
		if (!TextUtils.isEmpty(expression) || !_7digits.isEmpty() || !_not7Digits.isEmpty()) {
			final int SEGMENT_LENGTH = 7;
			// All conditions are ORed inside one parenthesised group so that the thread and type
			// filters already in selection still apply to every alternative.
			selection.append(" AND (");
			boolean expressionUsed = false;
			if (!TextUtils.isEmpty(expression)) {
				selection.append("body").append(" LIKE ?");
				// The expression is wrapped in % for a substring match; any % or _ inside it still
				// acts as a wildcard.
				args.add("%" + expression + "%");
				expressionUsed = true;
			}
			if (!_7digits.isEmpty()) {
				if (expressionUsed) {
					selection.append(" OR ");
				}
				// Matches the last seven characters of address: substr starts at length-6, so an
				// address of length 11 is compared from character 5 through 11. The length guard
				// keeps shorter addresses out of this branch.
				selection.append(LENGTH_COLUMN)
						.append(">=")
						.append(SEGMENT_LENGTH)
						.append(" AND ")
						.append("substr(")
						.append("address")
						.append(",")
						.append(LENGTH_COLUMN)
						.append("-")
						.append(SEGMENT_LENGTH - 1)
						.append(") in(")
						.append(TextUtils.join(",", _7digitsPlaceholder))
						.append(")");
				args.addAll(_7digits);
				expressionUsed = true;
			}
			if (!_not7Digits.isEmpty()) {
				if (expressionUsed) {
					selection.append(" OR ");
				}
				// Numbers shorter than seven characters are compared whole against the full
				// address, and only for addresses shorter than seven characters.
				selection.append(LENGTH_COLUMN)
						.append("<")
						.append(SEGMENT_LENGTH)
						.append(" AND ")
						.append("address")
						.append(" in(")
						.append(TextUtils.join(",", _not7DigitsPlaceholder))
						.append(")");
				args.addAll(_not7Digits);
			}
			selection.append(")");
		}
	}

	// chatType为1时查询单聊会话，否则按会话id查询群聊消息
	protected static List<Message> getMessageList2(long threadId, int chatType, long fromRecordId,
			int count, boolean decrement) {
		// A non-positive count means no LIMIT, so a default capacity of 100 is used instead.
		List<Message> result = new ArrayList<Message>(count > 0 ? count : 100);
		long time = System.currentTimeMillis();
		Cursor cursor = null;
		try {
			if (chatType == 1) {
				cursor = buildSingleChatCursor(threadId, fromRecordId, count, decrement);
				fillMessageList2(result, cursor, decrement);
			} else {
				cursor = queryThreadMessagesCursor(threadId, fromRecordId, count, decrement);
				fillGroupMessageList(result, cursor, decrement);
				LogApi.d(TAG, "getMessageList() group result size:" + result.size() + ",threadId:"
						+ threadId + ",useTime:" + (System.currentTimeMillis() - time));
			}
		} catch (Exception e) {
			logger.error("getMessageList() conversationId:" + threadId + ",chatType:" + chatType
					+ ",fromTime:" + fromRecordId + ",limit:" + count, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		logger.debug("getMessageList() conversationId:" + threadId + ",chatType:" + chatType
				+ ",fromTime:" + fromRecordId + ",limit:" + count + ",size:" + result.size()
				+ ",useTime:" + (System.currentTimeMillis() - time));
		return result;
	}

	protected static List<Message> getGroupMessageListExt2(String conversationId,
			long fromRecordId, int count, boolean decrement) {
		List<Message> result = new ArrayList<Message>(count > 0 ? count : 100);
		Cursor cursor = null;
		long time = System.currentTimeMillis();
		try {
			cursor = queryGroupMessagesCursor(conversationId, fromRecordId, count, decrement);
			fillGroupMessageList(result, cursor, decrement);
			LogApi.d(TAG, "getGroupMessageListExt() group result size:" + result.size()
					+ ",useTime:" + (System.currentTimeMillis() - time));
		} catch (Exception e) {
			logger.error("getGroupMessageListExt() ,fromTime:" + fromRecordId + ",limit:" + count,
					e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		logger.debug("getGroupMessageListExt() referredbyUri" + conversationId + ",fromTime:"
				+ fromRecordId + ",limit:" + count + ",size:" + result.size() + ",useTime:"
				+ (System.currentTimeMillis() - time));
		return result;
	}

	// 构建单聊会话
	private static Cursor buildSingleChatCursor(long threadId, long fromRecordId, int count, boolean decrement) {
		StringBuilder selection = new StringBuilder();
		selection.append("type").append("!='").append(3)
				.append("'");
		String order = buildOrderClause(selection, fromRecordId, count, decrement);
		Cursor c = queryChatMessagesCursor(null, threadId, selection.toString(), order);
		return c;
	}

	/**
	 * 构造群聊会话
	 */
	private static Cursor queryThreadMessagesCursor(long threadId, long fromRecordId, int count,
			boolean decrement) {
		StringBuilder selection = new StringBuilder();
		selection.append("thread_id").append("= ?  AND ")
				.append("type")
				.append(" not in(?,?) AND (")
				.append("file_mode").append(" in(?,?,?,?) OR ")
				.append("status").append(" = ?)");
		// Argument order must match the placeholders: thread id, the two excluded types, the four
		// file_mode values, then the status value.
		String[] selectionArgs = new String[] {
				"" + threadId,
				"3",
				"30",
				"0",
				"1",
				"3",
				"2",
				"6",
		};
		String order = buildOrderClause(selection, fromRecordId, count, decrement);
		Cursor c = resolver.query(GroupMessageDao.groupMessageUri, GroupMessageDao.ALL_COLUMNS,
				selection.toString(), selectionArgs, order);
		return c;
	}

	// 构建群聊会话
	private static Cursor queryGroupMessagesCursor(String conversationId, long fromRecordId, int count, boolean decrement) {
		StringBuilder selection = new StringBuilder();
		selection.append("reffered_by_uri").append("= ?  AND ")
				.append("type")
				.append(" not in(?,?) AND (")
				.append("file_mode").append(" in(?,?,?,?) OR ")
				.append("status").append(" = ?)");
		// Same argument layout as queryThreadMessagesCursor, with the conversation id in the first
		// slot.
		String[] selectionArgs = new String[] {
				"" + conversationId,
				"3",
				"30",
				"0",
				"1",
				"3",
				"2",
				"6",
		};
		String order = buildOrderClause(selection, fromRecordId, count, decrement);
		Cursor c = resolver.query(GroupMessageDao.groupMessageUri, GroupMessageDao.ALL_COLUMNS,
				selection.toString(), selectionArgs, order);
		return c;
	}

	// 构建查询语句
	private static String buildOrderClause(StringBuilder selection, long baseId, int count, boolean decrement) {
		if (baseId >= 0) {
			// Example: baseId 500, count 20, decrement false gives "_id<500" and "_id DESC LIMIT
			// 20".
			boolean searchNow = count > 0 ? decrement : true;
			selection.append(" AND ").append("_id")
					.append(searchNow ? ">=" : "<").append(baseId);
		}
		StringBuilder order = new StringBuilder(20);
		order.append("_id").append(decrement ? " ASC" : " DESC");
		if (count > 0) {
			// LIMIT is appended to the sort order string, so the provider must pass sortOrder
			// through into the SQL unchanged.
			order.append(" LIMIT ").append(count);
		}
		return order.toString();
	}
}
