/*
 * Fragment with three pages in one layout: a calendar grid, a map and a pull-to-refresh list
 * loaded from a server. onCreateView inflates the layout, builds the three pages, shows the first
 * and wires a radio group so each choice shows one page and hides the rest. Choosing the third
 * page also reads the list URL and starts a load. Each load runs on a new thread that posts
 * results to one of two handlers: what 0 carries a list or null, and what 9 marks a fetch with no
 * cache. The tab handler also switches the loading and failure overlays, while the pull handler
 * only ends the refresh animation and updates the list.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.maps.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pwp.borderText.BorderText;
import com.pwp.dao.ScheduleDAO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 主--tab界面
 */
public class BianMingTabCustomFragment extends Fragment {
    private RadioGroup radioGroup;
    // 导航条的覆盖区域
    private View indicator = null;
    private int mCurrentTab = 0;
	
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions mOptionsUserIcon=null;
	/**
	 * setCheckedTab loops over this many pages. It must not exceed the three views stored in
	 * mTabviews, or the loop indexes past the array.
	 */
	public int mTabCount=3; 
    private Context ctx;
    public Context mContext = null; 
	private static final String[] TABS = { "tab1", "tab2", "tab3", "tab4", "tab5" };
    private static final String TAB1 = TABS[0];
    private static final String TAB2 = TABS[1];
    private static final String TAB3 = TABS[2];
    private static final String TAB4 = TABS[3];
    private static final String TAB5 = TABS[4];

    public void setTabCount(int iTab)
    {
    	mTabCount=iTab;
    }
    public void removeAllTabPage()
    {
    }
    /**
     * onCreateView fills this with the three page containers, so setCheckedTab cannot run before
     * onCreateView.
     */
    View[] mTabviews = null;
    //连接client端要的工具集合
    GetXmlFromLocalOrSvr mBaseGetXmlFromSvr=null;
    GetMyUserInfo mUserinfo  = null;
    public GetXmlFromLocalOrSvr getXmlSvr()
    {
    	return mBaseGetXmlFromSvr;
    }
    /**
     * Shows the chosen page and sets every other index below mTabCount to INVISIBLE, which keeps
     * their layout space. It also records the index that the retry click reads back. For example,
     * index 2 with mTabCount 3 hides pages 0 and 1.
     */
    public void setCheckedTab(int tabindex)
    {
    	mTabviews[tabindex].setVisibility(View.VISIBLE);
    	mCurrentSelectedTab=tabindex;
		for(int i=0;i<mTabCount;i++)
		{
			if(i != tabindex)
		    mTabviews[i].setVisibility(View.INVISIBLE);
		}	
    }  
    /**
     * Both load threads read this field only when they run, so it has to be set before a load
     * starts.
     */
    public void setHaoMaBuUrl(String url)
    {
    	mBaseGetXmlFromSvrUrl=url;
    }
    static private final String TAG = "BaseTabFragment";
    LayoutInflater mInflater=null;
    View contextView = null;
    boolean mInited= false;
    
    ViewFlipper flipper = null;
    GestureDetector gestureDetector = null;
    CalendarView calV = null;
    GridView gridView = null;
    BorderText topText = null;
    Drawable draw = null;
    /**
     * These offsets are passed to the CalendarView constructor. Nothing in this class changes them
     * from 0.
     */
    int jumpMonth = 0;
    int jumpYear = 0;
    int year_c = 0;
    int month_c = 0;
    int day_c = 0;
    String currentDate = "";
    ScheduleDAO dao = null;
    
