/*
 * Shows a popup for claiming a free flow package and drives the claim request. showDialog builds a
 * new AlertDialog and uses setDialogContent to pick one of three panels: the claim offer, the
 * success notice, or the already-claimed panel with buy buttons. The claim button starts
 * GetFreeFlowTask and closes the popup. The task shows a progress dialog and calls getFreeFlow off
 * the main thread. Back on the main thread, it either reopens the popup on the success or
 * already-claimed panel or shows a toast. All of these share the dialog and progress dialog
 * fields.
 */
package com.base.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.base.util.UtilHttp;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.me.ui.WebViewActivity;
import com.privenor.niceplay.uhd.R;


import org.json.JSONException;
import org.json.JSONObject;

public class FlowGetDialog implements View.OnClickListener,DialogInterface.OnDismissListener{
	private static final String TAG = "FlowGetDialog";
	private Context context;
	private AlertDialog dialog;
	private RelativeLayout getSucLayout;
	private RelativeLayout getLayout;
	private RelativeLayout buyLayout;
	private ImageView sucCloseBtn;
	private ImageView getCloseBtn;
	private ImageView hasGetCloseBtn;
	private Button freeGetBtn;
	private Button buySmallBtn;
	private Button buylagerBtn;
	public static final int LAYOUT_ONE = 1;
	public static final int LAYOUT_TWO = 2;
	public static final int LAYOUT_THREE = 3;
	
	public static final String REMIND_FLAG_TRUE = "true";
	public static final String REMIND_FLAG_FALSE = "false";
	
	public static final String REQ_SUC_STATE = "1";
	private static final String REQ_SUC_STR = "success";
	private static final String REQ_FAIL_STR = "fail";
	/**
	 * These are server message strings that onPostExecute matches when the response status is 0.
	 */
	private static final String NO_XJDX_USER = "no-telecom-user";
	private static final String REPEAT_GET = "not-repeat-get";
	private static final int REQ_STATUS_FAIL = 0;
	private static final int REQ_STATUS_SUC = 1;
	
