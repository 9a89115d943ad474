/*
 * Builds an emoji panel for one EditText. The shared EmojiHandler.sEmojiList is split into pages
 * sized from the screen width, each page shown as an EmojisView grid inside a ViewPager. A
 * CircleIndicator follows the pager through the page-change callbacks. Clicks on a grid come back
 * through the click listener methods, which insert the emoji at the selection or send a delete key
 * to the edit text.
 */
package com.base.emoji;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class EmojisViewPager implements ViewPager.OnPageChangeListener, EmojisView.OnEmojiconClickedListener {

    private View mViewRoot = null;
    private EditText mEditText = null;
    private ViewPager mPager;
    private CircleIndicator mCircleIndicator = null;
    private ArrayList<View> mViewsPage = new ArrayList<View>();
    /**
     * Serves the page views already built in mViewsPage; it never creates pages itself.
     */
    private PagerAdapter mEmojisPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mViewsPage.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as changed makes the pager drop and re-add its pages whenever
            // the adapter is told its data changed.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page view may still be attached, and Android throws when addView is given a view
            // that already has a parent, so it is added only when detached.
            if (mViewsPage.get(position).getParent() == null) {
                container.addView(mViewsPage.get(position));
            }
            return mViewsPage.get(position);
        }
    };

    public EmojisViewPager(EditText editText, boolean useSystemDefault) {
        mEditText = editText;

        mViewRoot = LayoutInflater.from(mEditText.getContext()).inflate(R.layout.emojicons, null);
        mCircleIndicator = (CircleIndicator) mViewRoot.findViewById(R.id.indicator);
        mPager = (ViewPager) mViewRoot.findViewById(R.id.emojis_pager);
        mPager.setOnPageChangeListener(this);

        // Each cell is 36 dp wide and the panel keeps 12 dp of padding on each side, both
        // converted to pixels.
        float itemw = 36 * mViewRoot.getResources().getDisplayMetrics().density + 0.5f;
        float paddingLR = 12 * mViewRoot.getResources().getDisplayMetrics().density + 0.5f;

        // At 1080 px and density 3, cells are 108 px and padding is 36.5 px, so (1080 - 73) / 108
        // = 9 columns, which the cap cuts to 8.
        int columns = (int) (mViewRoot.getResources().getDisplayMetrics().widthPixels - 2 * paddingLR) / (int) itemw;
        if (columns > 8)
            columns = 8;

        // Emojis per page, one short of three full rows: 8 columns give 23 emojis, and 23 is the
        // position EmojisView reports as delete.
        final int rows = 3 * columns - 1;

        // Rounds up, so 100 emojis at 23 per page give (100 + 22) / 23 = 5 pages, the last holding
        // 8; an empty list gives no pages.
        final int pagesize = (EmojiHandler.sEmojiList.size() + rows - 1) / rows;

        for (int i = 0; i < pagesize; i++) {
            ArrayList<Emoji> data = new ArrayList<Emoji>();
            // The slice is copied into its own list, so each page holds its own list rather than a
            // view into the shared one.
            List<Emoji> ele = EmojiHandler.sEmojiList.subList(i * rows, Math.min((i + 1) * rows, EmojiHandler.sEmojiList.size()));
            for (Emoji ple : ele) {
                data.add(ple);
            }
            mViewsPage.add(new EmojisView(mViewRoot.getContext(), data, this, columns, useSystemDefault).getRootView());
        }

        // setCount does not request a redraw, so setCurIndex follows it to show the new count.
        mCircleIndicator.setCount(pagesize);
        mCircleIndicator.setCurIndex(0);
        mCircleIndicator.setPercent(0);
        mPager.setAdapter(mEmojisPagerAdapter);
        mPager.setCurrentItem(0);
    }

    public View getViewRoot() {
        return mViewRoot;
    }

    /**
     * Replaces the selection with the emoji text, using min and max so a selection made backwards
     * still works. When there is no cursor, the start is below 0 and the emoji is appended
     * instead.
     */
    public static void input(EditText editText, Emoji emoji) {
        if (editText == null || emoji == null) {
            return;
        }

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emoji.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji.getEmoji(), 0, emoji.getEmoji().length());
        }
    }

    public static void backspace(EditText editText) {
        // Sends a KEYCODE_DEL key event to the edit text, so deleting follows the edit text's own
        // key handling.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
        editText.dispatchKeyEvent(event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The offset runs from 0 to 1 toward the next page and goes straight in as the indicator's
        // percent, so the active dot slides with the swipe.
        mCircleIndicator.setCurIndexAndPercent(positionOffset, position);
    }

    @Override
    public void onPageSelected(int position) {
        // Snaps the active dot onto the selected page and clears the offset.
        mCircleIndicator.setCurIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Each scroll-state change snaps the dot onto the pager's current page, so no offset is
        // left over when scrolling stops.
        mCircleIndicator.setCurIndex(mPager.getCurrentItem());
    }

    @Override
    public void onEmojiconDellete() {
        // Called from a grid when the cell after its last emoji is tapped.
        EmojisViewPager.backspace(mEditText);
    }

    @Override
    public void onEmojiconClicked(Emoji emojicon) {
        // Inserts the tapped emoji into this panel's edit text.
        EmojisViewPager.input(mEditText, emojicon);
    }
}
