/*
 * Holds static caches of live columns, media per column, the merged media list and program-guide
 * entries per media id. init starts a loader thread that polls ColumnManager.getByPid(1) until it
 * is non-empty, then fetches media for each column and guide entries for each media, retrying null
 * results. Each stage's listener notification is posted through SWToast's handler. After a full
 * pass the thread only refreshes the column list every minute, until exit clears mRunning. A
 * column-sync listener refetches one column's media when its versions differ, and refrush repeats
 * the load once on the caller's thread.
 */
package com.base.player.live;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.base.application.MyApplication;
import com.base.player.liveCut.LiveCutUtil;
import com.base.util.SWToast;
import com.base.util.SharedPreUtils;
import com.google.gson.Gson;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.column.ColumnManager;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.epg.EPGManager;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.sync.OnColumnSyncListener;
import com.jalnotor.sdk.sync.SyncManager;
import com.quabera.data.net.MediaLocationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LiveUtils {

	/**
	 * Replaced as a whole by the loader, the minute poll and refrush, never changed in place;
	 * getColumns hands out shallow clones.
	 */
	private static ArrayList<ColumnBean> mColumns = new ArrayList<ColumnBean>();
	/**
	 * Rebuilt by columnMediaDone by joining the per-column lists in ascending column-id order, so
	 * a media listed under two columns appears twice.
	 */
	private static ArrayList<MediaBean> mMedias = new ArrayList<MediaBean>();
	/**
	 * Keyed by column id; the entry for column 103 holds only the saved-location subset built in
	 * columnMediaDone.
	 */
	private static SparseArray<List<MediaBean>> mMediasByColumnId = new SparseArray<List<MediaBean>>();

	private static HashMap<String, List<EPGBean>> mEpgs = new HashMap<String, List<EPGBean>>();

	/**
	 * Registered listeners; setListener refuses duplicates, so each one is called once per event.
	 */
	private static List<LiveListener> mListener = new ArrayList<>();

	/**
	 * Checked after every blocking fetch so the loaders stop soon after exit clears it.
	 */
	private static boolean mRunning = false;

	private static final Runnable mLoadTask = new Runnable() {

		@Override
		public void run() {
			// First phase: retry the column fetch once per second until it returns at least one
			// column.
			while (mRunning) {
				ArrayList<ColumnBean> listC = ColumnManager.getByPid(1);
				if (listC == null || listC.size() <= 0) {
					sleep(1000);
				} else {
					mColumns = listC;
					if (!mRunning) {
						return;
					}
					SWToast.getToast().getHandler().post(new Runnable() {

						@Override
						public void run() {
							notifyColumnDone();
						}
					});

					for (ColumnBean c : listC) {
						MediaListBean ml;
						// A null media result is retried after 1 s; a non-null result with a null
						// list is stored as an empty list.
						do {
							ml = MediaManager.get(c.getId(), null, null, null, null, null, null, null, null, null,
									"chnlnum", 0, 0, Parameter.getLanguage());
							if (!mRunning) {
								return;
							}
							if (ml == null) {
								sleep(1000);
							} else {
								if (ml.getList() == null) {
									ml.setList(new ArrayList<MediaBean>());
								}
								final int columnId = c.getId();
								// The posted runnable reads mMediasByColumnId when it runs, so it
								// may report a value written by a later fetch.
								columnMediaDone(columnId, ml.getList());
								SWToast.getToast().getHandler().post(new Runnable() {
									@Override
									public void run() {
										notifyColumnMediaDone(columnId, mMediasByColumnId.get(columnId));
										LiveCutUtil.mediasChange(mMedias);
									}
								});
								sleep(500);
							}
						} while (ml == null && mRunning);
					}

					if (mRunning) {
						SWToast.getToast().getHandler().post(new Runnable() {

							@Override
							public void run() {
								notifyAllMediaDone();
							}
						});
						// Walks a copy of the merged list as it stood once every column was
						// loaded.
						List<MediaBean> lm = (List<MediaBean>) mMedias.clone();
						for (MediaBean m : lm) {
							ArrayList<EPGBean> le;
							do {
								le = EPGManager.get(m.getId(), System.currentTimeMillis(), 1,
										Parameter.getLanguage());
								if (!mRunning) {
									return;
								}
								if (le == null) {
									sleep(1000);
								} else {
									final String mediaId = m.getId();
									mEpgs.put(mediaId, le);
									SWToast.getToast().getHandler().post(new Runnable() {
										@Override
										public void run() {
											notifyMediaEpgDone(mediaId, mEpgs.get(mediaId));
										}
									});
									sleep(500);
								}
							} while (le == null && mRunning);
						}

						if (mRunning) {
							SWToast.getToast().getHandler().post(new Runnable() {
								@Override
								public void run() {
									notifyAllEpgDone();
								}
							});
							// Leaves the first loop for the minute-long column poll below; the
							// return that follows is reached only if mRunning was cleared
							// mid-pass.
							break;
						}
					}
					return;
				}
			}

			// Every 60,000 ms replaces mColumns when the fetch is non-empty, but posts no listener
			// notification.
			while (mRunning) {
				sleep(60 * 1000);
				ArrayList<ColumnBean> listC = ColumnManager.getByPid(1);
				if (listC != null && listC.size() > 0) {
					mColumns = listC;

				}
			}
		}
	};

	/**
	 * Until init runs, this thread is never started, so exit sees isAlive false and skips the
	 * interrupt.
	 */
	private static Thread mThread = new Thread(mLoadTask);

	/**
	 * Swallows InterruptedException, so an interrupt from exit only cuts the sleep short; the
	 * caller's next mRunning check ends the loop.
	 */
	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized because the loader thread, sync threads and refrush can all call it at once.
	 * For column 103, if saved ids are [B, A] and the list is [A, B, C], the stored list is [B,
	 * A]. If nothing is saved or the JSON fails to parse, column 103 keeps its earlier entry.
	 */
	private static synchronized void columnMediaDone(int columnid, List<MediaBean> list) {
		MediaLocationBean[] mediaLocationListBean = null;
		String detial = SharedPreUtils.getLastLoctionDetial(MyApplication.mContext, "LASTLOCTIONDETIAL",
				"");
		try {
			if (!TextUtils.isEmpty(detial)) {
				Gson gson = new Gson();
				mediaLocationListBean = gson.fromJson(detial, MediaLocationBean[].class);
			}
		} catch (Exception e) {

		}
		if (columnid == 103) {
			LinkedList<MediaBean> mediaList = new LinkedList<>();
			if (mediaLocationListBean != null) {
				for (int i = 0; i < mediaLocationListBean.length; i++) {
					Log.i("ooo", "---mediaLocationListBean--" + mediaLocationListBean[i].getMediaId());
					MediaLocationBean bean = mediaLocationListBean[i];
					for (int j = 0; j < list.size(); j++) {
						MediaBean mediaBean = list.get(j);
						if (mediaBean.getId().equals(bean.getMediaId())) {
							mediaList.add(mediaBean);
						}
					}
				}
				mMediasByColumnId.put(columnid, mediaList);
			}
		} else {
			mMediasByColumnId.put(columnid, list);
		}
		// A new list is built instead of clearing the old one, so copies already taken and handed
		// out stay unchanged.
		mMedias = new ArrayList<MediaBean>();
		for (int i = 0, size = mMediasByColumnId.size(); i < size; i++) {
			mMedias.addAll(mMediasByColumnId.get(mMediasByColumnId.keyAt(i)));
		}

	}

	private static synchronized void notifyColumnDone() {
		for (LiveListener listener : mListener) {
			listener.columnDone(mColumns);
		}
	}

	private static synchronized void notifyColumnMediaDone(int columnid, List<MediaBean> list) {
		for (LiveListener listener : mListener) {
			listener.columnMediaDone(columnid, list);
		}
	}

	private static synchronized void notifyAllMediaDone() {
		for (LiveListener listener : mListener) {
			listener.allMediaDone(mMedias);
		}

		// Also passes the merged list on to LiveCutUtil after every listener has run.
		LiveCutUtil.mediasChange(mMedias);
	}

	private static synchronized void notifyAllEpgDone() {
		for (LiveListener listener : mListener) {
			listener.allEpgDone();
		}
	}

	private static synchronized void notifyMediaEpgDone(String mediaId, List<EPGBean> list) {
		for (LiveListener listener : mListener) {
			listener.mediaEpgDone(mediaId, list);
		}
	}

	/**
	 * Starts a fresh loader thread when not running, since a Thread cannot be restarted after
	 * exit.
	 */
	public static void init() {
		// Calls made while a loader is running are ignored; the sync listener is registered under
		// the key "LiveUtils".
		if (!mRunning) {
			mRunning = true;
			mThread = new Thread(mLoadTask);
			mThread.start();

			SyncManager.addOnColumnSyncListener("LiveUtils", mOnColumnSyncListener);
		}
	}

	/**
	 * Leaves the sync listener registered; its fetch threads return after their next fetch because
	 * they check mRunning.
	 */
	public static void exit() {
		mRunning = false;
		if (mThread.isAlive()) {
			mThread.interrupt();
		}

		LiveCutUtil.stop();
	}

	public synchronized static void setListener(LiveListener l) {
		if (l != null) {
			if (!mListener.contains(l)) {
				mListener.add(l);
			}
		}
	}

	public synchronized static void removeListener(LiveListener l) {
		if (l != null) {
			if (mListener.contains(l)) {
				mListener.remove(l);
			}
		}
	}

	/**
	 * Returns null for an empty id or a media whose guide has not been fetched yet.
	 */
	public static List<EPGBean> getEPGs(String mediaId) {
		if (TextUtils.isEmpty(mediaId)) {
			return null;
		}
		return mEpgs.get(mediaId);
	}

	/**
	 * The three getters return shallow copies, so callers can reorder them without touching the
	 * caches.
	 */
	public static ArrayList<ColumnBean> getColumns() {
		return (ArrayList<ColumnBean>) mColumns.clone();
	}

	public static ArrayList<MediaBean> getMedias() {
		return (ArrayList<MediaBean>) mMedias.clone();
	}

	public static SparseArray<List<MediaBean>> getMediasWithColumnId() {
		return mMediasByColumnId.clone();
	}

	/**
	 * Picks the first entry in list order whose end is not before the time from
	 * SoapClient.getOcsUtcMs. With entries ending at 100 and 200 and now at 150, it returns the
	 * second; an entry ending exactly at now still counts.
	 */
	public static EPGBean getCurEpgBean(String mediaId) {
		if (mediaId != null) {
			List<EPGBean> list = getEPGs(mediaId);
			if (list != null) {
				long now = SoapClient.getOcsUtcMs();
				for (EPGBean e : list) {
					if (e.getEndUtcMs() >= now) {
						return e;
					}
				}
			}
		}
		return null;
	}

	private static OnColumnSyncListener mOnColumnSyncListener = new OnColumnSyncListener() {

		@Override
		public void onColumnSyncChange(final int columnId, int ocsVer, int cloudVer) {
			// Acts only when the two versions differ, and searches the column list captured at
			// this moment.
			if (ocsVer != cloudVer) {
				final List<ColumnBean> list = mColumns;
				if (list != null && list.size() > 0) {

					new Thread(new Runnable() {

						@Override
						public void run() {
							for (ColumnBean c : list) {
								// Only the first column with a matching id is refetched; the
								// thread then returns.
								if (c != null && c.getId() == columnId) {
									MediaListBean ml;
									do {
										ml = MediaManager.get(c.getId(), null, null, null, null, null, null, null, null,
												null, "chnlnum", 0, 0, Parameter.getLanguage());
										if (!mRunning) {
											return;
										}
										if (ml == null) {
											sleep(1000);
										} else {
											if (ml.getList() == null) {
												ml.setList(new ArrayList<MediaBean>());
											}
											// Updates the caches but posts no notification, so
											// listeners learn of the change only through later
											// events or the getters.
											columnMediaDone(c.getId(), ml.getList());
										}
									} while (ml == null && mRunning);
									return;
								}
							}

						}
					}).start();
				}
			}

		}
	};

	// 刷新
	public static void refrush() {
		// One attempt per fetch with no retries or pauses, no mRunning check, and any exception
		// ends the refresh without a trace.
		try {
			ArrayList<ColumnBean> listC = ColumnManager.getByPid(1);
			if (listC != null && listC.size() > 0) {
				mColumns = listC;
				SWToast.getToast().getHandler().post(new Runnable() {

					@Override
					public void run() {
						notifyColumnDone();
					}
				});

				for (ColumnBean c : listC) {
					MediaListBean ml = MediaManager.get(c.getId(), null, null, null, null, null, null, null, null, null,
							"chnlnum", 0, 0, Parameter.getLanguage());
					// A column whose fetch returns null keeps its earlier entry in
					// mMediasByColumnId.
					if (ml != null) {
						if (ml.getList() == null) {
							ml.setList(new ArrayList<MediaBean>());
						}
						final int columnId = c.getId();
						columnMediaDone(columnId, ml.getList());
						SWToast.getToast().getHandler().post(new Runnable() {
							@Override
							public void run() {
								notifyColumnMediaDone(columnId, mMediasByColumnId.get(columnId));
								LiveCutUtil.mediasChange(mMedias);
							}
						});
					}
				}

				SWToast.getToast().getHandler().post(new Runnable() {

					@Override
					public void run() {
						notifyAllMediaDone();
					}
				});
				List<MediaBean> lm = (List<MediaBean>) mMedias.clone();
				for (MediaBean m : lm) {
					ArrayList<EPGBean> le = EPGManager.get(m.getId(), System.currentTimeMillis(), 1,
							Parameter.getLanguage());
					// Media whose guide fetch fails keep any earlier entries in mEpgs.
					if (le != null) {
						final String mediaId = m.getId();
						mEpgs.put(mediaId, le);
						SWToast.getToast().getHandler().post(new Runnable() {
							@Override
							public void run() {
								notifyMediaEpgDone(mediaId, mEpgs.get(mediaId));
							}
						});
					}
				}

				// Posted even when some guide fetches returned null.
				SWToast.getToast().getHandler().post(new Runnable() {
					@Override
					public void run() {
						notifyAllEpgDone();
					}
				});

			}
		} catch (Exception e) {
		}

	}

}
