/*
 * Turns an uncaught exception into a CrashRecord, then posts it as JSON to a collector or stores
 * it locally through CrashReportUtils. The "uploadType" preference chooses between the two. init
 * must run first, because uncaughtException, buildCrashRecord and buildUrl all read mContext, and
 * buildUrl reaches it through the static instance. The volatile finished flag is shared between
 * the crashing thread and the upload thread: the crashing thread spins until it is set, then
 * passes the exception to the handler captured in init. Any exception that arrives once finished
 * is already set kills the process instead.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.testin.agent.base.AgentConfig;
import com.testin.agent.common.ReportSender;
import com.testin.agent.db.CrashRecord;
import com.testin.agent.entry.DeviceInfo2;
import com.testin.agent.entry.NetworkInfo;
import com.testin.agent.utils.AppUtils;
import com.testin.agent.utils.CrashReportUtils;
import com.testin.agent.utils.ForegroundStore;
import com.testin.agent.utils.NetworkUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class implements {@code UncaughtExceptionHandler}, which handles all
 * uncaught exceptions for the running application. When an uncaught exception
 * occurs, it sends crash information to the server or caches it.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	@SuppressWarnings("unused")
	private static final String TAG = "CrashHandler";
	/**
	 * Values of the "uploadType" preference; SUBMIT is also the fallback when the key is absent.
	 */
	private static final int UPLOAD_TYPE_SUBMIT = 0;
	private static final int UPLOAD_TYPE_CACHE = 1;
	private Context mContext;
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Written by the upload thread and read by the crashing thread's wait loop, hence volatile; it
	 * is never reset once true.
	 */
	private volatile boolean finished = false;

	private static CrashHandler instance;
	private ReportSender reporter;

	/**
	 * A private constructor and getInstance keep one shared handler, which buildUrl relies on
	 * through the static instance.
	 */
	private CrashHandler() {
		if (this.reporter == null) {
			this.reporter = new ReportSender();
		}

	}

	public synchronized static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Initialize the handler: keeps the context and the previous default
	 * uncaught exception handler.
	 */
	public final void init(Context context) {
		this.mContext = context;
		// Captures whatever handler is the default at this moment, so the order of this call
		// relative to installing this handler decides what gets chained to.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * Handle an uncaught exception: collect crash data, upload or cache it,
	 * then pass the exception on to the previous handler.
	 */
	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		// Only the first exception is reported; after finished is true, later ones go straight to
		// killing the process.
		if (!finished) {
			final CrashRecord crashRecord = buildCrashRecord(e);
			SharedPreferences sp = mContext.getSharedPreferences("TestinCrash",
					Context.MODE_PRIVATE);
			int uploadtype = sp.getInt("uploadType", UPLOAD_TYPE_SUBMIT);
			switch (uploadtype) {
			case UPLOAD_TYPE_SUBMIT:
				// Without a network the record is saved synchronously on the crashing thread, so
				// no waiting is needed.
				if (!NetworkUtils.isNetworkAvailable(mContext)) {
					// Store crash report as no network is available
					finished = true;
					CrashReportUtils.saveCrashRecord(mContext, crashRecord);
				} else {
					// Submit crash report to remote server
					final String crashMsg = CrashReportUtils
							.buildCrashJson(crashRecord);
					// The upload runs on a new thread while the crashing thread polls finished
					// below before chaining to the default handler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								int timeout = ForegroundStore
										.getTimeout(mContext);
								HttpResponse httpResponse = reporter.send(
										buildUrl("/cpi/crash"),
										crashMsg, "submit", timeout);
								// The upload counts as done only on HTTP 200 with a body whose
								// "en" is 0. Any other status, any other "en", a missing "en" or
								// any thrown exception saves the record locally instead.
								if (httpResponse.getStatusLine()
										.getStatusCode() == 200) {
									String result = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									JSONObject jsonResponse = new JSONObject(
											result);
									switch (jsonResponse.getInt("en")) {
									case 0:
										break;
									default:
										// Save crash report data as submitting
										// failed
										CrashReportUtils.saveCrashRecord(
												mContext, crashRecord);
										break;
									}
								} else {
									// Save crash report data as submitting
									// failed
									new StringBuilder("ResponseCode: ")
											.append(httpResponse
													.getStatusLine()
													.getStatusCode());
									CrashReportUtils.saveCrashRecord(mContext,
											crashRecord);
								}
							} catch (Exception e) {
								// Save crash report data as submitting failed
								CrashReportUtils.saveCrashRecord(mContext,
										crashRecord);
								Log.i("TestAgent",
										"Java code Crash info upload failled");
								new StringBuilder("StackTrace: ").append(e
										.toString());
							} finally {
								// Set on every outcome, so the wait loop below always ends once
								// this thread finishes.
								finished = true;
							}
						}
					}).start();
				}
				break;
			case UPLOAD_TYPE_CACHE:
				try {
					// Store crash report data
					CrashReportUtils.saveCrashRecord(mContext, crashRecord);
				} catch (Exception e1) {
					Log.i("TestAgent",
							"Java code Crash info cache failled");
					new StringBuilder("StackTrace: ").append(e1.toString());
				} finally {
					finished = true;
				}
				break;
			default:
				break;
			}
			// Polls every millisecond; an interrupt is swallowed and the loop keeps waiting.
			while (!this.finished) {
				try {
					// Wait for crash data uploading
					Thread.sleep(1);
				} catch (InterruptedException e1) {
					new StringBuilder("StackTrace: ").append(e1.toString());
				}
			}
			// Call the original handler.
			defaultHandler.uncaughtException(t, e);

		}else{
			 android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Captures the full printed trace, including any "Caused by" sections, as one string.
	 */
	private static String stackTraceOf(Throwable e) {
		Writer writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		e.printStackTrace(printer);
		printer.close();
		return writer.toString();
	}

	// Builds the collector URL for the given path.
	private static String buildUrl(String postfix) {
		StringBuffer sb = new StringBuffer();
		AgentConfig.getInstance();
		sb.append("http://");
		sb.append(instance.mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("crashurl", "apm-collector.example:80"));
		sb.append(postfix);
		return sb.toString();
	}

	/**
	 * Gathers device, network, current activity, stack trace, logcat and custom state into a fresh
	 * record. The type, tag and process values are fixed here.
	 */
	private synchronized CrashRecord buildCrashRecord(Throwable e) {
		long t1 = System.currentTimeMillis();
		DeviceInfo2 devInfo = AgentConfig.getInstance().getDeviceInfo();
		NetworkInfo netInfo = AgentConfig.getInstance().getNetworkInfo();
		CrashRecord crashRecord = new CrashRecord();
		crashRecord.setCrashType("1");
		// Milliseconds are truncated to whole seconds, e.g. 12345678 ms becomes "12345".
		crashRecord.setCrashTime(String.valueOf(System.currentTimeMillis() / 1000));
		crashRecord.setCrashTag("submit");
		crashRecord.setCrashProcess("3.0");
		crashRecord.setCrashDeviceInfo(devInfo.toJsonObject().toString());
		crashRecord.setCrashNetwork(netInfo.toJsonObject().toString());
		crashRecord.setCrashAction(AppUtils.getActivityName(mContext));
		crashRecord.setCrashException(CrashHandler.stackTraceOf(e));
		String crashLog = AppUtils.getLogcat();
		crashRecord.setCrashLog(crashLog);
		JSONArray useJsonArray = CrashReportUtils.buildUneArray();
		crashRecord.setCrashCustomState(useJsonArray.toString());
		// The upload count starts at zero, while the limit comes from the "maxErroNum" preference
		// and falls back to 2.
		crashRecord.setCrashedNum(0);
		SharedPreferences sp = mContext.getSharedPreferences("TestinCrash",
				Context.MODE_PRIVATE);
		int maxNum = sp.getInt("maxErroNum", 2);
		crashRecord.setMaxUploadNum(maxNum);
		long t2 = System.currentTimeMillis();
		new StringBuilder("数据采集耗时（毫秒）：").append(t2 - t1);
		return crashRecord;
	}
}
