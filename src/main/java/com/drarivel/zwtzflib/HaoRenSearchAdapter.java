/*
 * Fills each list row with a map's zhuantiname, intro text and icon from its iconurl. It tags the
 * row view with that map so the activity's click listener can read the row's data. Rows are reused
 * through convertView, and the icon is set on every call.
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

public class HaoRenSearchAdapter extends BaseListViewAdapter {
	private Context context;
	// ImageLoader
	DisplayImageOptions mOptions = null;
	ImageLoader mImageLoader = null;

	/**
	 * Starts with no list; setListMap gives it rows later.
	 */
	public HaoRenSearchAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
		super(context);
		this.context = context;

		mOptions = options;
		mImageLoader = imageLoader;
	}
	/**
	 * Same setup, but the base adapter gets its rows from list at once.
	 */
	public HaoRenSearchAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options,List<Map<String, Object>> list) {
		super(context, list);
		this.context = context;

		mOptions = options;
		mImageLoader = imageLoader;

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no list set, the given convertView is returned unchanged, and it may be null.
		if (glist == null) {
			return convertView;
		}
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			// Inflated without a parent, so the root layout parameters of item_search_haoren are
			// not applied.
			convertView = mInflater.inflate(R.layout.item_search_haoren, null);
		}
		Map<String, Object> map = glist.get(position);
		// A null entry leaves a reused row showing, and tagged with, the data of its earlier
		// position.
		if(map == null)return convertView;
		convertView.setTag(map);
		String name = null;
		String number = null;
		name = (String) map.get("zhuantiname");

		TextView displyname = (TextView) convertView.findViewById(R.id.contacts_name);
		displyname.setText(name);
		number = (String) map.get("intro");
		TextView phonenumber = (TextView) convertView.findViewById(R.id.contacts_number);
		phonenumber.setText(number);

		ImageView tubiao = (ImageView) convertView.findViewById(R.id.tubiao);
		{
			String newimgurl = (String) map.get("iconurl");
			// Icons load only when the app setting allows image downloads. Otherwise the ImageView
			// is reset, so a recycled row does not keep its earlier image.
			if(MyApp.getInstance().isDownImg())
				mImageLoader.displayImage(newimgurl, tubiao, mOptions,
						null);
			else
				mImageLoader.displayImage(null, tubiao, mOptions, null);
		}
		return convertView;
	}
}
