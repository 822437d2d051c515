package com.drarivel.zwtzflib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to a circle (the avatar in the side menu).
 */
public class ImageCircleView extends ImageView {
	private final Path mClip = new Path();

	public ImageCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw so it follows size changes. Reusing one Path avoids an
		// allocation per frame.
		mClip.reset();
		mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		// The clip must come before super.onDraw to cut the picture; the radius is half the
		// shorter side.
		canvas.clipPath(mClip);
		super.onDraw(canvas);
	}
}
