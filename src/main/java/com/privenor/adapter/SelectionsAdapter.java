/*
 * Shows each episode number of a MediaBean as a text button, one row per Integer in the list, and
 * redraws when setSerial or notifyDataSetChanged(List) is called. The chosen number gets a red
 * rounded background with white text, and every other number gets a plain rounded background with
 * black text. A second label appears next to numbers that are also in the list
 * DownUtil.getFinishMedia returns for the bean. That list is read once in the constructor and not
 * refreshed afterwards.
 */
package com.privenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.download.DownUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class SelectionsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount returns 0 when the constructor receives a null list.
     */
    private List<Integer> mMedias = new ArrayList<Integer>();

    /**
     * Episode number drawn as selected. It starts at 1, so episode 1 is highlighted until
     * setSerial is called.
     */
    private int mSerial = 1;
    private MediaBean mBean;
    private List<Integer> mFinshSerials = new ArrayList<Integer>();

    public SelectionsAdapter(Context context, List<Integer> medias, MediaBean bean) {
        this.context = context;
        mBean = bean;
        if (medias != null) {
            mMedias = medias;
        }
        mFinshSerials = DownUtil.getFinishMedia(mBean);
    }

    public void setSerial(int serial) {
        mSerial = serial;
        notifyDataSetChanged();
    }

    /**
     * A null or empty list keeps the current items, but the view is refreshed either way.
     */
    public void notifyDataSetChanged(List<Integer> list) {
        if (list != null && list.size() > 0) {
            mMedias = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMedias.size();
    }

    @Override
    public Object getItem(int position) {
        return mMedias.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HolderView {
        TextView btn;
        TextView localMedia;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView hv;
        if (convertView == null) {
            hv = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_selections, null);
            convertView.setTag(hv);
            hv.btn = (TextView) convertView.findViewById(R.id.btn);
            hv.localMedia = (TextView) convertView.findViewById(R.id.local_media);
        } else {
            hv = (HolderView) convertView.getTag();
        }
        if (position < mMedias.size()) {
            Integer serial = (Integer) getItem(position);
            // The marker ends up visible only if some entry matches, since each mismatch seen
            // before a match sets it GONE. The == test compares Integer references, so equals is
            // what matches equal values in general.
            for (int i = 0; i < mFinshSerials.size(); i++) {
                if (mFinshSerials.get(i) == serial
                        || (serial != null && serial.equals(mFinshSerials.get(i)))) {
                    hv.localMedia.setVisibility(View.VISIBLE);
                    break;
                } else {
                    hv.localMedia.setVisibility(View.GONE);
                }
            }

            if (serial != null) {
                // Unboxes serial to compare it with the int. Both branches reset the selected
                // state, pressed state, color, background and text, because the row view may be
                // reused from another position.
                if (mSerial == serial) {
                    hv.btn.setSelected(true);
                    hv.btn.setPressed(true);
                    hv.btn.setTextColor(0xffffffff);
                    hv.btn.setBackgroundResource(R.drawable.round_rect_red_bg);
                    hv.btn.setText("" + serial);
                } else {
                    hv.btn.setSelected(false);
                    hv.btn.setPressed(false);
                    hv.btn.setTextColor(0xff000000);
                    hv.btn.setBackgroundResource(R.drawable.round_rect_bg);
                    hv.btn.setText("" + serial);
                }
            }
        }
        return convertView;
    }

}
