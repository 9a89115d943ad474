/*
 * Runs a phone remote for a set-top box. The power, home, back and direction buttons each send a
 * JSON key body through the MtHandler channel, which onResume opens and onDestroy closes unless
 * isFromPlay is set. A typed or spoken query starts a background search that merges four
 * MediaManager queries, drops items without an SD id while filling listUrlBean in the same order,
 * and posts a copy of the list to the handler. The handler shows a results dialog, and picking a
 * row plays the UrlBean at that row's index on the box. Worker threads share mediaListBean,
 * mediaBean and listUrlBean under the activity's lock.
 */
package com.quabera.me.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.base.util.JsonParser;
import com.base.util.SWToast;
import com.base.widget.DialogProgress;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.base.multiscreen.BookmarkBean;
import com.quabera.base.multiscreen.MtHandler;
import com.quabera.base.multiscreen.MultiscreenUtil;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneControl extends Activity implements View.OnTouchListener, View.OnClickListener {
	private static final String TAG = "PhoneControl";
	
	/**
	 * getMedia creates this once and reuses it. It is shown while a search runs, and the handler
	 * dismisses it for either result message.
	 */
	private DialogProgress mDialogProgress;
	
	/**
	 * Handler message codes. GETMEDIA carries the result list in obj; NOMEDIACOME has no payload
	 * and only hides the progress and shows a toast.
	 */
	private static final int NOMEDIACOME = 2;
    private static final int GETMEDIA = 1;
    private RelativeLayout directionView;
    private Button upView;
    private Button leftView;
    private Button centerView;
    private Button rightView;
    private Button downView;
    
    /**
     * Sent as the "keycode" field built by createBody; each button in onClick maps to exactly one
     * of these.
     */
    private static final int KEY_POWER = 0x1a;
    private static final int KEY_HOME = 0x03;
    private static final int KEY_UP = 0x13;
    private static final int KEY_LEFT = 0x15;
    private static final int KEY_CENTER = 0x17;
    private static final int KEY_RIGHT = 0x16;
    private static final int KEY_DOWN = 0x14;
    private static final int KEY_BACK = 0x04;
    
    private TextView tvTitle;
    
    private static final int KEY_SEARCH = 0x54;
    
    /**
     * Passed unchanged as the same filter argument of every MediaManager.get call in
     * GetMediaThread.
     */
    private static final String serachMeta = "6|3|4|2|1|0";
    
    /**
     * Read from the launching intent; when true, onDestroy leaves the MtHandler channel open.
     */
    private boolean isFromPlay = false;
    
    private EditText searchEt;
    
    private String stbID;
    
    private LayoutInflater minflater;
    
    /**
     * UI-thread copy of the latest result list. The dialog's adapter reads it, and its positions
     * line up with listUrlBean.
     */
    private List<MediaBean> mmlist;
    
    private AlertDialog dialog;
    
    private PhoneControlViewAdapter adapter;
    
    private RecognizerDialog  mIatDialog;

    /**
     * onResult stores the last flag before calling printResult, which reads it to decide whether
     * to search and clear.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener(){

        public void onResult(RecognizerResult results, boolean isLast) {
        	mIatLast = isLast;
        	printResult(results);

        }



        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
           // Dropping the stored parts keeps a failed session's fragments out of the next
           // session's joined text.
           Log.i(TAG, "onError :" + error.getPlainDescription(true));
           mIatResults.clear();
           
        }

    };
    /**
     * Insertion order is kept, so parts are joined in the order they arrive; a repeated sn
     * replaces its earlier text rather than adding to it.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    
    private boolean mIatLast = false;
    
    /**
     * Written only by GetMediaThread under the activity lock; it ends as the merged result or
     * null.
     */
    private MediaListBean mediaListBean = null;
	/**
	 * The merged list after getSdIDBySearch has removed unplayable items; it is the same list
	 * object held by mediaListBean.
	 */
	private  ArrayList<MediaBean> mediaBean = null;
	/**
	 * Page size requested from each of the four searches.
	 */
	private int maxPageSize = 300;
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETMEDIA: //获取来自资源库的数据
					// The worker posts a fresh copy, and the adapter builds on this list, so the
					// next search cannot change rows already on screen.
					mmlist = new ArrayList<MediaBean>();
					mmlist.addAll((List<MediaBean>) msg.obj);
					
					// A result list that arrives while the dialog is already open replaces the
					// old one, so the open dialog is closed first.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (dialog == null || !dialog.isShowing()) {
						try {
						// showDialog reuses the one AlertDialog. An exception while showing is
						// only logged, and the progress dialog is still dismissed afterwards.
						showDialog();
						} catch (Exception e) {
							Log.i(TAG, "show e " + e.toString());
						}
						if (mDialogProgress != null && mDialogProgress.isShowing()) {
							mDialogProgress.dismiss();
						}
					}

				break;
			case NOMEDIACOME://没有获取到数据
				if (mDialogProgress != null && mDialogProgress.isShowing()) {
					mDialogProgress.dismiss();
				}
				// After the toast the case runs on into default, which does nothing.
				SWToast.getToast().toast(R.string.search_result_sorry, true);;
			default:
				break;
			}
		}
		
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uhd_activity_phone_control);
		minflater = LayoutInflater.from(this);
		
		tvTitle = (TextView) findViewById(R.id.text);
		tvTitle.setText(getString(R.string.remote));
		
		directionView = (RelativeLayout) findViewById(R.id.phone_direction);
		upView = (Button) findViewById(R.id.phone_remote_up);
		leftView = (Button) findViewById(R.id.phone_remote_left);
		centerView = (Button) findViewById(R.id.phone_remote_center);
		rightView = (Button) findViewById(R.id.phone_remote_right);
		downView = (Button) findViewById(R.id.phone_remote_down);
		searchEt = (EditText) findViewById(R.id.phone_search_et);
		
		// Touch listeners only swap the background of directionView; the key itself is sent from
		// onClick.
		upView.setOnTouchListener(this);
		leftView.setOnTouchListener(this);
		centerView.setOnTouchListener(this);
		rightView.setOnTouchListener(this);
		downView.setOnTouchListener(this);
		
		isFromPlay = getIntent().getBooleanExtra("isFromPlay", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The box id is only read and logged. The channel below is initialised on every resume,
		// with host and port from MultiscreenUtil and the user from Parameter.
		stbID = Parameter.getMultiStbId();
		Log.i(TAG, "stbID : " + stbID);
		if (TextUtils.isEmpty(stbID)) {
			
		}
		/**
		 * 初始化监听通道
		 */
		MtHandler.getIntance().init(MultiscreenUtil.ip, MultiscreenUtil.port, Parameter.getUser());
	}
	
	@Override
	public void onClick(View view) {
		// The key cases differ only in the constant passed to createBody; content is always empty,
		// so only phoneid and keycode vary.
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
			//跳转到网页
		case R.id.qr:
			Intent intent = new Intent();
        	intent.putExtra("me_item", 4);
        	intent.putExtra("function_item", true);
    		intent.setClass(PhoneControl.this, WebViewActivity.class);
            startActivity(intent);
			break;
		case R.id.phone_search:
			// Input is trimmed first, so whitespace-only text counts as empty and shows the toast
			// without starting a search.
			String str = searchEt.getText().toString().trim();//获取输入内容
			Log.i(TAG, "phone_search click str " + str);
			if (TextUtils.isEmpty(str)) {
				Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				return;
			}
			getMedia(str);

			break;
			//电源
		case R.id.phone_power:
			Log.i(TAG, "phone_power click");		
			MtHandler.getIntance().sendKeyEvent(createBody(KEY_POWER, ""));
			break;
			//上键
		case R.id.phone_remote_up:
			Log.i(TAG, "up click");
			MtHandler.getIntance().sendKeyEvent(createBody(KEY_UP, ""));
			break;
			//左键
		case R.id.phone_remote_left:
			Log.i(TAG, "phone_remote_left click");
			MtHandler.getIntance().sendKeyEvent(createBody(KEY_LEFT, ""));
			break;
			//确定键
		case R.id.phone_remote_center:
			Log.i(TAG, "phone_remote_center click");
			MtHandler.getIntance().sendKeyEvent(createBody(KEY_CENTER, ""));
			break;
			//右键
		case R.id.phone_remote_right:
			Log.i(TAG, "phone_remote_right click");
			MtHandler.getIntance().sendKeyEvent(createBody(KEY_RIGHT, ""));
			break;
			//下键
		case R.id.phone_remote_down:
			Log.i(TAG, "phone_remote_down click");
			MtHandler.getIntance().sendKeyEvent(createBody(KEY_DOWN, ""));
			break;
			//主页
		case R.id.phone_home:
			Log.i(TAG, "phone_home click");
			MtHandler.getIntance().sendKeyEvent(createBody(KEY_HOME, ""));
			break;
			//语音
		case R.id.remote_sound:
			showSoundDialog();
			break;
			//返回键
		case R.id.phone_back:
			Log.i(TAG, "phone_home click");
			MtHandler.getIntance().sendKeyEvent(createBody(KEY_BACK, ""));
			break;

		default:
			break;
		}
		
	}

	private void showSoundDialog() {
		// The recognizer dialog is built once with no init listener and reused; its parameters and
		// listener are set again before each show.
		if( null == mIatDialog ){
		    //初始化语音识别对话框
		    mIatDialog = new RecognizerDialog(PhoneControl.this, null);
		}
		
		mIatDialog.setParameter("language", "zh_cn");
		
		mIatDialog.setParameter("accent", "mandarin");
		mIatDialog.setParameter("asr_ptt","0");
		
		mIatDialog.setListener(mRecognizerDialogListener);
		
		mIatDialog.show();
	}

	/**
	 * Each callback stores its text under the result's sn and joins all stored parts. On the last
	 * result the joined text starts one search and the map is cleared.
	 */
	private void printResult(RecognizerResult results) {
		// Text and sn come from the same result string. optString gives "" when sn is missing; if
		// parsing throws, sn stays null and the text is stored under the null key, which the map
		// accepts.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn  = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "sn : " + sn);
        Log.i(TAG, "text : " + text);
        mIatResults.put(sn, text);

        // Example: sn "1" with "hello" then sn "2" with " world" join to "hello world"; only the
        // callback flagged last passes that text to getMedia.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
        	Log.i(TAG, "key : " + key);
            resultBuffer.append(mIatResults.get(key));
        }
        
        Log.i(TAG, "printResult : " + resultBuffer.toString());
        
		// The edit field shows the growing text on every callback with the cursor at the end,
		// while the search runs once, on the last result.
		if (!TextUtils.isEmpty(resultBuffer.toString())) {
			searchEt.setText(resultBuffer.toString());
			searchEt.setSelection(resultBuffer.length());//移动光标到末尾
			if (mIatLast) {
				getMedia(resultBuffer.toString().trim());
			}
		}
		
		// Cleared whenever the last result arrives, even if the joined text was empty, so the next
		// session starts with an empty map.
		if (mIatLast) {
			mIatResults.clear();//清除结果集
		}
	}


	/**
	 * Builds {"phoneid": user, "content": content, "keycode": key}. On a JSONException the empty
	 * string is returned, and callers send it as is.
	 */
	private String createBody(int key, String content) {
		String param = "";
		try {
			JSONObject json = new JSONObject();
			json.put("phoneid", Parameter.getUser());// 手机用户名
			json.put("content", content);// 内容
			json.put("keycode", key);// 键码
			param = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return param;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only press and release change the picture: ACTION_DOWN shows that direction's focus
		// image, and ACTION_UP restores remote_center.
		switch (v.getId()) {
		case R.id.phone_remote_up:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				directionView.setBackgroundResource(R.drawable.remote_up_focus);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				directionView.setBackgroundResource(R.drawable.remote_center);
			}
			break;
		case R.id.phone_remote_left:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				directionView.setBackgroundResource(R.drawable.remote_left_focus);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				directionView.setBackgroundResource(R.drawable.remote_center);
			}
			break;
		case R.id.phone_remote_center:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				directionView.setBackgroundResource(R.drawable.remote_center_ok_focus);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				directionView.setBackgroundResource(R.drawable.remote_center);
			}
			break;
		case R.id.phone_remote_right:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				directionView.setBackgroundResource(R.drawable.remote_right_focus);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				directionView.setBackgroundResource(R.drawable.remote_center);
			}
			break;
		case R.id.phone_remote_down:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				directionView.setBackgroundResource(R.drawable.remote_down_focus);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				directionView.setBackgroundResource(R.drawable.remote_center);
			}
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the button keeps its normal touch
		// handling.
		return false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**
		 * 关闭监听通道
		 */
		if (!isFromPlay) {
			MtHandler.getIntance().destroy();
		}
	}
	
	/**
	 * Reuses one AlertDialog across searches but inflates a fresh layout and builds a new adapter
	 * each time.
	 */
	private void showDialog() {
		
		View dialogView= LinearLayout.inflate(this, R.layout.dialog_search, null);
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
		}
		// The content view is set only after show(), so it replaces the layout the AlertDialog
		// installs when it is first shown.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();		
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// Width is 80% of the display width, truncated: a 1080-pixel display gives 864; the height
		// wraps the content.
		lp.width = (int) (screenWidth * 0.8);
		
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		window.setContentView(dialogView);
		
		ListView listView = (ListView) dialogView.findViewById(R.id.search_history_list);
		
		adapter = new PhoneControlViewAdapter(minflater.getContext(), mmlist);
		Log.i(TAG, "mmlist size "+mmlist.size());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//在机顶盒上播放所选节目
				MediaBean mBean = adapter.getItem(position);
				// The position, not the bean, is passed on, because playback looks up the UrlBean
				// stored at the same index.
				if(mBean!=null){
					  startPlayByStb(position);
				}
				if (dialog!=null) {
					dialog.dismiss();
				}
				
			}
		});
	}
	
	/**
	 * 向STB 发起播放,使用搜索时保存的UrlBean
	 * @param index
	 */
	private void startPlayByStb(final int index) {

	// Runs off the UI thread. listUrlBean is read under the activity lock, so a click waits while
	// a search is rebuilding it, and an out-of-range index returns with no action.
	new Thread(){
		public void run() {
			UrlBean mUrlBean;
			synchronized (PhoneControl.this) {
				if (listUrlBean==null || listUrlBean.size()<=index) {
					return;
				}
				mUrlBean =listUrlBean.get(index);
			}
			Log.i(TAG, "mUrlBean : " + mUrlBean);
			if (mUrlBean != null) {
		    	String HDcontentid = mUrlBean.getHdId();
		        String SDcontentid = mUrlBean.getSdId();
		        // An SD id is required, while an empty HD id is passed on unchanged.
		        if (TextUtils.isEmpty(SDcontentid)){ 
		        	SWToast.getToast().toast(R.string.multi_error_not_support, true);
		        	return;
		        }
		    	Log.i(TAG, "MtHandler.getIntance().startPlay");
		        MtHandler.getIntance().startPlay(HDcontentid, SDcontentid, 0);
			}
			
		};
	}.start();
	}
	
    /**
	 * 向STB 发起播放,先获取详情再取得播放地址
	 * @param bean
	 */
	private void startPlayByStb(final MediaBean bean) {

		new Thread(){
			public void run() {
				// Fetches the full detail by column and id. A null detail, or one whose id differs
				// from the bean's, ends the thread without playing.
				MediaBean detail = MediaManager.detail(bean.getColumnId(), bean.getId(), 0, 0, null, Parameter.getLanguage());
		    	
				if (detail != null && detail.getId().equals(bean.getId()) ) {
					Log.i(TAG, "detail : " + detail);
					DetailProvider mProvider = new DetailProvider();
			    	DetailUtil.parseProvider(mProvider, detail.getUrls(), 0, detail.getPagecount());
			    	// The parsed provider is also registered as the current one in DetailManager,
			    	// which outlasts this thread.
			    	DetailManager.getInstance().setDetailProvider(mProvider);
			    	int seral = -1;
			    	try {
						// For meta 2 the serial comes from the user's bookmarks, and the last
						// matching bookmark wins. It stays -1 when nothing matches, the list is
						// null, or the lookup throws.
						if (detail.getMeta() == 2) {
							List<BookmarkBean> bookList = MultiscreenUtil.getBookmarks(Parameter.getUser());
							if (bookList == null) {
								
							} else {
								for (BookmarkBean bookBean : bookList) {
									if (detail.getId().equals(bookBean.mediaBean.getId())) {
										seral = bookBean.mediaBean.getCurSerial();
									}
								}
							}
						}
					} catch (Exception e) {
						seral = -1;
					}
			    	
			    	// The chosen serial, or -1, selects the UrlBean from the provider.
			    	UrlBean mUrlBean = DetailUtil.getUrlBean(mProvider, seral, 3);
			    	Log.i(TAG, "detail getTitle: " + detail.getTitle());
			    	Log.i(TAG, "mUrlBean : " + mUrlBean);
			    	if (mUrlBean != null) {
				    	String HDcontentid = mUrlBean.getHdId();
				        String SDcontentid = mUrlBean.getSdId();
				        if (TextUtils.isEmpty(SDcontentid)){ 
				        	SWToast.getToast().toast(R.string.multi_error_not_support, true);
				        	return;
				        }
				    	Log.i(TAG, "MtHandler.getIntance().startPlay");
				        MtHandler.getIntance().startPlay(HDcontentid, SDcontentid, 0);
			    	}
				}
			}
		}.start();
    
	}

	/**
	 * 关联搜索获取mlist
	 */
	public void getMedia(String title) {
		// Shown only if it is not already visible, but every call starts a new search thread.
		if (mDialogProgress == null) {
			mDialogProgress = DialogProgress.create(PhoneControl.this, "", true, true, R.anim.highlight_spinner, null);
		}
		
		if (mDialogProgress != null && !mDialogProgress.isShowing()) {
			mDialogProgress.setBackgroundColor(Color.argb(0, 0, 0, 0));
			mDialogProgress.setText(getResources().getString(R.string.search_result_loading));
			mDialogProgress.show();
		}
		GetMediaThread mGetMediaThread = new GetMediaThread(title);
		new Thread(mGetMediaThread).start();
		
	}
	
	class GetMediaThread implements Runnable{//开启子线程获取数据
		String title;
		public GetMediaThread(String title) {
			this.title = title.trim();
		}
		
		public void run() {
			
				// The whole search holds the activity lock. Back-to-back searches therefore run
				// one after another, and startPlayByStb waits until the list and its URLs are
				// rebuilt.
				synchronized(PhoneControl.this) {
					mediaListBean = null;
					try {
						// The four queries share meta filter, page size and language; the text
						// goes in a different slot each time: title, actor, pinyin, then the
						// argument after actor.
						MediaListBean mediaListBeanTitle = MediaManager.get(0,
								serachMeta, null, null, null,
								null, title/*关联搜索title*/, null/*关联搜索pinyin*/, null/*关联搜索actor*/, null, null, 0,
									maxPageSize, Parameter.get("language"));
						
						MediaListBean mediaListBeanActor = MediaManager.get(0,
								serachMeta, null, null, null,
								null, null/*关联搜索title*/, null/*关联搜索pinyin*/, title/*关联搜索actor*/, null, null, 0,
									maxPageSize, Parameter.get("language"));
						
						MediaListBean mediaListBeanPinyin = MediaManager.get(0,
								serachMeta, null, null, null,
								null, null/*关联搜索title*/, title/*关联搜索pinyin*/,null/*关联搜索actor*/, null, null, 0,
									maxPageSize, Parameter.get("language"));
						
						MediaListBean mediaListBeanDirecttor = mediaListBean = MediaManager.get(0,
								serachMeta, null, null, null,
								null, null/*关联搜索title*/, null/*关联搜索pinyin*/,null/*关联搜索actor*/, title, null, 0,
									maxPageSize, Parameter.get("language"));

						//合并数据
						MediaListBean allmediaListBean = null;
						// The first non-empty result becomes the base, and later non-empty lists
						// are appended to its list in query order. Nothing is de-duplicated, so an
						// item matched by two queries appears twice.
						if (mediaListBeanTitle != null &&  mediaListBeanTitle.getList()!= null && mediaListBeanTitle.getList().size()>0) {
							allmediaListBean = mediaListBeanTitle;
						}
						if (mediaListBeanActor  != null &&  mediaListBeanActor.getList()!= null && mediaListBeanActor.getList().size()>0) {
							if (allmediaListBean == null) {
								allmediaListBean = mediaListBeanActor;
							} else {
								allmediaListBean.getList().addAll(mediaListBeanActor.getList());
							}
						}
						if (mediaListBeanPinyin  != null &&  mediaListBeanPinyin.getList()!= null && mediaListBeanPinyin.getList().size()>0) {
							if (allmediaListBean == null) {
								allmediaListBean = mediaListBeanPinyin;
							} else {
								allmediaListBean.getList().addAll(mediaListBeanPinyin.getList());
							}
						}
						if (mediaListBeanDirecttor  != null &&  mediaListBeanDirecttor.getList()!= null && mediaListBeanDirecttor.getList().size()>0) {
							if (allmediaListBean == null) {
								allmediaListBean = mediaListBeanDirecttor;
							} else {
								allmediaListBean.getList().addAll(mediaListBeanDirecttor.getList());
							}
						}
						mediaListBean = allmediaListBean;
					} catch (Exception e) {
							Log.e(TAG, "e : "+e.toString());
					}
					
					// A missing or empty merged list sends NOMEDIACOME.
					if (mediaListBean != null && mediaListBean.getList() != null && mediaListBean.getList().size() > 0) {
						
						//给mediaBean赋值
						synchronized (PhoneControl.this) {
									mediaBean = null;
									
									mediaBean = mediaListBean.getList();
									/**
									 * 获取mediabean对应的sd uhd
									 */
									listUrlBean = null;
									// Rebuilt from empty so that its indices match the filtered
									// mediaBean that getSdIDBySearch produces.
									listUrlBean = new ArrayList<UrlBean>();
									PhoneControl.this.getSdIDBySearch();
									
						}
						Log.i(TAG, "sendMessage GETMEDIA size : " + mediaBean.size());
						// Filtering can remove every item, so NOMEDIACOME may be sent even though
						// the searches returned data.
						if (mediaBean.size() > 0) {
							Message msg = new Message();
							msg.what = GETMEDIA;
							// A copy is posted, so the UI list stays independent of mediaBean.
							msg.obj = new ArrayList<MediaBean>(mediaBean);
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();//没有数据 的消息
							msg.what = NOMEDIACOME;
							handler.sendMessage(msg);
							Log.i(TAG, "sendMessage NOMEDIACOME");
						}
						
					} else {
						Message msg = new Message();
						msg.what = NOMEDIACOME;
						handler.sendMessage(msg);
						Log.i(TAG, "sendMessage NOMEDIACOME");
					}
					
				}
				
		}
	    
	}

	/**
	 * Parallel to mediaBean: after getSdIDBySearch, entry i holds the UrlBean for item i.
	 */
	private ArrayList<UrlBean> listUrlBean;
	/**
	 * Runs on the search worker with the lock held, making one detail request per item. An item is
	 * kept only if its detail matches and yields a UrlBean with an SD id, and that UrlBean is
	 * appended.
	 */
	private void getSdIDBySearch() {
		/**
		 * 获取sd id，没有sd id的媒资从列表中移除
		 */
		for (int i=0;i<mediaBean.size();i++) {
    		MediaBean detail = MediaManager.detail(mediaBean.get(i).getColumnId(), mediaBean.get(i).getId(), 0, 0, null, Parameter.getLanguage());
    		if (detail != null && detail.getId().equals(mediaBean.get(i).getId()) ) {
				Log.i(TAG, "detail : " + detail);
				DetailProvider mProvider = new DetailProvider();
		    	DetailUtil.parseProvider(mProvider, detail.getUrls(), 0, detail.getPagecount());
		    	DetailManager.getInstance().setDetailProvider(mProvider);
		    	int seral = -1;
		    	try {
					if (detail.getMeta() == 2) {
						List<BookmarkBean> bookList = MultiscreenUtil.getBookmarks(Parameter.getUser());
						if (bookList == null) {
							
						} else {
							for (BookmarkBean bookBean : bookList) {
								if (detail.getId().equals(bookBean.mediaBean.getId())) {
									seral = bookBean.mediaBean.getCurSerial();
								}
							}
						}
					}
				} catch (Exception e) {
					seral = -1;
				}
		    	
		    	// The serial is picked the same way as in startPlayByStb(MediaBean), and the
		    	// UrlBean comes from it the same way.
		    	UrlBean mUrlBean = DetailUtil.getUrlBean(mProvider, seral, 3);
		    	if (mUrlBean != null) {
		    		if (TextUtils.isEmpty(mUrlBean.getSdId())) {
		    			if (mediaBean.size()>i) {
		    				mediaBean.remove(i);
		    				// After a removal the next item shifts into index i, so i is lowered
		    				// to revisit it. With [A,B,C] and B removed at i=1, i becomes 0, and
		    				// the loop moves to 1, which is now C.
		    				i--;//list变化，所以需要
		    			}
						
					} else {
						listUrlBean.add(mUrlBean);//保存UrlBean
					}
	    		} else {
	    			mediaBean.remove(i);
	    			i--;
	    		}
    			
			} else {
				mediaBean.remove(i);
				i--;
			}
    	}
	}
	
}
