/*
 * Shows the detail screen for one entrant of a picture-based activity: name, number, description,
 * vote, like and visit counts, a swipeable image banner and a paged comment list. onCreate reads
 * the entrant, column and template beans from the Intent extras and applies template colours and
 * icons when a template bean is present. It then starts background loads: a fresh entrant record
 * with voter info, the first comment page, and the banner image list over HTTP. Worker threads do
 * not touch views themselves; they post messages to mHandler, which updates counters, comments and
 * toasts on the main thread. The like, vote and comment actions check login first, and comments
 * also need a nickname, before starting their own worker threads.
 */
package com.privenor.temp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.base.mulselectpic.ViewPagerActivity;
import com.base.sharesdk.ShareUrl;
import com.base.util.DisplayUtil;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.ListViewInScrollView2;
import com.google.gson.Gson;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.data.home.VOterInfoListInfo;
import com.quabera.main.ui.DialogShare;
import com.quabera.ui.home.HomeImageViewPager;
import com.quabera.ui.home.ImageDisplayCfg;
import com.quabera.ui.me.ChangeNickNameActivity;
import com.quabera.ui.me.LoginActivity;
import com.quabera.ui.util.ClickListener;
import com.quabera.ui.util.ContentItem;
import com.quabera.ui.util.IndicatorType;
import com.privenor.children.data.Comment;
import com.privenor.children.data.CommentListBean;
import com.privenor.children.data.UGCTempBean;
import com.privenor.children.data.UGCTempUiBean;
import com.privenor.children.data.UserBean;
import com.privenor.children.manager.ChildSharePerfer;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;
import com.privenor.tylr.MaxLengthWatcher;
import com.privenor.tylr.SignUpUtil;
import com.privenor.tylr.UserInfoManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TempDetailForPicActivity1 extends Activity implements View.OnClickListener {
	private static final String TAG = "TYLRDetailActivity";
	/**
	 * Number of comments requested per page in getCommentListMeth.
	 */
	private static final int PAGESIZE = 30;
	/**
	 * Message codes handled by mHandler: SHOW_MSG redraws the entrant fields, SHOW_TOAST_VOTE
	 * reports a vote result, SHOW_HAS_COMMENT delivers a comment page, and the last two bump the
	 * local like and vote counters.
	 */
	private static final int SHOW_MSG = 1;
	private static final int SHOW_TOAST_VOTE = 2;
	private static final int SHOW_HAS_COMMENT = 3;
	private static final int SHOW_LIKES_SUCCESS = 4;
	private static final int SHOW_VOTES_SUCCESS = 5;
	@ViewInject(R.id.flt_banner)
	private RelativeLayout flt_banner;
	@ViewInject(R.id.sv)
	private ScrollView sv;
	@ViewInject(R.id.child_detail_number)
	private TextView tvNumber;
	@ViewInject(R.id.child_detail_des)
	private TextView tvDes;
	@ViewInject(R.id.child_detail_hit_times)
	private TextView tvLikes;
	@ViewInject(R.id.child_detail_abstentions)
	private TextView tvAbstentions;
	@ViewInject(R.id.child_detail_come_in_times)
	private TextView tvVist;
	@ViewInject(R.id.child_detail_et_pl)
	private EditText etPL;
	@ViewInject(R.id.child_detail_play_layout)
	private RelativeLayout playLayout;
	@ViewInject(R.id.child_detail_pl_layout)
	private LinearLayout plLayout;
	@ViewInject(R.id.pfs)
	private ListViewInScrollView2 pullScroll;
	@ViewInject(R.id.child_detail_btn_pl)
	private ImageView plImgBtn;
	@ViewInject(R.id.child_detail_tv_share)
	private TextView tvShare;
	@ViewInject(R.id.child_detail_agree_tv)
	private TextView tvAgree;
	@ViewInject(R.id.child_detail_tv_pl)
	private TextView tvPltext;
	@ViewInject(R.id.child_tv_pl)
	private TextView tvPL;
	@ViewInject(R.id.child_detail_agree)
	private ImageView likeImgBtn;
	@ViewInject(R.id.child_detail_btn_share)
	private ImageView shareImgBtn;
	@ViewInject(R.id.child_detail_confirm)
	private TextView voteBtn;
	@ViewInject(R.id.child_detail_img)
	private ImageView imgUser;
	@ViewInject(R.id.child_detail_name)
	private TextView tvName;
	@ViewInject(R.id.child_upload_bg)
	private ImageView bgImageView;

	@ViewInject(R.id.child_tv_non_pl)
	private TextView tvNonPl;
	@ViewInject(R.id.child_detail_number_icon)
	private ImageView child_detail_number_icon;
	@ViewInject(R.id.child_like_icon)
	private ImageView child_like_icon;
	@ViewInject(R.id.child_play)
	private ImageView child_play;

	@ViewInject(R.id.llt_main_ui)
	private View llt_main_ui;

	@ViewInject(R.id.llt_des)
	private View llt_des;

	private ListView gvBody;
	private UserBean mUserBean;
	private ColumnBean bean;
	private Handler mHandler;
	/**
	 * mPageIndex is the next page to request. SHOW_HAS_COMMENT sets it to the returned page index
	 * plus one, so a value of 2 right after a response means page 1 was just loaded.
	 */
	private int mPageIndex = 1, mPageCount = 2;
	private ArrayList<Comment> commentList = new ArrayList<Comment>();
	private TempCommentAdapter commentAdapter;
	private int columnID;
	private String columnType;
	/**
	 * Guards getCommentList so only one fetch thread is started at a time; getCommentListMeth
	 * clears it after posting its result.
	 */
	private boolean mGetting = false;
	/**
	 * Local copies of the like and vote counts, seeded from mUserBean in reFrushUI and raised by
	 * the handler after each successful request, so the labels change without a refetch.
	 */
	private int likes = 0;
	private int voteds = 0;
	private DialogShare mDialogShare;
	/**
	 * Raw banner image URLs in banner order; the tapped banner position indexes into this list in
	 * ViewPagerActivity.
	 */
	LinkedList<String> mPauseList;

	private UGCTempUiBean mTempUiBean;
	private UGCTempUiBean.UserBean mUserBeanUI;
	private UGCTempUiBean.ActivityBean mActivityBean;
	private UGCTempBean mTempBean;

	private ColorUtils mColorUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mUserBean and bean are dereferenced in every network call below, so callers must supply
		// both extras.
		mUserBean = (UserBean) getIntent().getSerializableExtra("user_bean");
		bean = (ColumnBean) getIntent().getSerializableExtra("ColumnBean");
		columnID = getIntent().getIntExtra("columnID", 0);
		columnType = getIntent().getStringExtra("columnType");
		if (columnType==null) {
			columnType = "";
		}

		mTempUiBean = (UGCTempUiBean) getIntent().getSerializableExtra("mTempUiBean");
		mTempBean = (UGCTempBean) getIntent().getSerializableExtra("mTempBean");
		// Without a template bean, mUserBeanUI and mActivityBean stay null and all styling below
		// is skipped.
		if (mTempUiBean!=null) {
			mUserBeanUI = mTempUiBean.getUser();
			mActivityBean = mTempUiBean.getActivity();
		}

		mColorUtils = new ColorUtils();
		Log.i(TAG, "columnID : " + columnID);
		Log.i(TAG, "columnType : " + columnType);
		// The layout must be set before ViewUtils.inject, which binds the @ViewInject fields from
		// it; the styling below relies on those fields.
		setContentView(R.layout.uhd_temp_forpic_detail_activity);
		ViewUtils.inject(this);

		if (mUserBeanUI!=null) {
			mColorUtils.setBackgroundColor(llt_main_ui, mUserBeanUI.getMain_bg());
			mColorUtils.setTextColor(tvName, mUserBeanUI.getName_color());
			mColorUtils.setTextColor(tvAbstentions, mUserBeanUI.getName_color());
			mColorUtils.setTextColor(tvAbstentions, mUserBeanUI.getName_color());
			mColorUtils.setTextColor(tvNumber, mUserBeanUI.getNumber_text_color());
			mColorUtils.setTextColor(tvVist, mUserBeanUI.getVisit_num_text_color());
			mColorUtils.setTextColor(tvLikes, mUserBeanUI.getVisit_num_text_color());
			mColorUtils.setTextColor(tvDes, mUserBeanUI.getVideo_intro_text_color());
			mColorUtils.setBackgroundWithCorner(llt_des,mUserBeanUI.getVideo_intro_bg());
			// Vote state 0 greys the vote button and replaces its label; state 1 colours it with
			// the template's nav background. Any other value keeps the layout default.
			if (mTempBean.getVotedsState()==0) {
				mColorUtils.setBackgroundWithCorner(voteBtn,"#88B7B7B7");
				voteBtn.setText("\u6295\u7968\u5df2\u7ed3\u675f");
			}else if(mTempBean.getVotedsState()==1){
				mColorUtils.setBackgroundWithCorner(voteBtn,mActivityBean.getNav_bg());
			}
			// Template 1 hides the vote button and visit label; reFrushUI then shows the visit
			// count in tvAbstentions instead of votes.
			if (mActivityBean.getTemplate()==1) {
				voteBtn.setVisibility(View.GONE);
				tvVist.setVisibility(View.GONE);
			}
			mColorUtils.setTextColor(tvPL,mUserBeanUI.getName_color());

			// Any failure while loading the template icons, such as a null URL reaching trim(), is
			// swallowed so setup continues.
			try {
				ImageLoader.getInstance().displayImage(mUserBeanUI.getNumber_icon().trim(), child_detail_number_icon, MediaDisplayConfig.getVodConfig());
				ImageLoader.getInstance().displayImage(mUserBeanUI.getLike_num_icon().trim(), child_like_icon, MediaDisplayConfig.getVodConfig());
				ImageLoader.getInstance().displayImage(mUserBeanUI.getPlay_icon().trim(), child_play, MediaDisplayConfig.getVodConfig());
				ImageLoader.getInstance().displayImage(mTempBean.getSignupImage().trim(), bgImageView, MediaDisplayConfig.getVodConfig());
			} catch (Exception e) {
			}
		}

		// Created on the main thread, so handleMessage runs on the UI thread; every worker thread
		// in this class reports through it.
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
						Toast.makeText(getApplicationContext(), "\u6295\u7968\u6210\u529f", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), singUpBean.message + "", Toast.LENGTH_LONG).show();
					}
					break;
				case SHOW_HAS_COMMENT:
					CommentListBean listBean = (CommentListBean) msg.obj;
					if (listBean != null) {
						// Example: a response with pageindex 1 gives mPageIndex 2, so commentList
						// is cleared and refilled; a later response with pageindex 2 gives 3 and
						// appends.
						mPageIndex = listBean.getPageindex() + 1;
						mPageCount = listBean.getPagecount();
						if (listBean.getList() != null && listBean.getList().size() > 0) {
							if (mPageIndex == 2) {
								Log.i("TYLRDetailActivity", "getMedia done, handler start mPageIndex");
								commentList.clear();
								commentList.addAll(listBean.getList());
							} else {
								commentList.addAll(listBean.getList());
							}
						}
					}
					// An empty list shows the no-comments label and detaches the parent ScrollView
					// from the list. Otherwise the adapter, which holds commentList itself, is
					// told to redraw.
					if (commentList.size() == 0) {
						tvNonPl.setVisibility(View.VISIBLE);
						pullScroll.setParentScrollView(null);
					} else {
						tvNonPl.setVisibility(View.GONE);
						commentAdapter.notifyDataSetChanged();
					}

					if (mPageIndex > mPageCount) {
						
					}
					break;
				case SHOW_LIKES_SUCCESS:
					// Both counters only go up by one locally after the server reported success.
					likes = likes + 1;
					tvLikes.setText(likes + "\u4eba");
					break;
				case SHOW_VOTES_SUCCESS:
					voteds++;
					tvAbstentions.setText(voteds + "\u7968");
					break;
				}
			}

		};
		// initView must run first so the adapter exists before any SHOW_HAS_COMMENT arrives.
		// reFrushUI shows the Intent data at once, then the background loads refresh it.
		initView();
		reFrushUI();
		getUserBeanDetail();
		getCommentList();

		getBannerData();
	}

	protected static final String TAP = null;

	private List<ContentItem> data;
	private HomeImageViewPager imageViewPager = null;
	/**
	 * Only item clicks act: when the banner has at least one image, the full-screen viewer opens
	 * with the URL list and the tapped position.
	 */
	private ClickListener mClickListener = new ClickListener() {

		@Override
		public void onPagerChanger(int position) {

		}

		@Override
		public void onMoreClick(int parentPosition) {

		}

		@Override
		public void onItemClick(int position, int parentPosition) {
			if (mPauseList!=null&&mPauseList.size()>0) {
				Bundle bundle = new  Bundle();
				bundle.putSerializable("list", mPauseList);
				bundle.putBoolean("ugc", true);
				bundle.putInt("position", position);
				Intent intent = new Intent(TempDetailForPicActivity1.this, ViewPagerActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}

		@Override
		public void onClick(int id) {

		}
	};

	/**
	 * Builds one ContentItem per PicBean from its trimmed URL and records the untrimmed URL in
	 * mPauseList. A null array leaves the banner untouched, and an empty one builds no pager.
	 */
	private void innitTopbanner(PicBean[] picsBeans) {
		if (picsBeans!=null) {
			data = new ArrayList<ContentItem>();

			mPauseList = new LinkedList<String>();
			for (int i = 0; i < picsBeans.length; i++) {
				PicBean picBean = picsBeans[i];
				final ContentItem item = new ContentItem("", picBean.getImageUrl().trim(), "", picBean.getImageUrl().trim(), "");
				data.add(item);
				mPauseList.add(picBean.getImageUrl());
			}
			
			if (data.size() > 0) {
				imageViewPager = new HomeImageViewPager(this, mClickListener, ImageDisplayCfg.get());
				imageViewPager.mVRoot.setBackgroundColor(0);
				
				imageViewPager.setMoreLeftBold(true);
				imageViewPager.setTextColorMoreLeft(getResources().getColor(R.color.home_column));
				imageViewPager.setTextColorMoreRight(getResources().getColor(R.color.home_column));

				imageViewPager.setTextColorItem(Color.WHITE);

				imageViewPager.setIndicatorBackgroundResource(R.drawable.selector_login_btn);
				imageViewPager.setIndicatorRadiusDp(4, 4, 4, 4);
				imageViewPager.setIndicatorColors(0xff00a9ff, 0xff00a9ff, 0xAAffffff, 0xAAffffff);
				imageViewPager.setIndicatorType(IndicatorType.graph);
				
				// Banner width is the screen width minus 30dp and height is half of that; on a
				// 1080px screen at density 3 this gives 1080 - 90 = 990 by 495.
				int w = getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(getApplicationContext(), 30);
				imageViewPager.setImageSize(w, w / 2);

				// This later call replaces the indicator background set above.
				imageViewPager.setIndicatorBackgroundResource(R.drawable.transparent);
				imageViewPager.setData(0, data, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Clears any earlier banner so repeated loads do not stack pagers.
				flt_banner.removeAllViews();
				flt_banner.addView(imageViewPager.getViewRoot(), params);
			}
		}
	}

	/**
	 * Requests the entrant's image list for this mould and entrant from the SoapClient.getEPX()
	 * host. Gson parses the body as a PicBean array; parse errors are only logged and leave the
	 * banner empty, and a network failure shows a toast.
	 */
	private void getBannerData() {

		String url = "http://" + SoapClient.getEPX() + "/epgx/activity/entered/imagelist?mouldId=" + bean.mouldId + "&userEnteredId=" + mUserBean.id;

		Log.v(TAG, "---getBannerData url:" + url);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.v(TAP, "--getBannerData-"+responseInfo.result);
				Gson gson=new Gson();
				try {
					PicBean[] picsBeans = gson.fromJson(responseInfo.result, PicBean[].class);
					innitTopbanner(picsBeans);
				} catch (Exception e) {
					Log.v(TAG,"error:"+e.getMessage());
				}
				

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				Toast.makeText(TempDetailForPicActivity1.this, "\u83b7\u53d6\u56fe\u6587\u6570\u636e\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fills the entrant fields from mUserBean and returns early when it is null. It also reseeds
	 * likes and voteds, so later handler increments start from the server values. Any exception is
	 * swallowed.
	 */
	private void reFrushUI() {
		try {
			if (mUserBean == null) {
				return;
			}
			tvName.setText(mUserBean.getName() + "   " + mUserBean.getTitle());
			tvNumber.setText(mUserBean.getNumber() + "\u53f7\u9009\u624b");
			tvDes.setText(mUserBean.getExplanation());
			tvVist.setText("\u8bbf\u95ee\u6b21\u6570\uff1a" + mUserBean.getVisits() + "\u6b21");
			// mActivityBean is only set when mTempUiBean was passed; if it is null the vote count
			// is shown.
			if (mActivityBean!=null && mActivityBean.getTemplate()==1) {
				tvAbstentions.setText("\u8bbf\u95ee\u6b21\u6570\uff1a" + mUserBean.getVisits() + "\u6b21");
			}else{
				tvAbstentions.setText("\u5f53\u524d\u7968\u6570:" + mUserBean.getVoteds() + "\u7968");
			}
			
			tvLikes.setText(mUserBean.getLikes() + "\u4eba");
			tvLikes.setVisibility(View.VISIBLE);
			try {
				ImageLoader.getInstance().displayImage(mUserBean.getImage(), imgUser, MediaDisplayConfig.getVodConfig());
			} catch (Exception e) {
			}
			likes = mUserBean.getLikes();
			voteds = mUserBean.getVoteds();
		} catch (Exception e) {

		}
	}

	/**
	 * Caps the comment input with MaxLengthWatcher(50, ...), sizes the play area and wires every
	 * clickable view to onClick.
	 */
	private void initView() {
		etPL.addTextChangedListener(new MaxLengthWatcher(50, etPL));
		int wid = this.getResources().getDisplayMetrics().widthPixels;
		int margin = (int) (10 * getResources().getDisplayMetrics().density);
		// Width leaves three 10dp margins and height keeps a 16:9 ratio with integer division; at
		// 1080px and density 3: margin 30, width 990, height 556.
		wid = wid - margin * 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, wid * 9 / 16);
		params.leftMargin = margin;
		params.rightMargin = margin;
		params.topMargin = margin;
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

		// The adapter shares this same commentList instance, which the handler mutates in place,
		// so the field must not be reassigned.
		commentAdapter = new TempCommentAdapter(this, commentList, columnType,mUserBeanUI);
		pullScroll.setAdapter(commentAdapter);
		pullScroll.setParentScrollView(sv);
		initPullView();
	}

	private void initPullView() {
	}

	/**
	 * On a worker thread, fetches the entrant list and replaces mUserBean with the entry whose
	 * number matches, then posts SHOW_MSG. SHOW_MSG is posted whenever the list is non-empty, so
	 * with no match the redraw reuses the old bean. It then loads voter info JSON into infoList,
	 * which VoterInfocheckVoterInfo reads. All errors are swallowed.
	 */
	private void getUserBeanDetail() {
		new Thread() {
			public void run() {
				try {
					ArrayList<UserBean> list = UserInfoManager.getDetailUserBeanTemp(columnID, columnType, mUserBean.getMediaId(), true,bean.mouldId,mUserBean.id,mUserBean.getUserId());
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							if (mUserBean.getNumber() == list.get(i).getNumber()) {
								mUserBean = list.get(i);
								break;
							}
						}
						mHandler.sendEmptyMessage(SHOW_MSG);
					}

					String voterInfoJson = SignUpUtil.getVoterInfoTemp(bean.mouldId);
					Log.v(TAG,"voterInfoJson:  "+voterInfoJson);
					if (!TextUtils.isEmpty(voterInfoJson)) {
						Gson gson = new Gson();
						infoList = gson.fromJson(voterInfoJson, VOterInfoListInfo.class);
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Posts SHOW_LIKES_SUCCESS only when the server returns true; a failed like shows nothing.
	 */
	private void likeUser() {
		new Thread() {
			public void run() {
				boolean isSucess = SignUpUtil.LikeUserTemp(mUserBean.getMediaId(), columnID, columnType,bean.mouldId,mUserBean.id);
				Log.i("TYLRDetailActivity", "likeUser isSucess :" + isSucess);
				if (isSucess) {
					mHandler.sendEmptyMessage(SHOW_LIKES_SUCCESS);
				}

			};
		}.start();
	}

	// true while a vote request is running, so only one is sent at a time
	private boolean isVoting = false;

	/**
	 * isVoting is checked and set on the main thread and cleared on the worker after both messages
	 * are posted, so taps during a request are ignored. SHOW_VOTES_SUCCESS is queued before
	 * SHOW_TOAST_VOTE, so the count changes before the toast appears.
	 */
	private void voteUser(final int voterId) {
		if (!isVoting) {
			isVoting = true;
			new Thread() {
				public void run() {
					SingUpBean votedsLikeTemp = SignUpUtil.votedsLikeTemp(mUserBean.getMediaId(), columnID, columnType, voterId, bean.mouldId, mUserBean.id);
					if (votedsLikeTemp.isSuccess) {
						mHandler.sendEmptyMessage(SHOW_VOTES_SUCCESS);
					}
					Message msg = Message.obtain();
					msg.what = SHOW_TOAST_VOTE;
					msg.obj = votedsLikeTemp;
					mHandler.sendMessage(msg);
					isVoting = false;
				};
			}.start();
		}
	}

	private void getCommentList() {
		if (!mGetting) {
			mGetting = true;
			new Thread() {
				public void run() {
					getCommentListMeth();
				};
			}.start();
		}
	}

	/**
	 * Runs on worker threads from both getCommentList and addComment and requests page mPageIndex.
	 * The result is posted even when it is null; the handler then keeps the paging values and only
	 * updates the empty-state label.
	 */
	private void getCommentListMeth() {
		CommentListBean listBean = SignUpUtil.getCommentListBeanHasNickNameTemp(mUserBean.getMediaId(), columnID, columnType, mPageIndex, PAGESIZE,bean.mouldId,mUserBean.id);
		Message msg = Message.obtain();
		msg.obj = listBean;
		msg.what = SHOW_HAS_COMMENT;
		mHandler.sendMessage(msg);
		mGetting = false;
	}

	private void addComment(final String content, final String nickName) {
		new Thread() {
			public void run() {
				boolean isSucess = SignUpUtil.addCommentHasNickNameTemp(mUserBean.getMediaId(), content, nickName, columnID, columnType,bean.mouldId,mUserBean.id);
				Log.i(TAG, "addComment isSucess " + isSucess);
				if (isSucess) {
					// Resetting to page 1 makes the reload replace the list, because the
					// response's pageindex 1 becomes mPageIndex 2, which clears commentList. The
					// reload runs directly on this thread without the mGetting guard.
					mPageIndex = 1;
					mPageCount = 2;
					getCommentListMeth();
				}
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.child_detail_btn_pl:
		case R.id.child_detail_tv_pl:
			// A current user equal to DefaultParam.user is treated as not logged in, so the login
			// screen opens instead.
			if (DefaultParam.user.equals(Parameter.getUser())) {
				startLogin();
				break;
			}
			if (TextUtils.isEmpty(MyApplication.nickName)) {
				startChangeNickName();
				break;
			}
			// Toggles the comment input panel; plImgBtn's selected state follows its visibility.
			if (plLayout.getVisibility() == View.GONE) {
				plLayout.setVisibility(View.VISIBLE);
				etPL.requestFocus();
				plImgBtn.setSelected(true);
			} else {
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
			// The selected state allows one like per screen. It is set right away, before the
			// server answers, so it stays set even if likeUser fails.
			if (!likeImgBtn.isSelected()) {
				likeUser();
				likeImgBtn.setSelected(true);
				if (mUserBeanUI!=null) {
					try {
						ImageLoader.getInstance().displayImage(mUserBeanUI.getLike_active_icon().trim(), likeImgBtn, MediaDisplayConfig.getVodConfig());
					} catch (Exception e) {
					}
				}
				
			}
			break;

		case R.id.child_detail_btn_share:
		case R.id.child_detail_tv_share:
			if (mDialogShare == null) {
				mDialogShare = DialogShare.create(this);
			}
			if (mUserBean != null) {
				// The mould id and entrant id are appended to the shared URL so the link
				// identifies this entry.
				String shareUrlForUGC = ShareUrl.getShareUrlForUGC(mUserBean,columnType);
				shareUrlForUGC+="&mouldId="+bean.mouldId+"&userEnteredId="+mUserBean.id;
				mDialogShare.show(mUserBean.getExplanation(), shareUrlForUGC, mUserBean.getImage(), mUserBean.getTitle());
			}
			break;

		case R.id.child_tv_pl:
			plLayout.setVisibility(View.GONE);
			// The trimmed text is URL-encoded as UTF-8 before sending. Empty input sends nothing,
			// but the panel still closes and the keyboard is hidden.
			String content = etPL.getText().toString().trim();
			try {
				content = URLEncoder.encode(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(content)) {
				etPL.setText("");
				String nickName = ChildSharePerfer.getNickName();
				addComment(content, nickName);
				Toast.makeText(getApplicationContext(), "\u8bc4\u8bba\u5ba1\u6838\u540e\u65b9\u53ef\u67e5\u770b\uff0c\u5982\u6709\u5ef6\u8fdf\uff0c\u656c\u8bf7\u8c05\u89e3\uff01", Toast.LENGTH_LONG).show();
			}
			closeKeyboard();
			plImgBtn.setSelected(false);
			break;
		
		case R.id.child_detail_confirm:
			if (DefaultParam.user.equals(Parameter.getUser())) {
				startLogin();
				break;
			}
			// Votes only when the vote state is not 0; this button passes -1 as the voter id.
			if (mTempBean.getVotedsState() != 0) {
				voteUser(-1);
			}
			break;

		}
	}

	private VOterInfoListInfo infoList;
	// returns the voter entry marked as default, or null
	private VOterInfoListInfo.TData VoterInfocheckVoterInfo() {
		if (infoList == null) {
			return null;
		}
		List<VOterInfoListInfo.TData> data = infoList.getData();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getIsDefault() == 1) {
				return data.get(i);
			}
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 12 with RESULT_OK supplies a voter id in the VOTERID extra, defaulting to
		// -1, and starts a vote with it.
		if (requestCode == 12 && resultCode == RESULT_OK) {
			int voterId = data.getIntExtra("VOTERID", -1);
			Log.v("lx", "------voterId-------" + voterId);
			voteUser(voterId);
		}
	}

	private void startLogin() {
		Toast.makeText(getApplicationContext(), "\u60a8\u6ca1\u6709\u767b\u5f55\uff0c\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		startActivity(intent);
	}

	private void startChangeNickName() {
		Toast.makeText(getApplicationContext(), "\u60a8\u8fd8\u6ca1\u6709\u6635\u79f0\uff0c\u8bf7\u5148\u8bbe\u7f6e\u6635\u79f0", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(getApplicationContext(), ChangeNickNameActivity.class);
		startActivity(intent);
	}

	private void closeKeyboard() {
		// peekDecorView returns null before the window decor exists; in that case nothing is
		// hidden.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
