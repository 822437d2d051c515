package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.icu.util.ChineseCalendar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The perpetual calendar's month grid, weeks from Sunday: each cell the solar day over its lunar
 * day (the lunar month's name on its first day). The month shown is y-m moved by jumpYear years
 * and jumpMonth months; lunar dates come from Android's ICU Chinese calendar.
 */
public class CalendarView extends BaseAdapter {
	private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
	private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
	private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
	private static final String NUMBERS = "一二三四五六七八九";
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九",
			"十", "冬", "腊" };

	private Context mContext;
	private Resources mRes;
	private int mShowYear;
	private int mShowMonth;
	/** grid position of the month's first day, and its number of days */
	private int mStart;
	private int mDays;
	private int mToday = -1;
	/** "solar.lunar" of each cell, e.g. "7.初八" */
	private String[] mDates = new String[42];
	private String mLeapMonth = "";
	private String mCyclical;
	private String mAnimal;

	public CalendarView(Context context, Resources res, int jumpMonth, int jumpYear, int year,
			int month, int day) {
		mContext = context;
		mRes = res;
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// With the fields cleared, Calendar rolls a month outside 1-12 into another year. For
		// example, month 12 with jumpMonth 1 shows month 1 of the next year.
		cal.set(year + jumpYear, month - 1 + jumpMonth, 1);
		mShowYear = cal.get(Calendar.YEAR);
		mShowMonth = cal.get(Calendar.MONTH) + 1;
		mDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 0 when the month begins on a Sunday, 6 when it begins on a Saturday.
		mStart = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		if (mShowYear == year && mShowMonth == month) {
			// Only the current month marks today; otherwise mToday stays -1, which matches no
			// cell.
			mToday = mStart + day - 1;
		}
		// Steps back to the Sunday that opens the grid, so the leading cells hold days of the
		// month before.
		cal.add(Calendar.DAY_OF_MONTH, -mStart);
		ChineseCalendar lunar = new ChineseCalendar();
		// 42 cells are six weeks, more than any month needs (start 6 plus 31 days is 37).
		for (int i = 0; i < mDates.length; i++) {
			lunar.setTimeInMillis(cal.getTimeInMillis());
			int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
			mDates[i] = cal.get(Calendar.DAY_OF_MONTH) + "."
					+ (lunarDay == 1 ? monthName(lunar) : dayName(lunarDay));
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		// the lunar year that begins in the shown year
		cal.set(mShowYear, Calendar.JULY, 1);
		lunar.setTimeInMillis(cal.getTimeInMillis());
		// ICU gives the year within the 60-year cycle as 1-60. Minus 1 gives 0-59, so %10 picks
		// the stem and %12 the branch and animal.
		int cycle = lunar.get(ChineseCalendar.YEAR) - 1;
		mCyclical = "" + STEMS.charAt(cycle % 10) + BRANCHES.charAt(cycle % 12);
		mAnimal = "" + ANIMALS.charAt(cycle % 12);
		// Rewinds to day 1 of the first month of that lunar year, then walks forward month by
		// month.
		lunar.set(ChineseCalendar.MONTH, 0);
		lunar.set(ChineseCalendar.IS_LEAP_MONTH, 0);
		lunar.set(ChineseCalendar.DAY_OF_MONTH, 1);
		// A lunar year has at most one leap month, so the walk stops at the first one; mLeapMonth
		// stays "" when there is none.
		for (int i = 0; i < 12 && mLeapMonth.length() == 0; i++) {
			lunar.add(ChineseCalendar.MONTH, 1);
			if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
				// A leap month carries the same MONTH number as the month before it, so it takes
				// that name.
				mLeapMonth = MONTHS[lunar.get(ChineseCalendar.MONTH)];
			}
		}
	}

	private static String monthName(ChineseCalendar lunar) {
		return (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
				+ MONTHS[lunar.get(ChineseCalendar.MONTH)] + "月";
	}

	private static String dayName(int day) {
		if (day % 10 == 0) {
			// Days 10, 20 and 30 have names of their own, picked by day / 10 (1-3).
			return new String[] { "", "初十", "二十", "三十" }[day / 10];
		}
		// Other days take a tens prefix and a units digit. For example, 18 takes prefix index 1
		// and digit index 7.
		return "初十廿".charAt(day / 10) + "" + NUMBERS.charAt(day % 10 - 1);
	}

	@Override
	public int getCount() {
		// Rounds up to whole weeks. For example, start 5 with 31 days gives 36, so 42 cells; a
		// month filling four exact weeks gives 28.
		return (mStart + mDays + 6) / 7 * 7;
	}

	@Override
	public Object getItem(int position) {
		return mDates[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(mContext);
			cell.setGravity(Gravity.CENTER);
			int pad = (int) (4 * mRes.getDisplayMetrics().density);
			cell.setPadding(0, pad, 0, pad);
		}
		// The stored "solar.lunar" text becomes two lines.
		cell.setText(mDates[position].replace('.', '\n'));
		boolean inMonth = mStart <= position && position <= getEndPosition();
		// Columns 0 and 6 are Sunday and Saturday because the grid starts on Sunday.
		boolean weekend = position % 7 == 0 || position % 7 == 6;
		cell.setTextColor(!inMonth ? Color.LTGRAY : weekend ? Color.RED : Color.BLACK);
		cell.setBackgroundColor(position == mToday ? Color.parseColor("#FFE0B2") : Color.WHITE);
		return cell;
	}

	public String getDateByClickItem(int position) {
		return mDates[position];
	}

	public int getStartPositon() {
		return mStart;
	}

	public int getEndPosition() {
		return mStart + mDays - 1;
	}

	public String getShowYear() {
		return "" + mShowYear;
	}

	public String getShowMonth() {
		return "" + mShowMonth;
	}

	/** the leap month of the shown year's lunar year, e.g. "六"; "" when it has none */
	public String getLeapMonth() {
		return mLeapMonth;
	}

	public String getAnimalsYear() {
		return mAnimal;
	}

	public String getCyclical() {
		return mCyclical;
	}
}
