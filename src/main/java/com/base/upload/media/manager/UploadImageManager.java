/*
 * Keeps one queue of image uploads, runs at most maxRun UploadImageTask jobs at once and saves
 * queue state through DlDBManager. Media enter through addUploadMedia or are restored in init, and
 * checkRun starts the waiting ones. Each task reports back through uploadManagerListenner, whose
 * events reach the outside listener, and through mUploadTaskOverListenner, which frees the task's
 * slot and calls checkRun again. syncObj guards the running-task list and the inherited
 * tempSelectBitmap queue. init is expected to run first, since it sets the context and creates the
 * pool that tasks run on.
 */
package com.base.upload.media.manager;

import android.content.Context;
import android.util.Log;

import com.base.download.DlDBManager;
import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.listenner.UploadImageTaskOverListenner;
import com.base.upload.media.listenner.UploadMediaDeleteListenner;
import com.base.upload.media.listenner.UploadMediaFileListenner;
import com.base.upload.media.task.DelUploadMediaTask;
import com.base.upload.media.task.UploadImageTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadImageManager extends UploadManager {
    private static final String TAG = "UploadImageManager";

    /**
     * Lazily creates the single instance on the first call; the private constructor keeps other
     * code from making more.
     */
    public static UploadImageManager getUploadImageManagerIntance() {
        if (uploadImageManager == null) {
            uploadImageManager = new UploadImageManager();
        }
        return uploadImageManager;
    }

    private UploadImageManager() {
    }

    private static UploadImageManager uploadImageManager;
    private Context context;
    private static String APPTAG = "APPTAG";
    /**
     * Tasks submitted to the pool and not yet reported over; its size is compared with maxRun to
     * decide whether another upload may start.
     */
    private List<UploadImageTask> uploadImageTaskList = new ArrayList<UploadImageTask>();
    /**
     * Lock for both uploadImageTaskList and the inherited tempSelectBitmap queue.
     */
    private Object syncObj = new Object();
    /**
     * Created by init with maxRun threads; stays null until then.
     */
    private ExecutorService executors = null;
    /**
     * Outside listener that gets every task event forwarded by uploadManagerListenner; while it is
     * null, events are dropped.
     */
    private UploadMediaFileListenner imageUplaodListenner;
    public void setTaskListenner(UploadMediaFileListenner imageUplaodListenner){
        this.imageUplaodListenner = imageUplaodListenner;
    }

    private boolean isStop;

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }

    /**
     * True from deleteUploadMedia until the delete task reports finish; while it is set, checkRun
     * starts nothing.
     */
    private boolean mDeleting = false;

    public void init(Context context, int maxRun, boolean initToUpload, boolean onlyWifi, String appTag) {
        this.context = context.getApplicationContext();
        APPTAG = appTag;
        // Out-of-range values become 5 rather than the nearest bound: 0 gives 5, 8 gives 5, 3
        // stays 3.
        this.maxRun = maxRun > 5 || maxRun < 1 ? 5 : maxRun;
        this.onlyWifi = onlyWifi;
        executors = Executors.newFixedThreadPool(this.maxRun);
        // Restored rows are marked pausing, so they wait for startUplaodMedia or addUploadMedia
        // instead of restarting on their own.
        List<UploadMediaBean> uploadMedias = DlDBManager.getInstance(context).getImageUploadBeans();
        tempSelectBitmap.addAll(uploadMedias);
        if (tempSelectBitmap.size() > 0) {
            for (UploadMediaBean upMedia : tempSelectBitmap) {
                upMedia.setPausing();
            }
        }
        // Since restored entries are pausing, this only starts entries that were already waiting
        // in tempSelectBitmap.
        if (initToUpload)
            checkRun(null);
    }

    /**
     * Runs when a task ends. It drops the task from the running list under the lock, then calls
     * checkRun outside the lock to fill the freed slot with the next waiting media.
     */
    public UploadImageTaskOverListenner mUploadTaskOverListenner = new UploadImageTaskOverListenner() {
        @Override
        public void uploadTaskOver(UploadImageTask uploadTask) {
            synchronized (syncObj) {
                if (uploadImageTaskList.contains(uploadTask))
                    uploadImageTaskList.remove(uploadTask);
            }
            checkRun(null);
        }
    };

    /**
     * Fills free slots. Each pass collects the running media ids, picks the first waiting entry
     * not among them, marks it uploading, saves that state and submits a new UploadImageTask.
     * Example with maxRun 3, one running task and four waiting entries: two passes start two
     * tasks, then the size reaches 3 and the loop ends. Every caller shown passes null; a non-null
     * upBean leaves bean null and ends the loop at once.
     */
    private void checkRun(UploadMediaBean upBean) {
        // Nothing starts during a delete or after release has shut the pool down.
        if (!mDeleting && (executors == null || !executors.isShutdown())) {
            List<String> uploadingIds = new ArrayList<String>();
            Log.i("UploadImageManager", "to CheckRun task " + uploadImageTaskList.size());
            while (uploadImageTaskList.size() < maxRun) {
                // Ids are rebuilt on each pass because the previous pass added a task.
                uploadingIds.clear();
                synchronized (syncObj) {
                    for (UploadImageTask task : uploadImageTaskList) {
                        uploadingIds.add(task.upMediaBean.getMediaId());
                    }
                    UploadMediaBean bean = null;
                    // Pick the first waiting media that is not already being uploaded
                    if (upBean == null && tempSelectBitmap.size() > 0) {
                        for (UploadMediaBean uploadMedia : tempSelectBitmap) {
                            if (uploadMedia.isWating() && !uploadingIds.contains(uploadMedia.getMediaId())) {
                                bean = uploadMedia;
                                break;
                            }
                        }
                    }
                    if (bean != null) {
                        // State is set and written to the database before submission, so the next
                        // pass skips this entry.
                        bean.setUploading();
                        Log.i("UploadImageManager", "setUploading()" + tempSelectBitmap.size());
                        DlDBManager.getInstance(context).updateUploadImageMedia(bean);
                        // The endpoint is the inherited UPLOAD_IP plus a fixed path; the task
                        // sends its events to uploadManagerListenner and its end to
                        // mUploadTaskOverListenner.
                        UploadImageTask task = new UploadImageTask(onlyWifi, context, bean, UploadManager
                                .UPLOAD_IP + "mss/index.php/Multimedia/Pic/uploadPic", uploadManagerListenner,
                                mUploadTaskOverListenner);
                        uploadImageTaskList.add(task);
                        task.executeOnExecutor(executors);
                    } else {
                        // No eligible waiting entry, so the loop stops even if slots are still
                        // free.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Queues media by id. An id already in tempSelectBitmap is not added again; its entry goes
     * back to waiting unless it is uploading right now. New ids are marked waiting, appended and
     * inserted into the database in one batch. A list holding the same new id twice adds it once,
     * because the first copy is already in tempSelectBitmap when the second is checked.
     */
    public void addUploadMedia(List<UploadMediaBean> uploadMedias) {
        List<UploadMediaBean> needUploadMedias = new ArrayList<UploadMediaBean>();
        synchronized (syncObj) {
            for (UploadMediaBean uploadMedia : uploadMedias) {
                boolean isContans = false;
                for (UploadMediaBean uploadingMedia : tempSelectBitmap) {
                    if (uploadMedia.getMediaId().equals(uploadingMedia.getMediaId())) {
                        isContans = true;
                        if (!uploadingMedia.isUploading()) {
                            uploadingMedia.setWating();
                        }
                        break;
                    } else {
                        Log.i("UploadImageManager", "add Media upload State: " + uploadingMedia.getUploadState());
                    }
                }
                if (!isContans) {
                    uploadMedia.setWating();
                    needUploadMedias.add(uploadMedia);
                    tempSelectBitmap.add(uploadMedia);
                }
            }
            Log.i("UploadImageManager", "addUploadMedia size: " + tempSelectBitmap.size());
            DlDBManager.getInstance(context).insertUploadImageMedias(needUploadMedias);
        }
        checkRun(null);
    }

    private UploadMediaDeleteListenner dellistener;

    /**
     * Stops matching running tasks and removes the media through DelUploadMediaTask on its own
     * single-thread executor; the caller's listener is told when that finishes. mDeleting is set
     * first so no new task starts while the delete runs. Null or empty ids are only logged;
     * execution goes on.
     */
    public void deleteUploadMedia(List<String> mediaIds, UploadMediaDeleteListenner listener) {
        dellistener = listener;
        if (mediaIds == null || mediaIds.size() == 0) {
            Log.e("UploadImageManager", "deleteMedia params error");
        }
        mDeleting = true;
        // Matches are collected under the lock and deleted after the lock is released.
        List<UploadImageTask> ll = new ArrayList<UploadImageTask>();
        synchronized (syncObj) {
            if (uploadImageTaskList.size() > 0) {
                for (UploadImageTask task : uploadImageTaskList) {
                    boolean isContains = false;
                    for (String mediaId : mediaIds) {
                        if (task.upMediaBean.getMediaId().equals(mediaId)) {
                            isContains = true;
                            ll.add(task);
                            break;
                        }
                    }
                    // The scan goes on after a matching task, so every running task whose media
                    // id is listed is deleted.
                    if (isContains) {
                        continue;
                    }
                }
            }
        }
        if (ll.size() > 0) {
            for (UploadImageTask tt : ll) {
                tt.delete();
            }
        }
        // Completion goes to managerDellistener, which clears mDeleting and resumes the queue.
        new DelUploadMediaTask(context, mediaIds, managerDellistener, true).executeOnExecutor(Executors
                .newSingleThreadExecutor());
    }

    /**
     * Wraps the caller's delete listener. Progress is not forwarded; finish is passed on, then
     * mDeleting is cleared before checkRun, because checkRun starts nothing while it is set.
     */
    private UploadMediaDeleteListenner managerDellistener = new UploadMediaDeleteListenner() {
        @Override
        public void meidaDeleting(UploadMediaBean uploadBean, long totalSize, long currentSize) {

        }

        @Override
        public void meidaDeleteFinish(boolean isImage) {
            if (dellistener != null) {
                dellistener.meidaDeleteFinish(isImage);
            }
            mDeleting = false;
            checkRun(null);
        }
    };

    /**
     * Pauses by two routes: waiting beans are set to pausing so checkRun skips them, and running
     * tasks whose media id matches are stopped. The first loop changes the passed objects
     * themselves, so it reaches queued entries only when the caller passes the instances held in
     * tempSelectBitmap; the task match goes by id.
     */
    public void pauseUplaodMedia(List<UploadMediaBean> uploadMedias) {
        if (uploadMedias == null || uploadMedias.size() == 0) {
            Log.e("UploadImageManager", "pauseMedia params error");
            return;
        } else {
            List<UploadImageTask> ll = new ArrayList<UploadImageTask>();
            synchronized (syncObj) {
                for (UploadMediaBean upMedia : uploadMedias) {
                    if (upMedia.isWating()) {
                        upMedia.setPausing();
                    }
                }
            }
            if (uploadImageTaskList.size() > 0) {
                for (UploadImageTask task : uploadImageTaskList) {
                    boolean isContains = false;
                    for (UploadMediaBean upMedia : uploadMedias) {
                        if (task.upMediaBean.getMediaId().equals(upMedia.getMediaId())) {
                            isContains = true;
                            ll.add(task);
                            break;
                        }
                    }
                    // As in deleteUploadMedia, every matching running task is paused.
                    if (isContains) {
                        continue;
                    }
                }
            }
            if (ll.size() > 0) {
                for (UploadImageTask tt : ll) {
                    // The task's own bean is updated, and its upload size is reset to 0, as
                    // startUplaodMedia also does.
                    tt.upMediaBean.setPausing();
                    tt.upMediaBean.setUploadSize(0);
                    tt.pause();
                }
            }
        }
    }

    /**
     * Moves paused or failed beans back to waiting with upload size 0, then lets checkRun start as
     * many as free slots allow; beans in other states are left as they are. Like pause, it changes
     * the passed objects directly.
     */
    public void startUplaodMedia(List<UploadMediaBean> uploadMedias) {
        if (uploadMedias == null || uploadMedias.size() == 0) {
            Log.e("UploadImageManager", "startMedia params error");
            return;
        }
        Log.i("UploadImageManager", "startMedia UploadMediaBean.size " + uploadMedias.size());
        for (UploadMediaBean upMedia : uploadMedias) {
            if (upMedia.isPausing() || upMedia.isError()) {
                upMedia.setWating();
                upMedia.setUploadSize(0);
            }
        }
        checkRun(null);
    }

    /**
     * After shutdown, checkRun starts nothing; under ExecutorService rules, tasks already
     * submitted still run.
     */
    public void release() {
        if (executors != null)
            executors.shutdown();
    }

    /**
     * Gets events from every running task and forwards each to imageUplaodListenner when one is
     * set.
     */
    private UploadMediaFileListenner uploadManagerListenner = new UploadMediaFileListenner() {
        @Override
        public void uploading(UploadMediaBean object) {
            if (null != imageUplaodListenner) {
                imageUplaodListenner.uploading(object);
            }
        }

        @Override
        public void uploadFinish(boolean isImage) {
            // Locks syncObj, so it excludes checkRun and addUploadMedia.
            synchronized (syncObj) {
                for (int i = 0; i < tempSelectBitmap.size(); i++) {
                    UploadMediaBean upMediaBean = tempSelectBitmap.get(i);
                    // Finished entries are removed from both the queue and the database.
                    if (upMediaBean.isFinish()) {
                        DlDBManager.getInstance(context).deleteUploadImageMedia(upMediaBean.getMediaId());
                        // Removing at i shifts the next entry into i, so i-- makes the loop check
                        // it. Example: with [A, B] both finished, A is removed at 0, B moves to 0,
                        // i drops to -1, and the increment returns to 0 to remove B.
                        tempSelectBitmap.remove(i);
                        i--;
                    }
                }
                if (null != imageUplaodListenner) {
                    imageUplaodListenner.uploadFinish(isImage);
                }
            }
        }

        @Override
        public void uploadFileSuccess(UploadMediaBean object, boolean isImage) {
            if (null != imageUplaodListenner) {
                imageUplaodListenner.uploadFileSuccess(object, isImage);
            }
        }

        @Override
        public void uploadFileSpeed(UploadMediaBean object, boolean isImage) {
            if (null != imageUplaodListenner) {
                imageUplaodListenner.uploadFileSpeed(object, isImage);
            }
        }

        @Override
        public void uploadFileFail(UploadMediaBean object, boolean isImage) {
            if (null != imageUplaodListenner) {
                imageUplaodListenner.uploadFileFail(object, isImage);
            }
        }

        @Override
        public void uploadFileChange(UploadMediaBean object) {
            if (null != imageUplaodListenner) {
                imageUplaodListenner.uploadFileChange(object);
            }
        }

        @Override
        public void uploadChange(UploadMediaBean object) {
            if (null != imageUplaodListenner) {
                imageUplaodListenner.uploadChange(object);
            }
        }

        @Override
        public void timeOut(UploadMediaBean object) {
            if (null != imageUplaodListenner) {
                imageUplaodListenner.timeOut(object);
            }
        }

        @Override
        public void start(UploadMediaBean object) {
            if (null != imageUplaodListenner) {
                imageUplaodListenner.start(object);
            }
        }

        @Override
        public void pause(UploadMediaBean object) {
            if(null != imageUplaodListenner){
                imageUplaodListenner.pause(object);
            }
        }
    };
}
