/*
 * Shows the play history stored in the database as a list with poster, title, description and save
 * time, and lets the user open an entry in the player or select entries and delete them. Loading
 * runs in mTask on a worker thread, and its onPostExecute copies the rows into playhistory and
 * calls refreshUI, which switches between the list and the empty view. The adapter, the item click
 * listener and the delete action all index playhistory by row position, and mSelectMap holds one
 * checked flag per position. isGetting keeps a second load from starting while one is running, and
 * isShow decides whether rows show their check toggles.
 */
package com.quabera.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.base.db.DBBean;
import com.base.db.DBManager;
import com.base.util.SWToast;
import com.base.util.Tools;
import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Description:播放历史记录
 */
public class ActivityHistory extends Activity implements View.OnClickListener {

    private static final String TAG = "ActivityHistory";
    /**
     * Rows shown by the adapter, in the order the database returned them minus filtered entries;
     * only mTask.onPostExecute fills it, on the main thread.
     */
    private List<DBBean> playhistory = new ArrayList<DBBean>();
    /**
     * Checked state keyed by row position, from 0 to size-1. It is written by refreshUI, by the
     * edit, all and delete buttons and by each row's toggle. getView reads it for a position, so
     * every visible position needs a key while isShow is true.
     */
    private Map<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
    private ListView mHistoryListView = null;
    private View mVUpLine = null;
    private View Nodata = null;
    private View mEditContent = null;
    private Button mAllBtn, mDeleteBtn, mEditBtn;
    private DisplayImageOptions mDisplayImageOptions = null;
    /**
     * True from the start of a load until its onPostExecute runs, so the load from onCreate and
     * the one from the onResume that follows start only one query between them.
     */
    private boolean isGetting = false;
    /**
     * Edit mode flag; when true, each row shows its toggle with the state held in mSelectMap.
     */
    private boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uhd_activity_history_bookmark);
        // Built once and shared by every row's image request. Empty or failed poster URLs fall
        // back to the default poster, and images are cached in memory and on disk and decoded as
        // RGB_565.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.poster_default).showImageOnLoading(null) // resource
                                                                                        // or
                                                                                        // drawable
                .resetViewBeforeLoading(false)
                .showImageForEmptyUri(R.drawable.poster_default) // resource or
                                                                 // drawable
                .showImageOnFail(R.drawable.poster_default) // resource or
                                                            // drawable
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        // Views and the adapter must exist before getHistory, because the load ends in refreshUI,
        // which touches them.
        initView();
        getHistory();
        Log.i(TAG, "onCreate");
    }

    private void initView() {
        mVUpLine = findViewById(R.id.up_line);
        UpLine mUpLine = new UpLine(mVUpLine, ActivityHistory.this);
        mUpLine.mTxtVText.setText(this.getString(R.string.uhd_me_record));
        mHistoryListView = (ListView) this.findViewById(R.id.list);
        Nodata = findViewById(R.id.nodata);
        mEditContent = findViewById(R.id.edit_content);
        mAllBtn = (Button) findViewById(R.id.all_btn);
        mDeleteBtn = (Button) findViewById(R.id.delete);
        mEditBtn = (Button) findViewById(R.id.edit_btn);
        mAllBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mEditBtn.setOnClickListener(this);
        // The adapter is a field initialised with the activity, so it already exists here;
        // getCount reads playhistory, which stays empty until the first load finishes.
        mHistoryListView.setAdapter(mHistoryAdapter);
        mHistoryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mHistoryListView.setOnItemClickListener(mOnItemClickListener);
    }

    private void getHistory() {
        if (!isGetting) {
            isGetting = true;
            // Each call creates a new single-thread executor, so the query runs off the main
            // thread and does not wait behind AsyncTask's shared executors.
            new mTask().executeOnExecutor(Executors.newSingleThreadExecutor());
        }
    }

    /**
     * Runs on the main thread after a load. With rows, every position from 0 to size-1 is reset to
     * unchecked; for example 3 rows give keys 0, 1 and 2, all false. With no rows, the list and
     * edit bar are hidden and the no-data view is shown.
     */
    private void refreshUI() {
        if (playhistory.size() > 0) {
            mHistoryAdapter.notifyDataSetChanged();
            mEditContent.setVisibility(View.VISIBLE);
            mHistoryListView.setVisibility(View.VISIBLE);
            Nodata.setVisibility(View.GONE);
            for (int i = 0; i < playhistory.size(); i++) {
                mSelectMap.put(i, false);
            }
        } else {
            mEditContent.setVisibility(View.GONE);
            mHistoryListView.setVisibility(View.GONE);
            Nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.edit_btn:
                // The select-all button's visibility marks edit mode. Hidden means enter edit
                // mode; visible means leave it and uncheck every row.
                if (mAllBtn.getVisibility() == View.GONE) {
                    mAllBtn.setVisibility(View.VISIBLE);
                    mDeleteBtn.setVisibility(View.VISIBLE);
                    mEditBtn.setText(this.getString(R.string.cancel));
                    isShow = true;
                } else {
                    for (int i = 0; i < playhistory.size(); i++) {
                        mSelectMap.put(i, false);
                    }
                    mAllBtn.setVisibility(View.GONE);
                    mDeleteBtn.setVisibility(View.GONE);
                    mEditBtn.setText(this.getString(R.string.edit));
                    isShow = false;
                }
                // Redraw so getView shows or hides each row's toggle according to isShow.
                mHistoryAdapter.notifyDataSetChanged();
                break;
            case R.id.all_btn:
                // Marks every row selected; the toggles show it on redraw only while isShow is
                // true.
                for (int i = 0; i < playhistory.size(); i++) {
                    mSelectMap.put(i, true);
                }
                mHistoryAdapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                // Walks the positions by map key and deletes each checked entry's media from the
                // database. It indexes playhistory, which stays unchanged until the reload below
                // replaces it. For example, with keys 0 and 2 checked the first and third rows are
                // deleted, then getHistory reloads the list.
                for (int i = 0; i < mSelectMap.size(); i++) {
                    if (mSelectMap.get(i)) {
                        DBManager.getInstance(SWToast.getToast().getAppContext()).deletePlay(
                                playhistory.get(i).mediaBean);
                        mSelectMap.put(i, false);
                    }
                }
                getHistory();
                break;
            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes playhistory directly because getCount
            // returns its size.
            MediaBean bean = playhistory.get(position).mediaBean;
            // The bean goes to the player as a Serializable under the key mediabean.
            Intent intent = new Intent(ActivityHistory.this, MediaPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mediabean", bean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is the row position that getView sets just before attaching this listener,
            // so a recycled toggle reports the row it shows now.
            Integer i = (Integer) buttonView.getTag();
            if (isChecked) {
                mSelectMap.put(i, true);
                Log.i(TAG, "eeeeee true " + i);
            } else {
                mSelectMap.put(i, false);
            }
        }
    };

    private BaseAdapter mHistoryAdapter = new BaseAdapter() {
        // Reuses a recycled row and its HolderItem from the view tag; only a new row is inflated
        // and has its child views looked up.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderItem holder;
            if (convertView == null) {
                holder = new HolderItem();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.history_list_item, null);

                holder.toggleView = convertView.findViewById(R.id.toggle_content);
                holder.toggle = (ToggleButton) convertView.findViewById(R.id.toggle_bt);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.descrp = (TextView) convertView.findViewById(R.id.descrp);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (HolderItem) convertView.getTag();
            }

            // Tag first, listener second: the setChecked call below then fires the listener with
            // this row's own position. The listener only writes back the value just read from
            // mSelectMap and leaves the row this view last showed alone.
            holder.toggle.setTag(position);
            holder.toggle.setOnCheckedChangeListener(mOnCheckedChangeListener);
            DBBean bean = null;
            // playhistory holds getCount rows, so with a non-empty list the position is in range.
            if (playhistory.size() != 0) {
                bean = playhistory.get(position);
            }

            if (bean != null) {
                holder.title.setText(Tools.parseNull(bean.mediaBean.getTitle()));
                holder.descrp.setText(Tools.parseNull(bean.mediaBean.getDescription()));
                holder.time.setText(Tools.parseTime(bean.utcmsSavetime, "MM-dd HH:mm:ss"));
                ImageLoader.getInstance().displayImage(bean.mediaBean.getImage(), holder.image,
                        mDisplayImageOptions);
            }
            // Outside edit mode the toggle is only hidden, not reset; its checked state is set
            // again from mSelectMap the next time edit mode shows it.
            if (isShow) {
                holder.toggle.setChecked(mSelectMap.get(position));
                holder.toggleView.setVisibility(View.VISIBLE);
            } else {
                holder.toggleView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the DBBean; code in this class reads playhistory
            // directly.
            return position;
        }

        @Override
        public int getCount() {
            return playhistory.size();
        }

    };

    private class HolderItem {
        private ToggleButton toggle;
        private TextView title;
        private TextView descrp;
        private TextView time;
        private ImageView image;
        private View toggleView;
    }

    /**
     * Loads the play list from the database on a worker thread and hands it to the main thread in
     * onPostExecute.
     */
    private class mTask extends AsyncTask<Void, Integer, List<DBBean>> {

        @Override
        protected List<DBBean> doInBackground(Void... params) {
            return DBManager.getInstance(SWToast.getToast().getAppContext()).getPlayList();
        }

        @Override
        protected void onPostExecute(List<DBBean> result) {
            // A finishing activity drops the result and leaves isGetting unchanged.
            if (!isFinishing()) {
                isGetting = false;
                // A null result leaves the old rows and the view untouched.
                if (result != null) {
                    playhistory.clear();
                    for (int i = 0; i < result.size(); i++) {
                        // Entries whose media title equals this fixed literal are skipped. Calling
                        // equals on the literal keeps a null title from throwing.
                        if (!"广告".equals(result.get(i).mediaBean.getTitle())) {
                            playhistory.add(result.get(i));
                        }
                    }
                    refreshUI();
                    super.onPostExecute(result);
                }
            }
        }

    }

    /**
     * Reloads on every return to the screen, so changes made elsewhere show up. The isGetting
     * guard makes this call do nothing while the onCreate load is still running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getHistory();
    }
}
