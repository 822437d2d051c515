/*
 * Loads a list of entries on start, reloads it on pull-down, and runs a name search against
 * search_haoren.php when the confirm button is tapped. Each request starts a worker thread that
 * waits briefly and calls sendInnerDataRequest. That method fetches through GetXmlFromLocalOrSvr
 * and posts the lists as Messages to a Handler on the main thread. The Handlers fill icon URLs,
 * give rows to the shared HaoRenSearchAdapter and switch the loading and no-network overlays.
 * Tapping a row opens SpecialNewsActivity. The class can also send a group command carrying the
 * ids of checked rows.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.view.AlphabetScrollBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HaoRenSearchActivity extends BaseActivity {
	/**
	 * Declared public but not read or written in this class.
	 */
	public List<Map<String, Object>> serlist = new ArrayList<Map<String, Object>>();

	ListView m_contactslist;
	TextView m_letterNotice;
	AlphabetScrollBar m_asb;
	PullToRefreshListView mPullRefreshListViewTongXunLu;
	HaoRenSearchAdapter mJiaoLiuTongXunLuAdapter;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	GetMyUserInfo mUserinfo = null;
	/**
	 * Stays 0 here; only mLanmuid, read from the intent, reaches the server command.
	 */
	public int mLanMuID = 0;
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
	String mBaseGetXmlFromSvrUrlTongXunLu, mBaseGetXmlFromSvrUrl2;

	/**
	 * The next four fields are read in onCreate under the keys gid, gname, lanmuid and filteruids,
	 * before any view is built.
	 */
	String mZuQunBianHao = null;
	String mZuQunName = null;
	String mLanmuid = null;

	String mFilteruids = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions mOptionsUserIcon = null;

	EditText search_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_haoren_serach);

		GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(this);
		String mChatUrl = svr.getChatUrl();
		// Only the query prefix is stored; sendInnerDataRequest appends the encoded search text on
		// each request.
		mBaseGetXmlFromSvrUrl2 = mChatUrl + "search_haoren.php?personname=";

		mZuQunBianHao = getInputParamKey("gid");
		mZuQunName = getInputParamKey("gname");
		mLanmuid = getInputParamKey("lanmuid");
		mFilteruids = getInputParamKey("filteruids");

		Log.e("TongXunLuAddToZuQunActivity", "mZuQunBianHao=" + this.mZuQunBianHao + " mLanmuid=" + this.mLanmuid);

		mLoaddingGui = (RelativeLayout) this.findViewById(R.id.loadinggui);
		mNetFailedGui = (RelativeLayout) this.findViewById(R.id.wuwangluogui);

		// The same avatar drawable is used as placeholder, for empty URLs and on failure; images
		// are cached in memory and on disc.
		mOptionsUserIcon = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.mini_avatar)
				.showImageForEmptyUri(R.drawable.mini_avatar)
				.showImageOnFail(R.drawable.mini_avatar).cacheInMemory()
				.cacheOnDisc().build();

		ImageButton returnback = (ImageButton) this.findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs last so that the overlays and image options set above exist before the first
		// request is posted.
		createTongXunLuView(this);
	}
	/**
	 * Wires the list, search button, pull-to-refresh and Handlers, then starts the first load. The
	 * Handlers are built before that request, so its worker thread always finds them set.
	 */
	public void createTongXunLuView(Context context) {

		m_letterNotice = (TextView) findViewById(R.id.pb_letter_notice);
		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(context);
		mUserinfo = new GetMyUserInfo(context);
		mPullRefreshListViewTongXunLu = (PullToRefreshListView) findViewById(R.id.pb_listvew);

		// A single adapter serves both the initial list and search results; each new result
		// replaces its whole list.
		mJiaoLiuTongXunLuAdapter = new HaoRenSearchAdapter(context, mImageLoader, mOptionsUserIcon);
		search_edit = (EditText) findViewById(R.id.pb_search_edit);
		TextView search_confirm = (TextView) findViewById(R.id.pb_serach_confirm);
		search_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the name search after a 200 ms delay; the text is read from the box
				// later, on the worker thread.
				sendDataRequest2(200);
			}
		});
		mPullRefreshListViewTongXunLu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(HaoRenSearchActivity.this,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment", "onPullDownToRefresh");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down reloads the same URL as the first load, but through the pull Handler,
				// which leaves the overlays as they are.
				sendDataRequestTongXunLuPull(200);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("BaseFragment", "onPullUpToRefresh");
			}
		});
		mPullRefreshListViewTongXunLu.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});

		m_contactslist = mPullRefreshListViewTongXunLu.getRefreshableView();
		m_contactslist.setAdapter(mJiaoLiuTongXunLuAdapter);

		m_contactslist.setOnItemClickListener(
				new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						// The row's tag is the data map that HaoRenSearchAdapter.getView sets, so
						// the values read here belong to the clicked row.
						Map<String, Object> map = (Map<String, Object>) arg1.getTag();
						String specialUrl = (String) map.get("zhuanti");
						String specialName = (String) map.get("zhuantiname");
						Intent i = new Intent(HaoRenSearchActivity.this,
								SpecialNewsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("haoren", "1");
						bundle.putString("specialurl", specialUrl);
						bundle.putString("specialname", specialName);
						i.putExtras(bundle);
						startActivity(i);
					}
				 }
		);

		m_contactslist.setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
												   View arg1, int arg2, long arg3) {
						// Returning false leaves the long press unconsumed.
						return false;
					}
				}
		);

		// Message protocol used by all three Handlers: what 9 means a network fetch has started,
		// and what 0 carries a list in obj, where null means the fetch failed.
		handler_tongxunlu = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what="
						+ msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
					// Ends any pull-refresh animation whatever the result, so the list never stays
					// in the refreshing state.
					mPullRefreshListViewTongXunLu.onRefreshComplete();
					if (glist != null) {
						Log.e("JiaoLiuTabCustomFragment",
								"handler_tongxunlu glist.size() == "
										+ glist.size());
						notifyDataSetChangedTongXunLu(glist);

						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					} else {
						Log.e("JiaoLiuTabCustomFragment",
								"handler_tongxunlu mNetFailedGui VISIBLE");
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.VISIBLE);
					}
				} else if (msg.what == 9) {
					mLoaddingGui.setVisibility(View.VISIBLE);
					mNetFailedGui.setVisibility(View.GONE);
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			}
		};

		// Same protocol as handler_tongxunlu, but it never changes the overlays, so a failed pull
		// keeps the list shown.
		handler_tongxunlu_pull = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what="
						+ msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
					mPullRefreshListViewTongXunLu.onRefreshComplete();
					if (glist != null) {
						Log.e("JiaoLiuTabCustomFragment",
								"handler_tongxunlu glist.size() == "
										+ glist.size());
						notifyDataSetChangedTongXunLu(glist);
					} else {
						Log.e("JiaoLiuTabCustomFragment",
								"handler_tongxunlu mNetFailedGui VISIBLE");
					}
				} else if (msg.what == 9) {
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			}
		};

		// Must be set before the request below, which reads this URL on its own thread.
		setTongXunLuUrl(getXmlSvr().getUserTongXunLuUrl());

		sendDataRequestTongXunLu(200);
	}
	/**
	 * Runs the name search on a new thread after delaytime milliseconds; an interrupt during the
	 * sleep skips the request and only logs.
	 */
	void sendDataRequest2(final int delaytime) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delaytime);
					{
						// Rebuilds the prefix from the application context if onCreate has not set
						// it.
						if (mBaseGetXmlFromSvrUrl2 == null) {
							GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(MyApp.singleton);
							String mChatUrl = svr.getChatUrl()+"search_haoren.php?personname=";
							mBaseGetXmlFromSvrUrl2 = mChatUrl;
						}

						sendInnerDataRequest(handler2, mBaseGetXmlFromSvrUrl2);
					}

				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		});
		thread.start();
	}
	/**
	 * Handles search results. Unlike the list Handlers it does not call onRefreshComplete, so it
	 * does not end a pull refresh.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("BaseFragment", "handleMessage msg.what=" + msg.what);
			if(msg.what == 0){
				List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
				if(glist != null){
					Log.e("BaseFragment", "glist.size() == " + glist.size());
					notifyDataSetChanged(glist,2);
					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.GONE);
				}else{
					Log.e("BaseFragment", "mNetFailedGui VISIBLE");
					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.VISIBLE);
				}
			}else if(msg.what == 9){
				mLoaddingGui.setVisibility(View.VISIBLE);
				mNetFailedGui.setVisibility(View.GONE);
				Log.e("BaseFragment", "mLoaddingGui VISIBLE");
			}
		}
	};
	/**
	 * For each row, stores iconurl, imgurl, videourl and ctnxmlurl built from id with the fixed
	 * value 131. The whole glist then goes to the adapter. The number argument is not read.
	 */
	void notifyDataSetChanged(List<Map<String, Object>> glist, int number) {
		int i;
		List<Map<String, Object>> listbigimg = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listviewlist = new ArrayList<Map<String, Object>>();
		for (i = 0; i < glist.size(); i++) {
			Map<String, Object> map = glist.get(i);
			String id = (String) map.get("id");

			// Ids containing "s" pass the row's uuid, not its id, to the first three URL getters.
			if(id.contains("s")){
				String uuid = (String) map.get("uuid");
				getXmlSvr().getIconUrl(131,uuid);
				getXmlSvr().getImageUrl(131,uuid);
				getXmlSvr().getVideoUrl(131,uuid);
				getXmlSvr().getCtnXmlUrl(131, id);
			}else{
				getXmlSvr().getIconUrl(131,id);
				getXmlSvr().getImageUrl(131,id);
				getXmlSvr().getVideoUrl(131,id);
				getXmlSvr().getCtnXmlUrl(131, id);
			}

			if ((String) map.get("videourl")!=null && ((String)map.get("videourl")).length() == 0) {
			}
			if ((String) map.get("imgsrc")!=null && ((String)map.get("imgsrc")).length() == 0) {
			}

			String iconurl = getXmlSvr().getHaoRenBangIconUrl(131,id);
			String imgurl = getXmlSvr().getHaoRenBangImageUrl(131,id);
			String videourl = getXmlSvr().getHaoRenBangVideoUrl(131,id);
			String ctnxmlurl = getXmlSvr().getHaoRenBangCtnXmlUrl(131,id);
			map.put("iconurl", iconurl);
			map.put("imgurl", imgurl);
			map.put("videourl", videourl);
			map.put("ctnxmlurl", ctnxmlurl);
			Log.i("Haoreniconurl", iconurl);
			// A null newstype or any value other than "1" puts the row in listviewlist; "1" puts
			// it in listbigimg.
			String newstype = (String) map.get("newstype");
			if (newstype == null) {
				listviewlist.add(map);
			} else if (newstype.equals("1")) {
				listbigimg.add(map);
			} else {
				listviewlist.add(map);
			}
		}
		notifyDataSetChanged(glist);
	}
	void notifyDataSetChanged(List<Map<String, Object>> glist) {
		mJiaoLiuTongXunLuAdapter.setListMap(glist);
		mJiaoLiuTongXunLuAdapter.notifyDataSetChanged();
	}
	Handler handler_tongxunlu, handler_tongxunlu_pull, handler_tongxunlu_next;
	public void setTongXunLuUrl(String url) {
		mBaseGetXmlFromSvrUrlTongXunLu = url;
	}
	/**
	 * Writes iconurl into every row of glist. The adapter is then given MyApp.mlist, not glist.
	 */
	void notifyDataSetChangedTongXunLu(List<Map<String, Object>> glist) {
		int i;
		List<Map<String, Object>> filtermap = new ArrayList<Map<String, Object>>();
		for (i = 0; i < glist.size(); i++) {
			Map<String, Object> map = glist.get(i);
			String id = (String) map.get("id");
			String iconurl = getXmlSvr()
					.getHaoRenBangIconUrl(131,id);
			map.put("iconurl", iconurl);
			// A substring test on the filter string, so an id that is part of a longer listed id
			// also matches.
			if (mFilteruids.contains((String) map.get("id")))
				continue;
			filtermap.add(map);
		}

		mJiaoLiuTongXunLuAdapter.setListMap(MyApp.mlist);
		mJiaoLiuTongXunLuAdapter.notifyDataSetChanged();
	}
	/**
	 * Returns the index of the first row whose firstchar equals letter, or 0 when none does. Every
	 * row needs a non-null firstchar, or equals throws.
	 */
	int getIndexFromLetter(List<Map<String, Object>> list, String letter) {
		for (int i = 0; i < list.size(); i++) {
			String let = (String) list.get(i).get("firstchar");
			if (let.equals(letter))
			{
				return i;
			}
		}
		return 0;
	}
	public GetXmlFromLocalOrSvr getXmlSvr() {
		return mBaseGetXmlFromSvr;
	}
	/**
	 * Runs on a worker thread and posts results through the handler. On a cache hit it sends the
	 * cached list at once and then the fresh list only if it is non-null. On a cache miss it
	 * sends 9 first, then the result, which may be null.
	 */
	void sendInnerDataRequest(Handler handle, String urlstring) {
		List<Map<String, Object>> glist;
		// The search box is read off the main thread, and the text is URL-encoded before it is
		// appended.
		String args = Uri.encode(search_edit.getText().toString());
		final String newurlstring = urlstring + args;
		Log.i("haorenurl",newurlstring);

		// On a cache hit, one call can post two lists (cached, then fresh), so a Handler may
		// redraw twice for one request.
		glist = getXmlSvr().getCacheXml(newurlstring);
		if (glist != null) {
			Log.e("BaseFragment", "get cache data list.size=" + glist.size());
			{
				handle.sendMessage(handle.obtainMessage(0, glist));
				Log.e("BaseFragment", "get cache data url=" + newurlstring);
				glist = getXmlSvr().getXmlListMap(newurlstring);
				if (glist != null) {
					handle.sendMessage(handle.obtainMessage(0, glist));
				}
			}
		} else {
			// Sent before the blocking fetch so the loading overlay shows while the worker waits.
			handle.sendMessage(handle.obtainMessage(9, 0));
			Log.e("BaseFragment", "start connect url=" + newurlstring);
			glist = getXmlSvr().getXmlListMap(newurlstring);
			handle.sendMessage(handle.obtainMessage(0, glist));
		}

	}

	/**
	 * Initial load: sleeps delaytime milliseconds on a new thread, then fetches the list URL
	 * through handler_tongxunlu.
	 */
	void sendDataRequestTongXunLu(final int delaytime) {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delaytime);

					sendInnerDataRequest(handler_tongxunlu,
							mBaseGetXmlFromSvrUrlTongXunLu);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		});
		thread.start();
	}

	/**
	 * Pull refresh: same fetch as the initial load, but results go to handler_tongxunlu_pull.
	 */
	void sendDataRequestTongXunLuPull(final int delaytime) {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delaytime);

					sendInnerDataRequest(handler_tongxunlu_pull,
							mBaseGetXmlFromSvrUrlTongXunLu);

				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		});
		thread.start();
	}

	/**
	 * Scrolls the list to the first row whose firstchar matches the touched letter, using the
	 * adapter's current rows.
	 */
	private class CustomScrollBarListener implements
			AlphabetScrollBar.OnTouchBarListener {
		@Override
		public void onTouch(String letter) {
			List<Map<String, Object>> list = mJiaoLiuTongXunLuAdapter.getList();

			if (list != null) {
				int index = getIndexFromLetter(list, letter);
				if (index != -1) {
					m_contactslist.setSelection(index);
				}
			}
		}
	}
	/**
	 * Joins the ids of rows whose checked value is present and not "0", with ";" between them. For
	 * example, rows a (checked "1"), b ("0") and c ("1") give "a;c"; with no checked rows the
	 * result is "".
	 */
	protected String getAddUserList() {
		List<Map<String, Object>> list = mJiaoLiuTongXunLuAdapter.getList();
		String members = "";
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);

			String checked = (String) map.get("checked");
			if(checked == null)
				continue;
			if(checked.equals("0")){
				continue;
			}
			String acount = (String) map.get("id");

			if (members.length() == 0) {
				members = acount;
			} else {
				members = members + ";" + acount;
			}
		}

		return members;
	}
	/**
	 * Builds the command map: optid "10", this screen's lanmuid and gid, the checked ids, the
	 * user's own account as master, and type "0".
	 */
	protected void sendMyCmdToSvr() {
		Map<String, Object> map = new HashMap<String, Object>();
		GetMyUserInfo userinfo = new GetMyUserInfo(this);
		String mycount = userinfo.getAcount();

		map.put("optid", "10");
		map.put("lanmuid", mLanmuid);
		map.put("gid", mZuQunBianHao);
		map.put("uids", getAddUserList());
		map.put("master", mycount);
		map.put("type", "0");

		// 调用框架结构
		sendCmdToSvr(map);
	}
	@Override
	protected void sendMyCmdToSvrRetCallBack(Object submitobj) {

		Intent intent = new Intent();
		intent.putExtra("uids", getAddUserList());
		this.setResult(0, intent);
		this.finish();
	}
	@Override
	protected int sendMyCmdToSvrCallBack(Object submitobj) {
		// 客户自己的发送命令和接收命令实现
		GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(this);
		return svr.SendZuQunCmdToSvr(submitobj);
	}
}
