/*
 * Shows an alphabetised list of departments with letter section headers and a letter scroll bar,
 * in one of two modes chosen by the "type" argument. In mode "1" each row has a checkbox, and
 * onConfirmClicker pushes the chosen names to the server. In any other mode a tap opens the
 * contacts of that department, and a header row opens search. Each load runs on a background
 * thread: getXinhuaSheTongXunLu first decides whether the current user may see the branch entry,
 * then getDepartmentData reads or downloads the list. Results reach the UI only through mHandler
 * messages, which fill mListDepart and refresh the adapter.
 */
package com.drarivel.fragment.jiaoliu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.obmerel.util.PinyinUtils;
import com.obmerel.view.AlphabetScrollBar;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;
import com.drarivel.util.ConfirmLisener;
import com.drarivel.zwtzflib.BaseFragment;
import com.drarivel.zwtzflib.GetMyUserInfo;
import com.drarivel.zwtzflib.GetXmlFromLocalOrSvr;
import com.drarivel.zwtzflib.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 部门
 */
public class DepartmentFragment extends BaseFragment implements ConfirmLisener{

	private ListView m_contactslist;
	private AlphabetScrollBar m_asb;
	private TextView m_letterNotice;
	private List<String> mListDepart = new ArrayList<String>();
	/**
	 * Message code that carries a freshly parsed department list in msg.obj to mHandler.
	 */
	private int DONE = 0x01;
	private boolean isXinhuaShe = false;
	/**
	 * Message codes handled by mHandler: push succeeded, department load failed, push failed.
	 */
	public static int msg_push_ok = 0x110;
	public static int msg_get_data_error = 0x111;
	public static int msg_push_fail = 0x112;
	private String departmentUrl;
	/**
	 * Department names ticked in checkbox mode; onConfirmClicker sends them in this order.
	 */
	private List<String> mListChecked = new ArrayList<String>();
	/**
	 * "1" selects checkbox mode; a missing bundle or key falls back to "0".
	 */
	private String type;
	MyAdapterAdapter mAdapter;
	ProgressDialog dialog;
	@SuppressLint("NewApi")
	@Override
	public void InitView() {
		Bundle bundle = getArguments();
		type = bundle == null ? "0" : bundle.getString("type", "0");
		mPullRefreshListView.setMode(Mode.BOTH);
		setLanMuID(400);
		m_asb = (AlphabetScrollBar) contextView.findViewById(R.id.alphabetscrollbar);
		m_asb.setVisibility(View.VISIBLE);
		mAdapter = new MyAdapterAdapter();
		m_letterNotice = (TextView) contextView.findViewById(R.id.pb_letter_notice);
		m_asb.setTextView(m_letterNotice);
		m_asb.setOnTouchBarListener(new CustomScrollBarListener());
		m_contactslist = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				
				
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				departThread(false);
			}
			
		});
		// Pull-down logs the action and always fetches from the server, while the initial load
		// uses the local cache when it has one.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				OperateServer.insertData(OperateValue.TYPE_FUNCTION, OperateValue.SUBTYPE_FUNCTION_PULLDOWN_TOREFRESH, "", 0, 0);
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				Log.e("BaseFragment", "onPullDownToRefresh");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				departThread(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up loads nothing more; it only logs the action and ends the refresh
				// animation.
				OperateServer.insertData(OperateValue.TYPE_FUNCTION, OperateValue.SUBTYPE_FUNCTION_PULLUP_TOREFRESH, "", 0, 0);
				Log.e("BaseFragment", "onPullUpToRefresh");
				mPullRefreshListView.onRefreshComplete();
			}
			
		});
		mLoaddingGui.setVisibility(View.VISIBLE);
		mNetFailedGui.setVisibility(View.GONE);
		mNetFailedGui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mLoaddingGui.setVisibility(View.VISIBLE);
				departThread(true);
			}
		});
		// First load reads the cached list and reaches the network only when the cache is empty.
		departThread(false);
		if(!type.equals("1")){
			
			mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					try{
						Intent i = new Intent(getActivity(),TongXunluActivity.class);
						// The list position is offset by two to skip the header rows ahead of the
						// first department, one of them the search header from addHeadView. A tap
						// on a header gives an index out of range, and the catch ignores it.
						i.putExtra("departmentName", mListDepart.get(arg2-2));
						startActivity(i);
					}catch(Exception e){
						
					}
				}
			});
			// The search header is added only outside checkbox mode, and before setAdapter below.
			addHeadView(mInflater);
		}
		super.InitView();
		mPullRefreshListView.setAdapter(mAdapter);
	}
	
	
	
	public void departThread(final boolean isRefresh)
	{
		// Both steps share one worker thread so that isXinhuaShe is settled before
		// getDepartmentData filters the list.
		new Thread(){

			@Override
			public void run() {
				getXinhuaSheTongXunLu();
				getDepartmentData(isRefresh);
				
			}
			
		}.start();
	}
	private void addHeadView(LayoutInflater inflater) {

		View headView = inflater.inflate(R.layout.city_category_list_tip,
				null);
		TextView hint = (TextView) headView.findViewById(R.id.chose_city_tip);
		hint.setVisibility(View.GONE);
		TextView choose_city_hint = (TextView) headView.findViewById(R.id.choose_city_hint);
		choose_city_hint.setVisibility(View.VISIBLE);
		choose_city_hint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),SearchContactsActivity.class);
				startActivity(i);
			}
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.addHeaderView(headView);
		// Bottom padding keeps the last rows clear of whatever overlays the bottom of the screen.
		mPullRefreshListView.setPadding(0, 0, 0, 50);
	}
	public GetXmlFromLocalOrSvr getSvr()
	{
		return new GetXmlFromLocalOrSvr(getActivity());
	}
	/**
	 * Produces the list of department names and posts it as a DONE message; any exception,
	 * including a network failure, becomes msg_get_data_error instead.
	 */
	@SuppressWarnings("deprecation")
	private void getDepartmentData(boolean isPullDownRefresh)
	{
		try {
			departmentUrl = new GetXmlFromLocalOrSvr(getActivity()).getDepartmentUrl();
			String department;
			if(isPullDownRefresh)
			{
				Log.e("loadNEwdata","true");
				// Downloads the whole response body in 2 KB chunks, then saves it under the
				// "department" config key so later loads without a refresh can use it.
				HttpGet hg = new HttpGet(departmentUrl);
				HttpClient hc = new DefaultHttpClient();
				HttpResponse hr = hc.execute(hg);
				InputStream is = hr.getEntity().getContent();
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] data = new byte[2048];
				int length = -1;
				while ((length = is.read(data)) != -1) {
					outputStream.write(data, 0, length);
				}
				department =	new String(outputStream.toByteArray());
				getSvr().setConfig("department", department);
			}
			else{
				Log.e("loadConfig","true");
				department = getSvr().getConfig("department");
				// With no cached copy, the method calls itself with true to download and returns,
				// so it never goes deeper than one level.
				if(department == null||department.equals("")){
					getDepartmentData(true);
					return ;
				}
			}
			// Line breaks are removed before splitting on commas, and empty pieces are dropped, so
			// "A,,B\r\n" gives ["A", "B"].
			String []result = department.replace("\r\n", "").split(",");
			List<String> list = new ArrayList<String>();
			for(int i = 0;i<result.length;i++)
			{
				if(!result[i].equals("")){
					list.add(result[i]);
				}
			}
			// The branch entry stays in the list only for users found in the branch directory by
			// getXinhuaSheTongXunLu.
			if(!isXinhuaShe)
			{
				list.remove("新华社安徽分社");
			}
			mHandler.obtainMessage(DONE, list).sendToTarget();
			
		} catch (Exception e) {
			mHandler.sendEmptyMessage(msg_get_data_error);
		}
	}
	/**
	 * 返回字符对应的集合的position
	 * @param list
	 * @param title
	 * @return  0-list.size()-1
	 */
	private int getIndexFromLetter(List<String> list, String title){
		// Returns the first position whose name has the same first spell as the tapped letter, or
		// 0 when no name matches.
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i);
			String lett = PinyinUtils.getFirstSpell(name);
			if(lett.equals(title)){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * AlphabetScrollBar滚动到字符相对应的位置
	 *
	 */
	private class CustomScrollBarListener implements AlphabetScrollBar.OnTouchBarListener{
		@Override
		public void onTouch(String title) {
			// Logs the letter tap, then scrolls the list to the first department under that
			// letter.
			OperateServer.insertData(OperateValue.TYPE_BOOK_OPT,OperateValue.SUBTYPE_BOOK_OPT_CLICKCHAR,"",0,0);
			if(mListDepart != null){
				int idx = getIndexFromLetter(mListDepart, title);
				if(idx != -1){
					m_contactslist.setSelection(idx);
				}
			}
		}
	}
	
	/**
	 * Row adapter over the department names; its list is set by mHandler when data arrives, and
	 * until then it reports zero rows.
	 */
	class MyAdapterAdapter extends BaseAdapter
	{
		private List<String> mList;
		public void setData(List<String> list)
		{
			mList = list;
		}
		@Override
		public int getCount() {
			
			return mList == null ? 0 : mList.size();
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
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			// Every row is inflated fresh, and convertView is not reused.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_item, null);
			TextView text = (TextView) view.findViewById(R.id.textview);
			text.setText(mList.get(arg0));
			TextView letterTag = (TextView) view.findViewById(R.id.pb_item_LetterTag);
		    String firstLetter = PinyinUtils.getFirstSpell(mList.get(arg0));
		    LinearLayout taghead = (LinearLayout) view.findViewById(R.id.taghead);
		    // A letter header is shown on the first row and wherever the first spell differs from
		    // the row above; for ["Ban", "Bei", "Cai"], B shows on row 0, is hidden on row 1, and
		    // C shows on row 2.
		    if(arg0 == 0){
		    	taghead.setVisibility(View.VISIBLE);
		    	letterTag.setText(firstLetter);
		    }else{
		    	String premap = mList.get(arg0-1);
		    	String firstLetterPre = PinyinUtils.getFirstSpell(premap);
		    	firstLetter = PinyinUtils.getFirstSpell(mList.get(arg0));
		    	if(firstLetter.equals(firstLetterPre)){
		    		taghead.setVisibility(View.GONE);
		    	}else{
		    		taghead.setVisibility(View.VISIBLE);
		    		letterTag.setText(firstLetter);
			    }
		    }
		    // An entry named exactly "test" is hidden along with its header.
		    if(mList.get(arg0).equals("test")){
		    	taghead.setVisibility(View.GONE);
		    	view.setVisibility(View.GONE);
		    }
		    boolean checked = mListChecked.contains(mList.get(arg0));
		    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbok);
		    
			if(type.equals("1")){
				checkBox.setVisibility(View.VISIBLE);
				// The saved state is set before the listener is attached, so restoring a ticked
				// box does not add the name to mListChecked a second time.
				checkBox.setChecked(checked);
				// The tag carries the department name so the listener can update mListChecked
				// without the position.
				checkBox.setTag(mList.get(arg0));
				checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
						if(!arg1){
							mListChecked.remove(arg0.getTag().toString());
							
						}else{
							mListChecked.add(arg0.getTag().toString());
							
						}
					}
				});
			}else{
				checkBox.setVisibility(View.GONE);
			}
			return view;
		}
		
	}
	
	/**
	 * Runs on the thread that created the fragment and is the only place the fetched list and the
	 * load/failure views are updated.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == msg_push_ok){
				toast("已将批示推送到指定的人");
				dialog.dismiss();
				getActivity().finish();
			}
			if(msg.what == msg_push_fail){
				toast("批示推送失败");
				dialog.dismiss();
			}
			// A failed load stops the refresh animation and keeps the loading view visible.
			if(msg.what == msg_get_data_error){
				mPullRefreshListView.onRefreshComplete();
				mLoaddingGui.setVisibility(View.VISIBLE);
			}
			// The list is copied into mListDepart. An empty result shows the retry view, whose
			// click reloads from the server.
			if(msg.what == DONE){
				mListDepart.clear();
				mListDepart.addAll((List<String>) msg.obj);
				mPullRefreshListView.onRefreshComplete();
				mLoaddingGui.setVisibility(View.GONE);
				if(mListDepart.size() == 0){
					mNetFailedGui.setVisibility(View.VISIBLE);
				}else{
					mNetFailedGui.setVisibility(View.GONE);
					// The adapter keeps a reference to mListDepart, not a copy, so later clear()
					// and addAll() calls in this handler change its data directly.
					mAdapter.setData(mListDepart);
					mAdapter.notifyDataSetChanged();
				}
				
			}
		};
	};
	/**
	 * 判断当前用户是否在分社通讯录中
	 */
	public void getXinhuaSheTongXunLu() {
		// Reads the city (newlines removed) and region from the "config" preferences to build the
		// branch directory URL.
		SharedPreferences sp = getActivity().getSharedPreferences("config", 0);
		String departmentName = "新华社安徽分社";
		String cityName = sp.getString("parentid", "").replace("\n", "");
		String regionName = sp.getString("localLanmuName", "");
		String url = getXmlSvr().getUserTongXunLuUrl3(cityName, regionName,departmentName);
		// The cached directory is tried first; the server is asked only when the cache returns
		// null.
		List<Map<String, Object>> list = getXmlSvr().getTongXunLuCacheXml(url);
		if(list == null){
			list = getXmlSvr().getTongXunLuXmlListMap(url);
		}
		if(list != null){
			GetMyUserInfo user = new GetMyUserInfo(getActivity());
			for(int i = 0;i<list.size();i++)
			{
				String acount = (String) list.get(i).get("id");
				// isXinhuaShe is set to true on the first row whose "id" equals the current
				// account. If nothing matches, the flag keeps its current value.
				if(user.getAcount().equals(acount)){
					isXinhuaShe = true;
					return ;
				}
			}
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onConfirmClicker(final String title, final String ctnurl) {
		// The progress dialog stays up until mHandler gets the push result.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("正在将批示推送到指定的部门...");
		dialog.setTitle("提示");
		dialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = "writepushNews.php?";
				String data = "";
				// The checked names are joined with a trailing comma, so ["A", "B"] becomes
				// "A,B,".
				for(int i = 0; i< mListChecked.size();i++){
					data+=mListChecked.get(i)+",";
				}
				Map<String,Object > map = new HashMap<String,Object>();
				GetMyUserInfo userinfo = new GetMyUserInfo(getActivity());
				String acount = userinfo.getAcount();
				map.put("userType", "4");
				map.put("type", "1");
				map.put("ctnurl", ctnurl);
				map.put("title", title);
				map.put("data", data);
				GetXmlFromLocalOrSvr svr = new GetXmlFromLocalOrSvr(getActivity());
				// A state of 1 from sendCmd counts as success, and every other value counts as
				// failure.
				int state = svr.getSentCmdToSvr().sendCmd(url, map);
				// On success the handler closes the dialog and finishes the activity; on failure
				// it closes the dialog and stays.
				mHandler.sendEmptyMessage(state == 1 ? msg_push_ok : msg_push_fail);
				
			}
		}).start();
	}
}
