package com.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;

/**
 * The loading dialog: an animated image (the frame animation given to create) or a spinner, and a message
 * under it that is hidden while empty. Instances come from create().
 */
public class DialogProgress extends Dialog {
	private View mRootView = null;
	private ImageView mImageView = null;
	private ProgressBar mProgressBar = null;
	private TextView mMsgView = null;

	private DialogProgress(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * @param message the text under the spinner, "" for none
	 * @param indeterminate whether a spinner shows where no animation is given
	 * @param cancelable whether back cancels the dialog
	 * @param animRes the frame animation of the image (an animation-list in R.anim), 0 for the plain spinner
	 * @param cancelListener told when the dialog is cancelled, may be null
	 */
	public static DialogProgress create(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, int animRes, DialogInterface.OnCancelListener cancelListener) {
		DialogProgress dialog = new DialogProgress(context, R.style.dialog_progress);
		View view = LayoutInflater.from(context).inflate(R.layout.basebase_dialog_progress, null);
		dialog.mRootView = view.findViewById(R.id.content_layout);
		dialog.mImageView = (ImageView) view.findViewById(R.id.image);
		dialog.mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		dialog.mMsgView = (TextView) view.findViewById(R.id.message);
		if (animRes != 0) {
			dialog.mProgressBar.setVisibility(View.GONE);
			dialog.mImageView.setVisibility(View.VISIBLE);
			dialog.mImageView.setImageResource(animRes);
			Drawable frames = dialog.mImageView.getDrawable();
			if (frames instanceof AnimationDrawable) {
				((AnimationDrawable) frames).start();
			}
		} else {
			dialog.mImageView.setVisibility(View.GONE);
			dialog.mProgressBar.setVisibility(indeterminate ? View.VISIBLE : View.GONE);
		}
		dialog.setText(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.setContentView(view);
		return dialog;
	}

	public void setText(CharSequence message) {
		mMsgView.setText(message);
		mMsgView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	public void setText(int resId) {
		setText(getContext().getText(resId));
	}

	/** The background of the dialog's box. */
	public void setBackgroundResource(int resId) {
		mRootView.setBackgroundResource(resId);
	}

	public void setBackgroundColor(int color) {
		mRootView.setBackgroundColor(color);
	}
}
