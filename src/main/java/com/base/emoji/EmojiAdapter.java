package com.base.emoji;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One page of the emoji grid: the emoji, each as its picture (or as the system's glyph), then
 * the delete key in the last cell.
 */
public class EmojiAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Emoji> mData;
    private final boolean mUseSystemDefault;

    public EmojiAdapter(Context context, List<Emoji> data, EmojisView.OnEmojiconClickedListener listener, boolean useSystemDefault) {
        mContext = context;
        mData = data;
        mUseSystemDefault = useSystemDefault;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.emojicon_item, parent, false);
        }
        TextView icon = (TextView) convertView.findViewById(R.id.emojicon_icon);
        if (position == mData.size()) {
            icon.setText("");
            icon.setBackgroundResource(R.drawable.emoji_del);
        } else if (mUseSystemDefault) {
            icon.setBackgroundResource(0);
            icon.setText(mData.get(position).getEmoji());
        } else {
            icon.setText("");
            icon.setBackgroundResource(mData.get(position).getIcon());
        }
        return convertView;
    }
}
