/*
 * Lists the current user's groups and lets the group's owner delete one. onCreate wires a
 * pull-to-refresh list to JiaoLiuZuQunAdapter and creates handler_zuqun on the UI thread. It sets
 * the list URL and starts a delayed background load. The worker posts cached and then fresh lists,
 * which notifyDataSetChanged decorates with icon URLs and hands to the adapter. Tapping a row
 * opens a confirmation dialog only when the row's "master" equals the current account. Confirming
 * sends a command with optid "9" through sendCmdToSvr, and the return hook reloads from the
 * server, bypassing the cache.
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

public class ZuQunShanChuActivity extends BaseActivity implements View.OnTouchListener,GestureDetector.OnGestureListener
{
	Handler handler;
	Handler handler_zuqun;
	Handler handlertosvr;
	ScrollView mContentGui;
	RelativeLayout mNetFailedGui;
	RelativeLayout mLoaddingGui;
	String mBaseGetXmlFromSvrUrl = null;
	PullToRefreshListView mPullRefreshListView;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions mOptionsUserIcon = null;
	List<Map<String, Object>> glist = null;
	GestureDetector detector;

	JiaoLiuZuQunAdapter mJiaoLiuZuQunAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zuqunshanchuji);
        mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);

		
		ImageButton returnback = (ImageButton)findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
        detector = new GestureDetector(this);

        // Avatars show mini_avatar while loading, for an empty URL and on failure, and are cached
        // in memory and on disc.
        mOptionsUserIcon = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.mini_avatar)
        .showImageForEmptyUri(R.drawable.mini_avatar)
        .showImageOnFail(R.drawable.mini_avatar)
        .cacheInMemory()
        .cacheOnDisc()
        .build();
        
        mJiaoLiuZuQunAdapter = new JiaoLiuZuQunAdapter(this,mImageLoader,mOptionsUserIcon);
        
        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.zuqunlist);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				// Formats the current date and time, abbreviated, as the "last updated" label,
				// then reloads after 200 ms; the spinner stops when the handler receives a what 0
				// message.
				String label = DateUtils.formatDateTime(ZuQunShanChuActivity.this, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment","onPullDownToRefresh");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				sendDataRequest(200);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				// Pulling up only logs; no further data is requested.
				Log.e("BaseFragment","onPullUpToRefresh");
			}
		
		});
		
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() 
		{
			
			@Override
			public void onLastItemVisible() 
			{

			}
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(mJiaoLiuZuQunAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				// Relies on the adapter having stored the row map as the view's plain tag; when
				// the tag is null, the click does nothing.
				Map<String, Object> map = (Map<String, Object>)arg1.getTag();
				if (map!=null)
				{
					String master = (String)map.get("master");
					GetMyUserInfo userinfo = new GetMyUserInfo(ZuQunShanChuActivity.this);
					String mycount = userinfo.getAcount();
					// Only the owner may delete: "master" must be non-null and equal the account
					// from GetMyUserInfo, otherwise a refusal toast is shown.
					if (master!=null && master.equals(mycount))
					{
						showDeleteDialog(map);
					}
					else
					{
						ZuQunShanChuActivity.this.toast("对不起，您无权删除该组群!");
					}

				}
			}
		});
		actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) 
			{
				// Returning false leaves long presses unconsumed, so they fall through to normal
				// handling.
				return false;
			}
		});
		
        // Because the Handler is created in onCreate, the worker's messages are handled on the UI
        // thread. what 0 ends the refresh and rebinds a non-null list; a null list only logs. what
        // 9 only logs. With a cache hit, the list is rebound twice: once with cached data and once
        // with fresh data.
        handler_zuqun = new Handler()
        {
			@Override
			public void handleMessage(Message msg)
			{
				Log.e("JiaoLiuTabCustomFragment","handleMessage msg.what=" + msg.what);
				if (msg.what==0)
				{
					List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;
					mPullRefreshListView.onRefreshComplete();
					if(list!=null)
					{
						Log.e("JiaoLiuTabCustomFragment","glist.size() == " + list.size() );
						notifyDataSetChanged(list);
					}
					else
					{
						Log.e("JiaoLiuTabCustomFragment","mNetFailedGui VISIBLE");
					}
					
				}
				else if (msg.what==9)
				{
					Log.e("JiaoLiuTabCustomFragment","mLoaddingGui VISIBLE");
				}
			
			}
        };
		// The URL must be set before the first load, because the worker thread reads
		// mBaseGetXmlFromSvrUrl when it runs.
		setZuQunUrl(getXmlSvr().getUserZuQunUrl());
		sendDataRequest(200);
        

	}
	public GetXmlFromLocalOrSvr getXmlSvr()
	{
		return mBaseGetXmlFromSvr;
	}
	void sendDataRequest(final int delaytime)
	{
		new Thread(new Runnable() 
		{
			int delay = delaytime;
			@Override
			public void run() 
			{
				try
				{
					Thread.sleep(delay);
					sendInnerDataRequest(handler_zuqun,mBaseGetXmlFromSvrUrl);
				}
				catch (InterruptedException e)
				{
					Log.e("BaseFragment","start connect GetOrderList");
				}
			}
		}).start();

	}
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) 
	{
		float deltaX = Math.abs(e2.getX() - e1.getX());
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) 
	{
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) 
	{
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) 
	{
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		return detector.onTouchEvent(event);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public void setZuQunUrl(String url)
	{
		mBaseGetXmlFromSvrUrl = url;
	}
	public List<Map<String, Object>> reOrderListMapTimeLess(List<Map<String, Object>> map) 
	{
		long createtime = 0;
		long createtime2 = 0;
		for (int out = map.size() - 1; out > 0; out--)
		{
			for (int in = 0; in < out; in++)
			{
				Map<String, Object> item = map.get(in);
				Map<String, Object> item2 = map.get(in + 1);
				if (createtime > createtime2)
				{
					map.set(in, item2);
					map.set(in+1, item);
				}
			}

		}
		return map;
	}
	/**
	 * Must run on the UI thread, as it is when called from handler_zuqun. It edits each map in
	 * place, adding "iconurl" derived from the map's "id", then gives the whole list to the
	 * adapter and refreshes it.
	 */
	void notifyDataSetChanged(List<Map<String, Object>> list)
	{
		list = reOrderListMapTimeLess(list);
		for(int i= 0;i<list.size();i++)
		{
			Map<String, Object> map = list.get(i);
			String iconurl = getXmlSvr().getUserHeadUrl((String)map.get("id"));
			map.put("iconurl", iconurl);
		}
		mJiaoLiuZuQunAdapter.setListMap(list);
		mJiaoLiuZuQunAdapter.notifyDataSetChanged();

	}
	/**
	 * OK sends the delete command for this map's "id" and closes the dialog; Cancel only closes
	 * it.
	 */
	public void showDeleteDialog(Object obj)
	{
		final Map<String, Object> map = (Map<String, Object>)obj;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("组群删除确认");
		builder.setMessage("您确认要删除当前组群?");

		builder.setPositiveButton(R.string.dlg_ok,new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				sendMyCmdToSvr((String)map.get("id"));
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.dlg_cancel,new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
		
	}
	/**
	 * Same delayed worker as sendDataRequest, but it calls the variant that skips the cache.
	 */
	void sendDataRequestPull(final int delaytime)
	{
		new Thread(new Runnable() 
		{
			int delay = delaytime;
			@Override
			public void run() 
			{
				try
				{
					Thread.sleep(delay);
					sendInnerDataRequestPull(handler_zuqun,mBaseGetXmlFromSvrUrl);
				}
				catch (InterruptedException e)
				{
					Log.e("BaseFragment","start connect GetOrderList");
				}
			}
		}).start();

	}
	void sendInnerDataRequest(Handler handle,String url)
	{
		List<Map<String, Object>> list;
		list = getXmlSvr().getCacheXml(url);
		if (list != null)
		{
			Log.e("BaseFragment","get cache data list.size=" + list.size());
			handle.sendMessage(handle.obtainMessage(0,list));
			Log.e("BaseFragment","get cache data url=" + url);
			list = getXmlSvr().getXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0,list));
		} 
		else
		{
			handle.sendMessage(handle.obtainMessage(9,0));
			Log.e("BaseFragment","start connect url=" + url);
			list = getXmlSvr().getXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0,list));
		}
	
	}
	/**
	 * Posts exactly one what 0 message with the server result, which may be null; no what 9
	 * loading signal is sent.
	 */
	void sendInnerDataRequestPull(Handler handle,String url)
	{
		List<Map<String, Object>> list;
		Log.e("BaseFragment","start connect url=" + url);
		list = getXmlSvr().getXmlListMap(url);
		handle.sendMessage(handle.obtainMessage(0,list));
	
	}
	/**
	 * gid is the group's "id" string and is sent as given, null included; master is the current
	 * account.
	 */
	protected void sendMyCmdToSvr(String gid)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		GetMyUserInfo userinfo = new GetMyUserInfo(this);
		String mycount = userinfo.getAcount();
		map.put("optid","9");
		map.put("lanmuid","0");
		map.put("master",mycount);
		map.put("gid",gid);
		sendCmdToSvr(map);
	}

	@Override
	protected int sendMyCmdToSvrCallBack(Object submitobj)
	{
		GetXmlFromLocalOrSvr svr= new GetXmlFromLocalOrSvr(this);
		return svr.SendZuQunCmdToSvr(submitobj);
	}
	@Override
	protected void sendMyCmdToSvrRetCallBack(Object submitobj) 
	{
		Config config = new Config(this);
		config.setKey("newzuqun", "1");
		sendDataRequestPull(200);
	}	
}
