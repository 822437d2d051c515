/*
 * Shows a web page inside a pull-to-refresh WebView and switches a loading overlay and a
 * network-failure overlay around each load. The URL comes from the fragment arguments, or from
 * local configuration when no URL is passed. Before the first load, and on each retry,
 * checkWebViewUrl asks the server for an HTTP status code and only loads the page on a 200. Page
 * scripts can call loadContent through the "mlistner" bridge, which opens a native gallery or
 * article activity. The current URL, the error flag and the overlays are shared state between the
 * view clients and the async check.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.net.HttpURLConnection;
import java.net.URL;

public class LocalWebFragment extends Fragment {

	/**
	 * Set by onReceivedError and cleared by onPageStarted; the delayed task in onPageFinished
	 * reads it to decide whether the failure overlay stays up.
	 */
	private boolean isError = false;
	/**
	 * Starts empty and is filled from the arguments or initCurUrl; each same-host link click then
	 * overwrites it, so refresh and retry reload the last page visited.
	 */
	String myUrl = "";
	/**
	 * Passed on to launched activities; when it is empty, the numeric section 110 is sent instead.
	 */
	String lanmuStr = "";
	WebView mWebView;
	PullToRefreshWebView mPullRefreshWebView;
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;

	public LocalWebFragment() {
	}

	@SuppressLint("NewApi")
	public void initCurUrl() {

		Zwtzf.getInstance().getLanmuInfoById(110);
		myUrl = new GetXmlFromLocalOrSvr(getActivity()).getLocalUrl();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_localweb_webview,
				container, false);

		RelativeLayout tipView = (RelativeLayout) view
				.findViewById(R.id.tip_view);
		tipView.setVisibility(View.VISIBLE);

		// getString with a default yields "" for a missing key; a missing arguments bundle throws,
		// and the catch leaves both fields at "".
		try {
			myUrl = getArguments().getString("localUrl", "");
			lanmuStr = getArguments().getString("lanmustr", "");
		} catch (Exception e) {
		}

		// With no URL passed, the tip view stays visible so the user can open SetChengshiActivity.
		if (myUrl.equals("")) {
			initCurUrl();
		} else {
			tipView.setVisibility(View.GONE);
		}

		// Must run before getSettings, because initWebView is what assigns mWebView.
		initWebView(view);
		WebSettings webset = mWebView.getSettings();
		webset.setJavaScriptEnabled(true);// 可用JS
		webset.setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes.
		webset.setAppCacheMaxSize(1024 * 1024 * 8);// 设置缓冲大小，我设的是8M
		webset.setDatabaseEnabled(true);// 开启DatabaseStorage(数据库存储)API权限

		webset.setAppCacheEnabled(true);// 开启Application Caches功能

		String appCaceDir = getActivity().getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webset.setAppCachePath(appCaceDir);// 设置Application Caches缓存目录
		mLoaddingGui = (RelativeLayout) view.findViewById(R.id.loadinggui);
		mNetFailedGui = (RelativeLayout) view.findViewById(R.id.wuwangluogui);
		mLoaddingGui.setVisibility(View.VISIBLE);
		mNetFailedGui.setVisibility(View.GONE);

		// If myUrl is still empty, the check returns at once and the loading overlay stays shown.
		checkWebViewUrl(mWebView, myUrl);

		// Tapping the failure overlay retries the same reachability check and load.
		mNetFailedGui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLoaddingGui.setVisibility(View.VISIBLE);
				mNetFailedGui.setVisibility(View.GONE);

				checkWebViewUrl(mWebView, myUrl);
				Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
			}
		});
		tipView.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(MyApp.singleton,
						SetChengshiActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}

	// 实例化webview
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initWebView(View view) {
		mPullRefreshWebView = (PullToRefreshWebView) view
				.findViewById(R.id.mywebview2);
		mPullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mWebView = mPullRefreshWebView.getRefreshableView();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new MyWebViewClient());
		// Page JavaScript reaches loadContent through the global name "mlistner".
		mWebView.addJavascriptInterface(new JavascriptInterface(getActivity()),
				"mlistner");

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// At 100% both overlays are hidden straight away; the delayed task in
				// onPageFinished can still bring the failure overlay back if isError was set.
				if (newProgress == 100) {
					// 网页加载完成
					mPullRefreshWebView.onRefreshComplete();
					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.GONE);
				}

			}
		});

		// Set a listener to be invoked when the page should be refreshed.
		mPullRefreshWebView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<WebView> refreshView) {
						// The refresh indicator is cleared later, when progress reaches 100.
						mWebView.loadUrl(myUrl);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<WebView> refreshView) {
						mPullRefreshWebView.onRefreshComplete();
						mWebView.clearCache(true);
						mWebView.loadUrl(myUrl);

						
					}

				});

	}

	private class MyWebViewClient extends WebViewClient {// 控制在当前webview显示网页

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A link to another host opens in the browser, so that page never gets the mlistner bridge.
			if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(myUrl).getHost())) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			// Saving the URL is what makes later refreshes reload this page instead of the first
			// one.
			myUrl = url;
			view.loadUrl(url);
			return true;
		}

		public void onReachedMaxAppCacheSize(long spaceNeeded,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// 设置缓冲的大小为当前的两倍
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// After 2000 ms both overlays are hidden, and the failure overlay is shown again only
			// if an error arrived during this load.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.GONE);
					if (isError) {
						mNetFailedGui.setVisibility(View.VISIBLE);
					}
					Log.e("WEBVIEW", "onPageFinished");
				}
			}, 2000);
			view.getSettings().setJavaScriptEnabled(true);
			view.setVisibility(View.VISIBLE);
			Log.e("WEBVIEW", "onPageFinished");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Reset so that a failure on an earlier page does not mark the new one.
			isError = false;
			view.getSettings().setJavaScriptEnabled(true);// 可用JS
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

	/**
	 * 使用异步验证URL，已返回状态码为200表示可用；
	 */

	private void checkWebViewUrl(final WebView webView, final String url) {
		if (url == null || url.equals("")) {
			return;
		}
		new AsyncTask<String, Void, Integer>() {

			@Override
			protected Integer doInBackground(String... params) {
				// Stays -1 when the URL is malformed or the connection throws, so the result
				// counts as unreachable.
				int tag = -1;
				try {
					URL url = new URL(params[0]);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					tag = connection.getResponseCode();
				} catch (Exception e) {
					Log.e("WEBVIEW", "Loading webView error:" + e.getMessage());
				}
				return tag;
			}

			@Override
			protected void onPostExecute(Integer result) {

				// Any status other than 200 fails, including redirects; for example, a 301 hides
				// the WebView and shows the failure overlay.
				if (result != 200) {
					// The WebView becomes visible again only when a later load reaches
					// onPageFinished.
					webView.setVisibility(View.GONE);
					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.VISIBLE);
				} else {
					webView.loadUrl(url);
					// About 500 ms after the load starts, the loading overlay is shown again;
					// progress 100 or onPageFinished hides it.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mLoaddingGui.setVisibility(View.VISIBLE);
							mNetFailedGui.setVisibility(View.GONE);
						}
					}, 500);
				}
			}
		}.execute(url);
	}

	/**
	 * Builds a new instance on each call, bound to the current activity.
	 */
	public GetXmlFromLocalOrSvr getSvr() {

		return new GetXmlFromLocalOrSvr(getActivity());
	}

	public class JavascriptInterface {
		private Context context;
		String url;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@SuppressLint("NewApi")
		@android.webkit.JavascriptInterface
		public void loadContent(String newsId, String type, String imgcount,
				String title, String intro, String iconurl) {
			// Type "4" opens the image gallery with a content XML URL built for section 110; every
			// other type opens WebViewActivity.
			if (type.equals("4")) {
				String ctnXmlUrl = getSvr().getCtnXmlUrl(110, newsId);

				Intent i = new Intent(getActivity(),
						GroupImgsViewPagerActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("newsid", newsId);
				// The section goes in as a direct extra, while the other values go in the bundle;
				// putExtras merges the two, so the activity receives both.
				if (!lanmuStr.isEmpty()) {
					i.putExtra("lanmustr", lanmuStr);
				} else {
					i.putExtra("lanmu", 110);
				}
				bundle.putString("ctnxmlurl", ctnXmlUrl);
				bundle.putString("lanmuid", "110");
				bundle.putString("imgcount", imgcount);
				i.putExtras(bundle);
				startActivity(i);
			} else {

				Intent i = new Intent(getActivity(), WebViewActivity.class);
				i.putExtra("title", title);
				i.putExtra("discribe", intro);
				i.putExtra("imgurl", iconurl);
				// The same icon URL is sent under both the "imgurl" and "iconurl" keys.
				i.putExtra("iconurl", iconurl);
				if (!lanmuStr.isEmpty()) {
					i.putExtra("lanmustr", lanmuStr);
				} else {
					i.putExtra("lanmu", 110);
				}
				i.putExtra("id", newsId);
				startActivity(i);
			}
		}

	}

	/**
	 * Loads every link in the same view, with no host check.
	 */
	private static class SampleWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