    /**
     * Formats today with the unpadded yyyy-M-d pattern and splits the text on hyphens, so each of
     * the three parts parses as a plain integer. Removing all views from the flipper before adding
     * the new grid at index 0 means a repeat call replaces the grid instead of stacking a second
     * one.
     */
    public void createWangNianLiView(Context context,View ctxView){
    	Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
    	dao = new ScheduleDAO(context);

		flipper = (ViewFlipper) ctxView.findViewById(R.id.flipper);
		flipper.removeAllViews();
		
		calV = new CalendarView(context, getResources(), jumpMonth, jumpYear,
				year_c, month_c, day_c);
		addGridView(context,ctxView);
		gridView.setAdapter(calV);
		flipper.addView(gridView, 0);
		topText = (BorderText) ctxView.findViewById(R.id.toptext);
		// The header is filled only after calV is created, because addTextToTopTextView reads the
		// shown year, month and leap month from it.
		addTextToTopTextView(topText);
    }
    int mCurrentSelectedTab;
    public int getSelectedTabIndex() {
		return mCurrentSelectedTab;
	}
    /**
     * Builds the header in this order: shown year and month, then a leap-month part only when
     * getLeapMonth returns non-empty text, then the getAnimalsYear value and the getCyclical value
     * in parentheses, with tabs between the parts. calV must already exist.
     */
    public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
	
		draw = getResources().getDrawable(R.drawable.top_day);
		view.setBackgroundDrawable(draw);
		textDate.append(calV.getShowYear()).append("年")
				.append(calV.getShowMonth()).append("月").append("\t");
		if (!calV.getLeapMonth().equals("") && calV.getLeapMonth() != null) {
			textDate.append("闰").append(calV.getLeapMonth()).append("月")
					.append("\t");
		}
		textDate.append(calV.getAnimalsYear()).append("年").append("(")
				.append(calV.getCyclical()).append("年)");

