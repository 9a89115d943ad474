/*
 * Keeps one shared queue of video uploads and runs up to a fixed number of them at once on a
 * thread pool. init stores the context, slot count and pool, and loads saved entries from the
 * database into the inherited pending list as paused. checkRun fills free slots with waiting
 * entries by creating tasks. Each task reports progress through an inner listener that forwards to
 * the caller's listener. When a task ends, its finish callback removes it from the running list
 * and calls checkRun again. Add, pause, start and delete change entry states under syncObj, and
 * add, start and delete then refill the slots.
 */
package com.base.upload.media.manager;

import android.content.Context;
import android.util.Log;

import com.base.download.DlDBManager;
import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.listenner.UploadMediaDeleteListenner;
import com.base.upload.media.listenner.UploadMediaFileListenner;
import com.base.upload.media.listenner.UploadVideoTaskOverListenner;
import com.base.upload.media.task.DelUploadMediaTask;
import com.base.upload.media.task.UploadVideoTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * @desc media higher level management classes
 * 
 */
public class UploadVideoManager extends UploadManager {
	/**
	 * Single instance, created on the first call to getUploadVideoManagerIntance.
	 */
	private static UploadVideoManager uploadVideoManager;
	/**
	 * upload video task list
	 */
	private List<UploadVideoTask> uploadVideoTaskList = new ArrayList<UploadVideoTask>();
	/**
	 * TAG for log
	 */
	private static final String TAG = "UploadVideoManager";

	/**
	 * 应用标示
	 */
	private static String APPTAG = "APPTAG";
	/**
	 * objects requiring synchronization
	 */
	private Object syncObj = new Object();

	/**
	 * Active listening media upload status changes
	 */
	private UploadMediaFileListenner videoUplaodListenner;
	/**
	 * Application context
	 */
	private Context context;

	/**
	 * Stop flag kept for callers through isStop and setStop.
	 */
	private boolean isStop;
	/**
	 * Thread pool running the upload tasks
	 */
	private ExecutorService executors = null;
	/**
	 * deleting one or more media
	 */
	private boolean mDeleting = false;

	/**
	 * Single media deletion listener active
	 */
	private UploadMediaDeleteListenner dellistener;
	/**
	 * single instance way to get
	 * 
	 * @return single instance
	 */
	public static UploadVideoManager getUploadVideoManagerIntance() {
		if (uploadVideoManager == null) {
			uploadVideoManager = new UploadVideoManager();
		}
		return uploadVideoManager;
	}

	/**
	 * set the listener media events
	 */
	public void setTaskListenner(UploadMediaFileListenner mTaskListenner) {
		this.videoUplaodListenner = mTaskListenner;
	}

	/**
	 * Get stop flag
	 */
	public boolean isStop() {
		return isStop;
	}

	/**
	 * set stop flag
	 */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	/**
	 * Private so that instances come only from getUploadVideoManagerIntance.
	 */
	private UploadVideoManager() {

	}

	/**
	 * start manager
	 * 
	 * @param context
	 * @param maxRun
	 *            max task running
	 * @param initToUpload
	 *            init uploading
	 * @param onlyWifi
	 *            only wifi work
	 */
	public void init(Context context, int maxRun, boolean initToUpload, boolean onlyWifi, String appTag) {

		// The application context is kept rather than the given one, so the long-lived singleton
		// does not hold on to a shorter-lived context.
		this.context = context.getApplicationContext();
		// The field is static, so the last init call sets it for the whole process.
		UploadVideoManager.APPTAG = appTag;

		// Clamps the slot count to 1..5: 0 and 8 both become 5, while 3 stays 3.
		this.maxRun = maxRun > 5 || maxRun < 1 ? 5 : maxRun;

		this.onlyWifi = onlyWifi;

		// The pool has one thread per slot, so every task checkRun submits can run at once.
		executors = Executors.newFixedThreadPool(this.maxRun);

		// Entries saved earlier are reloaded and each is marked paused, so none starts until
		// startUplaodMedia or addUploadMedia sets it back to waiting.
		List<UploadMediaBean> uploadMedias = DlDBManager.getInstance(context).getVideoUploadBeans();
		Log.i(TAG, "uploadMedias size db: " + uploadMedias.size());
		tempSelectVideo.clear();
		tempSelectVideo.addAll(uploadMedias);
		if (tempSelectVideo.size() > 0) {
			for (UploadMediaBean upMedia : tempSelectVideo) {
				upMedia.setPausing();
			}
		}

		if (initToUpload) {
			checkRun(null);
		}
	}

