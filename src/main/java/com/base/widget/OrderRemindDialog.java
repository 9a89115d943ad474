/*
 * Shows a centred reminder dialog in one of three modes chosen by the constructor flags: no-wifi,
 * isDianXin user, or other user. showDialog inflates the layout, sizes the window, looks up the
 * views and fills them through setDialogContent(true). The confirm button calls
 * setDialogContent(false), which saves the "don't remind" checkbox under a key built from
 * Parameter.getUser() plus a mode suffix, then dismisses. The buy button saves the same way and
 * starts an activity. Reminder text comes from ConfigData when it is non-empty, otherwise from a
 * string resource.
 */
package com.base.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.config.ConfigData;
import com.base.config.ConfigUtilManager;
import com.base.util.SharedPreUtils;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.me.ui.OpenMenberActivity;
import com.quabera.me.ui.WebViewActivity;
import com.privenor.niceplay.uhd.R;

public class OrderRemindDialog implements View.OnClickListener {
	private static final String TAG = "OrderRemindDialog";

	private boolean isDianXin = false;

	private boolean isNoWifiDialog; // 联网提醒对话框

	private boolean isInitDialog; // 是否是对话框的初始化状态

	public static final String DIALOG_ONE = "1";// 对话框数字(用于自动设置1-2-3)

	public static final String DIALOG_TWO = "2";

	public static final String DIALOG_THREE = "3";

	public static final String REMIND_FLAG_TRUE = "true"; // 用户点击不再提醒

	public static final String REMIND_FLAG_FALSE = "false";// 用户没有点击不再提醒

	public static final String DX_REMIND_FLAG = "dx_remind_flag";    // 电信0-7天6G免费包提醒key
	
	public static final String NO_DX_REMIND_FLAG = "no_dx_remind_flag";// 非电信2.5G包提醒key

	public static final int NO_WIFI_CONTNET = 0;

	public static final int LOCAL_USER_25_CONTNET = 1;// 本地电信用户免费2.5G内容类型的

	public static final int NO_LOCAL_USER_25_CONTNET = 2;// 如果是非本地用户购买2.5G内容类型的

	private Context context;

	private TextView dialogNumTv;

	private TextView sugContentTv;

	private Button confirmBtn;

	private Button buyBtn;// 购买按钮

	private CheckBox noRemindBox; // 不再提醒选项框

	private LinearLayout checkboxLayout;

	/**
	 * Null until showDialog runs; hideDialog checks for that.
	 */
	private AlertDialog dialog = null;

	/**
	 * 保存上下文及对话框类型
	 * 
	 * @param contxt
	 */
	public OrderRemindDialog(Context contxt, boolean isDianXin, boolean isNoWifiDialog) {
		// Nothing is inflated here, so every view field stays null until showDialog; the other
		// methods depend on it having run.
		this.context = contxt;
		this.isDianXin = isDianXin;
		this.isNoWifiDialog = isNoWifiDialog;
	}

	public void showDialog() {

		// 创建对话框
		View dialogView = LinearLayout.inflate(context, R.layout.dialog_order_remind, null);
		dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window is adjusted, and the custom layout is then set
		// directly on the window.
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 设置对话框宽,高
		int screenWidth = wm.getDefaultDisplay().getWidth();
		params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		// 屏幕的80%
		params.width = (int) (screenWidth * 0.8);

		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
		window.setContentView(dialogView);

		confirmBtn = (Button) dialogView.findViewById(R.id.confirm_btn);
		dialogNumTv = (TextView) dialogView.findViewById(R.id.dialog_num);
		sugContentTv = (TextView) dialogView.findViewById(R.id.remind_content);
		noRemindBox = (CheckBox) dialogView.findViewById(R.id.no_remind_checkbox);
		checkboxLayout = (LinearLayout) dialogView.findViewById(R.id.checkbox_layout);
		buyBtn = (Button) dialogView.findViewById(R.id.buy_btn);
		// Hidden by default; setDialogContent makes it visible only in the non-isDianXin,
		// non-no-wifi mode.
		buyBtn.setVisibility(View.GONE);

		confirmBtn.setOnClickListener(this);
		buyBtn.setOnClickListener(this);

		// Must be set before the calls below, because setDialogNum, setRemindContent and
		// setConfirmText change their views only while this flag is true.
		isInitDialog = true;
		setDialogNum(DIALOG_ONE);
		setDialogContent(true); // 设置对话框内容
	}