		view.setText(textDate);
		view.setTextColor(Color.BLACK);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}
    /**
     * Builds a seven-column grid with one-pixel spacing. Columns are 46 wide, except on a display
     * measuring exactly 480 by 800, where they are 69.
     */
    private void addGridView(Context context,View ctxView) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		WindowManager windowManager = this.getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int Width = display.getWidth();
		int Height = display.getHeight();
		gridView = new GridView(context);
		gridView.setNumColumns(7);
		gridView.setColumnWidth(46);
		if (Width == 480 && Height == 800) {
			gridView.setColumnWidth(69);
		}
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setBackgroundResource(R.drawable.gridview_bk);
		// Returning true consumes every touch before the grid's own touch handling runs.
		gridView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				// Only cells from the month's start position to its end position are handled, so
				// padding cells before or after the month are ignored. The day number is the
				// clicked cell's text up to the first dot.
				if (startPosition <= position && position <= endPosition) {
					String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0]; // 这一天的阳历
					String scheduleYear = calV.getShowYear();
					String scheduleMonth = calV.getShowMonth();
					String week = "";

					// Looks up saved schedule IDs for the clicked year, month and day. A weekday
					// name is derived only when no IDs come back.
					String[] scheduleIDs = dao.getScheduleByTagDate(
							Integer.parseInt(scheduleYear),
							Integer.parseInt(scheduleMonth),
							Integer.parseInt(scheduleDay));
					if(scheduleIDs !=null && scheduleIDs.length>0)
					{
					}
					else
					{
						// The column picks the weekday, with column 0 as Sunday. For example,
						// position 9 gives 9 % 7 = 2, which is Tuesday.
						switch (position % 7) {
						case 0:
							week = "星期日";
							break;
						case 1:
							week = "星期一";
							break;
						case 2:
							week = "星期二";
							break;
						case 3:
							week = "星期三";
							break;
						case 4:
							week = "星期四";
							break;
						case 5:
							week = "星期五";
							break;
						case 6:
							week = "星期六";
							break;
						}
						ArrayList<String> scheduleDate = new ArrayList<String>();
						scheduleDate.add(scheduleYear);
						scheduleDate.add(scheduleMonth);
						scheduleDate.add(scheduleDay);
						scheduleDate.add(week);
					}
				}
			}
		});
		gridView.setLayoutParams(params);
	}
	MapView aMapView = null;
	/**
	 * The map view must get onCreate with the saved state before getMap is called. The lifecycle
	 * overrides below then forward resume, pause, state saving and view destruction to it.
	 */
	public void createDiTuView(Context context,View ctxView,Bundle savedInstanceState){
	      aMapView = (MapView) ctxView.findViewById(R.id.map);
	      aMapView.onCreate(savedInstanceState);// 此方法必须重写
	      boolean mHasMap = false;
          if(!mHasMap)
          {
            aMapView.getMap();
          }
	}
	
	BianMingHaoMaBuAdapter mBianMingHaoMaBuAdapter=null;
	/**
	 * The adapter starts with no data, and rows appear only once notifyDataSetChanged hands it a
	 * list. Pulling down stamps the current date and time as the last-updated label, then starts a
	 * load on the pull handler after 200 ms. Pulling up only logs.
	 */
	public void createHaoMaBuView(Context context,View ctxView)
	{
		mPullRefreshListViewHaoMaBu = (PullToRefreshListView) ctxView.findViewById(R.id.haomabulistvew);
        mBianMingHaoMaBuAdapter=new BianMingHaoMaBuAdapter(context,mImageLoader,mOptionsUserIcon);
        mPullRefreshListViewHaoMaBu.setOnRefreshListener(new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment", "onPullDownToRefresh");
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				sendDataRequestHaoMaBuPull(200);
			}
        
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("BaseFragment", "onPullUpToRefresh");
			}
        
		});
		mPullRefreshListViewHaoMaBu.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
			}
		});
		
		// The adapter and item listener go on the inner ListView from getRefreshableView, not on
		// the pull-to-refresh wrapper.
		ListView actualListView = mPullRefreshListViewHaoMaBu.getRefreshableView();
		actualListView.setAdapter(mBianMingHaoMaBuAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				 Map<String, Object> map=(Map<String, Object>)arg1.getTag();
			}
		});
        
        
	}
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	View tablayout = inflater.inflate(R.layout.activity_tabbianmingcustom, container,false);
    	Log.e("TABFRAGMENT","BaseTabFragment onCreateView=");
        View v1 = tablayout.findViewById(R.id.tabctn1);
        View v2 = tablayout.findViewById(R.id.tabctn2);
        View v3 = tablayout.findViewById(R.id.tabctn3);
        mLoaddingGui =(RelativeLayout) tablayout.findViewById(R.id.loadinggui);
        mNetFailedGui =(RelativeLayout) tablayout.findViewById(R.id.wuwangluogui);
        
        // The array size fixes the page count at three, independent of mTabCount.
        mTabviews=new View[3];
        mTabviews[0]=v1;
        mTabviews[1]=v2;
        mTabviews[2]=v3;
        // The context is taken from the container, so this code expects onCreateView to receive a
        // non-null parent.
        ctx = container.getContext();
        mContext = ctx;
        mInflater=inflater;
        // The image options have to be built before createHaoMaBuView, because that method passes
        // mOptionsUserIcon to the adapter.
        mOptionsUserIcon = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.mini_avatar)          // 设置图片下载期间显示的图片
        .showImageForEmptyUri(R.drawable.mini_avatar)  // 设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.mini_avatar)       // 设置图片加载或解码过程中发生错误显示的图片      
        .cacheInMemory()                        // 设置下载的图片缓存在内存中
        .cacheOnDisc()                          // 设置下载的图片缓存在SD卡中
        .build();
        mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(ctx);
        mUserinfo =new GetMyUserInfo(ctx);
        createWangNianLiView(ctx,v1);
        createDiTuView(ctx,v2,savedInstanceState);
        createHaoMaBuView(ctx,v3);
        // Page 0 is shown first, and no load starts until the third tab is chosen, the list is
        // pulled or the retry overlay is tapped.
        setCheckedTab(0);
        // A tap on the failure overlay swaps it for the loading overlay. Only on the third page
        // does it start a new load after 200 ms; other pages reload nothing.
        mNetFailedGui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mLoaddingGui.setVisibility(View.VISIBLE);
				mNetFailedGui.setVisibility(View.GONE);
		        
		        if(getSelectedTabIndex() == 0)
		        {
		              	
		        }
		        else if(getSelectedTabIndex() ==2)
		        {
		        	sendDataRequestHaoMaBu(200);
		        }
		        Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
			}
		});
        radioGroup = (RadioGroup)tablayout.findViewById(R.id.main_radiogroup);
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

      	  public void onCheckedChanged(RadioGroup arg0, int checkedId) {
      	   //判断groupd中checked改变的是哪一个RadioButton 
      	   Log.e("TABFRAGMENT","checkedId="+checkedId);
      	   if(checkedId==R.id.tabbtn1)
      	   {
      		 setCheckedTab(0);
      	   }else if (checkedId==R.id.tabbtn2) 
      	   {
      		 setCheckedTab(1);
      	   }else if (checkedId==R.id.tabbtn3) 
     	   {
     		 // The third page reloads every time it is selected: after 100 ms, using the URL the
     		 // XML helper returns at that moment.
     		 setCheckedTab(2);
             setHaoMaBuUrl(getXmlSvr().getHaoMaBuUrl());
             sendDataRequestHaoMaBu(100);
           }
      	   

      	  }

       });
        
        // The handlers are assigned at the end of onCreateView, after the listeners that start
        // loads. That works because a load thread reads the handler field only after its delay,
        // once a user action has started it.
        handler_haomabu = new Handler() { 
    		@Override
    		public void handleMessage(Message msg) {
    			Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
        		// A list from what 0 fills the adapter and hides both overlays, while null shows
        		// the failure overlay. what 9 means there was no cache and a fetch has begun, so
        		// the loading overlay shows.
        		if(msg.what == 0){
       			  List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
       			  if(list!=null){
       				Log.e("BaseFragment", "handler_haomabu glist.size() == "+list.size());
       				
       				notifyDataSetChanged(list);
       				
       				mLoaddingGui.setVisibility(View.GONE);
       				mNetFailedGui.setVisibility(View.GONE);
       			  }
       			  else{
       				Log.e("BaseFragment", "handler_haomabu mNetFailedGui VISIBLE");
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
               
        handler_haomabu_pull = new Handler() { 
    		@Override
    		public void handleMessage(Message msg) {
    			Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
        		if(msg.what == 0){
       			  List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
       			  
       			  // The refresh animation ends on every what 0 result, null included, so a failed
       			  // pull does not leave the list in its refreshing state. Pull results never
       			  // change the overlays.
       			  mPullRefreshListViewHaoMaBu.onRefreshComplete();
       			  if(list!=null){
       				Log.e("BaseFragment", "handler_haomabu glist.size() == "+list.size());
       				
       				notifyDataSetChanged(list);
       			  }
       			  else{
       				Log.e("BaseFragment", "handler_haomabu mNetFailedGui VISIBLE");
       			  } 
    		   }else if(msg.what == 9){
    			   Log.e("BaseFragment", "mLoaddingGui VISIBLE");
    		   }
        	}
        };
        return tablayout;
    }
    
    /**
     * Runs on a worker thread. With cached data the cache is posted first and then the fresh
     * server result only if it is non-null, so a failed refresh leaves the cache shown. With no
     * cache, what 9 is posted before the fetch.
     */
    void sendInnerDataRequest(Handler handle,String getDatasource)
    {
    	List<Map<String, Object>> list =null;
    	list = getXmlSvr().getCacheXml(getDatasource); 
    	if(list != null)
    	{
    	    Log.e("BaseFragment", "get cache data list.size="+list.size());
    	    //发送已有的缓存数据
    	    handle.sendMessage(handle.obtainMessage(0, list));
    	    Log.e("BaseFragment", "get cache data url=" + getDatasource);
    	    list = getXmlSvr().getXmlListMap(getDatasource);
    	    if(list != null)
    	    {
    	        handle.sendMessage(handle.obtainMessage(0, list));
    	    }
    	}
    	else
    	{
    	  handle.sendMessage(handle.obtainMessage(9, 0));
    	  Log.e("BaseFragment", "start connect url=" + getDatasource);
    	  list = getXmlSvr().getXmlListMap(getDatasource);
    	  // Without a cache, the server result is posted even when it is null, and the handlers
    	  // treat null as a failure.
    	  handle.sendMessage(handle.obtainMessage(0, list));
    	}
    }
    Handler handler_haomabu=null;
    Handler handler_haomabu_next=null;
    String mBaseGetXmlFromSvrUrl = null;
    /**
     * Each call starts its own thread that sleeps for the given milliseconds and then loads.
     * Nothing merges the calls, so quick repeated tab choices start overlapping loads whose
     * results arrive in completion order. An interrupted sleep skips the load.
     */
    void sendDataRequestHaoMaBu(int delaytime){
    	final int delay=delaytime;
		 new Thread(new Runnable() { 
			              public void run() { 
			                try { 
			                  Thread.sleep(delay); 
			                  sendInnerDataRequest(handler_haomabu,mBaseGetXmlFromSvrUrl);
			                } catch (InterruptedException e) 
			                 { 
			            	 Log.e("BaseFragment", "start connect GetOrderList"); 
			               } 
			             } 
		 }).start(); 
	}
    Handler handler_haomabu_pull=null;
    /**
     * Works like sendDataRequestHaoMaBu but posts to the pull handler, so results end the refresh
     * instead of switching overlays.
     */
    void sendDataRequestHaoMaBuPull(int delaytime)
    {
    	final int delay=delaytime;
		 new Thread(new Runnable() { 
			              public void run() { 
			                try { 
			                  Thread.sleep(delay); 
			                  sendInnerDataRequest(handler_haomabu_pull,mBaseGetXmlFromSvrUrl);
			                } catch (InterruptedException e) 
			                 { 
			            	 Log.e("BaseFragment", "start connect GetOrderList"); 
			               } 
			             } 
		 }).start(); 
    }
    RelativeLayout mLoaddingGui = null;
    RelativeLayout mNetFailedGui= null;
    /**
     * Runs on the UI thread from either handler. Before passing the list to the adapter, it puts
     * an iconurl entry into each map, built from the map's uid and iconname, and the adapter reads
     * that entry per row. An empty list skips the loop and clears the adapter's rows.
     */
    void notifyDataSetChanged(List<Map<String, Object>> list)
    {
    	for(int i=0;i<list.size();i++)
       	 {
       		Map<String, Object> map = list.get(i);
       		String iconurl = getXmlSvr().getUserIconUrl((String)map.get("uid"),(String)map.get("iconname"));
       		map.put("iconurl", iconurl);
       	 }
       	 
       	 mBianMingHaoMaBuAdapter.setListMap(list);
       	 mBianMingHaoMaBuAdapter.notifyDataSetChanged(); 
    }
    public void switchContent(Fragment from, Fragment to) {
    }
    
    @Override 
    public void onDestroyView(){
    	// The field is cleared after onDestroy, so the null checks in onPause, onResume and
    	// onSaveInstanceState skip the map afterwards.
    	if(aMapView!=null){ aMapView.onDestroy(); aMapView=null; }
    	super.onDestroyView();
    	Log.e("TABFRAGMENT","BaseTabFragment onDestroyView removeAllTabPage");
    }

    @Override 
    public void onStart(){
        super.onStart();  
        // ctx is set only in onCreateView, so null here means no view has been created yet, and
        // onCreate is called again with the fragment's arguments.
        if(ctx==null){
            onCreate(getArguments());
        }
    }  
    @Override  
    public void onStop(){
        super.onStop();
    } 
    
    /**
     * The map is paused before the fragment's own onPause, and onResume below resumes it after the
     * fragment's own onResume.
     */
    @Override 
    public void onPause(){
    	if(aMapView!=null) aMapView.onPause();
    	super.onPause(); 
    }
    
    @Override 
    public void onResume(){
    	super.onResume();
    	if(aMapView!=null) aMapView.onResume();
    }
    
    @Override 
    public void onDestroy(){
       super.onDestroy(); 
    } 
      
    public void InitView(){
    }

    @Override 
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view's state goes into the same bundle that createDiTuView later passes back to
        // the map's onCreate.
        if(aMapView!=null) aMapView.onSaveInstanceState(outState);
    } 
    
    public void InitDataView(View ctxView) {
    	mInited = false;
    	if(!mInited){
            InitView();
        } 
    }
    
    @Override  
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps the fields across activity recreation, while onCreateView
        // still runs again for each new view.
        setRetainInstance(true);
    } 
    
    PullToRefreshListView mPullRefreshListViewHaoMaBu = null; 
    
    public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    }  
}
