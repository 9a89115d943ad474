/*
 * Subclass of AliasActivity that reports its touch, key, permission-result and lifecycle callbacks
 * to UEDAgent while keeping the base behavior. Lifecycle hooks call super first; input and
 * permission hooks call UEDAgent first and return super's result unchanged.
 */
package com.cn21.ued.apm.activity;

import android.app.AliasActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cn21.ued.apm.util.UEDAgent;

@SuppressWarnings("deprecation")
public class UEDAliasActivity extends AliasActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        UEDAgent.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // init runs after super.onCreate, so UEDAgent receives an activity whose base creation has
        // finished.
        UEDAgent.init(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key press reaches onHomeKeyDown, whatever its key code.
        UEDAgent.onHomeKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        super.onPause();
        UEDAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        UEDAgent.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {

        super.onResume();
        UEDAgent.onResume(this);
    }

    @Override
    protected void onStop() {

        super.onStop();
        UEDAgent.onStop(this);
    }
}
