package com.quabera.ui.homesick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the merged call log: the name (or the number when there is none) with how many calls it
 * stands for, the type of the latest call and its date.
 */
public class CallLogAdapter extends BaseAdapter {

    private Context mContext = null;

    private List<CallLogBean> mList = new ArrayList<CallLogBean>();

    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public CallLogAdapter(Context context, List<CallLogBean> list) {
        mContext = context;
        if (list != null) {
            mList = list;
        }
    }

    /**
     * A null list is ignored and the current data is kept.
     */
    public void notifyDataSetChanged(List<CallLogBean> list) {
        if (list != null) {
            mList = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.demo_fragment_call_log_all_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.data = (TextView) convertView.findViewById(R.id.data);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CallLogBean callLogBean = mList.get(position);

        String name = callLogBean.getName();
        if (name == null || "".equals(name)) {
            name = callLogBean.getId();
        }
        if (callLogBean.getTimes() > 1) {
            name = name + "(" + callLogBean.getTimes() + ")";
        }
        viewHolder.name.setText(name);

        // Type 1 is incoming, 2 is outgoing and 3 is missed, as in FragmentCallLog.
        switch (callLogBean.getType()) {
        case 2:
            viewHolder.image.setImageResource(R.drawable.demo_call_out);
            break;
        case 3:
            viewHolder.image.setImageResource(R.drawable.demo_call_not_in);
            break;
        default:
            viewHolder.image.setImageResource(R.drawable.demo_call_in);
            break;
        }

        viewHolder.data.setText(mFormat.format(callLogBean.getUtc()));
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        TextView data;
    }
}
