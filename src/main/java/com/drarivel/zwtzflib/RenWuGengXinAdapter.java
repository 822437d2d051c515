/*
 * Binds list rows for task updates. Each row map supplies a poster name, a send time formatted by
 * MyDate, an avatar URL and a content string. The content string holds a body before the first
 * '|'. After it come comment entries joined by '=', whose fields are split on ';'. getContent
 * extracts the body and getPingLunContent renders the comments, whose block is hidden when they
 * come out empty. A tap on a row's fabiaoid image hands that row's map back to the hosting
 * activity.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerel.util.MyDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class RenWuGengXinAdapter extends BaseListViewAdapter{
	
	/**
	 * Used to inflate rows, and cast to RenWuGengXinActivity in the click listener, so the adapter
	 * must be built with that activity as its context.
	 */
	private Context context;
	   
	/**
	 * The loader and display options are supplied by the caller and shared by every row's avatar
	 * request.
	 */
	DisplayImageOptions mOptions = null;
	ImageLoader mImageLoader = null;

	public RenWuGengXinAdapter(Context context,ImageLoader l,DisplayImageOptions o) 
	{
		super(context);
	    this.context = context;
	    mOptions = o;
	    mImageLoader = l;
	}
	
	public RenWuGengXinAdapter(Context context,ImageLoader l,DisplayImageOptions o,List<Map<String, Object>> list) 
	{
		super(context,list);
	    this.context = context;
	    mOptions = o;
	    mImageLoader = l;
	}
	
	/**
	 * rawdata must be non-null, because split is called on it directly.
	 */
	public String getContent(String rawdata)  // format: content|id;name;time;text=id;name;time;text
	{
		String newdata = "";
		String[] mycontent = rawdata.split("\\|",-1);
		// split with limit -1 always returns at least one element, so mycontent[0] exists; for
		// "done|7;Ann;t;ok" the result is "done\r\n".
		newdata = mycontent[0] + "\r\n";
		
		Log.e("RenWuGengXinAdapter","mycontent="+newdata);
		if(mycontent.length > 1 && mycontent[1].length() != 0)
		{
			String[] mypinglun = mycontent[1].split("\\=",-1);
			
			String data = "";
			Log.e("RenWuGengXinAdapter","mypinglun.length="+mypinglun.length);
			for(int i = 0 ; i < mypinglun.length; i++)
			{
				Log.e("RenWuGengXinAdapter","mypinglun[i]="+mypinglun[i]);
				if(mypinglun[i].length() != 0)
				{
					// Each entry needs at least four ';' fields (id, name, time, text). Entries
					// with fewer fields are skipped.
					String[] mysub = mypinglun[i].split("\\;",-1);
					if(mysub.length < 4)
						continue;
					String s = mysub[0];
					String name = mysub[1];
					String time = mysub[2];
					time = MyDate.getTime(time);
					String ctn = mysub[3];
					String mydata ="["+time+"] "+ name + ":" + ctn ;
					if(data.length() == 0)
					{
						data =  mydata+ "\r\n";
					}
					else
					{
						data = data+mydata + "\r\n";
					}
				}

			}
		}
		
		return newdata;
	}
	
	/**
	 * When the part after '|' is non-empty, returns one "name:text (time)" line per entry, each
	 * ending in CRLF. Otherwise, or when the comment part holds nothing but '=' separators, as in
	 * "body|==", the result is empty.
	 */
	public String getPingLunContent(String rawdata)
	{
		String newdata = "";
		// Limit -1 keeps trailing empty pieces, so "body|" yields an empty second element and
		// falls through to the empty return; text after a second '|' is ignored.
		String[] mycontent = rawdata.split("\\|",-1);
		newdata = mycontent[0] + "\r\n";
		
		Log.e("RenWuGengXinAdapter","mycontent="+newdata);
		if(mycontent.length > 1 && mycontent[1].length() != 0)
		{
			String[] mypinglun = mycontent[1].split("\\=",-1);
			
			String data = "";
			Log.e("RenWuGengXinAdapter","mypinglun.length="+mypinglun.length);
			for(int i = 0 ; i < mypinglun.length; i++)
			{
				Log.e("RenWuGengXinAdapter","mypinglun[i]="+mypinglun[i]);
				if(mypinglun[i].length() != 0)
				{
					// Only the first four ';' fields are read and any extra ones are ignored; an
					// entry with fewer than four fields is skipped.
					String[] mysub = mypinglun[i].split("\\;",-1);
					if(mysub.length < 4)
						continue;
					String s = mysub[0];
					String name = mysub[1];
					String time = mysub[2];
					time = MyDate.getTime(time);
					String ctn = mysub[3];
					// For "x|7;Ann;T;ok=8;Bob;U;hi" the lines are "Ann:ok (T')" and "Bob:hi (U')",
					// where T' and U' are MyDate.getTime of each raw time.
					String mydata = name + ":" + ctn + " (" + time + ")";
					if(data.length() == 0)
					{
						data =  mydata + "\r\n";
					}
					else
					{
						data = data+mydata + "\r\n";
					}
				}

			}
			return data;
		}
		
		return "";
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// With no list bound, convertView is returned unchanged.
		if(glist == null)
			return convertView;
	    if(convertView == null)
	    {
	       // A new row is inflated only when Android offers no view to reuse; with a null root the
	       // layout's own root layout params are not applied.
	       convertView = LayoutInflater.from(context).inflate(R.layout.item_renwugengxin, null);
	    }
	    
	    Map<String, Object> map = glist.get(position);    
	    // A final copy lets the click listener below capture this row's map.
	    final Map<String, Object> map1 = map;

	    //把数据对类　绑定到相应到view
	    if(map!=null)
	    {
	        // The map is stored as the view's tag, so code holding the row view can recover its
	        // data.
	        convertView.setTag(map);

		    TextView  name = (TextView) convertView.findViewById(R.id.name);
		    TextView  time = (TextView) convertView.findViewById(R.id.time);
		    TextView  content = (TextView) convertView.findViewById(R.id.content);
		 
		    name.setText((String)map.get("name"));
		    time.setText(MyDate.getTime((String)map.get("sendtime")));
		    content.setText(getContent((String)map.get("content")));
		    
			TextView pingluncontent = (TextView)convertView.findViewById(R.id.pingluncontent);
			LinearLayout laypinglun = (LinearLayout)convertView.findViewById(R.id.laypinglun);
			// The same content field feeds both text views. An empty comment result hides the
			// whole laypinglun block, so a reused row shows no stale comments.
			String ccc = getPingLunContent((String)map.get("content"));
			
			if(ccc.length() != 0)
			{
				pingluncontent.setText(ccc);
				laypinglun.setVisibility(View.VISIBLE);
			}
			else
			{
				
				laypinglun.setVisibility(View.GONE);
			}
		    
		    ImageView  tuxiang = (ImageView) convertView.findViewById(R.id.tuxiang);
		    
		    ImageView fabiaoid = (ImageView)convertView.findViewById(R.id.fabiaoid);
		    // The listener is reattached on every bind, so a recycled row reports its current map
		    // rather than the one it first showed.
		    if(fabiaoid != null)
		    {
				fabiaoid.setOnClickListener(new  View.OnClickListener() 
				{ 
					public void onClick(View v)
					{
						RenWuGengXinActivity aa = (RenWuGengXinActivity)context;
						aa.showPinglunGengXin(map1);
						
					}
				});
		    }


		    String newimgurl = (String)map.get("iconurl");
		    // The avatar is only requested when image download is enabled. Otherwise the ImageView
		    // is reset, so a recycled view does not keep its earlier image.
		    if(MyApp.getInstance().isDownImg())
		    {
		       mImageLoader.displayImage(newimgurl, tuxiang, mOptions, null);
		    }
		    else
		    {
		       mImageLoader.displayImage(null, tuxiang, mOptions, null);
		    }
		   

	    }
	    
	    return convertView;
	}
	
}
