/*
 * Collects feedback text and submits it through BaseActivity's command mechanism. The send button
 * calls sendMyCmdToSvr, which builds an optid 13 command with account, content and time, sets
 * committype to "1" in the "config" preferences and hands the map to sendCmdToSvr.
 * sendMyCmdToSvrCallBack forwards the map to GetXmlFromLocalOrSvr.SendZuQunCmdToSvr and returns
 * its code, and sendMyCmdToSvrRetCallBack resets committype to "0" and closes the screen.
 */
package com.drarivel.zwtzflib;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.obmerel.util.MyDate;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity { 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ImageButton returnback = (ImageButton) findViewById(R.id.returnback);
        returnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
			}
		});
		
		Button login = (Button) findViewById(R.id.sendid);
        login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedBackActivity.this.sendMyCmdToSvr();
			}
		});
	}
	
	
     protected void sendMyCmdToSvr()
    {
	   EditText t;
	   
    	t =(EditText)this.findViewById(R.id.yijianid);
    	
    	// Empty input only shows a toast and sends nothing; whitespace-only text counts as
    	// non-empty.
    	if(t.getText().toString().length()==0)
    	{
    		toast("请输入您的意见!");
    	}
    	else
    	{
        	Map<String,Object> map=new HashMap<String,Object>();
    	    GetMyUserInfo ud = new GetMyUserInfo(this);
        	String mycount = ud.getAcount();
        	map.put("optid", "13");
        	map.put("acount",mycount);
        	map.put("content", t.getText().toString());
        	map.put("sendtime", MyDate.getFormatTime());
        	
        	// committype stays "1" from here until sendMyCmdToSvrRetCallBack sets it back to "0";
        	// commit writes synchronously.
        	SharedPreferences sp = MyApp.singleton.getSharedPreferences("config", MODE_PRIVATE);
		    SharedPreferences.Editor edit = sp.edit();
		    edit.putString("committype", "1");
		    edit.commit();
	    	
        	this.sendCmdToSvr(map);
    	}
    }
	// 将结果发送返回到发起函数
    @Override
    protected  void   sendMyCmdToSvrRetCallBack(Object submitobj)
    {
    	
    	SharedPreferences sp = MyApp.singleton.getSharedPreferences("config", MODE_PRIVATE);
	    SharedPreferences.Editor edit = sp.edit();
	    edit.putString("committype", "0");
	    edit.commit();
	    
    	
    	this.finish();
    }
 
    @Override
    protected  int    sendMyCmdToSvrCallBack(Object submitobj)
    {
    	GetXmlFromLocalOrSvr sv = new GetXmlFromLocalOrSvr(this);
    	int iRet= sv.SendZuQunCmdToSvr(submitobj);
    	
    	return iRet;
    }
}
