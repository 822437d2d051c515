/*
 * Binds each message map in glist to a list row showing the sender name, the formatted time, the
 * content text, a failed-send marker, an avatar and a badge. Rows reuse convertView and are
 * inflated only when none is passed in, and each row's tag is set to its map. Avatars load through
 * the shared ImageLoader only while MyApp reports image download as enabled; otherwise a null URI
 * is passed.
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

public class JiaoLiuXiaoXiAdapter extends BaseListViewAdapter{
	DisplayImageOptions mOptions = null;
	ImageLoader mImageLoader = null;
 	BadgeView badgeView;
	private Context context;
		
	public JiaoLiuXiaoXiAdapter(Context context,ImageLoader aloader, DisplayImageOptions aoptions) {
		super(context);
		this.context = context;
		this.mOptions = aoptions;
		this.mImageLoader = aloader;
	}
	public JiaoLiuXiaoXiAdapter(Context context,ImageLoader aloader, DisplayImageOptions aoptions, List<Map<String, Object>> data) {
		super(context, data);
		this.context = context;
		this.mOptions = aoptions;
		this.mImageLoader = aloader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no data list set, the incoming view is returned unchanged, even when it is null.
		if(glist == null) return convertView;
		
        if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_jiaoliu_xiaoxi, null);
		}
		
		Map<String, Object> map = glist.get(position);
		if(map == null) return convertView;
		
		// Tagging the row with its map lets click handlers get the record back from the view.
		convertView.setTag(map);
		
		//name
		TextView name = (TextView ) convertView.findViewById(R.id.name);	
		TextView time = (TextView ) convertView.findViewById(R.id.time);	
		TextView content = (TextView ) convertView.findViewById(R.id.content);		
		
		ImageView sendfailed = (ImageView ) convertView.findViewById(R.id.sendfailed);	
		
		name.setText((String)map.get("name"));
		time.setText(MyDate.getTime((String)map.get("time")));
		
		// Both values are compared with equals, so each map needs "type" and "sendstatus" entries;
		// a sendstatus of "1" shows the failure icon.
		String acounttype = (String)map.get("type");
		String sendstatus = (String)map.get("sendstatus");
		
		if(sendstatus.equals("1")){//发送失败		
			sendfailed.setVisibility(View.VISIBLE);		
		}else{
			sendfailed.setVisibility(View.GONE);	
		}
		// For type "1" the content gets a sender prefix: sname "A" with content "hi" gives "A:hi",
		// and the sender reads 我 when sid equals the account from GetMyUserInfo.
		if(acounttype.equals("1")){
			String sname = (String)map.get("sname");
			String sid = (String)map.get("sid");
			//判断是否是我甩消息
			GetMyUserInfo userinfo = new GetMyUserInfo(context);
			String mycount = userinfo.getAcount();
			if(mycount.equals(sid)){
				sname = "我"; 
			}
			content.setText(sname+":"+(String)map.get("content"));
		}else{
			content.setText((String)map.get("content"));
		}
		//userimg
		ImageView tuxiang = (ImageView ) convertView.findViewById(R.id.tuxiang);
		String newimgurl = (String)map.get("iconurl");

		if (MyApp.getInstance().isDownImg()) {
			mImageLoader.displayImage(newimgurl,tuxiang , mOptions, null);				
		}else{
			mImageLoader.displayImage(null, tuxiang, mOptions, null);
		}
		//小红点
		badgeView = new BadgeView(context, tuxiang);		
		badgeView.setText("2");		
		return convertView;
	}
}
