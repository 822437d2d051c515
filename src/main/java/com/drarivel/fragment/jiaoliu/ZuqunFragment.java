/*
 * Shows the user's chat groups in a pull-to-refresh list, with a header row of three actions
 * (create, edit, delete) and a chat screen opened by tapping a group. InitView must run before
 * either request method, because it assigns the group URL and both handlers that the worker
 * threads use. Pulling down, or resuming with the "newzuqun" setting at "1", goes through
 * handler_zuqun_pull. That handler stops the refresh animation and rebinds the list. handler_zuqun
 * drives the full-screen loading and network-failed overlays instead. Both handlers accept what 0
 * with a list (or null on failure) and what 9, and both funnel data through
 * notifyDataSetChangedZuQunNew.
 */
package com.drarivel.fragment.jiaoliu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarivel.zwtzflib.BaseFragment;
import com.drarivel.zwtzflib.ChatActivity;
import com.drarivel.zwtzflib.Config;
import com.drarivel.zwtzflib.GetMyUserInfo;
import com.drarivel.zwtzflib.JiaoLiuZuQunAdapter;
import com.drarivel.zwtzflib.LoginActivity;
import com.drarivel.zwtzflib.R;
import com.drarivel.zwtzflib.ZuQunBianJiActivity;
import com.drarivel.zwtzflib.ZuQunNewActivity;
import com.drarivel.zwtzflib.ZuQunShanChuActivity;

import java.util.List;
import java.util.Map;

public class ZuqunFragment extends BaseFragment{

	PullToRefreshListView mPullRefreshListViewZuQun;
	/**
	 * Assigned from getUserZuQunUrl in InitView and read later on worker threads, so requests
	 * started before InitView would use null.
	 */
	String mBaseGetXmlFromSvrUrlZuQun = null;
	JiaoLiuZuQunAdapter mJiaoLiuZuQunAdapter;
	
	public ZuqunFragment() {
	}
	
