/*
 * Shows a group's members in a grid, where each cell is either a member (name, avatar, optional
 * delete mark) or an "add" cell. getView asks the base GridAdapter for each position's view type
 * and inflates the matching layout only when no recycled view is passed in. It caches the child
 * views in a holder stored as the view's plain tag. It then binds the row map from glist. The
 * adapter-wide isShowDelete switch is copied into the holder on every call, so recycled cells
 * follow the current delete mode.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class ZuQunMemberGridAdapter extends GridAdapter
{
	/**
	 * View type codes getView handles; a position whose type is neither code gets no inflated view
	 * and no binding.
	 */
	final int TYPE_NORMALITEM = 0;
	final int TYPE_ADDITEM = 1;
	ImageLoader mImageLoader = null;
	DisplayImageOptions mOptions = null;
	/**
	 * The image loader and display options are supplied by the caller, so the grid shares its
	 * caching and placeholder settings.
	 */
	public ZuQunMemberGridAdapter(Context context,ImageLoader loader,DisplayImageOptions options)
	{
		super(context);
		mImageLoader = loader;
		mOptions = options;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int type = getItemViewType(position);
		// Stays null for the add cell; only the normal-item branches dereference it.
		viewHolder_normal holder_normal=null;
		if(convertView == null)
		{
			switch(type)
			{
			case TYPE_NORMALITEM:
				holder_normal = new viewHolder_normal();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_membergrid, null);
				holder_normal.img = (ImageView)convertView.findViewById(R.id.icon);
				holder_normal.delimg = (ImageView)convertView.findViewById(R.id.delete_markView);
				holder_normal.info = (TextView)convertView.findViewById(R.id.text); 
				// The delete mode is copied from the adapter at bind time, so toggling
				// isShowDelete and refreshing the grid updates every visible cell.
				holder_normal.isShowDelete = isShowDelete;
				convertView.setTag(holder_normal);
				break;
			case TYPE_ADDITEM:
				viewHolder_additem holder_add = new viewHolder_additem();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_memberadd, null);
				holder_add.img = (ImageView)convertView.findViewById(R.id.addicon);
				convertView.setTag(holder_add);
				break;
			}
		}
		else
		{
			switch(type)
			{
			case TYPE_NORMALITEM:
				// A recycled view is assumed to be of the same type as the position, because the
				// cast relies on that.
				holder_normal = (viewHolder_normal)convertView.getTag();
				holder_normal.isShowDelete = isShowDelete;
				break;
			case TYPE_ADDITEM:
				viewHolder_additem holder_add = (viewHolder_additem)convertView.getTag();
				break;
			}
		}
		switch(type)
		{
		case TYPE_NORMALITEM:
			final Map<String, Object> map = glist.get(position);
			// The row map goes under a keyed tag, so click code can read the item without
			// replacing the holder kept in the plain tag.
			convertView.setTag(R.string.itemdata, map);
			holder_normal.info.setText((String)map.get("name"));
			holder_normal.delimg.setVisibility(holder_normal.isShowDelete ? View.VISIBLE : View.GONE);
			String newimgurl =(String)map.get("iconurl");
			// The avatar loads asynchronously into the cell's ImageView with mOptions; no loading
			// listener is attached.
			mImageLoader.displayImage(newimgurl, holder_normal.img, mOptions,null);
			break;
		case TYPE_ADDITEM:
			Map<String, Object> map1 = glist.get(position);
			convertView.setTag(R.string.itemdata, map1);
			
			break;
		}
		return convertView;
	}
	
}
