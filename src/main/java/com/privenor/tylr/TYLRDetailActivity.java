/*
 * Shows one contestant entry of a voting column and lets the user play its video, like it, vote
 * for it, share it and read or post comments. The entry, column id and column type come from the
 * launching Intent; the column type picks both the layout and the title bar colour. Each server
 * call runs on its own plain thread and reports back by sending a message to mHandler, which is
 * where results reach the views. The comment paging fields and the busy flags mGetting and
 * isVoting are shared between the UI thread and those threads. A vote needs a login and a default
 * voter; without a voter, AddVoterInfoActivity is started and the vote continues in
 * onActivityResult.
 */
package com.privenor.tylr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.MyApplication;
import com.base.sharesdk.ShareUrl;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.data.home.VOterInfoListInfo;
import com.quabera.main.ui.DialogShare;
import com.quabera.main.ui.UpLine;
import com.quabera.ui.home.PlayerActivity;
import com.quabera.ui.me.ChangeNickNameActivity;
import com.quabera.ui.me.LoginActivity;
import com.privenor.children.ChildCommentAdapter;
import com.privenor.children.data.Comment;
import com.privenor.children.data.CommentListBean;
import com.privenor.children.data.UserBean;
import com.privenor.children.manager.ChildSharePerfer;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 图一落人： UGC 投票详情页面
 */
public class TYLRDetailActivity extends Activity implements OnClickListener{
	
	private static final String TAG = "TYLRDetailActivity";
	/** 用户信息 */
	private UserBean mUserBean;
	/**
	 * Read from the "columnID" extra, defaulting to 0, and sent with columnType on every server
	 * call.
	 */
	private int columnID;
	/** 栏目类型 */
	private String columnType;
	/** 返回 */
	private View mVUpLine = null;	
	
	/**
	 * Resized to 16:9 in initView; tapping it opens the player.
	 */
	@ViewInject(R.id.child_detail_play_layout)
	private RelativeLayout playLayout;
	
	@ViewInject(R.id.child_detail_img)
	private ImageView imgUser;
	/** 用户名 */
	@ViewInject(R.id.child_detail_name)
	private TextView tvName;
	
	/** 编号 */
	@ViewInject(R.id.child_detail_number)
	private TextView tvNumber;
	
	/** 票数 */
	@ViewInject(R.id.child_detail_abstentions)
	private TextView tvAbstentions;
	
	/** 描述 */
	@ViewInject(R.id.child_detail_des)
	private TextView tvDes;
	
	/** 访问次数 */
	@ViewInject(R.id.child_detail_come_in_times)
	private TextView tvVist;
	
	/** 点赞 */    
	@ViewInject(R.id.child_detail_hit_times)
	private TextView tvLikes;
	
	/** 点赞 （我）*/    
	@ViewInject(R.id.child_detail_agree)
	private ImageView likeImgBtn;
	
	/** 点赞 （我）TextView*/    
	@ViewInject(R.id.child_detail_agree_tv)
	private TextView tvAgree;
	
	/** 投票 */    
	@ViewInject(R.id.child_detail_confirm)
	private Button voteBtn;	
	
	/** 评论 图片 */
	@ViewInject(R.id.child_detail_btn_pl)
	private ImageView plImgBtn;	
	
	/** 评论 图片 TextView */
	@ViewInject(R.id.child_detail_tv_pl)
	private TextView tvPltext;	
	
	/** 评论 */
	@ViewInject(R.id.child_detail_pl_layout)
	private LinearLayout plLayout;	
	
	/** 提交评论 */
	@ViewInject(R.id.child_tv_pl)
	private TextView tvPL;	
	
	/** 没有评论提示语*/
	@ViewInject(R.id.child_tv_non_pl)
	private TextView tvNonPl;	
	
	/** 评论输入框 */
	@ViewInject(R.id.child_detail_et_pl)
	private EditText etPL;	
	
	/** 分享 图片*/
	@ViewInject(R.id.child_detail_btn_share)
	private ImageView shareImgBtn;	
		
	/** 分享 TextView*/
	@ViewInject(R.id.child_detail_tv_share)
	private TextView tvShare;	
	
