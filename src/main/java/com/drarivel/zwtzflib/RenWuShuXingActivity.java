/*
 * Task property screen with a loading panel and a no-network panel, switched by messages posted to
 * a main-thread handler. sendDataRequest posts what 9 to show the loading panel and waits. It then
 * fetches the list from mBaseGetXmlFromSvrUrl on a worker thread and posts what 0 with the result.
 * A non-null list hides both panels; null hides loading and shows the network-failure panel.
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

public class RenWuShuXingActivity extends BaseActivity implements View.OnTouchListener,GestureDetector.OnGestureListener {
	GestureDetector detector;
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
	ScrollView mContentGui;
	String mBaseGetXmlFromSvrUrl = null;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	DisplayImageOptions mBigImageOptions = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	List<Map<String, Object>> glist = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renwu_shuxing);
		mLoaddingGui = (RelativeLayout) findViewById(R.id.loadinggui);
		mNetFailedGui = (RelativeLayout) findViewById(R.id.wuwangluogui);
		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
		ImageButton returnback = (ImageButton)findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RenWuShuXingActivity.this.finish();
			}
		});
		detector = new GestureDetector(this);
		//主线程Handler
	    handler = new Handler() { 
	        @Override
	        public void handleMessage(Message msg) {   //handler接收到消息后就会执行此方法
	        	Log.e("BaseFragment","handleMessage msg.what="+msg.what);
	        	// what 0 only decides which panels are visible: any non-null list, even an empty
	        	// one, counts as success.
	        	if (msg.what == 0){
	        		List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;
	        		if (list != null){
	        			Log.e("BaseFragment","glist.size() == "+list.size());
	        			mLoaddingGui.setVisibility(View.GONE);
	        			mNetFailedGui.setVisibility(View.GONE);
	        		} else {
	        			Log.e("BaseFragment","mNetFailedGui VISIBLE");
	        			mLoaddingGui.setVisibility(View.GONE);
	        			mNetFailedGui.setVisibility(View.VISIBLE);
	        		}
	        	} else if (msg.what == 9) {
        			// sendDataRequest sends what 9 first, so the loading panel appears before the
        			// fetch starts.
        			mLoaddingGui.setVisibility(View.VISIBLE);
        			mNetFailedGui.setVisibility(View.GONE);
        			Log.e("BaseFragment","mLoaddingGui VISIBLE");
	        	}
	        };
	    };
	}
	public GetXmlFromLocalOrSvr getXmlSvr(){
		return mBaseGetXmlFromSvr;
	}
	/**
	 * The loading message goes out before the sleep, so the panel shows during the delay. An
	 * interrupt during the sleep skips the fetch and sends no what 0, so the loading panel stays
	 * visible.
	 */
	void sendDataRequest(final int delaytime) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					handler.sendMessage(handler.obtainMessage(9, 0));
					Thread.sleep(delaytime);
					Log.e("BaseFragment","start connect mBaseGetXmlFromSvrUrl="+mBaseGetXmlFromSvrUrl);
					List<Map<String, Object>> list = getXmlSvr().getXmlListMap(mBaseGetXmlFromSvrUrl);
					handler.sendMessage(handler.obtainMessage(0, list));   //执行这个是handler将本地数据，拿去显示
				} catch (InterruptedException e) {
					Log.e("BaseFragment","start connect GetOrderList");
				}
			}
		}).start();
	}
	/**
	 * Declared here but assigned in onCreate; sendDataRequest relies on onCreate having run first.
	 */
	Handler handler; //主线程Handler	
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
	 * Every touch reaches the detector before normal dispatch; the gesture callbacks consume
	 * nothing, so child views behave as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	
}
