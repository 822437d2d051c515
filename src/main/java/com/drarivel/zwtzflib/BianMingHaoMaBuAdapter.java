/*
 * List adapter that inflates news_item when no recycled view is given and fills three text views
 * from a row map's title, intro and sipi entries. It loads the icon from the map's iconurl entry
 * through the ImageLoader and display options supplied at construction, so the caller has to add
 * iconurl to each map before handing over the list. Each row view keeps its map as a tag, so
 * item-click handlers can read the row's data back from the clicked view.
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

public class BianMingHaoMaBuAdapter extends BaseListViewAdapter{	
	DisplayImageOptions mOptions=null;
	ImageLoader mImageLoader=null;
	private Context context =null;
	
    public BianMingHaoMaBuAdapter(Context context,ImageLoader imgload,DisplayImageOptions options) {
    	super(context);
    	this.context = context;
    	mOptions=options;
    	mImageLoader=imgload;
    }
    
    public BianMingHaoMaBuAdapter(Context context,ImageLoader imgload,DisplayImageOptions options,List<Map<String, Object>> list) {
    	super(context,list);
    	this.context = context;
    	mOptions=options;
    	mImageLoader=imgload;
    }
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	// glist comes from the base adapter. When no list has been set, the convertView passed in
    	// is returned unchanged, and it may be null.
    	if(glist != null)
    	{
    	 if (convertView == null) {
    		convertView = LayoutInflater.from(context).inflate(R.layout.news_item,null);
    	 }
    	 Map<String, Object> map = glist.get(position);
    	 // A null map leaves the recycled view as it was, including its earlier tag and texts.
    	 if(map !=null)
    	 {
    	   convertView.setTag(map);
    	   TextView title = (TextView) convertView.findViewById(R.id.t1);
           TextView jianjie = (TextView) convertView.findViewById(R.id.t2);
           TextView riqi = (TextView) convertView.findViewById(R.id.t3);
           
           title.setText((String)map.get("title"));
           jianjie.setText((String)map.get("intro"));
           riqi.setText((String)map.get("sipi"));
           
           ImageView tupian = (ImageView) convertView.findViewById(R.id.tupian);
           String newimgurl = (String)map.get("iconurl");
           // The icon is fetched only when image download is enabled; otherwise the ImageView is
           // reset, so a recycled row does not keep its earlier image.
           if(MyApp.getInstance().isDownImg())
           mImageLoader.displayImage(newimgurl, tupian, mOptions, null);
           else
           mImageLoader.displayImage(null, tupian, mOptions, null);
    	 }
    	}
    	return convertView;
    } 
}
