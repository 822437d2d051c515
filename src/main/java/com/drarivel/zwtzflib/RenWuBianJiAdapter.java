/*
 * List adapter for the rows shown by RenWuBianJiActivity: each row map from the inherited glist
 * fills a name, a member count, the first part of a description and an avatar image. The row's map
 * is stored as the view's tag so click handlers can read it back.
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

import java.util.List;
import java.util.Map;

public class RenWuBianJiAdapter extends BaseListViewAdapter {

	DisplayImageOptions	mOptions	= null;
	ImageLoader		mImageLoader	= null;
	private Context context;
	public RenWuBianJiAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options)
	{
		super(context);
		this.context = context;
		mOptions = options;
		mImageLoader = imageLoader;
	}
	public RenWuBianJiAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options,
			List<Map<String, Object>> list)
	{
		super(context,list);
		this.context = context;
		mOptions = options;
		mImageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(glist!=null){
		if (convertView == null)
		{
			// Inflates only when no recycled view is given; recycled views are rebound below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jiaoliu_zuqun, null);
		}
	
		Map<String, Object> map = (Map<String, Object>) glist.get(position);
		if(map!=null)
		{
			// RenWuBianJiActivity's item click listener reads this tag to build its Intent.
			convertView.setTag(map);
			
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			TextView content = (TextView) convertView.findViewById(R.id.content);
			
			name.setText((String) map.get("name"));
			
			time.setText((String) map.get("mcount")+"人");
			
			String reg = "\\|";
			// Keeps only the text before the first '|', e.g. "abc|def" shows "abc"; the limit -1
			// keeps empty segments.
			String[] aa = ((String) map.get("discribe")).split(reg, -1);
			if (aa.length > 0)
			{
				content.setText(aa[0]);
			}


			 ImageView tuxiang = (ImageView) convertView.findViewById(R.id.tuxiang);
			 String newimgurl = (String )map.get("iconurl");
			 if (MyApp.getInstance().isDownImg())
			 {
			 mImageLoader.displayImage(newimgurl, tuxiang, mOptions, null);
			 }
			 else
			 {
			 // A null URI makes the loader show the options' empty-URI image, so rows still get a
			 // placeholder when image downloads are turned off.
			 mImageLoader.displayImage(null, tuxiang, mOptions, null);
			 }
		
		}

		}
		return convertView;
	}

}