	/**
	 * check task running
	 * 
	 * @param upBean
	 */
	private void checkRun(UploadMediaBean upBean) {
		// Starts nothing while a delete is in progress or after release has shut the pool down;
		// managerDellistener clears mDeleting and calls this again.
		if (!mDeleting && (executors == null || !executors.isShutdown())) {
			UploadMediaBean getMediaBean;
			List<String> uploadingIds = new ArrayList<String>();
			// Each pass starts at most one task. It stops when the slots are full or no entry
			// qualifies. Example: with maxRun 3, A running and B waiting, the first pass starts B
			// and the second finds nothing and breaks.
			while (uploadVideoTaskList.size() < maxRun) {
				uploadingIds.clear();
				synchronized (syncObj) {
					for (UploadVideoTask task : uploadVideoTaskList) {
						uploadingIds.add(task.upMediaBean.getMediaId());
					}
					getMediaBean = null;
					// The first waiting entry whose id is not already running is chosen; a
					// non-null upBean leaves getMediaBean null, so the loop breaks at once, and
					// every call in this class passes null.
					if (upBean == null && tempSelectVideo.size() > 0) {
						for (UploadMediaBean upMediaBean : tempSelectVideo) {
							if (upMediaBean.isWating() && !uploadingIds.contains(upMediaBean.getMediaId())) {
								getMediaBean = upMediaBean;
								break;
							}
						}
					}
					if (getMediaBean == null)
						break;
					else {
						// The entry is marked uploading before the task is queued, so the next
						// pass no longer sees it as waiting.
						getMediaBean.setUploading();
						DlDBManager.getInstance(context).updateUploadVideoMedia(getMediaBean);
						// Progress goes to uploadManagerListenner, and completion goes to
						// mUploadTaskOverListenner, which frees the slot.
						UploadVideoTask task = new UploadVideoTask(onlyWifi, context, getMediaBean, UPLOAD_IP
							+ "mss/index.php/Multimedia/Vedio/uploadVedio", uploadManagerListenner, mUploadTaskOverListenner);
						uploadVideoTaskList.add(task);// 记录新的上传任务到队列中
						task.executeOnExecutor(executors);
					}
				}
			}
		}
	}

	/**
	 * add upload file
	 * 
	 * @param uploadMedias
	 */
	public void addUploadMedia(List<UploadMediaBean> uploadMedias) {
		List<UploadMediaBean> needUploadMedias = new ArrayList<UploadMediaBean>();
		synchronized (syncObj) {
			// Entries are matched by media id. A known entry that is not uploading is set back to
			// waiting, so re-adding a paused or failed item resumes it without duplicating it.
			for (UploadMediaBean uploadMedia : uploadMedias) {
				boolean isContans = false;
				for (UploadMediaBean uploadingMedia : tempSelectVideo) {
					if (uploadMedia.getMediaId().equals(uploadingMedia.getMediaId())) {
						isContans = true;
						if (!uploadingMedia.isUploading()) {
							uploadingMedia.setWating();
						}
						break;
					}
				}

				if (!isContans) {
					needUploadMedias.add(uploadMedia);
					tempSelectVideo.add(uploadMedia);
				}

			}
			// Only entries new to the pending list are written to the database.
			DlDBManager.getInstance(context).insertUploadVideoMedias(needUploadMedias);
		}
		checkRun(null);
	}

