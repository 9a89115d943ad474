package com.quabera.me.ui;

import android.os.Bundle;
import android.view.View;

import com.base.application.ActivityBase;
import com.base.util.SWToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

/**
 * The settings of "me": clearing the cache of loaded pictures (memory and disc); the left of the
 * title bar closes it.
 */
public class ActivitySetting extends ActivityBase implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uhd_activity_setting);
		UpLine upline = new UpLine(findViewById(R.id.up_line), this);
		upline.mTxtVText.setText(getString(R.string.settings_title));
		findViewById(R.id.clear).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.clear:
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
			SWToast.getToast().toast(R.string.setting_clear_cash_notice, true);
			break;
		default:
			break;
		}
	}
}
