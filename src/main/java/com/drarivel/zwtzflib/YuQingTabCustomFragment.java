/*
 * Shows four news lists, each a pull-to-refresh ListView under a swipeable big-image header, and
 * opens another screen for a tapped item. onCreateView runs one InitDangJianXueXiDataView method
 * per tab; each sets up three Handlers and calls InitView to bind the adapter, add the header and
 * get the first-page URL for column id 121 to 124. A radio change calls setCheckedTab, then a
 * send*Request method fetches item maps on a new thread and posts them to that tab's Handler for
 * notifyDataSetChanged. One busy flag, mLoadingFlag, and one loading and one failure overlay serve
 * all four tabs.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.view.ChildViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class YuQingTabCustomFragment extends Fragment {

    private final static String TAG = "BaseTabFragment";
    private View indicator = null;
    private int mCurrentTab  = 0;
    /**
     * Number of entries of mTabviews that setCheckedTab walks. mTabviews always has exactly four
     * slots, so a count above 4 makes setCheckedTab throw ArrayIndexOutOfBoundsException.
     */
    public int mTabCount     = 4;
    public Context mContext = null;
    /**
     * The four tab containers in radio-button order: index 0 holds tabctn1 and index 3 holds
     * tabctn4. The index matches mCurrentSelectedTab and the argument of setCheckedTab.
     */
    View[] mTabviews = null;
    /**
     * 1 from the moment a request starts until its worker thread returns from the fetch, 0
     * otherwise.
     */
    int mLoadingFlag = 0;
    private Context ctx;
    LayoutInflater mInflater = null;
    boolean mInited = false;
    private RadioGroup radioGroup;
    private List<View> mItems = new ArrayList<View>();

    /**
     * Y positions of the last press and the last release, written only by onTouchEvent.
     */
    public float pre_y = 0;
    public float cur_y = 0;

    /**
     * 设置当前栏目
     */
    public int mSubLanMuID = 121;

    /**
     * 一级子栏目切换
     */
    public void setSubLanMuID(int lanmuid){
        mSubLanMuID = lanmuid;
    }
    public int getSubLanMuID(){
        return mSubLanMuID;
    }

    /**
     * Uses mContext, so it only works after onCreateView has run.
     */
    public void toast(String str){
        Toast.makeText(mContext, str ,Toast.LENGTH_SHORT).show();
    }

    /**
     * tab数量设置
     * @param count
     */
    public void setTabCount(int count){
        mTabCount = count;
    }

    public void removeAllTabPage(){}

    /**
     * 选中指定tab页
     * @param tabindex
     */
    public void setCheckedTab(int tabindex){
        // When MyApp.isrelease equals "0", the blank overlay covers tabs 0 and 1 and is hidden on
        // tabs 2 and 3. In any other case this method leaves the overlay as it is.
        if(MyApp.isrelease.equals("0")) {
            if( tabindex < 2 )
                mXueXiBlankGui.setVisibility(View.VISIBLE);
            else
                mXueXiBlankGui.setVisibility(View.GONE);
        }
        // tabindex must be 0 to 3, or the array access throws.
        mTabviews[tabindex].setVisibility(View.VISIBLE);
        mCurrentSelectedTab = tabindex;
        // The other tabs get INVISIBLE rather than GONE, so their list views stay attached and
        // laid out and keep their adapters and scroll position while hidden.
        for(int i=0;i< mTabCount;i++){
            if(i != tabindex )
                mTabviews[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets up tab 1 only; tabs 2 to 4 are set up by calling InitDangJianXueXiDataView2 to 4
     * directly.
     */
    public void createDangJianXueXiView(Context context, View layout ,int number){
        /**
         * 党建学习界面数据初始化
         */
        InitDangJianXueXiDataView(context , layout , number);
    }

    /**
     * Index 0 to 3 of the shown tab, written only by setCheckedTab. The failure-overlay click and
     * the delayed retries in sendDataRequest to sendDataRequest4 read it to decide which list to
     * load.
     */
    int mCurrentSelectedTab = 0;
    public int getSelectedTabIndex(){
        return mCurrentSelectedTab;
    }
    private View tablayout = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        tablayout = inflater.inflate(R.layout.activity_tabyuqingcustom, container,false);
        Log.e("XUEXI" , "BaseTabFragment onCreateView=");
        // onCreateView inflates fresh list views each time, so these flags are cleared and
        // InitView adds a new header to each new list.
        v1isaddhead=false;
        v2isaddhead=false;
        v3isaddhead=false;
        v4isaddhead=false;

        View tabView1 = tablayout.findViewById(R.id.tabctn1);
        View tabView2 = tablayout.findViewById(R.id.tabctn2);
        View tabView3 = tablayout.findViewById(R.id.tabctn3);
        View tabView4 = tablayout.findViewById(R.id.tabctn4);
        Log.e("XUEXI" , "BaseTabFragment onCreateView 2");
        // A new array is built on every onCreateView, so references to views of an earlier layout
        // are dropped.
        mTabviews = new View[4];
        mTabviews[0] = tabView1;
        mTabviews[1] = tabView2;
        mTabviews[2] = tabView3;
        mTabviews[3] = tabView4;

        Log.e("XUEXI" , "BaseTabFragment onCreateView 3");

        // container must be non-null here. Both ctx and mContext take its context; toast,
        // getXmlSvr and the Intents read mContext.
        ctx = container.getContext();
        mContext = ctx;
        mInflater = inflater;
        // One loading overlay and one failure overlay serve all four tabs, and each tab's
        // first-load Handler shows or hides them.
        mLoaddingGui = (RelativeLayout)tablayout.findViewById(R.id.loadinggui);
        mNetFailedGui = (RelativeLayout)tablayout.findViewById(R.id.wuwangluogui);
        mXueXiBlankGui = (RelativeLayout)tablayout.findViewById(R.id.yuqingblankid);
        // mUserinfo is read again by onResume and by the level filter in notifyDataSetChanged for
        // list 1.
        mUserinfo = new GetMyUserInfo(mContext);

        // This check runs before any InitView call, so getSubLanMuID() still returns the field's
        // value, which is 121 on a new instance.
        if(!mUserinfo.isLogined()) {
            if (getSubLanMuID() == 121)
                mXueXiBlankGui.setVisibility(View.VISIBLE);
        }else
            mXueXiBlankGui.setVisibility(View.GONE);

        Log.e("XUEXI" , "BaseTabFragment onCreateView 4");
        mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(ctx);
        Log.e("XUEXI" , "BaseTabFragment onCreateView 5");


        // Tapping the failure overlay brings back the loading overlay and reloads the shown tab
        // after 200 ms, with its column id set first: tab 0 uses 121, tab 1 uses 122, tab 2 uses
        // 123 and tab 3 uses 124.
        mNetFailedGui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoaddingGui.setVisibility(View.VISIBLE);
                mNetFailedGui.setVisibility(View.GONE);

                if(getSelectedTabIndex() == 0) {
                    setSubLanMuID(121);
                    sendDataRequest(200);
                }else if(getSelectedTabIndex() == 1) {
                    setSubLanMuID(122);
                    sendDataRequest2(200);
                }else if(getSelectedTabIndex() == 2) {
                    setSubLanMuID(123);
                    sendDataRequest3(200);
                }else if(getSelectedTabIndex() == 3) {
                    setSubLanMuID(124);
                    sendDataRequest4(200);
                }
                Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");

            }
        });
        // mInflater, mContext and the overlays must already be set, because InitView adds the
        // header with mInflater and the Handlers change the overlays. Each call goes through
        // InitView and overwrites mSubLanMuID, so it is 124 once all four calls are done.
        createDangJianXueXiView(mContext,tabView1, 1);
        InitDangJianXueXiDataView2(mContext,tabView2,2);
        InitDangJianXueXiDataView3(mContext,tabView3,3);
        InitDangJianXueXiDataView4(mContext,tabView4,4);
        // Only shows tab 0 and sends no request. The first load has to come from one of the
        // sendDataRequest methods, for example through a radio change or a tap on the failure
        // overlay.
        setCheckedTab(0);
        radioGroup=(RadioGroup)tablayout.findViewById(R.id.main_radiogroup);
        // Each branch sends an operate record with that tab's subtype, selects the tab, then loads
        // it after 200 ms. Selecting comes before loading because the load's retry only runs again
        // while getSelectedTabIndex still matches that tab.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.e("XUEXI" , "checkedId=" + checkedId );
                if(checkedId == R.id.tabbtn1) {
                    OperateServer.insertData(OperateValue.TYPE_COLUMN,OperateValue.SUBTYPE_COLUMN_LOCAL,"", 0,0);
                    setCheckedTab(0);
                    sendDataRequest(200);
                }else if(checkedId == R.id.tabbtn2){
                    OperateServer.insertData(OperateValue.TYPE_COLUMN,OperateValue.SUBTYPE_COLUMN_AROUND,"", 0,0);
                    setCheckedTab(1);
                    sendDataRequest2(200);
                }else if(checkedId == R.id.tabbtn3){
                    OperateServer.insertData(OperateValue.TYPE_COLUMN,OperateValue.SUBTYPE_COLUMN_INLAND,"", 0,0);
                    setCheckedTab(2);
                    sendDataRequest3(200);
                }else if(checkedId == R.id.tabbtn4){
                    OperateServer.insertData(OperateValue.TYPE_COLUMN,OperateValue.SUBTYPE_COLUMN_INTERNATION,"", 0,0);
                    setCheckedTab(3);
                    sendDataRequest4(200);
                }
            }
        });
        Log.e("XUEXI" , "return tablayout");
        return tablayout;
    }

    /**
     * Fragment has no touch callback of this name, so this runs only when other code calls it. It
     * stores the Y of a press in pre_y and the Y of a release in cur_y, and returns false so the
     * event is not consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pre_y = event.getY();
            Log.i("pre_y", pre_y + "");
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            cur_y = event.getY();
            Log.i("cur_y", cur_y + "");
        }
        return false;
    }


    /**
     * Maps the checked radio button to a tab number from 1 to 4. It returns 1 when radioGroup is
     * still null, when nothing is checked (the group reports -1), or when an id matches none of
     * the four buttons.
     */
    public int getcheckid(){
        int id = 1;
        if(radioGroup != null){
            id = radioGroup .getCheckedRadioButtonId();
        }
        int checkedId = 1;
        if (id == R.id.tabbtn1) {
            checkedId = 1;
        } else if (id == R.id.tabbtn2) {
            checkedId = 2;
        } else if (id == R.id.tabbtn3) {
            checkedId = 3;
        } else if (id == R.id.tabbtn4) {
            checkedId = 4;
        }
        return checkedId;
    }

    public void switchContent(Fragment from, Fragment to) {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("TABFRAGMENT", "BaseTabFragment onDestroyView removeAllTabPage");
    }

    @Override
    public void onStart() {
        super.onStart();
        // ctx is set only in onCreateView. While it is still null, onCreate runs again with the
        // fragment's arguments.
        if (ctx == null) {
            onCreate(getArguments());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Changes the blank overlay only when the column id is 102. InitView sets that id only in
        // its default branch, for a number outside 1 to 4.
        if(!mUserinfo.isLogined()) {
            if (getSubLanMuID() == 102)
                mXueXiBlankGui.setVisibility(View.VISIBLE);
        }else{
            if(getSubLanMuID() == 102)
                mXueXiBlankGui.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        // Clears the header flags so that a later InitView on new list views adds the header
        // again.
        v1isaddhead=false;
        v2isaddhead=false;
        v3isaddhead=false;
        v4isaddhead=false;
        super.onDestroy();
    }

    /**
     * Turns off both pull gestures on list nember 1 to 4. Any other value does nothing.
     */
    public void SetRefreshBothDisable(int nember){
        switch (nember){
            case 1:
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                break;
            case 2:
                mPullRefreshListView2.setMode(PullToRefreshBase.Mode.DISABLED);
                break;
            case 3:
                mPullRefreshListView3.setMode(PullToRefreshBase.Mode.DISABLED);
                break;
            case 4:
                mPullRefreshListView4.setMode(PullToRefreshBase.Mode.DISABLED);
                break;
        }
    }
    /**
     * BOTH turns on pull-down, which reloads the first page, and pull-up, which appends the next
     * page, on list nember 1 to 4. Any other value does nothing.
     */
    public void SetRefreshBothMode(int nember){
        switch (nember){
            case 1:
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            case 2:
                mPullRefreshListView2.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            case 3:
                mPullRefreshListView3.setMode(PullToRefreshBase.Mode.BOTH);
                break;
            case 4:
                mPullRefreshListView4.setMode(PullToRefreshBase.Mode.BOTH);
                break;
        }
    }
    /**
     * One flag per list, set once the big-image header has been added to it, so InitView adds the
     * header only once per list view.
     */
    boolean v1isaddhead,v2isaddhead,v3isaddhead,v4isaddhead;
    /**
     * Working value that InitView sets before deciding whether to call AddHeadView.
     */
    private boolean addhead;
    /**
     * Needs mInflater and mContext, so it is only valid after onCreateView has set them.
     */
    public void AddHeadView(int nember){
        addBigImagViewPagerToListViewHead(mInflater, mContext,nember);
    }
    /**
     * Sets up one list: its column id, the header on the first call, both pull modes, a new
     * NewsAdapter and the item-click routing. It then stores the first-page URL that
     * getFirstXmlUrl returns for the column id. It sends no request.
     */
    public void InitView(int dangnumber){
        Log.e("XUEXI" , "InitView");

        ListView listView;
        switch (dangnumber){
            case 1:
                setSubLanMuID(121);
                listView=actualListView;
                // The first call for a list sets its flag and adds the header; later calls find
                // the flag set and skip it. For example, two calls with 2 add one header to list
                // 2.
                if(v1isaddhead==false) {  addhead=true; v1isaddhead=true; }else addhead=false;
                break;
            case 2:
                setSubLanMuID(122);
                listView=actualListView2;
                if(v2isaddhead==false) {  addhead=true; v2isaddhead=true; }else addhead=false;
                break;
            case 3:
                setSubLanMuID(123);
                listView=actualListView3;
                if(v3isaddhead==false) {  addhead=true; v3isaddhead=true; }else addhead=false;
                break;
            case 4:
                setSubLanMuID(124);
                listView=actualListView4;
                if(v4isaddhead==false) {  addhead=true;  v4isaddhead=true; }else addhead=false;
                break;
            // For a number outside 1 to 4, the column id becomes 102 and list 1 is used. addhead
            // keeps the value the previous call left, and setBaseGetXmlFromSvrUrl later ignores
            // the number.
            default:
                setSubLanMuID(102);
                listView=actualListView;
                break;
        }
        // The header is added before setAdapter below, which is the order ListView requires for
        // header views on older Android versions.
        if(addhead) {
            AddHeadView(dangnumber);
        }
            SetRefreshBothMode(dangnumber);
        Log.e("XUEXI" , "SetRefreshBothMode");
        // 设置参数
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.base_list_default_icon)
                .showImageForEmptyUri(R.drawable.base_list_default_icon)
                .showImageOnFail(R.drawable.base_list_default_icon)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        // Avatar options, built alongside mOptions with mini_avatar as the stub, empty-URI and
        // failure image.
        mOptionsUserIcon = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.mini_avatar)
                .showImageForEmptyUri(R.drawable.mini_avatar)
                .showImageOnFail(R.drawable.mini_avatar)
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        // Each InitView call makes a new NewsAdapter with the item options built above, and that
        // adapter replaces any earlier one in the slot for dangnumber.
        setBaseAdapter(new NewsAdapter(mContext, mImageLoader, mOptions),dangnumber);

        Log.e("XUEXI" , "setAdapter");
        // Reads the adapter back through getBaseAdapter, so a number outside 1 to 4 binds list 1's
        // adapter.
        listView.setAdapter(getBaseAdapter(dangnumber));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                    long arg3) {

                // The row's tag must be the item map; the keys read below come from that map.
                Map<String,Object> map = (Map<String,Object>)view.getTag();
                String videourl =  (String)map.get("videourl");
                String imgcount = (String)map.get("imgcount");
                String specialUrl = (String)map.get("zhuanti");
                String specialName = (String)map.get("zhuantiname");
                String ctntype = (String)map.get("ctntype");

                // Routing is checked in this order: ctntype "6" opens WebViewActivity, a non-blank
                // zhuanti opens SpecialActivity, a non-empty videourl opens VideoContentActivity,
                // an imgcount of at least 1 opens GroupImgsViewPagerActivity, and anything else
                // opens NewsContentActivity.
                if(ctntype != null && (ctntype.equals("6"))) {
                    Intent i = new Intent(mContext,WebViewActivity.class);
                    i.putExtra("lanmu" , getSubLanMuID());
                    i.putExtra("id", (String) map.get("id"));
                    i.putExtra("title", (String) map.get("title"));
                    i.putExtra("discribe", (String) map.get("intro"));
                    i.putExtra("imgurl", (String) map.get("imgurl"));
                    i.putExtra("iconurl", (String) map.get("iconurl"));
                    startActivity(i);
                }else if( specialUrl!= null && (!specialUrl.trim().equals("")) ) {
                    Intent i = new Intent(mContext, SpecialActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("specialurl" , specialUrl);
                    bundle.putString("specialname" , specialName);
                    bundle.putString("haoren" , "0" );
                    i.putExtras(bundle);
                    startActivity(i);
                }else if(videourl != null && videourl.length() != 0){
                    Intent i = new Intent(mContext, VideoContentActivity.class);
                    //将数据放入Bundle对象中
                    Bundle bundle = new Bundle();
                    bundle.putString("newsid", (String) map.get("id"));
                    bundle.putString("imgurl", (String) map.get("imgurl"));
                    bundle.putString("iconurl", (String) map.get("iconurl"));
                    bundle.putString("videourl", (String) map.get("videourl"));

                    bundle.putString("lanmuid", getSubLanMuID() + "");
                    bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));
                    bundle.putString("title", (String) map.get("title"));
                    bundle.putString("discribe", (String) map.get("intro"));
                    bundle.putString("newstype", (String) map.get("newstype"));

                    bundle.putString("acount", "");
                    bundle.putString("time", (String) map.get("time"));
                    bundle.putString("imgcount", (String) map.get("imgcount"));
                    bundle.putString("pingluncount", (String) map.get("newsgentie"));
                    //将Bundle对象赋给Intent
                    i.putExtras(bundle);
                    startActivity(i);
                }else if( imgcount!= null && (Integer.parseInt(imgcount) >= 1) ) {
                    Intent i = new Intent(mContext , GroupImgsViewPagerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("newsid", (String) map.get("id"));
                    bundle.putString("imgurl", (String) map.get("imgurl"));
                    bundle.putString("iconurl", (String) map.get("iconurl"));
                    bundle.putString("videourl", (String) map.get("videourl"));

                    bundle.putString("lanmuid", getSubLanMuID() + "");
                    bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));
                    bundle.putString("title", (String) map.get("title"));
                    bundle.putString("discribe", (String) map.get("intro"));
                    bundle.putString("newstype", (String) map.get("newstype"));
                    bundle.putString("imgcount", (String) map.get("imgcount"));

                    bundle.putString("acount", "");
                    bundle.putString("time", (String) map.get("time"));
                    bundle.putString("pingluncount", (String) map.get("newsgentie"));
                    //将Bundle对象赋给Intent
                    i.putExtras(bundle);
                    startActivity(i);
                }else if (specialUrl!= null && (!specialUrl.trim().equals("")) ){
                    Intent i = new Intent(mContext, SpecialActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("specialurl" , specialUrl);
                    i.putExtras(bundle);
                    startActivity(i);
                }else {
                    // Every Bundle passes the current column id as a string under lanmuid, and
                    // acount as an empty string.
                    Intent i = new Intent(mContext, NewsContentActivity.class);
                    //将数据放入Bundle对象中
                    Bundle bundle = new Bundle();
                    bundle.putString("newsid", (String) map.get("id"));
                    bundle.putString("imgurl", (String) map.get("imgurl"));
                    bundle.putString("iconurl", (String) map.get("iconurl"));
                    bundle.putString("videourl", (String) map.get("videourl"));

                    bundle.putString("lanmuid", getSubLanMuID() + "");
                    bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));
                    bundle.putString("title", (String) map.get("title"));
                    bundle.putString("discribe", (String) map.get("intro"));
                    bundle.putString("newstype", (String) map.get("newstype"));
                    bundle.putString("acount", "");
                    bundle.putString("time", (String) map.get("time"));
                    bundle.putString("imgcount", (String) map.get("imgcount"));
                    bundle.putString("pingluncount", (String) map.get("newsgentie"));
                    //将Bundle对象赋给Intent
                    i.putExtras(bundle);
                    startActivity(i);
                }
            }
        });

        Log.e("XUEXI" , "setBaseGetXmlFromSvrUrl");

        // getSubLanMuID() already holds the id chosen in the switch above, so each list gets the
        // first-page URL of its own column.
        setBaseGetXmlFromSvrUrl(getXmlSvr().getFirstXmlUrl(getSubLanMuID()),dangnumber);

        Log.e("XUEXI" , "start sendDataRequest");
    }


    /**
     * Slots 1 to 4 are the four lists; any other number writes slot 1.
     */
    public void setBaseAdapter(BaseListViewAdapter adp,int number){
        switch (number)
        {
            case 1:
            default:
                mBaseAdapter = adp;
                break;
            case 2:
                mBaseAdapter2= adp;
                break;
            case 3:
                mBaseAdapter3= adp;
                break;
            case 4:
                mBaseAdapter4= adp;
                break;
        }
    }

    /**
     * Any number outside 1 to 4 reads slot 1.
     */
    public BaseListViewAdapter getBaseAdapter(int number){
        BaseListViewAdapter adapter = null;
        switch (number){
            case 1:
            default:
                adapter = mBaseAdapter;
                break;
            case 2:
                adapter = mBaseAdapter2;
                break;
            case 3:
                adapter = mBaseAdapter3;
                break;
            case 4:
                adapter = mBaseAdapter4;
                break;
        }
        return adapter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }

    String mBaseGetXmlFromSvrUrl = null;
    String mNextBaseGetXmlFromSvrUrl = null;
    /**
     * Stores the first-page URL of list 1 to 4. Any other number stores nothing, and
     * getNextDataUrl later starts from this value.
     */
    public void setBaseGetXmlFromSvrUrl(String prefixurl , int number){
        switch (number){
            case 1:mBaseGetXmlFromSvrUrl = prefixurl;
                break;
            case 2:mBaseGetXmlFromSvrUrl2 = prefixurl;
                break;
            case 3: mBaseGetXmlFromSvrUrl3 = prefixurl;
                break;
            case 4:  mBaseGetXmlFromSvrUrl4 = prefixurl;
                break;
            default:
                break;
        }
    }
    /**
     * Replaces the helper that getXmlSvr returns and that every fetch uses.
     */
    public void setBaseGetXmlFromSvr(GetXmlFromLocalOrSvr basexml){
        mBaseGetXmlFromSvr = basexml;
    }

    @Override
    public  void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // With a retained instance, fields such as the URLs, flags and helper survive a
        // configuration change, while onCreateView still runs again and builds new views.
        this.setRetainInstance(true);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * List containers found in each tab layout. Their getRefreshableView gives the same ListView
     * stored in actualListView to actualListView4.
     */
    private PullToRefreshListView mPullRefreshListView ;
    private PullToRefreshListView mPullRefreshListView2 ;
    private PullToRefreshListView mPullRefreshListView3 ;
    private PullToRefreshListView mPullRefreshListView4 ;
    private ArrayAdapter<String> mAdapter;
    private ArrayAdapter<String> mAdapter2;
    private ArrayAdapter<String> mAdapter3;
    private ArrayAdapter<String> mAdapter4;
    private LinkedList<String> mListItems;
    /**
     * Three Handlers per list, created on the thread that runs the init method: the first-load
     * Handler reacts to what 0 and what 9, the pull-refresh Handler only replaces data, and the
     * next-page Handler appends data.
     */
    Handler handler;
    Handler handlerPullRefresh;
    Handler handlerNext;

    Handler handler2;
    Handler handlerPullRefresh2;
    Handler handlerNext2;
    Handler handler3;
    Handler handlerPullRefresh3;
    Handler handlerNext3;
    Handler handler4;
    Handler handlerPullRefresh4;
    Handler handlerNext4;
    ListView actualListView = null;
    ListView actualListView2 = null;
    ListView actualListView3 = null;
    ListView actualListView4 = null;
    /**
     * Created in onCreateView and otherwise lazily by getXmlSvr; every cache and network fetch
     * goes through it.
     */
    GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
    GetMyUserInfo mUserinfo = null;
    String mBaseGetXmlFromSvrKaoShiCePingUrl = null;
    /**
     * For each list, the first-page URL comes from InitView, and the next-page URL is built by
     * getNextDataUrl and cleared by notifyDataSetChanged.
     */
    String mBaseGetXmlFromSvrUrl2 = null;
    String mNextBaseGetXmlFromSvrUrl2 = null;
    String mBaseGetXmlFromSvrUrl3 = null;
    String mNextBaseGetXmlFromSvrUrl3 = null;
    String mBaseGetXmlFromSvrUrl4 = null;
    String mNextBaseGetXmlFromSvrUrl4 = null;

    RelativeLayout mLoaddingGui;
    RelativeLayout mNetFailedGui;
    RelativeLayout mXueXiBlankGui;

    /**
     * Row adapters of the four lists, created in InitView.
     */
    BaseListViewAdapter mBaseAdapter = null;
    BaseListViewAdapter mBaseAdapter2 = null;
    BaseListViewAdapter mBaseAdapter3 = null;
    BaseListViewAdapter mBaseAdapter4 = null;

    /**
     * Header pager adapters, created only when a header is added. They stay null until then, which
     * notifyBigImageDataSetChanged checks.
     */
    BigImageAdapter mBigImageAdapter = null;
    BigImageAdapter mBigImageAdapter2 = null;
    BigImageAdapter mBigImageAdapter3 = null;
    BigImageAdapter mBigImageAdapter4 = null;

    /**
     * One shared loader that all pages use to show images.
     */
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    DisplayImageOptions mOptions = null;
    /**
     * Rebuilt each time a header is added; every BigImageAdapter reads whichever instance was
     * built last.
     */
    DisplayImageOptions mBigImageOptions = null;
    DisplayImageOptions mOptionsUserIcon = null;
    /**
     * Dot indicators of the four headers, refreshed when header data changes.
     */
    CirclePageIndicator mHeadIndicator1 = null;
    CirclePageIndicator mHeadIndicator2 = null;
    CirclePageIndicator mHeadIndicator3 = null;
    CirclePageIndicator mHeadIndicator4 = null;

    /**
     * 设置大图布局高宽比
     * @param guily
     */
    public void setLayoutHeight(RelativeLayout guily){

        // Needs the fragment to be attached, since it reads the screen size through getActivity().
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        ViewGroup.LayoutParams para = guily.getLayoutParams();
        Log.e("BASEFrament", "layout width0: " + para.width);
        // The header is as wide as the screen and 55% as tall; for example, 1080 px wide gives 594
        // px high.
        double newheight = width * 0.55;
        para.height = (int) (newheight);
        para.width = width;
        guily.setLayoutParams(para);
        Log.e("BASEFrament", "layout height: " + para.height);
        Log.e("BASEFrament", "layout width: " + para.width);
    }

    /**
     * Builds a header holding a pager of big images and a dot indicator, stores the new adapter
     * and indicator in the slots for number, and adds the header to that list. A number outside 1
     * to 4 uses the slots of list 1.
     */
    public void addBigImagViewPagerToListViewHead(LayoutInflater inflater , Context context, int number){
        Log.e("XUEXI" , "addBigImagViewPagerToListViewHead ");
        ChildViewPager vp = null;

        View mHeader = inflater.inflate(R.layout.viewpager_bigimg, null);
        RelativeLayout guily = (RelativeLayout)mHeader.findViewById(R.id.pagerlayoutid);
        setLayoutHeight(guily);
        vp = (ChildViewPager)mHeader.findViewById(R.id.pager);
        CirclePageIndicator indicator = (CirclePageIndicator)mHeader.findViewById(R.id.indicator);

        Log.e("XUEXI" , "addBigImagViewPagerToListViewHead 2");
        // Converts 3 dp to pixels for the dot radius; at density 2.0 the radius is 6 px.
        final float density = getResources().getDisplayMetrics().density;
        indicator.setBackgroundColor(Color.TRANSPARENT);
        indicator.setRadius(3 * density);
        indicator.setPageColor(Color.WHITE);
        indicator.setFillColor(Color.RED);
        indicator.setStrokeColor(Color.TRANSPARENT);
        indicator.setStrokeWidth(0.0f);

        Log.e("XUEXI" , "addBigImagViewPagerToListViewHead 3");

        mBigImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.bg_default_bigimg)
                .showImageForEmptyUri(R.drawable.bg_default_bigimg)
                .showImageOnFail(R.drawable.bg_default_bigimg)
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        Log.e("XUEXI" , "addBigImagViewPagerToListViewHead 4");
        BigImageAdapter adapter = null;
        switch (number){
            case 1:
            default:
                mBigImageAdapter = new BigImageAdapter();
                adapter = mBigImageAdapter;
                mHeadIndicator1 = indicator;
                break;
            case 2:
                mBigImageAdapter2 = new BigImageAdapter();
                adapter = mBigImageAdapter2;
                mHeadIndicator2 = indicator;
                break;
            case 3:
                mBigImageAdapter3 = new BigImageAdapter();
                adapter = mBigImageAdapter3;
                mHeadIndicator3 = indicator;
                break;
            case 4:
                mBigImageAdapter4 = new BigImageAdapter();
                adapter = mBigImageAdapter4;
                mHeadIndicator4 = indicator;
                break;
        }


        //设置大图适配器
        vp.setAdapter(adapter);
        // The click listener keeps the adapter itself, so each click reads the list set most
        // recently with setListMap rather than the list at build time.
        final BigImageAdapter atpt = adapter;


        vp.setOnSimpleClickListener(new ChildViewPager.onSimpleClickListener() {
            @Override
            public void setOnSimpleClickListenr(int position) {
                // Clicks read the adapter's current list. Before data arrives that list is null,
                // and clicks on the placeholder pages are ignored.
                if (atpt.getList() != null)
                    HeadBigIMgOnClickListenr(position, atpt.getList());
            }
        });
        //设置小圆点
        indicator.setViewPager(vp);
        // Picks the same ListView that InitView bound for this number.
        ListView listView = null;
        switch (number){
            case 1:
                listView = mPullRefreshListView.getRefreshableView();
                break;
            case 2:
                listView = mPullRefreshListView2.getRefreshableView();
                break;
            case 3:
                listView = mPullRefreshListView3.getRefreshableView();
                break;
            case 4:
                listView = mPullRefreshListView4.getRefreshableView();
                break;
            default:
                listView = mPullRefreshListView.getRefreshableView();
                break;
        }
        listView.addHeaderView(mHeader);
        Log.e("XUEXI" , "addBigImagViewPagerToListViewHead 5");

    }


    /**
     * Pager adapter for the header images; glist holds the item maps that notifyDataSetChanged
     * routed to the header.
     */
    public class BigImageAdapter extends PagerAdapter {

        /**
         * Null until the first data arrives. notifyBigImageDataSetChanged replaces it with a new
         * list on every load.
         */
        public List<Map<String, Object>> glist = null;
        public BigImageAdapter()
        {
        }
        public BigImageAdapter(List<Map<String, Object>> list)
        {
            glist = list;
        }

        public List<Map<String,Object>> getList(){
            return glist;
        }
        /**
         * 更新数据
         *
         * @param list
         */
        public void setListMap(List<Map<String, Object>> list) {
            glist = list;
        }

        @Override
        public int getCount() {
            // A null list shows three empty pages; an empty list shows none. For example, two
            // header items give two pages.
            return glist == null ? 3 : glist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages are the inflated views themselves, so isViewFromObject compares them directly and
         * destroyItem removes that view from the pager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are inflated without a parent and added to the pager by hand.
            View contentView = mInflater.inflate(R.layout.pager_item, null);

            ((ViewPager) container).addView(contentView, 0);
            // Without data, the page stays the empty layout with no title, badge or image.
            if (glist != null) {
                Map<String, Object> map = glist.get(position);
                // The tag is set on the pager itself, so it always holds the map of the page built
                // last.
                container.setTag(map);
                ImageView imageView = (ImageView) contentView.findViewById(R.id.imageid);
                TextView titleid = (TextView) contentView.findViewById(R.id.titleid);
                titleid.setText((String) map.get("title"));

                TextView zhuantiid = (TextView) contentView.findViewById(R.id.zhuantiid);
                // The badge text is chosen in this order: a non-blank zhuanti, then a non-empty
                // videourl, then a numeric size above 0. A size of "0", a missing size or an empty
                // size hides the badge.
                if (map.get("zhuanti") != null && (!((String) map.get("zhuanti")).trim().equals(""))) {
                    zhuantiid.setText("专题");
                    zhuantiid.setVisibility(View.VISIBLE);
                }else if (map.get("videourl") != null && ((String) map.get("videourl")).length() != 0) {
                    zhuantiid.setText("视频");
                    zhuantiid.setVisibility(View.VISIBLE);
                } else {
                    String size = (String) map.get("size");
                    // size must be a decimal string when present; for example, "5" shows the badge
                    // and "0" hides it.
                    if (size != null && size.length() != 0) {
                        int imgcount = Integer.parseInt(size);
                        if (imgcount == 0) {
                            zhuantiid.setVisibility(View.GONE);
                        } else {
                            zhuantiid.setText("图集");
                            zhuantiid.setVisibility(View.VISIBLE);
                        }
                    } else {
                        zhuantiid.setVisibility(View.GONE);
                    }
                }
                String newimgurl = (String) map.get("imgurl");
                Log.e("NewsAdapter", "newimgurl=" + newimgurl);
                // Images load only when MyApp.getInstance().isDownImg() returns true; otherwise
                // the page keeps its layout's default image view content.
                if (MyApp.getInstance().isDownImg()) {
                    mImageLoader.displayImage(newimgurl, imageView, mBigImageOptions, null);
                }
            }
            return contentView;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the pager has no saved state to restore, and restoreState above
         * does nothing.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so new
            // header data appears on pages that were already shown.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Routes a header click like a list click, but without the ctntype check. position must be a
     * valid index into list.
     */
    public void HeadBigIMgOnClickListenr(int position , List<Map<String, Object>> list){
        Map<String,Object> map = list.get(position);
        String videourl =  (String)map.get("videourl");
        String imgcount = (String)map.get("imgcount");
        String specialUrl = (String)map.get("zhuanti");
        String specialName = (String)map.get("zhuantiname");

        // Order: a non-blank zhuanti opens SpecialActivity, a non-empty videourl opens the video
        // screen, an imgcount of at least 1 opens the image group, and anything else opens
        // NewsContentActivity.
        if( specialUrl!= null && (!specialUrl.trim().equals("")) ){
            Intent i = new Intent(mContext, SpecialActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("specialurl" , specialUrl);
            bundle.putString("specialname" , specialName);
            bundle.putString("haoren" , "0" );
            i.putExtras(bundle);
            startActivity(i);
        }else if(videourl != null && videourl.length() != 0){
            Intent i = new Intent(mContext , VideoContentActivity.class);
            //将数据放入Bundle对象中
            Bundle bundle = new Bundle();
            bundle.putString("newsid", (String) map.get("id"));
            bundle.putString("imgurl", (String) map.get("imgurl"));
            bundle.putString("iconurl", (String) map.get("iconurl"));
            bundle.putString("videourl", (String) map.get("videourl"));

            bundle.putString("lanmuid", getSubLanMuID() + "");
            bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));
            bundle.putString("title", (String) map.get("title"));
            bundle.putString("discribe", (String) map.get("intro"));
            bundle.putString("newstype", (String) map.get("newstype"));
            bundle.putString("acount", "");
            bundle.putString("time", (String) map.get("time"));
            bundle.putString("imgcount", (String) map.get("imgcount"));
            bundle.putString("pingluncount", (String) map.get("newsgentie"));
            //将Bundle对象赋给Intent
            i.putExtras(bundle);
            startActivity(i);
        }else if( imgcount!= null && (Integer.parseInt(imgcount) >= 1) ) {

            Intent i = new Intent(mContext , GroupImgsViewPagerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("newsid", (String) map.get("id"));
            bundle.putString("imgurl", (String) map.get("imgurl"));
            bundle.putString("iconurl", (String) map.get("iconurl"));
            bundle.putString("videourl", (String) map.get("videourl"));

            bundle.putString("lanmuid", getSubLanMuID() + "");
            bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));
            bundle.putString("title", (String) map.get("title"));
            bundle.putString("discribe", (String) map.get("intro"));
            bundle.putString("newstype", (String) map.get("newstype"));

            bundle.putString("acount", "");
            bundle.putString("time", (String) map.get("time"));
            bundle.putString("imgcount", (String) map.get("imgcount"));
            bundle.putString("pingluncount", (String) map.get("newsgentie"));
            //将Bundle对象赋给Intent
            i.putExtras(bundle);
            startActivity(i);
        }else if (specialUrl!= null && (!specialUrl.trim().equals("")) ){
            Intent i = new Intent(mContext, SpecialActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("specialurl" , specialUrl);
            bundle.putString("specialname" , specialName);
            i.putExtras(bundle);
            startActivity(i);
        }else {
            Intent i = new Intent(mContext , NewsContentActivity.class);
            //将数据放入Bundle对象中
            Bundle bundle = new Bundle();
            bundle.putString("newsid", (String) map.get("id"));
            bundle.putString("imgurl", (String) map.get("imgurl"));
            bundle.putString("iconurl", (String) map.get("iconurl"));
            bundle.putString("videourl", (String) map.get("videourl"));

            bundle.putString("lanmuid", getSubLanMuID() + "");
            bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));
            bundle.putString("title", (String) map.get("title"));
            bundle.putString("discribe", (String) map.get("intro"));
            bundle.putString("newstype", (String) map.get("newstype"));
            bundle.putString("acount", "");
            bundle.putString("time", (String) map.get("time"));
            bundle.putString("imgcount", (String) map.get("imgcount"));
            bundle.putString("pingluncount", (String) map.get("newsgentie"));
            //将Bundle对象赋给Intent
            i.putExtras(bundle);
            startActivity(i);

        }
    }

    /**
     * Writes a user head URL, looked up by each map's id, into the maps in place. It does not
     * refresh any adapter.
     */
    void notifyDataSetChangedKaoShiCePing(List<Map<String,Object>> list ){
        int count = list.size();
        for(int i= 0 ;i < count;i++){
            Map<String,Object> map = list.get(i);
            String iconurl = getXmlSvr().getUserHeadUrl ((String) map.get("id"));
            map.put("iconurl",iconurl);
        }
    }

    /**
     * Creates the helper on first use with mContext, so calling it before onCreateView passes a
     * null context.
     */
    public GetXmlFromLocalOrSvr getXmlSvr(){
        if(mBaseGetXmlFromSvr == null){
            mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(mContext);
        }
        return mBaseGetXmlFromSvr;
    }

    /**
     * Moves list number 1 to 4 to the following page and returns that URL; any other number moves
     * list 1. The URL must end in a file name made of a decimal integer followed by ".xml", or
     * parseInt throws.
     */
    String getNextDataUrl(int number){
        String url = null;
        switch (number){
            case 1:
                // A null next URL means no page after the first has been requested yet, so the
                // first-page URL is the starting point.
                if(mNextBaseGetXmlFromSvrUrl == null) {
                    mNextBaseGetXmlFromSvrUrl = mBaseGetXmlFromSvrUrl;
                }
                // Example: "a/b/1.xml" splits into "a/b/" and "1", so the next URL becomes
                // "a/b/2.xml". The next call gives "a/b/3.xml".
                int slash = mNextBaseGetXmlFromSvrUrl.lastIndexOf("/");
                int xml = mNextBaseGetXmlFromSvrUrl.lastIndexOf(".xml");
                String subUrl = mNextBaseGetXmlFromSvrUrl.substring(0 , slash+1);
                String substr = mNextBaseGetXmlFromSvrUrl.substring(slash+1 , xml);

                Log.e("BaseFragment" , "getNextDataUrl url="+subUrl+" filename="+substr);

                int i = Integer.parseInt(substr);
                i = i + 1;
                mNextBaseGetXmlFromSvrUrl = subUrl + i+".xml";
                url = mNextBaseGetXmlFromSvrUrl;
                break;
            case 2:
                if(mNextBaseGetXmlFromSvrUrl2 == null){
                    mNextBaseGetXmlFromSvrUrl2 = mBaseGetXmlFromSvrUrl2;
                }
                int slash2 = mNextBaseGetXmlFromSvrUrl2.lastIndexOf("/");
                int xml2 = mNextBaseGetXmlFromSvrUrl2.lastIndexOf(".xml");
                String subUrl2 = mNextBaseGetXmlFromSvrUrl2.substring(0 , slash2+1);
                String substr2 = mNextBaseGetXmlFromSvrUrl2.substring(slash2+1 , xml2);

                Log.e("BaseFragment" , "getNextDataUrl url="+subUrl2+" filename="+substr2);

                int i2 = Integer.parseInt(substr2);
                i2 = i2 + 1;
                mNextBaseGetXmlFromSvrUrl2 = subUrl2 + i2+".xml";
                url = mNextBaseGetXmlFromSvrUrl2;
                break;
            case 3:
                if(mNextBaseGetXmlFromSvrUrl3 == null){
                    mNextBaseGetXmlFromSvrUrl3 = mBaseGetXmlFromSvrUrl3;
                }
                int slash3 = mNextBaseGetXmlFromSvrUrl3.lastIndexOf("/");
                int xml3 = mNextBaseGetXmlFromSvrUrl3.lastIndexOf(".xml");
                String subUrl3 = mNextBaseGetXmlFromSvrUrl3.substring(0 , slash3+1);
                String substr3 = mNextBaseGetXmlFromSvrUrl3.substring(slash3+1 , xml3);

                Log.e("BaseFragment" , "getNextDataUrl url="+subUrl3+" filename="+substr3);

                int i3 = Integer.parseInt(substr3);
                i3 = i3 + 1;
                mNextBaseGetXmlFromSvrUrl3 = subUrl3 + i3+".xml";
                url = mNextBaseGetXmlFromSvrUrl3;
                break;
            case 4:
                if(mNextBaseGetXmlFromSvrUrl4 == null){
                    mNextBaseGetXmlFromSvrUrl4 = mBaseGetXmlFromSvrUrl4;
                }
                int slash4 = mNextBaseGetXmlFromSvrUrl4.lastIndexOf("/");
                int xml4 = mNextBaseGetXmlFromSvrUrl4.lastIndexOf(".xml");
                String subUrl4 = mNextBaseGetXmlFromSvrUrl4.substring(0 , slash4+1);
                String substr4 = mNextBaseGetXmlFromSvrUrl4.substring(slash4+1 , xml4);

                Log.e("BaseFragment" , "getNextDataUrl url="+subUrl4+" filename="+substr4);

                int i4 = Integer.parseInt(substr4);
                i4 = i4 + 1;
                mNextBaseGetXmlFromSvrUrl4 = subUrl4 + i4+".xml";
                url = mNextBaseGetXmlFromSvrUrl4;
                break;
            default:
                if(mNextBaseGetXmlFromSvrUrl == null){
                    mNextBaseGetXmlFromSvrUrl = mBaseGetXmlFromSvrUrl;
                }
                int slash5 = mNextBaseGetXmlFromSvrUrl.lastIndexOf("/");
                int xml5 = mNextBaseGetXmlFromSvrUrl.lastIndexOf(".xml");
                String subUrl5 = mNextBaseGetXmlFromSvrUrl.substring(0 , slash5+1);
                String substr5 = mNextBaseGetXmlFromSvrUrl.substring(slash5+1 , xml5);

                Log.e("BaseFragment" , "getNextDataUrl url="+subUrl5+" filename="+substr5);

                int i5 = Integer.parseInt(substr5);
                i5 = i5 + 1;
                mNextBaseGetXmlFromSvrUrl = subUrl5 + i5+".xml";
                url = mNextBaseGetXmlFromSvrUrl;
                break;
        }

        return url;

    }


    /**
     * Sets up list 1: the refresh listeners, context-menu registration and three Handlers that all
     * close over number. It then calls InitView for the adapter, header and first-page URL.
     */
    public void InitDangJianXueXiDataView(final Context context, View layout, final int number){
        mPullRefreshListView = (PullToRefreshListView)layout.findViewById(R.id.pull_refresh_list1);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTask(number).execute();
            }
        });

        // Pull-down reloads the first page through a forced fetch; pull-up appends the page at the
        // next URL. Both pass 200 ms and 100 ms as delays.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                Log.e("BaseFragment" , "onPullDownToRefresh");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                sendPullDataRequest(200, number);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Log.e("BaseFragment" , "onPullUpToRefresh");
                sendNextDataRequest(100,number);
            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });

        actualListView = mPullRefreshListView.getRefreshableView();

        // Need to use the Actual ListView when registering for Context Menu
        registerForContextMenu(actualListView);

        // Handles first loads and retries. A message with what 0 carries a list or null, and what
        // 9 asks for the loading overlay while nothing is cached.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("BaseFragment", "handleMessage msg.what="+msg.what );
                if(msg.what == 0) {
                    List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
                    // The pull spinner is stopped in both cases, since a pull-refresh result can
                    // also arrive here.
                    mPullRefreshListView.onRefreshComplete();
                    // A null list means the cache and both network attempts gave nothing, so the
                    // failure overlay is shown.
                    if(glist != null ) {
                        Log.e("BaseFragment", "glist.size() == " + glist.size());
                        notifyDataSetChanged(glist,number);
                        mLoaddingGui.setVisibility(View.GONE);
                        mNetFailedGui.setVisibility(View.GONE);
                    }else{
                        Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                        mLoaddingGui.setVisibility(View.GONE);
                        mNetFailedGui.setVisibility(View.VISIBLE);
                    }
                }else if(msg.what == 9){
                    //没有数据显示loading
                    mLoaddingGui.setVisibility(View.VISIBLE);
                    mNetFailedGui.setVisibility(View.GONE);
                    Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                }
            }
        };

        // Answers pull-down. It never touches the overlays: a null list, whether from a failed
        // fetch or from a busy flag's empty message, only stops the spinner and keeps the old
        // rows.
        handlerPullRefresh = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("BaseFragment", "handleMessage msg.what="+msg.what );
                if(msg.what == 0) {
                    List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
                    mPullRefreshListView.onRefreshComplete();
                    if(glist != null ) {
                        Log.e("BaseFragment", "glist.size() == " + glist.size());
                        notifyDataSetChanged(glist,number);
                    }else{
                        Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                    }
                }else if(msg.what == 9){
                    Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                }
            }
        };

        // Answers pull-up. On success it appends the rows, then moves the next URL one page
        // further, then stops the spinner. On null it only stops the spinner, so the same page is
        // asked for again on the next pull-up.
        handlerNext = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("BaseFragment", "handleMessage msg.what="+msg.what );
                if(msg.what == 0) {
                    List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
                    if(glist != null ) {
                        Log.e("BaseFragment", "glist.size() == " + glist.size());
                        notifyAddListViewDataSetChanged(glist,number);
                        getNextDataUrl(number);
                        mPullRefreshListView.onRefreshComplete();
                    }else{
                        Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                        mPullRefreshListView.onRefreshComplete();
                    }
                }else if(msg.what == 9){
                    Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        };

        // mInited is cleared just before the test, so InitView runs on every call.
        mInited = false;
        if(!mInited) {
            InitView(number);
        }
    }

    /**
     * Background task bound to list number 1 to 4. doInBackground waits 4 seconds and returns
     * mStrings; onPostExecute changes the list only when mListItems is not null.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        PullToRefreshListView pullRefreshListView ;
        private ArrayAdapter<String> adapter;
        /**
         * A number outside 1 to 4 leaves both fields null.
         */
        public GetDataTask(int number){
            switch (number){
                case 1:
                    pullRefreshListView = mPullRefreshListView;
                    adapter = mAdapter;
                    break;
                case 2:
                    pullRefreshListView = mPullRefreshListView2;
                    adapter = mAdapter2;
                    break;
                case 3:
                    pullRefreshListView = mPullRefreshListView3;
                    adapter = mAdapter3;
                    break;
                case 4:
                    pullRefreshListView = mPullRefreshListView4;
                    adapter = mAdapter4;
                    break;
            }
        }
        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {

            }


            return mStrings;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // The adapter and list view are only used when mListItems is not null.
            if(mListItems == null){
                super.onPostExecute(result);
            }else {
                mListItems.addFirst("Added after refresh...");
                adapter.notifyDataSetChanged();
                pullRefreshListView.onRefreshComplete();
                super.onPostExecute(result);
            }
        }
    }

    /**
     * Same setup as InitDangJianXueXiDataView, but for list 2, with pull_refresh_list2, handler2,
     * handlerPullRefresh2, handlerNext2 and the request methods ending in 2.
     */
    public void InitDangJianXueXiDataView2(final Context context, View layout, final int number){
        mPullRefreshListView2 = (PullToRefreshListView)layout.findViewById(R.id.pull_refresh_list2);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTask(number).execute();
            }
        });

        // Pull-down uses sendPullDataRequest2 and pull-up uses sendNextDataRequest2, so both act
        // on list 2's URLs and Handlers.
        mPullRefreshListView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                Log.e("BaseFragment" , "onPullDownToRefresh");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                sendPullDataRequest2(200,number);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Log.e("BaseFragment" , "onPullUpToRefresh");
                sendNextDataRequest2(100,number);
            }
        });

        mPullRefreshListView2.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });

        actualListView2 = mPullRefreshListView2.getRefreshableView();
        registerForContextMenu(actualListView2);

        // Same rules as list 1's first-load Handler: a list hides both overlays, null shows the
        // failure overlay, and what 9 shows loading.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("BaseFragment", "handleMessage msg.what="+msg.what );
                if(msg.what == 0) {
                    List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
                    mPullRefreshListView2.onRefreshComplete();
                    if(glist != null ) {
                        Log.e("BaseFragment", "glist.size() == " + glist.size());
                        notifyDataSetChanged(glist,number);
                        mLoaddingGui.setVisibility(View.GONE);
                        mNetFailedGui.setVisibility(View.GONE);
                    }else{
                        Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                        mLoaddingGui.setVisibility(View.GONE);
                        mNetFailedGui.setVisibility(View.VISIBLE);
                    }
                }else if(msg.what == 9){
                    //没有数据显示loading
                    mLoaddingGui.setVisibility(View.VISIBLE);
                    mNetFailedGui.setVisibility(View.GONE);
                    Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                }
            }
        };

        handlerPullRefresh2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("BaseFragment", "handleMessage msg.what="+msg.what );
                if(msg.what == 0) {
                    List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
                    mPullRefreshListView2.onRefreshComplete();
                    if(glist != null ) {
                        Log.e("BaseFragment", "glist.size() == " + glist.size());
                        notifyDataSetChanged(glist,number);
                    }else{
                        Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                    }
                }else if(msg.what == 9){
                    Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                }
            }
        };

        // Appends to list 2, then moves its next URL forward with getNextDataUrl(number).
        handlerNext2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("BaseFragment", "handleMessage msg.what="+msg.what );
                if(msg.what == 0) {
                    List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
                    if(glist != null ) {
                        Log.e("BaseFragment", "glist.size() == " + glist.size());
                        notifyAddListViewDataSetChanged(glist,number);
                        getNextDataUrl(number);
                        mPullRefreshListView2.onRefreshComplete();
                    }else{
                        Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                        mPullRefreshListView2.onRefreshComplete();
                    }
                }else if(msg.what == 9){
                    Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                    mPullRefreshListView2.onRefreshComplete();
                }
            }
        };

        mInited = false;
        if(!mInited) {
            InitView(number);
        }
    }
    /**
     * Same setup for list 3, with pull_refresh_list3 and the Handlers and request methods ending
     * in 3.
     */
    public void InitDangJianXueXiDataView3(final Context context, View layout, final int number){
        mPullRefreshListView3 = (PullToRefreshListView)layout.findViewById(R.id.pull_refresh_list3);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView3.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTask(number).execute();
            }
        });

        mPullRefreshListView3.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                Log.e("BaseFragment" , "onPullDownToRefresh");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                sendPullDataRequest3(200,number);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Log.e("BaseFragment" , "onPullUpToRefresh");
                sendNextDataRequest3(100,number);
            }
        });

        mPullRefreshListView3.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });

        actualListView3 = mPullRefreshListView3.getRefreshableView();
        registerForContextMenu(actualListView3);

        // Same overlay rules as the other first-load Handlers; the overlays are shared, so list 3
        // changes the same two views.
        handler3 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("BaseFragment", "handleMessage msg.what="+msg.what );
                if(msg.what == 0) {
                    List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
                    mPullRefreshListView3.onRefreshComplete();
                    if(glist != null ) {
                        Log.e("BaseFragment", "glist.size() == " + glist.size());
                        notifyDataSetChanged(glist,number);
                        mLoaddingGui.setVisibility(View.GONE);
                        mNetFailedGui.setVisibility(View.GONE);
                    }else{
                        Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                        mLoaddingGui.setVisibility(View.GONE);
                        mNetFailedGui.setVisibility(View.VISIBLE);
                    }
                }else if(msg.what == 9){
                    //没有数据显示loading
                    mLoaddingGui.setVisibility(View.VISIBLE);
                    mNetFailedGui.setVisibility(View.GONE);
                    Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                }
            }
        };

        handlerPullRefresh3 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("BaseFragment", "handleMessage msg.what="+msg.what );
                if(msg.what == 0) {
                    List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
                    mPullRefreshListView3.onRefreshComplete();
                    if(glist != null ) {
                        Log.e("BaseFragment", "glist.size() == " + glist.size());
                        notifyDataSetChanged(glist,number);
                    }else{
                        Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                    }
                }else if(msg.what == 9){
                    Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                }
            }
        };

        // Appends to list 3 and moves its next URL forward; any other outcome only stops the
        // spinner.
        handlerNext3 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("BaseFragment", "handleMessage msg.what="+msg.what );
                if(msg.what == 0) {
                    List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
                    if(glist != null ) {
                        Log.e("BaseFragment", "glist.size() == " + glist.size());
                        notifyAddListViewDataSetChanged(glist,number);
                        getNextDataUrl(number);
                        mPullRefreshListView3.onRefreshComplete();
                    }else{
                        Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                        mPullRefreshListView3.onRefreshComplete();
                    }
                }else if(msg.what == 9){
                    Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                    mPullRefreshListView3.onRefreshComplete();
                }
            }
        };

        mInited = false;
        if(!mInited) {
            InitView(number);
        }
    }

    /**
     * Same setup for list 4, with pull_refresh_list4 and the Handlers and request methods ending
     * in 4.
     */
    public void InitDangJianXueXiDataView4(final Context context, View layout, final int number){
        mPullRefreshListView4 = (PullToRefreshListView)layout.findViewById(R.id.pull_refresh_list4);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView4.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTask(number).execute();
            }
        });

        mPullRefreshListView4.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                Log.e("BaseFragment" , "onPullDownToRefresh");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                sendPullDataRequest4(200,number);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Log.e("BaseFragment" , "onPullUpToRefresh");
                sendNextDataRequest4(100,number);
            }
        });

        mPullRefreshListView4.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });

        actualListView4 = mPullRefreshListView4.getRefreshableView();
        registerForContextMenu(actualListView4);

        // First-load Handler of list 4, with the same overlay rules as the others.
        handler4 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("BaseFragment", "handleMessage msg.what="+msg.what );
                if(msg.what == 0) {
                    List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
                    mPullRefreshListView4.onRefreshComplete();
                    if(glist != null ) {
                        Log.e("BaseFragment", "glist.size() == " + glist.size());
                        notifyDataSetChanged(glist,number);
                        mLoaddingGui.setVisibility(View.GONE);
                        mNetFailedGui.setVisibility(View.GONE);
                    }else{
                        Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                        mLoaddingGui.setVisibility(View.GONE);
                        mNetFailedGui.setVisibility(View.VISIBLE);
                    }
                }else if(msg.what == 9){
                    //没有数据显示loading
                    mLoaddingGui.setVisibility(View.VISIBLE);
                    mNetFailedGui.setVisibility(View.GONE);
                    Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                }
            }
        };

        handlerPullRefresh4 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("BaseFragment", "handleMessage msg.what="+msg.what );
                if(msg.what == 0) {
                    List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
                    mPullRefreshListView4.onRefreshComplete();
                    if(glist != null ) {
                        Log.e("BaseFragment", "glist.size() == " + glist.size());
                        notifyDataSetChanged(glist,number);
                    }else{
                        Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                    }
                }else if(msg.what == 9){
                    Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                }
            }
        };

        // Appends to list 4 and moves its next URL forward; any other outcome only stops the
        // spinner.
        handlerNext4 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("BaseFragment", "handleMessage msg.what="+msg.what );
                if(msg.what == 0) {
                    List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
                    if(glist != null ) {
                        Log.e("BaseFragment", "glist.size() == " + glist.size());
                        notifyAddListViewDataSetChanged(glist,number);
                        getNextDataUrl(number);
                        mPullRefreshListView4.onRefreshComplete();
                    }else{
                        Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                        mPullRefreshListView4.onRefreshComplete();
                    }
                }else if(msg.what == 9){
                    Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                    mPullRefreshListView4.onRefreshComplete();
                }
            }
        };

        mInited = false;
        if(!mInited) {
            InitView(number);
        }
    }


    /**
     * Only GetDataTask reads this array, returning it from doInBackground.
     */
    private String[] mStrings = {
            "Abbaye de Belloc", "Abbaye du Mont des Cats", "Abertam", "Abondance", "Ackawi",
            "Acorn", "Adelost", "Affidelice au Chablis", "Afuega'l Pitu", "Airag", "Airedale",
            "Aisy Cendre", "Allgauer Emmentaler", "Abbaye de Belloc", "Abbaye du Mont des Cats",
            "Abertam", "Abondance", "Ackawi", "Acorn", "Adelost", "Affidelice au Chablis",
            "Afuega'l Pitu", "Airag", "Airedale", "Aisy Cendre", "Allgauer Emmentaler"};

    /**
     * Selects tab 0 with column 121 and loads list 1 after delaytime milliseconds. If a request is
     * already running, it does nothing and sets no retry.
     */
    void sendDataRequestinit(int delaytime){
        setSubLanMuID(121);
        setCheckedTab(0);
        if(mContext != null){
            final int delay = delaytime;
            // The flag is set on the calling thread before the thread starts, so a second call
            // made at once sees 1 and does not start a second fetch.
            if(mLoadingFlag != 1) {
                mLoadingFlag = 1;
                // 需要一定时间后执行 比如下拉刷新
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            sendInnerDataRequest(handler,mBaseGetXmlFromSvrUrl);
                            mLoadingFlag = 0;
                        }catch(InterruptedException e){
                            Log.e("BaseFragment" , "start connect GetOrderList");
                        }
                    }

                }).start();
            }
        }
    }

    /**
     * Loads list 1 (column 121) after the given delay in milliseconds. It does nothing when
     * onCreateView has not run yet (mContext is null). When another request is already running,
     * it tries again after the delay while tab 0 is still shown.
     */
    void sendDataRequest(int delaytime){
        if(mContext != null){
            final int delay = delaytime;
            if(mLoadingFlag != 1) {
                // The column id changes only when a request really starts, so a retry that is
                // still waiting does not overwrite it.
                setSubLanMuID(121);
                mLoadingFlag = 1;
                // 需要一定时间后执行 比如下拉刷新
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            // The fetch runs on the worker thread after the wait, and results
                            // reach the UI through handler, which runs on the thread that created
                            // it.
                            sendInnerDataRequest(handler,mBaseGetXmlFromSvrUrl);
                            mLoadingFlag = 0;
                        }catch(InterruptedException e){
                            Log.e("BaseFragment" , "start connect GetOrderList");
                        }
                    }

                }).start();
            }else{
                // A retry is posted on handler; it calls sendDataRequest again, which starts the
                // load or posts another retry. With 200 ms, it checks every 200 ms until the flag
                // clears or another tab is selected.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getSelectedTabIndex() == 0)
                            sendDataRequest(delay);
                    }
                }, delay);
            }
        }
    }

    /**
     * List 2 version: column 122, handler2, mBaseGetXmlFromSvrUrl2, and retries only while tab
     * index 1 is shown.
     */
    void sendDataRequest2(int delaytime){
        if(mContext != null){
            final int delay = delaytime;
            if(mLoadingFlag != 1) {
                setSubLanMuID(122);
                mLoadingFlag = 1;
                // 需要一定时间后执行 比如下拉刷新
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            sendInnerDataRequest(handler2,mBaseGetXmlFromSvrUrl2);
                            mLoadingFlag = 0;
                        }catch(InterruptedException e){
                            Log.e("BaseFragment" , "start connect GetOrderList");
                        }
                    }

                }).start();
            }else{
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getSelectedTabIndex() == 1)
                            sendDataRequest2(delay);
                    }
                }, delay);
            }
        }
    }

    /**
     * List 3 version: column 123, handler3, mBaseGetXmlFromSvrUrl3, and retries only while tab
     * index 2 is shown.
     */
    void sendDataRequest3(int delaytime){
        if(mContext != null){
            final int delay = delaytime;
            if(mLoadingFlag != 1) {
                setSubLanMuID(123);
                mLoadingFlag = 1;
                // 需要一定时间后执行 比如下拉刷新
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            sendInnerDataRequest(handler3,mBaseGetXmlFromSvrUrl3);
                            mLoadingFlag = 0;
                        }catch(InterruptedException e){
                            Log.e("BaseFragment" , "start connect GetOrderList");
                        }
                    }

                }).start();
            }else{
                handler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getSelectedTabIndex() == 2)
                            sendDataRequest3(delay);
                    }
                }, delay);
            }
        }
    }

    /**
     * List 4 version: column 124, handler4, mBaseGetXmlFromSvrUrl4, and retries only while tab
     * index 3 is shown.
     */
    void sendDataRequest4(int delaytime){
        if(mContext != null){
            final int delay = delaytime;
            if(mLoadingFlag != 1) {
                setSubLanMuID(124);
                mLoadingFlag = 1;
                // 需要一定时间后执行 比如下拉刷新
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            sendInnerDataRequest(handler4,mBaseGetXmlFromSvrUrl4);
                            mLoadingFlag = 0;
                        }catch(InterruptedException e){
                            Log.e("BaseFragment" , "start connect GetOrderList");
                        }
                    }

                }).start();
            }else{
                handler4.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getSelectedTabIndex() == 3)
                            sendDataRequest4(delay);
                    }
                }, delay);
            }
        }
    }


    /**
     * 通用刷新，优先从缓存获取，没有则从网络获取
     */
    void sendInnerDataRequest(Handler handle, String url){
        //这里采用先显示缓存数据，后进行数据更新数据。
        List<Map<String,Object>> glist = (List<Map<String,Object>>)getXmlSvr().getCacheXml(url);
        // With a cache hit the handler receives the cached list first as a what=0 message, then
        // the network result as a second one, but only when that result is non-null.
        if(glist != null ){
            Log.e("BaseFragment", "get cache data list.size=" + glist.size());
            handle.sendMessage(handle.obtainMessage(0,glist));
            Log.e("BaseFragment", "get cache data url=" + url);
            //update cache
            glist = (List<Map<String,Object>>)getXmlSvr().getXmlListMap(url);
            if(glist != null)
                handle.sendMessage(handle.obtainMessage(0,glist));
        }else{
            //没有数据显示loading
            handle.sendMessage(handle.obtainMessage(9, 0));
            Log.e("BaseFragment", "start connect url="+url);
            // On a cache miss the network is tried twice. The result goes out as what 0 even when
            // both attempts return null, which makes the first-load Handler show the failure
            // overlay.
            glist = (List<Map<String,Object>>)getXmlSvr().getXmlListMap(url);
            if(glist == null){
                glist = (List<Map<String,Object>>)getXmlSvr().getXmlListMap(url);
            }
            handle.sendMessage(handle.obtainMessage(0,glist));
        }
    }

    /**
     * Fetches one page from the network, trying a second time when the first returns null. It
     * always sends a what 0 message, with null when both attempts fail.
     */
    void sendInnerDataNextRequest(Handler handle, String url){
        if(getXmlSvr() != null) {
            List<Map<String,Object>> glist = getXmlSvr().getCacheXml(url);
            Log.e("BaseFragment", "start connect url="+url);
            glist = (List<Map<String,Object>>)getXmlSvr().getXmlListMap(url);
            if(glist == null){
                glist = (List<Map<String,Object>>)getXmlSvr().getXmlListMap(url);
            }
            handle.sendMessage(handle.obtainMessage(0,glist));
        }
    }

    /**
     * Used for pull-down: it asks for a forced fetch up to twice, then falls back to the cache.
     * Exactly one what 0 message is sent, and it carries null only when all three sources gave
     * nothing.
     */
    void sendInnerDataRequestPull(Handler handle, String url){
        List<Map<String, Object>> glist = null;
        Log.e("BaseFragment", "start connect url=" + url);
        // getXmlListMapForce is the forced variant, so a pull-down asks for fresh data instead of
        // taking the cached list first.
        glist = (List<Map<String, Object>>) getXmlSvr().getXmlListMapForce(url);
        if (glist == null) {
            glist = (List<Map<String, Object>>) getXmlSvr().getXmlListMapForce(url);
            if (glist != null) {
                Log.e("BaseFragment", "get data list.size=" + glist.size());
                handle.sendMessage(handle.obtainMessage(0, glist));
            } else {
                glist = (List<Map<String, Object>>) getXmlSvr().getCacheXml(url);
                if (glist != null) {
                    Log.e("BaseFragment", "get cache data list.size=" + glist.size());
                    handle.sendMessage(handle.obtainMessage(0, glist));
                }else
                {
                    Log.e("BaseFragment", "get cache data list=" + glist);
                    handle.sendMessage(handle.obtainMessage(0,glist));
                }
            }
        } else {
            Log.e("BaseFragment", "get data list.size=" + glist.size());
            handle.sendMessage(handle.obtainMessage(0, glist));
        }
    }

    /**
     * Always reads list 1's next URL and answers on handlerNext; lists 2 to 4 have their own
     * copies below.
     */
    void sendNextDataRequest( int delaytime, int number){
        final int delay = delaytime;
        if(mLoadingFlag != 1) {
            mLoadingFlag = 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);
                        // The next URL is set by getNextDataUrl after each first-page load, so
                        // after page 1 of "a/b/1.xml" this asks for "a/b/2.xml".
                        sendInnerDataNextRequest(handlerNext, mNextBaseGetXmlFromSvrUrl);
                        mLoadingFlag = 0;
                    }catch(InterruptedException e){
                        Log.e("BaseFragment" , "start connect GetOrderList");
                    }
                }

            }).start();
        }else{
            // While busy, an empty what 0 message reaches handlerNext with a null list, which only
            // stops the spinner.
            handlerNext.sendEmptyMessage(0);
        }
    }

    /**
     * List 2 version, using mNextBaseGetXmlFromSvrUrl2 and handlerNext2.
     */
    void sendNextDataRequest2( int delaytime, int number){
        final int delay = delaytime;
        if(mLoadingFlag != 1) {
            mLoadingFlag = 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);
                        sendInnerDataNextRequest(handlerNext2, mNextBaseGetXmlFromSvrUrl2);
                        mLoadingFlag = 0;
                    }catch(InterruptedException e){
                        Log.e("BaseFragment" , "start connect GetOrderList");
                    }
                }

            }).start();
        }else{
            handlerNext2.sendEmptyMessage(0);
        }
    }

    /**
     * List 3 version, using mNextBaseGetXmlFromSvrUrl3 and handlerNext3.
     */
    void sendNextDataRequest3( int delaytime, int number){
        final int delay = delaytime;
        if(mLoadingFlag != 1) {
            mLoadingFlag = 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);
                        sendInnerDataNextRequest(handlerNext3, mNextBaseGetXmlFromSvrUrl3);
                        mLoadingFlag = 0;
                    }catch(InterruptedException e){
                        Log.e("BaseFragment" , "start connect GetOrderList");
                    }
                }

            }).start();
        }else{
            handlerNext3.sendEmptyMessage(0);
        }
    }

    /**
     * List 4 version, using mNextBaseGetXmlFromSvrUrl4 and handlerNext4.
     */
    void sendNextDataRequest4( int delaytime, int number){
        final int delay = delaytime;
        if(mLoadingFlag != 1) {
            mLoadingFlag = 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);
                        sendInnerDataNextRequest(handlerNext4, mNextBaseGetXmlFromSvrUrl4);
                        mLoadingFlag = 0;
                    }catch(InterruptedException e){
                        Log.e("BaseFragment" , "start connect GetOrderList");
                    }
                }

            }).start();
        }else{
            handlerNext4.sendEmptyMessage(0);
        }
    }

    /**
     * Reloads list 1's first page through the forced path and answers on handlerPullRefresh; the
     * number argument plays no part.
     */
    void sendPullDataRequest(int delaytime, int number){
        final int delay = delaytime;
        if(mLoadingFlag != 1) {
            mLoadingFlag = 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);
                        sendInnerDataRequestPull(handlerPullRefresh, mBaseGetXmlFromSvrUrl);
                        mLoadingFlag = 0;
                    }catch(InterruptedException e){
                        Log.e("BaseFragment" , "start connect GetOrderList");
                    }
                }

            }).start();
        }else{
            // While busy, the empty message makes handlerPullRefresh stop the spinner and keep the
            // current rows.
            handlerPullRefresh.sendEmptyMessage(0);
        }
    }

    /**
     * List 2 version, using mBaseGetXmlFromSvrUrl2 and handlerPullRefresh2.
     */
    void sendPullDataRequest2(int delaytime, int number){
        final int delay = delaytime;
        if(mLoadingFlag != 1) {
            mLoadingFlag = 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);
                        sendInnerDataRequestPull(handlerPullRefresh2, mBaseGetXmlFromSvrUrl2);
                        mLoadingFlag = 0;
                    }catch(InterruptedException e){
                        Log.e("BaseFragment" , "start connect GetOrderList");
                    }
                }

            }).start();
        }else{
            handlerPullRefresh2.sendEmptyMessage(0);
        }
    }

    /**
     * List 3 version, using mBaseGetXmlFromSvrUrl3 and handlerPullRefresh3.
     */
    void sendPullDataRequest3(int delaytime, int number){
        final int delay = delaytime;
        if(mLoadingFlag != 1) {
            mLoadingFlag = 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);
                        sendInnerDataRequestPull(handlerPullRefresh3, mBaseGetXmlFromSvrUrl3);
                        mLoadingFlag = 0;
                    }catch(InterruptedException e){
                        Log.e("BaseFragment" , "start connect GetOrderList");
                    }
                }

            }).start();
        }else{
            handlerPullRefresh3.sendEmptyMessage(0);
        }
    }

    /**
     * List 4 version, using mBaseGetXmlFromSvrUrl4 and handlerPullRefresh4.
     */
    void sendPullDataRequest4(int delaytime, int number){
        final int delay = delaytime;
        if(mLoadingFlag != 1) {
            mLoadingFlag = 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);
                        sendInnerDataRequestPull(handlerPullRefresh4, mBaseGetXmlFromSvrUrl4);
                        mLoadingFlag = 0;
                    }catch(InterruptedException e){
                        Log.e("BaseFragment" , "start connect GetOrderList");
                    }
                }

            }).start();
        }else{
            handlerPullRefresh4.sendEmptyMessage(0);
        }
    }

    /**
     * Shows only cached data for list number 1 to 4; any other number uses list 1. It does nothing
     * before onCreateView or while another request runs.
     */
    void sendDataRequestCache( int delaytime, int number){
        if (mContext != null) {
            Handler handleri = null;
            String urlstr = null;
            switch (number) {
                case 1:
                    handleri = handler;
                    urlstr = mBaseGetXmlFromSvrUrl;
                    break;
                case 2:
                    handleri = handler2;
                    urlstr = mBaseGetXmlFromSvrUrl2;
                    break;
                case 3:
                    handleri = handler3;
                    urlstr = mBaseGetXmlFromSvrUrl3;
                    break;
                case 4:
                    handleri = handler4;
                    urlstr = mBaseGetXmlFromSvrUrl4;
                    break;
                default:
                    handleri = handler;
                    urlstr = mBaseGetXmlFromSvrUrl;
                    break;
            }
            final Handler handle = handleri;
            final String url = urlstr;
            final int delay = delaytime;
            // mLoadingFlag is one flag shared by all four tabs and all request kinds. While any
            // request is running, other requests do not start: cache loads are dropped, pulls end
            // their spinner, and tab loads try again while their tab is shown. It is set
            // on the UI thread and cleared on the worker thread.
            if(mLoadingFlag != 1) {
                mLoadingFlag = 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            sendInnerDataRequestCache(handle,url);
                            mLoadingFlag = 0;
                        }catch(InterruptedException e){
                            Log.e("BaseFragment" , "start connect GetOrderList");
                        }
                    }

                }).start();
            }
        }
    }

    /**
     * Sends the cached list when one exists. On a miss it sends nothing, so the overlays and rows
     * stay as they were.
     */
    void sendInnerDataRequestCache(Handler handle, String url){
        List<Map<String,Object>> glist = (List<Map<String,Object>>)getXmlSvr().getCacheXml(url);
        if(glist != null ){
            Log.e("BaseFragment", "get cache data list.size=" + glist.size());
            handle.sendMessage(handle.obtainMessage(0,glist));
            Log.e("BaseFragment", "get cache data url=" + url);
        }

    }

    /**
     * Puts the header items into the pager of list itemid and refreshes its dots. A number outside
     * 1 to 4 uses list 1.
     */
    void notifyBigImageDataSetChanged(List<Map<String,Object>> list ,int itemid){

        CirclePageIndicator indicator = null;
        BigImageAdapter adapter = null;
        switch (itemid){
            case 1:
                adapter = mBigImageAdapter;
                indicator = mHeadIndicator1;
                break;
            case 2:
                adapter = mBigImageAdapter2;
                indicator = mHeadIndicator2;
                break;
            case 3:
                adapter = mBigImageAdapter3;
                indicator = mHeadIndicator3;
                Log.i("mHeadIndicator3", ""+mHeadIndicator3.toString());
                break;
            case 4:
                adapter = mBigImageAdapter4;
                indicator = mHeadIndicator4;
                break;
            default:
                adapter = mBigImageAdapter;
                indicator = mHeadIndicator1;
                break;
        }

        // The adapter is null until a header has been added to this list, and then the data is
        // dropped. When the adapter exists, its indicator was stored in the same call and is set
        // as well.
        if(adapter != null ) {
            adapter.setListMap(list);
            adapter.notifyDataSetChanged();
            indicator.notifyDataSetChanged();
        }
    }

    /**
     * 刷新视频和图文列表显示
     * @param list
     */
    void notifyListViewDataSetChanged(List<Map<String,Object>> list ,int itemid){
        // Replaces the rows of list itemid with list; any other number uses list 1.
        BaseListViewAdapter adapter = null;
        switch (itemid) {
            case 1:
                adapter = mBaseAdapter;
                break;
            case 2:
                adapter = mBaseAdapter2;
                break;
            case 3:
                adapter = mBaseAdapter3;
                break;
            case 4:
                adapter = mBaseAdapter4;
                break;
            default:
                adapter = mBaseAdapter;
                break;
        }

        if(adapter != null ) {
            adapter.setListMap(list);
            adapter.notifyDataSetChanged();
            mHeadIndicator1.notifyDataSetChanged();
        }
    }

    /**
     * Appends a further page to list itemid. Unlike notifyDataSetChanged, it has no level filter
     * and no header split, and it looks up media URLs by id only.
     */
    void notifyAddListViewDataSetChanged(List<Map<String,Object>> list ,int itemid){
        BaseListViewAdapter adapter = null;
        switch (itemid) {
            case 1:
                adapter = mBaseAdapter;
                break;
            case 2:
                adapter = mBaseAdapter2;
                break;
            case 3:
                adapter = mBaseAdapter3;
                break;
            case 4:
                adapter = mBaseAdapter4;
                break;
            default:
                adapter = mBaseAdapter;
                break;
        }

        if(adapter != null ) {
            // The maps are changed in place before being added, so the adapter receives them with
            // the URL keys already filled.
            int count = list.size();
            for (int i = 0; i < count; i++) {
                Map<String, Object> map = list.get(i);
                String iconurl = getXmlSvr().getIconUrl(getSubLanMuID(), (String) map.get("id"));
                String imgurl = getXmlSvr().getImageUrl(getSubLanMuID(), (String) map.get("id"));
                String videourl = getXmlSvr().getVideoUrl(getSubLanMuID(), (String) map.get("id"));
                String ctnxmlurl = getXmlSvr().getCtnXmlUrl(getSubLanMuID(), (String) map.get("id"));

                // The map's own videourl is checked before being overwritten, so only items that
                // already had a video URL get the looked-up one.
                if ((String) map.get("videourl") == null || ((String) map.get("videourl")).length() == 0) {
                    videourl = "";
                }

                // Items without an imgsrc get empty image and icon URLs, so no image is loaded for
                // them.
                if ((String) map.get("imgsrc") == null || ((String) map.get("imgsrc")).length() == 0) {
                    imgurl = "";
                    iconurl = "";
                }

                map.put("imgurl", imgurl);
                map.put("iconurl", iconurl);
                map.put("videourl", videourl);
                map.put("ctnxmlurl", ctnxmlurl);
            }
            // addListMap appends, unlike setListMap, which replaces the rows.
            adapter.addListMap(list);
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Handles a first-page result for list itemid. It filters items by level (list 1 only), fills
     * in media URLs, sends newstype "1" items to the header and the rest to the list, then resets
     * paging so the next URL points at page 2.
     */
    void notifyDataSetChanged(List<Map<String,Object>> list ,int itemid){

        List<Map<String,Object>> bigimglist = new ArrayList<Map<String,Object>>();
        List<Map<String,Object>> listviewlist = new ArrayList<Map<String,Object>>();
        int count = list.size();
        for(int i= 0 ;i < count;i++){
            Map<String,Object> map = list.get(i);
            // Only list 1 filters by level, and only items with a non-empty levelid are filtered;
            // items without one always stay.
            if(itemid == 1){
                Log.e("main" , "levelid = "+(String)map.get("levelid"));
                String ctnlevelidstr = (String)map.get("levelid");
                if( ctnlevelidstr != null && (ctnlevelidstr.length() != 0)) {
                    // A user with an empty level id sees none of the level-tagged items.
                    if( mUserinfo.getLevelID().length() == 0 ){
                        continue;
                    }
                    // Both level ids must be decimal strings. Example: user 1 sees every item;
                    // user 2 hides items of level 1 and keeps levels 2 and up; user 3 or higher
                    // hides every level-tagged item. A user id of 0 or below also takes the
                    // below-3 branch.
                    int userlevelid = Integer.parseInt(mUserinfo.getLevelID());
                    int ctnlevelid = Integer.parseInt(ctnlevelidstr);
                    if( userlevelid!= 1) {
                        if (userlevelid < 3) {
                            if (ctnlevelid == 1)
                                continue;
                        } else
                            continue;
                    }
                }
            }

            String iconurl = "";
            String imgurl = "";
            String videourl = "";
            String ctnxmlurl = "";
            // An id containing "s" looks up the icon, image and video by uuid, while the content
            // XML URL still uses id.
            if( ((String)map.get("id")).contains("s") ){
                iconurl = getXmlSvr().getIconUrl(getSubLanMuID(),(String)map.get("uuid"));
                imgurl =  getXmlSvr().getImageUrl(getSubLanMuID(),(String)map.get("uuid"));
                videourl =  getXmlSvr().getVideoUrl(getSubLanMuID(),(String)map.get("uuid"));
                ctnxmlurl = getXmlSvr().getCtnXmlUrl(getSubLanMuID(),(String)map.get("id"));
            }else {
                iconurl = getXmlSvr().getIconUrl(getSubLanMuID(),(String)map.get("id"));
                imgurl =  getXmlSvr().getImageUrl(getSubLanMuID(),(String)map.get("id"));
                videourl =  getXmlSvr().getVideoUrl(getSubLanMuID(),(String)map.get("id"));
                ctnxmlurl = getXmlSvr().getCtnXmlUrl(getSubLanMuID(),(String)map.get("id"));
            }

            // As in notifyAddListViewDataSetChanged, the map's original videourl and imgsrc decide
            // whether the looked-up URLs are kept or blanked.
            if((String)map.get("videourl") == null || ((String)map.get("videourl")).length() == 0  ){
                videourl ="";
            }

            if( ((String)map.get("imgsrc")) == null || ((String)map.get("imgsrc")).length() == 0  ){
                imgurl = "";
                iconurl = "";
            }

            map.put("imgurl", imgurl);
            map.put("iconurl", iconurl);
            map.put("videourl", videourl);
            map.put("ctnxmlurl", ctnxmlurl);

            // An item without newstype always goes to the list.
            if((String)map.get("newstype") == null ){
                listviewlist.add(map);
                continue;
            }

            String newstype = (String)map.get("newstype");
            // Only newstype "1" goes to the header pager; for example, "2" or "0" go to the list.
            if( newstype.equals("1") ){
                bigimglist.add(map);
            } else
                listviewlist.add(map);
        }

        // The header is always updated, even with an empty list. An empty list makes its count 0
        // instead of the three empty pages shown while it was null.
        notifyBigImageDataSetChanged(bigimglist,itemid);
        notifyListViewDataSetChanged(listviewlist,itemid);
        // Clearing the next URL makes getNextDataUrl start again from the first-page URL, so after
        // a reload pull-up asks for page 2 again.
        switch (itemid){
            case 1:
                mNextBaseGetXmlFromSvrUrl = null;
                break;
            case 2:
                mNextBaseGetXmlFromSvrUrl2 = null;
                break;
            case 3:
                mNextBaseGetXmlFromSvrUrl3 = null;
                break;
            case 4:
                mNextBaseGetXmlFromSvrUrl4 = null;
                break;
            default:
                mNextBaseGetXmlFromSvrUrl = null;
                break;
        }

        // Called once the next URL has been cleared, so with a first page of "a/b/1.xml" it
        // becomes "a/b/2.xml". A cached result followed by a network result runs this twice, and
        // both runs give the same URL.
        getNextDataUrl(itemid);
    }
}
