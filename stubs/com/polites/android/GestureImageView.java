// Stand-in for com.polites.android.GestureImageView: an ImageView that shows a picture fitted to
// the view, zoomed by a pinch and, once zoomed, moved by a drag.
package com.polites.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (getScaleType() != ScaleType.MATRIX) {
					// Go on from the fitted picture.
					mMatrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				// The zoom has no bounds here, unlike the library's view, which keeps it within
				// its minimum and maximum scale.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	/** A new picture is shown fitted again. */
	@Override
	public void setImageBitmap(Bitmap bm) {
		setScaleType(ScaleType.FIT_CENTER);
		super.setImageBitmap(bm);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (getScaleType() == ScaleType.MATRIX && !mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		return true;
	}
}
