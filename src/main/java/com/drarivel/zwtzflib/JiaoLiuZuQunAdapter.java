/*
 * Binds each group map in glist to a row showing its name, its member count with a 人 suffix, its
 * description and its group icon. Rows reuse convertView when one is given, and each row carries
 * its map as its tag. Icons load through the shared ImageLoader only when MyApp allows image
 * download.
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

public class JiaoLiuZuQunAdapter extends BaseListViewAdapter{
	DisplayImageOptions mOptions = null;
	ImageLoader mImageLoader = null;
	private Context context;	
	public JiaoLiuZuQunAdapter(Context context,ImageLoader aloader, DisplayImageOptions aoptions) {
		super(context);
		this.context = context;
		this.mOptions = aoptions;
		this.mImageLoader = aloader;
	}
	public JiaoLiuZuQunAdapter(Context context,ImageLoader aloader, DisplayImageOptions aoptions, List<Map<String, Object>> data) {
		super(context, data);
		this.context = context;
		this.mOptions = aoptions;
		this.mImageLoader = aloader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the passed view untouched when no list is set.
		if(glist == null) return convertView;
		
        if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_jiaoliu_zuqun, null);
		}
		
		Map<String, Object> map = glist.get(position);
		if(map == null) return convertView;
		
		convertView.setTag(map);
		
		//name
		TextView name = (TextView ) convertView.findViewById(R.id.name);	
		TextView time = (TextView ) convertView.findViewById(R.id.time);	
		TextView content = (TextView ) convertView.findViewById(R.id.content);	
		
		name.setText((String)map.get("name"));
		// mcount is joined as text, so "8" shows as "8人" and a missing entry as "null人".
		time.setText((String)map.get("mcount")+"人");
		content.setText((String)map.get("discribe"));
		
		//userimg
		ImageView tuxiang = (ImageView ) convertView.findViewById(R.id.tuxiang);
		String newimgurl = (String)map.get("iconurl");
		// Each bind replaces the options given to the constructor. The new options show the
		// zuqunalive drawable while loading, for an empty URI and on failure, and they cache in
		// memory and on disc.
		mOptions = new DisplayImageOptions.Builder()
    		.showStubImage(R.drawable.zuqunalive)
    		.showImageForEmptyUri(R.drawable.zuqunalive)
    		.showImageOnFail(R.drawable.zuqunalive)
    		.cacheInMemory()
    		.cacheOnDisc()
    		.build();
		// When downloads are off, a null URI is passed, so the row falls back to the drawable
		// configured above.
		if (MyApp.getInstance().isDownImg()) {
			mImageLoader.displayImage(newimgurl,tuxiang , mOptions, null);				
		} else {
			mImageLoader.displayImage(null, tuxiang, mOptions, null);
		}
		return convertView;
	}
}
