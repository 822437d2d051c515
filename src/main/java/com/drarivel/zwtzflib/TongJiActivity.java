/*
 * Shows, for one session, the status records read through StatusStatDao in three grids, each with
 * a head count. onCreate binds the views, reads the "sessionid" extra and calls initView, which
 * sets up the adapters, the DAO and a UI-thread Handler. From onResume until onStop, a new-message
 * broadcast receiver is registered, and both onResume and each such broadcast start a background
 * query. The query thread posts its rows as message 0. The handler then sorts the rows into the
 * three lists by status code, copies them into the adapters and refreshes the counts.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drarivel.ngnchat.msgservice.MsgConstants;
import com.drarivel.push.StatusStat;
import com.drarivel.push.StatusStatDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TongJiActivity extends BaseActivity {
	GridView jieShouGV, daKaiGV, yueDuGV, xiaZaiGV;
	TextView daKaiNumTV, jieShouNumTV, yueDuNumTV, xiaZaiNumTV;
	List<Map<String, String>> listOfJieShou, listOfYueDu,
			listOfXiaZai;
	ImageButton returnBtn;
	StatusStatAdapter jieshouAdapter, dakaiAdapter, yueduAdapter, xiazaiAdapter;
	/**
	 * Key for every DAO query; it is null when the launching intent carries no "sessionid" extra.
	 */
	String sessionid;
	StatusStatDao dao;
	NewMessageReceiver receiver;
	boolean needExit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tongji);
		jieShouGV = (GridView) findViewById(R.id.jieshou_gv);
		daKaiGV = (GridView) findViewById(R.id.dakai_gv);
		yueDuGV = (GridView) findViewById(R.id.yuedu_gv);
		xiaZaiGV = (GridView) findViewById(R.id.xiazai_gv);
		jieShouNumTV = (TextView) findViewById(R.id.jieshou_num_tv);
		daKaiNumTV = (TextView) findViewById(R.id.dakai_num_tv);
		yueDuNumTV = (TextView) findViewById(R.id.yudu_num_tv);
		xiaZaiNumTV = (TextView) findViewById(R.id.xiazai_num_tv);
		returnBtn = (ImageButton) findViewById(R.id.tongji_returnback);
		sessionid=getIntent().getStringExtra("sessionid");
		// Created once here; onResume registers it and onStop unregisters it, so broadcasts reach
		// it only while the activity is in the foreground.
		receiver = new NewMessageReceiver();
		initView();

	}

	@SuppressLint("HandlerLeak")
	private void initView() {
	 	listOfJieShou = new ArrayList<Map<String, String>>();
		listOfXiaZai = new ArrayList<Map<String, String>>();
		listOfYueDu = new ArrayList<Map<String, String>>();
		jieshouAdapter = new StatusStatAdapter();
		dakaiAdapter = new StatusStatAdapter();
		yueduAdapter = new StatusStatAdapter();
		xiazaiAdapter = new StatusStatAdapter();
		jieShouGV.setAdapter(jieshouAdapter);
		daKaiGV.setAdapter(dakaiAdapter);
		yueDuGV.setAdapter(yueduAdapter);
		xiaZaiGV.setAdapter(xiazaiAdapter);
		// The lists were just created, so each count starts as "0人" until the first query result
		// arrives.
		jieShouNumTV.setText(listOfJieShou.size() + "人");
		yueDuNumTV.setText(listOfYueDu.size() + "人");
		xiaZaiNumTV.setText(listOfXiaZai.size() + "人");
		
		
		try {
			// If the constructor throws SQLException, only the stack trace is printed and dao
			// stays null.
			dao=new StatusStatDao(MyApp.mHelper);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		daKaiGV.setVisibility(View.GONE);
		// Built on the UI thread, so handleMessage runs there, where touching the lists and views
		// is allowed. It must exist before onResume calls getDataRequest, which posts to it.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					filterDatas((List<StatusStat>) msg.obj);
					// Order matters: notifyDataChanged copies the lists that filterDatas has just
					// rebuilt.
					notifyDataChanged();

				}

			}
		};
		
		returnBtn.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	 
 
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MsgConstants.ACTION_HAVE_NEW_MESSAGE);
		registerReceiver(receiver, filter);
		
		getDataRequest();
		 

	}

	/**
	 * Each call starts its own thread, so calls can overlap; every result is posted separately and
	 * the last one handled is what the grids show.
	 */
	private void getDataRequest() {
		Thread request = new Thread() {
			@Override
			public void run() {
				// Runs on a worker thread. Only the query runs here; the rows are sorted into
				// the three lists on the UI thread when message 0 is handled.
				List<StatusStat> datas = dao.getDatasBySessionid(sessionid);
				handler.obtainMessage(0, datas).sendToTarget();
			}

		};

		request.start();
	}

	Handler handler;

	/**
	 * Writes the count followed by the 人 suffix, the same format used inline elsewhere.
	 */
	void setTVNum(TextView tv, int number) {
		tv.setText(number + "人");
	}

	/**
	 * Queries synchronously on the calling thread and keeps only rows whose status equals the
	 * argument exactly. The maps use the same name/phone/time keys as filterDatas.
	 */
	public List<Map<String, String>> getDataList(int status) {
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		List<StatusStat> statusList = dao.getDatasBySessionid(sessionid);
		for (int i = 0; i < statusList.size(); i++) {
			StatusStat stat = statusList.get(i);
			if (stat.status == status) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", stat.name);
				map.put("phone", stat.acount);
				map.put("time", stat.date);
				dataList.add(map);
			}
		}
		return dataList;
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	/**
	 * Ignores any action other than ACTION_HAVE_NEW_MESSAGE and otherwise reruns the background
	 * query.
	 */
	private class NewMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent data) {
			String action = data.getAction();
			if (action.equals(MsgConstants.ACTION_HAVE_NEW_MESSAGE)) {
				getDataRequest();
			}
		}
	}

	/**
	 * Must run on the UI thread. The counts are list sizes, and setList copies each list into its
	 * adapter before notifyDataSetChanged redraws the grid.
	 */
	private void notifyDataChanged() { 

		jieShouNumTV.setText(listOfJieShou.size() + "人");

		yueDuNumTV.setText(listOfYueDu.size() + "人");
		 
		xiaZaiNumTV.setText(listOfXiaZai.size() + "人");
		jieshouAdapter.setList(listOfJieShou);
		yueduAdapter.setList(listOfYueDu);
		xiazaiAdapter.setList(listOfXiaZai);
		jieshouAdapter.notifyDataSetChanged();
		yueduAdapter.notifyDataSetChanged();
		xiazaiAdapter.notifyDataSetChanged();

	}

	/**
	 * Clears first, so each call replaces the previous result instead of appending. Rows with
	 * other status codes are dropped: statuses [3, 5, 5, 7] give counts 1, 2 and 0.
	 */
	private void filterDatas(List<StatusStat> datas) {
		listOfJieShou.clear();
		listOfYueDu.clear();
		listOfXiaZai.clear();
		for (int i = 0; i < datas.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			StatusStat data = datas.get(i);
			map.put("phone", data.acount);
			map.put("name", data.name);
			map.put("time", data.date);
			if (data.status == 3) {// 接受
				listOfJieShou.add(map);

			} else if (data.status == 5) {// 阅读
				listOfYueDu.add(map);

			} else if (data.status == 6) {// 下载
				listOfXiaZai.add(map);
			}

		}

	}

	/**
	 * Keeps its own copy of the rows, so later changes to the activity's lists do not show until
	 * the next setList.
	 */
	private class StatusStatAdapter extends BaseAdapter {
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		ViewHolder vh;

		/**
		 * Copies instead of keeping the reference, because filterDatas clears the source lists on
		 * the next refresh.
		 */
		public void setList(List<Map<String, String>> l) {
			maps.clear();
			maps.addAll(l);
		}

		@Override
		public int getCount() {
			return maps.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.tongji_gv_item,
						parent, false);
			}
			vh = (ViewHolder) v.getTag();
			if (vh == null) {
				vh = new ViewHolder();
				vh.nameText = ((TextView) v.findViewById(R.id.tongji_name));
				vh.phoneText = ((TextView) v.findViewById(R.id.tongji_phone));
				vh.timeText = ((TextView) v.findViewById(R.id.tongji_time));
				 
			}
			Map<String, String> map = maps.get(position);
			vh.nameText.setText(map.get("name"));
			vh.phoneText.setText(map.get("phone"));
			vh.timeText.setText(map.get("time"));
			return v;
		}

	}

	/**
	 * Caches the three row TextViews so that findViewById can be skipped for a view that carries
	 * the holder as its tag.
	 */
	private class ViewHolder {
		TextView nameText, phoneText, timeText;

	}

}
