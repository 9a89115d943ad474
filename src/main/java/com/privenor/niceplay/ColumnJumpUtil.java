/*
 * Routes a tapped column to a destination screen using its numeric id, its type code, its mouldId
 * and a few flags. startColumnActivity picks the destination and launches it, in some cases
 * through a home tab switch or a confirmation dialog instead.
 * getStartColumnActivityIntentWithNewTask walks a nearly identical chain but returns the built
 * Intent, or null, for the caller to start. In both, the order of the tests decides the outcome:
 * specific ids first, then type codes, then mouldId, then the remaining ids, with VodActivity as
 * the last fallback. Most destinations receive the whole ColumnBean as the serializable extra
 * "columnbean".
 */
package com.privenor.niceplay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.interview.InterviewLoginActivity;
import com.quabera.main.ui.FunnyActivity;
import com.quabera.main.ui.Vod2Activity;
import com.quabera.main.ui.VodActivity;
import com.quabera.main.ui.original.OriginalActivity;
import com.quabera.me.ui.WebViewActivity;
import com.quabera.me.ui.WebViewActivityForTianYuan;
import com.quabera.ui.home.HomeSwitch;
import com.quabera.ui.me.LoginActivity;
import com.quabera.ui.weilive.ActivityWeilive;
import com.quabera.video.monitor.VideoMonitorMainActivity;
import com.privenor.children.ChildrenEventActivity;
import com.privenor.fram.SpecialTopicDetailActivityForHome;
import com.privenor.temp.TempAllEventActivity;
import com.privenor.temp.TempHistoryActivity;
import com.privenor.temp.TempleEventActivity;
import com.privenor.tylr.TYLRActivity;

