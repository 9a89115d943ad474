/*
 * Shows one contact passed in as a serialized ContactBean, with a two-page ViewPager (phone page
 * and call-log page), a tab bar with a sliding focus bar, and a top-right button that opens an
 * edit or add screen. onCreate reads the contact and its source, wires the click handlers and
 * starts a background call-log load; when that load returns, the pager adapter is built 200 ms
 * later. Each background task runs on its own new single-thread executor, and the flags mRunning
 * and isRunning stop a task of the same kind from starting while one is pending. Later resumes
 * reload the call log into the existing fragment.
 */
package com.quabera.ui.homesick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ContactDetailActivity extends ActivityBase implements View.OnClickListener {

    @ViewInject(R.id.number)
    private ImageView mImageNumber = null;

    @ViewInject(R.id.record)
    private ImageView mImageRecord = null;

    @ViewInject(R.id.call)
    private ImageView mImageCall = null;

    @ViewInject(R.id.search)
    private ImageView mImageRight = null;

    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager = null;

    @ViewInject(R.id.focus_view)
    private View mFocusView = null;

    @ViewInject(R.id.relative)
    private RelativeLayout mRelativeLayout = null;

    @ViewInject(R.id.name)
    private TextView mTvName = null;

    @ViewInject(R.id.add_contact_relative)
    private RelativeLayout mRelativeAdd = null;

    @ViewInject(R.id.save_rcs)
    private TextView mTvAdd = null;

    @ViewInject(R.id.cancel)
    private TextView mTvCancel = null;

    @ViewInject(R.id.number_rela)
    private RelativeLayout mRelativeNumber = null;

    @ViewInject(R.id.record_rela)
    private RelativeLayout mRelativerecord = null;

    /**
     * Call-log rows of the current contact; each task result replaces the list, which is then
     * handed to FragmentCallLog.
     */
    private List<CallLogBean> mList = new ArrayList<CallLogBean>();

    private Context mContext = null;

    /**
     * Read from the "ContactBean" extra and reused for the edit screens, the call screen and every
     * database lookup.
     */
    private ContactBean mContactBean = null;

    /**
     * Page the pager last came to rest on; onPageScrolled uses it to pick which tab icon is
     * highlighted.
     */
    private int mIndex = 0;

    /**
     * Both fragments are created only after the first call-log load returns, so mFragmentCallLog
     * stays null until then, and onResume relies on that null check.
     */
    private FragmentPhone mFragmentPhone = null;

    private FragmentCallLog mFragmentCallLog = null;

    /**
     * Shared by CallLogTask and CallLogNewTask, so a reload is skipped while the first load is
     * still pending; it is cleared in onPostExecute only when the activity is not finishing.
     */
    private boolean mRunning = false;

    /**
     * Guards IsContactRCSTask the same way mRunning guards the call-log tasks.
     */
    private boolean isRunning = false;
    
    /**
     * Decides which screen the top-right button opens: EditContactRCSActivity when true,
     * AddContactBeanActivity otherwise.
     */
    private boolean isRCS = false;

    /**
     * Taken from the "contact_source" extra: CONTACT_RCS (2) marks the contact as RCS without a
     * lookup, and CONTACT_UNKNOWN (0) triggers a database check. Any other value leaves isRCS
     * false and does no lookup.
     */
    private int mSource = 0;
    public static final int CONTACT_UNKNOWN = 0;
    public static final int CONTACT_RCS = 2;
    public static final String CONTACT_SOURCE = "contact_source";
    /**
     * One receiver instance is kept so that onDestroy unregisters the same object onResume
     * registered.
     */
    private MyBroadCast broadCast=new MyBroadCast();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_contact_detail_activity);
        // Must run before any listener is set, because the @ViewInject fields stay null until
        // injection fills them.
        ViewUtils.inject(this);

        mImageNumber.setOnClickListener(this);
        mImageRecord.setOnClickListener(this);

        // mContext has to be set before the two animation loaders below, since both pass it to
        // AnimationUtils.
        mContext = ContactDetailActivity.this;
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inAnim = getInAnimation();
        outAnim = getOutAnimation();

        ((TextView) findViewById(R.id.text)).setText(R.string.str_details);

        mImageRight.setVisibility(View.VISIBLE);

        Intent intent = getIntent();

        
        // The launching intent must carry an extras bundle; a bundle that lacks "ContactBean"
        // yields null, which the check below handles.
        mContactBean = (ContactBean) intent.getExtras().getSerializable(
                "ContactBean");

        

        // Without a contact the screen shows a toast and finishes, and none of the later setup
        // runs, so no call-log load is started.
        if (mContactBean == null) {
            SWToast.getToast().toast(R.string.get_contact_null, true);
            finish();
        } else {
            mTvName.setText(mContactBean.getName());
            
            // Read only when a contact is present; the value is unboxed to int, so the extra has
            // to be an Integer whenever "ContactBean" is given.
            mSource = (Integer) intent.getExtras().getSerializable("contact_source");
            if (CONTACT_RCS == mSource) {
                isRCS = true;
                mImageRight.setVisibility(View.VISIBLE);
                mImageRight.setImageResource(R.drawable.baseplayer_tvlist);
            } else if (mSource == CONTACT_UNKNOWN) {
                // The lookup is asynchronous, and isRCS stays false until it returns, so a tap on
                // the right button before then opens AddContactBeanActivity.
                isContactRCS();
            }

            // Both branches use request code 1; onActivityResult ignores the request code and
            // reacts only to result code 2.
            mImageRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isRCS) {
                        Intent intent = new Intent(ContactDetailActivity.this,EditContactRCSActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("ContactBean", mContactBean);
                        intent.putExtras(b);
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(ContactDetailActivity.this,
                                AddContactBeanActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("ContactBean", mContactBean);
                        intent.putExtras(b);
                        startActivityForResult(intent, 1);
                    }
                }
            });

            // Save on the add-contact panel marks the contact as a friend (1), inserts it on the
            // UI thread through CallLogDBManager, then slides the panel out.
            mTvAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ((mContactBean.getId() == null)
                            || ("".equals(mContactBean.getId()))) {
                        mContactBean.setId(mContactBean.getId());
                    }

                    mContactBean.setIsFriend(1);

                    CallLogDBManager
                            .getInstance(mContext)
                            .insertContactBean(mContactBean);

                    SWToast.getToast().toast(R.string.save_success, true);

                    hideSaveContact();

                }
            });

            mTvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideSaveContact();
                }
            });

            // A video call starts only when three checks pass in turn: the contact id is non-null,
            // isLoginNot2Start returns true, and the "SickLogin" parameter equals "true". If only
            // the first check fails, the tap does nothing; the toast appears only when the login
            // parameter check fails.
            mImageCall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ((mContactBean.getId()) != null) {
                        if (MyApplication.isLoginNot2Start(ContactDetailActivity.this)){
                            if ("true".equals(Parameter.get("SickLogin"))) {
                                Intent intent = new Intent(
                                        mContext,
                                        CallOutActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ContactBean",
                                        mContactBean);
                                bundle.putSerializable("IsVideo", true);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            } else {
                                SWToast.getToast().toast(R.string.user_logining,
                                        true);
                            }
                        }

                    }

                }
            });

            // Starts the first load; the pager has no adapter until the task result arrives.
            getCallLogList();

            // The panel height is 4/9 of the shorter screen side, with the multiplication done
            // first in integer math, e.g. 1920x1080 gives 1080*4 = 4320, then 4320/9 = 480 px.
            int width = Math.min(getResources()
                    .getDisplayMetrics().widthPixels, getResources()
                    .getDisplayMetrics().heightPixels);

            int height = width * 4 / 9;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            lp.height = height;

            mRelativeLayout.setLayoutParams(lp);
        }

    }

    /**
     * Starts at most one RCS lookup at a time; a call made while one is pending is ignored.
     */
    private void isContactRCS () {
        if (!isRunning) {
            isRunning = true;
            new IsContactRCSTask().executeOnExecutor(
                    Executors.newSingleThreadExecutor(), "");
        }
        
    }

    /**
     * Reload path used by onResume: the result is pushed into the existing call-log fragment
     * instead of rebuilding the pager.
     */
    private void getCallLogListNew() {
        if (!mRunning) {
            mRunning = true;
            new CallLogNewTask().executeOnExecutor(
                    Executors.newSingleThreadExecutor(), "");
        }
    }

    /**
     * First-load path: its result builds the fragments and the pager adapter; a call made while a
     * load is pending is ignored.
     */
    private void getCallLogList() {
        if (!mRunning) {
            mRunning = true;
            new CallLogTask().executeOnExecutor(
                    Executors.newSingleThreadExecutor(), "");
        }
    }

    /**
     * Loaded once in onCreate and reused each time the add-contact panel is shown or hidden.
     */
    private Animation inAnim;
    private Animation outAnim;

    /**
     * 取得弹入动画
     */
    public Animation getInAnimation() {
        // Gravity.BOTTOM picks the slide animations; true selects the enter animation and false the
        // exit one.
        int res = AlertAnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
        return AnimationUtils.loadAnimation(mContext, res);
    }

    /**
     * 取得弹出动画
     */
    public Animation getOutAnimation() {
        int res = AlertAnimateUtil.getAnimationResource(Gravity.BOTTOM, false);
        return AnimationUtils.loadAnimation(mContext, res);
    }

    private void showSaveContact() {
        mRelativeAdd.startAnimation(inAnim);
        ViewUtil.showView(mRelativeAdd);
    }

    private void hideSaveContact() {
        mRelativeAdd.startAnimation(outAnim);
        ViewUtil.hideView(mRelativeAdd);
    }

    @Override
    public void onClick(View v) {
        // Tab taps jump without smooth scrolling; the icon and slider updates come from
        // onPageScrolled, not from here.
        switch (v.getId()) {
        case R.id.number:
            mViewPager.setCurrentItem(0, false);
            break;
        case R.id.record:
            mViewPager.setCurrentItem(1, false);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2 from any child screen also closes this screen, whatever the request code.
        if (2 == resultCode) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate the fragment is still null, so only the first load
        // runs; later resumes refresh the list in place.
        if (mFragmentCallLog != null) {
            getCallLogListNew();
        }
        // Registered on every resume and never unregistered in onPause, so a second onResume
        // registers the same receiver again; the "com.privenor.finish" broadcast closes this
        // screen.
        IntentFilter intentFilter=new IntentFilter("com.privenor.finish");
        registerReceiver(broadCast, intentFilter);

    }
    /**
     * Any broadcast matching the filter registered in onResume finishes the enclosing activity.
     */
    class MyBroadCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            ContactDetailActivity.this.finish();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(broadCast);
        } catch (IllegalArgumentException e) {
            // not registered when the activity finished before onResume
        }
    }

    /**
     * First call-log load; its result builds the two fragments and the pager adapter.
     */
    private class CallLogTask extends
            AsyncTask<String, Integer, List<CallLogBean>> {

        @Override
        protected List<CallLogBean> doInBackground(String... params) {
            // Runs off the UI thread and reads the id of the contact read in onCreate.
            return CallLogDBManager.getInstance(mContext)
                    .getCallLogBean(mContactBean.getId());
        }

        @Override
        protected void onPostExecute(List<CallLogBean> result) {
            // When the activity is finishing, the result is dropped and mRunning stays true, so no
            // later load starts.
            if (!ContactDetailActivity.this.isFinishing()) {
                mRunning = false;

                super.onPostExecute(result);
                // A null result leaves the pager without an adapter and mFragmentCallLog null, so
                // onResume will not reload either.
                if (result != null) {
                    mList = result;
                    // Posted 200 ms later on the handler that SWToast exposes, so the pager is
                    // built after this callback has returned.
                    SWToast.getToast().getHandler()
                            .postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mFragmentPhone = new FragmentPhone(
                                            mContactBean.getId());

                                    mFragmentCallLog = new FragmentCallLog(
                                            mList);
                                    // 设置适配器
                                    mViewPager
                                            .setAdapter(new FragmentPagerAdapter(
                                                    getSupportFragmentManager()) {

                                                @Override
                                                public int getCount() {
                                                    // Exactly two pages: 0 is the phone page and 1 is
                                                    // the call log; the switch below maps each position
                                                    // by position % 2.
                                                    return 2;
                                                }

                                                @Override
                                                public Fragment getItem(
                                                        int position) {
                                                    FragmentBase fragment = null;
                                                    switch (position % 2) {
                                                    case 0:
                                                        fragment = mFragmentPhone;
                                                        break;
                                                    case 1:
                                                        fragment = mFragmentCallLog;
                                                        break;
                                                    default:
                                                        fragment = mFragmentPhone;
                                                        break;
                                                    }

                                                    return fragment;
                                                }
                                            });

                                    // 100 ms after the adapter is set, the number tab is marked
                                    // selected and the pager jumps to page 0 without animation.
                                    SWToast.getToast().getHandler()
                                            .postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    mImageNumber
                                                            .setSelected(true);
                                                    mViewPager
                                                            .setCurrentItem(0,
                                                                    false);
                                                }
                                            }, 100);

                                    // 设置viewpager的滑动监听
                                    mViewPager
                                            .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                                @Override
                                                public void onPageSelected(
                                                        int position) {
                                                }

                                                @Override
                                                public void onPageScrolled(
                                                        int position,
                                                        float positionOffset,
                                                        int positionOffsetPixels) {
                                                    // 发生边界的时候更新mIndex
                                                    if (positionOffset == 0) {
                                                        mIndex = position;
                                                    }

                                                    // 下方图片的设置
                                                    switch (mIndex) {
                                                    case 0:
                                                        mImageNumber
                                                                .setSelected(true);
                                                        mImageRecord
                                                                .setSelected(false);

                                                        mImageNumber
                                                                .setImageResource(R.drawable.demo_home_bottom_ed_1);
                                                        mImageRecord
                                                                .setImageResource(R.drawable.demo_call_log_un);
                                                        break;
                                                    case 1:
                                                        mImageNumber
                                                                .setSelected(false);
                                                        mImageRecord
                                                                .setSelected(true);
                                                        mImageNumber
                                                                .setImageResource(R.drawable.demo_home_bottom_un_1);
                                                        mImageRecord
                                                                .setImageResource(R.drawable.demo_call_log_ed);
                                                        break;
                                                    default:
                                                        break;
                                                    }

                                                    // 滑块的长度以及位置

                                                    switch (position) {
                                                    case 0:
                                                        // 根据不同的position来设置滑块的长度
                                                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFocusView
                                                                .getLayoutParams();
                                                        lp.leftMargin = (int) (mRelativeNumber
                                                                .getWidth() * positionOffset);
                                                        lp.width = mRelativeNumber
                                                                .getWidth();
                                                        mFocusView
                                                                .setLayoutParams(lp);
                                                        break;
                                                    case 1:
                                                        // 根据不同的position来设置滑块的位置
                                                        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mFocusView
                                                                .getLayoutParams();
                                                        lp1.leftMargin = mRelativeNumber
                                                                .getWidth();
                                                        lp1.width = mRelativerecord
                                                                .getWidth();
                                                        mFocusView
                                                                .setLayoutParams(lp1);
                                                        break;
                                                    default:
                                                        // 根据不同的position设置滑块的长度
                                                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mFocusView
                                                                .getLayoutParams();
                                                        lp2.leftMargin = 0;
                                                        lp2.width = mRelativeNumber
                                                                .getWidth();
                                                        mFocusView
                                                                .setLayoutParams(lp2);
                                                        break;
                                                    }
                                                }

                                                @Override
                                                public void onPageScrollStateChanged(
                                                        int state) {
                                                }
                                            });

                                }
                            }, 200);
                }
            }
        }
    }

    /**
     * Reload task; it reads the same rows as CallLogTask but only refreshes the existing fragment.
     */
    private class CallLogNewTask extends
            AsyncTask<String, Integer, List<CallLogBean>> {

        @Override
        protected List<CallLogBean> doInBackground(String... params) {
            return CallLogDBManager.getInstance(mContext)
                    .getCallLogBean(mContactBean.getId());
        }

        @Override
        protected void onPostExecute(List<CallLogBean> result) {
            if (!ContactDetailActivity.this.isFinishing()) {
                mRunning = false;

                super.onPostExecute(result);
                if (result != null) {
                    mList = result;
                    // Updates the fragment in place, so the adapter and current page stay as they
                    // are.
                    mFragmentCallLog.notifyData(mList);
                }
            }
        }
    }

    /**
     * Asks the database whether the contact is already stored; the answer sets isRCS and the
     * right-hand icon.
     */
    private class IsContactRCSTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return CallLogDBManager.getInstance(mContext)
                    .isContactBean(mContactBean);

        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!ContactDetailActivity.this.isFinishing()) {
                isRunning = false;

                super.onPostExecute(result);
                // If the contact is found, the list icon leads to the RCS editor; if not, the add
                // icon leads to AddContactBeanActivity.
                isRCS = result;
                if (isRCS) {
                    if (mSource != CONTACT_UNKNOWN) {
                        mImageRight.setVisibility(View.GONE);
                    } else {
                        mImageRight.setVisibility(View.VISIBLE);
                        mImageRight.setImageResource(R.drawable.baseplayer_tvlist);
                    }
                } else {
                    mImageRight.setVisibility(View.VISIBLE);
                    mImageRight.setImageResource(R.drawable.demo_ca_ac_add);
                }
            }
        }
    }

}
