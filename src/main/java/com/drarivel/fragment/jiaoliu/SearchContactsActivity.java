/*
 * Loads the full contact list from a cache or the server on a background thread, keeps it in
 * mList, and filters that in-memory copy by keyword when the confirm button is tapped.
 * sendDataRequest sleeps and then calls sendInnerDataRequest on a worker thread, which posts
 * message 9 (loading) and message 0 (a list or null) to handler; handler updates the adapter and
 * the loading or failure views on the main thread. searchByInnerData runs on the main thread and
 * posts its matches through the same handler, so searches and loads share one display path.
 * onCreate calls initView before initData because initData uses the list view found there.
 */
package com.drarivel.fragment.jiaoliu;

import android.content.Context;
import android.content.Intent;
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
import com.obmerel.view.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarivel.zwtzflib.BaseActivity;
import com.drarivel.zwtzflib.ChatActivity;
import com.drarivel.zwtzflib.GetMyUserInfo;
import com.drarivel.zwtzflib.GetXmlFromLocalOrSvr;
import com.drarivel.zwtzflib.JiaoLiuTongXunLuAdapter;
import com.drarivel.zwtzflib.LoginActivity;
import com.drarivel.zwtzflib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchContactsActivity extends BaseActivity {
	private PullToRefreshListView mSearchListView;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptionsUserIcon = null;
	private EditText mSearchView;
	private int mCurrent = 0;
	private String mCurKeyWords = "";
	private String searchUrl;
	/**
	 * TYPE_PULL_DOWN always fetches from the server and skips the full-screen loading view;
	 * TYPE_PULL_NORMAL tries the cache first.
	 */
	private static int TYPE_PULL_DOWN = 1;
	private static int TYPE_PULL_NORMAL = 2;
	private JiaoLiuTongXunLuAdapter mContactsAdapter;
	private ListView actualListView;
	/**
	 * This is the source for keyword searches; it is replaced after every load on the worker
	 * thread and read on the main thread by searchByInnerData.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private RelativeLayout mLoaddingGui;
	private RelativeLayout mNetFailedGui;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_serach);
		initView();
		initData();
	}

	private void initData() {
		// This value is overwritten with getUserTongXunLuUrl2 inside sendDataRequest before every
		// fetch, so it does not decide what is loaded.
		searchUrl = getSvr().getSearchContactsUrl();
		mOptionsUserIcon = new DisplayImageOptions.Builder().showStubImage(R.drawable.mini_avatar) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.mini_avatar) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.mini_avatar) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.displayer(new CircleBitmapDisplayer()) // 设置成圆形图片
				.cacheOnDisc().build(); // 创建配置过得DisplayImageOption对象
		mContactsAdapter = new JiaoLiuTongXunLuAdapter(this, mImageLoader, mOptionsUserIcon);
		// BOTH enables pull-up as well, but onPullUpToRefresh only logs.
		mSearchListView.setMode(PullToRefreshBase.Mode.BOTH);
		mSearchListView.setAdapter(mContactsAdapter);
		actualListView = mSearchListView.getRefreshableView();
		// The first load uses the cache-first path after a 100 ms delay.
		sendDataRequest(100,mCurKeyWords,TYPE_PULL_NORMAL);
	}

	private GetXmlFromLocalOrSvr svr;

	/**
	 * The helper is created lazily on first use, and that single instance is reused by the UI and
	 * the worker threads.
	 */
	private GetXmlFromLocalOrSvr getSvr() {
		if (svr == null) {
			svr = new GetXmlFromLocalOrSvr(SearchContactsActivity.this);
		}
		return svr;
	}

	private void initView() {
		mSearchListView = (PullToRefreshListView) this.findViewById(R.id.pb_listvew);
		// Each row's data map comes from its view tag; its "id" is passed to the chat screen as
		// "uid".
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) arg1.getTag();
				GetMyUserInfo userinfo = new GetMyUserInfo(SearchContactsActivity.this);
				userinfo.getAcount();
				if (!userinfo.isLogined()) {
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent i = new Intent(SearchContactsActivity.this, LoginActivity.class);
					startActivity(i);
				} else {
					Intent i = new Intent(SearchContactsActivity.this, ChatActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("cmdid", "521");
					bundle.putString("uid", (String) map.get("id"));
					bundle.putString("name", (String) map.get("name"));
					bundle.putString("master", (String) map.get("master"));
					bundle.putString("acounttype", "1");
					bundle.putString("opentype", "1");
					i.putExtras(bundle);
					startActivity(i);
				}
			}
		});
		mSearchListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

			}
		});
		mSearchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(SearchContactsActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
		});

		// Pull-down forces a fresh server fetch; the result replaces the displayed list with every
		// contact, so any keyword filter shown before is dropped.
		mSearchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(SearchContactsActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment", "onPullDownToRefresh");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				sendDataRequest(100, "", TYPE_PULL_DOWN);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("BaseFragment", "onPullUpToRefresh");
			}
		});
		ImageButton returnback = (ImageButton) findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSearchView = (EditText) findViewById(R.id.pb_search_edit);
		TextView search_confirm = (TextView) findViewById(R.id.pb_serach_confirm);
		search_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing the adapter first means the old rows disappear before the filtered list
				// arrives through handler.
				mContactsAdapter.setListMap(null);
				mCurKeyWords = mSearchView.getText().toString();
				searchByInnerData(mCurKeyWords);
			}
		});
		mLoaddingGui = (RelativeLayout) findViewById(R.id.loadinggui);
		mNetFailedGui = (RelativeLayout) findViewById(R.id.wuwangluogui);
		
		// Both status views start hidden until the first message 9 or 0 arrives.
		mLoaddingGui.setVisibility(View.GONE);
		mNetFailedGui.setVisibility(View.GONE);
		//隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0); 
	}

	/**
	 * Matching is a case-sensitive substring test on name, id and jobtitle joined with no
	 * separator. For example, name "Li", id "7" and jobtitle null give "Li7null", so "Li7" matches
	 * across fields and "null" matches too. An empty keyword matches every entry, and an empty
	 * mList yields no rows.
	 */
	private void searchByInnerData(String mCurKeyWords2) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0); 
		List<Map<String, Object>> searchList = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < mList.size(); i++) {
			Map<String, Object> term = mList.get(i);
			String allInfo = "";
			allInfo += (String) term.get("name")+""+(String) term.get("id")+""+ (String) term.get("jobtitle");
			if (allInfo.contains(mCurKeyWords2)) {
				searchList.add(term);
			}
		}
		// Posting message 0 with a non-null list makes handler treat search results exactly like a
		// successful load.
		handler.sendMessage(handler.obtainMessage(0, searchList));
	}

	/**
	 * Runs on the worker thread. Message 9 is skipped for pull-down, so the full-screen loading
	 * view does not cover the pull header. A null cache result falls back to a forced server
	 * fetch; if that is also null, message 0 carries null and handler shows the failure view.
	 */
	void sendInnerDataRequest(Handler handle, String url, int type) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0); 
		Log.i("haorenurl", url);
		if(type!=TYPE_PULL_DOWN){
			handle.sendMessage(handle.obtainMessage(9, 0));
		}
		List<Map<String, Object>> list;
		if (type == TYPE_PULL_DOWN) {
			list = getSvr().getTongXunLuXmlListMapForce(url);
		} else {
			list = getSvr().getTongXunLuCacheXml(url);
		}
		if (list != null) {
			Log.e("BaseFragment", "get cache data list.size=" + list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
		} else {
			list = getSvr().getTongXunLuXmlListMapForce(url);
			handle.sendMessage(handle.obtainMessage(0, list));
		}
		// keep the search source non-null when loading failed
		this.mList = list != null ? list : new ArrayList<Map<String, Object>>();
	}

	/**
	 * The keyWord argument plays no part in the request. The Handler is bound to the calling
	 * thread, which is the main thread at both call sites, so onRefreshComplete runs there right
	 * away, before the fetch begins.
	 */
	public void sendDataRequest(final int delaytime,final String keyWord, final int type) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0); 
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 组件关闭刷新动画
				mSearchListView.onRefreshComplete();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delaytime);
					searchUrl = getSvr().getUserTongXunLuUrl2();
					sendInnerDataRequest(SearchContactsActivity.this.handler,
							SearchContactsActivity.this.searchUrl, type);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}

	/**
	 * Every message ends the refresh animation. Message 0 with a list fills the adapter and hides
	 * both views, message 0 with null shows the failure view, and message 9 shows the loading
	 * view, ignoring its obj.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			Log.e("BaseFragment", "handleMessage msg.what=" + msg.what);
			mSearchListView.onRefreshComplete();
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
				if (list != null) {
					Log.e("BaseFragment", "glist.size() == " + list.size());
					notifyDataSetChanged(list);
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
		};
	};
	/**
	 * Replaces the adapter's data with the given list, which may be the full list or a filtered
	 * one, and redraws the rows.
	 */
	void notifyDataSetChanged(List<Map<String, Object>> list) {
		mContactsAdapter.setListMap(list);
		mContactsAdapter.notifyDataSetChanged();
	}

}
