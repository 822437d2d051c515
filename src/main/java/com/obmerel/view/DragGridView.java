package com.obmerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A grid whose items are moved by holding one down and dropping it on another place; the
 * listener is told both positions and reorders the data. It shows all its rows, as the column
 * manager's grids sit in a scroll view.
 */
public class DragGridView extends GroupMemberGridview {

	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	private OnChanageListener mListener;
	private final int mTouchSlop;
	private int mDownX;
	private int mDownY;
	private int mDragPosition = INVALID_POSITION;
	private View mDragView;
	private boolean mDragging;

	private final Runnable mStartDrag = new Runnable() {
		@Override
		public void run() {
			// A child index counts from the first visible item; the view is null when the item has
			// scrolled out, and then no drag starts.
			mDragView = getChildAt(mDragPosition - getFirstVisiblePosition());
			if (mDragView != null) {
				mDragging = true;
				mDragView.setAlpha(0.5f);
			}
		}
	};

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnChangeListener(OnChanageListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mDragPosition = pointToPosition(x, y);
			if (mDragPosition != INVALID_POSITION) {
				// A drag starts only when the finger stays down for the long-press timeout.
				postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				// The held item follows the finger by its offset from the down point.
				mDragView.setTranslationX(x - mDownX);
				mDragView.setTranslationY(y - mDownY);
				// Consumed here so the grid neither scrolls nor presses while dragging.
				return true;
			}
			if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
				// Moving past the slop before the timeout turns the touch into a normal scroll or
				// click.
				removeCallbacks(mStartDrag);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mStartDrag);
			if (mDragging) {
				mDragging = false;
				mDragView.setAlpha(1f);
				// The item goes back to its cell; moving the data is the listener's job.
				mDragView.setTranslationX(0);
				mDragView.setTranslationY(0);
				int to = pointToPosition(x, y);
				// A cancel drops without telling; dropping on the item itself reports the same
				// position twice.
				if (ev.getAction() == MotionEvent.ACTION_UP && to != INVALID_POSITION && mListener != null) {
					mListener.onChange(mDragPosition, to);
				}
				// let the grid drop its pressed state without a click
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
