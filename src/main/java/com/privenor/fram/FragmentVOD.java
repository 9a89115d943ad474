/*
 * Hosts a screen made of a header bar, a row of tab buttons and a four-page ViewPager whose pages
 * are VODBodyFragment instances built from the same column. onCreateView inflates the layout,
 * injects views and sets up the header, then calls initView before initViewPager, because the
 * pager's page listener relies on tabMenu. Tab taps reach setPageTab, which animates the tab and
 * switches page, while swipes reach PageChangeListener, which animates the tab to match. Lifecycle
 * calls, the back key and setIsTop go only to the page that getCurFragment reports as current.
 */
package com.privenor.fram;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.application.FragmentBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.column.ColumnBean;
import com.quabera.main.ui.UpLine;
import com.umeng.analytics.MobclickAgent;
import com.privenor.niceplay.uhd.R;
import com.privenor.view.TabFrameLayout;

public class FragmentVOD extends FragmentBase implements View.OnClickListener, TabFrameLayout.TabPageChangeListener {
    private static final String TAG = "FragmentVOD";
    private View mVRoot = null; // 根View
    /**
     * Stays null when the empty constructor is used; the header title is then left unset and every
     * page is built with a null column.
     */
    private ColumnBean mColumnBean = null;
    /**
     * The four page fields are filled lazily by the adapter's getItem and read back by index in
     * getCurFragment, so they must stay in step with the pager positions 0 to 3.
     */
    private VODBodyFragment mBodyFragment1 = null;
    private VODBodyFragment mBodyFragment2 = null;
    private VODBodyFragment mBodyFragment3 = null;
    private VODBodyFragment mBodyFragment4 = null;
    @ViewInject(R.id.up_line) private View mVUpLine1 = null;
    private TabFrameLayout tabMenu;
    private ViewPager vpVODContent;
    private String[] menu;
    public interface OnBackLisener {
        void OnBackClicked();
    }
    private OnBackLisener mOnBackLisener;

