/*
 * Shows a list of related MediaBean items and passes the clicked one to RelatedListener.
 * serRelates stores the list and, once the view exists, hands it to the adapter. initView creates
 * the adapter with whatever list is stored at that moment, which is null if serRelates has not run
 * yet.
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
import com.privenor.adapter.RelatedAdapter;
import com.privenor.niceplay.uhd.R;

import java.util.List;

public class RelatedFragment extends FragmentBase
{
	private static final String TAG="RelatedFragment";
	private View mVRoot;
	private ListView lvRelated;
	private List<MediaBean> medias=null;
	private RelatedAdapter adapter;
	private RelatedListener relatedListener;
	
	public RelatedFragment()
	{
		
	}
	
	public RelatedFragment(RelatedListener cRelatedListener)
	{
		this.relatedListener=cRelatedListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		if (null==this.mVRoot)
		{
			this.mVRoot=inflater.inflate(R.layout.related, container,
					false);
			initView();
		}
		return this.mVRoot;
	}
	
	private void initView()
	{
		lvRelated=(ListView) mVRoot.findViewById(R.id.lv_related);
		// The adapter receives the list stored at this moment, which may still be null.
		adapter=new RelatedAdapter(getActivity(), medias);
		lvRelated.setAdapter(adapter);
		lvRelated.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				if(relatedListener!=null)
				{
					// position indexes medias directly, so medias has to be the list the adapter
					// shows. Without a listener, clicks do nothing.
					relatedListener.clickRelated(medias.get(position));
				}
			}
		});
	}
	
	
	public void serRelates(List<MediaBean> tMedias)
	{
		// May be called before onCreateView. In that case initView picks up the stored list.
		this.medias=tMedias;
		if (null!=adapter)
		{
			adapter.notifyDataSetChanged(medias);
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
		// Cleared so that the next onCreateView inflates a new view, and initView builds a new
		// adapter from the stored list.
		mVRoot=null;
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
	
	public interface RelatedListener
	{
		public void clickRelated(MediaBean mediaBean);
	}
}
