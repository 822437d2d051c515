/*
 * Runs a chat-style quiz screen: it shows questions, answers and statistics as chat bubbles, and
 * it sends typed replies. onCreate reads the launch extras. For cmdid "551" it parses rawuid into
 * a guitype, then starts three jobs. The first is a one-shot thread that loads stored records
 * through dbmgr and posts them to handler. The second is a polling thread that every 5 seconds
 * fetches the next question and posts it to recvhandler. The third is a send thread that drains
 * mSendQueue through sendData. The threads and UI callbacks coordinate only through the m_bExit,
 * m_bPause and mbRecvedTimu fields and the "timuid" key in Config.
 */
package com.drarivel.zwtzflib;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmerel.util.MyDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class KaiShiCePingChatActivity  extends BaseActivity implements View.OnClickListener
{
	Dialog dialog;
	/**
	 * Number of sample entries initData builds; msgArray and dataArray each hold exactly six items
	 * to match.
	 */
	private static final int COUNT = 6;
	private DBManager dbmgr;
	private ImageView chatting_mode_btn,volume;
	private ListView mListView;
	/**
	 * Created lazily by whichever of handler, recvhandler or send first has rows to show; later
	 * updates reuse it with setListMap and notifyDataSetChanged.
	 */
	private ChatMsgViewAdapter mAdapter;
	/**
	 * Backing list for the adapter; every appender (both handlers, send, initData) runs on the UI
	 * thread, because the handlers are built without a looper argument inside onCreate.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();

	private Button mBtnSend;
	private TextView mBtnRcd; //语音按钮
	private boolean isShosrt = false;
	
	private ImageView img1,sc_img1;
	private View rcChat_popup;
	private LinearLayout del_re;
	private LinearLayout voice_rcd_hint_rcding, voice_rcd_hint_loading,
			voice_rcd_hint_tooshort;
	private RelativeLayout mBottom; //底部导航窗
	private ImageButton mBtnBack,right_btn;
	private TextView usernameview;
	
	private boolean btn_vocie = false;
	private int flag = 1;
	private Handler mHandler = new Handler();
	private String voiceName;
	private long startVoiceT, endVoiceT;
	private SoundMeter mSensor;
	private EditText mEditTextContent;
	Intent intent;
	/**
	 * Besides other keys, carries "timuid": recvhandler stores the current question id there and
	 * sendData reads it back as the answer's k5.
	 */
	Config mConfig = null;
	/**
	 * Set true by recvhandler when a guitype 3 question arrives and false by sendData after
	 * sending an answer; while true, the polling thread skips fetching.
	 */
	boolean mbRecvedTimu = false;
	
	/**
	 * For cmdid "551" onCreate overrides these to "5" and "3"; mLanmuid is passed to
	 * getRealKaoShiCePingInfo.
	 */
	String mLanmuid = "1";
	String mOptid = "22";
	String mRealChatOptid = "0";
	
	String uid = "";
	String uname;
	String rawuid = "";
	
	/**
	 * Taken from the extras; stays "" if there are no extras, and chooses both the send type in
	 * sendData and the guitype parsing in onCreate.
	 */
	String cmdid = "";
	String btnid = "";
	int contString = 0;
	String mDatiTiMuID = "0";
	
	Handler handler = null;
	Handler sendhandler = null;
	Handler recvhandler = null;
	Handler readdeletehandle = null;
	Thread recvrealinfothread = null;
	String acounttype = "0"; //0用户对用户  1用户对组
	String sendContent = "";
	String opentype = "1";
	/**
	 * Set to "1" only when no stored records exist, so the first poll carries it; the polling
	 * thread clears it after the first non-null result.
	 */
	String firsttimuid = "";
	/**
	 * 0 by default; onCreate sets 1, 2 or 3 for cmdid "551". It selects how rows are formatted and
	 * whether the polling thread fetches, which it does only for 3.
	 */
	int guitype = 0;
	String mRenwuchat = null;
	/**
	 * m_bExit nonzero ends both background loops at their next check; m_bPause equal to 1 makes
	 * the polling thread skip fetching but keep sleeping.
	 */
	private int m_bExit = 0;
	private int m_bPause = 0;
   /**
    * Read-timeout choices indexed by mCurSelectIndex; index 0 gives "0", and sendData resets the
    * index to 0 after each non-551 send.
    */
   String[] mReadTimeOut = {"0","3","5","10"};
   int mCurSelectIndex = 0;
   /**
    * A CopyOnWriteArrayList, so the send thread can iterate a snapshot while the UI thread
    * appends. Entries gain a "del" key once sent or given up, and addSendQueue prunes them later.
    */
   public List<Map<String, Object>> mSendQueue;
    
	/**
	 * Counts each character's byte length in the platform default charset and stops before the
	 * total would exceed len. The trimmed elide is always appended, even when the whole string
	 * fits. Example with elide " ...": "abcdef" and len 3 give "abc...", and "ab" with len 5 gives
	 * "ab...". In UTF-8 a Chinese character counts 3 bytes. A null str returns "" without elide.
	 */
	public static String splitString(String str, int len, String elide)  
	{ 
		int k = 0; 
		String new_str = ""; 
		if(str != null)
		{
			for(int i = 0; i<str.length(); i++)
			{ 
				byte[] b = (str.charAt(i)+"").getBytes(); 
				k=k+b.length; 
				if(k>len) { break; } 
				new_str += str.charAt(i); 
			} 
			return new_str + elide.trim(); 
		}
		return "";
	} 
	
	/**
	 * Builds the screen, resolves the mode from the extras, then starts the loader thread, creates
	 * the send queue, starts polling and starts the send thread, in that order.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.newchat);  
        dbmgr = new DBManager(this);    
        mConfig = new Config(this);   
        
        // Keeps the soft keyboard hidden when the screen first opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        intent = getIntent();
        Bundle bundle = intent.getExtras();
         // getString returns null for any absent key, so these fields hold whatever the caller
         // supplied or null.
         if(  bundle != null)
         {        		
        	 cmdid = bundle.getString("cmdid");
	         uid = bundle.getString("uid");
	         uname = bundle.getString("name");
	         acounttype = bundle.getString("acounttype");
	         opentype = bundle.getString("opentype");
	         mRenwuchat = bundle.getString("renwuchat");
	         Log.e("ChatActivity", "first uid="+uid+" guitype="+guitype+" cmdid="+cmdid+" acounttype="+acounttype+" uname="+uname);          
	         usernameview = (TextView)this.findViewById(R.id.userid);   
	         // rawuid keeps the full incoming id, because the "551" parsing below may replace uid
	         // with its first part.
	         rawuid = uid;     
	     }  
         initView();
         // For "551", rawuid "id-1" selects the question statistics view (guitype 1) and "id-2"
         // the answer statistics view (guitype 2). Either way uid becomes the part before the
         // dash. Example: "42-2" splits to ["42","2"], so uid is "42" and guitype is 2. An id
         // without exactly one dash selects answering mode (guitype 3) with uid unchanged. "42-3"
         // matches neither branch, so guitype stays 0.
         if(cmdid.equals("551"))
         {
	         String ary[] = rawuid.split("-");
	         if(ary.length == 2)
	         {
	        	 if(ary[1].equals("1"))
	        	{
	        		uname = "出题统计";
	        		mLanmuid = "5"; 
	        		mOptid = "3";
		            uid = ary[0];
		            guitype = 1;
	        	}
	        	else if(ary[1].equals("2"))
	        	{
	        		uname = "答题统计";
	        		mLanmuid = "5"; 
	        		mOptid = "3";
		            uid = ary[0];
		            guitype = 2;
	        	}
	         }
	         else
	         {
        		 mLanmuid = "5"; 
	        	 mOptid = "3";
	        	 guitype = 3;
	         }
         }
        Log.e("KaiShiCePingChatActivity", "crawuid="+rawuid+" guitype="+guitype+" cmdid="+cmdid+" acounttype="+acounttype+" uname="+uname);
        // usernameview is looked up here as well, so it is set whether or not extras exist.
        usernameview = (TextView)this.findViewById(R.id.userid);
        usernameview.setText(uname);  
        // Runs on the UI thread. Message 9 carries no list, so the null check returns early;
        // message 0 carries the startup list.
        handler = new Handler() 
         { 
      		@Override   
      		public void handleMessage(Message msg) {   
      			List<Map<String, Object>> maplist = (List<Map<String, Object>> )msg.obj; 
      			// Sorts the posted list in place by ascending "time" before use; a null list
      			// passes through unchanged.
      			maplist = reOrderListMapTimeLess(maplist);
      			if(maplist == null)
      			{
      				return;
      			}
      			ChatMsgEntity entity = null;
      			switch (msg.what) {   
      			case 0:   
      				GetMyUserInfo myuserinfo = new GetMyUserInfo(KaiShiCePingChatActivity.this);
      				String mycount = myuserinfo.getAcount();
      				for(int i= 0; i<maplist.size(); i++)
      				{
      					entity = new ChatMsgEntity();
      					String sid = "";
      					String sname = "";
      					String senderid = "";
      					String content = "";
      					String rencount = "";
      					String timucount = "";
      					String answerok = "";
      					String time = "";
      					String answererror = "";
      					String score = "";
      					String shijuanname = "";
      					 // Statistics rows in guitype 1 and 2 always appear as incoming bubbles
      					 // under uname, with text assembled from the count fields.
      					 if(guitype == 1)
      					{
      						entity.setDate((String)maplist.get(i).get("time"), (String)maplist.get(i).get("param"));
      						sid = (String)maplist.get(i).get("rid");
      	     				sname = (String)maplist.get(i).get("rid");
      	     				senderid = (String)maplist.get(i).get("sid");
      	     				rencount = (String)maplist.get(i).get("rencount");
      	     				timucount = (String)maplist.get(i).get("timucount");
      	     				answerok = (String)maplist.get(i).get("answerok");
      	     				time = (String)maplist.get(i).get("time");
      	     				answererror = (String)maplist.get(i).get("answererror");
      	     				score = (String)maplist.get(i).get("score");
      	     				shijuanname = (String)maplist.get(i).get("shijuanname");
      	     				content = "["+shijuanname+"]"+"答题总人数:"+rencount+" 题目总数:"+timucount+" 题目答对总数:"+answerok+" 题目答错总数:"+answererror;
      	      				entity.setName(uname);   
      	      				entity.setMsgType(true); 
      	      				entity.setText(content);
      					}
      					else if(guitype == 2)//统计查询答题情况
      					{
      						entity.setDate((String)maplist.get(i).get("time"), (String)maplist.get(i).get("param"));
      						sid = (String)maplist.get(i).get("rid");
      						sname = (String)maplist.get(i).get("rid");
      	     				senderid = (String)maplist.get(i).get("sid");
      	     				rencount = (String)maplist.get(i).get("rencount");
      	     				timucount = (String)maplist.get(i).get("timucount");
      	     				answerok = (String)maplist.get(i).get("answerok");
      	     				time = (String)maplist.get(i).get("time");
      	     				answererror = (String)maplist.get(i).get("answererror");
      	     				score = (String)maplist.get(i).get("score");
      	     				shijuanname = (String)maplist.get(i).get("shijuanname");
      	     				content = "["+shijuanname+"]"+" 总得分:"+score+" 题目总数:"+timucount+" 题目答对总数:"+answerok+" 题目答错总数:"+answererror;
      	      				entity.setName(uname);   
      	      				entity.setMsgType(true); 
      	      				entity.setText(content);
      					}
      					else if(guitype == 3)//作答情况
      					{
      						entity.setDate((String)maplist.get(i).get("time"), (String)maplist.get(i).get("param"));
      						String returnuid = (String)maplist.get(i).get("rid");
      						content = (String)maplist.get(i).get("content");
      						if(content.contains("选择题"))
      						{
      							content += " [选择题输入A,B,C,D,大小写均可,每道题最多只能答题一次，请慎重答题]";
      						}
      						else if(content.contains("填空题"))
      						{
      							content += " [填空题请输入准确答案,每道题最多只能答题一次，请慎重答题]";
      						}
      						// A row whose rid equals the user's account is shown as incoming under
      						// uname. Because the startup placeholder sets rid to the user's
      						// account, the "please wait" row appears on the other party's side.
      						if(returnuid.equals(mycount))
      	      				{
      	      					entity.setName(uname);   
      	      					entity.setMsgType(true); 
      	      				}
      	      				else
      	      				{
      	      					entity.setName("我");   
      	      					entity.setMsgType(false); 
      	      				}  
      	      				entity.setText(content);
      					}
      					
      					// Rows with a positive getDisSecond are shown only while the current time
      					// is at most their date plus that value; all other rows are always shown.
      					if(entity.getDisSecond() > 0)
  	      				{
  	      					if(MyDate.getLongNowTime() <= (entity.getLongDate()+entity.getDisSecond()))
  	      					{
  	      						mDataArrays.add(entity);
  	      					}
  	      				}
  	      				else
  	      				{
  	      					mDataArrays.add(entity);
  	      				}
      				}
      				
      				// The adapter is attached or refreshed only when the batch was non-empty and
      				// at least one row survived the expiry filter.
      				if((maplist.size() != 0) && (mDataArrays.size() != 0))
      				{
      					if(mAdapter == null)
      					{
      						mAdapter = new ChatMsgViewAdapter(KaiShiCePingChatActivity.this, mDataArrays);
                      		mListView.setAdapter(mAdapter);
      					}
      					else
      					{
      						mAdapter.setListMap(mDataArrays);
      						mAdapter.notifyDataSetChanged();
      					}
      				}
  					break;                 
      			case 9:      
      					break;   
      			}   
      			
      			} 
      	 
      		};    
      	sendhandler = new Handler() 
       	 { 
    		@Override   
    		public void handleMessage(Message msg) {   
    			Map<String, Object> map = (Map)msg.obj; 
    			switch (msg.what) {   
    			case 0:   
    				break;                 
    			case 9:      
    					break;   
    			}   
    		} 
    	 
    		};   	
        // Posts 9 first, which handler ignores, then loads the stored records for uid off the UI
        // thread. If there are none, it builds one placeholder row and marks firsttimuid so that
        // the first poll asks for the first question.
        new Thread(new Runnable(){

    		public void run() {
    			handler.sendMessage(handler.obtainMessage(9));
    			GetMyUserInfo myuserinfo = new GetMyUserInfo(KaiShiCePingChatActivity.this);
    			String mycount = myuserinfo.getAcount();
    			// glist is a field, and handler receives this same list object, which it sorts in
    			// place.
    			glist = dbmgr.getKaoShiInfo(uid);
    			if((glist==null) || (glist.size() == 0))
    			{
    				glist = new ArrayList<Map<String, Object>>();
    				Map<String, Object> map = new HashMap<String, Object>();
    				map.put("id", uid);
    				map.put("rid", mycount);
    				map.put("sid", uid);
    				map.put("name", uname);
    				map.put("time", MyDate.getFormatTime());
    				map.put("content", "请稍侯正在准备题目.");
    				firsttimuid = "1";
    				glist.add(map);
    			}
    			handler.sendMessage(handler.obtainMessage(0, glist));
    		}
    	}).start();		
    	// The queue must exist before initSendThread starts, because that thread reads its size
    	// immediately.
    	mSendQueue = new CopyOnWriteArrayList<Map<String, Object>>();
        startRealRecvChatInfo();
        initSendThread();
	}
  
	List<Map<String, Object>> glist;
	/**
	 * Skips the entity if an existing row with a non-null date has the same formatted date, name
	 * and text. Otherwise it records the message in the recent table and then appends it. The
	 * caller still refreshes the adapter.
	 */
	public void addData(ChatMsgEntity entity) 
    {   
		for(int i = 0; i<mDataArrays.size(); i++)
		{
			ChatMsgEntity tmp = mDataArrays.get(i);
			if((tmp.getDate() != null) &&  tmp.getForamtDate().equals(entity.getForamtDate()) && tmp.getName().equals(entity.getName()) && tmp.getText().equals(entity.getText()))
			{
				Log.e("ChatAcitvity", "addData repeate return name="+entity.getName()+" date="+entity.getForamtDate()+" content="+entity.getText());
				return ;
			}
		}
		addRecent(uid, uname, entity.sid, entity.sname, entity.rid, acounttype, entity.getForamtDate(), entity.getText());
        mDataArrays.add(entity);   
    }
	/**
	 * Looks up the views and wires listeners; it relies on setContentView having run and reads
	 * cmdid and acounttype from the extras already parsed.
	 */
	public void initView()   
	{  
        mListView = (ListView) findViewById(R.id.listview);  
        mBtnSend = (Button) findViewById(R.id.btn_send);  
        mBtnRcd = (TextView) findViewById(R.id.btn_rcd);  
        mBtnSend.setOnClickListener(this);  
    	    mBtnBack = (ImageButton)findViewById(R.id.returnback);  
    	    mBottom = (RelativeLayout)findViewById(R.id.btn_bottom);  
    	    mBtnBack.setOnClickListener(this);   
    	    chatting_mode_btn = (ImageView) this.findViewById(R.id.ivPopUp);
    	    volume = (ImageView) this.findViewById(R.id.volume);
    	    rcChat_popup = this.findViewById(R.id.rcChat_popup);
    	    img1 = (ImageView) this.findViewById(R.id.img1);
    	    sc_img1 = (ImageView) this.findViewById(R.id.sc_img1);
    	    del_re = (LinearLayout) this.findViewById(R.id.del_re);
    	    voice_rcd_hint_rcding = (LinearLayout) this.findViewById(R.id.voice_rcd_hint_rcding);
    	    voice_rcd_hint_loading = (LinearLayout) this.findViewById(R.id.voice_rcd_hint_loading);
    	    voice_rcd_hint_tooshort = (LinearLayout) this.findViewById(R.id.voice_rcd_hint_tooshort);
    	    mSensor = new SoundMeter();
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        ImageView userinfoid = (ImageView)findViewById(R.id.userinfoid);
        // The header icon is hidden for "551"; otherwise it shows a group or a single-user icon
        // according to acounttype.
        if(cmdid.equals("551"))    
        {
        		userinfoid.setVisibility(View.GONE);
        }
        else
        {
	        userinfoid.setVisibility(View.VISIBLE);
	        if(acounttype.equals("1"))
	        {
	        	userinfoid.setBackgroundResource(R.drawable.skin_header_icon_group);
	        }
	        else
	        {
	        	userinfoid.setBackgroundResource(R.drawable.skin_header_icon_single);
	        }
        }
        // For groups, it opens ZuQunChangeActivity when mRenwuchat is null and RenWuChangeActivity
        // when mRenwuchat is "1"; any other value does nothing. For single users, it opens
        // UserChangeActivity.
        userinfoid.setOnClickListener(new View.OnClickListener() 
	    	{
	 		public void onClick(View arg0) {
	 			if(acounttype.equals("1")) //group
	 			{
	 				if(mRenwuchat == null)
	 				{
		 				Intent intent = new Intent(KaiShiCePingChatActivity.this, ZuQunChangeActivity.class);
		 				Bundle bundle = new Bundle();
		 				bundle.putString("gid", uid);
		 				bundle.putString("gname", uname);
		 				intent.putExtras(bundle);
		 				startActivity(intent);
	 				}
	 				else
	 				{
	 					if(mRenwuchat.equals("1"))
	 					{
		 					Intent intent = new Intent(KaiShiCePingChatActivity.this, RenWuChangeActivity.class);
			 				Bundle bundle = new Bundle();
			 				bundle.putString("gid", uid);
			 				bundle.putString("gname", uname);
			 				intent.putExtras(bundle);
			 				startActivity(intent);
	 					}
	 				}
	 			}
	 			else
	 			{
	 				Intent intent = new Intent(KaiShiCePingChatActivity.this, UserChangeActivity.class);
	 				Bundle bundle = new Bundle();
	 				bundle.putString("uid", uid);
	 				bundle.putString("uname", uname);
	 				intent.putExtras(bundle);
	 				startActivity(intent);
	 			}
	 		}
	 	});
        mEditTextContent.setClickable(true);
       
        // Tapping the input field scrolls the list to the newest message.
        mEditTextContent.setOnClickListener(new View.OnClickListener() 
	    	{

			public void onClick(View arg0) 
			{
				scrollMyListViewToBottom();   
				Log.e("ChatActivity", "mEditTextContent setOnClickListener mAdapter.getCount=");
			}
		});
        
        mEditTextContent.setOnLongClickListener(new View.OnLongClickListener()
    	{

			public boolean onLongClick(View arg0) 
			{
				GetMyUserInfo userinfo = new GetMyUserInfo(KaiShiCePingChatActivity.this);
				return false;
			}
		});
	    	
	    	chatting_mode_btn.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
	        
	      }
	    });
	    	
	    	mBtnRcd.setOnTouchListener(new View.OnTouchListener() 
	    	{
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the default handling still
				// applies.
				return false;
				}
			});

	    	mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

		      public void onScroll(AbsListView view, int firstVisibleItem,
		          int visibleItemCount, int totalItemCount) {
		     
		      }

		      public void onScrollStateChanged(AbsListView view, int scrollState) {
		        switch (scrollState) {
		        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		          if (view.getFirstVisiblePosition() == 0) {
		            
		            return;
		          }
		          if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
		           
		            return;
		          }
		          if ((view.getLastVisiblePosition() == (view.getCount() - 2))
		              || (view.getFirstVisiblePosition() == 1)) {
		        	  
		            return;
		          }

		          break;
		        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		         
		          break;
		        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		          
		          break;
		        }
		      }
		    });
	  }
	/**
	 * An in-place bubble sort by ascending parsed "time". Each outer pass moves the latest
	 * remaining entry to the end, and rows swap only when strictly later, so equal times keep
	 * their order. Example: 10:05, 10:00, 10:03 becomes 10:00, 10:03, 10:05 after the first pass.
	 * The list must support set, and a null list is returned as null.
	 */
	public List<Map<String, Object>> reOrderListMapTimeLess(List<Map<String, Object>>map)
	{
		if(map != null)
		{
		    int out,in,mapsize;
		    mapsize = map.size();
			for(out=mapsize-1; out>0; out--)
	        for(in=0;in<out;in++)
	        {
	        	Map<String, Object> item,item2;
	            item = (Map<String, Object>)map.get(in);
	            item2 = (Map<String, Object>)map.get(in+1);
	            long createtime = MyDate.farmatTime((String)item.get("time"));
	            long createtime2 = MyDate.farmatTime((String)item2.get("time"));
	            
	            if(createtime > createtime2)
	            {
	            	map.set(in, item2);
	            	map.set(in+1, item);
	            }
	         }
		
		}
		return map;
	}
	/**
	 * The same bubble sort in descending order: rows swap when the earlier one is strictly older,
	 * and each compared time is logged.
	 */
	public List<Map<String, Object>> reOrderListMapTimeGreater(List<Map<String, Object>>map)
	{
		if(map != null)
		{
		    int out,in,mapsize;
		    mapsize = map.size();
			for(out=mapsize-1; out>0; out--)
	        for(in=0;in<out;in++)
	        {
	        	Map<String, Object> item,item2;
	            item = (Map<String, Object>)map.get(in);
	            item2 = (Map<String, Object>)map.get(in+1);
	            Log.e("KaiShiCePingChatActivity", "reOrderListMapTimeGreater time="+(String)item.get("time"));

	            long createtime = MyDate.farmatTime((String)item.get("time"));
	            long createtime2 = MyDate.farmatTime((String)item2.get("time"));      
	            if(createtime < createtime2)
	            {
	            	map.set(in, item2);
	            	map.set(in+1, item);
	            }
	         }
		
		}
		return map;
	}
	/**
	 * Always-scroll transcript mode makes the next data change jump to the last row. Disabling it
	 * after 2000 ms lets the user scroll back up without being pulled down again.
	 */
	private void scrollMyListViewToBottom() {
        mListView.setStackFromBottom(true);
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mListView.postDelayed(new Runnable() {
            public void run() {
                mListView.setStackFromBottom(true);
                mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            }
        }, 2000);
    }
	
	/**
	 * Fills six sample rows that alternate incoming (even index) and outgoing (odd index), pairing
	 * msgArray[i] with dataArray[i], then replaces the adapter.
	 */
	public void initData() 
	{   
        for (int i = 0; i < COUNT; i++) 
        { 
            ChatMsgEntity entity = new ChatMsgEntity();  
          
            
            
            entity.setDate(dataArray[i], "0");  
            if (i % 2 == 0) 
            {   
                entity.setName("");   
                entity.setMsgType(true);  
            } else
             {   
                entity.setName("");  
                entity.setMsgType(false);  
            }   
            entity.setText(msgArray[i]);     
            mDataArrays.add(entity); 
            
        }   
        mAdapter = new ChatMsgViewAdapter(this, mDataArrays);  
        mListView.setAdapter(mAdapter);  
    }     
	/**
	 * Sample texts and times are paired by index and must both hold at least COUNT items.
	 */
	private String[] msgArray = new String[] { "在吗？", "恩~", "昨天你怎么没回家啊",   
            "和同学包夜 ", "怎么不打电话给我", "嘿嘿~"};     
    private String[] dataArray = new String[] { "2012-10-31 18:00", "2012-10-31 18:10",   
            "2012-10-31 18:11", "2012-10-31 18:20", "2012-10-31 18:30",   
            "2012-10-31 18:35"};    
   
	/**
	 * For the back button, it sets m_bExit so both threads stop at their next check. When opentype
	 * is not "1" and this is the only open activity, it restarts MainActivity with CLEAR_TOP
	 * before finishing, so leaving the chat does not leave the app.
	 */
	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.btn_send) 
        { 
            send();  
        }
		else if(v.getId() == R.id.returnback)
		{
        	m_bExit = 1;
			if(opentype.equals("1"))
			{
				finish();
			}
			else
			{
			       int size = MyApp.getInstance().getOpenActvityCount();
			       if(size <= 1)
			       {			        
			    	        Intent intent = new Intent(KaiShiCePingChatActivity.this, MainActivity.class);
			    	        intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    		 	startActivity(intent);
				 			finish();


			       }
			       else
			       {
			    	   finish();
			       }
			}
		}
    }
	/**
	 * recvhandler must be created here, on the UI thread, before the polling thread starts posting
	 * to it.
	 */
	private void startRealRecvChatInfo()
	{
		recvhandler = new Handler() 
    	 { 
    		@Override   
    		public void handleMessage(Message msg) {   
    			
    			List<Map<String, Object>> maplist = (List<Map<String, Object>> )msg.obj; 
    			maplist = reOrderListMapTimeLess(maplist);
    			if(maplist == null)
    			{
    				return;
    			}
    			ChatMsgEntity entity = null;
    			switch (msg.what) {   
    			case 0: 
    				GetMyUserInfo myuserinfo = new GetMyUserInfo(KaiShiCePingChatActivity.this);
    				String mycount = myuserinfo.getAcount();
    				Log.e("KaiShiCePingChatActivity", "maplist.size()="+maplist.size());

    				for(int i= 0; i<maplist.size(); i++)
    				{
    					entity = new ChatMsgEntity();
    					// The sender id decides the side: the user's own account shows as "我"
    					// outgoing, anyone else as incoming under uname. The startup handler tests
    					// rid instead.
    					String acount = (String)maplist.get(i).get("sid");
    					entity.gid = (String)maplist.get(i).get("gid");
    					entity.gname = (String)maplist.get(i).get("gname");
    					entity.sid = (String)maplist.get(i).get("sid");
    					entity.rid = (String)maplist.get(i).get("rid");
    					entity.sname = (String)maplist.get(i).get("sname");
    					entity.acounttype = (String)maplist.get(i).get("type");
    					String content = "";
    					// If the account is null, no row from the batch is added, though the
    					// adapter block below still runs.
    					if(mycount != null)
    					{
	    					
	         				// Only guitype 3 fills content, so other modes add rows with empty
	         				// text.
	         				if(guitype == 3)
	         				{
	         					content = (String)maplist.get(i).get("content");
	         					// The row is stamped with the local current time, not a server
	         					// time.
	         					entity.setDate(MyDate.getFormatTime(), (String)maplist.get(i).get("param"));
	         					mDatiTiMuID = (String)maplist.get(i).get("timuid");
	     						Log.e("KaiShiCePingChatActivity", "setKey mDatiTiMuID="+mDatiTiMuID+" getkey="+mConfig.getKey("timuid"));
	 	     					if(content.contains("选择题"))
	 	     					{
	 	     						// The question id is stored in Config only for multiple-choice
	 	     						// or fill-in-the-blank content; other content leaves the
	 	     						// previously stored id for sendData to use.
	 	     						mConfig.setKey("timuid", mDatiTiMuID);
	 	     						content += " [选择题输入A,B,C,D,大小写均可,每道题最多只能答题一次，请慎重答题]";
	 	     					}
	 	     					else if(content.contains("填空题"))
	 	     					{mConfig.setKey("timuid", mDatiTiMuID);content += " [填空题请输入准确答案,每道题最多只能答题一次，请慎重答题]";}
	     							
	         					
	         					if((acount != null) && (acount.equals(mycount)))
	      	      				{
	      	      					entity.setName("我");   
	      	      					entity.setMsgType(false); 
	      	      				}
	      	      				else
	      	      				{
	      	      					entity.setName(uname);   
	      	      					entity.setMsgType(true); 
	      	      				}  
	      	      				// Stops further polling until sendData sends an answer.
	      	      				mbRecvedTimu = true;
	         				}
	         				 
	      					entity.setText(content);
	      					if(entity.getDisSecond() > 0)
	      					{
	      						long curtime = MyDate.getLongNowTime();
	      						long  saytime = entity.getLongDate();
	      						long validtime = entity.getDisSecond();
	      					}
	      					addData(entity);   
    					}
    				}
    				
    				if((maplist.size() != 0) && (mDataArrays.size() != 0))
    				{
    					if(mAdapter == null)
    					{
    						mAdapter = new ChatMsgViewAdapter(KaiShiCePingChatActivity.this, mDataArrays);
                    		mListView.setAdapter(mAdapter);
    					}
    					else
    					{
    						mAdapter.setListMap(mDataArrays);
    						mAdapter.notifyDataSetChanged();
    					}
    					scrollMyListViewToBottom();
    				}
					break;                 
    			case 9:      
    					break;   
    			}   
    			} 
    	 
    		};    
		Log.e("KaiShiCePingChatActivity", "GetRealChatInfo");
		// Sleeps 5 seconds before each check, so the first fetch happens about 5 s after onCreate.
		// For a cmdid other than "551", mlist stays null and nothing is ever posted. For "551"
		// with a guitype other than 3, the break ends the thread for good.
		new Thread(new Runnable(){

			public void run() {
				
				GetMyUserInfo myuserinfo = new GetMyUserInfo(KaiShiCePingChatActivity.this);
				String mycount = myuserinfo.getAcount();
				List<Map<String, Object>> mlist = null;        		
        		while(m_bExit == 0)
        		{
        			try {
						Thread.sleep(5000);
	        			if(m_bPause != 1)
	        			{
						if(cmdid.equals("551"))
						{
							mlist = null;
							if(mbRecvedTimu)
							{
								// question already received; wait for the answer to be sent
							}
							else
							{
								if(guitype == 3)
								{
									mlist = new GetRealChatInfo(KaiShiCePingChatActivity.this).getRealKaoShiCePingInfo("3", mycount, uid, mLanmuid, firsttimuid);	
								}
								else
								{
									break;
								}
							}
						}
						if(mlist != null)
						{
							// Only the first successful request carries firsttimuid "1".
							firsttimuid = "";
							recvhandler.sendMessage(recvhandler.obtainMessage(0,mlist));
						}

	        			}
	        			
        			}
        			catch (InterruptedException e) {
    					// An interrupted sleep is only logged; the loop keeps running until
    					// m_bExit is set.
    					e.printStackTrace();
    				}
        			
        		}
			}
		}).start();	
	}
	/**
	 * Builds parameters k0 to k7. k0 is the send type chosen by cmdid: 511 and 521 use 16 for
	 * groups or 10 otherwise, with k5 "1" or "2"; 531 uses 19 and 541 uses 16. The message is
	 * recorded in the recent table before sending, whatever the outcome. The send thread treats a
	 * return of 1 as success; for "551" with a guitype other than 3, ret stays 0.
	 */
	private int sendData(String content, String sendtime)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		GetMyUserInfo userinfo = new GetMyUserInfo(KaiShiCePingChatActivity.this);
		String mycount = userinfo.getAcount();
		String myname = userinfo.getMyName();
		map.put("k2", mycount);
		map.put("k3", uid);
		map.put("k4", content);
		map.put("k7", myname);
		if(cmdid.equals("511"))
		{
			int sendType = 0;
			if(acounttype.equals("1"))
			{
				sendType = 16;  //发送到组消息
				map.put("k0", sendType+"");
			}
			else
			{
				sendType = 10;
				map.put("k0", sendType+"");
			}
			map.put("k5", "1");
		}
		else if(cmdid.equals("521"))
		{
			int sendType = 0;
			if(acounttype.equals("1"))
			{
				sendType = 16;  //发送到组消息
				map.put("k0", sendType+"");
			}
			else
			{
				sendType = 10;
				map.put("k0", sendType+"");
			}
			map.put("k5", "2");
		}
		else if(cmdid.equals("531"))
		{
			int sendType = 19;
			map.put("k0", sendType+"");
			map.put("k5", "3");
			// acounttype is a shared field, so this override also changes k1 and the acounttype
			// used by later addData and addRecent calls.
			acounttype = "0"; //暂时写死为用户到用户
		}
		else if(cmdid.equals("541"))
		{
			int sendType = 16; //多人对话
			map.put("k0", sendType+"");
			map.put("k5", "4");
			acounttype = "1"; //暂时写死为多人
		}
		else if(cmdid.equals("551"))
		{
			int sendType = 2;
			map.put("k0", sendType+"");
			// The answer's question id comes from Config, where recvhandler stored it, not from
			// the field.
			mDatiTiMuID = mConfig.getKey("timuid");
			map.put("k5", mDatiTiMuID);
		}
		map.put("k1", acounttype);
		
		map.put("k6", sendtime);

		 SentCmdToSvr cmdsvr = new GetXmlFromLocalOrSvr(KaiShiCePingChatActivity.this).getSentCmdToSvr();
		 int ret = 0;
		
		 
		 addRecent(uid, uname, mycount, myname, uid, acounttype, sendtime, content);

		 Log.e("ChatActivity", "cmdid="+cmdid+" guitype="+guitype+" mDatiTiMuID="+mDatiTiMuID+" content="+content+" sendtime="+sendtime);

		 if(cmdid.equals("551"))
		 {
				if(guitype == 3)
				{
					Log.e("ChatActivity", "sendKaoShiCePingInfo");
					ret = cmdsvr.sendKaoShiCePingInfo((String)map.get("k0"), (String)map.get("k2"), (String)map.get("k3"), (String)map.get("k4"), (String)map.get("k5"), (String)map.get("k6"));	
					// Cleared right after the call whatever ret is, so polling resumes even when
					// this send failed.
					mbRecvedTimu = false;
				}
		 }
		 else
		 {
			 // The selected read timeout applies to this one message; the index then returns to 0
			 // ("0").
			 String timeout = mReadTimeOut[mCurSelectIndex];
			 ret = cmdsvr.sendChatInfo((String)map.get("k0"), (String)map.get("k1"), (String)map.get("k2"), (String)map.get("k3"), (String)map.get("k4"), (String)map.get("k5"), timeout, (String)map.get("k6"), (String)map.get("k7"), uname);
			 mCurSelectIndex = 0;
		 }
		return ret;
	}
	/**
	 * If every queued entry is marked "del" (or the queue is empty), the marked entries are
	 * removed before appending; if any entry is still pending, nothing is pruned. Example: [A del,
	 * B del] becomes [C]; [A del, B pending] becomes [A del, B, C]. Removing while iterating works
	 * because the iterator walks a snapshot.
	 */
	private void addSendQueue(String content, String sendtime)
	{
		Iterator<Map<String, Object>> ite = mSendQueue.iterator();
		boolean have = false;
	
		while(ite.hasNext())
		{
			Map<String, Object> map = (Map<String, Object>)ite.next();
			if(map.get("del") == null){have = true;}
		}
		if(have == false)
		{
			// no pending entries left, drop the ones already sent
			ite = mSendQueue.iterator();
			while(ite.hasNext())
			{
				Map<String, Object> map = (Map<String, Object>)ite.next();
				if(map.get("del") != null){mSendQueue.remove(map);}
			}
		} 
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("content", content);
		map.put("time", sendtime);
		mSendQueue.add(map);
		Log.e("ChatActivity", "addSendQueue content="+(String)map.get("content")+" size="+mSendQueue.size());

	}
	/**
	 * While the queue is empty it checks once a second. Otherwise it walks a snapshot and sends
	 * each unmarked entry in order. A failed entry gets one retry after 1 s: resendcount starts at
	 * 0, so the first failed retry drops it to -1. The entry is then marked in the database
	 * through updateSendStatus and flagged "del". Each message is therefore attempted at most
	 * twice, and later entries wait behind it.
	 */
	private void initSendThread()
	{
		Log.e("KaiShiCePingChatActivity", "initSendThread ");
		new Thread(new Runnable(){
			public void run() {
				while(m_bExit == 0)
				{
					try {
						if(mSendQueue.size() == 0)
						{
		        			Thread.sleep(1000);
		        			continue;
						}
						Iterator<Map<String, Object>> ite = mSendQueue.iterator();
						int i = 0;
						while(ite.hasNext())
						{
							Map<String, Object> map = (Map<String, Object>)ite.next();
							if(map.get("del") == null)
							{
								i++;
								Log.e("KaiShiCePingChatActivity", "sendData content="+(String)map.get("content")+" i="+i);

								 int ret = sendData((String)map.get("content"), (String)map.get("time"));
								 if(ret == 1)
								 {
									 map.put("del", "1");
									 // Success moves on to the next entry in the snapshot.
									 continue;
								 }
								 else
								 {
									
									 int resendcount = 0;
									while(m_bExit == 0)
									{
										Thread.sleep(1000);
										Log.e("KaiShiCePingChatActivity", "sendData 2 content="+(String)map.get("content")+" i="+i);
										ret = sendData((String)map.get("content"), (String)map.get("time"));
										if(ret == 1)
										{
											 map.put("del", "1");
											 break;
										}
										else
										{
											resendcount--;
											if(resendcount <= 0)
											{
												dbmgr.updateSendStatus(uid, (String)map.get("content"), (String)map.get("time"), 1);
												map.put("del", "1");
												break;
											}
										}
									}
								}
							}
						}
		        			// Entries added during a pass were not in its snapshot, so they are
		        			// picked up after this pause.
		        			Thread.sleep(1000);
					} catch (InterruptedException e) {

					}
				
			
				}
			}
		}).start();	
	}
	/**
	 * Empty input does nothing. Otherwise the outgoing bubble is shown at once, before any server
	 * confirmation, and the input is cleared. The text is then queued for the send thread.
	 */
	private void send() 
	{   
		String contString = mEditTextContent.getText().toString();   
		
		GetMyUserInfo myuserinfo = new GetMyUserInfo(KaiShiCePingChatActivity.this);
		String mycount = myuserinfo.getAcount();
		uid.equals(mycount);
        if (contString.length() > 0) 
        {   
            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setMsgType(false);  
           // The same timestamp string goes into both the bubble and the queue, so sendData's k6
           // and any send-status update use the time the user saw.
           String tt = getDate();
            entity.setMyDate(tt, mReadTimeOut[mCurSelectIndex]); 
            entity.setName("我");   
            entity.setText(contString); 
            InsertChat insertchat = new InsertChat();
            mDataArrays.add(entity);  
            if(mAdapter == null)
            {
            	mAdapter = new ChatMsgViewAdapter(this, mDataArrays);  
            	mListView.setAdapter(mAdapter);
            }
            else if(mAdapter != null)
            {
            	mAdapter.notifyDataSetChanged();  
            }
            mEditTextContent.setText("");    
           
            scrollMyListViewToBottom();
            sendContent = contString;
            
            
            addSendQueue(sendContent, tt);
        }
    }
	private String getDate() {
        return MyDate.getFormatTime();
    }
	 /**
	  * Wraps one RecentEntity in a list, stores it through addKaoShiRencent, then sets the Config
	  * key "xiaoxichange" to "1".
	  */
	 public void addRecent(String acount, String nickname, String sid, String sname, String rid, String acounttype, String time, String content)
	 {
			ArrayList<RecentEntity> entitys = new ArrayList<RecentEntity>();
			RecentEntity entity = new RecentEntity(acount, nickname, content,  time, acounttype);
			entity.setSid(sid);
			entity.setSname(sname);
			entity.setRid(rid);
			
			entitys.add(entity);
	    	dbmgr.addKaoShiRencent(entitys);
	    	Config config = new Config(KaiShiCePingChatActivity.this);
			config.setKey("xiaoxichange", "1");
	 }
	 public void updateRecent(String chatinfo, String time)
	 {		
			
			RecentEntity entity = new RecentEntity();
			entity.content = chatinfo;
			entity.time = time;
	 }
	 public class InsertChat
	   {
			String result = null;
			  final ArrayList<Object> uuid = new ArrayList<Object>();	 		
	   }
	    
	   /**
	    * The background threads see m_bExit only at their next check, after their current sleep or
	    * network call.
	    */
	   @Override  
	   protected void onDestroy() { 
		   super.onDestroy();
		   if(dbmgr != null)
		   {
			   dbmgr.closeDB();
		   }
	       m_bPause = 1;
		   m_bExit = 1;
	       Log.e("ChatActivity", "onDestroy");
	   }  
	   /**
	    * Uses the same exit logic as the on-screen back button. It returns false for every key, so
	    * the system's default handling also runs.
	    */
	   @Override  
	   public boolean onKeyDown(int keyCode, KeyEvent event) 
	   {		   
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	        	m_bExit = 1;
	        	if(opentype.equals("1"))
				{
					finish();
				}
				else
				{
				       int size = MyApp.getInstance().getOpenActvityCount();
				       if(size <= 1)
				       {			        
				    	        Intent intent = new Intent(KaiShiCePingChatActivity.this, MainActivity.class);
				    	        intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    		 	startActivity(intent);
					 			finish();


				       }
				       else
				       {
				    	   finish();
				       }
				}
	        } 
	        return false;
	    }
	   
	   /**
	    * Only the polling thread reads m_bPause, so queued messages keep sending while the screen
	    * is stopped.
	    */
	   @Override  
	   protected void onStop() 
	   {		   
	       m_bPause = 1;
	       Log.e("ChatActivity", "onStop");
	       super.onStop();
	   }  
	   
	   @Override  
	   protected void onResume() {
		   Log.e("ChatActivity", "onResume");
	       // Polling resumes on its next 5-second tick.
	       m_bPause = 0;
		   super.onResume();   
	   }  
}
