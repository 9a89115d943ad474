/*
 * A search screen for one column: a keyword typed in the box, picked from the hot grid or picked
 * from the history list is posted to the handler as ADDHISTORY, and searchKey then queries
 * UserInfoManager on a background thread. The result comes back as SHOW_USER_BEAN and fills the
 * result list, which replaces the search panel. Search history is kept per column id in one map
 * that is read from shared preferences as JSON in onCreate and written back in onDestroyView.
 * Tapping a result opens one of two detail activities, chosen by the template bean's type.
 * onCreate must run before onCreateView, because the history list the adapters read is created
 * there.
 */
package com.privenor.temp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.util.SWToast;
import com.base.util.SharedPreUtils;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.google.gson.Gson;
import com.jalnotor.sdk.column.ColumnBean;
import com.privenor.children.data.UGCTempBean;
import com.privenor.children.data.UGCTempUiBean;
import com.privenor.children.data.UserBean;
import com.privenor.children.http.UserInfoManager;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentTempSearch extends FragmentBase implements View.OnClickListener{

/**
 * Log tag, used only for the result line logged in searchKey.
 */
private static final String TAG = "FragmentChildSearch";
/** 展示儿童和上传作品者的Listview **/
@ViewInject(R.id.child_search_history_list)
private ListView mListView;
/**
 * Backing list of searchAdapter; it is cleared and refilled only on a non-empty result, so an
 * empty result leaves the previous matches on screen.
 */
private ArrayList<UserBean> userList = new ArrayList<UserBean>();
private TempSearchAdapter searchAdapter;
/** 布局根 **/
private LinearLayout mVRoot = null;
/** 编辑框 **/
@ViewInject(R.id.search_include_edit)
public EditText mEditSearch;
/** 提示语 **/
@ViewInject(R.id.search_include_text)
private TextView mTextCancel;
/** 清除输入内容的按钮 **/
@ViewInject(R.id.search_include_image)
private ImageView mImageSearch;
/** 语音搜索 **/
@ViewInject(R.id.search_sound)
private ImageView mSoundSearch;
/** 根 **/
@ViewInject(R.id.parentlayout)
private LinearLayout parentLayout;
/** 清除搜索记录的按钮 **/
@ViewInject(R.id.search_clear_image)
private ImageView searchClearImage;
/** 搜索历史列 **/
@ViewInject(R.id.search_history_list)
private ListView searchHistoryList;
/** 热门搜索 **/
@ViewInject(R.id.search_hot_grid)
private GridView searchHotGrid;
@ViewInject(R.id.llt_search_main)
private LinearLayout searchMain;

/**
 * Shown when a search is queued and dismissed when its result arrives.
 */
private DialogProgress mDialogProgress;
/**
 * Message code whose obj is the trimmed keyword string.
 */
private static final int ADDHISTORY = 1;
/**
 * Message code whose obj is the result list, which may be null.
 */
private static final int SHOW_USER_BEAN = 2;
// 栏目id
private int columnID;
private String columnType;
//模板模块挑取的时候传递过来的模板外围封装bean
private UGCTempBean mTempBean;
private ColumnBean bean;
private UGCTempUiBean mTempUiBean;
private AllEventBean.ListBean mListBeanFromAllEvent;

    /**
     * With this constructor every field stays null and columnID stays 0, so history is filed under
     * key "0" and searchKey posts a null list, which shows the no-result toast.
     */
    public FragmentTempSearch(){

    }
/**
 * bean supplies mouldId for the query; tapping a result calls mTempBean.getType(), so mTempBean is
 * expected to be set whenever results can appear.
 */
public FragmentTempSearch(ColumnBean bean,AllEventBean.ListBean mListBeanFromAllEvent,int columnID, String columnType, UGCTempBean mTempBean,UGCTempUiBean uGCTempUiBean){
    this.columnID=columnID;
    this.columnType=columnType;
    this.mTempBean=mTempBean;
    this.bean=bean;
    this.mTempUiBean=uGCTempUiBean;
    this.mListBeanFromAllEvent=mListBeanFromAllEvent;
}

public class HolderItemGrid {
    TextView mTextView = null;
}

public class HolderItem {
    TextView mTextView = null;
}
/**
 * The no-argument Handler runs handleMessage on the looper of the thread that builds the fragment,
 * which lets the worker thread in searchKey hand results back to the views.
 */
private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case ADDHISTORY:
                String key = (String) msg.obj;
                // searchKey returns at once after starting its thread, so the dialog is shown
                // while the query runs.
                searchKey(key);
                if (mDialogProgress != null && !mDialogProgress.isShowing()) {
                    mDialogProgress.show();
                }
                break;
            case SHOW_USER_BEAN:
                ArrayList<UserBean> list = (ArrayList<UserBean>) msg.obj;
                // A null list comes back when bean is null or when the manager returns null.
                if (list == null || list.size() == 0) {
                    SWToast.getToast().toast("没有相关信息", true);
                } else {
                    userList.clear();
                    userList.addAll(list);
                    searchAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);
                    searchMain.setVisibility(View.GONE);
                }
                // Runs on both branches, so the dialog closes after an empty result as well.
                if (mDialogProgress != null && mDialogProgress.isShowing()) {
                    mDialogProgress.dismiss();
                }
                break;
            default:
                break;
        }
    }
};
/**
 * The same list object that hisHashMap holds for this column, so edits here are what
 * saveToHisSearch writes.
 */
