package com.drarivel.zwtzflib;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An adapter over a list of maps, one map a row; subclasses draw the rows from glist.
 */
public abstract class BaseListViewAdapter extends BaseAdapter {
	protected List<Map<String, Object>> glist;

	/**
	 * glist stays null until it is set or appended to; getCount then gives 0.
	 */
	public BaseListViewAdapter(Context context) {
	}

	public BaseListViewAdapter(Context context, List<Map<String, Object>> list) {
		// The caller's list is held, not copied, so changes to it show after notifyDataSetChanged.
		glist = list;
	}

	public void setListMap(List<Map<String, Object>> list) {
		glist = list;
	}

	/**
	 * Appends a further page of rows.
	 */
	public void addListMap(List<Map<String, Object>> list) {
		if (glist == null) {
			glist = new ArrayList<Map<String, Object>>();
		}
		// Rows go into the list last set, so a list passed in earlier grows too; callers still
		// have to notify.
		glist.addAll(list);
	}

	public List<Map<String, Object>> getList() {
		return glist;
	}

	@Override
	public int getCount() {
		return glist == null ? 0 : glist.size();
	}

	@Override
	public Object getItem(int position) {
		// With no list, this gives null instead of failing.
		return glist == null ? null : glist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
