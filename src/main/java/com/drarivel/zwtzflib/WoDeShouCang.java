/*
 * Lists the user's saved items from the local database, newest first, and opens a tapped item in a
 * screen chosen by its type. onCreate builds the image options, the list and adapter, the database
 * manager and a main-thread Handler, then calls sendDataRequest, which reads the database on a
 * background thread and posts the result to that Handler. The Handler passes the list to
 * notifyDataSetChanged, which sorts it and hands it to the adapter. A long press opens
 * showDeleteDialog, which deletes the item by its newsid and starts the same reload.
 */
package com.drarivel.zwtzflib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.util.MyDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WoDeShouCang extends BaseActivity {
	/**
	 * Created in onCreate and closed in onDestroy; used by the background read thread and the
	 * delete dialog.
	 */
	private DBManager dbmgr;
	/**
	 * Created in onCreate before the first sendDataRequest; each background read posts its result
	 * here.
	 */
	Handler handler;
	PullToRefreshListView mPullRefreshListView;
	WoDeShouCangAdapter mAdapter;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions mOptionsUserIcon = null;
	GetMyUserInfo mUserinfo = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wodeshoucan);

		// One default icon serves as the loading, empty-URI and failure image, and loaded icons
		// are cached in memory and on disc.
		mOptionsUserIcon = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.base_list_default_icon)
				.showImageForEmptyUri(R.drawable.base_list_default_icon)
				.showImageOnFail(R.drawable.base_list_default_icon)
				.cacheInMemory().cacheOnDisc().build();

		// Must run after the options are built, because the adapter keeps the options object it
		// receives; calling it earlier would give the adapter null.
		createListView(this);
		dbmgr = new DBManager(this);

		ImageButton returnback = (ImageButton) findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The no-argument Handler binds to the looper of the thread that creates it, which is the
		// main thread in onCreate, so handleMessage may update views. A what of 0 carries the read
		// result and 9 only logs.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				Log.e("WoDeShouCang", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
					if (list != null) {
						Log.e("WoDeShouCang",
								"handler glist.size() == " + list.size());
						notifyDataSetChanged(list);
					} else {
						Log.e("WoDeShouCang", "handler mNetFailedGui VISIBLE");
						// A null read result becomes an empty list, so the adapter is cleared and
						// notifyDataSetChanged can call size() without a null check.
						List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
						notifyDataSetChanged(list1);
					}
				} else if (msg.what == 9) {
					Log.e("WoDeShouCang", "mLoaddingGui VISIBLE");
				}
			}
		};

		// Runs after the handler exists, because the reading thread posts to it; the first read
		// waits 200 ms.
		sendDataRequest(200);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dbmgr != null)
			dbmgr.closeDB();
	}

	public void createListView(Context context) {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.xiaoxilistvew);
		// Pull gestures are turned off for this list; data comes only from sendDataRequest.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mAdapter = new WoDeShouCangAdapter(context, mImageLoader,
				mOptionsUserIcon);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								WoDeShouCang.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						Log.e("WoDeShouCang", "onPullDownToRefresh");
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("WoDeShouCang", "onPullUpToRefresh");
					}
				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {

					}
				});
		// Click and long-click listeners and the adapter go on the inner ListView that the
		// pull-to-refresh wrapper holds.
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {

						// The adapter's getView stores each row's map as the row view's tag, so
						// the tag is that row's saved item.
						Map<String, Object> map = (Map<String, Object>) arg1
								.getTag();
						showDeleteDialog(map);
						// Returning true consumes the long press so no item click follows the
						// dialog.
						return true;
					}
				});

		actualListView.setAdapter(mAdapter);

		actualListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						Map<String, Object> map = (Map<String, Object>) arg1
								.getTag();
						// Missing or literal "null" image counts become "0" so the parseInt below
						// gets a number; for example, an imgcount of "null" leads to the web view
						// branch.
						String videourl = (String) map.get("videourl");
						String imgcount = (String) map.get("imgcount");
						if (imgcount == null)
							imgcount = "0";
						if (imgcount.equals("null"))
							imgcount = "0";
						String ctntype = (String) map.get("newstype");
						// Routing order: newstype "6" always opens the web view; otherwise a
						// non-empty videourl opens the video screen; otherwise an image count of
						// at least 1 opens the gallery; anything else opens the web view. For
						// example, videourl "" and imgcount "3" opens the gallery.
						if (ctntype != null && ctntype.equals("6")) {

							Intent i = new Intent(WoDeShouCang.this,
									WebViewActivity.class);
							// lanmuid is stored as a string and is parsed here into an Integer
							// extra named "lanmu".
							i.putExtra("lanmu",Integer.valueOf((String) map.get("lanmuid")));
							i.putExtra("id", (String) map.get("newsid"));
							i.putExtra("title", (String) map.get("title"));
							i.putExtra("discribe", (String) map.get("discribe"));
							i.putExtra("imgurl", (String) map.get("imgurl"));
							i.putExtra("iconurl", (String) map.get("iconurl"));
							startActivity(i);
						} else {
							if (videourl != null && videourl.length() != 0) {
								Intent i = new Intent(WoDeShouCang.this,
										VideoContentActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("newsid",
										(String) map.get("newsid"));
								bundle.putString("imgurl",
										(String) map.get("imgurl"));
								bundle.putString("iconurl",
										(String) map.get("iconurl"));
								bundle.putString("videourl",
										(String) map.get("videourl"));
								bundle.putString("lanmuid",
										(String) map.get("lanmuid"));
								bundle.putString("ctnxmlurl",
										(String) map.get("ctnxmlurl"));
								bundle.putString("title",
										(String) map.get("title"));
								bundle.putString("discribe",
										(String) map.get("discribe"));
								bundle.putString("newstype",
										(String) map.get("newstype"));
								// The video and gallery screens get the same bundle keys.
								bundle.putString("acount", "");
								bundle.putString("time", (String) map.get("time"));
								// The bundle gets the map's own imgcount, not the normalized local
								// value.
								bundle.putString("imgcount",
										(String) map.get("imgcount"));
								bundle.putString("pingluncount",
										(String) map.get("pingluncount"));
								i.putExtras(bundle);
								startActivity(i);
							} else {
								if (imgcount != null
										&& Integer.parseInt(imgcount) >= 1) {
									Intent i = new Intent(WoDeShouCang.this,
											GroupImgsViewPagerActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("newsid",
											(String) map.get("newsid"));
									bundle.putString("imgurl",
											(String) map.get("imgurl"));
									bundle.putString("iconurl",
											(String) map.get("iconurl"));
									bundle.putString("videourl",
											(String) map.get("videourl"));
									bundle.putString("lanmuid",
											(String) map.get("lanmuid"));
									bundle.putString("ctnxmlurl",
											(String) map.get("ctnxmlurl"));
									bundle.putString("title",
											(String) map.get("title"));
									bundle.putString("discribe",
											(String) map.get("discribe"));
									bundle.putString("newstype",
											(String) map.get("newstype"));
									bundle.putString("acount", "");
									bundle.putString("time",
											(String) map.get("time"));
									bundle.putString("imgcount",
											(String) map.get("imgcount"));
									bundle.putString("pingluncount",
											(String) map.get("pingluncount"));
									i.putExtras(bundle);
									startActivity(i);
								} else {
									Intent i = new Intent(WoDeShouCang.this,
											WebViewActivity.class);
									i.putExtra("lanmu",Integer.valueOf((String) map.get("lanmuid")));
									i.putExtra("id",
											(String) map.get("newsid"));
									i.putExtra("title",
											(String) map.get("title"));
									i.putExtra("discribe",
											(String) map.get("discribe"));
									i.putExtra("imgurl",
											(String) map.get("imgurl"));
									i.putExtra("iconurl",
											(String) map.get("iconurl"));
									startActivity(i);
								}
							}
						}

					}
				});
	}

	/**
	 * The argument must be one saved item's map. OK deletes that item by its newsid and reloads
	 * the list; Cancel only closes the dialog.
	 */
	public void showDeleteDialog(Object obj) {
		final Map<String, Object> map = (Map<String, Object>) obj;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("收藏删除确认");
		builder.setMessage("您确认要删除当前收藏?");
		builder.setPositiveButton(R.string.dlg_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dbmgr.deleteWoDeShouCang((String) map.get("newsid"));
						// Reloads with a 1 ms delay, so the list shows the database after the
						// delete.
						sendDataRequest(1);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.dlg_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * Sleeps delaytime ms on a new thread, reads all saved items from dbmgr and posts them to
	 * handler with what 0. Both branches send the same message, null included, and the handler
	 * turns null into an empty list.
	 */
	void sendDataRequest(int delaytime) {
		final int delay = delaytime;
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					Thread.sleep(delay);
					List<Map<String, Object>> list = dbmgr.getWoDeShouCang();
					if (list != null) {
						Log.e("WoDeShouCang",
								"get db cache data list.size=" + list.size());
						handler.sendMessage(handler.obtainMessage(0, list));
					} else
						handler.sendMessage(handler.obtainMessage(0, list));
				} catch (InterruptedException e) {
					Log.e("WoDeShouCang", "start connect GetOrderList");
				}

			}
		}).start();
	}

	/**
	 * Bubble-sorts the list in place into ascending order by the parsed "time" value and returns
	 * the same list. Each pass moves the latest remaining item to the end of the unsorted part.
	 */
	public List<Map<String, Object>> reOrderListMapTimeLess(
			List<Map<String, Object>> map) {
		int mapsize = map.size();
		for (int out = mapsize - 1; out > 0; out--) {
			for (int in = 0; in < out; in++) {
				Map<String, Object> item1 = map.get(in);
				Map<String, Object> item2 = map.get(in + 1);
				long createtime1 = MyDate.farmatTime((String) item1
						.get("time"));
				long createtime2 = MyDate.farmatTime((String) item2
						.get("time"));

				// Swaps neighbours out of order; for example, times 5 then 3 become 3 then 5.
				if (createtime1 > createtime2) {

					map.set(in, item2);
					map.set(in + 1, item1);
				}
			}
		}
		return map;
	}

	/**
	 * Bubble-sorts in place into descending order by parsed "time", so the newest item comes
	 * first, and returns the same list object.
	 */
	public List<Map<String, Object>> reOrderListMapTimeGreater(
			List<Map<String, Object>> map) {
		int mapsize = map.size();
		for (int out = mapsize - 1; out > 0; out--) {
			for (int in = 0; in < out; in++) {
				Map<String, Object> item1 = map.get(in);
				Map<String, Object> item2 = map.get(in + 1);
				// A pair is compared only when the left item has a time; otherwise both items stay
				// where they are for this step.
				if (item1.get("time") != null) {
					long createtime1 = MyDate
							.farmatTime((String) item1.get("time"));
					long createtime2 = MyDate
							.farmatTime((String) item2.get("time"));

					// For example, times 3 then 5 are swapped to 5 then 3.
					if (createtime1 < createtime2) {

						map.set(in, item2);
						map.set(in + 1, item1);
					}
				}
			}
		}
		return map;
	}

	/**
	 * The list must not be null; the handler ensures this. It is sorted in place and the same
	 * object is given to the adapter, which then redraws.
	 */
	void notifyDataSetChanged(List<Map<String, Object>> list) {
		Log.e("WoDeShouCang", "notifyDataSetChanged list.size=" + list.size());

		// The return value is not needed because the sort reorders the given list itself.
		reOrderListMapTimeGreater(list);
		mAdapter.setListMap(list);
		mAdapter.notifyDataSetChanged();
	}

}
