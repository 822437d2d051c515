/*
 * Drives a screen whose loading and failure panels follow a background fetch. sendDataRequest
 * posts message 9, sleeps for the given delay, and fetches a list of maps from
 * mBaseGetXmlFromSvrUrl through GetXmlFromLocalOrSvr. It then posts message 0 with that result for
 * the handler to turn into panel visibility. Every touch event also reaches a GestureDetector
 * before normal dispatch.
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

public class ChatShuXingActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	GestureDetector detector;
	Handler handler;
	ScrollView mContentGui;
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
	String mBaseGetXmlFromSvrUrl = null;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	DisplayImageOptions mBigImageOptions = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	List<Map<String, Object>> glist = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuqun_new);
		mLoaddingGui = (RelativeLayout) findViewById(R.id.loadinggui);
		mNetFailedGui = (RelativeLayout) findViewById(R.id.wuwangluogui);
		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
		ImageButton returnback = (ImageButton) findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// This activity is its own gesture listener, and each boolean callback returns false, so
		// no gesture is reported as consumed.
		detector = new GestureDetector(this);
		// Message 9 shows the loading panel; message 0 carries the list, or null on failure, which
		// shows the failed panel.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				Log.e("BaseFragment", "handleMessage msg.what=" + msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
					if (list != null) {
						Log.e("BaseFragment", "glist.size() == " + list.size());
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					} else {
						Log.e("BaseFragment", "mNetFailedGui VISIBLE");
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.VISIBLE);
					}
				} else if (msg.what == 9) {
					mLoaddingGui.setVisibility(View.VISIBLE);
					mNetFailedGui.setVisibility(View.GONE);
					Log.e("BaseFragment", "mLoaddingGui VISIBLE");
				}
			}
		};
	}

	public GetXmlFromLocalOrSvr getXmlSvr() {
		return mBaseGetXmlFromSvr;
	}

	/**
	 * Call this only after onCreate has built the handler and mBaseGetXmlFromSvrUrl has been set.
	 * The handler was created on the main thread, so both messages from this worker thread change
	 * views on the UI thread.
	 */
	void sendDataRequest(final int delaytime) {
		new Thread(new Runnable() {
			public void run() {
				try {

					handler.sendMessage(handler.obtainMessage(9, 0));
					Thread.sleep(delaytime);

					Log.e("BaseFragment", "start connect mBaseGetXmlFromSvrUrl="
							+ mBaseGetXmlFromSvrUrl);

					List<Map<String, Object>> list = getXmlSvr()
							.getXmlListMap(mBaseGetXmlFromSvrUrl);
					// A null list from the fetch is what makes the handler show the failure panel
					// instead of hiding both panels.
					handler.sendMessage(handler.obtainMessage(0, list));
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");

				}
			}
		}).start();
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Math.abs(e2.getX() - e1.getX());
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

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// let the gesture detector see every touch event first
		detector.onTouchEvent(ev);

		return super.dispatchTouchEvent(ev);
	}
}
