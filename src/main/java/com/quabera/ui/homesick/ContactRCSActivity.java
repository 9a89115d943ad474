/*
 * Lists contacts that the database reports as not yet friends, each row with an add button.
 * onCreate sets the adapter on an empty list and starts one background load; its result replaces
 * mList and refreshes the adapter. Tapping add marks the contact as a friend, writes it through
 * CallLogDBManager on the UI thread and greys the button. isGetting keeps a second load from
 * starting while one is pending.
 */
package com.quabera.ui.homesick;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ContactRCSActivity extends ActivityBase {

    private static final String TAG = "ContactRCSActivity";

    @ViewInject(R.id.left)
    private ImageView mImageBack = null;

    @ViewInject(R.id.contact_list)
    private ListView mListView = null;
    
    @ViewInject(R.id.text)
    private TextView mTvTitle = null;

    
    /**
     * Set while RCSContactTask runs and cleared by its onPostExecute, the back button or
     * onDestroy.
     */
    private boolean isGetting = false;
    
    /**
     * Read directly by the anonymous adapter, so replacing it and calling notifyDataSetChanged is
     * enough to show new rows.
     */
    private List<ContactBean> mList = new ArrayList<ContactBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_contact_rcs_list);
        ViewUtils.inject(this);

        mTvTitle.setText(getString(R.string.demo_new_friends));

        
        mImageBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                isGetting = false;
                finish();
            }
        });

        // The adapter is attached before any data exists, so the list stays empty until the task
        // returns.
        mListView.setAdapter(this.mAdapter);
        
        getRCSContact();
        
    }

    private void getRCSContact() {
        if (!isGetting) {
            isGetting = true;
            new RCSContactTask().executeOnExecutor(
                    Executors.newSingleThreadExecutor(), "");
        }

    }
    @Override
    protected void onDestroy() {
        isGetting = false;
        super.onDestroy();
    }
    private class HoldView {
        TextView name;

        TextView add;
    }

    private class RCSContactTask extends
            AsyncTask<String, Integer, List<ContactBean>> {

        @Override
        protected List<ContactBean> doInBackground(String... params) {
            // Runs off the UI thread and fetches the contacts not yet marked as friends.
            return CallLogDBManager.getInstance(ContactRCSActivity.this)
                    .getContactBeanNotFriend();
        }

        @Override
        protected void onPostExecute(List<ContactBean> result) {
            // A result arriving after finish is dropped; a null result leaves the current list
            // unchanged.
            if (!ContactRCSActivity.this.isFinishing()) {
                isGetting = false;

                super.onPostExecute(result);
                if (result != null) {
                    mList = result;
                    mAdapter.notifyDataSetChanged();
                    
                }
            }
        }
    }

    private BaseAdapter mAdapter = new BaseAdapter() {
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HoldView view;

            if (convertView == null) {
                convertView = LayoutInflater.from(ContactRCSActivity.this).inflate(
                        R.layout.demo_contacts_rcs_list_item, null);
                view = new HoldView();
                view.name = (TextView) convertView
                        .findViewById(R.id.name_text_view);
                view.add = (TextView) convertView
                        .findViewById(R.id.add);
                convertView.setTag(view);
            } else {
                view = (HoldView) convertView.getTag();
            }
            
            final ContactBean contactBean = mList.get(position);

            // An empty or null name is replaced by the id on the bean itself, so the list keeps
            // the id as its name from then on.
            if ((contactBean.getName() == null)
                    || ("".equals(contactBean.getName()))) {
                contactBean.setName(contactBean.getId());
            }
            
            view.name.setText(contactBean.getName());
            
            // A friend (1) gets an unclickable greyed button; any other value gets an active one.
            if (1 == contactBean.getIsFriend()) {
                view.add.setClickable(false);
                view.add.setBackgroundResource(R.drawable.add_unfocuse_bg);
            } else {
                view.add.setBackgroundResource(R.drawable.add_focuse_bg);
                view.add.setClickable(true);
            }

            // The row position is stored on the button, so a click on a recycled row reads the
            // position it is bound to now.
            view.add.setTag(position);
            view.add.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    
                    ContactBean b =  mList.get(position);
                    
                    
                    // The bean is updated as not-friend in the database and then inserted as a
                    // contact, both on the UI thread.
                    b.setIsFriend(1);
                    if (b != null) {
                        CallLogDBManager.getInstance(ContactRCSActivity.this).updateContactBeanNotFriend(b);
                        CallLogDBManager.getInstance(ContactRCSActivity.this).insertContactBean(b);
                        // view is the holder captured for this row's view, so the button being
                        // clicked is the one that gets greyed.
                        view.add.setClickable(false);
                        view.add.setBackgroundResource(R.drawable.add_unfocuse_bg);
                    }
                }
            });
            
            return convertView;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public Object getItem(int position) {
            // Returns the position rather than the bean; nothing here reads items through getItem.
            return position;
        }
        
        @Override
        public int getCount() {
            return mList.size();
        }
    };
}
