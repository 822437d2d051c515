/*
 * Binds one comment map to each row of item_jiaoliu_xiaoxi: name, formatted time and content. An
 * avatar is loaded through the ImageLoader and DisplayImageOptions passed to the constructor.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmerel.util.MyDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器
 */

public class WoDePingLunAdapter extends BaseListViewAdapter{
	DisplayImageOptions mOptions = null;
	ImageLoader mImageLoader = null;
	private Context context;
	public WoDePingLunAdapter(Context context,ImageLoader imageloader,DisplayImageOptions options) {
		super(context);
		this.context = context;
		mOptions = options;
		mImageLoader = imageloader;
	}
	public WoDePingLunAdapter(Context context,ImageLoader imageloader,DisplayImageOptions options,List<Map<String, Object>>  list) {
		super(context,list);
		this.context = context;
		mOptions = options;
		mImageLoader = imageloader;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// glist comes from BaseListViewAdapter. When it is null, the incoming convertView is
		// returned as is, and that can be null.
		if (glist != null) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_jiaoliu_xiaoxi, null);
			}

			Map<String, Object> map = glist.get(position);
			if (map != null) {
				// The map is stored as the row's tag, so item-click listeners can read the row's
				// data.
				convertView.setTag(map);
				TextView name = (TextView)convertView.findViewById(R.id.name);
				TextView time= (TextView)convertView.findViewById(R.id.time);
				TextView content= (TextView)convertView.findViewById(R.id.content);

				name.setText((String)map.get("name"));
				time.setText(MyDate.getTime((String)map.get("time")));
				// Every map needs a 'type' value, or the cast yields null and equals throws. For
				// type '1', the content is prefixed with sname and a colon, and sname is shown as
				// '我' when sid equals the current account.
				if(((String)map.get("type")).equals("1")){
					String sname= (String) map.get("sname");
					String sid= (String) map.get("sid");
					GetMyUserInfo userinfo = new GetMyUserInfo(context);
					String mycount = userinfo.getAcount();
					if(mycount.equals(sid))
						sname = "我";
					content.setText(sname + ":" +(String)map.get("content"));
				}else{
					content.setText((String)map.get("content"));
				}
				
				ImageView iconurl = (ImageView) convertView.findViewById(R.id.tuxiang);
				String newimgurl = (String) map.get("iconurl");
				
				// Images are loaded only when image download is turned on. Otherwise the ImageView
				// is reset, so a recycled view does not keep its earlier image.
				if (MyApp.getInstance().isDownImg()) {
					mImageLoader.displayImage(newimgurl, iconurl, mOptions, null);
				}else{
					mImageLoader.displayImage(null, iconurl, mOptions, null);
				}
			}

		}

		return convertView;
	}


}
