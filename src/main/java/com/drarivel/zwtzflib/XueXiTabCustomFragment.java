/*
 * Builds a two-tab learning screen. The first tab is a pull-to-refresh news list with an image
 * carousel as its header. The second tab is a pull-to-refresh list of tests. Loading works the
 * same way for every list: a request method sleeps on a new worker thread, fetches a list of maps
 * through GetXmlFromLocalOrSvr, and posts it to a Handler. Message what=0 carries the list, which
 * may be null, and what=9 means loading has started. Those handlers run on the thread that created
 * them, the one running onCreateView, so they can update the adapters, the refresh state and the
 * loading and network-failure overlays. One int flag keeps the news-list loads from running at the
 * same time, and page links advance by rewriting the number in the data URL.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.Intent;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.view.ChildViewPager;
import com.obmerel.view.ChildViewPager.onSimpleClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Fragment whose views, adapters, handlers and URLs all live in instance fields. The request
 * methods reach them from worker threads and the handlers reach them on the UI thread, so they
 * only work after onCreateView has run.
 */
public class XueXiTabCustomFragment extends Fragment { 
	
	private static final String TAG = "BaseTabFragment";  
	private Context ctx;
	private static final String TAB1 = "tab1";  
	private static final String TAB2 = "tab2";  
	private static final String TAB3 = "tab3";  
	private static final String TAB4 = "tab4";  
	private static final String TAB5 = "tab5";  
	private static final String[] TABS = { TAB1, TAB2, TAB3, TAB4, TAB5 };
	
	private RadioGroup radioGroup;
	private View indicator =null;
    private int mCurrentTab = 0;
	/**
	 * Used as the loop bound in setCheckedTab. It must stay at or below the length of mTabviews,
	 * which onCreateView creates with two slots.
	 */
	public int mTabCount = 2;
	public Context mContext=null;
	/**
	 * The two tab content views, index 0 for the news list and index 1 for the test list, filled
	 * in onCreateView.
	 */
	View[]mTabviews=null;
	
	private PullToRefreshListView mPullRefreshListView;
    private ArrayAdapter<String> mAdapter;
    private LinkedList<String> mListItems;
    
    /**
     * Shared overlays. The loading and network-failure layouts are switched by both the news
     * handler and the test handler, and the blank layout covers the screen when the user is not
     * logged in and the column is 111.
     */
    RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
	
	RelativeLayout mXueXiBlankGui;
	

    /**
     * Each handler below is created without arguments in onCreateView or
     * InitDangJianXueXiDataView, so it is bound to that thread's looper. Worker threads post their
     * results here for the UI updates.
     */
    Handler handler;
	Handler handlerNext;
	Handler handlerPullRefresh;
	
	Handler handler_kaoshiceping;
	Handler handler_kaoshiceping_next;
	Handler handler_kaoshiceping_pull;
	/**
	 * Set to 1 while a news-list request (first load, cache load, pull-down or next page) is
	 * running and back to 0 when it returns normally. The test-list requests never check it.
	 */
	int mLoadingFlag = 0;
	
    LayoutInflater  mInflater=null;
   
    boolean mInited = false;
    
    private List<View> mItems = new ArrayList<View>();
    ListView actualListView = null;
    
    /**
     * Created in onCreateView, and created again on demand by getXmlSvr if it is still null.
     */
    GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
    GetMyUserInfo mUserinfo=null;
    
    /**
     * The test list URL comes from the radio-button handler. The first-page news URL comes from
     * InitView. The next-page URL is derived from the first by getNextDataUrl and is null until
     * the first data has arrived.
     */
    String mBaseGetXmlFromSvrKaoShiCePingUrl = null;
    String mBaseGetXmlFromSvrUrl = null;
    String mNextBaseGetXmlFromSvrUrl = null;
    
    BaseListViewAdapter mBaseAdapter = null;
    BigImageAdapter mBigImageAdapter = null;
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    DisplayImageOptions mOptions = null;
    DisplayImageOptions mBigImageOptions = null;
    DisplayImageOptions mOptionsUserIcon = null;
    
    /**
     * Column id sent with every content link and used by the blank-overlay and click checks.
     * InitView sets it to 111 each time it runs.
     */
    public int mLanMuID = 111;
	public void setLanMuID(int lanmuid)
	{
		mLanMuID = lanmuid;
	}
	public int getLanMuID()
	{
		return mLanMuID;
	}
	
    /**
     * Shows a short toast with mContext, which is only set once onCreateView has run.
     */
    public void  toast(String prompt)
    {
    	Toast.makeText(mContext, prompt, Toast.LENGTH_SHORT).show();	
    }
    
    public void setTabCount(int count){
    	mTabCount = count;
    }
    
    public void removeAllTabPage()
    {
    	
    }
    
    int mCurrentSelectedTab = 0;
    /**
     * Shows the chosen tab view and hides every other index below mTabCount. The index must be 0
     * or 1, or the array access throws.
     */
    public void setCheckedTab(int tabindex){
    	mTabviews[tabindex].setVisibility(View.VISIBLE);
    	mCurrentSelectedTab = tabindex;
    	for (int i=0;i<mTabCount;i++)
    		if (i!=tabindex)
    			mTabviews[i].setVisibility(View.INVISIBLE);
    }
    
