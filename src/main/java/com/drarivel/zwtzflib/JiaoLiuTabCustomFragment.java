/*
 * Shows four stacked panes inside one Fragment and switches between them with a RadioGroup. Pane 0
 * lists ChatRecord rows read from ChatRecordDao. Panes 1 to 3 list maps fetched through
 * GetXmlFromLocalOrSvr from the URLs held in the mBaseGetXmlFromSvrUrl fields. Each
 * sendDataRequest method starts a new thread that sleeps for a delay, loads from the database,
 * cache or server, and posts the result to a per-pane Handler built in onCreateView; that Handler
 * reorders the list, hands it to the pane's adapter and toggles the loading and network-failure
 * overlays. A UserAliveThread polls a status endpoint every ten seconds while pane 3 is selected
 * and records changed phone numbers in the static listphonenum. A MessageUpdateReceiver,
 * registered in onResume and unregistered in onStop, reloads pane 0 on each new-message broadcast,
 * so onCreateView must have run before any of these paths.
 */
package com.drarivel.zwtzflib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.util.LetterConvert;
import com.obmerel.util.MyDate;
import com.obmerel.util.PinyinUtils;
import com.obmerel.util.SortCursor;
import com.obmerel.view.AlphabetScrollBar;
import com.obmerel.view.QExpandedListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.drarivel.ngnchat.msgservice.MsgConstants;
import com.drarivel.ngnchat.msgservice.MsgFDNotificationService;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;
import com.drarivel.push.ChatRecord;
import com.drarivel.push.ChatRecordDao;
import com.drarivel.push.PushDao;
import com.drarivel.util.HttpRequestUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * setRetainInstance(true) in onActivityCreated keeps this object across configuration changes, so
 * fields such as mUserAliveThread and the URLs outlive a single view, while onCreateView rebuilds
 * the views, adapters and handlers each time it runs.
 */
public class JiaoLiuTabCustomFragment extends Fragment {

	private static final String TAG = "BaseTabFragment";

	private static final String TAB1 = "tab1";
	private static final String TAB2 = "tab2";
	private static final String TAB3 = "tab3";
	private static final String TAB4 = "tab4";
	private static final String TAB5 = "tab5";
	private static final String[] TABS = { TAB1, TAB2, TAB3, TAB4, TAB5 };

	/**
	 * Container context captured in onCreateView; onStart treats null here as "no view created
	 * yet", and onResume/onStop use it to register and unregister receiver, so both need
	 * onCreateView to have run first.
	 */
	private Context ctx;
	ContactsContentObserver ContactsCO;
	private View indicator = null;
	private int mCurrentTab = 0;
	
	/**
	 * The stored value is compared only with 400, the default in mLanMuID: onCreateView and
	 * onResume show or hide mJiaoLiuBlankGui for the login state only when it is 400.
	 */
	public void setLanMuID(int lanmuid){
		mLanMuID = lanmuid;
	}
	
	public int getLanMuID(){
		return mLanMuID;
	}
	public void setBaseAdapter(BaseListViewAdapter adp) {
	};

