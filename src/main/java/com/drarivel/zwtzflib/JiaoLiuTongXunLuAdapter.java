/*
 * Shows contacts from glist as contacts_list_item rows with name, optional job title, number, an
 * avatar, and a letter header at the start of each firstchar group. Whether a contact's id is in
 * mlist decides its avatar placeholder and mask. As a Filterable, it narrows the list by a search
 * string matched against name, number prefix or job title. It puts the result into glist and
 * refreshes. getFilter builds a new filter whenever glist is not the list the current filter last
 * published, so a list set from outside becomes the new base for searches.
 */
package com.drarivel.zwtzflib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerel.view.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JiaoLiuTongXunLuAdapter extends BaseListViewAdapter implements Filterable {
	private Context context;
	DisplayImageOptions mOptions = null;
	ImageLoader mImageLoader = null;
	/**
	 * Ids of the contacts drawn with the aliveicon placeholder and no mask. contains scans the
	 * whole list for each row.
	 */
	List<String> mlist = new ArrayList<String>();

	public JiaoLiuTongXunLuAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
		super(context);
		this.context = context;
		this.mOptions = options;
		this.mImageLoader = imageLoader;
		// The first constructor reads localLanmu from the private "config" preferences and sets
		// isHidePhoneNum when it equals "zongyang". The second constructor does not read it, so
		// there the flag stays false.
		SharedPreferences sp = MyApp.singleton.getSharedPreferences("config", Activity.MODE_PRIVATE);
		String lanmu = sp.getString("localLanmu", "");
		if (lanmu.equals("zongyang")) {
			isHidePhoneNum = true;
		}
	}

	public JiaoLiuTongXunLuAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options, List<Map<String, Object>> list) {
		super(context, list);
		this.context = context;
		this.mOptions = options;
		this.mImageLoader = imageLoader;
	}

	private List<String> telecom1 = new ArrayList<String>(Arrays.asList("133", "153", "189", "180", "177")); // 中国电信号段

	private List<String> unicom = new ArrayList<String>(Arrays.asList("130", "131", "132", "156", "186", "185", "186", "176", "145")); // 中国联通号段

	private List<String> mobile1 = new ArrayList<String>(Arrays.asList("134", "135", "136", "137", "138", "139", "150", "151", "157", "158", "159", "187", "188", "184", "183",
			"182"));// 中国移动号段

	private boolean isHidePhoneNum = false;

	private List<String> mListChecked = new ArrayList<String>();

	/**
	 * The given list is used as is, not copied, and takes effect the next time rows are bound.
	 */
	public void setList(List<String> list) {
		mlist = list;
	}

	/**
	 * Returns false when either bitmap is null or the sizes differ. Otherwise only the diagonal is
	 * compared: for two 4x3 bitmaps the loop runs min(4,3) = 3 times, checking pixels (0,0), (1,1)
	 * and (2,2).
	 */
	private boolean compare2Image(Bitmap bmp1, Bitmap bmp2) {
		if (bmp1 == null || bmp2 == null) {
			return false;
		}

		int width = bmp1.getWidth();
		int height = bmp1.getHeight();

		int width_2 = bmp2.getWidth();
		int height_2 = bmp2.getHeight();

		if (width != width_2 || height != height_2) {
			return false;
		}

		// 只比较对角线上的像素点，减少循环次数
		int iteration = width < height ? width : height;
		// 取得两个像素点，进行比较
		for (int i = 0; i < iteration; i++) {
			int pixel1 = bmp1.getPixel(i, i);
			int pixel2 = bmp2.getPixel(i, i);
			// 像素不相等
			if (pixel1 != pixel2) {
				return false;
			}
		}
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (glist != null) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.contacts_list_item, null);
			}

			Map<String, Object> map = glist.get(position);
			if (map != null) {
				convertView.setTag(map);
				TextView name = (TextView) convertView.findViewById(R.id.contacts_name);
				TextView operators = (TextView) convertView.findViewById(R.id.operators);
				name.setText((String) map.get("name"));

				TextView jobtitleView = (TextView) convertView.findViewById(R.id.contacts_job);
				String jobtitle = (String) map.get("jobtitle");
				// A job title that is null or only whitespace hides the field. Setting visibility
				// in both branches keeps a recycled row from showing the previous row's state.
				if (jobtitle == null || jobtitle.trim().equals("")) {
					jobtitleView.setVisibility(View.GONE);
				} else {
					jobtitleView.setVisibility(View.VISIBLE);
					jobtitleView.setText((String) map.get("jobtitle"));
				}

				TextView number = (TextView) convertView.findViewById(R.id.contacts_number);
				// 读取用户级别，级别为1时隐藏号码
				String isShow = (String) map.get("userlevel");
				
				if (isShow != null && isShow.equals("1")) {
					number.setVisibility(View.GONE);
				} else {
					number.setVisibility(View.VISIBLE);
				}
				
				// id must have at least three characters, since substring(0, 3) throws on a
				// shorter string.
				String phone = map.get("id").toString().substring(0, 3);
				number.setText((String) map.get("id"));
				{
					ImageView menban = (ImageView) convertView.findViewById(R.id.tubiao_mengban);
					ImageView tubiao = (ImageView) convertView.findViewById(R.id.tubiao);
					// mOptions is rebuilt for every row, replacing the options given to the
					// constructor after the first row is bound. Contacts in mlist get aliveicon as
					// stub, empty and failure image, others get mini_avatar. Both are drawn as
					// circles and cached in memory and on disc.
					if (mlist.contains((String) map.get("id"))) {
						menban.setVisibility(View.GONE);
						mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.aliveicon).showImageForEmptyUri(R.drawable.aliveicon)
								.showImageOnFail(R.drawable.aliveicon).cacheInMemory().displayer(new CircleBitmapDisplayer()).cacheOnDisc().build();
					} else {

						menban.setVisibility(View.VISIBLE);
						mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.mini_avatar).showImageForEmptyUri(R.drawable.mini_avatar)
								.showImageOnFail(R.drawable.mini_avatar).cacheInMemory().displayer(new CircleBitmapDisplayer()).cacheOnDisc().build();
					}
					String newimgurl = (String) map.get("iconurl");
					if (MyApp.getInstance().isDownImg()) {
						mImageLoader.displayImage(newimgurl, tubiao, mOptions, null);
					} else {
						mImageLoader.displayImage(null, tubiao, mOptions, null);
					}
					// Takes a snapshot of the avatar as currently drawn, right after displayImage.
					// It can be null, for example for a view not yet laid out; compare2Image then
					// returns false and the image stays as the loader set it.
					tubiao.setDrawingCacheEnabled(true);
					Bitmap bitmap1 = tubiao.getDrawingCache();
					tubiao.setDrawingCacheEnabled(false);
					Resources res = MyApp.singleton.getResources();

					Bitmap bitmap2 = BitmapFactory.decodeResource(res, R.drawable.mini_avatar);// 用户默认头像
					Bitmap bitmap3 = BitmapFactory.decodeResource(res, R.drawable.aliveicon);// 在线

					// When the snapshot's diagonal matches the default avatar, the view is set
					// directly: to aliveicon for ids in mlist, otherwise to mini_avatar.
					if (compare2Image(bitmap1, bitmap2)) {
						if (mlist.contains((String) map.get("id"))) {
							tubiao.setImageBitmap(bitmap3);
						} else {
							tubiao.setImageBitmap(bitmap2);
						}
					}

				}

				{
					LinearLayout taghead = (LinearLayout) convertView.findViewById(R.id.taghead);
					TextView letterTag = (TextView) convertView.findViewById(R.id.pb_item_LetterTag);
					String firstLetter = (String) map.get("firstchar");
					// The header shows on the first row and wherever firstchar differs from the
					// row above. For firstchar values A, A, B, headers appear on rows 0 and 2.
					// firstchar must be non-null on every row after the first, since equals is
					// called on it.
					if (position == 0) {
						taghead.setVisibility(View.VISIBLE);
						letterTag.setText(firstLetter);
					} else {
						Map<String, Object> premap = glist.get(position - 1);
						String firstLetterPre = (String) premap.get("firstchar");
						String firstLetter1 = (String) map.get("firstchar");
						if (firstLetter1.equals(firstLetterPre)) {
							taghead.setVisibility(View.GONE);
						} else {
							taghead.setVisibility(View.VISIBLE);
							letterTag.setText(firstLetter1);
						}
					}
				}
			}

		}
		return convertView;
	}

	/**
	 * originalList is fixed when the filter is built, so each search runs over the full list, not
	 * over the previous result.
	 */
	private class contactsFilter extends Filter {
		List<Map<String, Object>> originalList;
		List<Map<String, Object>> publishedList;

		// 这里的构造函数 可以 传输任何你所需要的信息 ,这里只是简单的适用
		public contactsFilter(List<Map<String, Object>> list) {
			originalList = list;
		}

		/**
		 * Filter runs this method on a worker thread and publishResults on the UI thread. Only the
		 * result list is built here; glist is left untouched.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();
			// 如果搜索框内容为空时候 , 显示原有的数据
			if (constraint == null || constraint.length() == 0) {
				results.values = originalList;
				results.count = originalList.size();
			} else {
				List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
				// Matching is case-sensitive. The name must contain the text, the id must start
				// with it, or a non-null job title must contain it. For "138", id 13812345678
				// matches, while 01381234567 matches only if the name or job title contains "138".
				// name and id must be non-null in every map.
				for (Map<String, Object> map : originalList) {
					// 根据名称和电话号码和职位进行
					if (map.get("name").toString().contains(constraint.toString()) || map.get("id").toString().startsWith(constraint.toString())
							|| (map.get("jobtitle") != null && map.get("jobtitle").toString().contains(constraint.toString()))) {
						mList.add(map);
					}
				}
				results.values = mList;
				results.count = mList.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults res) {
			// 获得过滤结果 重新赋值给 listview 并进行更新
			glist = (List<Map<String, Object>>) res.values;
			// Records the published list so getFilter can tell its own result from a list set from
			// outside.
			publishedList = glist;
			notifyDataSetChanged();
		}

	}

	/**
	 * 过滤搜索结果
	 */
	private contactsFilter filter;

	@Override
	public Filter getFilter() {
		// After a search, glist is the filter's own published list, so the same filter, still
		// holding the full list, is reused. If glist has been replaced, a filter built on the new
		// list takes over. Before the first search, publishedList is null, so a non-null glist
		// causes a rebuild on each call.
		if (filter == null || glist != filter.publishedList) {
			filter = new contactsFilter(glist);
		}
		return filter;
	}
}
