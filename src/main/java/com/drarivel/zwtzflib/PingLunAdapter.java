/*
 * Binds comment rows from a list of maps, each row showing the sender's name, the formatted
 * "sendtime", the comment text and an avatar taken from "iconurl". getView reuses a recycled view
 * when one is passed, inflates item_pinglun otherwise, and tags the row with its map. The avatar
 * is drawn through the ImageLoader with the options given at construction, and only while the
 * app-wide image-download setting is on.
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

public class PingLunAdapter extends BaseListViewAdapter {

	DisplayImageOptions mOptions = null;
	ImageLoader mImageLoader = null;
	private Context context;

	public PingLunAdapter(Context context, ImageLoader mImageLoader,
			DisplayImageOptions options) {
		super(context);
		this.context = context;
		this.mOptions = options;
		this.mImageLoader = mImageLoader;
	}

	public PingLunAdapter(Context context, ImageLoader mImageLoader,
			DisplayImageOptions options, List<Map<String, Object>> list) {
		super(context, list);
		this.context = context;
		this.mOptions = options;
		this.mImageLoader = mImageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no list set, the passed convertView is returned untouched.
		if (glist != null) {
			if (convertView == null) {
				// A new row is inflated only when there is no recycled view to reuse.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_pinglun, null);
			}
			Map<String, Object> map = glist.get(position);
			if (null != map) {
				// The tag keeps this row's map on the view, so code holding the view can read the
				// comment's data.
				convertView.setTag(map);
				TextView name = (TextView) convertView.findViewById(R.id.name);
				TextView time = (TextView) convertView.findViewById(R.id.time);
				TextView content = (TextView) convertView.findViewById(R.id.content);
				name.setText((String) map.get("name"));
				time.setText(MyDate.getTime((String)map.get("sendtime")));
				content.setText((String) map.get("content"));
				
				ImageView tuxiang= (ImageView) convertView.findViewById(R.id.tuxiang);
				String newimgurl = (String) map.get("iconurl");
				// When image download is off the avatar is not loaded but reset, so a recycled row
				// does not show an older avatar.
				if(MyApp.getInstance().isDownImg()){
					mImageLoader.displayImage(newimgurl, tuxiang, mOptions, null);
				} else {
					mImageLoader.displayImage(null, tuxiang, mOptions, null);
				}
			}

		}

		return convertView;
	}

}
