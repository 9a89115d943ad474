/*
 * Shows the categories under a multi-level column as image cards, with a two-level dropdown filter
 * by category title and tag. When the column's extend type is 1, initData starts a worker thread
 * that fetches the child categories. For each titled child with tags, the thread fetches the
 * entries for each tag id and posts every batch to the handler, which appends it to both mData
 * (shown rows) and mDataALL (full set). A final message builds the filter menu, or sets
 * mFilterPending when no activity is attached so that onCreateView builds it later. onFilterDone
 * rebuilds mData from mDataALL using the left and right choices held in FilterUrl. setColumnBean
 * has to be called before the first onCreateView, since initData reads the column then.
 */
package com.quabera.main.ui.original;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.base.application.FragmentBase;
import com.base.widget.DialogProgress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.category.CategoryManager;
import com.jalnotor.sdk.column.ColumnBean;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.main.ui.original.entity.FilterUrl;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 原创链接 多级目录子栏目下的栏目内容
 */
public class FragmentMitlCategory extends FragmentBase implements OnFilterDoneListener{
    /**
     * Kept across onCreateView calls, so loading and the fetch happen only once per fragment
     * instance.
     */
    private RelativeLayout mVRoot = null;
    private DialogProgress mDialogProgress = null;
    private PullToRefreshListView lv;
    /**
     * Full display width; each card uses it as width and 9/16 of it as height.
     */
    private int mWidthWindow;
    private ColumnBean mColumnBean;
    private DropDownMenu dropDownMenu;
    protected static final int STATE_ERROR_TWO = -2;
    protected static final int STATE_SUCCESS_TWO = 2;
    protected static final int STATE_SUCCESS_THREE = 3;
    /**
     * Maps each child category title to its tag names, with "全部" inserted at index 0. It is the
     * data for the two-level filter list.
     */
    HashMap<String,List<String>> dataFilter = new HashMap<>();
    HashMap<Integer,List<Integer>> dataFilterIDs = new HashMap<>();
    /**
     * mData is what the adapter shows; mDataALL keeps every fetched entry so that filtering can
     * rebuild mData without refetching.
     */
    ArrayList<CategoryBean> mData = new ArrayList<>();
    ArrayList<CategoryBean> mDataALL = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Set when the final load message arrives while no activity is attached.
     */
    private boolean mFilterPending = false;
    /**
     * Built on the thread that creates the fragment, so the worker thread's messages are handled
     * on that thread's looper. STATE_SUCCESS_THREE adds each sub-batch to the lists and refreshes;
     * STATE_SUCCESS_TWO arrives once at the end and also builds the filter menu.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message message) {
            switch (message.what) {
                // Sent when the top-level fetch returns null or an empty list.
                case STATE_ERROR_TWO://暂无数据
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    showLoading(false);
                    break;
                // Messages on one handler are handled in send order, so every STATE_SUCCESS_THREE
                // batch has already been appended when this one arrives.
                case STATE_SUCCESS_TWO://获取列表
                    if (getActivity() != null) {
                        initFilterDropDownView();
                    } else {
                        mFilterPending = true;
                    }
                    myAdapter.notifyDataSetChanged();
                    showLoading(false);

                    break;
                case STATE_SUCCESS_THREE://获取列表
                    // The same bean objects go into both lists; only the list membership differs.
                    mData.addAll((ArrayList<CategoryBean>) message.obj);
                    mDataALL.addAll((ArrayList<CategoryBean>) message.obj);
                    myAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mVRoot == null) {
            mVRoot = (RelativeLayout)LayoutInflater.from(getActivity()).inflate(R.layout.frag_original, null);
            ViewUtils.inject(this, mVRoot);
            initView();
            showLoading(true);
            initData();
        } else {
            // A reused root may still be attached to the container from a previous view, and a
            // view cannot be added to a second parent.
            ViewGroup parent = (ViewGroup) mVRoot.getParent();
            if (parent != null) {
                parent.removeView(mVRoot);
            }
            // Builds the filter menu that could not be built when the final load message came
            // without an activity.
            if (mFilterPending) {
                mFilterPending = false;
                initFilterDropDownView();
            }
        }

        return mVRoot;
    }

    private void initView() {
        mWidthWindow = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        lv = (PullToRefreshListView) mVRoot.findViewById(R.id.mFilterContentView);
        // Pull-to-refresh is disabled, and both refresh callbacks do nothing.
        lv.setMode(PullToRefreshBase.Mode.DISABLED);

        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
        myAdapter = new MyAdapter();

        lv.setAdapter(myAdapter);
    }

    /**
     * 加载筛选条件和分类数据
     */
    private void initData() {
        // The fetch runs only for a column whose extend type is 1; a missing column or extend
        // shows a failure toast and hides the loader.
        if (mColumnBean != null && mColumnBean.getExtend() != null && mColumnBean.getExtend().getType()==1) {
            new Thread(){
                public void run() {
                    // Runs on a worker thread; the lists that the adapter reads are filled on the
                    // handler's thread, from the batches sent to it.
                    ArrayList<CategoryBean> beans = CategoryManager.getByType(0, 2, "", mColumnBean.getCategoryId() + "");
                    if (beans != null && beans.size() > 0) {
                        int size = beans.size();
                        for (int i = 0; i < size; i++) {
                            CategoryBean categoryBean = beans.get(i);

                            // Children without a title or extend are skipped: they get no filter
                            // entry and no entry fetch.
                            if ( !TextUtils.isEmpty(categoryBean.getTitle())
                                    && categoryBean.getExtend() != null ) {

                                String tagsName = categoryBean.getExtend().getTagsName();
                                if ( !TextUtils.isEmpty(tagsName) ) {
                                    // Example: tag names "A,B" become the list ["全部", "A", "B"],
                                    // stored under the child's title; a repeated title overwrites
                                    // the earlier entry.
                                    String[] split = tagsName.split(",");
                                    ArrayList<String> tags = new ArrayList<>();
                                    for(int j=0;j<split.length;j++)
                                        tags.add(split[j]);
                                    tags.add(0, "全部");
                                    dataFilter.put(categoryBean.getTitle(), tags);
                                    dataFilterIDs.put(categoryBean.getId(), categoryBean.getExtend().getTagIds());

                                    List<Integer> tagIds = categoryBean.getExtend().getTagIds();
                                    for (int k=0;k<tagIds.size(); k++) {
                                        // One fetch per tag id, with the tag id as the third
                                        // argument and the child category id as the fourth; each
                                        // non-null result, even an empty one, is posted as its own
                                        // batch.
                                        ArrayList<CategoryBean> dataCategoryBeanList = CategoryManager.getByType(0, 2, ""+String.valueOf(tagIds.get(k)), categoryBean.getId()+"");
                                        if (dataCategoryBeanList != null) {
                                            handler.obtainMessage(STATE_SUCCESS_THREE, dataCategoryBeanList).sendToTarget();
                                        }
                                    }
                                }
                            }
                        }
                        // Sent after every child is processed, including when no batch was posted.
                        handler.sendEmptyMessage(STATE_SUCCESS_TWO);
                    } else {
                        handler.sendEmptyMessage(STATE_ERROR_TWO);
                    }
                }
            }.start();
        } else {
            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
            showLoading(false);
        }
    }

