/*
 * Edits a contact's name and number in the call log database and can delete the contact. Saving
 * rejects empty trimmed fields. If the number is unchanged, it updates the record in place;
 * otherwise, it deletes the record under the original number and inserts one under the new number.
 * A background task then loads the call logs and renames each entry whose id equals the contact's
 * number. Finally, it broadcasts com.privenor.finish and closes the screen. A flag keeps a second
 * save tap from starting another task while one is pending.
 */
package com.quabera.ui.homesick;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;
import com.privenor.niceplay.uhd.R;

import java.util.List;
import java.util.concurrent.Executors;

public class EditContactRCSActivity extends ActivityBase {

    /* ################################ 视图控件定义区  ################################ */

    @ViewInject(R.id.left)
    private ImageView mImageBack;       // 关闭当前界面

    @ViewInject(R.id.search)
    private ImageView mImageOk;         // 提交修改

    @ViewInject(R.id.text)
    private TextView mTvTitle;


    /* ################################ 修改标签控件定义区  ################################ */

    // 修改名称
    @ViewInject(R.id.edit_name_view)
    private ImageView mImageName;

    @ViewInject(R.id.name_text_right)
    private EditText mNameEdit;

    // 修改号码
    @ViewInject(R.id.edit_number_view)
    private ImageView mImageNumber;

    @ViewInject(R.id.number_text_right)
    private EditText mNumberEdit;

    // 删除当前联系人
    @ViewInject(R.id.delete_view)
    private ImageView mImageDelete;

    /**
     * Guards getCallLogs so only one CallLogTask runs at a time; it is cleared in onPostExecute,
     * and only when the screen is not finishing.
     */
    private boolean mIsGetCallLog = false;

    /**
     * Number the contact had when the screen opened; it is never changed afterwards and serves as
     * the key of the stored record when the number is edited.
     */
    private String numberID;


    private ContactBean mContactBean = null;   // 当前需要修改的联系人

    /* ################################ 系统生命周期方法区  ################################ */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contact_rcs);

        ViewUtils.inject(this);

        mImageOk.setVisibility(View.VISIBLE);
        mImageOk.setImageResource(R.drawable.ok);
        mImageOk.setPadding(25, 30, 25, 30);

        // 获取需要修改的联系人信息
        Intent intent = getIntent();
        // A missing bean shows a toast and finishes; the return keeps the listeners below from
        // being attached to a null contact.
        mContactBean = (ContactBean) intent.getExtras().getSerializable("ContactBean");
        if (mContactBean == null) {
            SWToast.getToast().toast(R.string.get_contact_null, true);
            finish();
            return;
        }


        mTvTitle.setText(R.string.edit_contact);

        // 返回键监听
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        numberID = mContactBean.getId();
        mNameEdit.setText(mContactBean.getName());
        // The number field is filled from the bean's id, which this screen treats as the phone
        // number.
        mNumberEdit.setText(mContactBean.getId());

        // 删除当前联系人
        mImageDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContactBean.getId() == null
                        || "".equals(mContactBean.getId())) {
                    mContactBean.setId(mContactBean.getId());
                }
                // The record is deleted first, then the bean's friend flag is set to 0 and written
                // by updateContactBeanNotFriend; the toast and finish follow both calls.
                CallLogDBManager.getInstance(EditContactRCSActivity.this).deleteContactBean(mContactBean);

                mContactBean.setIsFriend(0);
                // 更新是否为好友状态
                CallLogDBManager.getInstance(EditContactRCSActivity.this).updateContactBeanNotFriend(mContactBean);

                SWToast.getToast().toast(R.string.delete_contact_success, true);
                finish();
            }
        });

        // 完成修改按钮
        mImageOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both fields are trimmed, so input of only spaces counts as empty and is rejected
                // with a toast before anything is written.
                String name = mNameEdit.getText().toString().trim();//不保存空格
                String number = mNumberEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    SWToast.getToast().toast(R.string.input_name, true);
                    return;
                }
                if (TextUtils.isEmpty(number)) {
                    SWToast.getToast().toast(R.string.input_number_null, true);
                    return;
                }

                // 修改联系人的号码和名称
                mContactBean.setId(number);
                mContactBean.setName(name);
                // Example: opened with number 100, saving 100 updates the record in place, while
                // saving 200 sets the id back to 100 to delete the old record, then to 200 to
                // insert the new one, leaving the bean with id 200.
                if (number.equals(numberID)) {
                    CallLogDBManager.getInstance(EditContactRCSActivity.this).updateContactBean(mContactBean);
                } else {
                    // 号码变更时先删除旧记录再插入新记录
                    mContactBean.setId(numberID);
                    CallLogDBManager.getInstance(EditContactRCSActivity.this).deleteContactBean(mContactBean);
                    mContactBean.setId(number);
                    CallLogDBManager.getInstance(EditContactRCSActivity.this).insertContactBean(mContactBean);
                }

                // 同步通话记录中的联系人名称
                getCallLogs();
            }
        });
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * 读取通话记录并同步联系人名称
     */
    public void getCallLogs() {
        // A second tap while a task is pending is ignored by the flag; each task runs on a new
        // single-thread executor, and its string argument is not read.
        if (!mIsGetCallLog) {
            mIsGetCallLog = true;
            new CallLogTask().executeOnExecutor(Executors.newSingleThreadExecutor(), "");
        }
    }

    /**
     * 从数据库中读取通话信息
     */
    private class CallLogTask extends AsyncTask<String, Integer, List<CallLogBean>> {

        @Override
        protected List<CallLogBean> doInBackground(String... params) {
            // Runs off the main thread and returns whatever getCallLog reads from the database.
            return CallLogDBManager.getInstance(EditContactRCSActivity.this).getCallLog();
        }

        @Override
        protected void onPostExecute(List<CallLogBean> callLogList) {
            // If the activity is already finishing, nothing is done, and this includes leaving the
            // flag set.
            if (!isFinishing()) {
                mIsGetCallLog = false;
                super.onPostExecute(callLogList);

                if (callLogList != null) {
                    // Only entries whose id equals the bean's current, possibly new, number are
                    // renamed and written back one at a time.
                    for (CallLogBean bean : callLogList) {
                        if (bean.getId().equals(mContactBean.getId())) {
                            bean.setName(mContactBean.getName());
                            CallLogDBManager.getInstance(EditContactRCSActivity.this).updateCallLog(bean);
                        }
                    }
                }
                // Broadcast "com.privenor.finish" goes out before this screen closes, after the
                // call log update.
                Intent intent = new Intent("com.privenor.finish");
                sendBroadcast(intent);
                finish();
            }
        }
    }
}
