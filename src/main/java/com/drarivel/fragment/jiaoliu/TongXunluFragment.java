/*
 * Shows the contact list tab: a pull-to-refresh list filled from a server contact URL, an alphabet
 * bar that jumps to the first entry with a given initial, and row taps that open a chat, or the
 * login screen when no one is logged in. Loads run on background threads that post their results
 * as Message what codes (0 for a list, 9 to show loading, 8 for network failure) to Handlers built
 * in createTongXunLuView, so those handlers must exist before any request starts. A separate
 * polling thread fetches the alive users every 20 seconds and rebuilds the shared listphonenum
 * with the own account first. It then hands a copy of that list to the adapter on the main thread.
 * Each loaded entry gets an "iconurl" built from its id and icon name before it reaches the
 * adapter.
 */
package com.drarivel.fragment.jiaoliu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.util.LetterConvert;
import com.obmerel.util.PinyinUtils;
import com.obmerel.util.SortCursor;
import com.obmerel.view.AlphabetScrollBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarivel.ngnchat.msgservice.MsgConstants;
import com.drarivel.ngnchat.msgservice.MsgFDNotificationService;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;
import com.drarivel.util.HttpRequestUtil;
import com.drarivel.zwtzflib.ChatActivity;
import com.drarivel.zwtzflib.ContactsContentObserver;
import com.drarivel.zwtzflib.GetMyUserInfo;
import com.drarivel.zwtzflib.GetXmlFromLocalOrSvr;
import com.drarivel.zwtzflib.JiaoLiuTongXunLuAdapter;
import com.drarivel.zwtzflib.LoginActivity;
import com.drarivel.zwtzflib.MyApp;
import com.drarivel.zwtzflib.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class TongXunluFragment extends Fragment {
	private static final String TAG = "BaseTabFragment";
	private static final String TAB1 = "tab1";
	private static final String TAB2 = "tab2";
	private static final String TAB3 = "tab3";
	private static final String TAB4 = "tab4";
	private static final String TAB5 = "tab5";

	private static final String[] TABS = { TAB1, TAB2, TAB3, TAB4, TAB5 };
	/**
	 * Shared by every instance and thread; getAliveList rewrites it only while holding its
	 * monitor, and after a full rebuild index 0 is the logged-in account and the rest are alive
	 * users' numbers.
	 */
	public static List<String> listphonenum = new ArrayList<String>();
	String ChooseContactID;
	String ChooseContactName;
	String ChooseContactNumber;
	ContactsContentObserver ContactsCO;
	private Context ctx;
	/**
	 * Built in createTongXunLuView on the main thread, so its messages and posted Runnables run
	 * there; it stays null until onCreateView has run, which onResume and sendDataRequestTongXunLu
	 * answer by restarting the app.
	 */
	Handler handler_tongxunlu;
	Handler handler_tongxunlu_next;
	Handler handler_tongxunlu_pull;
	Handler handler_tongxunlupullup;
	String mBaseGetXmlFromSvrUrlTongXunLu;
	private int mCheckid;
	RelativeLayout mJiaoLiuBlankGui;
	JiaoLiuTongXunLuAdapter mJiaoLiuTongXunLuAdapter;
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
	public int mPosition;

	PullToRefreshListView mPullRefreshListViewTongXunLu;
	ImageButton m_AddContactBtn;
	FilterAdapter m_FAdapter;
	EditText m_FilterEditText;
	AlphabetScrollBar m_asb;
	ListView m_contactslist;
	TextView m_letterNotice;
	TextView m_listEmptyText;
	RelativeLayout m_topcontactslayout;
	private RadioGroup radioGroup;
	Thread thread;
	private View indicator = null;

	private int mCurrentTab = 0;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions mOptionsUserIcon = null;

	/**
	 * Set in onDestroy and onDetach; UserAliveThread checks it after each 20-second sleep to end
	 * polling.
	 */
	private boolean isLeave = false;
	public int mTabCount = 4;
	public Context mContext = null;
	View[] mTabviews = null;
	Bitmap.Config mConfig = null;
	LayoutInflater mInflater = null;
	View contextView = null;
	boolean mInited = false;
	ArrayList<SortCursor.SortEntry> mFilterList = new ArrayList<SortCursor.SortEntry>();
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	GetMyUserInfo mUserinfo = null;
	int mCurentTongXunLuIndex = 0;

	int mCurrentSelectedTab = 0;
	/**
	 * 400 is the value onCreateView sets, and the not-logged-in blank panel is toggled only for
	 * this value.
	 */
	public int mLanMuID = 400;
	List<UserAliveInfo> userAlive = new ArrayList<UserAliveInfo>();

	private class CustomScrollBarListener implements
			AlphabetScrollBar.OnTouchBarListener {
		@Override
		public void onTouch(String letter) {
			// Logs the letter-bar use, then scrolls to the first row whose firstchar matches;
			// getIndexFromLetter returns 0 when nothing matches, so an unmatched letter scrolls to
			// the top.
			OperateServer.insertData(OperateValue.TYPE_BOOK_OPT,
					OperateValue.SUBTYPE_BOOK_OPT_CLICKCHAR, "", 0, 0);
			List<Map<String, Object>> list = mJiaoLiuTongXunLuAdapter.getList();
			if (list != null) {
				int idx = getIndexFromLetter(list, letter);
				if (idx != -1) {
					m_contactslist.setSelection(idx);
				}
			}
		}
	}

	/**
	 * Adapter over name and number entries; each getView call inflates a new row, fills name and
	 * number, and hides the selection mark.
	 */
	class FilterAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<SortCursor.SortEntry> data;
		private Context context;

		public FilterAdapter(Context context, ArrayList<SortCursor.SortEntry> data) {
			mInflater = LayoutInflater.from(context);
			this.data = data;
			this.context = context;

		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View view = mInflater.inflate(R.layout.contacts_list_item, null);

			TextView nameCtrl = (TextView) view
					.findViewById(R.id.contacts_name);
			String strName = data.get(position).mName;
			nameCtrl.setText(strName);

			TextView numberCtrl = (TextView) view
					.findViewById(R.id.contacts_number);
			String strNumber = data.get(position).mNum;
			numberCtrl.setText(strNumber);
			ImageView chooseCtrl = (ImageView) view
					.findViewById(R.id.choose_contact);
			chooseCtrl.setVisibility(View.GONE);
			return view;
		}

	}

	/**
	 * Creates the helper on first use and reuses it afterwards; createTongXunLuView replaces it
	 * with one built from the context it receives.
	 */
	public GetXmlFromLocalOrSvr getXmlSvr() {
		if (mBaseGetXmlFromSvr == null) {
			mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(mContext);
		}
		return mBaseGetXmlFromSvr;
	}

	/**
	 * Sends a GET with no parameters or headers to user_alive_stat.php under the chat base URL,
	 * reads the whole body in 1 KB chunks, parses it as a JSON array of objects with a phonenum
	 * field, and rebuilds the alive list. It does network I/O, so the poller and startGetAliveInfo
	 * call it on worker threads.
	 */
	public void getAliveInfo() {
		Log.i("getAliveInfo", "statrr");
		GetXmlFromLocalOrSvr localSvr = new GetXmlFromLocalOrSvr(
				MyApp.singleton);
		String baseUrl = localSvr.getChatUrl();
		String url = baseUrl + "user_alive_stat.php";
		Map<String, String> params = null;
		Map<String, String> header = null;
		// Any failure in connecting, parsing or rebuilding lands in the outer catch and is only
		// printed, so the adapter keeps its current list.
		try {

			HttpURLConnection con = (HttpURLConnection) HttpRequestUtil
					.sendGetRequest(url, params, header);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];

			int length = -1;
			try {
				// A read failure keeps the bytes that arrived so far, and parsing still runs on
				// them.
				while ((length = con.getInputStream().read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
			// Decodes with the platform default charset.
			String content = new String(out.toByteArray());
			Gson gson = new Gson();
			userAlive = gson.fromJson(content,
					new TypeToken<List<UserAliveInfo>>() {
					}.getType());
			getAliveList();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Under the list's lock, puts the logged-in account first, then each alive user's number in
	 * response order, and takes a snapshot that no other thread will change. Example: own account
	 * A with alive users B and C gives [A, B, C].
	 */
	public void getAliveList() {
		final List<String> copy;
		synchronized (listphonenum) {
			listphonenum.clear();
			listphonenum.add(new GetMyUserInfo(mContext).getAcount());
			for (int i = 0; i < userAlive.size(); i++) {
				listphonenum.add(userAlive.get(i).getPhonenum());
			}
			copy = new ArrayList<String>(listphonenum);
		}
		// A size of 1 means only the own account is present, so the adapter keeps its previous
		// list; otherwise setList is posted so that it runs on the main thread.
		if (copy.size() > 1) {
			handler_tongxunlu.post(new Runnable() {
				public void run() {
					mJiaoLiuTongXunLuAdapter.setList(copy);
				}
			});
		}
		List<String> list = new ArrayList<String>();
		Log.e("listphonenumsize", copy.size() + "");
	}

	/**
	 * Changes the adapter behind a visible list, so it runs from the handlers' handleMessage on
	 * the main thread.
	 */
	void notifyDataSetChangedTongXunLu(List<Map<String, Object>> list) {

		
		mJiaoLiuTongXunLuAdapter.setListMap(list);
		mJiaoLiuTongXunLuAdapter.notifyDataSetChanged();
		
	}

	/**
	 * Wires the views of the inflated tab and builds the three result handlers. It must run on the
	 * main thread and before any sendDataRequest method, because the worker threads post to these
	 * handlers.
	 */
	public void createTongXunLuView(Context context, View parent) {

		m_asb = (AlphabetScrollBar) parent.findViewById(R.id.alphabetscrollbar);
		m_asb.setOnTouchBarListener(new CustomScrollBarListener());
		m_letterNotice = (TextView) parent.findViewById(R.id.pb_letter_notice);

		m_asb.setTextView(m_letterNotice);
		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(context);

		mPullRefreshListViewTongXunLu = (PullToRefreshListView) parent
				.findViewById(R.id.pb_listvew);
		// onCreateView later narrows this to pull-down only.
		mPullRefreshListViewTongXunLu.setMode(PullToRefreshBase.Mode.BOTH);

		mJiaoLiuTongXunLuAdapter = new JiaoLiuTongXunLuAdapter(context,
				mImageLoader, mOptionsUserIcon);
		mPullRefreshListViewTongXunLu.setAdapter(mJiaoLiuTongXunLuAdapter);

		mPullRefreshListViewTongXunLu
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Stamps the pull header with the current date and time, then forces a
						// server reload after 200 ms that bypasses the cache.
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						Log.e("BaseFragment", "onPullDownToRefresh");
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						sendDataRequestTongXunLuPull(200);// 下拉刷新

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("BaseFragment", "onPullUpToRefresh");

					}

				});
		mPullRefreshListViewTongXunLu
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {

					}
				});

		m_contactslist = mPullRefreshListViewTongXunLu
				.getRefreshableView();
		m_contactslist.setAdapter(mJiaoLiuTongXunLuAdapter);
		m_contactslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row view's tag is expected to hold that row's map; its id, name and master
				// values go to the chat screen.
				Map<String, Object> map = (Map<String, Object>) view.getTag();
				GetMyUserInfo userinfo = new GetMyUserInfo(mContext);
				userinfo.getAcount();

				if (!userinfo.isLogined()) {
					toast("对不起，您还没有登录，请登录后再操作!");

					Intent i = new Intent(mContext, LoginActivity.class);
					startActivity(i);

					return;
				} else {
					OperateServer.insertData(OperateValue.TYPE_BOOK_OPT,
							OperateValue.SUBTYPE_BOOK_OPT_CLICKUSER, "", 0, 0);
					// Opens a chat with fixed cmdid, acounttype and opentype values plus the
					// contact's values taken from the tag.
					Intent i = new Intent(mContext, ChatActivity.class);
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
		m_contactslist
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// Returning false leaves long presses unconsumed.
						return false;
					}
				});
		m_listEmptyText = (TextView) parent.findViewById(R.id.nocontacts_notice);

		// Result of a forced pull. For what 0 it always ends the refresh animation, and only a
		// non-null list replaces the adapter contents, so a failed pull keeps the old rows; what 9
		// is only logged.
		handler_tongxunlu_pull = new Handler() {
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what="
						+ msg.what);
				switch (msg.what) {
				case 0:

					List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;

					mPullRefreshListViewTongXunLu.onRefreshComplete();
					if (list != null) {
						Log.e("JiaoLiuTabCustomFragment",
								"handler_tongxunlu glist.size() == "
										+ list.size());
						notifyDataSetChangedTongXunLu(list);
					} else {
						Log.e("JiaoLiuTabCustomFragment",
								"handler_tongxunlu mNetFailedGui VISIBLE");
					}
					break;
				case 9:
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
					break;
				}
			}
		};

		// Result handler for sendDataRequestTongXunLuPullUp: it ends the refresh and toggles the
		// loading and failure panels, but never changes the adapter's data.
		handler_tongxunlupullup = new Handler() {
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what="
						+ msg.what);
				switch (msg.what) {
				case 0:

					List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;

					mPullRefreshListViewTongXunLu.onRefreshComplete();
					if (list != null) {
						Log.e("JiaoLiuTabCustomFragment",
								"handler_tongxunlu glist.size() == "
										+ list.size());
						mNetFailedGui.setVisibility(View.GONE);
					} else {
						Log.e("JiaoLiuTabCustomFragment",
								"handler_tongxunlu mNetFailedGui VISIBLE");
						mLoaddingGui.setVisibility(View.GONE);
					}
					break;
				case 9:
					mNetFailedGui.setVisibility(View.GONE);
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
					break;
				}
			}

		};
		// Main result handler: 0 shows the list and hides both panels, 9 shows the loading panel,
		// and 8 shows the network-failure panel. sendInnerDataRequest1 sends 8 only when cache and
		// network both gave nothing, so its what 0 always carries a list.
		handler_tongxunlu = new Handler() {
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what="
						+ msg.what);
				switch (msg.what) {

				case 0:

					List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;

					mPullRefreshListViewTongXunLu.onRefreshComplete();
					notifyDataSetChangedTongXunLu(list);
					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.GONE);

					break;
				case 9:
					mLoaddingGui.setVisibility(View.VISIBLE);
					mNetFailedGui.setVisibility(View.GONE);
					break;
				case 8:
					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.VISIBLE);
					break;

				}
			}
		};

	}

	public void toast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * This URL is read by every sendDataRequest method on its worker thread.
	 */
	public void setTongXunLuUrl(String tongxunluurl) {
		mBaseGetXmlFromSvrUrlTongXunLu = tongxunluurl;
	}

	public void setLanMuID(int lanmuid) {
		mLanMuID = lanmuid;
	}

	public int getLanMuID() {
		return mLanMuID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View tablayout = inflater.inflate(R.layout.tab_jiaoliu_tongxunlu,
				container, false);

		// Sets the contact URL before anything loads; a click on the failure panel reads it again
		// before retrying.
		setTongXunLuUrl(getXmlSvr().getUserTongXunLuUrl2());
		Log.e("createTongxunlu", "BaseTabFragment onCreateView=");
		// The poller starts before the views exist, but it calls getAliveInfo only after its first
		// 20-second sleep.
		thread = new UserAliveThread();
		thread.start();

		ctx = container.getContext();
		setLanMuID(400);
		mContext = ctx;
		mInflater = inflater;
		mLoaddingGui = (RelativeLayout) tablayout.findViewById(R.id.loadinggui);
		mNetFailedGui = (RelativeLayout) tablayout
				.findViewById(R.id.wuwangluogui);

		mJiaoLiuBlankGui = (RelativeLayout) tablayout
				.findViewById(R.id.yuqingblankid);

		mUserinfo = new GetMyUserInfo(mContext);
		// When not logged in, covers the tab with the blank panel; onResume hides it again once a
		// login exists.
		if (mUserinfo.isLogined() == false) {
			if (getLanMuID() == 400) {
				mJiaoLiuBlankGui.setVisibility(View.VISIBLE);
			}
		}

		// Uses the mini avatar while loading and for empty or failed URIs, and caches images in
		// memory and on disk; this must be built before createTongXunLuView passes it to the
		// adapter.
		mOptionsUserIcon = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.mini_avatar)
				.showImageForEmptyUri(R.drawable.mini_avatar)
				.showImageOnFail(R.drawable.mini_avatar).cacheInMemory()
				.cacheOnDisc().build();

		createTongXunLuView(ctx, tablayout);
		// Retry: shows loading, hides the failure panel, and runs the cache-first load after 200
		// ms.
		mNetFailedGui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTongXunLuUrl(getXmlSvr().getUserTongXunLuUrl2());
				mLoaddingGui.setVisibility(View.VISIBLE);
				mNetFailedGui.setVisibility(View.GONE);
				sendDataRequestTongXunLu(200);
				Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
			}

		});

		mPullRefreshListViewTongXunLu
				.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		return tablayout;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("TABFRAGMENT", "BaseTabFragment onDestroyView removeAllTabPage");

	}

	@Override
	public void onStart() {
		super.onStart();
		// ctx is set only in onCreateView and onStop, so a null value here makes the fragment run
		// onCreate again with its arguments.
		if (ctx == null) {
			onCreate(getArguments());

		}

	}

	@Override
	public void onStop() {
		super.onStop();
		if (ctx == null) {
			// Falls back to the application object when no context was ever set.
			ctx = MyApp.singleton;

		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A missing handler or context means the view setup never ran for this instance, so the
		// whole app is restarted.
		if (handler_tongxunlu == null || mContext == null) {
			MyApp.getInstance().reStart();
		}
		Log.e("ChatActivity", "jiaoliu onresumt checkid = " + mCheckid);

		// Refreshes the blank panel from the current login state on every resume.
		if (mUserinfo.isLogined() == false) {
			if (getLanMuID() == 400) {
				mJiaoLiuBlankGui.setVisibility(View.VISIBLE);
			}
		} else {
			if (getLanMuID() == 400) {
				mJiaoLiuBlankGui.setVisibility(View.GONE);
			}
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(MsgConstants.ACTION_HAVE_NEW_MESSAGE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isLeave = true;

	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	public void InitView() {
	};

	public void InitDataView(final View ctxView) {
		mInited = false;
		if (!mInited)
			InitView();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Keeps this instance, with its threads, handlers and loaded fields, across activity
		// re-creation.
		setRetainInstance(true);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Linear, case-sensitive scan for the first entry whose firstchar equals letter; it returns
	 * that index, or 0 when none matches, and never -1. Example: firstchars [A, B, B, D] give 1
	 * for "B" and 0 for "C".
	 */
	int getIndexFromLetter(List<Map<String, Object>> list, String letter) {
		int i = 0;
		for (i = 0; i < list.size(); i++) {
			String let = (String) list.get(i).get("firstchar");
			if (let.equals(letter)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Cache-first load: a cached list goes out at once as what 0; otherwise the server is asked,
	 * and asked a second time if the first try gives null, and the result, possibly null, goes out
	 * as what 0.
	 */
	void sendInnerDataRequestCache(Handler handle, String url) {

		List<Map<String, Object>> list = getXmlSvr().getCacheXml(url);

		if (list != null) {
			Log.e("BaseFragment", "get cache data list.size=" + list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
			Log.e("BaseFragment", "get cache data url=" + url);
		} else {
			Log.e("BaseFragment", "start connect url=" + url);
			list = getXmlSvr().getXmlListMap(url);
			if (list == null) {
				list = getXmlSvr().getXmlListMap(url);
			}

			handle.sendMessage(handle.obtainMessage(0, list));
		}
	}

	/**
	 * Forced reload that skips the cache; the list, null or not, goes out as what 0 to the given
	 * handler.
	 */
	public void sendInnerDataRequestPull(Handler handle, String url) {
		Log.e("BaseFragment", "start connect url=" + url);
		List<Map<String, Object>> list = getXmlSvr()
				.getTongXunLuXmlListMapForce(url);
		if (list != null) {
			Log.e("BaseFragment", "get data list.size=" + list.size());
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = list.get(i);
				String iconname = (String) map.get("iconname");
				// A missing or empty icon name falls back to "1" before the icon URL is built from
				// the entry's id.
				if (iconname == null || iconname.equals(""))
					iconname = "1";
				String iconurl = getXmlSvr().getUserIconUrl(
						(String) map.get("id"), iconname);
				map.put("iconurl", iconurl);
			}
			handle.sendMessage(handle.obtainMessage(0, list));
		} else {
			handle.sendMessage(handle.obtainMessage(0, list));
		}
	}

	/**
	 * Cache-first load with feedback: on a cache miss it sends 9 so that loading shows during the
	 * network call. A list goes out as 0 once each entry has its iconurl, and no list at all sends
	 * 8. With a null handler nothing loads and the app is restarted.
	 */
	public void sendInnerDataRequest1(Handler handle, String url) {
		List<Map<String, Object>> list = getXmlSvr().getTongXunLuCacheXml(url);
		if (handle == null) {
			MyApp.getInstance().reStart();
		} else {
			if (list == null) {
				handle.sendMessage(handle.obtainMessage(9, 0));// 显示正在加载动画
				list = getXmlSvr().getTongXunLuXmlListMap(url);
			}
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> map = list.get(i);
					String iconname = (String) map.get("iconname");
					if (iconname == null || iconname.equals(""))
						iconname = "1";
					String iconurl = getXmlSvr().getUserIconUrl(
							(String) map.get("id"), iconname);
					map.put("iconurl", iconurl);
				}
				handle.sendMessage(handle.obtainMessage(0, list));
				return;

			}
			handle.sendEmptyMessage(8);

		}
	}

	/**
	 * Starts two independent worker threads. One waits delaytime ms, then runs the cache-first
	 * load into handler_tongxunlu; the other refreshes the alive list at once, so the two results
	 * can reach the adapter in either order.
	 */
	public void sendDataRequestTongXunLu(final int delaytime) {

		if (mContext == null)
			mContext = MyApp.singleton;

		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delaytime);
					if (handler_tongxunlu == null) {
						MyApp.getInstance().reStart();
					}
					long time1 = System.currentTimeMillis();
					sendInnerDataRequest1(handler_tongxunlu,
							mBaseGetXmlFromSvrUrlTongXunLu);
					long time2 = System.currentTimeMillis();
					// Integer division logs whole seconds: a 1500 ms load logs 1.
					Log.e("time", (time2 - time1) / 1000 + "");
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
		startGetAliveInfo();
	}

	void startGetAliveInfo() {
		new Thread() {
			public void run() {
				getAliveInfo();
			};
		}.start();
	}

	/**
	 * Bubble-sorts the list in place on LetterConvert.letterToNum of each entry's lower-cased
	 * firstchar and returns that same list. An entry with no firstchar gets the upper-cased first
	 * pinyin letter of its name, but only when it takes part in a comparison, so lists of 0 or 1
	 * entries are left unchanged. Only a strictly greater value swaps: if item gives 3 and item2
	 * gives 1 they trade places, while equal initials keep their order.
	 */
	public List<Map<String, Object>> reOrderListMapAZ(
			List<Map<String, Object>> map) {
		int mapsize = map.size();
		// 冒泡排序

		for (int out = mapsize - 1; out > 0; out--) {
			for (int in = 0; in < out; in++) {
				Map<String, Object> item = (Map<String, Object>) map.get(in);
				Map<String, Object> item2 = (Map<String, Object>) map
						.get(in + 1);
				if ((String) item.get("firstchar") == null
						|| ((String) item.get("firstchar")).length() == 0) {
					item.put("firstchar",
							PinyinUtils.getPingYin((String) item.get("name"))
									.substring(0, 1).toUpperCase());
				}

				if ((String) item2.get("firstchar") == null
						|| ((String) item2.get("firstchar")).length() == 0) {
					item2.put("firstchar",
							PinyinUtils.getPingYin((String) item2.get("name"))
									.substring(0, 1).toUpperCase());
				}
				byte createtime = LetterConvert
						.letterToNum(((String) item.get("firstchar"))
								.toLowerCase());
				byte createtime2 = LetterConvert
						.letterToNum(((String) item2.get("firstchar"))
								.toLowerCase());
				if (createtime > createtime2) {
					// exchange
					map.set(in, item2);
					map.set(in + 1, item);
				}

			}
		}

		return map;

	}

	/**
	 * Pull-up reload: it does not wait for delaytime, runs the cache-first load at once into
	 * handler_tongxunlupullup, and also refreshes the alive list.
	 */
	void sendDataRequestTongXunLuPullUp(final int delaytime) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(0);
					sendInnerDataRequestCache(handler_tongxunlupullup,
							mBaseGetXmlFromSvrUrlTongXunLu);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
		startGetAliveInfo();
	}

	public void onDetach() {
		super.onDetach();
		isLeave = true;
	}

	/**
	 * Pull-down reload: waits delaytime ms, forces a server load into handler_tongxunlu_pull, and
	 * in parallel refreshes the alive list.
	 */
	void sendDataRequestTongXunLuPull(final int delaytime) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delaytime);
					sendInnerDataRequestPull(handler_tongxunlu_pull,
							mBaseGetXmlFromSvrUrlTongXunLu);

				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				} catch (Exception e) {
				}
			}
		}).start();
		startGetAliveInfo();
	}

	/**
	 * Gson target for one element of the alive-user response; only phonenum is read from it.
	 */
	private class UserAliveInfo {
		private String phonenum;

		public String getPhonenum() {
			return phonenum;
		}

		public void setPhonenum(String phonenum) {
			this.phonenum = phonenum;
		}

	}

	/**
	 * Polls the alive list every 20 seconds until MsgFDNotificationService.isExit or isLeave is
	 * set. It sleeps before each poll, so leaving stops it within one period with no further
	 * request. An interrupt only ends the current sleep early and brings the next poll sooner.
	 */
	class UserAliveThread extends Thread {

		@Override
		public void run() {
			super.run();
			while (!MsgFDNotificationService.isExit) {

				try {
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (isLeave) {
					break;
				}
				getAliveInfo();

			}
		}
	}
}
