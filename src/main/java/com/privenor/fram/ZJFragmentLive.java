/*
 * Fetches the ZJ media for one code and the full media detail on a background thread, then on the
 * main thread flattens every media's serial list into one episode list, picks the episode to start
 * and announces it through postEventBus. The handler needs the view; a result that arrives earlier
 * is copied to mPendingMsg and replayed by onCreateView. The adapter's selected position and
 * currentSerial track the playing episode and are moved by taps, the initial match and the
 * broadcast receiver. The receiver is registered in onCreateView and unregistered in
 * onDestroyView, and MyApplication.isPlayingZJLive is true between those two calls.
 */
package com.privenor.fram;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.eventbus.BusContent;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaBeanZJ;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.MediaManagerZJ;
import com.jalnotor.sdk.media.ZJDetailSerial;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.privenor.adapter.ZJLiveAdapter;
import com.privenor.niceplay.FragmentMediaDetail;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the episodes of one series, tells the player which episode to show through EventBus, and
 * moves to the next episode when the "com.privenor.zj.next" broadcast arrives.
 */
public class ZJFragmentLive extends FragmentBase {
	private static final int MSG_SHOW_MEDIA = 1;
	private static final String TAG = "ZJFragmentLive";
	@ViewInject(R.id.up_line)
	private View mVUpLine1 = null;
	private View mVRoot;
	private ListView lvGategory;
	private ZJLiveAdapter zjAdapter;
	private ArrayList<MediaBeanZJ> medias = new ArrayList<MediaBeanZJ>();
	private boolean mGetting = false;
	/**
	 * A copy of a result handled before the view existed; onCreateView sends it again and clears
	 * it.
	 */
	private Message mPendingMsg;
	private MediaBean mediaBeanDetail;
	/**
	 * Series number of the selected episode, parsed from its string; keeps its old value when
	 * parsing fails.
	 */
	private int currentSerial;
	private ZJLiveReceiver receiver;

	public ZJFragmentLive() {
		super();
	}

	/**
	 * The adapter holds this same list, so clearing and refilling it in the handler is what the
	 * list shows after notifyDataSetChanged.
	 */
	private ArrayList<ZJDetailSerial> zjSerialList=new ArrayList<ZJDetailSerial>();

	/**
	 * The fetch starts here, before onCreateView; its episode list is shown once the view exists,
	 * and mediaBean may already have been replaced by the fetched detail.
	 */
	public ZJFragmentLive(FragmentMediaDetail fragmentMediaDetail,MediaBean mediaBean,int tagPlay) {
		super();
		this.tagPlay=tagPlay;
		this.mediaBean = mediaBean;
		// Needs a non-null mediaBean, since its code, column id and id drive both fetches.
		getMedia(mediaBean.getCode());
	}

