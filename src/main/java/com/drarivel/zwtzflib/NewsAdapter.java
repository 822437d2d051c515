/*
 * Turns each news item map into a news_item row showing title, intro, formatted time, an optional
 * badge and a thumbnail. The item list glist and its storage come from BaseListViewAdapter, which
 * this class extends. The image loader and display options come from the caller and are shared by
 * every row. The stored context is used both to inflate rows and to tell whether the list sits
 * inside SpecialActivity.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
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

/**
 * @description 列表适配器和逻辑
 */
public class NewsAdapter extends BaseListViewAdapter {
	DisplayImageOptions mOptions = null;
	ImageLoader mImageLoader = null;
	private Context context;

	/**
	 * @description 适配器的构造方法（带数据）
	 * @param context
	 *            上下文
	 * @param mImageLoader
	 * @param mOptions
	 * @param mLooperList
	 *            数据
	 */
	public NewsAdapter(Context context, ImageLoader mImageLoader,
			DisplayImageOptions mOptions, List<Map<String, Object>> mLooperList) {
		super(context, mLooperList);
		this.context = context;
		this.mOptions = mOptions;
		this.mImageLoader = mImageLoader;
	}

	/**
	 * @description 适配器的构造方法（不带数据）
	 * @param context
	 *            上下文
	 * @param mImageLoader
	 * @param mOptions
	 */
	public NewsAdapter(Context context, ImageLoader mImageLoader,
			DisplayImageOptions mOptions) {
		super(context);
		this.context = context;
		this.mOptions = mOptions;
		this.mImageLoader = mImageLoader;
	}

	/**
	 * @description 覆盖适配器中的显示数据
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (glist != null) { 
			if (convertView == null) {
				LayoutInflater inflate = LayoutInflater.from(context);
				// A null convertView is inflated only when the list has no recycled row to reuse.
				// Recycled rows keep their old badge and thumbnail state, so each branch below
				// sets visibility explicitly.
				convertView = inflate.inflate(R.layout.news_item, null);
			}
			Map<String, Object> m = glist.get(position);// 显示第几个
			if (m != null) {
				// 绑定对象
				convertView.setTag(m);
				// 显示数据的操作
				TextView t1 = (TextView) convertView.findViewById(R.id.t1);
				TextView t2 = (TextView) convertView.findViewById(R.id.t2);
				TextView t3 = (TextView) convertView.findViewById(R.id.t3);
				LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.tupianlayout);
				t1.setText((String) m.get("title"));
				// 副文本的处理
				t2.setText((String) m.get("intro"));
				t3.setText(MyDate.getRealTime((String) m.get("time")));

			// 共用图标控件
			TextView flagid = (TextView) convertView.findViewById(R.id.flagid);
			ImageView tubiaoView = (ImageView) convertView.findViewById(R.id.tupian);
			String videourl = (String) m.get("videourl"); // 读取视频路径
			String specialurl = (String) m.get("zhuanti"); // 读取专题
				// A special-topic badge takes priority over a video badge. For example, an item
				// with both zhuanti and videourl set gets the special badge, unless the host is
				// SpecialActivity, where the video check decides instead.
				if (specialurl != null && !specialurl.trim().equals("")
						&& !(context instanceof SpecialActivity)) {
					// 有专题 并不在专题页面时显示
					flagid.setVisibility(View.VISIBLE);
					// Appending "" turns a missing value into the text "null". That is why the
					// test checks for the "null" string; str_flag itself can never be null.
					String str_flag = (String) m.get("specialtype")+"";// 读取专题标志
					if (str_flag == null || str_flag.equals("")|| str_flag.equals("null")) {
						flagid.setText("");
						flagid.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.flag_special_icon));// 传统专题图标
					} else {
						flagid.setBackgroundDrawable(null);
						flagid.setText((String) m.get("specialtype")+"");
					}

				} else if (videourl != null && !videourl.trim().equals("")) {
					// 有视频的图标处理
					flagid.setVisibility(View.VISIBLE);
					flagid.setText("");
					flagid.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.flag_video_icon));

				} else {
					flagid.setVisibility(View.GONE);
				}

				// 处理URL地址
				if (null == m.get("imgsrc")
						|| ((String) (m.get("imgsrc"))).length() == 0) {
					layout.setVisibility(View.GONE);
				} else {
					String newimgurl = (String) m.get("iconurl");
					//处理 不下载图片
					if (MyApp.getInstance().isDownImg()){
						mImageLoader.displayImage(newimgurl, tubiaoView, mOptions, null);// 显示网络图片
					} else {
						// Passing a null URI makes the loader show what the options define for an
						// empty URI. It also replaces any picture left in a recycled row.
						mImageLoader.displayImage(null, tubiaoView, mOptions, null);
					}
					layout.setVisibility(View.VISIBLE);
				}
			}

		}
		return convertView;
	}




}
