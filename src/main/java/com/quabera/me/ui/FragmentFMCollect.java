/*
 * Shows the saved FM collection as a list fragment and lets the user open an entry in
 * ActivityFmPlayer or pick entries and delete them. mTask fetches the list through FMcollectUtil
 * on a worker thread, and onPostExecute replaces liveCollectList and calls refreshUI, which
 * rebuilds mSelectMap with one unchecked flag per row. The root view is inflated once and kept in
 * mVRoot until onDestroyView clears it, and ViewUtils.inject binds the annotated view fields to
 * it. isGetting keeps loads from overlapping, and isShow switches rows into edit mode with check
 * toggles.
 */
package com.quabera.me.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.base.application.FragmentBase;
import com.base.util.Tools;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privenor.fram.FMcollectUtil;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * FM收藏
 */

public class FragmentFMCollect extends FragmentBase implements View.OnClickListener {
    private static final String TAG = "FragmentFMCollect";
    private View mVRoot;
    private List<MediaBean> liveCollectList = new ArrayList<MediaBean>();
    /**
     * Checked flag per row position, keys 0 to size-1; refreshUI rebuilds it after each load so
     * its size matches liveCollectList.
     */
    private Map<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
    /**
     * The annotated view fields are used only after ViewUtils.inject runs in onCreateView, so
     * initView must come after it.
     */
    @ViewInject(R.id.list)
    private ListView mLiveCollectListView = null;
    @ViewInject(R.id.nodata_text)
    private TextView NodataText = null;
    @ViewInject(R.id.nodata)
    private View Nodata = null;
    @ViewInject(R.id.edit_content)
    private View EditContent = null;
    @ViewInject(R.id.all_btn)
    private Button mAllBtn;
    @ViewInject(R.id.delete)
    private Button mDeleteBtn;
    @ViewInject(R.id.edit_btn)
    private Button mEditBtn;

