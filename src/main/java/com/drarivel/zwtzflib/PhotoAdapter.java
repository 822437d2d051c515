/*
 * Binds a list of string-keyed maps to photo rows, each showing a title, a formatted time and a
 * picture inside a box sized from a screen width given in advance. getView reuses the recycled
 * view when one is passed. It resizes the picture box through setLayoutHeight, tags the row with
 * its map, and has the shared ImageLoader fill the picture with the stored display options only
 * while the app's image-download switch is on. setScreenWidth has to be called before rows are
 * drawn, because until then the width is 0 and so is the computed height.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmerel.util.MyDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class PhotoAdapter extends BaseListViewAdapter {

	DisplayImageOptions mOptions = null;
	ImageLoader mImageLoader = null;
	private Context context;

	public PhotoAdapter(Context context, ImageLoader mImageLoader,
			DisplayImageOptions options) {
		super(context);
		this.context = context;
		this.mOptions = options;
		this.mImageLoader = mImageLoader;
	}

	public PhotoAdapter(Context context, ImageLoader mImageLoader,
			DisplayImageOptions options, List<Map<String, Object>> list) {
		super(context, list);
		this.context = context;
		this.mOptions = options;
		this.mImageLoader = mImageLoader;
	}
	
	/**
	 * Pixel width applied to every row's picture box; stays at the int default of 0 until
	 * setScreenWidth runs.
	 */
	int screenwidth;
	public void setScreenWidth(int screenwidth){
		this.screenwidth=screenwidth;
		
	}
	/**
	 * 按屏幕宽度设置图片布局的宽高
	 * @param guily 图片布局
	 */
	public void setLayoutHeight(RelativeLayout guily){
		int width=screenwidth;
		// The existing params object is changed in place and set back, so the layout is measured
		// again with the new size.
		ViewGroup.LayoutParams para = guily.getLayoutParams();
  
		Log.e("BASEFrament", "layout width0: "+para.width);
		// 高度取宽度的0.55倍
		double newheight=(double) width*0.55;
		// Example: a width of 1080 gives 1080 × 0.55 = 594.0, cast to a height of 594; the cast
		// drops any fraction.
		para.height=(int) newheight;
		para.width=width;
		guily.setLayoutParams(para);

		Log.e("BASEFrament", "layout height: "+para.height);
		Log.e("BASEFrament", "layout width: "+para.width);
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no list set, the incoming convertView is returned as it came.
		if (glist != null) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.photo_item, null);
			}
			Map<String, Object> map = glist.get(position);
			if (null != map) {
				RelativeLayout guily=(RelativeLayout) convertView.findViewById(R.id.pagerlayoutid);
				// Sizing is redone on each call because a recycled row carries the params of
				// whatever it showed before.
				setLayoutHeight(guily);
				// The tag holds this row's map, so code that has the view can get the row's data
				// back.
				convertView.setTag(map);
				TextView title = (TextView) convertView.findViewById(R.id.t1);
				TextView riqi = (TextView) convertView.findViewById(R.id.t4);
				Log.e("photo adapter", "zishu= "+((String) map.get("title")).length() / 2);
				title.setText((String) map.get("title"));
				riqi.setText(MyDate.getTime((String)map.get("time")));
				
				ImageView tupian= (ImageView) convertView.findViewById(R.id.tupian);
				String newimgurl = (String) map.get("imgurl");
				Log.e("NewsAdapter", "newimgurl="+newimgurl);
				// With image download off, the ImageView is reset, so a recycled row does not keep
				// an earlier picture.
				if(MyApp.getInstance().isDownImg()){
					mImageLoader.displayImage(newimgurl, tupian, mOptions, null);
				} else {
					mImageLoader.displayImage(null, tupian, mOptions, null);
				}
			}

		}

		return convertView;
	}

}
