/*
 * Shows one contestant's detail screen, themed by the template beans passed in. It reads the
 * contestant, column and template beans from the launching intent and colors the views. It then
 * fills the views and fetches fresh contestant data and comment pages on background threads.
 * Worker threads never touch views: each posts a message code to mHandler, whose handler updates
 * views and counters on the main thread. Clicks route through onClick to play, comment, like,
 * share and vote, and those network calls also report back through the handler.
 */
package com.privenor.temp;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.MyApplication;
import com.base.sharesdk.ShareUrl;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.ListViewInScrollView2;
import com.google.gson.Gson;
import com.jalnotor.sdk.column.ColumnBean;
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
import com.privenor.children.data.Comment;
import com.privenor.children.data.CommentListBean;
import com.privenor.children.data.UGCTempBean;
import com.privenor.children.data.UGCTempUiBean;
import com.privenor.children.data.UserBean;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;
import com.privenor.tylr.MaxLengthWatcher;
import com.privenor.tylr.SignUpUtil;
import com.privenor.tylr.UserInfoManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TempDetailActivity1 extends Activity implements View.OnClickListener {
	private static final String TAG = "TYLRDetailActivity";
	/**
	 * Request code matched in onActivityResult. A result with RESULT_OK carries the voter id to
	 * vote with.
	 */
	static final int REQUEST_VOTE = 12;
	@ViewInject(R.id.child_detail_play_layout)
	private RelativeLayout playLayout;
	/**
	 * Message codes for mHandler. The posting thread sets what, and handleMessage switches on it
	 * to pick the UI update.
	 */
	private static final int SHOW_MSG = 1;
	private static final int SHOW_TOAST_VOTE = 2;
	private static final int SHOW_HAS_COMMENT = 3;
	private static final int SHOW_LIKES_SUCCESS = 4;
	private static final int SHOW_VOTES_SUCCESS = 5;
	/**
	 * Number of comments asked for per page request.
	 */
	private static final int PAGESIZE = 30;

	@ViewInject(R.id.pfs)
	private ListViewInScrollView2 pullScroll;
	private ListView gvBody;

	@ViewInject(R.id.sv)
	private ScrollView sv;

	private UserBean mUserBean;
	private DialogShare mDialogShare;

	private TempCommentAdapter commentAdapter;

	@ViewInject(R.id.child_detail_img)
	private ImageView imgUser;
	@ViewInject(R.id.child_detail_name)
	private TextView tvName;
	@ViewInject(R.id.child_detail_number)
	private TextView tvNumber;
	@ViewInject(R.id.child_detail_des)
	private TextView tvDes;
	@ViewInject(R.id.child_detail_hit_times)
	private TextView tvLikes;// 赞人数
	@ViewInject(R.id.child_detail_abstentions)
	private TextView tvAbstentions;

	@ViewInject(R.id.child_detail_btn_pl)
	private ImageView plImgBtn;
	@ViewInject(R.id.child_detail_btn_share)
	private ImageView shareImgBtn;
	@ViewInject(R.id.child_detail_agree)
	private ImageView likeImgBtn;
	@ViewInject(R.id.child_detail_confirm)
	private TextView voteBtn;
	@ViewInject(R.id.child_detail_tv_share)
	private TextView tvShare;
	@ViewInject(R.id.child_detail_tv_pl)
	private TextView tvPltext;

	@ViewInject(R.id.child_detail_agree_tv)
	private TextView tvAgree;

	@ViewInject(R.id.child_tv_pl)
	private TextView tvPL;
	@ViewInject(R.id.child_detail_pl_layout)
	private LinearLayout plLayout;

	@ViewInject(R.id.child_upload_bg)
	private ImageView bgImageView;
	@ViewInject(R.id.child_detail_et_pl)
	private EditText etPL;
	@ViewInject(R.id.child_tv_non_pl)
	private TextView tvNonPl;
	// 用户信息
	private ColumnBean bean;
	/**
	 * Column id and type are passed unchanged to every server call below. The id defaults to 0 and
	 * the type to an empty string when the extra is missing.
	 */
	private int columnID;
	private String columnType;

	// 评论列表
	private int mPageIndex = 1;
	/**
	 * mPageIndex is the next comment page to request, starting at 1. After each response it
	 * becomes the returned page index plus one.
	 */
	private int mPageCount = 2;
	/**
	 * The adapter is built on this same list, so it must only be changed on the main thread,
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<Comment> commentList = new ArrayList<Comment>();
	/**
	 * Set while a comment fetch thread started by getCommentList is running, so repeated calls do
	 * not start a second fetch.
	 */
	private boolean mGetting = false;

	/**
	 * Local like and vote counts, seeded from mUserBean in reFrushUI. The success messages
	 * increment them, so the labels change without refetching.
	 */
	private int likes = 0;
	private int voteds = 0;
	private Handler mHandler;

	/**
	 * Set while a vote request is in flight, so a second tap on the vote button is dropped.
	 */
	private boolean isVoting;

	private VOterInfoListInfo infoList;
	/**
	 * UI美化需要
	 * */
	private View mVUpLine = null;
	@ViewInject(R.id.llt_main_ui)
	private View llt_main_ui;
	@ViewInject(R.id.llt_des)
	private View llt_des;// 简介区的代码。

	@ViewInject(R.id.child_like_icon)
	private ImageView child_like_icon;
	@ViewInject(R.id.child_detail_number_icon)
	private ImageView child_detail_number_icon;
	@ViewInject(R.id.child_play)
	private ImageView child_play;

	private UGCTempUiBean mTempUiBean;
	private UGCTempBean mTempBean;
	/**
	 * Both stay null when no mTempUiBean extra is passed. The theming branch in onCreate and
	 * several click paths check mUserBeanUI before use.
	 */
	private UGCTempUiBean.UserBean mUserBeanUI;
	private UGCTempUiBean.ActivityBean mActivityBean;
	private ColorUtils mColorUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 拿到数据和数据类型。
		mUserBean = (UserBean) getIntent().getSerializableExtra("user_bean");
		// Every server call reads bean.mouldId, so this extra is expected to be present.
		bean = (ColumnBean) getIntent().getSerializableExtra("ColumnBean");
		columnID = getIntent().getIntExtra("columnID", 0);
		columnType = getIntent().getStringExtra("columnType");
		if (columnType == null) {
			columnType = "";
		}

		mTempUiBean = (UGCTempUiBean) getIntent().getSerializableExtra("mTempUiBean");
		mTempBean = (UGCTempBean) getIntent().getSerializableExtra("mTempBean");
		if (mTempUiBean != null) {
			mUserBeanUI = mTempUiBean.getUser();
			mActivityBean = mTempUiBean.getActivity();
		}

		mColorUtils = new ColorUtils();
		Log.i(TAG, "columnID : " + columnID);
		Log.i(TAG, "columnType : " + columnType);

		setContentView(R.layout.uhd_temp_detail_activity);
		// Injection has to follow setContentView, because the annotated views are looked up in the
		// layout just inflated.
		ViewUtils.inject(this);

		/**
		 * UI美化需要。
		 * */

		mVUpLine = findViewById(R.id.up_line);
		findViewById(R.id.back).setOnClickListener(this);
		new UpLine(mVUpLine, this).mTxtVText.setText("选手详情");

		// Theming runs only with a UI bean. Inside this branch mActivityBean and mTempBean are
		// used without null checks.
		if (mUserBeanUI != null) {
			mColorUtils.setBackgroundColor(mVUpLine, mActivityBean.getNav_bg());// 头上的title内容，以及back按钮的标。
			mColorUtils.setBackgroundColor(llt_main_ui, mUserBeanUI.getMain_bg());

			mColorUtils.setTextColor(tvName, mUserBeanUI.getName_color());
			mColorUtils.setTextColor(tvAbstentions, mUserBeanUI.getName_color());
			mColorUtils.setTextColor(tvNumber, mUserBeanUI.getNumber_text_color());
			mColorUtils.setTextColor(tvVist, mUserBeanUI.getVisit_num_text_color());
			mColorUtils.setTextColor(tvLikes, mUserBeanUI.getVisit_num_text_color());
			mColorUtils.setTextColor(tvDes, mUserBeanUI.getVideo_intro_text_color());
			mColorUtils.setBackgroundWithCorner(llt_des, mUserBeanUI.getVideo_intro_bg());

			// A voting state of 0 greys the button and shows that voting has ended. A state of 1
			// uses the nav color. Any other value keeps the layout's default look.
			if (mTempBean.getVotedsState() == 0) {// 结束了。
				mColorUtils.setBackgroundWithCorner(voteBtn, "#88B7B7B7");
				voteBtn.setText("投票已结束");
			} else if (mTempBean.getVotedsState() == 1) {// 投票进行中
				mColorUtils.setBackgroundWithCorner(voteBtn, mActivityBean.getNav_bg());
			}
			// Template 1 has no voting, so the vote button and visit count are hidden. reFrushUI
			// then shows visits in the vote-count field instead.
			if (mActivityBean.getTemplate() == 1) {
				voteBtn.setVisibility(View.GONE);
				tvVist.setVisibility(View.GONE);
			}

			mColorUtils.setTextColor(tvPL, mUserBeanUI.getName_color());
			// A null icon URL throws on trim. The catch skips the remaining image loads in this
			// block without failing onCreate.
			try {

				ImageLoader.getInstance().displayImage(mUserBeanUI.getNumber_icon().trim(), child_detail_number_icon,
						MediaDisplayConfig.getVodConfig());

				ImageLoader.getInstance().displayImage(mUserBeanUI.getLike_num_icon().trim(), child_like_icon,
						MediaDisplayConfig.getVodConfig());
				ImageLoader.getInstance().displayImage(mUserBeanUI.getPlay_icon().trim(), child_play,
						MediaDisplayConfig.getVodConfig());
				ImageLoader.getInstance().displayImage(mTempBean.getSignupImage().trim(), bgImageView,
						MediaDisplayConfig.getVodConfig());

			} catch (Exception e) {
			}

		} else {
			// Without template colors, the title bar falls back to the app's title background
			// color.
			new UpLine(mVUpLine, this).parentLayut.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
		}

		// The Handler is created on the main thread, so handleMessage runs there. Every worker
		// thread in this class reports through it.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case SHOW_MSG:
					reFrushUI();
					break;

				case SHOW_TOAST_VOTE:
					SingUpBean singUpBean = (SingUpBean) msg.obj;
					if (singUpBean.isSuccess) {
						Toast.makeText(getApplicationContext(), "投票成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "" + singUpBean.message, Toast.LENGTH_LONG).show();
					}
					break;
				case SHOW_HAS_COMMENT:// 拿到评论列表。
					CommentListBean listBean = (CommentListBean) msg.obj;
					if (listBean != null) {
						// Example: a response for page 1 sets mPageIndex to 2 and replaces the
						// list. A response for page 3 sets it to 4 and appends.
						mPageIndex = listBean.getPageindex() + 1;
						mPageCount = listBean.getPagecount();
						if (listBean.getList() != null && listBean.getList().size() > 0) {
							// mPageIndex of 2 means the first page just arrived. Clearing first
							// drops stale comments, for example after addComment resets paging.
							if (mPageIndex == 2) {
								Log.i(TAG, "getMedia done, handler start mPageIndex");
								commentList.clear();
								commentList.addAll(listBean.getList());
							} else {
								commentList.addAll(listBean.getList());
							}
						}
					}
					// With no comments, a placeholder is shown and the list is detached from the
					// outer ScrollView.
					if (commentList.size() == 0) {
						tvNonPl.setVisibility(View.VISIBLE);
						pullScroll.setParentScrollView(null);
					} else {
						tvNonPl.setVisibility(View.GONE);
						commentAdapter.notifyDataSetChanged();
					}
					break;
				case SHOW_LIKES_SUCCESS:
					// Counts the like locally rather than reloading the contestant.
					likes++;

					tvLikes.setText(likes + "人");

					break;
				case SHOW_VOTES_SUCCESS:
					voteds++;
					tvAbstentions.setText("当前票数:" + voteds + "票");

					break;

				}
			}
		};

		// initView must run first, because it creates commentAdapter, which the comment response
		// uses. reFrushUI shows the intent data right away, before the network results arrive.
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
	 * 刷新UI
	 *
	 * */
	private void reFrushUI() {
		// Fills the views from whichever mUserBean is current. It also re-seeds likes and voteds,
		// so after a detail refresh the counters match the fetched values.
		if (mUserBean != null) {
			tvName.setText(mUserBean.getName() + "   " + mUserBean.getTitle());
			tvNumber.setText(mUserBean.getNumber() + "号选手");
			tvDes.setText(mUserBean.getExplanation());
			tvVist.setText("访问次数：" + mUserBean.getVisits() + "次");

			// Template 1 shows the visit count in the vote-count field, matching the hidden vote
			// button.
			if (mActivityBean != null && mActivityBean.getTemplate() == 1) {
				tvAbstentions.setText("访问次数：" + mUserBean.getVisits() + "次");
			} else {
				tvAbstentions.setText("当前票数:" + mUserBean.getVoteds() + "票");
			}
			tvLikes.setText(mUserBean.getLikes() + "人");
			tvLikes.setVisibility(View.VISIBLE);
			try {
				ImageLoader.getInstance().displayImage(mUserBean.getImage(), imgUser, MediaDisplayConfig.getVodConfig());
			} catch (Exception e) {
			}
			likes = mUserBean.getLikes();
			voteds = mUserBean.getVoteds();
		}

	}

	/**
	 * 初始化View
	 * 
	 * */
	private void initView() {
		etPL.addTextChangedListener(new MaxLengthWatcher(50, etPL));

		// The video area spans the screen width minus three 10dp paddings, at a 16:9 ratio.
		// Example: 1080px wide at density 3 gives padding 30, width 990 and height 990*9/16 = 556
		// with integer division.
		int wid = getResources().getDisplayMetrics().widthPixels;
		int pedding = (int) (10.0F * getResources().getDisplayMetrics().density);
		wid = wid - pedding * 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, wid * 9 / 16);
		params.leftMargin = pedding;
		params.rightMargin = pedding;
		params.topMargin = pedding;
		playLayout.setLayoutParams(params);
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

		// The adapter receives the commentList reference, so later changes to the list show after
		// notifyDataSetChanged.
		commentAdapter = new TempCommentAdapter(this, commentList, columnType, mUserBeanUI);
		pullScroll.setAdapter(commentAdapter);
		// Links the inner list to the outer ScrollView for scrolling, until an empty result
		// unlinks it.
		pullScroll.setParentScrollView(sv);
		initPullView();
	}

	@ViewInject(R.id.child_detail_come_in_times)
	private TextView tvVist;

	private void initPullView() {
	}

	/**
	 * 获得选手详情
	 * 
	 * */
	private void getUserBeanDetail() {

		// Runs on a worker thread. Fetches the contestant list, swaps in the matching entry and
		// posts SHOW_MSG, then parses voter info into infoList. Any exception is swallowed, so a
		// failure leaves the intent data on screen.
		new Thread() {
			@Override
			public void run() {
				try {
					ArrayList<UserBean> list = UserInfoManager.getDetailUserBeanTemp(columnID, columnType, mUserBean
							.getMediaId(), true, bean.mouldId, mUserBean.id, mUserBean.getUserId());
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							// Entries are matched by contestant number. If none matches, mUserBean
							// is kept but SHOW_MSG is still posted, which redraws the same data.
							if (mUserBean.getNumber() == list.get(i).getNumber()) {
								mUserBean = list.get(i);
								break;
							}
						}
						mHandler.sendEmptyMessage(SHOW_MSG);
					}
					String voterInfoJson = SignUpUtil.getVoterInfoTemp(bean.mouldId);
					Log.v(TAG, "voterInfoJson:  " + voterInfoJson);
					if (!TextUtils.isEmpty(voterInfoJson)) {
						Gson gson = new Gson();
						infoList = gson.fromJson(voterInfoJson, VOterInfoListInfo.class);
					}
				} catch (Exception e) {
				}
			}

		}.start();

	}

	private void likeUser() {

		new Thread() {

			@Override
			public void run() {
				// Only a successful like posts SHOW_LIKES_SUCCESS. A failure is just logged.
				boolean isSucess = SignUpUtil.LikeUserTemp(mUserBean.getMediaId(), columnID, columnType, bean.mouldId,
						mUserBean.id);
				Log.i(TAG, "likeUser isSucess :" + isSucess);
				if (isSucess) {
					mHandler.sendEmptyMessage(SHOW_LIKES_SUCCESS);
				}

			}
		}.start();

	}

	private void voteUser(final int voterId) {
		// The isVoting check and set run on the main thread. The flag is cleared at the end of the
		// worker thread, so taps during a request return here.
		if (!isVoting) {

			isVoting = true;
		} else {

			return;
		}

		new Thread() {

			@Override
			public void run() {
				SingUpBean votedsLikeTemp = SignUpUtil.votedsLikeTemp(mUserBean.getMediaId(), columnID, columnType,
						voterId, bean.mouldId, mUserBean.id);
				// On success the count message is posted before the toast message, so the count
				// updates first. The toast message is posted either way, with the server's message
				// when the vote fails.
				if (votedsLikeTemp.isSuccess) {
					mHandler.sendEmptyMessage(SHOW_VOTES_SUCCESS);
				}

				Message msg = Message.obtain();
				msg.what = SHOW_TOAST_VOTE;
				msg.obj = votedsLikeTemp;

				mHandler.sendMessage(msg);


				isVoting = false;
			}

		}.start();

	}

	// ==============================评论列表=======================================
	private void getCommentList() {
		if (!mGetting) {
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
		// Runs on the calling worker thread: the thread from getCommentList or the one from
		// addComment. It requests the page in mPageIndex at that moment, and clears mGetting only
		// after posting the result.
		CommentListBean listBean = SignUpUtil.getCommentListBeanHasNickNameTemp(mUserBean.getMediaId(), columnID,
				columnType, mPageIndex, PAGESIZE, bean.mouldId, mUserBean.id);

		Message msg = Message.obtain();
		msg.obj = listBean;
		msg.what = SHOW_HAS_COMMENT;
		mHandler.sendMessage(msg);
		mGetting = false;
	}

	private void addComment(final String content, final String nickName) {
		new Thread() {

			@Override
			public void run() {
				boolean isSucess = SignUpUtil.addCommentHasNickNameTemp(mUserBean.getMediaId(), content, nickName,
						columnID, columnType, bean.mouldId, mUserBean.id);
				Log.i(TAG, "addComment isSucess " + isSucess);
				if (isSucess) {
					// Resetting to page 1 makes the next response set mPageIndex to 2, which
					// replaces the list with a fresh first page that may include the new comment.
					mPageIndex = 1;
					mPageCount = 2;
					getCommentListMeth();
				}

			}
		}.start();

	}

	// ================OnclickListen============================
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.left:
			finish();
			break;
		// 回看视频
		case R.id.child_detail_play_layout:
			// The mould id, entry id, column type and playing flag are stored in static
			// MyApplication fields, where other code can read them.
			Log.i(TAG, "onClick play_layout   &mouldId=" + bean.mouldId + "&userEnteredId=" + mUserBean.id);
			MediaBean mediaBean = new MediaBean();
			mediaBean.setId(mUserBean.getMediaId());
			mediaBean.setTitle(mUserBean.getTitle());
			mediaBean.setMeta(2);
			MyApplication.mouldId = bean.mouldId;
			MyApplication.userEnteredId = mUserBean.id;
			mediaBean.setColumnId(mUserBean.getColumnId());
			Log.i(TAG, "id " + mUserBean.getMediaId());
			Log.i(TAG, "getColumnId " + mUserBean.getColumnId());
			Intent intent = new Intent(this, PlayerActivity.class);
			intent.putExtra("MediaBean", mediaBean);
			startActivity(intent);
			MyApplication.isPlayingUGC = true;
			MyApplication.columnType = columnType;
			break;

		// 评论
		case R.id.child_detail_btn_pl: // 点击评论
		case R.id.child_detail_tv_pl:
			// A current user equal to the default user is treated as not logged in, and the tap
			// opens the login screen instead.
			if (DefaultParam.user.equals(Parameter.getUser())) {
				startLogin();
			} else {
				// A nickname is required before the comment panel toggles. Each tap shows or hides
				// the panel and sets the button's selected state to match.
				if (TextUtils.isEmpty(MyApplication.nickName)) {
					startChangeNickName();
				} else {
					if (plLayout.getVisibility() == View.GONE) {
						plLayout.setVisibility(View.VISIBLE);
						etPL.requestFocus();
						plImgBtn.setSelected(true);
					} else {
						plLayout.setVisibility(View.GONE);
						plImgBtn.setSelected(false);
					}
				}
			}

			break;
		case R.id.child_detail_agree: // 我赞
		case R.id.child_detail_agree_tv:
			if (DefaultParam.user.equals(Parameter.getUser())) {
				startLogin();
			} else {
				// The selected state allows one like per screen visit. It is set before the server
				// answers, so a failed like still blocks retrying.
				if (!likeImgBtn.isSelected()) {
					likeUser();
					likeImgBtn.setSelected(true);

					if (mUserBeanUI != null) {
						try {
							ImageLoader.getInstance().displayImage(mUserBeanUI.getLike_active_icon().trim(),
									likeImgBtn, MediaDisplayConfig.getVodConfig());
						} catch (Exception e) {
						}
					}

				}
			}
			break;
		case R.id.child_detail_btn_share: // 点击分享
		case R.id.child_detail_tv_share:
			if (mDialogShare == null) {
				mDialogShare = DialogShare.create(this);
			}
			if (mUserBean != null) {
				String shareUrl = ShareUrl.getShareUrlForUGC(mUserBean, columnType);
				// The share URL from ShareUrl gets the mould id and entry id appended as extra
				// query parameters.
				shareUrl = shareUrl + "&mouldId=" + bean.mouldId + "&userEnteredId=" + mUserBean.id;

				Log.v(TAG, " share ugc url" + shareUrl);
				mDialogShare.show(mUserBean.getExplanation(), shareUrl, mUserBean.getImage(), mUserBean.getTitle());
			}
			break;
		case R.id.child_tv_pl:
			plLayout.setVisibility(View.GONE);

			// The text is URL-encoded before the empty check. Blank input stays empty after
			// encoding, so nothing is sent, but the panel and keyboard still close.
			String content = etPL.getText().toString().trim();

			try {
				// 将内容编码
				content = URLEncoder.encode(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(content)) {
				etPL.setText("");
				addComment(content, MyApplication.nickName);
				Toast.makeText(getApplicationContext(), "评论审核后方可查看，如有延迟，敬请谅解！", Toast.LENGTH_LONG).show();
			}
			closeKeyboard();
			plImgBtn.setSelected(false);
			break;

		case R.id.child_detail_confirm:
			if (DefaultParam.user.equals(Parameter.getUser())) {
				startLogin();
			} else {
				// When voting has ended the tap does nothing. Otherwise it votes with voter id -1.
				if (mTempBean.getVotedsState() == 0) {// 投票结束了。
				} else {
					voteUser(-1);
				}

			}
			break;
		}
	}

	/**
	 * 查找默认投票人信息，没有则返回null
	 */
	private VOterInfoListInfo.TData VoterInfocheckVoterInfo() {
		// Returns the first voter entry whose isDefault is 1, or null when infoList was never
		// parsed or has no default.
		if (infoList != null) {

			List<VOterInfoListInfo.TData> data = infoList.getData();
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getIsDefault() == 1) {
					return data.get(i);
				}
			}
			return null;
		} else {
			return null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_VOTE && resultCode == RESULT_OK) {
			// The result extra defaults to -1, the same voter id a direct vote tap uses.
			int voterId = data.getIntExtra("VOTERID", -1);
			Log.v("lx", "------voterId-------" + voterId);
			voteUser(voterId);
		}
	}

	private void startLogin() {
		Toast.makeText(getApplicationContext(), "您没有登录，请先登录", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		startActivity(intent);
	}

	private void startChangeNickName() {
		Toast.makeText(getApplicationContext(), "您还没有昵称，请先设置昵称", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(getApplicationContext(), ChangeNickNameActivity.class);
		startActivity(intent);
	}

	/**
	 * 关闭软键盘操作
	 */
	private void closeKeyboard() {
		// peekDecorView returns null before the window's decor exists, in which case there is no
		// keyboard to hide and nothing is done.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