	/**
	 * Created on the first share tap and reused for later ones.
	 */
	private DialogShare mDialogShare;
	
	/**
	 * Wraps commentList itself, so the rows only change when SHOW_HAS_COMMENT calls
	 * notifyDataSetChanged.
	 */
	private ChildCommentAdapter commentAdapter;
	/**
	 * Message codes sent to mHandler by the worker threads.
	 */
	private static final int SHOW_MSG = 1; 
	private static final int SHOW_TOAST_VOTE = 2; //投票toast信息
	private static final int SHOW_HAS_COMMENT = 3;
	private static final int SHOW_LIKES_SUCCESS = 4;
	private static final int SHOW_VOTES_SUCCESS = 5;
	
	/**
	 * Number of comments asked for per page.
	 */
	private static final int PAGESIZE = 30;
	/**
	 * Next comment page to request, counted from 1; each reply sets it to the returned page plus
	 * one.
	 */
	private int mPageIndex = 1;
	/**
	 * Total pages from the last reply. Starting at 2 lets a pull-up before any reply pass the
	 * check in onPullUpToRefresh, since 1 <= 2.
	 */
	private int mPageCount = 2 ;
	/**
	 * Created on the main thread in onCreate, so handleMessage runs there and may touch views.
	 */
	private Handler mHandler;
	
	/**评论列表*/
	private ArrayList<Comment> commentList = new ArrayList<Comment>();
	
	@ViewInject(R.id.pfs)
	private PullToRefreshListView pullScroll;
	private ListView gvBody;
	/** get 评论 */
	private boolean mGetting = false;
	/**
	 * Shown like count, seeded from mUserBean in reFrushUI and raised by one on each like the
	 * server accepts, without fetching again.
	 */
	private int likes = 0;
	/** 票数 */
	private int voteds = 0;
	
	/**
	 * Voter list parsed from JSON on worker threads and searched by VoterInfocheckVoterInfo on the
	 * main thread.
	 */
	private VOterInfoListInfo infoList;
	/** 是否正在投票，防止重复提交 */
	private boolean isVoting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Entry passed in by the caller; reFrushUI and sharing do nothing when it is null.
		mUserBean = (UserBean) getIntent().getSerializableExtra("user_bean");
		columnID = getIntent().getIntExtra("columnID", 0);
		columnType = getIntent().getStringExtra("columnType");
		// A missing type becomes "", so the equals checks and the adapter get a non-null string.
		if(columnType == null) {
			columnType = "";
		}
		Log.i(TAG, "columnID : " + columnID);
		Log.i(TAG, "columnType : " + columnType);
		// JA and any unknown type share one layout; JB and JC each have their own.
		if ("JA".equals(columnType)) {
			setContentView(R.layout.uhd_tylr_detail_activity);
		} else if ("JB".equals(columnType)) {
			setContentView(R.layout.uhd_fhj_detail_activity);
		} else if ("JC".equals(columnType)) {
			setContentView(R.layout.uhd_tyshow_detail_activity);
		} else {
			setContentView(R.layout.uhd_tylr_detail_activity);
		}
		// Binds the @ViewInject fields, so it must run after setContentView, whose layout holds
		// those ids.
		ViewUtils.inject(this);
		
