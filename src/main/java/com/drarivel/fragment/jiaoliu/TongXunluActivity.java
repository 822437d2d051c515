/*
 * Shows a department's contact directory as a pull-to-refresh list with an alphabet jump bar, and
 * tracks which users are online. onCreate builds the directory URL from the passed department name
 * and from the city and region values saved in the "config" preferences, builds the views and
 * Handlers, then asks for data after a short delay. Each request runs on a new worker thread that
 * reads the cache or the server, adds an icon URL to every entry, and posts a Message to a
 * main-thread Handler that updates the adapter and the loading or failure panels. Every request
 * also starts a separate fetch of the online-user list, which a background thread repeats every 20
 * seconds until the activity is destroyed; that list is kept in the static listphonenum and handed
 * to the adapter.
 */
package com.drarivel.fragment.jiaoliu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.obmerel.util.SortCursor;
import com.obmerel.view.AlphabetScrollBar;
import com.obmerel.view.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarivel.ngnchat.msgservice.MsgConstants;
import com.drarivel.ngnchat.msgservice.MsgFDNotificationService;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;
import com.drarivel.util.HttpRequestUtil;
import com.drarivel.zwtzflib.BaseActivity;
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

/**
 * 通讯录
 *
 */
@SuppressLint("NewApi")
public class TongXunluActivity extends BaseActivity {

    private static final String TAG = "BaseTabFragment";
    private static final String TAB1 = "tab1";
    private static final String TAB2 = "tab2";
    private static final String TAB3 = "tab3";
    private static final String TAB4 = "tab4";
    private static final String TAB5 = "tab5";

    private static final String[] TABS = {TAB1, TAB2, TAB3, TAB4, TAB5};
    private RadioGroup radioGroup;
    private int mCheckid;
    private View indicator = null;


    private int mCurrentTab = 0;

    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    DisplayImageOptions mOptionsUserIcon = null;

    /**
     * Set in onDestroy; UserAliveThread checks it after each sleep and stops polling once it is
     * true.
     */
    private boolean isLeave = false;
    private String departmentName;

    private String cityName;

    private String regionName;

    public int mTabCount = 4;
    public Context mContext = null;
    private Context ctx;
    View[] mTabviews = null;
    Bitmap.Config mConfig = null;
    LayoutInflater mInflater = null;
    View contextView = null;
    boolean mInited = false;
    /**
     * Shared by every instance and by the polling threads; getAliveList rebuilds it only while
     * holding its own lock, with the signed-in account first and then each online phone number.
     */
    public static List<String> listphonenum = new ArrayList<String>();

    public void setLanMuID(int lanmuid) {
        mLanMuID = lanmuid;
    }

    public int getLanMuID() {
        return mLanMuID;
    }

    @Override
    public void toast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Called when the user touches a letter on the alphabet bar: it records an operation count,
     * then scrolls the list to the first row whose firstchar matches that letter, searching the
     * adapter's current list.
     */
    private class CustomScrollBarListener implements AlphabetScrollBar.OnTouchBarListener
    {
        @Override
        public void onTouch(String letter)
        {
            //统计操作量
            OperateServer.insertData(OperateValue.TYPE_BOOK_OPT, OperateValue.SUBTYPE_BOOK_OPT_CLICKCHAR, "",0,0);



            List<Map<String, Object>> list = mJiaoLiuTongXunLuAdapter.getList();
            if(list != null){
                int idx = getIndexFromLetter(list, letter);
                if(idx != -1){
                    m_contactslist.setSelection(idx);
                }
            }
        }
    }

    /**
     * Gson target for one element of the online-user JSON array; only the phonenum field is read.
     */
    private class UserAliveInfo {
        public String getPhonenum() {
            return phonenum;
        }

        public void setPhonenum(String phonenum) {
            this.phonenum = phonenum;
        }

        private String phonenum;
    }

    ;
    /**
     * Replaced as a whole by each successful getAliveInfo parse.
     */
    List<UserAliveInfo> userAlive = new ArrayList<UserAliveInfo>();

    GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
    GetMyUserInfo mUserinfo = null;
    String mBaseGetXmlFromSvrUrlTongXunLu;
    //通讯录相关
    PullToRefreshListView mPullRefreshListViewTongXunLu;
    JiaoLiuTongXunLuAdapter mJiaoLiuTongXunLuAdapter;
    int mCurentTongXunLuIndex = 0;
    Handler handler_tongxunlupullup;
    Handler handler_tongxunlu;
    Handler handler_tongxunlu_pull;
    Handler handler_tongxunlu_next;

