/*
 * A search screen for one column: the user types a keyword, users matching it are fetched on a
 * background thread, and the results fill a list whose rows open a detail screen. Pressing the
 * editor action or tapping the cancel text posts ADDHISTORY to the handler. The handler calls
 * searchKey and shows the progress dialog. The worker thread posts SHOW_USER_BEAN back with the
 * result, and the handler then refills userList, which the adapter shares, and dismisses the
 * dialog. columnID and columnType come only from the two-argument constructor, so the no-argument
 * one leaves them at 0 and null.
 */
package com.privenor.children;

import android.annotation.SuppressLint;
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
import com.privenor.children.data.UserBean;
import com.privenor.children.http.UserInfoManager;
import com.privenor.niceplay.uhd.R;
import com.privenor.tylr.TYLRDetailActivity;

import java.util.ArrayList;

public class FragmentChildSearch extends FragmentBase implements View.OnClickListener {

    private static final String TAG = "FragmentChildSearch";
    /**
     * Message codes for the handler: ADDHISTORY starts a search for the string in msg.obj, and
     * SHOW_USER_BEAN delivers the result list.
     */
    private static final int ADDHISTORY = 1;
    private static final int SHOW_USER_BEAN = 2;
    /**
     * The inflated root is cached here, so onCreateView builds and wires the views only on its
     * first call and returns the same view afterwards.
     */
    private LinearLayout mVRoot = null;
    @ViewInject(R.id.search_include_image)
    private ImageView mImageSearch;
    @ViewInject(R.id.search_sound)
    private ImageView mSoundSearch;
    @ViewInject(R.id.search_include_edit)
    public EditText mEditSearch;
    @ViewInject(R.id.search_include_text)
    private TextView mTextCancel;
    @ViewInject(R.id.child_search_history_list)
    private ListView mListView;
    private DialogProgress mDialogProgress;
    private ChildSearchAdapter searchAdapter;
    private int columnID;
    private String columnType;
    @ViewInject(R.id.parentlayout)
    private LinearLayout parentLayout;
    /**
     * This list object is handed to ChildSearchAdapter, so it is changed in place (clear and
     * addAll) and never replaced.
     */
    private ArrayList<UserBean> userList = new ArrayList<UserBean>();

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. That keeps list and dialog updates off the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADDHISTORY:
                    String key = (String) msg.obj;
                    // The search thread is started before the dialog is shown. If the dialog is
                    // already up from an earlier search, it is not shown again.
                    searchKey(key);
                    if (mDialogProgress != null) {
                        if (!mDialogProgress.isShowing()) {
                            mDialogProgress.show();
                        }
                    }
                    break;
                case SHOW_USER_BEAN:
                    ArrayList<UserBean> list = (ArrayList<UserBean>) msg.obj;
                    // A null or empty result keeps the previous rows on screen and only shows a
                    // toast.
                    if (list != null && list.size() != 0) {
                        userList.clear();
                        userList.addAll(list);
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        SWToast.getToast().toast("没有相关信息", true);
                    }
                    // Reached for both empty and non-empty results, so the spinner closes either
                    // way.
                    if (mDialogProgress != null) {
                        if (mDialogProgress.isShowing()) {
                            mDialogProgress.dismiss();
                        }
                    }
                default:
                    break;
            }
        }

    };

    public FragmentChildSearch() {
    }

    @SuppressLint("ValidFragment")
    public FragmentChildSearch(int id, String type) {
        this.columnID = id;
        this.columnType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mVRoot == null) {
            mVRoot = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.uhd_child_search, null);
            // Injection must run before setColor and inintView, because both use the injected
            // views.
            ViewUtils.inject(this, mVRoot);
            setColor(columnType);
            inintView();
            initData();
        }

        return mVRoot;
    }

    /**
     * JA, JB and JC each pick a grid background colour. Any other type, including null, keeps the
     * layout's own background.
     */
    private void setColor(String columnType) {
        if ("JA".equals(columnType)) {
            parentLayout.setBackgroundColor(getResources().getColor(R.color.tylr_bg_grid));
        } else if ("JB".equals(columnType)) {
            parentLayout.setBackgroundColor(getResources().getColor(R.color.fhj_bg_grid));
        } else if ("JC".equals(columnType)) {
            parentLayout.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_grid));
        }
    }

    private void inintView() {
        mDialogProgress = DialogProgress.create(getActivity(), "", true, true, R.anim.highlight_spinner, null);
        if (mDialogProgress != null && !mDialogProgress.isShowing()) {
            mDialogProgress.setBackgroundColor(Color.argb(0, 0, 0, 0));
            mDialogProgress.setText(getActivity().getResources().getString(R.string.search_result_loading));
        }

        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // && binds tighter than ||, so this fires on action id 4, or on an Enter key-down
                // when an event is supplied.
                if (actionId == 4 || event != null && event.getKeyCode() == event.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The input is trimmed, so "  cat " searches for "cat" and all-space input
                    // counts as empty.
                    String contents = mEditSearch.getText().toString().trim();
                    if (contents.length() == 0) {
                        SWToast.getToast().toast(getString(R.string.search_result_null_media), true);
                    } else {
                        Message msg = new Message();
                        msg.what = ADDHISTORY;
                        msg.obj = contents;
                        handler.sendMessage(msg);
                    }
                    // The action is consumed even when the input was empty and only a toast was
                    // shown.
                    return true;

                }

                return false;

            }

        });

        mImageSearch.setOnClickListener(this);
        mTextCancel.setOnClickListener(this);
        mSoundSearch.setOnClickListener(this);

        mEditSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the trimmed text is non-empty, so typing
                // only spaces keeps it hidden.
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
     * Each call starts a new thread, so overlapping searches each post a result and the one that
     * arrives last fills the list.
     */
    private void searchKey(final String key) {

        new Thread() {
            public void run() {
                ArrayList<UserBean> list = UserInfoManager.searchUserBean(key, columnID, columnType);
                Log.i(TAG, "list : " + list.toString());
                // The Message carries the list to the handler, which refills the shared userList
                // on its own thread rather than on this one.
                Message msg = Message.obtain();
                msg.what = SHOW_USER_BEAN;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }.start();

    }

    private void initData() {

        // The adapter reads userList directly, which is why the handler only calls
        // notifyDataSetChanged after refilling it.
        searchAdapter = new ChildSearchAdapter(getActivity(), userList, columnType);
        mListView.setAdapter(searchAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // This guards against a tap on a row index that the current list no longer holds.
                if (userList == null || userList.size() <= index) {
                    return;
                }

                UserBean bean = userList.get(index);

                Intent intent = new Intent(getActivity(), ChildDetailActivity.class);

                // Only type "J" opens ChildDetailActivity. Every other type, JA, JB and JC
                // included, opens TYLRDetailActivity.
                if ("J".equals(columnType)) {
                    intent = new Intent(getActivity(), ChildDetailActivity.class);
                } else {
                    intent = new Intent(getActivity(), TYLRDetailActivity.class);
                }
                // Passing the bean as an extra requires UserBean to be Serializable or Parcelable.
                // The detail screen also receives the column id and type.
                intent.putExtra("user_bean", bean);
                intent.putExtra("columnID", columnID);
                intent.putExtra("columnType", columnType);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The clear icon empties the field, which in turn hides the icon through the text
            // watcher.
            case R.id.search_include_image:
                mEditSearch.setText("");
                break;
            // Tapping this text runs the same search as the editor action when there is non-empty
            // input.
            case R.id.search_include_text:
                if (mEditSearch.getText().toString().trim().length() != 0) {
                    Message msg = new Message();
                    msg.what = ADDHISTORY;
                    msg.obj = mEditSearch.getText().toString().trim();
                    handler.sendMessage(msg);
                } else {
                    SWToast.getToast().toast(getString(R.string.search_result_null_media), true);
                    // Clearing here removes any spaces-only input that was rejected.
                    mEditSearch.setText("");
                }
                break;
        }
    }

}
