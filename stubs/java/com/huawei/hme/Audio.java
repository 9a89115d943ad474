// Stand-in for the HME media engine's audio device glue (com.huawei.hme.Audio), which can't be
// had here: it keeps the context the engine would route audio through, and plays nothing.
package com.huawei.hme;

import android.content.Context;

public class Audio {
    private static Context mContext = null;

    public static void onCreate(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static void onDestroy() {
        mContext = null;
    }
}
