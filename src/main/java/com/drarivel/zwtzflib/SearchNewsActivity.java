/*
 * Shows a keyword search over news items in a pull-to-refresh list and opens a matching detail
 * screen when a row is tapped. onCreate wires the views first, then builds the adapter and reads
 * the search type; the listeners use mNewsAdapter only when they fire. A search, pull down or pull
 * up sets the shared offset mCurrent and the keywords. It then starts a worker thread that waits,
 * builds the URL with getSearchUrl and loads rows through GetXmlFromLocalOrSvr. The worker passes
 * results to handler on the main thread. handler fills in each row's URLs and appends the rows to
 * the adapter, or switches the loading and failure views.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pwp.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchNewsActivity extends BaseActivity {

	private PullToRefreshListView mSearchListView;
	private EditText mSearchView;
	private NewsAdapter mNewsAdapter;
	private RelativeLayout mLoaddingGui;
	private RelativeLayout mNetFailedGui;

	private ListView actualListView;
	/**
	 * Created on first use by getSvr and then reused for building URLs, reading the cache and
	 * fetching.
	 */
	private GetXmlFromLocalOrSvr svr;
	/**
	 * Holds the last URL built by getSearchUrl; it keeps that value when searchType matches
	 * neither search constant.
	 */
	private String searchUrl;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptionsUserIcon = null;

	/**
	 * Paging offset sent as lastId. A new search or pull down resets it to 0 and each pull up adds
	 * 10, so pages go 0, 10, 20.
	 */
	private int mCurrent = 0;
	/**
	 * Keywords from the last confirmed search. Pulls reuse these rather than the current text in
	 * mSearchView, so editing the box changes nothing until the confirm button is tapped.
	 */
	private String mCurKeyWords = "";

	/**
	 * Chooses the endpoint in getSearchUrl; initData overwrites it from the "type" input
	 * parameter.
	 */
	private int searchType = AppConstants.SEARCH_NEWS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_serach);

		// initView must run first because initData sets the mode and adapter on mSearchListView,
		// which initView looks up.
		initView();
		initData();
	}

	private void initData() {
		{
			mOptionsUserIcon = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.bg_default_bigimg)
					.showImageForEmptyUri(R.drawable.bg_default_bigimg)
					.showImageOnFail(R.drawable.bg_default_bigimg)
					.cacheInMemory().cacheOnDisc().build();

			mNewsAdapter = new NewsAdapter(this, mImageLoader, mOptionsUserIcon);

			mSearchListView.setMode(PullToRefreshBase.Mode.BOTH);
			mSearchListView.setAdapter(mNewsAdapter);
			actualListView = mSearchListView.getRefreshableView();
			// Integer.valueOf throws NumberFormatException unless the parameter is numeric text,
			// so the activity must be started with a numeric "type".
			searchType = Integer.valueOf(getInputParamKey("type"));
		}
	}

	/**
	 * Creates the loader once per activity and returns the same instance afterwards; it is reached
	 * from both the main thread and worker threads.
	 */
	private GetXmlFromLocalOrSvr getSvr() {
		if (svr == null) {
			svr = new GetXmlFromLocalOrSvr(this);
		}

		return svr;
	}

	private void initView() {
		{
			mSearchListView = (PullToRefreshListView) findViewById(R.id.pb_listvew);

			mSearchListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							// The tapped row's tag is read as a map of strings. Its iconurl,
							// imgurl, videourl and ctnxmlurl entries are the ones filled in by
							// notifyDataSetChanged(list, number). A row with no tag does nothing.
							Map<String, Object> map = (Map<String, Object>) arg1
									.getTag();
							if (map != null) {
								String s = (String) map.get("videourl");
								String imgcount = (String) map.get("imgcount");
								String specialUrl = (String) map
										.get("zhuanti");
								String specialName = (String) map
										.get("zhuantiname");
								Log.e("main", "specialUrl = " + specialUrl);
								String ctntype = (String) map.get("ctntype");
								String newsurl = (String) map.get("newsurl");

								// Targets are tried in order: a non-blank newsurl, then a
								// non-blank zhuanti (SpecialActivity), then ctntype "6", then an
								// imgcount of at least 1 (image gallery), then the default. For
								// example, a row with blank newsurl and zhuanti, ctntype "2" and
								// imgcount "3" opens the gallery; with imgcount "0" it falls
								// through to the last branch.
								if (newsurl != null
										&& !newsurl.trim().equals("")) {
									Intent i = new Intent(
											SearchNewsActivity.this,
											WebViewActivity.class);
									i.putExtra("id", (String) map.get("id"));
									i.putExtra("title",
											(String) map.get("title"));
									i.putExtra("discribe",
											(String) map.get("intro"));

									i.putExtra("imgurl",
											(String) map.get("imgurl"));
									i.putExtra("iconurl",
											(String) map.get("iconurl"));
									i.putExtra("newsurl", newsurl);

									startActivity(i);
								} else if (specialUrl != null
										&& !specialUrl.trim().equals("")) {
									Intent i = new Intent(
											SearchNewsActivity.this,
											SpecialActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("specialurl", specialUrl);
									bundle.putString("specialname", specialName);
									bundle.putString("haoren", "0");
									i.putExtras(bundle);
									startActivity(i);
								} else if (ctntype != null
										&& ctntype.equals("6")) {
									Intent i = new Intent(
											SearchNewsActivity.this,
											WebViewActivity.class);
									i.putExtra("lanmustr",
											(String) map.get("column"));
									i.putExtra("id", (String) map.get("id"));
									i.putExtra("title",
											(String) map.get("title"));
									i.putExtra("discribe",
											(String) map.get("intro"));
									i.putExtra("imgurl",
											(String) map.get("imgurl"));
									i.putExtra("iconurl",
											(String) map.get("iconurl"));
									startActivity(i);
								} else if (imgcount != null
										&& Integer.parseInt(imgcount) >= 1) {
									Intent i = new Intent(
											SearchNewsActivity.this,
											GroupImgsViewPagerActivity.class);

									Bundle bundle = new Bundle();
									bundle.putString("newsid",
											(String) map.get("id"));
									bundle.putString("imgurl",
											(String) map.get("imgurl"));
									bundle.putString("iconurl",
											(String) map.get("iconurl"));

									bundle.putString("videourl",
											(String) map.get("videourl"));
									bundle.putString("specialUrl", ""
											+ (String) map.get("column"));
									bundle.putString("lanmuid", "0");
									bundle.putString("ctnxmlurl",
											(String) map.get("ctnxmlurl"));
									bundle.putString("title",
											(String) map.get("title"));
									bundle.putString("discribe",
											(String) map.get("intro"));

									bundle.putString("newstype",
											(String) map.get("newstype"));

									bundle.putString("acount", "");

									bundle.putString("time",
											(String) map.get("time"));
									bundle.putString("imgcount", (String) map
											.get("imgcount"));
									bundle.putString("pingluncount", (String) map
											.get("newsgentie"));

									i.putExtras(bundle);
									startActivity(i);
								} else {
									Intent i = new Intent(
											SearchNewsActivity.this,
											WebViewActivity.class);
									i.putExtra("lanmustr",
											(String) map.get("column"));
									i.putExtra("id", (String) map.get("id"));
									i.putExtra("title",
											(String) map.get("title"));
									i.putExtra("discribe",
											(String) map.get("intro"));

									i.putExtra("imgurl",
											(String) map.get("imgurl"));
									i.putExtra("iconurl",
											(String) map.get("iconurl"));
									startActivity(i);
								}
							}
						}
					});

			mSearchListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							String label = DateUtils.formatDateTime(
									SearchNewsActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);

							Log.e("BaseFragment", "onPullDownToRefresh");
							// A pull down reloads from the first page. The offset and adapter rows
							// are cleared before the request so that the new rows are not appended
							// after the old ones.
							mCurrent = 0;
							mNewsAdapter.setListMap(null);
							sendDataRequest(100, mCurKeyWords);

						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							Log.e("BaseFragment", "onPullUpToRefresh");
							// Moves forward one page of 10 before the request, because
							// getSearchUrl reads mCurrent on the worker thread after the delay.
							mCurrent += 10;
							sendNextDataRequest(100, mCurKeyWords);

						}

					});

			mSearchListView
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {

						}
					});

			ImageButton returnback = (ImageButton) findViewById(R.id.returnback);
			returnback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SearchNewsActivity.this.finish();
				}

			});
			mSearchView = (EditText) findViewById(R.id.pb_search_edit);

			TextView search_confirm = (TextView) findViewById(R.id.pb_serach_confirm);
			search_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A new search starts at offset 0 with an empty list and stores the typed
					// text, so later pulls page through the same keywords.
					mCurrent = 0;
					mNewsAdapter.setListMap(null);
					mCurKeyWords = mSearchView.getText().toString();
					sendDataRequest(100, mCurKeyWords);
				}
			});

			mLoaddingGui = (RelativeLayout) findViewById(R.id.loadinggui);
			mNetFailedGui = (RelativeLayout) findViewById(R.id.wuwangluogui);

			// Both status overlays start hidden; handler shows one or the other as messages
			// arrive.
			mLoaddingGui.setVisibility(View.GONE);
			mNetFailedGui.setVisibility(View.GONE);

		}
	}

	/**
	 * Runs on a worker thread. It posts what 9 to show the loading view and what 0 with the list,
	 * or with null when an uncached fetch failed. With a cache hit, what 0 carries the cached
	 * list first, then the fresh one, with arg1 1 so that it replaces the cached rows, only if
	 * that is non-null.
	 */
	void sendInnerDataRequest(Handler handle, String url) {
		// Hides the soft keyboard so that it does not cover the results after a search.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

		List<Map<String, Object>> list = null;
		Log.i("haorenurl", url);
		list = getSvr().getCacheXml(url);

		if (list != null) {
			Log.e("BaseFragment", "get cache data list.size=" + list.size());

			// Posting the cached list first shows results immediately. The fresh list that follows
			// takes its place.
			handle.sendMessage(handle.obtainMessage(0, list));

			Log.e("BaseFragment", "get cache data url=" + url);

			list = getSvr().getXmlListMap(url);
			if (list != null) {
				handle.sendMessage(handle.obtainMessage(0, 1, 0, list));
			}

		} else {
			handle.sendMessage(handle.obtainMessage(9, 0));

			Log.e("BaseFragment", "start connect url=" + url);

			list = getSvr().getXmlListMap(url);

			handle.sendMessage(handle.obtainMessage(0, list));
		}
	}

	/**
	 * Loads the next page for a pull up. Both branches fetch from the server and post what 0
	 * without arg1, so handler appends the rows to the current list. The cache is only checked, no
	 * loading view is shown, and a null result shows the failure view.
	 */
	void sendNextInnerDataRequest(Handler handle, String url) {
		List<Map<String, Object>> list = null;
		list = getSvr().getCacheXml(url);

		if (list != null) {
			list = getSvr().getXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0, list));
		} else {
			Log.e("BaseFragment", "start connect url=" + url);

			list = getSvr().getXmlListMap(url);

			handle.sendMessage(handle.obtainMessage(0, list));
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("BaseFragment", "handleMessage msg.what=" + msg.what);

			// what 0 carries a row list or null; what 9 only switches to the loading view; any
			// other value is ignored.
			if (msg.what == 0) {
				List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
				if (glist != null) {
					Log.e("BaseFragment", "glist.size() == " + glist.size());
					// arg1 1 marks a fresh list that replaces cached rows, so the adapter is
					// emptied first. Otherwise the rows are appended, which is how pull-up pages
					// build up.
					if (msg.arg1 == 1) {
						mNewsAdapter.setListMap(null);
					}
					notifyDataSetChanged(glist, 2);

					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.GONE);
				} else {
					Log.e("BaseFragment", "mNetFailedGui VISIBLE");
					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 9) {
				mLoaddingGui.setVisibility(View.VISIBLE);
				mNetFailedGui.setVisibility(View.GONE);
				Log.e("BaseFragment", "mLoaddingGui VISIBLE");
			}
		}
	};

	public void sendDataRequest(int delaytime, final String keyWord) {
		// Ends any running refresh animation at once instead of waiting for the data; the rows
		// arrive later through handler.
		mSearchListView.onRefreshComplete();

		final int delay = delaytime;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Sleeps delay milliseconds (100 from every caller here) before building the
					// URL, so the URL uses mCurrent and searchType as they are after the wait. An
					// interrupt during the wait skips the request.
					Thread.sleep(delay);
					sendInnerDataRequest(handler,
							getSearchUrl(keyWord));

				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}

	/**
	 * Builds the request URL from the current mCurrent and the URL-encoded keywords. For example,
	 * offset 10 with "a b" appends "lastId=10&keywords=a%20b". If searchType matches neither
	 * constant, the last URL built is returned.
	 */
	public String getSearchUrl(String keyWord) {

		if (searchType == AppConstants.SEARCH_NEWS) {
        	searchUrl = getSvr().getSearchNewsUrl()
    				+ "lastId=" + mCurrent
    				+ "&keywords=" + Uri.encode(keyWord); 
        }
        else if (searchType == AppConstants.SEARCH_ONSITE) {
        	searchUrl = getSvr().getSearchOnsiteUrl()
    				+ "lastId=" + mCurrent
    				+ "&keywords=" + Uri.encode(keyWord)
        			+ "&lanmudir=xianchang"; 
        }
		return searchUrl;
	}

	/**
	 * Same as sendDataRequest, but loads through sendNextInnerDataRequest, whose rows are appended
	 * to the current list.
	 */
	public void sendNextDataRequest(int delaytime, final String keyWord) {
		mSearchListView.onRefreshComplete();

		final int delay = delaytime;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
					sendNextInnerDataRequest(handler,
							getSearchUrl(keyWord));
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}

	/**
	 * Fills each row map in place with URLs built from its column and id, then appends the whole
	 * list to the adapter. A row with a missing or empty videourl gets videourl "", and a row with
	 * a missing or empty imgsrc gets empty imgurl and iconurl.
	 */
	void notifyDataSetChanged(List<Map<String, Object>> list, int number) {
		List<Map<String, Object>> bigimglist = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listviewlist = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			String iconurl;
			String imgurl;

			String videourl = getSvr().getVideoUrlByStr(
					(String) map.get("column"), (String) map.get("id"));
			iconurl = getSvr().getIconUrlByStr((String) map.get("column"),
					(String) map.get("id"));
			imgurl = getSvr().getImageUrlByStr((String) map.get("column"),
					(String) map.get("id"));

			String ctnxmlurl = getSvr().getZhuanTiCtnXmlUrl(
					(String) map.get("column"), (String) map.get("id"));

			if (((String) map.get("videourl") == null || ((String) map
					.get("videourl")).length() == 0)) {
				videourl = "";
			}
			if (((String) map.get("imgsrc") == null || ((String) map
					.get("imgsrc")).length() == 0)) {
				imgurl = "";
				iconurl = "";
			}

			map.put("iconurl", iconurl);
			map.put("imgurl", imgurl);
			map.put("videourl", videourl);
			map.put("ctnxmlurl", ctnxmlurl);

			if ((String) map.get("newstype") == null) {
				listviewlist.add(map);
			} else if (((String) map.get("newstype")).equals("1")) {
				bigimglist.add(map);
			} else {
				listviewlist.add(map);
			}
		}
		notifyDataSetChanged(list);
	}

	/**
	 * Appends rows to the adapter's existing list and redraws. Callers clear the adapter with
	 * setListMap(null) first when a fresh list is wanted.
	 */
	void notifyDataSetChanged(List<Map<String, Object>> list) {
		mNewsAdapter.addListMap(list);
		mNewsAdapter.notifyDataSetChanged();
	}

}
