/*
 * Shows a topic's news as a pull-to-refresh list with a swipeable image header, loading numbered
 * XML pages by URL. initView reads the intent extras, builds baseUrl for page 1, wires the
 * adapters and listeners, and then sendDataRequest2 starts the first load in the background.
 * Worker threads fetch lists through GetXmlFromLocalOrSvr and post them to handler2. On the main
 * thread, handler2 passes each list through listFilter, which moves header items into headList and
 * keeps the rest for the list. It then replaces or appends the rows and advances nextUrl through
 * changeNextDataUrl. Taps on rows or header pages open a video, image group or content screen,
 * with the item's fields in a Bundle.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.view.ChildViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps all view and paging state in instance fields. Worker threads read baseUrl and nextUrl,
 * while only handler2 changes list contents, headList and nextUrl.
 */
public class SpecialNewsActivity extends BaseActivity {
	/**
	 * Passed as lanmuid to the screens this one opens, and to the URL builders in listFilter; it
	 * is 131 when flag is "1" and 150 otherwise.
	 */
	private static int SPECIAL_LANMUID = 150;
	private ImageButton backBtn;
	private PullToRefreshListView mPullToRefreshListView;
	private ImageLoader mImageLoader = ImageLoader.getInstance();	
	private DisplayImageOptions mOptions;
	private NewsAdapter newsAdapter;
	/**
	 * Only the starting list for newsAdapter; the first replace in handler2 hands the adapter
	 * another list, so later rows live in newsAdapter.getList().
	 */
	private List<Map<String, Object>> list;
	private ListView mListView;
	private GetXmlFromLocalOrSvr mGetXmlFromSvr;
	private String baseUrl;
	/**
	 * URL of the page the next pull-up loads; null tells changeNextDataUrl to start again from
	 * baseUrl.
	 */
	private String nextUrl;
	private RelativeLayout netFailedLayout;
	private RelativeLayout loadingLayout;
	private DisplayImageOptions mBigImageOptions=null;
     private CirclePageIndicator mHeadIndicator=null;
	private BigImageAdapter mBigImageAdapter=null;
	/**
	 * Shared by reference with mBigImageAdapter, so filling it in listFilter changes what the
	 * header pager shows once it is notified.
	 */
	private List<Map<String, Object>> headList;
	private  TextView titleView;
	private  Context mContext=this;
	/**
	 * Value of the "haoren" extra; "1" selects the haoren region dir, column 131 and the haoren
	 * URL builders.
	 */
	private String flag="0";
	/**
	 * Topic directory from the "specialurl" extra, used as lanmudir in baseUrl and passed on to
	 * opened screens.
	 */
	String specialUrl="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_news_activity);
		// findView must run first, because initView uses every view it looks up.
		findView();
		initView();

	}
	
	private void findView(){
		backBtn = (ImageButton)findViewById(R.id.returnback);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		netFailedLayout =(RelativeLayout) findViewById(R.id.wuwangluogui);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadinggui);
		titleView = (TextView)findViewById(R.id.special_title);
	}
    private void initView(){
    	// Both overlays stay up until handler2 gets its first message, which hides them.
    	netFailedLayout.setVisibility(View.VISIBLE);
    	loadingLayout.setVisibility(View.VISIBLE);
    	
    	backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
				
			}
		});
    	mGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
    	mListView = mPullToRefreshListView.getRefreshableView();
    	headList=new ArrayList<Map<String,Object>>();
        // getExtras returns null for an intent without extras, and a missing "haoren" extra leaves
        // flag null so flag.equals throws; callers must send specialurl, specialname and haoren.
        Bundle bundle = getIntent().getExtras();
        specialUrl = bundle.getString("specialurl");
        String  specialName = bundle.getString("specialname");
        titleView.setText(specialName);
        flag=bundle.getString("haoren");
        if(flag.equals("1")){
        	// SPECIAL_LANMUID is static, so it is set again on every open of this screen.
        	SPECIAL_LANMUID = 131;
        }else{
        	SPECIAL_LANMUID = 150;
        }
        baseUrl = getXmlUrl(specialUrl,flag);
        Log.e("main", "baseUrl = " + baseUrl);
    	nextUrl = null;
    	// With nextUrl null this sets nextUrl to page 2; e.g. .../xml/1.xml becomes .../xml/2.xml.
    	changeNextDataUrl();
    	list = new ArrayList<Map<String,Object>>();
        mOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.base_list_default_icon)
        .showImageForEmptyUri(R.drawable.base_list_default_icon)
        .showImageOnFail(R.drawable.base_list_default_icon).cacheInMemory()
        .cacheOnDisc().build();
        newsAdapter = new NewsAdapter(this,mImageLoader,mOptions);
    	newsAdapter.setListMap(list);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads nextUrl.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						SpecialNewsActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				Log.e("main", "onPullDownToRefresh");
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Loading runs off the main thread, and the result reaches the views only through
				// handler2. This path posts with arg1 0, so the rows are replaced and nextUrl
				// restarts at page 2.
				new Thread(){
					public void run() {
						super.run();
						sendInnerDataRequest(handler2, baseUrl);
					}
				}.start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {	
				
				// The next page is posted with arg1 1, so the handler appends it.
				new Thread(){
					public void run() {
						super.run();
						// nextUrl is read here on the worker thread. If getXmlListMap returns
						// null, handler2 appends nothing and leaves nextUrl as is, so the next
						// pull-up asks for the same page again.
						handler2.sendMessage(handler2.obtainMessage(0, 1, 0, mGetXmlFromSvr.getXmlListMap(nextUrl)));
					}
				}.start();
				
			}});
        addHeadView();
        mListView.setAdapter(newsAdapter);
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){

        	@Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
				Log.e("main", "position = " + position );
				
        		if(position==1){
				    		
        		}else{
            		// The row view's tag is read as the item's map, so rows from NewsAdapter must
            		// carry it.
            		Map<String, Object> map = (Map<String, Object>) view.getTag();  
            		String videourl=(String) map.get("videourl");   
             		String imgcount=(String) map.get("imgcount");   
            		// Video is checked first, so an item with both a videourl and images opens the
            		// video screen; listFilter has already set videourl to "" when the feed had
            		// none.
            		if(videourl!=null&&videourl.length()!=0)
            		{
                            Intent i = new Intent(SpecialNewsActivity.this, VideoContentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("newsid", (String) map.get("id"));
                            bundle.putString("imgurl", (String) map.get("imgurl"));
                            bundle.putString("iconurl", (String) map.get("iconurl"));
                            bundle.putString("videourl", (String) map.get("videourl"));
                            bundle.putString("lanmuid", SPECIAL_LANMUID+"");
           					bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));
            				bundle.putString("title", (String) map.get("title"));
            				bundle.putString("discribe", (String) map.get("intro"));
            				bundle.putString("newstype", (String) map.get("newstype"));
            				bundle.putString("acount", "");
            				bundle.putString("time", (String) map.get("time"));
                            bundle.putString("specialUrl",specialUrl);
           					bundle.putString("imgcount", (String) map.get("imgcount"));
           					bundle.putString("pingluncount", (String) map.get("newsgentie"));
                            i.putExtras(bundle);
                            SpecialNewsActivity.this.startActivity(i);
            		}else if(imgcount!=null&&Integer.parseInt(imgcount)>=1){     
                            Intent i = new Intent(SpecialNewsActivity.this, GroupImgsViewPagerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("specialUrl",specialUrl);
                            bundle.putString("newsid", (String) map.get("id"));
                            bundle.putString("imgurl", (String) map.get("imgurl"));
                            bundle.putString("iconurl", (String) map.get("iconurl"));
                            bundle.putString("videourl", (String) map.get("videourl"));
                            bundle.putString("lanmuid", SPECIAL_LANMUID+"");
           					bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));
            				bundle.putString("title", (String) map.get("title"));
            				bundle.putString("discribe", (String) map.get("intro"));
            				bundle.putString("newstype", (String) map.get("newstype"));
            				bundle.putString("acount", "");
                            bundle.putString("specialUrl",specialUrl);
            				bundle.putString("time", (String) map.get("time"));
           					bundle.putString("imgcount", (String) map.get("imgcount"));
           					bundle.putString("pingluncount", (String) map.get("newsgentie"));
                            i.putExtras(bundle);
                            SpecialNewsActivity.this.startActivity(i);
            		}else{
                            // All other rows open HaoRenZhuanTiContent, with newsid set to
                            // specialUrl rather than to the item's id.
                            Intent i = new Intent(SpecialNewsActivity.this, HaoRenZhuanTiContent.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("newsid", specialUrl);
                            bundle.putString("imgurl", (String) map.get("imgurl"));
                            bundle.putString("iconurl", (String) map.get("iconurl"));
                            bundle.putString("videourl", (String) map.get("videourl"));
                            bundle.putString("lanmuid", SPECIAL_LANMUID+"");
           					bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));
            				bundle.putString("title", (String) map.get("title"));
            				bundle.putString("discribe", (String) map.get("intro"));
            				bundle.putString("newstype", (String) map.get("newstype"));
            				bundle.putString("acount", "");
            				bundle.putString("time", (String) map.get("time"));
                            bundle.putString("specialUrl",specialUrl);
            				bundle.putString("imgcount", (String) map.get("imgcount"));
            				bundle.putString("pingluncount", (String) map.get("newsgentie"));
                            i.putExtras(bundle);
                            SpecialNewsActivity.this.startActivity(i);
            		 }
        		}
            	}
        	});
        	// Starts the first load of baseUrl on a worker thread 200 ms from now.
        	sendDataRequest2(200);
    }
   
    
	/**
	 * Builds the image pager header and adds it to the list. This must run before setAdapter,
	 * as Android before 4.4 requires; the click listener treats position 1 as this header.
	 */
	private void addHeadView(){
		LayoutInflater inflater = LayoutInflater.from(this);
	    View   mHeader= inflater.inflate(R.layout.viewpager_bigimg, null);
	    RelativeLayout guily=(RelativeLayout) mHeader.findViewById(R.id.pagerlayoutid);
	    // Gives the pager area its height before it is added to the list.
	    setLayoutHeight(guily);
	    ChildViewPager vp=(ChildViewPager) mHeader.findViewById(R.id.pager);
	    CirclePageIndicator indicator=(CirclePageIndicator) mHeader.findViewById(R.id.indicator);
	    mHeadIndicator=indicator;
	    // Dots get a radius of 3 dp; e.g. density 2.0 gives 6 px.
	    final float density = getResources().getDisplayMetrics().density;
         indicator.setBackgroundColor(0);
         indicator.setRadius(3 * density);
         // Unselected dots are opaque white and the current one opaque red; the background and
         // stroke are transparent.
         indicator.setPageColor(0xFFFFFFFF);
         indicator.setFillColor(0xFFFF0000);
         indicator.setStrokeColor(0);
         indicator.setStrokeWidth(0);
	     mBigImageOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.bg_default_bigimg)
        .showImageForEmptyUri(R.drawable.bg_default_bigimg)
        .showImageOnFail(R.drawable.bg_default_bigimg).cacheInMemory()
        .cacheOnDisc().build();
        mBigImageAdapter=new BigImageAdapter();
        // The adapter holds headList itself, not a copy, so listFilter's changes appear after
        // notifyDataSetChanged.
        mBigImageAdapter.setListMap(headList);
         vp.setAdapter(mBigImageAdapter);
	     // A simple tap on a page goes to HeadBigIMgOnClickListenr with the adapter's current list
	     // and the tapped position.
	     vp.setOnSimpleClickListener(new ChildViewPager.onSimpleClickListener(){

			@Override
			public void setOnSimpleClickListenr(int position) {
				HeadBigIMgOnClickListenr(position,mBigImageAdapter.getList());
			}});
	     indicator.setViewPager(vp);
	     indicator.notifyDataSetChanged();
	     ListView listView=mPullToRefreshListView.getRefreshableView();
	     listView.addHeaderView(mHeader);
	}
	/**
	 * Sleeps for delaytime ms on a new thread, then loads baseUrl. If the sleep is interrupted,
	 * only a log line is written and no request is sent.
	 */
	void sendDataRequest2(int delaytime) {
		if (mContext != null) {
			new Thread(new Runnable(){

				@Override
				public void run() {
					try {
						Thread.sleep(delaytime);
						sendInnerDataRequest(handler2, baseUrl);
					} catch (InterruptedException e) {

						Log.e("BaseFragment", "start connect GetOrderList");
					}
					
				}}).start();
		}
	}

	/**
	 * Runs on a worker thread and posts every list with what 0 and arg1 0, so each result replaces
	 * the rows. When getCacheXml returns a list, that list is posted first and the getXmlListMap
	 * result follows as a second replace. Otherwise it posts what 9, tries getXmlListMap up to
	 * twice, and posts the outcome, which may be null.
	 */
	void sendInnerDataRequest(Handler handle, String url) {
		List<Map<String, Object>> list = mGetXmlFromSvr.getCacheXml(url);
		if (list != null) {
			Log.e("BaseFragment", "get cache data list.size="+list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
			Log.e("BaseFragment", "get cache data url=" +url);
			// A null result here reaches handler2's null branch, so the rows from the first
			// message stay on screen.
			list = mGetXmlFromSvr.getXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0, list));
		} else {
			handle.sendMessage(handle.obtainMessage(9, 0));
			Log.e("BaseFragment", "start connect url=" + url);
			list = mGetXmlFromSvr.getXmlListMap(url);
			if(list==null){
				list = mGetXmlFromSvr.getXmlListMap(url);		
				 
			}
			handle.sendMessage(handle.obtainMessage(0, list));
		}
	}
	
	   /**
	    * Created on the main thread together with the activity, so handleMessage runs there and
	    * may touch views. For what 0, obj is a list (possibly null) and arg1 1 means append, any
	    * other value replace; what 9 carries no list.
	    */
	   public Handler handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.e("BaseFragment", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					if (glist != null) {
						Log.e("BaseFragment", "glist.size() == " + glist.size());
						// listFilter fills each map's URL fields and moves header items into
						// headList. glist is then emptied and refilled with only the list items,
						// so the adapter receives the same list object.
						list =listFilter(glist);
						glist.clear();
						glist.addAll(list);
						// Ends the pull-to-refresh spinner when data arrived. A null result
						// ends it in the branch below.
						mPullToRefreshListView.onRefreshComplete();
						// Append adds to the adapter's current list. Replace hands glist to the
						// adapter and clears nextUrl, so changeNextDataUrl starts again at page 2.
						if (msg.arg1 == 1) {
							newsAdapter.getList().addAll(glist);
						} else {
							newsAdapter.setListMap(glist);
							nextUrl = null;
						}
					    // headList is already the list the pager holds, so this only keeps the two
					    // linked; the notify calls that follow redraw the rows, the pages and the
					    // dots.
					    mBigImageAdapter.setListMap(headList);
						newsAdapter.notifyDataSetChanged();
						mBigImageAdapter.notifyDataSetChanged();
						mHeadIndicator.notifyDataSetChanged();
						netFailedLayout.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.GONE);
						// Moves nextUrl one page past the last page shown, or to page 2 after the
						// first page.
						changeNextDataUrl();
					} else {
						// A null list leaves the rows already shown in place and does not move
						// nextUrl.
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
						mPullToRefreshListView.onRefreshComplete();
						netFailedLayout.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.GONE);
					}
				} else if (msg.what == 9) {
					// This message comes before the server fetch in sendInnerDataRequest, but it
					// hides both overlays just as a delivered list does.
					netFailedLayout.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
				}
			}
		};
		private void changeNextDataUrl() {
			// With nextUrl null it starts from baseUrl, so nextUrl points one page past the last
			// page worked out.
			if (nextUrl == null)
				nextUrl = baseUrl;
			// E.g. for .../xml/2.xml, the text between the last "/" and ".xml" is "2", which is
			// parsed and raised by one to give .../xml/3.xml. A file name that is not an integer
			// throws NumberFormatException, and a URL without ".xml" makes substring throw.
			int index = nextUrl.lastIndexOf("/");
			int index2 = nextUrl.lastIndexOf(".xml");
			String url = nextUrl.substring(0, index + 1);
			String filename = nextUrl.substring(index + 1, index2);
			int newname = Integer.parseInt(filename) + 1;
			nextUrl = url + newname + ".xml";
		}
		/**
		 * Changes each map in place, setting imgurl, iconurl, videourl and ctnxmlurl from the URL
		 * builders, and returns only the items meant for the list. Items with a non-null newstype
		 * other than "2" become header items instead.
		 */
		private List<Map<String, Object>>  listFilter(List<Map<String, Object>> list){
			List<Map<String, Object>>  listViewList=new ArrayList<Map<String, Object>>();
			List<Map<String, Object>>  bigImgList=new ArrayList<Map<String, Object>>();
			for(int i=0;i<list.size();i++){
				Map<String, Object>map=list.get(i);
				String iconurl;
				String imgurl;
				String videourl;
				String ctnxmlurl;
				// The haoren builders take specialUrl as well, and are used only when flag is "1".
				if(!flag.equals("1")){
				iconurl=mGetXmlFromSvr.getIconUrl(SPECIAL_LANMUID, (String) map.get("id"));
				imgurl=mGetXmlFromSvr.getImageUrl(SPECIAL_LANMUID, (String) map.get("id"));
				videourl=mGetXmlFromSvr.getVideoUrl(SPECIAL_LANMUID, (String) map.get("id"));
				ctnxmlurl=mGetXmlFromSvr.getCtnXmlUrl(SPECIAL_LANMUID, (String) map.get("id"));
				}else{
				iconurl=mGetXmlFromSvr.getHaoRenIconUrl(SPECIAL_LANMUID, (String) map.get("id"), specialUrl);
				imgurl=mGetXmlFromSvr.getHaoRenImageUrl(SPECIAL_LANMUID, (String) map.get("id"), specialUrl);
				videourl=mGetXmlFromSvr.getHaoRenVideoUrl(SPECIAL_LANMUID, (String) map.get("id"), specialUrl);
				ctnxmlurl=mGetXmlFromSvr.getHaoRenCtnXmlUrl(SPECIAL_LANMUID, (String) map.get("id"), specialUrl);
				}
				// A builder result is dropped when the feed's own videourl or imgsrc is missing or
				// empty. Those fields are then "", which the click code and the image loader see
				// as absent.
				if((String) map.get("videourl")==null||((String) map.get("videourl")).length()==0){
					videourl="";
				}	
				if((String) map.get("imgsrc")==null||((String) map.get("imgsrc")).length()==0){
					imgurl="";
					iconurl="";
				}	
				Log.i("specialimgurl", imgurl+":"+iconurl+":"+videourl+":"+ctnxmlurl);
				map.put("imgurl",imgurl);
				map.put("iconurl",iconurl);
				map.put("videourl",videourl);
				map.put("ctnxmlurl",ctnxmlurl);
				// E.g. newstype "1" goes to the header, while "2" or a missing newstype goes to
				// the list.
				if((String) map.get("newstype")!=null&&(!((String) map.get("newstype")).equals("2"))){
					bigImgList.add(map);
				}else{listViewList.add(map);}
			}
			// A page with no header items leaves headList untouched, so the previous header pages
			// stay.
			if(bigImgList.size()!=0){
				headList.clear();
				headList.addAll(bigImgList);
			}
			return listViewList;
			
		}
		/**
		 * Joins the GetUrl base, release dir, region dir, lanmudir and "xml" into the page-1 URL.
		 * E.g. parts U, R, G and S give UR/G/S/xml/1.xml; no slash is added after the GetUrl base.
		 * A flag of "1" takes the region dir from gethaorenRegionDir, and any other flag from
		 * getCurRegionDir.
		 */
		private  String getXmlUrl(String lanmudir, String flag) {
			GetUrl mGetUrl=new GetUrl(this);
			String url=mGetUrl.getXmlUrl() ;
			String releasedir=Zwtzf.getInstance().mAppInfo.getReleaseDir();
			GetMyUserInfo userInfo=new GetMyUserInfo(this);
			String regiondir;
			if(flag.equals("1")){
				regiondir=userInfo.gethaorenRegionDir();
			}else{regiondir=userInfo.getCurRegionDir();}
			String contentdir="xml";
			Log.i("baseurl", url+releasedir+"/"+regiondir+"/"+lanmudir+"/"+contentdir+"/"+"1.xml");
			return url+releasedir+"/"+regiondir+"/"+lanmudir+"/"+contentdir+"/"+"1.xml" ;
		}
		
		/**
		 * Opens a screen for the header item at the tapped position, choosing video, image group
		 * or NewsContentActivity in the same order as row taps. The video and news branches pass
		 * lanmuid from getLanMuID, while the image branch passes SPECIAL_LANMUID. A null list does
		 * nothing.
		 */
		public void HeadBigIMgOnClickListenr(int position,List<Map<String, Object>> list){
			if(list!=null){
				Map<String, Object> map = list.get(position);   
            	String  videourl=(String) map.get("videourl"); 
            	String  imgcount=(String) map.get("imgcount");    
        		if(videourl!=null&&videourl.length()!=0)
        		{
                        Intent     i = new Intent(mContext, VideoContentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("newsid", (String) map.get("id"));
                        bundle.putString("imgurl", (String) map.get("imgurl"));
                        bundle.putString("iconurl", (String) map.get("iconurl"));
                        bundle.putString("videourl", (String) map.get("videourl"));
                        bundle.putString("lanmuid", getLanMuID()+"");
       					bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));
        				bundle.putString("title", (String) map.get("title"));
        				bundle.putString("discribe", (String) map.get("intro"));
        				bundle.putString("newstype", (String) map.get("newstype"));
        				bundle.putString("acount", "");
        				bundle.putString("time", (String) map.get("time"));
       					bundle.putString("imgcount", (String) map.get("imgcount"));
       					bundle.putString("pingluncount", (String) map.get("newsgentie"));
                        i.putExtras(bundle);
                        startActivity(i);
        		}else if(imgcount!=null&&Integer.parseInt(imgcount)>=1){     
        			    Intent i = new Intent(mContext,GroupImgsViewPagerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("specialUrl",specialUrl);
                        bundle.putString("newsid", (String) map.get("id"));
                        bundle.putString("imgurl", (String) map.get("imgurl"));
                        bundle.putString("iconurl", (String) map.get("iconurl"));
                        bundle.putString("videourl", (String) map.get("videourl"));
                        bundle.putString("lanmuid", SPECIAL_LANMUID+"");
       					bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));
        				bundle.putString("title", (String) map.get("title"));
        				bundle.putString("discribe", (String) map.get("intro"));
        				bundle.putString("newstype", (String) map.get("newstype"));
        				bundle.putString("acount", "");
        				bundle.putString("specialUrl",specialUrl);
        				bundle.putString("time", (String) map.get("time"));
       					bundle.putString("imgcount", (String) map.get("imgcount"));
       					bundle.putString("pingluncount", (String) map.get("newsgentie"));
                        i.putExtras(bundle);
                        startActivity(i);
        		}else{
        		        Intent i = new Intent(mContext, NewsContentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("newsid", (String) map.get("id"));
                        bundle.putString("imgurl", (String) map.get("imgurl"));
                        bundle.putString("iconurl", (String) map.get("iconurl"));
                        bundle.putString("videourl", (String) map.get("videourl"));
                        bundle.putString("lanmuid", getLanMuID()+"");
       					bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));
        				bundle.putString("title", (String) map.get("title"));
        				bundle.putString("discribe", (String) map.get("intro"));
        				bundle.putString("newstype", (String) map.get("newstype"));
        				bundle.putString("acount", "");
        				bundle.putString("time", (String) map.get("time"));
       					bundle.putString("imgcount", (String) map.get("imgcount"));
       					bundle.putString("pingluncount", (String) map.get("newsgentie"));
                        i.putExtras(bundle);
                        startActivity(i);
        		}
			}
		}
		private int getLanMuID() {
			// Returns 150 whatever flag or SPECIAL_LANMUID hold.
			return 150;
		}
		/**
		 * Pager adapter over header item maps held by reference. Each page is inflated fresh in
		 * instantiateItem and removed in destroyItem, so page views are never reused.
		 */
		public class BigImageAdapter extends PagerAdapter {
			public List<Map<String, Object>> glist = null;
			public BigImageAdapter(List<Map<String, Object>> list) {
                glist = list;
			}
			public BigImageAdapter() {
			}
			public List<Map<String, Object>> getList() {
				return this.glist;
			}
			public void setListMap(List<Map<String, Object>> list) {
				this.glist = list;
			}


			@Override
		    public int getCount() {  
		    	// Without a list it reports three pages, which instantiateItem leaves blank. Here
		    	// setListMap(headList) runs first, so the count follows headList's size and is 0
		    	// when it is empty.
		    	return glist==null?3:glist.size();
		    }  

		    @Override  
		    public boolean isViewFromObject(View view, Object object) {   
		        // Each page object is the inflated view itself, so identity is the test.
		        return view == object;   
		    }   

		      
		    @Override  
		    public void destroyItem(ViewGroup container, int position, Object object) {     
		        ((ViewPager) container).removeView((View)object);  
		    }  

		   @Override  
		   public Object instantiateItem(ViewGroup container, int position) {  
			   View contentView =  LayoutInflater.from(mContext).inflate(R.layout.pager_item, null); 
		       ((ViewPager) container).addView(contentView, 0);
		      // With an empty list the page keeps the layout's default content.
		      if(glist!=null&&glist.size()!=0){
		       Map<String, Object> map = glist.get(position);
			   container.setTag(map); 
		       ImageView imageView =(ImageView) contentView.findViewById(R.id.imageid);
		       TextView titleid =(TextView) contentView.findViewById(R.id.titleid);
		       TextView zhuantiid =(TextView) contentView.findViewById(R.id.zhuantiid);
		       titleid.setText((String)map.get("title"));
		       // A non-empty videourl shows the first label. Otherwise an imgcount above 0 shows
		       // the second, while a count of 0 or a missing count hides the tag view; a
		       // non-numeric count throws NumberFormatException.
		       if(map.get("videourl")!=null&&((String) map.get("videourl")).length()!=0){
		            zhuantiid.setText("视频");
		            zhuantiid.setVisibility(View.VISIBLE);
		       }else{
		           String size=(String) map.get("imgcount");
		           if(size!=null&&size.length()!=0) {
		            int imgcount=Integer.parseInt(size);
		            if(imgcount==0) {
		               zhuantiid.setVisibility(View.GONE);
		            }else {
			               zhuantiid.setText("图集");
			               zhuantiid.setVisibility(View.VISIBLE);	            	
		            }
		           }else{
		        	   zhuantiid.setVisibility(View.GONE);
		         }
		      }
				String newimgurl=(String) map.get("imgurl");
				Log.e("NewsAdapter", "newimgurl="+newimgurl);
				// The image is requested only when isDownImg() is true; otherwise no load starts
				// for this page.
				if(MyApp.getInstance().isDownImg()){
				mImageLoader.displayImage(newimgurl, imageView,mBigImageOptions,null);
				}

		      }
		       return contentView;   
		    }
		    @Override  
		    public int getItemPosition(Object object){   
		        // Every page counts as gone on notifyDataSetChanged, so the pager destroys and
		        // rebuilds all pages from the current list.
		        return POSITION_NONE;  
		    }   
		    @Override  
		    public void restoreState(Parcelable arg0, ClassLoader arg1) {  
		    }  
		    @Override  
		    public Parcelable saveState() {  
		        // No state is saved, so the pager has nothing to restore when it is recreated.
		        return null;  
		    }  
		    @Override  
		    public void startUpdate(View arg0) {  
		    }  
		  
		    @Override  
		    public void finishUpdate(View arg0) {  
		    }  

			}
		/**
		 * Sizes the header to the full screen width and to 55% of it in height, truncated; e.g.
		 * 1080 px wide gives 594 px, and 720 gives 396. guily must already have LayoutParams,
		 * since they are read and changed here.
		 */
		private void setLayoutHeight(RelativeLayout guily) {
			DisplayMetrics metric = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(metric);
			    int width = metric.widthPixels;  
			    ViewGroup.LayoutParams para; 
			    para = guily.getLayoutParams(); 
			    Log.e("BASEFrament", "layout width0: " + para.width);
			    double newheight=width*0.55;
		        para.height = (int) newheight; 
			    para.width = width; 
			    guily.setLayoutParams(para); 
			    Log.e("BASEFrament", "layout height: "+para.height);
			    Log.e("BASEFrament", "layout width: "+para.width);
		    }
}
