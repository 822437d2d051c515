/*
 * Screen for creating a new group, sharing gesture and list-loading helpers with the group delete
 * screen. The confirm button reads the name and description fields and rejects an empty name with
 * a toast. Otherwise it builds a command map and passes it to BaseActivity.sendCmdToSvr. Two
 * overrides supply the submit step, through GetXmlFromLocalOrSvr.SendZuQunCmdToSvr, and the
 * follow-up step, which stores a "newzuqun" flag in Config and closes the screen. Every touch is
 * also fed to a GestureDetector whose callbacks all return false, so gestures are observed but
 * never consumed.
 */
package com.drarivel.zwtzflib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.util.MyDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZuQunNewActivity extends BaseActivity implements View.OnTouchListener,GestureDetector.OnGestureListener
{
	Handler handler;
	Handler handler_zuqun;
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

		setContentView(R.layout.activity_zuqun_new);
        // Single helper instance for this screen, handed out by getXmlSvr to the loading and
        // icon-URL code.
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
		Button btncmptid = (Button)findViewById(R.id.btncmptid);
		btncmptid.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				sendMyCmdToSvr();		
			}
		});
		
        // This activity is the gesture listener; because each callback returns false, normal touch
        // handling is unaffected.
        detector = new GestureDetector(this);
        

	}
	public GetXmlFromLocalOrSvr getXmlSvr()
	{
		return mBaseGetXmlFromSvr;
	}
	/**
	 * Loads on a new thread after sleeping delaytime milliseconds, so cache and network work stays
	 * off the UI thread; an interrupt only logs and skips the load.
	 */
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
		// Only takes effect for views this activity is registered on as a touch listener.
		return detector.onTouchEvent(event);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// Feeds every event to the detector first and ignores its result, so dispatch to the views
		// continues unchanged.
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
	void notifyDataSetChanged(List<Map<String, Object>> list)
	{
		// The list is passed through reOrderListMapTimeLess and then each map gets an "iconurl"
		// entry looked up from its "id".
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
	public void showDeleteDialog(Object obj)
	{
		final Map<String, Object> map = (Map<String, Object>)obj;
		int status = 0;
		int type = 0;
		if (((String)map.get("status")).length() != 0)
		{
			status = Integer.parseInt((String)map.get("status"));
		}
		if (((String)map.get("type")).length() != 0)
		{
			type = Integer.parseInt((String)map.get("type"));
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("组群删除确认");
		builder.setMessage("您确认要删除当前组群?");

		builder.setPositiveButton(R.string.dlg_ok,new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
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
	 * Runs on the worker thread and reports through the handler. When a cached list exists, it
	 * posts it with what 0 and then posts the fresh server list as a second what 0 message. With
	 * no cache, it first posts what 9 and then the server result, which may be null.
	 */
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
	 * Only the name is required; an empty description is still sent.
	 */
	protected void sendMyCmdToSvr()
	{
		EditText et = (EditText)findViewById(R.id.name);
		EditText ed = (EditText)findViewById(R.id.discribe);
		if(et.getText().toString().length() == 0)
		{
			toast("请输入组群名称!");
			return;
		}

		// Command fields are all strings: fixed codes "5" and "0", the current account as master,
		// and the typed name and description.
		Map<String, Object> map = new HashMap<String, Object>();
		GetMyUserInfo userinfo = new GetMyUserInfo(this);
		String mycount = userinfo.getAcount();
		map.put("optid","5");
		map.put("lanmuid","0");
		map.put("createtime",MyDate.getFormatTime());
		map.put("master",mycount);
		map.put("gname",et.getText().toString());
		map.put("discribe",ed.getText().toString());
		sendCmdToSvr(map);
	}
	@Override
	protected int sendMyCmdToSvrCallBack(Object submitobj)
	{
		// Builds its own helper instead of reusing mBaseGetXmlFromSvr, and returns that helper's
		// int result unchanged.
		GetXmlFromLocalOrSvr svr= new GetXmlFromLocalOrSvr(this);
		return svr.SendZuQunCmdToSvr(submitobj);
	}
	@Override
	protected void sendMyCmdToSvrRetCallBack(Object submitobj) 
	{
		// Stores "1" under "newzuqun" in Config before closing the screen.
		Config config = new Config(this);
		config.setKey("newzuqun", "1");
		finish();
	}	
}
