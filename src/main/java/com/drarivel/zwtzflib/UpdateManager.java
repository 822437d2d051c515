package com.drarivel.zwtzflib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.obmerel.util.BaseGetXmlFromSvr;
import com.pwp.constant.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Update check and apk download. The region's download XML (GetXmlFromLocalOrSvr.getDownUrl,
 * list format: one member with version, name and url) names the newest apk; a version above
 * the app's versionCode is offered for download, and the downloaded apk is handed to the
 * installer; the download is counted by the update host (updatestat.php).
 */
public class UpdateManager {
	/**
	 * Must be a context that can show dialogs and toasts, as every result ends in one.
	 */
	private Context mContext;
	/** version, name (the apk's file name without ".apk") and url of the apk to download */
	private HashMap<String, String> mHashMap = new HashMap<String, String>();
	/**
	 * Made on the constructing thread, so the constructor has to run on a thread with a looper;
	 * every dialog and toast is posted here.
	 */
	private Handler mHandler = new Handler();
	private ProgressDialog mDownloadDialog;
	private boolean mCancel;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/** Looks for a newer version and says nothing when there is none. */
	public void checkUpdate() {
		check(new GetXmlFromLocalOrSvr(mContext).getDownUrl(), false, true);
	}

	/** Looks for a newer version and says so when this one is the newest. */
	public void checkUpdateTip() {
		check(new GetXmlFromLocalOrSvr(mContext).getDownUrl(), true, true);
	}

	/** Offers the apk that a download XML names, with no version check (another region's app). */
	public void checkDownload(String xmlUrl) {
		check(xmlUrl, true, false);
	}

	/**
	 * The XML is fetched on a new thread; the list is read and acted on only after it is posted
	 * back to mHandler.
	 */
	private void check(final String xmlUrl, final boolean tip, final boolean newerOnly) {
		new Thread() {
			public void run() {
				final List<Map<String, Object>> list = new BaseGetXmlFromSvr().getXml(xmlUrl);
				mHandler.post(new Runnable() {
					public void run() {
						// A failed or empty fetch is silent unless tip is set.
						if (list == null || list.size() == 0) {
							if (tip) {
								Toast.makeText(mContext, "获取更新信息失败", Toast.LENGTH_SHORT).show();
							}
							return;
						}
						// Only the first member is read; a missing key is stored as the text
						// "null" by the string concatenation.
						for (String key : new String[] { "version", "name", "url" }) {
							mHashMap.put(key, "" + list.get(0).get(key));
						}
						// Without newerOnly the apk is offered whatever its version; with it, an
						// unreadable version counts as 0 and is never offered.
						if (!newerOnly || getVersion() > getVersionCode()) {
							showNoticeDialog();
						} else if (tip) {
							Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	private int getVersion() {
		try {
			// A missing version reads as "null", which does not parse and gives 0.
			return Integer.parseInt(mHashMap.get("version").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle("软件更新")
				.setMessage("发现新版本 " + mHashMap.get("version") + "，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/** The apk to download: its name is the last part of the url. */
	public void setHashMapUrl(String url) {
		mHashMap.put("url", url);
		// For example, ".../zwtz-12.apk" gives the name "zwtz-12"; every ".apk" in the last part
		// is removed, not only the ending.
		mHashMap.put("name", url.substring(url.lastIndexOf('/') + 1).replace(".apk", ""));
	}

	/** Downloads the apk under a cancellable progress dialog, then opens the installer. */
	public void showDownloadDialog() {
		// Reset here so a cancel of an earlier download does not stop this one at once.
		mCancel = false;
		mDownloadDialog = new ProgressDialog(mContext);
		mDownloadDialog.setTitle("正在下载");
		mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The back key cannot close it; only the cancel button or the end of the download thread
		// does.
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The loop sees this before its next read; the bytes already written stay
						// in the file.
						mCancel = true;
					}
				});
		mDownloadDialog.show();
		final String url = mHashMap.get("url");
		final File apk = new File(AppConstants.APP_TEMP_PATH, mHashMap.get("name") + ".apk");
		new Thread() {
			public void run() {
				boolean done = false;
				try {
					URLConnection conn = new URL(url).openConnection();
					// -1 when the server sends no length; the bar then stays at 0 for the whole
					// download.
					long length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					long count = 0;
					int n;
					while (!mCancel && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						count += n;
						if (length > 0) {
							// The long product avoids int overflow, e.g. 3145728 of 6291456 bytes
							// gives 50.
							mDownloadDialog.setProgress((int) (count * 100 / length));
						}
					}
					out.close();
					in.close();
					// A cancel during the last read still counts as a cancel, so no installer
					// opens.
					done = !mCancel;
					if (done) {
						// the update host counts the download
						Map<String, Object> stat = new DeviceInfo(mContext).getDevInfoMap();
						stat.put("name", mHashMap.get("name"));
						GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(mContext);
						svr.SendUpdateInfo(stat, svr.getUpdateStatUrl());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy for the posted Runnable, which cannot read the changing local.
				final boolean ok = done;
				mHandler.post(new Runnable() {
					public void run() {
						mDownloadDialog.dismiss();
						if (ok) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// Needed because mContext may not be an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						} else if (!mCancel) {
							Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
