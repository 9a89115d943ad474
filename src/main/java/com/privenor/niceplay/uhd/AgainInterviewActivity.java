package com.privenor.niceplay.uhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quabera.interview.InterviewLoginActivity;

/**
 * Offers to take the interview again: its button leads back to the interview's first step, where
 * the mobile number is given.
 */
public class AgainInterviewActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_again_interview);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_again_interview).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_again_interview:
			startActivity(new Intent(this, InterviewLoginActivity.class));
			finish();
			break;
		}
	}
}