	@Override
	public void  InitView(){
		
		// Both overlays start hidden; only handler_zuqun shows them again, while pull refreshes
		// report failure with a toast.
		mLoaddingGui.setVisibility(View.GONE);
		mNetFailedGui.setVisibility(View.GONE);
		mBaseGetXmlFromSvrUrlZuQun = getXmlSvr().getUserZuQunUrl();
		
		mPullRefreshListViewZuQun = (PullToRefreshListView) contextView.findViewById(R.id.pull_refresh_list);
		mJiaoLiuZuQunAdapter = new JiaoLiuZuQunAdapter(getActivity(),mImageLoader,mOptions);
		// Pulling down stamps the current date and time as the last-updated label, then reloads
		// after 200 ms; pulling up only logs and loads nothing.
		mPullRefreshListViewZuQun.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment","onPullDownToRefresh");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				sendDataRequestZuQunPull(200);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e("BaseFragment","onPullUpToRefresh");
			}
			
		});
		mPullRefreshListViewZuQun.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
			}
		});
		
		
		ListView actualListView = mPullRefreshListViewZuQun.getRefreshableView();
		
		final Context ctx = getActivity();
		
		// The header is inflated without a parent and its buttons are wired before it is attached
		// at the addHeaderView call below.
		View mHeader = inflate.inflate(R.layout.head_zuquan, null);
		
		LinearLayout newcreateid = (LinearLayout)mHeader.findViewById(R.id.newcreateid);
		newcreateid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Each header button repeats this gate: it reloads the account, and a logged-out
				// user gets a toast and the login screen instead of the target screen.
				GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
				userinfo.getAcount();
				if(!userinfo.isLogined()){
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent i = new Intent(ctx,LoginActivity.class);
			 		startActivity(i);
			 		return ;
				}
				Intent intent = new Intent(ctx, ZuQunNewActivity.class);
				startActivity(intent);
			}
		});
		
		
		LinearLayout bianjiid = (LinearLayout)mHeader.findViewById(R.id.bianjiid);
		bianjiid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
				userinfo.getAcount();
				if(!userinfo.isLogined()){
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent i = new Intent(ctx,LoginActivity.class);
			 		startActivity(i);
			 		return ;
				}
				Intent intent = new Intent(ctx, ZuQunBianJiActivity.class);
				startActivity(intent);
			}
		});
		
		LinearLayout deleteid = (LinearLayout)mHeader.findViewById(R.id.deleteid);
		deleteid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
				userinfo.getAcount();
				if(!userinfo.isLogined()){
					toast("对不起，您还没有登录，请登录后再操作!");
					Intent i = new Intent(ctx,LoginActivity.class);
			 		startActivity(i);
			 		return ;
				}
				
				Intent intent = new Intent(ctx, ZuQunShanChuActivity.class);
				startActivity(intent);
			}
		});
		
		// The header is added before setAdapter, which Android before 4.4 requires. The padding
		// keeps the last row 50 px clear of the bottom edge.
		actualListView.addHeaderView(mHeader);
		actualListView.setAdapter(mJiaoLiuZuQunAdapter);
		actualListView.setPadding(0, 0, 0, 50);
		
		actualListView.setOnItemClickListener(new OnItemClickListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Rows are found by the map in the row view's tag rather than by position, so the
				// header offset does not matter. The header gets no tag here, so taps on it fall
				// through the null check.
				Map<String,Object> map = (Map<String, Object>) view.getTag();
				
				if(map != null){
					
					GetMyUserInfo userinfo = new GetMyUserInfo(ctx);
					userinfo.getAcount();
					if(!userinfo.isLogined()){
						toast("对不起，您还没有登录，请登录后再操作!");
						Intent i = new Intent(ctx,LoginActivity.class);
				 		startActivity(i);
				 		return ;
					}
					
					// The chat opens with fixed codes cmdid "521", acounttype "2" and opentype
					// "1", and takes the group id, master and name from the row map.
					Intent i = new Intent(mContext,ChatActivity.class);
			 		Bundle bundle = new Bundle();
	 				bundle.putString("cmdid","521");
	 				bundle.putString("uid", (String)map.get("id"));
	 				bundle.putString("master", (String)map.get("master"));
						bundle.putString("name", (String)map.get("name"));
					bundle.putString("acounttype","2");
					bundle.putString("opentype","1");
					i.putExtras(bundle);	
					startActivity(i);
				}
			}
		});
		 // On what 0 the refresh animation is always ended before the list is checked. On what 9
		 // only a toast appears and the animation is not ended in this branch.
		 handler_zuqun_pull = new Handler() {
				@SuppressWarnings("unchecked")
				@Override
				public void handleMessage(Message msg) {									
					Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
					if(msg.what == 0){
			        	List<Map<String,Object>> list = (List<Map<String,Object>>)msg.obj;
			        	mPullRefreshListViewZuQun.onRefreshComplete();
						if(list != null){
							Log.e("JiaoLiuTabCustomFragment", "handler_zuqun glist.size() == " + list.size());
							notifyDataSetChangedZuQunNew(list);
						}else{
							toast("加载失败!");
							Log.e("JiaoLiuTabCustomFragment", "handler_zuqun mNetFailedGui VISIBLE" );
						}
					}else if(msg.what == 9){
						toast("加载失败!");
						Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE" );
					}
				}
			};
			// This handler serves the first load. what 9 shows the loading overlay, a list hides
			// both overlays, and null shows the network-failed overlay.
			handler_zuqun = new Handler() {
				@SuppressWarnings("unchecked")
				@Override
				public void handleMessage(Message msg) {									
					Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
					if(msg.what == 0){
			        	List<Map<String,Object>> list = (List<Map<String,Object>>)msg.obj;		        	
						if(list != null){
							Log.e("JiaoLiuTabCustomFragment", "handler_zuqun glist.size() == " + list.size());
							notifyDataSetChangedZuQunNew(list);
							mLoaddingGui.setVisibility(View.GONE);
							mNetFailedGui.setVisibility(View.GONE);
						}else{
							Log.e("JiaoLiuTabCustomFragment", "handler_zuqun mNetFailedGui VISIBLE" );
							mLoaddingGui.setVisibility(View.GONE);
							mNetFailedGui.setVisibility(View.VISIBLE);
						}
					}else if(msg.what == 9){
						mLoaddingGui.setVisibility(View.VISIBLE);
						mNetFailedGui.setVisibility(View.GONE);
						Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE" );
					}
				}
			};
	}
	
	/**
	 * Reorders the list in place with the base-class time ordering, then puts an empty "iconurl"
	 * into every map, overwriting any value the server sent. The list must not be null, and both
	 * handlers check for that. An empty list simply clears the adapter.
	 */
	void notifyDataSetChangedZuQunNew(List<Map<String,Object>> list){
		
		reOrderListMapTimeGreater(list);
		String iconurl = "";
		for (int i = 0; i < list.size(); i++) {
			list.get(i).put("iconurl", iconurl);
		}
		
		mJiaoLiuZuQunAdapter.setListMap(list);	
		mJiaoLiuZuQunAdapter.notifyDataSetChanged();		
	}
	

	Handler handler_zuqun_pull;
	/**
	 * Sleeps delaytime ms on a new thread before sending the pull request. If the thread is
	 * interrupted, it logs and sends nothing. Unlike sendDataRequestZuQun, it does not check
	 * mContext.
	 */
	void sendDataRequestZuQunPull(final int delaytime){
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delaytime);	
					sendInnerDataRequestPull(handler_zuqun_pull,mBaseGetXmlFromSvrUrlZuQun);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start(); 
	}
	
	Handler handler_zuqun;
	public void sendDataRequestZuQun(final int delaytime) {
		// Without a context nothing is requested and no message reaches handler_zuqun, so the
		// overlays stay as they are.
		if(mContext ==null)
			return ;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delaytime);	
					sendInnerDataRequest(handler_zuqun,mBaseGetXmlFromSvrUrlZuQun);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start(); 
	}
	
	@Override
	public void onResume(){
		super.onResume();
		Config mConfig = new Config(mContext);
		mConfig.getKey("xiaoxichange");
		// "newzuqun" works as a one-shot flag. It is reset to "0" before the reload, so later
		// resumes do not reload again until it is set to "1" once more.
		String result = mConfig.getKey("newzuqun");
		if(result != null && result.equals("1")){
			mConfig.setKey("newzuqun", "0");
			sendDataRequestZuQunPull(200);
		}
		
	}
}
