/*
 * Fills video_item rows from the maps in the inherited glist: title, intro, a time string passed
 * through MyDate.getTime, and a thumbnail drawn with Universal Image Loader. Both constructors
 * keep the context for inflation and the shared loader and options. The second also passes an
 * initial list to BaseListViewAdapter.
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

public class VideoAdapter extends BaseListViewAdapter {
	DisplayImageOptions mOptions = null;
	ImageLoader mImageLoader = null;
	private Context context;

	public VideoAdapter(Context context, ImageLoader mImageLoader,
			DisplayImageOptions mOptionsImageListItem) {
		super(context);
		this.context = context;
		mOptions = mOptionsImageListItem;
		this.mImageLoader = mImageLoader;
	}

	public VideoAdapter(Context context, ImageLoader mImageLoader,
			DisplayImageOptions mOptionsImageListItem,
			List<Map<String, Object>> list) {
		super(context, list);
		this.context = context;
		mOptions = mOptionsImageListItem;
		this.mImageLoader = mImageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When glist is null, convertView is returned unchanged, and it may itself be null.
		if (glist != null) {
			View aview;
			// A recycled row is reused. A new one is inflated without a parent.
			if (convertView == null) {
				aview = LayoutInflater.from(context).inflate(
						R.layout.video_item, null);
			} else {
				aview = convertView;
			}
			Map<String, Object> map = glist.get(position);
			if (map != null) {
				// The row map is stored as the view's tag so click handlers can recover the item
				// behind the row.
				aview.setTag(map);
				TextView t1 = (TextView) aview.findViewById(R.id.t1);
				TextView t2 = (TextView) aview.findViewById(R.id.t2);
				TextView t3 = (TextView) aview.findViewById(R.id.t3);
				TextView videotime = (TextView) aview.findViewById(R.id.videotime);
				t1.setText((String) map.get("title"));
				t2.setText((String) map.get("intro"));
				t3.setText(MyDate.getTime((String) map.get("time")));
				ImageView iv_good = (ImageView) aview.findViewById(R.id.tupian);
				String newimgurl = (String) map.get("iconurl");
				// Thumbnails load only when the app allows image downloads. Otherwise the ImageView
				// is reset, so a recycled row does not keep the image from its previous item.
				if (MyApp.getInstance().isDownImg()) {
					mImageLoader.displayImage(newimgurl, iv_good, mOptions, null);
				} else {
					mImageLoader.displayImage(null, iv_good, mOptions, null);
				}
			}
			return aview;
		} else {
			return convertView;
		}
	}
}
