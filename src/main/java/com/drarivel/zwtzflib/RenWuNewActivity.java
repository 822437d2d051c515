/*
 * Screen for creating a new task. The user enters a name and a description, picks a responsible
 * person through TongXunLuAddRenWuFuZeRenActivity, picks a deadline through a date picker, and
 * then submits. sendMyCmdToSvr packs these values into a command map passed to BaseActivity's
 * sendCmdToSvr. The overridden sendMyCmdToSvrCallBack sends that map through SendZuQunCmdToSvr,
 * and sendMyCmdToSvrRetCallBack records a "newrenwu" flag and closes the screen. The class also
 * has list-loading helpers that read a URL set by setZuQunUrl on a worker thread and post the
 * results to a Handler, plus a GestureDetector fed every touch.
 */
package com.drarivel.zwtzflib;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.util.MyDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenWuNewActivity extends  BaseActivity implements View.OnTouchListener,GestureDetector.OnGestureListener
{
    /**
     * Dialog ids dispatched in onCreateDialog; the deadline row passes DATE_DIALOG's value 1
     * directly.
     */
    private final int DATE_DIALOG = 1; 
    private final int TIME_DIALOG = 2; 
    
	PullToRefreshListView mPullRefreshListView;
	
	
	JiaoLiuZuQunAdapter mJiaoLiuZuQunAdapter;
	

	RelativeLayout mNetFailedGui;
	RelativeLayout mLoaddingGui;
	ScrollView mContentGui;

    /**
     * Null until setZuQunUrl is called; read by the background load in sendDataRequest.
     */
    String mBaseGetXmlFromSvrUrl = null;
    GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;

    protected ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions mOptionsUserIcon = null;

	List<Map<String, Object>> glist = null;
    
	Handler handler;
	Handler handler_zuqun;
	Handler handlertosvr;
	GestureDetector detector;	
    
	
	/**
	 * Both stay empty until the person picker returns. Both are embedded in the submitted
	 * description, so an untouched form sends them as empty fields.
	 */
	String mFuZeRenName = "";
	String mFuZeRenID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renwu_new);


       
        
        mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
        ImageButton returnback = (ImageButton)findViewById(R.id.returnback);
		returnback.setOnClickListener(new  View.OnClickListener() 
		{ 
			public void onClick(View v)
			{
				finish();
			}
		});
		
		Button btncmptid = (Button)findViewById(R.id.btncmptid);
		btncmptid.setOnClickListener(new  View.OnClickListener() 
		{ 
			public void onClick(View v)
			{
				sendMyCmdToSvr();
			}
		});	
		
		
		RelativeLayout rlzhuyaofuzeren = (RelativeLayout)findViewById(R.id.rlzhuyaofuzeren);
		rlzhuyaofuzeren.setOnClickListener(new  View.OnClickListener() 
		{ 
			public void onClick(View v)
			{
				// Request code 1 is matched in onActivityResult, which copies the returned name
				// and id; the Bundle is attached empty.
				Intent intent = new Intent(RenWuNewActivity.this,TongXunLuAddRenWuFuZeRenActivity.class);
				Bundle bundle = new Bundle();
				
				intent.putExtras(bundle);
				startActivityForResult(intent,1);	
			}
		});		
		
		RelativeLayout rljiezhiriqi= (RelativeLayout)findViewById(R.id.rljiezhiriqi);
		rljiezhiriqi.setOnClickListener(new  View.OnClickListener() 
		{ 
			public void onClick(View v)
			{
				// onCreateDialog is called directly rather than through the managed-dialog API, so
				// each tap builds and shows a fresh date picker.
				Dialog dlg = onCreateDialog(1);
				dlg.show();
			}
		});		
		
        // The single-argument constructor uses this activity as the gesture listener;
        // dispatchTouchEvent feeds it events.
        detector = new GestureDetector(this);

		
    }
    
    public GetXmlFromLocalOrSvr getXmlSvr()
    {
    	return mBaseGetXmlFromSvr;
    }
    
    /**
     * Starts a new thread that waits delaytime milliseconds, then runs the cache-then-server load
     * for mBaseGetXmlFromSvrUrl, posting to handler_zuqun. An interrupt during the sleep only logs
     * and skips the load.
     */
    void sendDataRequest(int delaytime)
    {
    	final int delay = delaytime;
    	new Thread(new Runnable() 
        {
            @Override
            public void run() {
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

	/**
	 * The gesture callbacks return false, so none of them claims an event.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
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
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event is shown to the detector before normal dispatch, so gestures are seen even
		// when a child view consumes the touch; the detector's result does not change what
		// dispatch returns.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	
	public void setZuQunUrl(String url)
	{
		mBaseGetXmlFromSvrUrl = url;
	}
	
	/**
	 * Runs bubble-sort passes over adjacent pairs, swapping in place only when createtime exceeds
	 * createtime2, and returns the same list object it received; lists of size 0 or 1 skip the
	 * loops.
	 */
	public List<Map<String, Object>>  reOrderListMapTimeLess(List<Map<String, Object>> map)
	{
		long createtime = 0;
		long createtime2 = 0;
		int mapsize = map.size();
        for(int j=mapsize-1;j>0;j--)
        {  
                for(int i=0;i<j;i++)
                {  
                	Map<String, Object> item = map.get(i);
                	Map<String, Object> item2 = map.get(i+1);
                	if(createtime > createtime2)
                	{
                		map.set(i, item2);
                		map.set(i+1, item);
                	}
                } 
        }  
		
		return map;
	}
	
	/**
	 * Each map is mutated in place with an "iconurl" entry looked up from its "id" before the list
	 * goes to the adapter. This triggers a view refresh, so it belongs on the UI thread.
	 */
	void notifyDataSetChanged(List<Map<String, Object>>	list)
	{
		reOrderListMapTimeLess(list);
	    for(int i = 0 ; i < list.size() ; i++)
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
    	// status and type must be present and numeric when non-empty. A missing key throws
    	// NullPointerException on length(), and a non-numeric value makes Integer.parseInt throw
    	// NumberFormatException.
    	final Map<String, Object> map = (Map<String, Object>)obj;
    	if(((String)map.get("status")).length() != 0)
    	{
    		Integer.parseInt((String)map.get("status"));
    	}
    	
    	if(((String)map.get("type")).length() != 0)
    	{
    		Integer.parseInt((String)map.get("type"));
    	}
    	
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setTitle("组群删除确认");
        builder.setMessage("您确认要删除当前组群?");
        builder.setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {  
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
	 * Posts to handle in order. With a cached list, a what-0 message carries the cache, then a
	 * second what-0 message carries the list from getXmlListMap. Without a cache, what 9 (obj
	 * Integer 0) comes before that final what 0. sendDataRequest calls this method from its worker
	 * thread.
	 */
	void sendInnerDataRequest(Handler handle,String url)
    {
    	List<Map<String, Object>> list = null;

   		list = getXmlSvr().getCacheXml(url);
    	
   		if(list != null)
       	{
       		Log.e("BaseFragment","get cache data list.size="+list.size());
   			handle.sendMessage(handle.obtainMessage(0,list));
   			Log.e("BaseFragment","get cache data url="+url);
   			
         	list = getXmlSvr().getXmlListMap(url);
       	}
      	else
		{
      		handle.sendMessage(handle.obtainMessage(9,0));
			Log.e("BaseFragment","start connect url="+url);
	      	list = getXmlSvr().getXmlListMap(url);
		}
      	handle.sendMessage(handle.obtainMessage(0,list));

    }
    

	protected void sendMyCmdToSvr()
	{
    	EditText name = (EditText)findViewById(R.id.name);
    	EditText discribe = (EditText)findViewById(R.id.discribe);
    	// An empty task name only shows a toast and nothing is sent; a whitespace-only name passes
    	// this check.
    	if(name.getText().toString().length() == 0)
    	{
    		toast("请输入任务名称!");
    	}
    	else
    	{
	    	Map<String, Object>  map = new HashMap<String, Object> ();
	    	GetMyUserInfo userinfo = new GetMyUserInfo(this);
			String mycount = userinfo.getAcount();
			TextView jiezhireiqi = (TextView)findViewById(R.id.jiezhireiqi);
			// The description, responsible name, responsible id and deadline text are joined with
			// '|'. For description "fix" with no person picked and an empty deadline field, the
			// value is "fix|||". A '|' typed by the user shifts the later fields.
			String newdis = discribe.getText().toString() +"|" +mFuZeRenName + "|" +mFuZeRenID + "|"+ jiezhireiqi.getText().toString();
			// optid "5" and lanmuid "1" are the same on every submission.
			map.put("optid", "5");
			map.put("lanmuid", "1");
	  		map.put("createtime", MyDate.getFormatTime());

			map.put("master",  mycount);
			map.put("gname", name.getText().toString());
			map.put("discribe", newdis);

			sendCmdToSvr(map);
		
    	}
	}
	
	@Override
	protected void sendMyCmdToSvrRetCallBack(Object submitobj)
	{
		Config config = new   Config(this);
	    // Stores "newrenwu" = "1" through Config, then closes this screen.
	    config.setKey("newrenwu", "1");
		finish();	
	}
	
	@Override
	protected int sendMyCmdToSvrCallBack(Object submitobj)
	{
		// Builds its own GetXmlFromLocalOrSvr instead of using mBaseGetXmlFromSvr, and returns the
		// int that SendZuQunCmdToSvr gives for the submitted map.
		GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(this);
		return svr.SendZuQunCmdToSvr(submitobj);	
	}
	
    @Override
	protected Dialog onCreateDialog(int id)    
    {  
        Dialog dialog = null;  
        Calendar calendar = Calendar.getInstance();  
          
        // Any id other than 1 or 2 reaches default and returns null, which the deadline row's
        // dlg.show() would not tolerate.
        switch (id)     
        {  
        	case DATE_DIALOG:   
            	DatePickerDialog.OnDateSetListener dateListener =     
                new DatePickerDialog.OnDateSetListener() {    
               @Override   
               public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) 
               {  
              	   TextView jiezhireiqi = (TextView)findViewById(R.id.jiezhireiqi);
              	   String strmonth = "";
              	   // DatePicker months are zero-based, so the month is incremented before padding;
              	   // month index 2 and day 5 give "year-03-05".
              	   month++;
              	   if(month < 10)
              	   {
              		 strmonth = "0"+month;
              	   }
              	   else
              	   {
              		 strmonth = ""+month;
              	   }
              	   
              	   String strdayOfMonth = "";
              	   if(dayOfMonth < 10)
              	   {
              		   strdayOfMonth = "0" + dayOfMonth;
              	   }
              	   else
              	   {
              		   strdayOfMonth = ""+dayOfMonth;
              	   }
              	   
              	   String dd = year + "-" + strmonth + "-" + strdayOfMonth;
              	   jiezhireiqi.setText(dd);
               }    
           };      
           // The picker opens on today's date, taken from the Calendar above.
           dialog = new DatePickerDialog(this,dateListener,     
          calendar.get(Calendar.YEAR),     
          calendar.get(Calendar.MONTH),     
          calendar.get(Calendar.DAY_OF_MONTH));     
          break;     
              
           case TIME_DIALOG:     
               TimePickerDialog.OnTimeSetListener timeListener =     
               new TimePickerDialog.OnTimeSetListener() {    
               @Override   
               public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) 
               {  
                   TextView jiezhireiqi = (TextView)findViewById(R.id.jiezhireiqi);
              	   // Before noon the field is set to "HH:mm:00"; 9:07 becomes "09:07:00".
              	   if(hourOfDay < 12)
              	   {
              		   String strm = "";
              		   if(minute< 10)
              		   {
              			   strm = "0" + minute;
              		   }
              		   else
              		   {
              			   strm = "" + minute;
              		   }
              		   
              		   String strhourOfDay = "";
              		   if(hourOfDay < 10)
              		   {
              			   strhourOfDay = "0" + hourOfDay;
              		   }
              		   else
              		   {
              			   strhourOfDay = "" + hourOfDay;
              		   }
              		   String dd =strhourOfDay + ":" + strm + ":" + "00";
              		   jiezhireiqi.setText(dd);           		   
              	   }
              	   else
              	   {
              		 String strm = "";
              		   if(minute< 10)
              		   {
              			   strm = "0" + minute;
              		   }
              		   else
              		   {
              			   strm = "" + minute;
              		   }
              		   
              		   String strhourOfDay = "";
              		   if(hourOfDay < 10)
              		   {
              			   strhourOfDay = "0" + hourOfDay;
              		   }
              		   else
              		   {
              			   strhourOfDay = "" + hourOfDay;
              		   }
              	   }
               }    
           };     
           // false selects the 12-hour picker, which opens at the current hour and minute.
           dialog = new TimePickerDialog(this,timeListener,     
          calendar.get(Calendar.HOUR_OF_DAY),     
          calendar.get(Calendar.MINUTE),false);     
          break;     
              
         default:    
            break;     
           }     
          return dialog;      
    }
    
    
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
	    super.onActivityResult(requestCode,resultCode,data);
	    // A null Intent, as when the picker finishes without setting a result, leaves the
	    // selection unchanged. resultCode is not examined, so any returned Intent for request 1 is
	    // applied.
	    if(data != null)
	    {
		    String name = data.getStringExtra("name");
		    String id = data.getStringExtra("id");
		    if(requestCode ==  1)
		    {
		    	TextView zhuyaofuzeren = (TextView)findViewById(R.id.zhuyaofuzeren);
		    	zhuyaofuzeren.setText(name);	
		    	mFuZeRenName = name;
		    	mFuZeRenID = id;
		    }	 
	    }
	}
}
