/*
 * Builds and configures a modal prompt with a title, a message and confirm/cancel buttons. Both
 * constructors are private, so the static create method is the only way to get one. It inflates
 * the layout, binds the four text views into fields, fills them, wires the buttons and applies a
 * half-strength dim. The public setters act on those bound views and can change text after
 * creation. Each button press dismisses the dialog first, then reports the choice to the stored
 * listener: true for confirm, false for cancel.
 */
package com.privenor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;

/**
 * 模式提示对话框
 */
public class DialogPromptEPG extends Dialog {
    private TextView mTitleView = null;
    private TextView mMsgView = null;
    private TextView mYesView = null;
    private TextView mNoView = null;
    /**
     * Public so a caller can replace the listener after create; the button handlers read this
     * field at click time, so the latest value is the one called.
     */
    public DialogClickListener mDialogClickListener = null;

    private DialogPromptEPG(Context context, int theme) {
        super(context, theme);
    }

    private DialogPromptEPG(Context context) {
        this(context, R.style.basebase_dialog_prompt);
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#setTitle(java.lang.CharSequence)
     */
    @Override
    public void setTitle(CharSequence title) {
        // The view fields are null until create binds them, so each setter does nothing in that
        // state.
        if (mTitleView != null) {
            // Null or empty hides the title row entirely rather than leaving a blank line.
            if (title == null || title.length() == 0) {
                mTitleView.setVisibility(View.GONE);
            } else {
                mTitleView.setText(title);
                mTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#setTitle(int)
     */
    @Override
    public void setTitle(int resId) {
        // Unlike the CharSequence overload, this one never changes visibility, so a title hidden
        // by an empty create argument stays hidden after this call.
        if (mTitleView != null) {
            mTitleView.setText(resId);
        }
    }

    public void setMessage(String message) {
        if (mMsgView != null) {
            // Same hide-on-empty rule as setTitle: an empty message removes the message row.
            if (message == null || message.length() == 0) {
                mMsgView.setVisibility(View.GONE);
            } else {
                mMsgView.setText(message);
                mMsgView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置确定按钮显示文本
     *
     * @param text 显示内容，传null或空串时清空文本
     */
    public void setYesBtnText(String text) {
        if (mYesView != null) {
            // Clears the label but leaves the button visible and clickable.
            if (text == null || text.length() == 0) {
                mYesView.setText("");
            } else {
                mYesView.setText(text);
            }
        }
    }

    /**
     * 设置取消按钮显示文本
     *
     * @param text 显示内容，传null或空串时清空文本
     */
    public void setNoBtnText(String text) {
        if (mNoView != null) {
            if (text == null || text.length() == 0) {
                mNoView.setText("");
            } else {
                mNoView.setText(text);
            }
        }
    }

    /**
     * 后台设置透明度
     *
     * @param alpha
     */
    public void setBackGroundAlpha(float alpha) {
        // Delegates to the static helper that create also uses, so both paths clamp the same way.
        setBGAlpha(this, alpha);
    }

    private static void setBGAlpha(Dialog dialog, float alpha) {
        if (dialog != null) {
            // Clamps alpha into 0..1 before use, e.g. 1.3 becomes 1 and -0.2 becomes 0; the result
            // is the dim amount applied to the window behind the dialog.
            if (alpha > 1) {
                alpha = 1;
            } else if (alpha < 0) {
                alpha = 0;
            }
            // Gravity is written into the window's current attributes object, which is then read
            // back, given the dim amount and passed to setAttributes so the window applies both
            // changes.
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = alpha;
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * 构造方式：创建
     *
     * @param context            Activity，不能是Service
     * @param dialogClickListener
     * @param onlyYesBtn         是否只显示确认按钮
     * @return
     */
    public static DialogPromptEPG create(Context context, String title, String message,
                                         DialogClickListener dialogClickListener, boolean onlyYesBtn) {
        final DialogPromptEPG dialog = new DialogPromptEPG(context, R.style.basebase_dialog_prompt);
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.prompt_back_see, null);
        LinearLayout v_main = (LinearLayout) view.findViewById(R.id.dialog_main);
        // The fields must be bound here, before the title and message branches below and before
        // any setter call, since all of them read these fields.
        dialog.mTitleView = (TextView) view.findViewById(R.id.title);
        dialog.mMsgView = (TextView) view.findViewById(R.id.msg);
        dialog.mYesView = (TextView) view.findViewById(R.id.btn_yes);
        dialog.mNoView = (TextView) view.findViewById(R.id.btn_no);
        dialog.mDialogClickListener = dialogClickListener;
        if (TextUtils.isEmpty(title)) {
            dialog.mTitleView.setVisibility(View.GONE);
        } else {
            dialog.mTitleView.setText(title);
            dialog.mTitleView.setVisibility(View.VISIBLE);
        }
        // The back key can cancel the dialog but a touch outside cannot; cancelling this way does
        // not call the click listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        if (TextUtils.isEmpty(message)) {
            dialog.mMsgView.setVisibility(View.GONE);
        } else {
            dialog.mMsgView.setText(message);
            dialog.mMsgView.setVisibility(View.VISIBLE);
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The dialog body is sized to 80% of the screen width in pixels, e.g. 1920 gives 1920 * 8
        // / 10 = 1536; multiplying before dividing keeps integer precision.
        v_main.getLayoutParams().width = dm.widthPixels * 8 / 10;
        // 是否
        TextView vYes = (TextView) view.findViewById(R.id.btn_yes);
        // The confirm label always comes from this string resource, so other text needs
        // setYesBtnText after create.
        vYes.setText(R.string.confirm);
        vYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs; with a null listener a press
                // only closes the dialog.
                dialog.dismiss();
                if (dialog.mDialogClickListener != null) {
                    dialog.mDialogClickListener.click(true);
                }
            }
        });

        // With onlyYesBtn the cancel button and its divider are hidden and no handler is attached
        // to cancel.
        if (onlyYesBtn) {//只需要确定，不需要取消
            TextView vNo = (TextView) view.findViewById(R.id.btn_no);
            View vDivider = view.findViewById(R.id.divider_vertical);
            vNo.setVisibility(View.GONE);
            vDivider.setVisibility(View.GONE);
        } else {
            TextView vNo = (TextView) view.findViewById(R.id.btn_no);
            vNo.setText(R.string.cancel);
            vNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    if (dialog.mDialogClickListener != null) {
                        dialog.mDialogClickListener.click(false);
                    }
                }
            });
        }
        // The content view is set only after every child is configured; the dim is then applied to
        // the dialog's window.
        dialog.setContentView(view);
        setBGAlpha(dialog, 0.5f);
        return dialog;
    }

    /**
     * 确定/取消监听接口
     */
    public interface DialogClickListener {
        /**
         * Receives true from the confirm button and false from the cancel button.
         */
        void click(boolean yes);
    }
}
