/*
 * Lists the names in mLanmusubname as placeholder News items and opens a screen for each. InitView
 * numbers the items 1 to 5 in array order through setLanMuBianHao, and the head-button callback
 * maps that number to an activity. The content-button callback opens GongZuoJiaoLiuActivity for
 * any item.
 */
package com.drarivel.zwtzflib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public class LanMuJIaoLiuActivity extends BaseFragment {
	List<News> news = new ArrayList<News>();
	String[] mLanmusubname = { "领导部署", "工作交流", "领导信箱", "通讯录","动态"};

	@Override
	public void onBtnHeadOnClick(Object obj) {
		// Numbers outside 1 to 5 match no branch and start nothing; for example, the third name,
		// numbered 3, opens LingDaoXinXiangActivity.
		News newss = (News) obj;
		if (newss.getLanMuBianHao() == 1) {//领导部署
			Intent i = new Intent(mContext, LingDaoBuShuActivity.class);
			startActivity(i);
		} else if (newss.getLanMuBianHao() == 2) {//工作交流
			Intent i = new Intent(mContext, GongZuoJiaoLiuActivity.class);
			startActivity(i);
		} else if (newss.getLanMuBianHao() == 3) {//领导信箱
			Intent i = new Intent(mContext, LingDaoXinXiangActivity.class);
			startActivity(i);
		} else if (newss.getLanMuBianHao() == 4) {//通讯录
			Intent i = new Intent(mContext, ContactsActivity.class);
			startActivity(i);
		}else if (newss.getLanMuBianHao() == 5) {//动态
			Intent i = new Intent(mContext, DongTaiActivity.class);
			startActivity(i);
		}
	}

	@Override
	public void onBtnContentOnClick(Object obj) {
		News news = (News) obj;
		Intent i = new Intent(mContext, GongZuoJiaoLiuActivity.class);
		startActivity(i);
	}

	public void InitView() {
		actualListView.setDividerHeight(0);
		SetRefreshBothDisable();
		// The empty check keeps repeated InitView calls from duplicating the five entries and
		// their numbers.
		if (news.size() == 0) {
			for (int i = 0; i < mLanmusubname.length; i++) {
				News item = new News();
				item.setDate("2013-09-02");
				item.setJianjie("眼下正是秋收农忙时节，我县农业部门组织农机我县农业部门");
				item.setTitle("省市渔业督查我县");
				item.setSubLanmuName(mLanmusubname[i]);
				item.setLanMuBianHao(i + 1);
				news.add(item);
			}
		}
		JiaoLiuSubLanmuAdapter adapter = new JiaoLiuSubLanmuAdapter(this,
				mContext, news);
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}
}
