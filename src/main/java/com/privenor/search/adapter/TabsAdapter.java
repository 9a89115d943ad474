package com.privenor.search.adapter;

import android.view.View;

/**
 * Supplies one tab view per position.
 */
public interface TabsAdapter {
    public View getView(int position);
}