	/**
	 * 设置对话框的数字下标1或2或3
	 * 
	 * @param dialogNum
	 */
	private void setDialogNum(String dialogNum) {
		if (isInitDialog) {
			dialogNumTv.setText(dialogNum);
		} else {
			// Only reached if isInitDialog is false.
			dialogNumTv.setText("0");
		}
	}

	/**
	 * 设置描述信息
	 * 
	 * @param contentId
	 */
	public void setRemindContent(int contentId) {
		if (isInitDialog) {
			sugContentTv.setText(contentId);
		}
	}

	public void setRemindContent(String content) {
		if (isInitDialog) {
			sugContentTv.setText(content);
		}
	}

	/**
	 * 设置按钮是下一步还是知道了
	 * 
	 * @param contentId
	 */
	private void setConfirmText(int contentId) {
		if (isInitDialog) {
			confirmBtn.setText(contentId);
		}
	}

	/**
	 * 设置对话框1-2-3的内容
	 * 
	 * @param isInit
	 */
	public void setDialogContent(boolean isInit) {
		// With isInit true it sets up the views for the current mode. With false, the confirm
		// path, it saves the checkbox state for that mode and dismisses the dialog. The no-wifi
		// flag is checked before isDianXin.
		Log.i(TAG, "setDialogContent isInit: " + isInit + " isNoWifiDialog " + isNoWifiDialog + "isDianXin " + isDianXin);
		if (isNoWifiDialog) {// 联网提醒页面的处理模式
			if (isInit) { // 初始化状态
				buyBtn.setVisibility(View.GONE);
				checkboxLayout.setVisibility(View.VISIBLE);
				noRemindBox.setChecked(false);
				setDialogContent(NO_WIFI_CONTNET, R.string.promotion_order_remind_content2);
				setConfirmText(R.string.promotion_order_remind_confirm); // 最后点击我知道了
			} else {
				saveNoWifiState();
				hideDialog();
			}

		} else { // 非WIFI提醒模式
			if (isDianXin) { // 判断为中国电信用户
				if (isInit) { // 第一次进来为初始化状态
					setDialogNum(DIALOG_ONE);
					buyBtn.setVisibility(View.GONE);
					setDialogContent(LOCAL_USER_25_CONTNET, R.string.promotion_order_remind_content1);
					checkboxLayout.setVisibility(View.VISIBLE);
					setConfirmText(R.string.promotion_order_remind_confirm); // 最后点击我知道了
				} else { // 点击我知道了之后的处理
					// Checked stores "true", unchecked stores "false", under userId + "_25flow";
					// e.g. a user id "u1" gives the key "u1_25flow".
					boolean isRemind = noRemindBox.isChecked();
					String userId = Parameter.getUser();

					if (isRemind) {
						SharedPreUtils.saveConfig(context, userId + "_25flow", REMIND_FLAG_TRUE);
					} else {
						SharedPreUtils.saveConfig(context, userId + "_25flow", REMIND_FLAG_FALSE);
					}
					hideDialog();
				}
			} else { // 非中国电信用户
				if (isInit) { // 第一次进来, 为初始化状态
					buyBtn.setVisibility(View.VISIBLE);
					checkboxLayout.setVisibility(View.VISIBLE);
					setDialogContent(NO_LOCAL_USER_25_CONTNET, R.string.promotion_order_remind_content4);
					setConfirmText(R.string.promotion_order_remind_confirm);
				} else {// 点击了我知道了
					save25BuyState();
					hideDialog();
				}
			}

		}

	}

