/*
 * Shows a screen that switches between a loading panel and a no-network panel while a background
 * request runs. sendDataRequest starts a thread that posts message 9 to show the loading panel,
 * then sleeps for the given delay. It then fetches a list of maps through the GetXmlFromLocalOrSvr
 * built in onCreate, using mBaseGetXmlFromSvrUrl, and posts message 0 carrying that list. The
 * Handler hides both panels for a non-null list and shows the no-network panel for null. Because
 * handler and the fetcher are assigned only in onCreate, sendDataRequest must run after it.
 */
package com.drarivel.zwtzflib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ZuQunShuXingActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener  {
	String mBaseGetXmlFromSvrUrl = null;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	ScrollView mContentGui;
	RelativeLayout mLoaddingGui; 
	RelativeLayout mNetFailedGui; 

	DisplayImageOptions mBigImageOptions = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_zuqun_shuxing);
	mLoaddingGui = (RelativeLayout) findViewById(R.id.loadinggui);
	mNetFailedGui = (RelativeLayout) findViewById(R.id.wuwangluogui);
	
	mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
	
	ImageButton returnback = (ImageButton)findViewById(R.id.returnback);
	returnback.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			ZuQunShuXingActivity.this.finish();
			
		}
		
	});
	
	detector = new GestureDetector(this);
	
	
	// Built on the main thread with the no-argument Handler constructor, so handleMessage runs
	// there and may change view visibility.
	handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
			if(msg.what == 0) {

				List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;

				// A null list is the failure signal from the fetch, so the no-network panel
				// replaces the loading panel.
				if(list != null) {
					Log.e("BaseFragment", "glist.size() == "+list.size());

					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.GONE);
					
				}else {
					Log.e("BaseFragment", "mNetFailedGui VISIBLE");
					mLoaddingGui.setVisibility(View.GONE);
					mNetFailedGui.setVisibility(View.VISIBLE);
				}
			} else if(msg.what == 9) {
				mLoaddingGui.setVisibility(View.VISIBLE);
				mNetFailedGui.setVisibility(View.GONE);
				Log.e("BaseFragment", "mLoaddingGui VISIBLE");
			}
		};
	};
	
	
}
public GetXmlFromLocalOrSvr getXmlSvr() {
	return mBaseGetXmlFromSvr;
}

void sendDataRequest(final int delaytime) {
	new Thread(new Runnable()
	{
		public void run()
		{
			try {
				handler.sendMessage(handler.obtainMessage(9,0));
				// The loading panel stays up for at least delaytime milliseconds; if the sleep is
				// interrupted, no fetch and no message 0 follow, so the panel stays visible.
				Thread.sleep(delaytime);
				Log.e("BaseFragment", "start connect mBaseGetXmlFromSvrUrl="+mBaseGetXmlFromSvrUrl);
				List<Map<String, Object>> list = getXmlSvr().getXmlListMap(mBaseGetXmlFromSvrUrl);
				handler.sendMessage(handler.obtainMessage(0,list));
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
public boolean onFling(MotionEvent e1,MotionEvent e2, float velocityX, float velocityY) {
	Math.abs(e2.getX() - e1.getX());
	return false;
}
@Override
public void onLongPress(MotionEvent e) {
	
}
@Override
public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
		float distanceY) {
	return false;
}
@Override
public void onShowPress(MotionEvent e) {
	
}
@Override
public boolean onSingleTapUp(MotionEvent e) {
	return false;
}
GestureDetector detector;
Handler handler;
List<Map<String, Object>> glist = null;
@Override
public boolean onTouch(View v, MotionEvent event) {
	return detector.onTouchEvent(event);
}
@Override
public boolean dispatchTouchEvent(MotionEvent ev) {
    // Every event reaches the detector before normal dispatch, and the detector's result is
    // ignored so child views still receive the event.
    detector.onTouchEvent(ev);
    return super.dispatchTouchEvent(ev);
}
}
