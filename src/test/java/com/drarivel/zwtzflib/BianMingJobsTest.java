package com.drarivel.zwtzflib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BianMingJobsTest {

	@Test
	public void convenienceColumnShowsCalendarMapAndPhoneBook() {
		Activity main = AppHost.start();
		AppHost.login(main, "13000000001");
		// Child 10 is the eleventh tab, the convenience column in the default order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(10).performClick();
		AppHost.idle(1000);

		// this month, its lunar year (stem and branch count from 4 AD) and today's cell
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		String texts = AppHost.texts(main);
		// For 2024, (2024-4) % 12 = 4 gives 龙 and 辰, and (2024-4) % 10 = 0 gives 甲, so "甲辰" and
		// "龙年". A tab follows the month.
		assertTrue(texts.contains("[" + year + "年" + (now.get(Calendar.MONTH) + 1) + "月\t"
				+ "鼠牛虎兔龙蛇马羊猴鸡狗猪".charAt((year - 4) % 12) + "年(" + "甲乙丙丁戊己庚辛壬癸".charAt((year - 4) % 10)
				+ "子丑寅卯辰巳午未申酉戌亥".charAt((year - 4) % 12) + "年)]"));
		// Today's cell: the day number, a newline, then a lunar day or month label.
		assertTrue(texts.matches("(?s).*\\[" + now.get(Calendar.DAY_OF_MONTH) + "\n(初|十|廿|二十|三十|闰?.月).*"));
		GridView month = (GridView) ((ViewGroup) main.findViewById(R.id.flipper)).getChildAt(0);
		// Taps cell 10; nothing after this depends on it.
		month.performItemClick(null, 10, 10);

		// Three parents up from the map is the page that holds the tab buttons.
		View page = (View) main.findViewById(R.id.map).getParent().getParent().getParent();
		page.findViewById(R.id.tabbtn2).performClick();
		assertTrue(main.findViewById(R.id.map).isShown());
		// Showing the map hides the month grid.
		assertFalse(month.isShown());

		page.findViewById(R.id.tabbtn3).performClick();
		AppHost.idle(2000);
		assertTrue(AppHost.texts(main).contains("[县政务服务中心] [行政审批、便民服务咨询] [0551-67700001]"));
	}
}
