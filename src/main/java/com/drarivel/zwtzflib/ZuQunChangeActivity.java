/*
 * Shows one group's members in a grid that always ends with an "addbtn" tile, and lets only the
 * group master rename the group, add members or delete them. The member list is fetched on a
 * background thread: sendDataRequest calls sendInnerDataRequest, which posts lists to handler, and
 * handler passes them to notifyDataSetChanged to fill the adapter. Renaming and adding open other
 * activities, and their results come back through onActivityResult under request codes 1 and 2.
 * Deletion needs delete mode (toggled by long press), then a tap and a confirmation; the confirm
 * handler sends a command through BaseActivity and stores deletId. The two callback overrides then
 * send the command and remove that member from the adapter.
 */
package com.drarivel.zwtzflib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obmerel.view.GroupMemberGridview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZuQunChangeActivity extends BaseActivity implements View.OnTouchListener,GestureDetector.OnGestureListener
{
	Handler handler;
	Handler handlertosvr;

	GestureDetector detector;
	
	ScrollView mContentGui;
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
	/**
	 * Member-list URL, set once in onCreate through setZuQunUrl and read by each background fetch.
	 */
	String mBaseGetXmlFromSvrUrl = null;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	DisplayImageOptions mOptionsUserIcon = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	List<Map<String, Object>> glist = null;
	public GridAdapter m_GridAdapter = null;
	
	GroupMemberGridview mGridview = null;
	String mZuQunBianHao = null;
	String mZuQunName = null;
	String mMaster = null;
	
	/**
	 * Seeds the adapter with a one-entry list holding only the "addbtn" placeholder, so the grid
	 * shows the add tile before any member data arrives; the local list hides the field of the
	 * same name.
	 */
	public void setListAddBtn()
	{	
		List<Map<String, Object>> glist = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", "addbtn");
		glist.add(map);
		m_GridAdapter.setListMap(glist);
	}
	public void setListViewAdapter()
	{
		m_GridAdapter.setListMap(glist);	
		mGridview.setAdapter(m_GridAdapter);
	}
	public void setGridAdapter(GridAdapter ga)
	{
		m_GridAdapter = ga;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuqun_change);
		
		// These come from the caller's input under keys gid, gname and master; master is later
		// compared with the current account to allow rename, add and delete.
		mZuQunBianHao = this.getInputParamKey("gid");
		mZuQunName = this.getInputParamKey("gname");
		mMaster = this.getInputParamKey("master");

		Log.e("ZuQunChangeActivity", "mZuQunBianHao="+mZuQunBianHao);
		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
		   // The same mini_avatar drawable is used while loading, for an empty URI and on failure;
		   // loaded icons are cached in memory and on disk.
		   mOptionsUserIcon = new DisplayImageOptions.Builder()
		   	.showStubImage(R.drawable.mini_avatar)
		   	.showImageForEmptyUri(R.drawable.mini_avatar) 
		   	.showImageOnFail(R.drawable.mini_avatar) 
		   	.cacheInMemory()
		   	.cacheOnDisc()
		   	.build();
		
		ImageButton returnback = (ImageButton) this.findViewById(R.id.returnback);
		returnback.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				ZuQunChangeActivity.this.finish();
			}
		});
		
		TextView zuqunname = (TextView) this.findViewById(R.id.zuqunname);
		zuqunname.setText(mZuQunName);
		zuqunname.setOnClickListener(new TextView.OnClickListener(){
			@Override
			public void onClick(View v) {
				String master = mMaster;
				GetMyUserInfo userinfoobj = new GetMyUserInfo(ZuQunChangeActivity.this);
				String mycount = userinfoobj.getAcount();

				// A null master or any account other than the current one gets only a toast; for
				// the master, the new name returns in onActivityResult under request code 1.
				if(master != null && master.equals(mycount)){
					Intent intent = new Intent(ZuQunChangeActivity.this, ZuQunChangeNameActivity.class);  
					Bundle bundle = new Bundle();  
					bundle.putString( "gid",mZuQunBianHao);  
					bundle.putString("gname",mZuQunName);
			        intent.putExtras(bundle);  
					ZuQunChangeActivity.this.startActivityForResult(intent,1);
				}else{
					ZuQunChangeActivity.this.toast("对不起，您无权编辑该组群名称!");
				}
			}
		});
		
		
		Button btncmptid = (Button) this.findViewById(R.id.btncmptid);
		btncmptid.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				ZuQunChangeActivity.this.finish();
			}
		});
		
		// Every touch reaches this detector through dispatchTouchEvent, but all gesture callbacks
		// return false, so it never consumes an event.
		detector = new GestureDetector(this);
		
	    m_GridAdapter = new ZuQunMemberGridAdapter(this,mImageLoader,mOptionsUserIcon);
		mGridview = (GroupMemberGridview) this.findViewById(R.id.grid);
		mGridview.setAdapter(m_GridAdapter);
		setListAddBtn();
		// A long press flips delete mode for the whole grid, whichever cell was pressed, and
		// copies the flag into the adapter; returning true marks the press as handled.
		mGridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			   @Override
			   public boolean onItemLongClick(AdapterView<?> parent, View view, int positon, long id) {
				   Log.e("setOnItemLongClickListener", "setOnItemLongClickListener");
					if (isShowDelete) {
						isShowDelete = false;
					} else {
						isShowDelete = true;
					}
					Log.d("GridAdapter", "onItemLongClick arg2="+positon+" arg3="+id+" isShowDelete="+isShowDelete);
					m_GridAdapter.setIsShowDelete(isShowDelete);//传递给适配器
				   return true;
			   }
		});
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
	   
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				 // Each cell's view carries its row map under the itemdata tag; the placeholder
				 // row has id "addbtn", and member rows carry a member id.
				 Map<String,Object> item = (Map<String,Object>) arg1.getTag(R.string.itemdata);
				 String uid = (String) item.get("id");
				 if(uid.equals("addbtn")){
						String master = mMaster;
						GetMyUserInfo userinfoobj = new GetMyUserInfo(ZuQunChangeActivity.this);
						String mycount = userinfoobj.getAcount();

						if(master != null && master.equals(mycount)){
			
							Intent intent = new Intent(ZuQunChangeActivity.this, TongXunLuAddToZuQunActivity.class);  
							Bundle bundle = new Bundle();  
							bundle.putString( "gid",mZuQunBianHao);  
							bundle.putString("gname",mZuQunName);
							bundle.putString("lanmuid","0");
							// The size excludes the trailing add tile: a list of 3 members plus
							// addbtn has size 4 and sends "3".
							bundle.putString("filteruids",m_GridAdapter.getMemberStrArray());
							bundle.putString("filteruidssize",""+(m_GridAdapter.getListMap().size() -1));
					        intent.putExtras(bundle);  
							ZuQunChangeActivity.this.startActivityForResult(intent,2);
						}else{
							ZuQunChangeActivity.this.toast("对不起，您无权添加用户!");
						}
					
				 }else{

					// Outside delete mode, a tap on a member cell does nothing.
					if(isShowDelete){
						String master = mMaster;
						GetMyUserInfo userinfoobj = new GetMyUserInfo(ZuQunChangeActivity.this);
						String mycount = userinfoobj.getAcount();

						if(master != null && master.equals(mycount)){
							showDeleteDialog(item);
						}else{
							ZuQunChangeActivity.this.toast("对不起，您无权删除用户!");
						}
					}
				}
			}
		});
		
		// what 0 carries a member list, and a non-null list refills the grid while a null one is
		// only logged; what 9 marks a fetch that had no cached copy and is only logged here.
		handler = new Handler() {
	    	@Override  
	        public void handleMessage(Message msg) {
	    		Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what="+msg.what);
	    		if(msg.what == 0){
		             @SuppressWarnings("unchecked")
					 List<Map<String, Object>> glist = (List<Map<String, Object>>)msg.obj;
		             if(glist != null){
		            	Log.e("JiaoLiuTabCustomFragment", "glist.size() == "+glist.size());
		            	notifyDataSetChanged(glist);
		             }else{
		            	 Log.e("JiaoLiuTabCustomFragment", "mNetFailedGui VISIBLE");
		   	 		}
	    		}else if(msg.what == 9){
	    			Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
	    		}
	        }
	    };
	    
	    // The URL is built from the group id, and the first fetch starts after a 200 ms delay.
	    setZuQunUrl(this.getXmlSvr().getUserZuQunMemberUrl(mZuQunBianHao));
		sendDataRequest(200);
	}

	public void setZuQunUrl(String url){
		mBaseGetXmlFromSvrUrl = url;
	}
	/**
	 * Sleeps on a new thread and then fetches, so the network call stays off the main thread; if
	 * the sleep is interrupted, no fetch is made and nothing is posted.
	 */
	void sendDataRequest(final int delaytime)
	{
		new Thread(
	        	new Runnable(){
	        		@Override  
	        		public void run() {
	        			try 
	        			{  
	        				Thread.sleep(delaytime);	
	        				sendInnerDataRequest(handler,mBaseGetXmlFromSvrUrl);
	        			}
	        			catch (InterruptedException e) {  
	        				Log.e("BaseFragment", "start connect GetOrderList");
	        			}  
	        		}
	        	}
	        ).start();
		}
		
		void sendInnerDataRequest(Handler handle,String url)
		{	
			// With a cached list, the cached copy is posted first so the grid fills at once, and
			// the fresh fetch is posted after it, so the grid can refresh twice; without a cache,
			// what 9 is posted before the fetched list, which may be null.
			List<Map<String, Object>> list = (List<Map<String, Object>>)this.getXmlSvr().getCacheXml(url);
			if(list != null){
				Log.e("BaseFragment","get cache data list.size="+list.size());
				handle.sendMessage(handle.obtainMessage(0,list));
				Log.e("BaseFragment","get cache data url="+url);
				list = (List<Map<String, Object>>)this.getXmlSvr().getXmlListMap(url);
				handle.sendMessage(handle.obtainMessage(0,list));
			}else{
				handle.sendMessage(handle.obtainMessage(9,0));
				Log.e("BaseFragment","start connect url="+url);
				list = (List<Map<String, Object>>)this.getXmlSvr().getXmlListMap(url);
				handle.sendMessage(handle.obtainMessage(0,list));
			}
		}
	    public List<Map<String, Object>> reOrderListMapTimeLess(List<Map<String, Object>> glist){
	    	int size=glist.size();
	    	long createtime=0;
	    	long nextcreatetime= 0;
			for (int i=size-1;i>0;i--){
	    		for(int j=0 ;j<i;j++){
	    			
	    			Map<String, Object> item = (Map<String, Object>) glist.get(j);
	    			Map<String, Object> nextitem = (Map<String, Object>)glist.get(j+1);

	    			if(createtime > nextcreatetime){    				
	    				glist.set(j, nextitem);
	    				glist.set(j+1, item);
	    			}
	    		}
	    	}
	    	return glist;
	    }
	   /**
	    * Works on the given list in place: each member map gets an iconurl built from its id, then
	    * the addbtn placeholder is appended so it is always the last cell before the adapter is
	    * refreshed.
	    */
	   void notifyDataSetChanged(List<Map<String, Object>> glist){
		   	
		   reOrderListMapTimeLess( glist);
		   
		   for(int i=0;i<glist.size();i++)
		   {
			   Map<String, Object> map = (Map<String, Object>) glist.get(i);
			   String id = (String)map.get("id");
			   String iconurl = this.getXmlSvr().getUserHeadUrl(id);
			   map.put("iconurl",iconurl);
		   	}
		   	Map<String, Object> map = new HashMap<String, Object>();
        	map.put("id", "addbtn");
			glist.add(map);
			
			m_GridAdapter.setListMap(glist);
			m_GridAdapter.notifyDataSetChanged();
		} 
	   /**
	    * Id of the member whose deletion was confirmed, read later by sendMyCmdToSvrRetCallBack to
	    * remove that member from the adapter.
	    */
	   String deletId;
	   public void showDeleteDialog(Object obj) {
			 final Map<String, Object> map = (Map<String, Object>)obj;
			 AlertDialog.Builder builder = new AlertDialog.Builder(ZuQunChangeActivity.this);
			 builder.setTitle("删除确认");
			 builder.setMessage("您确认要删除当前用户?");
			 builder.setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 sendMyCmdToSvr((String)map.get("id"));
					 deletId = (String)map.get("id");
				 }
				});
			 builder.setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 dialog.dismiss();
				 }
			 });
			 Dialog noticeDialog = builder.create();
			 noticeDialog.show();
		}
	public GetXmlFromLocalOrSvr getXmlSvr()
	{
		return mBaseGetXmlFromSvr;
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
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored whatever the result code.
		if(data != null){
			if(requestCode == 1){
				String name  = data.getStringExtra("name");
				TextView zuqunname = (TextView) this.findViewById(R.id.zuqunname);
				 // When the returned name differs from the current one, the config keys newzuqun
				 // and cachezuqun are set to "1"; either way the title is updated to the returned
				 // name.
				 if(!mZuQunName.equals(name))
		    	 {
					Config kaExistCfg = new Config(this);
					kaExistCfg.setKey("newzuqun", "1");
					kaExistCfg.setKey("cachezuqun", "1");
		    	 }
				mZuQunName = name;
				zuqunname.setText(mZuQunName);
			}else if(requestCode == 2){
				String uids = data.getStringExtra("uids");
				// A non-empty uids extra means members were added, so the list is fetched again
				// after 10 ms.
				if(uids != null && uids.length() != 0){
					sendDataRequest(10);
				}
			}
		}
	}
	 /**
	  * Builds a command with optid "12" carrying the group id, the target uid, lanmuid "0" and the
	  * stored master, and passes it to the base sendCmdToSvr.
	  */
	 protected void sendMyCmdToSvr(String uid)
	 {
		    Map<String, Object> map = new HashMap<String, Object>();
			GetMyUserInfo userinfoobj = new GetMyUserInfo(this);
			String mycount = userinfoobj.getAcount();

		   	map.put("optid", "12");
	    	map.put("gid", mZuQunBianHao);
	    	map.put("uid", uid);
	    	map.put("lanmuid", "0");
	    	map.put("master", mMaster);
	    	sendCmdToSvr(map);
	}
	 /**
	  * Removes the member by deletId and redraws from local data only, without fetching the list
	  * again.
	  */
	 @Override
	 protected void sendMyCmdToSvrRetCallBack(Object submitobj)
	 {
		if(m_GridAdapter == null)
		{
			MyApp.getInstance().reStart();	
		}
		m_GridAdapter.deleteMember(deletId);
	 	m_GridAdapter.notifyDataSetChanged();
	 }
	 
	 /**
	  * Sends the command map through a new GetXmlFromLocalOrSvr and returns its int result to the
	  * base class.
	  */
	 @Override
	 protected int sendMyCmdToSvrCallBack(Object submitobj)
	 {
		 GetXmlFromLocalOrSvr testObj = new GetXmlFromLocalOrSvr(this);
		 return testObj.SendZuQunCmdToSvr(submitobj);
	 }
	 
	 @Override
	 protected void  onResume() 
	 {
			super.onResume();
			// If the adapter is missing on resume, the app is restarted through MyApp.
			if(m_GridAdapter == null)
			{
				MyApp.getInstance().reStart();	
			}
		}
	 
	Dialog submitprocessdlg;
	/**
	 * Delete-mode flag, flipped by each long press and mirrored into the adapter; member taps act
	 * only while it is true.
	 */
	private boolean isShowDelete = false;
}
