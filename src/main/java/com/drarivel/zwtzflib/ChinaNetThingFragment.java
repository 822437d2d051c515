/*
 * Shows a portal list page in a WebView, with a loading overlay and a network-failure overlay.
 * checkWebViewUrl probes the address on a background thread and then loads it. The WebViewClient
 * keeps each navigation inside the view, records it in myUrl, and drives the overlays from page
 * start, finish and error callbacks. Tapping the failure overlay clears the error flag and reloads
 * the last recorded URL.
 */
package com.drarivel.zwtzflib;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.net.HttpURLConnection;
import java.net.URL;

public class ChinaNetThingFragment extends Fragment {
	WebView myWebView;
	RelativeLayout mLoaddingGui, mNetFailedGui;
	/**
	 * Set by onReceivedError and cleared on retry; read when the delayed finish handler decides
	 * which overlay to show.
	 */
	private boolean isError = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webview, container,
				false);

		myWebView = (WebView) view.findViewById(R.id.mywebview);
		mLoaddingGui = (RelativeLayout) view.findViewById(R.id.loadinggui);
		mNetFailedGui = (RelativeLayout) view.findViewById(R.id.wuwangluogui);

		myWebView.setWebViewClient(new MyWebViewClient());
		mLoaddingGui.setVisibility(View.VISIBLE);
		mNetFailedGui.setVisibility(View.GONE);

		RelativeLayout tipView = (RelativeLayout) view
				.findViewById(R.id.tip_view);
		tipView.setVisibility(View.GONE);
		Log.i("main", "webview url = " + myUrl);
		checkWebViewUrl(myWebView, myUrl);

		mNetFailedGui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoaddingGui.setVisibility(View.VISIBLE);
				mNetFailedGui.setVisibility(View.GONE);
				isError = false;
				checkWebViewUrl(myWebView, myUrl);
				Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
			}
		});
		return view;
	}

	/**
	 * Does nothing for a null or empty url, leaving the loading overlay up. onPostExecute loads
	 * the url on the UI thread whatever response code the probe returned, including -1 when the
	 * connection failed.
	 */
	private void checkWebViewUrl(final WebView webView, final String url) {
		if (url != null && !url.equals("")) {
			new AsyncTask<String, Void, Integer>() {
				@Override
				protected Integer doInBackground(String... params) {
					int responseCode = -1;
					try {
						URL url = new URL(params[0]);
						HttpURLConnection connection = (HttpURLConnection) url
								.openConnection();
						responseCode = connection.getResponseCode();
					} catch (Exception e) {
						Log.e("WEBVIEW",
								"Loading webView error:" + e.getMessage());
					}

					return responseCode;
				}

				@Override
				protected void onPostExecute(Integer result) {
					webView.loadUrl(url);
				}
			}.execute(url);
		}
	}

	/**
	 * Built when the fragment is constructed, before onCreateView, from the portalurl entry of the
	 * config preferences, with a default host when the entry is absent.
	 */
	String myUrl = "http://" + MyApp.singleton.getSharedPreferences("config", 0).getString("portalurl", "portal.example") + "/api/open/List.aspx";

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Remembering the URL lets the retry tap reload the current page rather than the start
			// page.
			myUrl = url;
			view.loadUrl(url);
			return true;
		}

		public void onReachedMaxAppCacheSize(long spaceNeeded,
				long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the space requested, e.g. 5 MB needed gives a 10 MB quota.
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Overlays are hidden 2000 ms after the page finishes; an error reported by then shows
			// the failure overlay instead.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.GONE);

					if (isError) {
						mNetFailedGui.setVisibility(View.VISIBLE);
					}
					Log.e("WEBVIEW", "onPageFinished");
				}
			}, 2000);

			view.getSettings().setJavaScriptEnabled(true); // 设置支持Javascript
			view.setVisibility(View.VISIBLE);
			Log.e("WEBVIEW", "onPageFinished");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			view.getSettings().setJavaScriptEnabled(true); // 设置支持Javascript
			mLoaddingGui.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mLoaddingGui.setVisibility(View.GONE);
			mNetFailedGui.setVisibility(View.VISIBLE);
			isError = true;
			Log.e("WEBVIEW", "onReceivedError");
		}
	}
}
