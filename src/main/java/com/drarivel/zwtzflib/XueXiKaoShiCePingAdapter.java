/*
 * Binds each map in the list held by the base adapter to one row layout, reusing the recycled row
 * when the list passes one back. Each row gets three text fields, an image loaded through the
 * given image loader, and a separate view whose visibility is the opposite of the author, date and
 * image views. The constructors only store the context, loader and display options. The map is set
 * as the row's tag, so a click listener can read the item back from the row view.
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

public class XueXiKaoShiCePingAdapter extends BaseListViewAdapter {
	private Context context;
	DisplayImageOptions mOptions = null;
	ImageLoader mImageLoader = null;
	public XueXiKaoShiCePingAdapter(Context context,ImageLoader imageLoader,DisplayImageOptions options)
	{		
		super(context);
		this.context = context;
		mOptions = options;
		mImageLoader = imageLoader;
	}
	
	public XueXiKaoShiCePingAdapter(Context context,ImageLoader imageLoader,DisplayImageOptions options,List<Map<String, Object>> list) {
		super(context, list);
		this.context = context;
		mOptions = options;
		mImageLoader = imageLoader;		
	}

	/**
	 * When glist is null, the given convertView is returned unchanged and may be null; a null map
	 * at a position leaves a recycled row showing its old contents.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (glist != null) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.item_xuexi_kaishiceping, null);
			}

			Map<String, Object> map = glist.get(position);
			if (map != null) {
				convertView.setTag(map);
				TextView title = (TextView) convertView.findViewById(R.id.name);
				TextView jianjie = (TextView) convertView.findViewById(R.id.content);
				TextView riqi = (TextView) convertView.findViewById(R.id.time);

				title.setText((String) map.get("shijuanname"));
				// The name value follows a fixed label; a missing name produces the label followed
				// by "null" through string concatenation.
				jianjie.setText("出题人:"+(String)map.get("name"));
	

				riqi.setText((String) map.get("sipi"));

				ImageView tupian = (ImageView) convertView.findViewById(R.id.tuxiang);

				String newimgurl = (String) map.get("iconurl");
				// With image download switched off, the ImageView is reset, so a recycled row does
				// not show the previous item's picture.
				if(MyApp.getInstance().isDownImg()){
					mImageLoader.displayImage(newimgurl, tupian, mOptions, null);
				}else{
					mImageLoader.displayImage(null, tupian, mOptions, null);
				}	

			
				// The showchutiren value picks the row style: "0" or a missing value hides the
				// author line, date and image and shows the separate view, while "1" does the
				// reverse. Any other value keeps whatever visibility the recycled row already had.
				String type = (String)map.get("showchutiren");
				View view = convertView.findViewById(R.id.view);
				
				if(type !=null){
					
					if(type.equals("0")){
						jianjie.setVisibility(View.GONE);
						riqi.setVisibility(View.GONE);
						tupian.setVisibility(View.GONE);
						view.setVisibility(View.VISIBLE);
					}
					 if(type.equals("1")){
						jianjie.setVisibility(View.VISIBLE);
						riqi.setVisibility(View.VISIBLE);
						tupian.setVisibility(View.VISIBLE);
						view.setVisibility(View.GONE);
					}
				
				}else{
					
					jianjie.setVisibility(View.GONE);
					riqi.setVisibility(View.GONE);
					tupian.setVisibility(View.GONE);
					view.setVisibility(View.VISIBLE);
					
				}
				

			}
		}

		return convertView;
	}
}
