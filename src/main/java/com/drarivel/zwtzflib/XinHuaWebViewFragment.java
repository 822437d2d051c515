/*
 * A fragment that shows a web page in a WebView, with overlays for loading and for network
 * failure. Before loading, it checks the address on a background task and loads it only on HTTP
 * 200; any other result shows the failure overlay. Links tapped inside the page load in the same
 * WebView and replace myUrl, so tapping the failure overlay retries the page last requested.
 * onReceivedError sets isError, and a check 2 seconds after onPageFinished reads it to decide
 * whether the failure overlay stays.
 */
package com.drarivel.zwtzflib;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.net.HttpURLConnection;
import java.net.URL;

public class XinHuaWebViewFragment extends Fragment {

	WebView myWebView;
	/**
	 * Starts null and takes the default address on first view creation; link navigation overwrites
	 * it.
	 */
	String myUrl;
	static final String myBlogAddr = "http://portal.example/api/open/List.aspx?siteid=156&r=0.3816471539903432&wt=中国网事";
	
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;

	public int mLanMuID = 0;
	/**
	 * Set by onReceivedError and cleared by a retry tap; read by the delayed check after a page
	 * finishes.
	 */
	boolean isError = false;

	public void setLanMuID(int id) {
		mLanMuID = id;
	}

	public int getLanMuID() {
		return mLanMuID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_webview, container,
				false);
		myWebView = (WebView) view.findViewById(R.id.mywebview);

		mLoaddingGui = (RelativeLayout) view.findViewById(R.id.loadinggui);
		mNetFailedGui = (RelativeLayout) view.findViewById(R.id.wuwangluogui);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setWebViewClient(new MyWebViewClient());
		
		// Only fills the address when none was set, so a later view creation keeps the last page.
		if(myUrl==null)
			myUrl = myBlogAddr;
		
		mLoaddingGui.setVisibility(View.VISIBLE);
		mNetFailedGui.setVisibility(View.GONE);
		checkWebViewUrl(myWebView, myUrl);
		
		mNetFailedGui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mLoaddingGui.setVisibility(View.VISIBLE);
				mNetFailedGui.setVisibility(View.GONE);
				// Cleared before the retry, so an earlier failure does not hide a page that now
				// loads.
				isError = false;
				checkWebViewUrl(myWebView, myUrl);
				Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
			}
		});
		return view;
	}

	// Checks that the URL answers with HTTP 200 before loading it; otherwise shows the failure view
	private void checkWebViewUrl(final WebView webView, final String url) {

		// A null or empty address starts no check, so the loading overlay stays as it was.
		if (url == null || url.equals("")) {
			return;
		}
		new AsyncTask<String, Void, Integer>() {

			@Override
			protected Integer doInBackground(String... params) {

				URL url;
				// Stays -1 when opening the connection or reading the status throws, and
				// onPostExecute treats that as a failure.
				int responseCode = -1;
				try {
					url = new URL(params[0]);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					responseCode = connection.getResponseCode();
				} catch (Exception e) {
					Log.e("WEBVIEW", "Loading webView error:" + e.getMessage());
				}
				return responseCode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Any status other than 200, such as 404, a redirect or the -1 from an exception,
				// hides the WebView and shows the failure overlay.
				if (result != 200) {
					webView.setVisibility(View.GONE);
					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.VISIBLE);
				} else {
					webView.setVisibility(View.VISIBLE);
					// url here is the method's String parameter; the URL object inside
					// doInBackground is a separate local.
					webView.loadUrl(url);
					Log.e("WEBVIEW", "loadUrl=" + url);
				}
			};

		}.execute(url);
	};

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Remembering the address lets a retry reload this page; returning true marks the
			// navigation as handled by this loadUrl.
			myUrl = url;
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// Both views are hidden 2 seconds after the page finishes, and the failure view is shown
			// again when the load failed.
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
			
			// The page is shown at once, while the overlays are changed only after the 2-second
			// delay.
			view.setVisibility(View.VISIBLE);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mLoaddingGui.setVisibility(View.GONE);
			mNetFailedGui.setVisibility(View.VISIBLE);
			// Because onPageFinished can also run after an error, this flag keeps the failure
			// overlay visible after its delayed reset.
			isError = true;
			Log.e("WEBVIEW", "onReceivedError");
		}

	}

}
