/*
 * Lets the user arrange lanmu entries across two drag grids: the main grid holds dataSourceList
 * and the more grid holds dataSourceListMore, each entry a map with item_text and item_num.
 * onCreate loads both lists from name and id arrays kept by GetMyUserInfo. Dragging reorders the
 * main list, and tapping an item moves it to the other grid unless isFixedLanmu marks its id.
 * After each change, setConfig and setLeftConfig write both lists back as comma-separated id
 * strings, and then the adapters are refreshed.
 */
package com.drarivel.zwtzflib;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.obmerel.view.DragGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LanMuMgrActivity extends BaseActivity {
	private List<HashMap<String, Object>> dataSourceList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> dataSourceListMore = new ArrayList<HashMap<String, Object>>();	
	GetMyUserInfo mUserInfo;
	
	/**
	 * Scans the list in order and returns true at the first entry whose item_num equals mapnew's;
	 * mapnew must have an item_num, since equals is called on it.
	 */
	public boolean isExistList(List<HashMap<String, Object>> dataSourceList,HashMap<String, Object> mapnew){
		boolean bDo = false;
		for (int i = 0; i < dataSourceList.size(); i++) {
			HashMap<String, Object> map = (HashMap<String, Object>) dataSourceList
					.get(i);
			String titlestrnow = (String) mapnew.get("item_num");
			String titlestr = (String) map.get("item_num");

			if (titlestrnow.equals(titlestr)) {
				bDo = true;
				break;
			}
		}
		return bDo;
	}
	
	// data is a comma-separated id list; match whole ids only
	public boolean isExistData(String data,String lanmuid){	
		// Commas on both sides keep a short id from matching inside a longer one: "3,12" becomes
		// ",3,12,", which contains ",12," but not ",1,".
		return ("," + data + ",").contains("," + lanmuid + ",");
	}
	
	/**
	 * Joins the item_num of each dataSourceList entry in list order, skips ids already written,
	 * and stores the result as the lanmu config. For ids 1, 2, 3 the string grows "1," then "1,2,"
	 * and, at the last index, "1,2,3"; a single id 1 stays "1,".
	 */
	public void setConfig(){
		String data = "";
		for (int i = 0; i < dataSourceList.size(); i++) {
			HashMap<String, Object> map = (HashMap<String, Object>) dataSourceList.get(i);
			String str = (String) map.get("item_num");
			 if(isExistData(data,str) == true){
				continue;
			 }else{
				 if(data.length()==0){
					 data += (String) map.get("item_num") + ",";
				 }else{
					 if(i==dataSourceList.size()-1){
						 data += (String) map.get("item_num");
					 }else{
						 data += (String) map.get("item_num") + ",";
					 }					 
				 }								
			 }
		}
		mUserInfo.setLanMuConfigList(data);
		Log.e("LanMuMgrActivity", "setLanMuConfigList="+data+" dataSourceList.size="+dataSourceList.size());
	}
	
	/**
	 * Builds the string the same way as setConfig, but over dataSourceListMore, and stores it as
	 * the left config.
	 */
	public void setLeftConfig(){
		String data = "";
		for (int i = 0; i < dataSourceListMore.size(); i++) {
			HashMap<String, Object> map = (HashMap<String, Object>) dataSourceListMore.get(i);
			String str = (String) map.get("item_num");
			 if(isExistData(data,str) == true){
				continue;
			 }else{
				 if(data.length()==0){
					 data += (String) map.get("item_num") + ",";
				 }else{
					 if(i==dataSourceListMore.size()-1){
						 data += (String) map.get("item_num");
					 }else{
						 data += (String) map.get("item_num") + ",";
					 }					 
				 }								
			 }
		}
		mUserInfo.setLanMuLeftConfigList(data);
		Log.e("LanMuMgrActivity", "setLanMuLeftConfigList="+data+" dataSourceListMore.size="+dataSourceListMore.size());		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lanmumgr);
		mUserInfo = new GetMyUserInfo(this);
						
		ImageButton returnback = (ImageButton) this
				.findViewById(R.id.returnback);
		returnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LanMuMgrActivity.this.finish();
			}
		});

		// /////////////////////save begin///////////////////////
		final DragGridView mDragGridView = (DragGridView) this
				.findViewById(R.id.dragGridView);
						
		//init save config begin
		String[] defaulttxt = mUserInfo.getLanMuNameConfigArray();
		// Names and ids are paired by index, so the id array must be at least as long as the name
		// array; entries with an empty name are skipped.
		String[] defaultnum = mUserInfo.getLanMuConfigArray();
		Log.e("LanMuMgrActivity", "init getLanMuConfigArray="+mUserInfo.getLanMuConfigList());
		for (int i = 0; i < defaulttxt.length; i++) {
			if(defaulttxt[i].length() != 0){
				HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
				itemHashMap.put("item_text", defaulttxt[i]);
				itemHashMap.put("item_num", defaultnum[i]);
				dataSourceList.add(itemHashMap);
			}
		}
		//init save config end
		
		//init save config left begin
		String[] moretxt = mUserInfo.getLanMuNameLeftConfigArray();
		// The more grid's list is filled the same way from the left config arrays.
		String[] morenum = mUserInfo.getLanMuLeftConfigArray();
		Log.e("LanMuMgrActivity", "init getLanMuLeftConfigList="+mUserInfo.getLanMuLeftConfigList());
		for (int i = 0; i < moretxt.length; i++) {
			if(moretxt[i].length() != 0){
				HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
				itemHashMap.put("item_text", moretxt[i]);
				itemHashMap.put("item_num", morenum[i]);
				dataSourceListMore.add(itemHashMap);
			}
		}
		//init save config left end
			
		final DragAdapter mDragAdapter = new DragAdapter(this, dataSourceList);
		final DragAdapter mDragAdapterMore = new DragAdapter(this, dataSourceListMore);	
		mDragGridView.setAdapter(mDragAdapter);
		
		final DragGridView mDragGridViewMore = (DragGridView) this.findViewById(R.id.dragGridViewMore); 
		mDragGridViewMore.setAdapter(mDragAdapterMore);
		
		mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
			@Override
			public void onChange(int from, int to) {
				if(from >= dataSourceList.size() || to >= dataSourceList.size()){					
					return;
				}
				HashMap<String, Object> temp = (HashMap<String, Object>) dataSourceList
						.get(from);
				HashMap<String, Object> totemp = (HashMap<String, Object>) dataSourceList
						.get(to);
								
				// item_num must parse as an int. A move touching a fixed lanmu at either end, or
				// one that stays in place, changes nothing.
				int lanmuid = Integer.parseInt((String)temp.get("item_num"));
				int tolanmuid = Integer.parseInt((String)totemp.get("item_num"));
				if(mUserInfo.isFixedLanmu(lanmuid)||mUserInfo.isFixedLanmu(tolanmuid)||from==to){
					return;
				}
				
				int len = dataSourceList.size();
				// 直接交换数据
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(dataSourceList, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(dataSourceList, i, i - 1);
					}
				}
				dataSourceList.set(to, temp);
				// Both configs are rewritten so the stored order follows the new list before the
				// grid redraws.
				setConfig();
				setLeftConfig();
				mDragAdapter.notifyDataSetChanged();
				
			}

		});

		// 长按gridview中的项的监听
		mDragGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Returning true marks the long press as consumed by this listener.
				return true;
			}
		});

		// 点击gridview中的项的监听
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {				
				// The clicked cell's tag is cast to the item map, so every cell must carry its map
				// as its tag; remove then finds the entry by map equality.
				HashMap<String, Object> map = (HashMap<String, Object>) arg1.getTag();
				int lanmuid = Integer.parseInt((String)map.get("item_num"));
				if(mUserInfo.isFixedLanmu(lanmuid)){
					return;
				}

				// The item is appended to the end of the more list, and both adapters are notified
				// because both lists changed.
				dataSourceList.remove(map);
				dataSourceListMore.add(map);
				
				setConfig();
				setLeftConfig();
				mDragAdapter.notifyDataSetChanged();
				mDragAdapterMore.notifyDataSetChanged();
			}

		});
		
		// 长按gridview中的项的监听
				mDragGridViewMore.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						return true;
					}
				});

				// 点击gridview中的项的监听
				mDragGridViewMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {		
						// Mirrors the main grid's click handler: a non-fixed item leaves the more
						// list and is appended to the main list, then both configs are saved.
						HashMap<String, Object> map = (HashMap<String, Object>) arg1.getTag();
						int lanmuid = Integer.parseInt((String)map.get("item_num"));
						if(mUserInfo.isFixedLanmu(lanmuid)){
							return;
						}
						
						dataSourceListMore.remove(map);
						dataSourceList.add(map);
						
						setConfig();
						setLeftConfig();
						mDragAdapter.notifyDataSetChanged();
						mDragAdapterMore.notifyDataSetChanged();
					}

				});
		/////////////////////save end///////////////////////
		
	}
	
	@Override
	public void onDestroy() {
	  super.onDestroy();	
	}
}
