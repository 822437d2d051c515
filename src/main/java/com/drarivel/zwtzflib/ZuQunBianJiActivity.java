/*
 * Shows a pull-to-refresh list of groups fetched through GetXmlFromLocalOrSvr and opens
 * ZuQunChangeActivity for a tapped row. Loading runs on a background thread that sleeps for a
 * delay, asks the fetcher for cached and then fresh list data, and posts each result to
 * handler_zuqun. On the main thread the handler ends the refresh animation, sorts the list
 * newest-first by its "time" field, attaches an icon URL to each entry and hands the list to the
 * adapter. The URL is set once in onCreate before the first request, and onResume starts a
 * network-only reload when the "newzuqun" config key reads "1".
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

public class ZuQunBianJiActivity extends BaseActivity implements View.OnTouchListener,GestureDetector.OnGestureListener  {
	
	
	
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
	ScrollView mContentGui;
	/**
	 * The request URL shared by both loading paths; worker threads read it when they run, so it
	 * has to be set before a request starts.
	 */
	String mBaseGetXmlFromSvrUrl = null;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	PullToRefreshListView  mPullRefreshListView;
	protected ImageLoader            mImageLoader       = ImageLoader.getInstance();
	DisplayImageOptions mOptionsUserIcon = null;	
	Handler handler_zuqun;
	Handler handler;
	Handler handlertosvr;
	JiaoLiuZuQunAdapter mJiaoLiuZuQunAdapter;
	GestureDetector detector;
	List<Map<String, Object>> glist = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_zuqunbianji);
	    
		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
		
		ImageButton returnback = (ImageButton)findViewById(R.id.returnback);
		
		returnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {			
				finish();
			}
		});
		
		detector = new GestureDetector(this);
		mOptionsUserIcon = new DisplayImageOptions.Builder()
		 .showStubImage(R.drawable.mini_avatar)          // 设置图片下载期间显示的图片
		 .showImageForEmptyUri(R.drawable.mini_avatar)  // 设置图片Uri为空或是错误的时候显示的图片
		 .showImageOnFail(R.drawable.mini_avatar)       // 设置图片加载或解码过程中发生错误显示的图片	
		 .cacheInMemory()                        // 设置下载的图片是否缓存在内存中
		 .cacheOnDisc()                          // 设置下载的图片是否缓存在SD卡中
		 .build();                               // 创建配置过得DisplayImageOption对象
		mJiaoLiuZuQunAdapter = new JiaoLiuZuQunAdapter(this,mImageLoader,mOptionsUserIcon);
		
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.zuqunlist);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			  @Override
			  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			   // The label records when this pull happened, as date and time abbreviated in the
			   // device locale. The reload then follows the cache-then-network path after 200 ms.
			   String label = DateUtils.formatDateTime(ZuQunBianJiActivity.this, System.currentTimeMillis(),
			     DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			   Log.e("BaseFragment","onPullDownToRefresh");
			   // Update the LastUpdatedLabel
			   refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			   sendDataRequest(200);

			  }

			  @Override
			  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				  // A pull from the bottom only logs; it loads nothing.
				  Log.e("BaseFragment","onPullUpToRefresh");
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
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item map is read back from the row's tag, and a row without a tag is
				// ignored. Its id, name and master values are forwarded under the keys gid, gname
				// and master.
				Map<String, Object> map = (Map<String, Object>) view.getTag();
				if (map != null) {
					
					Intent intent = new Intent(ZuQunBianJiActivity.this,ZuQunChangeActivity.class);			
					Bundle bundle = new Bundle();  
			        bundle.putString("gid", (String)map.get("id"));    
			        bundle.putString("gname", (String)map.get("name"));  
			        bundle.putString("master", (String)map.get("master")); 
			        intent.putExtras(bundle);  
					startActivity(intent);
				}
			}
		});
		
		actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Returning false leaves the long press unconsumed.
					return false;
			}
		});
		
		// Created on the main thread in onCreate, so this handler runs its messages there even
		// though they are sent from worker threads.
		handler_zuqun = new Handler() {
			@Override
			public void handleMessage(Message msg) {					
					Log.e("JiaoLiuTabCustomFragment","handleMessage msg.what="+msg.what);		
					// A what-0 message carries a list or null, and what 9 only marks that no cache
					// existed and the network fetch has started. Any other value is ignored.
					if (msg.what == 0) {
						List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
						// The refresh indicator is stopped on every what-0 message, including the
						// early cached one. A null list leaves the adapter's current data in
						// place.
						mPullRefreshListView.onRefreshComplete();
						
						if (glist != null) {
							Log.e("JiaoLiuTabCustomFragment","glist.size() == "+glist.size());
							notifyDataSetChanged(glist);
						}else
							Log.e("JiaoLiuTabCustomFragment","mNetFailedGui VISIBLE");
					} else if (msg.what == 9) {
				
							Log.e("JiaoLiuTabCustomFragment","mLoaddingGui VISIBLE");
							
					}
				}
		};
		
		
		// The URL must be stored before sendDataRequest, because the worker thread reads
		// mBaseGetXmlFromSvrUrl only when it runs.
		setZuQunUrl(getXmlSvr().getUserZuQunUrl());
		sendDataRequest(200);
		
	}
	
	
	
	
	
	public GetXmlFromLocalOrSvr getXmlSvr(){
		return mBaseGetXmlFromSvr;
	}
	
	
	/**
	 * Starts a new thread on each call; if the thread is interrupted during the sleep, the request
	 * is skipped and only a log line is written. Overlapping calls can post their results in
	 * either order.
	 */
	void sendDataRequest(int delaytime) {
		final int delay = delaytime;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
					sendInnerDataRequest(handler_zuqun,mBaseGetXmlFromSvrUrl);					
				} catch (InterruptedException e) {					
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			
			}
		}).start();
	}
	
	
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,			float velocityY) {
		Math.abs(e2.getX()-e1.getX());
		return false;
	}
	
	public void onLongPress(MotionEvent e) {
		
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	public void onShowPress(MotionEvent e) {
		
	}
	
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
	
	/**
	 * Every touch in the window is fed to the gesture detector before normal dispatch. The
	 * listener methods here all return false, and the base dispatch result is what gets returned,
	 * so gestures never block normal touch handling.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
	    return super.dispatchTouchEvent(ev);
	}
	
	public  void setZuQunUrl(String url){
		mBaseGetXmlFromSvrUrl = url;
	}
	
	

	
	public List<Map<String, Object>>  reOrderListMapTimeLess(List<Map<String, Object>> map){
		int mapsize = map.size();		
		for(int out=(mapsize-1);out>0;out--){
			for(int in=0;in<out;in++){
				Map<String, Object>  item =  map.get(in);
				Map<String, Object>  item1 =  map.get(in+1);
				long createtime = 0;
				long createtime1 = 0;
				if(createtime > createtime1){					
						map.set(in,item1);
						map.set(in+1,item);										
				}
			}
		}
		
		return map;
	}
	
	/*
	 * 按create时间由大到小排序
	 */
	public List<Map<String, Object>>  reOrderListMapTimeGreater(List<Map<String, Object>> map){
		// An in-place bubble sort that swaps adjacent entries while the earlier one's parsed time
		// is smaller; equal times keep their order, and the same list is returned. For example,
		// parsed times 1, 3, 2 become 3, 1, 2, then 3, 2, 1 in the first pass, and the second pass
		// makes no swap.
		int mapsize = map.size();		
		for(int out=(mapsize-1);out>0;out--){
			for(int in=0;in<out;in++){
				Map<String, Object>  item =  map.get(in);
				Map<String, Object>  item1 =  map.get(in+1);
				// Both time strings are parsed again on every comparison, so a list of n entries
				// needs n(n-1) parses.
				long createtime = MyDate.farmatTime((String)item.get("time"));
				long createtime1 = MyDate.farmatTime((String)item1.get("time"));
				if(createtime < createtime1){					
						map.set(in,item1);
						map.set(in+1,item);										
				}
			}
		}		
		return map;
	}
		
	/**
	 * Called from the handler on the main thread. It sorts the received list in place, then writes
	 * an "iconurl" entry into every map from its "id", so the adapter receives the mutated list
	 * itself.
	 */
	void notifyDataSetChanged( List<Map<String, Object>> list){
		
		reOrderListMapTimeGreater(list);
		
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			String iconurl = getXmlSvr().getUserHeadUrl((String)map.get("id"));
			map.put("iconurl", iconurl);
		}
		mJiaoLiuZuQunAdapter.setListMap(list);
		mJiaoLiuZuQunAdapter.notifyDataSetChanged();			
		
		
	}
	
	

	public void showDeleteDialog(Object obj) {
		Map<String, Object> map = (Map<String, Object>) obj;
		int status = 0;
		int type = 0;

		// A blank status or type stays 0; a non-numeric value throws NumberFormatException, and a
		// missing key throws before any dialog is built.
		if (((String)map.get("status")).length() != 0)
			status = Integer.parseInt((String)map.get("status"));
		if (((String)map.get("type")).length() != 0)
			type = Integer.parseInt((String)map.get("type"));

			 AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		     builder.setTitle("组群删除确认");   
		     builder.setMessage("您确认要删除当前组群?");
		     // Both buttons only dismiss the dialog.
		     builder.setPositiveButton(R.string.dlg_ok, new android.content.DialogInterface.OnClickListener() {  
		     @Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		     });
		    
		      	builder.setNegativeButton(R.string.dlg_cancel, new android.content.DialogInterface.OnClickListener() {  
		     @Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		     });
		     
			Dialog noticeDialog = builder.create();
		
			noticeDialog.show();
	}
	
	/**
	 * With cached data, the handler gets two what-0 messages: the cached list at once, then the
	 * fetched list after the blocking getXmlListMap call. Without a cache it first gets what 9,
	 * then a single what-0 with the fetch result, which may be null.
	 */
	void sendInnerDataRequest(final Handler handle,String url) {
		
		List<Map<String, Object>> list = getXmlSvr().getCacheXml(url);
		if (list != null) {
			Log.e("BaseFragment", "get cache data list.size=" + list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
			
			Log.e("BaseFragment","get cache data url="+url);
			list = getXmlSvr().getXmlListMap(url);
			
			handle.sendMessage(handle.obtainMessage(0, list));
		} else {
			handle.sendMessage(handle.obtainMessage(9, 0));
			
			Log.e("BaseFragment","start connect url="+url);
			list = getXmlSvr().getXmlListMap(url);	
			handle.sendMessage(handle.obtainMessage(0, list));
		}
	}
	
	
	void sendDataRequestPull(int delaytime) {
			final int delay = delaytime;
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(delay);
						sendInnerDataRequestPull(handler_zuqun,mBaseGetXmlFromSvrUrl);					
					} catch (InterruptedException e) {					
						Log.e("BaseFragment", "start connect GetOrderList");
					}
				
				}
			}).start();
		}
	
	/**
	 * A network-only variant of sendInnerDataRequest: it skips the cache lookup and posts one
	 * what-0 message with the freshly fetched list.
	 */
	void sendInnerDataRequestPull(final Handler handle,String url) {
		Log.e("BaseFragment","start connect url="+url);
		List<Map<String, Object>> list = getXmlSvr().getXmlListMap(url);	
		handle.sendMessage(handle.obtainMessage(0, list));
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		Config mConfig = new Config(this);		
		// "newzuqun" is reset to "0" before the reload starts, so each time it is set to "1"
		// triggers exactly one reload on the next resume; "cachezuqun" is set to "1" at the same
		// moment.
		String result = mConfig.getKey("newzuqun");
		if(result!=null&&result.equals("1")){
			mConfig.setKey("newzuqun", "0");
			mConfig.setKey("cachezuqun", "1");
			sendDataRequestPull(200);
		}
	}
	
}
