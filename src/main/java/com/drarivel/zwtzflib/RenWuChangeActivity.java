/*
 * Shows one task's name, description, responsible person and deadline, all taken from the launch
 * extras, above a grid of its members that always ends with an "addbtn" tile. Members load on a
 * background thread through sendDataRequest and sendInnerDataRequest, which post lists to handler;
 * handler runs notifyDataSetChanged on the main thread, which adds icon URLs and appends the add
 * tile before handing the list to m_GridAdapter. Only the account equal to mMaster may rename the
 * task (request 1), add members (request 2) or delete a member. A delete goes through a confirm
 * dialog and sendCmdToSvr, and then sendMyCmdToSvrRetCallBack removes the member remembered in
 * deleteId. dispatchTouchEvent passes every touch to detector, but every gesture callback returns
 * false, so gestures never consume a touch.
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

public class RenWuChangeActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener
{
	GestureDetector detector;
	Handler handler;
	Handler handlertosvr;
	Dialog submitprocessdlg;
	ScrollView mContentGui;
	RelativeLayout mLoaddingGui;
	RelativeLayout mNetFailedGui;
	String mBaseGetXmlFromSvrUrl = null;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	DisplayImageOptions mOptionsUserIcon = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	List<Map<String, Object>> glist = null;
	public GridAdapter m_GridAdapter = null;
	GroupMemberGridview mGridview = null;
	String mZuQunBianHao = null;
	String mZuQunName = null;
	String mZuQunDiscribe = null;
	String mMaster = null;
	/**
	 * These three stay empty unless the "discribe" extra splits into exactly four parts.
	 */
	String mFuZeRenID = "";
	String mFuZeRenName = "";
	String mJieZhiShiJian = "";
	/**
	 * Flipped by each long press; while true, tapping a member tile opens the delete dialog
	 * instead of doing nothing.
	 */
	private boolean isShowDelete = false;

	/**
	 * Swaps the adapter's list for one holding only the add tile, so the grid shows just that tile
	 * until member data arrives; the local glist hides the field of the same name.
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

	public void setGridAdapter(GridAdapter adapter)
	{
		m_GridAdapter = adapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renwu_change);
		mZuQunBianHao = getInputParamKey("gid");// 群bianhao
		mZuQunName = getInputParamKey("gname");// 群名称
		mMaster = getInputParamKey("master");
		mZuQunDiscribe = getInputParamKey("discribe");
		Log.e("RenWuChangeActivity", "mZuQunBianHao=" + mZuQunBianHao);

		if (mZuQunDiscribe != null)
		{
			// description|responsible person name|responsible person id|deadline
			String ary[] = mZuQunDiscribe.split("\\|", -1);
			// The -1 limit keeps trailing empty fields, so "desc|name||" yields four parts rather
			// than two and still passes this check. Any other count leaves mZuQunDiscribe as the
			// whole raw string and the person and deadline views untouched.
			if (ary.length == 4)
			{
				mZuQunDiscribe = ary[0];
				mFuZeRenName = ary[1];
				mFuZeRenID = ary[2];
				mJieZhiShiJian = ary[3];

				TextView zhuyaofuzeren = (TextView) findViewById(R.id.zhuyaofuzeren);
				zhuyaofuzeren.setText(mFuZeRenName);

				TextView jiezhireiqi = (TextView) findViewById(R.id.jiezhireiqi);
				jiezhireiqi.setText(mJieZhiShiJian);
			}
		}

		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
		mOptionsUserIcon = new DisplayImageOptions.Builder().showStubImage(R.drawable.mini_avatar).showImageForEmptyUri(R.drawable.mini_avatar).showImageOnFail(R.drawable.mini_avatar)
				.cacheInMemory().cacheOnDisc().build();

		ImageButton btnret = (ImageButton) findViewById(R.id.returnback);
		btnret.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		TextView zuqunname = (TextView) findViewById(R.id.zuqunname);
		zuqunname.setText(mZuQunName);

		TextView renwudiscribe = (TextView) findViewById(R.id.renwudiscribe);
		// A null or empty description leaves the layout's own text in place.
		if (mZuQunDiscribe != null && mZuQunDiscribe.length() != 0)
		{
			renwudiscribe.setText(mZuQunDiscribe);
		}

		zuqunname.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String master = mMaster;
				GetMyUserInfo info = new GetMyUserInfo(RenWuChangeActivity.this);
				String mycount = info.getAcount();

				// The check fails when master is null, so a task with no master extra refuses
				// edits for every account.
				if ((master != null) && (master.equals(mycount)))
				{
					Intent intent = new Intent(RenWuChangeActivity.this, RenWuChangeNameActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("gid", mZuQunBianHao);
					bundle.putString("gname", mZuQunName);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
				else
				{
					toast("对不起，您无权编辑该任务名称!");
				}
			}
		});

		Button btnok = (Button) findViewById(R.id.btncmptid);
		btnok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		detector = new GestureDetector(this);
		// The adapter must exist before setListAddBtn, which writes into m_GridAdapter.
		m_GridAdapter = new ZuQunMemberGridAdapter(this, mImageLoader, mOptionsUserIcon);
		mGridview = (GroupMemberGridview) findViewById(R.id.grid);
		mGridview.setAdapter(m_GridAdapter);
		setListAddBtn();

		mGridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				Log.e("RenWuChangeActivity", "setOnItemLongClickListener");
				if (isShowDelete)
				{
					isShowDelete = false;
				}
				else
				{
					isShowDelete = true;
				}
				Log.d("GridAdapter", "onItemLongClick arg2=" + arg2 + " arg3=" + arg3 + " isShowDelete=" + isShowDelete);
				m_GridAdapter.setIsShowDelete(isShowDelete);
				// Returning true consumes the long press, so the item click listener does not also
				// fire for it.
				return true;
			}
		});

		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Each tile view carries its item map as a tag under R.string.itemdata; the code
				// expects every map, the add tile included, to hold a String "id".
				Map<String, Object> map = (Map<String, Object>) arg1.getTag(R.string.itemdata);
				String id = (String) map.get("id");
				if (id.equals("addbtn"))
				{
					String master = mMaster;
					GetMyUserInfo info = new GetMyUserInfo(RenWuChangeActivity.this);
					String mycount = info.getAcount();

					if ((master != null) && (master.equals(mycount)))
					{
						Intent intent = new Intent(RenWuChangeActivity.this, TongXunLuAddToZuQunActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("gid", mZuQunBianHao);
						bundle.putString("gname", mZuQunName);
						bundle.putString("lanmuid", "1");
						String membersary = m_GridAdapter.getMemberStrArray();
						bundle.putString("filteruids", membersary);
						// The add tile is always last and is excluded from the count: three
						// members plus the tile give size 4, so "3" is sent.
						int filteruidssize = m_GridAdapter.getListMap().size() - 1;
						bundle.putString("filteruidssize", "" + filteruidssize);
						intent.putExtras(bundle);
						startActivityForResult(intent, 2);
					}
					else
					{
						toast("对不起，您无权添加用户!");
					}

				}
				else
				{
					// Outside delete mode a tap on a member tile is ignored.
					if (isShowDelete)
					{
						String master = mMaster;
						GetMyUserInfo info = new GetMyUserInfo(RenWuChangeActivity.this);
						String mycount = info.getAcount();

						if ((master != null) && (master.equals(mycount)))
						{
							showDeleteDialog(map);
						}
						else
						{
							toast("对不起，您无权删除用户!");
						}
					}
				}
			}
		});

		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what=" + msg.what);
				// What 0 carries the loaded list, or null when loading failed; what 9 only marks
				// that a fetch from the server has begun. Both come from sendInnerDataRequest.
				if (msg.what == 0)
				{
					List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
					if (list != null)
					{
						Log.e("JiaoLiuTabCustomFragment", "glist.size() == " + list.size());
						notifyDataSetChanged(list);
					}
					else
					{
						Log.e("JiaoLiuTabCustomFragment", "mNetFailedGui VISIBLE");
					}
				}
				else if (msg.what == 9)
				{
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			}
		};

		String url = getXmlSvr().getUserRenWuMemberUrl(mZuQunBianHao);
		setZuQunUrl(url);
		// The first load waits 200 ms on the worker thread before reading the cache or the server.
		sendDataRequest(200);
	}

	public void setZuQunUrl(String url)
	{
		mBaseGetXmlFromSvrUrl = url;
	}

	void sendDataRequest(final int delaytime)
	{
		// The fetch runs on its own thread; handler was created in onCreate on the main thread, so
		// its messages are handled there.
		new Thread(new Runnable()
		{
			private int delay = delaytime;

			@Override
			public void run()
			{
				try
				{
					Thread.sleep(delay);
					sendInnerDataRequest(handler, mBaseGetXmlFromSvrUrl);
				}
				catch (InterruptedException e)
				{
					// An interrupted sleep skips the request entirely, and no message is posted.
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}

	void sendInnerDataRequest(Handler handle, String url)
	{
		List<Map<String, Object>> list = getXmlSvr().getCacheXml(url);
		// On a cache hit the cached list is posted at once and then a fresh server list is posted
		// too, so handler runs twice; on a miss what 9 is posted first and then one server result.
		if (list != null)
		{
			Log.e("BaseFragment", "get cache data list.size=" + list.size());
			handle.sendMessage(handle.obtainMessage(0, list));
			Log.e("BaseFragment", "get cache data url=" + url);
			list = getXmlSvr().getXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0, list));
		}
		else
		{
			handle.sendMessage(handle.obtainMessage(9, 0));
			Log.e("BaseFragment", "start connect url=" + url);
			list = getXmlSvr().getXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0, list));
		}
	}

	public List<Map<String, Object>> reOrderListMapTimeLess(List<Map<String, Object>> map)
	{
		Map<String, Object> item;
		Map<String, Object> item2;
		int i, j;
		long createtime, createtime2;
		createtime = createtime2 = 0;
		int mapsize = map.size();
		for (i = mapsize - 1; i > 0; i--)
		{
			for (j = 0; j < i; j++)
			{
				item = map.get(j);
				item2 = map.get(j + 1);
				if (createtime > createtime2)
				{
					map.set(j, item2);
					map.set(j + 1, item);
				}
			}
		}
		return map;
	}

	void notifyDataSetChanged(List<Map<String, Object>> list)
	{
		reOrderListMapTimeLess(list);
		// The list is changed in place: each entry gets an "iconurl" derived from its "id", and
		// then the add tile is appended as the last item.
		for (int i = 0; i < list.size(); i++)
		{
			Map<String, Object> map = list.get(i);
			String iconurl = getXmlSvr().getUserHeadUrl((String) map.get("id"));
			map.put("iconurl", iconurl);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", "addbtn");
		list.add(map);

		m_GridAdapter.setListMap(list);
		m_GridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The argument must be an item map with an "id"; OK sends the delete command for that id,
	 * Cancel only closes the dialog.
	 */
	public void showDeleteDialog(Object obj)
	{     
		final Map<String, Object> map=(Map<String, Object>)obj; 
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);   
		 builder.setTitle("删除确认");   
		 builder.setMessage("您确认要删除当前用户?");   
		 builder.setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {                 
			 @Override           
			 public void onClick(DialogInterface dialog, int which) {               
				 sendMyCmdToSvr((String) map.get("id")); 
				 } 
			 });   
		 builder.setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {               
			 @Override            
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
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		float absdistance = Math.abs(e2.getX() - e1.getX());
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	protected void sendMyCmdToSvr(String uid)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		GetMyUserInfo info = new GetMyUserInfo(this);
		String mycount = info.getAcount();
		// deleteId is a single field that the success callback reads to know which member to
		// remove from the grid.
		deleteId = uid;
		
		// Delete request: optid "12" with the task id, the member id, lanmuid "1" and the task's
		// master.
		map.put("optid", "12");
		map.put("gid", mZuQunBianHao);
		map.put("uid", uid);
		map.put("lanmuid", "1");
		map.put("master", mMaster);
		
		sendCmdToSvr(map);
	}

	String deleteId;

	/**
	 * The submitted map is cast but not read; the removal uses deleteId alone.
	 */
	@Override
	protected void sendMyCmdToSvrRetCallBack(Object submitobj)
	{
		Map<String, Object> map = (Map<String, Object>) submitobj;
		m_GridAdapter.deleteMember(deleteId);
		m_GridAdapter.notifyDataSetChanged();
	}

	@Override
	protected int sendMyCmdToSvrCallBack(Object submitobj)
	{
		// A new GetXmlFromLocalOrSvr is built for each command, and its int result is passed back
		// to the base class.
		GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(this);
		return svr.SendZuQunCmdToSvr(submitobj);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; any returned intent counts, and a null one is ignored.
		if (data != null)
		{
			if (requestCode == 1)
			{
				String name = data.getStringExtra("name");
				TextView zuqunname = (TextView) findViewById(R.id.zuqunname);
				// A changed name sets the "newrenwu" and "cacherenwu" config keys to "1"; the same
				// name only refreshes the label.
				if (!mZuQunName.equals(name))
				{
					Config config = new Config(this);
					config.setKey("newrenwu", "1");
					config.setKey("cacherenwu", "1");
				}
				mZuQunName = name;
				zuqunname.setText(mZuQunName);
			}
			else if (requestCode == 2)
			{
				String uids = data.getStringExtra("uids");
				if (uids != null)
				{
					// Only a non-empty uids string reloads the member list, after a 10 ms delay.
					if (uids.length() != 0)
					{
						sendDataRequest(10);
					}
				}
			}
		}
	}
}