private ArrayList<String> mListData = null;
private List<String> mGridData = new ArrayList<String>();// HOT数据
/**
 * Keyed by columnID as a decimal string, with one keyword list per column.
 */
private HashMap<String, ArrayList<String>> hisHashMap;

@Override
public void onCreate(Bundle savedInstanceState) {
    // Loaded before super.onCreate, so the map and list exist before the views and adapters are
    // built.
    String searchHis = SharedPreUtils.getUGCSearchHis(getActivity(), "ugc_his_search", null);
    if (TextUtils.isEmpty(searchHis)) {
        hisHashMap = new HashMap<>();
    } else {
        Gson gson = new Gson();
        // The raw HashMap type leaves Gson to build each stored JSON array as a list, and that is
        // what the later get returns.
        hisHashMap = gson.fromJson(searchHis, HashMap.class);
    }
    // For example, columnID 12 gives key "12".
    if (hisHashMap.containsKey(columnID + "")) {
        mListData = hisHashMap.get(columnID + "");
    } else {
        mListData = new ArrayList<>();
        // The new empty list is put into the map now, so keywords added later are saved without
        // another put.
        hisHashMap.put(columnID + "", mListData);
    }
    super.onCreate(savedInstanceState);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {

    // The root view is kept across onCreateView calls, so injection, listeners and data setup run
    // only once per fragment instance.
    if (mVRoot == null) {
        mVRoot = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.uhd_temp_search, null);
        ViewUtils.inject(this, mVRoot);
        inintView();
        initData();
        getHotSearchData();
    }
    return mVRoot;
}

private void getHotSearchData() {
}

