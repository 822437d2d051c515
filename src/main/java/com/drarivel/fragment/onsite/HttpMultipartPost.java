package com.drarivel.fragment.onsite;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Uploads an on-site report's zip as the multipart part "file" under a progress dialog; the
 * report server answers with a body holding "1" when it took the report.
 */
public class HttpMultipartPost extends AsyncTask<Void, Void, Boolean> {
	private Context mContext;
	private String mZipPath;
	private String mUrl;
	private ProgressDialog mDialog;

	public HttpMultipartPost(Context context, String zipPath, String url) {
		mContext = context;
		mZipPath = zipPath;
		mUrl = url;
	}

	@Override
	protected void onPreExecute() {
		// Shown on the UI thread before the upload starts; onPostExecute always dismisses it, on
		// failure too.
		mDialog = ProgressDialog.show(mContext, null, "正在上传...");
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			HttpPost post = new HttpPost(mUrl);
			MultipartEntity entity = new MultipartEntity();
			// The server reads the zip from the part named "file".
			entity.addPart("file", new FileBody(new File(mZipPath)));
			post.setEntity(entity);
			HttpResponse response = new DefaultHttpClient().execute(post);
			// Only a 200 whose body contains the character 1 counts as taken; e.g. "1" passes and
			// "0" fails.
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
					&& EntityUtils.toString(response.getEntity()).contains("1");
		} catch (Exception e) {
			// A missing file, a network error or an unreadable body all end as false, which shows
			// "上传失败".
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		mDialog.dismiss();
		Toast.makeText(mContext, ok ? "上传成功" : "上传失败", Toast.LENGTH_SHORT).show();
	}
}
