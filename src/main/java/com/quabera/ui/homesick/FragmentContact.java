/*
 * Shows the contacts loaded from the call-log database in a list, and sends taps on the list and
 * header to the detail, search, add and friends screens. onCreateView builds and wires the view
 * tree once, installs an adapter over the empty shared list, then starts ContactTask on a
 * background thread. When the task returns while the fragment is still attached, it replaces
 * mList, pushes the list into the adapter and writes the count into the search label. Item clicks
 * read the same mList, so a tap opens the contact at that position in the most recently loaded
 * list.
 */
package com.quabera.ui.homesick;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;
import com.privenor.niceplay.uhd.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class FragmentContact extends FragmentBase {

	public FragmentContact() {
		super();
	}
	
	private static final String TAG = "FragmentContact";
	/**
	 * Cached root, so later onCreateView calls return the same tree without inflating or wiring it
	 * again.
	 */
	public View mVRoot = null;
	@ViewInject(R.id.search_view)
	private ImageView mSearchView = null;
	@ViewInject(R.id.add_friends_view)
	private ImageView mAddFriendsView = null;
	@ViewInject(R.id.contact_list)
	private ListView mListView = null;
	@ViewInject(R.id.fg_con_serach_text)
	private TextView mTvSearch = null;
	private ContactSearchPoup mContactSearchPoup = null;
	/**
	 * Null after the no-argument constructor; onCreateView then fills it from the hosting
	 * activity.
	 */
	private Context mContext = null;
	private ContactListAdapter mAdapter = null;
	/**
	 * Starts empty so the first adapter gets a non-null list; ContactTask swaps in the loaded
	 * list.
	 */
	private List<ContactBean> mList = new ArrayList<ContactBean>();
	/**
	 * Allows only one load at a time: set in getListContact and cleared in onPostExecute, and only
	 * when the fragment is still added.
	 */
	private boolean isRunning = false;
	
	public FragmentContact(Context context) {
		super();
		mContext = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(null == mVRoot){
			if (mContext == null) {
				mContext = getActivity();
			}
			mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.demo_fragment_contact, null);
			// Must run before the annotated fields are used below, because it fills them from
			// mVRoot.
			ViewUtils.inject(this, mVRoot);
			TextView title = ((TextView)mVRoot.findViewById(R.id.text));
			mVRoot.findViewById(R.id.left).setOnClickListener(mClickListener);
			// The header title depends on the SickLogin parameter being exactly the string "true";
			// any other value, null included, shows the error title.
			if("true".equals(Parameter.get("SickLogin"))) {
				title.setText(R.string.demo_contact_title_);
			}else {
				title.setText(R.string.contact_error);
			}
			mContactSearchPoup = new ContactSearchPoup(mVRoot, Gravity.TOP, 0, 0);
			ImageView view = (ImageView)mVRoot.findViewById(R.id.search);
			view.setVisibility(View.VISIBLE);
			view.setImageResource(R.drawable.demo_ca_ac_add);
			view.setOnClickListener(mClickListener);
			mSearchView.setOnClickListener(mClickListener);
			mAddFriendsView.setOnClickListener(mClickListener);
			// The adapter is installed before the load starts, so the list shows empty until
			// results arrive.
			setAdapterData(mList);
			getListContact();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The position is checked against the current list because mList can be
					// replaced after the adapter was built.
					if(mList != null && position < mList.size()){
						Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("ContactBean", (Serializable) mList.get(position));
						bundle.putSerializable("contact_source", 2);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		}
		
		return mVRoot;
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.left:
                getActivity().finish();
                break;
            case R.id.search_view:
				mContactSearchPoup.show();
				break;
				case R.id.add_friends_view:
					startActivity(new Intent(getActivity(), ContactRCSActivity.class));
					break;
				// The header icon is turned into an add button in onCreateView, so this click
				// opens AddContactBeanActivity.
				case R.id.search:
					startActivity(new Intent(getActivity(), AddContactBeanActivity.class));
					break;
            default:
                break;
            }
        }
    };
    
    /**
     * 获取列表数据
     */
    public void getListContact() {
        // Each new load gets its own single-thread executor; calls made while a load is running
        // are ignored.
        if (!isRunning) {
            isRunning = true;
            new ContactTask().executeOnExecutor(
                    Executors.newSingleThreadExecutor());
        }
    }

    private void setAdapterData(List<ContactBean> list) {
    	mAdapter = new ContactListAdapter(mContext, list);
		mListView.setAdapter(mAdapter);
		
    }
    private class ContactTask extends AsyncTask<Void, Integer, List<ContactBean>> {

        @Override
        protected List<ContactBean> doInBackground(Void... params) {
        	// Runs off the main thread, so the database query does not block the UI.
        	return CallLogDBManager.getInstance(mContext).getContactBean();
        }

        @Override
        protected void onPostExecute(List<ContactBean> result) {
            // Skips the view work and getString after the fragment is detached, since both need an
            // attached fragment.
            if (isAdded()) {
               isRunning = false;
               super.onPostExecute(result);
               if (result != null) {
				mList = result;
				// The adapter was built over the old list object, so the new list is handed to its
				// notifyDataSetChanged(List) overload.
				mAdapter.notifyDataSetChanged(mList);
				// With 12 contacts the label reads the "before" string, then "12", then the
				// "after" string.
				mTvSearch.setText(getString(R.string.demo_search_text_before) + mList.size() + getString(R.string.demo_search_text_after));
                }else{
                	Log.i(TAG, getString(R.string.get_contact_null));
                }
            }

        }
    }

}
