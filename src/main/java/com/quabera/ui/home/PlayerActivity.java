/*
 * Player screen that reads a MediaBean from its intent, hosts a FragmentMediaDetail in its
 * container, and forwards resume, pause and back-key events to it. Back presses are debounced:
 * once one is accepted, further ones are swallowed until a key-up arrives. Each accepted press
 * first records the current play second. When the activity finishes with a bean and a positive
 * second, it saves that pair as JSON in shared preferences as the resume point. The fragment can
 * also close the screen through the PlayerNeedClose callback, which removes the fragment and
 * finishes.
 */
package com.quabera.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.base.application.ActivityBase;
import com.base.application.MyApplication;
import com.base.eventbus.LastPlayEvent;
import com.base.player.BackListener;
import com.base.util.SharedPreUtils;
import com.google.gson.Gson;
import com.jalnotor.sdk.media.MediaBean;
import com.umeng.analytics.MobclickAgent;
import com.privenor.niceplay.FragmentMediaDetail;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.PlayerNeedClose;
import com.privenor.niceplay.uhd.R;

public class PlayerActivity extends ActivityBase {

    private static final String TAG = "PlayerActivity";

    /**
     * Intent extra key; its value must be a Serializable MediaBean, or the activity finishes at
     * once.
     */
    public static final String MEDIABEAN = "MediaBean";        /* 要播放资源的bean对象 * * * */

    public FragmentMediaDetail mFragmentMediaDetail = null;        /*正在播放页*/

    private MediaBean mBean = null;

    /**
     * Play second taken at the last accepted back press; it stays 0 until then, so finishing
     * without one saves nothing.
     */
    private int curPlaySecond;

    private PlayerNeedClose mPlayerNeedClose = new PlayerNeedClose() {

        // Acts only while the fragment is still attached, so a second close request does nothing.
        @Override
        public void close(FragmentMediaDetail fmb) {
            if (mFragmentMediaDetail != null) {
                MainActivity.removeFragment(mFragmentMediaDetail, PlayerActivity.this);
                mFragmentMediaDetail = null;
                finish();
            }
        }
    };
    /**
     * False from an accepted back press until the next key-up; it blocks repeated back events
     * while the key is held.
     */
    private boolean keyUp = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBean = (MediaBean) getIntent().getSerializableExtra(MEDIABEAN);
        if (mBean == null) {
            Log.e(TAG, "null == mBean");
            // Finishing with no bean skips the setup below, and finish saves nothing because mBean
            // is null.
            finish();
        } else {
            Log.v(TAG, "MediaBean" + mBean.toString());
            setContentView(R.layout.player_activity);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕一直亮着
            mFragmentMediaDetail = new FragmentMediaDetail(mPlayerNeedClose, mBean, new BackListener() {

                @Override
                public void reachEnd() {
                }

                @Override
                public void back() {
                    // Sends the fragment's back request through the same debounced back-key path
                    // as a hardware press.
                    onKeyDown(KeyEvent.KEYCODE_BACK, null);
                }
            });
            MainActivity.addFragment(R.id.container, mFragmentMediaDetail, this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        keyUp = true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown, " + keyCode);
        switch (keyCode) {                                /* 屏蔽连续按返回键   * * */
            case KeyEvent.KEYCODE_BACK:
                if (keyUp) {
                    keyUp = false;
                    if (mFragmentMediaDetail != null) {
                        curPlaySecond = mFragmentMediaDetail.getCurPlaySecond();
                        // If the fragment handles the key, the activity stays open; otherwise the
                        // key falls through to the default handling in the superclass.
                        boolean ret = mFragmentMediaDetail.onKeyDown(keyCode);
                        if (ret) {
                            return true;
                        }
                    }
                } else {
                    return true;
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(getResources().getString(R.string.statistics_vod_page));
        MobclickAgent.onResume(this);
        if (mFragmentMediaDetail != null) {
            // Marks the fragment as the top screen before resuming it.
            mFragmentMediaDetail.setIsTop(true);
            mFragmentMediaDetail.onResume();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(getResources().getString(R.string.statistics_vod_page));
        MobclickAgent.onPause(this);
        if (mFragmentMediaDetail != null) {
            mFragmentMediaDetail.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        // Resets application-wide static state when the player goes away.
        MyApplication.isPlayingUGC = false;
        MyApplication.columnType = "J";
    }

    @Override
    public void finish() {
        Log.e(TAG, "finish");
        // Saves the bean and the position as the last video, for example after a back press at
        // second 120; a position of 0 leaves the saved record unchanged.
        if(mBean != null && curPlaySecond>0){
            Gson gson = new Gson();
            String vodStr= gson.toJson(new LastPlayEvent(mBean,curPlaySecond));
            SharedPreUtils.saveHaveLastVOD(this, "is_have_vod2_1_8", true);
            SharedPreUtils.saveLastVOD(this, "last_vod_info2_1_8", vodStr);
        }

        super.finish();
    }

}
