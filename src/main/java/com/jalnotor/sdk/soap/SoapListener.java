package com.jalnotor.sdk.soap;

/**
 * 平台回调：登录结果，以及网管平台（NMP）随登录应答下发的命令。
 */
public interface SoapListener {
	void onLoginSuccess();

	/** code: 400 非法请求, 402 用户不存在, 403 用户未启用, 404 用户名或密码错误, 405 非法终端 ... 410 OIS 过载 */
	void onLoginFailed(int code);

	void onEpgsChange();

	void onSetParam(String paramName, String paramValue);

	void onGetParam(String paramName);

	void onGetAllParam();

	void onDelParam(String paramName);

	void onSaveParam();

	void onAssignUser(String user, String pwd);

	void onUpgrade(String format);

	void onRestart();

	void onStandby();

	void onWakeup();

	void onShutDown();

	void onOpenUrl(String url);

	void onMessage(String type, String info);

	void onAlertmsg(String msgid, String msg);

	void onMarquee(String type, String content, int sleep, String fontColor, int fontSize, int duration, int top);

	void onMediaPlay(String medstring);

	void onMediaStop();
}
