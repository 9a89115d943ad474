/*
 * Shows one contestant's detail page, with profile text, a cover image, like and vote counts and a
 * paged comment list, from a UserBean and optional theme beans passed in the launching Intent.
 * Network calls run on plain background threads and report back by posting message codes to
 * mHandler, which updates the widgets, the comment list and the like and vote counters on the main
 * thread. onCreate must build mHandler before it starts the contestant refresh and the first
 * comment load. mPageIndex, mPageCount and mGetting are shared between the worker threads, the
 * pull-to-refresh listener and the handler to drive paging.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import com.privenor.children.ChildCommentAdapter;
import com.privenor.children.data.Comment;
import com.privenor.children.data.CommentListBean;
import com.privenor.children.data.UGCTempBean;
import com.privenor.children.data.UGCTempUiBean;
import com.privenor.children.data.UserBean;
import com.privenor.children.http.SignUpUtil;
import com.privenor.children.http.UserInfoManager;
import com.privenor.children.manager.ChildSharePerfer;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

/**
 * 选手详情
 *
 */
public class TempDetailActivity extends Activity implements OnClickListener {
    private static final String TAG = "ChildDetailActivity";
    /**
     * Message codes for mHandler; each background task posts one of these so its result is applied
     * on the main thread.
     */
    private static final int SHOW_MSG = 1;
    private static final int SHOW_TOAST_VOTE = 2;
    private static final int SHOW_HAS_COMMENT = 3;
    private static final int SHOW_LIKES_SUCCESS = 4;
    private static final int SHOW_VOTES_SUCCESS = 5;
    /**
     * Built in onCreate before any worker thread starts, because every worker posts its result
     * through it.
     */
    private Handler mHandler;
    /**
     * Read from the Intent with a default of 0, and passed to every SignUpUtil and UserInfoManager
     * call.
     */
    private int columnID;
    /**
     * Set to an empty string in onCreate when the Intent has none, so later calls and the comment
     * adapter never receive null.
     */
    private String columnType;
    @ViewInject(R.id.llt_main_ui)
    private View llt_main_ui;
    private View mVUpLine = null;
    /**
     * The contestant on screen. The workers and the click handlers call getMediaId on it without a
     * null check. getUserBeanDetail may later replace it with a fresh copy that has the same
     * number.
     */
    private UserBean mUserBean;
    private UGCTempBean mTempBean;
    /**
     * Optional theme from the Intent. When it is present, its user and activity sections supply
     * the colours and icon URLs applied in onCreate.
     */
    private UGCTempUiBean mTempUiBean;
    private UGCTempUiBean.UserBean mUserBeanUI;
    private UGCTempUiBean.ActivityBean mActivityBean;
    @ViewInject(R.id.child_detail_name)
    private TextView tvName;
    @ViewInject(R.id.child_detail_abstentions)
    private TextView tvAbstentions;
    @ViewInject(R.id.child_detail_number)
    private TextView tvNumber;
    @ViewInject(R.id.child_detail_des)
    private TextView tvDes;
    @ViewInject(R.id.child_detail_come_in_times)
    private TextView tvVist;
    @ViewInject(R.id.child_detail_hit_times)
    private TextView tvLikes;
    @ViewInject(R.id.pfs)
    private PullToRefreshListView pullScroll;
    private ListView gvBody;
    //----------------评论----------------
    @ViewInject(R.id.child_detail_pl_layout)
    private LinearLayout plLayout;
    @ViewInject(R.id.child_detail_et_pl)
    private EditText etPL;
    @ViewInject(R.id.child_tv_pl)
    private TextView tvPL;
    @ViewInject(R.id.child_tv_non_pl)
    private TextView tvNonPl;
    private ChildCommentAdapter commentAdapter;
    /**
     * 1-based page to request next. After each response it becomes the server's pageindex + 1, so
     * a value of 2 means the first page has just arrived.
     */
    private int mPageIndex = 1;
    /**
     * Total pages reported by the server. It starts at 2 so that the first pull-up check (1 <= 2)
     * passes before any response has arrived.
     */
    private int mPageCount = 2;
    private static final int PAGESIZE = 30;
    /**
     * Backs commentAdapter. It is cleared or extended in the SHOW_HAS_COMMENT branch of the
     * handler, which then notifies the adapter.
     */
    private ArrayList<Comment> commentList = new ArrayList<Comment>();
    /**
     * Stops comment loads from overlapping. getCommentList sets it and getCommentListMeth clears
     * it after posting its result.
     */
    private boolean mGetting = false;
    //----------------评论----------------
    //----------------点赞----------------
    private int likes = 0;
    private int voteds = 0;
    //----------------点赞----------------
    //----------------以下UI----------------
    @ViewInject(R.id.child_detail_play_layout)
    private RelativeLayout playLayout;
    @ViewInject(R.id.child_detail_btn_pl)
    private ImageView plImgBtn;
    @ViewInject(R.id.child_detail_agree)
    private ImageView likeImgBtn;
    @ViewInject(R.id.child_detail_btn_share)
    private ImageView shareImgBtn;
    private DialogShare mDialogShare;
    @ViewInject(R.id.child_detail_tv_share)
    private TextView tvShare;
    @ViewInject(R.id.child_detail_agree_tv)
    private TextView tvAgree;
    @ViewInject(R.id.child_detail_tv_pl)
    private TextView tvPltext;

