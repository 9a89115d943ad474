/*
 * Edits one property of a contact passed in the intent, either the name or the number, depending
 * on the type extra. The original value fills the field, and the OK button becomes focusable only
 * while the text differs from that value. Pressing OK writes the text into the bean and sets it as
 * an OK result under the same value key.
 */
package com.quabera.ui.homesick;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

public class EditNameActivity extends ActivityBase {
    /**
     * CONTACT_PROPERTY_KEY carries NAME or NUMBER to pick the edited field, and
     * CONTACT_PROPERTY_VALUE carries the ContactBean both into this screen and back in the result.
     */
    public static final String CONTACT_PROPERTY_KEY = "contact_property_key";
    public static final String CONTACT_PROPERTY_VALUE = "contact_property_value";
    public static final int NAME = 1;
    public static final int NUMBER = 2;

    @ViewInject(R.id.name)
    private EditText mEditName = null;

    @ViewInject(R.id.image)
    private ImageView mImageClear = null;

    /**
     * Defaults to 0 when the key is missing; then neither branch below runs, so the title stays as
     * laid out and the field starts empty.
     */
    private int mType = 0;

    private ContactBean mContactBean = null;

    /**
     * Original value shown at open; it stays null if the bean had none, and then any text counts
     * as a change.
     */
    private String mProperty = null;

    /**
     * 系统生命周期方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);
        ViewUtils.inject(this);

        TextView textView = (TextView) findViewById(R.id.text);
        Intent intent = getIntent();
        mType = intent.getIntExtra(CONTACT_PROPERTY_KEY, 0);
        mContactBean = (ContactBean) intent.getExtras().getSerializable(CONTACT_PROPERTY_VALUE);
        if (null == mContactBean) {
            finish();
            return;
        }
        if (NAME == mType) {
            // 设置标题
            textView.setText(R.string.contact_name);

            if (null != mContactBean.getName()) {
                mProperty = mContactBean.getName();
                mEditName.setText(mProperty);
            }
        } else if (NUMBER == mType) {
            // 设置标题
            textView.setText(R.string.contact_number);

            // Number mode reads and writes the bean's id.
            if (null != mContactBean.getId()) {
                mProperty = mContactBean.getId();
                mEditName.setText(mProperty);
            }
        }

        final ImageView imageView = (ImageView) findViewById(R.id.search);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ok);
        // The button starts unfocusable because the field still holds the original text; only
        // focusability is toggled later, and the click listener stays attached throughout.
        imageView.setFocusable(false);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edited bean is handed back to the caller under CONTACT_PROPERTY_VALUE when
                // this screen closes; the toast appears before the value is set.
                SWToast.getToast().toast(R.string.save_success, true);
                if (NAME == mType) {
                    // Text is stored as typed, without trimming, and an empty field is accepted.
                    mContactBean.setName(mEditName.getText().toString());
                } else if (NUMBER == mType) {
                    mContactBean.setId(mEditName.getText().toString());
                }
                // The result is set but the activity is not finished here; it takes effect once
                // the screen closes, for example through the left image.
                setResult(RESULT_OK, new Intent().putExtra(CONTACT_PROPERTY_VALUE, mContactBean));
            }
        });

        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares the whole current text with mProperty after each change, so retyping
                // the original value makes the button unfocusable again.
                if (mEditName.getText().toString().equals(mProperty)) {
                    imageView.setFocusable(false);
                } else {
                    imageView.setFocusable(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ImageView imageLeft = (ImageView) findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
