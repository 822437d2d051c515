/*
 * Lets the group master change a group's name and returns the new name to the caller. onCreate
 * fills the edit box with the name passed in and wires the confirm button to sendMyCmdToSvr. That
 * method rejects an empty name; otherwise it sends an optid "6" command with the group id, the
 * current account as master and the new name. When the send returns, sendMyCmdToSvrRetCallBack
 * puts the edited text in a "name" extra and finishes. handler switches between the loading and
 * network-failure views for messages posted by sendDataRequest.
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

public class ZuQunChangeNameActivity extends BaseActivity implements View.OnTouchListener,GestureDetector.OnGestureListener
{
	Handler handler;
	Handler handlertosvr;

	GestureDetector detector;
	
	ScrollView mContentGui;
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
	String mBaseGetXmlFromSvrUrl = null;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	DisplayImageOptions mBigImageOptions = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	List<Map<String, Object>> glist = null;
	String mZuQunBianHao;
	String mZuQunName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuqun_changename);
		mLoaddingGui = (RelativeLayout) findViewById(R.id.loadinggui);
		mNetFailedGui = (RelativeLayout) findViewById(R.id.wuwangluogui);
		
		// gid and gname come from the caller's bundle; gname is shown as the starting text.
		mZuQunBianHao = this.getInputParamKey("gid");
		mZuQunName = this.getInputParamKey("gname");

		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
		
		ImageButton returnback = (ImageButton) this.findViewById(R.id.returnback);
		returnback.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				ZuQunChangeNameActivity.this.finish();
			}
		});
		
		EditText name = (EditText) this.findViewById(R.id.name);
		name.setText(mZuQunName);
		
		Button btncmptid = (Button) this.findViewById(R.id.btncmptid);
		btncmptid.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				sendMyCmdToSvr();
			}
		});
		
		detector = new GestureDetector(this);
		
		// what 9 shows the loading view and what 0 hides it, showing the failure view on a null
		// list.
		handler = new Handler() {
	    	@Override  
	        public void handleMessage(Message msg) {
	    		Log.e("BaseFragment", "handleMessage msg.what="+msg.what);
	    		if(msg.what == 0){
		             @SuppressWarnings("unchecked")
					 List<Map<String, Object>> glist = (List<Map<String, Object>>)msg.obj;
		             if(glist != null){
		            	 Log.e("BaseFragment", "glist.size() == "+glist.size());
		       		 	 mLoaddingGui.setVisibility(View.GONE);
		       		 	 mNetFailedGui.setVisibility(View.GONE);
		             }else{
		            	 Log.e("BaseFragment", "mNetFailedGui VISIBLE");
		       		 	 mLoaddingGui.setVisibility(View.GONE);
		       		 	 mNetFailedGui.setVisibility(View.VISIBLE);
		   	 		}
	    		}else if(msg.what == 9){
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

	 
		/**
		 * Posts what 9 first so the loading view appears at once, then waits, fetches
		 * mBaseGetXmlFromSvrUrl and posts the result as what 0; an interrupted sleep skips the
		 * fetch and the what 0 message.
		 */
		void sendDataRequest(final int delaytime)
		{
			new Thread(
		        	new Runnable(){
		        		@Override  
		        		public void run() {
		        			try 
		        			{  
		        				handler.sendMessage(handler.obtainMessage(9,0));
		        				Thread.sleep(delaytime);	
		        				Log.e("BaseFragment","start connect mBaseGetXmlFromSvrUrl="+mBaseGetXmlFromSvrUrl);
		        				List<Map<String, Object>> list = (List<Map<String, Object>>)ZuQunChangeNameActivity.this.getXmlSvr().getXmlListMap(mBaseGetXmlFromSvrUrl);
		        				handler.sendMessage(handler.obtainMessage(0,list));
		        			}
		        			catch (InterruptedException e) {  
		        				Log.e("BaseFragment", "start connect GetOrderList");
		        			}  
		        		}
		        	}
		        ).start();
			}
	
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float x = e2.getX() - e1.getX();		
		Math.abs(x);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 return detector.onTouchEvent(event);
	}
	@Override
	 public boolean dispatchTouchEvent(MotionEvent ev) 
	 {
		// The detector sees each event first, but its result is ignored, so gestures never block
		// normal touch handling.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	 protected void sendMyCmdToSvr()
	 {
		 EditText name = (EditText) this.findViewById(R.id.name);
		 // Only an empty string is rejected; a name made only of spaces passes this check.
		 if(name.getText().toString().length() == 0){
			 this.toast("请输入组群名称!");
		 }else{
		    Map<String, Object> map = new HashMap<String, Object>();

			GetMyUserInfo userinfoobj = new GetMyUserInfo(this);
			String mycount = userinfoobj.getAcount();
	    	
	    	map.put("optid", "6");
	    	map.put("lanmuid", "0");
	    	map.put("gid", mZuQunBianHao);
	    	// The master sent here is the current account, read from GetMyUserInfo.
	    	map.put("master", mycount);
	    	map.put("gname",name.getText().toString());
	    	sendCmdToSvr(map);
		 }
	}
	 @Override
	 protected void sendMyCmdToSvrRetCallBack(Object submitobj)
	 {
		 // The name is read again from the edit box when the command returns, and
		 // ZuQunChangeActivity uses it only if this intent is non-null, whatever the result code.
		 EditText namectl = (EditText) this.findViewById(R.id.name);
		 String name = namectl.getText().toString();
		 Intent intent = new Intent();
		 intent.putExtra("name", name);
		 this.setResult(0,intent);
		 this.finish();
	 }
	 
	 @Override
	 protected int sendMyCmdToSvrCallBack(Object submitobj)
	 {
		 // Sends the command map through a new GetXmlFromLocalOrSvr and passes its int result back
		 // to the base class.
		 GetXmlFromLocalOrSvr testObj = new GetXmlFromLocalOrSvr(this);
		 return testObj.SendZuQunCmdToSvr(submitobj);
	 }
	 
}
