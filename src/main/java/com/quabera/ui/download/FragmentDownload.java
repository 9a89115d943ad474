/*
 * Fragment subclass whose click handler is empty and does nothing.
 */
package com.quabera.ui.download;

import android.view.View;

import com.base.application.FragmentBase;

public class FragmentDownload extends FragmentBase implements View.OnClickListener {
    
    @Override
    public void onClick(View v) {
    }
    
}
