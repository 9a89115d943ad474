/*
 * Keeps one socket connection to a set-top box and drives remote playback over it with hand-built
 * HTTP/1.1 requests. Public calls such as startPlay, pause, seek and sendKeyEvent only append a
 * MsgBean to the shared mList queue. init starts three threads that do the I/O: one reconnects
 * whenever mSocket is null, one sends the head of the queue every 40 ms and adds a heartbeat after
 * 30 idle seconds, and one reads responses and splits them by header and Content-Length. Each
 * response is routed by the SessionId header it carries and handled on the SWToast handler's
 * thread, and destroy stops all loops.
 */
package com.quabera.base.multiscreen;

import android.text.TextUtils;
import android.util.Log;

import com.base.util.SWToast;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.main.ui.MultiScreenConstant;
import com.privenor.niceplay.uhd.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MtHandler {
	private final static String TAG = "MtHandler";
	/**
	 * Single shared instance. getIntance creates it lazily, and destroy sets it back to null so
	 * the next call builds a fresh one.
	 */
	private static MtHandler mMtHandler = null;
	private final static String CMD_ACTION = "/phone/screen";
	private final static String CMD_REMOTE = "/phone/control";

	/**
	 * Checked by every worker loop; destroy sets it false to end them.
	 */
	private boolean mRunning = true;
	/**
	 * Gate for progress replies: processMsg applies SESSIONID_GET responses only while this is
	 * true. mRunnableNeedInfo sets it two seconds after startPlay or seek, and stop clears it.
	 */
	private boolean mNeedInfo = false;
	/**
	 * Guards init so the worker threads start only once per instance.
	 */
	private boolean mInited = false;

	private Socket mSocket = null;
	private String mIp = "";
	private int mSeverPort = 0;

	private String mPhoneId = "";

	private int mCurSecond = 0;
	private int mDurSecond = 0;
	/**
	 * Last known playback state, one of the STATE_ values; it starts as STATE_STARTPLAY.
	 */
	private int mState = 1;

	private MtListener mListener = null;

	private String mHDcontentid = "";
	private String mSDcontentid = "";

	private final static String CMD_TOKEN = "/phone/heart";
	private final static String CMD_INFO_GET = "/phone/screenProgress";

	/**
	 * Outgoing request queue; index 0 is sent next. A synchronized list locks on itself, so
	 * synchronized(mList) blocks share the lock used by add and remove, and callers that queue a
	 * request wait while a connect or send is in progress.
	 */
	private List<MsgBean> mList = Collections.synchronizedList(new ArrayList<MsgBean>());

	/**
	 * Time of the last successful send or heartbeat; the send loop queues a heartbeat once this is
	 * more than 30 seconds old.
	 */
	private long mUtcMsLastCmd = System.currentTimeMillis();
	private long mUtcMsLastInfo = System.currentTimeMillis();

	private final static String HTTP_HEADER_GET = "GET ";
	private final static String HTTP_HEADER_POST = "POST ";
	/**
	 * Appended right after the path, so it ends the request line and starts the fixed headers
	 * shared by every request.
	 */
	private final static String HTTP_HEADER_VERSION = " HTTP/1.1\r\nAccept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, */*\r\nUser-Agent: Android\r\nContent-Type: application/x-www-form-urlencoded";
	private final static String HTTP_HEADER_HOST = "\r\nHost: ";
	private final static String HTTP_HEADER_SESSIONID = "\r\nSessionId: ";
	/**
	 * Last header fields followed by the blank line that ends the header block; any POST body is
	 * appended after it.
	 */
	private final static String HTTP_HEADER_BODY = "\r\nConnection: Keep-Alive\r\nCache-Control: no-cache\r\n\r\n";
	private final static String HTTP_HEADER_LENGTH = "\r\nContent-Length: ";

	public final static int STATE_STARTPLAY = 1;
	public final static int STATE_PAUSE = 2;
	public final static int STATE_RESUME = 3;
	public final static int STATE_SEEK = 4;
	public final static int STATE_STOP = 5;

	/**
	 * Sent as the SessionId header of each request kind; processMsg uses the value found on the
	 * reply to choose which callback runs.
	 */
	private final static int SESSIONID_TOKEN = 1987;
	private final static int SESSIONID_GET = 1988;
	private final static int SESSIONID_STARTPLAY = 1989;
	private final static int SESSIONID_RESUME = 1990;
	private final static int SESSIONID_PAUSE = 1991;
	private final static int SESSIONID_SEEK = 1992;
	private final static int SESSIONID_STOP = 1993;
	private final static int SESSIONID_REMOTE = 1994;

	public static MtHandler getIntance() {
		if (mMtHandler == null)
			mMtHandler = new MtHandler();
		return mMtHandler;
	}

	private MtHandler() {

	}

	/**
	 * Builds the JSON body for a /phone/screen POST from the stored content ids. It returns null
	 * when no SD content id is stored, and sendMsg then sends the POST with no Content-Length and
	 * no body. A negative seekSecond leaves out the time field: pause, resume and stop pass -1,
	 * while seek(90) adds time 90.
	 */
	private String createMutiBody(int state, int seekSecond) {
		String result = null;

		if (!TextUtils.isEmpty(mSDcontentid)) {
			try {
				JSONObject jso = new JSONObject();
				jso.put("phoneid", Parameter.getUser());
				jso.put("HDcontentid", mHDcontentid);
				jso.put("SDcontentid", mSDcontentid);
				jso.put("status", state);
				if (seekSecond >= 0) {
					jso.put("time", seekSecond);
				}
				result = jso.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public int getState() {
		return mState;
	}

	public int getCur() {
		return mCurSecond;
	}

	public int getDur() {
		return mDurSecond;
	}

	public void setDur(int dur) {
		mDurSecond = dur;
	}

	public void setCur(int cur) {
		mCurSecond = cur;
	}

	/**
	 * Until this runs, processMsg ignores progress replies, so for two seconds after startPlay or
	 * seek the stored time and state are not overwritten.
	 */
	private Runnable mRunnableNeedInfo = new Runnable() {

		@Override
		public void run() {
			mNeedInfo = true;
		}

	};

	/**
	 * Returns false and shows an error toast when SDcontentid is empty, queuing nothing. Otherwise
	 * it stores both ids, queues a start command with the optional start time and restarts the
	 * two-second progress delay.
	 */
	public boolean startPlay(String HDcontentid, String SDcontentid, int seekSecond) {
		boolean result = true;
		if (TextUtils.isEmpty(SDcontentid)) {
			result = false;
			SWToast.getToast().toast(R.string.multi_error_not_support, true);
		} else {
			if (HDcontentid == null)
				HDcontentid = "";
			if (SDcontentid == null)
				SDcontentid = "";
			mHDcontentid = HDcontentid;
			mSDcontentid = SDcontentid;

			mState = STATE_STARTPLAY;
			mList.add(new MsgBean(CMD_ACTION, HTTP_HEADER_POST,
					createMutiBody(mState, seekSecond), SESSIONID_STARTPLAY));

			// Removing any pending runnable first means the gate opens two seconds after the
			// latest start or seek, not an earlier one.
			SWToast.getToast().getHandler().removeCallbacks(mRunnableNeedInfo);
			mNeedInfo = false;
			SWToast.getToast().getHandler().postDelayed(mRunnableNeedInfo,
					2000);
		}
		return result;
	}

	/**
	 * jsonkey is sent unchanged as the body of a /phone/control POST.
	 */
	public void sendKeyEvent(String jsonkey) {
		mList.add(new MsgBean(CMD_REMOTE, HTTP_HEADER_POST, jsonkey, SESSIONID_REMOTE));
	}

	public void resume() {
		mState = STATE_RESUME;
		mList.add(new MsgBean(CMD_ACTION, HTTP_HEADER_POST, createMutiBody(
				mState, -1), SESSIONID_RESUME));
	}

	public void pause() {
		mState = STATE_PAUSE;
		mList.add(new MsgBean(CMD_ACTION, HTTP_HEADER_POST, createMutiBody(
				mState, -1), SESSIONID_PAUSE));
	}

	/**
	 * Queues the stop body before clearing the ids, because createMutiBody returns null once
	 * mSDcontentid is empty.
	 */
	public void stop() {
		mState = STATE_STOP;
		mList.add(new MsgBean(CMD_ACTION, HTTP_HEADER_POST, createMutiBody(
				mState, -1), SESSIONID_STOP));

		SWToast.getToast().getHandler().removeCallbacks(mRunnableNeedInfo);
		mNeedInfo = false;

		mHDcontentid = "";
		mSDcontentid = "";
	}

	/**
	 * Sets the current position at once, so getCur reports the target before the box answers.
	 */
	public void seek(int second) {
		mCurSecond = second;
		mState = STATE_SEEK;
		mList.add(new MsgBean(CMD_ACTION, HTTP_HEADER_POST, createMutiBody(
				mState, second), SESSIONID_SEEK));

		SWToast.getToast().getHandler().removeCallbacks(mRunnableNeedInfo);
		mNeedInfo = false;
		SWToast.getToast().getHandler().postDelayed(mRunnableNeedInfo, 2000);
	}

	/**
	 * Heartbeat request: a GET with no body whose reply only refreshes mUtcMsLastCmd.
	 */
	private void token() {
		mList.add(new MsgBean(CMD_TOKEN, HTTP_HEADER_GET, null, SESSIONID_TOKEN));
	}

	public void setNeedInfo(boolean need) {
		mNeedInfo = need;
	}

	/**
	 * Copies the address MultiscreenUtil resolves into mIp and mSeverPort, which createSocket and
	 * the Host header read; init runs it on its own thread.
	 */
	private Runnable mRunnableGetServer = new Runnable() {
		@Override
		public void run() {
			MultiscreenUtil.GetServer(mPhoneId, Parameter.getMultiStbId());
			mIp = MultiscreenUtil.ip;
			mSeverPort = MultiscreenUtil.port;
		}
	};

	/**
	 * Enters multiscreen mode and resolves the server address on every call, but starts the
	 * reconnect, send and receive threads only on the first call for this instance.
	 */
	public void init(final String ip, final int port, final String phoneid) {
		MultiScreenConstant.InMutiMode = true;

		new Thread(mRunnableGetServer).start();

		mPhoneId = phoneid;
		if (!mInited) {
			mInited = true;
			startIM();
			startSend();
			startReceive();
		}
	}

	public void setListener(MtListener listener) {
		mListener = listener;
	}

	/**
	 * Ends the worker loops at their next check of mRunning and clears the singleton, so a later
	 * getIntance returns a new, uninitialised instance.
	 */
	public void destroy() {
		MultiScreenConstant.InMutiMode = false;

		mRunning = false;
		mMtHandler = null;
	}

	/**
	 * Closes any previous socket, then connects to mIp:mSeverPort. On failure it returns false
	 * with mSocket left null, so the reconnect loop tries again on its next pass.
	 */
	private boolean createSocket() {
		boolean result = true;

		try {
			if (mSocket != null) {
				mSocket.close();
				mSocket = null;
			}
			mSocket = new Socket(mIp, mSeverPort);
			mSocket.setOOBInline(true);
			mSocket.setKeepAlive(true);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reconnect loop. It holds the mList lock while connecting, so sendMsg cannot run against a
	 * socket that is being replaced.
	 */
	private void startIM() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (mRunning) {
					if (mSocket == null) {
						synchronized (mList) {
							createSocket();
						}
					} else {
						// The socket is set back to null when a write fails, so this thread only
						// polls while a connection exists.
						sleep(1000);
					}
				}
			}

		}).start();
	}

	private void getInfo() {
		mList.add(0, new MsgBean(CMD_INFO_GET + "?phoneid=" + mPhoneId + "&contentid=" + mSDcontentid,
						HTTP_HEADER_GET, null, SESSIONID_GET));
	}

	/**
	 * Sends at most one queued request per call, the head of mList, built into full HTTP request
	 * text. The head is removed whether the write succeeds or fails, so a failed request is not
	 * retried; on failure the socket is closed and nulled so the reconnect thread opens a new one.
	 * While mSocket is null the queue is left untouched.
	 */
	private void sendMsg() {
		synchronized (mList) {
			if (mList.size() > 0) {
				if (mSocket == null) {
					Log.w(TAG, "sendMsg, socket == null");
				} else {
					MsgBean mb = mList.get(0);

					String content = "";
					if (HTTP_HEADER_GET.equals(mb.method)) {
						content = HTTP_HEADER_GET + mb.path
								+ HTTP_HEADER_VERSION
								+ ((mb.sessionid > 0) ? HTTP_HEADER_SESSIONID + mb.sessionid : "")
								+ HTTP_HEADER_HOST + mIp + ":" + mSeverPort
								+ HTTP_HEADER_BODY;
					} else if (HTTP_HEADER_POST.equals(mb.method)) {
						// Length in bytes as encoded by getBytes(), the same encoding used when
						// the request is written, so it matches what goes on the wire.
						int len = TextUtils.isEmpty(mb.content) ? 0 : mb.content.getBytes().length;
						content = HTTP_HEADER_POST + mb.path
								+ HTTP_HEADER_VERSION
								+ ((mb.sessionid > 0) ? HTTP_HEADER_SESSIONID + mb.sessionid : "")
								+ ((TextUtils.isEmpty(mb.content) ? "" : HTTP_HEADER_LENGTH + len))
								+ HTTP_HEADER_HOST + mIp + ":" + mSeverPort
								+ HTTP_HEADER_BODY
								+ ((TextUtils.isEmpty(mb.content) ? "" : mb.content));
					} else {
						Log.i(TAG, "sendMsg unknown path " + mb.path);
						mList.remove(0);
						return;
					}

					Log.i(TAG, "sendMsg start " + content);
					try {
						OutputStream ots = mSocket.getOutputStream();
						ots.write(content.getBytes());
						ots.flush();

						mList.remove(0);
						mUtcMsLastCmd = System.currentTimeMillis();

						Log.i(TAG, "sendMsg success " + content);
					} catch (Exception e) {
						mList.remove(0);
						try {
							mSocket.close();
						} catch (Exception ce) {
							ce.printStackTrace();
						}
						mSocket = null;
						Log.i(TAG, "sendMsg exception. " + content);
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Send loop: one request per 40 ms tick, so a queue of 10 requests takes about 400 ms to
	 * drain.
	 */
	private void startSend() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (mRunning) {
					if (mNeedInfo) {
					}

					sendMsg();

					// send a heartbeat when nothing was sent for 30 seconds
					if (System.currentTimeMillis() - mUtcMsLastCmd > 30 * 1000) {
						token();
						// Reset right away so the following ticks do not queue more heartbeats
						// before this one is sent.
						mUtcMsLastCmd = System.currentTimeMillis();
					}

					sleep(40);
				}
			}

		}).start();
	}

	/**
	 * Receive loop. Bytes are appended to buffer at pos. Once a header block is found, its status
	 * code, Content-Length and SessionId are kept; once the whole body is buffered, the response
	 * is dispatched and any extra bytes are moved to the front to be parsed as the next response.
	 */
	private void startReceive() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				byte[] blockSeparator = "\r\n\r\n".getBytes();
				byte[] buffer = new byte[1024 * 100];

				int length = 1024;
				while (mRunning) {
					try {
						InputStream inputStream = null;
						boolean has = false;
						try {
							// Throws while mSocket is null, which is treated as not connected:
							// wait 100 ms and check again.
							inputStream = mSocket.getInputStream();
						} catch (Exception e) {
							sleep(100);
							continue;
						}

						// Polling available() keeps the thread from blocking in read while nothing
						// has arrived.
						if (inputStream.available() == 0) {
							sleep(10);
							continue;
						}

						// These are declared on each pass of the outer loop, so after an exception
						// any partly read response is discarded.
						int headLenth = 0;
						int pos = 0;
						int contentLenth = 0;
						int state = 0;
						int sessionid = 0;

						int len = 0;
						while ((len = inputStream.read(buffer, pos, length)) != -1
								&& mRunning) {
							pos += len;
							do {
								has = false;
								if (headLenth == 0) {
									// look for the end of the response header
									for (int i = 0; i < pos; i++) {
										if (buffer[i] == blockSeparator[0]) {
											// The i + 3 < pos test skips a separator cut off at
											// the end of the data read so far; it is found again
											// from index 0 after the next read.
											if (i + 3 < pos
													&& buffer[i + 1] == blockSeparator[1]
													&& buffer[i + 2] == blockSeparator[2]
													&& buffer[i + 3] == blockSeparator[3]) {
												// headLenth counts the separator too: for a
												// separator starting at index 40 it is 44, and the
												// logged text covers bytes 0 to 41.
												headLenth = i + 3 + 1;
												String result = new String(buffer, 0,
														headLenth - 2);
												Log.i(TAG, result);

												String[] params = result.split("\r\n");
												if (params != null && params.length > 0) {
													for (int j = 0; j < params.length; j++) {
														if (params[j]
																.startsWith("HTTP")) {
															// From a status line such as HTTP/1.1 200 OK this
															// yields 200.
															state = Integer
																	.parseInt(params[j]
																			.split(" ")[1]);
															break;
														}
													}
													for (int j = 0; j < params.length; j++) {
														if (params[j]
																.contains("Content-Length")) {
															contentLenth = Integer
																	.parseInt(params[j]
																			.split(": ")[1]);
															// has is set only when a Content-Length line exists;
															// without one, the loop waits for the next read
															// before treating the response as having an empty
															// body.
															has = true;
															break;
														}
													}
													// Reset per header so a response without SessionId
													// gets 0, which matches no case in processMsg.
													sessionid = 0;
													for (int j = 0; j < params.length; j++) {
														if (params[j]
																.contains("SessionId")) {
															sessionid = Integer
																	.parseInt(params[j]
																			.split(": ")[1]);
															break;
														}
													}
												}
												break;
											}
										}
									}
								} else {
									// Example: with headLenth 100 and contentLenth 30, the
									// response is complete once pos reaches 130; if pos is 150,
									// the 20 extra bytes are copied to the front and pos becomes
									// 20.
									if (pos >= headLenth + contentLenth) {
										String msg = "";
										if (contentLenth > 0) {
											msg = new String(buffer,
													headLenth, contentLenth);
										}
										Log.i(TAG, "statusCode = " + state
												+ ", sessionId = " + sessionid
												+ ", msg = " + msg);
										processMsg(msg, sessionid, state);
										int temLen = headLenth + contentLenth;
										pos -= temLen;
										headLenth = 0;
										contentLenth = 0;
										state = 0;
										if (pos > 0) {
											// Loops again without reading, because the leftover
											// bytes may already hold the next full response.
											has = true;
											System.arraycopy(buffer, temLen,
													buffer, 0, pos);
										}
									}
								}
							} while (has);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

		}).start();
	}

	/**
	 * Parses the body on the receive thread, leaving jso null for an empty or invalid body. It
	 * then posts the handling to the SWToast handler, so the listener and the state fields are
	 * updated on that handler's thread.
	 */
	private void processMsg(String jsonmsg, final int sessionid,
			final int statusCode) {
		JSONObject temjso = null;
		if (!TextUtils.isEmpty(jsonmsg)) {
			try {
				temjso = new JSONObject(jsonmsg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		final JSONObject jso = temjso;
		SWToast.getToast().getHandler().post(new Runnable() {

			@Override
			public void run() {
				switch (sessionid) {
				case SESSIONID_TOKEN:
					// A heartbeat reply sets the last-command time to now, so the next heartbeat
					// waits another 30 seconds.
					mUtcMsLastCmd = System.currentTimeMillis();
					break;
				case SESSIONID_GET:
					if (mNeedInfo) {// 可以解析
						if (jso != null) {
							String jsocontentid = jso.optString("contentid");
							if (jsocontentid.equals(mSDcontentid)) {// contentid相同
								mDurSecond = jso.optInt("totalTime");
								mCurSecond = jso.optInt("time");
								int newstate = jso.optInt("status");
								// The listener gets the old state and the new one before mState is
								// overwritten.
								if (mListener != null) {
									mListener.stateChange(mSDcontentid,
											mState, newstate);
									mListener.timeCHanged(mDurSecond,
											mCurSecond);
								}
								mState = newstate;
							}
						} else {
							// A progress reply with no parsable body reports its HTTP status code
							// through infoGetError.
							if (mListener != null)
								mListener.infoGetError(statusCode);
						}
					}
					break;

				// Replies to start commands are not passed to the listener.
				case SESSIONID_STARTPLAY:
					break;
				case SESSIONID_RESUME:
					if (mListener != null)
						mListener.playResponse(statusCode);
					break;
				case SESSIONID_PAUSE:
					if (mListener != null)
						mListener.pauseResponse(statusCode);
					break;
				case SESSIONID_SEEK:
					if (mListener != null)
						mListener.seekResponse(statusCode);
					break;
				case SESSIONID_STOP:
					if (mListener != null)
						mListener.stopResponse(statusCode);
					break;
				}
			}

		});
	}

	/**
	 * One queued request: the path, which may include a query string; a method string equal to
	 * HTTP_HEADER_GET or HTTP_HEADER_POST, including its trailing space; an optional body; and the
	 * SessionId to send.
	 */
	private class MsgBean {
		public int sessionid = 0;
		public String path = null;
		public String method = null;
		public String content = null;

		public MsgBean(String path, String method, String content, int sessionid) {
			this.path = path;
			this.method = method;
			this.content = content;
			this.sessionid = sessionid;
		}
	}
}
