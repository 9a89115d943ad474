/*
 * Shows one contestant's detail screen from the UserBean, column ID and column type passed in the
 * launching intent, picking one of three layouts by column type. It shows the intent data at once,
 * then refreshes the contestant and loads a paged comment list. Each server call (detail, like,
 * vote, comment list, add comment) runs on its own new Thread and posts its result to mHandler,
 * which updates views and counters on the UI thread. mPageIndex and mPageCount are shared by the
 * handler, the pull-to-refresh listener and the comment calls. Commenting, liking and voting first
 * check for a logged-in user.
 */
package com.privenor.children;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.MyApplication;
import com.base.sharesdk.ShareUrl;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.main.ui.DialogShare;
import com.quabera.main.ui.UpLine;
import com.quabera.ui.home.PlayerActivity;
import com.quabera.ui.me.ChangeNickNameActivity;
import com.quabera.ui.me.LoginActivity;
import com.privenor.children.data.Comment;
import com.privenor.children.data.CommentListBean;
import com.privenor.children.data.UserBean;
import com.privenor.children.http.SignUpUtil;
import com.privenor.children.http.UserInfoManager;
import com.privenor.children.manager.ChildSharePerfer;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;
import com.privenor.tylr.MaxLengthWatcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ChildDetailActivity extends Activity implements View.OnClickListener {
	
	
	private static final String TAG = "ChildDetailActivity";
	
	@ViewInject(R.id.child_detail_name)
	private TextView tvName;
	
	@ViewInject(R.id.child_detail_number)
	private TextView tvNumber;
	
	@ViewInject(R.id.child_detail_des)
	private TextView tvDes;
	
	/**播放*/
	@ViewInject(R.id.child_detail_play_layout)
	private RelativeLayout playLayout;
	
	@ViewInject(R.id.child_detail_img)
	private ImageView imgUser;
	
	
	@ViewInject(R.id.child_detail_come_in_times)
	private TextView tvVist;
	
	/**点赞*/
	@ViewInject(R.id.child_detail_agree)
	private ImageView likeImgBtn;
	
	/**点赞*/
	@ViewInject(R.id.child_detail_agree_tv)
	private TextView tvAgree;
	
	/**点赞次数*/
	@ViewInject(R.id.child_detail_hit_times)
	private TextView tvLikes;
	
	/**投票*/
	@ViewInject(R.id.child_detail_confirm)
	private Button voteBtn;
	
	/**分享*/
	@ViewInject(R.id.child_detail_btn_share)
	private ImageView shareImgBtn;
	
	/**分享*/
	@ViewInject(R.id.child_detail_tv_share)
	private TextView tvShare;
	
	@ViewInject(R.id.child_detail_tv_pl)
	private TextView tvPltext;
	
	
	/**评论*/
	@ViewInject(R.id.child_detail_btn_pl)
	private ImageView plImgBtn;
	
	/**评论布局*/
	@ViewInject(R.id.child_detail_pl_layout)
	private LinearLayout plLayout;
	
	/**评论*/
	@ViewInject(R.id.child_tv_pl)
	private TextView tvPL;
	/**评论编辑*/
	@ViewInject(R.id.child_detail_et_pl)
	private EditText etPL;
	
	@ViewInject(R.id.pfs)
	private PullToRefreshListView pullScroll;
	
	@ViewInject(R.id.child_tv_non_pl)
	private TextView tvNonPl;
	
	@ViewInject(R.id.child_detail_abstentions)
	private TextView tvAbstentions;
	
	/**
	 * Contestant being shown, from the "user_bean" extra and later replaced by the server copy
	 * with the same number. reFrushUI and sharing check it for null, but the server calls and the
	 * play click dereference it directly, so the extra is expected.
	 */
	private UserBean mUserBean;
	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread; every worker
	 * thread reports through it using the SHOW_* codes.
	 */
	private Handler mHandler;
	
	
	private View mVUpLine = null;
	
	/**刷新选手信息*/
	private static final int SHOW_MSG= 1;
	/**提示投票*/
	private static final int SHOW_TOAST_VOTE= 2;
	/**获取评论列表*/
	private static final int SHOW_HAS_COMMENT= 3;
	/**点赞成功*/
	private static final int SHOW_LIKES_SUCCESS = 4;
	/**投票成功*/
	private static final int SHOW_VOTES_SUCCESS = 5;
	
	private ListView gvBody;
	private  DialogShare mDialogShare;
	
	/**
	 * Defaults to 0 when the extra is missing; it is sent with every server request.
	 */
	private int columnID;
	
	/**
	 * "JB" and "JC" select their own layout and title color; any other value, including a missing
	 * extra, gets the default layout.
	 */
	private String columnType;
	
	private static final int PAGESIZE = 30;

	/**
	 * Next page to request, counted from 1. The handler sets it to the returned page index plus
	 * one, so it is 2 right after page 1 arrives.
	 */
	private int mPageIndex = 1;
	
	/**
	 * Page total reported by the server; starting at 2 lets page 1 pass the "index <= count" check
	 * before any response has arrived.
	 */
	private int mPageCount = 2;
	
	/**
	 * Backing list of commentAdapter; it is changed only in the handler, followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<Comment>commentList = new ArrayList<Comment>();
	
	private ChildCommentAdapter commentAdapter;
	
	
	/**是否在获取评论*/
	private boolean mGetting = false;
	
	
	/**
	 * Displayed like count, seeded from mUserBean in reFrushUI and incremented on each successful
	 * like, so the label updates without refetching.
	 */
	private int likes = 0;
	
	/**
	 * Displayed vote count, kept the same way as likes.
	 */
	private int voteds = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserBean = (UserBean)getIntent().getSerializableExtra("user_bean");
        columnID = getIntent().getIntExtra("columnID", 0);
        columnType = getIntent().getStringExtra("columnType");
        // Normalizes a missing type to "" so the adapter and later checks get a non-null string.
        if(columnType == null){
        	columnType = "";
        }
        Log.i(TAG, "columnID : "+columnID);
        Log.i(TAG, "columnType : "+columnType);
		if ("JB".equals(columnType)) {
            setContentView(R.layout.uhd_fhj_detail_activity);
        } else if ("JC".equals(columnType)) {
            setContentView(R.layout.uhd_tyshow_detail_activity);
        } else {
			setContentView(R.layout.uhd_child_detail_activity);
		}
		
		// Must follow setContentView, because injection looks up the annotated views in the layout
		// just set.
		ViewUtils.inject(this);
		
		mVUpLine = findViewById(R.id.up_line);
		new UpLine(mVUpLine, this).mTxtVText.setText("选手详情");
		if ("JB".equals(columnType)) {
			new UpLine(mVUpLine, this).parentLayut.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
		} else if ("JC".equals(columnType)){
			new UpLine(mVUpLine, this).parentLayut.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_title));
		}
		// Must exist before getUserBeanDetail and getCommentList start their threads, since both
		// post to it.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_MSG:
					reFrushUI();
					break;
				case SHOW_TOAST_VOTE:
					// 100 shows a success toast. 111 (daily limit reached) disables the vote
					// button and grays its text. 112 (voting closed) disables it without graying.
					// Any other code shows a failure toast.
					int code = (Integer) msg.obj;
					if (code == 100) {
                        Toast.makeText(getApplicationContext(), "投票成功", Toast.LENGTH_SHORT).show();
                    } else if(code == 111) {
                    	Toast.makeText(getApplicationContext(), "您今天投票已超限制，请改日再投吧！", Toast.LENGTH_SHORT).show();
                    	voteBtn.setEnabled(false);
                    	voteBtn.setTextColor(getResources().getColor(R.color.gray));
                    }else if(code == 112) {
                    	Toast.makeText(getApplicationContext(), "当前投票功能已经截止！", Toast.LENGTH_SHORT).show();
                    	voteBtn.setEnabled(false);
                    }else {
                        Toast.makeText(getApplicationContext(), "投票失败", Toast.LENGTH_SHORT).show();
                    }
					
					break;
				case SHOW_HAS_COMMENT:
					
					// Stops the refresh spinner first, even when the response is null.
					pullScroll.onRefreshComplete();	
					
					CommentListBean listBean = (CommentListBean)msg.obj ;
					
					if (listBean != null) {
						// Example: a response with pageindex 1 and pagecount 3 gives mPageIndex 2
						// and mPageCount 3, leaving pull-up enabled. After page 3, mPageIndex
						// becomes 4 > 3 and only pull-down remains.
						mPageIndex = listBean.getPageindex()+1;
						mPageCount = listBean.getPagecount();
						
						if (listBean.getList() != null && listBean.getList().size() > 0) {
							// mPageIndex 2 means page 1 just arrived, so the list is replaced
							// rather than appended; pull-down and post-comment reloads rely on
							// this. An empty page leaves the current comments unchanged.
							if (mPageIndex == 2) {
								Log.i(TAG, "getMedia done, handler start mPageIndex");
								commentList.clear();
								commentList.addAll(listBean.getList());
							}else {
								commentList.addAll(listBean.getList());
							}
						}
					}
					
					if (commentList.size() == 0) {
						tvNonPl.setVisibility(View.VISIBLE);
					}else {
						tvNonPl.setVisibility(View.GONE);
						commentAdapter.notifyDataSetChanged();
					}
					
					if (mPageIndex > mPageCount) {
						pullScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else {
						pullScroll.setMode(PullToRefreshBase.Mode.BOTH);
					}
					
					break;
					
					
					
				case SHOW_LIKES_SUCCESS:
					likes++;
					tvLikes.setText(likes+"人");
					break;
				case SHOW_VOTES_SUCCESS:
					voteds++;
					tvAbstentions.setText(voteds+"票");
					break;
				default:
					break;
				}
			}
			
		};
		
		// initView attaches the adapter before any comment response can arrive. reFrushUI shows
		// the intent data immediately, and the server refresh then overwrites it.
		initView();
		reFrushUI();
		getUserBeanDetail();
		
		getCommentList();
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * Also resets likes and voteds to the bean's values, so later local increments continue from
	 * the server figures.
	 */
	private void reFrushUI() {
		if (mUserBean != null) {
			tvName.setText(mUserBean.getName());
			tvAbstentions.setText(mUserBean.getVoteds() +"票");
			tvNumber.setText(mUserBean.getNumber()+"号选手");
			tvDes.setText(mUserBean.getExplanation());
			tvVist.setText("访问次数："+mUserBean.getVisits()+"次");
			tvLikes.setText(mUserBean.getLikes()+"人");
			tvLikes.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mUserBean.getImage(),
					imgUser, MediaDisplayConfig.getVodConfig());
			
			likes = mUserBean.getLikes();
			
			voteds = mUserBean.getVoteds();
		}
	}
	
	
	private void initView() {
		
		// Caps the comment input at 50 characters.
		etPL.addTextChangedListener(new MaxLengthWatcher(50, etPL));
		
		// Width is the screen minus three 10dp paddings, with a 16:9 height. Example: 1080px at
		// density 3 gives padding 30, width 990 and height 990*9/16 = 556.
		int wid = getResources().getDisplayMetrics().widthPixels;
		
		int padding = (int) ( 10* getResources().getDisplayMetrics().density);
		
		wid -= padding*3;
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(wid, wid*9/16);
		p.leftMargin = padding;
		p.rightMargin = padding;
		playLayout.setLayoutParams(p);
		
		playLayout.setOnClickListener(this);
		plImgBtn.setOnClickListener(this);
		tvPL.setOnClickListener(this);
		likeImgBtn.setOnClickListener(this);
		shareImgBtn.setOnClickListener(this);
		voteBtn.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		tvPltext.setOnClickListener(this);
		tvAgree.setOnClickListener(this);
		voteBtn.setOnClickListener(this);
		
		// The ListView inside the pull-to-refresh wrapper shows the comments through
		// ChildCommentAdapter.
		gvBody = pullScroll.getRefreshableView();
		commentAdapter = new ChildCommentAdapter(this, commentList,columnType);
		gvBody.setAdapter(commentAdapter);
		gvBody.setDivider(getResources().getDrawable(R.color.gray));
		gvBody.setDividerHeight(1);
		
		initPullView();
	}
	
	private void initPullView() {
		pullScroll.onRefreshComplete();
		// Starts disabled; the handler enables a pull mode after the first comment response.
		pullScroll.setMode(PullToRefreshBase.Mode.DISABLED);
		pullScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets paging to page 1, so the next response replaces the list. The
				// reset happens even when a fetch is already running.
				mPageIndex = 1;
				mPageCount = 2;
				if (!mGetting) {
					getCommentList();
				}
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (mGetting) {
					return;
				}
				
				if (mPageIndex <= mPageCount) {
					if (!mGetting) {
						getCommentList();
					}
				} else {
					// No pages remain, so pull-up is switched off and its spinner is stopped.
					pullScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					pullScroll.onRefreshComplete();
				}
			}
		
		});
	}
	
	
	
	
	
	private void getUserBeanDetail() {
		new Thread() {
			public void run() {
				
				// Runs off the UI thread and scans the returned list for the entry whose number
				// matches the current contestant. A null or empty list posts nothing. If no entry
				// matches, mUserBean stays as it was but SHOW_MSG is still posted.
				ArrayList<UserBean> list = UserInfoManager
						.getDetailUserBean(columnID, columnType, mUserBean.getMediaId(), true);
				if (list == null || list.size() <= 0) {
					return;
				}else {
					for (int i = 0; i < list.size(); i++) {
						if (mUserBean.getNumber() ==  list.get(i).getNumber()) {
							mUserBean = list.get(i);
							break;
						}
					}
					mHandler.sendEmptyMessage(SHOW_MSG);
				}
			}
		}.start();
	}
	
	
	/**
	 * 点赞
	 */
	private  void likeUser() {
		new Thread() {
			public void run() {
				// Only a success posts SHOW_LIKES_SUCCESS; a failure is just logged, and the like
				// button stays selected.
				boolean isSucess = SignUpUtil.LikeUser(mUserBean.getMediaId(),columnID, columnType);
				
				Log.i(TAG, "likeUser isSucess :" +isSucess);
				
				if (isSucess) {
					mHandler.sendEmptyMessage(SHOW_LIKES_SUCCESS);
				}
			}
		}.start();
	}
	
	/**
	 * Blocks repeated vote taps while a request is in flight; cleared by the worker after the
	 * result is posted.
	 */
	private boolean isVoting = false;
	/**
	 * 投票
	 */
	private  void voteUser() {
		if(isVoting){
			return;
		}
		isVoting = true;
		new Thread() {
			public void run() {
				int code = SignUpUtil.votedsLike(mUserBean.getMediaId(), columnID, columnType);
				Log.i(TAG, "voteUser code  :" +code);
				// On success the count increment is posted before the toast message, so both reach
				// the handler in that order.
				if (code == 100) {
					mHandler.sendEmptyMessage(SHOW_VOTES_SUCCESS);
				}
				Message msg = Message.obtain();
				msg.what = SHOW_TOAST_VOTE;
				msg.obj = code;
				mHandler.sendMessage(msg);
				isVoting = false;
			}
		}.start();
		
	}
	
	/**
	 * 获取评论列表
	 */
	private void  getCommentList() {
		// mGetting is set on the calling thread before the worker starts, so repeated pulls cannot
		// start parallel fetches; the worker clears it after posting.
		if (mGetting) {
            return;
        }
		mGetting = true;
		new Thread() {
			public void run() {
				getCommentListMeth();
			}
		}.start();
	}
	
	
	/**
	 * 获取评论列表
	 */
	private void  getCommentListMeth() {
		CommentListBean listBean;
		
		// Requests the page in mPageIndex as it stands when the worker runs.
		listBean = SignUpUtil.getCommentListBeanHasNickName(mUserBean.getMediaId(),columnID, columnType, mPageIndex, PAGESIZE);
		
		Message msg = Message.obtain();
		msg.obj = listBean;
		msg.what = SHOW_HAS_COMMENT;
		mHandler.sendMessage(msg);
		mGetting = false;
	}
	
	/**
	 * 添加评论
	 */
	private  void addComment(final String content,final String nickName) {
		new Thread() {
			public void run() {
				
				boolean isSucess;
				// Content arrives already URL-encoded from onClick. On success this thread resets
				// paging and fetches page 1 directly, so the handler replaces the list.
				isSucess = SignUpUtil.addCommentHasNickName(mUserBean.getMediaId(), content, nickName,columnID, columnType);
				
				Log.i(TAG, "addComment isSucess " +isSucess);
				
				if (isSucess) {
					mPageIndex = 1;
					mPageCount= 2;
					getCommentListMeth();
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.child_detail_play_layout:
			Log.i(TAG, "onClick play_layout");
			// Builds the playback item from the contestant and then sets the application-wide UGC
			// flags that the player side reads.
			MediaBean bean2 = new com.jalnotor.sdk.media.MediaBean();
			bean2.setId(mUserBean.getMediaId());
			bean2.setTitle(mUserBean.getTitle());
			bean2.setMeta(2);
			bean2.setColumnId(mUserBean.getColumnId());
			Log.i(TAG, "id "+mUserBean.getMediaId());
			Log.i(TAG, "getColumnId "+mUserBean.getColumnId());
			Intent intent2 = new Intent(this, PlayerActivity.class);
			intent2.putExtra("MediaBean", bean2);
			startActivity(intent2);
			MyApplication.isPlayingUGC = true;
			MyApplication.columnType = columnType;
			break;
			
		case R.id.child_detail_btn_pl:
		case R.id.child_detail_tv_pl:
			// A current user equal to the default parameter is treated as not logged in.
			if (DefaultParam.user.equals(Parameter.getUser())) {
    			startLogin();
    			break;
    		}
    		
			// A nickname is required before the comment panel can open.
			String nickName = ChildSharePerfer.getNickName();
			if (TextUtils.isEmpty(nickName)) {
				startChangeNickName();
				break;
			}
			
			if (plLayout.getVisibility() == View.GONE) {
				plLayout.setVisibility(View.VISIBLE);
				etPL.requestFocus();
				plImgBtn.setSelected(true);
			}else {
				plLayout.setVisibility(View.GONE);
				plImgBtn.setSelected(false);
			}
			break;
			
		case R.id.child_detail_agree:
		case R.id.child_detail_agree_tv:
			if (DefaultParam.user.equals(Parameter.getUser())) {
    			startLogin();
    			break;
    		}
			// The selected state marks that a like was sent. It is set at once, whatever the
			// result, so one screen sends at most one like.
			if (!likeImgBtn.isSelected()) {
				likeUser();
				likeImgBtn.setSelected(true);
			}
			break;
			
		case R.id.child_detail_btn_share:
		case R.id.child_detail_tv_share:
			
			// Created lazily and reused on later share taps.
			if(mDialogShare == null){
				mDialogShare = DialogShare.create(this);
    		}
    		
			if (mUserBean != null) {
				String url  = ShareUrl.getShareUrlForUGC(mUserBean, columnType);
				url = url + "&userEnteredId="+mUserBean.id;
				mDialogShare.show(mUserBean.getExplanation(),url, 
						mUserBean.getImage(),mUserBean.getTitle());
			}
			
			break;
			
		case R.id.child_tv_pl:
			
			plLayout.setVisibility(View.GONE);
			String content = etPL.getText().toString().trim();
			
			//如果有特殊的符号字符，将其转义
			try {
				// Example: "a b&c" becomes "a+b%26c".
				content = URLEncoder.encode(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// Blank input trims and encodes to an empty string, so nothing is sent, but the
			// keyboard still closes.
			if (!TextUtils.isEmpty(content)) {
				
				etPL.setText("");
				String nickName2 = ChildSharePerfer.getNickName();
				addComment(content,nickName2);
				// The toast says new comments appear only after review.
				Toast.makeText(getApplicationContext(), "评论审核后方可查看，如有延迟，敬请谅解！", Toast.LENGTH_LONG).show();
			}
			
			closeKeyboard();
			plImgBtn.setSelected(false);
			break;
			
		case R.id.child_detail_confirm:
			if (DefaultParam.user.equals(Parameter.getUser())) {
    			startLogin();
    			break;
    		}
			
			voteUser();
			
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a "please log in" toast and opens LoginActivity.
	 */
	private void startLogin() {
		Toast.makeText(this.getApplicationContext(), "您没有登录，请先登录", 
				Toast.LENGTH_SHORT).show();
	    Intent intent = new Intent(this.getApplicationContext(),
				LoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Shows a "set a nickname first" toast and opens ChangeNickNameActivity.
	 */
	private void startChangeNickName() {
		Toast.makeText(this.getApplicationContext(), "您还没有昵称，请先设置昵称", 
				Toast.LENGTH_SHORT).show();
	    Intent intent = new Intent(this.getApplicationContext(),
	    		ChangeNickNameActivity.class);
		startActivity(intent);
	}
	
	
    private void closeKeyboard() {
    	// peekDecorView returns null until the window's decor exists; without it there is no token
    	// to hide the keyboard with.
    	View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) 
			getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(
					view.getWindowToken(), 0);
		}
	}
}
