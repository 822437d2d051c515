/*
 * Shows the user's contact list so a person can be picked. Contacts are fetched on a worker thread
 * and handed to main-thread handlers. Each row then gets an avatar URL, the list is sorted by the
 * first letter of the name's pinyin, and it is shown in a pull-to-refresh list with an alphabet
 * bar for jumping. createTongXunLuView creates both handlers before it starts the first fetch, so
 * no worker can post to a handler that does not exist yet. Tapping a row returns that row's id and
 * name and closes the screen. The add button instead sends the checked ids through BaseActivity's
 * sendCmdToSvr, and the sendMyCmdToSvrRetCallBack override returns the same ids as the result.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.util.LetterConvert;
import com.obmerel.util.PinyinUtils;
import com.obmerel.view.AlphabetScrollBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TongXunLuAddRenWuFuZeRenActivity extends BaseActivity {

	PullToRefreshListView  mPullRefreshListViewTongXunLu;
	/**
	 * Holds the sorted list that the alphabet bar, the row click handler and getAddUserList all
	 * read; notifyDataSetChangedTongXunLu replaces that list wholesale.
	 */
	JiaoLiuTongXunLuAddToZuQunAdapter mJiaoLiuTongXunLuAdapter;

    /**
     * Null until createTongXunLuView runs; getXmlSvr returns it, so fetches and icon URLs depend
     * on that call having happened first.
     */
    GetXmlFromLocalOrSvr mBaseGetXmlFromSvr=null;
    GetMyUserInfo		mUserinfo=null;	
    public int mLanMuID=0;
	RelativeLayout mLoaddingGui,mNetFailedGui;

	String mZuQunBianHao=null;
	String mZuQunName=null;
	String mLanmuid=null;
	String mFilteruids=null;
	//===================
    Handler handler_tongxunlu;
    Handler handler_tongxunlu_next;
    /**
     * Pull-down refresh handler; unlike handler_tongxunlu it never shows or hides the loading and
     * network-failure overlays.
     */
    Handler handler_tongxunlu_pull;
	/**
	 * Set by setTongXunLuUrl before the first fetch and read by each worker thread; the initial
	 * load and pull refreshes use this same URL.
	 */
	String mBaseGetXmlFromSvrUrlTongXunLu;

	/**
	 * Shared singleton, passed to the adapter together with mOptionsUserIcon.
	 */
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions		mOptionsUserIcon=null;
	AlphabetScrollBar m_asb;
	TextView m_letterNotice;
	ListView m_contactslist;
	//=====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_tongxunlutozuzeren);
		
		Log.e("TongXunLuAddToZuQunActivity","mZuQunBianHao="+mZuQunBianHao+" mLanmuid="+mLanmuid);
		
		mLoaddingGui = (RelativeLayout) findViewById(R.id.loadinggui);
		mNetFailedGui = (RelativeLayout) findViewById(R.id.wuwangluogui);
		
		mOptionsUserIcon = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.mini_avatar) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.mini_avatar)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.mini_avatar)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory()//设置下载的图片是否缓存在内存中
		.cacheOnDisc()//设置下载的图片是否缓存在SD卡中
		.build();//构建完成

		ImageButton returnback = (ImageButton) findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Sends the checked ids to the server; closing the screen is left to
		// sendMyCmdToSvrRetCallBack.
		Button addcmpt = (Button) findViewById(R.id.addcmpt);
		addcmpt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMyCmdToSvr();
			}
		});
		
		
		// Must follow setContentView because it looks up views before starting the first fetch.
		createTongXunLuView(this);
    }
	
	//========================
	private class CustomScrollBarListener implements AlphabetScrollBar.OnTouchBarListener {


		@Override
		public void onTouch(String letter) {
			// Reads the adapter's current, already sorted list, so the jump index matches the rows
			// on screen.
			List<Map<String,Object> > list = mJiaoLiuTongXunLuAdapter.getList();
			if(list==null) return ;

			// getIndexFromLetter returns 0 rather than -1 when no row starts with the letter, so
			// an unmatched letter moves the list to its first row.
			int idx=getIndexFromLetter(list, letter);
			if(idx!=-1) 
				m_contactslist.setSelection(idx);
		}
		
	}
	
	public void createTongXunLuView(Context context)
	{	
		m_asb = (AlphabetScrollBar) findViewById(R.id.alphabetscrollbar);
		m_asb.setOnTouchBarListener(new CustomScrollBarListener());

		m_letterNotice = (TextView) findViewById(R.id.pb_letter_notice);
		m_asb.setTextView(m_letterNotice);
		//=============
		
		 mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(context);
		   mUserinfo=new GetMyUserInfo(context);
		
		mPullRefreshListViewTongXunLu=(PullToRefreshListView)findViewById(R.id.pb_listvew);

		mJiaoLiuTongXunLuAdapter = new JiaoLiuTongXunLuAddToZuQunAdapter(context,mImageLoader,mOptionsUserIcon);			

		   
		mPullRefreshListViewTongXunLu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override	
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(TongXunLuAddRenWuFuZeRenActivity.this,System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment", "onPullDownToRefresh");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);	
				// Goes through the pull handler, which updates the rows and ends the refresh
				// animation but leaves the overlays as they are.
				sendDataRequestTongXunLuPull(200);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up only logs; no further page is requested.
				Log.e("BaseFragment", "onPullUpToRefresh");
			}
		});

		
		mPullRefreshListViewTongXunLu.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		   
		// The adapter, the letter jumps and the click listeners all attach to the inner ListView,
		// not to the pull-to-refresh wrapper.
		m_contactslist = mPullRefreshListViewTongXunLu.getRefreshableView();

		m_contactslist.setAdapter(mJiaoLiuTongXunLuAdapter);
		m_contactslist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Relies on the adapter storing each row's map as that row view's tag.
				Map<String,Object> map =(Map<String,Object>)arg1.getTag();
				ImageView chooseView=(ImageView)arg1.findViewById(R.id.choose_contact);
				ImageView chooseViewUn=(ImageView)arg1.findViewById(R.id.choose_contact_un);

				// Shows the opposite check mark from the map's current checked value, but the map
				// itself is not updated here.
				String checked=(String)map.get("checked");
				if(checked==null || checked.equals("0") )
				{
					chooseViewUn.setVisibility(View.GONE);
					chooseView.setVisibility(View.VISIBLE);
				}
				else{
					chooseViewUn.setVisibility(View.VISIBLE);
					chooseView.setVisibility(View.GONE);
				}

				Intent intent=new Intent();
				String acount=(String)map.get("id");
				String name=(String)map.get("name");
				intent.putExtra("id", acount); 
				intent.putExtra("name", name); 
				// Result code 0 is the value of Activity.RESULT_CANCELED; the picked contact
				// travels in the id and name extras.
				TongXunLuAddRenWuFuZeRenActivity.this.setResult(0, intent); 
				TongXunLuAddRenWuFuZeRenActivity.this.finish();   
			}
		});
		m_contactslist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Returning false leaves long presses unconsumed.
				return false;
			}
		});

		
		  //============
        handler_tongxunlu = new Handler() {   
		    // Created on the main thread without a Looper argument, so it binds to the main looper
		    // and handleMessage runs on the UI thread even though the messages come from worker
		    // threads.
		    public void handleMessage(Message msg) { 
	            Log.e("JiaoLiuTabCustomFragment","handleMessage msg.what="+msg.what);

		    	if(msg.what==0)
		    	{
		    		List<Map<String,Object>> glist=(List<Map<String,Object>>)msg.obj;
					// Runs for every what=0 message, null list or not, so the pull indicator stops
					// after each result.
					mPullRefreshListViewTongXunLu.onRefreshComplete();
		    		if(glist!=null )
		    		{
		                Log.e("JiaoLiuTabCustomFragment","handler_tongxunlu glist.size() == "+glist.size());
		    			notifyDataSetChangedTongXunLu(glist);

						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);		
		    		}else{
		                // A null list only arrives when there was no cache and the server fetch
		                // failed, so the failure view replaces the list.
		                Log.e("JiaoLiuTabCustomFragment","handler_tongxunlu mNetFailedGui VISIBLE");

						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.VISIBLE);
		    		}
		    	}
		    	else if(msg.what==9)
		    	{
					// what=9 is posted just before a fetch that has no cached data to show first.
					mLoaddingGui.setVisibility(View.VISIBLE);
					mNetFailedGui.setVisibility(View.GONE);
		            Log.e("JiaoLiuTabCustomFragment","mLoaddingGui VISIBLE");
		    	}
		    }   
		};
		
        handler_tongxunlu_pull = new Handler() {   
		    public void handleMessage(Message msg) { 
	            Log.e("JiaoLiuTabCustomFragment","handleMessage msg.what="+msg.what);

		    	if(msg.what==0)
		    	{
		    		List<Map<String,Object>> glist=(List<Map<String,Object>>)msg.obj;
					mPullRefreshListViewTongXunLu.onRefreshComplete();
		    		// A failed refresh keeps the rows already displayed; only the refresh
		    		// indicator changes.
		    		if(glist!=null  )
		    		{
		                Log.e("JiaoLiuTabCustomFragment","handler_tongxunlu glist.size() == "+glist.size());
		    			notifyDataSetChangedTongXunLu(glist);

		    		}else{
		                Log.e("JiaoLiuTabCustomFragment","handler_tongxunlu mNetFailedGui VISIBLE");

		    		}
		    	}
		    	else if(msg.what==9)
		    	{
		            Log.e("JiaoLiuTabCustomFragment","mLoaddingGui VISIBLE");
		    	}
		    }   
		};
		
	//=======================================	    
		String baseurl;
		// The URL is stored before the request starts so the worker thread finds it set.
		baseurl=getXmlSvr().getUserTongXunLuUrl();
		setTongXunLuUrl(baseurl);
		sendDataRequestTongXunLu(200);
		
		
	}
	public void setTongXunLuUrl(String url)
	{
		mBaseGetXmlFromSvrUrlTongXunLu=url;
	}
	/**
	 * Bubble-sorts the list in place and returns the same list object. Each outer pass moves the
	 * largest remaining letter to the end, so 3 entries take 2 and then 1 comparisons. Entries
	 * swap only on a strictly larger value, so entries with the same letter keep their order. A
	 * list of 0 or 1 entries skips both loops, so a single entry never gets firstchar filled in.
	 */
	public List<Map<String,Object>> reOrderListMapAZ(List<Map<String,Object>> map){
		int mapsize=map.size();
		for(int out=mapsize-1;out > 0;out--){
			for(int in=0;in < out;in++){
				Map<String,Object> obj1 = (Map<String,Object>)map.get(in);
				Map<String,Object> obj2=(Map<String,Object>)map.get(in+1);
				
				// A missing or empty firstchar is filled from the upper-cased first character of
				// the name's pinyin and written back into the map, where getIndexFromLetter later
				// looks for it.
				if((String)obj1.get("firstchar")==null || ((String)obj1.get("firstchar")).length()==0)
					obj1.put("firstchar", PinyinUtils.getPingYin((String)obj1.get("name")).substring(0,1).toUpperCase());
				if((String)obj2.get("firstchar")==null || ((String)obj2.get("firstchar")).length()==0)
					obj2.put("firstchar", PinyinUtils.getPingYin((String)obj2.get("name")).substring(0,1).toUpperCase());
				
				// Order follows LetterConvert.letterToNum on the lower-cased letter; when the left
				// entry maps to a larger byte than the right one, the two swap.
				byte createtime = LetterConvert.letterToNum(((String)obj1.get("firstchar")).toLowerCase());
				byte createtime2 = LetterConvert.letterToNum(((String)obj2.get("firstchar")).toLowerCase());
				if(createtime>createtime2)
				{
					map.set(in, obj2);
					map.set(in+1, obj1);
				}
			}
		}
		
		return map;
	}
    /**
     * Adds an iconurl built from each row's id, collects the rows into a new list, sorts it and
     * gives it to the adapter. The maps themselves are not copied, so the caller's maps gain the
     * iconurl and firstchar keys too.
     */
    void notifyDataSetChangedTongXunLu(List<Map<String,Object>> list)
    {
    	List<Map<String,Object>> filtermap=new ArrayList<Map<String,Object>>();
    	for(int i=0; i<list.size(); i++)
    	{
    		 Map<String,Object> map=list.get(i);
    		 String iconurl=getXmlSvr().getUserHeadUrl((String)map.get("id"));
    		 map.put("iconurl", iconurl);

             filtermap.add(map);

    	}
    	 List<Map<String,Object>> newlist=reOrderListMapAZ(filtermap);
    	 
		 mJiaoLiuTongXunLuAdapter.setListMap(newlist);
		 mJiaoLiuTongXunLuAdapter.notifyDataSetChanged();

    	
    }
	
	   /**
	    * Linear, case-sensitive scan for the first row whose firstchar equals letter, returning 0
	    * when none matches. For example, firstchars A, A, B with letter B give 2.
	    */
	   int getIndexFromLetter(List<Map<String,Object> > list,String letter)
	    {
	    	int istart=0;
	    	int i;
	    	for(i=0;i<list.size();i++)
	    	{
	    		Map<String,Object> mapitem=list.get(i);
	    		String let=(String)mapitem.get("firstchar");
	    		if( let.equals(letter))
	            {
	    			istart=i;
	    			return istart;
	    		}
	    	}
	    		istart=0;
	    		return istart;
	    }
	//=====================
	   

	    public GetXmlFromLocalOrSvr getXmlSvr()
	    {
	    	return mBaseGetXmlFromSvr;
	    }
	    /**
	     * Runs on a worker thread and talks to the UI only through the handler. With a cached list
	     * the handler gets what=0 with the cache, then a second what=0 only if the server result is
	     * non-null; without a cache it gets what=9 to show the loading view, then what=0, which
	     * carries a null list when the fetch fails.
	     */
	    void sendInnerDataRequest(Handler handle,String url)
	    {
			// The cache read and both server calls run here on the worker thread; only the handler
			// touches views.
			List<Map<String,Object>> list=getXmlSvr().getCacheXml(url);
			if(list!=null)
			{
                Log.e("BaseFragment","get cache data list.size="+list.size());
				handle.sendMessage(handle.obtainMessage(0,list));

	            Log.e("BaseFragment","get cache data url="+url);
		    	list =getXmlSvr().getXmlListMap(url);
				if(list!=null)
				{
					handle.sendMessage(handle.obtainMessage(0,list));
				}
			}
			else{
				handle.sendMessage(handle.obtainMessage(9, 0));
                Log.e("BaseFragment","start connect url="+url);
		    	list =getXmlSvr().getXmlListMap(url);
				// list may be null here; handler_tongxunlu then shows the failure view, while
				// handler_tongxunlu_pull only logs.
				handle.sendMessage(handle.obtainMessage(0,list));

			}   
	    }
	    /**
	     * Starts the initial load on a new thread after delaytime milliseconds (200 when called
	     * from createTongXunLuView) and posts the results to handler_tongxunlu.
	     */
	    void sendDataRequestTongXunLu(int delaytime)
	    {
		    new Thread(new Runnable() {
				 public void run() {
					 try {
                        Thread.sleep(delay);   
                        sendInnerDataRequest(handler_tongxunlu,mBaseGetXmlFromSvrUrlTongXunLu);
     		        } catch (InterruptedException e) {   
	                        // An interrupted sleep skips the fetch, so the handler receives no
	                        // message at all.
	                        Log.e("BaseFragment","start connect GetOrderList");
	                 }
			     } 
				// An instance field of the anonymous Runnable, set from delaytime when the
				// Runnable is constructed. It therefore already holds the value when run() sleeps,
				// even though it is declared below run().
				final int delay = delaytime;
	         }).start();
			
	    }	    
	    /**
	     * Same as sendDataRequestTongXunLu, but it posts to handler_tongxunlu_pull, so a pull-down
	     * refresh never touches the overlays.
	     */
	    void sendDataRequestTongXunLuPull(int delaytime)
	    {
		    new Thread(new Runnable() {
				 public void run() {
					 try {
                        Thread.sleep(delay);   
                        sendInnerDataRequest(handler_tongxunlu_pull,mBaseGetXmlFromSvrUrlTongXunLu);
     		        } catch (InterruptedException e) {   
	                        Log.e("BaseFragment","start connect GetOrderList");
	                 }
			     } 
				final int delay = delaytime;
	         }).start();
			
	    } 

		/**
		 * Joins the ids of rows whose checked value is neither null nor "0" with ";". For example,
		 * checked rows a and b plus an unchecked c give "a;b"; with no checked rows the result is
		 * "".
		 */
		protected String getAddUserList()
    	{
    		List<Map<String,Object>> list=mJiaoLiuTongXunLuAdapter.getList();
    		String data = "";
	    	for(int i=0; i<list.size(); i++)
	    	{
	    		 Map<String,Object> map=list.get(i);
				String checked=(String)map.get("checked");
				if(checked==null || checked.equals("0") )continue;
				
				String acount=(String)map.get("id");
				if(data.length()==0){
					data=acount;
				}else
				{
					data+=";" + acount;
				}
	    	}
    		return data;
    	}     
		//===========================
	    protected void sendMyCmdToSvr()
	    {
	        // Builds the command map for sendCmdToSvr: optid "10", the current user's account as
	        // master, type "0", and the id string from getAddUserList as uids.
	        Map<String, Object> map = new HashMap<String, Object>();

			GetMyUserInfo userinfo=new GetMyUserInfo(this);
		  	String mycount=userinfo.getAcount();
            map.put("optid", "10");
            map.put("lanmuid", mLanmuid);
        	map.put("gid",mZuQunBianHao);//群号编码
            map.put("uids",getAddUserList());
            map.put("master", mycount);//群主ID
            map.put("type", "0");//群类型
	
	  	   sendCmdToSvr(map);
	   }
		@Override
		protected void sendMyCmdToSvrRetCallBack(Object submitobj)
		{
			// Re-reads the checked ids from the adapter rather than reusing the submitted map,
			// returns them under uids with result code 0, and closes the screen.
			Intent intent=new Intent();
			intent.putExtra("uids", getAddUserList());
			setResult(0, intent); 
			finish();
		}
		@Override
		protected int sendMyCmdToSvrCallBack(Object submitobj)
		{
			// Sends the map built in sendMyCmdToSvr through a new GetXmlFromLocalOrSvr and returns
			// its int result unchanged.
			GetXmlFromLocalOrSvr Url=new GetXmlFromLocalOrSvr(this); 
			return Url.SendZuQunCmdToSvr(submitobj);
		}	
}
