package com.quabera.ui.homesick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the friends list, newest first: the name, or the number when there is none.
 */
public class ContactListAdapter extends BaseAdapter {

    private Context mContext = null;

    private List<ContactBean> mList = new ArrayList<ContactBean>();

    public ContactListAdapter(Context context, List<ContactBean> list) {
        mContext = context;
        if (list != null) {
            mList = list;
        }
    }

    /**
     * A null list is ignored and the current data is kept.
     */
    public void notifyDataSetChanged(List<ContactBean> list) {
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
        HoldView holdView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.demo_contact_list_item, null);
            holdView = new HoldView();
            holdView.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        ContactBean contact = mList.get(position);
        String name = contact.getName();
        if (name == null || "".equals(name)) {
            name = contact.getId();
        }
        holdView.name.setText(name);

        return convertView;
    }

    private class HoldView {
        TextView name;
    }
}
