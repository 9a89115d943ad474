/*
 * Collects user feedback from a grid of toggleable options loaded from a string array, plus a
 * free-text field, and posts it with SoapClient.sendFeedback. mSelectMap, keyed by grid position,
 * is the shared selection state. refreshUI resets every entry to false, the checked listener
 * writes to it, the adapter reads it to render the toggles, and the background task reads and
 * clears it. A click submits only when the current user differs from the default user and at least
 * one option or some text is present. isPosting blocks a second submit until onPostExecute shows
 * the result toast, dismisses the progress dialog and resets the form.
 */
package com.quabera.me.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.base.application.ActivityBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.base.widget.GridViewInScrollView;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ActivityAdvise extends ActivityBase implements View.OnClickListener{
	private static final String TAG = "ActivityAdvise";
	@ViewInject(R.id.up_line)
	private View mVUpLine = null;
	@ViewInject(com.base.emoji.R.id.gridview)
	private GridViewInScrollView mGridView = null;
	@ViewInject(R.id.other)
	private EditText motherEditText = null;
	@ViewInject(R.id.button)
	private Button mSubmit = null;
	
	// 功能意见选项
	private String[] advises = null;
	
	/**
	 * Rebuilt on each submit as the chosen option texts in position order, followed by the trimmed
	 * free text.
	 */
	private List<String> mSubmitList = new ArrayList<String>();
	
	/**
	 * refreshUI puts an entry for every option, so lookups for positions below advises.length are
	 * never null.
	 */
	private Map<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	
	/**
	 * Set in submitAdvise and cleared in onPostExecute, so repeated taps while a request is
	 * running are ignored.
	 */
	private boolean isPosting = false;
	private DialogProgress mDialogProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advise);
		ViewUtils.inject(this);
		// initView must run before refreshUI, because refreshUI iterates advises, which initView
		// loads.
		initView();
		refreshUI();
		Log.i(TAG, "onCreate");
	}
	
	private void refreshUI(){
		
		mSelectMap.clear();
		for(int i = 0; i < advises.length; i++){
			mSelectMap.put(i, false);
		}
		
		// Makes getView re-render every toggle from the now all-false map.
		mAdapter.notifyDataSetChanged();
		motherEditText.setText("");
		
		mSubmitList.clear();
	}

	private void initView() {
		UpLine upline = new UpLine(mVUpLine, this);
		upline.mTxtVText.setText(getString(R.string.advise));
		mDialogProgress = DialogProgress.create(this,getString(R.string.loading), true, true, 0,null);
		advises = getResources().getStringArray(R.array.advises);
		mSubmit.setOnClickListener(this);
		mGridView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	private void submitAdvise() {
		if (!isPosting) {
			isPosting = true;
			mDialogProgress.show();
			// Each submit runs its task on a freshly created single-thread executor.
			new mTask().executeOnExecutor(Executors.newSingleThreadExecutor());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			String other = motherEditText.getText().toString().trim();
			// The default user counts as not logged in, so a login notice is shown instead of
			// submitting.
			if(Parameter.getUser().equals(DefaultParam.user)){
				SWToast.getToast().toast(R.string.login_notice2, Toast.LENGTH_SHORT);
			}else if (TextUtils.isEmpty(other)&&!mSelectMap.containsValue(true)) {
				SWToast.getToast().toast(R.string.advise_notice, Toast.LENGTH_SHORT);
			} else {
				submitAdvise();
			}

			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}
	private class mTask extends AsyncTask<Void, Integer, SoapClient.SoapResponse> {
		@Override
		protected SoapClient.SoapResponse doInBackground(Void... params) {
			mSubmitList.clear();
			// Example: with three options and positions 0 and 2 checked, mSubmitList gets
			// advises[0] then advises[2], and both entries are reset to false.
			for(int i = 0; i < mSelectMap.size(); i++){
				if(mSelectMap.get(i)){
					mSubmitList.add(advises[i]);
					mSelectMap.put(i, false);
				}
			}
			
			String other = motherEditText.getText().toString().trim();
			if(!TextUtils.isEmpty(other)){
				mSubmitList.add(other);
			}
			
			String content = "";
			for(String str :mSubmitList){
				// Every piece is prefixed with a space, so ["A","B"] becomes " A B"; with nothing
				// selected the content stays empty.
				content = content + " " + str;
			}
			
			Log.i(TAG, "send feedback " + content);
			return SoapClient.sendFeedback(Parameter.getUser(), content);
		}

		@Override
		protected void onPostExecute(SoapClient.SoapResponse result) {
			super.onPostExecute(result);
			// Returns before touching the UI when the activity is finishing; isPosting and the
			// dialog are then left as they are.
			if (isFinishing()) {
				return;
			}
			isPosting = false;
			// Only status 200 counts as success; a null response or any other code shows the
			// failure toast.
			if (result != null && result.statusCode == 200) {
				SWToast.getToast().toast(R.string.advise_sucess, Toast.LENGTH_SHORT);
			} else {
				SWToast.getToast().toast(R.string.advise_fail, Toast.LENGTH_SHORT);
			}
			mDialogProgress.dismiss();
			// The form is reset after both success and failure.
			refreshUI();
		}
	}
	
	/**
	 * Cached in each row's tag so recycled rows skip the findViewById lookups.
	 */
	private class ItemHolder {
		private ToggleButton toggle = null;
		private TextView title = null;
	}
	
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag is the row position set in getView, which is also the map key.
			Integer i = (Integer)buttonView.getTag();
			if(isChecked){
				mSelectMap.put(i, true);
			}else{
				mSelectMap.put(i, false);
			}
		}
	};

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return advises.length;
		}

		@Override
		public Object getItem(int position) {
			// The position itself serves as the item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.advise_item, null);
				holder.toggle = (ToggleButton) convertView.findViewById(R.id.toggle_bt);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			
			// Recycled rows get the new position tag and listener, and the toggle's checked state
			// is set from mSelectMap here.
			holder.toggle.setTag(position);
			// The listener is detached so that restoring the checked state does not fire it and
			// write back into mSelectMap; it is reattached below.
			holder.toggle.setOnCheckedChangeListener(null);
			holder.toggle.setChecked(Boolean.TRUE.equals(mSelectMap.get(position)));
			holder.toggle.setOnCheckedChangeListener(mOnCheckedChangeListener);
			holder.title.setText(advises[position]);

			return convertView;
		}
	};
}