	private static final String UPLOAD_STATE = "status";
	private DialogProgress mDialogProgress = null;
	private boolean isDianXin;
	private boolean isInitDialog;
	public FlowGetDialog(Context contxt,boolean isXinDianXin){
		this.context = contxt;
		this.isDianXin = isXinDianXin;
	}
	/**
	 * Creates the progress dialog once, on first use, and reuses it after that. Hiding it before
	 * it has ever been shown does nothing.
	 */
	private void loading(boolean isLoading) {
		if (isLoading) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(context, "", true, true, R.anim.highlight_spinner, null);
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText(R.string.logining);
			}
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null) {
				mDialogProgress.dismiss();
			}
		}
	}
	/**
	 * Each call inflates a fresh view and AlertDialog and overwrites the dialog field, so
	 * hideDialog afterwards acts only on the newest popup. The dialog is shown before its window
	 * attributes and content view are set.
	 */
	public void showDialog(int layoutNum){
		View dialogView = LinearLayout.inflate(context,
				R.layout.dialog_flow_get, null);
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();   
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();  
		WindowManager.LayoutParams lp = window.getAttributes(); 
		WindowManager wm = (WindowManager) context  
				.getSystemService(Context.WINDOW_SERVICE);  
		wm.getDefaultDisplay().getWidth();  
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);   
		window.setAttributes(lp);  
		window.setContentView(dialogView);  
		getSucLayout = (RelativeLayout) dialogView.findViewById(R.id.flow_free_get_suc_layout);
		getLayout = (RelativeLayout) dialogView.findViewById(R.id.flow_free_get_layout);
		getCloseBtn = (ImageView) dialogView.findViewById(R.id.dialog_get_close_btn);
		sucCloseBtn = (ImageView) dialogView.findViewById(R.id.dialog_suc_close_btn);
		freeGetBtn = (Button) dialogView.findViewById(R.id.flow_get_btn);
		buyLayout = (RelativeLayout) dialogView.findViewById(R.id.flow_buy_layout);
		buySmallBtn = (Button) dialogView.findViewById(R.id.flow_buy_small_btn);
		buylagerBtn = (Button) dialogView.findViewById(R.id.flow_buy_lager_btn);
		hasGetCloseBtn = (ImageView) dialogView.findViewById(R.id.has_get_close_btn);
		sucCloseBtn.setOnClickListener(this);
		getCloseBtn.setOnClickListener(this);
		hasGetCloseBtn.setOnClickListener(this);
		freeGetBtn.setOnClickListener(this);
		buySmallBtn.setOnClickListener(this);
		buylagerBtn.setOnClickListener(this);
		isInitDialog = true;
		setDialogContent(layoutNum);
		dialog.setOnDismissListener(this);
	}
	
	/**
	 * Must run after showDialog has looked up the three panels. A null context, or any number
	 * other than 1 to 3, leaves the panels as they are. Each case makes exactly one panel visible
	 * and gives it its background.
	 */
	public void setDialogContent(int dialogNum){
		if(context != null){
			switch (dialogNum) {
			case LAYOUT_ONE:
				getLayout.setVisibility(View.VISIBLE);
				getLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.flow_6g_free_get_bg));
				getSucLayout.setVisibility(View.GONE);
				buyLayout.setVisibility(View.GONE);
				break;
			case LAYOUT_TWO:
				getLayout.setVisibility(View.GONE);
				getSucLayout.setVisibility(View.VISIBLE);
				getSucLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.flow_6g_free_get_suc_bg));
				buyLayout.setVisibility(View.GONE);
				break;
			case LAYOUT_THREE:
				getLayout.setVisibility(View.GONE);
				getSucLayout.setVisibility(View.GONE);
				buyLayout.setVisibility(View.VISIBLE);
				buyLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.flow_has_get_bg));
				break;
			default:
				break;
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_get_close_btn:
		case R.id.dialog_suc_close_btn:
		case R.id.has_get_close_btn:
			hideDialog();
			break;
		// The popup closes right away. The task's own progress dialog covers the wait, and its
		// result may open a new popup.
		case R.id.flow_get_btn:
			new GetFreeFlowTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] {});
			hideDialog();
			break;
		// Both buy buttons open WebViewActivity with the extra me_item set to 1, then close the
		// popup.
		case R.id.flow_buy_small_btn:
		case R.id.flow_buy_lager_btn:
			Intent intent = new Intent();
			intent.putExtra("me_item", 1);
			intent.setClass(context, WebViewActivity.class);
			context.startActivity(intent);
			hideDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
	/**
	 * Detaches the background before recycling its bitmap, so the layout no longer draws a
	 * recycled bitmap. Drawables that are not bitmaps are only detached, and a bitmap that is
	 * already recycled is left alone.
	 */
	public static void releaseViewResouce(RelativeLayout layout){
		if(layout != null){
			Drawable drawbale = layout.getBackground();
			layout.setBackgroundDrawable(null);
			if(drawbale != null){
				if(drawbale instanceof BitmapDrawable){
					Log.i("FlowGetDialog", "recycle Bitmap resource!!");
					BitmapDrawable draw = (BitmapDrawable)drawbale;
					Bitmap bmp = draw.getBitmap();
					if(bmp != null && !bmp.isRecycled()){
						bmp.recycle();
					}
				}
			}
		}	
	}
	private void hideDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	/**
	 * onPreExecute and onPostExecute run on the main thread, so the progress dialog and popup are
	 * only touched there. doInBackground runs on the pool thread chosen in onClick.
	 */
	private class GetFreeFlowTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			loading(true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String userId = Parameter.getUser();
			String reqStatus = getFreeFlow(userId);
			Log.i(TAG, "GetFreeFlowTask get state:" + reqStatus);
			return reqStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			loading(false);
			// A success result reopens the popup on panel 2 and a repeat claim reopens it on panel
			// 3. The fail case shows a toast and hides the dialog, while the no-user case and any
			// other server message only show a toast.
			if(REQ_SUC_STR.equals(result)){
				showDialog(LAYOUT_TWO);
			}else if(REQ_FAIL_STR.equals(result)){
				Toast.makeText(context, context.getResources().getString(R.string.get_free_flow_fail), Toast.LENGTH_SHORT).show();
				hideDialog();
			}else if(REPEAT_GET.equals(result)){
				showDialog(LAYOUT_THREE);
			}else if(NO_XJDX_USER.equals(result)){
				Toast.makeText(context, context.getResources().getString(R.string.get_free_flow_noxjdx), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, context.getResources().getString(R.string.get_free_flow_fail), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Returns "success", "fail", or the server's message text. A null or empty body, or one that
	 * does not parse as JSON, gives "fail". optInt yields 0 when status is missing, so
	 * {"message":"not-repeat-get"} returns that message. A body with no message gives an empty
	 * string, which onPostExecute treats as an unknown failure. Status 1 gives success, and any
	 * other status gives fail.
	 */
	private String getFreeFlow(String userId){
		String lastGetState = REQ_FAIL_STR;
		String url = Parameter.getUserInfo() + "uis/index.php/Sinkiang/Flow/getFlowPackageSevenDay?phone="
				+ userId;
		String result = UtilHttp.executeGet(url, null);
		Log.i(TAG, "getFreeFlow " + result);
		if(result != null && !"".equals(result)){
			JSONObject objectJson = getResponseDataJson(result);
			if(objectJson == null){
				lastGetState = REQ_FAIL_STR;
			}else{
				int state = objectJson.optInt(UPLOAD_STATE);
				if(REQ_STATUS_FAIL == state){
					lastGetState = objectJson.optString("message");
				}else if(state == REQ_STATUS_SUC){
					lastGetState = REQ_SUC_STR;
				}else{
					lastGetState = REQ_FAIL_STR;
				}
			} 
		}
		return lastGetState;
	}
	
	/**
	 * Returns null for null input or when the text is not a JSON object, logging the parse error
	 * in that case. getFreeFlow treats a null result as failure.
	 */
	private JSONObject getResponseDataJson(String dataResult) {
		JSONObject objectJson = null;
		Log.e(TAG, "getFreeFlowState result: " + dataResult);
		if (dataResult == null) {
			return objectJson;
		}

		try {
			objectJson = new JSONObject(dataResult);
		} catch (JSONException e) {
			Log.e(TAG,
					"getFreeFlowState result: " + dataResult + " exception: "
							+ e.toString());
		}
		
		return objectJson;
	}
}
