/*
 * Deletes the downloaded files and database records for a list of media on a background thread,
 * reporting each item to a listener. doInBackground first totals the bytes to be removed, then
 * walks every media and each of its beans in order, publishing the pair of indexes that
 * onProgressUpdate turns back into objects. The byte counters are shared with onProgressUpdate,
 * and onPostExecute signals completion even when the inputs were rejected.
 */
package com.base.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DelTask extends AsyncTask<Void, Integer, Void> {
	private static final String TAG = "DelTask";
	private Context appContext = null;
	private Map<String, List<DlBean>> dlBeans = null;
	private List<DlMedia> dlMedias = null;
	private DeleteListener listener = null;
	public long delBytes = 0;
	public long totalBytes = 0;

	public DelTask(Context context, List<DlMedia> dlmedias,
			Map<String, List<DlBean>> dlbeans, DeleteListener dl) {
		appContext = context.getApplicationContext();
		dlMedias = dlmedias;
		dlBeans = dlbeans;
		listener = dl;
	}

	@Override
	protected void onPostExecute(Void result) {
		Log.i(TAG, "finish");
		if (listener != null)
			listener.deleteFinish();
		super.onPostExecute(result);
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (dlBeans == null || dlBeans.size() == 0)
			return null;
		if (dlMedias == null || dlMedias.size() == 0)
			return null;
		// The map must hold one entry per media; on any mismatch nothing is deleted, yet
		// deleteFinish still fires.
		if (dlBeans.size() != dlMedias.size())
			return null;

		// First pass sums downBytes, e.g. beans of 100 and 50 bytes give totalBytes 150, so
		// progress can be reported as a fraction.
		for (DlMedia dlMedia : dlMedias) {
			List<DlBean> dl = dlBeans.get(dlMedia.id);
			if (dl != null && dl.size() > 0) {
				for (DlBean dlBean : dl) {
					totalBytes += dlBean.downBytes;
				}
			}
		}

		int i = 0;
		for (DlMedia dlMedia : dlMedias) {
			List<DlBean> dls = dlBeans.get(dlMedia.id);
			if (dls != null && dls.size() > 0) {
				int j = 0;
				for (DlBean dlBean : dls) {
					File f = new File(dlBean.savePath);
					if (f.exists()) {
						// Progress is published before delBytes grows, but the update runs later
						// on the UI thread and may see a larger count.
						this.publishProgress(i, j);
						Log.i(TAG,
								"utcMs = " + System.currentTimeMillis()
										+ ", before delete " + f.toString());
						f.delete();
						delBytes += dlBean.downBytes;
						Log.i(TAG,
								"utcMs = " + System.currentTimeMillis()
										+ ", after delete " + f.toString());
					} else {
						this.publishProgress(i, j);
					}
					// The bean's record is removed whether or not its file existed.
					DlDBManager.getInstance(appContext).delDlBean(dlBean);
					j++;
				}
			}
			// i advances once per media, so this is the same media as dlMedia.
			DlDBManager.getInstance(appContext).delDlMedia(dlMedias.get(i));
			i++;
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (listener != null) {
			// Indexes are resolved again against the same list and map, which must not change
			// while the task runs.
			listener.deleting(dlMedias.get(values[0]),
					dlBeans.get(dlMedias.get(values[0]).id).get(values[1]),
					delBytes, totalBytes);
		}
	}
}
