package com.drarivel.zwtzflib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * The cells of the column manager's grids: each shows a column's name (item_text) and carries
 * its row map as the view's tag; the fixed columns, which cannot be moved, are greyed.
 */
public class DragAdapter extends BaseAdapter {
	private Context mContext;
	private List<HashMap<String, Object>> mList;
	private GetMyUserInfo mUserInfo;

	/**
	 * The caller's list is shown itself; changes appear after notifyDataSetChanged.
	 */
	public DragAdapter(Context context, List<HashMap<String, Object>> list) {
		mContext = context;
		mList = list;
		mUserInfo = new GetMyUserInfo(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(mContext);
			cell.setGravity(Gravity.CENTER);
			// The padding is in raw pixels, not dp.
			cell.setPadding(0, 20, 0, 20);
			cell.setBackgroundColor(Color.parseColor("#EEEEEE"));
		}
		HashMap<String, Object> map = mList.get(position);
		cell.setText((String) map.get("item_text"));
		// item_num must hold a decimal number as a String; any other value throws here.
		boolean fixed = mUserInfo.isFixedLanmu(Integer.parseInt((String) map.get("item_num")));
		cell.setTextColor(fixed ? Color.GRAY : Color.parseColor("#333333"));
		// The row map rides on the view, so code holding only the cell can reach its column.
		cell.setTag(map);
		return cell;
	}
}
