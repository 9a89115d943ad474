/*
 * Shows a call screen that combines three parts: a call-log list loaded from CallLogDBManager on a
 * background AsyncTask, a T9 dialpad whose input filters contacts through the shared
 * ContactsHelper singleton, and a contacts view that reports loading results and clicks back to
 * this fragment. onCreateView builds and wires everything once and caches the root view in mVRoot.
 * Each call path (the call button, a log row, a contact row) first checks
 * MyApplication.isLoginNot2Start and the "SickLogin" parameter. It then starts CallOutActivity
 * with a ContactBean and a video flag in the extras. The dialpad slides in and out with
 * bottom-gravity animations, and touching either list hides it.
 */
package com.quabera.ui.homesick;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogPromptWhite;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class FragmentCall extends FragmentBase implements T9TelephoneDialpadView.OnT9TelephoneDialpadView,
		ContactsHelper.OnContactsLoad, ContactsOperationView.OnContactsOperationView {

    private static final String TAG = "FragmentCall";

    /**
     * Extras keys for the Bundle sent to CallOutActivity. CONTACTBEAN carries a ContactBean and
     * ISVIDEO a Boolean, which every call path in this class sets to true; ISCALLIN is not written
     * here.
     */
    public static final String CONTACTBEAN = "ContactBean";

    public static final String ISVIDEO = "IsVideo";

    public static final String ISCALLIN = "IsCallIn";

    /**
     * Cached root view. While it is non-null, onCreateView skips inflation, so all listeners stay
     * bound to the first set of injected views.
     */
    public View mVRoot = null;

    @ViewInject(R.id.list_calllog)
    private ListView mListCallLogView = null;

    @ViewInject(R.id.contacts_operation_layout)
    private ContactsOperationView mContactsOperationView = null;

    @ViewInject(R.id.t9_telephone)
    public T9TelephoneDialpadView mDialpadView = null;

    @ViewInject(R.id.dial_input_edit_text)
    private EditText mEditText = null;

    @ViewInject(R.id.search)
    private ImageView mImageDelete = null;

    private Context mContext = null;

    private CallLogAdapter mAdapter = null;

    /**
     * Loaded in onCreateView once mContext is known; showKeyboard and hideKeyboard start these, so
     * they need the view to have been created first.
     */
    private Animation inAnim;

    private Animation outAnim;

    /**
     * Belongs to the hosting activity's layout, not to mVRoot, so it is looked up through
     * getActivity(). It is made visible only while the dial input is non-empty.
     */
    private View mImageCallView = null;

    /**
     * Stays true until the first onResume, so that resume does not refresh the contacts list right
     * after onCreateView started loading it.
     */
    private boolean mFirstRefreshView = true;

    /**
     * Lets onResume force the dialpad visible on the first resume only.
     */
    private boolean mIsFirstIn = true;

    /**
     * Rows behind the log list. onPostExecute swaps this reference for the merged result, and the
     * item click handler indexes into it.
     */
    private List<CallLogBean> callLogList = new ArrayList<CallLogBean>();

    /**
     * Load guard: getCallLogs sets it before starting a CallLogTask and returns early while it is
     * set; onPostExecute and onDestroy reset it.
     */
    private boolean mIsGetCallLog = false;

    private FragmentCall.KeyBoardListener mKeyBoardListener = null;

    /**
     * Tells the host whether the dialpad is visible; onCreateView calls it with true after showing
     * the dialpad.
     */
    public interface KeyBoardListener {
        public void nowVisible(boolean visible);
    }

    private AlertDialog mAlertDialog = null;

    private DialogPromptWhite mDialogPromptWhite = null;

    public FragmentCall() {
        super();
    }

    /**
     * The context and listener are kept in fields. The no-argument constructor leaves mContext
     * null until onCreateView takes it from the hosting activity.
     */
    public FragmentCall(Context context, FragmentCall.KeyBoardListener listener) {
        super();
        mContext = context;
        mKeyBoardListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment was built with the no-argument constructor, the context comes from the
        // hosting activity here.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mVRoot == null) {
            mVRoot = inflater.inflate(R.layout.demo_fragment_call_log_all_list, null);
            ViewUtils.inject(this, mVRoot);
            TextView tvTitle = (TextView) mVRoot.findViewById(R.id.text);

            // The title is chosen once, at inflation; a later change of the "SickLogin" value does
            // not update it.
            if (!"true".equals(Parameter.get("SickLogin"))) {
                tvTitle.setText(R.string.all_error);
            } else {
                tvTitle.setText(R.string.search_result_all);
            }

            // left button is not used here
            View leftbtn = mVRoot.findViewById(R.id.left);
            leftbtn.setVisibility(View.GONE);

            // The confirm dialog is built once and reused by the delete button. On confirm it
            // deletes every row through CallLogDBManager, passing a fresh empty CallLogBean, and
            // then reloads; cancel does nothing.
            mDialogPromptWhite = DialogPromptWhite.create(getActivity(), getString(R.string.notice),
                    getString(R.string.clear_call_history_notice), new DialogPromptWhite.DialogClickListener() {

                        @Override
                        public void click(boolean isConfirm) {
                            if (isConfirm) {
								CallLogBean callLogBean = new CallLogBean();
	                            CallLogDBManager callLogDBManager = CallLogDBManager
	                                    .getInstance(mContext);
	                            callLogDBManager.deleteAllCallLog(callLogBean);
	                            // If a load is already running, the mIsGetCallLog guard makes this
	                            // reload return without starting another task.
	                            getCallLogs();
                            }
                        }
                    }, false);

            // delete all call logs
            mImageDelete.setVisibility(View.VISIBLE);
            mImageDelete.setImageResource(R.drawable.chatroom_voice_del);
            mImageDelete.setPadding(10, 20, 10, 20);
            mImageDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialogPromptWhite.show();
				}
            });
            // The adapter is attached to the still-empty callLogList first, so the list has an
            // adapter before the background load returns.
            setAdapter(callLogList);
            getCallLogs();
            inAnim = getInAnimation();
            outAnim = getOutAnimation();
            mDialpadView.setOnT9TelephoneDialpadView(this);
            // After both login checks pass, the trimmed dial text becomes the ContactBean id and
            // the call is sent with ISVIDEO true. The button is only visible while the input is
            // non-empty; see onDialInputTextChanged.
            mImageCallView = getActivity().findViewById(R.id.image_call);
            mImageCallView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When isLoginNot2Start returns false nothing happens here. The "logging in"
                    // toast appears only when it passes but "SickLogin" is not "true".
                    if (MyApplication.isLoginNot2Start(getActivity())) {
                        if (!"true".equals(Parameter.get("SickLogin"))) {
                            SWToast.getToast().toast(R.string.user_logining, true);
                        } else {
                            Intent intent = new Intent(mContext, CallOutActivity.class);
                            Bundle bundle = new Bundle();
                            String number = mEditText.getText().toString().trim();
                            if (number != null) {
                                ContactBean contactBean = new ContactBean();
                                contactBean.setId(number);
                                bundle.putSerializable(CONTACTBEAN, contactBean);
                                bundle.putSerializable(ISVIDEO, true);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            } else {
                                SWToast.getToast().toast(getString(R.string.input_number_null), true);
                            }
                        }
                    }
                }
            });

            // While the dialpad is showing, a touch on the list hides it and consumes the event,
            // so that touch neither scrolls nor clicks the list. Once the dialpad is GONE, touches
            // pass through.
            mListCallLogView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean handled = false;

                    if (View.GONE == mDialpadView.getVisibility()) {
                        return handled;
                    }

                    hideKeyboard();
                    handled = true;
                    return handled;
                }
            });
            mListCallLogView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is range-checked against callLogList because a finished load
                    // may have replaced that list; an out-of-range position is only logged.
                    if (callLogList != null && position < callLogList.size()) {
                        if (callLogList.get(position) == null || !MyApplication.isLoginNot2Start(getActivity())) {
                            return;
                        }
                        if (!"true".equals(Parameter.get("SickLogin"))) {
                            SWToast.getToast().toast(R.string.user_logining, true);
                            return;
                        }
                        CallLogBean callLogBean = callLogList.get(position);
                        if (callLogBean != null) {
                            Intent intent = new Intent(mContext, CallOutActivity.class);
                            Bundle bundle = new Bundle();
                            ContactBean contactBean = new ContactBean();
                            // The log entry's name and id are copied into the ContactBean sent to
                            // CallOutActivity.
                            contactBean.setName(callLogBean.getName());
                            contactBean.setId(callLogBean.getId());
                            bundle.putSerializable(CONTACTBEAN, contactBean);
                            bundle.putSerializable(ISVIDEO, true);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }

                    } else {
                        Log.i(TAG, "position = " + position + "," + "mListCallLog.size = " + callLogList.size());
                    }
                }
            });

            mContactsOperationView.setOnContactsOperationView(this);

            // The listener is registered before startLoadContacts so that the success or failure
            // callback has a receiver when the load ends.
            ContactsHelper.getInstance().setOnContactsLoad(this);

            // Arms the flag so the first onResume skips updateContactsList.
            setFirstRefreshView(true);

            // The loading state is shown only when startLoadContacts returns true.
            boolean startLoad = ContactsHelper.getInstance().startLoadContacts();
            if (true == startLoad) {
                mContactsOperationView.contactsLoading();
            }

            mContactsOperationView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean handled = false;

                    if (View.GONE == mDialpadView.getVisibility()) {
                        return handled;
                    }

                    hideKeyboard();
                    handled = true;
                    return handled;
                }
            });
            // The dialpad starts visible, and the host is told so through the listener.
            mDialpadView.setVisibility(View.VISIBLE);
            if (mKeyBoardListener != null) {
                mKeyBoardListener.nowVisible(true);
            }
        }

        return mVRoot;
    }

    /**
     * Starts a background read of the call log unless one is already running. The merged result
     * reaches the list in CallLogTask.onPostExecute on the main thread.
     */
    public void getCallLogs() {
        if (mIsGetCallLog) {
            return;
        }
        mIsGetCallLog = true;
        // Each load runs on its own new single-thread executor; the string argument is not read by
        // doInBackground.
        new CallLogTask().executeOnExecutor(Executors.newSingleThreadExecutor(), "");
    }

    /**
     * Reads the call log on a worker thread, collapses entries with the same id into one bean with
     * a count, and hands the list to the adapter.
     */
    private class CallLogTask extends AsyncTask<String, Integer, List<CallLogBean>> {

        @Override
        protected List<CallLogBean> doInBackground(String... params) {
            List<CallLogBean> callList;
            CallLogDBManager callLogDBManager = CallLogDBManager.getInstance(mContext);
            callList = callLogDBManager.getCallLog();

            if (null != callList) {
                // merge entries with the same id and count how often each occurs
                LinkedHashMap<String, CallLogBean> tmpLinkedHashMap = new LinkedHashMap<String, CallLogBean>();
                // For ids A, B, A the map ends as A with times 2, then B with times 1. The first
                // bean seen for an id is kept, its position follows first appearance, and later
                // duplicates only raise its count.
                for (int i = 0; i < callList.size(); i++) {
                    String st = callList.get(i).getId();
                    if (tmpLinkedHashMap.containsKey(st)) {
                        CallLogBean cb = tmpLinkedHashMap.get(st);
                        int t = tmpLinkedHashMap.get(st).getTimes();
                        t++;
                        cb.setTimes(t);
                        tmpLinkedHashMap.put(st, cb);
                    } else {
                        CallLogBean cb = callList.get(i);
                        cb.setTimes(1);
                        tmpLinkedHashMap.put(st, cb);
                    }
                }
                // The merged beans are written back into the same list object that doInBackground
                // returns.
                callList.clear();
                for (Map.Entry<String, CallLogBean> entry : tmpLinkedHashMap.entrySet()) {
                    callList.add(entry.getValue());
                }
            }
            return callList;
        }

        @Override
        protected void onPostExecute(List<CallLogBean> result) {
            // The result is applied only while the fragment is attached, because the adapter and
            // views belong to it.
            if (isAdded() == false)
                return;
            mIsGetCallLog = false;
            super.onPostExecute(result);
            if (result != null) {
                // callLogList now refers to the result object, and the adapter is handed that same
                // list, so click positions match the displayed rows.
                callLogList.clear();
                callLogList = result;
                mAdapter.notifyDataSetChanged(result);
            }
        }
    }

    /**
     * Wraps the given list in a new CallLogAdapter and attaches it to the log ListView.
     */
    private void setAdapter(List<CallLogBean> callLogBeans) {
        this.mAdapter = new CallLogAdapter(mContext, callLogBeans);
        this.mListCallLogView.setAdapter(this.mAdapter);
    }

    public Animation getInAnimation() {
        // Both animations use the same gravity, Gravity.BOTTOM. Only the boolean selects the in or out
        // variant.
        int res = AlertAnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
        return AnimationUtils.loadAnimation(mContext, res);
    }

    public Animation getOutAnimation() {
        int res = AlertAnimateUtil.getAnimationResource(Gravity.BOTTOM, false);
        return AnimationUtils.loadAnimation(mContext, res);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume after the first refreshes the contacts view. The first resume only clears
        // the flag, because onCreateView has just started loading.
        if (!isFirstRefreshView()) {
            mContactsOperationView.updateContactsList();
        } else {
            setFirstRefreshView(false);
        }

        if (mIsFirstIn == true) {
            mIsFirstIn = false;
            // Shows the dialpad without an animation, unlike showKeyboard.
            ViewUtil.showView(mDialpadView);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding is handled here. The call button comes back only through
        // onDialInputTextChanged with non-empty input.
        if (hidden) {
            mImageCallView.setVisibility(View.GONE);
        }
    }

    public boolean isFirstRefreshView() {
        return mFirstRefreshView;
    }

    public void setFirstRefreshView(boolean firstRefreshView) {
        this.mFirstRefreshView = firstRefreshView;
    }

    /**
     * Left empty; single-key additions and deletions reach this fragment through
     * onDialInputTextChanged.
     */
    @Override
    public void onAddDialCharacter(String addCharacter) {

    }

    @Override
    public void onDeleteDialCharacter(String deleteCharacter) {

    }

    @Override
    public void onDialInputTextChanged(String curCharacter) {
        // Empty input clears the T9 filter by passing null, and hides the contacts view (INVISIBLE
        // keeps its space) and the call button. Non-empty input filters by the text and shows
        // both. updateContactsList receives true only for empty input.
        if (TextUtils.isEmpty(curCharacter)) {
            mContactsOperationView.setVisibility(View.INVISIBLE);
            mImageCallView.setVisibility(View.GONE);
            ContactsHelper.getInstance().parseT9InputSearchContacts(null);
        } else {
            mContactsOperationView.setVisibility(View.VISIBLE);
            mImageCallView.setVisibility(View.VISIBLE);
            ContactsHelper.getInstance().parseT9InputSearchContacts(curCharacter);
        }
        mContactsOperationView.updateContactsList(TextUtils.isEmpty(curCharacter));
    }

    @Override
    public void onHideT9TelephoneDialpadView() {
        hideKeyboard();
    }

    /**
     * Plays the out animation, then hides the dialpad through ViewUtil.
     */
    private void hideKeyboard() {
        mDialpadView.startAnimation(outAnim);
        ViewUtil.hideView(mDialpadView);
    }

    private void showKeyboard() {
        mDialpadView.startAnimation(inAnim);
        ViewUtil.showView(mDialpadView);
    }

    /**
     * Toggles the dialpad and returns its new visibility. Only GONE counts as hidden here; any
     * other state leads to hideKeyboard.
     */
    public boolean switchKeyboard() {
        if (ViewUtil.getViewVisibility(mDialpadView) == View.GONE) {
            showKeyboard();
        } else {
            hideKeyboard();
        }
        return isKeybooardVisible();
    }

    /**
     * Returns false when the dialpad has not been injected yet, or when it is not VISIBLE.
     */
    public boolean isKeybooardVisible() {
        return (mDialpadView != null && mDialpadView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onContactsLoadSuccess() {
        // The T9 filter is cleared before the view is told about success, so the freshly loaded
        // list appears unfiltered. Then the full contact set is indexed.
        ContactsHelper.getInstance().parseT9InputSearchContacts(null);
        mContactsOperationView.contactsLoadSuccess();
        // add all contacts to contacts index helper
        ContactsIndexHelper.getInstance().praseContacts(ContactsHelper.getInstance().getBaseContacts());
    }

    @Override
    public void onContactsLoadFailed() {
        mContactsOperationView.contactsLoadFailed();
    }

    @Override
    public void onListItemClick(Contacts contacts, int position) {
        // The filter is cleared on every click, even when a null contact or a failed login check
        // stops the call.
        ContactsHelper.getInstance().parseT9InputSearchContacts(null);
        Log.i(TAG, "click:" + position);
        if (contacts == null || !MyApplication.isLoginNot2Start(getActivity())) {
            return;
        }
        if (!"true".equals(Parameter.get("SickLogin"))) {
            SWToast.getToast().toast(R.string.user_logining, true);
            return;
        }
        Intent intent = new Intent(mContext, CallOutActivity.class);
        Bundle bundle = new Bundle();
        ContactBean contactBean = new ContactBean();

        contactBean.setId(contacts.getId());
        contactBean.setName(contacts.getName());
        bundle.putSerializable(CONTACTBEAN, contactBean);
        bundle.putSerializable(FragmentCall.ISVIDEO, true);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public void onAddContactsSelected(Contacts contacts) {
        // Null contacts are ignored. Selections live in the ContactsHelper singleton, and
        // onDestroy clears them.
        if (contacts != null) {
            ContactsHelper.getInstance().addSelectedContacts(contacts);
        }
    }

    @Override
    public void onRemoveContactsSelected(Contacts contacts) {
        if (contacts != null) {
            ContactsHelper.getInstance().removeSelectedContacts(contacts);
        }
    }

    @Override
    public void onContactsCall(Contacts contacts) {

    }

    @Override
    public void onContactsSms(Contacts contacts) {

    }

    @Override
    public void onDestroy() {
        // Resets the load guard before teardown.
        mIsGetCallLog = false;
        super.onDestroy();

        // Dismisses mAlertDialog if one is set, so it does not outlive the fragment.
        if (null != this.mAlertDialog) {
            this.mAlertDialog.dismiss();
            this.mAlertDialog = null;
        }

        // The dial input, the T9 filter and the selection are cleared because ContactsHelper is a
        // singleton and would otherwise carry them into the next screen that uses it.
        mDialpadView.clearT9Input();

        ContactsHelper.getInstance().parseT9InputSearchContacts(null);
        List<Contacts> selectedContactsList = new ArrayList<Contacts>();
        selectedContactsList.addAll(ContactsHelper.getInstance().getSelectedContacts().values());
        ContactsHelper.getInstance().clearSelectedContacts();
    }

    /**
     * Restarts the contacts load on request. Before onCreateView has injected
     * mContactsOperationView, it is null and this does nothing.
     */
    public void setData() {
        if (mContactsOperationView != null) {
            boolean startLoad = ContactsHelper.getInstance().startLoadContacts();
            if (true == startLoad) {
                mContactsOperationView.contactsLoading();
            }
        }

    }
}
