// Stand-in for the SlidingMenu library's view (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu):
// the content lies above a menu; showing the menu moves the content aside by the menu's width.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingMenu extends ViewGroup {
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View mAbove;
	private View mBehind;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private boolean mMenuShowing;
	// In margin mode a swipe opens the menu only when it starts this near the menu's edge.
	private final int mMargin;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mCloseOnUp;

	public SlidingMenu(Context context) {
		super(context);
		mMargin = (int) (48 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View view) {
		if (mAbove != null) {
			removeView(mAbove);
		}
		mAbove = view;
		addView(view);
	}

	public void setMenu(View view) {
		if (mBehind != null) {
			removeView(mBehind);
		}
		mBehind = view;
		addView(view, 0);
		mBehind.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
	}

	/** 0: the menu at the left, 1: at the right. */
	public void setMode(int mode) {
		// Any mode but 1 puts the menu on the left; the library also has mode 2, a menu on each
		// side.
		mMode = mode;
		requestLayout();
	}

	/** 0: a swipe from the edge opens the menu, 1: a swipe anywhere. */
	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** How much of the content stays in sight while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/**
	 * Jumps straight to the open menu; the library's showMenu slides it open.
	 */
	public void showMenu() {
		setMenuShowing(true);
	}

	private void setMenuShowing(boolean showing) {
		mMenuShowing = showing;
		if (mBehind != null) {
			mBehind.setVisibility(showing ? VISIBLE : INVISIBLE);
		}
		requestLayout();
	}

	private int getBehindWidth(int width) {
		return Math.max(0, width - mBehindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mAbove != null) {
			mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
		if (mBehind != null) {
			mBehind.measure(MeasureSpec.makeMeasureSpec(getBehindWidth(width), MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int behindWidth = getBehindWidth(width);
		if (mBehind != null) {
			int left = mMode == RIGHT ? width - behindWidth : 0;
			mBehind.layout(left, 0, left + behindWidth, height);
		}
		if (mAbove != null) {
			int left = !mMenuShowing ? 0 : mMode == RIGHT ? -behindWidth : behindWidth;
			mAbove.layout(left, 0, left + width, height);
		}
	}

	private boolean onContent(float x) {
		return mAbove != null && x >= mAbove.getLeft() && x < mAbove.getRight();
	}

	/**
	 * Once this holds, the menu opens at once; in the library the content follows the finger and
	 * may spring back.
	 */
	private boolean opensMenu(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		boolean towardMenu = mMode == RIGHT ? dx < -mTouchSlop : dx > mTouchSlop;
		boolean fromEdge = mMode == RIGHT ? mDownX > getWidth() - mMargin : mDownX < mMargin;
		return towardMenu && Math.abs(dx) > Math.abs(dy)
				&& (mTouchModeAbove == TOUCHMODE_FULLSCREEN || mTouchModeAbove == TOUCHMODE_MARGIN && fromEdge);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// With the menu open, a touch on the content closes it.
			mCloseOnUp = mMenuShowing && onContent(mDownX);
			return mCloseOnUp;
		case MotionEvent.ACTION_MOVE:
			if (!mMenuShowing && opensMenu(ev)) {
				showMenu();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && !mMenuShowing && opensMenu(ev)) {
			showMenu();
		} else if (action == MotionEvent.ACTION_UP && mCloseOnUp) {
			mCloseOnUp = false;
			setMenuShowing(false);
		}
		return true;
	}
}