private void inintView() {
    mDialogProgress = DialogProgress.create(getActivity(), "", true, true, R.anim.highlight_spinner, null);
    if (mDialogProgress != null && !mDialogProgress.isShowing()) {
        // The dialog gets a fully transparent background, so only the spinner and text are drawn.
        mDialogProgress.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mDialogProgress.setText(getActivity().getResources().getString(
                R.string.search_result_loading));
    }
    mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
            boolean cont = false;
            // Either the IME send action or an Enter key-down starts a search; returning true
            // consumes the event.
            if (actionId == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                String contents = mEditSearch.getText().toString().trim();
                // A blank entry after trimming shows a toast; a valid search from the keyboard is
                // not added to history, unlike the cancel-text path.
                if (contents.length() == 0) {
                    SWToast.getToast().toast(
                            getString(R.string.search_result_null_media), true);
                } else {
                    Message msg = new Message();
                    msg.what = ADDHISTORY;
                    msg.obj = contents;
                    handler.sendMessage(msg);
                }
                cont = true;
            }
            return cont;
        }
    });

    mImageSearch.setOnClickListener(this);
    mTextCancel.setOnClickListener(this);
    mSoundSearch.setOnClickListener(this);
    searchClearImage.setOnClickListener(this);
    mEditSearch.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The clear button is shown only while the trimmed text is non-empty.
            if (mEditSearch.getText().toString().trim().length() != 0) {
                mImageSearch.setVisibility(View.VISIBLE);
            } else {
                mImageSearch.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    });
    mEditSearch.requestFocus();
    initHotGrid();
    initHisList();
}

private void initHisList() {
    searchHistoryList.setAdapter(mListAdapter);
    searchHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The picked keyword is put into the box, and the search-text click path is reused, so
            // it also moves to the front of history.
            String key = mListData.get(position);
            mEditSearch.setText(key);
            onClick(mTextCancel);
        }
    });
}

/**
 * 初始化热门搜索
 */
private void initHotGrid() {
    searchHotGrid.setAdapter(mGridAdapter);
    searchHotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Same flow as a history tap: the hot keyword is searched and recorded in history.
            String key = mGridData.get(position);
            mEditSearch.setText(key);
            onClick(mTextCancel);
        }
    });
}

private void searchKey(final String key) {

    new Thread() {
        @Override
        public void run() {

            // With no column bean no query is made and a null list is posted.
            ArrayList<UserBean> list = bean == null ? null : UserInfoManager.searchUserBeanTemp(key, columnID,
                    columnType,bean.mouldId);
            Log.i(TAG, "list : " + list);
            Message msg = Message.obtain();
            msg.what = SHOW_USER_BEAN;
            msg.obj = list;
            handler.sendMessage(msg);
        }
    }.start();

}

private void initData() {
    initHotData();
    initHisData();
    if(mTempUiBean!=null) {
        // mTempUiBean's activity is passed to the adapter when present, otherwise null.
        searchAdapter = new TempSearchAdapter(getActivity(), userList, columnType,mTempUiBean.getActivity(),mTempBean);
    }else {
        searchAdapter = new TempSearchAdapter(getActivity(), userList, columnType,null,mTempBean);
    }
    mListView.setAdapter(searchAdapter);

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            // Guards against a tap that lands after the list was refilled with fewer items.
            if (userList == null || userList.size() <= index) {
                return;
            }
            // Type 1 opens TempDetailActivity1; any other type opens TempDetailForPicActivity1,
            // with the same extras.
            if(mTempBean.getType()==1) {
                UserBean userBean = userList.get(index);
                Intent i = new Intent(getActivity(), TempDetailActivity1.class);
                i.putExtra("user_bean", userBean);
                i.putExtra("columnID", columnID);
                i.putExtra("columnType", columnType);
                i.putExtra("mTempUiBean", mTempUiBean);
                i.putExtra("mTempBean", mTempBean);
                i.putExtra("ColumnBean", bean);
                startActivity(i);
            }else{
                UserBean userBean = userList.get(index);
                Intent i = new Intent(getActivity(), TempDetailForPicActivity1.class);
                i.putExtra("user_bean", userBean);
                i.putExtra("columnID", columnID);
                i.putExtra("columnType", columnType);
                i.putExtra("mTempUiBean", mTempUiBean);
                i.putExtra("mTempBean", mTempBean);
                i.putExtra("ColumnBean", bean);
                startActivity(i);
            }
        }

    });
}

private void initHisData() {
}

/**
 * Splits the template keys on commas: "a,b,c" gives three grid entries, "a,,b" keeps an empty
 * middle entry, and trailing empty pieces are dropped by split.
 */
