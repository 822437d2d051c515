/*
 * Fills item_fenxiang rows from the maps in glist, showing each map's "title" as text and choosing
 * an icon from its "name" value. A recycled convertView is reused and a row is inflated only when
 * none is given.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class FenXiangAdapter extends BaseListViewAdapter
{
	private Context context;

	public FenXiangAdapter(Context context, List<Map<String, Object>> ilist)
	{
		super(context, ilist);
		this.context = context;
	}

	public FenXiangAdapter(Context context)
	{
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if ( glist != null )
		{
			if ( convertView == null )
				convertView = LayoutInflater.from(context).inflate(R.layout.item_fenxiang, null);

			// The row's map is stored as the view's tag so click handlers can read the item back
			// from the view.
			final Map<String, Object> map = (Map<String, Object>) glist.get(position);
			if ( map != null )
			{
				convertView.setTag(map);
				TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				tv_text.setText((String) map.get("title"));
				ImageView tupian = (ImageView) convertView.findViewById(R.id.tupian);
				// Recognises fenxiang, shoucang, xiegentie and moregentie; any other name falls
				// back to the share icon, the same one fenxiang uses.
				if ( ((String) map.get("name")).equals("fenxiang") )
				{
					tupian.setBackgroundResource(R.drawable.biz_news_newspage_share_icon);
				}
				else if ( ((String) map.get("name")).equals("shoucang") )
				{
					tupian.setBackgroundResource(R.drawable.biz_news_newspage_un_collect_icon);
				}
				else if ( ((String) map.get("name")).equals("xiegentie") )
				{
					tupian.setBackgroundResource(R.drawable.biz_news_newspage_comment_icon);
				}
				else if ( ((String) map.get("name")).equals("moregentie") )
				{
					tupian.setBackgroundResource(R.drawable.biz_news_newspage_reward_icon);
				}
				else
				{
					tupian.setBackgroundResource(R.drawable.biz_news_newspage_share_icon);

				}
			}

		}
		return convertView;
	}

}
