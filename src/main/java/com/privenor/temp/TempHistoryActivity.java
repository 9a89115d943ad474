/*
 * Shows a grid of past events loaded by one HTTP request, and opens an event when it is tapped.
 * onCreate wires the back button and the grid's click handler, attaches the adapter over mList,
 * and then sends a single GET for page 1 with up to 60 rows. The request callback appends the
 * parsed rows to mList and notifies the adapter. A tap builds a ColumnBean from the tapped row and
 * routes it by column type, either through ColumnJumpUtil or to TempleEventActivity. The adapter
 * and the click handler both index mList by position, so the rows shown and the rows clicked stay
 * in step.
 */
package com.privenor.temp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.BarUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.ColumnJumpUtil;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class TempHistoryActivity extends Activity implements View.OnClickListener{
    protected static final String TAG = "TempAllEventActivity";

    private AllEventAdapter allEvenAdapter;

    private PullToRefreshGridView mGv;
    private AllEventBean mAllEventBean;
    /**
     * Backs the grid. Only the request callback appends to it, and the adapter and the click
     * handler read it by position.
     */
    private List<AllEventBean.ListBean> mList = new ArrayList<AllEventBean.ListBean>();
    /**
     * Cleared when a non-null list arrives, but not otherwise read in this class.
     */
    private List<ColumnBean> mListColumnBean = new ArrayList<ColumnBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_history);

        BarUtils.setColorNoTranslucent(this, getResources().getColor(R.color.uhd_maincolor));

        // The order matters: initData needs mGv from initView, and the request goes last because
        // its callback calls reflushUI, which needs allEvenAdapter.
        initView();
        initData();
        getAllEventData();
    }


    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mGv=(PullToRefreshGridView) findViewById(R.id.gv_history);
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AllEventBean.ListBean listBean=mList.get(position);

                ColumnBean columnBean=new ColumnBean();
                columnBean.setId(listBean.getColumnID());
                // Every bean built here gets parent -1 and leaf false. The row's own id goes into
                // mouldId.
                columnBean.setPid(-1);
                columnBean.setTitle(listBean.getName());
                columnBean.setType(listBean.getColumnType());
                columnBean.setLeaf(false);
                columnBean.setCategoryId(listBean.getCategoryId());
                columnBean.mouldId = listBean.getId();

                // "J" and "JA" match in any case, so "j" or "ja" also take this branch, while "JC"
                // and "JB" must match exactly. A null type fails all four tests and opens
                // TempleEventActivity.
                if ("J".equalsIgnoreCase(columnBean.getType()) ||
                        "JC".equals(columnBean.getType()) ||
                        "JB".equals(columnBean.getType()) ||
                        "JA".equalsIgnoreCase(columnBean.getType())) {
                    ColumnJumpUtil.startColumnActivity(TempHistoryActivity.this, columnBean, null);
                } else {
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    intent.setClass(TempHistoryActivity.this, TempleEventActivity.class);
                    // Both objects are passed as Serializable extras, stored under the keys
                    // "columnbean" and "listBean".
                    bundle.putSerializable("columnbean", columnBean);
                    bundle.putSerializable("listBean", listBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }
        });
    }

    private void initData(){
        allEvenAdapter=new AllEventAdapter();
        mGv.setAdapter(allEvenAdapter);
    }


    private void getAllEventData(){
        // The host comes from SoapClient.getEPX(). Only page 1 with page size 60 is asked for, and
        // no later page is requested in this class.
        String host = "http://" + SoapClient.getEPX() + "/epgx/activity/history/list?pageindex=1&pagesize=60";
        Log.v("getAllEventData", "-All-" + host);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, host, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.v(TAG, "--getAllEventData--onSuccess:   " + responseInfo.result);
                Gson gson = new Gson();
                // A body that parses to null leaves mAllEventBean null, and no rows are then
                // added.
                mAllEventBean = gson.fromJson(responseInfo.result, AllEventBean.class);
                List<AllEventBean.ListBean> list = mAllEventBean != null ? mAllEventBean.getList() : null;
                if(list!=null){
                    // Rows are appended, not replaced. onCreate sends one request, so the list
                    // holds a single page.
                    mList.addAll(list);
                    mListColumnBean.clear();
                }

                reflushUI();

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // String.valueOf turns a null message into the text "null" before it is logged. On
                // failure the grid stays empty.
                Log.v("getAllEventData", String.valueOf(error.getMessage()));
            }
        });
    }


    /**
     * After notifyDataSetChanged the grid calls getCount again, which reads the current size of
     * mList.
     */
    protected void reflushUI() {
        allEvenAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }


    /**
     * Draws each mList row as a cell with its name and image. getItem and getItemId both return
     * the position.
     */
    class AllEventAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View converView, ViewGroup parent) {
            HolderView holderView;
            // A new cell is inflated only when there is no view to recycle. The tagged HolderView
            // saves the findViewById lookups on reuse.
            if (converView == null) {
                converView = LayoutInflater.from(TempHistoryActivity.this).inflate(R.layout.item_history_event, null);
                holderView = new HolderView();

                holderView.image = (ImageView) converView.findViewById(R.id.iv_des_img);
                holderView.tv_name = (TextView) converView.findViewById(R.id.name);

                converView.setTag(holderView);

            } else {
                holderView = (HolderView) converView.getTag();
            }

            AllEventBean.ListBean listBean=mList.get(pos);

            holderView.tv_name.setText(listBean.getName());
            // Selecting the name view is what lets a marquee ellipsize setting in the layout
            // scroll long names.
            holderView.tv_name.setSelected(true);
            // With a null URL no load starts, so a recycled cell's ImageView is left as it was.
            // The URL is trimmed before loading.
            if (null != listBean.getImageUrl()) {
                ImageLoader.getInstance().displayImage(listBean.getImageUrl().trim(), holderView.image,
                        MediaDisplayConfig.getVodConfig());
            }

            return converView;
        }


    }


    /**
     * Keeps one cell's child views, attached to that cell as its tag.
     */
    class HolderView{
        TextView tv_name;
        ImageView image;
    }

}