public class ColumnJumpUtil {
	private final static String TAG = "ColumnJumpUtil";
	/**
	 * Holds the launch intent for the external app so the dialog's positive-button listener, which
	 * runs later, can start it; being static, each id-30 tap overwrites it.
	 */
	private static Intent intentF;
	/**
	 * A null context or column returns silently. Otherwise each branch either starts an activity
	 * itself and returns early, or only configures intent so the shared startActivity call at the
	 * end launches it. Example: a column with id 78 and type "J" goes to ChildrenEventActivity,
	 * because the type tests run before the id-78 test.
	 */
	public static void startColumnActivity(final Context context, ColumnBean columnbean, HomeSwitch mHomeSwitch) {
		if (context == null || columnbean == null)
			return;
		
		Log.i(TAG, "columnid " + columnbean.getId());
		Log.i(TAG, "column type " + columnbean.getType());
		Log.i(TAG, "column title " + columnbean.getTitle());
		Log.i(TAG, "column CategoryId " + columnbean.getCategoryId());
		Log.i(TAG, "column remark2 " + columnbean.remark2);

		
		// Ids 77 and 66 become home tabs 2 and 3 only when a HomeSwitch is given. With a null
		// HomeSwitch they fall through the normal chain and reach VodActivity unless their type or
		// mouldId routes them elsewhere.
		if (mHomeSwitch != null) {
			if (columnbean.getId() == 77) {
				mHomeSwitch.switchTo(2);
				return;
			} else if (columnbean.getId() == 66) {
				mHomeSwitch.switchTo(3);
				return;
			}
		}
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		if (columnbean.getId() == 88) {
			intent.setClass(context, ActivityWeilive.class);
			
		} else if (columnbean.getId() == 32) {
			// The web address comes from remark2: "url=abc?x=1" loads "abc?x=1", any other
			// non-empty value loads as is, and an empty remark2 sets no LoadUrl extra at all.
			Intent intentTian = new Intent(context, WebViewActivityForTianYuan.class);

			try {
				if (!TextUtils.isEmpty(columnbean.remark2)) {
					if (columnbean.remark2.startsWith("url=")) {
						// everything after the "url=" prefix, including any '=' in the query
						String loadUrl = columnbean.remark2.substring("url=".length());
						if (!TextUtils.isEmpty(loadUrl)) {
							intentTian.putExtra("LoadUrl", loadUrl);
						}
					} else {
						if (!TextUtils.isEmpty(columnbean.remark2)) {
							intentTian.putExtra("LoadUrl", columnbean.remark2);
						}
					}
				}
			} catch (Exception e) {
				Log.v(TAG, e.getMessage());
			}
			intentTian.putExtra("name", columnbean.getTitle());
			intentTian.putExtra("me_item", 10);
			context.startActivity(intentTian);
			return;

		} else if (columnbean.getId() == 30) {
			try {
				// Id 30 never opens an in-app screen. It shows a non-cancelable dialog whose text
				// depends on whether the package manager finds a launch intent for one specific
				// external package. Confirming either launches that app or opens a web address
				// with ACTION_VIEW.
				AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
				PackageManager packageManager = context.getPackageManager();
				intentF = new Intent();
				intentF = packageManager.getLaunchIntentForPackage("com.cn21.ecloud.family");
				if (intentF != null) {
					builder.setMessage("正在请求打开家庭云APP，是否进行打开？").setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									context.startActivity(intentF);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							}).show();
					builder.create();
				} else {
					builder.setMessage("尊敬的用户你好，当前没有安装家庭云APP，是否需要下载？").setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://home.cloud.189.cn/"));
									context.startActivity(intent);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							}).show();
					builder.create();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;

		} else if (columnbean.getId() == 79) {
			intent.setClass(context, TempHistoryActivity.class);

			bundle.putSerializable("columnbean", columnbean);
			intent.putExtras(bundle);
		} else if (columnbean.getId() == 28) {
			// When the current user equals DefaultParam.user, LoginActivity opens instead of the
			// monitor screen; neither intent carries the column.
			if (DefaultParam.user.equals(Parameter.getUser())) {
				Intent intentCamera = new Intent(context, LoginActivity.class);
				context.startActivity(intentCamera);
				return;
			} else {
				Intent intentCamera = new Intent(context, VideoMonitorMainActivity.class);
				context.startActivity(intentCamera);
				return;
			}
		} else {
			// "J" is matched ignoring case, but "JC" and "JB" must match exactly, so a type of
			// "jc" fails all three tests and continues down the chain.
			if ("J".equalsIgnoreCase(columnbean.getType()) || "JC".equals(columnbean.getType())
					|| "JB".equals(columnbean.getType())) {
				intent.setClass(context, ChildrenEventActivity.class);

				bundle.putSerializable("columnbean", columnbean);
				intent.putExtras(bundle);
			} else if ("JA".equalsIgnoreCase(columnbean.getType())) {

				intent.setClass(context, TYLRActivity.class);

				bundle.putSerializable("columnbean", columnbean);
				intent.putExtras(bundle);

			} else if ("E".equalsIgnoreCase(columnbean.getType()) && !TextUtils.isEmpty(columnbean.getCategoryId())) {

				intent.setClass(context, SpecialTopicDetailActivityForHome.class);

				bundle.putSerializable("columnbean", columnbean);
				intent.putExtras(bundle);
			} else {
				// A non-zero mouldId wins over every id test below, including 78, 31, 2, 3, 14, 33
				// and 23. This branch builds a fresh Intent and Bundle and starts
				// TempleEventActivity itself.
				if (columnbean.mouldId != 0) {
					intent = new Intent();
					bundle = new Bundle();
					intent.setClass(context, TempleEventActivity.class);
					bundle.putSerializable("columnbean", columnbean);
					bundle.putSerializable("listBean", null);
					intent.putExtras(bundle);
					context.startActivity(intent);
					return;
				} else if (columnbean.getId() == 78) {
					intent.setClass(context, TempAllEventActivity.class);
					bundle.putSerializable("columnbean", columnbean);
					intent.putExtras(bundle);
				} else if (columnbean.getId() == 31) {
					intent.setClass(context, OriginalActivity.class);
					bundle.putSerializable("columnbean", columnbean);
					intent.putExtras(bundle);
				} else if (columnbean.getId() == 2 || columnbean.getId() == 3 || columnbean.getId() == 14) {
					// Ids 2, 3 and 14 choose Vod2Activity when isSlider is set, and VodActivity
					// otherwise.
					if (columnbean.isSlider) {
						intent.setClass(context, Vod2Activity.class);

						bundle.putSerializable("columnbean", columnbean);
						intent.putExtras(bundle);

					} else {
						intent.setClass(context, VodActivity.class);

						bundle.putSerializable("columnbean", columnbean);
						intent.putExtras(bundle);

					}
				}else if(columnbean.getId() == 33){
					// Id 33 first applies the same default-user check as id 28, opening
					// LoginActivity when it matches. Otherwise it opens InterviewLoginActivity
					// without the column extra.
					if(DefaultParam.user.equals(Parameter.getUser()) ){
						Intent intentLogin = new Intent(context, LoginActivity.class);
						context.startActivity(intentLogin);
						return;
					}
					intent = new Intent(context, InterviewLoginActivity.class);
					context.startActivity(intent);
					return;
				} else { 
					if (columnbean.getId() == 23) {
						intent.setClass(context, FunnyActivity.class);

						bundle.putSerializable("columnbean", columnbean);
						intent.putExtras(bundle);
					} else {
						// Any column that no earlier test claimed lands on VodActivity with the
						// column attached.
						intent.setClass(context, VodActivity.class);
						bundle.putSerializable("columnbean", columnbean);
						intent.putExtras(bundle);
					}
				}
			}
		}
		// Only reached by branches that set a target class on intent without starting it.
		context.startActivity(intent);
	}

	/**
	 * Builds the same kind of destination as startColumnActivity but returns it unstarted, or null
	 * for a null context or column. Ids 77, 66 and 30 have no branch of their own here and follow
	 * the generic type, mouldId and id chain, so with no matching type or mouldId they get
	 * VodActivity.
	 */
	public static Intent getStartColumnActivityIntentWithNewTask(final Context context, ColumnBean columnbean,
			HomeSwitch mHomeSwitch) {
		if (context == null || columnbean == null)
			return null;
		
		Log.i(TAG, "columnid " + columnbean.getId());
		Log.i(TAG, "column type " + columnbean.getType());
		Log.i(TAG, "column title " + columnbean.getTitle());
		Log.i(TAG, "column CategoryId " + columnbean.getCategoryId());
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		if (columnbean.getId() == 88) {
			intent.setClass(context, ActivityWeilive.class);
		} else if (columnbean.getId() == 32) {
			// Here id 32 ignores remark2: the load address is fixed and the NoHeader flag is set
			// on WebViewActivity.
			Intent intentTian = new Intent(context, WebViewActivity.class);
			intentTian.putExtra("name", columnbean.getTitle());
			intentTian.putExtra("me_item", 10);
			intentTian.putExtra("LoadUrl", "http://portal.example/wap/");
			intentTian.putExtra("NoHeader", true);
			return intentTian;
			
		} else if (columnbean.getId() == 79) {
			intent.setClass(context, TempHistoryActivity.class);

			bundle.putSerializable("columnbean", columnbean);
			intent.putExtras(bundle);
		} else if (columnbean.getId() == 28) {
			// Ids 28 and 33 return a bare intent chosen by the default-user check, without the
			// column extra.
			if (DefaultParam.user.equals(Parameter.getUser())) {
				return new Intent(context, LoginActivity.class);
			} else {
				return new Intent(context, VideoMonitorMainActivity.class);
			}
		} else {
			if ("J".equalsIgnoreCase(columnbean.getType()) || "JC".equals(columnbean.getType())
					|| "JB".equals(columnbean.getType())) {
				intent.setClass(context, ChildrenEventActivity.class);

				bundle.putSerializable("columnbean", columnbean);
				intent.putExtras(bundle);
			} else if ("JA".equalsIgnoreCase(columnbean.getType())) {

				intent.setClass(context, TYLRActivity.class);

				bundle.putSerializable("columnbean", columnbean);
				intent.putExtras(bundle);

			} else if ("E".equalsIgnoreCase(columnbean.getType()) && !TextUtils.isEmpty(columnbean.getCategoryId())) {

				intent.setClass(context, SpecialTopicDetailActivityForHome.class);

				bundle.putSerializable("columnbean", columnbean);
				intent.putExtras(bundle);
			} else {
				// A non-zero mouldId again wins over the id tests below, but the intent is only
				// returned by the final line, not started.
				if (columnbean.mouldId != 0) {

					intent = new Intent();
					bundle = new Bundle();
					intent.setClass(context, TempleEventActivity.class);
					bundle.putSerializable("columnbean", columnbean);
					bundle.putSerializable("listBean", null);
					intent.putExtras(bundle);

				} else if (columnbean.getId() == 78) {
					intent.setClass(context, TempAllEventActivity.class);
					bundle.putSerializable("columnbean", columnbean);
					intent.putExtras(bundle);
				} else if (columnbean.getId() == 31) {
					intent.setClass(context, OriginalActivity.class);
					bundle.putSerializable("columnbean", columnbean);
					intent.putExtras(bundle);
				} else if (columnbean.getId() == 2 || columnbean.getId() == 3 || columnbean.getId() == 14) {
					if (columnbean.isSlider) {
						intent.setClass(context, Vod2Activity.class);

						bundle.putSerializable("columnbean", columnbean);
						intent.putExtras(bundle);

					} else {
						intent.setClass(context, VodActivity.class);

						bundle.putSerializable("columnbean", columnbean);
						intent.putExtras(bundle);

					}
				}else if(columnbean.getId() == 33){
					if(DefaultParam.user.equals(Parameter.getUser()) ){
						return new Intent(context, LoginActivity.class);
					}
					return new Intent(context, InterviewLoginActivity.class);
				} else {
					if (columnbean.getId() == 23) {
						intent.setClass(context, FunnyActivity.class);

						bundle.putSerializable("columnbean", columnbean);
						intent.putExtras(bundle);
					} else {
						intent.setClass(context, VodActivity.class);
						bundle.putSerializable("columnbean", columnbean);
						intent.putExtras(bundle);
					}
				}
			}
		}
		// Callers must check for null, since a null context or column yields null.
		return intent;
	}
}
