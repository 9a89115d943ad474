/*
 * Lists the device's local videos in a grid. The videos are loaded on a worker thread through
 * AlbumHelper, and the user picks them into the shared UploadManager.selectVideoList. In
 * multi-select mode picks are capped at UPLOAD_MAX_VIDEO_NUM, the preview and upload buttons
 * follow the list's size, and preview opens VideoPreviewActivity, which edits the same list, so
 * the grid and buttons are refreshed on return. When started with isAll true the screen is a
 * single picker instead: a tap returns that video as the parcelable "uploadbean" result, and the
 * bottom bar is hidden. Upload hands the list to UploadVideoManager, clears it and opens
 * UploadMediaActivity.
 */
package com.base.upload.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.adapter.VideoGridViewAdapter;
import com.base.upload.media.manager.UploadManager;
import com.base.upload.media.manager.UploadVideoManager;
import com.base.upload.media.util.AlbumHelper;
import com.base.widget.DialogProgress;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "VideoSelectActivity";
    private Button previewBtn,okButton;
    private ImageView cancel;
    private GridView gridView;

    /**
     * This list is never reassigned, only cleared and refilled, so the adapter built in init keeps
     * seeing its current contents.
     */
    public List<UploadMediaBean> videoList = new ArrayList<UploadMediaBean>();

    private VideoGridViewAdapter gridViewAdapter;
    private RelativeLayout  bottomLayout;
    private DialogProgress mDialogProgress = null;
    private RelativeLayout headview;

    /**
     * Taken from the "isAll" extra, default false. It chooses between single-pick mode and
     * multi-select mode.
     */
    private boolean isAll=false;
    
    private AlbumHelper helper;
    private TextView tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // Read before init because init uses it for the hint text, and the loading task also uses
        // it.
        isAll = getIntent().getBooleanExtra("isAll",false);
        init();
        initListener();
        setButtonState();
    }
    
    private void init() {
        helper = AlbumHelper.getHelper();
        // The helper gets the application context here, before the background task calls
        // getVideoItemList.
        helper.init(getApplicationContext());
        cancel =(ImageView)findViewById(R.id.left);
        previewBtn=(Button)findViewById(R.id.video_preview);
        gridView=(GridView)findViewById(R.id.video_grid_view);
        tv = (TextView)findViewById(R.id.no_photo_suggest);
        bottomLayout = (RelativeLayout)findViewById(R.id.bottom_layout);
        headview  = (RelativeLayout)findViewById(R.id.headview);
        // The limit is divided by 1024 twice before it is formatted, so 104857600 shows as 100.
        tv.setText(getResources().getString(R.string.no_video, UploadManager.UPLOAD_MAX_VIDEO_SIZE/1024/1024));
        tv.setVisibility(View.INVISIBLE);
        if(isAll){
            // In single-pick mode the hint becomes a fixed text, and the bottom bar goes away
            // because a tap returns at once.
            tv.setText("暂无可上传视频");
            bottomLayout.setVisibility(View.GONE);
        }
        String columnType = getIntent().getStringExtra("columnType");
        // The extra changes only the header colour. A null or any other value keeps the layout's
        // default, and calling equals on the literal avoids a null dereference.
        if("JB".equals(columnType)){
            headview.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
        }else if("JC".equals(columnType)){
            headview.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_title));
        }
        okButton = (Button)findViewById(R.id.video_send_btn);
        // The adapter receives the same list objects, so refilling videoList in the background
        // task's onPostExecute is enough. Its notifyDataSetChanged call then shows the new contents.
        gridViewAdapter = new VideoGridViewAdapter(this, videoList, UploadManager.selectVideoList,gridView);
        gridView.setAdapter(gridViewAdapter);
        // The grid shows tv in its place whenever the adapter is empty.
        gridView.setEmptyView(tv);
        setOkBtnText();
        // THREAD_POOL_EXECUTOR runs the scan alongside other AsyncTasks instead of waiting in the
        // default serial queue.
        new GetUserLocalVideoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 初始化点击事件监听器
    private void initListener() {
        cancel.setOnClickListener(this);
        previewBtn.setOnClickListener(this);
        okButton.setOnClickListener(this);
        
        gridViewAdapter
                .setOnItemClickListener(new VideoGridViewAdapter.OnItemClickListener() {
                    public void onItemClick(final ToggleButton toggleButton,
                            final int position,
                            boolean isChecked, final ImageView chooseBt) {
                        if(isAll){// 单选模式：直接返回所选视频
                            UploadMediaBean bean = videoList.get(position);
                            Intent intent = new Intent();
                            Bundle bundle  = new Bundle();
                            bundle.putParcelable("uploadbean",  bean);
                            intent.putExtras(bundle);
                            VideoSelectActivity.this.setResult(Activity.RESULT_OK,intent);
                            VideoSelectActivity.this.finish();
                        }else{
                            // Once the limit is reached, a check is undone: it unchecks and hides
                            // the marker and returns, while unchecking a selected item still works.
                            // The toast is shown only for items not yet in the list.
                            if (isChecked && UploadManager.selectVideoList.size() >= UploadManager.UPLOAD_MAX_VIDEO_NUM) {
                                toggleButton.setChecked(false);
                                chooseBt.setVisibility(View.GONE);
                                if (!UploadManager.selectVideoList.contains(videoList
                                        .get(position))) {
                                    String toastStr = 
                                            getResources().getString(R.string.upload_max_num,UploadManager.UPLOAD_MAX_VIDEO_NUM);
                                    Toast.makeText(VideoSelectActivity.this,
                                            toastStr, Toast.LENGTH_SHORT)
                                            .show();
                                }
                                return;
                            }
                            if (isChecked) {
                                chooseBt.setImageResource(R.drawable.selected_icon);
                                // The limit check above guarantees the list is below
                                // UPLOAD_MAX_VIDEO_NUM when this add runs.
                                UploadManager.selectVideoList.add(videoList.get(position));
                                setOkBtnText();
                            } else {
                                UploadMediaBean video = videoList
                                        .get(position);
                                // Unchecking a video that is not in the list changes nothing, but
                                // setButtonState below still runs.
                                if (UploadManager.selectVideoList.contains(video)) {
                                    UploadManager.selectVideoList
                                            .remove(video);
                                    chooseBt.setImageResource(R.drawable.unselected_icon);
                                    setOkBtnText();
                                }   
                            } 
                            // Both buttons are refreshed after every accepted check or uncheck in
                            // multi-select mode.
                            setButtonState();
                        }
                    }
                });
    }
    
    private void setOkBtnText() {
        okButton.setText(getResources().getString(R.string.start_upload)+"("+UploadManager.selectVideoList.size()+")");
    }
    
    /**
     * Refreshes the label, then enables and highlights preview and upload only while the shared
     * list is non-empty; otherwise both are disabled and greyed.
     */
    private void setButtonState(){
        setOkBtnText();
        if(UploadManager.selectVideoList.size()>0){
            previewBtn.setBackgroundResource(
                    R.drawable.plugin_camera_send_focused);
            okButton.setBackgroundResource(
                    R.drawable.plugin_camera_send_focused);
            previewBtn.setEnabled(true);
            okButton.setEnabled(true);
            okButton.setTextColor(Color.WHITE);
            previewBtn.setTextColor(Color.WHITE);
        }else{
            previewBtn.setBackgroundResource(
                    R.drawable.plugin_camera_send_unselected);
            okButton.setBackgroundResource(
                    R.drawable.plugin_camera_send_unselected);
            previewBtn.setEnabled(false);
            okButton.setEnabled(false);
            okButton.setTextColor(Color.parseColor("#E1E0DE"));
            previewBtn.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }
    
    /**
     * Uses the pressed and clickable flags rather than the enabled flag to show the same non-empty
     * or empty state as setButtonState.
     */
    public void isShowOkBt() {
        if (UploadManager.selectVideoList.size() > 0) {
            setOkBtnText();
            previewBtn.setPressed(true);
            okButton.setPressed(true);
            previewBtn.setClickable(true);
            okButton.setClickable(true);
            okButton.setTextColor(Color.WHITE);
            previewBtn.setTextColor(Color.WHITE);
        } else {
            setOkBtnText();
            previewBtn.setPressed(false);
            previewBtn.setClickable(false);
            okButton.setPressed(false);
            okButton.setClickable(false);
            okButton.setTextColor(Color.parseColor("#E1E0DE"));
            previewBtn.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }
    
    @Override
    protected void onResume() {
        // The count is read again on return, because VideoPreviewActivity may have removed entries
        // or emptied the shared list.
        setButtonState();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left:
            // Leaving multi-select mode throws away the picks by clearing the shared list.
            // Single-pick mode never adds to it, so it is left as it is.
            if(isAll){
                finish();
            }else{
                UploadManager.selectVideoList.clear();
                finish();
            }
            break;
        case R.id.video_preview:
            // The preview opens only when something is picked, which matches the button's enabled
            // state.
            if(UploadManager.selectVideoList.size()>0){
                Intent intent = new Intent();
                intent.setClass(VideoSelectActivity.this,
                        VideoPreviewActivity.class);
                // Request code 0; onActivityResult does not check codes, so any return refreshes
                // the grid.
                startActivityForResult(intent, 0);
            }
            break;
        case R.id.video_send_btn:
            overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
            UploadVideoManager.getUploadVideoManagerIntance().addUploadMedia(UploadManager.selectVideoList);
            UploadManager.selectVideoList.clear();
            Toast.makeText(this, R.string.upload_msg, Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, UploadMediaActivity.class));
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The grid's check marks depend on the shared list, which the preview may have shortened,
        // so it is redrawn whatever the result.
        gridViewAdapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * The dialog is created on first use and reused after that. Hiding it before it was ever
     * created does nothing.
     */
    private void loading(boolean islodding) {
        if (islodding) {
            if (mDialogProgress == null) {
                mDialogProgress = DialogProgress.create(this, "", true, true,
                        R.anim.highlight_spinner, null);
                mDialogProgress
                        .setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
                mDialogProgress.setText(R.string.logining);
            }
            mDialogProgress.show();
        } else {
            if (mDialogProgress != null) {
                mDialogProgress.dismiss();
            }
        }
    }
    private class GetUserLocalVideoTask extends AsyncTask<Void, Void, List<UploadMediaBean>> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the scan starts, so the spinner is visible while the
            // videos are read.
            loading(true);
            super.onPreExecute();
        }

        @Override
        protected List<UploadMediaBean> doInBackground(Void... params) {
            // The videos are read on a worker thread; videoList, which the grid adapter holds, is
            // refilled on the UI thread in onPostExecute.
            return helper.getVideoItemList(isAll);
        }

        @Override
        protected void onPostExecute(List<UploadMediaBean> videoBeans) {
            // Skips UI work when the activity is already closing. In that case the loading dialog
            // is not dismissed here. The list stays unchanged if the helper returned null.
            if(!isFinishing()){
                loading(false);
                if(videoBeans!=null){
                    videoList.clear();
                    videoList.addAll(videoBeans);
                }
                // A video picked on an earlier visit shows as the bean the shared list holds, so
                // the grid marks it and a tap unpicks it instead of adding it twice.
                if(!isAll){
                    UploadManager.showPicked(videoList,UploadManager.selectVideoList);
                }
                // videoList is never null, so in practice only an empty result makes the hint
                // visible.
                if(videoList==null||videoList.size()==0){
                    tv.setVisibility(View.VISIBLE);
                }
                // Redraws the grid with the new contents and the restored check marks.
                gridViewAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(videoBeans);
        }

    }
}
