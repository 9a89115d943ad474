/*
 * Shows one notification passed in the intent as a Serializable extra under "MessageBean": its
 * title, formatted creation time and content. If preferences hold a current camera id for the
 * logged-in user, the message is also marked as read on the server in the background, and the
 * result is not used. A click on the view with id left closes the screen.
 */
package com.quabera.video.monitor;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.main.ui.UpLine;
import com.quabera.video.monitor.bean.NotificationBean;
import com.quabera.video.monitor.http.CameraManager;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

public class AlertMessageDetialActivity extends Activity implements View.OnClickListener{

	@ViewInject(R.id.message_title)
	private TextView messageTitle = null;
	@ViewInject(R.id.message_time)
	private TextView messageTime = null;
	@ViewInject(R.id.message_content)
	private TextView messageContent = null;
	private UpLine upLine1;
	
	@ViewInject(R.id.up_line) 
	private View mUpLine = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_message_detail);
		ViewUtils.inject(this);
		
		upLine1 = new UpLine(mUpLine, this);
		upLine1.mTxtVText.setText(getString(R.string.message_center));
		upLine1.mImgQr.setVisibility(View.GONE);
		upLine1.mImgSearch.setVisibility(View.GONE);
		upLine1.rightTxt.setVisibility(View.GONE);
		
		// A missing extra leaves the text views at their layout defaults and skips the read
		// report.
		NotificationBean noBean = (NotificationBean) getIntent().getSerializableExtra("MessageBean");
		if(noBean!=null){
			messageTitle.setText(noBean.getTitle());
			messageTime.setText(formatTime(noBean.getCreateUtc()));
			messageContent.setText(noBean.getContent());
			// The preference key combines the prefix with the user from Parameter; a null or empty
			// value skips the server call.
			String curCameraId = PreferenceUtils.getConfig(this, "cur_camera_"+Parameter.getUser());
			if (curCameraId !=null && !"".equals(curCameraId)) {
				// Each call creates its own five-thread pool to run the single task.
				new SetMsgReaded(curCameraId, noBean.getId()).executeOnExecutor(Executors.newFixedThreadPool(5));
			}
		}
	}
	
	private class SetMsgReaded extends AsyncTask<Void, Void, Boolean>{
		
		private String cameraUid;
		private int msgId;
		
		private SetMsgReaded(String cameraUid, int msgId ) {
			super();
			this.cameraUid = cameraUid;
			this.msgId = msgId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			return CameraManager.setNotificationReaded(cameraUid, msgId);
		}
	}
	
	/**
	 * Converts milliseconds since the epoch to text using the default locale and time zone; the
	 * EEEE field gives the full weekday name between the date and the time.
	 */
	private String formatTime(long time){
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd EEEE HH:mm:ss");  
		Date date=new Date(time);
		return simpleDateFormat.format(date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		}
	}

}
