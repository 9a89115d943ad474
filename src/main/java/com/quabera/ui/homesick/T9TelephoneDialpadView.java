package com.quabera.ui.homesick;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privenor.niceplay.uhd.R;

/**
 * The dial pad: keys 0-9, * and # type into the input line, the delete key removes the last
 * character (a long press clears the line), and every change goes to the listener.
 */
public class T9TelephoneDialpadView extends LinearLayout implements View.OnClickListener {

    private static final int[] DIAL_KEY_IDS = {R.id.dialNum0, R.id.dialNum1, R.id.dialNum2, R.id.dialNum3,
            R.id.dialNum4, R.id.dialNum5, R.id.dialNum6, R.id.dialNum7, R.id.dialNum8, R.id.dialNum9,
            R.id.dialx, R.id.dialj};

    private static final String[] DIAL_KEYS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#"};

    private EditText mDialInputEditText = null;

    private View mDialDeleteBtn = null;

    private OnT9TelephoneDialpadView mOnT9TelephoneDialpadView = null;

    public interface OnT9TelephoneDialpadView {
        void onAddDialCharacter(String addCharacter);

        void onDeleteDialCharacter(String deleteCharacter);

        void onDialInputTextChanged(String curCharacter);

        void onHideT9TelephoneDialpadView();
    }

    public T9TelephoneDialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.demo_t9_telephone, this);
        mDialInputEditText = (EditText) findViewById(R.id.dial_input_edit_text);
        mDialDeleteBtn = findViewById(R.id.dial_delete_btn);
        for (int id : DIAL_KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        mDialDeleteBtn.setOnClickListener(this);
        mDialDeleteBtn.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                clearT9Input();
                return true;
            }
        });
        mDialInputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != mOnT9TelephoneDialpadView) {
                    mOnT9TelephoneDialpadView.onDialInputTextChanged(s.toString());
                }
            }
        });
    }

    public void setOnT9TelephoneDialpadView(OnT9TelephoneDialpadView onT9TelephoneDialpadView) {
        mOnT9TelephoneDialpadView = onT9TelephoneDialpadView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dial_delete_btn) {
            deleteSingleDialCharacter();
            return;
        }
        for (int i = 0; i < DIAL_KEY_IDS.length; i++) {
            if (v.getId() == DIAL_KEY_IDS[i]) {
                addSingleDialCharacter(DIAL_KEYS[i]);
                return;
            }
        }
    }

    private void addSingleDialCharacter(String addCharacter) {
        mDialInputEditText.append(addCharacter);
        if (null != mOnT9TelephoneDialpadView) {
            mOnT9TelephoneDialpadView.onAddDialCharacter(addCharacter);
        }
    }

    private void deleteSingleDialCharacter() {
        Editable text = mDialInputEditText.getText();
        if (text.length() > 0) {
            String deleteCharacter = text.subSequence(text.length() - 1, text.length()).toString();
            text.delete(text.length() - 1, text.length());
            if (null != mOnT9TelephoneDialpadView) {
                mOnT9TelephoneDialpadView.onDeleteDialCharacter(deleteCharacter);
            }
        }
    }

    public void clearT9Input() {
        mDialInputEditText.setText("");
    }
}
