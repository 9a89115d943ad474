/*
 * A list adapter that shows ImgTextItem entries as an image with a caption and marks one row,
 * curPos, as selected. setData copies the given items into the adapter's own list, and setCurPos
 * moves the highlight. Both trigger a redraw. Each row takes its caption from a string resource or
 * plain text, and its image from a drawable resource or a URL loaded through Universal Image
 * Loader.
 */
package com.privenor.children;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quabera.ui.home.ImgTextItem;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class ImgTextChildAdapter extends BaseAdapter {

    private List<ImgTextItem> list = new ArrayList<ImgTextItem>();
    /**
     * Starts at 0, so the first row is selected until setCurPos says otherwise.
     */
    private int curPos = 0;
    private String type;
    /**
     * Images are cached in memory and on disk and decoded as RGB_565. resetViewBeforeLoading
     * clears a recycled row's old image while the new one loads.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
    .resetViewBeforeLoading(true)
    .cacheInMemory(true)
    .cacheOnDisc(true)
    .considerExifParams(true)
    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .considerExifParams(true)
    .build();

    public ImgTextChildAdapter() {

    }

    public ImgTextChildAdapter(String columnType) {
        this.type = columnType;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list are
     * not seen. Passing null leaves the adapter empty.
     */
    public void setData(List<ImgTextItem> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setCurPos(int pos) {
        // Redraws only on a real change, so setting the same position again costs nothing.
        if (this.curPos != pos) {
            this.curPos = pos;
            notifyDataSetChanged();
        }
    }

    public int getCurPos() {
        return curPos;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHoler holder = null;
        if (convertView == null) {
            if ("JA".equals(type) || "JB".equals(type) || "JC".equals(type)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_tylr_bottom, null);
            }else{
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_tylr_bottom, null);
            }
            holder = new ItemHoler();
            // Views are injected into the holder once per inflated row, and recycled rows get the
            // holder back from the tag.
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHoler)convertView.getTag();
        }

        if(position < list.size()) {
            ImgTextItem item = list.get(position);
            // A textId of 0 or less means use the plain text; a positive value is treated as a
            // string resource id.
            if (item.textId <= 0) {
                holder.text.setText(item.text);
            } else {
                holder.text.setText(item.textId);
            }
            // A positive imgId is shown as a resource. Otherwise imgUrl is loaded asynchronously
            // with the shared options.
            if (item.imgId > 0) {
                holder.image.setImageResource(item.imgId);
            } else {
                ImageLoader.getInstance().displayImage(item.imgUrl, holder.image, options);
            }
        }
        // Selection is set on every bind, because a recycled row would otherwise keep the
        // highlight of the row it last showed.
        holder.item.setSelected(curPos == position);
        return convertView;
    }

    private class ItemHoler {
        @ViewInject(R.id.item)
        public View item;
        @ViewInject(R.id.image)
        public ImageView image;
        @ViewInject(R.id.text)
        public TextView text;
    }

}
