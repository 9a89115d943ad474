/*
 * Lets the user save a name and number as a contact, then relabels matching call-log rows. The
 * number field can be prefilled from a serialized ContactBean passed in the launching intent's
 * extras. Confirming checks both fields, inserts a fresh ContactBean into the database, copies the
 * same values onto mContactbean, and starts a background load of the call log. When the load
 * returns, every entry whose id equals the new number gets the new name written back. A toast is
 * then shown, a broadcast with the finish action is sent and the screen closes.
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

public class AddContactBeanActivity extends ActivityBase {

    @ViewInject(R.id.left)
    private ImageView mImageBack;

    @ViewInject(R.id.number_edit)
    private EditText mNumberEdit;

    @ViewInject(R.id.search)
    private ImageView mImageOk;

    @ViewInject(R.id.name_edit)
    private EditText mNameEdit;

    @ViewInject(R.id.text)
    private TextView mTvTitle;
    /**
     * Stops a second call-log load from starting while one is still pending; it is cleared only in
     * onPostExecute.
     */
    private boolean mIsGetCallLog = false;
    private ContactBean mContactbean = new ContactBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_contact);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // A bundle without this key yields null here, which the check below replaces
                    // with an empty bean.
                    mContactbean = (ContactBean) bundle.getSerializable("ContactBean");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mContactbean == null) {
            mContactbean = new ContactBean();
        } else {
            // Only the number field is prefilled, and the passed bean's id is used as that number.
            mNumberEdit.setText(mContactbean.getId());
        }
        mTvTitle.setText(R.string.add_contact);
        mImageOk.setVisibility(View.VISIBLE);
        mImageOk.setImageResource(R.drawable.ok);
        mImageOk.setPadding(25, 30, 25, 30);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImageOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = mNameEdit.getText().toString().trim();
                String number = mNumberEdit.getText().toString().trim();
                // Name is checked before number, so when both are empty only the name prompt
                // appears.
                if (TextUtils.isEmpty(name)) {
                    SWToast.getToast().toast(R.string.input_name, true);
                    return;
                } else if (TextUtils.isEmpty(number)) {
                    SWToast.getToast().toast(R.string.input_number_null, true);
                    return;
                } else {
                    ContactBean contactBean = new ContactBean();
                    contactBean.setId(number);
                    contactBean.setName(name);
                    // mContactbean gets the same values because the call-log task matches and
                    // renames entries using it, not the inserted object.
                    mContactbean.setId(number);
                    mContactbean.setName(name);
                    // 插入联系人
                    CallLogDBManager.getInstance(AddContactBeanActivity.this)
                            .insertContactBean(contactBean);
                    getCallLogs();
                }
            }
        });
    }

    /**
     * 获取通话记录
     */
    public void getCallLogs() {
        if (!mIsGetCallLog) {
            mIsGetCallLog = true;
            // Each load gets its own single-thread executor, and doInBackground does not read the
            // empty string argument.
            new CallLogTask().executeOnExecutor(Executors.newSingleThreadExecutor(), "");
        }
    }

    private class CallLogTask extends AsyncTask<String, Integer, List<CallLogBean>> {
        @Override
        protected List<CallLogBean> doInBackground(String... params) {
            return CallLogDBManager.getInstance(AddContactBeanActivity.this).getCallLog();
        }

        @Override
        protected void onPostExecute(List<CallLogBean> result) {
            // Once the activity is finishing, this whole block is skipped, so no rows are renamed
            // and the flag stays set.
            if (!isFinishing()) {
                mIsGetCallLog = false;
                super.onPostExecute(result);
                if (result != null) {
                    for (CallLogBean bean : result) {
                        // Example: saving a contact with number 12345 renames every log entry
                        // whose id is 12345 and leaves all other entries untouched.
                        if (bean.getId().equals(mContactbean.getId())) {
                            bean.setName(mContactbean.getName());
                            CallLogDBManager.getInstance(AddContactBeanActivity.this).updateCallLog(
                                    bean);
                        }
                    }
                }
                SWToast.getToast().toast(R.string.add_contact_ok, true);
                Intent intent = new Intent("com.privenor.finish");
                sendBroadcast(intent);
                finish();
            }
        }
    }
}
