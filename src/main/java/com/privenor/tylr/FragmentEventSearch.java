/*
 * Searches users by a typed keyword and lists the matches, opening a detail screen for a tapped
 * entry. A search starts when the editor's send action or Enter key-down fires, or when the
 * search_include_text view is clicked; each path posts an ADDHISTORY message to the handler. The
 * handler starts a background thread that calls UserInfoManager.searchUserBean with columnId and
 * type, then shows the progress dialog. The thread posts SHOW_USER_BEAN back, and the handler
 * refills the shared userList, refreshes the adapter and dismisses the dialog.
 */
package com.privenor.tylr;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.privenor.children.ChildSearchAdapter;
import com.privenor.children.data.UserBean;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class FragmentEventSearch extends FragmentBase implements View.OnClickListener {
    private static final String TAG = "FragmentChildSearch";
    private String type;
    /**
     * Message codes for the handler: ADDHISTORY carries the trimmed keyword in obj, and
     * SHOW_USER_BEAN carries the result list in obj.
     */
    private static final int ADDHISTORY = 0x1;
    private static final int SHOW_USER_BEAN = 0x2;
    @ViewInject(R.id.search_sound)
    private ImageView mSoundSearch;

    @ViewInject(R.id.search_include_edit)
    public EditText mEditSearch;

    @ViewInject(R.id.search_include_image)
    private ImageView mImageSearch;

    @ViewInject(R.id.search_include_text)
    private TextView mTextCancel;

    /**
     * Cached root view, so a later onCreateView call returns the same view without inflating,
     * injecting or wiring listeners again.
     */
    private LinearLayout mVRoot = null;
    private DialogProgress mDialogProgress;
    private ChildSearchAdapter searchAdapter;

    @ViewInject(R.id.child_search_history_list)
    private ListView mListView;
    /**
     * Backs the adapter and the item click lookup. Results replace its contents in place, so the
     * adapter keeps the same list reference.
     */
    private ArrayList<UserBean> userList;

    /**
     * Passed to both the search and the detail screen. The no-argument constructor leaves it 0 and
     * type null.
     */
    private int columnId;

    @ViewInject(R.id.parentlayout)
    private LinearLayout parentLayout;

    public FragmentEventSearch() {
        userList = new ArrayList<UserBean>();
    }

    public FragmentEventSearch(int columnId, String type) {
        userList = new ArrayList<UserBean>();
        this.columnId = columnId;
        this.type = type;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mVRoot == null) {
            mVRoot = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.uhd_child_search, null);

            // Injection must run before setColor, inintView and initData, because all three use
            // the injected views.
            ViewUtils.inject(FragmentEventSearch.this, mVRoot);
            setColor(type);
            inintView();
            initData();
        }
        return mVRoot;
    }

    private void setColor(String type) {
        // Calling equals on the literal keeps a null type from throwing. Only "JA" changes the
        // background.
        if ("JA".equals(type)) {
            parentLayout.setBackgroundColor(getResources().getColor(R.color.tylr_bg_grid));
        }
    }

    private void inintView() {

        // Created once per view. Its transparent background and loading text are set only while it
        // is not showing.
        mDialogProgress = DialogProgress.create(getActivity(), "", true, true, R.anim.highlight_spinner, null);
        if (mDialogProgress != null && !mDialogProgress.isShowing()) {
            mDialogProgress.setBackgroundColor(Color.argb(0, 0, 0, 0));
            mDialogProgress.setText(getActivity().getResources().getString(R.string.search_result_loading));
        }
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Either the IME send action or an Enter key-down triggers a search. An Enter
                // key-up matches neither, so it returns false.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || ((null != event) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)//
                        && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                    String contents = mEditSearch.getText().toString().trim();
                    // A keyword that trims to empty, such as "   ", only shows a toast. The event
                    // is still reported as handled.
                    if (contents.length() == 0) {// 无值
                        SWToast.getToast().toast(getString(R.string.search_result_null_media), true);
                    } else {
                        Message msg = new Message();
                        msg.what = ADDHISTORY;
                        msg.obj = contents;
                        handler.sendMessage(msg);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        mImageSearch.setOnClickListener(this);
        mTextCancel.setOnClickListener(this);
        mSoundSearch.setOnClickListener(this);
        mEditSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tracks the trimmed text, so typing only spaces keeps the search_include_image
                // icon hidden.
                if (mEditSearch.getText().toString().trim().length() != 0) {
                    mImageSearch.setVisibility(View.VISIBLE);
                } else {
                    mImageSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditSearch.requestFocus();
    }

    /**
     * Created at construction with no Looper argument, so it is bound to the constructing thread's
     * looper. Worker results come back to that thread through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ADDHISTORY:
                    String key = (String) msg.obj;
                    // The dialog is shown in the same handleMessage call that starts the thread.
                    // The worker's SHOW_USER_BEAN message is queued behind it, so show always runs
                    // before the matching dismiss.
                    searchKey(key);
                    if (mDialogProgress != null && !mDialogProgress.isShowing()) {
                        mDialogProgress.show();
                    }
                    break;
                case SHOW_USER_BEAN:
                    ArrayList<UserBean> list = (ArrayList<UserBean>) msg.obj;
                    // On a null or empty result the previous list stays on screen and only a toast
                    // appears.
                    if (list != null && list.size() != 0) {
                        userList.clear();
                        userList.addAll(list);
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        SWToast.getToast().toast("没有相关信息", true);
                    }

                    // Dismissed on both the success and the empty path, so the dialog never stays
                    // up after a result arrives.
                    if (mDialogProgress != null && mDialogProgress.isShowing()) {
                        mDialogProgress.dismiss();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    private void searchKey(final String key) {
        new Thread() {
            @Override
            public void run() {
                // Runs on the worker thread, so the lookup does not block the handler's thread.
                // The result goes back through the handler.
                ArrayList<UserBean> list = UserInfoManager.searchUserBean(key, columnId, type);
                Log.i(TAG, "list : " + list.toString());
                Message msg = Message.obtain();
                msg.what = SHOW_USER_BEAN;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void initData() {

        // The adapter shares userList, so notifyDataSetChanged after the handler refills it is
        // enough to redraw.
        searchAdapter = new ChildSearchAdapter(getActivity(), userList, type);
        mListView.setAdapter(searchAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The size check skips a tap whose index is past the current list.
                if (userList != null && userList.size() > index) {
                    UserBean bean = userList.get(index);
                    Intent intent = new Intent(getActivity(), TYLRDetailActivity.class);
                    // The detail screen receives the bean plus the column id and type under these
                    // extra keys.
                    intent.putExtra("user_bean", bean);
                    intent.putExtra("columnID", columnId);
                    intent.putExtra("columnType", type);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_include_image:
                // Clearing the text fires the TextWatcher, which hides this image again.
                mEditSearch.setText("");
                break;
            case R.id.search_include_text:
                // Same rule as the editor action: a non-empty trimmed keyword is posted as
                // ADDHISTORY.
                if (mEditSearch.getText().toString().trim().length() != 0) {
                    Message msg = new Message();
                    msg.what = ADDHISTORY;
                    msg.obj = mEditSearch.getText().toString().trim();
                    handler.sendMessage(msg);
                } else {// 无值
                    SWToast.getToast().toast(getString(R.string.search_result_null_media), true);
                    // Also clears whitespace-only input, so the field is left empty after the
                    // toast.
                    mEditSearch.setText("");
                }
            default:
                break;
        }
    }

}
