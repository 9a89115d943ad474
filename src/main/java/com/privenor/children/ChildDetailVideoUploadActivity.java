/*
 * Shows the progress of one video upload and finishes the sign-up that the upload belongs to. The
 * column ID and type from the launching Intent pick out the stored UserBean, the pending and
 * running upload records, the upload start time and the listener slot. The activity registers
 * itself as that upload's listener in initView and onResume and clears the slot in onStop. Most
 * progress callbacks then rebuild the screen through refrushUI, which reads the record again
 * instead of using the callback argument. Any click, and a Back key press, write the non-empty
 * title and description into the UserBean and save it. Confirm starts sign-up on a background
 * thread and closes the screen; repeat deletes the upload and opens the image upload screen.
 */
package com.privenor.children;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.download.DownUtil;
import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.listenner.UploadMediaFileListenner;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.quabera.main.ui.UpLine;
import com.privenor.children.data.UserBean;
import com.privenor.children.http.SignUpUtil;
import com.privenor.children.manager.ChildSharePerfer;
import com.privenor.children.manager.ChildUploadManager;
import com.privenor.children.manager.ChildVedioUploadManager;
import com.privenor.niceplay.uhd.R;

public class ChildDetailVideoUploadActivity extends Activity implements View.OnClickListener,
        UploadMediaFileListenner {
    
    private static final String TAG = "ChildDetailVideoUploadActivity";
    
    /**
     * The title bar view, wrapped in an UpLine in onCreate to set the heading and wrapped again in
     * initView to recolour it for the "JB" and "JC" themes.
     */
    private View mVUpLine = null;
    @ViewInject(R.id.child_up_vedio_et_title)
    private EditText titleET;
    @ViewInject(R.id.child_up_vedio_et_des)
    private EditText desET;
    @ViewInject(R.id.child_up_btn_confirm)
    private Button confirmBtn;
    @ViewInject(R.id.child_up_vedio_progress)
    private ProgressBar videoProgress;
    @ViewInject(R.id.child_up_vedio_tv_size)
    private TextView upSizeTV;
    @ViewInject(R.id.child_up_vedio_tv_time)
    private TextView upTimeTV;
    @ViewInject(R.id.child_up_vedio_tv_speed)
    private TextView upSpeedTV;
    @ViewInject(R.id.child_video_up_state)
    private TextView upStateTV;
    @ViewInject(R.id.child_up_btn_repeat)
    private Button repeatBtn;
    @ViewInject(R.id.rootlayout)
    private LinearLayout rootLayout;
    @ViewInject(R.id.child_upload_bg)
    private ImageView bgImageView;
    
    
    /**
     * Stored user for this column, or null when nothing is saved; the code checks it for null
     * before each read and each save here.
     */
    private UserBean mUserBean;
    /**
     * Together with columnType this keys the stored bean, both upload managers, the start time and
     * the listener slot, so the two must keep the same values for the life of the screen.
     */
    private int columnID;
    private String columnType;
    /**
     * Set from the "upload" extra; when true, initView starts the upload that waits in
     * ChildUploadManager.vedioBeanMap for this column.
     */
    private boolean isUpload = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.uhd_child_prepare_activity);
        
        isUpload = getIntent().getBooleanExtra("upload", false);
        
        columnID = getIntent().getIntExtra("columnID", 0);
        columnType = getIntent().getStringExtra("columnType");
        // An empty string replaces a missing type, so the equals checks and the string keys built
        // from columnID+columnType never contain null.
        if(columnType == null)
            columnType = "";
        Log.i(TAG, "columnID : "+columnID);
        Log.i(TAG, "columnType : "+columnType);
        
        mUserBean = ChildSharePerfer.getUserBean(columnID, columnType);
        
        
        // Injection must run after setContentView and before initView, because initView uses the
        // injected fields at once.
        ViewUtils.inject(this);
        mVUpLine = findViewById(R.id.up_line);
        UpLine upLine = new UpLine(mVUpLine, this);
        upLine.mTxtVText.setText("视频上传详情");
        
        initView();
    }
    
    private void initView(){
        // Only "JB" and "JC" change the images, colours and progress drawable; any other type
        // keeps the colours from the layout.
        if("JB".equals(columnType)){
            bgImageView.setBackgroundResource(R.drawable.fhj_bg);
            UpLine upLine = new UpLine(mVUpLine, this);
            upLine.parentLayut.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.fhj_bg_grid));
            
            confirmBtn.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
            repeatBtn.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
            videoProgress.setProgressDrawable(getResources().getDrawable(R.drawable.download_progressbar_fhj));
        }else if("JC".equals(columnType)){
            bgImageView.setBackgroundResource(R.drawable.ty_show_bg);
            UpLine upLine = new UpLine(mVUpLine, this);
            upLine.parentLayut.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_title));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_grid));
            
            confirmBtn.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_title));
            repeatBtn.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_title));
            videoProgress.setProgressDrawable(getResources().getDrawable(R.drawable.download_progressbar_tyshow));
        }
        // Sets the banner to the full screen width and one third of that as its height; for
        // example, a 1080 px wide screen gives 1080 x 360.
        int wid = this.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, wid/3);
        bgImageView.setLayoutParams(params);
         
        confirmBtn.setOnClickListener(this);
        repeatBtn.setOnClickListener(this);
        // The map key is the number joined to the type as a string; for example, 12 and "JB" give
        // "12JB". The upload starts only when the extra asked for it, a user is stored and an
        // entry is waiting.
        if(isUpload && mUserBean != null){
            UploadMediaBean upBean = ChildUploadManager.vedioBeanMap.get(columnID+columnType);
            if(upBean != null)
                ChildVedioUploadManager.getUploadImageManagerIntance().startUpload(upBean, this, mUserBean.getMarked(), columnID, columnType);
        }
        // The listener is registered every time the screen is built, not only when this screen
        // started the upload, so an upload begun earlier also reports here.
        ChildVedioUploadManager.getUploadImageManagerIntance().setTaskListenner(this, columnID, columnType);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Shows the state that was saved while the screen was stopped. The text fields are then
        // filled only from non-empty stored values, so an empty stored value leaves the field as
        // it is.
        refrushUI();
        
        
        Log.i(TAG, "onResume");
        
        if(mUserBean != null){
            String title = mUserBean.getTitle();
            String des = mUserBean.getExplanation();
            if(!TextUtils.isEmpty(title))
                titleET.setText(title);
            if(!TextUtils.isEmpty(des))
                desET.setText(des);
        }
        
        // Registers again because onStop set the listener to null.
        ChildVedioUploadManager.getUploadImageManagerIntance().setTaskListenner(this, columnID, columnType);
    }
    
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Back saves the trimmed fields like a click does: an empty field keeps the earlier stored
        // value. It then sets the jump-to-home flag and passes the key to the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            String title = titleET.getText().toString().trim();
            String des = desET.getText().toString().trim();
            if(mUserBean != null && !TextUtils.isEmpty(title))
                mUserBean.setTitle(title);
            if(mUserBean != null && !TextUtils.isEmpty(des))
                mUserBean.setExplanation(des);
            if(mUserBean != null){
                ChildSharePerfer.saveUserbean(mUserBean, columnID, columnType);
            }
            ChildSharePerfer.setJumpToHome(true, columnID, columnType);
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // With no listener set, callbacks that arrive while the screen is hidden no longer call
        // refrushUI.
        ChildVedioUploadManager.getUploadImageManagerIntance().setTaskListenner(null, columnID, columnType);
    }
    
    /**
     * Rebuilds the status texts from the current upload record and does nothing when no record
     * exists. Only the uploading and finished states move the progress bar, so the waiting and
     * error states leave it where it was.
     */
    private void refrushUI() {
        UploadMediaBean bean = ChildVedioUploadManager.getMediaBean(columnID, columnType);
        Log.i(TAG, "refrushUI bean :"+bean);
        if (bean != null) {
            switch (bean.getUploadState()) {
                case UploadMediaBean.STATE_WAITING: // 开始上传
                    upStateTV.setText("上传状态：开始上传");
                    upSizeTV.setVisibility(View.VISIBLE);
                    upSizeTV.setText("已上传：" + DownUtil.getShowContentBytes(bean.getUploadSize()) + "/"
                            + DownUtil.getShowContentBytes(bean.getTotalSize()));
                    upSpeedTV.setText("上传速度：--");
                    upTimeTV.setText("剩余时间：--");
                    
                    break;
                case UploadMediaBean.STATE_UPLOADING: // 上传中
                    upStateTV.setText("上传状态：上传中");
                    upSizeTV.setVisibility(View.VISIBLE);
                    upSizeTV.setText("已上传：" + DownUtil.getShowContentBytes(bean.getUploadSize()) + "/"
                            + DownUtil.getShowContentBytes(bean.getTotalSize()));
                    // Whole percent of bytes sent; for example, 30 MB of 120 MB gives 25. A result
                    // above 100 is ignored and the bar keeps its last value.
                    int progress = (int) (bean.getUploadSize() * 100 / bean.getTotalSize());
                    if(progress <= 100){
                        videoProgress.setProgress(progress);
                    }
                    // A negative speed is shown as 0 B/S.
                    long upSpeed = 0;
                    if(bean.getUploadSpeed() >= 0)
                        upSpeed = bean.getUploadSpeed();
                    upSpeedTV.setText("上传速度：" + DownUtil.getShowContentBytes(upSpeed) + "/S");
                    upSpeedTV.setVisibility(View.VISIBLE);
                    long upStartTime = ChildVedioUploadManager.getStartTime(columnID, columnType);
                    upTimeTV.setVisibility(View.VISIBLE);
                    upTimeTV.setText(getUptime(upStartTime, bean.getUploadSize(), bean.getTotalSize(), upSpeed));
                    break;
                case UploadMediaBean.STATE_ERROR: // 上传失败
                    upStateTV.setText("上传状态：上传失败");
                    upSizeTV.setText("已上传：" + DownUtil.getShowContentBytes(bean.getUploadSize()) + "/"
                            + DownUtil.getShowContentBytes(bean.getTotalSize()));
                    upSizeTV.setVisibility(View.VISIBLE);
                    upSpeedTV.setVisibility(View.VISIBLE);
                    upTimeTV.setVisibility(View.VISIBLE);
                    
                    upSpeedTV.setText("上传速度：--");
                    upTimeTV.setText("剩余时间：--");
                    
                    break;
                // Finished forces the bar to 100 and hides speed and remaining time, since there
                // is nothing left to send.
                case UploadMediaBean.STATE_FINISH: // 上传成功
                    upStateTV.setText("上传状态：上传成功");
                    upSizeTV.setVisibility(View.VISIBLE);
                    upSizeTV.setText("已上传：" + DownUtil.getShowContentBytes(bean.getUploadSize()) + "/"
                            + DownUtil.getShowContentBytes(bean.getTotalSize()));
                    videoProgress.setProgress(100);
                    
                    upSpeedTV.setVisibility(View.INVISIBLE);
                    upTimeTV.setVisibility(View.INVISIBLE);
                    break;
                
                default:
                    break;
            }
        }
    }
    
    /**
     * Estimates the time left from the average rate since the start, not from upSpeed: remaining
     * bytes times elapsed ms divided by bytes sent. For example, 20 MB sent of 100 MB after 40000
     * ms gives 80 x 40000 / 20 = 160000 ms, shown as "2m40s". Zero hours and minutes are left out,
     * but seconds are always shown, so 120000 ms gives "2m0s".
     */
    private String getUptime(long starttime, long upSize, long totalSize, long upSpeed){
        String upTimeStr = "剩余时间：";
        int hour1 = 1000*60*60;
        int min1 = 1000*60;
        int min2 = 1000;
        long endTime = System.currentTimeMillis();
        long usetime = endTime - starttime;
        // If nothing is sent yet, the speed is zero or no time has passed, the estimate is "--".
        // This also keeps the division below away from zero.
        if(upSize != 0 && upSpeed != 0 && usetime != 0){
            long predictTime = (totalSize - upSize) * usetime / upSize ;
            long hour = predictTime / hour1;
            long min = (predictTime-hour*hour1)/min1;
            long s = (predictTime-hour*hour1-min*min1)/min2;
            String ms = "";
            String ss = "";
            String hh = "";
            if(hour > 0)
                hh = hour+"h";
            if(min > 0)
                ms = min+"m";
            if(s >= 0)
                ss = s+"s";
            upTimeStr = upTimeStr + hh + ms + ss;
        }else{
            upTimeStr = upTimeStr + "--";
        }
        return upTimeStr;
    }
    
    /**
     * Runs SignUpUtil.signUp off the UI thread. onClick shows its toast and finishes without
     * waiting for this to end.
     */
    private void singUp(){
        new Thread(){
            public void run() {
                SignUpUtil.signUp(mUserBean, columnID, columnType);
            };
        }.start();
    }
    
    @Override
    public void onClick(View v) {
        
        // Every click, including the title-bar left view and repeat, first saves the non-empty
        // edited fields to the stored bean.
        String title = titleET.getText().toString().trim();
        String des = desET.getText().toString().trim();
        if(mUserBean != null && !TextUtils.isEmpty(title))
            mUserBean.setTitle(title);
        if(mUserBean != null && !TextUtils.isEmpty(des))
            mUserBean.setExplanation(des);
        if(mUserBean != null){
            ChildSharePerfer.saveUserbean(mUserBean, columnID, columnType);
        }
        
        switch (v.getId()) {
            case R.id.left:
                ChildSharePerfer.setJumpToHome(true, columnID, columnType);
                finish();
                break;
            case R.id.child_up_btn_confirm:// 确定
                UploadMediaBean bean = ChildVedioUploadManager.getMediaBean(columnID, columnType);
                // Checks run in this order: an upload record that exists but is not finished
                // blocks saving, then an empty title, then an empty description. When there is no
                // record, only the two text checks apply.
                if(null != bean && UploadMediaBean.STATE_FINISH != bean.getUploadState()){
                    Toast.makeText(this, "视频上传完成才能保存！", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(title)){
                    Toast.makeText(this, "视频标题不能为空！", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(des)){
                    Toast.makeText(this, "视频简介不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    if(mUserBean != null){
                        mUserBean.setTitle(title);
                        mUserBean.setExplanation(des);
                    }
                    // Removes the waiting entry, so a later launch with "upload" set finds nothing
                    // to restart for this column.
                    ChildUploadManager.vedioBeanMap.remove(columnID+columnType);
                    ChildSharePerfer.setJumpToHome(true, columnID, columnType);
                    singUp();
                    
                    Toast.makeText(this, "恭喜您，报名成功，您的视频正在审核中，请稍候查看！", Toast.LENGTH_SHORT).show();
                    
                    finish();
                }
                
                break;
            case R.id.child_up_btn_repeat:// 重新上传
                // Clears both the waiting entry and the managed upload before it reopens the image
                // screen with isRepeat and the same column key.
                ChildUploadManager.vedioBeanMap.remove(columnID+columnType);
                ChildVedioUploadManager.getUploadImageManagerIntance().deleteUpload(columnID, columnType);
                Intent intent = new Intent(this, ChildUploadImgActivity.class);
                intent.putExtra("isRepeat", true);
                intent.putExtra("columnID", columnID);
                intent.putExtra("columnType", columnType);
                startActivity(intent);
                finish();
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Of the listener callbacks, this one, uploading and pause only log. The others call
     * refrushUI, and each one that logs the argument's size reads it, so a null argument would
     * fail there.
     */
    @Override
    public void uploadFileChange(UploadMediaBean object) {
        Log.i(TAG, "uploadFileChange");
        Log.i(TAG, "object "+object.getUploadSize());
    }
    
    @Override
    public void uploadChange(UploadMediaBean object) {
        Log.i(TAG, "uploadChange");
        refrushUI();
        Log.i(TAG, "object "+object.getUploadSize());
    }
    
    @Override
    public void uploadFinish(boolean isImage) {
        Log.i(TAG, "uploadFinish");
        refrushUI();
    }
    
    @Override
    public void uploadFileFail(UploadMediaBean object, boolean isImage) {
        Log.i(TAG, "uploadFileFail");
        refrushUI();
        Log.i(TAG, "object "+object.getUploadSize());
    }
    
    @Override
    public void uploadFileSuccess(UploadMediaBean object, boolean isImage) {
        Log.i(TAG, "uploadFileSuccess");
        refrushUI();
        Log.i(TAG, "object "+object.getUploadSize());
    }
    
    @Override
    public void uploadFileSpeed(UploadMediaBean object, boolean isImage) {
        Log.i(TAG, "uploadFileSpeed");
        refrushUI();
        Log.i(TAG, "object "+object.getUploadSize());
    }
    
    @Override
    public void uploading(UploadMediaBean object) {
        Log.i(TAG, "uploading");
    }
    
    @Override
    public void start(UploadMediaBean object) {
        Log.i(TAG, "start");
        refrushUI();
        Log.i(TAG, "object "+object.getUploadSize());
    }
    
    @Override
    public void pause(UploadMediaBean object) {
        Log.i(TAG, "pause");
        
    }
    
    @Override
    public void timeOut(UploadMediaBean object) {
        Log.i(TAG, "timeOut");
        refrushUI();
    }
    
}
