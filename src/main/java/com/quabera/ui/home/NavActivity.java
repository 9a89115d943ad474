/*
 * Top-level navigation screen: registers itself with the application and hosts a
 * FragmentNavigation in its container.
 */
package com.quabera.ui.home;

import android.os.Bundle;

import com.base.application.ActivityBase;
import com.base.application.MyApplication;
import com.quabera.ui.navigation.FragmentNavigation;
import com.privenor.niceplay.uhd.R;

/**
 * 一级导航主页面。
 */
public class NavActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav);
        MyApplication app = (MyApplication)getApplication();
        app.addActivity(this);
        
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new FragmentNavigation())
                    .commitAllowingStateLoss();
        }
    }
}
