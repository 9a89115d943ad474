/*
 * Adapter for the film quality rows in DownloadView's popup list, one row per label string. Row
 * color shows state: every row is grey once the film is queued; otherwise the row at mPosQuality
 * uses the theme color and the rest use normal text color. DownloadView changes that state through
 * setSelected and setQualityPos, and each call redraws the list.
 */
package com.quabera.ui.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.player.media.DetailProvider;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影下载清晰度列表适配器
 */
public class FilmAdapter extends BaseAdapter {
    private List<String> mList = new ArrayList<String>();
    private Context mContext = null;
    private boolean mDownloadAdded = false;
    /**
     * Index of the row to highlight, not a quality code.
     */
    private int mPosQuality = 0;
    
    /**
     * Keeps the caller's list reference, so later changes to that list show up on the next redraw.
     */
    public FilmAdapter(List<String> list, Context context, boolean isAdded, int quality) {
        mList = list;
        mContext = context;
        mDownloadAdded = isAdded;
        mPosQuality = quality;
    }
    
    private DetailProvider mProvider = new DetailProvider();
    
    /**
     * A null provider keeps the current one; the list is redrawn either way.
     */
    public void setProvider(DetailProvider provider) {
        if (provider != null) {
            mProvider = provider;
        }
        notifyDataSetChanged();
    }
    
    public void setSelected(boolean isAdded) {
        mDownloadAdded = isAdded;
        notifyDataSetChanged();
    }
    
    public void setQualityPos(int position){
        mPosQuality = position;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused: a new view gets a HoldView injected and stored as its tag, and a
        // recycled view reads its HoldView back from the tag.
        HoldView holdView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.download_popup_list_item, null);
            holdView = new HoldView();
            ViewUtils.inject(holdView, convertView);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        if (mList != null && !mList.isEmpty() && position < mList.size() && mList.size() > 0) {
            if (mList.get(position) != null) {
                holdView.mTvQuilty.setText(mList.get(position));
                // A queued film greys every row, which overrides the highlight.
                if (mDownloadAdded) {
                    holdView.mTvQuilty.setTextColor(mContext.getResources().getColor(R.color.download_title_unfocuse));
                } else {
                    if (position == mPosQuality) {
                        holdView.mTvQuilty.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                    } else {
                        holdView.mTvQuilty.setTextColor(mContext.getResources().getColor(R.color.text_color));
                    }
                }
                
            }
        }
        return convertView;
    }
    
    private class HoldView {
        @ViewInject(R.id.dl_popup_item_text)
        public TextView mTvQuilty;
    }
    
}
