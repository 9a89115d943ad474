package com.quabera.ui.homesick;

import android.os.AsyncTask;
import android.util.Log;

import com.base.application.MyApplication;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Keeps the friends (the contactbean table) for the T9 search: loads them in the background,
 * filters them by the dialled keys and remembers the selected ones. The table's change stamp tells
 * whether a new load is needed.
 */
public class ContactsHelper {

    private static final String TAG = "ContactsHelper";

    private static ContactsHelper mInstance = null;

    private List<Contacts> mBaseContacts = new ArrayList<Contacts>();

    private List<Contacts> mSearchContacts = new ArrayList<Contacts>();

    private Map<String, Contacts> mSelectedContactsHashMap = new LinkedHashMap<String, Contacts>();

    private OnContactsLoad mOnContactsLoad = null;

    private AsyncTask<Object, Object, List<Contacts>> mLoadTask = null;

    /**
     * The change stamp of the friends table that the loaded contacts belong to; 0 before the
     * first successful load.
     */
    private long mLoadedUtcMs = 0;

    private String mSearchKeys = null;

    public interface OnContactsLoad {
        void onContactsLoadSuccess();

        void onContactsLoadFailed();
    }

    public static ContactsHelper getInstance() {
        if (null == mInstance) {
            mInstance = new ContactsHelper();
        }
        return mInstance;
    }

    public void setOnContactsLoad(OnContactsLoad onContactsLoad) {
        mOnContactsLoad = onContactsLoad;
    }

    public List<Contacts> getBaseContacts() {
        return mBaseContacts;
    }

    public List<Contacts> getSearchContacts() {
        return mSearchContacts;
    }

    /**
     * Starts a load unless one is running or the friends table has not changed since the last
     * load; returns whether a load started.
     */
    public boolean startLoadContacts() {
        if (null != mLoadTask && mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            return false;
        }
        final CallLogDBManager dbManager = CallLogDBManager.getInstance(MyApplication.getInstance());
        final long utcMs = dbManager.getUtcMsContactBean();
        if (utcMs == mLoadedUtcMs) {
            return false;
        }

        mLoadTask = new AsyncTask<Object, Object, List<Contacts>>() {

            @Override
            protected List<Contacts> doInBackground(Object... params) {
                try {
                    List<Contacts> list = new ArrayList<Contacts>();
                    for (ContactBean bean : dbManager.getContactBean()) {
                        list.add(new Contacts(bean.getId(), bean.getName()));
                    }
                    return list;
                } catch (Exception e) {
                    Log.e(TAG, "load contacts failed", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Contacts> result) {
                if (null == result) {
                    if (null != mOnContactsLoad) {
                        mOnContactsLoad.onContactsLoadFailed();
                    }
                    return;
                }
                mLoadedUtcMs = utcMs;
                mBaseContacts = result;
                parseT9InputSearchContacts(mSearchKeys);
                if (null != mOnContactsLoad) {
                    mOnContactsLoad.onContactsLoadSuccess();
                }
            }
        };
        mLoadTask.executeOnExecutor(Executors.newSingleThreadExecutor());
        return true;
    }

    /**
     * Filters the loaded contacts by the dialled keys; null or empty keys give all of them.
     */
    public void parseT9InputSearchContacts(String search) {
        mSearchKeys = search;
        List<Contacts> result = new ArrayList<Contacts>();
        for (Contacts contacts : mBaseContacts) {
            if (null == search || search.length() == 0 || contacts.matchT9(search)) {
                result.add(contacts);
            }
        }
        mSearchContacts = result;
    }

    public Map<String, Contacts> getSelectedContacts() {
        return mSelectedContactsHashMap;
    }

    public void addSelectedContacts(Contacts contacts) {
        mSelectedContactsHashMap.put(contacts.getId(), contacts);
    }

    public void removeSelectedContacts(Contacts contacts) {
        mSelectedContactsHashMap.remove(contacts.getId());
    }

    public void clearSelectedContacts() {
        mSelectedContactsHashMap.clear();
    }
}
