/*
 * Shows one user, read from the "uid" and "uname" input params, as a single cell in a member grid,
 * with a back button and a confirm button that both close the screen. onCreate builds the shared
 * GetXmlFromLocalOrSvr helper and avatar options, then seeds the grid adapter with that user.
 * Worker threads post to handler: what 0 carries a list that notifyDataSetChanged adds icon URLs
 * and an "addbtn" entry to, and what 9 marks loading. sendCmdToSvr uses the same thread-to-handler
 * pattern with its own handler and a progress dialog. Touch events reach a GestureDetector through
 * dispatchTouchEvent.
 */
package com.drarivel.zwtzflib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

public class UserChangeActivity extends BaseActivity implements
		View.OnTouchListener, GestureDetector.OnGestureListener {
	GestureDetector detector;
	Handler handler;
	Handler handlertosvr;
	RelativeLayout mNetFailedGui;
	RelativeLayout mLoaddingGui;
	ScrollView mContentGui;
	String mBaseGetXmlFromSvrUrl = null;
	GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = null;
	DisplayImageOptions mOptionsUserIcon = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	List<Map<String, Object>> glist = null;
	public GridAdapter m_GridAdapter = null;
	GroupMemberGridview mGridview = null;
	String mUserBianHao = null;
	String mUserName = null;
	Dialog submitprocessdlg;

	/**
	 * Replaces the adapter's list with one map for the current user (id, name, head URL). It needs
	 * mUserBianHao, mBaseGetXmlFromSvr and m_GridAdapter already set, so onCreate calls it only
	 * after all three exist. The local glist hides the field of the same name.
	 */
	public void setListAddBtn() {
		List<Map<String, Object>> glist = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map = new HashMap<String, Object>();
		map.put("id", mUserBianHao);
		map.put("name", mUserName);
		String iconurl = getXmlSvr().getUserHeadUrl(mUserBianHao);
		map.put("iconurl", iconurl);
		glist.add(map);
		m_GridAdapter.setListMap(glist);
	}

	/**
	 * Uses the glist field, which starts as null, so the adapter gets whatever that field holds at
	 * call time.
	 */
	public void setListViewAdapter() {
		this.m_GridAdapter.setListMap(glist);
		mGridview.setAdapter(this.m_GridAdapter);
	}

	public void setGridAdapter(GridAdapter adapter) {
		this.m_GridAdapter = adapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_change);
		// Both values come from BaseActivity's getInputParamKey and feed the title text and the
		// grid entry.
		mUserBianHao = getInputParamKey("uid");
		mUserName = getInputParamKey("uname");
		Log.e("ZuQunChangeActivity", "mZuQunBianHao=" + mUserBianHao);
		mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);

		// The same avatar drawable covers loading, an empty URL and a failed load, and images are
		// cached in memory and on disk.
		mOptionsUserIcon = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.mini_avatar)
				.showImageForEmptyUri(R.drawable.mini_avatar)
				.showImageOnFail(R.drawable.mini_avatar).cacheInMemory()
				.cacheOnDisc().build();
		ImageButton returnback = (ImageButton) findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserChangeActivity.this.finish();
			}

		});
		final TextView username = (TextView) findViewById(R.id.username);
		username.setText(mUserName);
		username.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});
		Button btncmptid = (Button) findViewById(R.id.btncmptid);
		btncmptid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserChangeActivity.this.finish();
			}

		});
		detector = new GestureDetector(this);
		// The add button is turned off here, before setListAddBtn fills the one-user list, so the
		// seeded grid holds only the user's cell.
		m_GridAdapter = new ZuQunMemberGridAdapter(this, mImageLoader,
				mOptionsUserIcon);
		m_GridAdapter.setEnableAddBtn(false);
		mGridview = (GroupMemberGridview) findViewById(R.id.grid);
		mGridview.setAdapter(m_GridAdapter);
		setListAddBtn();
		mGridview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						Log.e("setOnItemLongClickListener",
								"setOnItemLongClickListener");
						// Each long press flips delete mode and passes it to the adapter.
						// Returning true consumes the press, so onItemClick does not also fire for
						// it.
						if (isShowDelete) {
							isShowDelete = false;
						} else {
							isShowDelete = true;
						}
						Log.d("GridAdapter", "onItemLongClick arg2=" + arg2
								+ " arg3=" + arg3 + " isShowDelete="
								+ isShowDelete);
						m_GridAdapter.setIsShowDelete(isShowDelete);
						return true;
					}
				});

		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each cell carries its row map under the R.string.itemdata tag. The id "addbtn"
				// marks the synthetic entry appended by notifyDataSetChanged, and tapping it opens
				// TongXunLuAddToZuQunActivity with an empty bundle.
				Map<String, Object> map = (Map<String, Object>) arg1.getTag(R.string.itemdata);
				String uid = (String) map.get("id");
				if (uid.equals("addbtn")) {
					Intent intent = new Intent(UserChangeActivity.this,
							TongXunLuAddToZuQunActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		});
		// Created on the UI thread in onCreate, so messages posted by worker threads are handled
		// there. A what-0 message with a null list is only logged.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.e("JiaoLiuTabCustomFragment", "handleMessage msg.what="
						+ msg.what);
				if (msg.what == 0) {
					List<Map<String, Object>> glist = (List<Map<String, Object>>) msg.obj;
					if (glist != null) {
						Log.e("JiaoLiuTabCustomFragment", "glist.size() == "
								+ glist.size());
						notifyDataSetChanged(glist);
					} else {
						Log.e("JiaoLiuTabCustomFragment",
								"mNetFailedGui VISIBLE");
					}
				} else if (msg.what == 9) {
					Log.e("JiaoLiuTabCustomFragment", "mLoaddingGui VISIBLE");
				}
			}
		};

	}

	public void setZuQunUrl(String url) {
		mBaseGetXmlFromSvrUrl = url;
	}

	/**
	 * The delay and the fetch run on a new thread so the network call stays off the UI thread. An
	 * interrupt during the sleep skips the fetch.
	 */
	void sendDataRequest(final int delaytime) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delaytime);
					sendInnerDataRequest(handler, mBaseGetXmlFromSvrUrl);
				} catch (InterruptedException e) {
					Log.e("BaseFragment", "start connect GetOrderList");
				}
			}
		}).start();
	}

	/**
	 * With cached data, the cache is posted first and then the fresh server list, so the handler
	 * can get two what-0 messages in a row. Without cache, what 9 is posted before the fetch and
	 * its result.
	 */
	void sendInnerDataRequest(Handler handle, String url) {
		List<Map<String, Object>> glist = getXmlSvr().getCacheXml(url);
		if (glist != null) {
			Log.e("BaseFragment", "get cache data list.size=" + glist.size());
			handle.sendMessage(handle.obtainMessage(0, glist));
			Log.e("BaseFragment", "get cache data url=" + url);
			glist = getXmlSvr().getXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0, glist));
		} else {
			handle.sendMessage(handle.obtainMessage(9, 0));
			Log.e("BaseFragment", "start connect url=" + url);
			glist = getXmlSvr().getXmlListMap(url);
			handle.sendMessage(handle.obtainMessage(0, glist));
		}
	}

	/**
	 * Reorders in place and returns the same list object. On an empty or one-item list the outer
	 * loop never runs.
	 */
	public List<Map<String, Object>> reOrderListMapTimeLess(
			List<Map<String, Object>> map) {
		long learned1 = 0;
		long learned2 = 0;
		int mapsize = map.size();
		for (int out = mapsize - 1; out > 0; out--) {
			for (int in = 0; in < out; in++) {
				Map<String, Object> temp1 = map.get(in);
				Map<String, Object> temp2 = map.get(in + 1);
				if (learned1 > learned2) {
					map.set(in, temp2);
					map.set(in + 1, temp1);
				}
			}
		}
		return map;
	}

	/**
	 * Changes the list it is given: each entry gets an "iconurl" looked up by its "id", then a map
	 * holding only id "addbtn" is appended as the last cell. Example: two members become three
	 * cells.
	 */
	void notifyDataSetChanged(List<Map<String, Object>> glist) {
		reOrderListMapTimeLess(glist);
		int mapsize = glist.size();
		for (int i = 0; i < mapsize; i++) {
			Map<String, Object> map = glist.get(i);
			String iconurl = getXmlSvr().getUserHeadUrl((String) map.get("id"));
			map.put("iconurl", iconurl);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", "addbtn");
		glist.add(map);
		m_GridAdapter.setListMap(glist);
		m_GridAdapter.notifyDataSetChanged();
	}

	/**
	 * Flipped by the grid's long-press listener and mirrored into the adapter.
	 */
	private boolean isShowDelete = false;

	/**
	 * The argument must be a map whose "name" goes into the success toast. OK only shows that
	 * toast, and Cancel only dismisses.
	 */
	public void showDeleteDialog(Object obj) {
		final Map<String, Object> goodmap = (Map<String, Object>) obj;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除确认");
		builder.setMessage("您确认要删除当前购买商品?");
		builder.setPositiveButton(R.string.dlg_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UserChangeActivity.this.toast("商品 "
								+ (String) goodmap.get("name") + " 删除成功!");
					}
				});
		builder.setNegativeButton(R.string.dlg_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		Dialog noticeDialog = builder.create();

		noticeDialog.show();

	}

	public GetXmlFromLocalOrSvr getXmlSvr() {
		return this.mBaseGetXmlFromSvr;
	}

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

	/**
	 * Every event goes to the detector before normal dispatch, so gestures are seen even when a
	 * child view consumes the touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		this.detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void sendCmdToSvr(Object param) {
		// A new handler is built on each call. what 1 closes the dialog and reports success, what
		// 9 opens it, and any other code closes it and reports failure.
		handlertosvr = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Map<String, Object> mapret = (Map<String, Object>) msg.obj;
				if (msg.what == 1) {
					if (submitprocessdlg != null && submitprocessdlg.isShowing()) {
						submitprocessdlg.dismiss();
					}
					int type = 1;
					int status = 0;
					// An empty "type" or "status" keeps the defaults 1 and 0. A non-empty value
					// that is not an integer makes parseInt throw NumberFormatException.
					if(((String)mapret.get("type")).length() != 0)
					{
						type = Integer.parseInt((String)mapret.get("type"));
					}
					if(((String)mapret.get("status")).length() != 0)
					{
						status = Integer.parseInt((String)mapret.get("status"));
					}
					toast("提交数据成功!");
				} else if (msg.what == 9) {
					// Indeterminate and cancelable. It is kept in submitprocessdlg so the later
					// success or failure message can dismiss it.
					submitprocessdlg = ProgressDialog.show(
							UserChangeActivity.this, null, "正在提交数据，请稍侯 …", true,
							true);
				} else {
					if (submitprocessdlg != null && submitprocessdlg.isShowing()) {
						submitprocessdlg.dismiss();
					}
					toast("提交数据失败，请重新提交……");
				}
			}
		};
		// The worker posts what 9 to open the progress dialog, then sleeps 2000 ms.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					handlertosvr
							.sendMessage(handlertosvr.obtainMessage(9));
					GetXmlFromLocalOrSvr mBaseGetXmlFromSvr = new GetXmlFromLocalOrSvr(
							UserChangeActivity.this);
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					Log.e("BaseListViewActivity", "start connect GetOrderList");
				}
			}
		}).start();

	}

}
