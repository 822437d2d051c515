/*
 * Grid adapter that shows each map's zhuantiname and iconurl image, using a view holder kept in
 * the cell's tag. reorder sorts glist in place by each row's firstchar. When that key is missing
 * or empty, it is taken from the upper-cased first pinyin letter of the row's name and written
 * back into the row. Cells are reused, and their text and image are set on every call.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmerel.util.LetterConvert;
import com.obmerel.util.PinyinUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class HaorenGdAdapter extends GridAdapter {

	/**
	 * Neither view type constant is read in this class.
	 */
	final int TYPE_NORMALITEM = 0;
	final int TYPE_ADDITEM = 1;
	
	ImageLoader mImageLoader = null;
	DisplayImageOptions mOptions = null;;
	
	public HaorenGdAdapter(Context context,ImageLoader imageLoader,DisplayImageOptions options) {
		super(context);
		mImageLoader = imageLoader;
		mOptions = options;
		 
	}
	
	/**
	 * Sorts the adapter's own list in place; the caller has to refresh the grid afterwards.
	 */
	public void reorder() {
		reOrderListMapAZ(glist);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		viewHolder_normal holder_normal;
		// A new cell stores its two child views in a holder, so reused cells skip findViewById.
		if (convertView == null) {
			holder_normal = new viewHolder_normal();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.haorenbang_gridview_item, parent, false);
			holder_normal.img = (ImageView) convertView
					.findViewById(R.id.haorenbang_item_image);
			holder_normal.info = (TextView) convertView
					.findViewById(R.id.haorenbang_item_name);

			convertView.setTag(holder_normal);
		} else {
			new viewHolder_normal();
			holder_normal = (viewHolder_normal) convertView.getTag();
		}
		String newimgurl = null;
		Map<String, Object> map = glist.get(position);
		String name = (String) map.get("zhuantiname");
		holder_normal.info.setText(name);
		
		newimgurl = (String) map.get("iconurl");
		// Clearing the image when downloads are off stops a reused cell from keeping an earlier
		// icon.
		if(MyApp.getInstance().isDownImg())
			mImageLoader.displayImage(newimgurl, holder_normal.img, mOptions, null);
		else
			mImageLoader.displayImage(null, holder_normal.img, mOptions, null);
		
		return convertView;
	}
	
	public List<Map<String, Object>> reOrderListMapAZ(List<Map<String, Object>> list) {
		/**
		 * 先把其转成大写英文字母，，然后再由ASICCII码值再排序
		 */
		int mapsize = list.size();
		// Bubble sort: each pass moves the largest key to index out. Swapping only when strictly
		// greater keeps rows with equal keys in their order. For example, keys 3,1,2 become 1,3,2,
		// then 1,2,3 in the first pass, and the second pass makes no swap.
		for(int out=mapsize-1; out>0; out--) {
			for(int in=0; in<out; in++) {
				Map<String, Object> map1 = list.get(in);
				Map<String, Object> map2 = list.get(in+1);
				// The computed firstchar is stored in the map, so later passes and other readers
				// such as the activity's letter lookup see it.
				if( (String)map1.get("firstchar")==null || ((String)map1.get("firstchar")).length()==0 )
					map1.put("firstchar", PinyinUtils.getPingYin( (String)map1.get("name") ).substring(0, 1).toUpperCase());
				if( (String)map2.get("firstchar")==null ||((String)map2.get("firstchar")).length()==0 )
					map2.put("firstchar", PinyinUtils.getPingYin( (String)map2.get("name") ).substring(0, 1).toUpperCase());
				String firstletter1 = (String)map1.get("firstchar");
				String firstletter2 = (String)map2.get("firstchar");
				// Compares the byte that letterToNum gives for the lowercase firstchar, not the
				// string itself.
				byte createtime = LetterConvert.letterToNum(firstletter1.toLowerCase());
				byte createtime2 = LetterConvert.letterToNum(firstletter2.toLowerCase());
				if(createtime > createtime2) { // 如果第一个大 ,则交换
					list.set(in, map2);
					list.set(in+1, map1);
				}
			}
		}
		
		// Returns the same list object that was passed in, now reordered.
		return list;
	}
}
