/*
 * Builds a centred white prompt dialog with an optional title and message and one or two buttons,
 * and reports which button was pressed through DialogClickListener. Both constructors are private,
 * so instances come only from create. create inflates the layout, stores the child views in the
 * fields, wires the buttons, and applies the dim and the window animation. The text setters write
 * into those views and then call checkDivider, which hides an empty title or message and shows the
 * divider only when both have text.
 */
package com.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;

public class DialogPromptWhite extends Dialog {
	private TextView mTitleView = null;
	private TextView mMsgView = null;
	private View mDividerViewTiTleMsg = null;
	private TextView mYesView = null;
	private TextView mNoView = null;

	/**
	 * This field is public and is read when a button is clicked, so it can be replaced after
	 * create. Each button dismisses the dialog first and then calls it; a null value means no
	 * callback is made.
	 */
	public DialogClickListener mDialogClickListener = null;

	private DialogPromptWhite(Context context, int theme) {
		super(context, theme);
	}

	private DialogPromptWhite(Context context) {
		this(context, R.style.basebase_dialog_prompt);
	}
	
	/**
	 * Overrides the Dialog window title so the text goes into the layout's own title view. Setting
	 * an empty title hides that view and the divider.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if(mTitleView != null) {
			mTitleView.setText(title);
			checkDivider();
		}
	}
	
	@Override
	public void setTitle(int resId) {
		if(mTitleView != null) {
			mTitleView.setText(resId);
			checkDivider();
		}
	}
	
	public void setMessage(String message) {
		if(mMsgView != null) {
			mMsgView.setText(message);
			checkDivider();
		}
	}

	/**
	 * Null or empty text becomes an empty label, and the button keeps its visibility either way.
	 */
	public void setYesBtnText(String text) {
		if (mYesView != null) {
			if(text == null || text.length() == 0) {
				mYesView.setText("");
			}else {
				mYesView.setText(text);
			}
		}
	}

	public void setNoBtnText(String text) {
		if (mNoView != null) {
			if(text == null || text.length() == 0) {
				mNoView.setText("");
			}else {
				mNoView.setText(text);
			}
		}
	}
	
	public void setBackGroundAlpha(float alpha){
		setBGAlpha(DialogPromptWhite.this, alpha);
	}
	
	/**
	 * Clamps alpha into 0..1 before using it as the window dim amount, so 1.5 gives 1 and -0.2
	 * gives 0. Gravity is also set to centre on the window attributes.
	 */
	private static void setBGAlpha(Dialog dialog,float alpha){
		if(dialog != null){
			if(alpha > 1){
				alpha = 1;
			}else if(alpha < 0){
				alpha = 0;
			}
			WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
			wl.gravity = Gravity.CENTER;
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();  
			lp.dimAmount=alpha; 
			dialog.getWindow().setAttributes(lp);
		}
	}
	
	/**
	 * Needs all three views to be set, and create sets them before its first call. Example: title
	 * "Hint" with message "" leaves the title shown and hides the message and the divider.
	 */
	private void checkDivider() {
		if (!TextUtils.isEmpty(mMsgView.getText().toString()) && !TextUtils.isEmpty(mTitleView.getText().toString())) {
			mDividerViewTiTleMsg.setVisibility(View.VISIBLE);
		} else {
			mDividerViewTiTleMsg.setVisibility(View.GONE);
		}
		
		if (TextUtils.isEmpty(mMsgView.getText().toString())) {
			mMsgView.setVisibility(View.GONE);
		} else {
			mMsgView.setVisibility(View.VISIBLE);
		}
		
		if (TextUtils.isEmpty(mTitleView.getText().toString())) {
			mTitleView.setVisibility(View.GONE);
		} else {
			mTitleView.setVisibility(View.VISIBLE);
		}
	}

	public static DialogPromptWhite create(Context context, String title, String message,
			final DialogClickListener dialogClickListener, boolean onlyYesBtn) {
		final DialogPromptWhite dialog = new DialogPromptWhite(context, R.style.basebase_dialog_prompt);
		View view = LayoutInflater.from(context).inflate(R.layout.basebase_dialog_prompt_white, null);
		LinearLayout v_main = (LinearLayout) view.findViewById(R.id.dialog_main);
		dialog.mTitleView = (TextView) view.findViewById(R.id.title);
		dialog.mMsgView = (TextView) view.findViewById(R.id.msg);
		dialog.mDividerViewTiTleMsg = view.findViewById(R.id.divider_msg_title);
		dialog.mYesView = (TextView) view.findViewById(R.id.btn_yes);
		dialog.mNoView = (TextView) view.findViewById(R.id.btn_no);
		dialog.mDialogClickListener = dialogClickListener;

		dialog.mTitleView.setText(title);
		// The back key cancels the dialog, but a tap outside it does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.mMsgView.setText(message);
		dialog.checkDivider();
		
		// The integer math multiplies before it divides, so a screen 1080 pixels wide gives 864
		// pixels, which is 80 percent of the width.
		v_main.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels * 8 / 10;

		dialog.mYesView.setText(R.string.confirm);
		dialog.mYesView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (dialog.mDialogClickListener != null) {
					dialog.mDialogClickListener.click(true);
				}
			}
		});
		// With a single button the vertical divider view is hidden as well, and the No view gets
		// no click listener.
		if (onlyYesBtn) {
			View vDivider = view.findViewById(R.id.divider_vertical);
			dialog.mNoView.setVisibility(View.GONE);
			vDivider.setVisibility(View.GONE);
		} else {
			dialog.mNoView.setText(R.string.cancel);
			dialog.mNoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (dialog.mDialogClickListener != null) {
						dialog.mDialogClickListener.click(false);
					}
				}
			});
		}
		dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.basebase_dialog_windowanim);
        // Dims what lies behind the dialog by half. Callers can change this later through
        // setBackGroundAlpha.
        setBGAlpha(dialog, 0.5f);
		return dialog;
	}

	public interface DialogClickListener {
		public void click(boolean isYes);
	}
}
