/*
 * Lists local image albums in a grid and passes the chosen album to TempShowFolderPhotoActivity.
 * onCreate reads the isAll, color and columnType extras, styles the header, binds a FolderAdapter
 * to bucketList, and then scans for buckets in an AsyncTask. The task shows a progress dialog,
 * fetches the bucket list in the background and refills bucketList on completion. In isAll mode
 * the album screen is started for a result, and an OK result is passed back to this screen's
 * caller before this screen finishes. Otherwise the album screen is simply started.
 */
package com.privenor.temp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.upload.media.adapter.FolderAdapter;
import com.base.upload.media.model.ImageBucket;
import com.base.upload.media.util.AlbumHelper;
import com.base.widget.DialogProgress;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class TempImageFolderActivity extends Activity implements View.OnClickListener {

    private ImageView backBtn;
    private GridView gridView;
    private FolderAdapter folderAdapter;
    private AlbumHelper helper;

    private DialogProgress mDialogProgress = null;
    private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
    private String columnType = "";
    private TextView tv;
    private RelativeLayout headView;

    private String colorStr;

    private boolean isAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isAll = getIntent().getBooleanExtra("isAll", false);
        colorStr = getIntent().getStringExtra("color");

        // The helper is set up with the application context before the scan started at the end of
        // onCreate uses it.
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());

        setContentView(R.layout.activity_image_folder);
        backBtn = (ImageView) findViewById(R.id.left);

        gridView = (GridView) findViewById(R.id.fileGridView);
        tv = (TextView) findViewById(R.id.no_photo_list_suggest);
        tv.setVisibility(View.INVISIBLE);
        // As the grid's empty view, the text is shown by the GridView according to the adapter's
        // count.
        gridView.setEmptyView(tv);

        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.photo);
        headView = (RelativeLayout) findViewById(R.id.headview);

        columnType = getIntent().getStringExtra("columnType");

        // A non-empty color extra is applied to the header through ColorUtils. Otherwise the
        // default title colour resource is used.
        if (!TextUtils.isEmpty(colorStr)) {
            ColorUtils colorUtils = new ColorUtils();
            colorUtils.setBackgroundColor(headView, colorStr);
        } else {
            headView.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
        }
        setListenner();
        folderAdapter = new FolderAdapter(this, bucketList);
        gridView.setAdapter(folderAdapter);
        // The scan runs on the shared AsyncTask thread pool.
        new GetUserLocalImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setListenner() {
        backBtn.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {

                Intent intent = new Intent();
                // The position indexes bucketList directly, the same list the adapter draws from.
                String folderName = bucketList.get(position).bucketName;

                intent.putExtra("folderName", folderName);
                intent.putExtra("position", position);
                intent.putExtra("isAll", isAll);
                intent.putExtra("columnType", columnType);
                // A color extra is always sent, as an empty string when none was given, so the
                // next screen never sees it missing.
                if (!TextUtils.isEmpty(colorStr)) {
                    intent.putExtra("color", colorStr);
                } else {
                    intent.putExtra("color", "");
                }
                intent.setClass(TempImageFolderActivity.this, TempShowFolderPhotoActivity.class);
                if (isAll) {
                    // Request code 1 is used. onActivityResult does not check it.
                    startActivityForResult(intent, 1);
                } else {
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择图片之后的操作
        if (resultCode == RESULT_OK) {
            // Any OK result is passed upward with the same data Intent, and this screen then
            // closes, so a selection travels back through both screens. A cancelled result leaves
            // this screen open.
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is created once on first use and reused later. Dismissing does nothing if it was
     * never created.
     */
    private void loading(boolean isLoading) {
        if (isLoading) {
            if (mDialogProgress == null) {
                mDialogProgress = DialogProgress.create(TempImageFolderActivity.this, "", true, true,
                        R.anim.highlight_spinner, null);
                mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
                mDialogProgress.setText(R.string.logining);
            }
            mDialogProgress.show();
        } else {
            if (mDialogProgress != null)
                mDialogProgress.dismiss();
        }
    }

    /**
     * Runs the bucket scan off the UI thread. onPreExecute and onPostExecute run on the UI thread
     * before and after it.
     */
    private class GetUserLocalImageTask extends AsyncTask<Void, Void, List<ImageBucket>> {

        @Override
        protected void onPreExecute() {
            loading(true);
            super.onPreExecute();
        }

        @Override
        protected List<ImageBucket> doInBackground(Void... params) {
            // Only reads on the worker thread; the adapter's list is refilled in onPostExecute.
            return helper.getImagesBucketList(isAll);
        }

        @Override
        protected void onPostExecute(List<ImageBucket> up) {
            // If the activity is finishing, the dialog, the list and the empty text are all left
            // untouched.
            if (!isFinishing()) {
                loading(false);
                // A null result keeps the current list. When the list is empty afterwards, the
                // empty text is shown directly.
                if (up != null) {
                    // The adapter's list is changed on the UI thread and notified below.
                    bucketList.clear();
                    bucketList.addAll(up);
                }
                if (bucketList == null || bucketList.size() == 0) {
                    tv.setVisibility(View.VISIBLE);
                }
                folderAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(up);
        }
    }

}
