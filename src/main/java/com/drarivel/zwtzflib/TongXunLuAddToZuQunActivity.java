/*
 * Lets the user tick people in an address-book list and then either submits them as additions to a
 * group or, when the type input is "1", pushes an instruction title and link to them. onCreate
 * reads the inputs and wires the confirm button, then createTongXunLuView sets up the list,
 * alphabet bar and result handlers before starting a background load. Loads run on worker threads
 * that post a cached list and then a fresh one to main-thread Handlers, which swap the list into
 * the adapter while keeping ticks by id. The count field is shared by the tick handler and
 * reloads, and caps selections at 200 including the filteruidssize preset.
 */
package com.drarivel.zwtzflib;

import android.app.ProgressDialog;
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
import com.obmerel.view.AlphabetScrollBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;

public class TongXunLuAddToZuQunActivity extends BaseActivity
{
	PullToRefreshListView mPullRefreshListViewTongXunLu;
	
	String mBaseGetXmlFromSvrUrlTongXunLu;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	GetMyUserInfo mUserinfo = null;
	
	JiaoLiuTongXunLuAddToZuQunAdapter mJiaoLiuTongXunLuAdapter;
	  
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
	

	public int mLanMuID = 0;
	String mZuQunBianHao = null;
	String mZuQunName = null;
	String mLanmuid = null;
	String mFilteruids = null;
	/**
	 * Running number of selected people, seeded from the filteruidssize input and capped at 200 by
	 * the item-click handler; unticking lowers it and reloads subtract ticks whose rows vanished.
	 */
	int count = 0;
	/**
	 * Mode switch: "1" pushes to the ticked people, anything else (default "0") submits them to
	 * the group.
	 */
	String type;
	
	protected ImageLoader mImageLoader= ImageLoader.getInstance();
	DisplayImageOptions mOptionsUserIcon = null;
	
