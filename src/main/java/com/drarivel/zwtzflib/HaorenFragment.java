/*
 * Shows six stacked panes that a radio group switches between: an image gallery, a pull-to-refresh
 * grid, two pull-to-refresh news lists with a swipeable header of large images, and two search
 * panes. Network loads run on short-lived worker threads. Each thread sleeps briefly, fetches a
 * list of item maps through GetXmlFromLocalOrSvr, and posts it as a Message to a per-tab Handler
 * created on the UI thread. Those handlers add derived URLs to each map, pass the maps to the
 * tab's adapter, and step a per-tab next-page URL that pull-up paging uses. Several values are
 * shared across tabs: the column id in subLanMuID, the loading flags and the URL fields. So the
 * order in which tabs are initialised and selected decides which column id the URL builders see.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.util.LetterConvert;
import com.obmerel.util.PinyinUtils;
import com.obmerel.view.ChildViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;
import com.drarivel.util.PinYin;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Views exist only after onCreateView has run. Most view, adapter and handler fields below stay
 * null until then, and mContext is taken from the container at that point.
 */
public class HaorenFragment extends Fragment {
	boolean mInited = false;
	private View indicator = null;
	
	/**
	 * Sizes allViews in onCreate and bounds the hide loop in setSelectedView. It has to match the
	 * six pane containers wired in onCreateView.
	 */
	int numberOfViews = 6;
	/**
	 * Column id passed to the URL builders of GetXmlFromLocalOrSvr and to launched activities.
	 * InitView writes 131, 132, 133 or 102 depending on the tab, and sendDataRequest3 and
	 * sendDataRequest4 write 132 and 133. Its value at any moment is whatever the last such call
	 * wrote, including while a handler is building URLs.
	 */
	int subLanMuID=0;
	
	public void setSubLanMuID(int vlanmuID){
		subLanMuID=vlanmuID;
	}
	public int getSubLanMuID(int vlanmuID){
		return subLanMuID;
	}
	
