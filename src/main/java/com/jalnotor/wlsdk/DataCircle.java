/*
 * Keeps a fixed ring of reusable byte-buffer slots between a producer calling cacheData and a
 * consumer calling getData, and every method takes one shared lock. The caller's array is swapped
 * into a slot and the slot's old array is handed back, so buffers circulate without reallocation.
 * getPercent reports how full the ring is and clearData empties it.
 */
package com.jalnotor.wlsdk;

import java.util.ArrayList;

public class DataCircle {
    /**
     * indexCache is the slot last filled by cacheData and indexUpload the slot last handed out by
     * getData. Both step forward modulo count until clearData resets them to 0.
     */
    public int indexCache = 0;
    public int indexUpload = 0;

    public ArrayList<DataItem> datas = null;
    private static final int CIRCLE_COUNT = 20;
    private int count = CIRCLE_COUNT;
    private Object mObjSync = new Object();

    public DataCircle(int count, int bytes) {
        this.count = count;
        datas = new ArrayList<DataItem>();
        for (int i = 0; i < this.count; i++) {
            datas.add(new DataItem(false, System.currentTimeMillis(), bytes, new byte[bytes]));
        }
    }

    public int getPercent() {
        synchronized (mObjSync) {
            int indexCacheNext = (indexCache + 1) % count;

            if (datas.get((indexCacheNext + 2) % count).valid) {
                return 90;
            }

            int percent = 0;
            int totalCount = count;
            // Example with count 20, indexCache 4 and indexUpload 2: next is 5, so percent is
            // 20-1-5+2 = 16 slots, and the method returns 80.
            if (indexCacheNext >= indexUpload) {
                percent = totalCount - 1 - indexCacheNext + indexUpload;
            } else {
                percent = indexUpload - indexCacheNext;
            }
            return 100 * percent / totalCount;
        }
    }

    public DataItem getData() {
        synchronized (mObjSync) {
            int pos = (indexUpload + 1) % count;
            // The slot at indexCache is withheld, so the newest cached item is only returned after
            // a later cacheData moves past it.
            if (pos == indexCache || !datas.get(pos).valid) {
                return null;
            }

            indexUpload = pos;
            datas.get(indexUpload).valid = false;

            return datas.get(indexUpload);
        }
    }

    public byte[] cacheData(byte[] data) {
        synchronized (mObjSync) {
            int indexCacheNext = (indexCache + 1) % count;

            // When the ring is nearly full the new data is dropped and the caller's buffer is
            // returned for reuse.
            if (datas.get((indexCacheNext + 2) % count).valid) {
                return data;
            }
            if (indexCacheNext != indexUpload) {
                indexCache = indexCacheNext;
                byte[] previous = datas.get(indexCache).data;
                datas.get(indexCache).data = data;
                datas.get(indexCache).size = data.length;
                datas.get(indexCache).utcMs = System.currentTimeMillis();
                datas.get(indexCache).valid = true;
                return previous;
            }

            return data;
        }
    }

    public void clearData() {
        synchronized (mObjSync) {
            indexCache = 0;
            indexUpload = 0;
            for (int i = 0; i < count; i++) {
                datas.get(i).valid = false;
            }
        }
    }

}