	/**
	 * delete upload file
	 * 
	 * @param mediaIds
	 * @param listener
	 *            call back
	 */
	public void deleteUploadMedia(final List<String> mediaIds, final UploadMediaDeleteListenner listener) {
		// The listener is stored before the argument check, so an empty list still replaces the
		// previous listener while no finish callback follows.
		dellistener = listener;
		if (mediaIds == null || mediaIds.size() == 0) {
			Log.e(TAG, "deleteMedia params error");
			return;
		}
		// Holds checkRun back until DelUploadMediaTask reports through managerDellistener, so an
		// entry being deleted is not restarted in the meantime.
		mDeleting = true;
		List<UploadVideoTask> matchedTasks = new ArrayList<UploadVideoTask>();
		synchronized (syncObj) {
			if (uploadVideoTaskList.size() > 0) {
				for (UploadVideoTask task : uploadVideoTaskList) {
					boolean found = false;
					for (String mediaId : mediaIds) {
						if (task.upMediaBean.getMediaId().equals(mediaId)) {
							matchedTasks.add(task);
							found = true;
							break;
						}
					}
					// The outer loop goes on after a matching task, so every running task whose
					// id is given is deleted.
					if (found) {
						continue;
					}
				}
			}
		}
		if (matchedTasks.size() > 0) {
			// Running tasks are stopped outside the lock, after the matching ones have been
			// collected.
			for (UploadVideoTask tt : matchedTasks) {
				tt.delete();
			}
		}
		DelUploadMediaTask delTask = new DelUploadMediaTask(context, mediaIds, managerDellistener, false);
		// Record removal runs on its own single-thread executor, so it does not wait for a free
		// upload slot.
		delTask.executeOnExecutor(Executors.newSingleThreadExecutor());
	}

	/**
	 * task finish listener
	 */
	public UploadVideoTaskOverListenner mUploadTaskOverListenner = new UploadVideoTaskOverListenner() {

		@Override
		public void uploadTaskOver(UploadVideoTask uploadTask) {
			// The finished task is removed under the lock, then the freed slot is refilled.
			synchronized (syncObj) {
					if (uploadVideoTaskList.contains(uploadTask)) {
						uploadVideoTaskList.remove(uploadTask);
					}
			}
			checkRun(null);
		}
	};

	/**
	 * media deleting listener active
	 */
	private UploadMediaDeleteListenner managerDellistener = new UploadMediaDeleteListenner() {
		@Override
		public void meidaDeleting(UploadMediaBean downloadingBean, long dd, long totalMemory) {

		}

		@Override
		public void meidaDeleteFinish(boolean isSuc) {
			// The caller is notified first, then mDeleting is cleared and the slots that deletion
			// held back are refilled.
			if (dellistener != null) {
				dellistener.meidaDeleteFinish(isSuc);
			}
			mDeleting = false;
			checkRun(null);
		}

	};

	/**
	 * uploading listener activie
	 */
	private UploadMediaFileListenner uploadManagerListenner = new UploadMediaFileListenner() {

		@Override
		public void uploading(UploadMediaBean object) {
			// This callback and the ones after it forward to the listener set by setTaskListenner
			// and are dropped when none is set.
			if (videoUplaodListenner != null)
				videoUplaodListenner.uploading(object);
		}

		@Override
		public void timeOut(UploadMediaBean object) {
			if (videoUplaodListenner != null)
				videoUplaodListenner.timeOut(object);
		}

		@Override
		public void start(UploadMediaBean object) {
			if (videoUplaodListenner != null)
				videoUplaodListenner.start(object);
		}

		@Override
		public void pause(UploadMediaBean object) {
			if (videoUplaodListenner != null)
				videoUplaodListenner.pause(object);

		}

		@Override
		public void uploadFileSuccess(UploadMediaBean uploadBean,boolean isSuc) {
			if (videoUplaodListenner != null)
				videoUplaodListenner.uploadFileSuccess(uploadBean,isSuc);
		}

		@Override
		public void uploadFileSpeed(UploadMediaBean upMediaBean,boolean isSuccess) {
			if (videoUplaodListenner != null)
				videoUplaodListenner.uploadFileSpeed(upMediaBean,isSuccess);
		}

		@Override
		public void uploadFileFail(UploadMediaBean uploadBean,boolean isSuccess) {
			if (videoUplaodListenner != null)
				videoUplaodListenner.uploadFileFail(uploadBean,isSuccess);
		}

		@Override
		public void uploadFileChange(UploadMediaBean object) {
			if (videoUplaodListenner != null)
				videoUplaodListenner.uploadFileChange(object);
		}

		@Override
		public void uploadChange(UploadMediaBean object) {
			if (videoUplaodListenner != null)
				videoUplaodListenner.uploadChange(object);
		}

		@Override
		public void uploadFinish(boolean isSuc) {
			synchronized (syncObj) {
				// Steps i back after each removal so that the entry shifted into slot i is checked
				// too; with finished entries at 0 and 1, i is 0 for both checks and both are
				// removed, from the list and from the database.
				for (int i = 0; i < tempSelectVideo.size(); i++) {
					UploadMediaBean upMediaBean = tempSelectVideo.get(i);
					if (upMediaBean.isFinish()) {
						DlDBManager.getInstance(context).deleteUploadVideoMedia(upMediaBean.getMediaId());
						tempSelectVideo.remove(i);
						i--;
					}
				}
			// The caller's listener runs while syncObj is still held.
			if (videoUplaodListenner != null)
					videoUplaodListenner.uploadFinish(isSuc);
			}

		}
	};

