/*
 * Lets the user pick photos from one album folder for upload or, when the "isAll" extra is set,
 * pick a single image to crop. onCreate reads the launch extras, builds the views, then starts
 * GetUserLocalImageTask. The task loads the bucket list through AlbumHelper in the background and
 * refills dataList, which the grid adapter shares. Selections live in the static list
 * UploadManager.tempSelectPic, which the adapter also receives. That list is cleared on back, on
 * the left button and after it is handed to UploadImageManager, and setButtonState recomputes the
 * buttons from its size.
 */
package com.privenor.temp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.activity.ClipImgActivity;
import com.base.upload.media.activity.ImagePreviewActivity;
import com.base.upload.media.activity.UploadMediaActivity;
import com.base.upload.media.adapter.AlbumGridViewAdapter;
import com.base.upload.media.manager.UploadImageManager;
import com.base.upload.media.manager.UploadManager;
import com.base.upload.media.model.ImageBucket;
import com.base.upload.media.util.AlbumHelper;
import com.base.widget.DialogProgress;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class TempShowFolderPhotoActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ShowFolderPhotoActivity";

    private GridView gridView;

    private TextView tv;

    private AlbumGridViewAdapter gridImageAdapter;

    private AlbumHelper helper;

    private Context mContext;

    private ImageView back;

    private Button preview;

    private Button okButton;

    private TextView headTitle;

    private DialogProgress mDialogProgress = null;

    private Intent intent;
    private RelativeLayout bottomLayout;
    private RelativeLayout showallphoto_headview;
    /**
     * Index of the bucket in AlbumHelper's list whose images are shown, read from the "position"
     * int extra with a default of 0.
     */
    private int position;


    /**
     * Backing list handed to the adapter in init; it is cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the current contents.
     */
    public ArrayList<UploadMediaBean> dataList = new ArrayList<UploadMediaBean>();
    /**
     * 是否查询所有的文件
     */
    private boolean isAll = false;

    /**
     * On any broadcast it receives, it only redraws the grid from the current data.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            gridImageAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_show_all_photo);

        // When true, the scan is asked for all files and taps open the crop screen instead of
        // toggling selection.
        isAll = getIntent().getBooleanExtra("isAll", false);

        mContext = this;

        helper = AlbumHelper.getHelper();
        back = (ImageView) findViewById(R.id.left);

        preview = (Button) findViewById(R.id.showallphoto_preview);
        okButton = (Button) findViewById(R.id.showallphoto_ok_button);
        headTitle = (TextView) findViewById(R.id.showallphoto_headtitle);
        showallphoto_headview = (RelativeLayout) findViewById(R.id.showallphoto_headview);

        intent = getIntent();
        String folderName = intent.getStringExtra("folderName");
        position = intent.getIntExtra("position", 0);

        // Long names are cut to their first nine characters plus "...", e.g. "Screenshots" (11
        // chars) becomes "Screensho...".
        if (folderName.length() > 8) {
            folderName = folderName.substring(0, 9) + "...";
        }

        headTitle.setText(folderName);
        String columnType = getIntent().getStringExtra("columnType");

        String color = getIntent().getStringExtra("color");

        // A non-empty "color" extra is applied to the header through ColorUtils; otherwise the
        // header gets the fhj_bg_title resource color.
        if (!TextUtils.isEmpty(color)) {
            ColorUtils colorUtils = new ColorUtils();
            colorUtils.setBackgroundColor(showallphoto_headview, color);
        } else {
            showallphoto_headview.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
        }


        // init must run first because initListener attaches to gridImageAdapter, which init
        // creates, and setButtonState needs okButton and preview already bound.
        init();
        initListener();
        setButtonState();

        // The scan runs on the shared AsyncTask thread pool.
        new GetUserLocalImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    private void init() {
        gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
        tv = (TextView) findViewById(R.id.no_photo_suggest);
        bottomLayout = (RelativeLayout) findViewById(R.id.showallphoto_bottom_layout);

        tv.setVisibility(View.INVISIBLE);
        // The size limit is shown in whole megabytes using integer division, e.g. a limit of
        // 5242880 bytes gives 5.
        tv.setText(getResources().getString(R.string.no_photo, UploadManager.UPLOAD_MAX_PHOTO_SIZE / 1024 / 1024));
        // In isAll mode the hint text is replaced and the bottom bar with preview and upload is
        // hidden, since nothing is collected for upload here.
        if (isAll) {
            tv.setText("暂无可上传图片");
            bottomLayout.setVisibility(View.GONE);
        }
        // The grid shows this hint by itself whenever the adapter is empty.
        gridView.setEmptyView(tv);

        // The adapter gets both the images and the shared selection list, so it can draw the state
        // of images chosen earlier.
        gridImageAdapter = new AlbumGridViewAdapter(TempShowFolderPhotoActivity.this, dataList,
                UploadManager.tempSelectPic);
        gridView.setAdapter(gridImageAdapter);

        okButton = (Button) findViewById(R.id.showallphoto_ok_button);

    }

    private void initListener() {

        okButton.setOnClickListener(this);
        back.setOnClickListener(this);
        preview.setOnClickListener(this);

        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {


            public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, ImageView btn) {


                // In isAll mode a tap sends the tapped bean as a parcelable under "uploadbean" to
                // ClipImgActivity with request code 110; onActivityResult passes the crop result
                // back.
                if (isAll) {
                    //跳到裁剪界面
                    UploadMediaBean bean = dataList.get(position);
                    Intent intent = new Intent(TempShowFolderPhotoActivity.this, ClipImgActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("uploadbean", bean);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 110);
                } else {
                    // Refuses only a new check once the limit is reached; unchecking is still
                    // allowed. With a limit of 9 and 9 already chosen, checking a tenth reverts
                    // the toggle, hides its icon and shows a toast.
                    if ((UploadManager.tempSelectPic.size() >= UploadManager.UPLOAD_MAX_PHOTO_NUM) && isChecked) {
                        btn.setVisibility(View.GONE);
                        toggleButton.setChecked(false);
                        String tip = getResources().getString(R.string.upload_max_num, UploadManager.UPLOAD_MAX_PHOTO_NUM);
                        Toast.makeText(TempShowFolderPhotoActivity.this, tip, Toast.LENGTH_SHORT).show();
                    } else {
                        // Adds or removes the bean at the tapped index in the shared list, then
                        // refreshes the count in the label and the button state.
                        if (isChecked) {
                            btn.setImageResource(R.drawable.selected_icon);
                            UploadManager.tempSelectPic.add(dataList.get(position));
                            okButton.setText(getResources().getString(R.string.start_upload) + "(" + UploadManager.tempSelectPic.size() + ")");
                        } else {
                            btn.setImageResource(R.drawable.unselected_icon);
                            UploadManager.tempSelectPic.remove(dataList.get(position));
                            okButton.setText(getResources().getString(R.string.start_upload) + "(" + UploadManager.tempSelectPic.size() + ")");
                        }
                        setButtonState();
                    }
                }

            }
        });
    }

    //更具数据设置按钮的使能状态
    private void setButtonState() {
        // The label always shows the current count, e.g. start_upload followed by "(3)". Both
        // buttons are enabled and styled as active only when at least one image is selected.
        okButton.setText(getResources().getString(R.string.start_upload) + "(" + UploadManager.tempSelectPic.size() + ")");
        if (UploadManager.tempSelectPic.size() > 0) {
            preview.setBackgroundResource(R.drawable.plugin_camera_send_focused);
            okButton.setBackgroundResource(R.drawable.plugin_camera_send_focused);
            preview.setEnabled(true);
            okButton.setEnabled(true);
            okButton.setTextColor(Color.WHITE);
            preview.setTextColor(Color.WHITE);
        } else {
            preview.setBackgroundResource(R.drawable.plugin_camera_send_unselected);
            okButton.setBackgroundResource(R.drawable.plugin_camera_send_unselected);
            preview.setEnabled(false);
            okButton.setEnabled(false);
            okButton.setTextColor(Color.parseColor("#E1E0DE"));
            preview.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }

    @Override
    protected void onResume() {
        // Recomputes the buttons so they match the shared list when this screen comes back to the
        // foreground.
        setButtonState();
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;
        // Back clears the shared selection before finishing, so the next picker starts empty;
        // every other key uses the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UploadManager.tempSelectPic.clear();
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left:
                UploadManager.tempSelectPic.clear();
                finish();
                break;

            case R.id.showallphoto_preview:
                if (UploadManager.tempSelectPic.size() > 0) {
                    // Reuses the launching intent, so its original extras go to the preview along
                    // with "position", which is overwritten with the string "2"; the request code
                    // is 1.
                    intent.putExtra("position", "2");
                    intent.setClass(TempShowFolderPhotoActivity.this, ImagePreviewActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;

            case R.id.showallphoto_ok_button:
                // The selection is handed to the upload manager first and only then cleared. This
                // screen stays open while UploadMediaActivity starts on top of it.
                UploadImageManager.getUploadImageManagerIntance()
                        .addUploadMedia(UploadManager.tempSelectPic);

                UploadManager.tempSelectPic.clear();
                startActivity(new Intent(this, UploadMediaActivity.class));
                Toast.makeText(mContext, R.string.upload_msg, Toast.LENGTH_LONG)
                        .show();

                Log.i(TAG, "to upload folderPoto");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1 from any request only redraws the grid; a RESULT_OK from the crop
        // request is sent back to this screen's caller, which then finishes.
        if (1 == resultCode) {
            gridImageAdapter.notifyDataSetChanged();
        } else if (requestCode == 110 && resultCode == RESULT_OK) {
            //发回到上个界面
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The progress dialog is built on first show and reused afterwards; hiding before it exists
     * does nothing.
     */
    private void loading(boolean show) {
        if (show) {
            if (mDialogProgress == null) {
                mDialogProgress = DialogProgress.create(this, "", true, true, R.anim.highlight_spinner, null);
                mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
                mDialogProgress.setText(R.string.logining);
            }
            mDialogProgress.show();
        } else {
            if (mDialogProgress != null) {
                mDialogProgress.dismiss();
            }
        }
    }


    private class GetUserLocalImageTask extends AsyncTask<Void, Void, ArrayList<UploadMediaBean>> {

        @Override
        protected void onPreExecute() {
            loading(true);
            super.onPreExecute();
        }

        @Override
        protected ArrayList<UploadMediaBean> doInBackground(Void... params) {
            // Runs off the UI thread and returns the imageList of the bucket at position, cast to
            // ArrayList, or null when the helper returns no list.
            List<ImageBucket> imges = helper.getImagesBucketList(isAll);
            if (imges != null) {
                return (ArrayList<UploadMediaBean>) imges.get(position).imageList;
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<UploadMediaBean> list) {
            // Skips all view updates, including hiding the dialog, once the activity is finishing.
            if (!isFinishing()) {
                loading(false);

                if (list != null) {
                    // dataList is the adapter's backing list, so it is refilled here on the UI
                    // thread, and the grid learns of it through notifyDataSetChanged below.
                    dataList.clear();
                    dataList.addAll(list);
                }

                // Shows the empty-state hint when the refilled list has no images.
                if (dataList == null || dataList.size() == 0) {
                    tv.setVisibility(View.VISIBLE);
                }

                gridImageAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(list);
        }
    }
}
