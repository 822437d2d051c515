/*
 * Base Activity for screens that log their own opening, slide between screens and submit commands
 * off the main thread. onCreate matches the runtime class name against OperateValue constants to
 * pick a type and subtype, records them through OperateServer.insertData and registers the
 * activity with MyApp, which onDestroy undoes. sendCmdToSvr shows a progress dialog, runs
 * sendMyCmdToSvrCallBack on a worker thread, waits two seconds and hands the returned code to a
 * Handler. The Handler dismisses the dialog and then calls sendMyCmdToSvrRetCallBack on code 1 or
 * shows a failure toast otherwise.
 */
package com.drarivel.zwtzflib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.testin.agent.TestinAgent;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;

import java.util.List;
import java.util.Map;

public class BaseActivity extends Activity {
	/**
	 * Progress dialog for the pending command; it is replaced on each message 9 and dismissed on a
	 * result or in onDestroy.
	 */
	Dialog submitprocessdlg;
	/**
	 * Recreated on each sendCmdToSvr call; new Handler() binds to the calling thread's Looper, so
	 * sendCmdToSvr must run on a thread that has one, normally the main thread.
	 */
	Handler handlertosvr;
	/**
	 * Only the value 1 matters: when committype is not "1" it selects the login wording for the
	 * progress dialog. onCreate does not change it.
	 */
	int type = 0;
	/**
	 * Set in onDestroy so a late message 9 does not open a dialog on a finished activity.
	 */
	private boolean destroyed = false;

	/**
	 * Never returns null: it yields "" when there is no intent, no extras, or no String under key,
	 * so asking for an absent "id" gives "".
	 */
	protected String getInputParamKey(String key) {
		String ret = "";

		Intent myIntent = getIntent();
		if (myIntent == null)
			return ret;

		Bundle extras = myIntent.getExtras();
		if (extras == null)
			return ret;

		ret = extras.getString(key);
		if (ret == null)
			ret = "";

		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// These locals shadow the type field, so the mapping below only feeds insertData.
		int type = 0;
		int subtype = 0;
		Log.i("getClassName", getClass().getName());

		// Compares the full runtime class name, so a renamed or moved subclass no longer matches.
		// Unmatched classes, and the CLASSTASKINFO and CLASSTASKTRENDS branches that set nothing,
		// log type 0 and subtype 0.
		if (getClass().getName().equals(OperateValue.CLASSCOMMAND)) {

			type = OperateValue.TYPE_COLUMN_INTERAC;
			subtype = OperateValue.SUBTYPE_INTERAC_COMMIT_COMMAND;

		} else if (getClass().getName().equals(OperateValue.CLASSCOLLECT)) {

			type = OperateValue.TYPE_USER_SET;
			subtype = OperateValue.SUBTYPE_USER_SET_MYCOLLECT;

		} else if (getClass().getName().equals(OperateValue.CLASSFEEDBACK)) {

			type = OperateValue.TYPE_USER_SET;
			subtype = OperateValue.SUBTYPE_USER_SET_COMMITFEEDBACK;

		} else if (getClass().getName().equals(OperateValue.CLASSGROUPDELETE)) {

			type = OperateValue.TYPE_CHAT_OPT;
			subtype = OperateValue.SUBTYPE_CHAT_OPT_DELETE;

		} else if (getClass().getName().equals(OperateValue.CLASSGROUPEDIT)) {

			type = OperateValue.TYPE_CHAT_OPT;
			subtype = OperateValue.SUBTYPE_CHAT_OPT_EDIT;

		} else if (getClass().getName().equals(OperateValue.CLASSGROUPNEW)) {

			type = OperateValue.TYPE_CHAT_OPT;
			subtype = OperateValue.SUBTYPE_CHAT_OPT_NEW;

		}

		else if (getClass().getName().equals(OperateValue.CLASSWEATHER)) {

			type = OperateValue.TYPE_FUNCTION;
			subtype = OperateValue.SUBTYPE_FUNCTION_WEATHER;

		}

		else if (getClass().getName().equals(OperateValue.CLASSTASKDELE)) {

			type = OperateValue.TYPE_TASK_OPT;
			subtype = OperateValue.SUBTYPE_TASK_OPT_DELETE;

		}

		else if (getClass().getName().equals(OperateValue.CLASSTASKEDIT)) {

			type = OperateValue.TYPE_TASK_OPT;
			subtype = OperateValue.SUBTYPE_TASK_OPT_EDIT;

		} else if (getClass().getName().equals(OperateValue.CLASSTASKINFO)) {

		} else if (getClass().getName().equals(OperateValue.CLASSTASKNEW)) {

			type = OperateValue.TYPE_TASK_OPT;
			subtype = OperateValue.SUBTYPE_TASK_OPT_NEW;

		} else if (getClass().getName().equals(OperateValue.CLASSTASKTRENDS)) {
		}

		else if (getClass().getName().equals(OperateValue.CLASSCOLUMNMANA)) {

			type = OperateValue.TYPE_FUNCTION;
			subtype = OperateValue.SUBTYPE_FUNCTION_COLUMN_MANA;

		}

		else if (getClass().getName().equals(OperateValue.CLASSMYCOMMENT)) {

			type = OperateValue.TYPE_USER_SET;
			subtype = OperateValue.SUBTYPE_USER_SET_MYCOMMAND;

		}

		// Runs on every onCreate, including recreation after a configuration change, so one screen
		// can log several records.
		OperateServer.insertData(type, subtype, "", 0, 0);
		MyApp.getInstance().addActivity(this);
	}

