/*
 * Downloads one DlBean over HTTP on an AsyncTask background thread and can resume a partial
 * download. The data goes into a temporary file, which is renamed to the finished path once
 * complete, and then the task waits for a local proxy to analyze the file. doInBackground reports
 * each stage by publishing an integer code, and onProgressUpdate turns that code on the UI thread
 * into a DlBean state change and a DownLoadListener call. pause() and delete() only set flags read
 * by isCancel(), which the polling loops check in order to stop. For encrypted beans, cutLength()
 * random bytes come before the payload in the file, so every on-disk length is offset by that
 * amount.
 */
package com.base.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.base.application.MyApplication;
import com.jalnotor.sdk.soap.SoapClientJustLogin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Random;

/**
 * No parameters or result are used; each progress publication carries a status code in its first
 * value.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Void> {

	private static final String TAG = "DownloadTask";

	public DlBean dlBean = null;
	public Context appContext = null;
	public DownLoadListener downloadListener;
	public DownLoadTaskListener downLoadTaskListener;
	private String url = null;
	private boolean onlyWifi = false;

	/**
	 * pause() and delete() set these, and nothing in this class clears them; either one makes
	 * isCancel() true.
	 */
	private boolean paused = false;
	/**
	 * The analyze listener sets this to true; finish2Analyze resets it to false before each
	 * analysis.
	 */
	private boolean analyzed = false;
	private boolean deleted = false;
	/**
	 * Set in onPostExecute under mSyncObj, and pause() reads it under the same lock to decide who
	 * reports the pause.
	 */
	private boolean taskOver = false;
	private Object  mSyncObj=new Object();
	public DownloadTask(boolean onlyWifi, Context context, DlBean dlBean, DownLoadListener downloadListener, DownLoadTaskListener downLoadTaskListener) {
		this.onlyWifi = onlyWifi;
		// Only the application context is kept, so the task does not hold on to the caller's
		// context.
		this.appContext = context.getApplicationContext();
		this.dlBean = dlBean;
		this.downloadListener = downloadListener;
		this.downLoadTaskListener = downLoadTaskListener;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Paired with the lock in pause(). Either pause() sets paused before this block runs and
		// the pause is reported here, or pause() finds taskOver already set and reports it itself.
		synchronized (mSyncObj) {
			if (isCancel()) {
				dlBean.speedBytes = 0l;
				if (downloadListener != null && paused) {
					// A bean that is waiting keeps that state instead of being marked paused.
					if (!dlBean.isWating()) {
						dlBean.setPausing();
					}
					DlDBManager.getInstance(appContext).updateDlBean(dlBean);
					downloadListener.pause(dlBean);
				}
			}
			taskOver = true;
		}
		super.onPostExecute(result);
		// Runs outside the lock and whatever the reason the task ended, including finish, error or
		// delete.
		if (downLoadTaskListener != null) {
			dlBean.speedBytes = 0l;
			downLoadTaskListener.taskOver(this);
		}
	}

	/**
	 * The stage codes (-102 to -104), the error codes (-1 to -7) and the progress code 9999 are
	 * all distinct, so the switch in onProgressUpdate can tell them apart.
	 */
	private static final int DOWN_START = -102;
	private static final int DOWN_FINISH = -103;
	private static final int DOWN_ANALYZE = -104;
	private static final int ERROR_URL = -1;
	private static final int ERROR_TIMEOUT = -2;
	private static final int ERROR_NO_SDCARD = -3;
	private static final int ERROR_SDCARD_FULL = -4;
	private static final int ERROR_FILE = -5;
	private static final int ERROR_NETWORK = -6;
	private static final int ERROR_UNKNOWN = -7;
	private static final int UPDATE_PROGRESS = 9999;

	/**
	 * Used as the read buffer size and also as the amount of existing data discarded and fetched
	 * again on resume.
	 */
	private static final int MAX_BYTES = 10240;

	@SuppressLint("DefaultLocale")
	@Override
	protected Void doInBackground(Void... params) {
		if (isCancel()) {
			return null;
		}
		if (dlBean != null) {
			dlBean.speedBytes = 0l;
			publishProgress(DOWN_START);
			// A finished bean whose file still exists reports start and then finish without
			// touching the network.
			if (dlBean.isFinish() && new File(dlBean.savePath).exists()) {
				publishProgress(DOWN_FINISH);
				return null;
			}
		} else {
			publishProgress(ERROR_UNKNOWN);
			return null;
		}
		File fFinished;
		File fTmp ;
		// Whichever name savePath takes here, both fFinished and fTmp end up set.
		if(DownUtil.isFileExist(dlBean,false)){
			Log.i(TAG,"isFileExist 1");
			dlBean.savePath = DownUtil.getSavePathByCur(dlBean, false);
			Log.i(TAG,"1dlBean.savePath "+dlBean.savePath);
			fFinished = new File(dlBean.savePath);
			fTmp = new File(DownUtil.getSavePathByCur(dlBean, true));
			Log.i(TAG,"1fTmp.savePath "+fTmp.getAbsolutePath());
		}else{
			dlBean.savePath = DownUtil.getSavePathByCur(dlBean, true);
			Log.i(TAG,"2dlBean.savePath "+dlBean.savePath);
			fTmp = new File(dlBean.savePath);
			fFinished = new File(DownUtil.getSavePathByCur(dlBean, false));
			Log.i(TAG,"2fTmp.savePath "+fTmp.getAbsolutePath());
		}
		if (fFinished.exists()) {
			// Example: with 512 bytes of padding, a 10,752-byte file gives downBytes 10,240; if
			// totalBytes is also 10,240 the download is skipped and only analysis runs.
			dlBean.downBytes = fFinished.length() - cutLength();
			Log.i(TAG,"3dlBean.downBytes "+dlBean.downBytes);
			Log.i(TAG,"fFinished.length() "+fFinished.length());
			Log.i(TAG,"cutLength "+cutLength());
			Log.i(TAG,"dlBean.totalBytes "+dlBean.totalBytes);
			if (dlBean.downBytes == dlBean.totalBytes) {
				dlBean.savePath = fFinished.getAbsolutePath();
				Log.i(TAG,"start finish2Analyze");
				finish2Analyze();
				Log.i(TAG,"end finish2Analyze");
				// If a pause or delete cuts the analysis short, analyzed stays false and nothing
				// more is published here.
				if (analyzed) {
					dlBean.setFinish();
					DlDBManager.getInstance(appContext).updateDlBean(dlBean);
					publishProgress(DOWN_FINISH);
				}
				return null;
			}
		}
		// With no recorded progress, any leftover temp file is discarded so the download starts
		// clean.
		if (dlBean.downBytes == 0 && dlBean.totalBytes == 0) {
			if (fTmp.exists()) {
				fTmp.delete();
			}
		}

		InputStream input = null;

		RandomAccessFile file = null;
		try {
			// wait until a recent login before requesting the download url
			while (true) {
				if (isCancel()) {
					return null;
				}
				// A login time of 1000 ms or less counts as no login. The last login must be under
				// 60 s old, and the loop polls every 10 ms until that holds or the task is
				// cancelled.
				if (SoapClientJustLogin.getLoginSuccessTimeUtcMs() > 1000 && System.currentTimeMillis() - SoapClientJustLogin.getLoginSuccessTimeUtcMs() < 60 * 1000) {
					url = DownUtil.getDownLoadUrl(dlBean);
					break;
				}
				try {
					Thread.sleep(10l);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (isCancel()) {
				return null;
			}

			URL urlObj = null;

			Log.i(TAG, "strat url = " + url);
			urlObj = new URL(url);

			HttpURLConnection httpConnection = (HttpURLConnection) urlObj.openConnection();

			// A read that stalls past 30 s raises SocketTimeoutException, which is reported as
			// ERROR_TIMEOUT.
			httpConnection.setConnectTimeout(60000);
			httpConnection.setReadTimeout(30000);
			httpConnection.setDoInput(true);
			httpConnection.setUseCaches(false);
			httpConnection.setRequestProperty("Connection", "Keep-Alive");// 使用长连接

				// Resume point: the last MAX_BYTES of kept payload are dropped and requested
				// again. Example: 512 bytes of padding and a 50,688-byte temp file leave 50,176
				// payload bytes, so downBytes becomes 39,936. Less than 10,240 payload bytes means
				// the file is deleted and the download restarts from zero.
				if (fTmp.exists()) {
					if (fTmp.length() - cutLength() > 0) {
						if (fTmp.length() - cutLength() >= MAX_BYTES) {
							dlBean.downBytes = fTmp.length() - cutLength() - MAX_BYTES;
						} else {
							dlBean.downBytes = 0;
							fTmp.delete();
						}
					} else {
						dlBean.downBytes = 0;
						fTmp.delete();
					}
				} else {
					dlBean.downBytes = 0;
				}

			if (dlBean.downBytes > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes=" + dlBean.downBytes + "-");
			}

			httpConnection.connect();
			int res = httpConnection.getResponseCode();

			// Any status outside 200–399 is reported as a URL error.
			if ((res >= 400) || (res < 200)) {
				Log.e(TAG, "error, getResponseCode = " + httpConnection.getResponseCode());
				publishProgress(ERROR_URL);
				return null;
			}

			// If the server ignored the range and did not answer 206, the download starts over.
			// Deleting the file makes the branch below recreate it with fresh padding.
			if (dlBean.downBytes > 0 && res != HttpURLConnection.HTTP_PARTIAL) {
				dlBean.downBytes = 0;
				fTmp.delete();
			}

			try {
				input = httpConnection.getInputStream();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "error, no InputStream could be created");
				publishProgress(ERROR_URL);
				return null;
			}

			// The Content-Length header counts only the bytes still to come when a range was
			// requested, so the bytes already held are added back. When the length is unknown,
			// totalBytes is set from the bytes read once the stream ends.
			long contentLength = -1;
			try {
				contentLength = Long.parseLong(httpConnection.getHeaderField("Content-Length"));
			} catch (Exception e) {
			}
			boolean lengthKnown = contentLength >= 0;
			dlBean.totalBytes = contentLength + dlBean.downBytes;
			Log.i(TAG, "dlBean.downBytes : " + dlBean.downBytes);
			Log.i(TAG, "dlBean.totalBytes : " + dlBean.totalBytes);
			// When Content-Length is missing, totalBytes is downBytes - 1 at this point, and it is
			// corrected after the stream ends.
			DlDBManager.getInstance(appContext).updateDlBean(dlBean);

			// 开始准备读取网络文件
			if (!fTmp.getParentFile().exists()) {
				fTmp.getParentFile().mkdirs();
			}

			// A failed mkdirs is reported as missing storage.
			if (!fTmp.getParentFile().exists()) {
				publishProgress(ERROR_NO_SDCARD);
				return null;
			}

			if (!fTmp.exists()) {
				fTmp.createNewFile();
				file = new RandomAccessFile(fTmp, "rw");

				// The padding is written first in 1024-byte pages, so the payload starts at offset
				// cutLength(). Example: 2,500 bytes are written as pages of 1,024, 1,024 and 452.
				int encryptLength = cutLength();
				if (encryptLength > 0) {
					int length = encryptLength;
					int writeIndex = 0;
					int pageSize = 1024;
					byte[] bb = new byte[pageSize];
					Random random = new Random();
					while (writeIndex < length) {
						int size = Math.min(pageSize, length - writeIndex);
						for (int index = 0; index < size; index++) {
							// nextInt(0xFF) yields values from 0 to 254.
							bb[index] = (byte) random.nextInt(0xFF);
							writeIndex++;
						}

						Log.i(TAG, "encryptLength = " + encryptLength + ", writeIndex = " + writeIndex);
						file.write(bb, 0, size);
					}
				}

				Log.i(TAG, "fileTmp not exist, dlBean.savePath = " + dlBean.savePath + ", fileLength = " + file.length());
			} else {
				file = new RandomAccessFile(fTmp, "rw");

				if (dlBean.downBytes > 0) {
					// Seeks past the padding and the kept payload, so new bytes overwrite the tail
					// that was dropped. Example: 39,936 + 512 gives an offset of 40,448.
					file.seek(dlBean.downBytes + cutLength());
				}

				Log.i(TAG, "fileTmp exist, dlBean.savePath = " + dlBean.savePath + ", fileLength = " + file.length() + ", encryptLength = " +
						cutLength() + ", seek = " + (dlBean.downBytes + cutLength()) + ", downBytes = " + dlBean.downBytes);
			}

			long usea = fTmp.getUsableSpace();
			if (usea <= 0) {
				publishProgress(ERROR_NO_SDCARD);
				return null;
			}
			// The free space must be strictly greater than the bytes still to come.
			if (usea <= dlBean.totalBytes - dlBean.downBytes) {
				publishProgress(ERROR_SDCARD_FULL);
				return null;
			}

			byte[] b = new byte[MAX_BYTES];
			long utcMs = System.currentTimeMillis();

			boolean canDownload = false;
			if (!onlyWifi || DownUtil.checkTheNetIsWifi(appContext)) {
				canDownload = true;
			}
			long downBytes = dlBean.downBytes;

			// Reads until end of stream or cancellation. While Wi-Fi is required but absent, each
			// turn sleeps 100 ms without reading and the connection stays open.
			while (!isCancel()) {
				if (canDownload) {
					int nRead = input.read(b, 0, MAX_BYTES);
					if (nRead <= 0) {
						break;
					}

					file.write(b, 0, nRead);
					dlBean.downBytes += nRead;
					try {
						// A 10 ms sleep per 10,240-byte chunk limits the rate to at most about
						// 1,024,000 bytes per second.
						if (MyApplication.isPlaying && !MyApplication.isDownLoad) {
							Thread.sleep(10);
						} else {
							Thread.sleep(1);
						}
					} catch (Exception e) {
					}
				} else {
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}

				// Roughly once a second, speed is the window's bytes times 1000 divided by the
				// elapsed ms; for example 512,000 bytes over 1,000 ms gives 512,000 B/s. The Wi-Fi
				// check is repeated only here.
				if (System.currentTimeMillis() - utcMs > 950) {
					dlBean.speedBytes = (dlBean.downBytes - downBytes) * 1000 / (System.currentTimeMillis() - utcMs);
					downBytes = dlBean.downBytes;
					utcMs = System.currentTimeMillis();
					publishProgress(UPDATE_PROGRESS);

					if (onlyWifi && !DownUtil.checkTheNetIsWifi(appContext)) {
						canDownload = false;
					} else {
						canDownload = true;
					}
				}
			}

			try {
				// Closed before the rename; the finally block closes it again and ignores any
				// error.
				file.close();
			} catch (Exception e) {
			}

			if (isCancel()) {
				return null;
			}
			if (!lengthKnown) {
				// With an unknown length, whatever arrived counts as the whole file.
				dlBean.totalBytes = dlBean.downBytes;
			}
			if (dlBean.totalBytes > 0 && dlBean.downBytes == dlBean.totalBytes) {
				publishProgress(UPDATE_PROGRESS);
				try {
					// Any old finished file is removed so the rename can take its name.
					if (fFinished.exists()) {
						fFinished.delete();
					}
					fTmp.renameTo(fFinished);
					try {
						// Passing false for ownerOnly makes the file readable by everyone, not
						// only its owner.
						fFinished.setReadable(true, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dlBean.savePath = fFinished.getAbsolutePath();
				finish2Analyze();
				if (analyzed) {
					dlBean.setFinish();
					DlDBManager.getInstance(appContext).updateDlBean(dlBean);
					publishProgress(DOWN_FINISH);
				}
				return null;
			}
		} catch (MalformedURLException e) {
			publishProgress(ERROR_URL);
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			publishProgress(ERROR_TIMEOUT);
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			publishProgress(ERROR_FILE);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			// Other exceptions are classified by their text: "timeout" in the class name or
			// message first, then lost connectivity, then "file". The file and fallback cases
			// recheck storage space first.
			String exceptionName = e.getClass().getSimpleName().toLowerCase();
			String exceptionMessage = e.getMessage();
			if (exceptionMessage == null) {
				exceptionMessage = "";
			}
			exceptionMessage = exceptionMessage.toLowerCase();
			if (exceptionName.contains("timeout") || exceptionMessage.contains("timeout")) {
				// The extra 0 is ignored, because onProgressUpdate reads only values[0].
				publishProgress(ERROR_TIMEOUT, 0);
			} else if (!DownUtil.isNetWorkConnected(appContext)) {
				publishProgress(ERROR_NETWORK);
			} else if (exceptionName.contains("file") || exceptionMessage.contains("file")) {
				if (fTmp != null) {
					long usea = fTmp.getUsableSpace();
					if (usea <= 0) {
						publishProgress(ERROR_NO_SDCARD);
						return null;
					}
					if (usea <= dlBean.totalBytes - dlBean.downBytes) {
						publishProgress(ERROR_SDCARD_FULL);
						return null;
					}
				}
				publishProgress(ERROR_FILE);
			} else {
				if (fTmp != null) {
					long usea = fTmp.getUsableSpace();
					if (usea <= 0) {
						publishProgress(ERROR_NO_SDCARD);
						return null;
					}
					if (usea <= dlBean.totalBytes - dlBean.downBytes) {
						publishProgress(ERROR_SDCARD_FULL);
						return null;
					}
				}
				publishProgress(ERROR_UNKNOWN);
			}
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}

			}
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		if (downloadListener != null) {
			switch (values[0]) {
			case ERROR_URL:
				Log.e(TAG, "urlError, url = " + url);
				dlBean.setError();
				downloadListener.errorUrl(dlBean);
				break;

			case ERROR_TIMEOUT:
				Log.e(TAG, "timeout");
				dlBean.setError();
				downloadListener.timeOut(dlBean);
				break;

			case ERROR_NO_SDCARD:
				Log.e(TAG, "error, no sdcard");
				dlBean.setError();
				downloadListener.errorNoSdcard(dlBean);
				break;

			case ERROR_SDCARD_FULL:
				Log.e(TAG, "error, sdcard full");
				dlBean.setError();
				downloadListener.errorSdcardFull(dlBean);
				break;

			case UPDATE_PROGRESS:
				Log.i(TAG, "downLoading, downByte = " + dlBean.downBytes + ", totalByte = " + dlBean.totalBytes);
				downloadListener.downloading(dlBean);
				break;

			case DOWN_START:
				Log.i(TAG, "start, urlId = " + dlBean.urlId);
				dlBean.setDownloading();
				downloadListener.start(dlBean);
				break;

			case DOWN_FINISH:
				Log.i(TAG, "finish, size = " + dlBean.totalBytes);
				// State is set to finished here as well as in doInBackground, so listeners see it
				// either way.
				dlBean.setFinish();
				downloadListener.finish(dlBean);
				break;

			case DOWN_ANALYZE:
				Log.i(TAG, "analyze, size = " + dlBean.totalBytes);
				// The state is not changed here, since finish2Analyze already set it to analyze.
				downloadListener.analyze(dlBean);
				break;

			case ERROR_FILE:
				Log.e(TAG, "error, file");
				dlBean.setError();
				downloadListener.errorFile(dlBean);
				break;

			case ERROR_NETWORK:
				Log.e(TAG, "error network");
				dlBean.setError();
				downloadListener.errorNetWork(dlBean);
				break;

			case ERROR_UNKNOWN:
				Log.e(TAG, "error unknown");
				dlBean.setError();
				downloadListener.errorUnknown(dlBean);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Only marks the task. The background loops stop through isCancel(), onPostExecute reports
	 * nothing for a delete, and repeated calls change state only once.
	 */
	public void delete() {
		Log.i(TAG, "delete");
		if (!deleted) {
			deleted = true;
			dlBean.setDeleting();
		}
	}

	/**
	 * Before onPostExecute, this only sets paused and leaves the report to onPostExecute;
	 * afterwards it updates the database and notifies the listener itself.
	 */
	public void pause() {
		Log.i(TAG, "pause");
		synchronized (mSyncObj) {
			if (taskOver) {
				if (downloadListener != null) {
					if (dlBean.isWating() == false) {
						dlBean.setPausing();
					}
					DlDBManager.getInstance(appContext).updateDlBean(dlBean);
					downloadListener.pause(dlBean);
				}
			} else {
				if (paused == false) {
					paused = true;
				}
			}
		}
	}

	/**
	 * Returns length random bytes, each from 0 to 254.
	 */
	public byte[] generateByteArray(int length) {
		byte[] bb = new byte[length];
		Random random = new Random();
		for (int i = 0; i < length; i++) {
			bb[i] = (byte) random.nextInt(0xFF);
		}
		return bb;
	}

	/**
	 * Blocks the background thread, polling every 100 ms, until the proxy reports this bean's path
	 * or the task is cancelled. A new listener is added on each call, and the padding length is
	 * passed along with the path.
	 */
	private void finish2Analyze() {
		dlBean.setAnalyze();
		publishProgress(DOWN_ANALYZE);
		LocalProxy localProxy = DownloadManager.getInstance().getLocalProxy();

		analyzed = false;
		localProxy.addListener(new FileAnalyzeListener() {

			@Override
			public void analyzeFinished(String filePath, String playId) {
				Log.i(TAG, "analyzeFinished, filePath = " + filePath + ", dlBean.savePath = " + dlBean.savePath + ", playId = " + playId);
				// Callbacks for other files are ignored; only an exact path match sets playId and
				// analyzed.
				if (dlBean.savePath.equals(filePath)) {
					dlBean.playId = playId;
					analyzed = true;
				}
			}
		});

		Log.i(TAG, "analyzeFile, path = " + dlBean.savePath + ", cutLength = " + cutLength());
		localProxy.analyzeFile(dlBean.savePath, cutLength());

		while (!analyzed && !isCancel()) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}

	public boolean isCancel() {
		return deleted || paused;
	}

	public int cutLength() {
		// The padding length, or 0 when the bean is not encrypted.
		return dlBean.encrypt ? dlBean.encryptLength : 0;
	}
}
