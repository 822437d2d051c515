package com.drarivel.zwtzflib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red count badge over the top right corner of a target view. The target is moved into a
 * frame that holds it and the badge, in its old place; the badge stays hidden until show().
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * density);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setTextSize(11);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (16 * density));
		setPadding((int) (4 * density), 0, (int) (4 * density), 0);
		setVisibility(View.GONE);

		// The target must already have a parent. Its slot and layout params are read before it is
		// removed, so the frame can take exactly that place.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		// The target must leave its parent before the frame can take it, since a view has only one
		// parent.
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		// siblings placed relative to the target find the frame instead
		frame.setId(target.getId());
		// Inside the frame the target keeps its own width and height, while the frame takes the
		// old params, so the outer layout sees the same size and position.
		frame.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
		frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		parent.addView(frame, index, params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}
}