    private DisplayImageOptions mDisplayImageOptions = null;
    private boolean isGetting = false;
    private boolean isShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRunning comes from FragmentBase; it is set here and cleared in onDestroyView.
        mRunning = true;
        // The kept root is reused while it exists. Only a fresh inflation sets up the views and
        // starts a load, and onDestroyView nulls mVRoot so the next view creation inflates again.
        if (mVRoot == null) {
            mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.uhd_collect_content, null);
            ViewUtils.inject(this, mVRoot);
            // Shared by all rows. Empty or failed image URLs show the default poster, and images
            // are cached in memory and on disk and decoded as RGB_565.
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.poster_default).showImageOnLoading(null) // resource
                                                                                            // or
                                                                                            // drawable
                    .resetViewBeforeLoading(false)
                    .showImageForEmptyUri(R.drawable.poster_default) // resource
                                                                     // or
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
            initView();
            getCollect();
        }
        return mVRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRunning = false;
        mVRoot = null;
    }

    private void initView() {
        mAllBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mEditBtn.setOnClickListener(this);
        NodataText.setText(getString(R.string.fm_collec_nodata));
        mLiveCollectListView.setAdapter(mCollectAdapter);
        mLiveCollectListView.setOnItemClickListener(mOnItemClickListener);
    }

    private void getCollect() {
        if (!isGetting) {
            isGetting = true;
            // Each load gets its own single-thread executor, so it does not queue behind
            // AsyncTask's shared executors.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            new mTask().executeOnExecutor(executor);
            // shutdown lets the submitted load finish and then ends the executor's thread instead
            // of keeping it alive.
            executor.shutdown();
        }
    }

    /**
     * Clearing first drops keys left over from a longer previous list; for example, after 5 rows
     * shrink to 2, only keys 0 and 1 remain, both false. With no rows, the list and edit bar are
     * hidden and the no-data text is shown.
     */
    private void refreshUI() {
        mSelectMap.clear();
        if (liveCollectList.size() > 0) {
            mCollectAdapter.notifyDataSetChanged();
            EditContent.setVisibility(View.VISIBLE);
            mLiveCollectListView.setVisibility(View.VISIBLE);
            Nodata.setVisibility(View.GONE);
            for (int i = 0; i < liveCollectList.size(); i++) {
                mSelectMap.put(i, false);
            }
        } else {
            mLiveCollectListView.setVisibility(View.GONE);
            EditContent.setVisibility(View.GONE);
            Nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_btn:
                // The select-all button's visibility marks edit mode. Hidden enters it; visible
                // leaves it and unchecks every row.
                if (mAllBtn.getVisibility() == View.GONE) {
                    mAllBtn.setVisibility(View.VISIBLE);
                    mDeleteBtn.setVisibility(View.VISIBLE);
                    mEditBtn.setText(this.getString(R.string.cancel));
                    isShow = true;
                } else {
                    for (int i = 0; i < liveCollectList.size(); i++) {
                        mSelectMap.put(i, false);
                    }
                    mAllBtn.setVisibility(View.GONE);
                    mDeleteBtn.setVisibility(View.GONE);
                    mEditBtn.setText(this.getString(R.string.edit));
                    isShow = false;
                }
                // Redraw so each row shows or hides its toggle according to isShow.
                mCollectAdapter.notifyDataSetChanged();
                break;
            case R.id.all_btn:
                for (int i = 0; i < liveCollectList.size(); i++) {
                    mSelectMap.put(i, true);
                }
                mCollectAdapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                // Deletes each checked entry through FMcollectUtil by its position in
                // liveCollectList. The list is replaced only when the reload started by getCollect
                // finishes, so the indices stay valid through the loop. For example, with keys 1
                // and 3 checked the second and fourth rows are removed.
                for (int i = 0; i < mSelectMap.size(); i++) {
                    if (mSelectMap.get(i)) {
                        FMcollectUtil.deleteCollect(getActivity(), liveCollectList.get(i));
                        mSelectMap.put(i, false);
                    }
                }
                getCollect();
                break;
            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MediaBean bean = liveCollectList.get(position);
            // The bean is passed to the FM player as a Serializable under the key mediabean.
            Intent intent = new Intent(getActivity(), ActivityFmPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mediabean", bean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The position stored as the toggle's tag by getView just before this listener is
            // attached.
            Integer i = (Integer) buttonView.getTag();
            if (isChecked) {
                mSelectMap.put(i, true);
            } else {
                mSelectMap.put(i, false);
            }
        }
    };

    private class HolderItem {
        @ViewInject(R.id.toggle)
        private ToggleButton toggle;
        @ViewInject(R.id.title)
        private TextView title;
        @ViewInject(R.id.descrp)
        private TextView descrp;
        @ViewInject(R.id.time)
        private TextView time;
        @ViewInject(R.id.image)
        private ImageView image;
        @ViewInject(R.id.toggle_content)
        private View toggleView;
    }

    private BaseAdapter mCollectAdapter = new BaseAdapter() {
        // Reuses a recycled row and its HolderItem from the view tag; only a new row is inflated
        // and bound with ViewUtils.inject.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderItem holder;
            if (convertView == null) {
                holder = new HolderItem();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.uhd_collect_list_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (HolderItem) convertView.getTag();
            }
            // Tag before listener: the setChecked below then fires the listener for this row's own
            // position. It writes back the same value from mSelectMap and leaves the row this view
            // last showed unchanged.
            holder.toggle.setTag(position);
            holder.toggle.setOnCheckedChangeListener(mOnCheckedChangeListener);
            MediaBean bean = liveCollectList.get(position);
            holder.title.setText(Tools.parseNull(bean.getTitle()));
            holder.descrp.setText(Tools.parseNull(bean.getDescription()));
            holder.time.setText(Tools.parseTime(bean.getSaveTime(), "MM-dd HH:mm:ss"));
            ImageLoader.getInstance().displayImage(bean.getImage(), holder.image,
                    mDisplayImageOptions);
            // Outside edit mode the toggle is only hidden; its state is set again from mSelectMap
            // when edit mode next shows it.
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
            // Returns the position, not the MediaBean; the click listener reads liveCollectList
            // itself.
            return position;
        }

        @Override
        public int getCount() {
            return liveCollectList.size();
        }
    };

    private class mTask extends AsyncTask<Void, Integer, List<MediaBean>> {

        @Override
        protected List<MediaBean> doInBackground(Void... params) {
            // Reads the collection through FMcollectUtil off the main thread, with the fragment's
            // current activity as context.
            return FMcollectUtil.getFMList(getActivity());
        }

        @Override
        protected void onPostExecute(List<MediaBean> result) {
            // The result is ignored if the fragment has left its activity; isGetting is reset
            // either way so later getCollect calls can load again.
            isGetting = false;
            if (isAdded()) {
                // A null result keeps the old list, but refreshUI still runs and resets all
                // selections.
                if (result != null) {
                    liveCollectList.clear();
                    liveCollectList.addAll(result);
                }
                refreshUI();
                super.onPostExecute(result);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        getCollect();
    }

}