    RelativeLayout mLoaddingGui;
    RelativeLayout mNetFailedGui;

    int mCurrentSelectedTab = 0;
    /**
     * Column id; the not-logged-in blank panel is shown only while it equals 400, which onCreate
     * sets.
     */
    public int mLanMuID = 400;
    RelativeLayout mJiaoLiuBlankGui;
    AlphabetScrollBar m_asb;
    TextView m_letterNotice;


    /**
     * Creates the loader on first use with mContext; createTongXunLuView later replaces it with
     * one built from the activity itself.
     */
    public GetXmlFromLocalOrSvr getXmlSvr() {
        if (mBaseGetXmlFromSvr == null) {
            mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(mContext);
        }
        return mBaseGetXmlFromSvr;
    }

    /**
     * Swaps the adapter's row maps and redraws; this touches views, so it is called only from the
     * Handlers on the main thread.
     */
    void notifyDataSetChangedTongXunLu(List<Map<String, Object>> list ) {
        {
            mJiaoLiuTongXunLuAdapter.setListMap(list);
            mJiaoLiuTongXunLuAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Runs on a worker thread: sends a GET to user_alive_stat.php under the chat base URL, reads
     * the whole body into memory 1024 bytes at a time, parses it as a JSON array of objects with a
     * phonenum field and passes the result on to getAliveList. If the request or parse throws, the
     * exception is printed and neither userAlive nor listphonenum changes.
     */
    public void getAliveInfo() {
        Log.i("getAliveInfo", "statrr");
        GetXmlFromLocalOrSvr getxml = new GetXmlFromLocalOrSvr(MyApp.singleton);
        String baseUrl = getxml.getChatUrl();
        String url = new StringBuilder(String.valueOf(baseUrl)).append("user_alive_stat.php").toString();

        try {
            HttpURLConnection con = (HttpURLConnection) HttpRequestUtil
                    .sendGetRequest(url, null, null);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            try {
                // An IOException while reading ends the loop but is not rethrown, so the bytes
                // that arrived before it are still decoded and parsed below.
                while ((len = con.getInputStream().read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] data = outStream.toByteArray();
            // Decoded with the platform default charset.
            String result = new String(data);
            Gson gson = new Gson();
            userAlive = gson.fromJson(result, new TypeToken<List<UserAliveInfo>>() {
            }.getType());
            getAliveList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Rebuilds listphonenum as the signed-in account followed by each online phone number, and
     * copies it inside the lock so the posted Runnable works on a snapshot that a later rebuild
     * from another thread cannot change.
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
        // The own account is always the first entry, so a size above one means at least one online
        // user: own account plus two online users gives 3 and the adapter is updated, while an
        // empty server list gives 1 and the adapter keeps its previous list.
        if (copy.size() > 1) {
            // The adapter is touched only on the main thread, through this Handler's looper.
            handler_tongxunlu.post(new Runnable() {
                public void run() {
                    mJiaoLiuTongXunLuAdapter.setList(copy);
                }
            });
        }
        List<String> alist = new ArrayList<String>();
        Log.e("listphonenumsize", copy.size() + "");
    }

    ListView m_contactslist ;
    TextView m_listEmptyText;
    EditText m_FilterEditText;
    FilterAdapter m_FAdapter;

    ContactsContentObserver ContactsCO;

    ArrayList<SortCursor.SortEntry> mFilterList = new ArrayList<SortCursor.SortEntry>();

    ImageButton m_AddContactBtn;

    RelativeLayout m_topcontactslayout;


    String ChooseContactName;
    String ChooseContactNumber;
    String ChooseContactID;
    Thread thread;



    /**
     * Wires the alphabet bar, the pull-to-refresh list with its header and adapter, the row click
     * handlers and the three Handlers. The Handlers use the no-argument constructor, so they bind
     * to the calling thread's looper; this must run on the main thread, and before any data
     * request, because the workers post to these fields.
     */
    public void createTongXunLuView() {
        m_asb = (AlphabetScrollBar) findViewById(R.id.alphabetscrollbar);
        m_asb.setOnTouchBarListener(new CustomScrollBarListener());
        m_letterNotice = (TextView) findViewById(R.id.pb_letter_notice);
        m_asb.setTextView(m_letterNotice);

        mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
        mPullRefreshListViewTongXunLu = (PullToRefreshListView) findViewById(R.id.pb_listvew);
        // Both directions are enabled here, but onCreate narrows the mode to pull-down only once
        // this method returns, so pull-up is off after setup.
        mPullRefreshListViewTongXunLu.setMode(PullToRefreshBase.Mode.BOTH);
        mJiaoLiuTongXunLuAdapter = new JiaoLiuTongXunLuAdapter(this, mImageLoader, mOptionsUserIcon);
        mPullRefreshListViewTongXunLu
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Shows the refresh time as an abbreviated date and time in the
                        // last-updated label, then starts a forced reload 200 ms later.
                        String label = DateUtils.formatDateTime(mContext,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        Log.e("BaseFragment", "onPullDownToRefresh");
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);
                        sendDataRequestTongXunLuPull(200);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        Log.e("BaseFragment", "onPullUpToRefresh");
                    }

                });
        mPullRefreshListViewTongXunLu.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });

        m_contactslist= mPullRefreshListViewTongXunLu.getRefreshableView();
        // The header goes in before setAdapter, because older Android ListView versions reject
        // addHeaderView once an adapter is set.
        addHeadView();
        m_contactslist.setAdapter(mJiaoLiuTongXunLuAdapter);
        m_contactslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                // Each row view carries its entry map as its tag; a row whose tag is null is
                // ignored.
                Map<String, Object> map = (Map<String, Object>) view.getTag();
                if (map != null) {
                    //未登录用户：提示登录并进入登录页
                    //已登录用户：进入聊天
                    GetMyUserInfo userinfo = new GetMyUserInfo(mContext);
                    String muid = userinfo.getAcount();
                    // Guests get a toast and the login screen. Signed-in users get a stat record
                    // and a chat opened with the entry's id, name and master values, with cmdid
                    // 521 and both account type and open type set to 1.
                    if (!userinfo.isLogined()) {
                        toast("对不起，您还没有登录，请登录后再操作!");
                        Intent i = new Intent(mContext, LoginActivity.class);
                        startActivity(i);
                    } else {
                        //统计操作量
                        OperateServer.insertData(OperateValue.TYPE_BOOK_OPT, OperateValue.SUBTYPE_BOOK_OPT_CLICKUSER, "", 0, 0);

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
            }

        });