	public void toast(String contant) {
		// Uses the application context, so the toast holds no reference to this activity.
		Toast.makeText(getApplicationContext(), contant, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// overridePendingTransition only takes effect right after startActivity or finish, so it
		// follows the super call here and in finish.
		startAnim();
	}

	@Override
	public void finish() {
		super.finish();
		finishAnim();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Dismissing here avoids a leaked-window error when the activity is destroyed while a
		// submit is showing its dialog.
		if (submitprocessdlg != null && submitprocessdlg.isShowing())
			submitprocessdlg.dismiss();
		MyApp.getInstance().finishActivity(this);
	}

	public void finishAnim() {
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	public void startAnim() {
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Hook run on the Handler's thread after code 1; it receives null, since the worker posts its
	 * code without an object.
	 */
	protected void sendMyCmdToSvrRetCallBack(Object submitobj) {
		return;
	}

	/**
	 * Hook run on the worker thread to do the blocking work. The returned code decides the
	 * outcome: 1 is success, 9 reopens the progress dialog, and any other value is a failure.
	 */
	protected int sendMyCmdToSvrCallBack(Object submitobj) {
		return 1;
	}

	public void setType(int type) {
		this.type = type;
	}

	protected void sendCmdToSvr(Object submitobj) {
		handlertosvr = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				if (msg.what == 1) {
					if (submitprocessdlg != null && submitprocessdlg.isShowing())
						submitprocessdlg.dismiss();
					sendMyCmdToSvrRetCallBack(result);
				} else if (msg.what == 9) {
					if (destroyed)
						return;
					SharedPreferences sp;
					// Reads committype from the "config" preferences with a default of "0", so an
					// unset value counts as not "1".
					sp = MyApp.singleton.getSharedPreferences("config", MODE_PRIVATE);
					String commitType = sp.getString("committype", "0");
					if (submitprocessdlg != null && submitprocessdlg.isShowing())
						submitprocessdlg.dismiss();
					// For example, committype "0" with type 1 shows the login wording, while
					// committype "1" or any type other than 1 shows the submit wording.
					if (!commitType.equals("1") && type == 1) {
						submitprocessdlg = ProgressDialog.show(BaseActivity.this, null, "正在登陆，请稍侯 …", true, false);
							
					} else {

						submitprocessdlg = ProgressDialog.show(BaseActivity.this, null, "正在提交数据，请稍侯 …", true, false);
							
					}
				} else {
					if (submitprocessdlg != null && submitprocessdlg.isShowing())
						submitprocessdlg.dismiss();
					SharedPreferences sp;
					sp = MyApp.singleton.getSharedPreferences("config", MODE_PRIVATE);
					String commitType = sp.getString("committype", "0");
					// The failure text also depends on committype: anything but "1" gives the long
					// not-registered toast, and "1" gives the short submit-failed toast.
					if (!commitType.equals("1")) {
						Toast.makeText(BaseActivity.this, "您的手机号码尚未注册!", Toast.LENGTH_LONG)
								.show();
					} else {
						toast("数据提交失败!");
					}

				}

			}
		};

		new Thread(new Runnable() {
			public void run() {
				try {
					// Posted first so the dialog appears before the blocking hook starts.
					handlertosvr.sendMessage(handlertosvr.obtainMessage(9));
					int messtype = sendMyCmdToSvrCallBack(submitobj);

					// Delays the result by two seconds after the hook returns, whatever the hook's
					// duration, so the dialog stays up at least that long.
					Thread.sleep(2000);
					handlertosvr.sendMessage(handlertosvr.obtainMessage(
							messtype, null));

				} catch (InterruptedException e) {
					Log.e("BaseListViewActivity", "start connect GetOrderList");
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Testin reporting starts here and is paired with the call in onStop.
		TestinAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
		TestinAgent.onStop(this);
	}

	/**
	 * True only when a process named exactly the package name is at IMPORTANCE_FOREGROUND. A null
	 * process list or no match gives false, and processes with other names, such as ones with a
	 * suffix, are not considered.
	 */
	public boolean isAppOnForeground() {

		boolean result = false;

		// Returns a list of application processes that are running on the

		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()

		.getSystemService(Context.ACTIVITY_SERVICE);

		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager

		.getRunningAppProcesses();

		if (appProcesses == null)
			return false;

		for (RunningAppProcessInfo appProcess : appProcesses) {

			// The name of the process that this object is associated with.

			if (appProcess.processName.equals(packageName)

			&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

				result = true;

				break;

			}

		}

		return result;

	}
}
