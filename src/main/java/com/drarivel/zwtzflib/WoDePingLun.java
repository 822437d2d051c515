/*
 * Shows a pull-to-refresh list of comments fetched as XML pages, and lets the user post a new
 * comment. onCreate copies intent parameters into mDataMap, builds the list, creates three
 * main-thread Handlers and starts the first load. Each load runs on a new thread that sleeps,
 * fetches through GetXmlFromLocalOrSvr and posts a what-0 message carrying the list, or what 9
 * before a network-only fetch. The handlers either replace the adapter contents through
 * notifyDataSetChanged or append through notifyAddListViewDataSetChanged. Paging state lives in
 * mNextBaseGetXmlFromSvrUrl, which getNextDataUrl moves on by incrementing the numeric file name
 * of the base URL.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.util.MyDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoDePingLun extends BaseActivity {
	ArrayList<Map<String, Object>> data;
	Handler handler;
	Handler handlerNext;
	Handler handlerPullRefresh;
	PullToRefreshListView mPullRefreshListView;
	PingLunAdapter mAdapter;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	DisplayImageOptions mOptionsUserIcon = null;
	
	/**
	 * Intent parameters of the item being commented on; sendMyCmdToSvr reads lanmuid and newsid
	 * from it.
	 */
	Map<String,Object > mDataMap = null;
	
	/**
	 * URL of the next page to load on pull-up. Null means paging restarts from
	 * mBaseGetXmlFromSvrUrl. It is set by getNextDataUrl and cleared on pull-down.
	 */
	String mNextBaseGetXmlFromSvrUrl = null;
	/**
	 * First-page URL used by sendDataRequest and sendPullDataRequest, set in onCreate from
	 * getUserPingLunUrl.
	 */
	String mBaseGetXmlFromSvrUrl = null;
	
	public void setBaseGetXmlFromSvrUrl(String prefixurl){
		mBaseGetXmlFromSvrUrl = prefixurl;
	}
	GetMyUserInfo mUserinfo=null;
	
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	public void setBaseGetXmlFromSvr(GetXmlFromLocalOrSvr basexml){
		mBaseGetXmlFromSvr = basexml;
	}
	public GetXmlFromLocalOrSvr getXmlSvr(){
		return mBaseGetXmlFromSvr;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wodepinglun);
        
        mDataMap = new HashMap<String, Object>();
        String title = getInputParamKey("title");
		String laiyuan = getInputParamKey("laiyuan");
		String discribe = getInputParamKey("discribe");
		String fabutime = getInputParamKey("fabutime");
		String iconurl = getInputParamKey("iconurl");
		String imgurl = getInputParamKey("imgurl");
		String videourl = getInputParamKey("videourl");
		String ctnxmlurl = getInputParamKey("ctnxmlurl");
		String lanmuid = getInputParamKey("lanmuid");
		String newsid = getInputParamKey("newsid");
		String times = getInputParamKey("time");
		String pingluncount = getInputParamKey("pingluncount");
		String acount = getInputParamKey("acount");
		String newstype = getInputParamKey("newstype");
		
		mDataMap.put("acount", acount);
		mDataMap.put("newsid", newsid);
		mDataMap.put("newstype", newstype);
		mDataMap.put("lanmuid", lanmuid);
		mDataMap.put("title", title);
		mDataMap.put("discribe", discribe);
		mDataMap.put("iconurl", iconurl);
		mDataMap.put("imgurl", imgurl);
		mDataMap.put("videourl", videourl);
		mDataMap.put("ctnxmlurl", ctnxmlurl);
		mDataMap.put("pingluncount", pingluncount);
		mDataMap.put("time", times);
        mOptionsUserIcon = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.mini_avatar)
		.showImageForEmptyUri(R.drawable.mini_avatar)
		.showImageOnFail(R.drawable.mini_avatar)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
    	// Assigned here because getXmlSvr() is called further down, and it would return null
    	// before this.
    	mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
    	mUserinfo = new GetMyUserInfo(this);
    	
        ImageButton returnback = (ImageButton) findViewById(R.id.returnback);
        returnback.setOnClickListener(new View.OnClickListener(){

    		@Override
    		public void onClick(View arg0) {
    			WoDePingLun.this.finish();
    		}});
        
        // The list view must exist before any load starts, since the handlers call
        // mPullRefreshListView.onRefreshComplete.
        createListView(this);

        
	    // A Handler built with the no-argument constructor binds to the looper of the creating
	    // thread, here the main thread, so worker-thread messages are handled where views may be
	    // touched. For what 0, a non-empty list replaces the contents, while an empty or null list
	    // leaves the shown list as it is. what 9 only logs.
	    handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	Log.e("BaseFragment", "handleMessage msg.what=" + msg.what);
	        	if(msg.what == 0) {
		        	@SuppressWarnings("unchecked")
					List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
		        	mPullRefreshListView.onRefreshComplete();
		        	if (glist != null) {
		        		if(glist.size() != 0) {
		        			Log.e("BaseFragment", "glist.size() == " + glist.size());
		        			notifyDataSetChanged(glist);
		        		}else{
		        			Log.e("BaseFragment", "glist.size() == 0");
		        		}
		        	} else {
		        		Log.e("BaseFragment", "mNetFailedGui VISIBLE");
		        	}
	        	}else if(msg.what == 9) {
	        		Log.e("BaseFragment", "mLoaddingGui VISIBLE");
	        	}
	        };
	    };
	    
	    // Same message protocol, but an empty list does replace the contents and so clears the
	    // view. A null list or what 9 shows a failure toast.
	    handlerPullRefresh = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	Log.e("BaseFragment", "handleMessage msg.what=" + msg.what);
	        	if(msg.what == 0) {
		        	@SuppressWarnings("unchecked")
					List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
		        	mPullRefreshListView.onRefreshComplete();
		        	if (glist != null) {
		        		Log.e("BaseFragment", "glist.size() == " + glist.size());
		        		notifyDataSetChanged(glist);
		        	} else {
		        		toast("加载失败!");
		        		Log.e("BaseFragment", "mNetFailedGui VISIBLE");
		        	}
	        	}else if(msg.what == 9) {
	        		toast("加载失败!");
	        		Log.e("BaseFragment", "mLoaddingGui VISIBLE");
	        	}
	        };
	    };
	    
	    // Pull-up pages: a non-null list is appended, then getNextDataUrl moves the stored
	    // next-page URL one step on. A null list does not advance it, so the same page is asked
	    // for again on the next pull-up. The refresh indicator is stopped on every path.
	    handlerNext = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	Log.e("BaseFragment", "handleMessage msg.what=" + msg.what);
	        	if(msg.what == 0) {
		        	@SuppressWarnings("unchecked")
					List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
		        	if (glist != null) {
		        		Log.e("BaseFragment", "glist.size() == " + glist.size());
		        		notifyAddListViewDataSetChanged(glist);
		        		getNextDataUrl();//获取下一页的连接地址
		        		mPullRefreshListView.onRefreshComplete();
		        	} else {
		        		Log.e("BaseFragment", "mNetFailedGui VISIBLE");
		        		mPullRefreshListView.onRefreshComplete();
		        	}
	        	}else if(msg.what == 9) {
	        		Log.e("BaseFragment", "mLoaddingGui VISIBLE");
	        		mPullRefreshListView.onRefreshComplete();
	        	}
	        };
	    };
	    
	    
		// All three handlers are in place before the first request, because the worker thread
		// posts to handler.
		String url = getXmlSvr().getUserPingLunUrl();
    	setBaseGetXmlFromSvrUrl(url);
    	sendDataRequest(200);	//200毫秒后启动请求

    }

	public void createListView(Context context) {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.xiaoxilistvew);

        mAdapter = new PingLunAdapter(context,mImageLoader,mOptionsUserIcon);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(WoDePingLun.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                Log.e("WoDeShouCang", "onPullDownToRefresh");
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down reloads from the base URL and replaces the list. The next-page URL is
                // reset here as well.
                mNextBaseGetXmlFromSvrUrl = null;
                sendDataRequest(200);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("WoDeShouCang", "onPullUpToRefresh");
                sendNextDataRequest(100);	//读取下一页数据,100毫秒后发送
            }
        });
        
        // Add an end-of-list listener
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setAdapter(mAdapter);
        // 监听列表项
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Map<String,Object> map = (Map<String, Object>) arg1.getTag();
			}
        	
        });
	}
	
    /**
     * Starts from the base URL when no next page is stored, then increments the number in the file
     * name and stores the result. Example: 'a/b/3.xml' gives url 'a/b/', filename '3' and newname
     * 4, and returns 'a/b/4.xml'. The text between the last '/' and '.xml' must parse as an int,
     * otherwise Integer.parseInt throws NumberFormatException.
     */
    String getNextDataUrl(){
    	if(mNextBaseGetXmlFromSvrUrl == null)
    		mNextBaseGetXmlFromSvrUrl = mBaseGetXmlFromSvrUrl;
    	
		int index = mNextBaseGetXmlFromSvrUrl.lastIndexOf("/");
		int index2 = mNextBaseGetXmlFromSvrUrl.lastIndexOf(".xml");
		String url = mNextBaseGetXmlFromSvrUrl.substring(0, index + 1);
		String filename =  mNextBaseGetXmlFromSvrUrl.substring(index + 1, index2);
		Log.e("BaseFragment","getNextDataUrl url="+url+" filename="+filename);
		int newname = Integer.parseInt(filename);
		newname++;
		mNextBaseGetXmlFromSvrUrl = url+newname+".xml";
		return mNextBaseGetXmlFromSvrUrl;
    }
    
    /**
     * Runs on a worker thread. It forces a network fetch, retries it once on null, then falls back
     * to the cached copy. One what-0 message is sent, and its list is still null when all three
     * attempts fail.
     */
    void sendInnerDataRequestPull(Handler handle, String url) {
    	@SuppressWarnings("unchecked")
		List<Map<String, Object>> glist = (List<Map<String, Object>>) getXmlSvr().getXmlListMapForce(url);
    	if (glist == null) {
    		glist = (List<Map<String, Object>>) getXmlSvr().getXmlListMapForce(url);
			if (glist != null) {
				Log.e("BaseFragment", "get data list.size="+glist.size());
				handle.sendMessage(handle.obtainMessage(0, glist));
			} else {
				glist = (List<Map<String, Object>>) getXmlSvr().getCacheXml(url); 
				if (glist != null) {
					Log.e("BaseFragment", "get cache data list.size="+glist.size());
					handle.sendMessage(handle.obtainMessage(0, glist));
				}else {
					Log.e("BaseFragment", "get cache data list=null");
					handle.sendMessage(handle.obtainMessage(0, glist));
				}
			}
    	}else{
    		Log.e("BaseFragment", "get data list.size="+glist.size());
    		handle.sendMessage(handle.obtainMessage(0, glist));
    	}
    }
    /**
     * On a cache hit, two what-0 messages are sent: the cached list at once, then the network
     * result, which can be null. Without a cache, what 9 is sent first, the network fetch is tried
     * up to twice, and one what-0 message carries the result or null.
     */
    void sendInnerDataRequest(Handler handle, String url) {
		List<Map<String, Object>> glist = null;
    	glist = (List<Map<String, Object>>) getXmlSvr().getCacheXml(url); //有缓存，直接先显示缓存的内容，然后连接网路读取数据
    	if (glist != null) {
    		Log.e("BaseFragment", "get cache data list.size="+glist.size());
    		handle.sendMessage(handle.obtainMessage(0, glist));
			Log.e("BaseFragment", "get cache data url="+url);
			glist = (List<Map<String, Object>>) getXmlSvr().getXmlListMap(url); 
			handle.sendMessage(handle.obtainMessage(0, glist));	//通知重新刷新数据
		} else {
    		handle.sendMessage(handle.obtainMessage(9, 0));//显示刷新进度条
			Log.e("BaseFragment", "start connect url="+url);
			glist = (List<Map<String, Object>>) getXmlSvr().getXmlListMap(url);
			if (glist == null) {
	    		glist = (List<Map<String, Object>>) getXmlSvr().getXmlListMap(url);
			}
			handle.sendMessage(handle.obtainMessage(0, glist));
    	}
    }
    
    void sendNextDataRequest(final int delaytime) {
    	// The URL is resolved on the calling thread before the worker starts. When none is stored,
    	// getNextDataUrl both computes and stores it, so 'a/b/1.xml' yields 'a/b/2.xml'.
    	final String nexturl = mNextBaseGetXmlFromSvrUrl != null ? mNextBaseGetXmlFromSvrUrl : getNextDataUrl();
        new Thread(new Runnable(){
                @Override
                public void run() {
            		try {
            			// An interrupt during the sleep skips the request; only a log line is
            			// written.
            			Thread.sleep(delaytime);
						// When no next-page URL exists yet, the page after the base page is
						// requested.
						sendInnerDataRequest(handlerNext,nexturl);
	                } catch (InterruptedException e) {
	                	Log.e("BaseFragment", "start connect GetOrderList");
	                } 
                }                
            }).start();
    }
    /**
     * Reloads the base page through the force-network path and handlerPullRefresh, so the result
     * replaces the list.
     */
    void sendPullDataRequest(final int delaytime) {
        new Thread(new Runnable(){
                @Override
                public void run() {
            		try {
            			Thread.sleep(delaytime);
						sendInnerDataRequestPull(handlerPullRefresh,mBaseGetXmlFromSvrUrl);
	                } catch (InterruptedException e) {
	                	Log.e("BaseFragment", "start connect GetOrderList");
	                } 
                }                
            }).start();
    }
    /**
     * Loads the base page cache-first through handler. It is used at start-up, on pull-down and
     * after a comment is posted.
     */
    void sendDataRequest(final int delaytime) {
        new Thread(new Runnable(){
                @Override
                public void run() {
            		try {
            			Thread.sleep(delaytime);
						sendInnerDataRequest(handler, mBaseGetXmlFromSvrUrl);
	                } catch (InterruptedException e) {
	                	Log.e("BaseFragment", "start connect GetOrderList");
	                } 
                }                
            }).start();
    }
    
    
	//--------------------------first TimeLess that reverse for listview to last
    public List<Map<String, Object>> reOrderListMapTimeLess(List<Map<String, Object>> map){
    	// Bubble sort in place by the 'time' value, oldest first; each outer pass moves the
    	// largest remaining time up to index out. Example: times 5,3,4 become 3,4,5 after the
    	// passes with out=2 and out=1. The same list object is returned.
    	int mapsize = map.size();

    	for (int out = mapsize - 1; out > 0; out--) // outer loop (backward)
    	{ 
    		for (int in = 0; in < out; in++){	// inner loop (forward)
    			Map<String,Object> item = map.get(in);
    			Map<String,Object> item2 = map.get(in+1);
    			long createtime = MyDate.farmatTime((String)item.get("time"));
    			long createtime2 = MyDate.farmatTime((String)item2.get("time"));
    			if(createtime > createtime2){
    				map.set(in, item2);
    				map.set(in+1, item);
    			}
    		}
    	}
		return map;
    }
  //--------------------------first TimeGreater that reverse for listview to last
    public List<Map<String, Object>> reOrderListMapTimeGreater(List<Map<String, Object>> map){
    	// Bubble sort in place by 'sendtime', newest first: adjacent items are swapped when the
    	// earlier one is older, so times 3,5 become 5,3. A pair whose first item lacks sendtime is
    	// left as it is.
    	int mapsize = map.size();

    	for (int out = mapsize - 1; out > 0; out--) // outer loop (backward)
    	{ 
    		for (int in = 0; in < out; in++){	// inner loop (forward)
    			Map<String,Object> item = map.get(in);
    			Map<String,Object> item2 = map.get(in+1);
    			
    	    	String snedtime = (String)item.get("sendtime");
    			if(snedtime != null) {
	    			long createtime = MyDate.farmatTime(snedtime);
	    			long createtime2 = MyDate.farmatTime((String)item2.get("sendtime"));
	    			if(createtime < createtime2){
	    				map.set(in, item2);
	    				map.set(in+1, item);
	    			}
    			}
    		}
    	}
		return map;
    }
    
    
	/**
	 * Appends a page to the adapter's list without re-sorting. The null check covers calls before
	 * createListView has built the adapter.
	 */
	void notifyAddListViewDataSetChanged(List<Map<String,Object>> list){
		if (mAdapter != null) {
			mAdapter.addListMap(list);
			mAdapter.notifyDataSetChanged();
		}
	}
    /**
     * Replaces the adapter contents. Every item's iconurl is overwritten with one URL built from
     * the current account and the 'myIconName' preference (default '1'). The list is then sorted
     * newest-first by sendtime before it is handed to the adapter.
     */
    void notifyDataSetChanged(List<Map<String,Object>> list){
    	SharedPreferences sp = MyApp.singleton.getSharedPreferences(
    			"config", Context.MODE_PRIVATE);
    	String acount = new GetMyUserInfo(this).getAcount();
    	String def = new GetXmlFromLocalOrSvr(this).getUserIconUrl(acount, sp.getString("myIconName", "1"));
    	Log.e("WoDeShouCang", "notifyDataSetChanged list.size="+list.size());
		for(int i=0;i<list.size();i++) {
			Map<String,Object> map = list.get(i);
			@SuppressWarnings("unused")
			String url = getXmlSvr().getUserIconUrl((String)map.get("id"), "");//同步方式获取url
			map.put("iconurl", def);
		}
		reOrderListMapTimeGreater(list);
		mAdapter.setListMap(list);
		mAdapter.notifyDataSetChanged();
    }

	@Override
	protected int sendMyCmdToSvrCallBack(Object submitobj) {
		GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(this);
		int ret = svr.SendPingLunCmdToSvr(submitobj);//同步方式提交
		return ret;
	}
	
	protected void sendMyCmdToSvr() {
		EditText content = (EditText) findViewById(R.id.et_sendmessage);
		// Empty input only shows a toast and sends nothing. Whitespace-only text counts as
		// non-empty.
		if(content.getText().toString().length()==0){
			toast("请输入您的评论!");
		}else{		
			Map<String, Object> map = new HashMap<String, Object>();
			GetMyUserInfo userinfo = new GetMyUserInfo(this);
			String mycount = userinfo.getAcount();
			
			// lanmuid and newsid come from the intent parameters saved in onCreate and tie the
			// comment to that item. sendtime is the current formatted time, and the newest-first
			// sort orders by it.
			map.put("optid", "1");
			map.put("lanmuid", mDataMap.get("lanmuid"));
			map.put("newsid", mDataMap.get("newsid"));
			map.put("acount",mycount);
			map.put("name", userinfo.getMyName());
			map.put("content",  content.getText().toString());
			map.put("sendtime", MyDate.getFormatTime());
			sendCmdToSvr(map);
		}
	}
	
	@Override
	protected void sendMyCmdToSvrRetCallBack(Object submitobj){
		EditText content = (EditText) findViewById(R.id.et_sendmessage);
		// After a reply, the input is cleared and the base page is reloaded cache-first after 1
		// ms, so the list is fetched again from the server.
		content.setText("");
		sendDataRequest(1);
	}
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
