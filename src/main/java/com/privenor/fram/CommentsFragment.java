/*
 * Shows the comments layout as a fragment: onCreateView inflates it once and caches it in mVRoot,
 * returning the cached view on any later call until onDestroyView clears it.
 */
package com.privenor.fram;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotor.sdk.media.MediaBean;
import com.privenor.niceplay.uhd.R;

public class CommentsFragment extends Fragment {

    private View mVRoot;
    private MediaBean mBean;

    public CommentsFragment() {
    }

    public CommentsFragment(MediaBean mBean) {
        this.mBean = mBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (mVRoot == null) {
            mVRoot = inflater.inflate(R.layout.comments, container, false);
        }

        return mVRoot;
    }

    @Override
    public void onDestroyView() {
        // Cleared so the next onCreateView inflates a fresh layout rather than returning a view
        // from the destroyed hierarchy.
        mVRoot = null;
        super.onDestroyView();
    }
}
