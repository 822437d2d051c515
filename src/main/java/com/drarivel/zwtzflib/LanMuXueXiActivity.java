/*
 * Fills its list with one placeholder News entry per sub-lanmu name, each with the same date,
 * summary and title. It shows them through JiaoLiuSubLanmuAdapter after removing dividers and
 * calling SetRefreshBothDisable.
 */
package com.drarivel.zwtzflib;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public class LanMuXueXiActivity extends BaseFragment {
	List<News> news = new ArrayList<News>();

	public void InitView() {
		actualListView.setDividerHeight(0);
		SetRefreshBothDisable();
		// Entries are built only while the list is empty, so repeated InitView calls keep exactly
		// four.
		if (news.size() == 0) {
			String[] subname = { "宣讲学习", "会议解读", "党建信息", "考试测评" };
			for (int i = 0; i < subname.length; i++) {
				News item = new News();
				item.setDate("2013-09-02");
				item.setJianjie("眼下正是秋收农忙时节，我县农业部门组织农机我县农业部门");
				item.setTitle("省市渔业督查我县");
				item.setSubLanmuName(subname[i]);
				news.add(item);
			}
		}
		JiaoLiuSubLanmuAdapter adapter = new JiaoLiuSubLanmuAdapter(this, mContext, news);
		actualListView.setAdapter(adapter);
		
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}
}