	/**
	 * pause media
	 * 
	 * @param uploadMedias
	 */
	public void pauseUplaodMedia(List<UploadMediaBean> uploadMedias) {
		if (uploadMedias == null || uploadMedias.size() == 0) {
			Log.e(TAG, "pauseMedia params error");
			return;
		}
		List<UploadVideoTask> matchedTasks = new ArrayList<UploadVideoTask>();
		synchronized (syncObj) {
			// Waiting entries become paused under the lock, so checkRun will not start them.
			for (UploadMediaBean upMedia : uploadMedias) {
				if (upMedia.isWating())
					upMedia.setPausing();
			}
		}
		Log.i(TAG, "uploadVideoTaskList size: " + uploadVideoTaskList.size());
		// Running tasks whose id matches a given entry are collected first and handled after the
		// loop.
		if (uploadVideoTaskList.size() > 0) {
			for (UploadVideoTask task : uploadVideoTaskList) {
				boolean found = false;
				Log.i(TAG, "tempSelectVideo size: " + tempSelectVideo.size());
				for (UploadMediaBean upMedia : uploadMedias) {
					Log.i(TAG, "task upMedia ID " + task.upMediaBean.getMediaId() + "temp upMedia ID " + upMedia.getMediaId());
					if (task.upMediaBean.getMediaId().equals(upMedia.getMediaId())) {
						matchedTasks.add(task);
						found = true;
						break;
					}
				}
				// As in delete, every running task that matches is paused.
				if (found) {
					continue;
				}
			}
		}

		if (matchedTasks.size() > 0) {
			for (UploadVideoTask tt : matchedTasks) {
				// Each matched entry is paused with its upload size reset to 0 before its task is
				// told to pause.
				tt.upMediaBean.setPausing();
				tt.upMediaBean.setUploadSize(0L);
				Log.i(TAG, "tt.upMediaBean " + tt.upMediaBean.isPausing());
				tt.pause();
			}
		}
	}

	/**
	 * restart upload task
	 * 
	 * @param uploadMedias
	 */
	public void startUplaodMedia(List<UploadMediaBean> uploadMedias) {
		if (uploadMedias == null || uploadMedias.size() == 0) {
			Log.e(TAG, "startMedia params error");
			return;
		}
		Log.i("DownloadTask", "startMedia UploadMediaBean.size " + uploadMedias.size());
		for (UploadMediaBean upMedia : uploadMedias) {
			// Only paused or failed entries become waiting. The state is set on the given objects,
			// so checkRun starts them only if they are the same instances held in the pending
			// list.
			if (upMedia.isPausing() || upMedia.isError()) {
				upMedia.setWating();
			}
		}
		checkRun(null);
	}

	/**
	 * 释放所有资源
	 */
	public void release() {
		// After shutdown, checkRun starts nothing, while tasks already submitted still run to
		// their end.
		if (executors != null)
			executors.shutdown();
	}
}
