package com.obmerel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A picture pager in a list header: it keeps sideways swipes from the list around it, and
 * reports a tap (a touch that did not move) with the page tapped.
 */
public class ChildViewPager extends ViewPager {

	public interface onSimpleClickListener {
		void setOnSimpleClickListenr(int position);
	}

	private onSimpleClickListener mListener;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A touch that moves less than this in both directions counts as a tap.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSimpleClickListener(onSimpleClickListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Worked out before the switch; on a down they still measure from the previous touch and
		// are not used.
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Keeps the list from taking the gesture, so sideways swipes page the pictures.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// a vertical drag scrolls the list instead
			if (dy > dx) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The page reported is the one shown when the finger lifts.
			if (dx < mTouchSlop && dy < mTouchSlop && mListener != null) {
				mListener.setOnSimpleClickListenr(getCurrentItem());
			}
			break;
		}
		// Every event still goes to the pager, so paging works alongside the tap.
		return super.dispatchTouchEvent(ev);
	}
}
