/*
 * Shows the comment list for one news item described by the launching intent, and lets a logged-in
 * user post a new comment. Background threads fetch pages of comment maps through
 * GetXmlFromLocalOrSvr and post them as Messages to one of three Handlers built in onCreate. On
 * the UI thread, those Handlers either replace the adapter's rows with a first page or append a
 * later page. Page URLs are derived by adding one to the numeric file name before ".xml", and
 * mNextBaseGetXmlFromSvrUrl, shared by threads and handlers, tracks which page comes next. Posting
 * goes through BaseActivity's sendCmdToSvr, whose callbacks here send the comment and then reload
 * the first page.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.util.MyDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinglunActivity extends BaseActivity{
	ArrayList<Map<String, Object>> data;

	Handler handler;
	Handler handlerNext;
	Handler handlerPullRefresh;
	
	PullToRefreshListView mPullRefreshListView;
	PingLunAdapter mAdapter;
	
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions mOptionsUserIcon = null;

	/**
	 * Holds parameters copied from the launching intent; only newsid and lanmuid are read later,
	 * to build the first-page URL and the posted comment.
	 */
	Map<String, Object> mDataMap = null;
	
	/**
	 * URL of the page the next pull-up will load; null makes getNextDataUrl start again from
	 * mBaseGetXmlFromSvrUrl. It is written on the UI thread and read by request threads.
	 */
	String mNextBaseGetXmlFromSvrUrl = null;
	/**
	 * URL of the first comment page, set in onCreate from newsid and lanmuid and reused by every
	 * reload.
	 */
	String mBaseGetXmlFromSvrUrl = null;

	GetMyUserInfo mUserinfo = null;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;

    public void setBaseGetXmlFromSvrUrl(String prefixurl){
    	mBaseGetXmlFromSvrUrl = prefixurl;
    }
    
	public void setBaseGetXmlFromSvr(GetXmlFromLocalOrSvr basexml){
		mBaseGetXmlFromSvr  = basexml;
	}

	public GetXmlFromLocalOrSvr getXmlSvr() {
		return mBaseGetXmlFromSvr;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_pinglun);
        
		mDataMap = new HashMap<String, Object>();

		String title = getInputParamKey("title");
		String laiyuan = getInputParamKey("laiyuan");
		String fabutime = getInputParamKey("fabutime");
		String pingluncount = getInputParamKey("pingluncount");
		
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

		mOptionsUserIcon = new DisplayImageOptions.Builder()
		     .showStubImage(R.drawable.mini_avatar)
		     .showImageForEmptyUri(R.drawable.mini_avatar)
		     .showImageOnFail(R.drawable.mini_avatar)
		     .cacheInMemory()
		     .cacheOnDisc()
		     .build();
		
		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
		mUserinfo = new GetMyUserInfo(this);
	   		
	   	TextView biaotiid = (TextView)findViewById(R.id.biaotiid);
	   	TextView laiyuanid = (TextView)findViewById(R.id.laiyuanid);
	   	TextView fabutimeid = (TextView)findViewById(R.id.fabutimeid);
	   	TextView pinglunid = (TextView)findViewById(R.id.pinglunid);
	   	
	   	// The label starts at zero and is replaced with the real count by notifyDataSetChanged
	   	// once a first page arrives.
	   	pingluncount = "0";
	   	pinglunid.setText("最新评论("+pingluncount+"条)");
	   	
    	biaotiid.setText(title);
    	laiyuanid.setText(laiyuan);
    	fabutimeid.setText(fabutime);
    	
    	ImageButton returnback =(ImageButton)findViewById(R.id.returnback);
    	returnback.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) 
	    	{
	    		finish();
	    	}
	    });
    	
    	Button btn = (Button)findViewById(R.id.btn_send);
    	btn.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) 
	    	{
	    		sendMyCmdToSvr();
	    	}
	    });		    
		
    	createListView(this);
    	
		// Receives first-page results from sendDataRequest: what 0 carries the list, or null on
		// failure, and what 9 only marks that no cached copy existed. An empty list leaves the
		// current rows unchanged, while a non-empty one replaces them.
		handler = new Handler() {
			@Override
			 public void handleMessage(Message msg) {
		         Log.e("BaseFragment","handleMessage msg.what="+msg.what);
		         if (msg.what == 0) {
		        	 @SuppressWarnings("unchecked")
					 List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
					 
		        	 // Stops the refresh spinner on success and failure alike; the what 9 branch
		        	 // leaves it running because sendInnerDataRequest always follows a 9 with a 0.
		        	 mPullRefreshListView.onRefreshComplete();
		        	 
					 if (glist != null) {
						 if(glist.size() != 0){
							 Log.e("BaseFragment","glist.size() == "+glist.size());
						     notifyDataSetChanged(glist);
						 }else{
							 Log.e("BaseFragment","glist.size() == 0");
						 }
					 } else {
						 Log.e("BaseFragment","mNetFailedGui VISIBLE");
					 }
		         } else if (msg.what == 9) {
					 Log.e("BaseFragment","mLoaddingGui VISIBLE");
		         }
		     };
		};
		
		// Same as handler, except an empty list also replaces the rows and sets the count to zero;
		// it is fed by sendPullDataRequest.
		handlerPullRefresh = new Handler() {
			@Override
			 public void handleMessage(Message msg) {
		         Log.e("BaseFragment","handleMessage msg.what="+msg.what);
		         if (msg.what == 0) {
					 @SuppressWarnings("unchecked")
					 List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
					 
		        	 mPullRefreshListView.onRefreshComplete();
		        	 
					 if (glist != null) {
						 Log.e("BaseFragment","glist.size() == "+glist.size());
						 notifyDataSetChanged(glist);
					 } else {
						 Log.e("BaseFragment","mNetFailedGui VISIBLE");
					 }
		         } else if (msg.what == 9) {
					 Log.e("BaseFragment","mLoaddingGui VISIBLE");
		         }
		     };
		};		
		
		// Receives pages loaded by pull-up, appends their rows instead of replacing them, and then
		// advances mNextBaseGetXmlFromSvrUrl, so repeated pull-ups walk through consecutive pages.
		// onRefreshComplete is called in every branch because no later message follows.
		handlerNext = new Handler() {
			@Override
			 public void handleMessage(Message msg) {
		         Log.e("BaseFragment","handleMessage msg.what="+msg.what);
		         if (msg.what == 0) {
					 @SuppressWarnings("unchecked")
					 List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
					 if (glist != null) {
						 Log.e("BaseFragment","glist.size() == "+glist.size());
						 
						 notifyAddListViewDataSetChanged(glist);
						 
						 // Advances only on success, so a page that failed to load is requested
						 // again on the next pull-up.
						 getNextDataUrl();
						 
			        	 mPullRefreshListView.onRefreshComplete();
					 } else {
						 Log.e("BaseFragment","mNetFailedGui VISIBLE");
						 
			        	 mPullRefreshListView.onRefreshComplete();						 
					 }
		         } else if (msg.what == 9) {
					 Log.e("BaseFragment","mLoaddingGui VISIBLE");
					 
		        	 mPullRefreshListView.onRefreshComplete();				        	 
		         }				         
		     };
		};		
		
		// The URL must end in an integer file name followed by ".xml", or getNextDataUrl cannot
		// derive later pages from it.
		String url = getXmlSvr().getFirstPingLunXmlUrl((String) mDataMap.get("newsid"), (String) mDataMap.get("lanmuid"));
		
		setBaseGetXmlFromSvrUrl(url);
		
		// All three handlers are assigned above before this thread starts, so a result always has
		// a target.
		sendDataRequest(200);
	}
	
	public void createListView(Context context){
	  mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.xiaoxilistvew);
	  // BOTH enables pull-down, which reloads the first page, and pull-up, which loads the next
	  // one.
	  mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

	  mAdapter = new PingLunAdapter(context, mImageLoader, mOptionsUserIcon);
	  
	  mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
	        String label = DateUtils.formatDateTime(
				PinglunActivity.this,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
	        Log.e("WoDeShouCang", "onPullDownToRefresh");

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			sendDataRequest(200);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	        Log.e("WoDeShouCang", "onPullUpToRefresh");
	        sendNextDataRequest(100);
		}
	  });
		
	  mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
		}
	  });
	  
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(mAdapter);

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(
					AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
					
				Map<String, Object> map = (Map<String, Object>)arg1.getTag();
				
			}
		});
	}
	
	/**
	 * Splits the current next-page URL at its last "/" and last ".xml", parses the text between
	 * them as an int and adds one, so a URL ending in "/4.xml" becomes one ending in "/5.xml". A
	 * name that is not an integer makes parseInt throw NumberFormatException. The result is stored
	 * as well as returned.
	 */
	String getNextDataUrl(){
		if(mNextBaseGetXmlFromSvrUrl == null){
			mNextBaseGetXmlFromSvrUrl = mBaseGetXmlFromSvrUrl;
		}
		
		int first = mNextBaseGetXmlFromSvrUrl.lastIndexOf("/");
		int last = mNextBaseGetXmlFromSvrUrl.lastIndexOf(".xml");
		String url = mNextBaseGetXmlFromSvrUrl.substring(0, first+1);
		String filename = mNextBaseGetXmlFromSvrUrl.substring(first+1, last);
		
		Log.e("BaseFragment","getNextDataUrl url="+url+" filename="+filename);
		
		int newname = Integer.parseInt(filename)+1;
		
		mNextBaseGetXmlFromSvrUrl = url + newname +".xml";
		
		return mNextBaseGetXmlFromSvrUrl;
	}
	
	/**
	 * Forces a server fetch, retries it once, then falls back to the cached copy. Exactly one what
	 * 0 message is sent, and it holds null only if all three attempts returned null.
	 */
	void sendInnerDataRequestPull(Handler handle, String url) {
		List<Map<String, Object>> list;
		list = getXmlSvr().getXmlListMapForce(url);
		
		if(list == null){
			
			list = getXmlSvr().getXmlListMapForce(url);
			if(list != null){
				Log.e("BaseFragment","get data list.size="+list.size());
				
				handle.sendMessage(handle.obtainMessage(0, list));
			}else{
						
				list = getXmlSvr().getCacheXml(url);
				if(list != null){
					Log.e("BaseFragment","get cache data list.size="+list.size());
					handle.sendMessage(handle.obtainMessage(0, list));
				}else{
					Log.e("BaseFragment","get cache data list=null");
					handle.sendMessage(handle.obtainMessage(0, list));					
				}
			}
		}else{
			Log.e("BaseFragment","get data list.size="+list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
		}
	}	
	
	/**
	 * Cache-first load: a cached list is shown at once, then a fresh one is fetched and sent as a
	 * second what 0 message, which may be null and is then only logged. Without a cache it sends
	 * what 9, tries the server up to twice and sends the result.
	 */
	void sendInnerDataRequest(Handler handle, String url) {
		List<Map<String, Object>> list = getXmlSvr().getCacheXml(url);
		
		if(list != null){
			Log.e("BaseFragment","get cache data list.size="+list.size());
			
			handle.sendMessage(handle.obtainMessage(0, list));			
			
			Log.e("BaseFragment","get cache data url="+url);
			list = getXmlSvr().getXmlListMap(url);
						
			handle.sendMessage(handle.obtainMessage(0, list));
		}else{
			
			handle.sendMessage(handle.obtainMessage(9, 0));
			
			Log.e("BaseFragment","start connect url="+url);
			list = getXmlSvr().getXmlListMap(url);
			if(list == null){
				list = getXmlSvr().getXmlListMap(url);				
			}
			handle.sendMessage(handle.obtainMessage(0, list));				
		}
	}
	
	/**
	 * Reads mNextBaseGetXmlFromSvrUrl when the thread runs; the first page's arrival sets it.
	 */
	void sendNextDataRequest(int delaytime) {
		final int delay = delaytime;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The sleep runs on the new thread, so the delay never blocks the UI; an
					// interrupt skips the request entirely.
					Thread.sleep(delay);

					sendInnerDataRequestPull(handlerNext, mNextBaseGetXmlFromSvrUrl);
				} catch (InterruptedException e) {
					Log.e("BaseFragment","start connect GetOrderList");
				}
			}
		}).start();
	}
	
	/**
	 * Like sendDataRequest, but it always forces a server fetch of the first page and reports to
	 * handlerPullRefresh.
	 */
	void sendPullDataRequest(int delaytime) {
		final int delay = delaytime;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);

					sendInnerDataRequestPull(handlerPullRefresh, mBaseGetXmlFromSvrUrl);
				} catch (InterruptedException e) {
					Log.e("BaseFragment","start connect GetOrderList");
				}
			}
		}).start();
	}	
	
	void sendDataRequest(int delaytime) {
		final int delay = delaytime;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);

					sendInnerDataRequest(handler, mBaseGetXmlFromSvrUrl);
				} catch (InterruptedException e) {
					Log.e("BaseFragment","start connect GetOrderList");
				}
			}
		}).start();
	}	
	
	/**
	 * Bubble sort in place, oldest first, by the value MyDate.farmatTime parses from "time"; it
	 * returns the same list. Parsed values 3, 1, 2 end as 1, 2, 3.
	 */
	public List<Map<String, Object>> reOrderListMapTimeLess(List<Map<String, Object>> map){
		String value = "time";
		
		for(int out=map.size()-1;out>0;out--){// 外循环控制排序轮数
			for(int in=0;in<out;in++){// 内循环控制每轮比较次数
				Map<String, Object> temp = map.get(in);
				Map<String, Object> temp2 = map.get(in+1);
				
				long first = MyDate.farmatTime((String)temp.get(value));
				long next = MyDate.farmatTime((String)temp2.get(value));
				
				if (first>next){
					map.set(in, temp2);
					map.set(in+1, temp);
				}
			}
		}
		
		return map;
	}
	
	/**
	 * Bubble sort in place, newest first, by parsed "sendtime"; parsed values 1, 3, 2 end as 3, 2,
	 * 1. A pair whose left entry has no sendtime is left in place.
	 */
	public List<Map<String, Object>> reOrderListMapTimeGreater(List<Map<String, Object>> map){
		for(int out=map.size()-1;out>0;out--){// 外循环控制排序轮数
			for(int in=0;in<out;in++){// 内循环控制每轮比较次数
				Map<String, Object> temp = map.get(in);
				Map<String, Object> temp2 = map.get(in+1);
				
				if((String)temp.get("sendtime") == null){
					continue;
				}
				long first = MyDate.farmatTime((String)temp.get("sendtime"));
				long next = MyDate.farmatTime((String)temp2.get("sendtime"));
				
				if (first<next){
					map.set(in, temp2);
					map.set(in+1, temp);
				}
			}
		}
		
		return map;
	}	
	
	/**
	 * Appended rows are not re-sorted, so each later page keeps the order it arrived in.
	 */
	void notifyAddListViewDataSetChanged(List<Map<String, Object>> list){
		if (mAdapter != null) {
			mAdapter.addListMap(list);
			mAdapter.notifyDataSetChanged();
	    }	
	}
	
	/**
	 * Replaces all rows with the first page sorted newest first, sets the count label to its size
	 * and restarts paging from the page after it.
	 */
	void notifyDataSetChanged(List<Map<String, Object>> list){
	    Log.e("WoDeShouCang", "notifyDataSetChanged list.size=" + list.size());
	    
	    list = reOrderListMapTimeGreater(list);
	    
		TextView pinglunid = (TextView)findViewById(R.id.pinglunid);			
		pinglunid.setText("最新评论("+list.size()+"条)");		    
	    
	    mAdapter.setListMap(list);
	    mAdapter.notifyDataSetChanged();
	    // the next pull-up loads the page after this first one
	    mNextBaseGetXmlFromSvrUrl = null;
	    getNextDataUrl();
	}
	
	/**
	 * Checks before submitting: empty input shows a toast, a user who is not logged in is sent to
	 * LoginActivity, and only otherwise is the comment map handed to sendCmdToSvr. The map carries
	 * optid "1", the two news ids, account, name, text and the current formatted time as sendtime.
	 */
	protected void sendMyCmdToSvr() {
		EditText et = (EditText) findViewById(R.id.et_sendmessage);

		if (et.getText().toString().length() == 0) {
			toast("请输入您的评论!");
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			GetMyUserInfo userinfo = new GetMyUserInfo(this);
			String mycount = userinfo.getAcount();
			
			if(!userinfo.isLogined()){
				toast("对不起，您还没有登录，请登录后再发表!");
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}else{
				map.put("optid", "1");
				map.put("lanmuid", mDataMap.get("lanmuid"));
				map.put("newsid", mDataMap.get("newsid"));
				map.put("acount", mycount);
				map.put("name", userinfo.getMyName());
				map.put("content", et.getText().toString());
				map.put("sendtime", MyDate.getFormatTime());

				sendCmdToSvr(map);
			}
		}
	}

	@Override
	protected void sendMyCmdToSvrRetCallBack(Object submitobj) {
			EditText et = (EditText) findViewById(R.id.et_sendmessage);
			et.setText("");
			sendDataRequest(1);
	}

	@Override
	protected int sendMyCmdToSvrCallBack(Object submitobj) {
		
		GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(this);
		return svr.SendPingLunCmdToSvr(submitobj);
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
    }			
}