		// 返回换行条 
		mVUpLine = findViewById(R.id.up_line);
		new UpLine(mVUpLine, this).mTxtVText.setText("选手详情");  
		
		
		// Only the three known types recolour the title bar; any other type keeps the layout's
		// colour.
		if ("JA".equals(columnType)) {
			// 背景颜色-图一落人
			new UpLine(mVUpLine, this).parentLayut.setBackgroundColor(getResources().getColor(R.color.tylr_bg_title));
		} else if ("JB".equals(columnType)) {
			// 背景颜色-风华绝代
			new UpLine(mVUpLine, this).parentLayut.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
		}  else if ("JC".equals(columnType)) {
			// 背景颜色-图一秀
			new UpLine(mVUpLine, this).parentLayut.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_title));
		}
		 
		
		// The handler must exist before initView and the loaders below start threads that send
		// messages to it.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_MSG:
					reFrushUI();
					break;
				case SHOW_TOAST_VOTE:
					// The server code boxed by voteUser.
					int code = (Integer) msg.obj;
					// 100 counts as success; 111 and 112 both disable the vote button for the rest
					// of this screen, 111 also greys its text, and any other code shows a generic
					// failure.
					if(code == 100) {
						Toast.makeText(getApplicationContext(), "投票成功", Toast.LENGTH_SHORT).show();
					}else if(code == 111) {
						Toast.makeText(getApplicationContext(), "您今天投票已超限制，请改日再投吧！", Toast.LENGTH_SHORT).show();
						voteBtn.setEnabled(false);
						voteBtn.setTextColor(getResources().getColor(R.color.gray));
					} else if(code == 112) {
						Toast.makeText(getApplicationContext(), "当前投票功能已经截止！", Toast.LENGTH_SHORT).show();
						voteBtn.setEnabled(false);
					}
					else {
						Toast.makeText(getApplicationContext(), "投票失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case SHOW_HAS_COMMENT:
					// The refresh indicator is stopped for every reply, including a null one.
					pullScroll.onRefreshComplete();
					CommentListBean listBean = (CommentListBean) msg.obj;
					if(listBean != null) {
						// Example: a reply with page index 1 and page count 3 gives mPageIndex 2
						// and mPageCount 3. mPageIndex of 2 therefore means the first page just
						// arrived, so the list is replaced rather than extended. This is how
						// pull-down and the reload after posting clear old comments. An empty page
						// leaves the list as it was.
						mPageIndex = listBean.getPageindex() + 1;
						mPageCount = listBean.getPagecount();
						if(listBean.getList() != null && listBean.getList().size() > 0) {
							if(mPageIndex == 2) {
								Log.i(TAG, "getMedia done, handler start mPageIndex");
								commentList.clear();
								commentList.addAll(listBean.getList());
							}else {
								commentList.addAll(listBean.getList());
							}
							
						}
					}
					
					// The "no comments" hint shows only while the list is empty.
					if(commentList.size() == 0) {
						tvNonPl.setVisibility(View.VISIBLE);
					}else {
						tvNonPl.setVisibility(View.GONE);
						commentAdapter.notifyDataSetChanged();
					}
					
					// Example: after page 3 of 3, mPageIndex is 4 > 3, so only pull-down stays
					// enabled; otherwise both directions work.
					if(mPageIndex > mPageCount) {
						pullScroll.setMode(Mode.PULL_FROM_START);
					}else {
						pullScroll.setMode(Mode.BOTH);
					}
					break;
				case SHOW_LIKES_SUCCESS:
					// Counters move locally on success instead of reloading the entry.
					likes = likes + 1;
					tvLikes.setText(likes + "人");
					
					break;
				case SHOW_VOTES_SUCCESS:
					voteds++;
					tvAbstentions.setText(voteds+"票");
					
					break;
				default:
					break;
				}
			};
		};
		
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
	 * Copies the entry into the views and resets likes and voteds from it, so later local
	 * increments start from the server's numbers. It runs once with the Intent's entry and again
	 * on SHOW_MSG after getUserBeanDetail.
	 */
	private void reFrushUI() {
		if (mUserBean != null) {
			tvName.setText(mUserBean.getName());
			tvAbstentions.setText(mUserBean.getVoteds() + "票");
			tvNumber.setText(mUserBean.getNumber() + "号选手");
			tvDes.setText(mUserBean.getExplanation());
			tvVist.setText("访问次数：" + mUserBean.getVisits() + "次");
			tvLikes.setText(mUserBean.getLikes() + "人");
			tvLikes.setVisibility(View.VISIBLE);
			
			ImageLoader.getInstance().displayImage(mUserBean.getImage(), 
					imgUser, MediaDisplayConfig.getVodConfig());
			likes = mUserBean.getLikes();
			voteds = mUserBean.getVoteds();
			
			
			
		}
	}
	
	
	private void initView() {
		// The comment box gets a MaxLengthWatcher built with 50.
		etPL.addTextChangedListener(new MaxLengthWatcher(50, etPL));
		// The width is the screen width minus three 10dp margins, and the height is 9/16 of that.
		// Example: 1080px at density 3 gives a 30px margin, a width of 990 and a height of 556
		// after integer division.
		int wid = this.getResources().getDisplayMetrics().widthPixels;
		int margin = (int) (10 * getResources().getDisplayMetrics().density);
		wid = wid - 3 * margin;
		LayoutParams params = new LayoutParams(wid, wid * 9 / 16 );
		params.leftMargin = margin;
		params.rightMargin = margin;
		params.topMargin = margin;
		playLayout.setLayoutParams(params);
		
		// All these views go through onClick on this activity, which tells them apart by id.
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
		
		
		// 初始化comment listview
		gvBody = pullScroll.getRefreshableView();
		// The adapter is also given columnType.
		commentAdapter = new ChildCommentAdapter(this, commentList, columnType);
		gvBody.setAdapter(commentAdapter);
		gvBody.setDivider(getResources().getDrawable(R.color.gray));
		gvBody.setDividerHeight(1);
		initPullView();
	}
	
	
	private void initPullView() {
		// Pulling stays disabled until the first comment reply sets a mode in SHOW_HAS_COMMENT.
		pullScroll.onRefreshComplete();
		pullScroll.setMode(Mode.DISABLED);
		pullScroll.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Going back to page 1 makes the next reply replace the list; if a load is already
				// running, this pull is dropped.
				mPageIndex = 1;
				mPageCount = 2;
				if (!mGetting) {
					getCommentList();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Loads the next page only while pages remain; otherwise it locks the list to
				// pull-down and closes the spinner.
				if (!mGetting) {
					if (mPageIndex <= mPageCount) {
						if (!mGetting) {
							getCommentList();
						}
					} else {
						pullScroll.setMode(Mode.PULL_FROM_START);
						pullScroll.onRefreshComplete();
					}
				}
			}
		});
	}
	
	
	/** 获取详细信息*/
	private void getUserBeanDetail() {
		// Fetches the entries for this media id, keeps the one whose number matches the current
		// entry and redraws. It then loads the voter list, so that a vote tap can find the default
		// voter without waiting.
		new Thread() {
			@Override
			public void run() {
				ArrayList<UserBean> list = UserInfoManager.getDetailUserBean(columnID, columnType, mUserBean.getMediaId(), true);
				if(list != null && list.size() > 0) {
					for(int i = 0; i< list.size() ; i++) {
						if(mUserBean.getNumber() == list.get(i).getNumber()) {
							mUserBean = list.get(i);
							break;
						}
					}
					// A redraw is sent only when the list came back non-empty, even if no number
					// matched.
					mHandler.sendEmptyMessage(SHOW_MSG);
				}
				String voterInfoJson = SignUpUtil.getVoterInfo();
				Log.v(TAG, "voterInfoJson:  "+ voterInfoJson);
				if(!TextUtils.isEmpty(voterInfoJson)) {
					Gson gson = new Gson();
					infoList = gson.fromJson(voterInfoJson,VOterInfoListInfo.class);
				}
			};
		}.start();
		
	}
	
	/** 点赞 */
	private void likeUser() {

		// A like the server accepts raises the count through the handler. A failure sends nothing,
		// and the like button, already selected in onClick, stays selected.
		new Thread() {
			@Override
			public void run() {
				boolean isSucess = SignUpUtil.LikeUser(mUserBean.getMediaId(), columnID, columnType);
				Log.i(TAG, "likeUser isSucess :" + isSucess);
				if(isSucess) {
					mHandler.sendEmptyMessage(SHOW_LIKES_SUCCESS);
				}
			}
		}.start();
	}
	
	private void voteUser(int voterId) {
		// isVoting blocks a second vote until the worker has posted its result. An accepted vote
		// sends two messages: the count bump, then the toast.
		if(!isVoting) {
			isVoting = true;
			new Thread() {
				@Override
				public void run() {
					int code = SignUpUtil.votedsLike(mUserBean.getMediaId(), columnID, columnType, voterId);
					Log.i(TAG, "voteUser code  :" + code);
					if(code == 100) {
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
		
	}
	
	private void getCommentList() {
		// mGetting is set before the thread starts, so repeated pulls cannot start parallel loads;
		// getCommentListMeth clears it after posting.
		if(!mGetting) {
			mGetting = true;
			new Thread() {
				@Override
				public void run() {
					getCommentListMeth();
				}
			}.start();
		}
		
	}
	
	
	private void getCommentListMeth() {
		// Runs on a worker thread and reads mPageIndex when called; a null reply is still posted
		// so the handler can stop the spinner.
		CommentListBean listBean = SignUpUtil.getCommentListBeanHasNickName(mUserBean.getMediaId()
				, columnID, columnType, mPageIndex, PAGESIZE);
		Message msg = Message.obtain();
		msg.obj = listBean;
		msg.what = SHOW_HAS_COMMENT;
		mHandler.sendMessage(msg);
		mGetting = false;
		
	}
	
	/**
	 * After a successful post, paging resets and page 1 is reloaded on the same thread through
	 * getCommentListMeth, which does not check mGetting. A failure sends no message.
	 */
	private void addComment(final String content, final String nickName) {
		new Thread() {

			@Override
			public void run() {
				boolean isSucess = SignUpUtil.addCommentHasNickName(mUserBean.getMediaId(), content, nickName, columnID, columnType);
				Log.i(TAG, "addComment isSucess " + isSucess);
				if(isSucess) {
					mPageIndex = 1;
					mPageCount = 2;
					getCommentListMeth();
				}
			}
		}.start();;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.child_detail_play_layout:  // 播放
			Log.i(TAG, "onClick play_layout");
			// Builds the media description that PlayerActivity reads from the "MediaBean" extra.
			MediaBean mediaBean = new MediaBean();
			mediaBean.setId(mUserBean.getMediaId());
			mediaBean.setTitle(mUserBean.getTitle());
			mediaBean.setMeta(2);
			mediaBean.setColumnId(mUserBean.getColumnId());
			Log.i(TAG, "id " +mUserBean.getMediaId());
			Log.i(TAG, "getColumnId " + mUserBean.getColumnId());
			Intent intent = new Intent(this, PlayerActivity.class);
			intent.putExtra("MediaBean", mediaBean);
			startActivity(intent);
			// Static fields on MyApplication record that a UGC entry is playing and its column
			// type.
			MyApplication.isPlayingUGC = true;
			MyApplication.columnType = columnType;
			
			break;
		case R.id.child_detail_btn_pl: //图标
		case R.id.child_detail_tv_pl:
			// A current user equal to DefaultParam.user is treated as not logged in.
			if (DefaultParam.user.equals(Parameter.getUser())) {
				startLogin();
				return;
			}
			// A nickname is required before the comment panel opens; each tap then toggles the
			// panel and the icon's selected state.
			String nickName = ChildSharePerfer.getNickName();
			if(TextUtils.isEmpty(nickName)) {
				startChangeNickName();
				return;
			}
			if(plLayout.getVisibility() == View.GONE) {
				plLayout.setVisibility(View.VISIBLE);
				etPL.requestFocus();
				plImgBtn.setSelected(true);
				
			}else {
				plLayout.setVisibility(View.GONE);
				plImgBtn.setSelected(false);
			}
			
			break;
		case R.id.child_detail_agree:  // 赞一下
		case R.id.child_detail_agree_tv:
			if (DefaultParam.user.equals(Parameter.getUser())) {
				startLogin();
				return;
			}
			// The selected state is set at once, without waiting for the server, so each screen
			// sends at most one like.
			if(!likeImgBtn.isSelected()) {
				likeUser();
				likeImgBtn.setSelected(true);
			}
			break;
		case R.id.child_detail_btn_share:
		case R.id.child_detail_tv_share:
			if(mDialogShare == null) {
				mDialogShare = DialogShare.create(this);
			}
			if (mUserBean != null) {
				// The entry's id is appended to the share URL as userEnteredId.
				String shareUrl = ShareUrl.getShareUrlForUGC(mUserBean, columnType);
				shareUrl += "&userEnteredId=" + mUserBean.id;
				mDialogShare.show(mUserBean.getExplanation(), shareUrl, mUserBean.getImage(),mUserBean.getTitle());
			}
			break;
		case R.id.child_tv_pl: // 提交评论
			plLayout.setVisibility(View.GONE);
			// The text is URL-encoded as UTF-8 before it is sent. Empty input encodes to an empty
			// string, so the check below still skips it.
			String content = etPL.getText().toString().trim();
			
			try {
				content = URLEncoder.encode(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			if(!TextUtils.isEmpty(content)) {
				etPL.setText("");
				String strNickName = ChildSharePerfer.getNickName();
				addComment(content, strNickName);
				// The toast says a comment becomes visible only after review, which is why no
				// reload is awaited here.
				Toast.makeText(getApplicationContext(), "评论审核后方可查看，如有延迟，敬请谅解！", Toast.LENGTH_LONG).show();
			}
			// The keyboard closes and the comment icon is deselected whether or not anything was
			// sent.
			closeKeyboard();
			plImgBtn.setSelected(false);
			break;
		case R.id.child_detail_confirm: // 投票
			
			if (DefaultParam.user.equals(Parameter.getUser())) {
				startLogin();
				return;
			}
			
			// The vote goes in the name of the user's default voter; without one the voter is added
			// first (AddVoterInfoActivity), and its id comes back through onActivityResult.
			VOterInfoListInfo.TData voter = VoterInfocheckVoterInfo();
			if (voter == null) {
				// The voters read when the screen opened may not have arrived yet, or predate a login
				// or a voter added since, so they are read again before a voter is asked for.
				new Thread() {
					@Override
					public void run() {
						String voterInfoJson = SignUpUtil.getVoterInfo();
						if(!TextUtils.isEmpty(voterInfoJson)) {
							infoList = new Gson().fromJson(voterInfoJson, VOterInfoListInfo.class);
						}
						// The result goes back to the main thread, because starting an activity
						// and voteUser's flag and handler use belong there.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								VOterInfoListInfo.TData voter = VoterInfocheckVoterInfo();
								if (voter == null) {
									startActivityForResult(new Intent(TYLRDetailActivity.this, AddVoterInfoActivity.class), AddVoterInfoActivity.REQUEST);
								} else {
									voteUser(voter.getId());
								}
							}
						});
					}
				}.start();
				return;
			}
			voteUser(voter.getId());
			break;
		default:
			break;
		}
	}
	
	//检测默认voterInfo
	private VOterInfoListInfo.TData VoterInfocheckVoterInfo() {
		// Returns the first voter whose isDefault is 1, or null when the list has not loaded or
		// has no default.
		if(infoList!=null){
		List<VOterInfoListInfo.TData> data = infoList.getData();
		for (int i = 0; i < data.size(); i++) {
			if(data.get(i).getIsDefault()==1){//默认
				return data.get(i);
			}
		}
		return null;
		}else
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The new voter's id is read from the "VOTERID" extra, with -1 if it is absent, and the
		// vote is sent with it.
		if(requestCode == AddVoterInfoActivity.REQUEST && resultCode == Activity.RESULT_OK){
			int voterId = data.getIntExtra("VOTERID", -1);
			Log.v("lx", "------voterId-------"+voterId);
			voteUser(voterId);
		}
	}
	
	private void startLogin() {
		// Shows a prompt to log in and opens LoginActivity; the caller returns without acting.
		Toast.makeText(getApplicationContext(), "您没有登录，请先登录", Toast.LENGTH_SHORT).show();
		final Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		startActivity(intent);
	}
	
	private void startChangeNickName() {
		// Shows a prompt to set a nickname and opens ChangeNickNameActivity before any comment can
		// be written.
		Toast.makeText(getApplicationContext(), "您还没有昵称，请先设置昵称", Toast.LENGTH_SHORT).show();
		final Intent intent = new Intent(getApplicationContext(), ChangeNickNameActivity.class);
		startActivity(intent);
	}
	
	
	private void closeKeyboard() {
		// peekDecorView returns null when the window has no decor yet, in which case nothing is
		// hidden.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}


}
