/*
 * Adapter over a list of ContactBean that shows each name with an add button. getView records each
 * position's friend state in mMap, and the add click reads that state to write a contact to the
 * database once and grey its button. notify(list) swaps in new data, and a null list is ignored.
 */
package com.quabera.ui.homesick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabera.ui.homesick.calllog.db.CallLogDBManager;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactRCSListAdapter extends BaseAdapter {

    private Context mContext = null;

    private List<ContactBean> mList = new ArrayList<ContactBean>();

    /**
     * Holder of the most recently bound row, shared by all rows; onClick uses it only to read the
     * add button's id.
     */
    private HoldView holdView = null;

    /**
     * Maps each position to whether it is already a friend; filled in getView, so a position is
     * always bound before its button can be clicked.
     */
    private Map<Integer, Boolean> mMap = new HashMap<Integer, Boolean>();

    /**
     * The context and list are kept only when the list is non-null.
     */
    public ContactRCSListAdapter(Context context, List<ContactBean> list) {
        if (list != null) {
            mContext = context;
            mList = list;
        }
    }

    /**
     * A null list is ignored and the old data stays displayed.
     */
    public void notify(List<ContactBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.demo_contacts_rcs_list_item, null);
            holdView = new HoldView();
            holdView.name = (TextView) convertView
                    .findViewById(R.id.name_text_view);
            holdView.add = (TextView) convertView.findViewById(R.id.add);

            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        final ContactBean contactBean = mList.get(position);

        holdView.name.setText(contactBean.getName());

        if (1 == contactBean.getIsFriend()) {
            mMap.put(position, true);
            holdView.add.setBackgroundResource(R.drawable.add_unfocuse_bg);
        } else {
            mMap.put(position, false);
            holdView.add.setBackgroundResource(R.drawable.add_focuse_bg);
        }

        // A new listener per bind captures the position, so a recycled view acts on the row it now
        // shows.
        holdView.add.setOnClickListener(new mClickListener(position));
        return convertView;
    }

    class mClickListener implements View.OnClickListener {
        private int position;

        public mClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Every row's add button shares R.id.add, so this check passes for a click on any
            // row's add button.
            if (id == holdView.add.getId()) {
                // Once a position is marked true, further clicks skip the database writes, so each
                // contact is added only once.
                if (!mMap.get(position)) {
                    mMap.put(position, true);
                    // the clicked button, not the last bound row's one
                    v.setBackgroundResource(R.drawable.add_unfocuse_bg);

                    mList.get(position).setIsFriend(1);
                    CallLogDBManager.getInstance(mContext).updateContactBeanNotFriend(mList.get(position));
                    CallLogDBManager.getInstance(mContext).insertContactBean(mList.get(position));
                }
            }
        }

    }

    private class HoldView {
        TextView name;

        TextView add;
    }
}
