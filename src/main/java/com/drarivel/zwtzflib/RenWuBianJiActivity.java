/*
 * Shows a pull-to-refresh list of records loaded from a server URL through GetXmlFromLocalOrSvr,
 * and opens RenWuChangeActivity for a tapped row. sendDataRequest and sendDataRequestPull start a
 * worker thread that sleeps, fetches the list and posts it to handler_zuqun. That handler runs on
 * the main thread, ends the refresh animation and passes non-null lists to notifyDataSetChanged.
 * notifyDataSetChanged sorts the list by time, adds an icon URL to each row and hands it to the
 * adapter. onResume reloads from the network only when the "newrenwu" config flag was set
 * elsewhere.
 */
package com.drarivel.zwtzflib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.util.MyDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class RenWuBianJiActivity extends BaseActivity implements View.OnTouchListener,GestureDetector.OnGestureListener
{
	PullToRefreshListView	mPullRefreshListView;
	RenWuBianJiAdapter			mJiaoLiuZuQunAdapter;
	
	/**
	 * Receives every touch through dispatchTouchEvent; this activity is its gesture listener.
	 */
	GestureDetector detector;
	
	Handler		handler,handler_zuqun;
	ScrollView					mContentGui;
	RelativeLayout				mNetFailedGui;
	RelativeLayout				mLoaddingGui;
	
	/**
	 * URL that both request paths read; setZuQunUrl must assign it before the first request, which
	 * onCreate does.
	 */
	String						mBaseGetXmlFromSvrUrl			= null;
	GetXmlFromLocalOrSvr			mBaseGetXmlFromSvr				=null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions			mOptionsUserIcon				= null;
	/**
	 * Remains null here; rows live in the adapter after setListMap.
	 */
	List<Map<String, Object>> glist = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renwubianji);
		
		mBaseGetXmlFromSvr	= new GetXmlFromLocalOrSvr(this);
		 
		 ImageButton returnback = (ImageButton) findViewById(R.id.returnback);
		 returnback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		 
		 detector = new GestureDetector(this);
		
		mOptionsUserIcon	= new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.mini_avatar)
			.showImageForEmptyUri(R.drawable.mini_avatar)
			.showImageOnFail(R.drawable.mini_avatar)
			.cacheInMemory()
			.cacheOnDisc()
			.build();
		
		 // Shares the activity's single ImageLoader and the avatar options, so stub, empty-URI and
		 // failure images are all mini_avatar.
		 mJiaoLiuZuQunAdapter= new RenWuBianJiAdapter(this, mImageLoader, mOptionsUserIcon);

		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zuqunlist);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(RenWuBianJiActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment", "onPullDownToRefresh");
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				sendDataRequest(200);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				Log.e("BaseFragment", "onPullUpToRefresh");
			}

			
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		
	
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(mJiaoLiuZuQunAdapter);
		
		
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				// The tag is the row's map, set by the adapter's getView; it is null when the
				// adapter did not bind a map to that row.
				Map<String, Object>map= (Map<String, Object>) arg1.getTag();
				if(map!=null){
					Intent intent = new Intent(RenWuBianJiActivity.this, RenWuChangeActivity.class);
					Bundle b = new Bundle();
					b.putString("gid",(String)map.get("id"));
					b.putString("gname",(String)map.get("name"));
					b.putString("master",(String)map.get("master"));
					b.putString("discribe",(String)map.get("discribe"));
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});
		actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			//this method is called on the item long press
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Returning false leaves the long press unconsumed, so it has no effect here.
				return false;
			}				
		});		
		
		
		// Created in onCreate on the main thread, so it is bound to the main looper and may touch
		// views; it must exist before sendDataRequest runs below. what 0 carries a list, which may
		// be null, and what 9 marks a fetch without cache.
		handler_zuqun = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0)
				{
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> list=(List<Map<String, Object>>)msg.obj;
					// Called for every list message, including a null one, so the pull indicator
					// never stays stuck.
					mPullRefreshListView.onRefreshComplete();
					if (null != list)
					{
						Log.e("JiaoLiuTabCustomFragment", "glist.size() == " + list.size());
						notifyDataSetChanged(list);
					}
					else
					{
						Log.e("JiaoLiuTabCustomFragment", "mNetFailedGui VISIBLE");
					}
				}
				else if (msg.what == 9)
				{
					
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			}
		};

		setZuQunUrl(getXmlSvr().getUserRenWuUrl());
		sendDataRequest(200);

	}
	public GetXmlFromLocalOrSvr getXmlSvr(){
		return mBaseGetXmlFromSvr;
	}
	/**
	 * The sleep and fetch run off the main thread because sendInnerDataRequest blocks on network
	 * or disk; an interrupt during the sleep skips the fetch entirely.
	 */
	void sendDataRequest(int delaytime)
	{
		final int delay=delaytime;
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					Thread.sleep(delay);		
					sendInnerDataRequest(handler_zuqun, mBaseGetXmlFromSvrUrl);
				}
				catch (InterruptedException e)
				{
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}
	
	
	
	

	 @Override    
	 public boolean onDown(MotionEvent e) {
	     return false;    
	 } 

	 @Override    
	 public void onLongPress(MotionEvent e) {
	 }   
	 @Override    
	 public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,               float velocityY) {  
	     float value = e2.getX() - e1.getX();
	     Math.abs(value);
	     return false;
	 }

	 @Override    
	 public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,             
				float distanceY) {    
				return false;
			}
	    @Override    public void onShowPress(MotionEvent e) {    }
	    @Override    public boolean onSingleTapUp(MotionEvent e) {    return false;  }

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        return detector.onTouchEvent(event);   
	    }

	    @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
	        this.detector.onTouchEvent(ev);
	        return super.dispatchTouchEvent(ev);
	    }
		
	public void setZuQunUrl(String url){
		mBaseGetXmlFromSvrUrl=url;
	}
	public List<Map<String, Object>> reOrderListMapTimeLess(List<Map<String, Object>> map)
	{
		long createtime1=0;
		long createtime2=0;
		int mapsize=map.size();
		for (int out = mapsize - 1; out > 0; out--)
		{
			for (int in = 0; in < out; in++)
			{
				Map<String, Object> item1 = map.get(in);
				Map<String, Object> item2 = map.get(in + 1);
				if (createtime1 > createtime2)
				{
					map.set(in, item2);
					map.set(in + 1, item1);
				}
			}
		}
		return map;
	}
	/**
	 * Bubble sort in place, newest first by MyDate.farmatTime of "time"; the same list is
	 * returned. Example with times 1, 3, 2: the first pass swaps to 3, 1, 2, then 3, 2, 1. A pair
	 * is left as is when its first item has no "time".
	 */
	public List<Map<String, Object>> reOrderListMapTimeGreater(List<Map<String, Object>> map)
	{
		int mapsize=map.size();
		for (int out = mapsize - 1; out > 0; out--)
		{
			for (int in = 0; in < out; in++)
			{
				Map<String, Object> item1 = map.get(in);
				Map<String, Object> item2 = map.get(in + 1);
				if((String) item1.get("time")!=null){
					long createtime1=MyDate.farmatTime((String) item1.get("time"));
					long createtime2=MyDate.farmatTime((String) item2.get("time"));
					if (createtime1 < createtime2)
					{
						map.set(in, item2);
						map.set(in + 1, item1);
					}
				}
			}
		}
		return map;
	}
	
	/**
	 * Mutates the incoming list by sorting it and adding "iconurl" to each map, then gives that
	 * same list object to the adapter.
	 */
	void notifyDataSetChanged(List<Map<String, Object>> list)
	{
		// 将图片加入map 然后把map更换掉
		reOrderListMapTimeGreater(list);
		for (int i =0;i<list.size();i++)
		{
			Map<String, Object> map =list.get(i);
			// The icon URL is derived from the row's "id".
			String iconurl=getXmlSvr().getUserHeadUrl((String) map.get("id"));
			map.put("iconurl", iconurl);
		}
		
		mJiaoLiuZuQunAdapter.setListMap(list);
		mJiaoLiuZuQunAdapter.notifyDataSetChanged();
	}
	

	public void showDeleteDialog(Object obj) 
	{
		Map<String, Object>map=(Map<String, Object>)obj;
		int groupstatus=0;
		int requeststatus=0;
		if(((String)map.get("status")).length()!=0){
			groupstatus=Integer.parseInt((String)map.get("status"));
		}
		if(((String)map.get("type")).length()!=0){
			requeststatus=Integer.parseInt((String)map.get("type"));
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("组群删除确认");
		builder.setMessage("您确认要删除当前组群?");
		builder.setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
		});
		builder.setNegativeButton(R.string.dlg_cancel,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which){
								dialog.dismiss();
							}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * Runs on the worker thread. With a cache hit it posts twice, cached rows first so the list
	 * shows at once, then a fresh network list that replaces them. Without cache it posts what 9,
	 * which the handler only logs, then the network list.
	 */
	void sendInnerDataRequest(Handler handle,String url)
	{
		List<Map<String, Object>> list=null;
		list=getXmlSvr().getCacheXml(url);
		if(list!=null)
		{
			Log.e("BaseFragment", "get cache data list.size="+list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
			
			Log.e("BaseFragment", "get cache data url="+url);
			list=getXmlSvr().getXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0, list));
		}
		else
		{
			handle.sendMessage(handle.obtainMessage(9, 0));
			Log.e("BaseFragment", "start connect url=" + url);
			list=getXmlSvr().getXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0, list));
		}
	}
	void sendDataRequestPull(int delaytime)
	{
		final int delay=delaytime;
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					Thread.sleep(delay);
					sendInnerDataRequestPull(handler_zuqun, mBaseGetXmlFromSvrUrl);
				}
				catch (InterruptedException e)
				{
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}
	
	/**
	 * Pull variant skips the cache and posts only the network result.
	 */
	void sendInnerDataRequestPull(Handler handle,String url)
	{
		List<Map<String, Object>> list=null;
		Log.e("BaseFragment", "start connect url=" + url);
		list=getXmlSvr().getXmlListMap(url);
		handle.sendMessage(handle.obtainMessage(0, list));
	}
	@Override
	public void onResume() {
		super.onResume();
		
		  Config mConfig = new Config(this);
		  String result = mConfig.getKey("newrenwu");
		  // The flag is reset to "0" before reloading, so each change set elsewhere triggers a
		  // single reload. "cachezuqun" is set to "1" for other code reading that key.
		  if(result!=null&&result.equals("1")){
			  mConfig.setKey("newrenwu","0");
			  mConfig.setKey("cachezuqun","1");
			  sendDataRequestPull(200);
		  }
	}


}