    @ViewInject(R.id.child_like_icon)
    private ImageView child_like_icon;
    @ViewInject(R.id.child_detail_number_icon)
    private ImageView child_detail_number_icon;
    @ViewInject(R.id.child_play)
    private ImageView child_play;
    //----------------以上UI----------------


    //----------------投票----------------
    @ViewInject(R.id.child_detail_confirm)
    private Button voteBtn;
    //----------------投票----------------
    private ColorUtils mColorUtils;
    /**
     * Blocks a second vote request while one is still running; the worker thread clears it once
     * its messages have been posted.
     */
    private boolean isVoting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen input arrives as an Intent extra. The two theme beans may be missing, so
        // their sections are only read when mTempUiBean is non-null.
        mUserBean = (UserBean) getIntent().getSerializableExtra("user_bean");
        columnID = getIntent().getIntExtra("columnID", 0);
        columnType = getIntent().getStringExtra("columnType");
        mTempUiBean = (UGCTempUiBean) getIntent().getSerializableExtra("mTempUiBean");
        mTempBean = (UGCTempBean) getIntent().getSerializableExtra("mTempBean");
        if (mTempUiBean != null) {
            mUserBeanUI = mTempUiBean.getUser();
            mActivityBean = mTempUiBean.getActivity();
        }
        mColorUtils = new ColorUtils();
        if (columnType == null) {
            columnType = "";
        }

        Log.i(TAG, "columnID : " + columnID);
        Log.i(TAG, "columnType : " + columnType);
        setContentView(R.layout.uhd_child_detail_activity);

        // Injection has to follow setContentView, because the annotated ids are looked up in the
        // layout that has just been inflated.
        ViewUtils.inject(this);

        mVUpLine = findViewById(R.id.up_line);
        new UpLine(mVUpLine, this).mTxtVText.setText("选手详情");

