/*
 * Lists News items by their sub-column name in jiaoliusublanmu_item rows and passes taps on a row
 * to the owning fragment. getView tags each row with its News item, then addListener copies that
 * tag onto the header area (biaotilan) and the content area (biaotictnlan). A click on either area
 * hands the News item to onBtnHeadOnClick or onBtnContentOnClick of the fragment, which must be a
 * BaseFragment for the cast to succeed.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class JiaoLiuSubLanmuAdapter extends BaseAdapter {
	private Context context;
	private List<News> news;
	Fragment mFragment = null;

	public JiaoLiuSubLanmuAdapter() {

	}

	public JiaoLiuSubLanmuAdapter(Fragment fragment, Context context, List<News> news) {
		this.context = context;
		this.news = news;
		mFragment = fragment;
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Copies the row's current tag, so it must run after the tag is set. On a recycled row,
	 * setOnClickListener replaces the earlier listener rather than adding a second one.
	 */
	public  void addListener(View convertView) {
		
		RelativeLayout btnHead = (RelativeLayout) convertView.findViewById(R.id.biaotilan);
		if (btnHead != null) {
			btnHead.setTag(convertView.getTag());
			// The fragment is cast to BaseFragment only when a click happens, so a fragment of
			// another type fails on the first tap, not at construction.
			btnHead.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("JiaoLiuSubLanmuAdapter", "onBtnHeadOnClick");
					((BaseFragment) mFragment).onBtnHeadOnClick(((RelativeLayout) v).getTag());
				}
			});
		}

		LinearLayout btnContent = (LinearLayout) convertView.findViewById(R.id.biaotictnlan);
		if (btnContent != null) {
			btnContent.setTag(convertView.getTag());
			btnContent.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("JiaoLiuSubLanmuAdapter", "onBtnContentOnClick");
					((BaseFragment) mFragment).onBtnContentOnClick(((LinearLayout) v).getTag());
				}
			});
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		News newss = news.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jiaoliusublanmu_item, null);
		}
		TextView lanmutitle = (TextView) convertView.findViewById(R.id.lanmutitle);
		lanmutitle.setText(newss.getSubLanmuName());
		// The tag must be set before addListener, or the click areas would keep the News item of
		// the row this view showed before.
		convertView.setTag(newss);
		addListener(convertView);
		
		return convertView;
	}

}
