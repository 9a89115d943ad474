package com.quabera.me.ui;

import android.os.Bundle;
import android.view.View;

import com.base.application.ActivityBase;
import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

/**
 * The user agreement that registering accepts; its title and text are the layout's, the left of
 * the title bar closes it.
 */
public class ActivityAgreement extends ActivityBase implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		new UpLine(findViewById(R.id.up_line), this);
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
}