        m_contactslist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
                // Returning false leaves the long press unconsumed, so nothing happens on a long
                // press here.
                return false;
            }

        });
        m_listEmptyText = (TextView) findViewById(R.id.nocontacts_notice);



        // Receives pull-down refresh results. The spinner is always stopped, and only a what=0
        // message with a list replaces the rows; a what=9 failure keeps the rows already shown.
        handler_tongxunlu_pull = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
                mPullRefreshListViewTongXunLu.onRefreshComplete();
                if (msg.what == 0) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
                    if(list != null) {
                        Log.e("JiaoLiuTabCustomFragment", "handler_tongxunlu glist.size() == " + list.size());
                        notifyDataSetChangedTongXunLu(list);
                    }
                }
            }
        };


        // Receives results from sendDataRequestTongXunLuPullUp through sendInnerDataRequestCache,
        // which only sends what=0; a list hides the failure panel and a null list hides the
        // loading panel.
        handler_tongxunlupullup = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
                if (msg.what == 0) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
                    mPullRefreshListViewTongXunLu.onRefreshComplete();
                    if(list != null) {
                        Log.e("JiaoLiuTabCustomFragment", "handler_tongxunlu glist.size() == " + list.size());
                        mNetFailedGui.setVisibility(View.GONE);
                    }else{
                        Log.e("JiaoLiuTabCustomFragment", "handler_tongxunlu mNetFailedGui VISIBLE");
                        mLoaddingGui.setVisibility(View.GONE);
                    }
                }else if (msg.what == 9) {
                    mNetFailedGui.setVisibility(View.GONE);
                    Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
                }
            }
        };


        // Main load Handler fed by sendInnerDataRequest1, and by getAliveList's posted Runnable
        // for online-user updates. what=0 carries a non-null list, replaces the rows and hides
        // both panels; what=9 means the cache missed and a server fetch has begun, so the loading
        // panel shows; what=8 means the server gave nothing, so the failure panel shows.
        handler_tongxunlu = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
                if (msg.what == 0) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
                    mPullRefreshListViewTongXunLu.onRefreshComplete();
                    notifyDataSetChangedTongXunLu(list);
                    mLoaddingGui.setVisibility(View.GONE);
                    mNetFailedGui.setVisibility(View.GONE);
                }else if (msg.what == 9) {
                    mLoaddingGui.setVisibility(View.VISIBLE);
                    mNetFailedGui.setVisibility(View.GONE);
                }else if (msg.what == 8) {
                    mLoaddingGui.setVisibility(View.GONE);
                    mNetFailedGui.setVisibility(View.VISIBLE);
                }
            }
        };


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Holds the values that select the directory: parentid is used as the city and regionName
        // as the region.
        SharedPreferences sp = getSharedPreferences("config",
                MODE_PRIVATE);
        setContentView(R.layout.tab_jiaoliu_tongxunlu);
        TextView department = (TextView) findViewById(R.id.contacts);

        //所进入单位的名称
        departmentName = getInputParamKey("departmentName").replace("\n", "");
        // Newlines are stripped from these names because all of them go into the directory URL.
        cityName = sp.getString("parentid", "").replace("\n", "");
        // substring(2) drops the first two characters of the stored region name. A stored value
        // shorter than two characters gives an empty region name.
        regionName = sp.getString("regionName", "");
        regionName = regionName.length() >= 2 ? regionName.substring(2) : "";
        // Any region name containing Anhui is replaced by a fixed region name before the URL is
        // built.
        if (regionName.contains("安徽")) {
            regionName = "今日安徽";
        }
        // Names longer than ten characters show only their first nine: a 12-character name shows
        // characters 0 to 8, while a 10-character name shows whole.
        department.setText(departmentName.length() > 10 ? departmentName.subSequence(0, 9) : departmentName);
        // The URL must be set before the first request, because every worker reads
        // mBaseGetXmlFromSvrUrlTongXunLu when it runs.
        setTongXunLuUrl(getXmlSvr().getUserTongXunLuUrl3(cityName, regionName, departmentName));

        Log.e("createTongxunlu", "BaseTabFragment onCreateView=");
        // The polling thread sleeps 20 seconds before its first getAliveInfo call, so it does not
        // use mContext or handler_tongxunlu until 20 seconds after this point, by which time both
        // are set below.
        thread = new UserAliveThread();
        thread.start();

        ctx = this;

        setLanMuID(400);
        // mContext must be set before createTongXunLuView, whose listeners and toast helper use
        // it.
        mContext = ctx;
        mLoaddingGui = (RelativeLayout) findViewById(R.id.loadinggui);
        mNetFailedGui = (RelativeLayout) findViewById(R.id.wuwangluogui);
        mJiaoLiuBlankGui = (RelativeLayout) findViewById(R.id.yuqingblankid);
        mUserinfo = new GetMyUserInfo(mContext);
        if (mUserinfo.isLogined() == false) {
            if (getLanMuID() == 400) {
                mJiaoLiuBlankGui.setVisibility(View.VISIBLE);
            }
        }

        // Built before createTongXunLuView, because the adapter receives this options object when
        // it is constructed. Icons show the mini avatar while loading, for empty URLs and on
        // failure, are drawn as circles, and are cached in memory and on disk.
        mOptionsUserIcon = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.mini_avatar)
                .showImageForEmptyUri(R.drawable.mini_avatar)
                .showImageOnFail(R.drawable.mini_avatar).cacheInMemory()
                .displayer(new CircleBitmapDisplayer()).cacheOnDisc().build();

        createTongXunLuView();

        // Tapping the failure panel shows the loading panel and retries the full load after 200
        // ms.
        mNetFailedGui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoaddingGui.setVisibility(View.VISIBLE);
                mNetFailedGui.setVisibility(View.GONE);
                sendDataRequestTongXunLu(200);
                Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
            }
        });

        ImageButton returnback = (ImageButton) findViewById(R.id.returnback);
        returnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Overrides the BOTH mode set during view creation, so only pull-down refresh is
        // available.
        mPullRefreshListViewTongXunLu.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        // Initial load after 100 ms; it also starts one online-user fetch right away, separate
        // from the 20-second poller.
        sendDataRequestTongXunLu(100);

    }

    /**
     * Adds the search header above the rows: only the hint is visible, and tapping it opens
     * SearchContactsActivity.
     */
    private void addHeadView() {
        View headView = getLayoutInflater().inflate(
                R.layout.city_category_list_tip, null);
        TextView choose_city_tip = (TextView) headView
                .findViewById(R.id.chose_city_tip);
        choose_city_tip.setVisibility(View.GONE);
        TextView choose_city_hint = (TextView) headView
                .findViewById(R.id.choose_city_hint);
        choose_city_hint.setVisibility(View.VISIBLE);
        choose_city_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TongXunluActivity.this, SearchContactsActivity.class);
                startActivity(i);
            }
        });

        ListView actualListView = mPullRefreshListViewTongXunLu
                .getRefreshableView();
        actualListView.addHeaderView(headView);
    }

   
   

    @Override
    public void onResume() {

        super.onResume();
        // If handler_tongxunlu or mContext is null, the app is restarted.
        if (handler_tongxunlu == null || mContext == null) {
            MyApp.getInstance().reStart();
        }

        Log.e("ChatActivity", "jiaoliu onresumt checkid = " + mCheckid);
        // The blank panel follows the current login state, so signing in elsewhere and returning
        // hides it.
        if (mUserinfo.isLogined() == false) {
            if (getLanMuID() == 400) {
                mJiaoLiuBlankGui.setVisibility(View.VISIBLE);
            }
        } else {
            if (getLanMuID() == 400) {
                mJiaoLiuBlankGui.setVisibility(View.GONE);
            }
        }
        IntentFilter f = new IntentFilter();
        f.addAction(MsgConstants.ACTION_HAVE_NEW_MESSAGE);

    }

   
    
    
    /**
     * Adapter over SortCursor entries that shows each name and number. It inflates a fresh row on
     * every getView call without using convertView, hides the selection image in each row, and
     * reports 0 as every item id.
     */
    class FilterAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<SortCursor.SortEntry> data;
        private Context context;

        public FilterAdapter(Context context, ArrayList<SortCursor.SortEntry> data) {
            this.mInflater = LayoutInflater.from(context);
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public Object getItem(int position) {
            return this.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = this.mInflater.inflate(R.layout.contacts_list_item, null);
            TextView nameCtrl = (TextView) view.findViewById(R.id.contacts_name);
            String strName = this.data.get(position).mName;
            nameCtrl.setText(strName);
            TextView numberCtrl = (TextView) view.findViewById(R.id.contacts_number);
            String strNumber = this.data.get(position).mNum;
            numberCtrl.setText(strNumber);
            ImageView h = (ImageView) view.findViewById(R.id.choose_contact);
            h.setVisibility(View.GONE);
            return view;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes UserAliveThread leave its loop the next time it wakes.
        isLeave = true;
    }


    public void InitView() {

    }

    public void InitDataView(View ctxView) {
        // mInited is set to false just before the check, so InitView runs on every call.
        mInited = false;
        if (mInited == false) {
            InitView();
        }
    }


    //OnClick事件
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Looks in the cache first and falls back to the server, trying the server a second time when
     * the first attempt gives null. It always sends what=0, whose payload is null when both
     * attempts fail.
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
     * Fetches through getTongXunLuXmlListMapForce, without the cache lookup that
     * sendInnerDataRequest1 makes, adds iconurl to each entry, then sends what=0 with the list or
     * what=9 with null.
     */
    public void sendInnerDataRequestPull(Handler handle, String url) {
        Log.e("BaseFragment", "start connect url=" + url);
        List<Map<String, Object>> list = getXmlSvr().getTongXunLuXmlListMapForce(url);
        Log.e("BaseFragment", "get data list.size=" + (list == null ? 0 : list.size()));
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = list.get(i);
                String iconname = (String) map.get("iconname");
                // A missing or empty icon name falls back to "1" when the icon URL is built: an
                // entry with id "42" and no iconname gets getUserIconUrl("42", "1").
                if (iconname == null || iconname.equals("")) {
                    iconname = "1";
                }
                String iconurl = getXmlSvr().getUserIconUrl((String) map.get("id"), iconname);
                map.put("iconurl", iconurl);
            }
            handle.sendMessage(handle.obtainMessage(0, list));
        }else{
            handle.sendMessage(handle.obtainMessage(9, list));
        }
    }

    /**
     * Main load path, run on a worker thread: cache first, and on a miss it first tells the
     * Handler to show the loading panel, then fetches from the server. A null Handler restarts the
     * app and nothing is loaded.
     */
    public void sendInnerDataRequest1(Handler handle, String url) {
        List<Map<String, Object>> list = getXmlSvr().getTongXunLuCacheXml(url);
        if (handle == null) {
            MyApp.getInstance().reStart();
        } else {
            if (list == null) {
                handle.sendMessage(handle.obtainMessage(9, new Integer(0)));
                list = getXmlSvr().getTongXunLuXmlListMap(url);
            }

            // Entry maps are enriched here on the worker; once the message is sent, this thread
            // does not touch them again.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> map = list.get(i);
                    String iconname = (String) map.get("iconname");
                    if (iconname == null || iconname.equals("")) {
                        iconname = "1";
                    }
                    String iconurl = getXmlSvr().getUserIconUrl((String) map.get("id"), iconname);
                    map.put("iconurl", iconurl);
                }

                handle.sendMessage(handle.obtainMessage(0, list));

            } else {
                // what=8 is sent only when both the cache and the server gave nothing.
                handle.sendEmptyMessage(8);
            }
        }
    }


    /**
     * Runs getAliveInfo on its own short-lived thread because it does blocking network I/O.
     */
    void startGetAliveInfo() {
        new Thread() {
            @Override
            public void run() {
                getAliveInfo();
            }
        }.start();

    }

    /******************************************************************************************
     * send cmd here
     *******************************************************************************************/
    public void sendDataRequestTongXunLu(int delaytime) {
        // Falls back to the application context when this is called before onCreate has set
        // mContext.
        if (mContext == null) {
            mContext = MyApp.singleton;
        }

        final int delay = delaytime;
        // The worker sleeps for the given delay, restarts the app if the Handler is still missing,
        // then runs sendInnerDataRequest1; an interrupt during the sleep skips the load and only
        // logs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                    if (handler_tongxunlu == null) {
                        MyApp.getInstance().reStart();
                    }
                    sendInnerDataRequest1(handler_tongxunlu, mBaseGetXmlFromSvrUrlTongXunLu);
                } catch (InterruptedException e) {
                    Log.e("BaseFragment", "start connect GetOrderList");
                }
            }
        }).start();
        // The online-user fetch runs alongside the directory load, not after it.
        startGetAliveInfo();
    }

    void sendDataRequestTongXunLuPullUp(int delaytime) {
        // delaytime is not used here: the worker sleeps zero milliseconds before the cache-first
        // load.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(0);
                    sendInnerDataRequestCache(handler_tongxunlupullup, mBaseGetXmlFromSvrUrlTongXunLu);
                } catch (InterruptedException e) {
                    Log.e("BaseFragment", "start connect GetOrderList");
                }
            }
        }).start();
        startGetAliveInfo();
    }

    void sendDataRequestTongXunLuPull(int delaytime) {
        final int delay = delaytime;
        // Worker for pull-down refresh: it waits for the delay, then runs the forced fetch.
        // Exceptions other than an interrupt are caught and dropped, and no message reaches the
        // Handler in that case.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);

                    sendInnerDataRequestPull(handler_tongxunlu_pull, mBaseGetXmlFromSvrUrlTongXunLu);
                } catch (InterruptedException e) {
                    Log.e("BaseFragment", "start connect GetOrderList");
                }catch(Exception e){

                }
            }
        }).start();
        startGetAliveInfo();
    }



    /**
     * Linear scan for the first entry whose firstchar equals letter; when none matches, the result
     * stays 0. Firstchar values A, B, B, D give 1 for B and 0 for C.
     */
    int getIndexFromLetter(List<Map<String, Object>> list, String letter) {
        int idx = 0;
        for (int i = 0; i < list.size(); i++) {
            String let = (String) list.get(i).get("firstchar");
            if (let.equals(letter)) {
                idx = i;
                break;
            }
        }

        return idx;
    }

    //通讯录相关配置

    public void setTongXunLuUrl(String url) {
        // Workers read this field when they run, so it must be set before the first
        // sendDataRequest call.
        mBaseGetXmlFromSvrUrlTongXunLu = url;
    }


    /**
     * Polls online users every 20 seconds until either the message service's isExit flag or this
     * activity's isLeave flag is set. isLeave is checked right after each sleep, so a destroyed
     * activity stops without one more poll, although the thread may stay asleep up to 20 seconds
     * first.
     */
    class UserAliveThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (!MsgFDNotificationService.isExit) {
                try {
                    Thread.sleep(20000);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the current sleep short; the loop goes on to the
                    // checks below.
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
