/*
 * Keeps an in-memory catalogue of media and their per-URL download beans, and runs at most maxRun
 * DownloadTask instances on a fixed thread pool. init loads the catalogue from DlDBManager, and
 * downloadMedia extends it. Task callbacks come in through mDownLoadListener, which stores the
 * reported bean and passes the event to every registered listener, and through
 * mDownLoadTaskListener, which drops the finished task and calls checkRun to start the next
 * waiting bean. deleteMedia sets mDeleting, so checkRun starts nothing until the background
 * DelTask reports deleteFinish. Shared lists and the map are guarded by syncObj; dlMedias and
 * executors stay null until init, so methods that read them need init first.
 */
package com.base.download;

import android.content.Context;
import android.util.Log;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.quabera.ui.download.DownloadNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
	
	public static final boolean ENCRYPT = true;               //encrypt download file or not
	public static final int ENCRYPT_BYTE_LENGTH = 1024 * 1024;//encrypt head file bytes length

	/**
	 * Upper bound on concurrent tasks. init falls back to it when the requested maxRun is outside
	 * 1..5, so 0 or 8 become 5 and 3 stays 3.
	 */
	private static final int MAX_RUN = 5;
	private static final String TAG = "DownloadManager";
	/**
	 * Static and overwritten by each init call; getAppTag returns it.
	 */
	private static String APPTAG 	= "APPTAG";
	
	/**
	 * Created eagerly; the constructor is private, so this is the only instance.
	 */
	private static DownloadManager instance = new DownloadManager();
	
	private int maxRun 			= MAX_RUN;
	private boolean onlyWifi 	= false;
	
	/**
	 * Tasks handed to the executor. checkRun adds to it and taskOver removes from it, and its size
	 * is compared against maxRun to decide whether another bean may start.
	 */
	private List<DownloadTask> downloadTaskList 					= new ArrayList<DownloadTask>();
	private Object syncObj 											= new Object();
	private List<DownLoadListener> downloadListenerList 			= new ArrayList<DownLoadListener>();
	private Context appContext 										= null;
	private ExecutorService executors 								= null;
	/**
	 * Media in order. When checkRun has no hint bean, it scans this order, so the earliest media
	 * with a waiting bean starts first.
	 */
	private List<DlMedia> dlMedias 									= null;
	/**
	 * Per media id, beans kept in ascending serial order by downloadMedia. repalceDlBeanIndex
	 * swaps entries in place so the cache holds the object a task last reported.
	 */
	private Map<String /*mediaId*/, List<DlBean>> dlBeanMaps 		= new HashMap<String /*mediaId*/, List<DlBean>>();
	private DeleteListener mDeleteListenerOutSide 					= null;
	/**
	 * True from a valid deleteMedia call until deleteFinish; checkRun returns at once while it is
	 * set.
	 */
	private boolean mDeleting 										= false;
	private LocalProxy mLocalProxy 									= null;
	
	/**
	 * Gets progress from DelTask for each deleted bean and removes that bean from the cache. When
	 * the media has no beans left, it removes the media and its map entry, and then passes the
	 * call on to the caller's listener.
	 */
	private DeleteListener mDeleteListener 							= new DeleteListener() {	
		@Override
		public void deleting(DlMedia dlMedia, DlBean dlBean, long current, long total) {
			synchronized (syncObj) {
				boolean exit = false;
				List<DlBean> list = dlBeanMaps.get(dlMedia.id);
				if (null != list && list.size() > 0) {
					// Finds the bean by urlId. If it is absent, index ends equal to size and
					// nothing is removed; with [a,b] and c, index is 2.
					int index = 0;
					for (DlBean ddlb : list) {
						if (ddlb.urlId.equals(dlBean.urlId)) {
							break;
						}
						index ++;
					}
					if (index < list.size()) {
						list.remove(index);
					}
					if (list.size() > 0) {
						exit = true;
						dlBeanMaps.put(dlMedia.id, list);
					}
				}
				//已经没有DlBean了  delete Media
				if (!exit) {
					// Reached both when the last bean was removed and when the map had no list for
					// this media; either way the media leaves dlMedias.
					int index = -1;
					for (int i = 0; i < dlMedias.size(); i++) {
						DlMedia mediaTmp = dlMedias.get(i);
						if (mediaTmp.id.equals(dlMedia.id)) {
							index = i;
							break;
						}
					}
					if (index >= 0) {
						dlMedias.remove(index);
					}
					dlBeanMaps.remove(dlMedia.id);
				}	
			}
			if (null != mDeleteListenerOutSide) {
				mDeleteListenerOutSide.deleting(dlMedia, dlBean, current, total);
			}
		}
		
		@Override
		public void deleteFinish() {
			if (null != mDeleteListenerOutSide) {
				mDeleteListenerOutSide.deleteFinish();
			}
			// Cleared before checkRun, because checkRun would otherwise return at once and waiting
			// beans would stay idle.
			mDeleting = false;
			checkRun(null);
		}
	};
	
	/**
	 * Passed to every DownloadTask. Each callback calls the registered listeners while syncObj is
	 * held; start and downloading first store the reported bean in the cache.
	 */
	private DownLoadListener mDownLoadListener = new DownLoadListener() {
		@Override
		public void timeOut(DlBean dlBean) {
			synchronized (syncObj) {
				for (DownLoadListener dListener : downloadListenerList) {
					dListener.timeOut(dlBean);
				}
			}
		}
		
		@Override
		public void start(DlBean dlBean) {
			repalceDlBeanIndex(dlBean);
			synchronized (syncObj) {
				for (DownLoadListener dListener : downloadListenerList) {
					dListener.start(dlBean);
				}
			}
		}
		
		@Override
		public void pause(DlBean dlBean) {
			synchronized (syncObj) {
				for (DownLoadListener dListener : downloadListenerList) {
					dListener.pause(dlBean);
				}
			}
		}
		
		@Override
		public void finish(DlBean dlBean) {
			synchronized (syncObj) {
				for (DownLoadListener dListener : downloadListenerList) {
					dListener.finish(dlBean);
				}
			}
		}
	
		@Override
		public void downloading(DlBean dlBean) {
			repalceDlBeanIndex(dlBean);
			synchronized (syncObj) {
				for (DownLoadListener dListener : downloadListenerList) {
					dListener.downloading(dlBean);
				}
			}
		}
		
		@Override
		public void errorUrl(DlBean dlBean) {
			synchronized (syncObj) {
				for (DownLoadListener dListener : downloadListenerList) {
					dListener.errorUrl(dlBean);
				}
			}
		}
		
		@Override
		public void errorUnknown(DlBean dlBean) {
			synchronized (syncObj) {
				for (DownLoadListener dListener : downloadListenerList) {
					dListener.errorUnknown(dlBean);
				}
			}
		}
		
		@Override
		public void errorSdcardFull(DlBean dlBean) {
			synchronized (syncObj) {
				for (DownLoadListener dListener : downloadListenerList) {
					dListener.errorSdcardFull(dlBean);
				}
			}
		}
		
		@Override
		public void errorNoSdcard(DlBean dlBean) {
			synchronized (syncObj) {
				for (DownLoadListener dListener : downloadListenerList) {
					dListener.errorNoSdcard(dlBean);
				}
			}
		}
		
		@Override
		public void errorNetWork(DlBean dlBean) {
			synchronized (syncObj) {
				for (DownLoadListener dListener : downloadListenerList) {
					dListener.errorNetWork(dlBean);
				}
			}
		}
		
		@Override
		public void errorFile(DlBean dlBean) {
			synchronized (syncObj) {
				for (DownLoadListener dListener : downloadListenerList) {
					dListener.errorFile(dlBean);
				}
			}
		}
		
		@Override
		public void addDownloads(DlMedia dlMedia, List<UrlBean> urlBeans) {
			synchronized (syncObj) {
				for (DownLoadListener dListener : downloadListenerList) {
					dListener.addDownloads(dlMedia, urlBeans);
				}
			}
		}
		
		@Override
		public void analyze(DlBean dlBean) {
			synchronized (syncObj) {
				for (DownLoadListener dListener : downloadListenerList) {
					dListener.analyze(dlBean);
				}
			}
		}
		
		// Body is empty; deleteMedia calls delDlBean on the registered listeners itself.
		@Override
		public void delDlBean(List<DlBean> dlBean) {
			
		}
	};
	/**
	 * Stores the task's final bean state and removes the task, then passes that bean to checkRun
	 * so a waiting bean of the same media is preferred.
	 */
	public DownLoadTaskListener mDownLoadTaskListener = new DownLoadTaskListener() {
					
		@Override
		public void taskOver(DownloadTask downloadTask) {
			repalceDlBeanIndex(downloadTask.dlBean);
			synchronized (syncObj) {
				if (downloadTaskList.contains(downloadTask)) {
					downloadTaskList.remove(downloadTask);
				}
			}
			checkRun(downloadTask.dlBean);//检查任务
		}
	};
	
	private DownloadManager(){
		
	}

	public static DownloadManager getInstance() {
		return instance;
	}

	public void init(Context appContext, int maxRun, boolean startWating, boolean onlyWifi, String appTag) {
		// Only the application context is kept, not the caller's context.
		this.appContext = appContext.getApplicationContext();
		if(mLocalProxy == null) {
			mLocalProxy = LocalProxy.getInstance();
			mLocalProxy.init(this.appContext);
		}

		APPTAG = appTag;
		new DownloadNotification(appContext);
		// Clamps as described at MAX_RUN, then sizes the thread pool to the result.
		this.maxRun 		= maxRun > MAX_RUN || maxRun < 1 ? MAX_RUN : maxRun;
		this.onlyWifi 		= onlyWifi;
		this.executors 		= Executors.newFixedThreadPool(this.maxRun);
		// The list from the database becomes the live catalogue and is later changed in place.
		this.dlMedias 		= DlDBManager.getInstance(this.appContext).getDlMedias();
		
		if (dlMedias.size() > 0) {
			for (DlMedia dlm : dlMedias) {
				List<DlBean> dList = DlDBManager.getInstance(this.appContext).getDlBeans(dlm);
				for (DlBean dlb : dList) {
					// Beans left waiting from a previous run are paused unless startWating is set,
					// in which case checkRun resumes them; otherwise only an explicit start does.
					if (!startWating && dlb.isWating()) {
						dlb.setPausing();
					}
				}
				dlBeanMaps.put(dlm.id, dList);
			}
		}
		// Fills free slots with the loaded waiting beans, up to maxRun.
		if (startWating) {
			checkRun(null);
		}
	}
	
	public void release() {
		if (null != executors) {
			// shutdown stops new submissions; tasks already running keep going.
			executors.shutdown();
		}
		if (mLocalProxy != null) {
			mLocalProxy.destroy();
		}
	}
	
	/**
	 * Returns the cached list object itself when present, so changes made by the caller reach the
	 * cache. Null media or an unknown id gives a new empty list.
	 */
	public List<DlBean> getDlBeans(DlMedia dlMedia) {
		synchronized (syncObj) {
			if (null == dlMedia) {
				return new ArrayList<DlBean>();
			}
			List<DlBean> dlbeans =  dlBeanMaps.get(dlMedia.id);
			if (null == dlbeans) {
				dlbeans = new ArrayList<DlBean>();
			}
			return dlbeans;
		}
	}
	
	/**
	 * Builds a new list holding only the beans whose isFinish is true.
	 */
	public List<DlBean> getDlBeansFinished(DlMedia dlMedia) {
		List<DlBean> list = getDlBeans(dlMedia);
		List<DlBean> ll = new ArrayList<DlBean>();
		if (list.size() > 0) {
			for (DlBean dlb : list) {
				if (dlb.isFinish()) {
					ll.add(dlb);
				}
			}
		}
		return ll;
	}
	
	public List<DlBean> getDlBeansUnFinished(DlMedia dlMedia) {
		List<DlBean> list = getDlBeans(dlMedia);
		List<DlBean> ll = new ArrayList<DlBean>();
		if (list.size() > 0) {
			for (DlBean dlb : list) {
				if (!dlb.isFinish()) {
					ll.add(dlb);
				}
			}
		}
		return ll;
	}
	
	/**
	 * Shallow copy taken under the lock, so callers can iterate without holding syncObj.
	 */
	public List<DlMedia> getDlMedias() {
		synchronized (syncObj) {
			List<DlMedia> ll = new ArrayList<DlMedia>();
			if (dlMedias.size() > 0) {
				for (DlMedia dlm : dlMedias) {
					ll.add(dlm);
				}
			}
			return ll;
		}
	}
	
	/**
	 * A media counts as soon as one bean is finished. Beans [finished, waiting] put the same media
	 * in both this list and the unfinished one.
	 */
	public List<DlMedia> getDlMediasFinished() {
		List<DlMedia> ret = new ArrayList<DlMedia>();
		List<DlMedia> medias = getDlMedias();
		if ((null != medias) && (medias.size() > 0)) {
			for (DlMedia dlMedia : medias) {
				List<DlBean> dlbeans = getDlBeansFinished(dlMedia);
				if (dlbeans.size() > 0) {
					ret.add(dlMedia);
				}
			}
		}
		return ret;
	}
	
	public List<DlMedia> getDlMediasUnFinished() {
		List<DlMedia> ret = new ArrayList<DlMedia>();
		List<DlMedia> medias = getDlMedias();
		if ((null != medias) && (medias.size() > 0)) {
			for (DlMedia dlMedia : medias) {
				List<DlBean> dlbeans = getDlBeansUnFinished(dlMedia);
				if (dlbeans.size() > 0) {
					ret.add(dlMedia);
				}
			}
		}
		return ret;
	}

	/**
	 * Writes to the database first, merges into the cache under the lock, tries to start beans,
	 * and then notifies listeners.
	 */
	public void downloadMedia(MediaBean mediaBean, List<UrlBean> urlBeans) {
		DlDBManager.getInstance(appContext).insertMedia(mediaBean, urlBeans);
		synchronized (syncObj) {
			boolean mediaExitFlag = false;//media存在标记
			for (DlMedia dlMedia : dlMedias) {
				if (dlMedia.id.equals(mediaBean.getId())) {
					mediaExitFlag = true;
					break;
				}
			}
			// Media identity is the id, so a repeat call never adds a second entry.
			if (!mediaExitFlag) {
				dlMedias.add(new DlMedia(mediaBean));
			}
			List<DlBean> list = new ArrayList<DlBean>();
			// Reuses the cached list so new beans merge with the existing ones.
			if (dlBeanMaps.containsKey(mediaBean.getId())) {
				list = dlBeanMaps.get(mediaBean.getId());
			}
			for (UrlBean url : urlBeans) {
				boolean dlbExit = false;               //urlBean存在标记
				DlBean dl = new DlBean(mediaBean, url);
				int index = list.size();
				// Finds the insert position and detects duplicates by serial. index ends at the
				// first element with a larger serial, so with serials [1,3,5] and a new 4 index
				// becomes 2 and the list reads [1,3,4,5]; with no larger serial index stays at
				// the end and the bean goes last.
				for (int i = 0; i < list.size(); i++) {
					DlBean dlb = list.get(i);
					if (dl.serial < dlb.serial && index == list.size()) {
						index = i;//插入到合适的位置
					}
					if (dl.serial == dlb.serial) {
						dlbExit = true;
						break;
					}
				}
				// A duplicate serial keeps the existing bean and its state; the new bean is
				// dropped.
				if (dlbExit) {
					continue;
				}
				list.add(index, dl);
			}
			dlBeanMaps.put(mediaBean.getId(), list);
		}
		checkRun(null);                            //尝试启动下载
		// Listeners get every urlBean passed in, including those skipped as duplicates.
		mDownLoadListener.addDownloads(new DlMedia(mediaBean), urlBeans);
	}

	public void deleteMedia(List<DlMedia> dlMedias, Map<String, List<DlBean>> dlBeans,
			DeleteListener listener) {

		// Stored before validation, so even rejected parameters lead to deleteFinish on this
		// listener.
		mDeleteListenerOutSide = listener;
		// Requires non-empty media and exactly one map entry per media.
		if (null == dlMedias || dlMedias.size() == 0
				|| null == dlBeans || dlBeans.size() != dlMedias.size()) {
			Log.e(TAG, "deleteMedia params error");
			if (null != mDeleteListenerOutSide) {
				mDeleteListenerOutSide.deleteFinish();
			}
			return;
		}
		mDeleting = true;

		// Matching tasks are collected under the lock but deleted after it is released; a task
		// matches when its urlId appears among the beans of any listed media.
		List<DownloadTask> ll = new ArrayList<DownloadTask>();
		synchronized (syncObj) {
			if (downloadTaskList.size() > 0) {
				//中断下载
				for (DownloadTask task : downloadTaskList) {
					boolean findFlag = false;
					for (DlMedia dlMedia : dlMedias) {
						List<DlBean> dlbs = dlBeans.get(dlMedia.id);
						if (null == dlbs || dlbs.size() <= 0) {
							continue;
						}
						for (DlBean dlb : dlbs) {
							if (task.dlBean.urlId.equals(dlb.urlId)) {
								findFlag = true;
								ll.add(task);
								break;
							}
						}
						if (findFlag) {
							break;
						}
					}
				}
			}
		}

		if (ll.size() > 0) {
			for (DownloadTask tt : ll) {
				tt.delete();
			}
		}

		// Gathers every bean being deleted, so listeners are told once with the whole list.
		List<DlBean> delDlbeans = new ArrayList<DlBean>();
		for (DlMedia dlMedia : dlMedias) {
			List<DlBean> dlbs = dlBeans.get(dlMedia.id);
			delDlbeans.addAll(dlbs);
		}
		//通知前端删除DlBean
		synchronized (syncObj) {
			for (DownLoadListener dListener : downloadListenerList) {
				dListener.delDlBean(delDlbeans);
			}
		}

		//在单独线程中执行删除
		DelTask task = new DelTask(appContext, dlMedias, dlBeans, mDeleteListener);
		// DelTask runs on its own single-thread executor, and its progress flows into
		// mDeleteListener.
		task.executeOnExecutor(Executors.newSingleThreadExecutor());
	}
	
	/**
	 * Same parameter rule as deleteMedia, but no listener is told on failure.
	 */
	public void pauseMedia(List<DlMedia> dlMedias, Map<String, List<DlBean>> dlBeans) {
		if (null == dlMedias || dlMedias.size() == 0
				|| null == dlBeans || dlBeans.size() != dlMedias.size()) {
			Log.e(TAG, "pauseMedia params error");
			return;
		}
		List<DownloadTask> ll = new ArrayList<DownloadTask>();
		synchronized (syncObj) {
			for (DlMedia dlMedia : dlMedias) {
				List<DlBean> dlbs = dlBeans.get(dlMedia.id);
				if (null == dlbs || dlbs.size() <= 0) {
					continue;
				}
				for (DlBean dlb : dlbs) {
					// Only waiting beans are switched here; running beans are paused through their
					// task below.
					if (dlb.isWating()) {
						dlb.setPausing();
					}
					repalceDlBeanIndex(dlb);
				}
			}
			if (downloadTaskList.size() > 0) {
				for (DownloadTask task : downloadTaskList) {
					boolean findFlag = false;
					for (DlMedia dlMedia : dlMedias) {
						List<DlBean> dlbs = dlBeans.get(dlMedia.id);
						if (null == dlbs || dlbs.size() <= 0) {
							continue;
						}
						for (DlBean dlb : dlbs) {
							if (task.dlBean.urlId.equals(dlb.urlId)) {
								findFlag = true;
								ll.add(task);
								break;
							}
						}
						if (findFlag) {
							break;
						}
					}
				}
			}
		}
		// pause is called outside the lock, after each task's bean has been set to pausing and
		// stored.
		if (ll.size() > 0) {
			for (DownloadTask tt : ll) {
				tt.dlBean.setPausing();
				repalceDlBeanIndex(tt.dlBean);
				tt.pause();
			}
		}
	}
	
	/**
	 * Paused or failed beans become waiting and are stored in the cache; checkRun then starts as
	 * many as free slots allow and writes the new state to the database.
	 */
	public void startMedia(List<DlMedia> dlMedias, Map<String, List<DlBean>> dlBeans) {
		if (null == dlMedias || dlMedias.size() == 0
				|| null == dlBeans || dlBeans.size() != dlMedias.size()) {
			Log.e(TAG, "startMedia params error");
			return;
		}
		Log.i("DownloadTask", "startMedia dlMedias.size " + dlMedias.size());
		for (DlMedia dlMedia : dlMedias) {
			List<DlBean> dlbs = dlBeans.get(dlMedia.id);
			if (null == dlbs || dlbs.size() <= 0) {
				continue;
			}
			for (DlBean dlb : dlbs) {
				if (dlb.isPausing() || dlb.isError()) {
					Log.i("DownloadTask", "dlb.isPausing() " + dlb.isPausing() + " dlb.isError(): " + dlb.isError());
					dlb.setWating();
				}
				repalceDlBeanIndex(dlb);
			}
		}
		checkRun(null);
	}
	
	/**
	 * Swaps the cached entry that has the same urlId within the bean's media list. If none
	 * matches, index equals size and the list is left as it was.
	 */
	private void repalceDlBeanIndex(DlBean dlBean) {
		synchronized (syncObj) {
			List<DlBean> list = dlBeanMaps.get(dlBean.mediaId);
			if (null == list || list.size() <= 0) {
				return;
			}
			int index = 0;
			for (DlBean dlb : list) {
				if (dlb.urlId.equals(dlBean.urlId)) {
					break;
				}
				index ++;
			}
			if (index < list.size()) {
				list.set(index, dlBean);
			}
			dlBeanMaps.put(dlBean.mediaId, list);
		}
	}
	
	/**
	 * Null and duplicate listeners are ignored.
	 */
	public void addListener(DownLoadListener delListener) {
		synchronized (syncObj) {
			if (null != delListener && !downloadListenerList.contains(delListener)) {
				downloadListenerList.add(delListener);
			}
		}
	}
	
	public void removeListener(DownLoadListener delListener) {
		synchronized (syncObj) {
			if (null != delListener && downloadListenerList.contains(delListener)) {
				downloadListenerList.remove(delListener);
			}
		}
	}
	
	/**
	 * Each pass, under the lock, records the urlIds now running and picks the first waiting bean
	 * not among them. It looks first in the hint bean's media and then in dlMedias order, marks
	 * the bean downloading, saves it and submits a task. With maxRun 3, one task running and two
	 * waiting beans, two passes start both and the loop ends at size 3.
	 */
	private void checkRun(DlBean dlBean) {
		if (mDeleting) {
			return;
		}
		List<String> downings = new ArrayList<String>();
		while (downloadTaskList.size() < maxRun) {
			downings.clear();
			synchronized (syncObj) {
				for (DownloadTask downloadTask : downloadTaskList) {
					downings.add(downloadTask.dlBean.urlId);
				}
				
				DlBean needStartBean = null;
				if (null != dlBean) {
					List<DlBean> ll = dlBeanMaps.get(dlBean.mediaId);
					if (null != ll && ll.size() > 0) {
						for (DlBean dlb : ll) {
							if (dlb.isWating() && !downings.contains(dlb.urlId)) {
								needStartBean = dlb;
								break;
							}
						}
					}
				}
				

				if (null == needStartBean && dlMedias.size() > 0) {
					for (DlMedia dlMedia : dlMedias) {
						List<DlBean> ll = dlBeanMaps.get(dlMedia.id);
						if (null != ll && ll.size() > 0) {
							for (DlBean dlb : ll) {
								if (dlb.isWating() && !downings.contains(dlb.urlId)) {
									needStartBean = dlb;
									break;
								}
							}
						}
						if (null != needStartBean) {
							break;
						}
					}
				}
				if (null != needStartBean) {
					needStartBean.setDownloading();
					DlDBManager.getInstance(appContext).updateDlBean(needStartBean);//更新DlBean状态
					DownloadTask task = new DownloadTask(onlyWifi, appContext, needStartBean, mDownLoadListener, mDownLoadTaskListener);
					downloadTaskList.add(task);
					// RejectedExecutionException, thrown for example after release shut the pool
					// down, is caught here and ignored.
					try {
						task.executeOnExecutor(executors);
					}catch (Exception e){
						//rejected
					}
				}else{
					// No waiting bean is left, so the loop stops even with free slots.
					break;//这里不需要while了，因为没有新的任务了
				}
			}
		}
	}
	
	/**
	 * Returns the tag from the last init, or "APPTAG" before any init.
	 */
	public static String getAppTag() {
		return APPTAG;
	}
	
	/**
	 * Null until the first init creates the proxy.
	 */
	public LocalProxy getLocalProxy() {
		return mLocalProxy;
	}
}
