/*
 * Base list fragment: it inflates a pull-to-refresh list with loading, network-failure and
 * login-blank panels, then loads pages of item maps on background threads through
 * GetXmlFromLocalOrSvr. Results come back through Handlers, which update the views on the thread
 * that created them. The first page comes from mBaseGetXmlFromSvrUrl, which callers set before
 * sendDataRequest or a pull-down. Each pull-up fetches mNextBaseGetXmlFromSvrUrl, made by adding
 * one to the numeric file name, and appends it. Loaded maps get their media and content URLs
 * filled in, may be filtered by user level, and are split between an optional big-image pager
 * header and the adapter given to setBaseAdapter.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.util.MyDate;
import com.obmerel.view.ChildViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pwp.constant.AppConstants;
import com.testin.agent.TestinAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.drarivel.fragment.onsite.CreateOnSiteActivity;
import com.drarivel.fragment.yuqing.YuqingFragment;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment{
	
	/**
	 * Stores the column id that picks the data URLs, the blank panel shown and some per-column
	 * behaviour; onSaveInstanceState saves it and onCreateView reads it back.
	 */
	public void setLanMuID(int lanmuid)
	{
		mLanMuID = lanmuid;
	}
	
	
	public boolean isLoadingVisible() {
		return loadingVisible;
	}

	public void setLoadingVisible(boolean loadingVisible) {
		this.loadingVisible = loadingVisible;
	}

	public int getLanMuID(){
		return mLanMuID;
	}
	public void toast(String msg){
		Toast.makeText(MyApp.singleton, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * The adapter that notifyListViewDataSetChanged and notifyAddListViewDataSetChanged fill;
	 * while it is null, list results are dropped.
	 */
	public void setBaseAdapter(BaseListViewAdapter adp)
	{
		mBaseAdapter = adp;
	}
  public  BaseListViewAdapter   getBaseAdapter()
  {
	  return mBaseAdapter;
  }
    private List<View> mItems = new ArrayList<View>();

    public Context mContext = null;
    
    protected PullToRefreshListView mPullRefreshListView;
    protected ListView actualListView = null;
    protected LayoutInflater mInflater = null;
    protected View contextView = null;
    /**
     * Shared busy flag for all four request paths: each sets it to 1 before starting its worker
     * thread and the worker resets it to 0 after the inner request, so a request made while
     * another runs is ignored.
     */
    boolean mInited = false;
    int mLoadingFlag = 0;
    GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
    protected GetMyUserInfo mUserinfo = null;
    /**
     * URL of the first page; the refresh, retry and cache paths read it, and getNextDataUrl starts
     * from it when no next URL is stored.
     */
    String mBaseGetXmlFromSvrUrl = null;
    /**
     * URL of the next page to append; it is reset to null and moved one file past the base after
     * each full reload, and moved on again after each successful append.
     */
    String mNextBaseGetXmlFromSvrUrl = null;
    BaseListViewAdapter mBaseAdapter = null;
    
    BigImageAdapter mBigImageAdapter = null; 
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    public    DisplayImageOptions mOptions;
    DisplayImageOptions mBigImageOptions = null; 
    CirclePageIndicator mHeadIndicator = null;
    public int mLanMuID = 0;
    public RelativeLayout mLoaddingGui = null;
    public  RelativeLayout mNetFailedGui = null;
    
    
	private Context ctx;
	private ArrayAdapter<String> mAdapter;
	private LinkedList<String> mListItems;
	private RelativeLayout yuQingBlank;
	private RelativeLayout jiaolIuBlank;
	

	/**
	 * Result handler for sendDataRequest and sendDataRequestCache; the no-argument Handler binds
	 * to the looper of the thread that constructs the fragment, so the view changes below run
	 * there and not on the worker thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
    {

            public void handleMessage(android.os.Message msg)
            {
            	Log.e("BaseFragment", "handleMessage msg.what=" + msg.what);
                    // what 0 carries the loaded list: null means the load failed and shows the
                    // failure panel, an empty list only hides both panels, and a non-empty list is
                    // handed to notifyDataSetChanged.
                    if(msg.what == 0)
                    {
                            List<Map<String, Object>> glist = (List<Map<String, Object>>)msg.obj;
                            mPullRefreshListView.onRefreshComplete();
                            if(glist != null)
                            {
                            	if(glist.size() != 0)
                            	{
                            		Log.e("BaseFragment","glist.size() == "+ glist.size());
                            	 notifyDataSetChanged(glist);
                            	 mLoaddingGui.setVisibility(View.GONE);
                            	 mNetFailedGui.setVisibility(View.GONE);
                            	}
                            	else
                            	{
                            		 Log.e("BaseFragment","glist.size() == 0");
                            		 mLoaddingGui.setVisibility(View.GONE);
                            		 mNetFailedGui.setVisibility(View.GONE);
                            	}
                            }else
                            {
                            	Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                           	 mLoaddingGui.setVisibility(View.GONE);
                          	 mNetFailedGui.setVisibility(View.VISIBLE);
                            }
                    }
                    else if(msg.what == 9)
                    {
                    	 // what 9 is posted before a network fetch when no cache exists; column
                    	 // 400 keeps its loading panel hidden.
                    	 if(getLanMuID() != 400){
                    		 mLoaddingGui.setVisibility(View.VISIBLE); 
                    	 }
                    	 mNetFailedGui.setVisibility(View.GONE);
                    	 Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                    }
            }
    };
  
    
    
    private boolean loadingVisible = true;
	private GetMyUserInfo myUserInfo;
	/**
	 * Wires the views, picks which login-blank panel to show, and builds the data source; the ctx
	 * taken from the container is what every later request checks for null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater;
		contextView = inflater.inflate(R.layout.activity_basefragment,
				container, false);
		mUserinfo = new GetMyUserInfo(mContext);
		yuQingBlank = (RelativeLayout) contextView.findViewById(R.id.yuqingblankid);
		jiaolIuBlank = (RelativeLayout) contextView.findViewById(R.id.jiaoliublankid);
		// While logged out, column 400 shows the jiaoliu blank panel and columns in
		// YuqingFragment.list show the yuqing one; other columns leave both panels as the layout
		// set them, and a logged-in user sees neither.
		if(!mUserinfo.isLogined()){
			if(getLanMuID()==400){
				Log.e("jiaoliuhide","true");
				jiaolIuBlank.setVisibility(View.VISIBLE);
				yuQingBlank.setVisibility(View.GONE);
			} else if(YuqingFragment.list.contains(getLanMuID())){
				jiaolIuBlank.setVisibility(View.GONE);
				yuQingBlank.setVisibility(View.VISIBLE);
			}
		}else {
			jiaolIuBlank.setVisibility(View.GONE);
			yuQingBlank.setVisibility(View.GONE);
		}
		// The column id is saved as a string by onSaveInstanceState, so it is parsed back here.
		if (savedInstanceState != null) {
			mLanMuID = Integer.parseInt(savedInstanceState
					.getString("mLanMuID"));

		}

		ctx = container.getContext();
		mContext = ctx;
		mInflater = inflater;

		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(ctx);
		InitDataView();
			return contextView;
	}


	@Override
	public void onDestroyView() {


		super.onDestroyView();
	}

	@Override
	public void onStart() {

		super.onStart();

		// ctx is set only in onCreateView; if it is still null here, onCreate is run again with
		// the fragment's arguments.
		if (ctx == null) {
			Bundle bundle = this.getArguments();
			onCreate(bundle);
		}
	}
	@Override
	public void onStop() {

		super.onStop();
		Log.e("BaseFragment", "onStop lanmuid="+mLanMuID);
	}

	@Override
	public void onPause() {
		super.onPause();
        Log.e("BaseFragment", "onPause lanmuid="+mLanMuID);
	}
	public void onBtnHeadOnClick(Object obj)
	{
		
	}
	public void onBtnContentOnClick(Object obj)
	{
		
	}
	@Override
	public void onResume() {
		super.onResume();
		TestinAgent.onResume(getActivity());
		// A null context means onCreateView has not run for this instance, so the whole app is
		// restarted through MyApp.
		if(mContext == null)
		{
			MyApp.getInstance().reStart();
		}
		Log.e("BaseFragment", "onResume lanmuid="+mLanMuID);
		// Repeats the blank-panel choice from onCreateView, so a login or logout made while the
		// fragment was hidden is shown on return.
		if(!mUserinfo.isLogined()){
			if(getLanMuID()==400){
				jiaolIuBlank.setVisibility(View.VISIBLE);
				yuQingBlank.setVisibility(View.GONE);
			} else if(YuqingFragment.list.contains(getLanMuID())){
				jiaolIuBlank.setVisibility(View.GONE);
				yuQingBlank.setVisibility(View.VISIBLE);
			}
		}else {
			jiaolIuBlank.setVisibility(View.GONE);
			yuQingBlank.setVisibility(View.GONE);
		}
	}

	
    @Override  
    public void onDestroy() {  
        super.onDestroy();  
        TestinAgent.onStop(getActivity());
        Log.e("BaseFragment", "onDestroy lanmuid="+mLanMuID);
    }  


    /**
     * Both mode helpers need InitDataView to have run, since they use mPullRefreshListView.
     */
    public void SetRefreshBothDisable()
    {
    	 mPullRefreshListView.setMode(Mode.DISABLED);
    }
    public void SetRefreshBothMode()
    {
    	mPullRefreshListView.setMode(Mode.BOTH);
    }
    /**
     * Adds the big-image pager as a list header, using the inflater and context saved in
     * onCreateView.
     */
    public void AddHeadView()
    {
    	addBigImagViewPagerToListViewHead(mInflater,mContext);
    }
    public void AddRegionSelect()
    {
    	addRegionSelectToListView(mInflater,mContext);
    }
    /**
     * Fills the list with a simple ArrayAdapter over the fixed string array below; InitDataView
     * calls it at the end of its setup.
     */
    public void InitView()
    {
    	 mListItems = new LinkedList<String>();
         mListItems.addAll(Arrays.asList(mStrings));
         mAdapter = new ArrayAdapter<String>(this.mContext,
                         android.R.layout.simple_list_item_1, mListItems);
  
         actualListView.setAdapter(mAdapter);
         
   
    }
  
    private String[] mStrings = { "Abbaye de Belloc", "Abbaye du Mont des Cats",
            "Abertam", "Abondance", "Ackawi", "Acorn", "Adelost",
            "Affidelice au Chablis", "Afuega'l Pitu", "Airag", "Airedale",
            "Aisy Cendre", "Allgauer Emmentaler", "Abbaye de Belloc",
            "Abbaye du Mont des Cats", "Abertam", "Abondance", "Ackawi",
            "Acorn", "Adelost", "Affidelice au Chablis", "Afuega'l Pitu",
            "Airag", "Airedale", "Aisy Cendre", "Allgauer Emmentaler" };

    /**
     * No-op hook called with the tapped page index and the pager's current list; a subclass can
     * override it.
     */
    public void HeadBigIMgOnClickListenr(int pos,List<Map<String, Object>> list)
    {
    	
    }
    /**
     * Gives the layout the full screen width and a height of 0.55 of that width; for a 1080 px
     * wide screen the height becomes (int) 594.0 = 594.
     */
    public void setLayoutHeight(RelativeLayout guily)
    {
    	DisplayMetrics metric = new DisplayMetrics(); 
    	  getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric); 
    	  int width = metric.widthPixels;  
    	  
    	ViewGroup.LayoutParams para = guily.getLayoutParams();

    	Log.e("BASEFrament","layout width0: "+para.width);
    	double newheight= width * 0.55;
    	para.height = (int)newheight;
    	para.width = width;
    	guily.setLayoutParams(para);
    	Log.e("BASEFrament","layout height: "+para.height);
    	Log.e("BASEFrament","layout width: "+para.width);
    }
    /**
     * No-op hook run when the region tip in the header is tapped.
     */
    public void RigonSelectOnclick()
    {
    	
    }
    /**
     * Adds a tap-to-choose-region header whose text depends on the region name saved in the
     * "config" preferences; a missing name reads as "", which leaves the layout's text as it is.
     */
    public void addRegionSelectToListView(LayoutInflater inflater,Context context)
	{
    	
    	SharedPreferences settings = MyApp.singleton.getSharedPreferences(
    			"config", 0);
		String regioName = settings.getString("regionName", "");
    	
		View headView = inflater.inflate(R.layout.city_category_list_tip, null);
		TextView chose_city_tip = (TextView) headView
				.findViewById(R.id.chose_city_tip);
		if (regioName.contains("安徽")) {
			chose_city_tip.setText("点击选择其他地市");
		}
		chose_city_tip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RigonSelectOnclick();
			}
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.addHeaderView(headView);
	
	}
    /**
     * Builds the big-image header: a pager sized by setLayoutHeight, a dot indicator and a
     * BigImageAdapter with no list, so it shows three empty pages until
     * notifyBigImageDataSetChanged supplies data.
     */
    public void addBigImagViewPagerToListViewHead(LayoutInflater inflater,Context context)
    {
    	  
          
          View mHeader = inflater.inflate(R.layout.viewpager_bigimg, null);
          RelativeLayout guily = (RelativeLayout)mHeader.findViewById(R.id.pagerlayoutid);
          setLayoutHeight(guily);
          ChildViewPager vp = (ChildViewPager)mHeader.findViewById(R.id.pager);
          CirclePageIndicator indicator = (CirclePageIndicator)mHeader.findViewById(R.id.indicator);
          this.mHeadIndicator = indicator;
          // Scales the dot radius to 3 dp by multiplying by the screen density; at density 2.0 the
          // radius is 6 px.
          final float densityy = getResources().getDisplayMetrics().density;
          // Transparent background and stroke, white dots for pages and a red dot for the current
          // page.
          indicator.setBackgroundColor(0x00000000);
          indicator.setRadius(3 * densityy);
          indicator.setPageColor(0xFFFFFFFF);
          indicator.setFillColor(0xFFFF0000);
          indicator.setStrokeColor(0x00000000);
          indicator.setStrokeWidth(0.0f);
          
          // Uses the same default drawable while loading, for an empty URL and on failure, and
          // caches images in memory and on disk.
          mBigImageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.bg_default_bigimg)
			.showImageForEmptyUri(R.drawable.bg_default_bigimg)
			.showImageOnFail(R.drawable.bg_default_bigimg).cacheInMemory()
			.cacheOnDisc().cacheInMemory().build();
          mBigImageAdapter = new BigImageAdapter();
          vp.setAdapter(mBigImageAdapter);
          // A simple tap on a page forwards its index together with the adapter's current list to
          // the overridable HeadBigIMgOnClickListenr.
          vp.setOnSimpleClickListener(
          		  new  ChildViewPager.onSimpleClickListener()
      			{

      				@Override
      				public void setOnSimpleClickListenr(int pos) {
      					HeadBigIMgOnClickListenr(pos,mBigImageAdapter.getList());
      				}
                	  
                }
          );
          // The indicator is bound to the pager here and also kept in mHeadIndicator, so later
          // data changes can refresh its dot count.
          indicator.setViewPager(vp); 
          indicator.notifyDataSetChanged();
          
          ListView actualListView = mPullRefreshListView.getRefreshableView();
          actualListView.addHeaderView(mHeader);
    }
    
    /**
     * Pager adapter for the big-image header; each page shows one map's title, a badge and its
     * image URL, and with no list it reports three blank pages.
     */
    public class BigImageAdapter  extends PagerAdapter {

        public List<Map<String, Object>> glist = null;
        
        public BigImageAdapter()
        {
        	
        }
        public BigImageAdapter(List<Map<String, Object>> list)
        {
        	this.glist = list;
        }
        public    List<Map<String, Object>> getList()
        {
        	return glist;
        }
        public void setListMap(List<Map<String, Object>> list)
		{
			this.glist = list;

		}
        /**
         * 返回要滑动的VIew的个数
         */
        @Override
        public int getCount() {
        	// A null list gives three blank pages; an empty list gives zero pages.
        	if(glist == null)
        	{
        		return 3;
        	}
                return glist.size();
        }

        /**
         * 来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as the key, so identity comparison
                // is enough.
                return arg0 == arg1;
        }


       

        /**
         * 第一步：将当前页面从ViewPater中移除
         */
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
        }
        @Override
        public void finishUpdate(View arg0) {

        }

        /**
         * 第二步：设置当前添加页面的数据，图片交给ImageLoader加载
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	// Each page is inflated fresh and added at child index 0; with no data the page stays
        	// as the layout defines it.
        	View contentView = mInflater.inflate(
    				R.layout.pager_item, null);
    		((ViewPager) container).addView(contentView, 0);
    		
    		if(glist == null)
    		{
    			return contentView;
    		}
    		
    		if(glist.size() == 0)
    		{
    			return contentView;
    		}
    		Map<String, Object> map = glist
    				.get(position);
    		// The pager's tag is overwritten on every page creation, so it holds the map of the
    		// most recently created page.
    		container.setTag(map);
    		ImageView imageView = (ImageView)contentView.findViewById(R.id.imageid);
    		TextView titleid = (TextView)contentView.findViewById(R.id.titleid);
    		TextView zhuantiid = (TextView)contentView.findViewById(R.id.zhuantiid);
    		String title = (String) map.get("title"); // 获取名称
    		titleid.setText(title); // 设置标题
    		
    		// Badge priority: a non-blank "zhuanti" wins, then a non-empty "videourl", then a
    		// non-zero "imgcount"; otherwise the badge is hidden. For example, zhuanti "" with
    		// videourl "v" shows the video badge.
    		if((map.get("zhuanti") != null)&&(!((String)map.get("zhuanti")).trim().equals("")))
			{
				zhuantiid.setText("专题");
				zhuantiid.setVisibility(View.VISIBLE);
			
			}
			else if((map.get("videourl") != null)&&(((String)map.get("videourl")).length() != 0))
			{
				zhuantiid.setText("视频");
				zhuantiid.setVisibility(View.VISIBLE);
			}
			else 	//imgcount
			{
				String size = (String) map.get("imgcount");
				if((size != null) && (size.length() != 0))
				{
					// imgcount must be a decimal integer string here; "0" hides the badge and any
					// other number shows the gallery badge.
					int imgcount = Integer.parseInt(size);
					if(imgcount == 0)
					{
						zhuantiid.setVisibility(View.GONE);
					}
					else
					{
						zhuantiid.setText("图集");
						zhuantiid.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					zhuantiid.setVisibility(View.GONE);
					
				}
			}
    		
    		String newimgurl = (String) map.get("imgurl"); // 获取图片地址
    		Log.e("NewsAdapter", "newimgurl=" + newimgurl);
    		
    		// Images load only when MyApp allows image download; otherwise the page keeps the
    		// layout's default image.
    		if(MyApp.getInstance().isDownImg())
    		{
    			mImageLoader.displayImage(newimgurl,
    					imageView, mBigImageOptions, null);
    		}
    		return contentView;

        }

       
        
        
        /**
         * 返回POSITION_NONE，数据变化后所有页面都会重绘
         */
        @Override
        public int getItemPosition(Object object) {
                // POSITION_NONE makes every page be rebuilt after notifyDataSetChanged, so new
                // data replaces old pages.
                return POSITION_NONE;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
                
        }

        @Override
        public Parcelable saveState() {
                // Returning null means the pager saves no adapter state.
                return null;
        }

        @Override
        public void startUpdate(View arg0) {
                
        }

}
    
    /**
     * The column id is stored as a string under "mLanMuID"; onCreateView reads the same key back
     * with Integer.parseInt.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

            outState.putString("mLanMuID", mLanMuID + "");
            super.onSaveInstanceState(outState);
    }

    /**
     * Finds the list and status panels in contextView, wires the refresh listeners, the
     * failure-panel retry and the two result handlers, and then fills the list; it needs
     * onCreateView to have inflated contextView first.
     */
    public void InitDataView()
    {
    	 mPullRefreshListView =  (PullToRefreshListView)contextView.findViewById(R.id.pull_refresh_list);
    	 mLoaddingGui = (RelativeLayout)contextView.findViewById(R.id.loadinggui);
         
         mNetFailedGui = (RelativeLayout)contextView.findViewById(R.id.wuwangluogui);
         misrelease = 	(RelativeLayout)contextView.findViewById(R.id.wuwangrelease);
         // For column 110 only, the release panel is hidden when MyApp.isrelease equals "1" and
         // shown otherwise.
         if(mLanMuID == 110){
        	 if(MyApp.isrelease.equals("1")){
        		 misrelease.setVisibility(View.GONE);
        	 }else{
        		 misrelease.setVisibility(View.VISIBLE);
        	 }
         }
         
         mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
 				@Override
 				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
 					// Stamps the pull header with the current date and time in abbreviated form
 					// before starting GetDataTask.
 					String label = DateUtils.formatDateTime(mContext,
 							System.currentTimeMillis(),
 							DateUtils.FORMAT_SHOW_TIME
 									| DateUtils.FORMAT_SHOW_DATE
 									| DateUtils.FORMAT_ABBREV_ALL);
 					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
 					new GetDataTask().execute();
 				}
 	        }); 
              // Pull-down reloads the first page from the column's URL; pull-up appends the next
              // page.
              mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
                      @Override
                      public void onPullDownToRefresh(
                                      PullToRefreshBase<ListView> refreshView) {
                    	   
                    	  
                    		  // Records the pull-down through OperateServer before the reload
                    		  // starts.
                    		  OperateServer.insertData(OperateValue.TYPE_FUNCTION, 
                    	  OperateValue.SUBTYPE_FUNCTION_PULLDOWN_TOREFRESH,"",0,0);
                    	  
                              String label = DateUtils.formatDateTime(mContext,
                                              System.currentTimeMillis(),
                                              DateUtils.FORMAT_SHOW_TIME
                                                              | DateUtils.FORMAT_SHOW_DATE
                                                              | DateUtils.FORMAT_ABBREV_ALL);
                              Log.e("BaseFragment", "onPullDownToRefresh");
                              refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                              
                              // Re-reading the first URL on each pull-down keeps the base URL in
                              // step with the column id.
                              String xmlUrl = getXmlSvr().
                        			 getFirstXmlUrl(getLanMuID());
                        	  setBaseGetXmlFromSvrUrl(xmlUrl);
                        	  sendPullDataRequest(200);
                      }
                      @Override
                      public void onPullUpToRefresh(
                                      PullToRefreshBase<ListView> refreshView) {
                    		  OperateServer.insertData(OperateValue.TYPE_FUNCTION, 
                           	  OperateValue.SUBTYPE_FUNCTION_PULLUP_TOREFRESH,"",0,0);
                    		  
                              Log.e("BaseFragment", "onPullUpToRefresh");

                              // Uses mNextBaseGetXmlFromSvrUrl as set after the last full reload
                              // or append.
                              sendNextDataRequest(100);
                      }
              });

              // Add an end-of-list listener
              mPullRefreshListView
                              .setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
                                      @Override
                                      public void onLastItemVisible() {
                                      }
                              });

         actualListView = mPullRefreshListView.getRefreshableView();

         registerForContextMenu(actualListView);
         // Tapping the failure panel shows the loading panel and retries the first page through
         // the cache-first path.
         mNetFailedGui.setOnClickListener(new OnClickListener()
   	     {
   				@Override
   				public void onClick(View arg0) {
   					
   					mLoaddingGui.setVisibility(View.VISIBLE);
   					mNetFailedGui.setVisibility(View.GONE);
   					
   					
   				   String xmlUrl = getXmlSvr().
                	 getFirstXmlUrl(getLanMuID());
                   	  setBaseGetXmlFromSvrUrl(xmlUrl);
   						sendDataRequest(100);
   					 Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
   				}
		   });
         
         // Result handler for pull-down refresh: any non-null list, even an empty one, goes
         // through notifyDataSetChanged, and null shows the failure panel with a short toast.
         this.handlerPullRefresh = new Handler()
          {

                  public void handleMessage(android.os.Message msg)
                  {
                	  Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
                          if(msg.what == 0)
                          {
                                  List<Map<String, Object>> glist = (List<Map<String, Object>>)msg.obj;
                                  mPullRefreshListView.onRefreshComplete();
                                  if(glist != null)
                                  {
                                	  Log.e("BaseFragment","glist.size() == "+ glist.size());
                                	 notifyDataSetChanged(glist);
                                	 mLoaddingGui.setVisibility(View.GONE);
                                	 mNetFailedGui.setVisibility(View.GONE);
                                  }else
                                  {
                                	 Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                                	 mLoaddingGui.setVisibility(View.GONE);
                               	     mNetFailedGui.setVisibility(View.VISIBLE);
                               	     toast("加载失败!");
                                  }
                          }
                          else if(msg.what == 9)
                          {
                        	     mLoaddingGui.setVisibility(View.VISIBLE);
                        	     mNetFailedGui.setVisibility(View.GONE);
                        	     toast("加载失败!");
                        	     Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                          }
                  }
          };
          
          // Result handler for pull-up: a non-null list is appended and the next URL moves one
          // file further; on null the URL stays, so the next pull-up asks for the same page again.
          this.handlerNext = new Handler()
          {
                  
                  public void handleMessage(android.os.Message msg)
                  {
                	  Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
                          if(msg.what == 0)
                          {
                                  List<Map<String, Object>> glist = (List<Map<String, Object>>)msg.obj;
                                   if(glist != null)
                                  {
                                	 Log.e("BaseFragment","glist.size() == "+ glist.size());  
                                	 
                                	 notifyAddListViewDataSetChanged(glist);
                                	
                                 	 getNextDataUrl();
                                	 // onRefreshComplete is called on every outcome so the pull
                                	 // header always closes.
                                	 mPullRefreshListView.onRefreshComplete();
                                	
                                  }else
                                  {
                                	 Log.e("BaseFragment", "mNetFailedGui VISIBLE");
                               	     mPullRefreshListView.onRefreshComplete();
                                  }
                          }
                          else if(msg.what == 9)
                          {
                        	     Log.e("BaseFragment", "mLoaddingGui VISIBLE");
                        	     mPullRefreshListView.onRefreshComplete();
                          }
                  }
          };
          
          
    	mInited = false;
    	if(!mInited)
    	{
    		InitView();
    	}
    }
    
    /**
     * Adds a header with a create action, which needs a logged-in user and otherwise shows a
     * toast, and a search action that opens SearchNewsActivity with the on-site search type passed
     * as a string extra.
     */
    protected void addOnsiteHeadView(){
    	View headView =  mInflater.inflate(
				R.layout.onsite_headview, null);
    	TextView create_onsitetv = (TextView)headView.findViewById(R.id.create_onsite_tv);
    	create_onsitetv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetMyUserInfo userInfo = new GetMyUserInfo(getActivity());
				if(!userInfo.isLogined()){
					toast("登陆后才可以创建现场!");
				}else {
					Intent i = new Intent(getActivity(), CreateOnSiteActivity.class);
					startActivity(i);
				}
			}
		});
    	TextView onsiteSearchTv = (TextView)headView.findViewById(R.id.onsite_search);
    	onsiteSearchTv.setOnClickListener((new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(), SearchNewsActivity.class);
				i.putExtra("type", AppConstants.SEARCH_ONSITE+"");
				startActivity(i);
			}
		}));
    	ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.addHeaderView(headView);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		
	}

	protected LayoutInflater inflate;
	/**
	 * Created in InitDataView, so pull requests made before it has run would post to null.
	 */
	Handler handlerPullRefresh;
	Handler handlerNext;
	/*** 
	 * 获取新闻内容xml服务器前缀路径
	 * 
	 * **/
	public void setBaseGetXmlFromSvrUrl(String prefixurl)
	{
		mBaseGetXmlFromSvrUrl = prefixurl;
	}
	public void setBaseGetXmlFromSvr(GetXmlFromLocalOrSvr basexml)
	{
		mBaseGetXmlFromSvr = basexml;
	}

	/**
	 * Returns null until a context is known, and otherwise creates the GetXmlFromLocalOrSvr on
	 * first use and then reuses it.
	 */
	public GetXmlFromLocalOrSvr getXmlSvr() {
		if(mContext == null)
		{
			return null;
		}
		if (mBaseGetXmlFromSvr == null) {
			mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(mContext);
		}
		return mBaseGetXmlFromSvr;

	}
	/**
	 * Advances the stored next-page URL by one numbered file: for a value ending in "/3.xml" the
	 * prefix is everything up to and including the last "/", the name is "3", and the result ends
	 * in "/4.xml". The name between the last "/" and ".xml" must parse as an int.
	 */
	String getNextDataUrl()
	{
		// With no stored next URL, counting starts from the base URL, so the first call gives the
		// page after it.
		if(mNextBaseGetXmlFromSvrUrl == null)
		{
			mNextBaseGetXmlFromSvrUrl = mBaseGetXmlFromSvrUrl;
		}
		int index = mNextBaseGetXmlFromSvrUrl.lastIndexOf("/");
		int index2 = mNextBaseGetXmlFromSvrUrl.lastIndexOf(".xml");
		String url =  mNextBaseGetXmlFromSvrUrl.substring(0, index+1);
		String filename =  mNextBaseGetXmlFromSvrUrl.substring(index+1, index2);
		Log.e("BaseFragment", "getNextDataUrl url="+url +" filename=" + filename);
		int newname = Integer.parseInt(filename);
		newname++;
		mNextBaseGetXmlFromSvrUrl = url+newname+".xml";
		return mNextBaseGetXmlFromSvrUrl;
	}
	/**
	 * Runs on a worker thread: it forces a fresh fetch, retries once, then falls back to the
	 * cache, and posts what 0 in every case, with null if all three attempts fail.
	 */
	public void sendInnerDataRequestPull(Handler handle,String url)
	{
		
		
		List<Map<String, Object>> list  = getXmlSvr().getXmlListMapForce(url);
		if(list == null)
		{
		
			list  = getXmlSvr().getXmlListMapForce(url); 
			if(list != null)
			{
				Log.e("BaseFragment", "get data list.size="+list.size());
				
				handle.sendMessage(handle.obtainMessage(0, list));
			}
			else
			{
				list = getXmlSvr().getCacheXml(url);
				if(list != null)
				{
					Log.e("BaseFragment", "get cache data list.size="+list.size());
					handle.sendMessage(handle.obtainMessage(0, list));
				}
				else
				{
					Log.e("BaseFragment", "get cache data list=null");
					handle.sendMessage(handle.obtainMessage(0, list));
				}
			}
		}
		else
		{
			Log.e("BaseFragment", "get data list.size="+list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
		}
		
	}
	
	/**
	 * Loads the base URL from the cache only, on a worker thread after the given delay in
	 * milliseconds; with nothing cached no message is posted and the panels stay as they are.
	 */
	void sendDataRequestCache(int delaytime)
	{
		if(MyApp.getInstance().isCommonVersion())
		{
			this.getLanMuID();
		}
		if(this.mContext != null)
		{
			final int delay = delaytime;
			if(mLoadingFlag != 1)
			{
				mLoadingFlag = 1;
				new Thread(new Runnable()
				{

					@Override
					public void run() {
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
		}
	}
	void sendInnerDataRequestCache(Handler handle,String url)
	{
		List<Map<String, Object>> list = getXmlSvr().getCacheXml(url);
		if(list != null)
		{
			Log.e("BaseFragment", "get cache data list.size="+list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
			Log.e("BaseFragment", "get cache data url="+url);
		}
	}
	/**
	 * Cache-first load: a cached list is posted at once as what 0 so the list fills without
	 * waiting, and getXmlListMap is then called for the same URL. With no cache, what 9 shows the
	 * loading panel, the network fetch is tried at most twice, and its result is posted as what 0
	 * even when null.
	 */
	public void sendInnerDataRequest(Handler handle,String url)
	{
		if(getXmlSvr() == null)
		{
			return;
		}
		List<Map<String, Object>> list = getXmlSvr().getCacheXml(url);
		if(list != null)
		{
			Log.e("BaseFragment", "get cache data list.size="+list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
			Log.e("BaseFragment", "get cache data url="+url);
			list = getXmlSvr().getXmlListMap(url);
		}
		else
		{
			handle.sendMessage(handle.obtainMessage(9, 0));
			Log.e("BaseFragment", "start connect url="+url);
			list = getXmlSvr().getXmlListMap(url);
			if(list == null)
			{
				list = getXmlSvr().getXmlListMap(url);
			}
			handle.sendMessage(handle.obtainMessage(0, list));
		}
		
	}
	/**
	 * Next-page load: the network result, retried once on null, is posted as what 0 to the given
	 * handler.
	 */
	void sendInnerDataNextRequest(Handler handle,String url)
	{

		if(getXmlSvr() == null)
		{
			return;
		}
		List<Map<String, Object>> list = getXmlSvr().getCacheXml(url);
		Log.e("BaseFragment", "start connect url="+url);
		list = getXmlSvr().getXmlListMap(url);
		if(list == null)
		{
			list = getXmlSvr().getXmlListMap(url);
		}
		handle.sendMessage(handle.obtainMessage(0, list));
		
	}
	/**
	 * Appends the next page on a worker thread after the delay, using the shared busy flag; a null
	 * context does nothing.
	 */
	void sendNextDataRequest(int delaytime)
	{
		if(MyApp.getInstance().isCommonVersion())
		{
			this.getLanMuID();
		}
		if(this.mContext != null)
		{
			final int delay = delaytime;
			if(mLoadingFlag != 1)
			{
				mLoadingFlag = 1;
				new Thread(new Runnable()
				{

					@Override
					public void run() {
						try {
							Thread.sleep(delay);
							sendInnerDataNextRequest(handlerNext,mNextBaseGetXmlFromSvrUrl);
							mLoadingFlag = 0;
						} catch (InterruptedException e) {
							Log.e("BaseFragment", "start connect GetOrderList");
						}
					}
					
				}).start();
			}
		}
	}
	/**
	 * Pull-down reload on a worker thread after the delay; a null context only shows a toast with
	 * its value.
	 */
	void sendPullDataRequest(int delaytime)
	{
		if(MyApp.getInstance().isCommonVersion())
		{
			this.getLanMuID();
		}
		if(this.mContext == null)
		{
			toast("context = "+mContext);
		}
		else
		{
			final int delay = delaytime;
			if(mLoadingFlag != 1)
			{
				mLoadingFlag = 1;
				new Thread(new Runnable()
				{

					@Override
					public void run() {
						try {
							Thread.sleep(delay);
							
							sendInnerDataRequestPull(handlerPullRefresh,mBaseGetXmlFromSvrUrl);
							mLoadingFlag = 0;
							
						} catch (InterruptedException e) {
							Log.e("BaseFragment", "start connect GetOrderList");
						}
					}
					
				}).start();
			}
		}
	}
	/**
	 * First-page load used on start-up and retry; a null context restarts the app through MyApp,
	 * and a running request makes this call do nothing.
	 */
	@SuppressLint("ShowToast")
	protected void sendDataRequest(int delaytime)
	{
		if(MyApp.getInstance().isCommonVersion())
		{
			this.getLanMuID();
		}
		if(this.mContext == null)
		{
			Log.e("BaseFragment", "mContext ==null");
			MyApp.getInstance().reStart();
		}
		else
		{
			final int delay = delaytime;
			if(mLoadingFlag == 1)
			{
				Log.e("BaseFragment", "mLoadingFlag ==1");
			}
			else
			{
				mLoadingFlag = 1;
				 Log.e("BaseFragment", "sendDataRequest");
				new Thread(new Runnable()
				{

					@Override
					public void run() {
						try {
							// The sleep runs on the new thread, so the delay never blocks the UI;
							// the result reaches the views only through the handler.
							Thread.sleep(delay);
							sendInnerDataRequest(handler,mBaseGetXmlFromSvrUrl);
							mLoadingFlag = 0;
						} catch (InterruptedException e) {
							Log.e("BaseFragment", "start connect GetOrderList");
						}
					}
					
				}).start();
			}
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Bubble-sorts the list in place by the parsed "time" value, larger first, and returns the
	 * same list. For two items whose times parse to 5 and 9, the pair is swapped so 9 comes first;
	 * a pair whose first item has no time is left in place.
	 */
	public  List<Map<String, Object>> reOrderListMapTimeGreater(List<Map<String, Object>> map)
    {
            int mapsize = map.size(); //取数组的长度
          
            for(int out=mapsize-1;out>0;out--){      //轮数
            for(int in=0;in<out;in++){       //比较次数
               Map<String, Object> item =  map.get(in);
               Map<String, Object> item2 =  map.get(in+1);
               
            	            if((String) item.get("time") != null)
            	            {
            	            	long createtime = MyDate.farmatTime((String) item.get("time"));
            	            	long createtime2 = MyDate.farmatTime((String) item2.get("time"));
            	            	 if(createtime < createtime2) {
            	                     	map.set(in, item2);
            	                     	map.set(in+1, item);
            	                      }
            	            }
                           
                        
            }
            }
           

            return map;
    }
	
	

	/**
	 * Background task for the single-callback refresh listener: it waits four seconds, then adds
	 * one line to the top of the string list and closes the refresh header.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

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
        	// If InitView has not built the string list yet, there is nothing to update.
        	if(mListItems == null)
        	{
        		super.onPostExecute(result);
        	}else
        	{
        		  mListItems.addFirst("Added after refresh...");
                  mAdapter.notifyDataSetChanged();
                  mPullRefreshListView.onRefreshComplete();
                  
                  super.onPostExecute(result);
        	}
            
        }

}
     /**
      * Replaces the pager's pages with the big-image items; an empty list is ignored, so the
      * earlier pages stay. mHeadIndicator is set by the same method that creates the adapter, so
      * it is present whenever the adapter is.
      */
     void notifyBigImageDataSetChanged(List<Map<String, Object>> list)
     {
    	 if(mBigImageAdapter != null)
 		{
 			if(list.size() != 0)
 			{
	 			mBigImageAdapter.setListMap(list);
	 			mBigImageAdapter.notifyDataSetChanged();
	 			this.mHeadIndicator.notifyDataSetChanged();
 			}
 		}
     }
     /**
      * Replaces the whole list contents with the given maps.
      */
     void notifyListViewDataSetChanged(List<Map<String, Object>> list)
     {
    	 if(mBaseAdapter != null)
 		{
    		
         	mBaseAdapter.setListMap(list);
            mBaseAdapter.notifyDataSetChanged();
 		}
     }
     /**
      * Prepares a page of maps for appending: it applies the same level filter and URL filling as
      * notifyDataSetChanged, but without the uuid, gallery and big-image handling, and adds every
      * kept item to the list.
      */
     void notifyAddListViewDataSetChanged(List<Map<String, Object>> list)
     {
   
    	 
    	 if(mBaseAdapter != null)
  		{
    		 List<Map<String, Object>> listviewlist = new ArrayList<Map<String, Object>>();
    		 
    		 for(int i=0; i<list.size(); i++)
    		 {
    			 String iconurl;
    			 String imgurl;
    			 String videourl;
    			 Map<String, Object> map = (Map<String, Object>)list.get(i);
    			
				 // The level check applies only to columns in YuqingFragment.list; items with no
				 // levelid are always kept.
				 if(YuqingFragment.list.contains(this.getLanMuID())){
					 
					 String levelid = (String)map.get("levelid");
					 if(levelid == null || levelid.length() == 0){
					 }else{
						 // A user with an empty level id never sees items that carry a levelid.
						 if(mUserinfo.getLevelID().length() == 0){
							continue;
						 }
						// Trace of the filter below: level 1 sees everything; level 2 skips
						// content of level 1 only; level 3 or higher skips every item with a
						// levelid; a level of 0 or lower also skips content of level 1.
						int ctnlevelid= Integer.parseInt(levelid);
						int userlevel = Integer.parseInt(mUserinfo.getLevelID());
						
						 // 按用户级别和内容级别过滤不可见的内容
						 if(userlevel != 1 && (userlevel>=3||(userlevel<=2&& ctnlevelid== 1))){
							 continue;
						 }
						 
					 }
				 }
				
    		    iconurl = getXmlSvr().getIconUrl(getLanMuID(),(String) map.get("id"));
    			imgurl = getXmlSvr().getImageUrl(getLanMuID(),(String) map.get("id"));
    			videourl = getXmlSvr().getVideoUrl(getLanMuID(),
    			(String) map.get("id"));
    			
    			String ctnxmlurl = getXmlSvr().getCtnXmlUrl(getLanMuID(),
    					(String) map.get("id"));
    			 
    			// With no video in the source map the video URL is cleared, and with no image
    			// source both image URLs are cleared, so the adapter can test for an empty string.
    			if(((String) map.get("videourl") == null) || (((String) map.get("videourl")).length() == 0))
    			{
    				videourl = "";
    			}
    			if(((String) map.get("imgsrc") == null) || (((String) map.get("imgsrc")).length() == 0))
    			{
    				imgurl = "";
    				iconurl = "";
    			}
    			
    			 map.put("imgurl", imgurl);
    			
    			 map.put("iconurl", iconurl);
    			 map.put("videourl", videourl);
    			 
				 map.put("ctnxmlurl", ctnxmlurl);
    			 listviewlist.add(map);
    		 }
    	
    		// Appends rather than replaces; notifyDataSetChanged, on the other hand, sets the
    		// whole list.
    		mBaseAdapter.addListMap(listviewlist);
           mBaseAdapter.notifyDataSetChanged();
  		}
     }
     RelativeLayout misrelease;
     /**
      * Full reload: it filters and enriches each map, sends items with newstype "1" to the
      * big-image pager and all others to the list, then resets the next-page URL to one file past
      * the base.
      */
     void notifyDataSetChanged(List<Map<String, Object>> list)
     {
    		 List<Map<String, Object>> glist = new ArrayList<Map<String, Object>>();
    		 List<Map<String, Object>> listviewlist = new ArrayList<Map<String, Object>>();
    		 
    		 for(int i=0; i<list.size(); i++)
    		 {
    			 String iconurl;
    			 String imgurl;
    			 String videourl;
    			 String ctnxmlurl ;
    			 Map<String, Object> map = (Map<String, Object>)list.get(i);
    			 
				 String levelid = (String)map.get("levelid");
				 // Same user-level filter as in notifyAddListViewDataSetChanged.
				 if(YuqingFragment.list.contains(getLanMuID())){
					 Log.e("YIQING", "levelid="+levelid+" userlevel="+mUserinfo.getLevelID());
					 if(levelid == null || levelid.length() == 0){
						 
					 }else{
						 if(mUserinfo.getLevelID().length() == 0){
							continue;
						 }
						int ctnlevelid= Integer.parseInt(levelid);
						int userlevel = Integer.parseInt(mUserinfo.getLevelID());
						// 按用户级别和内容级别过滤不可见的内容
						 if(userlevel != 1 && (userlevel>=3||(userlevel<=2&& ctnlevelid== 1))){
							 continue;
						 }
					 }
				 }
    			// Ids containing "s" take their media URLs from "uuid", while the content URL
    			// still comes from "id"; "id" must be present or the contains call fails.
    			if(((String) map.get("id")).contains("s"))
    					{
    						 iconurl = getXmlSvr().getIconUrl(getLanMuID(),(String) map.get("uuid"));
    						 imgurl = getXmlSvr().getImageUrl(getLanMuID(),(String) map.get("uuid"));
    						videourl = getXmlSvr().getVideoUrl(getLanMuID(),
    										(String) map.get("uuid"));
    						 ctnxmlurl = getXmlSvr().getCtnXmlUrl(getLanMuID(),
    								(String) map.get("id"));
    					}
    			else
    					{
    				     iconurl = getXmlSvr().getIconUrl(getLanMuID(),(String) map.get("id"));
    					 imgurl = getXmlSvr().getImageUrl(getLanMuID(),(String) map.get("id"));
    					videourl = getXmlSvr().getVideoUrl(getLanMuID(),
    						(String) map.get("id"));
    					 ctnxmlurl = getXmlSvr().getCtnXmlUrl(getLanMuID(),
    							(String) map.get("id"));
    					}
    			
    			String imgcount = (String)map.get("imgcount");
    			
    			// imgcount must be present and numeric here, unlike in BigImageAdapter.
    			int imgconut = Integer.parseInt(imgcount);
    			if(imgconut >=1)
    				{
    					// For a gallery item the image URL is rebuilt from the file name in
    					// imgsrc: "a/pic.jpg" splits to "pic.jpg", and the text before the first
    					// dot gives "pic". imgsrc needs a "/" and a "." in that part.
    					String value = (String)map.get("imgsrc");
    					String imgName = value.split("/")[1];
    					int po = imgName.indexOf(".");
    					String pictureName = imgName.substring(0,po);
    					imgurl = getXmlSvr().getImageUrl(getLanMuID(),pictureName);
    				}
    			if(((String) map.get("videourl") == null) || (((String) map.get("videourl")).length() == 0))
    			{
    				videourl = "";
    			}
    			if(((String) map.get("imgsrc") == null) || (((String) map.get("imgsrc")).length() == 0))
    			{
    				imgurl = "";
    				iconurl = "";
    			}
    			
    			 map.put("imgurl", imgurl);
    			
    			 map.put("iconurl", iconurl);
    			 map.put("videourl", videourl);
    			 
				 map.put("ctnxmlurl", ctnxmlurl);
				 // Items with no newstype go to the list, as does any newstype other than "1".
				 if((String)map.get("newstype") == null)
				 {
					 listviewlist.add(map);
				 }
				 else
				 {
	    			 if(((String)map.get("newstype")).equals("1"))
	    			 {
	        			 glist.add(map);
	        			 
	        		 }
					 else
	    			 {
						 listviewlist.add(map);
							
					 }
				 }
    		 }
    	
    	// The pager is updated before the list, and an empty pager list keeps the earlier pages.
    	notifyBigImageDataSetChanged(glist);
    	notifyListViewDataSetChanged(listviewlist);

     // Clearing the next URL makes getNextDataUrl count again from the base, so the first pull-up
     // after a reload asks for the file after the first page.
     mNextBaseGetXmlFromSvrUrl = null;
     getNextDataUrl();
     
     
     }
}