	private MediaBean mediaBean;
	private int tagPlay;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		mVRoot = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
		// Pairs with the registration in onCreateView; nulling the receiver lets the next view
		// creation register a new one.
		getActivity().unregisterReceiver(receiver);
		receiver = null;
		MyApplication.isPlayingZJLive=false;
		mVRoot = null;
		mRunning = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRunning = true;
		Log.i(TAG, " onCreateView, start");
		if (mVRoot == null) {
			final View rootView = LayoutInflater.from(getActivity()).inflate(
					R.layout.zj_category_details, null);
			initView(rootView);
			mVRoot = rootView;
		}
		// Replays a result that arrived while mVRoot was null.
		if (mPendingMsg != null) {
			handler.sendMessage(mPendingMsg);
			mPendingMsg = null;
		}
		if (receiver == null) {
			receiver = new ZJLiveReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.privenor.zj.next");
			getActivity().registerReceiver(receiver, filter);
		}
		MyApplication.isPlayingZJLive=true;
		return mVRoot;
	}

	private void initListview(View view) {

		lvGategory = (ListView) view.findViewById(R.id.lv_live_zj);
		lvGategory.setDivider(getResources().getDrawable(R.drawable.listview_dirver));
		lvGategory.setDividerHeight(1);

		// The title comes from whichever mediaBean is current at view creation, which may already
		// be the fetched detail.
		zjAdapter = new ZJLiveAdapter(getActivity(), mediaBean.getTitle(), zjSerialList);
		lvGategory.setAdapter(zjAdapter);
		zjAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	private void setListviewListenner() {
		lvGategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				if (zjAdapter!=null){
					// The position is used unchanged as the index into zjSerialList.
					ZJDetailSerial zjSerial = zjAdapter.getItem(position);
					EPGBean bean = new EPGBean();
					bean.setUtcMs(zjSerial.getStartUtc());
					bean.setEndUtcMs(zjSerial.getEndUtc());
					// Episodes that have not started show a toast; tapping the row that is already
					// selected does nothing.
					if (SoapClient.getOcsUtcMs()<zjSerial.getStartUtc()){
						Toast.makeText(getActivity(), "节目尚未开始", Toast.LENGTH_LONG).show();
					} else if (zjAdapter.getSelectedPosition()!=position){
						postEventBus(bean, mediaBean);
						zjAdapter.setSelectedPosition(position);
						try {
							currentSerial = Integer.valueOf(zjSerial.getSeries());
						} catch (NumberFormatException e){
							Log.i(TAG,"e "+e.toString());
						}
					}
				} else {
					Log.i(TAG, "adapter = null");
				}

			}
		});
	}
	public void postEventBus(EPGBean bean, MediaBean mMediaBean){
		if (bean!=null&&mMediaBean!=null){

			Log.i(TAG,"bean : "+bean);
			Log.i(TAG,"mMediaBean : "+mMediaBean.getId());
			BusContent con=new BusContent();
			// An episode that ends after the current OCS time counts as live and sends only the
			// media; one that has ended also sends the EPG bean with its start and end for
			// playback. For example, an end one second after now gives the live case.
			if (bean.getEndUtcMs()>SoapClient.getOcsUtcMs()){
				Log.i(TAG,"bean : zhibo ");
				con.intent = new Intent().putExtra("mediabean",mMediaBean);
			}else{
				Log.i(TAG,"bean : huikan ");
				con.intent = new Intent().putExtra("epgbean", bean).putExtra("mediabean",mMediaBean);
			}
			// The tag passed to the constructor goes with every post, along with action 1.
			con.action=1;
			con.tag=tagPlay;
			EventBus.getDefault().post(con);
		}else{
			Log.i(TAG,"postEventBus null");
		}
	}
	private void initView(View view) {
		initListview(view);
		setListviewListenner();
	}

	private void getMedia(final String code) {
		if (!mGetting) {
			Log.i(TAG, "getMedia, date = " + code);
			mGetting = true;
			new Thread() {
				@Override
				public void run() {
					ArrayList<MediaBeanZJ> list = MediaManagerZJ.getMediaZJlistByCode(code);
					// Cleared as soon as the list arrives, before the detail request.
					mGetting = false;
					// The detail replaces mediaBean but keeps the code and serialZJ, which the
					// episode match in the handler reads; when the detail is null, the original
					// bean stays.
					mediaBeanDetail = MediaManager.detail(mediaBean.getColumnId(), mediaBean.getId(), 0, 0, null, Parameter.getLanguage());
					if (mediaBeanDetail!=null){
						mediaBeanDetail.setCode(mediaBean.getCode());
						mediaBeanDetail.setSerialZJ(mediaBean.getSerialZJ());
						mediaBean = mediaBeanDetail;
						Log.i(TAG,"getMedia done, mediaBean ");
					}

					// Asked for in the constructor, the episodes often come before the view exists:
					// they are always posted and shown once the view is there.
					{
						Message msg = Message.obtain();
						msg.obj = list;
						msg.what = MSG_SHOW_MEDIA;
						boolean isOk = handler.sendMessage(msg);
						Log.i(TAG, "getMedia done, handler start mPageIndex c isOk "
								+ isOk);
					}
					if (list!=null){
						Log.i(TAG,"getMedia done,list "+list.toString());
					}
				}
			}.start();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_MEDIA:
				if (mVRoot != null) {
					Log.i(TAG, "getMedia done, handler start");
					ArrayList<MediaBeanZJ> list = (ArrayList<MediaBeanZJ>) msg.obj;

					// A null or empty list leaves the old data; if nothing was ever loaded, the
					// toast below reports failure.
					if (list != null&&list.size()>0) {
						medias.clear();
						medias.addAll(list);
						zjSerialList.clear();
						for (int i=0;i<medias.size();i++){
							ArrayList<ZJDetailSerial> zjlist=medias.get(i).getSerialList();
							if (zjlist!=null&&zjlist.size()>0){
								//将顺序置反
								Collections.reverse(zjlist);
								zjSerialList.addAll(zjlist);
							}
						}
						boolean isFromTJ=true;
						// 由推荐界面跳转过来，初始化时，需要进行剧集的匹配设置
						for (int i=0;i<zjSerialList.size();i++){
							// serialZJ is turned into a string and compared with the series text:
							// 5 matches "5" but not "05". The first match is selected, scrolled
							// to, posted and stored in currentSerial.
							if (((mediaBean.getSerialZJ()+"").equals(zjSerialList.get(i).getSeries()))){
								zjAdapter.setSelectedPosition(i);
								lvGategory.setSelection(i);
								ZJDetailSerial zjSerial=zjSerialList.get(i);
								EPGBean bean=new EPGBean();
								bean.setUtcMs(zjSerial.getStartUtc());
								bean.setEndUtcMs(zjSerial.getEndUtc());
								postEventBus(bean, mediaBean);
								try {
									currentSerial=Integer.valueOf(zjSerialList.get(i).getSeries());
								} catch (NumberFormatException e) {
									Log.i(TAG,"e "+e.toString());
								}
								isFromTJ=false;
								break;
							}
						}
						// Without a match, the first episode in the flattened list is chosen the
						// same way.
						if (isFromTJ && zjSerialList.size() > 0) {
							zjAdapter.setSelectedPosition(0);
							lvGategory.setSelection(0);
							// Runs only when at least one media had a non-empty serial list.
							ZJDetailSerial zjSerial=zjSerialList.get(0);
							EPGBean bean=new EPGBean();
							bean.setUtcMs(zjSerial.getStartUtc());
							bean.setEndUtcMs(zjSerial.getEndUtc());
							postEventBus(bean, mediaBean);
							try {
								currentSerial=Integer.valueOf(zjSerialList.get(0).getSeries());
							} catch (NumberFormatException e) {
								Log.i(TAG,"e "+e.toString());
							}
						}
					}

					if (medias.size() == 0) {
						SWToast.getToast().toast(R.string.vod_get_fail, true);
					} else {
						if (mVRoot != null) {
							Log.i(TAG,
									"getMedia done, fmAdapter.notifyDataSetChanged");
							zjAdapter.notifyDataSetChanged();
							Log.i(TAG, "getMedia done, fmAdapter.end");
						}
					}

				} else {
					// The handled message is recycled after dispatch, so a copy is kept instead.
					mPendingMsg = Message.obtain(msg);
				}

				Log.i(TAG, "getMedia done, handler end");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 收到广播后切换到下一集
	 */
	class ZJLiveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "onReceive");
			getNextPlay();
		}
	}
	private void getNextPlay() {
		Log.i(TAG, "currentSerial : "+currentSerial);
		// Incremented first, then overwritten by the parsed series whenever a move happens; when
		// no move happens, only the increment remains.
		currentSerial++;
		if (zjSerialList!=null && zjAdapter!=null){
			// Because the list is reversed, the next episode sits one row up: a selection at 3
			// moves to 2, and a selection at 0 stays where it is.
			int index = zjAdapter.getSelectedPosition() - 1;
			Log.i(TAG, "index : "+index);
			if (index>=0){
				try {
					if (zjAdapter!=null){
						zjAdapter.setSelectedPosition(index);
						lvGategory.setSelection(index);
					}
					ZJDetailSerial zjSerial = zjSerialList.get(index);
					EPGBean bean = new EPGBean();
					bean.setUtcMs(zjSerial.getStartUtc());
					bean.setEndUtcMs(zjSerial.getEndUtc());
					postEventBus(bean, mediaBean);
					try {
						currentSerial = Integer.valueOf(zjSerialList.get(index).getSeries());
					} catch (NumberFormatException e) {
						Log.i(TAG,"e "+e.toString());
					}
				}catch (Exception e){
					Log.i(TAG,"get nexte : "+e);
				}
			}
		}
	}
}
