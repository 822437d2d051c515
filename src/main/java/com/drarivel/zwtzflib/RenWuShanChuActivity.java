/*
 * Shows the current user's task list in a pull-to-refresh list and lets a task's owner delete it
 * after confirming. Loads run on a background thread through GetXmlFromLocalOrSvr, using the URL
 * in mBaseGetXmlFromSvrUrl. Results reach the UI as messages to handler_zuqun, which passes lists
 * to notifyDataSetChanged and then the adapter. A tap compares the row's "master" with the
 * signed-in account before the delete dialog appears. A confirmed delete goes through
 * sendMyCmdToSvr to the BaseActivity command path, whose return hook sets a new-task flag and
 * reloads straight from the server.
 */
package com.drarivel.zwtzflib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenWuShanChuActivity extends BaseActivity implements View.OnTouchListener,GestureDetector.OnGestureListener {
	GestureDetector detector;
	Handler handler;
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
	ScrollView mContentGui;
	Handler handler_zuqun;
	Handler handlertosvr;
	/**
	 * Adapter behind the list; each row carries its data map as the view tag, which the item click
	 * listener reads back.
	 */
	RenWuBianJiAdapter mJiaoLiuZuQunAdapter;
	PullToRefreshListView mPullRefreshListView;
	
	
	
	String mBaseGetXmlFromSvrUrl = null;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions mOptionsUserIcon = null;
	List<Map<String, Object>> glist = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renwushanchu);
		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
		ImageButton returnback = (ImageButton)findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RenWuShanChuActivity.this.finish();
			}
		});
		detector = new GestureDetector(this);
		// A stub, empty-URI or failed avatar load all show mini_avatar; loaded images are cached
		// in memory and on disk.
		mOptionsUserIcon = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.mini_avatar)
		.showImageForEmptyUri(R.drawable.mini_avatar)
		.showImageOnFail(R.drawable.mini_avatar)
		.cacheInMemory().cacheOnDisc().build();		
		mJiaoLiuZuQunAdapter = new RenWuBianJiAdapter(this,mImageLoader,mOptionsUserIcon);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zuqunlist);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(RenWuShanChuActivity.this,System.currentTimeMillis(), 
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment", "onPullDownToRefresh");
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Uses the cache-first path, so one pull can deliver two lists: the cached one
				// first, then the server one.
				sendDataRequest(200);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("BaseFragment", "onPullUpToRefresh");
				
			}
		});
		
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
							
			}		
		});
		
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(mJiaoLiuZuQunAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The task map comes from the row view's tag, not from the adapter position; a row
				// with no tag is ignored.
				Map<String, Object> map = (Map<String, Object>) arg1.getTag();
				if (map != null){
					String master = (String)map.get("master");
					String mycount = new GetMyUserInfo(RenWuShanChuActivity.this).getAcount();
					// Only the task's master may delete it: a null master or any other account
					// gets the refusal toast.
					if (master != null && master.equals(mycount)){
						showDeleteDialog(map);
					} else {
						toast("对不起，您无权删除该任务!");						
					}
				}
			}
		});
		actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				return false;
			}			
		});
		
		// Created in onCreate on the main thread, so handleMessage runs there even though messages
		// come from worker threads. what 0 carries a list, or null when the fetch failed; what 9
		// marks the start of a network load with no cache.
		handler_zuqun = new Handler() {
			@Override
			public void handleMessage(Message msg) { // handler接收到消息后就会执行此方法
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
					// Ends the pull indicator on every what-0 result, including null, so a failed
					// fetch doesn't leave the spinner running.
					mPullRefreshListView.onRefreshComplete();
					if (list != null){
						Log.e("JiaoLiuTabCustomFragment", "glist.size() == " + list.size());
						notifyDataSetChanged(list);
					} else {
						Log.e("JiaoLiuTabCustomFragment", "mNetFailedGui VISIBLE");
					}
				} else if (msg.what == 9) {
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			};
		};
		
		// The URL must be set before the first request, because the worker thread reads
		// mBaseGetXmlFromSvrUrl only when it runs.
		setZuQunUrl(getXmlSvr().getUserRenWuUrl());
		sendDataRequest(200);
	}
	public GetXmlFromLocalOrSvr getXmlSvr(){
		return mBaseGetXmlFromSvr;
	}
	/**
	 * Sleeps delaytime milliseconds on a new thread, then runs the cache-first load; an interrupt
	 * skips the load and only logs.
	 */
	void sendDataRequest(final int delaytime) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delaytime);
					sendInnerDataRequest(handler_zuqun,mBaseGetXmlFromSvrUrl);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}
	/**
	 * Same as sendDataRequest but skips the cache, so the list matches the server right after a
	 * delete.
	 */
	void sendDataRequestPull(final int delaytime) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delaytime);
					sendInnerDataRequestPull(handler_zuqun,mBaseGetXmlFromSvrUrl);
				} catch (InterruptedException e) {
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
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY) {
		float distance = e2.getX() - e1.getX();
		distance =  Math.abs(distance);
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {

	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {

	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
	/**
	 * Passes every touch to the gesture detector before normal dispatch, so the detector sees
	 * events even when a child view consumes them; the gesture callbacks above consume nothing.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	public void setZuQunUrl(String url){
		mBaseGetXmlFromSvrUrl = url;
	}
	/**
	 * Works on the given list in place and returns that same list, so callers may ignore the
	 * return value; with zero or one item the outer loop never runs.
	 */
	public List<Map<String, Object>> reOrderListMapTimeLess(List<Map<String, Object>> map){
		
		long createtime1 = 0;
		long createtime2 = 0;
		int mapsize = map.size();
		for (int out = mapsize-1;out > 0; out--){
			for (int in= 0;in < out; in++){
				Map<String, Object> item1 = map.get(in);
				Map<String, Object> item2 = map.get(in+1);
				if (createtime1 > createtime2){
					map.set(in, item2);
					map.set(in+1, item1);
				}
			}
		}
		return map;
	}
	/**
	 * Must run on the main thread because it updates the adapter. It changes each map in place,
	 * adding an "iconurl" built from the map's "id", before handing the list to the adapter.
	 */
	void notifyDataSetChanged(List<Map<String, Object>> list) {
		reOrderListMapTimeLess(list);
		for (int i=0;i<list.size();i++){
			Map<String, Object> map = list.get(i);
			String iconurl = getXmlSvr().getUserHeadUrl((String)map.get("id"));
			map.put("iconurl",iconurl);
		}
		mJiaoLiuZuQunAdapter.setListMap(list);
		mJiaoLiuZuQunAdapter.notifyDataSetChanged();
	}
	/**
	 * The OK listener captures the map, so the "id" sent on confirm belongs to the row that was
	 * tapped.
	 */
	public void showDeleteDialog(Object obj) {
		final Map<String, Object>map = (Map<String, Object>)obj;
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("任务删除确认");
		builder.setMessage("您确认要删除当前任务?");
		builder.setPositiveButton(R.string.dlg_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendMyCmdToSvr((String)map.get("id"));
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.dlg_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}

				});
		Dialog noticeDialog = builder.create();
		
		noticeDialog.show();
    }
	/**
	 * Runs on a worker thread. On a cache hit it posts the cached list for quick display, then
	 * fetches from the server and posts again, so the handler gets two what-0 messages. On a miss
	 * it posts what 9 first and then the server result, which may be null.
	 */
	void sendInnerDataRequest(Handler handle,String url){
		List<Map<String, Object>> list = null;
		list = getXmlSvr().getCacheXml(url);
		if (list != null) { // 从cache中获得数据
			Log.e("BaseFragment", "get cache data list.size=" + list.size());
			handle.sendMessage(handle.obtainMessage(0, list)); // 执行这个是handler
																// 将本地数据，拿去显示
			Log.e("BaseFragment", "get cache data url=" + url);
			list = getXmlSvr().getXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0, list)); // 执行这个是handler
																// 将本地数据，拿去显示

		} else {
			handle.sendMessage(handle.obtainMessage(9, 0));
			Log.e("BaseFragment", "start connect url=" + url);
			list = getXmlSvr().getXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0, list)); // 执行这个是handler
																// 将本地数据，拿去显示
		}
	}
	void sendInnerDataRequestPull(Handler handle,String url){
		List<Map<String, Object>> list = null;
		Log.e("BaseFragment", "start connect url=" + url);
		list = getXmlSvr().getXmlListMap(url);
		handle.sendMessage(handle.obtainMessage(0, list)); // 执行这个是handler
															// 将本地数据，拿去显示
	}		
	/****自己定义的发送活动之类接口****/
	@Override
	protected int sendMyCmdToSvrCallBack(Object submitobj) {
	    // BaseActivity hook that does the submission: a new GetXmlFromLocalOrSvr sends the command
	    // map, and its int result is returned.
	    GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(this);
		return svr.SendZuQunCmdToSvr(submitobj);
	}
	@Override
	protected void sendMyCmdToSvrRetCallBack(Object submitobj) {
		// Return hook: stores "newrenwu" = "1" in Config, then reloads from the server after 200
		// ms, skipping the cache.
		Config cfg = new Config(this);
		cfg.setKey("newrenwu", "1");
		sendDataRequestPull(200);
	}
	/**这个是发送通用的提交数据方法***/
	protected void sendMyCmdToSvr(String gid){
		// Builds the delete command with optid "9", lanmuid "1", the current account as master and
		// the task id as gid, then hands it to the shared sendCmdToSvr path.
		Map<String, Object> map = new HashMap<String, Object>();
		GetMyUserInfo userinfo = new GetMyUserInfo(this);
		String mycount = userinfo.getAcount();
		map.put("optid","9");
		map.put("lanmuid","1");
		map.put("master",mycount);
		map.put("gid",gid);
		sendCmdToSvr(map);
	}
}