	/**
	 * Uses mContext, which is assigned in onCreateView, so calling this before the view exists has
	 * no context to show the toast with.
	 */
	public void toast(String message) {
       Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * mTabCount bounds the hide loop in setCheckedTab, while onCreateView always allocates exactly
	 * four entries in mTabviews, so the count must not exceed 4.
	 */
	public void setTabCount(int count) {
		mTabCount = count;
	}

	public void removeAllTabPage() {
	}

	/**
	 * This URL is read only by sendDataRequestXiaoXiPull; the regular pane 0 load reads the
	 * database instead.
	 */
	public void setXiaoXiUrl(String url) {
		mBaseGetXmlFromSvrUrlXiaoXi = url;
	}

	/**
	 * Read on background threads by sendDataRequestZuQun, ZuQunPull and ZuQunCache; the radio
	 * listener refreshes it from getXmlSvr().getUserZuQunUrl() before every pane 1 load.
	 */
	public void setZuQunUrl(String url) {
		mBaseGetXmlFromSvrUrlZuQun = url;
	}

	/**
	 * Read on background threads by the three RenWu request methods; the radio listener refreshes
	 * it from getUserRenWuUrl() before every pane 2 load.
	 */
	public void setRenWuUrl(String url) {
		mBaseGetXmlFromSvrUrlRenWu = url;
	}

	/**
	 * Read by the TongXunLu request methods and by getAliveList; refreshed from
	 * getUserTongXunLuUrl() when pane 3 is chosen.
	 */
	public void setTongXunLuUrl(String url) {
		mBaseGetXmlFromSvrUrlTongXunLu = url;
	}

	/**
	 * One shared ImageLoader instance is handed to every adapter created below.
	 */
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Built in onCreateView before the create*View calls so the adapters receive non-null options;
	 * xiaoXiAdapterSec.getView later reassigns this same field for every row it draws.
	 */
	DisplayImageOptions mOptionsUserIcon = null;
	/**
	 * Default matches the four panes onCreateView fills into mTabviews.
	 */
	public int mTabCount = 4;
	public Context mContext = null;

	/**
	 * Holds the four pane containers tabctn1 to tabctn4, indexed 0 to 3 as used by setCheckedTab
	 * and getSelectedTabIndex.
	 */
	View mTabviews[] = null;


	Config mConfig = null;

	LayoutInflater mInflater = null;
	View contextView = null;

	PullToRefreshListView mPullRefreshListViewXiaoXi;
	PullToRefreshListView mPullRefreshListViewZuQun;
	PullToRefreshListView mPullRefreshListViewRenWu;
	PullToRefreshListView mPullRefreshListViewTongXunLu;

	JiaoLiuTongXunLuAdapter mJiaoLiuTongXunLuAdapter;
	JiaoLiuZuQunAdapter mJiaoLiuZuQunAdapter;
	JiaoLiuRenWuAdapter mJiaoLiuRenWuAdapter;
	
	/**
	 * Filled by notifyDataSetChangedZuQun and notifyDataSetChangedRenWu; these adapters are only
	 * created by createZuQunView and createRenWuView, so one of those must run before the matching
	 * notify method.
	 */
	GroupListViewAdapter mGroupListViewZuQunAdapter;
	GroupListViewAdapter mGroupListViewRenWuAdapter;
	
	
	
	AlphabetScrollBar m_asb;
	ListView m_contactslist;
	TextView m_listEmptyText;
	TextView m_letterNotice;
	EditText m_FilterEditText;
	ImageButton m_AddContactBtn;
	RelativeLayout m_topcontactslayout;
	boolean mInited = false;



	FilterAdapter m_FAdapter;
	ArrayList<SortCursor.SortEntry> mFilterList = new ArrayList<SortCursor.SortEntry>();

	/**
	 * Every Handler below is created in onCreateView on the main thread, so messages sent from the
	 * worker threads are handled there; a request started before onCreateView would find these
	 * fields null on its worker thread.
	 */
	Handler handler_tongxunlu;
	Handler handler_tongxunlupullup;
	Handler handler_tongxunlu_pull;

	Handler handler_xiaoxi;
	Handler handler_xiaoxi_pull;
	Handler handler_xiaoxi_next;
	
	Handler handler_zuqun;
	Handler handler_zuqun_pull;
	Handler handler_zuqun_next;
	
	Handler handler_renwu;
	Handler handler_renwu_pull;	
	Handler handler_renwu_next;
	
	Handler handler_tongxunlu_next;

	
	/**
	 * Created lazily by getXmlSvr, or replaced directly in createTongXunLuView.
	 */
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;

	/**
	 * Three overlays toggled by the handlers: loading, network failure (clicking it retries the
	 * current pane), and the blank view shown to users who are not logged in.
	 */
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
	RelativeLayout mJiaoLiuBlankGui;

	/**
	 * Set in onCreateView and read again in onResume to update the blank overlay.
	 */
	GetMyUserInfo mUserinfo = null;
	int mCurentTongXunLuIndex = 0;

	CirclePageIndicator mHeadIndicator = null;

	

	int mCurrentSelectedTab = 0;
	/**
	 * 400 is the default that the blank-overlay checks compare against.
	 */
	public int mLanMuID = 400;
	
	
	String ChooseContactName;
	String ChooseContactNumber;
	String ChooseContactID;
	String mBaseGetXmlFromSvrUrlXiaoXi;
	String mBaseGetXmlFromSvrUrlZuQun;
	String mBaseGetXmlFromSvrUrlRenWu;
	String mBaseGetXmlFromSvrUrlTongXunLu;
	
	/**
	 * adapterSec and receiver are created in createXiaoXiView; onResume registers receiver, so
	 * createXiaoXiView must run before the first onResume.
	 */
	xiaoXiAdapterSec adapterSec;
	MessageUpdateReceiver receiver;
	/**
	 * Created lazily on first use by sendDataRequestXiaoXi or the delete dialog, whichever comes
	 * first.
	 */
	ChatRecordDao xiaoXiRecordDao;
	ChatRecordDao chatRecordDao;
	
	
	/**
	 * Two consecutive snapshots of the status endpoint: getAliveInfo moves the current list into
	 * prelistUserAlive before parsing a fresh one, so after two polls they hold the last two
	 * results.
	 */
	List<UserAliveInfo> prelistUserAlive = new ArrayList<UserAliveInfo>();
	List<UserAliveInfo> curlistUserAlive = new ArrayList<UserAliveInfo>();
	/**
	 * Static, so all instances of this fragment share it; getAliveList clears and refills it, and
	 * the same list object is handed to mJiaoLiuTongXunLuAdapter through setList.
	 */
	public static List<String> listphonenum = new ArrayList<String>();

	/**
	 * Shows the chosen pane and hides the rest with INVISIBLE, so they keep their layout space; it
	 * also records the index that getSelectedTabIndex returns. Example: tabindex 2 with mTabCount
	 * 4 leaves pane 2 visible and hides panes 0, 1 and 3.
	 */
	public void setCheckedTab(int tabindex) {
		mTabviews[tabindex].setVisibility(View.VISIBLE);
		mCurrentSelectedTab = tabindex;
		for (int i = 0; i < mTabCount; i++) {
			if (i == tabindex)
				continue;
			mTabviews[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fetches user_alive_stat.php on a new thread, reads the whole body, parses it with Gson as a
	 * JSON array of UserAliveInfo, then posts getAliveList to the main thread through
	 * handler_tongxunlu. Any exception before the post skips the comparison entirely, and the
	 * snapshots are not shifted if the request itself throws.
	 */
	public void getAliveInfo() {
		new Thread() {
			public void run() {
				super.run();
				// Built from MyApp.singleton, so this background work does not depend on the
				// fragment's mContext being set.
				String baseUrl = new GetXmlFromLocalOrSvr(MyApp.singleton).getChatUrl();
				String s = baseUrl + "user_alive_stat.php";
				try {
					HttpURLConnection con = (HttpURLConnection) HttpRequestUtil.sendGetRequest(s, null, null);
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					// The body is copied through a 1024-byte buffer until read returns -1 at end
					// of stream.
					byte[] data = new byte[1024];
					try {
						while (true) {
							int length = con.getInputStream().read(data);
							if (length == -1) {
								break;
							}
							outputStream.write(data, 0, length);
						} 
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Decoded with the platform default charset.
					String result = new String(outputStream.toByteArray());
					Gson gson = new Gson();
					// Shift the snapshots before parsing, so getAliveList compares the previous
					// poll against this one.
					prelistUserAlive = curlistUserAlive;
					curlistUserAlive = gson.fromJson(result, new TypeToken<List<UserAliveInfo>>() {}.getType());
					// The comparison and adapter update run on the main thread via
					// handler_tongxunlu, which is why onCreateView must have created it before the
					// poller fires.
					handler_tongxunlu.post(new Runnable() {
						public void run() {
							try {
								getAliveList();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}
	/**
	 * Compares the two snapshots position by position, which assumes both list the same users in
	 * the same order, and collects the phone numbers whose alive value changed. Example: previous
	 * [A:"1", B:"0"] and current [A:"1", B:"1"] give listphonenum [B]. On the first poll the
	 * previous list is still the empty initial one, so nothing is reported. When at least one
	 * number changed, the adapter gets the list and a full pane 3 reload is scheduled 200 ms
	 * later.
	 */
	public void getAliveList(){
		listphonenum.clear();
		for(int i = 0 ; i<prelistUserAlive.size();i++){
			// alive is compared as a string with equals, so a previous entry with a null alive
			// value cannot be compared here.
			if(!prelistUserAlive.get(i).getAlive().equals(curlistUserAlive.get(i).getAlive())){
				listphonenum.add(prelistUserAlive.get(i).getPhonenum());
			}
		}
		if(listphonenum.size()!=0){
			mJiaoLiuTongXunLuAdapter.setList(listphonenum);
			List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
			// list was just created non-null, so the cached XML for the TongXunLu URL is what gets
			// read; the result is only used for the size logged below.
			if(list!=null){
			list = getXmlSvr().getCacheXml(mBaseGetXmlFromSvrUrlTongXunLu);
			}else{	
			list = getXmlSvr().getXmlListMap(mBaseGetXmlFromSvrUrlTongXunLu);
			}
			mJiaoLiuTongXunLuAdapter.setList(listphonenum);
			// The reload goes through sendInnerDataRequest, so the fresh list is re-sorted A to Z
			// and reaches the adapter together with listphonenum.
			sendDataRequestTongXunLu(200);
			Log.i("adapterchage+listsize", list.size()+"");
		}
		Log.e("listphonenumsize", String.valueOf(listphonenum.size()==0));
	}

	/**
	 * Gson fills these fields by name, so phonenum and alive must match the keys of each JSON
	 * object returned by the status endpoint.
	 */
	private class UserAliveInfo{
		private String phonenum;
		private String alive;
		public String getPhonenum() {
			return phonenum;
		}
		public void setPhonenum(String phonenum) {
			this.phonenum = phonenum;
		}
		public String getAlive() {
			return alive;
		}
		public void setAlive(String alive) {
			this.alive = alive;
		}
	}
	
	/**
	 * Loops until MsgFDNotificationService.isExit becomes true, calling getAliveInfo only while
	 * pane 3 is selected. The sleep comes before the check, so the first poll happens at least 10
	 * seconds after start.
	 */
	class UserAliveThread extends Thread {
		public void run() {
			super.run();
			while (!MsgFDNotificationService.isExit) {
				try {
					Thread.sleep(10 * 1000);
				} catch (InterruptedException e1) {
					// An interrupt is only logged; the loop keeps running and the next check
					// happens at once.
					e1.printStackTrace();
				}
				if (getSelectedTabIndex() == 3) {
					getAliveInfo();
				}
			}
		}
	}
	
	
	private int mCheckid;
	private RadioGroup radioGroup;
	/**
	 * Kept so onCreateView can skip starting a second poller while the previous one is still
	 * alive.
	 */
	private UserAliveThread mUserAliveThread;

	/**
	 * Wires pane 3: the alphabet bar scrolls the list to a letter, pull-down forces a server
	 * reload through sendDataRequestTongXunLuPull, and tapping a row opens ChatActivity for a
	 * logged-in user or LoginActivity otherwise.
	 */
	public void createTongXunLuView(Context context, View parent) {

		m_asb = (AlphabetScrollBar) parent.findViewById(R.id.alphabetscrollbar);
		m_asb.setOnTouchBarListener(new CustomScrollBarListener());
		m_letterNotice = (TextView) parent.findViewById(R.id.pb_letter_notice);
		m_asb.setTextView(m_letterNotice);

		// Replaces any instance getXmlSvr created earlier, so later calls use one bound to this
		// context.
		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(context);
		mPullRefreshListViewTongXunLu = (PullToRefreshListView) parent.findViewById(R.id.pb_listvew);
		// Receives mOptionsUserIcon as it is at this moment, which is why onCreateView builds the
		// options before calling this.
		mJiaoLiuTongXunLuAdapter = new JiaoLiuTongXunLuAdapter(context, mImageLoader, mOptionsUserIcon);
		mPullRefreshListViewTongXunLu.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label shows date and time in abbreviated form and becomes the pull header's
				// last-updated text.
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment", "onPullDownToRefresh");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				sendDataRequestTongXunLuPull(200);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("BaseFragment", "onPullUpToRefresh");
			}
		});
		mPullRefreshListViewTongXunLu.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		// The inner ListView of the pull wrapper is what receives the adapter and the row
		// listeners.
		m_contactslist = mPullRefreshListViewTongXunLu.getRefreshableView();
		m_contactslist.setAdapter(mJiaoLiuTongXunLuAdapter);

		m_contactslist.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Expects the row view's tag to hold that row's data map with the keys id, name
				// and master.
				Map<String, Object> map = (Map<String, Object>) view.getTag();

				// The login state is read at tap time, so logging in or out elsewhere takes effect
				// without rebuilding the view.
				GetMyUserInfo userinfo = new GetMyUserInfo(mContext);
				String acountstr = userinfo.getAcount();
				if (!userinfo.isLogined()) {
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent i = new Intent(mContext, LoginActivity.class);
					startActivity(i);
				} else {
					// Records the operation before opening the chat.
					OperateServer.insertData(OperateValue.TYPE_BOOK_OPT, OperateValue.SUBTYPE_BOOK_OPT_CLICKUSER, "", 0, 0);
					Intent i = new Intent(mContext, ChatActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("cmdid", "521");
					String destuid = (String) map.get("id");
					bundle.putString("uid", destuid);
					bundle.putString("name", (String) map.get("name"));
					bundle.putString("master", (String) map.get("master"));
					// Contact rows open the chat with acounttype "1"; group rows from pane 1 use
					// "2".
					bundle.putString("acounttype", "1");
					bundle.putString("opentype", "1");
					i.putExtras(bundle);
					startActivity(i);
				}
			}
		});
		// Returning false leaves the long press unconsumed, so the normal click handling still
		// applies.
		m_contactslist.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				return false;
			}
		});

		m_listEmptyText = (TextView) parent.findViewById(R.id.nocontacts_notice);

	}

	/**
	 * Expandable form of the RenWu pane backed by mGroupListViewRenWuAdapter, the adapter that
	 * notifyDataSetChangedRenWu fills; onCreateView uses createRenWuViewNew for pane 2 instead.
	 */
	public void createRenWuView(LayoutInflater inflater, Context context, View parent) {
		View mHeader;
		// li and expandablelistview are looked up by the same id, so the header and the adapter
		// end up on one view.
		QExpandedListView li = (QExpandedListView) parent.findViewById(R.id.renwulist);

		mHeader = inflater.inflate(R.layout.head_renwu, null);
		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		li.addHeaderView(mHeader);
		mGroupListViewRenWuAdapter = new GroupListViewAdapter(context, mImageLoader, mOptionsUserIcon);
		QExpandedListView expandablelistview = (QExpandedListView) parent.findViewById(R.id.renwulist);
		// A null group indicator removes the expand/collapse arrow drawn beside each group.
		expandablelistview.setGroupIndicator(null);
		expandablelistview.setChildDivider(getResources().getDrawable(R.drawable.biz_reward_select_divider));
		expandablelistview.setDivider(getResources().getDrawable(R.drawable.biz_reward_select_divider));
		expandablelistview.setDividerHeight(1);
		expandablelistview.setAdapter(mGroupListViewRenWuAdapter);

		expandablelistview.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});

		expandablelistview.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});

		// Returning false means child clicks are not consumed here.
		expandablelistview.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
				return false;
			}
		});
	}

	/**
	 * Expandable form of the ZuQun pane backed by mGroupListViewZuQunAdapter, which
	 * notifyDataSetChangedZuQun fills; it uses the same header-then-adapter order as
	 * createRenWuView.
	 */
	public void createZuQunView(LayoutInflater inflater, Context context, View parent) {
		View mHeader;
		QExpandedListView li = (QExpandedListView) parent.findViewById(R.id.zuqunlist);
		mHeader = inflater.inflate(R.layout.head_zuquan, null);
		li.addHeaderView(mHeader);
		mGroupListViewZuQunAdapter = new GroupListViewAdapter(context, mImageLoader, mOptionsUserIcon);
		QExpandedListView expandablelistview = (QExpandedListView) parent.findViewById(R.id.zuqunlist);
		expandablelistview.setGroupIndicator(null);
		expandablelistview.setChildDivider(getResources().getDrawable(R.drawable.biz_reward_select_divider));
		expandablelistview.setDivider(getResources().getDrawable(R.drawable.biz_reward_select_divider));
		expandablelistview.setDividerHeight(1);
		expandablelistview.setAdapter(mGroupListViewZuQunAdapter);

		expandablelistview.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});

		expandablelistview.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});

		expandablelistview.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
				return false;
			}
		});
	}

	/**
	 * Wires pane 0: pull gestures are off, a long press asks to delete a record, and a tap opens
	 * ChatActivity with the record's account, name and chat type. The receiver that triggers
	 * reloads is also created here.
	 */
	public void createXiaoXiView(Context context, View parent) {
		receiver = new MessageUpdateReceiver();
		mPullRefreshListViewXiaoXi = (PullToRefreshListView) parent.findViewById(R.id.xiaoxilistvew);
		// DISABLED turns off the pull gestures, so the refresh listener set below is never
		// triggered by a pull.
		mPullRefreshListViewXiaoXi.setMode(Mode.DISABLED);
		adapterSec = new xiaoXiAdapterSec(context, mOptionsUserIcon, mImageLoader);
		mPullRefreshListViewXiaoXi.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment", "onPullDownToRefresh");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("BaseFragment", "onPullUpToRefresh");
			}
		});
		mPullRefreshListViewXiaoXi.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		ListView actualListView = mPullRefreshListViewXiaoXi.getRefreshableView();

		// Returning true consumes the long press, so the delete dialog appears without the click
		// handler also opening a chat.
		actualListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
				showDeleteDialog(position);
				return true;
			}
		});

		actualListView.setAdapter(adapterSec);
		actualListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent i;
				long start = System.currentTimeMillis();
				i = new Intent(mContext, ChatActivity.class);
				Bundle bundle = new Bundle();
				// The tap position counts one row ahead of the records, so position 1 maps to
				// index 0 of the adapter list; showDeleteDialog applies the same -1 offset.
				ChatRecord cr = adapterSec.getListChatRec().get(position-1);
				bundle.putString("uid", cr.ucount);
				bundle.putString("name", cr.uname);
				// chatType is passed as a string so ChatActivity gets the same extras shape as the
				// other panes.
				bundle.putString("acounttype", cr.chatType+"");
				bundle.putString("opentype", "1");
				i.putExtras(bundle);
				startActivity(i);
				Log.e("main", "start goto ChatActivity duration = " + (System.currentTimeMillis() - start));
			}
		});
	}
	
	/**
	 * Asks for confirmation, then deletes the record at position - 1, reloads every record from
	 * the database into adapterSec and refreshes the list, all on the main thread.
	 */
	public void showDeleteDialog(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("消息删除确认");
		builder.setMessage("您确认要删除当前消息?");
		builder.setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Creates the DAO here if no background load has done it yet; a failure is only
				// logged and leaves the field null.
				if(xiaoXiRecordDao==null){
					try {
						xiaoXiRecordDao = new ChatRecordDao(MyApp.mHelper);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				try {
					xiaoXiRecordDao.delete(adapterSec.getListChatRec().get(position-1));
					// Re-reading all records rather than removing one entry keeps the adapter in
					// step with what the database now holds.
					adapterSec.setListChatRec(xiaoXiRecordDao.getChatRecords());
					adapterSec.notifyDataSetChanged();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * Wires pane 1: pull-down forces a server reload through sendDataRequestZuQunPull, the
	 * header's three buttons open ZuQunNewActivity, ZuQunBianJiActivity or ZuQunShanChuActivity
	 * after a login check, and tapping a row opens ChatActivity with acounttype "2".
	 */
	public void createZuQunViewNew(LayoutInflater inflater, Context context, View parent) {
		mPullRefreshListViewZuQun = (PullToRefreshListView) parent.findViewById(R.id.zuqunlist);
		mJiaoLiuZuQunAdapter = new JiaoLiuZuQunAdapter(context, mImageLoader, mOptionsUserIcon);
		mPullRefreshListViewZuQun.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment", "onPullDownToRefresh");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				sendDataRequestZuQunPull(200);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("BaseFragment", "onPullUpToRefresh");
			}
		});
		mPullRefreshListViewZuQun.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		ListView actualListView = mPullRefreshListViewZuQun.getRefreshableView();
		// This local shadows the ctx field and is captured by the listeners below, so it must stay
		// effectively final.
		Context ctx = context;
		View mHeader = inflater.inflate(R.layout.head_zuquan, null);
		LinearLayout newcreateid = (LinearLayout) mHeader.findViewById(R.id.newcreateid);
		newcreateid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button builds a fresh GetMyUserInfo so the login check reflects the state
				// at click time.
				GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
				String acountstr = userinfo.getAcount();
				if (!userinfo.isLogined()) {
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent i = new Intent(ctx, LoginActivity.class);
					startActivity(i);
				} else {
					Intent intent = new Intent(ctx, ZuQunNewActivity.class);
					startActivity(intent);
				}
			}
		});

		LinearLayout bianjiid = (LinearLayout) mHeader.findViewById(R.id.bianjiid);
		bianjiid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
				String acountstr = userinfo.getAcount();
				if (!userinfo.isLogined()) {
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent i = new Intent(ctx, LoginActivity.class);
					startActivity(i);
				} else {
					Intent intent = new Intent(ctx, ZuQunBianJiActivity.class);
					startActivity(intent);
				}
			}
		});

		LinearLayout deleteid = (LinearLayout) mHeader.findViewById(R.id.deleteid);
		deleteid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
				String acountstr = userinfo.getAcount();
				if (!userinfo.isLogined()) {
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent i = new Intent(ctx, LoginActivity.class);
					startActivity(i);
				} else {
					Intent intent = new Intent(ctx, ZuQunShanChuActivity.class);
					startActivity(intent);
				}
			}
		});

		// Header added before setAdapter, as ListView requires on older platform versions.
		actualListView.addHeaderView(mHeader);

		actualListView.setAdapter(mJiaoLiuZuQunAdapter);
		actualListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent i;
				// The header row carries no tag, so taps on it, or on any row without a data map,
				// are ignored here.
				Map<String, Object> map = (Map<String, Object>) view.getTag();
				if (map == null)
					return;
				GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
				String acountstr = userinfo.getAcount();
				if (!userinfo.isLogined()) {
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent login = new Intent(ctx, LoginActivity.class);
					startActivity(login);
				} else {
					i = new Intent(mContext, ChatActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("cmdid", "521");
					bundle.putString("uid", (String) map.get("id"));
					bundle.putString("master", (String) map.get("master"));
					bundle.putString("name", (String) map.get("name"));
					// "2" distinguishes group chats from the contact chats opened from pane 3 with
					// "1".
					bundle.putString("acounttype", "2");
					bundle.putString("opentype", "1");
					i.putExtras(bundle);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * Wires pane 2 the same way as pane 1: forced reload on pull-down, header buttons leading to
	 * RenWuNewActivity, RenWuBianJiActivity or RenWuShanChuActivity after a login check, and a row
	 * tap that opens RenWuGengXinActivity.
	 */
	public void createRenWuViewNew(LayoutInflater inflater, Context context, View parent) {
		mPullRefreshListViewRenWu = (PullToRefreshListView) parent.findViewById(R.id.renwulist);
		mJiaoLiuRenWuAdapter = new JiaoLiuRenWuAdapter(context, mImageLoader, mOptionsUserIcon);
		mPullRefreshListViewRenWu.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment", "onPullDownToRefresh");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				sendDataRequestRenWuPull(200);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("BaseFragment", "onPullUpToRefresh");
			}
		});
		mPullRefreshListViewRenWu.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});

		ListView actualListView = mPullRefreshListViewRenWu.getRefreshableView();

		// Captured by the listeners below, so it must stay effectively final.
		Context ctx = context;
		View mHeader = inflater.inflate(R.layout.head_renwu, null);
		LinearLayout newcreateid = (LinearLayout) mHeader.findViewById(R.id.newcreateid);
		newcreateid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
				String acountstr = userinfo.getAcount();

				if (!userinfo.isLogined()) {
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent i = new Intent(ctx, LoginActivity.class);
					startActivity(i);
				} else {
					Intent intent = new Intent(ctx, RenWuNewActivity.class);
					startActivity(intent);
				}
			}
		});

		LinearLayout bianjiid = (LinearLayout) mHeader.findViewById(R.id.bianjiid);
		bianjiid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
				String acountstr = userinfo.getAcount();
				if (!userinfo.isLogined()) {
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent i = new Intent(ctx, LoginActivity.class);
					startActivity(i);
				} else {
					Intent intent = new Intent(ctx, RenWuBianJiActivity.class);
					startActivity(intent);
				}
			}
		});

		LinearLayout deleteid = (LinearLayout) mHeader.findViewById(R.id.deleteid);
		deleteid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
				String acountstr = userinfo.getAcount();
				if (!userinfo.isLogined()) {
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent i = new Intent(ctx, LoginActivity.class);
					startActivity(i);
				} else {
					Intent intent = new Intent(ctx, RenWuShanChuActivity.class);
					startActivity(intent);
				}
			}
		});

		// Header added before setAdapter, matching the order used for pane 1.
		actualListView.addHeaderView(mHeader);

		actualListView.setAdapter(mJiaoLiuRenWuAdapter);
		actualListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent i;
				// Reads id, name, master and discribe from the row's tag map to fill the extras.
				Map<String, Object> map = (Map<String, Object>) view.getTag();

				GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
				String acountstr = userinfo.getAcount();
				if (!userinfo.isLogined()) {
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent login = new Intent(ctx, LoginActivity.class);
					startActivity(login);
				} else {
					i = new Intent(mContext, RenWuGengXinActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("cmdid", "521");
					bundle.putString("renwuid", (String) map.get("id"));
					bundle.putString("name", (String) map.get("name"));
					bundle.putString("master", (String) map.get("master"));
					bundle.putString("discribe", (String) map.get("discribe"));
					bundle.putString("acounttype", "1");
					bundle.putString("opentype", "1");
					// renwuchat "1" is added only for this pane, on top of the extras shared with
					// the chat panes.
					bundle.putString("renwuchat", "1");
					i.putExtras(bundle);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * The order inside matters: overlays, login info and mOptionsUserIcon are set before the
	 * create*View calls that hand them to adapters, and the handlers are built before the single
	 * sendDataRequestXiaoXi at the end, the only load started here. container must be non-null
	 * because its context becomes ctx and mContext.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mFristView = inflater.inflate(R.layout.activity_tabjiaoliucustom, container, false);
		Log.e("TABFRAGMENT", "BaseTabFragment onCreateView=");

		// A polling thread is started only when none is already running.
		if (mUserAliveThread == null || !mUserAliveThread.isAlive()) {
			mUserAliveThread = new UserAliveThread();
			mUserAliveThread.start();
		}
		View v1 = mFristView.findViewById(R.id.tabctn1);
		View v2 = mFristView.findViewById(R.id.tabctn2);
		View v3 = mFristView.findViewById(R.id.tabctn3);
		View v4 = mFristView.findViewById(R.id.tabctn4);

		// Always four panes, whatever mTabCount says.
		mTabviews = new View[4];
		mTabviews[0] = v1;
		mTabviews[1] = v2;
		mTabviews[2] = v3;
		mTabviews[3] = v4;

		ctx = container.getContext();

		mConfig = new Config(ctx);
		mContext = ctx;
		mInflater = inflater;
		mLoaddingGui = (RelativeLayout) mFristView.findViewById(R.id.loadinggui);
		mNetFailedGui = (RelativeLayout) mFristView.findViewById(R.id.wuwangluogui);
		mJiaoLiuBlankGui = (RelativeLayout) mFristView.findViewById(R.id.jiaoliublankid);
		mUserinfo = new GetMyUserInfo(mContext);
		// The blank overlay covers the panes when nobody is logged in, but only when getLanMuID()
		// returns 400.
		if (!mUserinfo.isLogined()) {
			if(getLanMuID()==400)
			   mJiaoLiuBlankGui.setVisibility(View.VISIBLE);
		}
		// The same avatar is used as placeholder, empty-URI image and failure image, and loaded
		// images are cached in memory and on disk.
		mOptionsUserIcon = new DisplayImageOptions.Builder().showStubImage(R.drawable.mini_avatar).showImageForEmptyUri(R.drawable.mini_avatar)
				.showImageOnFail(R.drawable.mini_avatar).cacheInMemory().cacheOnDisc().build();

		// createXiaoXiView must come first among these because it creates receiver, which onResume
		// registers.
		createXiaoXiView(ctx, v1);
		createZuQunViewNew(inflater, ctx, v2);
		createRenWuViewNew(inflater, ctx, v3);
		createTongXunLuView(ctx, v4);
		// Shows pane 0 to match the pane 0 load issued at the end of this method.
		setCheckedTab(0);

		// Tapping the failure overlay swaps it for the loading overlay and repeats the load for
		// the selected pane; pane 0 also triggers a status poll.
		mNetFailedGui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoaddingGui.setVisibility(View.VISIBLE);
				mNetFailedGui.setVisibility(View.GONE);
				if (getSelectedTabIndex() == 0) {
					sendDataRequestXiaoXi(200);
					getAliveInfo();
				} else if (getSelectedTabIndex() == 1) {
					sendDataRequestZuQun(200);
				} else if (getSelectedTabIndex() == 2) {
					sendDataRequestRenWu(200);
				} else if (getSelectedTabIndex() == 3) {
					sendDataRequestTongXunLu(200);
				}
				Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
			}
		});

		radioGroup = (RadioGroup) mFristView.findViewById(R.id.main_radiogroup);
		// Each tab change records an event, shows the pane, refreshes that pane's URL from
		// getXmlSvr (pane 0 reads the database and needs none) and schedules a load 200 ms later.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.e("TABFRAGMENT", "checkedId=" + checkedId);
				if (checkedId == R.id.tabbtn1) {
					OperateServer.insertData(OperateValue.TYPE_CHAT_CLASS, OperateValue.SUBTYPE_CHAT_CLASS_MSG, "", 0, 0);
					setCheckedTab(0);
					sendDataRequestXiaoXi(200);

				} else if (checkedId == R.id.tabbtn2) {
					OperateServer.insertData(OperateValue.TYPE_CHAT_CLASS, OperateValue.SUBTYPE_CHAT_CLASS_GROUP, "", 0, 0);
					setCheckedTab(1);
					setZuQunUrl(getXmlSvr().getUserZuQunUrl());
					sendDataRequestZuQun(200);
				} else if (checkedId == R.id.tabbtn3) {
					OperateServer.insertData(OperateValue.TYPE_CHAT_CLASS, OperateValue.SUBTYPE_CHAT_CLASS_TASK, "", 0, 0);
					setCheckedTab(2);
					setRenWuUrl(getXmlSvr().getUserRenWuUrl());
					sendDataRequestRenWu(200);

				} else if (checkedId == R.id.tabbtn4) {
					long s = System.currentTimeMillis();
					OperateServer.insertData(OperateValue.TYPE_CHAT_CLASS, OperateValue.SUBTYPE_CHAT_CLASS_BOOK, "", 0, 0);
					setCheckedTab(3);
					setTongXunLuUrl(getXmlSvr().getUserTongXunLuUrl());
					sendDataRequestTongXunLu(200);
					// Only pane 3 shows the loading overlay at once; handler_tongxunlu hides it on
					// message 0 and swaps in the failure overlay on message 8.
					mLoaddingGui.setVisibility(View.VISIBLE);
				}
			}
		});

		// Handles pane 0 loads: message 0 with a list refreshes adapterSec; with a null list, and
		// also on message 9, both overlays are simply hidden, so pane 0 never shows the failure
		// overlay.
		handler_xiaoxi = new Handler() {
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {
					List<ChatRecord> glist = (List<ChatRecord>) msg.obj;
					if (glist != null) {
						Log.e("JiaoLiuTabCustomFragment", "handler_xiaoxi glist.size() == " + glist.size());
						notifyDataSetChangedXiaoXi(glist);
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					} else {
						Log.e("JiaoLiuTabCustomFragment", "handler_xiaoxi mNetFailedGui VISIBLE");
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					}
				} else if (msg.what == 9) {
					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.GONE);
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			}
		};

		// Used only by sendDataRequestXiaoXiPull; it updates the adapter and leaves the overlays
		// alone.
		handler_xiaoxi_pull = new Handler() {
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {
					List<ChatRecord> glist = (List<ChatRecord>) msg.obj;
					if (glist != null) {
						Log.e("JiaoLiuTabCustomFragment", "handler_xiaoxi glist.size() == " + glist.size());
						notifyDataSetChangedXiaoXi(glist);
					} else {
						Log.e("JiaoLiuTabCustomFragment", "handler_xiaoxi mNetFailedGui VISIBLE");
					}
				} else if (msg.what == 9) {
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			}
		};

		// Handles pane 1 loads from sendInnerDataRequest: a non-null list is sorted newest first
		// and shown with the overlays hidden, a null list brings up the failure overlay, and
		// message 9 shows the loading overlay.
		handler_zuqun = new Handler() {
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
					if (glist != null) {
						Log.e("JiaoLiuTabCustomFragment", "handler_zuqun glist.size() == " + glist.size());
						notifyDataSetChangedZuQunNew(glist);
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					} else {
						Log.e("JiaoLiuTabCustomFragment", "handler_zuqun mNetFailedGui VISIBLE");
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

		// Serves both the forced pull reload and the cache reload of pane 1: every message 0 ends
		// the pull animation, a list is shown, and a null list only produces a toast.
		handler_zuqun_pull = new Handler() {
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
					mPullRefreshListViewZuQun.onRefreshComplete();
					if (glist != null) {
						Log.e("JiaoLiuTabCustomFragment", "handler_zuqun glist.size() == " + glist.size());
						notifyDataSetChangedZuQunNew(glist);
					} else {
						toast("加载失败!");
						Log.e("JiaoLiuTabCustomFragment", "handler_zuqun mNetFailedGui VISIBLE");
					}
				} else if (msg.what == 9) {
					toast("加载失败!");
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			}
		};

		// Handles pane 2 the same way handler_zuqun handles pane 1.
		handler_renwu = new Handler() {
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
					if (glist != null) {
						Log.e("JiaoLiuTabCustomFragment", "handler_renwu glist.size() == " + glist.size());
						notifyDataSetChangedRenWuNew(glist);
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					} else {
						Log.e("JiaoLiuTabCustomFragment", "handler_renwu mNetFailedGui VISIBLE");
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

		// Serves both the forced pull reload and the cache reload of pane 2, with the same
		// behaviour as handler_zuqun_pull.
		handler_renwu_pull = new Handler() {
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
					mPullRefreshListViewRenWu.onRefreshComplete();
					if (glist != null) {
						Log.e("JiaoLiuTabCustomFragment", "handler_renwu glist.size() == " + glist.size());
						notifyDataSetChangedRenWuNew(glist);
					} else {
						Log.e("JiaoLiuTabCustomFragment", "handler_renwu mNetFailedGui VISIBLE");
						toast("加载失败!");
					}
				} else if (msg.what == 9) {
					toast("加载失败!");
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			}
		};

		// Pane 3 main handler; getAliveInfo also posts its comparison Runnable through it. Message
		// 8 comes from sendInnerDataRequest when the fetch returned null and swaps the loading
		// overlay for the failure overlay.
		handler_tongxunlu = new Handler() {
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
					mPullRefreshListViewTongXunLu.onRefreshComplete();
					// The list is non-null on this path because sendInnerDataRequest reports null
					// as message 8 instead of message 0.
					notifyDataSetChangedTongXunLu(glist);
					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.GONE);
				} else if (msg.what == 9) {
					mLoaddingGui.setVisibility(View.VISIBLE);
					mNetFailedGui.setVisibility(View.GONE);
				} else if (msg.what == 8) {
					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.VISIBLE);
				}

			}
		};

		// Ends the pull animation and shows any list it receives; the overlays are left unchanged.
		handler_tongxunlu_pull = new Handler() {
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
					mPullRefreshListViewTongXunLu.onRefreshComplete();
					if (glist != null) {
						Log.e("JiaoLiuTabCustomFragment", "handler_tongxunlu glist.size() == " + glist.size());
						notifyDataSetChangedTongXunLu(glist);
					} else {
						Log.e("JiaoLiuTabCustomFragment", "handler_tongxunlu mNetFailedGui VISIBLE");
					}
				} else if (msg.what == 9) {
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			}
		};

		// Receives the cache result of sendDataRequestTongXunLuPullUp; it ends the refresh and
		// adjusts the overlays but does not pass the list to the adapter.
		handler_tongxunlupullup = new Handler() {
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
					mPullRefreshListViewTongXunLu.onRefreshComplete();
					if (glist != null) {
						Log.e("JiaoLiuTabCustomFragment", "handler_tongxunlu glist.size() == " + glist.size());
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					} else {
						Log.e("JiaoLiuTabCustomFragment", "handler_tongxunlu mNetFailedGui VISIBLE");
						mLoaddingGui.setVisibility(View.GONE);
					}
				} else if (msg.what == 9) {
					mNetFailedGui.setVisibility(View.GONE);
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			}
		};
		// Initial pane 0 load, 200 ms after the view is built.
		sendDataRequestXiaoXi(200);
		return mFristView;
	}

	/**
	 * Read from the poller thread and from the retry and resume paths to decide which pane to
	 * load.
	 */
	public int getSelectedTabIndex() {
		return mCurrentSelectedTab;
	}

	public void switchContent(Fragment from, Fragment to) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("TABFRAGMENT", "BaseTabFragment onDestroyView removeAllTabPage");
	}

	/**
	 * ctx is null only when onCreateView has not run for this instance; in that case onCreate is
	 * called again with the fragment arguments.
	 */
	public void onStart() {
		super.onStart();
		if (ctx == null) {
			onCreate(getArguments());
		}
	}

	/**
	 * Pairs with the registration in onResume; unregistering a receiver that was never registered
	 * makes unregisterReceiver throw.
	 */
	public void onStop() {
		super.onStop();
		ctx.unregisterReceiver(receiver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Updates the blank overlay for the current login state, registers the new-message receiver,
	 * and on pane 0 marks chat messages read and reloads. It then consumes four one-shot Config
	 * flags: "newzuqun" and "newrenwu" force server reloads, while "cachezuqun" and "cacherenwu"
	 * reload from cache. Each flag is reset to "0" before its load, so a value of "1" triggers
	 * exactly one reload.
	 */
	public void onResume() {
		super.onResume();
		
		Log.e("ChatActivity", "jiaoliu onresumt checkid = " + mCheckid);

		if(!mUserinfo.isLogined()){
		    if(getLanMuID()==400)
		       mJiaoLiuBlankGui.setVisibility(View.VISIBLE);
		}else{
			 if(getLanMuID()==400)
			    mJiaoLiuBlankGui.setVisibility(View.GONE);
		}
	
		// Registered on every resume and undone in onStop, keeping one registration at a time
		// while the fragment is visible.
		IntentFilter filter = new IntentFilter();
		filter.addAction(MsgConstants.ACTION_HAVE_NEW_MESSAGE);
		ctx.registerReceiver(receiver, filter);
		if (getSelectedTabIndex() == 0) {
			// Marks messages read off the main thread; android.database.SQLException is unchecked
			// and java.sql.SQLException is checked, so both are caught separately.
			new Thread() {
				public void run() {
					try {
						PushDao pushDao = new PushDao(MyApp.mHelper);
						pushDao.changeChatMessageToRead();
					} catch (android.database.SQLException e) {
						e.printStackTrace();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				};
			}.start();
			sendDataRequestXiaoXi(200);
		}

		String newchage = mConfig.getKey("xiaoxichange");

		String istrue = mConfig.getKey("newzuqun");
		if (istrue != null && istrue.equals("1")) {
			mConfig.setKey("newzuqun", "0"); // 重置标志
			// A forced reload goes through the pull path, so it falls back to the cache when the
			// server fails twice.
			sendDataRequestZuQunPull(200);
		}

		istrue = mConfig.getKey("newrenwu");
		if (istrue != null && istrue.equals("1")) {
			mConfig.setKey("newrenwu", "0"); // 重置标志
			sendDataRequestRenWuPull(200);
		}

		istrue = mConfig.getKey("cachezuqun");
		if (istrue != null && istrue.equals("1")) {
			mConfig.setKey("cachezuqun", "0"); // 重置标志
			sendDataRequestZuQunCache(200);
		}

		istrue = mConfig.getKey("cacherenwu");
		if (istrue != null && istrue.equals("1")) {
			mConfig.setKey("cacherenwu", "0"); // 重置标志
			sendDataRequestRenWuCache(200);
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void InitView() {

	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * mInited is reset just before the check, so InitView always runs.
	 */
	public void InitDataView(View ParentView) {
		mInited = false;
		if (!mInited) {
			InitView();
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retaining the instance is what lets mUserAliveThread and the URL fields survive a
		// configuration change.
		setRetainInstance(true);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Runs on a worker thread and prefers cached XML; only when no cache exists does it fetch with
	 * getXmlListMap, trying twice. It always sends message 0, so a null list reaches the handler
	 * when the cache and both fetches come back empty.
	 */
	void sendInnerDataRequestCache(Handler handle, String url) {
		List<Map<String, Object>> glist = getXmlSvr().getCacheXml(url);
		if (glist != null) {
			Log.e("BaseFragment", "get cache data list.size=" + glist.size());
			handle.sendMessage(handle.obtainMessage(0, glist));
			Log.e("BaseFragment", "get cache data url=" + url);
		} else {
			Log.e("BaseFragment", "start connect url=" + url);
			glist = getXmlSvr().getXmlListMap(url);
			if (glist == null) {
				glist = getXmlSvr().getXmlListMap(url);
			}
			handle.sendMessage(handle.obtainMessage(0, glist));
		}
	}

	/**
	 * Runs on a worker thread: forces a server fetch, retries it once, then falls back to the
	 * cache. Example: both forced fetches return null and the cache holds 5 rows, so message 0
	 * carries those 5 rows. Message 0 is sent on every path and carries null only when all three
	 * attempts return null.
	 */
	void sendInnerDataRequestPull(Handler handle, String url) {
		Log.e("BaseFragment", "start connect url=" + url);
		List<Map<String, Object>> glist = getXmlSvr().getXmlListMapForce(url);
		if (glist == null) {
			glist = getXmlSvr().getXmlListMapForce(url);
			if (glist != null) {
				Log.e("BaseFragment", "get data list.size=" + glist.size());
				handle.sendMessage(handle.obtainMessage(0, glist));
			} else {
				glist = getXmlSvr().getCacheXml(url);
				if (glist != null) {
					Log.e("BaseFragment", "get cache data list.size=" + glist.size());
					handle.sendMessage(handle.obtainMessage(0, glist));
				} else {
					Log.e("BaseFragment", "get cache data list=null");
					handle.sendMessage(handle.obtainMessage(0, glist));
				}

			}
		} else {
			Log.e("BaseFragment", "get data list.size=" + glist.size());
			handle.sendMessage(handle.obtainMessage(0, glist));
		}
	}

	/**
	 * Fetches the list (not forced), sorts it A to Z by firstchar and adds an "iconurl" to every
	 * row before sending it as message 0; a null fetch is reported as message 8 instead. For panes
	 * 1 and 2 the handlers later re-sort by time and overwrite iconurl.
	 */
	void sendInnerDataRequest(Handler handle, String url) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		list = getXmlSvr().getXmlListMap(url);
		if (list != null) {
			// reOrderListMapAZ sorts in place and returns the same list, so the icon loop below
			// edits the same maps that are sent.
			List<Map<String, Object>> newlist = reOrderListMapAZ(list);
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = list.get(i);
				String iconname = (String) map.get("iconname");
				// A missing or empty iconname falls back to "1"; for example, a row with id "17"
				// and iconname "" gets getUserIconUrl("17", "1").
				if (iconname == null || iconname.equals("")) {
					iconname = "1";
				}
				String iconurl = getXmlSvr().getUserIconUrl((String) map.get("id"), iconname);
				map.put("iconurl", iconurl);
			}
			handle.sendMessage(handle.obtainMessage(0, newlist));
		} else {
			handle.sendEmptyMessage(8);
		}
	}

	/**
	 * Reads every ChatRecord from the database on a worker thread after the delay and sends them
	 * as message 0; both branches send the same message, so a null list also arrives as message 0.
	 */
	void sendDataRequestXiaoXi(int delaytime) {

		final int delay = delaytime;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
					// The DAO is created here on first use, on the worker thread.
					if(xiaoXiRecordDao==null){
						try {
							xiaoXiRecordDao = new ChatRecordDao(MyApp.mHelper);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					List<ChatRecord> list = xiaoXiRecordDao.getChatRecords();
					if (list != null) {
						Log.e("BaseFragment", "get db cache data list.size=" + list.size());
						handler_xiaoxi.sendMessage(handler_xiaoxi.obtainMessage(0, list));
					} else {
						handler_xiaoxi.sendMessage(handler_xiaoxi.obtainMessage(0, list));
					}
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();

	}

	/**
	 * Dropped when mContext is null, meaning the view has not been created; the same guard appears
	 * in most of the methods below.
	 */
	void sendDataRequestXiaoXiPull(int delaytime) {
		if (mContext == null)
			return;
		final int delay = delaytime;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
					sendInnerDataRequest(handler_xiaoxi_pull, mBaseGetXmlFromSvrUrlXiaoXi);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}

	/**
	 * Plain load for pane 1, handled by handler_zuqun with full overlay handling.
	 */
	void sendDataRequestZuQun(int delaytime) {
		if (mContext == null)
			return;
		final int delay = delaytime;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
					sendInnerDataRequest(handler_zuqun, mBaseGetXmlFromSvrUrlZuQun);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();

	}

	void sendDataRequestZuQunPull(int delaytime) {
		final int delay = delaytime;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
					sendInnerDataRequestPull(handler_zuqun_pull, mBaseGetXmlFromSvrUrlZuQun);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}

	/**
	 * Reuses handler_zuqun_pull, so a cache load also ends the pull animation and toasts when it
	 * finds nothing.
	 */
	void sendDataRequestZuQunCache(int delaytime) {
		final int delay = delaytime;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
					sendInnerDataRequestCache(handler_zuqun_pull, mBaseGetXmlFromSvrUrlZuQun);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}

	/**
	 * Plain load for pane 2, handled by handler_renwu.
	 */
	void sendDataRequestRenWu(int delaytime) {
		if (mContext == null)
			return;
		final int delay = delaytime;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
					sendInnerDataRequest(handler_renwu, mBaseGetXmlFromSvrUrlRenWu);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}

	void sendDataRequestRenWuPull(int delaytime) {
		if (mContext == null)
			return;
		final int delay = delaytime;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
					sendInnerDataRequestPull(handler_renwu_pull, mBaseGetXmlFromSvrUrlRenWu);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}

	/**
	 * Like the pane 1 cache load, this routes through the pull handler.
	 */
	void sendDataRequestRenWuCache(int delaytime) {
		if (mContext == null)
			return;
		final int delay = delaytime;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
					sendInnerDataRequestCache(handler_renwu_pull, mBaseGetXmlFromSvrUrlRenWu);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}

	/**
	 * Plain load for pane 3; this is also the reload that getAliveList schedules.
	 */
	void sendDataRequestTongXunLu(int delaytime) {
		if (mContext == null)
			return;
		final int delay = delaytime;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
					sendInnerDataRequest(handler_tongxunlu, mBaseGetXmlFromSvrUrlTongXunLu);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}

	/**
	 * The delay argument is ignored and a fixed 0 ms sleep is used.
	 */
	void sendDataRequestTongXunLuPullUp(int delaytime) {
		final int delay = 0;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
					sendInnerDataRequestCache(handler_tongxunlupullup, mBaseGetXmlFromSvrUrlTongXunLu);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}

	/**
	 * Forced reload for pane 3, started by the pull-down gesture.
	 */
	void sendDataRequestTongXunLuPull(int delaytime) {
		final int delay = delaytime;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
					sendInnerDataRequestPull(handler_tongxunlu_pull, mBaseGetXmlFromSvrUrlTongXunLu);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}

	/**
	 * Maps a touched letter to the first contact row whose firstchar matches and scrolls the list
	 * there, after recording the event.
	 */
	private class CustomScrollBarListener implements AlphabetScrollBar.OnTouchBarListener {

		public void onTouch(String str) {
			int idx;
			OperateServer.insertData(OperateValue.TYPE_BOOK_OPT, OperateValue.SUBTYPE_BOOK_OPT_CLICKCHAR, "", 0, 0);
			List<Map<String, Object>> list = mJiaoLiuTongXunLuAdapter.getList();
			if (list != null) {
				idx = getIndexFromLetter(list, str);
				// getIndexFromLetter returns 0, not -1, when no row matches, so a letter with no
				// contacts scrolls to the first row.
				if (idx != -1) {
					m_contactslist.setSelection(idx);
				}
			}
		}
	}

	/**
	 * Linear search for the first row whose "firstchar" equals letter exactly, so the case must
	 * match. Example: firstchars ["A","B","B"] with letter "B" give 1. Every row needs a non-null
	 * "firstchar", which reOrderListMapAZ fills in.
	 */
	int getIndexFromLetter(List<Map<String, Object>> list, String letter) {
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			String let = (String) map.get("firstchar");
			if (let.equals(letter))
				return i; // return the first index of letter
		}
		return 0;
	}

	/**
	 * Bubble sort, in place, by the LetterConvert value of each row's lowercased "firstchar". A
	 * missing or empty firstchar is first filled with the uppercased first pinyin letter of
	 * "name". Rows swap only on a strictly greater value, so equal letters keep their order.
	 * Example: C, A, B becomes A, B, C after two outer passes. Lists of zero or one row skip the
	 * loops entirely, so a single row never gets its firstchar filled.
	 */
	public List<Map<String, Object>> reOrderListMapAZ(List<Map<String, Object>> map) {
		int in, out;
		int mapsize = map.size();

		for (out = mapsize - 1; out > 0; out--)
			// outer loop (backward)
			for (in = 0; in < out; in++)
			// inner loop (forward)
			{
				Map<String, Object> item = map.get(in);
				Map<String, Object> nextitem = map.get(in + 1);
				if (((String) item.get("firstchar") == null) || (((String) item.get("firstchar")).length() == 0)) {
					item.put("firstchar", PinyinUtils.getPingYin((String) item.get("name")).substring(0, 1).toUpperCase());
				}

				if (((String) nextitem.get("firstchar") == null) || (((String) nextitem.get("firstchar")).length() == 0)) {
					nextitem.put("firstchar", PinyinUtils.getPingYin((String) nextitem.get("name")).substring(0, 1).toUpperCase());
				}

				byte createtime = LetterConvert.letterToNum(((String) item.get("firstchar")).toLowerCase());
				byte createtime2 = LetterConvert.letterToNum(((String) nextitem.get("firstchar")).toLowerCase());
				if (createtime > createtime2) {
					map.set(in, nextitem);
					map.set(in + 1, item);
				}
			}
		return map;
	}

	/**
	 * Keeps only elements whose string form is a single digit or a single word character and drops
	 * the rest. Digits are sorted ascending and emitted odd ones first, then even ones, followed
	 * by the sorted characters. Example: [4, "b", 3, 1, "a", 2, "xy"] becomes [1, 3, 2, 4, "a",
	 * "b"]. A single digit matches the first pattern, so it never lands in listfloat.
	 */
	public static List<Object> sortByComplex(List<Object> list) {
		List<Integer> slist = new ArrayList<Integer>();
		List<Object> listinput = new ArrayList<Object>();
		List<Integer> listint = new ArrayList<Integer>();
		List<String> listfloat = new ArrayList<String>();

		for (Object o : list) {
			if (o.toString().matches("^\\d$")) {
				listint.add(Integer.parseInt(o.toString()));
				Collections.sort(listint);
			} else {
				if (o.toString().matches("^\\w$")) {
					listfloat.add(o.toString());
					Collections.sort(listfloat);
				}
			}
		}
		for (Integer i : listint) {
			if (i % 2 != 0) {
				listinput.add(i);
			} else {
				slist.add(i);
			}
		}
		for (Integer i : slist) {
			listinput.add(i);
		}

		for (String f : listfloat) {
			listinput.add(f);
		}
		return listinput;
	}

	/**
	 * In-place bubble sort by the "time" value parsed with MyDate.farmatTime, oldest first;
	 * swapping only on strictly greater keeps equal times in their order.
	 */
	public List<Map<String, Object>> reOrderListMapTimeLess(List<Map<String, Object>> map) {
		int in, out;
		int mapsize = map.size();

		for (out = mapsize - 1; out > 0; out--)
			// outer loop (backward)
			for (in = 0; in < out; in++)
			// inner loop (forward)
			{
				Map<String, Object> item = map.get(in);
				Map<String, Object> nextitem = map.get(in + 1);
				long createtime = MyDate.farmatTime(((String) item.get("time")));
				long createtime2 = MyDate.farmatTime(((String) nextitem.get("time")));
				if (createtime > createtime2) {
					map.set(in, nextitem);
					map.set(in + 1, item);
				}
			}
		return map;
	}

	/**
	 * In-place bubble sort, newest first: times t1 < t2 < t3 in that order become t3, t2, t1. A
	 * pair whose left row has no "time" is left unswapped.
	 */
	public List<Map<String, Object>> reOrderListMapTimeGreater(List<Map<String, Object>> map) {
		int in, out;
		int mapsize = map.size();

		for (out = mapsize - 1; out > 0; out--)
			// outer loop (backward)
			for (in = 0; in < out; in++)
			// inner loop (forward)
			{
				Map<String, Object> item = map.get(in);
				Map<String, Object> nextitem = map.get(in + 1);
				if (((String) item.get("time") != null)) {
					long createtime = MyDate.farmatTime(((String) item.get("time")));
					long createtime2 = MyDate.farmatTime(((String) nextitem.get("time")));
					if (createtime < createtime2) {
						map.set(in, nextitem);
						map.set(in + 1, item);
					}
				}
			}
		return map;
	}

	/**
	 * Runs on the main thread from handler_zuqun or handler_zuqun_pull: sorts newest first, sets
	 * every row's "iconurl" to the empty string (replacing any URL sendInnerDataRequest stored),
	 * and hands the list object itself to the adapter.
	 */
	void notifyDataSetChangedZuQunNew(List<Map<String, Object>> glist) {
		glist = reOrderListMapTimeGreater(glist);
		String iconurl = "";
		for (int i = 0; i < glist.size(); i++) {
			glist.get(i).put("iconurl", iconurl);
		}
		mJiaoLiuZuQunAdapter.setListMap(glist);
		mJiaoLiuZuQunAdapter.notifyDataSetChanged();
	}

	/**
	 * Same steps as notifyDataSetChangedZuQunNew, applied to the pane 2 adapter.
	 */
	void notifyDataSetChangedRenWuNew(List<Map<String, Object>> glist) {
		glist = reOrderListMapTimeGreater(glist);
		String iconurl = "";
		for (int i = 0; i < glist.size(); i++) {
			glist.get(i).put("iconurl", iconurl);
		}

		mJiaoLiuRenWuAdapter.setListMap(glist);
		mJiaoLiuRenWuAdapter.notifyDataSetChanged();
	}

	/**
	 * The adapter copies the records into its own list, so later changes to glist do not affect
	 * what is shown; callers pass a non-null list.
	 */
	void notifyDataSetChangedXiaoXi(List<ChatRecord> glist) {
		adapterSec.setListChatRec(glist);
		adapterSec.notifyDataSetChanged();
	}

	/**
	 * Linear search by group id; a null gid returns null. Example: rows with gids g1, g1, g2
	 * produce two groups, g1 with two members and g2 with one.
	 */
	GroupInfo getGroupInfo(String gid, List<GroupInfo> glist) {
		if (gid != null) {
			for (int j = 0; j < glist.size(); j++) {
				GroupInfo groupInfo = glist.get(j);
				if (groupInfo != null && groupInfo.getID() != null && groupInfo.getID().equals(gid)) {
					return groupInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Same match rule as getGroupInfo, reduced to a yes/no answer.
	 */
	boolean isExistGroupInfo(String gid, List<GroupInfo> glist) {
		if (gid != null) {
			for (int j = 0; j < glist.size(); j++) {
				GroupInfo groupInfo = glist.get(j);
				if (groupInfo != null && groupInfo.getID() != null && groupInfo.getID().equals(gid)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Turns flat member rows into groups keyed by "gid", creating each group on its first
	 * appearance so groups keep the order of the rows. Each member takes its icon from the row's
	 * "iconurl" key. Rows with a null gid never match an existing group, so each one gets a group
	 * of its own.
	 */
	void notifyDataSetChangedZuQun(List<Map<String, Object>> glist) {
		List<GroupInfo> glist2 = new ArrayList<GroupInfo>();
		for (int i = 0; i < glist.size(); i++) {
			Map<String, Object> map = glist.get(i);
			String groupid = (String) map.get("gid");
			GroupInfo groupinfo = getGroupInfo(groupid, glist2);
			if (groupinfo == null) {
				groupinfo = new GroupInfo();
				groupinfo.setName((String) map.get("gname"));
				groupinfo.setID(groupid);
				glist2.add(groupinfo);
			}

			GroupMemberInfo groupmember = new GroupMemberInfo();
			groupmember.setTitle((String) map.get("name"));
			groupmember.setUserID((String) map.get("uid"));
			String iconurl = getXmlSvr().getUserHeadUrl((String) map.get("uid"));
			groupmember.setIconUrl((String) map.get("iconurl"));
			groupmember.setJobTitle((String) map.get("jobtitle"));
			groupinfo.addChild(groupmember);
		}

		mGroupListViewZuQunAdapter.setListMap(glist2);
		mGroupListViewZuQunAdapter.notifyDataSetChanged();
	}

	/**
	 * Same grouping as notifyDataSetChangedZuQun, feeding the pane 2 group adapter.
	 */
	void notifyDataSetChangedRenWu(List<Map<String, Object>> glist) {
		List<GroupInfo> glist2 = new ArrayList<GroupInfo>();
		for (int i = 0; i < glist.size(); i++) {
			Map<String, Object> map = glist.get(i);
			String groupid = (String) map.get("gid");
			GroupInfo groupinfo = getGroupInfo(groupid, glist2);
			if (groupinfo == null) {
				groupinfo = new GroupInfo();
				groupinfo.setName((String) map.get("gname"));
				groupinfo.setID(groupid);
				glist2.add(groupinfo);
			}

			GroupMemberInfo groupmember = new GroupMemberInfo();
			groupmember.setTitle((String) map.get("name"));
			groupmember.setUserID((String) map.get("uid"));
			String iconurl = getXmlSvr().getUserHeadUrl((String) map.get("uid"));
			groupmember.setIconUrl((String) map.get("iconurl"));
			groupmember.setJobTitle((String) map.get("jobtitle"));
			groupinfo.addChild(groupmember);
		}
		mGroupListViewRenWuAdapter.setListMap(glist2);
		mGroupListViewRenWuAdapter.notifyDataSetChanged();
	}

	/**
	 * Hands the adapter the numbers whose status changed, if there are any, then sorts the rows A
	 * to Z and replaces the adapter's list.
	 */
	void notifyDataSetChangedTongXunLu(List<Map<String, Object>> glist) {
		if(listphonenum.size()!=0){
			mJiaoLiuTongXunLuAdapter.setList(listphonenum);
		}
		List<Map<String, Object>> newlist = reOrderListMapAZ(glist);

		mJiaoLiuTongXunLuAdapter.setListMap(newlist);
		mJiaoLiuTongXunLuAdapter.notifyDataSetChanged();

	}

	/**
	 * Created lazily with mContext, so a call before onCreateView builds it with a null context.
	 */
	public GetXmlFromLocalOrSvr getXmlSvr() {
		if (mBaseGetXmlFromSvr == null) {
			mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(mContext);
		}
		return mBaseGetXmlFromSvr;
	}

	/**
	 * Every new-message broadcast reloads pane 0 200 ms later, whichever pane is selected.
	 */
	private class MessageUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("ChatActivity", "receive one message");
			sendDataRequestXiaoXi(200);
		}
	}

	/**
	 * Shows SortCursor.SortEntry names and numbers with the choose icon hidden. It keeps the list
	 * it is given rather than a copy, inflates a fresh row on every getView, and reports 0 as
	 * every item id.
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
			return data.size(); // 返回数组的长度
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View convertView2 = mInflater.inflate(R.layout.contacts_list_item, null);
			TextView nameCtrl = (TextView) convertView2.findViewById(R.id.contacts_name);
			String strName = data.get(position).mName;
			nameCtrl.setText(strName);

			TextView numberCtrl = (TextView) convertView2.findViewById(R.id.contacts_number);
			String strNumber = data.get(position).mNum;
			numberCtrl.setText(strNumber);

			ImageView sdweb = (ImageView) convertView2.findViewById(R.id.choose_contact);
			sdweb.setVisibility(View.GONE);
			return convertView2;
		}

	}
	
	
	/**
	 * Backs pane 0 with its own list of ChatRecord; the three-argument constructor is the one that
	 * creates that list.
	 */
	class xiaoXiAdapterSec extends BaseAdapter {
		List<ChatRecord> listChatRec = null;
		private Context context;
		DisplayImageOptions mOptions = null;
		ImageLoader mImageLoader = null;
		
		public xiaoXiAdapterSec(Context ctx, DisplayImageOptions options, ImageLoader imageloader) {
			context = ctx;
			mOptions = options;
			mImageLoader = imageloader;
			listChatRec = new ArrayList<ChatRecord>();
		}

		public xiaoXiAdapterSec() {

		}

		/**
		 * Clears, then copies, so passing the adapter's own list from getListChatRec would empty
		 * it before the copy.
		 */
		public void setListChatRec(List<ChatRecord> glist) {
			listChatRec.clear();
			listChatRec.addAll(glist);
		}
		
		/**
		 * Returns the live backing list; the click and delete handlers index into it with position
		 * - 1.
		 */
		public List<ChatRecord> getListChatRec(){
			return listChatRec;
		}
		
		@Override
		public int getCount() {
			return listChatRec.size();
		}

		@Override
		public Object getItem(int position) {
			return listChatRec.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and caches its child views in a ViewHolder stored as the tag,
		 * creating the BadgeView only once per row view. Each call rebuilds the display options,
		 * using the group image for chatType 2 and the avatar otherwise, and stores them in the
		 * fragment's mOptionsUserIcon field. It then loads the head image from the record's
		 * account and fills the name, formatted time and latest text.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_jiaoliu_xiaoxi, parent, false);
			}
			vh = (ViewHolder) convertView.getTag();
			if (vh == null) {
				vh = new ViewHolder();
				vh.contentText = (TextView) convertView.findViewById(R.id.content);
				vh.headImg = (ImageView) convertView.findViewById(R.id.tuxiang);
				vh.nameText = (TextView) convertView.findViewById(R.id.name);
				vh.timeText = (TextView) convertView.findViewById(R.id.time);
				// Built with the fragment's ctx field rather than this adapter's context and
				// anchored to the head image.
				vh.badgeView = new BadgeView(ctx, vh.headImg);
				convertView.setTag(vh);
			}
			
			ChatRecord chatRec = listChatRec.get(position);
			if(chatRec.chatType==2){
				mOptionsUserIcon = new DisplayImageOptions.Builder().showStubImage(R.drawable.zuqunalive).showImageForEmptyUri(R.drawable.zuqunalive)
						.showImageOnFail(R.drawable.zuqunalive).cacheInMemory().cacheOnDisc().build();				
			}else{
				mOptionsUserIcon = new DisplayImageOptions.Builder().showStubImage(R.drawable.mini_avatar).showImageForEmptyUri(R.drawable.mini_avatar)
						.showImageOnFail(R.drawable.mini_avatar).cacheInMemory().cacheOnDisc().build();				
			}
			String acount = chatRec.ucount;
			// A new GetXmlFromLocalOrSvr is built for every row to look up the head image URL.
			String headPath = new GetXmlFromLocalOrSvr(ctx).getUserHeadUrl(acount);
			mImageLoader.displayImage(headPath, vh.headImg, mOptionsUserIcon);
			vh.nameText.setText(chatRec.uname);
			vh.timeText.setText(MyDate.getTime(chatRec.date));
			vh.contentText.setText(chatRec.currentRecord);
			
			// A recycled row that showed a count for another record has its badge hidden in the
			// else branch, so no stale count remains.
			if(chatRec.unreadCount>0){
				vh.badgeView.setText(""+chatRec.unreadCount);
				vh.badgeView.show();
			}else{
				vh.badgeView.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Holds one row's views so getView finds them through the tag instead of repeated
		 * findViewById calls.
		 */
		public class ViewHolder {
			BadgeView badgeView;
			ImageView headImg;
			TextView nameText;
			TextView timeText;
			TextView contentText;
		}
	}

}
