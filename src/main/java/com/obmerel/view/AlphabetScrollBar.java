package com.obmerel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letters A to Z in a column beside a list. Touching or sliding over them reports the
 * letter under the finger, and shows it in the notice view until the finger lifts.
 */
public class AlphabetScrollBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnTouchBarListener {
		void onTouch(String letter);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchBarListener mListener;
	private TextView mTextView;
	/**
	 * -1 means no letter is touched.
	 */
	private int mChosen = -1;

	public AlphabetScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchBarListener(OnTouchBarListener listener) {
		mListener = listener;
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets one 26th of the height; the text is 70% of the smaller of cell height
		// and width.
		float cell = getHeight() / (float) LETTERS.length;
		mPaint.setTextSize(Math.min(cell, getWidth()) * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChosen ? Color.BLUE : Color.DKGRAY);
			// The baseline sits at 0.8 of the cell, so each letter is drawn inside its own cell.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, y 130 on a 520-pixel bar gives 6.5, cut to 6, "G"; a finger slightly above
		// the top also cuts to 0, "A", and below the bottom gives 26 or more and is ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Sliding within one letter reports it once, not on every move.
			if (index >= 0 && index < LETTERS.length && index != mChosen) {
				mChosen = index;
				if (mTextView != null) {
					mTextView.setText(LETTERS[index]);
					mTextView.setVisibility(View.VISIBLE);
				}
				if (mListener != null) {
					mListener.onTouch(LETTERS[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChosen = -1;
			if (mTextView != null) {
				mTextView.setVisibility(View.GONE);
			}
			invalidate();
			break;
		}
		// True on every event, so moves and the lift keep coming after the first touch.
		return true;
	}
}
