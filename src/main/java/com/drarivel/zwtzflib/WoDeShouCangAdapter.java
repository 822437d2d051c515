/*
 * Builds one list row per saved item, showing the title, the description, the formatted time, a
 * video marker and an optional icon. Each row's map is stored as the view tag, and the activity's
 * click handlers read it from there. While drawing, the adapter also rewrites literal "null"
 * strings in three fields to "" in the map itself. The activity's routing therefore sees the
 * cleaned values once the row has been drawn.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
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

public class WoDeShouCangAdapter extends BaseListViewAdapter {
	DisplayImageOptions mOptions = null;
	ImageLoader mImageLoader = null;

	private Context context;

	public WoDeShouCangAdapter(Context context, ImageLoader mImageLoader, DisplayImageOptions mOptions) {
		super(context);
		this.context = context;
		this.mOptions = mOptions;
		this.mImageLoader = mImageLoader;

	}

	public WoDeShouCangAdapter(Context context, ImageLoader mImageLoader,
			DisplayImageOptions mOptions,List<Map<String, Object>> list) {
		super(context,list);
		this.context = context;
		this.mOptions = mOptions;
		this.mImageLoader = mImageLoader;

	}

	/**
	 * Reads the map at the position from the inherited glist and fills the row from it. Recycled
	 * views are reused as they are, so every field is set on each call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (glist != null) {

			// Only a missing view is inflated; a recycled convertView is filled again.
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.news_item, null);

			}
			Map<String, Object> map = glist.get(position);
			if (map != null) {

				// The click listeners in the activity get the item back from this tag.
				convertView.setTag(map);
				TextView title = (TextView) convertView.findViewById(R.id.t1);
				TextView jianjie = (TextView) convertView.findViewById(R.id.t2);
				TextView riqi = (TextView) convertView.findViewById(R.id.t3);
				LinearLayout tupianlayout = (LinearLayout) convertView
						.findViewById(R.id.tupianlayout);
				title.setText((String) map.get("title"));
				if (map.get("discribe") == null
						|| ((String) map.get("discribe")).length() == 0
						|| ((String) map.get("discribe")).equals("null")) {
					// The text "null" is stored back as "", so later readers of the map see an
					// empty value.
					if ("null".equals(map.get("discribe")))
						map.put("discribe", "");
					jianjie.setText("");
				} else {
					jianjie.setText((String) map.get("discribe"));
				}
				riqi.setText(MyDate.getTime((String) map.get("time")));


				TextView videoid = (TextView) convertView
						.findViewById(R.id.flagid);
				ImageView tupian = (ImageView) convertView
						.findViewById(R.id.tupian);

				if (map.get("videourl") == null
						|| ((String) map.get("videourl")).length() == 0
						|| ((String) map.get("videourl")).equals("null")) {
					// After this rewrite the activity's videourl length check sees "", so the item
					// is not sent to the video screen.
					if ("null".equals(map.get("videourl")))
						map.put("videourl", "");
					videoid.setVisibility(View.GONE);
				} else {
					videoid.setVisibility(View.VISIBLE);
				}


				if (map.get("iconurl") == null
						|| ((String) map.get("iconurl")).length() == 0
						|| ((String) map.get("iconurl")).equals("null")) {
					if ("null".equals(map.get("iconurl")))
						map.put("iconurl", "");
					// Items with no icon hide the whole image area instead of showing the stub.
					tupianlayout.setVisibility(View.GONE);
				} else {
					String newimgurl = (String) map.get("iconurl");

				    // Images load only when the app's download-image setting is on; otherwise the
				    // ImageView is reset, so a recycled row does not keep the previous picture.
				    if(MyApp.getInstance().isDownImg())
					mImageLoader.displayImage(newimgurl, tupian, mOptions,
							null);
				    else
					mImageLoader.displayImage(null, tupian, mOptions, null);
					tupianlayout.setVisibility(View.VISIBLE);
				}

			}
		}
		return convertView;
	}

}
