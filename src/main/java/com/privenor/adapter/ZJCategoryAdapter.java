/*
 * Binds a list of MediaBeanZJ items to rows showing an image, title, start time and episode
 * numbers. For each row the start time is printed as hours and minutes, and the episode numbers
 * are joined into one label. The start value is then compared with the current clock. Items
 * already started get the theme color and hide the notice label, while items not yet started are
 * gray and show it. Images load through the shared ImageLoader with the VOD display options.
 */
package com.privenor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBeanZJ;
import com.jalnotor.sdk.media.ZJDetailSerial;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ZJCategoryAdapter extends BaseAdapter {
    private static final String TAG = "ZJCategoryAdapter";
    private Context context;
    /**
     * Held by reference, not copied. It must be non-null, since getCount reads its size directly.
     */
    private ArrayList<MediaBeanZJ> mMedias;

    /**
     * constructor function init data
     * 
     * @param context
     * @param medias
     */
    public ZJCategoryAdapter(Context context, ArrayList<MediaBeanZJ> medias) {
        this.context = context;
        mMedias = medias;
    }

    @Override
    public int getCount() {
        return mMedias.size();
    }

    @Override
    public MediaBeanZJ getItem(int position) {
        return mMedias.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HolderView {
        ImageView ivImg;
        TextView tvTitle;
        TextView date;
        TextView tvSerial;
        TextView tvNot;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView hv;
        SimpleDateFormat sDateFormat;
        if (convertView == null) {
            hv = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.zj_category_list_item,
                    null);
            hv.ivImg = (ImageView) convertView.findViewById(R.id.zj_image);
            hv.tvTitle = (TextView) convertView.findViewById(R.id.zj_title);
            hv.date = (TextView) convertView.findViewById(R.id.zj_date);
            hv.tvSerial = (TextView) convertView.findViewById(R.id.zj_serial);
            hv.tvNot = (TextView) convertView.findViewById(R.id.zj_noti);
            convertView.setTag(hv);
        } else {
            hv = (HolderView) convertView.getTag();
        }
        // Positions at or beyond the list size return the row view without binding any data.
        if (position < mMedias.size()) {
            hv.tvTitle.setText(mMedias.get(position).getTitle());
            // The start value is treated as epoch milliseconds, the same unit as
            // System.currentTimeMillis used below. A new formatter is built for each row.
            sDateFormat = new SimpleDateFormat("HH:mm");
            hv.date.setText(sDateFormat.format(mMedias.get(position).getStart_utc()));

            ArrayList<ZJDetailSerial> serialList = mMedias.get(position).getSerialList();
            String serials = "";
            // Each series is followed by 集 and a space, so series 3 and 4 give "3集 4集 ". A null or
            // empty list leaves the label blank.
            if (serialList != null && serialList.size() > 0) {
                for (ZJDetailSerial mZjSerial : serialList) {
                    serials += mZjSerial.getSeries() + "集 ";
                }
            }
            hv.tvSerial.setText(serials);
            // A start value equal to the current time counts as not started, because the test is
            // strictly greater.
            if (System.currentTimeMillis() > mMedias.get(position).getStart_utc()) {
                // Color and notice visibility are set on both branches so a reused row does not
                // keep the state of its previous item.
                hv.tvSerial.setTextColor(context.getResources().getColor(R.color.theme_color));
                hv.tvNot.setVisibility(View.GONE);
            } else {
                hv.tvSerial.setTextColor(context.getResources().getColor(R.color.gray));
                hv.tvNot.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(mMedias.get(position).getImageUrl(), hv.ivImg,
                    MediaDisplayConfig.getVodConfig());
        }

        return convertView;
    }
}