    /**
     * 初始化的筛选状态加载显示筛选文字
     */
    private void initFilterDropDownView() {
        dropDownMenu = (DropDownMenu) mVRoot.findViewById(R.id.dropDownMenu);

        // One dropdown tab, initially titled "全部", whose panel is the double list built from
        // dataFilter.
        String[] titles = {"全部"};
        DropMenuAdapter dropMenuAdapter = new DropMenuAdapter(getActivity(),titles, this);
        ArrayList<View> views = new ArrayList<>();
        // Adds a left entry "全部" with no tags so the user can choose to see every entry; it is
        // added again on each build.
        dataFilter.put("全部",new ArrayList<String>());
        views.add(dropMenuAdapter.createDoubleListView(dataFilter));
        dropMenuAdapter.setViews(views);
        dropDownMenu.setMenuAdapter(dropMenuAdapter);
    }

    public void setColumnBean(ColumnBean columnBean) {
        mColumnBean = columnBean;
    }

    /**
     * 加载动画
     */
    private void showLoading(boolean show) {
        // The dialog is created once on first show and reused; hiding before it exists does
        // nothing.
        if (show) {
            if (mDialogProgress == null) {
                mDialogProgress = DialogProgress.create(getActivity(),
                        "",
                        true,
                        true,
                        R.anim.highlight_spinner,
                        null);
                mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
                WindowManager.LayoutParams lp = mDialogProgress.getWindow().getAttributes();
                // Negative vertical margin, a fraction of the screen height, moves the dialog away
                // from the default position.
                lp.verticalMargin=-0.12f;
                mDialogProgress.getWindow().setAttributes(lp);
            }

            mDialogProgress.show();
        } else {
            if (mDialogProgress != null) {
                mDialogProgress.dismiss();
            }
        }
    }