    AlphabetScrollBar m_asb;
    TextView m_letterNotice;
    ListView m_contactslist;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.acitvity_tongxunlu);
		mZuQunBianHao = this.getInputParamKey("gid");
		mZuQunName = this.getInputParamKey("gname");
		mLanmuid = this.getInputParamKey("lanmuid");
		mFilteruids = this.getInputParamKey("filteruids");
		type = this.getInputParamKey("type");
		if(type == null){
			type = "0";
		}
		// A missing or non-numeric filteruidssize makes Integer.valueOf throw, which is swallowed
		// here, so count stays 0.
		try{
			count = Integer.valueOf(this.getInputParamKey("filteruidssize"));
		}catch(Exception e){
			
		}
		
		
		Log.e("TongXunLuAddToZuQunActivity","mZuQunBianHao=" + mZuQunBianHao + " mLanmuid=" + mLanmuid + "filteruidssize" + count);
		
		mLoaddingGui = (RelativeLayout)this.findViewById(R.id.loadinggui);
		
		mNetFailedGui = (RelativeLayout)this.findViewById(R.id.wuwangluogui);
		
		// The placeholder avatar covers loading, empty URI and failed images; loaded icons are
		// cached in memory and on disk.
		mOptionsUserIcon = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.mini_avatar)
		.showImageForEmptyUri(R.drawable.mini_avatar)
		.showImageOnFail(R.drawable.mini_avatar)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		ImageButton returnback = (ImageButton)this.findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}});
		Button addcmpt = (Button)this.findViewById(R.id.addcmpt);
		addcmpt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Group mode goes through the base class command flow via sendMyCmdToSvr; push
				// mode reads the title and url inputs and runs its own request in
				// onConfirmClicker.
				if(!type.equals("1")){
					sendMyCmdToSvr();
				}else{
					String title = getInputParamKey("title");
					final String url = getInputParamKey("url");
					onConfirmClicker(title, url);
				}
			}});
		createTongXunLuView(this);
	}

	/**
	 * Wires the list, alphabet bar, refresh and click listeners, then creates both result handlers
	 * before the first load, because the worker thread started at the end posts to
	 * handler_tongxunlu.
	 */
	public void createTongXunLuView(final Context c)
	{
        m_asb = (AlphabetScrollBar)findViewById(R.id.alphabetscrollbar);
        m_asb.setOnTouchBarListener(new CustomScrollBarListener());

        m_letterNotice = (TextView)findViewById(R.id.pb_letter_notice);
        m_asb.setTextView(m_letterNotice);
		// The server helper must exist before setTongXunLuUrl below, which asks it for the
		// address-book URL.
		mBaseGetXmlFromSvr = new  GetXmlFromLocalOrSvr(c);
		mUserinfo = new GetMyUserInfo(c);
		mPullRefreshListViewTongXunLu = (PullToRefreshListView)this.findViewById(R.id.pb_listvew);
		
		mJiaoLiuTongXunLuAdapter = new JiaoLiuTongXunLuAddToZuQunAdapter(c,mImageLoader,mOptionsUserIcon);
		mPullRefreshListViewTongXunLu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				
				// Current date and time in abbreviated form, shown as the last-updated text of the
				// pull header.
				String label = DateUtils.formatDateTime(TongXunLuAddToZuQunActivity.this,
	                    System.currentTimeMillis(),
	                    DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE
	                            |DateUtils.FORMAT_ABBREV_ALL);
				
		    	Log.e("BaseFragment","onPullDownToRefresh");
	            // Update the LastUpdatedLabel
	            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	            
	            // Pull reloads use handler_tongxunlu_pull, which updates the list but leaves the
	            // loading and no-network overlays alone.
	            sendDataRequestTongXunLuPull(200);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
		    	Log.e("BaseFragment","onPullUpToRefresh");
			}});
		mPullRefreshListViewTongXunLu.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

			@Override
			public void onLastItemVisible()
			{
				
			}});
		
		m_contactslist = mPullRefreshListViewTongXunLu.getRefreshableView();
		
		m_contactslist.setAdapter(mJiaoLiuTongXunLuAdapter);
		
		if(type.equals("1")){
			TextView contacts = (TextView)findViewById(R.id.contacts);
			contacts.setText("选择需要推送批示的人员");
		}
		
		m_contactslist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The row's data map is read from the view tag; a "checked" value of "1" marks a
				// selection, null or "0" means not selected.
				Map<String,Object> map = (Map<String,Object>)view.getTag();
				ImageView chooseView = (ImageView)view.findViewById(R.id.choose_contact);
				ImageView chooseViewUn = (ImageView)view.findViewById(R.id.choose_contact_un);
				String checked = (String)map.get("checked");
				if(checked == null || checked.equals("0")){
					// Example: with filteruidssize 198, two taps raise count to 200 and a third
					// tap shows the limit toast without ticking.
					if(count >= 200){
						toast("人数已达到上限！");
					}else{
						count++;
						chooseViewUn.setVisibility(View.GONE);
						chooseView.setVisibility(View.VISIBLE);
						map.put("checked", "1");
					}
				}else{
					// Unticking has no lower bound check; it simply undoes one earlier increment.
					count--;
					map.put("checked", "0");
					chooseViewUn.setVisibility(View.VISIBLE);
					chooseView.setVisibility(View.GONE);
				}
			}});
		
		m_contactslist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				return false;
			}});
		
		
		// Created on the main thread with the no-argument constructor, so messages posted from the
		// loader thread run here on the UI thread. what 9 means no cache and a network fetch is
		// starting; what 0 carries the list, or null when the fetch failed.
		handler_tongxunlu = new Handler()
        {
			@Override
			public void handleMessage(Message msg)
			{
				Log.e("JiaoLiuTabCustomFragment","handleMessage msg.what=" + msg.what);
				if(msg.what == 0)
				{
					@SuppressWarnings("unchecked")
					List<Map<String,Object>> glist=(List<Map<String,Object>>)msg.obj;
					// The refresh spinner is stopped before the null check, so it also ends when
					// the fetch failed.
					mPullRefreshListViewTongXunLu.onRefreshComplete();
					if(glist != null){
						Log.e("JiaoLiuTabCustomFragment","handler_tongxunlu glist.size() == " + glist.size());
						notifyDataSetChangedTongXunLu(glist);
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.GONE);
					}else{
						Log.e("JiaoLiuTabCustomFragment","handler_tongxunlu " + "mNetFailedGui VISIBLE");
						
						mLoaddingGui.setVisibility(View.GONE);
						mNetFailedGui.setVisibility(View.VISIBLE);
					}
				}
				else if(msg.what == 9)
				{
					mLoaddingGui.setVisibility(View.VISIBLE);
					mNetFailedGui.setVisibility(View.GONE);
					Log.e("JiaoLiuTabCustomFragment","mLoaddingGui VISIBLE");

				}
			}
            
           
        };
        
        // Same message protocol as handler_tongxunlu, but a null result only logs and keeps the
        // current list on screen.
        handler_tongxunlu_pull = new Handler()
        {
			@Override
			public void handleMessage(Message msg)
			{
				Log.e("JiaoLiuTabCustomFragment","handleMessage msg.what=" + msg.what);
				if(msg.what == 0)
				{
					@SuppressWarnings("unchecked")
					List<Map<String,Object>> glist=(List<Map<String,Object>>)msg.obj;
					mPullRefreshListViewTongXunLu.onRefreshComplete();
					if(glist != null){
						Log.e("JiaoLiuTabCustomFragment","handler_tongxunlu glist.size() == " + glist.size());
						notifyDataSetChangedTongXunLu(glist);
					}else{
						Log.e("JiaoLiuTabCustomFragment","handler_tongxunlu " + "mNetFailedGui VISIBLE");
						
					}
				}
				else if(msg.what == 9)
				{
					Log.e("JiaoLiuTabCustomFragment","mLoaddingGui VISIBLE");

				}
			}
            
           
        };

		setTongXunLuUrl(getXmlSvr().getUserTongXunLuUrl2());
		// The first load waits 200 ms on a worker thread, then takes the cache-then-network path
		// of sendInnerDataRequest.
		sendDataRequestTongXunLu(200);
	}
	
	public void setTongXunLuUrl(final String url)
	{
		mBaseGetXmlFromSvrUrlTongXunLu = url;
	}

	/**
	 * Replaces the adapter's rows while keeping selections: ids ticked in the old list are
	 * collected and the matching rows of the new list are re-ticked by setting "checked" to "1".
	 */
	void notifyDataSetChangedTongXunLu(final List<Map<String,Object>> glist)
	{
		List<Map<String,Object>> old = mJiaoLiuTongXunLuAdapter.getList();
		if(old != null){
			Set<Object> checkedIds = new HashSet<Object>();
			for(Map<String,Object> m : old){
				if("1".equals(m.get("checked"))) checkedIds.add(m.get("id"));
			}
			for(Map<String,Object> m : glist){
				// Removing from the set means an id that appears twice in the new list is
				// re-ticked only on its first row.
				if(checkedIds.remove(m.get("id"))) m.put("checked", "1");
			}
			// Ids still in the set were absent from the new list, so they leave the count.
			// Example: old ticks A and B with count 2; the new list holds A only, so A is
			// re-ticked, B stays in the set and count becomes 1.
			count -= checkedIds.size();
		}
		mJiaoLiuTongXunLuAdapter.setListMap(glist);
		mJiaoLiuTongXunLuAdapter.notifyDataSetChanged();
	}
	
    /**
     * Jumps the list to the first contact under the letter touched on the alphabet bar.
     */
    private class CustomScrollBarListener implements AlphabetScrollBar.OnTouchBarListener
    {
        @Override
        public void onTouch(String ch)
        {
            List<Map<String,Object>> list = mJiaoLiuTongXunLuAdapter.getList();
            if (list != null)
            {
                int index = getIndexFromLetter(list, ch);
                if (index != -1)
                    m_contactslist.setSelection(index);
            }
        }
    }
    
    /**
     * Linear scan for the first row whose firstchar equals the touched letter; with no match it
     * returns 0, so the list jumps to the top. Each row needs a non-null firstchar string for the
     * comparison.
     */
    int getIndexFromLetter(List<Map<String,Object>> list, String ch)
    {
        String let;
        for (int i = 0; i < list.size(); i++)
        {
        	
        	Map<String,Object> map = list.get(i);
        	
        	let = (String)map.get("firstchar");

            if (let.equals(ch))
                return i;
        }

        return 0;
    }

	public GetXmlFromLocalOrSvr getXmlSvr()
	{
		return mBaseGetXmlFromSvr;
	}

	Handler handler_tongxunlu;
	
	Handler handler_tongxunlu_next;
	
	Handler handler_tongxunlu_pull;

	/**
	 * Runs on a loader thread. With a cached list it posts that at once, then fetches the fresh
	 * list and posts it too, so the handler updates twice; without cache it posts 9 first so the
	 * main handler shows the loading overlay, then posts the fetch result, which may be null.
	 */
	void sendInnerDataRequest(Handler handle,final String url)
	{
		List<Map<String,Object>> list = getXmlSvr().getTongXunLuCacheXml(url);
		if(list != null){
			Log.e("BaseFragment","get cache data list.size=" + list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
			Log.e("BaseFragment","get cache data url=" + url);
			list = this.getXmlSvr().getTongXunLuXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0, list));
		}else{
			handle.sendMessage(handle.obtainMessage(9, 0));
			Log.e("BaseFragment","start connect url=" + url);
			list = this.getXmlSvr().getTongXunLuXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0, list));
		}
	}
	
	/**
	 * The delay is in milliseconds; an interrupt during the sleep skips the load entirely.
	 */
	void sendDataRequestTongXunLu(final int delay)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(delay);
					sendInnerDataRequest(handler_tongxunlu,mBaseGetXmlFromSvrUrlTongXunLu);
				} catch (InterruptedException e)
				{
					Log.e("BaseFragment","start connect GetOrderList");
				}
			}
		}).start();
	}
	
	/**
	 * Same as sendDataRequestTongXunLu but routes results to the pull handler.
	 */
	void sendDataRequestTongXunLuPull(final int delay)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(delay);
					sendInnerDataRequest(handler_tongxunlu_pull,mBaseGetXmlFromSvrUrlTongXunLu);
				} catch (InterruptedException e)
				{
					Log.e("BaseFragment","start connect GetOrderList");
				}
			}
		}).start();
	}
	
	/**
	 * Joins the ids of ticked rows with ";" in list order; example: A ticked, B not, C ticked
	 * gives "A;C", and no ticks give an empty string.
	 */
	protected String getAddUserList(){

		List<Map<String,Object>> list = mJiaoLiuTongXunLuAdapter.getList();
		String data = "";
		for(int i = 0;i < list.size();i++){
			Map<String,Object> map = list.get(i);
			String checked = (String)map.get("checked");
			if(checked == null || checked.equals("0")){
				
			}else{
				
				String acount = (String)map.get("id");
				if(data.length() == 0){
					data = acount;
				}else{
					data = data + ";" + acount;
				}
			}
		}
		return data;
	}
    
	/**
	 * Adds the number of ticked rows onto the existing count field rather than starting from zero,
	 * so the result includes what count already held and the field keeps the increase.
	 */
	protected int getAddUserListCount(){

		List<Map<String,Object>> list = mJiaoLiuTongXunLuAdapter.getList();
		for(int i = 0;i < list.size();i++){
			Map<String,Object> map = list.get(i);
			String checked = (String)map.get("checked");
			if(checked == null || checked.equals("0")){
				
			}else{
				String acount = (String)map.get("id");
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Builds the add-to-group command: optid 10 with the column id, group id, ";"-joined ticked
	 * ids, the current user's account as master and type 0, then hands it to the base class
	 * sendCmdToSvr.
	 */
	protected void sendMyCmdToSvr()
	{
		final Map<String,Object> map = new HashMap<String,Object>();
		GetMyUserInfo userinfo = new GetMyUserInfo(this);
		String mycount = userinfo.getAcount();
		map.put("optid", "10");
		map.put("lanmuid",mLanmuid);
    	map.put("gid", mZuQunBianHao);
		map.put("uids", getAddUserList());
		map.put("master", mycount);
		map.put("type","0");
	
		sendCmdToSvr(map);
	}
	
	
	/**
	 * Returns the ticked ids to the caller as the uids extra with result code 0, rebuilt from the
	 * current list, then closes the screen.
	 */
	@Override
	protected void sendMyCmdToSvrRetCallBack(Object submitobj)
	{
		Intent intent = new Intent();
		intent.putExtra("uids", getAddUserList());
		setResult(0,intent);
		finish();
	}
	
	
	/**
	 * Performs the group submission for the given object and returns the int status from
	 * SendZuQunCmdToSvr.
	 */
	@Override
	protected int sendMyCmdToSvrCallBack(Object submitobj)
	{
		GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(this);
		return svr.SendZuQunCmdToSvr(submitobj);
	}
	
	/**
	 * Shown by onConfirmClicker and dismissed by mHandler on either push outcome.
	 */
	ProgressDialog dialog;
	/**
	 * These two are the what codes mHandler receives for the push result.
	 */
	public static int msg_push_ok = 0x110;
	public static int msg_push_fail = 0x112;
	/**
	 * Shows a progress dialog, then sends the push on a worker thread with userType 4, type 2, the
	 * link, the title and the ";"-joined ticked ids as data.
	 */
	public void onConfirmClicker(final String title,final String ctnurl) {

		dialog=new ProgressDialog(TongXunLuAddToZuQunActivity.this);
        dialog.setMessage("正在将批示推送到指定的人...");
        dialog.setTitle("提示");
       
        dialog.show();
		
        new Thread(new Runnable() {
        	
        	
               public void run() {
    				
            	   final Map<String,Object> map = new HashMap<String,Object>();
            	   
            	   GetMyUserInfo userinfo = new GetMyUserInfo(TongXunLuAddToZuQunActivity.this);
            	   String mycount = userinfo.getAcount();
            	   
            	   // This request goes straight through sendCmd with a relative script name.
            	   // msg_push_ok is posted when it succeeded, msg_push_fail otherwise.
            	   String url = "writepushNews.php?";
            	   
                   map.put("userType", "4");
                   map.put("type", "2");
                   
                   map.put("ctnurl", ctnurl);
                   map.put("title", title);
                   map.put("data", getAddUserList());
        			
            	   GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(TongXunLuAddToZuQunActivity.this);
        		   int state = svr.getSentCmdToSvr().sendCmd(url,map);
                   
                   mHandler.sendEmptyMessage(state == 1 ? msg_push_ok : msg_push_fail);
               }
           }).start();
	}
	

    /**
     * Built when the activity instance is created on the main thread, so the push result posted
     * from the worker thread is handled on the UI thread.
     */
    Handler mHandler = new Handler()
    {   
        @Override
        public void handleMessage(Message msg) {
                super.handleMessage(msg);
            	// msg_push_ok closes the dialog opened in onConfirmClicker and then ends the
            	// activity; msg_push_fail closes the dialog and stays, so the push can be retried.
            	if (msg.what == msg_push_ok)
            	{
            		toast("已将批示推送到指定的人");
            		dialog.dismiss();
            		finish();
                }
            	else if (msg.what == msg_push_fail)
            	{
            		toast("批示推送失败");
            		dialog.dismiss();
            	}
        }
    
   };
	
	
}