    /**
     * Builds the news tab in the given container view, which must hold the pull_refresh_list view.
     */
    public void createDangJianXueXiView(Context context,View ctnview)
    {
    	InitDangJianXueXiDataView(context,ctnview);
    }
    /**
     * Fixed sample strings that GetDataTask returns after its delay.
     */
    private String[] mStrings = {
			"Abbaye de Belloc", "Abbaye du Mont des Cats", "Abertam", "Abondance", "Ackawi",
			"Acorn", "Adelost", "Affidelice au Chablis", "Afuega'l Pitu", "Airag", "Airedale", "Aisy Cendre",
			"Allgauer Emmentaler", "Abbaye de Belloc", "Abbaye du Mont des Cats", "Abertam", "Abondance", "Ackawi",
			"Acorn", "Adelost", "Affidelice au Chablis", "Afuega'l Pitu", "Airag", "Airedale", "Aisy Cendre",
			"Allgauer Emmentaler"};   
    PullToRefreshListView mPullRefreshListViewKaoShiCePing;
    XueXiKaoShiCePingAdapter mXueXiKaoShiCePingAdapter;
    /**
     * Wires the test tab: pull-down reloads the list, a tapped row opens either the login screen
     * or the test chat screen, and rows come from XueXiKaoShiCePingAdapter.
     */
    public void createKaoShiCePingView(Context context,View ctnview)
    {

		/* PullToRefreshListView */
		mPullRefreshListViewKaoShiCePing = (PullToRefreshListView) ctnview.findViewById(R.id.kaoshicepinglistvew);
		// mOptionsUserIcon is only built in InitView. onCreateView therefore has to build the news
		// tab first, or this adapter receives null options.
		mXueXiKaoShiCePingAdapter = new XueXiKaoShiCePingAdapter(context,mImageLoader,mOptionsUserIcon);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListViewKaoShiCePing.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				
				Log.e("BaseFragment", "onPullDownToRefresh");
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Forced reload of the test list after 200 ms, routed to handler_kaoshiceping_pull
				// so that the refresh header is closed when the result arrives.
				sendDataRequestKaoShiCePingPull (200);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				Log.e("BaseFragment", "onPullUpToRefresh");
			}
		});

		// Add an end-of-list listener
		mPullRefreshListViewKaoShiCePing.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});
		ListView actualListView = mPullRefreshListViewKaoShiCePing.getRefreshableView();
		actualListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is expected to store each row's data map as the row view's tag. The
				// id and shijuanname entries are read from it below.
				Map<String, Object> map = (Map<String, Object>) view.getTag();
    			// A fresh GetMyUserInfo is built and getAcount is called before isLogined, so the
    			// login state is read at tap time rather than taken from mUserinfo.
    			GetMyUserInfo userinfo = new GetMyUserInfo(mContext);
    			userinfo.getAcount();
    			if (userinfo.isLogined() == false)
    			{
    				toast("对不起，您还没有登录，请登录后再操作!");
    				Intent i = new Intent(mContext,
    						LoginActivity.class);
    				startActivity(i);	    				 
    			}
    			else
    			{
    				 // When logged in, the row's id and test name go to KaiShiCePingChatActivity
    				 // together with fixed cmdid, acounttype and opentype values.
    				 Intent i = new Intent(mContext,
    						 KaiShiCePingChatActivity.class);
    	    		 Bundle bundle=new  Bundle();
    	    		 bundle.putString("cmdid","551");
    	    		 bundle.putString("uid",(String) map.get("id"));
    	    		 bundle.putString("name",(String) map.get("shijuanname"));
    	    		 Log.e("BaseFragment", "shijuanname="+(String) map.get("shijuanname"));
    	    		 bundle.putString("acounttype","0");
    	    		 bundle.putString("opentype","1");
    	    		 i.putExtras(bundle);	    				 
    				 startActivity(i);
    			}
    			
			}});
		actualListView.setAdapter(mXueXiKaoShiCePingAdapter);


    }
    
    public int getSelectedTabIndex()
    {
    	return mCurrentSelectedTab;
    }
    
	// 这里的container就是我们要添加tabcontent的容器
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {  
       
    	View tablayout = inflater.inflate(R.layout.activity_tabxuexicustom, container, false); 
       
    	Log.e("XUEXI", "BaseTabFragment onCreateView="); 
    	
    	View v1 = (View)tablayout.findViewById(R.id.tabctn1);
    	View v2 = (View)tablayout.findViewById(R.id.tabctn2);
    	Log.e("XUEXI", "BaseTabFragment onCreateView 2"); 
    	
    	mTabviews = new View[2];
    	mTabviews[0] = v1;
    	mTabviews[1] = v2;
    	Log.e("XUEXI", "BaseTabFragment onCreateView 3"); 
    	// ctx and mContext hold the same context. The request methods return early while mContext
    	// is still null.
    	ctx= container.getContext();
    	mContext = ctx;
    	mInflater = inflater;
		mLoaddingGui = (RelativeLayout)tablayout.findViewById(R.id.loadinggui);
		mNetFailedGui= (RelativeLayout)tablayout.findViewById(R.id.wuwangluogui);
		mXueXiBlankGui = (RelativeLayout)tablayout.findViewById(R.id.xuexiblankid);
		
	    // mUserinfo is kept so that onResume and the news click handlers can check the login state
	    // again later.
	    mUserinfo = new GetMyUserInfo(mContext);

		// The blank overlay is shown only when not logged in and the column is 111, which is the
		// field's initial value unless setLanMuID ran earlier. When the user is logged in it is
		// always hidden.
		if (mUserinfo.isLogined() == false)
		{
			if (getLanMuID() == 111)
				mXueXiBlankGui.setVisibility(View.VISIBLE);
		}
		else
		{
			mXueXiBlankGui.setVisibility(View.GONE);
		}
		Log.e("XUEXI", "BaseTabFragment onCreateView 4"); 
		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(ctx);
		Log.e("XUEXI", "BaseTabFragment onCreateView 5"); 
		// Tapping the failure overlay swaps it for the loading overlay and retries the request of
		// whichever tab is selected. Any other index does nothing.
		mNetFailedGui.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mLoaddingGui.setVisibility(View.VISIBLE);
				mNetFailedGui.setVisibility(View.GONE);
				if (getSelectedTabIndex()==0)
				{
					sendDataRequest(200);
				}
				else if (getSelectedTabIndex()==1)
				{
					sendDataRequestKaoShiCePing(200);
				}
				Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
			}});
		
    	// This must run before createKaoShiCePingView. It reaches InitView, which builds the image
    	// options and sets the first-page URL, and it creates the news handlers.
    	createDangJianXueXiView(mContext,v1);
    	Log.e("XUEXI", "createDangJianXueXiView"); 
    	
    	createKaoShiCePingView(mContext,v2);
    	Log.e("XUEXI", "createKaoShiCePingView"); 
    	
    	// The news tab is shown first. No request is sent here, so its data only loads on a radio
    	// change or a retry tap.
    	setCheckedTab(0);
    	
    	radioGroup = (RadioGroup)tablayout.findViewById(R.id.main_radiogroup);
    	
    	radioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.e("XUEXI", "checkedId="+checkedId); 

				// Each tab switch reloads that tab and records an operation entry. The news tab
				// waits 200 ms, and the test tab takes a fresh URL from getUserKaoShiCePingUrl and
				// waits 100 ms.
				if (checkedId == R.id.tabbtn1)
				{
					setCheckedTab(0);

					sendDataRequest(200);
					
					OperateServer.insertData(OperateValue.TYPE_COLUMN,OperateValue.SUBTYPE_COLUMN_DANGJIAN, "",0,0);
				}
				else if (checkedId == R.id.tabbtn2)
				{
					setCheckedTab(1);
					
					setKaoShiCePingUrl(getXmlSvr().getUserKaoShiCePingUrl());
            		sendDataRequestKaoShiCePing(100);
            		
					OperateServer.insertData(OperateValue.TYPE_COLUMN,OperateValue.SUBTYPE_COLUMN_TEST, "",0,0);
				}
			}
		});    
    	
    	// Handles first loads of the test list. A list hides both overlays, a null list shows the
    	// failure overlay, and what=9 shows the loading overlay.
    	handler_kaoshiceping = new Handler()
        {
        	public void handleMessage(Message msg) {
        		Log.e("XUEXI", "handleMessage msg.what="+msg.what); 
        		
        		// When a cache exists, sendInnerDataRequest can deliver two what=0 messages, one
        		// cached and one fresh. Each one replaces the adapter's list in turn.
        		if (msg.what==0){
        			List<Map<String, Object>>glist = (List<Map<String, Object>>) msg.obj;
        			
        			if (glist!=null){
        				Log.e("XUEXI", "glist.size() == "+glist.size());
        				notifyDataSetChangedKaoShiCePing(glist);
            			mLoaddingGui.setVisibility(View.GONE);
    					mNetFailedGui.setVisibility(View.GONE);
        			}
        			else{
                        //显示失败框
            			Log.e("XUEXI", "mNetFailedGui VISIBLE");
        				mLoaddingGui.setVisibility(View.GONE);
        				mNetFailedGui.setVisibility(View.VISIBLE);
        			
            		}

        		}else if (msg.what==9){
        			// what=9 arrives only when no cached list existed, so the loading overlay only
        			// covers a load that starts from nothing.
        			mLoaddingGui.setVisibility(View.VISIBLE);
					mNetFailedGui.setVisibility(View.GONE);  	
        			Log.e("XUEXI", "mLoaddingGui VISIBLE");
        		}
        	}
        };
        

        // Handles pull-down results for the test list. The overlays are left alone, and failures
        // only show a toast.
        handler_kaoshiceping_pull = new Handler()
        {
        	public void handleMessage(Message msg) {
        		Log.e("XUEXI", "handleMessage msg.what="+msg.what); 
        		if (msg.what==0){
        			List<Map<String, Object>>glist = (List<Map<String, Object>>) msg.obj;
        			// The refresh header is closed before the null check, so it closes on failure
        			// too.
        			mPullRefreshListViewKaoShiCePing.onRefreshComplete();
        			if (glist!=null){
        				Log.e("XUEXI", "glist.size() == "+glist.size());
        				notifyDataSetChangedKaoShiCePing(glist);
        			}
        			else{
        				toast("加载失败!");
            			Log.e("XUEXI", "mNetFailedGui VISIBLE");
            		}

        		}else if (msg.what==9){
        			toast("加载失败!");
        			Log.e("XUEXI", "mLoaddingGui VISIBLE");
        		}
        	}
        };
        
        Log.e("XUEXI", "return tablayout"); 
    	return tablayout;  
    }  
    
    public void switchContent(Fragment from, Fragment to) { 
    }  
  
    @Override  
    public void onDestroyView() {  
        super.onDestroyView();  
        Log.e("TABFRAGMENT", "BaseTabFragment onDestroyView removeAllTabPage"); 
    }  
  
    /**
     * ctx is assigned in onCreateView. When it is still null here, onCreate is run again with the
     * fragment arguments as the state bundle.
     */
    @Override  
    public void onStart() {  
        super.onStart();  
        if(ctx == null){  
            this.onCreate(getArguments());  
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
	
	/**
	 * Repeats the blank-overlay check from onCreateView on every resume, using the stored
	 * mUserinfo.
	 */
	@Override
	public void onResume()
	{
      	super.onResume();
      	
		if (mUserinfo.isLogined() == false)
				
		{
			if (getLanMuID() == 111)
				mXueXiBlankGui.setVisibility(View.VISIBLE);
		}
		else
		{
			mXueXiBlankGui.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {

		super.onDestroy();
	}
	
	  /**
	   * Both methods need mPullRefreshListView, which InitDangJianXueXiDataView assigns. BOTH mode
	   * lets the news list fire both pull-down and pull-up callbacks.
	   */
	  public void SetRefreshBothDisable()
       {
       	mPullRefreshListView.setMode(Mode.DISABLED);
       }
       public void SetRefreshBothMode()
       {
       	mPullRefreshListView.setMode(Mode.BOTH);
       }
       
       public void AddHeadView()    
	  	{
	 		 addBigImagViewPagerToListViewHead(mInflater,mContext);
	 	    
	  	}
       
	  	/**
	  	 * Prepares the news list: it fixes the column to 111, adds the carousel header, enables
	  	 * both pull directions, builds the list and avatar image options, sets the adapter and
	  	 * click routing, and stores the first-page URL. It needs mPullRefreshListView,
	  	 * actualListView, mInflater and mContext to be set already.
	  	 */
	  	public void InitView()    
		{

	  		Log.e("XUEXI", "InitView");
		    setLanMuID(111);
		    
	 		// The header is added before the adapter is set on the ListView below.
	 		AddHeadView();
	       
	       SetRefreshBothMode();
	       Log.e("XUEXI", "SetRefreshBothMode");
	       
		   // The default list icon is shown while loading, for an empty URI and on failure, and
		   // images are cached in memory and on disc.
		   mOptions = new DisplayImageOptions.Builder()
		   .showStubImage(R.drawable.base_list_default_icon)
		   .showImageForEmptyUri(R.drawable.base_list_default_icon)
		   .showImageOnFail(R.drawable.base_list_default_icon)
		   .cacheInMemory().cacheOnDisc() // default:false
		   .build();
		   
		   // Avatar options for the test list, handed to XueXiKaoShiCePingAdapter after this
		   // method returns.
		   mOptionsUserIcon = new DisplayImageOptions.Builder()
		   .showStubImage(R.drawable.mini_avatar)
		   .showImageForEmptyUri(R.drawable.mini_avatar)
		   .showImageOnFail(R.drawable.mini_avatar)
		   .cacheInMemory().cacheOnDisc() // default:false
		   .build();

	       // The news adapter is kept in mBaseAdapter so that the notify methods can replace or
	       // append its rows.
	       setBaseAdapter(new NewsAdapter(mContext,mImageLoader,mOptions));
	       Log.e("XUEXI", "setAdapter");

	       
	       actualListView.setAdapter(getBaseAdapter());

	       // Routes a tapped news row by the first matching field: newsurl, then a special-topic
	       // URL, then ctntype "6", then a video URL, then an image count of at least one, and
	       // otherwise the plain news content screen.
	       actualListView.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The row view's tag must be the row's data map, as set by the adapter.
					Map<String, Object> map = (Map<String, Object>) view.getTag();
		    		String videourl = (String) map.get("videourl");
		    		String imgcount = (String) map.get("imgcount");
		    		String specialUrl = (String) map.get("zhuanti");
		    		String specialName = (String) map.get("zhuantiname");
		    		if (mUserinfo.isLogined() == false)
					{
						if (getLanMuID() == 102 || getLanMuID() == 111)
						{
						}
					}
	                
	                String ctntype = (String) map.get("ctntype");
	                String newsurl = (String) map.get("newsurl");
	                // A non-blank newsurl wins over every other field and is the only branch that
	                // passes newsurl on to WebViewActivity.
	                if (newsurl!=null&&!newsurl.trim().equals("")){
		                 Intent i = new Intent(mContext,
		    						WebViewActivity.class);
		                 i.putExtra("lanmu",getLanMuID());
		                 i.putExtra("id",(String) map.get("id"));
		                 i.putExtra("title",(String) map.get("title"));
		                 i.putExtra("discribe",(String) map.get("intro"));
		                 i.putExtra("imgurl",(String) map.get("imgurl"));
		                 i.putExtra("iconurl",(String) map.get("iconurl"));
		                 i.putExtra("newsurl",newsurl);
		    			 startActivity(i);
	                }else if(specialUrl!=null && !specialUrl.trim().equals("")){//专题
			             // Concatenating with an empty string turns a missing speintro into the
			             // text "null" rather than a null extra.
			             Intent i = new Intent(mContext,
			     						SpecialActivity.class);
			     		 Bundle bundle=new  Bundle();
			     		 bundle.putString("specialurl",specialUrl);
			     		 bundle.putString("specialname",specialName);
			     		 bundle.putString("specialstyle",(String) map.get("specialstyle"));
			     		 bundle.putString("speintro",(String) map.get("speintro")+"");
			     		 bundle.putString("haoren","0");
			     		 i.putExtras(bundle);	    				 
			     		 startActivity(i);
	                }
	                else if (ctntype!=null&& ctntype.equals("6"))
	                {
		                 // ctntype "6" is checked before the video and image fields, so such rows
		                 // always open the web view without a newsurl.
		                 Intent i = new Intent(mContext,
		    						WebViewActivity.class);
		                 i.putExtra("lanmu",getLanMuID());
		                 i.putExtra("id",(String) map.get("id"));
		                 i.putExtra("title",(String) map.get("title"));
		                 i.putExtra("discribe",(String) map.get("intro"));
		                 i.putExtra("imgurl",(String) map.get("imgurl"));
		                 i.putExtra("iconurl",(String) map.get("iconurl"));
		    			 startActivity(i);
	                }
		    		else if ((videourl!= null) && 
		    				(videourl.length()!=0))
		    		{
		                 Intent i = new Intent(mContext,
		    						WebViewActivity.class);
		                 i.putExtra("lanmu",getLanMuID());
		                 i.putExtra("id",(String) map.get("id"));
		                 i.putExtra("title",(String) map.get("title"));
		                 i.putExtra("discribe",(String) map.get("intro"));
		                 i.putExtra("imgurl",(String) map.get("imgurl"));
		                 i.putExtra("iconurl",(String) map.get("iconurl"));
		    			 startActivity(i);
		    		}
		    		else if (null!=imgcount&&Integer.parseInt(imgcount)>=1)
		    		{
		    			 Intent i = new Intent(mContext,
		    						GroupImgsViewPagerActivity.class);
		    			 Bundle bundle=new  Bundle();
		    			 bundle.putString("newsid",(String) map.get("id"));
		    			 bundle.putString("imgurl",(String) map.get("imgurl"));
		    			 bundle.putString("iconurl",(String) map.get("iconurl"));
		    			 bundle.putString("videourl",(String) map.get("videourl"));
		    			 bundle.putString("lanmuid",getLanMuID()+"");
		    			 bundle.putString("ctnxmlurl",(String) map.get("ctnxmlurl"));
		    			 bundle.putString("title",(String) map.get("title"));
		    			 bundle.putString("discribe",(String) map.get("intro"));
		    			 bundle.putString("newstype", (String) map.get("newstype"));
		    			 bundle.putString("acount","");
		    			 bundle.putString("time",(String) map.get("time"));
		    			 bundle.putString("imgcount",(String) map.get("imgcount"));
		    			 bundle.putString("pingluncount",(String) map.get("newsgentie"));
		    			 i.putExtras(bundle);
		    			 startActivity(i);
		    		}
		    		else{
		                  // Default route. It passes the same bundle as the gallery branch, but
		                  // opens NewsContentActivity.
		                  Intent i = new Intent(mContext,
		    						NewsContentActivity.class);
		    			 Bundle bundle=new  Bundle();
		    			 bundle.putString("newsid",(String) map.get("id"));
		    			
		    			 bundle.putString("imgurl",(String) map.get("imgurl"));
		    			 bundle.putString("iconurl",(String) map.get("iconurl"));
		    			 bundle.putString("videourl",(String) map.get("videourl"));
		    			 bundle.putString("lanmuid",getLanMuID()+"");
		    			 bundle.putString("ctnxmlurl",(String) map.get("ctnxmlurl"));
		    			 bundle.putString("title",(String) map.get("title"));
		    			 bundle.putString("discribe",(String) map.get("intro"));
		    			 bundle.putString("newstype", (String) map.get("newstype"));
		    			 bundle.putString("acount","");
		    			 bundle.putString("time",(String) map.get("time"));
		    			 bundle.putString("imgcount",(String) map.get("imgcount"));
		    			 bundle.putString("pingluncount",(String) map.get("newsgentie"));
		    			 i.putExtras(bundle);
		    			 startActivity(i);		                  
		                
		    		}
				}});
	       
	       Log.e("XUEXI", "setBaseGetXmlFromSvrUrl");
	       // Only stores the first-page URL. The request methods read it later.
	       setBaseGetXmlFromSvrUrl(getXmlSvr().getFirstXmlUrl(getLanMuID()));
	       
		   Log.e("XUEXI", "start sendDataRequest");
	  	}
	  	
        public void setBaseAdapter(BaseListViewAdapter adp)
        {
        	mBaseAdapter = adp;
        }
        public BaseListViewAdapter getBaseAdapter()
        {
        	return mBaseAdapter;
        }
  	
       @Override  
       public void onSaveInstanceState(Bundle outState) {  
           super.onSaveInstanceState(outState);
       }
       
       /**
        * 设置远程加载地址url
        */
       public void setBaseGetXmlFromSvrUrl(String prefixurl)
       {
    	   mBaseGetXmlFromSvrUrl = prefixurl;
       }
       
       /**
        * 设置远程加载引擎
        */
       public void setBaseGetXmlFromSvr(GetXmlFromLocalOrSvr basexml)
       {
    	   mBaseGetXmlFromSvr = basexml;
       }
       
       /**
        * Init the View and set the content.
        */  
       public void InitDataView(View ctxView) {
 		  
       	 	// The flag is cleared just before it is tested, so InitView runs on every call.
       	 	mInited = false;
       	 	if (!mInited)
       	 	InitView();
       }
       
       @Override  
       public void onActivityCreated(Bundle savedInstanceState) {
       	  super.onActivityCreated(savedInstanceState);
    	  // A retained fragment instance survives configuration changes. Its fields stay, but
    	  // onCreateView still rebuilds the views.
    	  setRetainInstance(true);
       }
   
       
       public void onItemClick(AdapterView<?> parent, View view, int position,
   			long id) {
       }
   		
   	/**
   	 * Routing order: web page, then special topic, then video, then image set, else web view. The
   	 * position must index the list; the list is null until data arrives, and a click then does nothing.
   	 */
   	public void  HeadBigIMgOnClickListenr(int position,List<Map<String, Object>> list){
   	    // The list is null while the carousel shows its data-less pages, so a tap on those pages
   	    // is ignored.
   	    if (list == null)
   	        return;
   	    Map<String, Object> map = list.get(position);
		String videourl = (String) map.get("videourl");
		String imgcount = (String) map.get("imgcount");
		String specialUrl = (String) map.get("zhuanti");
		String specialName = (String) map.get("zhuantiname");
		// InitView fixes the column to 111, so while not logged in, carousel taps return here
		// before any routing.
		if (mUserinfo.isLogined() == false)
		{
			// 未登录时这两个栏目不响应点击
			if (getLanMuID() == 102 || getLanMuID() == 111)
			{
				return;
			}
		}

        String newsurl = (String) map.get("newsurl");
        if (newsurl!=null&&!newsurl.trim().equals("")){
             Intent i = new Intent(mContext,
								WebViewActivity.class);
             i.putExtra("lanmu",getLanMuID());
             i.putExtra("id",(String) map.get("id"));
             i.putExtra("title",(String) map.get("title"));
             i.putExtra("discribe",(String) map.get("intro"));
             i.putExtra("imgurl",(String) map.get("imgurl"));
             i.putExtra("iconurl",(String) map.get("iconurl"));
             i.putExtra("newsurl",newsurl);
				 startActivity(i);
        }else if(specialUrl!=null && !specialUrl.trim().equals("")){
             Intent i = new Intent(mContext,
										SpecialActivity.class);
								 Bundle bundle=new  Bundle();
								 bundle.putString("specialurl",specialUrl);
								 bundle.putString("specialname",specialName);
								 bundle.putString("specialstyle",(String) map.get("specialstyle"));
								 bundle.putString("speintro",(String) map.get("speintro")+"");
								 bundle.putString("haoren","0");
								 i.putExtras(bundle);	    				 
								 startActivity(i);
        }
		else if ((videourl!= null) && 
			(videourl.length()!=0))
		{
			 Intent i = new Intent(mContext,
									WebViewActivity.class);
			 i.putExtra("lanmu",getLanMuID());
			 i.putExtra("id",(String) map.get("id"));
			 i.putExtra("title",(String) map.get("title"));
			 i.putExtra("discribe",(String) map.get("intro"));
			 i.putExtra("imgurl",(String) map.get("imgurl"));
			 i.putExtra("iconurl",(String) map.get("iconurl"));
				 startActivity(i);
		}
		else if (null!=imgcount&&Integer.parseInt(imgcount)>=1)
		{
				 Intent i = new Intent(mContext,
									GroupImgsViewPagerActivity.class);
				 Bundle bundle=new  Bundle();
				 bundle.putString("newsid",(String) map.get("id"));
				 bundle.putString("imgurl",(String) map.get("imgurl"));
				 bundle.putString("iconurl",(String) map.get("iconurl"));
				 bundle.putString("videourl",(String) map.get("videourl"));
				 bundle.putString("lanmuid",getLanMuID()+"");
				 bundle.putString("ctnxmlurl",(String) map.get("ctnxmlurl"));
				 bundle.putString("title",(String) map.get("title"));
				 bundle.putString("discribe",(String) map.get("intro"));
				 bundle.putString("newstype", (String) map.get("newstype"));
				 bundle.putString("acount","");
				 bundle.putString("time",(String) map.get("time"));
				 bundle.putString("imgcount",(String) map.get("imgcount"));
				 bundle.putString("pingluncount",(String) map.get("newsgentie"));
				 i.putExtras(bundle);
				 startActivity(i);
		}
		else{
           // Unlike the list rows, the carousel has no ctntype branch and falls back to
           // WebViewActivity.
           Intent i = new Intent(mContext,
								WebViewActivity.class);
             i.putExtra("lanmu",getLanMuID());
             i.putExtra("id",(String) map.get("id"));
             i.putExtra("title",(String) map.get("title"));
             i.putExtra("discribe",(String) map.get("intro"));
             i.putExtra("imgurl",(String) map.get("imgurl"));
             i.putExtra("iconurl",(String) map.get("iconurl"));
				 startActivity(i);		             
         
		}
   	}
	/**
	 * Sizes the given layout to the full screen width, with a height of 0.55 times that width. For
	 * example, a 1080 px wide screen gives 1080 × 0.55 = 594 px.
	 */
	public void setLayoutHeight(RelativeLayout guily)
	{
		double radio = 0.55;
		DisplayMetrics metric = new DisplayMetrics();
		// getActivity() must be non-null, so this only works while the fragment is attached.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		
		ViewGroup.LayoutParams para;
		para = guily.getLayoutParams();
		Log.e("BASEFrament",
				"layout width0: " + para.width);


		double newheight = width*radio;

		// The cast truncates, so 720 × 0.55 = 396.0 becomes 396 and a fraction such as 594.7 would
		// become 594.
		para.height = (int)newheight;
		para.width = width;
		
		guily.setLayoutParams(para);
		Log.e("BASEFrament",
				"layout height: " + para.height);
		Log.e("BASEFrament",
				"layout width: " + para.width);
	}
	  /**
	   * Inflates the carousel, sizes it to the screen width, styles its page dots, attaches
	   * BigImageAdapter and the tap routing, and adds it as a header of the news ListView.
	   */
	  public void addBigImagViewPagerToListViewHead(LayoutInflater inflater,Context context)
		{
	      Log.e("XUEXI", "addBigImagViewPagerToListViewHead ");
			View mHeader = inflater.inflate(R.layout.viewpager_bigimg, null);
			
			ChildViewPager vp = (ChildViewPager)mHeader.findViewById(R.id.pager);
	        //高度按屏幕宽度比例设置，适应不同分辨率
			RelativeLayout guily = (RelativeLayout)mHeader.findViewById(R.id.pagerlayoutid);
			// The height follows the screen width, so the carousel keeps the same proportions at
			// every resolution.
			setLayoutHeight(guily);
	        
	        CirclePageIndicator indicator = (CirclePageIndicator)mHeader.findViewById(R.id.indicator);

	        // Kept so that notifyBigImageDataSetChanged can tell the dots to recount pages after
	        // new data arrives.
	        mHeadIndicator = indicator;
	        
	        Log.e("XUEXI", "addBigImagViewPagerToListViewHead 2");
	        final float density = getResources().getDisplayMetrics().density;
		    //Set circle indicator radius
		    indicator.setBackgroundColor(0x0);
		    // The radius is in pixels scaled by density. On a device with density 2.0 that is 3 ×
		    // 2.0 = 6 px. Pages are drawn in opaque white, the current one is filled with opaque
		    // red, and the stroke is transparent with zero width.
		    indicator.setRadius(3*density);
		      indicator.setPageColor(0xFFFFFFFF);
		      indicator.setFillColor(0xFFFF0000);
		      indicator.setStrokeColor(0x00000000);
		      indicator.setStrokeWidth(0);
		      

		      Log.e("XUEXI", "addBigImagViewPagerToListViewHead 3");
		      
			   // Carousel images show bg_default_bigimg while loading, for an empty URI and on
			   // failure.
			   mBigImageOptions = new DisplayImageOptions.Builder()
			   .showStubImage(R.drawable.bg_default_bigimg)
			   .showImageForEmptyUri(R.drawable.bg_default_bigimg)
			   .showImageOnFail(R.drawable.bg_default_bigimg)
			   .cacheInMemory().cacheOnDisc() // default:false
			   .build();

				Log.e("XUEXI", "addBigImagViewPagerToListViewHead 4");
				mBigImageAdapter = new BigImageAdapter();		
				vp.setAdapter(mBigImageAdapter);
				
				// A simple tap passes the page position and the adapter's current list, which may
				// be null, to HeadBigIMgOnClickListenr.
				vp.setOnSimpleClickListener(new onSimpleClickListener() {
					@Override
					public void setOnSimpleClickListenr(int position) {
						HeadBigIMgOnClickListenr(position,mBigImageAdapter.getList());
					}
				});
				
				indicator.setViewPager(vp);
				
		        // mPullRefreshListView must already be assigned, so this can only run from
		        // InitView after InitDangJianXueXiDataView has found the view.
		        ListView actualListView = mPullRefreshListView.getRefreshableView();
		        actualListView.addHeaderView(mHeader);
		       
		        Log.e("XUEXI", "addBigImagViewPagerToListViewHead 5");
		}

	  /**
	   * Fills each test row's iconurl from its id and replaces the adapter's list. The list must
	   * be non-null, so both callers check for null first.
	   */
	  void notifyDataSetChangedKaoShiCePing(List<Map<String, Object>>list)
	  {
	      for (int i = 0; i < list.size(); i++) {
	          Map<String, Object> map = list.get(i);
	          // Every row must hold an id. It is cast to String and passed to getUserHeadUrl.
	          String iconurl = getXmlSvr().getUserHeadUrl((String)map.get("id"));
	          map.put("iconurl", iconurl);
	      }		     
	      mXueXiKaoShiCePingAdapter.setListMap(list);
	      mXueXiKaoShiCePingAdapter.notifyDataSetChanged();
	  }
      /**
       * Finds the news pull list and sets its listeners, then creates the three news handlers and
       * finally calls InitView. The handlers exist before any request can be sent.
       */
      public void InitDangJianXueXiDataView(Context context,View ctnview)    
     	{

    	  	// The container must hold pull_refresh_list, or the listener calls below throw.
    	  	mPullRefreshListView = (PullToRefreshListView) ctnview.findViewById(R.id.pull_refresh_list);
 		
	        // Set a listener to be invoked when the list should be refreshed.
	        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
	            @Override
	            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
	                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

	                // Update the LastUpdatedLabel
	                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	                
	                // Do work to refresh the list here.
	                new GetDataTask().execute();
	            }
	        });
	        
	        // This two-way listener gives pull-down a fresh first page and pull-up the next page.
	        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

	            @Override
	            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
	                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	                
	                Log.e("BaseFragment", "onPullDownToRefresh");
	                // Update the LastUpdatedLabel
	                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

					// Pull-down waits 200 ms and goes through sendPullDataRequest, so it is
					// dropped while another news load holds mLoadingFlag.
					sendPullDataRequest(200);
	            }

	            @Override
	            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	                // Pull-up waits 100 ms and loads the page at mNextBaseGetXmlFromSvrUrl, which
	                // it reads when the worker thread runs.
	                Log.e("BaseFragment", "onPullUpToRefresh");
	                // Do work to refresh the list here.
					sendNextDataRequest(100);
	            }
	        });
	        
	        // Add an end-of-list listener
	        mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

	            @Override
	            public void onLastItemVisible() {
	            }
	        });
	        
	        // Stored in a field so that InitView can set the adapter and click listener on it.
	        actualListView = mPullRefreshListView.getRefreshableView();


	        // Need to use the Actual ListView when registering for Context Menu
	        registerForContextMenu(actualListView);

			
	        // Handles first loads of the news list. It closes the refresh header, then either
	        // shows the rows and hides both overlays or shows the failure overlay. what=9 shows
	        // the loading overlay.
	        handler =new Handler()
	        {
	        	public void handleMessage(Message msg) {
	        		Log.e("BaseFragment", "handleMessage msg.what="+msg.what); 
	        		// A cached list and then a fresh list can both arrive here. Each one replaces
	        		// the rows and resets the next-page URL.
	        		if (msg.what==0){
	        			List<Map<String, Object>>glist = (List<Map<String, Object>>) msg.obj;
            			// The refresh header is closed on every what=0 message, even when the load
            			// was not started by a pull.
            			mPullRefreshListView.onRefreshComplete();
	        			if (glist!=null){
	        				Log.e("BaseFragment", "glist.size() == "+glist.size());
	        				notifyDataSetChanged(glist);
                			mLoaddingGui.setVisibility(View.GONE);
        					mNetFailedGui.setVisibility(View.GONE);
	        			}
	        			else{
                            //显示失败框
	        				
                			Log.e("BaseFragment", "mNetFailedGui VISIBLE");
            				mLoaddingGui.setVisibility(View.GONE);
            				mNetFailedGui.setVisibility(View.VISIBLE);
            			
                		}

	        		}else if (msg.what==9){
	        			mLoaddingGui.setVisibility(View.VISIBLE);
    					mNetFailedGui.setVisibility(View.GONE);  	
	        			Log.e("BaseFragment", "mLoaddingGui VISIBLE");
	        		}
	        	}
	        };
	        
	        
	        // Handles pull-down results for the news list. A list replaces the rows, and a null
	        // list only closes the header without touching the overlays.
	        handlerPullRefresh =new Handler()
	        {
	        	public void handleMessage(Message msg) {
	        		Log.e("BaseFragment", "handleMessage msg.what="+msg.what); 
	        		if (msg.what==0){
 
	        			List<Map<String, Object>>glist = (List<Map<String, Object>>) msg.obj;
	        			mPullRefreshListView.onRefreshComplete();
	        			if (glist!=null){
	        				Log.e("BaseFragment", "glist.size() == "+glist.size());
	        				notifyDataSetChanged(glist);
	        			}
	        			else{
                			Log.e("BaseFragment", "mNetFailedGui VISIBLE");

                		}

	        		}else if (msg.what==9){
	        			Log.e("BaseFragment", "mLoaddingGui VISIBLE");
	        		}
	        	}
	        };
	        
	        // Handles next-page results. Rows are appended rather than replaced, and the header
	        // closes on success, on failure and on what=9.
	        handlerNext =new Handler()
	        {
	        	public void handleMessage(Message msg) {
	        		Log.e("BaseFragment", "handleMessage msg.what="+msg.what); 
	        		if (msg.what==0){
	        			List<Map<String, Object>>glist = (List<Map<String, Object>>) msg.obj;
	        			if (glist!=null){
	        				Log.e("BaseFragment", "glist.size() == "+glist.size());
	        				// Appending is done before the URL advances. For example, after
	        				// loading 2.xml the next pull-up asks for 3.xml.
	        				notifyAddListViewDataSetChanged(glist);
	        				getNextDataUrl();
	        				mPullRefreshListView.onRefreshComplete();
	        			}
	        			else{
                			Log.e("BaseFragment", "mNetFailedGui VISIBLE");
	        				mPullRefreshListView.onRefreshComplete();
                		}

	        		}else if (msg.what==9){
	        			Log.e("BaseFragment", "mLoaddingGui VISIBLE");
	        			mPullRefreshListView.onRefreshComplete();
	        		}
	        	}
	        };
    		// InitView runs on every call, because the flag is reset just before the test.
    		mInited = false;
       	 	if (!mInited)
       	 	InitView();
     	}
      
          
          /**
           * Sleeps four seconds off the main thread, then hands the fixed mStrings array to
           * onPostExecute.
           */
          private class GetDataTask extends AsyncTask<Void, Void, String[]> {

              @Override
              protected String[] doInBackground(Void... params) {
                  // Simulates a background job.
                  try {
                      // An interruption ends the sleep early and the strings are returned anyway.
                      Thread.sleep(4000);
                  } catch (InterruptedException e) {
                  }
                  return mStrings;
              }

              @Override
              protected void onPostExecute(String[] result) {
              	if (mListItems==null)
              	{
              		super.onPostExecute(result);
              		return;
              	}
                  mListItems.addFirst("Added after refresh...");
                  mAdapter.notifyDataSetChanged();

                  // Call onRefreshComplete when the list has been refreshed.
                  mPullRefreshListView.onRefreshComplete();
                  super.onPostExecute(result);
              }
          }
          /***
           * 获取新一页URL地址
           */
          String getNextDataUrl()
          {
        	  // After a reset to null, the sequence starts again from the first-page URL. One of
        	  // the two URLs must be non-null.
        	  if (mNextBaseGetXmlFromSvrUrl == null)
        		  mNextBaseGetXmlFromSvrUrl = mBaseGetXmlFromSvrUrl;
        	  
        	  // The URL is split at its last "/" and at its last ".xml", and the text between them
        	  // must be an integer. For example, ".../list/1.xml" gives url ".../list/" and
        	  // filename "1", so ".../list/2.xml" is stored and returned.
        	  int index =mNextBaseGetXmlFromSvrUrl.lastIndexOf("/");
        	  int index2 =mNextBaseGetXmlFromSvrUrl.lastIndexOf(".xml");
        	  String url = mNextBaseGetXmlFromSvrUrl.substring(0,index+1);
        	  String filename = mNextBaseGetXmlFromSvrUrl.substring(index+1,index2);
        	  Log.e("BaseFragment", "getNextDataUrl url="+url+" filename="+filename); 
        	  // A name that is not an integer, such as "index", makes parseInt throw
        	  // NumberFormatException.
        	  int nextIndex = Integer.parseInt(filename)+1;
        	  mNextBaseGetXmlFromSvrUrl = url+nextIndex+".xml";
        	  return mNextBaseGetXmlFromSvrUrl;
          }
          /***
           * 加载数据方法
           */
          void  sendInnerDataRequest(Handler handle,String url)
          {
             
		       	   // When a cache exists, the handler gets the cached list right away as what=0,
		       	   // then the network result as a second what=0 only when it is non-null.
		       	   List<Map<String, Object>>glist = getXmlSvr().getCacheXml(url);
		       	   if (glist!=null){
		       		   Log.e("BaseFragment", "get cache data list.size="+glist.size()); 
		       		   handle.sendMessage(handle.obtainMessage(0, glist)); 
		       		 
		       		   Log.e("BaseFragment", "get cache data url="+url);
		       		   glist = getXmlSvr().getXmlListMap(url);
		       		   // When the cache was already sent and the network returns null, nothing
		       		   // more is posted, so the handler keeps the cached rows and no failure is
		       		   // shown.
		       		   if (glist == null)
		       			   return;
		       	   }
		       	   else{
		       		   // what=9 is posted only on this no-cache path. It is followed by one
		       		   // network try and one retry.
		       		   handle.sendMessage(handle.obtainMessage(9, 0));
			       		Log.e("BaseFragment", "start connect url="+url); 
		       		   glist = getXmlSvr().getXmlListMap(url);
		       		   if (glist == null)
		       			   glist = getXmlSvr().getXmlListMap(url);//失败重新连接
		       		  
		       	   }
		       	  // On the no-cache path this can post a null list, which the handlers treat as a
		       	  // failure.
		       	  handle.sendMessage(handle.obtainMessage(0, glist));        	
          }  
          /***
           * 加载数据方法
           */
          void  sendInnerDataNextRequest(Handler handle,String url)
          {
        	   // getXmlSvr creates an instance when the field is null, so this check never returns
        	   // early.
        	   if (getXmlSvr() == null){
        		   return;
        	   }
		       	   List<Map<String, Object>>glist = getXmlSvr().getCacheXml(url);

			       Log.e("BaseFragment", "start connect url="+url); 
		       	   // The cache lookup above is overwritten here. Next pages always come from the
		       	   // network, with a single retry.
		       	   glist = getXmlSvr().getXmlListMap(url);
		       	   if (glist == null)
		       		 glist = getXmlSvr().getXmlListMap(url);//失败重新连接
		      
		       	  // Exactly one what=0 message is posted, and its list is null when both attempts
		       	  // fail.
		       	  handle.sendMessage(handle.obtainMessage(0, glist));        	
          } 
          
          /**
           * Loads the next news page after the given delay, in milliseconds, on a new thread. The
           * result goes to handlerNext.
           */
          void  sendNextDataRequest(int delaytime)
          {
          	final int delay = delaytime;
          	
         	// The flag is shared by all four news request methods, so a pull-up made while any of
         	// them is running is dropped.
         	if (mLoadingFlag == 1){
         		return;
         	}
         	mLoadingFlag = 1;
      		// The flag is cleared after the inner request returns. An interruption during the
      		// sleep skips the request and the clearing.
      		new Thread(new Runnable()
      		{
      		    public void run()
      		    {	
       	           	  try {
							Thread.sleep(delay);
           	           	//网络请求
						  sendInnerDataNextRequest(handlerNext,mNextBaseGetXmlFromSvrUrl);
							mLoadingFlag = 0;
						} catch (InterruptedException e) {
							Log.e("BaseFragment", "start connect GetOrderList");
						}	    
       		    }
      		}).start();
          }
          /***
           * 加载数据方法
           */
          void  sendInnerDataRequestPull(Handler handle,String url)
          {
       	   
		       	Log.e("BaseFragment", "start connect url="+url); 
		       	
		       	// Forced network fetch, then one forced retry, then the cache. Every path posts
		       	// exactly one what=0 message, and the list is null only when all three return
		       	// null.
		       	List<Map<String, Object>>glist = getXmlSvr().getXmlListMapForce(url);
		       	if (glist == null){
		       		
		       		glist = getXmlSvr().getXmlListMapForce(url);
		       		if (glist == null){
		       			glist = getXmlSvr().getCacheXml(url);
		       			if (glist!=null){
		       				Log.e("BaseFragment", "get cache data list.size="+glist.size()); 
		       				handle.sendMessage(handle.obtainMessage(0, glist)); 
		       			}else{
		       				Log.e("BaseFragment", "get cache data list="+glist); 
		       				// Both cache outcomes post the same message. A null list here is how
		       				// the pull handlers learn that everything failed.
		       				handle.sendMessage(handle.obtainMessage(0, glist)); 
		       			}
		       		}
		       		else
		       		{
		       			Log.e("BaseFragment", "get data list.size="+glist.size()); 
		       	    	handle.sendMessage(handle.obtainMessage(0, glist)); 
		       		}
		       	}
		       	else{
		       		Log.e("BaseFragment", "get data list.size="+glist.size()); 
		       		handle.sendMessage(handle.obtainMessage(0, glist));        	
		       	}
          }
          /***
           * 加载数据
           */
          void  sendPullDataRequest(int delaytime)
          {
          	// Forced reload of the first news page after the delay, using the same shared flag as
          	// the other news loads.
          	final int delay = delaytime;
          	
         	if (mLoadingFlag == 1){
         		return;
         	}
         	mLoadingFlag = 1;
      		new Thread(new Runnable()
      		{
      		    public void run()
      		    {	
       	           	  try {
							Thread.sleep(delay);
           	           	//网络请求
						  sendInnerDataRequestPull(handlerPullRefresh,mBaseGetXmlFromSvrUrl);
							mLoadingFlag = 0;
						} catch (InterruptedException e) {
							Log.e("BaseFragment", "start connect GetOrderList");
						}	    
       		    }
      		}).start();
          }
          
          
          /**
           * Posts only cached first-page data to the main news handler. With no cache, nothing is
           * posted and the overlays stay as they are.
           */
          void  sendDataRequestCache(int delaytime)
          {
          	if (mContext==null)
          		return;
          	final int delay = delaytime;
          	
         	if (mLoadingFlag == 1)
         		return;
         	mLoadingFlag = 1;
      		new Thread(new Runnable()
      		{
      		    public void run()
      		    {	
       	           	  try {
							Thread.sleep(delay);
						  sendInnerDataRequestCache(handler,mBaseGetXmlFromSvrUrl);
							mLoadingFlag = 0;
						} catch (InterruptedException e) {
							Log.e("BaseFragment", "start connect GetOrderList");
						}	    
       		    }
      		}).start();
          }          

          /***
           * 加载数据
           */
          void  sendInnerDataRequestCache(Handler handle,String url)
          {
        	  List<Map<String, Object>>glist = getXmlSvr().getCacheXml(url);
        	  // Without a cached list this method posts nothing at all, not even a null list.
        	  if (glist!=null){
        		  Log.e("BaseFragment", "get cache data list.size="+glist.size()); 
        		  handle.sendMessage(handle.obtainMessage(0, glist)); 
        		  Log.e("BaseFragment", "get cache data url="+url); 
        	  }
          }
          
          /***
           * 加载数据
           */
          void  sendDataRequest(int delaytime)
          {
          	// Returns until onCreateView has set mContext. The request then needs the shared flag
          	// to be free.
          	if (mContext==null)
          		return;
          	final int delay = delaytime;
          	
         	if (mLoadingFlag == 1){
         		return;
         	}
         	mLoadingFlag = 1;
      		new Thread(new Runnable()
      		{
      		    public void run()
      		    {	
       	           	  try {
							Thread.sleep(delay);
						  // The result goes to the main news handler, which may receive one or two
						  // what=0 messages as described in sendInnerDataRequest.
						  sendInnerDataRequest(handler,mBaseGetXmlFromSvrUrl);
							mLoadingFlag = 0;
						} catch (InterruptedException e) {
							Log.e("BaseFragment", "start connect GetOrderList");
						}	    
       		    }
      		}).start();
          }
             
            
          /***
           * 加载数据
           */
          void  sendDataRequestKaoShiCePing(int delaytime)
          {
          	// Test-list first load. It does not use mLoadingFlag, so repeated taps or tab switches
          	// can start several threads at once.
          	if (mContext==null)
          		return;
          	final int delay = delaytime;
          	

      		// The URL field is read when the thread runs. On a retry tap it is whatever the last
      		// tab switch stored, or null if no switch has happened yet.
      		new Thread(new Runnable()
      		{
      		    public void run()
      		    {	
       	           	  try {
							Thread.sleep(delay);
						  sendInnerDataRequest(handler_kaoshiceping,mBaseGetXmlFromSvrKaoShiCePingUrl);
						} catch (InterruptedException e) {
							Log.e("BaseFragment", "start connect GetOrderList");
						}	    
       		    }
      		}).start();
          }
          
          /***
           * 加载数据
           */
          void  sendDataRequestKaoShiCePingPull(int delaytime)
          {
          	// Test-list pull-down load. Like the first load, it does not use the shared flag.
          	if (mContext==null)
          		return;
          	final int delay = delaytime;

      		new Thread(new Runnable()
      		{
      		    public void run()
      		    {	
       	           	  try {
							Thread.sleep(delay);
						  // A forced fetch with retry and cache fallback, whose single result goes
						  // to handler_kaoshiceping_pull.
						  sendInnerDataRequestPull(handler_kaoshiceping_pull,mBaseGetXmlFromSvrKaoShiCePingUrl);
						} catch (InterruptedException e) {
							Log.e("BaseFragment", "start connect GetOrderList");
						}	    
       		    }
      		}).start();
          }
              
         /**
          * Set in addBigImagViewPagerToListViewHead. It must be non-null whenever mBigImageAdapter
          * is, or the notify call below throws.
          */
         CirclePageIndicator mHeadIndicator=null;
         /**
          * Replaces the carousel's pages and tells the dots indicator to recount them.
          */
         void notifyBigImageDataSetChanged(List<Map<String, Object>>list)
         {
	      	if (mBigImageAdapter!=null){
	      		mBigImageAdapter.setListMap(list);
	      		mBigImageAdapter.notifyDataSetChanged();
	      		mHeadIndicator.notifyDataSetChanged();
	      	}       	
         }
         
         /**
          * Replaces all news rows. It does nothing before InitView has set the adapter.
          */
         void notifyListViewDataSetChanged(List<Map<String, Object>>list)
         {
	      	if (mBaseAdapter!=null){
	      		mBaseAdapter.setListMap(list);
	      		mBaseAdapter.notifyDataSetChanged();
	      		
	      	}       	
         }
         
         /**
          * Fills the same URL fields as notifyDataSetChanged, but always keys them by id and does
          * no carousel split, then appends the rows.
          */
         void notifyAddListViewDataSetChanged(List<Map<String, Object>> list)
         {
	      	if (mBaseAdapter!=null){
	      		
	      	      for (int i = 0; i < list.size(); i++) {
	      	          Map<String, Object> map = list.get(i);
	      	          String iconurl =getXmlSvr().getIconUrl(
	      	        		  getLanMuID(),(String)map.get("id"));
	      	          String imgurl = getXmlSvr().getImageUrl(
	      	        		  getLanMuID(),(String)map.get("id"));
	      	          String videourl = getXmlSvr().getVideoUrl(
	      	        		  getLanMuID(),(String)map.get("id"));
	      	          String ctnxmlurl = getXmlSvr().getCtnXmlUrl(
	      	        		  getLanMuID(),
	      	        		  (String)map.get("id"));
	      	          // A row without its own videourl gets an empty string instead of the built
	      	          // one, so the click routing skips the video branch.
	      	          if (((String)map.get("videourl") == null)
	      	                  || (((String)map
	      	                          .get("videourl")).length() == 0))
	      	          {
	      	        	videourl="";
	      	          }
	      	          // A row without imgsrc gets empty icon and image URLs instead of built ones.
	      	          if (((String)map.get("imgsrc") == null)
	      	                  || (((String)map
	      	                          .get("imgsrc")).length() == 0))
	      	          {
	      	        	iconurl ="";
	      	        	imgurl = "";
	      	          }
	      	          map.put("imgurl", imgurl);
	      	          map.put("iconurl", iconurl);
	                  map.put("videourl", videourl);
	                  map.put("ctnxmlurl", ctnxmlurl);
	                 

	      	      }	
	      		
	      		// Every entry is appended, including rows with newstype "1".
	      		mBaseAdapter.addListMap(list);
	      		mBaseAdapter.notifyDataSetChanged();
	      		
	      	}       	
         }
         /**
          * Creates the loader with mContext when none is set. Before onCreateView, that context is
          * null.
          */
         public GetXmlFromLocalOrSvr getXmlSvr()
         {
        	 if (mBaseGetXmlFromSvr==null)
        		 mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(mContext);
        	 return mBaseGetXmlFromSvr;
         }
         
         /**
          * Only stores the URL, and the next test-list request reads it.
          */
         public void setKaoShiCePingUrl(String url)
         {
        	 mBaseGetXmlFromSvrKaoShiCePingUrl=url;
         }
         /**
          * Decorates each row with built URLs and splits rows between the carousel and the list,
          * then resets paging. For example, three rows with newstype "1", null and "2" give one
          * carousel page and two list rows.
          */
         void notifyDataSetChanged(List<Map<String, Object>> list)
         {

      	  // Both lists are always non-null. Data without any newstype "1" rows leaves the carousel
      	  // with zero pages rather than its three data-less pages.
      	  List<Map<String, Object>>bigimglist =new  ArrayList<Map<String, Object>>();
      	  List<Map<String, Object>>listviewlist =new ArrayList<Map<String, Object>>();
	      for (int i = 0; i < list.size(); i++) {
	          Map<String, Object> map = list.get(i);
	          
	          String iconurl,imgurl,videourl,ctnxmlurl;
	          // Every row must have an id. When the id contains "s", the icon, image and video
	          // URLs are built from the uuid entry, but the content XML URL still uses the id.
	          if (((String)map.get("id")).contains("s"))
	          {
	        	    iconurl = getXmlSvr().getIconUrl(
	        		  getLanMuID(),
	        		   (String)map.get("uuid"));
	 	        	imgurl = getXmlSvr().getImageUrl(
	 	        		  getLanMuID(),
	 	        		  (String)map.get("uuid"));
	 	        	videourl = getXmlSvr().getVideoUrl(
	 	        		  getLanMuID(),
	 	        		  (String)map.get("uuid"));
	 	        	ctnxmlurl = getXmlSvr().getCtnXmlUrl(
	 	        		  getLanMuID(),
	 	        		  (String)map.get("id"));
	          }
	          else{
	        	    iconurl = getXmlSvr().getIconUrl(
	        		  getLanMuID(),
	        		    (String)map.get("id"));
	 	        	imgurl = getXmlSvr().getImageUrl(
	 	        		  getLanMuID(),
	 	        		    (String)map.get("id"));
	 	        	videourl = getXmlSvr().getVideoUrl(
	 	        		  getLanMuID(),
	 	        		    (String)map.get("id"));
	 	        	ctnxmlurl = getXmlSvr().getCtnXmlUrl(
	 	        		  getLanMuID(),
	 	        		  (String)map.get("id"));
	           }
	          // An empty or missing videourl in the source row overrides the built video URL with
	          // an empty string.
	          if (((String)map.get("videourl") == null)
	                  || (((String)map
	                          .get("videourl")).length() == 0))
	          {
	        	videourl="";
	          }
	          // An empty or missing imgsrc overrides both the icon and the image URL with empty
	          // strings.
	          if (((String)map.get("imgsrc") == null)
	                  || (((String)map
	                          .get("imgsrc")).length() == 0))
	          {
	        	iconurl ="";
	        	imgurl = "";
	          }
	          map.put("imgurl", imgurl);
	          map.put("iconurl", iconurl);
              map.put("videourl", videourl);
              map.put("ctnxmlurl", ctnxmlurl);
              // Only newstype "1" goes to the carousel. A missing newstype or any other value goes
              // to the list.
              if ((String)map.get("newstype")==null)
              {
            	  listviewlist.add(map);
              }
              else if (((String)map.get("newstype")).equals("1"))//滚屏
              {
            	  bigimglist.add(map);
              }
              else{
            	  listviewlist.add(map);
              }       
	      }	
	      notifyBigImageDataSetChanged(bigimglist);
	      notifyListViewDataSetChanged(listviewlist);
	      // The next-page URL is reset so that paging restarts from the first-page URL. For
	      // example, after loading 1.xml the next pull-up requests 2.xml.
	      mNextBaseGetXmlFromSvrUrl = null;
		  getNextDataUrl();
         }
          
          /**
           * Carousel adapter that inflates a fresh pager_item for every page. Each page shows a
           * title, an optional video or gallery label, and an image loaded through mImageLoader.
           */
          public class BigImageAdapter extends PagerAdapter {
        		/**
        		 * Null until the first data arrives. While it is null the pager shows data-less
        		 * pages.
        		 */
        		public List<Map<String, Object>> glist = null;
        		

        		public BigImageAdapter() {
        		}

        		public BigImageAdapter(List<Map<String, Object>> list) {
        			glist = list;
        		}
        		
        		public List<Map<String, Object>> getList() {
        			return glist;
        		}
        		
        		public void setListMap(List<Map<String, Object>> list) {
        			glist = list;
        		}

        		@Override
        		public int getCount() {
        			// Returns 3 while no data is set, so the carousel has three empty pages before
        			// loading. Once a list is set, it returns that list's size, which may be zero.
        			return  (glist == null) ? 3 : glist.size();
        		}

        		@Override
        		public boolean isViewFromObject(View view, Object object) {
        			// Each page object is its own root view, so identity comparison is enough.
        			return view == object;
        		}

        		@Override
        		public void destroyItem(ViewGroup container, int position, Object object) {
        			((ViewPager) container).removeView((View) object);
        		}

        		@Override
        		public Object instantiateItem(ViewGroup container, int position) {
        			// A new view is inflated on every call, and nothing is reused between pages.
        			View contentView = mInflater.inflate(R.layout.pager_item, null);
        			((ViewPager) container).addView(contentView, 0);
        			if (glist!=null){
	
        			      Map<String, Object> map = glist.get(position);
        			      // The map is set as the tag of the ViewPager itself, not of the page, so
        			      // the tag holds whichever page was instantiated last.
        			      container.setTag(map);
						  ImageView imageView = (ImageView) contentView.findViewById(R.id.imageid);
						  TextView titleid = (TextView) contentView.findViewById(R.id.titleid);
						  titleid.setText((String)map.get("title"));
						  TextView zhuantiid = (TextView) contentView.findViewById(R.id.zhuantiid);
						  // A non-empty videourl gives the "视频" label. Otherwise the label depends
						  // on the size entry.
						  if (map.get("videourl") == null || ((String) map.get("videourl")).length() == 0)
						  {
		    		    	    String imgcount = (String) map.get("size");
		    		    	    if (imgcount==null || imgcount.length() == 0)
			    		    	  zhuantiid.setVisibility(View.GONE);
		    		    	    else{
		    		    	    	// size must be an integer when present. For example, "0" hides
		    		    	    	// the label and "5" shows "图集".
		    		    	    	int isize = Integer
										.parseInt(imgcount);
				    		    	if (isize == 0)
		    		    	    		zhuantiid.setVisibility(View.GONE);
		    		    	    	else{
		    		    	    		zhuantiid.setText("图集");
		    			  		    	zhuantiid.setVisibility(View.VISIBLE);
		    		    	    	}		    		    	    		
		    		    	    }
		    	    	}
		    	        else{
		    	    	    zhuantiid.setText("视频");
		    			    zhuantiid.setVisibility(View.VISIBLE);
		    	        }
        			    

				        String newimgurl = (String)map.get("imgurl");
				        Log.e("NewsAdapter", "newimgurl=" + newimgurl);
				        // The image is only requested when MyApp's isDownImg is true. Otherwise
				        // the page keeps the layout's own image.
				        if (MyApp.getInstance().isDownImg())
				        {
						    mImageLoader.displayImage(newimgurl,
						    		imageView,mBigImageOptions, null);
				        }
        			}

        			return contentView;
        		}

        		@Override
        		public void finishUpdate(View container) {}

        		
        		@Override
        		public void restoreState(Parcelable state, ClassLoader loader) {}

        		@Override
        		public Parcelable saveState() {
        			// No pager state is saved or restored.
        			return null;
        		}

        		@Override
        		public void startUpdate(View container) {}
        		 
        		@Override
        		public int getItemPosition(Object object) {
        			// POSITION_NONE makes every page be destroyed and rebuilt on each
        			// notifyDataSetChanged, so new data always replaces the old pages.
        			return POSITION_NONE;
        		}
        	}
  
}
