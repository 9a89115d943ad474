/*
 * Builds one page of an emoji picker: it inflates a grid, fills it through an EmojiAdapter built
 * over the given list, and passes item clicks to a listener. A click on the position just past the
 * last emoji is reported as a delete, and any other click as the emoji at that position.
 */
package com.base.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class EmojisView implements AdapterView.OnItemClickListener {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emoji emojicon);

        void onEmojiconDellete();
    }

    private OnEmojiconClickedListener mOnEmojiconClickedListener = null;
    private boolean mUseSystemDefault = false;
    private EmojiAdapter mEmojiAdapter = null;
    private GridView mGridView = null;
    private int mColumns = 8;
    private ArrayList<Emoji> mData;

    /**
     * The listener goes both to the adapter and to this object, and columns fixes how many cells
     * the grid shows per row.
     */
    protected EmojisView(Context context, ArrayList<Emoji> data, OnEmojiconClickedListener onEmojiconClickedListener, int columns, boolean useSystemDefault) {
        mGridView = (GridView) LayoutInflater.from(context).inflate(R.layout.emojicon_grid, null);

        mData = data;
        mOnEmojiconClickedListener = onEmojiconClickedListener;
        mColumns = columns;
        mUseSystemDefault = useSystemDefault;

        mEmojiAdapter = new EmojiAdapter(context, mData, mOnEmojiconClickedListener, mUseSystemDefault);

        mGridView.setNumColumns(mColumns);
        mGridView.setAdapter(mEmojiAdapter);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * Uses the same setup with useSystemDefault set to false.
     */
    protected EmojisView(Context context, ArrayList<Emoji> data, OnEmojiconClickedListener onEmojiconClickedListener, int columns) {
        this(context, data, onEmojiconClickedListener, columns, false);
    }

    public View getRootView() {
        return mGridView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener or no data, clicks are dropped.
        if (mOnEmojiconClickedListener != null && mData != null) {
            // With 23 emojis, positions 0 to 22 pick an emoji and position 23 means delete.
            if (position == mData.size()) {
                mOnEmojiconClickedListener.onEmojiconDellete();
            } else {
                mOnEmojiconClickedListener.onEmojiconClicked(mData.get(position));
            }
        }
    }

}