	private LinkedList<String> mListItems;
	private PullToRefreshListView mPullRefreshListView;
	private PullToRefreshListView mPullRefreshListView3;
	private PullToRefreshListView mPullRefreshListView4;
	private RadioGroup radioGroup;
	private boolean addhead;
	public BaseListViewAdapter mBaseAdapter,mBaseAdapter2,mBaseAdapter3,mBaseAdapter4;
	public  int mTabCount=4;
	public int mSubLanMuID = 121;
	public ArrayAdapter<String> mAdapter,mAdapter2,mAdapter3 ,mAdapter4;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	DisplayImageOptions mOptions = null ;
	/**
	 * Five full-size gallery drawables. The four thumbnail frames in initHaoRenGuanView pick
	 * indices 0 to 3 of this array.
	 */
	int[] haoRenGuanBigImagesRes = {R.drawable.haorenguan_big1,R.drawable.haorenguan_big2,R.drawable.haorenguan_big3,R.drawable.haorenguan_big4,R.drawable.haorenguan_big5};
	int[] haoRenGuanSmallImageRes = {R.drawable.haorenguan_small1,R.drawable.haorenguan_small2,R.drawable.haorenguan_small2,R.drawable.haorenguan_small4,R.drawable.haorenguan_small5};
	ImageView imgV;
	FrameLayout smallPicFramecLayout1;
	FrameLayout smallPicFramecLayout2;
	FrameLayout smallPicFramecLayout3;
	FrameLayout smallPicFramecLayout4;
	FrameLayout smallPicLayouts[] ;
	/**
	 * Query text last entered in the search pane. It is matched as a substring of each grid item's
	 * zhuantiname.
	 */
	String search_param="" ;
	/**
	 * The six pane containers in tab order, so pane n in setSelectedView is allViews[n-1].
	 */
	View[] allViews = null ;
	View v1,v2,v3,v4,v5,v6;
	Context mContext = null;
	LayoutInflater mInflater = null;
	/**
	 * mLoaddingGui is the loading overlay and mNetFailedGui the retry overlay. The first-load
	 * handlers toggle both, while the pull-down and paging handlers leave them as they are.
	 */
	RelativeLayout mLoaddingGui,mNetFailedGui;
	int haoRenGuanScrollItemnum = 0;
	PullToRefreshGridView pullGV ;
	/**
	 * The handlers are created inside the init methods while onCreateView runs on the UI thread,
	 * so handleMessage runs there and may touch views; worker threads only post to them. The plain
	 * handlers serve first loads, the PullRefresh ones serve pull-down refreshes and the Next ones
	 * serve pull-up paging. Message what 0 carries a list (possibly null) and what 9 signals that
	 * a network fetch has started.
	 */
	Handler handler,handler2,handler3,handler4;
	Handler handlerNext,handlerNext2,handlerNext3,handlerNext4;
	Handler handlerPullRefresh,handlerPullRefresh2,handlerPullRefresh3,handlerPullRefresh4;
	DisplayImageOptions mOptionsUserIcon = null;
	ArrayList<String> nameList;
	CirclePageIndicator mHeadIndicator1 = null;
	CirclePageIndicator mHeadIndicator3 = null;
	CirclePageIndicator mHeadIndicator4 = null;
	BigImageAdapter mBigImageAdapter3 = null;
	BigImageAdapter mBigImageAdapter4 = null;
	BigImageAdapter mBigImageAdapter = null;
	/**
	 * Per-tab URL of the page to fetch on the next pull-up. null means not yet derived, in which
	 * case getNextDataUrl starts from the matching base URL.
	 */
	String mNextBaseGetXmlFromSvrUrl = null;
	String mNextBaseGetXmlFromSvrUrl2 = null;
	String mNextBaseGetXmlFromSvrUrl3 = null;
	String mNextBaseGetXmlFromSvrUrl4 = null;
	/**
	 * Per-tab first-page URL. InitView sets it through setBaseGetXmlFromSvrUrl from getFirstXmlUrl
	 * of the column id current at that time.
	 */
	String mBaseGetXmlFromSvrUrl = null;
	String mBaseGetXmlFromSvrUrl2 = null;
	String mBaseGetXmlFromSvrUrl3 = null;
	String mBaseGetXmlFromSvrUrl4 = null;
	/**
	 * mlist is the list the grid currently shows, full or filtered, and grid click positions index
	 * into it. serlist holds the latest search result.
	 */
	public List<Map<String, Object>> mlist,serlist;
	/**
	 * Unfiltered grid list from the last full load. Search filters this list rather than mlist, so
	 * successive searches do not narrow each other.
	 */
	private List<Map<String, Object>> mHaoRenBangFullList;
	public HaorenGdAdapter m_GridAdapter;
	PopupWindow mPopupWindow;
	PopupWindow popWindowZhuanTi;
	/**
	 * One-based number of the pane last passed to setSelectedView. It is 0 only before
	 * onCreateView.
	 */
	int mCurrentSelectedTab = 0;
	public int getSelectedTabIndex(){
		return mCurrentSelectedTab;
	}
	void setViewVisbility(View viewToSet){
		
	}
	/*
	 * 函数 说明：把preView 设置n为第几个可见，其他不可见
	 */
	public void setSelectedView(int number){
		// Panes are numbered from 1, so number must be 1 to 6 or the allViews access throws. For
		// example, setSelectedView(2) makes allViews[1] visible, hides the other five and records
		// 2 as the selected tab.
		int i = number - 1;
		// Panes 1 and 2 hide the loading overlay at once. Panes 3 to 6 show it, and it stays up
		// until a handler or a button hides it again.
		if(number<3){
			mLoaddingGui.setVisibility(View.GONE);
		}else{
			mLoaddingGui.setVisibility(View.VISIBLE);
		}
		
		allViews[i].setVisibility(View.VISIBLE);
		mCurrentSelectedTab = number;
		// The other panes become INVISIBLE rather than GONE, so they keep their layout space while
		// not being drawn.
		for (int j=0;j<numberOfViews;j++) {
			if(j!=i) {

				allViews[j].setVisibility(View.INVISIBLE);
	
			}	
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// allViews is sized here and filled in onCreateView, so setSelectedView works only after
		// both have run.
		allViews = new View[numberOfViews];

		nameList = new ArrayList<String>();
		for(int i = 1; i <= 9; i++) {
			nameList.add("name"+i);
		}

	}
	DisplayImageOptions mBigImageOptions = null;
	/**
	 * These re-entry guards are written on both the UI thread and worker threads, hence volatile.
	 * mLoadingFlag is shared by every pull-down and pull-up request of all tabs, so only one of
	 * those runs at a time; any other is dropped. The numbered flags guard each tab's first-load
	 * request separately.
	 */
	volatile int mLoadingFlag = 0;
	volatile int mLoadingFlag2 = 0, mLoadingFlag3 = 0, mLoadingFlag4 = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mInflater = inflater;
		View view = inflater.inflate(R.layout.activity_tabhaorencustom, container, false);
		// The context comes from the container, so the fragment must be inflated into a parent
		// view. The same context builds the URL helper further down.
		mContext = container.getContext();
		v1 = (View) view.findViewById(R.id.haoren_tabctn1);
		v2 = (View) view.findViewById(R.id.haoren_tabctn2);
		v3 = (View) view.findViewById(R.id.haoren_tabctn3);
		v4 = (View) view.findViewById(R.id.haoren_tabctn4);
		v5 = (View) view.findViewById(R.id.haoren_tabctn5);
		v6  = (View) view.findViewById(R.id.haoren_tabctn6);
		allViews[0] = v1 ;
		allViews[1] = v2 ;
		allViews[2] = v3 ;
		allViews[3] = v4 ;
		allViews[4] = v5;
		allViews[5] = v6 ;
		// Reset before the init calls so that InitView adds the big-image header to each list once
		// per view creation.
		v3isaddhead = false;
		v4isaddhead = false;
		// Order matters. initHaoRenBangView runs InitView(2), and the two list panes run
		// InitView(3) and InitView(4); each call overwrites subLanMuID and that tab's base URL,
		// leaving subLanMuID at 133 afterwards. getXmlSvr creates the helper lazily during these
		// calls, and the assignment after them replaces it with a new instance.
		initHaoRenGuanView(mContext, v1,1 );
		initHaoRenBangView(mContext, v2,2 );
		// initZuoHaoRenView also creates handler2, handlerPullRefresh2 and handlerNext2 for the
		// grid, so it must run before any grid request posts a result.
		initZuoHaoRenView(mContext, v3,3 );
		initWeiHaoRenView(mContext, v4,4);
		initHaoRenBangSearchView(v5);
		initHaoRenBangSearchResView(v6);
		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(container.getContext());
		mLoaddingGui = (RelativeLayout)view.findViewById(R.id.haorenloadinggui);
		mNetFailedGui = (RelativeLayout)view.findViewById(R.id.wuwangluogui1);
		// Starts on the gallery pane. This needs mLoaddingGui, which is why the call comes after
		// the overlay lookups.
		setSelectedView(1);
		// Tapping the retry overlay resets the column id of the shown tab and reruns that tab's
		// first-load request after 200 ms. On tab 1 nothing happens.
		mNetFailedGui.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// retry the request of the tab that is currently shown
				if(getSelectedTabIndex()==2){
					setSubLanMuID(131);
					sendDataRequest2(200);
				}
				if(getSelectedTabIndex()==3){
					setSubLanMuID(132);
					sendDataRequest3(200);
				}else if(getSelectedTabIndex()==4){
					setSubLanMuID(133);
					sendDataRequest4(200);
				}
			}
		});
		// The tab is 1 at this point because of setSelectedView(1), so the first branch runs and
		// the loading overlay stays hidden.
		if(getSelectedTabIndex()==1){
			mLoaddingGui.setVisibility(View.GONE);
		}else{
			mLoaddingGui.setVisibility(View.VISIBLE);
			mNetFailedGui.setVisibility(View.GONE);
		}
		
		Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");

		radioGroup = (RadioGroup) view.findViewById(R.id.haoren_main_radiogroup);
		// Each tab button selects its pane. Tabs 2 to 4 also log a column visit through
		// OperateServer and start that tab's first-load request after 200 ms. Tab 1 needs no
		// network load.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

		    @Override
		    public void onCheckedChanged(RadioGroup rg, int checkedId) {

		    	if(checkedId==R.id.haoren_tabbtn1)
		    	{
					setSelectedView(1);
		    	}
		    	if(checkedId==R.id.haoren_tabbtn2)
		    	{
		    		OperateServer.insertData(OperateValue.TYPE_COLUMN, OperateValue.SUBTYPE_COLUMN_HAORENBANG, "", 0, 0);
					setSelectedView(2);
					sendDataRequest2(200);
		    	}
		    	if(checkedId==R.id.haoren_tabbtn3)
		    	{
					setSelectedView(3);
					sendDataRequest3(200);
					OperateServer.insertData(OperateValue.TYPE_COLUMN, OperateValue.SUBTYPE_COLUMN_WEIHAOREN, "", 0, 0);

		    	}
		    	if(checkedId==R.id.haoren_tabbtn4)
		    	{
		    		OperateServer.insertData(OperateValue.TYPE_COLUMN, OperateValue.SUBTYPE_COLUMN_ZUOHAOREN, "", 0, 0);
					setSelectedView(4);
					sendDataRequest4(200);
		    	}

		    }
		});
		return view;
	}
	/**
	 * First load for the grid tab. It does nothing before onCreateView (mContext is null) or while
	 * an earlier tab-2 first load is still running. Unlike the tab-3 and tab-4 versions, it does
	 * not set subLanMuID; the URL comes from mBaseGetXmlFromSvrUrl2, which InitView set.
	 */
	void sendDataRequest2(int delaytime){
		int delay = delaytime;
		if(mContext!=null){
			if(mLoadingFlag2!=1){
				mLoadingFlag2 = 1;
				// The worker sleeps for the delay in milliseconds, then blocks on the fetch.
				// Results reach the UI only through handler2.
				new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							Thread.sleep(delay);
							sendInnerDataRequest(handler2,mBaseGetXmlFromSvrUrl2);
							// The flag is cleared here, after sendInnerDataRequest returns. The
							// interrupt path only logs and does not reach this line.
							mLoadingFlag2=0;
						} catch (InterruptedException e) {
							Log.e("BaseFragment", "start connect GetOrderList");
						}
					}	
				}).start();
	
			}
		}
	}
	/**
	 * Same pattern as sendDataRequest2, for the tab-3 list, with its own flag and handler3. It
	 * first sets subLanMuID to 132 so that the URL builders use that column when handler3
	 * processes the result.
	 */
	void sendDataRequest3(int delaytime){
		setSubLanMuID(132);
		int delay = delaytime;
		if(mContext!=null){
			if(mLoadingFlag3!=1){
				mLoadingFlag3 = 1;
				new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							Thread.sleep(delay);
							sendInnerDataRequest(handler3,mBaseGetXmlFromSvrUrl3);
							mLoadingFlag3=0;
						} catch (InterruptedException e) {
							Log.e("BaseFragment", "start connect GetOrderList");
						}
					}	
				}).start();

			}
		}
	}
	/**
	 * Tab-4 counterpart: column 133, guard mLoadingFlag4, results posted to handler4.
	 */
	void sendDataRequest4(int delaytime){
		setSubLanMuID(133);
		int delay = delaytime;
		if(mContext!=null){
			if(mLoadingFlag4!=1){
				mLoadingFlag4 = 1;
				new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							Thread.sleep(delay);
							sendInnerDataRequest(handler4,mBaseGetXmlFromSvrUrl4);
							mLoadingFlag4=0;
						} catch (InterruptedException e) {
							Log.e("BaseFragment", "start connect GetOrderList");
						}
					}	
				}).start();

			}
		}
	}
	/**
	 * Reports whether the Chrome package is installed by asking PackageManager for its
	 * ApplicationInfo. NameNotFoundException means the package is absent.
	 */
	public boolean judgeExitchorme() {

		String packageName = "com.android.chrome";
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			getActivity().getPackageManager().getApplicationInfo(packageName, 8192);

		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
	/**
	 * Needs mPopupWindow, which showPopWindow creates. It is reached only from that popup's cancel
	 * button.
	 */
	private void dismissPop() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	/**
	 * Full-screen popup offering a package download. The download host is read from the mgrurl
	 * entry of the config preferences, with a built-in default when that entry is unset, and
	 * UpdateManager shows its own download dialog.
	 */
	public void showPopWindow() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View mPopupWindowView = inflater.inflate(R.layout.popup_layout, null);
		mPopupWindow = new PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.popupAnimation);

		Button update = (Button) mPopupWindowView.findViewById(R.id.opt_upload);
		Button cancle = (Button) mPopupWindowView.findViewById(R.id.opt_cancel);
		update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UpdateManager um = new UpdateManager(getActivity());
				um.setHashMapUrl("http://" + mContext.getSharedPreferences("config", 0).getString("mgrurl", "203.0.113.10:81") + "/Google/haoren3dbrowser.apk");
				um.showDownloadDialog();
			}
		});

		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismissPop();
			}
		});

		mPopupWindow.showAtLocation(update, Gravity.CENTER, 0, 0);
	}
	/**
	 * Gallery pane: one large image plus four thumbnail frames. Tapping a frame swaps the large
	 * image, gives that frame the red background and gives the other three the touming_twozero
	 * color.
	 */
	void initHaoRenGuanView(Context context,View parent,int number){
		imgV = (ImageView) parent.findViewById(R.id.haoren_haorenguan_imgv);
		ImageView image3D = (ImageView) parent.findViewById(R.id.image_3d);
		// The 3D view opens only when MyApp reports 3g, wifi or 4g; any other network type shows a
		// toast. If Chrome is installed, the URL from getHaoRen3DUrl opens in Chrome's main
		// activity; otherwise the download popup appears.
		image3D.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				MyApp.getInstance();
				String netType = MyApp.getCurrentNetType(mContext);
				if ((!netType.equals("3g"))&&(!netType.equals("wifi"))&&(!netType.equals("4g"))) {
					Toast.makeText(mContext, "带宽不够无法查看",
							Toast.LENGTH_SHORT).show();
				} else {
					new GetXmlFromLocalOrSvr(mContext).getHaoRen3DUrl();
					if (!judgeExitchorme()) {
						showPopWindow();
					} else {
						String haoRenUrl = getXmlSvr().getHaoRen3DUrl();
						Uri uri = Uri.parse(haoRenUrl);
						Intent intent = new Intent("android.intent.action.VIEW", uri);
						intent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
						startActivity(intent);
					}
				}

			}
		});
		smallPicFramecLayout1 = (FrameLayout) parent.findViewById(R.id.framelayout1);
		smallPicFramecLayout2 = (FrameLayout) parent.findViewById(R.id.framelayout2);
		smallPicFramecLayout3 = (FrameLayout) parent.findViewById(R.id.framelayout3);
		smallPicFramecLayout4 = (FrameLayout) parent.findViewById(R.id.framelayout4);

		// Frame 1 shows big image index 1 and frame 2 shows index 0. Frames 3 and 4 show indices 2
		// and 3.
		smallPicFramecLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgV.setImageDrawable(getResources().getDrawable(haoRenGuanBigImagesRes[1]));
				smallPicFramecLayout1.setBackgroundColor(getResources().getColor(R.color.red));
				smallPicFramecLayout2.setBackgroundColor(getResources().getColor(R.color.touming_twozero));
				smallPicFramecLayout3.setBackgroundColor(getResources().getColor(R.color.touming_twozero));
				smallPicFramecLayout4.setBackgroundColor(getResources().getColor(R.color.touming_twozero));
			}
		});
		smallPicFramecLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgV.setImageDrawable(getResources().getDrawable(haoRenGuanBigImagesRes[0]));
				smallPicFramecLayout1.setBackgroundColor(getResources().getColor(R.color.touming_twozero));
				smallPicFramecLayout2.setBackgroundColor(getResources().getColor(R.color.red));
				smallPicFramecLayout3.setBackgroundColor(getResources().getColor(R.color.touming_twozero));
				smallPicFramecLayout4.setBackgroundColor(getResources().getColor(R.color.touming_twozero));

			}
		});
		smallPicFramecLayout3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgV.setImageDrawable(getResources().getDrawable(haoRenGuanBigImagesRes[2]));
				smallPicFramecLayout1.setBackgroundColor(getResources().getColor(R.color.touming_twozero));
				smallPicFramecLayout2.setBackgroundColor(getResources().getColor(R.color.touming_twozero));
				smallPicFramecLayout3.setBackgroundColor(getResources().getColor(R.color.red));
				smallPicFramecLayout4.setBackgroundColor(getResources().getColor(R.color.touming_twozero));


			}
		});
		smallPicFramecLayout4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgV.setImageDrawable(getResources().getDrawable(haoRenGuanBigImagesRes[3]));
				smallPicFramecLayout1.setBackgroundColor(getResources().getColor(R.color.touming_twozero));
				smallPicFramecLayout2.setBackgroundColor(getResources().getColor(R.color.touming_twozero));
				smallPicFramecLayout3.setBackgroundColor(getResources().getColor(R.color.touming_twozero));
				smallPicFramecLayout4.setBackgroundColor(getResources().getColor(R.color.red));


			}
		});
	}
	/**
	 * Grid pane. Pull-down reloads the first page through sendPullDataRequest2, pull-up fetches
	 * the next page through sendNextDataRequest2, and tapping a cell opens the detail dialog for
	 * that position in mlist.
	 */
	void initHaoRenBangView(Context context,View parent,int number){
		pullGV = (PullToRefreshGridView) parent.findViewById(R.id.haorenbang_gridview);
		m_GridAdapter = new HaorenGdAdapter(mContext, mImageLoader, mOptions);
		// BOTH enables pulling down as well as pulling up on the grid.
		pullGV.setMode(Mode.BOTH);
		pullGV.setAdapter(m_GridAdapter);
		pullGV.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1 , int arg2 , long arg3){
				Log.d("baseadapter", "arg2  " + arg2);
				Log.d("baseadapter", "arg3  " + arg3);

				initHaoRenBangPopupWindow(arg2);
			}
		});
		pullGV.setOnRefreshListener(new OnRefreshListener2<GridView>(){
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView){
				sendPullDataRequest2(200,2);
			}
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView){
				sendNextDataRequest2(100,2);
			}
		});
		Button searcButton = (Button) parent.findViewById(R.id.haorenbang_search_buttoninbanner);
		// Copies the grid list currently shown into the shared MyApp.mlist before starting
		// HaoRenSearchActivity. Clearing first means the copy replaces earlier contents instead of
		// adding to them, and a null mlist leaves it empty.
		searcButton.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				if (null == MyApp.mlist) {
					MyApp.mlist = new ArrayList<Map<String, Object>>();
				}
				MyApp.mlist.clear();
				if (null != mlist) { MyApp.mlist.addAll(mlist); }
				Intent intent = new Intent(mContext,HaoRenSearchActivity.class);
				startActivity(intent);
				mLoaddingGui.setVisibility(View.GONE);

			}
		});

		// Sets column 131 and the tab-2 base URL. InitView sets no adapter or click listener for
		// tab 2.
		InitView(number);

	}
	/**
	 * Pull-down for tab 3: a forced refetch of the first page, posted to handlerPullRefresh3. It
	 * shares mLoadingFlag with every other pull and paging request, so a pull made while another
	 * runs is ignored.
	 */
	void sendPullDataRequest3(int delaytime,int number){
		int delay = delaytime;
		if(mLoadingFlag!=1){
			mLoadingFlag = 1;
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(delay);
						sendInnerDataRequestPull(handlerPullRefresh3,mBaseGetXmlFromSvrUrl3);
						mLoadingFlag=0;
					} catch (InterruptedException e) {
						Log.e("BaseFragment", "start connect GetOrderList");
					}
				}	
			}).start();

		}
	}
	/**
	 * First load that uses the cache, then the network. If a cached list exists, it is posted as
	 * what 0 at once; a fresh fetch follows and is posted only if non-null, so the handler can run
	 * twice. With no cache, it posts what 9 to show the loading overlay, tries the fetch up to
	 * twice, and posts the result as what 0 even when it is null. The handler shows a null list as
	 * the retry overlay.
	 */
	void sendInnerDataRequest(Handler handle,String url){
		List<Map<String, Object>> list = getXmlSvr().getCacheXml(url);
		if (list != null) {
			Log.e("BaseFragment", "get cache data list.size=" + list.size());
			handle.sendMessage(handle.obtainMessage(0,list)); 
			Log.e("BaseFragment", "get cache data url=" + url);
			list = getXmlSvr().getXmlListMap(url);
			if (list != null) {
				handle.sendMessage(handle.obtainMessage(0,list)); 
			}
		} else {
			handle.sendMessage(handle.obtainMessage(9, 0));
			Log.e("BaseFragment", "start connect url=" + url);
			list = getXmlSvr().getXmlListMap(url);
			if (list == null) {
				list = getXmlSvr().getXmlListMap(url);
			}
			handle.sendMessage(handle.obtainMessage(0,list)); 
		}
	}
	/**
	 * Pull-down fetch that bypasses the cache. It tries getXmlListMapForce twice, then falls back
	 * to the cached list, and posts exactly one what-0 message. The list in it is null only if all
	 * three attempts return null.
	 */
	void sendInnerDataRequestPull(Handler handle,String url){
		Log.e("BaseFragment", "start connect url=" + url);
		List<Map<String, Object>> list = getXmlSvr().getXmlListMapForce(url);
		if (list == null) {
			list = getXmlSvr().getXmlListMapForce(url);
			if (list != null) {
				Log.e("BaseFragment", "get data list.size=" + list.size());
				handle.sendMessage(handle.obtainMessage(0,list)); 
			} else {
				list = getXmlSvr().getCacheXml(url);
				if (list != null) {
					Log.e("BaseFragment", "get cache data list.size=" + list.size());
					handle.sendMessage(handle.obtainMessage(0,list)); 
				} else {
					Log.e("BaseFragment", "get cache data list=null");
					handle.sendMessage(handle.obtainMessage(0,list)); 
				}
			}
		} else {
			Log.e("BaseFragment", "get data list.size=" + list.size());
			handle.sendMessage(handle.obtainMessage(0,list)); 
		}
	}
	/**
	 * Whether the big-image header has already been added to the tab-3 or tab-4 list. InitView
	 * reads and sets them.
	 */
	boolean v3isaddhead,v4isaddhead;
	ListView actualListView = null;
	ListView actualListView3 = null;
	ListView actualListView4 = null;
	/**
	 * Tab-3 list pane. Besides its own listeners and handlers, it creates the grid's first-load,
	 * pull and paging handlers, then runs InitView(3).
	 */
	void initZuoHaoRenView(Context context,View parent,int number){
		mPullRefreshListView3 = (PullToRefreshListView) parent.findViewById(R.id.pull_refresh_haoren_list3);
		mPullRefreshListView3.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				new GetDataTask(3).execute();
			}
		});
		// This registration is the one in effect. PullToRefreshBase keeps only one kind of refresh
		// listener, so it replaces the single-callback listener set just above.
		mPullRefreshListView3.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment", "onPullDownToRefresh");

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				sendPullDataRequest3(200,3);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				Log.e("BaseFragment", "onPullUpToRefresh");
				sendNextDataRequest3(100,3);

			}
		});
		mPullRefreshListView3.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});

		// registerForContextMenu lets a long press on a row open the fragment's context menu.
		actualListView3 = mPullRefreshListView3.getRefreshableView();
		registerForContextMenu(actualListView3);
		// First-load handler for the grid. On what 0 it ends the grid's refresh; a non-null list
		// is applied via notifyDataSetChanged(list, 2) and both overlays are hidden, while a null
		// list swaps the loading overlay for the retry overlay. On what 9 it shows the loading
		// overlay.
		handler2 = new Handler(){
			public void handleMessage(Message msg){
				Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;
					pullGV.onRefreshComplete();
					if (null != list) {
						Log.e("BaseFragment", "glist.size() == "  + list.size());
						notifyDataSetChanged(list,2);
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					} else {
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
		} ;

		// Same as handler2, for the tab-3 list, applying data with number 3.
		handler3 = new Handler(){
			public void handleMessage(Message msg){
				Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;
					mPullRefreshListView3.onRefreshComplete();
					if (null != list) {
						Log.e("BaseFragment", "glist.size() == "  + list.size());
						notifyDataSetChanged(list,3);
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					} else {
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

		} ;

		// Pull-down results only update the data and end the spinner. A null list keeps the old
		// items and does not show the retry overlay.
		handlerPullRefresh2 = new Handler(){
			public void handleMessage(Message msg){
				Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;
					pullGV.onRefreshComplete();
					if (null != list) {
						Log.e("BaseFragment", "glist.size() == "  + list.size());
						notifyDataSetChanged(list,2);
					} else {
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
					}	
				}else if(msg.what == 9){
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
				}
			}
		} ;
		handlerPullRefresh = new Handler(){
			public void handleMessage(Message msg){
				Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;
					mPullRefreshListView.onRefreshComplete();
					if (null != list) {
						Log.e("BaseFragment", "glist.size() == "  + list.size());
						notifyDataSetChanged(list,2);
					} else {
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
					}	
				}else if(msg.what == 9){
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
				}
			}
		} ;
		handlerPullRefresh3 = new Handler(){
			public void handleMessage(Message msg){
				Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;
					mPullRefreshListView3.onRefreshComplete();
					if (null != list) {
						Log.e("BaseFragment", "glist.size() == "  + list.size());
						notifyDataSetChanged(list,3);
						
					} else {
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
					}	
				}else if(msg.what == 9){
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
				}
			}
		} ;

		// Paging result handler. A non-null page is appended and the next-page URL is advanced by
		// one. On null or what 9 only the spinner ends, so the next pull-up asks for the same page
		// again.
		handlerNext2 = new Handler(){
			public void handleMessage(Message msg){
				Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;

					if (null != list) {
						Log.e("BaseFragment", "glist.size() == "  + list.size());
						notifyAddListViewDataSetChanged(list,2);
						getNextDataUrl(2);	
						pullGV.onRefreshComplete();
					} else {
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
						pullGV.onRefreshComplete();					
					}	
				}else if(msg.what == 9){
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
					pullGV.onRefreshComplete();
				}
			}
		} ;
		handlerNext2 = new Handler(){
			public void handleMessage(Message msg){
				Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;

					if (null != list) {
						Log.e("BaseFragment", "glist.size() == "  + list.size());
						notifyAddListViewDataSetChanged(list,2);
						getNextDataUrl(2);	
						pullGV.onRefreshComplete();

					} else {
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
						pullGV.onRefreshComplete();						
					}	
				}else if(msg.what == 9){
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
					pullGV.onRefreshComplete();

				}
			}
		} ;
		// Tab-3 paging handler, following the same rules as the grid's.
		handlerNext3 = new Handler(){
			public void handleMessage(Message msg){
				Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;

					if (null != list) {
						Log.e("BaseFragment", "glist.size() == "  + list.size());
						notifyAddListViewDataSetChanged(list,3);
						getNextDataUrl(3);
						mPullRefreshListView3.onRefreshComplete();
					} else {
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
						mPullRefreshListView3.onRefreshComplete();
					}
				}else if(msg.what == 9){
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
					mPullRefreshListView3.onRefreshComplete();
				}
			}
		} ;

		// mInited is forced to false just before the check, so InitView(number) always runs here.
		mInited = false;
		if(!mInited){
			Log.i("initView", "true");
			InitView(number);
		}
	}
	public void AddHeadView(int nember){
		addBigImagViewPagerToListViewHead(mInflater,mContext,nember);
	}
	/**
	 * Builds a header that combines a ViewPager of large images with a dot indicator, and adds it
	 * to a list. Number 3 or 4 picks the adapter and indicator fields; any other value uses
	 * mBigImageAdapter and mHeadIndicator1 but still adds the header to the tab-3 list.
	 */
	public void addBigImagViewPagerToListViewHead(LayoutInflater inflater,Context ctx,int number){
		Log.e("XUEXI", "addBigImagViewPagerToListViewHead ");
		View mHeader = inflater.inflate(R.layout.viewpager_haoren_bigimg, null);
		RelativeLayout layout = (RelativeLayout)mHeader.findViewById(R.id.pagerlayoutid);
		ChildViewPager vp = (ChildViewPager)mHeader.findViewById(R.id.pager1);
		CirclePageIndicator indicator = (CirclePageIndicator)mHeader.findViewById(R.id.indicator1);
		Log.e("XUEXI", "addBigImagViewPagerToListViewHead 2");
		// The dot radius is 3 dp converted with the screen density, for example 9 px at density
		// 3.0. Pages are white dots and the current page is red, with a transparent background and
		// no stroke.
		float density = getResources().getDisplayMetrics().density;
		indicator.setBackgroundColor(Color.argb(0,0,0,0));
		indicator.setRadius(density * 3);
		indicator.setPageColor(0xFFFFFFFF);
		indicator.setFillColor(0xFFFF0000);
		indicator.setStrokeColor(0x00000000);
		indicator.setStrokeWidth(0.0f);
		Log.e("XUEXI", "addBigImagViewPagerToListViewHead 3");
		// Header images show the default big-image drawable while loading, for an empty URL and on
		// failure. They are cached in memory and on disk.
		mBigImageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.bg_default_bigimg)
		.showImageForEmptyUri(R.drawable.bg_default_bigimg)
		.showImageOnFail(R.drawable.bg_default_bigimg)
		.cacheOnDisc()
		.cacheInMemory()
		.build();
		Log.e("XUEXI", "addBigImagViewPagerToListViewHead 4");
		switch(number){
		case 3:
			mBigImageAdapter3 = new BigImageAdapter();
			vp.setAdapter(mBigImageAdapter3);
			// A simple tap on a page goes to HeadBigIMgOnClickListenr with the list the adapter
			// holds at the time of the tap.
			vp.setOnSimpleClickListener(new ChildViewPager.onSimpleClickListener() {
				@Override
				public void setOnSimpleClickListenr(int position)
				{
					HeadBigIMgOnClickListenr(position,mBigImageAdapter3.getList());
				}
			});
			indicator.setViewPager(vp);
			mHeadIndicator3 = indicator;
			break;
		case 4:
			mBigImageAdapter4 = new BigImageAdapter();
			vp.setAdapter(mBigImageAdapter4);
			vp.setOnSimpleClickListener(new ChildViewPager.onSimpleClickListener() {
				@Override
				public void setOnSimpleClickListenr(int position)
				{
					HeadBigIMgOnClickListenr(position,mBigImageAdapter4.getList());
				}
			});
			indicator.setViewPager(vp);
			mHeadIndicator4 = indicator;
			break;
		default:
			mBigImageAdapter= new BigImageAdapter();
			vp.setAdapter(mBigImageAdapter);
			vp.setOnSimpleClickListener(new ChildViewPager.onSimpleClickListener() {
				@Override
				public void setOnSimpleClickListenr(int position)
				{
					HeadBigIMgOnClickListenr(position,mBigImageAdapter.getList());
				}
			});
			indicator.setViewPager(vp);
			mHeadIndicator1 = indicator;
			break;
		}
		// mHeadIndicator1 ends up as the indicator of the header built last.
		// notifyListViewDataSetChanged refreshes it whichever tab it is updating.
		mHeadIndicator1 = indicator;
		ListView actualListView;
		switch(number){
		case 3:
			actualListView = mPullRefreshListView3.getRefreshableView();
			break;
		case 4:
			actualListView = mPullRefreshListView4.getRefreshableView();
			break;
		default:
			actualListView = mPullRefreshListView3.getRefreshableView();
			break;
		}
		// addHeaderView places the pager above the rows, and the header counts as position 0 in
		// the list's item positions.
		actualListView.addHeaderView(mHeader);
		Log.e("XUEXI", "addBigImagViewPagerToListViewHead 5");
	}
	/**
	 * Pager adapter for the list header, with one page per map whose newstype is "1". Before any
	 * list is set, it reports three empty pages so the header has a fixed placeholder size.
	 */
	public  class  BigImageAdapter  extends  PagerAdapter  {
		public List<Map<String, Object>> glist = null;
		public  BigImageAdapter(){

		}
		public  BigImageAdapter(List<Map<String, Object>> list){
			glist = list;
		}
		public  List<Map<String, Object>> getList()
		{
			return glist;
		}
		public void setListMap(List<Map<String, Object>> list){
			glist = list;
		}
		public int getCount() {
			// A null list gives 3 placeholder pages; an empty list gives 0.
			return glist == null?3:glist.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		public void destroyItem(ViewGroup viewpager, int position, Object object) {
			viewpager.removeView((View) object);
		}

		/**
		 * Inflates a page and inserts it at index 0 of the pager. The badge reads 专题 when zhuanti
		 * is non-blank, otherwise 视频 for a non-empty videourl, otherwise 图集 when size parses to a
		 * non-zero number; a missing or zero size hides it. size must be numeric when present.
		 * Images load only when MyApp allows image downloads.
		 */
		public Object instantiateItem(ViewGroup viewpager, int position) {
			View contentView = mInflater.inflate(R.layout.pager_item, null);
			viewpager.addView(contentView, 0);
			if (glist != null) {
				Map<String, Object> map = glist.get(position);
				// The tag is set on the pager itself, so it holds the map of the page instantiated
				// most recently.
				viewpager.setTag(map);
				ImageView image = (ImageView) contentView.findViewById(R.id.imageid);
				TextView titleView = (TextView) contentView.findViewById(R.id.titleid);
				titleView.setText((String)map.get("title"));
				TextView tv = (TextView) contentView.findViewById(R.id.zhuantiid);
				if((String)map.get("zhuanti") != null && !((String)map.get("zhuanti")).trim().equals("")){
					tv.setText("专题");
					tv.setVisibility(View.VISIBLE);
				}else if((String)map.get("videourl") != null && ((String)map.get("videourl")).length() != 0){
					tv.setText("视频");
					tv.setVisibility(View.VISIBLE);
				}else{
					String temp = (String)map.get("size");
					if(temp!=null && temp.length() != 0){
						int size = Integer.parseInt(temp);
						if(size == 0){
							tv.setVisibility(View.GONE);
						}else{
							tv.setText("图集");
							tv.setVisibility(View.VISIBLE);
						}
					}else{
						tv.setVisibility(View.GONE);
					}
				}
				String newimgurl = (String)map.get("imgurl");
				Log.e("NewsAdapter", "newimgurl="+newimgurl);
				if(MyApp.getInstance().isDownImg()){
					mImageLoader.displayImage(newimgurl, image, mBigImageOptions, null);
				}
			}
			return contentView;
		}

		public void finishUpdate(View arg0) {

		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {

		}

		/**
		 * POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
		 * so a new list replaces all pages at once.
		 */
		public int getItemPosition(Object object) {

			return POSITION_NONE;
		}

	}
	/**
	 * Shared ImageLoader singleton used by the header pager, the grid adapter and the grid detail
	 * dialog.
	 */
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Prepares one tab. It sets the column id (2 gives 131, 3 gives 132, 4 gives 133, anything
	 * else gives 102), adds the header once, sets the refresh mode, builds the image options and
	 * the adapter, sets the base URL and wires row-click routing. Each pane's init method calls it
	 * during onCreateView.
	 */
	public void InitView(int dangnumber){
		
		Log.e("dangnumber",dangnumber+"");
		ListView  actualListViewnage = null;
		switch(dangnumber){
		case 2:
			setSubLanMuID(131);
			break;
		case 3:
			setSubLanMuID(132);
			actualListViewnage=actualListView3;
			// For tabs 3 and 4, addhead is true only on the first call after v3isaddhead or
			// v4isaddhead was reset. Other tab numbers leave addhead as it was.
			if(v3isaddhead==false){
				addhead = true;
				v3isaddhead = true;
			}else{
				addhead = false;
			}
			break;
		case 4:
			setSubLanMuID(133);
			actualListViewnage=actualListView4;
			if(v4isaddhead==false){
				addhead = true;
				v4isaddhead = true;
			}else{
				addhead = false;
			}
			break;
		default:
			setSubLanMuID(102);
			actualListViewnage=actualListView;
			break;
		}

		if(addhead==true){
			Log.i("addHead", "true");
			AddHeadView(dangnumber);
		}
		SetRefreshBothMode(dangnumber);
		Log.e("XUEXI","SetRefreshBothMode");
		// Row thumbnails fall back to base_list_default_icon and user icons to mini_avatar. Both
		// are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.base_list_default_icon)          
		.showImageForEmptyUri(R.drawable.base_list_default_icon)  
		.showImageOnFail(R.drawable.base_list_default_icon)       
		.cacheInMemory()                       
		.cacheOnDisc()                           
		.build();
		mOptionsUserIcon = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.mini_avatar)
		.showImageForEmptyUri(R.drawable.mini_avatar)
		.showImageOnFail(R.drawable.mini_avatar)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		// Tab 2 uses the grid adapter, so only the list tabs get a NewsAdapter, stored in the slot
		// that setBaseAdapter picks.
		if(dangnumber!=2){
		setBaseAdapter(new NewsAdapter(mContext,mImageLoader,mOptions),dangnumber);
		}
		if(dangnumber == 3||dangnumber == 4){
			actualListViewnage.setAdapter(getBaseAdapter(dangnumber));	
		}
		Log.e("XUEXI","setAdapter");
		Log.e("XUEXI","setBaseGetXmlFromSvrUrl");
	    Log.i("basexml",getXmlSvr().getFirstXmlUrl(getSubLanMuID())+"");
		// The base URL depends on the column id set at the top of this method. getNextDataUrl
		// later derives page two and onward from it.
		setBaseGetXmlFromSvrUrl(getXmlSvr().getFirstXmlUrl(getSubLanMuID()),dangnumber);
		Log.e("XUEXI","start sendDataRequest");
		if(dangnumber!=2){
		// Row taps read the item map that the row view carries as its tag and choose a screen. A
		// non-blank zhuanti opens SpecialNewsActivity, a non-empty videourl opens WebViewActivity,
		// and an imgcount of 1 or more opens GroupImgsViewPagerActivity with the item's fields.
		// Anything else opens WebViewActivity. imgcount must be numeric when present.
		actualListViewnage.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int index, long arg) {
				Map<String, Object> map = (Map<String, Object>) view.getTag();
				String videourl = (String) map.get("videourl");
				String imgcount = (String) map.get("imgcount");
				String specialUrl = (String) map.get("zhuanti");
				String specialName = (String) map.get("zhuantiname");
				if(specialUrl != null && !specialUrl.trim().equals("")){
					Intent i = new Intent(mContext, SpecialNewsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("specialurl", specialUrl);
					bundle.putString("specialname", specialName);
					bundle.putString("haoren", "1");
					i.putExtras(bundle);
					startActivity(i);
				}else if(videourl != null && videourl.length() != 0){
					Intent i = new Intent(mContext, WebViewActivity.class);
					i.putExtra("lanmu", getSubLanMuID());
					i.putExtra("id", (String)map.get("id"));
					i.putExtra("title", (String)map.get("title"));
					i.putExtra("discribe", (String)map.get("intro"));
					i.putExtra("imgurl", (String)map.get("imgurl"));
					i.putExtra("iconurl", (String)map.get("iconurl"));
					startActivity(i);
				}else if(imgcount != null && Integer.parseInt(imgcount) >=1)
				{
					Intent i = new Intent(mContext, GroupImgsViewPagerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("newsid", (String)map.get("id"));
					bundle.putString("imgurl", (String)map.get("imgurl"));
					bundle.putString("iconurl", (String)map.get("iconurl"));
					bundle.putString("videourl", (String)map.get("videourl"));
					bundle.putString("lanmuid", getSubLanMuID()+"");
					bundle.putString("ctnxmlurl", (String)map.get("ctnxmlurl"));
					bundle.putString("title", (String)map.get("title"));
					bundle.putString("discribe", (String)map.get("intro"));
					bundle.putString("newstype", (String)map.get("newstype"));
					bundle.putString("acount", "");
					bundle.putString("time", (String)map.get("time"));
					bundle.putString("imgcount", (String)map.get("imgcount"));
					bundle.putString("pingluncount",  (String)map.get("newsgentie"));
					i.putExtras(bundle);
					startActivity(i);
				}else
				{
					Intent i = new Intent(mContext, WebViewActivity.class);
					i.putExtra("lanmu", getSubLanMuID());
					i.putExtra("id",  (String)map.get("id"));
					i.putExtra("title",  (String)map.get("title"));
					i.putExtra("discribe",  (String)map.get("intro"));
					i.putExtra("imgurl",  (String)map.get("imgurl"));
					i.putExtra("iconurl",  (String)map.get("iconurl"));
					startActivity(i);
				}

			}
		});	
		}
	}
	/**
	 * Timed refresh task for a list pane. It sleeps 4 seconds off the UI thread, then on the UI
	 * thread prepends one line to mListItems, notifies the chosen adapter and ends that list's
	 * refresh. When mListItems is null it does only the superclass step.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private ArrayAdapter<String> mAdapternum;
		PullToRefreshListView mPullRefreshListViewnum;
		public GetDataTask(int number){
			switch(number){
			case 2:
				mAdapternum = mAdapter2;
			case 3:
				mPullRefreshListViewnum=mPullRefreshListView3; 
				mAdapternum = mAdapter3;
				break;
			case 4:
				mPullRefreshListViewnum=mPullRefreshListView4;
				mAdapternum = mAdapter4;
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
			// Call onRefreshComplete when the list has been refreshed.

			if (mListItems == null) {
				super.onPostExecute(result);
				return;
			} else {
				mListItems.addFirst("Added after refresh...");
				mAdapternum.notifyDataSetChanged();
				mPullRefreshListViewnum.onRefreshComplete();
				super.onPostExecute(result);
				return;
			}
		}
	}
	/**
	 * Stores a tab's first-page URL. Only tabs 2, 3 and 4 have a field here; any other number is
	 * ignored.
	 */
	public void setBaseGetXmlFromSvrUrl(String prefixurl,int number){
		switch(number){
		case 2:
			mBaseGetXmlFromSvrUrl2 = prefixurl; 
			break;
		case 3:
			mBaseGetXmlFromSvrUrl3 = prefixurl;
			break;
		case 4:
			mBaseGetXmlFromSvrUrl4 = prefixurl;
		}

	}
	/**
	 * Tabs 3 and 4 have their own adapter slots; every other number shares mBaseAdapter.
	 */
	public void setBaseAdapter(BaseListViewAdapter adp,int number){
		switch(number){
		case 3:
			mBaseAdapter3 = adp;
			break;
		case 4:
			mBaseAdapter4 =adp;
			break;
		default:
			mBaseAdapter = adp; 
			break;
		}	
	}
	public BaseListViewAdapter getBaseAdapter(int number){
		BaseListViewAdapter adp; 
		switch(number){
		case 3:
			adp= mBaseAdapter3;
			break;
		case 4:
			adp=mBaseAdapter4;
			break;
		default:
			adp= mBaseAdapter; 
			break;
		}
		return adp;
	}
	/**
	 * Enables both pull directions on list 3 or 4. Other numbers change nothing here.
	 */
	public  void SetRefreshBothMode(int nember){
		switch(nember){
		case 3:
			mPullRefreshListView3.setMode(Mode.BOTH);
			break;
		case 4:
			mPullRefreshListView4.setMode(Mode.BOTH);
			break;
		}		
	}
	/**
	 * Appends a page to a tab, changing each map in place. Each map gets iconurl, imgurl, videourl
	 * and ctnxmlurl, built from the current column id and the map's id. videourl is blanked when
	 * the map's own videourl is empty, and imgurl and iconurl are blanked when imgsrc is empty.
	 * Tab 2 instead uses the HaoRenBang builders with column 131 and also sets firstchar to the
	 * first letter of the title's pinyin.
	 */
	void notifyAddListViewDataSetChanged(List<Map<String, Object>> list,int number){
		BaseListViewAdapter mAdapter;
		switch(number){
		case 3:
			mAdapter= mBaseAdapter3;
			break;
		case 4:
			mAdapter = mBaseAdapter4;
			break;
		default:
			mAdapter=mBaseAdapter; 
			break;
		}
		PinYin p = new PinYin();
		for(int i=0;i<list.size();i++){
			Map<String,Object> m = (Map<String,Object>)list.get(i);
			String iconurl = getXmlSvr().getIconUrl(getSubLanMuID(),(String)m.get("id")) ;
			String imgurl = getXmlSvr().getImageUrl(getSubLanMuID(),(String)m.get("id")) ;
			String videourl = getXmlSvr().getVideoUrl(getSubLanMuID(),(String)m.get("id")) ;
			String ctnxmlurl = getXmlSvr().getCtnXmlUrl(getSubLanMuID(),(String)m.get("id")) ;
			if(m.get("videourl") ==null||(((String)m.get("videourl")).length()==0)){
				videourl = "";
			}
			if(m.get("imgsrc") ==null||(((String)m.get("imgsrc")).length()==0)){
				imgurl = "";
				iconurl = "";
			}
			if(number == 2){
				iconurl = getXmlSvr().getHaoRenBangIconUrl(131,(String)m.get("id")) ;
				imgurl = getXmlSvr().getHaoRenBangImageUrl(131,(String)m.get("id")) ;
				videourl = getXmlSvr().getHaoRenBangVideoUrl(131,(String)m.get("id")) ;
				ctnxmlurl = getXmlSvr().getHaoRenBangCtnXmlUrl(131,(String)m.get("id")) ;
				String title = p.chinese2PinYin((String)m.get("title")).substring(0, 1);
				m.put("firstchar", title);
				m.put("iconurl", iconurl);
				m.put("imgurl", imgurl);
				m.put("videourl", videourl);
				m.put("ctnxmlurl", ctnxmlurl);
				Log.i("Haoreniconurl", m.get("firstchar").toString());
			}else{
				m.put("iconurl", iconurl);
				m.put("imgurl", imgurl);
				m.put("videourl", videourl);
				m.put("ctnxmlurl", ctnxmlurl);

			}
		}
		// The grid appends the page and then reorders its whole content; list tabs just append.
		if(number==2){
			m_GridAdapter.addMember(list);
			m_GridAdapter.reorder();
			m_GridAdapter.notifyDataSetChanged();
		}else{
			mAdapter.addListMap(list);
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Pull-up for the grid. After the delay it fetches mNextBaseGetXmlFromSvrUrl2 and posts the
	 * result to handlerNext2, under the shared mLoadingFlag.
	 */
	void sendNextDataRequest2(int delaytime,int number){
		int delay = delaytime;
		if(mLoadingFlag!=1){
			mLoadingFlag = 1;
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(delay);
						sendInnerDataNextRequest(handlerNext2,mNextBaseGetXmlFromSvrUrl2);
						mLoadingFlag=0;
					} catch (InterruptedException e) {
						Log.e("BaseFragment", "start connect GetOrderList");
					}
				}	
			}).start();

		}
	}
	/**
	 * Tab-3 paging, using handlerNext3 and the tab-3 next-page URL.
	 */
	void sendNextDataRequest3(int delaytime,int number){
		int delay = delaytime;
		if(mLoadingFlag!=1){
			mLoadingFlag = 1;
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(delay);
						sendInnerDataNextRequest(handlerNext3,mNextBaseGetXmlFromSvrUrl3);
						mLoadingFlag=0;
					} catch (InterruptedException e) {
						Log.e("BaseFragment", "start connect GetOrderList");
					}
				}	
			}).start();

		}
	}
	void sendNextDataRequest(int delaytime,int number){
		int delay = delaytime;
		if(mLoadingFlag!=1){
			mLoadingFlag = 1;
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(delay);
						sendInnerDataNextRequest(handlerNext,mNextBaseGetXmlFromSvrUrl);
						mLoadingFlag=0;
					} catch (InterruptedException e) {
						Log.e("BaseFragment", "start connect GetOrderList");
					}
				}	
			}).start();
		}
	}
	/**
	 * Network fetch of one page for paging. The cached value read first is overwritten by the
	 * fetch, which is tried up to twice. The result is posted as what 0 even when it is null.
	 */
	void sendInnerDataNextRequest(Handler handle,String url){
		List<Map<String, Object>> list = null;
		if(getXmlSvr()!=null){
			list = getXmlSvr().getCacheXml(url);
			Log.e("BaseFragment", "start connect url=" + url);
			list = getXmlSvr().getXmlListMap(url);
			if (list == null) {
				list = getXmlSvr().getXmlListMap(url);
			}
			handle.sendMessage(handle.obtainMessage(0,list));

		}
	}
	/**
	 * Tab-4 paging, using handlerNext4 and the tab-4 next-page URL.
	 */
	void sendNextDataRequest4(int delaytime,int number){
		int delay = delaytime;
		if(mLoadingFlag!=1){
			mLoadingFlag = 1;
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(delay);
						sendInnerDataNextRequest(handlerNext4,mNextBaseGetXmlFromSvrUrl4);
						mLoadingFlag=0;
					} catch (InterruptedException e) {
						Log.e("BaseFragment", "start connect GetOrderList");
					}
				}	
			}).start();

		}
	}
	/**
	 * Sorts the list in place by each map's firstchar, mapped to a number through
	 * LetterConvert.letterToNum. It is a bubble sort that swaps neighbours only when the left
	 * value is larger, so equal letters keep their order. A missing firstchar is filled from the
	 * upper-cased pinyin of name. For firstchars C, A, B the first pass gives A, B, C and the
	 * second pass changes nothing. Lists of 0 or 1 item come back unchanged.
	 */
	public List<Map<String, Object>> reOrderListMapAZ(List<Map<String, Object>> newList){
		Map<String, Object> pn2 = null;
		Map<String, Object> pn1 = null;
		byte node2 = 0;
		int outIndex = 0;
		int inIndex = 0;
		List<Map<String, Object>> Nodes = newList;
		if(0<Nodes.size()-1){
			outIndex=Nodes.size()-1;
			for(;outIndex>0;outIndex--){
				inIndex=0;
				for(;inIndex<outIndex;inIndex++){
					pn2 = Nodes.get(inIndex);
					pn1 = Nodes.get(inIndex+1);
					if((String)pn2.get("firstchar")==null||((String)pn2.get("firstchar")).length()==0){
						pn2.put("firstchar", PinyinUtils.getPingYin((String)pn2.get("name")).substring(0, 1).toUpperCase());
					}
					if((String)pn1.get("firstchar")==null||((String)pn1.get("firstchar")).length()==0){
						pn1.put("firstchar", PinyinUtils.getPingYin((String)pn1.get("name")).substring(0, 1).toUpperCase());
					}
					node2 = LetterConvert.letterToNum(((String)pn2.get("firstchar")).toLowerCase());
					byte  node3 = LetterConvert.letterToNum(((String)pn1.get("firstchar")).toLowerCase());
					if(node2>node3)
					{
						Nodes.set(inIndex, pn1); 
						Nodes.set(inIndex+1, pn2); 
					}
				}
			}
		}
		return Nodes;
	}
	/**
	 * Creates the data helper lazily with mContext, so a caller before onCreateView gets one built
	 * with a null context.
	 */
	public GetXmlFromLocalOrSvr getXmlSvr(){
		if(mBaseGetXmlFromSvr==null){
			mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(mContext);
		}
		return mBaseGetXmlFromSvr;
	}
	/**
	 * Tab-4 list pane, built like the tab-3 one. It replaces the single-callback refresh listener
	 * with pull-down and pull-up callbacks, creates handler4, handlerPullRefresh4 and
	 * handlerNext4, then runs InitView(4).
	 */
	void initWeiHaoRenView(Context context,View parent,int number){
		mPullRefreshListView4 = (PullToRefreshListView) parent.findViewById(R.id.pull_refresh_haoren_list4);
		mPullRefreshListView4.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				new GetDataTask(4).execute();
			}
			
		});
		mPullRefreshListView4.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment", "onPullDownToRefresh");

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				sendPullDataRequest4(200,4);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				Log.e("BaseFragment", "onPullUpToRefresh");
				sendNextDataRequest4(100,4);

			}
		});
		mPullRefreshListView4.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});

		actualListView4 = mPullRefreshListView4.getRefreshableView();
		registerForContextMenu(actualListView4);
		// Same as handler3, for list 4 and data number 4.
		handler4 = new Handler(){
			public void handleMessage(Message msg){
				Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;
					mPullRefreshListView4.onRefreshComplete();
					if (null != list) {
						Log.e("BaseFragment", "glist.size() == "  + list.size());
						notifyDataSetChanged(list,4);
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					} else {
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
		} ;
		handlerPullRefresh4 = new Handler(){
			public void handleMessage(Message msg){
				Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;
					mPullRefreshListView4.onRefreshComplete();
					if (null != list) {
						Log.e("BaseFragment", "glist.size() == "  + list.size());
						notifyDataSetChanged(list,4);
					} else {
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
					}	
				}else if(msg.what == 9){
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
				}
			}
		} ;
		// Paging handler for list 4. On failure only the spinner ends and the next-page URL is not
		// advanced.
		handlerNext4 = new Handler(){
			public void handleMessage(Message msg){
				Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;

					if (null != list) {
						Log.e("BaseFragment", "glist.size() == "  + list.size());
						notifyAddListViewDataSetChanged(list,4);
						getNextDataUrl(4);	
						mPullRefreshListView4.onRefreshComplete();
					} else {
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
						mPullRefreshListView4.onRefreshComplete();
					}	
				}else if(msg.what == 9){
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
					mPullRefreshListView4.onRefreshComplete();
				}
			}
		} ;
		mInited = false;
		if(!mInited){
			InitView(number);
			Log.i("initView", "true");
		}
	}
	void sendPullDataRequest(int delaytime,int number){
		int delay = delaytime;
		if(mLoadingFlag!=1){
			mLoadingFlag = 1;
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(delay);
						sendInnerDataRequestPull(handlerPullRefresh,mBaseGetXmlFromSvrUrl);
						mLoadingFlag=0;
					} catch (InterruptedException e) {
						Log.e("BaseFragment", "start connect GetOrderList");
					}
				}	
			}).start();

		}
	}
	/**
	 * Pull-down for the grid: a forced refetch of the tab-2 first page, with results posted to
	 * handlerPullRefresh2, under the shared mLoadingFlag.
	 */
	void sendPullDataRequest2(int delaytime,int number){
		int delay = delaytime;
		if(mLoadingFlag!=1){
			mLoadingFlag = 1;
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(delay);
						sendInnerDataRequestPull(handlerPullRefresh2,mBaseGetXmlFromSvrUrl2);
						mLoadingFlag=0;
					} catch (InterruptedException e) {
						Log.e("BaseFragment", "start connect GetOrderList");
					}
				}	
			}).start();

		}
	}
	/**
	 * Pull-down for list 4, with results posted to handlerPullRefresh4, under the shared
	 * mLoadingFlag.
	 */
	void sendPullDataRequest4(int delaytime,int number){
		int delay = delaytime;
		if(mLoadingFlag!=1){
			mLoadingFlag = 1;
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(delay);
						sendInnerDataRequestPull(handlerPullRefresh4,mBaseGetXmlFromSvrUrl4);
						mLoadingFlag=0;
					} catch (InterruptedException e) {
						Log.e("BaseFragment", "start connect GetOrderList");
					}
				}	
			}).start();

		}
	}
	/**
	 * Dummy test strings returned by GetDataTask
	 */
	private String[] mStrings = { 
			"Abbaye de Belloc", "Abbaye du Mont des Cats", "Abertam", "Abondance", "Ackawi", "Acorn", "Adelost", "Affidelice au Chablis",
			"Afuega'l Pitu", "Airag", "Airedale", "Aisy Cendre", "Allgauer Emmentaler",
			"Abbaye de Belloc", "Abbaye du Mont des Cats", "Abertam", "Abondance", "Ackawi", "Acorn", "Adelost", "Affidelice au Chablis",
			"Afuega'l Pitu", "Airag", "Airedale", "Aisy Cendre", "Allgauer Emmentaler"};

	public int getSubLanMuID() {
		return subLanMuID;
	}
	/**
	 * Handles a tap on a header page. A null list, meaning placeholder pages, does nothing.
	 * Otherwise it routes like list rows, plus one extra rule checked second: a ctntype of "6"
	 * opens WebViewActivity. position must lie within the list.
	 */
	public  void HeadBigIMgOnClickListenr(int position,List<Map<String, Object>> list)
	{
		if (list == null) {
			return;
		}
		Map<String, Object> map = list.get(position);
		String videourl = (String) map.get("videourl");
		String imgcount = (String) map.get("imgcount");
		String specialUrl = (String) map.get("zhuanti");
		String specialName = (String) map.get("zhuantiname");
		String ctntype = (String)map.get("ctntype");
		if(specialUrl != null && !specialUrl.trim().equals("")){
			Intent i = new Intent(mContext, SpecialNewsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("specialurl", specialUrl);
			bundle.putString("specialname", specialName);
			bundle.putString("haoren", "1");
			i.putExtras(bundle);
			startActivity(i);
		}else if((ctntype != null)&&(ctntype.equals("6"))){ 
			Intent i = new Intent(mContext, WebViewActivity.class);
			i.putExtra("lanmu", getSubLanMuID());
			i.putExtra("id", (String)map.get("id"));
			i.putExtra("title", (String)map.get("title"));
			i.putExtra("discribe", (String)map.get("intro"));
			i.putExtra("imgurl", (String)map.get("imgurl"));
			i.putExtra("iconurl", (String)map.get("iconurl"));
			startActivity(i);
		}
		else if(videourl != null && videourl.length() != 0){
			Intent i = new Intent(mContext, WebViewActivity.class);
			i.putExtra("lanmu", getSubLanMuID());
			i.putExtra("id", (String)map.get("id"));
			i.putExtra("title", (String)map.get("title"));
			i.putExtra("discribe", (String)map.get("intro"));
			i.putExtra("imgurl", (String)map.get("imgurl"));
			i.putExtra("iconurl", (String)map.get("iconurl"));
			startActivity(i);
		}else if(imgcount != null && Integer.parseInt(imgcount) >=1)
		{
			Intent i = new Intent(mContext, GroupImgsViewPagerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("newsid", (String)map.get("id"));
			bundle.putString("imgurl", (String)map.get("imgurl"));
			bundle.putString("iconurl", (String)map.get("iconurl"));
			bundle.putString("videourl", (String)map.get("videourl"));
			bundle.putString("lanmuid", getSubLanMuID()+"");
			bundle.putString("ctnxmlurl", (String)map.get("ctnxmlurl"));
			bundle.putString("title", (String)map.get("title"));
			bundle.putString("discribe", (String)map.get("intro"));
			bundle.putString("newstype", (String)map.get("newstype"));
			bundle.putString("acount", "");
			bundle.putString("time", (String)map.get("time"));
			bundle.putString("imgcount", (String)map.get("imgcount"));
			bundle.putString("pingluncount", (String)map.get("newsgentie"));
			i.putExtras(bundle);
			startActivity(i);
		}else if(specialUrl != null && !specialUrl.trim().equals("")){
			Intent i = new Intent(mContext, SpecialNewsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("specialurl", specialUrl);
			bundle.putString("specialname", specialName);
			bundle.putString("haoren", "1");
			i.putExtras(bundle);
			startActivity(i);
		}else
		{
			Intent i = new Intent(mContext, WebViewActivity.class);
			i.putExtra("lanmu", getSubLanMuID());
			i.putExtra("id",  (String)map.get("id"));
			i.putExtra("title",  (String)map.get("title"));
			i.putExtra("discribe",  (String)map.get("intro"));
			i.putExtra("imgurl",  (String)map.get("imgurl"));
			i.putExtra("iconurl",  (String)map.get("iconurl"));
			startActivity(i);
		}
	}


	/**
	 * Search pane. The search button rebuilds serlist from mHaoRenBangFullList, keeping maps whose
	 * zhuantiname contains the query, then shows the grid with the result. An empty query matches
	 * every item. The back button returns to the grid.
	 */
	void initHaoRenBangSearchView(View parent){
		EditText search = (EditText) parent.findViewById(R.id.haorenbang_search_edittext);
		Button searchBtn = (Button) parent.findViewById(R.id.haorenbang_serarchbutton);
		Button backBtn = (Button) parent.findViewById(R.id.haorenbang_search_backbtn);
		serlist = new ArrayList<Map<String, Object>>();
		searchBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				search_param = search.getText().toString();
				boolean flag = false;
				serlist = new ArrayList<Map<String, Object>>();
				// Needs a completed full grid load, because mHaoRenBangFullList is assigned only
				// in notifyDataSetChanged(list). Every map also needs a zhuantiname.
				for( Map<String, Object> m: mHaoRenBangFullList){
					if(m.get("zhuantiname").toString().contains(search_param)){
						flag = false;
						// This is an identity check, not equals, so two distinct maps with equal
						// content are both kept.
						for(Map<String, Object> m1: serlist){
							if(m1 == m){
								flag = true;
							}
						}
						if(flag == false){
							serlist.add(m);
						}
					}

				}
				Log.i("serlist", serlist.size()+"");
				setSelectedView(2);
				// mlist now points to the filtered list, so grid taps index into the results. The
				// next full grid load restores the complete list.
				mlist = serlist;
				m_GridAdapter.setListMap(mlist);
				m_GridAdapter.notifyDataSetChanged();

			}
		});
		backBtn.setOnClickListener(new  OnClickListener(){
			public void onClick(View arg0){
				allViews[1].setVisibility(View.VISIBLE);
				mLoaddingGui.setVisibility(View.GONE);
				setSelectedView(2);

			}
		});
	}
	/**
	 * Result pane; its back button returns to the grid pane.
	 */
	void initHaoRenBangSearchResView(View parent){
		Button backBtn = (Button) parent.findViewById(R.id.haorenbang_searchedview_backbtn);
		backBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				setSelectedView(2);
			}
		});


	}
	/**
	 * Detail dialog for grid cell n of mlist. It shows the item's intro and image, and tapping the
	 * image closes it. The button opens SpecialNewsActivity with the item's id as specialurl and
	 * its zhuantiname as specialname, hides the loading overlay and closes the dialog.
	 */
	@SuppressLint("InflateParams")
	void initHaoRenBangPopupWindow(int n){
		Dialog dialog = new Dialog(mContext);
		View popView = LayoutInflater.from(getActivity()).inflate(R.layout.haorenbang_popwindow, null);
		Button zhuanTiBtn = (Button) popView.findViewById(R.id.haorenbang_zhuanti_btn);
		ImageView image = (ImageView) popView.findViewById(R.id.pop_imag);
		TextView text = (TextView) popView.findViewById(R.id.haoren_text);
		text.setText(mlist.get(n).get("intro").toString());
		mImageLoader.displayImage((String)mlist.get(n).get("imgurl"),image,mOptions,null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(popView);
		dialog.show();
		image.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}

		});
		zhuanTiBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				String specialUrl = (String) mlist.get(n).get("id");
				String specialName = (String) mlist.get(n).get("zhuantiname");
				Intent i = new Intent(mContext, SpecialNewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("haoren", "1");
				bundle.putString("specialurl", specialUrl);
				bundle.putString("specialname", specialName);
				i.putExtras(bundle);
				startActivity(i);
				mLoaddingGui.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});

	}

	/**
	 * Applies a fresh first page to a tab. Each map gets URLs as in
	 * notifyAddListViewDataSetChanged, except that for an id containing "s" the icon, image and
	 * video URLs come from uuid, while ctnxmlurl still uses id. Tab 2 replaces the grid content.
	 * Other tabs send maps with newstype "1" to the header pager and the rest to the list. Finally
	 * the tab's next-page URL is reset and advanced to page two of the base URL.
	 */
	void notifyDataSetChanged(List<Map<String, Object>> list,int number){
		List<Map<String, Object>> bigimglist = new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> listviewlist = new ArrayList<Map<String,Object>>();
		PinYin p = new PinYin();
		for(int i=0;i<list.size();i++){
			String iconurl;
			String imgurl;
			String videourl;
			String ctnxmlurl; 
			Map<String,Object> m = (Map<String,Object>)list.get(i);
			if (((String) m.get("id")).contains("s")) {
				
				iconurl = getXmlSvr().getIconUrl(getSubLanMuID(),
						(String) m.get("uuid"));
				imgurl = getXmlSvr().getImageUrl(getSubLanMuID(),
						(String) m.get("uuid"));

				videourl = getXmlSvr().getVideoUrl(getSubLanMuID(),
						(String) m.get("uuid"));
				ctnxmlurl = getXmlSvr().getCtnXmlUrl(getSubLanMuID(),
						(String) m.get("id"));

			} else {

				iconurl = getXmlSvr().getIconUrl(getSubLanMuID(),
						(String) m.get("id"));
				imgurl = getXmlSvr().getImageUrl(getSubLanMuID(),
						(String) m.get("id"));

				videourl = getXmlSvr().getVideoUrl(getSubLanMuID(),
						(String) m.get("id"));
				ctnxmlurl = getXmlSvr().getCtnXmlUrl(getSubLanMuID(),
						(String) m.get("id"));


			}
			if(m.get("videourl") ==null||(((String)m.get("videourl")).length()==0)){
				videourl = "";
			}
			if(m.get("imgsrc") ==null||(((String)m.get("imgsrc")).length()==0)){
				imgurl = "";
				iconurl = "";
			}
			if(number == 2){
				iconurl = getXmlSvr().getHaoRenBangIconUrl(131,(String)m.get("id")) ;
				imgurl = getXmlSvr().getHaoRenBangImageUrl(131,(String)m.get("id")) ;
				videourl = getXmlSvr().getHaoRenBangVideoUrl(131,(String)m.get("id")) ;
				ctnxmlurl = getXmlSvr().getHaoRenBangCtnXmlUrl(131,(String)m.get("id")) ;
				String title = p.chinese2PinYin((String)m.get("title")).substring(0, 1);
				m.put("firstchar", title);
				m.put("iconurl", iconurl);
				m.put("imgurl", imgurl);
				m.put("videourl", videourl);
				m.put("ctnxmlurl", ctnxmlurl);
				Log.i("Haoreniconurl", m.get("firstchar").toString());
			}else{
				m.put("iconurl", iconurl);
				m.put("imgurl", imgurl);
				m.put("videourl", videourl);
				m.put("ctnxmlurl", ctnxmlurl);
			}
			// Example: a newstype of "1" goes to the header; null or any other value, such as "0",
			// goes to the list.
			if((String)m.get ("newstype") == null){
				listviewlist.add(m);
			}else if(((String)m.get ("newstype")).equals("1")){
				bigimglist.add(m);
			}else{
				listviewlist.add(m);
			}
		}
		if(number == 2){
			notifyDataSetChanged(list);
		}else{
			notifyBigImageDataSetChanged(bigimglist,number);
			notifyListViewDataSetChanged(listviewlist,number);
		}
		// For tab 2, mNextBaseGetXmlFromSvrUrl2 is cleared, and mNextBaseGetXmlFromSvrUrl is also
		// cleared through the final else below.
		if(number==2){
			mNextBaseGetXmlFromSvrUrl2=null;

		}
		if(number == 3){
			mNextBaseGetXmlFromSvrUrl3=null;
		}else if(number == 4){
			mNextBaseGetXmlFromSvrUrl4 = null;

		}else{
			mNextBaseGetXmlFromSvrUrl=null;
		}
		// With the next-page URL cleared, this recomputes it from the base URL; for example, a
		// base ending in /1.xml yields /2.xml.
		getNextDataUrl(number);

	}
	/**
	 * Replaces the grid content and re-sorts it. The list is recorded both as the shown list and
	 * as the unfiltered source for search.
	 */
	void notifyDataSetChanged(List<Map<String, Object>> list){
		m_GridAdapter.setListMap(list);
		m_GridAdapter.reorder();
		mlist = list;
		mHaoRenBangFullList = list;
		m_GridAdapter.notifyDataSetChanged();	

	}
	/**
	 * Replaces a list tab's rows; an adapter slot that is still null is skipped. The indicator
	 * refreshed is mHeadIndicator1 whatever the tab.
	 */
	void notifyListViewDataSetChanged(List<Map<String, Object>> list,int number){
		BaseListViewAdapter mAdapter;
		switch(number){
		case 3:
			mAdapter= mBaseAdapter3;
			break;
		case 4:
			mAdapter = mBaseAdapter4;
			break;
		default:
			mAdapter=mBaseAdapter;
			break;
		}
		if(mAdapter!=null){
		Log.i("mBaseAdapternum", mAdapter.toString());
		Log.i("listSize", list.size()+"");
		mAdapter.setListMap(list);
		mAdapter.notifyDataSetChanged();
		mHeadIndicator1.notifyDataSetChanged();
		}	
	}
	/**
	 * Replaces a tab's header pages, skipped while that tab's header adapter is null. Refreshing
	 * the indicator keeps its dot count equal to the new page count.
	 */
	void notifyBigImageDataSetChanged(List<Map<String, Object>> list,int number){
		BigImageAdapter mBigImageAdapter;
		CirclePageIndicator mIndicator;
		switch(number){
		case 3:
			mBigImageAdapter=mBigImageAdapter3;
			mIndicator = mHeadIndicator3;
			break;
		case 4:
			mBigImageAdapter=mBigImageAdapter4;
			mIndicator = mHeadIndicator4;
			break;
		default:
			mBigImageAdapter=this.mBigImageAdapter; 
			mIndicator = mHeadIndicator1;
			break;
		}
		if(mBigImageAdapter != null){
			mBigImageAdapter.setListMap(list);
			mBigImageAdapter.notifyDataSetChanged();
			mIndicator.notifyDataSetChanged();
		}
	}
	/*
	 * Advances the next-page url of the given tab by incrementing the numeric xml file name.
	 */
	String getNextDataUrl(int number){
		// The URL must end in a numeric file name followed by .xml, and the base URL must be set;
		// otherwise parsing throws. Trace: with the next-page URL null and a base ending in
		// /list/4.xml, the last slash and the .xml position split off the name 4, so the next-page
		// URL ends in /list/5.xml. Leading zeros are lost: 09.xml becomes 10.xml.
		String url = null; 
		switch(number){
		case 2:
			if(mNextBaseGetXmlFromSvrUrl2==null){
				mNextBaseGetXmlFromSvrUrl2 = mBaseGetXmlFromSvrUrl2;
			}

			int index2 = mNextBaseGetXmlFromSvrUrl2.lastIndexOf("/");
			int index22 = mNextBaseGetXmlFromSvrUrl2.lastIndexOf(".xml");
			String url2 = mNextBaseGetXmlFromSvrUrl2.substring(0, index2+1);
			String filename2 = mNextBaseGetXmlFromSvrUrl2.substring(index2+1, index22);
			Log.e("BaseFragment", "getNextDataUrl url="+url2+" filename="+filename2);
			int newname2 = Integer.parseInt(filename2) + 1;
			mNextBaseGetXmlFromSvrUrl2 = url2+newname2+".xml";
			Log.i("mNextBaseGetXmlFromSvrUrl2", mNextBaseGetXmlFromSvrUrl2);
			url = mNextBaseGetXmlFromSvrUrl2;
			break;
		case 3:
			if(mNextBaseGetXmlFromSvrUrl3==null){
				mNextBaseGetXmlFromSvrUrl3 = mBaseGetXmlFromSvrUrl3;
			}
			int index3 = mNextBaseGetXmlFromSvrUrl3.lastIndexOf("/");
			int index32 = mNextBaseGetXmlFromSvrUrl3.lastIndexOf(".xml");
			String url3 = mNextBaseGetXmlFromSvrUrl3.substring(0, index3+1);
			String filename3 = mNextBaseGetXmlFromSvrUrl3.substring(index3+1, index32);
			Log.e("BaseFragment", "getNextDataUrl url="+url3+" filename="+filename3);
			int newname3 = Integer.parseInt(filename3) + 1;
			mNextBaseGetXmlFromSvrUrl3 = url3+newname3+".xml";
			url=mNextBaseGetXmlFromSvrUrl3;
			break;
		case 4:
			if(mNextBaseGetXmlFromSvrUrl4==null){
				mNextBaseGetXmlFromSvrUrl4 = mBaseGetXmlFromSvrUrl4;
			}
			int index4 = mNextBaseGetXmlFromSvrUrl4.lastIndexOf("/");
			int index42 = mNextBaseGetXmlFromSvrUrl4.lastIndexOf(".xml");
			String url4 = mNextBaseGetXmlFromSvrUrl4.substring(0, index4+1);
			String filename4 = mNextBaseGetXmlFromSvrUrl4.substring(index4+1, index42);
			Log.e("BaseFragment", "getNextDataUrl url="+url4+" filename="+filename4);
			int newname4 = Integer.parseInt(filename4) + 1;
			mNextBaseGetXmlFromSvrUrl4 = url4+newname4+".xml";
			url = mNextBaseGetXmlFromSvrUrl4;
			break;
		default:
			if(mNextBaseGetXmlFromSvrUrl==null){
				mNextBaseGetXmlFromSvrUrl = mBaseGetXmlFromSvrUrl;
			}
			int index = mNextBaseGetXmlFromSvrUrl.lastIndexOf("/");
			int index12 = mNextBaseGetXmlFromSvrUrl.lastIndexOf(".xml");
			String url1 = mNextBaseGetXmlFromSvrUrl.substring(0, index+1);
			String filename = mNextBaseGetXmlFromSvrUrl.substring(index+1, index12);
			Log.e("BaseFragment", "getNextDataUrl url="+url1+" filename="+filename);
			int newname = Integer.parseInt(filename) + 1;
			mNextBaseGetXmlFromSvrUrl = url1+newname+".xml";
			url=mNextBaseGetXmlFromSvrUrl;
			break;

		}		
		return url;
	}


}
