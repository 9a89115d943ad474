/*
 * Base for the app's fragments: once resumed, the root view consumes every touch so taps do not
 * fall through to views layered beneath it, and mRunning is true only between onCreateView and
 * onDestroyView.
 */
package com.base.application;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentBase extends Fragment implements View.OnTouchListener {
    protected boolean mRunning = true;

    /**
     * Default key hook answers false, meaning not handled; subclasses override it to consume a
     * key.
     */
    public boolean onKeyDown(int keyCode) {
        return false;
    }

    public void onOpenMenu() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true marks every touch on the root view as consumed.
        return true;
    }

    @Override
    public void onResume() {
        // getView() is null when onCreateView returned no view, so the listener is attached only
        // when a root view exists.
        if (getView() != null) {
            getView().setOnTouchListener(this);
        }
        super.onResume();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRunning = true;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        mRunning = false;

        super.onDestroyView();
    }
}