        // With a theme, the title bar, the background and the text colours come from it, and three
        // icons load from its trimmed URLs. Without one, the title bar gets the default title
        // colour.
        if (mUserBeanUI != null) {
            mColorUtils.setBackgroundColor(mVUpLine, mActivityBean.getNav_bg());
            mColorUtils.setBackgroundColor(llt_main_ui, mUserBeanUI.getMain_bg());
            mColorUtils.setTextColor(tvName, mUserBeanUI.getName_color());
            mColorUtils.setTextColor(tvAbstentions, mUserBeanUI.getName_color());
            mColorUtils.setTextColor(tvNumber, mUserBeanUI.getNumber_text_color());
            mColorUtils.setTextColor(tvVist, mUserBeanUI.getVisit_num_text_color());
            mColorUtils.setTextColor(tvLikes, mUserBeanUI.getVisit_num_text_color());
            mColorUtils.setTextColor(tvPltext, mUserBeanUI.getVisit_num_text_color());

            ImageLoader.getInstance().displayImage((mUserBeanUI.getNumber_icon()).trim(),
                    child_detail_number_icon, MediaDisplayConfig.getVodConfig());
            ImageLoader.getInstance().displayImage((mUserBeanUI.getLike_num_icon()).trim(),
                    child_like_icon, MediaDisplayConfig.getVodConfig());
            ImageLoader.getInstance().displayImage((mUserBeanUI.getPlay_icon()).trim(),
                    child_play, MediaDisplayConfig.getVodConfig());
        } else {
            new UpLine(mVUpLine, this).parentLayut.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
        }
        // Created on the main thread inside onCreate, so handleMessage runs there even when the
        // message comes from a worker.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SHOW_MSG:
                        reFrushUI();
                        break;
                    case SHOW_TOAST_VOTE:
                        // Result codes for the vote request. 100 shows success. 111 means the
                        // daily limit is reached, and it disables and greys the vote button. 112
                        // means voting has closed, and it disables the button. Any other code
                        // shows a generic failure.
                        int code = (Integer) msg.obj;
                        if (code == 100) {
                            Toast.makeText(getApplicationContext(), "投票成功", Toast.LENGTH_SHORT).show();
                        } else {
                            if (code == 111) {
                                Toast.makeText(getApplicationContext(), "您今天投票已超限制，请改日再投吧！", Toast.LENGTH_SHORT).show();
                                voteBtn.setEnabled(false);
                                voteBtn.setTextColor(getResources().getColor(R.color.gray));
                            } else if (code == 112) {
                                Toast.makeText(getApplicationContext(), "当前投票功能已经截止！", Toast.LENGTH_SHORT).show();
                                voteBtn.setEnabled(false);
                            } else {
                                Toast.makeText(getApplicationContext(), "投票失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case SHOW_HAS_COMMENT:
                        // The refresh spinner is stopped first, so it also stops when the request
                        // failed and listBean is null.
                        pullScroll.onRefreshComplete();
                        CommentListBean listBean = (CommentListBean) msg.obj;
                        if (listBean != null) {
                            // Worked example: the server returns pageindex 1 and pagecount 3, so
                            // mPageIndex becomes 2 and the list is replaced. Pages 2 and 3 are
                            // appended. After page 3, mPageIndex is 4, which is greater than 3, so
                            // pull-up is switched off.
                            mPageIndex = listBean.getPageindex() + 1;
                            mPageCount = listBean.getPagecount();
                            if (listBean.getList() != null && listBean.getList().size() > 0) {
                                // An index of 2 marks a first-page response, so the list is
                                // replaced and a pull-down refresh does not duplicate comments. An
                                // empty page leaves the current list as it is.
                                if (mPageIndex == 2) {
                                    Log.i("ChildDetailActivity", "getMedia done, handler start " + "mPageIndex");
                                    commentList.clear();
                                    commentList.addAll(listBean.getList());
                                } else {
                                    commentList.addAll(listBean.getList());
                                }
                            }
                        }
                        // An empty list shows the "no comments" label instead of refreshing the
                        // adapter.
                        if (commentList.size() == 0) {
                            tvNonPl.setVisibility(View.VISIBLE);
                        } else {
                            tvNonPl.setVisibility(View.GONE);
                            commentAdapter.notifyDataSetChanged();
                        }
                        // Pull-up stays enabled only while pages remain; otherwise only pull-down
                        // refresh is allowed.
                        if (mPageIndex > mPageCount) {
                            pullScroll.setMode(Mode.PULL_FROM_START);
                        } else {
                            pullScroll.setMode(Mode.BOTH);
                        }
                        break;
                    case SHOW_LIKES_SUCCESS:
                        likes += 1;
                        tvLikes.setText(likes + "人");
                        break;
                    case SHOW_VOTES_SUCCESS:
                        voteds += 1;
                        tvAbstentions.setText(voteds + "票");
                        break;
                }
            }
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
     * Copies mUserBean into the views and resets likes and voteds to its totals, so later
     * increments start from the server's values. It does nothing when mUserBean is null. It runs
     * once in onCreate and again on SHOW_MSG after the background refresh.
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
            //选手封面
            ImageLoader.getInstance().displayImage(mUserBean.getImage(), imgUser, MediaDisplayConfig.getVodConfig());
            likes = mUserBean.getLikes();
            voteds = mUserBean.getVoteds();
        }
    }

    @ViewInject(R.id.child_detail_img)
    private ImageView imgUser;

    /**
     * Sizes the player box at 16:9, using the screen width minus three 10dp units, with one unit
     * of margin on each side. For example, 1080px at density 3 gives left 30 and wid 990, so the
     * height is 990*9/16 = 556 after integer division.
     */
    private void initView() {
        int wid = getResources().getDisplayMetrics().widthPixels;
        int left = (int) (10 * getResources().getDisplayMetrics().density);
        wid -= (3) * left;
        LayoutParams params = new LayoutParams(wid, 9 * wid / 16);
        params.leftMargin = left;
        params.rightMargin = left;
        //设置播放框的宽高
        playLayout.setLayoutParams(params);
        // Every tappable view sends its clicks to onClick, which tells them apart by view id.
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
        //选手的评论
        gvBody = pullScroll.getRefreshableView();
        commentAdapter = new ChildCommentAdapter(this, commentList, columnType);
        gvBody.setAdapter(commentAdapter);
        gvBody.setDivider(getResources().getDrawable(R.color.gray));
        gvBody.setDividerHeight(1);
        initPullView();
    }

    /**
     * Pulling starts disabled; the handler turns it on as BOTH or PULL_FROM_START once the first
     * comment response has arrived.
     */
    private void initPullView() {
        pullScroll.onRefreshComplete();
        pullScroll.setMode(Mode.DISABLED);
        // Set a listener to be invoked when the list should be refreshed.
        pullScroll.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes back to page 1. The response then sets mPageIndex to 2, which
                // makes the handler replace the list rather than append to it.
                mPageIndex = 1;
                mPageCount = 2;
                if (!mGetting) {
                    getCommentList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!mGetting) {
                    // Pull-up fetches only while mPageIndex <= mPageCount; otherwise it limits
                    // pulling to pull-down and stops the spinner.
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

    /**
     * Refreshes the contestant on a worker thread. A null or empty result returns without posting
     * anything. If no entry has a matching number, mUserBean stays the same, but SHOW_MSG is still
     * posted and the views are redrawn.
     */
    private void getUserBeanDetail() {
        new Thread() {
            public void run() {
                ArrayList<UserBean> list = UserInfoManager.getDetailUserBean(columnID, columnType, mUserBean.getMediaId(), true);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (mUserBean.getNumber() == list.get(i).getNumber()) {//用编号比较
                            // The field is replaced on the worker thread, and the views are
                            // redrawn later on the main thread through SHOW_MSG.
                            mUserBean = list.get(i);
                            break;
                        }
                    }
                } else {

                    return;
                }
                mHandler.sendEmptyMessage(SHOW_MSG);
            }
        }.start();
    }

    /**
     * Sends a like. Only a success is reported, through SHOW_LIKES_SUCCESS; a failure is only
     * logged.
     */
    private void likeUser() {
        new Thread() {
            public void run() {
                boolean isSucess = SignUpUtil.LikeUser(mUserBean.getMediaId(), columnID, columnType);
                Log.i(TAG, "likeUser isSucess :" + isSucess);
                if (isSucess) {
                    mHandler.sendEmptyMessage(SHOW_LIKES_SUCCESS);
                }
            }
        }.start();
    }

    /**
     * Sends a vote on a worker thread while isVoting keeps taps from overlapping.
     */
    private void voteUser() {
        if (!isVoting) {
            isVoting = true;
            new Thread() {
                public void run() {
                    int code = SignUpUtil.votedsLike(mUserBean.getMediaId(), columnID, columnType);
                    Log.i(TAG, "voteUser code  :" + code);
                    //若投票成功则++
                    if (code == 100) {
                        mHandler.sendEmptyMessage(SHOW_VOTES_SUCCESS);
                    }
                    // The toast message is posted for every code. On success it follows
                    // SHOW_VOTES_SUCCESS, so the handler raises the count and then shows the
                    // toast, in that order.
                    Message msg = Message.obtain();
                    msg.what = SHOW_TOAST_VOTE;
                    msg.obj = code;
                    mHandler.sendMessage(msg);
                    isVoting = false;
                }
            }.start();
        }
    }

    /**
     * Starts a worker to load page mPageIndex, unless a load is already running.
     */
    private void getCommentList() {
        if (!mGetting) {
            mGetting = true;
            new Thread() {
                public void run() {
                    getCommentListMeth();
                }
            }.start();
        }
    }

    /**
     * Runs on whatever thread calls it and fetches PAGESIZE (30) comments for page mPageIndex. It
     * posts the result even when that result is null, so the handler can still stop the spinner.
     */
    private void getCommentListMeth() {
        CommentListBean listBean = SignUpUtil.getCommentListBeanHasNickName(mUserBean.getMediaId(), columnID, columnType, mPageIndex, PAGESIZE);
        Message msg = Message.obtain();
        msg.obj = listBean;
        msg.what = SHOW_HAS_COMMENT;
        mHandler.sendMessage(msg);
        mGetting = false;
    }

    /**
     * Posts a comment with the given nickname. On success it resets paging and reloads the first
     * page on this same worker, calling getCommentListMeth directly rather than through
     * getCommentList.
     */
    private void addComment(final String content, final String nickName) {
        new Thread() {
            public void run() {
                boolean isSucess = SignUpUtil.addCommentHasNickName(mUserBean.getMediaId(), content, nickName, columnID, columnType);
                Log.i(TAG, "addComment isSucess " + isSucess);
                if (isSucess) {
                    mPageIndex = 1;
                    mPageCount = 2;
                    getCommentListMeth();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This id closes the screen.
            case R.id.left:
                finish();
                break;
            case R.id.child_detail_play_layout://播放
                Log.i(TAG, "onClick play_layout");
                // Builds the MediaBean that PlayerActivity receives, from the contestant's media
                // id, title and column id.
                MediaBean mediaBean = new MediaBean();
                mediaBean.setId(mUserBean.getMediaId());
                mediaBean.setTitle(mUserBean.getTitle());
                mediaBean.setMeta(2);
                mediaBean.setColumnId(mUserBean.getColumnId());
                Log.i(TAG, "id " + mUserBean.getMediaId());
                Log.i(TAG, "getColumnId " + mUserBean.getColumnId());
                Intent intent = new Intent(this, PlayerActivity.class);
                intent.putExtra("MediaBean", mediaBean);
                startActivity(intent);
                // Static fields on MyApplication are set after the player starts, recording that
                // UGC is playing and under which column type.
                MyApplication.isPlayingUGC = true;
                MyApplication.columnType = columnType;
                break;

            case R.id.child_detail_tv_pl:
            case R.id.child_detail_btn_pl://评论
                // When the current user equals DefaultParam.user, the user counts as not logged in
                // and goes to login. A user with no stored nickname goes to set one. Otherwise the
                // tap toggles the comment panel, and the comment icon's selected state mirrors
                // whether the panel is visible.
                if (DefaultParam.user.equals(Parameter.getUser())) {
                    startLogin();
                } else {
                    String nickName = ChildSharePerfer.getNickName();
                    if(TextUtils.isEmpty(nickName)) {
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

            case R.id.child_detail_tv_share:
            case R.id.child_detail_btn_share://分享
                // The share dialog is created once and reused. It is shown only when mUserBean is
                // non-null.
                if (mDialogShare == null) {
                    mDialogShare = DialogShare.create(this);
                }
                if (mUserBean != null) {
                    mDialogShare.show(mUserBean.getExplanation(),
                            ShareUrl.getShareUrlForUGC(mUserBean, columnType),
                            mUserBean.getImage(),
                            mUserBean.getTitle());
                }
                break;
            case R.id.child_detail_agree_tv:
            case R.id.child_detail_agree://点赞
                if (DefaultParam.user.equals(Parameter.getUser())) {
                    startLogin();
                } else {
                    // The like button's selected state allows one like per screen. It is set
                    // straight after the request starts, before the result is known, so a failed
                    // like cannot be retried from this screen.
                    if (!likeImgBtn.isSelected()) {
                        likeUser();
                        likeImgBtn.setSelected(true);
                    }
                }
                break;
            case R.id.child_tv_pl://评论确认
                // Submitting hides the panel and trims the text. Blank input is not sent.
                // Non-blank text is cleared from the field and sent with the stored nickname. The
                // keyboard is closed and the icon deselected in both cases.
                plLayout.setVisibility(View.GONE);
                String content = etPL.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    etPL.setText("");
                    String nickName = ChildSharePerfer.getNickName();
                    addComment(content, nickName);
                }
                closeKeyboard();
                plImgBtn.setSelected(false);
                break;

            case R.id.child_detail_confirm://投票
                // Voting uses the same logged-in check as liking and commenting.
                if (DefaultParam.user.equals(Parameter.getUser())) {
                    startLogin();
                } else {
                    voteUser();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a toast and opens the login screen.
     */
    private void startLogin() {
        Toast.makeText(getApplicationContext(), "您没有登录，请先登录", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
    }
    /**
     * Shows a toast and opens the nickname screen.
     */
    private void startChangeNickName() {
        Toast.makeText(getApplicationContext(), "您还没有昵称，请先设置昵称", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getApplicationContext(), ChangeNickNameActivity.class);
        startActivity(intent);
    }
    /**
     * peekDecorView returns null when the window has no decor view yet, and in that case there is
     * no keyboard to hide.
     */
    private void closeKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
