/*
 * Shows a news item's picture set as swipeable pages with a caption and an "n/total" counter, plus
 * a popup menu for writing a comment, sharing, saving the item and opening the comment list.
 * onCreate copies the launch extras into mDataMap, records a view event, wires the views and
 * starts a background fetch. sendInnerDataRequest hands the cached and then the fresh result lists
 * to the main-thread handler, whose what 0 branch calls InitDataContent. InitDataContent parses
 * the first row's image count and '|'-separated captions, builds one URL per image and attaches a
 * GroupImagePagerAdapter, whose pages load through the shared ImageLoader and resize to each
 * bitmap's aspect ratio. Page changes call setPageInfo, which reads the caption array that
 * InitDataContent filled.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obmerel.util.MyDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GroupImgsViewPagerActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ViewPager> {
	private PullToRefreshViewPager mPullToRefreshViewPager;
	private DBManager dbmgr;
	/**
	 * Created in onCreate on the main thread, so messages sent from the fetch thread are handled
	 * on the UI thread; what 0 carries a result list (null means the fetch failed) and what 9
	 * shows the loading screen.
	 */
	Handler handler;
	private PopupWindow popupWindow;
	private ListView listView;
	private LinearLayout layout_2;
	private int columnid;	
	private long operate;
	/**
	 * Parallel to titlename: index i of both arrays becomes popup row i, and the item-click
	 * handler in showPopupWindow dispatches on that same row index 0 to 3.
	 */
	private String[] title = new String[] { "写评论", "分享", "收藏","更多跟帖" };
	private String[] titlename = new String[] { "xiegentie", "fenxiang", "shoucang", "moregentie"};
	String mBigImageUrl = null;
	int mLanMuID = 0;
	String mBaseGetXmlFromSvrUrl = null;
	int mImageCount = 0;
	/**
	 * Stays null until the handler delivers the first non-null list; the more-actions button opens
	 * the popup only once this is set.
	 */
	List<Map<String, Object>> glist = null;
	/**
	 * One caption per image, sized to mImageCount and filled by InitDataContent; setPageInfo
	 * indexes it directly, so it must be filled before any page change can fire.
	 */
	String[] mImageContent = null;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	DisplayImageOptions mBigImageOptions = null;
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
	String mNewsID;
	/**
	 * Holds the launch extras as strings and is reused for sharing, for the favourites record and
	 * for the extras passed to the comment list screen.
	 */
	Map<String, Object> mDataMap = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Non-empty when the launch extras carry a specialUrl; InitDataContent then builds image URLs
	 * from it instead of from the column id.
	 */
	private String specialUrl = "";
	
	@Override
	protected String getInputParamKey(String key) {
		// Returns "" when the intent has no extras at all; when extras exist but lack the key,
		// Bundle.getString returns null, so callers see both cases.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return "";
		}
		return bundle.getString(key);
	}

	public int getImageCount() {
		return mImageCount;
	}

	public void setPageInfo(int position) {
		Log.e("NewsAdapter", "position=" + position + " mImageCount="
				+ mImageCount);
		TextView pageid = (TextView) findViewById(R.id.pageid);
		TextView contentid = (TextView) findViewById(R.id.newscontentid);
		// ViewPager positions are zero-based while the counter is one-based: position 0 with 3
		// images shows "1/3".
		int nepos = position + 1;
		String s = String.valueOf(nepos);
		pageid.setText(s + "/" + mImageCount);
		contentid.setText(mImageContent[position]);
	}

	public void InitDataContent(List<Map<String, Object>> list) {
		if (list == null) {
			return;
		}
		// glist is set even for an empty list, which is already enough to let the more-actions
		// popup open.
		glist = (List<Map<String, Object>>) list;
		if (list.size() == 0) {
			return;
		}
		// Replaces the options built in onCreate; since the adapter is attached at the end of this
		// method, pages load with these options, which add a stub image and memory caching.
		mBigImageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.bg_default_groupimg_bigimg)
		.showImageForEmptyUri(R.drawable.bg_default_groupimg_bigimg)
		.showImageOnFail(R.drawable.bg_default_groupimg_bigimg)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		Map<String, Object> map = list.get(0);
		TextView biaotiid = (TextView) findViewById(R.id.biaotiid);
		TextView pageid = (TextView) findViewById(R.id.pageid);
		TextView contentid = (TextView) findViewById(R.id.newscontentid);
		ImageView view = (ImageView) findViewById(R.id.picxianshi);
		biaotiid.setText((String) map.get("title"));
		// The counter is set from the raw string before it is validated, so an empty imgcount
		// leaves "1/" on screen and returns without building any pages.
		pageid.setText("1/" + (String) map.get("imgcount"));
		if (((String) map.get("imgcount")).length() == 0) {
			return;
		}
		mImageCount = Integer.parseInt((String) map.get("imgcount"));
		if (mImageCount == 0) {
			return;
		}
		mImageContent = new String[mImageCount];
		String newctn = (String) map.get("ctntxt");
		// The -1 limit keeps trailing empty fields, so "a||" yields three captions rather than
		// one.
		String[] seq = newctn.split("\\|", -1);
		for (int i = 0; i < mImageCount; i++) {
			mImageContent[i] = "";
		}
		// If the server sends more captions than images, the write past the array end throws and
		// is swallowed, so the captions copied until then are kept and the rest are dropped.
		try {
			for (int i = 0; i < seq.length; i++) {
				mImageContent[i] = (String) seq[i];
			}
		} catch (Exception e) {
		}

		List<Map<String, Object>> imglist = new ArrayList<Map<String, Object>>();
		String kongge="　　";
		for (int i = 0; i < mImageCount; i++) {
			Map<String, Object> imgmap = new HashMap<String, Object>();
			String imgurl="";
			// The first image is addressed by the bare news id and later ones by the id plus "-"
			// and the one-based index, so with news id N image index 1 requests "N-2".
			if (i == 0) {
				if(specialUrl!=null && specialUrl.equals("")==false){				
					// Column 131 uses a separate URL builder for the special URL; every other
					// column id uses getSpecialImageUrl.
					if(mLanMuID==131){
						imgurl = getXmlSvr().getSpecialHaoRenImageUrl(this.specialUrl, mNewsID);		
					} else {
						imgurl = getXmlSvr().getSpecialImageUrl(this.specialUrl, mNewsID);							
					}
				} else {
					imgurl = getXmlSvr().getImageUrl(mLanMuID, mNewsID);							
				}			
			} else {
				if(specialUrl!=null && specialUrl.equals("")==false){		
					if(mLanMuID==131){
						imgurl = getXmlSvr().getSpecialHaoRenImageUrl(this.specialUrl, mNewsID+"-"+(i+1));							
					} else {
						imgurl = getXmlSvr().getSpecialImageUrl(this.specialUrl, mNewsID+"-"+(i+1));							
					}
				} else {
					imgurl = getXmlSvr().getImageUrl(mLanMuID, mNewsID+"-"+(i+1));							
				}			
			}
			imgmap.put("imgurl", imgurl);
			// An empty caption falls back to the first image's caption. By then entry 0 already
			// carries the prefix and trim() does not strip these full-width spaces, so the copied
			// caption gets the prefix twice.
			if (mImageContent[i].length() == 0) {
				mImageContent[i] =kongge+ mImageContent[0].trim();
			} else {
				mImageContent[i] =kongge+ mImageContent[i].trim();
			}
			imgmap.put("content", mImageContent[i]);
			imglist.add(imgmap);
			Log.e("GroupImgsViewPagerActivity", "group imgurl=" + imgurl);
		}
		// Shows the first caption now because onPageSelected is not called for the initial page.
		contentid.setText(mImageContent[0]);
		ViewPager vp = mPullToRefreshViewPager.getRefreshableView();
		// A new adapter is built on every delivery, so when both cached and fresh data arrive the
		// pager is rebuilt with the fresh list.
		vp.setAdapter(new GroupImagePagerAdapter(imglist));
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_groupimgs);
        // Read before the other extras; it may be null or empty, and both values select the
        // column-based URLs in InitDataContent.
        this.specialUrl = getInputParamKey("specialUrl");
        dbmgr = new DBManager(this);
        mDataMap = new HashMap<String, Object>();
        mLoaddingGui=(RelativeLayout)this.findViewById(R.id.loadinggui);
        mNetFailedGui=(RelativeLayout)this.findViewById(R.id.wuwangluogui);
        
        this.mNewsID = getInputParamKey("newsid");        
        mBigImageUrl = getInputParamKey("imgurl");
        // lanmuid must be a decimal string; a missing or non-numeric value throws here and the
        // screen fails to open.
        mLanMuID = Integer.parseInt(getInputParamKey("lanmuid"));
        mBaseGetXmlFromSvrUrl = getInputParamKey("ctnxmlurl");
		mDataMap.put("acount", getInputParamKey("acount"));
		mDataMap.put("newsid", getInputParamKey("newsid"));
		mDataMap.put("newstype", getInputParamKey("newstype"));
		mDataMap.put("lanmuid", getInputParamKey("lanmuid"));
		mDataMap.put("title", getInputParamKey("title"));
		mDataMap.put("discribe", getInputParamKey("discribe"));
		mDataMap.put("iconurl", getInputParamKey("iconurl"));
		mDataMap.put("imgurl", getInputParamKey("imgurl"));		
		mDataMap.put("videourl", getInputParamKey("videourl"));
		mDataMap.put("ctnxmlurl", getInputParamKey("ctnxmlurl"));
		mDataMap.put("pingluncount", getInputParamKey("pingluncount"));
		mDataMap.put("time", getInputParamKey("time"));
		mDataMap.put("imgcount", getInputParamKey("imgcount"));	
        mBaseGetXmlFromSvr= new GetXmlFromLocalOrSvr(this);
        Log.e("GroupImgsViewPagerActivity", 
        		"newsid=" +(String)mDataMap.get("newsid") + 
        		"newstype="+(String)mDataMap.get("newstype") + 
        		"lanmuid="+(String)mDataMap.get("lanmuid") + 
        		"title="+(String)mDataMap.get("title") + 
        		"discribe="+(String)mDataMap.get("discribe") + 
        		"iconurl="+(String)mDataMap.get("iconurl") + 
        		"imgurl="+(String)mDataMap.get("imgurl") + 
        		"videourl="+(String)mDataMap.get("videourl") + 
        		"ctnxmlurl="+(String)mDataMap.get("ctnxmlurl") + 
        		"pingluncount="+(String)mDataMap.get("pingluncount") + 
        		"imgcount="+(String)mDataMap.get("imgcount") + 
        		"time="+(String)mDataMap.get("time"));
        String test = (String)mDataMap.get("ctnxmlurl");
		// Takes the text after the last "content" in the content XML URL, then the 17 characters
		// following that word, and parses them as a long id for the statistics calls; a shorter
		// tail or non-digits throw.
		String	content = test.substring(test.lastIndexOf("content"));
		content = content.substring(7, 24);
		operate = Long.parseLong(content);
		Log.i("contentID", operate+"");
		columnid = OperateServer.convertColumn(Integer.valueOf((String)mDataMap.get("lanmuid")));
        OperateServer.insertData(OperateValue.TYPE_COLUMN,
				columnid, operate+"", 0, 3);

     // Pages read whatever options this field holds when they load; InitDataContent rebuilds the
     // field before it attaches the adapter.
     mBigImageOptions=new DisplayImageOptions.Builder()
     .showImageForEmptyUri(R.drawable.bg_default_bigimg)
     .showImageOnFail(R.drawable.bg_default_bigimg)
     .resetViewBeforeLoading()
     .cacheOnDisc()
     .imageScaleType(ImageScaleType.EXACTLY)
     .bitmapConfig(Bitmap.Config.RGB_565)
     .displayer(new FadeInBitmapDisplayer(300))
     .build();
        mPullToRefreshViewPager = (PullToRefreshViewPager) this.findViewById(R.id.groupimgviewpager);
        mPullToRefreshViewPager.setOnRefreshListener(this);
        // The pull gesture is turned off, although this activity stays registered as the refresh
        // listener.
        mPullToRefreshViewPager.setMode(PullToRefreshBase.Mode.DISABLED);
        ViewPager vp = mPullToRefreshViewPager.getRefreshableView();
		ImageButton returnback=(ImageButton)findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btn = (Button) findViewById(R.id.btn_send);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMyCmdToSvr();				
			}
		});		
		ImageView moreaction = (ImageView) findViewById(R.id.moreaction);
		moreaction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int x = v.getTop();
				// x and y are derived from the button's position but only y reaches the popup's
				// placement; showPopupWindow computes its own horizontal offset.
				int y = v.getBottom() * 3 / 2;
				int width = getWindowManager().getDefaultDisplay().getWidth();
				x = width * 3 / 4;
				// Before the first data delivery there is nothing to share or save, so the tap is
				// ignored.
				if(glist!=null)
				{
				showPopupWindow(x,y);
				}
			}});
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				setPageInfo(position);
			}});
		 
        handler = new Handler() {
        	@Override
        	public void handleMessage(Message msg) {	
        		Log.e("BaseFragment", "handleMessage msg.what=" +msg.what);
				// A what 0 message with a list fills the pager and hides both overlays; a null
				// list means the fetch failed and shows the retry screen.
				if(msg.what==0){
					List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;
					if(list!=null){
						Log.e("BaseFragment", "glist.size() == " + list.size());
						InitDataContent(list);
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					} else {
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.VISIBLE);
					}
				} else if(msg.what==9){
					mLoaddingGui.setVisibility(View.VISIBLE);
					mNetFailedGui.setVisibility(View.GONE);
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
				}
        	}
        };
        // Tapping the failure screen shows the loading overlay and fetches again after 100 ms.
        mNetFailedGui.setOnClickListener(
        		new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						mLoaddingGui.setVisibility(View.VISIBLE);
						mNetFailedGui.setVisibility(View.GONE);
						sendDataRequest(100);
						Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
					}
        		}	
        );

        // First fetch starts 200 ms after onCreate on its own thread.
        sendDataRequest(200); 
    }
	
	public void showPopupWindow(int x, int y) {

		// Builds a new popup and list on every call; the field popupWindow is replaced each time
		// and cleared after an item click.
		layout_2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.morepopwin, null);
		listView = (ListView) layout_2.findViewById(R.id.lv_dialog);
		List<Map<String, Object>> fenxianglist = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < title.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", title[i]);
			map.put("name", titlename[i]);
			fenxianglist.add(map);
		}
		FenXiangAdapter adp = new FenXiangAdapter(this, fenxianglist);
		listView.setAdapter(adp);
		adp.notifyDataSetChanged();
		popupWindow = new PopupWindow(layout_2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background together with outside-touchable lets a touch outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Used as the horizontal offset despite its name: two thirds of the screen width, so 1080
		// pixels wide gives an x of 1080 - 360 = 720.
		int window_height = metrics.widthPixels - metrics.widthPixels / 3;
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout_2);
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.LEFT | Gravity.TOP, window_height, y);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Row 0 reveals the comment bar, focuses its input and asks for the soft keyboard
				// after 100 ms, giving the bar time to become visible first.
				if(arg2==0){//写跟帖
					OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC, OperateValue.SUBTYPE_INTERAC_WRITECOMMAND, "", 0, 0);
					RelativeLayout pinglunid = (RelativeLayout)findViewById(R.id.bottompinglunid);
					pinglunid.setVisibility(View.VISIBLE );
					final EditText et_sendmessage = (EditText)findViewById(R.id.et_sendmessage);
					et_sendmessage.setFocusable(true);
					et_sendmessage.setFocusableInTouchMode(true);
					et_sendmessage.requestFocus();
					Timer timer = new Timer();     
		        	timer.schedule(new TimerTask() {     
					public void run() {      
					InputMethodManager inputManager=(InputMethodManager)et_sendmessage.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.showSoftInput(et_sendmessage, 0);        
					    }     
		        	}, 100);	
				}else if(arg2==1){//分享 
					OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC, OperateValue.SUBTYPE_INTERAC_SHARE, "", 0, 0);
					// The share dialog opens 500 ms later on the main thread, after the popup
					// dismissal below has run.
					Handler h=new Handler();
					h.postDelayed(new Runnable(){

						@Override
						public void run() {
							Share share=new Share(GroupImgsViewPagerActivity.this);
							share.showShare(mDataMap);
						}	
					}, 500);
				}else if(arg2==2){//收藏
					OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC, OperateValue.SUBTYPE_INTERAC_COLLECT, "", 0, 0);
					// Checked by news id so that saving the same item twice does not add a
					// duplicate record.
					if(dbmgr.isExistWoDeShouCang((String)mDataMap.get("newsid"))){
						toast("该新闻已经收藏！");
					} else {
						dbmgr.addWoDeShoguCang(mDataMap);
						toast("收藏成功！");
					}
				}
				else if(arg2==3){//更多跟帖 
					OperateServer.insertData(OperateValue.TYPE_COLUMN_INTERAC, OperateValue.SUBTYPE_INTERAC_LOOKCOMMAND, "", 0, 0);
					// Opens the comment list with the same extras this screen received, plus a
					// source label and the publish time as fabutime.
					Intent i = new Intent(GroupImgsViewPagerActivity.this, PinglunActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("laiyuan", "示例通讯");
					bundle.putString("fabutime", (String)mDataMap.get("time"));
					bundle.putString("acount", (String)mDataMap.get("acount"));
					bundle.putString("newsid", (String)mDataMap.get("newsid"));
					bundle.putString("newstype", (String)mDataMap.get("newstype"));
					bundle.putString("lanmuid", (String)mDataMap.get("lanmuid"));
					bundle.putString("title", (String)mDataMap.get("title"));
					bundle.putString("discribe", (String)mDataMap.get("discribe"));
					bundle.putString("iconurl", (String)mDataMap.get("iconurl"));
					bundle.putString("imgurl", (String)mDataMap.get("imgurl"));		
					bundle.putString("videourl", (String)mDataMap.get("videourl"));
					bundle.putString("ctnxmlurl", (String)mDataMap.get("ctnxmlurl"));
					bundle.putString("pingluncount", (String)mDataMap.get("pingluncount"));
					bundle.putString("time", (String)mDataMap.get("time"));
					bundle.putString("imgcount", (String)mDataMap.get("imgcount"));	
					i.putExtras(bundle);
					startActivity(i);
				}
				// Runs after every row, so the popup closes whichever item was tapped.
				popupWindow.dismiss();
				popupWindow = null;
			
			}
		});
	}
	@Override
	public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
		// Only ends the refresh indicator after a fixed delay; no data is reloaded.
		new GetDataTask().execute();
	}
    public GetXmlFromLocalOrSvr getXmlSvr() {
        return mBaseGetXmlFromSvr;
    }   
    /**
     * Runs on the fetch thread and talks to the UI only through messages. On a cache hit it posts
     * the cached list, then fetches fresh data and posts it only if non-null, so a network failure
     * leaves the cached pages up. On a miss it posts what 9 to show loading, fetches, and posts
     * the result even when null, which shows the failure screen.
     */
    void sendInnerDataRequest(Handler handle, String url) {
		List<Map<String, Object>> list = (List<Map<String, Object>>) getXmlSvr()
				.getCacheXml(url);
		if (list != null) {
			Log.e("BaseFragment", "get cache data list.size="+list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
			Log.e("BaseFragment", "get cache data url="+url);
			list = (List<Map<String, Object>>) getXmlSvr().getXmlListMap(url);
			if (list != null) {
				handle.sendMessage(handle.obtainMessage(0, list));
			}
		} else {
			handle.sendMessage(handle.obtainMessage(9, 0));
			Log.e("BaseFragment", "start connect url="+url);
			list = (List<Map<String, Object>>) getXmlSvr().getXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0, list));
		}
	}
    /**
     * The anonymous Runnable stores the delay through its own init method, which returns the
     * Runnable itself so it can be passed straight to the Thread; the thread sleeps delaytime
     * milliseconds before fetching.
     */
    void sendDataRequest(int delaytime) {
		new Thread(new Runnable() {
			private int delay;
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
					sendInnerDataRequest(handler, mBaseGetXmlFromSvrUrl);
				} catch (InterruptedException e1) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}	
			private Runnable init(int delay) {
				 this.delay = delay;
				 return this;
			}
		}.init(delaytime)).start();

	}
	@Override
    public void onDestroy() {
		super.onDestroy();
		// The database helper is also used by the popup's save action, so it is closed only when
		// the activity is destroyed.
		if(dbmgr!=null){
			dbmgr.closeDB();
		}
    }

	protected void sendMyCmdToSvr() {
		EditText name = (EditText) findViewById(R.id.et_sendmessage);
		// An empty input shows a toast and sends nothing; text made only of spaces still passes
		// this check.
		if (name.getText().toString().length() == 0) {
			toast("请输入您的评论!");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		GetMyUserInfo userinfo = new GetMyUserInfo(this);
		// Not logged in: the text is left in the box and the login screen is opened, so the user
		// can send again after returning.
		if (!userinfo.isLogined()) {
			toast("对不起，您还没有登录，请登录后再发表!");
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		} else {
			RelativeLayout pinglunid = (RelativeLayout) findViewById(R.id.bottompinglunid);
			pinglunid.setVisibility(View.GONE);
			// *****关闭软键盘*****
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(name.getWindowToken(), 0);

			String mycount = userinfo.getAcount();
			// The request map sends a fixed optid of "1" with the column id, the news id from the
			// extras, the user's account and name, the text and the current formatted time.
			map.put("optid", "1");
			map.put("lanmuid", mDataMap.get("lanmuid"));
			map.put("newsid", this.mNewsID);
			map.put("acount", mycount);
			map.put("name", userinfo.getMyName());
			map.put("content", name.getText().toString());
			map.put("sendtime", MyDate.getFormatTime());		
			// The same statistics call as in onCreate, but with 1 in place of 0, recorded before
			// the comment is handed to sendCmdToSvr.
			OperateServer.insertData(OperateValue.TYPE_COLUMN, columnid, operate+"", 1, 3);
			sendCmdToSvr(map);
		}
	}
	@Override
    protected void sendMyCmdToSvrRetCallBack(Object submitobj) {
		// find the retrieved EditText
		EditText mEdit = (EditText) findViewById(R.id.et_sendmessage);
		// Clears the input after BaseActivity reports a submit result; the text itself is not read
		// here.
		mEdit.setText("");
    }
	@Override
    protected int sendMyCmdToSvrCallBack(Object submitobj) {
  	  // Uses a fresh helper rather than mBaseGetXmlFromSvr and returns its status code for the
  	  // submitted map unchanged.
  	  GetXmlFromLocalOrSvr svr= new GetXmlFromLocalOrSvr(this);
  	  return svr.SendPingLunCmdToSvr(submitobj);
    }
    /**
     * ViewPager adapter
     */
    class GroupImagePagerAdapter extends PagerAdapter {
    	/**
    	 * Each entry holds "imgurl" and "content"; only "imgurl" is read by the pages.
    	 */
    	public List<Map<String, Object>> mylist = null;
        private LayoutInflater inflater;

        public GroupImagePagerAdapter() {
        	inflater = getLayoutInflater();
        }
        public GroupImagePagerAdapter(List<Map<String, Object>> list) {
        	this.mylist = list;
        	inflater = getLayoutInflater();
        }
        public void setListMap(List<Map<String, Object>> list) {
        	this.mylist = list;
        }
        @Override
        public int getCount() {
            // A null list counts as zero pages, so the no-argument constructor yields an empty
            // pager until setListMap is called.
            return mylist==null ?0:mylist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

		/**
		 * Sizes a page to the screen width at the image's aspect ratio: with a 1080x1920 screen an
		 * 800x600 image gives 1080 * 0.75 = 810, so 1080x810. When that height exceeds the screen,
		 * height becomes the screen height and width is scaled to match: a 400x1200 image gives
		 * 3240 > 1920, so width 400 / (1200 / 1920) = 640 and the page is 640x1920.
		 */
		public void setLayoutHeight(RelativeLayout guily, float imgwidth, float imgheight) {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels; // 屏幕宽度（像素）
			ViewGroup.LayoutParams para = guily.getLayoutParams();
			Log.e("BASEFrament", "layout width0: " + para.width);
			double newheight = width * 0.55;
			if (imgwidth > imgheight) {
				newheight = width * (imgheight / imgwidth);
			} else {
				newheight = width * (imgheight / imgwidth);
			}
			para.height = (int) newheight;
			para.width = width;
			
			if (newheight > metric.heightPixels) { // 当长宽比比较大时，指的肯定是高度，将屏幕高度作为图片高度
				int newWidth = (int) (imgwidth / (imgheight / metric.heightPixels));
				para.height = (int)metric.heightPixels;
				para.width = newWidth;
			}
			guily.setLayoutParams(para);
			Log.e("BASEFrament", "layout height: " + para.height+ " imgwidth="+imgwidth+" imgheight="+imgheight);
			Log.e("BASEFrament", "layout width: " + para.width+ " imgwidth="+imgwidth+" imgheight="+imgheight);
		}
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page keeps its own map, URL and views through final locals captured by the
            // listeners below.
            final Map<String, Object>map = (Map<String, Object>) mylist.get(position);
         
            View imageLayout = inflater.inflate(R.layout.item_groupimg_pager_image, container, false);
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            final ImageView clickload= (ImageView) imageLayout.findViewById(R.id.clickload);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            final RelativeLayout guily=(RelativeLayout)imageLayout.findViewById(R.id.pagerlayoutid);
            final RelativeLayout rlloading=(RelativeLayout)imageLayout.findViewById(R.id.rlloading);
            final String newimgurl = (String) map.get("imgurl");
            Log.e("NewsAdapter", "newimgurl="+newimgurl);
       	    imageView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// isShown also checks parent visibility, so the preview opens only after
					// loading has finished successfully, when both the retry icon and the loading
					// block are hidden.
					if(!clickload.isShown()&&!spinner.isShown()){
						Intent i = new Intent(GroupImgsViewPagerActivity.this, PictureYulan.class);
						Bundle bundle = new Bundle();
						bundle.putString("imageurl", (String)map.get("imgurl"));
						i.putExtras(bundle);
						startActivity(i);
						Log.e("BaseFragment", "onClick mLoaddingGui VISIBLE");
					}
				}});
        		// The retry icon reloads the same URL with a full listener that shows the loading
        		// block, and on failure shows the icon again; it does nothing when image
        		// downloading is turned off.
        		clickload.setOnClickListener(new View.OnClickListener(){
    				@Override
    				public void onClick(View v) {
    					if(MyApp.getInstance().isDownImg()){
    			        	mImageLoader.displayImage(newimgurl, imageView, GroupImgsViewPagerActivity.this.mBigImageOptions, new ImageLoadingListener() {
    							@Override
    							public void onLoadingStarted(String imageUri, View view) {
    								rlloading.setVisibility(View.VISIBLE);
    								clickload.setVisibility(View.GONE);
    							}
    				
    							@Override
    							public void onLoadingFailed(String imageUri, View view,
    									FailReason failReason) {
    								String message = null;
    								switch (failReason.getType()) {
    									case IO_ERROR:
    										message = "Input/Output error";
    										break;
    									case DECODING_ERROR:
    										message = "Image can't be decoded";
    										break;
    									case NETWORK_DENIED:
    										message = "Downloads are denied";
    										break;
    									case OUT_OF_MEMORY:
    										message = "Out Of Memory error";
    										break;
    									case UNKNOWN:
    										message = "Unknown error";
    										break;
    								}
    								Log.e("BaseFragment", "message="+message);
    								rlloading.setVisibility(View.GONE);
    								clickload.setVisibility(View.VISIBLE);
    							}
    				
    							@Override
    							public void onLoadingComplete(String imageUri, View view,
    									Bitmap loadedImage) {
    								// Resizing happens only once the bitmap's real dimensions are
    								// known.
    								setLayoutHeight(guily, loadedImage.getWidth(), loadedImage.getHeight());
    								rlloading.setVisibility(View.GONE);
    								clickload.setVisibility(View.GONE);
    							}
    				
    							@Override
    							public void onLoadingCancelled(String imageUri, View view) {
    							}
    			        	});
    					}
    				}
        		});
            
            // With image downloading turned off, no automatic load starts and the page keeps its
            // layout as inflated.
            if(MyApp.getInstance().isDownImg()){
            	mImageLoader.displayImage(newimgurl, imageView, GroupImgsViewPagerActivity.this.mBigImageOptions, new SimpleImageLoadingListener() {
    					@Override
    					public void onLoadingStarted(String imageUri, View view) {
    						rlloading.setVisibility(View.VISIBLE);
    						clickload.setVisibility(View.GONE);
    					}
    		
    					@Override
    					public void onLoadingFailed(String imageUri, View view,
    							FailReason failReason) {
    						String message = null;
    						switch (failReason.getType()) {
    							case IO_ERROR:
    								message = "Input/Output error";
    								break;
    							case DECODING_ERROR:
    								message = "Image can't be decoded";
    								break;
    							case NETWORK_DENIED:
    								message = "Downloads are denied";
    								break;
    							case OUT_OF_MEMORY:
    								message = "Out Of Memory error";
    								break;
    							case UNKNOWN:
    								message = "Unknown error";
    								break;
    						}
    						Log.e("BaseFragment", "message="+message);
    						rlloading.setVisibility(View.GONE);
    						clickload.setVisibility(View.VISIBLE);
    					}
    		
    					@Override
    					public void onLoadingComplete(String imageUri, View view,
    							Bitmap loadedImage) {
    						setLayoutHeight(guily, loadedImage.getWidth(), loadedImage.getHeight());
    						rlloading.setVisibility(View.GONE);
    						clickload.setVisibility(View.GONE);
    					}
    	        	});
            }

            ((ViewPager) container).addView(imageLayout, 0);
            return imageLayout;
        }
    }

    /**
     * AsyncTask that simply 'refreshes' the ViewPager after 4 seconds.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

	    // Simulates a background job.
	    protected Void doInBackground(Void... params) {
	        try {
	            // Fixed four-second pause standing in for background work; an interrupt only
	            // shortens it.
	            Thread.sleep(4000);
	        } catch (InterruptedException e) { }
	        return null;
	    }
	    
	    @Override
	    protected void onPostExecute(Void result) {
	    	// Runs on the UI thread after the pause and returns the pull-to-refresh view to its
	    	// idle state.
	    	mPullToRefreshViewPager.onRefreshComplete();	    	    	
	        super.onPostExecute(result);
	    }
	}



}
