/*
 * Feeds a two-level expandable list from a list of GroupInfo. Each group becomes a header row with
 * its name, a count pair and an expand arrow, and each member becomes a child row with a title and
 * a picture fetched through the supplied ImageLoader. The list may arrive in the constructor or
 * later through setListMap, and until then every count is zero and every lookup returns null.
 * hideGroup marks one header position to be drawn invisibly on its next bind.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/*
 * 类说明：可展开的列表的Adapter
 */
public class GroupListViewAdapter extends BaseExpandableListAdapter {

	private List<GroupInfo> groupinfos = null;

	private Context mContext = null;

	DisplayImageOptions mOptions = null;

	ImageLoader mImageLoader = null;

	/**
	 * Position of the header drawn invisible; -1 matches no row because getGroupView returns early
	 * on negative positions.
	 */
	private int mHideGroupPos = -1;

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupinfos == null ? null : groupinfos.get(groupPosition)
				.getMember(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller has to refresh
	 * the view for the new data to appear.
	 */
	public void setListMap(List<GroupInfo> map) {
		this.groupinfos = map;

	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Only a fresh row is inflated here; recycled rows skip this and are just rebound
			// below.
			convertView = inflater.inflate(R.layout.member_childitem, null);
		}
		if (groupinfos != null) {
			TextView title = (TextView) convertView
					.findViewById(R.id.child_text);
			title.setText(groupinfos.get(groupPosition)
					.getMember(childPosition).getTitle());

			ImageView tuxiang = (ImageView) convertView
					.findViewById(R.id.tuxiang);

			String newimgurl = groupinfos.get(groupPosition)
					.getMember(childPosition).getIconUrl();
			// Images load only when the app-wide download switch is on; otherwise the row's image
			// is reset so a recycled row shows no earlier member's picture.
			if (MyApp.getInstance().isDownImg()) {
				mImageLoader
						.displayImage(newimgurl, tuxiang, mOptions, null);
			} else {
				mImageLoader.displayImage(null, tuxiang, mOptions, null);
			}

		}
		return convertView;
	}

	GroupListViewAdapter(Context pContext, ImageLoader pLoader,
			DisplayImageOptions pOptions, List<GroupInfo> groupinfos) {

		this.groupinfos = groupinfos;

		this.mContext = pContext;
		this.mOptions = pOptions;
		this.mImageLoader = pLoader;

	}

	/**
	 * Leaves groupinfos null, so the list shows nothing until setListMap supplies data.
	 */
	GroupListViewAdapter(Context pContext, ImageLoader pLoader,
			DisplayImageOptions pOptions) {
		this.mContext = pContext;
		this.mOptions = pOptions;
		this.mImageLoader = pLoader;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return groupinfos == null ? 0 : groupinfos.get(groupPosition)
				.getChildCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupinfos == null ? null : groupinfos.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupinfos == null ? 0 : groupinfos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Positions outside 0 to getGroupCount()-1 get the recycled view back untouched instead of
		// indexing the list.
		if (groupPosition < 0) {
			return convertView;
		}
		if (groupPosition >= getGroupCount()) {
			return convertView;
		}

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.member_listview, null);
		}

		if (groupinfos == null) {
			return convertView;
		}

		TextView title = (TextView) convertView.findViewById(R.id.title);
		Log.e("BaseFragment", "groupPosition=" + groupPosition);
		title.setText(groupinfos.get(groupPosition).getName());

		TextView group_num = (TextView) convertView
				.findViewById(R.id.buddy_listview_group_num);
		// Joins getChildOnLineCount and getChildCount with a slash, e.g. 3 and 10 give "3/10".
		group_num.setText(groupinfos.get(groupPosition).getChildOnLineCount()
				+ "/" + groupinfos.get(groupPosition).getChildCount());

		ImageView iv = (ImageView) convertView.findViewById(R.id.tubiao);
		if (isExpanded) {
			iv.setImageResource(R.drawable.expandedicon);
		} else {
			iv.setImageResource(R.drawable.collageicon);
		}

		// Visibility is set in both branches because rows are recycled: a view that once held the
		// hidden group would otherwise stay invisible at another position. INVISIBLE keeps the
		// row's space in the list.
		if (mHideGroupPos == groupPosition) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}
		return convertView;

	}

	/**
	 * Takes effect only when headers are rebound; the adapter does not refresh the list itself.
	 */
	public void hideGroup(int pPos) {
		mHideGroupPos = pPos;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift when the list changes, so they are not reported as
		// stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Only the child at index 2 of any group reports as selectable.
		return childPosition == 2;
	}

}