	/**
	 * 请求参数configData根据类型取到对应消息显示
	 */
	private void setDialogContent(int dialogType, int defalutContent) {
		// A null config, an unmatched dialogType or an empty title all lead to the default
		// resource text.
		ConfigData configData = ConfigUtilManager.getInstance().getConfigDate();
		if (configData != null) {
			// Starts empty so that an unmatched dialogType falls back to defalutContent.
			String suggest = "";
			switch (dialogType) {
			case NO_WIFI_CONTNET: // 请求noWifi页面
				suggest = configData.getNotify_no_wifi_title();
				Log.i(TAG, "no wifi  buy flow title: " + suggest);
				break;

			case LOCAL_USER_25_CONTNET:// 电信用户4M与2.5G
				suggest = configData.getLoginremind_dx_auto_title();
				Log.i(TAG, "loacl user free 25 title: " + suggest);
				break;
			case NO_LOCAL_USER_25_CONTNET:// 非电信用户购买2.5G
				suggest = configData.getLoginremind_no_dx_title();
				Log.i(TAG, "no loacl user buy 25 title: " + suggest);
				break;
			}
			if (!TextUtils.isEmpty(suggest)) {
				setRemindContent(suggest);
			} else {
				setRemindContent(defalutContent);
			}
		} else {
			setRemindContent(defalutContent);
		}

	}

	@Override
	public void onClick(View v) {
		// Confirm does not dismiss directly; it goes through the mode logic in
		// setDialogContent(false).
		switch (v.getId()) {
		case R.id.confirm_btn:
			setDialogContent(false);
			break;
		case R.id.buy_btn:
			Intent intent = new Intent();
			// In no-wifi mode the web page receives me_item 1 for isDianXin users and 2 for
			// others. In the other modes the membership screen opens. Each path saves the checkbox
			// state before leaving.
			if (isNoWifiDialog) {
				saveNoWifiState();
				intent.setClass(context, WebViewActivity.class);
				if (isDianXin) {// 如果是中国电信用户购买2.5G内容类型的VIP权限
					intent.putExtra("me_item", 1);
				} else {
					intent.putExtra("me_item", 2);
				}

			} else {
				save25BuyState();
				intent.setClass(context, OpenMenberActivity.class);
			}
			context.startActivity(intent);
			hideDialog();
			break;
		}
	}

	private void hideDialog() {
		// Does nothing before showDialog or after the dialog is already dismissed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * no-wifi用户点击了我知道了之后，不再提示就将相关状态存在SharePreference中
	 */
	private void saveNoWifiState() {
		// Same true/false scheme as the other save methods, stored under userId + "_nowifi".
		boolean isRemind = noRemindBox.isChecked();
		String userId = Parameter.getUser();

		if (isRemind) {
			SharedPreUtils.saveConfig(context, userId + "_nowifi", REMIND_FLAG_TRUE);
		} else {
			SharedPreUtils.saveConfig(context, userId + "_nowifi", REMIND_FLAG_FALSE);
		}
	}

	/**
	 * 非本地用户点击购买2.5G 不再提醒状态保存在SharePreference中
	 */
	private void save25BuyState() {
		boolean isRemind = noRemindBox.isChecked();
		String userId = Parameter.getUser();

		if (isRemind) {
			// Stored under userId + "_nodx_flow", and written from both the confirm and the buy
			// paths.
			SharedPreUtils.saveConfig(context, userId + "_nodx_flow", REMIND_FLAG_TRUE);
		} else {
			SharedPreUtils.saveConfig(context, userId + "_nodx_flow", REMIND_FLAG_FALSE);
		}
	}

	/**
	 * 根据后台给出的是否弹出0-7天6G提示框控制显示,每个帐号只能弹出一次固定key为true或false
	 */
	private void showFreeGetDialog() {
		// Shows FlowGetDialog only when the config flag equals "true" and the per-user
		// "_free_flow" value is not "true". This method does not write that key itself.
		ConfigData configData = ConfigUtilManager.getInstance().getConfigDate();
		if (configData != null) {
			String isfreeGetShow = configData.getLoginremind_dx_get();// 注意便于区分要加userId
			if (REMIND_FLAG_TRUE.equals(isfreeGetShow)) {
				String userId = Parameter.getUser();
				String isShown = SharedPreUtils.getConfig(context, userId + "_free_flow");
				Log.i(TAG, "User remind userId: " + userId + "is 0-7day-6G Remind isShown: " + isShown);
				if (!REMIND_FLAG_TRUE.equals(isShown)) {
					FlowGetDialog getDialog = new FlowGetDialog(context, true);
					getDialog.showDialog(1);
				}
			}

		}
	}

}