    /**
     * Ignores its parameters and reads the current left and right choices from the FilterUrl
     * singleton.
     */
    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        int type = FilterUrl.instance().position;
        // The tab title becomes "left - right", for example "X - Y".
        dropDownMenu.setPositionIndicatorText(0, FilterUrl.instance().doubleListLeft + " - " + FilterUrl.instance().doubleListRight);

        mData.clear();
        // Three cases: left "全部" restores every entry; right "全部" keeps entries whose extend
        // category equals the left choice; otherwise both category and tag name must match.
        // Entries without extend are shown only in the first case.
        if  (("全部").equals(FilterUrl.instance().doubleListLeft)){
            mData.addAll(mDataALL);
        } else if  (("全部").equals(FilterUrl.instance().doubleListRight)){
            for (int i=0; i<mDataALL.size(); i++) {
                CategoryBean categoryBean = mDataALL.get(i);
                CategoryBean.TExtend extend = categoryBean.getExtend();
                if (extend == null) continue;

                String category = extend.getCategory();
                if (category.equals(FilterUrl.instance().doubleListLeft)) {
                    mData.add(categoryBean);
                }
            }
        } else {
            for (int i=0; i<mDataALL.size(); i++) {
                CategoryBean categoryBean = mDataALL.get(i);
                CategoryBean.TExtend extend = categoryBean.getExtend();
                if (extend == null) continue;

                String category = extend.getCategory();
                if (category.equals(FilterUrl.instance().doubleListLeft) && extend.getTagsName().equals(FilterUrl.instance().doubleListRight)) {
                    mData.add(categoryBean);
                }
            }
        }


        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }

        // Closes the open panel once the list reflects the new choice.
        dropDownMenu.close();
    }
    class HolderView{
        View container;
        ImageView iv_bg;
        TextView tv_vod_from;

    }
    /**
     * Reads mData directly, so each change to mData needs a notifyDataSetChanged. getItem and
     * getItemId return fixed placeholder values.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            HolderView holderView = null;
            if(view==null){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_original_category, null);
                holderView = new HolderView();

                holderView.iv_bg = (ImageView) view.findViewById(R.id.iv_vod_bg);
                holderView.tv_vod_from = (TextView) view.findViewById(R.id.tv_vod_from);
                holderView.container = view.findViewById(R.id.container);
                view.setTag(holderView);
            }else{
                holderView = (HolderView) view.getTag();
            }

            // Example: a width of 1080 gives a height of 1080 * 9 / 16 = 607 in integer division.
            holderView.container.setLayoutParams(new LinearLayout.LayoutParams(mWidthWindow, mWidthWindow * 9 / 16));
            CategoryBean categoryBean =  mData.get(position);
            if ( !TextUtils.isEmpty(categoryBean.getTitle()) ) {
                holderView.tv_vod_from.setText(categoryBean.getTitle());
            } else {
                holderView.tv_vod_from.setText("");
            }

            // A null image or a loader exception is caught, so the row still shows its title.
            try {
                ImageLoader.getInstance().displayImage(categoryBean.getImage().trim(),
                        holderView.iv_bg, MediaDisplayConfig.getVodConfig());
            } catch (Exception e) {

            }

            // A new listener is set on every bind because rows are recycled between positions.
            holderView.iv_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), OriginalCategoryListPlayerActivity.class);
                    // The bean is read from mData when the click happens and passed to the player
                    // activity under the key "categoryBean".
                    CategoryBean categoryBean =  mData.get(position);
                    intent.putExtra("categoryBean", categoryBean);
                    getActivity().startActivity(intent);

                }
            });
            return view;
        }
    }

}