private void initHotData() {
    if(mTempBean!=null) {
        String keys = mTempBean.getKeys();
        if(!TextUtils.isEmpty(keys)){
            String[] keysArr=keys.split(",");
            for(int i =0; i<keysArr.length;i++) {
                mGridData.add(keysArr[i]);
            }
        }
    }
}

/**
 * Reuses row views through the holder tag; getItem and getItemId return placeholders, so click
 * handlers read mGridData directly.
 */
private BaseAdapter mGridAdapter = new BaseAdapter() {

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderItemGrid holder = null;
        if (convertView == null) {
            holder = new HolderItemGrid();
            convertView = View.inflate(getActivity(),
                    R.layout.search_search_grid_item, null);
            holder.mTextView = (TextView) convertView
                    .findViewById(R.id.search_hot_grid_text);
            /** 设置文本大小 为 12 个单位 **/
            holder.mTextView.setTextSize(12F);
            convertView.setTag(holder);
        } else {
            holder = (HolderItemGrid) convertView.getTag();
        }

        // Bounds check in case the grid asks for a position past the data.
        if (mGridData != null && position < mGridData.size()) {
            holder.mTextView.setText(mGridData.get(position));
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return mGridData == null ? 0 : mGridData.size();
    }
};

/**
 * Same holder pattern as the grid, backed by the per-column history list.
 */
private BaseAdapter mListAdapter = new BaseAdapter() {

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderItem holder = null;
        if (convertView == null) {
            holder = new HolderItem();
            convertView = View.inflate(getActivity(),
                    R.layout.search_history_listview_tiem, null);
            holder.mTextView = (TextView) convertView.findViewById(R.id.tv);
            /** 设置文本大小 为 12 个单位 **/
            holder.mTextView.setTextSize(12F);
            convertView.setTag(holder);
        } else {
            holder = (HolderItem) convertView.getTag();
        }
        if (mListData != null && position < mListData.size()) {
            holder.mTextView.setText(mListData.get(position));
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }
};

@Override
public void onClick(View v) {
    switch (v.getId()) {
        case R.id.search_include_image:
            // Clearing the box also hides the results and brings back the search panel.
            mEditSearch.setText("");
            mListView.setVisibility(View.GONE);
            searchMain.setVisibility(View.VISIBLE);
            break;
        case R.id.search_include_text:
            // A non-empty keyword is searched and moved to the front of history, so it is never
            // stored twice; with history [b, a], searching "a" gives [a, b].
            if (mEditSearch.getText().toString().trim().length() != 0) {
                Message msg = new Message();
                msg.what = ADDHISTORY;
                String keySearch =mEditSearch.getText().toString().trim();
                msg.obj = keySearch;
                handler.sendMessage(msg);
                if (mListData.contains(keySearch)) {
                    mListData.remove(keySearch);
                    mListData.add(0, keySearch);
                    mListAdapter.notifyDataSetChanged();
                }else{
                    mListData.add(0, keySearch);
                    mListAdapter.notifyDataSetChanged();
                }
            } else {
                SWToast.getToast().toast(
                        getString(R.string.search_result_null_media), true);
                mEditSearch.setText("");
            }
            break;
        case R.id.search_clear_image:
            // Empties this column's list inside hisHashMap, so the next save writes an empty
            // history for it and leaves other columns untouched.
            mListData.clear();
            mListAdapter.notifyDataSetChanged();
            break;
        default:
            break;
    }
}

/**
 * Serializes the whole map, so every column's history is rewritten under the same preference key.
 */
public void saveToHisSearch(){
    if (hisHashMap != null) {
        Gson gson = new Gson();
        String jsonHis = gson.toJson(hisHashMap);
        SharedPreUtils.saveUGCSearchHis(getActivity(), "ugc_his_search", jsonHis);
    }
}

@Override
public void onDestroyView() {
    // Saved before super.onDestroyView, while getActivity can still supply the context for
    // preferences.
    saveToHisSearch();
    super.onDestroyView();
}
}