    public FragmentVOD() {

    }
    /**
     * Stores the column shown in the header and passed to each page, plus the callback run when
     * the header's left button is clicked.
     */
    public FragmentVOD(ColumnBean column, OnBackLisener onBackLisener) {
        mColumnBean = column;
        this.mOnBackLisener = onBackLisener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard stops re-inflation while the view is alive; onDestroyView clears mVRoot, so a
        // recreated view goes through the full setup again.
        if (mVRoot == null) {
            mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.vod, null);
            ViewUtils.inject(this, mVRoot);
            UpLine upLine1 = new UpLine(mVUpLine1, this);
            if (mColumnBean != null) {
                upLine1.mTxtVText.setText(mColumnBean.getTitle());
            }
            // Only the title and the left button of the header stay in use; the QR and search
            // icons are hidden.
            upLine1.mImgQr.setVisibility(View.GONE);
            upLine1.mImgSearch.setVisibility(View.GONE);
            initView();
            initViewPager();
        }
        return mVRoot;
    }

    public void initView() {
        // One tab button is created per label, and setPageTabControl registers this fragment, so a
        // tab tap calls setPageTab with that button's index.
        menu = getResources().getStringArray(R.array.vod_tab);
        tabMenu = (TabFrameLayout) mVRoot.findViewById(R.id.tab_menu);
        tabMenu.CreateTabButton(menu);
        tabMenu.setPageTabControl(this);
    }

    public void initViewPager() {
        vpVODContent = (ViewPager) mVRoot
                .findViewById(R.id.vp_vod_content);
        vpVODContent.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // The count is fixed at four whatever the length of the tab label array; getItem
                // and getCurFragment handle only indices 0 to 3.
                return 4;
            }

            @Override
            public Fragment getItem(int position) {
                // Page fragments are created on first request and reused afterwards
                VODBodyFragment mBodyFragmentCur = null;
                switch (position) {
                    case 0:
                        if (mBodyFragment1 == null) {
                            mBodyFragment1 = new VODBodyFragment(mColumnBean, 0);
                        }
                        mBodyFragmentCur = mBodyFragment1;
                        break;
                    case 1:
                        if (mBodyFragment2 == null) {
                            mBodyFragment2 = new VODBodyFragment(mColumnBean, 1);
                        }
                        mBodyFragmentCur = mBodyFragment2;
                        break;
                    case 2:
                        if (mBodyFragment3 == null) {
                            mBodyFragment3 = new VODBodyFragment(mColumnBean, 2);
                        }
                        mBodyFragmentCur = mBodyFragment3;
                        break;
                    case 3:
                        if (mBodyFragment4 == null) {
                            mBodyFragment4 = new VODBodyFragment(mColumnBean, 3);
                        }
                        mBodyFragmentCur = mBodyFragment4;
                        break;
                }
                return mBodyFragmentCur;
            }
        });

        // The page listener is attached after this call, so the initial selection of page 0
        // doesn't reach selectAniTab.
        vpVODContent.setCurrentItem(0);
        vpVODContent.setOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        // Only the root view is dropped here; the cached page fragments survive and are reused
        // when the view is rebuilt.
        mVRoot = null;
        super.onDestroyView();
    }

    /**
     * Returns null when the current page hasn't been requested from the adapter yet or the index
     * is outside 0 to 3, so every caller checks for null.
     */
    private VODBodyFragment getCurFragment() {
        VODBodyFragment mBodyFragment;
        switch (vpVODContent.getCurrentItem()) {
            case 0:
                mBodyFragment = mBodyFragment1;
                break;
            case 1:
                mBodyFragment = mBodyFragment2;
                break;
            case 2:
                mBodyFragment = mBodyFragment3;
                break;
            case 3:
                mBodyFragment = mBodyFragment4;
                break;
            default:
                mBodyFragment = null;
                break;
        }
        return mBodyFragment;
    }

    @Override
    public void onPause() {
        // getResources needs the fragment to be attached, so the analytics page end is recorded
        // only while it is added.
        if (isAdded()) {
            MobclickAgent.onPageEnd(getResources().getString(R.string.statistics_sources_list_page));
        }
        Log.i(TAG, "onPause");
        VODBodyFragment cur = getCurFragment();
        if (cur != null) {
            // The current page is paused explicitly here before this fragment's own pause.
            cur.onPause();
        }
        super.onPause();
    }

    public void setIsTop(boolean isTop) {
        VODBodyFragment cur = getCurFragment();
        if (cur != null) {
            cur.setIsTop(isTop);
        }
    }

    @Override
    public boolean onKeyDown(int iKeyCode) {
        Log.i(TAG, "onKeyDown");
        boolean out = false;
        switch (iKeyCode) {
            // Only the back key is consulted; true is returned only when the current page consumes
            // it, and every other key returns false.
            case KeyEvent.KEYCODE_BACK:
                VODBodyFragment cur = getCurFragment();
                if (cur != null) {
                    if (cur.onKeyDown(iKeyCode)) {
                        out = true;
                    }
                }
                break;
        }
        return out;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        if (isAdded()) {
            MobclickAgent.onPageStart(getResources().getString(R.string.statistics_sources_list_page));
        }
        VODBodyFragment cur = getCurFragment();
        if (cur != null) {
            cur.onResume();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // The listener is set only by the two-argument constructor, so a fragment made
                // with the empty constructor ignores this click.
                if (mOnBackLisener != null) {
                    mOnBackLisener.OnBackClicked();
                }
                break;
        }
    }

    @Override
    public void setPageTab(int TabIndex) {
        // A tap on the tab already shown does nothing; with page 2 showing, a tap on tab 0
        // animates tabButton[0] and moves the pager to 0, which then fires onPageSelected(0).
        if (TabIndex != vpVODContent.getCurrentItem()) {
            tabMenu.AnimationTab(tabMenu.tabButton[TabIndex]);
            vpVODContent.setCurrentItem(TabIndex);
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab indicator in step when the page changes by swiping as well as by
            // tapping.
            tabMenu.selectAniTab(position);
        }

    }
}
