/*
 * Shows the list of updates for one task, whose fields arrive as input params, and lets the user
 * post, respond to or delete updates through a bottom input bar. Worker threads fetch XML pages
 * through GetXmlFromLocalOrSvr and post the parsed lists to three main-thread Handlers, which
 * replace or append the adapter's rows and end the pull-to-refresh animation. Pull-down reloads
 * the first page; pull-up fetches the next numbered page, and mNextBaseGetXmlFromSvrUrl tracks it.
 * The UI sets mOptid and gengxinuuid before sendMyCmdToSvr reads them to build the command sent by
 * the base class, and the result hook then reloads the first page.
 */
package com.drarivel.zwtzflib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.util.MyDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenWuGengXinActivity extends BaseActivity{
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions mOptionsUserIcon = null;
	RenWuGengXinAdapter mAdapter;
	Handler handler,handlerNext,handlerPullRefresh;
	PullToRefreshListView mPullRefreshListView;
	ArrayList<Map<String,Object>> data;
	Map<String,Object> mDataMap = null;
	/**
	 * URL of the last next-page request; null means the next pull-up restarts numbering from the
	 * first-page URL.
	 */
	String mNextBaseGetXmlFromSvrUrl = null;
	String mBaseGetXmlFromSvrUrl = null;
	GetMyUserInfo mUserinfo = null;
	/**
	 * Target update id for mOptid 2 and 3; starts null and is reset to "" after every send, so a
	 * later mOptid 1 send carries "" rather than an old id.
	 */
	String gengxinuuid = null;
	
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	
	/**
	 * onCreate stores the first-page URL here; sendDataRequest, sendPullDataRequest and
	 * getNextDataUrl all read it.
	 */
	public void setBaseGetXmlFromSvrUrl(String prefixurl)
	{
		this.mBaseGetXmlFromSvrUrl = prefixurl;
	}
	public void setBaseGetXmlFromSvr(GetXmlFromLocalOrSvr basexml)
	{
		this.mBaseGetXmlFromSvr = basexml;
	}
	public GetXmlFromLocalOrSvr getXmlSvr()
	{
		return mBaseGetXmlFromSvr;
	}
	/**
	 * Operation code sent as "optid": 1 is set by the write button, 2 by showPinglunGengXin and 3
	 * by the delete dialog; it keeps its last value until another of these sets it.
	 */
	int mOptid = 0;
	/**
	 * Expects a map with an "id" key; it opens the input bar for that update and sets mOptid 2.
	 * The keyboard request runs 100 ms later on the Timer's own thread, after the EditText has
	 * been made visible and asked for focus.
	 */
	public void showPinglunGengXin(Object map)
	{
		Map<String,Object> map1 = (Map<String,Object>) map;
		RelativeLayout myreLayout = (RelativeLayout)this.findViewById(R.id.bottompinglunid);
		myreLayout.setVisibility(View.VISIBLE);
		final EditText et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		et_sendmessage.setFocusable(true);
		et_sendmessage.setFocusableInTouchMode(true);
		et_sendmessage.requestFocus();    
		
		gengxinuuid = (String) map1.get("id");
		
		mOptid = 2;
		
		java.util.Timer timer = new java.util.Timer();
		timer.schedule(new java.util.TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_sendmessage
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_sendmessage, 0);
			}
		}, 100);
	}	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.setContentView(R.layout.acitivity_renwugengxin);
		
		// Copies the launch params once; the header button, the first-page URL and every sent
		// command read the task id from this map.
		mDataMap = new HashMap<String, Object>();
		
		mDataMap.put("acount", this.getInputParamKey("acount"));
		mDataMap.put("renwuid", this.getInputParamKey("renwuid"));
		mDataMap.put("name", this.getInputParamKey("name"));
		mDataMap.put("master", this.getInputParamKey("master"));
		mDataMap.put("discribe", this.getInputParamKey("discribe"));
		
	
		//显示默认头像
		mOptionsUserIcon = new DisplayImageOptions.Builder()
		 	.showStubImage(R.drawable.mini_avatar) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.mini_avatar) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.mini_avatar) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory() // 设置下载的图片是否缓存在内存中
			.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
			.build();
	
		// Must exist before getXmlSvr() is called at the end of onCreate, or building the
		// first-page URL fails.
		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
		mUserinfo = new GetMyUserInfo(this);
		
		// Same input-bar opening as showPinglunGengXin but with mOptid 1 and without touching
		// gengxinuuid.
		ImageButton writegengxin = (ImageButton)this.findViewById(R.id.writegengxinid);
		writegengxin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					RelativeLayout myreLayout = (RelativeLayout)findViewById(R.id.bottompinglunid);
				myreLayout.setVisibility(View.VISIBLE);
				final EditText et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
				et_sendmessage.setFocusable(true);
				et_sendmessage.setFocusableInTouchMode(true);
				et_sendmessage.requestFocus();    
				mOptid = 1;
				java.util.Timer timer = new java.util.Timer();
				timer.schedule(new java.util.TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) et_sendmessage
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(et_sendmessage, 0);
					}
				}, 100);
			}
		});      
		
		ImageButton userinfo = (ImageButton)this.findViewById(R.id.userinfoid);
		userinfo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Passes the launch values on under different keys: renwuid becomes "gid" and name
				// becomes "gname".
				Intent intent = new Intent(RenWuGengXinActivity.this,RenWuChangeActivity.class);
				
				Bundle bundle1 = new Bundle();
				bundle1.putString("gid", (String)mDataMap.get("renwuid"));
				bundle1.putString("gname", (String)mDataMap.get("name"));
				bundle1.putString("master", (String)mDataMap.get("master"));
				bundle1.putString("discribe", (String)mDataMap.get("discribe"));
				intent.putExtras(bundle1);
				
				startActivity(intent);
			}
		});      
		
        ImageButton returnback = (ImageButton)this.findViewById(R.id.returnback);
        returnback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        
		Button btn = (Button) this.findViewById(R.id.btn_send);
		// Sends with whichever mOptid was set last, so the same button posts, responds or deletes
		// depending on how the bar was opened.
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendMyCmdToSvr();
			}
		});
		
		createListView(this);
		
		// Handles the first page for the initial load, pull-down and post-send reloads. A what 0
		// message ends the refresh animation; a non-empty list replaces all rows, while an empty
		// or null list leaves the current rows in place. A what 9 message only logs.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Log.e("BaseFragment", "handleMessage msg.what=" + msg.what);
				if( msg.what == 0 ) {
					List<Map<String, Object>> glist = null;
					@SuppressWarnings("unchecked")
					List<Map<String,Object>> templist = (List<Map<String,Object>>)msg.obj;
					glist = templist;
							
		    		mPullRefreshListView.onRefreshComplete();
					if( glist != null )
					{
						if( glist.size() != 0 )
						{
							Log.e("BaseFragment", "glist.size() == " + glist.size());
							
							notifyDataSetChanged(glist);
						}else
						{
							//数据为空
							Log.e("BaseFragment", "glist.size() == 0");
						}
					}else{
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
					}
				}else if( msg.what == 9)
				{
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
				}
				
			}
		};
		
		// Unlike handler, this one passes an empty list on to notifyDataSetChanged, which clears
		// the rows.
		handlerPullRefresh = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Log.e("BaseFragment", "handleMessage msg.what=" + msg.what);
				if( msg.what == 0 ) {
					List<Map<String, Object>> glist = null;
					@SuppressWarnings("unchecked")
					List<Map<String,Object>> templist = (List<Map<String,Object>>)msg.obj;
					glist = templist;
		    		mPullRefreshListView.onRefreshComplete();
					if( glist != null )
					{
						Log.e("BaseFragment", "glist.size() == " + glist.size());
						notifyDataSetChanged(glist);
					}else{
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
					}
				}else if( msg.what == 9)
				{
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
				}
				
			}
		};
		// Appends a page. On a non-null list it advances mNextBaseGetXmlFromSvrUrl on the main
		// thread, so with the first page at 1.xml, a successful 2.xml append makes the next
		// pull-up ask for 3.xml. A null list leaves the URL unchanged, so the same page is
		// retried.
		handlerNext = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Log.e("BaseFragment", "handleMessage msg.what=" + msg.what);
				if( msg.what == 0 ) {
					List<Map<String, Object>> glist = null;
					@SuppressWarnings("unchecked")
					List<Map<String,Object>> templist = (List<Map<String,Object>>)msg.obj;
					glist = templist;
					if( glist != null )
					{
						Log.e("BaseFragment", "glist.size() == " + glist.size());
						notifyAddListViewDataSetChanged(glist);
						getNextDataUrl();
			    		mPullRefreshListView.onRefreshComplete();
					}else{
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
			    		mPullRefreshListView.onRefreshComplete();
					}
				}else if( msg.what == 9)
				{
					// A cache miss posts what 9 before the network fetch, so the animation ends
					// here before the appended rows arrive.
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
		    		mPullRefreshListView.onRefreshComplete();
				}
				
			}
		};
		
		// The 200 ms delay starts the first fetch on a worker thread after the handlers above are
		// assigned.
		String url = getXmlSvr().getFirstRenWuGengXinXmlUrl((String)mDataMap.get("renwuid"));
		setBaseGetXmlFromSvrUrl(url);
		
		sendDataRequest(200);
    }
    /**
     * Must run after mOptionsUserIcon is built, because the adapter is given those options when it
     * is constructed here.
     */
    public void createListView(Context context)
    {
    	mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.xiaoxilistvew);
		// BOTH enables pull-down for reload and pull-up for the next page.
		mPullRefreshListView.setMode(Mode.BOTH);
		mAdapter = new RenWuGengXinAdapter(context,mImageLoader,mOptionsUserIcon);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {           
		    @Override
		    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		    {    	
		        String label = DateUtils.formatDateTime(RenWuGengXinActivity.this,
		                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
		                        | DateUtils.FORMAT_SHOW_DATE
		                        | DateUtils.FORMAT_ABBREV_ALL);
		        Log.e("WoDeShouCang", "onPullDownToRefresh");
		        // Update the LastUpdatedLabel
		        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		        // Resetting to null restarts page numbering, so after a reload the next pull-up
		        // fetches the page after the first one again.
		        mNextBaseGetXmlFromSvrUrl = null;
		        sendDataRequest(200);
		    }
		    @Override
		    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {  
		    	Log.e("WoDeShouCang", "onPullUpToRefresh");
		        sendNextDataRequest(100);
			}           
		});          
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Expects each row view's tag to hold that row's Map, which showDeleteDialog reads
				// for "id", "master" and "acount".
				Map<String,Object> map = (Map<String,Object>)view.getTag();
				showDeleteDialog(map);
				// Returning false reports the long press as unhandled.
				return false;
			}
		});
		actualListView.setAdapter(mAdapter);
		actualListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Map tag = (Map) view.getTag();
				
			}
		});
		
    }
	/**
	 * Deletion is allowed only when the logged-in account equals the row's "master" or "acount".
	 * Otherwise it shows a toast and leaves mOptid and gengxinuuid unchanged; the dialog is
	 * dismissed in both cases.
	 */
	public void showDeleteDialog( Object obj )
    {
		final Map<String,Object> map =(Map<String,Object>)obj;
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("更新删除确认");
        builder.setMessage("您确认要删除当前更新?");
        builder.setPositiveButton(R.string.dlg_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	GetMyUserInfo userinfo = new GetMyUserInfo(RenWuGengXinActivity.this);
                    	if(!userinfo.getAcount().equals((String)map.get("master")) &&
                    				!userinfo.getAcount().equals((String)map.get("acount")))
                    	{
                    		toast("您无权删除该更新，请确认您有足够权限!");
                    	}else
                    	{
                    		//确认本人的话就可以删除了
                    		gengxinuuid = (String) map.get("id");
                    		
                    		mOptid = 3;
                    		// mOptid 3 lets sendMyCmdToSvr skip its empty-text check, and the
                    		// command still carries whatever text is in the input field.
                    		sendMyCmdToSvr();
                    	}
                    	
                        dialog.dismiss();
                    }
        });
        builder.setNegativeButton(R.string.dlg_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }
	
	/**
	 * Derives the next page URL by incrementing the numeric file name before ".xml", e.g.
	 * ".../4.xml" becomes ".../5.xml", and stores it as the new current next-page URL. The name
	 * must be a decimal integer and the URL must contain "/" and ".xml", or parseInt or substring
	 * throws. Called from a worker thread on the first pull-up and from handlerNext after each
	 * appended page.
	 */
	String getNextDataUrl()
	{
		if( mNextBaseGetXmlFromSvrUrl == null )
		{
			mNextBaseGetXmlFromSvrUrl = mBaseGetXmlFromSvrUrl;
		}
		int lastIndex = mNextBaseGetXmlFromSvrUrl.lastIndexOf("/");
		int endIndex = mNextBaseGetXmlFromSvrUrl.lastIndexOf(".xml");
		String url = mNextBaseGetXmlFromSvrUrl.substring(0, lastIndex+1);
		String filename = mNextBaseGetXmlFromSvrUrl.substring(lastIndex+1, endIndex);
		Log.e("BaseFragment", "getNextDataUrl url=" + url + " filename=" + filename);
		
		int nextFileName = Integer.parseInt(filename);
		nextFileName ++;
		mNextBaseGetXmlFromSvrUrl = url + nextFileName + ".xml";
		return mNextBaseGetXmlFromSvrUrl;
	}
    
    /**
     * Network first: one forced fetch, one retry, then the cache. It always posts exactly one what
     * 0 message, whose list is null if all three attempts fail.
     */
    void sendInnerDataRequestPull(Handler handle, String url)
    {
		List<Map<String,Object>> list = getXmlSvr().getXmlListMapForce(url);			
		if( list == null ) 
		{
			list = getXmlSvr().getXmlListMapForce(url);	           			
			if( list != null )
			{
				Log.e("BaseFragment", "get data list.size=" + list.size());
				handle.sendMessage(handle.obtainMessage(0, list));
			}else
			{			
				list = getXmlSvr().getCacheXml(url);
				if( list != null )
				{
					Log.e("BaseFragment", "get cache data list.size=" + list.size());
					handle.sendMessage(handle.obtainMessage(0, list));
				}else
				{
					Log.e("BaseFragment", "get cache data list=null");
					handle.sendMessage(handle.obtainMessage(0, list));
				}
			}
		}else{							
			Log.e("BaseFragment", "get data list.size=" + list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
		}	        	
    }
    
    void sendInnerDataRequest(Handler handle, String url)
    {
		// Cache first: a cached list is posted right away, then, except for the next-page handler,
		// a network fetch posts a second message, so the handler can see two results per request.
		// The second may be null if the fetch fails.
		List<Map<String,Object>> list = getXmlSvr().getCacheXml(url);			
		if( list != null ) 
		{
			Log.e("BaseFragment", "get cache data list.size=" + list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
			Log.e("BaseFragment", "get cache data url=" + url);
			// The next-page handler gets only the cached copy, because a second message would
			// append the same page twice.
			if( handle != handlerNext )
			{
				list = getXmlSvr().getXmlListMap(url);
				handle.sendMessage(handle.obtainMessage(0, list));
			}
		}else{							
			// what 9 signals that a network fetch has started; handler only logs it, while
			// handlerNext also ends the refresh animation.
			handle.sendMessage(handle.obtainMessage(9, 0));
			Log.e("BaseFragment", "start connect url=" + url);
			list = getXmlSvr().getXmlListMap(url);
			if( list == null )
			{
				// One retry only; if both fetches fail, the handler receives null.
				list = getXmlSvr().getXmlListMap(url);
			}
			
			handle.sendMessage(handle.obtainMessage(0, list));
		}	        	
    }
    /**
     * Pull-up path: sleeps the given milliseconds on a new thread, then fetches one page for
     * handlerNext.
     */
    void sendNextDataRequest(int delaytime)
    {
	    final int delay = delaytime;
	    new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
					// Runs on a worker thread; reads mNextBaseGetXmlFromSvrUrl without
					// synchronisation. Before the first pull-up it is derived from the first page.
					sendInnerDataRequest(handlerNext, mNextBaseGetXmlFromSvrUrl != null ? mNextBaseGetXmlFromSvrUrl : getNextDataUrl());

				} catch (InterruptedException e) {
				    Log.e("BaseFragment", "start connect GetOrderList"); 
				} 
			}
		}).start();    	
    }
    
    /**
     * Forced reload of the first page, delivered to handlerPullRefresh after the given delay on a
     * new thread.
     */
    void sendPullDataRequest(int delaytime)
    {
	    final int delay = delaytime;
	    new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
					sendInnerDataRequestPull(handlerPullRefresh, mBaseGetXmlFromSvrUrl);

				} catch (InterruptedException e) {
				    Log.e("BaseFragment", "start connect GetOrderList"); 
				} 
			}
		}).start();  	
    }
    
    /**
     * Cache-then-network load of the first page for handler; called with 200 ms at start-up and
     * pull-down, and with 1 ms after a send.
     */
    void sendDataRequest(int delaytime)
    {
	    final int delay = delaytime;
	    new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
					sendInnerDataRequest(handler, mBaseGetXmlFromSvrUrl);

				} catch (InterruptedException e) {
				    Log.e("BaseFragment", "start connect GetOrderList"); 
				} 
			}
		}).start();  	
    }
    
    /**
     * Bubble sort in place, oldest first, by the "time" string parsed through MyDate.farmatTime;
     * items swap only when strictly later, so equal times keep their order. Returns the same list
     * it was given.
     */
    public List<Map<String, Object>> reOrderListMapTimeLess(List<Map<String, Object>> map)
    {
		int mapsize = map.size();  
		for (int out = mapsize - 1; out > 0; out--) {              
			for (int in = 0; in < out; in++) {                      
			    Map<String, Object> item = map.get(in);  
			    Map<String, Object> item2 = map.get(in + 1);
			    long createtime = MyDate.farmatTime((String)item.get("time"));
			    long createtime2 = MyDate.farmatTime((String)item2.get("time"));
			    if (createtime > createtime2) 
			    {                                          
			    	//交换顺序                           
			    	map.set(in, item2);                            
			    	map.set(in + 1, item);                 
			    }              
			}          
		} 
		return map;
    }
    
    /**
     * In-place bubble sort, newest first, by "sendtime". A pair is compared only when its first
     * item has a "sendtime", otherwise it is left as is. With parsed times 1, 3, 2 the first pass
     * gives 3, 1, 2 and then 3, 2, 1, and the second pass changes nothing.
     */
    public List<Map<String, Object>> reOrderListMapTimeGreater(List<Map<String, Object>> map)
    {
		int mapsize = map.size();  
		for (int out = mapsize - 1; out > 0; out--) {              
			for (int in = 0; in < out; in++) {                      
			    Map<String, Object> item = map.get(in);  
			    Map<String, Object> item2 = map.get(in + 1);
			    if( (String)item.get("sendtime") != null )
			    {
			    	long createtime = MyDate.farmatTime((String)item.get("sendtime"));
				    long createtime2 = MyDate.farmatTime((String)item2.get("sendtime"));
				    if (createtime < createtime2) 
				    {                                          
				    	//交换顺序                           
				    	map.set(in, item2);                            
				    	map.set(in + 1, item);                 
				    }	
			    }
			     
			}          
		} 
		return map;
    }
    
    /**
     * Appends without sorting, so appended pages keep the server's order below the sorted first
     * page.
     */
    void notifyAddListViewDataSetChanged(List<Map<String, Object>> list )
    {
		if (mAdapter != null )
		{
			mAdapter.addListMap(list);
			mAdapter.notifyDataSetChanged();
		}
    }
	
    /**
     * List must be non-null (size() is called); callers check this. It sorts newest first in
     * place, then replaces all adapter rows.
     */
    void notifyDataSetChanged(List<Map<String, Object>> list )
    {
    	Log.e("WoDeShouCang", "notifyDataSetChanged list.size=" + list.size());
		reOrderListMapTimeGreater(list);
    	mAdapter.setListMap(list);
    	mAdapter.notifyDataSetChanged();
    }

	
	protected void sendMyCmdToSvr()
	{
		EditText name = (EditText) findViewById(R.id.et_sendmessage);  
		// Empty text blocks sending for mOptid 1 and 2 only; deletion needs no text.
		if( mOptid != 3 && name.getText().toString().length() == 0 ) {
			toast("请输入您的更新!");
		}else{
			Map<String,Object> map = new HashMap<String,Object>();
			GetMyUserInfo userinfo = new GetMyUserInfo(this);
			if(!userinfo.isLogined())
			{
				// When not logged in, it opens the login screen and keeps mOptid, gengxinuuid and
				// the typed text, so sending again after login reuses them.
				toast("对不起，您还没有登录，请登录后再发表!");
				
				Intent i = new Intent(RenWuGengXinActivity.this,LoginActivity.class);
				startActivity(i);
			}else
			{
				
				RelativeLayout myreLayout = (RelativeLayout)findViewById(R.id.bottompinglunid);
				myreLayout.setVisibility(View.GONE);
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
				
				String mycount = userinfo.getAcount();
				// Each send carries the operation code, task id, sender account and name, target
				// update id, text and the current formatted time.
				map.put("optid",""+mOptid);
				map.put("renwuid", (String) mDataMap.get("renwuid"));
				map.put("acount",mycount);
				map.put("name", userinfo.getMyName());
				map.put("gengxinuuid", gengxinuuid);
				map.put("content", name.getText().toString());
				map.put("sendtime",MyDate.getFormatTime());
				
				Log.e("RenWuGengXinActivity", "renwuid="+(String) mDataMap.get("renwuid")+
						" gengxinuuid=" +  gengxinuuid);
				
				gengxinuuid = "";
				
				this.sendCmdToSvr(map);
			}

		}
	}
	/**
	 * Result hook of the base class send: it clears the input field and reloads the first page
	 * almost at once.
	 */
	@Override
	protected void sendMyCmdToSvrRetCallBack(Object submitobj)
	{
		EditText name = (EditText) findViewById(R.id.et_sendmessage);
		name.setText("");
		sendDataRequest(1);
	}
	/**
	 * Submits the command map through a new GetXmlFromLocalOrSvr and returns that call's int
	 * result to the base class.
	 */
	@Override
	protected int sendMyCmdToSvrCallBack(Object submitobj)
	{
		
		GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(this);
		return svr.SendRenWuGengXinCmdToSvr(submitobj);
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
}
