package com.pwp.borderText;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text with a thin frame around it (the calendar's month title).
 */
public class BorderText extends TextView {
	private final Paint mPaint = new Paint();

	public BorderText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.GRAY);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The text is drawn first, then the frame over it.
		super.onDraw(canvas);
		// The -1 keeps the right and bottom lines inside the view, where a line at the width or
		// height would be cut off.
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, mPaint);
	}
}
