/*
 * Builds a bottom-anchored dialog that switches playback between the phone and a TV box and
 * reports the choice to a caller-supplied callback. create() inflates and wires the views; show()
 * refreshes the box binding through isBand() and marks the current mode from
 * MultiScreenConstant.IsMulting. The TV row only works once setStbid() has given it a non-empty
 * label.
 */
package com.quabera.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.SWToast;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.base.multiscreen.MultiscreenUtil;
import com.privenor.niceplay.uhd.R;

public class MultiScreenDialog extends Dialog {
	private View mPhone = null, mTv = null;
	private static final String TAG="MultiScreenDialog";
	private ImageView mPhoneSelect = null, mTvSeelct = null;
	private Button mCancel = null;
	private OnCilckLitener OnCilckLitener = null;

	private TextView mMyTv = null;

	private MultiScreenDialog(Context context, int theme) {
		super(context, theme);
	}

	private MultiScreenDialog(Context context) {
		this(context, R.style.checknetwork_dialog);
	}

	/**
	 * This is the only way to get an instance, since both constructors are private; the returned
	 * dialog is not yet shown.
	 */
	public static MultiScreenDialog create(Context context, OnCilckLitener mOnCilckLitener) {

		final MultiScreenDialog dialog = new MultiScreenDialog(context, R.style.checknetwork_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.multiscreen_dialog, null);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// BOTTOM and CENTER_HORIZONTAL use separate bits, so adding them is the same as OR-ing
		// them: 0x50 + 0x01 = 0x51.
		layoutParams.gravity = Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL;
		dialog.OnCilckLitener = mOnCilckLitener;
		
		dialog.mMyTv = (TextView) view.findViewById(R.id.my_tv);
		dialog.mTvSeelct = (ImageView) view.findViewById(R.id.select2);
		dialog.mPhoneSelect = (ImageView) view.findViewById(R.id.select1);
		dialog.mPhone = view.findViewById(R.id.phone);
		dialog.mTv = view.findViewById(R.id.tv);
		dialog.mPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mode flag is written before the callback runs, so the callback already sees
				// the new mode.
				MultiScreenConstant.InMutiMode = false;
				dialog.setPhone();
				dialog.dismiss();
				dialog.OnCilckLitener.OnClicked(false);
			}
		});
		dialog.mTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty label means setStbid() found no box id, so a tap on the TV row is
				// ignored and the dialog stays open.
				if(!TextUtils.isEmpty(dialog.mMyTv.getText().toString())){
					MultiScreenConstant.InMutiMode = true;
					dialog.setTv();
					dialog.dismiss();
					dialog.OnCilckLitener.OnClicked(true);
				}
			}
		});
		dialog.mCancel = (Button) view.findViewById(R.id.cancel);
		dialog.mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.isBand();
		dialog.onWindowAttributesChanged(layoutParams);
		dialog.setContentView(view);
		dialog.getWindow().setWindowAnimations(R.style.baseplayer_anim_bottom);
		return dialog;
	}

	public void show() {
		isBand();
		if(MultiScreenConstant.IsMulting){
			setTv();
		}else{
			setPhone();
		}
		// A GONE TV row means no box id has been set, so a toast tells the user to bind one; the
		// dialog is still shown.
		if(mTv.getVisibility() == View.GONE){
			SWToast.getToast().toast(R.string.band_notice, true);
		}
		super.show();
	}
	
	/**
	 * A null or empty id hides the TV row and clears its label, which also disables the TV click
	 * handler.
	 */
	public void setStbid(String stbid) {
		if (TextUtils.isEmpty(stbid)) {
			mTv.setVisibility(View.GONE);
			mMyTv.setText("");
		} else {
			mTv.setVisibility(View.VISIBLE);
			mMyTv.setText(R.string.box);
		}

	}

	public void setPhone() {
		mPhoneSelect.setVisibility(View.VISIBLE);
		mTvSeelct.setVisibility(View.GONE);

	}

	/**
	 * For the default user, no lookup is made and the phone is simply marked. Otherwise the lookup
	 * runs on a worker thread. A found id is stored and passed to GetServer. A null id posts
	 * message 1, so setPhone() runs on the handler's thread.
	 */
	public void isBand() {
		if (!Parameter.getUser().equals(DefaultParam.user)) {
			new Thread(new Runnable() {
				public void run() {

					String Stbid = MultiscreenUtil.getStbid(Parameter.getUser());
					if (Stbid != null) {
						Parameter.setMutiStbId(true, Stbid);
						MultiscreenUtil.GetServer(Parameter.getUser(), Stbid);

					} else {
						mHandler.sendEmptyMessage(1);
					}

				}
			}).start();
		} else {
			setPhone();
		}

	}

	/**
	 * Built with the no-argument constructor, so it delivers messages on the looper of the thread
	 * that created the dialog; it handles only message 1.
	 */
	private Handler mHandler = new Handler() {
		@Override

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setPhone();
				break;
			}
		}
	};

	public void setTv() {
		mPhoneSelect.setVisibility(View.GONE);
		mTvSeelct.setVisibility(View.VISIBLE);
	}

	public interface OnCilckLitener {
		public void OnClicked(boolean inTvMode);
	}
}
