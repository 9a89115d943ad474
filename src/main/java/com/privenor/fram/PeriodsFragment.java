/*
 * Shows the UrlBean entries of one MediaBean as a list and marks the entry whose serial equals
 * mSerial. Callers push data with setUrlBeans and setSerial, which may run before the view exists.
 * The values are held in fields and handed to the adapter when initView runs. Clicking a row with
 * a different serial moves the mark and passes that UrlBean to PeriodsListener.
 */
package com.privenor.fram;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.application.FragmentBase;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.privenor.adapter.PeriodsAdapter;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class PeriodsFragment extends FragmentBase
{
	private static final String TAG="PeriodsFragment";
	private View mVRoot;
	private ListView lvPeriods;
	private PeriodsAdapter adapter;
	private List<UrlBean> mUrlBeans=new ArrayList<UrlBean>();
	private MediaBean mMediaBean;
	private PeriodsListener periodsListener;
	/**
	 * Serial of the marked entry. It is 0 until a caller sets it or a row is clicked.
	 */
	private int mSerial=0;
	public PeriodsFragment()
	{
		
	}
	
	public PeriodsFragment(PeriodsListener cRelatedListener)
	{
		this.periodsListener=cRelatedListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		if (null==this.mVRoot)
		{
			this.mVRoot=inflater.inflate(R.layout.periods, container,
					false);
			initView();
		}
		return this.mVRoot;
	}
	
	private void initView()
	{
		lvPeriods=(ListView) mVRoot.findViewById(R.id.lv_periods);
		adapter=new PeriodsAdapter(getActivity());
		lvPeriods.setAdapter(adapter);
		lvPeriods.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Guards against a list that was replaced or set to null after the rows were
				// drawn, and against having no listener.
				if (null!=periodsListener&&null!=mUrlBeans&&position<mUrlBeans.size())
				{
					int serial=mUrlBeans.get(position).getSerial();
					// Clicking the entry that is already marked does nothing. Example: with
					// mSerial 3, a row with serial 3 is ignored, while a row with serial 4 sets
					// mSerial to 4 and notifies the listener once.
					if (mSerial!=serial)
					{
						mSerial=serial;
						adapter.setSerial(mSerial);
						periodsListener.clickPeriods(mUrlBeans.get(position));
					}
				}	
			}
		});
		// mMediaBean stays null until setUrlBeans runs, so until then the list starts empty.
		if (null!=mMediaBean)
		{
			adapter.notifyDataSetChanged(mUrlBeans,mMediaBean);
		}
		adapter.setSerial(mSerial);
	}
	
	public void setSerial(int serial)
	{
		this.mSerial=serial;
		if (null!=adapter)
		{
			adapter.setSerial(mSerial);
		}
	}
	
	public void setUrlBeans(List<UrlBean> urlBeans,MediaBean meidaBean)
	{
		// Only the reference is stored. The adapter is refreshed right away if it exists;
		// otherwise initView applies the data later.
		this.mUrlBeans=urlBeans;
		this.mMediaBean=meidaBean;
		if (null!=adapter)
		{
			adapter.notifyDataSetChanged(mUrlBeans,meidaBean);
			adapter.setSerial(mSerial);
		}
	}
	
	
	// ─── 用户生命周期状态离开回调方法 ──────────────────────────────────────────────────────────
	@Override
	public void onDestroy()
	{
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		Log.i(TAG, "onDestroyView");
		// The next onCreateView builds a new list, and initView applies the stored entries and
		// serial to it.
		this.mVRoot = null;
		super.onDestroyView();
	}

	@Override
	public void onPause()
	{
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop()
	{
		Log.i(TAG, "onStop");
		super.onStop();
	}

	/*
	 * 接收键盘onkeydown，不拦截
	 */
	@Override
	public boolean onKeyDown(int keyCode)
	{
		Log.i(TAG, "onKeyDown");
		return false;
	}

	@Override
	public void onResume()
	{
		Log.i(TAG, "onResume");
		super.onResume();
	}
	

	@Override
	public void onDetach()
	{
		Log.i(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity)
	{
		Log.i(TAG, "onAttach");
		super.onAttach(activity);
	}
	
	public interface PeriodsListener
	{
		public void clickPeriods(UrlBean urlBean);
	}
}
