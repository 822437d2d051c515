/*
 * Edits a task's name: the field starts with the "gname" extra, and confirming sends an optid "6"
 * command with the typed name, the task id and the current account as master. When the base class
 * reports success through sendMyCmdToSvrRetCallBack, the name is sent back to the caller in a
 * result intent and the activity finishes. A handler switches between loading and no-network
 * panels for the optional fetch in sendDataRequest. Touches are fed to a gesture detector whose
 * callbacks consume nothing.
 */
package com.drarivel.zwtzflib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenWuChangeNameActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener
{
	GestureDetector detector;
	Handler handler;
	Handler handlertosvr;
	ScrollView mContentGui;
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
	String mBaseGetXmlFromSvrUrl = null;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	DisplayImageOptions mBigImageOptions = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	String mZuQunBianHao = null;
	String mZuQunName = null;
	List<Map<String, Object>> glist = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renwu_changename);
		// The panels are looked up before handler is built, because handler changes their
		// visibility.
		mLoaddingGui = (RelativeLayout) findViewById(R.id.loadinggui);
		mNetFailedGui = (RelativeLayout) findViewById(R.id.wuwangluogui);
		mZuQunBianHao = getInputParamKey("gid");// 群bianhao
		mZuQunName = getInputParamKey("gname");// 群名称
		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);

		EditText name = (EditText) findViewById(R.id.name);
		name.setText(mZuQunName);

		ImageButton btnret = (ImageButton) findViewById(R.id.returnback);
		btnret.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		Button btnok = (Button) findViewById(R.id.btncmptid);
		btnok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendMyCmdToSvr();
			}
		});

		detector = new GestureDetector(this);

		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Log.e("BaseFragment", "handleMessage msg.what=" + msg.what);
				// A what 0 message with a list hides both panels; with null it shows the
				// no-network panel. A what 9 message shows the loading panel.
				if (msg.what == 0)
				{
					List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
					if (list != null)
					{
						Log.e("BaseFragment", "glist.size() == " + list.size());
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					}
					else
					{
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.VISIBLE);
					}
				}
				else if (msg.what == 9)
				{
					mLoaddingGui.setVisibility(View.VISIBLE);
					mNetFailedGui.setVisibility(View.GONE);
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
				}
			}
		};
	}

	public GetXmlFromLocalOrSvr getXmlSvr()
	{
		return mBaseGetXmlFromSvr;
	}

	void sendDataRequest(final int delaytime)
	{
		new Thread(new Runnable()
		{
			private int delay = delaytime;

			@Override
			public void run()
			{
				try
				{
					// Loading is posted before the sleep, so the panel stays visible through the
					// delay and the fetch; the fetch itself runs on this worker thread.
					handler.sendMessage(handler.obtainMessage(9, 0));
					Thread.sleep(delay);
					Log.e("BaseFragment", "start connect mBaseGetXmlFromSvrUrl=" + mBaseGetXmlFromSvrUrl);
					List<Map<String, Object>> list = getXmlSvr().getXmlListMap(mBaseGetXmlFromSvrUrl);
					handler.sendMessage(handler.obtainMessage(0, list));
				}
				catch (InterruptedException e)
				{
					Log.e("BaseFragment", "start connect GetOrderList");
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
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		float absdistance = Math.abs(e2.getX() - e1.getX());
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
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

	protected void sendMyCmdToSvr()
	{
		EditText name = (EditText) findViewById(R.id.name);
		String str = name.getText().toString();
		// Only an empty name is rejected; a name made only of spaces is sent as typed.
		if(str.length()==0){
			toast("请输入任务名称!");
			return;
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		GetMyUserInfo info = new GetMyUserInfo(this);
		String mycount = info.getAcount();

		map.put("optid", "6");
		map.put("lanmuid", "1");
		map.put("gid", mZuQunBianHao);
		// Master is the current account here, not the task master passed to RenWuChangeActivity.
		map.put("master", mycount);
		map.put("gname", name.getText().toString());
		sendCmdToSvr(map);
	}

	@Override
	protected void sendMyCmdToSvrRetCallBack(Object submitobj)
	{
		// The name is read again from the field when the callback runs, and result code 0 carries
		// it under "name"; RenWuChangeActivity reads it for request 1 whatever the code is.
		EditText namectl = (EditText) findViewById(R.id.name);
		String name = namectl.getText().toString();
		Intent intent = new Intent();
		intent.putExtra("name", name);
		setResult(0, intent);
		finish();
	}

	@Override
	protected int sendMyCmdToSvrCallBack(Object submitobj)
	{
		// Same path as the member delete: a fresh GetXmlFromLocalOrSvr sends the command map, and
		// its int result goes back to the base class.
		GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(this);
		return svr.SendZuQunCmdToSvr(submitobj);
	}
}
