package com.quabera.ui.homesick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the contacts that ContactsHelper found for the dialled keys, or the loading state, and
 * tells its listener which contact was tapped.
 */
public class ContactsOperationView extends FrameLayout {

    private Context mContext = null;

    private ListView mContactsListView = null;

    private TextView mLoadTextView = null;

    private List<Contacts> mContacts = new ArrayList<Contacts>();

    private OnContactsOperationView mOnContactsOperationView = null;

    public interface OnContactsOperationView {
        void onListItemClick(Contacts contacts, int position);

        void onAddContactsSelected(Contacts contacts);

        void onRemoveContactsSelected(Contacts contacts);

        void onContactsCall(Contacts contacts);

        void onContactsSms(Contacts contacts);
    }

    public ContactsOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.demo_contacts_operation, this);
        mContactsListView = (ListView) findViewById(R.id.contacts_list_view);
        mLoadTextView = (TextView) findViewById(R.id.loading);
        mContactsListView.setAdapter(mAdapter);
        mContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != mOnContactsOperationView && position < mContacts.size()) {
                    mOnContactsOperationView.onListItemClick(mContacts.get(position), position);
                }
            }
        });
    }

    public void setOnContactsOperationView(OnContactsOperationView onContactsOperationView) {
        mOnContactsOperationView = onContactsOperationView;
    }

    public void contactsLoading() {
        mLoadTextView.setText(R.string.loading_contacts);
        ViewUtil.showView(mLoadTextView);
        ViewUtil.hideView(mContactsListView);
    }

    public void contactsLoadSuccess() {
        ViewUtil.hideView(mLoadTextView);
        ViewUtil.showView(mContactsListView);
        updateContactsList();
    }

    public void contactsLoadFailed() {
        mLoadTextView.setText(R.string.get_contact_null);
        ViewUtil.showView(mLoadTextView);
        ViewUtil.hideView(mContactsListView);
    }

    /**
     * Shows the current search result of ContactsHelper.
     */
    public void updateContactsList() {
        mContacts = new ArrayList<Contacts>(ContactsHelper.getInstance().getSearchContacts());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Empty search input shows the whole list; a search that finds nothing says so.
     */
    public void updateContactsList(boolean searchEmpty) {
        updateContactsList();
        if (!searchEmpty && mContacts.isEmpty()) {
            mLoadTextView.setText(R.string.no_data);
            ViewUtil.showView(mLoadTextView);
        } else {
            ViewUtil.hideView(mLoadTextView);
        }
    }

    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return mContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.demo_contacts_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.number = (TextView) convertView.findViewById(R.id.number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Contacts contacts = mContacts.get(position);
            viewHolder.name.setText(contacts.getName());
            viewHolder.number.setText(contacts.getId());
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView number;
        }
    };
}
