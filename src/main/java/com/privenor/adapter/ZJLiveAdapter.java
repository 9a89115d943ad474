/*
 * Lists the episodes of one program as rows showing a shared title, the episode number, a day and
 * a time, and highlights one row. The title passed to the constructor is the same for every row,
 * while the per-row data comes from each ZJDetailSerial. setSelectedPosition moves the highlight
 * and redraws only when the position actually changes.
 */
package com.privenor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotor.sdk.media.ZJDetailSerial;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ZJLiveAdapter extends BaseAdapter {
    private static final String TAG = "ZJCategoryAdapter";
    private Context context;
    private ArrayList<ZJDetailSerial> mMedias;
    /**
     * Defaults to 0, so the first row is highlighted until another position is set.
     */
    private int selectedPosition;
    private String title;

    public ZJLiveAdapter(Context context, String title, ArrayList<ZJDetailSerial> medias) {
        this.context = context;
        this.title = title;
        mMedias = medias;
    }

    @Override
    public int getCount() {
        return mMedias.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Setting the same position again skips the redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            super.notifyDataSetChanged();
        }

    }

    @Override
    public ZJDetailSerial getItem(int position) {
        return mMedias.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HolderView {
        TextView tvTitle;
        TextView tvSerial;
        TextView day;
        TextView time;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView hv;
        SimpleDateFormat sDateFormat;
        if (convertView == null) {
            hv = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.zj_live_list_item, null);
            hv.tvTitle = (TextView) convertView.findViewById(R.id.zj_live_title);
            hv.tvSerial = (TextView) convertView.findViewById(R.id.zj_live_serial);
            hv.day = (TextView) convertView.findViewById(R.id.zj_live_day);
            hv.time = (TextView) convertView.findViewById(R.id.zj_live_time);
            convertView.setTag(hv);
        } else {
            hv = (HolderView) convertView.getTag();
        }
        if (position < mMedias.size()) {
            // A null or empty title is replaced by an empty string and stored in the field, so
            // later rows skip this step.
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            hv.tvTitle.setText(title);
            sDateFormat = new SimpleDateFormat("HH:mm");
            // getStartUtc is formatted twice, as HH:mm for the time and as MM月dd日 for the day,
            // both in the device's default time zone.
            hv.time.setText(sDateFormat.format(mMedias.get(position).getStartUtc()));
            sDateFormat = new SimpleDateFormat("MM月dd日");
            hv.day.setText(sDateFormat.format(mMedias.get(position).getStartUtc()));
            // Series 5 shows as 第5集.
            hv.tvSerial.setText("第" + mMedias.get(position).getSeries() + "集");
            // The background is set on both branches because recycled rows keep the color from
            // their last position.
            if (selectedPosition == position) {
                convertView.setBackgroundResource(R.color.gray_2);
            } else {
                convertView.setBackgroundResource(R.color.white);
            }
        }

        return convertView;
    }
}
