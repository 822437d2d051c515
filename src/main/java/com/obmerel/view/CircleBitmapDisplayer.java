package com.obmerel.view;

import android.graphics.Color;

/**
 * Shows a loaded image cropped to a circle (the image loader's own displayer), with an optional
 * white ring of the given width in pixels.
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
	public CircleBitmapDisplayer() {
		super();
	}

	public CircleBitmapDisplayer(int strokeWidth) {
		// Only the ring width is chosen; its colour is always white.
		super(Color.WHITE, strokeWidth);
	}
}
