/*
 * Binds contact maps from glist to item_add_to_zuqun rows. Each row shows the name, the id as the
 * number, and an avatar loaded with the constructor's options. A letter header appears when
 * firstchar changes from the row above. One of two check images is shown, chosen by the map's
 * checked value. The adapter reads checked but never writes it, so a selection change shows only
 * after the rows are bound again.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class JiaoLiuTongXunLuAddToZuQunAdapter extends BaseListViewAdapter {
	private Context context;
	DisplayImageOptions mOptions = null;
	ImageLoader mImageLoader = null;

	public JiaoLiuTongXunLuAddToZuQunAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
		super(context);
		this.context = context;
		this.mOptions = options;
		this.mImageLoader = imageLoader;
	}

	public JiaoLiuTongXunLuAddToZuQunAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options, List<Map<String, Object>> list) {
		super(context, list);
		this.context = context;
		this.mOptions = options;
		this.mImageLoader = imageLoader;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (glist != null) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_add_to_zuqun, null);
			}

			Map<String, Object> map = glist.get(position);
			// The map becomes the view's tag, so code that receives the row can read the contact
			// it shows.
			if (map != null) {
				// 得到Item的名字和电话
				convertView.setTag(map);
				TextView name = (TextView) convertView.findViewById(R.id.contacts_name);
				name.setText((String) map.get("name"));
				TextView number = (TextView) convertView.findViewById(R.id.contacts_number);
				number.setText((String) map.get("id"));

				// 设置头像
				{
					ImageView tubiao = (ImageView) convertView.findViewById(R.id.tubiao);
					String newimgurl = (String) map.get("iconurl");
					// With image download off, the avatar is reset, so a recycled row does not keep
					// the previous avatar.
					if (MyApp.getInstance().isDownImg()) {
						mImageLoader.displayImage(newimgurl, tubiao, mOptions, null);
					} else {
						mImageLoader.displayImage(null, tubiao, mOptions, null);
					}
				}

				// 设置分组
				{
					// Same grouping as the contacts list: for firstchar values A, A, B, headers
					// show on rows 0 and 2. Every row after the first needs a non-null firstchar.
					LinearLayout taghead = (LinearLayout) convertView.findViewById(R.id.taghead);
					TextView letterTag = (TextView) convertView.findViewById(R.id.pb_item_LetterTag);
					String firstLetter = (String) map.get("firstchar");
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
				// 设置复选框
				{
					String checked = (String) map.get("checked");
					ImageView chooseView = (ImageView) convertView.findViewById(R.id.choose_contact);
					ImageView chooseViewUn = (ImageView) convertView.findViewById(R.id.choose_contact_un);

					// A null or "0" value shows the empty box, and any other string, such as "1",
					// shows the tick. Both images are set in each branch, so a recycled row never
					// shows both or keeps the previous row's choice.
					if (checked == null || checked.equals("0")) {
						chooseViewUn.setVisibility(View.VISIBLE);
						chooseView.setVisibility(View.GONE);
					} else {
						chooseViewUn.setVisibility(View.GONE);
						chooseView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		return convertView;
	}
}
