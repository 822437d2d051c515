/*
 * Binds each row map from the inherited glist list to an item_jiaoliu_renwu view. Each row shows
 * the name, the mcount value followed by 人, the first |-separated segment of discribe, and an
 * avatar drawn by the ImageLoader with the options given to the constructor. The second
 * constructor also hands an initial list to the base adapter.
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

public class JiaoLiuRenWuAdapter extends BaseListViewAdapter {
	private Context context;
	DisplayImageOptions mOptions = null;
	ImageLoader mImageLoader = null;

	public JiaoLiuRenWuAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
		super(context);
		this.context = context;
		this.mOptions = options;
		this.mImageLoader = imageLoader;
	}

	public JiaoLiuRenWuAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options, List<Map<String, Object>> list) {
		super(context, list);
		this.context = context;
		this.mOptions = options;
		this.mImageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no list, convertView is returned unchanged, so it is null when no recycled view was
		// passed in.
		if (glist != null) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_jiaoliu_renwu, null);
			}
			Map<String, Object> map = glist.get(position);
			if (map != null) {
				// The row's map travels with the view as its tag, so code that receives the view
				// can read the row's data without knowing its position.
				convertView.setTag(map);
				TextView name = (TextView) convertView.findViewById(R.id.name);
				TextView time = (TextView) convertView.findViewById(R.id.time);
				TextView content = (TextView) convertView.findViewById(R.id.content);
				name.setText((String) map.get("name"));
				time.setText((String) map.get("mcount") + "人");
				// discribe must be present, because split is called on it directly. The limit -1
				// keeps trailing empty fields: "a|b|" gives ["a","b",""]. A value without a bar
				// gives one element holding the whole text, so aa[0] is set for any string,
				// including "".
				String aa[] = ((String) map.get("discribe")).split("\\|", -1);
				if (aa.length > 0) {
					content.setText(aa[0]);
				}

				{
					ImageView tuxiang = (ImageView) convertView.findViewById(R.id.tuxiang);
					String newimgurl = (String) map.get("iconurl");
					// With image download off, the avatar is reset, so a recycled row does not keep
					// the previous avatar.
					if (MyApp.getInstance().isDownImg()) {
						mImageLoader.displayImage(newimgurl, tuxiang, mOptions, null);
					} else {
						mImageLoader.displayImage(null, tuxiang, mOptions, null);
					}
				}

			}
		}
		return convertView;
	}

}
